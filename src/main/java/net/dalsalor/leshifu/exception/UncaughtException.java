/*
 * Installs itself as the process-wide handler for uncaught exceptions, logs the failure, waits,
 * and then passes the exception to the handler that was installed before. getInstance returns one
 * shared object, and init must run before a crash so that the context and the earlier handler are
 * set.
 */
package net.dalsalor.leshifu.exception;

import android.content.Context;
import android.util.Log;

import net.dalsalor.leshifu.util.Trace;

public class UncaughtException implements Thread.UncaughtExceptionHandler {
    public static final boolean DEBUG = true;
    private static UncaughtException INSTANCE;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static final String TAG = "UncaughtException";
    public static final String LOGFILE_EXTENSION = ".cr";

    private UncaughtException() {
    }

    public static UncaughtException getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UncaughtException();
        }
        return INSTANCE;
    }

    /**
     * 将本实例注册为默认的未捕获异常处理器，并保留原有的处理器。
     * 
     * @param context
     */
    public void init(Context context) {
        mContext = context;
        // The earlier handler is saved before it is replaced, so a crash still reaches the
        // previous handling afterwards.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (mContext.getMainLooper().getThread() != thread)
            Trace.w(TAG, "uncaughtException not in main looper");

        // handleException always returns true, so the first branch never runs; every crash takes
        // the else branch, which sleeps 3000 ms and then delegates to the saved handler.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            Trace.v(TAG, "uncaughtException kill process");
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e(TAG, "Error : ", e);
            }
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /***
     * 自定义异常处理方法，目前只记录并打印异常
     * 
     * @param ex
     *            致命异常
     * @return 始终返回 true
     */
    private boolean handleException(Throwable ex) {
        if (ex != null) {
        	Trace.v(TAG, "handleException " + ex.toString());
            ex.printStackTrace();
        }
        return true;
    }
}
