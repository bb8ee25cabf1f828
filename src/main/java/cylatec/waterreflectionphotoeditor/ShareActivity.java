/*
 * Shows the finished photo from the static Image_Edit.sharedBitmap and, when the share button is
 * pressed, offers the saved JPEG to other apps through an ACTION_SEND chooser with a file URI.
 * Image_Edit.savedImagePath must be set by then, because new File(null) throws a
 * NullPointerException.
 */
package cylatec.waterreflectionphotoeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public class ShareActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.iv_shared)).setImageBitmap(Image_Edit.sharedBitmap);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Image_Edit.savedImagePath)));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with)));
            }
        });
    }
}
