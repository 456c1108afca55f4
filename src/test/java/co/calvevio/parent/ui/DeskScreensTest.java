/*
 * Exercises the desk screens (homework, leave requests, notices, track playback and attendance)
 * against the school server, with every test starting signed in. signIn resets the server, logs in
 * and saves the user, then swaps HttpHelper's thread pool for CountingPool so that settle can tell
 * when requests are done. await polls a condition while idling the main looper, and rows counts
 * list items without header and footer views. The tests open a screen with an intent extra, wait
 * for its list to fill, then drive clicks, dialogs and touches. recordsOn and startOfDay give the
 * number of attendance records the test expects for each day.
 */
package co.calvevio.parent.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import co.calvevio.parent.entity.Child;
import co.calvevio.parent.entity.LeaveInfo;
import co.calvevio.parent.entity.Notice;
import co.calvevio.parent.widget.pickdate.PickDateBar;
import org.robolectric.shadows.ShadowDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import co.calvevio.parent.widget.pickdate.CalendarView;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;


import co.calvevio.parent.R;
import co.calvevio.parent.api.AccountApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.entity.User;
import co.calvevio.parent.prefs.UserPrefs;
import co.calvevio.parent.utils.HttpHelper;
import co.calvevio.parent.utils.DigestUtils;

import com.alibaba.fastjson.JSON;
import com.norvavel.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class DeskScreensTest {

    @Before
    public void setUp() throws Exception {
        signIn();
    }

    /** Starts the school server afresh and signs the parent in through AccountApi. */
    public static void signIn() throws Exception {
        SchoolServer.start();
        SchoolServer.reset();
        // Cleared so the login builds a fresh client; the pool swap below needs that client to
        // exist once login has answered.
        HttpHelper.httpClient = null;
        final android.content.Context app = RuntimeEnvironment.getApplication();
        final boolean[] done = {false};
        AccountApi.login(app, "13800138000", DigestUtils.sha1("123456"), new ResponseHandler(app) {
            @Override
            public void onResult(String msg, String data) {
                // Saves the answered user so that screens opened later find a signed-in account.
                new UserPrefs(app).saveUser(JSON.parseObject(data, User.class));
                done[0] = true;
            }
        });
        // The login answer arrives through the main looper, which await keeps idling.
        await(() -> done[0]);
        // Swapped only after login, so the counter sees only the requests the tests' screens make.
        HttpHelper.httpClient.setThreadPool(new CountingPool());
    }

    /** The client's pool: counts each request from its hand-over until its answer has been posted. */
    private static final class CountingPool extends java.util.concurrent.ThreadPoolExecutor {
        final java.util.concurrent.atomic.AtomicInteger pending = new java.util.concurrent.atomic.AtomicInteger();

        CountingPool() {
            // No core threads, no upper bound and a SynchronousQueue: each request goes straight
            // to a thread (a new one when none is idle), so nothing waits in a queue; idle threads
            // end after 60 seconds.
            super(0, Integer.MAX_VALUE, 60, java.util.concurrent.TimeUnit.SECONDS, new java.util.concurrent.SynchronousQueue<>());
        }

        @Override
        public void execute(Runnable request) {
            // Counted before the hand-over, so pending is already nonzero when settle first looks,
            // even if the request has not started yet.
            pending.incrementAndGet();
            super.execute(request);
        }

        @Override
        protected void afterExecute(Runnable request, Throwable t) {
            // Called once the request's run method has returned, whether or not it threw.
            pending.decrementAndGet();
        }
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Checked inside the loop, so a timeout fails at once with this message instead of
            // returning with the condition unmet.
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Waits until no request is under way and their answers have been handled. */
    public static void settle() {
        // The cast holds only after signIn has installed a CountingPool.
        await(() -> ((CountingPool) HttpHelper.httpClient.getThreadPool()).pending.get() == 0);
        // Runs the answers that the finished requests posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    public static int rows(ListView list) {
        // Example: an adapter count of 12 with one header and one footer gives 10 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private <T extends Activity> T open(Class<T> type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
        // setup takes the activity through create, start and resume, so its first load has begun
        // before the test looks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void loadingMoreAddsTheNextPage() {
        HomeworksActivity a = open(HomeworksActivity.class, "ChildUID", "C01");
        XListView list = a.findViewById(R.id.listView);
        // First page is 10 rows, loading more adds 3, and a refresh replaces the list with the
        // first 10 again.
        await(() -> rows(list) == 10);
        a.onLoadMore(list);
        await(() -> rows(list) == 13);
        a.onRefresh(list);
        await(() -> rows(list) == 10);
    }

    @Test
    public void aSubmittedLeaveRequestAppearsInTheList() {
        Child child = new Child();
        child.setId("C02");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveActivity.class).putExtra("Child", child);
        LeaveActivity a = Robolectric.buildActivity(LeaveActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.listView);
        // Two earlier requests are listed before the new one is submitted.
        await(() -> rows(list) == 2);
        a.findViewById(R.id.startDateText).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so month 2 is March, which matches the "03月03日" expected below.
        picker.updateDate(2031, 2, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the chosen date reach the screen before the end date is picked.
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.endDateText).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2031, 2, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((RadioButton) a.findViewById(R.id.sickRadio)).setChecked(true);
        ((EditText) a.findViewById(R.id.reasonEdit)).setText("看牙医");
        a.findViewById(R.id.submitBtn).performClick();
        // The new request makes a third row, and getItem(0) shows it lands at the top.
        await(() -> rows(list) == 3);
        LeaveInfo first = (LeaveInfo) list.getAdapter().getItem(0);
        assertEquals("申请人：李小红 (病假)", first.getRequestInfo());
        assertEquals("请假时间：03月03日 00:00~03月04日 23:59", first.getLeaveDate());
        assertEquals("待审核", first.getResultStatus());
        // Position 2 is the last of the three rows, an older request; the wait recognizes its
        // details dialog by the title.
        list.performItemClick(null, 2, 2);
        await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && "申请人：李小明 (病假)".equals(String.valueOf(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
        android.app.AlertDialog details = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(details).getMessage().toString().contains("王老师"));
    }

    @Test
    public void openingAnUnreadNoticeMarksItRead() {
        NoticesActivity a = open(NoticesActivity.class, "ClassID", "K105");
        ListView list = a.findViewById(R.id.listView);
        await(() -> rows(list) == 1);
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.titleText);
        assertEquals("[未读] 秋游报名", title.getText().toString());
        list.performItemClick(null, 0, 0);
        await(() -> ((Notice) list.getAdapter().getItem(0)).isRead());
        NoticesActivity again = open(NoticesActivity.class, "ClassID", "K105");
        ListView reloaded = again.findViewById(R.id.listView);
        await(() -> rows(reloaded) == 1);
        assertTrue(((Notice) reloaded.getAdapter().getItem(0)).isRead());
    }

    @Test
    public void trackPlaybackStepsOnceAnIntervalAfterAResumeAndStopsWithTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackHistoryActivity.class).putExtra("ChildUID", "C02");
        org.robolectric.android.controller.ActivityController<TrackHistoryActivity> screen = Robolectric.buildActivity(TrackHistoryActivity.class, intent).setup();
        TextView progress = screen.get().findViewById(R.id.progressText);
        // Track points load asynchronously; the label reads 1/4 once all four are in.
        await(() -> progress.getText().toString().startsWith("进度: 1/4"));
        screen.get().findViewById(R.id.playBtn).performClick();
        // idleFor advances the main looper's clock and runs the tasks that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two taps on the pause button; the test expects the second to resume playback.
        screen.get().findViewById(R.id.pauseBtn).performClick();
        screen.get().findViewById(R.id.pauseBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // One second playing, a pause and resume, then two more seconds must add exactly one step
        // in all.
        assertTrue(progress.getText().toString().startsWith("进度: 2/4"));
        // Destroying the screen must stop playback: four more seconds leave the progress
        // unchanged.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(progress.getText().toString().startsWith("进度: 2/4"));
    }

    /** Records the stand-in holds for a day: one today, two on each of the five days before, none else. */
    private static int recordsOn(Calendar day) {
        Calendar today = Calendar.getInstance();
        // Rounding absorbs days of 23 or 25 hours. Example: five days ago gives 5 and so 2
        // records, today gives 0 and 1 record, tomorrow gives -1 and 0 records.
        long days = Math.round((startOfDay(today) - startOfDay(day)) / 86400000.0);
        return days == 0 ? 1 : days > 0 && days <= 5 ? 2 : 0;
    }

    private static long startOfDay(Calendar c) {
        // Cloned so the caller's calendar keeps its time of day.
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d.getTimeInMillis();
    }

    /** The bar's label and the listed records are of the same day, and the list or its tip shows. */
    private static void showsRecordsOf(CheckingInActivity a, Calendar day) {
        // Settles first, so the label and list reflect the latest request's answer.
        settle();
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(day.getTime()),
                ((TextView) a.findViewById(R.id.pickDateBar).findViewById(R.id.nameText)).getText().toString());
        ListView list = a.findViewById(R.id.listView);
        TextView tip = a.findViewById(R.id.emptyText);
        int n = recordsOn(day);
        assertEquals(n, rows(list));
        // getChildCount counts the row views actually laid out, so the rows must be on screen as
        // well as in the adapter.
        assertEquals(n, list.getChildCount());
        assertEquals(n == 0, tip.isShown());
        if (n == 0) {
            // The tip must have height and end inside its parent, so it is visible rather than
            // collapsed or pushed out.
            assertTrue(tip.getHeight() > 0 && tip.getBottom() <= ((View) tip.getParent()).getHeight());
        }
    }

    @Test
    public void attendanceListsTheRecordsOfTheDayTheBarAndCalendarShow() {
        CheckingInActivity a = open(CheckingInActivity.class, "ChildUID", "C01");
        Calendar day = Calendar.getInstance();
        showsRecordsOf(a, day);
        PickDateBar bar = a.findViewById(R.id.pickDateBar);
        bar.findViewById(R.id.nextBtn).performClick();
        // Keeps the test's day in step with the bar's next button.
        day.add(Calendar.DATE, 1);
        showsRecordsOf(a, day);

        // Tap the 1st, which sits in the first row of the month grid, in its weekday's column.
        CalendarView cal = a.findViewById(R.id.calendarView);
        cal.draw(new Canvas(Bitmap.createBitmap(cal.getWidth(), cal.getHeight(), Bitmap.Config.ARGB_8888)));
        day.set(Calendar.DAY_OF_MONTH, 1);
        int r = (int) a.getResources().getDimension(R.dimen.calendarView_radius);
        Paint p = new Paint();
        p.setTextSize(a.getResources().getDimension(R.dimen.calendarView_day_textSize));
        // Seven circles of diameter 2r share the width, with the rest (width - 14r) split over six
        // gaps; the column step is 2r plus one gap, and the centre is r in. Example: width 700 and
        // r 20 give a gap of 70 and a step of 110, so a 1st falling on Sunday (DAY_OF_WEEK 1) is
        // at x 20 and one on Wednesday (4) at x 350.
        float x = (r * 2 + (cal.getWidth() - r * 14) / 6f) * (day.get(Calendar.DAY_OF_WEEK) - 1) + r;
        // One line of day text, rounded up, plus 2r; example: a text height of 29.3 and r 20 give
        // y 70.
        float y = (float) Math.ceil(p.descent() - p.ascent()) + r * 2;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a tap.
        cal.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        cal.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        showsRecordsOf(a, day);
        // From the 1st, previous moves to the last day of the month before.
        bar.findViewById(R.id.previousBtn).performClick();
        day.add(Calendar.DATE, -1);
        showsRecordsOf(a, day);
    }
}
