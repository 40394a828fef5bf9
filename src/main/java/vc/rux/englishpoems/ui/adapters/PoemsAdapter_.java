package vc.rux.englishpoems.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Supplies PoemsAdapter's inflater from a Context. The factory creates the adapter, and rebind
 * swaps the context and fetches its inflater again.
 */
public final class PoemsAdapter_
    extends PoemsAdapter
{

    private Context context_;

    private PoemsAdapter_(Context context) {
        // The implicit parent constructor runs first.
        context_ = context;
        init_();
    }

    public static PoemsAdapter_ getInstance_(Context context) {
        return new PoemsAdapter_(context);
    }

    private void init_() {
        mInflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
