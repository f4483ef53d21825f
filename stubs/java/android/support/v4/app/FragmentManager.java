/* Stand-in for the old support-library class of this name, so that Glide 3's jar links: only the members Glide calls. Nothing in the app uses it. */
package android.support.v4.app;

public abstract class FragmentManager {

    public abstract Fragment findFragmentByTag(String tag);

    public abstract FragmentTransaction beginTransaction();
}
