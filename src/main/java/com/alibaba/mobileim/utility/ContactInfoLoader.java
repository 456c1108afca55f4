/*
 * Keeps one process-wide loader with four in-memory caches (contacts, tribes keyed by Long id,
 * conversations, extra strings) and turns tribe and contact lookups into channel requests.
 * loadTribeInfo and loadAllContacts both funnel into sendRequest, which picks a ChannelRequest
 * subclass by a type string and passes it, with the argument list and taskId, to ChannelManager;
 * results arrive only through the caller's IWxCallback.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.ImAccount;
import com.alibaba.mobileim.channel.ChannelManager;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.ChannelStrings;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.gingko.model.settings.ContactInfo;
import com.alibaba.mobileim.gingko.model.settings.ConversationInfo;
import com.alibaba.mobileim.gingko.model.settings.TribeInfo;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.sync.AllContactsRequest;
import com.alibaba.mobileim.sync.ChannelRequest;
import com.alibaba.mobileim.sync.CommonContactsRequest;
import com.alibaba.mobileim.sync.ExtraContactsRequest;
import com.alibaba.mobileim.sync.PeerRequest;
import com.alibaba.mobileim.sync.TribeSettingsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactInfoLoader
{
  private HashMap<String, ContactInfo> contactInfoMap;
  private HashMap<Long, TribeInfo> tribeInfoMap;
  private HashMap<String, ConversationInfo> conversationMap;
  private HashMap<String, String> extraInfoMap;

  private ContactInfoLoader()
  {
    this.contactInfoMap = new HashMap();

    this.tribeInfoMap = new HashMap();
    this.conversationMap = new HashMap();
    this.extraInfoMap = new HashMap();
  }

  /**
   * Created lazily and once, when InstanceHolder is first loaded by this call.
   */
  public static ContactInfoLoader getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * requestType selects the request: "common" and "extra" send extras as strings, "all" sends
   * none, "tribe" passes extras unchanged, and "peer" rewrites them into id strings.
   */
  private void sendRequest(AccountPresenter accountPresenter, String requestType, List<Object> extras, int taskId, IWxCallback callback)
  {
    List requestArgs = extras;
    if ("peer".equals(requestType)) {
      if (extras != null) {
        // Peer contacts are sent as app key prefix plus user id
        requestArgs = new ArrayList(extras.size());
        for (int index = 0; index < extras.size(); index++) {
          // Entries that are not IYWContact are dropped, so the peer list can be shorter than
          // extras.
          if ((extras.get(index) instanceof IYWContact)) {
            String contactTrueId = AppKeyUtils.getAppKey(((IYWContact)extras.get(index)).getAppKey()) + ((IYWContact)extras.get(index)).getUserId();
            // Only ids starting with this prefix go through ChannelStrings.convertUserId; others
            // are sent as built.
            if (contactTrueId.startsWith("cnhhupan")) {
              contactTrueId = ChannelStrings.convertUserId(contactTrueId);
            }
            requestArgs.add(contactTrueId);
          }
        }
      } else {
        requestArgs = null;
      }

    }

    ChannelRequest request = null;
    if ("common".equals(requestType)) {
      if (requestArgs != null) {
        List keys = new ArrayList(requestArgs.size());
        for (Object obj : requestArgs)
          keys.add(String.valueOf(obj));
        request = new CommonContactsRequest(accountPresenter, keys, callback);
      } else {
        request = new CommonContactsRequest(accountPresenter, null, callback);
      }
    }
    else if ("all".equals(requestType)) {
      request = new AllContactsRequest(accountPresenter, callback);
    } else if ("extra".equals(requestType)) {
      if (requestArgs != null) {
        List keys = new ArrayList(requestArgs.size());
        for (Object obj : requestArgs)
          keys.add(String.valueOf(obj));
        request = new ExtraContactsRequest(accountPresenter, keys, callback);
      } else {
        request = new ExtraContactsRequest(accountPresenter, null, callback);
      }
    }
    else if ("tribe".equals(requestType)) {
      request = new TribeSettingsCallback(accountPresenter, requestArgs, callback);
    }
    else if ("peer".equals(requestType)) {
      // PeerRequest does not take the converted id list; that list only goes to ChannelManager as
      // requestArgs.
      request = new PeerRequest(accountPresenter, callback);
    }

    // requestArgs, not the original extras, reaches the channel, so for "peer" the server sees the
    // converted ids.
    ChannelManager.getInstance().sendRequest(accountPresenter.getWXContext(), request, requestType, requestArgs, taskId);
  }

  /**
   * Answers from tribeInfoMap when every requested id has a non-null cached entry; otherwise
   * requests the whole list. Example: ids [1, 2, 3] with 1 and 2 cached gives two hits against
   * three ids, so all three ids are requested, not only 3.
   */
  public void loadTribeInfo(AccountPresenter accountPresenter, List<Long> tribeIds, int taskId, IWxCallback callback) {
    if (tribeIds != null) {
      ArrayList cacheTribes = new ArrayList();
      for (Long tribeId : tribeIds) {
        if (this.tribeInfoMap.containsKey(tribeId)) {
          if (this.tribeInfoMap.get(tribeId) != null) {
            cacheTribes.add(this.tribeInfoMap.get(tribeId));
          }
        }
      }
      // The cache shortcut needs a callback; with a null callback the request is sent even when
      // every tribe is cached.
      if (cacheTribes.size() == tribeIds.size() && callback != null) {
        callback.onSuccess(new Object[] { cacheTribes });

        return;
      }
    }

    sendRequest(accountPresenter, "tribe", new ArrayList(tribeIds), taskId, callback);
  }

  public void loadAllContacts(ImAccount account, int taskId, IWxCallback callback)
  {
   sendRequest(account.getAccountPresenter(), "all", null, taskId, callback);
  }

  /**
   * The getters return the maps themselves, so changes made by one caller are seen by every other
   * user of the loader.
   */
  public HashMap<String, ConversationInfo> getConversationMap()
  {
    return this.conversationMap;
  }

  public HashMap<String, String> getExtraInfoMap() {
    return this.extraInfoMap;
  }

  public HashMap<String, ContactInfo> getContactInfoMap() {
    return this.contactInfoMap;
  }

  public HashMap<Long, TribeInfo> getTribeInfoMap() {
    return this.tribeInfoMap;
  }

  private static class InstanceHolder
  {
    private static final ContactInfoLoader INSTANCE = new ContactInfoLoader();
  }
}
