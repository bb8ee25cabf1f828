// Small replacement for the SimpleCropView library's CropImageView, which no registry reached here serves.
// It holds only what CropActivity calls: it crops the largest centred frame of the chosen shape from the
// (rotated) image; FREE and FIT_IMAGE keep the whole image, CIRCLE leaves the corners transparent.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum CropMode {
        FIT_IMAGE(0, 0), FREE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_9_16(9, 16),
        RATIO_16_9(16, 9), CIRCLE(1, 1), CIRCLE_SQUARE(1, 1), CUSTOM(0, 0);

        final int ratioX;
        final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private Bitmap source;
    private CropMode cropMode = CropMode.FREE;
    private int ratioX;
    private int ratioY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        ratioX = mode.ratioX;
        ratioY = mode.ratioY;
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        cropMode = CropMode.CUSTOM;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void rotateImage(RotateDegrees degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
    }

    /**
     * Unlike SimpleCropView, where the user drags and resizes the crop frame, this stub always
     * takes the largest centred frame of the ratio. FREE and FIT_IMAGE return the whole source
     * uncropped.
     */
    public Bitmap getCroppedBitmap() {
        int width = source.getWidth();
        int height = source.getHeight();
        if (ratioX == 0 || ratioY == 0) {
            return source;
        }
        int cropWidth = width;
        int cropHeight = height;
        if ((long) width * ratioY > (long) height * ratioX) {
            cropWidth = height * ratioX / ratioY;
        } else {
            cropHeight = width * ratioY / ratioX;
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
        if (cropMode != CropMode.CIRCLE) {
            return cropped;
        }
        Bitmap circle = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(circle).drawCircle(cropWidth / 2f, cropHeight / 2f, cropWidth / 2f, paint);
        return circle;
    }
}
