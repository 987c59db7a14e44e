package evrotor.conferences.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Snaps the next or previous item to the centre instead of flinging freely
    @Override
    public boolean fling(int velocityX, int velocityY) {

        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        int lastItemPos = manager.findLastVisibleItemPosition();
        View lastItem = manager.findViewByPosition(lastItemPos);

        int firstItemPos = manager.findFirstVisibleItemPosition();
        View firstItem = manager.findViewByPosition(firstItemPos);
        // With no item shown (an empty list) there is nothing to snap, so no fling is started.
        if (lastItem == null || firstItem == null) {
            return false;
        }
        // This is the left offset that centres an item, for example (1080 - 800) / 2 = 140.
        int lastItemCentredLeft = (getWidth() - lastItem.getWidth()) / 2;
        int firstItemCentredLeft = (getWidth() - firstItem.getWidth()) / 2;

        int firstItemCentredRight = firstItemCentredLeft + firstItem.getWidth();

        // These variables are reused as distances: the last item's offset from centred, and the
        // first item's offset from centred on the right side.
        lastItemPos = lastItem.getLeft() - lastItemCentredLeft;
        firstItemPos = firstItemCentredRight - firstItem.getRight();
        // A positive velocity moves by the last item's offset and any other velocity by the
        // negated first-item offset. Returning true consumes the fling.
        if (velocityX > 0) {
            smoothScrollBy(lastItemPos, 0);

        } else {
            smoothScrollBy(-firstItemPos, 0);

        }

        return true;
    }
}
