package unnamed;

import android.graphics.Bitmap;

public class AppGlobals {

    public static String appId = "cylatec.waterreflectionphotoeditor";

    public static String rateUrl = "market://details?id=" + appId;

    /** The app-list server; set with -Dapplist.url, it is on this machine by default. */
    public static String serverUrl = System.getProperty("applist.url", "http://localhost:8765/apps");

    /** The cropped photo that CropActivity hands to Image_Edit. */
    public static Bitmap croppedBitmap;

    /** The folder under external storage where the edited photos are saved. */
    public static String folderName = "Water Reflection Photo Editor";
}
