/*
 * Checks the two date pickers in the pickdate package by driving their views inside a bare
 * activity. A shared listener records each delivered date as year-month-day with a 1-based,
 * unpadded month, so each test can compare the whole sequence of picks. The first test picks a
 * date in PickDateBar's dialog, steps back across a leap-year month end and forward again under a
 * new display format. The second lays out a CalendarView at a fixed size and taps at a position
 * worked out from its radius and text-size dimensions.
 */
package co.calvevio.parent.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.widget.pickdate.CalendarView;
import co.calvevio.parent.widget.pickdate.OnPickDateListener;
import co.calvevio.parent.widget.pickdate.PickDateBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateWidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> picked = new ArrayList<>();
    private final OnPickDateListener listener = new OnPickDateListener() {
        @Override
        public void onPickDate(Calendar c) {
            // Calendar.MONTH is 0-based, hence the +1; for example, 29 February 2024 is recorded
            // as 2024-2-29.
            picked.add(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
        }
    };

    @Test
    public void pickDateBarPicksFromDialogAndStepsAcrossMonths() {
        PickDateBar bar = new PickDateBar(activity);
        bar.setOnPickDateListener(listener);
        TextView name = (TextView) bar.findViewById(R.id.nameText);
        name.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the dialog to 1 March 2024, where MARCH is 2 in Calendar's 0-based months.
        dialog.updateDate(2024, Calendar.MARCH, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's callback update the text before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("2024-03-01", name.getText().toString());

        bar.findViewById(R.id.previousBtn).performClick();
        // One day back from 1 March 2024 lands on 29 February, because 2024 is a leap year.
        assertEquals("2024-02-29", name.getText().toString());
        bar.setDateFormat("yyyy年MM月dd日");
        // Two forward steps from 29 February reach 2 March, and the text is shown in the new
        // pattern.
        bar.findViewById(R.id.nextBtn).performClick();
        bar.findViewById(R.id.nextBtn).performClick();
        assertEquals("2024年03月02日", name.getText().toString());
        // Four picks, one each from the dialog, the back step and the two forward steps.
        assertEquals(List.of("2024-3-1", "2024-2-29", "2024-3-1", "2024-3-2"), picked);
    }

    @Test
    public void calendarTapPicksTheDayUnderTheFingerInTheShownMonth() {
        CalendarView cal = new CalendarView(activity);
        // Shows February 2024 with the 10th as the set day; the tap must pick a day from this
        // month.
        cal.setCalendar(2024, Calendar.FEBRUARY, 10);
        cal.setOnPickDateListener(listener);
        int width = 700, height = 600;
        cal.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        cal.layout(0, 0, width, height);
        cal.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));

        // 1 Feb 2024 is a Thursday, so the 2nd is in the Friday column (index 5) of the first row.
        int r = (int) activity.getResources().getDimension(R.dimen.calendarView_radius);
        Paint p = new Paint();
        p.setTextSize(activity.getResources().getDimension(R.dimen.calendarView_day_textSize));
        Paint.FontMetrics fm = p.getFontMetrics();
        // Seven day cells of diameter 2r use 14r, and what is left of the width is split into six
        // equal gaps.
        int colSpace = (width - r * 14) / 6;
        // Column 5 starts after five cells and five gaps, and adding r reaches the centre of its
        // cell.
        float x = (r * 2 + colSpace) * 5 + r;
        // y is the day text's line height, rounded up, plus 2r, which the test takes as a point
        // inside the first week's row.
        float y = (int) Math.ceil(fm.descent - fm.ascent) + r * 2;
        long t = SystemClock.uptimeMillis();
        // A down event and an up event at the same point, 50 ms apart, make up the tap.
        cal.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        cal.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Exactly one pick is made, the 2nd of the shown month, not the 10th that was set.
        assertEquals(List.of("2024-2-2"), picked);
    }
}
