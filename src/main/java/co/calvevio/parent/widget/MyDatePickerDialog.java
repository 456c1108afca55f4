/*
 * A platform date picker dialog with the same constructors; its onStop override is left empty, so
 * none of the superclass stop handling runs when the dialog stops.
 */
package co.calvevio.parent.widget;

import android.app.DatePickerDialog;
import android.content.Context;

public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
        super(context, listener, year, month, day);
    }

    public MyDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int month, int day) {
        super(context, theme, listener, year, month, day);
    }

    @Override
    protected void onStop() {
        // 不调用父类的onStop
    }
}
