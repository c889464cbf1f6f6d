/*
 * Asks who the car is booked for by collecting a name and a phone number, and returns both to the
 * calling screen as an activity result. onCreate inflates the layout, binds the views and then
 * attaches listeners to the title bar, the contact row and the submit row. Tapping submit
 * validates the fields and, if they pass, puts them in an Intent, sets RESULT_OK and finishes. The
 * title bar's left button closes the screen without a result.
 */
package net.dalsalor.leshifu.activities.family;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellaza.activity.R;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.timepicker.WheelMain;
import net.dalsalor.leshifu.widget.CommonTitleBar;

/**
 * activity for who book driver.
 */
public class ActivityForWho extends BaseActivity implements View.OnClickListener {
	private View mPopupView = null;
	// title bar
	private CommonTitleBar mTitleBar;
	private RelativeLayout mLayoutName;
	private EditText mEditName;
	private RelativeLayout mLayoutPhoneNumber;
	private EditText mEditPhoneNumber;
	private RelativeLayout mLayoutContact;
	private TextView mTextContact;
	private LinearLayout mLayoutSubmit;

	private double mStartX;
	private double mStartY;
	private double mDestX;
	private double mDestY;
	private String mStartAddressStr = null;
	private String mDestAddressStr = null;
	private String mBookGetTime = null;
	private WheelMain mTimeWheelMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_who);
		setUpViews();
		setUpListeners();
	}

	/**
	 * set up view.
	 */
	private void setUpViews() {
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();
		mLayoutName = (RelativeLayout) findViewById(R.id.layout_name);
		mEditName = (EditText) findViewById(R.id.edit_name);
		mLayoutPhoneNumber = (RelativeLayout) findViewById(R.id.layout_phone_number);
		mEditPhoneNumber = (EditText) findViewById(R.id.edit_phone_number);
		mLayoutContact = (RelativeLayout) findViewById(R.id.layout_contact);
		mTextContact = (TextView) findViewById(R.id.text_conatct);
		mLayoutSubmit = (LinearLayout) findViewById(R.id.layout_submit);
	}

	/**
	 * set up titlebar
	 */
	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnImageRes(R.drawable.image_choose_driver);
		mTitleBar.setTitle("为谁订车");
	}

	/**
	 * set up listener
	 */
	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		mLayoutContact.setOnClickListener(this);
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
		String name = mEditName.getText().toString();
		// The name is checked before the phone number, so when both are empty only the name tip is
		// shown. TextUtils.isEmpty only rejects zero-length text, so input made of spaces passes.
		if (TextUtils.isEmpty(name)) {
			showTips("姓名不能为空");
		} else {
			String phoneNumber = mEditPhoneNumber.getText().toString();
			if (TextUtils.isEmpty(phoneNumber)) {
				showTips("手机号码不能为空");
			} else {
				// Both values go back as typed, without trimming or format checks, under the keys
				// "name" and "phoneNumber".
				Intent i = new Intent(ActivityForWho.this,
						GetFamilyActivity.class);
				i.putExtra("name", name);
				i.putExtra("phoneNumber", phoneNumber);
				// setResult has to come before finish() for the Intent to reach the caller.
				ActivityForWho.this.setResult(RESULT_OK, i);
				ActivityForWho.this.finish();
			}
		}

	}

	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {
		@Override
		public void rightOnClick() {
		}

		@Override
		public void leftOnClick() {
			// No result is set here, so the caller receives RESULT_CANCELED and no name or phone
			// number.
			ActivityForWho.this.finish();
		}
	};

}
