/*
 * Keeps a TCP connection to the server and sends the driver's position over it as
 * newline-delimited JSON. A heartbeat on a background HandlerThread ticks every three seconds: a
 * failed send tears down the reader and socket and starts InitSocketThread to reconnect, while a
 * stopping service or lost network sends the logout message and drops the connection. ReadThread
 * feeds each server line to broadcast. start must run first so getdriver has built the logout
 * message that stop and exitLong send.
 */
package net.dalsalor.leshifu.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.util.HashMap;

import net.dalsalor.leshifu.app.Config;
import net.dalsalor.leshifu.app.MyApplication;
import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.UserInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketService extends Service {
	
	private static final String SOCKETSERVICE_INTENT = "net.dalsalor.leshifu.service.type.SocketService";
    /**
     * HOST and PORT are read once at class load; a non-numeric port makes parseInt throw and class
     * initialisation fail.
     */
    private static final String HOST = Config.getInstance(MyApplication.getApplication()).getServiceHostUrl();
    private static final int PORT = Integer.parseInt(Config.getInstance(MyApplication.getApplication()).getServicePort());
    
    
    private static final long HEART_BEAT_RATE = 3 * 1000;
    
    public static final String HEART_BEAT_ACTION = "com.example.sockcettest.heart_beat_ACTION";  

    /**
     * Replaced under the service lock by InitSocketThread and nulled by releaseLastSocket; readers
     * copy the reference before use.
     */
    private volatile WeakReference<Socket> mSocket;
    private ReadThread mReadThread;

    /**
     * True while the service should stay connected: onStart sets it, onStop clears it, and the
     * heartbeat reads it each tick.
     */
    private boolean isexit = true;
    
    private Handler mHandler;
    private HandlerThread mBeatThread;
    private Context context;
    private BufferedReader bufferedreader;
    private PrintStream printstream;
    private static SocketService service;
    
    /**
     * Set true only when the server answers a login command with code 1; while false, sendLocation
     * sends the login command instead of a location update.
     */
    public static boolean islong = false;

    public static SocketService getService() {
            return service;
    }
    
    private static HashMap<String, Object> map = new HashMap<String, Object>();
    
    private static String exitLogin;

    /**
     * Time of the last successful sendMsg; a heartbeat tick sends nothing if anything went out
     * within three seconds.
     */
    private long sendTime;

    
    private Runnable heartBeatRunnable = new Runnable() {
        
        @Override
        public void run() {
        	try {
	        	if (isexit && NetUtil.isnet()) {
	        		if(System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {
	        			// When a location is cached but no socket exists yet, sendMsg returns
	        			// false, so this failure path is also what makes the first connection, on
	        			// the tick ten seconds after onCreate. A missing location fails the same
	        			// way, so a reconnect is started every three seconds until a location is
	        			// cached.
	        			boolean isSuccess = sendLocation();
	        			if(!isSuccess) {
	        				if(mReadThread != null){
	                			mReadThread.release();
	                		}
	                		releaseLastSocket();
	                		new InitSocketThread().start();
	        			}
	        		}
	        		
	        	} else {
	        		exitLong();
	        	}
        	} catch(Exception e) {
        		Log.i(SocketService.class.getSimpleName(), 
        				"----------Exception e："+e.toString()+", msg: "+e.getMessage());
        	}
        	
            // Reposted even after an exception; only removeCallbacks in onStop ends the loop.
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };
    
    /**
     * 发送位置探探
     * 
     * @return 是否发送成功
     */
    private synchronized boolean sendLocation() {
    	
		LatLng myLoctionLatLng = (LatLng) DataCache.get("RECEIVED_LOCATION"); 
		
		
		UserInfoModel mUserInfoModel =
				(UserInfoModel) DataCache.get("CACHE_KEY_USERINFO");
		
		Log.i(SocketService.class.getSimpleName(), 
				"----------sendLocation(), myLoctionLatLng："+myLoctionLatLng);
		
		// No cached location means nothing to send and counts as a failed send.
		if(myLoctionLatLng == null )
    		return false;
		boolean sent;
		if(islong){
    		// A missing cached user makes this throw NullPointerException, which the caller's
    		// catch logs.
    		map.put("driverId", mUserInfoModel.getDriverId());
			map.put("command", SocketConfig.getLocation());
			map.put("gpsX", myLoctionLatLng.longitude);
			map.put("gpsY", myLoctionLatLng.latitude);
			
			JSONObject objJson = new JSONObject(map);
			sent = sendMsg(objJson.toString());
    	} else {
    		map.put("driverId", mUserInfoModel.getDriverId());
			map.put("command", SocketConfig.getLogin());
			map.put("gpsX", myLoctionLatLng.longitude);
			map.put("gpsY", myLoctionLatLng.latitude);
			
			JSONObject objJson = new JSONObject(map);
			sent = sendMsg(objJson.toString());
    		
    	}
		
		return sent;
     
    }
    
    private void broadcast(String content){
    	Log.i(SocketService.class.getSimpleName(), "接收内容："+content);
    	try {
			JSONObject obj = new JSONObject(content);
			String command = obj.getString("command");
			// Login reply decides islong; location replies are ignored; rob-order pushes become
			// the order broadcast handled by NationDriveReceiver; any other command is rebroadcast
			// under HEART_BEAT_ACTION with the command as type and the raw line as content.
			if(SocketConfig.getLogin().equals(command)){
				int code =obj.getInt("code");
				if(code == 1){
					islong = true;
				} else {
					islong = false;
				}
		    } else if(SocketConfig.getLocation().equals(command)){
		    	
		    } else if(SocketConfig.getRobOrder().equals(command)){
		    	Log.i(SocketService.class.getSimpleName(), "服务器订单信息："+content);
		    	Intent intent = new Intent("INTENTFILTER_ACTION_ARRIVE_ORDERS");
				context.sendBroadcast(intent);
		    }else {
		    	Intent intent = new Intent(HEART_BEAT_ACTION);
				intent.putExtra("type", command);
				intent.putExtra("content", content);
				context.sendBroadcast(intent);
		    }
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed line resets islong, so the next heartbeat sends the login command again.
			islong = false;
		}
    }
    
    public boolean sendMsg(String text){
    	boolean sent = false;
    	if (null == mSocket || null == mSocket.get()) {
           return false;
       }
	   Socket soc = mSocket.get();
	   Log.i(SocketService.class.getSimpleName(), "、、、Socket soc： "+soc);
	  
       try {
       	if (!soc.isClosed() && !soc.isOutputShutdown()) {
       		Log.i(SocketService.class.getSimpleName(), "发送内容："+text);
       		// PrintStream does not throw on write errors, so true means the line was handed to the
       		// stream, not that the server received it.
       		printstream.println(text);
       		sendTime = System.currentTimeMillis();
       		sent = true;
   		} 
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return sent;
    }

    /**
     * 退出socket的 数据
     */
    private static void getdriver(){
		// Throws NullPointerException if no user is cached, after start has already requested the
		// service.
		UserInfoModel mUserInfoModel = (UserInfoModel) DataCache.get("CACHE_KEY_USERINFO");
    	HashMap<String, String> exitmap = new HashMap<String, String>();
    	exitmap.put("driverId",String.valueOf(mUserInfoModel.getDriverId()));
    	exitmap.put("command", SocketConfig.getExitLogin());
    	JSONObject o2 = new JSONObject(exitmap);
    	exitLogin = o2.toString();
    }
    
    /**
     * Synchronized on the service so it cannot interleave with sendLocation or the socket swap in
     * InitSocketThread.
     */
    private synchronized void releaseLastSocket() {
        
        try {
            if (null != mSocket) {
                Socket sk = mSocket.get();
                if (sk != null && !sk.isClosed()) {
                    sk.close();
                }
                mSocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } 
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
    public void onCreate() {
        super.onCreate();
        service = this;
        context = this;
        mBeatThread = new HandlerThread("SocketHeartBeat");
        mBeatThread.start();
        mHandler = new Handler(mBeatThread.getLooper());
        mHandler.postDelayed(heartBeatRunnable, 10000);
    }
	
	@Override
	public void onDestroy(){
        super.onDestroy();
        // Stops the reader and heartbeat and closes the socket before the heartbeat thread's
        // looper quits.
        onStop();
        mBeatThread.quit();
    }
	
	private void onStop() {
		Log.i(SocketService.class.getSimpleName(), "结束连接..");
        isexit = false;
        if(mReadThread != null){
			mReadThread.release();
		}
		mHandler.removeCallbacks(heartBeatRunnable);
		
		releaseLastSocket();
		
	}
	 
	@Override
	public void onStart(Intent intent,int startId){
		super.onStart(intent, startId);
		isexit = true;
	}

	 
	public static void start(Context context) {
		context.startService(new Intent(SOCKETSERVICE_INTENT).setPackage(context.getPackageName()));
		getdriver();
	}

	public static void stop(Context context) {
		try{
			// Sends the logout message over the current socket first; if the service was never
			// created, getService is null and the exception is only logged.
			getService().sendMsg(exitLogin);
            }catch(Exception e){
                    e.printStackTrace();
            }
            context.stopService(new Intent(SOCKETSERVICE_INTENT).setPackage(context.getPackageName()));
    }
	
	private void exitLong(){
		// With no open socket sendMsg returns false without writing, so repeating this on each
		// heartbeat while stopped or offline sends nothing more.
		getService().sendMsg(exitLogin);
		islong = false;
		if(mReadThread != null){
			mReadThread.release();
		}
		releaseLastSocket();
	}
	
	class InitSocketThread extends Thread {
		@Override
        public void run() {
            super.run();
            try {
            	Log.i(SocketService.class.getSimpleName(), 
            			"----------InitSocketThread  run()------------");
            	// Cleared so the first message on the new socket is the login command.
            	islong = false;
                // 检测网络是否连接
                if(NetUtil.isnet()){
                	// Blocking connect, kept off the main thread and the heartbeat thread.
                	Socket socket = new Socket(HOST, PORT);
                	// The blocking connect runs outside the lock; only the swap of reader,
                	// streams, socket and ReadThread is done under the service monitor.
                	synchronized (SocketService.this) {
                		if(mReadThread != null){
                			mReadThread.release();
                		}
                		releaseLastSocket();
                     bufferedreader = new BufferedReader(new InputStreamReader
                    		(socket.getInputStream()));
                     printstream = new PrintStream(socket.getOutputStream());
                     mSocket = new WeakReference<Socket> (socket);
                    
                    mReadThread = new ReadThread();
                    mReadThread.start();
                	}
            		sendLocation();
                }
            } catch (Exception e) {
            	Log.i(SocketService.class.getSimpleName(), "Exception: "+e.getMessage());
                e.printStackTrace();
            } 
        }
	}
	
    class ReadThread extends Thread {

        /**
         * Volatile because release is called from the heartbeat and other threads while run loops
         * on this thread.
         */
        private volatile boolean isStart = true;

        public void release() {
            isStart = false;
            releaseLastSocket();
        }

        @Override
        public void run() {
            super.run();
            WeakReference<Socket> ref = mSocket;
            Socket socket = ref == null ? null : ref.get();
            if (null != socket) {
                try { 
                	while (!socket.isClosed() && !socket.isInputShutdown() && isStart) {
                		String content=bufferedreader.readLine();
                		// 服务器关闭了连接
                		if (content == null) {
                			// readLine returns null at end of stream, meaning the server closed
                			// the connection.
                			exitLong();
                			break;
                		}
                        broadcast(content);
        			} 
                } catch (Exception e) {
                    // 断开连接
                	e.printStackTrace();
                	// After release closes the socket, readLine throws; isStart is then false, so
                	// exitLong is not run a second time.
                	if (isStart) {
                		exitLong();
                	}
                   
                } 

            }
        }
    }
}
