/*
 * Renders chat list rows for template messages whose template id is 20003, which carry a JSON body
 * with the display text and an optional sender label. createView inflates the row layout once and
 * caches its child views in a TextViewHolder stored as the view's tag. bindView later reads that
 * holder back and fills the text through parseText. It then passes the parsed sender label on to
 * the base adapter's bindTemplateMessage and bindTime. The click, long-click and send-state
 * listeners come from the caller and are only attached here, never invoked.
 */
package com.alibaba.mobileim.kit.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.ImApplication;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.contact.ContactHeadLoader;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateTextViewManager extends BaseMessageAdapter {

	/**
	 * Attached in bindView to the message text and its layout, both of which carry the row
	 * position as their tag.
	 */
	private View.OnLongClickListener longClickListener;
	/**
	 * Set in createView on the left and right head images, not on the message text.
	 */
	private View.OnClickListener contentClickListener;
	private View.OnClickListener stateClickListener;

	public TemplateTextViewManager(Context context, List<YWMessage> dataSource,
			View.OnLongClickListener longClickListener,
			View.OnClickListener contentClickListener,
			View.OnClickListener stateClickListener) {
		super(context, dataSource);
		this.longClickListener = longClickListener;
		this.contentClickListener = contentClickListener;
		this.stateClickListener = stateClickListener;
	}

	@Override
	public View createView() {
		// The layout and every child id are looked up by resource name at runtime through
		// ImApplication.getIdByName.
		TextViewHolder holder = new TextViewHolder();
		View view = View.inflate(context, ImApplication.getIdByName("layout",
				"aliwx_template_text_item"), null);
		holder.contentLayout = view.findViewById(ImApplication.getIdByName("id", "content_layout"));
		holder.contentText = (TextView) view.findViewById(ImApplication.getIdByName("id",
				"content"));
		holder.timeView = (TextView) view.findViewById(ImApplication
				.getIdByName("id", "show_time"));
		holder.lineView = (ImageView) view.findViewById(ImApplication
				.getIdByName("id", "line"));
		holder.leftHead = (WXNetworkImageView) view.findViewById(ImApplication
				.getIdByName("id", "left_head"));
		holder.rightHead = (WXNetworkImageView) view.findViewById(ImApplication
				.getIdByName("id", "right_head"));
		holder.sendStateView = view.findViewById(ImApplication.getIdByName("id", "send_state"));
		holder.sendProgressView = view.findViewById(ImApplication.getIdByName("id", "send_state_progress"));
		holder.leftFrom = (TextView) view.findViewById(ImApplication
				.getIdByName("id", "left_from"));
		holder.leftName = (TextView) view.findViewById(ImApplication
				.getIdByName("id", "left_name"));
		holder.rightFrom = (TextView) view.findViewById(ImApplication.getIdByName("id", "right_from"));
		// Listeners are attached once per inflated view; a null listener leaves the heads without
		// one from this class.
		if (contentClickListener != null){
			holder.leftHead.setOnClickListener(contentClickListener);
			holder.rightHead.setOnClickListener(contentClickListener);
		}
		if (stateClickListener != null) {
			holder.sendStateView.setOnClickListener(stateClickListener);
		}
		// bindView casts this tag back to a TextViewHolder, so any view passed to bindView must
		// come from createView.
		view.setTag(holder);
		return view;
	}
	public boolean bindView(View view, int position, int count,
			ContactHeadLoader contactHeadLoader) {
		TextViewHolder holder = (TextViewHolder) view.getTag();
		// Time and divider are hidden first so a recycled view does not keep them from an earlier
		// row; they are handed to bindTime only when a head loader is given.
		holder.timeView.setVisibility(View.GONE);
		holder.lineView.setVisibility(View.GONE);
		if (messages != null && position < messages.size() && holder != null) {
			YWMessage message = messages.get(position);
			if (message != null) {
				if (message instanceof TemplateMessage) {
					holder.contentText.setOnLongClickListener(longClickListener);
					// The position is stored as an Integer tag so the shared long-click listener
					// can tell which message was pressed.
					holder.contentText.setTag(Integer.valueOf(position));
					holder.contentLayout.setOnLongClickListener(longClickListener);
					holder.contentLayout.setTag(Integer.valueOf(position));
					TemplateMessage templateMessage = (TemplateMessage) message;
					String currAccount = WXAPI.getInstance().getLoginUserId();
					// Yields the JSON "from" label or null; the result goes unchanged to
					// bindTemplateMessage.
					String from = parseText(String.valueOf(templateMessage.getTmp()),
							holder, templateMessage.getTmpid());
					// Without a head loader, bindTemplateMessage and bindTime are skipped and only
					// the text is updated.
					if (contactHeadLoader != null) {
						bindTemplateMessage(contactHeadLoader, holder, templateMessage,
								currAccount, from);
						bindTime(position, holder.timeView, holder.lineView);
					}
				}
			}
		}
		// Returns true whatever the message or position.
		return true;
	}

	/**
	 * Shows the JSON "text" field in contentText and returns a non-empty "from" field. Any other
	 * template id, a null text, a missing or empty "from", or malformed JSON yields null, and
	 * malformed JSON is also logged. Example: id 20003 with {"text":"Hi","from":"shop"} shows Hi
	 * and returns shop.
	 */
	private String parseText(String text, TextViewHolder holder, int templateId) {
		// 20003: text template message
		if (templateId == 20003 && text != null) {
			try {
				JSONObject object = new JSONObject(text);
				if (object != null) {
					if (object.has("text")) {
						String displayText = object.getString("text");
						holder.contentText.setText(displayText);
						holder.contentText.setVisibility(View.VISIBLE);
					}
					if (object.has("from")) {
						String from = object.getString("from");
						if (!TextUtils.isEmpty(from)) {
							return from;
						}
					}
				}

			} catch (JSONException e) {
				Logger.e("TextHtmlViewManager", e.getMessage(), e);
			}
		}
		return null;
	}

	/**
	 * Adds the message text view to the fields of the base holder.
	 */
	static class TextViewHolder extends BaseMessageAdapter.ViewHolder {
		TextView contentText;
	}
}
