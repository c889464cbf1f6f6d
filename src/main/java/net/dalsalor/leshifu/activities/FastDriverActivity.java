/*
 * Runs the quick-booking screen: the user picks one of five service tiers, a payment method and a
 * coupon, then confirms. A side menu shows the cached user profile and links to account pages.
 * onCreate builds the menu, views and listeners, registers two receivers and fills the initial
 * state. The tier index in mCurrentDriverIndex, the chosen pay type and the coupon fields are
 * shared by the toggle handlers, the coupon result paths and the confirm flow. Confirming dials
 * support, opens the order form directly, or first fetches the driver list and checks for a nearby
 * driver of enough stars.
 */
package net.dalsalor.leshifu.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.vellaza.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalsalor.leshifu.activities.user.ActivityMyCoupon;
import net.dalsalor.leshifu.activities.user.ActivityMyOrder;
import net.dalsalor.leshifu.activities.user.MyAccountActivity;
import net.dalsalor.leshifu.activities.user.MySettingActivity;
import net.dalsalor.leshifu.activities.user.RegisterActivity;
import net.dalsalor.leshifu.app.MyApplication;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.AllDriverModel;
import net.dalsalor.leshifu.entity.FastDriverModel;
import net.dalsalor.leshifu.entity.Feed;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.entity.VersionModel;
import net.dalsalor.leshifu.net.CommonDataLoader;
import net.dalsalor.leshifu.net.CommonRequest;
import net.dalsalor.leshifu.slidingmenu.SlidingActivity;
import net.dalsalor.leshifu.slidingmenu.SlidingMenu;
import net.dalsalor.leshifu.util.APPUpgrade;
import net.dalsalor.leshifu.util.CommonUtils;
import net.dalsalor.leshifu.util.NetWorkUtil;
import net.dalsalor.leshifu.util.StringUtil;
import net.dalsalor.leshifu.util.Trace;
import net.dalsalor.leshifu.util.UIUtils;
import net.dalsalor.leshifu.widget.RoundAngleImageView;

public class FastDriverActivity extends SlidingActivity implements View.OnClickListener {
	/**
	 * Extra keys read both from the coupon screen's result intent and from the coupon-selection
	 * broadcast.
	 */
	public static final String PARAM_COUPON_ID = "PARAM_COUPON_ID";
	public static final String PARAM_COUPON_TITLE = "PARAM_COUPON_TITLE";
	private TextView mTextTitle;
	private ImageView mImageNav;
	private RelativeLayout mLayoutMainHeader;
	private LinearLayout mLayoutMymap;
	private LinearLayout mContentLayout;
	private TextView mTextChoosedService; // 代驾类型
	private LinearLayout mLayoutGetDriver; // 附近司机
	private ToggleButton mTgbDriverStar3; // 幸运免单
	private ToggleButton mTgbDriverStar4; // 四星代驾
	private ToggleButton mTgbDriverStar5; // 五星代驾
	private ToggleButton mTgbDriverStar6; // 六星代驾
	private ToggleButton mTgbDriverWoman; // 车模司机
	/**
	 * Filled in setUpViews in the same order as mModelArray, so an index selects both a button and
	 * its tier model.
	 */
	private ToggleButton[] mTgbDriverArray;
	
	private TextView mTextPayType; // 支付方式
	private TextView mTextCouponTip; // 优惠券
	private TextView mTextCoupon; // 优惠券
	private ImageView mImageRemoveCoupon; // 移除优惠券
	private LinearLayout mLayoutConfirm; // 提交按钮
	
	private ImageView mImageConfirmLogo; // 提交按钮的LOGO
	private TextView mTextConfirmTel; // 提交按钮的文字
	
	private ImageView mImageService; // 代驾服务图片
	
	private LayoutInflater mLayoutInflater;
	/**
	 * Holds star levels 3 to 7 at indices 0 to 4. confirmOrder and goToConfirm index it with
	 * mCurrentDriverIndex, so the two arrays must keep the same length and order.
	 */
	private FastDriverModel[] mModelArray;
	/**
	 * Starts at 1, the four-star tier, to match setStarContent(1) and the title set in initData.
	 */
	private int mCurrentDriverIndex = 1; // 默认四星代驾
	
	/**
	 * Set by the global-layout listener in setUpListeners; showSlidingMenu reads it to decide
	 * whether to hide the soft keyboard first.
	 */
	private boolean imfShow=false;
	
	private LinearLayout mLayoutIntegration;
	private TextView mTextNickName;
	private TextView mTextPhoneNumber;
	private TextView mTextBalance;
	private TextView mTextIntegration;
	private RoundAngleImageView mImageAvator;
	private ImageView mMenuMyAccount;
	private ImageView mMenuMyOrder;
	private ImageView mMenuCoupon;
	private ImageView mMenuInvite;
	private ImageView mMenuMessage;
	private ImageView mMenuAboutus;
	private ImageView mImageCloseMenu;
	
	/**
	 * Only one pay-type popup exists at a time; showChoosePayType dismisses and drops the previous
	 * one before building a new one.
	 */
	private PopupWindow mPopupWindow = null;
	private View mPopupView = null;
	
	private SlidingMenu mSlidingMenu;
	
	/**
	 * Starts as the cached profile and is replaced after each successful requestUserInfo. The pay
	 * and coupon controls stay untouched while it is null.
	 */
	private UserInfoModel mUserInfoModel = null;
	
	/**
	 * Receives the four upgrade actions registered in registerBroadcast; onDestroy reads it to
	 * decide whether to unregister.
	 */
	private APPUpgrade mReceiver;
	
	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press is
	 * always treated as a first press.
	 */
	private long exitTime = 0;
	
	//支付方式
	private int mChoosedPayType = -1;
	/**
	 * Paired with mChoosedPayType, which is -1 until chosen, 1 for account balance and 2 for cash;
	 * the number is what goToConfirm sends as PARAM_PAY_TYPE.
	 */
	private String mChoosedPayTypeText = null;
	
	//优惠券
	private String mChoosedCouponId = null;
	/**
	 * mChoosedCouponId keeps the coupon's long id as a decimal string, for example 42 becomes
	 * "42", and goToConfirm parses it back with Long.parseLong. Both fields are null when no
	 * coupon is chosen.
	 */
	private String mChoosedCouponTitle = null;
	
		
	/**
	 * The order matters. The behind view must be set before initMenuContrllor looks up its
	 * children, and initData runs last because it writes into views found by setUpViews.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSlidingMenu();
		//设置滑动菜单事件
		initMenuContrllor();
		initSlidingListener();
		setContentView(R.layout.activity_fast_driver);
		// 设定当前头部使用自定义标题头部
		setTitleView(R.layout.layout_main_header);
		setUpViews();
		setUpListeners();
		registerBroadcast();
		initData();
	}
	
	/**
     * 复用时调用此方法，要求显示首页时关闭菜单
     */
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    Trace.v(TAG, "onNewIntent -----");
	    // Intents carrying the boolean extra "home" set to true close an open menu; other intents
	    // leave it as it is.
	    boolean showHomePage = intent.getBooleanExtra("home", false);
	    if(showHomePage){
	    	if(mSlidingMenu.isMenuShowing()){
	    		toggle();
	    	}
	    }
	}
	
	/**
	 * Refreshes the pay and coupon controls when the user returns from another screen, using
	 * whatever profile is currently held.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updatePayAndCoupon();
	}
	

	/**
	 * 初始化滑动菜单
	 */
	private void initSlidingMenu(){
		// The inflater is kept for showChoosePayType. The open listener below fetches a fresh
		// profile every time the menu starts opening.
		mLayoutInflater = LayoutInflater.from(this);
		setBehindContentView(R.layout.behind_slidingmenu);
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(0);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setTouchModeAbove(1);
		mSlidingMenu.setShadowWidth(0);
		mSlidingMenu.setBehindScrollScale(0f);
		mSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				requestUserInfo();
			}
		});
	}
	
	/**
	 * Must run after setBehindContentView, since these views live in the menu layout. Every menu
	 * view shares menuListeners, which switches on the clicked view's id.
	 */
	private void initMenuContrllor(){
		mLayoutIntegration = (LinearLayout)findViewById(R.id.layout_integration);
		mTextNickName = (TextView)findViewById(R.id.text_nick_name);
		mTextPhoneNumber = (TextView)findViewById(R.id.text_phone_number);
		mTextBalance = (TextView)findViewById(R.id.text_account_balance);
		mTextIntegration = (TextView)findViewById(R.id.text_account_integration);
		mImageAvator = (RoundAngleImageView)findViewById(R.id.image_avator);
		mMenuMyAccount = (ImageView)findViewById(R.id.menu_my_account);
		mMenuMyOrder = (ImageView)findViewById(R.id.menu_my_order);
		mMenuInvite = (ImageView)findViewById(R.id.menu_invite);
		mMenuCoupon = (ImageView)findViewById(R.id.menu_coupon);
		mMenuMessage = (ImageView)findViewById(R.id.menu_message_center);
		mMenuAboutus = (ImageView)findViewById(R.id.menu_about_us);
		mImageCloseMenu = (ImageView)findViewById(R.id.image_menu_close);
		mImageAvator.setOnClickListener(menuListeners);
		mLayoutIntegration.setOnClickListener(menuListeners);
		mMenuMyAccount.setOnClickListener(menuListeners);
		mMenuMyOrder.setOnClickListener(menuListeners);
		mMenuInvite.setOnClickListener(menuListeners);
		mMenuCoupon.setOnClickListener(menuListeners);
		mMenuMessage.setOnClickListener(menuListeners);
		mMenuAboutus.setOnClickListener(menuListeners);
		mImageCloseMenu.setOnClickListener(menuListeners);
	}
	
	private View.OnClickListener menuListeners = new View.OnClickListener() {
		@Override
		public void onClick(View v){
			switch(v.getId()){
			case R.id.image_avator:
				startActivity(new Intent(FastDriverActivity.this, MySettingActivity.class));
				break;
			// Opens the prize screen with exchange enabled; the avatar opens settings instead.
			case R.id.layout_integration:
				Intent prizeIntent = new Intent(FastDriverActivity.this,ActivityExchangePrize.class);
				prizeIntent.putExtra("PARAM_ENABLE_EXCHANGE", true);
				startActivity(prizeIntent);
				break;
			case R.id.image_menu_close:
				if(mSlidingMenu.isMenuShowing()){
					toggle();
				}
				break;
			case R.id.menu_my_account:
				startActivity(new Intent(FastDriverActivity.this, MyAccountActivity.class));
				break;
			case R.id.menu_my_order:
				startActivity(new Intent(FastDriverActivity.this, ActivityMyOrder.class));
				break;
			case R.id.menu_invite:
				startActivity(new Intent(FastDriverActivity.this, ActivityShare.class));
				break;
			case R.id.menu_coupon:
				startActivity(new Intent(FastDriverActivity.this, ActivityCoupon.class));
				break;
			case R.id.menu_message_center:
				startActivity(new Intent(FastDriverActivity.this, ActivityMessages.class));
				break;
			case R.id.menu_about_us:
				startActivity(new Intent(FastDriverActivity.this, ActivityAboutUs.class));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 滑动菜单监听
	 */
	private void initSlidingListener(){
		// Only logs when the menu has finished opening; the profile refresh is done by the open
		// listener set in initSlidingMenu.
		mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				Trace.v(TAG, "onOpened -------------");
			}
		});
	}
	

	/**
	 * 获取组件
	 */
	private void setUpViews() {
		// Looks up the content and header views and sets their initial state. The title uses a
		// font loaded from the app's assets folder.
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		mTextTitle.setText("快速代驾");
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/MFYueHei_Noncommercial-Regular.otf");
		mTextTitle.setTypeface(typeFace);
		mImageNav =(ImageView)findViewById(R.id.main_nav_iv);
		mLayoutMainHeader = (RelativeLayout)findViewById(R.id.layout_main_header);
		mLayoutMymap = (LinearLayout)findViewById(R.id.my_map_panel);
		mTextChoosedService = (TextView)findViewById(R.id.text_choosed_service);
		mLayoutGetDriver = (LinearLayout)findViewById(R.id.get_driver_panel);
		mTgbDriverStar3 = (ToggleButton)findViewById(R.id.tgb_driver_star3);
		mTgbDriverStar4 = (ToggleButton)findViewById(R.id.tgb_driver_star4);
		mTgbDriverStar5 = (ToggleButton)findViewById(R.id.tgb_driver_star5);
		mTgbDriverStar6 = (ToggleButton)findViewById(R.id.tgb_driver_star6);
		mTgbDriverWoman = (ToggleButton)findViewById(R.id.tgb_driver_woman);
		// Index i here is the tier at mModelArray[i]; onSwitchDriver relies on this to check
		// exactly one button.
		mTgbDriverArray = new ToggleButton[]{mTgbDriverStar3, mTgbDriverStar4, mTgbDriverStar5
				, mTgbDriverStar6, mTgbDriverWoman};
		mContentLayout = (LinearLayout)findViewById(R.id.content_layout);
		mImageService = (ImageView)findViewById(R.id.image_service);
		mTextPayType = (TextView)findViewById(R.id.text_paytype);
		// The pay-type and coupon controls start disabled; updatePayAndCoupon or onSwitchDriver
		// enable them once a profile with balance or coupons is known.
		mTextPayType.setEnabled(false);
		mTextCouponTip = (TextView)findViewById(R.id.text_coupon_tip);
		// Two coloured spans in one label, built from inline HTML.
		mTextCouponTip.setText(Html.fromHtml("<font color='#020202'>优惠券</font><font color='#FFFFFF'>无</font>"));
		mTextCoupon = (TextView)findViewById(R.id.text_coupon);
		mTextCoupon.setEnabled(false);
		mTextCoupon.setTextColor(getResources().getColor(R.color.text_color_disable));
		mImageRemoveCoupon = (ImageView)findViewById(R.id.image_remove);
		mLayoutConfirm = (LinearLayout)findViewById(R.id.layout_confirm_driver);
		mImageConfirmLogo = (ImageView) findViewById(R.id.image_confirm_logo);
		mTextConfirmTel = (TextView) findViewById(R.id.text_confirm);
	}
	
	/**
	 * The tier buttons, panels and confirm area all route to onClick; the layout listener tracks
	 * whether the soft keyboard is showing.
	 */
	private void setUpListeners(){
		mImageNav.setOnClickListener(this);
		mLayoutMymap.setOnClickListener(this);
		mLayoutGetDriver.setOnClickListener(this);
		mTextPayType.setOnClickListener(this);
		mTextCoupon.setOnClickListener(this);
		mLayoutConfirm.setOnClickListener(this);
		mImageRemoveCoupon.setOnClickListener(this);
		for(int i=0;i<mTgbDriverArray.length;i++){
			mTgbDriverArray[i].setOnClickListener(this);
		}
		
		// Runs on every layout pass of the container view, so imfShow follows the keyboard as it
		// opens and closes.
		getContainerView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

		    @Override
		    public void onGlobalLayout() {
		        Rect r = new Rect();

		        getContainerView().getWindowVisibleDisplayFrame(r);
		        int screenHeight = getContainerView().getRootView().getHeight();

		        // The root view's height minus the visible frame's height. For example, with a
		        // 1920-pixel root and a visible frame from 0 to 1100, the difference is 820, above
		        // 100, so the keyboard counts as shown.
		        int heightDifference = screenHeight - (r.bottom - r.top);

		        if (heightDifference > 100) {
		            imfShow=true; 
		        }else {
		        	imfShow=false;
		        }
		    }
		});
	}
	
	/**
	 * Hides the soft keyboard for the focused view. Any exception, including one from having no
	 * focused view, is caught and ignored.
	 */
	private void hideInputMethod(){
		try{
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		}catch(Exception e){}
	}
	
	/**
	 * Closes the keyboard before sliding the menu open, so the two do not overlap.
	 */
	private void showSlidingMenu(){
		if(imfShow){
			hideInputMethod();
		}
		showMenu();
	}
	
	/**
	 * Registers the upgrade receiver first, so the SHOW_UPDATE broadcast sent below can reach it.
	 * A second filter sends profile-refresh and coupon-selection actions to
	 * mRefreshBroadcastReceiver.
	 */
	private void registerBroadcast(){
		mReceiver = new APPUpgrade();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("INTENTFILTER_ACTION_SHOW_UPDATE");
		intentFilter.addAction("INTENTFILTER_ACTION_INSTALL");
		intentFilter.addAction("INTENTFILTER_ACTION_CANCEL_DOWNLOAD");
		intentFilter.addAction("INTENTFILTER_ACTION_UPDATE");
		registerAppReceiver(mReceiver, intentFilter);
		// Only a version entry already cached in DataCache is checked; nothing here fetches
		// version data.
		if(DataCache.get("DATACACHE_VERSION")!=null){
			VersionModel vm = (VersionModel)DataCache.get("DATACACHE_VERSION");
			if(vm.needUpdate()){
				sendBroadcast(new Intent("INTENTFILTER_ACTION_SHOW_UPDATE"));
			}
		}
		
		// These two actions are handled in mRefreshBroadcastReceiver's onReceive.
		IntentFilter refreshIntentFilter = new IntentFilter();
		refreshIntentFilter.addAction("INTENTFILTER_ACTION_REFRESH_CUSTOMER_INFO");
		refreshIntentFilter.addAction("INTENTFILTER_ACTION_SELECT_COUPON");
		registerAppReceiver(mRefreshBroadcastReceiver, refreshIntentFilter);
	}
	
	/**
	 * On Android 13 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so it gets
	 * only broadcasts sent from inside this app; older versions use the plain call.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			this.registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * Loads the cached profile into the menu and the pay and coupon controls, then builds the five
	 * tier models with star levels 3 to 7 and shows the four-star tier.
	 */
	private void initData(){
		mUserInfoModel = (UserInfoModel)MyApplication.getDataCache().get("CACHE_KEY_USERINFO");
		updateUserMenuInfo();
		updatePayAndCoupon();
		// The position here is the tier index used by the buttons and by mCurrentDriverIndex; star
		// level 7 is special-cased in onSwitchDriver and confirmOrder.
		mModelArray = new FastDriverModel[]{
			new FastDriverModel(3,"幸运免单","300元礼包",R.drawable.quick_driver_service_3star),
			new FastDriverModel(4,"四星代驾","300元礼包",R.drawable.quick_driver_service_4star),
			new FastDriverModel(5,"五星代驾","300元礼包+矿水+车载香水",R.drawable.quick_driver_service_5star),
			new FastDriverModel(6,"六星代驾","300元礼包+矿水+车载香水",R.drawable.quick_driver_service_6star),
			new FastDriverModel(7,"车模司机","",R.drawable.quick_driver_service_7star),
		};
		// Sets only the service image and title. The toggle buttons' checked state is left to the
		// layout until the first onSwitchDriver call.
		setStarContent(1);
		mTextChoosedService.setText(mModelArray[1].getStarName());
	}

	/**
	 * Tier buttons map to mModelArray positions: star3 to 0, star4 to 1, star5 to 2, star6 to 3,
	 * woman to 4.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_driver_panel:
			goToGetDriver();
			break;
		case R.id.text_coupon:
			goToCouponCenter();
			break;
		case R.id.image_remove:
			removeCoupon();
			break;
		case R.id.my_map_panel:
			goToMyMap();
			break;
		case R.id.tgb_driver_woman:
			onSwitchDriver(4);
			break;
		case R.id.tgb_driver_star6:
			onSwitchDriver(3);
			break;
		case R.id.tgb_driver_star5:
			onSwitchDriver(2);
			break;
		case R.id.tgb_driver_star3:
			onSwitchDriver(0);
			break;
		case R.id.tgb_driver_star4:
			onSwitchDriver(1);
			break;
		case R.id.text_paytype:
			showChoosePayType(mTextPayType);
			break;
		case R.id.layout_confirm_driver:
			confirmOrder();
			break;
		case R.id.main_nav_iv:
			showSlidingMenu();
			break;
		default:
			break;
		}
	}
	
	/**
     *  菜单键切换菜单，返回键关闭菜单或再按一次退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Menu key opens or closes the side menu. Back closes an open menu or runs the
    	// press-twice-to-exit check; any other key goes to the superclass.
    	boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
        	if(mSlidingMenu.isMenuShowing()){
        		toggle();
        	}else{
        		// The profile is requested here before opening; the open listener from
        		// initSlidingMenu may request it again as the menu slides.
        		requestUserInfo();
        		showSlidingMenu();
        	}
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // A back press while the menu is open only closes it and never counts toward
                    // exiting.
                    if (mSlidingMenu.isMenuShowing()) {
                        toggle();
                        return flag;
                    }
                }
                // Repeat events from holding the key are skipped, so one long press cannot count
                // as two presses.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    // For example, a press at 10000 ms shows the hint and stores 10000. A second
                    // press at 11500 ms is 1500 ms later, not over 2000, so the screen finishes
                    // and the app exits.
                    if ((System.currentTimeMillis() - exitTime) > 2000) {
                        Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                        exitTime = System.currentTimeMillis();
                    } else {
                        finish();
                        getMyApplication().exitApp();
                    }
                    return flag;
                }
            }
            // Reached for any key except menu, and for back events the two checks above did not
            // handle, such as key-up.
            flag =  super.onKeyDown(keyCode, event);
        }
        return flag;
   }
	
	/**
	 * Opens the map screen; no data is passed.
	 */
	private void goToMyMap(){
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}
	
	private void goToGetDriver(){
		Intent intent = new Intent(this, GetDriverActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Records the chosen tier, checks only its button and sets the coupon and pay controls for
	 * that tier. The last index is the phone-booking tier: both controls are disabled and the
	 * confirm area shows a phone prompt.
	 */
	private void onSwitchDriver(int selectedIndex){
		mTextChoosedService.setText(mModelArray[selectedIndex].getStarName());
		mCurrentDriverIndex = selectedIndex;
		for(int i=0;i<mTgbDriverArray.length;i++){
			if(i==selectedIndex){
				mTgbDriverArray[i].setChecked(true);
			}else{
				mTgbDriverArray[i].setChecked(false);
			}
		}
		// mTgbDriverArray.length - 1 is index 4, the star-level 7 model, for which confirmOrder
		// dials instead of ordering.
		if(selectedIndex == mTgbDriverArray.length - 1){
			mTextCoupon.setEnabled(false);
			mTextCoupon.setTextColor(getResources().getColor(R.color.text_color_disable));
			mTextPayType.setEnabled(false);
			mTextPayType.setTextColor(getResources().getColor(R.color.text_color_disable));
			mImageConfirmLogo.setImageResource(R.drawable.image_tel_star7);
			mTextConfirmTel.setText("400-0000-000");
		}else{
			// Index 0, the free-ride tier, disables the coupon and balance controls. Other tiers
			// enable each control only when the cached profile shows a positive balance or coupon
			// count.
			mImageConfirmLogo.setImageResource(R.drawable.image_confirm_order);
			mTextConfirmTel.setText("提交订单");
			//幸运免单，不可使用帐户余额及优惠券
			if(selectedIndex == 0){
				mTextCoupon.setEnabled(false);
				mTextCoupon.setTextColor(getResources().getColor(R.color.text_color_disable));
				mImageRemoveCoupon.setEnabled(false);
				mTextPayType.setEnabled(false);
				mTextPayType.setTextColor(getResources().getColor(R.color.text_color_disable));
			}else{
				// With no profile yet, the controls keep whatever state an earlier call left.
				if(mUserInfoModel != null){
					//判断是否有余额
					if(mUserInfoModel.getMoney()>0){
						mTextPayType.setTextColor(getResources().getColor(R.color.blue_text_color));
						mTextPayType.setEnabled(true);
					}else{
						mTextPayType.setTextColor(getResources().getColor(R.color.text_color_disable));
						mTextPayType.setEnabled(false);
					}
					//判断是否有优惠券
					if(mUserInfoModel.getCoupon()>0){
						mTextCoupon.setTextColor(getResources().getColor(R.color.blue_text_color));
						mImageRemoveCoupon.setEnabled(true);
						mTextCoupon.setEnabled(true);
					}else{
						mTextCoupon.setTextColor(getResources().getColor(R.color.text_color_disable));
						mImageRemoveCoupon.setEnabled(false);
						mTextCoupon.setText("没有优惠券");
						mTextCoupon.setEnabled(false);
					}
				}
			}
		}
		
		// The service image changes, then the content panel plays the upward slide; fill-after
		// keeps it at the animation's end position.
		setStarContent(selectedIndex);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_up);
		animation.setFillAfter(true);
		mContentLayout.startAnimation(animation);
	}
	
	/**
	 * Sets the pay-type and coupon controls from the current profile and tier; does nothing while
	 * no profile is loaded. Called on resume, at start-up and after each profile refresh.
	 */
	private void updatePayAndCoupon(){
		if(mUserInfoModel != null){
			//判断是否有余额
			if(mUserInfoModel.getMoney()>0){
				mTextPayType.setEnabled(true);
				mTextPayType.setTextColor(getResources().getColor(R.color.blue_text_color));
			}else{
				// With no balance, payment falls back to cash (type 2), so an order always carries
				// a pay type once a profile is known.
				mChoosedPayType = 2;
				mTextPayType.setText("现金支付");
				mChoosedPayTypeText = "现金支付";
				mTextPayType.setTextColor(getResources().getColor(R.color.text_color_disable));
				mTextPayType.setEnabled(false);
			}
			
			//判断是否有优惠券
			if(mUserInfoModel.getCoupon()>0){
				// When coupons exist and none is chosen, the label shows the tap-to-use prompt and
				// the remove icon is hidden; a chosen coupon keeps its title and the icon.
				mTextCoupon.setTextColor(getResources().getColor(R.color.blue_text_color));
				mTextCoupon.setEnabled(true);
				//当前没有选择优惠卷
				if(mChoosedCouponId == null && mChoosedCouponTitle == null){
					mTextCoupon.setText("点击使用");
					mImageRemoveCoupon.setVisibility(View.GONE);
				}else{//已选择
					mImageRemoveCoupon.setVisibility(View.VISIBLE);
				}
			}else{
				// When the profile has no coupons, any earlier choice is cleared so goToConfirm
				// cannot send a coupon id.
				mTextCoupon.setTextColor(getResources().getColor(R.color.text_color_disable));
				mTextCoupon.setText("没有优惠券");
				mImageRemoveCoupon.setVisibility(View.GONE);
				mTextCoupon.setEnabled(false);
				mChoosedCouponId = null;
				mChoosedCouponTitle = null;
			}
			
			//幸运免单，不可使用帐户余额及优惠券
			if(mCurrentDriverIndex == 0){
				// The free-ride tier overrides the choices above and disables both controls. Other
				// tiers repeat the balance and coupon checks.
				mTextCoupon.setEnabled(false);
				mTextCoupon.setTextColor(getResources().getColor(R.color.text_color_disable));
				mImageRemoveCoupon.setEnabled(false);
				mTextPayType.setEnabled(false);
				mTextPayType.setTextColor(getResources().getColor(R.color.text_color_disable));
			}else{
				if(mUserInfoModel != null){
					//判断是否有余额
					if(mUserInfoModel.getMoney()>0){
						mTextPayType.setTextColor(getResources().getColor(R.color.blue_text_color));
						mTextPayType.setEnabled(true);
					}else{
						mTextPayType.setTextColor(getResources().getColor(R.color.text_color_disable));
						mTextPayType.setEnabled(false);
					}
					//判断是否有优惠券
					if(mUserInfoModel.getCoupon()>0){
						mTextCoupon.setTextColor(getResources().getColor(R.color.blue_text_color));
						mImageRemoveCoupon.setEnabled(true);
						mTextCoupon.setEnabled(true);
					}else{
						mTextCoupon.setTextColor(getResources().getColor(R.color.text_color_disable));
						mImageRemoveCoupon.setEnabled(false);
						mTextCoupon.setText("没有优惠券");
						mTextCoupon.setEnabled(false);
					}
				}
			}
		}
	}
	
	/**
	 * Shows the image of the tier at starIndex; the index must be 0 to 4.
	 */
	private void setStarContent(int starIndex){
		FastDriverModel model = mModelArray[starIndex];
		mImageService.setImageResource(model.getImageResId());
	}
	
	/**
	 * Opens the coupon list for a result with request code 1001; onActivityResult matches that
	 * code. The class-name extra names this screen to the list.
	 */
	private void goToCouponCenter(){
		Intent intent = new Intent(this, ActivityMyCoupon.class);
		intent.putExtra("PARAM_RESULT_CLSSS_NAME", "FastDriverActivity");
		intent.putExtra("PARAM_ENABLE_EXCHANGE", true);
		startActivityForResult(intent, 1001);
	}
	
	/**
     * 接收回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only an OK result for request 1001 is used. The id is read as a long and stored as text,
    	// so a result without the id extra stores "-1". The label and remove icon update only when
    	// a non-empty title came back.
    	if (requestCode == 1001 && RESULT_OK == resultCode) {
			mChoosedCouponTitle = data.getStringExtra(PARAM_COUPON_TITLE);
			mChoosedCouponId = data.getLongExtra(PARAM_COUPON_ID, -1) + "";
			if(!TextUtils.isEmpty(mChoosedCouponTitle)){
				mImageRemoveCoupon.setVisibility(View.VISIBLE);
				mTextCoupon.setText(mChoosedCouponTitle);
			}
		}
    }
    
    /**
     * 拨打电话
     */
    private void dialCustomerService(){
    	// ACTION_DIAL opens the dialer with the number filled in; the user must still place the
    	// call.
    	Intent intent = new Intent(Intent.ACTION_DIAL,  Uri.parse("tel:4000000000")); 
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(intent);
    }
    
    /**
     * Clears the chosen coupon and resets the label to the prompt or to no-coupons, based on the
     * profile's coupon count.
     */
    private void removeCoupon(){
    	mChoosedCouponId = null;
    	mChoosedCouponTitle = null;
		if(mUserInfoModel.getCoupon() > 0){
			mTextCoupon.setTextColor(getResources().getColor(R.color.blue_text_color));
			mTextCoupon.setText("点击使用");
			mTextCoupon.setEnabled(true);
		}else{
			mTextCoupon.setTextColor(getResources().getColor(R.color.text_color_disable));
			mTextCoupon.setText("没有优惠券");
			mTextCoupon.setEnabled(false);
		}
		mImageRemoveCoupon.setVisibility(View.GONE);
    }
    
    /**
     * The confirm area is made unclickable for 800 ms so quick repeated taps do not start several
     * requests. Level 7 dials support, level 3 goes straight to the order form, and levels 4 to 6
     * first check the driver list.
     */
    private void confirmOrder(){
    	mLayoutConfirm.setClickable(false);
		new Handler().postDelayed(new Runnable(){
			public void run() {
				mLayoutConfirm.setClickable(true);
			}
		}, 800L);
		final FastDriverModel choosedModel = mModelArray[mCurrentDriverIndex];
		if(choosedModel.getStarLevel() == 7){
			dialCustomerService();
		}else if(choosedModel.getStarLevel() == 3){
			goToConfirm();
		}else {
			Map<String, String> param = new HashMap<String, String>();
			param.put("API_METHOD", "/leshifu/api/customer/downDriverList");
			param.put("API_PROCESS", null);
			// The response type is built with a Gson TypeToken so the generic Feed of driver lists
			// can be parsed.
			CommonRequest<List<AllDriverModel>> request = new CommonRequest<List<AllDriverModel>>(param, new TypeToken<Feed<List<AllDriverModel>>>(){}.getType(), new Response.Listener<Feed<List<AllDriverModel>>>(){
				@Override
				public void onResponse(Feed<List<AllDriverModel>> feed) {
					// A null data list ends the handler with no message.
					if(feed.data != null){
						boolean existsBiggerLevel = false;
						boolean existsDriver = false;
						List<AllDriverModel> dataList = feed.data;
						// The user's location comes from DataCache and the driver's is built from
						// its y and x fields as latitude and longitude.
						LatLng myLoctionLatLng = (LatLng)DataCache.get("RECEIVED_LOCATION");
						for(AllDriverModel model : dataList){
							LatLng driverLoctionLatLng = new LatLng(Double.valueOf(model.getY()),Double.valueOf(model.getX()));
							// Drivers at a linear distance of 300000.0 or more from the user are
							// skipped and do not count as nearby.
							boolean flag = CommonUtils.getLinearDistance(driverLoctionLatLng, myLoctionLatLng) < 300000.0d;
							if(!flag){
								continue;
							}
							existsDriver = true;
							// The loop stops at the first nearby driver whose star level is at
							// least the chosen one. For example, with level 5 chosen and nearby
							// drivers at 4 then 6, the 4 sets existsDriver only and the 6 sets
							// existsBiggerLevel and breaks.
							if(choosedModel.getStarLevel() <= Integer.parseInt(model.getStarLevel())){
								existsBiggerLevel = true;
								break;
							}
						}
						
						// A match opens the order form. Nearby drivers with too few stars give a
						// busy message for the chosen level. No nearby driver offers a dialog
						// whose first button dials support.
						if(existsDriver){
							if(existsBiggerLevel){
								goToConfirm();
							}else{
								// Star levels other than 4, 5 or 6 leave the message empty; only
								// levels 4 to 6 reach this branch.
								String messageTip = "";
								switch(choosedModel.getStarLevel()){
								case 4:
									messageTip = "附近四星司机正忙，请选择其他星级司机。";
									break;
								case 5:
									messageTip = "附近五星司机正忙，请选择其他星级司机。";
									break;
								case 6:
									messageTip = "附近六星司机正忙，请选择其他星级司机。";
									break;
								default:
									break;
								}
								showDialog("提示", messageTip, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
							}
						}else{
							showDialog("提示", "附近司机正忙，请联系客服， 为您安排。", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									dialCustomerService();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
						}
					}
				}
				@Override
				public void onStart() {
				}
				@Override
				public void onErrorResponse(VolleyError error) {
					// Network or parse failures show the error text as a toast.
					showTips(error.getMessage());
				}
			});
			// The shared loader runs the request; the listener runs when a response or error
			// arrives.
			CommonDataLoader.getInstance(getApplicationContext()).request(request);
		}
    }
    
    /**
     * Collects the pay type, coupon, start address, location, the user's account and the chosen
     * tier into extras for the order form. Extras for a missing coupon, location or profile are
     * left out.
     */
    private void goToConfirm(){
    	Intent intent = new Intent(this, ActivityConfirmOrder.class);
		intent.putExtra("PARAM_PAY_TYPE", mChoosedPayType);
		if(mChoosedCouponId != null){
			// The stored decimal string is parsed back to the long id the coupon screen supplied.
			intent.putExtra("PARAM_CHOOSED_COUPON_ID", Long.parseLong(mChoosedCouponId));
		}
		if(mChoosedCouponTitle != null){
			intent.putExtra("PARAM_CHOOSED_COUPON_TITLE", mChoosedCouponTitle);
		}
		intent.putExtra("PARAM_DRIVER_COUNT", 1);
		intent.putExtra("PARAM_ORDER_TYPE", "0");
		intent.putExtra("PARAM_START_ADDRESS", StringUtil.getNotNullValue(String.valueOf(MyApplication.getDataCache().get("RECEIVED_ADDRESS"))));
		// LatLng longitude goes into PARAM_SRC_X and latitude into PARAM_SRC_Y.
		LatLng myLoctionLatLng = (LatLng)MyApplication.getDataCache().get("RECEIVED_LOCATION");
		if(myLoctionLatLng != null){
			intent.putExtra("PARAM_SRC_X", myLoctionLatLng.longitude);
			intent.putExtra("PARAM_SRC_Y", myLoctionLatLng.latitude);
		}
		if(mUserInfoModel != null){
			intent.putExtra("PARAM_DISPLAY_PHONE_NUMBER", mUserInfoModel.getAccount());
			intent.putExtra("PARAM_PHONE_NUMBER", mUserInfoModel.getAccount());
		}
		// The tier is sent as its star level in text form, with its name and service text as
		// separate extras.
		FastDriverModel model = mModelArray[mCurrentDriverIndex];
		if(model != null){
			intent.putExtra("PARAM_DRIVER_LEVEL", String.valueOf(model.getStarLevel()));
			intent.putExtra("PARAM_DRIVER_LEVEL_DESC", model.getStarName());
			intent.putExtra("PARAM_SERVICE", model.getServiceContent());
		}
		startActivity(intent);
    }
	
    /**
	 * 快速代驾检查
	 */
	private void requestCheck(){
		// Runs only when a location is cached. It posts a pre-check with fixed order type, pay
		// type and driver count, and opens the order form when the server reports success.
		LatLng myLocationLatLng = ((LatLng)DataCache.get("RECEIVED_LOCATION"));
		if(myLocationLatLng!=null){
			Map<String, String> param = new HashMap<String, String>();
			param.put("API_METHOD", "/leshifu/api/customer/upPreCheck");
			param.put("API_PROCESS", null);
			param.put("x", String.valueOf(myLocationLatLng.latitude));
			param.put("y", String.valueOf(myLocationLatLng.longitude));
			param.put("orderType", String.valueOf(1));
			param.put("payType", String.valueOf(1));
			param.put("couponId", StringUtil.getNotNullValue(mChoosedCouponId));
			param.put("driverCount", "1");
			param.put("driverId", "");
			// The response body is parsed as a plain Object, since only the success flag is read.
			CommonRequest<Object> request = new CommonRequest<Object>(param,new TypeToken<Feed<Object>>(){}.getType(), new Response.Listener<Feed<Object>>(){
				@Override
				public void onResponse(Feed<Object> feed) {
					// A failed pre-check ends here silently; only transport errors reach
					// onErrorResponse.
					if(feed.success()){
						Intent intent = new Intent(FastDriverActivity.this, ActivityConfirmOrder.class);
						intent.putExtra("PARAM_PAY_TYPE", mChoosedPayType);
						if(mChoosedCouponId != null){
							intent.putExtra("PARAM_CHOOSED_COUPON_ID", Long.parseLong(mChoosedCouponId));
						}
						if(mChoosedCouponTitle != null){
							intent.putExtra("PARAM_CHOOSED_COUPON_TITLE", mChoosedCouponTitle);
						}
						intent.putExtra("PARAM_DRIVER_COUNT", 1);
						intent.putExtra("PARAM_ORDER_TYPE", "0");
						String address = StringUtil.getNotNullValue(String.valueOf(DataCache.get("RECEIVED_ADDRESS")));
						intent.putExtra("PARAM_START_ADDRESS", address);
						LatLng myLoctionLatLng = (LatLng)DataCache.get("RECEIVED_LOCATION");
						if(myLoctionLatLng != null){
							intent.putExtra("PARAM_SRC_X", myLoctionLatLng.longitude);
							intent.putExtra("PARAM_SRC_Y", myLoctionLatLng.latitude);
						}
						if(mUserInfoModel != null){
							intent.putExtra("PARAM_PHONE_NUMBER", mUserInfoModel.getAccount());
						}
						FastDriverModel model = mModelArray[mCurrentDriverIndex];
						if(model != null){
							intent.putExtra("PARAM_DRIVER_LEVEL", model.getStarName());
							intent.putExtra("PARAM_SERVICE", model.getServiceContent());
						}
						startActivity(intent);
					}
				}
				@Override
				public void onStart() {
				}
				@Override
				public void onErrorResponse(VolleyError error) {
					// An icon resource of -1 is passed along with the error text.
					UIUtils.showToast(FastDriverActivity.this, -1, error.getMessage());
				}
			});
			CommonDataLoader.getInstance(getApplicationContext()).request(request);
		}
	}
	
	/**
	 * 获取用户信息
	 */
	private void requestUserInfo(){
		// Without a network connection only a toast appears and no request is sent, so the profile
		// stays as it was.
		if(!NetWorkUtil.isNetworkAvailable(this)){
			UIUtils.showToast(this, R.drawable.icon_net_error, R.string.network_error_alert);
        }else{
			Map<String, String> param = new HashMap<String, String>();
			param.put("API_METHOD", "/leshifu/api/customer/downCustomerInfo");
			param.put("API_PROCESS", null);
			CommonRequest<UserInfoModel> request = new CommonRequest<UserInfoModel>(param,new TypeToken<Feed<UserInfoModel>>(){}.getType(), new Response.Listener<Feed<UserInfoModel>>(){
				@Override
				public void onResponse(Feed<UserInfoModel> feed) {
					// Success with data replaces the profile, caches it under the key initData
					// reads, and refreshes the menu and controls. Success without data shows the
					// server message. A failed result opens the register screen with CLEAR_TOP.
					if(feed.success()){
						if(feed.data!=null){
							mUserInfoModel = feed.data;
							DataCache.put("CACHE_KEY_USERINFO", mUserInfoModel);
							Log.v(TAG, "requestUserInfo(), user money: " + mUserInfoModel.getMoney());
							updateUserMenuInfo();
							updatePayAndCoupon();
						}else{
							showTips(feed.msg);
						}
					}else{
						Intent intent = new Intent(FastDriverActivity.this, RegisterActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                startActivity(intent);
					}
				}
				@Override
				public void onStart() {
				}
				@Override
				public void onErrorResponse(VolleyError error) {
					showTips(error.getMessage());
				}
			});
			CommonDataLoader.getInstance(getApplicationContext()).request(request);
		}
    }
	
	/**
     * 刷新用户信息
     */
    private void updateUserMenuInfo(){
    	// Does nothing until a profile is loaded; the avatar image is loaded only when the profile
    	// has a non-empty image URL.
    	if(mUserInfoModel == null){
    		return;
    	}
    	if(!TextUtils.isEmpty(mUserInfoModel.getImage())){
			CommonDataLoader.getInstance(this).startImageLoader(mImageAvator, false, 0, mUserInfoModel.getImage());
		}
    	mTextNickName.setText(mUserInfoModel.getName());
    	mTextPhoneNumber.setText("手机号码：" + mUserInfoModel.getMobile());
    	mTextBalance.setText("账户余额：￥" + mUserInfoModel.getMoney());
    	// The points value is cast to int, dropping any fractional part: 12.9 shows as 12.
    	mTextIntegration.setText("账户积分：" + ((int)mUserInfoModel.getPoints() )+ "");
    }
    
    /**
	 * 提示
	 */
	private void showTips(String title){
		// Shows the text as a toast; the -1 icon argument is passed through to UIUtils.
		UIUtils.showToast(this, -1, title);
	}
	
	/**
     * 弹出支付方式选择框
     * @param showAtView 弹出框依附的视图
     */
    private void showChoosePayType(View showAtView) {
    	// A popup left from an earlier call is dismissed first, so only one is on screen.
    	if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		// The anchor view's rectangle on screen is worked out from its location and size.
		int[] location = new int[2];
		showAtView.getLocationOnScreen(location);
		Rect localRect = new Rect(location[0], location[1], location[0] + showAtView.getWidth(), location[1] + showAtView.getHeight());
		// 初始化popup
		View contentView = mLayoutInflater.inflate(R.layout.layout_pay_type, null);
		// Each option stores its pay type number and label, updates mTextPayType and closes the
		// popup; cancel only closes it.
		TextView textTypeCash = (TextView) contentView.findViewById(R.id.text_paytype_cash);
		TextView textTypeBalance = (TextView) contentView.findViewById(R.id.text_paytype_balance);
		TextView textCancel = (TextView) contentView.findViewById(R.id.text_cancel);
		textTypeCash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mChoosedPayType = 2;
				mTextPayType.setText("现金支付");
				mChoosedPayTypeText = "现金支付";
				dismissPopUpWindow();
			}
		});
		textTypeBalance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mChoosedPayType = 1;
				mTextPayType.setText("账户支付");
				mChoosedPayTypeText = "账户支付";
				dismissPopUpWindow();
			}
		});
		textCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopUpWindow();
			}
		});
		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int contentWidth = contentView.getMeasuredWidth();
		int contentHeight = contentView.getMeasuredHeight();
		int x = localRect.centerX() - contentWidth / 2;
		final int OFFSET = 3;
		float density = getResources().getDisplayMetrics().density;
		int value = (int) (density * 4 - OFFSET);
		int y = localRect.bottom - contentHeight + value;

		// The popup spans the full width at its content's height. Being focusable, it takes key
		// and touch input while shown.
		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		// A transparent background drawable is set together with focusability so a touch outside
		// the popup can close it.
		ColorDrawable dw = new ColorDrawable(0x0);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setAnimationStyle(R.style.pop_translate_anim_style);
		// Placed at the bottom of the window with no offset; entry and exit use the style's slide
		// animation.
		mPopupWindow.showAtLocation(showAtView, Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();
	}

    /**
     * 关闭弹出框
     */
    private void dismissPopUpWindow() {
		// Closes the popup only if it exists and is showing; the reference is kept until the next
		// showChoosePayType.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
    
    /**
     * Handles the two actions registered in registerBroadcast. A refresh action reloads the
     * profile. A coupon selection toggles the menu, stores any non-empty id and title, and brings
     * this screen back to the front.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				if("INTENTFILTER_ACTION_REFRESH_CUSTOMER_INFO".equals(intent.getAction())){
					requestUserInfo();
				}else if("INTENTFILTER_ACTION_SELECT_COUPON".equals(intent.getAction())){
					toggle();
					// The id is turned to text only when the extra exists, so a broadcast without
					// it keeps the earlier choice instead of storing "-1".
					String couponId = intent.hasExtra(PARAM_COUPON_ID) ? intent.getLongExtra(PARAM_COUPON_ID, -1) + "" : null;
					if(!TextUtils.isEmpty(couponId)){
						mChoosedCouponId = couponId;
					}
					String couponTitle = intent.getStringExtra(PARAM_COUPON_TITLE);
					if(!TextUtils.isEmpty(couponTitle)){
						mChoosedCouponTitle = couponTitle;
						mTextCoupon.setText(mChoosedCouponTitle);
						mImageRemoveCoupon.setVisibility(View.VISIBLE);
					}
					// 重新回到当前页面
					Intent newIntent = new Intent(FastDriverActivity.this, FastDriverActivity.class);
					// CLEAR_TOP removes any screens started above this one from the task before it
					// is brought forward.
					newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(newIntent);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Both receivers were registered together in registerBroadcast, so both are unregistered
		// under the same check on mReceiver.
		super.onDestroy();
		if(mReceiver!=null){
			unregisterReceiver(mReceiver);
			unregisterReceiver(mRefreshBroadcastReceiver);
			mReceiver = null;
		}
	}
}
