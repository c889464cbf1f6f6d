/*
 * Base activity group that wraps each subclass layout in a shared frame with a header (left nav,
 * title, right nav) and a body container, and adds dialog, loading, error-page and toast helpers.
 * Subclasses call setContentView, which sets the frame, looks up the header and body views, binds
 * default nav actions and then puts the subclass layout into the body; the title, nav and
 * error-page helpers rely on those lookups having run. Each instance registers with the
 * application's task stack on create, removes itself on destroy, and logs its lifecycle callbacks.
 * Progress dialogs share one dialog field, and a counter lets nested loading calls share one
 * non-cancelable dialog.
 */
package net.dalsalor.leshifu.activities.base;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellaza.activity.R;

import java.util.concurrent.atomic.AtomicInteger;

import net.dalsalor.leshifu.activities.MainActivity;
import net.dalsalor.leshifu.app.MyApplication;
import net.dalsalor.leshifu.common.DialogHelper;
import net.dalsalor.leshifu.util.Trace;

public class AbstractActivity extends ActivityGroup {

	/**
	 * Taken from the runtime class, so log lines name the concrete subclass rather than this base
	 * class.
	 */
	protected String TAG = getClass().getSimpleName();

	private Dialog dialog;

	private ViewGroup headerView;
	private FrameLayout containerView;
	private View contentView;

	private TextView titleTextView;
	private ImageButton navLeftView;
	private ImageButton navRightView;

	/**
	 * Number of showLoadingDialog calls not yet matched by dismissLoadingDialog; atomic updates
	 * keep overlapping increments and decrements from being lost.
	 */
	private AtomicInteger loadingCounter = new AtomicInteger(0);

	/**
	 * Holds the error page while it is overlaid on the body; null means none is attached.
	 */
	private View errorPageView;

	protected LinearLayout rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this runs before a
		// subclass's setContentView; the title area comes from the shared header layout instead.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Paired with removeTaskStack in onDestroy, so the application's stack holds this activity
		// only while it exists.
		getMyApplication().addTaskStack(this);
		printActivityLifeCycle("onCreate");
	}

	// =====================================================================
	// app 管理
	// =====================================================================

	/**
	 * 获取自定义的Application
	 */
	public MyApplication getMyApplication() {
		return (MyApplication) getApplication();
	}

	/**
	 * 按键事件交给当前子 Activity 处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without a current child activity the key goes to super. Otherwise key handling is
		// entirely whatever the current child activity returns.
		if (getCurrentActivity() == null) {
			return super.onKeyDown(keyCode, event);
		}
		return getCurrentActivity().onKeyDown(keyCode, event);
	}

	// =======================================================================
	//
	// 打印 activity 生命周期
	//
	// =======================================================================

	@Override
	protected void onResume() {
		printActivityLifeCycle("onResume");
		super.onResume();
	}

	@Override
	protected void onStop() {
		printActivityLifeCycle("onStop");
		super.onStop();
	}

	@Override
	protected void onPause() {
		printActivityLifeCycle("onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		getMyApplication().removeTaskStack(this);
		printActivityLifeCycle("onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onUserLeaveHint() {
		printActivityLifeCycle("onUserLeaveHint");
		super.onUserLeaveHint();
	}

	@Override
	public void onUserInteraction() {
		printActivityLifeCycle("onUserInteraction");
		super.onUserInteraction();
	}

	// =======================================================================
	//
	// View初始化、内容设置
	//
	// =======================================================================

	/**
	 * 设置当前页面的资源id
	 * 
	 * @param layoutResID
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Whatever id is passed, the window content is always the shared frame; the requested
		// layout is inflated afterwards into its body, so the frame must be set first for
		// setupView's lookups to find anything.
		super.setContentView(R.layout.layout_activity);
		setupView();
		addViewToContent(layoutResID);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(R.layout.layout_activity);
		setupView();
		addViewToContent(view, params);
	}

	private void setupView() {
		// These lookups fill the fields used by setTitleView, setNavLeft, setNavRight,
		// dismissTitleView and getContainerView, so those helpers must not be called before
		// setContentView.
		rootView = (LinearLayout) findViewById(R.id.root_view);

		headerView = (ViewGroup) findViewById(R.id.title_layout);
		containerView = (FrameLayout) findViewById(R.id.body_layout);
		navLeftView = (ImageButton) findViewById(R.id.title_nav_left_ib);
		titleTextView = (TextView) findViewById(R.id.title_tv);
		navRightView = (ImageButton) findViewById(R.id.title_nav_right_ib);

		// Default nav actions: left finishes this activity, right returns to the main screen;
		// setNavLeft and setNavRight replace them.
		bindBackListener(navLeftView);
		bindHomeListener(navRightView);
	}

	private void addViewToContent(int layoutResID) {
		// Inflated with a null parent, so the layout's own root params are not applied; these
		// match-parent params take their place and fill the body.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addViewToContent(LayoutInflater.from(this).inflate(layoutResID, null),
				params);
	}

	private void addViewToContent(View view, ViewGroup.LayoutParams params) {
		this.contentView = view;
		// The body is a FrameLayout, so each view added here stacks on top of earlier children
		// instead of being placed after them.
		containerView.addView(contentView, params);
	}

	protected void setTitleView(View view) {
		// Removes every header child, including the default nav buttons and title, so the title
		// and nav setters then change views that are no longer shown.
		headerView.removeAllViews();
		headerView.addView(view);
	}

	protected void setTitleView(int resid) {
		View view = getLayoutInflater().inflate(resid, null);
		setTitleView(view);
	}

	protected void dismissTitleView() {
		headerView.setVisibility(View.GONE);
	}

	protected void dismissRightNav() {
		// INVISIBLE hides the button but keeps its space, unlike the GONE used for the whole
		// header.
		navRightView.setVisibility(View.INVISIBLE);
	}

	protected View getContainerView() {
		return containerView;
	}

	/**
	 * 绑定返回按键事件，用户可以自定义也可以使用默认
	 * 
	 * @param view
	 */
	private void bindBackListener(View view) {
		if (view != null) {
			view.setOnClickListener(getDefaultNavLefListener());
		}
	}

	/**
	 * showErrorPage 为应用级别的公用组件
	 * 
	 * @param retryListener
	 */
	protected void showErrorPage(View.OnClickListener retryListener) {
		Trace.v(TAG, "showErrorPage ");

		// Added as the last child of the body FrameLayout, so the failed-load page draws over the
		// content view while the content stays attached underneath.
		errorPageView = LayoutInflater.from(this).inflate(
				R.layout.layout_load_failed, null);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.TOP);
		containerView.addView(errorPageView, lp);
		Button btn = (Button) errorPageView.findViewById(R.id.try_again_btn);
		if (retryListener != null)
			btn.setOnClickListener(retryListener);
	}

	protected void dismissErrorPage() {
		Trace.v(TAG, "dismissErrorPage ");
		// Throws unless showErrorPage ran first; the field is cleared after removal, so a second
		// call without a new showErrorPage also throws.
		if (errorPageView == null)
			throw new IllegalStateException(
					"please user showLoadingWidget before this api");
		containerView.removeView(errorPageView);
		errorPageView = null;
	}

	/**
	 * 绑定 HOME 按键，返回主页
	 * 
	 * @param view
	 */
	private void bindHomeListener(View view) {
		if (view != null) {
			view.setOnClickListener(getDefaultNavRightListener());
		}
	}

	protected View.OnClickListener getDefaultNavLefListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}

	protected View.OnClickListener getDefaultNavRightListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR_TOP brings an existing MainActivity forward by finishing every activity
				// above it in the task, and the intent carries the home extra as true.
				Intent intent = new Intent(AbstractActivity.this,
						MainActivity.class);
				intent.putExtra("home", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				AbstractActivity.this.startActivity(intent);
			}
		};
	}

	protected void setTitleName(String name) {
		if (titleTextView != null) {
			titleTextView.setText(name);
		}
	}

	protected void setTitleName(int resId) {
		setTitleName(getString(resId));
	}

	protected void setNavLeft(int resid, View.OnClickListener listener) {
		navLeftView.setVisibility(View.VISIBLE);
		navLeftView.setImageResource(resid);
		navLeftView.setOnClickListener(listener);
	}

	protected void setNavRight(int resid, View.OnClickListener listener) {
		navRightView.setVisibility(View.VISIBLE);
		navRightView.setImageResource(resid);
		navRightView.setOnClickListener(listener);
	}

	protected void showDeadlyErrorDialog(String text) {
		// Both the positive button and cancelling dismiss the dialog and finish the activity, so
		// the screen ends either way. This local dialog is separate from the progress dialog
		// field.
		Dialog dialog = DialogHelper.createDialog(this, text, null,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				finish();

			}
		});

		dialog.show();
	}

	// =======================================================================
	//
	// 弹框Dialog
	//
	// =======================================================================

	protected void showDialog(String strText) {
		DialogHelper.showDialog(this, strText, null);
	}

	protected void showDialog(String strText,
			DialogInterface.OnClickListener positiveClickListener) {
		DialogHelper.showDialog(this, strText, null, positiveClickListener);
	}

	protected void showDialog(String strText, CharSequence message,
			DialogInterface.OnClickListener positiveClickListener) {
		DialogHelper.showDialog(this, strText, message, positiveClickListener);
	}

	protected void showDialog(String strText,
			DialogInterface.OnClickListener positiveClickListener,
			DialogInterface.OnClickListener negativeClickListener) {
		DialogHelper.showDialog(this, strText, null, positiveClickListener,
				negativeClickListener);
	}

	protected void showDialog(String strText, CharSequence message,
			DialogInterface.OnClickListener positiveClickListener,
			DialogInterface.OnClickListener negativeClickListener) {
		DialogHelper.showDialog(this, strText, message, positiveClickListener,
				negativeClickListener);
	}

	// =========================================================================
	//
	// 显示进度条对话框
	//
	// =========================================================================

	/**
	 * 显示加载对话框，采用计数器，只有第一次的 showLoadingDialog 才有效，针对异步调用。
	 */
	protected void showLoadingDialog() {
		// Only the step from 0 to 1 shows the dialog. Example: two overlapping loads call this
		// twice (counter 1, then 2) and only the first shows a non-cancelable dialog; shows and
		// dismisses must be paired for the counter to return to 0.
		if (loadingCounter.incrementAndGet() == 1) {
			showForceProgressDialog("加载中...");
		}
	}

	/**
	 * 取消加载对话框，采用计数器，只有最后一次的 dismissLoadingDialog 才有效，针对异步调用。
	 */
	protected void dismissLoadingDialog() {
		// Only reaching 0 dismisses. Continuing the example, the first dismiss leaves 1 and does
		// nothing, the second reaches 0 and closes the dialog.
		int flag = loadingCounter.decrementAndGet();
		if (flag == 0) {
			dismissProgressDialog();
		}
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
		// The shared field keeps only this newest dialog, and dismissProgressDialog closes
		// whichever dialog the field holds.
		dialog = DialogHelper.createProgressDialog(this, msg);
		dialog.show();
	}

	/**
	 * 显示进度条
	 * 
	 * @param msg
	 * @param listener
	 */
	protected void showProgressDialog(String msg,
			DialogInterface.OnCancelListener listener) {
		dialog = DialogHelper.createProgressDialog(this, msg);
		dialog.setOnCancelListener(listener);
		dialog.show();
	}

	/**
	 * 显示进度条对话框
	 */
	protected void showProgressDialog(DialogInterface.OnCancelListener listener) {
		showProgressDialog("加载中...", listener);
	}

	/**
	 * 显示强制进度条 用户不能 取消
	 * 
	 * @param msg
	 */
	protected void showForceProgressDialog(String msg) {
		dialog = DialogHelper.createProgressDialog(this, msg);
		// Non-cancelable, so the back key does not close it; only dismissProgressDialog does.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 取消进度条对话框
	 */
	protected void dismissProgressDialog() {
		if (dialog == null) {
			// Throws when no dialog is held, so each call must follow one of the show methods; the
			// field is then cleared, so a second dismiss without a new show also throws.
			throw new RuntimeException("current window have not showing progress!");
		}
		dialog.dismiss();
		dialog = null;
	}

	// =========================================================================
	//
	// 显示消息提示信息
	//
	// =========================================================================

	/**
	 * 短暂显示Toast提示(来自String)
	 * 
	 * @param text
	 */
	protected void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	private void printActivityLifeCycle(String message) {
		Trace.v(TAG, "-----" + message + "----------------");
	}
}
