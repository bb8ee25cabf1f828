/*
 * Lets the user crop the image whose URI arrives in the "image_Uri" extra, then hands the result
 * to Image_Edit through AppGlobals.croppedBitmap. onCreate decodes the whole image into the crop
 * view, which starts in square mode. One shared click listener switches crop modes, rotates, goes
 * back or finishes. Each mode button first resets all ten icons and labels to white with
 * resetColors, then tints its own pair with the selected colour. Done runs cropAndSave, which
 * shrinks the cropped bitmap to fit the screen, starts Image_Edit and shows an interstitial ad if
 * one has loaded; closing that ad requests the next one.
 */
package cylatec.waterreflectionphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import unnamed.AppGlobals;

public class CropActivity extends AppCompatActivity {

    /**
     * Holds the decoded source image; it is set once in onCreate and shown in cropImageView.
     */
    private CropImageView cropImageView;
    private Bitmap bitmap;
    /**
     * Each icon has a label with the same stem, and resetColors and the click handler always
     * change the two together.
     */
    private ImageView freeIcon, oneOneIcon, fitImageIcon, threeFourIcon, fourThreeIcon, nineSixteenIcon, sixteenNineIcon;
    private ImageView customIcon,circleIcon,squareCircleIcon;
    private TextView freeLabel, oneOneLabel, fitImageLabel, threeFourLabel, fourThreeLabel, nineSixteenLabel, sixteenNineLabel;
    private TextView customLabel,circleLabel,squareCircleLabel;
    /**
     * Created once in onCreate and reused; onAdClosed loads the next ad into this same object.
     */
    private InterstitialAd interstitialAd;
    /**
     * Location of the source image, parsed from the string extra and opened through the content
     * resolver.
     */
    private Uri imageUri;

    /**
     * Called when the activity is first created
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // The ad object must exist before requestAd, which loads into this field.
        interstitialAd = createInterstitialAd();
        requestAd();
        initViews();
        // initViews must run first because it assigns cropImageView; square is the starting mode,
        // although no mode button is tinted here.
        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
        imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));

        InputStream inputStream = null;
        try
        {
            // A missing file leaves inputStream null; decodeStream then returns null, and the
            // check below closes the screen.
            inputStream = getContentResolver().openInputStream(imageUri);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        // Decodes at full resolution without sampling; a stream that is not a readable image also
        // gives null.
        bitmap = BitmapFactory.decodeStream(inputStream);
        if (inputStream != null)
        {
            try
            {
                inputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // Without a bitmap there is nothing to crop, so the user is told and the activity ends
        // before setImageBitmap is reached.
        if (bitmap == null)
        {
            Toast.makeText(this, "This photo can't be opened", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap);
    }

    private void initViews() {
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // Every button shares clickListener, which dispatches on the view id.
        findViewById(R.id.buttonDone).setOnClickListener(clickListener);
        findViewById(R.id.Iv_back_crop).setOnClickListener(clickListener);
        findViewById(R.id.buttonRotateLeft).setOnClickListener(clickListener);
        findViewById(R.id.buttonRotateRight).setOnClickListener(clickListener);
        findViewById(R.id.buttonDone).setOnClickListener(clickListener);
        findViewById(R.id.buttonFitImage).setOnClickListener(clickListener);
        findViewById(R.id.button1_1).setOnClickListener(clickListener);
        findViewById(R.id.button3_4).setOnClickListener(clickListener);
        findViewById(R.id.button4_3).setOnClickListener(clickListener);
        findViewById(R.id.button9_16).setOnClickListener(clickListener);
        findViewById(R.id.button16_9).setOnClickListener(clickListener);
        findViewById(R.id.buttonFree).setOnClickListener(clickListener);
        findViewById(R.id.buttonRotateLeft).setOnClickListener(clickListener);
        findViewById(R.id.buttonRotateRight).setOnClickListener(clickListener);
        findViewById(R.id.buttonCustom).setOnClickListener(clickListener);
        findViewById(R.id.buttonCircle).setOnClickListener(clickListener);
        findViewById(R.id.buttonShowCircleButCropAsSquare).setOnClickListener(clickListener);

        // Icons and labels are looked up once so resetColors and the click handler can tint them.
        freeLabel = (TextView) findViewById(R.id.tv_free);
        freeIcon = (ImageView) findViewById(R.id.iv_free);
        oneOneLabel = (TextView) findViewById(R.id.tv_one11);
        oneOneIcon = (ImageView) findViewById(R.id.iv_one11);
        fitImageLabel = (TextView) findViewById(R.id.tv_fitImage);
        fitImageIcon = (ImageView) findViewById(R.id.iv_fitImage);
        threeFourLabel = (TextView) findViewById(R.id.tv_34);
        threeFourIcon = (ImageView) findViewById(R.id.iv_34);
        fourThreeLabel = (TextView) findViewById(R.id.tv_43);
        fourThreeIcon = (ImageView) findViewById(R.id.iv_43);
        nineSixteenLabel = (TextView) findViewById(R.id.tv_916);
        nineSixteenIcon = (ImageView) findViewById(R.id.iv_916);
        sixteenNineLabel = (TextView) findViewById(R.id.tv_169);
        sixteenNineIcon = (ImageView) findViewById(R.id.iv_169);
        customLabel = (TextView) findViewById(R.id.tv_custom);
        customIcon = (ImageView) findViewById(R.id.iv_custom);
        circleLabel = (TextView) findViewById(R.id.tv_circle);
        circleIcon = (ImageView) findViewById(R.id.iv_circle);
        squareCircleLabel = (TextView) findViewById(R.id.tv_squrecircle);
        squareCircleIcon = (ImageView) findViewById(R.id.iv_squrecircle);
    }

    private void resetColors()
    {
        // Brings every icon and label back to white, so after any tap at most one mode pair shows
        // the selected colour.
        freeIcon.setColorFilter(getResources().getColor(R.color.white));
        oneOneIcon.setColorFilter(getResources().getColor(R.color.white));
        fitImageIcon.setColorFilter(getResources().getColor(R.color.white));
        threeFourIcon.setColorFilter(getResources().getColor(R.color.white));
        fourThreeIcon.setColorFilter(getResources().getColor(R.color.white));
        nineSixteenIcon.setColorFilter(getResources().getColor(R.color.white));
        sixteenNineIcon.setColorFilter(getResources().getColor(R.color.white));
        customIcon.setColorFilter(getResources().getColor(R.color.white));
        circleIcon.setColorFilter(getResources().getColor(R.color.white));
        squareCircleIcon.setColorFilter(getResources().getColor(R.color.white));

        freeLabel.setTextColor(getResources().getColor(R.color.white));
        oneOneLabel.setTextColor(getResources().getColor(R.color.white));
        fitImageLabel.setTextColor(getResources().getColor(R.color.white));
        fourThreeLabel.setTextColor(getResources().getColor(R.color.white));
        threeFourLabel.setTextColor(getResources().getColor(R.color.white));
        customLabel.setTextColor(getResources().getColor(R.color.white));
        circleLabel.setTextColor(getResources().getColor(R.color.white));
        squareCircleLabel.setTextColor(getResources().getColor(R.color.white));
        nineSixteenLabel.setTextColor(getResources().getColor(R.color.white));
        sixteenNineLabel.setTextColor(getResources().getColor(R.color.white));
    }

    private final View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Rotation, Done and back reset the tints without selecting anything; mode buttons
            // reset and then tint their own pair.
            switch (v.getId())
            {
                case R.id.buttonDone:
                    resetColors();
                    // cropAndSave starts Image_Edit before finish closes this screen, so Back from
                    // the editor does not return here.
                    cropAndSave();
                    resetColors();
                    finish();
                    break;

                case R.id.buttonRotateLeft:
                    resetColors();
                    // ROTATE_M90D turns the image by minus 90 degrees and ROTATE_90D by plus 90;
                    // both clear the mode highlight.
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    resetColors();
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;

                case R.id.buttonCustom:

                    resetColors();
                    customIcon.setColorFilter(getResources().getColor(R.color.selected));
                    customLabel.setTextColor(getResources().getColor(R.color.selected));
                    // The custom mode is a fixed 7:5 width-to-height ratio, not one the user
                    // enters.
                    cropImageView.setCustomRatio(7, 5);
                    break;

                case R.id.buttonFitImage:

                    resetColors();
                    fitImageIcon.setColorFilter(getResources().getColor(R.color.selected));
                    fitImageLabel.setTextColor(getResources().getColor(R.color.selected));
                    cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;

                case R.id.buttonFree:

                    resetColors();
                    freeIcon.setColorFilter(getResources().getColor(R.color.selected));
                    freeLabel.setTextColor(getResources().getColor(R.color.selected));
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                    break;
                case R.id.button1_1:

                    resetColors();
                    oneOneIcon.setColorFilter(getResources().getColor(R.color.selected));
                    oneOneLabel.setTextColor(getResources().getColor(R.color.selected));
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;

                case R.id.button4_3:

                    resetColors();
                    fourThreeIcon.setColorFilter(getResources().getColor(R.color.selected));
                    fourThreeLabel.setTextColor(getResources().getColor(R.color.selected));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;

                case R.id.button16_9:

                    resetColors();
                    sixteenNineIcon.setColorFilter(getResources().getColor(R.color.selected));
                    sixteenNineLabel.setTextColor(getResources().getColor(R.color.selected));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;

                case R.id.button9_16:

                    resetColors();
                    nineSixteenIcon.setColorFilter(getResources().getColor(R.color.selected));
                    nineSixteenLabel.setTextColor(getResources().getColor(R.color.selected));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;

                case R.id.button3_4:

                    resetColors();
                    threeFourIcon.setColorFilter(getResources().getColor(R.color.selected));
                    threeFourLabel.setTextColor(getResources().getColor(R.color.selected));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.buttonCircle:
                    resetColors();
                    circleIcon.setColorFilter(getResources().getColor(R.color.selected));
                    circleLabel.setTextColor(getResources().getColor(R.color.selected));
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                    break;

                case R.id.buttonShowCircleButCropAsSquare:
                    resetColors();
                    squareCircleIcon.setColorFilter(getResources().getColor(R.color.selected));
                    squareCircleLabel.setTextColor(getResources().getColor(R.color.selected));
                    // CIRCLE_SQUARE draws a circular guide while the region returned stays square.
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                    break;

                case R.id.Iv_back_crop:
                    // Leaves without cropping; AppGlobals.croppedBitmap is not touched on this
                    // path.
                    resetColors();
                    finish();
                    break;
            }
        }
    };

    /**
     * used for resizing the Croped picture for saving in Image Edit activity
     */
    public void cropAndSave()
    {
        // The cropped region comes back at source resolution, which can exceed the screen, so the
        // steps below shrink it while keeping its proportions.
        AppGlobals.croppedBitmap = cropImageView.getCroppedBitmap();

        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth(); //device screen width
        int screenHeight = display.getHeight(); //device screen height

        // A portrait crop checks height first and then width; a landscape or square crop checks
        // width first. Both steps can apply: a 2000x2100 crop on a 1080x1920 screen becomes
        // 1828x1920 (2000*1920/2100), then 1080x1134 (1920*1080/1828).
        if (AppGlobals.croppedBitmap.getHeight() > AppGlobals.croppedBitmap.getWidth())
        {
            if (AppGlobals.croppedBitmap.getHeight() > screenHeight)
            {
                // New width is width*screenHeight/height with integer division, so the ratio is
                // kept to within a pixel.
                AppGlobals.croppedBitmap = Bitmap.createScaledBitmap(AppGlobals.croppedBitmap, AppGlobals.croppedBitmap.getWidth() * screenHeight / AppGlobals.croppedBitmap.getHeight(), screenHeight, false);
            }

            if (AppGlobals.croppedBitmap.getWidth() > screenWidth)
            {
                // Catches a crop that is still wider than the screen after the height step, as in
                // the two-step example above.
                AppGlobals.croppedBitmap = Bitmap.createScaledBitmap(AppGlobals.croppedBitmap, screenWidth, AppGlobals.croppedBitmap.getHeight() * screenWidth / AppGlobals.croppedBitmap.getWidth(), false);
            }
        }
        else
        {
            // Example: a 4000x3000 crop on a 1080x1920 screen becomes 1080x810 (3000*1080/4000),
            // and the height check is then skipped.
            if (AppGlobals.croppedBitmap.getWidth() > screenWidth) {
                // Here, the image width is set to the screen width.
                // Then, the aspect ratio is kept and height is calculated to be resized.
                AppGlobals.croppedBitmap = Bitmap.createScaledBitmap(AppGlobals.croppedBitmap, screenWidth, AppGlobals.croppedBitmap.getHeight() * screenWidth / AppGlobals.croppedBitmap.getWidth(), false);
            }

            if (AppGlobals.croppedBitmap.getHeight() > screenHeight) {
                // Here, the image height is set to the screen height.
                // Then, the aspect ratio is kept and width is calculated to be resized.
                AppGlobals.croppedBitmap = Bitmap.createScaledBitmap(AppGlobals.croppedBitmap, AppGlobals.croppedBitmap.getWidth() * screenHeight / AppGlobals.croppedBitmap.getHeight(), screenHeight, false);
            }
        }
        // The scaled bitmap is already in AppGlobals.croppedBitmap when Image_Edit starts; the ad,
        // if loaded, is shown after that.
        startActivity(new Intent(this, Image_Edit.class));
        showInterstitialAd();
    }

    /**
     * Creates the interstitial ad, which loads a new one when it is closed
     */
    private InterstitialAd createInterstitialAd()
    {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from a string resource, so it can change without touching this
        // code.
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Each close starts loading a fresh ad into the same object, because a shown
                // interstitial cannot be shown again.
                requestAd();
            }
        });
        return interstitialAd;
    }

    /**
     *  Used for creating AdRequest and load it.
     */
    private void requestAd()
    {
        // Loading is asynchronous, and isLoaded stays false until it completes.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Used to check whether  the add loaded or not and then show it.
     */
    private void showInterstitialAd()
    {
        // If the ad has not finished loading when Done is tapped, nothing is shown and the flow
        // goes on without waiting.
        if (interstitialAd != null && interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }
    }

}
