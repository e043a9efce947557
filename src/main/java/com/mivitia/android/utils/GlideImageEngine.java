/*
 * Implements the picture library's ImageEngine on Glide, shared as one instance from getInstance.
 * Plain, folder, grid and GIF loads go straight from a URL into an ImageView; the folder and grid
 * loads use fixed sizes and a placeholder drawable. The two long-image loadImage overloads decode
 * a Bitmap and ask MediaUtils.isLongImg whether its proportions qualify. They then show either the
 * SubsamplingScaleImageView, with zoom set up, or the ordinary ImageView, hiding the other. The
 * overload with a callback also reports when loading starts and ends.
 */
package com.mivitia.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.mivitia.android.R;

/**
 * Glide 图片加载引擎类,实现加载策略接口
 */
public class GlideImageEngine implements ImageEngine {

    /**
     * Created lazily by getInstance; the private constructor keeps it the only instance.
     */
    private static GlideImageEngine instance;

    // 加载图片
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // A plain load with no size override or placeholder.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载图片列表图片<相册目录>
     * 不显示长图
     *
     * @param imageView 图片承载的ImageView
     */
    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Loads at 180x180 with the placeholder; the custom target below replaces the default
        // display so the bitmap is shown with rounded corners.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        // The radius is in pixels, not dp, so the visible rounding is smaller on
                        // denser screens.
                        circularBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // No size override or placeholder, unlike the folder and grid loads.
        Glide.with(context)
                .asGif()
                .load(url)
                .into(imageView);
    }

    /**
     * 加载图片列表图片<图片列表>
     * 不显示长图
     *
     * @param imageView 图片承载的ImageView
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Loads at 200x200 with the placeholder into the grid cell's view; unlike loadFolderImage,
        // the bitmap is shown without rounding.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(imageView);
    }

    /**
     * 加载长图
     *
     * @param context 上下文
     * @param url     加载地址
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback loadCallback) {
        // Uses the same long-image routing as the overload below, plus loadCallback calls: show
        // loading from onLoadStarted, and hide it from onLoadFailed and again when a resource
        // arrives. longImageView must be non-null whenever a bitmap arrives.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // A null callback is allowed; every notification checks it first.
                        if (loadCallback != null) {
                            loadCallback.onShowLoading();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (loadCallback != null) {
                            loadCallback.onHideLoading();
                        }
                    }

                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        // Loading is hidden first, so the callback ends even when resource is null
                        // and no view changes.
                        if (loadCallback != null) {
                            loadCallback.onHideLoading();
                        }
                        if (resource != null) {
                            // isLongImg decides from width and height alone. True makes
                            // longImageView VISIBLE and imageView GONE, and false does the
                            // reverse, so exactly one of the two shows the picture.
                            boolean eqLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImg ? View.VISIBLE : View.GONE);
                            // Passes the visibility just set to VdsAgent with the same value.
                            VdsAgent.onSetViewVisibility(longImageView, eqLongImg ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImg ? View.GONE : View.VISIBLE);
                            if (eqLongImg) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                // Enables zoom, pan and quick scale; a double tap zooms over 100
                                // ms, and the minimum scale crops to fill.
                                longImageView.setZoomEnabled(true);
                                longImageView.setPanEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomDpi(2);
                                // The bitmap is passed directly, and the start state is scale 0
                                // centred at (0,0) with orientation 0.
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView) {
        // The same routing without loading callbacks; a null resource leaves both views as they
        // were.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {

                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        if (resource != null) {
                            boolean eqLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImg ? View.VISIBLE : View.GONE);
                            VdsAgent.onSetViewVisibility(longImageView, eqLongImg ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImg ? View.GONE : View.VISIBLE);
                            if (eqLongImg) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setPanEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomDpi(2);
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private GlideImageEngine() {
    }

    /**
     * Double-checked creation: the lock is taken only while instance is still null, and the second
     * check inside stops two racing callers from each creating one.
     */
    public static GlideImageEngine getInstance() {
        if (instance == null) {
            synchronized (GlideImageEngine.class) {
                if (instance == null) {
                    instance = new GlideImageEngine();
                }
            }
        }
        return instance;
    }
}
