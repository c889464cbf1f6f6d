/*
 * Lets a user rate a driver for a given order with stars, tag checkboxes and free text, and then
 * submits the rating. On creation it reads the driver and order ids from the intent and fetches
 * the driver's details to show the photo, nickname and age. A successful fetch is what enables
 * submission later. The star widget's listener decides which of two tag panels is visible and
 * clears the hidden one. submitEvaluate turns the checked boxes and the star level into an upload
 * request. Back, from either the title bar or the key, returns to the order page or to
 * MainActivity, depending on an intent flag.
 */
package net.dalsalor.leshifu.activities.national;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.HashMap;
import java.util.Map;

import net.dalsalor.leshifu.activities.MainActivity;
import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.AllDriverModel;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.NationalDriverDetailModel;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.entity.RequestParamsEvalStar;
import net.dalsalor.leshifu.entity.RequestParamsStarInfo;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.UIUtils;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.NationalDriverLevelEvaluate;
import net.dalsalor.leshifu.widget.NationalDriverLevelEvaluate.OnLevelChangedInterface;

public class NationalEvaluateActivity extends BaseActivity implements OnClickListener {
    private CommonTitleBar mTitleBar;
    private ImageView mImagePhoto;
    private TextView mTextNickName, mTextDriverAge;
    private Button mBtnSubmit;
    private LinearLayout mLayoutGoodPanel, mLayoutBadPanel;
    private CheckBox mCheckHighBeauty, mCheckWellDrive, mCheckReorder, mCheckSatisfy, mCheckGoodCharacter,
            mCheckWellDone, mCheckDriverGood;
    private CheckBox mCheckMoveStop, mCheckNotfamiliarRoad, mCheckViolationTrafficRules, mCheckTerrible,
            mCheckRoughToCar, mCheckDriveSoFast, mCheckDriveDangerous;
    private EditText mEditExtraInfo;
    /**
     * Rebuilt on each submit as the comma-joined, 1-based positions of the checked boxes in
     * mCheckArray.
     */
    private String mCheckedValue = "";
    /**
     * Positions 0 to 6 hold the good-panel boxes and 7 to 13 the bad-panel boxes. Both the
     * panel-clearing loops and the submitted tag numbers depend on this order.
     */
    private CheckBox[] mCheckArray;
    private NationalDriverLevelEvaluate mNationalDriverEvaluate;
    /**
     * Chooses where back navigation goes: finish when true, otherwise MainActivity.
     */
    private boolean mParamFromOrder = false;
    /**
     * -1 means no order id was passed. submitEvaluate refuses to send a rating in that case.
     */
    private long mParamOrderId = -1;
    /**
     * Sent to the server as its string form, so a missing id goes out as "-1".
     */
    private long mParamDriverId = -1;
    private AllDriverModel mDriverModel = null;
    /**
     * Set only by a successful driver-info response. While it is null, submitEvaluate stops with a
     * tip.
     */
    private NationalDriverDetailModel mNationalDriverDetailModel = null;
    public static final String PARAM_IS_FROM_ORDER_PAGE = "PARAM_IS_FROM_ORDER_PAGE";
    public static final String PARAM_DRIVER_ID = "PARAM_DRIVER_ID";
    public static final String PARAM_ORDER_ID = "PARAM_ORDER_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_national_driver_evaluate);
        // Views have to be looked up before setUpListeners attaches listeners to them.
        setUpViews();
        setUpListeners();
        initData();
    }

    private void setUpViews() {
        mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        setTitleBar();
        mImagePhoto = (ImageView) findViewById(R.id.driver_photo);
        mTextNickName = (TextView) findViewById(R.id.text_driver_nick_name);
        mTextDriverAge = (TextView) findViewById(R.id.text_driver_age);
        mNationalDriverEvaluate = (NationalDriverLevelEvaluate) findViewById(R.id.national_driver_level_evaluate);
        mLayoutGoodPanel = (LinearLayout) findViewById(R.id.layout_good_panel);
        mCheckHighBeauty = (CheckBox) findViewById(R.id.check_high_beauty);
        mCheckWellDrive = (CheckBox) findViewById(R.id.check_well_drive);
        mCheckReorder = (CheckBox) findViewById(R.id.check_reorder);
        mCheckSatisfy = (CheckBox) findViewById(R.id.check_satisfy);
        mCheckGoodCharacter = (CheckBox) findViewById(R.id.check_good_character);
        mCheckWellDone = (CheckBox) findViewById(R.id.check_well_done);
        mCheckDriverGood = (CheckBox) findViewById(R.id.check_driver_good);
        mLayoutBadPanel = (LinearLayout) findViewById(R.id.layout_bad_panel);
        mCheckMoveStop = (CheckBox) findViewById(R.id.check_move_stop);
        mCheckNotfamiliarRoad = (CheckBox) findViewById(R.id.check_notfamiliar_road);
        mCheckViolationTrafficRules = (CheckBox) findViewById(R.id.check_violation_trafficrules);
        mCheckTerrible = (CheckBox) findViewById(R.id.check_terrible);
        mCheckRoughToCar = (CheckBox) findViewById(R.id.check_rough_tocar);
        mCheckDriveSoFast = (CheckBox) findViewById(R.id.check_drive_sofast);
        mCheckDriveDangerous = (CheckBox) findViewById(R.id.check_drive_dangerous);
        mCheckArray =
                new CheckBox[] {mCheckHighBeauty, mCheckWellDrive, mCheckReorder, mCheckSatisfy, mCheckGoodCharacter,
                        mCheckWellDone, mCheckDriverGood, mCheckMoveStop, mCheckNotfamiliarRoad,
                        mCheckViolationTrafficRules, mCheckTerrible, mCheckRoughToCar, mCheckDriveSoFast, mCheckDriveDangerous};
        mEditExtraInfo = (EditText) findViewById(R.id.edit_extra_info);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit_evaluate);
    }

    private void setTitleBar() {
        mTitleBar.setRightBtnVisible(View.GONE);
        mTitleBar.setRightProgressVisible(View.GONE);
        mTitleBar.setRightBtnVisible(View.GONE);
        mTitleBar.setTitle("全民司机评价");
    }

    private void setUpListeners() {
        mTitleBar.setTitleBarListener(titleBarListener);
        mBtnSubmit.setOnClickListener(this);
        mNationalDriverEvaluate.setmOnLevelChangedInterface(new OnLevelChangedInterface() {

            @Override
            public void onLevelChanged(int levelNum) {
                // Three stars or more shows the good panel, and fewer shows the bad one. The
                // hidden panel's boxes are unchecked, so only tags from the visible panel can be
                // submitted. levelNum is the widget's 0-based index, so 2 is three stars.
                if (levelNum >= 2) {
                    mLayoutGoodPanel.setVisibility(View.VISIBLE);
                    mLayoutBadPanel.setVisibility(View.GONE);
                    // Clears the bad-panel boxes at indexes 7 to 13 of mCheckArray.
                    for (int i = 7; i < mCheckArray.length; i++) {
                        mCheckArray[i].setChecked(false);
                    }
                } else {
                    mLayoutGoodPanel.setVisibility(View.GONE);
                    mLayoutBadPanel.setVisibility(View.VISIBLE);
                    // Clears the good-panel boxes at indexes 0 to 6 of mCheckArray.
                    for (int i = 0; i < 7; i++) {
                        mCheckArray[i].setChecked(false);
                    }
                }
            }
        });
    }

    private void initData() {
        mParamFromOrder = getIntent().getBooleanExtra(PARAM_IS_FROM_ORDER_PAGE, false);
        mParamOrderId = getIntent().getLongExtra(PARAM_ORDER_ID, -1);
        mParamDriverId = getIntent().getLongExtra(PARAM_DRIVER_ID, -1);
        // The driver id has to be read before this call, because the request sends it.
        requestDriverInfo();
    }

    /**
     * 获取司机详细信息
     */
    private void requestDriverInfo() {
        // Without a network, only a toast is shown, so the header stays empty and the details
        // model stays null.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            UIUtils.showToast(this, R.drawable.icon_net_error, R.string.network_error_alert);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("API_METHOD", "/leshifu/api/service");
        // The request travels as a string map. The real payload is the JSON under "data", built
        // from the base request model with its method set to "downDriverInfo".
        params.put("API_PROCESS", null);
        RequestModel requestModel = getBasicRequestModel();
        requestModel.setMethod("downDriverInfo");
        RequestParamsStarInfo paramsInfo = new RequestParamsStarInfo();
        paramsInfo.setDriverId(String.valueOf(mParamDriverId));
        // The last location stored in DataCache is added as lat/lng when one exists. Otherwise
        // those fields are left unset.
        LatLng myLoctionLatLng = (LatLng) DataCache.get("RECEIVED_LOCATION");
        if (myLoctionLatLng != null) {
            paramsInfo.setLat(String.valueOf(myLoctionLatLng.latitude));
            paramsInfo.setLng(String.valueOf(myLoctionLatLng.longitude));
        }
        requestModel.setParams(paramsInfo);
        params.put("data", requestModelToJson(requestModel));
        CommonRequest<NationalDriverDetailModel> request =
                new CommonRequest<NationalDriverDetailModel>(
                        params,
                        new TypeToken<Feed<NationalDriverDetailModel>>() {}.getType(),
                        new Response.Listener<Feed<NationalDriverDetailModel>>() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResponse(Feed<NationalDriverDetailModel> feed) {
                                // Only a success with non-null data stores the model and fills the
                                // header. Success with null data leaves everything unchanged and
                                // shows no tip.
                                if (feed.success()) {
                                    if (feed.data != null) {
                                        mNationalDriverDetailModel = feed.data;
                                        setUpDriverData();
                                    }
                                } else {
                                    showTips(feed.msg);
                                }
                                // The title-bar progress is hidden on every response and on
                                // errors, whatever the outcome.
                                mTitleBar.setRightProgressVisible(View.GONE);
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showTips(error.getMessage());
                                mTitleBar.setRightProgressVisible(View.GONE);
                            }
                        });
        CommonDataLoader.getInstance(getApplicationContext()).request(request);
    }

    private void setUpDriverData() {
        // Fills the header from the fetched model. The photo goes through the shared image loader,
        // and the nickname and age flag go into their text views.
        if (mNationalDriverDetailModel != null) {
            CommonDataLoader.getInstance(NationalEvaluateActivity.this).startImageLoader(
                    mImagePhoto, false, 0, mNationalDriverDetailModel.getPhoto());
            mTextNickName.setText(mNationalDriverDetailModel.getNickname());
            mTextDriverAge.setText(mNationalDriverDetailModel.getAgeFlag());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_evaluate:
                submitEvaluate();
                break;
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The left title-bar button follows the same back rule as the hardware back key. The right
     * button does nothing.
     */
    private CommonTitleBar.TitleBarListener titleBarListener =
            new CommonTitleBar.TitleBarListener() {

                @Override
                public void leftOnClick() {
                    onClickBack();
                }

                @Override
                public void rightOnClick() {

                }
            };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Runs the screen's back rule and then still passes the key to the default
                // Activity handling.
                onClickBack();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onClickBack() {
        // Coming from the order page simply closes this screen. Otherwise MainActivity is started
        // with CLEAR_TOP, which closes the activities above it when it is already in the task.
        if (mParamFromOrder) {
            finish();
        } else {
            Intent intent = new Intent(NationalEvaluateActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * 提交评价
     */
    private void submitEvaluate() {
        // Checks run in this order: network, loaded driver details, order id, and then star level.
        // The first one to fail stops the submit.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            UIUtils.showToast(this, R.drawable.icon_net_error, R.string.network_error_alert);
            return;
        }
        if (mNationalDriverDetailModel == null) {
            if (mNationalDriverDetailModel == null) {
                showTips("该司机不存在!");
                return;
            }
        }
        if (mParamOrderId != -1) {
            // Reset before the loop so that a second submit does not add to the previous tags. For
            // example, checking boxes at indexes 0, 2 and 8 builds "1,3,9," and then "1,3,9" once
            // the trailing comma is cut.
            mCheckedValue = "";
            for (int i = 0; i < mCheckArray.length; i++) {
                if (mCheckArray[i].isChecked()) {
                    mCheckedValue += (i + 1) + ",";
                }
            }
            // When nothing is checked the string stays empty, and it is sent as an empty tag list.
            if (!TextUtils.isEmpty(mCheckedValue)) {
                mCheckedValue = mCheckedValue.substring(0, mCheckedValue.length() - 1);
            }
            int level = mNationalDriverEvaluate.getLevelNumber();
            // A level of 0 from the widget is refused with a prompt to pick a star rating.
            if (level == 0) {
                showTips("请选择司机星级!");
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("API_METHOD", "/leshifu/api/service");
            params.put("API_PROCESS", null);
            RequestModel requestModel = getBasicRequestModel();
            requestModel.setMethod("upOrderComment");
            // Sends the order id, the star level as a string, the tag list and the free text as
            // typed.
            RequestParamsEvalStar paramsInfo =
                    new RequestParamsEvalStar(mParamOrderId, String.valueOf(level), String.valueOf(mCheckedValue), mEditExtraInfo.getText().toString());
            requestModel.setParams(paramsInfo);
            params.put("data", requestModelToJson(requestModel));
            CommonRequest<Object> request =
                    new CommonRequest<Object>(
                            params,
                            new TypeToken<Feed<Object>>() {}.getType(),
                            new Response.Listener<Feed<Object>>() {

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onResponse(Feed<Object> feed) {
                                    // After a success tip, onClickBack leaves the screen by the
                                    // same route as back. A failure shows the server message and
                                    // keeps the user's input.
                                    if (feed.success()) {
                                        showTips("评价成功");
                                        onClickBack();
                                    } else {
                                        showTips(feed.msg);
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    showTips(error.getMessage());
                                }
                            });
            CommonDataLoader.getInstance(getApplicationContext()).request(request);
        } else {
            showTips("该订单不存在!");
        }
    }


}
