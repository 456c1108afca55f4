/*
 * Renders chat rows for template messages whose body is shown in an embedded hybrid web view.
 * Template 20001 loads a URL and 20002 renders inline HTML, and both read that content from the
 * "text" field of the message's JSON. createView inflates the row and caches its views in a
 * WebViewHolder tag. bindView fills the holder through setWebContent and passes the JSON "from"
 * label to the base adapter's bindTemplateMessage and bindTime. A loading view is stored on the
 * web view under a keyed tag so the inner HybridClient can hide it when the page finishes, and
 * link clicks and H5 page requests are handed to the AspectChattingFragment.
 */
package com.alibaba.mobileim.kit.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.ImApplication;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.extra.xblink.webview.HybridWebViewClient;
import com.alibaba.mobileim.extra.xblink.webview.XBHybridWebView;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.contact.ContactHeadLoader;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateWebViewManager extends BaseMessageAdapter{

	private View.OnLongClickListener longClickListener;
	private View.OnClickListener clickListener;
	private View.OnClickListener stateClickListener;
	private final int maxLines = 80;
	private final int minCount = 1;
	private final int defaultFlag = 0;
	/**
	 * Separate reference to the context, used by createView and by each HybridClient built in
	 * setWebContent.
	 */
	private Context context;
	/**
	 * Receives page-open requests, login checks and clicked URLs coming from each row's web view.
	 */
	private AspectChattingFragment chattingFragment;

	public TemplateWebViewManager(AspectChattingFragment chattingFragment, Context context, List<YWMessage> dataSource,
			View.OnLongClickListener longClickListener, View.OnClickListener clickListener,
			View.OnClickListener stateClickListener) {
		super(context, dataSource);
		this.context = context;
		this.chattingFragment = chattingFragment;
		this.longClickListener = longClickListener;
		this.clickListener = clickListener;
		this.stateClickListener = stateClickListener;
	}

	@Override
	public View createView() {
		WebViewHolder holder = new WebViewHolder();
		View view = View.inflate(context, ImApplication.getIdByName("layout",
				"aliwx_template_webview_item"), null);
		holder.contentLayout = view.findViewById(ImApplication.getIdByName("id", "content_layout"));
		holder.webView = (XBHybridWebView) view.findViewById(ImApplication.getIdByName("id",
				"webview"));
		holder.timeView = (TextView) view.findViewById(ImApplication.getIdByName("id", "show_time"));
		holder.lineView = (ImageView) view.findViewById(ImApplication.getIdByName("id", "line"));
		holder.leftHead = (WXNetworkImageView) view
				.findViewById(ImApplication.getIdByName("id", "left_head"));
		holder.rightHead = (WXNetworkImageView) view.findViewById(ImApplication.getIdByName("id",
				"right_head"));
		holder.sendStateView = view.findViewById(ImApplication.getIdByName("id", "send_state"));
		holder.sendProgressView = view.findViewById(ImApplication.getIdByName("id", "send_state_progress"));
		holder.leftFrom = (TextView) view.findViewById(ImApplication.getIdByName("id", "left_from"));
		holder.rightFrom = (TextView) view.findViewById(ImApplication.getIdByName("id", "right_from"));
		holder.leftName = (TextView) view.findViewById(ImApplication.getIdByName("id", "left_name"));
		// Loading indicator that setWebContent shows and HybridClient.onPageFinished hides.
		holder.loadingView = view.findViewById(ImApplication.getIdByName("id",
				"plugin_msg_loading"));
		if (clickListener != null){
			holder.leftHead.setOnClickListener(clickListener);
			holder.rightHead.setOnClickListener(clickListener);
		}
		if (stateClickListener != null) {
			holder.sendStateView.setOnClickListener(stateClickListener);
		}

		// bindView casts this tag back to a WebViewHolder, so any view passed to bindView must
		// come from createView.
		view.setTag(holder);
		return view;
	}


	public boolean bindView(View view, int position,
			ContactHeadLoader contactHeadLoader) {
		WebViewHolder holder = (WebViewHolder) view.getTag();
		// Hidden first so a recycled row does not keep them; they are handed to bindTime only when
		// a head loader is given.
		holder.timeView.setVisibility(View.GONE);
		holder.lineView.setVisibility(View.GONE);
		if (messages != null && position < messages.size() && holder != null) {
			YWMessage message = messages.get(position);
			if (message != null) {
				if (message instanceof TemplateMessage) {
					holder.contentLayout.setOnLongClickListener(longClickListener);
					holder.contentLayout.setTag(Integer.valueOf(position));
					holder.webView.setOnLongClickListener(longClickListener);
					// The default tag holds the position for the long-click listener, while the
					// loading view sits under a separate keyed tag, so the two do not overwrite
					// each other.
					holder.webView.setTag(Integer.valueOf(position));
					TemplateMessage templateMessage = (TemplateMessage) message;
					String from = setWebContent(holder,
							String.valueOf(templateMessage.getTmp()),
							templateMessage.getTmpid());
					// Without a head loader, bindTemplateMessage and bindTime are skipped and only
					// the web content is bound.
					if (contactHeadLoader != null) {
						String currAccount = WXAPI.getInstance().getLoginUserId();
						bindTemplateMessage(contactHeadLoader, holder,
                                templateMessage, currAccount, from);
						bindTime(position, holder.timeView, holder.lineView);
					}
				}
			}
		}
		// Returns true whatever the message or position.
		return true;
	}

	/**
	 * Replaces the web view's client and H5 callback on every bind, then loads content by template
	 * id. Returns a non-empty JSON "from" value, or null for other ids, a null text, malformed
	 * JSON (logged), or a missing or empty "from".
	 */
	private String setWebContent(WebViewHolder holder, String text, int templateId) {

		// Shown before any content is chosen; only HybridClient.onPageFinished hides it again.
		holder.loadingView.setVisibility(View.VISIBLE);
		holder.webView.setWebViewClient(new HybridClient(context));
		// Forwards H5 page opens and login checks from the web view to the chatting fragment given
		// to the constructor.
		holder.webView.setOpenH5PageCallback(new XBHybridWebView.OpenH5PageCallback(){

			@Override
			public void openH5Page(Context context, String pageURL,
					boolean backBtnShow) {
				chattingFragment.openH5Page(pageURL, backBtnShow);
			}

			@Override
			public boolean needLogin(Context context, WebView webView) {
				return chattingFragment.needLogin(webView);
			}

		});
		// HybridClient only receives the WebView, so this keyed tag is how it finds the loading
		// view of the same row.
		holder.webView.setTag(ImApplication.getIdByName("id",
				"pubplat_list_position"), holder.loadingView);
		// 20001: template carries a URL, 20002: template carries HTML
		if (templateId == 20001) {
			if (text != null) {
				try {
					JSONObject object = new JSONObject(text);

					if (object != null) {
						if (object.has("text")) {
							String url = object.getString("text");
							// The URL loads asynchronously; the web view is made visible at once
							// and the loading view stays up until onPageFinished.
							holder.webView.loadUrl(url);
							holder.webView.setVisibility(View.VISIBLE);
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
		} else if (templateId == 20002) {
			if (text != null) {
				try {
					JSONObject object = new JSONObject(text);

					if (object != null) {
						if (object.has("text")) {
							String html = object.getString("text");
							// A null base URL with text/html and utf-8 renders the string as a
							// standalone page; unlike the URL case, visibility is left as the
							// layout set it.
							holder.webView.loadDataWithBaseURL(null, html, "text/html",
									"utf-8", null);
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
		}
		return null;
	}

	/**
	 * Adds the web view and its loading indicator to the fields of the base holder.
	 */
	static class WebViewHolder extends BaseMessageAdapter.ViewHolder {
		XBHybridWebView webView;
		View loadingView;
	}

    /**
     * Web view client that sends link navigation to the chatting fragment and hides the row's
     * loading view when a page finishes.
     */
    private class HybridClient extends HybridWebViewClient
    {

        public HybridClient(Context context){
            super(context);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url)
        {
    		// The URL is passed to the fragment as clicked template content, and returning true
    		// stops the web view from navigating to it itself.
    		chattingFragment.clickTemplateContent(chattingFragment, url, true);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            // Reads the loading view stored by setWebContent under the keyed tag and hides it.
            View progressView = (View)view.getTag(ImApplication.getIdByName("id", "pubplat_list_position"));
            progressView.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {

        }
    }
}
