/*
 * Shows the live state of one service order on a Baidu map, keyed by the order id passed in the
 * launching intent. A location client started in setUpViews delivers a fix about every 5 seconds.
 * Each fix clears the map, redraws the customer marker and re-requests the order detail. Each
 * successful response draws the driver marker, fills the status list and shows or hides the cancel
 * button. A status of 4 or 5 stops location updates, broadcasts a refresh action and moves on to
 * an evaluation screen or the main screen. Cancelling goes through a confirmation dialog before
 * the cancel request is sent.
 */
package net.dalsalor.leshifu.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.activities.driverstar.StarEvaluateActivity;
import net.dalsalor.leshifu.adapters.OrderDetailListAdapter;
import net.dalsalor.leshifu.entity.AdvertInfoModel;
import net.dalsalor.leshifu.entity.AllDriverModel;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.OrderDetailModel;
import net.dalsalor.leshifu.entity.OrderStateModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.PreferenceUtil;
import net.dalsalor.leshifu.util.UIUtils;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.CommonTitleBar.TitleBarListener;
import net.dalsalor.leshifu.widget.DriverLevelEvaluate;

/**
 * Handles its own clicks (contact image and cancel text) and taps on map markers; only markers
 * built by initOverlay react to a tap.
 */
public class ActivityDriveDetail extends BaseActivity implements OnClickListener, OnMarkerClickListener {

    private final String LOG_TAG = "ActivityDriveDetail";

    private MapView mBaiduMapView;

    private LayoutInflater mLayoutInflater;

    private ImageView mImageContactDriver;

    private BaiduMap mBaiduMap;

    private Marker mMyLocationMarker;

    private LinearLayout mLayoutOrderStatus;

    /**
     * Customer-marker icon, loaded once in setUpViews and reused for every marker redrawn by
     * initMyLoactionOverlay.
     */
    BitmapDescriptor mMyLocationBdes;

    public LocationClient mLocationClient;

    /**
     * Built at field initialisation so it already exists when setUpViews registers it with the
     * location client.
     */
    public MyLocationListener mLocationListener = new MyLocationListener();

    /**
     * Null until the first successful order-detail response. showOrderData(true) reads it without
     * a null check, so that call is only valid after a response has set it.
     */
    private OrderDetailModel mOrderDetailModel;

    private TextView mTextWaiting;

    private ListView mListDriveDetail;

    private CommonTitleBar mTitleBar;

    private static final String EXTRA_ORDER_STATUS = "EXTRA_ORDER_STATUS";

    public static final String PARAM_ORDER_ID = "PARAM_ORDER_ID";

    public static final String PARAM_ISFROM_ORDER = "PARAM_ISFROM_ORDER";

    public static final String PARAM_BATCH_ID = "PARAM_BATCH_ID";

    /**
     * Chooses the back-key behaviour: true only finishes this screen, false brings MainActivity
     * forward instead.
     */
    private boolean mIsFromOrder = false;

    private long mDriverId = 0;

    /**
     * Zero, the default when the intent carries no id, makes requestOrderDetail send nothing.
     */
    private long mParamOrderId = 0;

    private InfoWindow mInfoWindow;

    private int mCurrentIndex = 0;

    private List<BitmapDescriptor> mDescriptorList;

    private List<Marker> mMarkerList;

    /**
     * Set first in onDestroy so a location fix that arrives during or after teardown returns early
     * instead of touching the released map view.
     */
    private boolean mIsOnDestroy = false;

    /**
     * Z-index levels: the customer marker (11) is drawn above the driver marker (9) where they
     * overlap.
     */
    private static final int OVEERLAY_LEVLE_DRIVER = 9;

    private static final int OVEERLAY_LEVLE_CUSTOMER = 11;

    private View mOverlayView = null;

    /**
     * Descriptor for the current driver icon; recycled on each fix just before the map is cleared,
     * then replaced by the next initOverlay call.
     */
    private BitmapDescriptor mOverLayBmDescriptor = null;

    private View mPopupView = null;

    private int mDimensDriverPhotoWidth = 0;

    /**
     * True between onPause and onResume; while set, both overlay methods return without adding
     * markers.
     */
    private boolean mIsOnPause = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = LayoutInflater.from(this);
        // Pixel width that initOverlay scales a custom driver icon to, with the height following
        // the icon's aspect ratio.
        mDimensDriverPhotoWidth = (int) getResources().getDimensionPixelOffset(R.dimen.map_driver_photo_width);
        setContentView(R.layout.activity_drive_detail);
        setUpViews();
        setUpListeners();
        // Reads the order id and origin flag from the intent; requestOrderDetail depends on the id
        // read here.
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // The map view needs the activity lifecycle forwarded to it; onPause and onDestroy do the
        // same for their events.
        mBaiduMapView.onResume();
        mIsOnPause = false;
        super.onResume();
    }

    private void setUpViews() {
        mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        setTitleBar();
        mTextWaiting = (TextView) findViewById(R.id.text_waiting);
        mLayoutOrderStatus = (LinearLayout) findViewById(R.id.layout_order_status);
        mBaiduMapView = (MapView) findViewById(R.id.map_view);
        mListDriveDetail = (ListView) findViewById(R.id.order_state_list);
        mImageContactDriver = (ImageView) findViewById(R.id.image_contact_driver);

        // Enables the map's own location layer; onDestroy turns it off again before the map view
        // is destroyed.
        mBaiduMap = mBaiduMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mLocationClient = new LocationClient(this);
        // The listener is registered before the options are applied and the client is started, so
        // no fix can be delivered without it.
        mLocationClient.registerLocationListener(mLocationListener);
        setLocationOption();
        mLocationClient.start();
        mMyLocationBdes = BitmapDescriptorFactory.fromResource(R.drawable.image_mylocation_indicator);
    }

    private void setTitleBar() {
        // Only the title text is set; the right button and its progress indicator are hidden.
        mTitleBar.setRightBtnVisible(View.GONE);
        this.mTitleBar.setRightProgressVisible(View.GONE);

        // 设置页面标题
        mTitleBar.setTitle("代驾详情");

    }

    private void setUpListeners() {
        mTitleBar.setTitleBarListener(titleBarListener);
        mImageContactDriver.setOnClickListener(this);
        findViewById(R.id.text_cancel_order).setOnClickListener(this);
        // Marker taps go to onMarkerClick, which uses a marker's extra-info bundle to tell driver
        // markers from the customer marker.
        mBaiduMap.setOnMarkerClickListener(this);
    }

    /**
     * 处理回退事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // From the order list the screen only finishes. Otherwise MainActivity is brought forward
        // with CLEAR_TOP. In both cases the key is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsFromOrder) {
                this.finish();
            } else {
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests bd09ll coordinates so fixes match the LatLng values the map expects. The 5000 ms
     * scan span sets how often onReceiveLocation runs, and each run repeats the full redraw and
     * detail request. Address and location-description data are requested because
     * onReceiveLocation stores the address string in the shared cache.
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.disableCache(true);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setNeedDeviceDirect(false);
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.SetIgnoreCacheException(false);
        mLocationClient.setLocOption(option);
    }

    @Override
    public void onClick(View v) {
        // Only two views register this listener, so the default branch is reached only from the
        // contact-driver image.
        switch (v.getId()) {
            case R.id.text_cancel_order:
                cancelOrder(String.valueOf(mOrderDetailModel.getId()));
                break;

            default:
                // Opens the dialer pre-filled with the driver's mobile number rather than placing
                // the call. Nothing happens until a response has supplied a driver.
                if (mOrderDetailModel != null && mOrderDetailModel.getDriver() != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                            + mOrderDetailModel.getDriver().getMobile()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
        }

    }

    /**
     * The cancel request is sent only from the positive button, after the dialog is dismissed; the
     * negative button just closes the dialog.
     */
    private void cancelOrder(final String orderId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定取消该订单吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                requestCancelOrder(orderId);

            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only driver markers carry an extra-info bundle (set in initOverlay), so tapping the
        // customer marker does nothing. Returning false leaves the map's default tap handling in
        // place.
        Bundle extraInfo = marker.getExtraInfo();
        if (extraInfo != null) {
            showOrderData(true);
        }
        return false;
    }

    private void gotoDriverList() {
        Intent driverListIntent = new Intent(this, AllDriversActivity.class);
        startActivity(driverListIntent);
    }

    /**
     * Runs the per-fix pipeline: centre the map, cache the location, wipe all overlays, redraw the
     * customer marker, then ask the server for the order state.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i(LOG_TAG, "onReceiveLocation()....");

            // Server-error fixes, null fixes and fixes arriving after onDestroy are dropped before
            // the map or cache is touched.
            if (mIsOnDestroy || location == null || location.getLocType() == BDLocation.TypeServerError) {
                Log.i(LOG_TAG, "onReceiveLocation().... location == null ");
                return;
            }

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

            // The map view is made visible on every accepted fix, and the map animates to zoom
            // level 16 at the fix position.
            mBaiduMapView.setVisibility(View.VISIBLE);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16);
            mBaiduMap.animateMapStatus(u);
            // An empty address leaves the previously cached address in place. City and coordinates
            // are overwritten on every fix, so other screens reading the cache see the latest
            // values.
            if (!TextUtils.isEmpty(location.getAddrStr())) {
                getMyApplication().getDataCache().put("RECEIVED_ADDRESS", location.getAddrStr());
            }
            getMyApplication().getDataCache().put("RECEIVED_CITY_NAME", location.getCity());
            getMyApplication().getDataCache().put("RECEIVED_LOCATION", new LatLng(location.getLatitude(), location.getLongitude()));

            // 每次显示的时候都移除重新添加
            mOverlayView = null;
            if (mOverLayBmDescriptor != null) {
                mOverLayBmDescriptor.recycle();
            }
            mBaiduMap.clear();

            initMyLoactionOverlay(location.getLatitude(), location.getLongitude());
            // A new detail request is issued on every fix until status 4 or 5 stops the location
            // client.
            requestOrderDetail();
        }

    }

    @Override
    protected void onPause() {
        mBaiduMapView.onPause();
        mIsOnPause = true;
        super.onPause();
    }

    /**
     * Asks for a single immediate fix, delivered to the same listener, and only when a network
     * connection is available; otherwise a toast is shown.
     */
    private void requestLocation() {
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            UIUtils.showToast(this, R.drawable.icon_net_error, R.string.network_error_alert);
        } else {
            mLocationClient.requestLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // The flag goes first and the client is stopped before the map is destroyed and nulled, so
        // late callbacks stop at the guard in onReceiveLocation.
        mIsOnDestroy = true;
        mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMapView.onDestroy();
        mBaiduMapView = null;
        super.onDestroy();
    }

    private void initData() {
        // Missing extras default to false and 0; an id of 0 leaves the screen polling location
        // without ever fetching the order.
        mIsFromOrder = this.getIntent().getBooleanExtra(PARAM_ISFROM_ORDER, false);
        mParamOrderId = this.getIntent().getLongExtra(PARAM_ORDER_ID, 0);

    }

    /**
     * Builds the parameter map read by CommonRequest, with the endpoint path under API_METHOD and
     * the order id as text. The response is parsed through Gson into Feed<OrderDetailModel>.
     */
    private void requestOrderDetail() {
        Log.i(LOG_TAG, "requestOrderDetail()....");
        if (mParamOrderId != 0) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("API_METHOD", "/leshifu/api/customer/downOrderDetail");
            param.put("API_PROCESS", null);
            param.put("orderId", String.valueOf(mParamOrderId));
            CommonRequest<OrderDetailModel> commitCommentRequest = new CommonRequest<OrderDetailModel>(param,
                    new TypeToken<Feed<OrderDetailModel>>() {
                    }.getType(), new Listener<Feed<OrderDetailModel>>() {

                @Override
                public void onResponse(Feed<OrderDetailModel> feed) {
                    Log.i(LOG_TAG, "requestOrderDetail-------------------onResponse()....");

                    // A response that is unsuccessful or has no data changes nothing and shows no
                    // message; the next fix simply tries again.
                    if (feed.success()) {
                        if (feed.data != null) {
                            mOrderDetailModel = feed.data;
                            Log.i(LOG_TAG, "----------------requestOrderDetail()-----------mOrderDetailModel: " + mOrderDetailModel.toString());
                            // The cancel button is visible only while the server reports a
                            // non-zero isCancel value.
                            findViewById(R.id.text_cancel_order).setVisibility(mOrderDetailModel.getIsCancel() != 0 ? View.VISIBLE : View.GONE);

                            AllDriverModel driverModel = mOrderDetailModel.getDriver();
                            // With a driver assigned, the driver marker is drawn, the waiting text
                            // hidden and the status panel filled. Without one, the waiting text
                            // shows and the panel is hidden.
                            if (driverModel != null) {
                                Log.i(LOG_TAG, "----------------allDriverModel != null-------------");
                                initOverlay(driverModel);
                                mTextWaiting.setVisibility(View.GONE);
                                showOrderData(true);
                            } else {
                                Log.i(LOG_TAG, "----------------allDriverModel == null--------mTextWaiting-----");
                                mTextWaiting.setVisibility(View.VISIBLE);
                                showOrderData(false);
                            }

                            // Status 4 stops location updates, so no further requests follow. It
                            // broadcasts a refresh action and opens an evaluation screen with the
                            // order id and driver: StarEvaluateActivity when work type is 2,
                            // DriverEvaluateActivity otherwise. This screen then finishes.
                            if (mOrderDetailModel.getStatus() == 4) {
                                mLocationClient.stop();
                                Intent intent = new Intent("INTENTFILTER_ACTION_REFRESH_CUSTOMER_INFO");
                                sendBroadcast(intent);
                                if (2 == mOrderDetailModel.getWorkType()) {
                                    Intent commentActivityIntent = new Intent(ActivityDriveDetail.this, StarEvaluateActivity.class);
                                    commentActivityIntent.putExtra("PARAM_IS_FROM_ORDER_PAGE", false);
                                    commentActivityIntent.putExtra("PARAM_ORDER_ID", mOrderDetailModel.getId());
                                    commentActivityIntent.putExtra("PARAM_DRIVER_MODEL", mOrderDetailModel.getDriver());
                                    ActivityDriveDetail.this.startActivityForResult(commentActivityIntent, 1001);
                                    ActivityDriveDetail.this.finish();
                                } else {
                                    Intent commentActivityIntent = new Intent(ActivityDriveDetail.this, DriverEvaluateActivity.class);
                                    commentActivityIntent.putExtra("PARAM_IS_FROM_ORDER_PAGE", false);
                                    commentActivityIntent.putExtra("PARAM_ORDER_ID", mOrderDetailModel.getId());
                                    commentActivityIntent.putExtra("PARAM_DRIVER_MODEL", mOrderDetailModel.getDriver());
                                    ActivityDriveDetail.this.startActivity(commentActivityIntent);
                                    ActivityDriveDetail.this.finish();
                                }
                            } else if (mOrderDetailModel.getStatus() == 5) {
                                showTips("您的订单已被取消");
                                mLocationClient.stop();
                                Intent intent = new Intent("INTENTFILTER_ACTION_REFRESH_CUSTOMER_INFO");
                                sendBroadcast(intent);

                                Intent mainIntent = new Intent(ActivityDriveDetail.this, MainActivity.class);
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mainIntent);
                            }

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i(LOG_TAG, "requestOrderDetail-------------------onErrorResponse()....");
                    // Network or parse failures only show the error message; polling continues on
                    // the next fix.
                    showTips(error.getMessage());
                }
            }) {
                // The request's onStart hook is overridden with an empty body, so nothing runs
                // there for this request.
                @Override
                protected void onStart() {
                }

            };
            // Sent through the shared loader, created with the application context rather than
            // this activity.
            CommonDataLoader.getInstance(getApplicationContext()).request(commitCommentRequest);
        }

    }

    /**
     * Fetches the advert for the "DriverDetail" position. The ad image opens WebViewActivity with
     * the advert's title and URL and the toolbar hidden. The photo is loaded only when its path is
     * non-empty. Missing data, failed feeds and network errors each show a tip.
     */
    private void requestAdvert() {
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            UIUtils.showToast(this, R.drawable.icon_net_error, R.string.network_error_alert);
        } else {
            Map<String, String> param = new HashMap<String, String>();
            param.put("API_METHOD", "/leshifu/api/customer/downAdvert");
            param.put("API_PROCESS", null);
            param.put("position", "DriverDetail");
            CommonRequest<AdvertInfoModel> commitCommentRequest = new CommonRequest<AdvertInfoModel>(param,
                    new TypeToken<Feed<AdvertInfoModel>>() {
                    }.getType(), new Listener<Feed<AdvertInfoModel>>() {

                @Override
                public void onResponse(Feed<AdvertInfoModel> feed) {
                    if (feed.success()) {
                        if (feed.data != null) {

                            final AdvertInfoModel advertInfoModel = feed.data;
                            ImageView mImageAd = (ImageView) findViewById(R.id.image_ad_drivedetail);
                            mImageAd.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent mIntent = new Intent(ActivityDriveDetail.this, WebViewActivity.class);
                                    mIntent.putExtra("PARAM_TITLE", advertInfoModel.getTitle());
                                    mIntent.putExtra("PARAM_URL", advertInfoModel.getUrl());
                                    mIntent.putExtra("PARAM_SHOW_TOOLBAR", false);
                                    ActivityDriveDetail.this.startActivity(mIntent);
                                }
                            });

                            if (!TextUtils.isEmpty(advertInfoModel.getPhoto())) {
                                CommonDataLoader.getInstance(ActivityDriveDetail.this).startImageLoader(mImageAd, false, 0, advertInfoModel.getPhoto());
                            }
                        } else {
                            showTips(feed.msg);
                        }
                    } else {
                        showTips(feed.msg);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showTips(error.getMessage());
                }
            }) {
                @Override
                protected void onStart() {
                }

            };
            CommonDataLoader.getInstance(getApplicationContext()).request(commitCommentRequest);
        }

    }

    /**
     * false only hides the status panel. true shows it and, when a driver is present, rebuilds the
     * list adapter from the order's state list and records the driver id. Each call creates a new
     * adapter, so repeated fixes replace the list contents rather than appending.
     */
    private void showOrderData(boolean show) {
        Log.i(LOG_TAG, "----------------showOrderData()-----------, show:" + show);
        if (!show) {
            mLayoutOrderStatus.setVisibility(View.GONE);
        } else {
            mLayoutOrderStatus.setVisibility(View.VISIBLE);
            AllDriverModel driverModelOrder = mOrderDetailModel.getDriver();
            if (driverModelOrder != null) {

                Log.i(LOG_TAG, "----------------showOrderData()-----------, allDriverModel:" + driverModelOrder.toString());

                List<OrderStateModel> orderStateModelList = mOrderDetailModel.getList();
                // Logs each state entry; the adapter below still receives the list even when it is
                // null or empty.
                if (orderStateModelList != null && orderStateModelList.size() > 0) {
                    for (OrderStateModel stateModel : orderStateModelList) {
                        Log.i(LOG_TAG, "----------------showOrderData()------- orderStateList, model:" + stateModel.toString());
                    }
                }
                OrderDetailListAdapter adapter = new OrderDetailListAdapter(this, orderStateModelList);
                mListDriveDetail.setAdapter(adapter);
                mDriverId = driverModelOrder.getDriverId();
            }
        }
    }

    BitmapDescriptor bdA;

    /**
     * Adds the driver marker at the model's position, with y as latitude and x as longitude per
     * LatLng(lat, lng). Nothing is drawn while paused or when either coordinate is empty.
     * Non-numeric text makes Double.valueOf throw NumberFormatException.
     */
    public void initOverlay(AllDriverModel model) {
        Log.i(LOG_TAG, "----------------initOverlay()-------------");
        if (mIsOnPause) {
            Log.i(LOG_TAG, "----------------initOverlay(), mIsOnPause: " + mIsOnPause + "-------------");
            return;
        }
        if (TextUtils.isEmpty(model.getY()) || TextUtils.isEmpty(model.getX())) {
            return;
        }
        LatLng llA = new LatLng(Double.valueOf(model.getY()), Double.valueOf(model.getX()));

        // Icon file paths come from preferences with a null default; only the male icon's decoded
        // bitmap is used for the marker.
        String driverIconMalePath = PreferenceUtil.getStringValue("PREF_DRIVER_ICON_MALE_PATH", null);

        String driverIconFemalePath = PreferenceUtil.getStringValue("PREF_DRIVER_ICON_FEMALE_PATH", null);

        Bitmap bitmap1 = BitmapFactory.decodeFile(driverIconMalePath);
        BitmapFactory.decodeFile(driverIconFemalePath);

        // Without a decodable custom icon, the bundled drawable is used at its own size. Otherwise
        // the icon is scaled to the configured width, keeping its aspect ratio with integer
        // division: a 200x300 image at width 60 becomes 60x90.
        if (bitmap1 == null) {
            bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_driver_professional);
        } else {
            int width = bitmap1.getWidth();
            int height = bitmap1.getHeight();
            int bitmapWidth = mDimensDriverPhotoWidth;
            int bitmapHeight = bitmapWidth * height / width;
            bitmap1 = Bitmap.createScaledBitmap(bitmap1, bitmapWidth, bitmapHeight, true);
        }

        mOverLayBmDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap1);

        // Marker options carry the driver z-index (9) and are not draggable.
        if (mOverLayBmDescriptor != null) {
            OverlayOptions option = new MarkerOptions().position(llA).icon(mOverLayBmDescriptor).zIndex(OVEERLAY_LEVLE_DRIVER).draggable(false);
            if (mBaiduMap != null && option != null) {

                Overlay overlay = mBaiduMap.addOverlay(option);

                if (overlay != null) {
                    Marker marker = (Marker) overlay;

                    // The empty bundle marks this marker as the driver's, which is what
                    // onMarkerClick checks for.
                    Bundle bundle = new Bundle();
                    marker.setExtraInfo(bundle);
                }

            }
        }

    }

    /**
     * Adds the customer marker (z-index 11) at the fix, jumps the map centre there without
     * animation, then animates the zoom to level 13. Skipped entirely while paused.
     */
    public void initMyLoactionOverlay(double latitude, double longitude) {
        if (mIsOnPause) {
            Log.i(LOG_TAG, "----------------initMyLoactionOverlay(), mIsOnPause: " + mIsOnPause + "-------------");
            return;
        }
        LatLng myLoctionLatLng = new LatLng(latitude, longitude); // 计算位置

        OverlayOptions ooMyLoaction = new MarkerOptions().position(myLoctionLatLng).icon(mMyLocationBdes).zIndex(OVEERLAY_LEVLE_CUSTOMER).draggable(false);
        mMyLocationMarker = (Marker) mBaiduMap.addOverlay(ooMyLoaction);

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(myLoctionLatLng);
        mBaiduMap.setMapStatus(mapStatusUpdate);

        MapStatusUpdate zoomState = MapStatusUpdateFactory.zoomTo(13);
        mBaiduMap.animateMapStatus(zoomState);

    }

    /**
     * Left button returns to MainActivity with CLEAR_TOP. Right button opens the driver list,
     * though setTitleBar hides that button.
     */
    private CommonTitleBar.TitleBarListener titleBarListener = new TitleBarListener() {

        @Override
        public void rightOnClick() {
            gotoDriverList();
        }

        @Override
        public void leftOnClick() {
            Intent mainIntent = new Intent(ActivityDriveDetail.this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
        }
    };

    /**
     * Sends the order id to the cancel endpoint after the same network check. On success it shows
     * a tip, hides the status panel and opens MyMapActivity with CLEAR_TOP. A failed feed shows
     * the server message and a network error shows the error text.
     */
    private void requestCancelOrder(final String orderId) {

        if (!NetWorkUtil.isNetworkAvailable(this)) {
            UIUtils.showToast(this, R.drawable.icon_net_error, R.string.network_error_alert);

        } else {
            Map<String, String> param = new HashMap<String, String>();
            param.put("API_METHOD", "/leshifu/api/customer/upCancelOrder");
            param.put("API_PROCESS", null);
            param.put("orderId", orderId);
            CommonRequest<Object> requestRequest = new CommonRequest<Object>(param, new TypeToken<Feed<Object>>() {
            }.getType(), new Listener<Feed<Object>>() {

                @Override
                public void onResponse(Feed<Object> feed) {
                    if (feed.success()) {

                        showTips("取消订单成功");
                        showOrderData(false);
                        Intent mainIntent = new Intent(ActivityDriveDetail.this, MyMapActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                    } else {
                        showTips(feed.msg);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showTips(error.getMessage());
                }
            }) {

                @Override
                protected void onStart() {
                }

            };
            CommonDataLoader.getInstance(this).request(requestRequest);
        }
    }

    private PopupWindow mPopupWindow;

    /**
     * Replaces any open comment popup with a fresh full-width one shown centred in the window. The
     * star rating is preset to 5 and the close image hidden. Submitting sends the order id, the
     * chosen level and the trimmed text to requestCommit.
     */
    private void showCommentPopWindow(View anchor, final OrderDetailModel model) {

        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Screen bounds of the anchor, used with the measured popup size for the x and y values
        // below.
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        // 初始化PopupWindow
        View contentView = mLayoutInflater.inflate(R.layout.layout_order_comment, null);
        final DriverLevelEvaluate driverLevelEvaluate = (DriverLevelEvaluate) contentView.findViewById(R.id.layout_evaluate);
        driverLevelEvaluate.setLevelNumber(5);
        ImageView image = (ImageView) contentView.findViewById(R.id.image_close_comment);
        image.setVisibility(View.GONE);
        final EditText editCont = (EditText) contentView.findViewById(R.id.edit_content);
        Button mBtnConfirm = (Button) contentView.findViewById(R.id.btn_submit_comment);
        mBtnConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String comment = editCont.getText().toString().trim();
                requestCommit(String.valueOf(model.getId()), String.valueOf(driverLevelEvaluate.getLevelNumber()), comment);
            }
        });

        contentView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();

        int x = anchorRect.centerX() - contentWidth / 2;
        // Offset grows with screen density: at density 3.0 it is 3 * 4 - 3 = 9 pixels.
        int offSet = (int) (getResources().getDisplayMetrics().density * 4 - 3);
        int y = anchorRect.bottom - contentHeight + offSet;
        mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A focusable popup lets the EditText inside it receive keyboard input.
        mPopupWindow.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        mPopupWindow.setAnimationStyle(R.style.pop_scale_anim_style);
        mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        mPopupWindow.update();
    }

    /**
     * Posts the order id, star level and comment to the comment endpoint after a network check.
     * Success shows a tip and returns to MainActivity with CLEAR_TOP, a failed feed shows the
     * server message, and the error listener's empty body means network failures show nothing.
     */
    private void requestCommit(final String orderId, String levelEval, String value) {
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            UIUtils.showToast(this, R.drawable.icon_net_error, R.string.network_error_alert);
        } else {
            Map<String, String> param = new HashMap<String, String>();
            param.put("API_METHOD", "/leshifu/api/customer/upOrderComment");
            param.put("API_PROCESS", null);
            param.put("orderId", orderId);
            param.put("star", levelEval);
            param.put("comment", value);
            CommonRequest<Object> commitCommentRequest = new CommonRequest<Object>(param, new TypeToken<Feed<Object>>() {
            }.getType(), new Listener<Feed<Object>>() {

                @Override
                public void onResponse(Feed<Object> feed) {
                    if (feed.success()) {

                        showTips("订单评价成功");
                        Intent intent = new Intent(ActivityDriveDetail.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        showTips(feed.msg);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                protected void onStart() {
                }

            };
            CommonDataLoader.getInstance(this).request(commitCommentRequest);
        }

    }

}
