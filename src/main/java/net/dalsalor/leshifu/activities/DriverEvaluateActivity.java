/*
 * Shows a driver's profile for one order and collects a star rating, optional complaint boxes and
 * free text, then posts them as an upOrderComment request. onCreate looks up the views, wires the
 * listeners and then reads the intent extras, in that order. The star widget reports back through
 * onLevelChanged, which shows or hides the complaint panel. submitEvaluate reads that panel's
 * visibility together with the star count and order id to build the request. After a successful
 * submit, and on back from the title bar or the key, onClickBack either closes the screen or
 * returns to MainActivity, depending on the from-order flag.
 */
package net.dalsalor.leshifu.activities;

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

public class DriverEvaluateActivity extends BaseActivity implements
		View.OnClickListener, DriverStarEvaluate.OnLevelChangedInterface {

	/**
	 * Intent extra keys read by initData: a boolean flag, a long order id, and one or both
	 * serializable driver models.
	 */
	public static final String PARAM_IS_FROM_ORDER_PAGE = "PARAM_IS_FROM_ORDER_PAGE";
	public static final String PARAM_ORDER_ID = "PARAM_ORDER_ID";
	public static final String PARAM_DRIVER_MODEL = "PARAM_DRIVER_MODEL";
	public static final String PARAM_DRIVER_DETAILMODEL = "PARAM_DRIVER_DETAILMODEL";

	private CommonTitleBar mTitleBar;
	private ImageView mImagePhoto;
	private TextView mTextName, mTextNumber, mTextDriverAge, mTextDriverCount,
			mTextDriverService, mTextEvaluateTip;
	private DriverStarEvaluate mDriverStarEvaluate;
	private CheckBox mCheckLate, mCheckOtherWay, mCheckCallPhone, mCheckIllegal;
	private EditText mEditExtraInfo;
	private LinearLayout mLayoutSubmit;
	/**
	 * The array order fixes the code sent for each box: position i is reported as i + 1, so late
	 * is 1, other way 2, call phone 3 and illegal 4.
	 */
	private CheckBox[] mCheckArray;
	/**
	 * Comma-separated codes of the ticked boxes, rebuilt by submitEvaluate; it stays empty when
	 * nothing is ticked or the panel is hidden.
	 */
	private String mCheckedValue = "";

	private boolean mParamFromOrder = false;
	/**
	 * -1 marks that no order id arrived in the intent, and submitEvaluate refuses to send while it
	 * holds this value.
	 */
	private long mParamOrderId = -1;
	private AllDriverModel mDriverModel = null;
	private DriverDetailModel mDriverDetailModel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_evaluate);

		// initData must run after setUpViews because it writes into the views that method looks
		// up.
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
		// Registers this activity so that star changes reach onLevelChanged.
		mDriverStarEvaluate.setmOnLevelChangedInterface(this);
		mTextEvaluateTip = (TextView) findViewById(R.id.text_evaluate_tip);
		mCheckLate = (CheckBox) findViewById(R.id.check_late);
		mCheckOtherWay = (CheckBox) findViewById(R.id.check_other_way);
		mCheckCallPhone = (CheckBox) findViewById(R.id.check_call_phone);
		mCheckIllegal = (CheckBox) findViewById(R.id.check_illegal);
		mCheckArray = new CheckBox[] { mCheckLate, mCheckOtherWay,
				mCheckCallPhone, mCheckIllegal };
		mEditExtraInfo = (EditText) findViewById(R.id.edit_extra_info);
		mLayoutSubmit = (LinearLayout) findViewById(R.id.confirm_evaluate_panel);
	}

	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle("司机评价");
	}

	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		mLayoutSubmit.setOnClickListener(this);
	}

	private void initData() {

		// Missing extras fall back to false, -1 and null, and each changes later behaviour: a
		// false flag sends back navigation to MainActivity, while -1 or two null models block
		// submission.
		mParamFromOrder = getIntent().getBooleanExtra(
				PARAM_IS_FROM_ORDER_PAGE, false);
		mParamOrderId = getIntent().getLongExtra(PARAM_ORDER_ID, -1);
		mDriverModel = (AllDriverModel) getIntent().getSerializableExtra(
				PARAM_DRIVER_MODEL);

		mDriverDetailModel = (DriverDetailModel) getIntent()
				.getSerializableExtra(PARAM_DRIVER_DETAILMODEL);

		if (mDriverModel != null) {
			CommonDataLoader.getInstance(this).startImageLoader(mImagePhoto,
					false, 0, mDriverModel.getPhoto());
			mTextName.setText(mDriverModel.getName());
			mTextNumber.setText(mDriverModel.getAccount());
			mTextDriverAge.setText("驾龄：" + mDriverModel.getDriverAge() + "年");
			mTextDriverCount.setText("代驾次数：" + mDriverModel.getInsteadCount()
					+ "次");
			mTextDriverService.setText(mDriverModel.getServiceContent());
		}
		// Runs after the block above, so when both models are passed the detail model's values
		// overwrite the first one's; its age and count labels get no unit suffix.
		if (mDriverDetailModel != null) {
			CommonDataLoader.getInstance(this).startImageLoader(mImagePhoto,
					false, 0, mDriverDetailModel.getPhoto());
			mTextName.setText(mDriverDetailModel.getName());
			mTextNumber.setText(mDriverDetailModel.getAccount());
			mTextDriverAge.setText("驾龄：" + mDriverDetailModel.getDriverAge());
			mTextDriverCount.setText("代驾次数："
					+ mDriverDetailModel.getInsteadCount());
			mTextDriverService
					.setText(mDriverDetailModel.getServiceContent());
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
		// Only the submit panel registers this listener; the title bar's left button is handled
		// through titleBarListener.
		case R.id.confirm_evaluate_panel:
			submitEvaluate();
			break;
		case R.id.btn_left:
			finish();
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// onClickBack runs first, and the key is then still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClickBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shared by the title bar's left button, the back key and a successful submit.
	 * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MainActivity in the task, so
	 * that instance comes to the front instead of a second copy stacking up.
	 */
	private void onClickBack() {
		if (mParamFromOrder) {
			finish();
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * The right button does nothing here; setTitleBar hides it.
	 */
	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {
		@Override
		public void leftOnClick() {
			onClickBack();
		}

		@Override
		public void rightOnClick() {
		}
	};

	/**
	 * Checks connectivity first. With a network, it builds the box codes and then validates the
	 * driver, the order and the star level in that order, returning after a tip at the first
	 * failure. It then queues the request through the shared loader.
	 */
	private void submitEvaluate() {

		if (NetWorkUtil.isNetworkAvailable(this)) {

			// rebuild the checked list on every submit attempt
			mCheckedValue = "";
			// Example: with late and call phone ticked on a visible panel, the loop yields "1,3,";
			// boxes ticked while the panel is hidden add nothing.
			for (int i = 0; i < mCheckArray.length; i++) {
				if (mCheckArray[i].isChecked()
						&& findViewById(R.id.layout_checkBox).getVisibility() == View.VISIBLE) {

					mCheckedValue += (i + 1) + ",";
				}
			}
			if (mDriverModel == null && mDriverDetailModel == null) {
				showTips("该司机不存在!");
				return;
			}
			if (mParamOrderId == -1) {
				showTips("该订单不存在!");
				return;
			}

			// Drops the trailing comma, turning "1,3," into "1,3"; an empty string is left alone,
			// so substring never gets a negative end.
			if (!TextUtils.isEmpty(mCheckedValue)) {

				mCheckedValue = mCheckedValue.substring(0,
						mCheckedValue.length() - 1);
			}
			// Zero means no star was picked, and the request is not sent without one.
			int levelNumber = mDriverStarEvaluate.getLevelNumber();
			if (levelNumber == 0) {
				showTips("请选择司机星级!");
				return;
			}

			// The outer map carries the endpoint path, plus the serialized request model under
			// data; the evaluation fields travel inside that model as RequestParamsEvalStar.
			Map<String, String> param = new HashMap<String, String>();
			param.put("API_METHOD", "/leshifu/api/service");
			param.put("API_PROCESS", null);
			RequestModel requestModel = getBasicRequestModel();
			requestModel.setMethod("upOrderComment");
			// The star level and box codes are sent as strings; the box codes are empty when no
			// box counted.
			RequestParamsEvalStar params = new RequestParamsEvalStar(
					mParamOrderId, String.valueOf(levelNumber),
					String.valueOf(mCheckedValue), mEditExtraInfo.getText()
							.toString());
			requestModel.setParams(params);
			param.put("data", requestModelToJson(requestModel));
			CommonRequest<Object> commonRequest = new CommonRequest<Object>(
					param, new TypeToken<Feed<Object>>() {
					}.getType(),
					new Response.Listener<Feed<Object>>() {
						@Override
						public void onErrorResponse(VolleyError error) {
							UIUtils.showToast(DriverEvaluateActivity.this,
									R.drawable.icon_net_error,
									R.string.network_error_alert);
						}

						@Override
						public void onResponse(Feed<Object> response) {
							// On success, the tip is shown and onClickBack leaves the screen;
							// otherwise the server's message is shown and the user stays on the
							// page and can submit again.
							if (response.success()) {
								showTips("评价成功");
								onClickBack();
							} else {
								showTips(response.msg);
							}
						}

						@Override
						public void onStart() {
						}
					});
			// Only queues the request, so submitEvaluate returns before the server answers and the
			// result arrives in the listener above.
			CommonDataLoader.getInstance(getApplicationContext()).request(
					commonRequest);
		} else {
			// Without a network, nothing is validated or sent.
			UIUtils.showToast(this, R.drawable.icon_net_error,
					R.string.network_error_alert);
		}

	}

	/**
	 * Hiding the box panel does not untick the boxes, but submit sends only boxes on a visible
	 * panel.
	 */
	@Override
	public void onLevelChanged(boolean b) {
		// When b is true, the complaint panel is hidden and an encouraging tip is shown; otherwise
		// the panel is shown so that issues can be ticked.
		if (b) {
			mTextEvaluateTip.setText("您的满意，我们会更加努力!");
			findViewById(R.id.layout_checkBox).setVisibility(View.GONE);
		} else {
			mTextEvaluateTip.setText("请让我们需要改进的地方");
			findViewById(R.id.layout_checkBox).setVisibility(View.VISIBLE);
		}
	}

}
