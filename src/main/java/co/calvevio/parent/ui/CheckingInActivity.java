/*
 * Loads one day's attendance for the child given in the ChildUID intent extra and lists it,
 * starting with today. A date change ends in onPickDate, which reloads only when the yyyy-MM-dd
 * date differs from attendanceDate. At most one request is kept in flight: each load cancels the
 * previous handle, and onDestroy cancels the last one. Page-view analytics start on resume and end
 * on pause.
 */
package co.calvevio.parent.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.api.ChildApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.entity.Attendance;
import co.calvevio.parent.ui.base.BaseActivity;
import co.calvevio.parent.utils.DateUtils;
import co.calvevio.parent.widget.pickdate.CalendarView;
import co.calvevio.parent.widget.pickdate.OnPickDateListener;
import co.calvevio.parent.widget.pickdate.PickDateBar;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestHandle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/*
 * 考勤: the child's attendance records of a day. The date bar and the month calendar share one
 * Calendar: the bar steps the day and moves the calendar with it; a day tapped on the calendar is
 * loaded and shown on the bar as well.
 */
public class CheckingInActivity extends BaseActivity implements OnPickDateListener {

	private static final String TAG = "CheckingInActivity(考勤)";

	private String childUID;
	/**
	 * The loaded day as yyyy-MM-dd. This is the form sent to the server and the one compared in
	 * onPickDate to skip reloading the same day.
	 */
	private String attendanceDate;

	private PickDateBar pickDateBar;
	private CalendarView calendarView;
	private TextView emptyText;
	private AttendanceAdapter adapter;
	private List<Attendance> attendances = new ArrayList<>();
	/**
	 * Handle of the latest attendance request. It is kept so that a new load or onDestroy can
	 * cancel it before its answer touches the list.
	 */
	private RequestHandle loadAttendanceRequestHandle;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkingin);
		childUID = getIntent().getStringExtra("ChildUID");
		// Seeded with today, so the first load requests today's records and a later pick of today
		// sends no second request.
		attendanceDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
		initView();
		loadAttendance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending request so its callback does not update views of a destroyed
		// activity.
		if (loadAttendanceRequestHandle != null) {
			loadAttendanceRequestHandle.cancel(true);
		}
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		pickDateBar = (PickDateBar) findViewById(R.id.pickDateBar);
		pickDateBar.setDateFormat("yyyy年MM月dd日");
		pickDateBar.setOnPickDateListener(new OnPickDateListener() {
			@Override
			public void onPickDate(Calendar calendar) {
				// The calendar then reports the day to this activity through its own listener.
				calendarView.setCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			}
		});
		calendarView = (CalendarView) findViewById(R.id.calendarView);
		calendarView.setCalendar(pickDateBar.getCalendar());
		calendarView.setOnPickDateListener(this);
		emptyText = (TextView) findViewById(R.id.emptyText);
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new AttendanceAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onPickDate(Calendar calendar) {
		// Relabels the bar from the shared Calendar after a tap on the calendar.
		pickDateBar.setDateFormat(pickDateBar.getDateFormat());
		// Formatting to a day drops the time of day. Two picks of the same day therefore compare
		// equal, and the second causes no request.
		String newDate = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
		if (!newDate.equals(attendanceDate)) {
			attendanceDate = newDate;
			loadAttendance();
		}
	}

	private void loadAttendance() {
		// Cancels an unfinished earlier request, so a slow answer for a previous day cannot
		// overwrite the list after the newer day's answer.
		if (loadAttendanceRequestHandle != null) {
			loadAttendanceRequestHandle.cancel(true);
		}
		loadAttendanceRequestHandle = ChildApi.getChildAttendance(this, childUID, attendanceDate, new ResponseHandler(this) {
			@Override
			public void onResult(String msg, String attendanceJson) {
				// The null check covers a data field that parses to no list. The list is cleared
				// either way, so a day with no records never shows the previous day's rows.
				List<Attendance> list = JSON.parseArray(attendanceJson, Attendance.class);
				attendances.clear();
				if (list != null) {
					attendances.addAll(list);
				}
				adapter.notifyDataSetChanged();
				// Updated only when an answer arrives. While a load is pending, or after a failed
				// one (which only shows a toast), the empty text keeps its earlier state.
				emptyText.setVisibility(attendances.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * Reads straight from the activity's attendances list, so notifyDataSetChanged must follow
	 * every change to that list.
	 */
	class AttendanceAdapter extends BaseAdapter {
		class ItemViewHolder {
			TextView timeText;
			TextView contentText;
		}

		@Override
		public int getCount() {
			return attendances.size();
		}

		@Override
		public Attendance getItem(int position) {
			return attendances.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable id of their own, so the position stands in for one.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder vh;
			// Inflates the row and looks up its two text views only for a new row. A recycled row
			// gets its holder back from the tag, avoiding repeated lookups.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_attendance, parent, false);
				vh = new ItemViewHolder();
				vh.timeText = (TextView) convertView.findViewById(R.id.timeText);
				vh.contentText = (TextView) convertView.findViewById(R.id.contentText);
				convertView.setTag(vh);
			} else {
				vh = (ItemViewHolder) convertView.getTag();
			}
			Attendance attendance = getItem(position);
			// getCheckTime already gives HH:mm or "", so a record without a time shows a blank
			// time column.
			vh.timeText.setText(attendance.getCheckTime());
			vh.contentText.setText(attendance.getDescript());
			return convertView;
		}
	}
}
