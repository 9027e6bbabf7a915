/*
 * Lists the topics the user subscribes to for one subscription type, shown through a child
 * MixSearchFragment, and handles opening or unsubscribing a topic. A subclass fixes
 * mCurrentSubscriptionType and inflates the layout during onCreateView. Each onResume resets the
 * list adapter to empty and starts topic monitoring through the application's subscription helper.
 * Each topic callback is stored in currentTopics by topicId, and the whole map is then sorted and
 * pushed to the list. Confirming an unsubscribe repeats the reset and restarts monitoring. onPause
 * clears the helper's references.
 */
package com.pelnorex.pelnorex.member.subscriptCenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.BannerObject;
import com.pelnorex.pelnorex.data.ChatRoomObject;
import com.pelnorex.pelnorex.data.FirstHandObject;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.WordPressPostNewsObject;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.data.v3.BranchObject;
import com.pelnorex.pelnorex.data.v3.comment.Comment;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionMessageObject;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionTopicObject;
import com.pelnorex.pelnorex.data.v3.firebase.member.AgreementFirebaseRecord;
import com.pelnorex.pelnorex.data.v3.postNews.ArticleObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.SubscriptionType;
import com.pelnorex.pelnorex.enums.ViewTypeEnum;
import com.pelnorex.pelnorex.helper.firebase.FirebaseSubscriptionHelper;
import com.pelnorex.pelnorex.mix_search.MixSearchFragment;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

abstract class SubscriptionFragment extends Fragment implements MixSearchFragment.OnScrollingToBottomListener, MixSearchRecycleViewAdapter.OnListItemClick
{
	//	varliable
	private MixSearchFragment _mixSearchList_Fragment;
	/**
	 * Topics received since monitoring last started, keyed by topicId so that a repeated callback
	 * for the same topic replaces the entry instead of adding a duplicate.
	 */
	private HashMap<String, SubscriptionTopicObject> currentTopics = new HashMap<>();
	
	//	content view
	protected MainApplication mApplication;
	
	//	object 
	protected SubscriptionType mCurrentSubscriptionType;
	
	//	abstract 
	abstract void setSubscriptionType();
	
	/**
	 * Returns the fragment's root view. It is called last in onCreateView, after mApplication, the
	 * child list fragment and the subscription type are set up.
	 */
	abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);
	
	//	==============================================================================
	//		override from mixsearchList callback 
	//	==============================================================================
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// The cast only happens when the application really is a MainApplication. The helper calls
		// made later in this class all go through this field.
		if (getActivity() != null && getActivity().getApplication() instanceof MainApplication)
		{
			mApplication = (MainApplication) getActivity().getApplication();
		}
		
		// The same child list fragment instance is reused when the view is recreated, so only the
		// transaction is repeated.
		setMixSearchContentFragment();
		
		// The type must be set here, before onResume starts monitoring and before any click uses
		// it.
		setSubscriptionType();
		
		return createView(inflater, container);
	}
	
	//		click on subscription topic click
	@Override
	public void onSubscriptionTopicClick(final SubscriptionTopicObject topic)
	{
		// if topic is not valid , ask for confirmation before going to the page
		if (!topic.isValidTopic())
		{
			// Invalid topics need a confirmation dialog. Confirming opens the topic page and
			// cancelling just closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			
			String content = getResources().getString(R.string.invalid_post_topic_click_alert);
			
			// The type was stamped onto the topic in getOrderedSubscriptionList, so POST topics
			// keep the post-specific alert and every other type gets the general one.
			if (topic.type != SubscriptionType.POST)
			{
				content = getResources().getString(R.string.invalid_topic_click_alert);
			}
			
			builder.setTitle(getResources().getString(R.string.unsubscriptbe_title))
					.setMessage(content)
					.setPositiveButton(R.string.alert_go_comfirm, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id) 
						{
							//	go to that page
							
							launchToSubscriptionPage(topic);
						}
					})
					.setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							//	do nothing
						}
					}).show();
		}
		else
		{
			//	go to that page
			
			launchToSubscriptionPage(topic);
		}
	}
	
	private void launchToSubscriptionPage(final SubscriptionTopicObject object)
	{
		Intent intent = new Intent(getActivity(), SubscriptionTopicMessagesActivity.class);
		
		// Compares the default language code with Locale.CHINESE's code "zh" to choose which
		// localized names to read.
		boolean isChinese = Locale.getDefault().getLanguage().equals(Locale.CHINESE.toString());
		
		// The localized estate name is used only when the localized display name is non-null and
		// the estate name is non-empty. For example, an estate name of "" falls back to the raw
		// displayName field.
		String topicDisplayname = object.getDisplayName(isChinese) != null  && object.getEstateName(isChinese) != null && !object.getEstateName(isChinese).isEmpty() ? object.getEstateName(isChinese) : object.displayName;
		
		// A null name, or one that contains the text "topicDescription", is replaced by the
		// loading text before it is sent to the activity.
		if (topicDisplayname == null || topicDisplayname.contains("topicDescription"))
		{
			topicDisplayname = getString(R.string.loading_topic_name);
		}
		
		intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TOPIC_DESCRIPTION.name(), topicDisplayname);
		intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TYPE.name(), mCurrentSubscriptionType);
		intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TOPIC.name(), object.topicId);
		
		// The message is handed over through the application rather than the intent. It is reset
		// to null otherwise, so that the message from a previously opened topic does not carry
		// over.
		if (object.getMessage() != null)
		{
			mApplication._currentLaunchMessage = object.getMessage();
			
		}
		else 
		{
			mApplication._currentLaunchMessage = null; 
		}
		startActivity(intent);
	}
	
	//	universal unsubscribe 
	@Override
	public void onUpdateSubscriptionTopicClick(SubscriptionTopicObject object, boolean isRunning)
	{
		// Unsubscribing always goes through a confirmation dialog first.
		showConfirmDialogForUnsubscription(object, isRunning);
	}
	
	//		implementation of dialogs to unsubscribe
	private void showConfirmDialogForUnsubscription(final SubscriptionTopicObject topic, boolean isRunning)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		
		String content = getResources().getString(R.string.unsubscriptbe_content);
		
		// The content string is formatted with displayName only when that name is usable. A null
		// name, or one containing "topicDescription", gets the generic text instead.
		if (topic.displayName != null)
		{
			if (topic.displayName.trim().contains("topicDescription"))
			{
				content = getString(R.string.unsubscriptbe_content_when_not_valid);
			}
			else
			{
				content = String.format(content, topic.displayName);
			}
		}
		else
		{
			content = getString(R.string.unsubscriptbe_content_when_not_valid);
		}
		
		builder.setTitle(getResources().getString(R.string.unsubscriptbe_title))
				.setMessage(content)
				.setPositiveButton(R.string.alert_comfirm, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						unsubscribeTopic(topic);
					}
				})
				.setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						//	do nothing
					}
				}).show();
	}
	
	//		universal call to firebase to unsubscribe from property
	private void unsubscribeTopic(final SubscriptionTopicObject object)
	{
		// Passing false unsubscribes the topic. On success, the topic's read status is updated,
		// the list is emptied and monitoring restarts. Because the restart clears currentTopics,
		// the removed topic drops out.
		mApplication.mSubscriptionHelper.updateTopicSubscription(false, mCurrentSubscriptionType, object.topicId, new FirebaseSubscriptionHelper.OnSubscriptionCallback()
		{
			@Override
			public void onTopicNameDetailsCallback(SubscriptionType type, SubscriptionTopicObject object)
			{
			
			}
			
			@Override
			public void onMessageCallback(ArrayList<SubscriptionMessageObject> currentData, boolean isFirstPage, boolean isRefreshedDataSet)
			{
			
			}
			
			@Override
			public void onNewMessageTrigger(ArrayList<SubscriptionMessageObject> currentData)
			{
			
			}
			
			@Override
			public void onSubscriptionUpdated(SubscriptionType type, String topicId, boolean isSubscribed, boolean isReaded)
			{
				//	update read status
				mApplication.mMessageReadHelper.updateTopicsReaded(isReaded, topicId, null);
				
				addFragment();
				startTopicSubscriptionsMonitoring();
			}
			
			@Override
			public void onCallbackFail()
			{
				// Sends a one-element list holding a plain Object. Its first item is not a
				// SubscriptionTopicObject, so updateFragment shows the no-data view.
				updateFragment(new ArrayList<Object>(Arrays.asList(new Object())), false, false);
			}
		});
	}
	
	//	==============================================================================
	//		override from activity cycle
	//	==============================================================================
	@Override
	public void onResume()
	{
		super.onResume();
		// The adapter is emptied before monitoring starts, so the topic callbacks fill a fresh
		// list.
		addFragment();
		startTopicSubscriptionsMonitoring();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Pairs with the monitoring started in onResume, so monitoring begins afresh on each
		// resume.
		mApplication.mSubscriptionHelper.clearRef();
	}
	
	//	==============================================================================
	//		override from mixlist 
	//	==============================================================================
	protected void addFragment()
	{
		// Installs an empty list view and passes this fragment as the click listener, which routes
		// topic clicks back to the overrides below.
		_mixSearchList_Fragment.isMixSearchList();
		_mixSearchList_Fragment.setAdapter(getContext(), new ArrayList<>(), true, ViewTypeEnum.LISTVIEW, PostTypeEnum.SALES,this);
	}
	
	private void updateFragment(ArrayList data, boolean isFirstPage, boolean isRefreshedDataSet)
	{
		// The no-data view is hidden only when the first item is a SubscriptionTopicObject. A null
		// list, an empty list or the plain-Object list all show it.
		showNoDataView(!(data != null && data.size() > 0 && data.get(0) instanceof SubscriptionTopicObject));
		
		// The flag is inverted here. Every caller passes false for isRefreshedDataSet, so the list
		// always receives true.
		_mixSearchList_Fragment.setUpdate(data, isFirstPage, !isRefreshedDataSet);
	}
	
	private void showNoDataView(boolean show)
	{
		if (this.getView() != null)
		{
			// Nothing happens if the view is not created yet or if the subclass layout has no
			// no_data_view.
			View noDataView = (View)this.getView().findViewById(R.id.no_data_view);
			
			if (noDataView != null)
			{
				if (show)
				{
					noDataView.setVisibility(View.VISIBLE);
				}
				else
				{
					noDataView.setVisibility(View.GONE);
				}
			}
		}
	}
	
	//	========================================================================
	//		subscription working mechanism 
	//	========================================================================
	
	//		start monitoring all subscribed topics' name
	protected void startTopicSubscriptionsMonitoring()
	{
		// Clearing the map stops topics from an earlier run, such as one just unsubscribed, from
		// reappearing.
		currentTopics.clear();
		
		mApplication.mSubscriptionHelper.getSubscriptedTopicsMonitoring(mCurrentSubscriptionType, new FirebaseSubscriptionHelper.OnSubscriptionCallback()
		{
			///		return when get topic name
			
			//		1>1 > add the name to list -> and update
			//		1>2 > also need a custom comparator
			@Override
			public void onTopicNameDetailsCallback(SubscriptionType type, SubscriptionTopicObject object)
			{
				if (object != null && object.topicId != null)
				{
					// Each callback adds or replaces one topic and then re-sorts the whole map.
					// With three topics arriving, the list is rebuilt three times, growing to
					// three items.
					currentTopics.put(object.topicId, object);
					updateFragment(getOrderedSubscriptionList(currentTopics), false, false);
				}
				else 
				{
					//		give a placeholder item to listview , so that the no data view is shown
					
					if (currentTopics.isEmpty())
					{
						// The plain-Object list is pushed only while nothing has arrived yet. Once
						// real topics are shown, an empty callback leaves them in place.
						updateFragment(new ArrayList<Object>(Arrays.asList(new Object())), false, false);
					}
				}
			}
			
			@Override
			public void onMessageCallback(ArrayList<SubscriptionMessageObject> currentData, boolean isFirstPage, boolean isRefreshedDataSet)
			{
			
			}
			
			@Override
			public void onNewMessageTrigger(ArrayList<SubscriptionMessageObject> currentData)
			{
			
			}
			
			@Override
			public void onSubscriptionUpdated(SubscriptionType type, String topicId, boolean isSubscribed, boolean isReaded)
			{
			
			}
			
			@Override
			public void onCallbackFail()
			{
				// A failure shows the no-data view even if topics are already displayed, because
				// currentTopics is not checked here.
				updateFragment(new ArrayList<Object>(Arrays.asList(new Object())), false, false);
			}
		});
	}
	
	//	custom comparator for arraylist sorting 
	//	return 1 : b,a
	//	return 0 : a,b
	private class CustomComparator implements Comparator<SubscriptionTopicObject>
	{
		//	a > b . b , a
		//	a <= b . a, b
		
		@Override
		public int compare(SubscriptionTopicObject a, SubscriptionTopicObject b)
		{
			// When both topics have a latest message, the createdate of the entry each map's
			// iterator yields first is compared in ascending order. For example, createdate 100
			// against 200 returns -1, so the older topic is placed first.
			if (a.latestMessage != null && a.latestMessage.keySet().size() > 0
					&& b.latestMessage != null && b.latestMessage.keySet().size() > 0)
			{
				
				Map.Entry<String, SubscriptionMessageObject> aKeyEntry = a.latestMessage.entrySet().iterator().next();
				Map.Entry<String, SubscriptionMessageObject> bKeyEntry = b.latestMessage.entrySet().iterator().next();
				
				SubscriptionMessageObject aObj = aKeyEntry.getValue();
				SubscriptionMessageObject bObj = bKeyEntry.getValue();
				
				if (aObj.createdate > bObj.createdate)
				{
					return 1;
				}
				else if (aObj.createdate < bObj.createdate)
				{
					return -1;
				}
				else
				{
					return 0;
				}
			}
			else
			{
				// A topic with no latest message sorts after one that has one.
				boolean aHas = a.latestMessage != null && a.latestMessage.keySet().size() > 0;
				boolean bHas = b.latestMessage != null && b.latestMessage.keySet().size() > 0;
				// When only one topic has a message, that topic comes first. For example, a with a
				// message and b without returns -1. When neither has a message, the result is 0.
				return aHas == bHas ? 0 : (aHas ? -1 : 1);
			}
		}
	}
	
	//	this function will return a ordered list of subscription with a hasmap 
	private ArrayList<SubscriptionTopicObject> getOrderedSubscriptionList(HashMap<String, SubscriptionTopicObject> topicsNameMap)
	{
		ArrayList<SubscriptionTopicObject> subscriptionList = new ArrayList<>();
		
		Set<String> topicKeys = topicsNameMap.keySet();
		
		for (String key : topicKeys)
		{
			SubscriptionTopicObject object = topicsNameMap.get(key);
			
			// This changes the stored topic objects themselves. onSubscriptionTopicClick later
			// reads this type to pick its alert text.
			object.type = mCurrentSubscriptionType;
			
			subscriptionList.add(object);
		}
		
		try
		{
			// Any exception thrown while sorting is discarded, and the list is returned as it
			// stands.
			Collections.sort(subscriptionList, new CustomComparator());
		}
		catch (Exception e)
		{
		
		}
		
		return subscriptionList;
	}
	
	//	==============================================================================
	//		implementation - not support currently
	//	==============================================================================
	
	private void setMixSearchContentFragment()
	{
		// The fragment is created once and then reused by later onCreateView calls.
		if (_mixSearchList_Fragment == null)
		{
			_mixSearchList_Fragment = MixSearchFragment.getInstance(false);
		}
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, _mixSearchList_Fragment);
		
		// commit is asynchronous, so the child is placed into content_frame after createView has
		// returned the layout that contains it.
		transaction.commit();
	}
	
	/**
	 * Like the other empty overrides below, this callback is required by the implemented
	 * interfaces and has no effect on this screen.
	 */
	@Override
	public void onAgentPhoneCallClick(AgentObject agentDetail)
	{
	
	}
	
	@Override
	public void on360PostClick(PostObject post)
	{
	
	}
	
	@Override
	public void onPostClick(PostObject post, PostTypeEnum type)
	{
	
	}
	
	@Override
	public void onPostV3Click(PostV3Object post, PostTypeEnum type)
	{
	
	}
	
	@Override
	public void onPostNewsClick(WordPressPostNewsObject post)
	{
	
	}
	
	@Override
	public void onPostNewsClick(ArticleObject post)
	{
	
	}
	
	@Override
	public void onImageClick(ImageView imageView, String url)
	{
	
	}
	
	/**
	 * No further pages are loaded on reaching the bottom, because every subscribed topic arrives
	 * through monitoring.
	 */
	@Override
	public void onScrollingToBottom()
	{
	
	}
	
	@Override
	public void onAddressClick(String address)
	{
	
	}
	
	@Override
	public void onScrollingToTop()
	{
	
	}
	
	@Override
	public void onBannerClick(BannerObject banner)
	{
	
	}
	
	@Override
	public void onBranchClick(BranchObject agentDetailsBranchObject)
	{
	
	}
	
	@Override
	public void onBranchPhoneClick(BranchObject branch)
	{
	
	}
	
	@Override
	public void onChatroomClick(ChatRoomObject chatroom)
	{
	
	}
	
	@Override
	public void onCommentLiveChatClick(Comment replyComment)
	{
	
	}
	
	@Override
	public void onFirstHandClick(FirstHandObject firstHand)
	{
	
	}
	
	@Override
	public void onListHeaderClick()
	{
	
	}
	
	@Override
	public void onScrollToRefresh()
	{
	
	}
	
	@Override
	public void onSubscribedAgreementClick(AgreementFirebaseRecord agreementFirebaseRecord, View itemView)
	{
	
	}
	
	/**
	 * Message clicks are ignored here. Topics are opened through onSubscriptionTopicClick instead.
	 */
	@Override
	public void onSubscriptionMessageClick(SubscriptionMessageObject subscriptionMessage)
	{
	
	}
	
	@Override
	public void onTransactionClick(TransactionObject t)
	{
	
	}
}
