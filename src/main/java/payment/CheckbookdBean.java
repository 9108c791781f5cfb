/*
 * Declares a type with no fields or methods, so instances carry no data.
 */
package payment;

public class CheckbookdBean {
}
