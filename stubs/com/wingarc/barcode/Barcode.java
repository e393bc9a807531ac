/*
 * Stand-in for com.wingarc.barcode.Barcode (a barcode library not served by a registry),
 * written from its callers in this project: the type BarcodeFactory makes; QRCodeData looks
 * the name up to see whether the library is there.
 */
package com.wingarc.barcode;

public interface Barcode {
}
