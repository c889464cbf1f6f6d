/*
 * Runs the app's launch screen. It animates a progress bar for about two seconds, asks the server
 * for global settings and starts a one-shot location request. A successful settings reply starts
 * two chained background tasks that download images into an external-storage folder, naming each
 * file by the MD5 of its URL and recording the paths in preferences; the loading image is shown as
 * soon as it is saved. Leaving the screen starts only from the location callback: it caches
 * address, city and coordinates, stops the client and calls updateCustomerInfo, which picks the
 * register, guide or privacy screen.
 */
package net.dalsalor.leshifu.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalsalor.leshifu.activities.user.RegisterActivity;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.LoadingPageModel;
import net.dalsalor.leshifu.entity.OverlayIconModel;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.entity.ResponseGlobalSetting;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.MD5Utils;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.PreferenceUtil;
import net.dalsalor.leshifu.util.UIUtils;

/**
 * 乐师傅启动页面.
 */
public class WelcomeActivity extends ContextActivity {
    private final String LOG_TAG = "WelcomeActivity";
    private ImageView mImageViewAd;
    private ProgressBar mProgressBar;
    /**
     * Percentage shown on the bar, from 0 to 100. Only the timer thread writes it, and mHandler
     * reads it on the main thread.
     */
    private int mCurrentProgress = 0;

    /**
     * Folder every downloaded image is saved in. saveIconToPath resolves file names against it, so
     * initData must set it before any download task starts.
     */
    private File iconFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        setUpViews();
        initData();
    }

    private void setUpViews() {
        mImageViewAd = (ImageView) findViewById(R.id.image_welcome_ad);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The maximum matches the timer loop bound, so the bar is full exactly when the timer
        // thread ends.
        mProgressBar.setMax(100);
    }

    private void initData() {
        //司机Icon存放路径
        File mEx = Environment.getExternalStorageDirectory();
        // Path is relative to the external storage root; mkdirs also creates the missing parent
        // folder.
        iconFolder = new File(mEx, "leshifuApp/drivericon/");
        if (!iconFolder.exists()) {
            iconFolder.mkdirs();
        }
        // The three steps run side by side: the timer, the settings request and the location
        // request do not wait for each other.
        startTimerProgress();
        requestGlobalSetting();

        requestLocation();
    }

    private void startTimerProgress() {
        // A background thread sleeps 20 ms per step for 100 steps, about 2 seconds in all. It
        // posts a message each step because the bar may only be touched on the main thread.
        Thread timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mCurrentProgress < 100) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The counter rises after the sleep, so the first value posted is 1 and the
                    // last is 100, which also ends the loop.
                    mCurrentProgress += 1;

                    Message msg = new Message();
                    // The handler acts only on what == 0.
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }
            }
        });
        timerThread.start();
    }

    /**
     * A Handler made without a Looper binds to the thread that builds the activity, the main
     * thread, so handleMessage can safely update the view.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                mProgressBar.setProgress(mCurrentProgress);
            }
        }
    };

    //Network request.
    private void requestGlobalSetting() {
        // Without a network a toast is shown and no settings request is sent, so no images are
        // downloaded on this launch.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            UIUtils.showToast(this, R.drawable.icon_net_error, R.string.network_error_alert);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("API_METHOD", "/leshifu/api/service");
        params.put("API_PROCESS", null);

        // Base request from ContextActivity with method "init" and no params; it is serialized to
        // JSON and sent under the "data" key.
        RequestModel request = getBasicRequestModel();
        request.setMethod("init");
        request.setParams(null);

        params.put("data", requestModelToJson(request));

        final CommonRequest<ResponseGlobalSetting> jr = new CommonRequest<ResponseGlobalSetting>(params,
                new TypeToken<Feed<ResponseGlobalSetting>>() {
                }.getType(), new Response.Listener<Feed<ResponseGlobalSetting>>() {
            @Override
            public void onResponse(Feed<ResponseGlobalSetting> globalSetting) {
                // Success with data starts the image download chain. Success with null data does
                // nothing, and failure shows the server message.
                if (globalSetting.success()) {
                    if (globalSetting.data != null) {
                        ResponseGlobalSetting mResponseGlobalSetting = globalSetting.data;
                        new SaveLoadingPicTask(mResponseGlobalSetting).execute("");
                    }
                } else {
                    showTips(globalSetting.msg);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport error only shows its message; the image tasks are not started.
                showTips(volleyError.getMessage());
            }
        });
        // The request is queued on the shared loader built from the application context.
        CommonDataLoader.getInstance(getApplicationContext()).request(jr);
    }

    /**
     * Saves only the loading image first, so it can be shown quickly, then starts
     * SaveGlobalPicTask for the rest.
     */
    private class SaveLoadingPicTask extends AsyncTask<String, Integer, String> {
        ResponseGlobalSetting mResponseGlobalSetting = null;

        public SaveLoadingPicTask(ResponseGlobalSetting mResponseGlobalSetting) {
            this.mResponseGlobalSetting = mResponseGlobalSetting;
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread, since saveIconToPath does blocking network and file
            // I/O.
            LoadingPageModel loadingPageModel = mResponseGlobalSetting.getLoading();
            if (loadingPageModel != null) {
                saveIconToPath("PREF_LOADING_PAGE_IMG", loadingPageModel.getLoading_icon());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The path may come from this run or from an earlier launch. It is stored even when
            // the download failed, so the file can be missing.
            String laodingImagePath = PreferenceUtil.getStringValue("PREF_LOADING_PAGE_IMG", null);
            if (!TextUtils.isEmpty(laodingImagePath)) {
                // decodeFile returns null when the file is missing or cannot be decoded; the view
                // is then cleared rather than failing.
                Bitmap bitmapLoadingImage = BitmapFactory.decodeFile(laodingImagePath);
                mImageViewAd.setImageBitmap(bitmapLoadingImage);
            }
            // Started from onPostExecute, which runs on the main thread, where AsyncTask.execute
            // must be called.
            new SaveGlobalPicTask(mResponseGlobalSetting).execute("");
        }
    }

    /**
     * Saves the eight map overlay icons, the guide page images and the loading image, each under
     * its own preference key.
     */
    private class SaveGlobalPicTask extends AsyncTask<String, Integer, String> {
        ResponseGlobalSetting mResponseGlobalSetting = null;

        public SaveGlobalPicTask(ResponseGlobalSetting mResponseGlobalSetting) {
            this.mResponseGlobalSetting = mResponseGlobalSetting;
        }

        @Override
        protected String doInBackground(String... params) {
            OverlayIconModel overlayIconModel = mResponseGlobalSetting.getIcon();
            if (overlayIconModel != null) {
                saveIconToPath("PREF_DRIVER_ICON_MALE_PATH", overlayIconModel.getDriver_icon_male());
                saveIconToPath("PREF_DRIVER_ICON_FEMALE_PATH", overlayIconModel.getDriver_icon_female());
                saveIconToPath("PREF_RIDER_ICON_MALE_PATH", overlayIconModel.getRider_icon_male());
                saveIconToPath("PREF_RIDER_ICON_FEMALE_PATH", overlayIconModel.getRider_icon_female());
                saveIconToPath("PREF_DRIVER_ICON_BUSY_MALE_PATH", overlayIconModel.getDriver_busy_icon_male());
                saveIconToPath("PREF_DRIVER_ICON_BUSY_FEMALE_PATH", overlayIconModel.getDriver_busy_icon_female());
                saveIconToPath("PREF_RIDER_ICON_BUSY_MALE_PATH", overlayIconModel.getRider_busy_icon_male());
                saveIconToPath("PREF_RIDER_ICON_BUSY_FEMALE_PATH", overlayIconModel.getRider_busy_icon_female());
            }
            // An empty or null list leaves the guide page count and keys as they were.
            List<String> guidePageList = mResponseGlobalSetting.getStart();
            if (guidePageList != null && guidePageList.size() > 0) {
                //Start page.
                PreferenceUtil.setIntValue("PREF_GUIDE_PAGE_TOTAL_COUNT", guidePageList.size());
                for (int i = 0; i < guidePageList.size(); i++) {
                    saveIconToPath("PREF_GUIDE_PAGE_IMG_" + i,
                            guidePageList.get(i));
                }
            }
            LoadingPageModel loadingPageModel = mResponseGlobalSetting.getLoading();
            if (loadingPageModel != null) {
                // The loading image is saved again. If the first task saved it, the file exists
                // and only the path is rewritten; if that download failed, it is retried here.
                saveIconToPath("PREF_LOADING_PAGE_IMG", loadingPageModel.getLoading_icon());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Downloads photoUrl once into iconFolder and stores the file's absolute path under
     * preferenceKey. The file name is the URL's MD5 plus ".png", so the same URL always maps to
     * the same file and a later call just records the cached path. It blocks on the network, so
     * callers run it off the main thread.
     */
    public void saveIconToPath(String preferenceKey, String photoUrl) {
        String photoMd5Str = MD5Utils.getMD5(photoUrl);
        String file_name = photoMd5Str + ".png";
        File iconFile = new File(iconFolder, file_name);

        // A file that is already cached is reused without any network access.
        if (iconFile.exists()) {
            Log.i(LOG_TAG, "saveIconToPath(),photoUrl: " + photoUrl + ", exists, file path: " + iconFile);
            PreferenceUtil.setStringValue(preferenceKey, iconFile.getAbsolutePath());
        } else {
            Log.i(LOG_TAG, "saveIconToPath(),photoUrl: " + photoUrl + ", ---do save---, file path: " + iconFile);
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            boolean complete = false;
            try {
                URL url = new URL(photoUrl);
                conn = (HttpURLConnection) url.openConnection();
                // The connect step and each read are limited to 5000 ms.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                // Only HTTP 200 writes a file; any other status leaves complete false.
                if (conn.getResponseCode() == 200) {
                    is = conn.getInputStream();
                    fos = new FileOutputStream(iconFile);
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    is.close();
                    fos.close();
                    // complete is set only after every byte is written and both streams are
                    // closed.
                    complete = true;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Releases the streams and the connection on every path, including the exception
                // paths.
                closeQuietly(is);
                closeQuietly(fos);
                if (conn != null) {
                    conn.disconnect();
                }
                // A partly written file is deleted, so a later call does not take a truncated
                // image as cached.
                if (!complete && iconFile.exists()) {
                    iconFile.delete();
                }
                // The path is recorded even when the download failed, so readers must cope with a
                // missing file.
                PreferenceUtil.setStringValue(preferenceKey, iconFile.getAbsolutePath());
            }
        }
    }

    /**
     * Accepts null. It prints an IOException instead of throwing, so the rest of the finally block
     * still runs.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    //Network request.
    public void updateCustomerInfo() {
        // Without a network an error dialog is shown and the screen stays open.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            showNetWorkErrorDialog();
            return;
        }
        String mAccessToken = PreferenceUtil.getStringValue("ACCESS_TOKEN", null);
        // With no stored token the server is not asked; gotoMain then sends the user to register.
        if (TextUtils.isEmpty(mAccessToken)) {
            gotoMain();
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("API_METHOD", "/leshifu/api/customer/downCustomerInfo");
        params.put("API_PROCESS", null);

        final CommonRequest<UserInfoModel> jr = new CommonRequest<UserInfoModel>(params,
                new TypeToken<Feed<UserInfoModel>>() {
                }.getType(), new Response.Listener<Feed<UserInfoModel>>() {
            @Override
            public void onResponse(Feed<UserInfoModel> userInfo) {
                // Success caches the user info, when present, and continues to gotoMain. Failure
                // opens RegisterActivity directly and, unlike gotoMain, does not finish this
                // screen.
                if (userInfo.success()) {
                    if (userInfo.data != null) {
                        UserInfoModel mUserInfoModel = userInfo.data;
                        getMyApplication().getDataCache().put("CACHE_KEY_USERINFO", mUserInfoModel);
                    }
                    gotoMain();
                } else {
                    Intent mIntent = new Intent(WelcomeActivity.this, RegisterActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport error shows a message and then continues to gotoMain.
                showTips(volleyError.getMessage());
                gotoMain();
            }
        });
        CommonDataLoader.getInstance(getApplicationContext()).request(jr);
    }

    /**
     * Picks the next screen. With no token it opens RegisterActivity; with a token it opens
     * GuideActivity if AGREE_PRIVACY is true, else PrivacyActivity. finish removes this screen
     * from the back stack.
     */
    private void gotoMain() {
        Intent mainIntent = null;
        String webToken = PreferenceUtil.getStringValue("ACCESS_TOKEN", null);
        if (TextUtils.isEmpty(webToken)) {
            mainIntent = new Intent(this, RegisterActivity.class);
        } else {
            boolean isAgree = PreferenceUtil.getbooleanValue("AGREE_PRIVACY", false);
            if (isAgree) {
                mainIntent = new Intent(this, GuideActivity.class);
            } else {
                mainIntent = new Intent(this, PrivacyActivity.class);
            }
        }
        startActivity(mainIntent);
        finish();
    }

    /***
     * Location
     ***/

    public LocationClient mLocationClient;
    /**
     * Created with the activity and registered on each new client in requestLocation.
     */
    public MyLocationListener mLocationListener = new MyLocationListener();

    private boolean mNeedLocate = false;
    protected boolean mIsLocated = false;

    /**
     * Without a network it shows a toast and returns, so the location callback, and with it
     * updateCustomerInfo, is never reached.
     */
    private void requestLocation() {
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            UIUtils.showToast(this, R.drawable.icon_net_error, R.string.network_error_alert);
            return;
        }
        Log.i(LOG_TAG, "requestLocation()....");
        //声明LocationClient类
        mLocationClient = new LocationClient(this);
        //注册监听函数
        mLocationClient.registerLocationListener(mLocationListener);
        // Options are applied before start so the first fix already uses them.
        setLocationOption();
        mLocationClient.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The 5000 ms scan span would repeat requests, but the listener stops the client after its
     * first non-null result.
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setCoorType("bd09ll");//设置返回经纬度坐标类型
        option.setScanSpan(5000);//设置发起定位请求的间隔，int类型，单位ms
        option.disableCache(true);//禁止启用缓存定位
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setIsNeedLocationDescribe(true);//设置是否需要地址描述
        option.setNeedDeviceDirect(false);//设置是否需要设备方向结果
        option.setLocationNotify(false);//设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIgnoreKillProcess(true);//定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        mLocationClient.setLocOption(option);
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i(LOG_TAG, "onReceiveLocation()....");
            //Receive Location
            if (location == null) {
                Log.i(LOG_TAG, "onReceiveLocation().... location == null ");
                // A null result returns without stopping the client, so the next scan tries again.
                return;
            }

            // Built only for the debug log at the end; it adds speed and satellites for GPS fixes
            // and the address for network fixes.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
            }

            // The client stops after the first usable callback, so updateCustomerInfo and
            // navigation are not triggered again on each scan.
            if (mLocationClient != null && mLocationClient.isStarted()) {
                mLocationClient.stop();
            }

            //位置
            Log.i("debugTag", "location.getAddrStr(): " + location.getAddrStr());
            //市
            Log.i("debugTag", "RECEIVED_CITY_NAME: " + location.getCity());

            // The address is cached only when non-empty, and the coordinates only from a usable fix.
            // The city is always written, and it may be null.
            if (!TextUtils.isEmpty(location.getAddrStr())) {
                getMyApplication().getDataCache().put("RECEIVED_ADDRESS", location.getAddrStr());
            }
            getMyApplication().getDataCache().put("RECEIVED_CITY_NAME", location.getCity());
            int locType = location.getLocType();
            // For example, a failed fix type keeps any coordinates stored earlier, while the city
            // is still written.
            if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation
                    || locType == BDLocation.TypeOffLineLocation || locType == BDLocation.TypeCacheLocation) {
                getMyApplication().getDataCache().put("RECEIVED_LOCATION", new LatLng(location.getLatitude(), location.getLongitude()));
            }

            //显示 位置
            Log.i(LOG_TAG, sb.toString());

            // Continues to the account check, which ends by leaving this screen.
            updateCustomerInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出时销毁定位
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }
}
