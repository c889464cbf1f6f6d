/*
 * Static helpers that turn strings into UesBase64-encoded DES or RSA ciphertext and back, and that
 * sign or verify strings with SHA1withRSA. Keys travel as strings. DES keys are raw text. RSA keys
 * are UesBase64 text of X.509 (public) or PKCS#8 (private) encodings, which getPublicKey and
 * getPrivateKey parse and generateRSAKeyPair produces. The conversion methods catch any exception.
 * Most of them then return null or false, but encryptRSA returns an empty string, so callers must
 * check for both.
 */
package net.dalsalor.leshifu.crypt;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import net.dalsalor.leshifu.util.ArrayUtils;
import net.dalsalor.leshifu.util.Trace;

public class EncryptUtil
{
  private static final String ALGO_DES = "DES";
  private static final String ALGO_RSA = "RSA";
  private static final String ALGO_SHA1_WITH_RSA = "SHA1withRSA";
  private static final String TAG = "EncryptUtil";

  /**
   * DESKeySpec reads only the first 8 bytes of desKey in the platform charset, so keys sharing
   * those bytes behave alike, and a key shorter than 8 bytes throws and yields null. The content
   * is encoded as UTF-8 before encryption.
   */
  public static String encryptDES(String content, String desKey)
  {
    String result = null;
    try
    {
      SecureRandom random = new SecureRandom();
      DESKeySpec desKeySpec = new DESKeySpec(desKey.getBytes());
      SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(Cipher.ENCRYPT_MODE, secretKey, random);
      byte[] contentBytes = content.getBytes("UTF-8");
      result = UesBase64.encode(cipher.doFinal(contentBytes));
      return result;
    }
    catch (Exception e)
    {
      Trace.d("EncryptUtil", "encryptDES出错: " + e);
      return result;
    }
  }

  /**
   * Reverses encryptDES: it decodes the text, decrypts with the same 8-byte key rule and reads
   * UTF-8. A wrong key or damaged input gives null.
   */
  public static String decryptDES(String content, String desKey)
  {
    String result = null;
    try
    {
      byte[] encryptedBytes = UesBase64.decode(content);
      SecureRandom random = new SecureRandom();
      DESKeySpec desKeySpec = new DESKeySpec(desKey.getBytes());
      SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(Cipher.DECRYPT_MODE, secretKey, random);
      byte[] plainBytes = cipher.doFinal(encryptedBytes);
      String plain = new String(plainBytes, "UTF-8");
      result = plain;
      return result;
    }
    catch (Exception e)
    {
      Trace.d("EncryptUtil", "decryptDES出错: " + e);
    }
    return result;
  }

  /**
   * Encrypts the UTF-8 bytes in chunks of at most 64 bytes, each with PKCS#1 padding, and joins
   * the outputs. Each output block is as long as the modulus. With a 1024-bit key, a 150-byte
   * input becomes chunks of 64, 64 and 22 bytes, and 3 × 128 = 384 bytes before encoding. A
   * 64-byte chunk stays under the PKCS#1 limit of modulus length minus 11 bytes for keys of 600
   * bits or more.
   */
  public static String encryptRSA(String content, String publicKey)
  {
    try
    {
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding"); 
      cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(publicKey));
      byte[] srcBytes = content.getBytes("UTF-8");
      int offset = 0;
      byte[] b = null;
      // encrypt in blocks of 64 bytes
      int i = 64;
      byte [] cache = null;
      while (srcBytes.length - offset > 0) {
              if(srcBytes.length - offset > i){
                      cache = cipher.doFinal(ArrayUtils.subarray(srcBytes, offset, offset + i));
              }else{
                      cache = cipher.doFinal(ArrayUtils.subarray(srcBytes, offset, srcBytes.length));
              }
              b = ArrayUtils.addAll(b, cache);

              // On the last chunk offset can pass the array length; the loop test then turns
              // non-positive and the loop ends.
              offset += i;
      }
      String encoded = UesBase64.encode(b);
      return encoded; 
    }
    catch (Exception e)
    {
    	Trace.d("EncryptUtil encryptRSA", e.getMessage());
    	return "";
    }
  }

  public static String decryptRSA(String content, String privateKey)
  {
    String result = null;
    try
    {
      Cipher cipher = Cipher.getInstance("RSA");
      PrivateKey key = getPrivateKey(privateKey);
      cipher.init(Cipher.DECRYPT_MODE, key);
      byte[] encryptedBytes = UesBase64.decode(content);
      // each RSA block is as long as the key modulus
      int blockSize = (((RSAKey) key).getModulus().bitLength() + 7) / 8;
      byte[] plainBytes = null;
      for (int offset = 0; offset < encryptedBytes.length; offset += blockSize) {
        plainBytes = ArrayUtils.addAll(plainBytes, cipher.doFinal(ArrayUtils.subarray(encryptedBytes, offset, Math.min(offset + blockSize, encryptedBytes.length))));
      }
      // Empty input never enters the loop and leaves plainBytes null, so new String throws and the
      // method returns null.
      result = new String(plainBytes, "UTF-8");
      return result;
    }
    catch (Exception e)
    {
      return result;
    }
  }

  /**
   * Returns {private, public} in that order, as UesBase64 text of the PKCS#8 and X.509 encodings
   * that getPrivateKey and getPublicKey accept. Returns null if generation fails.
   */
  public static String[] generateRSAKeyPair()
  {
    String[] keys = null;
    try
    {
      KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
      kpg.initialize(1024);
      KeyPair keyPair = kpg.generateKeyPair();
      PrivateKey privateKey = keyPair.getPrivate();
      PublicKey publicKey = keyPair.getPublic();
      final String PRIVATE_KEY = UesBase64.encode(privateKey.getEncoded());
      final String PUBLIC_KEY = UesBase64.encode(publicKey.getEncoded());
      keys = new String[]{PRIVATE_KEY, PUBLIC_KEY};
    }
    catch (Exception e)
    {
    }
    return keys;
  }

  public static String signWithRSA(String content, String privateKey)
  {
    String result = null;
    try
    {
      Signature signature = Signature.getInstance("SHA1withRSA");
      signature.initSign(getPrivateKey(privateKey));
      // Signs the platform-charset bytes of content, not UTF-8 as encryption does, so signer and
      // verifier must encode non-ASCII text the same way.
      signature.update(content.getBytes());
      byte[] signBytes = signature.sign();
      result = UesBase64.encode(signBytes);
      return result;
    }
    catch (Exception e)
    {
      return result;
    }
  }

  /**
   * Returns false both for a mismatched signature and for any failure, such as a malformed key or
   * bad signature text.
   */
  public static boolean verifyWithRSA(String content, String sign, String publicKey)
  {
    boolean verified = false;
    try
    {
      Signature signature = Signature.getInstance("SHA1withRSA");
      signature.initVerify(getPublicKey(publicKey));
      signature.update(content.getBytes());
      byte[] signBytes = UesBase64.decode(sign);
      verified = signature.verify(signBytes);
      return verified;
    }
    catch (Exception e)
    {
      return verified;
    }
  }

  /**
   * Returns null on bad input. A caller then passes null to a cipher or signature init, which
   * throws inside that caller's catch.
   */
  public static PublicKey getPublicKey(String publicKeyByBase64)
  {
    PublicKey publicKey = null;
    try
    {
      byte[] keyBytes = UesBase64.decode(publicKeyByBase64);
      X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
      KeyFactory keyFactory = KeyFactory.getInstance("RSA");
      publicKey = keyFactory.generatePublic(keySpec);
      return publicKey;
    }
    catch (Exception e)
    {
      return publicKey;
    }
  }

  /**
   * Expects PKCS#8 bytes, the form generateRSAKeyPair emits for the private key, and returns null
   * on failure.
   */
  public static PrivateKey getPrivateKey(String privateKeyByBase64)
  {
    PrivateKey privateKey = null;
    try
    {
      byte[] keyBytes = UesBase64.decode(privateKeyByBase64);
      PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
      KeyFactory keyFactory = KeyFactory.getInstance("RSA");
      privateKey = keyFactory.generatePrivate(keySpec);
      return privateKey;
    }
    catch (Exception e)
    {
      return privateKey;
    }
  }

  public static void main(String[] args)
  {
  }
}
