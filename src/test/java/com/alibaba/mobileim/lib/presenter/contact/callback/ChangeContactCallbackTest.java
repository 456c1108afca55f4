/*
 * Checks that ChangeContactCallback reports success to its caller when the server accepts a
 * contact's new name. No contact needs to be stored locally for the account.
 */
package com.alibaba.mobileim.lib.presenter.contact.callback;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspChgContact;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangeContactCallbackTest {
    @Test
    public void aRenameTheServerAcceptsSucceedsWithoutALocalContact() {
        // A one-element array lets the anonymous callback record that onSuccess ran.
        final boolean[] done = new boolean[1];
        IWxCallback callback = new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                done[0] = true;
            }

            @Override
            public void onError(int code, String info) {
            }

            @Override
            public void onProgress(int progress) {
            }
        };
        // The account is built for a user with nothing stored locally, and a null is passed in
        // place of a fourth argument. Success must still reach the callback.
        new ChangeContactCallback("T101", "王老师", callback, null, AccountPresenter.of("P1001")).onSuccess(new CntRspChgContact(7));
        assertTrue(done[0]);
    }
}
