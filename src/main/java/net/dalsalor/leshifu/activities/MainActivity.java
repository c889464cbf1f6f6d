/*
 * Home hub that combines a header, a sliding side menu with the user's details and shortcuts, and
 * an embedded ActivityIndexGroup. onCreate builds the menu and content, registers two receivers
 * and shows any cached user info. Every opening of the menu then refetches that info from the
 * server. A static coupon id and title are set by the select-coupon broadcast, cleared by onCreate
 * and by the refresh broadcast, and read by ActivityIndex through putChoosedCoupon. The back key
 * closes the menu, or exits only on a second press within two seconds.
 */
package net.dalsalor.leshifu.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.HashMap;
import java.util.Map;

import net.dalsalor.leshifu.activities.user.ActivityMyOrder;
import net.dalsalor.leshifu.activities.user.MyAccountActivity;
import net.dalsalor.leshifu.activities.user.MySettingActivity;
import net.dalsalor.leshifu.activities.user.RegisterActivity;
import net.dalsalor.leshifu.app.MyApplication;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.entity.VersionModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.slidingmenu.SlidingActivity;
import net.dalsalor.leshifu.slidingmenu.SlidingMenu;
import net.dalsalor.leshifu.util.APPUpgrade;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.Trace;
import net.dalsalor.leshifu.util.UIUtils;
import net.dalsalor.leshifu.widget.RoundAngleImageView;

/**
 * 首页: the hub every "back to home" path returns to. Header layout_main_header, side menu
 * behind_slidingmenu, body hosting ActivityIndexGroup (customer home / driver hall).
 */
public class MainActivity extends SlidingActivity implements View.OnClickListener {
	/**
	 * Extra keys of the select-coupon broadcast.
	 */
	private static final String PARAM_COUPON_ID = "PARAM_COUPON_ID";
	/**
	 * Extra key of the coupon title in the select-coupon broadcast, paired with PARAM_COUPON_ID.
	 */
	private static final String PARAM_COUPON_TITLE = "PARAM_COUPON_TITLE";

	private LinearLayout mLayoutIntegration;
	private TextView mTextNickName;
	private TextView mTextPhoneNumber;
	private TextView mTextBalance;
	private TextView mTextIntegration;
	private RoundAngleImageView mImageAvator;

	private SlidingMenu mSlidingMenu;

	/**
	 * Null until cached info or a server reply arrives; updateUserMenuInfo does nothing while it
	 * is null.
	 */
	private UserInfoModel mUserInfoModel = null;

	/**
	 * Update receiver registered in registerBroadcast and unregistered in onDestroy.
	 */
	private APPUpgrade mReceiver;

	/**
	 * Time of the last back press that showed the exit hint. 0 means there has been none yet.
	 */
	private long exitTime = 0;

	//优惠券, chosen in the menu's coupon list, kept for the next quick order; static, so that the home screen
	//reads it without its host chain; cleared by each new hub as an instance's field would be, and by the
	//customer-info refresh that an order which used it sends
	private static long mChoosedCouponId = -1;
	private static String mChoosedCouponTitle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the id is reset; a stale title stays but is never sent, because putChoosedCoupon
		// checks the id alone.
		mChoosedCouponId = -1;
		initSlidingMenu();
		//设置滑动菜单事件
		initMenuContrllor();
		// The main layout must be set before setTitleView and setUpViews, which look up header and
		// container views.
		setContentView(R.layout.activity_main);
		// 设定当前头部使用自定义标题头部
		setTitleView(R.layout.layout_main_header);
		setUpViews();
		registerBroadcast();
		// Cached user info fills the menu at once, without waiting for the network.
		initData();
	}

	/**
	 * 复用时调用此方法，要求显示首页时关闭菜单
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Trace.v(TAG, "onNewIntent -----");
		// Only an intent carrying "home" closes an open menu; other reused intents leave the menu
		// as it is.
		if (intent.getBooleanExtra("home", false) && mSlidingMenu.isMenuShowing()) {
			toggle();
		}
	}

	/**
	 * 初始化滑动菜单
	 */
	private void initSlidingMenu() {
		setBehindContentView(R.layout.behind_slidingmenu);
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(0);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setTouchModeAbove(1);
		// This later call replaces the width taken from R.dimen.shadow_width with 0.
		mSlidingMenu.setShadowWidth(0);
		mSlidingMenu.setBehindScrollScale(0f);
		// User info is requested each time the menu starts to open, so balance and points are current.
		mSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				requestUserInfo();
			}
		});
	}

	private void initMenuContrllor() {
		mLayoutIntegration = (LinearLayout) findViewById(R.id.layout_integration);
		mTextNickName = (TextView) findViewById(R.id.text_nick_name);
		mTextPhoneNumber = (TextView) findViewById(R.id.text_phone_number);
		mTextBalance = (TextView) findViewById(R.id.text_account_balance);
		mTextIntegration = (TextView) findViewById(R.id.text_account_integration);
		mImageAvator = (RoundAngleImageView) findViewById(R.id.image_avator);
		mImageAvator.setOnClickListener(menuListeners);
		mLayoutIntegration.setOnClickListener(menuListeners);
		findViewById(R.id.menu_my_account).setOnClickListener(menuListeners);
		findViewById(R.id.menu_my_order).setOnClickListener(menuListeners);
		findViewById(R.id.menu_invite).setOnClickListener(menuListeners);
		findViewById(R.id.menu_coupon).setOnClickListener(menuListeners);
		findViewById(R.id.menu_message_center).setOnClickListener(menuListeners);
		findViewById(R.id.menu_about_us).setOnClickListener(menuListeners);
		findViewById(R.id.image_menu_close).setOnClickListener(menuListeners);
	}

	/**
	 * Field initializers run before onCreate, so this listener already exists when
	 * initMenuContrllor attaches it.
	 */
	private View.OnClickListener menuListeners = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image_avator:
				startActivity(new Intent(MainActivity.this, MySettingActivity.class));
				break;
			case R.id.layout_integration:
				Intent prizeIntent = new Intent(MainActivity.this, ActivityExchangePrize.class);
				// Opened from the points row, the prize screen is asked to allow exchanging.
				prizeIntent.putExtra("PARAM_ENABLE_EXCHANGE", true);
				startActivity(prizeIntent);
				break;
			case R.id.image_menu_close:
				// Guarded because toggle would open a closed menu instead of closing it.
				if (mSlidingMenu.isMenuShowing()) {
					toggle();
				}
				break;
			case R.id.menu_my_account:
				startActivity(new Intent(MainActivity.this, MyAccountActivity.class));
				break;
			case R.id.menu_my_order:
				startActivity(new Intent(MainActivity.this, ActivityMyOrder.class));
				break;
			case R.id.menu_invite:
				startActivity(new Intent(MainActivity.this, ActivityShare.class));
				break;
			case R.id.menu_coupon:
				startActivity(new Intent(MainActivity.this, ActivityCoupon.class));
				break;
			case R.id.menu_message_center:
				startActivity(new Intent(MainActivity.this, ActivityMessages.class));
				break;
			case R.id.menu_about_us:
				startActivity(new Intent(MainActivity.this, ActivityAboutUs.class));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Header buttons, and the body: ActivityIndexGroup hosted in activity_container.
	 */
	private void setUpViews() {
		findViewById(R.id.main_nav_iv).setOnClickListener(this);
		findViewById(R.id.main_text_news).setOnClickListener(this);
		findViewById(R.id.main_text_gift).setOnClickListener(this);
		findViewById(R.id.main_text_order).setOnClickListener(this);
		LinearLayout container = (LinearLayout) findViewById(R.id.activity_container);
		// The group activity runs under the id "index", and its window's decor view fills
		// activity_container.
		Window window = getLocalActivityManager().startActivity("index",
				new Intent(this, ActivityIndexGroup.class));
		container.addView(window.getDecorView(), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void registerBroadcast() {
		mReceiver = new APPUpgrade();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("INTENTFILTER_ACTION_SHOW_UPDATE");
		intentFilter.addAction("INTENTFILTER_ACTION_INSTALL");
		intentFilter.addAction("INTENTFILTER_ACTION_CANCEL_DOWNLOAD");
		intentFilter.addAction("INTENTFILTER_ACTION_UPDATE");
		registerAppReceiver(mReceiver, intentFilter);
		// Sent once the receiver is registered, so a cached version that needs an update is announced here.
		VersionModel vm = (VersionModel) DataCache.get("DATACACHE_VERSION");
		// A cached version that needs an update is announced once the receiver above is
		// registered.
		if (vm != null && vm.needUpdate()) {
			sendBroadcast(new Intent("INTENTFILTER_ACTION_SHOW_UPDATE"));
		}

		IntentFilter refreshIntentFilter = new IntentFilter();
		refreshIntentFilter.addAction("INTENTFILTER_ACTION_REFRESH_CUSTOMER_INFO");
		refreshIntentFilter.addAction("INTENTFILTER_ACTION_SELECT_COUPON");
		// The second receiver handles the customer-info refresh and coupon selection.
		registerAppReceiver(mRefreshBroadcastReceiver, refreshIntentFilter);
	}

	/**
	 * On API 33 and above, receivers are registered as not exported, so only this app's broadcasts reach them.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}
	}

	private void initData() {
		// Null on a first launch, which leaves the menu texts at their layout defaults.
		mUserInfoModel = (UserInfoModel) MyApplication.getDataCache().get("CACHE_KEY_USERINFO");
		updateUserMenuInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_nav_iv:
			// Opening the menu also fires the onOpen listener, which requests fresh user info.
			showMenu();
			break;
		case R.id.main_text_news:
			startActivity(new Intent(this, ActivityNews.class));
			break;
		case R.id.main_text_gift:
			startActivity(new Intent(this, ActivityIndexAd.class));
			// Only an enter animation is given; 0 means no exit animation for this screen.
			overridePendingTransition(R.anim.activity_ad_anim_enter, 0);
			break;
		case R.id.main_text_order:
			startActivity(new Intent(this, ActivityMyOrder.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 菜单键切换菜单，返回键关闭菜单或再按一次退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens a closed menu and closes an open one.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggle();
			return true;
		}
		// A repeat count of 0 ignores auto-repeat events from a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mSlidingMenu.isMenuShowing()) {
				toggle();
			} else if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				getMyApplication().exitApp();
			}
			// The event is consumed in all three branches, so super never handles back here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Adds the coupon chosen in the menu to a quick-order intent.
	 */
	static void putChoosedCoupon(Intent intent) {
		// -1 means no coupon; the title is only sent alongside a real id.
		if (mChoosedCouponId != -1) {
			intent.putExtra("PARAM_CHOOSED_COUPON_ID", mChoosedCouponId);
			intent.putExtra("PARAM_CHOOSED_COUPON_TITLE", mChoosedCouponTitle);
		}
	}

	/**
	 * 获取用户信息
	 */
	private void requestUserInfo() {
		// Not a success sends the user to RegisterActivity; a success with data refreshes cache and menu.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			// Without a network a toast is shown and the menu keeps the info it already has.
			UIUtils.showToast(this, R.drawable.icon_net_error, R.string.network_error_alert);
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("API_METHOD", "/leshifu/api/customer/downCustomerInfo");
		param.put("API_PROCESS", null);
		CommonRequest<UserInfoModel> request = new CommonRequest<UserInfoModel>(param,
				new TypeToken<Feed<UserInfoModel>>() {
				}.getType(), new Response.Listener<Feed<UserInfoModel>>() {
			@Override
			public void onResponse(Feed<UserInfoModel> feed) {
				if (feed.success()) {
					if (feed.data != null) {
						mUserInfoModel = feed.data;
						DataCache.put("CACHE_KEY_USERINFO", mUserInfoModel);
						Log.v(TAG, "requestUserInfo(), user money: " + mUserInfoModel.getMoney());
						updateUserMenuInfo();
					} else {
						// A success without data shows the server's message and keeps the current
						// info.
						showTips(feed.msg);
					}
				} else {
					Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
					// CLEAR_TOP closes the activities above an existing RegisterActivity in the
					// task.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// Transport failures show the error's message as a toast.
				showTips(error.getMessage());
			}
		});
		CommonDataLoader.getInstance(getApplicationContext()).request(request);
	}

	/**
	 * 刷新用户信息
	 */
	private void updateUserMenuInfo() {
		if (mUserInfoModel == null) {
			return;
		}
		// An empty image URL loads nothing, so the avatar already shown stays.
		if (!TextUtils.isEmpty(mUserInfoModel.getImage())) {
			CommonDataLoader.getInstance(this).startImageLoader(mImageAvator, false, 0, mUserInfoModel.getImage());
		}
		mTextNickName.setText(mUserInfoModel.getName());
		mTextPhoneNumber.setText("手机号码：" + mUserInfoModel.getMobile());
		mTextBalance.setText("账户余额：￥" + mUserInfoModel.getMoney());
		mTextIntegration.setText("账户积分：" + ((int) mUserInfoModel.getPoints()));
	}

	private void showTips(String title) {
		UIUtils.showToast(this, -1, title);
	}

	/**
	 * A refresh broadcast drops the kept coupon and reloads the user's info. A select-coupon broadcast
	 * closes the menu, keeps the coupon and comes back to this screen, clearing the coupon screens above it.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("INTENTFILTER_ACTION_REFRESH_CUSTOMER_INFO".equals(intent.getAction())) {
				// The kept coupon is dropped so the next quick order goes without it, then the
				// info is reloaded.
				mChoosedCouponId = -1;
				requestUserInfo();
			} else if ("INTENTFILTER_ACTION_SELECT_COUPON".equals(intent.getAction())) {
				// The menu is closed first so that returning here shows the home body.
				if (mSlidingMenu.isMenuShowing()) {
					toggle();
				}
				// A broadcast without the id extra reads as -1, meaning no coupon.
				mChoosedCouponId = intent.getLongExtra(PARAM_COUPON_ID, -1);
				mChoosedCouponTitle = intent.getStringExtra(PARAM_COUPON_TITLE);
				// 重新回到当前页面
				Intent newIntent = new Intent(MainActivity.this, MainActivity.class);
				// CLEAR_TOP closes the screens above this activity in the task, such as the coupon
				// list.
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newIntent);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers from registerBroadcast are unregistered, matching the two
		// registerAppReceiver calls.
		unregisterReceiver(mReceiver);
		unregisterReceiver(mRefreshBroadcastReceiver);
	}
}
