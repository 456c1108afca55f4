/*
 * Sends page-visit tracks and time-on-page reports to the server through ServerChannel, under a
 * uid stored by init(). addTrack records the title as currentTitle, and reportTrackTime sends that
 * title with the duration, so a duration is reported against whichever title addTrack last
 * accepted. Both parse the first result as JSON and pass code 0 to the caller's onSuccess and any
 * other code to its onError.
 */
package com.alibaba.mobileim.utility;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.ServerChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackUtils
{
  /**
   * Last title passed to addTrack; shared by both calls and null until addTrack first gets past
   * its checks.
   */
  private static String currentTitle;
  private static String uid;

  /**
   * Sets the uid every track is sent under; the track calls refuse to send until it is called.
   */
  public static void init(String uid)
  {
    TrackUtils.uid = uid;
  }

  public static void addTrack(String title, String url, IWxCallback callback)
  {
    if (TextUtils.isEmpty(uid)) {
      Logger.e("YWTrackUtil", "updateExtraInfo fail, 请先调用init()方法");
      return;
    }
    if (TextUtils.isEmpty(title)) {
      Logger.e("YWTrackUtil", "addTrack fail, title不能为空！");
      return;
    }

    // A repeat of the current title is ignored, so calling addTrack twice for the same page sends
    // one track.
    if (title.equals(currentTitle)) {
      Logger.d("YWTrackUtil", "title = mTitle, won't addTrack");
      return;
    }

    // The title is stored before the request returns, so a failed send still blocks a retry with
    // the same title.
    currentTitle = title;
    Map params = new HashMap();
    params.put("uid", uid);
    params.put("title", currentTitle);
    params.put("url", url);

    ServerChannel.getInstance().addTrack(params, new IWxCallback() {
      @Override
      public void onSuccess(Object... result) {
        if ((result != null) && (result.length > 0))
          try {
            // A response without a "code" key, or one that is not valid JSON, reaches neither
            // caller callback; it is only logged or dropped.
            JSONObject json = new JSONObject(result[0].toString());
            if (json.has("code")) {
              int code = json.getInt("code");
              if (code == 0) {
                Logger.i("YWTrackUtil", "addTrack Success!");
                if (callback != null)
                  callback.onSuccess(result);
              }
              else {
                String desc = null;
                if (json.has("desc")) {
                  desc = json.getString("desc");
                }

                // Unqualified onError here is this anonymous callback's own method, which logs and
                // then forwards to the caller's callback; desc stays null when the response has
                // none.
                onError(code, desc);
              }
            }
          }
          catch (JSONException e)
          {
            Logger.w("YWTrackUtil", e.toString());
          }
        else
          Logger.w("YWTrackUtil", "addTrack Fail, result = null");
      }

      @Override
      public void onError(int code, String info)
      {
        Logger.i("YWTrackUtil", "addTrackFail, code = " + code + ", info = " + info);
        if (callback != null)
          callback.onError(code, info);
      }

      @Override
      public void onProgress(int progress)
      {
      }
    });
  }

  public static void reportTrackTime(long duration, IWxCallback callback)
  {
    if (TextUtils.isEmpty(uid)) {
      Logger.e("YWTrackUtil", "reportTrackTime fail, 请先调用init()方法");
      return;
    }
    Logger.i("YWTrackUtil", "duration = " + duration + "ms");
    Map params = new HashMap();
    params.put("uid", uid);
    // currentTitle may be null here if addTrack has not yet accepted a title.
    params.put("title", currentTitle);
    // The duration goes as a decimal string, logged above as milliseconds.
    params.put("duration", String.valueOf(duration));

    ServerChannel.getInstance().reportTrackTime(params, new IWxCallback() {
      @Override
      public void onSuccess(Object... result) {
        if ((result != null) && (result.length > 0))
          try {
            JSONObject json = new JSONObject(result[0].toString());
            if (json.has("code")) {
              int code = json.getInt("code");
              if (code == 0) {
                Logger.i("YWTrackUtil", "reportTrackTime Success!");
                if (callback != null)
                  callback.onSuccess(result);
              }
              else {
                String desc = null;
                if (json.has("desc")) {
                  desc = json.getString("desc");
                }

                onError(code, desc);
              }
            }
          }
          catch (JSONException e)
          {
            Logger.w("YWTrackUtil", e.toString());
          }
        else
          Logger.w("YWTrackUtil", "reportTrackTime Fail, result = null");
      }

      @Override
      public void onError(int code, String info)
      {
        Logger.i("YWTrackUtil", "reportTrackTime Fail, code = " + code + ", info = " + info);
        if (callback != null)
          callback.onError(code, info);
      }

      @Override
      public void onProgress(int progress)
      {
      }
    });
  }
}
