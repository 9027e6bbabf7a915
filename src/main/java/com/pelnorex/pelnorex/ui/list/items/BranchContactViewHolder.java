/*
 * Shows one contact as a list row: a photo, Chinese name, display name and license number, each
 * with a fallback when missing, plus phone, WhatsApp and live-chat icons and the row itself as
 * click targets. The constructor looks up the child views and stores the listener. setDataToView
 * then fills the texts and replaces all four click handlers, each of which passes the same user
 * object to the listener.
 */
package com.pelnorex.pelnorex.ui.list.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.v3.UserObject;
import com.pelnorex.pelnorex.ui.RcImageView;
import com.pelnorex.pelnorex.ui.list.CommentRecyclerViewAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

public class BranchContactViewHolder extends LinearLayout {
    /**
     * Receives every click from this row. It must be non-null before any of the four click
     * handlers fires, because none of them checks it.
     */
    public CommentRecyclerViewAdapter.OnCommentClickListener mListener;
    public CircleImageView user_icon_square_iv;
    public ImageView phone_iv;
    public ImageView whatspapp_iv;
    public ImageView live_chat_iv;
    public TextView name_tv;
    public TextView en_name_tv;
    public TextView license_tv;

    public BranchContactViewHolder(Context context,
                                   CommentRecyclerViewAdapter.OnCommentClickListener listener) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root makes the layout's views children of this LinearLayout,
        // which is why the findViewById calls below search this.
        inflater.inflate(R.layout.branch_contact_list_item, this);
        this.user_icon_square_iv = (CircleImageView) this.findViewById(R.id.user_icon_square_iv);
        this.name_tv = (TextView) this.findViewById(R.id.name_tv);
        this.en_name_tv = (TextView) this.findViewById(R.id.en_name_tv);
        this.license_tv = (TextView) this.findViewById(R.id.license_tv);
        this.whatspapp_iv = (ImageView) this.findViewById(R.id.whatspapp_iv);
        this.phone_iv = (ImageView) this.findViewById(R.id.phone_iv);
        this.live_chat_iv = (ImageView) this.findViewById(R.id.live_chat_iv);
        mListener = listener;
    }

    /**
     * Can be called again when the row is reused. Every text is overwritten and every click
     * handler replaced, so nothing from the previous user stays on screen or in a handler.
     */
    public void setDataToView(final UserObject userObject) {
        // Only a null URL gets the bundled default picture. An empty string still goes to the URL
        // loader, which is asked for size 256.
        if (userObject.imageUrl == null) {
            user_icon_square_iv.setImageResource(R.mipmap.agent_default);
        } else {
            RcImageView.loadImageFromUrl(getContext(), user_icon_square_iv, userObject.imageUrl, 256);
        }
        // Null and empty both show a single dash, so the text never keeps a value from an earlier
        // bind.
        if (userObject.licenseNo != null && !userObject.licenseNo.isEmpty()) {
            license_tv.setText(userObject.licenseNo);
        } else {
            license_tv.setText("-");
        }

        if (userObject.chineseName != null && !userObject.chineseName.isEmpty()) {
            name_tv.setText(userObject.chineseName);
        } else {
            name_tv.setText("-");
        }

        if (userObject.displayName != null && !userObject.displayName.isEmpty()) {
            en_name_tv.setText(userObject.displayName);
        } else {
            en_name_tv.setText("-");
        }

        if (userObject.chineseName != null && !userObject.chineseName.isEmpty()) {
            name_tv.setText(userObject.chineseName);
        } else {
            name_tv.setText("-");
        }

        // Each handler captures the final userObject, so a click reports the user bound by this
        // call, not one bound later.
        whatspapp_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onWhatsappClick(userObject);
            }
        });
        phone_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onPhoneClick(userObject);
            }
        });
        live_chat_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onLiveChatClick(userObject);
            }
        });
        // A tap on the row body goes to onItemClick, while taps on the three icons are handled by
        // their own listeners.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemClick(userObject);
            }
        });


    }
}
