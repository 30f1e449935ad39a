package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * The gifts a member received, shown in place of the message button where R.bool.app_has_gift is
 * on (it is off in this app: sending gifts has no code here). Sending to a blocked member offers
 * the unblock dialog first.
 */
public class GiftLayout extends TextView {
    private UserProfileBean userProfileBean;
    private GiftListener giftListener;

    public interface GiftListener {
        void showUnBlock();
    }

    public GiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
        int count = userProfileBean == null || userProfileBean.getReceived_gift() == null ? 0 : userProfileBean.getReceived_gift().size();
        setText(ViewUtils.getString(R.string.profile_gifts_received, count));
    }

    public void setGiftListener(GiftListener giftListener) {
        this.giftListener = giftListener;
    }

    public void showSendRoses() {
        if (userProfileBean != null && "1".equals(userProfileBean.getStatus().getIsBlocked()) && giftListener != null) {
            giftListener.showUnBlock();
        }
    }
}
