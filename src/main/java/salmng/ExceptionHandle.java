/*
 * Builds a semicolon-joined error text with the code zero-padded to two digits, so 1 becomes 01.
 */
package salmng;

public class ExceptionHandle {
	//出错信息：时间;两位错误码;内部错误;原信息
	public static String exceptionHandle(int code, String message) {
		return new java.util.Date() + ";" + String.format("%02d", code) + ";" + "内部错误;" + message;
	}
}
