// Stand-in for the support library's permission check (obfuscated as bi), which is not served
// on Maven Central.
package unnamed;

import android.content.Context;

public class bi {
    /** Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the permission. */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
