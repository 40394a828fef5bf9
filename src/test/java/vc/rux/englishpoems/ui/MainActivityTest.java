/*
 * Robolectric tests of the main screen started from the real launcher intent. They cover tab
 * titles and colors, the authors list with search and clicks, both states of the bookmarks page,
 * the options menu, and the ad banner placement. Each test builds a fresh MainActivity_ through
 * setup and writes flags and bookmarks before the start when the screen reads them at creation.
 * The store helper is reset after every test.
 */
package vc.rux.englishpoems.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import vc.rux.englishpoems.Config;
import vc.rux.englishpoems.Constants;
import vc.rux.englishpoems.EnglishPoemsApp;
import vc.rux.englishpoems.data.BookmarkData;
import vc.rux.englishpoems.entity.Author;
import vc.rux.englishpoems.entity.Poem;
import vc.rux.englishpoems.free.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Writes made here reach the activity through the shared stored flags; views that read a flag
     * at creation see a change only from the next start.
     */
    private final Config config = new Config(app);

    @After
    public void resetStore() {
        OpenIabHelper.resetForTest();
    }

    private MainActivity start() {
        // Using the manifest's launcher intent gives the activity the same intent it gets on a
        // device launch.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity_.class, launch).setup().get();
    }

    private TextView tab(MainActivity activity, int i) {
        // The strip's first child holds one TextView per tab, in page order.
        return (TextView) ((ViewGroup) activity.tabStrip.getChildAt(0)).getChildAt(i);
    }

    @Test
    public void startShowsTabsUnderTheAppAndChecksTheInventory() {
        // Confirms the manifest launcher is MainActivity_ and the application class is
        // EnglishPoemsApp, whose onCreate the inventory check below relies on.
        assertEquals(MainActivity_.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        assertTrue(app instanceof EnglishPoemsApp);
        MainActivity activity = start();
        assertEquals("All poets", tab(activity, 0).getText().toString());
        assertEquals("Bookmarks", tab(activity, 1).getText().toString());
        // The selected tab uses selectedTab and the other uses accent; moving the pager to page 1
        // swaps the two colors.
        assertEquals(app.getResources().getColor(R.color.selectedTab), tab(activity, 0).getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.color.accent), tab(activity, 1).getCurrentTextColor());
        activity.viewPager.setCurrentItem(1);
        assertEquals(app.getResources().getColor(R.color.accent), tab(activity, 0).getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.color.selectedTab), tab(activity, 1).getCurrentTextColor());

        // The app's start runs the inventory check: an owned bundle turns both flags.
        OpenIabHelper.addOwnedSkuForTest(Constants.SKU_BOOKMARKS_AND_REMOVE_ADS);
        // Calling onCreate again repeats the IAB init and the inventory check, now with the bundle
        // owned, so both flags flip.
        app.onCreate();
        assertTrue(config.isBookmarksEnabled());
        assertFalse(config.isAdsEnabled());
    }

    @Test
    public void allPoetsListsSearchesAndOpensAnAuthor() {
        MainActivity activity = start();
        ListView authors = (ListView) activity.findViewById(R.id.authors);
        // The bundled data holds three authors: position 0 is Blake, shown with a loaded bitmap,
        // and position 1 is Dickinson, who falls back to the unknown_photo drawable.
        assertEquals(3, authors.getAdapter().getCount());
        View blake = authors.getAdapter().getView(0, null, authors);
        assertEquals("William Blake", ((TextView) blake.findViewById(R.id.authorSurname)).getText().toString());
        assertTrue(((ImageView) blake.findViewById(R.id.authorImage)).getDrawable() instanceof BitmapDrawable);
        View dickinson = authors.getAdapter().getView(1, null, authors);
        assertEquals(R.drawable.unknown_photo,
                shadowOf(((ImageView) dickinson.findViewById(R.id.authorImage)).getDrawable()).getCreatedFromResId());

        ((EditText) activity.findViewById(R.id.authorsSearch)).setText("  WORDS ");
        // The search ignores case and surrounding spaces, so "  WORDS " leaves only Wordsworth;
        // the filter publishes its result on the main looper, so the looper is idled before
        // counting.
        ShadowLooper.idleMainLooper();
        assertEquals(1, authors.getAdapter().getCount());
        assertEquals("William Wordsworth", ((Author) authors.getAdapter().getItem(0)).getName());

        // Clicking position 0 of the filtered list starts PoemsActivity_ with that author in the
        // author extra.
        authors.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoemsActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("wordsworth", ((Author) next.getSerializableExtra("author")).getId());
    }

    @Test
    public void bookmarksPageOffersThePurchaseUntilBought() {
        MainActivity activity = start();
        // With bookmarks not bought, the offer panel is visible and its buy button opens the
        // purchase choice dialog.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bookmarksNotBought).getVisibility());
        activity.findViewById(R.id.bookmarksBuy).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bookmarksPageListsBookmarksFreshAndOpensAPoem() {
        // The flag and the bookmark are saved before the activity starts, because
        // FavoritesFragment picks its state and loads its adapter when its view is created.
        config.setBookmarksEnabled(true);
        Poem rose = new Poem("The Sick Rose", "O Rose thou art sick.", "text");
        BookmarkData data = new BookmarkData(app);
        data.add("blake", rose);
        data.flush();

        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity activity = controller.get();
        ExpandableListView bookmarks = (ExpandableListView) activity.findViewById(R.id.bookmarks);
        assertEquals(View.GONE, activity.findViewById(R.id.bookmarksNotBought).getVisibility());
        assertEquals(1, bookmarks.getExpandableListAdapter().getGroupCount());

        bookmarks.expandGroup(0);
        // With group 0 expanded, flat position 0 is the group header and position 1 is its first
        // child; passing that child's id routes the click to onChildClick.
        bookmarks.performItemClick(null, 1, bookmarks.getExpandableListAdapter().getChildId(0, 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoemActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(rose, next.getSerializableExtra("poem"));
        assertEquals("blake", ((Author) next.getSerializableExtra("author")).getId());

        // A bookmark saved through another BookmarkData instance must appear after the lifecycle
        // passes through onResume again, raising the group count from 1 to 2.
        data.add("wordsworth", new Poem("My Heart Leaps Up", "My heart leaps up when I behold", "text"));
        data.flush();
        controller.pause().stop().restart().start().resume();
        assertEquals(2, bookmarks.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void menuRatesOnceAndOffersRemoveAdsWhileAdsAreOn() {
        MainActivity activity = start();
        MenuBuilder menu = new MenuBuilder(activity);
        // A standalone MenuBuilder lets the test read item visibility right after create and
        // prepare.
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menuAppRate).isVisible());
        assertTrue(menu.findItem(R.id.menuRemoveAds).isVisible());

        // checkActivities makes startActivity fail for intents nothing resolves, so the web store
        // intent is registered as resolvable; the rate item must then mark the app as rated and
        // open that page.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.menuAppRate)));
        assertTrue(config.isRatedApp());
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // Once the app is rated and ads are off, preparing the menu again hides both the rate item
        // and the remove-ads item.
        config.setAdsEnabled(false);
        activity.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menuAppRate).isVisible());
        assertFalse(menu.findItem(R.id.menuRemoveAds).isVisible());

        // Home on the main screen must not finish the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void adBannerGoesAboveTheLastChildWhileAdsAreOn() {
        MainActivity activity = start();
        // 400 ms of main-looper time gives the banner time to be inserted after the start.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        LinearLayout root = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // With ads on, the root has three children: the banner at index 1, directly above the
        // ViewPager, which stays last.
        assertEquals(3, root.getChildCount());
        TextView banner = (TextView) root.getChildAt(1);
        assertEquals("Ad", banner.getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(root.getChildAt(2) instanceof ViewPager);

        config.setAdsEnabled(false);
        activity = start();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        root = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, root.getChildCount());
        // With ads off, no banner is inserted, so the root keeps two children and no view carries
        // the banner tag.
        assertNull(root.findViewWithTag("AppodealBanner"));
    }
}
