/*
 * Subclass of PoemActivity that fills the poem and author fields from the launch intent's extras,
 * binds the poem layout's views, attaches click handlers, and then runs init. onCreate swaps in
 * its own notifier while registering itself and injecting the extras, calls the parent onCreate,
 * restores the old notifier, and sets the poem layout. Each setContentView overload then fires
 * onViewChanged. setIntent reads the extras again. The nested IntentBuilder_ stores the author and
 * poem under the same keys that injectExtras_ and load read.
 */
package vc.rux.englishpoems.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import vc.rux.englishpoems.entity.Author;
import vc.rux.englishpoems.entity.Poem;
import vc.rux.englishpoems.free.R;
import vc.rux.englishpoems.ui.components.ZoomTextView;

public final class PoemActivity_
    extends PoemActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These extra keys match the literal strings used by PoemsActivity and by load.
     */
    public static final String M_AUTHOR_EXTRA = "author";
    public static final String M_POEM_EXTRA = "poem";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ land on this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here runs onViewChanged, so the views are bound and init has run
        // before onCreate returns.
        setContentView(R.layout.poem);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type fails with ClassCastException at the caller's
        // assignment.
        return ((T) findViewById(id));
    }

    /**
     * Runs before super.onCreate, so the fields are filled before any view binding or init.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private final void injectExtras_() {
        // With no extras, or with a key missing, the field keeps its previous value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_AUTHOR_EXTRA)) {
                this.mAuthor = ((Author) extras_.getSerializable(M_AUTHOR_EXTRA));
            }
            if (extras_.containsKey(M_POEM_EXTRA)) {
                this.mPoem = ((Poem) extras_.getSerializable(M_POEM_EXTRA));
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PoemActivity_.IntentBuilder_ intent(Context context) {
        return new PoemActivity_.IntentBuilder_(context);
    }

    public static PoemActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PoemActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout yields null. The listener hookups below skip null views,
        // but init and load use the text, title and other views directly.
        mPoemTitle = ((TextView) hasViews.internalFindViewById(R.id.poemTitle));
        mPoemAuthor = ((TextView) hasViews.internalFindViewById(R.id.poemAuthor));
        poemAuthorPhoto = ((ImageView) hasViews.internalFindViewById(R.id.poemAuthorPhoto));
        mPoemStar = ((ImageView) hasViews.internalFindViewById(R.id.poemStar));
        mPoemText = ((ZoomTextView) hasViews.internalFindViewById(R.id.poemText));
        mPoemZoomControl = ((View) hasViews.internalFindViewById(R.id.poemZoomControls));
        mPoemZoomIn = ((View) hasViews.internalFindViewById(R.id.poemZoomIn));
        mPoemZoomOut = ((View) hasViews.internalFindViewById(R.id.poemZoomOut));
        poemStarFAB = ((FloatingActionButton) hasViews.internalFindViewById(R.id.poemStarFAB));
        if (mPoemText != null) {
            mPoemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PoemActivity_.this.onPoemText();
                }
            });
        }
        // Both zoom buttons share onZoomSelect, which tells them apart by view id.
        if (mPoemZoomIn!= null) {
            mPoemZoomIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PoemActivity_.this.onZoomSelect(view);
                }
            });
        }
        if (mPoemZoomOut!= null) {
            mPoemZoomOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PoemActivity_.this.onZoomSelect(view);
                }
            });
        }
        // The star image and the floating button both toggle the bookmark through onStarClick.
        if (mPoemStar!= null) {
            mPoemStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PoemActivity_.this.onStarClick();
                }
            });
        }
        if (poemStarFAB!= null) {
            poemStarFAB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PoemActivity_.this.onStarClick();
                }
            });
        }
        // init runs last, so load finds every view already bound.
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.poem, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Refreshes the fields from the new intent; the views are not reloaded here, since init is
        // not called.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PoemActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; it selects the fragment path in startForResult.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PoemActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity supplies the context, so the fragment must already be
            // attached.
            super(fragment.getActivity(), PoemActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Stores the author under "author", the key that injectExtras_ and load read.
         */
        public PoemActivity_.IntentBuilder_ mAuthor(Author mAuthor) {
            return ((PoemActivity_.IntentBuilder_) super.extra("author", mAuthor));
        }

        /**
         * Stores the poem under "poem", the key that injectExtras_ and load read.
         */
        public PoemActivity_.IntentBuilder_ mPoem(Poem mPoem) {
            return ((PoemActivity_.IntentBuilder_) super.extra("poem", mPoem));
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through the fragment routes the result back to that fragment. Otherwise an
            // Activity context starts for result with the stored options, and a plain context
            // starts without a result.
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
    }

}
