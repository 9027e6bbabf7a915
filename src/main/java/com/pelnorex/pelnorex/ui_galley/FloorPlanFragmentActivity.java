/*
 * Full-screen pager of floor plan images with a footer that shows the current plan's description
 * and its place in the list. onCreate reads the serialized list and the start index from the
 * launching intent. initializeUI then wires the views, builds a FloorPlanPagerAdapter over the
 * list and jumps to the start index. Each page change writes the new index to _currentImagePos and
 * refreshes the footer, so the footer follows the shown page.
 */
package com.pelnorex.pelnorex.ui_galley;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.data.FloorPlanObject;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

import java.io.Serializable;
import java.util.ArrayList;

public class FloorPlanFragmentActivity extends RcActivity implements FloorPlanFragment.OnItemSelectedListener {
    private Context _context;

    // Galley view
    private ViewPager _pager;
    private FloorPlanPagerAdapter _pagerAdapter;

    // Description footer
    private TextView _tv_ImageDescription;
    private TextView _tv_ImageOrder;
    private int _currentImagePos;

    private ArrayList<FloorPlanObject> _imageList;

    public FloorPlanFragmentActivity() {
        super(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records this activity's create time with the Firebase Performance app start trace;
        // onStart and onResume do the same for their steps.
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.ui_galley.FloorPlanFragmentActivity");
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        // Must run before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.media_gallery);
        // Application context, handed on to the pager adapter and its fragments.
        _context = getApplicationContext();

        Serializable model = getIntent().getSerializableExtra(IntentExtraEnum.FLOORPLAN_LIST.name());
        _imageList = new ArrayList<FloorPlanObject>();

        if (model != null) {
            try {
                // If the extra is not an ArrayList the cast throws and the list stays empty; this
                // cast does not check element types.
                _imageList.addAll((ArrayList<FloorPlanObject>) model);
            } catch (Exception EX) {
                // Ignore a malformed list
            }
        }

        // Defaults to 0 and is not checked against the list size here.
        _currentImagePos = getIntent().getIntExtra(IntentExtraEnum.CURRENT_FLOOR_POS.toString(), 0);

        initializeUI();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.ui_galley.FloorPlanFragmentActivity");
        super.onStart();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.ui_galley.FloorPlanFragmentActivity");
        super.onResume();

    }

    // -----------------------------------------------------------------------------------------------------------------------------

    private void setAdapter() {
        _pagerAdapter = new FloorPlanPagerAdapter(getSupportFragmentManager(), _imageList, _context);
        _pager.setAdapter(_pagerAdapter);
    }

    private void showImage() {
        _pager.setCurrentItem(_currentImagePos);
        setImageDescription();
    }

    private void setImageDescription() {
        // Needs a position inside the list; an empty list leaves the footer unset.
        if (_imageList.isEmpty()) {
            return;
        }
        FloorPlanObject obj = _imageList.get(_currentImagePos);
        // A missing display text is shown as empty text; the description is parsed as HTML.
        String description = (obj.floorPlanDisplayText != null) ? obj.floorPlanDisplayText : "";

        _tv_ImageDescription.setText(Html.fromHtml(description));
        // With _currentImagePos 2 and five plans this reads 3/5.
        _tv_ImageOrder.setText(String.valueOf(_currentImagePos + 1) + "/" + _imageList.size());
    }

    // -----------------------------------------------------------------------------------------------------------------------------
    private void initializeUI() {
        _pager = (ViewPager) findViewById(R.id.gallery_pager);
        // The listener and both footer views must be set before showImage, which writes to those
        // views.
        _pager.setOnPageChangeListener(onPagerChangeListener);
        _tv_ImageDescription = (TextView) findViewById(R.id.gallery_tv_ImageDescription);
        _tv_ImageOrder = (TextView) findViewById(R.id.gallery_tv_ImageOrder);
        setAdapter();
        showImage();
    }

    ViewPager.OnPageChangeListener onPagerChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Keeps the stored index in step with swipes so the footer follows the visible page.
            _currentImagePos = position;
            setImageDescription();

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int pageState) {

        }
    };

    @Override
    public void onFloorPlanClick(int position) { // Not in used

    }

    @Override
    public void onTokenRefreshed() {

    }

    @Override
    public void onSignInAnonymously() {

    }

}
