/*
 * Caches the 3DES encryption key, signing key and certificate string, deriving the two keys from
 * the device IMSI when none is set. Its static helpers build an encrypted request payload and
 * normalise any string to a 24-character 3DES key.
 */
package net.dalsalor.leshifu.data;

import android.os.Bundle;

import java.security.cert.X509Certificate;

import net.dalsalor.leshifu.app.MyApplication;
import net.dalsalor.leshifu.crypt.RandomStringUtils;
import net.dalsalor.leshifu.crypt.UesUtils;
import net.dalsalor.leshifu.util.AppUtil;
import net.dalsalor.leshifu.util.KeyUtils;
import net.dalsalor.leshifu.util.StringUtil;

/**
 * 密钥相关信息缓存
 * 
 */
public class KeyCahce {

	private String encryptKey;// 24位的3DES加密秘钥
	private String signKey;// key用于签名校验
	private String cert;

	/**
	 * 加密密钥
	 * 
	 * @return 如果为空则返回IMSI为加密密钥
	 */
	public String getEncryptKey() {
		// Derived once and kept; setEncryptKey(null) makes the next call derive it again.
		if (encryptKey == null) {
			encryptKey = formatEncryptKey(AppUtil.getIMSI());
		}
		return encryptKey;
	}

	/**
	 * 设置加密密钥
	 */
	public void setEncryptKey(String encryptKey) {
		this.encryptKey = encryptKey;
	}

	/**
	 * 签名密钥
	 * 
	 * @return 如果为空则返回IMSI
	 */
	public String getSignKey() {
		// Unlike the encryption key, the raw IMSI is used with no length formatting.
		if (signKey == null) {
			signKey = AppUtil.getIMSI();
		}
		return signKey;
	}

	/**
	 * 设置签名密钥
	 */
	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}

	/**
	 * 获取证书
	 * 
	 * @return
	 */
	public String getCert() {
		return cert;
	}

	/**
	 * 设置证书
	 * 
	 * @param cert
	 */
	public void setCert(String cert) {
		this.cert = cert;
	}

	/**
	 * 加密
	 * 
	 * @param bundle
	 * @param key
	 *            需要加密的key
	 * @param content
	 *            需要加密的内容
	 */
	public static Bundle encryptData(Bundle bundle, String key, String content) {
		// 生成随机密钥作为对传输进行加密的密钥
		String randomKey = RandomStringUtils.getRandomString(24);
		return encryptData(bundle, key, content, randomKey);
	}
	
	/**
	 * Puts the RSA-encrypted random key under "encryptKey" and the 3DES-encrypted content under
	 * the caller's key, so a caller key of "encryptKey" overwrites the first; a null bundle yields
	 * a new one.
	 */
	public static Bundle encryptData(Bundle bundle, String key, String content, String randomKey) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		// 对称密钥不能直接传递，必须使用RSA公钥加密，将对称密钥加密后保存在encryptKey字段中
		String strCert = KeyUtils.getCert(MyApplication.getApplication());
		X509Certificate certkey = UesUtils
				.getX509CertFromBase64Cert(strCert);
		String deskeytxt = null;
		try {
			// The random key is encoded as UTF-16LE bytes before RSA encryption; the checked
			// encoding exception is rethrown unchecked.
			deskeytxt = UesUtils.encryptRSA(randomKey.getBytes("utf-16le"),
					certkey);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// 用3DES算法对内容进行加密
		String warpdata = UesUtils.encryptDESede(content, randomKey);
		bundle.putString("encryptKey", deskeytxt);
		bundle.putString(key, warpdata);
		return bundle;
	}

	/**
	 * 格式化DES三重加密密钥
	 * 
	 * @param key
	 *            待格式化密钥
	 * @return 格式化后密钥
	 */
	public static String formatEncryptKey(String key) {
		// A blank key becomes a random 24-character string, so the result differs per call; a
		// 15-character key is padded with "0" to 24 by alignLeft, a 30-character key keeps its
		// first 24, and exactly 24 is returned unchanged.
		if (StringUtil.isBlank(key)) {
			key = RandomStringUtils.getRandomString(24);
		}
		if (key.length() < 24) {
			key = StringUtil.alignLeft(key, 24, "0");
		} else {
			key = key.substring(0, 24);
		}
		return key;
	}
}
