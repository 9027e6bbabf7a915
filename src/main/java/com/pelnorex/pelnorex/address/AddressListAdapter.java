/*
 * Renders a mixed list of address-menu items as rows in a list view. The items can be address
 * holders, first-hand sections, menu tabs, locations, facets, school nets and MTR lines or
 * stations, and getView picks a row view and a binder from each item's runtime type. A parallel
 * list of flags records which row is highlighted. A row click goes through Selected, which
 * highlights only that position and redraws, and the item is then passed to the matching
 * OnClickListener callback. AddressViewHolder rows are recycled through clearData.
 * SuggectViewHolder rows are rebuilt on every bind, and NoDataViewHolder covers unrecognised
 * items.
 */
package com.pelnorex.pelnorex.address;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.AddressHolder;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.data.v3.mtr.MtrLineObject;
import com.pelnorex.pelnorex.data.v3.mtr.MtrStationObject;
import com.pelnorex.pelnorex.data.v3.postV3.FacetObject;
import com.pelnorex.pelnorex.data.v3.schoolNet.SchoolNetNoObject;
import com.pelnorex.pelnorex.data.v3.schoolNet.SchoolNetObject;
import com.pelnorex.pelnorex.enums.FirstHandSectionEnum;
import com.pelnorex.pelnorex.enums.IconEnum;
import com.pelnorex.pelnorex.enums.Post360AddressMenuTabEnum;
import com.pelnorex.pelnorex.enums.SubscriptionType;

import java.util.ArrayList;
import java.util.Locale;

public class AddressListAdapter extends BaseAdapter
{
	private Context _context;
	/**
	 * Stored by reference, not copied: updateList clears and appends to this same list, so the
	 * list the caller passed in changes with it.
	 */
	private ArrayList<Object> _dataList;
	private boolean _isShowMtrAndSchoolNetIcon = true;
	private boolean _isAllowEstateLocationSubscription = true;
	/**
	 * Holds one flag per entry of _dataList, in the same order. getView reads the flag at each
	 * position, so this list must be rebuilt whenever the data changes length.
	 */
	private ArrayList<Boolean> _selected_list;

	/**
	 * Never read by the adapter itself; it is handed back unchanged in onLocationClick and
	 * onAddressSelected so the listener knows which menu the row came from.
	 */
	private AddressListFragment.AddressListType mIsRootAddressMenulist;
	public OnClickListener mListener;

	// for call back;
	public interface OnClickListener
	{
		void onFirstHandSessionClick(FirstHandSectionEnum firstHandSectionEnum);

		void onLocationClick(LocationObject location, int position, AddressListFragment.AddressListType IsRootAddressMenulist);

		void onSuggectLocationClick(LocationObject location);

		void onSchoolNetSelected(SchoolNetObject schoolNetObject);

		void onMtrSelected(MtrLineObject mtrLineObject);

		void onSchoolNetNoClick(SchoolNetNoObject schoolNetObject);

		void onMtrStationClick(MtrStationObject mtrStationObject);

		void onLocationSubscribeClick(LocationObject locationObject);

		/**
		 * Called with both Post360AddressMenuTabEnum items and LocationObject items, which is why
		 * the parameter is a plain Object.
		 */
		void onLocationSelected(Object mtrLineObject);
		
		void onAddressSelected(AddressHolder data, int position, AddressListFragment.AddressListType IsRootAddressMenulist);
	}

	/**
	 * The listener is passed as Object and cast here, so a wrong type fails at construction time
	 * rather than on the first click.
	 */
	public AddressListAdapter(Context context, Object listener, ArrayList<Object> dataList, AddressListFragment.AddressListType IsRootAddressMenulist)
	{
		_context = context;
		_dataList = dataList;
		_selected_list = new ArrayList<>();
		// With a null list no flags are created, and the adapter has nothing to draw.
		if (_dataList != null)
			updateSelectionList();

		this.mIsRootAddressMenulist = IsRootAddressMenulist;

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try
		{
			// Any object that does not implement the interface makes the cast fail, and it is
			// rethrown with a message naming the context.
			mListener = (OnClickListener) listener;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(_context.toString()
					+ " must implement OnItemSelectedListener");
		}

	}
	
	public void setIsShowMtrAndSchoolNetIcon(Boolean isShow){
		_isShowMtrAndSchoolNetIcon = isShow;
	}

	public void setIsAllowEstateLocationSubscription(Boolean isAllow){
		_isAllowEstateLocationSubscription = isAllow;
	}

	/**
	 * Appends one false flag per data entry; callers clear _selected_list first so the counts
	 * match, for example 5 items give exactly 5 false flags.
	 */
	private void updateSelectionList(){
		for(int i=0;i<_dataList.size();i++){
			_selected_list.add(false);
		}
	}

	/**
	 * Clears all flags first, then optionally empties the data, appends the new entries and
	 * rebuilds one false flag per entry. Any call therefore drops the current highlight, even a
	 * pure append: 3 items with one highlighted plus 2 new ones give 5 unhighlighted rows. This
	 * method does not call notifyDataSetChanged, so the caller triggers the redraw.
	 */
	public void updateList(ArrayList<Object> dataList, boolean isClear)
	{
		_selected_list.clear();
		if (isClear)
		{
			_dataList.clear();
		}

		// A null or empty incoming list adds nothing; combined with isClear it leaves the adapter
		// empty.
		if (dataList != null && dataList.size() > 0)
		{
			_dataList.addAll(dataList);
		}
		if (_dataList != null)
			updateSelectionList();
	}

	@Override
	public int getCount()
	{
		return _dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return _dataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view = convertView;

		final Object data = _dataList.get(position);

		// A null entry skips all binding and returns convertView untouched.
		if (data != null)
		{
			// Only an AddressViewHolder is reused, after clearData wipes its text, colours,
			// listeners and buttons. Suggestion and no-data views fall through to a fresh level-4
			// AddressViewHolder.
			if (convertView != null && convertView instanceof AddressViewHolder)
			{
				view = convertView;
				AddressViewHolder t = (AddressViewHolder) view;
				t.clearData();
			}
			else
			{
				view = createView();
			}

			if (data instanceof AddressHolder)
			{
				final AddressHolder locationObject = (AddressHolder) _dataList.get(position);
				boolean invalid = true;
				{
					// A recycled holder keeps the level it was inflated with, so it passes this
					// check only for items of that level. Any other level gets a freshly inflated
					// row, because the level picks the layout at inflation and cannot change afterwards.
					if ((view != null && ((AddressViewHolder) view).level == locationObject.level))
					{
						invalid = false;
					}
				}
				if (invalid)
				{
					view = createView(locationObject);
				}
				AddressViewHolder t = (AddressViewHolder) view;
				t.setDataToView(locationObject);

				// The highlighted row gets white text on the selected_bg colour and every other
				// row gets black on white. Each branch below repeats this because clearData resets
				// the colours on reuse.
				if(_selected_list.get(position)) {
					t.tv.setTextColor(Color.WHITE);
					view.setBackgroundColor(_context.getResources().getColor(R.color.selected_bg));
				}else{
					t.tv.setTextColor(Color.BLACK);
					view.setBackgroundColor(Color.WHITE);
				}

				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View vv)
					{
                        // The highlight is updated before the listener is told. The position here
                        // is the one captured when this row was bound.
                        AddressListAdapter.this.Selected(position);
						mListener.onAddressSelected(locationObject, position, mIsRootAddressMenulist);
					}
				});
			}
			else if (data instanceof FirstHandSectionEnum)
			{
				final FirstHandSectionEnum firstHandSectionEnum = (FirstHandSectionEnum) _dataList.get(position);

				// No level check is made here, unlike the AddressHolder branch, so the row keeps
				// whichever layout the recycled holder was inflated with, or the level-4 layout
				// for a new one.
				AddressViewHolder t = (AddressViewHolder) view;
				t.setDataToView(firstHandSectionEnum);

				if(_selected_list.get(position)) {
					t.tv.setTextColor(Color.WHITE);
					view.setBackgroundColor(_context.getResources().getColor(R.color.selected_bg));
				} else{
					t.tv.setTextColor(Color.BLACK);
					view.setBackgroundColor(Color.WHITE);
				}

				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View vv)
					{
                        AddressListAdapter.this.Selected(position);
						mListener.onFirstHandSessionClick(firstHandSectionEnum);
					}
				});
			}
			else if (data instanceof Post360AddressMenuTabEnum)
			{
				final Post360AddressMenuTabEnum type = (Post360AddressMenuTabEnum) data;

				AddressViewHolder t = (AddressViewHolder) view;
				t.setDataToView(type);

				if(_selected_list.get(position)){
					t.tv.setTextColor(Color.WHITE);
					view.setBackgroundColor(_context.getResources().getColor(R.color.selected_bg));
				}else{
					t.tv.setTextColor(Color.BLACK);
					view.setBackgroundColor(Color.WHITE);
				}

				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View vv)
					{
                        AddressListAdapter.this.Selected(position);
						mListener.onLocationSelected(type);
					}
				});
			}
			else if (data instanceof LocationObject)
			{
				final LocationObject locationObject = (LocationObject) data;
				if (locationObject.matchedSuggestion != null && !locationObject.matchedSuggestion.isEmpty())
				{
					// A location with a matched suggestion always gets a new SuggectViewHolder,
					// discarding the view chosen above. Such a row gets no highlight colours, and
					// its click does not call Selected.
					view = createSuggectView(locationObject);

					view.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View vv)
						{
							mListener.onSuggectLocationClick(locationObject);
						}
					});
				}
				else
				{
					// For plain locations the row click listener is attached inside setDataToView,
					// which picks the callback by comparing the location with the default holder.
					AddressViewHolder t = (AddressViewHolder) view;
					t.setDataToView(locationObject, position);
					if(_selected_list.get(position)) {
						t.tv.setTextColor(Color.WHITE);
						view.setBackgroundColor(_context.getResources().getColor(R.color.selected_bg));
					}else{
						t.tv.setTextColor(Color.BLACK);
						view.setBackgroundColor(Color.WHITE);
					}
				}
			}
			else if (data instanceof FacetObject)
			{
				FacetObject facetObject = (FacetObject) data;
				// A facet without inner data leaves the row as cleared above: blank text and no
				// click listener.
				if (facetObject.data != null)
				{
					AddressViewHolder t = (AddressViewHolder) view;
					t.setDataToView(facetObject, position);
					if(_selected_list.get(position)) {
						t.tv.setTextColor(Color.WHITE);
						view.setBackgroundColor(_context.getResources().getColor(R.color.selected_bg));
					}else{
						t.tv.setTextColor(Color.BLACK);
						view.setBackgroundColor(Color.WHITE);
					}
				}
			}
			else if (data instanceof SchoolNetObject)
			{
				final SchoolNetObject schoolNetObject = (SchoolNetObject) data;
				AddressViewHolder t = (AddressViewHolder) view;
				t.setDataToView(schoolNetObject);

				if(_selected_list.get(position)){
					t.tv.setTextColor(Color.WHITE);
					view.setBackgroundColor(_context.getResources().getColor(R.color.selected_bg));
				}else{
					t.tv.setTextColor(Color.BLACK);
					view.setBackgroundColor(Color.WHITE);
				}

				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						AddressListAdapter.this.Selected(position);
						mListener.onSchoolNetSelected(schoolNetObject);
					}
				});
			}else if (data instanceof MtrLineObject)
			{
				final MtrLineObject mtrLineObject = (MtrLineObject) data;
				AddressViewHolder t = (AddressViewHolder) view;
				t.setDataToView(mtrLineObject);

				if(_selected_list.get(position)) {
					t.tv.setTextColor(Color.WHITE);
					view.setBackgroundColor(_context.getResources().getColor(R.color.selected_bg));
				}else{
					t.tv.setTextColor(Color.BLACK);
					view.setBackgroundColor(Color.WHITE);
				}

				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						AddressListAdapter.this.Selected(position);
						mListener.onMtrSelected(mtrLineObject);
					}
				});
			}else if (data instanceof SchoolNetNoObject){
				final SchoolNetNoObject schoolNetObject = (SchoolNetNoObject) data;
				// School-net-number and MTR-station rows always build a new SuggectViewHolder and
				// drop any recycled view; setSelectedUI colours its two text views, and the
				// background is set here.
				view = new SuggectViewHolder(_context);
				SuggectViewHolder t = (SuggectViewHolder) view;
				t.setData(schoolNetObject);

				t.setSelectedUI(_selected_list.get(position));

				if(_selected_list.get(position)) {
					view.setBackgroundColor(_context.getResources().getColor(R.color.selected_bg));
				}else{
					view.setBackgroundColor(Color.WHITE);
				}

				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						AddressListAdapter.this.Selected(position);
						mListener.onSchoolNetNoClick(schoolNetObject);
					}
				});
			}else if (data instanceof MtrStationObject){
				final MtrStationObject mtrStationObject = (MtrStationObject) data;
				view = new SuggectViewHolder(_context);
				SuggectViewHolder t = (SuggectViewHolder) view;
				t.setData(mtrStationObject);

				t.setSelectedUI(_selected_list.get(position));

				if(_selected_list.get(position)) {
					view.setBackgroundColor(_context.getResources().getColor(R.color.selected_bg));
				}else{
					view.setBackgroundColor(Color.WHITE);
				}

				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						AddressListAdapter.this.Selected(position);
						mListener.onMtrStationClick(mtrStationObject);
					}
				});
			}
			else
			{
				// Any unrecognised item type shows the no-data image row.
				view = createNoDataView();
			}
		}

		return view;

	}

	private View createNoDataView(){
		NoDataViewHolder noDataViewHolder = new NoDataViewHolder(_context);
		return noDataViewHolder;
	}

	/**
	 * Clears every flag and redraws, then sets the one at position and redraws again. Any
	 * exception is swallowed. For example, a position beyond the flag list makes set throw
	 * IndexOutOfBoundsException after the clearing loop, leaving no row highlighted.
	 */
	private void Selected(int position){
		try {
			for (int i = 0; i < _selected_list.size(); i++) {
				_selected_list.set(i, false);
			}
			notifyDataSetChanged();
			_selected_list.set(position, true);
			notifyDataSetChanged();
		}catch(Exception e){

		}
	}

	private View createView()
	{
		// Level 4 matches none of the explicit cases in init, so a default row uses the
		// address_item_level2 layout.
		AddressViewHolder addressViewHolder = new AddressViewHolder(_context, 4);
		return addressViewHolder;
	}

	private View createView(AddressHolder data)
	{
		AddressViewHolder addressViewHolder = new AddressViewHolder(_context, data.level);
		return addressViewHolder;
	}

	private View createSuggectView(LocationObject data)
	{
		SuggectViewHolder suggectViewHolder = new SuggectViewHolder(_context);
		suggectViewHolder.setData(data);
		return suggectViewHolder;
	}

	private View createFacetView(FacetObject data)
	{
		SuggectViewHolder suggectViewHolder = new SuggectViewHolder(_context);
		suggectViewHolder.setData(data);
		return suggectViewHolder;
	}
	/**
	 * A row view whose layout is fixed by level at construction, with setDataToView overloads for
	 * each item type. Views looked up by id are null when that level's layout lacks the id, which
	 * is why most binders test them first.
	 */
	private class AddressViewHolder extends LinearLayout
	{
		public TextView tv, query_child_btn, select_location_btn;
		public ImageView icon;
		public View label_color;
		/**
		 * Only getView reads this after construction, to decide whether a recycled row can show an
		 * AddressHolder of the same level.
		 */
		public int level;
		private ImageView _btn_subscription;
		public TextView facet_count_tv;

		public AddressViewHolder(Context context, AttributeSet attrs, int defStyle, int level)
		{
			super(context, attrs, defStyle);
			this.level = level;
			init();
		}

		public AddressViewHolder(Context context, AttributeSet attrs, int level)
		{
			super(context, attrs);
			this.level = level;
			init();
		}

		public AddressViewHolder(Context context, int level)
		{
			super(context);
			this.level = level;
			init();
		}

		private void init()
		{

			// Level 0 uses its own layout, levels 1 and 2 share one, and every other value,
			// including 4 and negatives, falls to the level-2 layout.
			switch (this.level)
			{
				case 0:
					LayoutInflater.from(_context).inflate(R.layout.address_item_level0, this);
					break;
				case 1:
				case 2:
					LayoutInflater.from(_context).inflate(R.layout.address_item_level1, this);
					break;
				default:
					LayoutInflater.from(_context).inflate(R.layout.address_item_level2, this);
					break;
			}

			_btn_subscription = (ImageView) findViewById(R.id.post_subscrption_btn);
			facet_count_tv = (TextView) findViewById(R.id.facet_item_tv_count);
			tv = (TextView) findViewById(R.id.address_item_tv_Description);
			icon = (ImageView) findViewById(R.id.address_item_icon);

			if (findViewById(R.id.mtr_line_color_v) != null)
			{
				label_color = findViewById(R.id.mtr_line_color_v);
			}

            query_child_btn = (TextView) findViewById(R.id.query_child_btn);
            select_location_btn = (TextView) findViewById(R.id.select_location_btn);

		}

		private void setDataToView(SchoolNetObject data)
		{
			if (data != null && tv != null)
			{
				String value = data.key;

				// Keys containing the show-all string stay flush, and every other key is indented
				// by two leading spaces.
				if (!value.contains(
						_context.getResources().getString(R.string.address_list_adapter_show_all))) {
					value = "  " + value;
				}

				tv.setText(value);

			}
			// Clears any left margin a location or address binding set on this recycled view.
			setMargins(tv, 0, 0, 0, 0);
            query_child_btn.setVisibility(View.GONE);
            select_location_btn.setVisibility(View.GONE);

			label_color.setVisibility(GONE);
		}

		private void setDataToView(MtrLineObject data)
		{
			if (data != null && tv != null)
			{
				String value = data.key;

				if (!value.contains(
						_context.getResources().getString(R.string.address_list_adapter_show_all))) {
					value = "  " + value;
				}

				tv.setText(value);

			}
			setMargins(tv, 0, 0, 0, 0);
            query_child_btn.setVisibility(View.GONE);
            select_location_btn.setVisibility(View.GONE);
			if (label_color != null)
			{
				if (data != null && data.color != null)
				{
					label_color.setVisibility(View.VISIBLE);
					// data.color must be in a format Color.parseColor accepts, such as #RRGGBB;
					// otherwise the call throws IllegalArgumentException.
					label_color.setBackgroundColor(Color.parseColor(data.color));
				}
				else
				{
					label_color.setVisibility(GONE);
				}
			}
		}

		private void setDataToView(SchoolNetNoObject data)
		{
			if (data != null && tv != null)
			{
				String value = data.getDisplay();

				if (!value.contains(
						_context.getResources().getString(R.string.address_list_adapter_show_all))) {
					value = "  " + value;
				}

				tv.setText(value);

			}
            query_child_btn.setVisibility(View.GONE);
            select_location_btn.setVisibility(View.GONE);
		}

		private void setDataToView(MtrStationObject data)
		{
			if (data != null && tv != null)
			{
				String value = data.getDisplay();

				if (!value.contains(
						_context.getResources().getString(R.string.address_list_adapter_show_all))) {
					value = "  " + value;
				}

				tv.setText(value);

			}

            query_child_btn.setVisibility(View.GONE);
            select_location_btn.setVisibility(View.GONE);
		}


		/**
		 * Changes margins only when the view's layout params support them; otherwise it does
		 * nothing. requestLayout makes the new margins take effect.
		 */
		public void setMargins(View view, int left, int top, int right, int bottom) {
			if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
				p.setMargins(left, top, right, bottom);
				view.requestLayout();
			}
		}

		private void setDataToView(FacetObject data, int position)
		{

			// The inner location bind hides facet_count_tv, so the count has to be set after it;
			// reversing the order would always hide the count.
			setDataToView(data.data, position);

			if (facet_count_tv != null)
			{
				MainApplication mainApplication = (MainApplication) _context.getApplicationContext();

				// The count shows only when the application flag is on and the facet carries a
				// count; otherwise it is hidden.
				if (mainApplication != null && mainApplication._isShowFacetBigEstateCount) {
					if (data.count != null) {
						facet_count_tv.setVisibility(View.VISIBLE);
						facet_count_tv.setText(data.count.toString());
					} else {
						facet_count_tv.setVisibility(View.GONE);
					}
				} else {
					facet_count_tv.setVisibility(View.GONE);
				}
			}
		}

		private void setDataToView(final  LocationObject data, final int position){

			if (_btn_subscription != null)
			{

				// The subscription button appears only when subscriptions are allowed and the
				// location is at estate, phase or building level. In every other case its icon,
				// background and listener are cleared so a recycled row shows nothing.
				if (data != null && _isAllowEstateLocationSubscription)
				{
					if(data.isEstateLevel() || data.isPhaseLevel() || data.isBuildingLevel()) {

						MainApplication mainApplication = (MainApplication) _context.getApplicationContext();
						if (mainApplication != null) {
							_btn_subscription.setImageResource(
									mainApplication.mSubscriptionHelper.getSubscribeIcon(SubscriptionType.LOCATION, data.locationId, false, true));
						}

						_btn_subscription.setVisibility(View.VISIBLE);

						_btn_subscription.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v) {
								// Only a signed-in, non-anonymous Firebase user may subscribe. The
								// icon is then refreshed with the third argument switched from
								// false to true before the listener is told; any other user gets a
								// toast instead.
								if (FirebaseAuth.getInstance().getCurrentUser() != null
										&& !FirebaseAuth.getInstance().getCurrentUser().isAnonymous()) {
									MainApplication mainApplication = (MainApplication) _context.getApplicationContext();
									if (mainApplication != null) {
										_btn_subscription.setImageResource(
												mainApplication.mSubscriptionHelper.getSubscribeIcon(SubscriptionType.LOCATION, data.locationId, true, true));
									}
									if (mListener != null)
										mListener.onLocationSubscribeClick(data);
								} else {
									Toast.makeText(_context, _context.getString(R.string.firebase_authentication_reminded), Toast.LENGTH_LONG).show();
								}
							}
						});
					}else{
						_btn_subscription.setImageResource(0);
						_btn_subscription.setBackgroundResource(0);
						_btn_subscription.setVisibility(View.GONE);

						_btn_subscription.setOnClickListener(null);
					}

				}
				else
				{

					_btn_subscription.setImageResource(0);
					_btn_subscription.setBackgroundResource(0);
					_btn_subscription.setVisibility(View.GONE);

					_btn_subscription.setOnClickListener(null);
				}
			}

			if (facet_count_tv != null)
			{
				facet_count_tv.setVisibility(View.GONE);
			}

			if (data != null && tv != null)
			{
				String value = data.displayText;

				// Outside English, a text equal to the Hong Kong string becomes the
				// show-whole-Hong-Kong string. In English, the short New Territories string
				// becomes the long form.
				if(!Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString()) && value.trim()
                        .equals(_context.getResources().getString(R.string.address_list_adapter_hong_kong))) {
					value = _context.getResources().getString(R.string.address_list_adapter_show_whole_hong_kong);
				}
				if(Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString()) && value.trim()
                        .equals(_context.getResources().getString(R.string.nt_short))) {
					value = _context.getResources().getString(R.string.nt_long);
				}

                tv.setText(value);

				float padding;
				// Show-whole-Hong-Kong rows in English and show-all rows in other languages get
				// the smaller margin and a bold typeface. All others get the medium margin, and
				// clearData restores the plain typeface on reuse.
				if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString()) && value.contains(
                        _context.getResources().getString(R.string.address_list_adapter_show_whole_hong_kong))) {

					padding = _context.getResources().getDimension(R.dimen.margin_S);

					tv.setTypeface(Typeface.DEFAULT_BOLD);
				} else if (!Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString()) && value.contains(
                        _context.getResources().getString(R.string.address_list_adapter_show_all))) {

					padding = _context.getResources().getDimension(R.dimen.margin_S);

					tv.setTypeface(Typeface.DEFAULT_BOLD);
				} else {

					padding = _context.getResources().getDimension(R.dimen.margin_M);
				}

				setMargins(tv, (int) padding, 0, 0, 0);
			}

				// The default holder's row reports a selection through onLocationSelected. Any
				// other location reports through onLocationClick with its position, so the
				// listener can open its children.
				if (LocationObject.getDefaultHolder(_context).locationId.equals(data.locationId))
				{
					setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View vv)
						{
                            AddressListAdapter.this.Selected(position);
							mListener.onLocationSelected(data);
						}
					});

					query_child_btn.setVisibility(View.GONE);
					select_location_btn.setVisibility(View.GONE);
				}
				else if (!LocationObject.getDefaultHolder(_context).locationId.equals(data.locationId)  && query_child_btn != null && select_location_btn != null)
				{

					query_child_btn.setVisibility(View.VISIBLE);
					select_location_btn.setVisibility(View.VISIBLE);

					setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View vv)
						{
                            AddressListAdapter.this.Selected(position);
							mListener.onLocationClick(data, position,mIsRootAddressMenulist);
						}
					});
				}else{
					query_child_btn.setVisibility(View.GONE);
					select_location_btn.setVisibility(View.GONE);
				}

			// Both buttons end hidden whichever branch ran above, so only the row click acts on a
			// location row.
			query_child_btn.setVisibility(View.GONE);
			select_location_btn.setVisibility(View.GONE);
		}

        private void updateBtnStatus(final Object location, final boolean canQuery, final boolean canSelect, final int position){
            if(canQuery && canSelect){
                setOnClickListener(null);

                select_location_btn.setBackground(_context.getResources().getDrawable(R.drawable.blue_rounded_corner));
                select_location_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (location instanceof LocationObject) {
                            mListener.onLocationSelected(location);
                        }
                    }
                });

                query_child_btn.setBackground(_context.getResources().getDrawable(R.drawable.blue_rounded_corner));
                query_child_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (location instanceof LocationObject) {
                            mListener.onLocationClick( (LocationObject) location, position, mIsRootAddressMenulist);
                        }
                    }
                });
            }else if(canQuery && !canSelect){
                final View.OnClickListener locationOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View vv){
                        if (location instanceof LocationObject) {
                            mListener.onLocationClick( (LocationObject) location, position, mIsRootAddressMenulist);
                        }
                    }
                };
                setOnClickListener(locationOnClickListener);

                select_location_btn.setBackground(_context.getResources().getDrawable(R.drawable.inactive_blue_rounded_corner));
                select_location_btn.setOnClickListener(null);

                query_child_btn.setBackground(_context.getResources().getDrawable(R.drawable.blue_rounded_corner));
                query_child_btn.setOnClickListener(locationOnClickListener);
            }else{
                final View.OnClickListener locationOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View vv){
                        if (location instanceof LocationObject) {
                            mListener.onLocationSelected(location);
                        }
                    }
                };
                setOnClickListener(locationOnClickListener);

                select_location_btn.setBackground(_context.getResources().getDrawable(R.drawable.blue_rounded_corner));
                select_location_btn.setOnClickListener(locationOnClickListener);

                query_child_btn.setBackground(_context.getResources().getDrawable(R.drawable.inactive_blue_rounded_corner));
                query_child_btn.setOnClickListener(null);
            }
            int buttonPadding = Math.round(8 * _context.getResources().getDisplayMetrics().density + 0.5f);
            query_child_btn.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            select_location_btn.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        }

		private void setDataToView(final AddressHolder data)
		{
			if (data != null && data.description != null)
			{
				// The Hong Kong string becomes the show-whole-Hong-Kong string in every language.
				// In English, the short Hong Kong, Kowloon and New Territories names are also
				// expanded to their long forms.
				String value = data.description.trim();
                if(value.trim().equals(_context.getResources().getString(R.string.address_list_adapter_hong_kong))) {
                    value = _context.getResources().getString(R.string.address_list_adapter_show_whole_hong_kong);
                }
                if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString()))
                {
                    if(value.trim().equals(_context.getResources().getString(R.string.hk_short)))
                        value = _context.getResources().getString(R.string.hk_long);
                    if(value.trim().equals(_context.getResources().getString(R.string.kln_short)))
                        value = _context.getResources().getString(R.string.kln_long);
                    if(value.trim().equals(_context.getResources().getString(R.string.nt_short)))
                        value = _context.getResources().getString(R.string.nt_long);
                }
                // Show-whole and show-all rows sit flush with no margin, and every other address
                // row gets the small left margin.
                float padding;
                if ((Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString()) && value.contains(
                        _context.getResources().getString(R.string.address_list_adapter_show_whole_hong_kong)))
                        || (!Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString()) && value.contains(
                        _context.getResources().getString(R.string.address_list_adapter_show_all)))) {

                    padding = 0;
                }
                else {

                    padding = _context.getResources().getDimension(R.dimen.margin_S);
                }

                setMargins(tv, (int)padding, 0, 0, 0);

                tv.setText(value);

				if (icon != null)
				{
					Drawable d = null;
					if (data.description != null)
					{
						// The icon is looked up from the trimmed original description, not the
						// substituted text. An id of 0 gives a null drawable, which clears the
						// icon.
						int image_id = IconEnum.getIconByKeyword(data.description.trim(), _context.getResources());
						d = image_id != 0 ? _context.getResources().getDrawable(image_id) : null;
					}
					icon.setImageDrawable(d);
				}
			}

		}

		private void setDataToView(final  FirstHandSectionEnum data)
		{
			if (data != null)
			{
				if(tv != null)
				tv.setText(data.getName());
			}
		}
		private void setDataToView(final Post360AddressMenuTabEnum data)
		{
			if (data != null && tv != null)
			{
				String value =data.displayName;
				// Only the ALL tab is flush; every other tab name is indented by two leading
				// spaces.
				if(data != Post360AddressMenuTabEnum.ALL)
				{
					value = "  " + value;
				}
				tv.setText(value);
			}

		}

		/**
		 * Resets everything a previous row may have set, including the bold typeface, icon,
		 * colours, row and button listeners, before the view is reused.
		 */
		public void clearData()
		{
			if (tv != null)
			{
				String value = "";
				tv.setText(value);
				tv.setTypeface(Typeface.DEFAULT);
				tv.setTextColor(Color.BLACK);
			}
			if (icon != null)
			{
				icon.setImageResource(0);
			}

			if (_btn_subscription != null)
			{
				_btn_subscription.setVisibility(View.GONE);
				_btn_subscription.setOnClickListener(null);
			}
			if (label_color != null)
			{
				label_color.setVisibility(View.GONE);
			}
			setBackgroundColor(Color.WHITE);
			setOnClickListener(null);

			if (query_child_btn != null)
			{
				query_child_btn.setVisibility(View.GONE);
				query_child_btn.setOnClickListener(null);
			}
			if (select_location_btn != null)
			{
				select_location_btn.setVisibility(View.GONE);
				select_location_btn.setOnClickListener(null);
			}
		}
	}

	/**
	 * A placeholder row for item types getView does not recognise; it inflates the no-data layout
	 * and sets its image.
	 */
	private class NoDataViewHolder extends LinearLayout{
		private ImageView list_nodata_vh;
		public NoDataViewHolder(Context context) {
			super(context);
			LayoutInflater.from(_context).inflate(R.layout.mix_search_list_nodata_vh, this);
			list_nodata_vh = (ImageView)findViewById(R.id.list_nodata_vh);
			list_nodata_vh.setImageResource(R.mipmap.nodata);

		}
	}

	/**
	 * A single layout with an icon, a description and a matched-suggestion line, used for
	 * suggested locations, MTR stations and school-net numbers. It is built fresh for each bind
	 * and never cleared for reuse.
	 */
	private class SuggectViewHolder extends LinearLayout
	{
		TextView tv_suggect_description;
		TextView tv_matched_suggection;
		ImageView iv_suggest_icon;

		public SuggectViewHolder(Context context, AttributeSet attrs, int defStyle)
		{
			super(context, attrs, defStyle);
			init();
		}

		public SuggectViewHolder(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			init();
		}

		public SuggectViewHolder(Context context)
		{
			super(context);
			init();
		}

		private void init()
		{
			LayoutInflater.from(_context).inflate(R.layout.suggect_location_list_item, this);
			iv_suggest_icon = (ImageView) findViewById(R.id.suggest_icon_iv);
			tv_suggect_description = (TextView) findViewById(R.id.suggest_description_tv);
			tv_matched_suggection = (TextView) findViewById(R.id.matchedSuggestion_tv);

		}

		private void setData(MtrStationObject data)
		{
			if (data != null && tv_suggect_description != null)
			{
				// _isShowMtrAndSchoolNetIcon decides whether the station icon is shown or hidden.
				if (_isShowMtrAndSchoolNetIcon) {
					iv_suggest_icon.setVisibility(VISIBLE);
					iv_suggest_icon.setImageResource(R.mipmap.ic_suggest_mtr);
				} else {
					iv_suggest_icon.setVisibility(GONE);
				}

				String value = data.getDisplay();

				if (!value.contains(
						_context.getResources().getString(R.string.address_list_adapter_show_all))) {
					value = "  " + value;
				}

				tv_suggect_description.setText(value);
				// hide matcheSuggection_tv
				tv_matched_suggection.setVisibility(GONE);
			}
		}

		/**
		 * Colours both text lines white for the highlighted row and black otherwise; the caller
		 * sets the background.
		 */
		private void setSelectedUI(boolean b){
			if(b){
				tv_suggect_description.setTextColor(Color.WHITE);
				tv_matched_suggection.setTextColor(Color.WHITE);
			}else{
				tv_suggect_description.setTextColor(Color.BLACK);
				tv_matched_suggection.setTextColor(Color.BLACK);
			}
		}

		private void setData(SchoolNetNoObject data)
		{
			if (data != null && tv_suggect_description != null)
			{
				if (_isShowMtrAndSchoolNetIcon) {
					iv_suggest_icon.setVisibility(VISIBLE);
					iv_suggest_icon.setImageResource(R.mipmap.ic_suggest_school);
				} else {
					iv_suggest_icon.setVisibility(GONE);
				}


				String value = data.getDisplay();

				if (!value.contains(
						_context.getResources().getString(R.string.address_list_adapter_show_all))) {
					value = "  " + value;
				}

				tv_suggect_description.setText(value);
				// hide matcheSuggection_tv
				tv_matched_suggection.setVisibility(GONE);
			}
		}

		private void setData(LocationObject data)
		{
			if (data != null)
			{
				String value = "";
				// An area uses address2. The type name is trimmed and lowercased first, so " Area
				// " also matches.
				if (data.locationTypeName != null && data.locationTypeName.trim().toLowerCase().equals("area"))
				{
					value = data.address2;
				}
				else if (data.pathNames != null)
				{
					// With four or more path names only those from index 3 on are joined, each
					// followed by a space: [A, B, C, D, E] gives "D E ". Shorter lists are joined
					// whole: [A, B] gives "A B ".
					if (data.pathNames.size() >= 4)
					{
						for (int i = 3; i <= data.pathNames.size() - 1; i++)
						{
							String pathName = data.pathNames.get(i);
							value += pathName + " ";
						}
					}
					else
					{
						for (String pathName : data.pathNames)
						{
							value += pathName + " ";
						}
					}
				}
				else
				{
					value = data.address2;
				}
				// An empty join, for example from an empty pathNames list, falls back to address2.
				if (value == null || value.length() <= 0)
				{
					value = data.address2;
				}

				tv_suggect_description.setText(value);
				if (data.matchedSuggestion != null && !data.matchedSuggestion.isEmpty()) {
					tv_matched_suggection.setText(data.matchedSuggestion);
				}
			}
		}

		private void setData(FacetObject data)
		{
		}

	}


}
