/*
 * Lists the poems of one author, loaded from that author's asset file, and filters them by title
 * or first line. mPoemsAll holds everything loaded and mPoems what is shown; a filter result
 * replaces only mPoems. loadPoems must run before the list asks for counts or rows, and mInflater
 * must be set by a subclass first.
 */
package vc.rux.englishpoems.ui.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import vc.rux.englishpoems.Constants;
import vc.rux.englishpoems.Utils;
import vc.rux.englishpoems.data.PoemData;
import vc.rux.englishpoems.entity.Author;
import vc.rux.englishpoems.entity.Poem;
import vc.rux.englishpoems.free.R;

public class PoemsAdapter
        extends    BaseAdapter
        implements Filterable
{
    /**
     * Assigned by PoemsAdapter_ from its context.
     */
    protected LayoutInflater mInflater;

    private PoemData mPoems;
    private PoemData mPoemsAll;
    /**
     * Kept only so the search log can name the file.
     */
    private String   mPoemFile;

    private final Filter mFilter = new Filter()
    {
        @Override
        protected FilterResults performFiltering(CharSequence keyword)
        {
            long start = System.currentTimeMillis();
            // For example, " Rose " becomes "rose" and keeps a poem whose title or first line
            // contains it. An empty keyword keeps every poem.
            keyword = keyword.toString().trim().toLowerCase();
            FilterResults results = new FilterResults();
            PoemData filteredList = new PoemData();
            for (Poem p : mPoemsAll)
            {
                if (p.getTitle().toLowerCase().contains(keyword)
                    || p.getFirstLine().toLowerCase().contains(keyword)
                )
                {
                    filteredList.add(p);
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            Log.d(Constants.TAG,
                    "Search in " + mPoemFile + " for '" + keyword + "': " + results.count
                    + " results, " + (System.currentTimeMillis() - start) + "ms used");
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // The displayed list is replaced on the UI thread and observers are told to rebuild.
            mPoems = (PoemData) results.values;
            notifyDataSetInvalidated();
        }
    };

    public void loadPoems(Author author)
    {
        mPoemFile = author.getPoemsFile();
        long start = System.currentTimeMillis();
        // Both lists are set to the new data, which drops any filter. No observers are notified
        // here.
        mPoemsAll = mPoems = new PoemData(Utils.readAssetsFile(mInflater.getContext().getAssets(), mPoemFile));
        Log.d(Constants.TAG, "loaded " + author.getPoemsFile() + "(" + mPoemsAll.size() + " items) in " + (System.currentTimeMillis() - start) + "ms");
    }

    @Override
    public int getCount()
    {
        // mPoems is null until loadPoems has run.
        return mPoems.size();
    }

    @Override
    public Poem getItem(int i)
    {
        return mPoems.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup)
    {
        // A recycled row is refilled in place, and only a missing one is inflated.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.poem_row, null);
        }
        Poem poem = mPoems.get(i);
        ((TextView) convertView.findViewById(R.id.poemRowTitle)).setText(poem.getTitle());
        ((TextView) convertView.findViewById(R.id.poemRowFirstLine)).setText(poem.getFirstLine());

        return convertView;
    }

    @Override
    public Filter getFilter()
    {
        return mFilter;
    }

}
