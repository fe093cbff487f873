/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.prirozo.conference.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as lowercase hex. */
public class MD5Util {

	public static String encode(String s) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return toHex(md5.digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking after the shift drops sign extension: byte 0xA3 gives 0xA and then 0x3,
			// written as "a3".
			sb.append(Character.forDigit((b >> 4) & 0x0F, 16));
			sb.append(Character.forDigit(b & 0x0F, 16));
		}
		return sb.toString();
	}
}
