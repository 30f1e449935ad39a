/*
 * A selectable tab widget that inflates its own layout, fills its annotated child views through
 * MasonViewUtils injection, and shows the content_text attribute in its label. Selection toggles
 * the arrow and switches the row and label backgrounds between two colors. A small badge dot on
 * the label can be shown or hidden. The constructor order matters: inflation and injection must
 * finish before initView or setSelected touch the child fields.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class CustomTabLayout extends FrameLayout{

    @BindViewById
    private ImageView ivArrow;

    @BindViewById
    private LinearLayout lnlContent;

    @BindViewById
    private TextView tvContent;

    private String content;

    private Context mContext;

    private View contentView;

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomTabLayout);
        this.content = ta.getString(R.styleable.CustomTabLayout_content_text);
        // Inflating with this view as the root attaches the layout to it and returns this view
        // itself, so injection searches the whole tab for the annotated children.
        contentView = getContentView();
        MasonViewUtils.getInstance(mContext).inject(this, contentView);
        // initView dereferences tvContent, so it must run after injection; the attribute was
        // already read into content, so recycling afterwards is fine.
        this.initView();
        ta.recycle();
    }

    private void initView(){
        // A missing or empty attribute leaves the text defined in the inflated layout.
        if(!TextUtils.isEmpty(this.content)){
            tvContent.setText(content);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selected tabs use the selected color and show the arrow; unselected tabs use the theme
        // text color and remove the arrow from layout.
        if(selected){
            ivArrow.setVisibility(VISIBLE);
            lnlContent.setBackgroundColor(ViewUtils.getColor(R.color.custom_tab_layout_selected));
            tvContent.setBackgroundColor(ViewUtils.getColor(R.color.custom_tab_layout_selected));
        }else{
            ivArrow.setVisibility(GONE);
            lnlContent.setBackgroundColor(ViewUtils.getColor(R.color.text_theme));
            tvContent.setBackgroundColor(ViewUtils.getColor(R.color.text_theme));
        }
    }

    protected View getContentView() {
        return LayoutInflater.from(getContext()).inflate(
                R.layout.custom_tab_layout, this);
    }

    private void showRedPoint(View target, int msgCount) {
        // The badge is cached in the target's tag, so it is created and sized to a 5dp square only
        // on the first call; later calls just toggle it.
        BadgeView badge = (BadgeView) target.getTag();
        if (null == badge) {
            badge = new BadgeView(mContext, target);
            target.setTag(badge);
            badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            badge.setBadgeMargin(0);
            int dotSize = ScreenUtils.dip2px(mContext, 5);
            badge.setWidth(dotSize);
            badge.setHeight(dotSize);
        }
        // Only a count of zero hides the dot; any other value, negative included, shows it.
        if (0 == msgCount) {
            badge.hide();
        } else {
            badge.show();
        }
    }

    public void showOrHideRedPoint(boolean isShow){
        if(isShow){
            showRedPoint(tvContent, 1);
        }else {
            showRedPoint(tvContent, 0);
        }
    }
}
