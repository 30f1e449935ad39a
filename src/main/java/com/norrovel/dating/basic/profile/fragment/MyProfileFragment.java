/*
 * Shows the signed-in member's own profile as a list. HeaderLayout builds the list's header, and
 * BaseMomentsAdapter supplies the rows in its preview mode. viewCreated builds a minimal
 * UserProfileItemBean from the cached current user, wires the header and the adapter together, and
 * starts requestProfile. requestProfile fills the header once the server answers. A successful
 * photo upload, announced on the EventBus, runs requestProfile again, so the page reloads through
 * the same path. onDestroyView releases the pending request, the EventBus registration and the
 * header.
 */
package com.norrovel.dating.basic.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.HeaderLayout;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.LinearLayoutRecycleView;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import androidx.recyclerview.widget.LinearLayoutManager;

import retrofit2.Call;

/**
 * The "MyProfile" page in Main's content frame: my own profile as others see it, built the way
 * UserProfileActivity previews my profile (HeaderLayout and BaseMomentsAdapter in preview form),
 * with a button to add a photo. It loads again after an upload.
 */
public class MyProfileFragment extends BaseFragment {
    @BindViewById
    private FrameLayout fl_my_profile;
    @BindViewById
    private LinearLayoutRecycleView my_profile_recycleview;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    private HeaderLayout headerLayout;
    private BaseMomentsAdapter momentsAdapter;
    /**
     * Holds only the id, username and gender copied from App.getCurrentUser(). Everything else on
     * the page comes from the profile request.
     */
    private UserProfileItemBean me;
    /**
     * Kept so onDestroyView can cancel a request still in flight. Each requestProfile call
     * replaces it.
     */
    private Call<UserProfileBean> callProfile;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        UserBean user = App.getCurrentUser();
        me = new UserProfileItemBean();
        me.setUsr_id(user.getUsr_id());
        me.setUsername(user.getUsername());
        me.setGender(user.getGender());
        momentsAdapter = new BaseMomentsAdapter();
        // The header gets the toolbar only when the host is a ToolbarActivity, and null otherwise.
        // The same adapter and item bean are shared with the list below.
        headerLayout = new HeaderLayout(mContext, fl_my_profile,
                mActivity instanceof ToolbarActivity ? ((ToolbarActivity) mActivity).getToolBar() : null,
                momentsAdapter, mActivity, me, true);
        // The adapter shows the header view that HeaderLayout built, so header and rows scroll as
        // one list.
        momentsAdapter.mHeaderView = headerLayout.getHeaderView();
        momentsAdapter.isUserProfile = true;
        momentsAdapter.isPreviewMyProfile = true;
        momentsAdapter.setContext(mContext);
        momentsAdapter.setProfileID(me.getUsr_id());
        my_profile_recycleview.setLayoutManager(new LinearLayoutManager(mContext));
        // Pull-to-refresh is off. The page reloads only through requestProfile: on start, on retry
        // after an error, or after a photo upload.
        my_profile_recycleview.setPullRefreshEnabled(false);
        my_profile_recycleview.setAdapter(momentsAdapter);
        // Registration is needed for onPhotoUploaded to receive events. onDestroyView undoes it.
        EventUtils.registerEventBus(this);
        showTitle();
        requestProfile();
    }

    @Override
    protected void onHiddenChanged() {
        // The toolbar title belongs to the host activity, so it is set again each time this page
        // becomes visible.
        if (isVisible) {
            showTitle();
        }
    }

    private void showTitle() {
        if (mActivity instanceof ToolbarActivity) {
            ((ToolbarActivity) mActivity).setCenterTitle(R.string.label_menu_my_profile);
        }
    }

    private void requestProfile() {
        // The loading state stays until onSuccess shows the content or an error shows the retry
        // view.
        mProgressCombineView.showLoading();
        callProfile = RestClient.getUserProfile(me.getUsr_id(), new String[]{"9"}, false, true);
        callProfile.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                // The answer can arrive after the fragment has left its activity. In that case its
                // views are no longer on screen, so nothing is touched.
                if (!isAdded()) {
                    return;
                }
                // Refreshes the cached current user with the full profile, so other code reading
                // App.getCurrentUser() sees the loaded data.
                App.getCurrentUser().setComplete_profile_info(bean);
                if (headerLayout.getAlbum() != null) {
                    // showUserInfo builds a new album: the one shown so far goes.
                    ((ViewGroup) headerLayout.getAlbum().rootView.getParent()).removeView(headerLayout.getAlbum().rootView);
                    headerLayout.getAlbum().onDestroy();
                }
                headerLayout.showUserInfo(bean, me.getUsr_id());
                mProgressCombineView.showContent();
            }

            @Override
            public void onError(BaseBean bean) {
                if (isAdded()) {
                    // The retry action calls requestProfile again, which shows the loading state
                    // and sends a new request.
                    mProgressCombineView.showNetworkError(v -> requestProfile());
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                // super keeps CustomCallBack's own failure handling before this page shows its
                // retry view.
                super.onFailure(call, t);
                if (isAdded()) {
                    mProgressCombineView.showNetworkError(v -> requestProfile());
                }
            }
        });
    }

    @OnClickEvent(ids = {"btnAddPhoto"})
    public void addPhoto(View v) {
        // The upload itself is handled elsewhere. Its success comes back as a
        // PhotoUploadSuccessEvent.
        UploadPhotoUtil.showUploadPhotoDialog(mActivity, new Bundle());
    }

    /**
     * Delivered on the main thread because requestProfile touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        requestProfile();
    }

    @Override
    public void onDestroyView() {
        EventUtils.unregisterEventBus(this);
        // Cancelling stops the callbacks from running against views being torn down. The null
        // check covers a fragment destroyed before any request was made.
        if (callProfile != null) {
            callProfile.cancel();
        }
        headerLayout.onDestroy();
        super.onDestroyView();
    }
}
