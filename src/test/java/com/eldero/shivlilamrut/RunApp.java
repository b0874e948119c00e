/*
 * Runs as a JUnit test that acts as a launcher: it builds ItemDetailActivity from a MAIN/LAUNCHER
 * intent under Robolectric and prints the title and main text, asserting nothing. The page system
 * property, when set, becomes the page extra.
 */
package com.eldero.shivlilamrut;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, as the launcher does, and prints what the screen shows:
 * mvn -q test -Dtest=RunApp [-Dpage=2]
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String page = System.getProperty("page");
        if (page != null) {
            // A value that is not an integer throws here, and the run fails before the activity
            // starts.
            intent.putExtra(ItemDetailActivity.ARG_ITEM_ID, Integer.parseInt(page));
        }
        ItemDetailActivity activity =
                Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
        System.out.println(activity.getTitle());
        System.out.println(((TextView) activity.findViewById(R.id.main_text)).getText());
    }
}
