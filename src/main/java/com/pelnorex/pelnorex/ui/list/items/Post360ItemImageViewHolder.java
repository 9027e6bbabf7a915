/*
 * Fills a recycled card from a PostV3Object, a PostObject or a TransactionObject. The constructor
 * caches every child view and the context. set360PostDataToImageView first wires the row's click
 * listener from the view type, then hides the optional sections and calls clearCache, which resets
 * texts to placeholders. It then branches on the object's runtime class to fill image, address,
 * price, area and average price. The click wiring and the display branch choose independently, so
 * the view type passed must match the object's class for the casts inside the click handlers to
 * succeed.
 */
package com.pelnorex.pelnorex.ui.list.items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.data.v3.postV3.AttachmentObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.ImageViewPlaceHolderEnum;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.ViewTypeEnum;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;
import com.pelnorex.pelnorex.ui.RcImageView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Binds a PostV3Object, a PostObject or a TransactionObject into a card with image, address,
 * price and per-square-foot figures. For display, any other object is cast to TransactionObject.
 */
public class Post360ItemImageViewHolder extends RecyclerView.ViewHolder {

    public RcImageView postImage;
    public RcImageView post360PlayImage;
    // --- common
    public TextView tvAddress;
    public TextView tvDetails;
    /**
     * Kept so that every bind and clearCache can read drawables, strings and dimensions.
     */
    public Context context;


    //--- sales
    public TextView tvPublicDescription;
    public TextView tvSalesArea;

    public TextView tvAveragePrice;
    public LinearLayout llaverage_price_section2;
    public RelativeLayout llaverage_price_section1;

    public TextView tvSalesPrice1;
    public TextView tvSalesPrice2;
    public LinearLayout llSalesPriceSection;

    // --- sales non-land premium
    public TextView tvSalesNonLandpremiumPrice1;
    public TextView tvSalesNonLandpremiumPrice2;
    public LinearLayout llSalesNonPriceSection;

    // --- rent
    public LinearLayout llRentPriceSection;
    public TextView tvRentPrice1;
    public TextView tvPriceLandPremiumDisplay;
    public TextView tvPriceNonLandPremiumDisplay;
    public TextView tvAveragePriceLandPremiumDisplay;
    public TextView tvAverageSalesPrice;
    public LinearLayout llprice_section ;
    public TextView tvAverageRentPrice;


    /**
     * Every id looked up here must exist in the inflated layout with the cast type used, or the
     * cast or a later call fails.
     */
    public Post360ItemImageViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // --- all section
        llprice_section = (LinearLayout) itemView.findViewById(R.id.price_section);
        this.postImage = (RcImageView) itemView.findViewById(R.id.bg_holder_iv);
        this.post360PlayImage = (RcImageView) itemView.findViewById(R.id.play_btn_overlay_iv);
        this.llaverage_price_section1 = (RelativeLayout) itemView.findViewById(R.id.average_price_section1);
        this.llaverage_price_section2 = (LinearLayout) itemView.findViewById(R.id.average_price_section2);
        this.llSalesNonPriceSection = (LinearLayout) itemView.findViewById(R.id.sales_non_land_price_premium_price_section);

        // --- list view section
        this.llSalesPriceSection = (LinearLayout) itemView.findViewById(R.id.sales_price_section);
        this.llRentPriceSection= (LinearLayout) itemView.findViewById(R.id.rent_price_section);


        // --- common
        this.tvSalesNonLandpremiumPrice1= (TextView) itemView.findViewById(R.id.sale_non_land_price_premium_price_1_tv);
        this.tvSalesNonLandpremiumPrice2= (TextView) itemView.findViewById(R.id.sale_non_land_price_premium_price_2_tv);
        this.tvSalesPrice1 = (TextView) itemView.findViewById(R.id.sale_price_1_tv);
        this.tvSalesPrice2 = (TextView) itemView.findViewById(R.id.sale_price_2_tv);
        this.tvAveragePriceLandPremiumDisplay = (TextView) itemView.findViewById(R.id.average_price_non_land_tv);
        this.tvPriceLandPremiumDisplay = (TextView) itemView.findViewById(R.id.sale_price_land_premium_tv);
        this.tvPriceNonLandPremiumDisplay = (TextView) itemView.findViewById(R.id.sale_price_non_land_premium_tv);
        this.tvRentPrice1 = (TextView) itemView.findViewById(R.id.rent_price_tv);
        this.tvPublicDescription = (TextView) itemView.findViewById(R.id.public_description_tv);
        this.tvAverageSalesPrice = (TextView) itemView.findViewById(R.id.average_sales_price);
        this.tvAverageRentPrice = (TextView) itemView.findViewById(R.id.average_rent_price);
        this.tvAveragePrice = (TextView) itemView.findViewById(R.id.average_price_tv);
        this.tvSalesArea = (TextView) itemView.findViewById(R.id.sales_area_tv);
        this.tvDetails = (TextView) itemView.findViewById(R.id.detail_btn);
        this.tvAddress = (TextView) itemView.findViewById(R.id.address_tv);

    }


    /**
     * vte decides only the click behavior and the visibility of tvDetails. _postType picks sales
     * or rent display for V3 posts and transactions. isSectionDisplay affects only the V3 public
     * description. A null mListener makes every click a no-op.
     */
    public void set360PostDataToImageView(final Object curObject, ViewTypeEnum vte, final PostTypeEnum _postType, final boolean isSectionDisplay, final MixSearchRecycleViewAdapter.OnListItemClick mListener){
        //Onclick
        switch (vte){

            // The click handler casts to PostObject when tapped, so this view type needs a
            // PostObject, or the tap throws ClassCastException.
            case POST360IMAGEVIEW:
                tvDetails.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PostObject curPost = (PostObject)curObject;
                        if (null != mListener){
                            mListener.on360PostClick(curPost);
                        }
                    }
                });
                break;

            // Forwards PostObject and PostV3Object to their own callbacks. Any other class is
            // ignored on click.
            case POSTIMAGEVIEW:
                tvDetails.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (curObject instanceof PostObject) {
                            if (null != mListener){
                                mListener.onPostClick((PostObject)curObject, _postType);
                            }
                        }
                        else if (curObject instanceof PostV3Object) {
                            if (null != mListener){
                                mListener.onPostV3Click((PostV3Object)curObject, _postType);
                            }
                        }
                    }
                });
                break;

            // Casts to TransactionObject at click time, so this view type needs a transaction
            // object.
            case TRANSACTIONIMAGEVIEW:
                tvDetails.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TransactionObject curTransaction = (TransactionObject) curObject;
                        if (null != mListener){
                            mListener.onTransactionClick(curTransaction);
                        }
                    }
                });
                break;

            // Other view types set no listener, so itemView keeps whatever listener an earlier
            // bind of this holder installed.
            default:
                break;

        }


        //common hide
        tvPublicDescription.setVisibility(View.GONE);
        tvAveragePriceLandPremiumDisplay.setVisibility(View.GONE);
        tvPriceLandPremiumDisplay.setVisibility(View.GONE);
        tvPriceNonLandPremiumDisplay.setVisibility(View.GONE);
        llSalesNonPriceSection.setVisibility(View.GONE);
        llSalesPriceSection.setVisibility(View.VISIBLE);
        // clearCache runs after the line above, so its GONE wins for llSalesPriceSection. Each
        // branch therefore starts with the sales and rent price sections hidden, the price section
        // visible, average section1 shown and section2 hidden.
        clearCache();

        postImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String houseImageUrl = null;
        if (curObject instanceof PostV3Object) {

            final PostV3Object curPost = (PostV3Object)curObject;
            Drawable drawable = context.getResources().getDrawable(R.mipmap.placeholder);
            // The 360 play overlay appears when the post has at least one POST tag containing the
            // VR360 keyword.
            ArrayList<String> attachmentURL = curPost.getTagsByKeywordContains(AttachmentObject.AttachmentTagType.VR360.getTag(), PostV3Object.TagType.POST);
            if (attachmentURL != null && attachmentURL.size() > 0){
                post360PlayImage.setVisibility(View.VISIBLE);
            }else{
                post360PlayImage.setVisibility(View.GONE);
            }
            if (curPost.thumbnail != null) {
                houseImageUrl = curPost.getResizedThumbnailUrl(true);
                postImage.loadImageFromUrl(1280, houseImageUrl, R.mipmap.placeholder);
            }
            else{
                postImage.setImageDrawable(drawable);
            }

            // Price, area and average are filled only for a positive saleable area. Otherwise the
            // placeholders from clearCache remain.
            if (curPost.saleableArea > 0.0){

                tvSalesArea.setText(NumericFormatEnum.UseGroupingSeparators.formatNumber(curPost.saleableArea.doubleValue()));
                // Missing prices count as 0, so the comparisons below never see null.
                Double mainPrice = curPost.marketPrice != null ? curPost.marketPrice : 0.0;
                Double salesLandPremiumPrice = curPost.landPremiumPrice != null ? curPost.landPremiumPrice : 0.0;
                llaverage_price_section1.setVisibility(View.GONE);
                llaverage_price_section2.setVisibility(View.VISIBLE);

                if (_postType == PostTypeEnum.SALES) {
                    String[] priceString = NumericFormatEnum.UseGroupingSeparators.formatPrice(mainPrice, context);
                    // Computed from the market price first. It is replaced below when only the
                    // land-premium price is usable.
                    String salesPerSqFt = NumericFormatEnum.UseGroupingSeparators.formatNumber(mainPrice / curPost.saleableArea);

                    if (mainPrice > 0.0) {
                        tvSalesPrice1.setText(priceString[0]);
                        tvSalesPrice2.setText(priceString[1]);
                        llSalesPriceSection.setVisibility(View.VISIBLE);
                    } else {
                        llSalesPriceSection.setVisibility(View.GONE);
                    }

                    // With a land premium, the non-land-premium section shows that price. For
                    // example, market 0 and premium 5,000,000 over 500 sq ft give an average of
                    // 10,000, and the main price section is hidden. Market 8,000,000 with a
                    // different premium keeps both sections and an average of 16,000.
                    if (salesLandPremiumPrice > 0.0){

                        tvPriceNonLandPremiumDisplay.setVisibility(View.VISIBLE);
                        llSalesNonPriceSection.setVisibility(View.VISIBLE);
                        priceString = NumericFormatEnum.UseGroupingSeparators.formatPrice(curPost.landPremiumPrice, context);


                        tvSalesNonLandpremiumPrice1.setText(priceString[0]);
                        tvSalesNonLandpremiumPrice2.setText(priceString[1]);

                        // equals compares the boxed Double values, so matching prices are treated
                        // the same as a zero market price.
                        if (mainPrice == 0.0 || salesLandPremiumPrice.equals(mainPrice)){
                            salesPerSqFt = NumericFormatEnum.UseGroupingSeparators.formatNumber(salesLandPremiumPrice / curPost.saleableArea);
                            tvAveragePriceLandPremiumDisplay.setVisibility(View.VISIBLE);
                            llSalesPriceSection.setVisibility(View.GONE);
                        }else{
                            tvAveragePriceLandPremiumDisplay.setVisibility(View.GONE);
                            llSalesPriceSection.setVisibility(View.VISIBLE);
                        }
                    }else{
                        llSalesNonPriceSection.setVisibility(View.GONE);
                    }

                    tvAveragePrice.setText("@ $" + salesPerSqFt);

                }else{ // rent
                    llSalesPriceSection.setVisibility(View.GONE);
                    llRentPriceSection.setVisibility(View.VISIBLE);
                    llaverage_price_section1.setVisibility(View.GONE);
                    llaverage_price_section2.setVisibility(View.VISIBLE);
                    String rentPerSqFt = NumericFormatEnum.UseGroupingSeparators.formatNumber(mainPrice / curPost.saleableArea);
                    tvAveragePrice.setText("@ $" + rentPerSqFt);
                    String priceString = NumericFormatEnum.UseGroupingSeparators.formatNumber(mainPrice);
                    tvRentPrice1.setText(priceString);
                }
            }

            // The address is set outside the area check, so it is filled even when no price block
            // is shown.
            tvAddress.setText(curPost.getDisplayText());

            // Shown only for section displays with non-empty text. Otherwise it stays hidden from
            // the common reset above.
            if (isSectionDisplay){
                if (curPost.publicBusinessRegionText != null && curPost.publicBusinessRegionText.length() > 0){
                    tvPublicDescription.setVisibility(View.VISIBLE);
                    tvPublicDescription.setText(curPost.publicBusinessRegionText);
                }
            }

            // Onclick
            tvDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mListener){
                        mListener.onPostV3Click(curPost, _postType);
                    }
                }
            });

            // Display Price
            if (curPost.showPriceSectionInList){
                llprice_section.setVisibility(View.VISIBLE);
            }else{
                llaverage_price_section1.setVisibility(View.GONE);
                llaverage_price_section2.setVisibility(View.GONE);
                llprice_section.setVisibility(View.GONE);
            }

        } else if (curObject instanceof PostObject) {
            // The 360 list hands legacy posts: its thumbnail, address and sale price.
            PostObject curPost = (PostObject) curObject;
            // Prefers the 360 thumbnail and falls back to thumbPath, then to the placeholder. The
            // address prefers postDisplayText.
            String image = curPost.property360Thumbnail != null ? curPost.property360Thumbnail : curPost.thumbPath;
            if (image != null) {
                postImage.loadImageFromUrl(1280, image, R.mipmap.placeholder);
            }
            else{
                postImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.placeholder));
            }
            tvAddress.setText(curPost.postDisplayText != null ? curPost.postDisplayText : curPost.displayText);
            // Only a positive sale price reveals the sales section. Otherwise it stays hidden with
            // "-" from clearCache.
            if (curPost.salePrice > 0) {
                String[] priceString = NumericFormatEnum.UseGroupingSeparators.formatPrice(curPost.salePrice, context);
                tvSalesPrice1.setText(priceString[0]);
                tvSalesPrice2.setText(priceString[1]);
                llSalesPriceSection.setVisibility(View.VISIBLE);
            }
        } else {
            // Any object that is neither a PostV3Object nor a PostObject reaches this cast.
            final TransactionObject curTransaction = (TransactionObject) curObject;
            post360PlayImage.setVisibility(View.GONE);
            if (curTransaction.image != null) {
                // A width query parameter of 600 is appended to the transaction image URL.
                postImage.loadImageFromUrl(1280, curTransaction.image + "?width=600", R.mipmap.placeholder);
            }
            else{

                // randomImage caches a drawable resource id on the object. The first bind picks a
                // random placeholder and stores it, so later rebinds of the same transaction show
                // the same image.
                if (curTransaction.randomImage>0){
                    postImage.setImageDrawable(context.getResources().getDrawable(curTransaction.randomImage));
                }
                else{
                    int imageType = ImageViewPlaceHolderEnum.getRandomPlaceHolder();
                    curTransaction.randomImage = imageType;
                    postImage.setImageDrawable(context.getResources().getDrawable(imageType));
                }

            }


            tvAddress.setText(curTransaction.address.trim());

            // Area is truncated toward zero as in the old-transaction row, for example 650.9 to
            // 650. The sales average divides by this truncated value.
            int rsf = 0;
            String avgPriceString = "-";
            if (curTransaction.saleableArea != 0.0) {
                try {
                    DecimalFormat df2 = new DecimalFormat( "###" );
                    df2.setRoundingMode(RoundingMode.DOWN);
                    rsf = Integer.parseInt(df2.format(curTransaction.saleableArea));
                }catch (Exception e){
                    rsf = 0;
                }
                // The guard covers areas under 1, such as 0.5, that truncate to 0. avgPriceString
                // then stays "-", and the sales branch prints "@ $-".
                if (rsf > 0) {
                    avgPriceString = NumericFormatEnum.UseGroupingSeparators.formatNumber(curTransaction.consideration/rsf);
                }
            }


            if (_postType == PostTypeEnum.SALES) {

                tvSalesArea.setText(rsf > 0 ? NumericFormatEnum.UseGroupingSeparators.formatNumber(rsf) : "-");

                // A consideration of 0 or less leaves the sales section hidden with its
                // placeholders.
                if (curTransaction.consideration > 0){
                    llSalesPriceSection.setVisibility(View.VISIBLE);
                    llaverage_price_section1.setVisibility(View.GONE);
                    llaverage_price_section2.setVisibility(View.VISIBLE);

                    if (curTransaction.saleableArea > 0.0){
                        tvAveragePrice.setText("@ $" + avgPriceString);
                    }
                    else{
                        tvAveragePrice.setText("@ $ - ");
                    }

                    String[] priceArray = NumericFormatEnum.UseGroupingSeparators.formatPrice(curTransaction.consideration,context);

                    // Price texts are written only when the first part is not "0". Otherwise the
                    // "-" and default unit set by clearCache remain.
                    if (priceArray[0] != null && !(priceArray[0].trim().equals("0"))){
                        tvSalesPrice1.setText(priceArray[0]);
                        tvSalesPrice2.setText(priceArray[1]);
                    }
                }
            }else{ // rent

                // Rent divides by the untruncated area. The area text is set only inside this
                // check, so a zero consideration leaves "-".
                if (curTransaction.consideration > 0) {
                    llRentPriceSection.setVisibility(View.VISIBLE);
                    llaverage_price_section1.setVisibility(View.GONE);
                    llaverage_price_section2.setVisibility(View.VISIBLE);
                    if (curTransaction.saleableArea > 0.0) {
                        String rentPerSqFt = NumericFormatEnum.UseGroupingSeparators.formatNumber(curTransaction.consideration / curTransaction.saleableArea);
                        tvAveragePrice.setText("@ $" + rentPerSqFt);
                    } else {
                        tvAveragePrice.setText("@ $ -");
                    }
                    String priceString = NumericFormatEnum.UseGroupingSeparators.formatNumber(curTransaction.consideration);
                    tvRentPrice1.setText(priceString);

                    tvSalesArea.setText(rsf > 0 ? NumericFormatEnum.UseGroupingSeparators.formatNumber(rsf) : "-");

                }


            }


            // Transactions always hide the details button, whatever vte set.
            tvDetails.setVisibility(View.GONE);

        }

    }


    /**
     * Resets every text and section that the bind branches may change, so values from the previous
     * object do not leak into this row.
     */
    protected void clearCache(){

        llSalesPriceSection.setVisibility(View.GONE);
        llRentPriceSection.setVisibility(View.GONE);
        llprice_section.setVisibility(View.VISIBLE);

        tvSalesPrice1.setText("-");
        // Compares the default language with "en". For example, en_US shows the million unit
        // string, and any other language shows the ten-thousand string.
        if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString()))
            tvSalesPrice2.setText(context.getResources().getString(R.string.number_multiple_enum_one_million));
        else
            tvSalesPrice2.setText(context.getResources().getString(R.string.number_multiple_enum_ten_thousand));

        tvRentPrice1.setText("-");
        tvAverageSalesPrice.setText("-");
        tvAverageRentPrice.setText("-");

        // getDimension returns pixels, so the size is applied in pixel units.
        tvRentPrice1.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_XL));
        tvSalesArea.setText("-");
        tvAddress.setText("-");
        llaverage_price_section1.setVisibility(View.VISIBLE);
        llaverage_price_section2.setVisibility(View.GONE);
        tvAveragePrice.setText("-");
    }

}
