package com.ss.android.essay.baseview.feed.media;

import android.widget.ImageView;

/**
 * 这是一个通用的图片加载的接口，对外提供加载需要的接口。
 *
 */
public interface ImageLoadable {

    /**
     * 用于设置加载图片的监听
     *
     * @param callback
     */
    public void setImageCallback(ImageLoadCallback callback);


    interface ImageLoadCallback {

        /**
         * 当前imageView与图片宽高已知，可以绑定imageView，注意需要滤重
         * @param source
         * @param imageView
         * @param url
         */
        void onImageBound(String source, ImageView imageView, String url);

        /**
         * 注册请求加载图片，需要一种方式来设置该imageView=source的图片
         * @param source
         * @param type
         * @param imageView 需要通过type区分背景图片与相关图片
         */
        void onImageLoaded(ImageView imageView, String source, int type);

        /** The progress (percent) of a file that a loader fetches for the view. */
        default void onLoadProgress(ImageView view, String key, int progress) {
        }

        /** The end of that fetch: the file's path, or null when it failed. */
        default void onLoadComplete(String url, ImageView view, String path) {
        }
    }

    /**
     * 设置图片加载完成以后的回调。
     * @param callback
     */
    void setLoadCallback(ImageLoadCallback callback);
}
