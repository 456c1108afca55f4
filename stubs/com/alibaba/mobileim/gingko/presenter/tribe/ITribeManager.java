// Stand-in for the messaging SDK's group service of an account (the SDK is not served here).
package com.alibaba.mobileim.gingko.presenter.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.WXTribe;

import java.util.List;

public interface ITribeManager {
    WXTribe getSingleTribe(long tribeId);

    /** Answers with the list of the asked members ({@code List<WXTribeMember>}). */
    void getTribeMemberNickFromServer(long tribeId, List<String> userIds, IWxCallback callback);
}
