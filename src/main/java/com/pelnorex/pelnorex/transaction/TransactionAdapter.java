/*
 * Feeds a ListView from a mixed list of rows: transactions, static map previews and search-more
 * links, with any other object shown as a no-data image. getView picks the row kind by comparing
 * the object's exact class name, so subclasses of these types fall to the image branch. The
 * adapter keeps its own copy of the rows, filled by updateList. It reports search-more taps to the
 * context it was built with, which must implement OnItemSelectedListener. Map rows open the map
 * through LaunchStaticMapHelper, and transaction rows leave binding to TransactionViewHolder.
 */
package com.pelnorex.pelnorex.transaction;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.rcimageloaderlibrary.ImageLoader;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.StaticMapObject;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionSearchItem;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.helper.LaunchStaticMapHelper;
import com.pelnorex.pelnorex.helper.StringFormatter;
import com.pelnorex.pelnorex.view_holder.TransactionViewHolder;
import com.twitter.Autolink;

import java.util.ArrayList;

public class TransactionAdapter extends BaseAdapter {
    private LayoutInflater _mInflater;
    private Context _context;
    private boolean _showFocusing = false;
    /**
     * The adapter's own copy of the caller's rows; updateList refills it.
     */
    private ArrayList<Object> _sourceList;

    public interface OnItemSelectedListener {
        public void onSearchMoreSelected(TransactionSearchItem item, CommanderSearchTypeEnum type);
    }

    /**
     * Taken from the context in the constructor; receives the taps on both search-more links.
     */
    public OnItemSelectedListener mListener;

    public TransactionAdapter(Context context,
                              ArrayList<Object> sourceList,
                              int backgroundColor,
                              int dayTextColorResId) {
        _context = context;
        _mInflater = LayoutInflater.from(context);
        _sourceList = new ArrayList<>();
        this.updateList(sourceList);
        try {
            // Casting here fails at construction with a clear message if the context does not
            // implement the listener.
            mListener = (OnItemSelectedListener) _context;
        } catch (ClassCastException e) {
            throw new ClassCastException(_context.toString() + " must implement OnItemSelectedListener");
        }
    }

    public void updateList(ArrayList<Object> sourceList) {
        // Copies instead of keeping the caller's list, so later edits to that list show only after
        // another updateList; a null list throws from addAll.
        _sourceList.clear();
        _sourceList.addAll(sourceList);
    }

    public void showFocusing(boolean value) {
        _showFocusing = value;
    }

    public int getCount() {
        return _sourceList.size();
    }

    public Object getItem(int position) {
        return _sourceList.get(position);
    }

    public long getItemId(int position) {
        // The row position serves as the id, so an id names a different row after the list
        // changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View returnView = null;
        Object object = (Object) _sourceList.get(position);

        // Exact class-name match: an instance of a subclass goes to the final else branch.
        if (object.getClass().getName().equals(TransactionObject.class.getName())) {
            TransactionObject transaction = (TransactionObject) object;
            // The old row is reused only when its tag's class is exactly TransactionObject;
            // otherwise a freshly inflated row is used.
            if (convertView != null &&
                    convertView.getTag() != null &&
                    convertView.getTag().getClass().equals(TransactionObject.class)) {
                returnView = convertView;
            } else {
                returnView = createTransactionView();
            }
            // This adapter always passes true for isToday.
            setTransactionDatatoViewHolder(transaction,
                    (TransactionViewHolder) returnView.getTag(),
                    true);
        } else if (object.getClass().getName().equals(StaticMapObject.class.getName())) {
            StaticMapObject staticMapItem = (StaticMapObject) object;
            if (convertView != null &&
                    convertView.getTag() != null &&
                    convertView.getTag().getClass().equals(StaticMapObject.class)) {
                returnView = convertView;
            } else {
                returnView = createStaticMapView();
            }
            setStaticMapDatatoViewHolder(staticMapItem, (StaticMapViewHolder) returnView);
            // The listener is set on every bind, so a recycled row opens the map for its current
            // item.
            returnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LaunchStaticMapHelper.getMapViewControlHelper(_context).launchMap(staticMapItem);
                }
            });
        } else if (object.getClass().getName().equals(TransactionSearchItem.class.getName())) {
            TransactionSearchItem searchItem = (TransactionSearchItem) object;
            // A search row is the holder view itself, so an instanceof check is enough to reuse
            // it.
            if (convertView instanceof SearchMoreViewHolder) {
                returnView = convertView;
            } else {
                returnView = createSearchMoreViewHolder();
            }
            setSearchMoreViewHolder(searchItem, (SearchMoreViewHolder) returnView);
            // The row gets a listener that does nothing, so a tap acts only through the two links
            // bound in setSearchMoreViewHolder.
            returnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else {
            // Each unknown row type gets a new image view on every call; none are recycled.
            returnView = new ImageView(_context);
            ((ImageView)returnView).setImageDrawable(_context.getResources().getDrawable(R.mipmap.nodata));
        }
        return returnView;
    }

    public void clear() {
        // Does not notify observers; the caller must call notifyDataSetChanged, as
        // TransactionFragment.clear does.
        _sourceList.clear();
    }

    private View createTransactionView() {
        View convertView = _mInflater.inflate(R.layout.transaction_new_info, null);
        // The holder is stored as the tag so that getView can bind through it.
        convertView.setTag(new TransactionViewHolder(_context, convertView));
        return convertView;
    }

    private View createStaticMapView() {
        return new StaticMapViewHolder(_context);
    }

    private View createSearchMoreViewHolder() {
        return new SearchMoreViewHolder(_context);
    }

    private void setTransactionDatatoViewHolder(TransactionObject transaction, TransactionViewHolder viewHolder, boolean isToday) {
        if (transaction != null) {
            TransactionViewHolder holder = viewHolder;
            holder.setTransactionDatatoViewHolder(transaction, isToday, _context);
        }
    }

    private void setStaticMapDatatoViewHolder(final StaticMapObject transaction, StaticMapViewHolder viewHolder) {

        // With no staticMapObject, the view keeps whatever it showed before.
        if (transaction.staticMapObject != null) {

            // A Static Maps request centred on the item's coordinates at zoomMin, 300 by 200
            // pixels, with one blue marker at that centre.
            String url1 = "https://maps.google.com/maps/api/staticmap?"
                    + "center=" + transaction.staticMapObject.latitude + ","
                    + transaction.staticMapObject.longitude + "&" + "zoom=" + transaction.staticMapObject.zoomMin + "&"
                    + "size=300x200&sensor=false&" + "markers=color:blue" + "|" + transaction.staticMapObject.latitude + ","
                    + transaction.staticMapObject.longitude;

            url1 += "&key=YOUR_API_KEY ";

            // The holder's own loader fetches the image into staticMap.
            viewHolder._staticMapLoader.DisplayImage(
                    url1, android.R.color.transparent, R.mipmap.placeholder, viewHolder.staticMap);

            viewHolder.tv_Address.setText(transaction.staticMapObject.address1);
        }
    }

    private void setSearchMoreViewHolder(final TransactionSearchItem searchItem, SearchMoreViewHolder viewHolder) {
        Autolink autolink = new Autolink();
        autolink.setNoFollow(false);

        // The address gets a leading # and goes through StringFormatter, then that text is joined
        // with each search type's name to form the two link labels.
        String keyWordName = StringFormatter.getInstance().removeSpace("#" + searchItem.address);
        CharSequence htmlTextMoreTransaction = autolink.autoLinkUsernamesAndLists(keyWordName +
                CommanderSearchTypeEnum.TRANSACTION.getName(_context));
        CharSequence htmlTextMorePost = autolink.autoLinkUsernamesAndLists(keyWordName +
                CommanderSearchTypeEnum.POST.getName(_context));

        if (searchItem != null){
            SearchMoreViewHolder holder = viewHolder;
            holder.tv_More.setText(Html.fromHtml(htmlTextMoreTransaction.toString()));
            holder.tv_More.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the item with the TRANSACTION type; the second link below sends
                    // POST.
                    mListener.onSearchMoreSelected(searchItem, CommanderSearchTypeEnum.TRANSACTION);
                }
            });
            holder.tv_MorePost.setText(Html.fromHtml(htmlTextMorePost.toString()));
            holder.tv_MorePost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onSearchMoreSelected(searchItem, CommanderSearchTypeEnum.POST);
                }
            });
        }
    }

    /**
     * The view itself is the holder: it inflates static_map into itself and keeps direct
     * references, so no tag is set.
     */
    private class StaticMapViewHolder extends LinearLayout {
        public ImageView staticMap;
        public TextView tv_Address;
        public ImageLoader _staticMapLoader;

        public StaticMapViewHolder(Context context) {
            super(context);
            LayoutInflater.from(_context).inflate(R.layout.static_map, this);
            staticMap = (ImageView) findViewById(R.id.staticMap);
            tv_Address = (TextView) findViewById(R.id.staticmap_tv_Address);
            // Each map row view creates its own loader.
            _staticMapLoader =  new ImageLoader(_context, 1024);
        }
    }

    /**
     * Follows the same pattern as the map row, inflating search_more_item into itself.
     */
    private class SearchMoreViewHolder extends LinearLayout {
        public TextView tv_More;
        public TextView tv_MorePost;

        public SearchMoreViewHolder(Context context) {
            super(context);
            LayoutInflater.from(_context).inflate(R.layout.search_more_item, this);
            tv_More = (TextView) findViewById(R.id.near_transation);
            tv_MorePost = (TextView) findViewById(R.id.near_post);
        }
    }
}
