/*
 * Binds a list of LocationObject items into rows or cells whose layout is picked by the region
 * type enum. Each holder shows the item's display text with slashes turned into bullet separators,
 * and on click reports the item and the holder's cached subscribed flag to the listener. For the
 * BUILDING_OR_ESTATE type only, the holder also loads the subscribe icon and refreshes that flag
 * from the application's subscription helper, once at bind time and again after each click.
 */
package com.pelnorex.pelnorex.ui.subscription;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.enums.SubscriptionRegionTypeEnum;
import com.pelnorex.pelnorex.enums.SubscriptionType;

import java.util.List;

public class SubscriptionRegionRecyclerViewAdapter extends RecyclerView.Adapter<SubscriptionRegionRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<LocationObject> itemList;
    private OnSubscriptionRegionClickListener onSubscriptionRegionClickListener;
    private SubscriptionRegionTypeEnum subscriptionRegionTypeEnum;

    public SubscriptionRegionRecyclerViewAdapter(Context context, SubscriptionRegionTypeEnum subscriptionRegionTypeEnum, List<LocationObject> itemList,
                                                 OnSubscriptionRegionClickListener onSubscriptionRegionClickListener) {
        this.context = context;
        this.itemList = itemList;
        this.onSubscriptionRegionClickListener = onSubscriptionRegionClickListener;
        this.subscriptionRegionTypeEnum = subscriptionRegionTypeEnum;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The layout id comes from the enum, so one adapter class serves every region level;
        // attachToRoot is false because RecyclerView attaches the view itself.
        View layout = inflater.inflate(subscriptionRegionTypeEnum.getLayoutId(), parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(itemList.get(position), onSubscriptionRegionClickListener, position);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public interface OnSubscriptionRegionClickListener {
        /**
         * isSubscribed is the holder's cached flag at the moment of the click, not a fresh lookup.
         */
        void onItemClick(Object item, boolean isSubscribed);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView regionTextView;
        ImageView regionIcon;
        View wholeView;
        /**
         * Stays false for every type except BUILDING_OR_ESTATE, because updateSubscription is the
         * only place that sets it.
         */
        boolean isSubscribed = false;

        public ViewHolder(@NonNull View view) {
            super(view);
            regionTextView = view.findViewById(R.id.region_tv);
            regionIcon = view.findViewById(R.id.region_icon);
            wholeView = view;
        }

        void bind(final LocationObject item, final OnSubscriptionRegionClickListener onSubscriptionRegionClickListener, int position) {
            regionTextView.setText(convertDisplayText(item.displayText));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the icon refresh, so it gets the flag from the last
                    // bind or click, not the state after this click.
                    onSubscriptionRegionClickListener.onItemClick(item, isSubscribed);
                    if (subscriptionRegionTypeEnum == SubscriptionRegionTypeEnum.BUILDING_OR_ESTATE)
                        updateSubscription(item, true);
                }
            });
            // Draws the initial icon with isClicked false and refreshes isSubscribed, so a
            // recycled holder does not keep the previous item's icon or flag.
            if (subscriptionRegionTypeEnum == SubscriptionRegionTypeEnum.BUILDING_OR_ESTATE)
                updateSubscription(item, false);
        }

        private void updateSubscription(LocationObject item, boolean isClicked) {
            // Layouts without a region_icon view skip the icon and flag update entirely, and so
            // does an application context that is not MainApplication.
            if (regionIcon != null) {
                Context applicationContext = context.getApplicationContext();
                if (applicationContext instanceof MainApplication) {
                    MainApplication mainApplication = (MainApplication) applicationContext;
                    // The helper returns a drawable resource id for the POST subscription of this
                    // location, chosen also by the clicked flag.
                    Drawable drawable = ContextCompat.getDrawable(
                            context, mainApplication.mSubscriptionHelper.getSubscribeIcon(SubscriptionType.POST, item.locationId, isClicked, true)
                    );
                    regionIcon.setImageDrawable(drawable);
                    isSubscribed = mainApplication.mSubscriptionHelper.isAlreadySubscribed(SubscriptionType.POST, item.locationId);
                }
            }
        }

        private String convertDisplayText(String displayText) {
            // replaceAll takes a regular expression, but "/" has no special meaning in one, so
            // each slash becomes a bullet with spaces, e.g. "A/B" becomes "A • B".
            return displayText.replaceAll("/", " \u2022 ");
        }
    }
}
