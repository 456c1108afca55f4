/*
 * Lists the parent's leave requests, takes a new request for the child passed in, and shows one
 * request's details. onCreate reads the child and the member id, wires the form and the list, and
 * loads the list. The date pickers fill startCalendar and endCalendar. submitLeave checks them and
 * sends them as seconds, and a successful submit reloads the list. Tapping a row fetches that
 * request's details and shows them, with its approval logs, in a dialog.
 */
package co.calvevio.parent.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.api.LeaveApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.entity.Child;
import co.calvevio.parent.entity.LeaveInfo;
import co.calvevio.parent.entity.LeaveInfoPage;
import co.calvevio.parent.entity.Log;
import co.calvevio.parent.entity.User;
import co.calvevio.parent.prefs.UserPrefs;
import co.calvevio.parent.ui.base.BaseActivity;
import co.calvevio.parent.utils.DateUtils;
import co.calvevio.parent.utils.StringUtils;
import co.calvevio.parent.widget.MyDatePickerDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestHandle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/*
 * 请假: the parent's leave requests, a form to submit one for the chosen child, and the details
 * of a request with its approval log.
 */
public class LeaveActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "LeaveActivity(请假)";

	private Child child;
	/**
	 * Taken from the stored user. It is null when no user is stored and is then passed to every
	 * request as it is.
	 */
	private String memberID;
	// Leave runs from 00:00 of the first day to 23:59 of the last, in the server's time zone.
	private Calendar startCalendar;
	private Calendar endCalendar;

	private RadioGroup leaveTypeGroup;
	private TextView startDateText;
	private TextView endDateText;
	private EditText reasonEdit;
	private LeaveAdapter adapter;
	/**
	 * Backing list of the adapter. It is replaced whole by each list answer and indexed by
	 * onItemClick.
	 */
	private List<LeaveInfo> leaves = new ArrayList<>();
	/**
	 * Only the list request is kept here for onDestroy to cancel.
	 */
	private RequestHandle loadLeavesRequestHandle;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave);
		initData();
		initView();
		loadLeaves();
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
		if (loadLeavesRequestHandle != null) {
			loadLeavesRequestHandle.cancel(true);
		}
	}

	private void initData() {
		// DeskFm passes no child when none is selected; the list still loads, submitting is refused.
		child = (Child) getIntent().getSerializableExtra("Child");
		// loadUser may return null, and that case is checked on the next line.
		User user = new UserPrefs(this).loadUser();
		memberID = user == null ? null : user.getMemberID();
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		leaveTypeGroup = (RadioGroup) findViewById(R.id.leaveTypeGroup);
		startDateText = (TextView) findViewById(R.id.startDateText);
		startDateText.setOnClickListener(this);
		endDateText = (TextView) findViewById(R.id.endDateText);
		endDateText.setOnClickListener(this);
		reasonEdit = (EditText) findViewById(R.id.reasonEdit);
		findViewById(R.id.submitBtn).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new LeaveAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.startDateText:
				pickDate(true);
				break;
			case R.id.endDateText:
				pickDate(false);
				break;
			case R.id.submitBtn:
				submitLeave();
				break;
		}
	}

	private void pickDate(final boolean start) {
		// The dialog opens on the date already chosen for that field. With none, the start picker
		// opens on today in GMT+8, and the end picker opens on the start day if one is set,
		// otherwise on today.
		Calendar shown = start ? startCalendar : endCalendar;
		if (shown == null) {
			shown = start || startCalendar == null ? Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")) : startCalendar;
		}
		new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The picked date only takes effect through setDate, which fixes the time of day.
				setDate(start, year, month, day);
			}
		}, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void setDate(boolean start, int year, int month, int day) {
		// clear() zeroes every field, milliseconds included, so the stored instant is exactly
		// midnight or exactly 23:59.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		calendar.clear();
		if (start) {
			// The start is 00:00:00 of the picked day.
			calendar.set(year, month, day, 0, 0, 0);
			startCalendar = calendar;
			startDateText.setText(DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd"));
		} else {
			// The end is 23:59:00, so a one-day leave with the same start and end day passes the
			// end-before-start check in submitLeave.
			calendar.set(year, month, day, 23, 59, 0);
			endCalendar = calendar;
			endDateText.setText(DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd"));
		}
	}

	private void submitLeave() {
		// The reason is trimmed before the blank check, and it is sent trimmed.
		final String reason = reasonEdit.getText().toString().trim();
		// The checks run in this order: child, both dates, order of the dates, reason. The first
		// one that fails shows its tip and nothing is sent.
		if (child == null) {
			showTip("请先选择孩子");
		} else if (startCalendar == null || endCalendar == null) {
			showTip("请选择请假日期");
		} else if (endCalendar.before(startCalendar)) {
			showTip("结束日期不能早于开始日期");
		} else if (StringUtils.isBlank(reason)) {
			showTip("请填写请假原因");
		} else {
			// "1" is sent when the sick button is checked. Every other state, including no button
			// checked (id -1), sends "0".
			String leaveType = leaveTypeGroup.getCheckedRadioButtonId() == R.id.sickRadio ? "1" : "0";
			// Start and end are sent as whole Unix seconds: milliseconds divided by 1000.
			LeaveApi.submitLeave(this, memberID, child.getId(), leaveType,
					String.valueOf(startCalendar.getTimeInMillis() / 1000), String.valueOf(endCalendar.getTimeInMillis() / 1000),
					reason, new ResponseHandler(this) {
						@Override
						public void onStart() {
							super.onStart();
							// The loading dialog shown here is dismissed in onRetry.
							showLoading();
						}

						@Override
						public void onResult(String msg, String data) {
							// After a success the reason box is emptied and the list reloaded. The
							// dates and the leave type stay as they were.
							showTip("请假申请已提交");
							reasonEdit.setText("");
							loadLeaves();
						}

						@Override
						public void onRetry() {
							super.onRetry();
							dismissLoading();
						}
					});
		}
	}

	private void loadLeaves() {
		loadLeavesRequestHandle = LeaveApi.getLeaveList(this, memberID, new ResponseHandler(this) {
			@Override
			public void onResult(String msg, String pageJson) {
				LeaveInfoPage leavePage = JSON.parseObject(pageJson, LeaveInfoPage.class);
				// The list is cleared only once an answer arrives, so a failed load keeps the old
				// rows.
				leaves.clear();
				if (leavePage != null && leavePage.getResult() != null) {
					leaves.addAll(leavePage.getResult());
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is found by its position in leaves; the id argument is not used. This request is
		// not kept for cancelling.
		LeaveApi.getLeaveDetails(this, memberID, leaves.get(position).getId(), new ResponseHandler(this) {
			@Override
			public void onResult(String msg, String leaveJson) {
				// An answer with no data opens no dialog.
				if (leaveJson == null) {
					return;
				}
				LeaveInfo leave = JSON.parseObject(leaveJson, LeaveInfo.class);
				StringBuilder message = new StringBuilder();
				message.append("开始: ").append(leave.getStartTime())
						.append("\n结束: ").append(leave.getEndTime())
						.append("\n原因: ").append(leave.getLeaveRemark())
						.append("\n状态: ").append(leave.getResultStatus());
				// The logs are read from the raw JSON's "logs" field, which means parsing the text
				// a second time. When the field is missing, no log lines are added.
				List<Log> logs = JSON.parseArray(JSONObject.parseObject(leaveJson).getString("logs"), Log.class);
				if (logs != null) {
					for (Log log : logs) {
						message.append("\n\n").append(log.getLogName()).append(" ").append(log.getLogCreateTime())
								.append("\n").append(log.getLogResult());
						// A log's remark is added after a colon only when it is not blank.
						if (!StringUtils.isBlank(log.getLogRemark())) {
							message.append(": ").append(log.getLogRemark());
						}
					}
				}
				// The dialog title is the request summary that the list row also shows.
				new AlertDialog.Builder(LeaveActivity.this)
						.setTitle(leave.getRequestInfo())
						.setMessage(message)
						.setPositiveButton("确定", null)
						.show();
			}
		});
	}

	class LeaveAdapter extends BaseAdapter {
		class ItemViewHolder {
			TextView requestText;
			TextView dateText;
			TextView statusText;
		}

		@Override
		public int getCount() {
			return leaves.size();
		}

		@Override
		public LeaveInfo getItem(int position) {
			return leaves.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder vh;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_leave, parent, false);
				vh = new ItemViewHolder();
				vh.requestText = (TextView) convertView.findViewById(R.id.requestText);
				vh.dateText = (TextView) convertView.findViewById(R.id.dateText);
				vh.statusText = (TextView) convertView.findViewById(R.id.statusText);
				convertView.setTag(vh);
			} else {
				vh = (ItemViewHolder) convertView.getTag();
			}
			LeaveInfo leave = getItem(position);
			vh.requestText.setText(leave.getRequestInfo());
			vh.dateText.setText(leave.getLeaveDate());
			vh.statusText.setText(leave.getResultStatus());
			// The status badge background is a resource id taken from the entity.
			vh.statusText.setBackgroundResource(leave.getResultStatusBg());
			return convertView;
		}
	}
}
