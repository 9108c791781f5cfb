/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package salecontract;

public class SalecontractBomList {
}
