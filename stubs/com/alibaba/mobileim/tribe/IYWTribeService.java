// Stand-in for the messaging SDK's group (tribe) service (the SDK is not served here).
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

import java.util.List;

public interface IYWTribeService {
    YWTribe getTribe(long tribeId);

    List<YWTribe> getAllTribes();

    /** Answers with an ArrayList of the account's groups. */
    void getAllTribesFromServer(IWxCallback callback);

    /** Answers with the group's member list, from what this device holds. */
    void getMembers(IWxCallback callback, long tribeId);

    /** Answers with the group's member list, from the service. */
    void getMembersFromServer(IWxCallback callback, long tribeId);

    /** Answers with an ArrayList of receive settings, one per group asked for. */
    void getTribesMsgRecSettingsFromServer(List<Long> tribeIds, int timeoutSeconds, IWxCallback callback);

    /** Keeps receiving the group's messages, without alerts. */
    void receiveNotAlertTribeMsg(YWTribe tribe, IWxCallback callback);

    /** Receives the group's messages with alerts again. */
    void unblockTribe(YWTribe tribe, IWxCallback callback);
}
