/*
 * Shows a dialog fragment of tappable car-brand tags and sends the chosen brands as the
 * "car_owner" profile field. onViewCreated loads brand entries from the MustacheManager cache and
 * builds one tag per entry. onStart then sizes the window from that data. The shared click
 * listener keeps selectDataSet and the tag colours in step. Save sums the selected integer keys
 * and posts them through RestClient, and the dialog closes only on success.
 */
package com.norrovel.dating.basic.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.FlowLayout;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

public class CarBrandsPickDialog extends DialogFragment {

    private Context mContext;

    /**
     * Holds the keys of the selected tags. Key "0" is exclusive and never sits in the set
     * alongside other keys.
     */
    private Set<String> selectDataSet = new LinkedHashSet<>();

    @BindViewById
    private FlowLayout mFlowLayout;

    /**
     * Set in onViewCreated. onStart reads its size, so it relies on onViewCreated having run
     * first.
     */
    private List<Map.Entry<String, String>> mData;

    @BindViewById
    private ViewGroup lnlContent;

    private int dialogHeight;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_car_brands_choose, container);
        MasonViewUtils.getInstance(mContext).inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        mData = MustacheManager.getInstance().getCarBrand().getCacheDataList();
        makeFlowLayout(onClickListener);
    }

    /**
     * Only unchecks the tag views. Callers must clear or adjust selectDataSet themselves so the
     * set and the colours stay in step.
     */
    private void resetAllTag() {
        if (mFlowLayout == null) {
            return;
        }
        int count = mFlowLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View contentView = mFlowLayout.getChildAt(i);
            TextView tvOption = ViewUtils.findViewById(contentView, R.id.tvOption);
            if (tvOption == null) {
                continue;
            }
            setChecked(tvOption, false);
        }
    }

    private void setChecked(TextView tv, boolean selected) {
        if (selected) {
            tv.setBackgroundResource(R.drawable.shape_splash_button_bg);
            tv.setTextColor(ViewUtils.getColor(R.color.text_theme));
        } else {
            tv.setBackgroundResource(R.drawable.shape_car_brands_tag_bg);
            tv.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        }
    }

    /**
     * Each tag stores its entry key and display value as view tags, and the click listener reads
     * them back. Every tag starts unchecked, matching the empty selectDataSet.
     */
    private void makeFlowLayout(View.OnClickListener onClickListener) {
        for (Map.Entry<String, String> entry : mData) {
            LinearLayout rootLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_gender_tag, null, false);
            TextView tvOption = ViewUtils.findViewById(rootLayout, R.id.tvOption);
            tvOption.setText(entry.getValue());
            rootLayout.setTag(R.id.tagKey, entry.getKey());
            rootLayout.setTag(R.id.tagValue, entry.getValue());
            if (onClickListener != null) {
                rootLayout.setOnClickListener(onClickListener);
            }
            setChecked(tvOption, false);
            mFlowLayout.addView(rootLayout, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            int width = ScreenUtils.getScreenWidth(getContext());
            // The height cap is half the screen, for example 1000 px on a 2000 px tall screen.
            int height = ScreenUtils.getScreenHeight(getContext()) * 1 / 2;
            dialogHeight = 0;
            // With ten or fewer brands the window wraps its measured content, up to the cap. For
            // example, 600 px of content gives a 600 px window, while 1400 px is cut to 1000. With
            // more brands the cap is used straight away.
            if (mData.size() <= 10) {
                // Measuring with UNSPECIFIED gives the content's natural height before the window
                // is laid out.
                lnlContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int viewHeight = lnlContent.getMeasuredHeight();
                dialogHeight = viewHeight < height ? viewHeight : height;
            } else {
                dialogHeight = height;
            }
            dialog.getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setLayout(width, dialogHeight);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String currentSelectKey = (String) v.getTag(R.id.tagKey);
            // With a set size of at most one, this only matches when the tapped tag is the single
            // selected one. That tap is ignored, so a tap can never deselect the last remaining
            // tag.
            if (selectDataSet.size() <= 1 && selectDataSet.contains(currentSelectKey)) {
                return;
            }
            TextView tvOption = ViewUtils.findViewById(v, R.id.tvOption);
            String tagKey = (String) v.getTag(R.id.tagKey);
            // Tapping "0" clears everything, and the code below then adds "0" alone. Tapping any
            // other key while "0" is selected drops "0" first, then adds the new key.
            if ("0".equals(tagKey)) {
                resetAllTag();
                selectDataSet.clear();
            } else {
                if (selectDataSet.contains("0")) {
                    resetAllTag();
                    selectDataSet.remove("0");
                }
            }
            // Toggles the tapped key. For example, with {"2"} selected, tapping "4" gives
            // {"2","4"}, and tapping "2" again gives {"4"}.
            if (selectDataSet.contains(tagKey)) {
                selectDataSet.remove(tagKey);
                setChecked(tvOption, false);
            } else {
                selectDataSet.add(tagKey);
                setChecked(tvOption, true);
            }
        }
    };

    @OnClickEvent(ids = {"ivClose", "btnSave"})
    public void onClickEvent(View v) {
        // isFastClick debounces rapid taps so Save cannot start two requests.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ivClose) {
            dismiss();
        } else if (id == R.id.btnSave) {
            // With nothing selected, Save just closes the dialog without sending anything.
            if (selectDataSet.size() <= 0) {
                dismiss();
                return;
            }
            loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            loadingDialog.show();
            updateCarBrands();
        }
    }

    protected CustomProgressDialog loadingDialog;
    private Call call;

    private void updateCarBrands() {
        // The selected keys are summed into one number. For example, "2" and "8" are sent as "10",
        // and a lone "0" is sent as "0".
        int sum = 0;
        for (String key : selectDataSet) {
            sum += Integer.parseInt(key);
        }
        call = RestClient.updateProfile("car_owner", sum + "");
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // On success both the progress dialog and this dialog close. On failure or error
                // only the progress dialog closes, so the user can retry.
                loadingDialog.dismiss();
                dismiss();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                loadingDialog.dismiss();
                App app = App.getInstance();
                ToastUtils.textToastOnce(app, R.string.network_offline_msg);
            }

            @Override
            public void onError(BaseBean baseBean) {
                loadingDialog.dismiss();
                ToastUtils.textToastOnce(App.getInstance(), R.string.oops_submitted_failed);
            }
        });
    }
}
