/*
 * A StickerAdapter whose thumbnails are the thumbResId of each FrameItem, copied in list order, so
 * position n shows item n's thumbnail.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class FrameAdapter extends StickerAdapter {

    public FrameAdapter(Context context, ArrayList<FrameItem> frameItems) {
        super(context, new ArrayList<Integer>());
        for (FrameItem item : frameItems) {
            thumbResIds.add(item.thumbResId);
        }
    }
}
