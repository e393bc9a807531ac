package jp.co.cybelio.vfreport;
import java.io.UnsupportedEncodingException;

public class FormInfo {
    /** フォーム情報 */
    public MainForm FormInfo;

    /** フォーム罫線情報テーブル */
    public FormLine[] FormLines;

    /** 罫線情報テーブル */
    public LineData[] Lines;

    /** フォームボックス情報テーブル */
    public FormBox[] FormBoxes;

    /** ボックス情報テーブル */
    public BoxData[] Boxes;

    /** フォーム文字列情報テーブル */
    public FormText[] FormTexts;

    /** 文字列情報テーブル */
    public TextData[] Texts;

    /** フォーム罫線情報数 */
    public int nFormLineCnt = 0;

    /** 罫線情報数 */
    public int nLineCnt = 0;

    /** フォームボックス情報数 */
    public int nFormBoxCnt = 0;

    /** ボックス情報数 */
    public int nBoxCnt = 0;

    /** フォーム文字列情報数 */
    public int nFormTextCnt = 0;

    /** 文字列情報数 */
    public int nTextCnt = 0;

	public int nSubFormIdx = 0;

    /**
     * Replaces any earlier page info outright. Indexes 1 to 14 are required: a shorter record
     * throws ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
     * Values cast to byte keep only the low 8 bits, so 200 becomes -56.
     */
    private void appendPageInfo(final String[] tokens) {
        FormInfo = new MainForm();
        FormInfo.nSize = (byte) Integer.parseInt(tokens[1]);
        FormInfo.nDir = (byte) Integer.parseInt(tokens[2]);
        FormInfo.nMini = (byte) Integer.parseInt(tokens[3]);
        FormInfo.nHopper = (byte) Integer.parseInt(tokens[4]);
        FormInfo.nAdjustX = Integer.parseInt(tokens[5]);
        FormInfo.nAdjustY = Integer.parseInt(tokens[6]);
        FormInfo.nCopyCnt = Integer.parseInt(tokens[7]);
        FormInfo.nPrintCnt = Integer.parseInt(tokens[8]);
        FormInfo.strFormTitle = tokens[9];
        FormInfo.strFormTitleKana = tokens[10];
        FormInfo.nStackMode = (byte) Integer.parseInt(tokens[11]);
        FormInfo.nZenPitch = (byte) Integer.parseInt(tokens[12]);
        FormInfo.nRenLength = Integer.parseInt(tokens[13]);
        FormInfo.strLinkForm = replacePathSeparator(tokens[14]);
        FormInfo.nPagingMode = (byte) (tokens.length > 15 ? Integer.parseInt(tokens[15]) : 0);
        FormInfo.nBarDensity = (byte) (tokens.length > 16 ? Integer.parseInt(tokens[16]) : 0);
        FormInfo.dFreeWidth = tokens.length > 17 ? Double.parseDouble(tokens[17]) : 0.0d;
        FormInfo.dFreeHeight = tokens.length > 18 ? Double.parseDouble(tokens[18]) : 0.0d;
        FormInfo.nRenWidth = tokens.length > 19 ? Integer.parseInt(tokens[19]) : 0;
        FormInfo.nBarAdjust = (byte) (tokens.length > 20 ? Integer.parseInt(tokens[20]) : 0);
        // Optional fields are read only when the record is long enough, so shorter records still
        // parse: a 16-token record reads index 15 and leaves 16 to 26 at their defaults. A missing
        // index 23 gives -1, not 0, so "absent" stays distinct from a parsed zero.
        FormInfo.nBarUseElement = (byte) (tokens.length > 21 ? Integer.parseInt(tokens[21]) : 0);
        FormInfo.strPaperCode = (tokens.length > 22 ? tokens[22] : "");
        FormInfo.nDuplexMode = (byte) (tokens.length > 23 ? Integer.parseInt(tokens[23]) : -1);
        FormInfo.nDuplexMargin = tokens.length > 24 ? Integer.parseInt(tokens[24]) : 0;
        // The copy mask starts as thirty '1' characters with the output settings at -1. Nothing in
        // this record sets them; they are filled in elsewhere, if at all.
        FormInfo.strCpy = "111111111111111111111111111111";
        FormInfo.nOutputBin = -1;
        FormInfo.nStaple = -1;
        FormInfo.nSort = -1;
        FormInfo.nPunch = -1;
        FormInfo.nColorInfo = (byte) (tokens.length > 25 ? Integer.parseInt(tokens[25]) : 0);
        FormInfo.nLiteMode = (tokens.length > 26 ? Integer.parseInt(tokens[26]) : -1);
    }

    /**
     * Same split as for lines: isFormBox picks FormBoxes or Boxes. Indexes 3, 12 and 15 are never
     * read. Only the Boxes branch reads token 14 as its copy mask.
     */
    private void appendBoxInfo(final String[] tokens, final byte[] lineColor, final byte[] paintColor) {
        if (isFormBox(tokens, lineColor, paintColor)) {
            // The table is grown by one before writing, so index nFormBoxCnt is in bounds. The
            // count goes up only after every field has parsed. If parsing throws partway, the slot
            // is left filled but not counted.
            FormBoxAlloc4Append(1);
            FormBoxes[nFormBoxCnt] = new FormBox(this);
            FormBoxes[nFormBoxCnt].Attr.nKind = (byte) Integer.parseInt(tokens[1]);
            FormBoxes[nFormBoxCnt].Attr.nWidth = (byte) Integer.parseInt(tokens[2]);
            FormBoxes[nFormBoxCnt].Attr.nPaint = (byte) Integer.parseInt(tokens[4]);
            FormBoxes[nFormBoxCnt].Attr.fOutline = (byte) Integer.parseInt(tokens[5]);
            FormBoxes[nFormBoxCnt].Start.nX = Integer.parseInt(tokens[6]);
            FormBoxes[nFormBoxCnt].Start.nY = Integer.parseInt(tokens[7]);
            FormBoxes[nFormBoxCnt].End.nX = Integer.parseInt(tokens[8]);
            FormBoxes[nFormBoxCnt].End.nY = Integer.parseInt(tokens[9]);
            FormBoxes[nFormBoxCnt].Attr.fCorner = (byte) Integer.parseInt(tokens[10]);
            FormBoxes[nFormBoxCnt].Attr.nRadius = Integer.parseInt(tokens[11]);
            FormBoxes[nFormBoxCnt].Attr.nGrayLevel = (byte) Integer.parseInt(tokens[13]);
            FormBoxes[nFormBoxCnt].Attr.nCornerKind = (byte) (tokens.length > 16 ? Integer.parseInt(tokens[16]) : 0);
            FormBoxes[nFormBoxCnt].Attr.nThickKind = (byte) (tokens.length > 17 ? Integer.parseInt(tokens[17]) : 0);
            // Only the first byte of each color array is kept, in a new array. A zero-length
            // non-null array throws ArrayIndexOutOfBoundsException.
            FormBoxes[nFormBoxCnt].Attr.nLineColor = (lineColor != null ? new byte[]{lineColor[0]} : null);
            FormBoxes[nFormBoxCnt].Attr.nPaintColor = (paintColor != null ? new byte[]{paintColor[0]} : null);
            nFormBoxCnt++; 
        } else {
            BoxDataAlloc4Append(1);
            Boxes[nBoxCnt] = new BoxData(this, true);
            Boxes[nBoxCnt].Base.Attr.nKind = (byte) Integer.parseInt(tokens[1]);
            Boxes[nBoxCnt].Base.Attr.nWidth = (byte) Integer.parseInt(tokens[2]);
            Boxes[nBoxCnt].Base.Attr.nPaint = (byte) Integer.parseInt(tokens[4]);
            Boxes[nBoxCnt].Base.Attr.fOutline = (byte) Integer.parseInt(tokens[5]);
            Boxes[nBoxCnt].Start.nX = Integer.parseInt(tokens[6]);
            Boxes[nBoxCnt].Start.nY = Integer.parseInt(tokens[7]);
            Boxes[nBoxCnt].End.nX = Integer.parseInt(tokens[8]);
            Boxes[nBoxCnt].End.nY = Integer.parseInt(tokens[9]);
            Boxes[nBoxCnt].Base.Attr.fCorner = (byte) Integer.parseInt(tokens[10]);
            Boxes[nBoxCnt].Base.Attr.nRadius = Integer.parseInt(tokens[11]);
            Boxes[nBoxCnt].Base.Attr.nGrayLevel = (byte) Integer.parseInt(tokens[13]);
            Boxes[nBoxCnt].Base.strCpy = tokens[14];
            Boxes[nBoxCnt].Base.Attr.nCornerKind = (byte) (tokens.length > 16 ? Integer.parseInt(tokens[16]) : 0);
            Boxes[nBoxCnt].Base.Attr.nThickKind = (byte) (tokens.length > 17 ? Integer.parseInt(tokens[17]) : 0);
            Boxes[nBoxCnt].fCopyReason = 0;
            Boxes[nBoxCnt].fValid = 1;
            Boxes[nBoxCnt].fFixDraw = 0;
            ((BoxData) Boxes[nBoxCnt]).nSubFormIdx = -1;
            Boxes[nBoxCnt].SaveEnd.nX = -9999;
            Boxes[nBoxCnt].SaveEnd.nY = -9999;
            // The color arrays are cloned, so later changes to the caller's buffer do not reach
            // this entry.
            Boxes[nBoxCnt].Base.Attr.nLineColor = (lineColor != null ? (byte[]) lineColor.clone() : null);
            Boxes[nBoxCnt].Base.Attr.nPaintColor = (paintColor != null ? (byte[]) paintColor.clone() : null);
            nBoxCnt++;
        }
    }

    /**
     * A full line record, with caps, log and copy mask at indexes 3, 8 and 9, unlike the shorter
     * form-line record. Index 10 is skipped; thickness is read from index 11 only when present.
     */
    private void appendLineInfo(final String[] tokens, final byte[] lineColor) {
        // Growing by one each time keeps Lines large enough for index nLineCnt. The count is
        // bumped last, so a failed parse leaves nLineCnt unchanged.
        LineDataAlloc4Append(1);
        Lines[nLineCnt] = new LineData(this, true);
        Lines[nLineCnt].Base.Attr.nKind = (byte) Integer.parseInt(tokens[1]);
        Lines[nLineCnt].Base.Attr.nWidth = (byte) Integer.parseInt(tokens[2]);
        Lines[nLineCnt].Base.Attr.nCaps = (byte) Integer.parseInt(tokens[3]);
        Lines[nLineCnt].Start.nX = Integer.parseInt(tokens[4]);
        Lines[nLineCnt].Start.nY = Integer.parseInt(tokens[5]);
        Lines[nLineCnt].End.nX = Integer.parseInt(tokens[6]);
        Lines[nLineCnt].End.nY = Integer.parseInt(tokens[7]);
        Lines[nLineCnt].Base.Attr.nLog = (byte) Integer.parseInt(tokens[8]);
        Lines[nLineCnt].Base.strCpy = tokens[9];
        Lines[nLineCnt].Base.Attr.nThickKind = (byte) (tokens.length > 11 ? Integer.parseInt(tokens[11]) : 0);
        Lines[nLineCnt].fCopyReason = 0;
        Lines[nLineCnt].fValid = 1;
        Lines[nLineCnt].fFixDraw = 0;
        ((LineData) Lines[nLineCnt]).nSubFormIdx = -1;
        Lines[nLineCnt].SaveEnd.nX = -9999;
        Lines[nLineCnt].SaveEnd.nY = -9999;
        Lines[nLineCnt].Base.Attr.nColor = (lineColor != null ? (byte[]) lineColor.clone() : null);
        nLineCnt++;
    }

    /**
     * Full text record: indexes 11, 12, 19 and 20 are skipped, and index 22 is the copy mask. The
     * optional fields begin at 23, one place later than in the form-text record.
     */
    private void appendTextInfo(final String[] tokens, final byte[] lineColor) throws UnsupportedEncodingException {
        TextDataAlloc4Append(1);
        Texts[nTextCnt] = new TextData(this, true);
        Texts[nTextCnt].Base.Attr.nKind = (byte) Integer.parseInt(tokens[1]);
        Texts[nTextCnt].Base.Attr.nHSizeU = (byte) Integer.parseInt(tokens[2]);
        Texts[nTextCnt].Base.Attr.nHSizeD = (byte) Integer.parseInt(tokens[3]);
        Texts[nTextCnt].Base.Attr.nWSizeU = (byte) Integer.parseInt(tokens[4]);
        Texts[nTextCnt].Base.Attr.nWSizeD = (byte) Integer.parseInt(tokens[5]);
        Texts[nTextCnt].nEndPos = Integer.parseInt(tokens[6]);
        Texts[nTextCnt].Base.Attr.nDir = (byte) Integer.parseInt(tokens[7]);
        Texts[nTextCnt].pos.nX = Integer.parseInt(tokens[8]);
        Texts[nTextCnt].pos.nY = Integer.parseInt(tokens[9]);
        Texts[nTextCnt].Base.Attr.nPoint = Integer.parseInt(tokens[10]);
        Texts[nTextCnt].Base.Attr.nBright = (byte) Integer.parseInt(tokens[13]);
        Texts[nTextCnt].Base.Attr.nBold = (byte) Integer.parseInt(tokens[14]);
        Texts[nTextCnt].Base.Attr.nItalic = (byte) Integer.parseInt(tokens[15]);
        Texts[nTextCnt].Base.Attr.nOutline = (byte) Integer.parseInt(tokens[16]);
        Texts[nTextCnt].Base.Attr.nShadow = (byte) Integer.parseInt(tokens[17]);
        Texts[nTextCnt].Base.Attr.nThreeD = (byte) Integer.parseInt(tokens[18]);
        // Token 21 goes through getClusteredString, which may throw UnsupportedEncodingException;
        // that is why this method and appendFormTextInfo declare it.
        Texts[nTextCnt].Base.strImage = getClusteredString(tokens[21]);
        Texts[nTextCnt].Base.strCpy = tokens[22];
        Texts[nTextCnt].Base.Attr.nRoll = (tokens.length > 23 ? Integer.parseInt(tokens[23]) : 0);
        Texts[nTextCnt].Base.Attr.nHanKind = (byte) (tokens.length > 25 ? Integer.parseInt(tokens[25]) : 0);
        Texts[nTextCnt].Base.Attr.nPitchType = (byte) (tokens.length > 28 ? Integer.parseInt(tokens[28]) : 0);
        Texts[nTextCnt].Base.Attr.nPitchDot = (tokens.length > 29 ? Integer.parseInt(tokens[29]) : 0);
        Texts[nTextCnt].fCopyReason = 0;
        Texts[nTextCnt].fValid = 1;
        Texts[nTextCnt].Base.Attr.nColor = (lineColor != null ? (byte[]) lineColor.clone() : null);
        nTextCnt++;
    }

    private void appendFormLineInfo(final String[] tokens, final byte[] lineColor) {
        // isFormLine decides which table the record goes into. Form lines get no copy mask, no
        // caps and no sub-form index. The other branch fills LineData with fixed defaults for the
        // fields this record format lacks.
        if (isFormLine(tokens, lineColor)) {
            FormLineAlloc4Append(1);
            FormLines[nFormLineCnt] = new FormLine(this);
            FormLines[nFormLineCnt].Attr.nKind = (byte) Integer.parseInt(tokens[1]);
            FormLines[nFormLineCnt].Attr.nWidth = (byte) Integer.parseInt(tokens[2]);
            FormLines[nFormLineCnt].Start.nX = Integer.parseInt(tokens[3]);
            FormLines[nFormLineCnt].Start.nY = Integer.parseInt(tokens[4]);
            FormLines[nFormLineCnt].End.nX = Integer.parseInt(tokens[5]);
            FormLines[nFormLineCnt].End.nY = Integer.parseInt(tokens[6]);
            FormLines[nFormLineCnt].Attr.nThickKind = (byte) (tokens.length > 8 ? Integer.parseInt(tokens[8]) : 0);
            // Form entries keep only the first color byte, while the LineData and TextData
            // branches clone the whole array. A non-null but empty color array throws here.
            FormLines[nFormLineCnt].Attr.nColor = (lineColor != null ? new byte[]{lineColor[0]} : null);
            nFormLineCnt++;
        } else {
            LineDataAlloc4Append(1);
            Lines[nLineCnt] = new LineData(this, true);
            Lines[nLineCnt].Base.Attr.nKind = (byte) Integer.parseInt(tokens[1]);
            Lines[nLineCnt].Base.Attr.nWidth = (byte) Integer.parseInt(tokens[2]);
            Lines[nLineCnt].Base.Attr.nCaps = 0;
            Lines[nLineCnt].Start.nX = Integer.parseInt(tokens[3]);
            Lines[nLineCnt].Start.nY = Integer.parseInt(tokens[4]);
            Lines[nLineCnt].End.nX = Integer.parseInt(tokens[5]);
            Lines[nLineCnt].End.nY = Integer.parseInt(tokens[6]);
            Lines[nLineCnt].Base.Attr.nLog = 0;
            // A plain line record carries no copy mask, so one is built from the page's nPrintCnt:
            // with nPrintCnt 3 it is "111". This needs appendPageInfo to have run first, or
            // FormInfo is null. nPrintCnt must be 0 to 30, or substring throws.
            Lines[nLineCnt].Base.strCpy = "111111111111111111111111111111".substring(0, FormInfo.nPrintCnt);
            Lines[nLineCnt].Base.Attr.nThickKind = (byte) (tokens.length > 8 ? Integer.parseInt(tokens[8]) : 0);
            Lines[nLineCnt].fCopyReason = 0;
            Lines[nLineCnt].fValid = 1;
            Lines[nLineCnt].fFixDraw = 0;
            ((LineData) Lines[nLineCnt]).nSubFormIdx = -1;
            Lines[nLineCnt].SaveEnd.nX = -9999;
            Lines[nLineCnt].SaveEnd.nY = -9999;
            Lines[nLineCnt].Base.Attr.nColor = (lineColor != null ? (byte[]) lineColor.clone() : null);
            nLineCnt++;
        }
    }

    /**
     * The form-text record has no copy-mask field. Its optional fields sit one index earlier (22,
     * 24, 27, 28) than in the full text record, so the two layouts must not be merged.
     */
    private void appendFormTextInfo(final String[] tokens, final byte[] lineColor) throws UnsupportedEncodingException {
        if (isFormText(tokens, lineColor)) {
            FormTextAlloc4Append(1);
            FormTexts[nFormTextCnt] = new FormText(this);
            FormTexts[nFormTextCnt].Attr.nKind = (byte) Integer.parseInt(tokens[1]); 
            FormTexts[nFormTextCnt].Attr.nHSizeU = (byte) Integer.parseInt(tokens[2]);
            FormTexts[nFormTextCnt].Attr.nHSizeD = (byte) Integer.parseInt(tokens[3]);
            FormTexts[nFormTextCnt].Attr.nWSizeU = (byte) Integer.parseInt(tokens[4]);
            FormTexts[nFormTextCnt].Attr.nWSizeD = (byte) Integer.parseInt(tokens[5]);
            FormTexts[nFormTextCnt].nEndPos = Integer.parseInt(tokens[6]);
            FormTexts[nFormTextCnt].Attr.nDir = (byte) Integer.parseInt(tokens[7]);
            FormTexts[nFormTextCnt].pos.nX = Integer.parseInt(tokens[8]);
            FormTexts[nFormTextCnt].pos.nY = Integer.parseInt(tokens[9]);
            FormTexts[nFormTextCnt].Attr.nPoint = Integer.parseInt(tokens[10]);
            FormTexts[nFormTextCnt].Attr.nBright = (byte) Integer.parseInt(tokens[13]);
            FormTexts[nFormTextCnt].Attr.nBold = (byte) Integer.parseInt(tokens[14]);
            FormTexts[nFormTextCnt].Attr.nItalic = (byte) Integer.parseInt(tokens[15]);
            FormTexts[nFormTextCnt].Attr.nOutline = (byte) Integer.parseInt(tokens[16]);
            FormTexts[nFormTextCnt].Attr.nShadow = (byte) Integer.parseInt(tokens[17]);
            FormTexts[nFormTextCnt].Attr.nThreeD = (byte) Integer.parseInt(tokens[18]);
            FormTexts[nFormTextCnt].strImage = getClusteredString(tokens[21]);
            // Every optional index is guarded separately, so a record of length 25 sets nRoll and
            // nHanKind and leaves the pitch fields at 0.
            FormTexts[nFormTextCnt].Attr.nRoll = (tokens.length > 22 ? Integer.parseInt(tokens[22]) : 0);
            FormTexts[nFormTextCnt].Attr.nHanKind = (byte) (tokens.length > 24 ? Integer.parseInt(tokens[24]) : 0);
            FormTexts[nFormTextCnt].Attr.nPitchType = (byte) (tokens.length > 27 ? Integer.parseInt(tokens[27]) : 0);
            FormTexts[nFormTextCnt].Attr.nPitchDot = (tokens.length > 28 ? Integer.parseInt(tokens[28]) : 0);
            FormTexts[nFormTextCnt].Attr.nColor = (lineColor != null ? new byte[]{lineColor[0]} : null);
            nFormTextCnt++;
        } else {
            TextDataAlloc4Append(1);
            Texts[nTextCnt] = new TextData(this, true);
            Texts[nTextCnt].Base.Attr.nKind = (byte) Integer.parseInt(tokens[1]);
            Texts[nTextCnt].Base.Attr.nHSizeU = (byte) Integer.parseInt(tokens[2]);
            Texts[nTextCnt].Base.Attr.nHSizeD = (byte) Integer.parseInt(tokens[3]);
            Texts[nTextCnt].Base.Attr.nWSizeU = (byte) Integer.parseInt(tokens[4]);
            Texts[nTextCnt].Base.Attr.nWSizeD = (byte) Integer.parseInt(tokens[5]);
            Texts[nTextCnt].nEndPos = Integer.parseInt(tokens[6]);
            Texts[nTextCnt].Base.Attr.nDir = (byte) Integer.parseInt(tokens[7]);
            Texts[nTextCnt].pos.nX = Integer.parseInt(tokens[8]);
            Texts[nTextCnt].pos.nY = Integer.parseInt(tokens[9]);
            Texts[nTextCnt].Base.Attr.nPoint = Integer.parseInt(tokens[10]);
            Texts[nTextCnt].Base.Attr.nBright = (byte) Integer.parseInt(tokens[13]);
            Texts[nTextCnt].Base.Attr.nBold = (byte) Integer.parseInt(tokens[14]);
            Texts[nTextCnt].Base.Attr.nItalic = (byte) Integer.parseInt(tokens[15]);
            Texts[nTextCnt].Base.Attr.nOutline = (byte) Integer.parseInt(tokens[16]);
            Texts[nTextCnt].Base.Attr.nShadow = (byte) Integer.parseInt(tokens[17]);
            Texts[nTextCnt].Base.Attr.nThreeD = (byte) Integer.parseInt(tokens[18]);
            Texts[nTextCnt].Base.strImage = getClusteredString(tokens[21]);
            // Same mask rule as for lines: one '1' per copy, up to nPrintCnt. It relies on the
            // page record having been parsed already and on nPrintCnt being 0 to 30.
            Texts[nTextCnt].Base.strCpy = "111111111111111111111111111111".substring(0, FormInfo.nPrintCnt);
            Texts[nTextCnt].Base.Attr.nRoll = (tokens.length > 22 ? Integer.parseInt(tokens[22]) : 0);
            Texts[nTextCnt].Base.Attr.nHanKind = (byte) (tokens.length > 24 ? Integer.parseInt(tokens[24]) : 0);
            Texts[nTextCnt].Base.Attr.nPitchType = (byte) (tokens.length > 27 ? Integer.parseInt(tokens[27]) : 0);
            Texts[nTextCnt].Base.Attr.nPitchDot = (tokens.length > 28 ? Integer.parseInt(tokens[28]) : 0);
            Texts[nTextCnt].fCopyReason = 0;
            Texts[nTextCnt].fValid = 1;
            Texts[nTextCnt].Base.Attr.nColor = (lineColor != null ? (byte[]) lineColor.clone() : null);
            nTextCnt++;
        }
    }

}
