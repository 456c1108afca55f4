package com.norvavel.salvage;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 缓存已经下移的view
 */
@SuppressLint("NewApi")
public  class ViewRecycler {
    private View[] activeViews = new View[0];//存放ListView布局的View
    private int[] activeViewTypes = new int[0];//ListView布局的View类型
    private SparseArray<View> defaultScrapHeap;
    private SparseArray<View>[] scrapViews;
    private int viewTypeCount;

    

    public void setViewTypeCount(int viewTypeCount) {//设置view类型的总数 
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        // Every type gets its own pile, and defaultScrapHeap is the same object as pile 0, so
        // single-type and multi-type paths share storage.
        SparseArray[] scrapViews = new SparseArray[viewTypeCount];//定义缓存池
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray();
        }
        this.viewTypeCount = viewTypeCount;//设置缓存view的类型的总个数
        this.defaultScrapHeap = scrapViews[0];
        this.scrapViews = scrapViews;//view类型缓存池
    }

    protected boolean shouldRecycleViewType(int viewType) {//判断该类型是否可以回收
        return viewType >= 0;
    }

    /**
     * 通过position和type获取缓存池中对应的缓存的view
     * @param position ListView对应position
     * @param viewType 缓存view的type
     * @return 该ListView对应的position的缓存view
     * */
    View getScrapView(int position, int viewType) {
        if (this.viewTypeCount == 1) {//如果只有缓存一个类型,则直接从第一个缓存池中获得
            return retrieveFromScrap(this.defaultScrapHeap,position);
        }
        // Out-of-range types, including negative ones, get null instead of an index exception.
        if (viewType >= 0 && viewType < this.scrapViews.length) {
            //如果类型正常,则取出对应类型的缓存池,并且获取缓存池中对应position的view
            return retrieveFromScrap(this.scrapViews[viewType],position);
        }
        return null;
    }
    
    
    /**
     * 添加移除的view到缓存池中
     * @param scrap 需要加入缓存池的view
     * @param position 	listview中对应的position
     * @param viewType 缓存的类型
     * */
    @SuppressLint("NewApi")
	void addScrapView(View scrap, int position, int viewType) {
        if (this.viewTypeCount == 1) {//如果只有一个缓存池
        	//从第一个类型缓存池中获得该index的view集合
            this.defaultScrapHeap.put(position, scrap);
        } else {
            // viewType is not range-checked here; it must lie in [0, viewTypeCount) when more than
            // one type exists.
            this.scrapViews[viewType].put(position, scrap);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    /**
     * 添加scroll中移除的view到缓存池中
     * */
    void scrapActiveViews() {
        View[] activeViews = this.activeViews;//得到listView布局的view
        int[] activeViewTypes = this.activeViewTypes;//得到listView布局中的view的类型
        boolean hasMultipleTypes = this.viewTypeCount > 1;//当存在不同的类型移除时为true

        SparseArray<View> scrapHeap = this.defaultScrapHeap;//第一个缓存池

        // Each victim is cleared from the active arrays before recycling, so a view is never both
        // active and scrapped.
        for (int i = activeViews.length - 1; i >= 0; i--) {
            View victim = activeViews[i];//获得每一个view
            if (victim != null) {
                int whichScrap = activeViewTypes[i];//根据类型
                activeViews[i] = null;//清空原来的位置
                activeViewTypes[i] = -1;
                // Negative types are dropped, not pooled; they still leave the active slot.
                if (shouldRecycleViewType(whichScrap)) {//判断是否可以推到缓存池中
                    if (hasMultipleTypes) {//存在多种类型时按类型选择缓存池
                        scrapHeap = this.scrapViews[whichScrap];//根据类型获得缓存池
                    }
                    // The key is the active index i, so a second view at the same index replaces
                    // the first.
                    scrapHeap.put(i, victim);//有则替换,没有就添加
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        victim.setAccessibilityDelegate(null);
                    }
                }
            }
        }
        pruneScrapViews();//清理缓存池
    }

    /**
     * Each pile is trimmed down to activeViews.length entries by removing the highest keys first.
     * With 5 pooled views and 3 active, keys at indices 4 and 3 go. With no active views there is
     * no count to trim to, so the piles are kept.
     */
    private void pruneScrapViews() {//清理viewscrap缓存池view 只保留和当前需要缓存的view数量一样的
        int maxViews = this.activeViews.length;
        if (maxViews == 0) return;
        int typeCount = this.viewTypeCount;
        SparseArray<View>[] scrapViews = this.scrapViews;
        for (int viewType = 0; viewType < typeCount; ++viewType) {
            SparseArray<View> scrapPile = scrapViews[viewType];
            int size = scrapPile.size();
            int excess = size - maxViews;//缓存池中的view个数减去显示的view个数
            int i = size - 1;
            for (int j = 0; j < excess; ++j) {
            	//删除多余的
                scrapPile.remove(scrapPile.keyAt(i));
                --i;
            }
        }
    }

    /**
     * An exact position match is preferred; otherwise the entry with the highest key is handed
     * out. Either way the returned view leaves the pile, and an empty pile yields null.
     */
    static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {//从缓存池中找出相应的视图
        int size = scrapViews.size();
        if (size > 0) {
            // See if we still have a view for this position.
            for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }
            int index = size - 1;
            View scrap = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return scrap;
        }
        return null;
    }

    /**
     * Lets go of the images a view tree shows before its views are dropped or reused elsewhere.
     */
    public static void recycle(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                recycle(group.getChildAt(i));
            }
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }
}
