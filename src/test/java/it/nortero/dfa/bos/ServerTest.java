package it.nortero.dfa.bos;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.BosServer;

// Each test gets a fresh stand-in server; the tasks' background work runs inline.
public abstract class ServerTest {
    private HttpServer server;
    protected String restBase;

    @Before
    public void startServer() throws Exception {
        server = BosServer.start(0, "stubs/calls.tsv");
        restBase = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }
}
