package com.prirozo.conference.util;

import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/** String, date and byte helpers. */
public class StringUtil {

	private static final Pattern NUMBER = Pattern.compile("^-?\\d+$");
	/**
	 * Octets run 0 to 255 with no leading zero; the lookarounds stop a match inside a longer run,
	 * so "1.2.3.4.5" and "1234.1.1.1" do not match.
	 */
	private static final Pattern IPV4 = Pattern.compile(
			"(?<![\\d.])((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(?![\\d.])");

	/** True when s is not null and matches regex as a whole. */
	public static boolean checkInput(String s, String regex) {
		if (s == null) {
			return false;
		}
		// The whole of s must match; an invalid regex throws PatternSyntaxException.
		return s.matches(regex);
	}

	public static String dateToStr(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		// A new SimpleDateFormat on each call because the class is not thread-safe; Locale.US
		// keeps names and digits English whatever the device locale.
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/** Parses s in the default time zone; null when it does not parse. */
	public static Date strToDate(String s, String pattern) {
		// Parsing is lenient and stops at the first unparsed character, so trailing text is
		// ignored and month 13 rolls into the next year.
		return parse(s, new SimpleDateFormat(pattern, Locale.US));
	}

	/** Parses s as GMT time; null when it does not parse. */
	public static Date strToDateInGMT(String s, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return parse(s, format);
	}

	private static Date parse(String s, SimpleDateFormat format) {
		if (s == null) {
			return null;
		}
		try {
			return format.parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	/** An optional minus sign followed by digits. */
	public static boolean isNumber(String s) {
		// No length limit: digits beyond the long range still count as a number.
		return s != null && NUMBER.matcher(s).matches();
	}

	/** True when s holds a dotted IPv4 address, e.g. "http://10.0.0.1:8080". */
	public static boolean isIP(String s) {
		return s != null && IPV4.matcher(s).find();
	}

	public static boolean isBigendian() {
		return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
	}

	/** Drops a leading FE FF or FF FE byte-order mark. */
	public static byte[] removeUnicodeByteTitle(byte[] bytes) {
		if (bytes != null && bytes.length >= 2
				&& ((bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF)
						|| (bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE))) {
			// A copy without the first two bytes; in every other case, null included, the same
			// array is returned.
			return Arrays.copyOfRange(bytes, 2, bytes.length);
		}
		return bytes;
	}

	/** Each char of s as a backslash-u escape with four hex digits. */
	public static String utf8ToUnicode(String s) {
		// Works on UTF-16 chars, so a character outside the BMP gives two escapes, one per
		// surrogate; a null s throws NullPointerException.
		StringBuilder sb = new StringBuilder(s.length() * 6);
		for (int i = 0; i < s.length(); i++) {
			sb.append(String.format("\\u%04x", (int) s.charAt(i)));
		}
		return sb.toString();
	}
}
