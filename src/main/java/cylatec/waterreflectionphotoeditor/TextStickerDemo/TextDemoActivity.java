/*
 * Turns the typed text into a bitmap. Done rejects empty input with a toast. Otherwise it draws
 * the text in white at a 40dp size into a bitmap fitted to the text, stores it in textBitmap and
 * finishes with RESULT_OK.
 */
package cylatec.waterreflectionphotoeditor.TextStickerDemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cylatec.waterreflectionphotoeditor.R;

/**
 * The user types a text, which Done draws into textBitmap for Image_Edit's text sticker
 */
public class TextDemoActivity extends AppCompatActivity {

    /**
     * Static, so the bitmap outlives this activity. It stays null until Done first succeeds, and
     * each later success replaces it.
     */
    public static Bitmap textBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        final EditText textInput = (EditText) findViewById(R.id.et_text);
        findViewById(R.id.btn_text_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textInput.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(TextDemoActivity.this, R.string.enter_text, Toast.LENGTH_SHORT).show();
                    return;
                }
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                paint.setTextSize(40 * getResources().getDisplayMetrics().density);
                Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
                // The width is the measured text width rounded up, and the height is the full line
                // from the font's top to its bottom. For example, a measured 120.3 px gives 121
                // px, and a top of -40 with a bottom of 10 gives 50 px.
                textBitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                        metrics.bottom - metrics.top, Bitmap.Config.ARGB_8888);
                // The font top is negative, so drawing the baseline at -top puts the tallest
                // glyphs at row 0 and lets descenders end at the last row.
                new Canvas(textBitmap).drawText(text, 0, -metrics.top, paint);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
