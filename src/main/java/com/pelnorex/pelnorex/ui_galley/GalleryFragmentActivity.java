/*
 * Gallery screen that switches between a swipeable pager and a thumbnail grid over one list of
 * gallery items. onCreate reads the list and start index from the intent and wires the footer and
 * the toggle button. It then adds an ImageGalleryFragment and an ImageGridFragment to the same
 * container, showing the pager and hiding the grid. The fragments call back into this activity:
 * page changes update _currentImagePos and the footer, and a grid tap shows the pager at the
 * tapped index. _viewType tracks which fragment is shown, and pressing back returns the current
 * index to the caller as the result.
 */
package com.pelnorex.pelnorex.ui_galley;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.data.GalleryObject;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.ViewTypeEnum;
import com.pelnorex.pelnorex.shake_detection.ShakeDetectionHandler;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryFragmentActivity extends RcActivity
        implements SwipeFragment.OnItemSelectedListener, ZoomImageFragment.OnItemSelectedListener, ImageGalleryFragment.onPageSelectedListener, ImageGridFragment.OnGridViewItemSelectedListener {
    private ImageGalleryFragment _galleryViewFragment;
    private ImageGridFragment _grideViewFragment;
    private Context _context;

    // Description footer
    private TextView _tv_ImageDescription;
    private TextView _tv_ImageOrder;
    private RelativeLayout _rl_imgFooter;
    private int _currentImagePos;
    private ImageView _iv_galleryFormat;

    private ArrayList<GalleryObject> _imageList;

    /**
     * Starts as PAGERVIEW to match the pager shown by setContentFragment; the toggle button and
     * grid taps keep it in step.
     */
    private ViewTypeEnum _viewType = ViewTypeEnum.PAGERVIEW;

    private MainApplication _application;

    public GalleryFragmentActivity() {
        super(true);
    }

    @Override
    public void onImageClick(int position) {

    }

    @Override
    public void onTokenRefreshed() {

    }

    @Override
    public void onSignInAnonymously() {

    }

    @Override
    public void onGridViewImageClick(int position) {
        // The pager is shown first; setting its page then fires onImageSelect when the index
        // changes, which updates the footer to the tapped item.
        setViewPagerFragment();
        _galleryViewFragment.setPagerCurrentPageByPosition(position);
        _viewType = ViewTypeEnum.PAGERVIEW;

    }

    @Override
    public void onImageSelect(int position) {
        // Called by the pager for each selected page, so _currentImagePos is the index returned on
        // back.
        _currentImagePos = position;
        setImageDescription(_currentImagePos);

    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.ui_galley.GalleryFragmentActivity");
        super.onResume();
        // Paired with the dismissal in onPause, so each resume starts it again.
        ShakeDetectionHandler.getFeedbackService(_context, getFragmentManager());

    }

    @Override
    protected void onPause() {
        // cancel feedback services
        ShakeDetectionHandler.dismissFeedbackService();
        super.onPause();

    }

    @Override
    public void onBackPressed() {

        overridePendingTransition(R.anim.left_in, R.anim.right_out);

        Intent returnIntent = new Intent();
        // The result must be set before finish for the caller to receive the last viewed index.
        returnIntent.putExtra(IntentExtraEnum.POST_VIEWPAGER_POSITION.name(), _currentImagePos);
        setResult(RESULT_OK, returnIntent);
        finish();

        super.onBackPressed();
    }

    // -----------------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.ui_galley.GalleryFragmentActivity");
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.post_media_gallery);
        // The activity itself, which the pager adapter checks when deciding whether to remove
        // destroyed pages.
        _context = this;
        _application = (MainApplication) getApplication();

        Serializable model = getIntent().getSerializableExtra(IntentExtraEnum.POST_IMAGE_LIST.name());
        _imageList = new ArrayList<GalleryObject>();

        if (model != null) {
            try {
                // If the extra is not an ArrayList the cast throws and the list stays empty.
                _imageList.addAll((ArrayList<GalleryObject>) model);
            } catch (Exception EX) {
                // Ignore a malformed list
            }
        }
        _currentImagePos = getIntent().getIntExtra(IntentExtraEnum.CURRENT_IMAGE_POS.toString(), 0);

        // The views and footer must exist before the fragments are added. An empty image list
        // leaves the footer description and order unset.
        initializeUI();
        // Set content fragments into container;
        setContentFragment();

    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.ui_galley.GalleryFragmentActivity");
        super.onStart();
    }

    // -----------------------------------------------------------------------------------------------------------------------------

    private void setContentFragment() {
        FragmentTransaction transction = getSupportFragmentManager().beginTransaction();
        _grideViewFragment = ImageGridFragment.newInstance(_context, _imageList);
        _galleryViewFragment = ImageGalleryFragment.newInstance(_context, _imageList, _currentImagePos);

        // Both fragments are added once and share the same list; switching modes only shows and
        // hides them, so the pager keeps its page.
        transction.add(R.id.content_gallery, _galleryViewFragment).add(R.id.content_gallery, _grideViewFragment);
        transction.show(_galleryViewFragment).hide(_grideViewFragment);
        transction.commit();

    }

    private void setViewPagerFragment() {
        setImageDescription(_currentImagePos);
        // Restores the footer and toggle button that grid mode hides.
        _rl_imgFooter.setVisibility(View.VISIBLE);
        _iv_galleryFormat.setVisibility(View.VISIBLE);
        FragmentTransaction transction = getSupportFragmentManager().beginTransaction();

        transction.show(_galleryViewFragment).hide(_grideViewFragment);
        transction.commit();
    }

    private void setGridViewFragment() {
        // Labels the grid mode, then hides the footer and toggle button with INVISIBLE, which
        // keeps their layout space; grid mode is left by tapping an item, which calls
        // onGridViewImageClick.
        _tv_ImageOrder.setText(_context.getResources().getText(R.string.gallery_overview));
        _tv_ImageOrder.setGravity(Gravity.CENTER);
        _rl_imgFooter.setVisibility(View.INVISIBLE);
        _iv_galleryFormat.setVisibility(View.INVISIBLE);
        FragmentTransaction transction = getSupportFragmentManager().beginTransaction();

        transction.show(_grideViewFragment).hide(_galleryViewFragment);
        transction.commit();

    }

    private void setImageDescription(int position) {
        // An index outside the list, including any index of an empty list, leaves the footer
        // unchanged.
        if (position < 0 || position >= _imageList.size()) {
            return;
        }
        GalleryObject obj = _imageList.get(position);
        String description = (obj.description != null) ? obj.description : "";

        _tv_ImageDescription.setText(Html.fromHtml(description));
        // Every caller passes _currentImagePos, so both texts describe the same item; index 0 of
        // four items reads 1 of 4.
        _tv_ImageOrder.setText(String.valueOf(_currentImagePos + 1) + " of " + _imageList.size());
    }

    // -----------------------------------------------------------------------------------------------------------------------------
    private void initializeUI() {
        _rl_imgFooter = (RelativeLayout) findViewById(R.id.imgDescFooter);
        _iv_galleryFormat = (ImageView) findViewById(R.id.gallery_format_btn);
        _iv_galleryFormat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggle between pager view and grid view
                switch (_viewType) {
                case PAGERVIEW:
                    setGridViewFragment();
                    _viewType = ViewTypeEnum.GRIDEVIEW;
                    break;
                case GRIDEVIEW:
                    setViewPagerFragment();
                    _viewType = ViewTypeEnum.PAGERVIEW;
                    break;
                default:
                    break;
                }

            }
        });
        _tv_ImageDescription = (TextView) findViewById(R.id.gallery_tv_ImageDescription);
        _tv_ImageOrder = (TextView) findViewById(R.id.gallery_tv_ImageOrder);
        // Fills the footer for the start index before any page change arrives.
        setImageDescription(_currentImagePos);
    }

    private currentItemSelectedListener mlistener;

    public interface currentItemSelectedListener {
        public void onImageSelected(int position);
    }

}
