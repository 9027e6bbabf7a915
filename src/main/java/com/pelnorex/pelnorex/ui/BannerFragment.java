/*
 * A view-pager page that shows one banner image and forwards taps on it to a list-item click
 * listener. newInstance stores the context, listener and banner in plain fields. onCreateView
 * builds a BannerPageViewHolder layout from them, starts the image load and wires the click.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.BannerObject;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;
import com.squareup.picasso.Callback;

public class BannerFragment extends Fragment {
    private Context _context;
    private int _position;
    private BannerObject _bannerObject;
    private MixSearchRecycleViewAdapter.OnListItemClick _listener;

    /**
     * The argument bundle stays empty. The banner and listener live only in fields set here, so a
     * fragment recreated by the system without this call has neither.
     */
    public static BannerFragment newInstance(Context context, MixSearchRecycleViewAdapter.OnListItemClick listener, BannerObject bannerObject) {
        BannerFragment f = new BannerFragment();
        Bundle args = new Bundle();


        f.setValue(context, listener, bannerObject);
        f.setArguments(args);

        return f;
    }

    private void setValue(Context context, MixSearchRecycleViewAdapter.OnListItemClick listener, BannerObject bannerObject){
        _context = context;
        _bannerObject = bannerObject;
        _listener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The stored context is replaced by the host activity, so the inflation and colour lookups
        // below use the attached activity.
        _context = getActivity();
        BannerPageViewHolder bannerPageViewHolder = new BannerPageViewHolder(_context);
        bannerPageViewHolder.setData(_bannerObject);
        bannerPageViewHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, a tap does nothing.
                if (_listener != null) {
                    _listener.onBannerClick(_bannerObject);
                }
            }
        });
        return bannerPageViewHolder;
    }

    private class BannerPageViewHolder extends LinearLayout {
        public RcImageView ivBannerImage;

        public BannerPageViewHolder(Context context) {
            super(context);
            // Inflating with this as the root attaches the banner layout as a child of the holder.
            LayoutInflater.from(_context).inflate(R.layout.banner_item_view, this);
            ivBannerImage = (RcImageView) findViewById(R.id.iv_banner_image);
        }

        public void setData(BannerObject data) {
            // Without data or an image URL, no load starts and the image view is left as inflated.
            if (data == null || data.getImageUrl() == null) return;
            // Success and failure both clear the background to transparent, so the coloured
            // background only shows while the load is pending.
            ivBannerImage.loadImageFromUrl(1280, data.getImageUrl(), R.mipmap.placeholder, new Callback() {
                 @Override
                 public void onSuccess() {
                     ivBannerImage.setBackgroundColor(_context.getResources().getColor(R.color.transparent));

                 }

                 @Override
                 public void onError(Exception e) {
                     ivBannerImage.setBackgroundColor(_context.getResources().getColor(R.color.transparent));
                 }
             }, true);
        }
    }
}
