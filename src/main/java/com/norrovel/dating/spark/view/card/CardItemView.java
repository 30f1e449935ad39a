/*
 * A swipe-deck card that shows either a prompt or one user's profile, chosen in fillData by the
 * user id of the bean it receives. An id of "-1" shows an upload-photo prompt, "-2" shows an
 * upgrade prompt, and any other id fills the profile: a photo pager, up to five page dots shown in
 * groups of five, an age/gender/address line, badges and detail rows. The constructor inflates the
 * layout and binds every child view, so fillData can run at any time after it and can run again on
 * the same view. The page listener keeps scrollDirection current, and the parent reads it through
 * getScrollDirection. The click handlers cast getParent() to CardSlidePanel, so the card must sit
 * directly inside one when they run.
 */
package com.norrovel.dating.spark.view.card;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.adapter.ItemHeaderAdapter;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class CardItemView extends LinearLayout {


    /**
     * Number of page dots in one group; a page's dot is its position modulo this value.
     */
    final int MAX_ROUND_NUM = 5;
    private CardView cv_card;
    public View leftPassView;
    public View rightPassView;
    public SimpleDraweeView mHeaderView;
    public TextView mTextViewName;
    public  TextView mTextViewInfo;

    public View rootView;
    private Context mContext;
    private RelativeLayout viewWhoLikeYouFL;
    private FrameLayout fl_card;

    private TextView tv_who_like_you_title;
    private TextView tv_who_like_you_02;

    private Button bt_who_like_you_no;
    private Button bt_who_like_you_continue;

    private LinearLayout uploadPhotoFL;

    private ArrayList<TextView> tvList = new ArrayList<>();

    private int scrollDirection = -1;//0 first picture, 1 last picture, 2 single picture, -1 in between
    /**
     * Screen height divided by width, set in the constructor; 1.8 is only the value before that
     * runs.
     */
    private float proportion = 1.8f;

    private View.OnClickListener upLoadPhotoOnClickListener;

    private View.OnClickListener upgradeOnClickListener;


    public CardItemView(Context context) {
        this(context, null);
    }

    public CardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // mContext is assigned later in the constructor, but this handler reads it only on click,
        // after construction has finished.
        upLoadPhotoOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("ImageSelectorCallFrom", 2);
                bundle.putBoolean("UploadPhotoWithoutDesc", true);
                UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
            }
        };


        // Opens the upgrade page at once and, 500 ms later, posts a UserBlockEvent and lets the
        // parent panel accept a real action and slide again. The delayed code casts getParent() to
        // CardSlidePanel, so the card must still be attached to one by then.
        upgradeOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Handler handler = new Handler();
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        EventUtils.post(new UserBlockEvent("-2", "1"));
                        ((CardSlidePanel) getParent()).setTrueAction(true);
                        ((CardSlidePanel) getParent()).setCanNotSlide(false);
                    }
                };
                handler.postDelayed(runnable, 500);
                ActivityUtils.getInstance().openPage(mContext, "Upgrade");
            }
        };

        // The height is cast to float before dividing, so this is a real ratio; for example 2340 /
        // 1080 gives about 2.17.
        proportion = (float) ScreenUtils.getScreenHeight(context) / ScreenUtils.getScreenWidth(context);

        rootView = inflate(context, R.layout.card_item, this);
        mContext = getContext();
        cv_card = rootView.findViewById(R.id.cv_card);

        // Tall screens, with a ratio above 1.8 such as the 2.17 above, get 30 dp top and bottom
        // margins on the card so it does not stretch too far vertically.
        if (proportion > 1.8) {
            int margin = ScreenUtils.dip2px(mContext, 30);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cv_card.getLayoutParams();
            params.setMargins(params.leftMargin, margin, params.rightMargin, margin);
        }
        leftPassView = rootView.findViewById(R.id.pass_left);
        rightPassView = rootView.findViewById(R.id.pass_right);
        mHeaderView = rootView.findViewById(R.id.card_image_view);
        mTextViewName = rootView.findViewById(R.id.tv_name);
        mTextViewInfo = rootView.findViewById(R.id.tv_info);
        ll_like_you = rootView.findViewById(R.id.ll_like_you);
        view_like_you = rootView.findViewById(R.id.view_like_you);
        iv_like_you = rootView.findViewById(R.id.iv_like_you);
        tv_like_you = rootView.findViewById(R.id.tv_like_you);

        uploadPhotoFL = rootView.findViewById(R.id.upload_photo);

        viewWhoLikeYouFL = rootView.findViewById(R.id.view_who_like_you);
        fl_card = rootView.findViewById(R.id.fl_card);

        tv_who_like_you_title = rootView.findViewById(R.id.tv_who_like_you_title);
        tv_who_like_you_02 = rootView.findViewById(R.id.tv_who_like_you_02);

        bt_who_like_you_no = rootView.findViewById(R.id.bt_who_like_you_no);
        bt_who_like_you_continue = rootView.findViewById(R.id.bt_who_like_you_continue);

        iv_gold = rootView.findViewById(R.id.iv_gold);
        iv_diamond = rootView.findViewById(R.id.iv_diamond);
        iv_photo = rootView.findViewById(R.id.iv_photo);
        fl_info = rootView.findViewById(R.id.fl_info);
        tv_photo_num = rootView.findViewById(R.id.tv_photo_num);

        // Both sizes are shared by addView and getTextWidth, so a measured tag width matches the
        // tag that is built.
        textPadding = ScreenUtils.dip2px(mContext, 5);
        textMargin = ScreenUtils.dip2px(mContext, 5);

        // The feature string is formatted with an empty argument, so its placeholder adds no text.
        tv_who_like_you_02.setText(String.format(mContext.getString(R.string.and_all_the_features), ""));

        vvp_header = rootView.findViewById(R.id.vvp_header);
        tv_0 = rootView.findViewById(R.id.tv_0);
        tv_1 = rootView.findViewById(R.id.tv_1);
        tv_2 = rootView.findViewById(R.id.tv_2);
        tv_3 = rootView.findViewById(R.id.tv_3);
        tv_4 = rootView.findViewById(R.id.tv_4);
        tv_height = rootView.findViewById(R.id.tv_height);
        tv_constellation = rootView.findViewById(R.id.tv_constellation);
        tv_living_with = rootView.findViewById(R.id.tv_living_with);
        tv_about_me = rootView.findViewById(R.id.tv_about_me);

        iv_height = rootView.findViewById(R.id.iv_height);
        iv_constellation = rootView.findViewById(R.id.iv_constellation);
        iv_living_with = rootView.findViewById(R.id.iv_living_with);
        vw_line01 = rootView.findViewById(R.id.vw_line01);
        vw_line02 = rootView.findViewById(R.id.vw_line02);
    }

    private ImageView iv_gold, iv_diamond, iv_photo, iv_like_you;
    public LinearLayout fl_info;
    public TextView tv_photo_num;
    private TextView tv_like_you;
    public LinearLayout ll_info_tag;
    private LinearLayout ll_like_you;
    private View view_like_you;
    private int textPadding;
    private int textMargin;
    private LetsMeetGameBean currentLetsMeetGameBean;

    private ViewPager vvp_header;

    private TextView
            tv_0,
            tv_1,
            tv_2,
            tv_3,
            tv_4,
            tv_height,
            tv_constellation,
            tv_living_with,
            tv_about_me;

    private ImageView
            iv_height,
            iv_constellation,
            iv_living_with;

    private View vw_line01, vw_line02;
    /**
     * Binds one bean to this card. A prompt id returns early and leaves the profile views as the
     * last profile fill set them. The bean is kept so getLetsMeetGameBean can return it; its user
     * id must not be null, because it is compared with equals.
     */
    public void fillData(final LetsMeetGameBean itemData) {
        currentLetsMeetGameBean = itemData;

        if (itemData.getUsr_id().equals("-1")) {
            fl_card.setVisibility(View.INVISIBLE);
            uploadPhotoFL.setVisibility(View.VISIBLE);
            uploadPhotoFL.setOnClickListener(this.upLoadPhotoOnClickListener);
            ImageView iv_header = findViewById(R.id.upload_btn);
            // Picks the prompt avatar: couple wins over female, female over male, and any other
            // gender gets the fallback drawable. Nothing is set when there is no current user.
            if (App.getCurrentUser() != null) {
                int maleRes = MustacheManager.getInstance().getGender().isMale(App.getCurrentUser().getGender())
                        ? R.drawable.spark_male_normal : R.drawable.main_avartar_failed;
                int femaleRes = MustacheManager.getInstance().getGender().isFemale(App.getCurrentUser().getGender())
                        ? R.drawable.spark_female_normal : maleRes;
                iv_header.setBackgroundResource(
                        MustacheManager.getInstance().getGender().isCouple(App.getCurrentUser().getGender())
                                ? R.drawable.spark_couple_normal : femaleRes);
            }
            // fl_card is made INVISIBLE rather than GONE, so it still takes up layout space under
            // the prompt.
            return;
        }


        // The whole prompt panel and the continue button share the upgrade handler.
        if (itemData.getUsr_id().equals("-2")) {
            fl_card.setVisibility(View.INVISIBLE);
            viewWhoLikeYouFL.setVisibility(View.VISIBLE);
            viewWhoLikeYouFL.setOnClickListener(this.upgradeOnClickListener);

            bt_who_like_you_continue.setOnClickListener(this.upgradeOnClickListener);

            // Declining re-enables sliding on the parent first, then asks it to vanish this card
            // with argument 0.
            bt_who_like_you_no.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CardSlidePanel) getParent()).setTrueAction(true);
                    ((CardSlidePanel) getParent()).setCanNotSlide(false);
                    ((CardSlidePanel) getParent()).vanishOnBtnClick(0);
                }
            });
            return;
        }
        // A view that showed a prompt before shows the profile again.
        fl_card.setVisibility(View.VISIBLE);
        uploadPhotoFL.setVisibility(View.GONE);
        viewWhoLikeYouFL.setVisibility(View.GONE);

        final int allNum = itemData.getPictures().size();
        // The list is rebuilt from all five dots on every fill, because an earlier fill or the
        // trimming below may have removed entries.
        tvList.clear();
        tvList.add(tv_0);
        tvList.add(tv_1);
        tvList.add(tv_2);
        tvList.add(tv_3);
        tvList.add(tv_4);
        for (TextView tv : tvList) {
            tv.setText("");
            tv.setVisibility(View.VISIBLE);
            tv.setBackgroundResource(R.drawable.null_point_with_white_circle);
        }
        tvList.get(0).setText("1");
        tvList.get(0).setBackgroundResource(R.drawable.white_point);
        // With zero or one picture, every dot is hidden and the list is emptied, so the
        // tvList.size() > 1 check in onPageSelected skips all dot updates.
        if (allNum <= 1) {
            for (int i = 0; i < tvList.size(); i++) {
                tvList.get(i).setVisibility(GONE);
            }
            tvList.clear();
        } else if (tvList.size() > 0) {
            //加载的小于事件的，需要删除多余的白点
            if (allNum < MAX_ROUND_NUM) {
                // Removes trailing dots until one dot is left per picture: with 3 pictures, 2 dots
                // go and tv_0 to tv_2 stay. Five or more pictures keep all five dots.
                for (int i = 0; i < (MAX_ROUND_NUM - allNum) && tvList.size() > 0; i++) {
                    tvList.get(tvList.size() - 1).setVisibility(GONE);
                    tvList.remove(tvList.size() - 1);
                }
            }
        }

        if (itemData.getPictures().size() <= 1) {
            scrollDirection = 2;
        } else {
            scrollDirection = 0;
        }

        ItemHeaderAdapter itemHeaderAdapter = new ItemHeaderAdapter(mContext, itemData);
        vvp_header.setAdapter(itemHeaderAdapter);

        // Drops the listener of the data this view showed before.
        vvp_header.clearOnPageChangeListeners();
        vvp_header.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // First resets every dot to an empty ring, then hides the trailing dots beyond the
                // pictures in the current group of five. With 7 pictures at position 6, the group
                // holds 2 pictures, so dots 4, 3 and 2 are hidden and dot 1 shows "7". The (size -
                // 1 - i) > 0 condition never hides dot 0.
                if (tvList.size() > 1) {
                    for (int i = 0; i < tvList.size(); i++) {
                        tvList.get(i).setText("");
                        tvList.get(i).setBackgroundResource(R.drawable.null_point_with_white_circle);
                        tvList.get(i).setVisibility(View.VISIBLE);
                    }

                    for (int i = 0; i < (tvList.size() - getCurrentRoundNum(position, allNum))
                            && (tvList.size() - 1 - i) > 0; i++) {
                        tvList.get(tvList.size() - 1 - i).setVisibility(GONE);
                    }
                    // Fewer than five dots only remain when there are fewer than five pictures;
                    // then position is below the list size, so this index stays in range.
                    tvList.get( position % MAX_ROUND_NUM).setVisibility(View.VISIBLE);
                    tvList.get( position % MAX_ROUND_NUM).setText("" + (position + 1));
                    tvList.get( position % MAX_ROUND_NUM).setBackgroundResource(R.drawable.white_point);
                }

                // 2 means there is one picture or none, 0 the first page, 1 the last page and -1 a
                // page in between; a single picture takes the first branch even though its
                // position is 0.
                if (itemData.getPictures().size() <= 1) {
                    scrollDirection = 2;
                } else if (position == 0) {
                    scrollDirection = 0;
                } else if (position == itemData.getPictures().size() - 1) {
                    scrollDirection = 1;
                } else {
                    scrollDirection = -1;
                }
            }

            @Override
            public void onPageScrollStateChanged(int scrollState) {

            }
        });
        // The new adapter starts at page 0, matching the dot marked "1" above.
        vvp_header.setCurrentItem(0, true);
        PhotoLoader.setUserAvatar(mHeaderView, itemData.getGender(), itemData.getPicture(), 300, false);
        RoundingParams roundingParams = new RoundingParams();
        float radius = ScreenUtils.dip2px(mContext, 3);
        // All four corner radii are zero, so the avatar image has square corners.
        roundingParams.setCornersRadii(0, 0, 0, 0);
        mHeaderView.getHierarchy().setRoundingParams(roundingParams);
        mTextViewName.setText(itemData.getUsername());

        String city, region;
        StringBuilder tempAddress = new StringBuilder("");
        region = itemData.getState();
        city = itemData.getCity();
        // The address line is built by StringUtils from the country, region and city.
        tempAddress.append(StringUtils.getAddressString(itemData.getCountry(), region, city));

        StringBuilder tempInfo = new StringBuilder("");
        // The line grows as age, then ", gender" when the gender text is not empty, then " ·
        // address" when the address is not empty and the region flag is on; for example age 28
        // with gender text "Woman" and no region gives "28, Woman".
        tempInfo.append(itemData.getAge());

        String gender = MustacheManager.getInstance().getGender().getData(itemData.getGender(), "");
        if (!TextUtils.isEmpty(gender)) {
            tempInfo.append(", " + gender);
        }

        if (!TextUtils.isEmpty(tempAddress) && ViewUtils.getBoolean(R.bool.spark_card_need_region)) {
            tempInfo.append(" · " + tempAddress.toString());
        }

        mTextViewInfo.setText(tempInfo);

        //红点
        if (App.getCurrentUser().isGolden()) {
            // The message badge takes priority over the like badge. The current user is
            // dereferenced here without a null check, so it must be set before any profile fill.
            if (itemData.getMessaged_me() == 1 && itemData.getLatest_message_status() == 0) {//自己没回复,对方发消息给自己
                ll_like_you.setVisibility(View.VISIBLE);
                view_like_you.setBackgroundColor(ViewUtils.getColor(R.color.text_theme));
                iv_like_you.setImageResource(R.drawable.ic_tab_messages);
              iv_like_you.setColorFilter(ViewUtils.getColor(R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
              tv_like_you.setText(ViewUtils.getString(R.string.they_messaged_you));
              
            } else if (itemData.getLike_me()) {
                ll_like_you.setVisibility(View.VISIBLE);
                view_like_you.setBackgroundColor(ViewUtils.getColor(R.color.red_like_you));
                iv_like_you.setImageResource(R.drawable.like_spark_card);
                iv_like_you.setColorFilter(ViewUtils.getColor(R.color.red_like_you), PorterDuff.Mode.SRC_IN);
                tv_like_you.setText(ViewUtils.getString(R.string.they_like_you));
            } else {
                ll_like_you.setVisibility(View.GONE);
            }
        } else {
            ll_like_you.setVisibility(View.GONE);
        }
        // Public and private photo counts are summed as integers; luxury photos are added only
        // when that resource flag is on.
        int photoNum = StringUtils.toInt(itemData.getNumberofpictures())
                + StringUtils.toInt(itemData.getNumber_of_private_pictures());
        if (getResources().getBoolean(R.bool.app_support_luxury_show)) {
            photoNum += StringUtils.toInt(itemData.getNumber_of_luxury_pictures());//luxury_photo_number
        }
        tv_photo_num.setVisibility(GONE);

        // A height equal to this default placeholder text is treated as unset and hidden.
        String dealData = ViewUtils.getString(R.string.mustache_data_default_value);

        // The height helper is shared state on the manager singleton, so selected must be set just
        // before getData reads it; each card fill overwrites it.
        MustacheManager.getInstance().getHeight().selected = itemData.getHeight();
        String heightStr = MustacheManager.getInstance().getHeight().getData();
        if (!TextUtils.isEmpty(heightStr) && !heightStr.equals(dealData)) {
            iv_height.setVisibility(VISIBLE);
            tv_height.setVisibility(VISIBLE);
            tv_height.setText(heightStr);
        } else {
            tv_height.setVisibility(GONE);
            iv_height.setVisibility(GONE);
        }

        if (TextUtils.isEmpty(itemData.getAstrological_sign())) {
            tv_constellation.setVisibility(GONE);
            iv_constellation.setVisibility(GONE);
        } else {
            iv_constellation.setVisibility(VISIBLE);
            tv_constellation.setVisibility(VISIBLE);
            tv_constellation.setText(itemData.getAstrological_sign());
        }

        // The disability values are joined as abbreviations separated by commas.
        String disability = MustacheManager.getInstance().getDisability()
                .getMustacheDataAllAbbr(itemData.getDisability(), ",", "");
        if (ViewUtils.getBoolean(R.bool.profile_living_with)) {

            // An empty value makes the text INVISIBLE, not GONE, so the check below still counts
            // this row as visible when it decides about the dividers.
            if (TextUtils.isEmpty(disability)) {
                tv_living_with.setVisibility(INVISIBLE);
                iv_living_with.setVisibility(GONE);
            } else {
                iv_living_with.setVisibility(VISIBLE);
                tv_living_with.setVisibility(VISIBLE);
                tv_living_with.setText(disability);
            }
        } else {
            tv_living_with.setVisibility(GONE);
            iv_living_with.setVisibility(GONE);
        }
        // The dividers are hidden only when all three detail texts are GONE or their shared
        // container is GONE; otherwise both are shown.
        ViewGroup parent = (ViewGroup)tv_height.getParent();
        if ((tv_height.getVisibility() == GONE && tv_constellation.getVisibility() == GONE && tv_living_with.getVisibility() == GONE)
                ||
                (parent.getVisibility() == GONE)
        ){
            vw_line01.setVisibility(GONE);
            vw_line02.setVisibility(GONE);
        } else {
            vw_line01.setVisibility(VISIBLE);
            vw_line02.setVisibility(VISIBLE);
        }

        // getAbout() must return an object, because its about-me text is read here without a
        // check.
        tv_about_me.setText(itemData.getAbout().getAbout_me());

        if (itemData.isGolden()) {
            iv_gold.setVisibility(VISIBLE);
        } else {
            iv_gold.setVisibility(GONE);
        }
        // Each verification flag is a string, where "1" shows the badge and anything else hides
        // it; a null value would throw.
        if (itemData.getIncome_verify().equals("1")) {
            iv_diamond.setVisibility(VISIBLE);
        } else {
            iv_diamond.setVisibility(GONE);
        }
        if (itemData.getPhoto_verify().equals("1")) {
            iv_photo.setVisibility(VISIBLE);
        } else {
            iv_photo.setVisibility(GONE);
        }
    }

    /**
     * Builds one single-line tag at 15 sp in white text on the themed button drawable, tinted with
     * colorID. colorID is a color value, not a resource id, because it goes straight to
     * setColorFilter. The tag is inserted into ll_info_tag at index j with a right margin of
     * textMargin, and the method always returns 0.
     */
    private float addView(String inforTmp, int j, int colorID) {
        LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(0,0,textMargin,0);

        TextView textView = new TextView(mContext);
        textView.setText(inforTmp);
        textView.setSingleLine(true);
        textView.setPadding(textPadding, 0, textPadding,0);
        textView.setTextSize(15);
        textView.setTextColor( ContextCompat.getColor(mContext,R.color.white));
        Drawable drawable = ResourcesCompat.getDrawable(getResources(),R.drawable.theme_button_colored,null);
        drawable.setColorFilter(colorID, PorterDuff.Mode.SRC_IN);
        textView.setBackground(drawable);

        ll_info_tag.addView(textView, j, linearParams);

        return 0;
    }


    /**
     * Estimates the width of a tag from addView: the text at 15 sp, scaled by scaledDensity as
     * setTextSize does, plus padding on both sides and one margin. For example, 100 px of text
     * with 15 px padding and a 15 px margin gives 145.
     */
    private float getTextWidth(String inforTmp) {
        TextPaint paint = new TextPaint();
        float scale = getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(15 * scale);
        return paint.measureText(inforTmp) + 2 * textPadding + textMargin;
    }

    /**
     * Returns 0, 1, 2 or -1 as set from the current page in fillData and onPageSelected.
     */
    public int getScrollDirection() {
        return scrollDirection;
    }

    /**
     * Counts the pictures in the group of five that holds position, capped at five. For 12
     * pictures, position 7 gives 12 - 5 = 7, capped to 5, and position 11 gives 12 - 10 = 2.
     */
    private int getCurrentRoundNum(int position, int fileSize) {
        int roundNum = fileSize - ((position / MAX_ROUND_NUM) * MAX_ROUND_NUM);
        return roundNum < MAX_ROUND_NUM ? roundNum : MAX_ROUND_NUM;
    }

    /**
     * Returns the bean from the last fillData call, including prompt beans with ids "-1" or "-2",
     * and null before the first fill.
     */
    public LetsMeetGameBean getLetsMeetGameBean(){
        return currentLetsMeetGameBean;
    }
}
