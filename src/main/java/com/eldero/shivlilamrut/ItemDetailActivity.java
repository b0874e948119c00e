/*
 * Shows one page of text at a time, taken from CSVContent's shared static ITEM_MAP by page number,
 * starting at the page given in the launching intent. Floating buttons step between pages, cycle
 * the text size, share the app and open a quiz page in a custom tab; the options menu toggles the
 * button bar and opens external links. A banner ad is sized to the screen width and loaded into a
 * container; if loading fails, a tappable store-link text is added to that container until an ad
 * loads. The ad view is paused, resumed and destroyed along with the activity.
 */
package com.eldero.shivlilamrut;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.eldero.shivlilamrut.csvcontent.CSVContent;

public class ItemDetailActivity extends AppCompatActivity {
    /**
     * The intent extra holding the page to show first.
     */
    public static final String ARG_ITEM_ID = "item_id";

    /**
     * The content this activity is presenting.
     */
    private CSVContent.CSVItem mItem;


    /**
     * The current Page
     */
    private int currentPage = 0;

    /**
     * Static, so it holds the Resources of the most recently created instance; click handlers pass
     * it to CSVContent.init when ITEM_MAP is found empty.
     */
    private static Resources res;

    /**
     * The Ad View
     */
    private AdView adView;
    /**
     * Built in onCreate but attached to adContainerView only when the banner fails to load.
     */
    private TextView noAdsTextView;

    /**
     * The Ad ContainerView
     */
    private FrameLayout adContainerView;

    /**
     * Both strings are read in onCreate and shown as toasts when paging past the first or last
     * page.
     */
    private String firstPageMessage;
    private String lastPageMessage;

    /**
     * Text size is counter * 10 sp and cycles through 20, 30 and 40: from 2, taps give 3 (30), 4
     * (40), then 5 % 5 = 0, which resets to 2 (20). The layout's own size applies until the first
     * tap.
     */
    int counter = 2;
    int counterMaxLimit = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_item_details);

        Intent intent = getIntent();
        // Pages are numbered from 1, so a missing extra opens the first page; the previous-page
        // handler stops at 1.
        currentPage = intent.getIntExtra(ItemDetailActivity.ARG_ITEM_ID, 1);

        res = getResources();
        // Fills ITEM_MAP on every creation; later lookups call init again only if the map is
        // empty.
        CSVContent.init(res);
        firstPageMessage = getString(R.string.first_page_message);
        lastPageMessage = getString(R.string.last_page_message);

        // AD Initializations
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        noAdsTextView = new TextView(this);
        noAdsTextView.setText(getResources().getString(R.string.item_apps));
        noAdsTextView.setTextSize(25.0f);
        noAdsTextView.setPadding(0, 20, 0, 20);
        noAdsTextView.setGravity(Gravity.CENTER);
        noAdsTextView.setTypeface(null, Typeface.BOLD);
        noAdsTextView.setTextColor(getColor(R.color.white));
        noAdsTextView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        // Tapping the fallback text opens the store URL with a plain ACTION_VIEW intent.
        noAdsTextView.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                getString(R.string.url_play_store)))));


        final TextView tv = findViewById(R.id.main_text);

        FloatingActionButton fab_text_size = findViewById(R.id.fab_text_size);
        fab_text_size.setOnClickListener(v -> {
            // Modulo 5 wraps 4 to 0, which the next lines turn back into 2, so the size never
            // drops below 20 sp.
            counter = (counter + 1) % counterMaxLimit;
            if (counter == 0) {
                counter = 2;
            }
            tv.setTextSize(counter * 10);
        });

        FloatingActionButton fab_share = findViewById(R.id.fab_share);
        fab_share.setOnClickListener(v -> {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");

            String shareTextSubject = getResources().getString(R.string.app_name);
            String shareText = getResources().getString(R.string.app_name);
            shareText += " " + getResources().getString(R.string.share_text_btn);
            // The package name is appended straight after the share text, with no separator.
            shareText += getApplicationContext().getPackageName();
            String shareTextTitle = getResources().getString(R.string.app_name);
            shareTextTitle += " " + getResources().getString(R.string.share_title);

            share.putExtra(Intent.EXTRA_SUBJECT, shareTextSubject);
            share.putExtra(Intent.EXTRA_TEXT, shareText);

            startActivity(Intent.createChooser(share, shareTextTitle));
        });

        FloatingActionButton fab_play_quiz = findViewById(R.id.fab_play_quiz);
        fab_play_quiz.setOnClickListener(v -> {
            openChromeCustomTabUrl(getString(R.string.url_play_quiz));
        });

        FloatingActionButton fab_prev_page = findViewById(R.id.fab_prev_page);
        fab_prev_page.setOnClickListener(v -> {
            // Page 1 is the lower bound; the toast replaces any change of page.
            if (currentPage == 1) {
                Toast.makeText(this, firstPageMessage, Toast.LENGTH_SHORT).show();
                return;
            }
            // The page number changes before the lookup, so if no item exists for it, currentPage
            // still moves but the title and text stay as they were.
            currentPage -= 1;
            CSVContent.CSVItem item;
            // An empty map means the shared content was lost, so it is rebuilt from the saved
            // Resources before the lookup.
            if (CSVContent.ITEM_MAP.size() != 0) {
                item = CSVContent.ITEM_MAP.get(currentPage);
            } else {
                CSVContent.init(res);
                item = CSVContent.ITEM_MAP.get(currentPage);
            }

            if (item != null) {
                setContent(item.content, item.details);
            }
        });

        FloatingActionButton fab_next_page = findViewById(R.id.fab_next_page);
        fab_next_page.setOnClickListener(v -> {
            // The last page is taken to be ITEM_MAP.size(), so the keys are expected to run
            // without gaps from 1 to size.
            if (currentPage == CSVContent.ITEM_MAP.size()) {
                Toast.makeText(this, lastPageMessage, Toast.LENGTH_SHORT).show();
                return;
            }
            currentPage += 1;
            CSVContent.CSVItem item;
            if (CSVContent.ITEM_MAP.size() != 0) {
                item = CSVContent.ITEM_MAP.get(currentPage);
            } else {
                CSVContent.init(res);
                item = CSVContent.ITEM_MAP.get(currentPage);
            }

            if (item != null) {
                setContent(item.content, item.details);
            }
        });

        adContainerView = findViewById(R.id.ad_view_container);

        // The ad view is created in code and added to the container before loadBanner gives it a
        // size and a request.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_ad_unit_id));
        adContainerView.addView(adView);
        loadBanner();


        // Shows the starting page; if no item exists for currentPage, the title and text keep
        // their layout defaults.
        if (CSVContent.ITEM_MAP.size() != 0) {
            mItem = CSVContent.ITEM_MAP.get(currentPage);
        } else {
            CSVContent.init(res);
            mItem = CSVContent.ITEM_MAP.get(currentPage);
        }

        if (mItem != null) {
            setContent(mItem.content, mItem.details);
        }

    }

    /**
     * Sets the activity title to content and the body to details, and makes the TextView scroll by
     * itself; scrollTo(0, 0) puts each newly shown page at its top, not at the previous page's
     * scroll offset.
     */
    public void setContent(String content, String details) {
        setTitle(content);
        final TextView tv = findViewById(R.id.main_text);
        tv.setText(details);
        tv.setMovementMethod(new ScrollingMovementMethod());
        tv.scrollTo(0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Hides or shows the whole floating-button bar, so the page text can use the space.
            case R.id.item_show_hide_button:
                // toggle the visibility of the floating button layout
                LinearLayout buttonFloatingLayoutLin =
                        findViewById(R.id.button_layout_content);

                if (buttonFloatingLayoutLin.getVisibility() == View.VISIBLE) {
                    buttonFloatingLayoutLin.setVisibility(View.GONE);
                } else {
                    buttonFloatingLayoutLin.setVisibility(View.VISIBLE);
                }
                return true;

            // Each link item below opens the URL from its string resource with ACTION_VIEW and
            // reports the event as handled by returning true.
            case R.id.item_zerodha:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        getString(R.string.url_zerodha))));
                return true;

            case R.id.item_upstox:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        getString(R.string.url_upstox))));
                return true;

            case R.id.item_recipe:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        getString(R.string.url_shraddha))));
                return true;

            case R.id.item_apps:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        getString(R.string.url_play_store))));
                return true;

            case R.id.item_website:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        getString(R.string.url_website))));
                return true;

            case R.id.item_privacy_policy:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        getString(R.string.url_privacy_policy))));
                return true;

            default:
                // Any other item goes to the superclass, which handles standard items such as
                // Home.
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Builds a default request, sets the adaptive size and starts the load; the listener is
     * attached only after loadAd, as the code is written.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("Ads", "OK");
                // Detaches the fallback text if an earlier failure added it; if it is not
                // attached, removeView changes nothing.
                adContainerView.removeView(noAdsTextView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("Ads", "Failed ! Failure !");
                // The cast requires the container's parent to be a ConstraintLayout; widening the
                // container to full width lets the centered fallback text span the screen.
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)
                        adContainerView.getLayoutParams();
                lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                adContainerView.setLayoutParams(lp);
                // The fallback text is attached only on failure, once however often the load
                // fails; onAdLoaded detaches it again.
                if (noAdsTextView.getParent() == null) {
                    adContainerView.addView(noAdsTextView);
                }
                super.onAdFailedToLoad(loadAdError);
            }
        });
    }

    /**
     * Converts the display width from pixels to dp for the adaptive banner; for example, 1080 px
     * at density 2.75 gives (int) 392.7 = 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public void openChromeCustomTabUrl(String url) {
        try {
            // When Chrome is installed, the tab is pinned to it with setPackage; otherwise the
            // else branch leaves the choice of browser to the system.
            if (isPackageInstalled("com.android.chrome", getPackageManager())) {
                // the Chrome is installed. Launch it
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(Color.parseColor("#ed700e"));
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.setPackage("com.android.chrome");
                // FLAG_ACTIVITY_NEW_TASK is needed because launchUrl is called with the
                // application context, not with this activity.
                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                customTabsIntent.launchUrl(getApplicationContext(), Uri.parse(url));
            } else {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(Color.parseColor("#ed700e"));
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                customTabsIntent.launchUrl(getApplicationContext(), Uri.parse(url));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whether the package is installed: getPackageInfo throws NameNotFoundException for an
     * absent package, which becomes false.
     */
    private static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        // adView is null only if onCreate did not get far enough to create it.
        if (adView != null) {
            adView.pause();
        }
        // The ad is paused before super.onPause, and in onResume it is resumed only after
        // super.onResume, so its activity stays in step with the activity's own state.
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // Destroying the ad view releases its resources before the activity itself is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


}
