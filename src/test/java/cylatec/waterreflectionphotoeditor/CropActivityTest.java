/*
 * Robolectric tests of CropActivity. Each test writes a PNG to the cache directory and passes its
 * file Uri as a string in the image_Uri extra. It then taps aspect, rotation and Done buttons and
 * checks AppGlobals.croppedBitmap, which Done fills before starting Image_Edit. The photo's
 * red-blue split at half its width shows where a crop was taken.
 */
package cylatec.waterreflectionphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppGlobals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    /** A photo file whose left half is red and right half blue, opened as the picked photo */
    private static CropActivity openPhoto(int width, int height) throws Exception {
        // Blue everywhere, then red clipped to the left half, so the colour boundary sits at x =
        // width / 2.
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Canvas left = new Canvas(photo);
        left.clipRect(0, 0, width / 2, height);
        left.drawColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("image_Uri", Uri.fromFile(file).toString());
        return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    private static void click(CropActivity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void doneCropsCentredSquareIntoEditScreenAndBackFinishes() throws Exception {
        CropActivity activity = openPhoto(400, 200);
        click(activity, R.id.buttonDone);

        assertEquals(200, AppGlobals.croppedBitmap.getWidth());
        assertEquals(200, AppGlobals.croppedBitmap.getHeight());
        // A centred 200x200 square of the 400x200 photo runs from x 100 to 300. The boundary at x
        // 200 therefore lands at x 100 in the crop, and pixels 90 and 110 sit either side of it.
        assertEquals(Color.RED, AppGlobals.croppedBitmap.getPixel(90, 100));
        assertEquals(Color.BLUE, AppGlobals.croppedBitmap.getPixel(110, 100));
        assertEquals(Image_Edit.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        CropActivity leftAlone = openPhoto(400, 200);
        click(leftAlone, R.id.Iv_back_crop);
        // Back without Done only finishes the activity.
        assertTrue(leftAlone.isFinishing());
    }

    @Test
    public void fileThatIsNoPhotoIsRefused() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a photo".getBytes());
        }
        Intent intent = new Intent().putExtra("image_Uri", Uri.fromFile(file).toString());
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // A file that does not decode as an image gives a toast and finishes the activity.
        assertEquals("This photo can't be opened", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shapesAndRotationsGiveTheirSizesScaledToTheScreen() throws Exception {
        // 400x200 at 16:9 is 355x200, wider than the 320 px screen: scaled to 320x180
        click(openPhoto(400, 200), R.id.button16_9, R.id.buttonDone);
        assertEquals(320, AppGlobals.croppedBitmap.getWidth());
        assertEquals(180, AppGlobals.croppedBitmap.getHeight());

        // turned a quarter, 200x400 at 16:9 is 200x112
        click(openPhoto(400, 200), R.id.buttonRotateRight, R.id.button16_9, R.id.buttonDone);
        assertEquals(200, AppGlobals.croppedBitmap.getWidth());
        assertEquals(112, AppGlobals.croppedBitmap.getHeight());

        // 7:5 from a photo turned back and forth
        click(openPhoto(400, 200), R.id.buttonRotateLeft, R.id.buttonRotateRight, R.id.buttonCustom, R.id.buttonDone);
        // Left then right restores the 400x200 photo. The largest 7:5 box in it is 280x200, since
        // 200 × 7 / 5 = 280.
        assertEquals(280, AppGlobals.croppedBitmap.getWidth());
        assertEquals(200, AppGlobals.croppedBitmap.getHeight());
    }

    @Test
    public void tallPhotoLargerThanTheScreenIsScaledToFitIt() throws Exception {
        // Free crop keeps the whole 1000x1600 photo, scaled so its height is 470: 1000 × 470 /
        // 1600 = 293.75, truncated to 293.
        click(openPhoto(1000, 1600), R.id.buttonFree, R.id.buttonDone);
        assertEquals(293, AppGlobals.croppedBitmap.getWidth());
        assertEquals(470, AppGlobals.croppedBitmap.getHeight());
    }
}
