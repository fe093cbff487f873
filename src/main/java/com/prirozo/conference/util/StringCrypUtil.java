/*
 * Encrypts a string's UTF-8 bytes with AES-ECB under KEY and hex-encodes the result via
 * MD5Util.toHex. PKCS5 pads to whole 16-byte blocks, so 5 input bytes give 32 hex characters and
 * 16 give 64.
 */
package com.prirozo.conference.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES/ECB/PKCS5Padding encryption under the class's 16-byte key, as lowercase hex. */
public class StringCrypUtil {

	private static final byte[] KEY = "prirozoConfKey16".getBytes(StandardCharsets.UTF_8);

	public static String encrypt(String s) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return MD5Util.toHex(cipher.doFinal(s.getBytes(StandardCharsets.UTF_8)));
	}
}
