/*
 * Edits the browse search filter: a FilterBean is read from CacheUtils, each criterion is drawn
 * into its row, and tapping a row opens a picker or dialog that writes back into that bean. A copy
 * taken on open (tempFilterBean) is put back into the cache by Cancel and by Back. Save and Search
 * store the working bean, post BrowseRefreshEvent and close the screen. The picker selections live
 * in the shared MustacheManager singleton and are kept in step with the bean, and many pickers
 * also write the bean to the cache at once. Gold status, re-applied on UserGoldServiceEvent,
 * decides which rows are usable and which bean fields are filled or cleared.
 */
package com.norrovel.dating.browse.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.NearyBySortAdapter;
import com.norrovel.dating.browse.cache.SearchHistoryStore;
import com.norrovel.dating.browse.dialog.MinAndMaxDataPicker;
import com.norrovel.dating.lib.app.PermissionListener;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.NearBySortItemBean;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.CustomAgePicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_filter")
public class FilterActivity extends ToolbarActivity {
    /**
     * When a result with this request code comes back RESULT_OK, onActivityResult reloads the bean
     * from the cache and redraws the location rows.
     */
    public static final int REQUEST_CODE_FILTER_LOCATION = 1;

    @BindViewById
    protected FrameLayout flToolbar;
    @BindViewById
    protected TextView tvCancel;
    @BindViewById
    protected TextView tvSave;
    @BindViewById
    protected TextView tv_title;
    @BindViewById
    protected ImageView iv_back;
    @BindViewById
    protected Button btnSearch;
    @BindViewById
    protected Button btnFilterUpgrade;
    @BindViewById
    protected BeautyTextView btvRegion;
    @BindViewById
    private BeautifulSlipButton bsbPhotoOnly;
    @BindViewById
    protected BeautifulSlipButton bsiAnywhere;
    @BindViewById
    protected LinearLayout ll_anywhere;
    @BindViewById
    private LinearLayout rlUpgradeLayout;
    @BindViewById
    protected TextView tv_unblock;
    @BindViewById
    protected ImageView iv_unlock;
    @BindViewById
    protected LinearLayout fl_advance_title;
    @BindViewById
    protected BeautyTextView btvAge;
    @BindViewById
    protected BeautyTextView btvLookingFor;

    /**
     * Used only in the distance layout: on means search near the current position (locationType
     * 2), off means search by the chosen region (locationType 1).
     */
    @BindViewById
    private BeautifulSlipButton bsb_current_location;

    @BindViewById
    private BeautyTextView btvBodyType;
    @BindViewById
    private BeautyTextView btvLivingWith;
    @BindViewById
    private BeautyTextView btvDistancePreference;
    @BindViewById
    private BeautyTextView btvEthnicity;
    @BindViewById
    private BeautyTextView btvSmoking;
    @BindViewById
    private BeautyTextView btvHeight;
    @BindViewById
    private BeautyTextView btvReligion;
    @BindViewById
    private BeautyTextView btvIncome;
    @BindViewById
    private BeautyTextView btvPersonality;
    @BindViewById
    private BeautyTextView btvBikeType;

    @BindViewById
    private BeautifulSlipButton bsbCertifiedMillionaire;
    @BindViewById
    private TextView tvCertifiedMillionaire;
    @BindViewById
    private LinearLayout lnlOthers;

    @BindViewById
    private LinearLayout ll_sort_by;
    @BindViewById
    private RecyclerView rv_sort_by;

    @BindViewById
    private BeautyTextView btvRole;

    /**
     * Held in a field so its cancel listener can read the chosen location back from the same
     * dialog instance.
     */
    private LocationChooseDialog locationChooseDialog;

    /**
     * filterBean is the working copy that every row edits; tempFilterBean is the snapshot taken on
     * open, which restoreSnapshot puts back into the cache.
     */
    private FilterBean filterBean, tempFilterBean;
    /**
     * Label shown for any empty criterion; initBikeOption also strips it out of multi-item bike
     * type text.
     */
    private final String DEFAULT_NO_PREFERENCE = ViewUtils.getString(R.string.No_preference);
    /**
     * Shared singleton, so its selected values outlive this screen; restoreSnapshot resets them
     * from the snapshot on Cancel and Back.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    private boolean app_has_kinks = ViewUtils.getBoolean(R.bool.have_kinks);
    /**
     * Created only in initSortByOption when sort_by_in_filter_of_browse is on; filterOption reads
     * it only under that same flag.
     */
    private NearyBySortAdapter sortAdapter;

    @Override
    protected void initTopBar() {
        // The shared toolbar is hidden; closing and saving are handled by tvCancel and tvSave in
        // this layout.
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        // initView only attaches listeners, and they read filterBean when the user acts;
        // initFilterOption assigns filterBean right after, so it is set before any switch can be
        // touched.
        initView();
        initFilterOption();
        // Registered after the bean is loaded, so updateGoldStatus always has a filterBean to work
        // on.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches an activity that is being torn
        // down.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    protected void initView() {
        // The certified-millionaire switch and its label are hidden on every build, although its
        // listener and saved state are still set up below.
        tvCertifiedMillionaire.setVisibility(View.GONE);
        bsbCertifiedMillionaire.setVisibility(View.GONE);
        if (ViewUtils.getBoolean(R.bool.app_need_bike_type)) {
            btvBikeType.setVisibility(View.VISIBLE);
        } else {
            btvBikeType.setVisibility(View.GONE);
        }

//        live with
        boolean has_living_with = ViewUtils.getBoolean(R.bool.profile_living_with);
        // The living-with row stays visible when either the profile living-with flag or
        // has_my_role is on.
        if (!has_living_with && !ViewUtils.getBoolean(R.bool.has_my_role)) {
            btvLivingWith.setVisibility(View.GONE);
        }

//        smoking
        boolean has_smoke_search = ViewUtils.getBoolean(R.bool.app_support_smoke_search);
        if (!has_smoke_search) {
            btvSmoking.setVisibility(View.GONE);
            // With smoking hidden, the ethnicity row's background type is switched to 4.
            btvEthnicity.setBackgroundType(4);
        }

        if (!ViewUtils.getBoolean(R.bool.app_register_need_income)) {
            btvIncome.setVisibility(View.GONE);
        }

        if (!ViewUtils.getBoolean(R.bool.can_search_body_type)) {
            btvBodyType.setVisibility(View.GONE);
        }
        
        // Gated on guest status: a guest always gets the upgrade dialog and the bean is left
        // unchanged.
        bsbPhotoOnly.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isChecked) {
                if (getCurrentUser().getIsGuest() == 0) {

                    if (isChecked) {
                        filterBean.setPhotoOnlyTrue(true);
                    } else {
                        filterBean.setPhotoOnlyTrue(false);
                    }
                } else {
                    showUpgradeDialog();
                }
            }
        });

        // Gold users set both fields together, the int flag and the string "1"/"0", and lnlOthers
        // is hidden while the switch is on.
        bsbCertifiedMillionaire.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isChecked) {

                if (!getCurrentUser().isGolden()) {
                    showUpgradeDialog();
                } else {
                    if (isChecked) {
                        lnlOthers.setVisibility(View.GONE);
                        filterBean.setIscm(1);
                        filterBean.setCertified_millionaires("1");
                    } else {
                        lnlOthers.setVisibility(View.VISIBLE);
                        filterBean.setCertified_millionaires("0");
                        filterBean.setIscm(0);
                    }
                }
            }
        });


//        anywhere view click listener
        bsiAnywhere.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isChecked) {
                if (isChecked) {
                    filterBean.setLocationType(0);
                    btvRegion.setTitleColor(R.color.colorDisable);
                    btvRegion.setContentColor(R.color.colorDisable);
                } else {
                    filterBean.setLocationType(1);

                    btvRegion.setTitleColor(R.color.theme_primary_text_color);
                    btvRegion.setContentColor(R.color.theme_secondary_text_color);
                }
            }
        });
//        bsbCurrentLocation
        bsb_current_location.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isChecked) {
                if (isChecked) {
                    // With GPS off the location settings screen opens and the method returns
                    // before locationType changes; onResume turns the switch back off if GPS is
                    // still off on return.
                    if (!Utils.isMyGPSOpen(mContext)) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // Some devices have no activity for the location settings action, so
                            // the general settings screen is tried instead; if that fails too,
                            // only the trace is printed.
                            intent.setAction(Settings.ACTION_SETTINGS);
                            try {
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return;
                    }

                    requestRunTimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionListener() {
                        @Override
                        public void onLessTarget() {
                            // Both success callbacks do the same thing: switch to current-location
                            // search, swap the region row for the distance row, and fill in a
                            // default distance when none is stored.
                            filterBean.setLocationType(2);

                            btvRegion.setVisibility(View.GONE);
                            btvDistancePreference.setVisibility(View.VISIBLE);
                            dealWithEmptyLocation();
                        }

                        @Override
                        public void onGranted() {
                            filterBean.setLocationType(2);

                            btvRegion.setVisibility(View.GONE);
                            btvDistancePreference.setVisibility(View.VISIBLE);
                            dealWithEmptyLocation();
                        }

                        @Override
                        public void onGranted(List<String> permissionList) {
                            // This overload turns the switch back off and leaves the bean as it
                            // was.
                            bsb_current_location.updateSwichState(false);
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissionList) {
                            // The dialog is shown only for a permission whose rationale Android
                            // will no longer show, which usually means it was permanently denied;
                            // the break keeps it to one dialog even when both location permissions
                            // qualify.
                            for (String permission :
                                    deniedPermissionList) {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(FilterActivity.this,
                                        permission)) {
                                    final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
                                    String permissionName = ViewUtils.getString(R.string.permission_location);
                                    dialog.builder()
                                            .setMsg(permissionName)
                                            .setCanceledOnTouchOutside(true)
                                            .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setPositiveButton(R.string.go, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent();
                                                    // Opens this app's details page in system settings
                                                    // so the user can grant location there.
                                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                                    Uri uri = Uri.fromParts("package", mContext.getPackageName(),
                                                            null);
                                                    intent.setData(uri);
                                                    mContext.startActivity(intent);
                                                }
                                            }).show();
                                    break;
                                }
                            }
                        }
                    }, PermissionEnum.LOCATION);
                } else {
                    // Location is set to null so no distance key is left behind for region search,
                    // and showRegion redraws the region text from the bean's country and state.
                    filterBean.setLocationType(1);
                    btvRegion.setVisibility(View.VISIBLE);
                    btvDistancePreference.setVisibility(View.GONE);
                    filterBean.setLocation(null);
                    showRegion();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the switch state is updated here; filterBean's locationType is left as it is.
        if (!Utils.isMyGPSOpen(mContext)) {
            bsb_current_location.updateSwichState(false);
        }
    }

    private void filterOption() {
        // When offline, a NetworkChangeEvent(false) is posted, which checkNetState in this same
        // activity turns into a toast, and the screen stays open with nothing saved.
        if (!Utils.isConnect(this)) {
            EventBus.getDefault().post(new NetworkChangeEvent(false));
            return;
        }

        if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
            // The selected sort key is copied only at save time, as the sort list writes nothing
            // into the bean itself.
            filterBean.setSort_by(sortAdapter.getSelected_key());
        }

        // The location field holds the distance key and is used only by current-location search
        // (type 2), so it is dropped for the anywhere and region types.
        if (filterBean.getLocationType() != 2) {
            filterBean.setLocation(null);
        }
        // Writes the working bean into the cache, replacing the snapshot-based state, then the
        // posted event asks the browse list to reload.
        CacheUtils.getInstance().putFilterBean(filterBean);

        //notify the browse list to refresh
        EventUtils.post(new BrowseRefreshEvent(false));
        finish();
    }

    private void showUpgradeDialog() {
        CustomAlertDialogUtil.getGoldenUpgradeDialog(this).show();
    }

    protected void initFilterOption() {
        // Slip flags are set here by gold status, but initGoldOptions runs later in this method
        // and sets photo-only slip again, so the final photo-only value is the one set there.
        if (getCurrentUser().isGolden()) {
            bsbPhotoOnly.setSlipAble(false);
            bsbCertifiedMillionaire.setSlipAble(false);
            bsbCertifiedMillionaire.setClickable(true);
        } else {
            bsbPhotoOnly.setSlipAble(true);
            bsbCertifiedMillionaire.setSlipAble(true);
            bsbCertifiedMillionaire.setClickable(false);
        }

        // The working bean comes straight from the cache, so changes made to it here are seen by
        // any later cache read that returns the same object.
        filterBean = CacheUtils.getInstance().getFilterBean();

        // The snapshot is filled before any of the defaults below are written into filterBean, so
        // Cancel brings back the values as they were on open; if the copy throws, the trace is
        // printed and the snapshot stays a fresh FilterBean.
        tempFilterBean = new FilterBean();
        try {
            Utils.copyPropertysWithoutNull(tempFilterBean, filterBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When ethnicity needs no gold, a non-gold user with no ethnicity stored gets the picker's
        // current selection as the value.
        if (!ViewUtils.getBoolean(R.bool.ethnicity_need_gold) && !getCurrentUser().isGolden() && TextUtils.isEmpty(filterBean.getEthnicity())) {
            filterBean.setEthnicity(mMustacheManager.getFilterEthnicity().selected);
        }
        // Two location layouts: with the distance flag there is a current-location switch plus a
        // region row and no anywhere switch; without it there is an anywhere switch plus a
        // location row.
        if (ViewUtils.getBoolean(R.bool.show_distance_in_filter_of_browse)
                ) {
            initLocationFilterOptionWithDistance();
            bsb_current_location.setVisibility(View.VISIBLE);
            btvRegion.setBackgroundType(1);
            btvRegion.setTitleText(ViewUtils.getString(R.string.label_region));
            ll_anywhere.setVisibility(View.GONE);
            bsiAnywhere.setVisibility(View.GONE);
        } else {
            initLocationFilterOption();
            btvRegion.setTitleText(ViewUtils.getString(R.string.label_location));
            bsb_current_location.setVisibility(View.GONE);
            btvDistancePreference.setVisibility(View.GONE);
        }
        // Runs before the init*Option calls below, so the rows draw the bean after gold defaults
        // have been filled in or gold-only fields cleared.
        initGoldOptions();

        initLivingWithFilterOption();
        initEthnicityOption();
        initOtherFilterOption();
    }

    /**
     * Gold status drives both the enabled state of the rows and the bean. Gold users get empty
     * fields filled from the current picker selections. Other users have photo-only, height,
     * religion and (when it needs gold) ethnicity cleared, so filters that need gold are never
     * saved for them. This runs again on UserGoldServiceEvent.
     */
    private void initGoldOptions() {
        if (getCurrentUser().isGolden()) {
            rlUpgradeLayout.setVisibility(View.GONE);
            bsbPhotoOnly.setEnableClick(true);
            bsbPhotoOnly.setSlipAble(true);
            btvIncome.setEnableClick(true, false);
            btvLivingWith.setEnableClick(true, false);
            btvBodyType.setEnableClick(true, false);
            btvHeight.setEnableClick(true, false);
            btvReligion.setEnableClick(true, false);
            btvBikeType.setEnableClick(true, false);

            // Ethnicity is gated by gold only when ethnicity_need_gold is on; otherwise its click
            // state is not changed here.
            if (ViewUtils.getBoolean(R.bool.ethnicity_need_gold)) {
                btvEthnicity.setEnableClick(true, false);
            }
            btvPersonality.setEnableClick(true, false);
            btvSmoking.setEnableClick(true, false);
            // btvRole may be null, so every use of it is guarded.
            if (btvRole != null) {
                btvRole.setEnableClick(true, false);
            }
        } else {
            rlUpgradeLayout.setVisibility(View.VISIBLE);
            bsbPhotoOnly.setEnableClick(false);
            bsbPhotoOnly.setSlipAble(false);
            btvIncome.setEnableClick(false, true);
            btvLivingWith.setEnableClick(false, true);
            btvBodyType.setEnableClick(false, true);
            btvHeight.setEnableClick(false, true);
            btvReligion.setEnableClick(false, true);
            btvBikeType.setEnableClick(false, true);

            if (ViewUtils.getBoolean(R.bool.ethnicity_need_gold)) {
                btvEthnicity.setEnableClick(false, true);
            }

            btvPersonality.setEnableClick(false, true);
            btvSmoking.setEnableClick(false, true);
            if (btvRole != null) {
                btvRole.setEnableClick(false, true);
            }
        }

        if (getCurrentUser().isGolden()) {
            // Only empty fields are filled, so values the user already chose are kept.
            if (TextUtils.isEmpty(filterBean.getBodyType())) {
                filterBean.setBodyType(mMustacheManager.getFilterBodyType().selected);
            }
            if (TextUtils.isEmpty(filterBean.getReligion())) {
                filterBean.setReligion(mMustacheManager.getFilterReligion().selected);
            }


            if (TextUtils.isEmpty(filterBean.getEthnicity())) {
                filterBean.setEthnicity(mMustacheManager.getFilterEthnicity().selected);
            }

            if (TextUtils.isEmpty(filterBean.getSmoking())) {
                filterBean.setSmoking(mMustacheManager.getFilterSmoking().selected);
            }

            if (TextUtils.isEmpty(filterBean.getIncome())) {
                filterBean.setIncome(mMustacheManager.getFilterIncome().selected);
            }

            // The disability selection is a numeric total string in which "0" means none; a
            // non-numeric value would make Integer.valueOf throw.
            if (!TextUtils.isEmpty(mMustacheManager.getFilterDisability().selected) && !"0".equals(mMustacheManager.getFilterDisability().selected)) {
                filterBean.setLivingWithSelectedValue(Integer.valueOf(mMustacheManager.getFilterDisability().selected));
            }
        } else {
            // Clearing height to empty strings makes initHeightOption fall back to the full range,
            // from the first to the last height entry.
            filterBean.setPhotoOnlyTrue(false);

            filterBean.setMatch_height_max_all("");
            filterBean.setMatch_height_min_all("");
            filterBean.setReligion("");
            if (ViewUtils.getBoolean(R.bool.ethnicity_need_gold)) {
                filterBean.setEthnicity("");
            }
        }
    }

    private void initOtherFilterOption() {
        // Hands the bean to SearchHistoryStore before the defaults below change it further.
        SearchHistoryStore.setSeekFilter(filterBean);
        if (TextUtils.isEmpty(filterBean.getLookingfor())) {
            // Looking-for falls back to the user's own match gender when nothing is stored.
            filterBean.setLookingfor(getCurrentUser().getMatch_gender() + "");
        }

        // The literal "null" is skipped; string concatenation produces it when the match gender is
        // a null object.
        if (!TextUtils.isEmpty(filterBean.getLookingfor()) && !"null".equals(filterBean.getLookingfor())) {
            // The stored value is a total that getKeysByTotal splits into keys. Those keys become
            // the picker's selection, their labels (one per line) are shown joined by commas, and
            // the total is then recomputed with getKeySum so the bean holds the normalised form.
            String str = mMustacheManager.getMatchGender().getKeysByTotal(filterBean.getLookingfor(), 1);
            mMustacheManager.getMatchGender().selected = str;
            String shows = mMustacheManager.getMatchGender().getData(str, 1);
            btvLookingFor.showContent(shows.replaceAll("\n", ","), false);
            filterBean.setLookingfor(mMustacheManager.getMatchGender().getKeySum(filterBean.getLookingfor()));

        }

        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            btvLookingFor.setEnableClick(false);
        }
        // Ages are adjusted only when both min and max are stored. If only min is stored, nothing
        // is parsed and the age row is not filled in.
        if (!TextUtils.isEmpty(filterBean.getMinage())) {
            if (!TextUtils.isEmpty(filterBean.getMaxage())) {
                int age_min = Integer.parseInt(filterBean.getMinage());
                int age_max = Integer.parseInt(filterBean.getMaxage());

                // Min is raised to the picker minimum, and max is pushed up to at least min plus
                // interval_age. For example, with a minimum of 18 and an interval of 5, a stored
                // 16-20 becomes 18-23.
                if (age_min < ViewUtils.getInteger(R.integer.age_picker_min_age)) {
                    age_min = ViewUtils.getInteger(R.integer.age_picker_min_age);
                }

                if (age_max < age_min + ViewUtils.getInteger(R.integer.interval_age)) {
                    age_max = age_min + ViewUtils.getInteger(R.integer.interval_age);
                }

                filterBean.setMinage("" + age_min);
                filterBean.setMaxage("" + age_max);
                btvAge.showContent(age_min + "-" + age_max, false);
            }

        } else {
            // With no min stored, both bounds come from the user's match ages, whatever max was
            // stored.
            filterBean.setMinage(getCurrentUser().getMatch_age_min() + "");
            filterBean.setMaxage(getCurrentUser().getMatch_age_max() + "");
            btvAge.showContent(filterBean.getMinage() + "-" + filterBean.getMaxage(), false);
        }

        initSmokeOption();

        // The getter returns an int flag, and only 1 turns the switch on.
        if (1 == filterBean.getPhotoOnly()) {
            bsbPhotoOnly.updateSwichState(true);
        } else {
            bsbPhotoOnly.updateSwichState(false);
        }
        // lnlOthers is then set again from the certified-millionaire value: hidden when it is "1",
        // shown otherwise.
        lnlOthers.setVisibility(View.GONE);
        if ("1".equals(filterBean.getCertified_millionaires())) {
            bsbCertifiedMillionaire.updateSwichState(true);
            lnlOthers.setVisibility(View.GONE);
        } else {
            bsbCertifiedMillionaire.updateSwichState(false);
            lnlOthers.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(filterBean.getIncome())) {
            // The stored income key becomes the picker selection so getData() can return its
            // label.
            mMustacheManager.getFilterIncome().selected = filterBean.getIncome();
            btvIncome.showContent(mMustacheManager.getFilterIncome().getData(), false);
        } else {
            btvIncome.showContent(DEFAULT_NO_PREFERENCE, false);
        }

        initBikeOption();
        initBodyOption();

        initHeightOption();
        initReligionOption();
        // This is where sortAdapter is created, and filterOption needs it when saving.
        initSortByOption();
        initPersonalityOption();
        initRoleOption();
    }

    /**
     * Fills in a default distance key only when none is stored, with one key for gold users and
     * another for the rest; an existing key is never overwritten.
     */
    private void dealWithEmptyLocation() {
        if (TextUtils.isEmpty(filterBean.getLocation())) {
            if (getCurrentUser().isGolden()) {
                filterBean.setLocation("-11");
            } else {
                filterBean.setLocation("-8");
            }
        }
    }

    private void initLocationFilterOptionWithDistance() {
        // Without GPS or either location permission, current-location search cannot run, so the
        // switch is turned off and the bean falls back to region search.
        if (!Utils.isMyGPSOpen(mContext) || ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            bsb_current_location.updateSwichState(false);
            // Without location the search falls back to the region, as switching off would.
            filterBean.setLocationType(1);
        }


        // This layout has no anywhere switch, so a stored anywhere type (0) is shown as region
        // search.
        if (filterBean.getLocationType() == 0) {
            filterBean.setLocationType(1);
        }

        // The distance text is worked out even when its row is hidden, so the row already has text
        // if the switch is turned on later.
        dealWithEmptyLocation();
        mMustacheManager.getDistanceFilterWithoutAnyDistance().selected = filterBean.getLocation();
        String distanceText = mMustacheManager.getDistanceFilterWithoutAnyDistance().getData();
        btvDistancePreference.showContent(distanceText, false);
        // Type 1 shows the region row with the switch off; any other type (2) shows the distance
        // row with the switch on.
        if (filterBean.getLocationType() == 1) {

            showRegion();

            btvRegion.setTitleColor(R.color.theme_primary_text_color);
            btvRegion.setContentColor(R.color.theme_secondary_text_color);
            bsb_current_location.updateSwichState(false);
            btvDistancePreference.setVisibility(View.GONE);
        } else {
            btvRegion.setVisibility(View.GONE);
            bsb_current_location.updateSwichState(true);
            btvDistancePreference.setVisibility(View.VISIBLE);
        }
    }

    private void initLocationFilterOption() {

        // A region type with no country, state or city item is shown as anywhere: the switch is on
        // and the row greyed, while locationType itself stays 1.
        if (filterBean.getLocationType() == 1) {
            if (TextUtils.isEmpty(filterBean.getCountryItem()) &&
                    TextUtils.isEmpty(filterBean.getStateItem()) &&
                    TextUtils.isEmpty(filterBean.getCityItem())) {

                bsiAnywhere.updateSwichState(true);
                btvRegion.setTitleColor(R.color.colorDisable);
                btvRegion.setContentColor(R.color.colorDisable);
            } else {

                showRegion();
                btvRegion.setTitleColor(R.color.theme_primary_text_color);
                btvRegion.setContentColor(R.color.theme_secondary_text_color);
                bsiAnywhere.updateSwichState(false);
            }
        } else {
            // Types 0 and 2 both show the greyed region text with anywhere on.
            showRegion();
            btvRegion.setTitleColor(R.color.colorDisable);
            btvRegion.setContentColor(R.color.colorDisable);
            bsiAnywhere.updateSwichState(true);
        }
    }

    /**
     * Builds the region label from the bean's country and state codes. Countries with a zip-code
     * flow also show the city: state "S" with city "C" gives "C, S", and a city equal to
     * All_cities gives just "S". Other countries show the state name, or the country name when
     * there is no state.
     */
    private void showRegion() {
        String countryStr = filterBean.getCountry();
        String countryName = MustacheData.getDataItem(mContext, MustacheData.TYPE_COUNTRY, countryStr);
        String state = MustacheData.getState(countryStr, mContext);
        String stateName = MustacheData.getStateItem(state, filterBean.getState());


        String str = "";

        if (!TextUtils.isEmpty(countryName)) {

            if (LocationChooseDialog.isHasZipCode(countryStr)) {
                if (TextUtils.isEmpty(stateName)) {
                    str = countryName;
                } else {
                    if (TextUtils.isEmpty(filterBean.getCityItem()) ||
                            filterBean.getCityItem().equals(ViewUtils.getString(R.string.All_cities))) {
                        str = stateName;
                    } else {
                        str = filterBean.getCityItem() + ", " + stateName;
                    }
                }
            } else {
                if (TextUtils.isEmpty(stateName)) {
                    str = countryName;
                } else {
                    str = stateName;
                }
            }

        } else {

            // An unknown country name gives the All_countries label only for the code "-1";
            // otherwise the row is set to an empty string.
            if ("-1".equals(countryStr)) {
                str = ViewUtils.getString(R.string.All_countries);
            }
        }

        btvRegion.showContent(str, false);
    }

    private void initLivingWithFilterOption() {
        // The bean keeps living-with choices as int totals; they are copied as strings into both
        // disability pickers, and the excluded total goes only to the profile one.
        mMustacheManager.getDisability().selected = filterBean.getLivingWithSelectedValue() + "";
        mMustacheManager.getFilterDisability().selected = filterBean.getLivingWithSelectedValue() + "";
        mMustacheManager.getDisability().excluded = filterBean.getLivingWithExcludedValue() + "";

        String livingWithSelectedKeys = mMustacheManager
                .getFilterDisability()
                .getKeysByTotal(filterBean.getLivingWithSelectedValue() + "", 1);
        String livingWithSelectedKeySum = mMustacheManager
                .getFilterDisability()
                .getKeySum(livingWithSelectedKeys);
        //  has selected count
        int hasLivingWithSelectedCount = TextUtils.isEmpty(livingWithSelectedKeys) ? 0 : livingWithSelectedKeys
                .split(",").length;

        if (ViewUtils.getBoolean(R.bool.profile_living_with_has_multi_state)) {
            String livingWithExcludedKeys = mMustacheManager
                    .getFilterDisability()
                    .getKeysByTotal(filterBean.getLivingWithExcludedValue() + "", 1);
            int hasLivingWithExcludedCount = TextUtils.isEmpty(livingWithExcludedKeys) ? 0 : livingWithExcludedKeys
                    .split(",").length;
            // With nothing selected and nothing excluded, no preference is shown; any selection is
            // listed on one line; exclusions alone show a count, in singular or plural wording.
            if (hasLivingWithSelectedCount == 0 && hasLivingWithExcludedCount == 0) {
                btvLivingWith.showContent(DEFAULT_NO_PREFERENCE, false);
            } else if (hasLivingWithSelectedCount >= 1) {
                // The key sum is parsed here, so it must be numeric whenever at least one key was
                // found.
                String str = mMustacheManager
                        .getFilterDisability()
                        .getAllMustacheDataSingleLine(Integer.parseInt(livingWithSelectedKeySum),
                                ";", DEFAULT_NO_PREFERENCE);
                btvLivingWith.showContent(StringUtils.liveWithNoParenthese(str), false);
            } else if (hasLivingWithSelectedCount == 0 && hasLivingWithExcludedCount > 0) {
                if (hasLivingWithExcludedCount == 1) {
                    btvLivingWith.showContent(ViewUtils.getString(R.string.label_excluded) + " "
                            + hasLivingWithExcludedCount + ViewUtils.getString(R.string.label_std), false);
                } else {
                    btvLivingWith.showContent(hasLivingWithExcludedCount + " " + ViewUtils.getString(R.string
                            .label_excluded_lowercase), false);
                }
            }
        } else {

            // The single-state branch sets the picker selection to the raw total again before
            // reading its label.
            int totalSelected = filterBean.getLivingWithSelectedValue();
            mMustacheManager.getFilterDisability().selected = totalSelected + "";

            if (hasLivingWithSelectedCount == 0) {
                btvLivingWith.showContent(DEFAULT_NO_PREFERENCE, false);
            } else if (hasLivingWithSelectedCount > 1) {
                btvLivingWith.showContent(hasLivingWithSelectedCount + " " + ViewUtils.getString(R.string.STDs),
                        false);
            } else if (hasLivingWithSelectedCount == 1) {
                btvLivingWith.showContent(mMustacheManager.getFilterDisability().getData(), false);
            }
        }


    }

    private void initEthnicityOption() {
        // Same pattern as the smoking, personality, body, religion and role rows: a non-empty
        // value becomes the picker selection, while an empty one leaves the old selection in the
        // manager and only the row shows no preference.
        String str = filterBean.getEthnicity();
        if (!TextUtils.isEmpty(str)) {
            mMustacheManager.getFilterEthnicity().selected = str;
        }
        if (TextUtils.isEmpty(str)) {
            btvEthnicity.showContent(DEFAULT_NO_PREFERENCE, false);
        } else {
            // Stored keys are comma-separated, and the labels are joined with "," by
            // getMustacheData, which falls back to the no-preference label.
            String shows = mMustacheManager.getFilterEthnicity().getMustacheData(str, ",", DEFAULT_NO_PREFERENCE);
            btvEthnicity.showContent(shows, false);
        }
    }

    private void initSmokeOption() {
        String str = filterBean.getSmoking();
        if (!TextUtils.isEmpty(str)) {
            mMustacheManager.getFilterSmoking().selected = str;
        }
        if (TextUtils.isEmpty(str)) {
            btvSmoking.showContent(DEFAULT_NO_PREFERENCE, false);
        } else {
            String shows = mMustacheManager.getFilterSmoking().getMustacheData(str, ",", DEFAULT_NO_PREFERENCE);
            btvSmoking.showContent(shows, false);
        }
    }

    private void initPersonalityOption() {
        String str = filterBean.getPersonality();
        if (!TextUtils.isEmpty(str)) {
            mMustacheManager.getFilterPersonality().selected = str;
        }
        if (TextUtils.isEmpty(str)) {
            btvPersonality.showContent(DEFAULT_NO_PREFERENCE, false);
        } else {
            String shows = mMustacheManager.getFilterPersonality().getMustacheData(str, ",", DEFAULT_NO_PREFERENCE);
            btvPersonality.showContent(shows, false);
        }
    }

    private void initBodyOption() {
        String str = filterBean.getBodyType();
        if (!TextUtils.isEmpty(str)) {
            mMustacheManager.getFilterBodyType().selected = str;
        }
        if (TextUtils.isEmpty(str)) {
            btvBodyType.showContent(DEFAULT_NO_PREFERENCE, false);
        } else {
            String shows = mMustacheManager.getFilterBodyType().getMustacheData(str, ",", DEFAULT_NO_PREFERENCE);
            btvBodyType.showContent(shows, false);
        }
    }

    private void initHeightOption() {
        // Each height entry's key is the value stored in the bean and its value is the label
        // shown, so the two lists line up index by index; an empty list would make the get(0)
        // calls below throw.
        List<Map.Entry<String, String>> heightEntries = MustacheManager.getInstance().getHeightFilter().getCacheDataList();
        ArrayList<String> heightTaps = new ArrayList<>();
        for (int i = 0; i < heightEntries.size(); i++) {
            heightTaps.add(heightEntries.get(i).getValue());
        }
        ArrayList<String> heightValues = new ArrayList<>();
        for (int i = 0; i < heightEntries.size(); i++) {
            heightValues.add(heightEntries.get(i).getKey());
        }

        String minHeight = filterBean.getMatch_height_min_all();
        // Empty bounds default to the extremes: the first key for min and the last key for max.
        if (TextUtils.isEmpty(minHeight)) {
            minHeight = heightValues.get(0);
            filterBean.setMatch_height_min_all(minHeight);
        }
        String maxHeight = filterBean.getMatch_height_max_all();
        if (TextUtils.isEmpty(maxHeight)) {
            maxHeight = heightValues.get(heightValues.size() - 1);
            filterBean.setMatch_height_max_all(maxHeight);
        }

        String minHeightTab, maxHeightTab;

        // A stored key not in the list is replaced by the matching extreme, and the bean is
        // corrected too; for example, an unknown max in a 3-entry list becomes index 2.
        int minIndex = heightValues.indexOf(minHeight);
        if (minIndex == -1 || minIndex >= heightTaps.size()) {
            minIndex = 0;
            minHeightTab = heightTaps.get(minIndex);
            filterBean.setMatch_height_min_all(heightValues.get(minIndex));
        } else {
            minHeightTab = heightTaps.get(minIndex);
        }

        int maxIndex = heightValues.indexOf(maxHeight);
        if (maxIndex == -1 || maxIndex >= heightTaps.size()) {
            maxIndex = heightValues.size() - 1;
            maxHeightTab = heightTaps.get(maxIndex);
            filterBean.setMatch_height_max_all(heightValues.get(maxIndex));
        } else {
            maxHeightTab = heightTaps.get(maxIndex);
        }

        // With height search off, the row is hidden and the bean is forced to the full range, so
        // no stale bounds are saved.
        if (!ViewUtils.getBoolean(R.bool.search_have_height)) {
            btvHeight.setVisibility(View.GONE);
            filterBean.setMatch_height_min_all(heightValues.get(0));
            filterBean.setMatch_height_max_all(heightValues.get(heightValues.size() - 1));
        } else {
            btvHeight.showContent(minHeightTab + " - " + maxHeightTab, false);
        }
    }

    private void initReligionOption() {
        String str = filterBean.getReligion();
        if (!TextUtils.isEmpty(str)) {
            mMustacheManager.getFilterReligion().selected = str;
        }
        if (TextUtils.isEmpty(str)) {
            btvReligion.showContent(DEFAULT_NO_PREFERENCE, false);
        } else {
            String shows = mMustacheManager.getFilterReligion().getMustacheData(str, ",", DEFAULT_NO_PREFERENCE);
            btvReligion.showContent(shows, false);
        }
        // With religion search off, only the picker selection is cleared; the bean's religion
        // value stays as it was.
        if (!ViewUtils.getBoolean(R.bool.search_have_religion)) {
            btvReligion.setVisibility(View.GONE);
            mMustacheManager.getFilterReligion().selected = "";
        }
    }

    private void initRoleOption() {
        // Nothing is drawn or reset when the layout has no role row.
        if (btvRole == null) {
            return;
        }
        String str = filterBean.getRole();
        if (!TextUtils.isEmpty(str)) {
            mMustacheManager.getFilterRole().selected = str;
        }
        if (TextUtils.isEmpty(str)) {
            btvRole.showContent(DEFAULT_NO_PREFERENCE, false);
        } else {
            String shows = mMustacheManager.getFilterRole().getMustacheData(str, ",", DEFAULT_NO_PREFERENCE);
            btvRole.showContent(shows, false);
        }
        // With the role flag off, the row is hidden and its picker selection cleared, but the
        // bean's role stays.
        if (!ViewUtils.getBoolean(R.bool.have_role)) {
            btvRole.setVisibility(View.GONE);
            mMustacheManager.getFilterRole().selected = "";
        }
    }

    private void initBikeOption() {
        String str = filterBean.getM_type();
        // Unlike the other rows, the raw value, even empty, becomes the selection; when it is
        // empty it is then replaced with keyNoPreference.
        mMustacheManager.getFilterBikeType().selected = str;
        if (TextUtils.isEmpty(str)) {
            btvBikeType.showContent(DEFAULT_NO_PREFERENCE, false);
            mMustacheManager.getFilterBikeType().selected = "" + mMustacheManager.getFilterBikeType().keyNoPreference;
        } else {
            // The stored value is a total, as pickBikeType saves the picked size, which getData
            // expands into comma-separated labels.
            String shows = mMustacheManager.getFilterBikeType().getData(filterBean.getM_type(), 1);
            int len = shows.split(",").length;
            if (len == 1) {
                btvBikeType.showContent(shows, false);
            } else {
                // With more than one label, the no-preference entry is dropped; for example, "No
                // preference, A, B" shows as "A, B".
                shows = shows.replace(DEFAULT_NO_PREFERENCE + ", ", "");
                btvBikeType.showContent(shows, false);
            }
        }
    }

    private void initSortByOption() {
        if (!ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
            ll_sort_by.setVisibility(View.GONE);
            return;
        }
        ll_sort_by.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                //禁止垂直滚动
                return false;
            }
        };
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_sort_by.setLayoutManager(layoutManager);

        RecyclerViewDivider recyclerViewDivider = new RecyclerViewDivider(mContext, 0, R
                .color.list_divider_default_color);
        rv_sort_by.addItemDecoration(recyclerViewDivider);

        // The list order is last online (key 0), newest (key 2), then distance (key 1), and
        // distance is offered only when app_have_near_by is off.
        ArrayList<NearBySortItemBean> sortItemBeanArrayList = new ArrayList<>();

        NearBySortItemBean nearBySortItemBean = new NearBySortItemBean();
        nearBySortItemBean.setKey(0);
        nearBySortItemBean.setValue(ViewUtils.getString(R.string.label_tab_last_online));
        sortItemBeanArrayList.add(nearBySortItemBean);

        nearBySortItemBean = new NearBySortItemBean();
        nearBySortItemBean.setKey(2);
        nearBySortItemBean.setValue(ViewUtils.getString(R.string.label_tab_newest));
        sortItemBeanArrayList.add(nearBySortItemBean);

        if (!ViewUtils.getBoolean(R.bool.app_have_near_by)) {
            nearBySortItemBean = new NearBySortItemBean();
            nearBySortItemBean.setKey(1);
            nearBySortItemBean.setValue(ViewUtils.getString(R.string.label_distance));
            sortItemBeanArrayList.add(nearBySortItemBean);

        }

        sortAdapter = new NearyBySortAdapter(mContext, sortItemBeanArrayList);
        rv_sort_by.setAdapter(sortAdapter);
        // The saved sort key is selected; filterOption reads the adapter's selection back at save
        // time.
        sortAdapter.setSelected_key(filterBean.getSort_by());
    }

    @OnClickEvent(ids = {"btnSearch", "btnFilterUpgrade", "rlUpgradeLayout", "tvCancel", "tvSave"})
    public void onButtonClick(View v) {
        // Quick repeat taps are ignored, so a double tap cannot save twice or open two pages.
        if (ViewUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.tvCancel) {
            // Cancel puts the snapshot back first, because several pickers have already written
            // edits into the cache.
            restoreSnapshot();
            finish();
        } else if (id == R.id.tvSave) {
            // Save and Search take the same path through filterOption.
            filterOption();

        } else if (id == R.id.btnSearch) {
            filterOption();

        } else if (id == R.id.btnFilterUpgrade || id == R.id.rlUpgradeLayout) {
            openUpgrade();

        }
    }

    @OnClickEvent(ids = {"btvBikeType", "btvBodyType", "btvHeight", "btvReligion", "btvLookingFor", "btvAge",
            "btvRegion", "bsbPhotoOnly", "btvLivingWith", "btvEthnicity", "btvSmoking", "btvIncome",
            "bsbCertifiedMillionaire",
            "btvPersonality", "btvDistancePreference", "btvKinks", "btvRole"})
    public void onViewClick(View v) {
        if (ViewUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.btvLookingFor) {
            pickLookingFor();

        } else if (id == R.id.btvAge) {
            pickAge();

        } else if (id == R.id.btvRegion) {
            showLocationDialog();

        } else if (id == R.id.bsbPhotoOnly) {
            // Tapping the photo-only row sends a non-gold user to the upgrade page; for gold users
            // the switch listener handles the change.
            if (!getCurrentUser().isGolden()) {
                openUpgrade();
            }

        } else if (id == R.id.bsbCertifiedMillionaire) {
            // Tapping the certified-millionaire row shows the upgrade dialog only to guests; for
            // everyone else the switch listener decides.
            if (getCurrentUser().getIsGuest() != 0) {
                showUpgradeDialog();
            }

        } else if (id == R.id.btvLivingWith) {
            pickDisability();

        } else if (id == R.id.btvEthnicity) {
            pickEthnicity();

        } else if (id == R.id.btvSmoking) {
            pickSmoking();

        } else if (id == R.id.btvIncome) {
            pickIncome();

        } else if (id == R.id.btvBodyType) {
            pickBodyType();

        } else if (id == R.id.btvHeight) {
            pickHeight();

        } else if (id == R.id.btvReligion) {
            pickReligion();

        } else if (id == R.id.btvBikeType) {
            pickBikeType();

        } else if (id == R.id.btvPersonality) {
            pickPersonality();

        } else if (id == R.id.btvDistancePreference) {
            pickDistance();

        } else if (id == R.id.btvRole) {
            pickRole();
        }
    }

    private void pickDistance() {
        // The picker is given the gold keys from getDistance(), while the selection lives in
        // getDistanceFilterWithoutAnyDistance().
        mMustacheManager.getDistanceFilterWithoutAnyDistance().showDataPickDialog(getSupportFragmentManager(), R
                        .string.label_distance, false, new OnMustacheDataPickedListener() {
                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> mustacheDatas, String keys,
                            String values, int size) {
                        mMustacheManager.getDistanceFilterWithoutAnyDistance().selected = keys;
                        btvDistancePreference.showContent(values, false);

                        // The picked key goes into the location field, which filterOption keeps
                        // only for current-location search; nothing is cached until Save.
                        filterBean.setLocation(keys);
                    }

                    @Override
                    public void back() {

                    }
                }, mMustacheManager.getDistance().milesGoldKeys()
        );
    }

    private void showLocationDialog() {
        boolean showDistance = ViewUtils.getBoolean(R.bool.show_distance_in_filter_of_browse);
        locationChooseDialog = new LocationChooseDialog(this, getLocationBean(), true, showDistance);
        // The dialog reports its result through cancel; isFinished tells a completed choice apart
        // from a plain dismiss, which changes nothing.
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (locationChooseDialog.isFinished) {
                    LocationBean bean = locationChooseDialog.getmLocationBean();
                    filterBean.setCountry(bean.getCountry());
                    filterBean.setCountryItem(bean.getCountry_name());
                    filterBean.setState(bean.getState());
                    filterBean.setStateItem(bean.getState_name());
                    filterBean.setCityItem(bean.getCity_name());

                    // Choosing a region always switches to region search and turns anywhere off.
                    filterBean.setLocationType(1);

                    bsiAnywhere.updateSwichState(false);
                    String str = "";
                    // The label comes from the dialog's names: no state or All_states shows the
                    // country; a real city shows "City, State"; otherwise the state. With no
                    // country name the row shows an empty string.
                    if (!TextUtils.isEmpty(bean.getCountry_name())) {
                        if (TextUtils.isEmpty(bean.getState_name()) ||
                                bean.getState_name().equals(ViewUtils.getString(R.string.All_states))) {
                            str = bean.getCountry_name();
                        } else {
                            str = bean.getState_name();
                            if (!TextUtils.isEmpty(bean.getCity_name()) &&
                                    !bean.getCity_name().equals(ViewUtils.getString(R.string.All_cities))) {
                                str = bean.getCity_name() + ", " + bean.getState_name();
                            }
                        }

                    }
                    btvRegion.showContent(str, false, true);
                }
            }
        });
        locationChooseDialog.show();
    }

    private LocationBean getLocationBean() {
        LocationBean bean = new LocationBean();

        bean.setCity_name(filterBean.getCityItem());
        bean.setState(filterBean.getState());

        // The state name is looked up from the country's state table, so it matches what
        // showRegion displays.
        String state = MustacheData.getState(filterBean.getCountry(), mContext);
        String stateName = MustacheData.getStateItem(state, filterBean.getState());
        bean.setState_name(stateName);

        bean.setCountry(filterBean.getCountry());
        // The country name comes from the location database and is left null when the id is not
        // found.
        MustacheBean country = new LocationDao(this).queryCountryByID(filterBean.getCountry());
        bean.setCountry_name(country == null ? null : country.getValue());
        return bean;
    }

    private void pickLookingFor() {
        mMustacheManager.getMatchGender().showDataPickDialog(getSupportFragmentManager(), R.string.label_seeking,
                true, new OnMustacheDataPickedListener() {
                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> mustacheDatas, String key,
                            String values, int size) {
                        mMustacheManager.getMatchGender().selected = key;
                        btvLookingFor.showContent(values, false);

                        // Looking-for is saved as the picked size, the total form that
                        // initOtherFilterOption expands again; it is not cached until Save.
                        filterBean.setLookingfor("" + size);
                    }

                    @Override
                    public void back() {

                    }
                });
    }

    private void pickAge() {
        AgePickerDialog dialog = new AgePickerDialog(this, R.style.Theme_Dialog_AgePicker);
        dialog.mAgePicker.setStartAge(ViewUtils.getInteger(R.integer.age_picker_min_age));
        dialog.mAgePicker.setEndAge(ViewUtils.getInteger(R.integer.age_picker_max_age));
        // An empty bound falls back to the default start or end age before parsing; any other
        // non-numeric text would make parseInt throw.
        int currentLowAgeValue = Integer.parseInt(filterBean.getMinage()
                .equals("") ? ("" + ViewUtils.getInteger(R.integer.default_age_picker_start_age)) : filterBean
                .getMinage());
        int currentHighValue = Integer.parseInt(filterBean.getMaxage()
                .equals("") ? ("" + ViewUtils.getInteger(R.integer.default_age_picker_end_age)) : filterBean
                .getMaxage());
        dialog.mAgePicker.setCurrentLowAgeValue(currentLowAgeValue);
        dialog.mAgePicker.setCurrentHighAgeValue(currentHighValue);
        dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {

            @Override
            public void onAgeSet(CustomAgePicker view, int minAge, int maxAge) {
                // The picked range is shown and stored as is, with no interval check like the one
                // in initOtherFilterOption.
                btvAge.showContent(minAge + "-" + maxAge, false);
                filterBean.setMinage(minAge + "");
                filterBean.setMaxage(maxAge + "");
            }
        });
        dialog.show();
    }

    private void pickDisability() {
        // Living-with is gold-only; non-gold users are sent to the upgrade page.
        if (!getCurrentUser().isGolden()) {
            openUpgrade();
            return;

        }
        if (ViewUtils.getBoolean(R.bool.profile_living_with_has_multi_state)) {
            mMustacheManager.getFilterDisability().showDataPickDialog(getSupportFragmentManager(), R.string
                    .label_living_with, true, new OnMustacheDataPickedListener() {
                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> mustacheDatas, String key,
                        String values, int size) {

                    // The multi-state picker stores only the picked total and redraws the row; it
                    // neither sets the picker selection nor writes the cache.
                    filterBean.setLivingWithSelectedValue(size);
                    initLivingWithFilterOption();
                }

                @Override
                public void back() {

                }
            }, true, false, true);
        } else {
            mMustacheManager.getFilterDisability().showDataPickDialog(getSupportFragmentManager(), R.string
                    .label_living_with, true, new OnMustacheDataPickedListener() {
                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> mustacheDatas, String key,
                        String values, int size) {
                    // The single-state picker also sets the selection and writes the bean to the
                    // cache at once, which is why Cancel has to restore the snapshot.
                    mMustacheManager.getFilterDisability().selected = key;

                    filterBean.setLivingWithSelectedValue(size);
                    CacheUtils.getInstance().putFilterBean(filterBean);
                    initLivingWithFilterOption();
                }

                @Override
                public void back() {

                }
            }, true, false, true);
        }
    }

    private void openUpgrade() {
        // Every gold-gated row without a dialog sends the user to the page named "Upgrade".
        openPage("Upgrade");
    }

    private void pickEthnicity() {
        // Ethnicity is free unless ethnicity_need_gold is on, in which case non-gold users are
        // sent to upgrade.
        if (ViewUtils.getBoolean(R.bool.ethnicity_need_gold) && !getCurrentUser().isGolden()) {
            openUpgrade();
        } else {
            mMustacheManager.getFilterEthnicity().showDataPickDialog(getSupportFragmentManager(), R.string
                    .label_ethnicity, true, new OnMustacheDataPickedListener() {
                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> mustacheDatas, String key,
                        String values, int size) {
                    mMustacheManager.getFilterEthnicity().selected = key;
                    filterBean.setEthnicity(key);

                    // Cached at once, then the row is redrawn from the bean by
                    // initEthnicityOption.
                    CacheUtils.getInstance().putFilterBean(filterBean);
                    initEthnicityOption();
                }

                @Override
                public void back() {

                }
            });
        }
    }

    private void pickSmoking() {
        if (getCurrentUser().isGolden()) {
            mMustacheManager.getFilterSmoking().showDataPickDialog(getSupportFragmentManager(), R.string
                    .label_smoking, true, new OnMustacheDataPickedListener() {
                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> mustacheDatas, String key,
                        String values, int size) {

                    // Written to the cache at once; initSmokeOption then pushes the same key into
                    // the picker selection.
                    filterBean.setSmoking(key + "");
                    CacheUtils.getInstance().putFilterBean(filterBean);
                    initSmokeOption();
                }

                @Override
                public void back() {

                }
            });
        } else {
            openUpgrade();
        }
    }

    private void pickIncome() {
        if (getCurrentUser().isGolden()) {
            mMustacheManager.getFilterIncome().showDataPickDialog(getSupportFragmentManager(), R.string.label_income, false, new OnMustacheDataPickedListener() {
                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> mustacheDatas, String key,
                        String values, int size) {
                    mMustacheManager.getFilterIncome().selected = key;
                    // A picked label of "-" stands for no income: the bean field is set to null
                    // and the row reset. The income pick is not cached until Save.
                    if ("-".equals(values)) {
                        filterBean.setIncome(null);
                        btvIncome.resetContent();
                    } else {
                        filterBean.setIncome(key);
                        btvIncome.showContent(values, false);
                    }
                }

                @Override
                public void back() {

                }
            });
        } else {
            openUpgrade();
        }
    }

    private void pickBodyType() {
        if (getCurrentUser().isGolden()) {
            mMustacheManager.getFilterBodyType().showDataPickDialog(getSupportFragmentManager(), R.string
                    .label_body_type, true, new OnMustacheDataPickedListener() {
                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> mustacheDatas, String key,
                        String values, int size) {
                    mMustacheManager.getFilterBodyType().selected = key;
                    filterBean.setBodyType(key);

                    // Cached at once, then the row is redrawn from the bean.
                    CacheUtils.getInstance().putFilterBean(filterBean);
                    initBodyOption();
                }

                @Override
                public void back() {

                }
            });
        } else {
            openUpgrade();
        }
    }

    private void pickHeight() {
        if (getCurrentUser().isGolden()) {
            List<Map.Entry<String, String>> heightEntries = MustacheManager.getInstance().getHeightFilter().getCacheDataList();
            ArrayList<String> taps = new ArrayList<>();
            for (int i = 0; i < heightEntries.size(); i++) {
                taps.add(heightEntries.get(i).getValue());
            }
            ArrayList<String> values = new ArrayList<>();
            for (int i = 0; i < heightEntries.size(); i++) {
                values.add(heightEntries.get(i).getKey());
            }
            //        get max min height index
            int minIndex = values.indexOf(filterBean.getMatch_height_min_all());
            int maxIndex = values.indexOf(filterBean.getMatch_height_max_all());
            MinAndMaxDataPicker picker = MinAndMaxDataPicker.getInstance(taps, minIndex, maxIndex);
            picker.setListener(new MinAndMaxDataPicker.OnDataPickedListener() {
                @Override
                public void onDataPicked(int minIndex, int maxIndex) {
                    // The picked indices are turned back into keys, then initHeightOption checks
                    // them and redraws the row; nothing is cached until Save.
                    filterBean.setMatch_height_min_all(values.get(minIndex));
                    filterBean.setMatch_height_max_all(values.get(maxIndex));
                    initHeightOption();
                }
            });
            picker.show(getSupportFragmentManager(), "manager");
        } else {
            openUpgrade();
        }
    }

    private void pickReligion() {
        if (getCurrentUser().isGolden()) {
            mMustacheManager.getFilterReligion().showDataPickDialog(getSupportFragmentManager(), R.string
                    .label_religion, true, new OnMustacheDataPickedListener() {
                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> mustacheDatas, String key,
                        String values, int size) {
                    mMustacheManager.getFilterReligion().selected = key;
                    filterBean.setReligion(key);
                    // Cached at once, then initReligionOption redraws the row and may clear the
                    // selection if religion search is off.
                    CacheUtils.getInstance().putFilterBean(filterBean);
                    initReligionOption();

                }

                @Override
                public void back() {

                }
            });
        } else {
            openUpgrade();
        }
    }

    private void pickRole() {
        // Role is gold-only; pickRole can only be reached from the btvRole click, so the row
        // exists here.
        if (!getCurrentUser().isGolden()) {
            openUpgrade();
            return;
        }

        mMustacheManager.getFilterRole().showDataPickDialog(getSupportFragmentManager(),
                R.string.lable_role,
                true,
                new OnMustacheDataPickedListener() {
                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> mustacheDatas, String key,
                            String values, int size) {
                        mMustacheManager.getFilterRole().selected = key;
                        filterBean.setRole(key);
                        // Cached at once, then the row is redrawn from the bean.
                        CacheUtils.getInstance().putFilterBean(filterBean);
                        initRoleOption();
                    }

                    @Override
                    public void back() {

                    }
                });
    }

    private void pickPersonality() {
        if (getCurrentUser().isGolden()) {
            mMustacheManager.getFilterPersonality().showDataPickDialog(getSupportFragmentManager(), R.string
                    .label_personality, true, new OnMustacheDataPickedListener() {
                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> mustacheDatas, String key,
                        String values, int size) {
                    mMustacheManager.getFilterPersonality().selected = key;
                    filterBean.setPersonality(key);
                    // Cached at once, then the row is redrawn from the bean.
                    CacheUtils.getInstance().putFilterBean(filterBean);
                    initPersonalityOption();
                }

                @Override
                public void back() {

                }
            });
        } else {
            openUpgrade();
        }
    }

    private void pickBikeType() {
        if (getCurrentUser().isGolden()) {
            mMustacheManager.getFilterBikeType().showDataPickDialog(getSupportFragmentManager(), ViewUtils.getString
                    (R.string.label_bike_type), true, new OnMustacheDataPickedListener() {
                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> mustacheDatas, String key,
                        String values, int size) {
                    mMustacheManager.getFilterBikeType().selected = key;
                    // The bean keeps the picked size as a string total, while the picker selection
                    // keeps the key list.
                    filterBean.setM_type(size + "");
                    CacheUtils.getInstance().putFilterBean(filterBean);
                    initBikeOption();
                }

                @Override
                public void back() {

                }
            });
        } else {
            openUpgrade();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FILTER_LOCATION:
                    // The working bean is replaced by whatever is now in the cache, so edits not
                    // yet written there are dropped; only the anywhere-style location rows are
                    // redrawn.
                    filterBean = CacheUtils.getInstance().getFilterBean();

                    initLocationFilterOption();
                    break;
            }
        }
    }

    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent eventData) {
        // Re-applies gating and fills or clears bean fields for the new status; the rows' text is
        // not redrawn here.
        initGoldOptions();
    }

    @Override
    public void onBackPressed() {
        // Back restores the same snapshot as Cancel, which undoes every edit already written to
        // the cache, and resets the MustacheManager selections from it as Cancel does.
        restoreSnapshot();
        super.onBackPressed();
    }

    /** Puts the snapshot taken on open back into the cache and resets the pickers' selections from it. */
    private void restoreSnapshot() {
        // The snapshot object itself goes into the cache, so the edited filterBean is no longer
        // the cached one.
        CacheUtils.getInstance().putFilterBean(tempFilterBean);
        // Each picker selection is reset to the snapshot's value so that pickers opened elsewhere
        // start from what was saved.
        mMustacheManager.getFilterBodyType().selected = tempFilterBean.getBodyType();
        mMustacheManager.getFilterEthnicity().selected = tempFilterBean.getEthnicity();
        mMustacheManager.getFilterSmoking().selected = tempFilterBean.getSmoking();
        mMustacheManager.getFilterIncome().selected = tempFilterBean.getIncome();
        mMustacheManager.getFilterReligion().selected = tempFilterBean.getReligion();
        mMustacheManager.getFilterPersonality().selected = tempFilterBean.getPersonality();
        mMustacheManager.getFilterRole().selected = tempFilterBean.getRole();
        // Living-with is kept as an int total and stored here as its string form, as
        // initLivingWithFilterOption does.
        mMustacheManager.getFilterDisability().selected = "" + tempFilterBean.getLivingWithSelectedValue();
        mMustacheManager.getDistanceFilterWithoutAnyDistance().selected = tempFilterBean.getLocation();
    }

    @Subscribe
    public void checkNetState(NetworkChangeEvent event) {
        // Also receives the event that filterOption posts when offline; only the offline case
        // shows a toast.
        if (!event.networkAvailable) {
            ToastUtils.textToastOnce(R.string.network_offline_msg);
        }
    }
}
