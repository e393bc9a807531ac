/*
 * Holds the barcode settings for one form and hands out barcode factories. Element mode is on when
 * the form's nBarUseElement is non-zero, or when setKindSpecificMode has flagged a barcode family.
 * The two private mappers translate the form's kind numbers (10 and above) and the factory's kind
 * numbers (0 and above) onto the same five flags. getFactory picks a factory on each call and
 * keeps it in the factory field for reuse, unless setPartial(true) is in effect. getElementSize
 * and isError read per-family element data from the form's BarElmInfo.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.barcode.BarcodeCODE128;
import jp.co.cybelio.barcode.BarcodeCODE39;
import jp.co.cybelio.barcode.BarcodeCODE39C;
import jp.co.cybelio.barcode.BarcodeCODE93;
import jp.co.cybelio.barcode.BarcodeCVS128;
import jp.co.cybelio.barcode.BarcodeFactory;
import jp.co.cybelio.barcode.BarcodeGS1DataBar;
import jp.co.cybelio.barcode.BarcodeITF;
import jp.co.cybelio.barcode.BarcodeJAN13;
import jp.co.cybelio.barcode.BarcodeJAN13BOOK;
import jp.co.cybelio.barcode.BarcodeJAN8;
import jp.co.cybelio.barcode.BarcodeNW7;
import jp.co.cybelio.barcode.BarcodePNUM;
import jp.co.cybelio.barcode.BarcodePrinterInfoManager;
import jp.co.cybelio.barcode.BarcodeUPC_A;
import jp.co.cybelio.barcode.BarcodeUPC_E;
import jp.co.cybelio.util.FileProperties;

public class BarcodeOption {
    public static final String cvsid = "$Revision: 8.4 $";

    /**
     * These are indexes into kindSpecific, one per barcode family; several kind numbers from both
     * numbering schemes share one slot.
     */
    private static final int NW7    = 0;
    private static final int CODE39 = 1;
    private static final int JAN    = 2;
    private static final int CODE128= 3;
    private static final int ITF    = 4;

    private FormInfo form;
    private FileProperties props;
    private BarcodeFactory factory;
    private String patternFile;
    private BarcodePrinterInfoManager printerInfoManager;
    /**
     * When true, getFactory always builds a fresh element-mode factory and does not store it in
     * the factory field.
     */
    private boolean partial;
    /**
     * Holds one flag per family, indexed by the constants above. All start false, and
     * setKindSpecificMode only ever sets them to true, so within this class a flag stays on for
     * the object's lifetime.
     */
    private boolean[] kindSpecific;


    public BarcodeOption(FormInfo form, FileProperties props) {
        this.form = form;
        this.props = props;
        this.kindSpecific = new boolean[]{
            false   //NW7
        ,   false   //CODE39
        ,   false   //JAN
        ,   false   //CODE128
        ,   false   //ITF
        };
    }

    public int getAngle() {
        // 90 is passed to the lookup as the fallback for when Barcode.Angle has no value.
        return props.getProperty("Barcode.Angle", 90);
    }

    public boolean elementMode(int kind) {
        // Example: with nBarUseElement at 0, kind 13 is in element mode only after
        // setKindSpecificMode with 13, 14 or 21 has set the JAN flag.
        return form.FormInfo.nBarUseElement != 0 || isKindSpecificModeV(kind);
    }

    /**
     * Uses the form's kind numbering, so kinds 13, 14 and 21 all read the JAN element data.
     * Returns null when that family's element info reports an error or when the kind is not
     * mapped, so callers must check for null before use.
     */
    public int[] getElementSize(int kind) {
        int[] res = null;
        switch (kind) {
        case   10 :
            if (!form.BarElmInfo.CodeNW7.isError()) {
                res = form.BarElmInfo.CodeNW7.getElementSize();
            }
            break;
        case   11 :
        case   12 :
            if (!form.BarElmInfo.Code39.isError()) {
                res = form.BarElmInfo.Code39.getElementSize();
            }
            break;
        case   13 :
        case   14 :
        case   21 :
            if (!form.BarElmInfo.CodeJAN.isError()) {
                res = form.BarElmInfo.CodeJAN.getElementSize();
            }
            break;
        case   16 :
        case   20 :
        case   22 :
        case   23 :
            if (!form.BarElmInfo.Code128.isError()) {
                res = form.BarElmInfo.Code128.getElementSize();
            }
            break;
        case   15 :
            if (!form.BarElmInfo.CodeITF.isError()) {
                res = form.BarElmInfo.CodeITF.getElementSize();
            }
            break;
        }
        return res;
    }

    public boolean isError(int kind) {
        // Returns false for any kind not listed, so an unmapped kind reads as error-free.
        boolean res = false;
        switch (kind) {
        case   10 :
            res = form.BarElmInfo.CodeNW7.isError();
            break;
        case   11 :
        case   12 :
            res = form.BarElmInfo.Code39.isError();
            break;
        case   13 :
        case   14 :
        case   21 :
            res = form.BarElmInfo.CodeJAN.isError();
            break;
        case   16 :
        case   20 :
        case   22 :
            res = form.BarElmInfo.Code128.isError();
            break;
        case   15 :
            res = form.BarElmInfo.CodeITF.isError();
            break;
        }
        return res;
    }

    // kind: barcode kind as numbered by the form (10 and above)
    private boolean isKindSpecificModeV(int kind) {
        boolean res = false;
        switch (kind) {
        case   10 :
            res = kindSpecific[NW7];
            break;
        case   11 :
        case   12 :
            res = kindSpecific[CODE39];
            break;
        case   13 :
        case   14 :
        case   21 :
            res = kindSpecific[JAN];
            break;
        case   16 :
        case   20 :
        case   22 :
            res = kindSpecific[CODE128];
            break;
        case   15 :
            res = kindSpecific[ITF];
            break;
        }
        return res;
    }

    // kind: barcode kind as numbered by the barcode factory (0 and above)
    private boolean isKindSpecificModeB(int kind) {
        boolean res = false;
        // Factory kinds 3, 4 and 11 (the JAN13, JAN8 and JAN13BOOK factories) share the JAN flag,
        // and 6, 10 and 12 share the CODE128 flag. The UPC, PNUM, CODE93 and GS1 DataBar kinds
        // fall through to false.
        switch (kind) {
        case   0 :
            res = kindSpecific[NW7];
            break;
        case   1 :
        case   2 :
            res = kindSpecific[CODE39];
            break;
        case   3 :
        case   4 :
        case   11 :
            res = kindSpecific[JAN];
            break;
        case   6 :
        case   10 :
        case   12 :
            res = kindSpecific[CODE128];
            break;
        case   5 :
            res = kindSpecific[ITF];
            break;
        }
        return res;
    }

    public void setKindSpecificMode(int kind) {
        // Takes the form's kind numbering; an unmapped kind leaves every flag unchanged.
        switch (kind) {
        case   10 :
            kindSpecific[NW7] = true;
            break;
        case   11 :
        case   12 :
            kindSpecific[CODE39] = true;
            break;
        case   13 :
        case   14 :
        case   21 :
            kindSpecific[JAN] = true;
            break;
        case   16 :
        case   20 :
        case   22 :
            kindSpecific[CODE128] = true;
            break;
        case   15 :
            kindSpecific[ITF] = true;
            break;
        }
    }

    public BarcodeFactory getFactory(int kind) {
        int mode = 0;   // 0: default, 1: adjust, 2: element
        BarcodeFactory fac = this.factory;
        BarcodeFactory factory;
        // Partial mode and a flagged family both null out fac, so every branch below builds a new
        // element-mode factory instead of reusing the cached one. Otherwise the form's element
        // setting outranks its adjust setting.
        if (partial || isKindSpecificModeB(kind)) {
            fac = null;
            mode = 2;
        } else if (form.FormInfo.nBarUseElement != 0) {
            mode = 2;
        } else if (form.FormInfo.nBarAdjust != 0) {
            mode = 1;
        }
        // Each branch reuses the cached factory only if it is already the class that kind needs,
        // so a reused factory keeps the mode it was built with. Example: with a cached
        // BarcodeJAN13, kind 3 returns that same object, while kind 4 builds a BarcodeJAN8 and,
        // when not partial, replaces the cache.
        switch (kind) {
        case   0 :
            if (fac == null || !(fac instanceof BarcodeNW7)) {
                factory = BarcodeNW7.createInstance(mode, props);
            } else {
                factory = fac;
            }
            break;
        case   1 :
            if (fac == null || !(fac instanceof BarcodeCODE39)) {
                factory = BarcodeCODE39.createInstance(mode, props);
            } else {
                factory = fac;
            }
            break;
        case   2 :
            if (fac == null || !(fac instanceof BarcodeCODE39C)) {
                factory = BarcodeCODE39C.createInstance(mode, props);
            } else {
                factory = fac;
            }
            break;
        case   11 :
            if (fac == null || !(fac instanceof BarcodeJAN13BOOK)) {
                factory = BarcodeJAN13BOOK.createInstance(mode, props);
            } else {
                factory = fac;
            }
            break;
        case   3 :
            if (fac == null || !(fac instanceof BarcodeJAN13)) {
                factory = BarcodeJAN13.createInstance(mode, props);
            } else {
                factory = fac;
            }
            break;
        case   4 :
            if (fac == null || !(fac instanceof BarcodeJAN8)) {
                factory = BarcodeJAN8.createInstance(mode, props);
            } else {
                factory = fac;
            }
            break;
        case   5 :
            if (fac == null || !(fac instanceof BarcodeITF)) {
                factory = BarcodeITF.createInstance(mode, props);
            } else {
                factory = fac;
            }
            break;
        case   6 :
            if (fac == null || !(fac instanceof BarcodeCODE128)) {
                factory = BarcodeCODE128.createInstance(mode, props);
            } else {
                factory = fac;
            }
            break;
        case   12 :
            if (fac == null || !(fac instanceof BarcodeCODE128)) {
                factory = BarcodeCODE128.createInstance(mode, props);
            } else {
                factory = fac;
            }
            break;
        case   9 :
            if (fac == null || !(fac instanceof BarcodePNUM)) {
                factory = BarcodePNUM.createInstance(mode, props);
            } else {
                factory = fac;
            }
            break;
        case   10 :
            if (fac == null || !(fac instanceof BarcodeCVS128)) {
                factory = BarcodeCVS128.createInstance(mode, props);
            } else {
                factory = fac;
            }
            break;
        case   13 :
            if (fac == null || !(fac instanceof BarcodeCODE93)) {
                factory = BarcodeCODE93.createInstance(mode, props);
            } else {
                factory = fac;
            }
            break;
        case   7 :
            if (fac == null || !(fac instanceof BarcodeUPC_A)) {
                factory = BarcodeUPC_A.createInstance(mode, props);
            } else {
                factory = fac;
            }
            break;
        case   8 :
            if (fac == null || !(fac instanceof BarcodeUPC_E)) {
                factory = BarcodeUPC_E.createInstance(mode, props);
            } else {
                factory = fac;
            }
            break;
        // GS1 DataBar kinds never reuse the cache; each call builds a new instance and passes the
        // kind through.
        case  14:
        case  15:
        case  16:
        case  17:
        case  18:
        case  19:
        case  20:
            factory = BarcodeGS1DataBar.createInstance(mode, props, kind);
            break;
        // An unlisted kind returns fac unchanged. That is null in partial mode, and otherwise the
        // cached factory, which is null before any factory has been stored.
        default:
            factory = fac;
            break;
        }
        // In partial mode the cache is left as it was, so the fresh element-mode factory does not
        // replace the one used for normal output.
        if (!partial) {
            this.factory = factory;
        }
        return factory;
    }

    /**
     * The pattern file name and printer info manager are plain holders; nothing in this class
     * reads them.
     */
    public void setPatternFile(String name) {
        patternFile = name;
    }

    public String getPatternFile() {
        return patternFile;
    }

    public void setPrinterInfoManager(BarcodePrinterInfoManager manager) {
        printerInfoManager = manager;
    }

    public BarcodePrinterInfoManager getPrinterInfoManager() {
        return printerInfoManager;
    }

    /**
     * Takes effect on the next getFactory call and stays in force until set again.
     */
    public void setPartial(boolean partial) {
        this.partial = partial;
    }

}
