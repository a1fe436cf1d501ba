/*
 * Turns text into Base64 AES ciphertext and back again. Each call builds a fresh Cipher with the
 * same key and transformation, so decrypt reverses encrypt.
 */
package com.cc.line.core;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric AES cipher with a fixed key; the text form is Base64. decrypt undoes encrypt.
 */
public class Encrypt {
	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	/**
	 * AES needs a key of 16, 24 or 32 bytes, or init throws InvalidKeyException.
	 */
	private static final byte[] KEY = "CcLineReadKey016".getBytes();

	public static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, ALGORITHM));
		// With padding, 5 bytes of UTF-8 become 16 bytes of ciphertext, which is 24 Base64
		// characters.
		byte[] out = cipher.doFinal(text.getBytes("UTF-8"));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, ALGORITHM));
		// A wrong key or damaged text makes doFinal throw, and the exception goes to the caller.
		byte[] out = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
		return new String(out, "UTF-8");
	}
}
