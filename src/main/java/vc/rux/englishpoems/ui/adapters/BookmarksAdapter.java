package vc.rux.englishpoems.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import vc.rux.englishpoems.Utils;
import vc.rux.englishpoems.data.AuthorData;
import vc.rux.englishpoems.data.BookmarkData;
import vc.rux.englishpoems.entity.Author;
import vc.rux.englishpoems.entity.Poem;
import vc.rux.englishpoems.free.R;

/**
 * Shows bookmarked poems grouped by author in an expandable list. The count of group positions
 * comes from the bookmark data, and each position maps to an author id resolved through
 * AuthorData. Children for a group come from getByAuthor with that same position. Each group view
 * expands its own group, and invalidation reloads the bookmarks before observers query again.
 */
public class BookmarksAdapter extends BaseExpandableListAdapter
{

    private final AuthorData    authorDAO;
    private final BookmarkData bookmarkDAO;
    private final LayoutInflater inflater;
    private final Context        context;

    public BookmarksAdapter(Context context)
    {
        bookmarkDAO = new BookmarkData(context);
        authorDAO = new AuthorData(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getGroupCount()
    {
        // Group positions run from 0 to this size minus one and index both getAuthorIdByPosition
        // and getByAuthor.
        return bookmarkDAO.getBookmarks().size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // getByAuthor is called with the group position, not an author id.
        return bookmarkDAO.getByAuthor(groupPosition).size();
    }

    @Override
    public Author getGroup(int groupPosition)
    {
        return authorDAO.getById(bookmarkDAO.getAuthorIdByPosition(groupPosition));
    }

    @Override
    public Poem getChild(int groupPosition, int childPosition)
    {
        return bookmarkDAO.getByAuthor(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    /**
     * For example, group 2 and child 5 give (2 << 16) + 5 = 131077. Ids stay distinct only while a
     * group has fewer than 65536 children.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // group in the upper bits, child in the lower 16 bits
        return ((long) groupPosition << 16) + childPosition;
    }

    /**
     * Ids are built from positions, so they only stay the same while the order of the bookmarks
     * does.
     */
    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.bookmark_author_row, null);
        }
        ImageView image = ((ImageView) convertView.findViewById(R.id.authorImage));
        TextView name = ((TextView) convertView.findViewById(R.id.authorSurname));

        Author item = getGroup(groupPosition);

        // Uses getAssetsImagePath, and unlike AuthorsAdapter there is no placeholder: a null
        // bitmap leaves the image empty.
        image.setImageBitmap(Utils.readBitmapFromAsset(context.getAssets(), item.getAssetsImagePath()));
        name.setText(item.getName());
        // Keeps the current typeface family and makes it bold.
        name.setTypeface(name.getTypeface(), Typeface.BOLD);

        ((ExpandableListView) parent).expandGroup(groupPosition);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call, and convertView is never reused.
        convertView = inflater.inflate(R.layout.bookmark_poem_row, null);
        Poem item = bookmarkDAO.getByAuthor(groupPosition).get(childPosition);
        // If the item is null, the row keeps the texts from its layout.
        if (item != null)
        {
            TextView title = ((TextView) convertView.findViewById(R.id.poemRowTitle));
            TextView firstLine = ((TextView) convertView.findViewById(R.id.poemRowFirstLine));

            title.setText(item.getTitle());
            firstLine.setText(item.getFirstLine());
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    @Override
    public void notifyDataSetInvalidated()
    {
        // The bookmarks are reloaded first, so observers that query counts again after the
        // notification see the new data.
        bookmarkDAO.reload();
        super.notifyDataSetInvalidated();
    }

}
