package jp.co.cybelio.vfreport;
import java.util.ArrayList;
import java.util.Vector;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.UnicodeCharacter;

@SuppressWarnings("rawtypes")
public abstract class VfrPrintDriver extends
        jp.co.cybelio.vfreport.VfrPrintOperator {

    private VfrPrinter fPrinter;

    private DriverSoftFontManager fFontManager;

    /* 線情報 */
    protected Vector fGraphics;

    public ClusteredStringBuilder clusteredStringBuilder;

    protected boolean prepareDA;
    
    /**
     * アクティブな書式上の線とデータ線をすべて描画
     */
    protected final void drawLines() {
        int nFCnt = fForm.getFormLineCount();
        int nCnt = fForm.getLineCount();
        if (nFCnt + nCnt > 0) {
            // Lines that use the old method are gathered first and drawn together in one drawLines
            // batch after both loops, between drawLinesStart and drawLinesEnd. Other lines are
            // converted right away into fGraphics.
            ArrayList<LineDataAccess> alist = new ArrayList<LineDataAccess>();
            for (int i = 0; i < nFCnt; i++) {// 書式上の線
                LineDataAccess lda = fForm.getFormLine(i);
                if (canOverlay(lda)) {
                    continue;
                }
                FormLine fl = (FormLine) lda;
                FormLine[] convertedLines;
                if (fl.nRpCnt > 1) {
                    convertedLines = new FormLine[fl.nRpCnt];
                    if (fForm1 != null && fForm1.hasAttrFormulaInRepeat()) {
                        convertedLines = setFrontLoadedRepeatItems(fl,
                                convertedLines);
                    } else {
                        convertedLines[0] = fl;
                        for (int jj = 1; jj < fl.nRpCnt; jj++) {
                            FormLine newLine = null;
                            // An element already stored in original.convertedArray is reused and
                            // only its position is reset. A fresh FormLine is built only when that
                            // slot is empty, and only then does it copy Attr.
                            if (fl.original != null
                                    && fl.original.convertedArray != null) {
                                newLine = (FormLine) fl.original.convertedArray[jj];
                            }
                            if (newLine == null) {
                                newLine = new FormLine(fl.getFormInfo());
                                newLine.Attr = fl.Attr;
                            }
                            newLine.layerNumber = fl.layerNumber;
                            // The repeat offset comes from the pitch, the pitch remainder
                            // nRpPitchAmari and the repeat index. nRpDir 0 moves copies along X
                            // and any other value moves them along Y, while the other axis is
                            // copied unchanged.
                            int offset = getRepeatOffset(fl.nRpPitch,
                                    fl.nRpPitchAmari, jj);
                            if (fl.nRpDir == 0) {
                                newLine.Start.nX = fl.Start.nX + offset;
                                newLine.End.nX = fl.End.nX + offset;
                                newLine.Start.nY = fl.Start.nY;
                                newLine.End.nY = fl.End.nY;
                            } else {
                                newLine.Start.nY = fl.Start.nY + offset;
                                newLine.End.nY = fl.End.nY + offset;
                                newLine.Start.nX = fl.Start.nX;
                                newLine.End.nX = fl.End.nX;
                            }
                            // Extend is only filled in when the copy has none, so an Extend
                            // already set on a reused element is kept.
                            if (newLine.Extend == null) {
                                newLine.Extend = fl.Extend;
                            }
                            convertedLines[jj] = newLine;
                        }
                    }
                } else {
                    convertedLines = new FormLine[1];
                    convertedLines[0] = fl;
                }
                for (int kk = 0; kk < convertedLines.length; kk++) {
                    FormLine f = convertedLines[kk];
                    if (onActiveLayer(f)) {
                        // For form lines, checkAttribute runs only when prepareDA is also set.
                        // Data lines below only need fUseDynamicAttribute.
                        if (fUseDynamicAttribute && prepareDA) {
                            checkAttribute(f);
                        }
                        // RDSPOOL never draws or converts lines, but checkAttribute still runs for
                        // it above.
                        if (!(this instanceof RDSPOOL)
                                && f.isValid(fCurrentPage) && f.visible) {
                            if (useOldMethod(f)) {
                                alist.add(f);
                            } else if (!usingFrmCompatibleForm()) {
                                convertToNewStyle(f, fGraphics, false);
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < nCnt; i++) {// データ線
                LineDataAccess ld = fForm.getLineData(i);
                // Items that have a next object are skipped. Only the item with no successor, the
                // last in its chain, is drawn.
                if (ld.getNextObject() != null) {
                    continue;
                }
                if (!((ItemData) ld).fcvisible) {
                    continue;
                }
                ItemData parent = ((ItemData) ld).parent;
                // A data line is hidden when the original of its parent is hidden, even if the
                // line itself is visible.
                if (parent != null && parent.original != null
                        && !parent.original.visible) {
                    continue;
                }
                LineDataAccess ldatas[] = null;
                if (ld instanceof LineData) {
                    LineData l = (LineData) ld;
                    if (l.nRpCnt > 1) {
                        ldatas = new LineDataAccess[l.nRpCnt];
                        if (fForm1 != null && fForm1.hasAttrFormulaInRepeat()) {
                            ldatas = setFrontLoadedRepeatItems(l, ldatas);
                        } else {
                            ldatas[0] = l;
                            for (int jj = 1; jj < l.nRpCnt; jj++) {
                                LineData ld2 = null;
                                // When original.convertedArray exists, every slot jj is cast and
                                // used as-is, so it must hold a LineData for each index below
                                // nRpCnt. Otherwise the repeat copy comes from copyMyself.
                                if (l.original != null
                                        && l.original.convertedArray != null) {
                                    ld2 = (LineData) l.original.convertedArray[jj];
                                } else {
                                    ld2 = l.copyMyself();
                                }
                                ldatas[jj] = ld2;
                                ld2.layerNumber = l.layerNumber;
                                int offset = getRepeatOffset(l.nRpPitch,
                                        l.nRpPitchAmari, jj);
                                if (l.nRpDir == 0) {
                                    ld2.Start.nX = l.Start.nX + offset;
                                    ld2.End.nX = l.End.nX + offset;
                                    ld2.Start.nY = l.Start.nY;
                                    ld2.End.nY = l.End.nY;
                                } else {
                                    ld2.Start.nY = l.Start.nY + offset;
                                    ld2.End.nY = l.End.nY + offset;
                                    ld2.Start.nX = l.Start.nX;
                                    ld2.End.nX = l.End.nX;
                                }
                                if (ld2.Extend == null) {
                                    ld2.Extend = l.Extend;
                                }
                            }
                        }
                    }
                }
                if (ldatas == null) {
                    ldatas = new LineDataAccess[1];
                    ldatas[0] = ld;
                }
                for (int kk = 0; kk < ldatas.length; kk++) {
                    LineDataAccess l = ldatas[kk];
                    if (onActiveLayer((ItemData) l)) {
                        if (fUseDynamicAttribute) {
                            checkAttribute(l);
                        }
                        if (!(this instanceof RDSPOOL)
                                && l.isValid(fCurrentPage)
                                && ((ItemData) l).visible) {
                            if (useOldMethod((ItemData) l)) {
                                alist.add(l);
                            } else if (!usingFrmCompatibleForm()) {
                                convertToNewStyle((ItemData) l, fGraphics, false);
                            }
                        }
                    }
                }
            }
            if (alist.size() > 0) {
                LineDataAccess[] lineDataArray = new LineDataAccess[alist
                        .size()];
                alist.toArray(lineDataArray);
                drawLines(lineDataArray);
            }
        }
    }

    protected void drawLines(LineDataAccess[] lineDataArray) {
        drawLinesStart();
        for (int i = 0; i < lineDataArray.length; i++) {
            drawLine(lineDataArray[i]);
        }
        drawLinesEnd();
    }

    protected void drawLinesStart() {
    }

    protected void drawLinesEnd() {
    }

    /**
     * DrawLineの為のインタフェース
     */
    protected abstract void drawLine(LineDataAccess ci);

    /**
     * 該当ページ上に表示されるテキストをすべて描画
     */

    protected final void drawTexts() {
        // Local alternatives are turned on only while texts are drawn. An exception thrown inside
        // would leave them on, since there is no finally.
        clusteredStringBuilder.enableLocalAlternative(true);
        int nFCnt = fForm.getFormTextCount();
        int nCnt = fForm.getTextCount();
        boolean isDrawTextAlreadyCalled = false;
        if (nFCnt + nCnt > 0) {
            for (int i = 0; i < nFCnt; i++) {// 書式上のテキスト
                TextDataAccess td = fForm.getFormText(i);
                if (canOverlay(td)) {
                    continue;
                }
                FormText ft = (FormText) td;
                FormText[] convertedTexts;
                if (ft.nRpCnt > 1) {
                    convertedTexts = new FormText[ft.nRpCnt];
                    if (fForm1 != null && fForm1.hasAttrFormulaInRepeat()) {
                        convertedTexts = setFrontLoadedRepeatItems(ft,
                                convertedTexts);
                    } else {
                        convertedTexts[0] = ft;
                        for (int jj = 1; jj < ft.nRpCnt; jj++) {
                            FormText newText = null;
                            if (ft.original != null
                                    && ft.original.convertedArray != null) {
                                newText = (FormText) ft.original.convertedArray[jj];
                            }
                            if (newText == null) {
                                newText = new FormText(ft.getFormInfo());
                                newText.Attr = ft.Attr;
                            }
                            newText.layerNumber = ft.layerNumber;
                            int offset = getRepeatOffset(ft.nRpPitch,
                                    ft.nRpPitchAmari, jj);
                            if (ft.nRpDir == 0) {
                                newText.pos.nX = ft.pos.nX + offset;
                                // nEndPos moves with the repeat only when the text direction
                                // matches the repeat axis: nDir 0 with nRpDir 0, or nDir not 0
                                // with nRpDir not 0.
                                if (ft.Attr.nDir == 0) {
                                    newText.nEndPos = ft.nEndPos + offset;
                                } else {
                                    newText.nEndPos = ft.nEndPos;
                                }
                                newText.pos.nY = ft.pos.nY;
                            } else {
                                newText.pos.nY = ft.pos.nY + offset;
                                if (ft.Attr.nDir != 0) {
                                    newText.nEndPos = ft.nEndPos + offset;
                                } else {
                                    newText.nEndPos = ft.nEndPos;
                                }
                                newText.pos.nX = ft.pos.nX;
                            }
                            if (newText.Extend == null) {
                                newText.Extend = ft.Extend;
                            }
                            convertedTexts[jj] = newText;
                        }
                    }
                } else {
                    convertedTexts = new FormText[1];
                    convertedTexts[0] = ft;
                }
                for (int kk = 0; kk < convertedTexts.length; kk++) {
                    FormText t = convertedTexts[kk];
                    if (onActiveLayer(t)) {
                        if (fUseDynamicAttribute && prepareDA) {
                            checkAttribute(t);
                        }
                        if (!(this instanceof RDSPOOL)
                                && t.isValid(fCurrentPage) && t.visible
                                && t.getPoint() != 0) {
                            t.decode(fPrinter.getCharConverter());
                            if (useOldMethod(t)) {
                                unicodeCharacter.setFontNum(t.getFontIndex());
                                // drawTextsStart is called lazily, at most once, before the first
                                // text drawn by the old method. drawTextsEnd is called only when
                                // it was.
                                if (!isDrawTextAlreadyCalled) {
                                    isDrawTextAlreadyCalled = true;
                                    drawTextsStart();
                                }
                                // The text state is saved before setTextSize and the soft-font
                                // work, which may change it, and restored after drawing.
                                t.save();
                                fFontManager.setTextSize(t, getResolution());
                                // With fCommonPageCompatibility 2, form texts mask soft-font
                                // characters in the string instead of drawing them. Data texts
                                // always use drawSoftFont.
                                if (fCommonPageCompatibility != 2) {
                                    drawSoftFont(t);
                                } else {
                                    maskSoftFont(t);
                                }
                                drawText(t);
                                t.restore();
                            } else if (!usingFrmCompatibleForm()) {
                                convertToNewStyle(t, fGraphics, false);
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < nCnt; i++) {// データテキスト
                TextDataAccess td = fForm.getTextData(i);
                // For a ChartDrawable, chained data texts get drawTextDummy and are then skipped.
                // For other drivers chained texts are drawn as normal.
                if (this instanceof ChartDrawable && td.getNextObject() != null) {
                    ((ChartDrawable) this).drawTextDummy(td);
                    continue;
                } else if (!((ItemData) td).fcvisible) {
                    continue;
                }

                TextDataAccess tdatas[] = null;
                if (td instanceof TextData) {
                    TextData t = (TextData) td;
                    if (t.nRpCnt > 1) {
                        tdatas = new TextDataAccess[t.nRpCnt];
                        if (fForm1 != null && fForm1.hasAttrFormulaInRepeat()) {
                            tdatas = setFrontLoadedRepeatItems(t, tdatas);
                        } else {
                            tdatas[0] = t;
                            for (int jj = 1; jj < t.nRpCnt; jj++) {
                                TextData td2 = null;
                                if (t.original != null
                                        && t.original.convertedArray != null) {
                                    td2 = (TextData) t.original.convertedArray[jj];
                                } else {
                                    td2 = t.copyMyself();
                                }
                                tdatas[jj] = td2;
                                td2.layerNumber = t.layerNumber;
                                int offset = getRepeatOffset(t.nRpPitch,
                                        t.nRpPitchAmari, jj);
                                if (t.nRpDir == 0) {
                                    td2.pos.nX = t.pos.nX + offset;
                                    if (t.Base.Attr.nDir == 0) {
                                        td2.nEndPos = t.nEndPos + offset;
                                    } else {
                                        td2.nEndPos = t.nEndPos;
                                    }
                                    td2.pos.nY = t.pos.nY;
                                } else {
                                    td2.pos.nY = t.pos.nY + offset;
                                    if (t.Base.Attr.nDir != 0) {
                                        td2.nEndPos = t.nEndPos + offset;
                                    } else {
                                        td2.nEndPos = t.nEndPos;
                                    }
                                    td2.pos.nX = t.pos.nX;
                                }
                                if (td2.Extend == null) {
                                    td2.Extend = t.Extend;
                                }
                            }
                        }
                    }
                }
                if (tdatas == null) {
                    tdatas = new TextDataAccess[1];
                    tdatas[0] = td;
                }
                for (int kk = 0; kk < tdatas.length; kk++) {
                    TextDataAccess t = tdatas[kk];
                    if (onActiveLayer((ItemData) t)) {
                        if (fUseDynamicAttribute) {
                            checkAttribute(t);
                        }
                        if (!(this instanceof RDSPOOL)
                                && t.isValid(fCurrentPage)
                                && ((ItemData) t).visible && t.getPoint() != 0) {
                            t.decode(fPrinter.getCharConverter());
                            // useOldMethod is checked on td, the base item, not on the repeat copy
                            // t, so every repeat copy of one item takes the same branch.
                            if (useOldMethod((ItemData) td)) {
                                unicodeCharacter.setFontNum(t.getFontIndex());
                                if (!isDrawTextAlreadyCalled) {
                                    isDrawTextAlreadyCalled = true;
                                    drawTextsStart();
                                }
                                t.save();
                                fFontManager.setTextSize(t, getResolution());
                                drawSoftFont(t);
                                drawText(t);
                                t.restore();
                            } else if (!usingFrmCompatibleForm()) {
                                // The repeat copy tdatas[kk] is passed here, so new-style
                                // conversion works on the copy while the branch choice above was
                                // made from the base item.
                                convertToNewStyle((ItemData) tdatas[kk],
                                        fGraphics, false);
                            }
                        }
                    }
                }
            }
            // rdspoolは出力しない
            if (nFCnt > 0 && !(this instanceof RDSPOOL)) {
                for (int i = 0; i < nFCnt; i++) {// 書式上のテキスト(fc_text相当)
                    TextDataAccess td = fForm.getFormText(i);
                    // When fCommonPageCompatibility is 1, this third pass only handles texts that
                    // canOverlay accepts, which the first pass skipped. For any other value every
                    // form text is visited again, so soft fonts for non-overlay texts are drawn a
                    // second time.
                    if (!canOverlay(td) && fCommonPageCompatibility == 1) {
                        continue;
                    }
                    if (this instanceof ChartDrawable
                            && td.getNextObject() != null) {
                        ((ChartDrawable) this).drawTextDummy(td);
                    } else {
                        FormText ft = (FormText) td;
                        FormText[] convertedTexts;
                        if (ft.nRpCnt > 1) {
                            convertedTexts = new FormText[ft.nRpCnt];
                            // Unlike the first pass, repeat copies here are always built fresh
                            // from the source text, never taken from original.convertedArray or
                            // from setFrontLoadedRepeatItems.
                            convertedTexts[0] = ft;
                            for (int jj = 1; jj < ft.nRpCnt; jj++) {
                                convertedTexts[jj] = new FormText(
                                        ft.getFormInfo());
                                FormText newText = convertedTexts[jj];
                                newText.Attr = ft.Attr;
                                newText.layerNumber = ft.layerNumber;
                                int offset = getRepeatOffset(ft.nRpPitch,
                                        ft.nRpPitchAmari, jj);
                                if (ft.nRpDir == 0) {
                                    newText.pos.nX = ft.pos.nX + offset;
                                    newText.pos.nY = ft.pos.nY;
                                    if (ft.Attr.nDir == 0) {
                                        newText.nEndPos = ft.nEndPos + offset;
                                    } else {
                                        newText.nEndPos = ft.nEndPos;
                                    }
                                } else {
                                    newText.pos.nX = ft.pos.nX;
                                    newText.pos.nY = ft.pos.nY + offset;
                                    if (ft.Attr.nDir == 0) {
                                        newText.nEndPos = ft.nEndPos;
                                    } else {
                                        newText.nEndPos = ft.nEndPos + offset;
                                    }
                                }
                            }
                        } else {
                            convertedTexts = new FormText[1];
                            convertedTexts[0] = ft;
                        }
                        for (int kk = 0; kk < convertedTexts.length; kk++) {
                            FormText t = convertedTexts[kk];
                            if (onActiveLayer(t)) {
                                if (fUseDynamicAttribute) {
                                    checkAttribute(t);
                                }
                                if (t.visible && t.getPoint() != 0
                                        && useOldMethod(t)) {
                                    unicodeCharacter
                                            .setFontNum(t.getFontIndex());
                                    if (!isDrawTextAlreadyCalled) {
                                        isDrawTextAlreadyCalled = true;
                                        drawTextsStart();
                                    }
                                    t.save();
                                    fFontManager.setTextSize(t, getResolution());
                                    // This pass only calls drawSoftFont and never drawText. It
                                    // also skips the isValid(fCurrentPage) check made in the first
                                    // two passes.
                                    drawSoftFont(t);
                                    t.restore();
                                }
                            }
                        }
                    }
                }
            }
            if (isDrawTextAlreadyCalled) {
                drawTextsEnd();
            }
        }
        clusteredStringBuilder.enableLocalAlternative(false);
    }

    protected void drawTextsStart() {
    }

    protected void drawTextsEnd() {
    }

    /**
     * テキストの全半角タイプを判定します 返値は各フラグのビットごとのORです<br>
     * 
     * e.g. <code><pre>
     * 
     *        // 引数のTextDataAccessが外字を含むとき
     *        int flag = countZenHan(t); // flag = 0x10
     *    
     *        // 引数のTextDataAccessが半角文字と全角文字を含むとき
     *        int flag2 = countZenHan(u); // flag2 = 0x03
     *    
     * </pre></code>
     * <table>
     * <tr>
     * <td>値</td>
     * <td>意味</td>
     * </tr>
     * <tr>
     * <td>0x01</td>
     * <td>半角文字を含むことを表す</td>
     * </tr>
     * <tr>
     * <td>0x02</td>
     * <td>全角文字を含むことを表す</td>
     * </tr>
     * <tr>
     * <td>0x04</td>
     * <td>IBM拡張文字を含むことを表す</td>
     * </tr>
     * <tr>
     * <td>0x08</td>
     * <td>NEC選定IBM拡張文字を含むことを表す</td>
     * </tr>
     * <tr>
     * <td>0x10</td>
     * <td>外字を含むことを表す</td>
     * </tr>
     * </table>
     * 
     * @return 全半角判別フラグ。
     */
    protected int countZenHan(TextDataAccess t) {
        int flag = 0;
        ClusteredString cs = t.getClusteredString();
        int length = cs.length();
        for (int i = 0; i < length; i++) {
            int codePoint = cs.codePointAt(i);
            if (UnicodeCharacter.isExternalChar(codePoint)) {
                flag |= 0x10;
            } else if (UnicodeCharacter
                    .isNECSelectedIBMExtendedChar(codePoint)) {
                flag |= 0x08;
            } else if (UnicodeCharacter.isIBMExtendedChar(codePoint)) {
                flag |= 0x04;
            } else if (!unicodeCharacter.isHalfWidth(codePoint)) {
                flag |= 0x02;
            } else {
                flag |= 0x01;
            }
        }
        return flag;

    }

    protected boolean isFixedPitchTextApplicable(TextDataAccess t) {
        // リルートおよび配列倍角は固定ピッチ出力不可
        if (countZenHan(t) < 3 && t.getDir() == 0
                && t.getRoll() == 0) {
            return true;
        }
        return false;
    }

    private boolean fUseDynamicAttribute = false;

    protected void drawText(TextDataAccess t) {
        boolean isFixedPitchApplicable = false;
        // Fixed pitch is used only for pitch type 1 and a text that qualifies. Everything else
        // falls back to variable pitch.
        if (t.getPitchType() == 1) {
            if (isFixedPitchTextApplicable(t)) {
                isFixedPitchApplicable = true;
            }
        }
        if (isFixedPitchApplicable) {
            drawFixedPitchText(t);
        } else {
            drawVariablePitchText(t);
        }
    }

    protected void resetAnk3Kanji2Mode(TextDataAccess t) {
        if (t.getHanKind() != 0) {
            // 半角・２全角モードの時のみ文字列を走査する
            ClusteredString cs = t.getClusteredString();
            int length = cs.length();
            for (int i = 0; i < length; i++) {
                // The result is thrown away; the loop only walks code points when hanKind is not
                // 0.
                cs.codePointAt(i);
            }
        }
    }

    protected abstract void drawVariablePitchText(TextDataAccess t);

    protected void drawFixedPitchText(TextDataAccess t) {
        drawVariablePitchText(t);
    }

    /**
     * 前提：ClusteredStringを使用する
     */
    @SuppressWarnings("deprecation")
    protected void maskSoftFont(TextDataAccess t) {
        if (!fFontManager.isSoftFontAdaptable())
            return;

        int resolution = getResolution();
        ClusteredString localString = t.getClusteredString();
        String original = t.getBaseString();
        boolean[] rewriteData = new boolean[2];
        if (localString != null) {
            int length = localString.length();
            int localStringIndex = 0;
            int powerIndex = 0;
            int upperLSIIntro = 0;
            for (int i = 0; i < length; i++) {
                // powerIndex advances by the char count of the previous code point, so it indexes
                // UTF-16 units of the base string. The loop index i counts code points.
                powerIndex += upperLSIIntro;
                int upperChar = localString.codePointAt(i);
                upperLSIIntro = Character.charCount(upperChar);
                fFontManager.useSoftFont(original, powerIndex,
                        t.getEncoding(), false, rewriteData);
                // A soft-font character that is not cached is rendered, then blanked in the local
                // string: a space if it is half width, otherwise the full-width space.
                if (rewriteData[0] && !isCacheFont(t, upperChar)) {
                    try {
                        fFontManager.createFontImage(t, localStringIndex,
                                resolution);
                        fFontManager.getBitmapImage();
                        if (unicodeCharacter.isHalfWidth(upperChar)) {
                            localString.setCharAt(i, ' ');
                        } else {
                            localString.setCharAt(i, unicodeCharacter
                                    .toFullWidth(' '));
                        }
                    } catch (Exception e) {
                        // When rewriteData[1] is set, a failed render leaves the character
                        // unchanged and no warning is printed.
                        if ((rewriteData[1])) {
                            // 失敗してもreplaceしない
                        } else {
                            warningPrint(e);
                            if (unicodeCharacter.isHalfWidth(upperChar)) {
                                localString.setCharAt(i,
                                        fSoftFontFailReplaceChar1);
                            } else {
                                localString.setCharAt(i,
                                        fSoftFontFailReplaceChar2);
                            }
                        }
                    }
                    // localStringIndex moves by one for a soft-font character but by its char
                    // count otherwise, so it is not a plain UTF-16 offset.
                    localStringIndex++;
                    continue;
                } else {
                    localStringIndex += upperLSIIntro;// ペア文字
                    continue;
                }
            }
        }
    }

    /**
     * These are the fallback characters when a render fails: 0x20 for half-width characters and
     * 0x3000 for full-width ones.
     */
    private int fSoftFontFailReplaceChar1 = 0x20;
    private int fSoftFontFailReplaceChar2 = 0x3000;

    @Override
    public void addCharCodeMapping(int state, String sjisHex) {
        int openParenIndex;
        int startIndex, endIndex;

        int len = sjisHex.length();
        // CHECKSTYLE:OFF
        for (openParenIndex = 0; openParenIndex <= len
                && sjisHex.charAt(openParenIndex) != '('; openParenIndex++) {
        }
        startIndex = openParenIndex + 1;
        for (; startIndex <= len && sjisHex.charAt(startIndex) == ' '; startIndex++) {
        }
        // endIndex starts one past startIndex, so every token is at least one character long.
        endIndex = startIndex + 1;
        for (; endIndex <= len && sjisHex.charAt(endIndex) != ' '; endIndex++) {
        }
        // A field that is not valid hex makes parseInt throw NumberFormatException, and no mapping
        // is added.
        int sjis_cp = Integer.parseInt(sjisHex.substring(startIndex, endIndex),
                16);
        startIndex = endIndex + 1;
        for (; startIndex <= len && sjisHex.charAt(startIndex) == ' '; startIndex++) {
        }
        endIndex = startIndex + 1;
        for (; endIndex <= len && sjisHex.charAt(endIndex) != ' '; endIndex++) {
        }
        int uni_cp = Integer.parseInt(sjisHex.substring(startIndex, endIndex),
                16);
        startIndex = endIndex + 1;
        for (; startIndex <= len && sjisHex.charAt(startIndex) == ' '; startIndex++) {
        }
        endIndex = startIndex + 1;
        // The font name also ends at ')', so "(... name)" does not include the parenthesis.
        for (; endIndex <= len && sjisHex.charAt(endIndex) != ' '
                && sjisHex.charAt(endIndex) != ')'; endIndex++) {
        }
        // CHECKSTYLE:ON
        String fontName = sjisHex.substring(startIndex, endIndex);
        if (this instanceof DotPrinter) {
            ((DotPrinter) this).addCharCodeMapping(state, sjis_cp, uni_cp,
                    fontName);
        } else {
            fFontManager.addCharCodeMapping(state, sjis_cp, uni_cp, fontName);
        }
        // Once any mapping is added, soft fonts are marked adaptable, which turns on the masking
        // path in maskSoftFont.
        fFontManager.setSoftFontAdaptable();
    }

    protected UnicodeCharacter unicodeCharacter;

    private int fCommonPageCompatibility;

    protected FormInfoAccess fForm;

}
