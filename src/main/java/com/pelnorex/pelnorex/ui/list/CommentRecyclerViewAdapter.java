/*
 * Shows a RecyclerView of people rows whose items may be Comment or UserObject entries, and bind
 * fills the row according to the item's runtime type. Each row shows a name, a licence number, a
 * text line and an avatar, and it wires the row itself and three contact icons to the
 * OnCommentClickListener. For a Comment the contact callbacks receive the comment's userInfo and
 * the row click receives the Comment, while for a UserObject every callback receives the user. The
 * divider is hidden on the last row. Items of any other type leave the recycled holder's earlier
 * content and listeners untouched.
 */
package com.pelnorex.pelnorex.ui.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.v3.UserObject;
import com.pelnorex.pelnorex.data.v3.comment.Comment;
import com.pelnorex.pelnorex.ui.RcImageView;

import java.util.List;

/**
 * T is unconstrained, and only items that are Comment or UserObject instances, matched with
 * instanceof, get any content bound.
 */
public class CommentRecyclerViewAdapter<T> extends RecyclerView.Adapter<CommentRecyclerViewAdapter<T>.ViewHolder> {

    /**
     * Shared by every holder and called from the click handlers without a null check, so a null
     * listener throws NullPointerException on the first tap.
     */
    private OnCommentClickListener onCommentClickListener;
    /**
     * The caller's list is kept as given, and getItemCount reads its size on each call, so the
     * caller's later changes show once the adapter is notified.
     */
    private List<T> itemList;
    private Context context;

    /**
     * onItemClick takes Object because the row click passes either the Comment or the UserObject
     * that was bound.
     */
    public interface OnCommentClickListener {
        void onItemClick(Object item);

        void onWhatsappClick(UserObject user);

        void onPhoneClick(UserObject user);

        void onLiveChatClick(UserObject user);
    }

    public CommentRecyclerViewAdapter(Context context, List<T> list, OnCommentClickListener listener) {
        itemList = list;
        onCommentClickListener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the returned view itself, and
        // passing parent still lets the layout params from the XML apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_recycler_view_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The position is passed through so bind can tell whether this is the last row and hide
        // its divider.
        holder.bind(itemList.get(position), onCommentClickListener, position);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView userNameTextView;
        TextView licenseNumberTextView;
        TextView commentTextView;
        RcImageView userIconSquareImageView;
        View dividerView;

        ImageView whatspappImageView;
        ImageView phoneImageView;
        ImageView liveChatImageView;
        LinearLayout wholeViewLinearLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            userNameTextView = itemView.findViewById(R.id.user_name_tv);
            licenseNumberTextView = itemView.findViewById(R.id.license_number_tv);
            commentTextView = itemView.findViewById(R.id.comment_tv);
            userIconSquareImageView = itemView.findViewById(R.id.user_icon_square_iv);
            dividerView = itemView.findViewById(R.id.divider_view);
            whatspappImageView = itemView.findViewById(R.id.whatspapp_iv);
            phoneImageView = itemView.findViewById(R.id.phone_iv);
            liveChatImageView = itemView.findViewById(R.id.live_chat_iv);
            wholeViewLinearLayout = itemView.findViewById(R.id.whole_view_ll);
        }

        void bind(T o, final OnCommentClickListener onCommentClickListener, final int position) {
            if (o instanceof Comment) {
                final Comment comment = (Comment) o;

                // Java string concatenation prints "null" for a missing chineseName or displayName
                // instead of failing.
                String name = comment.userInfo.chineseName + " " + comment.userInfo.displayName;
                userNameTextView.setText(name);
                licenseNumberTextView.setText(comment.userInfo.licenseNo);

                // A comment without text shows the default message string, so the text view never
                // keeps text from a recycled row.
                if (comment.comment != null) {
                    commentTextView.setText(comment.comment);
                } else {
                    commentTextView.setText(context.getString(R.string.post_comment_default_msg));
                }

                // The comment's own createdByImageUrl is used when present, otherwise the author's
                // profile imageUrl, and both use the agent_default placeholder.
                if (comment.createdByImageUrl == null) {
                    userIconSquareImageView.loadImageFromUrl(1280, comment.userInfo.imageUrl, R.mipmap.agent_default);
                } else {
                    userIconSquareImageView.loadImageFromUrl(1280, comment.createdByImageUrl, R.mipmap.agent_default);
                }

                // Example: with 5 items only position 4 hides its divider, and the else branch
                // resets visibility because a recycled holder may have been the last row before.
                if (position == getItemCount() - 1) {
                    dividerView.setVisibility(View.INVISIBLE);

                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }

                // Listeners are replaced on each bind so that a recycled view calls back with the
                // item it now shows, not one from an earlier bind.
                whatspappImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCommentClickListener.onWhatsappClick(comment.userInfo);
                    }
                });

                phoneImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCommentClickListener.onPhoneClick(comment.userInfo);
                    }
                });


                // In this branch the live chat listener is always attached, and the icon's
                // visibility is left as it is.
                liveChatImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCommentClickListener.onLiveChatClick(comment.userInfo);
                    }
                });

                wholeViewLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCommentClickListener.onItemClick(comment);
                    }
                });

            } else if (o instanceof UserObject) {
                final UserObject userObject = (UserObject) o;

                String name = userObject.chineseName + " " + userObject.displayName;
                userNameTextView.setText(name);
                licenseNumberTextView.setText(userObject.licenseNo);

                // An empty or missing team name shows "-" so the line is never blank.
                if(userObject.teamName != null && !userObject.teamName.isEmpty())
                {
                    commentTextView.setText(userObject.teamName);
                }else
                {
                    commentTextView.setText("-");
                }


                // With no URL the placeholder resource is set directly and no image load is
                // started.
                if (userObject.imageUrl == null) {
                    userIconSquareImageView.setImageResource(R.mipmap.agent_default);
                } else {
                    userIconSquareImageView.loadImageFromUrl(1280, userObject.imageUrl, R.mipmap.agent_default);
                }

                if (position == getItemCount() - 1) {
                    dividerView.setVisibility(View.INVISIBLE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }

                whatspappImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCommentClickListener.onWhatsappClick(userObject);
                    }
                });

                phoneImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCommentClickListener.onPhoneClick(userObject);
                    }
                });

                // GONE removes the icon's space from the row, and no listener is attached in that
                // case.
                if (userObject.canLaunchLivechat) {

                    liveChatImageView.setVisibility(View.VISIBLE);
                    liveChatImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCommentClickListener.onLiveChatClick(userObject);
                        }
                    });
                } else {
                    liveChatImageView.setVisibility(View.GONE);
                }

                // The row click passes the UserObject itself, which is why onItemClick is declared
                // with an Object parameter.
                wholeViewLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCommentClickListener.onItemClick(userObject);
                    }
                });
            }
        }
    }
}
