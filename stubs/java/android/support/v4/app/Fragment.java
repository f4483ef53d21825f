/* Stand-in for the old support-library class of this name, so that Glide 3's jar links: only the members Glide calls. Nothing in the app uses it. */
package android.support.v4.app;

import android.app.Activity;

/** A plain class: no support fragment is ever attached in this app. */
public class Fragment {

    private FragmentActivity activity;

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final Fragment getParentFragment() {
        return null;
    }

    public final FragmentManager getChildFragmentManager() {
        throw new UnsupportedOperationException("support-library fragments are not used");
    }

    public void onAttach(Activity activity) {
        this.activity = activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }

    public void onDetach() {
        activity = null;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
