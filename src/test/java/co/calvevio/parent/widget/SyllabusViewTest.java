/*
 * Checks that SyllabusView sizes its height from the day with the most lessons in each part of the
 * day. It also checks that a null timetable still draws a default grid. One view is measured, laid
 * out and drawn three times with different data. Each run returns the measured height, which is
 * compared with whole multiples of one 40dp row.
 */
package co.calvevio.parent.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import co.calvevio.parent.entity.Syllabus;
import co.calvevio.parent.entity.SyllabusGroup;
import co.calvevio.parent.utils.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyllabusViewTest {

    /**
     * A real Robolectric activity gives the view a Context with display metrics, so dpToPx and the
     * view's own dp sizes agree.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds lessons that carry only a subject name, which is all the row count depends on; no
     * names gives an empty list.
     */
    private static List<Syllabus> courses(String... names) {
        List<Syllabus> list = new ArrayList<>();
        for (String n : names) {
            Syllabus s = new Syllabus();
            s.setSubjectName(n);
            list.add(s);
        }
        return list;
    }

    /**
     * Runs one full setData, measure, layout and draw pass and returns the height the view chose
     * for itself.
     */
    private int layOut(SyllabusView view, List<SyllabusGroup> groups) {
        view.setData(groups);
        // The width is fixed at 700px and the height is UNSPECIFIED, so the measured height comes
        // only from the rows the data needs.
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 700, view.getMeasuredHeight());
        // Drawing into a bitmap of exactly the measured height runs the drawing code on that data;
        // any exception there fails the test.
        view.draw(new Canvas(Bitmap.createBitmap(700, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        return view.getMeasuredHeight();
    }

    @Test
    public void rowsFollowTheBusiestDayAndAnEmptyTimetableShowsTheDefaultGrid() {
        // Every expected height is a whole number of these rows, so the asserts compare pixel
        // heights directly.
        int row = DensityUtils.dpToPx(activity, 40); // day row, period row and gap are all 40dp
        SyllabusView view = new SyllabusView(activity);
        SyllabusGroup mon = new SyllabusGroup();
        mon.setMorning(courses("语文", "数学", "English"));
        mon.setAfternoon(courses("体育"));
        SyllabusGroup tue = new SyllabusGroup();
        tue.setMorning(courses("数学"));
        tue.setAfternoon(courses("美术", "音乐"));
        tue.setEvening(courses("自习"));
        // day row + 2 gaps (there is an evening) + 3 morning + 2 afternoon + 1 evening rows
        assertEquals(row * 9, layOut(view, Arrays.asList(mon, tue)));
        // no data: 7 days of 4 morning and 3 afternoon blank rows, one gap
        assertEquals(row * 9, layOut(view, null));
        // The same view and groups are reused, so setData must replace the earlier timetable
        // rather than add to it.
        mon.setAfternoon(null);
        tue.setEvening(null);
        // With no evening, only one gap is left: the day row, plus 1 gap, plus 3 morning rows
        // (Monday), plus 2 afternoon rows (Tuesday), gives 7 rows.
        assertEquals(row * 7, layOut(view, Arrays.asList(mon, tue)));
    }
}
