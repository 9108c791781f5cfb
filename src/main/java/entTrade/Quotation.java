/*
 * Declares an empty public class with no state or behaviour.
 */
package entTrade;

public class Quotation {
}
