package com.norrovel.dating.basic.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * Shows a profile-completion prompt at 80% of screen width with a 40% or 60% progress image. The
 * image is chosen from the about fields of the given profile. Tapping anywhere on the root view
 * dismisses the dialog and then calls the optional GotItOnClickListener.
 */
public class ProfileCompletionDialog extends Dialog {

  @BindViewById
  private ImageView ivProgress;
  @BindViewById
  private TextView btnGotIt;
  @BindViewById
  private LinearLayout lnlRootView;

  private Context             mContext;
  private UserProfileBean     userProfileBean;
  private GotItOnClickListener mGotItOnClickListener;


  /**
   * The listener is read at click time, so it may be set after construction.
   */
  public void setGotItOnClickListener(GotItOnClickListener gotItOnClickListener) {
    mGotItOnClickListener = gotItOnClickListener;
  }

  public ProfileCompletionDialog(Context context, UserProfileBean userProfileBean) {
    super(context, R.style.AlertDialogStyle);
    this.mContext = context;
    // The profile has to be stored before initView, because isShowFortyPercent reads it while the
    // layout is built.
    this.userProfileBean = userProfileBean;
    initView();
  }

  private void initView() {
    View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_profile_completion, null);
    MasonViewUtils.getInstance(mContext).inject(this, view);
    setContentView(view);
    // The width is 80% of the screen, for example 864 px on a 1080 px wide screen, and the height
    // wraps the content.
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() * 0.8f), LinearLayout.LayoutParams.WRAP_CONTENT);
    lnlRootView.setLayoutParams(layoutParams);
    lnlRootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so the callback sees it already
        // closed.
        dismiss();
        if (mGotItOnClickListener != null) {
          mGotItOnClickListener.onClick();
        }
      }
    });
    if (isShowFortyPercent()) {
      ivProgress.setImageResource(R.drawable.image_fourty_percent);
    } else {
      ivProgress.setImageResource(R.drawable.image_sixty_percent);
    }
  }

  /**
   * True only when all five about texts are empty. One non-empty field, such as a headline,
   * switches the image to 60%.
   */
  private boolean isShowFortyPercent() {
    return
        TextUtils.isEmpty(userProfileBean.getAbout().getHeadline()) &&
        TextUtils.isEmpty(userProfileBean.getAbout().getAbout_me()) &&
        TextUtils.isEmpty(userProfileBean.getAbout().getAbout_my_match()) &&
        TextUtils.isEmpty(userProfileBean.getAbout().getFirstidea()) &&
        TextUtils.isEmpty(userProfileBean.getAbout().getMy_hobby());
  }

 public interface GotItOnClickListener {
    void onClick();
  }
}
