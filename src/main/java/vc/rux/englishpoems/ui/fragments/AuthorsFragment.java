package vc.rux.englishpoems.ui.fragments;

import android.support.v4.app.Fragment;
import android.text.Editable;
import android.widget.EditText;
import android.widget.ListView;

import vc.rux.englishpoems.entity.Author;
import vc.rux.englishpoems.ui.PoemsActivity_;
import vc.rux.englishpoems.ui.adapters.AuthorsAdapter;

/**
 * Lists all authors; the search box filters them by name and a tapped author opens his poems.
 */
public class AuthorsFragment extends Fragment {
    protected EditText mSearch;
    protected ListView mAuthors;
    protected AuthorsAdapter mAuthorsAdapter;

    void init() {
        mAuthors.setAdapter(mAuthorsAdapter);
    }

    void onSearchChanged(Editable text) {
        mAuthorsAdapter.getFilter().filter(text);
    }

    void onAuthorClick(Author author) {
        PoemsActivity_.intent(this).mAuthor(author).start();
    }
}
