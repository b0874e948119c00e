/*
 * Drives ItemDetailActivity under Robolectric through its paging, text-size, share, quiz, menu and
 * ad-fallback actions, checking the title, the main text, toasts and the intents it starts. Each
 * test builds a fresh activity through start before any click, and the expected titles and texts
 * are the three pages of the book resource. Started intents are taken from the shadow's queue one
 * at a time, so each click that starts something is followed by exactly one nextStarted.
 */
package com.eldero.shivlilamrut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemDetailActivityTest {

    private ItemDetailActivity start(Intent intent) {
        // setup runs create through resume and makes the activity visible, so its views exist and
        // take clicks.
        return Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
    }

    private static Intent atPage(int page) {
        // An int extra; a test that passes no extra at all sees the activity fall back to page
        // one.
        return new Intent().putExtra(ItemDetailActivity.ARG_ITEM_ID, page);
    }

    private static String text(ItemDetailActivity activity) {
        return ((TextView) activity.findViewById(R.id.main_text)).getText().toString();
    }

    private static Intent nextStarted(ItemDetailActivity activity) {
        // Removes the intent from the queue, so a later call sees only what was started after it;
        // null means nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensAtTheGivenPageOrElseTheFirst() {
        ItemDetailActivity activity = start(atPage(2));
        assertEquals("Page Two", activity.getTitle());
        assertTrue(text(activity).startsWith("This is page two,"));

        activity = start(new Intent());
        assertEquals("Page One", activity.getTitle());
        assertTrue(text(activity).startsWith("This is page one,"));
    }

    @Test
    public void pagingMovesAndStopsAtBothEnds() {
        ItemDetailActivity activity = start(atPage(2));
        activity.findViewById(R.id.fab_next_page).performClick();
        assertEquals("Page Three", activity.getTitle());
        assertTrue(text(activity).startsWith("This is page three,"));
        // A click on the last page must leave the page as it was and only show the last-page
        // toast.
        activity.findViewById(R.id.fab_next_page).performClick();
        assertEquals("Page Three", activity.getTitle());
        assertEquals(activity.getString(R.string.last_page_message), ShadowToast.getTextOfLatestToast());

        // Two clicks go from page three back to page one; the third then hits the lower end.
        activity.findViewById(R.id.fab_prev_page).performClick();
        activity.findViewById(R.id.fab_prev_page).performClick();
        assertEquals("Page One", activity.getTitle());
        activity.findViewById(R.id.fab_prev_page).performClick();
        assertEquals("Page One", activity.getTitle());
        assertEquals(activity.getString(R.string.first_page_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textSizeCyclesThroughThreeSizes() {
        ItemDetailActivity activity = start(atPage(1));
        TextView tv = activity.findViewById(R.id.main_text);
        // getTextSize is in pixels, so dividing by scaledDensity gives sp to compare against.
        float sp = activity.getResources().getDisplayMetrics().scaledDensity;
        // Three clicks end back at 20, so the cycle is 30, 40, 20 and then repeats; each size is
        // checked to within 0.01 sp.
        for (float size : new float[] {30, 40, 20}) {
            activity.findViewById(R.id.fab_text_size).performClick();
            assertEquals(size, tv.getTextSize() / sp, 0.01);
        }
    }

    @Test
    public void shareSendsTheAppNameAndItsStoreAddress() {
        ItemDetailActivity activity = start(atPage(1));
        activity.findViewById(R.id.fab_share).performClick();
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the end of the text is checked, so the message may carry any words before the store
        // link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("details?id=com.eldero.shivlilamrut"));
    }

    @Test
    public void quizOpensInACustomTabPinnedToChromeWhenInstalled() {
        ItemDetailActivity activity = start(atPage(1));
        activity.findViewById(R.id.fab_play_quiz).performClick();
        Intent tab = nextStarted(activity);
        assertEquals(activity.getString(R.string.url_play_quiz), tab.getDataString());
        // EXTRA_SESSION marks the intent as a Custom Tabs launch; with no Chrome installed no
        // package is set, so the system picks the browser.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertNull(tab.getPackage());

        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        // Once the shadow package manager reports Chrome, the next click must pin the intent to
        // it.
        shadowOf(activity.getPackageManager()).installPackage(chrome);
        activity.findViewById(R.id.fab_play_quiz).performClick();
        assertEquals("com.android.chrome", nextStarted(activity).getPackage());
    }

    @Test
    public void menuHidesAndShowsTheButtons() {
        ItemDetailActivity activity = start(atPage(1));
        View buttons = activity.findViewById(R.id.button_layout_content);
        // The same item toggles, so two clicks must bring the buttons back.
        shadowOf(activity).clickMenuItem(R.id.item_show_hide_button);
        assertEquals(View.GONE, buttons.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.item_show_hide_button);
        assertEquals(View.VISIBLE, buttons.getVisibility());
    }

    @Test
    public void menuLinksOpenTheirAddresses() {
        ItemDetailActivity activity = start(atPage(1));
        // Each row pairs a menu item id with the string holding the address it must open.
        int[][] links = {
                {R.id.item_zerodha, R.string.url_zerodha},
                {R.id.item_upstox, R.string.url_upstox},
                {R.id.item_recipe, R.string.url_shraddha},
                {R.id.item_apps, R.string.url_play_store},
                {R.id.item_website, R.string.url_website},
                {R.id.item_privacy_policy, R.string.url_privacy_policy}};
        for (int[] link : links) {
            shadowOf(activity).clickMenuItem(link[0]);
            Intent view = nextStarted(activity);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(activity.getString(link[1]), view.getDataString());
        }
    }

    @Test
    public void failedAdShowsTheFallbackTextThatOpensTheStore() {
        ItemDetailActivity activity = start(atPage(1));
        // The stubbed AdView posts its load failure to the main looper, so the fallback appears
        // only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout container = activity.findViewById(R.id.ad_view_container);
        // The AdView sits at index 0 and the fallback is added after it.
        TextView fallback = (TextView) container.getChildAt(container.getChildCount() - 1);
        assertEquals(activity.getString(R.string.item_apps), fallback.getText().toString());
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, container.getLayoutParams().width);
        // A refresh that fails again keeps the one fallback text.
        ((AdView) container.getChildAt(0)).loadAd(new AdRequest.Builder().build());
        shadowOf(Looper.getMainLooper()).idle();
        // The AdView plus exactly one fallback.
        assertEquals(2, container.getChildCount());

        // The fallback text opens the same store address as the apps menu item.
        fallback.performClick();
        Intent view = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(activity.getString(R.string.url_play_store), view.getDataString());
    }
}
