/*
 * Builds six switches from TYPES and TITLES, plus a container for the gender rows that
 * HideFromGenderAdapter supplies, then fetches the current settings. load sets every switch and
 * the gender total from the response and stores them in LockSharedpreferences. save sends one
 * switch and saveGenders sends the gender total; each one reverts the UI when its request fails.
 * The adapter's change notifications call showGenders, which rebuilds the gender rows.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.PrivacyBean;
import com.norrovel.dating.basic.model.PrivacyGenderBean;
import com.norrovel.dating.basic.settings.adapter.HideFromGenderAdapter;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;

import retrofit2.Call;

/**
 * Privacy (page "Privacy", 260): who may see the profile. Loads the settings from the backend,
 * saves each switch there (changeProfilePrivacy) and keeps the answer in LockSharedpreferences.
 * The "hide from gender" switches (HideFromGenderAdapter, gold only) are saved as the sum of the
 * gender keys the profile is hidden from, under the field "privacy".
 */
public class PrivacyFragment extends BaseFragment {
    /**
     * TYPES, TITLES, options and the on array in load are matched by index, so their order must
     * agree. The TYPES values are sent as field names to changeProfilePrivacy.
     */
    private static final String[] TYPES = {"hidden_from_all", "only_favorite_cansee", "hide_from_same_city",
            "only_same_country_can_see", "only_same_state_can_see", "hidden_account_from_guest"};
    private static final int[] TITLES = {R.string.privacy_hidden_from_all, R.string.privacy_only_favorite,
            R.string.privacy_hide_same_city, R.string.privacy_same_country, R.string.privacy_same_state,
            R.string.privacy_hidden_from_guest};

    @BindViewById
    private LinearLayout lnlItems;
    /**
     * The switches are kept here so load can set each one when the response arrives, after they
     * were built.
     */
    private final BeautifulSlipButton[] options = new BeautifulSlipButton[TYPES.length];
    private LinearLayout lnlGenders;
    private HideFromGenderAdapter mGenderAdapter;
    private OnPageChangeListener mListener;

    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_list, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        for (int i = 0; i < TYPES.length; i++) {
            final String type = TYPES[i];
            final BeautifulSlipButton option = options[i] = new BeautifulSlipButton(mContext);
            option.setTitleText(getString(TITLES[i]));
            option.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
                @Override
                public void onSwitchExtend(boolean isChecked) {
                    save(type, isChecked, option);
                }
            });
            lnlItems.addView(option);
        }
        // The gender rows go into their own child layout, so showGenders can clear and refill them
        // without touching the six switches above.
        lnlGenders = new LinearLayout(mContext);
        lnlGenders.setOrientation(LinearLayout.VERTICAL);
        lnlItems.addView(lnlGenders);
        mGenderAdapter = new HideFromGenderAdapter(mContext);
        // Each change notification from the adapter rebuilds the gender rows through showGenders.
        mGenderAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showGenders();
            }
        });
        mGenderAdapter.setListener(new HideFromGenderAdapter.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(boolean check, final int selectedKeysTotal, final BeautifulSlipButton bsi) {
                // The value passed here is the one saveGenders restores if the request fails. The
                // value actually sent is read from the adapter inside saveGenders.
                saveGenders(selectedKeysTotal);
            }
        });
        // This is called once before load, so the gender rows show the adapter's initial state
        // while the request is pending.
        showGenders();
        load();
    }

    private void showGenders() {
        // Views are not recycled: each call drops all rows and asks the adapter for new ones with
        // a null convertView.
        lnlGenders.removeAllViews();
        for (int i = 0; i < mGenderAdapter.getCount(); i++) {
            lnlGenders.addView(mGenderAdapter.getView(i, null, lnlGenders));
        }
    }

    private void load() {
        HttpApiClient.getProfilePrivacy().enqueue(new CustomCallBack<PrivacyBean>() {
            @Override
            public void onSuccess(Call<PrivacyBean> call, PrivacyBean response) {
                // The response fields differ in type: four are compared as ints to 1 and two as
                // strings to "1". Anything else, including a null string, counts as off.
                boolean[] on = {response.getHidden_from_all() == 1, "1".equals(response.getOnly_favorite_cansee()),
                        "1".equals(response.getHide_from_same_city()), response.getOnly_same_country_can_see() == 1,
                        response.getOnly_same_state_can_see() == 1, response.getHidden_account_from_guest() == 1};
                for (int i = 0; i < TYPES.length; i++) {
                    options[i].updateSwichState(on[i]);
                    // Writing every value here keeps LockSharedpreferences in step with the
                    // backend, even for switches the user never touches.
                    remember(TYPES[i], on[i]);
                }
                int total = genderTotal(response.getPrivacy());
                LockSharedpreferences.saveGenderPrivacy(total);
                mGenderAdapter.setSelectedKeysTotal(total);
            }

            @Override
            public void onError(BaseBean bean) {
                ToastUtils.textToast(mContext, bean.getErrmsg());
            }
        });
    }

    /** The sum of the gender keys whose entry has profile_hidden 1. */
    private static int genderTotal(String privacy) {
        int total = 0;
        // A null or empty string gives 0, which means no gender key is counted.
        if (!TextUtils.isEmpty(privacy)) {
            JSONObject json = JSONObject.parseObject(privacy);
            // For {"1":{"profile_hidden":1},"2":{"profile_hidden":0},"4":{"profile_hidden":1}} the
            // total is 1 + 4 = 5. Each key must parse as a decimal integer, or Integer.parseInt
            // throws NumberFormatException.
            for (String key : json.keySet()) {
                if (json.getObject(key, PrivacyGenderBean.class).getProfile_hidden() == 1) {
                    total += Integer.parseInt(key);
                }
            }
        }
        return total;
    }

    private void save(final String type, final boolean on, final BeautifulSlipButton option) {
        // The switch keeps the user's new state while the request runs. The preference is written
        // only on success, and the switch is reverted on an error or failure.
        RestClient.changeProfilePrivacy(type, on ? "1" : "0").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                remember(type, on);
            }

            @Override
            public void onError(BaseBean bean) {
                option.updateSwichState(!on);
                ToastUtils.textToast(mContext, bean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                option.updateSwichState(!on);
            }
        });
    }

    /** Saves the new sum of hidden gender keys; on failure the switches go back to the previous one. */
    private void saveGenders(final int previousTotal) {
        // The total is read when the request is built, so it reflects the adapter after the user's
        // change.
        final int total = mGenderAdapter.getSelectedKeysTotal();
        RestClient.changeProfilePrivacy("privacy", String.valueOf(total)).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The total is stored only after the backend accepts it. When the request fails,
                // the preference keeps the last saved total.
                LockSharedpreferences.saveGenderPrivacy(total);
            }

            @Override
            public void onError(BaseBean bean) {
                mGenderAdapter.setSelectedKeysTotal(previousTotal);
                ToastUtils.textToast(mContext, bean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                mGenderAdapter.setSelectedKeysTotal(previousTotal);
            }
        });
    }

    /**
     * Maps each type to its preference setter. Any type not listed, including
     * hidden_account_from_guest, goes to savePremiumAndFavorites.
     */
    private void remember(String type, boolean on) {
        switch (type) {
            case "hidden_from_all": LockSharedpreferences.saveHideToAll(mContext, on); break;
            case "only_favorite_cansee": LockSharedpreferences.saveShowtofavoriteonly(mContext, on); break;
            case "hide_from_same_city": LockSharedpreferences.saveHideMyCity(mContext, on); break;
            case "only_same_country_can_see": LockSharedpreferences.saveMyCountryOnly(mContext, on); break;
            case "only_same_state_can_see": LockSharedpreferences.saveMyStateOnly(mContext, on); break;
            default: LockSharedpreferences.savePremiumAndFavorites(mContext, on); break;
        }
    }
}
