/*
 * Invite-friends screen that shows the user's cached invite code and shares a download message
 * through WeChat chat, WeChat Moments, Weibo or SMS. onCreate binds the views and routes their
 * clicks to onClick, then initData reads the cached user and registers the WeChat API. Each share
 * path builds the same promotional text and appends the invite code only when a cached user
 * exists. Weibo is set up on click: it either shares at once with a stored valid token or runs SSO
 * authorization. That result comes back through onActivityResult to AuthListener, which saves the
 * token and then shares.
 */
package net.dalsalor.leshifu.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.vellaza.activity.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.entity.UserInfoModel;
import net.dalsalor.leshifu.util.AccessTokenKeeper;
import net.dalsalor.leshifu.util.Utils;
import net.dalsalor.leshifu.widget.CommonTitleBar;

/**
 *  邀请好友界面
 */
public class ActivityShare extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response{
	
	private CommonTitleBar mTitleBar;
	private TextView mTextInviteCode;
	private TextView mTextWeixin;
	private TextView mTextWeixinTimeline;
	private TextView mTextWeibo;
	private TextView mTextSms;
	
	private IWXAPI mIwxapi;
	/**
	 * Read once from the app data cache; when nothing is cached under the user-info key this stays
	 * null, and the invite text is left out everywhere.
	 */
	private UserInfoModel mUserInfoModel;
	// 新浪微博客户端接口实例
	private IWeiboShareAPI  mWeiboShareAPI;
	// 微博认证授权类
	private WeiboAuth mWeiboAuth;
	// 微博授权的Token
	private Oauth2AccessToken mAccessToken;
	// SSO 授权, 仅客户端
	private SsoHandler mSsoHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		setUpViews();
		setUpListeners();
		// initData runs after setUpViews because it writes into mTextInviteCode.
		initData();
	}
	
	/*
	 * 控件初始化
	 */
	private void setUpViews() {
		mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		setTitleBar();
		mTextInviteCode = (TextView) findViewById(R.id.text_invite_code);
		mTextWeixin = (TextView) findViewById(R.id.text_weixin);
		mTextWeixinTimeline = (TextView) findViewById(R.id.text_weixin_timeline);
		mTextWeibo = (TextView) findViewById(R.id.text_sina_weibo);
		mTextSms = (TextView) findViewById(R.id.image_sms);
	}
	
	/*
	 * 设置标题栏
	 */
	private void setTitleBar() {
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setRightProgressVisible(View.GONE);
		mTitleBar.setRightBtnVisible(View.GONE);
		mTitleBar.setTitle("邀请好友");
	}
	
	/*
	 * 设置监听器
	 */
	private void setUpListeners() {
		mTitleBar.setTitleBarListener(titleBarListener);
		
		mTextWeixin.setOnClickListener(this);
		mTextWeixinTimeline.setOnClickListener(this);
		mTextWeibo.setOnClickListener(this);
		mTextSms.setOnClickListener(this);
	}
	
	/*
	 * 标题栏的监听器
	 */
	private CommonTitleBar.TitleBarListener titleBarListener = new CommonTitleBar.TitleBarListener() {
		@Override
		public void leftOnClick() {
			finish();
		}

		@Override
		public void rightOnClick() {
			
		}
	};
	
	/*
	 * 初始化数据
	 */
	private void initData() {
		mUserInfoModel = (UserInfoModel) getMyApplication().getDataCache().get("CACHE_KEY_USERINFO");
		if (mUserInfoModel != null) {
			// The spaces around the code are part of the displayed text.
			mTextInviteCode.setText(" 邀请注册码：" + mUserInfoModel.getInviteCode() + " ");
		}
		
		mIwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Registration uses the same id passed to createWXAPI and happens once, before any
		// shareByWeixin call sends a request.
		mIwxapi.registerApp("YOUR_WECHAT_APP_ID");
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
		
		case R.id.text_weixin:
			// 分享到微信好友
			shareByWeixin(false);
			break;
			
		case R.id.text_weixin_timeline:
			// 分享到微信朋友圈
			shareByWeixin(true);
			break;
			
		case R.id.text_sina_weibo:
			// 分享到新浪微博
			initializeWeibo();
			break;
			
		case R.id.image_sms:
			shareBySms();
			break;
			
		case R.id.btn_left:
			finish();
			break;
		
		default:
			break;
		}
	}
	
	
	/*
	 * 分享到微信好友或朋友圈
	 */
	private void shareByWeixin(boolean flag) {
		String url = "http://download.example/app/";
		// Checks for the WeChat package so nothing is sent when the client is missing; the user
		// gets a tip instead.
		if(!Utils.isAppInstalled(this, "com.tencent.mm")) {
			showTips("请先安装微信客户端");
			return;
		}
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		
		// 分享到朋友圈
		if (flag) {
			msg.title = "安途代驾“真心好用”下载后即送您百元代驾礼券，赶快去下载吧（"+url+" ）" + (mUserInfoModel != null ? "好友邀请码" + mUserInfoModel.getInviteCode() : "");
		} else {
			// 分享到微信好友
			msg.title = "安途代驾";
		}
		
		msg.description = "安途代驾“真心好用”下载后即送您百元代驾礼券，赶快去下载吧（"+url+" ）" + (mUserInfoModel != null ? "好友邀请码" + mUserInfoModel.getInviteCode() : "");
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		// The launcher icon is decoded and converted through Utils.bitmapToByteArray to serve as
		// the thumbnail bytes.
		msg.thumbData = Utils.bitmapToByteArray(thumb, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// 1：朋友圈，0：微信好友
		req.scene = flag ? 1 : 0;
		mIwxapi.sendReq(req);
	}
	
	private String buildTransaction(final String type) {
		// Builds a transaction id from the type followed by the current milliseconds, for example
		// "webpage" plus the digits; a null type yields only the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	
	/*
	 * 初始化微博客户端
	 */
	private void initializeWeibo() {
		// 判断新浪微博客户端是否安装
		if(!Utils.isAppInstalled(this, "com.sina.weibo")) {
			showTips("请先安装新浪微博客户端");
			return;
		}
		
		 // 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // 处理微博回调并注册到新浪微博
        mWeiboShareAPI.handleWeiboResponse(getIntent(),this);
        // handleWeiboResponse reads this activity's launching intent with this class as the
        // IWeiboHandler.Response, so onResponse gets any result it carries. A new share API and
        // auth object are created on every tap.
        mWeiboShareAPI.registerApp();
        // 获取微博客户端相关信息，如是否安装、支持 SDK 的版本
        mWeiboShareAPI.getWeiboAppSupportAPI();
        
        
        // 创建微博 SDK 接口实例
        mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
        		"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // Kept in a field so onActivityResult can hand the authorization result back to it.
        mSsoHandler = new SsoHandler(this, mWeiboAuth);
        
        // 从 SharedPreferences 中读取上次已保存好 AccessToken 等信息，
        // 第一次启动本应用，AccessToken 不可用
        mAccessToken = AccessTokenKeeper.readAccessToken(this);
        // A token saved by an earlier authorization skips the login step; otherwise authorize
        // starts SSO and AuthListener finishes the share.
        if (mAccessToken.isSessionValid()) {
        	// 如果存在，不需要重新认证
            shareToWeibo();
        } else {
            // 认证
        	mSsoHandler.authorize(new AuthListener());
        }
	}
	
	/*
	 *  分享到微博
	 */
	private void shareToWeibo() {
		// 获取图片
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		// 文字加图片分享
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj("安途代驾“真心好用”下载后即送您百元代驾礼券，赶快去下载吧（http://download.example/app/ ）"
        		+ (mUserInfoModel != null ? "好友邀请码" + mUserInfoModel.getInviteCode() : ""));
        // The message carries both text and the launcher icon image.
        weiboMessage.imageObject = getImageObj(bitmap);
        
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction id is just the current millisecond count.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        
        // 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(request);
	}
	
	// 创建文本消息对象
	private TextObject getTextObj(String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}
	// 创建图片消息对象
	private ImageObject getImageObj(Bitmap bitmap) {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);
		return imageObject;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		if (mSsoHandler != null) {
			// Passes the activity result to the SSO handler so it can complete authorization and
			// reach AuthListener.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Every error code falls to the default branch, so the share result does not change
		// anything on screen.
		switch (baseResp.errCode) {
		default:
			break;
		}
	}
	
	/*
	 * 认证微博
	 */
	class AuthListener implements WeiboAuthListener {
		
		@Override
		public void onComplete(Bundle values) {
			 // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(ActivityShare.this, mAccessToken);
                Log.v("ShareActivity", "AuthListener onComplete(), 授权成功!");
                shareToWeibo();
            } else {
                // 以下几种情况，您会收到 Code：
                // 1. 当您未在平台上注册的应用程序的包名与签名时；
                // 2. 当您注册的应用程序包名与签名不正确时；
                // 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
                String code = values.getString("code");
                // On an invalid session the returned code is only logged; no tip is shown and
                // nothing is shared.
                Log.v("ShareActivity", "AuthListener onComplete(), 授权失败! \nObtained the code: " + code);
            }
		}
		
		/**
		 * Authorization errors and cancellation are ignored and leave the screen unchanged.
		 */
		@Override
		public void onWeiboException(WeiboException e) {
			
		}
		
		@Override
		public void onCancel() {

		}
		
	}
	
	
	/*
	 * 分享短信
	 */
	private void shareBySms() {
		
		// ACTION_SENDTO with an smsto: URI that has no number opens an SMS app with the body
		// prefilled, so the user chooses the recipient.
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.parse("smsto:"));
		sendIntent.putExtra("sms_body", "安途代驾“真心好用”下载后即送您百元代驾礼券，赶快去下载吧（http://download.example/app/ ）"
				+ (mUserInfoModel != null ? "好友邀请码" + mUserInfoModel.getInviteCode() : ""));
		startActivity(sendIntent);
	}
}
