/*
 * Fills a layout with a title, a message formatted with the match's username, the signed-in
 * member's avatar and the match's avatar. Keep playing only dismisses. Send message dismisses,
 * copies id, name, gender and picture into a UserProfileItemBean and opens the chat with it.
 * Subclasses change only the layout or the title, through the two protected hooks.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.spark.R;

/**
 * The Let's Meet match popup: the two members' photos, and a choice between writing to the new
 * match and going on swiping.
 */
public class LetsMeetMatchDialog extends Dialog {
    /**
     * Protected, so subclasses can read the match's data.
     */
    protected final LetsMeetGameBean bean;

    public LetsMeetMatchDialog(Context context, LetsMeetGameBean bean) {
        super(context, R.style.AlertDialogStyle);
        this.bean = bean;
        // getLayoutId and getTitleId are called from this constructor, before a subclass's own
        // fields are set, so overrides must return constants and must not read subclass state.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(view);
        ((TextView) view.findViewById(R.id.tv_match_title)).setText(getTitleId());
        ((TextView) view.findViewById(R.id.tv_match_message)).setText(context.getString(R.string.letsmeet_match_message, bean.getUsername()));
        PhotoLoader.setMyAvatar((SimpleDraweeView) view.findViewById(R.id.sdv_me));
        PhotoLoader.setUserAvatar((SimpleDraweeView) view.findViewById(R.id.sdv_match), bean.getGender(), bean.getPicture());
        view.findViewById(R.id.btn_keep_playing).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_send_message).setOnClickListener(v -> {
            dismiss();
            // Only these four fields reach the chat screen.
            UserProfileItemBean user = new UserProfileItemBean();
            user.setUsr_id(bean.getUsr_id());
            user.setUsername(bean.getUsername());
            user.setGender(bean.getGender());
            user.setPicture(bean.getPicture());
            IntentUtils.toChat(getContext(), user);
        });
    }

    /** The match made by a like on the member's profile (HeaderLayout). */
    public LetsMeetMatchDialog(Context context, UserProfileItemBean user, boolean fromProfile) {
        // The profile user is copied into a fresh LetsMeetGameBean with the same four fields, so
        // both constructors share one setup.
        this(context, gameBean(user));
    }

    private static LetsMeetGameBean gameBean(UserProfileItemBean user) {
        LetsMeetGameBean bean = new LetsMeetGameBean();
        bean.setUsr_id(user.getUsr_id());
        bean.setUsername(user.getUsername());
        bean.setGender(user.getGender());
        bean.setPicture(user.getPicture());
        return bean;
    }

    protected int getLayoutId() {
        return R.layout.dialog_letsmeet_match;
    }

    protected int getTitleId() {
        return R.string.letsmeet_match_title;
    }
}
