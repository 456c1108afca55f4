// Stand-in for the messaging SDK's searchable contact (the SDK is not served here).
package com.alibaba.mobileim.gingko.model.contact;

public interface ISearchable {
    String getShowName();
}
