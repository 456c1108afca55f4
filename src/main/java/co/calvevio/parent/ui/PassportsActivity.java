/*
 * Lists, adds, changes and deletes the phone contacts of one child, whose id comes from the
 * "ChildUID" intent extra. The activity and PassportAdapter share the simContacts list: loadPage
 * clears it on page 1, the adapter appends each page, and onFinish asks for the next page while
 * the server reports more, so the whole list is fetched on open and after every save. The add
 * button and a swiped row's modify button both open showEditDialog, which checks the fields before
 * saveSimContact runs. Delete asks first and, once the server answers, removes the row by object
 * rather than by position.
 */
package co.calvevio.parent.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import co.calvevio.parent.R;
import co.calvevio.parent.api.ChildApi;
import co.calvevio.parent.api.callback.ResponseHandler;
import co.calvevio.parent.entity.SimContact;
import co.calvevio.parent.entity.SimContactPage;
import co.calvevio.parent.entity.User;
import co.calvevio.parent.prefs.UserPrefs;
import co.calvevio.parent.ui.base.BaseActivity;
import co.calvevio.parent.ui.passport.PassportAdapter;
import co.calvevio.parent.utils.FormatRule;

import com.alibaba.fastjson.JSON;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲情号码: the phone contacts of the child given as "ChildUID", listed page after page; add one,
 * and modify or delete one with the buttons under a row swiped open.
 */
public class PassportsActivity extends BaseActivity implements PassportAdapter.EventListener {

    /**
     * Contacts asked for per request; if the server reports 3 pages of 20, loadPage fetches pages
     * 1, 2 and 3 one after another.
     */
    private static final int PAGE_SIZE = 20;

    private String childUID;
    private String memberID;
    /**
     * Passed to the adapter in onCreate and read again here by deleteSimContact and
     * onItemViewClicked, so it must stay the one instance the adapter was built with.
     */
    private final List<SimContact> simContacts = new ArrayList<>();
    private PassportAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passports);
        setTitle(R.string.me_passport);

        childUID = getIntent().getStringExtra("ChildUID");
        User user = new UserPrefs(this).loadUser();
        // Null when no user is saved; updates and deletes then send a null member id, while adds
        // never send one.
        memberID = user == null ? null : user.getMemberID();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PassportAdapter(simContacts, this);
        recyclerView.setAdapter(adapter);
        // Lets rows be swiped open to show the modify and delete buttons handled in
        // onUnderSwipeViewButtonClicked.
        new RecyclerViewSwipeManager().attachRecyclerView(recyclerView);
        findViewById(R.id.addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(null);
            }
        });

        // Page numbers start at 1, which is also the page that empties the list.
        loadPage(1);
    }

    /** Loads one page; while it loads, the adapter shows its footer after the contacts. */
    private void loadPage(final int page) {
        // Only a reload from the first page empties the list, so each later page is appended after
        // the earlier ones.
        if (page == 1) {
            simContacts.clear();
        }
        adapter.setIsShowFooterView(true);
        adapter.setIsLoading(true);
        adapter.notifyDataSetChanged();
        ChildApi.getSimContactList(this, page, PAGE_SIZE, childUID, new ResponseHandler(this) {
            // Set in onResult and read in onFinish to decide whether to chain; it stays false when
            // onResult is not called, which ends the chain.
            private boolean hasMore;

            @Override
            public void onResult(String msg, String data) {
                SimContactPage simContactPage = data == null ? null : JSON.parseObject(data, SimContactPage.class);
                if (simContactPage != null && simContactPage.getResult() != null) {
                    adapter.addSimContacts(simContactPage.getResult());
                }
                // True only while this page is below the server's total: with a totalPage of 3,
                // page 2 gives true and page 3 gives false, and a missing body gives false.
                hasMore = simContactPage != null && page < simContactPage.getTotalPage();
            }

            @Override
            public void onFinish() {
                adapter.setIsLoading(false);
                adapter.setIsShowFooterView(false);
                adapter.notifyDataSetChanged();
                if (hasMore) {
                    // The next page is requested only from the previous one's onFinish, so one
                    // request runs at a time and pages are appended in order.
                    loadPage(page + 1);
                }
            }
        });
    }

    /** Adds a contact when simContact is null, else changes it. */
    private void showEditDialog(final SimContact simContact) {
        final View view = getLayoutInflater().inflate(R.layout.dialog_sim_contact, null);
        final EditText nameEdit = (EditText) view.findViewById(R.id.nameEdit);
        final EditText numberEdit = (EditText) view.findViewById(R.id.numberEdit);
        if (simContact != null) {
            nameEdit.setText(simContact.getName());
            numberEdit.setText(simContact.getNumber());
        }
        // The positive button gets no listener here, so the builder's dismiss-on-click is not
        // attached; the button only exists after show, which is why its listener is set in onShow.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(simContact == null ? R.string.passport_add : R.string.passport_modify)
                .setView(view)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // Kept open while a field is refused.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = nameEdit.getText().toString().trim();
                        String number = numberEdit.getText().toString().trim();
                        // The name only has to be non-empty after trimming.
                        if (FormatRule.checkNotEmpty(name) == FormatRule.Status.EMPTY) {
                            showTip("请输入称呼");
                            return;
                        }
                        FormatRule.Status numberStatus = FormatRule.checkPhone(number);
                        // EMPTY and any other non-CORRECT status from FormatRule.checkPhone give
                        // different tips, and both keep the dialog open.
                        if (numberStatus != FormatRule.Status.CORRECT) {
                            showTip(numberStatus == FormatRule.Status.EMPTY ? "请输入手机号码" : "手机号码格式不正确");
                            return;
                        }
                        // The dialog closes only after both checks pass, and the request is sent
                        // after it closes.
                        dialog.dismiss();
                        saveSimContact(simContact, name, number);
                    }
                });
            }
        });
        dialog.show();
    }

    private void saveSimContact(SimContact simContact, String name, String number) {
        // Add and update share this handler, which reloads the whole list from page 1 instead of
        // patching the changed row.
        ResponseHandler reload = new ResponseHandler(this) {
            @Override
            public void onResult(String msg, String data) {
                showTip("保存成功");
                loadPage(1);
            }
        };
        if (simContact == null) {
            ChildApi.addSimContact(this, childUID, name, number, reload);
        } else {
            // An update is keyed by the contact's id and, unlike an add, also carries the member
            // id.
            ChildApi.updateSimContact(this, memberID, childUID, simContact.getId(), name, number, reload);
        }
    }

    private void deleteSimContact(final int position) {
        // The contact is captured before the dialog opens, so the confirmation and the request
        // both name this contact even if the list changes meanwhile.
        final SimContact simContact = adapter.getItem(position);
        new AlertDialog.Builder(this)
                .setMessage("删除 " + simContact.getName() + " " + simContact.getNumber() + "?")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ChildApi.deleteSimContact(mContext, memberID, childUID, simContact.getId(), new ResponseHandler(mContext) {
                            @Override
                            public void onResult(String msg, String data) {
                                // The contact is looked up again when the answer arrives because
                                // the list may have been reloaded meanwhile; -1 means it is no
                                // longer shown, and nothing is removed.
                                int index = simContacts.indexOf(simContact);
                                if (index >= 0) {
                                    adapter.removeItem(index);
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Pinning needs no work here.
     */
    @Override
    public void onItemPinned(int position) {
    }

    @Override
    public void onItemViewClicked(View v) {
        // A tap closes the rows that are swiped open.
        for (SimContact simContact : simContacts) {
            // The adapter is notified once for each open row; with two rows open it is notified
            // twice.
            if (simContact.isPinned()) {
                simContact.setPinned(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onUnderSwipeViewButtonClicked(View v, int position) {
        // Clicks on any other view under a row are ignored.
        if (v.getId() == R.id.tvDelete) {
            deleteSimContact(position);
        } else if (v.getId() == R.id.tvModify) {
            showEditDialog(adapter.getItem(position));
        }
    }
}
