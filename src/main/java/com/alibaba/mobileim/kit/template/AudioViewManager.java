/*
 * Renders audio template messages in a chat list and controls their playback. createView inflates
 * a row with left, right and centre audio variants and caches their views in a ViewHolder.
 * bindItem shows one variant based on the message layout and whether the login user wrote it, and
 * records undownloaded audio in pendingDownloads for downloadPendingAudio to fetch. A tap on the
 * content area reaches onClick, which calls playAudio; it swaps the animated ViewFlipper, marks
 * the message read and plays the local file. onCompletion and stopPlaying reset that flipper, the
 * not-playing icon and the stored position.
 */
package com.alibaba.mobileim.kit.template;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.mobileim.ImApplication;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.mobileim.channel.util.UrlUtils;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.gingko.model.message.template.AudioTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;
import com.alibaba.mobileim.kit.chat.task.AudioDownloadTask;
import com.alibaba.mobileim.kit.common.AudioPlayer;
import com.alibaba.mobileim.kit.contact.ContactHeadLoader;
import com.alibaba.mobileim.lib.model.datamodel.DataStore;
import com.alibaba.mobileim.lib.model.message.IFileMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.utility.CollectionUtil;
import com.alibaba.mobileim.utility.IMConstants;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

public class AudioViewManager extends BaseMessageAdapter implements
		MediaPlayer.OnCompletionListener, android.view.View.OnClickListener {
	/**
	 * Passed to each AudioDownloadTask so the list can be told about download results.
	 */
	private BaseAdapter adapter;
	/**
	 * Created on the first playable tap, with this class registered as its completion listener.
	 */
	private AudioPlayer audioPlayer;
	/**
	 * False from the start of a playback until onCompletion runs; onCompletion plays the
	 * completion tone only while it is false.
	 */
	private boolean completed = true;
	/**
	 * Plays the completion tone; created lazily from a raw resource and reused afterwards.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * The flipper and not-playing icon of the row that is animating now, kept so a later tap, stop
	 * or completion can reset that row.
	 */
	private ViewFlipper flipper;
	private ImageView notPlayingIcon;
	private View.OnLongClickListener longClickListener;
	private View.OnClickListener clickListener;
	private View.OnClickListener resendListener;
	private String loginUserId;
	/**
	 * List index of the row being played, or -1 after stopPlaying or onCompletion; bindItem
	 * compares it to decide which rows show the not-playing icon.
	 */
	private int position;
	/**
	 * Screen density, used to turn dp sizes into pixels when sizing the audio bubble.
	 */
	private float density;
	/**
	 * Messages found in the init download state while binding, in insertion order; the set keeps a
	 * message bound many times from being queued twice.
	 */
	private Set<IFileMessage> pendingDownloads;

	public AudioViewManager(Context context, List<YWMessage> messages, BaseAdapter adapter,
			View.OnLongClickListener longClickListener,View.OnClickListener clickListener,
			View.OnClickListener resendListener) {
		super(context, messages);
		loginUserId = WXAPI.getInstance().getLoginUserId();
		this.density = context.getResources().getDisplayMetrics().density;
		this.pendingDownloads = new LinkedHashSet<IFileMessage>();
		this.adapter = adapter;
		this.longClickListener = longClickListener;
		this.clickListener = clickListener;
		this.resendListener = resendListener;
	}
	@Override
	public View createView() {
		// Every view bindItem needs is looked up once here and stored in the holder attached as
		// the view tag, so bindItem works only on views made by this method.
		View view = View.inflate(context, ImApplication.getResourceId("layout","aliwx_template_audio_item"),null);
		ViewHolder holder = new ViewHolder();
		holder.rightTime = (TextView) (view.findViewById(ImApplication.getResourceId("id","audio_right_time")));
		holder.rightProgress = (ProgressBar) (view.findViewById(ImApplication.getResourceId("id","download_right_audio_progress")));
		holder.rightFail = (ImageView) (view.findViewById(ImApplication.getResourceId("id","download_right_audio_fail")));
		holder.rightNotPlaying = (ImageView) (view
				.findViewById(ImApplication.getResourceId("id","right_audio_notplaying")));
		holder.rightFlipper = (ViewFlipper) (view.findViewById(ImApplication.getResourceId("id","right_audio")));
		holder.rightLayout = (view.findViewById(ImApplication.getResourceId("id","right_audio_layout")));
		
		holder.leftTime = (TextView) (view
				.findViewById(ImApplication.getResourceId("id","audio_left_time")));
		holder.leftProgress = (ProgressBar) (view
				.findViewById(ImApplication.getResourceId("id","download_audio_progress")));
		holder.leftFail = (ImageView) (view
				.findViewById(ImApplication.getResourceId("id","download_audio_fail")));
		
		holder.leftNotPlaying = (ImageView) (view
				.findViewById(ImApplication.getResourceId("id","left_audio_notplaying")));
		holder.leftFlipper = (ViewFlipper) (view
				.findViewById(ImApplication.getResourceId("id","left_audio")));
		holder.leftLayout = (view.findViewById(ImApplication.getResourceId("id","left_audio_layout")));

		holder.centerTime = (TextView) (view
				.findViewById(ImApplication.getResourceId("id","audio_center_time")));
		holder.centerProgress = (ProgressBar) (view
				.findViewById(ImApplication.getResourceId("id","center_audio_progress")));
		holder.centerFail = (ImageView) (view
				.findViewById(ImApplication.getResourceId("id","center_audio_fail")));
		holder.centerNotPlaying = (ImageView) (view
				.findViewById(ImApplication.getResourceId("id","center_audio_notplaying")));
		holder.centerFlipper = (ViewFlipper) (view
				.findViewById(ImApplication.getResourceId("id","center_audio")));
		holder.centerLayout = (view.findViewById(ImApplication.getResourceId("id","center_audio_layout")));
		holder.sendState = view.findViewById(ImApplication.getResourceId("id","send_state"));
		holder.sendStateProgress = view.findViewById(ImApplication.getResourceId("id","send_state_progress"));

		holder.leftHead = (ImageView) view.findViewById(ImApplication.getResourceId("id","left_head"));
		holder.rightHead = (ImageView) view.findViewById(ImApplication.getResourceId("id","right_head"));
		// Head and resend listeners are attached once per inflated view because they do not depend
		// on which message the recycled row later shows.
		if(clickListener!=null){
			holder.leftHead.setOnClickListener(clickListener);
			holder.rightHead.setOnClickListener(clickListener);
		}
		holder.showTime = (TextView) view.findViewById(ImApplication.getResourceId("id","show_time"));
		holder.line = (ImageView) view.findViewById(ImApplication.getResourceId("id","line"));
		holder.contentLayout= view.findViewById(ImApplication.getResourceId("id","content_layout"));
		holder.fromText = (TextView)view.findViewById(ImApplication.getResourceId("id","left_from"));
		holder.leftName = (TextView) view.findViewById(ImApplication.getResourceId("id", "left_name"));
		if(resendListener!=null){
			holder.sendState.setOnClickListener(resendListener);
		}
		
		
		view.setTag(holder);
		return view;
	}
	//将消息数据绑定到布局并显示
	public boolean bindItem(View view, int position,ContactHeadLoader headLoader) {
		ViewHolder holder = (ViewHolder) view.getTag();
		boolean result =false;
		if (messages != null && position>=0 && position < messages.size()) {
			result=true;
			YWMessage message = messages.get(position);
			BaseTemplateMsg msg = null;
			int tmpId = 0;
			if(message instanceof TemplateMessage) {
				TemplateMessage templateMessage = (TemplateMessage)message;
				tmpId = templateMessage.getTmpid();
				msg = templateMessage.getTemplateMsg();
			}
			
			// The position is stored under a resource-id key for onClick, and separately as the
			// plain tag for the long-click listener.
			holder.contentLayout.setTag(ImApplication.getResourceId("id","pubplat_list_position"), position);
			holder.contentLayout.setOnClickListener(this);
			if(longClickListener!=null){
				holder.contentLayout.setOnLongClickListener(longClickListener);
				holder.contentLayout.setTag(position);
			}
			
			if (tmpId == 20006) {
				String layout = "center";
				// Without a TemplateMessage or a head loader, layoutItem is skipped and layout
				// stays "center", so only the centre icons below are updated.
				if(message instanceof TemplateMessage && headLoader != null) {
					layout = ((TemplateMessage) message).getLayout();
					layoutItem(headLoader,holder, (AudioTemplateMsg) msg, WXAPI.getInstance()
							.getLoginUserId(), layout,message.getAuthorUserId(),message);
					bindTime(position, holder.showTime, holder.line);
				}
				
				// Any layout value other than "center" is treated as a side bubble: right for the
				// login user's own messages, left for everyone else's. This must match the choice
				// layoutItem and playAudio make.
				if(!"center".equals(layout)) {
					if(TextUtils.equals(loginUserId, message.getAuthorUserId())){
						layout = "right";
					}else {
						layout = "left";
					}
				}
				// Views are recycled, so every status icon on all three variants is hidden first
				// and only the one for the current state is shown again.
				holder.leftProgress.setVisibility(View.GONE);
				holder.leftFail.setVisibility(View.GONE);
				holder.leftNotPlaying.setVisibility(View.GONE);
				holder.centerProgress.setVisibility(View.GONE);
				holder.centerFail.setVisibility(View.GONE);
				holder.centerNotPlaying.setVisibility(View.GONE);
				holder.rightProgress.setVisibility(View.GONE);
				holder.rightFail.setVisibility(View.GONE);
				holder.rightNotPlaying.setVisibility(View.GONE);
				if (layout.equals("center")) {
					IFileMessage fileMessage = (IFileMessage) message;
					boolean isPlaying = isPlaying();

					// An undownloaded file shows a spinner and is queued for downloadPendingAudio.
					// A failed one shows the fail icon. A downloaded one shows the not-playing
					// icon unless this row is the one being played.
					if (fileMessage.getDownloadState() == YWMessageType.DownloadState.init) {
						holder.centerProgress.setVisibility(View.VISIBLE);
						pendingDownloads.add(fileMessage);

					} else if (fileMessage.getDownloadState() == YWMessageType.DownloadState.fail) {
						holder.centerFail.setVisibility(View.VISIBLE);
					} else {
						if (!isPlaying) {
							holder.centerNotPlaying.setVisibility(View.VISIBLE);
						} else {
							if (isPlaying && position != getPosition()) {
								holder.centerNotPlaying.setVisibility(View.VISIBLE);
							}
						}
					}
				} else if (layout.equals("right")) {
					IFileMessage fileMessage = (IFileMessage) message;
					boolean isPlaying = isPlaying();
					if (fileMessage.getDownloadState() == YWMessageType.DownloadState.init) {
						holder.rightProgress.setVisibility(View.VISIBLE);
						pendingDownloads.add(fileMessage);

					} else if (fileMessage.getDownloadState() == YWMessageType.DownloadState.fail) {
						holder.rightFail.setVisibility(View.VISIBLE);
					} else {
						if (!isPlaying) {
							holder.rightNotPlaying.setVisibility(View.VISIBLE);
						} else {
							if (isPlaying && position != getPosition()) {
								holder.rightNotPlaying.setVisibility(View.VISIBLE);
							}
						}
					}
				} else if (layout.equals("left")) {
					IFileMessage fileMessage = (IFileMessage) message;
					boolean isPlaying = isPlaying();
					if (fileMessage.getDownloadState() == YWMessageType.DownloadState.init) {
						holder.leftProgress.setVisibility(View.VISIBLE);
						pendingDownloads.add(fileMessage);

					} else if (fileMessage.getDownloadState() == YWMessageType.DownloadState.fail) {
						holder.leftFail.setVisibility(View.VISIBLE);
					} else {
						if (!isPlaying) {
							holder.leftNotPlaying.setVisibility(View.VISIBLE);
						} else {
							if (isPlaying && position != getPosition()) {
								holder.leftNotPlaying.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				// The source label is shown only when the template carries a non-empty from text.
				String from = msg.getFrom();
				if (!TextUtils.isEmpty(from)) {
					holder.fromText.setText(from);
					holder.fromText.setVisibility(View.VISIBLE);
				}else{
					holder.fromText.setVisibility(View.GONE);
				}
			}
		}
		return result;
	}
	

	/**
	 * layout 该消息的布局方式，为side时根据loginId和authorId是否一致显示在右侧或者左侧，否则居中显示
	 */
	protected void layoutItem(ContactHeadLoader headLoader,ViewHolder holder, AudioTemplateMsg msg, String loginId,
			String layout,final String authorId, final YWMessage message) {
		// Only the exact text "side", ignoring case, gives a left or right bubble with a head
		// image; any other value, null included, draws the full-width centred variant.
		boolean isSendSide = false;
		if (!TextUtils.isEmpty(layout)&&layout.equalsIgnoreCase("side"))
			isSendSide = true;
		
		// All variant containers, heads, the name and the send indicators are hidden first so that
		// a recycled row keeps nothing from its previous message.
		holder.sendState.setVisibility(View.GONE);
		holder.sendStateProgress.setVisibility(View.GONE);
		holder.centerLayout.setVisibility(View.GONE);
		holder.rightLayout.setVisibility(View.GONE);
		holder.leftLayout.setVisibility(View.GONE);
		holder.leftHead.setVisibility(View.GONE);
		holder.rightHead.setVisibility(View.GONE);
		holder.leftName.setVisibility(View.GONE);
		// The mask keeps the low 32 bits as a non-negative long, so a value stored as a negative
		// 32-bit int is shown as a large positive count of seconds.
		long playTime = msg.getPlayTime() & 0xFFFFFFFFL;
		String showStr =playTime + "\"";
		//控制语音button宽度
		long showTime = playTime;
		// The label shows the real duration, but the bubble width stops growing at 60 seconds.
		if (showTime > 60) {
			showTime = 60;
		}
		// The bubble is 30 dp high and grows linearly with duration; adding 0.5 before the int
		// cast rounds to the nearest pixel. With density 2 and 10 seconds, width = (10 * 1.6949 +
		// 54) * 2 + 0.5 = 142.4, cast to 142 px, and height = 60.5, cast to 60 px.
		int height = (int) (30 * density + 0.5);
		int width = (int) ((showTime * 1.694915254237288 + 54) * density + 0.5);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
				height);
		// The login user's own side messages sit right of the content with the right head image;
		// other users' side messages sit left with the left head image and the author name.
		if (TextUtils.equals(loginId, authorId)) {
			
			if(isSendSide){
				
				holder.rightTime.setText(showStr);
				headLoader.setHeadView(holder.rightHead,authorId,message.getAuthorAppkey(),true);
				holder.rightHead.setVisibility(View.VISIBLE);
				holder.rightHead.setTag(ImApplication.getResourceId("id","head"),authorId);
				
				holder.rightLayout.setVisibility(View.VISIBLE);
				holder.rightLayout.setLayoutParams(params);
				// The cast assumes contentLayout's parent is a RelativeLayout, since the side
				// variants add a rule placing it beside the head image.
				android.widget.RelativeLayout.LayoutParams contentParams = (android.widget.RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
				contentParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				contentParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				contentParams.addRule(RelativeLayout.LEFT_OF, ImApplication.getResourceId("id","right_head"));
				holder.contentLayout.setLayoutParams(contentParams);
				holder.contentLayout.setBackgroundResource(ImApplication.getResourceId("drawable","aliwx_comment_r"));
				// The resend control is visible only while the message is in the init send state,
				// and its tag holds the message for resendListener; while sending, a progress
				// indicator is shown instead.
				if (message.getHasSend() == YWMessageType.SendState.init) {
					holder.sendState.setVisibility(View.VISIBLE);
					holder.sendState.setTag(message);
				}else if (message.getHasSend()== YWMessageType.SendState.sending) {
					holder.sendStateProgress.setVisibility(View.VISIBLE);
				}
			}else{
				
				holder.rightHead.setVisibility(View.GONE);
				holder.centerLayout.setVisibility(View.VISIBLE);
				holder.centerTime.setText(showStr);
				// The centred variant stretches the content to the full row width and uses the
				// centred background.
				ViewGroup.LayoutParams contentParams = holder.contentLayout.getLayoutParams();
				contentParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				contentParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				holder.contentLayout.setLayoutParams(contentParams);
				holder.contentLayout.setBackgroundResource(ImApplication.getResourceId("drawable","aliwx_center_audio_backgroud_from"));
			}
			
		} else {
			
			if(isSendSide){
				// 展示居左
				holder.leftTime.setText(showStr);
				holder.leftTime.setVisibility(View.VISIBLE);
				holder.leftHead.setTag(ImApplication.getResourceId("id","head"),authorId);
				headLoader.setHeadView(holder.leftHead,authorId,message.getAuthorAppkey(),false);
				holder.leftHead.setVisibility(View.VISIBLE);
				holder.leftLayout.setVisibility(View.VISIBLE);
				holder.leftLayout.setLayoutParams(params);
				android.widget.RelativeLayout.LayoutParams contentParams = (android.widget.RelativeLayout.LayoutParams)holder.contentLayout.getLayoutParams();
				contentParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				contentParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				contentParams.addRule(RelativeLayout.RIGHT_OF, ImApplication.getResourceId("id","left_head"));
				holder.contentLayout.setLayoutParams(contentParams);
				holder.contentLayout.setBackgroundResource(ImApplication.getResourceId("drawable","aliwx_comment_l"));
				bindAuthorName(holder.leftName,message);
			}else{
				holder.leftHead.setVisibility(View.GONE);
				holder.centerLayout.setVisibility(View.VISIBLE);
				holder.centerTime.setText(showStr);
				holder.centerTime.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams contentParams = holder.contentLayout.getLayoutParams();
				contentParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				contentParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				holder.contentLayout.setLayoutParams(contentParams);
				holder.contentLayout.setBackgroundResource(ImApplication.getResourceId("drawable","aliwx_center_audio_backgroud_from"));
			}
			
		}
	}

	/**
	 * 点击播放语音
	 * @param view
	 * @param position
	 */
	public void playAudio(YWMessage message,final View view, int position) {
		if (((IFileMessage) message).getDownloadState() == YWMessageType.DownloadState.success) {	
			if (audioPlayer == null) {
				audioPlayer = new AudioPlayer();
				audioPlayer.setOnCompletionListener(this);
			}
			// Only Message instances go on; the read state is saved to the store and the unread
			// icon in the tapped view is hidden before playback.
			if(message instanceof Message){
				//更新未读状态
				if(((Message)message).getHasRead()!=YWMessageType.ReadState.read){
					((Message)message).setHasRead(YWMessageType.ReadState.read);
					DataStore.updateMessage(IMChannel.getApplication(),
							Constract.Messages.CONTENT_URI, WXAPI.getInstance().getLoginUserId(), "messageId=? and sendId=? and conversationId=?",
									new String[] { String.valueOf(((Message)message).getMsgId()), ((Message)message).getAuthorUserId(),((Message)message).getConversationId() }, (Message)message);
					ImageView unreadImg = (ImageView)view.findViewById(ImApplication.getResourceId("id","audio_unread"));
					if(unreadImg!=null){
						unreadImg.setVisibility(View.GONE);
					}
				}
				
				String layout = "center";
				BaseTemplateMsg msg = null;
				if (message instanceof TemplateMessage) {
					TemplateMessage templateMessage = (TemplateMessage)message;
					msg = templateMessage.getTemplateMsg();
					layout = templateMessage.getLayout();
				}
				// Layout is resolved by the same rule as bindItem so that the flipper and icon
				// found below belong to the variant that is visible.
				if(msg instanceof AudioTemplateMsg) {
					if(!"center".equals(layout)) {
						if(TextUtils.equals(loginUserId, message.getAuthorUserId())){
							layout = "right";
						}else {
							layout = "left";
						}
					}
					// Stored before playback starts, so a later bindItem hides the not-playing
					// icon on this row.
					this.position = position;
					AudioTemplateMsg audioTemplateMsg = (AudioTemplateMsg)msg;
					String audioPath = audioTemplateMsg.getAudioUrl();
					// A URL outside IMConstants.rootPath is mapped to a file under that root named
					// by UrlUtils.toFileName; a path already under the root is used as is.
					if(!TextUtils.isEmpty(audioPath) && !audioPath.startsWith(IMConstants.rootPath)) {
						String fileName = UrlUtils.toFileName(audioPath);
						audioPath = IMConstants.rootPath + File.separator + fileName;
					}
					ViewFlipper currentFlipper = null;
					ImageView currentNotPlayingIcon = null;
					if ("right".equals(layout)) {
						currentFlipper = (ViewFlipper) view
								.findViewById(ImApplication.getResourceId("id","right_audio"));
						currentNotPlayingIcon = (ImageView) view
								.findViewById(ImApplication.getResourceId("id","right_audio_notplaying"));
					} else if ("left".equals(layout)) {
						currentFlipper = (ViewFlipper) view
								.findViewById(ImApplication.getResourceId("id","left_audio"));
						currentNotPlayingIcon = (ImageView) view
								.findViewById(ImApplication.getResourceId("id","left_audio_notplaying"));
					} else if ("center".equals(layout)) {
						currentFlipper = (ViewFlipper) view
								.findViewById(ImApplication.getResourceId("id","center_audio"));
						currentNotPlayingIcon = (ImageView) view
								.findViewById(ImApplication.getResourceId("id","center_audio_notplaying"));
					}
					// 如果当前正在播放语音
					if (audioPlayer.isPlaying()) {
						// 上一个ViewFlipper表示之前正在转动的ViewFlipper
						if (flipper != null) {
							// The previous row is reset to its first frame, hidden, given back its
							// not-playing icon, and the current audio is stopped.
							flipper.stopFlipping();
							flipper.setDisplayedChild(0);
							flipper.setVisibility(View.GONE);
							if (notPlayingIcon != null) {
								notPlayingIcon.setVisibility(View.VISIBLE);
							}
							audioPlayer.stop();
						}
						// A different flipper means a different row was tapped, so the new row
						// starts animating and playing. setCompleted(false) is called before play
						// so onCompletion sees a playback in progress.
						if (currentFlipper != flipper) {
							flipper = currentFlipper;
							flipper.setVisibility(View.VISIBLE);
							flipper.startFlipping();
							if (currentNotPlayingIcon != notPlayingIcon) {
								notPlayingIcon = currentNotPlayingIcon;
								notPlayingIcon.setVisibility(View.GONE);
							}
							setCompleted(false);
							audioPlayer.play(audioPath);
						}
					} else {
						// Nothing is playing, so this row becomes the current one and starts at
						// once.
						flipper = currentFlipper;
						notPlayingIcon = currentNotPlayingIcon;
						flipper.setVisibility(View.VISIBLE);
						notPlayingIcon.setVisibility(View.GONE);
						flipper.startFlipping();
						setCompleted(false);
						audioPlayer.play(audioPath);
					}
				}
			}
		}
	}

	/**
	 * Synchronized so that reads and writes of the flag from different threads see the latest
	 * value.
	 */
	private synchronized boolean isCompleted() {
		return completed;
	}

	private synchronized void setCompleted(boolean completed) {
		this.completed = completed;
	}
	/**
	 * 停止当前语音
	 */
	public void stopPlaying() {
		if (audioPlayer != null && audioPlayer.isPlaying()) {
			audioPlayer.stop();
			

			this.position = -1;
		}
		if (flipper != null) {
			flipper.stopFlipping();
			flipper.setDisplayedChild(0);
			flipper.setVisibility(View.GONE);
			if (notPlayingIcon != null) {
				notPlayingIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		if (flipper != null) {
			flipper.setVisibility(View.GONE);
		}
		if (notPlayingIcon != null) {
			notPlayingIcon.setVisibility(View.VISIBLE);
		}
		this.position = -1;
		if (!isCompleted()) {
			if (flipper != null) {
				if (flipper.isFlipping()) {
					flipper.stopFlipping();
					flipper.setDisplayedChild(0);
					// The tone player is created at most once, and only while a context is set; if
					// creation yields null, no tone is played.
					if (this.mediaPlayer == null) {
						if (context != null) {
							this.mediaPlayer = MediaPlayer.create(context, ImApplication.getResourceId("raw","play_completed"));
						}
					}
					if (this.mediaPlayer != null) {
						this.mediaPlayer.setLooping(false);
						this.mediaPlayer.start();
					}
				}
			}
		}
		// Marked done in every case, so a repeat callback for the same playback cannot play the
		// tone twice.
		setCompleted(true);
	}

	@Override
	public void onClick(View v) {
		// Reacts only to the content area registered in bindItem; the position tag must be an
		// Integer within the list bounds before playback is attempted.
		if (v.getId() == ImApplication.getResourceId("id","content_layout")) {
			Logger.d("test",v.getId()+"");
		Object positionObj = v.getTag(ImApplication.getResourceId("id","pubplat_list_position"));
		if (positionObj != null && positionObj instanceof Integer) {
			int position = ((Integer) positionObj).intValue();
				if (messages != null && position>=0 && position < messages.size()) {
					YWMessage message = messages.get(position);
					playAudio(message, v,position);
				}
			}
		}
	}
	
	/**
	 * Returns false until the first playback creates the player.
	 */
	public boolean isPlaying() {
		return audioPlayer != null?audioPlayer.isPlaying():false;
	}

	/**
	 * Queued messages are passed to CollectionUtil.limitSize with 10 before starting downloads,
	 * and the set is cleared afterwards so each message is requested once per bind pass. A URL
	 * that AudioDownloadTask reports as already downloading is skipped.
	 */
	public void downloadPendingAudio(){
		if(pendingDownloads.size()>0){
			CollectionUtil.limitSize(pendingDownloads, 10);
			for(IFileMessage message:pendingDownloads){
				BaseTemplateMsg msg = null;
				try {
					if(message instanceof TemplateMessage) {
						msg = ((TemplateMessage)message).getTemplateMsg();
					}
					if(msg instanceof AudioTemplateMsg) {
						AudioTemplateMsg audioMsg = (AudioTemplateMsg)msg;
						String audioPath = audioMsg.getAudioUrl();
						Logger.d("AudioViewManagerLOAD_URL ", audioPath);
						if(message != null && !TextUtils.isEmpty(audioPath) && !AudioDownloadTask.isDownloading(audioPath)){
							new AudioDownloadTask(adapter,(Message)message).execute(audioPath);
						}
					}
				}catch(RejectedExecutionException e){
					Logger.w("AudioViewManager", e);
				}
				
			}
			pendingDownloads.clear();
		}
	}
	public int getPosition(){
		return this.position;
	}
	/**
	 * Caches the views of one row so that binding needs no further lookups; sendState and
	 * sendStateProgress belong to the login user's side bubble.
	 */
	private class ViewHolder {
		protected ImageView leftHead;
		protected ImageView rightHead;
		private TextView rightTime;
		private ProgressBar rightProgress;
		private ImageView rightFail;
		private ImageView rightNotPlaying;
		private ViewFlipper rightFlipper;
		private View rightLayout;
		private TextView leftTime;
		private ProgressBar leftProgress;
		private ImageView leftFail;
		private ImageView leftNotPlaying;
		private ViewFlipper leftFlipper;
		private View leftLayout;
		private TextView centerTime;
		private ProgressBar centerProgress;
		private ImageView centerFail;
		private ImageView centerNotPlaying;
		private ViewFlipper centerFlipper;
		private View centerLayout;
		public View sendState;
		public View sendStateProgress;
		
		protected TextView showTime;
		protected ImageView line;
		protected TextView leftName;
		private View contentLayout;
		private TextView fromText;
	}

}
