/*
 * Shows a horizontally scrolling row of tags built from search state, next to a text field that is
 * hidden soon after creation. It reports tag clicks, tag deletions and IME send actions to a
 * listener. The listener is taken from the hosting context or from a passed object, and it is
 * stored before init inflates the layout and wires up the text field. setTagViewByCommandObject
 * and setTagViewByFirsthandInfo each clear the row and rebuild it through addTagView and
 * addLocationTagView. getText reads the tag texts back in display order. All state lives in the
 * inflated child views, so init must finish before any other method is called.
 */
package com.pelnorex.pelnorex.ui.editText;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.CommandObject;
import com.pelnorex.pelnorex.data.CommanderAddressValueObject;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.FirstHandSectionEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;

import java.util.Iterator;

public class RcEditText extends LinearLayout {

    /**
     * onTagViewClick comes only from tags made by addLocationTagView. onDeleteTagViewClick comes
     * only from the cancel buttons of tags made by addTagView. onActionSendClick carries the
     * trimmed text-field content.
     */
    public interface OnProcessRcEditTextListener {
        public void onTagViewClick(String text, TagType tagType);

        public void onDeleteTagViewClick(String text, TagType tagType);

        public void onActionSendClick(String text);
    }

    /**
     * Selects which part of the widget getText reads: the tag texts, the typed text, or both
     * joined.
     */
    public enum TextType {
        TAG_SECTION,
        EDIT_TEXT_SECTION,
        ALL
    }

    /**
     * Passed back to the listener with each click, and also stored on each TagView as its view tag
     * through setTag.
     */
    public enum TagType {
        CUSTOM,
        FIRSTHAND_ADDRESS,
        COMMAND_SEARCHTEXT,
        COMMAND_LOCATION,
        COMMAND_ADDRESS,
        COMMAND_POST_TYPE,//租/售
        COMMAND_PRICE,
        COMMAND_AREA,
        COMMAND_TIME,
        COMMAND_BEDROOM,
        TAG_PRESET,
        TAG_MTR,
        TAG_SCHOOL_NET,
        POST_NO_TAG,
    }

    /**
     * Assigned once in whichever constructor runs, and every callback in this class is delivered
     * through it.
     */
    public OnProcessRcEditTextListener _mListener;

    private Context _context;
    private View _selfView;
    private LinearLayout _ll_tag_view_section;
    private EditText _et_input_text_section;
    private HorizontalScrollView _hsv_scroll_view;

    //region [ constructors ]
    public RcEditText(Context context, Object obj) {
        super(context);

        _context = context;
        try {
            // For code-created instances, the listener is the passed object and not the context; a
            // non-implementing object makes the constructor throw.
            _mListener = (OnProcessRcEditTextListener) obj;
        } catch (ClassCastException e) {
            throw new ClassCastException(_context.toString()
                    + " must implement OnSortingButtonClickListener");
        }

        init();
    }

    public RcEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        _context = context;

        try {
            // Layout-inflated instances require the Context itself to implement the listener,
            // otherwise construction fails with a ClassCastException.
            _mListener = (OnProcessRcEditTextListener) _context;
        } catch (ClassCastException e) {
            throw new ClassCastException(_context.toString()
                    + " must implement OnProcessRcEditTextListener");
        }

        init();
    }

    public RcEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        _context = context;
        try {
            _mListener = (OnProcessRcEditTextListener) _context;
        } catch (ClassCastException e) {
            throw new ClassCastException(_context.toString()
                    + " must implement OnProcessRcEditTextListener");
        }

        init();
    }
    //endregion [ constructors        ]

    public void setInputText(String text) {
        // Expects non-null text; leading and trailing spaces are dropped before display.
        _et_input_text_section.setText(text.trim());
    }

    /**
     * Builds strings from the current child views each time it is called, so it reflects any tags
     * removed by their cancel buttons.
     */
    public String getText(TextType textType) {

        switch (textType) {

            case ALL:
                String p = "";
                // Tags are joined in left-to-right order with one space, then the typed text is
                // appended. For example, tags "A" and "B" with input " c " give "A B c".
                for (int i = 0; i < _ll_tag_view_section.getChildCount(); i++) {
                    View v = _ll_tag_view_section.getChildAt(i);
                    // Compares the exact class, so only direct TagView instances count and any
                    // other child views in the row are skipped.
                    if (v.getClass() == TagView.class) {
                        p += ((TagView) v).text.getText().toString() + " ";
                    }
                }

                p += _et_input_text_section.getText().toString().trim();
                return p.trim();

            case EDIT_TEXT_SECTION:
                String t = "";
                t += _et_input_text_section.getText().toString().trim();
                return t.trim();

            case TAG_SECTION:
                String q = "";
                for (int i = 0; i < _ll_tag_view_section.getChildCount(); i++) {
                    View v = _ll_tag_view_section.getChildAt(i);
                    if (v.getClass() == TagView.class) {
                        q += ((TagView) v).text.getText().toString() + " ";
                    }
                }
                return q.trim();

            default:
                return "";
        }
    }

    /**
     * set tag view in tag section by first-hand section and address
     */
    public void setTagViewByFirsthandInfo(Context cm, FirstHandSectionEnum section, String address) {
        // Clears every existing tag first, so each call fully replaces the row. The section tag is
        // added before the address tag.
        clearTagViewSection();

        if(section != null) {
            addLocationTagView(_context.getResources().getString(section.getName()), 0,
                    R.mipmap.ic_tag_address, false, TagType.COMMAND_ADDRESS);
        }

        if(address != null && address.length() > 0){
            addLocationTagView(address, 0,
                    R.mipmap.ic_tag_address, false, TagType.COMMAND_ADDRESS);
        }
    }

    /**
     * Set tag view in tag section by CommandObject,
     */
    public void setTagViewByCommandObject(Context cm, CommandObject commandObject, boolean supresserror) {
        clearTagViewSection();

        // Becomes true once a search-text, location or address tag is added, and it decides
        // whether the default address tag is shown below.
        boolean isExistTagsFromLocationAndTextSearch = false;
        if (commandObject.searchType == CommanderSearchTypeEnum.POST) {

            // Non-empty search text takes priority; the selected location is used only when there
            // is no search text.
            if (commandObject.searchText != null && commandObject.searchText.length() > 0) {

                // Search text is shown in double quotes, for example abc becomes "abc".
                addLocationTagView("\"" + commandObject.searchText + "\"", 0,
                        R.mipmap.ic_tag_address, false, TagType.COMMAND_SEARCHTEXT);
                isExistTagsFromLocationAndTextSearch = true;

            } else if (commandObject.selectedLocation != null
                    && (!commandObject.selectedLocation.locationId.isEmpty())
                    && commandObject.selectedLocation.displayText != null
                    && commandObject.selectedLocation.displayText.length() > 0) {

                String displaytext = commandObject.selectedLocation.getTagViewDisplay();
                // Removes a fixed substring from the location's display text before it becomes the
                // tag label.
                displaytext = displaytext.replace("\u986f\u793a\u5168\u500b", "");

                addLocationTagView(displaytext, 0,
                        R.mipmap.ic_tag_address, false, TagType.COMMAND_LOCATION);
                isExistTagsFromLocationAndTextSearch = true;
            }
        } else {
            if (commandObject.addressObject != null) {
                // Only the first entry of addressObject is read, and each of its map values can
                // add one address tag.
                for (CommanderAddressValueObject addressvo : commandObject.addressObject[0].values()) {
                    // Values containing "Unnamed Road" in any letter case, or blank after
                    // trimming, add no tag. Every other value adds a COMMAND_ADDRESS tag with the
                    // same icon, whatever its locationId length.
                    if (addressvo != null
                            && (!addressvo.value.toLowerCase().contains(
                            "Unnamed Road".toLowerCase()))
                            && addressvo.value.trim().length() > 0) {

                        if (addressvo.locationId != null
                                && addressvo.locationId.trim().length() > 0) {
                            if (addressvo.locationId.length() >= 14
                                    && addressvo.locationId.length() <= 16) {
                                addLocationTagView(addressvo.value, 0,
                                        R.mipmap.ic_tag_address, false, TagType.COMMAND_ADDRESS);
                            } else if (addressvo.locationId.length() >= 10
                                    && addressvo.locationId.length() <= 12) {
                                addLocationTagView(addressvo.value, 0,
                                        R.mipmap.ic_tag_address, false, TagType.COMMAND_ADDRESS);
                            } else {
                                addLocationTagView(addressvo.value, 0,
                                        R.mipmap.ic_tag_address, false, TagType.COMMAND_ADDRESS);
                            }
                        } else {
                            addLocationTagView(addressvo.value, 0,
                                    R.mipmap.ic_tag_address, false, TagType.COMMAND_ADDRESS);
                        }

                        isExistTagsFromLocationAndTextSearch = true;
                    }
                }
            }
        }

        MainApplication application = (MainApplication) cm.getApplicationContext();

        // The default address tag appears only when no location, search-text or address tag was
        // added, and either the advanced-tag flag is set or there are no selected tags. Both
        // branches add the same tag.
        if (!isExistTagsFromLocationAndTextSearch
                && (application._isAdvancedPostTagSearch
                || commandObject.selectedTags == null
                || (commandObject.selectedTags != null && commandObject.selectedTags.isEmpty()
        ))) {

            if(commandObject.searchType == CommanderSearchTypeEnum.POST){
                addLocationTagView(_context.getResources().getString(R.string.default_address_tag), 0,
                        R.mipmap.ic_tag_address, false, TagType.COMMAND_ADDRESS);
            }
            else{
                addLocationTagView(_context.getResources().getString(R.string.default_address_tag), 0,
                        R.mipmap.ic_tag_address, false, TagType.COMMAND_ADDRESS);
            }
        }

        // Tags after this point are added in a fixed order: preset, post number, school-net or MTR
        // tags, post type, price, area, time and bedroom.
        if (commandObject.selectedPresetTagType != null) {
            addTagView(commandObject.selectedPresetTagType.getDisplaytext(cm), 0,
                    commandObject.selectedPresetTagType.iconId, false, TagType.TAG_PRESET);
        }

        //if commandObject contain postNo
        if (null != commandObject.postNo && !commandObject.postNo.isEmpty()) {
            String postNoTag = _context.getString(R.string.post_referenceNo) + commandObject.postNo;
            addTagView(postNoTag, 0, R.mipmap.ic_tag_post_no, false, TagType.POST_NO_TAG);
        }

        // Only keys with non-null values are considered. A key containing the school-net string
        // becomes a school tag; otherwise a key containing the MTR string becomes an MTR tag; any
        // other key is skipped. Their order follows the map's key iteration.
        if (commandObject.selectedTags != null && !commandObject.selectedTags.isEmpty()) {
            Iterator<String> iterator = commandObject.selectedTags.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (commandObject.selectedTags.get(key) != null) {
                    if (key.contains(_context.getResources().getString(R.string.schoolNetTab))) {
                        addTagView(key, 0,
                                R.mipmap.ic_tag_school_net, false, TagType.TAG_SCHOOL_NET);
                    } else if (key.contains(_context.getResources().getString(R.string.mtr_tag_append_1))) {
                        addTagView(key, 0,
                                R.mipmap.ic_tag_mtr, false, TagType.TAG_MTR);
                    }
                }
            }
        }

        // Post type, price, area, time and bedroom tags are skipped entirely for PROPERTY
        // searches.
        if (commandObject.searchType != CommanderSearchTypeEnum.PROPERTY) {

            // Only a RENT post type produces a tag; other post types show nothing.
            if (commandObject.postType != null && commandObject.postType == PostTypeEnum.RENT) {
                addTagView(commandObject.postType.getName(_context), 0,
                        R.mipmap.ic_tag_rent_post, false, TagType.COMMAND_POST_TYPE);
            }
            if (commandObject.price != null && !commandObject.price.equals("")) {
                addTagView(commandObject.price, 0,
                        R.mipmap.ic_tag_price, false, TagType.COMMAND_PRICE);
            }
            if (commandObject.area != null && !commandObject.area.equals("")) {
                addTagView(commandObject.area, 0,
                        R.mipmap.ic_tag_area, false, TagType.COMMAND_AREA);
            }
            if (commandObject.timeRange != null && !commandObject.timeRange.equals("")) {
                addTagView(commandObject.timeRange, 0,
                        R.mipmap.ic_tag_time_range, false, TagType.COMMAND_TIME);
            }
            if (commandObject.bedroom != null && !commandObject.bedroom.equals("")) {
                addTagView(commandObject.bedroom, 0,
                        R.mipmap.ic_tag_room, false, TagType.COMMAND_BEDROOM);
            }
        }
    }

    public void scrollToStart(Boolean isSmooth) {
        // Scrolls to the tag row's own left and top position inside the scroll view, which brings
        // the first tag into view.
        int left = _ll_tag_view_section.getLeft();
        int top = _ll_tag_view_section.getTop();

        if (isSmooth)
            _hsv_scroll_view.smoothScrollTo(left, top);
        else
            _hsv_scroll_view.scrollTo(left, top);
    }

    public void scrollToInputTextSection() {
    }

    public void fitSize(View v) {
        if (v != null) {
            // Posted to the given view's queue so the scroll view's size is reset to wrap its
            // content width and fill the height only after that view runs the task. A null view
            // does nothing.
            v.post(new Runnable() {
                @Override
                public void run() {
                    _hsv_scroll_view.setLayoutParams(new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.MATCH_PARENT));
                }
            });
        }
    }

    public void clearTagViewSection() {
        _ll_tag_view_section.removeAllViews();
    }

    public void clearInputTextSection() {
        _et_input_text_section.setText("");
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Makes this widget fill its parent; the LayoutParams type is the inherited LinearLayout
        // one.
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        // inflated layout is attached to this view as root
        _selfView = inflater.inflate(R.layout.rc_edittext, this);

        _ll_tag_view_section = (LinearLayout) _selfView
                .findViewById(R.id.tag_view_section);
        _et_input_text_section = (EditText) _selfView
                .findViewById(R.id.intput_text_section);
        // The text field is hidden in a posted task, so it stays laid out until the queued task
        // runs and is then removed from layout as GONE.
        post(new Runnable() {
            @Override
            public void run() {
                _et_input_text_section.setVisibility(View.GONE);
            }
        });
        _hsv_scroll_view = (HorizontalScrollView) _selfView
                .findViewById(R.id.scroll_content);

        setViewListener();
    }

    /**
     * sets the listeners of the input text section
     */
    private void setViewListener() {

        // when click on the intput section, scroll to show the text section
        _et_input_text_section.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToInputTextSection();
            }
        });

        // disables the text selection action menu
        _et_input_text_section.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });


        // perform send action event ( enter key / IME action ), then hide the soft keyboard
        _et_input_text_section
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Send, Done and Next IME actions all report the trimmed typed text to the
                        // listener.
                        if (actionId == EditorInfo.IME_ACTION_SEND
                                || actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_ACTION_NEXT) {
                            _mListener.onActionSendClick(getText(TextType.EDIT_TEXT_SECTION));
                        } else if (actionId == EditorInfo.IME_NULL) {
                            // An IME_NULL action comes from the hardware Enter key. Reacting only
                            // to ACTION_DOWN reports one send per key press, not also on key
                            // release.
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                _mListener.onActionSendClick(getText(TextType.EDIT_TEXT_SECTION));
                            }
                        }


                        // The keyboard is hidden after every editor action, including ones that
                        // sent nothing. Any failure to hide it is ignored.
                        try {
                            InputMethodManager inputManager = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        } catch (Exception ex) {

                        }

                        // Returning true marks every editor action as handled, so the field never
                        // performs its default IME behaviour.
                        return true;
                    }
                });
    }

    /**
     * set tag view only
     */
    private void addTagView(final String text, int color) {
        addTagView(text, color, 0, false, TagType.CUSTOM);
    }

    /**
     * set tag view, with icon and image
     */
    private void addTagView(final String text, int color, int icon, boolean isConvertIConToWhite, final TagType type) {
        final TagView tmpView = createTagView();


        tmpView.setDataToTagView(getContext(), text, color, true, icon, isConvertIConToWhite, 0, type);
        // The tag's text is read when the button is clicked, then the listener is told and the tag
        // is removed from the row. The listener is always notified before removal.
        tmpView.cancel_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //delete button clicked
                _mListener.onDeleteTagViewClick(tmpView.text.getText().toString(), type);
                _ll_tag_view_section.removeView(tmpView);
            }
        });
        // Plain tags have no click handler; only their cancel button responds.
        tmpView.setOnClickListener(null);
        _ll_tag_view_section.addView(tmpView);
    }

    public void addLocationTagView (final String text, int color, int icon, boolean isConvertIConToWhite, final TagType type) {
        final TagView tmpView = createTagView();

        tmpView.setDataToTagView(getContext(), text, color, true, icon, isConvertIConToWhite, 0, type);

        // Location tags report a click on the whole tag instead of being removable.
        tmpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //other click event
                _mListener.onTagViewClick(tmpView.text.getText().toString(), type);
            }
        });

        // This restyling must come after setDataToTagView, which sets the cancel button's delete
        // icon. Here the button loses its listener and is turned into a tinted drop-down arrow.
        tmpView.cancel_button.setOnClickListener(null);
        tmpView.cancel_button.setBackground(_context.getResources().getDrawable(R.drawable.location_tag_btn_bg));
        tmpView.cancel_button.setImageResource(R.mipmap.ic_arrow_drop_down_black);
        tmpView.cancel_button.setColorFilter(_context.getResources().getColor(R.color.tag_location_arrow), PorterDuff.Mode.SRC_ATOP);

        _ll_tag_view_section.addView(tmpView);
    }

    // render override TagView from xml
    private TagView createTagView() {
        TagView tmpView = new TagView(_context);
        return tmpView;
    }
}
