/*
 * Builds a Fresco controller that shows the image at a URI in grayscale. The image request carries
 * a postprocessor that redraws each decoded bitmap through a colour matrix with saturation 0. The
 * old controller is passed in so that Fresco can reuse it, and the caller still has to set the
 * returned controller on the view.
 */
package com.norrovel.dating.lib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Bitmap effects for Fresco views.
 */
public class BitmapUtil {

    /** A controller that loads the image at uri into the view in black and white. */
    public static DraweeController getBlackWhiteDrawee(DraweeView view, Uri uri) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setPostprocessor(new BasePostprocessor() {
                    @Override
                    public String getName() {
                        return "blackWhite";
                    }

                    @Override
                    public void process(Bitmap dest, Bitmap source) {
                        ColorMatrix matrix = new ColorMatrix();
                        // Saturation 0 turns every pixel into a weighted gray of its red, green
                        // and blue values and keeps its alpha.
                        matrix.setSaturation(0);
                        Paint paint = new Paint();
                        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                        // Fresco hands in dest already sized like source, so drawing at the origin
                        // covers it fully.
                        new Canvas(dest).drawBitmap(source, 0, 0, paint);
                    }
                })
                .build();
        // Passing the view's current controller lets the builder reuse it instead of building a
        // new one on every call.
        return Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build();
    }
}
