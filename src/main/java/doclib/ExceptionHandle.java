/*
 * Formats internal-error text from an error type and message, stamped with the current time.
 */
package doclib;

public class ExceptionHandle {
	//异常信息：时间;0类型;内部错误;原信息
	public static String exceptionHandle(int type, String message) {
		return new java.util.Date() + ";" + "0" + type + ";" + "内部错误;" + message;
	}
}
