/*
 * A LinearLayout that inflates the region list layout into itself and hosts one RecyclerView for a
 * single region level. The type and back listener must be set before init runs, because init reads
 * them to set the list title and the back button. The XML constructors keep the REGION default and
 * have no listener. A caller typically shows the loading view, then sets an adapter, which hides
 * the loading view and picks a linear or two-column grid layout by type. It may also set a region
 * title, which reveals the back and title section.
 */
package com.pelnorex.pelnorex.ui.subscription;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.SubscriptionRegionTypeEnum;

public class SubscriptionRegionView extends LinearLayout {
    private RecyclerView regionRecyclerView;
    private ImageView backBtnImageView;
    private TextView listTitleTv, regionTitleTv;
    private View backBtnAndRegionTitleSection;
    private OnBackBtnClickListener onBackBtnClickListener;
    /**
     * The default applies to the XML constructors; only the four-argument constructor replaces it.
     */
    private SubscriptionRegionTypeEnum subscriptionRegionTypeEnum = SubscriptionRegionTypeEnum.REGION;

    public SubscriptionRegionView(Context context) {
        super(context);
        init();
    }

    public SubscriptionRegionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubscriptionRegionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SubscriptionRegionView(Context context, SubscriptionRegionTypeEnum subscriptionRegionTypeEnum, OnBackBtnClickListener onBackBtnClickListener) {
        super(context);

        // Both fields are assigned before init because init reads them; calling init first would
        // see REGION and a null listener.
        this.onBackBtnClickListener = onBackBtnClickListener;
        this.subscriptionRegionTypeEnum = subscriptionRegionTypeEnum;

        init();
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            // Passing this as the root attaches the inflated children to this view and returns
            // this view, so the lookups below find them.
            View layout = layoutInflater.inflate(R.layout.subscription_region_view, this);
            regionRecyclerView = layout.findViewById(R.id.region_recycler_view);
            listTitleTv = layout.findViewById(R.id.region_title_tv);
            if (listTitleTv != null)
                listTitleTv.setText(subscriptionRegionTypeEnum.getTitle(getContext()));

            backBtnImageView = layout.findViewById(R.id.back_btn_iv);
            // With no listener the back button keeps whatever visibility the layout gives it.
            if (backBtnImageView != null && onBackBtnClickListener != null) {
                // REGION is the top level, so there is nothing to go back to; INVISIBLE keeps the
                // button's space so the title does not shift.
                if (subscriptionRegionTypeEnum == SubscriptionRegionTypeEnum.REGION)
                    backBtnImageView.setVisibility(INVISIBLE);
                else {
                    backBtnImageView.setVisibility(VISIBLE);
                    backBtnImageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes this view's own level so the listener knows which level is
                            // being left.
                            onBackBtnClickListener.OnBackBtnClick(subscriptionRegionTypeEnum);
                        }
                    });
                }
            }
            // setRegionTitle needs both of these; if either lookup fails it only logs.
            regionTitleTv = layout.findViewById(R.id.region_title_iv);
            backBtnAndRegionTitleSection = layout.findViewById(R.id.back_btn_and_region_title_section);
        }
    }

    public void showLoadingView(boolean status) {
        // The loading view is looked up on every call instead of being cached; it and the list
        // always take opposite visibilities, and nothing changes if either is missing.
        View progressBar = findViewById(R.id.loading_view);
        if (progressBar != null && regionRecyclerView != null) {
            progressBar.setVisibility(status ? VISIBLE : GONE);
            regionRecyclerView.setVisibility(status ? GONE : VISIBLE);
        }
    }

    public void setRegionTitle(String title) {
        if (regionTitleTv != null && backBtnAndRegionTitleSection != null) {
            regionTitleTv.setText(title);
            backBtnAndRegionTitleSection.setVisibility(VISIBLE);
        } else {
            Log.d("runtime", "setRegionTitle TextView regionTitleTv or View backBtnAndRegionTitleSection is null");
        }
    }

    public void setRecyclerViewAdapter(SubscriptionRegionRecyclerViewAdapter subscriptionRegionRecyclerViewAdapter) {
        // Setting an adapter means the data has arrived, so loading ends first.
        showLoadingView(false);
        if (regionRecyclerView != null) {
            // Clears earlier decorations so repeated calls do not stack GridSpacingItemDecoration,
            // which would add its offsets again on each call.
            while (regionRecyclerView.getItemDecorationCount() > 0) {
                regionRecyclerView.removeItemDecorationAt(0);
            }
            switch (subscriptionRegionTypeEnum) {
                case REGION:
                case SUBREGION:
                    regionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    break;
                case BUILDING_OR_ESTATE:
                    // The decoration's span count of 2 must match this grid's; inner 10 and outer
                    // 28 are scaled by density, e.g. 20 and 56 px at density 2.
                    regionRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                    regionRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, 28, getResources().getDisplayMetrics().density));
                    break;
            }

            regionRecyclerView.setAdapter(subscriptionRegionRecyclerViewAdapter);
        } else {
            Log.d("runtime", "SubscriptionRegionView setRecyclerViewAdapter regionRecyclerView is null");
        }
    }

    public void notifyDataSetChanged() {
        // Forwards to whichever adapter was last set; before any adapter is set this does nothing.
        if (regionRecyclerView.getAdapter() != null)
            regionRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public interface OnBackBtnClickListener {
        void OnBackBtnClick(SubscriptionRegionTypeEnum subscriptionRegionTypeEnum);
    }
}
