/*
 * Wraps AsyncTask so subclasses can start on the shared thread pool when the platform supports it.
 * Static helpers cancel or check a task only while its status is RUNNING.
 */
package net.dalsalor.leshifu.util;

import android.annotation.TargetApi;
import android.os.AsyncTask;

public abstract class ParallelAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@SuppressWarnings("rawtypes")
	protected int flag;

	public ParallelAsyncTask(int flag) {
		super();
		this.flag = flag;
	}

	public ParallelAsyncTask() {

	}

	// 实例化之后单独调用这个方法
	@TargetApi(11)
	public void parallelExecute(Params... params) {
		// From Honeycomb on, plain execute runs tasks one at a time, so the pool executor is
		// passed to let several tasks run at once.
		if (UIUtils.hasHoneycomb()) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			execute(params);
		}
	}

	// async task 关闭
	@SuppressWarnings("rawtypes")
	public static void closeTask(AsyncTask asyncTask) {
		if (asyncTask != null) {
			// PENDING and FINISHED tasks are left alone; cancel(true) may interrupt the worker
			// thread.
			if (asyncTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
				asyncTask.cancel(true);
			}
		}
	}

	// async task 状态
	public static boolean isTaskRunning(AsyncTask<?, ?, ?> asyncTask) {
		boolean running = false;
		if (asyncTask != null) {
			if (asyncTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
				running = true;
			}
		}
		return running;
	}
}
