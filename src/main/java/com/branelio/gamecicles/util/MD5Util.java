/*
 * Returns the MD5 of a string's UTF-8 bytes as hex text.
 */
package com.branelio.gamecicles.util;

import java.security.MessageDigest;

/**
 * MD5 digest of a string as 32 lower-case hex digits.
 */
public class MD5Util {

	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask turns a signed byte into 0..255, so -1 prints as ff rather than as a
				// negative number.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
