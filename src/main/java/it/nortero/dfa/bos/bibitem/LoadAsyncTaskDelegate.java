/*
 * Callback used by the loading tasks to report completion, with an int result code and,
 * optionally, the parsed item.
 */
package it.nortero.dfa.bos.bibitem;

public interface LoadAsyncTaskDelegate<T> {
    static final int RESULT_OK = 0;
    static final int RESULT_ERROR = 1;
    void OnPostExecuteResult(int result);
    void OnPostExecuteResult(int result, T bd);
}
