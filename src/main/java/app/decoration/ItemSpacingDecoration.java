/*
 * Adds top spacing above one particular row of a RecyclerView and gives every other row zero
 * offsets.
 */
package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private int topSpacing;

    public ItemSpacingDecoration(int topSpacing) {
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // All four sides are reset first, because outRect may carry values from an earlier pass.
        outRect.bottom = 0;
        outRect.top = 0;
        outRect.left = 0;
        outRect.right = 0;

        // Only the item at adapter position 1 gets the top spacing.
        if(parent.getChildAdapterPosition(view) == 1){
            outRect.top = topSpacing;
        }
    }
}
