/*
 * Runs a search screen for first-hand items. Queries typed in the SearchView go to the
 * application's searchFirsthand, and results come back as an UPDATE_SEARCH_FIRSTHAND broadcast
 * that the inner receiver loads into the list fragment. _objectList and _canRequestMore are
 * shared: the receiver replaces them, and addFragment pushes them to the fragment. onCreate must
 * build _listFragment before anything calls addFragment, and the receiver is registered in
 * onResume and unregistered in onPause. Tapping a result opens FirstHandDetailActivity.
 */
package com.pelnorex.pelnorex.firstHand.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.AttachmentObject;
import com.pelnorex.pelnorex.data.CommanderPredictionObject;
import com.pelnorex.pelnorex.data.FirstHandAgentObject;
import com.pelnorex.pelnorex.data.SearchHistoryObject;
import com.pelnorex.pelnorex.data.cci.CCLObject;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.firstHand.FirstHandDetailActivity;
import com.pelnorex.pelnorex.ui.list.ListAdapter;
import com.pelnorex.pelnorex.ui.list.ListFragment;

import java.util.ArrayList;

/**
 * Of the ListAdapter.OnClickListener callbacks, only onPropertyItemClick does anything here; every
 * other callback below has an empty body.
 */
public class SearchFirsthandActivity extends RcActivity implements ListAdapter.OnClickListener{
    private Context _context;
    private MainApplication _application;
    private FragmentManager _fragmentManager;
    private FragmentTransaction _fragmentTransaction;
    private MyBroadcastReceiver _receiver;
    private ListFragment _listFragment;
    private ArrayList<Object> _objectList;
    private Toolbar _toolbar;
    /**
     * Paging flag passed to the list fragment; it is set from each result broadcast and reset to
     * false when the query text is cleared.
     */
    private boolean _canRequestMore = false;
    /**
     * Read from the intent's ID extra in onCreate and defaults to false when the extra is absent.
     */
    private boolean _searchByDevelopment = false;
    /**
     * Set by the radio group: false while the plain-text button is checked, true for any other
     * choice.
     */
    private boolean _isFullTextSearch = false;
    /**
     * Tracks whether the advanced panel is shown, so showSearchAdvanced and hideSearchAdvanced act
     * only when the state actually changes.
     */
    private boolean _isShowAdvance = false;
    private TextView _tv_Cancel;
    private SearchView _searchView;
    private RadioGroup _rg_SearchAdvancedType;
    private RadioButton _rb_SearchText;
    private LinearLayout _ll_searchAdvanced;

    public SearchFirsthandActivity() {
        super(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reports this activity's create time to the Firebase Performance app-start trace under
        // its class name; onStart and onResume report their own times the same way.
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.firstHand.search.SearchFirsthandActivity");
        super.onCreate(savedInstanceState);
        // Slides the screen in from the right; onBackPressed plays the reverse pair.
        super.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.search_firsthand_main);

        // Application context used for resources, toasts and the detail-screen intent.
        _context = getApplicationContext();
        _application = (MainApplication) getApplication();
        _receiver = new MyBroadcastReceiver();
        _fragmentManager = getSupportFragmentManager();
        _objectList = new ArrayList<>();
        _searchByDevelopment = getIntent().getBooleanExtra(IntentExtraEnum.ID.toString(), false);
        // Must run before initializeView and onResume, because both the query listeners and
        // onResume call addFragment, which dereferences _listFragment.
        setContentFragment();
        initializeView();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        super.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.firstHand.search.SearchFirsthandActivity");
        super.onStart();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.firstHand.search.SearchFirsthandActivity");
        super.onResume();
        // Results are received only between onResume and onPause, and each resume pushes the
        // current list to the fragment again.
        registerReceiver();
        addFragment();
    }

    @Override
    protected void onPause() {
        if (_receiver != null) {
            unregisterReceiver(_receiver);
        }
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. If an EditText has focus and the touch falls outside its
        // on-screen rectangle, focus is cleared and the soft keyboard hidden. Raw coordinates are
        // screen-based, matching getGlobalVisibleRect.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The touch is always dispatched normally afterwards, so taps on other views still work.
        return super.dispatchTouchEvent(ev);
    }

    private void initializeView() {
        // Toolbar setup is wrapped so that any failure here is ignored and the rest of the view
        // setup still runs.
        try {
            _toolbar = (Toolbar) findViewById(R.id.toolbar);
            TextView tv = (TextView) _toolbar.findViewById(R.id.page_title_tv);
            tv.setText(_context.getResources().getString(R.string.development_search_title));
            setSupportActionBar(_toolbar);
            // The built-in title is hidden because the toolbar's own page_title_tv shows the
            // title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } catch (Exception e) {
        }

        _ll_searchAdvanced = (LinearLayout) findViewById(R.id.search_advanced);
        _searchView = (SearchView) findViewById(R.id.searchView);
        _searchView.setQueryHint(_context.getResources().getString(R.string.search_text_hints));
        _searchView.setIconifiedByDefault(false);
        // SearchView does not expose its inner text field, so the platform id is looked up by name
        // to reach the field and make its text black.
        int searchSrcTextId = _searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchEditText = (TextView) _searchView.findViewById(searchSrcTextId);
        searchEditText.setTextColor(Color.BLACK);

        //點選搜尋圖示
        _searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting needs at least 2 characters. For "a", a toast is shown with 2
                // formatted into the message. For "ab", the list is emptied, pushed to the
                // fragment, the loading state is turned on and the search starts.
                if (query.length() >= 2) {
                    if (_objectList != null) {
                        _objectList.clear();
                    }
                    addFragment();
                    _listFragment.setOnLoadingEnable();
                    _application.searchFirsthand(query);
                } else {
                    Toast.makeText(_context, String.format(_context.getResources().getString(R.string.search_query_string_length_alert), 2), Toast.LENGTH_LONG).show();
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text resets paging and shows an empty list. Any other change, even
                // a single character, searches at once without the 2-character minimum that submit
                // enforces.
                if (newText.equals("")) {
                    _canRequestMore = false;
                    _objectList.clear();
                    addFragment();
                } else {
                    _application.searchFirsthand(newText);
                }
                return false;
            }
        });

        _rg_SearchAdvancedType = (RadioGroup) findViewById(R.id.search_advanced_type);
        _rb_SearchText = (RadioButton) findViewById(R.id.search_text_btn);
        _tv_Cancel = (TextView) findViewById(R.id.search_advanced_cancel);
        _tv_Cancel.setVisibility(View.GONE);
        _rg_SearchAdvancedType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the text button's state directly rather than checkedId, so every other
                // button in the group counts as full-text search.
                if (_rb_SearchText.isChecked()) {
                    _isFullTextSearch = false;
                    _searchView.setQueryHint(_context.getResources().getString(R.string.search_text_hints));
                } else {
                    _isFullTextSearch = true;
                    _searchView.setQueryHint(_context.getResources().getString(R.string.search_full_text_hints));
                }
            }
        });

        // The advanced panel starts hidden; _isShowAdvance is false to match.
        _ll_searchAdvanced.setVisibility(View.GONE);
    }

    /**
     * Chooses a direction from current visibility. Showing slides the panel down by its own height
     * while fading it from 0 to 1; alpha is forced to 0 at animation start so it does not flash.
     * Hiding slides back to 0 and fades out, with GONE set only when the animation ends.
     */
    private void showOrHideSearchAdvanced() {
        if (_ll_searchAdvanced.getVisibility() == View.GONE) {
            _ll_searchAdvanced.animate().translationY(_ll_searchAdvanced.getHeight()).alpha(1f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    _ll_searchAdvanced.setVisibility(View.VISIBLE);
                    _ll_searchAdvanced.setAlpha(0f);
                }
            });
        } else {
            _ll_searchAdvanced.animate().translationY(0).alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    _ll_searchAdvanced.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * On Lollipop and later, reveals the panel as a circle growing from its centre. The radius
     * runs from 0 to the larger of width and height, e.g. 400x100 gives 400. Older versions simply
     * show it. The cancel label appears together with the panel.
     */
    private void showSearchAdvanced() {
        if (!_isShowAdvance) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int centerX = (_ll_searchAdvanced.getLeft() + _ll_searchAdvanced.getRight()) / 2;
                int centerY = (_ll_searchAdvanced.getTop() + _ll_searchAdvanced.getBottom()) / 2;
                int finalRadius = Math.max(_ll_searchAdvanced.getWidth(), _ll_searchAdvanced.getHeight());
                Animator animator = ViewAnimationUtils.createCircularReveal(_ll_searchAdvanced, centerX, centerY, 0, finalRadius);
                _ll_searchAdvanced.setVisibility(View.VISIBLE);
                animator.start();
                _tv_Cancel.setVisibility(View.VISIBLE);
                _isShowAdvance = true;
            } else {
                _ll_searchAdvanced.setVisibility(View.VISIBLE);
                _tv_Cancel.setVisibility(View.VISIBLE);
                _isShowAdvance = true;
            }
        }
    }

    private void hideSearchAdvanced() {
        if (_isShowAdvance) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int centerX = (_ll_searchAdvanced.getLeft() + _ll_searchAdvanced.getRight()) / 2;
                int centerY = (_ll_searchAdvanced.getTop() + _ll_searchAdvanced.getBottom()) / 2;
                // The hide reveal shrinks from the panel's width to 0. GONE is set in
                // onAnimationEnd so the panel stays visible while it shrinks, while the flag and
                // cancel label change immediately.
                int initialRadius = _ll_searchAdvanced.getWidth();
                Animator animator = ViewAnimationUtils.createCircularReveal(_ll_searchAdvanced, centerX, centerY, initialRadius, 0);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        _ll_searchAdvanced.setVisibility(View.GONE);
                    }
                });
                animator.start();
                _tv_Cancel.setVisibility(View.GONE);
                _isShowAdvance = false;
            } else {
                _ll_searchAdvanced.setVisibility(View.GONE);
                _tv_Cancel.setVisibility(View.GONE);
                _isShowAdvance = false;
            }
        }

    }

    //fragment part
    private void setContentFragment() {
        _fragmentManager = getSupportFragmentManager();
        // Puts a new ListFragment into agent_content through a committed transaction; the same
        // instance is kept in _listFragment for all later updates.
        _fragmentTransaction = _fragmentManager.beginTransaction();
        _listFragment = new ListFragment();
        _fragmentTransaction.replace(R.id.agent_content, _listFragment);
        _fragmentTransaction.commit();
    }

    public void addFragment() {
        // Does not add a fragment: it re-binds the existing fragment's adapter with the current
        // list, the paging flag, this activity as click listener, and the application.
        _listFragment.setAdapter(_objectList, _canRequestMore, this, _application);
    }

    private void registerReceiver() {
        // Listens only for UPDATE_SEARCH_FIRSTHAND through the non-exported registration helper.
        // Any exception is swallowed, leaving the screen without result updates.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(RcBroadcastReceiver.BroadCastType.UPDATE_SEARCH_FIRSTHAND.getAction());
            RcBroadcastReceiver.registerNotExported(this, _receiver, filter);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPropertyItemClick(int firsthandId) {
        Intent intent = new Intent(_context, FirstHandDetailActivity.class);
        // The id travels as a string, e.g. 57 becomes "57".
        intent.putExtra(IntentExtraEnum.FIRSTHAND_ID.name(), "" + firsthandId);
        startActivity(intent);
    }

    /**
     * This and the callbacks below are left empty, so this screen reacts only to property item
     * clicks.
     */
    @Override
    public void onSignInAnonymously() {

    }

    @Override
    public void onTokenRefreshed() {

    }

    @Override
    public void onFirsthandAgentItemAddAgentContactClick(FirstHandAgentObject item) {
    }

    @Override
    public void onFirsthandAgentItemPhoneCallClick(FirstHandAgentObject item) {
    }

    @Override
    public void onAgentItemAddAgentContactClick(AgentObject item) {

    }

    @Override
    public void onAgentItemPhoneCallClick(AgentObject item) {

    }

    @Override
    public void onAttachmentItemClick(AttachmentObject Item) {

    }

    @Override
    public void onHistoryClick(SearchHistoryObject searchHistoryObject) {

    }

    @Override
    public void onPredictionClick(CommanderPredictionObject predictionObject) {

    }

    @Override
    public void onCCLChartSelected(CCLObject[] objects) {

    }

    @Override
    public void onCCLRegionSelected(CCLObject item) {

    }

    /**
     * Inner class so it can replace the activity's shared list and paging flag and update
     * _listFragment directly.
     */
    private class MyBroadcastReceiver extends RcBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            // The broadcast type is read after the base onReceive has handled the intent; a null
            // type is ignored.
            RcBroadcastReceiver.BroadCastType broadCastType = super.getBroadCastType();
            intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(), false);
            if (broadCastType != null) {
                switch (broadCastType) {
                    case UPDATE_SEARCH_FIRSTHAND:
                        // Replaces the shared list reference with the one carried in the
                        // broadcast, so later submits clear and later resumes re-push this list.
                        _objectList = (ArrayList<Object>) intent.getSerializableExtra(IntentExtraEnum.FIRSTHAND.toString());
                        // The paging flag comes from the same broadcast and is passed along with
                        // the list, so the fragment gets both values together.
                        _canRequestMore = (Boolean) intent.getSerializableExtra(IntentExtraEnum.CAN_REQUSET_MORE.toString());
                        _listFragment.setUpdate(_objectList, _canRequestMore, true);
                        break;
                    default:
                        break;
                }
            }
        }
    }


}
