/*
 * Configures Universal Image Loader and offers named display presets for news, user, thumbnail and
 * blank images. init builds four DisplayImageOptions and initialises the library's shared
 * ImageLoader with a three-thread, FIFO, disk-cached configuration; the display methods and
 * getters only read what init stored. Calling a display method before init fails because
 * mImageLoader is still null.
 */
package com.brararo.app.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brararo.app.R;

public final class BrararoImageLoader{

    private static final BrararoImageLoader mInstance = new BrararoImageLoader();
    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes, the disk cache limit passed to the configuration.
     */
    private static final int CACHE_SIZE_AS_BYTE = 200 * 1024 * 1024;
    /**
     * Fades in over 1000 ms only for images fetched from the network; images served from the disk
     * or memory cache appear without animation.
     */
    private static final BitmapDisplayer DEFAULT_DISPLAYER = new FadeInBitmapDisplayer(1000, true, false, false);

    private DisplayImageOptions mOptionsNews;
    private DisplayImageOptions mOptionsUser;
    private DisplayImageOptions mOptionsThumb;
    private DisplayImageOptions mOptionsBlank;
    private ImageLoader mImageLoader;


    private BrararoImageLoader(){}


    /************************************************************
     *  Public functions
     ************************************************************/
    public static synchronized BrararoImageLoader getInstance(){
        return mInstance;
    }

    public void init(Context context) {

        mImageLoader = ImageLoader.getInstance();

        // News images show the loading drawable while loading, on failure and for an empty URI,
        // are stretched to the view's exact size, and are decoded as RGB_565 at two bytes per
        // pixel instead of four.
        mOptionsNews = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_loading_img)
                .showImageOnFail(R.drawable.bg_loading_img)
                .showImageForEmptyUri(R.drawable.bg_loading_img)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(DEFAULT_DISPLAYER)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        // Same as the news preset but without EXACTLY_STRETCHED, so the library's default scale
        // type applies.
        mOptionsUser = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_loading_img)
                .showImageForEmptyUri(R.drawable.bg_loading_img)
                .showImageOnFail(R.drawable.bg_loading_img)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(DEFAULT_DISPLAYER)
                .build();

        // Thumbnails are cached in memory only, show a broken-file drawable for a failed or empty
        // URI, and keep the old image in the view while the new one loads.
        mOptionsThumb = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_loading_img)
                .showImageForEmptyUri(R.drawable.img_broken_file)
                .showImageOnFail(R.drawable.img_broken_file)
                .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
                .resetViewBeforeLoading(false).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(DEFAULT_DISPLAYER)
                .build();

        // No placeholder drawables, so the view shows nothing in place of a missing or failed
        // image.
        mOptionsBlank = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
                .resetViewBeforeLoading(false).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(DEFAULT_DISPLAYER)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY)
                .memoryCacheExtraOptions(800, 480)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(CACHE_SIZE_AS_BYTE)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        mImageLoader.init(config);
    }

    public void displayNews(String url, ImageView imageView){
        mImageLoader.displayImage(url, imageView, mOptionsNews);
    }

    public void displayUser(String url, ImageView imageView){
        mImageLoader.displayImage(url, imageView, mOptionsUser);
    }

    public void displayBlank(String url, ImageView imageView){
        mImageLoader.displayImage(url, imageView, mOptionsBlank);
    }

    public DisplayImageOptions getOptionsNews() {
        return mOptionsNews;
    }

    public DisplayImageOptions getOptionsUser() {
        return mOptionsUser;
    }

    /**
     * The thumbnail preset has no display method in this class and is reached through this getter.
     */
    public DisplayImageOptions getOptionsThumb() {
        return mOptionsThumb;
    }

    public DisplayImageOptions getOptionsBlank() {
        return mOptionsBlank;
    }

    public ImageLoader getImageLoader(){
        return mImageLoader;
    }
}
