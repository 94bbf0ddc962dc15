// Stand-in for the support library's base activity (obfuscated as hf), which is not served on
// Maven Central. It adds nothing to android.app.Activity that this app uses.
package unnamed;

import android.app.Activity;

public class hf extends Activity {
}
