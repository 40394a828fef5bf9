/*
 * Subclass of AuthorsFragment that supplies the view wiring and adapter the base class only
 * declares, in a fixed order. onCreate registers this fragment as the listener of its own notifier
 * and creates the adapter. onCreateView inflates the layout. onViewCreated then fires the
 * notifier, so onViewChanged looks up the search box and list, attaches their listeners and calls
 * init last. View lookups read only the inflated contentView_, and onDestroyView clears the view
 * fields so the next onViewChanged binds them afresh; the adapter is kept. Instances come from
 * FragmentBuilder_, which copies the builder's arguments onto the new fragment.
 */
package vc.rux.englishpoems.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import vc.rux.englishpoems.entity.Author;
import vc.rux.englishpoems.free.R;
import vc.rux.englishpoems.ui.adapters.AuthorsAdapter_;

/**
 * Inflates the authors layout, binds its views by id, wires the search box and clicks, then runs
 * init.
 */
public final class AuthorsFragment_
    extends AuthorsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ runs, this fragment's notifier is swapped in, so the static
        // registerOnViewChangedListener call attaches the fragment to onViewChangedNotifier_
        // rather than to whichever notifier was current; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no layout, so every lookup returns
        // null and onViewChanged attaches no listeners.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView_ = inflater.inflate(R.layout.authors, container, false);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view fields releases the destroyed layout while the fragment instance lives
        // on, for example on a back stack; the next onViewChanged binds them again.
        contentView_ = null;
        mSearch = null;
        mAuthors = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is created in onCreate, before any view exists, and survives onDestroyView,
        // so a recreated view is given the same adapter by init.
        mAuthorsAdapter = AuthorsAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on the listener registered in init_, which is this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AuthorsFragment_.FragmentBuilder_ builder() {
        return new AuthorsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mSearch = ((EditText) hasViews.internalFindViewById(R.id.authorsSearch));
        mAuthors = ((ListView) hasViews.internalFindViewById(R.id.authors));
        // Each listener is attached only if its view was found in the layout, so a layout without
        // the list or the search box leaves that part unwired.
        if (mAuthors != null) {
            mAuthors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is read from the adapter currently backing the list, so after a
                    // search narrows it, position 0 is the first match and not the first author
                    // overall.
                    AuthorsFragment_.this.onAuthorClick(((Author) parent.getAdapter().getItem(position)));
                }
            });
        }
        if (mSearch != null) {
            mSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only the finished text is forwarded, and each edit re-runs the adapter
                    // filter with the whole current text, not with the changed span.
                    AuthorsFragment_.this.onSearchChanged(s);
                }
            });
        }
        // init runs last, once mAuthors is bound, because it hands the adapter to that list.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AuthorsFragment_.FragmentBuilder_, AuthorsFragment>
    {

        @Override
        public AuthorsFragment build() {
            AuthorsFragment_ fragment_ = new AuthorsFragment_();
            // The builder's arguments are set before the fragment is returned, so they are in
            // place by the time onCreate runs.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
