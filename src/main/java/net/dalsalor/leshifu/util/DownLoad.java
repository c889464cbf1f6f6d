/*
 * Downloads a URL into a named file under a fixed folder on external storage, off the calling
 * thread. start creates the folder and hands a DownCallable to a pool of five threads shared by
 * every instance. The worker writes to a _TEMP_ file and renames it into place when done. Progress
 * from 0 to 100 reaches the listener through a Handler on the thread that built the DownLoad, so
 * that thread needs a Looper. cancel sets a volatile flag that the copy loop checks, and it must
 * come after start because it uses the future.
 */
package net.dalsalor.leshifu.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DownLoad { 
	public interface DownLoadListener {
		public void publishProgress(int progress);
	}
	
	private static final String TAG = "DownLoad";

	/**
	 * 100表示当前的状态为 100%
	 */
	public static final int PROGRESS_MAX = 100;

	/**
	 * Shared by all instances, so at most five downloads run at once and the rest wait in the
	 * queue.
	 */
	public static ExecutorService executors = Executors.newFixedThreadPool(5);

	public String filePath;
	private String downloadUrl;
	private String fileName;
	private DownCallable downCallable;
	private Future<Integer> future;
	private volatile boolean cancel;
	private DownLoadListener listener;

	public DownLoad(String downloadUrl, String fileName) {
		this.filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/"
				+ "/sdp_lottery"
				+ "/"
				+ "/download";
		this.downloadUrl = downloadUrl;
		this.fileName = fileName;
	}

	public void start() {
		File path = new File(filePath);
		if (!path.exists()) {
			path.mkdirs();
		}
		downCallable = new DownCallable(this);
		future = executors.submit(downCallable);
	}

	/**
	 * Clearing listener and handler keeps progress still in flight from reaching the listener. The
	 * interrupt and the cancel flag together end the copy loop.
	 */
	public void cancel() {
		cancel = true;
		listener = null;
		future.cancel(true);
		handler = null;
	}

	private void finish() {

	}

	public String getDownLoadUrl() {
		return downloadUrl;
	}

	public String getFilePath() {
		return filePath + "/" + fileName;
	}

	public String getTempFilePath() {
		return filePath + "/_TEMP_" + fileName;
	}

	/**
	 * Copies handler into a local first, so a cancel that clears the field between the check and
	 * the send cannot cause a NullPointerException.
	 */
	private void publishProgress(int progress) {
		Handler h = handler;
		if (h == null)
			return;
		Message msg = h.obtainMessage();
		msg.arg1 = progress;
		msg.sendToTarget();
	}
	public void setDownLoadListener(DownLoadListener listener) {
		this.listener = listener;
	}
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the handler's thread and drops messages that arrive after cancel.
			if (null != listener && !cancel) {
				listener.publishProgress(msg.arg1);
			}
		}
	};
	public static class DownCallable implements Callable<Integer> {
		private DownLoad downloadService;

		public DownCallable(DownLoad downloadService) {
			this.downloadService = downloadService;
		}

		@Override
		public Integer call() {
			// Any failure is only logged, and PROGRESS_MAX is returned either way, so the future's
			// value does not signal success.
			try {
				downloadApkFromURL();
				downloadService.finish();
			} catch (Exception e) {
				Trace.d(TAG, "download error" + e.getMessage());
			}
			return PROGRESS_MAX;
		}

		/**
		 * 下载apk的方法
		 */
		private void downloadApkFromURL() throws Exception {
			String url = downloadService.getDownLoadUrl();
			URL u = new URL(url);
			URLConnection connection = u.openConnection();
			if (connection != null) {
				int contentLength = connection.getContentLength();
				File finisFile = new File(downloadService.getFilePath());
				// A finished file whose size equals the reported content length is kept and
				// reported as 100. Any other size deletes it so it is fetched again.
				if(finisFile!=null && finisFile.exists()){
					FileInputStream fis = null;
					fis = new FileInputStream(finisFile);
					long s = fis.available();
					fis.close();
					if(s==contentLength){
						downloadService.publishProgress(PROGRESS_MAX);
						return;
					}else{
						finisFile.delete();
					}
					
				}
				
				// Each download starts from an empty temp file; partial data is never resumed.
				File tempFile = new File(downloadService.getTempFilePath());
				if(tempFile!=null && tempFile.exists()){
					tempFile.delete();
				}
				tempFile.createNewFile();
				int length = 0;
				byte[] buf = new byte[1024];
				InputStream is = connection.getInputStream();
				OutputStream os = new FileOutputStream(downloadService.getTempFilePath());
				try {
					int _progress = 0;
					long downTime = System.currentTimeMillis();
					while (!downloadService.cancel){
						int len = is.read(buf, 0, buf.length);
						if (len<=0)
							break;
						os.write(buf, 0, len);
						length = length + len;
						// 显示下载的过程
						if (contentLength > 0 && System.currentTimeMillis() - downTime >= 100) {
							downTime = System.currentTimeMillis();
							// Progress is sent at most every 100 ms and only when the length is
							// known, so 512 of 2048 bytes gives 25.
							_progress = (int) (((float) length / contentLength) * PROGRESS_MAX);
							downloadService.publishProgress(_progress);
						}
					}
					os.flush();
					// On completion, a final 100 is sent if the throttled updates never reached
					// it, and the temp file is then renamed to the final name.
					if(!downloadService.cancel){
						// 下载完成
						if (_progress < PROGRESS_MAX)
							downloadService.publishProgress(PROGRESS_MAX);
						File lastFile = new File(downloadService.getFilePath());
						File downFile = new File(downloadService.getTempFilePath());
						if(!lastFile.exists()){
							lastFile.createNewFile();
							downFile.renameTo(lastFile);
						}
					}
					// Removes the temp file if it is still present, so a cancelled download leaves
					// no partial data behind.
					tempFile.delete();
					
				} finally {
					is.close();
					os.close();
				}
			}
		}
	

	}
}
