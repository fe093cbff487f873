/*
 * Blocking HTTP client built on HttpURLConnection. open escapes the URL and sets a 15 s connect
 * timeout and a 30 s read timeout; post writes a fixed-length UTF-8 body; readBody turns the reply
 * into a string. Every public method disconnects in finally, even when writing or reading throws.
 * Any status of 400 or above becomes an IOException naming the code and the URL path.
 */
package com.prirozo.conference.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** HTTP calls to the portal on HttpURLConnection; each returns the answer body as UTF-8 text. */
public class NetUtil {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	public static String doGet(String url) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("GET");
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/** Form POST; each param is "name=value", the value given unencoded. */
	public static String doPost(String url, String[] params) throws IOException {
		// Joins pairs with '&' and URL-encodes each name and value. Null entries are skipped, and
		// a null array gives an empty body. For example, {"a=b c", null, "x"} becomes "a=b+c&x".
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (String param : params) {
				if (param == null) {
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				// Splits at the first '=', so "k=v=w" is sent as k=v%3Dw. An entry without '=' is
				// encoded whole, as a bare name.
				int eq = param.indexOf('=');
				if (eq < 0) {
					form.append(encode(param));
				} else {
					form.append(encode(param.substring(0, eq))).append('=')
							.append(encode(param.substring(eq + 1)));
				}
			}
		}
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			return post(conn, form.toString());
		} finally {
			conn.disconnect();
		}
	}

	/** text/xml POST; headers may be null. */
	public static String doPostXml(String url, String xml, Map<String, String> headers) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			return post(conn, xml);
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return conn;
	}

	private static String post(HttpURLConnection conn, String body) throws IOException {
		// A null body is sent as zero bytes.
		byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// The length is the encoded byte count, not the char count: "é" counts as 2.
		conn.setFixedLengthStreamingMode(bytes.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
		return readBody(conn);
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// Error codes throw before getInputStream is called. For every code below 400, the body is
		// read and returned.
		if (code >= 400) {
			throw new IOException("HTTP " + code + " from " + conn.getURL().getPath());
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	/** Escapes spaces and non-ASCII characters of a URL as UTF-8, as Android's client does. */
	private static String escape(String url) {
		StringBuilder out = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			// Java bytes are signed, so b < 0 catches every byte of a multi-byte UTF-8 sequence.
			// "é" becomes %C3%A9 and a space becomes %20; other ASCII, '%' included, passes
			// through unchanged.
			if (b == ' ' || b < 0) {
				out.append(String.format("%%%02X", b & 0xff));
			} else {
				out.append((char) b);
			}
		}
		return out.toString();
	}

	private static String encode(String s) throws IOException {
		// URLEncoder with a charset name declares UnsupportedEncodingException, which is an
		// IOException, hence the throws clause.
		return URLEncoder.encode(s, "UTF-8");
	}
}
