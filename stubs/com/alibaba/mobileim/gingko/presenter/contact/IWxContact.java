// Stand-in for the messaging SDK's contact as the chatting rows read it (the SDK is not served here).
package com.alibaba.mobileim.gingko.presenter.contact;

public interface IWxContact extends IContact {
    boolean isSeller();
}
