/*
 * Shows a titled dialog of at most five tappable rows built from school net, MTR station or
 * location objects, and hands the tapped object to a listener before closing. newInstance stores
 * the title and the list in the fragment arguments. onCreateView reads them back, falls back to
 * the host activity as listener, inflates the layout and fills its list container with styled
 * TextViews. onStart then stretches the window to full width, centres it and clears its
 * background.
 */
package com.pelnorex.pelnorex.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.data.v3.mtr.MtrStationObject;
import com.pelnorex.pelnorex.data.v3.schoolNet.SchoolNetNoObject;

import java.util.ArrayList;

public class RcListDialog extends DialogFragment {
    private OnListItemClickListener mListener;
    /**
     * Raw list of row objects read back from the arguments. Only the three handled types produce
     * rows, and the elements must be Serializable to travel in the Bundle.
     */
    private ArrayList mDatas;
    private String mTitle;
    private int LIMIT_OF_ITEM_SHOWING = 5;
    /**
     * Fully qualified class name, used as the fragment tag by show(FragmentManager).
     */
    private String TAG = getClass().getName();

    public interface OnListItemClickListener {
        void onListItemClick(Object object);
    }

    /**
     * stringId is shown as the title text as given. Title and data go into the arguments, so a
     * dialog the system recreates shows them again; the listener is then the host activity, when
     * it implements OnListItemClickListener.
     */
    public static RcListDialog newInstance(String stringId, ArrayList datas, OnListItemClickListener listener) {
        RcListDialog dialog = new RcListDialog();
        dialog.mListener = listener;
        Bundle args = new Bundle();
        args.putSerializable("datas", datas);
        args.putString("title", stringId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, and the window settings
        // are skipped then. The transparent background leaves only the inflated layout's own
        // drawing visible.
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Ignores the call while this instance is already attached, so repeated calls do not add it to
     * the manager twice.
     */
    public void show(FragmentManager fragmentManager) {
        if (!isAdded()) {
            show(fragmentManager, TAG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This runs before the dialog's content is set, which Window.requestFeature requires. With
        // the title bar removed, the layout's own title view is the only heading.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDatas = (ArrayList) getArguments().getSerializable("datas");
        mTitle = getArguments().getString("title");
        if (mListener == null && getActivity() instanceof OnListItemClickListener)
            mListener = (OnListItemClickListener) getActivity();
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.rc_list_dialog, null);
        init(layout);
        return layout;
    }

    private void init(View layout) {
        TextView title = layout.findViewById(R.id.title);
        LinearLayout listView = layout.findViewById(R.id.ll_list_view);
        // If the layout lacks either view, the method returns without filling anything and the
        // dialog stays empty.
        if (title == null || listView == null) {
            return;
        }
        if (mTitle != null && !mTitle.isEmpty()) {
            title.setText(mTitle);
        }
        setListData(listView);
    }

    /**
     * Each row gets fresh LayoutParams from setMargins: full width with margin_M on every side. It
     * also gets margin_L padding and bold, white, centred text on the rounded blue background.
     */
    private TextView createNewListItemView() {
        TextView itemView = new TextView(getContext());
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.rounded_corner_blue_bg);
        itemView.setBackground(drawable);
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.margin_M);
        setMargins(itemView, margin, margin, margin, margin);
        itemView.setTypeface(Typeface.DEFAULT_BOLD);
        itemView.setTextColor(Color.WHITE);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.margin_L);
        itemView.setPadding(padding, padding, padding, padding);
        itemView.setGravity(Gravity.CENTER);
        return itemView;
    }

    /**
     * Replaces the view's layout params with new LinearLayout ones, so the view must be placed in
     * a LinearLayout such as the list container.
     */
    private void setMargins(View view, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    private void setListData(LinearLayout listView) {
        if (mDatas == null || mDatas.isEmpty()) {
            return;
        }
        // count rises before the type checks, so an object of an unhandled type uses up one of the
        // five slots without adding a row. For example, one String followed by six
        // SchoolNetNoObjects shows four rows.
        int count = 0;
        for (final Object data : mDatas) {
            if (count >= LIMIT_OF_ITEM_SHOWING) {
                return;
            }
            count++;
            TextView itemView = createNewListItemView();
            if (data instanceof SchoolNetNoObject) {
                final SchoolNetNoObject item = (SchoolNetNoObject) data;
                if (item != null && itemView != null) {
                    String display = item.getDisplay();
                    // Text that contains the marker string is shown as is. Any other text gets a
                    // leading pad and the school net prefix.
                    if (!display.contains("顯示全個")) {
                        display = "  校網" + display;
                    }
                    itemView.setText(display);
                    // A tap delivers the original object rather than its text, and then closes the
                    // dialog.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListener.onListItemClick(item);
                            RcListDialog.this.dismiss();
                        }
                    });
                }
                listView.addView(itemView);
            } else if (data instanceof MtrStationObject) {
                final MtrStationObject item = (MtrStationObject) data;
                if (item != null && itemView != null) {
                    String display = item.getDisplay();
                    // Same marker rule as for school nets, but only two spaces are prefixed.
                    if (!display.contains("顯示全個")) {
                        display = "  " + display;
                    }
                    itemView.setText(display);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListener.onListItemClick(item);
                            RcListDialog.this.dismiss();
                        }
                    });
                }
                listView.addView(itemView);
            } else if (data instanceof LocationObject) {
                final LocationObject item = (LocationObject) data;
                if (itemView != null) {
                    // address2 is preferred and is padded unless it contains the marker. Otherwise
                    // displayText is used unmodified. With neither value, the row stays blank but
                    // is still added and clickable.
                    if (item.address2 != null && !item.address2.isEmpty()) {
                        String address2 = item.address2;
                        if (!address2.contains("顯示全個")) {
                            address2 = "  " + address2;
                        }
                        itemView.setText(address2);
                    } else if (item.displayText != null && !item.displayText.isEmpty()) {
                        itemView.setText(item.displayText);
                    }
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListener.onListItemClick(item);
                            RcListDialog.this.dismiss();
                        }
                    });
                }
                listView.addView(itemView);
            }
        }
    }
}
