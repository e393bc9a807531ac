package jp.co.cybelio.vfreport;

/**
 * Marks the classes that take part in writing PCL5 output (driver, composer, paper size table,
 * text), as ART4Accessible and VSPAccessible do for their printers.
 */
interface PCL5Accessible {
}
