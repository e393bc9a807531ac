/*
 * Stand-in for com.wingarc.barcode.BarcodeConstants (a barcode library not served by a
 * registry), written from its caller in this project (QRCodeWA1HomeMadeCreator): the option
 * values of a QR Code.
 */
package com.wingarc.barcode;

public interface BarcodeConstants {

    enum Symbology { QR_CODE }

    enum QRCodeModel { MODEL_1, MODEL_2, MICRO_QR }

    /** In the order of ZXing's ErrorCorrectionLevel. */
    enum QRCodeEcLevel { L, M, Q, H }

    enum QRCodeStructuredAppendMode { NONE, SPLIT_ON_OVERFLOW }
}
