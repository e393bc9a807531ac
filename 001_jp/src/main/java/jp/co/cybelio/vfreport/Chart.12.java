package jp.co.cybelio.vfreport;

import java.util.Comparator;

public class Chart {

    /**
     * One sortable entry that pairs a point value with the index it had before sorting.
     */
    class DateSortData {
        double dPointData;
        int nIndex;
    }

    /**
     * Orders DateSortData entries by dPointData so that nIndex keeps the point's original position
     * after sorting. It uses raw Object arguments and casts, so a non-DateSortData argument throws
     * ClassCastException.
     */
    class DateSortComparator implements Comparator {

        public int compare(Object a, Object b) {
            // The double difference is truncated to int before its sign is read, so any two values
            // less than 1.0 apart compare as equal (5.0 vs 5.7 gives (int)-0.7 = 0). Differences
            // beyond the int range saturate to Integer.MAX_VALUE or MIN_VALUE, and NaN becomes 0.
            return (int)(((DateSortData)a).dPointData - ((DateSortData)b).dPointData);
        }

        /**
         * This two-argument method does not override Object.equals(Object), so Comparator.equals
         * and collections never call it; it holds only when compare() returns 0, with the same
         * truncation.
         */
        public boolean equals(Object obj1, Object obj2) {
            return this.compare(obj1, obj2) == 0;
        }
    }

    class LineFormat {
        private static final int MASK_AUTO_FORMAT = 0x0001;
        private static final int MASK_DRAW_TICK   = 0x0004;

        int nColor;
        int nPattern;
        int nThickness; // width of line
        int nFormatFlag;
        int nColorIdx;

        LineFormat() {
        }

        /**
         * Copies every field one by one; a format that is changed for one element must be copied
         * here first so the shared source stays unchanged. Any new field must be added to this
         * constructor too.
         */
        LineFormat(LineFormat lf) {
            this.nColor = lf.nColor;
            this.nPattern = lf.nPattern;
            this.nThickness = lf.nThickness;
            this.nFormatFlag = lf.nFormatFlag;
            this.nColorIdx = lf.nColorIdx;
        }
    }

    class AreaFormat {
        private static final int MASK_AUTO_FORMAT = 0x0001;
        private static final int MASK_INVERT_NEG = 0x0002;

        private static final int PIC_TYPE_MAGNIFY       = 1;
        private static final int PIC_TYPE_STACKING      = 2;
        private static final int PIC_TYPE_TICK_STACKING = 3;

        int nForeColor;
        int nBackColor;
        int nPattern;
        int nFormatFlag;

        int nForeColorIdx;
        int nBackColorIdx;

        int nPicType;
        boolean fNoDraw;

        AreaFormat() {
        }

        /**
         * Field-by-field copy, including the picture type and fNoDraw; any field added to this
         * class must also be copied here, or copies will silently hold the default.
         */
        AreaFormat(AreaFormat af) {
            this.nForeColor = af.nForeColor;
            this.nBackColor = af.nBackColor;
            this.nPattern = af.nPattern;
            this.nFormatFlag = af.nFormatFlag;
            this.nForeColorIdx = af.nForeColorIdx;
            this.nBackColorIdx = af.nBackColorIdx;
            this.nPicType = af.nPicType;
            this.fNoDraw = af.fNoDraw;
        }
    }

    class TextFieldDispAttr {
        private static final int HORS_POSITION_LEFT   = 1;
        private static final int HORS_POSITION_CENTER = 2;
        private static final int HORS_POSITION_RIGHT  = 3;
        private static final int HORS_POSITION_EQUAL  = 4;

        private static final int VERT_POSITION_TOP    = 1;
        private static final int VERT_POSITION_CENTER = 2;
        private static final int VERT_POSITION_RIGHT  = 3;
        private static final int VERT_POSITION_EQUAL  = 4;

        private static final int BKG_MODE_TRANSPARENT = 1;
        private static final int BKG_MODE_HARF_TRANSP = 2;

        private static final int OPT_MASK_AUTO_COLOR   = 0x0001;
        private static final int OPT_MASK_SHOW_KEY     = 0x0002;
        private static final int OPT_MASK_SHOW_VALUE   = 0x0004;
        private static final int OPT_MASK_VERT         = 0x0008;
        private static final int OPT_MASK_AUTO_TEXT    = 0x0010;
        private static final int OPT_MASK_GENERATED    = 0x0020;
        private static final int OPT_MASK_DELETED      = 0x0040;
        private static final int OPT_MASK_AUTO_MODE    = 0x0080;
        /**
         * A three-bit field covering bits 8 to 10. Read it as (nOptionFlag & OPT_MASK_ROTATION) >>
         * 8 to get a ROTATION_ value, for example 0x0300 >> 8 = 3, which is ROTATION_90R_DEGREES.
         */
        private static final int OPT_MASK_ROTATION     = 0x0700; // holds one of ROTATION_XXX below
        private static final int OPT_MASK_LABEL_PER    = 0x0800;  // automatic percentage
        private static final int OPT_MASK_SHOW_PER     = 0x1000;
        private static final int OPT_MASK_SHOW_BUBBLE  = 0x2000;
        private static final int OPT_MASK_SHOW_LABEL   = 0x4000;

        private static final int ROTATION_0_DEGREE    = 0x0000;
        private static final int ROTATION_VERTICAL    = 0x0001;
        private static final int ROTATION_90L_DEGREES = 0x0002;
        private static final int ROTATION_90R_DEGREES = 0x0003;

        private static final int DATA_LABEL_IS_OUTSIDE = 0x0001;
        private static final int DATA_LABEL_IS_INSIDE  = 0x0002;
        private static final int DATA_LABEL_IS_CENTER  = 0x0003;
        private static final int DATA_LABEL_IS_AXIS    = 0x0004;
        private static final int DATA_LABEL_IS_UPPER   = 0x0005;
        private static final int DATA_LABEL_IS_LOWER   = 0x0006;
        private static final int DATA_LABEL_IS_LEFT    = 0x0007;

        int nHorzPosition;
        int nVertPosition;
        int nBkgMode;
        int nColor;
        int nPosX;
        int nPosY;
        int nSizeX;
        int nSizeY;

        int nOptionFlag;
        int icvText;
        int nOptionFlag2;
        int nRotation;

        TextFieldDispAttr() {
        }

        /**
         * Field-by-field copy of every attribute, including both option flag words and the
         * rotation; a field left out of this list will be reset to its default in each copy.
         */
        TextFieldDispAttr(TextFieldDispAttr tfda) {
            this.nHorzPosition = tfda.nHorzPosition;
            this.nVertPosition = tfda.nVertPosition;
            this.nBkgMode = tfda.nBkgMode;
            this.nColor = tfda.nColor;
            this.nPosX = tfda.nPosX;
            this.nPosY = tfda.nPosY;
            this.nSizeX = tfda.nSizeX;
            this.nSizeY = tfda.nSizeY;
            this.nOptionFlag = tfda.nOptionFlag;
            this.icvText = tfda.icvText;
            this.nOptionFlag2 = tfda.nOptionFlag2;
            this.nRotation = tfda.nRotation;
        }
    }

    class ptgRef3D {
        /**
         * These bits are set in the row/column words, so the index itself occupies only the lower
         * bits. Mask them off, for example with & 0x3FFF, before using the value as a position.
         */
        private static final int MASK_ROW_OFFSET_RELATIVE = 0x8000; // high bit
        private static final int MASK_COL_OFFSET_RELATIVE = 0x4000; // second highest bit

        int nExtSheetIdx;
        int nReferRowIdx;
        int nReferColIdx;
    }

    class ptgArea3D {
        /**
         * Same flag bits as in ptgRef3D; clear them before comparing the first and last row or
         * column of an area.
         */
        private static final int MASK_ROW_OFFSET_RELATIVE = 0x8000;
        private static final int MASK_COL_OFFSET_RELATIVE = 0x4000;

        int nExtSheetIdx;
        int nFirstRowInArea;
        int nLastRowInArea;
        int nRefFirstCol;
        int nRefLastCol;
    }

    /**
     * nKinds and anyFunctions are parallel arrays, so the entry at index i in one belongs with the
     * entry at index i in the other.
     */
    class ptgMemFunc29 {
        int[] nKinds;
        Object[] anyFunctions;
    }

    class LinkedData {
        private static final int LINK_ID_TITLE_OR_TEXT = 0x00;
        private static final int LINK_ID_SERIES_VALUE  = 0x01;
        private static final int LINK_ID_SERIES_ITEM   = 0x02;
        private static final int LINK_ID_BUBBLE_ITEM   = 0x03;

        private static final int REFER_TYPE_DEFAULT     = 0;
        private static final int REFER_TYPE_NUM_BAR     = 1;
        private static final int REFER_TYPE_LINKED_WS   = 2;
        private static final int REFER_TYPE_REPORTED_ERR = 4;

        private static final int PTG_TYPE_REF_3D  = 0x3A;
        private static final int PTG_TYPE_AREA_3D = 0x3B;
        private static final int PTG_TYPE_FUNC_29 = 0x29;

        int nIndexID; // See LINK_ID_XXX above
        int nReferenceType;
        int nFlag;
        int nNumFormatIdx;
        int nPtgType; // See PTG_TYPE_XXX above
        /**
         * Its runtime type follows nPtgType: ptgRef3D for PTG_TYPE_REF_3D, ptgArea3D for
         * PTG_TYPE_AREA_3D, or ptgMemFunc29 for PTG_TYPE_FUNC_29. Check nPtgType before casting.
         */
        Object parseThing;
    }

    class SeriesText {
        private static final int OBJ_LINK_GRAPH_TITLE  = 1;
        private static final int OBJ_LINK_Y_AXIS_TITLE = 2;
        private static final int OBJ_LINK_X_AXIS_TITLE = 3;
        private static final int OBJ_LINK_DATA_SERIES  = 4;
        private static final int OBJ_LINK_Z_AXIS_TITLE = 7;

        String strText;
        int nObjLink;
        TextFieldDispAttr textAttr;

        AreaFormat areaForm;
        LineFormat lineForm;

        int nFontIndex;
        boolean fParticularPos;
        int swMainOrSub;

        SeriesText() {
            // -1 means no font has been assigned. The same sentinel is used in LegendData,
            // LabelInfo, TickData, AxisLineData and AxisInfo, so check for it before using the
            // value as a font table index.
            nFontIndex = -1;
        }
    }

    class DataFormat {
        private static final int MASK_LABEL_IS_REAL_VALUE = 0x0001;
        private static final int MASK_LABEL_IS_TOTAL_PER  = 0x0002;
        private static final int MASK_LABEL_IS_ITEM_VALUE = 0x0004;
        private static final int MASK_SMOOTH_LINE_DISP    = 0x0008;
        private static final int MASK_LABEL_IS_ITEM       = 0x0010;
        private static final int MASK_DISP_BUBBLE_SIZE    = 0x0020;

        int nDataPointCnt;
        int nSeriesIndex;
        int nSeriesNum;
        int nFlag;

        AreaFormat areaForm;
        LineFormat lineForm;
        int nAttachedLabel;
        int n3dBarShape;

        DataFormat() {
        }
    }

    class SeriesDefinition {
        private static final int SERIES_DATA_KIND_S_DATE = 0x00;
        private static final int SERIES_DATA_KIND_S_NUM  = 0x01;
        private static final int SERIES_DATA_KIND_S_SEQ  = 0x02;
        private static final int SERIES_DATA_KIND_S_TEXT = 0x03;

        /**
         * These codes have the same numbers as the S_ and B_ sets, so one decoding routine can
         * serve all three kind fields.
         */
        private static final int SERIES_DATA_KIND_V_DATE = 0x00;
        private static final int SERIES_DATA_KIND_V_NUM  = 0x01;
        private static final int SERIES_DATA_KIND_V_SEQ  = 0x02;
        private static final int SERIES_DATA_KIND_V_TEXT = 0x03;

        private static final int SERIES_DATA_KIND_B_DATE = 0x00;
        private static final int SERIES_DATA_KIND_B_NUM  = 0x01;
        private static final int SERIES_DATA_KIND_B_SEQ  = 0x02;
        private static final int SERIES_DATA_KIND_B_TEXT = 0x03;

        int nDataKindWithinSeries; // See SERIES_DATA_KIND_S_XXX above
        int nDataKindWithinValue;  // See SERIES_DATA_KIND_V_XXX above
        int nSeriesCount;
        int nValueCount;
        int nDataKindOfBubble; // See SERIES_DATA_KIND_B_XXX above
        int nValCountOfBubble; // Number of bubble size cells
        int nLinkedDataCount; // Number of reference data
        /**
         * The intended length is held in nLinkedDataCount; dataForm and markerForm likewise go
         * with nDataFormCount and nMarkerCount, so each array and its count must be updated
         * together.
         */
        LinkedData[] linkedDatas;
        AreaFormat areaForm;
        LineFormat lineForm;
        int nDataFormCount;
        DataFormat[] dataForm;
        int nMarkerCount;
        MarkerFormat[] markerForm;
        int nGroupIndex;
        int nSeriesIndex;

        SeriesDefinition() {
            // -1 marks a series whose index has not yet been assigned; a real index is 0 or
            // greater.
            nSeriesIndex = -1;
        }
    }

    class MarkerFormat {
        private static final int MARKER_IS_NONE        = 0x00;
        private static final int MARKER_IS_SQUARE      = 0x01;
        private static final int MARKER_IS_DIAMOND     = 0x02;
        private static final int MARKER_IS_TRIANGLE    = 0x03;
        private static final int MARKER_IS_X_FORM      = 0x04;
        private static final int MARKER_IS_STAR        = 0x05;
        private static final int MARKER_IS_STOCK       = 0x06;
        private static final int MARKER_IS_DIVIATION   = 0x07;
        private static final int MARKER_IS_CIRCLE      = 0x08;
        private static final int MARKER_IS_PLUS        = 0x09;

        private static final int MARKER_MASK_AUTO_COLOR = 0x0001;
        private static final int MARKER_MASK_NO_BACK    = 0x0010;
        private static final int MARKER_MASK_NO_FORE    = 0x0020;

        int nForeColor;
        int nBackColor;
        int nMarkerKind;
        int nFlag;
        int nLineColorIdx;
        int nBackColorIdx;
        int nMarkerSize;

        MarkerFormat() {
        }

        MarkerFormat(MarkerFormat mf) {
            this.nForeColor = mf.nForeColor;
            this.nBackColor = mf.nBackColor;
            this.nMarkerKind = mf.nMarkerKind;
            this.nFlag = mf.nFlag;
            this.nLineColorIdx = mf.nLineColorIdx;
            this.nBackColorIdx = mf.nBackColorIdx;
            this.nMarkerSize = mf.nMarkerSize;
        }
    }

    class LegendData {
        private static final int LEGEND_DISP_POS_BOTTOM = 0;
        private static final int LEGEND_DISP_POS_TOP_RIGHT = 1;
        private static final int LEGEND_DISP_POS_TOP = 2;
        private static final int LEGEND_DISP_POS_RIGHT = 3;
        private static final int LEGEND_DISP_POS_LEFT = 4;
        private static final int LEGEND_DISP_POS_NOTHING = 7;

        private static final int LEGEND_SPACING_CLOSE = 0;
        private static final int LEGEND_SPACING_MIDDLE = 1;
        private static final int LEGEND_SPACING_OPEN = 2;

        private static final int LEGEND_OPT_MASK_AUTO_POS = 0x0001;
        private static final int LEGEND_OPT_MASK_AUTO_SERIES = 0x0002;
        private static final int LEGEND_OPT_MASK_AUTO_POS_X = 0x0004;
        private static final int LEGEND_OPT_MASK_AUTO_POS_Y = 0x0008;
        private static final int LEGEND_OPT_MASK_VERTICAL = 0x0010;

        int nLegendPosX;
        int nLegendPosY;
        int nLegendSizeX;
        int nLegendSizeY;
        int nLegendType;
        int nLegendSpacing; // See LEGEND_SPACING_XXX above

        int nLegendOptionFlag;
        LineFormat lineForm;
        AreaFormat areaForm;

        TextFieldDispAttr textAttr;
        int nFontIndex;

        LegendData() {
            nFontIndex = -1;
        }
    }

    class LabelInfo {
        PositionInfo pos;

        int nSeriesIndex;
        int nPointIndex;
        LineFormat lineForm;
        AreaFormat areaForm;

        int nFontIndex;
        TextFieldDispAttr textAttr;

        int nFormatIndex;
        String strText;

        LabelInfo() {
            nFontIndex = -1;
        }
    }

    class TickData {
        private static final int TICK_KIND_NONE      = 0x00;
        private static final int TICK_KIND_INSIDE_DIR  = 0x01;
        private static final int TICK_KIND_OUTSIDE_DIR = 0x02;
        private static final int TICK_KIND_CROSSING    = 0x03;

        private static final int LABEL_RELATIVE_POS_NONE   = 0;
        private static final int LABEL_RELATIVE_POS_LOWER  = 1;
        private static final int LABEL_RELATIVE_POS_UPPER  = 2;
        private static final int LABEL_RELATIVE_POS_NEXT   = 3;

        private static final int MASK_FLAG_AUTO_TEXT_COLOR = 0x01;
        /**
         * A three-bit field covering bits 2 to 4 of nDispFlag. Shift it right by 2 after masking
         * to read its value, for example 0x0C >> 2 = 3.
         */
        private static final int MASK_FLAG_ROTATION        = 0x1C;
        private static final int MASK_FLAG_AUTO_ROTATION   = 0x20;

        int nPrimaryKind;
        int nSecondaryKind;
        int nLabelRelativePos;
        int nBackgroundMode;

        int nLabelColor;
        int nDispFlag;
        int nLabelColorIdx;

        int nFontIndex;

        TickData() {
            nFontIndex = -1;
        }

        /**
         * Copies all fields, including nFontIndex, so a copy keeps the -1 sentinel if the source
         * still has it.
         */
        TickData(TickData src) {
            this.nPrimaryKind = src.nPrimaryKind;
            this.nSecondaryKind = src.nSecondaryKind;
            this.nLabelRelativePos = src.nLabelRelativePos;
            this.nBackgroundMode = src.nBackgroundMode;
            this.nLabelColor = src.nLabelColor;
            this.nDispFlag = src.nDispFlag;
            this.nLabelColorIdx = src.nLabelColorIdx;
            this.nFontIndex = src.nFontIndex;
        }
    }

    class AxisLineData {
        private static final int AXIS_KIND_X_AXIS = 0x00;
        private static final int AXIS_KIND_VALUE_AXIS = 0x01;
        private static final int AXIS_KIND_SERIES_AXIS = 0x02;

        private static final int AXIS_LINE_ID_MYSELF = 0x00;
        private static final int AXIS_LINE_ID_PRIMARY = 0x01;
        private static final int AXIS_LINE_ID_SECONDARY = 0x02;
        private static final int AXIS_LINE_ID_WALL = 0x03;

        int nKind;
        int nID;
        LineFormat lineForm;
        AreaFormat areaForm;
        TickData tick;

        int nFontIndex;
        int swMainOrSub;

        AxisLineData() {
            nFontIndex = -1;
        }
    }

    class ThreeD {
        int nRotationAngle;
        int nElevationAngle;
        int nDistance;
        int nHeight;
        int nDepth;
        int nGapInterSeries;
        int nFlag;
    }

    class ValueRange {
        private static final int VALRANGE_MASK_AUTO_MIN  = 0x0001;
        private static final int VALRANGE_MASK_AUTO_MAX  = 0x0002;
        private static final int VALRANGE_MASK_AUTO_MAJOR = 0x0004;
        private static final int VALRANGE_MASK_AUTO_MINOR = 0x0008;
        private static final int VALRANGE_MASK_AUTO_CROSS = 0x0010;
        private static final int VALRANGE_MASK_LOG_SCALE  = 0x0020;
        private static final int VALRANGE_MASK_REVERSE    = 0x0040;
        private static final int VALRANGE_MASK_MAX_CROSS  = 0x0080;

        double dMinimumValue;
        double dMaximumValue;
        double dTickSpacing;
        double dSubTickSpacing;
        double dCrossValue;

        int nFlag;
        int swMainOrSub;
        int nAxisIndex;

        ValueRange() {
        }

        /**
         * Copies all five double limits and all three int fields. The flag bits decide which of
         * the limits are automatic, so nFlag must be copied along with them.
         */
        ValueRange(ValueRange src) {
            this.dMinimumValue = src.dMinimumValue;
            this.dMaximumValue = src.dMaximumValue;
            this.dTickSpacing = src.dTickSpacing;
            this.dSubTickSpacing = src.dSubTickSpacing;
            this.dCrossValue = src.dCrossValue;

            this.nFlag = src.nFlag;
            this.swMainOrSub =  src.swMainOrSub;
            this.nAxisIndex = src.nAxisIndex;
        }
    }

    class AxisInfo {
        private static final int AXC_MASK_AUTO_MIN   = 0x0001;
        private static final int AXC_MASK_AUTO_MAX   = 0x0002;
        private static final int AXC_MASK_AUTO_MAJOR = 0x0004;
        private static final int AXC_MASK_AUTO_MINOR = 0x0008;
        private static final int AXC_MASK_DATE_AXIS  = 0x0010;
        private static final int AXC_MASK_AUTO_BASE  = 0x0020;
        private static final int AXC_MASK_AUTO_CROSS = 0x0040;
        private static final int AXC_MASK_AUTO_DATE  = 0x0080;

        private static final int CSR_MASK_VALUE_AXIS_CROSS     = 0x0001;
        private static final int CSR_MASK_VALUE_AXIS_MAX_CROSS = 0x0002;
        private static final int CSR_MASK_REVERSE              = 0x0004;

        /**
         * Uses the AxisLineData AXIS_KIND_ values; the constants are private to that class, so
         * both classes must be kept in line with each other.
         */
        int nKind; // See AXIS_KIND_XXX in AxisLineData
        int nFontIndex;
        TickData tick;

        int swMainOrSub;
        int nFormatIndex;

        int nMinCategory;
        int nMaxCategory;
        int nMajorValue;
        int nMajorUnits;
        int nMinorValue;
        int nMinorUnits;
        int nBaseUnit;
        int nCrossDate;

        int nExtFlag;
        int nAxisCrossPoint;
        int nLabelSpacing;
        int nTickSpacing;
        int nCatFlag;

        AxisInfo() {
            // -1 means no number format and no font are set, as opposed to index 0, which is a
            // real entry.
            nFormatIndex = -1;
            nFontIndex = -1;
        }
    }

    protected class CellData {
        double dValue;
        /**
         * Tells which of dValue and strValue holds the cell's content; the other one is left
         * unused.
         */
        boolean fValueIsDouble;
        String strValue;

        int nXFIndex;
        int nSeriesIndex;
        int nPointIndex;
        boolean fValid;

        /**
         * Starts with no series or point (-1), and with the text value being in use
         * (fValueIsDouble is false, strValue is null) until a value is stored. fValid starts as
         * true, so only an explicit clear marks a cell as invalid.
         */
        CellData() {
            fValueIsDouble = false;
            strValue = null;
            nSeriesIndex = -1;
            nPointIndex = -1;
            fValid = true;
        }
    }

    class FormatInfo {
        int nFormatIndexCode;
        String strFormat;
    }

    class XFInfo {
        int nFontIndex;
        int nFormatIndex;
        int nFlag1;
        int nFlag2;
        int nFlag3;
    }

    class PositionInfo {
        int nX;
        int nY;
        int nWidth;
        int nHeight;

        PositionInfo() {
        }

        /**
         * Copies the position and the size so the copy can be moved or resized without changing
         * the source.
         */
        PositionInfo(PositionInfo src) {
            this.nX = src.nX;
            this.nY = src.nY;
            this.nWidth = src.nWidth;
            this.nHeight = src.nHeight;
        }
    }
}
