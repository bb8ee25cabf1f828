/*
 * Maps a list of drawable resource ids to square 56dp ImageViews for a Gallery, so position n
 * shows the nth id. The list is package-visible so that EffectAdapter and FrameAdapter can fill it
 * after the constructor runs, and getCount reads its current size.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each thumbnail of a HorizontalListView
 */
public class StickerAdapter extends BaseAdapter {

    private final Context context;
    final ArrayList<Integer> thumbResIds;

    public StickerAdapter(Context context, ArrayList<Integer> thumbResIds) {
        this.context = context;
        this.thumbResIds = thumbResIds;
    }

    @Override
    public int getCount() {
        return thumbResIds.size();
    }

    @Override
    public Object getItem(int position) {
        return thumbResIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView thumb = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        // Gallery.LayoutParams is used because the parent is a Gallery. The size is 56dp scaled by
        // density, for example 168 px at density 3.
        thumb.setLayoutParams(new Gallery.LayoutParams(size, size));
        thumb.setImageResource(thumbResIds.get(position));
        return thumb;
    }
}
