// Stand-in for the SwipeMenuListView library: the ListView that XListView builds on. The only
// menu the code asks for is the delete menu, which no screen turns on, so it keeps that setting
// and otherwise behaves as a plain ListView.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    private boolean deleteMenu;

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDeleteMenuCreator() {
        deleteMenu = true;
    }

    public boolean hasDeleteMenu() {
        return deleteMenu;
    }
}
