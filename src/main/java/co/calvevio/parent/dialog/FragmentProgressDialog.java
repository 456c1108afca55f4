/*
 * Shows a ProgressDialog whose message newInstance puts in the arguments Bundle and onCreateDialog
 * reads back.
 */
package co.calvevio.parent.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

public class FragmentProgressDialog extends DialogFragment {


    public static FragmentProgressDialog newInstance(String message) {
        FragmentProgressDialog dialog = new FragmentProgressDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    private String getMessage() {
        return getArguments().getString("message");
    }

    /**
     * Empty override with no super call, so no state is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getMessage());
        // Only outside touches are blocked here; the dialog's cancelable setting is left at its
        // default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
