/*
 * Opens the what's-new screen and checks that its web view was given the release notes page, that
 * the rate button sends a view intent for the app's store listing, and that the donate button
 * starts the support screen.
 */
package lighting.lumio.ui.newversion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import lighting.lumio.R;
import lighting.lumio.ui.supportlumio.SupportActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The what's-new page and its rate and donate buttons. */
@RunWith(RobolectricTestRunner.class)
public class NewVersionActivityTest {

    @Test
    public void showsWhatsNewAndItsButtonsOpenTheStoreAndTheDonations() {
        NewVersionActivity activity = Robolectric.buildActivity(NewVersionActivity.class,
                NewVersionActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The shadow only records the last URL handed to the web view; no page is fetched.
        assertEquals("https://app.example/whatsnew/", shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());

        activity.findViewById(R.id.rate_button).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store listing is addressed by the app's package id.
        assertEquals("https://play.google.com/store/apps/details?id=lighting.lumio", store.getDataString());

        activity.findViewById(R.id.donate_button).performClick();
        // Only the target class of the started intent is checked, not any extras it carries.
        assertEquals(SupportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
