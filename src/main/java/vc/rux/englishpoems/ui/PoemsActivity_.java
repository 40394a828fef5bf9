/*
 * Extends PoemsActivity using the AndroidAnnotations view and extra wiring. The instance first
 * registers itself on its own OnViewChangedNotifier, creates the poems adapter and reads the
 * "author" extra, all before the parent onCreate runs. Calling setContentView then makes the
 * notifier call onViewChanged, which finds the list view, attaches the click handler and calls
 * init(). IntentBuilder_ lets other screens build and start this activity with an Author extra.
 */
package vc.rux.englishpoems.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import vc.rux.englishpoems.entity.Author;
import vc.rux.englishpoems.entity.Poem;
import vc.rux.englishpoems.free.R;
import vc.rux.englishpoems.ui.adapters.PoemsAdapter_;

public final class PoemsActivity_
    extends PoemsActivity
    implements HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static final String M_AUTHOR_EXTRA = "author";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ goes to whichever notifier is current, so this
        // instance's notifier is swapped in first and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after super.onCreate, and the override below fires notifyViewChanged, so view
        // lookup only happens once the layout is inflated.
        setContentView(R.layout.poems);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter exists before super.onCreate runs.
        mPoemsAdapter = PoemsAdapter_.getInstance_(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies, so view fields are bound again whichever overload is
     * used.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no view with this id, mListView is null and no click handler is set,
        // but init() still runs.
        mListView = ((ListView) hasViews.internalFindViewById(R.id.poems));
        if (mListView!= null) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked row's adapter item is cast to Poem before being handed to
                    // onPoemClick.
                    PoemsActivity_.this.onPoemClick(((Poem) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated before delegating, and the parent's return value decides whether
        // the menu is shown.
        getMenuInflater().inflate(R.menu.poems, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * If there are no extras or no "author" key, mAuthor keeps its current value; the key matches
     * M_AUTHOR_EXTRA and IntentBuilder_.mAuthor.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("author")) {
                mAuthor = ((Author) extras_.getSerializable("author"));
            }
        }
    }

    /**
     * Extras are read again so that a replacement intent updates mAuthor.
     */
    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PoemsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PoemsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * With a fragment, the fragment starts the activity. With an Activity context,
         * ActivityCompat starts it with any stored options. With any other context, a plain
         * startActivity is used, the request code is dropped and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The value is stored under "author", which injectExtras_ reads back with getSerializable.
         */
        public IntentBuilder_ mAuthor(Author mAuthor) {
            return super.extra("author", mAuthor);
        }

    }

}
