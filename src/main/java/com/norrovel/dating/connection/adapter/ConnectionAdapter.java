package com.norrovel.dating.connection.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.DrawableCenterTextView;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for connection rows; each row shows a profile summary, an unseen badge and wink and
 * message actions.
 */
public class ConnectionAdapter extends ConnectionBaseAdapter<UserProfileItemBean> {
	private Context mContext;
	private WinkPopWindow mWinkPopWindow;
	public ArrayList newFriend = null;

	public ConnectionAdapter(Context mContext, List<UserProfileItemBean> data) {
		super(data);
		this.mContext = mContext;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ConnectionItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favd_me, parent, false));
	}

	@Override
	protected void onBindViewHolder(BaseViewHolder holder, UserProfileItemBean mUserProfileItemBean, int position) {
		// Holders are reused, so every view state below is set in both branches; dropping an else
		// would leave the previous row's state behind. The bean is stored for the click handlers.
		ConnectionItemViewHolder mConnectionItemViewHolder = (ConnectionItemViewHolder) holder;
		mConnectionItemViewHolder.mUserProfileItemBean = mUserProfileItemBean;

		//Username
		mConnectionItemViewHolder.tvUsername.setText(mUserProfileItemBean.getUsername());

		//Live time
		String timeStr = mUserProfileItemBean.getTimeStr();
		// Text is set even when empty; an empty time hides both the text and its row.
		mConnectionItemViewHolder.tvTime.setText(timeStr);
		if (!TextUtils.isEmpty(timeStr)) {
			mConnectionItemViewHolder.tvTime.setVisibility(View.VISIBLE);
			mConnectionItemViewHolder.lnlTime.setVisibility(View.VISIBLE);
		} else {
			mConnectionItemViewHolder.tvTime.setVisibility(View.GONE);
			mConnectionItemViewHolder.lnlTime.setVisibility(View.GONE);
		}

		//Living with
		if (ViewUtils.getBoolean(R.bool.profile_living_with) && !mUserProfileItemBean.getProfileHidden()) {
			mConnectionItemViewHolder.tvLiveWith.setVisibility(View.VISIBLE);
			// Abbreviations are joined with commas, falling back to the default living-with string
			// when there are none.
			String disabilityValues = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(mUserProfileItemBean.getDisability(), ",", mContext.getResources().getString(R.string.browse_default_living_with_value));
			// When living info cannot be hidden, the default value counts as nothing to show, so
			// the row is hidden below.
			if (!ViewUtils.getBoolean(R.bool.can_hide_living) && disabilityValues.equals(ViewUtils.getString(R.string.browse_default_living_with_value))) {
				disabilityValues = "";
			}
			// An empty value hides the row; the text is still set.
			if (TextUtils.isEmpty(disabilityValues)) {
				mConnectionItemViewHolder.tvLiveWith.setVisibility(View.GONE);
			}
			// Any value containing the "other" string is shown as other_std instead of the joined
			// list.
			if (disabilityValues.toLowerCase().contains(ViewUtils.getString(R.string.other))) {
				mConnectionItemViewHolder.tvLiveWith.setText(R.string.other_std);
			} else {
				mConnectionItemViewHolder.tvLiveWith.setText(disabilityValues);
			}
		} else {
			mConnectionItemViewHolder.tvLiveWith.setVisibility(View.GONE);
		}

		//Age/Gender/Location
		if (mUserProfileItemBean.getProfileHidden()) {
			// A hidden profile shows no age or region and no wink or message actions.
			mConnectionItemViewHolder.tvAgeAndRegion.setText("");
			mConnectionItemViewHolder.lnlAgeAndRegion.setVisibility(View.GONE);
			hidelnlOperate(mConnectionItemViewHolder.lnlOperate);
		} else {
			mConnectionItemViewHolder.lnlAgeAndRegion.setVisibility(View.VISIBLE);
			showlnlOperate(mConnectionItemViewHolder.lnlOperate);
			// Built as age, ", gender" and " · region", skipping empty parts; age "29", gender
			// "Female" and region "Austin" give "29, Female · Austin".
			String ageSex = "";
			if (!TextUtils.isEmpty(mUserProfileItemBean.getAge())) {
				ageSex = ageSex + mUserProfileItemBean.getAge();
			}
			String gender = MustacheManager.getInstance().getGender().getData(mUserProfileItemBean.getGender(), "");
			if (!TextUtils.isEmpty(gender)) {
				ageSex = ageSex + ", " + gender;
			}

			String region = StringUtils.getAddressString(mUserProfileItemBean.getCountry(), mUserProfileItemBean.getState(), mUserProfileItemBean.getCity());
			if (!TextUtils.isEmpty(region)) {
				ageSex = ageSex + " · " + region;
			}
			mConnectionItemViewHolder.tvAgeAndRegion.setText(ageSex);
		}

		//Set profile picture
		if (mUserProfileItemBean.isPhotoHidden() || mUserProfileItemBean.getProfileHidden()) {
			// Either hidden flag falls back to the gender-based default avatar, so no picture is
			// loaded.
			PhotoLoader.setDefaultAvatar(mConnectionItemViewHolder.sdvAvatar, mUserProfileItemBean.getGender(), mUserProfileItemBean.getProfileHidden());
		} else {
			PhotoLoader.setUserAvatar(mConnectionItemViewHolder.sdvAvatar, mUserProfileItemBean.getGender(), mUserProfileItemBean.getProfileHidden(), mUserProfileItemBean.getPicture());
		}

		// Avatar taps do nothing in this row.
		mConnectionItemViewHolder.sdvAvatar.setClickable(false);

		//wink
		if (mUserProfileItemBean.isWinked()) {
			mConnectionItemViewHolder.tvWink.setSelected(true);
			mConnectionItemViewHolder.tvWink.setText(R.string.Winked);
		} else {
			mConnectionItemViewHolder.tvWink.setSelected(false);
			mConnectionItemViewHolder.tvWink.setText(R.string.label_wink);
		}

		// Returning true consumes the long click, so it goes no further.
		mConnectionItemViewHolder.tvTime.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// Unseen rows get the badge dot; hidePoint flips the bean to seen.
		if (!mUserProfileItemBean.isSeen()) {
			showRedPoint(mConnectionItemViewHolder.sdvAvatar, 1);
		} else {
			showRedPoint(mConnectionItemViewHolder.sdvAvatar, 0);
		}

		// Only the value 1 counts as a mutual like or an existing chat; any other value reads as
		// no.
		if (mUserProfileItemBean.getMutually_like() == 1) {  //Like each other
			mConnectionItemViewHolder.lnlLikeEachOther.setVisibility(View.VISIBLE);
		} else {
			mConnectionItemViewHolder.lnlLikeEachOther.setVisibility(View.GONE);
		}

		if (mUserProfileItemBean.getIs_chatted() == 1) {    //You have already chatted
			mConnectionItemViewHolder.tvMessage.setSelected(true);
		} else {
			mConnectionItemViewHolder.tvMessage.setSelected(false);
		}
		showGoldIcon(mConnectionItemViewHolder, mUserProfileItemBean);
		showIncomeIcon(mConnectionItemViewHolder, mUserProfileItemBean);
		showPhotoIcon(mConnectionItemViewHolder, mUserProfileItemBean);
	}

	/**
	 * Fields are bound by matching view ids through the injection in the constructor; the bean is
	 * replaced on each bind.
	 */
	public class ConnectionItemViewHolder extends BaseViewHolder {
		public UserProfileItemBean mUserProfileItemBean;
		@BindViewById
		public SimpleDraweeView sdvAvatar;
		@BindViewById
		public ImageView ivGold;
		@BindViewById
		public TextView tvUsername;
		@BindViewById
		public TextView tvAgeAndRegion;
		@BindViewById
		public TextView tvTime;
		@BindViewById
		public ImageView ivVerify;
		@BindViewById
		public ImageView ivPhoto;
		@BindViewById
		public LinearLayout lnlLikeEachOther;
		@BindViewById
		public LinearLayout lnlAgeAndRegion;
		@BindViewById
		public ImageView ivWink;
		@BindViewById
		public DrawableCenterTextView tvWink;
		@BindViewById
		public ThemeImageView ivMessage;
		@BindViewById
		public DrawableCenterTextView tvMessage;
		@BindViewById
		private View lnlOperate;
		@BindViewById
		public LinearLayout lnlTime;
		@BindViewById
		public TextView tvLiveWith;

		public ConnectionItemViewHolder(View view) {
			super(view);
			MasonViewUtils.getInstance(mContext).inject(this, view);
			// A tap elsewhere on the row opens the member and clears the row's unseen dot.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hidePoint(getBindingAdapterPosition());
					IntentUtils.toUserProfile(mContext, mUserProfileItemBean);
				}
			});
		}

		@OnClickEvent(ids = {"tvTime", "ivWink", "ivMessage", "tvWink", "tvMessage"})
		public void onClickEvent(View v) {
			// Rapid repeat taps are dropped before any action.
			if (ViewUtils.isFastClick())
				return;
			int id = v.getId();
			// Clicks on tvTime are swallowed.
			if (id == R.id.tvTime) {
				return;
			}
			if (id == R.id.ivWink || id == R.id.tvWink) {
				doWink();
			} else if (id == R.id.ivMessage || id == R.id.tvMessage) {   //Chat
				IntentUtils.toChat(mContext, mUserProfileItemBean);
			}
		}

		/**
		 * Checks run in this order and each one stops the wink: hidden target, already winked,
		 * target not accepting flirting (only when the app enables that block), own profile hidden
		 * to all, and own profile shown to favorites only while the target is not a favorite.
		 */
		private void doWink() {
			if (mUserProfileItemBean.getProfileHidden()) {
				showUserProfileHiddenDialog();
				return;
			}
			if (mUserProfileItemBean.isWinked()) {
				ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
				return;
			}
			if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message) && "1".equals(mUserProfileItemBean.getNot_accepting_flirting())) {  //not_accepting_flirting:1
				CustomAlertDialogUtil.getBlockWinkDialog(mContext, mUserProfileItemBean).show();
				return;
			}
			if (LockSharedpreferences.getHideToAll(mContext)) {
				showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
				return;
			}
			if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
				if (!mUserProfileItemBean.isFavorited()) {
					showOpenProfile(mContext.getString(R.string.unhidden_profile_use_feature), null);
					return;
				}
			}
			
			App app = App.getInstance();
			// The popup is only built when wink messages are loaded.
			if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
				// The row is marked winked before the request; a network error, error code 97 or 99,
				// or cancelling the popup reverts it, while other error codes leave it marked.
				mUserProfileItemBean.setIsWinked();
				tvWink.setSelected(true);
				tvWink.setText(R.string.Winked);
				mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, mUserProfileItemBean, new WinkCallback() {
					@Override
					public void onSuccess() {

					}

					@Override
					public void onNetworkError() {
						mUserProfileItemBean.setUnWinked();
						tvWink.setSelected(false);
						tvWink.setText(R.string.label_wink);
					}

					@Override
					public void onError(BaseBean baseBean) {
						if (baseBean.getErrcode().equals("97")) {
							mUserProfileItemBean.setUnWinked();
							tvWink.setSelected(false);
							tvWink.setText(R.string.label_wink);
							// The dialog's action taps tvWink again, retrying the wink through the
							// same checks.
							CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
								@Override
								public void run() {
									tvWink.callOnClick();
								}
							}).setMsg(R.string.open_profile_to_use_feature).show();
						} else if (baseBean.getErrcode().equals("99")) {
							mUserProfileItemBean.setUnWinked();
							tvWink.setSelected(false);
							tvWink.setText(R.string.label_wink);
							ToastUtils.textToast(App.getInstance(), baseBean.getErrmsg(), Toast.LENGTH_LONG, ToastUtils.TOAST_LEVEL_FAIL);
						}
					}
				});
				mWinkPopWindow.setCancelListener(new WinkPopWindow.CancelListener() {

					@Override
					public void cancel() {
						mUserProfileItemBean.setUnWinked();
						tvWink.setSelected(false);
						tvWink.setText(R.string.label_wink);
					}
				});
				// mContentView comes from setContentView on the base adapter and must be set
				// before a wink.
				mWinkPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
			}
		}


	}

	/**
	 * Display gold
	 */
	public void showGoldIcon(ConnectionItemViewHolder holder, UserProfileItemBean mUserProfileItemBean) {
		if (mUserProfileItemBean.isGolden()) {
			holder.ivGold.setVisibility(View.VISIBLE);
		} else {
			holder.ivGold.setVisibility(View.GONE);
		}
	}

	public void showIncomeIcon(ConnectionItemViewHolder holder, UserProfileItemBean mUserProfileItemBean) {
		if ("1".equals(mUserProfileItemBean.getIncome_verify())) {
			holder.ivVerify.setVisibility(View.VISIBLE);
		} else {
			holder.ivVerify.setVisibility(View.GONE);
		}
	}


	public void showPhotoIcon(ConnectionItemViewHolder holder, UserProfileItemBean mUserProfileItemBean) {
		if ("1".equals(mUserProfileItemBean.getPhoto_verify())) {
			holder.ivPhoto.setVisibility(View.VISIBLE);
		} else {
			holder.ivPhoto.setVisibility(View.GONE);
		}
	}

	public void hidelnlOperate(View lnlOperate) {
		lnlOperate.setVisibility(View.GONE);
	}

	public void showlnlOperate(View lnlOperate) {
		lnlOperate.setVisibility(View.VISIBLE);
	}


	private void showOpenProfile(String msg, Runnable cb) {
		CustomAlertDialogUtil.getOpenProfileDialog(mContext, cb).setMsg(msg).show();
	}

	private void showRedPoint(View v, int count) {

		// One BadgeView per avatar, cached in the view tag and created on first use at 10 dp
		// square.
		BadgeView myBadgeView = (BadgeView) v.getTag();
		if (myBadgeView == null) {
			myBadgeView = new BadgeView(mContext, v);
			v.setTag(myBadgeView);
			myBadgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
			myBadgeView.setBadgeMargin(0);
			int badgeSize = ScreenUtils.dip2px(mContext, 10);
			myBadgeView.setWidth(badgeSize);
			myBadgeView.setHeight(badgeSize);
		}
		// A count of 0 hides the dot; any other value shows it.
		if (count == 0) {
			myBadgeView.hide();
		} else {
			myBadgeView.show();
		}
	}

	@Override
	public void hidePoint(int position) {
		// Marks the row seen and redraws every row.
		getData().get(position).setSeen(true);
		notifyDataSetChanged();
	}

	public void showUserProfileHiddenDialog() {
		new CustomAlertDialog(mContext).builder()
				.setTitle(ViewUtils.getString(R.string.user_profile_hidden))
				.setMsg(ViewUtils.getString(R.string.user_profile_hidden_tip))
				.setNegativeButton(R.string.got_it, new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				})
				.show();
	}
}
