/*
 * Shows one driver's profile and lets the user rate them for an order with a star level, optional
 * improvement tags and free text, then posts the rating to the service as "upOrderComment".
 * onCreate binds the views, wires the title bar and submit panel, then fills the profile from
 * whichever driver model arrived in the intent extras. The star widget calls back into
 * onLevelChanged, which shows or hides the tag panel, and submitEvaluate later counts ticked tags
 * only while that panel is visible. Back navigation, from the title bar, the back key or a
 * successful submit, depends on whether the caller flagged the order page.
 */
package net.dalsalor.leshifu.activities.driverstar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.HashMap;
import java.util.Map;

import net.dalsalor.leshifu.activities.MainActivity;
import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.entity.AllDriverModel;
import net.dalsalor.leshifu.entity.DriverDetailModel;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.entity.RequestParamsEvalStar;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.UIUtils;
import net.dalsalor.leshifu.widget.CommonTitleBar;
import net.dalsalor.leshifu.widget.DriverStarEvaluate;

/**
 * Serves as its own click listener for the submit panel and as the star widget's level listener,
 * so both callbacks share this activity's fields.
 */
public class StarEvaluateActivity extends BaseActivity implements
		View.OnClickListener, DriverStarEvaluate.OnLevelChangedInterface {
	/**
	 * Intent extra keys that callers use to start this screen; the order id extra is a long, and
	 * the two driver extras are Serializable models.
	 */
	public static final String PARAM_IS_FROM_ORDER_PAGE = "PARAM_IS_FROM_ORDER_PAGE";
	public static final String PARAM_ORDER_ID = "PARAM_ORDER_ID";
	public static final String PARAM_DRIVER_MODEL = "PARAM_DRIVER_MODEL";
	public static final String PARAM_DRIVER_DETAILMODEL = "PARAM_DRIVER_DETAILMODEL";
	private CommonTitleBar mTitleBar;
	private ImageView mImagePhoto;
	private TextView mTextName;
	private TextView mTextNumber;
	private TextView mTextDriverCount;
	private TextView mTextDriverAge;
	private TextView mTextDriverService;
	private DriverStarEvaluate mDriverStarEvaluate;
	private TextView mTextEvaluateTip;
	private CheckBox mCheckQuick;
	private CheckBox mCheckSafe;
	private CheckBox mCheckFamiliar;
	private CheckBox mCheckProfessional;
	private CheckBox mCheckBehavior;
	private CheckBox mCheckTalkative;
	private CheckBox mCheckDress;
	private CheckBox mCheckBeautiful;
	private CheckBox[] mCheckArray;
	private EditText mEditExtraInfo;
	private LinearLayout mLayoutSubmit;
	/**
	 * Rebuilt from scratch on every submit, so ticks from an earlier attempt never leak into the
	 * next request.
	 */
	private String mCheckedValue = "";
	private boolean mParamFromOrder = false;
	/**
	 * -1 is both the getLongExtra default and the "no order" sentinel that makes submitEvaluate
	 * refuse to send.
	 */
	private long mParamOrderId = -1;
	private AllDriverModel mDriverModel = null;
	private DriverDetailModel mDriverDetailModel = null;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_star_evaluate);
		setUpViews();
		setUpListeners();
		initData();
	}

	private void setUpViews() {
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();
		mImagePhoto = (ImageView) findViewById(R.id.driver_photo);
		mTextName = (TextView) findViewById(R.id.text_driver_name);
		mTextNumber = (TextView) findViewById(R.id.text_driver_number);
		mTextDriverCount = (TextView) findViewById(R.id.text_drive_count);
		mTextDriverAge = (TextView) findViewById(R.id.text_driver_age);
		mTextDriverService = (TextView) findViewById(R.id.text_driver_service);
		mDriverStarEvaluate = (DriverStarEvaluate) findViewById(R.id.driver_star_level_evaluate);
		// Registered before any level change can happen, so the tag panel's visibility follows the
		// stars from the start.
		mDriverStarEvaluate.setmOnLevelChangedInterface(this);
		mTextEvaluateTip = (TextView) findViewById(R.id.text_evaluate_tip);
		mCheckQuick = (CheckBox) findViewById(R.id.check_quick);
		mCheckSafe = (CheckBox) findViewById(R.id.check_safe);
		mCheckFamiliar = (CheckBox) findViewById(R.id.check_familiar);
		mCheckProfessional = (CheckBox) findViewById(R.id.check_professional);
		mCheckBehavior = (CheckBox) findViewById(R.id.check_behavior);
		mCheckTalkative = (CheckBox) findViewById(R.id.check_talkative);
		mCheckDress = (CheckBox) findViewById(R.id.check_dress);
		mCheckBeautiful = (CheckBox) findViewById(R.id.check_beautiful);
		// The array order fixes the numbers sent to the server: quick is 1, safe 2, familiar 3 and
		// so on up to beautiful as 8.
		mCheckArray = new CheckBox[] { mCheckQuick, mCheckSafe, mCheckFamiliar,mCheckProfessional, mCheckBehavior, mCheckTalkative, mCheckDress,mCheckBeautiful };
		mEditExtraInfo = (EditText) findViewById(R.id.edit_extra_info);
		mLayoutSubmit = (LinearLayout) findViewById(R.id.confirm_evaluate_panel);
	}

	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle("司机评价");
	}

	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {
		@Override
		public void leftOnClick() {
			onClickBack();
		}

		@Override
		public void rightOnClick() {
		}
	};

	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		mLayoutSubmit.setOnClickListener(this);
	}

	private void initData() {
		mParamFromOrder = getIntent().getBooleanExtra(PARAM_IS_FROM_ORDER_PAGE, false);
		mParamOrderId = getIntent().getLongExtra(PARAM_ORDER_ID, -1);
		mDriverModel=(AllDriverModel) getIntent().getSerializableExtra(PARAM_DRIVER_MODEL);
		mDriverDetailModel=(DriverDetailModel)getIntent().getSerializableExtra(PARAM_DRIVER_DETAILMODEL);
		// Either model, both or neither may be present; with neither, the header keeps its layout
		// defaults and submit reports a missing driver.
		if(mDriverModel!=null){
			CommonDataLoader.getInstance(this).startImageLoader(mImagePhoto, false, 0, mDriverModel.getPhoto());
			mTextName.setText(mDriverModel.getName());
			mTextNumber.setText(mDriverModel.getAccount());
			mTextDriverAge.setText("驾龄：" + mDriverModel.getDriverAge() + "年");
			mTextDriverCount.setText("代驾次数：" + mDriverModel.getInsteadCount() + "次");
			mTextDriverService.setText(mDriverModel.getServiceContent());
		}
		// Applied second, so when both extras are present the detail model's values overwrite the
		// list model's; unlike the block above, it adds no year or count unit suffix.
		if(mDriverDetailModel!=null){
			CommonDataLoader.getInstance(this).startImageLoader(mImagePhoto, false, 0, mDriverDetailModel.getPhoto());
			mTextName.setText(mDriverDetailModel.getName());
			mTextNumber.setText(mDriverDetailModel.getAccount());
			mTextDriverAge.setText("驾龄：" + mDriverDetailModel.getDriverAge());
			mTextDriverCount.setText("代驾次数：" + mDriverDetailModel.getInsteadCount());
			mTextDriverService.setText(mDriverDetailModel.getServiceContent());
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
		case R.id.confirm_evaluate_panel:
			submitEvaluate();
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClickBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onClickBack() {
		// From the order page this screen simply closes. Otherwise FLAG_ACTIVITY_CLEAR_TOP brings
		// an existing MainActivity forward and removes the activities stacked above it, this one
		// included.
		if (mParamFromOrder) {
			finish();
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 关键的一句，将新的activity置为栈顶
			startActivity(intent);
		}
	}

	private void submitEvaluate() {
		// Checks run in a fixed order (network, driver, order id, star level), and each failure
		// shows a tip and sends nothing.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			UIUtils.showToast(this, R.drawable.icon_net_error,
					R.string.network_error_alert);
		} else {
			if (mDriverModel!=null||mDriverDetailModel!=null) {
				if (mParamOrderId != -1) {
					// 选中项的序号（从1开始），以逗号分隔
					mCheckedValue = "";
					for (int i = 0; i < mCheckArray.length; i++) {
						// Example: with the panel visible and quick, safe and dress ticked, the
						// loop builds "1,2,7,". With the panel hidden (maximum stars) nothing is
						// appended, even for boxes still ticked.
						if (mCheckArray[i].isChecked()
								&& findViewById(R.id.layout_checkBox).getVisibility() == View.VISIBLE) {
							mCheckedValue += String.valueOf(i + 1) + ",";
						}
					}
					// Drops the trailing comma, so "1,2,7," becomes "1,2,7"; an empty string is
					// left as is and sent empty.
					if (!TextUtils.isEmpty(mCheckedValue)) {
						mCheckedValue = mCheckedValue.substring(0,
								mCheckedValue.length() - 1);
					}
					int levelNumber = mDriverStarEvaluate.getLevelNumber();
					// Zero means no star was chosen, so the method returns before any request is
					// built.
					if (levelNumber == 0) {
						showTips("请选择司机星级!");
						return;
					}
					// 开始请求
					Map<String, String> param = new HashMap<String, String>();
					param.put("API_METHOD", "/leshifu/api/service");
					param.put("API_PROCESS", null);
					RequestModel model = getBasicRequestModel();
					model.setMethod("upOrderComment");
					// The level and tag list go as strings beside the order id and the raw text of
					// the extra-info box, which may be empty.
					RequestParamsEvalStar params = new RequestParamsEvalStar(
							mParamOrderId, String.valueOf(levelNumber),
							String.valueOf(mCheckedValue),
							mEditExtraInfo.getText().toString());
					model.setParams(params);
					param.put("data", requestModelToJson(model));
					// Typed as Feed<Object> because only the success flag and the message are
					// read; any payload is ignored.
					CommonRequest<Object> request = new CommonRequest<Object>(
							param, new TypeToken<Feed<Object>>() {
							}.getType(),
							new Response.Listener<Feed<Object>>() {
								@Override
								public void onResponse(Feed<Object> response) {
									if (response.success()) {
										showTips("评价成功");
										// After a successful submit the screen leaves the same way
										// as the back button, honouring the order-page flag.
										onClickBack();
									} else {
										showTips(response.msg);
									}
								}

								@Override
								public void onErrorResponse(VolleyError error) {
									showTips("评价提交失败，请稍后重试");
								}

								@Override
								public void onStart() {
								}
							});
					// The application context is handed to the loader singleton.
					CommonDataLoader.getInstance(getApplicationContext())
							.request(request);
				} else {
					showTips("该订单不存在!");
				}
			} else {
				showTips("该司机不存在!");
			}

		}
	}

	@Override
	public void onLevelChanged(boolean isMax) {
		if (isMax) {
			mTextEvaluateTip.setText("您的满意，我们会更加努力!");
			findViewById(R.id.layout_checkBox).setVisibility(View.GONE);
		} else {
			mTextEvaluateTip.setText("请让我们需要改进的地方");
			findViewById(R.id.layout_checkBox).setVisibility(View.VISIBLE);
		}

	}
}
