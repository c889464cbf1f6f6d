package net.dalsalor.leshifu.crypt;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES (DESede/ECB/PKCS5Padding) with a 24-character key and RSA with an X.509 certificate's public key; all text is Base64.
 */
public class UesUtils {
	private static final String ALGO_DESEDE = "DESede/ECB/PKCS5Padding";

	private static SecretKey desedeKey(String key) throws Exception {
		return SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes("UTF-8")));
	}

	/** Returns null when it cannot encrypt. */
	public static String encryptDESede(String content, String key) {
		try {
			Cipher cipher = Cipher.getInstance(ALGO_DESEDE);
			cipher.init(Cipher.ENCRYPT_MODE, desedeKey(key));
			return UesBase64.encode(cipher.doFinal(content.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	/** Returns null for null or undecryptable content. */
	public static String decryptDESede(String content, String key) {
		try {
			Cipher cipher = Cipher.getInstance(ALGO_DESEDE);
			cipher.init(Cipher.DECRYPT_MODE, desedeKey(key));
			return new String(cipher.doFinal(UesBase64.decode(content)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** Base64 DER, PEM header and footer allowed; null on failure. */
	public static X509Certificate getX509CertFromBase64Cert(String base64Cert) {
		try {
			String body = base64Cert.replaceAll("-----(BEGIN|END) CERTIFICATE-----", "");
			return (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(UesBase64.decode(body)));
		} catch (Exception e) {
			return null;
		}
	}

	public static String encryptRSA(byte[] data, X509Certificate cert) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
		return UesBase64.encode(cipher.doFinal(data));
	}
}
