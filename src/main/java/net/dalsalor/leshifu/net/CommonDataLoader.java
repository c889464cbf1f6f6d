/*
 * Wraps one Volley request queue, image loader and ACache disk cache in a singleton built from the
 * application context. The image helpers load URLs into plain or network image views, or pass
 * decoded bitmaps to a listener. The request methods hand data requests to DataLoadHelper and can
 * serve a cached copy first, reading entries that CommonRequest writes to ACache under the
 * request's cache key.
 */
package net.dalsalor.leshifu.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.cache.ACache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.io.Serializable;

import net.dalsalor.leshifu.util.StringUtil;

public class CommonDataLoader {
    private Context context;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    /**
     * Resource id 0 is passed as both the placeholder and the error image when callers give none.
     */
    private final int DEFAULT_IMG = 0;
    private final int DEFAULT_ERR_IMG = 0;

    private static CommonDataLoader mInstance = null;
    private ACache mCache;// 应用缓存

    private CommonDataLoader(Context context) {
        this.context = context;
        this.mRequestQueue = Volley.newRequestQueue(this.context);
        this.mImageLoader = new ImageLoader(this.mRequestQueue);
        this.mCache = ACache.get(context);
    }

    /**
     * The first caller's context is reduced to its application context; later calls ignore their
     * argument while the instance exists.
     */
    public static CommonDataLoader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CommonDataLoader(context.getApplicationContext());
        }
        return mInstance;
    }

    public RequestQueue getmRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getmImageLoader() {
        return mImageLoader;
    }

    public void startImageLoader(String url, final ImageLoader.ImageListener listener) {
        if (!StringUtil.isBlank(url)) {
            mImageLoader.get(url, listener, DEFAULT_IMG, DEFAULT_ERR_IMG);
        }
    }

    public void startImageLoader(ImageView image, boolean needCorner, int cornelRadian,
            String url) {
        if (!StringUtil.isBlank(url)) {
            startImageLoader(image, needCorner, cornelRadian, url, DEFAULT_IMG, DEFAULT_ERR_IMG, 0,
                    0);
        }
    }

    public void startImageLoaderWithDefaultImg(ImageView image, String url, int defaultImg,
            int errorImg) {
        if (!StringUtil.isBlank(url)) {
            startImageLoader(image, false, 0, url, defaultImg, errorImg, 0, 0);
        }
    }

    /**
     * Unlike the shorter view overloads, this one does not check for a blank URL before loading.
     */
    public void startImageLoader(ImageView image, boolean needCorner, int cornelRadian,
            String url, int width, int height) {
        startImageLoader(image, needCorner, cornelRadian, url, DEFAULT_IMG, DEFAULT_ERR_IMG, width,
                height);
    }

    /**
     * Every view-based overload ends here: a listener built from the corner flag, radius and
     * resource ids goes to ImageLoader.get with the requested size.
     */
    public void startImageLoader(ImageView image, boolean needCorner, int cornelRadian,
            String url, int defaultRes, int errorRes, int width, int height) {
        image.setTag(url);
        mImageLoader.get(url, ImageLoader.getImageListener(image, needCorner, cornelRadian,
                defaultRes, errorRes), width, height);
    }

    public void startImageRequest(String url, int width, int height,
            final Response.Listener<Bitmap> listener) {
        // A width and height of 0, as the shorter overload passes, leave Volley's ImageRequest to
        // decode the bitmap at full size in ARGB_8888.
        ImageRequest ir = new ImageRequest(url, listener, width, height, Bitmap.Config.ARGB_8888);
        getmRequestQueue().add(ir);
    }

    public void startImageRequest(String url, final Response.Listener<Bitmap> listener) {
        if (!StringUtil.isBlank(url)) {
            startImageRequest(url, 0, 0, listener);
        }
    }

    public void startNetworkImageLoader(NetworkImageView image, String url) {
        image.setTag(url);
        image.setImageUrl(url, getmImageLoader());
    }

    public void startNetworkImageLoader(NetworkImageView image, String url, int defaultRes,
            int errorRes) {
        image.setDefaultImageResId(defaultRes);
        image.setErrorImageResId(errorRes);
        startNetworkImageLoader(image, url);
    }

    public void request(Request<?> request) {
        // Attaches the loader's application context to the request before DataLoadHelper queues
        // it.
        request.setContext(context);
        DataLoadHelper.getInstence(context).request(request);
    }

    /**
     * 请求数据，先从本地获取，如果本地无数据或数据已过时，则请求服务器数据
     * 
     * @param cacheKey 缓存的key
     * @param allowAction 为 true 时直接请求服务器，不读取本地缓存
     * @param request 需要请求的对象
     * @return Object 本地缓存数据
     */
    public Object request(String cacheKey, boolean allowAction, Request<?> request) {
        // When allowAction is true the cache is never read and null is returned, so the caller
        // gets its data only through the network listener.
        if (allowAction) {
            request(request);
            return null;
        }
        // Marks the request to save its result under cacheKey; !allowAction is always true at this
        // point.
        request.loadCache(context, cacheKey, !allowAction);// 构建请求时设置缓存数据
        // With no cache or a blank key there is nothing to read, so this falls back to a plain
        // network request and returns null.
        if (mCache == null || StringUtil.isBlank(cacheKey)) {
            request(request);
            return null;
        }
        Object returnVal = null;
        ACache.CacheFeed feed = mCache.getAsObject(cacheKey);
        // Three outcomes: no entry sends a request and returns null; a stale entry sends a request
        // and still returns the old object; a fresh entry returns its object with no request.
        if (feed == null) {// 无缓存数据
            request(request);
        } else {// 有缓存数据
            if (feed.outOfDate) {// 缓存数据已过时
                request(request);// 请求服务器刷新数据
            }
            returnVal = feed.object;
        }

        return returnVal;
    }

    /**
     * 请求数据，只从本地获取
     * 
     * @param cacheKey 缓存的key
     * @return Object 本地缓存数据
     */
    public Object request(String cacheKey) {
        // Reads only the local cache and never sends a request; unlike the overload above, it does
        // not check mCache or the key.
        Object returnVal = null;
        ACache.CacheFeed feed = mCache.getAsObject(cacheKey);
        if (feed == null) {// 无缓存数据
            return null;
        } else {
            returnVal = feed.object;
        }
        return returnVal;
    }

    /**
     * 保存数据，缓存一天
     * 
     * @param cacheKey 缓存的key
     * @param data 需要缓存的数据
     */
    public void storeData(String cacheKey, Serializable data) {
        // 86400 seconds is 24 × 60 × 60, one day; nothing is stored if the cache could not be
        // opened.
        if (mCache != null)
            mCache.put(cacheKey, data, 86400);
    }

    public void release() {
        // Stops the queue and clears the singleton, so the next getInstance builds a new queue and
        // loader, while references to this object keep null fields.
        mRequestQueue.stop();
        mImageLoader = null;
        mRequestQueue = null;
        mInstance = null;
    }
}
