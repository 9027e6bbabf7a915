/*
 * Shows a location subscription picker inside the subscription screen. A non-swipeable view pager
 * holds one page per SubscriptionRegionTypeEnum constant and stays hidden until the add button
 * expands it to the content frame's height. The top-level location list is fetched once and cached
 * in regionList. Tapping an item on the REGION page loads its child locations into the next page.
 * On the SUBREGION page, a tap fetches facets and then locations and merges them. On any later
 * page, a tap flips that location's Firebase topic subscription through the application's
 * subscription helper, then refreshes the page and calls the base class's addFragment and
 * monitoring hooks.
 */
package com.pelnorex.pelnorex.member.subscriptCenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionMessageObject;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionTopicObject;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.data.v3.postV3.FacetObject;
import com.pelnorex.pelnorex.enums.SubscriptionRegionTypeEnum;
import com.pelnorex.pelnorex.enums.SubscriptionType;
import com.pelnorex.pelnorex.helper.firebase.FirebaseSubscriptionHelper;
import com.pelnorex.pelnorex.model.LocationModel;
import com.pelnorex.pelnorex.model.v3.PostV3Model;
import com.pelnorex.pelnorex.ui.subscription.SubscriptionRegionRecyclerViewAdapter;
import com.pelnorex.pelnorex.ui.subscription.SubscriptionRegionView;
import com.pelnorex.pelnorex.ui.subscription.SubscriptionRegionViewPagerAdapter;
import com.pelnorex.pelnorex.ui.subscription.ViewPagerForSubscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscriptionBuildingEstateFragment extends SubscriptionFragment {

    /**
     * Only this frame's measured height is read: it is the height the pager grows to when the add
     * panel opens.
     */
    private FrameLayout contentFrame;

    private LinearLayout addSubscriptionBtnLinearLayout;
    /**
     * Rotated to -45 degrees while the panel is open and back to 0 when it closes.
     */
    private ImageView addSubscriptionBtnImageView;

    /**
     * Also works as a readiness guard: showRegionAddViewPage does nothing until initView has bound
     * this view.
     */
    private TextView subscriptionActivitySubTitleTv;

    /**
     * Paging is disabled, so pages change only through setCurrentItem calls from item taps, the
     * per-page back button and onBackPressed.
     */
    private ViewPagerForSubscription         viewPager;
    private SubscriptionRegionViewPagerAdapter subscriptionRegionViewPagerAdapter;

    /**
     * Cached top-level list, set only when page 0 is filled from fetched data, so a recreated view
     * can reuse it instead of fetching again.
     */
    private List<LocationObject> regionList;

    @Override
    void setSubscriptionType() {
        // Sets the inherited type field so the base class treats this fragment as a location
        // subscription screen.
        mCurrentSubscriptionType = SubscriptionType.LOCATION;
    }

    @Override
    View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // attachToRoot is false, so the caller attaches the returned view.
        View view = inflater.inflate(R.layout.subscription_building_estate, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        contentFrame = (FrameLayout) view.findViewById(R.id.content_frame);
        addSubscriptionBtnImageView = (ImageView) view.findViewById(R.id.add_subscription_btn);

        addSubscriptionBtnLinearLayout = (LinearLayout) view.findViewById(R.id.add_subscription_btn_ll);
        viewPager = (ViewPagerForSubscription) view.findViewById(R.id.region_view_pager);
        // Swiping is turned off so the user can only go deeper by choosing an item, which is the
        // step that loads the next page's data.
        viewPager.setPagingEnabled(false);
        List<SubscriptionRegionView> subscriptionRegionViewList = new ArrayList<>();
        // Page index follows enum declaration order. Each page's back button goes to the page
        // before its type's position; for example, a type at position 2 returns to page 1.
        for (final SubscriptionRegionTypeEnum srte : SubscriptionRegionTypeEnum.values()) {
            subscriptionRegionViewList.add(new SubscriptionRegionView(getContext(), srte, new SubscriptionRegionView.OnBackBtnClickListener() {
                @Override
                public void OnBackBtnClick(SubscriptionRegionTypeEnum srte) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(srte.getPosition() - 1, true);
                    }
                }
            }));
        }
        subscriptionRegionViewPagerAdapter = new SubscriptionRegionViewPagerAdapter(subscriptionRegionViewList);
        viewPager.setAdapter(subscriptionRegionViewPagerAdapter);

        subscriptionActivitySubTitleTv = (TextView) view.findViewById(R.id.subscription_activity_sub_title_tv);

        // The top-level list is fetched only when no cached list exists. The fetch starts from the
        // default location holder's id. On failure, only a log line is written and page 0 keeps no
        // adapter.
        if (regionList == null && getContext() != null) {
            getLocationList(LocationObject.getDefaultHolder(getContext()).locationId, new CallbackContract.RequestDataCallBack() {
                @Override
                public void onDataReceived(PagingInfo pagingInfo, Object[] data) {
                    // Goes through the Object[] overload, which filters and de-duplicates the data
                    // and caches it because the position is 0.
                    setUpRegionRecyclerView(data, 0);
                }

                @Override
                public void onDataReceiveFail() {
                    Log.d("runtime", "SubscriptionBuildingEstateFragment locationModel onDataReceiveFail");
                }
            });
        } else {
            setUpRegionRecyclerView(regionList, 0);
        }

        addSubscriptionBtnLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A GONE pager counts as closed, so each click toggles between opening and closing
                // the panel.
                if (viewPager.getVisibility() == View.GONE) {
                    showRegionAddViewPage(true);
                } else {
                    showRegionAddViewPage(false);
                }
            }
        });
    }

    /**
     * Visibility turns GONE only on the collapse animation's last frame, so this still returns
     * true while the panel is closing.
     */
    public boolean isRegionAddViewPageOpened() {
        if (viewPager != null) {
            return viewPager.getVisibility() == View.VISIBLE ? true : false;
        } else {
            return false;
        }
    }

    /**
     * Closes the panel when on the first page; otherwise it steps back exactly one page without
     * animation.
     */
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 0) {
            showRegionAddViewPage(false);
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    /**
     * Opening resets to page 0 before expanding, so the panel always starts at the top level.
     * Closing resets after the collapse starts, so the reset happens while the pager is still
     * animating shut.
     */
    public void showRegionAddViewPage(boolean isShowViewPager) {
        if (subscriptionActivitySubTitleTv != null) {
            if (isShowViewPager) {
                viewPager.setCurrentItem(0);
                expand(viewPager, contentFrame);
                subscriptionActivitySubTitleTv.setText(R.string.subscription_activity_sub_title_add);
                rotateAddSubscriptionBtnImageView(true);
            } else {
                collapse(viewPager);
                subscriptionActivitySubTitleTv.setText(R.string.subscription_activity_sub_title);
                rotateAddSubscriptionBtnImageView(false);
                viewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Grows vShow from 1 pixel to vHide's measured height over 100 ms. For example, with a target
     * of 600 and an interpolated time of 0.5, the height is 300. On the last frame the height
     * switches to WRAP_CONTENT, so the final size follows the pager's content rather than the
     * sampled height. If vHide has not been measured yet, the target is 0.
     */
    public void expand(final View vShow, View vHide) {
        if (vShow != null) {
            final int targetHeight = vHide.getMeasuredHeight();

            // Height is set to 1 before the view becomes visible, so it does not flash at its
            // previous or full size on the first frame.
            vShow.getLayoutParams().height = 1;
            vShow.setVisibility(View.VISIBLE);
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    vShow.getLayoutParams().height = interpolatedTime == 1
                            ? ViewGroup.LayoutParams.WRAP_CONTENT
                            : (int) (targetHeight * interpolatedTime);
                    vShow.requestLayout();
                }

                // Returning true tells the animation framework that the view's bounds change on
                // each frame.
                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            a.setDuration(100);
            vShow.startAnimation(a);
        }
    }

    /**
     * Shrinks the view linearly from its measured height; for example, 600 at an interpolated time
     * of 0.25 gives 600 - 150 = 450. On the last frame it sets GONE instead of height 0. The
     * layout height is left at its last computed value, which expand overwrites with 1 on the next
     * open.
     */
    public void collapse(final View v) {
        if (v != null) {
            final int initialHeight = v.getMeasuredHeight();

            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime == 1) {
                        v.setVisibility(View.GONE);
                    } else {
                        v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                        v.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            a.setDuration(100);
            v.startAnimation(a);
        }
    }

    /**
     * Rotates the add icon between 0 and -45 degrees over 100 ms with linear timing. Because
     * setFillAfter is true, the icon keeps its final angle after the animation ends.
     */
    private void rotateAddSubscriptionBtnImageView(boolean rotateForward) {
        if (addSubscriptionBtnImageView != null) {
            float from = 0;
            float to = -45f;

            if (!rotateForward) {
                from = -45f;
                to = 0;
            }

            // The pivot is given in absolute pixels at the centre of the drawable's bounds; for
            // example, 48x48 bounds pivot at 24,24.
            RotateAnimation rotate = new RotateAnimation(from, to, addSubscriptionBtnImageView.getDrawable().getBounds().width() / 2, addSubscriptionBtnImageView.getDrawable().getBounds().height() / 2);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(0);
            rotate.setDuration(100);
            rotate.setFillAfter(true);
            addSubscriptionBtnImageView.startAnimation(rotate);
        } else {
            Log.d("runtime", "SubscriptionBuildingEstateFragment rotateAddSubscriptionBtnImageView addSubscriptionBtnImageView is null");
        }
    }

    private void setRegionTitle(String title, int position) {
        // replaceAll takes a regex, and here "/" matches literally, so "A/B" becomes "A • B". The
        // title goes on the page at the given position.
        title = title.replaceAll("/", " • ");
        subscriptionRegionViewPagerAdapter.getView(position).setRegionTitle(title);
    }

    /**
     * Installs a fresh adapter on the page at position, typed by that position. The click handler
     * branches on the same position. The title and page change happen right away, before the next
     * page's data arrives. Each failure path fills the next page with an empty list, so that page
     * does not keep stale rows.
     */
    private void setUpRegionRecyclerView(List<LocationObject> regionList, final int position) {
        subscriptionRegionViewPagerAdapter.getView(position).setRecyclerViewAdapter(
            new SubscriptionRegionRecyclerViewAdapter(getContext(), SubscriptionRegionTypeEnum.getSubscriptionRegionTypeEnumByPosition(position), regionList,
                new SubscriptionRegionRecyclerViewAdapter.OnSubscriptionRegionClickListener() {
                    @Override
                    public void onItemClick(final Object object, boolean isSubscribed) {
                        if (object instanceof LocationObject) {
                            if (position == SubscriptionRegionTypeEnum.REGION.getPosition()) {
                                setRegionTitle(((LocationObject) object).displayText, position + 1);
                                viewPager.setCurrentItem(position + 1, true, true);
                                // Loads the child locations of the clicked region into the next
                                // page.
                                getLocationList(((LocationObject) object).locationId, new CallbackContract.RequestDataCallBack() {
                                    @Override
                                    public void onDataReceived(PagingInfo pagingInfo, Object[] data) {
                                        setUpRegionRecyclerView(data, position + 1);
                                    }

                                    @Override
                                    public void onDataReceiveFail() {
                                        Log.d("runtime", "setUpRegionRecyclerView getLocationList onDataReceiveFail");
                                        setUpRegionRecyclerView(new Object[0], position + 1);
                                    }
                                });
                            } else if (position == SubscriptionRegionTypeEnum.SUBREGION.getPosition()) {
                                setRegionTitle(((LocationObject) object).displayText, position + 1);
                                viewPager.setCurrentItem(position + 1, true, true);
                                getFacets(((LocationObject) object).locationId, new CallbackContract.RequestDataCallBack<FacetObject>() {
                                    @Override
                                    public void onDataReceived(PagingInfo pagingInfo, final FacetObject[] facetData) {
                                        // Locations are requested only after the facets succeed,
                                        // so both arrays are available to the merge, with facet
                                        // entries placed first.
                                        getLocationList(((LocationObject) object).locationId, new CallbackContract.RequestDataCallBack() {
                                            @Override
                                            public void onDataReceived(PagingInfo pagingInfo, Object[] data) {
                                                setUpRegionRecyclerView(mergeFacetObjectListWithLocationObjectList(facetData, data), position + 1);
                                            }

                                            @Override
                                            public void onDataReceiveFail() {
                                                Log.d("runtime", "setUpRegionRecyclerView getLocationList onDataReceiveFail");
                                                setUpRegionRecyclerView(new Object[0], position + 1);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onDataReceiveFail() {
                                        Log.d("runtime", "setUpRegionRecyclerView getFacets onDataReceiveFail");
                                        setUpRegionRecyclerView(new Object[0], position + 1);
                                    }
                                });
                            } else {
                                // Last level: asks the helper to set the subscription to the
                                // opposite of the row's current state. If the application is not a
                                // MainApplication, the tap does nothing.
                                if (getContext() != null
                                        && getContext().getApplicationContext() != null
                                        && getContext().getApplicationContext() instanceof MainApplication) {
                                    ((MainApplication) getContext().getApplicationContext())
                                            .mSubscriptionHelper
                                            .updateTopicSubscription(
                                                    !isSubscribed,
                                                    SubscriptionType.LOCATION,
                                                    ((LocationObject) object).locationId,
                                                    new FirebaseSubscriptionHelper.OnSubscriptionCallback() {
                                                        @Override
                                                        public void onSubscriptionUpdated(SubscriptionType subscriptionType, String topicName, boolean isSuccess, boolean isNowSubscribed) {
                                                            // A toast is shown only for a successful subscribe,
                                                            // not for an unsubscribe.
                                                            if (isSuccess && isNowSubscribed && getContext() != null) {
                                                                String s = getContext().getString(R.string.subscribe_success);
                                                                Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
                                                            }
                                                            // Redraws the tapped page's rows so the new
                                                            // subscribed state shows.
                                                            if (viewPager.getAdapter() instanceof SubscriptionRegionViewPagerAdapter) {
                                                                ((SubscriptionRegionViewPagerAdapter) viewPager.getAdapter())
                                                                    .getView(position)
                                                                    .notifyDataSetChanged();
                                                            }
                                                            // The order after an update is: mark the topic's
                                                            // read state, then addFragment, then
                                                            // startTopicSubscriptionsMonitoring, all through
                                                            // base-class members.
                                                            mApplication.mMessageReadHelper.updateTopicsReaded(isNowSubscribed, topicName, null);
                                                            addFragment();
                                                            startTopicSubscriptionsMonitoring();
                                                        }

                                                        @Override
                                                        public void onCallbackFail() {
                                                            Log.d("runtime", "setUpRegionRecyclerView mSubscriptionHelper updateTopicSubscription onCallbackFail");
                                                        }

                                                        // This screen ignores topic details and message
                                                        // callbacks; only the update and failure callbacks
                                                        // are handled.
                                                        @Override
                                                        public void onTopicNameDetailsCallback(SubscriptionType type, SubscriptionTopicObject topicDetails) {
                                                            // do nothing
                                                        }

                                                        @Override
                                                        public void onNewMessageTrigger(ArrayList<SubscriptionMessageObject> newMessageList) {
                                                            // do nothing
                                                        }

                                                        @Override
                                                        public void onMessageCallback(ArrayList<SubscriptionMessageObject> list, boolean updateDatabase, boolean forceUpdateDatabase) {
                                                            // do nothing
                                                        }
                                                    }
                                            );
                                }
                            }
                        } else {
                            Log.d("runtime", "SubscriptionBuildingEstateFragment regionRecyclerView onClick callback wrong type");
                        }
                    }

                }
        ));
    }

    /**
     * Keeps only LocationObject entries and drops duplicates by equals, preserving first-seen
     * order. For example, [A, x, A, B] becomes [A, B].
     */
    private void setUpRegionRecyclerView(Object[] data, final int position) {
        List<LocationObject> regionList = new ArrayList<>();

        for (Object object : data) {
            if (object instanceof LocationObject) {
                if (!regionList.contains(object)) {
                    regionList.add(((LocationObject) object));
                }
            }
        }

        // Only the top level is cached, because deeper pages depend on which item was tapped and
        // are rebuilt on every selection.
        if (position == 0) {
            this.regionList = regionList;
        }

        setUpRegionRecyclerView(regionList, position);
    }

    /**
     * Puts every facet's location first. It then appends each location whose id does not contain,
     * as a substring, the id of anything already in the list, including locations appended
     * earlier. For example, with a facet id "12", a location "123" is skipped because "123"
     * contains "12".
     */
    private List<LocationObject> mergeFacetObjectListWithLocationObjectList(FacetObject[] facetObjects, Object[] locationObjects) {
        List<LocationObject> regionList = new ArrayList<>();

        for (FacetObject facetObject : facetObjects) {
            regionList.add(facetObject.data);
        }

        for (Object object : locationObjects) {
            if (object instanceof LocationObject) {
                LocationObject locationObjectTmp = ((LocationObject) object);

                boolean isExistedInFacetObject = false;

                for (LocationObject locationObject : regionList) {
                    if (locationObjectTmp.locationId.contains(locationObject.locationId)) {
                        isExistedInFacetObject = true;
                        break;
                    }
                }

                if (isExistedInFacetObject == false) {
                    regionList.add(locationObjectTmp);
                }
            }
        }

        return regionList;
    }

    /**
     * When there is no activity, no context, or no MainApplication, it calls onDataReceiveFail
     * synchronously, so the caller's failure branch runs before this method returns.
     */
    private void getLocationList(String locationnId, CallbackContract.RequestDataCallBack requestDataCallBack) {
        if (getActivity() != null
                && getContext() != null
                && getActivity().getApplication() instanceof MainApplication) {
            LocationModel locationModel = new LocationModel((MainApplication) getActivity().getApplication());
            locationModel.getLocationMenuList(locationnId, true, requestDataCallBack);
        } else {
            Log.d("runtime", "SubscriptionBuildingEstateFragment locationModel no activity/mainApplication/context");
            requestDataCallBack.onDataReceiveFail();
        }
    }

    /**
     * Fetches facets for the location with a fixed single-entry search filter. Unlike
     * getLocationList, it does not check for an activity or context first.
     */
    private void getFacets(String locationnId, CallbackContract.RequestDataCallBack<FacetObject> requestDataCallBack) {
        PostV3Model postV3Model = new PostV3Model(getContext());

        HashMap<String, String> searchMap = new HashMap<>();
        searchMap.put("agreementType", "3");

        postV3Model.getFacets(locationnId, searchMap, false, requestDataCallBack);
    }
}
