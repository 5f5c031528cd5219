/*
 * Holds setup shared by the home tests. open starts TestBackend, clears any session and optionally
 * logs in, and only then builds HomeActivity, so the activity sees the chosen login state when it
 * is created. fragment searches every fragment depth first, children included, and row binds a
 * fresh view for an adapter position.
 */
package com.tormetix.app.schoolbeautycome.home;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.activity.HomeActivity;

import org.robolectric.Robolectric;

/** The home shell as the app opens it, signed in (through the app's REST client) or not. */
final class Home {

    private Home() {
    }

    static HomeActivity open(String phone, String password) {
        TestBackend.start();
        TestBackend.logOut();
        // A null phone leaves the app signed out, and the password is then ignored.
        if (phone != null) {
            TestBackend.logIn(phone, password);
        }
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** As after the first-run guide (no guide timer left running after the test). */
    static void guideSeen() {
        // commit writes synchronously, so the flag is stored before the next activity reads it.
        AppApplication.getInstance().getSharedPreferences("first_pref", 0).edit().putBoolean("firstin_audition", false).commit();
    }

    /** The view of the first fragment of that class (any depth) that is shown. */
    static <F extends Fragment> F fragment(HomeActivity home, Class<F> type) {
        for (Fragment f : all(home.getSupportFragmentManager().getFragments())) {
            // Requiring the user-visible hint and a created view picks the page actually shown
            // among pager fragments of the same class; null comes back if none qualifies.
            if (type.isInstance(f) && f.getUserVisibleHint() && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Depth first: each fragment is followed by all of its descendants before its next sibling.
     */
    private static java.util.List<Fragment> all(java.util.List<Fragment> list) {
        java.util.List<Fragment> out = new java.util.ArrayList<>();
        for (Fragment f : list) {
            out.add(f);
            out.addAll(all(f.getChildFragmentManager().getFragments()));
        }
        return out;
    }

    /** The list item (a row's view) bound at that adapter position, as the list would show it. */
    static View row(ListView list, int position) {
        // A null convert view forces a fresh inflate and bind, so the row reflects the adapter's
        // current data even after it changed.
        return list.getAdapter().getView(position, null, list);
    }
}
