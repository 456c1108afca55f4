// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager: the vertical
// list of the RecyclerView stand-in, which its ListView lays out.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
