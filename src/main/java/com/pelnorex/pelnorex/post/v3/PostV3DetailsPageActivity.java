/*
 * Fills the detail page for one listing id, taking data from PostV3DetailsPagePresenter through
 * the view contract. onCreate reads the id, creates the presenter, shows a blocking loading dialog
 * and starts the presenter, which later calls updateUIByPostV3, updateUIByComment,
 * updateUIByOldTransaction and dismissLoading. Each update clears its container before adding
 * views, so a repeated call rebuilds that section rather than appending to it. Agent cards are
 * placeholders filled by per-user requests made through the presenter. Gallery taps and gallery
 * results translate between pager positions and positions among the non-360 photos.
 */
package com.pelnorex.pelnorex.post.v3;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.cloudMessage.EnquiryActivity;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.GalleryObject;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.transaction.old.OldTransactionObject;
import com.pelnorex.pelnorex.data.v3.UserObject;
import com.pelnorex.pelnorex.data.v3.comment.Comment;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.ActivityResultEnum;
import com.pelnorex.pelnorex.enums.ChatroomEnum;
import com.pelnorex.pelnorex.enums.DateFormatEnum;
import com.pelnorex.pelnorex.enums.EnquiryTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;
import com.pelnorex.pelnorex.helper.LaunchCalculatorHelper;
import com.pelnorex.pelnorex.helper.LaunchStaticMapHelper;
import com.pelnorex.pelnorex.post.View360PostActivity;
import com.pelnorex.pelnorex.post.v3.sales.RelatedPostV3Activity;
import com.pelnorex.pelnorex.sales.AgentInfoFragment;
import com.pelnorex.pelnorex.ui.PostCommentListItem;
import com.pelnorex.pelnorex.ui.PostV3ExtraInfoItemView;
import com.pelnorex.pelnorex.ui.RcImageView;
import com.pelnorex.pelnorex.ui.list.items.OldTransactionViewHolder;
import com.pelnorex.pelnorex.ui_galley.GalleryFragmentActivity;
import com.pelnorex.pelnorex.ui_galley.ImageFragmentPagerAdapter;
import com.pelnorex.pelnorex.ui_galley.SwipeFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

/**
 * Details of one v3 listing, opened by post id. The presenter loads the post, its past
 * transactions and a comment preview; this page shows them with the photos, the agent cards, the
 * map, the mortgage-calculator link and a share button.
 */
public class PostV3DetailsPageActivity extends RcActivity implements PostV3DetailsPageContract.view,
        SwipeFragment.OnItemSelectedListener {

    // The presenter flags more comments when over 3 arrive, so 3 are previewed.
    private static final int MAX_PREVIEW_COMMENTS = 3;
    /**
     * Up to this many past-transaction rows are inflated; the more button opens the full list.
     */
    private static final int MAX_PREVIEW_TRANSACTIONS = 3;

    private Context _context;
    private ProgressDialog _loading_dialog;
    /**
     * Created in onCreate only after a valid post id is found, so it is null on the early-finish
     * path.
     */
    private PostV3DetailsPagePresenter presenter;

    // false when opened from an agent's listing page, so the agent card does not open it again
    private boolean _allowLaunchSalesPosts = true;

    private ViewPager _vp_gallery;
    private CircleIndicator _ci_gallery;
    /**
     * The pager's items in display order, including 360 thumbnails. onImageClick and
     * onActivityResult index into it, so it must be replaced together with the pager adapter.
     */
    private ArrayList<GalleryObject> _imageList = new ArrayList<>();

    private LinearLayout _ll_tags, _ll_extra_info, _ll_unit_section, _ll_map_section;
    private LinearLayout _ll_agents, _ll_comment_section, _ll_comments;
    private LinearLayout _ll_transaction_section, _ll_transactions;
    private TextView _tv_address, _tv_ref_no, _tv_price, _tv_area, _btn_calculator;
    private TextView _tv_floor, _tv_layout, _tv_direction, _tv_view, _tv_usage, _tv_feature, _tv_characteristic;
    private TextView _tv_description, _tv_developer, _tv_op_date, _tv_total_floors, _tv_total_units, _tv_facility;
    private TextView _tv_map_address, _btn_whatsapp, _tv_comment_title, _btn_more_comment, _btn_more_transaction;
    private RcImageView _iv_static_map;

    public PostV3DetailsPageActivity() {
        super(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes this activity's class name to Firebase Performance's app-start trace; onStart and
        // onResume do the same for their steps.
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.post.v3.PostV3DetailsPageActivity");
        // The gallery and agent-card fragments keep their data in fields, so restored copies would
        // be empty and the agent slots have generated ids; the page is rebuilt from the network.
        super.onCreate(null);
        // Enters from the right; onBackPressed plays the reverse pair.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.post_v3_details_page);
        _context = this;

        initializeProgressBar();
        initializeTitleBar();
        initViews();

        // Callers put POST_ID as a String, either directly or through a Serializable cast.
        Intent intent = getIntent();
        Serializable postIdExtra = intent.getSerializableExtra(IntentExtraEnum.POST_ID.name());
        // A missing extra or one of any other type yields null, which finishes the page below.
        String postId = (postIdExtra instanceof String) ? (String) postIdExtra : null;
        // Defaults to true, so callers that do not set the flag let the agent card open the
        // agent's listings.
        _allowLaunchSalesPosts = intent.getBooleanExtra(IntentExtraEnum.ALLOW_LAUNCH_SALES_POSTS.name(), true);

        // Returning before the presenter exists means no request is made; sharePost checks for the
        // null presenter.
        if (postId == null || postId.isEmpty()) {
            finish();
            return;
        }

        presenter = new PostV3DetailsPagePresenter(this, this, postId);
        // Only a launch from a subscription message reports a removed post to the user.
        presenter.isLaunchBySubscriptionMessage = intent.getBooleanExtra(IntentExtraEnum.POST_ID_FROM_SUBSCRIPTION_MESSAGE.name(), false);

        // Shown before start so the page is covered until the presenter calls dismissLoading.
        _loading_dialog.show();
        presenter.start();
        GAUtils.pushByTrigger(this, GAUtils.GAScreensTriggerEnum.POST_DETAILS_SCREEN);
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.post.v3.PostV3DetailsPageActivity");
        super.onStart();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.post.v3.PostV3DetailsPageActivity");
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    private void initializeProgressBar() {
        _loading_dialog = new ProgressDialog(this);
        _loading_dialog.setMessage(getString(R.string.loading_dialog_downloading));
        _loading_dialog.setIndeterminate(true);
        // Not cancelable, so only dismissLoading closes it.
        _loading_dialog.setCancelable(false);
    }

    private void initializeTitleBar() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.color_Pelnorex_Blue));
        TextView headerTitleTV = (TextView) findViewById(R.id.TitleBar_HeaderTitleTV);
        headerTitleTV.setText(getResources().getText(R.string.details_info_title));

        // The share button is built in code and appended to the title bar's right layout; a tap
        // goes to sharePost.
        ImageView shareButton = new ImageView(this);
        shareButton.setImageResource(R.mipmap.share_1);
        shareButton.setBackgroundColor(Color.TRANSPARENT);
        shareButton.setContentDescription(getString(R.string.menu_share));
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePost();
            }
        });
        ((LinearLayout) findViewById(R.id.title_bar_right_layout)).addView(shareButton);
    }

    /**
     * Must run after setContentView, since every lookup reads the inflated layout; the click
     * handlers forward to the presenter.
     */
    private void initViews() {
        _vp_gallery = (ViewPager) findViewById(R.id.post_v3_gallery_vp);
        _ci_gallery = (CircleIndicator) findViewById(R.id.post_v3_gallery_ci);
        _ll_tags = (LinearLayout) findViewById(R.id.post_v3_tags_ll);
        _tv_address = (TextView) findViewById(R.id.post_v3_address_tv);
        _tv_ref_no = (TextView) findViewById(R.id.post_v3_ref_no_tv);
        _tv_price = (TextView) findViewById(R.id.post_v3_price_tv);
        _tv_area = (TextView) findViewById(R.id.post_v3_area_tv);
        _btn_calculator = (TextView) findViewById(R.id.post_v3_calculator_btn);
        _ll_extra_info = (LinearLayout) findViewById(R.id.post_v3_extra_info_ll);
        _tv_floor = (TextView) findViewById(R.id.post_v3_floor_tv);
        _tv_layout = (TextView) findViewById(R.id.post_v3_layout_tv);
        _tv_direction = (TextView) findViewById(R.id.post_v3_direction_tv);
        _tv_view = (TextView) findViewById(R.id.post_v3_view_tv);
        _tv_usage = (TextView) findViewById(R.id.post_v3_usage_tv);
        _tv_feature = (TextView) findViewById(R.id.post_v3_feature_tv);
        _tv_characteristic = (TextView) findViewById(R.id.post_v3_characteristic_tv);
        _tv_description = (TextView) findViewById(R.id.post_v3_description_tv);
        _ll_unit_section = (LinearLayout) findViewById(R.id.post_v3_unit_section_ll);
        _tv_developer = (TextView) findViewById(R.id.post_v3_developer_tv);
        _tv_op_date = (TextView) findViewById(R.id.post_v3_op_date_tv);
        _tv_total_floors = (TextView) findViewById(R.id.post_v3_total_floors_tv);
        _tv_total_units = (TextView) findViewById(R.id.post_v3_total_units_tv);
        _tv_facility = (TextView) findViewById(R.id.post_v3_facility_tv);
        _ll_map_section = (LinearLayout) findViewById(R.id.post_v3_map_section_ll);
        _iv_static_map = (RcImageView) findViewById(R.id.post_v3_static_map_iv);
        _tv_map_address = (TextView) findViewById(R.id.post_v3_map_address_tv);
        _ll_agents = (LinearLayout) findViewById(R.id.post_v3_agents_ll);
        _btn_whatsapp = (TextView) findViewById(R.id.post_v3_whatsapp_btn);
        _ll_comment_section = (LinearLayout) findViewById(R.id.post_v3_comment_section_ll);
        _tv_comment_title = (TextView) findViewById(R.id.post_v3_comment_title_tv);
        _ll_comments = (LinearLayout) findViewById(R.id.post_v3_comments_ll);
        _btn_more_comment = (TextView) findViewById(R.id.post_v3_more_comment_btn);
        _ll_transaction_section = (LinearLayout) findViewById(R.id.post_v3_transaction_section_ll);
        _ll_transactions = (LinearLayout) findViewById(R.id.post_v3_transactions_ll);
        _btn_more_transaction = (TextView) findViewById(R.id.post_v3_more_transaction_btn);

        _btn_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.callZoneDirectorByWhatsapp();
            }
        });
        _btn_more_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No preset list, so the comments page loads every comment page by page.
                presenter.launchToCommentListPage(null);
            }
        });
        _btn_more_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.launchToMoreOldTransactionPage();
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    // PostV3DetailsPageContract.view

    @Override
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void dismissLoading() {
        // Safe to call repeatedly or when the dialog is already closed, since it dismisses only a
        // showing dialog.
        if (_loading_dialog != null && _loading_dialog.isShowing()) {
            _loading_dialog.dismiss();
        }
    }

    @Override
    public void updateUIByPostV3(final PostV3Object post) {
        // A null post leaves whatever is already on screen.
        if (post == null) {
            return;
        }
        updateGallery(post);

        // Cleared first so a second post update does not duplicate the tags.
        _ll_tags.removeAllViews();
        for (View tagView : post.getTagViews(this, false)) {
            _ll_tags.addView(tagView);
        }

        _tv_address.setText(post.getDisplayText());
        // The reference label is followed by postNo, or the text is blank when there is no number.
        _tv_ref_no.setText(isEmpty(post.postNo) ? "" : getString(R.string.post_referenceNo) + post.postNo);
        updatePriceSection(post);
        updateExtraInfo(post);

        // Blank or missing values show "-"; present values are trimmed.
        _tv_floor.setText(textOrDash(post.floor));
        _tv_layout.setText(textOrDash(post.layoutText));
        _tv_direction.setText(textOrDash(post.directionText));
        _tv_view.setText(textOrDash(post.viewText));
        _tv_usage.setText(textOrDash(post.usageText));
        _tv_feature.setText(textOrDash(post.featureText));
        _tv_characteristic.setText(textOrDash(post.characteristic));
        _tv_description.setText(isEmpty(post.userDescription) ? "" : post.userDescription.trim());
        // The description row is hidden entirely rather than shown empty.
        _tv_description.setVisibility(isEmpty(post.userDescription) ? View.GONE : View.VISIBLE);

        // Remote config shouldShowEstateInfo is read before the post arrives.
        if (presenter.isShowUnitSection) {
            _ll_unit_section.setVisibility(View.VISIBLE);
            _tv_developer.setText(textOrDash(post.developer));
            // opDate goes to new Date(long), so it is read as milliseconds since the epoch.
            _tv_op_date.setText(post.opDate != null ? DateFormatEnum.DATE.getFormat().format(new Date(post.opDate)) : "-");
            _tv_total_floors.setText(post.totalFloors != null ? String.valueOf(post.totalFloors) : "-");
            _tv_total_units.setText(post.totalUnits != null ? String.valueOf(post.totalUnits) : "-");
            _tv_facility.setText(textOrDash(post.facility));
        } else {
            _ll_unit_section.setVisibility(View.GONE);
        }

        updateMapSection(post);
        updateAgentCards(post);
        // The WhatsApp button appears only once a post has been shown.
        _btn_whatsapp.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateUIByComment(Comment[] commentList, int totalComment, boolean isShowMoreComment) {
        // Old preview rows are removed before the empty check, so an empty answer also clears the
        // earlier rows.
        _ll_comments.removeAllViews();
        if (commentList == null || commentList.length == 0) {
            _ll_comment_section.setVisibility(View.GONE);
            return;
        }
        _ll_comment_section.setVisibility(View.VISIBLE);
        // Example: a total of 12 gives the comment title followed by " (12)", even though at most
        // three rows follow.
        _tv_comment_title.setText(getString(R.string.comment_info_title) + " (" + totalComment + ")");

        PostV3Object post = presenter.getCurrentPost();
        // Example: 5 comments give 3 rows; the more button depends on isShowMoreComment, not on
        // this cut.
        for (int i = 0; i < commentList.length && i < MAX_PREVIEW_COMMENTS; i++) {
            final Comment comment = commentList[i];
            if (post != null) {
                // Lets the commenter's WhatsApp message carry this listing's link.
                comment.sharedPostUrl = post.getShareUrl();
                comment.sharedPostDisplayText = post.getDisplayText();
            }
            PostCommentListItem item = new PostCommentListItem(this, true);
            item.setData(comment, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A comment without user info gives a click that does nothing.
                    if (comment.userInfo != null) {
                        launchLiveChat(EnquiryTypeEnum.BUY, ChatroomEnum.SPECIFIC, comment.userInfo);
                    }
                }
            });
            View.OnClickListener openComment = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A one-comment list makes the comment page show only this comment, unlike the
                    // more button's null.
                    presenter.launchToCommentListPage(new ArrayList<>(Collections.singletonList(comment)));
                }
            };
            item.setOnClickListener(openComment);
            TextView moreContentBtn = item.getMoreContentBtn();
            // The row may have no more-content button; when present it opens the same comment as a
            // row tap.
            if (moreContentBtn != null) {
                moreContentBtn.setVisibility(View.VISIBLE);
                moreContentBtn.setOnClickListener(openComment);
            }
            _ll_comments.addView(item);
        }
        _btn_more_comment.setVisibility(isShowMoreComment ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateUIByOldTransaction(ArrayList<OldTransactionObject> mOTransactionList) {
        _ll_transactions.removeAllViews();
        if (mOTransactionList == null || mOTransactionList.isEmpty()) {
            _ll_transaction_section.setVisibility(View.GONE);
            return;
        }
        _ll_transaction_section.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Example: 5 records give at most 3 rows, fewer if some rows fail to bind.
        for (int i = 0; i < mOTransactionList.size() && i < MAX_PREVIEW_TRANSACTIONS; i++) {
            View itemView = inflater.inflate(R.layout.old_transaction_list_item, _ll_transactions, false);
            try {
                new OldTransactionViewHolder(itemView).setData(this, mOTransactionList.get(i));
                // The row is added only after setData succeeds, so a failed row leaves no empty
                // view behind.
                _ll_transactions.addView(itemView);
            } catch (Exception e) {
                // A record missing its nature or area is left out of the preview.
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Sections

    private void updateGallery(PostV3Object post) {
        _imageList = post.getPostImageGalleryItem(this);
        // An empty gallery hides both pager and indicator and keeps the previous adapter.
        int visibility = _imageList.isEmpty() ? View.GONE : View.VISIBLE;
        _vp_gallery.setVisibility(visibility);
        _ci_gallery.setVisibility(visibility);
        if (!_imageList.isEmpty()) {
            // This activity is passed as the click listener, so a tap on a page reaches
            // onImageClick with its pager position.
            _vp_gallery.setAdapter(new ImageFragmentPagerAdapter(getSupportFragmentManager(), _imageList, this, true, false));
            _ci_gallery.setViewPager(_vp_gallery);
        }
    }

    /**
     * Sales show the market price (or the land-premium price when there is none) and get the
     * calculator link; rent shows the monthly rent. The unit price is price over saleable area.
     */
    private void updatePriceSection(final PostV3Object post) {
        // A null agreement type counts as rent.
        boolean isSale = post.agreementType != null && post.isSale();
        double price = positive(post.marketPrice);
        if (isSale && price <= 0) {
            // The land-premium price is used only for sales without a positive market price.
            price = positive(post.landPremiumPrice);
        }

        if (price <= 0) {
            _tv_price.setText("-");
        } else if (isSale) {
            // formatPrice returns two parts that are joined after the "$".
            String[] formatted = NumericFormatEnum.UseGroupingSeparators.formatPrice(price, this);
            _tv_price.setText("$" + formatted[0] + formatted[1]);
        } else {
            _tv_price.setText("$" + NumericFormatEnum.UseGroupingSeparators.formatNumber(price));
        }

        double area = positive(post.saleableArea);
        if (area > 0) {
            String areaText = NumericFormatEnum.UseGroupingSeparators.formatNumber(area);
            if (price > 0) {
                // Example: a price of 5,000,000 over 500 saleable square feet adds a unit price of
                // 10,000 after the per-square-foot label.
                areaText += getString(R.string.price_per_square_feet) + NumericFormatEnum.UseGroupingSeparators.formatNumber(price / area);
            } else {
                areaText += getString(R.string.price_per_square_feet_no_price);
            }
            _tv_area.setText(areaText);
        } else {
            _tv_area.setText("-");
        }

        if (isSale && price > 0) {
            // Final copy of the chosen price for the click handler, the fallback price included.
            final double calculatorPrice = price;
            _btn_calculator.setVisibility(View.VISIBLE);
            _btn_calculator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LaunchCalculatorHelper.getLaunchCalculatorHelper(_context).startNewActivity(_context, calculatorPrice);
                }
            });
        } else {
            _btn_calculator.setVisibility(View.GONE);
        }
    }

    /**
     * One coloured box per room count (hall, room, maid room, suite, washroom).
     */
    private void updateExtraInfo(PostV3Object post) {
        _ll_extra_info.removeAllViews();
        // Each outer key is an item's text; each inner entry maps a value to the background colour
        // of its box.
        for (Map.Entry<String, HashMap<String, Integer>> info : post.getExtraInfos(this).entrySet()) {
            for (Map.Entry<String, Integer> value : info.getValue().entrySet()) {
                PostV3ExtraInfoItemView itemView = new PostV3ExtraInfoItemView(this);
                itemView.setData(info.getKey(), value.getKey());
                itemView.setBGColor(value.getValue());
                _ll_extra_info.addView(itemView);
            }
        }
    }

    private void updateMapSection(final PostV3Object post) {
        // When canShowMap is false the whole section is hidden and no map image is requested.
        if (!post.canShowMap()) {
            _ll_map_section.setVisibility(View.GONE);
            return;
        }
        _ll_map_section.setVisibility(View.VISIBLE);
        _tv_map_address.setText(post.getDisplayText());
        // The same width is used for the requested image size (400 by 300) and for loading the
        // image.
        final int width = 400;
        String mapUrl = "https://maps.google.com/maps/api/staticmap?center=" + post.publicLatitude + "," + post.publicLongitude
                + "&zoom=16&size=" + width + "x300&sensor=false&markers=color:blue|" + post.publicLatitude + "," + post.publicLongitude;
        // map2 is the fallback image passed with the URL.
        _iv_static_map.loadImageFromUrl(width, mapUrl, R.mipmap.map2);
        _iv_static_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the full map for this post.
                LaunchStaticMapHelper.getMapViewControlHelper(_context).launchMap(post);
            }
        });
    }

    /**
     * One card per agent: the cover user first, then the post's userIds. Each slot is reserved in
     * order and filled when its user arrives, or removed when the user cannot be loaded.
     */
    private void updateAgentCards(final PostV3Object post) {
        _ll_agents.removeAllViews();
        // Keeps insertion order and drops repeats. Example: cover user "A" with userIds [A, B, "",
        // B] gives the cards A then B.
        LinkedHashSet<String> userIds = new LinkedHashSet<>();
        if (!isEmpty(post.getCoverUserId())) {
            userIds.add(post.getCoverUserId());
        }
        if (post.userIds != null) {
            for (String userId : post.userIds) {
                if (!isEmpty(userId)) {
                    userIds.add(userId);
                }
            }
        }

        int position = 0;
        for (String userId : userIds) {
            final FrameLayout slot = new FrameLayout(this);
            // A generated id lets the fragment transaction target this slot once its user arrives.
            slot.setId(View.generateViewId());
            // Slots are added in order before any answer, so cards keep their order even if
            // answers arrive out of order.
            _ll_agents.addView(slot);
            // Each request captures its own position, which is passed to the fragment.
            final int slotPosition = position++;
            presenter.getSingleUser(userId, new CallbackContract.RequestDataCallBack<UserObject>() {
                @Override
                public void onDataReceived(PagingInfo pagingInfo, UserObject[] users) {
                    // An unusable answer, or one that arrives while the activity is finishing,
                    // removes the slot instead of adding a fragment.
                    if (isFinishing() || users == null || users.length == 0 || users[0] == null) {
                        _ll_agents.removeView(slot);
                        return;
                    }
                    UserObject user = users[0];
                    AgentInfoFragment fragment = AgentInfoFragment.newInstance(_context, slotPosition, createAgentListener(user), user, post);
                    // commitAllowingStateLoss avoids the exception a plain commit throws when the
                    // answer arrives after the state has been saved.
                    getSupportFragmentManager().beginTransaction().replace(slot.getId(), fragment).commitAllowingStateLoss();
                }

                @Override
                public void onDataReceiveFail() {
                    _ll_agents.removeView(slot);
                }
            });
        }
    }

    private AgentInfoFragment.OnAgentItemClickListener createAgentListener(final UserObject user) {
        return new AgentInfoFragment.OnAgentItemClickListener() {
            // Agent-item and dialog callbacks have nothing to do here, as these cards come from
            // users.
            @Override
            public void onAgentItemClick(AgentObject ao) {
            }

            @Override
            public void onDialogShow(AgentObject ao) {
            }

            @Override
            public void onCoverUserItemClick(UserObject userObject) {
                // Opens the agent's other listings unless this page came from that list.
                if (_allowLaunchSalesPosts) {
                    Intent intent = new Intent(_context, RelatedPostV3Activity.class);
                    intent.putExtra(IntentExtraEnum.AGENT.name(), userObject);
                    startActivity(intent);
                }
            }

            @Override
            public void onLiveChatClick(EnquiryTypeEnum filtertype, ChatroomEnum chatroom, PostObject postObject) {
                // User cards pass no PostObject, so the chat is built from the card's user.
                launchLiveChat(filtertype, chatroom, user);
            }
        };
    }

    /**
     * Opens a chat with one agent about this listing. The PostObject only carries the agent and
     * the listing's location, text and link.
     */
    private void launchLiveChat(EnquiryTypeEnum enquiryType, ChatroomEnum chatroom, UserObject user) {
        // The PostObject carries only the agent's employee number, names and the current listing's
        // location, text and link.
        PostObject post = new PostObject();
        post.agent = new AgentObject();
        // The employee number is turned into the string agent id.
        post.agent.agentId = user.employeeNo + "";
        post.agent.name = user.displayName;
        post.agent.cName = user.chineseName;
        // Before the post loads this is null and the chat gets only the agent fields.
        PostV3Object current = presenter.getCurrentPost();
        if (current != null) {
            post.locationId = current.locationId;
            post.displayText = current.displayText;
            post.sharePostDisplayText = current.getDisplayText();
            post.sharePostUrl = current.getShareUrl();
        }
        Intent intent = new Intent(this, EnquiryActivity.class);
        intent.putExtra(IntentExtraEnum.ENQUIRY.toString(), enquiryType);
        intent.putExtra(IntentExtraEnum.CHATROOM_TYPE.toString(), chatroom);
        intent.putExtra(IntentExtraEnum.POST.toString(), post);
        startActivity(intent);
    }

    private void sharePost() {
        PostV3Object post = presenter != null ? presenter.getCurrentPost() : null;
        // Sharing does nothing until the post has loaded.
        if (post == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject is the app name followed by a fixed suffix and a newline.
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " 推介\n");
        // The shared text is the display text, a newline, then the listing's share URL.
        intent.putExtra(Intent.EXTRA_TEXT, post.getDisplayText() + "\n" + post.getShareUrl());
        startActivity(Intent.createChooser(intent, getString(R.string.menu_share)));
        GAUtils.pushByTrigger(this, GAUtils.GAEventsTriggerEnum.POST_DETAILS_PAGE_SHARE_BTN_PRESS);
    }

    // ---------------------------------------------------------------------------------------------
    // Gallery

    /**
     * A VR360 page opens the 360 viewer. Any other page opens the full gallery, which gets only the
     * non-360 items, so the position is counted among those.
     */
    @Override
    public void onImageClick(int position) {
        // Positions outside the current list are ignored, such as a tap arriving after the list
        // has changed.
        if (position < 0 || position >= _imageList.size()) {
            return;
        }
        GalleryObject selected = _imageList.get(position);
        if (selected.isMatterportThumbnailPath) {
            Intent intent = new Intent(this, View360PostActivity.class);
            // A 360 page opens the viewer with its launch URL instead of the gallery.
            intent.putExtra(IntentExtraEnum.POST360LINK.name(), (Serializable) selected.urlForLaunch);
            startActivity(intent);
            return;
        }
        ArrayList<GalleryObject> photos = new ArrayList<>();
        int galleryPosition = 0;
        for (int i = 0; i < _imageList.size(); i++) {
            if (!_imageList.get(i).isMatterportThumbnailPath) {
                // Example: items [360, p1, p2] and a tap on position 2 give photos [p1, p2] and a
                // gallery position of 1.
                if (i == position) {
                    galleryPosition = photos.size();
                }
                photos.add(_imageList.get(i));
            }
        }
        Intent intent = new Intent(this, GalleryFragmentActivity.class);
        intent.putExtra(IntentExtraEnum.POST_IMAGE_LIST.name(), GalleryObject.renewListForIntent(this, photos));
        intent.putExtra(IntentExtraEnum.CURRENT_IMAGE_POS.name(), galleryPosition);
        // The gallery returns its last position, which onActivityResult maps back to the pager.
        startActivityForResult(intent, ActivityResultEnum.ACTIVITY_RESULT_POST_VIEWPAGER_POSITION.getIndex());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityResultEnum.ACTIVITY_RESULT_POST_VIEWPAGER_POSITION.getIndex() && resultCode == RESULT_OK && data != null) {
            // Maps the gallery position back to the pager, skipping the 360 pages.
            int galleryPosition = data.getIntExtra(IntentExtraEnum.POST_VIEWPAGER_POSITION.name(), 0);
            // Example: with [360, p1, p2], gallery position 1 is reached at i = 2, so the pager
            // moves to page 2; an out-of-range position leaves the pager unchanged.
            for (int i = 0, count = 0; i < _imageList.size(); i++) {
                if (!_imageList.get(i).isMatterportThumbnailPath) {
                    if (count++ == galleryPosition) {
                        _vp_gallery.setCurrentItem(i);
                        break;
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------------

    private static boolean isEmpty(String text) {
        // Whitespace-only text counts as empty, as well as null.
        return text == null || text.trim().isEmpty();
    }

    private static String textOrDash(String text) {
        return isEmpty(text) ? "-" : text.trim();
    }

    private static double positive(Double value) {
        // Null, zero and negative values all become 0, which the price code treats as no value.
        return (value != null && value > 0) ? value : 0;
    }

    /**
     * Token refresh needs no action on this page.
     */
    @Override
    public void onTokenRefreshed() {
    }

    /**
     * Anonymous sign-in needs no action on this page.
     */
    @Override
    public void onSignInAnonymously() {
    }
}
