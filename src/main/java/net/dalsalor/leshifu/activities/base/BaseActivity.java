/*
 * Base plain activity giving subclasses dialog, progress, toast and input-check helpers, plus a
 * common request model and its JSON form built with Gson. It reports resume and pause to JPush,
 * creates a layout inflater in onCreate, and closes any showing progress dialog on destroy.
 * Progress dialogs here are replaced rather than counted: each show method first closes the dialog
 * held in the shared field, and dismissing when nothing is showing does nothing.
 */
package net.dalsalor.leshifu.activities.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.vellaza.activity.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dalsalor.leshifu.app.MyApplication;
import net.dalsalor.leshifu.common.DialogHelper;
import net.dalsalor.leshifu.entity.RequestModel;
import net.dalsalor.leshifu.util.AppUtil;
import net.dalsalor.leshifu.util.PreferenceUtil;
import net.dalsalor.leshifu.util.UIUtils;

public class BaseActivity extends Activity {
	protected String TAG = getClass().getSimpleName();
	protected LayoutInflater mLayoutInflater;
	protected PopupWindow mPopupWindow = null;
	protected View mPopupView = null;
	protected Dialog dialog;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mLayoutInflater = LayoutInflater.from(this);
	}

	/**
	 * 获取自定义的Application
	 */
	public MyApplication getMyApplication() {
		return (MyApplication) getApplication();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush resume and pause reporting are paired across onResume and onPause, each after the
		// super call.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a progress dialog still showing so it is not left attached to a window being
		// destroyed; does nothing when none is shown.
		dismissProgressDialog();
	}

	protected void dismissPopUpWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 更新 Window 属性
	 * 
	 * @param alpha
	 *            透明度
	 */
	protected void updateWindowAttr(float alpha) {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Alpha applies to the whole activity window, from 0 (fully transparent) to 1 (opaque);
		// for example 0.5 makes it half transparent.
		layoutParams.alpha = alpha;
		getWindow().setAttributes(layoutParams);
	}

	protected void showDialog(String title, String message) {
		DialogHelper.showDialog(this, title, message);
	}

	protected void showDialog(String title, String message,
			DialogInterface.OnClickListener positiveClickListener) {
		DialogHelper.showDialog(this, title, message, positiveClickListener);
	}

	protected void showDialog(String title, String message,
			DialogInterface.OnClickListener positiveClickListener,
			DialogInterface.OnClickListener negativeClickListener) {
		DialogHelper.showDialog(this, title, message, positiveClickListener,
				negativeClickListener);
	}

	protected void showDialog(Drawable icon, String title, String message,
			DialogInterface.OnClickListener positiveClickListener,
			DialogInterface.OnClickListener negativeClickListener) {
		DialogHelper.showDialog(this, icon, title, message,
				positiveClickListener, negativeClickListener);
	}

	protected void showInputDialog(String strText, View contentView,
			DialogInterface.OnClickListener positiveClickListener,
			DialogInterface.OnClickListener negativeClickListener) {
		DialogHelper.showInputDialog(this, strText, contentView,
				positiveClickListener, negativeClickListener);
	}

	/**
	 * 显示网络错误提示
	 */
	protected void showNetWorkErrorDialog() {
		UIUtils.showToast(this, R.drawable.icon_net_error,
				R.string.network_error_alert);
	}

	protected void showTips(String text) {
		// -1 is passed as the icon resource, unlike the network-error variant, which passes a
		// drawable.
		UIUtils.showToast(this, -1, text);
	}

	protected void showTips(int resId) {
		UIUtils.showToast(this, -1, getString(resId));
	}

	/**
	 * 显示进度条对话框
	 */
	protected void showProgressDialog() {
		showProgressDialog("加载中...");
	}

	/**
	 * 显示进度条，支持 strId 资源文件
	 * 
	 * @param resId
	 */
	protected void showProgressDialog(int resId) {
		showProgressDialog(getString(resId));
	}

	/**
	 * 显示进度条
	 * 
	 * @param msg
	 */
	protected void showProgressDialog(String msg) {
		// Closes any dialog still showing before the field is replaced, so at most one progress
		// dialog from these methods is open at a time.
		dismissProgressDialog();
		dialog = DialogHelper.createProgressDialog(this, msg);
		dialog.show();
	}

	/**
	 * 显示进度条对话框
	 */
	protected void showProgressDialog(DialogInterface.OnCancelListener listener) {
		showProgressDialog("加载中...", listener);
	}

	/**
	 * 显示进度条
	 * 
	 * @param msg
	 * @param listener
	 */
	protected void showProgressDialog(String msg,
			DialogInterface.OnCancelListener listener) {
		dismissProgressDialog();
		dialog = DialogHelper.createProgressDialog(this, msg);
		dialog.setOnCancelListener(listener);
		dialog.show();
	}

	/**
	 * 显示强制进度条 用户不能 取消
	 * 
	 * @param msg
	 */
	protected void showForceProgressDialog(String msg) {
		dismissProgressDialog();
		dialog = DialogHelper.createProgressDialog(this, msg);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 取消进度条对话框
	 */
	protected void dismissProgressDialog() {
		// Only a showing dialog is dismissed and cleared; a held dialog that is no longer showing
		// stays in the field, and showingDialog reports false for it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	protected boolean showingDialog() {
		return (dialog != null && dialog.isShowing()) ? true : false;
	}

	protected int checkNotEmpty(String input, String tipMessage) {
		if (TextUtils.isEmpty(input)) {
			showTips(tipMessage);
			// Returns 1 for null or empty input after showing the tip, 0 otherwise;
			// whitespace-only input counts as non-empty.
			return 1;
		}
		return 0;
	}

	protected boolean isDataListEmpty(List list) {
		return list == null || list.size() == 0;
	}

	protected boolean isMobileNumber(String mobiles) {
		if (TextUtils.isEmpty(mobiles))
			return false;

		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 根据服务星级返回代驾等级描述，7 表示女性代驾，其余返回空串
	 */
	protected String getServiceLevel(int level) {
		String result = "";
		switch (level) {
		case 3:
			result = "三星代驾";
			break;
		case 4:
			result = "四星代驾";
			break;
		case 5:
			result = "五星代驾";
			break;
		case 6:
			result = "六星代驾";
			break;
		case 7:
			result = "女性代驾";
			break;

		}
		return result;
	}

	/**
	 * 产生一个基本的请求
	 * 
	 * @return model
	 */
	protected RequestModel getBasicRequestModel() {
		RequestModel model = new RequestModel();
		model.setVersion(AppUtil.getVersionName());
		// Milliseconds since the epoch as a decimal string.
		model.setTimestamp(String.valueOf(System.currentTimeMillis()));
		model.setDeviceId(AppUtil.getIMEI());
		model.setDeviceType("ANDROID");
		// Null when no access token has been stored, so the model then carries a null token.
		String accessToken = PreferenceUtil.getStringValue("ACCESS_TOKEN", null);
		model.setToken(accessToken);
		model.setCheckCode("1");
		return model;
	}

	/**
	 * 将bean转成json字符串
	 */
	protected String requestModelToJson(RequestModel model) {
		Gson gson = new Gson();
		// A new Gson per call; Gson leaves out null fields by default, so a missing token does not
		// appear in the JSON.
		String result =  gson.toJson(model);
		return result;
	}
}
