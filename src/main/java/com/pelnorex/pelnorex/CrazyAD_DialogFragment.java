/*
 * Shows an advertisement banner in a full-screen dialog with a transparent background and a close
 * button. A caller builds it through newInstance, which stores the ad object and click listener
 * directly in instance fields. The argument bundle stays empty. Android then calls onCreateDialog,
 * which removes the title bar, and onCreateView, which inflates the layout. Next comes
 * onActivityCreated, which finds the views, loads the banner and wires the clicks, or dismisses
 * the dialog at once when no ad object was set. Finally onStart stretches the window across the
 * screen.
 */
package com.pelnorex.pelnorex;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.pelnorex.pelnorex.data.AdvertisementObject;
import com.pelnorex.pelnorex.ui.RcImageView;

public class CrazyAD_DialogFragment extends DialogFragment
{
	private RcImageView _iv_crazyAD;
	private ImageView _btn_Close;

	private Context _context;
	private AdvertisementObject _currentObject;
	private int _loaderImg;
	private int _failImg;
    private String _adBannerUrl;

    private OnAdScreenClick _listener;

	/**
	 * Delegates to the full factory with a null banner URL.
	 */
	public static CrazyAD_DialogFragment newInstance(Context context, AdvertisementObject object, int loaderImg, int failImg, OnAdScreenClick listener)
	{
        return CrazyAD_DialogFragment.newInstance(context, object, loaderImg, failImg, null, listener);
	}

    /**
     * The values live only in fields, because the bundle passed to setArguments is empty; if the
     * framework recreates this fragment, they start out null and onActivityCreated dismisses it.
     */
    public static CrazyAD_DialogFragment newInstance(Context context, AdvertisementObject object, int loaderImg, int failImg, String adBannerUrl, OnAdScreenClick listener)
    {
        CrazyAD_DialogFragment crazyAD = new CrazyAD_DialogFragment();
        Bundle bundle = new Bundle();
        crazyAD.setComplexVariable(object, loaderImg, failImg, adBannerUrl, listener);
        crazyAD.setContext(context);
        crazyAD.setArguments(bundle);
        return crazyAD;
    }

	public void setComplexVariable(AdvertisementObject object, int loaderImg, int failImg, String adBannerUrl, OnAdScreenClick listener)
	{
		this._currentObject = object;
		this._loaderImg = loaderImg;
		this._failImg = failImg;
        this._listener = listener;
        this._adBannerUrl = adBannerUrl;
	}
	public void setContext(Context context)
	{
		this._context = context;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Without an ad object there is nothing to show, so the dialog closes itself instead of
		// displaying an empty layout.
		if (_currentObject != null)
		{
			initializeUI();
			addListeners();
		}
		else
		{
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Runs before any content view is attached, which requestFeature requires.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflating with a null parent drops the root's layout params, so the window size set in
		// onStart decides the dialog's size.
		return inflater.inflate(R.layout.crazy_ad, null);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// safety check
		Dialog dialog = getDialog();
		if (dialog != null)
		{
			// The match-parent layout and transparent drawable let the inflated layout cover the
			// whole screen with no default dialog frame.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	private void initializeUI()
	{
		// getView is non-null here because onActivityCreated runs after onCreateView has returned
		// the inflated layout.
		_btn_Close = (ImageView) getView().findViewById(R.id.iv_crazy_ad_close);
		_iv_crazyAD = (RcImageView) getView().findViewById(R.id.iv_crazy_ad);
	}

	private void addListeners()
	{
        _btn_Close.setOnClickListener(onCancelButtonClick);

        // The image is requested only for a non-empty BannerURL; otherwise the view keeps whatever
        // the layout gives it.
        if ((_currentObject.BannerURL != null) && (_currentObject.BannerURL.length() > 0))
        {
            _iv_crazyAD.loadImageFromUrl(1280, _currentObject.BannerURL, R.mipmap.placeholder);
        }

        _iv_crazyAD.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The tap goes straight to the caller's listener; the dialog is not dismissed
                // here.
                _listener.onAdScreenClick();
            }

        });
	}

	View.OnClickListener onCancelButtonClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			dismiss();
		}
	};

    /**
     * Callback through which the host learns the banner image was tapped.
     */
    public static interface OnAdScreenClick
    {
        public void onAdScreenClick();
    }


}
