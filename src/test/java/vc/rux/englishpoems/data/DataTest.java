/*
 * Robolectric tests of the data layer. They cover AuthorData and PoemData parsing from JSON
 * strings, the Poem JSON round trip, BookmarkData toggling persisted and reloaded across
 * instances, and Config flags persisted across instances. The tests build their inputs inline or
 * write through the test Application.
 */
package vc.rux.englishpoems.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vc.rux.englishpoems.Config;
import vc.rux.englishpoems.entity.Poem;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void authorDataKeepsTheAuthorsBeforeABadOne() {
        // The second author's born is a string, so parsing stops there: A is kept, and C is never
        // read even though it is valid, leaving a size of 1.
        AuthorData authors = new AuthorData("[{\"id\":\"a\",\"name\":\"A\",\"born\":1800,\"died\":1850},"
                + "{\"id\":\"b\",\"name\":\"B\",\"born\":\"x\",\"died\":0},"
                + "{\"id\":\"c\",\"name\":\"C\",\"born\":1900,\"died\":0}]");
        assertEquals(1, authors.size());
        assertEquals("A", authors.getById("a").getName());
        assertNull(authors.getById("c"));
        // Text that is not JSON gives an empty list rather than an exception.
        assertTrue(new AuthorData("not json").isEmpty());
    }

    @Test
    public void poemDataTrimsSkipsUntitledPoemsAndStopsAtABadOne() {
        // Trace: the first poem has its title and first line trimmed, but its text keeps its
        // spaces. The second, with a blank title and an empty first line, is skipped. The third
        // has no title but has a first line, so it is kept. The fourth lacks text, which stops
        // parsing, so the fifth is lost and the size is 2.
        PoemData poems = new PoemData("[{\"title\":\" T \",\"firstLine\":\" F \",\"text\":\" body \"},"
                + "{\"title\":\"  \",\"firstLine\":\"\",\"text\":\"skipped\"},"
                + "{\"title\":\"\",\"firstLine\":\"Only a line\",\"text\":\"kept\"},"
                + "{\"title\":\"No text\",\"firstLine\":\"x\"},"
                + "{\"title\":\"After\",\"firstLine\":\"x\",\"text\":\"lost\"}]");
        assertEquals(2, poems.size());
        assertEquals(new Poem("T", "F", " body "), poems.get(0));
        assertEquals("kept", poems.get(1).getPoem());
    }

    @Test
    public void poemJsonRoundTripsAndNeedsEveryKey() throws JSONException {
        Poem poem = new Poem("T", "F", "line 1\nline 2");
        // The round trip goes through a JSON string, so any field not written or not read back
        // breaks the equality.
        assertEquals(poem, Poem.fromJSON(new JSONObject(poem.toJSON().toString())));
        try {
            // This object carries the three keys PoemData reads, yet fromJSON must throw for it,
            // so fromJSON requires a key that is absent here.
            Poem.fromJSON(new JSONObject("{\"title\":\"T\",\"firstLine\":\"F\",\"text\":\"x\"}"));
            throw new AssertionError("a poem without its text key was read");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void bookmarksToggleFlushAndReloadSortedByAuthor() {
        Poem a = new Poem("A", "a", "aa");
        Poem b = new Poem("B", "b", "bb");
        BookmarkData data = new BookmarkData(app);
        // toggle returns true when it adds: wordsworth gets a, then blake gets b and a.
        assertTrue(data.toggle("wordsworth", a));
        assertTrue(data.toggle("blake", b));
        assertTrue(data.toggle("blake", a));
        data.flush();

        BookmarkData reloaded = new BookmarkData(app);
        // After reloading from storage, the authors come back ordered with blake first, holding
        // both its poems.
        assertEquals("blake", reloaded.getAuthorIdByPosition(0));
        assertEquals(2, reloaded.getByAuthor(0).size());
        assertTrue(reloaded.isBookmarked("wordsworth", a));

        // A second toggle removes the poem and returns false; removing the author's only poem also
        // drops the author's key.
        assertFalse(reloaded.toggle("wordsworth", a));
        assertFalse(reloaded.getBookmarks().containsKey("wordsworth"));
        assertFalse(reloaded.isBookmarked("dickinson", a));
        reloaded.flush();
        // reload makes the older instance read storage again, which now holds only blake, so it
        // has one author.
        data.reload();
        assertEquals(1, data.getBookmarks().size());
    }

    @Test
    public void configFlagsDefaultToAdsOnAndBookmarksOff() {
        // With nothing stored, the defaults are ads on, bookmarks off and not rated; the setters
        // persist at once, since a new Config reads the changed values without any save call.
        Config config = new Config(app);
        assertTrue(config.isAdsEnabled());
        assertFalse(config.isBookmarksEnabled());
        assertFalse(config.isRatedApp());
        config.setAdsEnabled(false);
        config.setBookmarksEnabled(true);
        Config other = new Config(app);
        assertFalse(other.isAdsEnabled());
        assertTrue(other.isBookmarksEnabled());
    }
}
