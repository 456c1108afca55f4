/*
 * Opens an item's detail page in another app through implicit Intents. openItemDetail first tries
 * a custom-scheme deep link when the caller equals one fixed package name, and otherwise, or when
 * that fails, sends an action-based Intent carrying a caller tag and the item id.
 * openTmallItemDetail sends only the deep link, with an extra sku flag, and has no fallback.
 * getCallerAppName maps the launching Activity's caller extra to one of two fixed labels.
 */
package com.alibaba.mobileim.ui.detail;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class DetailLauncher {
    /**
     * Returns false for a null context or an empty itemId. Otherwise it returns false only when
     * the fallback Intent cannot be started, and it returns true as soon as either Intent starts.
     */
    public static boolean openItemDetail(Context context, String caller, String itemId) {
        boolean ret = true;
        if (context == null || TextUtils.isEmpty(itemId)) {
            ret = false;
        } else {
            if (caller != null && caller.equals("com.tmall.wireless")) {
                String itemURL = "tmall://mobile.tmall.com/page/itemDetail?itemId=" + itemId;
                // The item URL is placed unencoded inside a JSON-like action string that forms the
                // query of the outer URI, so itemId 42 ends up as itemDetail?itemId=42 inside the
                // braces.
                String url = "tmall://tmallclient/?{\"action\":\"internal:url=" + itemURL + "\"}";

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                Uri uri = Uri.parse(url);
                intent.setData(uri);
                // An ActivityNotFoundException or SecurityException here is swallowed so that
                // control falls through to the fallback Intent.
                try {
                    context.startActivity(intent);
                    return ret;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            // falls back to the Taobao detail page when Tmall is not the caller or could not be opened
            Intent taobaoDetailIntent = new Intent("action_start_tb_detail");
            taobaoDetailIntent.putExtra("caller", "wangxin");
            taobaoDetailIntent.putExtra("item_id", itemId);
            try {
                context.startActivity(taobaoDetailIntent);
                return ret;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                ret = false;
            } catch (SecurityException e) {
                e.printStackTrace();
                ret = false;
            }
        }
        return ret;
    }
    /**
     * caller is not used. The result is true only when startActivity returns, and any Exception
     * gives false.
     */
    public static boolean openTmallItemDetail(Context context, String caller, String itemId){
    	boolean ret = false;
    	if(context == null || TextUtils.isEmpty(itemId)){
    		ret = false;
    	}
    	else{
    		String itemURL = "tmall://mobile.tmall.com/page/itemDetail?itemId=" + itemId +"&sku=true";
            String url = "tmall://tmallclient/?{\"action\":\"internal:url=" + itemURL + "\"}";

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            Uri uri = Uri.parse(url);
            intent.setData(uri);
            try {
            	context.startActivity(intent);
            	ret = true;
            } catch (ActivityNotFoundException e) {
    			e.printStackTrace();
    			ret = false;
    		} catch (Exception e) {
    			e.printStackTrace();
    			ret = false;
    		}
    	}
    	return ret;
    }
    /**
     * A non-Activity context, a missing extra or any other caller value all give the default
     * label.
     */
    public static String getCallerAppName(Context context) {
        if (context instanceof Activity) {
            String name = ((Activity) context).getIntent().getStringExtra("caller");
            if (name != null && name.equals("com.tmall.wireless")) {
                return "TMallApp";
            }
        }
        return "TaobaoApp";
    }
}
