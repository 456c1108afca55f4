/*
 * Gives fragments shared helpers: a toast shortcut, one progress dialog that is shown, replaced
 * and dismissed through these methods, and a first-run flag that subclasses can read. Each
 * showLoading call dismisses the current dialog before it builds and shows a new one from
 * createLoadingDialog, which a subclass may override to change the dialog's look.
 */
package co.calvevio.parent.view.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import co.calvevio.parent.R;
import co.calvevio.parent.utils.ToastUtils;

public class BaseFragment extends Fragment {
    /**
     * Static, so one dialog slot is shared by every instance of this class and its subclasses, not
     * just the fragment that opened it.
     */
    private static ProgressDialog loadingDialog;

    protected boolean isFirstRun = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstRun = true;
    }

    protected void showTip(String msg) {
        ToastUtils.showToast(getContext(), msg);
    }

    protected void showLoading(String title, boolean indeterminate, boolean cancelable) {
        dismissLoading();
        loadingDialog = createLoadingDialog(title, indeterminate, cancelable);
        loadingDialog.show();
    }

    protected void showLoading(String title) {
        showLoading(title, true, true);
    }

    protected void showLoading() {
        //取值时直接调用父类的getResources()即可，而无须再通过getContext()调用
        showLoading(getResources().getString(R.string.loading));
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared even when the dialog was already hidden, so the next show always builds a
            // fresh dialog.
            loadingDialog = null;
        }
    }

    protected ProgressDialog createLoadingDialog(String title, boolean indeterminate, boolean cancelable) {
        ProgressDialog loadingDialog = new ProgressDialog(getContext(),
                R.style.DialogTheme_NoBg);
        loadingDialog.setMessage(title);
        loadingDialog.setIndeterminate(indeterminate);
        loadingDialog.setCancelable(cancelable);
        return loadingDialog;
    }
}
