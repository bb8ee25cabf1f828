/*
 * A Gallery subclass that adds nothing of its own: both constructors only pass their arguments on,
 * so it scrolls, recycles and selects items exactly as a Gallery does.
 */
package cylatec.waterreflectionphotoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontally scrolling list of thumbnails
 */
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
