/*
 * Shows a post as a card in horizontal lists: title, formatted price, saleable area and thumbnail,
 * plus, for V3 posts, a player icon when the post carries VR360 or TFI video tags. It binds either
 * a PostObject or a PostV3Object. Formatting failures inside both setters are caught silently, so
 * a bad field leaves the price or area text as it was. The inner RecyclerView holder repoints this
 * card's public view fields at another item view and binds V3 posts through them, so the card and
 * the holder share those fields.
 */
package com.pelnorex.pelnorex.ui.list.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.v3.postV3.AttachmentObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.ui.RcImageView;

import java.util.ArrayList;

public class HorizontalPostItemViewHolder extends LinearLayout {

	public TextView tvDisplayName;
	public TextView tyPrice;
    public TextView post_item_tv_Price_non_land_premium_display;
    public TextView tvArea;
	public RcImageView postImage;
	public ImageView player_btn_iv;

	public HorizontalPostItemViewHolder(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.hot_post_horizontal_list_item, this);

		this.tvDisplayName = (TextView) this.findViewById(R.id.tv_post_display_name);
		this.tyPrice = (TextView) this.findViewById(R.id.tv_post_price);
        this.tvArea = (TextView) this.findViewById(R.id.tv_post_area);
        this.post_item_tv_Price_non_land_premium_display = (TextView) this.findViewById(R.id.post_item_tv_Price_non_land_premium_display);
		this.postImage = (RcImageView) this.findViewById(R.id.iv_post_image);
		this.player_btn_iv = (ImageView) this.findViewById(R.id.player_btn_iv);
	}
	public void setData(PostObject item) {

		this.tvDisplayName.setText(item.displayText);

		String priceInString = "";
		String areaInString = "";

		try{
			// The first two parts of formatPrice's result are joined after a dollar sign. If
			// formatting throws, both the price and the area below are left unset.
			String formattedText[] = NumericFormatEnum.UseGroupingSeparators.formatPrice(item.salePrice, getContext());
			priceInString = "$" + formattedText[0] + formattedText[1];
			this.tyPrice.setText(priceInString);

			if(item.saleableArea != 0.0 && item.salePrice != 0.0 ){
				NumericFormatEnum.UseGroupingSeparators.formatNumber(item.salePrice / item.saleableArea);
			}

            // The area is formatted with grouping separators and followed by the localized feet
            // string from resources.
            areaInString += NumericFormatEnum.UseGroupingSeparators.formatNumber(item.saleableArea);
            areaInString += getContext().getResources().getString(R.string.feet);
            this.tvArea.setText(areaInString);
        }catch(Exception e){
		}

		if(item.thumbPath != null){
			// Requests the thumbnail with a width query of 300 appended, loaded at size 1280 with
			// the placeholder shown meanwhile. A null thumbPath leaves whatever image the view
			// already had.
			this.postImage.loadImageFromUrl(1280, item.thumbPath + "?width=" + "300", R.mipmap.placeholder);
		}
	}

	public void setData(PostV3Object item){
		this.tvDisplayName.setText(item.displayText);

		String priceInString = "";
		String areaInString = "";

		try{
			// For sales posts, a positive market price is shown; otherwise the price view is
			// hidden. A positive land premium price then overwrites the text, makes the price
			// visible again and shows the extra label. For example, a market price of 5,000,000
			// and a land premium of 4,000,000 ends with the land premium figure on screen.
			if (item.getPostType() == PostTypeEnum.SALES) {
                Double marketPrice = item.marketPrice;
                Double landPremiumPrice = item.landPremiumPrice;
                if (marketPrice != null && marketPrice > 0) {
                    String formattedText[] = NumericFormatEnum.UseGroupingSeparators.formatPrice(marketPrice, getContext());
                    priceInString = "$" + formattedText[0] + formattedText[1];
                    tyPrice.setText(priceInString);
                }
                else {
                    tyPrice.setVisibility(GONE);
                }
                if (landPremiumPrice != null && landPremiumPrice > 0) {
                    String formattedText[] = NumericFormatEnum.UseGroupingSeparators.formatPrice(landPremiumPrice, getContext());
                    priceInString = "$" + formattedText[0] + formattedText[1];
                    tyPrice.setText(priceInString);

                    post_item_tv_Price_non_land_premium_display.setVisibility(VISIBLE);
                    tyPrice.setVisibility(VISIBLE);
                }
            }
            else {
                String formattedText[] = NumericFormatEnum.UseGroupingSeparators.formatPrice(item.marketPrice, getContext());
                priceInString = "$" + formattedText[0] + formattedText[1];
                this.tyPrice.setText(priceInString);
            }

            // A null saleableArea throws here, and the catch leaves the area text unchanged.
            areaInString += NumericFormatEnum.UseGroupingSeparators.formatNumber(item.saleableArea.doubleValue());
            areaInString += getContext().getResources().getString(R.string.feet);
            this.tvArea.setText(areaInString);

        }catch(Exception e){
		}

        // A VR360 tag or a TFI video tag among the post's tags shows the player icon. Null or
        // empty lists for both hide it.
        ArrayList<String> vr360List = item.getTagsByKeywordContains(AttachmentObject.AttachmentTagType.VR360.getTag(), PostV3Object.TagType.POST);
        ArrayList<String> tfiVideoList = item.getTagsByKeywordContains(AttachmentObject.AttachmentTagType.TFI_VIDEO.getTag(), PostV3Object.TagType.POST);

        if((vr360List != null && vr360List.size() > 0)
                || (tfiVideoList != null && tfiVideoList.size() > 0)){
            this.player_btn_iv.setVisibility(VISIBLE);
        }else{
            this.player_btn_iv.setVisibility(GONE);
        }

        // A null or empty thumbnail sets the placeholder directly instead of loading, so a reused
        // card does not keep the previous image.
        if(item.thumbnail != null && item.thumbnail.length() > 0) {

            String src = item.getResizedThumbnailUrl(false);
			this.postImage.loadImageFromUrl(1280, src, R.mipmap.placeholder);
        }
		else{
			this.postImage.setImageResource(R.mipmap.placeholder);
		}
	}
	/**
	 * Resets the texts and the image before reuse, and hides the extra price label that the sales
	 * branch may have shown.
	 */
	public void clearData(){
        this.post_item_tv_Price_non_land_premium_display.setVisibility(GONE);
		this.tvDisplayName.setText("");
		this.tyPrice.setText("");
        this.tvArea.setText("");
		this.postImage.setImageResource(0);
	}
	/**
	 * Each call makes a new inner holder tied to this card, and its constructor repoints this
	 * card's view fields at v.
	 */
	public RecyclerView.ViewHolder getRecyclerViewHolder(View v){
		return new HotPostListItemRecyclerViewHolder(v);
	}

	/**
	 * Non-static, so it reads and writes the enclosing card's fields and uses the card's context
	 * for formatting and resources.
	 */
	public class HotPostListItemRecyclerViewHolder extends RecyclerView.ViewHolder {

		public HotPostListItemRecyclerViewHolder(View itemView) {
			super(itemView);

			// These assignments overwrite the enclosing card's fields. After construction, both
			// the card's setters and this holder's setData write into itemView's views.
			tvDisplayName = (TextView) itemView.findViewById(R.id.tv_post_display_name);
			tyPrice = (TextView) itemView.findViewById(R.id.tv_post_price);
            tvArea = (TextView) itemView.findViewById(R.id.tv_post_area);
			postImage = (RcImageView) itemView.findViewById(R.id.iv_post_image);
			player_btn_iv = (ImageView) itemView.findViewById(R.id.player_btn_iv);
			post_item_tv_Price_non_land_premium_display = (TextView) itemView.findViewById(R.id.post_item_tv_Price_non_land_premium_display);
		}

		/**
		 * Follows the card's V3 setData step by step: the same price rules, silent catch, player
		 * icon check and placeholder fallback, applied to the views found in itemView.
		 */
		public void setData(PostV3Object item){
			tvDisplayName.setText(item.displayText);
            String priceInString = "";
			String areaInString = "";

			try{
                if (item.getPostType() == PostTypeEnum.SALES) {
                    Double marketPrice = item.marketPrice;
                    Double landPremiumPrice = item.landPremiumPrice;
                    if (marketPrice != null && marketPrice > 0) {
                        String formattedText[] = NumericFormatEnum.UseGroupingSeparators.formatPrice(marketPrice, getContext());
                        priceInString = "$" + formattedText[0] + formattedText[1];
                        tyPrice.setText(priceInString);
                    }
                    else {
                        tyPrice.setVisibility(GONE);
                    }
                    if (landPremiumPrice != null && landPremiumPrice > 0) {
                        String formattedText[] = NumericFormatEnum.UseGroupingSeparators.formatPrice(landPremiumPrice, getContext());
                        priceInString = "$" + formattedText[0] + formattedText[1];
                        tyPrice.setText(priceInString);

                        post_item_tv_Price_non_land_premium_display.setVisibility(VISIBLE);
                        tyPrice.setVisibility(VISIBLE);
                    }
                }
                else {
                    String formattedText[] = NumericFormatEnum.UseGroupingSeparators.formatPrice(item.marketPrice, getContext());
                    priceInString = "$" + formattedText[0] + formattedText[1];
                    tyPrice.setText(priceInString);
                }

				areaInString += NumericFormatEnum.UseGroupingSeparators.formatNumber(item.saleableArea.doubleValue());
				areaInString += getContext().getResources().getString(R.string.feet);
				tvArea.setText(areaInString);

			}catch(Exception e){
			}

            ArrayList<String> vr360List = item.getTagsByKeywordContains(AttachmentObject.AttachmentTagType.VR360.getTag(), PostV3Object.TagType.POST);
            ArrayList<String> tfiVideoList = item.getTagsByKeywordContains(AttachmentObject.AttachmentTagType.TFI_VIDEO.getTag(), PostV3Object.TagType.POST);

            if((vr360List != null && vr360List.size() > 0)
                    || (tfiVideoList != null && tfiVideoList.size() > 0)){
                HorizontalPostItemViewHolder.this.player_btn_iv.setVisibility(VISIBLE);
            }else{
                HorizontalPostItemViewHolder.this.player_btn_iv.setVisibility(GONE);
            }

            if(item.thumbnail != null && item.thumbnail.length() > 0) {
				String src = item.getResizedThumbnailUrl(false);
				postImage.loadImageFromUrl(1280, src, R.mipmap.placeholder);

			}else{
				postImage.setImageResource(R.mipmap.placeholder);
			}
		}
	}
}
