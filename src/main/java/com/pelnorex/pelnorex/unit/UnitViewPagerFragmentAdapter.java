package com.pelnorex.pelnorex.unit;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelnorex.pelnorex.data.UnitObject;
import com.pelnorex.pelnorex.enums.UnitPlanEnum;

import java.util.ArrayList;

/**
 * Here is Unit Pager Fragment,for adapting the portrait and landscape mode
 */
public class UnitViewPagerFragmentAdapter extends FragmentStatePagerAdapter{

	private Context _context;
	private ArrayList<ArrayList<UnitObject>> _unitData;
	private UnitPlanEnum _type;
	private int _orientationState;
	private ArrayList<String> _flat;
	private ArrayList<String> _floor;
	
	/**
	 * orientationState is compared only with Configuration.ORIENTATION_PORTRAIT. Any other value
	 * uses the landscape layout, with up to two units per page.
	 */
	public UnitViewPagerFragmentAdapter(FragmentManager fm,
										Context context,
										UnitPlanEnum type,
										ArrayList<ArrayList<UnitObject>> unitData,
										ArrayList<String> flat,
										ArrayList<String> floor,
										int orientationState) {
		super(fm);
		this._unitData = unitData;
		this._context = context;
		this._type = type;
		this._floor = floor;
		this._flat = flat;
		this._orientationState = orientationState;
	}

	/**
	 * Every entry of _unitData needs at least one unit, because the first unit's descriptionX is
	 * read for every page.
	 */
	@Override
	public Fragment getItem(int position) {
		
		// if in portrait mode ##
		if (_orientationState == Configuration.ORIENTATION_PORTRAIT)
		{
			// there is "only" one fragment for portrait mode
			return UnitPagerFragment.newInstance(
		    				_context, 
				    		_unitData.get(position), 
				    		_type, position,
				    		_floor,
				    		_unitData.get(position).get(0).descriptionX);
		}
		
		// if in landscape mode ##
		// and there is only one unit
		if (_unitData.size() == 1)
		{
			// getCount returns 1 in this case, so position is 0 and position*2 is the only entry.
			return UnitPagerFragment_Landscape.newInstance(
							_context, 
							_unitData.get(position*2), 
							null, 
							_type, 
							position*2,
				    		_floor,
				    		_unitData.get(position*2).get(0).descriptionX,
				    		"-");
		}
		
		// and the page holds a pair of units
		if (position < (_unitData.size() / 2))
		{
			// Landscape page n shows units 2n and 2n+1. With 5 units, pages 0 and 1 hold pairs and
			// page 2 holds unit 4 alone.
			return UnitPagerFragment_Landscape.newInstance(
						_context, 
						_unitData.get(position*2), 
						_unitData.get(position*2+1),
						_type, 
						position*2,
			    		_floor,
			    		_unitData.get(position*2).get(0).descriptionX,
			    		_unitData.get(position*2+1).get(0).descriptionX);
		}
		
		// and the page holds the last, unpaired unit
		return UnitPagerFragment_Landscape.newInstance(
						_context, 
						_unitData.get(position*2), 
						null, 
						_type,
						position*2,
			    		_floor,
			    		_unitData.get(position*2).get(0).descriptionX, 
			    		"-");
	}

	@Override
	public int getCount() {
		// Portrait has one page per unit. Landscape rounds size/2 up, so 5 units give 3 pages and
		// 4 units give 2.
		if (_orientationState == Configuration.ORIENTATION_PORTRAIT)
		{
			return _unitData.size();
		}
		else if (_unitData.size() == 1)
		{
			return 1;
		}
		else
		{
			if (_unitData.size() % 2 == 1)
			{
				return _unitData.size() / 2 + 1;
			}
			else
			{
				return _unitData.size() / 2;
			}
		}
	}
	
	/**
	 * Returns the page holding the first unit whose descriptionX contains flat. Returns null if
	 * nothing matches or if a lookup throws, for example when flat is null.
	 */
	public Integer getPagePositionWithFlat(String flat) {
		try {
			for (int i = 0; i < _unitData.size(); i++) {
				String descriptionX = _unitData.get(i).get(0).descriptionX;
				if (descriptionX != null && descriptionX.length() > 0 && descriptionX.contains(flat)) {
					return _orientationState == Configuration.ORIENTATION_PORTRAIT ? i : i / 2;
				}
			}
		} catch (Exception e) {}
		return null;
	}
	
}
