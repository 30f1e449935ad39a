package com.norrovel.dating.lib.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

import java.util.List;

/**
 * Loads members' avatars into Fresco views. Until the picture comes, and instead of it when there
 * is none or the profile is hidden, the view shows the placeholder for the member's gender.
 */
public class PhotoLoader {

    /** The signed-in member's avatar: the icon of the first photo of the stored profile. */
    public static void setMyAvatar(SimpleDraweeView view) {
        UserBean user = App.getCurrentUser();
        String icon = null;
        UserProfileBean profile = user.getComplete_profile_info();
        if (profile != null) {
            List<PictureBean> pictures = profile.getPictures();
            if (pictures != null && !pictures.isEmpty() && pictures.get(0) != null) {
                icon = pictures.get(0).getIcon();
            }
        }
        setUserAvatar(view, user.getGender(), icon, false);
    }

    public static void setUserAvatar(SimpleDraweeView view, String gender, PictureBean picture) {
        setUserAvatar(view, gender, false, picture);
    }

    public static void setUserAvatar(SimpleDraweeView view, String gender, boolean isProfileHidden, PictureBean picture) {
        setUserAvatar(view, gender, picture == null ? null : picture.getIcon(), isProfileHidden);
    }

    /** Loads the icon at iconUrl; a hidden profile shows only its placeholder. */
    public static void setUserAvatar(SimpleDraweeView view, String gender, String iconUrl, boolean isProfileHidden) {
        setDefaultAvatar(view, gender, isProfileHidden);
        if (!isProfileHidden && !TextUtils.isEmpty(iconUrl)) {
            view.setImageURI(Uri.parse(iconUrl));
        }
    }

    /**
     * Loads a photo at a size: the icon when useIcon is set, else the full picture, decoded at
     * most size pixels square.
     */
    public static void setUserAvatar(SimpleDraweeView view, String gender, PictureBean picture, int size, boolean useIcon) {
        setDefaultAvatar(view, gender, false);
        String url = picture == null ? null : (useIcon ? picture.getIcon() : picture.getPicture());
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(size, size))
                .build();
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build());
    }

    /** Shows only the placeholder: the hidden-profile one, or the one for the gender. */
    public static void setDefaultAvatar(SimpleDraweeView view, String gender, boolean isProfileHidden) {
        view.getHierarchy().setPlaceholderImage(getDefaultAvatarRes(gender, isProfileHidden));
        view.setImageURI((Uri) null);
    }

    private static int getDefaultAvatarRes(String gender, boolean isProfileHidden) {
        if (isProfileHidden) {
            return R.drawable.default_avatar_hidden;
        }
        MustacheManager.MustacheGender genders = MustacheManager.getInstance().getGender();
        if (genders.isMale(gender)) {
            return R.drawable.default_avatar_male;
        }
        if (genders.isFemale(gender)) {
            return R.drawable.default_avatar_female;
        }
        return R.drawable.default_avatar_other;
    }
}
