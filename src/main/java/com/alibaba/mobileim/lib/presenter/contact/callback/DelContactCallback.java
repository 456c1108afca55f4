/*
 * Applies a delete-contact reply from the server and delivers every outcome through a Handler
 * supplied by the caller. On retcode 0 with a non-empty id list, it records the new contact
 * timestamp, resets the first deleted contact to type 0 in memory and updates its database row. It
 * then posts both the caller's success and the listener's deletion notice. Failures, whether a bad
 * reply, an empty list or a transport error, are posted as onError to the caller when one was
 * given.
 */
package com.alibaba.mobileim.lib.presenter.contact.callback;

import android.os.Handler;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspDelcontact;
import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.mobileim.gingko.presenter.contact.cache.ContactManager;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.DataStore;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.lib.presenter.contact.ContactChangeListener;

import java.util.List;

/**
 * 删除联系人回调
 *
 */
public class DelContactCallback implements IWxCallback {
    private String logTag = DelContactCallback.class.getSimpleName();
    private AccountPresenter account;
    private ContactManager contactManager;
    private IWxCallback callback;
    /**
     * Thread on which the callback and the listener run; every outcome is posted to it.
     */
    private Handler handler;
    private ContactChangeListener listener;

    public DelContactCallback(AccountPresenter account,ContactManager contactManager,IWxCallback callback,Handler handler,ContactChangeListener listener){
        this.account = account;
        this.contactManager = contactManager;
        this.callback = callback;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object... result) {
        if(IMChannel.DEBUG) {
            Logger.d(logTag + "@contact@DelContactCallback", "thread name = " + Thread.currentThread().toString());
        }

        //解析result[0]，根据服务端返回结果更新时间戳和数据库中的联系人
        if(result!=null && result.length==1 && result[0] instanceof ImRspDelcontact) {
            ImRspDelcontact rep = (ImRspDelcontact) result[0];
            if(rep.getRetcode() == 0) {
                int timeStamp = rep.getTimestamp();
                List<String> delList = rep.getContactList();
                if (delList != null && delList.size() > 0) {
                    //只处理第一个被删除的联系人
                    String delUserId = delList.get(0);

                    // The timestamp is stored only once the reply names at least one contact.
                    account.updateContactTimestamp(timeStamp);
                    // The contact may be absent from the cache; the database row is then left
                    // alone and the callback receives null.
                    final Contact contact = contactManager.getContact(delUserId);
                    if (contact != null) {
                        contactManager.changeContactType(contact, 0);
                        // Updates only the row whose userId matches, after the type change, so the
                        // row stores type 0.
                        DataStore.update(IMChannel.getAppContext(), ContactsConstract.Contacts.CONTENT_URI, account.getWXContext().getAccountId(),
                                "userId = ?", new String[]{delUserId}, contact.getContentValues(1));
                    }
                    // Copied into a final local so the anonymous Runnables below can capture it.
                    final String finalDelUserId = delUserId;
                    if (callback != null) {
                        // Success is reported before the listener learns of the deletion, both
                        // inside one posted task.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(contact);
                                listener.onContactsDeleted(new String[]{finalDelUserId});
                            }
                        });
                    }else{
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onContactsDeleted(new String[]{finalDelUserId});
                            }
                        });
                    }
                    return;
                }
            }
        }
        // Reached for any reply other than retcode 0 with a non-empty list.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.onError(-1, "");
                }
            }
        });
    }

    @Override
    public void onError(final int code, final String info) {
        // Keeps the original code and text, unlike the failure path above.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.onError(code, info);
                }
            }
        });
    }

    @Override
    public void onProgress(int progress) {
    }

}
