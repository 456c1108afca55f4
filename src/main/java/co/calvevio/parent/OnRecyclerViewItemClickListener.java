/*
 * Callback for a tap on a RecyclerView item, passing the tapped view and its adapter position.
 */
package co.calvevio.parent;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    void onRecyclerItemClick(View v, int position);
}
