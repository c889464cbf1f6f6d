/*
 * Collects a required free-text description of the car request and a set of optional service-type
 * check boxes, then hands them back to the calling screen as an activity result. onCreate inflates
 * the layout, binds the views and only then attaches listeners, because the listeners need the
 * bound title bar and submit row. Tapping submit checks the description, packs it and the checked
 * types into an Intent, sets RESULT_OK and closes the screen. An empty description shows a tip and
 * keeps the screen open. The title bar's left button closes it without setting a result.
 */
package net.dalsalor.leshifu.activities.family;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vellaza.activity.R;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.widget.CommonTitleBar;

public class ActivityCarRequire extends BaseActivity implements
		View.OnClickListener {
	// service type check boxes, index + 1 is the type id
	private CheckBox[] mCheckBoxArray;
	// title bar
	private CommonTitleBar mTitleBar;

	private CheckBox mCheckSmsContact;
	private CheckBox mCheckKeepQuiet;
	private CheckBox mCheckMultiPerson;
	private CheckBox mCheckForeign;
	private EditText mEditDetail;
	private LinearLayout mLayoutSubmit;

	private String mStartAddressStr = null;
	private String mDestAddressStr = null;
	private String mBookGetTime = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_require);
		setUpViews();
		setUpListeners();
	}

	/**
	 * set up view.
	 */
	private void setUpViews() {
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();
		mCheckSmsContact = (CheckBox) findViewById(R.id.check_sms_contact);
		mCheckKeepQuiet = (CheckBox) findViewById(R.id.check_keep_quiet);
		mCheckMultiPerson = (CheckBox) findViewById(R.id.check_multi_person);
		mCheckForeign = (CheckBox) findViewById(R.id.check_foreign);
		// The order of this array fixes the type ids: SMS contact is 1, keep quiet 2, multi person
		// 3 and foreign 4.
		mCheckBoxArray = new CheckBox[] { mCheckSmsContact, mCheckKeepQuiet,
				mCheckMultiPerson, mCheckForeign };
		mEditDetail = (EditText) findViewById(R.id.edit_car_require);
		mLayoutSubmit = (LinearLayout) findViewById(R.id.layout_submit);
	}

	/**
	 * set up titlebar
	 */
	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnImageRes(R.drawable.image_choose_driver);
		mTitleBar.setTitle("用车需求");
	}

	/**
	 * set up listener
	 */
	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		mLayoutSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_submit:
			doSubmit();
			break;
		default:
			break;
		}
	}

	/**
	 * do submit.
	 */
	private void doSubmit() {
		String detailRequire = mEditDetail.getText().toString();
		// Only the description is required; with no boxes checked the request still goes through,
		// with an empty type list.
		if (!TextUtils.isEmpty(detailRequire)) {
			Intent i = new Intent(ActivityCarRequire.this,
					GetFamilyActivity.class);
			i.putExtra("detailRequire", detailRequire);
			String serviceTyp = "";
			// Joins the 1-based positions of the checked boxes, each followed by a comma; for
			// example, checking the first and third boxes gives "1,3," and then "1,3" once
			// trimmed.
			for (int cbIndex = 0; cbIndex < mCheckBoxArray.length; cbIndex++) {
				if (mCheckBoxArray[cbIndex].isChecked()) {
					serviceTyp += ((cbIndex + 1) + ",");
				}
			}
			// drop the trailing comma
			i.putExtra("serviceType", serviceTyp.isEmpty() ? serviceTyp
					: serviceTyp.subSequence(0, serviceTyp.length() - 1));
			// The result must be set before finish() so the caller's onActivityResult receives
			// this Intent.
			ActivityCarRequire.this.setResult(RESULT_OK, i);
			ActivityCarRequire.this.finish();
		} else
			showTips("用车具体说明不能为空");
	}

	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {
		@Override
		public void rightOnClick() {
		}

		@Override
		public void leftOnClick() {
			// Finishing without setResult leaves the caller with the default RESULT_CANCELED and
			// no data.
			ActivityCarRequire.this.finish();
		}
	};

}
