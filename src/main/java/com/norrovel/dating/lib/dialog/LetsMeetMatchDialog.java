package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * "You like each other": shown when a like makes a match, with the member's photo, a button to
 * chat with them and one to go on (on a profile, fromProfile, it just closes).
 */
public class LetsMeetMatchDialog extends Dialog {

    public LetsMeetMatchDialog(final Context context, final UserProfileItemBean user, boolean fromProfile) {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_lets_meet_match);
        ((TextView) findViewById(R.id.tvMatchTitle)).setText(ViewUtils.getString(R.string.match_dialog_title, user.getUsername()));
        PhotoLoader.setUserAvatar((SimpleDraweeView) findViewById(R.id.sdvMatchPhoto), user.getGender(), user.getPicture());
        findViewById(R.id.btnMatchChat).setOnClickListener(v -> {
            dismiss();
            IntentUtils.toChat(context, user);
        });
        findViewById(R.id.btnMatchLater).setOnClickListener(v -> dismiss());
        setCanceledOnTouchOutside(true);
    }
}
