package co.calvevio.parent.api.callback;

import android.content.Context;
import android.content.Intent;

import co.calvevio.parent.ui.LoginActivity;
import co.calvevio.parent.utils.ToastUtils;

import cz.msebera.android.httpclient.Header;

/**
 * The listener HttpHelper calls for each request. onResult receives the data of a success 1
 * answer; 1001 sends the user to login, other codes and errors show their message as a toast.
 */
public class ResponseHandler {
    /**
     * Used both for toasts and to start the login screen.
     */
    protected Context context;

    public ResponseHandler(Context context) {
        this.context = context;
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onRetry() {
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    }

    public void onResult(String msg, String data) {
    }

    /**
     * Clearing the task keeps the user from going back to a screen of the lost session. NEW_TASK
     * lets a context that is not an activity start it.
     */
    public void redirectToLogin(String msg, String data) {
        showMessage(msg);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void onFailure(int code, String msg, String data) {
        showMessage(msg);
    }

    public void showMessage(String msg) {
        ToastUtils.showToast(context, msg);
    }
}
