/*
 * Robolectric tests of Image_Edit, which shows AppGlobals.croppedBitmap above its mirrored copy
 * inside save_type_frame. Frames, effects, image stickers and text stickers can be laid over it,
 * and the frame's contents are saved as a JPEG that ShareActivity sends. Each test starts from a
 * 100x100 photo, red on top and blue below, so the order of colours shows whether the reflection
 * is flipped. Sticker views are added to save_type_frame after its first child, and the tests read
 * them by child index.
 */
package cylatec.waterreflectionphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cylatec.waterreflectionphotoeditor.TextStickerDemo.TextDemoActivity;
import unnamed.AppGlobals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditTest {

    private Image_Edit activity;
    private ViewGroup saveFrame;

    /** Opens the edit screen on a cropped photo whose top half is red and bottom half blue */
    @Before
    public void openEditScreen() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Canvas top = new Canvas(photo);
        top.clipRect(0, 0, 100, 50);
        top.drawColor(Color.RED);
        // Set before the activity is built, since the screen shows this bitmap.
        AppGlobals.croppedBitmap = photo;
        activity = Robolectric.buildActivity(Image_Edit.class).setup().get();
        saveFrame = (ViewGroup) activity.findViewById(R.id.save_type_frame);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private int createdFrom(int imageViewId) {
        // Returns the drawable resource id Robolectric recorded when the view's drawable was
        // loaded, for comparison with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(imageViewId)).getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view, int action, float x, float y) {
        // The down and event times are 0, with no meta state. Coordinates are in the view's own
        // space, and dispatching runs the view's own touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static boolean controlsShown(View sticker) {
        // Children 1 and 2 of a sticker are its controls, and child 2 deletes it, as the sticker
        // test shows; child 0 holds the image.
        ViewGroup controls = (ViewGroup) sticker;
        return controls.getChildAt(1).getVisibility() == View.VISIBLE && controls.getChildAt(2).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsCroppedPhotoAboveItsUpsideDownReflection() {
        // Draws the frame into a bitmap of its laid-out size, so the checks read what the screen
        // shows.
        Bitmap shown = Bitmap.createBitmap(saveFrame.getWidth(), saveFrame.getHeight(), Bitmap.Config.ARGB_8888);
        saveFrame.draw(new Canvas(shown));
        int x = shown.getWidth() / 2;
        int half = shown.getHeight() / 2;

        // From the top: the photo's red, its blue just above the middle, then the reflection's
        // blue just below the middle and red at the bottom. That order proves the lower half is
        // the photo upside down.
        assertEquals(Color.RED, shown.getPixel(x, 2));
        assertEquals(Color.BLUE, shown.getPixel(x, half - 2));
        assertEquals(Color.BLUE, shown.getPixel(x, half + 2));
        assertEquals(Color.RED, shown.getPixel(x, shown.getHeight() - 2));
    }

    @Test
    public void framesAndEffectsGoOverTheReflection() {
        click(R.id.frame);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reflect_frame).getVisibility());
        ((AdapterView<?>) activity.findViewById(R.id.hl_frame_list)).performItemClick(null, 2, 2);
        assertEquals(R.drawable.w3, createdFrom(R.id.reflection_frame));
        // Cancel only hides the panel; the chosen frame stays, as checked after the effect step.
        click(R.id.btn_frame_cancel);
        assertEquals(View.GONE, activity.findViewById(R.id.reflect_frame).getVisibility());

        click(R.id.effect);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reflect_effect).getVisibility());
        ((AdapterView<?>) activity.findViewById(R.id.hl_effect_list)).performItemClick(null, 4, 4);
        assertEquals(R.drawable.effct4, createdFrom(R.id.reflection_effect));
        // Picking an effect leaves the earlier frame in place.
        assertEquals(R.drawable.w3, createdFrom(R.id.reflection_frame));
        click(R.id.effect_cancel);
        assertEquals(View.GONE, activity.findViewById(R.id.reflect_effect).getVisibility());
    }

    @Test
    public void stickersAreAddedSelectedDraggedAndDeleted() {
        click(R.id.sticker);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reflect_sticker).getVisibility());
        AdapterView<?> stickerList = (AdapterView<?>) activity.findViewById(R.id.hl_sticker_list);
        stickerList.performItemClick(null, 0, 0);
        stickerList.performItemClick(null, 5, 5);
        // The photo's view plus one view per picked sticker.
        assertEquals(3, saveFrame.getChildCount());
        ViewGroup first = (ViewGroup) saveFrame.getChildAt(1);
        View second = saveFrame.getChildAt(2);
        assertEquals(R.drawable.animal_1, shadowOf(((ImageView) first.getChildAt(0)).getDrawable()).getCreatedFromResId());

        touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        touch(first, MotionEvent.ACTION_MOVE, 70, 50);
        touch(first, MotionEvent.ACTION_UP, 70, 50);
        // Dragging from (10, 10) to (70, 50) inside the sticker moves it by (60, 40), which is the
        // position asserted here. A drag leaves the controls hidden.
        assertEquals(60f, first.getX(), 0.5f);
        assertEquals(40f, first.getY(), 0.5f);
        assertFalse(controlsShown(first));
        assertFalse(controlsShown(second));

        // a tap hides every sticker's controls, then shows the tapped sticker's own
        touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        touch(first, MotionEvent.ACTION_UP, 10, 10);
        assertTrue(controlsShown(first));
        assertFalse(controlsShown(second));

        // Deleting the first sticker shifts the second one down to index 1.
        first.getChildAt(2).performClick();
        assertEquals(2, saveFrame.getChildCount());
        assertSame(second, saveFrame.getChildAt(1));
    }

    @Test
    public void typedTextComesBackAsStickerAndEmptyTextIsRefused() {
        click(R.id.text1);
        ShadowActivity.IntentForResult textRequest = shadowOf(activity).getNextStartedActivityForResult();
        // The text screen is started for a result. The same intent is reused to build
        // TextDemoActivity and to deliver the result back.
        assertEquals(110, textRequest.requestCode);

        TextDemoActivity empty = Robolectric.buildActivity(TextDemoActivity.class, textRequest.intent).setup().get();
        empty.findViewById(R.id.btn_text_done).performClick();
        assertEquals("Please type a text", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        TextDemoActivity typed = Robolectric.buildActivity(TextDemoActivity.class, textRequest.intent).setup().get();
        ((EditText) typed.findViewById(R.id.et_text)).setText("Lake");
        typed.findViewById(R.id.btn_text_done).performClick();
        assertTrue(typed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(typed).getResultCode());
        // The typed text comes back through the static TextDemoActivity.textBitmap, not the result
        // data, which is passed as null below. One line of text is wider than it is tall.
        Bitmap text = TextDemoActivity.textBitmap;
        assertTrue(text.getWidth() > text.getHeight());

        shadowOf(activity).receiveResult(textRequest.intent, Activity.RESULT_OK, null);
        assertEquals(2, saveFrame.getChildCount());
        ImageView textImage = (ImageView) ((ViewGroup) saveFrame.getChildAt(1)).getChildAt(0);
        // assertSame shows the sticker uses that very bitmap.
        assertSame(text, ((BitmapDrawable) textImage.getDrawable()).getBitmap());
    }

    private static boolean isRed(int pixel) {
        // Loose thresholds, because JPEG compression shifts colours, so exact equality would fail.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    private static boolean isBlue(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60;
    }

    @Test
    public void saveWritesThePictureAsJpegAndShareSendsIt() throws Exception {
        // a sticker with its controls showing at the picture's top left corner
        click(R.id.sticker);
        ((AdapterView<?>) activity.findViewById(R.id.hl_sticker_list)).performItemClick(null, 0, 0);
        // Runs the tasks the sticker pick posted, before the frame is measured and saved.
        shadowOf(Looper.getMainLooper()).idle();
        int width = saveFrame.getWidth();
        int height = saveFrame.getHeight();

        click(R.id.btn_frame_save);

        File folder = new File(Environment.getExternalStorageDirectory(), AppGlobals.folderName);
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The name is eight digits, an underscore and six digits, with a .jpeg extension.
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        assertEquals(saved[0].getAbsolutePath(), Image_Edit.savedImagePath);
        Bitmap jpeg;
        try (FileInputStream in = new FileInputStream(saved[0])) {
            jpeg = BitmapFactory.decodeStream(in);
        }
        // The JPEG has the frame's own size, so the picture is the frame drawn one to one.
        assertArrayEquals(new int[] {width, height}, new int[] {jpeg.getWidth(), jpeg.getHeight()});
        // Pixel (1, 1) lies under the sticker placed at the top left, yet must read as the photo's
        // red. The middle is blue, and the bottom of the reflection is red.
        assertTrue(isRed(jpeg.getPixel(1, 1)));
        assertTrue(isBlue(jpeg.getPixel(width / 2, height / 2)));
        assertTrue(isRed(jpeg.getPixel(width / 2, height - 2)));
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        ImageView shown = (ImageView) shareActivity.findViewById(R.id.iv_shared);
        // ShareActivity displays the very bitmap held in the static Image_Edit.sharedBitmap.
        assertSame(Image_Edit.sharedBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        shareActivity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(shareActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT. Its stream is the saved file's
        // file Uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
