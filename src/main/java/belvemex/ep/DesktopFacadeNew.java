/*
 * Declares a public class that has no fields or methods.
 */
package belvemex.ep;

public class DesktopFacadeNew {
}
