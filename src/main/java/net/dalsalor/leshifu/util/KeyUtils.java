/*
 * Stores and loads a certificate text kept in a file named cert.txt. writeCertFile saves a new
 * copy in the app's private storage, and getNewCert reads it back. getDefaultCert reads the copy
 * bundled in the assets. getCert prefers the stored copy and falls back to the asset when the
 * stored file is missing, unreadable or empty. Both readers join lines without separators and
 * return null on failure.
 */
package net.dalsalor.leshifu.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

@SuppressLint("WorldReadableFiles")
public class KeyUtils {
	/**
	 * 写入新的证书
	 * 
	 * @param context
	 * @param cert
	 */
	public static void writeCertFile(Context context, String cert) {
		writeFile(context, cert, "cert.txt");
	}

	public static void writeFile(Context context, String form,
			String fileName) {
		try {
			FileOutputStream file = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			// MODE_PRIVATE replaces any existing file rather than appending, and the text is
			// encoded in the platform default charset. Only IOException is caught, so a null form
			// throws out of the method.
			file.write(form.getBytes());
			file.close();
		} catch (IOException e) {
			Log.e("NewSmth", e.getMessage());
		}
	}

	/**
	 * 读取新公钥证书
	 * 
	 * @param context
	 * @return
	 */
	public static String getNewCert(Context context) {
		InputStreamReader inputReader = null;
		String Result = "";
		try {
			inputReader = new InputStreamReader(
					context.openFileInput("cert.txt"));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			// Line breaks are dropped, so "AB\nCD" is read as "ABCD".
			while ((line = bufReader.readLine()) != null)
				Result += line;
		} catch (Exception e) {
			// A missing file lands here and yields null, which getCert treats the same as an empty
			// file.
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (IOException e1) {
					
				}
			}
			return null;
		} finally {
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (IOException e) {
					
				}
			}
		}
		return Result;
	}

	/**
	 * 获取默认公钥证书
	 * 
	 * @param context
	 * @return
	 */
	public static String getDefaultCert(Context context) {
		InputStreamReader inputReader = null;
		String Result = "";
		try {
			inputReader = new InputStreamReader(context.getResources()
					.getAssets().open("cert.txt"));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (IOException e) {
					

				}
			}
		}
		return Result;
	}

	/**
	 * 获取证书
	 * 
	 * @param context
	 * @return
	 */
	public static String getCert(Context context) {
		String cert = getNewCert(context);
		// TextUtils.isEmpty covers both a null from a failed read and "" from an empty file. If
		// the asset read also fails, null is returned.
		if (TextUtils.isEmpty(cert)) {
			cert = getDefaultCert(context);
		}
		return cert;
	}
}
