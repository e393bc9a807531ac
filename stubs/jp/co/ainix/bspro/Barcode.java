/*
 * Stand-in for jp.co.ainix.bspro.Barcode (a commercial 2D barcode library, not served by a
 * registry), written from its callers in this project (QRCodeData, PDF417Data, DataMatrixData,
 * MaxiCodeData). The library encodes only under a licence key, and none is made for it: the
 * stand-in keeps the key it is given and refuses every encoding for want of a licence key, so
 * no QR Code, PDF417, Data Matrix or MaxiCode symbol comes from it.
 */
package jp.co.ainix.bspro;

public class Barcode {

    private String licKey;

    public void setLicKey(String key) {
        this.licKey = key;
    }

    /** The symbol settings count only for an encoding, which is refused (see encode). */
    public void setSymbology(int symbology) {
    }

    public void setSymbolType(short type) {
    }

    public void setECCLevel(short level) {
    }

    public void setSymbolSizeX(short size) {
    }

    public void setSymbolSizeY(short size) {
    }

    public void setAppend(short mode) {
    }

    public void setMaxiCodeCountryCode(String code) {
    }

    public void setMaxiCodePostalCode(String code) {
    }

    public void setMaxiCodeServiceClass(String serviceClass) {
    }

    public void setValue(byte[] data) {
    }

    public void setText(String text) {
    }

    /** Refuses: the key given is no licence, and no key is made for it. */
    public void encode(boolean flag) throws Exception {
        throw new Exception("licence key \"" + licKey + "\" is no licence: no symbol is encoded");
    }

    /** Nothing was encoded, so there is no next block. */
    public void next(boolean flag) throws Exception {
        encode(flag);
    }

    public int getBlockCount() {
        return 0;
    }

    /** Nothing was encoded: no pattern. */
    public String getPattern() {
        return "";
    }

    public short getPatternColumns() {
        return 0;
    }

    public short getPatternRows() {
        return 0;
    }
}
