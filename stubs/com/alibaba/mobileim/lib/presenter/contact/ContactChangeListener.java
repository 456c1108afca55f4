// Stand-in for the messaging SDK's contact list listener (the SDK is not served here).
package com.alibaba.mobileim.lib.presenter.contact;

import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.model.contact.Contact;

public interface ContactChangeListener {
    IWxContact getContact(String userId);

    void updateContact(Contact contact);

    void onChange(int type);

    void onContactsDeleted(String[] userIds);
}
