/*
 * Blocks and unblocks the member of one profile screen and keeps a tip bar in the screen's frame
 * while that member is blocked. The public calls all meet in send, which posts the action and, on
 * success, updates the beans, the tip, the listener, the two events, the chat data and the
 * adapter. setBlockState holds the tip rule: "1" adds it once and anything else removes it. The
 * caller owns the lifetime and calls onDestroy to cancel the request and take the tip off.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;

import retrofit2.Call;

/**
 * Blocking and unblocking the member of a profile screen (RestClient.block "block"/"un_block"),
 * with the tip bar shown over the screen while the member is blocked. Each change goes to the
 * listener, to other screens (UserProfileBlockEvent, UserBlockEvent) and to the chat data.
 */
public class ProfileBlockTip {
    /**
     * Sent to RestClient.block as the action and carried in UserProfileBlockEvent.
     */
    public static final String ACTION_BLOCK = "block";
    public static final String ACTION_UNBLOCK = "un_block";
    private final Context mContext;
    private final ViewGroup mHeader;
    private final BaseMomentsAdapter mAdapter;
    /**
     * Inflated against the header for its layout params but not attached. setBlockState and
     * addBlockTip attach it.
     */
    private final View blockTip;
    private UserProfileItemBean userProfileItemBean;
    private UserProfileBlockLegoListener blockLegoListener;
    /**
     * Latest block request, cancelled by onDestroy. Each send replaces it.
     */
    private Call<BaseBean> blockCall;

    public interface UserProfileBlockLegoListener {
        void onBlockStatusChanged(boolean isBlock);
    }

    private ProfileBlockTip(Context context, UserProfileItemBean itemBean, ViewGroup header, BaseMomentsAdapter adapter) {
        mContext = context;
        userProfileItemBean = itemBean;
        mHeader = header;
        mAdapter = adapter;
        blockTip = LayoutInflater.from(context).inflate(R.layout.profile_block_tip, header, false);
    }

    /** A new helper for one profile screen; header is the screen's frame the tip goes over. */
    public static ProfileBlockTip getInstance(Context context, UserProfileItemBean itemBean, ViewGroup header, BaseMomentsAdapter adapter) {
        return new ProfileBlockTip(context, itemBean, header, adapter);
    }

    public void setBlockLegoListener(UserProfileBlockLegoListener blockLegoListener) {
        this.blockLegoListener = blockLegoListener;
    }

    public void setUserProfileItemBean(UserProfileItemBean userProfileItemBean) {
        this.userProfileItemBean = userProfileItemBean;
    }

    /** "1" when I block the member: the tip shows; anything else removes it. */
    public void setBlockState(String blockState) {
        if ("1".equals(blockState)) {
            // The guard matters because Android's addView throws when the view already has a
            // parent.
            if (blockTip.getParent() == null) {
                addBlockTip();
            }
        } else {
            removeBlockTip();
        }
    }

    public View getBlockTip() {
        return blockTip;
    }

    /**
     * No parent check here, so a direct caller must make sure the tip is not attached yet.
     */
    public void addBlockTip() {
        // FrameLayout params put the tip at the bottom of the header frame, full width.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // A tap on the tip offers the unblock dialog with no profile bean, so only the item bean
        // is updated on success.
        blockTip.setOnClickListener(v -> showUnblockDialog(null));
        mHeader.addView(blockTip, params);
    }

    public void removeBlockTip() {
        if (blockTip.getParent() != null) {
            ((ViewGroup) blockTip.getParent()).removeView(blockTip);
        }
    }

    /** Offers to unblock the member; bean may be null while the profile hasn't loaded. */
    public void showUnblockDialog(final UserProfileBean bean) {
        CustomAlertDialogUtil.getUnblockedDialog(mContext, v -> unBlock(bean)).show();
    }

    /** Asks first, then blocks. */
    public void blockUser(UserProfileBean bean) {
        blockUser(true, bean);
    }

    public void blockUser(boolean confirm, final UserProfileBean bean) {
        // Without confirmation the block request goes out at once.
        if (!confirm) {
            send(ACTION_BLOCK, bean);
            return;
        }
        new CustomAlertDialog(mContext).builder()
                .setCanceledOnTouchOutside(true)
                .setMsg(ViewUtils.getString(R.string.profile_block_confirm, userProfileItemBean.getUsername()))
                .setPositiveButton(R.string.BLOCK_USER, v -> send(ACTION_BLOCK, bean))
                .setNegativeButton(R.string.Cancel, v -> {
                })
                .show();
    }

    public void unBlock(UserProfileBean bean) {
        send(ACTION_UNBLOCK, bean);
    }

    private void send(final String action, final UserProfileBean bean) {
        // The id is read when the request is sent, so a later setUserProfileItemBean affects only
        // later requests.
        final String userId = userProfileItemBean.getUsr_id();
        blockCall = RestClient.block(action, userId);
        blockCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // "block" gives true and "un_block" gives false.
                boolean isBlock = ACTION_BLOCK.equals(action);
                if (bean != null) {
                    // The profile bean is updated only when one was passed. A null bean comes from
                    // the tip's dialog.
                    bean.getStatus().setIsBlocked(isBlock ? "1" : "0");
                }
                userProfileItemBean.setBlocked(isBlock);
                // Reuses the tip rule: "1" shows the tip once and "0" removes it.
                setBlockState(isBlock ? "1" : "0");
                ToastUtils.textToast(mContext, ViewUtils.getString(isBlock ? R.string.block_success : R.string.unblock_success),
                        ToastUtils.TOAST_LEVEL_SUCCESS);
                if (blockLegoListener != null) {
                    blockLegoListener.onBlockStatusChanged(isBlock);
                }
                EventUtils.post(new UserProfileBlockEvent(action, userProfileItemBean));
                EventUtils.post(new UserBlockEvent(userId, isBlock ? "1" : "0"));
                // Requires the id to be a decimal integer string. Utils.upBlockStatus gets 1 for
                // block and 0 for unblock.
                Utils.upBlockStatus(Integer.parseInt(userId), isBlock ? 1 : 0);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(BaseBean bean) {
                // On error, no state changes, and only the server's message is shown.
                ToastUtils.textToast(mContext, bean.getErrmsg(), ToastUtils.TOAST_LEVEL_FAIL);
            }
        });
    }

    public void onDestroy() {
        if (blockCall != null) {
            blockCall.cancel();
        }
        // Taking the tip off after cancelling leaves the header frame as it was before the tip was
        // added.
        removeBlockTip();
    }
}
