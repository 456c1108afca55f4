/*
 * Builds an AlertDialog inside a DialogFragment from a title, a message and up to two button
 * labels given to newInstance. The strings go in the arguments Bundle, but the click listeners and
 * the cancel flag live only in fields. onCreateDialog reads all of them when the fragment creates
 * its dialog. With the cancel flag false, the dialog ignores outside touches and swallows the Back
 * key.
 */
package co.calvevio.parent.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

public class FragmentDialog extends DialogFragment {

    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    /**
     * When false, onCreateDialog makes the dialog non-cancelable. It must be set through setCancel
     * before the dialog is created, because it is read only there.
     */
    private boolean mIsCancel = true;

    public boolean isCancel() {
        return mIsCancel;
    }

    public void setCancel(boolean cancel) {
        mIsCancel = cancel;
    }

    public static FragmentDialog newInstance(String title, String message,
                                             String positiveButton, DialogInterface.OnClickListener positiveListener,
                                             String negativeButton, DialogInterface.OnClickListener negativeListener) {
        FragmentDialog dialog = new FragmentDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positiveButton", positiveButton);
        args.putString("negativeButton", negativeButton);
        dialog.setArguments(args);
        dialog.positiveListener = positiveListener;
        dialog.negativeListener = negativeListener;
        return dialog;
    }

    /**
     * Leaves the negative label out of the arguments, so getString returns null and onCreateDialog
     * adds no negative button.
     */
    public static FragmentDialog newInstance(String title, String message,
                                             String positiveButton, DialogInterface.OnClickListener positiveListener) {
        FragmentDialog dialog = new FragmentDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positiveButton", positiveButton);
        dialog.setArguments(args);
        dialog.positiveListener = positiveListener;
        return dialog;
    }

    /**
     * These getters rely on arguments set by newInstance. On a directly constructed instance
     * getArguments() returns null and they throw.
     */
    private String getNegativeButtonText() {
        return getArguments().getString("negativeButton");
    }

    private String getPositiveButtonText() {
        return getArguments().getString("positiveButton");
    }

    private String getTitle() {
        return getArguments().getString("title");
    }

    private String getMessage() {
        return getArguments().getString("message");
    }

    /**
     * Empty body with no super call, so nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getTitle()).setMessage(getMessage());

        // A button is added only for a non-null, non-empty label. A null listener is still passed
        // to the builder.
        if (getNegativeButtonText() != null && !getNegativeButtonText().equals("")) {
            dialog.setNegativeButton(getNegativeButtonText(), negativeListener);
        }

        if (getPositiveButtonText() != null && !getPositiveButtonText().equals("")) {
            dialog.setPositiveButton(getPositiveButtonText(), positiveListener);
        }
        AlertDialog d = dialog.create();

        if (!mIsCancel) {
            d.setCanceledOnTouchOutside(false);

            // 点击键盘BACK取消消失，但是会一直占用着dialog
            d.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes Back key events whose repeat count is zero, so they
                    // never reach the dialog's own key handling.
                    return (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0);
                }
            });
        }

        return d;
    }
}
