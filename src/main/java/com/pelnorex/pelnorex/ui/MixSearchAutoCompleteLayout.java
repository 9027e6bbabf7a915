/*
 * Overlay panel for a search box. Its normal content shows search-history rows from shared
 * preferences and a flow of preset post tags. When suggestions arrive, it swaps to a suggestion
 * list hosted in an AddressListFragment. show and dismiss fade the panel in or out over 300 ms and
 * hide or restore an optional switch view. Tag taps, and taps on location, school net number and
 * MTR station suggestions, go to the AutoCompleteClickListener; the other fragment and adapter
 * callbacks do nothing.
 */
package com.pelnorex.pelnorex.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nex3z.flowlayout.FlowLayout;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.address.AddressListAdapter;
import com.pelnorex.pelnorex.address.AddressListFragment;
import com.pelnorex.pelnorex.data.AddressHolder;
import com.pelnorex.pelnorex.data.SearchHistoryObject;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.data.v3.mtr.MtrLineObject;
import com.pelnorex.pelnorex.data.v3.mtr.MtrStationObject;
import com.pelnorex.pelnorex.data.v3.schoolNet.SchoolNetNoObject;
import com.pelnorex.pelnorex.data.v3.schoolNet.SchoolNetObject;
import com.pelnorex.pelnorex.enums.FirstHandSectionEnum;
import com.pelnorex.pelnorex.enums.PresetPostTagEnum;
import com.pelnorex.pelnorex.helper.ShareContentHelper;
import com.pelnorex.pelnorex.ui.editText.RcEditText;
import com.pelnorex.pelnorex.ui.editText.TagView;
import com.pelnorex.pelnorex.ui.list.ListAdapter;

import java.util.ArrayList;

public class MixSearchAutoCompleteLayout extends LinearLayout implements
        AddressListFragment.OnAddressSelectedListener,
        AddressListAdapter.OnClickListener {
    /**
     * Holds the target state, not the state on screen. show and dismiss flip it as soon as a fade
     * starts, and the fade listeners check it to see whether a later call has reversed their fade.
     */
    private boolean _isShowing = false;
    private boolean _isShowTagSection = true;
    private LinearLayout _post_preset_tag_section;
    private AutoCompleteClickListener mListener;
    /**
     * Swapped with this panel: it is hidden when the fade-in ends and shown again when the
     * fade-out ends.
     */
    private View switchView = null;
    /**
     * Starts as NORMAL, so the first request for NORMAL is treated as already applied and ignored.
     */
    private ContentType mCurrentType = ContentType.NORMAL;
    private AddressListFragment suggestListFrag;

    public MixSearchAutoCompleteLayout(Context context) {
        super(context);
        init();
    }

    public MixSearchAutoCompleteLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MixSearchAutoCompleteLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setListener(AutoCompleteClickListener listener) {
        mListener = listener;
    }

    /**
     * The flag also lets show open the panel when there is no history, as well as setting the
     * section's visibility.
     */
    public void isShowPresetTagsSection(boolean isShow) {
        _isShowTagSection = isShow;
        if (isShow) {
            _post_preset_tag_section.setVisibility(VISIBLE);
        } else {
            _post_preset_tag_section.setVisibility(GONE);
        }
    }

    public void setSwitchView(View view) {
        switchView = view;
    }

    private void init() {
        // Inflation must come first, because the fragment and tag setup look up views in the
        // inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.mix_search_auto_complete_layout, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Takes the starting state from the view's visibility, so a view declared gone starts out
        // dismissed.
        _isShowing = getVisibility() == View.VISIBLE ? true : false;
        setupListContentFragment();

        _post_preset_tag_section = (LinearLayout) findViewById(R.id.post_preset_tag_section);
        setupLabelFlowLayout();
    }

    private void setupLabelFlowLayout() {
        FlowLayout labelFlow = (FlowLayout) findViewById(R.id.label_flow_layout);

        // INDOOR is skipped, and EXCLUSIVE and VR360 use list-specific labels instead of the
        // enum's own text.
        for (PresetPostTagEnum ppte : PresetPostTagEnum.getValusForPostTagSearchUI()) {
            if (ppte == PresetPostTagEnum.INDOOR) {
                continue;
            }
            String displaytext = ppte.getDisplaytext(getContext());
            if (labelFlow != null && ppte == PresetPostTagEnum.EXCLUSIVE)
                displaytext = getContext().getString(R.string.present_post_tag_enum_name_exclusive_for_list);
            if (labelFlow != null && ppte == PresetPostTagEnum.VR360)
                displaytext = getContext().getString(R.string.present_post_tag_enum_name_vr360_for_list);
            TagView tagV = getPresetPostTagView(displaytext, ppte.colorId, ppte.iconId, false, RcEditText.TagType.TAG_PRESET);
            // Each tag works as a plain button: its cancel button is hidden and a tap anywhere on
            // the tag reports its enum.
            tagV.cancel_button.setVisibility(GONE);
            setClickListener(tagV, ppte);
            labelFlow.addView(tagV);
        }
    }

    /**
     * Styles the cancel button as a tinted drop-down arrow and removes its click handler.
     */
    private TagView getPresetPostTagView(String text, int colorId, int iconId, boolean isCloseBtnShow, RcEditText.TagType tagType) {
        TagView tagView = new TagView(getContext());
        tagView.setDataToTagView(getContext(), text, colorId, false, iconId, isCloseBtnShow, 0, tagType);
        tagView.cancel_button.setOnClickListener(null);
        tagView.cancel_button.setBackground(getResources().getDrawable(R.drawable.location_tag_btn_bg));
        tagView.cancel_button.setImageResource(R.mipmap.ic_arrow_drop_down_black);
        tagView.cancel_button.setColorFilter(getResources().getColor(R.color.tag_location_arrow), PorterDuff.Mode.SRC_ATOP);
        return tagView;
    }

    private void setClickListener(View v, final PresetPostTagEnum tagType) {
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the suggestion callbacks, this one is not null-checked, so setListener
                // must be called before any tag is tapped.
                mListener.onItemClick(tagType);
            }
        });
    }

    public boolean isShowing() {
        return _isShowing;
    }

    public ContentType getCurrentType() {
        return mCurrentType;
    }

    @Override
    public void onFirstHandSessionClick(FirstHandSectionEnum firstHandSection) {

    }

    @Override
    public void onLocationSelected(Object leafObj) {

    }

    @Override
    public void onLocationClick(LocationObject locationObject, int position, AddressListFragment.AddressListType addressListType) {

    }

    @Override
    public void onLocationSubscribeClick(LocationObject locationObject) {

    }

    @Override
    public void onAddressScrollingToBottom() {

    }

    @Override
    public void onAddressSelected(AddressHolder addressHolder, int position, AddressListFragment.AddressListType addressListType) {

    }

    @Override
    public void onSuggectLocationClick(LocationObject locationObject) {
        // Each of the three suggestion callbacks passes its object unchanged to
        // onSuggestItemClick, so the listener tells them apart by type.
        if (mListener != null) mListener.onSuggestItemClick(locationObject);
    }

    @Override
    public void onSchoolNetNoClick(SchoolNetNoObject schoolNetNoObject) {
        if (mListener != null) mListener.onSuggestItemClick(schoolNetNoObject);
    }

    @Override
    public void onMtrStationClick(MtrStationObject mtrStationObject) {
        if (mListener != null) mListener.onSuggestItemClick(mtrStationObject);
    }

    @Override
    public void onMtrSelected(MtrLineObject mtrLineObject) {

    }

    @Override
    public void onSchoolNetSelected(SchoolNetObject schoolNetObject) {

    }

    /**
     * Reads the stored history again on every call; a null list and an empty list both count as no
     * history.
     */
    private boolean hasHistoryRecord() {
        ArrayList<SearchHistoryObject> histories = ShareContentHelper.getInstance(getContext()).getSearchHistoryBySharePreference();
        return histories != null && histories.size() > 0;
    }

    /**
     * Rebuilds the history rows from scratch. Old rows are removed, then a ListAdapter builds one
     * row per stored entry and each row is added directly to the section. With no history, the
     * whole section is hidden.
     */
    private void updateSearchHistory() {
        LinearLayout items_section = (LinearLayout) findViewById(R.id.search_history_items_section);
        LinearLayout history_section = (LinearLayout) findViewById(R.id.search_history_section);
        items_section.removeAllViews();

        ArrayList<Object> itemObjects = new ArrayList<>();

        ArrayList<SearchHistoryObject> histories = ShareContentHelper.getInstance(getContext()).getSearchHistoryBySharePreference();

        if (histories != null && histories.size() > 0) {
            history_section.setVisibility(VISIBLE);
            itemObjects.addAll(histories);

            ListAdapter adapter = new ListAdapter(getContext(), new ArrayList<Object>(histories));
            for (int i = 0; i < adapter.getCount(); i++) {
                items_section.addView(adapter.getView(i, null, null));
            }

        } else {
            history_section.setVisibility(GONE);
            Log.d("runtime", "no historys");
        }
    }

    /**
     * Does nothing if the panel is already showing. It also does nothing when there is no history
     * and the tag section is off, since the panel would be empty. The panel is made visible at
     * alpha 0 first so the fade can be seen.
     */
    public void show() {
        if (!isShowing()) {
            if (hasHistoryRecord() || _isShowTagSection) {
                updateSearchHistory();
                setAlpha(0f);
                setVisibility(View.VISIBLE);
                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(this, "alpha", 1f);
                fadeAnim.setDuration(300);
                fadeAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // If dismiss was called during this fade, it has cleared _isShowing, so
                        // the switch view is left visible.
                        if (!_isShowing) return;
                        if (switchView != null) switchView.setVisibility(GONE);
                        _isShowing = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                fadeAnim.start();
                // Set at once, so isShowing reports the target state and a second show call during
                // the fade is ignored.
                _isShowing = true;
            }
        }
    }

    /**
     * The panel stays visible while it fades. Only when the animation ends is it set to gone, the
     * switch view restored and the content reset to NORMAL for the next show.
     */
    public void dismiss() {
        if (isShowing()) {
            ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(this, "alpha", 0f);
            fadeAnim.setDuration(300);
            fadeAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // If show was called during this fade, it has set _isShowing again, so the
                    // panel is kept.
                    if (_isShowing) return;
                    setVisibility(View.GONE);
                    if (switchView != null) switchView.setVisibility(VISIBLE);
                    updateContentByType(ContentType.NORMAL);
                    _isShowing = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            fadeAnim.start();
            _isShowing = false;
        }
    }

    public void updateContentByType(ContentType type) {
        // Null and the current type are ignored. Switching to SUGGESTION gives the fragment an
        // empty adapter before revealing it, so earlier suggestions are not shown.
        if (type == null || mCurrentType == type) return;

        mCurrentType = type;
        View normalContent = findViewById(R.id.normal_content);
        View suggestionContent = findViewById(R.id.suggestion_content);

        if (type == ContentType.NORMAL) {
            normalContent.setVisibility(VISIBLE);
            suggestionContent.setVisibility(GONE);
        } else if (type == ContentType.SUGGESTION) {

            if (suggestListFrag != null) {
                suggestListFrag.setAdapter(new ArrayList<Object>(), true);
            }

            normalContent.setVisibility(GONE);
            suggestionContent.setVisibility(VISIBLE);
        }
    }

    /**
     * When hasSearchHighlight is true, a null or empty list gets one placeholder Object, so the
     * fragment receives one item instead of none. The content switch runs before the new items are
     * pushed with a forced update. suggestListFrag must have been created by
     * setupListContentFragment.
     */
    public void updateSuggestionContent(ArrayList<Object> suggests, boolean hasSearchHighlight) {
        if (hasSearchHighlight && suggests == null) suggests = new ArrayList<Object>();
        if (hasSearchHighlight) checkAndValidateSuggests(suggests);
        updateContentByType(ContentType.SUGGESTION);
        boolean forceUpdate = true;
        boolean isHiddenSection = false;
        suggestListFrag.setUpdate(suggests, isHiddenSection, forceUpdate);
    }

    /**
     * Works in place on the caller's list. updateSuggestionContent already turns null into an
     * empty list, so the size check is the part that applies.
     */
    private void checkAndValidateSuggests(ArrayList<Object> mListObjects) {
        if (mListObjects == null) {
            mListObjects = new ArrayList<Object>();
        }

        if (mListObjects.size() == 0) {

            mListObjects.add(new Object());
        }
    }

    private void setupListContentFragment() {

        // Any exception, such as one from a context that is not an AppCompatActivity, is only
        // logged, and the fragment is left unattached.
        try {
            suggestListFrag = AddressListFragment.newInstance(this, AddressListFragment.AddressListType.SUB_2);

            FragmentTransaction ft = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.suggestion_content, suggestListFrag);
            // commit is asynchronous, so the fragment joins the suggestion_content container on a
            // later main-thread pass.
            ft.commit();

        } catch (Exception e) {
            Log.d("runtime", "setupListContentFragment " + e.getMessage());
        }

    }

    /**
     * Selects which child container is visible: normal_content or suggestion_content.
     */
    public enum ContentType {
        NORMAL,
        SUGGESTION
    }

    /**
     * onItemClick receives the tapped PresetPostTagEnum, and onSuggestItemClick receives the
     * tapped suggestion's data object.
     */
    public interface AutoCompleteClickListener {
        void onSuggestItemClick(Object object);

        void onItemClick(Object object);
    }
}
