package de.daldavik.core.util;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 hashing and symmetric encryption with AES, Triple-DES or DES.
 */
public final class DigestUtil {

	public static final String TRANS_AES = "AES";
	public static final String TRANS_TRIPLE_DES = "TripleDES";
	public static final String TRANS_DES = "DES";

	/**
	 * Key lengths in bytes.
	 */
	public static final int KEY_AES = 32;
	public static final int KEY_TRIPLE_DES = 24;
	public static final int KEY_DES = 8;

	private DigestUtil() {
		
		super();
	}

	/**
	 * MD5-HASH.
	 * 
	 * @param input
	 * @return
	 */
	public static String generateMD5(String input) {
		
		StringBuffer stringBuffer = null;
		Formatter formatter = null;

		try {

			final MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(input.getBytes());
			stringBuffer = new StringBuffer();
			formatter = new Formatter(stringBuffer);

			for(byte b : md5.digest()) formatter.format("%02x",b);

		}
		catch(NoSuchAlgorithmException e) {

			System.err.println("No MD5-Algorithm!");
		}
		finally {

			if(formatter != null) {
				
				formatter.close();
			}
		}

		return stringBuffer == null ? null : stringBuffer.toString();
	}

	/**
	 * Encrypts with the given symmetric transformation.
	 * 
	 * @param transformation
	 * @param key
	 * @param toEncrypt
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public static byte[] encryptSymetric(String transformation,String key,byte[] toEncrypt)
			throws NoSuchAlgorithmException,NoSuchPaddingException,InvalidKeyException,IllegalBlockSizeException,
			BadPaddingException {
		final Cipher c = Cipher.getInstance(transformation);
		final Key k = new SecretKeySpec(key.getBytes(),transformation);
		c.init(Cipher.ENCRYPT_MODE,k);
		return c.doFinal(toEncrypt);
	}

	/**
	 * Decrypts with the given symmetric transformation.
	 * 
	 * @param transformation
	 * @param key
	 * @param toDecrypt
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public static byte[] decryptSymetric(String transformation,String key,byte[] toDecrypt)
			throws NoSuchAlgorithmException,NoSuchPaddingException,InvalidKeyException,IllegalBlockSizeException,
			BadPaddingException {
		final Cipher c = Cipher.getInstance(transformation);
		final Key k = new SecretKeySpec(key.getBytes(),transformation);
		c.init(Cipher.DECRYPT_MODE,k);
		return c.doFinal(toDecrypt);
	}
}
