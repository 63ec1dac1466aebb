/*
 * Lets rows be swiped to either side and forwards each swipe or move to the ItemTouchAdapter as
 * adapter positions.
 */
package util;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the user swipe a row away to either side; the adapter then dismisses it.
 */
public class SwipeCallback extends ItemTouchHelper.SimpleCallback {
    private final ItemTouchAdapter adapter;

    public SwipeCallback(ItemTouchAdapter adapter) {
        // The drag directions are 0 and the swipe directions are LEFT | RIGHT.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
