/*
 * Applies a successful remark-name change from the server to the client's copies of one contact.
 * On a valid reply it stores the server timestamp on the account. Then, if the listener holds the
 * contact as a Contact, it sets the new name, recomputes its spell, pushes it back through the
 * listener, replaces its database row and posts a change notice to the main thread. The caller's
 * callback hears success even when no cached contact was found; every failure reaches it as
 * onError(-1, "").
 */
package com.alibaba.mobileim.lib.presenter.contact.callback;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspChgContact;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.DataStore;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.lib.presenter.contact.ContactChangeListener;

/**
 * 修改联系人备注名回调
 *
 */
public class ChangeContactCallback implements IWxCallback {
    /**
     * Id used to look the contact up through the listener.
     */
    private String contactId;
    private String newUserName;
    private IWxCallback callback;
    private ContactChangeListener listener;
    private AccountPresenter account;

    public ChangeContactCallback(String contactId, String newUserName, IWxCallback callback, ContactChangeListener listener, AccountPresenter account){
        this.contactId = contactId;
        this.callback = callback;
        this.listener = listener;
        this.newUserName = newUserName;
        this.account = account;
    }

    @Override
    public void onSuccess(Object... result) {
        //解析result[0]，根据服务端返回结果更新内存和数据库中的userName，确保ui你的userName与服务端一致
        if(result!=null && result.length==1 && result[0] instanceof CntRspChgContact){
            CntRspChgContact rep = (CntRspChgContact) result[0];
            int timeStamp = rep.getTimestamp();
            // The timestamp is stored before the contact lookup, so it is kept even when the
            // contact is not cached.
            account.updateContactTimestamp(timeStamp);
            if(listener != null){
                IWxContact wxContact = listener.getContact(contactId);
                if(wxContact != null && wxContact instanceof Contact){
                    final Contact contact = (Contact)wxContact;
                    contact.setUserName(newUserName);
                    // Called after setUserName so the spell is computed from the new name.
                    contact.generateSpell();
                    listener.updateContact(contact);

                    DataStore.replace(IMChannel.getAppContext(), ContactsConstract.Contacts.CONTENT_URI, account.getWXContext().getAccountId(),
                            contact.getContentValues(1));

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onChange(4096);
                        }
                    });
                }
            }
            //联系人修改成功的回调
            callback.onSuccess();
        } else {
            //修改备注名失败的回调
            callback.onError(-1, "");
        }
    }

    @Override
    public void onError(int code, String info) {
        // The server's code and text are dropped; callers see -1 and an empty message.
        callback.onError(-1, "");
    }

    @Override
    public void onProgress(int progress) {

    }
}
