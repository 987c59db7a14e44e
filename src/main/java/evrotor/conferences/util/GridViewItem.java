/*
 * Image view for grid cells whose height is measured from the width spec.
 */
package evrotor.conferences.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GridViewItem extends ImageView {

    public GridViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Square item: the height follows the width
    @Override
    public void onMeasure(int widthMeasureSpec, int unused) {
        // With an exact width spec of 120 px, the height is also measured as 120 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
