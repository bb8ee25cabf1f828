/*
 * A StickerAdapter whose thumbnails are the thumbResId of each EffectItem, copied in list order,
 * so position n shows item n's thumbnail.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class EffectAdapter extends StickerAdapter {

    public EffectAdapter(Context context, ArrayList<EffectItem> effectItems) {
        super(context, new ArrayList<Integer>());
        for (EffectItem item : effectItems) {
            thumbResIds.add(item.thumbResId);
        }
    }
}
