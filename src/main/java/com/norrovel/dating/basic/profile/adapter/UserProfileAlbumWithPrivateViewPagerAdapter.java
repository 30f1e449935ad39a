/*
 * Serves a caller-built list of page views to a ViewPager. instantiateItem adds the view at that
 * index to the container and wires taps according to which child views the page contains, and
 * destroyItem removes it again. Taps either open a ProfileGalleryDialog at that page with the
 * profile bean and marginReportStatus, or run the caller's Runnable when one is given.
 * getItemPosition always returns POSITION_NONE, so every data-set change makes the pager rebuild
 * all pages.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.dialog.ProfileGalleryDialog;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.view.frescoView.LoadingDraweeView;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;

import java.util.List;

public class UserProfileAlbumWithPrivateViewPagerAdapter extends PagerAdapter {
    private UserProfileBean userProfileBean;

    /**
     * Public and read only when a dialog is created on tap, so it can be assigned any time after
     * construction.
     */
    public ProfileGalleryDialog.OnDismissListener mOnDismissListener;

    private List<View> viewList;

    private Context context;

    private FragmentManager manager;
    /**
     * Only passed through to ProfileGalleryDialog.newInstance; it stays false unless the
     * six-argument constructor is used.
     */
    private boolean marginReportStatus = false;
    /**
     * May be null. When set, it replaces the dialog for request-album taps and is the only
     * single-tap action on zoomable photos.
     */
    private Runnable runnable;

    public UserProfileAlbumWithPrivateViewPagerAdapter(Context context, List<View> viewList, FragmentManager manager, UserProfileBean userProfileBean, Runnable runnable) {
        this.viewList = viewList;
        this.manager = manager;
        this.context = context;
        this.userProfileBean = userProfileBean;
        this.runnable = runnable;
    }

    public UserProfileAlbumWithPrivateViewPagerAdapter(Context context, List<View> viewList, FragmentManager manager, UserProfileBean userProfileBean, Runnable runnable, boolean marginReportStatus) {
        this(context, viewList, manager, userProfileBean, runnable);
        this.marginReportStatus = marginReportStatus;
    }

    @Override
    public int getCount() {
        // A null or empty list yields no pages.
        if (viewList != null && viewList.size() > 0) {
            return viewList.size();
        } else {
            return 0;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The object is the page view itself, because instantiateItem returns the view; this
        // matches the identity check in isViewFromObject.
        container.removeView((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The same view instances are reused across instantiations, so a view must be removed by
        // destroyItem before its page is created again; a view can have only one parent.
        View view = viewList.get(position);
        container.addView(view);
        LoadingDraweeView draweeView = view.findViewById(R.id.simpleDraweeViewAlbumItem);

        FrameLayout flEmpty = view.findViewById(R.id.flEmpty);
        // An empty-slot page returns early, skipping the photo, request-album and zoom wiring
        // below.
        if (flEmpty != null) {
            flEmpty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileGalleryDialog fragment= ProfileGalleryDialog.newInstance(position, UserProfileAlbumWithPrivateViewPagerAdapter.this.userProfileBean,marginReportStatus);
                    fragment.mOnDismissListener =mOnDismissListener;
                    fragment.show(UserProfileAlbumWithPrivateViewPagerAdapter.this.manager, "GalleryDialogFragment");
                }
            });
            return view;
        }
        if (draweeView != null) {
            draweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileGalleryDialog fragment= ProfileGalleryDialog.newInstance(position, UserProfileAlbumWithPrivateViewPagerAdapter.this.userProfileBean,marginReportStatus);
                    fragment.mOnDismissListener =mOnDismissListener;
                    fragment.show(UserProfileAlbumWithPrivateViewPagerAdapter.this.manager, "GalleryDialogFragment");
                }
            });
        } else {
            RelativeLayout layoutRequestAlbumContainer = view.findViewById(R.id.layoutRequestAlbumContainer);
            if (layoutRequestAlbumContainer != null) {
                System.out.println("TAG:" + layoutRequestAlbumContainer.getTag());
                // The request-album container becomes clickable only when its tag holds true; a
                // null tag leaves it without a listener.
                if (layoutRequestAlbumContainer.getTag() != null && (boolean) layoutRequestAlbumContainer.getTag()) {
                    layoutRequestAlbumContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The Runnable takes priority; the gallery dialog opens only when none
                            // was given.
                            if (runnable != null) {
                                runnable.run();
                            }else {
                                ProfileGalleryDialog fragment= ProfileGalleryDialog.newInstance(position, UserProfileAlbumWithPrivateViewPagerAdapter.this.userProfileBean,marginReportStatus);
                                fragment.mOnDismissListener =mOnDismissListener;
                                fragment.show(UserProfileAlbumWithPrivateViewPagerAdapter.this.manager, "GalleryDialogFragment");
                            }
                        }
                    });
                }
            }
        }


        ZoomableDraweeView photoView = view.findViewById(R.id.photo);
        if (photoView != null) {
            // Without a Runnable, no tap listener is installed on the zoomable photo.
            if (runnable != null) {
                photoView.setTapListener(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent ev) {
                        runnable.run();
                        return false;
                    }
                });
            }
        }
        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes the pager treat every page as changed, so it destroys and re-instantiates them all
        // on each notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
