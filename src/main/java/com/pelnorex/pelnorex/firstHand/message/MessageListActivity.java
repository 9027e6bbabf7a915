/*
 * Shows messages for one development and category in a SectionListFragment sectioned by time. Data
 * is requested through MainApplication and comes back as an UPDATE_MESSAGE broadcast. onCreate
 * reads the MessageObject extra, installs the fragment and asks for the first page. The receiver,
 * registered only while resumed, stores the delivered list and the can-request-more flag and
 * pushes both to the fragment. Scrolling to the bottom asks for more only when no load-more is
 * outstanding, and pull-to-refresh clears both guards and repeats the first request.
 */
package com.pelnorex.pelnorex.firstHand.message;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.MessageObject;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.firstHand.attachment.AttachmentActivity;
import com.pelnorex.pelnorex.ui.list.SectionListAdapter;
import com.pelnorex.pelnorex.ui.list.SectionListFragment;

import java.util.ArrayList;

public class MessageListActivity extends RcActivity implements
		SectionListAdapter.OnClickListener, SectionListFragment.OnListViewProcessListener {

	private MainApplication _application;
	private Context _context;

	/**
	 * Last list received; each broadcast replaces it wholesale, and it starts empty so the first
	 * addFragment binds an empty list.
	 */
	private ArrayList<Object> _objectList;
	private FragmentManager _fragmentManager;
	private FragmentTransaction _fragmentTransaction;

	private MyBroadcastReceiver _receiver;
	private SectionListFragment _listFragment;
	/**
	 * Set from each broadcast; once false, scrolling to the bottom no longer requests more until a
	 * refresh resets it.
	 */
	private boolean _canRequestMore = true;
	private MessageObject _messageObject;
	/**
	 * True from a getMoreMessage call until the next UPDATE_MESSAGE broadcast, so only one
	 * load-more is outstanding at a time.
	 */
	private Boolean _isGettingMore = false;

	public MessageListActivity() {
		super(true);
	}

	@Override
	public void onListRefresh() {
		try {
			_canRequestMore = true;
			// Reset so that a stuck "getting more" state does not block refreshing
			_isGettingMore = false;
			// If the intent carried no MessageObject, this throws and the catch silently skips the
			// request.
			_application.getMessageById(_messageObject.developmentId,
					_messageObject.categoryId);
		} catch (Exception e) {
		}
	}

	@Override
	public void onScrollingToBottom() {
		Log.d("runtime", "MessageListActivity scroll to bottom for get more");
		// E.g. with _canRequestMore true and _isGettingMore false a request is sent; a second
		// scroll before the reply arrives is ignored.
		if (_canRequestMore && !_isGettingMore) {
			Log.d("runtime", "scroll to bottom for get more");
			_application.getMoreMessage();
			_isGettingMore = true;
		}
	}

	@Override
	public void onCatagoryItemClick(int categoryId) {
		Intent catagoryIntent = new Intent(_context, AttachmentActivity.class);
		catagoryIntent.putExtra(IntentExtraEnum.ID.name(), categoryId);
		startActivity(catagoryIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.firstHand.message.MessageListActivity");
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.right_in, R.anim.left_out);
		
		setContentView(R.layout.messagelist_main);

		_context = getApplicationContext();
		_application = (MainApplication) getApplication();
		_receiver = new MyBroadcastReceiver();
		_objectList = new ArrayList<>();

		_fragmentManager = getSupportFragmentManager();

		// May be null; both getMessageById calls are wrapped in try blocks that absorb the
		// resulting exception.
		_messageObject = (MessageObject) getIntent().getSerializableExtra(IntentExtraEnum.MESSAGE.toString());

		try {
			String page_title_name = getIntent().getStringExtra(IntentExtraEnum.PAGE_TITLE_NAME.toString());
			if (page_title_name != null && page_title_name.length() > 0) {
				updatePageTitle(page_title_name);
			}
		} catch (Exception e) {
		}

		// The fragment must exist before onResume, because addFragment calls setAdapter on
		// _listFragment.
		setContentFragment();

		try {
			_application.getMessageById(_messageObject.developmentId,
					_messageObject.categoryId);
		} catch (Exception e) {
		}

		initializeActionBar();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	private void updatePageTitle(String pageTitle) {

		Toolbar toolbar = findViewById(R.id.toolbar);
		((TextView) toolbar.findViewById(R.id.page_title_tv)).setText(pageTitle);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

	}

	@Override
	public void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.firstHand.message.MessageListActivity");
		super.onResume();
		// The receiver is only registered between onResume and onPause, so updates sent while the
		// activity is paused are not delivered. addFragment then re-binds the adapter to the last
		// list received.
		// A load-more reply sent while paused was not received, so allow requesting more again.
		_isGettingMore = false;
		registerReceiver();
		addFragment();
	}

	@Override
	public void onPause() {
		// Pairs with registration in onResume so the receiver is never left registered while
		// paused.
		if (_receiver != null)
			unregisterReceiver(_receiver);
		super.onPause();
	}

	public void initializeActionBar() {
	}

	private void setContentFragment() {
		_fragmentManager = getSupportFragmentManager();
		_fragmentTransaction = _fragmentManager.beginTransaction();
		_listFragment = SectionListFragment.newInstance(
				SectionListAdapter.SectionBy.TIME,
				this);
		_fragmentTransaction.replace(R.id.content, _listFragment);
		_fragmentTransaction.commit();
	}

	public void addFragment() {
		// Binds the current list and flag, which after a pause are the last values the receiver
		// stored.
		_listFragment.setAdapter(_objectList, _canRequestMore);
	}

	private void registerReceiver() {
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction(RcBroadcastReceiver.BroadCastType.UPDATE_MESSAGE
							.getAction());
			// Registration goes through RcBroadcastReceiver's helper, and any exception is
			// swallowed, leaving the screen without live updates.
			RcBroadcastReceiver.registerNotExported(this, _receiver, intentFilter);
		} catch (Exception e) {
		}
	}

	private class MyBroadcastReceiver extends RcBroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			super.onReceive(context, intent);

			// super.onReceive runs first; the type is then read from the base class, and a null
			// type ignores the broadcast.
			RcBroadcastReceiver.BroadCastType broadCastType = super.getBroadCastType();
			intent.getBooleanExtra(
					IntentExtraEnum.RESULT_IS_OK.toString(), false);
			if (broadCastType != null) {
				switch (broadCastType) {

				case UPDATE_MESSAGE:
					_objectList = (ArrayList) intent
							.getSerializableExtra(IntentExtraEnum.MESSAGE
									.toString());
					// The broadcast must carry this extra as a Boolean, because a missing value
					// cannot be unboxed into the primitive field.
					_canRequestMore = (Boolean) intent
							.getSerializableExtra(IntentExtraEnum.CAN_REQUSET_MORE
									.toString());
					// The third argument is false exactly when this reply answers a load-more
					// request and true for an initial load or refresh.
					_listFragment.setUpdate(_objectList, _canRequestMore, !_isGettingMore);
					// Cleared after the update so the next scroll to the bottom can request
					// another page.
					_isGettingMore = false;
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onPropertyItemClick(int developmentId) {
	}

	@Override
	public void onSignInAnonymously() {
	}

	@Override
	public void onTokenRefreshed() {
	}

	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.firstHand.message.MessageListActivity");
		super.onStart();
	}
}
