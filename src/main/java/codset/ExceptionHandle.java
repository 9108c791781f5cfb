/*
 * Formats a failure text; an out-of-range type still prints its own number, for example ";07;",
 * but takes the kind label at index 0.
 */
package codset;

/**
 * The text of the EJBException a bean throws on a failure: time;0type;kind;message.
 */
public class ExceptionHandle {
	private static final String[] KINDS = { "内部错误", "参数错误", "数据不存在", "数据库错误" };

	public static String exceptionHandle(int type, String message) {
		return new java.util.Date() + ";0" + type + ";" + KINDS[type >= 0 && type < KINDS.length ? type : 0] + ";" + message;
	}
}
