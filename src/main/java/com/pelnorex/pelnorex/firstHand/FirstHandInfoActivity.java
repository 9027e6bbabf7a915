/*
 * Shows the details of one FirstHandObject passed in the intent extras under the FIRSTHAND key. On
 * create it picks a locale-dependent title, then fills three TableLayouts (private, saleable,
 * public) from getOrderedFields(1), (2) and (3). For each field it reads the value and its
 * DisplaySetting annotation by reflection and adds a FirsthandInfoItem row only when the value is
 * worth showing. A section title is hidden when its table ends up with no rows. The reminder text
 * and rows flagged by their feeds get clickable links. Two helpers build "label: value" lines from
 * visible rows.
 */
package com.pelnorex.pelnorex.firstHand;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.cloudMessage.MessageCenterActivity;
import com.pelnorex.pelnorex.data.FirstHandObject;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.ui.FirsthandInfoItem;
import com.pelnorex.pelnorex.ui.SmartTextView;

import java.lang.reflect.Field;
import java.util.Locale;

public class FirstHandInfoActivity extends RcActivity {

	private MainApplication _application;
	private ImageView _fbMenu;
	private FirstHandObject _firstHandObject;

	private TextView _tv_title;
	private TextView _tv_PrivateSectionTitle;
	private TextView _tv_SaleableSectionTitle;
	private TextView _tv_PublicSectionTitle;
	private TextView _tv_development_remind;
	private TableLayout _tl_private_details;
	private TableLayout _tl_saleable_details;
	private TableLayout _tl_public_details;
	
	public FirstHandInfoActivity() {
		super(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.firstHand.FirstHandInfoActivity");
		super.onCreate(savedInstanceState);
		
		this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		setContentView(R.layout.firsthand_info);

		_application = (MainApplication) getApplication();
		try {
			Bundle extras = getIntent().getExtras();
			// setData reads _firstHandObject without a null check, so the activity needs this
			// extra to open.
			if (extras != null) {
				_firstHandObject = (FirstHandObject) extras.getSerializable(IntentExtraEnum.FIRSTHAND.toString());
			}
		} catch (Exception e) {
		}
		initializeView();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	@Override
	protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.firstHand.FirstHandInfoActivity");
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initializeView() {

		_tl_public_details = (TableLayout) findViewById(R.id.tl_public_details);
		_tl_private_details = (TableLayout) findViewById(R.id.tl_private_details);
		_tl_saleable_details = (TableLayout) findViewById(R.id.tl_saleable_details);

		_tv_PrivateSectionTitle = (TextView) findViewById(R.id.tvPrivateSectionTitle);
		_tv_SaleableSectionTitle = (TextView) findViewById(R.id.tvSaleableSectionTitle);
		_tv_PublicSectionTitle = (TextView) findViewById(R.id.tvPublicSectionTitle);
		_tv_development_remind = (TextView) findViewById(R.id.tv_development_remind);

		setData();

		_fbMenu = (ImageView) findViewById(R.id.live_chat_menu);
		_fbMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FirstHandInfoActivity.this, MessageCenterActivity.class);
				startActivity(intent);
			}
		});
	}

	private void setData() {
		_tv_development_remind.setText(getString(R.string.development_info_remind));
		_tv_development_remind.setMovementMethod(LinkMovementMethod.getInstance());
		Linkify.addLinks(_tv_development_remind, Linkify.ALL);

		// Precedence: a non-empty displayName always wins; otherwise chiName only when the default
		// language is "zh", then engName only when it is "en", else "-". Example: a French device
		// with only engName set shows "-".
		String title = "";
		if (_firstHandObject.displayName != null && _firstHandObject.displayName.length() > 0)
			title = _firstHandObject.displayName;
		else if (_firstHandObject.chiName != null && _firstHandObject.chiName.length() > 0 && Locale.getDefault().getLanguage().equals(Locale.CHINESE.toString()))
			title = _firstHandObject.chiName;
		else if (_firstHandObject.engName != null && _firstHandObject.engName.length() > 0 && Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString()))
			title = _firstHandObject.engName;
		else
			title = "-";
		updatePageTitle(title);

		// section 1: private details
		this.fetchAllFieldsToTableLayout(_tl_private_details, _firstHandObject.getOrderedFields(1));

		// The title hides only when no row was added, which also covers every field being skipped
		// or failing.
		if (_tl_private_details.getChildCount() == 0) {
			_tv_PrivateSectionTitle.setVisibility(View.GONE);
		}
		// section 2: saleable details
		this.fetchAllFieldsToTableLayout(_tl_saleable_details, _firstHandObject.getOrderedFields(2));

		if (_tl_saleable_details.getChildCount() == 0) {
			_tv_SaleableSectionTitle.setVisibility(View.GONE);
		}

		// section 3: public details
		this.fetchAllFieldsToTableLayout(_tl_public_details, _firstHandObject.getOrderedFields(3));

		if (_tl_public_details.getChildCount() == 0) {
			_tv_PublicSectionTitle.setVisibility(View.GONE);
		}
	}

	private void fetchAllFieldsToTableLayout(TableLayout table, Field[] fields) {
		// Each field has its own try, so a failing field is logged and skipped without stopping
		// the remaining fields.
		for (Field f : fields) {
			try {
				// Needed so private fields of the object can be read through f.get.
				f.setAccessible(true);
				FirstHandObject.DisplaySetting displaySetting = f.getAnnotation(FirstHandObject.DisplaySetting.class);
				Object value = f.get(_firstHandObject);

				// Skip fields without feeds and empty or zero values
				if (displaySetting != null && displaySetting.feeds().length > 0 && value != null 
						&& !(value.getClass() == Double.class && (Double)value == 0D) 
						&& !(value.getClass() == double.class && (Double)value == 0D)
						&& !(value.getClass() == Integer.class && (Integer)value == 0) 
						&& !(value.getClass() == int.class && (Integer)value == 0)) {

					// Example: an Integer field holding 0 or a Double holding 0.0 produces no row,
					// while a non-empty String does.
					FirsthandInfoItem tr = new FirsthandInfoItem(this, new FirsthandInfoItem.onItemClickListener() {

						@Override
						public void onClick() {
						}
					});

					// The area name is appended after a comma, e.g. "Street 1" and area "North"
					// give "Street 1,North"; a null areaName appends the text "null".
					if (f.getName() != null && f.getName().equals("displayAddress"))
						value = value + "," + _firstHandObject.areaName;

					tr.setDataToView(displaySetting.descriptionIdName(), value);

					// feed at index 2 set to 1 marks the field as clickable
					if (displaySetting.feeds().length>0
							&& displaySetting.feeds()[2] == 1) {
						tr.text_tv.setMovementMethod(LinkMovementMethod.getInstance());
						Linkify.addLinks(tr.text_tv, Linkify.ALL);
					}

					// Rows are added in the order of the array from getOrderedFields, which sets
					// the on-screen order.
					table.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
				}

			} catch (Exception e) {

				// Only a fixed message is logged, not the exception or the field name.
				Log.d("runtime", "FirstHandInfoActivity fetchAllFieldsToTableLayout error");
			}
		}
	}

	private void updatePageTitle(String title) {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The title goes into the custom toolbar view, and the action bar's own title is hidden
		// below so it does not show twice.
		_tv_title = (TextView) toolbar.findViewById(R.id.page_title_tv);
		_tv_title.setText(title);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	/**
	 * Joins the text of each visible FirsthandInfoItem child in table order; other child views are
	 * skipped and an empty table yields "".
	 */
	private String getTableDetails(TableLayout tl) {
		String dataStr = "";
		try {
			int count = tl.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = tl.getChildAt(i);
				if (v instanceof FirsthandInfoItem) {
					FirsthandInfoItem tr = (FirsthandInfoItem) v;
					if (tr.getVisibility() == View.VISIBLE)
						dataStr = dataStr + getTableRowDetails(tr);
				}
			}
		} catch (Exception e) {
		}
		return dataStr;
	}

	private String getTableRowDetails(FirsthandInfoItem tr) {
		String dataStr = "";
		try {
			SmartTextView tv = (SmartTextView) tr.findViewById(R.id.firsthand_fields);
			// The tag must be an Integer string resource id, used as the label; a row gives
			// "Label: value\n", and rows with blank text or no tag add nothing.
			if (tv != null && tv.getText().toString().trim().length() > 0 && tv.getTag() != null) {
				dataStr = dataStr + getResources().getString((Integer) tv.getTag()) + ": "
						+ tv.getText().toString().trim() + "\n";
			}

		} catch (Exception e) {
		}

		return dataStr;
	}

	/**
	 * This RcActivity hook and onTokenRefreshed below have empty bodies, so those events cause no
	 * action on this screen.
	 */
	@Override
	public void onSignInAnonymously() {
	}
	
	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.firstHand.FirstHandInfoActivity");
		super.onStart();
	}
	
	@Override
	public void onTokenRefreshed() {
		
	}
}
