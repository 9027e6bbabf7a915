/*
 * Loads news posts from a posts API, pages through the main feed, handles posts for a named
 * category, and relays each result to activities by broadcast. In the main feed, getPostNews
 * resets the page to 1 and getMorePostNews moves it forward. Both send POST_NEWS requests, and
 * GET_POST_NEWS results are merged into _postNewsHolder and sent out as UPDATE_POST_NEWS. The
 * category flow has two steps: getSinglePostNewsCategoryId looks the category up by slug, and the
 * receiver then uses the first match's id to call getSinglePostNews and broadcasts that match's
 * link. GET_SPECIFIC_POST_NEWS then fills _specificPostNewsHolder and broadcasts
 * UPDATE_SPECIFIC_POST_NEWS. Both flows depend on registerReceiver having been called.
 */
package com.pelnorex.pelnorex.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.WordPressPostNewsObject;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class WordPressPostNewsModel
{
	public MyBroadcastReceiver Receiver;
	
	private MainApplication _application;
	private boolean _isAlreadyRegisterReceiver = false;
	private PostNewsHolder _postNewsHolder;
	/**
	 * Separate from the main feed holder. This holder's page only ever goes from 0 to 1, so each
	 * category result replaces the list instead of being added to it.
	 */
	private PostNewsHolder _specificPostNewsHolder;
	
	public WordPressPostNewsModel( MainApplication context )
	{
		_application = context;
		
		Receiver = new MyBroadcastReceiver();
		_postNewsHolder = new PostNewsHolder();
		_specificPostNewsHolder = new PostNewsHolder();
	}

	/**
	 * postNewsList builds up across pages, latestPostNewsList holds only the most recent batch,
	 * and total counts the posts built up so far.
	 */
	public class PostNewsHolder
	{
		public ArrayList<WordPressPostNewsObject> postNewsList;
		public ArrayList<WordPressPostNewsObject> latestPostNewsList;
		public int offset = 0;
		public int total;	
		public int numPage;
		public int page;
		public PostNewsHolder()
		{
			this.postNewsList = new ArrayList<WordPressPostNewsObject>();
			this.latestPostNewsList = new ArrayList<WordPressPostNewsObject>();
		}
	}
		
	public boolean getStatusOfRegisterReceiver()
	{
		return _isAlreadyRegisterReceiver;
	}
	
	public void getSinglePostNewsCategoryId( String singlePostNewsCategoryName )
	{	
		// Spaces become hyphens before encoding, so "Market News" is sent as the slug Market-News;
		// Uri.encode then percent-encodes any other reserved characters.
		singlePostNewsCategoryName = singlePostNewsCategoryName.replace(" ", "-");
		singlePostNewsCategoryName = Uri.encode(singlePostNewsCategoryName);
        
		String finalUrl = String.format("%scategories?slug=%s", "https://articles.estate.example/wp-json/wp/v2/", singlePostNewsCategoryName);

		new com.pelnorex.pelnorex.asynctask.AsyncTask( _application, APIResponseEntityTypeEnum.SPECIFIC_POST_NEWS_CATEGORY, finalUrl ).execute();
	}
	
	
	public void getSinglePostNews( String categoryId )
	{	

		// This always asks for page 1 of the category.
		String finalUrl = getFinalUrl(categoryId, true);
													
		new com.pelnorex.pelnorex.asynctask.AsyncTask( _application, APIResponseEntityTypeEnum.SPECIFIC_POST_NEWS, finalUrl ).execute();
	}
	
	/**
	 * With isFirstPage the URL asks for page 1; otherwise it reads the page from the main feed
	 * holder.
	 */
	private String getFinalUrl(String categoryId, boolean isFirstPage){
		
		String categoryParams = String.format("categories=%s", categoryId); 
		String finalUrl = "";
		// Reads the main feed's page even for category requests; there isFirstPage overrides it
		// with 1.
		String pageNum = String.format("page=%s", _postNewsHolder.page);
		if (isFirstPage){
			pageNum = "page=1";
			String.format("page=%s", "2");
		}

		
		// For categoryId "5" on main-feed page 3 this gives posts?categories=5&_embed&page=3.
		String query = String.format( "posts?%s&_embed&%s", categoryParams, pageNum);
		finalUrl = String.format( "%s%s", "https://articles.estate.example/wp-json/wp/v2/", query );
		
		
		return finalUrl;
	}
	
	
	public void getPostNews()
	{
		String finalUrl = "";
		String categoryId = "693";
		
		if (_postNewsHolder != null){
			// Resetting to 1 before the request makes updatePostNewsList treat the response as a
			// first page, so the list is cleared.
			_postNewsHolder.page = 1;
		}
		finalUrl = getFinalUrl(categoryId, true);
		

		new com.pelnorex.pelnorex.asynctask.AsyncTask( _application, APIResponseEntityTypeEnum.POST_NEWS, finalUrl ).execute();
	}
	
	public void getMorePostNews()
	{
		String finalUrl = "";
		String categoryId = "693";
		if (_postNewsHolder != null){
			// Incremented before the URL is built, so the first call after getPostNews asks for
			// page 2, and updatePostNewsList appends because page is above 1.
			_postNewsHolder.page ++;
		}
		finalUrl = getFinalUrl(categoryId, false);
		
		new com.pelnorex.pelnorex.asynctask.AsyncTask( _application, APIResponseEntityTypeEnum.POST_NEWS, finalUrl ).execute();
	
	}
	
	private void updatePostNewsList( WordPressPostNewsObject[] posts )
	{
		// Cleared on every response so that the broadcast carries only this batch.
		_postNewsHolder.latestPostNewsList.clear();	
		
		// Example: page 1 with 10 posts sets total to 10; page 2 with 8 posts sets total to 18,
		// and postNewsList then holds 18 posts.
		if (_postNewsHolder.page <= 1)
		{
			_postNewsHolder.page = 1;
			_postNewsHolder.postNewsList.clear();	
			_postNewsHolder.total = posts.length;
			
		}
		else{
			_postNewsHolder.total = _postNewsHolder.total + posts.length;
			
		}
		
		_postNewsHolder.latestPostNewsList.addAll( Arrays.asList(posts));		
		_postNewsHolder.postNewsList.addAll( Arrays.asList( posts) );
		
		WordPressPostNewsObject tmp;
		Iterator<WordPressPostNewsObject> it = _postNewsHolder.postNewsList.iterator();
		// setupData runs on every post in the whole list, so posts from earlier pages are set up
		// again on each load.
		while( it.hasNext() )
		{
			tmp = it.next();
			tmp.setupData();
		}
	}
	
	private void updateSpecificPostNewsList( WordPressPostNewsObject[] posts )
	{
		_specificPostNewsHolder.latestPostNewsList.clear();	
		
		if (_specificPostNewsHolder.page <= 1)
		{
			_specificPostNewsHolder.page = 1;
			_specificPostNewsHolder.postNewsList.clear();	
			_specificPostNewsHolder.total = posts.length;
			
		}
		else{
			_specificPostNewsHolder.total = _specificPostNewsHolder.total + posts.length;
			
		}
		
		_specificPostNewsHolder.latestPostNewsList.addAll( Arrays.asList(posts));		
		_specificPostNewsHolder.postNewsList.addAll( Arrays.asList( posts) );
		
		WordPressPostNewsObject tmp;
		Iterator<WordPressPostNewsObject> it = _specificPostNewsHolder.postNewsList.iterator();
		while( it.hasNext() )
		{
			tmp = it.next();
			tmp.setupData();
		}
	}
	
	private void updateSpecificPostCategoryLinkToActivity( String urlLink )
	{
		Intent intent = new Intent();
		intent.setAction( RcBroadcastReceiver.BroadCastType.UPDATE_SPECIFIC_POST_NEWS_CATERORY.getAction() );
		// The URL extra is added only for a non-empty link, so both null and "" produce an intent
		// without it.
		intent.putExtra( IntentExtraEnum.CAN_REQUSET_MORE.toString(), false);
		if ( urlLink != null && urlLink.length() > 0 )
		{
			intent.putExtra( IntentExtraEnum.POST_NEWS_URL.toString(), urlLink );
		}
		_application.broadcastToActivity( intent );
	}
	
	private void updateSpecificPostNewsListToActivity()
	{		
		Intent intent = new Intent();		
		intent.setAction( RcBroadcastReceiver.BroadCastType.UPDATE_SPECIFIC_POST_NEWS.getAction() );
		intent.putExtra( IntentExtraEnum.CAN_REQUSET_MORE.toString(), false);
		if ( _specificPostNewsHolder.latestPostNewsList.size() > 0 )
		{
			intent.putExtra( IntentExtraEnum.RESULT_COUNT.toString(), _specificPostNewsHolder.total);
			intent.putExtra( IntentExtraEnum.POST_NEWS.toString(), _specificPostNewsHolder.latestPostNewsList);
			// This overwrites the earlier false: a batch of 10 or more gives true and a batch of 7
			// gives false.
			intent.putExtra( IntentExtraEnum.CAN_REQUSET_MORE.toString(), _specificPostNewsHolder.latestPostNewsList.size()>=10?true:false);
		}
		else
		{
			// With no posts, POST_NEWS holds a one-element list of false and RESULT_COUNT is 0, so
			// listeners always find the extra.
			ArrayList<Boolean> data = new ArrayList<Boolean>();
			data.add(false);
			intent.putExtra( IntentExtraEnum.RESULT_COUNT.toString(), 0);
			intent.putExtra( IntentExtraEnum.POST_NEWS.toString(), data );
			intent.putExtra( IntentExtraEnum.CAN_REQUSET_MORE.toString(), false);
		}
		_application.broadcastToActivity( intent );
	}
	
	private void updatePostNewsListToActivity()
	{		
		Intent intent = new Intent();		
		intent.setAction( RcBroadcastReceiver.BroadCastType.UPDATE_POST_NEWS.getAction() );
		intent.putExtra( IntentExtraEnum.CAN_REQUSET_MORE.toString(), false);
		if ( _postNewsHolder.latestPostNewsList.size() > 0 )
		{
			intent.putExtra( IntentExtraEnum.RESULT_COUNT.toString(), _postNewsHolder.total);
			intent.putExtra( IntentExtraEnum.POST_NEWS.toString(), _postNewsHolder.latestPostNewsList);
			// Same rule as the category case: the value is true only when the latest batch has at
			// least 10 posts.
			intent.putExtra( IntentExtraEnum.CAN_REQUSET_MORE.toString(), (_postNewsHolder.latestPostNewsList.size()>=10)?true:false);
		}
		else
		{
			ArrayList<Boolean> data = new ArrayList<Boolean>();
			data.add(false);
			intent.putExtra( IntentExtraEnum.RESULT_COUNT.toString(), 0);
			intent.putExtra( IntentExtraEnum.POST_NEWS.toString(), data );
			intent.putExtra( IntentExtraEnum.CAN_REQUSET_MORE.toString(), false);
			
		}
		

		_application.broadcastToActivity( intent );
	}
	
	public void registerReceiver()
	{
		try
		{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction( RcBroadcastReceiver.BroadCastType.GET_POST_NEWS.getAction() );
			intentFilter.addAction( RcBroadcastReceiver.BroadCastType.GET_SPECIFIC_POST_NEWS.getAction() );
			intentFilter.addAction( RcBroadcastReceiver.BroadCastType.GET_SPECIFIC_POST_NEWS_CATERORY.getAction() );
			RcBroadcastReceiver.registerNotExported(_application, Receiver, intentFilter);
			_isAlreadyRegisterReceiver = true;
		}
		catch( Exception err ){}
	}
	
	public class MyBroadcastReceiver extends RcBroadcastReceiver
	{
		private MyBroadcastReceiver()
		{
		}

		@Override
		public void onReceive( Context context, Intent intent )
		{
			super.onReceive( context, intent );
			
			BroadCastType type = super.getBroadCastType();

			if ( type == null )
				return;

			switch( type )
			{
				case GET_POST_NEWS:
					Object obj = intent.getSerializableExtra( IntentExtraEnum.POST_NEWS.toString() );
					// Any payload that is not a WordPressPostNewsObject[] leaves postNewsList and
					// page as they are but clears the latest batch, so the broadcast takes its
					// empty branch.
					if( obj != null && obj instanceof WordPressPostNewsObject[] )
					{
						WordPressPostNewsObject[] posts = (WordPressPostNewsObject[]) obj;
						updatePostNewsList(posts);
					}
					else
					{
						_postNewsHolder.latestPostNewsList.clear();
					}
					updatePostNewsListToActivity();
					Log.d("runtime", "GET_POST_NEWS success");
					break;
				case GET_SPECIFIC_POST_NEWS_CATERORY:
					// The category lookup arrives under the POST_NEWS key as a
					// WordPressPostNewsObject array, and the id of each element is a category id.
					Object obj1 = intent.getSerializableExtra( IntentExtraEnum.POST_NEWS.toString() );
					if (obj1 != null && obj1 instanceof WordPressPostNewsObject[]){
						WordPressPostNewsObject[] posts = (WordPressPostNewsObject[]) obj1;
						if (posts.length > 0)
						{
							// Only the first match is used; the posts request starts before the
							// link is broadcast.
							getSinglePostNews( posts[0].id );
							String link = posts[0].link;
							updateSpecificPostCategoryLinkToActivity(link);
						}
						else
						{
							// An empty link sends the category update without a URL extra.
							updateSpecificPostCategoryLinkToActivity("");
						}
					}	
					else{
						updateSpecificPostCategoryLinkToActivity("");
					}
					break;
				case GET_SPECIFIC_POST_NEWS:
					Object obj2 = intent.getSerializableExtra( IntentExtraEnum.POST_NEWS.toString() );
					if( obj2 != null && obj2 instanceof WordPressPostNewsObject[] )
					{
						WordPressPostNewsObject[] posts = (WordPressPostNewsObject[]) obj2;
						updateSpecificPostNewsList( posts );
					}
					else
					{
						// A missing or wrongly typed payload keeps the earlier list but empties
						// the latest batch, so the activity receives a result count of 0.
						_specificPostNewsHolder.latestPostNewsList.clear();
					}
					updateSpecificPostNewsListToActivity();
					break;			
			}	
		}
	}
}
