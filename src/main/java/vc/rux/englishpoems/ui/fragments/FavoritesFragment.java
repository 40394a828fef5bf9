/*
 * onCreateView inflates the favorites layout and picks one of two states from the bookmarks flag
 * in the hosting activity's config. In the not-bought state, the list is hidden and the buy button
 * calls the activity's purchase offer. In the bought state, the offer panel is hidden and a
 * BookmarksAdapter fills the expandable list. The flag is read only when the view is created, so a
 * purchase changes the page only after its view is rebuilt. onResume tells the adapter its data is
 * invalid, if an adapter exists.
 */
package vc.rux.englishpoems.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import vc.rux.englishpoems.free.R;
import vc.rux.englishpoems.ui.PoemActivity_;
import vc.rux.englishpoems.ui.adapters.BookmarksAdapter;
import vc.rux.englishpoems.ui.components.BaseActivity;

/**
 * Bookmarked poems grouped by author, reloaded whenever the page is shown again. Until bookmarks
 * are bought, the page offers them instead.
 */
public class FavoritesFragment extends Fragment {
    /**
     * Stays null in the not-bought state; onResume relies on that to skip the refresh.
     */
    private BookmarksAdapter mBookmarksAdapter;

    public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorites, container, false);
        // The cast requires the host to be a BaseActivity, whose config and purchase offer are
        // used below.
        final BaseActivity activity = (BaseActivity) getActivity();
        ExpandableListView bookmarks = (ExpandableListView) view.findViewById(R.id.bookmarks);
        if (!activity.config.isBookmarksEnabled()) {
            bookmarks.setVisibility(View.GONE);
            view.findViewById(R.id.bookmarksBuy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showIapBookmarksAndDisableAds();
                }
            });
            // The early return leaves mBookmarksAdapter null.
            return view;
        }
        view.findViewById(R.id.bookmarksNotBought).setVisibility(View.GONE);
        mBookmarksAdapter = new BookmarksAdapter(activity);
        bookmarks.setAdapter(mBookmarksAdapter);
        bookmarks.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The group position selects the author and the child position selects a poem
                // within that author's group; both are passed to the poem screen as extras.
                PoemActivity_.intent(FavoritesFragment.this)
                        .mPoem(mBookmarksAdapter.getChild(groupPosition, childPosition))
                        .mAuthor(mBookmarksAdapter.getGroup(groupPosition))
                        .start();
                // Returning true marks the click as handled.
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBookmarksAdapter != null) {
            // MainActivityTest shows the effect: a bookmark saved by another BookmarkData instance
            // appears as a second group once the activity has passed through onResume again.
            mBookmarksAdapter.notifyDataSetInvalidated();
        }
    }
}
