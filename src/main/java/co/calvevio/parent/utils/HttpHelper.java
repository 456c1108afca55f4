/*
 * Sends HTTP requests through one AsyncHttpClient shared by all instances and created by the first
 * one, with a 30-second timeout, redirects enabled and cookies persisted. post wraps the caller's
 * ResponseHandler in ParsedResponseHandler, which reads the body as BaseCode JSON and acts on its
 * success code. Code 1 caches the data under the request's URL-and-params key and calls onResult,
 * 1001 calls redirectToLogin, and any other code calls onFailure. An empty or unparseable body, or
 * a transport failure, ends in showMessage. get hands the caller's handler to the client
 * unchanged, with no parsing or caching.
 */
package co.calvevio.parent.utils;

import android.content.Context;

import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.provider.cache.FileCache;
import co.calvevio.parent.entity.base.BaseCode;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class HttpHelper {
    /**
     * Static, so the timeout, redirect and cookie settings come from the first construction; its
     * context is the one the cookie store keeps.
     */
    public static com.loopj.android.http.AsyncHttpClient httpClient = null;
    private Context context;

    public HttpHelper(Context context) {
        this.context = context;
        if (null == httpClient) {
            httpClient = new com.loopj.android.http.AsyncHttpClient();
            // Timeout in milliseconds, i.e. 30 seconds.
            httpClient.setTimeout(30000);
            httpClient.setEnableRedirects(true);
            httpClient.setCookieStore(new com.loopj.android.http.PersistentCookieStore(context));
        }
    }

    public com.loopj.android.http.RequestHandle post(String url, RequestParams params, ResponseHandler listener) {
        ParsedResponseHandler responseHandler = new ParsedResponseHandler(listener);
        // The key is built from the URL and params, logged, and later used by onSuccess as the
        // cache key.
        String key = FileCache.buildUrl(url, params);
        responseHandler.setKey(key);
        LogUtils.logDebug("网络请求", "[POST]" + responseHandler.getKey());
        return httpClient.post(url, params, responseHandler);
    }

    /**
     * Unlike post, the response is not parsed, cached or routed by success code.
     */
    public com.loopj.android.http.RequestHandle get(String url, RequestParams params, com.loopj.android.http.ResponseHandlerInterface responseHandler) {
        LogUtils.logDebug("网络请求", "[GET]" + url+(params==null?"":"?"+params.toString()));
        return httpClient.get(url, params, responseHandler);
    }


    // responseBody: 接收的数据
    // success:请求结果. 1:请求成功
    // data: 操作的数据或返回的错误信息
    // Throwable:错误信息,网络堵塞等情况下的处理
    class ParsedResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
        /**
         * Cache key for a successful response; post sets it before sending, so it is ready when
         * onSuccess runs.
         */
        private String key;
        private ResponseHandler listener;

        public ParsedResponseHandler(ResponseHandler listener) {
            this.listener = listener;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        @Override
        public void onStart() {
            super.onStart();
            if (null != listener) {
                listener.onStart();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (null != listener) {
                listener.onFinish();
                listener.onRetry();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            if (null != listener) {
                // The raw status, headers and body reach the listener first, before parsing, so a
                // listener gets both the raw and the parsed callbacks.
                listener.onSuccess(statusCode, headers, responseBody);
                try {
                    if (responseBody == null) {
                        LogUtils.logError("网络请求", "接收的数据是空的!");
                        listener.showMessage("接收的数据是空的!");
                    } else {
                        // Decoded with the platform default charset.
                        String dataString = new String(responseBody);
                        LogUtils.logVerbose("网络请求", dataString);
                        BaseCode baseDataCode = JSON.parseObject(dataString, BaseCode.class);
                        if (baseDataCode != null) {
                            int success = baseDataCode.getSuccess();
                            String msg = baseDataCode.getMsg();
                            String data = baseDataCode.getData();
                            LogUtils.logWarn("网络请求", "接收的数据结构错误!");
                            // On success a blank data field is cached as an empty string but
                            // delivered to onResult as null.
                            if (success == 1) {
                                // 缓存数据
                                FileCache.saveCache(context, key, StringUtils.isBlank(data)?"":data);
                                listener.onResult(msg, StringUtils.isBlank(data)?null:data);
                            } else if (success == 1001) {
                                LogUtils.logError("网络请求", msg);
                                listener.redirectToLogin(msg, data);
                            } else {
                                LogUtils.logError("网络请求", msg);
                                listener.onFailure(success, msg, data);
                            }
                        } else {
                            LogUtils.logError("网络请求", "接收的数据结构错误!");
                            listener.showMessage("接收的数据结构错误!");
                        }
                    }
                } catch (Exception e) {
                    // Any exception from decoding, parsing, caching or the listener's own
                    // callbacks ends here and shows the same generic message.
                    e.printStackTrace();
                    LogUtils.logError("网络请求", "网络解析失败!");
                    listener.showMessage("网络解析失败!");
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The status code, body and error are not passed on; every transport failure shows one
            // fixed message.
            if (null != listener) {
                LogUtils.logError("网络请求", "网络不给力, 请稍候重试!");
                listener.showMessage("网络不给力, 请稍候重试!");
            }
        }

        @Override
        public void onRetry(int retryNo) {
            super.onRetry(retryNo);
            if (null != listener) {
                listener.onRetry();
            }
        }
    }

}
