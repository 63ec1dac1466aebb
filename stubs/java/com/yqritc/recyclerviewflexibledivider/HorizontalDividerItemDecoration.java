// Replacement for HorizontalDividerItemDecoration of recyclerview-flexibledivider
// (com.yqritc.recyclerviewflexibledivider): a stand-in drawing a 1dp light grey line between
// the items of a vertical RecyclerView, inset by left and right margins.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Always draws a fixed light grey line one dp thick, and never after the last item. The library's
 * decoration instead uses the theme's list divider drawable by default, and its Builder can also
 * set a colour, size or paint.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int COLOR = 0xFFDDDDDD;

    private final Paint paint = new Paint();
    private final int size;
    private final int leftMargin;
    private final int rightMargin;

    protected HorizontalDividerItemDecoration(Builder builder) {
        size = Math.max(1, Math.round(builder.context.getResources().getDisplayMetrics().density));
        leftMargin = builder.leftMargin;
        rightMargin = builder.rightMargin;
        paint.setColor(COLOR);
        paint.setStyle(Paint.Style.FILL);
    }

    private static boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        return position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent, state) ? 0 : size);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
        if (right <= left)
            return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state))
                continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            canvas.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        final Context context;
        int leftMargin;
        int rightMargin;

        public Builder(Context context) {
            this.context = context;
        }

        /** Insets the line by two dimension resources, left and right. */
        public Builder marginResId(int leftMarginId, int rightMarginId) {
            leftMargin = context.getResources().getDimensionPixelSize(leftMarginId);
            rightMargin = context.getResources().getDimensionPixelSize(rightMarginId);
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
