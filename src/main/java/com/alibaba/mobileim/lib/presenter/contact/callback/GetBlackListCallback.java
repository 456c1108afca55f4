/*
 * Reconciles the local blacklist with a full list from the server and records the server's
 * timestamp for the next request. For retcode 0, every cached blacklisted contact is first reset
 * to type 0 and collected, and the cached blacklist map is emptied. Each server id is then
 * obtained and marked type 5; contacts still collected afterwards are the ones leaving the
 * blacklist. The database is rewritten to match, the timestamp is saved, and the listener and the
 * caller's callback run on the main thread. Retcode 1 only saves the timestamp; other replies and
 * transport errors go to the caller's onError.
 */
package com.alibaba.mobileim.lib.presenter.contact.callback;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.ChannelConnection;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspGetblack;
import com.alibaba.mobileim.gingko.presenter.contact.cache.ContactManager;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.DataStore;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.lib.presenter.contact.ContactChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取黑名单回调
 *
 */
public class GetBlackListCallback implements IWxCallback {
    private ContactManager contactManager;
    private AccountPresenter account;
    /**
     * Blacklist timestamp the client held when the request was made; compared with the server's to
     * decide whether a new one is saved.
     */
    private int localTimestamp;
    private ContactChangeListener listener;
    private IWxCallback callback;
    private static final String TAG = GetBlackListCallback.class.getSimpleName();

    public GetBlackListCallback(ContactManager contactManager,AccountPresenter account,ContactChangeListener listener, IWxCallback callback,int localTimestamp){
        this.contactManager = contactManager;
        this.account = account;
        this.localTimestamp = localTimestamp;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object... result) {
        //解析result[0]，根据服务端返回结果更新时间戳和覆盖数据库中的数据库
        if(result!=null && result.length==1 && result[0] instanceof CntRspGetblack){
            CntRspGetblack rep = (CntRspGetblack) result[0];
            ArrayList<String> userIds = rep.getBlackList();
            int timeStamp = rep.getTimestamp();
            // Final so the posted Runnable can hand it to the callback.
            final int totalCount = rep.getTotalCount();

            if(rep.getRetcode() == 0) {
                //将所有的同步过的联系人type置为0
                Map<String,Contact> cacheData = contactManager.getBlackContactMap();
                ArrayList<Contact> delList = new ArrayList<Contact>();
                // Collects every previously blacklisted contact; any still in delList after the
                // server list is applied has left the blacklist.
                for(Contact contact : cacheData.values()){
                    contact.setType(0);//先置为0，后面再恢复成黑名单
                    contactManager.updateContact(contact);
                    delList.add(contact);
                }
                //清空内存数据
                cacheData.clear();

                //从服务端获取的黑名单与内存中的列表对比,数据库操作为先删除黑名单,再全部插入
                Context applicationContext = IMChannel.getAppContext();
                ArrayList<Contact> cacheList = new ArrayList<Contact>();
                ChannelConnection channelConnection = account.getWXContext();
                if(userIds != null && userIds.size() > 0){
                    String blackId = "";
                    int size = userIds.size();
                    for(int i=0;i<size;i++){
                        blackId = userIds.get(i);
                        // Each server id is marked type 5 whether or not it was blacklisted
                        // before.
                        Contact contact = contactManager.obtainContact(blackId, null);
                        contactManager.changeContactType(contact, 5);
                        cacheList.add(contact);
                        // Removes contacts that stay blacklisted, so delList ends with only the
                        // dropped ones. Example: cached {A, B} and server {B, C} leave delList as
                        // {A} and cacheList as {B, C}.
                        if(delList.contains(contact)){
                            delList.remove(contact);
                        }
                    }
                    //先从数据库中删除所有黑名单，然后再一次性添加
                    
                    //delList中剩余的就是数据库中所有需要修改type的id,先和非黑名单合并，然后统一替换数据库
                    if(delList.size()>0){
                        // Continuing the example, A is appended, giving {B, C, A}; the contains
                        // check keeps a contact from being written twice.
                        for(Contact contact : delList){
                            if(!cacheList.contains(contact)){
                                cacheList.add(contact);
                            }
                        }
                    }

                    // Every type 5 row is deleted before the bulk write, so rows for contacts not
                    // in cacheList do not remain as type 5.
                    DataStore.delete(applicationContext, ContactsConstract.Contacts.CONTENT_URI,
                            channelConnection.getAccountId(), "type=5", null);
                    //将黑名单和需要修改type的联系人一次性写入
                    int retLen = cacheList.size();
                    if (retLen > 0) {
                        ContentValues[] cv = new ContentValues[retLen];
                        for(int j = 0; j< retLen; ++j) {
                            Contact contact = cacheList.get(j);
                            // Values are taken after the type changes, so B and C are stored as
                            // type 5 and A as type 0.
                            cv[j] = contact.getContentValues(1);
                        }
                        DataStore.bulkReplace(applicationContext, ContactsConstract.Contacts.CONTENT_URI,
                                channelConnection.getAccountId(), cv);
                    }
                }else if(userIds != null && userIds.size()==0){
                    ContentValues[] cv = null;
                    int retLen = delList.size();
                    if (retLen > 0) {
                        cv = new ContentValues[retLen];
                        for(int j = 0; j< retLen; ++j) {
                            Contact contact = delList.get(j);
                            // These contacts already had setType(0) above, so the values taken
                            // here carry type 0.
                            cv[j] = contact.getContentValues(1);
                            contactManager.changeContactType(contact, 0);
                        }
                        DataStore.bulkReplace(applicationContext, ContactsConstract.Contacts.CONTENT_URI,
                                channelConnection.getAccountId(), cv);
                    }
                }
                //如果遇到返回0个人，然而之前时间戳是一样的，且请求总数不为0，说明本地时间戳有错,减1使下次继续进来获取
                if((userIds==null || userIds.size()==0) && localTimestamp == timeStamp &&  totalCount>0 && contactManager.getBlackContactMap().size()==0){
                    timeStamp = timeStamp - 1;
                }
                // The preference is written only when the value differs from the local one.
                if(localTimestamp != timeStamp){
                    account.getInternalConfig().setIntPrefs(IMChannel.getAppContext(),
                            "black_list_timestamp_new", timeStamp);
                }
                // Both notices run on the main looper, the listener before the callback.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChange(1);
                        if(callback != null){
                            callback.onSuccess(totalCount);
                        }
                    }
                });
                return;
            }else if(rep.getRetcode() == 1){
                //retcode为1时也更新stamp
                if((userIds==null || userIds.size()==0) && localTimestamp == timeStamp &&  totalCount>0 && contactManager.getBlackContactMap().size()==0){
                    // Same correction as for retcode 0; in this branch neither the cache nor the
                    // database changes, and the listener is not notified.
                    timeStamp = timeStamp - 1;
                }
                if(localTimestamp != timeStamp){
                    account.getInternalConfig().setIntPrefs(IMChannel.getAppContext(),
                            "black_list_timestamp_new", timeStamp);
                }
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null){
                            callback.onSuccess(totalCount);
                        }
                    }
                });
                return;
            }
        }
        // Reached for a malformed reply or a retcode other than 0 and 1; unlike the success paths,
        // the callback runs on the current thread.
        if(callback != null){
            callback.onError(-1, "");
        }
    }

    @Override
    public void onError(int code, String info) {
        if(callback != null){
            callback.onError(code, info);
        }
    }

    @Override
    public void onProgress(int progress) {

    }

}
