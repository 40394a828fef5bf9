/*
 * Drives the poem-list screen for one author under Robolectric, with no device or emulator. Each
 * test starts the screen with an Intent carrying the author found by the id "blake". The tests
 * then check the action-bar title and the list, the search filter, the item click that opens a
 * poem, the Wikipedia menu item and the up arrow.
 */
package vc.rux.englishpoems.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import vc.rux.englishpoems.data.AuthorData;
import vc.rux.englishpoems.entity.Author;
import vc.rux.englishpoems.entity.Poem;
import vc.rux.englishpoems.free.R;

@RunWith(RobolectricTestRunner.class)
public class PoemsActivityTest {
    /**
     * Read from the app's own data through the Robolectric application, so the counts and titles
     * asserted below depend on what that data holds for this author.
     */
    private final Author blake = new AuthorData(RuntimeEnvironment.getApplication()).getById("blake");

    private PoemsActivity start() {
        Intent intent = PoemsActivity_.intent(RuntimeEnvironment.getApplication()).mAuthor(blake).get();
        // setup() takes the activity through create, start and resume, so the list and action bar
        // exist before any assertion reads them.
        return Robolectric.buildActivity(PoemsActivity_.class, intent).setup().get();
    }

    @Test
    public void listsSearchesAndOpensAnAuthorsPoems() {
        PoemsActivity activity = start();
        assertEquals("William Blake", activity.getSupportActionBar().getTitle().toString());
        ListView list = (ListView) activity.findViewById(R.id.poems);
        ListAdapter poems = list.getAdapter();
        assertEquals(2, poems.getCount());
        assertEquals("The Sick Rose", ((Poem) poems.getItem(0)).getTitle());

        // A menu built here and filled by onCreateOptionsMenu gives the test the search item's
        // action view to type into.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menuSearch));
        // false puts the text in the box without submitting it, so the list must refilter on
        // typing alone.
        search.setQuery(" ETERNITY", false);
        // The adapter is read only after the main looper is idled, because the filtered result is
        // not expected before then.
        ShadowLooper.idleMainLooper();
        assertEquals(1, poems.getCount());
        assertEquals("Eternity", ((Poem) poems.getItem(0)).getTitle());
        // Neither word is in the title "The Sick Rose", so this query is matched against more than
        // titles.
        search.setQuery("thou art", false);
        ShadowLooper.idleMainLooper();
        assertEquals(1, poems.getCount());
        assertEquals("The Sick Rose", ((Poem) poems.getItem(0)).getTitle());
        // An empty query brings back the full list of two.
        search.setQuery("", false);
        ShadowLooper.idleMainLooper();
        assertEquals(2, poems.getCount());

        // Position 1 is the second poem of the unfiltered list; no view is passed.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoemActivity_.class.getName(), next.getComponent().getClassName());
        // The poem is compared with equals, but the author only by id.
        assertEquals(poems.getItem(1), next.getSerializableExtra("poem"));
        assertEquals(blake.getId(), ((Author) next.getSerializableExtra("author")).getId());
    }

    @Test
    public void wikipediaItemOpensTheAuthorsPage() {
        PoemsActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.menuWikipedia);
        // The shadow records the started Intent instead of launching another screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://en.wikipedia.org/wiki/William_Blake", next.getDataString());
    }

    @Test
    public void upArrowFinishesTheScreen() {
        PoemsActivity activity = start();
        // android.R.id.home is the id the up arrow sends.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
