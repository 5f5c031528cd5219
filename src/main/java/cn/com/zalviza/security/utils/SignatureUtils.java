/*
 * Produces the request timestamp and signature. The caller gets the timestamp first and passes the
 * same value to getSignature, because the signed text includes it.
 */
package cn.com.zalviza.security.utils;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signature of a cloud API request: an HMAC-SHA1, keyed by the access token, over the request
 * path, its query (service code and the signed parameters) and the timestamp, in lowercase hex.
 * It is sent with the timestamp in the xvs-signature and xvs-timestamp headers.
 */
public final class SignatureUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private SignatureUtils() {
	}

	/**
	 * Request time in seconds since the epoch, as a decimal string. The host and service code
	 * name the API the request is for; the time does not depend on them.
	 */
	public static String getTimeStamp(String host, String serviceCode) {
		// Integer division truncates, e.g. 12999 ms gives "12".
		return Long.toString(System.currentTimeMillis() / 1000);
	}

	/**
	 * @param accessToken the key
	 * @param dataUrl the request path, e.g. "/api/20140928/vs"
	 * @param serviceCode the service code sent in the query
	 * @param signatureParams further query parameters, each as "&name=value"
	 * @param timeStamp from getTimeStamp
	 */
	public static String getSignature(String accessToken, String dataUrl, String serviceCode,
			String signatureParams, String timeStamp) throws Exception {
		// Example: dataUrl "/vs", service code "abc", params "&id=7" and timestamp "12" sign the
		// text "/vs?service_code=abc&id=7&timestamp=12"; params must start with & to join
		// correctly.
		String text = dataUrl + "?service_code=" + serviceCode + signatureParams + "&timestamp="
				+ timeStamp;
		Mac mac = Mac.getInstance("HmacSHA1");
		// The key is the token's UTF-8 bytes; a null token throws NullPointerException.
		mac.init(new SecretKeySpec(accessToken.getBytes(UTF8), "HmacSHA1"));
		byte[] digest = mac.doFinal(text.getBytes(UTF8));
		StringBuilder sb = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			// Character.forDigit with radix 16 yields lowercase digits, and masking keeps negative
			// bytes in 0..15, so the 20 digest bytes give 40 characters.
			sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
			sb.append(Character.forDigit(b & 0x0f, 16));
		}
		return sb.toString();
	}
}
