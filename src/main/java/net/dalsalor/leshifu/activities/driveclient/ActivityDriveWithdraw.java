/*
 * Lets a driver apply for a withdrawal from their wallet. The balance label comes from a wallet
 * model passed in the launching intent, and the driver id comes from the cached user info. On
 * submit, the Alipay account, payee name and amount are checked in that order and then posted to
 * the upWithdraw endpoint. A reply with code 1 reveals a confirmation panel. Its button returns
 * RESULT_OK with needRefresh set to true and closes the screen.
 */
package net.dalsalor.leshifu.activities.driveclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellaza.activity.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.dalsalor.leshifu.activities.WebViewActivity;
import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.app.Config;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.ResponseNationalDriverWallet;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.widget.CommonTitleBar;

import org.json.JSONObject;

/**
 * 申请提现界面
 */
public class ActivityDriveWithdraw extends BaseActivity implements View.OnClickListener
{
	private CommonTitleBar mTitleBar;
	private TextView mTextAccountBalance;
	private TextView mTextWithdrawTip;
	private EditText mEditAccount;
	private EditText mEditName;
	private EditText mEditAmount;
	private Button mBtnConfirm;
	private RelativeLayout mLayoutConfirmInfo;
	
	private Button mBtnConfirmInfo;
	
	/**
	 * Read only in initData to fill the balance label; stays null when the launching intent
	 * carries no paramWalletModel extra.
	 */
	private ResponseNationalDriverWallet mResponseNationalDriverWallet = null;
	/**
	 * Taken from DataCache under CACHE_KEY_USERINFO; supplies the driverId sent with the
	 * withdrawal request.
	 */
	private UserInfoModel mUserInfoModel = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drive_withdraw);
		// Views are bound first because setUpListeners and initData dereference the view fields.
		setUpViews();
		setUpListeners();
		initData();
	}
	
	private void setUpViews()
	{
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();
		mTextAccountBalance = (TextView) findViewById(R.id.text_account_balance);
		mTextWithdrawTip = (TextView) findViewById(R.id.text_withdraw_tip);
		// Underlines the tip text; a click on it opens the withdrawal explanation page through
		// onClick.
		mTextWithdrawTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mEditAccount = (EditText) findViewById(R.id.edit_alipay_account);
		mEditName = (EditText) findViewById(R.id.edit_accept_name);
		mEditAmount = (EditText) findViewById(R.id.edit_withdraw_amount);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm_submit);
		mLayoutConfirmInfo = (RelativeLayout) findViewById(R.id.layout_confirm_info);
		mBtnConfirmInfo = (Button) findViewById(R.id.btn_confirm_info);
	}
	
	private void setTitleBar()
	{
		mTitleBar.setRightBtnVisible(View.VISIBLE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle("申请提现");
	}
	
	private void setUpListeners()
	{
		mTitleBar.setTitleBarListener(titleBarListener);
		mTextWithdrawTip.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mBtnConfirmInfo.setOnClickListener(this);
	}
	
	private void initData()
	{
		mResponseNationalDriverWallet = (ResponseNationalDriverWallet) this.getIntent().getSerializableExtra("paramWalletModel");
		if(mResponseNationalDriverWallet != null)
		{
			// Appends the unit 元 to the raw remaining amount, so a remain of 120.5 shows as
			// 120.5元; without the extra the label keeps its layout text.
			mTextAccountBalance.setText((mResponseNationalDriverWallet.getAccountRemain()) + "元");
		}
		mUserInfoModel = (UserInfoModel) DataCache.get("CACHE_KEY_USERINFO");
	}
	
	/**
	 * The back button finishes the screen without setting a result; the right button does nothing
	 * here.
	 */
	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() 
	{

		@Override
		public void leftOnClick() 
		{
			finish();
		}

		@Override
		public void rightOnClick() 
		{
		}
	};

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.text_withdraw_tip:	// 跳转到提现说明界面
			{
				goTipsWeb();
				break;
			}
			case R.id.btn_confirm_submit:
			{
				requestWithdraw();
				break;
			}
			case R.id.btn_confirm_info:
			{
				// Reached only after a code 1 reply has shown this panel; the caller that started
				// this screen for a result receives needRefresh=true.
				mLayoutConfirmInfo.setVisibility(View.GONE);
				Intent intent = new Intent(this, ActivityMyWallet.class);
				intent.putExtra("needRefresh", true);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			}
			default:
				break;
		}
	}
	
	private void goTipsWeb()
	{
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("PARAM_TITLE", "提现说明");
		// Appends the explanation path to the configured host and opens it in WebViewActivity with
		// its toolbar hidden.
		intent.putExtra("PARAM_URL", Config.getInstance(this).getHostUrl()+"/leshifu/driver/withdraw");
		intent.putExtra("PARAM_SHOW_TOOLBAR", false);
		startActivity(intent);
	}
	
	// 申请提现
	private void requestWithdraw()
	{
		// With no network, only the error dialog is shown and no field is checked.
		if(!NetWorkUtil.isNetworkAvailable(this))
		{
			showNetWorkErrorDialog();
		}
		else
		{
			String inputAccount = mEditAccount.getText().toString().trim();
			// Fields are validated one at a time: the first empty field shows its own tip and
			// stops the request, so several empty fields still produce a single tip.
			if(TextUtils.isEmpty(inputAccount))
			{
				showTips("请输入支付宝账号");
			}
			else
			{
				String inputName = mEditName.getText().toString().trim();
				if(TextUtils.isEmpty(inputName))
				{
					showTips("请输入收款人姓名");
				}
				else
				{
					String inputAmount = mEditAmount.getText().toString().trim();
					if(TextUtils.isEmpty(inputAmount))
					{
						showTips("请输入提现金额");
					}
					else
					{
						HttpUtils httpUtils = new HttpUtils();
						RequestParams params = new RequestParams();
						// The amount is sent as the trimmed text exactly as typed, without
						// parsing; processType is always 1 for this request.
						params.addBodyParameter("driverId", String.valueOf(mUserInfoModel.getDriverId()));
						params.addBodyParameter("processType", String.valueOf(1));
						params.addBodyParameter("alipay", inputAccount);
						params.addBodyParameter("payeeName", inputName);
						params.addBodyParameter("amount", inputAmount);
						
						httpUtils.send(HttpRequest.HttpMethod.POST, Config.getInstance(this).getHostUrl()+"/leshifu/driver/upWithdraw", params, new RequestCallBack<String>()
				        {
				            @Override
				            public void onSuccess(ResponseInfo<String> responseInfo)
				            {
				        		try
				        		{
				        			String result = responseInfo.result;
				        			Log.i("HttpUtil", "onSuccess(), result: " + result);
									JSONObject obj = new JSONObject(result);
									int code = obj.getInt("code");
									// Code 1 means the request was accepted and reveals the
									// confirmation panel. Any other code shows the server's msg. A
									// malformed body or missing field drops into the catch, which
									// shows a failure tip.
									if(code == 1)
									{		
										mLayoutConfirmInfo.setVisibility(View.VISIBLE);
									}
									else
									{
										String message = obj.getString("msg");
										showTips(message);
									}
								} catch (Exception e)
								{
									Log.e("HttpUtil", "onSuccess(), parse failed", e);
									showTips("提现申请失败，请稍后重试");
								}
				            }

				            @Override
				            public void onFailure(HttpException error, String msg)
				            {
				            	// Transport failures show a generic network tip and leave the form
				            	// as it was so it can be resubmitted.
				            	showTips("网络状况不好!");
				            }
				        });
					}
				}
			}
		}
	}

}
