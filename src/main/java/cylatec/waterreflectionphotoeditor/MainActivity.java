/*
 * The start screen: the pick button opens a system chooser for any image type, and when a photo
 * comes back its content URI is passed as a string extra to CropActivity. Pressing back opens
 * BackActivity and finishes this screen instead of the default back behaviour.
 */
package cylatec.waterreflectionphotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MainActivity extends AppCompatActivity {

    private static final int PICK_IMAGE = 100;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, PICK_IMAGE);
            }
        });
    }

    /**
     * Hands the picked photo to the crop screen
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Each check is needed: a cancelled pick returns RESULT_CANCELED, and a result with no
        // Intent or no URI would throw a NullPointerException at data.getData().toString().
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null)
        {
            Intent cropIntent = new Intent(this, CropActivity.class);
            cropIntent.putExtra("image_Uri", data.getData().toString());
            startActivity(cropIntent);
        }
    }

    @Override
    public void onBackPressed()
    {
        startActivity(new Intent(this, BackActivity.class));
        // finish() drops this activity from the back stack, so returning from BackActivity does
        // not come back here.
        finish();
    }
}
