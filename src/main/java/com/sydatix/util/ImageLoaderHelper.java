package com.sydatix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.example.imageloader.cache.c_2;
import com.example.imageloader.cache.d_2;
import com.example.imageloader.cache.e_2;
import com.sydatix.R;
import com.sydatix.ServerConfig;

/**
 * Each option set is built once at class load and shared by every caller. The sets differ only in
 * placeholder drawable and scale constant.
 */
public class ImageLoaderHelper {

    // 地图头像加载
    public static c_2 mapOptions = new c_2.a_2()
            .a(R.drawable.sample_map)
            .b(R.drawable.sample_map)
            .c(R.drawable.sample_map).a(true)
            .b(true).c(true)
            .a(new com.e.a.b.c.b_2(300, true, false, false))
            .a(com.e.a.b.a.d.EXACTLY_STRETCHED)
            .a(Bitmap.Config.RGB_565).a();

    // 头像加载
    public static c_2 iconOptions = new c_2.a_2()
            .a(R.drawable.ic_launcher)
            .b(R.drawable.ic_launcher)
            .c(R.drawable.ic_launcher).a(true)
            .b(true).c(true)
            .a(new com.e.a.b.c.b_2(300, true, false, false))
            .a(com.e.a.b.a.d.EXACTLY_STRETCHED)
            .a(Bitmap.Config.RGB_565).a();

    // 食物图片加载
    public static c_2 eatenOptions = new c_2.a_2()
            .a(R.drawable.eaten_default_img)
            .b(R.drawable.eaten_default_img)
            .c(R.drawable.eaten_default_img).a(true)
            .b(true).c(true)
            .a(new com.e.a.b.c.b_2(300, true, false, false))
            .a(com.e.a.b.a.d.EXACTLY_STRETCHED)
            .a(Bitmap.Config.RGB_565).a();

    // 朋友列表的图片选项，不缩放
    public static c_2 friendsOptions = new c_2.a_2()
            .a(R.drawable.friends_icon_group)
            .b(R.drawable.friends_icon_group)
            .c(R.drawable.friends_icon_group).a(true)
            .b(true).c(true)
            .a(new com.e.a.b.c.b_2(300, true, false, false))
            .a(com.e.a.b.a.d.NONE)
            .a(Bitmap.Config.RGB_565).a();

    // 默认的缩放类型,不全屏显示
    public static c_2 defaultOptions = new c_2.a_2()
            .a(R.drawable.default_pic)
            .b(R.drawable.default_pic)
            .c(R.drawable.default_pic).a(true)
            .b(true).c(true)
            .a(new com.e.a.b.c.b_2(300, true, false, false))
            .a(com.e.a.b.a.d.NONE)
            .a(Bitmap.Config.RGB_565).a();

    /**
     * Unlike the other sets, this one has no placeholder drawables and passes 100 instead of 300.
     */
    public static c_2 plainOptions = new c_2.a_2()
            .a(true)
            .b(true)
            .c(true)
            .a(new com.e.a.b.c.b_2(100, true, false, false))
            .a(com.e.a.b.a.d.EXACTLY_STRETCHED)
            .a(Bitmap.Config.RGB_565).a();

    // 短视频的默认图片
    public static c_2 videoOptions = new c_2.a_2()
            .a(R.drawable.video_default)
            .b(R.drawable.video_default)
            .c(R.drawable.video_default).a(true)
            .b(true).c(true)
            .a(new com.e.a.b.c.b_2(300, true, false, false))
            .a(com.e.a.b.a.d.EXACTLY_STRETCHED)
            .a(Bitmap.Config.RGB_565).a();

    /**
     * 加载普通图片，默认的方式
     *
     * @param path
     * @param pic
     */
    public static void displayPic(String path, ImageView pic) {
        // The path is appended to ServerConfig.iconsUrl with no separator added; a null path
        // becomes the text "null".
        d_2.a().a(
                ServerConfig.iconsUrl + path, pic, defaultOptions);
    }

    /**
     * 加载头像
     *
     * @param path
     * @param pic
     */
    public static void displayAvatar(String path, ImageView pic) {
        // Uses mapOptions, so the placeholder is sample_map, not the ic_launcher of iconOptions.
        d_2.a().a(ServerConfig.gpsImageUrl + path, pic, mapOptions);
    }

    /**
     * 加载短视频图片
     * @param url
     * @param fullImg
     */
    public static void displayVideo(String url, ImageView fullImg){
        // The url is used as given, with no server prefix.
        d_2.a().a(url, fullImg, videoOptions);
    }

    public static void initImageLoader(Context context) {
        com.e.a.c.c.b(false);
        com.e.a.c.c.a(false);

        // defaultOptions is already built here because static fields initialise before any static
        // method of this class runs. Memory size is one eighth of the heap limit, e.g. a 256 MB
        // max gives 32 MB; 50 * 1024 * 1024 is 52,428,800 bytes.
        e_2 config = new e_2.a_2(context)
                .a(defaultOptions)
                .a(new com.e.a.a.b.a.b_2((int) (Runtime.getRuntime().maxMemory() / 8)))
                .a(new com.e.a.a.a.b.c())
                .a(50 * 1024 * 1024)
                .a();

        // Initialize ImageLoader with configuration.
        d_2.a().a(config);
    }
}
