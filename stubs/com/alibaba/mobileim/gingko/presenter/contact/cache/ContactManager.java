// Stand-in for the messaging SDK's contact cache of an account (the SDK is not served here).
package com.alibaba.mobileim.gingko.presenter.contact.cache;

import com.alibaba.mobileim.lib.model.contact.Contact;

import java.util.HashMap;
import java.util.Map;

public class ContactManager {
    private final Map<String, Contact> contacts = new HashMap<String, Contact>();
    private final Map<String, Contact> blackContacts = new HashMap<String, Contact>();
    private final Map<String, Integer> receiveFlags = new HashMap<String, Integer>();

    public synchronized Contact getContact(String userId) {
        return contacts.get(userId);
    }

    /** The contact of this id, made and kept when there is none yet. */
    public synchronized Contact obtainContact(String userId, String name) {
        Contact contact = contacts.get(userId);
        if (contact == null) {
            contact = new Contact(userId);
            contact.setUserName(name);
            contacts.put(userId, contact);
        }
        return contact;
    }

    public synchronized void updateContact(Contact contact) {
        contacts.put(contact.getLid(), contact);
        if (contact.getType() == 5) {
            blackContacts.put(contact.getLid(), contact);
        } else {
            blackContacts.remove(contact.getLid());
        }
    }

    public synchronized void changeContactType(Contact contact, int type) {
        contact.setType(type);
        updateContact(contact);
    }

    public synchronized Map<String, Contact> getContactMap() {
        return new HashMap<String, Contact>(contacts);
    }

    public synchronized Map<String, Contact> getBlackContactMap() {
        return new HashMap<String, Contact>(blackContacts);
    }

    public synchronized int getFriendCount() {
        int count = 0;
        for (Contact contact : contacts.values()) {
            if (contact.getType() == 1) {
                count++;
            }
        }
        return count;
    }

    /** Message receive setting per contact. */
    public Map<String, Integer> getReceiveFlagMap() {
        return receiveFlags;
    }
}
