/*
 * Renders chat rows whose message carries a flex-grid template (tmpid 20014) as a tree of Android
 * views built at bind time. createView inflates a row and caches its subviews in a ViewHolder.
 * bindView clears the row's content layout, then addBoxView builds the root box and addChildViews
 * recurses through nested boxes, labels, buttons, lines and images. Sizes and offsets are counted
 * in grid units of unitWidth dp, a twelfth of the usable width. Click actions are flattened from
 * each box and its children, stored as view tags, and run through ActionExecutor on tap;
 * updateMessageState then sets avatars and send state.
 */
package com.alibaba.mobileim.kit.template;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.volley.RequestQueue;
import com.alibaba.android.volley.toolbox.ImageLoader;
import com.alibaba.android.volley.toolbox.Volley;
import com.alibaba.mobileim.ImApplication;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.extra.action.P2PConversationCallback;
import com.alibaba.mobileim.extra.action.h5WebCallback;
import com.alibaba.mobileim.fundamental.widget.EllipsizingTextView;
import com.alibaba.mobileim.fundamental.widget.StyledLine;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.Box;
import com.alibaba.mobileim.gingko.model.message.template.BoxItem;
import com.alibaba.mobileim.gingko.model.message.template.FlexGridTemplateMsg;
import com.alibaba.mobileim.gingko.plugin.action.ActionExecutor;
import com.alibaba.mobileim.gingko.plugin.action.ActionHandlerRegistry;
import com.alibaba.mobileim.gingko.plugin.action.IActionCallback;
import com.alibaba.mobileim.kit.contact.ContactHeadLoader;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.DiskImageCache;
import com.alibaba.mobileim.utility.IMConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseMessageAdapter, which supplies the context, the messages list, bindTime and the
 * dip2px and px2dip conversions used throughout this class.
 */
public class TemplateMessageAdapter extends BaseMessageAdapter{
	/**
	 * Attached to the content layout and to every generated view; each view that gets it also
	 * carries the row position as its plain tag.
	 */
	private View.OnLongClickListener longClickListener;
    /**
     * Set once per inflated row on both avatar views in createView, not on each bind.
     */
    private View.OnClickListener avatarClickListener;
    /**
     * Set on the send-state view, which updateMessageState tags with the message while it is still
     * in the init state.
     */
    private View.OnClickListener sendStateClickListener;

	/**
	 * Width of one grid column in dp; every span, location and grid-scaled padding of the template
	 * is multiplied by it.
	 */
	private float unitWidth;    
    /**
     * Static, so one request queue serves all adapter instances in the process.
     */
    private static RequestQueue queue;
    private ImageLoader imageLoader;
    /**
     * Screen width in pixels, read once at construction.
     */
    private int screenWidth;
    /**
     * The same width in dp as returned by px2dip; unitWidth is derived from it.
     */
    private int contentWidth;
    
	/**
	 * Stores the listeners, registers action handlers, prepares image loading and fixes the grid
	 * unit from the screen width at this moment.
	 */
	public TemplateMessageAdapter(Context context, List<YWMessage> messages,
			View.OnLongClickListener longClickListener,View.OnClickListener avatarClickListener,
                                  View.OnClickListener sendStateClickListener) {
        super(context,messages);	
        this.longClickListener = longClickListener;
        this.avatarClickListener = avatarClickListener;
        this.sendStateClickListener = sendStateClickListener;

	    // Handlers for the p2pconversation and h5 action keys go into the global
	    // ActionHandlerRegistry on every construction, except when the channel app id is 2.
	    if(IMChannel.getAppId() != 2){
	      ActionHandlerRegistry.getInstance().register("p2pconversation",new P2PConversationCallback());
	      ActionHandlerRegistry.getInstance().register("h5", new h5WebCallback());	    		  
	    }
        // All adapters share one Volley queue, made once, so each new chat screen starts no
        // further dispatcher threads. Images are backed by a disk cache under the IM root path.
        if (queue == null) {
            queue = Volley.newRequestQueue(ImApplication.getApplicationContext());
        }
        // Each adapter gets its own ImageLoader, but it sits on the shared queue and on the disk
        // cache instance returned for the IM root path.
        DiskImageCache diskcache = DiskImageCache.getInstance(context, IMConstants.rootPath);
        imageLoader = new ImageLoader(queue, diskcache);	
        // With a delay of 0, Volley's ImageLoader hands each finished image to its view at once
        // instead of waiting to batch responses.
        imageLoader.setBatchedResponseDelay(0);
        
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;        
        // Example: if px2dip gives 360 dp, unitWidth below is (360 - 24) / 12 = 28 dp; 24 dp of
        // the width stays outside the twelve columns.
        contentWidth=px2dip(this.context, screenWidth);
        // width of one of the 12 grid columns, in dp
        unitWidth =  (contentWidth-24) / 12f;     
	}

	/**
	 * Inflates one row layout and looks up its subviews once, so bindView can reuse them through
	 * the ViewHolder stored as the view's tag. Listeners that do not depend on the message are
	 * attached here rather than on every bind.
	 */
	@Override
	public View createView() {
		View view = View.inflate(context, ImApplication.getResourceId("layout", "aliwx_template_flex_grid_item"), null);
        ViewHolder holder = new ViewHolder();

        holder.timeText = (TextView) view.findViewById(ImApplication.getResourceId("id", "show_time"));
        holder.divider = (ImageView)view.findViewById(ImApplication.getResourceId("id", "line"));

        holder.leftHead = (WXNetworkImageView) view.findViewById(ImApplication.getResourceId("id", "left_head"));
        holder.rightHead = (WXNetworkImageView) view.findViewById(ImApplication.getResourceId("id", "right_head"));
        // Without a listener, nothing is attached to the avatars here.
        if(avatarClickListener != null){
        	holder.leftHead.setOnClickListener(avatarClickListener);
        	holder.rightHead.setOnClickListener(avatarClickListener);
        }
        holder.contentLayout = (RelativeLayout) view.findViewById(ImApplication.getResourceId("id", "content_layout"));

        // Both send views are kept as plain Views; updateMessageState only toggles their
        // visibility and tags send_state.
        holder.sendState = view.findViewById(ImApplication.getResourceId("id", "send_state"));
        holder.sendProgress = view.findViewById(ImApplication.getResourceId("id", "send_state_progress"));
        if(sendStateClickListener != null)
        	holder.sendState.setOnClickListener(sendStateClickListener);

        holder.fromText = (TextView) view.findViewById(
                ImApplication.getResourceId("id", "left_from"));
        holder.nameText = (TextView) view.findViewById(
                ImApplication.getResourceId("id", "left_name"));        
        // bindView reads this holder back with getTag and casts it, so the root view's plain tag
        // must stay the ViewHolder.
        view.setTag(holder);
		return view;
	}

	/**
	 * Fills a recycled row for the message at position. It always returns true, also when position
	 * lies outside the message list, where only time and divider are hidden.
	 */
	public boolean bindView(View itemView, int position,
			ContactHeadLoader contactHeadLoader) {
		ViewHolder holder = (ViewHolder)itemView.getTag();
        // Time and divider start hidden on every bind; bindTime may show them again further down.
        holder.timeText.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
        if(messages ==null || position >= messages.size())
            return true;
        YWMessage message = messages.get(position);
    	// Messages that are not TemplateMessage keep tmpId 0 and a null baseMsg, so they get an
    	// empty content area and no avatar or state update.
    	int tmpId = 0;
        BaseTemplateMsg baseMsg = null;
        if(message instanceof TemplateMessage) {
        	TemplateMessage msg = (TemplateMessage) message;
        	baseMsg = msg.getTemplateMsg();
        	tmpId = msg.getTmpid();        	
  		}
        holder.contentLayout.setVisibility(View.VISIBLE);
        // The position is kept under the pubplat_list_position key, separate from the plain tag
        // used for long clicks.
        holder.contentLayout.setTag(ImApplication.getResourceId("id", "pubplat_list_position"), position);
        // A recycled row still holds the previous message's view tree, so it is cleared before
        // anything new is added.
        holder.contentLayout.removeAllViews();
        
        // Only template id 20014 with a FlexGridTemplateMsg payload is drawn; any other template
        // leaves the content layout empty but visible.
        if (tmpId  == 20014 && baseMsg instanceof FlexGridTemplateMsg) {
        	FlexGridTemplateMsg msg = (FlexGridTemplateMsg) baseMsg;
              holder.contentLayout.setBackgroundResource(ImApplication.getResourceId("drawable", 
                        "aliwx_weitao_msg_bg"));
              // A 1 dp bottom padding keeps the generated tree off the lower edge of the bubble
              // background.
              holder.contentLayout.setPadding(0, 0, 0, dip2px(context, 1));           
              holder.contentLayout.setVisibility(View.VISIBLE);
        	// The whole bubble answers long clicks; its plain tag is overwritten with the
        	// position, alongside the keyed tag set above.
        	if(longClickListener != null) {
        		holder.contentLayout.setOnLongClickListener(longClickListener);
        		holder.contentLayout.setTag(position);
        	}
			try{
              // Any exception while building the tree is logged, for example a malformed number
              // or color in the template. The row then shows whatever views were added before the
              // failure.
              addBoxView(holder.contentLayout,msg.getView(),position);
            }catch(Exception e){
              Logger.e("TemplateMessageAdapter", e.getMessage(), e);
            } 
        }
        
        // Avatar, send state, time and source label are set only for template messages and only
        // when a contact head loader is supplied.
        if((message instanceof TemplateMessage) && contactHeadLoader != null){    		
    		// The logged-in user's id decides in updateMessageState whether the row is treated as
    		// sent by the current user.
    		String currentUserId = WXAPI.getInstance().getLoginUserId();
    		
    		updateMessageState(contactHeadLoader, holder, (TemplateMessage)message, currentUserId);
             bindTime(position, holder.timeText, holder.divider);
    		
    		// The source line shows baseMsg.getFrom() when present; an empty or missing value
    		// hides it, so a recycled row never keeps an earlier message's label.
    		String from = null;
            if(baseMsg!=null)
            from = baseMsg.getFrom();
            if(!TextUtils.isEmpty(from)){
            	holder.fromText.setText(from);
            	holder.fromText.setVisibility(View.VISIBLE);
            }else {
            	holder.fromText.setVisibility(View.GONE);
            }    
        }       
		return true;
	}
	
    /**
     * Shared by every generated view that has actions. The action list is read from a keyed tag,
     * so it never clashes with the plain tag that holds the row position.
     */
    protected View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Object tag =  view.getTag(ImApplication.getResourceId("id", "template_item_action"));
          // Views with no action list, such as a flex box whose click listener is set regardless,
          // fall through here and nothing runs.
          if(tag != null && tag instanceof List<?>){        	  
        	  List<String> actions = (List<String>)tag;
      		  // A new ActionCallback per click; of its results only an intent is acted on, by
      		  // starting that activity.
      		  ActionExecutor.execute(context, actions, new ActionCallback());
          }
        }
    };
    
	/**
	 * Builds the root box of the template and adds it to the row's content layout. Only the types
	 * fix (absolute placement in a RelativeLayout) and flex (a LinearLayout laying out children in
	 * a row or column) produce a view; any other type adds nothing. Numbers and colors are parsed
	 * from strings, so a malformed span, location or color throws and ends the build in bindView's
	 * catch.
	 */
	private void addBoxView(ViewGroup flexGridLayout,Box boxItem,int position){
	    if (boxItem.getType().equalsIgnoreCase("fix")) {
	        RelativeLayout fixedLayout = new RelativeLayout(context);
	        // parseSize always returns 0 after parsing, so these paddings drop out of the sizes
	        // and margins here; a non-numeric padding still throws.
	        float paddingtop = parseSize(boxItem.getPaddingTop());
	        float paddingleft = parseSize(boxItem.getPaddingLeft());
	        float paddingbottom = parseSize(boxItem.getPaddingDown());
	        float paddingright = parseSize(boxItem.getPaddingRight());
	        // Size is span times unitWidth minus padding. Example: xSpan 12 and ySpan 3 with
	        // unitWidth 28 give 336 by 84 dp before dip2px turns them into pixels.
	        RelativeLayout.LayoutParams fixedparams = new RelativeLayout.LayoutParams(
	                dip2px(context, unitWidth * Float.parseFloat(boxItem.getxSpan()) - paddingright - paddingleft),
	                dip2px(context, unitWidth * Float.parseFloat(boxItem.getySpan()) - paddingbottom - paddingtop)
	         );

	        // Position inside the content layout is given as margins from its top-left corner:
	        // yLocation 1 with unitWidth 28 puts the box 28 dp down.
	        fixedparams.topMargin = dip2px(context, unitWidth * Float.parseFloat(boxItem.getyLocation()) + paddingtop);
	        fixedparams.leftMargin = dip2px(context, unitWidth * Float.parseFloat(boxItem.getxLocation()) + paddingleft);
	        // The 4 dp corner radius is converted to pixels, the unit GradientDrawable expects.
	        float radius = dip2px(context,4);
	        if (!TextUtils.isEmpty(boxItem.getBgColor())) {
	            GradientDrawable gradientDrawable = new GradientDrawable();
	            gradientDrawable.setCornerRadius(radius);
	            gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
	            // Color.parseColor throws IllegalArgumentException on an unknown color string;
	            // bindView's catch logs it.
	            gradientDrawable.setColor(Color.parseColor(boxItem.getBgColor()));
	            fixedLayout.setBackgroundDrawable(gradientDrawable);
	        }
	        // The box's own actions are wrapped in a one-element array so collectActions can
	        // flatten them; the same raw array is also passed down so each child inherits them.
	        List<String> fboxActions =  collectActions(new String[][]{boxItem.getAction()});
	        if(fboxActions != null && fboxActions.size() > 0){
	            setActionTags(fixedLayout, fboxActions);
	            fixedLayout.setOnClickListener(actionClickListener);
	        }
	        if(longClickListener != null) {
	            fixedLayout.setOnLongClickListener(longClickListener);
	            // The plain tag now holds the row position; the action list set just above
	            // survives because it lives under a keyed tag.
	            fixedLayout.setTag(position);
	        }

	        if (boxItem.getChildrenItem() != null && boxItem.getChildrenItem().size() > 0) {
	            // Children of a fix box are placed absolutely, so -4 is passed for justify, align
	            // and orientation: it matches no gravity sentinel and no LinearLayout orientation,
	            // which turns off spacers and stretch handling.
	            addChildViews(fixedLayout, boxItem.getChildrenItem(), -4, -4, -4, "fix", boxItem.getAction(),position);
	        }

	        // Children are attached first, then the box joins its parent with the params computed
	        // above.
	        flexGridLayout.addView(fixedLayout, fixedparams);
	    }
	    else if(boxItem.getType().equalsIgnoreCase("flex")) {
	        LinearLayout flexLayout = new LinearLayout(context);
	        float paddingtop = parseSize(boxItem.getPaddingTop());
	        float paddingleft = parseSize(boxItem.getPaddingLeft());
	        float paddingbottom = parseSize(boxItem.getPaddingDown());
	        float paddingright = parseSize(boxItem.getPaddingRight());
	        // A missing or unknown flexDirection keeps LinearLayout's default orientation, which
	        // is horizontal.
	        if (!TextUtils.isEmpty(boxItem.getFlexDirection())
	                && boxItem.getFlexDirection().equalsIgnoreCase("row")) {
	            flexLayout.setOrientation(LinearLayout.HORIZONTAL);
	        }
	        else if (!TextUtils.isEmpty(boxItem.getFlexDirection())
	                && boxItem.getFlexDirection().equalsIgnoreCase("column")) {
	            flexLayout.setOrientation(LinearLayout.VERTICAL);
	        }            
	        RelativeLayout.LayoutParams flexparams;

	        // FIT on one axis makes that axis wrap its content. xSpan is tested first, so when
	        // both spans are FIT the height branch parses FIT as a number and throws.
	        if (boxItem.getxSpan().equalsIgnoreCase("FIT")) {
	            flexparams = new RelativeLayout.LayoutParams(
	                    LayoutParams.WRAP_CONTENT,
	                    dip2px(context, unitWidth * Float.parseFloat(boxItem.getySpan()) - paddingbottom - paddingtop)
	            );
	        }
	        else if (boxItem.getySpan().equalsIgnoreCase("FIT")) {
	            flexparams = new RelativeLayout.LayoutParams(
	                    dip2px(context, unitWidth * Float.parseFloat(boxItem.getxSpan()) - paddingright - paddingleft),
	                    LayoutParams.WRAP_CONTENT
	            );
	        }
	        else {
	            flexparams = new RelativeLayout.LayoutParams(
	                    dip2px(context, unitWidth * Float.parseFloat(boxItem.getxSpan()) - paddingright - paddingleft),
	                    dip2px(context, unitWidth * Float.parseFloat(boxItem.getySpan()) - paddingbottom - paddingtop)
	            );
	        }

	        // In the root flex box the grid location still becomes margins from the content
	        // layout's corner, as for fix.
	        flexparams.topMargin = dip2px(context, unitWidth * Float.parseFloat(boxItem.getyLocation()) + paddingtop);
	        flexparams.leftMargin = dip2px(context, unitWidth * Float.parseFloat(boxItem.getxLocation()) + paddingleft);

	        List<String> fboxActions =  collectActions(new String[][]{boxItem.getAction()});
	        if(fboxActions != null && fboxActions.size() > 0){
	            setActionTags(flexLayout, fboxActions);
	            flexLayout.setOnClickListener(actionClickListener);
	        }
	        // Set whether or not actions exist; with none, a tap reaches actionClickListener,
	        // finds no list and runs nothing.
	        flexLayout.setOnClickListener(actionClickListener);
	        if(longClickListener != null) {
	            flexLayout.setOnLongClickListener(longClickListener);
	            flexLayout.setTag(position);
	        }
	        // Orientation is read back from the view so both gravity helpers agree with the
	        // direction chosen above. Example: row with justify ct and align fe gives
	        // CENTER_HORIZONTAL | BOTTOM.
	        int gravity = justifyGravity(boxItem.getJustifyContent(), flexLayout.getOrientation());
	        int crossGravity = alignGravity(boxItem.getAlignItems(), flexLayout.getOrientation());
	        // The -2 and -1 codes cannot be OR-ed into a gravity, because the spacers do the
	        // main-axis work. So only the cross-axis gravity is applied. A -3 crossGravity is never
	        // passed to setGravity either, since stretch is applied per child.
	        if (gravity == -2 || gravity == -1) {
	            if (crossGravity != -3) {
	                flexLayout.setGravity(crossGravity );
	            }

	        } else if (crossGravity != -3) {
	            flexLayout.setGravity(gravity | crossGravity);
	        } else {
	            flexLayout.setGravity(gravity);
	        }
	        if (!TextUtils.isEmpty(boxItem.getBgColor())) {
	            GradientDrawable gradientDrawable = new GradientDrawable();
	            gradientDrawable.setCornerRadius(dip2px(context,4));
	            gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
	            gradientDrawable.setColor(Color.parseColor(boxItem.getBgColor()));
	            flexLayout.setBackgroundDrawable(gradientDrawable);
	        }
	        if (boxItem.getChildrenItem() != null && boxItem.getChildrenItem().size() > 0) {
	            // Flex children receive the raw gravity codes, including the -1, -2 and -3
	            // sentinels, so spacers and stretch are applied per child.
	            addChildViews(flexLayout, boxItem.getChildrenItem(), gravity, crossGravity, flexLayout.getOrientation(), "flex", boxItem.getAction(),position);
	        }

	        flexGridLayout.addView(flexLayout, flexparams);
	    }
	}

    /**
     * Creates one view per child box and recurses into nested fix and flex boxes. The parent's
     * kind chooses the layout params: flex parents get LinearLayout params with per-child
     * cross-axis gravity, fix parents get RelativeLayout params placed by margins. justifycontent,
     * align and orientation are the parent's codes from justifyGravity, alignGravity and
     * getOrientation, or -4 for fix parents; fboxActions are the parent's action strings, appended
     * after each child's own.
     */
    private void addChildViews(ViewGroup fatherview, ArrayList<Box> childrenItem, int justifycontent, int align, int orientation, String type, String[] fboxActions,int position) {
        for (int i = 0; i < childrenItem.size(); i++) {
        	// For space-around (-2) a weighted spacer goes before each child and another after it
        	// further down. Children A and B give spacer A spacer spacer B spacer, so the middle
        	// gap is twice each edge gap.
        	if (justifycontent == -2 && type.equalsIgnoreCase("flex")) {
                View spacer = new View(context);
                if (orientation == LinearLayout.HORIZONTAL) {
                    // Zero size on the main axis with weight 1 makes all spacers share the
                    // leftover space equally.
                    LinearLayout.LayoutParams spanparams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                    spanparams.weight = 1;
                    fatherview.addView(spacer, spanparams);
                }
                else if (orientation == LinearLayout.VERTICAL) {
                    LinearLayout.LayoutParams spanparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
                    spanparams.weight = 1;
                    fatherview.addView(spacer, spanparams);
                }
            }

            // Types are matched case-insensitively; an unknown type adds no view, but the spacers
            // around it are still added.
            if (childrenItem.get(i).getType().equalsIgnoreCase("lbl")) {
                // The cast requires lbl, btn, line and img entries to be BoxItem instances;
                // anything else throws ClassCastException, which bindView logs.
                BoxItem labelObj = (BoxItem) childrenItem.get(i);
                // Label, button and line paddings go through parseSize and are always 0, while
                // img, fix and flex children use parseLength with grid scaling.
                float paddingtop = parseSize(labelObj.getPaddingTop());
                float paddingleft = parseSize(labelObj.getPaddingLeft());
                float paddingbottom = parseSize(labelObj.getPaddingDown());
                float paddingright = parseSize(labelObj.getPaddingRight());
                int childlabwidth = 0;
                int childlabheight = 0;
                // Same FIT rule as for boxes: at most one axis may be FIT.
                if (labelObj.getxSpan().equalsIgnoreCase("FIT")) {
                    childlabwidth = LinearLayout.LayoutParams.WRAP_CONTENT;
                    childlabheight = dip2px(context, unitWidth * Float.parseFloat(labelObj.getySpan()) - paddingbottom - paddingtop);
                }
                else if (labelObj.getySpan().equalsIgnoreCase("FIT")) {
                    childlabwidth = dip2px(context, unitWidth * Float.parseFloat(labelObj.getxSpan()) - paddingright - paddingleft);
                    childlabheight = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                else {
                    childlabwidth = dip2px(context, unitWidth * Float.parseFloat(labelObj.getxSpan()) - paddingright - paddingleft);
                    childlabheight = dip2px(context, unitWidth * Float.parseFloat(labelObj.getySpan()) - paddingbottom - paddingtop);
                }


                // Created before sizing so its text size is known when the line limit is computed.
                EllipsizingTextView textview = new EllipsizingTextView(context);               
                if (!TextUtils.isEmpty(labelObj.getColor())) {
                    textview.setTextColor(Color.parseColor(labelObj.getColor()));
                }
                // setTextSize(float) takes scaled pixels; textSizeFor maps size codes, for example
                // m to 18.
                if (!TextUtils.isEmpty(labelObj.getTextSize())) {
                    textview.setTextSize(textSizeFor(labelObj.getTextSize()));
                }
                if (childlabwidth>0 && childlabheight >0) {
                    int lineCount  =(int) Math.round((double) childlabwidth /measureLineHeight(textview.getTextSize()));       
                    textview.setMaxLines(lineCount);
               }
               String value = labelObj.getContent();

                
                // Decoration codes are matched as substrings, so one value can combine them, as in
                // ul,bold. The flags are OR-ed into the paint so flags already set stay on.
                if (!TextUtils.isEmpty(labelObj.getTextDecoration()) 
                		&& labelObj.getTextDecoration().contains("ul")) { 
                	TextPaint paint = textview.getPaint();
                	paint.setFlags(paint.getFlags()|Paint.UNDERLINE_TEXT_FLAG);
                }

                if (!TextUtils.isEmpty(labelObj.getTextDecoration()) 
                		&& labelObj.getTextDecoration().contains("lt")) {
                	TextPaint paint = textview.getPaint();
                	paint.setFlags(paint.getFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
                }
                
                if (!TextUtils.isEmpty(labelObj.getTextDecoration()) 
                		&& labelObj.getTextDecoration().contains("bold")) {
                	TextPaint paint = textview.getPaint();
                	paint.setFakeBoldText(true);
                		
                }
                textview.setText(value);     
               // FIT leaves a WRAP_CONTENT dimension, which is negative, so this block only runs
               // for fixed sizes on both axes.
               if (childlabwidth>0 && childlabheight >0) {
                   // As many lines as fit the height, at least one. Example: a 56 px label with a
                   // 20 px line height allows floor(2.8) = 2 lines, then ends with an ellipsis; a
                   // 10 px label still allows 1.
                   int fboxlabMaxLine =Math.max(1, (int)Math.floor((double)childlabheight/ measureLineHeight(textview.getTextSize())));   
                   textview.setMaxLines(fboxlabMaxLine);
                   textview.setEllipsize(TruncateAt.END);  
               }

               // The label's own actions come first, then the parent's, so the list handed to
               // ActionExecutor holds both.
               List<String> actions = collectActions(labelObj.getAction(), fboxActions);
                if(actions != null && actions.size() > 0){
                	setActionTags(textview, actions);
                    textview.setOnClickListener(actionClickListener);
                }
                if(longClickListener != null) {
                    textview.setOnLongClickListener(longClickListener);
                    // The plain tag holds the row position; actions stay under their keyed tag.
                    textview.setTag(position);
                 }

                if (type.equalsIgnoreCase("flex")) {
                    LinearLayout.LayoutParams childlabparams = new LinearLayout.LayoutParams(childlabwidth, childlabheight);

                    // In a flex parent the grid location works as an extra leading margin before
                    // the child, not as an absolute position.
                    childlabparams.topMargin = dip2px(context, unitWidth * Float.parseFloat(labelObj.getyLocation()) + paddingtop);
                    childlabparams.leftMargin = dip2px(context, unitWidth * Float.parseFloat(labelObj.getxLocation()) + paddingleft);
                    childlabparams.bottomMargin = dip2px(context, paddingbottom);
                    childlabparams.rightMargin = dip2px(context, paddingright);


                    // A child's own align overrides the parent's align-items for that child: fs,
                    // fe and ct set its layout gravity on the cross axis.
                    if (!TextUtils.isEmpty(labelObj.getAlign())) {
                        if (labelObj.getAlign().equalsIgnoreCase("fs")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                childlabparams.gravity = Gravity.TOP;
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                childlabparams.gravity = Gravity.LEFT;
                            }
                        }
                        else if (labelObj.getAlign().equalsIgnoreCase("fe")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                childlabparams.gravity = Gravity.BOTTOM;
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                childlabparams.gravity = Gravity.RIGHT;
                            }
                        }
                        else if (labelObj.getAlign().equalsIgnoreCase("ct")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                childlabparams.gravity = Gravity.CENTER_VERTICAL;
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                childlabparams.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                        }
                        else if (labelObj.getAlign().equalsIgnoreCase("st")) {
                            // st stretches only a child whose cross-axis span is FIT; a fixed span
                            // keeps its size.
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (labelObj.getySpan().equalsIgnoreCase("FIT")) {
                                    childlabparams.height = LayoutParams.MATCH_PARENT;

                                }
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                if (labelObj.getxSpan().equalsIgnoreCase("FIT")) {
                                    childlabparams.width = LayoutParams.MATCH_PARENT;
                                }

                            }
                        }
                    }
                    else {
                        // Without its own align, the child follows the parent's stretch code -3;
                        // other parent align values were already applied through setGravity on the
                        // parent.
                        if (align == -3) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (labelObj.getySpan().equalsIgnoreCase("FIT")) {
                                    childlabparams.height = LayoutParams.MATCH_PARENT;
                                }
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                if (labelObj.getxSpan().equalsIgnoreCase("FIT")) {
                                    childlabparams.width = LayoutParams.MATCH_PARENT;
                                }
                            }

                        }

                    }


                    fatherview.addView(textview, childlabparams);

                }
                else if (type.equalsIgnoreCase("fix")) {
                    // In a fix parent only the margins place the child; align is ignored.
                    RelativeLayout.LayoutParams childlabparams = new RelativeLayout.LayoutParams(childlabwidth
                            , childlabheight);
                    childlabparams.topMargin = dip2px(context, unitWidth * Float.parseFloat(labelObj.getyLocation()) + paddingtop);
                    childlabparams.leftMargin = dip2px(context, unitWidth * Float.parseFloat(labelObj.getxLocation()) + paddingleft);
                    childlabparams.bottomMargin = dip2px(context, paddingbottom);
                    childlabparams.rightMargin = dip2px(context, paddingright);
                    fatherview.addView(textview, childlabparams);
                }


            }
            else if (childrenItem.get(i).getType().equalsIgnoreCase("btn")) {
                BoxItem buttonObj = (BoxItem) childrenItem.get(i);
                float paddingtop = parseSize(buttonObj.getPaddingTop());
                float paddingleft = parseSize(buttonObj.getPaddingLeft());
                float paddingbottom = parseSize(buttonObj.getPaddingDown());
                float paddingright = parseSize(buttonObj.getPaddingRight());
                int childbtnwidth = 0;
                int childbtnheight = 0;

                // Missing location and span fields are written into the model object itself, so
                // the defaults stay for later binds of the same message. Defaults are location 0,
                // xSpan 2 and ySpan 1, which with unitWidth 28 is 56 by 28 dp.
                if (TextUtils.isEmpty(buttonObj.getxLocation())) {
                    buttonObj.setxLocation("0");
                }
                if (TextUtils.isEmpty(buttonObj.getyLocation())) {
                    buttonObj.setyLocation("0");
                }

                if (TextUtils.isEmpty(buttonObj.getxSpan())
                        || buttonObj.getxSpan().equalsIgnoreCase("0")) {
                	buttonObj.setxSpan("2");
                }
                if (TextUtils.isEmpty(buttonObj.getySpan())
                        || buttonObj.getySpan().equalsIgnoreCase("0")) {
                	buttonObj.setySpan("1");
                }
                if (buttonObj.getxSpan().equalsIgnoreCase("FIT")) {
                    childbtnwidth = LayoutParams.WRAP_CONTENT;
                    childbtnheight = dip2px(context, unitWidth * Float.parseFloat(buttonObj.getySpan()) - paddingbottom - paddingtop);
                }
                else if (buttonObj.getySpan().equalsIgnoreCase("FIT")) {
                    childbtnwidth = dip2px(context, unitWidth * Float.parseFloat(buttonObj.getxSpan()) - paddingright - paddingleft);
                    childbtnheight = LayoutParams.WRAP_CONTENT;
                }
                else {
                    childbtnwidth = dip2px(context, unitWidth * Float.parseFloat(buttonObj.getxSpan()) - paddingright - paddingleft);
                    childbtnheight = dip2px(context, unitWidth * Float.parseFloat(buttonObj.getySpan()) - paddingbottom - paddingtop);
                }
                Button childbutton = new Button(context);
                // Style codes bb, bg and bn each choose a background drawable with white text; any
                // other code keeps the platform button look.
                if (!TextUtils.isEmpty(buttonObj.getButtonStyle())) {
                    if (buttonObj.getButtonStyle().equalsIgnoreCase("bb")) {
                        childbutton.setBackgroundResource(ImApplication.getResourceId("drawable",
                                    "aliwx_common_blue_btn_bg"));
                        childbutton.setTextColor(Color.WHITE);
                    } else if (buttonObj.getButtonStyle().equalsIgnoreCase("bg")) {
                        childbutton.setBackgroundResource(ImApplication.getResourceId("drawable",
                                "aliwx_common_grey_btn_bg"));
                        childbutton.setTextColor(Color.WHITE);
                    } else if (buttonObj.getButtonStyle().equalsIgnoreCase("bn")) {
                        childbutton.setBackgroundResource(ImApplication.getResourceId("drawable",
                                "aliwx_transparent_button_bg_n"));
                        childbutton.setTextColor(Color.WHITE);

                    }

                }
                if (buttonObj.getContent() != null){
                    childbutton.setText(buttonObj.getContent());
                }
                // An explicit 14 sp default; textSizeFor would give the same for an unknown code.
                if(!TextUtils.isEmpty(buttonObj.getTextSize())) {
                    childbutton.setTextSize(textSizeFor(buttonObj.getTextSize()));
                } else {
                    childbutton.setTextSize(14);
                }

                List<String> actions = collectActions(buttonObj.getAction(), fboxActions);
                if(actions != null && actions.size() > 0){
                    setActionTags(childbutton, actions);
                    childbutton.setOnClickListener(actionClickListener);
                }

                if (longClickListener != null) {
                    childbutton.setOnLongClickListener(longClickListener);
                    childbutton.setTag(position);
                }
                if (type.equalsIgnoreCase("flex")) {
                    LinearLayout.LayoutParams childbtnparams = new LinearLayout.LayoutParams(childbtnwidth, childbtnheight);
                    childbtnparams.topMargin = dip2px(context, unitWidth * Float.parseFloat(buttonObj.getyLocation()) + paddingtop);
                    childbtnparams.leftMargin = dip2px(context, unitWidth * Float.parseFloat(buttonObj.getxLocation()) + paddingleft);
                    childbtnparams.bottomMargin = dip2px(context, paddingbottom);
                    childbtnparams.rightMargin = dip2px(context, paddingright);


                    // Same align and stretch rules as for labels.
                    if (!TextUtils.isEmpty(buttonObj.getAlign())) {
                        if (buttonObj.getAlign().equalsIgnoreCase("fs")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                childbtnparams.gravity = Gravity.TOP;
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                childbtnparams.gravity = Gravity.LEFT;
                            }
                        }
                        else if (buttonObj.getAlign().equalsIgnoreCase("fe")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                childbtnparams.gravity = Gravity.BOTTOM;
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                childbtnparams.gravity = Gravity.RIGHT;
                            }
                        }
                        else if (buttonObj.getAlign().equalsIgnoreCase("ct")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                childbtnparams.gravity = Gravity.CENTER_VERTICAL;
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                childbtnparams.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                        }
                        else if (buttonObj.getAlign().equalsIgnoreCase("st")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (buttonObj.getySpan().equalsIgnoreCase("FIT")) {
                                    childbtnparams.height = LayoutParams.MATCH_PARENT;

                                }
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                if (buttonObj.getxSpan().equalsIgnoreCase("FIT")) {
                                    childbtnparams.width = LayoutParams.MATCH_PARENT;

                                }

                            }
                        }
                    }
                    else {
                        if (align == -3) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (buttonObj.getySpan().equalsIgnoreCase("FIT")) {
                                    childbtnparams.height = LayoutParams.MATCH_PARENT;
                                }
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                if (buttonObj.getxSpan().equalsIgnoreCase("FIT")) {
                                    childbtnparams.width = LayoutParams.MATCH_PARENT;

                                }

                            }

                        }


                    }

                    fatherview.addView(childbutton, childbtnparams);

                }
                else if (type.equalsIgnoreCase("fix")) {
                    RelativeLayout.LayoutParams childbtnparams = new RelativeLayout.LayoutParams(childbtnwidth, childbtnheight);
                    childbtnparams.topMargin = dip2px(context, unitWidth * Float.parseFloat(buttonObj.getyLocation()) + paddingtop);
                    childbtnparams.leftMargin = dip2px(context, unitWidth * Float.parseFloat(buttonObj.getxLocation()) + paddingleft);
                    childbtnparams.bottomMargin = dip2px(context, paddingbottom);
                    childbtnparams.rightMargin = dip2px(context, paddingright);
                    fatherview.addView(childbutton, childbtnparams);
                }
            }
            else if (childrenItem.get(i).getType().equalsIgnoreCase("line")) {
                // A line runs between a start and an end grid point; which extent is zero decides
                // its direction.
                BoxItem lineObj = (BoxItem) childrenItem.get(i);
                int childlinewidth = 0;
                int childlineheight = 0;

                float paddingtop = parseSize(lineObj.getPaddingTop());
                float paddingleft = parseSize(lineObj.getPaddingLeft());
                float paddingbottom = parseSize(lineObj.getPaddingDown());
                float paddingright = parseSize(lineObj.getPaddingRight());

                StyledLine line = new StyledLine(context);
                // A zero x extent makes a vertical line, a zero y extent a horizontal one. If
                // neither extent is zero both sizes stay 0 and the line takes no space.
                // xLocationEnd and yLocationEnd must parse as numbers.
                if (Float.parseFloat(lineObj.getxLocationEnd() )
                        - Float.parseFloat(lineObj.getxLocation()) == 0) {
                    // The 2 is a raw pixel thickness, not passed through dip2px.
                    childlinewidth = 2;
                    childlineheight = Math.max(0,dip2px(context, unitWidth * (Float.parseFloat(
                            lineObj.getyLocationEnd()) - Float.parseFloat(lineObj.getyLocation()))
                            - paddingtop - paddingbottom));
                    line.setOrientation(1);
                } else if (Float.parseFloat(lineObj.getyLocationEnd() )
                        - Float.parseFloat(lineObj.getyLocation()) == 0) {
                    childlineheight = 2;
                    // Example: x from 0 to 12 with unitWidth 28 gives 336 dp; Math.max turns a
                    // negative result into 0.
                    childlinewidth = Math.max(0,dip2px(context, unitWidth * (Float.parseFloat(
                            lineObj.getxLocationEnd()) - Float.parseFloat(lineObj.getxLocation()))
                            - paddingleft - paddingright));
                    line.setOrientation(2);
                }

                if (!TextUtils.isEmpty(lineObj.getColor())) {
                    line.setColor(Color.parseColor(lineObj.getColor()));
                }
                if (!TextUtils.isEmpty(lineObj.getLineSyle())) {
                    // The dot style also replaces any color set just above with a fixed one.
                    if (lineObj.getLineSyle().equalsIgnoreCase("stock")) {
                        line.setStyle(4);
                    } else if (lineObj.getLineSyle().equalsIgnoreCase("dot")) {
                        line.setStyle(3);
                        line.setColor(Color.parseColor("#999999"));
                    }
                }
                if (type.equalsIgnoreCase("flex")) {
                    LinearLayout.LayoutParams childlineparams = new LinearLayout.LayoutParams(childlinewidth, childlineheight);
                    childlineparams.topMargin = dip2px(context, unitWidth * Float.parseFloat(lineObj.getyLocation()) + paddingtop);
                    childlineparams.leftMargin = dip2px(context, unitWidth * Float.parseFloat(lineObj.getxLocation()) + paddingleft);
                    childlineparams.bottomMargin = dip2px(context, paddingbottom);
                    childlineparams.rightMargin = dip2px(context, paddingright);
                    fatherview.addView(line, childlineparams);
                }
                else if (type.equalsIgnoreCase("fix")) {
                    RelativeLayout.LayoutParams childlineparams = new RelativeLayout.LayoutParams(childlinewidth, childlineheight);
                    childlineparams.topMargin = dip2px(context, unitWidth * Float.parseFloat(lineObj.getyLocation()) + paddingtop);
                    childlineparams.leftMargin = dip2px(context, unitWidth * Float.parseFloat(lineObj.getxLocation()) + paddingleft);
                    childlineparams.bottomMargin = dip2px(context, paddingbottom);
                    childlineparams.rightMargin = dip2px(context, paddingright);
                    fatherview.addView(line, childlineparams);
                }
            }
            else if (childrenItem.get(i).getType().equalsIgnoreCase("img")) {
                BoxItem imageObj = (BoxItem) childrenItem.get(i);
                // Image paddings keep their value in grid units: padding 1 with unitWidth 28 gives
                // 28 dp, taken off the size and added to the top or left margin.
                float paddingtop = parseLength(imageObj.getPaddingTop(), false);
                float paddingleft = parseLength(imageObj.getPaddingLeft(), false);
                float paddingbottom = parseLength(imageObj.getPaddingDown(), false);
                float paddingright = parseLength(imageObj.getPaddingRight(), false);

                int childimagewidth = 0;
                int childimageheight = 0;
                if (imageObj.getxSpan().equalsIgnoreCase("FIT")) {
                    childimagewidth = LayoutParams.WRAP_CONTENT;
                    childimageheight = dip2px(context, unitWidth * Float.parseFloat(imageObj.getySpan()) - paddingbottom - paddingtop);
                }
                else if (imageObj.getySpan().equalsIgnoreCase("FIT")) {
                    childimagewidth = dip2px(context, unitWidth * Float.parseFloat(imageObj.getxSpan()) - paddingright - paddingleft);
                    childimageheight = LayoutParams.WRAP_CONTENT;
                }
                else {
                    childimagewidth = dip2px(context, unitWidth * Float.parseFloat(imageObj.getxSpan()) - paddingright - paddingleft);
                    childimageheight = dip2px(context, unitWidth * Float.parseFloat(imageObj.getySpan()) - paddingbottom - paddingtop);
                }
                WXNetworkImageView imageview = new WXNetworkImageView(context);
                if (!TextUtils.isEmpty(imageObj.getBgColor())) {
                    imageview.setBackgroundColor(Color.parseColor(imageObj.getBgColor()));
                }
                // Render codes map to ImageView scale types: fill stretches, al crops to fill, at
                // fits inside, ct centers unscaled; other codes keep the default.
                if (!TextUtils.isEmpty(imageObj.getImageRender())) {
                    if (imageObj.getImageRender().equalsIgnoreCase("fill")) {
                        imageview.setScaleType(ScaleType.FIT_XY);
                    }
                    else if (imageObj.getImageRender().equalsIgnoreCase("al")) {
                        imageview.setScaleType(ScaleType.CENTER_CROP);
                    }
                    else if (imageObj.getImageRender().equalsIgnoreCase("at")) {
                        imageview.setScaleType(ScaleType.CENTER_INSIDE);
                    }
                    else if (imageObj.getImageRender().equalsIgnoreCase("ct")) {
                        imageview.setScaleType(ScaleType.CENTER);
                    }
                }

                List<String> actions =  collectActions(imageObj.getAction(),fboxActions);
                if(actions != null && actions.size() > 0){
                	setActionTags(imageview, actions);
                    imageview.setOnClickListener(actionClickListener);
                }

                if(longClickListener != null) {
                    imageview.setOnLongClickListener(longClickListener);
                    imageview.setTag(position);
                }

                if (type.equalsIgnoreCase("flex")) {
                    LinearLayout.LayoutParams childimageparams = new LinearLayout.LayoutParams(childimagewidth, childimageheight);
                    childimageparams.topMargin        = dip2px(context, unitWidth * Float.parseFloat(imageObj.getyLocation()) + paddingtop);
                    childimageparams.leftMargin = dip2px(context, unitWidth * Float.parseFloat(imageObj.getxLocation()) + paddingleft);
                    childimageparams.bottomMargin      = dip2px(context, paddingbottom);
                    childimageparams.rightMargin   = dip2px(context, paddingright);

                    if (!TextUtils.isEmpty(imageObj.getAlign())) {
                        if (imageObj.getAlign().equalsIgnoreCase("fs")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                childimageparams.gravity = Gravity.TOP;
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                childimageparams.gravity = Gravity.LEFT;
                            }
                        }
                        else if (imageObj.getAlign().equalsIgnoreCase("fe")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                childimageparams.gravity = Gravity.BOTTOM;
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                childimageparams.gravity = Gravity.RIGHT;
                            }
                        }
                        else if (imageObj.getAlign().equalsIgnoreCase("ct")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                childimageparams.gravity = Gravity.CENTER_VERTICAL;
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                childimageparams.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                        }
                        else if (imageObj.getAlign().equalsIgnoreCase("st")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (imageObj.getySpan().equalsIgnoreCase("FIT")) {
                                    childimageparams.height = LayoutParams.MATCH_PARENT;
                                }
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                if (imageObj.getxSpan().equalsIgnoreCase("FIT")) {
                                    childimageparams.width = LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    }
                    else {
                        if (align == -3) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (imageObj.getySpan().equalsIgnoreCase("FIT")) {
                                    childimageparams.height = LayoutParams.MATCH_PARENT;

                                }
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                if (imageObj.getxSpan().equalsIgnoreCase("FIT")) {
                                    childimageparams.width = LayoutParams.MATCH_PARENT;
                                }

                            }

                        }


                    }
                    // The view is attached before its image request starts; an empty content
                    // string leaves only the background.
                    fatherview.addView(imageview, childimageparams);
                    if (!TextUtils.isEmpty(imageObj.getContent())) {
                        loadImage(imageview, imageObj.getContent());
                    }

                }
                else if (type.equalsIgnoreCase("fix")) {
                    RelativeLayout.LayoutParams childimageparams = new RelativeLayout.LayoutParams(childimagewidth, childimageheight);
                    childimageparams.topMargin     = dip2px(context, unitWidth * Float.parseFloat(imageObj.getyLocation()) + paddingtop);
                    childimageparams.leftMargin  = dip2px(context, unitWidth * Float.parseFloat(imageObj.getxLocation()) + paddingleft);
                    childimageparams.bottomMargin      = dip2px(context, paddingbottom);
                    childimageparams.rightMargin   = dip2px(context, paddingright);
                    fatherview.addView(imageview, childimageparams);
                    if (!TextUtils.isEmpty(imageObj.getContent())) {
                        loadImage(imageview, imageObj.getContent());
                    }

                }
            }
            else if (childrenItem.get(i).getType().equalsIgnoreCase("fix")) {

                // A nested fix box becomes a RelativeLayout with a flat background color, without
                // the rounded drawable used for the root.
                Box nestFixObj = childrenItem.get(i);
                float paddingtop = parseLength(nestFixObj.getPaddingTop(), false);
                float paddingleft = parseLength(nestFixObj.getPaddingLeft(), false);
                float paddingbottom = parseLength(nestFixObj.getPaddingDown(), false);
                float paddingright = parseLength(nestFixObj.getPaddingRight(), false);

                int nestFixWidth = 0;
                int nestFixHeight = 0;

                if (nestFixObj.getxSpan().equalsIgnoreCase("FIT")) {
                    nestFixWidth = LayoutParams.WRAP_CONTENT;
                    nestFixHeight = dip2px(context, unitWidth * Float.parseFloat(nestFixObj.getySpan()) - paddingbottom - paddingtop);
                }
                else if (nestFixObj.getySpan().equalsIgnoreCase("FIT")) {
                    nestFixWidth = dip2px(context, unitWidth * Float.parseFloat(nestFixObj.getxSpan()) - paddingright - paddingleft);
                    nestFixHeight = LayoutParams.WRAP_CONTENT;
                }
                else {
                    nestFixWidth = dip2px(context, unitWidth * Float.parseFloat(nestFixObj.getxSpan()) - paddingright - paddingleft);
                    nestFixHeight = dip2px(context, unitWidth * Float.parseFloat(nestFixObj.getySpan()) - paddingbottom - paddingtop);
                }
                RelativeLayout nestFixlayout = new RelativeLayout(context);
                if (!TextUtils.isEmpty(nestFixObj.getBgColor())) {
                    nestFixlayout.setBackgroundColor(Color.parseColor(nestFixObj.getBgColor()));
                }

                List<String> actions =  collectActions(nestFixObj.getAction(),fboxActions);
                if(actions != null && actions.size() > 0){
                	setActionTags(nestFixlayout, actions);
                    nestFixlayout.setOnClickListener(actionClickListener);
                }

                if(longClickListener != null) {
                    nestFixlayout.setOnLongClickListener(longClickListener);
                    nestFixlayout.setTag(position);
                 }
                if (type.equalsIgnoreCase("flex")) {
                    LinearLayout.LayoutParams nestFixparams = new LinearLayout.LayoutParams(nestFixWidth, nestFixHeight);
                    nestFixparams.topMargin     = dip2px(context, unitWidth * Float.parseFloat(nestFixObj.getyLocation()) + paddingtop);
                    nestFixparams.leftMargin  = dip2px(context, unitWidth * Float.parseFloat(nestFixObj.getxLocation()) + paddingleft);
                    nestFixparams.bottomMargin      = dip2px(context, paddingbottom);
                    nestFixparams.rightMargin   = dip2px(context, paddingright);
                    if (!TextUtils.isEmpty(nestFixObj.getAlign())) {
                        if (nestFixObj.getAlign().equalsIgnoreCase("fs")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                            	nestFixparams.gravity = Gravity.TOP;
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                            	nestFixparams.gravity = Gravity.LEFT;
                            }
                        }
                        else if (nestFixObj.getAlign().equalsIgnoreCase("fe")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                            	nestFixparams.gravity = Gravity.BOTTOM;
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                            	nestFixparams.gravity = Gravity.RIGHT;
                            }
                        }
                        else if (nestFixObj.getAlign().equalsIgnoreCase("ct")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                            	nestFixparams.gravity = Gravity.CENTER_VERTICAL;
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                            	nestFixparams.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                        }
                        else if (nestFixObj.getAlign().equalsIgnoreCase("st")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (nestFixObj.getySpan().equalsIgnoreCase("FIT")) {
                                	nestFixparams.height = LayoutParams.MATCH_PARENT;
                                }
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                if (nestFixObj.getxSpan().equalsIgnoreCase("FIT")) {
                                	nestFixparams.width = LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    }
                    else {
                        if (align == -3) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (nestFixObj.getySpan().equalsIgnoreCase("FIT")) {
                                	nestFixparams.height = LayoutParams.MATCH_PARENT;

                                }
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                if (nestFixObj.getxSpan().equalsIgnoreCase("FIT")) {
                                	nestFixparams.width = LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    }
                    if (nestFixObj.getChildrenItem() != null && nestFixObj.getChildrenItem().size() > 0) {
                        // Its own children are again placed absolutely, with -4 codes, and inherit
                        // only this box's actions, not those passed into this call.
                        addChildViews(nestFixlayout, nestFixObj.getChildrenItem(), -4, -4, -4, "fix", nestFixObj.getAction(),position);
                    }
                    fatherview.addView(nestFixlayout, nestFixparams);

                }
                else if (type.equalsIgnoreCase("fix")) {
                    RelativeLayout.LayoutParams nestFixparams = new RelativeLayout.LayoutParams(nestFixWidth, nestFixHeight);
                    nestFixparams.topMargin        = dip2px(context, unitWidth * Float.parseFloat(nestFixObj.getyLocation()) + paddingtop);
                    nestFixparams.leftMargin     = dip2px(context, unitWidth * Float.parseFloat(nestFixObj.getxLocation()) + paddingleft);
                    nestFixparams.bottomMargin      = dip2px(context, paddingbottom);
                    nestFixparams.rightMargin   = dip2px(context, paddingright);
                    nestFixlayout.setLayoutParams(nestFixparams);
                    if (nestFixObj.getChildrenItem() != null && nestFixObj.getChildrenItem().size() > 0) {
                        addChildViews(nestFixlayout, nestFixObj.getChildrenItem(), -4, -4, -4, "fix", nestFixObj.getAction(),position);
                    }
                    fatherview.addView(nestFixlayout, nestFixparams);
                }
            }
            else if (childrenItem.get(i).getType().equalsIgnoreCase("flex")) {
                // A nested flex box is built like the root flex box, but sized and placed by the
                // rules of the parent it joins.
                Box nestFlexObj = childrenItem.get(i);
                float paddingtop = parseLength(nestFlexObj.getPaddingTop(), false);
                float paddingleft = parseLength(nestFlexObj.getPaddingLeft(), false);
                float paddingbottom = parseLength(nestFlexObj.getPaddingDown(), false);
                float paddingright = parseLength(nestFlexObj.getPaddingRight(), false);

                int nestFlexWidth = 0;
                int nestFlexHeight = 0;

                if (nestFlexObj.getxSpan().equalsIgnoreCase("FIT")) {
                    nestFlexWidth = LayoutParams.WRAP_CONTENT;
                    nestFlexHeight = dip2px(context, unitWidth * Float.parseFloat(nestFlexObj.getySpan()) - paddingbottom - paddingtop);
                }
                else if (nestFlexObj.getySpan().equalsIgnoreCase("FIT")) {
                    nestFlexWidth = dip2px(context, unitWidth * Float.parseFloat(nestFlexObj.getxSpan()) - paddingright - paddingleft);
                    nestFlexHeight = LayoutParams.WRAP_CONTENT;
                }
                else {
                    nestFlexWidth = dip2px(context, unitWidth * Float.parseFloat(nestFlexObj.getxSpan()) - paddingright - paddingleft);
                    nestFlexHeight = dip2px(context, unitWidth * Float.parseFloat(nestFlexObj.getySpan()) - paddingbottom - paddingtop);
                }
                LinearLayout nestFlexlayout = new LinearLayout(context);
                // Unlike the root, flexDirection is not checked for empty here, so a null value
                // throws NullPointerException; an unknown value keeps horizontal.
                if (nestFlexObj.getFlexDirection().equalsIgnoreCase("row")) {
                    nestFlexlayout.setOrientation(LinearLayout.HORIZONTAL);
                }
                else if (nestFlexObj.getFlexDirection().equalsIgnoreCase("column")) {
                    nestFlexlayout.setOrientation(LinearLayout.VERTICAL);
                }
                int gravity = justifyGravity(nestFlexObj.getJustifyContent(), nestFlexlayout.getOrientation());
                int crossGravity = alignGravity(nestFlexObj.getAlignItems(), nestFlexlayout.getOrientation());
                // Same gravity rules as the root flex box: sentinel codes never reach setGravity.
                if (gravity == -2 || gravity == -1) {
                    if (crossGravity != -3) {
                    	nestFlexlayout.setGravity(crossGravity );
                    }
                } else if (crossGravity != -3) {
                	nestFlexlayout.setGravity(gravity | crossGravity);
                } else {
                	nestFlexlayout.setGravity(gravity);
                }
                if (!TextUtils.isEmpty(nestFlexObj.getBgColor())) {
                	nestFlexlayout.setBackgroundColor(Color.parseColor(nestFlexObj.getBgColor()));
                }

                List<String> actions = collectActions(nestFlexObj.getAction(), fboxActions);
                if(actions != null && actions.size() > 0){
                    setActionTags(nestFlexlayout, actions);
                    nestFlexlayout.setOnClickListener(actionClickListener);
                }

                if(longClickListener != null) {
                    nestFlexlayout.setOnLongClickListener(longClickListener);
                    nestFlexlayout.setTag(position);
                }
                if (type.equalsIgnoreCase("flex")) {
                    LinearLayout.LayoutParams nestFlexparams = new LinearLayout.LayoutParams(nestFlexWidth, nestFlexHeight);
                    nestFlexparams.topMargin    = dip2px(context, unitWidth * Float.parseFloat(nestFlexObj.getyLocation()) + paddingtop);
                    nestFlexparams.leftMargin = dip2px(context, unitWidth * Float.parseFloat(nestFlexObj.getxLocation()) + paddingleft);
                    nestFlexparams.bottomMargin     = dip2px(context, paddingbottom);
                    nestFlexparams.rightMargin  = dip2px(context, paddingright);

                    if (!TextUtils.isEmpty(nestFlexObj.getAlign())) {
                        if (nestFlexObj.getAlign().equalsIgnoreCase("fs")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                nestFlexparams.gravity = Gravity.TOP;
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                nestFlexparams.gravity = Gravity.LEFT;
                            }
                        }
                        else if (nestFlexObj.getAlign().equalsIgnoreCase("fe")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                nestFlexparams.gravity = Gravity.BOTTOM;
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                nestFlexparams.gravity = Gravity.RIGHT;
                            }
                        }
                        else if (nestFlexObj.getAlign().equalsIgnoreCase("ct")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                nestFlexparams.gravity = Gravity.CENTER_VERTICAL;
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                nestFlexparams.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                        }
                        else if (nestFlexObj.getAlign().equalsIgnoreCase("st")) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (nestFlexObj.getySpan().equalsIgnoreCase("FIT")) {
                                    nestFlexparams.height = LayoutParams.MATCH_PARENT;
                                }
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                if (nestFlexObj.getxSpan().equalsIgnoreCase("FIT")) {
                                    nestFlexparams.width = LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    }
                    else {
                        if (align == -3) {
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if (nestFlexObj.getySpan().equalsIgnoreCase("FIT")) {
                                    nestFlexparams.height = LayoutParams.MATCH_PARENT;
                                }
                            }
                            else if (orientation == LinearLayout.VERTICAL) {
                                if (nestFlexObj.getxSpan().equalsIgnoreCase("FIT")) {
                                    nestFlexparams.width = LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    }
                    if (nestFlexObj.getChildrenItem() != null && nestFlexObj.getChildrenItem().size() > 0) {
                        addChildViews(nestFlexlayout, nestFlexObj.getChildrenItem(), gravity, crossGravity,
                              nestFlexlayout.getOrientation(), "flex", nestFlexObj.getAction(),position);
                    }
                    fatherview.addView(nestFlexlayout, nestFlexparams);
                }
                else if (type.equalsIgnoreCase("fix")) {
                    // Inside a fix parent a nested flex box is placed by margins, yet still lays
                    // out its own children as flex.
                    RelativeLayout.LayoutParams nestFlexparams = new RelativeLayout.LayoutParams(nestFlexWidth, nestFlexHeight);
                    nestFlexparams.topMargin    = dip2px(context, unitWidth * Float.parseFloat(nestFlexObj.getyLocation()) + paddingtop);
                    nestFlexparams.leftMargin = dip2px(context, unitWidth * Float.parseFloat(nestFlexObj.getxLocation()) + paddingleft);
                    nestFlexparams.bottomMargin     = dip2px(context, paddingbottom);
                    nestFlexparams.rightMargin  = dip2px(context, paddingright);
                    if (nestFlexObj.getChildrenItem() != null && nestFlexObj.getChildrenItem().size() > 0) {
                        addChildViews(nestFlexlayout, nestFlexObj.getChildrenItem(), gravity, crossGravity,
                              nestFlexlayout.getOrientation(), "flex", nestFlexObj.getAction(),position);
                    }
                    fatherview.addView(nestFlexlayout, nestFlexparams);
                }
            }

            // After each child a spacer follows for space-around, and for space-between (-1)
            // except after the last child. Example for -1 with A, B, C: A spacer B spacer C, so
            // the free space splits into two equal gaps between items.
            if ((justifycontent == -2  || justifycontent == -1)&& type.equalsIgnoreCase("flex")) {
                if (!(i == childrenItem.size()-1 && justifycontent == -1)) {
                    View spacer = new View(context);
                    if (orientation == LinearLayout.HORIZONTAL) {
                        LinearLayout.LayoutParams spanparams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                        spanparams.weight = 1;
                        fatherview.addView(spacer, spanparams);
                    }
                    else if (orientation == LinearLayout.VERTICAL) {
                        LinearLayout.LayoutParams spanparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
                        spanparams.weight = 1;
                        fatherview.addView(spacer, spanparams);
                    }
                }
            }
        }
    }
	
	
    /**
     * Maps a justify-content code to main-axis gravity for the given orientation: fs start, fe
     * end, ct center. sa and sb return the sentinels -2 and -1, which addChildViews turns into
     * spacers; empty or unknown codes return 0, which adds no gravity.
     */
    private int justifyGravity(String justify, int orientation) {
        int gravity = 0;
        if (!TextUtils.isEmpty(justify)) {
            if (justify.equalsIgnoreCase("fs")) {
                if (orientation == LinearLayout.HORIZONTAL) {
                    gravity =  Gravity.LEFT;
                }
                else if (orientation == LinearLayout.VERTICAL) {
                    gravity =  Gravity.TOP;
                }

            }
            else if (justify.equalsIgnoreCase("fe")) {
                if (orientation == LinearLayout.HORIZONTAL) {
                    gravity =  Gravity.RIGHT;
                }
                else if (orientation == LinearLayout.VERTICAL) {
                    gravity =  Gravity.BOTTOM;
                }
            }
            else if (justify.equalsIgnoreCase("ct")) {
                if (orientation == LinearLayout.HORIZONTAL) {
                    gravity = Gravity.CENTER_HORIZONTAL;
                }
                else if (orientation == LinearLayout.VERTICAL) {
                    gravity = Gravity.CENTER_VERTICAL;
                }
            }
            else if (justify.equalsIgnoreCase("sa")) {
                gravity = -2;
            }
            else if (justify.equalsIgnoreCase("sb")) {
                gravity = -1;
            }
        }
        return gravity;
    }

    /**
     * Cross-axis counterpart of justifyGravity: fs, fe and ct map to gravity across the
     * orientation, st returns the stretch sentinel -3, anything else 0. In a row fs means TOP, in
     * a column LEFT.
     */
    private int alignGravity(String align, int orientation) {
        int gravity = 0;
        if (!TextUtils.isEmpty(align)) {
            if (align.equalsIgnoreCase("fs")) {
                if (orientation == LinearLayout.HORIZONTAL) {
                    gravity =  Gravity.TOP;
                }
                else if (orientation == LinearLayout.VERTICAL) {
                    gravity =  Gravity.LEFT;
                }

            }
            else if (align.equalsIgnoreCase("fe")) {
                if (orientation == LinearLayout.HORIZONTAL) {
                    gravity = Gravity.BOTTOM;
                }
                else if (orientation == LinearLayout.VERTICAL) {
                    gravity =  Gravity.RIGHT;
                }
            }
            else if (align.equalsIgnoreCase("ct")) {
                if (orientation == LinearLayout.HORIZONTAL) {
                    gravity = Gravity.CENTER_VERTICAL;
                }
                else if (orientation == LinearLayout.VERTICAL) {
                    gravity = Gravity.CENTER_HORIZONTAL;
                }
            }
            else if (align.equalsIgnoreCase("st")) {
                gravity = -3;
            }
        }
        return gravity;
    }
    /**
     * Parses the text only as a check: the discard flag makes the result 0, so a well-formed
     * padding never changes a size, while a malformed one throws NumberFormatException.
     */
    private float parseSize(String text){
	      return parseLength(text,true);	
	    }
	
	/**
	 * Parses a length given as a plain number or with an "em" suffix: "1.5em" and "1.5" both parse
	 * to 1.5. Unparseable text throws NumberFormatException. An empty or null string gives 0. With
	 * discard false, the number is scaled into grid units. For example, 0.5 with unitWidth 28
	 * gives 14 dp.
	 */
	private float parseLength(String text, boolean discard) {
		float length = 0;
		
		if (!TextUtils.isEmpty(text)){
			// The text before the last em must be a plain number, so 2em becomes 2, while em2
			// leaves an empty string and throws.
			int start = text.lastIndexOf("em");
			if(start != -1)
			    length = Float.parseFloat(text.substring(0, start));
			else
				length = Float.parseFloat(text);
		}
		
		if(!discard){
			length *= unitWidth;
	    } else {
	    	// the value is parsed but not applied in this mode
	    	length = 0;
	    }
			
		  return length;
		}

		/**
		 * Resets the send indicators, hides the right avatar (both avatars for other authors) and
		 * anchors the content below the avatar row, then shows the retry or progress indicator for
		 * the current user's unsent messages.
		 */
		private void updateMessageState(ContactHeadLoader contactHeadLoader,
				ViewHolder holder, TemplateMessage message, String currentUserId) {

			String layout = message.getLayout();
			if (!TextUtils.isEmpty(layout)
					&& layout.equalsIgnoreCase("side")) {
			}

			// Both indicators start hidden because rows are recycled.
			holder.sendState.setVisibility(View.GONE);
			holder.sendProgress.setVisibility(View.GONE);
			// TextUtils.equals treats two nulls as equal, so a null user id matches a null author
			// id.
			if (TextUtils.equals(currentUserId, message.getAuthorId())) {
				holder.rightHead.setVisibility(View.GONE);
				holder.contentLayout.setBackgroundResource(ImApplication.getResourceId("drawable", "aliwx_weitao_msg_bg"));
				RelativeLayout.LayoutParams contentlayoutparams = (RelativeLayout.LayoutParams) holder.contentLayout
						.getLayoutParams();
				// addRule with the same verb replaces the earlier anchor, so after the second call
				// the content sits below right_head only.
				contentlayoutparams.addRule(RelativeLayout.BELOW,
						ImApplication.getResourceId("id", "left_head"));
				contentlayoutparams.addRule(
								RelativeLayout.BELOW,
								ImApplication.getResourceId("id",
										"right_head"));
				// init shows the send-state view with the message as its tag; sending shows the
				// progress view; other states show neither.
				if (message.getHasSend() == YWMessageType.SendState.init) {
					holder.sendState.setVisibility(View.VISIBLE);
					holder.sendState.setTag(message);
				} else if (message.getHasSend() == YWMessageType.SendState.sending) {
					holder.sendProgress.setVisibility(View.VISIBLE);
				}
			} else {
				// For messages from others both avatars are hidden.
				holder.leftHead.setVisibility(View.GONE);
				holder.contentLayout.setBackgroundResource(ImApplication.getResourceId(
								"drawable", "aliwx_weitao_msg_bg"));
				holder.rightHead.setVisibility(View.GONE);
				RelativeLayout.LayoutParams contentlayoutparams = (RelativeLayout.LayoutParams) holder.contentLayout
						.getLayoutParams();
				contentlayoutparams.addRule(
								RelativeLayout.BELOW,
								ImApplication.getResourceId("id",
										"left_head"));
				contentlayoutparams.addRule(
								RelativeLayout.BELOW,
								ImApplication.getResourceId("id",
										"right_head"));
			}
		}

		/**
		 * Maps size codes to sizes in sp: xl 26, l 22, m 18, s 14, xs 10; empty or unknown codes
		 * give 14.
		 */
		public float textSizeFor(String size) {
			float textsize = 14;
			if (!TextUtils.isEmpty(size)) {
				if (size.equalsIgnoreCase("xl"))
					textsize = 26;
				else if (size.equalsIgnoreCase("l"))
					textsize = 22;
				else if (size.equalsIgnoreCase("m"))
					textsize = 18;
				else if (size.equalsIgnoreCase("s"))
					textsize = 14;
				else if (size.equalsIgnoreCase("xs"))
					textsize = 10;
			}
			
			return textsize;
		}
		
		/**
		 * Keyed tag, read back by actionClickListener, leaving the plain tag free for the row
		 * position.
		 */
		private void setActionTags(View view,List<String> actions){
			view.setTag(ImApplication.getResourceId("id", "template_item_action"), actions);	
		}
		
		/**
		 * Flattens any number of action arrays into one new list in argument order, skipping null
		 * arrays and null or empty strings. Example: ({"a"}, null, {"", "b"}) gives [a, b]. The
		 * result is never null, only possibly empty.
		 */
		private List<String> collectActions(String[] ...boxActionsList){	
			List<String> actions = new ArrayList<String>();
			if(boxActionsList != null && boxActionsList.length > 0){
				for(String[] boxActions: boxActionsList){
	              if(boxActions != null && boxActions.length > 0)
				     for(String action:boxActions){
					if(!TextUtils.isEmpty(action))
						actions.add(action);
				  }
				}
			}
			
			return actions;
		}
		
		/**
		 * Starts loading url through this adapter's ImageLoader; the placeholder and error
		 * drawables are set after the URL is handed over.
		 */
		private void loadImage(WXNetworkImageView networkImageView, String url){	
	        networkImageView.setEnable(true); 
	        networkImageView.setImageUrl(url, imageLoader);
	        networkImageView.setDefaultImageResId(ImApplication.getResourceId(
	                "drawable", "aliwx_wq_common_grey_btn_bg"));
	        networkImageView.setErrorImageResId(ImApplication.getResourceId(
	               "drawable", "aliwxwq_common_grey_btn_bg")); 	
		}

	    /**
	     * Height of one text line in pixels for a size in pixels, as getTextSize returns: font top
	     * to descent, rounded up, plus 2. Example: top -40.2 and descent 10.5 give ceil(50.7) + 2
	     * = 53. A fresh Paint is measured, not the label's own paint.
	     */
	    public int measureLineHeight(float textSize) {
	        Paint p = new Paint();
	        p.setTextSize(textSize);
	        FontMetrics fm = p.getFontMetrics();
	        return (int)(Math.ceil(fm.descent - fm.top)) +2;
	    }
	    
		/**
		 * Subviews of one inflated row, found once in createView and reused on every bind.
		 */
		private class ViewHolder {
			protected TextView nameText;
			protected TextView timeText;
			protected ImageView divider;

			protected RelativeLayout contentLayout;
			protected WXNetworkImageView leftHead;
			protected WXNetworkImageView rightHead;
			private TextView        fromText;

			public View sendState;
			public View sendProgress;
		}	
		
		/**
		 * Receives results of an action run. Success and error reports are ignored; an intent
		 * result starts that activity on the adapter's context.
		 */
		private class ActionCallback implements IActionCallback{

			@Override
			public void onSuccess(Map<String, Object> params) {
				
			}

			@Override
			public void onError(int code, String info) {
				
			}

			@Override
			public void onSuccessResultIntent(int requestCode, Intent intent) {
				// ActivityNotFoundException is the only exception caught; it is printed and the
				// tap otherwise has no effect.
				try {
	                context.startActivity(intent);
	            } catch (ActivityNotFoundException e) {
	                e.printStackTrace();
	            }             		
			}
	     }
	}
