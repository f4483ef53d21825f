/* Stand-in for the old support-library class of this name, so that Glide 3's jar links: only the members Glide calls. Nothing in the app uses it. */
package android.support.v4.app;

import android.app.Activity;

/**
 * Extends android.app.Activity because Glide passes it where an Activity is expected. No
 * activity of the app extends it, so Glide takes its android.app.Activity path.
 */
public abstract class FragmentActivity extends Activity {

    public abstract FragmentManager getSupportFragmentManager();
}
