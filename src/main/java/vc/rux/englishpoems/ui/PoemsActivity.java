/*
 * Lists one author's poems, filters them as the search text changes, and opens the poem screen
 * when a poem is chosen. init must run after mAuthor, mListView and mPoemsAdapter are set. It
 * loads the author's poems into the adapter, attaches the adapter to the list, and titles the
 * screen with the author's name.
 */
package vc.rux.englishpoems.ui;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import vc.rux.englishpoems.entity.Author;
import vc.rux.englishpoems.entity.Poem;
import vc.rux.englishpoems.free.R;
import vc.rux.englishpoems.ui.adapters.PoemsAdapter;
import vc.rux.englishpoems.ui.components.BaseActivity;

public class PoemsActivity extends BaseActivity {

    /**
     * Each text change refilters the adapter. Submit returns false, so the search view falls back
     * to its own default action.
     */
    private SearchView.OnQueryTextListener mSearchTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String query) {
            mPoemsAdapter.getFilter().filter(query);
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }
    };

    protected Author mAuthor;
    protected ListView mListView;
    protected PoemsAdapter mPoemsAdapter;

    public void init() {
        // Poems must be loaded before the adapter is attached to the list.
        mPoemsAdapter.loadPoems(mAuthor);
        mListView.setAdapter(mPoemsAdapter);
        mListView.setTextFilterEnabled(true);
        setTitle(mAuthor.getName());
        mListView.requestFocus();
    }

    protected void onPoemClick(Poem poem) {
        // Passes the poem and author under "poem" and "author", the keys PoemActivity_ reads.
        Intent i = new Intent(getBaseContext(), PoemActivity_.class);
        i.putExtra("poem", poem);
        i.putExtra("author", mAuthor);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Assumes the menu has a search item whose action view is a SearchView.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menuSearch));
        searchView.setOnQueryTextListener(mSearchTextListener);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuWikipedia:
                showWikipediaPage(mAuthor);
                return true;
            default:
                // Items other than the Wikipedia entry go to the base class.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Reports the search as handled without starting one, so a search request opens nothing on
        // this screen.
        return true;
    }
}
