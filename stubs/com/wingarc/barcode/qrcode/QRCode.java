/*
 * Stand-in for com.wingarc.barcode.qrcode.QRCode (a barcode library not served by a
 * registry), written from its caller in this project (QRCodeWA1HomeMadeCreator): encodes
 * bytes into a QR Code matrix through ZXing. ZXing writes Model 2 only and no structured
 * append: Model 1 and Micro QR are refused, and all data goes into one symbol (hasNext() is
 * false).
 */
package com.wingarc.barcode.qrcode;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.Encoder;
import com.wingarc.barcode.Barcode;
import com.wingarc.barcode.BarcodeConstants;

public class QRCode implements Barcode {

    private BarcodeConstants.QRCodeModel model = BarcodeConstants.QRCodeModel.MODEL_2;
    private BarcodeConstants.QRCodeEcLevel ecLevel = BarcodeConstants.QRCodeEcLevel.L;
    private int version = -1;

    public void setModel(BarcodeConstants.QRCodeModel model) {
        this.model = model;
    }

    public void setEcLevel(BarcodeConstants.QRCodeEcLevel ecLevel) {
        this.ecLevel = ecLevel;
    }

    /** 1 to 40; 0 or less lets ZXing choose. */
    public void setVersion(int version) {
        this.version = version;
    }

    /** Structured append is not written by ZXing: the data goes into one symbol. */
    public void setStructuredAppendMode(BarcodeConstants.QRCodeStructuredAppendMode mode) {
    }

    /** Encodes the bytes as they are (byte mode, no character set). */
    public Result encode(byte[] data) throws WriterException {
        if (model != BarcodeConstants.QRCodeModel.MODEL_2) {
            throw new WriterException("QR Code " + model + " is not supported");
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        if (version > 0) {
            hints.put(EncodeHintType.QR_VERSION, Integer.valueOf(version));
        }
        return new Result(Encoder.encode(new String(data, StandardCharsets.ISO_8859_1),
            ErrorCorrectionLevel.values()[ecLevel.ordinal()], hints).getMatrix().getArray());
    }

    /** There is never a next symbol (see setStructuredAppendMode). */
    public Result encodeNext() throws WriterException {
        throw new WriterException("no further symbol");
    }

    public boolean hasNext() {
        return false;
    }

    /** An encoded symbol. */
    public static class Result {
        private final SymbolPattern pattern;

        Result(byte[][] matrix) {
            pattern = new SymbolPattern(matrix);
        }

        public SymbolPattern getSymbolPattern() {
            return pattern;
        }
    }

    /** The modules of a symbol: [row][column], 1 dark, 0 light. */
    public static class SymbolPattern {
        private final byte[][] matrix;

        SymbolPattern(byte[][] matrix) {
            this.matrix = matrix;
        }

        public byte[][] getMatrixPattern() {
            return matrix;
        }
    }
}
