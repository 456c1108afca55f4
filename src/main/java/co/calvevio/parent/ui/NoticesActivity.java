/*
 * Lists a class's notices and shows one in a dialog when tapped. loadNotices replaces the list
 * with the server's answer. Tapping an unread notice also reports it to UserApi as read, and on
 * success flags the local notice so the adapter redraws it without the unread mark.
 */
package co.calvevio.parent.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.api.NoticeApi;
import co.calvevio.parent.api.UserApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.entity.Notice;
import co.calvevio.parent.ui.base.BaseActivity;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestHandle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/*
 * 通知: the class's notices; opening an unread one shows it and marks it read on the server.
 */
public class NoticesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = "NoticesActivity(通知)";

	/**
	 * Message type sent with the mark-read request.
	 */
	private static final String MSG_TYPE_NOTICE = "notice";

	private String classID;

	private NoticeAdapter adapter;
	private List<Notice> notices = new ArrayList<>();
	/**
	 * Only the list request is kept here for onDestroy to cancel.
	 */
	private RequestHandle loadNoticesRequestHandle;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notices);
		classID = getIntent().getStringExtra("ClassID");
		initView();
		loadNotices();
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
		if (loadNoticesRequestHandle != null) {
			loadNoticesRequestHandle.cancel(true);
		}
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new NoticeAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void loadNotices() {
		loadNoticesRequestHandle = NoticeApi.getNoticeList(this, classID, new ResponseHandler(this) {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onResult(String msg, String noticesJson) {
				// A null parse result leaves the list empty.
				List<Notice> list = JSON.parseArray(noticesJson, Notice.class);
				// The list is cleared only once an answer arrives, so a failed load keeps the old
				// rows.
				notices.clear();
				if (list != null) {
					notices.addAll(list);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onRetry() {
				super.onRetry();
				dismissLoading();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is found by its position in notices.
		final Notice notice = notices.get(position);
		// The dialog opens at once, without waiting for the mark-read answer.
		new AlertDialog.Builder(this)
				.setTitle(notice.getTitle())
				.setMessage(notice.getContent() + "\n\n" + notice.getPublisher() + "  " + notice.getCreateTime())
				.setPositiveButton("确定", null)
				.show();
		// Only an unread notice sends a request; a read one just opens.
		if (!notice.isRead()) {
			UserApi.markMessageRead(this, notice.getId(), MSG_TYPE_NOTICE, new ResponseHandler(this) {
				@Override
				public void onResult(String msg, String data) {
					// The notice held in notices is changed in place, so the list is redrawn
					// without a reload.
					notice.setIsRead("1");
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	class NoticeAdapter extends BaseAdapter {
		class ItemViewHolder {
			TextView titleText;
			TextView contentText;
			TextView timeText;
		}

		@Override
		public int getCount() {
			return notices.size();
		}

		@Override
		public Notice getItem(int position) {
			return notices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder vh;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_notice, parent, false);
				vh = new ItemViewHolder();
				vh.titleText = (TextView) convertView.findViewById(R.id.titleText);
				vh.contentText = (TextView) convertView.findViewById(R.id.contentText);
				vh.timeText = (TextView) convertView.findViewById(R.id.timeText);
				convertView.setTag(vh);
			} else {
				vh = (ItemViewHolder) convertView.getTag();
			}
			Notice notice = getItem(position);
			// An unread notice is marked in its title, in the unread colour.
			vh.titleText.setText(notice.isRead() ? notice.getTitle() : "[未读] " + notice.getTitle());
			// The colour uses the same read test as the title text.
			vh.titleText.setTextColor(getResources().getColor(notice.isRead() ? R.color.colorPrimary : R.color.desk_unread));
			vh.contentText.setText(notice.getContent());
			// Publisher and time are joined by two spaces, as in the dialog.
			vh.timeText.setText(notice.getPublisher() + "  " + notice.getCreateTime());
			return convertView;
		}
	}
}
