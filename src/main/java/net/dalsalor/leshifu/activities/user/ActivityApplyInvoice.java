/*
 * Collects an invoice application from a form and sends it to the server as an "upInvoice" call.
 * onCreate binds the views, starts with the enterprise section hidden and registers this activity
 * as the click handler. onClick then shows or hides that section to follow the radio buttons, and
 * calls goToSubmit from the confirm layout. goToSubmit checks the trimmed fields in a fixed order
 * and then the network. It builds a RequestParamsInvoice inside the basic RequestModel, puts it
 * into the parameter map as JSON under "data", and queues a CommonRequest on CommonDataLoader. On
 * success the screen finishes and opens ActivityApplyRecord; otherwise the server message or a
 * generic error is passed to showTips.
 */
package net.dalsalor.leshifu.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.HashMap;
import java.util.Map;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.entity.RequestParamsInvoice;
import net.dalsalor.leshifu.entity.StarDetailModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.widget.CommonTitleBar;

/**
 * @ClassName: ActivityApplyInvoice
 * @Description: 申请发票
 */
public class ActivityApplyInvoice extends BaseActivity implements View.OnClickListener {

    private TextView mTextMaxAmount;
    private EditText mEditApplyAmount;
    private RadioButton mRbtPersonal;
    private RadioButton mRbtEnterprise;
    /**
     * The enterprise divider and layout are toggled together, so they are always both visible or
     * both gone.
     */
    private View mViewEnterprise;
    private LinearLayout mLayoutEnterprise;
    private RadioButton mRbtNormalPost;
    /**
     * Only mRbtNormalPost is read when the request is built; the pick type for fast post is the
     * fallback of that check.
     */
    private RadioButton mRbtFastPost;
    private EditText mEditEnterprise;
    private EditText mEditUserName;
    private EditText mEidtAddress;
    private EditText mEidtContactTel;
    private TextView mTextGetTip;
    private LinearLayout mLayoutSubmit;

    private EditText mEidtExtraInfo;
    private CommonTitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setUpViews must run before setUpListeners, because the listeners are attached to fields
        // that setUpViews assigns; in the other order they would be null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_invoice);
        setUpViews();
        setUpListeners();
    }

    /**
     * 初始化控件
     */
    private void setUpViews() {
        // mTitleBar is assigned before setTitleBar is called, since setTitleBar dereferences it.
        mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        setTitleBar();
        mTextMaxAmount = (TextView) findViewById(R.id.text_max_amount);
        mEditApplyAmount = (EditText) findViewById(R.id.edit_apply_amount);
        mRbtPersonal = (RadioButton) findViewById(R.id.radio_personal);
        mViewEnterprise = (View) findViewById(R.id.view_enterprise);
        mLayoutEnterprise = (LinearLayout) findViewById(R.id.layout_enterprise);
        mRbtEnterprise = (RadioButton) findViewById(R.id.radio_enterprise);
        mRbtNormalPost = (RadioButton) findViewById(R.id.radio_normalpost);
        mRbtFastPost = (RadioButton) findViewById(R.id.radio_fastpost);
        mEditEnterprise = (EditText) findViewById(R.id.edit_enterprise_name);
        mEditUserName = (EditText) findViewById(R.id.edit_addressee);
        mEidtAddress = (EditText) findViewById(R.id.edit_address);
        mEidtContactTel = (EditText) findViewById(R.id.edit_contact_tel);
        mTextGetTip = (TextView) findViewById(R.id.text_get_tip);
        mLayoutSubmit = (LinearLayout) findViewById(R.id.confirm_apply_layout);
        mEidtExtraInfo = (EditText) findViewById(R.id.edit_extra_info);
        // The enterprise title section starts hidden, and onClick shows it only once the
        // enterprise radio is checked.
        mViewEnterprise.setVisibility(View.GONE);
        mLayoutEnterprise.setVisibility(View.GONE);
    }

    private void setTitleBar() {
        mTitleBar.setRightBtnVisible(View.GONE);
        mTitleBar.setRightProgressVisible(View.GONE);
        mTitleBar.setTitle("申请发票");
    }

    /**
     * 设置监听器
     */
    private void setUpListeners() {
        // Only the submit layout and the two invoice-type radios are registered here; the back
        // action comes through titleBarListener.
        mTitleBar.setTitleBarListener(titleBarListener);
        mLayoutSubmit.setOnClickListener(this);
        mRbtPersonal.setOnClickListener(this);
        mRbtEnterprise.setOnClickListener(this);
    }

    // 标题栏监听器
    private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {

        @Override
        public void rightOnClick() {
        }

        @Override
        public void leftOnClick() {
            // The title bar's left button closes the form without submitting anything.
            ActivityApplyInvoice.this.finish();
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view, so one handler serves the radios and the
        // submit layout.
        switch (v.getId()) {
            case R.id.radio_personal:
                // The checked state is read after the click, so the section visibility always ends
                // up matching the radio that is now selected.
                if (mRbtPersonal.isChecked()) {
                    mViewEnterprise.setVisibility(View.GONE);
                    mLayoutEnterprise.setVisibility(View.GONE);
                }
                break;
            case R.id.radio_enterprise:
                if (mRbtEnterprise.isChecked()) {
                    mViewEnterprise.setVisibility(View.VISIBLE);
                    mLayoutEnterprise.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.confirm_apply_layout:
                goToSubmit();
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    /**
     * 提交信息申请发票
     */
    private void goToSubmit() {
        // All fields are trimmed before they are checked, so whitespace-only input counts as
        // empty; for example "  " becomes "" and fails its check.
        String enterprise = mEditEnterprise.getText().toString().trim();
        String amount = mEditApplyAmount.getText().toString().trim();
        String name = mEditUserName.getText().toString().trim();
        String address = mEidtAddress.getText().toString().trim();
        String phone = mEidtContactTel.getText().toString().trim();
        String extra = mEidtExtraInfo.getText().toString().trim();
        // Only the first failing check is shown, in this order: amount, enterprise title (only in
        // enterprise mode), addressee, address, phone. The extra info field is optional, and the
        // amount is only tested for emptiness here.
        if (TextUtils.isEmpty(amount)) {
            showTips("发票额度不能为空");
        } else if (mRbtEnterprise.isChecked() && TextUtils.isEmpty(enterprise)) {
            showTips("单位抬头不能为空");
        } else if (TextUtils.isEmpty(name)) {
            showTips("收件人不能为空");
        } else if (TextUtils.isEmpty(address)) {
            showTips("地址不能为空");
        } else if (TextUtils.isEmpty(phone)) {
            showTips("联系方式不能为空");
        } else if (!NetWorkUtil.isNetworkAvailable(this)) {
            showNetWorkErrorDialog();
        } else {
            // The parameter map carries the API path, a null API_PROCESS and, under "data", the
            // JSON of the request model.
            Map<String, String> map = new HashMap<String, String>();
            map.put("API_METHOD", "/leshifu/api/service");
            map.put("API_PROCESS", null);
            // The base model comes from BaseActivity; only the method name is set on it here.
            RequestModel requestModel = getBasicRequestModel();
            requestModel.setMethod("upInvoice");

            RequestParamsInvoice requestParamsInvoice = new RequestParamsInvoice();
            // Enterprise maps to type "2" and anything else to "1"; with the personal radio
            // checked the type sent is "1".
            if (mRbtEnterprise.isChecked()) {
                requestParamsInvoice.setType("2");
            } else {
                requestParamsInvoice.setType("1");
            }
            // Normal post sends pick type "1"; any other state, including fast post, sends "2".
            if (mRbtNormalPost.isChecked()) {
                requestParamsInvoice.setPickType("1");
            } else {
                requestParamsInvoice.setPickType("2");
            }
            requestParamsInvoice.setAmount(amount);
            // The title is sent whatever the type; in personal mode it holds whatever text is left
            // in the hidden enterprise field, possibly empty.
            requestParamsInvoice.setTitle(enterprise);
            requestParamsInvoice.setName(name);
            requestParamsInvoice.setAddress(address);
            requestParamsInvoice.setMobile(phone);
            requestParamsInvoice.setRemark(extra);
            requestModel.setParams(requestParamsInvoice);
            // The model is serialized only after all params are set, so every setter call above
            // has to come before this line.
            map.put("data", requestModelToJson(requestModel));

            // Only success() and msg of the parsed Feed are used; the StarDetailModel payload is
            // not read.
            CommonRequest<StarDetailModel> commonRequest = new CommonRequest<StarDetailModel>(
                    map, new TypeToken<Feed<StarDetailModel>>() {
            }.getType(),
                    new Response.Listener<Feed<StarDetailModel>>() {

                        @Override
                        public void onResponse(Feed<StarDetailModel> response) {
                            if (response.success()) {
                                showTips("发票申请成功!");
                                // finish is called before and after startActivity; finish does not
                                // destroy the activity at once, so the record screen is still
                                // launched from this context.
                                finish();

                                Intent intent = new Intent(ActivityApplyInvoice.this,
                                        ActivityApplyRecord.class);
                                startActivity(intent);
                                ActivityApplyInvoice.this.finish();
                            } else {
                                // A business-level failure shows the server's own message and
                                // keeps the form open for another try.
                                showTips(response.msg);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A transport or parse error shows a fixed retry message and leaves
                            // the form unchanged.
                            showTips("发票申请失败，请稍后重试");
                        }

                        @Override
                        public void onStart() {
                        }

                    });
            // The request is queued on the loader obtained with the application context rather
            // than with this activity.
            CommonDataLoader.getInstance(getApplicationContext()).request(
                    commonRequest);
        }
    }

}
