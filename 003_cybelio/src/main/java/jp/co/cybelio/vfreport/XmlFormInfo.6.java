package jp.co.cybelio.vfreport;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropQRCode;
import jp.co.cybelio.component.BasicPropRecord;

/**
 * Extends the form model with per-page colour tables, each PAGE_NUM long. Box colour indexes are
 * mapped through the table that matches where the box sits.
 */
public class XmlFormInfo extends ExtendedFormInfo {
    public int[] PageColorSubForm = new int[PAGE_NUM];
    public int[] PageColorRecordLine = new int[PAGE_NUM];
    public int[] PageColorRecordPaint = new int[PAGE_NUM];
    public int[] PageColorBoxLine = new int[PAGE_NUM];
    public int[] PageColorBoxPaint = new int[PAGE_NUM];

    private int grayScaleMultiplyer;

    /**
     * Fills a FormBox from box properties. With createBase false the existing Attr is updated in
     * place, so Attr must already be set. Extend is always replaced with a new object.
     */
    private void setFormBoxAsNewStyle(FormBox formbox, BasicPropBox propbox, boolean createBase) {
        int[] lineColorTable;
        int[] paintColorTable;		
        if (createBase) {
            formbox.Attr = new BoxAttribute();
        }

        formbox.Attr.nKind = (byte) propbox.lineType;
        // Widths 0 to 5 are steps stored one higher, so 2 gives nWidth 3 with nThickKind 0. Six or
        // more switches to the dot width with nThickKind 1.
        if (propbox.lineWidth < 6) {
            formbox.Attr.nWidth = (byte) (propbox.lineWidth + 1);
            formbox.Attr.nThickKind = 0;
        } else {
            formbox.Attr.nWidth = (byte) propbox.lineWidthDot;
            formbox.Attr.nThickKind = 1;
        }

        // This is set before the fill switch on purpose, because fill type 0 may override it for
        // boxes that stand alone.
        formbox.Attr.fOutline = evalBooleanToByte(propbox.fillingOutline);
        formbox.Start.nX = (int) propbox.x1;
        formbox.Start.nY = (int) propbox.y1;
        formbox.End.nX = (int) propbox.x2;
        formbox.End.nY = (int) propbox.y2;

        formbox.Attr.fCorner = parseCornerMiter(propbox);

        // Cleared here so that only fill type 1 leaves a grey level behind.
        formbox.Attr.nGrayLevel = 0;
        formbox.Attr.nCornerKind = (byte) (propbox.cornerType == 1 ? 1 : 0);
        formbox.Attr.nRadius = propbox.cornerType > 0 ? (int) propbox.cornerRadius : 0;
                
        switch (propbox.fillingType) {
            case 0:
                formbox.Attr.nPaint = 0;
                if (!propbox.forSubFormOrRecord) {
                    formbox.Attr.fOutline = 1;
                }
                break;
            case 1:
                formbox.Attr.nPaint = 17;
                // The product is cast to byte, so a result above 127 wraps to a negative value.
                formbox.Attr.nGrayLevel = (byte) (propbox.grayScaleType * grayScaleMultiplyer);
                break;
            case 2:
                formbox.Attr.nPaint = 17;
                formbox.Attr.nGrayLevel = 0;
                break;
            case 3:
                // Tile types 0 to 5 become paints 2 to 7, and 6 to 11 become paints 18 to 23. For
                // example, 7 gives 19, and anything else gives 100.
                if (propbox.lineTileType >= 0 && propbox.lineTileType <= 5) {
                    formbox.Attr.nPaint = (byte) (propbox.lineTileType + 2);
                } else if (propbox.lineTileType >= 6 && propbox.lineTileType <= 11) {
                    formbox.Attr.nPaint = (byte) (propbox.lineTileType + 12);
                } else {
                    formbox.Attr.nPaint = 100;
                }
                break;
            default:
                formbox.Attr.nPaint = 100;
                break;
        }
                
        formbox.Extend = new BoxExtendData();
        formbox.Extend.frameKind = propbox.frameKind;
        formbox.Extend.topEdge = propbox.topEdge;
        formbox.Extend.bottomEdge = propbox.bottomEdge;
        formbox.Extend.leftEdge = propbox.leftEdge;
        formbox.Extend.rightEdge = propbox.rightEdge;
        formbox.Extend.lineWidthDot = propbox.lineWidthDot;
        formbox.Extend.lineWidthUP = propbox.lineWidthUP;
        formbox.Extend.lineWidthDN = propbox.lineWidthDN;
        formbox.Extend.lineWidthL = propbox.lineWidthL;
        formbox.Extend.lineWidthR = propbox.lineWidthR;
        formbox.Extend.lineWidthDotUP = propbox.lineWidthDotUP;
        formbox.Extend.lineWidthDotDN = propbox.lineWidthDotDN;
        formbox.Extend.lineWidthDotL = propbox.lineWidthDotL;
        formbox.Extend.lineWidthDotR = propbox.lineWidthDotR;
        formbox.Extend.lineTypeUP = propbox.lineTypeUP;
        formbox.Extend.lineTypeDN = propbox.lineTypeDN;
        formbox.Extend.lineTypeL = propbox.lineTypeL;
        formbox.Extend.lineTypeR = propbox.lineTypeR;
        formbox.Extend.leftUpperCorner = propbox.leftUpperCorner;
        formbox.Extend.leftLowerCorner = propbox.leftLowerCorner;
        formbox.Extend.rightUpperCorner = propbox.rightUpperCorner;
        formbox.Extend.rightLowerCorner = propbox.rightLowerCorner;
        formbox.Extend.cornerType = propbox.cornerType;
        formbox.Extend.cornerRadius = propbox.cornerRadius;
        formbox.Extend.direction = propbox.direction;
        // newStyle is only ever set to true here. A box with direction 0, all four edges, no
        // mitred corners, cornerType 0 to 2, no curve pattern and no fill keeps the default of the
        // fresh BoxExtendData.
        if (propbox.direction != 0) {
            formbox.Extend.newStyle = true;
        }
        else if (! (propbox.topEdge && propbox.bottomEdge && propbox.leftEdge && propbox.rightEdge)) {
            formbox.Extend.newStyle = true;
        }
        else if (propbox.leftUpperCorner || propbox.leftLowerCorner
                 || propbox.rightUpperCorner || propbox.rightLowerCorner) {
            formbox.Extend.newStyle = true;
        }
        else if (propbox.cornerType > 2) {
            formbox.Extend.newStyle = true;
        }
        else if (propbox.curvePattern > 0 || propbox.fillingType > 0) {
            formbox.Extend.newStyle = true;
        }
        formbox.Extend.name = propbox.name;
        formbox.Extend.fillingType = propbox.fillingType;
        formbox.Extend.fillingOutline = propbox.fillingOutline;
        formbox.Extend.curvePattern = propbox.curvePattern;
        formbox.Extend.curveTileType = propbox.curveTileType;
        formbox.Extend.curveTileLineWidth = propbox.curveTileLineWidth;
        formbox.Extend.curveGradientI = propbox.curveGradientI;
        formbox.Extend.curveColor1 = propbox.curveColor1;
        formbox.Extend.curveColor2 = propbox.curveColor2;
        formbox.Extend.curveTileLineDist = propbox.curveTileLineDist;
        formbox.Extend.lineTileType = propbox.lineTileType;
        formbox.Extend.tileLineWidth = propbox.tileLineWidth;
        formbox.Extend.tileLineDistance = propbox.tileLineDistance;
        formbox.Extend.tileImageFilePath = propbox.tileImageFilePath;
        formbox.Extend.tileImageFitting = propbox.tileImageFitting;
        formbox.Extend.gradientX1 = propbox.gradientX1;
        formbox.Extend.gradientY1 = propbox.gradientY1;
        formbox.Extend.gradientX2 = propbox.gradientX2;
        formbox.Extend.gradientY2 = propbox.gradientY2;
        formbox.Extend.gradientCyclic = propbox.gradientCyclic;
        formbox.Extend.gradientI = propbox.gradientI;
        formbox.Extend.gradientX = propbox.gradientX;
        formbox.Extend.roundGradientX = propbox.roundGradientX;
        formbox.Extend.roundGradientY = propbox.roundGradientY;
        formbox.Extend.gradientColor1 = propbox.gradientColor1;
        formbox.Extend.gradientColor2 = propbox.gradientColor2;
        formbox.Extend.roundGradientRadius = propbox.roundGradientRadius;
        formbox.Extend.colorIndex = propbox.colorIndex;
        formbox.Extend.colorIndexes = propbox.colorIndexes;
        formbox.Extend.paintColorIndex = propbox.paintColorIndex;
        formbox.Extend.paintColorIndexes = propbox.paintColorIndexes;

        // Record boxes use the record tables. Subform boxes take line colours from the subform
        // table but paint colours from the box paint table.
        if (!propbox.forSubFormOrRecord) {
            lineColorTable = PageColorBoxLine;
            paintColorTable = PageColorBoxPaint;
        }else{
            if(propbox.parentProp instanceof BasicPropRecord){
                //transform the colorIndex for a record
                lineColorTable = PageColorRecordLine;
                paintColorTable = PageColorRecordPaint;
            }else{
                lineColorTable = PageColorSubForm;
                paintColorTable = PageColorBoxPaint;
            }
        }
        formbox.Attr.nLineColor =

            getColorIndeces(propbox.colorIndex, propbox.colorIndexes, false, lineColorTable);
        formbox.Attr.nPaintColor =

            getColorIndeces(propbox.paintColorIndex, propbox.paintColorIndexes, false, paintColorTable);
        formbox.layerNumber = propbox.layerNumber;
        formbox.visible = propbox.visible;
    }

    // Packs the four corner flags into one byte, one bit per corner.
    protected static byte parseCornerMiter(BasicPropBox propbox) {
        // Each corner adds its own bit. For example, left upper plus right lower gives 1 + 8 = 9.
        return (byte) (
                       (propbox.leftUpperCorner ? 1 : 0)
                       + (propbox.rightUpperCorner ? 2 : 0)
                       + (propbox.leftLowerCorner ? 4 : 0)
                       + (propbox.rightLowerCorner ? 8 : 0));
    }

    protected static void restoreCornerMiter(BasicPropBox propbox, byte corner) {
        propbox.leftUpperCorner = (corner & 1) != 0;
        propbox.rightUpperCorner = (corner & 2) != 0;
        propbox.rightLowerCorner = (corner & 4) != 0;
        propbox.leftLowerCorner = (corner & 8) != 0;
    }

    /**
     * Appends one BoxData at Boxes[nBoxCnt] and counts it only after it is fully set up.
     */
    public BoxData convertBoxToOldBox(BasicPropBox propbox, ItemData parent) {
        BoxDataAlloc4Append(1);
        Boxes[nBoxCnt] = new BoxData(this, true);
        BoxData boxd = Boxes[nBoxCnt];
        // The parent must be set before the style call, because that call reads the parent's
        // direction.
        boxd.parent = parent;
        setBoxDataAsNewStyle(boxd, propbox, false);
        // These assignments come after the style call, so the coordinates always come from
        // propbox, even on axes the style call leaves alone for a fixed direction.
        boxd.Start.nX = (int) propbox.x1;
        boxd.End.nX = (int) propbox.x2;
        boxd.Start.nY = (int) propbox.y1;
        boxd.End.nY = (int) propbox.y2;
        boxd.fCopyReason = (byte) propbox.copyReason;
        boxd.fValid = 1;

        // Links the box and the record both ways. OR-ing keeps any corner bits the record box
        // already had.
        if (parent instanceof RecordData
            && propbox.parentType == 1) {
            RecordData rec = (RecordData) parent;
                    
            boxd.record = rec;
            ((RecordData) parent).boxData = boxd;
            rec.Box.fCorner |= boxd.Base.Attr.fCorner;
        }
        else if (parent instanceof SubForm
                 && propbox.parentType == 2) {
            // This takes the most recently counted subform as this box's owner.
            boxd.nSubFormIdx = nSubFormCnt - 1;

            SubForm subform = (SubForm) parent;
                    
            subform.boxData = boxd;
            subform.Box.fCorner |= boxd.Base.Attr.fCorner;

            subform.Box.nRadius = boxd.Base.Attr.nRadius;
            subform.Box.nCornerKind = boxd.Base.Attr.nCornerKind;
        }
        nBoxCnt++;

        return boxd;

    }

    /**
     * Fills a BoxData from box properties. Outside a subform or record, positions follow the
     * parent direction and an axis the parent fixes is left untouched. With createBase false, Base
     * must already exist.
     */
    protected void setBoxDataAsNewStyle(BoxData boxd, BasicPropBox propbox, boolean createBase) {
        int[] lineColorTable;
        int[] paintColorTable;
        if (createBase) {
            boxd.Base = new BoxBaseData();
        }
        if (!propbox.forSubFormOrRecord) {
            int direction = checkParentDirection(boxd.parent);
            if (!fixedX(direction)) {
                boxd.Start.nX = (int) propbox.x1;
                boxd.End.nX = (int) propbox.x2;
            }
            if (!fixedY(direction)) {
                boxd.Start.nY = (int) propbox.y1;
                boxd.End.nY = (int) propbox.y2;
            }
        }
        // When the frame kind is 1 and all four sides share one type and width, the bottom side's
        // values are used. When the bottom width is 6, the dot widths must match too. In any other
        // case the box-wide line type and width are used.
        if (propbox.frameKind != 1
            || propbox.lineTypeDN != propbox.lineTypeL
            || propbox.lineTypeR != propbox.lineTypeUP
            || propbox.lineTypeL != propbox.lineTypeUP
            || propbox.lineWidthDN != propbox.lineWidthL
            || propbox.lineWidthR != propbox.lineWidthUP
            || propbox.lineWidthL != propbox.lineWidthUP
            || (propbox.lineWidthDN == 6
                && (propbox.lineWidthDotDN != propbox.lineWidthDotL
                    || propbox.lineWidthDotR != propbox.lineWidthDotUP
                    || propbox.lineWidthDotL != propbox.lineWidthDotUP))) {
            boxd.Base.Attr.nKind = (byte) propbox.lineType;
            if (propbox.lineWidth < 6) {
                boxd.Base.Attr.nWidth = (byte) (propbox.lineWidth + 1);
                boxd.Base.Attr.nThickKind = 0;
            } else {
                boxd.Base.Attr.nWidth = (byte) propbox.lineWidthDot;
                boxd.Base.Attr.nThickKind = 1;
            }
        } else {
            boxd.Base.Attr.nKind = (byte) propbox.lineTypeDN;
            if (propbox.lineWidthDN < 6) {
                boxd.Base.Attr.nWidth = (byte) (propbox.lineWidthDN + 1);
                boxd.Base.Attr.nThickKind = 0;
            } else {
                boxd.Base.Attr.nWidth = (byte) propbox.lineWidthDotDN;
                boxd.Base.Attr.nThickKind = 1;
            }
        }
        boxd.Base.Attr.fOutline = evalBooleanToByte(propbox.fillingOutline);
        boxd.Base.Attr.fCorner = parseCornerMiter(propbox);
        // An empty page-flag array falls back to the form-wide copy string. A null array would
        // throw here.
        if (propbox.pageFlags.length > 0) {
            boxd.Base.strCpy = getCopyFlagString(propbox.pageFlags);
        } else {
            boxd.Base.strCpy = FormInfo.strCpy;
        }
        boxd.Base.Attr.nCornerKind = (byte) (propbox.cornerType == 1 ? 1 : 0);
        boxd.Base.Attr.nRadius = propbox.cornerType > 0 ? (int) propbox.cornerRadius : 0;
        boxd.fFixDraw = 0;
        boxd.SaveEnd.nX = -9999;
        boxd.SaveEnd.nY = -9999;
        switch (propbox.fillingType) {
            case 0:
                boxd.Base.Attr.nPaint = 0;
                if (!propbox.forSubFormOrRecord) {
                    boxd.Base.Attr.fOutline = 1;
                }
                break;
            case 1:
                boxd.Base.Attr.nPaint = 17;
                boxd.Base.Attr.nGrayLevel = (byte) (propbox.grayScaleType * grayScaleMultiplyer);
                break;
            case 2:
                boxd.Base.Attr.nPaint = 17;
                boxd.Base.Attr.nGrayLevel = 0;
                break;
            case 3:
                if (propbox.lineTileType >= 0 && propbox.lineTileType <= 5) {
                    boxd.Base.Attr.nPaint = (byte) (propbox.lineTileType + 2);
                } else if (propbox.lineTileType >= 6 && propbox.lineTileType <= 11) {
                    boxd.Base.Attr.nPaint = (byte) (propbox.lineTileType + 12);
                } else {
                    boxd.Base.Attr.nPaint = 100;
                }
                break;
            default:
                boxd.Base.Attr.nPaint = 100;
                break;
        }

        // Extend is rebuilt before the colour lookup below, and the fill switch runs first.
        setBoxExtendData(boxd, propbox);
        if (!propbox.forSubFormOrRecord) {
            lineColorTable = PageColorBoxLine;
            paintColorTable = PageColorBoxPaint;
        }else{
            if(propbox.parentProp instanceof BasicPropRecord){
                //transform the colorIndex for a record
                lineColorTable = PageColorRecordLine;
                paintColorTable = PageColorRecordPaint;
            }else{
                lineColorTable = PageColorSubForm;
                paintColorTable = PageColorBoxPaint;
            }
        }
        boxd.Base.Attr.nLineColor =

            getColorIndeces(propbox.colorIndex, propbox.colorIndexes, false, lineColorTable);
        boxd.Base.Attr.nPaintColor =

            getColorIndeces(propbox.paintColorIndex, propbox.paintColorIndexes, false, paintColorTable);
        
        boxd.layerNumber = propbox.layerNumber;
        boxd.visible = propbox.visible;
    }

    /**
     * Does nothing for properties that are not a box, and leaves any existing Extend as it is. The
     * array fields are shared with propbox, not copied.
     */
    public void setBoxExtendData(BoxData boxd, AbstractBasicProperties absprops) {
        if (!(absprops instanceof BasicPropBox)) {
            return;
        }

        BasicPropBox propbox = (BasicPropBox) absprops;

        boxd.Extend = new BoxExtendData();
        boxd.Extend.frameKind = propbox.frameKind;
        boxd.Extend.topEdge = propbox.topEdge;
        boxd.Extend.bottomEdge = propbox.bottomEdge;
        boxd.Extend.leftEdge = propbox.leftEdge;
        boxd.Extend.rightEdge = propbox.rightEdge;
        boxd.Extend.lineWidthDot = propbox.lineWidthDot;
        boxd.Extend.lineWidthUP = propbox.lineWidthUP;
        boxd.Extend.lineWidthDN = propbox.lineWidthDN;
        boxd.Extend.lineWidthL = propbox.lineWidthL;
        boxd.Extend.lineWidthR = propbox.lineWidthR;
        boxd.Extend.lineWidthDotUP = propbox.lineWidthDotUP;
        boxd.Extend.lineWidthDotDN = propbox.lineWidthDotDN;
        boxd.Extend.lineWidthDotL = propbox.lineWidthDotL;
        boxd.Extend.lineWidthDotR = propbox.lineWidthDotR;
        boxd.Extend.lineTypeUP = propbox.lineTypeUP;
        boxd.Extend.lineTypeDN = propbox.lineTypeDN;
        boxd.Extend.lineTypeL = propbox.lineTypeL;
        boxd.Extend.lineTypeR = propbox.lineTypeR;
        boxd.Extend.leftUpperCorner = propbox.leftUpperCorner;
        boxd.Extend.leftLowerCorner = propbox.leftLowerCorner;
        boxd.Extend.rightUpperCorner = propbox.rightUpperCorner;
        boxd.Extend.rightLowerCorner = propbox.rightLowerCorner;
        boxd.Extend.cornerType = propbox.cornerType;
        boxd.Extend.cornerRadius = propbox.cornerRadius;
        boxd.Extend.direction = propbox.direction;
        boxd.Extend.forSubFormOrRecord = propbox.forSubFormOrRecord;
        if (propbox.direction != 0) {
            boxd.Extend.newStyle = true;
        }
        else if (! (propbox.topEdge && propbox.bottomEdge && propbox.leftEdge && propbox.rightEdge)) {
            boxd.Extend.newStyle = true;
        }
        else if (propbox.leftUpperCorner || propbox.leftLowerCorner
                 || propbox.rightUpperCorner || propbox.rightLowerCorner) {
            boxd.Extend.newStyle = true;
        }
        else if (propbox.cornerType > 2) {
            boxd.Extend.newStyle = true;
        }
        else if (propbox.curvePattern > 0 || propbox.fillingType > 0) {
            boxd.Extend.newStyle = true;
        }
        boxd.Extend.name = propbox.name;
        boxd.Extend.fillingType = propbox.fillingType;
        boxd.Extend.fillingOutline = propbox.fillingOutline;
        boxd.Extend.curvePattern = propbox.curvePattern;
        boxd.Extend.curveTileType = propbox.curveTileType;
        boxd.Extend.curveTileLineWidth = propbox.curveTileLineWidth;
        boxd.Extend.curveGradientI = propbox.curveGradientI;
        boxd.Extend.curveColor1 = propbox.curveColor1;
        boxd.Extend.curveColor2 = propbox.curveColor2;
        boxd.Extend.curveTileLineDist = propbox.curveTileLineDist;
        boxd.Extend.lineTileType = propbox.lineTileType;
        boxd.Extend.tileLineWidth = propbox.tileLineWidth;
        boxd.Extend.tileLineDistance = propbox.tileLineDistance;
        boxd.Extend.tileImageFilePath = propbox.tileImageFilePath;
        boxd.Extend.tileImageFitting = propbox.tileImageFitting;
        boxd.Extend.gradientX1 = propbox.gradientX1;
        boxd.Extend.gradientY1 = propbox.gradientY1;
        boxd.Extend.gradientX2 = propbox.gradientX2;
        boxd.Extend.gradientY2 = propbox.gradientY2;
        boxd.Extend.gradientCyclic = propbox.gradientCyclic;
        boxd.Extend.gradientI = propbox.gradientI;
        boxd.Extend.gradientX = propbox.gradientX;
        boxd.Extend.roundGradientX = propbox.roundGradientX;
        boxd.Extend.roundGradientY = propbox.roundGradientY;
        boxd.Extend.gradientColor1 = propbox.gradientColor1;
        boxd.Extend.gradientColor2 = propbox.gradientColor2;
        boxd.Extend.roundGradientRadius = propbox.roundGradientRadius;
        boxd.Extend.colorIndexes = propbox.colorIndexes;
        boxd.Extend.paintColorIndexes = propbox.paintColorIndexes;
        boxd.Extend.parentType = propbox.parentType;
        boxd.Extend.pageFlags = propbox.pageFlags;
    }

    /**
     * Kind 0 is QR, 1 is MaxiCode and 2 is PDF417. Any other kind appends nothing and returns
     * null.
     */
    public ItemData convertQRCodeToOldStyle(BasicPropQRCode qrProps, ItemData parent) {
        switch (qrProps.kind) {
        case 0:
            return convertQRCodeToOldQRCode(qrProps, parent);
        case 1:
            return convertQRCodeToOldMaxiCode(qrProps, parent);
        case 2:
            return convertQRCodeToOldPDF417Code(qrProps, parent);
        }
        return null;
    }

    /**
     * Appends one QRCodeData and counts it only after setup. The position is set again after the
     * style call, so it ignores any fixed parent axis.
     */
    public ItemData convertQRCodeToOldQRCode(BasicPropQRCode qrProps, ItemData parent) {
        QRCodeAlloc4Append(1);
        QRCodes[nQRCodeCnt] = new QRCodeData(this, true);
        QRCodeData qrd = QRCodes[nQRCodeCnt];

        qrd.parent = parent;

        setQRCodeDataAsNewStyle(qrd, qrProps, false);

        qrd.pos.nX = (int) qrProps.x;
        qrd.pos.nY = (int) qrProps.y;

        qrd.fCopyReason = 0;
        qrd.fValid = 1;

        nQRCodeCnt++;

        return qrd;
    }

    private void setQRCodeDataAsNewStyle(QRCodeData qrd, BasicPropQRCode qrProps, boolean createBase) {
        qrd.name = qrProps.name;
        int direction = checkParentDirection(qrd.parent);
        if (!fixedX(direction)) {
            qrd.pos.nX = (int) qrProps.x;
        }
        if (!fixedY(direction)) {
            qrd.pos.nY = (int) qrProps.y;
        }
        // Keeps nCreationMethod when a Base already exists, so that rebuilding Base does not reset
        // it to the default.
        boolean isOrg       = false;
        int     orgCreation = 1;

        if (qrd.Base != null) {
            isOrg = true;
            orgCreation = qrd.Base.nCreationMethod;
        }
        if (createBase) {
            qrd.Base = new QRCodeBaseData();
        }
        if (isOrg) {
            qrd.Base.nCreationMethod = orgCreation;
        }
        qrd.Base.nWidth = (int) qrProps.width;
        // Height is taken from the width, so the symbol is always square.
        qrd.Base.nHeight = (int) qrProps.width;

        // The property model starts at 0, while the stored model number starts at 1.
        qrd.Base.nModelNum = qrProps.model + 1;
        qrd.Base.nErrLevel = qrProps.errorLevel;

        qrd.Base.nCellAdjust = qrProps.adjustCellSize;
        qrd.Base.nRotate = qrProps.rotation;
        qrd.Base.nColumnHeader = evalBooleanToByte(qrProps.outputHeader);
        qrd.Base.nKind = evalBooleanToByte(qrProps.headerOneTime);
                
        String charcode = qrProps.strDelimiter;

        // A delimiter the helper does not recognise is stored as kind 3 together with its raw
        // text.
        if (!setQRCodeDelimiter(charcode, qrd)) {
            qrd.Base.nDelimiter = 3;
            qrd.Base.strDelimiter = charcode;
        }
                
        charcode = qrProps.strEncloser;
                
        // A double quote maps to 1 and a single quote to 2. Any other non-empty encloser stores
        // the character code of its first character, and an empty one stores 0. A null string
        // would throw.
        if (!setQRCodeEncloser(charcode, qrd)) {
            if (charcode.equals("\"")) {
                qrd.Base.nEncloseChar = 1;
            } else if (charcode.equals("'")) {
                qrd.Base.nEncloseChar = 2;
            } else if (charcode.length() > 0) {
                qrd.Base.nEncloseChar = charcode.charAt(0);
            } else {
                qrd.Base.nEncloseChar = 0;
            }
        }
                
        String code = qrProps.strLFCodeRow;
                
        // Only "", CR, LF and CRLF are matched, ignoring case. Any other value leaves
        // nLineDelimLine unchanged, and a null value throws.
        if (code.equalsIgnoreCase("")) {
            qrd.Base.nLineDelimLine = 0;
        } else if (code.equalsIgnoreCase("CR")) {
            qrd.Base.nLineDelimLine = 1;
        } else if (code.equalsIgnoreCase("LF")) {
            qrd.Base.nLineDelimLine = 2;
        } else if (code.equalsIgnoreCase("CRLF")) {
            qrd.Base.nLineDelimLine = 3;
        }
                
        code = qrProps.strLFCodeLast;
                
        // Works the same way as the row delimiter. Unmatched values leave nLineDelimEnd as it was.
        if (code.equalsIgnoreCase("")) {
            qrd.Base.nLineDelimEnd = 0;
        } else if (code.equalsIgnoreCase("CR")) {
            qrd.Base.nLineDelimEnd = 1;
        } else if (code.equalsIgnoreCase("LF")) {
            qrd.Base.nLineDelimEnd = 2;
        } else if (code.equalsIgnoreCase("CRLF")) {
            qrd.Base.nLineDelimEnd = 3;
        }
                
        qrd.Base.nFieldIndex = getFieldIndices(qrProps.strFields);
        qrd.Base.strCopyFlags = getStrCpy(qrProps);
        qrd.Base.onlyInRecord = qrProps.onlyInRecord;
        // The limit level is only computed for record-only codes. Otherwise it keeps its previous
        // value.
        if (qrProps.onlyInRecord) {
            qrd.Base.limitLevel = getLimitLevel(qrd);
        }
        qrd.layerNumber = qrProps.layerNumber;
        qrd.visible = qrProps.visible;
        // Only bit 0 of d2barOutputMode decides whether null output is enabled.
        qrd.Base.outputNull = (d2barOutputMode & 1) != 0;
    }

}
