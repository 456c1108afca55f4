/*
 * Exercises the desk tab of MainActivity after DeskScreensTest.signIn and a messaging login.
 * openDesk waits for the child spinner to hold two children and settles the pending location
 * requests. choose selects a child and waits until CurrentChild.child is that same object. open
 * clicks a button, takes the intent it started and builds that activity, so its screen can be
 * polled. The tests check that choosing a child updates the location text and map marker, that
 * each shortcut opens its screen with the chosen child's data, that the call button either dials
 * or shows a toast, and that group chat passes the class group id.
 */
package co.calvevio.parent.view;

import static co.calvevio.parent.ui.DeskScreensTest.await;
import static co.calvevio.parent.ui.DeskScreensTest.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.common.CurrentChild;
import co.calvevio.parent.entity.Child;
import co.calvevio.parent.openim.IMManager;
import co.calvevio.parent.provider.ParentDataService;
import co.calvevio.parent.ui.CheckingInActivity;
import co.calvevio.parent.ui.DeskScreensTest;
import co.calvevio.parent.ui.HomeworksActivity;
import co.calvevio.parent.ui.LeaveActivity;
import co.calvevio.parent.ui.MainActivity;
import co.calvevio.parent.ui.MapActivity;
import co.calvevio.parent.ui.NoticesActivity;
import co.calvevio.parent.ui.SyllabusActivity;
import co.calvevio.parent.ui.TrackHistoryActivity;
import co.calvevio.parent.utils.DensityUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeskFmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private Spinner spinner;

    @Before
    public void openDesk() throws Exception {
        DeskScreensTest.signIn();
        // As after the login screen: messaging is signed in before the main screen opens.
        IMManager.getInstance().login2("P1001", "123456", null);
        ShadowLooper.idleMainLooper();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        spinner = main.findViewById(R.id.spinner);
        // Two entries mean the children list has loaded; later steps choose positions 0 and 1.
        await(() -> spinner.getCount() == 2);
        // The first child's location is asked for on the list's answer and on its selection.
        DeskScreensTest.settle();
    }

    private void choose(int position) {
        spinner.setSelection(position);
        // Compares references, so the spinner's item and CurrentChild.child must be the same
        // object, not just equal ones.
        await(() -> CurrentChild.child == spinner.getSelectedItem());
    }

    private Activity open(int buttonId) {
        main.findViewById(buttonId).performClick();
        // The started intent is read from the application and is removed from its queue, so each
        // click must be followed by exactly one open.
        Intent next = shadowOf(app).getNextStartedActivity();
        // Passing the intent gives the new activity's getIntent the extras the button set, such as
        // the Child checked on the leave screen.
        return Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Resolves the activity class from the component name; a class that cannot be found
            // fails the test as an AssertionError instead of a checked exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void choosingAChildSetsCurrentChildAndShowsItsLastLocation() {
        // The stored children list matches the two spinner entries.
        assertEquals(2, ParentDataService.getChildren(app).size());
        choose(1);
        assertEquals("C02", CurrentChild.child.getId());
        TextView currLocation = main.findViewById(R.id.currLocation);
        await(() -> "北京市东城区公交站附近".equals(currLocation.getText().toString()));
        BaiduMap map = ((MapView) main.findViewById(R.id.mapView)).getMap();
        // The first overlay is cast to a Marker, and its latitude is compared to within 1e-9.
        Marker marker = (Marker) map.getOverlays().get(0);
        assertEquals(39.9086, marker.getPosition().latitude, 1e-9);
        // The map's centre longitude shows that the map moved to the child's location.
        assertEquals(116.3937, map.getMapStatus().target.longitude, 1e-9);
        // Chosen again, the first child shows its own stored place alone.
        choose(0);
        assertEquals("北京市东城区学校附近", currLocation.getText().toString());
        // A single overlay shows that the earlier marker was replaced rather than added to.
        assertEquals(1, map.getOverlays().size());
        assertEquals(39.921, ((Marker) map.getOverlays().get(0)).getPosition().latitude, 1e-9);
    }

    @Test
    public void eachScreenOpensFromItsButtonWithTheChosenChildsData() {
        choose(1);
        // Each open takes the next queued intent, so the screens are opened one at a time in this
        // order.
        HomeworksActivity homeworks = (HomeworksActivity) open(R.id.homeworkText);
        await(() -> rows(homeworks.findViewById(R.id.listView)) == 4);
        NoticesActivity notices = (NoticesActivity) open(R.id.noticeText);
        await(() -> rows(notices.findViewById(R.id.listView)) == 1);
        SyllabusActivity syllabus = (SyllabusActivity) open(R.id.syllabusText);
        // K105's timetable: day row, 2 gaps, 4 morning, 2 afternoon and 1 evening rows of 40dp
        await(() -> syllabus.findViewById(R.id.syllabusView).getHeight() == DensityUtils.dpToPx(app, 40) * 10);
        CheckingInActivity checkingIn = (CheckingInActivity) open(R.id.checkingInText);
        ListView attendance = checkingIn.findViewById(R.id.listView);
        await(() -> rows(attendance) == 1);
        LeaveActivity leave = (LeaveActivity) open(R.id.askLeaveText);
        // The leave screen receives the whole Child as a Serializable extra, checked here by its
        // id before its list is awaited.
        assertEquals("C02", ((Child) leave.getIntent().getSerializableExtra("Child")).getId());
        await(() -> rows(leave.findViewById(R.id.listView)) == 2);
        MapActivity map = (MapActivity) open(R.id.fullScreenBtn);
        await(() -> "北京市东城区公交站附近".equals(((TextView) map.findViewById(R.id.currLocation)).getText().toString()));
        TrackHistoryActivity track = (TrackHistoryActivity) open(R.id.trackBtn);
        // Polls until the progress text starts at the first of four track points.
        await(() -> ((TextView) track.findViewById(R.id.progressText)).getText().toString().startsWith("进度: 1/4"));
    }

    @Test
    public void theCallButtonDialsTheChosenChild() {
        choose(0);
        main.findViewById(R.id.callPhoneText).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dial intent starts only from the dialog's positive button, after the looper has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent dial = shadowOf(app).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700001111", dial.getDataString());
        choose(1);
        main.findViewById(R.id.callPhoneText).performClick();
        // The second child has no phone number, so a toast naming the child appears instead of a
        // dialog.
        assertEquals("未找到李小红的电话", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGroupChatButtonOpensTheClassGroup() {
        choose(0);
        main.findViewById(R.id.groupChatText).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        // The class group chat is addressed through a long extra; 0 is the default if the extra is
        // missing.
        assertEquals(10301L, chat.getLongExtra("extraTribeId", 0));
    }
}
