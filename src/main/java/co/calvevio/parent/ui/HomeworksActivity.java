/*
 * Shows one child's homework from the server, a page at a time, in a pull-to-refresh list.
 * onCreate reads the child id from the intent, sets up the list and loads page 1. A refresh or a
 * network-error retry reloads page 1, and pull-up asks for the page after the last one loaded.
 * Every answer goes through loadHomeworks, which updates the shared homeworks list and page
 * counter that the adapter reads. The request in flight is cancelled when the screen is destroyed.
 */
package co.calvevio.parent.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.api.ChildApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.entity.Homework;
import co.calvevio.parent.entity.HomeworkPage;
import co.calvevio.parent.ui.base.BaseActivity;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestHandle;
import com.norvavel.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/*
 * 作业: the chosen child's homework, a page at a time; pull down reloads the first page, pull up
 * adds the next one.
 */
public class HomeworksActivity extends BaseActivity implements XListView.OnXListViewListener {

	private static final String TAG = "HomeworksActivity(作业)";

	/**
	 * Item count asked for in each request. Whether pull-up is offered depends on the server's
	 * page total, not on this number.
	 */
	private static final int pageSize = 10;

	private String childUID;
	/**
	 * Last page that was answered. It starts at 1 and is set only in onResult, so a failed
	 * load-more leaves it as it was and the next pull-up asks for the same page again.
	 */
	private int page = 1;

	private XListView listView;
	private HomeworkAdapter adapter;
	/**
	 * Backing list of the adapter. loadHomeworks clears or extends it and then notifies the
	 * adapter.
	 */
	private List<Homework> homeworks = new ArrayList<>();
	/**
	 * Only the latest list request is kept here, and it is the one onDestroy cancels.
	 */
	private RequestHandle loadHomeworksRequestHandle;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homeworks);
		initData();
		initView();
		// The first page loads as soon as the views exist, because the answer is written into
		// listView and adapter.
		loadHomeworks(1);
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
		if (loadHomeworksRequestHandle != null) {
			loadHomeworksRequestHandle.cancel(true);
		}
	}

	private void initData() {
		childUID = getIntent().getStringExtra("ChildUID");
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullRefreshEnable(true);
		// Pull-up stays off until an answer shows the server has more pages.
		listView.setPullLoadEnable(false);
		listView.setOnXListViewListener(this);
		adapter = new HomeworkAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onRefresh(XListView xListView) {
		loadHomeworks(1);
	}

	@Override
	public void onLoadMore(XListView xListView) {
		// Asks for the page after the last loaded one; after page 2 has loaded, this asks for page
		// 3.
		loadHomeworks(page + 1);
	}

	@Override
	public void onErrorNet(XListView xListView) {
		// The list's network-error retry starts over from page 1, as a refresh does.
		loadHomeworks(1);
	}

	/**
	 * Page 1 replaces the list, a later page is added to it; pull-up stays on while the server has
	 * pages after this one. Until an answer arrives the list counts as offline, so a failed first
	 * load shows the network tip and an empty answer the empty-data tip.
	 */
	private void loadHomeworks(final int toPage) {
		listView.setIsConnect(false);
		// Sends the page number, the page size and the child id. The returned handle replaces any
		// earlier one.
		loadHomeworksRequestHandle = ChildApi.getHomeworkList(this, toPage, pageSize, childUID, null, null, null, null, new ResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Any successful HTTP answer marks the list as connected, before onResult parses
				// the body.
				listView.setIsConnect(true);
			}

			@Override
			public void onResult(String msg, String pageJson) {
				HomeworkPage homeworkPage = JSON.parseObject(pageJson, HomeworkPage.class);
				// Only page 1 clears the list, so a refresh does not duplicate rows and a later
				// page is appended.
				if (toPage == 1) {
					homeworks.clear();
				}
				if (homeworkPage != null && homeworkPage.getResult() != null) {
					homeworks.addAll(homeworkPage.getResult());
				}
				// The page counter moves on even when the answer has no result list.
				page = toPage;
				adapter.notifyDataSetChanged();
				// With totalPage 3, loading page 2 leaves pull-up on and loading page 3 turns it
				// off. An unparsable answer also turns it off.
				listView.setPullLoadEnable(homeworkPage != null && homeworkPage.getTotalPage() > toPage);
			}

			@Override
			public void onRetry() {
				super.onRetry();
				// Ends the list's pending refresh or load-more state here, in onRetry.
				listView.complete();
			}
		});
	}

	/**
	 * Reads homeworks directly, and each item id is just its position.
	 */
	class HomeworkAdapter extends BaseAdapter {
		class ItemViewHolder {
			TextView subjectText;
			TextView contentText;
			TextView timeText;
		}

		@Override
		public int getCount() {
			return homeworks.size();
		}

		@Override
		public Homework getItem(int position) {
			return homeworks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder vh;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_homework, parent, false);
				vh = new ItemViewHolder();
				vh.subjectText = (TextView) convertView.findViewById(R.id.subjectText);
				vh.contentText = (TextView) convertView.findViewById(R.id.contentText);
				vh.timeText = (TextView) convertView.findViewById(R.id.timeText);
				convertView.setTag(vh);
			} else {
				vh = (ItemViewHolder) convertView.getTag();
			}
			Homework homework = getItem(position);
			// Subject and title are joined by two spaces, as the teacher and time are below.
			vh.subjectText.setText(homework.getSubjectName() + "  " + homework.getTitle());
			vh.contentText.setText(homework.getContent());
			vh.timeText.setText(homework.getTeacherName() + "  " + homework.getCreateTime());
			return convertView;
		}
	}
}
