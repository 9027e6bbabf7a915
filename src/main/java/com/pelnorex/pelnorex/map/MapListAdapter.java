/*
 * Adapts a mixed list of objects for a list widget. Entries whose exact class is TransactionObject
 * become an inflated transaction row showing address, grouped price and registration date. Tapping
 * the row opens TransationActivity with that transaction as an intent extra. Any other entry
 * becomes a plain text view with the no-transaction message. A new view is built on every getView
 * call, and the recycled view argument is ignored.
 */
package com.pelnorex.pelnorex.map;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.enums.DateFormatEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;
import com.pelnorex.pelnorex.transaction.TransationActivity;

import java.sql.Date;
import java.util.ArrayList;

public class MapListAdapter extends BaseAdapter {

    private Context _context;
    private ArrayList<Object> _transactionList;
    private LayoutInflater _mInflater;
    private int _loaderImg;
    private int _failImg;

    public MapListAdapter(Context context, ArrayList<Object> transactionList) {
        _context = context;
        _transactionList = transactionList;
        _mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return _transactionList.size();
    }

    @Override
    public Object getItem(int i) {
        return _transactionList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View returnView;
        final Object obj = _transactionList.get(i);
        // Class names are compared exactly, so a subclass of TransactionObject falls through to
        // the text branch.
        if (obj.getClass().getName().equals(TransactionObject.class.getName())) {

            TransactionObject t = (TransactionObject) obj;

            returnView = createView(t);

            // The cast holds because createView always returns a ViewHolder.
            setDataToView(t, (ViewHolder) returnView);

            final TransactionObject transaction = t;

            returnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(_context, TransationActivity.class);
                    // putExtra accepts the transaction here only because TransactionObject is
                    // Serializable or Parcelable.
                    intent.putExtra(IntentExtraEnum.TRANSACTION.name(), transaction);
                    _context.startActivity(intent);
                }
            });
        } else {
            TextView tvNoTransaction = new TextView(_context);
            tvNoTransaction.setText(_context.getResources().getString(R.string.transaction_notransaction));
            // getDimension already returns pixels, so the size is applied in raw pixel units
            // rather than scaled again.
            tvNoTransaction.setTextSize(TypedValue.COMPLEX_UNIT_PX, _context.getResources().getDimension(R.dimen.font_S));
            returnView = tvNoTransaction;
        }
        return returnView;
    }

    private View createView(TransactionObject t) {
        ViewHolder view = new ViewHolder(_context, t);
        return view;
    }

    private void setDataToView(TransactionObject transaction, ViewHolder viewHolder) {

        // address must be non-null, since trim is called on it directly.
        viewHolder.tvAddress.setText(transaction.address.trim());

        String[] price = NumericFormatEnum.UseGroupingSeparators.formatPrice(transaction.consideration, _context);
        // The first two parts returned by formatPrice are joined with no separator after a dollar
        // sign, so the array must hold at least two entries.
        viewHolder.tvPrice.setText("$" + price[0] + price[1]);

        Date instrumentDate = transaction.registrationDate;
        viewHolder.tvUpadteDate.setText(
                instrumentDate != null ? DateFormatEnum.DATE.getFormat().format(instrumentDate) : "-");

        viewHolder.transactionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ImageView iv = (ImageView) view;

            }
        });
    }

    private class ViewHolder extends LinearLayout {
        public TextView tvAddress;
        public TextView tvPrice;
        public TextView tvUpadteDateLabel;
        public TextView tvUpadteDate;
        public ImageView transactionImage;

        public ViewHolder(Context context, TransactionObject transaction) {
            super(context);
            // Inflates with the adapter's context and attaches the layout to this LinearLayout, so
            // the findViewById lookups below search the holder's own children.
            LayoutInflater.from(_context).inflate(R.layout.transaction_item, this);
            tvAddress = (TextView) findViewById(R.id.transaction_item_tv_Address);
            tvPrice = (TextView) findViewById(R.id.transaction_item_tv_Price);
            tvUpadteDateLabel = (TextView) findViewById(R.id.transaction_item_label_RegDate);
            tvUpadteDate = (TextView) findViewById(R.id.transaction_item_tv_RegDate);
            transactionImage = (ImageView) findViewById(R.id.transaction_item_ic_image);
        }
    }
}
