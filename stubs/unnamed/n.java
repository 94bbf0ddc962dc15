// Stand-in for the support library's permission request (obfuscated as n), which is not served
// on Maven Central.
package unnamed;

import android.app.Activity;

public class n {
    /** Asks for the permissions; the answer comes to activity.onRequestPermissionsResult. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
