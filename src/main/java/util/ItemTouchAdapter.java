package util;

/**
 * The adapter side of a RecyclerView whose rows can be moved or swiped away (see SwipeCallback).
 */
public interface ItemTouchAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
