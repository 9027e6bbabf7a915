/*
 * Hosts the first-hand listing screen. On create it plays a slide-in transition, inflates the
 * layout, sets up a toolbar whose title and search button lead to the first-hand search screen,
 * and places a FirstHandFragment in the content container. A menu icon opens the message center.
 * If the launching intent carries a GAUtils screen or event trigger under the GA_SCREEN_TRIGGER
 * extra, it is pushed once during onCreate. The start, create and resume callbacks report their
 * times to AppStartTrace, and back navigation plays the reverse slide.
 */
package com.pelnorex.pelnorex.firstHand;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.cloudMessage.MessageCenterActivity;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.firstHand.search.SearchFirsthandActivity;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;

import java.io.Serializable;

public class FirstHandActivity extends RcActivity {
	private Context _context;
	private MainApplication _application;

	private FragmentManager _fragmentManager;
	private FragmentTransaction _fragmentTransaction;
	private FirstHandFragment _firsthandFragment;
	
	private ImageView _fbMenu;

	public FirstHandActivity() {
		super(true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Runs after super.onBackPressed, so the left-in/right-out pair replaces the default exit
		// animation of the finishing activity.
		this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Records the create time before the superclass onCreate runs, so the measurement includes
		// the superclass's work.
		AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.firstHand.FirstHandActivity");
		super.onCreate(savedInstanceState);
		
		this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		setContentView(R.layout.firsthand_main);

		// updatePageTitle reads resources through _context and builds the search intent with it,
		// so it must be set before initializeView runs.
		_context = getApplicationContext();
		_application = (MainApplication) getApplication();

		initializeView();

		setFirsthandFragment();
		
		updateGaScreenView();
	}

	private void updateGaScreenView(){
		// The extra is optional: null, or a value of any other type, is ignored, so only the two
		// GAUtils trigger enums reach pushByTrigger.
		Serializable object_tigger = getIntent().getSerializableExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString());
		if (object_tigger != null 
				&& (object_tigger instanceof GAUtils.GAScreensTriggerEnum 
					|| object_tigger instanceof GAUtils.GAEventsTriggerEnum))
			GAUtils.pushByTrigger(this, object_tigger);
	}
	
	private void initializeView() {
		updatePageTitle();
		
		_fbMenu = (ImageView) findViewById(R.id.live_chat_menu);
		_fbMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FirstHandActivity.this, MessageCenterActivity.class);
				startActivity(intent);   
			}
		});
	}

	private void setFirsthandFragment() {
		_fragmentManager = getSupportFragmentManager();
		_fragmentTransaction = _fragmentManager.beginTransaction();
		// The setup listener is attached before the transaction is committed, so it is already set
		// when the fragment's onCreateView calls it; here it does nothing.
		_firsthandFragment = new FirstHandFragment();
		_firsthandFragment.setOnSetupListener(new FirstHandFragment.onSetupFinishListener() {

			@Override
			public void onSetupFinish() {

			}
		});
		// replace drops any fragment already in firsthand_content, so the container holds a single
		// FirstHandFragment.
		_fragmentTransaction.replace(R.id.firsthand_content, _firsthandFragment);
		_fragmentTransaction.commit();
	}

	private void updatePageTitle() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Any exception while customising the toolbar is swallowed, so setSupportActionBar below
		// still runs even if the title or search view cannot be found.
		try {
			// Page title
			TextView tv_title = (TextView) toolbar.findViewById(R.id.page_title_tv);
			tv_title.setText(_context.getResources().getString(R.string.firstHand_title));

			// Customize search btn
			ImageView searchBtn = (ImageView) toolbar.findViewById(R.id.development_search_btn);
			searchBtn.setVisibility(View.VISIBLE);
			// SRC_ATOP tints only the icon's opaque pixels, keeping its shape while drawing it in
			// white.
			searchBtn.setColorFilter(_context.getResources().getColor(R.color.color_White),
					PorterDuff.Mode.SRC_ATOP);
			searchBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The intent is built from the application context but started from this
					// activity, so the search screen opens in this activity's task.
					Intent intent = new Intent(_context, SearchFirsthandActivity.class);
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}

		setSupportActionBar(toolbar);
		// The visible title is the custom page_title_tv, so the action bar's own title is hidden
		// to avoid showing it twice.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	@Override
	protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.firstHand.FirstHandActivity");
		
		super.onResume();
		if (mColorChangeTimer != null && mColorChangeTimer.isInterrupted()) {
			mColorChangeTimer.start();
		}
	}

	@Override
	protected void onPause() {
		if (mColorChangeTimer != null) {
			mColorChangeTimer.interrupt();
		}
		super.onPause();
	}

	boolean whichColor = true;
	static final int COLOR_CHANGE_INTERVAL = 1000;
	private Thread mColorChangeTimer;

	/**
	 * This RcActivity hook and onTokenRefreshed below have empty bodies, so those events cause no
	 * action on this screen.
	 */
	@Override
	public void onSignInAnonymously() {
	}

	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.firstHand.FirstHandActivity");
		
		super.onStart();
	}

	@Override
	public void onTokenRefreshed() {

	}

}
