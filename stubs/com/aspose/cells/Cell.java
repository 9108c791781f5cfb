// Stand-in for the Aspose Cells library (not served by Maven Central): the program only declares a variable of this type.
package com.aspose.cells;

/**
 * Empty here, unlike Aspose's Cell with getValue and putValue.
 */
public class Cell {
}
