/*
 * Binds a list of ProfileCommentBean rows into a RecyclerView of profile comments, filling avatar,
 * name, an age/gender/location line, the comment body and a like counter. onBindViewHolder calls a
 * fixed sequence of setters, and the order matters: setCommentsContent can make the reply link
 * visible, and setReplyVisibility, which runs after it, decides the final state. Taps on the
 * avatar, hide link, name, reply link and whole row go to a CommentItemListener registered through
 * setCommentListener, along with the position captured at bind time; while no listener is set
 * these taps do nothing. Tapping the like counter sends a vote request from the view holder, and
 * the label and the bean's vote count change only after the server answers.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.ProfileCommentsCountBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.LikeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import retrofit2.Call;

public class ProfileCommentsAdapter extends RecyclerView.Adapter<ProfileCommentsAdapter.PreviewCommentsViewHolder> {
    private LayoutInflater mLayoutInflater;
    /**
     * Stored as the reference the caller passes in, so the adapter and the caller share one list;
     * getItemCount reads its size directly.
     */
    private List<ProfileCommentBean> mCommentBeanList;
    /**
     * Owner mode, fixed at construction; setCommentsContent, setReplyVisibility and
     * setUserNameColor all branch on it.
     */
    private boolean isMyProfile;
    /**
     * Null until setCommentListener is called; every click handler checks it before forwarding.
     */
    private CommentItemListener commentItemListener;

    /**
     * isMyProfile switches rows into owner mode. In owner mode the hide/restore link appears and
     * the reply-link rules change.
     */
    public ProfileCommentsAdapter(Context context, List<ProfileCommentBean> commentBeanList, boolean isMyProfile) {
        mLayoutInflater = LayoutInflater.from(context);
        mCommentBeanList = commentBeanList;
        this.isMyProfile = isMyProfile;
    }

    @NonNull
    @Override
    public PreviewCommentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.profile_comments_item, parent, false);
        return new PreviewCommentsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PreviewCommentsViewHolder holder, final int position) {
        // getItemCount already returns 0 for a null or empty list, so this only matters if the
        // shared list is emptied between layout and binding; the holder is then left unchanged.
        if (mCommentBeanList == null || mCommentBeanList.isEmpty()) {
            return;
        }
        ProfileCommentBean commentBean = mCommentBeanList.get(position);
        // Stored on the holder so the like request and the row click, which run later inside the
        // holder, know which bean and index they belong to.
        holder.comment = commentBean;
        holder.position = position;
        UserProfileItemBean user_item = commentBean.getUser_item();
        // Returning here skips every setter, so a recycled holder keeps the views from its
        // previous bind apart from comment and position.
        if (user_item == null) {
            return;
        }

        setAvatarAndUsername(holder, user_item);

        setUserNameColor(holder, commentBean);

        setGoldImageVisibility(holder, user_item);

        setLocationText(holder, commentBean);

        setCommentsContent(holder, commentBean);

        setReplyVisibility(holder, commentBean);

        setAvatarOnclick(holder, position);

        setHideOnClick(holder, position);

        setCommentNameOnClick(holder);

        setReplyOnClick(holder, position);

        // Voted rows always show the count, even "0", as selected. Unvoted rows show the count
        // only when above zero. Example: voted 0 with 3 votes gives "3" unselected; voted 0 with 0
        // votes gives an empty label.
        int votes = commentBean.getVote_count();
        if (commentBean.getVoted() == 1) {
            holder.tvLikeCounts.setSelected(true);
            holder.tvLikeCounts.setText(String.valueOf(votes));
        } else {
            if (votes > 0) {
                holder.tvLikeCounts.setText(String.valueOf(votes));
                holder.tvLikeCounts.setSelected(false);
            } else {
                holder.tvLikeCounts.setText("");
                holder.tvLikeCounts.setSelected(false);
            }
        }
    }

    /**
     * The position is captured when the row is bound, so the listener receives that index even if
     * the list has shifted since.
     */
    private void setReplyOnClick(final PreviewCommentsViewHolder holder, final int position) {
        holder.tvRepayComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentItemListener != null) {
                    commentItemListener.onReply(position);
                }
            }
        });
    }

    private void setCommentNameOnClick(final PreviewCommentsViewHolder holder) {
        holder.tvCommentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentItemListener != null) {
                    // Reads the label's text at click time rather than a value from the bean, so
                    // the listener gets whatever tvCommentName is showing.
                    commentItemListener.onClickName(holder.tvCommentName.getText().toString());
                }
            }
        });
    }

    /**
     * Hides the divider on the last row and shows it on all others. Example: with 5 comments,
     * position 4 is GONE and positions 0 to 3 are VISIBLE.
     */
    private void setDividerVisibility(PreviewCommentsViewHolder holder, int position) {
        if (position >= mCommentBeanList.size() - 1) {
            holder.dividerComment.setVisibility(View.GONE);
        } else {
            holder.dividerComment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses among four layouts: reply versus plain comment, each seen by the owner or by someone
     * else. Within each, active "2" shows a hidden-comment placeholder in grey instead of the
     * text. Each branch sets colour and text explicitly because holders are recycled.
     */
    private void setCommentsContent(final PreviewCommentsViewHolder holder, ProfileCommentBean commentBean) {
        holder.tvCommentName.setVisibility(View.VISIBLE);

        // A non-empty reply_to makes the body start with an "@name " prefix.
        if (!TextUtils.isEmpty(commentBean.getReply_to())) {
            if (isMyProfile) {
                // In owner mode an active value of "2" turns the hide link into "restore". It also
                // removes the reply/like row and the name label.
                if ("2".equals(commentBean.getActive())) {
                    holder.llReplyAndLike.setVisibility(View.GONE);
                    holder.tvHideComments.setText(R.string.restore);
                    holder.tvContent.setText(R.string.profile_comment_hidden);
                    holder.tvContent.setTextColor(ViewUtils.getColor(R.color.hint_text));
                    holder.tvCommentName.setVisibility(View.GONE);
                } else {
                    holder.llReplyAndLike.setVisibility(View.VISIBLE);
                    holder.tvHideComments.setText(R.string.pub_Hide);
                    holder.tvContent.setTextColor(ViewUtils.getColor(R.color.beautiful_edit_text_content_text_color));
                    // Example: reply_to "ann" and text "hi" give "@ann hi". The clickable span
                    // covers indices 0 to 5, the "@ann " part. A click passes that same string,
                    // with its "@" and trailing space, to onClickName.
                    final String headStr = "@" + commentBean.getReply_to() + " ";
                    String comment = commentBean.getText();
                    if (TextUtils.isEmpty(comment)) {
                        comment = "";
                    }
                    SpannableString spannableString = new SpannableString(headStr + comment);
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            if (commentItemListener != null) {
                                commentItemListener.onClickName(headStr);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(ViewUtils.getColor(R.color.text_theme));
                            ds.setUnderlineText(false);
                        }
                    }, 0, headStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvContent.setText(spannableString);
                    // Without LinkMovementMethod the TextView would not deliver taps to the
                    // ClickableSpan.
                    holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                }
                // The owner sees the hide/restore link for every active value except "0",
                // including "2", where it reads restore.
                if ("0".equals(commentBean.getActive())) {
                    holder.tvHideComments.setVisibility(View.GONE);
                } else {
                    holder.tvHideComments.setVisibility(View.VISIBLE);
                }
            } else {
                // Viewers other than the owner see a "hidden by user" placeholder for active "2",
                // and the like counter is removed.
                if ("2".equals(commentBean.getActive())) {
                    holder.tvContent.setTextColor(ViewUtils.getColor(R.color.hint_text));
                    holder.tvContent.setText(R.string.profile_comment_hide_by_user);
                    holder.tvLikeCounts.setVisibility(View.GONE);
                } else {
                    holder.tvLikeCounts.setVisibility(View.VISIBLE);
                    holder.tvHideComments.setText(R.string.pub_Hide);
                    String headStrContent = "@" + commentBean.getReply_to() + " ";
                    // A null text becomes "", so the builder holds only the prefix.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(headStrContent + (commentBean.getText() != null ? commentBean.getText() : ""));
                    ForegroundColorSpan headColorSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.text_theme));
                    // The prefix gets only a colour span here. Unlike the owner branch it is not
                    // clickable, although the movement method is still set.
                    spannableStringBuilder.setSpan(headColorSpan, 0, headStrContent.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    // The body colour span is added only for non-empty text; it spans exactly the
                    // text after the prefix.
                    if (!TextUtils.isEmpty(commentBean.getText())) {
                        ForegroundColorSpan textColorSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.beautiful_edit_text_content_text_color));
                        spannableStringBuilder.setSpan(textColorSpan, headStrContent.length(), headStrContent.length() + commentBean.getText().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    holder.tvContent.setText(spannableStringBuilder);
                    holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                }
                // Non-owners never see the hide link, whatever the active value.
                holder.tvHideComments.setVisibility(View.GONE);
            }
        } else {
            if (isMyProfile) {
                if ("2".equals(commentBean.getActive())) {
                    holder.llReplyAndLike.setVisibility(View.GONE);
                    holder.tvHideComments.setText(R.string.restore);
                    holder.tvContent.setTextColor(ViewUtils.getColor(R.color.hint_text));
                    holder.tvContent.setText(R.string.profile_comment_hidden);
                } else {
                    holder.llReplyAndLike.setVisibility(View.VISIBLE);
                    holder.tvHideComments.setText(R.string.pub_Hide);
                    // setReplyVisibility runs later and can override this.
                    holder.tvRepayComments.setVisibility(View.VISIBLE);
                    holder.tvContent.setTextColor(ViewUtils.getColor(R.color.beautiful_edit_text_content_text_color));
                    holder.tvContent.setText(commentBean.getText());
                }
                if ("0".equals(commentBean.getActive())) {
                    holder.tvHideComments.setVisibility(View.GONE);
                } else {
                    holder.tvHideComments.setVisibility(View.VISIBLE);
                }
            } else {
                // Same placeholder and like-counter handling as the reply branch for non-owners,
                // but the body is plain text without a prefix.
                if ("2".equals(commentBean.getActive())) {
                    holder.tvContent.setTextColor(ViewUtils.getColor(R.color.hint_text));
                    holder.tvContent.setText(R.string.profile_comment_hide_by_user);
                    holder.tvLikeCounts.setVisibility(View.GONE);
                } else {
                    holder.tvLikeCounts.setVisibility(View.VISIBLE);
                    holder.tvContent.setTextColor(ViewUtils.getColor(R.color.beautiful_edit_text_content_text_color));
                    holder.tvContent.setText(commentBean.getText());
                }
                holder.tvHideComments.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Builds "age, gender · address". The gender string comes from a MustacheManager lookup with
     * "" as default, and the address from StringUtils.getAddressString(country, state, city).
     * Example: age "30", gender label G and address A give "30, G · A".
     */
    private void setLocationText(PreviewCommentsViewHolder holder, ProfileCommentBean commentBean) {
        UserProfileItemBean userProfileItemBean = commentBean.getUser_item();
        if (userProfileItemBean != null) {

            String age = userProfileItemBean.getAge();
            String gender = userProfileItemBean.getGender();
            String genderStr = MustacheManager.getInstance().getGender().getData(gender, "");
            String city = userProfileItemBean.getCity();
            String state = userProfileItemBean.getState();
            String country = userProfileItemBean.getCountry();
            String addressString = StringUtils.getAddressString(country, state, city);

            StringBuilder locationBuilder = new StringBuilder();
            locationBuilder.append(age);
            locationBuilder.append(", ");
            locationBuilder.append(genderStr);
            locationBuilder.append(" · ");
            locationBuilder.append(addressString);
            holder.tvCommentsLocation.setVisibility(View.VISIBLE);
            holder.tvCommentsLocation.setText(locationBuilder);
            locationBuilder.delete(0, locationBuilder.length());
        }
        // Overrides the VISIBLE set above: a flag value of 1 hides the whole location line.
        boolean hiddenLocation = (userProfileItemBean.getIsProfileHiddenInProfileComments() == 1);
        holder.tvCommentsLocation.setVisibility(hiddenLocation ? View.GONE : View.VISIBLE);
    }

    /**
     * Only "0" and "1" change the icon. Any other value, including null, leaves the visibility
     * from the holder's previous bind.
     */
    private void setGoldImageVisibility(final PreviewCommentsViewHolder holder, UserProfileItemBean userProfileItemBean) {
        String isGuest = userProfileItemBean.getIsGuest();
        if ("0".equals(isGuest)) {
            holder.ivVerify.setVisibility(View.VISIBLE);
        } else if ("1".equals(isGuest)) {
            holder.ivVerify.setVisibility(View.GONE);
        }
    }

    /**
     * A comment whose non-empty usr_id differs from the current user's always gets a reply link.
     * Otherwise non-owners get none, and the owner gets one only when replyToId is empty. Example:
     * the owner looking at their own reply, which has a replyToId, sees no link.
     */
    private void setReplyVisibility(final PreviewCommentsViewHolder holder, ProfileCommentBean commentBean) {
        if (!TextUtils.isEmpty(commentBean.getUsr_id()) && !commentBean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
            holder.tvRepayComments.setVisibility(View.VISIBLE);
        } else {
            if (!isMyProfile) {
                holder.tvRepayComments.setVisibility(View.GONE);
            }
            if (isMyProfile) {
                if (TextUtils.isEmpty(commentBean.getReplyToId())) {
                    holder.tvRepayComments.setVisibility(View.VISIBLE);
                } else {
                    holder.tvRepayComments.setVisibility(View.GONE);
                }
            }
        }
    }



    /**
     * Forwards the bound position; the listener decides whether this means hide or restore, since
     * the same link serves both.
     */
    private void setHideOnClick(final PreviewCommentsViewHolder holder, final int position) {
        holder.tvHideComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentItemListener != null) {
                    commentItemListener.onClickHide(position);
                }
            }
        });
    }

    /**
     * Only the owner sees the name greyed, and only for active "2", matching the placeholder body
     * in setCommentsContent.
     */
    private void setUserNameColor(final PreviewCommentsViewHolder holder, ProfileCommentBean commentBean) {
        if (isMyProfile && "2".equals(commentBean.getActive())) {
            holder.tvUserName.setTextColor(ViewUtils.getColor(R.color.hint_text));
        } else {
            holder.tvUserName.setTextColor(ViewUtils.getColor(R.color.beautiful_edit_text_content_text_color));
        }
    }

    private void setAvatarOnclick(final PreviewCommentsViewHolder holder, final int position) {
        holder.headerCommentUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentItemListener != null) {
                    commentItemListener.onClickAvatar(position);
                }
            }
        });
    }

    private void setAvatarAndUsername(PreviewCommentsViewHolder holder, UserProfileItemBean userProfileItemBean) {
        // Passes "" as the icon when the user has no picture; gender and the profile-hidden value
        // go to PhotoLoader along with it.
        PhotoLoader.setUserAvatar(holder.headerCommentUser, userProfileItemBean.getGender(), userProfileItemBean.getPicture() != null ? userProfileItemBean.getPicture().getIcon() : "", userProfileItemBean.getProfileHidden());
        holder.tvUserName.setText(userProfileItemBean.getUsername());
    }

    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows, so no binding happens.
        return mCommentBeanList != null ? mCommentBeanList.size() : 0;
    }

    /**
     * Only swaps the list reference; the RecyclerView shows the new data only after the caller
     * issues a notify call.
     */
    public void setCommentList(List<ProfileCommentBean> data) {
        this.mCommentBeanList = data;
    }

    /**
     * comment and position are written in onBindViewHolder and read by the click handlers, so they
     * always refer to the holder's latest bind.
     */
    public class PreviewCommentsViewHolder extends RecycleBaseViewHolder {
        public ProfileCommentBean comment;
        public int position;
        private TextView tvCommentName;
        private SimpleDraweeView headerCommentUser;
        private TextView tvUserName;
        private TextView tvContent;
        private TextView tvHideComments;
        private TextView tvRepayComments;
        private View dividerComment;
        private TextView tvCommentsLocation;
        private ImageView ivVerify;
        private LikeView tvLikeCounts;
        private LinearLayout layoutItemProfileComment;
        private LinearLayout llReplyAndLike;

        public PreviewCommentsViewHolder(View itemView) {
            super(itemView);
            tvCommentName = itemView.findViewById(R.id.tv_name);
            headerCommentUser = itemView.findViewById(R.id.headerCommentUser);
            tvUserName = itemView.findViewById(R.id.tvCommentsUserName);
            tvContent = itemView.findViewById(R.id.tvCommentsContent);
            tvHideComments = itemView.findViewById(R.id.tvHideComments);
            tvRepayComments = itemView.findViewById(R.id.tvRepayComments);
            dividerComment = itemView.findViewById(R.id.dividerComment);
            tvCommentsLocation = itemView.findViewById(R.id.tvCommentsLocation);
            ivVerify = itemView.findViewById(R.id.ivVerify);
            tvLikeCounts = itemView.findViewById(R.id.tvLikeCounts);
            tvLikeCounts.setGravity(Gravity.LEFT);
            layoutItemProfileComment = itemView.findViewById(R.id.layoutItemProfileComment);
            llReplyAndLike = itemView.findViewById(R.id.llReplyAndLike);

        }

        /**
         * wasSelected is captured before the request so the error paths can restore it. On success
         * the toggle is computed locally from the current selection and the bean count. Example: 3
         * votes while selected gives "2" and deselects; 3 votes while unselected animates, shows
         * "4" and selects. The bean count is updated to match.
         */
        @OnClickEvent(ids = {"tvLikeCounts"})
        public void doCommentLike(View view) {
            final boolean wasSelected = tvLikeCounts.isSelected();
            HttpApiClient.commentsVote(comment.getComment_id()).enqueue(new CustomCallBack<ProfileCommentsCountBean>() {
                @Override
                public void onSuccess(Call<ProfileCommentsCountBean> call, ProfileCommentsCountBean result) {
                    if (tvLikeCounts.isSelected()) {
                        int votes = comment.getVote_count() - 1;
                        // A count that drops to zero or below shows an empty label, the same as an
                        // unvoted row with no votes.
                        tvLikeCounts.setText(votes > 0 ? String.valueOf(votes) : "");
                        tvLikeCounts.setSelected(false);
                        comment.setVote_count(comment.getVote_count() - 1);
                    } else {
                        tvLikeCounts.doAnimationLike();
                        tvLikeCounts.setText(String.valueOf(comment.getVote_count() + 1));
                        tvLikeCounts.setSelected(true);
                        comment.setVote_count(comment.getVote_count() + 1);
                    }
                }

                @Override
                public void onError(BaseBean result) {
                    // Restores the label from the count stored on the bean, and the selection
                    // from before the tap.
                    if (comment.getVote_count() > 0) {
                        tvLikeCounts.setText(String.valueOf(comment.getVote_count()));
                        tvLikeCounts.setSelected(wasSelected);
                    } else {
                        tvLikeCounts.setText("");
                        tvLikeCounts.setSelected(false);
                    }
                }

                @Override
                public void onFailure(Call<ProfileCommentsCountBean> call, Throwable t) {
                    // Restores the label the same way as onError, after the base class has handled
                    // the failure.
                    super.onFailure(call, t);
                    if (comment.getVote_count() > 0) {
                        tvLikeCounts.setText(String.valueOf(comment.getVote_count()));
                        tvLikeCounts.setSelected(wasSelected);
                    } else {
                        tvLikeCounts.setText("");
                        tvLikeCounts.setSelected(false);
                    }
                }

                @Override
                public void onFinish(Call<ProfileCommentsCountBean> call) {
                    super.onFinish(call);
                }
            });
        }

        /**
         * A tap anywhere on the row is reported as an avatar click with the bound position.
         */
        @OnClickEvent(ids = {"layoutItemProfileComment"})
        public void goToUserProfile(View view) {
            if (commentItemListener != null) {
                commentItemListener.onClickAvatar(position);
            }
        }
    }

    public interface CommentItemListener {
        void onClickAvatar(int position);

        void onClickHide(int position);

        void onClickName(String name);

        void onReply(int position);
    }

    public void setCommentListener(CommentItemListener commentListener) {
        this.commentItemListener = commentListener;
    }

}
