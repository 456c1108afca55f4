/*
 * Base activity that gives subclasses a Context field, a toast helper and at most one loading
 * dialog at a time. showLoading first dismisses any dialog it already holds, and dismissLoading
 * drops the reference, so extra dismiss calls do nothing.
 */
package co.calvevio.parent.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import co.calvevio.parent.R;
import co.calvevio.parent.utils.ToastUtils;

/**
 * Base of the app's screens: a toast for tips and one loading dialog per screen.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set in onCreate, so it is null before super.onCreate has run; anonymous handlers in
     * subclasses use it as their Context.
     */
    protected Context mContext;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    protected void showTip(String msg) {
        ToastUtils.showToast(mContext, msg);
    }

    protected void showLoading(String title) {
        dismissLoading();
        loadingDialog = new ProgressDialog(this, R.style.DialogTheme_NoBg);
        loadingDialog.setMessage(title);
        loadingDialog.setIndeterminate(true);
        // Back can close the dialog; the reference stays until the next dismissLoading or
        // showLoading.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    protected void showLoading() {
        showLoading(getResources().getString(R.string.loading));
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared so that the next showLoading builds a new dialog.
            loadingDialog = null;
        }
    }
}
