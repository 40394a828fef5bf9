/*
 * Shows one poem with its author's name, photo and bookmark state, and handles zoom, bookmarking,
 * copying and sharing. After the views are bound, init loads the poem and author from the
 * launching intent, applies the stored text size, and passes the poem's words to updateAd. Text
 * size in sp and a zoom scale factor are kept in the "poem" shared preferences. The zoom buttons
 * step and save the size, and onPause saves the text view's current scale. Bookmark changes go
 * through BookmarkData and are mirrored on both the star image and the floating button.
 */
package vc.rux.englishpoems.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.ClipboardManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import java.io.InputStream;

import vc.rux.englishpoems.EnglishPoemsApp;
import vc.rux.englishpoems.data.BookmarkData;
import vc.rux.englishpoems.entity.Author;
import vc.rux.englishpoems.entity.Poem;
import vc.rux.englishpoems.free.R;
import vc.rux.englishpoems.ui.components.BaseActivity;
import vc.rux.englishpoems.ui.components.ZoomTextView;

public class PoemActivity extends BaseActivity {
    /**
     * Name of the preferences file holding the "fontSizeSp" and "textZoom" values.
     */
    private static final String PREFS = "poem";

    protected Poem mPoem;
    protected Author mAuthor;

    protected TextView mPoemTitle;
    protected TextView mPoemAuthor;
    protected ImageView poemAuthorPhoto;
    protected ImageView mPoemStar;
    protected ZoomTextView mPoemText;
    protected View mPoemZoomControl;
    protected View mPoemZoomIn;
    protected View mPoemZoomOut;

    FloatingActionButton poemStarFAB;

    /**
     * Tapping the text hides the zoom controls with a fade if they are showing; the font-size menu
     * item shows them again.
     */
    protected void onPoemText() {
        if (mPoemZoomControl.getVisibility() == View.VISIBLE) {
            //fade out zoom control
            final Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            mPoemZoomControl.startAnimation(anim);
            mPoemZoomControl.setVisibility(View.GONE);
        }
    }

    public void onZoomSelect(View viewClickedOn) {
        int zoomCurrent = getTextSize();
        // The zoom-in button adds one sp and any other caller subtracts one, so a size of 12
        // becomes 13 or 11.
        int zoomNew = zoomCurrent + (viewClickedOn.getId()==R.id.poemZoomIn ? 1 : -1);
        updateZoom(zoomNew);
    }

    protected void onStarClick() {
        // When bookmarks are not enabled, the purchase prompt is shown and no bookmark changes.
        if (!config.isBookmarksEnabled()) {
            showIapBookmarksAndDisableAds();
            return;
        }
        BookmarkData bookmarks = new BookmarkData(getApplicationContext());
        // toggle returns the new state, true when the poem is now bookmarked; the change is
        // flushed only after the UI is updated.
        boolean isBookmarked = bookmarks.toggle(mAuthor.getId(), mPoem);
        setBookmarkState(isBookmarked);
        bookmarks.flush();
        toast(isBookmarked ? R.string.bookmarkHasBeenAdded : R.string.bookmardRemoved, Toast.LENGTH_SHORT);
    }

    /**
     * The star image takes the selected color when bookmarked. The floating button uses the
     * opposite color for its tint and switches between white and orange star icons.
     */
    private void setBookmarkState(boolean isBookmarked) {
        int starId = isBookmarked ? R.color.bookmarkStarBackgroundSelected : R.color.bookmarkStarbackgroundUnselected;
        mPoemStar.setColorFilter(getResources().getColor(starId));
        int colorId = isBookmarked ? R.color.bookmarkStarbackgroundUnselected : R.color.bookmarkStarBackgroundSelected;
        int color = getResources().getColor(colorId);
        poemStarFAB.setImageResource(isBookmarked ? R.drawable.ic_star_white : R.drawable.ic_star_orange);
        poemStarFAB.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void init() {
        load();
        applyTextSize();
        // Joins the text and title and splits on single spaces, so the words keep any newlines and
        // punctuation attached.
        updateAd((mPoemText.getText() + " " + mPoemTitle.getText()).split(" "));
        Log.i(TAG, "Font size: " + getTextSize() + " units");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu
                .findItem(R.id.menuSharePoem));
        // The share intent is built when the menu is created, so the provider shares the text as
        // it was at that moment.
        Intent shareIntent = createShareIntent();
        shareActionProvider.setShareIntent(shareIntent);
        return true;
    }

    protected void updateZoom(int zoomNew) {
        // Sizes outside 3 to 16 sp are dropped, so stepping stops at the bounds; for example 16 +
        // 1 = 17 is ignored and nothing is saved.
        if (zoomNew < 3 || zoomNew > 16) {
            return;
        }
        // commit writes synchronously, so applyTextSize reads the new value straight after.
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putInt("fontSizeSp", zoomNew).commit();
        applyTextSize();
    }

    private void applyTextSize() {
        // Converts sp to pixels for the current display, so with a density of 2 and font scale 1,
        // 12 sp gives 24 px.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, getTextSize(), getResources().getDisplayMetrics());
        mPoemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // The stored zoom factor is applied on top of the base size.
        mPoemText.setScaleFactor(getTextZoom());
    }

    private int getTextSize() {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        // A stored 0 means no size was saved yet, so the size falls back to the integer resource.
        int size = prefs.getInt("fontSizeSp", 0);
        if (size == 0) {
            size = getResources().getInteger(R.integer.defaultPoemTextSize);
        }
        return size;
    }

    private float getTextZoom() {
        // Defaults to 1, meaning no extra scaling.
        return getSharedPreferences(PREFS, MODE_PRIVATE).getFloat("textZoom", 1f);
    }

    private void saveTextZoom(float zoom) {
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putFloat("textZoom", zoom).apply();
    }

    private void load() {
        // A missing poem leaves the whole screen unfilled. A missing author leaves the author
        // name, photo, bookmark state and title unset.
        mPoem = (Poem) getIntent().getSerializableExtra("poem");
        if (mPoem == null) {
            return;
        }
        mPoemTitle.setText(mPoem.getTitle());
        mPoemText.setText(mPoem.getPoem());
        mAuthor = (Author) getIntent().getSerializableExtra("author");
        if (mAuthor == null) {
            return;
        }
        mPoemAuthor.setText(mAuthor.getName());
        InputStream is;
        try {
            is = getAssets().open(mAuthor.getImageFile());
            poemAuthorPhoto.setImageDrawable(Drawable.createFromStream(is, null));
            is.close();
        } catch (Exception e) {
            poemAuthorPhoto.setVisibility(View.GONE);
        }

        BookmarkData bookmarkData = new BookmarkData(getApplicationContext());
        boolean isBookmarked = bookmarkData.isBookmarked(mAuthor.getId(), mPoem);
        setBookmarkState(isBookmarked);

        setTitle(mAuthor.getName());
        getSupportActionBar().setSubtitle(mPoem.getTitle());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuFontSize:
                showFontSizeControl();
                break;
            case R.id.menuCopyPoem:
                copyPoem();
                break;
            case R.id.menuSharePoem:
                showShareDialog();
                break;
            default:
                // Unhandled items go to the base class, and every handled item returns true.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onPause() {
        // Saves the text view's current scale factor so that applyTextSize restores it next time.
        saveTextZoom(mPoemText.getScaleFactor());
        super.onPause();
    }

    private void showFontSizeControl() {
        mPoemZoomControl.setVisibility(View.VISIBLE);
    }

    private void copyPoem() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        String poemWithCopyright = getFullFormattedPoemText();

        // Writes the clipboard and sends the analytics event only when the clipboard text differs,
        // but the toast shows either way.
        if (!poemWithCopyright.equals(clipboard.getText())) {
            clipboard.setText(poemWithCopyright);
            ((EnglishPoemsApp) getApplication()).getDefaultTracker().send(
                    new HitBuilders.EventBuilder().setCategory("social").setAction("share").setLabel("copy").build()
            );
        }

        Toast.makeText(this, getString(R.string.poemCopied), Toast.LENGTH_SHORT).show();
    }

    private void showShareDialog() {
        Intent shareIntent = createShareIntent();

        // If the chooser cannot be started, a toast is shown instead and no event is sent.
        try {
            startActivity(Intent.createChooser(shareIntent, getString(R.string.poemShare)));
            ((EnglishPoemsApp) getApplication()).getDefaultTracker().send(
                    new HitBuilders.EventBuilder().setCategory("social").setAction("share").setLabel("share_dialog").build()
            );
        } catch (Exception e) {
            Toast.makeText(this, R.string.poemCantShare, Toast.LENGTH_SHORT).show();
        }
    }

    private Intent createShareIntent() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getFullFormattedPoemText());
        return share;
    }

    /**
     * Joins the title, the poem text, a "(c)" line with the author's name, and a fixed "via" line.
     * Both mPoem and mAuthor must be non-null.
     */
    public String getFullFormattedPoemText() {
        return mPoem.getTitle() + '\n' + mPoem.getPoem() + '\n' + "(c) " + mAuthor.getName() + '\n'
                + "via https://play.google.com/store/apps/details?id=vc.rux.englishpoems.free&referrer=utm_source%3Dapp%26utm_medium%3Dshare%26utm_term%3Dpoem";
    }

}
