/*
 * Shows authors in a list with a photo and name, and filters them by name. It keeps the full list
 * and the displayed list; these are the same object until a filter result replaces the displayed
 * one. populate reloads both from a JSON asset. mInflater must be assigned by a subclass before
 * populate or getView is called.
 */
package vc.rux.englishpoems.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vc.rux.englishpoems.Utils;
import vc.rux.englishpoems.data.AuthorData;
import vc.rux.englishpoems.entity.Author;
import vc.rux.englishpoems.free.R;

public class AuthorsAdapter
        extends BaseAdapter
{
    /**
     * Not set in this class; AuthorsAdapter_ assigns it from its context.
     */
    protected LayoutInflater mInflater;

    /**
     * The filter always searches this complete list, so a narrower keyword never compounds an
     * earlier filter.
     */
    private ArrayList<Author> mAuthorsAll;
    private ArrayList<Author> mAuthors;

    private final Filter mFilter            = new Filter()
    {

        @Override
        protected FilterResults performFiltering(CharSequence keyword)
        {
            // For example, " Blake " becomes "blake" and matches "William Blake"; an empty keyword
            // matches every author, because contains("") is true.
            keyword = keyword.toString().trim().toLowerCase();

            FilterResults results = new FilterResults();
            AuthorData filteredList = new AuthorData();
            for (Author a : mAuthorsAll)
            {
                if (a.getName().toLowerCase().contains(keyword))
                {
                    filteredList.add(a);
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // Filter delivers the results here on the UI thread, and the displayed list is swapped
            // before observers are told.
            mAuthors = (ArrayList<Author>) results.values;
            notifyDataSetInvalidated();
        }

    };

    @Override
    public int getCount()
    {
        return mAuthors.size();
    }

    @Override
    public Object getItem(int i)
    {
        return mAuthors.get(i);
    }
    
    @Override
    public long getItemId(int i)
    {
        // Every row reports id 0.
        return 0;
    }
    
    public AuthorsAdapter(Context context)
    {
        // The displayed and full lists start as one shared AuthorData.
        mAuthors = mAuthorsAll = new AuthorData(context);
    }

    public void populate(String jsonFilename)
    {
        // Replaces both lists, which discards any active filter; it reads through mInflater's
        // context, so mInflater must already be set.
        mAuthors = mAuthorsAll = new AuthorData(
                Utils.readAssetsFile(mInflater.getContext().getAssets(), jsonFilename)
        );
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup)
    {
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.author_row, null);
        }
        ImageView image = ((ImageView) convertView.findViewById(R.id.authorImage));
        TextView name = ((TextView) convertView.findViewById(R.id.authorSurname));

        // Populate with corresponding data
        Author item = mAuthors.get(i);

        Bitmap bitmap = Utils.readBitmapFromAsset(mInflater.getContext().getAssets(), item.getImageFile());
        // A missing asset image yields null, so the bundled placeholder is shown instead.
        if (bitmap != null)
        {
            image.setImageBitmap(bitmap);
        }
        else
        {
            image.setImageResource(R.drawable.unknown_photo);
        }

        name.setText(item.getName());

        return convertView;
    }

    public Filter getFilter()
    {
        return mFilter;
    }

}
