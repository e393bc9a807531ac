/*
 * Encodes bytes into QR code symbol matrices through the BarcodeFactory QR encoder. createImage
 * builds a new encoder from the model, error level, version and the append flag set earlier, then
 * encodes the first symbol. When structured append splits the data, hasNext and next step through
 * the following symbols. getPattern always returns the matrix of the most recent symbol. setAppend
 * must be called before createImage to take effect, and next or hasNext only after it.
 */
package jp.co.cybelio.vfreport;

import com.wingarc.barcode.BarcodeConstants;
import com.wingarc.barcode.BarcodeFactory;
import com.wingarc.barcode.qrcode.QRCode;

public class QRCodeWA1HomeMadeCreator{

    /**
     * Replaced on each createImage or next call; it is the only matrix kept.
     */
    private byte matrixPattern[][];

    private boolean append;
    private QRCode qr;

    public void setAppend(boolean append){
        this.append = append;
    }

    public void createImage(byte[] data,int model, int errLevel , int version) throws Exception
    {
            // A fresh encoder per call discards any unfinished symbol sequence from the previous
            // data.
            qr = (QRCode)BarcodeFactory.newInstance().newBarcode(BarcodeConstants.Symbology.QR_CODE);

            //Model
            switch (model) {
            // Model values other than 1 to 3 make no setModel call and leave the encoder's own
            // setting.
            case 1:
                qr.setModel(BarcodeConstants.QRCodeModel.MODEL_1);
                break;
            case 2:
                qr.setModel(BarcodeConstants.QRCodeModel.MODEL_2);
                break;
            case 3:
            	qr.setModel(BarcodeConstants.QRCodeModel.MICRO_QR);
                break;
            }
            //誤り訂正レベルの設定
            switch (errLevel) {
            case 1:
                qr.setEcLevel(BarcodeConstants.QRCodeEcLevel.M);
                break;
            case 2:
                qr.setEcLevel(BarcodeConstants.QRCodeEcLevel.Q);
                break;
            case 3:
                qr.setEcLevel(BarcodeConstants.QRCodeEcLevel.H);
                break;
            // Any value other than 1 to 3, including 0, selects level L.
            default : qr.setEcLevel(BarcodeConstants.QRCodeEcLevel.L);
            }
            qr.setVersion(version);
            // With append on, data too large for one symbol is split into several, which next then
            // retrieves.
            if(append)
            	qr.setStructuredAppendMode(BarcodeConstants.QRCodeStructuredAppendMode.SPLIT_ON_OVERFLOW);
            else
            	qr.setStructuredAppendMode(BarcodeConstants.QRCodeStructuredAppendMode.NONE);

            matrixPattern = qr.encode(data).getSymbolPattern().getMatrixPattern();
    }

    public void next() throws Exception
    {
        // Needs a prior createImage, since qr is null until then; check hasNext first.
        matrixPattern = qr.encodeNext().getSymbolPattern().getMatrixPattern();
    }

    public boolean hasNext()
    {
        return qr.hasNext();
    }

    public byte[][] getPattern()
    {
        return matrixPattern;
    }
}
