/*
 * Callback contract for the start, the finish and a failure with an error message.
 */
package app.ui;

public interface ApiCallback {
    void onStart();
    void onFinish();
    void onFailure(String error);
}
