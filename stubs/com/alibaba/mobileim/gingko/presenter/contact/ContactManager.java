// Stand-in for the messaging SDK's contact service of the signed-in account (the SDK is not served
// here): reads the account's contact cache.
package com.alibaba.mobileim.gingko.presenter.contact;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;

public class ContactManager {
    private final com.alibaba.mobileim.gingko.presenter.contact.cache.ContactManager cache;

    public ContactManager() {
        this(AccountPresenter.of(WXAPI.getInstance().getLoginUserId()).getContactsCache());
    }

    public ContactManager(com.alibaba.mobileim.gingko.presenter.contact.cache.ContactManager cache) {
        this.cache = cache;
    }

    public IWxContact getContact(String userId) {
        return cache.getContact(userId);
    }

    public com.alibaba.mobileim.gingko.presenter.contact.cache.ContactManager getContactsCache() {
        return cache;
    }
}
