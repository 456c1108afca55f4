/*
 * Shows settings for one chat group: its name, a grid of member portraits, a toggle for how its
 * messages are received, and an action that deletes its messages. The group id comes from the
 * launching intent and fixes the services and conversation used everywhere. Members are loaded
 * first from local data and then from the server. Each result replaces members and posts message
 * 1, so the grid is rebuilt on the handler's thread. Message 2 reapplies the group's receive type
 * to the toggle; it is posted when the server settings answer and after a toggle change fails.
 */
package co.calvevio.parent.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.utils.ToastUtils;
import co.calvevio.parent.openim.IMManager;
import co.calvevio.parent.ui.base.BaseActivity;
import co.calvevio.parent.utils.ImageLoaderUtils;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.gingko.model.c.c;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.kit.common.g;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.umeng.analytics.MobclickAgent;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class TribeSettingActivity extends BaseActivity implements View.OnClickListener, ToggleButton.OnToggleChanged {

	/**
	 * Page name for the analytics start and end calls in onResume and onPause.
	 */
	private static final String TAG = "TribeSettingActivity(群聊设置)";

	/**
	 * Zero when the intent has no TribeId extra.
	 */
	private long tribeId;

	private GridLayout portraitImageGrid;
	private TextView nameText;
	private ToggleButton messageForbidToggle;

	private YWIMKit iMKit;
	private IYWConversationService conversationService;
	private YWConversation conversation;
	private IYWTribeService tribeService;


	/**
	 * Shared by both member loads, which replace its contents in place; setMembers reads it.
	 */
	private List<YWTribeMember> members = new ArrayList<>();

	/**
	 * Message 1 rebuilds the member grid, and message 2 reapplies the stored receive type to the
	 * toggle.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					setMembers();
					break;
				case 2:
					setMessageForbidStatus(true);
					break;
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tribe_setting);
		// initData must run first, because the views, the name and every load use tribeService and
		// tribeId.
		initData();
		initView();
		setData();
		loadMessageReceiverStatus();
		loadTribeMembersFromServer();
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

	private void initData() {
		tribeId = getIntent().getLongExtra("TribeId", 0);
		iMKit = IMManager.getInstance().getKit();
		conversationService = iMKit.getConversationService();
		conversation = conversationService.getTribeConversation(tribeId);
		tribeService = iMKit.getTribeService();
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		portraitImageGrid = (GridLayout) findViewById(R.id.portraitImageGrid);
		portraitImageGrid.setColumnCount(getResources().getInteger(R.integer.count_tribesetting_grid_item));
		nameText = (TextView) findViewById(R.id.nameText);
		messageForbidToggle = (ToggleButton) findViewById(R.id.messageForbidToggle);
		messageForbidToggle.setOnToggleChanged(this);
		TextView clearRecordText = (TextView) findViewById(R.id.clearRecordText);
		clearRecordText.setOnClickListener(this);
	}

	private void setData() {
		nameText.setText(tribeService.getTribe(tribeId).getTribeName());
		// Sets the toggle from the locally known receive type before the server settings arrive,
		// passing false where later updates pass true.
		setMessageForbidStatus(false);
		// Local members fill the grid first; the server load started next in onCreate replaces
		// them when it succeeds.
		loadTribeMembersFromLocal();
	}

	/**
	 * forbid is passed straight through to the toggle's setToggleOn/Off as their boolean argument.
	 * Receive and alert shows the toggle as off; any other receive type shows it as on.
	 */
	private void setMessageForbidStatus(boolean forbid) {
		if (tribeService.getTribe(tribeId).getMsgRecType() == YWTribe.RECEIVE_AND_ALERT) {
			messageForbidToggle.setToggleOff(forbid);
		} else {
			messageForbidToggle.setToggleOn(forbid);
		}
	}

	private void setMembers() {
		// Clearing first keeps repeated calls, local and then server, from adding duplicate cells;
		// an empty list leaves the grid empty.
		portraitImageGrid.removeAllViews();
		if (members == null || members.size() == 0) {
			return;
		}
		for (int i = 0; i < members.size(); i++) {
			final YWTribeMember member = members.get(i);
			// Inflated without a parent and then added, one cell per member in list order.
			View view = getLayoutInflater().inflate(R.layout.item_grid_tribesetting, null);
			portraitImageGrid.addView(view);
			final String userId = member.getUserId();
			final String appKey = member.getAppKey();
			ImageView portraitImage = (ImageView) view.findViewById(R.id.portraitImage);
			// When no contact is found, no avatar path is set and the default portrait resource is
			// passed along.
			String userHeadPicUrl = "";
			IYWContact contact = iMKit.getContactService().d(userId, appKey);
			if (contact != null) {
				userHeadPicUrl = contact.getAvatarPath();
			}
			ImageLoaderUtils.displayImage(userHeadPicUrl, R.mipmap.icon_p2p_portrait, portraitImage, null);
			TextView nameText = (TextView) view.findViewById(R.id.nameText);
			nameText.setText(g.a(userId, appKey, member.getTribeNick()));
			// userId and appKey are final so the click listener can open a one-to-one chat with
			// this member.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent chattingActivityIntent = iMKit.getChattingActivityIntent(userId, appKey);
					startActivity(chattingActivityIntent);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.clearRecordText:
				// Messages are deleted only after the user confirms; the negative button has no
				// listener and just closes the dialog.
				new AlertDialog.Builder(this)
						.setMessage("清空的消息再次漫游时不再出现。你确定要清空聊天消息吗?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								conversation.h().deleteAllMessage();
							}
						})
						.setNegativeButton("取消", null)
						.create()
						.show();
				break;
		}
	}

	/**
	 * **************** 实现ToggleButton的OnToggleChanged接口 ***************
	 */
	@Override
	public void onToggle(boolean on) {
		// On selects receiving without alerts and off calls unblockTribe; each shows a loading
		// dialog until the call answers.
		if (on) {
			showLoading("请稍等...");
			tribeService.receiveNotAlertTribeMsg(tribeService.getTribe(tribeId), new IWxCallback() {

				@Override
				public void onSuccess(Object... result) {
					dismissLoading();
					ToastUtils.showToast(mContext, "设置成功");
				}

				@Override
				public void onError(int errCode, String description) {
					dismissLoading();
					ToastUtils.showToast(mContext, description);
					// The setting was not applied: the toggle shows the tribe's setting again.
					handler.sendEmptyMessage(2);
				}

				@Override
				public void onProgress(int progress) {

				}
			});
		} else {
			showLoading("请稍等...");
			tribeService.unblockTribe(tribeService.getTribe(tribeId), new IWxCallback() {

				@Override
				public void onSuccess(Object... result) {
					dismissLoading();
					ToastUtils.showToast(mContext, "设置成功");
				}

				@Override
				public void onError(int errCode, String description) {
					dismissLoading();
					ToastUtils.showToast(mContext, description);
					// The setting was not applied: the toggle shows the tribe's setting again.
					handler.sendEmptyMessage(2);
				}

				@Override
				public void onProgress(int progress) {

				}
			});
		}
	}

	private void loadMessageReceiverStatus() {
		List<Long> tribeIds = new ArrayList<>();
		tribeIds.add(tribeId);
		tribeService.getTribesMsgRecSettingsFromServer(tribeIds, 10, new IWxCallback() {

			@Override
			public void onSuccess(Object... objects) {
				// The toggle is refreshed only when the first setting's a() equals tribeId; on
				// error it is refreshed from the stored type as well.
				if (objects != null && objects.length > 0) {
					ArrayList<c> settings = (ArrayList<c>) objects[0];
					c setting = settings.get(0);
					if (setting.a() == tribeId) {
						handler.sendEmptyMessage(2);
					}
				}
			}

			@Override
			public void onError(int errCode, String description) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}

	private void loadTribeMembersFromLocal() {
		tribeService.getMembers(new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				// result[0] is cast to the member list; a null list leaves members empty, and the
				// grid is still rebuilt.
				List<YWTribeMember> tribeMembers = (List<YWTribeMember>) result[0];
				members.clear();
				if (tribeMembers != null) {
					members.addAll(tribeMembers);
				}
				handler.sendEmptyMessage(1);
			}

			// A failed local load is ignored; the server load can still fill the grid.
			@Override
			public void onError(int errCode, String description) {
			}

			@Override
			public void onProgress(int progress) {
			}
		}, tribeId);
	}

	private void loadTribeMembersFromServer() {
		tribeService.getMembersFromServer(new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				List<YWTribeMember> tribeMembers = (List<YWTribeMember>) result[0];
				members.clear();
				if (tribeMembers != null) {
					members.addAll(tribeMembers);
				}
				handler.sendEmptyMessage(1);
			}

			// Unlike the local load, a server failure is shown to the user, and the members
			// already shown stay in place.
			@Override
			public void onError(int errCode, String description) {
				showTip(description);
			}

			@Override
			public void onProgress(int progress) {
			}
		}, tribeId);
	}

}
