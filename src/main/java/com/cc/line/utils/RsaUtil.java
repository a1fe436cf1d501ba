/*
 * Encrypts and decrypts byte arrays of any length with an RSA public key given in X.509 encoding.
 * Both public methods parse the key, set up one cipher in the needed mode and pass the data to
 * doBlocks. doBlocks runs each slice through its own doFinal call and joins the outputs in order.
 */
package com.cc.line.utils;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with an X.509 public key, for data longer than one block: input is cut into blocks of
 * keyBytes-11 to encrypt and of keyBytes to decrypt.
 */
public class RsaUtil {
	/**
	 * With RSA each doFinal handles a single block and ECB chains nothing, so splitting longer
	 * input is left to doBlocks.
	 */
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	public static byte[] encryptByPublicKeyForSpilt(byte[] data, byte[] publicKey) throws Exception {
		RSAPublicKey key = getPublicKey(publicKey);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 v1.5 padding uses at least 11 bytes of each block. A 2048-bit key (256 bytes)
		// therefore takes at most 245 plaintext bytes per slice, so 500 bytes become slices of
		// 245, 245 and 10, giving 768 output bytes.
		return doBlocks(cipher, data, keyBytes(key) - 11);
	}

	public static byte[] decryptByPublicKeyForSpilt(byte[] data, byte[] publicKey) throws Exception {
		RSAPublicKey key = getPublicKey(publicKey);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key);
		// Each ciphertext block is exactly keyBytes long, so the data is expected to be a run of
		// whole blocks, as the encrypt method with the same key size produces.
		return doBlocks(cipher, data, keyBytes(key));
	}

	private static RSAPublicKey getPublicKey(byte[] publicKey) throws Exception {
		KeyFactory kf = KeyFactory.getInstance("RSA");
		return (RSAPublicKey) kf.generatePublic(new X509EncodedKeySpec(publicKey));
	}

	private static int keyBytes(RSAPublicKey key) {
		// Rounds the modulus bit length up to whole bytes: 2048 bits give 256, and 1025 bits give
		// 129.
		return (key.getModulus().bitLength() + 7) / 8;
	}

	private static byte[] doBlocks(Cipher cipher, byte[] data, int blockSize) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Empty data skips the loop and yields an empty array without calling the cipher.
		for (int offset = 0; offset < data.length; offset += blockSize) {
			// The last slice takes whatever is left, which may be shorter than blockSize.
			int len = Math.min(blockSize, data.length - offset);
			out.write(cipher.doFinal(data, offset, len));
		}
		return out.toByteArray();
	}
}
