/*
 * Feeds a RecyclerView with contact rows taken from a list of SimContact, optionally followed by
 * one footer row holding a progress bar. Each contact row shows name and number and can be slid
 * left, through the swipeable-item library, to uncover delete and modify buttons. A left swipe
 * becomes a PinAction and any other result an UnpinAction; both flip the contact's pinned flag,
 * which onBindViewHolder reads to decide whether the row is drawn slid open. Clicks, button
 * presses and completed pins go out through the EventListener given to the constructor. The
 * contact list is held by reference and shared with callers through getSimContacts, addSimContacts
 * and removeItem.
 */
package co.calvevio.parent.ui.passport;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.calvevio.parent.R;
import co.calvevio.parent.entity.SimContact;
import co.calvevio.parent.utils.TouchUtils;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;

import java.util.List;

public class PassportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        SwipeableItemAdapter<RecyclerView.ViewHolder> {

    /**
     * View type for a contact row; it is every position except the footer.
     */
    private static final int TYPE_ITEM = 0;
    /**
     * View type for the footer, which exists only while isShowFooterView is true.
     */
    private static final int TYPE_FOOTER = 1;
    /**
     * Loading state kept for the caller; the adapter only stores it and returns it.
     */
    private boolean isLoading = false;
    /**
     * When true, getItemCount adds one row and the last position becomes the footer; changing it
     * does not notify the RecyclerView, so the caller must refresh.
     */
    private boolean isShowFooterView = true;

    public void setIsShowFooterView(boolean isShowFooterView) {
        this.isShowFooterView = isShowFooterView;
    }

    public boolean isShowFooterView() {
        return isShowFooterView;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * Private alias so the library's swipe result, reaction and background codes can be written as
     * Swipe.NAME.
     */
    private interface Swipe extends SwipeableItemConstants {

    }

    /**
     * Receives row clicks, under-swipe button clicks and pin events; PinAction checks it for null,
     * the click listeners do not.
     */
    public EventListener mEventListener;

    /**
     * The given list is stored as is, not copied, so later changes by the caller show up in the
     * adapter.
     */
    public PassportAdapter(List<SimContact> simContacts, EventListener itemEventListener) {
        this.simContacts = simContacts;
        mEventListener = itemEventListener;
        // Stable ids come from the contacts' ids, so an id follows its contact after a removal.
        setHasStableIds(true);
    }

    /**
     * Example: 3 contacts with the footer on give a count of 4, so position 3 is the footer and
     * positions 0 to 2 are contacts.
     */
    @Override
    public int getItemViewType(int position) {
        // getItemCount counts the footer after the contacts when it is on, so its position is the
        // last one.
        return isShowFooterView && (position + 1 == getItemCount()) ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * Each view type inflates its own layout; any type other than TYPE_ITEM gets the footer
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_passports, parent, false);
            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_footer, parent, false);
            vh = new FooterViewHolder(v);
        }

        return vh;
    }

    /**
     * Only contact holders are bound; a footer holder is left as inflated.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.nameText.setText(simContacts.get(position).getName());
            viewHolder.phoneNumText.setText(simContacts.get(position).getNumber());
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the row's view rather than a position.
                    mEventListener.onItemViewClicked(viewHolder.itemView);
                }
            });
            viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when clicked, not captured at bind time, so it stays
                    // right after rows above are removed; it can be RecyclerView.NO_POSITION if
                    // the holder is no longer attached.
                    mEventListener.onUnderSwipeViewButtonClicked(viewHolder.tvDelete, viewHolder.getAdapterPosition());
                }
            });
            viewHolder.tvModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEventListener.onUnderSwipeViewButtonClicked(viewHolder.tvModify, viewHolder.getAdapterPosition());
                }
            });
            // set swiping properties
            viewHolder.setMaxLeftSwipeAmount(-0.4f);
            // Right swipes are capped at 0 and left swipes at 40% of the row width, so the row
            // only opens to the left.
            viewHolder.setMaxRightSwipeAmount(0);
            // A pinned row is redrawn already slid open to the same -0.4 stop; an unpinned one is
            // redrawn closed. This keeps the open state after rebinding or recycling.
            viewHolder.setSwipeItemHorizontalSlideAmount(simContacts.get(position).isPinned() ? -0.4f : 0);
        }

    }

    public List<SimContact> getSimContacts() {
        return simContacts;
    }

    @Override
    public int getItemCount() {
        // Example: 5 contacts with the footer on give 6; with it off, 5.
        return simContacts.size() + (isShowFooterView ? 1 : 0);
    }


    /**
     * Valid only for contact positions; the footer position is past the end of the list and would
     * throw IndexOutOfBoundsException.
     */
    public SimContact getItem(int position) {
        return simContacts.get(position);
    }


    /**
     * Turns the library's swipe result into the action it runs next.
     */
    @Override
    public SwipeResultAction onSwipeItem(RecyclerView.ViewHolder holder, final int position, int result) {
        switch (result) {
            // swipe left -> pinned
            case Swipe.RESULT_SWIPED_LEFT:
                return new PinAction(this, position);
            // other --- unpin
            default:
                // A non-left result for a holder with no position yields null instead of an
                // UnpinAction.
                if (position != RecyclerView.NO_POSITION) {
                    return new UnpinAction(this, position);
                } else {
                    return null;
                }
        }
    }

    /**
     * Only contact rows react, and only when the touch lands inside the swipeable container; 0
     * means no swipe reaction, which covers the footer and touches outside the container.
     */
    @Override
    public int onGetSwipeReactionType(RecyclerView.ViewHolder holder, int position, int x, int y) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            // swiping starts only when the touch is inside the swipeable container
            if (TouchUtils.isPointInView(viewHolder.getSwipeableContainerView(), x, y))
                return Swipe.REACTION_CAN_SWIPE_BOTH_H;
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The footer gets NO_ID. A contact's id is the hashCode of its own id, so it follows the
        // contact when rows shift.
        return getItemViewType(position) == TYPE_FOOTER ? RecyclerView.NO_ID : simContacts.get(position).getId().hashCode();
    }

    @Override
    public void onSetSwipeBackground(RecyclerView.ViewHolder holder, int position, int type) {
        int bgRes = R.drawable.bg_swipe_item_neutral;
        // The neutral, left and right types keep the neutral background; every other type clears
        // the background resource.
        switch (type) {
            case Swipe.DRAWABLE_SWIPE_NEUTRAL_BACKGROUND:
            case Swipe.DRAWABLE_SWIPE_LEFT_BACKGROUND:
            case Swipe.DRAWABLE_SWIPE_RIGHT_BACKGROUND:
                break;
            default:
                bgRes = 0;
                break;
        }

        // A resource of 0 removes the background.
        holder.itemView.setBackgroundResource(bgRes);
    }

    public void addSimContacts(List<SimContact> simContacts) {
        // Appends to the shared list without notifying the RecyclerView; the caller must call a
        // notify method afterwards.
        this.simContacts.addAll(simContacts);
    }

    /**
     * Holder for one contact row. The container is the part that slides; the delete and modify
     * buttons lie beneath it and show once it moves left.
     */
    public static class MyViewHolder extends AbstractSwipeableItemViewHolder {
        LinearLayout container;
        TextView nameText;
        TextView phoneNumText;
        TextView tvDelete;
        TextView tvModify;
        private View itemView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            nameText = (TextView) itemView.findViewById(R.id.nameText);
            phoneNumText = (TextView) itemView.findViewById(R.id.phoneNumText);


            container = (LinearLayout) itemView.findViewById(R.id.container);

            tvDelete = (TextView) itemView.findViewById(R.id.tvDelete);
            tvModify = (TextView) itemView.findViewById(R.id.tvModify);
        }

        /**
         * The library slides this view. onGetSwipeReactionType also hit-tests touches against it.
         */
        @Override
        public View getSwipeableContainerView() {
            return container;
        }
    }


    /**
     * Result of a left swipe; the row stays moved to the swiped side. onPerformAction pins the
     * contact, onSlideAnimationEnd reports the pin, and onCleanUp drops the adapter reference.
     */
    private static class PinAction extends SwipeResultActionMoveToSwipedDirection {
        private final int position;
        private PassportAdapter adapter;
        /**
         * Set only when this action changed the contact from unpinned to pinned, so swiping an
         * already pinned row does not report a second pin.
         */
        private boolean pinned;

        PinAction(PassportAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        protected void onPerformAction() {
            super.onPerformAction();
            SimContact item = adapter.getItem(position);
            if (!item.isPinned()) {
                item.setPinned(true);
                // Rebinds every row, so the swiped row takes its open slide amount from the
                // now-set pinned flag.
                adapter.notifyDataSetChanged();
                pinned = true;
            }
        }

        @Override
        protected void onSlideAnimationEnd() {
            super.onSlideAnimationEnd();
            // Reports only if onPerformAction did the pinning and a listener is present.
            if (pinned && adapter.mEventListener != null) {
                adapter.mEventListener.onItemPinned(position);
            }
        }

        @Override
        protected void onCleanUp() {
            super.onCleanUp();
            // Releases the adapter so the finished action does not keep it reachable.
            adapter = null;
        }
    }

    /**
     * Result of any non-left swipe; the row goes back to rest. It clears the pinned flag and
     * rebinds that one row, so onBindViewHolder sets its slide amount to 0.
     */
    private static class UnpinAction extends SwipeResultActionDefault {
        private final int position;
        private PassportAdapter adapter;

        UnpinAction(PassportAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        protected void onPerformAction() {
            super.onPerformAction();
            SimContact item = adapter.getItem(position);
            // Only a pinned contact is changed and refreshed; an unpinned one is left alone.
            if (item.isPinned()) {
                item.setPinned(false);
                adapter.notifyItemChanged(position);
            }
        }

        @Override
        protected void onCleanUp() {
            super.onCleanUp();
            adapter = null;
        }
    }

    public interface EventListener {
        void onItemPinned(int position);

        void onItemViewClicked(View v);

        /**
         * The view is tvDelete or tvModify, so the receiver can tell which button was pressed by
         * comparing views.
         */
        void onUnderSwipeViewButtonClicked(View v, int position);
    }


    /**
     * The same list object the constructor received.
     */
    private List<SimContact> simContacts;

    /**
     * Removes from the shared list. Removing position 0 refreshes every row; any other position
     * sends notifyItemRemoved. Example: removeItem(2) sends notifyItemRemoved(2), and later rows
     * move up one.
     */
    public void removeItem(int position) {
        simContacts.remove(position);
        if (position == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
        }

    }

    /**
     * Footer holder. Its progress bar is never bound by the adapter, so callers show or hide it
     * themselves.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public ProgressBar loading;

        public FooterViewHolder(View view) {
            super(view);
            mView = view;
            loading = (ProgressBar) view.findViewById(R.id.loading);
        }
    }
}
