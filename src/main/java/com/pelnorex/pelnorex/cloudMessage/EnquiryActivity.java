/*
 * Collects a live-chat enquiry from the user and sends it either as a Firebase upstream message or
 * through a WhatsApp link. onCreate reads the intent extras (enquiry type, chatroom type, post,
 * 360 and WhatsApp flags) and takes an initial location from the post. It then builds the toolbar
 * and the form, whose click listeners keep the chosen enquiry and post types in fields that
 * enquiry() reads later. Sending follows a fixed order: the toolbar send button checks for a
 * location or a specific chatroom, the terms dialog must be agreed, and enquiry() then sends,
 * saves the user name and finishes the activity. A location picked in EnquiryLocationListActivity
 * comes back through onActivityResult and replaces the one taken from the post.
 */
package com.pelnorex.pelnorex.cloudMessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.enums.ActivityResultEnum;
import com.pelnorex.pelnorex.enums.ChatroomEnum;
import com.pelnorex.pelnorex.enums.EnquiryPostTypeEnum;
import com.pelnorex.pelnorex.enums.EnquiryTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;
import com.pelnorex.pelnorex.helper.ShareContentHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class EnquiryActivity extends RcActivity {

    private MainApplication mApplication;
    private Context mContext;
    private Activity mConextForGa;

	private EditText mMessage;
	private EditText mTitle;

    private ShareContentHelper mShareContentHelper;
	private TextView mAgent;
	private TextView mUserName;
	private TextView mLocation;
	private TextView mSelectedLocation;
	private LinearLayout mAgent_LL;
	private TextView mImportantHint;
	private LinearLayout mLocationSelector;
	/**
	 * The SALE default is replaced in onCreate by the ENQUIRY intent extra, and set back to SALE
	 * when the contact-for-sales flag is on.
	 */
	private EnquiryTypeEnum mEnquiryTypeEnum = EnquiryTypeEnum.SALE;
	/**
	 * Stays SALE until a post-type radio button is clicked; the send button forces NORMAL when the
	 * enquiry type is NORMAL.
	 */
	private EnquiryPostTypeEnum mEnquiryPostTypeEnum = EnquiryPostTypeEnum.SALE;
	private LinearLayout mQuery_type_LL;
	private Spinner mEnquiryType;
    private TextView mStatement;
    private TextView mHeader;
    private TextView mSendEnquiry;
    private LinearLayout mMainContent;
    private LinearLayout mStatement_LL;
    /**
     * When true, enquiry() tries WhatsApp first, but uses Firebase when the location has no zone
     * contact or the application's _isContactCoverAgentForPost flag is set.
     */
    private boolean mIsContactByWhatsapp;

	/**
	 * Null until a post with a locationId arrives or the location picker returns; the send button
	 * refuses a generic enquiry while this or its locationId is null.
	 */
	private LocationObject mLocationObject;
    private PostObject mPostObject;

    private FirebaseMessaging fm;
    /**
     * Replaced by the CHATROOM_TYPE intent extra; SPECIFIC switches the form to agent mode and
     * makes enquiry() address the post's agent instead of a location.
     */
    private ChatroomEnum mChatroomEnum = ChatroomEnum.GENERIC;

    private TextView tvPostTypeSaleText;
    private TextView tvPostTypeRentalText;
    private TextView tvPostTypeNormalText;

    private ToggleButton tbEnquirySale;
    private ToggleButton tbEnquiryBuy;
    private ToggleButton tbEnquiryOther;
    private RadioButton rbPostTypeSale;
    private RadioButton rbPostTypeRental;
    private RadioButton rbPostTypeNormal;
    private RadioGroup rgPostType;

    /**
     * Prefixes the enquiry title with "360 " and, together with a SALE enquiry, shows the
     * statement section.
     */
    private boolean mIs360 = Boolean.FALSE;
    /**
     * When set, the enquiry type is forced to SALE and the query-type section is hidden, so the
     * user cannot change it.
     */
    private boolean mIsContactForSales = Boolean.FALSE;

    public EnquiryActivity(){
        super(true);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Records the create time for Firebase Performance before any setup work runs.
		AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.cloudMessage.EnquiryActivity");
        super.onCreate(savedInstanceState);

        //Set transition

        overridePendingTransition(R.anim.right_in, R.anim.left_out);

		// Must come before updatePageTitle and init, which both look up views in this layout.
		setContentView(R.layout.enquiry_form);
        // The application object supplies the user UID and the WhatsApp flag read in enquiry().
        mApplication 	= (MainApplication)this.getApplicationContext();
        mContext 		= this.getApplicationContext();
        // The activity itself, kept for GA pushes and toasts that need an activity.
        mConextForGa    = this;
		fm = FirebaseMessaging.getInstance();

        //Get Intent value

        mIsContactForSales = getIntent().getBooleanExtra(IntentExtraEnum.ALLOW_LAUNCH_SALES_POSTS.toString(), false);
        mIsContactByWhatsapp = getIntent().getBooleanExtra(IntentExtraEnum.CONTACT_BY_WHATSAPP.toString(), false);
        mEnquiryTypeEnum = (EnquiryTypeEnum)getIntent().getSerializableExtra(IntentExtraEnum.ENQUIRY.toString());
        mChatroomEnum = (ChatroomEnum) getIntent().getSerializableExtra(IntentExtraEnum.CHATROOM_TYPE.toString());

        // Overrides whatever the ENQUIRY extra carried.
        if(mIsContactForSales) {
            mEnquiryTypeEnum = EnquiryTypeEnum.SALE;
        }

        mPostObject = (PostObject)getIntent().getSerializableExtra(IntentExtraEnum.POST.toString());

        if(mPostObject !=null){
        	// Only a post that has a locationId gives an initial location, using the post's
        	// displayText, so the send button can proceed without the picker.
        	if (mPostObject.locationId != null) {
            	mLocationObject = new LocationObject();
            	mLocationObject.displayText = mPostObject.displayText;
            	mLocationObject.locationId = mPostObject.locationId;
            }
        }

        //Check if enquiry from 360

        mIs360 = getIntent().getBooleanExtra(IntentExtraEnum.IS360.toString(), false);

        //Set ShareContentHelper

        mShareContentHelper = ShareContentHelper.getInstance(mContext);

		// Runs after the extras are read because it sets the header from mEnquiryTypeEnum; it also
		// binds mHeader and mSendEnquiry, which init's listeners and onActivityResult use later.
		updatePageTitle();
             
        init();
	}

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.cloudMessage.EnquiryActivity");
        super.onResume();

        //Clear focus and hide soft keyboard

        clearAllFocus();
    }

    /**
     * Clears focus from whichever view holds it, if any, then hides the soft keyboard through
     * hideSoftKeyboard.
     */
    private void clearAllFocus() {

        // Check if current view is null

        View currentView = this.getCurrentFocus();

        if(currentView != null)
            currentView.clearFocus();

        // Hide soft keyboard

        hideSoftKeyboard();
    }

	/**
	 * Restyles the post-type group for an enquiry type and checks the button for a post type. SALE
	 * and BUY show the group with their own label strings and selector drawables; NORMAL hides it.
	 * A null argument skips only its own half; the normal label text is set in every case.
	 */
	private void updatePostTypeButtons(final EnquiryTypeEnum enquiryTypeEnum,final EnquiryPostTypeEnum enquiryPostTypeEnum) {

		// Not null

		if(enquiryTypeEnum != null) {

			// Show / Hide and set background

			switch (enquiryTypeEnum) {

				case SALE:

					rgPostType.setVisibility(View.VISIBLE);

					// Set text and background of radio buttons
	                
					tvPostTypeSaleText.setText(getResources().getString(R.string.enquiry_post_type_sale_for_sell));
					tvPostTypeRentalText.setText(getResources().getString(R.string.enquiry_post_type_rental_for_sell));

					rbPostTypeSale.setBackground(getResources().getDrawable(R.drawable.enquiry_type_sale_post_type_sale_radio_selector));
					rbPostTypeRental.setBackground(getResources().getDrawable(R.drawable.enquiry_type_sale_post_type_rent_radio_selector));
					rbPostTypeNormal.setBackground(getResources().getDrawable(R.drawable.enquiry_type_sale_post_type_other_radio_selector));
	                
					break;
				case BUY:

					rgPostType.setVisibility(View.VISIBLE);

					// Set text and background of radio buttons
	                
					tvPostTypeSaleText.setText(getResources().getString(R.string.enquiry_post_type_sale_for_buy));
					tvPostTypeRentalText.setText(getResources().getString(R.string.enquiry_post_type_rental_for_buy));

					rbPostTypeSale.setBackground(getResources().getDrawable(R.drawable.enquiry_type_buy_post_type_sale_radio_selector));
					rbPostTypeRental.setBackground(getResources().getDrawable(R.drawable.enquiry_type_buy_post_type_rent_radio_selector));
					rbPostTypeNormal.setBackground(getResources().getDrawable(R.drawable.enquiry_type_buy_post_type_other_radio_selector));
	                
					break;
				case NORMAL:

					rgPostType.setVisibility(View.GONE);

					break;
			}

			// Select RadioButton if it is checked

			RadioButton radioButton = (RadioButton)findViewById(rgPostType.getCheckedRadioButtonId());

			// getCheckedRadioButtonId gives -1 when nothing is checked, and findViewById then
			// returns null, so this only re-checks a button already checked.
			if(radioButton != null)
				radioButton.setChecked(true);
		}

		// Not null

		if(enquiryPostTypeEnum != null) {

			// Select RadioButton at the position given by the enumeration type

			try {
				// Picks the child at the post type's getIndex() position; a missing child or one
				// that is not a RadioButton throws, and the catch leaves the selection unchanged.
				final RadioButton radioButton = (RadioButton) rgPostType.getChildAt(enquiryPostTypeEnum.getIndex());
				radioButton.setChecked(true);
			} catch (Exception e) {}
		}

		// Set text

        tvPostTypeNormalText.setText(getResources().getString(R.string.enquiry_post_type_normal_for_each));
	}

    /**
     * Loads the statement page into the WebView named statement_web. After loading finishes, it
     * passes the page's inner HTML, wrapped in a head tag, to window.HTMLOUT.processHTML through
     * JavaScript.
     */
    private void setStatementString() {

        //Load statement from website

        final WebView browser = (WebView) this.findViewById(R.id.statement_web);
        // Returning true consumes every touch, so the page can't be scrolled, tapped or used to
        // follow links.
        browser.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        browser.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                // Runs when the page finishes loading; the call reaches Java only if a JavaScript
                // interface named HTMLOUT is registered on this WebView.
                browser.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

            }

        });

        browser.loadUrl("http://www.agency-site.example/cms/agency/statement.html");

    }

	/**
	 * Binds the form's views, wires their listeners and applies the initial state from the intent.
	 * The radio group and its buttons must be bound before updatePostTypeButtons runs, and
	 * mShareContentHelper must already exist for the saved user name.
	 */
	private void init() {

        //Show statement when in 360

        mStatement_LL = (LinearLayout) this.findViewById(R.id.web_statement_section);
        mMainContent = (LinearLayout) this.findViewById(R.id.enquiry_page_ll);
        mStatement = (TextView) this.findViewById(R.id.statement);

        setStatementString();

        // The statement section is shown only for a 360 enquiry of type SALE; every other case
        // hides both the section and its text view.
        if(mIs360 && mEnquiryTypeEnum == EnquiryTypeEnum.SALE) {

            try {
                mStatement_LL.setVisibility(View.VISIBLE);

                setStatementString();
            } catch (Exception e) {}
        }
        else {
            mStatement_LL.setVisibility(View.GONE);
            mStatement.setVisibility(View.GONE);
        }

		// Init radio group

		rgPostType = (RadioGroup) this.findViewById(R.id.enquiry_post_type_rg);

		// Init query type section

		mQuery_type_LL = (LinearLayout)this.findViewById(R.id.query_type_section);

		// Check if is sales or not

		if(mIsContactForSales)
			mQuery_type_LL.setVisibility(View.GONE);

        rbPostTypeSale = (RadioButton) findViewById(R.id.enquiry_post_type_sale_rb);
        rbPostTypeRental = (RadioButton) findViewById(R.id.enquiry_post_type_rental_rb);
        rbPostTypeNormal = (RadioButton) findViewById(R.id.enquiry_post_type_normal_rb);

		// Init text views of post type buttons

		tvPostTypeSaleText = (TextView) this.findViewById(R.id.enquiry_post_type_sale_btn);
		tvPostTypeRentalText = (TextView) this.findViewById(R.id.enquiry_post_type_rental_btn);
		tvPostTypeNormalText = (TextView) this.findViewById(R.id.enquiry_post_type_normal_btn);

		// Set onClickListener to get value of type of post

		rbPostTypeSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// Each post-type click stores its type and sets all three buttons by hand, so
				// exactly one stays checked.
				mEnquiryPostTypeEnum = EnquiryPostTypeEnum.SALE;

				rbPostTypeSale.setChecked(true);
				rbPostTypeRental.setChecked(false);
				rbPostTypeNormal.setChecked(false);
            }
        });

        // Set onClickListener to get value of type of post

        rbPostTypeRental.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// Same pattern for RENT.
				mEnquiryPostTypeEnum = EnquiryPostTypeEnum.RENT;

				rbPostTypeSale.setChecked(false);
				rbPostTypeRental.setChecked(true);
				rbPostTypeNormal.setChecked(false);
            }
        });

        // Set onClickListener to get value of type of post

        rbPostTypeNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// Same pattern for NORMAL; on send this is also forced whenever the enquiry type
				// is NORMAL.
				mEnquiryPostTypeEnum = EnquiryPostTypeEnum.NORMAL;

				rbPostTypeSale.setChecked(false);
				rbPostTypeRental.setChecked(false);
				rbPostTypeNormal.setChecked(true);
            }
        });

		// Update state of view

		updatePostTypeButtons(mEnquiryTypeEnum,mEnquiryPostTypeEnum);

        // Init enquiry buttons

        tbEnquiryBuy = (ToggleButton)this.findViewById(R.id.enquiry_type_buy_tb);
        // Three toggles choose the enquiry type; they share the one listener below.
        tbEnquirySale = (ToggleButton)this.findViewById(R.id.enquiry_type_sale_tb);
        tbEnquiryOther = (ToggleButton)this.findViewById(R.id.enquiry_type_normal_tb);

        // Set onClickListener

        View.OnClickListener mEnquiryListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            	// If button is enquiry buttons

            	if(view instanceof ToggleButton) {

                    // Hides the keyboard so typing stops when the enquiry type changes.
                    clearAllFocus();

                    // Get enquiry type from button text

                    final ToggleButton textButton = (ToggleButton)view;

                    // The type comes from the toggle's text through getTypeByDescription, so each
                    // toggle's label must match an enquiry type description; the header then shows
                    // that description.
                    mEnquiryTypeEnum = EnquiryTypeEnum.getTypeByDescription(textButton.getText().toString(),getApplicationContext());
                    mHeader.setText(mEnquiryTypeEnum.getDescription(getApplicationContext()));

                    // Only hides the statement text; leaving the 360 SALE case removes it.
                    if(!mIs360 || mEnquiryTypeEnum != EnquiryTypeEnum.SALE) {
                        mStatement.setVisibility(View.GONE);
                    }

                    // Check type of button

					switch (mEnquiryTypeEnum) {

						// If is sales

						case SALE:

                            // Set button to checked / unchecked

							tbEnquiryBuy.setChecked(false);
							// A tap toggles a ToggleButton's own state, so setting it checked here
							// keeps the tapped button on even when it was already on; for example,
							// tapping SALE twice still leaves SALE checked.
							tbEnquirySale.setChecked(true);
                            tbEnquiryOther.setChecked(false);

							break;

						// If is buy

						case BUY:

                            tbEnquiryBuy.setChecked(true);
                            tbEnquirySale.setChecked(false);
                            tbEnquiryOther.setChecked(false);

							break;

						// If is other

						case NORMAL:

                            // Set button to checked / unchecked

                            tbEnquiryBuy.setChecked(false);
                            tbEnquirySale.setChecked(false);
                            tbEnquiryOther.setChecked(true);

							// After the toggles change, the post-type group is restyled for the
							// new enquiry type, keeping the stored post type selected.
							break;
					}

					// Update state of Post Buttons

					updatePostTypeButtons(mEnquiryTypeEnum,mEnquiryPostTypeEnum);
				}
            }
        };

        // Set onClickListener

        tbEnquiryBuy.setOnClickListener(mEnquiryListener);
        // All three toggles share one listener, which finds the type from the tapped button's
        // text.
        tbEnquirySale.setOnClickListener(mEnquiryListener);
        tbEnquiryOther.setOnClickListener(mEnquiryListener);

		// Check type of button

		switch (mEnquiryTypeEnum) {

			// If is sales

			case SALE:

                // Checks only the toggle matching the starting enquiry type; the others keep their
                // layout state.
                tbEnquirySale.setChecked(true);

				break;

			// If is buy

			case BUY:

                tbEnquiryBuy.setChecked(true);

				break;

			// If is other

			case NORMAL:

                tbEnquiryOther.setChecked(true);

				break;
		}

        mMessage 	  = (EditText)this.findViewById(R.id.message_content);
        // The user name is bound as an EditText and filled with the name saved by the last enquiry
        // that had one.
        mUserName 	  = (EditText)this.findViewById(R.id.userName_tv);

		// Get saved user name from shared preference

        mUserName.setText(mShareContentHelper.getEnquiryUserNamePreferences());

        // All three TextWatcher callbacks are empty, so edits to the message trigger nothing.
        mMessage.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				

			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
        
        mAgent_LL = (LinearLayout)this.findViewById(R.id.agent_ll);
        mAgent = (TextView)this.findViewById(R.id.agent_tv);
        mLocation  = (TextView)this.findViewById(R.id.location_tv);
        mSelectedLocation  = (TextView)this.findViewById(R.id.selected_location_tv);
        mImportantHint   = (TextView)this.findViewById(R.id.important_hint_tv);
        mLocationSelector = (LinearLayout)this.findViewById(R.id.location_selector);
        // Tapping the selector opens the location list; the request code matches the one
        // onActivityResult checks.
        mLocationSelector.setOnClickListener( new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {

				// Start Activity

				Intent i = new Intent(EnquiryActivity.this,EnquiryLocationListActivity.class);
		           startActivityForResult(i, ActivityResultEnum.ACTIVITY_RESULT_LIVECHAT.getIndex());
			}
		});

		// If chat room is specific

		if(mChatroomEnum == ChatroomEnum.SPECIFIC) {

            // Hide other view

            rgPostType.setVisibility(View.GONE);
            // Agent mode: post type, query type, location picker and hint are hidden, and the
            // agent row is shown instead.
            mQuery_type_LL.setVisibility(View.GONE);
            mLocationSelector.setVisibility(View.GONE);
            mImportantHint.setVisibility(View.GONE);
            mAgent_LL.setVisibility(View.VISIBLE);

			// Set agent name if it is not null and get default message if it is not null also

			if (mPostObject != null) {

				if (mPostObject.agent != null) {

					// The agent's name is preferred; cName is used only when name is null.
					if (mPostObject.agent.name != null)
						mAgent.setText(mPostObject.agent.name);

					else if (mPostObject.agent.cName != null)
						mAgent.setText(mPostObject.agent.cName);
				}

				// Set default message if it is not null

				if(mPostObject.sharePostUrl != null) {

					// The default message is the first-message string, then the share display text
					// and the share URL, each on its own line; it is built only when sharePostUrl
					// is present.
					String defaultMessage = getResources().getString(R.string.contact_specific_sales_with_post_first_msg)+"\n"+mPostObject.sharePostDisplayText+"\n"+mPostObject.sharePostUrl;

                    mMessage.setText(defaultMessage);
				}
			}
		}
		else {

            // Generic mode shows the location picker and hint, and hides the agent row.
            mImportantHint.setVisibility(View.VISIBLE);
            mLocationSelector.setVisibility(View.VISIBLE);
            mAgent_LL.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the toolbar's send button and page title, then installs the toolbar as the action bar
	 * with the built-in title hidden, since the title view shows the enquiry type. Any exception
	 * while binding is caught, so the toolbar is still installed.
	 */
	private void updatePageTitle() {

		Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);

		// Send button

		try {

			mSendEnquiry = (TextView) toolbar.findViewById(R.id.sendEnquiry);
			mSendEnquiry.setVisibility(View.VISIBLE);

			mSendEnquiry.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// This guard is what lets the generic branch of enquiry() dereference
					// mLocationObject without a check. A location comes either from the post in
					// onCreate or from the location picker result. A specific-agent enquiry hides
					// the picker and needs no location.
					if(mChatroomEnum == ChatroomEnum.SPECIFIC || (mLocationObject !=null &&  mLocationObject.locationId!=null)){

						// Normal enquiry always uses NORMAL post type

						if(mEnquiryTypeEnum == EnquiryTypeEnum.NORMAL) {
							mEnquiryPostTypeEnum = EnquiryPostTypeEnum.NORMAL;
						}

						// The GA event is pushed when the button is tapped, before the terms are
						// agreed.
						showT_And_CDialog();
						GAUtils.pushByTrigger(mConextForGa, GAUtils.GAEventsTriggerEnum.CONTACT_BY_LIVECHAT);
			  	   }else{
						// Without a location in generic mode, a short toast is shown and nothing
						// is sent.
						Toast.makeText(mConextForGa, mContext.getResources().getString(R.string.region_address_id_enum_hk),Toast.LENGTH_SHORT).show();
			  	   }
				}
			});

			mHeader = (TextView)toolbar.findViewById(R.id.page_title_tv);
			mHeader.setText(mEnquiryTypeEnum.getDescription(this.getApplicationContext()));
			
		}catch(Exception e){

		}
		
        // Runs after the try block, so it still happens when binding the send button or title
        // fails.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

	}

	/**
	 * Shows the terms dialog. Agreeing pushes an extra GA event for SALE enquiries and then calls
	 * enquiry(); declining only dismisses, so nothing is sent and the form stays open.
	 */
	private void showT_And_CDialog() {
		new AlertDialog.Builder(this)
		.setTitle(mMainContent.getResources().getString(R.string.terms_and_condition))
		.setMessage(getResources().getString(R.string.post_v3_details_t_and_c_content))
		.setPositiveButton(getResources().getString(R.string.alert_agree), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
                if(mEnquiryTypeEnum == EnquiryTypeEnum.SALE) {

                    GAUtils.pushByTrigger(EnquiryActivity.this, GAUtils.GAEventsTriggerEnum.I_WANT_TO_SALE_BY_TERMS_AGREE);
                }

		    	enquiry();
		    }
		})
		.setNegativeButton(getResources().getString(R.string.alert_not_agree), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
				if(dialog != null){
					dialog.dismiss();
				}
		    }
		})
		.show();

	}

    //Build enquiry title from enquiry type and post type
		
	private String getEnquiryTitle(boolean isThreeSixtyPost,String block, String staffName, EnquiryTypeEnum mEnquiryTypeEnum, EnquiryPostTypeEnum mEnquiryPostTypeEnum){

		// The title is picked by enquiry type and post type: SALE and BUY each have sale, rent and
		// other strings, while NORMAL, or either argument null, uses enquiry_type_normal. The
		// parameters shadow the fields of the same name, so only the passed values count. Example:
		// BUY, RENT, 360 true, block "X" gives "360 " + the buy/rent string + " X".
		String title = "";

		//If both types are given

		if(mEnquiryTypeEnum != null && mEnquiryPostTypeEnum != null) {

			//Select proper type for specific

			switch (mEnquiryTypeEnum) {

				//For sales post

				case SALE:

					//Select proper post type format

					if(mEnquiryPostTypeEnum == EnquiryPostTypeEnum.SALE) {

						//Sale type title

						title = getResources().getString(R.string.enquiry_type_sales_and_enquiry_post_type_sale);
					}
					else if(mEnquiryPostTypeEnum == EnquiryPostTypeEnum.RENT) {

						//Rent type title

						title = getResources().getString(R.string.enquiry_type_sales_and_enquiry_post_type_rent);						
					}
					else {

						//Other type title

						title = getResources().getString(R.string.enquiry_type_sales_and_enquiry_post_type_other);
					}

					break;

				case BUY:

					//Select proper post type format

					if(mEnquiryPostTypeEnum == EnquiryPostTypeEnum.SALE) {

						//Sale type title

						title = getResources().getString(R.string.enquiry_type_buy_and_enquiry_post_type_sale);
					}
					else if(mEnquiryPostTypeEnum == EnquiryPostTypeEnum.RENT) {

						//Rent type title

						title = getResources().getString(R.string.enquiry_type_buy_and_enquiry_post_type_rent);        
					}
					else {

						//Other type title

						title = getResources().getString(R.string.enquiry_type_buy_and_enquiry_post_type_other);
					}

					break;

				case NORMAL:

					//Normal type title

					title = getResources().getString(R.string.enquiry_type_normal);

					break;
			}
		}else{

			//Normal type title

			title = getResources().getString(R.string.enquiry_type_normal);
		}
		
		if(isThreeSixtyPost){

			title = "360 "+title;
		}

		// A non-null block wins over staffName, and an empty or null staffName adds nothing.
		if(block != null){

            title +=" "+block;

		}else if (staffName!=null && !staffName.isEmpty()){

            // The agent string is joined straight to staffName, with no space between them.
            title+=" "+ mMainContent.getResources().getString(R.string.agent)+staffName;

		}
		
		return title;

	}

    /**
     * Maps zoneId 1, 2 and 3 to the hk, kl and nt zone-director contact resources. No location, a
     * zoneId of 0 or less, or any other zone gives "", which enquiry() reads as no WhatsApp
     * contact.
     */
    private String getZoneDiretorByLocation() {

        if (mLocationObject != null && mLocationObject.zoneId > 0) {
            if (mLocationObject.zoneId == 1) {
                return mContext.getString(R.string.hk_zone_director_contact);
            } else if (mLocationObject.zoneId == 2) {
                return mContext.getString(R.string.kl_zone_director_contact);
            } else if (mLocationObject.zoneId == 3) {
                return mContext.getString(R.string.nt_zone_director_contact);
            }
        }
        return "";
    }
	
	public void enquiry(){
        // The WhatsApp path needs the flag, a zone contact and the application flag off; otherwise
        // the Firebase path runs.
        String whatsAppContact = getZoneDiretorByLocation();
        if (mIsContactByWhatsapp && !whatsAppContact.isEmpty() && !mApplication._isContactCoverAgentForPost) {
            // Contact zone director by WhatsApp
            String enquiryUrl = "https://wa.me/" + whatsAppContact;
            // The query starts the text parameter; the encoded title, location and message follow,
            // and the whole is joined after the WhatsApp base address and contact.
            String message = "?text=";
            // The WhatsApp title gets no suffix: block is null and staffName is empty, so neither
            // is appended. mLocationObject is non-null here because only a location gives a
            // non-empty zone contact.
            message += Uri.encode(getEnquiryTitle(false, null, "", mEnquiryTypeEnum, mEnquiryPostTypeEnum) + " " + this.mLocationObject.displayText + " " + this.mMessage.getText().toString());
            message = enquiryUrl + message;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(message));
            // NEW_TASK is needed because the intent is started from the application context, not
            // from this activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
        } else {
            // This title is only logged; the messages below build their own. In a specific
            // chatroom without an agent name it stays "".
            String title = "";
            if(mChatroomEnum == ChatroomEnum.SPECIFIC){
                if(mPostObject!=null && mPostObject.agent!=null&& mPostObject.agent.name !=null ) {
                    title = getEnquiryTitle(mIs360, null, mPostObject.agent.name, mEnquiryTypeEnum, mEnquiryPostTypeEnum);
                }
            }
            else{
                // In generic mode the location's display text goes in as the block, so it is
                // appended to the title.
                title = getEnquiryTitle(mIs360,mLocationObject.displayText, null, mEnquiryTypeEnum, mEnquiryPostTypeEnum);
            }

            Log.d("runtime","generated title"+title);

            // A specific enquiry sends only when the post has an agent with a name, but the
            // message center opens either way.
            if(mChatroomEnum == ChatroomEnum.SPECIFIC) {
                if (mPostObject != null && mPostObject.agent != null && mPostObject.agent.name != null) {

                    // Prefix agent id with "rc.0" if missing

                    String agentId = mPostObject.agent.agentId;
                    if(agentId != null) {

                        // Adds the prefix when the id doesn't contain it anywhere; for example
                        // "123" becomes "rc.0123". A null agentId stays null.
                        if(agentId.contains("rc.0") == Boolean.FALSE) {
                            agentId = "rc.0" + agentId;
                        }
                    }

                    // Each message gets a random UUID as its id. The specific message carries the
                    // agent id as staffid and uses getApiText for the enquiry type, while the
                    // generic one uses getType.
                    fm.send(new RemoteMessage.Builder("YOUR_SENDER_ID@gcm.googleapis.com")
                            .setMessageId(UUID.randomUUID().toString())
                            .addData("action", "enquiry")
                            .addData("followType", mChatroomEnum.getType())
                            .addData("enquiryType", mEnquiryTypeEnum.getApiText()) //Add enquiry type
                            .addData("postType", mEnquiryPostTypeEnum.getPara()) //Add post type
                            .addData("userid", mApplication.getmUserUID())
                            .addData("staffid", agentId)
                            .addData("messageContent", this.mMessage.getText().toString())
                            .addData("title", getEnquiryTitle(mIs360, null, mPostObject.agent.name, mEnquiryTypeEnum, mEnquiryPostTypeEnum))
                            .build());

                    HashMap<String, Object> eventValue = new HashMap<String, Object>();
                    eventValue.put("staffid", agentId);
                    // The same agent id sent in the message is logged with the specific live-chat
                    // event.
                    GAUtils.pushByTrigger(this, GAUtils.GAForFireBaseEventsTriggerEnum.LIVE_CHAT_SPECIFIC, eventValue);
                }
                // Opens the message center after a specific enquiry; generic enquiries go straight
                // to the toast and finish.
                Intent intent = new Intent(EnquiryActivity.this, MessageCenterActivity.class);
                startActivity(intent);
            }else {

                // The generic message sends the location id instead of a staff id, with the
                // location text appended to the title.
                fm.send(new RemoteMessage.Builder("YOUR_SENDER_ID@gcm.googleapis.com")
                        .setMessageId(UUID.randomUUID().toString())
                        .addData("action", "enquiry")
                        .addData("followType", mChatroomEnum.getType())
                        .addData("enquiryType", mEnquiryTypeEnum.getType()) //Add enquiry type
                        .addData("postType", mEnquiryPostTypeEnum.getPara()) //Add post type
                        .addData("userid", mApplication.getmUserUID())
                        .addData("locationid", mLocationObject.locationId)
                        .addData("title", getEnquiryTitle(mIs360,mLocationObject.displayText, null,mEnquiryTypeEnum, mEnquiryPostTypeEnum))
                        .addData("messageContent", this.mMessage.getText().toString())
                        .build());

                HashMap<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("locationid", mLocationObject.locationId);
                // The location id is logged with the generic live-chat event.
                GAUtils.pushByTrigger(this, GAUtils.GAForFireBaseEventsTriggerEnum.LIVE_CHAT_GENERIC, eventValue);
            }
        }

        // Runs for every send path; saving only a non-empty name lets init prefill it next time.
        if(mUserName.getText().length()>0){
            mShareContentHelper.saveEnquiryUserNamePreferences(mUserName.getText().toString());
        }
		
		Toast.makeText(this,mContext.getResources().getString(R.string.wait_msg),Toast.LENGTH_SHORT).show();
        // Finishes after every send path, WhatsApp included, so the form is never shown again once
        // sent.
        this.finish();
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		 // Acts only on the picker's request code with non-null data; the returned location
		 // replaces any location taken from the post.
		 if(requestCode == ActivityResultEnum.ACTIVITY_RESULT_LIVECHAT.getIndex() && data !=null)
		 {
			this.mLocationObject = (LocationObject)data.getSerializableExtra(IntentExtraEnum.LOCATION.toString());
			this.mSelectedLocation.setText(mLocationObject.displayText);
			this.mLocation.setText(mContext.getResources().getString(R.string.location_selected));
			// Enables the send button once a location is present.
			mSendEnquiry.setEnabled(true);
		 }
	}

		// Implement interface

		@Override
		public void onSignInAnonymously() {
		}

	@Override
	protected void onStart() {
		// Records the start time for Firebase Performance before the superclass runs.
		AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.cloudMessage.EnquiryActivity");
		super.onStart();
	}

	@Override
	public void onTokenRefreshed() {
	}

    /**
     * Builds a new list on each call holding the two Facebook permission names.
     */
    @MainThread
    private List<String> getFacebookPermissions()
    {
        List<String> list = new ArrayList<String>();

        list.add("user_friends");
        list.add("user_photos");

        return list;
    }

    /**
     * Builds a new list on each call holding only the "email" scope.
     */
    @MainThread
    private List<String> getGooglePermissions()
    {
        List<String> list = new ArrayList<String>();

        list.add("email");

        return list;
    }
}
