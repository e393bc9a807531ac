/*
 * Stand-in for com.wingarc.barcode.BarcodeFactory (a barcode library not served by a
 * registry), written from its caller in this project (QRCodeWA1HomeMadeCreator): makes the
 * encoder of a symbology.
 */
package com.wingarc.barcode;

import com.wingarc.barcode.qrcode.QRCode;

public class BarcodeFactory {

    public static BarcodeFactory newInstance() {
        return new BarcodeFactory();
    }

    public Barcode newBarcode(BarcodeConstants.Symbology symbology) {
        // QR_CODE is the only symbology
        return new QRCode();
    }
}
