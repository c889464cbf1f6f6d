/*
 * Sets up the app process once at start: the Baidu map SDK, the location helper, a static instance
 * and data cache, a key cache, a crash handler, the Config singleton and JPush messaging.
 * Activities register and unregister themselves in a list of weak references through addTaskStack
 * and removeTaskStack. exitApp clears the data cache and logs which registered activities are
 * still alive. The static getApplication and getDataCache return null until onCreate has run.
 */
package net.dalsalor.leshifu.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.data.KeyCahce;
import net.dalsalor.leshifu.exception.UncaughtException;
import net.dalsalor.leshifu.location.UtilsLocaion;
import net.dalsalor.leshifu.util.Trace;

public class MyApplication extends Application {

    private String processName;
    private final String TAG = "MyApplication";

    private static DataCache dataCache;
    public static MyApplication instance = null;
    private UncaughtException ueHandler;
    private KeyCahce keyCahce;
    private List<WeakReference<Activity>> ActivityStack = new ArrayList<WeakReference<Activity>>();

    @Override
    public void onCreate() {
        super.onCreate();
        
        SDKInitializer.initialize(this);
        
        UtilsLocaion.getMyLocaion().oninit(getApplicationContext());
        processName = getCurrProcessName(this);
        
        Trace.v(TAG, "onCreate-------" + processName);
        // instance is set before init, so anything called from init that reaches getApplication
        // already gets this object.
        instance = this;
        init();
    }

    @Override
    public void onTerminate() {
        Trace.v(TAG, "onTerminate-------" + processName);
        processName.equalsIgnoreCase(getPackageName());
        super.onTerminate();
    }

    private void init() {
        dataCache = new DataCache();
        keyCahce = new KeyCahce();
        ueHandler = UncaughtException.getInstance();
        ueHandler.init(this);
        Config.init(getApplicationContext());
        
        // JPush debug logging is turned on unconditionally, whatever the Config debug flag says.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

    }


    /**
     * Scans the running processes for the one whose pid matches this process. An empty string
     * comes back when the list is null or holds no match.
     */
    private String getCurrProcessName(Context context) {
        ActivityManager pm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        String processName = "";
        List<ActivityManager.RunningAppProcessInfo> procList = pm.getRunningAppProcesses();
        if (procList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : procList) {
                if (pid == appProcess.pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        }

        return processName;
    }

    public static MyApplication getApplication() {
        return instance;
    }

    public KeyCahce getKeyCahce() {
        return keyCahce;
    }

    public static DataCache getDataCache() {
        return dataCache;
    }

    public void addTaskStack(Activity activity) {
        ActivityStack.add(new WeakReference<Activity>(activity));
    }

    /**
     * Compares by identity and removes only the first matching entry. Entries whose activity has
     * been collected are skipped and stay in the list.
     */
    public void removeTaskStack(Activity activity) {
        for (int i = 0; i < ActivityStack.size(); i++) {
            WeakReference<Activity> wr = ActivityStack.get(i);
            if (wr.get() != null && activity == wr.get()) {
                ActivityStack.remove(wr);
                break;
            }
        }
    }

    public void exitApp() {
        dataCache.clear();
        printActivityInfo();
    }

    private void printActivityInfo() {
        Trace.v(TAG, "printActivityInfo start-------");
        // Cleared references are passed over silently. A live activity that is already finishing
        // is logged as a warning because it is still registered.
        for (int i = 0; i < ActivityStack.size(); i++) {
            WeakReference<Activity> wr = ActivityStack.get(i);
            Activity activity = wr.get();
            if (activity != null) {
                String activityName = activity.getClass().getSimpleName();
                if (activity.isFinishing()) {
                    Trace.w(TAG, activityName + " has destroyed but still on stack!");
                } else {
                    Trace.v(TAG, activityName + " has not destroyed");
                }
            }
        }
        Trace.v(TAG, "printActivityInfo end---------");
    }

}
