/*
 * Collects supplementary vehicle details for an order (plate, brand, model, mileage band, remark)
 * and sends them with the order id, driver id and last cached location. onCreate finds the views,
 * attaches listeners, then initData reads the order id and cached user and requests the brand list
 * that fills the brand popup. Brand and mileage are picked from bottom popups that share the
 * single mPopupWindow field and store their picks in mChoosedBrand and mChoosedCarMile. Submitting
 * takes two taps: the confirm button only shows an overlay, and the overlay's own confirm button
 * sends the request; a successful reply finishes the activity.
 */
package net.dalsalor.leshifu.activities.driveclient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.List;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.app.Config;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.CarBrandModel;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.util.HttpUtil;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.widget.CommonTitleBar;

import org.json.JSONObject;

/**
 * @类名：ActivityDeclarationOrder
 * @描述：车辆补充信息Activity
 */
public class ActivityDeclarationOrder extends BaseActivity implements View.OnClickListener{

    //UI references
    private CommonTitleBar mTitleBar;
    /**
     * Plate number input; requestSubmit trims it and refuses to send while it is empty.
     */
    private EditText mEditCarLicense;
    /**
     * Displays the brand name picked in the brand popup; tapping it opens that popup.
     */
    private TextView mTextCarBrand;
    /**
     * Free-text model, sent trimmed as "carModel" and allowed to be empty.
     */
    private EditText mEditCarModel;
    /**
     * Displays the mileage band picked in the mileage popup; tapping it opens that popup.
     */
    private TextView mTextCarMile;
    /**
     * Optional remark, sent trimmed as "remark".
     */
    private EditText mEditMark;
    private Button mBtnConfirm;
    /**
     * Confirmation overlay switched between VISIBLE and GONE by mBtnConfirm and the two buttons
     * below; the submit request is sent only from mBtnConfirmInfo.
     */
    private RelativeLayout mLayoutConfirmInfo;
    private Button mBtnCancelInfo;
    private Button mBtnConfirmInfo;

    /**
     * Cached logged-in user read in initData; its driver id is what onClick passes to
     * requestSubmit.
     */
    private UserInfoModel mUserInfoModel = null;
    /**
     * Brands parsed from the server reply; stays null until a reply with code 1 arrives, and
     * BrandAdapter shows zero rows while it is null.
     */
    private List<CarBrandModel> mCarBrandList;
    /**
     * Order id taken from the PARAM_ORDER_ID extra; stays -1 when the extra is absent and is sent
     * unchanged as "orderId".
     */
    private long mParamOrderId = -1;
    /**
     * Name of the picked brand, null until a row is tapped; unlike the mileage, it is not required
     * before submitting.
     */
    private String mChoosedBrand = null;
    /**
     * Label of the picked mileage band, one of four fixed strings; requestSubmit shows a tip and
     * sends nothing while it is empty.
     */
    private String mChoosedCarMile = null;

    /**
     * Extra key for the order id; ActivityDriveOrders puts the order id under the same literal
     * string before starting this screen.
     */
    public static final String PARAM_ORDER_ID = "PARAM_ORDER_ID";

    /**
     * 标题栏点击监听
     */
    private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {

        @Override
        public void rightOnClick() {

        }

        @Override
        public void leftOnClick() {
            // The left title button closes the screen without sending anything.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declaration_order);

        // The order matters: views must be found before setUpListeners attaches to them, and
        // initData's brand request is started last.
        setUpViews();
        setUpListeners();
        initData();
    }

    /**
     * 功能描述：UI初始化
     */
    private void setUpViews() {
        mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        setTitleBar();

        mEditCarLicense = (EditText) findViewById(R.id.edit_car_license);
        mTextCarBrand = (TextView) findViewById(R.id.text_car_brand);
        mEditCarModel = (EditText) findViewById(R.id.edit_car_model);
        mTextCarMile = (TextView) findViewById(R.id.text_car_mile);
        mEditMark = (EditText) findViewById(R.id.edit_mark);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mLayoutConfirmInfo = (RelativeLayout) findViewById(R.id.layout_confirm_info);
        mBtnCancelInfo = (Button) findViewById(R.id.btn_cancel_info);
        mBtnConfirmInfo = (Button) findViewById(R.id.btn_confirm_info);
    }

    /**
     * 功能描述：设置标题栏
     */
    private void setTitleBar() {
        mTitleBar.setRightBtnVisible(View.VISIBLE);
        mTitleBar.setRightProgressVisible(View.GONE);
        mTitleBar.setRightBtnVisible(View.GONE);
        mTitleBar.setTitle("车辆补充信息");
    }

    /**
     * 功能描述：UI事件监听
     */
    private void setUpListeners() {
        mTitleBar.setTitleBarListener(titleBarListener);
        mTextCarBrand.setOnClickListener(this);
        mTextCarMile.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mBtnCancelInfo.setOnClickListener(this);
        mBtnConfirmInfo.setOnClickListener(this);
    }

    /**
     * 功能描述：Activity初始化数据
     */
    private void initData() {
        mParamOrderId = getIntent().getLongExtra(PARAM_ORDER_ID, -1);
        mUserInfoModel = (UserInfoModel) DataCache.get("CACHE_KEY_USERINFO");
        // Sent once per creation; if the brand popup is opened before the reply arrives, its list
        // is empty.
        requestCarBarands();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //选择品牌车型
            case R.id.text_car_brand:
                showChooseBrand(mTitleBar);
                break;

            //选择行驶里程数
            case R.id.text_car_mile:
                showChooseCarMiles(mTitleBar);
                break;

            //确认提交信息
            case R.id.btn_confirm:
                // Only reveals the overlay so the driver can recheck the entries; nothing is
                // validated or sent here.
                mLayoutConfirmInfo.setVisibility(View.VISIBLE);
                break;

            //信息错误，取消提交信息
            case R.id.btn_cancel_info:
                mLayoutConfirmInfo.setVisibility(View.GONE);
                break;

            //确认提交信息请求
            case R.id.btn_confirm_info:
                mLayoutConfirmInfo.setVisibility(View.GONE);
                // Validation happens inside requestSubmit, so a failed check leaves the overlay
                // hidden and shows a tip instead.
                requestSubmit(mUserInfoModel.getDriverId());
                break;
        }
    }

    /**
     * 功能描述：请求车型
     */
    private void requestCarBarands() {
        // Without a network a dialog is shown and mCarBrandList keeps whatever it held before.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            showNetWorkErrorDialog();
        } else {
            // 加载数据
            HashMap<String, Object> data = new HashMap<String, Object>();

            // 发送请求
            HttpUtil.send_get(Config.getInstance(this).getHostUrl() + "/leshifu/driver/downBrandList", data,
                    new RequestCallBack<String>() {
                        // 请求完成
                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            // 获取返回数据
                            String result = arg0.result;
                            try {
                                JSONObject obj = new JSONObject(result);
                                int code = obj.getInt("code");
                                String dataJSONObject = obj.getString("data");
                                // Code 1 means success; because "data" is read before this check,
                                // a reply without a "data" key falls into the catch block and
                                // neither stores brands nor shows the server's message.
                                if (code == 1) {
                                    Gson gson = new Gson();
                                    // The TypeToken subclass carries the generic
                                    // List<CarBrandModel> type to Gson; the result replaces any
                                    // earlier list.
                                    mCarBrandList = gson.fromJson(dataJSONObject, new TypeToken<List<CarBrandModel>>() {
                                    }.getType());
                                } else {
                                    String msg = obj.getString("msg");
                                    showTips(msg);
                                }
                            } catch (Exception e) {
                            }
                        }

                        // 请求发生错误
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {

                        }
                    });
        }
    }

    /**
     * 功能描述：提交按钮请求
     * @param driverId 司机ID
     */
    private void requestSubmit(long driverId) {
        // 网络检查
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            // 提示网络出现问题
            showNetWorkErrorDialog();
        } else {
            // Checks run in order, plate first and then mileage; the first failure shows a tip and
            // returns before any request is built.
            String carLicence = mEditCarLicense.getText().toString().trim();
            if (TextUtils.isEmpty(carLicence)) {
                showTips("请输入车牌号！");
                return;
            } else {
                String carModel = mEditCarModel.getText().toString().trim();
                if (TextUtils.isEmpty(mChoosedCarMile)) {
                    showTips("请选择里程数！");
                    return;
                } else {
                    String mark = mEditMark.getText().toString().trim();
                    // 获取位置坐标
                    // The last location cached under "RECEIVED_LOCATION"; its coordinates are sent
                    // below.
                    LatLng mLatLng = (LatLng) DataCache.get("RECEIVED_LOCATION");

                    // 请求数据
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    // The map is sent with the GET request; "x" carries longitude and "y" latitude
                    // of the cached location.
                    data.put("driverId", driverId);
                    data.put("orderId", mParamOrderId);
                    data.put("plateNumber", carLicence);
                    data.put("carMaker", mChoosedBrand);
                    data.put("carModel", carModel);
                    data.put("carMiles", mChoosedCarMile);
                    data.put("remark", mark);
                    data.put("x", mLatLng.longitude);
                    data.put("y", mLatLng.latitude);

                    // 发送请求
                    HttpUtil.send_get(Config.getInstance(this).getHostUrl() + "/leshifu/driver/upOrderSettlementAddInfo", data,
                            new RequestCallBack<String>() {
                                // 请求完成
                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    // 获取返回数据
                                    String result = arg0.result;
                                    try {
                                        JSONObject obj = new JSONObject(result);
                                        int code = obj.getInt("code");
                                        String dataJSONObject = obj.getString("data");
                                        // On code 1 a success tip is shown and the screen closes;
                                        // any other code shows the server's "msg".
                                        if (code == 1) {
                                            showTips("成功结束代驾!");
                                            finish();
                                        } else {
                                            String msg = obj.getString("msg");
                                            showTips(msg);
                                        }
                                    } catch (Exception e) {
                                        // Parse errors and HTTP failures show the same retry tip,
                                        // and because the overlay is already hidden the driver can
                                        // press confirm again.
                                        showTips("提交失败，请重试！");
                                    }
                                }

                                // 请求发生错误
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    showTips("提交失败，请重试！");
                                }
                            });
                }
            }
        }
    }

    /**
     * 功能描述：选择品牌车型
     * @param showAtView 显示控件
     */
    private void showChooseBrand(View showAtView) {
        // Keeps one popup at a time: an open brand or mileage popup is dismissed and the field
        // cleared before a new one is built.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

        int[] location = new int[2];
        showAtView.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1],
                location[0] + showAtView.getWidth(),
                location[1] + showAtView.getHeight());
        View contentView = mLayoutInflater.inflate(R.layout.layout_choose_carbrand, null);
        ListView carBrandList = (ListView) contentView.findViewById(R.id.list_view);
        carBrandList.setAdapter(new BrandAdapter());
        carBrandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mCarBrandList directly because BrandAdapter serves that
                // same list with no header rows.
                CarBrandModel model = mCarBrandList.get(position);
                mChoosedBrand = model.getName();
                mTextCarBrand.setText(mChoosedBrand);
                // This popup sets no dismiss listener and never calls updateWindowAttr, so unlike
                // the mileage popup it leaves the window attribute unchanged.
                mPopupWindow.dismiss();
            }
        });

        // Measures the content at its natural size so the width and height read below are filled
        // in.
        contentView.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();
        int popupX = anchorRect.centerX() - contentWidth / 2;
        // Density-based offset: a density of 2.0 gives (int)(2.0 * 4 - 3) = 5, and 1.5 gives 3.
        int mDensity = (int)(getResources().getDisplayMetrics().density * 4 - 3);
        int popupY = anchorRect.bottom - contentHeight + mDensity;
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a background drawable set lets outside touches and the back key
        // dismiss it.
        mPopupWindow.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        ColorDrawable dw = new ColorDrawable(0);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setAnimationStyle(R.style.pop_translate_anim_style);
        // Shown full width at the bottom of the anchor's window with no offset.
        mPopupWindow.showAtLocation(showAtView, Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();
        // 隐藏键盘
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 功能描述：行驶里程选择
     * @param showAtView 显示控件
     */
    private void showChooseCarMiles(View showAtView) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

        View contentView = mLayoutInflater.inflate(R.layout.layout_car_miles, null);

        TextView textCarMile1 = (TextView) contentView.findViewById(R.id.text_car_miles1);
        TextView textCarMile2 = (TextView) contentView.findViewById(R.id.text_car_miles2);
        TextView textCarMile3 = (TextView) contentView.findViewById(R.id.text_car_miles3);
        TextView textCarMile4 = (TextView) contentView.findViewById(R.id.text_car_miles4);
        TextView textCancel = (TextView) contentView.findViewById(R.id.text_cancel);
        textCarMile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry stores a fixed label that is both displayed and sent as "carMiles".
                mChoosedCarMile = "0-5万公里";
                mTextCarMile.setText(mChoosedCarMile);
                dismissPopUpWindow();
            }
        });
        textCarMile2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChoosedCarMile = "5-10万公里";
                mTextCarMile.setText(mChoosedCarMile);
                dismissPopUpWindow();
            }
        });
        textCarMile3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChoosedCarMile = "10-20万公里";
                mTextCarMile.setText(mChoosedCarMile);
                dismissPopUpWindow();
            }
        });
        textCarMile4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChoosedCarMile = "20万公里以上";
                mTextCarMile.setText(mChoosedCarMile);
                dismissPopUpWindow();
            }
        });
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the popup and keeps the previous choice.
                dismissPopUpWindow();
            }
        });

        contentView.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        ColorDrawable dw = new ColorDrawable(0);
        mPopupWindow.setBackgroundDrawable(dw);
        // Whichever way the popup closes (entry, cancel or outside touch), this restores the value
        // 1.0f, undoing the 0.3f applied after showing.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateWindowAttr(1.0f);
            }
        });
        mPopupWindow.setAnimationStyle(R.style.pop_translate_anim_style);
        mPopupWindow.showAtLocation(showAtView, Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();

        // Applied after the popup is shown; the dismiss listener above reverts it.
        updateWindowAttr(0.3f);
    }


    /**
     * 功能描述：品牌适配器
     */
    private class BrandAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the brand popup can open before the brand reply
            // arrives.
            return mCarBrandList == null ? 0 : mCarBrandList.size();
        }

        @Override
        public CarBrandModel getItem(int position) {
            return mCarBrandList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply the positions.
            return position;

        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CarBrandModel model = mCarBrandList.get(position);
            HallViewHolder viewHoder = null;
            // Recycled row views carry their holder in the tag, so findViewById runs only when a
            // new row view is inflated.
            if (convertView == null) {
                viewHoder = new HallViewHolder();
                convertView = LayoutInflater.from(ActivityDeclarationOrder.this).inflate(R.layout.item_carbrand_choose, null);
                viewHoder.mTextCarBrand = (TextView) convertView.findViewById(R.id.text_brand_name);
                convertView.setTag(viewHoder);
            } else {
                viewHoder = (HallViewHolder) convertView.getTag();
            }
            viewHoder.mTextCarBrand.setText(model.getName());
            return convertView;
        }

        /**
         * 功能描述：列表控件
         *
         */
        private class HallViewHolder {

            //UI references
            private TextView mTextCarBrand;
        }
    }

}
