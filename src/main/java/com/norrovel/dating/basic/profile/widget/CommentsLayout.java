/*
 * Shows the comments on one profile, lets visitors add a comment or reply, and lets the profile's
 * owner hide comments. setUserProfileBean must come first: it records the owner's id, picks the
 * owner or visitor view and starts load. load refills the shared comments list in place, so the
 * adapter's positions always index that list. send and hide both call load again on success, so
 * the list shows the server's state rather than a local edit. cancelEdit and dispatchTouchEvent
 * both drop the focus and the keyboard, but only cancelEdit clears the text and the reply target.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.ProfileCommentsAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import android.view.inputmethod.InputMethodManager;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The comments on a profile (ProfileCommentsAdapter) and a box to add one or reply to one. The
 * profile's owner can hide a comment and restore it. A tap outside the box while it has the focus
 * ends the edit.
 */
public class CommentsLayout extends LinearLayout {
    /**
     * The same list object is handed to each adapter, so it is only cleared and refilled, never
     * replaced.
     */
    private final List<ProfileCommentBean> comments = new ArrayList<>();
    private final RecyclerView rvComments;
    private final EditText etComment;
    private final TextView tvNoComments;
    /**
     * Told each time the comment box gains the focus, whether by a tap or by onReply.
     */
    private CommentLayoutListener commentLayoutListener;
    /**
     * Id of the profile owner, set by setUserProfileBean. send does nothing while it is null.
     */
    private String userId;
    /**
     * Comment id being answered, or null for a plain comment. onReply sets it and cancelEdit
     * clears it.
     */
    private String replyTo;

    public interface CommentLayoutListener {
        void onComment();
    }

    /** The comment calls of the backend. */
    public interface CommentsService {
        /**
         * With encoded = true, Retrofit inserts the session path segment as given, without
         * escaping it.
         */
        @GET("{session}/profile/comments")
        Call<CommentsBean> comments(@Path(value = "session", encoded = true) String session, @Query("usr_id") String usrId);

        @FormUrlEncoded
        @POST("{session}/profile/comment")
        Call<BaseBean> comment(@Path(value = "session", encoded = true) String session, @Field("usr_id") String usrId,
                               @Field("text") String text, @Field("reply_to") String replyTo);

        @FormUrlEncoded
        @POST("{session}/profile/comment/hide")
        Call<BaseBean> hide(@Path(value = "session", encoded = true) String session, @Field("comment_id") String commentId);
    }

    public static class CommentsBean extends BaseBean {
        private List<ProfileCommentBean> res;

        public List<ProfileCommentBean> getRes() {
            return res;
        }

        public void setRes(List<ProfileCommentBean> res) {
            this.res = res;
        }
    }

    public CommentsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_profile_comments, this, true);
        etComment = findViewById(R.id.etComment);
        tvNoComments = findViewById(R.id.tvNoComments);
        rvComments = findViewById(R.id.rvComments);
        rvComments.setLayoutManager(new LinearLayoutManager(context));
        etComment.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && commentLayoutListener != null) {
                commentLayoutListener.onComment();
            }
        });
        findViewById(R.id.btnSendComment).setOnClickListener(v -> send());
    }

    /**
     * Builds a new service from RestClient on each call. No instance is kept.
     */
    private static CommentsService service() {
        return RestClient.createHttpService(CommentsService.class, RestClient.builder);
    }

    public void setCommentLayoutListener(CommentLayoutListener commentLayoutListener) {
        this.commentLayoutListener = commentLayoutListener;
    }

    public void setUserProfileBean(UserProfileBean bean) {
        userId = bean.getAccount().getUsr_id();
        // The owner sees no input row, and the adapter gets isMyProfile so it can offer hiding.
        final boolean isMyProfile = userId.equals(App.getCurrentUser().getUsr_id());
        findViewById(R.id.llCommentInput).setVisibility(isMyProfile ? GONE : VISIBLE);
        ProfileCommentsAdapter adapter = new ProfileCommentsAdapter(getContext(), comments, isMyProfile);
        adapter.setCommentListener(new ProfileCommentsAdapter.CommentItemListener() {
            @Override
            public void onClickAvatar(int position) {
                // Positions from the adapter index the shared comments list.
                IntentUtils.toUserProfile(getContext(), comments.get(position).getUser_item());
            }

            @Override
            public void onClickHide(int position) {
                hide(comments.get(position));
            }

            @Override
            public void onClickName(String name) {
            }

            @Override
            public void onReply(int position) {
                ProfileCommentBean comment = comments.get(position);
                replyTo = comment.getComment_id();
                // Prefills the box with "@" plus the author's name and a space, for example "@name
                // ". The cursor goes to the end and the focus request triggers the listener. The
                // prefix stays part of the text that send posts.
                etComment.setText("@" + comment.getUser_item().getUsername() + " ");
                etComment.setSelection(etComment.getText().length());
                etComment.requestFocus();
            }
        });
        rvComments.setAdapter(adapter);
        load();
    }

    private void load() {
        service().comments(RestClient.pathWithSession(), userId).enqueue(new CustomCallBack<CommentsBean>() {
            @Override
            public void onSuccess(Call<CommentsBean> call, CommentsBean response) {
                // Clearing before the null check means an answer with no res shows the empty
                // label. Errors leave the old list as it was.
                comments.clear();
                if (response.getRes() != null) {
                    comments.addAll(response.getRes());
                }
                tvNoComments.setVisibility(comments.isEmpty() ? VISIBLE : GONE);
                rvComments.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(BaseBean bean) {
            }
        });
    }

    private void send() {
        // Whitespace-only text trims to empty and is not sent.
        String text = etComment.getText().toString().trim();
        if (TextUtils.isEmpty(text) || userId == null) {
            return;
        }
        // replyTo is null for a plain comment and holds the comment id for a reply.
        service().comment(RestClient.pathWithSession(), userId, text, replyTo).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // Resets the box and reply target before reloading, so the next send starts as a
                // plain comment.
                cancelEdit();
                load();
            }

            @Override
            public void onError(BaseBean bean) {
                ToastUtils.textToast(bean.getErrmsg(), ToastUtils.TOAST_LEVEL_FAIL);
            }
        });
    }

    private void hide(ProfileCommentBean comment) {
        service().hide(RestClient.pathWithSession(), comment.getComment_id()).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The list is reloaded rather than edited, so the owner sees what the server now
                // returns. Errors are ignored.
                load();
            }

            @Override
            public void onError(BaseBean bean) {
            }
        });
    }

    /** Ends an edit: clears the box and the reply, and closes the keyboard. */
    public void cancelEdit() {
        replyTo = null;
        etComment.setText("");
        etComment.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
        }
    }

    /** A touch down outside the comment box, while the box has the focus, ends the edit. */
    public void dispatchTouchEvent(MotionEvent ev, View focused) {
        // focused is passed in by the caller. Nothing happens unless it is this box.
        if (focused != etComment) {
            return;
        }
        Rect rect = new Rect();
        etComment.getGlobalVisibleRect(rect);
        // Compares the touch's raw coordinates with the box's global visible rectangle. Unlike
        // cancelEdit, the typed text and reply target are kept.
        if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            etComment.clearFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
            }
        }
    }
}
