/*
 * Handles the server reply to an add-to-blacklist request and, on success, moves the held contact
 * into the blacklist everywhere the client keeps it. onSuccess checks the reply and marks the
 * contact with type 5 in memory. It then replaces the contact's database row, drops its
 * conversation, reports success to the next callback on the calling thread, and posts a change
 * notice to the main thread. Any other reply, and any transport error, ends at the next callback's
 * onError.
 */
package com.alibaba.mobileim.lib.presenter.contact.callback;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspAddblack;
import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.mobileim.gingko.presenter.contact.cache.ContactManager;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.DataStore;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.lib.presenter.contact.ContactChangeListener;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;

/**
 * 加入黑名单回调
 *
 */
public class AddBlackCallback implements IWxCallback {
    /**
     * Caller's callback; it may be null, so every use is guarded.
     */
    private IWxCallback nextCallback;
    /**
     * Contact as it was before the request; success needs its lid to match the id the server
     * returns.
     */
    private Contact contact;
    private AccountPresenter account;
    private ContactManager contactManager;
    private ContactChangeListener listener;

    public AddBlackCallback(AccountPresenter account, IWxCallback nextCallback, Contact oldContact, ContactManager contactManager, ContactChangeListener listener){
        this.nextCallback = nextCallback;
        this.contact = oldContact;
        this.account = account;
        this.contactManager = contactManager;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object... result) {
        //解析result[0]，根据服务端返回结果更新内存和数据库中的联系人类型
        if(result!=null && result.length==1 && result[0] instanceof CntRspAddblack){
            CntRspAddblack rep = (CntRspAddblack) result[0];
            String blackId = "";
            // Only retcode 0 with a matching id counts as success; every other path falls through
            // to onError(11, "") below.
            if (rep.getRetcode() == 0) {
                if (IMChannel.DEBUG) {
                    Logger.d("test", "加入黑名单成功");
                }
                blackId = rep.getBlackId();
                // A reply that names a different contact is treated as a failure, so the held
                // contact changes only when the ids match.
                if (contact != null && contact.getLid().equals(blackId)) {
                    //更新type
                    contactManager.changeContactType(contact, 5);
                    // The row is written after the type change, so the stored values carry type 5.
                    DataStore.replace(IMChannel.getAppContext(), ContactsConstract.Contacts.CONTENT_URI, account.getWXContext().getAccountId(),
                            contact.getContentValues(1));
                    //黑名单
                    IConversationManager conversationManager = account.getConversationManager();
                    if(conversationManager != null){
                        conversationManager.removeConversation(contact.getLid());
                    }
                    if (nextCallback != null) {
                        nextCallback.onSuccess();
                    }
                    // The listener runs on the main looper, so it fires after this method returns
                    // and after nextCallback has already been told of success.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onChange(1);
                        }
                    });
                    // Returning here skips the failure report below.
                    return;
                }
            }
        }
        if (IMChannel.DEBUG) {
            Logger.d("test", "加入黑名单失败");
        }
        //没有修改成功
        if (nextCallback != null) {
            nextCallback.onError(11, "");
        }
    }

    @Override
    public void onError(int code, String info) {
        if (nextCallback != null) {
            // Passes the code and text through unchanged.
            nextCallback.onError(code, info);
        }
    }

    @Override
    public void onProgress(int progress) {

    }

}
