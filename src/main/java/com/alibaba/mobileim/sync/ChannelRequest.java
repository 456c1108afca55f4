/*
 * Base for the settings requests. Acting as the IWxCallback for a channel call, it checks the
 * reply's result code and passes only code-0 payloads to the subclass's handleData. Errors and
 * progress go straight to the wrapped delegate.
 */
package com.alibaba.mobileim.sync;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChannelRequest implements IWxCallback{
	
	/**
	 * May be null; every forward checks it first.
	 */
	IWxCallback delegate;
	
	public ChannelRequest(IWxCallback delegate){
		this.delegate = delegate;
	}
	
	@Override
	public void onError(int errCode, String description) {
		if(delegate != null){
			delegate.onError(errCode, description);
		}
	}

	@Override
	public void onProgress(int progress) {
		if(delegate != null){
			delegate.onProgress(progress);
		}
	}
	
	@Override
	public void onSuccess(Object... result) {
		// Anything other than a CascRspSiteApp as the first argument is reported as error 0 with
		// empty text.
		if(result != null && result[0] instanceof CascRspSiteApp){
			CascRspSiteApp rspData = (CascRspSiteApp) result[0];
			try {
				JSONObject jsonObject = new JSONObject(rspData.getRspData());
				int rtnCode = 0;
				String rtnMessage = "";
				// A response without "code" is reported as error 0. A missing "message" reads as
				// empty text.
				if(jsonObject.has("code")){
					rtnCode = jsonObject.getInt("code");
					rtnMessage = jsonObject.optString("message");
					if(rtnCode == 0){
						// handleData receives the whole JSON text, not the parsed object, so each
						// subclass parses it again.
						handleData(rspData.getRspData());	
					}else{
						if(delegate != null){
							// For example, {"code":5,"message":"busy"} reaches the delegate as
							// onError(5, "busy").
							delegate.onError(rtnCode, rtnMessage);
						}
					}
				}else if(delegate != null){
					delegate.onError(0, "");
				}
			} catch (JSONException e) {
				if(delegate != null){
					delegate.onError(0, "");
				}
			}
			
		}else{
			if(delegate != null){
				delegate.onError(0, "");
			}
		}
	}

	/**
	 * Called only for replies whose "code" is 0.
	 */
	public abstract void handleData(String rspData);
}
