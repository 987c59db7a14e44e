/*
 * Receives a request's outcome: the decoded result, or the failure.
 */
package app.agenda;

public interface ResponseCallback {
	void onSuccess(Object result);
	void onError(Throwable error);
}
