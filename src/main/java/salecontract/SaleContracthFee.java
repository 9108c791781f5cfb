/*
 * Declares an empty public class with no fields or methods.
 */
package salecontract;

public class SaleContracthFee {
}
