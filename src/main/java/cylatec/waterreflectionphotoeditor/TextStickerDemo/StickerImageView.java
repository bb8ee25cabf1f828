/*
 * A DemoStickerView whose content is an ImageView that fills the sticker. It is added at child
 * index 0 so that the border and delete icon from the superclass stay drawn above the image, and
 * both setters forward to it.
 */
package cylatec.waterreflectionphotoeditor.TextStickerDemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A sticker showing an image
 */
public class StickerImageView extends DemoStickerView {

    private final ImageView imageView;

    public StickerImageView(Context context, StickerListener stickerListener) {
        super(context, stickerListener);
        imageView = new ImageView(context);
        addView(imageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
