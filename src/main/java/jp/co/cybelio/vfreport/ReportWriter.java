package jp.co.cybelio.vfreport;

import java.util.ArrayList;

import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * Base of the report writer: places the records of a form's subforms on the page.
 *
 * <p>The items of a form (lines, boxes, texts, bitmaps, masks, fields, 2D codes) that lie in a
 * record are templates. Each output record copies them to the current position of its subform
 * (items with fCopyReason 1); the template itself is then no longer drawn. Items of a subform
 * outside its records are drawn once the subform is used on the page. At the end of the page the
 * copies are dropped and the templates and subforms are reset.</p>
 *
 * <p>Form copies (several copies of one area on a page) are filled one page of data at a time;
 * the page is output when the last copy is filled.</p>
 *
 * <p>ReportWriter2 implements the placement of one record (SetRecord) on top of this class.</p>
 */
public abstract class ReportWriter {
    public static final String cvsid = "$Revision: 8.0 $";

    /** tolerance for the geometric item tests, in form units */
    private static final int MARGIN = 4;

    GlobalVariable global;
    VfrPrinter printer;
    protected FileProperties props;
    protected FormInfo Inf;
    protected FormInfoWrapper wrapper;
    protected MetaDataManager meta;
    protected Dim2BarcodeHandler d2;
    protected boolean fUseDynamicAttribute;
    /** legacy placement: lines that fit in the record do not extend it */
    protected boolean preventExtension;
    protected int fAutoLinkMode = -1;
    protected int nPreservedSubFormIdx = -1;
    protected int[] lastRecArea = new int[4];
    protected boolean fInhibitQRCodePut;
    public boolean fAttrFormulaInSubFormLine;
    /** form file data kept for an in-memory form */
    public byte[] bFFData;
    public UnicodeCharacter unicodeCharacter;

    /** new index of each copied mask (old index -> index + 1 of the copy) */
    private int[] maskMap;
    /** validity of the template items saved for test print */
    private byte[][] savedValid;
    /** areas of suppressed repeated values */
    private ArrayList<RectPoint> suppressArea = new ArrayList<RectPoint>();
    /** original fields hidden after the last form copy was filled */
    private ArrayList<FieldData> hiddenFormCopyFields = new ArrayList<FieldData>();
    private boolean forceFormCopyOut;

    ReportWriter(GlobalVariable globalPtr, VfrPrinter printerPtr) {
        global = globalPtr;
        printer = printerPtr;
        props = globalPtr.props;
        unicodeCharacter = globalPtr.unicodeCharacter;
        fUseDynamicAttribute = props.getProperty("Attribute.DynamicChange", true);
        preventExtension = props.getProperty("ReportWriter", "PreventExtension", false);
        d2 = new Dim2BarcodeHandler(this, fUseDynamicAttribute, props);
    }

    public void close() {
    }

    public void setFormInfo(FormInfo info) {
        Inf = info;
        d2.setFormInfo(info);
    }

    public void setFormInfoWrapper(FormInfoWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void setMetaDataManager(MetaDataManager meta) {
        this.meta = meta;
    }

    public VfrPrintDriver getPrintDriver() {
        return printer.getPrintDriver();
    }

    public void prohibitLayer(int layer, String setting) {
        getPrintDriver().prohibitLayer(layer, setting);
    }

    public boolean isProhibitedLayer(int layer) {
        return getPrintDriver().isProhibitedLayer(layer);
    }

    protected boolean isDebugMode(int mode) {
        return printer.isDebugMode(mode);
    }

    protected void debugPrint(int msgCode, int mode, Object[] args) {
        printer.debugPrint(msgCode, mode, args);
    }

    /** 2D codes are copied with their attributes evaluated in front when repeats use formulas. */
    public boolean needsFrontLoadedD2() {
        // This is false until a form is set.
        return Inf != null && Inf.hasAttrFormulaInRepeat();
    }

    public boolean isBroken() {
        return false;
    }

    public ArrayList<RectPoint> getSuppressArea() {
        return suppressArea;
    }

    // ------------------------------------------------------------------ record placement

    public void SetRecord(String recordName, int dataBits, int AutoFieldCount) {
        SetRecord(recordName, dataBits, "", "", AutoFieldCount);
    }

    public abstract void SetRecord(String recordName, int dataBits, String SQLName,
            String AutoFieldSQL, int AutoFieldCount);

    public void AddCheckRecordName(String recordName) {
        AddCheckRecordName(recordName, "", "");
    }

    public abstract void AddCheckRecordName(String recordName, String SQLName, String AutoFieldSQL);

    /** Copies the lines, record frame, masks and fields of a record area. */
    public abstract boolean CopyFieldsInRecord(int copyKey, int left, int top, int right,
            int bottom, int nBaseX, int nBaseY, int dataBits, SubForm sf);

    public void ReLocationLineAndBox4SelfLink() {
    }

    public void SubFormChange4AutoLinkField() {
    }

    protected void setLastRecArea(int left, int top, int right, int bottom) {
        lastRecArea[0] = left;
        lastRecArea[1] = top;
        lastRecArea[2] = right;
        lastRecArea[3] = bottom;
    }

    /**
     * Copies every item of the record area (left..bottom) moved by (nBaseX, nBaseY).
     */
    protected boolean CopyParts(RecordData link, RecordData rec, int copyKey, int left,
            int top, int right, int bottom, int nBaseX, int nBaseY, int dataBits) {
        // Inf.nSubFormIdx is 1-based. 0 means no subform is selected, and then the fields are
        // copied with no subform.
        SubForm sub = Inf.nSubFormIdx > 0 ? Inf.SubForms[Inf.nSubFormIdx - 1] : null;
        if (!CopyFieldsInRecord(copyKey, left, top, right, bottom, nBaseX, nBaseY, dataBits, sub)) {
            return false;
        }
        copyItems(link, copyKey, left, top, right, bottom, nBaseX, nBaseY);
        d2.CopyParts(link, copyKey, left, top, right, bottom, nBaseX, nBaseY, dataBits,
                Inf.nRecordIndex - 1, null);
        return true;
    }

    /**
     * Copies the boxes, texts and bitmaps of an area. The templates of a record are no longer
     * drawn once copied.
     */
    private void copyItems(ItemData link, int copyKey, int left, int top, int right,
            int bottom, int dx, int dy) {
        int recIdx = Inf.nRecordIndex - 1;
        boolean hideSource = link instanceof RecordData;
        // copyKey 0 counts all items, including copies made so far. Any other key counts only the
        // templates of the form.
        int cnt = copyKey == 0 ? Inf.nBoxCnt : Inf.nBoxBaseCnt;
        ArrayList<BoxData> boxes = new ArrayList<BoxData>();
        for (int i = 0; i < cnt; i++) {
            BoxData b = Inf.Boxes[i];
            // Because && binds tighter than ||, the fCopyReason test applies only when copyKey is
            // 0. That scan runs up to nBoxCnt, so it also meets earlier copies and must skip them.
            // Other keys scan only the templates below nBoxBaseCnt.
            if (copyKey == 0 && b.fCopyReason != 0 || !IsSubItem(link, b, itemRect(b), left, top, right, bottom, null)
                    || !isFixedPart(link, b)) {
                continue;
            }
            BoxData c = b.copyMyself();
            c.translate(dx, dy);
            boxes.add((BoxData) prepareCopy(c, b, copyKey, recIdx));
            c.fValid = 1;
            // Record copies (key 0) get fCopyReason 1. Subform and form copy areas (key 1) get 2,
            // the same mark copyFormCopyFields gives its fields, so later form copy scans skip
            // them.
            c.fCopyReason = (byte) (copyKey + 1);
            // Only a record's templates are hidden. The fixed parts of a subform and the items of
            // a form copy area stay valid, because they are drawn in place as well.
            if (hideSource) {
                b.fValid = 0;
            }
        }
        // The copies are appended after the scan with one allocation per kind. The scan bound is
        // read before any copy is added.
        Inf.BoxDataAlloc4Append(boxes.size());
        for (int i = 0; i < boxes.size(); i++) {
            Inf.Boxes[Inf.nBoxCnt++] = boxes.get(i);
        }
        cnt = copyKey == 0 ? Inf.nTextCnt : Inf.nTextBaseCnt;
        ArrayList<TextData> texts = new ArrayList<TextData>();
        for (int i = 0; i < cnt; i++) {
            TextData t = Inf.Texts[i];
            if (copyKey == 0 && t.fCopyReason != 0 || !IsSubItem(link, t, itemRect(t), left, top, right, bottom, null)
                    || !isFixedPart(link, t)) {
                continue;
            }
            TextData c = t.copyMyself();
            c.translate(dx, dy);
            texts.add((TextData) prepareCopy(c, t, copyKey, recIdx));
            c.fValid = 1;
            c.fCopyReason = (byte) (copyKey + 1);
            if (hideSource) {
                t.fValid = 0;
            }
        }
        Inf.TextDataAlloc4Append(texts.size());
        for (int i = 0; i < texts.size(); i++) {
            Inf.Texts[Inf.nTextCnt++] = texts.get(i);
        }
        cnt = copyKey == 0 ? Inf.nBitmapCnt : Inf.nBitmapBaseCnt;
        ArrayList<BmpData> bmps = new ArrayList<BmpData>();
        for (int i = 0; i < cnt; i++) {
            BmpData b = Inf.Bitmaps[i];
            if (copyKey == 0 && b.fCopyReason != 0 || !IsSubItem(link, b, itemRect(b), left, top, right, bottom, null)
                    || !isFixedPart(link, b)) {
                continue;
            }
            BmpData c = b.copyMyself();
            c.translate(dx, dy);
            bmps.add((BmpData) prepareCopy(c, b, copyKey, recIdx));
            c.fValid = 1;
            c.fCopyReason = (byte) (copyKey + 1);
            if (hideSource) {
                b.fValid = 0;
            }
        }
        Inf.BitmapDataAlloc4Append(bmps.size());
        for (int i = 0; i < bmps.size(); i++) {
            Inf.Bitmaps[Inf.nBitmapCnt++] = bmps.get(i);
        }
    }

    /** For a subform area, whether the item lies outside the records of the subform. */
    private boolean isFixedPart(ItemData link, ItemData item) {
        // Areas other than subforms have no records to exclude, so every item in them is copied.
        if (!(link instanceof SubForm)) {
            return true;
        }
        for (int s = 0; s < Inf.nSubFormCnt; s++) {
            if (Inf.SubForms[s] == link) {
                return inSubFormPart(s, item);
            }
        }
        // An area not found among the subforms counts as fixed.
        return true;
    }

    private ItemData prepareCopy(ItemData copy, ItemData src, int copyKey, int recIdx) {
        copy.layerNumber = src.layerNumber;
        copy.original = src.original;
        // Inf.nSubFormIdx is 1-based with 0 for none. Items store the 0-based index, so -1 means
        // "no subform".
        copy.nSubFormIdx = Inf.nSubFormIdx - 1;
        if (recIdx >= 0) {
            copy.setRecordNumbers(Inf, recIdx, fUseDynamicAttribute);
        }
        return copy;
    }

    /**
     * Copies the masks of a record area and remembers their new numbers for CopyFieldMaskRef.
     */
    protected void CopyMask(RecordData rec, int copyKey, int left, int top, int right,
            int bottom, int nBaseX, int nBaseY, int dataBits) {
        int cnt = copyKey == 0 ? Inf.nMaskCnt : Inf.nMaskBaseCnt;
        maskMap = new int[cnt];
        ArrayList<MaskData> masks = new ArrayList<MaskData>();
        for (int i = 0; i < cnt; i++) {
            MaskData m = Inf.MaskDatas[i];
            if (copyKey == 0 && m.fCopyReason != 0
                    || !IsSubItem(rec, m, m.rcArea, left, top, right, bottom, null)) {
                continue;
            }
            MaskData c = m.copyMyself();
            c.translate(nBaseX, nBaseY);
            c.fValid = 1;
            c.fCopyReason = (byte) (copyKey + 1);
            c.nSubFormIdx = Inf.nSubFormIdx - 1;
            masks.add(c);
            // maskMap holds the new index plus one, so 0 still means "not copied". With nMaskCnt
            // 5, the first copy will sit at index 5 and is recorded as 6, because masks.size()
            // already counts it.
            maskMap[i] = Inf.nMaskCnt + masks.size();
        }
        Inf.MaskDataAlloc4Append(masks.size());
        for (int i = 0; i < masks.size(); i++) {
            Inf.MaskDatas[Inf.nMaskCnt++] = masks.get(i);
        }
    }

    /** Points the mask numbers of a copied field at the copied masks. */
    protected void CopyFieldMaskRef(FieldData dst, FieldData src) {
        dst.MskNo = remapMasks(src.MskNo);
        if (src.MskNoR != null) {
            dst.MskNoR = new int[src.MskNoR.length][];
            for (int i = 0; i < src.MskNoR.length; i++) {
                dst.MskNoR[i] = remapMasks(src.MskNoR[i]);
            }
        }
    }

    private int[] remapMasks(int[] nos) {
        if (nos == null) {
            return null;
        }
        int[] r = new int[nos.length];
        for (int i = 0; i < nos.length; i++) {
            // Mask numbers in fields are 1-based. A number that is 0, out of range or not copied
            // by the last CopyMask is kept as it is.
            int old = nos[i] - 1;
            r[i] = maskMap != null && old >= 0 && old < maskMap.length && maskMap[old] > 0
                    ? maskMap[old] : nos[i];
        }
        return r;
    }

    /** Adds the frame of a copied record. */
    protected boolean AddRecordBoxOrLine(int recIdx, int subIdx) {
        RecordData rec = Inf.Records[recIdx];
        ReportBoxDef def = rec.Box;
        // Without a subform, a frame definition or any line width > 0, nothing is added and the
        // copy still succeeds.
        if (def == null || !hasOutline(def) || subIdx < 0) {
            return true;
        }
        BoxData box = recordBox(rec, subIdx);
        box.Base.Attr.fOutline = 1;
        box.Base.Attr.nPaint = 0;
        box.Base.Attr.nKind = def.nKind[0];
        box.Base.Attr.nWidth = def.nWidth[0];
        box.Base.Attr.nThickKind = def.nThickKind[0];
        box.Base.Attr.nLineColor = def.nLineColor;
        rec.boxData = box;
        appendBox(box);
        return true;
    }

    /** Adds the hatch of a copied detail record (every nLineFlags row not '0'). */
    protected boolean AddRecordPaintBox(int recIdx, int subIdx) {
        RecordData rec = Inf.Records[recIdx];
        if (subIdx < 0) {
            return true;
        }
        BoxData box = recordBox(rec, subIdx);
        box.Base.Attr.fOutline = 0;
        if (rec.nHatch > 0) {
            box.Base.Attr.nPaint = rec.nHatch;
        } else {
            box.Base.Attr.nPaint = 17;
            // Gray level is the complement of the record percentage. A percentage of 30 gives 70.
            box.Base.Attr.nGrayLevel = (byte) (100 - rec.nPercentage);
        }
        box.Base.Attr.nPaintColor = rec.Box != null ? rec.Box.nPaintColor : null;
        appendBox(box);
        return true;
    }

    private BoxData recordBox(RecordData rec, int subIdx) {
        SubForm sub = Inf.SubForms[subIdx];
        BoxData box = new BoxData(Inf, true);
        int height = rec.rcArea.bottom - rec.rcArea.top;
        int width = rec.rcArea.right - rec.rcArea.left;
        // nDir != 0 stacks records downward: x comes from the record, y from the subform offset.
        // Otherwise records run across and the roles swap.
        if (sub.nDir != 0) {
            box.Start.nX = sub.rcArea.left + rec.rcArea.left;
            box.Start.nY = sub.rcArea.top + Inf.nSubFormOffY;
        } else {
            box.Start.nX = sub.rcArea.left + Inf.nSubFormOffX;
            box.Start.nY = sub.rcArea.top + rec.rcArea.top;
        }
        box.End.nX = box.Start.nX + width;
        box.End.nY = box.Start.nY + height;
        if (rec.Box != null) {
            box.Base.Attr.fCorner = rec.Box.fCorner;
            box.Base.Attr.nRadius = rec.Box.nRadius;
            box.Base.Attr.nCornerKind = rec.Box.nCornerKind;
        }
        box.Base.strCpy = allPages();
        box.fValid = 1;
        box.fCopyReason = 1;
        box.nSubFormIdx = subIdx;
        box.layerNumber = rec.layerNumber;
        box.setRecordNumbers(Inf, Inf.nRecordIndex - 1, fUseDynamicAttribute);
        return box;
    }

    private static boolean hasOutline(ReportBoxDef def) {
        for (int i = 0; i < def.nWidth.length; i++) {
            if (def.nWidth[i] > 0) {
                return true;
            }
        }
        return false;
    }

    private void appendBox(BoxData box) {
        Inf.BoxDataAlloc4Append(1);
        Inf.Boxes[Inf.nBoxCnt++] = box;
    }

    private String allPages() {
        StringBuilder sb = new StringBuilder();
        // strCpy holds one '1' per print copy and always at least one. nPrintCnt 3 gives "111";
        // with no FormInfo, or a count of 0, it is "1".
        int n = Inf.FormInfo != null ? Inf.FormInfo.nPrintCnt : 1;
        for (int i = 0; i < Math.max(n, 1); i++) {
            sb.append('1');
        }
        return sb.toString();
    }

    /**
     * A copied self-link field joins the fields of its bundle. The bundle manager of the
     * attribute formulas collects the fields of a bundle from the form when it is asked, so the
     * copy needs no registration here.
     */
    protected void bundleSelfLinkFields(FieldData field, int index) {
    }

    /**
     * Sets the given (linked) subform up as a new area copied from the subform nOrgIdx at the
     * position of newSub, and places the record there.
     */
    protected boolean CopyPartsSubFormArea(int nOrgIdx, SubForm newSub, String recordName) {
        SubForm org = Inf.SubForms[nOrgIdx];
        int dx = newSub.rcArea.left - org.rcArea.left;
        int dy = newSub.rcArea.top - org.rcArea.top;
        int idx = Inf.nSubFormIdx - 1;
        SubForm target = Inf.SubForms[idx];
        // The fixed parts of the original subform (outside its records) are copied to the area.
        copyItems(org, 1, org.rcArea.left, org.rcArea.top, org.rcArea.right,
                org.rcArea.bottom, dx, dy);
        // The new area starts fresh at its own offset, as on a first use.
        target.fFirstIsInvalid = 0;
        target.nLastOffset = target.nOffset;
        target.dLastOffset = target.nOffset;
        Inf.nSubFormOffX = Inf.nSubFormOffY = 0;
        Inf.dSubFormOffX = Inf.dSubFormOffY = 0.0;
        if (target.nDir != 0) {
            Inf.nSubFormOffY = target.nOffset;
            Inf.dSubFormOffY = target.nOffset;
        } else {
            Inf.nSubFormOffX = target.nOffset;
            Inf.dSubFormOffX = target.nOffset;
        }
        for (int j = 0; j < Inf.nRecordCnt; j++) {
            // Records of both the target and the original subform match, and there is no break.
            // The last record with that name wins. nRecordIndex is 1-based.
            if ((Inf.Records[j].nSubFormIdx == idx || Inf.Records[j].nSubFormIdx == nOrgIdx)
                    && recordName.equalsIgnoreCase(Inf.Records[j].strName)) {
                Inf.nRecordIndex = j + 1;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ geometry

    public void GetFieldRect(int idx, RectPoint rc) {
        Inf.getFieldRect(Inf.Fields[idx]).copyTo(rc);
    }

    public void GetMFieldRect(int idx, RectPoint rc) {
        MoveFieldData f = Inf.MoveFields[idx];
        if (f.Base.Attr.nDir != 0) {
            rc.setRect(f.pos.nX, f.pos.nY, f.pos.nX + fontDots(f.Base.Attr), f.nEndPos);
        } else {
            rc.setRect(f.pos.nX, f.pos.nY, f.nEndPos, f.pos.nY + fontDots(f.Base.Attr));
        }
    }

    private int fontDots(TextAttribute attr) {
        // Integer division truncates. nPoint 100 at resolution 720 gives 100 dots.
        return attr.nPoint * Inf.nResolution / 720;
    }

    public void GetLineRect(int idx, RectPoint rc) {
        LineData l = Inf.Lines[idx];
        rc.setRect(Math.min(l.Start.nX, l.End.nX), Math.min(l.Start.nY, l.End.nY),
                Math.max(l.Start.nX, l.End.nX), Math.max(l.Start.nY, l.End.nY));
    }

    /** Area of an item, or null when it has none. */
    private RectPoint itemRect(ItemData item) {
        RectPoint rc = new RectPoint();
        if (item instanceof FieldData) {
            return Inf.getFieldRect((FieldData) item);
        } else if (item instanceof LineData) {
            LineData l = (LineData) item;
            rc.setRect(Math.min(l.Start.nX, l.End.nX), Math.min(l.Start.nY, l.End.nY),
                    Math.max(l.Start.nX, l.End.nX), Math.max(l.Start.nY, l.End.nY));
        } else if (item instanceof BoxData) {
            BoxData b = (BoxData) item;
            rc.setRect(b.Start.nX, b.Start.nY, b.End.nX, b.End.nY);
        } else if (item instanceof TextData) {
            TextData t = (TextData) item;
            // Texts and bitmaps are tested by their position only, so they belong to an area where
            // they start.
            rc.setRect(t.pos.nX, t.pos.nY, t.pos.nX, t.pos.nY);
        } else if (item instanceof BmpData) {
            BmpData b = (BmpData) item;
            rc.setRect(b.pos.nX, b.pos.nY, b.pos.nX, b.pos.nY);
        } else if (item instanceof MaskData) {
            ((MaskData) item).rcArea.copyTo(rc);
        } else if (item instanceof MoveFieldData) {
            MoveFieldData m = (MoveFieldData) item;
            rc.setRect(m.pos.nX, m.pos.nY, m.pos.nX, m.pos.nY);
        } else {
            return null;
        }
        return rc;
    }

    /** Absolute area of a subform, record or form copy. */
    private RectPoint areaRect(ItemData area) {
        RectPoint rc = new RectPoint();
        if (area instanceof SubForm) {
            ((SubForm) area).rcArea.copyTo(rc);
        } else if (area instanceof RecordData) {
            RecordData r = (RecordData) area;
            r.rcArea.copyTo(rc);
            // A record's rcArea is relative to its subform. It is moved to absolute coordinates
            // only when its subform index is valid.
            if (r.nSubFormIdx >= 0 && r.nSubFormIdx < Inf.nSubFormCnt) {
                rc.translate(Inf.SubForms[r.nSubFormIdx].rcArea.left,
                        Inf.SubForms[r.nSubFormIdx].rcArea.top);
            }
        } else if (area instanceof FormCopyData) {
            ((FormCopyData) area).rcOrg.copyTo(rc);
        } else {
            return null;
        }
        return rc;
    }

    /** Whether the item belongs to the area (subform, record or form copy). */
    public boolean IsSubItem(ItemData area, ItemData item) {
        RectPoint rc = areaRect(area);
        if (rc == null) {
            return false;
        }
        return IsSubItem(area, item, itemRect(item), rc.left, rc.top, rc.right, rc.bottom, null);
    }

    /**
     * Whether the item with the area itemRc lies in the area left..bottom. An item with a parent
     * (XML forms) belongs to the area when the area is among its parents. A line belongs when it
     * crosses the area; out then receives the part inside.
     */
    public boolean IsSubItem(ItemData link, ItemData item, RectPoint itemRc, int left, int top,
            int right, int bottom, RectPoint out) {
        // A parent chain decides alone, except for form copies. An item with parents that is not
        // under a form copy area falls through to the geometric test.
        if (link != null && item.parent != null) {
            for (ItemData p = item.parent; p != null; p = p.parent) {
                if (p == link) {
                    return true;
                }
            }
            if (!(link instanceof FormCopyData)) {
                return false;
            }
        }
        if (itemRc == null) {
            return false;
        }
        boolean inside;
        if (item instanceof LineData) {
            // && binds tighter than ||. A line belongs either when it lies within the area across
            // x and overlaps it in y, or when it lies within it in y and overlaps it in x. A
            // vertical line that runs past the bottom of a record still counts.
            inside = itemRc.left <= right + MARGIN && itemRc.right >= left - MARGIN
                    && itemRc.top <= bottom + MARGIN && itemRc.bottom >= top - MARGIN
                    && itemRc.left >= left - MARGIN && itemRc.right <= right + MARGIN
                    || itemRc.top >= top - MARGIN && itemRc.bottom <= bottom + MARGIN
                    && itemRc.left <= right + MARGIN && itemRc.right >= left - MARGIN;
        } else {
            inside = itemRc.left >= left - MARGIN && itemRc.right <= right + MARGIN
                    && itemRc.top >= top - MARGIN && itemRc.bottom <= bottom + MARGIN;
        }
        if (inside && out != null) {
            // out is clipped to the exact area, not to the area widened by MARGIN.
            out.setRect(Math.max(itemRc.left, left), Math.max(itemRc.top, top),
                    Math.min(itemRc.right, right), Math.min(itemRc.bottom, bottom));
        }
        return inside;
    }

    /**
     * Whether the record area rc of the subform idx, placed at the subform, covers the item area.
     */
    public boolean IsRecordAreaInSubForm(int idx, RectPoint rc, int itemLeft, int itemTop,
            int itemRight, int itemBottom) {
        SubForm sub = Inf.SubForms[idx];
        int l = rc.left + sub.rcArea.left, t = rc.top + sub.rcArea.top;
        int r = rc.right + sub.rcArea.left, b = rc.bottom + sub.rcArea.top;
        return itemLeft >= l - MARGIN && itemRight <= r + MARGIN && itemTop >= t - MARGIN
                && itemBottom <= b + MARGIN;
    }

    /** The record a copied item links to. */
    public ItemData getLinkRecord(ItemData parent, int linkIndex) {
        // Only record parents with an index in range are redirected; any other parent is returned
        // unchanged.
        if (parent instanceof RecordData && linkIndex >= 0 && linkIndex < Inf.nRecordCnt) {
            return Inf.Records[linkIndex];
        }
        return parent;
    }

    /**
     * Area and offset of the form copy idx: the copies are laid out nCountX by nCountY with the
     * copy pitch, along the rows first (direction 0) or along the columns.
     */
    public void GetFormCopyCoordinate(int idx, Point start, Point end, Point offset) {
        if (Inf.nFormCopyCnt == 0) {
            return;
        }
        FormCopyData fc = Inf.FormCopies[0];
        // Counts below 1 are treated as 1. With nCountX 3 and direction 0, copy 4 lies at column
        // 1, row 1, offset by one pitch in each direction.
        int nx = Math.max(fc.nCountX, 1), ny = Math.max(fc.nCountY, 1);
        int col, row;
        if (fc.nDir == 0) {
            col = idx % nx;
            row = idx / nx;
        } else {
            row = idx % ny;
            col = idx / ny;
        }
        int dx = col * fc.Pitch.nX, dy = row * fc.Pitch.nY;
        if (offset != null) {
            offset.nX = dx;
            offset.nY = dy;
        }
        if (start != null) {
            start.nX = fc.rcOrg.left + dx;
            start.nY = fc.rcOrg.top + dy;
        }
        if (end != null) {
            end.nX = fc.rcOrg.right + dx;
            end.nY = fc.rcOrg.bottom + dy;
        }
    }

    // ------------------------------------------------------------------ subforms

    /** Prepares a newly read form: every subform unused, the templates of records hidden. */
    public void ReportWriterFormInitialize() {
        // Report writer mode is on only for forms with subforms. Otherwise no templates are
        // hidden.
        Inf.fReportWriter = Inf.nSubFormCnt > 0;
        Inf.nRecordIndex = 0;
        Inf.nRecordHatchPos = -1;
        suppressArea.clear();
        ResetSubFormInfoAndLineCoord(true);
        hideTemplates();
    }

    /** Hides the template items of the records and the fixed parts of the subforms. */
    private void hideTemplates() {
        if (!Inf.fReportWriter) {
            return;
        }
        for (int r = 0; r < Inf.nRecordBaseCnt; r++) {
            setValid(Inf.Records[r], areaRect(Inf.Records[r]), (byte) 0);
        }
        for (int s = 0; s < Inf.nSubFormBaseCnt; s++) {
            EnableDisableSubFormParts(s, 0);
        }
    }

    /** Re-reads the state of the form for the next report (templates hidden again). */
    public void ReadLinkForm4Report() {
        hideTemplates();
    }

    private void setValid(ItemData area, RectPoint rc, byte valid) {
        for (int i = 0; i < Inf.nLineBaseCnt; i++) {
            if (IsSubItem(area, Inf.Lines[i], itemRect(Inf.Lines[i]), rc.left, rc.top, rc.right, rc.bottom, null)
                    && Inf.Lines[i].fFixDraw == 0) {
                Inf.Lines[i].fValid = valid;
            }
        }
        for (int i = 0; i < Inf.nBoxBaseCnt; i++) {
            if (IsSubItem(area, Inf.Boxes[i], itemRect(Inf.Boxes[i]), rc.left, rc.top, rc.right, rc.bottom, null)) {
                Inf.Boxes[i].fValid = valid;
            }
        }
        for (int i = 0; i < Inf.nTextBaseCnt; i++) {
            if (IsSubItem(area, Inf.Texts[i], itemRect(Inf.Texts[i]), rc.left, rc.top, rc.right, rc.bottom, null)) {
                Inf.Texts[i].fValid = valid;
            }
        }
        for (int i = 0; i < Inf.nBitmapBaseCnt; i++) {
            if (IsSubItem(area, Inf.Bitmaps[i], itemRect(Inf.Bitmaps[i]), rc.left, rc.top, rc.right, rc.bottom, null)) {
                Inf.Bitmaps[i].fValid = valid;
            }
        }
        for (int i = 0; i < Inf.nFieldBaseCnt; i++) {
            if (IsSubItem(area, Inf.Fields[i], itemRect(Inf.Fields[i]), rc.left, rc.top, rc.right, rc.bottom, null)) {
                Inf.Fields[i].fValid = valid;
            }
        }
        for (int i = 0; i < Inf.nMFieldBaseCnt; i++) {
            if (IsSubItem(area, Inf.MoveFields[i], itemRect(Inf.MoveFields[i]), rc.left, rc.top, rc.right, rc.bottom, null)) {
                Inf.MoveFields[i].fValid = valid;
            }
        }
    }

    /**
     * Shows (fValid 1) or hides (0) the fixed parts of the subform idx: its items that lie in
     * none of its records.
     */
    public void EnableDisableSubFormParts(int idx, int fValid) {
        SubForm sub = Inf.SubForms[idx];
        RectPoint rc = sub.rcArea;
        byte v = (byte) fValid;
        for (int i = 0; i < Inf.nLineBaseCnt; i++) {
            if (inSubFormPart(idx, Inf.Lines[i])) Inf.Lines[i].fValid = v;
        }
        for (int i = 0; i < Inf.nBoxBaseCnt; i++) {
            if (inSubFormPart(idx, Inf.Boxes[i])) Inf.Boxes[i].fValid = v;
        }
        for (int i = 0; i < Inf.nTextBaseCnt; i++) {
            if (inSubFormPart(idx, Inf.Texts[i])) Inf.Texts[i].fValid = v;
        }
        for (int i = 0; i < Inf.nBitmapBaseCnt; i++) {
            if (inSubFormPart(idx, Inf.Bitmaps[i])) Inf.Bitmaps[i].fValid = v;
        }
        for (int i = 0; i < Inf.nFieldBaseCnt; i++) {
            if (inSubFormPart(idx, Inf.Fields[i])) Inf.Fields[i].fValid = v;
        }
        d2.EnableDisableDim2BarcodeAsSubFormParts(idx, fValid, rc.left, rc.top, rc.right,
                rc.bottom);
    }

    private boolean inSubFormPart(int idx, ItemData item) {
        SubForm sub = Inf.SubForms[idx];
        RectPoint rc = itemRect(item);
        if (rc == null || !IsSubItem(sub, item, rc, sub.rcArea.left, sub.rcArea.top,
                sub.rcArea.right, sub.rcArea.bottom, null)) {
            return false;
        }
        // An item inside any record of this subform is a record template, not a fixed part.
        for (int r = 0; r < Inf.nRecordBaseCnt; r++) {
            RecordData rec = Inf.Records[r];
            RectPoint ra = areaRect(rec);
            if (rec.nSubFormIdx == idx && IsSubItem(rec, item, rc, ra.left, ra.top, ra.right, ra.bottom, null)) {
                return false;
            }
        }
        return true;
    }

    /** Selects a subform by name ("" deselects). Error -130 when the name is unknown. */
    public void SetSubForm(String name) {
        if (name == null || name.length() == 0) {
            Inf.nSubFormIdx = 0;
            return;
        }
        for (int i = 0; i < Inf.nSubFormCnt; i++) {
            if (name.equalsIgnoreCase(Inf.SubForms[i].strName)) {
                SetSubForm(i);
                return;
            }
        }
        // The error is set and the current selection is left unchanged.
        global.GlobalReturnCode = -130;
    }

    /**
     * Selects the subform idx. Its first use on the page starts at its record offset and shows
     * its fixed parts and frame; a later use continues after its last record.
     */
    public void SetSubForm(int idx) {
        SubForm sub = Inf.SubForms[idx];
        Inf.nSubFormIdx = idx + 1;
        Inf.nRecordIndex = 0;
        // A subform counts as first used on the page when it is not set yet or its offset was
        // reset to -1. Only then are its fixed parts shown and its frame added.
        if (!sub.fSet || sub.nLastOffset < 0) {
            sub.fSet = true;
            if (sub.nLastOffset < 0) {
                sub.nLastOffset = sub.nOffset;
                sub.dLastOffset = sub.nOffset;
            }
            EnableDisableSubFormParts(idx, 1);
            addSubFormFrame(sub, idx);
        }
        Inf.nSubFormOffX = Inf.nSubFormOffY = 0;
        Inf.dSubFormOffX = Inf.dSubFormOffY = 0.0;
        if (sub.nDir != 0) {
            Inf.nSubFormOffY = sub.nLastOffset;
            Inf.dSubFormOffY = sub.dLastOffset;
        } else {
            Inf.nSubFormOffX = sub.nLastOffset;
            Inf.dSubFormOffX = sub.dLastOffset;
        }
    }

    /** Adds the frame box of a subform; its end follows the records placed. */
    private void addSubFormFrame(SubForm sub, int idx) {
        ReportBoxDef def = sub.Box;
        if (def == null || !hasOutline(def)) {
            return;
        }
        BoxData box = new BoxData(Inf, true);
        box.Start.nX = sub.rcArea.left;
        box.Start.nY = sub.rcArea.top;
        // The frame ends at the current last offset, which equals nOffset on first use.
        // AddSubFormFrame stretches it to the full area only when nFixDraw is set.
        box.End.nX = sub.nDir != 0 ? sub.rcArea.right : sub.rcArea.left + sub.nLastOffset;
        box.End.nY = sub.nDir != 0 ? sub.rcArea.top + sub.nLastOffset : sub.rcArea.bottom;
        box.Base.Attr.fOutline = 1;
        box.Base.Attr.nKind = def.nKind[0];
        box.Base.Attr.nWidth = def.nWidth[0];
        box.Base.Attr.nThickKind = def.nThickKind[0];
        box.Base.Attr.fCorner = def.fCorner;
        box.Base.Attr.nRadius = def.nRadius;
        box.Base.Attr.nCornerKind = def.nCornerKind;
        box.Base.Attr.nLineColor = def.nLineColor;
        box.Base.strCpy = allPages();
        box.fValid = 1;
        box.fCopyReason = 1;
        box.nSubFormIdx = idx;
        box.layerNumber = sub.layerNumber;
        sub.boxData = box;
        appendBox(box);
    }

    /** Makes every subform selected so far show its parts. */
    public void confirmSetSubForm() {
        for (int i = 0; i < Inf.nSubFormCnt; i++) {
            if (Inf.SubForms[i].fSet) {
                EnableDisableSubFormParts(i, 1);
            }
        }
    }

    /** Keeps the current subform for the data after a form feed. */
    public void preserveSubFormIndex() {
        // Only a selected subform is remembered; deselected states keep the earlier value.
        if (Inf != null && Inf.nSubFormIdx > 0) {
            nPreservedSubFormIdx = Inf.nSubFormIdx;
        }
    }

    /**
     * Completes the subform frames before output; a fixed frame (nFixDraw) covers the whole
     * subform. Returns false when there is nothing to output.
     */
    public boolean AddSubFormFrame() {
        for (int i = 0; i < Inf.nSubFormCnt; i++) {
            SubForm sub = Inf.SubForms[i];
            if (sub.boxData != null && sub.Box != null && sub.Box.nFixDraw != 0) {
                sub.boxData.End.nX = sub.rcArea.right;
                sub.boxData.End.nY = sub.rcArea.bottom;
            }
        }
        return true;
    }

    /**
     * Resets the subforms after a page: unused, offsets at the start, fixed lines back to their
     * length; with all, the fixed parts are hidden again.
     */
    public void ResetSubFormInfoAndLineCoord(boolean all) {
        for (int i = 0; i < Inf.nSubFormCnt; i++) {
            SubForm sub = Inf.SubForms[i];
            sub.nLastOffset = -1;
            sub.dLastOffset = -1;
            sub.nPrevRecIdx = -1;
            sub.fSet = false;
            sub.boxData = null;
            if (all && i < Inf.nSubFormBaseCnt && Inf.fReportWriter) {
                EnableDisableSubFormParts(i, 0);
            }
        }
        for (int i = 0; i < Inf.nLineBaseCnt; i++) {
            LineData l = Inf.Lines[i];
            // A SaveEnd of (0,0) marks a line that was not stretched. It is zeroed after the
            // restore, so a second reset leaves the line alone.
            if (l.fFixDraw != 0 && (l.SaveEnd.nX != 0 || l.SaveEnd.nY != 0)) {
                l.End.nX = l.SaveEnd.nX;
                l.End.nY = l.SaveEnd.nY;
                l.SaveEnd.nX = l.SaveEnd.nY = 0;
            }
        }
        // With all and a preserved index, nSubFormIdx becomes -1 instead of 0 (none selected).
        Inf.nSubFormIdx = all && nPreservedSubFormIdx > 0 ? -1 : 0;
        Inf.nSubFormOffX = Inf.nSubFormOffY = 0;
        Inf.dSubFormOffX = Inf.dSubFormOffY = 0.0;
        Inf.nRecordHatchPos = -1;
        Inf.nMaxAddHeight = 0;
        Inf.nCheckAddRecordC = 0;
    }

    /** Lines drawn at a fixed place run to the end of the records of their subform. */
    protected void FixDrawAfterProcess() {
        for (int i = 0; i < Inf.nLineBaseCnt; i++) {
            LineData l = Inf.Lines[i];
            // Only vertical fixed lines are stretched.
            if (l.fFixDraw == 0 || l.Start.nX != l.End.nX) {
                continue;
            }
            for (int s = 0; s < Inf.nSubFormCnt; s++) {
                SubForm sub = Inf.SubForms[s];
                // The line is stretched only in a downward subform already used on the page. It
                // follows the first such subform that contains its start.
                if (sub.nDir != 0 && sub.nLastOffset >= 0 && l.Start.nX >= sub.rcArea.left
                        && l.Start.nX <= sub.rcArea.right && l.Start.nY >= sub.rcArea.top
                        && l.Start.nY <= sub.rcArea.bottom) {
                    l.SaveEnd.nX = l.End.nX;
                    l.SaveEnd.nY = l.End.nY;
                    l.End.nY = sub.rcArea.top + sub.nLastOffset;
                    break;
                }
            }
        }
    }

    /** Drops copied lines of no length. */
    protected void DeleteOnePointLines() {
        // Only copies are dropped. The scan starts at the base count, so templates are never
        // touched.
        for (int i = Inf.nLineBaseCnt; i < Inf.nLineCnt; i++) {
            LineData l = Inf.Lines[i];
            if (l.Start.nX == l.End.nX && l.Start.nY == l.End.nY) {
                l.fValid = 0;
            }
        }
    }

    /** Drops copied horizontal lines that lie on the frame of their subform. */
    protected void DeleteLastLineInSubForm() {
        for (int i = Inf.nLineBaseCnt; i < Inf.nLineCnt; i++) {
            LineData l = Inf.Lines[i];
            if (l.Start.nY != l.End.nY || l.nSubFormIdx < 0 || l.nSubFormIdx >= Inf.nSubFormCnt) {
                continue;
            }
            SubForm sub = Inf.SubForms[l.nSubFormIdx];
            // Only downward subforms with a frame have a last line to drop: one at the frame end.
            if (sub.boxData != null && sub.nDir != 0 && l.Start.nY == sub.boxData.End.nY) {
                l.fValid = 0;
            }
        }
    }

    /**
     * Line over: the vertical lines of the last record of each used subform (or of the named
     * one) are carried on to the bottom of the subform.
     */
    protected void SubFormOverLineAdd(String changeName) {
        for (int s = 0; s < Inf.nSubFormCnt; s++) {
            SubForm sub = Inf.SubForms[s];
            if (sub.nDir == 0 || sub.nLastOffset < 0
                    || changeName != null && !changeName.equalsIgnoreCase(sub.strName)) {
                continue;
            }
            int last = sub.rcArea.top + sub.nLastOffset;
            for (int i = Inf.nLineBaseCnt; i < Inf.nLineCnt; i++) {
                LineData l = Inf.Lines[i];
                if (l.fValid != 0 && l.nSubFormIdx == s && l.Start.nX == l.End.nX
                        && Math.abs(l.End.nY - last) <= MARGIN) {
                    l.End.nY = sub.rcArea.bottom;
                }
            }
        }
    }

    /**
     * Suppresses repeated values of fields flagged so (nFlag1 0x02): of consecutive copies with
     * the same data only the first shows it; with 0x80 it is centered over the run. The lines
     * between the copies of a run are dropped.
     */
    protected void SupressLineAndCenteringField() {
        suppressArea.clear();
        for (int b = 0; b < Inf.nFieldBaseCnt; b++) {
            FieldData base = Inf.Fields[b];
            // 0x82 selects fields with either the suppress flag or the centering flag.
            if ((base.Base.nFlag1 & 0x82) == 0) {
                continue;
            }
            ArrayList<FieldData> copies = new ArrayList<FieldData>();
            for (int i = Inf.nFieldBaseCnt; i < Inf.nFieldCnt; i++) {
                if (Inf.Fields[i].Base == base.Base && Inf.Fields[i].fValid != 0) {
                    copies.add(Inf.Fields[i]);
                }
            }
            int i = 0;
            while (i < copies.size()) {
                String v = data(copies.get(i));
                int j = i + 1;
                // Null or empty values never start a run. Copies must be consecutive in field
                // order and in the same subform.
                while (j < copies.size() && v != null && v.length() > 0
                        && v.equals(data(copies.get(j)))
                        && copies.get(j).nSubFormIdx == copies.get(i).nSubFormIdx) {
                    j++;
                }
                if (j - i > 1) {
                    suppressRun(copies.subList(i, j), (base.Base.nFlag1 & 0x80) != 0);
                }
                i = j;
            }
        }
    }

    private static String data(FieldData f) {
        return f.Buff != null && f.Buff.length > 0 && f.Buff[0] != null && f.Buff[0].strImage != null
                ? f.Buff[0].strImage.getFullString() : null;
    }

    private void suppressRun(java.util.List<FieldData> run, boolean center) {
        FieldData first = run.get(0);
        FieldData last = run.get(run.size() - 1);
        RectPoint a = Inf.getFieldRect(first), z = Inf.getFieldRect(last);
        RectPoint area = new RectPoint();
        // The suppressed area spans from the top of the first copy to the bottom of the last.
        area.setRect(Math.min(a.left, z.left), a.top, Math.max(a.right, z.right), z.bottom);
        suppressArea.add(area);
        for (int k = 1; k < run.size(); k++) {
            run.get(k).suppressed = true;
            // Later copies of the run lose their data, so only the first shows it.
            run.get(k).Buff[0].strImage = null;
        }
        if (center) {
            // With the first copy at top 100 and the last at 160, the first is moved down by 30.
            int dy = ((z.top - a.top)) / 2;
            first.translate(0, dy);
        }
        for (int i = Inf.nLineBaseCnt; i < Inf.nLineCnt; i++) {
            LineData l = Inf.Lines[i];
            // Only horizontal lines strictly between the first and last tops, and spanning the
            // field width within MARGIN, are dropped.
            if (l.Start.nY == l.End.nY && l.Start.nY > a.top && l.Start.nY < z.top
                    && l.Start.nX <= a.left + MARGIN && l.End.nX >= a.right - MARGIN) {
                l.fValid = 0;
            }
        }
    }

    // ------------------------------------------------------------------ page

    /** Finishes the records of the page before output. */
    public void ReportOutputBeforeProcess(String changeName) {
        // The order matters. DeleteOnePointLines and DeleteLastLineInSubForm clear fValid before
        // SubFormOverLineAdd, which only stretches valid lines. Cleared lines are therefore not
        // carried to the subform bottom.
        if (Inf.nSupressFieldCnt != 0) {
            SupressLineAndCenteringField();
        }
        // FixDrawAfterProcess saves the original end in SaveEnd. ResetSubFormInfoAndLineCoord
        // restores it after the page.
        FixDrawAfterProcess();
        DeleteLastLineInSubForm();
        DeleteOnePointLines();
        SubFormOverLineAdd(changeName);
    }

    public void PageOutBeforeProcess() {
        d2.PageOutBeforeProcess();
    }

    public void PageOutAfterProcess() {
        d2.PageOutAfterProcess();
    }

    /** Drops the copies made for the page, and shows the templates they were made from again. */
    public void DeAlloc4ReportWriter() {
        // With form copies, the copies made for earlier form copies must stay until the last one
        // is filled. With nCount 4, that is after the fourth FormCopyExecute.
        boolean last = Inf.nFormCopyCnt == 0 || Inf.nFormCopyIdx == Inf.FormCopies[0].nCount;
        if (last) {
            DeAllocItemOrg(Inf.Lines, Inf.nLineBaseCnt, Inf.nLineCnt);
            Inf.nLineCnt = Inf.nLineBaseCnt;
            DeAllocItemOrg(Inf.Boxes, Inf.nBoxBaseCnt, Inf.nBoxCnt);
            Inf.nBoxCnt = Inf.nBoxBaseCnt;
            DeAllocItemOrg(Inf.Texts, Inf.nTextBaseCnt, Inf.nTextCnt);
            Inf.nTextCnt = Inf.nTextBaseCnt;
            DeAllocItemOrg(Inf.Bitmaps, Inf.nBitmapBaseCnt, Inf.nBitmapCnt);
            Inf.nBitmapCnt = Inf.nBitmapBaseCnt;
            DeAllocItemOrg(Inf.MaskDatas, Inf.nMaskBaseCnt, Inf.nMaskCnt);
            Inf.nMaskCnt = Inf.nMaskBaseCnt;
            DeAllocItemOrg(Inf.MoveFields, Inf.nMFieldBaseCnt, Inf.nMFieldCnt);
            Inf.nMFieldCnt = Inf.nMFieldBaseCnt;
            // A template's nRecordCount is reset through the copies' nOriginalIndex. This has to
            // happen before DeAllocItemOrg nulls those copies.
            for (int i = Inf.nFieldBaseCnt; i < Inf.nFieldCnt; i++) {
                if (Inf.Fields[i] != null && Inf.Fields[i].nOriginalIndex >= 0
                        && Inf.Fields[i].nOriginalIndex < Inf.nFieldBaseCnt) {
                    Inf.Fields[Inf.Fields[i].nOriginalIndex].nRecordCount = 0;
                }
            }
            DeAllocItemOrg(Inf.Fields, Inf.nFieldBaseCnt, Inf.nFieldCnt);
            Inf.nFieldCnt = Inf.nFieldBaseCnt;
            Inf.nFieldStartIdx = 0;
            if (wrapper != null) {
                wrapper.resetFieldIndex(Inf.nFieldBaseCnt);
            }
            suppressArea.clear();
        }
        d2.DeAlloc4ReportWriter();
    }

    /**
     * Releases the items from base to cnt. They are not cleared: the property of an item that an
     * attribute formula changed still refers to its last changed copy.
     */
    public void DeAllocItemOrg(ItemData[] items, int base, int cnt) {
        if (items == null) {
            return;
        }
        // The loop is bounded by the array length as well as by cnt.
        for (int i = base; i < cnt && i < items.length; i++) {
            items[i] = null;
        }
    }

    public void clearRecordProps() {
        Inf.nRecordIndex = 0;
        lastRecArea = new int[4];
    }

    public void resetRecNumber() {
        d2.resetRecNumber();
    }

    public void resetAllDim2Barcodes() {
        d2.resetAll();
    }

    public void resetGraphicFormCopy() {
        Inf.resetFormCopyD2Lists();
    }

    /** Test print shows the templates of the records in place. */
    public void TestPrintSetup4Report() {
        // The saved arrays are sized to the counts at setup. The restore is bounded by both these
        // sizes and the current counts.
        savedValid = new byte[][] { new byte[Inf.nLineCnt], new byte[Inf.nBoxCnt],
                new byte[Inf.nTextCnt], new byte[Inf.nFieldCnt] };
        for (int i = 0; i < Inf.nLineCnt; i++) { savedValid[0][i] = Inf.Lines[i].fValid; Inf.Lines[i].fValid = 1; }
        for (int i = 0; i < Inf.nBoxCnt; i++) { savedValid[1][i] = Inf.Boxes[i].fValid; Inf.Boxes[i].fValid = 1; }
        for (int i = 0; i < Inf.nTextCnt; i++) { savedValid[2][i] = Inf.Texts[i].fValid; Inf.Texts[i].fValid = 1; }
        for (int i = 0; i < Inf.nFieldCnt; i++) { savedValid[3][i] = Inf.Fields[i].fValid; Inf.Fields[i].fValid = 1; }
    }

    public void RestoreTestPrintData() {
        if (savedValid == null) {
            return;
        }
        for (int i = 0; i < savedValid[0].length && i < Inf.nLineCnt; i++) Inf.Lines[i].fValid = savedValid[0][i];
        for (int i = 0; i < savedValid[1].length && i < Inf.nBoxCnt; i++) Inf.Boxes[i].fValid = savedValid[1][i];
        for (int i = 0; i < savedValid[2].length && i < Inf.nTextCnt; i++) Inf.Texts[i].fValid = savedValid[2][i];
        for (int i = 0; i < savedValid[3].length && i < Inf.nFieldCnt; i++) Inf.Fields[i].fValid = savedValid[3][i];
        savedValid = null;
    }

    /**
     * Data was set into the field idx: in report writer mode the field is counted as output.
     */
    public void LinkField2MySelf4ReportW(int idx) {
        // Only templates and originals (fCopyReason 0) are marked; copies are left as they are.
        if (idx >= 0 && idx < Inf.nFieldCnt && Inf.Fields[idx].fCopyReason == 0) {
            Inf.Fields[idx].modified = true;
        }
    }

    // ------------------------------------------------------------------ form copies

    /**
     * Stores the data of the page in the current form copy. Returns true when the page is to be
     * output (no form copies, the last copy filled, or a forced output).
     */
    public boolean FormCopyExecute() {
        if (Inf.nFormCopyCnt == 0) {
            return true;
        }
        FormCopyData fc = Inf.FormCopies[0];
        // A forced output hides the originals and sets the index to nCount. DeAlloc4ReportWriter
        // then treats the page as the last copy and drops the copies.
        if (forceFormCopyOut) {
            forceFormCopyOut = false;
            hideOriginalFormCopyFields(fc);
            Inf.nFormCopyIdx = fc.nCount;
            return true;
        }
        Point off = new Point();
        GetFormCopyCoordinate(Inf.nFormCopyIdx, null, null, off);
        RectPoint rc = fc.rcOrg;
        // Fields are copied for every form copy, the first included (offset 0).
        // FieldBuffClear4FormCopy then clears the originals, so the page data survives only in
        // these copies.
        copyFormCopyFields(fc, off.nX, off.nY);
        // The first copy lies where the originals are, so its lines and fixed items are already
        // drawn by the originals.
        if (Inf.nFormCopyIdx > 0) {
            copyFormCopyLines(fc, off.nX, off.nY);
            copyItems(fc, 1, rc.left, rc.top, rc.right, rc.bottom, off.nX, off.nY);
        }
        Inf.nFormCopyIdx++;
        if (Inf.nFormCopyIdx < fc.nCount) {
            FieldBuffClear4FormCopy();
            return false;
        }
        // After the last copy the originals are hidden, since their data has already been moved
        // into copy 0.
        hideOriginalFormCopyFields(fc);
        return true;
    }

    private void copyFormCopyFields(FormCopyData fc, int dx, int dy) {
        RectPoint rc = fc.rcOrg;
        ArrayList<FieldData> copies = new ArrayList<FieldData>();
        for (int i = 0; i < Inf.nFieldCnt; i++) {
            FieldData f = Inf.Fields[i];
            // Copies and hidden fields are skipped, so a field is never copied twice.
            if (f.fCopyReason == 2 || f.fValid == 0
                    || !IsSubItem(fc, f, Inf.getFieldRect(f), rc.left, rc.top, rc.right, rc.bottom, null)) {
                continue;
            }
            FieldData c = f.copyMyself(true);
            c.translate(dx, dy);
            c.fCopyReason = 2;
            c.fValid = 1;
            c.formCopyNo = Inf.nFormCopyIdx;
            c.nOriginalIndex = i;
            copies.add(c);
        }
        Inf.FieldDataAlloc4Append(copies.size());
        for (int i = 0; i < copies.size(); i++) {
            Inf.Fields[Inf.nFieldCnt++] = copies.get(i);
        }
    }

    private void copyFormCopyLines(FormCopyData fc, int dx, int dy) {
        RectPoint rc = fc.rcOrg;
        ArrayList<LineData> copies = new ArrayList<LineData>();
        for (int i = 0; i < Inf.nLineCnt; i++) {
            LineData l = Inf.Lines[i];
            if (l.fCopyReason == 2 || l.fValid == 0
                    || !IsSubItem(fc, l, itemRect(l), rc.left, rc.top, rc.right, rc.bottom, null)) {
                continue;
            }
            LineData c = l.copyMyself();
            c.translate(dx, dy);
            c.fCopyReason = 2;
            c.fValid = 1;
            c.layerNumber = l.layerNumber;
            c.original = l.original;
            copies.add(c);
        }
        Inf.LineDataAlloc4Append(copies.size());
        for (int i = 0; i < copies.size(); i++) {
            Inf.Lines[Inf.nLineCnt++] = copies.get(i);
        }
    }

    private void hideOriginalFormCopyFields(FormCopyData fc) {
        RectPoint rc = fc.rcOrg;
        for (int i = 0; i < Inf.nFieldCnt; i++) {
            FieldData f = Inf.Fields[i];
            if (f.fCopyReason != 2 && f.fValid != 0
                    && IsSubItem(fc, f, Inf.getFieldRect(f), rc.left, rc.top, rc.right, rc.bottom, null)) {
                f.fValid = 0;
                hiddenFormCopyFields.add(f);
            }
        }
    }

    /** Outputs the page with the form copies filled so far. */
    public void FormCopyForceOutput() {
        // The flag is set only while batchOutput runs and is cleared even when FormCopyExecute did
        // not consume it.
        forceFormCopyOut = true;
        printer.batchOutput(0);
        forceFormCopyOut = false;
    }

    /** Shows the fields of the form copy area again after the page. */
    public void RestoreParts4FormCopy() {
        // Only fields hidden by hideOriginalFormCopyFields are shown again.
        for (int i = 0; i < hiddenFormCopyFields.size(); i++) {
            hiddenFormCopyFields.get(i).fValid = 1;
        }
        hiddenFormCopyFields.clear();
    }

    /** Clears the data of the fields for the next form copy. */
    public void FieldBuffClear4FormCopy() {
        // Copies keep their data; only the originals are cleared for the next page of data.
        for (int i = 0; i < Inf.nFieldCnt; i++) {
            FieldData f = Inf.Fields[i];
            if (f.fCopyReason == 2 || f.Buff == null) {
                continue;
            }
            for (int j = 0; j < f.Buff.length; j++) {
                if (f.Buff[j] != null) {
                    // The attribute string is cleared with the image so no attribute carries over
                    // to the next copy.
                    f.Buff[j].strImage = null;
                    f.Buff[j].strAttr = null;
                }
            }
        }
    }
}
