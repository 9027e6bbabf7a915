/*
 * Shows index data from one CCIJsonContainer. It holds a flipper with one small page per CCI
 * entry, a headline figure with weekly and monthly change and a date, a chart image, and one
 * clickable row per non-root CCL entry. The constructor only looks up views; setCCIRootDataToView
 * does all the filling and must run before the item is shown. Clicks on the chart or headline area
 * report the whole CCL array to the listener, while each region row reports only its own entry.
 */
package com.pelnorex.pelnorex.ui.list.items;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.cci.CCIObject;
import com.pelnorex.pelnorex.data.cci.CCLObject;
import com.pelnorex.pelnorex.data.cci.jsonContainer.CCIJsonContainer;
import com.pelnorex.pelnorex.enums.DateFormatEnum;
import com.pelnorex.pelnorex.ui.RcImageView;
import com.pelnorex.pelnorex.ui.list.ListAdapter;

public class CCIViewHolder extends LinearLayout{
	public ViewFlipper cciLayout;
	public LinearLayout cclLayout;
	public ToggleButton btn;

	public TextView tv_lastUpdateDate;
	public TextView tv_CCI;
	public TextView tv_Label;

	public CCI_Text tv_Diff1;
	public CCI_Text tv_Diff2;

	public LinearLayout regionCCLLayout;

	public FrameLayout expandableLayout;

	public RcImageView iv_CCI;

	public CCIViewHolder(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.cci_info_list_item, this);
		this.cciLayout = (ViewFlipper) this.findViewById(R.id.cci_info_layout_CCI);
		this.cclLayout = (LinearLayout) this.findViewById(R.id.cci_info_layout1);
		this.btn = (ToggleButton) this.findViewById(R.id.cci_info_btn_Expand);
		this.tv_lastUpdateDate = (TextView) this.findViewById(R.id.cci_info_tv_LastUpdate);
		this.tv_CCI = (TextView) this.findViewById(R.id.cci_info_tv_CCI);
		this.tv_Diff1 = (CCI_Text) this.findViewById(R.id.cci_info_tv_Diff1);
		this.tv_Diff2 = (CCI_Text) this.findViewById(R.id.cci_info_tv_Diff2);
		this.expandableLayout = (FrameLayout) this.findViewById(R.id.cci_info_layout2);
		this.regionCCLLayout = (LinearLayout) this.findViewById(R.id.cci_info_layout_RegionCCI);
		this.iv_CCI = (RcImageView) this.findViewById(R.id.cci_info_iv_CCI);
	}

	/* CCI Part Start*/
	private void setCCIDataToCCIFadingLayout(CCIObject[] cci) {
		this.cciLayout.removeAllViews();

		for (CCIObject obj : cci) {
			CCI_Layout layout = new CCI_Layout(getContext());
			layout.setData(obj.Value,
					obj.PublishDate,
					obj.getFullDescription(getContext()),
					obj.ChangePercentageM);
			this.cciLayout.addView(layout);
		}
	}
	/* CCI Part end*/


	public void setCCIRootDataToView(final CCIJsonContainer data, final ListAdapter.OnClickListener listener){
		this.btn.setBackgroundResource(R.mipmap.ic_next);
		this.expandableLayout.setVisibility(View.VISIBLE);

		// One handler is shared by the chart image and the headline layout. A null listener turns
		// both clicks into no-ops.
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onCCLChartSelected(data.ccl);
				}
			}
		};

		this.iv_CCI.setOnClickListener(clickListener);
		this.cclLayout.setOnClickListener(clickListener);

		CCIObject[] cci = data.cci;
		CCLObject[] ccl = data.ccl;

		/* CCI Part Start*/
		setCCIDataToCCIFadingLayout(cci);
		/* CCI Part end*/

		/* CCL Part start*/
		//Clear list
		this.regionCCLLayout.removeViews(1, regionCCLLayout.getChildCount() - 1);

		// A failure while starting the chart image load is only logged at debug level, so the rest
		// of the item is still filled.
		try {

			this.iv_CCI.loadImageFromUrl(1280, "http://hk.centadata.com/ccli_chart/ccli.png", R.mipmap.placeholder);

		} catch (Exception e) {
			Log.d("runtime","setPostNewsToView set thumbnailPath fail");
		}


		// Entries whose Id contains ROOT fill the headline views from the first array element.
		// Weekly change goes to Diff1 and monthly change to Diff2, both colored by threshold.
		// Every other entry becomes a region row appended after the child kept by the earlier
		// clear.
		for (CCLObject obj : ccl) {
			if (obj.Id.contains("ROOT")) {
				this.tv_CCI.setText("" + ccl[0].Value);
				this.tv_Diff1.setIndexValue(ccl[0].ChangePercentageW,true);
				this.tv_Diff2.setIndexValue(ccl[0].ChangePercentageM,true);
				// The publish date is written with the pattern held by DateFormatEnum.DATE.
				this.tv_lastUpdateDate.setText(DateFormatEnum.DATE.getFormat().format(ccl[0].PublishDate));
			} else {
				// add a region row to regionCCLLayout
				regionCCLLayout.addView(createCCLRegionRow(obj, listener));
			}
		}
		/* CCL Part end*/

	}

	/**
	 * The click handler captures this single entry, so each row reports its own record. The click
	 * does nothing when the listener is null.
	 */
	private CCL_Region_Layout createCCLRegionRow(final CCLObject ccl, final ListAdapter.OnClickListener listener) {
		CCL_Region_Layout regionLayout = new CCL_Region_Layout(getContext());
		regionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onCCLRegionSelected(ccl);
				}
			}
		});
		regionLayout.setValues(ccl);
		return regionLayout;
	}

}
