package aldevan.xraybodyscannerprank.common;

import android.net.Uri;

/**
 * What the user has picked so far, shared by the screens.
 */
public class AppState {
    public static String genderName;
    // 0 for male, 1 for female; handed to the camera as its "gender" extra.
    public static int gender;
    // 1 to 8, the body image the user tapped.
    public static int selectedImage;
    public static Uri imageUri;
}
