// Stand-in for the support library's android.support.v7.widget.RecyclerView: a small working
// list. Its Adapter creates and binds ViewHolders; scrolling and the reuse of rows are handed to
// a framework ListView inside it.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RecyclerView extends FrameLayout {
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    private static final int VIEW_TYPE_COUNT = 8;

    private final ListView listView;
    private Adapter adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        listView = new ListView(context);
        listView.setDivider(null);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        if (layout != null) {
            layout.recyclerView = this;
        }
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // Rows show even with no LayoutManager set, where the support RecyclerView skips layout
        // until one is attached.
        listView.setAdapter(adapter == null ? null : new Rows(adapter));
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** Hands the adapter's rows to the ListView, reusing a row of the same view type. */
    private class Rows extends BaseAdapter {
        private final Adapter<ViewHolder> source;
        private final List<Integer> viewTypes = new ArrayList<>();
        private final Map<View, ViewHolder> holders = new WeakHashMap<>();

        @SuppressWarnings("unchecked")
        Rows(Adapter source) {
            this.source = source;
            source.rows = this;
        }

        @Override
        public int getCount() {
            return source.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return source.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return source.hasStableIds;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            int type = source.getItemViewType(position);
            if (!viewTypes.contains(type)) {
                viewTypes.add(type);
            }
            int index = viewTypes.indexOf(type);
            // Past eight distinct view types, rows are marked ignore and the ListView does not
            // reuse them; the support RecyclerView has no such limit.
            return index < VIEW_TYPE_COUNT ? index : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = source.getItemViewType(position);
            ViewHolder holder = convertView == null ? null : holders.get(convertView);
            if (holder == null || holder.itemViewType != type) {
                holder = source.onCreateViewHolder(RecyclerView.this, type);
                holder.itemViewType = type;
                holders.put(holder.itemView, holder);
            }
            holder.position = position;
            source.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private boolean hasStableIds;
        private BaseAdapter rows;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        /**
         * There is no check for observers, where the support Adapter throws IllegalStateException
         * if this changes while observers are registered.
         */
        public void setHasStableIds(boolean hasStableIds) {
            this.hasStableIds = hasStableIds;
        }

        public final void notifyDataSetChanged() {
            if (rows != null) {
                rows.notifyDataSetChanged();
            }
        }

        /**
         * Redraws the whole list with no change animation.
         */
        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int itemViewType;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The position this holder was last bound to. */
        public final int getAdapterPosition() {
            // The value stays after the item is removed; the support method reflects pending
            // adapter changes and gives NO_POSITION for a removed item.
            return position;
        }
    }

    /** Places the rows; the list here is always a vertical one. */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;
    }
}
