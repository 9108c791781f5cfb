/*
 * Computes MD5 digests of UTF-8 text through Commons Codec, as lowercase hex text or raw bytes.
 */
package enterbean;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5 {
	//UTF-8文本的MD5，小写十六进制
	public static String MD5Encode(String text) {
		return DigestUtils.md5Hex(text.getBytes(StandardCharsets.UTF_8));
	}

	public static byte[] MD5EncodeToByteByWhereTo(String text) {
		// Returns the 16 raw digest bytes.
		return DigestUtils.md5(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Gives the same lowercase hex result as MD5Encode.
	 */
	public static String MD5StrEncodeToStr(String text) {
		return MD5Encode(text);
	}
}
