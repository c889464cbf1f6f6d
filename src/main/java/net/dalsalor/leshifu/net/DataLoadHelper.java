/*
 * Holds back requests that need a login so that only one of them goes on to log in, then re-queues
 * or releases the rest once login succeeds or fails. requestLogin decides per request, using the
 * cached server token and the static mCacheRequest set. notifyLogin and loginFail drain that set.
 * All three take the set's lock, so a request cannot be added while the set is being drained.
 */
package net.dalsalor.leshifu.net;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashSet;
import java.util.Set;

import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.util.StringUtil;
import net.dalsalor.leshifu.util.Trace;

/**
 * Comments:网络数据请求异步封装类
 */
public class DataLoadHelper {
	private Context context;
	private Handler handler;
	private static DataLoadHelper loadHelper;
	private static final String TAG = "DataLoad";
	/**
	 * Static and shared by every caller. The first request added here is the one left to run the
	 * login; later ones wait in the set until notifyLogin or loginFail empties it.
	 */
	private static Set<CommonRequest<?>> mCacheRequest = new HashSet<CommonRequest<?>>();//缓存请求列表，登陆后再自动重新请求

	private DataLoadHelper(Context context) {
		this.context = context;
		handler = new Handler();
	}

	/**
	 * The first call's Context is kept and its thread builds the Handler; later calls return that
	 * same instance and ignore their argument.
	 */
	public static DataLoadHelper getInstence(Context context) {
		if (loadHelper == null) {
			loadHelper = new DataLoadHelper(context);
		}
		return loadHelper;
	}

	public void request(Request<?> request){
		this.onRequest(request);
	}

	public void requestLogin(final CommonRequest<?> request) {
		// A request still found in the set is taken out and has deliverResponse() called on it,
		// instead of starting another login attempt.
		if(removeCached(request)){
			Trace.d(TAG, "第二次请求  未登录");
			request.deliverResponse();
		}else{
			String token = "";
			if(DataCache.get("DATACACHE_KEY_SERVER_TOKEN") != null){
				token = (String)DataCache.get("DATACACHE_KEY_SERVER_TOKEN");
			}
			if(StringUtil.isNotEmpty(request.mToken)){
				synchronized("DATACACHE_KEY_SERVER_TOKEN"){
					// The token is cleared only if it still equals the one this request was sent
					// with, so a newer token written by another login is left intact.
					if(request.mToken.equals(DataCache.get("DATACACHE_KEY_SERVER_TOKEN"))){
						Trace.d(TAG, "sessionId 失效：" + token);
						DataCache.put("DATACACHE_KEY_SERVER_TOKEN", "");
					}
				}
			}

			if(DataCache.get("DATACACHE_KEY_SERVER_TOKEN") != null){
				token = (String)DataCache.get("DATACACHE_KEY_SERVER_TOKEN");
			}
			if(StringUtil.isNotEmpty(token)){//别的线程已经登陆了，直接执行当前请求
				Trace.d(TAG, "request " + request.getUrl() + " 别的请求已经登录了 继续执行");
				CommonDataLoader.getInstance(context).getmRequestQueue().add(request);
			}else{
				synchronized (mCacheRequest) {
					Trace.d(TAG, "request " + request.getUrl() + " 加入登录队列");
					mCacheRequest.add(request);
					if(mCacheRequest.size() > 1){//已经有请求在登陆了，剩下的就不用让它执行了，返回用户等待登陆消息通知
						Trace.d(TAG, "request " + request.getUrl() + " 等待登录线程通知");
						return;
					}
				}
				Trace.d(TAG, "request " + request.getUrl() + " 执行登录");
				DataCache.put("DATACACHE_KEY_SERVER_TOKEN", "");
			}
		}
	}
	public void notifyLogin(CommonRequest<?> oriRequest){
		synchronized (mCacheRequest) {
			mCacheRequest.remove(oriRequest);
			if(mCacheRequest.size() > 0){
				for (final Request<?> request : mCacheRequest) {
					if(!request.isCanceled()){
						Trace.d(TAG, "request " + request.getUrl() + " 请求接收到登录后通知再次执行");
						// The re-add is posted to the handler, so it runs on the Looper thread
						// that created this helper, after the lock has been released.
						handler.post(new Runnable() {
							@Override
							public void run() {
								CommonDataLoader.getInstance(context).getmRequestQueue().add(request);
							}
						});
					}
				}
				mCacheRequest.clear();
			}
		}

	}
	public void loginFail(){
		Trace.d(TAG, "notify login fail");
		synchronized (mCacheRequest) {
			for (CommonRequest<?> request : mCacheRequest) {
				if(!request.isCanceled() && request.getListener() != null){
					request.deliverResponse();
				}
			}
			mCacheRequest.clear();
		}
	}
	private boolean removeCached(CommonRequest<?> request){
		synchronized (mCacheRequest) {
			return mCacheRequest.remove(request);
		}
	}
	private void onRequest(final Request<?> request){
		CommonDataLoader.getInstance(context).getmRequestQueue().add(request);
	}
	private void onError(Request<?> request){
		if(request.getListener()!=null){
			request.getListener().onErrorResponse(new VolleyError("服务器出错"));
		}
	}
}
