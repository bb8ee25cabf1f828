/*
 * Editing screen that shows one cropped bitmap in two image views and lets the user lay frame and
 * effect drawables over it and add image or text stickers to the saveFrame container. Each panel
 * builds its item list and adapter when it is opened, and a tap on an item changes one overlay
 * image or adds a sticker view. On save, sticker handles are hidden, saveFrame is drawn into a
 * bitmap, transparent borders are trimmed, and the result is written as a JPEG before
 * ShareActivity opens. The static fields sharedBitmap and savedImagePath carry the result to other
 * screens. An interstitial ad is loaded at creation, shown only when ready, and reloaded after
 * each close.
 */
package cylatec.waterreflectionphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import cylatec.waterreflectionphotoeditor.TextStickerDemo.DemoStickerView;
import cylatec.waterreflectionphotoeditor.TextStickerDemo.StickerImageView;
import cylatec.waterreflectionphotoeditor.TextStickerDemo.TextDemoActivity;

import unnamed.FrameAdapter;
import unnamed.FrameItem;
import unnamed.AppGlobals;
import unnamed.EffectAdapter;
import unnamed.EffectItem;
import unnamed.StickerAdapter;

public class Image_Edit extends AppCompatActivity implements View.OnClickListener{

    /**
     * The sticker view created most recently; each new image or text sticker replaces this
     * reference.
     */
    private StickerImageView currentSticker;

    /**
     * Static so that ShareActivity can read the rendered image; saveAndShare sets it before that
     * activity starts.
     */
    public static Bitmap sharedBitmap;

    /**
     * Absolute path of the latest JPEG; it is set before the write, so after a failure it still
     * holds the path of the deleted file.
     */
    public static String savedImagePath;

    /**
     * Rebuilt by loadStickerList each time the sticker panel opens; a list position indexes
     * straight into it.
     */
    ArrayList<Integer> stickerIds;
    /**
     * Rebuilt by setupEffects each time the effect panel opens; the item click listener reads it
     * by position.
     */
    private ArrayList<EffectItem> effectItems;
    /**
     * Rebuilt by setupFrames each time the frame panel opens; the item click listener reads it by
     * position.
     */
    private ArrayList<FrameItem> frameItems;

    ImageView backButton, textButton,stickerButton,saveButton;
    FrameLayout saveFrame;
    ImageView mainImage, reflectionImage;
    private Bitmap baseBitmap;
    RelativeLayout frameLayout, effectLayout, stickerLayout;
    ImageView frameButton, effectButton, frameCancelButton, effectCancelButton, stickerCancelButton;
    HorizontalListView frameList,effectList, stickerList;
    ImageView frameImage, effectImage;
    private StickerAdapter stickerAdapter;
    private Integer selectedSticker;

    private int stickerId;

    /**
     * Every sticker id added to saveFrame, in order of creation; nothing here removes entries, and
     * hideStickerControls walks them all.
     */
    ArrayList<Integer> stickerViewIds = new ArrayList<Integer>();

    private InterstitialAd interstitialAd;



    /**
     * When a sticker reports that it was selected, the handles on every tracked sticker are
     * hidden.
     */
    private DemoStickerView.StickerListener stickerListener = new DemoStickerView.StickerListener() {
        @Override
        public void onStickerSelected() {
            hideStickerControls();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image__edit);

        // Loading starts here so an ad may be ready by the time a sticker or save tap calls
        // showInterstitialAd.
        interstitialAd = createInterstitialAd();
        loadInterstitialAd();

        // Must be set before initViews, which puts this bitmap into both image views.
        baseBitmap = AppGlobals.croppedBitmap;

        initViews();
    }

    /**
     * Binds views and routes their clicks to onClick; list adapters and item listeners are set
     * later, when each panel opens.
     */
    private void initViews() {

        backButton=(ImageView)findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);

        saveButton=(ImageView)findViewById(R.id.btn_frame_save);
        saveButton.setOnClickListener(this);

        mainImage=(ImageView)findViewById(R.id.main_image);
        mainImage.setImageBitmap(baseBitmap);

        reflectionImage =(ImageView)findViewById(R.id.reflection_image);
        reflectionImage.setImageBitmap(baseBitmap);

        saveFrame=(FrameLayout)findViewById(R.id.save_type_frame);

        frameImage=(ImageView)findViewById(R.id.reflection_frame);
        effectImage=(ImageView)findViewById(R.id.reflection_effect);

        stickerCancelButton=(ImageView)findViewById(R.id.sticker_cancel);
        stickerCancelButton.setOnClickListener(this);

        frameCancelButton=(ImageView)findViewById(R.id.btn_frame_cancel);
        frameCancelButton.setOnClickListener(this);

        effectCancelButton=(ImageView)findViewById(R.id.effect_cancel);
        effectCancelButton.setOnClickListener(this);

        frameLayout=(RelativeLayout)findViewById(R.id.reflect_frame);
        effectLayout=(RelativeLayout)findViewById(R.id.reflect_effect);
        stickerLayout= (RelativeLayout)findViewById(R.id.reflect_sticker);

        frameButton=(ImageView)findViewById(R.id.frame);
        frameButton.setOnClickListener(this);

        effectButton=(ImageView)findViewById(R.id.effect);
        effectButton.setOnClickListener(this);

        textButton=(ImageView)findViewById(R.id.text1);
        textButton.setOnClickListener(this);

        stickerButton=(ImageView)findViewById(R.id.sticker);
        stickerButton.setOnClickListener(this);

        frameList =(HorizontalListView)findViewById(R.id.hl_frame_list);
        effectList =(HorizontalListView)findViewById(R.id.hl_effect_list);
        stickerList=(HorizontalListView)findViewById(R.id.hl_sticker_list);

    }

    @Override
    public void onClick(View v) {
        // The frame, effect and sticker panels are opened by separate cases, and each opening case
        // hides the other two panels.
        switch (v.getId()) {
            case R.id.btn_frame_cancel:

                frameLayout.setVisibility(View.GONE);

                break;

            // Sticker handles are hidden before the capture so they are not drawn into the saved
            // bitmap.
            case R.id.btn_frame_save:
                hideStickerControls();
                frameLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                saveAndShare();
                break;
            case R.id.effect_cancel:
                effectLayout.setVisibility(View.GONE);
                break;
            case R.id.ivBack:
                finish();

                break;
            // The list and adapter are rebuilt on every open, and the item listener is set again
            // each time.
            case R.id.effect:

                setupEffects();

                frameLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.VISIBLE);
                stickerLayout.setVisibility(View.GONE);

                effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only the effect overlay view changes; the base image and the reflection
                        // image stay as they are.
                        effectImage.setImageResource(effectItems.get(position).getEffectResId());
                    }

                    });
                break;
            case R.id.frame:

                setupFrames();

                frameLayout.setVisibility(View.VISIBLE);
                effectLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);

                frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        frameImage.setImageResource(frameItems.get(position).getFrameResId());
                    }
                });

                break;
            // The text editor runs as its own activity with request code 110; onActivityResult
            // turns its result into a sticker.
            case R.id.text1:

                hideStickerControls();

                frameLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);

                hideStickerControls();
                startActivityForResult(new Intent(this, TextDemoActivity.class), 110);

                break;
            case R.id.sticker:

                // The ad is shown before the panel opens, and only if it has already loaded.
                showInterstitialAd();

                hideStickerControls();
                setupStickers();
                frameLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.VISIBLE);

                break;
            case R.id.sticker_cancel:

                stickerLayout.setVisibility(View.GONE);

                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled editor or another request code adds nothing.
        if (resultCode == RESULT_OK && requestCode == 110) {
            addTextSticker();
        }
    }

    /**
     * The share screen opens only when saveImage reports success; the ad is offered whatever the
     * outcome.
     */
    private void saveAndShare()
    {
        Log.v("TAG", "saveImageInCache is called");

        sharedBitmap = captureView(saveFrame);

        if (saveImage(sharedBitmap))
            startActivity(new Intent(this, ShareActivity.class));

        showInterstitialAd();

    }


    /**
     * Draws the view at its current size, so it must already be laid out, because
     * Bitmap.createBitmap throws on a width or height of zero. The result is trimmed to its
     * non-transparent area, or null if every pixel is transparent.
     */
    private Bitmap captureView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();

        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cnv = new Canvas(newBitmap);

        view.draw(cnv);

        return cropTransparent(newBitmap);
    }

    /**
     * Writes under an app folder at the external storage root and returns true only after the file
     * is written and the media scanner is notified. The yyyyMMdd_HHmmss name has one-second
     * resolution, so two saves within the same second get the same file name.
     */
    private boolean saveImage(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File file = Environment.getExternalStorageDirectory();
        File dir = new File(file.getAbsolutePath() + "/" + AppGlobals.folderName);

        // The mkdirs result is ignored; if the folder cannot be created, the FileOutputStream
        // below throws and the catch returns false.
        dir.mkdirs();

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = timeStamp + ".jpeg";
        File outFile = new File(dir, fileName);

        outFile.renameTo(outFile);

        String uri = "file://" + file.getAbsolutePath() + "/" + AppGlobals.folderName + "/" + fileName;
        savedImagePath=file.getAbsolutePath() + "/" + AppGlobals.folderName + "/" + fileName;

        Log.d("cache uri=", uri);

        try {
            FileOutputStream out = new FileOutputStream(outFile);

            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();
            out.close();

            // Tells the media scanner about the new file so gallery apps can list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(outFile));
            sendBroadcast(intent);

            Toast.makeText(getApplicationContext(), "Image Saved", Toast.LENGTH_LONG).show();
            return true;

        } catch (Exception e) {
            // The partial file is deleted and false is returned, so saveAndShare does not open the
            // share screen.
            e.printStackTrace();
            outFile.delete();
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
            return false;
        }

    }

    /**
     * Finds the bounding box of pixels with non-zero alpha by scanning every pixel once. Example:
     * in a 4x3 bitmap where only (1,1) and (2,1) are opaque, minX=1, maxX=2 and minY=maxY=1, so a
     * 2x1 region is cut at (1,1).
     */
    Bitmap cropTransparent(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int minX = width;
        int minY = height;
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // getPixel returns packed ARGB; the shift is signed, so the mask keeps only the
                // top byte. For 0x80FF0000 this gives 128.
                int alpha = (source.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) {   // pixel is not 100% transparent
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        // With no visible pixel, maxX is still -1 while minX is still the width, so this test
        // catches an empty result.
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(source, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }


    /**
     * Each tap creates a new sticker view, so the same drawable can be added any number of times.
     */
    private void setupStickers()
    {
        loadStickerList();
        stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerList.setAdapter(stickerAdapter);

        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View container, int position, long id) {
                currentSticker = new StickerImageView(Image_Edit.this, stickerListener);
                selectedSticker = stickerIds.get(position);
                currentSticker.setImageResource(selectedSticker);
                // The id is recorded in stickerViewIds so hideStickerControls can find this view
                // again through findViewById.
                stickerId = new Random().nextInt();

                // keep the view id positive
                if (stickerId < 0) {
                    stickerId = -stickerId;
                }

                currentSticker.setId(stickerId);
                stickerViewIds.add(stickerId);

                // Tapping a placed sticker brings back its own handles.
                currentSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ((StickerImageView) v).setControlItemsHidden(false);
                    }
                });
                // Stickers live inside saveFrame, so captureView draws them into the saved image.
                saveFrame.addView(currentSticker);
            }
        });
    }

    /**
     * Holds 22 drawable ids; their order sets the list positions the item click listener reads.
     */
    private void loadStickerList() {
        stickerIds=new ArrayList<Integer>();
        stickerIds.add(R.drawable.animal_1);
        stickerIds.add(R.drawable.animal_2);
        stickerIds.add(R.drawable.animal_3);
        stickerIds.add(R.drawable.animal_4);
        stickerIds.add(R.drawable.cm_sticker_14);
        stickerIds.add(R.drawable.cm_sticker_15);
        stickerIds.add(R.drawable.cm_sticker_16);
        stickerIds.add(R.drawable.cm_sticker_17);
        stickerIds.add(R.drawable.cm_sticker_18);
        stickerIds.add(R.drawable.cm_sticker_19);
        stickerIds.add(R.drawable.cm_sticker_20);
        stickerIds.add(R.drawable.cm_sticker_21);
        stickerIds.add(R.drawable.cm_sticker_22);
        stickerIds.add(R.drawable.cm_sticker_23);
        stickerIds.add(R.drawable.cm_sticker_24);
        stickerIds.add(R.drawable.cm_sticker_25);
        stickerIds.add(R.drawable.hello_8);
        stickerIds.add(R.drawable.hello_9);
        stickerIds.add(R.drawable.hello_10);
        stickerIds.add(R.drawable.hello_11);
        stickerIds.add(R.drawable.hello_12);
        stickerIds.add(R.drawable.hello_13);
    }

    /**
     * Holds 16 items in display order, and the first item pairs the none and trans drawables; a
     * tap passes the item's effect resource to the overlay view.
     */
    public void setupEffects(){
        effectItems = new ArrayList<EffectItem>();

        effectItems.add(new EffectItem(R.drawable.none, R.drawable.trans));
        effectItems.add(new EffectItem(R.drawable.tm_effct1, R.drawable.effct1));
        effectItems.add(new EffectItem(R.drawable.tm_effct2, R.drawable.effct2));
        effectItems.add(new EffectItem(R.drawable.tm_effct3, R.drawable.effct3));
        effectItems.add(new EffectItem(R.drawable.tm_effct4, R.drawable.effct4));
        effectItems.add(new EffectItem(R.drawable.tm_effct5, R.drawable.effct5));
        effectItems.add(new EffectItem(R.drawable.tm_effct6, R.drawable.effct6));
        effectItems.add(new EffectItem(R.drawable.tm_effct7, R.drawable.effct7));
        effectItems.add(new EffectItem(R.drawable.tm_effct8, R.drawable.effct8));
        effectItems.add(new EffectItem(R.drawable.tm_effct9, R.drawable.effct9));
        effectItems.add(new EffectItem(R.drawable.tm_effct10, R.drawable.effct10));
        effectItems.add(new EffectItem(R.drawable.tm_effct11, R.drawable.effct11));
        effectItems.add(new EffectItem(R.drawable.tm_effct12, R.drawable.effct12));
        effectItems.add(new EffectItem(R.drawable.tm_effct13, R.drawable.effct13));
        effectItems.add(new EffectItem(R.drawable.tm_effct14, R.drawable.effct14));
        effectItems.add(new EffectItem(R.drawable.tm_effct15, R.drawable.effct15));

        EffectAdapter effectAdapter = new EffectAdapter(Image_Edit.this, effectItems);
        effectList.setAdapter(effectAdapter);
    }

    /**
     * Holds 11 items in display order; a tap passes the item's frame resource to the frame overlay
     * view.
     */
    public void setupFrames(){

        frameItems = new ArrayList<FrameItem>();

        frameItems.add(new FrameItem(R.drawable.t1, R.drawable.w1));
        frameItems.add(new FrameItem(R.drawable.t2, R.drawable.w2));
        frameItems.add(new FrameItem(R.drawable.t3, R.drawable.w3));
        frameItems.add(new FrameItem(R.drawable.t4, R.drawable.w4));
        frameItems.add(new FrameItem(R.drawable.t5, R.drawable.w5));
        frameItems.add(new FrameItem(R.drawable.t6, R.drawable.w6));
        frameItems.add(new FrameItem(R.drawable.t7, R.drawable.w7));
        frameItems.add(new FrameItem(R.drawable.t8, R.drawable.w8));
        frameItems.add(new FrameItem(R.drawable.t9, R.drawable.w9));
        frameItems.add(new FrameItem(R.drawable.t10, R.drawable.w10));
        frameItems.add(new FrameItem(R.drawable.t11, R.drawable.w11));

        FrameAdapter frameAdapter = new FrameAdapter(Image_Edit.this, frameItems);
        frameList.setAdapter(frameAdapter);
    }

    /**
     * An id with no matching view inside saveFrame gives null, which fails the instanceof test and
     * is skipped.
     */
    private void hideStickerControls(){
        for(int i=0; i<stickerViewIds.size(); i++){
            View stickerView = saveFrame.findViewById(stickerViewIds.get(i));
            if(stickerView instanceof StickerImageView) {
                ((StickerImageView) stickerView).setControlItemsHidden(true);
            }
        }
    }

    /**
     * Works like an image sticker, except that the picture comes from the static text bitmap the
     * text editor leaves behind.
     */
    private void addTextSticker()
    {
        currentSticker = new StickerImageView(Image_Edit.this, stickerListener);
        currentSticker.setImageBitmap(TextDemoActivity.textBitmap);
        stickerId = new Random().nextInt();
        if (stickerId < 0) {
            stickerId = -stickerId;
        }
        currentSticker.setId(stickerId);
        stickerViewIds.add(stickerId);
        currentSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StickerImageView) v).setControlItemsHidden(false);
            }
        });
        saveFrame.addView(currentSticker);
    }

    /**
     * The ad unit id comes from a string resource; reloading on close means a fresh ad can be
     * ready for the next show.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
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
                loadInterstitialAd();
            }
        });
        return interstitialAd;
    }

    /**
     * Uses the interstitialAd field, so it is only valid after createInterstitialAd has been
     * assigned in onCreate.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Does nothing while no ad is loaded, so callers never wait on or block for an ad.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
