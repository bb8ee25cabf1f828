/*
 * Fills the exit grid from three parallel lists indexed by position: names give the count and the
 * labels, app URLs are the items, and image URLs give the icons. Each getView call starts a new
 * thread that downloads and decodes its icon, then posts the result back to the UI thread. Every
 * icon view is tagged with its URL, so a recycled cell keeps only the icon of the row it currently
 * shows.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import cylatec.waterreflectionphotoeditor.R;

/**
 * Shows each app of the exit grid with its name and its icon, loaded from its URL off the UI thread
 */
public class AppGridAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> appUrls;
    private final ArrayList<String> imageUrls;
    private final ArrayList<String> appNames;

    public AppGridAdapter(Context context, ArrayList<String> appUrls, ArrayList<String> imageUrls, ArrayList<String> appNames) {
        this.context = context;
        this.appUrls = appUrls;
        this.imageUrls = imageUrls;
        this.appNames = appNames;
    }

    @Override
    public int getCount() {
        // The count comes from appNames alone, so appUrls and imageUrls must be at least as long,
        // or get(position) throws.
        return appNames.size();
    }

    @Override
    public Object getItem(int position) {
        return appUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        ((TextView) cell.findViewById(R.id.app_name)).setText(appNames.get(position));
        final ImageView icon = (ImageView) cell.findViewById(R.id.app_icon);
        final String imageUrl = imageUrls.get(position);
        // The view is tagged and cleared before loading, so a recycled cell does not show the
        // previous row's icon while the new one downloads.
        icon.setTag(imageUrl);
        icon.setImageDrawable(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(imageUrl).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // A view may only be changed on the UI thread, so the decoded bitmap is posted
                    // to the icon.
                    icon.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the cell was reused for another row in the meantime, its tag no
                            // longer matches and this stale bitmap is dropped.
                            if (imageUrl.equals(icon.getTag())) {
                                icon.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (IOException e) {
                    // A failed download leaves the icon empty; only the stack trace is printed.
                    e.printStackTrace();
                }
            }
        }).start();
        return cell;
    }
}
