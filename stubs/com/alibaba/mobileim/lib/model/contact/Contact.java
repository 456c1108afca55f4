// Stand-in for the messaging SDK's contact record (the SDK is not served here). Type 1 is a friend,
// 5 a blacklisted contact, 0 anyone else.
package com.alibaba.mobileim.lib.model.contact;

import android.content.ContentValues;

import com.alibaba.mobileim.channel.util.ChannelStrings;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;

public class Contact implements IWxContact, ISearchable {
    private final String lid;
    private String userName;
    private String spell;
    private int type;
    private int msgRecFlag;
    private boolean seller;

    public Contact(String lid) {
        this.lid = lid;
    }

    public String getLid() {
        return lid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getShowName() {
        return userName != null && !userName.isEmpty() ? userName : ChannelStrings.getShortUserId(lid);
    }

    @Override
    public boolean isSeller() {
        return seller;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMsgRecFlag(int msgRecFlag) {
        this.msgRecFlag = msgRecFlag;
    }

    /** The name's letters in lower case, used to sort and search. */
    public void generateSpell() {
        spell = getShowName().toLowerCase();
    }

    /** The contact's row; {@code version} is the row layout. */
    public ContentValues getContentValues(int version) {
        ContentValues values = new ContentValues();
        values.put("userId", lid);
        values.put("userName", userName);
        values.put("spell", spell);
        values.put("type", type);
        values.put("msgRecFlag", msgRecFlag);
        return values;
    }
}
