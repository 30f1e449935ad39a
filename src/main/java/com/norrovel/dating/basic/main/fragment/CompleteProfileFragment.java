/*
 * Collects a headline, an "about me" text and an "about my match" text in three edit fields,
 * prefilled from the about bean passed in the arguments, and sends them to the server as a profile
 * update. One shared text watcher enables the complete button only while all three trimmed fields
 * are non-empty. One shared focus listener records the field being edited and scrolls the content
 * by fixed offsets. On success the same values are written into the cached current user, which is
 * saved, and the host activity is notified through OnInitUserProfileListener.
 */
package com.norrovel.dating.basic.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.listener.OnInitUserProfileListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class CompleteProfileFragment extends BaseFragment {

    /**
     * Values that the focus listener stores in editType to mark which field last changed focus;
     * the initial value assumes the headline comes first.
     */
    private static final int EDIT_TYPE_HEAD_LINE = 1;
    private static final int EDIT_TYPE_ABOUT_ME = 2;
    private static final int EDIT_TYPE_ABOUT_MY_MATCH = 3;

    @BindViewById
    private EditText etHeadline;
    @BindViewById
    private EditText etAboutMe;
    @BindViewById
    private EditText etAboutMyMatch;
    @BindViewById
    private ScrollView svContent;
    @BindViewById
    private Button btnComplete;
    @BindViewById
    private TextView tvSkip;
    @BindViewById
    private View lnlTop;

    private CustomProgressDialog loadingDialog;

    private UserProfileAboutBean aboutBean;

    private int editType = EDIT_TYPE_HEAD_LINE;
    private OnInitUserProfileListener mOnInitUserProfileListener;
    /**
     * Kept so that onDetach can cancel a request that is still in flight.
     */
    private Call updateProfileCall;

    /**
     * The bean is stored under the key that onCreate reads back; a null bean leaves the fields
     * empty and the listeners unattached (see viewCreated).
     */
    public static CompleteProfileFragment newInstance(UserProfileAboutBean about) {
        Bundle bundle = new Bundle();
        CompleteProfileFragment fragment = new CompleteProfileFragment();
        bundle.putSerializable("arg_user_profile_about_bean", about);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement the listener, rather than later when
        // the update succeeds.
        if (context instanceof OnInitUserProfileListener) {
            mOnInitUserProfileListener = (OnInitUserProfileListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement OnInitUserProfileListener");
        }
    }

    @Override
    public void onDetach() {
        // Cleared before the call is cancelled, so a success callback that still arrives sees null
        // and skips notifying a detached host.
        mOnInitUserProfileListener = null;
        if (updateProfileCall != null)
            updateProfileCall.cancel();
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
        // newInstance always sets arguments, so for fragments built through it the bean is read
        // and the loading dialog exists before any click.
        if (getArguments() != null) {
            aboutBean = (UserProfileAboutBean) getArguments().getSerializable("arg_user_profile_about_bean");
            loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_complete_profile, container, false);
        mainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return mainView;
    }

    @Override
    protected void viewCreated(View v, Bundle savedInstanceState) {
        // Text is set before the watchers are added, so prefilling does not run
        // changeSubmitBtnStatus; the button keeps its layout state until the first edit. Empty
        // values are skipped and leave the field's hint visible.
        if (aboutBean != null) {
            if (!TextUtils.isEmpty(aboutBean.getHeadline())) {
                etHeadline.setText(aboutBean.getHeadline());
            }
            if (!TextUtils.isEmpty(aboutBean.getAbout_me())) {
                etAboutMe.setText(aboutBean.getAbout_me());
            }
            if (!TextUtils.isEmpty(aboutBean.getAbout_my_match())) {
                etAboutMyMatch.setText(aboutBean.getAbout_my_match());
            }
            etHeadline.setOnFocusChangeListener(mOnFocusChangeListener);
            etAboutMe.setOnFocusChangeListener(mOnFocusChangeListener);
            etAboutMyMatch.setOnFocusChangeListener(mOnFocusChangeListener);
            etHeadline.addTextChangedListener(mTextWatcher);
            etAboutMe.addTextChangedListener(mTextWatcher);
            etAboutMyMatch.addTextChangedListener(mTextWatcher);

            if (tvSkip != null)
                tvSkip.setVisibility(ViewUtils.getBoolean(R.bool.is_indie_app_need) ? View.VISIBLE : View.GONE);
        }
        // Dragging the scroll view hides the keyboard, then posts a zero scroll to the next loop.
        // Returning false lets the ScrollView still handle the move and scroll normally.
        svContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    ScreenUtils.hideSoftKeyboardIfShow(getActivity());
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            svContent.smoothScrollBy(0, 0);
                        }
                    });
                }
                return false;
            }
        });
        setToolbar();
    }

    /**
     * Uses the base class's isVisible flag instead of a hidden parameter, and reapplies the
     * toolbar each time the fragment becomes visible.
     */
    @Override
    protected void onHiddenChanged() {
        if (isVisible) {
            setToolbar();
        }
    }

    /**
     * Empty hook; subclasses override it to configure the toolbar.
     */
    protected void setToolbar() {
    }

    /**
     * The listener ignores hasFocus, so a field losing focus runs its own branch. Because lastPos
     * already equals that field, no scroll happens and only the gaining field scrolls. Offsets are
     * not symmetric: headline to about me scrolls down 450, but about me back to headline scrolls
     * up 550. Headline to about my match scrolls 1100 either way.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        // last focused field: 0 = headline, 1 = about me, 2 = about my match
        int lastPos = 0;
        // Scrolls are posted rather than run directly, so they take effect after the focus change
        // and any keyboard layout pass finish.
        Handler handler = new Handler();

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int id = v.getId();
            if (id == R.id.etHeadline) {
                editType = EDIT_TYPE_HEAD_LINE;
                if (lastPos == 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            svContent.smoothScrollBy(0, -550);
                        }
                    });
                } else if (lastPos == 2) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            svContent.smoothScrollBy(0, -1100);
                        }
                    });
                }
                lastPos = 0;
            } else if (id == R.id.etAboutMe) {
                editType = EDIT_TYPE_ABOUT_ME;
                if (lastPos == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            svContent.smoothScrollBy(0, 450);
                        }
                    });
                } else if (lastPos == 2) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            svContent.smoothScrollBy(0, -550);
                        }
                    });
                }
                lastPos = 1;
            } else if (id == R.id.etAboutMyMatch) {
                editType = EDIT_TYPE_ABOUT_MY_MATCH;
                if (lastPos == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            svContent.smoothScrollBy(0, 1100);
                        }
                    });
                } else if (lastPos == 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            svContent.smoothScrollBy(0, 550);
                        }
                    });
                }
                lastPos = 2;
            }
        }
    };

    /**
     * Only afterTextChanged is used, so the button state is recomputed once per edit in any of the
     * three fields.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            changeSubmitBtnStatus();
        }
    };

    /**
     * Whitespace-only text counts as empty: "  " trims to length 0 and disables the button.
     */
    protected void changeSubmitBtnStatus() {
        if (etHeadline.getText().toString().trim().length() > 0
                && etAboutMyMatch.getText().toString().trim().length() > 0
                && etAboutMe.getText().toString().trim().length() > 0) {
            btnComplete.setEnabled(true);
        } else {
            btnComplete.setEnabled(false);
        }
    }

    /**
     * Bound to the three fields as well, but only a click on the complete button does any work.
     * The trimmed text of each field passes through deleteUselessEnter and is sent under the keys
     * title, about and match_about.
     */
    @OnClickEvent(ids = {"btnComplete", "etHeadline", "etAboutMe", "etAboutMyMatch"})
    public void onClickEvent(View v) {
        if (v.getId() == R.id.btnComplete) {
            loadingDialog.show();
            Map<String, Object> requestMaps = new HashMap<>();
            requestMaps.put("title", StringUtils.deleteUselessEnter(etHeadline.getText().toString().trim()));
            requestMaps.put("about", StringUtils.deleteUselessEnter(etAboutMe.getText().toString().trim()));
            requestMaps.put("match_about", StringUtils.deleteUselessEnter(etAboutMyMatch.getText().toString().trim()));

            // The call is stored before it is enqueued so that onDetach can cancel it.
            updateProfileCall = RestClient.updateProfile(requestMaps);
            updateProfileCall.enqueue(new CustomCallBack<UserProfileBean>() {
                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean data) {
                    // The cached profile is filled from the values sent, not from the response
                    // body. A missing profile holder is created first.
                    UserProfileBean completeProfileBean = getUser().getComplete_profile_info();
                    if (completeProfileBean == null) {
                        completeProfileBean = new UserProfileBean();
                        completeProfileBean.setAbout(new UserProfileAboutBean());
                        getUser().setComplete_profile_info(completeProfileBean);
                    }
                    UserProfileAboutBean profileAboutBean = completeProfileBean.getAbout();
                    profileAboutBean.setHeadline((String) requestMaps.get("title"));
                    profileAboutBean.setAbout_me((String) requestMaps.get("about"));
                    profileAboutBean.setAbout_my_match((String) requestMaps.get("match_about"));

                    getUser().getComplete_profile_info().setAbout(profileAboutBean);
                    // Persists the updated cached user before the host is told that the profile is
                    // complete.
                    saveUser();
                    // Null after onDetach, so a response that arrives after detaching updates the
                    // cache without notifying anyone.
                    if (mOnInitUserProfileListener != null) {
                        mOnInitUserProfileListener.onCompletedProfileListener();
                    }
                }

                @Override
                public void onFailure(Call<UserProfileBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // Uses the application instance rather than the fragment context for the
                    // toast.
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                }

                @Override
                public void onFinish(Call<UserProfileBean> call) {
                    super.onFinish(call);
                    // Dismisses the dialog that was shown when the button was clicked.
                    loadingDialog.cancel();
                }

                @Override
                public void onError(BaseBean resultBean) {
                    // Shows the server's error message when it has one, otherwise a generic
                    // message.
                    if (resultBean != null && !TextUtils.isEmpty(resultBean.getErrmsg())) {
                        ToastUtils.textToast(mContext, resultBean.getErrmsg());
                    } else {
                        ToastUtils.textToast(mContext, R.string.tips_something_wrong);
                    }
                }
            });
        }
    }

    /**
     * Skip and back both finish the host activity without sending the entered text.
     */
    @OnClickEvent(ids = {"tvSkip", "tvBack"})
    public void onClickEventForSkip(View v) {
        getActivity().finish();
    }

    /**
     * Lets the host reach the top container view.
     */
    public View getLnlTop() {
        return lnlTop;
    }
}
