/*
 * Robolectric tests of the poem screen at xhdpi density, each building PoemActivity_ from an
 * intent carrying Blake's first bundled poem. They cover the header and action bar texts, font
 * size steps and pinch zoom persistence, fling scrolling, copy and share with their Tracker hits,
 * and the bookmark star before and after bookmarks are bought. Flags the screen reads are written
 * before controller() builds the activity, and the store helper is reset after every test.
 */
package vc.rux.englishpoems.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ShareActionProvider;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.analytics.Tracker;

import vc.rux.englishpoems.Constants;
import vc.rux.englishpoems.data.AuthorData;
import vc.rux.englishpoems.data.BookmarkData;
import vc.rux.englishpoems.data.PoemData;
import vc.rux.englishpoems.Utils;
import vc.rux.englishpoems.entity.Author;
import vc.rux.englishpoems.entity.Poem;
import vc.rux.englishpoems.free.R;
import vc.rux.englishpoems.ui.components.ZoomTextView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class PoemActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The full name is needed because Robolectric's Config annotation is imported too; this one is
     * the app's stored flags.
     */
    private final vc.rux.englishpoems.Config config = new vc.rux.englishpoems.Config(app);
    private final Author blake = new AuthorData(app).getById("blake");
    /**
     * Poem 0 from Blake's asset file, parsed with PoemData from the file named by the author's
     * poems file.
     */
    private final Poem rose = new PoemData(Utils.readAssetsFile(app.getAssets(), blake.getPoemsFile())).get(0);

    @After
    public void resetStore() {
        OpenIabHelper.resetForTest();
    }

    private ActivityController<PoemActivity_> controller() {
        // The poem and the author travel as intent extras; setup runs the full start, so views are
        // bound when get returns.
        Intent intent = PoemActivity_.intent(app).mPoem(rose).mAuthor(blake).get();
        return Robolectric.buildActivity(PoemActivity_.class, intent).setup();
    }

    private String text(PoemActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private long trackerHits(String label) {
        // Counts log lines whose message contains label= followed by the label, giving one hit per
        // tracked action.
        return ShadowLog.getLogsForTag(Tracker.TAG).stream().filter(l -> l.msg.contains("label=" + label)).count();
    }

    @Test
    public void showsThePoemWithItsAuthor() {
        PoemActivity activity = controller().get();
        assertEquals("The Sick Rose", text(activity, R.id.poemTitle));
        assertEquals("William Blake", text(activity, R.id.poemAuthor));
        assertEquals(rose.getPoem(), text(activity, R.id.poemText));
        assertNotNull(((ImageView) activity.findViewById(R.id.poemAuthorPhoto)).getDrawable());
        assertEquals("William Blake", activity.getSupportActionBar().getTitle().toString());
        assertEquals("The Sick Rose", activity.getSupportActionBar().getSubtitle().toString());
        // A poem not yet bookmarked shows the bookmarkStarBackgroundSelected tint;
        // starTogglesTheBookmarkOnceBought shows that bookmarking switches it to
        // bookmarkStarbackgroundUnselected.
        assertEquals(app.getResources().getColor(R.color.bookmarkStarBackgroundSelected),
                activity.poemStarFAB.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void fontSizeStepsWithinItsRangeAndPinchZoomIsKept() {
        ActivityController<PoemActivity_> controller = controller();
        PoemActivity activity = controller.get();
        View controls = activity.findViewById(R.id.poemZoomControls);
        // The zoom controls start hidden; the font size menu item shows them, and a tap on the
        // poem text hides them again.
        assertEquals(View.GONE, controls.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.menuFontSize);
        assertEquals(View.VISIBLE, controls.getVisibility());

        SharedPreferences prefs = activity.getSharedPreferences("poem", 0);
        // Each step is 1 sp from the defaultPoemTextSize resource, saved as fontSizeSp in the poem
        // preferences file and applied in sp, so at xhdpi one step changes the text size by 2 px.
        int size = app.getResources().getInteger(R.integer.defaultPoemTextSize);
        activity.findViewById(R.id.poemZoomIn).performClick();
        assertEquals(size + 1, prefs.getInt("fontSizeSp", 0));
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size + 1, app.getResources().getDisplayMetrics());
        assertEquals(px, ((TextView) activity.findViewById(R.id.poemText)).getTextSize(), 0.01f);
        activity.findViewById(R.id.poemZoomOut).performClick();
        assertEquals(size, prefs.getInt("fontSizeSp", 0));

        // Bounds: at 16 sp, zoom in leaves the size unchanged, and at 3 sp, zoom out leaves it
        // unchanged; both buttons read the stored value written here.
        prefs.edit().putInt("fontSizeSp", 16).commit();
        activity.findViewById(R.id.poemZoomIn).performClick();
        assertEquals(16, prefs.getInt("fontSizeSp", 0));
        prefs.edit().putInt("fontSizeSp", 3).commit();
        activity.findViewById(R.id.poemZoomOut).performClick();
        assertEquals(3, prefs.getInt("fontSizeSp", 0));

        activity.findViewById(R.id.poemText).performClick();
        assertEquals(View.GONE, controls.getVisibility());

        // The pinch zoom scale survives a full destroy: a newly built screen reads back 2.5
        // exactly.
        activity.mPoemText.setScaleFactor(2.5f);
        controller.pause().stop().destroy();
        assertEquals(2.5f, controller().get().mPoemText.getScaleFactor(), 0f);
    }

    @Test
    public void aFlingScrollsTheTextOnAfterTheFingerLeaves() {
        // Eighty lines make the text taller than its view, so it can scroll.
        Poem longPoem = new Poem("Long", "line", String.join("\n", Collections.nCopies(80, "line")));
        ZoomTextView text = Robolectric.buildActivity(PoemActivity_.class,
                PoemActivity_.intent(app).mPoem(longPoem).mAuthor(blake).get()).setup().get().mPoemText;
        ShadowLooper.idleMainLooper();
        long down = SystemClock.uptimeMillis();
        // Down at y 400, three moves of 50 px up, and up at y 200, with 10 ms between events, make
        // a fast upward drag that counts as a fling.
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            text.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 50, 400 - i * 50, 0));
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        int dragged = text.getScrollY();
        // After the finger lifts, 100 ms more and one computeScroll step must carry the scroll
        // past where the drag left it.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        text.computeScroll();
        assertTrue(text.getScrollY() > dragged);
    }

    @Test
    public void copyPutsThePoemOnTheClipboardOnce() {
        PoemActivity activity = controller().get();
        shadowOf(activity).clickMenuItem(R.id.menuCopyPoem);
        String copied = ((ClipboardManager) app.getSystemService(Application.CLIPBOARD_SERVICE)).getText().toString();
        assertEquals(rose.getTitle() + "\n" + rose.getPoem() + "\n(c) William Blake\n"
                + "via https://play.google.com/store/apps/details?id=vc.rux.englishpoems.free"
                + "&referrer=utm_source%3Dapp%26utm_medium%3Dshare%26utm_term%3Dpoem", copied);
        assertEquals(app.getString(R.string.poemCopied), ShadowToast.getTextOfLatestToast());
        // A second copy on the same screen adds no hit, so only the first copy is counted.
        assertEquals(1, trackerHits("copy"));
        shadowOf(activity).clickMenuItem(R.id.menuCopyPoem);
        assertEquals(1, trackerHits("copy"));
    }

    @Test
    public void shareOpensAChooserWithThePoem() {
        PoemActivity activity = controller().get();
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        // onCreateOptionsMenu gives the share item a ShareActionProvider, yet clicking the item
        // still opens a chooser around an ACTION_SEND holding getFullFormattedPoemText, and one
        // share_dialog hit is logged.
        assertTrue(MenuItemCompat.getActionProvider(menu.findItem(R.id.menuSharePoem)) instanceof ShareActionProvider);

        shadowOf(activity).clickMenuItem(R.id.menuSharePoem);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getFullFormattedPoemText(), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, trackerHits("share_dialog"));
    }

    @Test
    public void starOffersThePurchaseUntilBookmarksAreBought() {
        PoemActivity activity = controller().get();
        activity.poemStarFAB.performClick();
        ShadowLooper.idleMainLooper();
        // With bookmarks not bought and ads on, the star opens the three-choice purchase dialog
        // and saves no bookmark.
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        assertFalse(new BookmarkData(app).getBookmarks().containsKey(blake.getId()));

        // With ads already off, the star goes straight to the bookmarks purchase.
        config.setAdsEnabled(false);
        // The dialog record is reset so that a null latest dialog below proves no new dialog
        // opened; with ads off, the star starts the bookmarks purchase directly.
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.poemStar).performClick();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Constants.SKU_BOOKMARKS, shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("sku"));
    }

    @Test
    public void starTogglesTheBookmarkOnceBought() {
        // With bookmarks bought, the star toggles the bookmark: the first click saves it where a
        // new BookmarkData finds it, and the second click removes it, each with its own toast.
        config.setBookmarksEnabled(true);
        PoemActivity activity = controller().get();
        activity.poemStarFAB.performClick();
        assertTrue(new BookmarkData(app).isBookmarked(blake.getId(), rose));
        assertEquals(app.getString(R.string.bookmarkHasBeenAdded), ShadowToast.getTextOfLatestToast());
        int bookmarked = app.getResources().getColor(R.color.bookmarkStarbackgroundUnselected);
        assertEquals(bookmarked, activity.poemStarFAB.getBackgroundTintList().getDefaultColor());
        // A second screen built now reads the saved bookmark and shows the bookmarked tint from
        // the start.
        assertEquals(bookmarked, controller().get().poemStarFAB.getBackgroundTintList().getDefaultColor());

        activity.findViewById(R.id.poemStar).performClick();
        assertFalse(new BookmarkData(app).isBookmarked(blake.getId(), rose));
        assertEquals(app.getString(R.string.bookmardRemoved), ShadowToast.getTextOfLatestToast());
    }
}
