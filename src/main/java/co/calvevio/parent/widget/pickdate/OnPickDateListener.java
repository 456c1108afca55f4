/*
 * Callback both date widgets invoke with their own Calendar after a change.
 */
package co.calvevio.parent.widget.pickdate;

import java.util.Calendar;

public interface OnPickDateListener {
    void onPickDate(Calendar calendar);
}
