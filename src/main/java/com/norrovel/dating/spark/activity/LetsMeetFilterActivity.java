/*
 * Loads the gender sought and the age range from the current user into fields. The seeking picker
 * and the age dialog change those fields, and show redraws both texts after each change. Save
 * sends the three values to the server; only after the server accepts them does the page copy them
 * into the cached user, save it, post the event and close. On an error it shows the message and
 * stays open.
 */
package com.norrovel.dating.spark.activity;

import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.spark.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

/**
 * The "LetsmeetFilter" page: whom the Let's Meet cards show, the gender sought and the age range,
 * kept in the member's profile. Saving tells the game (UpdateMyProfileEvent "looking_for"), which
 * drops the cards dealt for the old choice.
 */
@BindLayoutById(layoutId = "activity_letsmeet_filter")
public class LetsMeetFilterActivity extends ToolbarActivity {
    @BindViewById
    private TextView tvSeeking, tvAge;
    /**
     * Working copies of the filter that the pickers edit; the saved user is untouched until the
     * update succeeds.
     */
    private String matchGender;
    private int minAge, maxAge;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.Seeking);
    }

    @Override
    protected void initUI() {
        UserBean user = getCurrentUser();
        matchGender = user.getMatch_gender();
        // A stored bound of 0 or below counts as unset and is replaced by the picker's limit. For
        // example, a user with match_age_min 0 starts from age_picker_min_age.
        minAge = user.getMatch_age_min() > 0 ? user.getMatch_age_min() : ViewUtils.getInteger(R.integer.age_picker_min_age);
        maxAge = user.getMatch_age_max() > 0 ? user.getMatch_age_max() : ViewUtils.getInteger(R.integer.age_picker_max_age);
        show();
    }

    private void show() {
        MustacheManager.MustacheItem genders = MustacheManager.getInstance().getMatchGender();
        // With no gender chosen the text is blank; otherwise the shown text comes from looking up
        // the key in the match-gender list.
        tvSeeking.setText(matchGender == null ? "" : genders.getData(matchGender, ""));
        // For example, ages 18 and 40 show as "18 - 40".
        tvAge.setText(minAge + " - " + maxAge);
    }

    @Override
    @OnClickEvent(ids = {"tvSeeking", "tvAge", "btnSave"})
    public void onClick(View v) {
        if (v.getId() == R.id.tvSeeking) {
            // The picked keys replace matchGender and redraw the text; leaving the picker through
            // back changes nothing.
            MustacheManager.getInstance().getMatchGender().showDataPickDialog(getSupportFragmentManager(), R.string.Seeking, false,
                    new OnMustacheDataPickedListener() {
                        @Override
                        public void onMustacheDataPicked(Set<Map.Entry<String, String>> data, String keys, String values, int size) {
                            matchGender = keys;
                            show();
                        }

                        @Override
                        public void back() {
                        }
                    });
        } else if (v.getId() == R.id.tvAge) {
            AgePickerDialog dialog = new AgePickerDialog(this, R.style.Theme_Dialog_AgePicker);
            // The dialog spans the same fixed limits that initUI uses as defaults, and it opens on
            // the current range.
            dialog.mAgePicker.setStartAge(ViewUtils.getInteger(R.integer.age_picker_min_age));
            dialog.mAgePicker.setEndAge(ViewUtils.getInteger(R.integer.age_picker_max_age));
            dialog.mAgePicker.setCurrentLowAgeValue(minAge);
            dialog.mAgePicker.setCurrentHighAgeValue(maxAge);
            // The chosen range only updates the fields and the text; nothing is sent until Save.
            dialog.setOnAgeSetListener((picker, min, max) -> {
                minAge = min;
                maxAge = max;
                show();
            });
            dialog.show();
        } else if (v.getId() == R.id.btnSave) {
            save(v);
        }
    }

    private void save(final View button) {
        Map<String, Object> fields = new HashMap<>();
        // A missing gender is sent as an empty string, while the two ages go as numbers.
        fields.put("match_gender", matchGender == null ? "" : matchGender);
        fields.put("match_age_min", minAge);
        fields.put("match_age_max", maxAge);
        // The button stays disabled while the request runs, so repeated taps do not send duplicate
        // updates; onFinish enables it again.
        button.setEnabled(false);
        RestClient.updateProfile(fields).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                // The cached user changes only here, after the server has taken the update, so a
                // failed save leaves the stored profile as it was.
                UserBean user = getCurrentUser();
                user.setMatch_gender(matchGender);
                user.setMatch_age_min(minAge);
                user.setMatch_age_max(maxAge);
                App.saveUser(user);
                // The event carries the new gender key under "looking_for". The page then
                // finishes, which happens only on success.
                EventUtils.post(new UpdateMyProfileEvent("looking_for", matchGender));
                finish();
            }

            @Override
            public void onError(BaseBean bean) {
                ToastUtils.textToast(mContext, bean.getErrmsg());
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                button.setEnabled(true);
            }
        });
    }
}
