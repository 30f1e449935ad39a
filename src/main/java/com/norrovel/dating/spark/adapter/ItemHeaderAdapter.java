/*
 * Builds each page on demand as a SimpleDraweeView added to the pager's container, and removes it
 * when the pager destroys the page; the view itself serves as the page key. The count and the
 * image both come from bean.getPictures, read afresh on each call. A null or empty list gives a
 * single page showing the default avatar for the member's gender.
 */
package com.norrovel.dating.spark.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.manager.PhotoLoader;

import java.util.List;

/**
 * The photo pager of a Let's Meet card: one page per photo of the member, or their default avatar
 * when they have none.
 */
public class ItemHeaderAdapter extends PagerAdapter {
    private final Context mContext;
    private final LetsMeetGameBean bean;

    public ItemHeaderAdapter(Context context, LetsMeetGameBean bean) {
        mContext = context;
        this.bean = bean;
    }

    private List<PictureBean> pictures() {
        return bean.getPictures();
    }

    @Override
    public int getCount() {
        // For example, three pictures give 3 pages, and no pictures give 1.
        return pictures() == null || pictures().isEmpty() ? 1 : pictures().size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        SimpleDraweeView view = new SimpleDraweeView(mContext);
        if (pictures() == null || pictures().isEmpty()) {
            PhotoLoader.setDefaultAvatar(view, bean.getGender(), false);
        } else {
            // The position indexes the picture list directly, because with pictures present the
            // page count equals the list size; 300 is passed through to the loader.
            PhotoLoader.setUserAvatar(view, bean.getGender(), pictures().get(position), 300, false);
        }
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This match holds because instantiateItem returns the added view itself as its key.
        return view == object;
    }
}
