/*
 * Shows a two-level contact list: first a group of class group chats from the IM kit, then one
 * group per child listing that child's teachers. Data is first shown from local sources, namely
 * the kit's stored tribes and the cached teacher list. Both lists are then refetched from the
 * server and replaced in place, and each change notifies the single adapter. Order matters:
 * onCreate obtains the IM kit before onActivityCreated builds the adapter and only then loads
 * data, because setData and every callback use both. Taps open a group or single chat, or dial a
 * teacher after a confirmation dialog.
 */
package co.calvevio.parent.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.api.ChildApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.provider.ParentDataService;
import co.calvevio.parent.entity.TeacherContact;
import co.calvevio.parent.entity.TeacherContacts;
import co.calvevio.parent.openim.IMManager;
import co.calvevio.parent.utils.ImageLoaderUtils;
import co.calvevio.parent.utils.PhoneCaller;
import co.calvevio.parent.utils.StringUtils;
import co.calvevio.parent.view.base.BaseFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * 通信录
 */
public class ContactbookFm extends BaseFragment {
    /**
     * The IM kit is taken once in onCreate; tribe loading and all chat intents go through it.
     */
    private YWIMKit iMKit;
    private ListAdapter listAdapter;
    /**
     * These are the children of group 0; the list is replaced wholesale on each load, never
     * merged.
     */
    private List<YWTribe> tribes = new ArrayList<>();

    /**
     * Holds one entry per child, each with that child's teachers; list group n shows entry n-1.
     */
    private List<TeacherContacts> teacherContactses = new ArrayList<>();

    /**
     * Kept only so that onDestroy can cancel the teacher request.
     */
    private RequestHandle loadTeacherContactsRequestHandle;

    private ExpandableListView expandableListView;


    public static final ContactbookFm newInstance() {
        return new ContactbookFm();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_contactbook, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending teacher request when the fragment goes away; the tribe request has
        // no handle and is not cancelled here.
        if (loadTeacherContactsRequestHandle != null) {
            loadTeacherContactsRequestHandle.cancel(true);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setData();
    }

    private void initData() {
        iMKit = IMManager.getInstance().getKit();
    }

    private void initView() {
        expandableListView = (ExpandableListView) getView().findViewById(R.id.expandableListView);

        listAdapter = new ListAdapter();
        expandableListView.setAdapter(listAdapter);
    }

    private void setData() {
        // Both lists are filled from what is available locally so the list is not empty while the
        // server calls run; a null from either source leaves that list empty.
        tribes.clear();
        List<YWTribe> lists = iMKit.getTribeService().getAllTribes();
        if (lists != null) {
            tribes.addAll(lists);
        }

        teacherContactses.clear();
        List<TeacherContacts> cachedTeachers = ParentDataService.getTeachers(getContext());
        if (cachedTeachers != null) {
            teacherContactses.addAll(cachedTeachers);
        }
        listAdapter.notifyDataSetChanged();

        loadTribes();
        // The loading indicator is shown only when the cache yielded no teacher groups, so a
        // refresh over cached data happens without it.
        loadTeacherContacts(teacherContactses == null || teacherContactses.size() == 0);
    }

    private void loadTribes() {
        // On success, result[0] is taken as the full tribe list and replaces the current one; on
        // error, the previous list stays and the message is shown as a tip.
        iMKit.getTribeService().getAllTribesFromServer(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                tribes.clear();
                ArrayList<YWTribe> lists = (ArrayList<YWTribe>) result[0];
                if (lists != null) {
                    tribes.addAll(lists);
                }
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String info) {
                showTip(info);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    private void loadTeacherContacts(final boolean showProgress) {
        loadTeacherContactsRequestHandle = ChildApi.getClassTeachers(getContext(), new ResponseHandler(getContext()) {
            @Override
            public void onStart() {
                super.onStart();
                if (showProgress) {
                    showLoading();
                }
            }

            @Override
            public void onResult(String msg, String result) {
                teacherContactses.clear();
                // Parses the body as a JSON array of TeacherContacts and replaces the whole list;
                // if parsing gives null, the list is left empty.
                List<TeacherContacts> lists = JSON.parseArray(result, TeacherContacts.class);
                if (lists != null) {
                    teacherContactses.addAll(lists);
                }
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRetry() {
                super.onRetry();
                dismissLoading();
            }
        });
    }

    /**
     * Maps the two lists onto the ExpandableListView: group 0 is a fixed group-chat section whose
     * children are the tribes, and group g (g of 1 or more) is teacherContactses[g-1] with its
     * teachers as children. For example, with two children cached there are three groups, and
     * group 2, child 0 is the first teacher of teacherContactses.get(1).
     */
    class ListAdapter extends BaseExpandableListAdapter {

        /**
         * These are scratch holders overwritten by each getGroupView or getChildView call; they
         * carry nothing between calls.
         */
        GroupViewHolder groupViewHolder;
        ChildViewHolder childViewHolder;

        @Override
        public int getGroupCount() {
            // There is always at least one group, the tribe section, even when there are no
            // teacher groups.
            return teacherContactses.size() + 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupPosition == 0 ? tribes.size() : teacherContactses.get(groupPosition - 1).getTeachers().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition == 0 ? "班级群聊" : teacherContactses.get(groupPosition - 1);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupPosition == 0 ? tribes.get(childPosition) : teacherContactses.get(groupPosition - 1).getTeachers().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions; hasStableIds returns false, so the list does not rely on
            // them across data changes.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A newly inflated row caches its views in its tag, and a recycled row reads them back
            // instead of searching again.
            if (convertView == null) {
                convertView = getLayoutInflater(getArguments()).inflate(R.layout.item_exlist_group_contactbook, null);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.name = (TextView) convertView.findViewById(R.id.nameText);
                groupViewHolder.count = (TextView) convertView.findViewById(R.id.countText);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }

            // set value
            if (groupPosition == 0) {
                groupViewHolder.name.setText("班级群聊");
                // The count is cleared because a recycled header may still show a teacher count.
                groupViewHolder.count.setText("");
            } else {
                TeacherContacts teacherContacts = teacherContactses.get(groupPosition - 1);
                groupViewHolder.name.setText(teacherContacts.getChildName());
                // The count is the teacher count plus a unit suffix; for example, 3 teachers gives
                // "3人".
                groupViewHolder.count.setText(teacherContacts.getTeachers().size() + "人");
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Same holder reuse as the group rows: the views are looked up only when the row
                // is first inflated.
                convertView = getLayoutInflater(getArguments()).inflate(R.layout.item_exlist_child_contactbook, null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layoutLinear);
                childViewHolder.portrait = (ImageView) convertView.findViewById(R.id.portraitImage);
                childViewHolder.name = (TextView) convertView.findViewById(R.id.nameText);
                childViewHolder.subName = (TextView) convertView.findViewById(R.id.subNameText);
                childViewHolder.phoneButton = (ImageButton) convertView.findViewById(R.id.phoneBtn);
                childViewHolder.chatButton = (ImageButton) convertView.findViewById(R.id.chatBtn);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }

            //set value
            Object object = getChild(groupPosition, childPosition);
            // Each branch sets visibility and click handling for the row's widgets, because a
            // recycled row may come from the other kind of group and would otherwise keep its
            // hidden buttons or old click target.
            if (groupPosition == 0) {
                final YWTribe tribe = (YWTribe) object;
                // Tribe rows show a fixed icon and the tribe name only, and tapping the whole row
                // opens that tribe's chat.
                childViewHolder.portrait.setImageResource(R.mipmap.icon_tribe_portrait);
                childViewHolder.name.setText(tribe.getTribeName());
                childViewHolder.subName.setVisibility(View.GONE);
                childViewHolder.phoneButton.setVisibility(View.GONE);
                childViewHolder.chatButton.setVisibility(View.GONE);
                childViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = iMKit.getTribeChattingActivityIntent(tribe.getTribeId());
                        startActivity(intent);
                    }
                });
            } else {
                final TeacherContact teacherContact = (TeacherContact) object;
                // The avatar is loaded with the single-chat icon as the placeholder image.
                ImageLoaderUtils.loadImage(teacherContact.getAvatar(), R.mipmap.icon_p2p_portrait, childViewHolder.portrait, null);
                childViewHolder.name.setText(teacherContact.getName());
                childViewHolder.subName.setText(teacherContact.getSubjectName());
                childViewHolder.subName.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the row's layout aligned when the teacher has
                // no number.
                childViewHolder.phoneButton.setVisibility(StringUtils.isBlank(teacherContact.getMobile()) ? View.INVISIBLE : View.VISIBLE);
                // Dialing happens only from the dialog's positive button; the cancel button has no
                // listener and just closes the dialog.
                childViewHolder.phoneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getContext()).setTitle("拨号").setMessage("联系" + teacherContact.getName() + "?").setPositiveButton("拨号", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PhoneCaller.call(getContext(), teacherContact.getMobile());
                            }
                        }).setNegativeButton("取消", null).create().show();
                    }
                });

                // Without an IM id there is nobody to chat with, so the button is hidden and both
                // listeners are cleared, dropping any listener left over from the row's previous
                // use.
                if (StringUtils.isBlank(teacherContact.getId())) {
                    childViewHolder.chatButton.setVisibility(View.INVISIBLE);
                    childViewHolder.chatButton.setOnClickListener(null);
                    childViewHolder.layout.setOnClickListener(null);
                } else {
                    childViewHolder.chatButton.setVisibility(View.VISIBLE);
                    // The chat button and a tap on the row open the same single chat, keyed by the
                    // teacher's id.
                    childViewHolder.chatButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = iMKit.getChattingActivityIntent(teacherContact.getId(), com.umeng.openim.d.a(getContext()).d());
                            startActivity(intent);
                        }
                    });
                    childViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = iMKit.getChattingActivityIntent(teacherContact.getId(), com.umeng.openim.d.a(getContext()).d());
                            startActivity(intent);
                        }
                    });
                }
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Cached views of a group header row.
         */
        class GroupViewHolder {
            TextView name;
            TextView count;
        }

        /**
         * Cached views of a child row; layout is the whole row and receives the row tap.
         */
        class ChildViewHolder {
            LinearLayout layout;
            ImageView portrait;
            TextView name;
            TextView subName;
            ImageButton phoneButton;
            ImageButton chatButton;
        }
    }
}
