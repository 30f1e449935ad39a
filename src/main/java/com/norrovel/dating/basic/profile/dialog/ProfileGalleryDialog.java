/*
 * Shows a full-screen ViewPager over a picture list that pictures() builds for each view, with a
 * page counter kept in step by a page-change listener. newInstance stores the start position, the
 * profile and marginReportStatus in fields. onCreateView clamps the start position into range
 * before paging to it. onDestroyView reports the current page to mOnDismissListener when one is
 * set.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * A member's pictures full screen, opened at a page of the profile album: the public pictures,
 * the luxury ones (extra_pictures "9") and, once access is approved, the private ones, in the
 * album's order. Closing it tells mOnDismissListener the picture it was on.
 */
public class ProfileGalleryDialog extends DialogFragment {
    /**
     * Public and set by the caller after newInstance; while it is null, no one is told the last
     * page.
     */
    public OnDismissListener mOnDismissListener;
    private UserProfileBean userProfileBean;
    private int position;
    private boolean marginReportStatus;
    private ViewPager vpGallery;

    public interface OnDismissListener {
        void onDismiss(int position);
    }

    /**
     * Values go straight into fields; position may be out of range because onCreateView clamps it.
     */
    public static ProfileGalleryDialog newInstance(int position, UserProfileBean userProfileBean, boolean marginReportStatus) {
        ProfileGalleryDialog dialog = new ProfileGalleryDialog();
        dialog.position = position;
        dialog.userProfileBean = userProfileBean;
        dialog.marginReportStatus = marginReportStatus;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the full-screen, untitled style is in place before the dialog window
        // is created.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_profile_gallery, container, false);
        // Built once per view and captured as final by the adapter and the listener, so both see
        // the same list and size.
        final List<PictureBean> pictures = pictures();
        final TextView tvIndex = root.findViewById(R.id.tvGalleryIndex);
        vpGallery = root.findViewById(R.id.vpGallery);
        vpGallery.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its view, because instantiateItem returns the photo it
                // added.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup parent, int page) {
                ZoomableDraweeView photo = new ZoomableDraweeView(parent.getContext());
                photo.setId(R.id.photo);
                photo.setImageURI(pictures.get(page).getPicture());
                parent.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photo;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup parent, int page, @NonNull Object object) {
                // Removes the page's view when the pager drops it, undoing the addView in
                // instantiateItem.
                parent.removeView((View) object);
            }
        });
        vpGallery.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // The counter is 1-based: page 0 of 5 pictures shows "1/5".
                tvIndex.setText((page + 1) + "/" + pictures.size());
            }
        });
        // Clamps into 0..size-1: position 7 with 5 pictures starts at 4, and -2 starts at 0. With
        // no pictures, min gives -1 and max turns it into 0.
        int start = Math.max(0, Math.min(position, pictures.size() - 1));
        // false jumps to the page without a scroll animation; the counter is also set directly
        // below, so it is filled even if no page-change event follows.
        vpGallery.setCurrentItem(start, false);
        // An empty list shows no counter instead of "1/0".
        tvIndex.setText(pictures.isEmpty() ? "" : (start + 1) + "/" + pictures.size());
        root.findViewById(R.id.ivGalleryClose).setOnClickListener(v -> dismiss());
        return root;
    }

    /**
     * Each source is null-checked separately, so a missing part is skipped instead of failing. For
     * example, 3 public pictures, no luxury ones and 2 approved private ones give 5 pages, with
     * the private ones at indexes 3 and 4.
     */
    private List<PictureBean> pictures() {
        List<PictureBean> pictures = new ArrayList<>();
        if (userProfileBean == null) {
            return pictures;
        }
        if (userProfileBean.getPictures() != null) {
            pictures.addAll(userProfileBean.getPictures());
        }
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show) && userProfileBean.getExtra_pictures() != null
                && userProfileBean.getExtra_pictures().get("9") != null) {
            pictures.addAll(userProfileBean.getExtra_pictures().get("9"));
        }
        // The private album is added only when status is present and its approval field equals
        // "1"; any other value, null included, leaves it out.
        if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getStatus() != null
                && "1".equals(userProfileBean.getStatus().getRequested_private_album_approved())) {
            pictures.addAll(userProfileBean.getPrivate_pictures());
        }
        return pictures;
    }

    @Override
    public void onDestroyView() {
        // Reporting from onDestroyView means the listener hears the page whenever the view goes,
        // whether through the close button or back. vpGallery is still null if onCreateView never
        // ran.
        if (mOnDismissListener != null && vpGallery != null) {
            mOnDismissListener.onDismiss(vpGallery.getCurrentItem());
        }
        super.onDestroyView();
    }
}
