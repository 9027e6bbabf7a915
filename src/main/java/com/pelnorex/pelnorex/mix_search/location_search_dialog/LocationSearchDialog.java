/*
 * A FrameLayout overlay that acts as a dialog by switching its own visibility and hosts a
 * LocationSearchListDialogFragment inside its content frame. init inflates the layout into this
 * view, and setupFragment (or setOnAddressSelectedListener, if no fragment exists yet) creates the
 * fragment and commits it into R.id.content of the hosting AppCompatActivity. Most other public
 * methods forward to the fragment only once it exists. show sets a title chosen by mode, passes
 * the mode and suggested locations to the fragment, becomes visible and notifies the process
 * listener. dismiss hides the view and notifies the listener, and a background click inside the
 * fragment also leads to dismiss.
 */
package com.pelnorex.pelnorex.mix_search.location_search_dialog;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.enums.PostTypeEnum;

import java.util.ArrayList;

public class LocationSearchDialog extends FrameLayout {
    /**
     * Passed to the fragment on every show(); it stays null if setSuggectLocation is never called.
     */
    private ArrayList<LocationObject> mSuggectLocation;

    public LinearLayout llDialogBg;

    public FrameLayout flDialogContent;

    /**
     * Set from the XML visibility in init and afterwards only by show and dismiss; isShowing reads
     * this flag, not getVisibility().
     */
    private boolean mIsDialogShowing = false;

    /**
     * Null until setupContent runs; each setupContent call replaces it with a new fragment.
     */
    private LocationSearchListDialogFragment mFragment;

    private DialogProcessListener mProcessListener;

    private Mode mMode;

    /**
     * Stored here and handed over only when setupContent creates the fragment, so it must be set
     * before setupFragment to take effect.
     */
    private LocationSearchListDialogFragment.OnAddressListSetupListener mOnAddressListSetupListener;

    /**
     * Kept so that a fragment created later still receives the current setting.
     */
    private boolean enableExpandedBuildingList = false;

    /**
     * onShow runs after show makes the view visible, and onDismiss after dismiss hides it.
     */
    public interface DialogProcessListener {
        void onShow();
        void onDismiss();
    }

    /**
     * Each constant holds a string resource id for its title, e.g. POST_V3_MTR_LIST uses
     * location_search_dialog_title_mtr; show() picks the fragment title by its own mode checks,
     * not through getTitle.
     */
    public enum Mode {
        POST_V3_SUGGEST_LOCATION_LIST(R.string.location_search_dialog_title),
        POST_V3_LOCATION_LIST(R.string.location_search_dialog_title_region),
        POST_V3_SCHOOL_NET_LIST(R.string.location_search_dialog_title_school_net),
        POST_V3_MTR_LIST(R.string.location_search_dialog_title_mtr),
        MIX_SEARCH_ADDRESS_LIST_PROPERTY(R.string.location_search_dialog_title),
        MIX_SEARCH_ADDRESS_LIST_TRANSACTION(R.string.location_search_dialog_title),
        FIRSTHAND_SESSION_LIST(R.string.location_search_dialog_title),
        POST_360_LOCATION_LIST(R.string.location_search_dialog_title),
        LOCATION_LIST_FOR_BRANCH(R.string.location_search_dialog_title);

        int title;

        Mode(int title) {
            this.title = title;
        }

        public String getTitle(Context context) {
            return context.getString(title);
        }
    }

    public LocationSearchDialog(Context context) {
        super(context);
        init();
    }

    public LocationSearchDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocationSearchDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setDialogProcessListener(DialogProcessListener listener) {
        mProcessListener = listener;
    }

    public boolean isSub2ListExpanded() {
        if (mFragment != null)
        return mFragment.isExpandedSub2List();
        return false;
    }

    public Mode getMode() {
        return mMode;
    }

    /**
     * On a real change this resets the fragment's setup flag, clears its list and collapses both
     * sub-levels before storing the mode; setting the same mode again leaves the fragment
     * untouched. The fragment must already exist when the mode changes.
     */
    public void setMode(Mode mode) {
        if (mMode != mode) {
            mFragment.setFragmentDataSetuped(false);
            mFragment.clearList();
            collapseSub1Section(false);
            collapseSub2Section();

        }
        mMode = mode;
    }

    public void setSuggectLocation(ArrayList<LocationObject> locationList) {
        mSuggectLocation = locationList;
    }

    public void updateFacetMenuList (LocationObject parentLocation, Object[] locationObjectList) {
        if (mFragment!= null) {
            mFragment.updateFacetMenuList(parentLocation, locationObjectList);

        }
    }

    private void init() {
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.location_search_dialog_main, this);

        flDialogContent = (FrameLayout) findViewById(R.id.content);
        llDialogBg = (LinearLayout) findViewById(R.id.dialog_bg);

        mIsDialogShowing = getVisibility() == VISIBLE;
    }

    public void setupFragment() {
        setupContent(getContext());
    }

    public void setOnAddressListSetupListener(LocationSearchListDialogFragment.OnAddressListSetupListener listener) {
        mOnAddressListSetupListener = listener;
    }

    private void setupContent(Context context) {
        try {
            // A new fragment replaces any earlier one; listeners and flags held by this view are
            // copied onto it.
            mFragment = new LocationSearchListDialogFragment();
            mFragment.setOnAddressListSetupListener(mOnAddressListSetupListener);

            mFragment.setOnBgClickListener(new LocationSearchListDialogFragment.OnBgClickListener() {
                @Override
                public void OnBgClick() {
                    dismiss();
                }
            });

            //start fragment
            AppCompatActivity activity = (AppCompatActivity) context;
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

            transaction.replace(R.id.content, mFragment);

            // commit() schedules the transaction, so the setter below runs on the fragment
            // instance before it is attached.
            transaction.commit();

            mFragment.setEnableExpandBuildingList(enableExpandedBuildingList);
        } catch (Exception e) {
            Log.d("runtime", "setupListContentFragment " + e.getMessage());
        }
    }

    public boolean isShowing() {
        return mIsDialogShowing;
    }

    public boolean isExpandedSub1List() {
        if (mFragment!= null) {
            return mFragment.isExpandedSub1List();
        } else {
            return false;
        }
    }

    public boolean isExpandedSub2List() {
        if (mFragment!= null) {
            return mFragment.isExpandedSub2List();
        } else {
            return false;
        }
    }

    public void collapseSub2Section() {
        if (mFragment!= null)
        mFragment.collapseSub2Section();
    }

    public void collapseSub1Section(boolean isNeedExpandAnim) {
        if (mFragment!= null)
        mFragment.collapseSubList(isNeedExpandAnim);
    }

    /**
     * The flag is stored first so it also applies to a fragment created later by setupContent.
     */
    public void setEnableExpandBuildingList(boolean isEnable) {
        enableExpandedBuildingList = isEnable;
        if (mFragment!= null)
        mFragment.setEnableExpandBuildingList(enableExpandedBuildingList);
    }

    /**
     * Creates the fragment on demand when none exists; any exception here is swallowed with no
     * log.
     */
    public void setOnAddressSelectedListener(LocationSearchListDialogFragment.OnAddressSelectedListener onAddressSelectedListener) {
        try {
            if (mFragment == null) {
                setupContent(getContext());
            }

            mFragment.setOnAddressSelectedListener(onAddressSelectedListener);
        } catch (Exception e) {

        }
    }

    public void show(PostTypeEnum postTypeEnum) {
        show();
    }

    /**
     * Returns Boolean so that null can mean "no fragment", distinct from false.
     */
    public Boolean isRootStack() {
        if (mFragment != null) {
            return mFragment.isRootStack();
        } else {
            return null;
        }
    }

    public LocationSearchListDialogFragment.MenuListMode getCurrentListMode() {
        return mFragment.mListMode;
    }

    public void setListMode(LocationSearchListDialogFragment.MenuListMode listMode) {
        if (mFragment != null) {
            mFragment.mListMode = listMode;
        }
    }

    public void getParentLocationList() {
        if (mFragment != null) {
            mFragment.getParentLocation();
        }
    }

    public void setStyleColor(int filterHeadingColor) {
        if (mFragment != null) {
            mFragment.setStyleColor(filterHeadingColor);
        }
    }

    /**
     * Title by mode: MIX_SEARCH_ADDRESS_LIST_TRANSACTION gives detail_zone,
     * LOCATION_LIST_FOR_BRANCH gives detail_zone_for_branch, any other mode gives
     * mix_search_filters. Without a fragment nothing happens: the view stays as it was and the
     * listener is not called.
     */
    public void show() {

        if (mFragment != null) {
            if (mMode == Mode.MIX_SEARCH_ADDRESS_LIST_TRANSACTION) {
                mFragment.setTitle(getResources().getString(R.string.detail_zone));
            } else if (mMode == Mode.LOCATION_LIST_FOR_BRANCH) {
                mFragment.setTitle(getResources().getString(R.string.detail_zone_for_branch));
            } else {
                mFragment.setTitle(getResources().getString(R.string.mix_search_filters));
            }


            mFragment.updateUIByMode(mMode, mSuggectLocation);
            setVisibility(VISIBLE);
            mIsDialogShowing = true;
            if (mProcessListener != null)
                mProcessListener.onShow();
        }
    }

    /**
     * Works with or without a fragment and notifies the listener even if the view was already
     * hidden.
     */
    public void dismiss() {
        setVisibility(GONE);
        mIsDialogShowing = false;
        if (mProcessListener != null)
            mProcessListener.onDismiss();
    }

    public void setTabPageMode(boolean isTabPageMode) {

        if (mFragment != null) {
            mFragment.setTabPageMode(isTabPageMode);
        }
    }

}
