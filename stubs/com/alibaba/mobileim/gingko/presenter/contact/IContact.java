// Stand-in for the messaging SDK's contact as the group cache reads it (the SDK is not served here).
package com.alibaba.mobileim.gingko.presenter.contact;

public interface IContact {
    String getShowName();
}
