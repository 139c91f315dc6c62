/*
 * Holds preset Universal Image Loader display options for different kinds of pictures, plus thin
 * helpers that load a path or URL into an ImageView with one of those presets. initImageLoader
 * must configure the singleton ImageLoader before any display helper runs. It also makes
 * defaultOptions the fallback for calls that pass no options. The helpers prefix relative paths
 * with base URLs from ServerConfig, except displayVideo, which takes a full URL.
 */
package com.sydatix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;
import com.sydatix.R;
import com.sydatix.ServerConfig;

public class ImageLoaderHelper {

    // 地图头像加载
    public static DisplayImageOptions mapOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.sample_map)
            .showImageForEmptyUri(R.drawable.sample_map)
            .showImageOnFail(R.drawable.sample_map).resetViewBeforeLoading(true)
            .cacheInMemory(true).cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(300, true, false, false))
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    // 头像加载
    public static DisplayImageOptions iconOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_launcher)
            .showImageForEmptyUri(R.drawable.ic_launcher)
            .showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true)
            .cacheInMemory(true).cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(300, true, false, false))
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    // 食物图片加载
    public static DisplayImageOptions eatenOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.eaten_default_img)
            .showImageForEmptyUri(R.drawable.eaten_default_img)
            .showImageOnFail(R.drawable.eaten_default_img).resetViewBeforeLoading(true)
            .cacheInMemory(true).cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(300, true, false, false))
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    // 朋友列表的图片选项，不缩放
    public static DisplayImageOptions friendsOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.friends_icon_group)
            .showImageForEmptyUri(R.drawable.friends_icon_group)
            .showImageOnFail(R.drawable.friends_icon_group).resetViewBeforeLoading(true)
            .cacheInMemory(true).cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(300, true, false, false))
            .imageScaleType(ImageScaleType.NONE)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    // 默认的缩放类型,不全屏显示
    public static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_pic)
            .showImageForEmptyUri(R.drawable.default_pic)
            .showImageOnFail(R.drawable.default_pic).resetViewBeforeLoading(true)
            .cacheInMemory(true).cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(300, true, false, false))
            .imageScaleType(ImageScaleType.NONE)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Unlike the other presets, this one shows no placeholder while loading, for empty URIs or on
     * failure, and fades in over 100 ms instead of 300. As in every preset here, the fade runs
     * only for images fetched from the network, not for those from the disk or memory cache, and
     * RGB_565 decoding uses two bytes per pixel.
     */
    public static DisplayImageOptions plainOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(100, true, false, false))
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    // 短视频的默认图片
    public static DisplayImageOptions videoOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.video_default)
            .showImageForEmptyUri(R.drawable.video_default)
            .showImageOnFail(R.drawable.video_default).resetViewBeforeLoading(true)
            .cacheInMemory(true).cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(300, true, false, false))
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * 加载普通图片，默认的方式
     *
     * @param path
     * @param pic
     */
    public static void displayPic(String path, ImageView pic) {
        // Uses defaultOptions, which leaves the image unscaled (ImageScaleType.NONE).
        ImageLoader.getInstance().displayImage(
                ServerConfig.iconsUrl + path, pic, defaultOptions);
    }

    /**
     * 加载头像
     *
     * @param path
     * @param pic
     */
    public static void displayAvatar(String path, ImageView pic) {
        // Loads from ServerConfig.gpsImageUrl with mapOptions, so loading, empty and failed images
        // all show the map sample drawable.
        ImageLoader.getInstance().displayImage(ServerConfig.gpsImageUrl + path, pic, mapOptions);
    }

    /** The user's head icon, under the server's icon URL, with iconOptions' placeholder. */
    public static void displayHeadIcon(String path, ImageView pic) {
        ImageLoader.getInstance().displayImage(ServerConfig.iconsUrl + path, pic, iconOptions);
    }

    /**
     * 加载短视频图片
     * @param url
     * @param fullImg
     */
    public static void displayVideo(String url, ImageView fullImg){
        // The URL is used as given, with no base URL prefix.
        ImageLoader.getInstance().displayImage(url, fullImg, videoOptions);
    }

    public static void initImageLoader(Context context) {
        // Turns off the library's own logging, both debug and general.
        L.writeDebugLogs(false);
        L.writeLogs(false);

        // The memory cache holds up to one eighth of the maximum heap, for example 32 MiB when
        // maxMemory is 256 MiB. The disk cache is 50 MiB (52,428,800 bytes), with MD5-hashed file
        // names.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8)))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
}
