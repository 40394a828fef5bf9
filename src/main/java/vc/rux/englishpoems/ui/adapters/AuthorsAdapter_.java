package vc.rux.englishpoems.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Supplies AuthorsAdapter's inflater from a Context. The factory builds the adapter, and rebind
 * switches to a new context and fetches its inflater again.
 */
public final class AuthorsAdapter_
    extends AuthorsAdapter
{

    private Context context_;

    private AuthorsAdapter_(Context context) {
        // The parent constructor runs before mInflater is assigned.
        super(context);
        context_ = context;
        init_();
    }

    public static AuthorsAdapter_ getInstance_(Context context) {
        return new AuthorsAdapter_(context);
    }

    private void init_() {
        mInflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
