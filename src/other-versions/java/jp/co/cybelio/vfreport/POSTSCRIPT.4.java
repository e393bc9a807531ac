/*
 * Draws one text item as PostScript text, writing each character through fDriver at its own
 * computed page position. drawPrimitiveText reads the item's geometry, style and colour from
 * TextDataAccess, picks a font name, and sends a colour or brightness change only when it differs
 * from what fCurTextColor and fCurTextBright recorded on earlier calls. It then walks the
 * characters either as Java chars (UTF8 encoding) or as one- and two-byte codes from getString().
 * Each printable character gets setAtt, an optional shadow bracket, a position flipped against
 * fnDotY, and a write_textZen or write_textHan call. Byte-mode conversions share state through
 * firstByte, secondByte, textdata and textdata2, while fAdjust and OVER_RAY are used up across
 * calls.
 */
package jp.co.cybelio.vfreport;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * Postscriptによる印刷を行います。
 */
public class POSTSCRIPT extends VfrPrintDriver {

    /** 現在Postscriptドライバーのインスタンスをもちます。 */
    protected VfrPOSTSCRIPTDriver fDriver;

    /**
     * 半角縦文字処理切替<br>
     * trueの場合、縦書きの半角「=」「(」「)」を回転させて出力します。
     */
    protected boolean fdirhanKind = true;

    /**
     * 全角縦文字処理切替<br>
     * trueの場合、縦書きの全角「，」「．」の出力位置を調整します。
     */
    protected boolean fdirKind = false;

    /**
     * 調整値
     */
    protected int[] adjust = { 689, 901, 1306, 1868, 1134, 1601, 934, -66 };

    /** 次のテキスト出力時に線の設定を行うかどうか */
    protected boolean OVER_RAY = false;

    /** 出力済の文字の反転指定 */
    protected int fCurTextBright;

    /** 出力済の文字色 */
    protected int fCurTextColor;

    /** 印刷する文字 */
    protected String fCurMsg = "";

    /** 印刷する用紙の高さ */
    protected int fnDotY;

    /** Y 調整値 */
    protected int fnAdjustY;

    /** X 調整値 */
    protected int fnAdjustX;

    /** ｼｬﾄﾞｳ幅 */
    protected int fnShadowWidth;

    /** ｼｬﾄﾞｳ濃度 */
    protected int fnShadowRatio;

    /** ｼｬﾄﾞｳ指示 */
    protected boolean fnShadow = false;

    /**
     * Holds the lead byte of the double-byte character being drawn, or the only byte of a one-byte
     * character. It is set before dirStringKigou, ConvertStr2PsStrZen or ConvertStr2PsStrHan runs,
     * and the vertical comma/period and symbol checks read it again.
     */
    protected byte firstByte;

    /**
     * Second byte of the current double-byte character. Only the two-byte path sets it, and that
     * path compares it with 0x43 and 0x44 when lead byte 0x81 is drawn vertically.
     */
    protected byte secondByte;

    /**
     * PostScript text handed to write_textZen or write_textHan. This method never assigns it; it
     * reads the field right after ConvertStr2PsStrZen or ConvertStr2PsStrHan runs for the same
     * character.
     */
    protected String textdata;

    /**
     * Second text argument of write_textZen, read only in the two-byte full-width path right after
     * ConvertStr2PsStrZen. The UTF8 path passes an empty string in its place.
     */
    protected String textdata2;

    /** オプション：ＣｏｕｒｉｅｒＮｅｗ指定 */
    public String fHanKanaFont_Courier = "";

    /** オプション：Italic調整 */
    public int fItalicAdjX = 0x12;

    /** adjust調整情報を格納。 */
    protected String fAdjust = "";
    /** 線の設定に使用する値 */
    protected String fOutline = "0.1";


    /**
     * テキストデータを1文字ずつPostScriptの文字出力として書き込みます。
     */
    protected void drawPrimitiveText(TextDataAccess data) {
        // 印刷DPIの取得
        int resolution = getResolution();

        // Raw bytes of the text. Only the non-UTF8 branch reads them, taking one or two bytes per
        // character.
        byte[] sjis = data.getString();
        // The item origin is in dots at the print resolution, and pitch.getPositions below turns
        // it into one position per character.
        int x = data.getPosX(resolution);
        int y = data.getPosY(resolution);
        // ch, han, bold and the italic value n go to setAtt for every character. han is the
        // half-width kind and chooses the half-width sizing branch.
        int ch = data.getKind();
        int han = data.getHanKind();
        int point = data.getPoint();
        int hSizeU = data.getHSizeU();
        int hSizeD = data.getHSizeD();
        int wSizeU = data.getWSizeU();
        int wSizeD = data.getWSizeD();
        // Every test below treats dir 1 as vertical. roll is the base rotation, and only 0, 90,
        // 180 and 270 get a position.
        int dir = data.getDir(); // 向き
        int roll = data.getRoll();
        // When hanZen is 1, half-width characters in vertical text move right by a quarter of
        // pitch_x2.
        int hanZen = data.getHanZen();
        // bright and the colour number are compared with the cached fCurTextBright and
        // fCurTextColor to decide whether a colour command is needed. For outline text bright may
        // be forced to 0 further down.
        int bright = data.getBright();
        int bold = data.getBold();
        int italic = data.getItalic();
        int outline = data.getOutline();
        // When shadow is 1, each printed character is placed between fDriver.startShadow and
        // fDriver.setShadow.
        int shadow = data.getShadow();
        data.getColorNo(fCurrentPage);

        // The pitch is resolved at the same resolution as the origin. pitch_x2 (getMoji2XDot) and
        // pitch_y (getMojiYDot) are the dot offsets used by the placement formulas below.
        TextPitch pitch = data.getPitch(resolution);
        pitch.getMoji1XDot();
        int pitch_x2 = pitch.getMoji2XDot();
        int pitch_y = pitch.getMojiYDot();
        // pos has one entry per character. The UTF8 loop indexes it by char index si and the byte
        // loop by character counter k, so it must cover every character, spaces included.
        Position[] pos = pitch.getPositions(x, y);

        // mxh1 is the point size in dots. Height and width are scaled by hSizeU/hSizeD and
        // wSizeU/wSizeD, multiplying before the integer division. With mxh1 50, hSize 2/1 and
        // wSize 1/2, mxh is 100 and mxw is 25.
        int mxh1 = pointToDpi(point, 1);
        int mxh = mxh1 * hSizeU / hSizeD;
        int mxw = mxh1 * wSizeU / wSizeD;
        pitch.getPitchSeisu();
        // syousu adds up this fractional pitch, with 100000 worth one dot. Each time it passes
        // 99999, 100000 is taken off and the next character moves by one dot through SHIFT2x or
        // SHIFT2y.
        long pitch_syousu = pitch.getPitchSyosu();
        int syousu = 0;

        // 文字色ＲＧＢ
        int red = -1;
        int green = -1;
        int blue = -1;

        int n = 0; //イタリック調整値設定
        // In the byte loop, k counts characters while i counts bytes. For a one-byte character
        // followed by a two-byte one, i goes 0, 1, 3 and k goes 0, 1, 2, which keeps pos[k]
        // aligned with the characters.
        int k = 0; //出力文字対象文字（厳密には文字列Index）
        int c = 0; //文字ピッチ調整
        // SHIFT2x and SHIFT2y hold the one- or two-dot carry from syousu. Each carry step resets
        // them first, so a carry moves only the character that follows it.
        int SHIFT2x = 0;
        int SHIFT2y = 0;
        int lastX = 0;
        int lastY = 0;
        int lastH = 0;
        int lastW = 0;
        String PScommand = "";

        int hantouf = 0;
        if (hanZen == 0 && isHankana(data.getDataString())) {
            // 半角処理切替
            hantouf = 1;
        }

        // 調整値情報をint配列に設定する
        this.fAdjust = this.fAdjust.substring(this.fAdjust.indexOf(",") + 1);
        // Drops everything up to and including the first comma of fAdjust and parses the rest as
        // an int. Each call removes one more leading field, so repeated calls walk through a comma
        // list. If there is no comma, indexOf gives -1 and the whole string is parsed. An empty
        // rest leaves adjust[7] as it is; other text that is not an integer throws
        // NumberFormatException before anything is drawn.
        if (!this.fAdjust.equals("")) {
            adjust[7] = Integer.parseInt(this.fAdjust);
        }
        // OVER_RAY works once: the line setting from fOutline is sent before this item and the
        // flag is cleared, so later items skip it until the flag is set again.
        if (OVER_RAY) {
            fDriver.setLineConfig2(1, fOutline);
            OVER_RAY = false;
        }

        // The colour number is looked up for the current page. With -1 there is no palette entry,
        // and only brightness is switched, through setBright.
        int col = data.getColorNo(fCurrentPage);
        if (col != -1) {
            // Palette RGB values are fetched only for a real colour number.
            PaletteColorRGBAccess paletteColorRGBData = fForm.getPaletteColorRGB(col);
            red = paletteColorRGBData.getRed();
            green = paletteColorRGBData.getGreen();
            blue = paletteColorRGBData.getBlue();
        }

        // With outline off the font is MS or MSB, chosen by the bold flag. With outline on it is
        // always OUT and shading is dropped: ordinary text forces bright to 0, and watermark text
        // keeps bright unless it is 100.
        String fontType = ""; // PS用フォント名
        if (outline == 0) {
            if (bold == 0) { // VFrからのBOLD指定
                fontType = "MS";
            } else {
                fontType = "MSB";
            }
        } else {
            if (data instanceof WatermarkData) {
                fontType = "OUT";
                if (bright == 100) {
                    bright = 0;
                }
            } else {
                fontType = "OUT";
                bright = 0;
            }
        }

        // 網掛け濃度サポート
        if (data instanceof WatermarkData) {
            // Watermark text sends its scaled colour again whenever brightness or colour differs
            // from the cached pair. Both caches are then updated, so a following item with the
            // same values sends nothing.
            if (fCurTextBright != bright || fCurTextColor != col) {
                fDriver.output(GetRgbScaleString(col, bright, red, green, blue) + " r");
                fDriver.putEnter();
                fCurTextColor = col;
                fCurTextBright = bright;
            }
        } else {
            // For coloured ordinary text, a nonzero bright sends the fixed operands 1 1 1 and
            // caches only the brightness. Returning later to bright 0 with the same colour
            // therefore still differs on brightness and sends the colour again.
            if (col != -1) {
                if (bright != 0) {
                    if (fCurTextBright != bright) {
                        fDriver.output("1 1 1 r");
                        fDriver.putEnter();
                        fCurTextBright = bright;
                    }
                } else if (fCurTextBright != bright || fCurTextColor != col) {
                    // With bright 0 the palette colour goes out with 0 as the brightness argument,
                    // and both caches are updated.
                    fDriver.output(GetRgbScaleString(col, 0, red, green, blue) + " r");
                    fDriver.putEnter();
                    fCurTextColor = col;
                    fCurTextBright = bright;
                }
            } else {
                // Without a palette colour the driver's bright switch is used instead of an r
                // command. Bright 0 also records col (-1), so a later coloured item sees a change.
                if (bright == 0) {
                    if (fCurTextBright != bright || fCurTextColor != col) {
                        fDriver.setBright(false);
                        fCurTextColor = col;
                        fCurTextBright = bright;
                    }
                } else {
                    if (fCurTextBright != bright) {
                        fDriver.setBright(true);
                        fCurTextBright = bright;
                    }
                }
            }
        }

        // Italic text passes fItalicAdjX as n to setAtt for every character; otherwise n stays 0.
        if (italic == 1) {
            n = fItalicAdjX;
        }
        fCurMsg = "";

        // The encoding must equal UTF8 exactly to take the char loop. Any other value walks the
        // byte array instead.
        if (data.getEncoding().equals("UTF8")) {
            //--------------------------------------------------
            // UTF-8データの場合
            String dataStr = data.getStringObject();
            // si indexes both the char and pos, so every char, whitespace included, uses one pos
            // entry.
            for (int si = 0; si < dataStr.length(); si++) {
                char code = dataStr.charAt(si);
                int charRoll = roll;

                // Characters that UnicodeCharacter does not class as half-width take the
                // full-width path, with setAtt kind 1.
                if (!UnicodeCharacter.isHalfWidth(code)) {
                    // 全角文字の場合（空白文字は出力せず座標のみ加算する）
                    if (!UnicodeCharacter.isWhitespace(code)) {
                        int cx = pos[si].getX();
                        // ｙ座標はpostscript下左原点のため、入れ替える
                        int cy = pos[si].getY();

                        //出力モード設定
                        setAtt(1, charRoll, mxw, mxh, ch, han, n, bold, dir, false);
                        // Shadow width is a percentage of the larger of pitch_x2 and mxw. With
                        // pitch_x2 30, mxw 25 and fnShadowRatio 10, coff is 30 and fnShadowWidth
                        // is 300/100 = 3. fnShadow records that setShadow must follow once this
                        // character is written.
                        if (shadow == 1) {
                            int coff;
                            if (pitch_x2 >= mxw) {
                                coff = pitch_x2;
                            } else {
                                coff = mxw;
                            }
                            double dShadow = new Integer(coff * fnShadowRatio).doubleValue(); // 100%＝濃度100%
                            dShadow /= 100;
                            fnShadowWidth = ((int) dShadow);
                            fDriver.startShadow();
                            fnShadow = true;
                        }
                        // Each arrow maps to the next one clockwise in a four-step cycle, so in
                        // vertical text no arrow is left unchanged.
                        if (dir == 1) {
                            switch (code) {
                            // 縦書きの場合、矢印を90度回した向きの文字に置き換える
                            case '\u2190': // [←](2190)
                                code = '\u2191';
                                break;
                            case '\u2191': // [↑](2191)
                                code = '\u2192';
                                break;
                            case '\u2192': // [→](2192)
                                code = '\u2193';
                                break;
                            case '\u2193': // [↓](2193)
                                code = '\u2190';
                                break;
                            default:
                                break;
                            }
                        }

                        // Two thirds of the pitch is applied before placement. With pitch_x2 30
                        // and pitch_y 30, cx grows by 30 - 10 = 20 and cy shrinks by 20.
                        if (fdirKind && dir == 1 && (code == '\uff0c' || code == '\uff0e')) {
                            // 縦書き時の全角「，」「．」の基準点を右上に移動する
                            cx += pitch_x2 - pitch_x2 / 3;
                            cy -= pitch_y - pitch_y / 3;
                        }

                        // 描画位置の座標計算
                        int px = 0;
                        int py = 0;
                        // Each rotation puts the glyph origin at a different point of the cell,
                        // with y flipped against the page height fnDotY. For horizontal roll 0
                        // with fnDotY 3500, cy 100, SHIFT2y 0, mxh 40 and fnAdjustY 0, py is 3500
                        // - 100 - 40 + 5 = 3365. Any other roll leaves px and py at 0, and the
                        // character is still written at that point.
                        switch (charRoll) {
                            case 0:
                                // Vertical roll 0 shifts right by half the pitch and does not
                                // subtract mxh from y.
                                if (dir == 1) {
                                    px = cx + SHIFT2x + fnAdjustX + pitch_x2 / 2;
                                    py = fnDotY - (cy + SHIFT2y) + fnAdjustY;
                                } else {
                                    px = cx + SHIFT2x + fnAdjustX;
                                    py = fnDotY - (cy + SHIFT2y) - mxh + (mxh / 8) + fnAdjustY;
                                }
                                break;
                            case 90:
                                if (dir == 1) {
                                    px = cx + SHIFT2x + fnAdjustX;
                                    py = fnDotY - (cy + SHIFT2y) - mxh + (mxh / 2) + fnAdjustY;
                                } else {
                                    px = cx + SHIFT2x + fnAdjustX + pitch_x2 - (pitch_x2 / 8);
                                    py = fnDotY - (cy + SHIFT2y) - mxh + fnAdjustY;
                                }
                                break;
                            case 180:
                                if (dir == 1) {
                                    px = cx + SHIFT2x + fnAdjustX + pitch_x2 / 2;
                                    py = fnDotY - (cy + SHIFT2y) - mxh + fnAdjustY;
                                } else {
                                    px = cx + SHIFT2x + fnAdjustX + pitch_x2;
                                    py = fnDotY - (cy + SHIFT2y) - mxh + fnAdjustY + mxh - (mxh / 8);
                                }
                                break;
                            case 270:
                                if (dir == 1) {
                                    px = cx + SHIFT2x + fnAdjustX + pitch_x2;
                                    py = fnDotY - (cy + SHIFT2y) - mxh + (mxh / 2) + fnAdjustY;
                                } else {
                                    px = cx + SHIFT2x + fnAdjustX + (pitch_x2 / 8);
                                    py = fnDotY - (cy + SHIFT2y) - mxh + fnAdjustY + mxh;
                                }
                                break;
                            default:
                                break;
                        }

                        // 文字出力
                        fDriver.write_textZen(px, py, ConvertStr2PsStr(code, data.getEncoding()), "", fontType);
                        // With shadow on, putEnter is skipped here, and fDriver.setShadow is
                        // called for this character after the carry step instead.
                        if (shadow != 1) {
                            fDriver.putEnter();
                        }

                    } //空白文字チェック（空白文字の場合出力しない）
                    // This carry is for the following character and is skipped after the last one.
                    // Horizontal full-width adds pitch_syousu twice while c is 0: with
                    // pitch_syousu 60000, syousu reaches 120000, SHIFT2x becomes 1 and 20000 is
                    // kept. Vertical text adds it once and carries into SHIFT2y.
                    if (si < (dataStr.length() - 1)) {
                        SHIFT2x = SHIFT2y = 0;
                        if (dir == 0) {
                            if (c == 0) {
                                syousu = (int) (syousu + (pitch_syousu * 2));
                            } else {
                                syousu = (int) (syousu + pitch_syousu);
                            }
                            if (syousu > 199999) {
                                SHIFT2x = SHIFT2x + 2;
                                syousu = (int) (syousu - 200000);
                            } else if (syousu > 99999) {
                                SHIFT2x = SHIFT2x + 1;
                                syousu = (int) (syousu - 100000);
                            }
                        } else {
                            syousu = (int) (syousu + pitch_syousu);
                            if (syousu > 199999) {
                                SHIFT2y = SHIFT2y + 2;
                                syousu = (int) (syousu - 200000);
                            } else if (syousu > 99999) {
                                SHIFT2y = SHIFT2y + 1;
                                syousu = (int) (syousu - 100000);
                            }
                        }
                    }

                } else { //半角文字の場合の処理
                    // sizeChange starts as the item's half-width kind and may be cut to 0 below,
                    // which then picks the narrow placement.
                    int sizeChange = han; // setAttに渡す半角文字種
                    if (!UnicodeCharacter.isWhitespace(code)) {
                        int cx;
                        // In vertical text, hanZen 1 moves the half-width char right by a quarter
                        // of pitch_x2; a pitch_x2 of 30 gives 7.
                        if (dir == 1) {
                            if (hanZen == 1) {
                                cx = pos[si].getX() + pitch_x2 / 4;
                            } else {
                                cx = pos[si].getX();
                            }
                        } else {
                            cx = pos[si].getX();
                        }
                        // ｙ座標はpostscript下左原点のため、入れ替える
                        int cy = pos[si].getY();

                        //縦書時の半角文字の回転角
                        if (fdirhanKind && dir == 1 && (code == '=' || code == '(' || code == ')')) {
                            // The override to 270 applies only to this char, because charRoll is
                            // reset from roll at the top of each iteration.
                            charRoll = 270;
                        }

                        // 半角カナ判定
                        boolean isHankana = code >= '\uff65' && code <= '\uff9f';

                        // Kind 1 keeps its size class unless the char is kana and no
                        // fHanKanaFont_Courier option is set; such kana fall through to kind 0. At
                        // roll 90 or 270 the width is halved and the height doubled, so mxw 40 and
                        // mxh 40 become 20 and 80.
                        if (sizeChange == 1
                                && (!isHankana || !this.fHanKanaFont_Courier.equals(""))) {
                            if (charRoll != 90 && charRoll != 270) {
                                setAtt(0, charRoll, mxw, mxh, ch, sizeChange, n, bold, dir, isHankana);
                            } else {
                                setAtt(0, charRoll, mxw / 2, mxh * 2, ch, sizeChange, n, bold, dir, isHankana);
                            }
                        } else if (sizeChange > 1) {
                            if (charRoll != 90 && charRoll != 270) {
                                setAtt(0, charRoll, mxw, mxh, ch, sizeChange, n, bold, dir, false);
                            } else {
                                setAtt(0, charRoll, mxw / 2, mxh * 2, ch, sizeChange, n, bold, dir, false);
                            }
                        } else {
                            if (charRoll != 90 && charRoll != 270) {
                                setAtt(0, charRoll, mxw, mxh, ch, 0, n, bold, dir, false);
                            } else {
                                setAtt(0, charRoll, mxw / 2, mxh * 2, ch, 0, n, bold, dir, false);
                            }
                            sizeChange = 0;
                        }

                        if (shadow == 1) {
                            int coff;
                            if (pitch_x2 >= mxw) {
                                coff = pitch_x2;
                            } else {
                                coff = mxw;
                            }
                            double dShadow = new Integer(coff * fnShadowRatio).doubleValue(); // 100%＝濃度100%
                            dShadow /= 100;
                            fnShadowWidth = ((int) dShadow);
                            fDriver.startShadow();
                            fnShadow = true;
                        }

                        int px = 0;
                        int py = 0;

                        // Sized half-width chars take this placement with nAdjust = -(3*mxw/60):
                        // mxw 40 gives -2 and mxw 30 gives -1. Kind-1 kana keep sizeChange 1 when
                        // the Courier option is set, yet still go to the else branch. These
                        // formulas use neither SHIFT2y nor dir.
                        if (sizeChange != 0 && !(sizeChange == 1 && isHankana)) {
                            int nAdjust = 3 * mxw / 60 * -1;
                            switch (charRoll) {
                            case 0:
                                px = cx + SHIFT2x + fnAdjustX + nAdjust;
                                py = fnDotY - cy - mxh + mxh / 8 + fnAdjustY;
                                break;
                            case 90:
                                px = cx + SHIFT2x + fnAdjustX + pitch_x2 / 2;
                                py = fnDotY - cy - mxh + fnAdjustY;
                                break;
                            case 180:
                                px = cx + SHIFT2x + fnAdjustX + pitch_x2 / 2;
                                py = fnDotY - cy - mxh + fnAdjustY + mxh - mxh / 8;
                                break;
                            case 270:
                                px = cx + SHIFT2x + fnAdjustX;
                                py = fnDotY - cy - mxh + fnAdjustY + mxh;
                                break;
                            default:
                                break;
                            }
                        } else { //sizeChange == 0 または半角カナ
                            // This placement uses no width shift. Vertical text offsets by a
                            // quarter or half of pitch_x2 instead of using mxh.
                            int nAdjust = 0;
                            switch (charRoll) {
                            case 0:
                                if (dir == 1) {
                                    px = cx + SHIFT2x + fnAdjustX + pitch_x2 / 4;
                                    py = fnDotY - cy + fnAdjustY;
                                } else {
                                    px = cx + SHIFT2x + fnAdjustX + nAdjust;
                                    py = fnDotY - cy - mxh + (mxh / 8) + fnAdjustY;
                                }
                                break;
                            case 90:
                                if (dir == 1) {
                                    px = cx + SHIFT2x + fnAdjustX + nAdjust;
                                    py = fnDotY - cy - (pitch_x2 / 2) + fnAdjustY;
                                } else {
                                    px = cx + SHIFT2x + fnAdjustX + (pitch_x2 / 2);
                                    py = fnDotY - cy - mxh + fnAdjustY;
                                }
                                break;
                            case 180:
                                if (dir == 1) {
                                    px = cx + SHIFT2x + fnAdjustX + pitch_x2 / 4;
                                    py = fnDotY - cy - mxh + (mxh / 8) + fnAdjustY;
                                } else {
                                    px = cx + SHIFT2x + fnAdjustX + (pitch_x2 / 2);
                                    py = fnDotY - cy - mxh + fnAdjustY + mxh - (mxh / 8);
                                }
                                break;
                            case 270:
                                if (dir == 1) {
                                    px = cx + SHIFT2x + fnAdjustX + (pitch_x2 / 2);
                                    py = fnDotY - cy - (pitch_x2 / 2) + fnAdjustY;
                                } else {
                                    px = cx + SHIFT2x + fnAdjustX + (pitch_x2 / 8);
                                    py = fnDotY - cy - mxh + fnAdjustY + mxh;
                                }
                                break;
                            default:
                                break;
                            }
                        }
                        // The char is converted with the item's encoding and written with the font
                        // chosen above.
                        fDriver.write_textHan(px, py, ConvertStr2PsStr(code, data.getEncoding()), fontType);
                    }
                    // This putEnter sits outside the whitespace check, so it runs for spaces too
                    // whenever shadow is off.
                    if (shadow != 1) {
                        fDriver.putEnter();
                    }
                }
                // This carry runs for every char, full-width included, after any carry done above.
                // It resets both shifts, adds pitch_syousu once and carries only into SHIFT2x, so
                // for a full-width char it replaces the shift computed earlier. It is skipped
                // after the last char.
                if (si < (dataStr.length() - 1)) {
                    SHIFT2x = SHIFT2y = 0;
                    syousu = (int) (syousu + pitch_syousu);
                    if (syousu > 99999) {
                        SHIFT2x = SHIFT2x + 1;
                        syousu = (int) (syousu - 100000);
                    }
                }
                // Closes the shadow opened for this char, and clears fnShadow either way so the
                // next char starts without one. Whitespace never opens a shadow, because
                // startShadow sits inside the whitespace check.
                if (fnShadow) {
                    if (shadow == 1) {
                        fDriver.setShadow(outline, fnShadowWidth);
                    }
                    fnShadow = false;
                }
            } //for
            // UTF-8ここまで
            //--------------------------------------------------
        } else {
            // i moves by 2 for a double-byte code and by 1 otherwise, and the loop ends when it
            // reaches the array length.
            int nLen = sjis.length;
            int i = 0;
            for (; i < nLen;) {
                // 判定開始
                int charRoll = roll;
                // chkctype with 0 classifies sjis[i]; a nonzero result is taken as the first byte
                // of a two-byte code.
                if (DoubleByteCharacter.chkctype(sjis[i], 0) != 0) {
                    //全角判定-------------------------------
                    // 全角の場合
                    firstByte = sjis[i];
                    // The two-byte path expects every lead byte to be followed by its second byte
                    // in the array.
                    secondByte = sjis[i + 1];
                    // The two bytes are masked to stop sign extension and joined into a 16-bit
                    // code for the whitespace test; bytes 0x88 and 0xA0 give 0x88A0.
                    int code = (sjis[i] & 0xff) << 8 | (sjis[i + 1] & 0xff);

                    // 空白文字は出力せず座標のみ加算する
                    if (!DoubleByteCharacter.isWhitespace(code)) {
                        // As in the UTF8 path, a full-width space writes nothing, but the carry
                        // and k still advance.
                        int cx = pos[k].getX();
                        // ｙ座標はpostscript下左原点のため、入れ替える
                        int cy = pos[k].getY();

                        //出力モード設定
                        setAtt(1, charRoll, mxw, mxh, ch, han, n, bold, dir, false);
                        if (shadow == 1) {
                            int coff;
                            if (pitch_x2 >= mxw) {
                                coff = pitch_x2;
                            } else {
                                coff = mxw;
                            }
                            double dShadow = new Integer(coff * fnShadowRatio).doubleValue(); // 100%＝濃度100%
                            dShadow /= 100;
                            fnShadowWidth = ((int) dShadow);
                            fDriver.startShadow();
                            fnShadow = true;
                        }
                        // In vertical text, lead byte 0x81 goes through dirStringKigou. It takes
                        // no arguments; firstByte and secondByte are set on the object before it
                        // runs and are read again by the checks and conversion after it.
                        if (dir == 1 && (firstByte&0xff)==0x81) {
                            // 縦書きの場合の記号の変換
                            dirStringKigou();
                        }

                        if (fdirKind && dir == 1 && (firstByte&0xff)==0x81 && ((secondByte&0xff)==0x43 || (secondByte&0xff)==0x44)) {
                            // 縦書き時の全角「，」「．」の基準点を右上に移動する
                            cx = cx + pitch_x2 - pitch_x2 / 3;
                            cy = cy - (pitch_y - pitch_y / 3);
                        }

                        // Every write_textZen below reads textdata and textdata2 right after this
                        // call.
                        ConvertStr2PsStrZen(firstByte,secondByte);
                        // Uses the same placement as the UTF8 full-width path. A roll outside 0,
                        // 90, 180 and 270 matches no case, so nothing is written for the
                        // character.
                        switch (charRoll) {

                        case 0:
                            if (dir == 1) {
                                fDriver.write_textZen(cx + SHIFT2x + fnAdjustX + pitch_x2 / 2,
                                        fnDotY - (cy + SHIFT2y) + fnAdjustY, textdata, textdata2, fontType);
                            } else {
                                fDriver.write_textZen(cx + SHIFT2x + fnAdjustX,
                                        fnDotY - (cy + SHIFT2y) - mxh + (mxh / 8) + fnAdjustY, textdata, textdata2, fontType);
                            }
                            break;

                        case 90:
                            if (dir == 1) {
                                fDriver.write_textZen(cx + SHIFT2x + fnAdjustX,
                                        fnDotY - (cy + SHIFT2y) - mxh + (mxh / 2) + fnAdjustY, textdata, textdata2, fontType);
                            } else {
                                fDriver.write_textZen(cx + SHIFT2x + fnAdjustX + pitch_x2 - (pitch_x2 / 8),
                                        fnDotY - (cy + SHIFT2y) - mxh + fnAdjustY, textdata, textdata2, fontType);
                            }
                            break;
                        case 180:
                            if (dir == 1) {
                                fDriver.write_textZen(cx + SHIFT2x + fnAdjustX + pitch_x2 / 2,
                                        fnDotY - (cy + SHIFT2y) - mxh + fnAdjustY, textdata, textdata2, fontType);
                            } else {
                                fDriver.write_textZen(cx + SHIFT2x + fnAdjustX + pitch_x2,
                                        fnDotY - (cy + SHIFT2y) - mxh + fnAdjustY + mxh - mxh / 8, textdata, textdata2, fontType);
                            }
                            break;
                        case 270:
                            if (dir == 1) {
                                fDriver.write_textZen(cx + SHIFT2x + fnAdjustX + pitch_x2,
                                        fnDotY - (cy + SHIFT2y) - mxh + (mxh / 2) + fnAdjustY, textdata, textdata2, fontType);
                            } else {
                                fDriver.write_textZen(cx + SHIFT2x + fnAdjustX + pitch_x2 / 8,
                                        fnDotY - (cy + SHIFT2y) - mxh + fnAdjustY + mxh, textdata, textdata2, fontType);
                            }
                            break;
                        default:
                            break;
                        }
                        // Skipped under shadow; setShadow runs at the end of this iteration
                        // instead.
                        if (shadow != 1) {
                            fDriver.putEnter();
                        }
                        // 全角文字出力ここまで
                    }
                    // Full-width carry, reached before i moves on. Horizontal text adds
                    // pitch_syousu twice while c is 0, and the two-dot branch covers sums above
                    // 199999. With pitch_syousu 60000, a single character brings syousu to 120000,
                    // so the next character shifts 1 dot and 20000 remains.
                    if (i < nLen) {
                        SHIFT2x = SHIFT2y = 0;
                        if (dir == 0) {
                            // 横書き
                            if (c == 0) {
                                syousu = (int) (syousu + (pitch_syousu * 2));
                            } else {
                                syousu = (int) (syousu + pitch_syousu);
                            }
                            if (syousu > 199999) {
                                SHIFT2x = SHIFT2x + 2;
                                syousu = (int) (syousu - 200000);
                            } else if (syousu > 99999) {
                                SHIFT2x = SHIFT2x + 1;
                                syousu = (int) (syousu - 100000);
                            }
                        } else {
                            // 縦書き
                            syousu = (int) (syousu + pitch_syousu);
                            if (syousu > 199999) {
                                SHIFT2y = SHIFT2y + 2;
                                syousu = (int) (syousu - 200000);
                            } else if (syousu > 99999) {
                                SHIFT2y = SHIFT2y + 1;
                                syousu = (int) (syousu - 100000);
                            }
                        }
                    }
                    // Skips both bytes of the code.
                    i += 2;
                } else { //半角文字の場合の処理
                    firstByte = sjis[i];
                    // sizeChange starts as the item's half-width kind and may be cut to 0 below.
                    int sizeChange = han; // setAttに渡す半角文字種
                    // 空白文字は出力せず座標のみ加算する
                    if (!SingleByteCharacter.isWhitespace(sjis[i])) {
                        int cx;
                        if (dir == 1) {
                            if (hanZen == 1) {
                                // In vertical text hanZen 1 moves the char right by a quarter of
                                // pitch_x2, as in the UTF8 path.
                                cx = pos[k].getX() + pitch_x2/4;
                            } else {
                                cx = pos[k].getX();
                            }
                        } else {
                            cx = pos[k].getX();
                        }
                        // ｙ座標はpostscript下左原点のため、入れ替える
                        int cy = pos[k].getY();

                        //縦書時の半角文字の回転角
                        int code = firstByte & 0xff;
                        if (fdirhanKind && dir == 1 && (code == 0x3d || code == 0x28 || code == 0x29)) {
                            // '=' '(' ')'
                            charRoll = 270;
                        }

                        // 半角記号の場合は変換して出力する
                        boolean bSymbolic;
                        // Bytes 0x21 to 0x2f, 0x5c, 0x3c and 0x3e go through ConvertStr2PsStrHan
                        // and are written from textdata instead of as a raw byte.
                        if ((code >= 0x21 && code <= 0x2f) || code == 0x5c
                                || code == 0x2c || code == 0x3c || code == 0x3e
                                || code == 0x25) {
                            ConvertStr2PsStrHan(firstByte);
                            bSymbolic = true;
                        } else {
                            bSymbolic = false;
                        }

                        // 半角カナ判定
                        boolean bKatakana = SingleByteCharacter.isKana(firstByte);
                        if (sizeChange == 1 && (!bKatakana || !this.fHanKanaFont_Courier.equals(""))) {
                            if (charRoll != 90 && charRoll != 270) {
                                setAtt(0, charRoll, mxw, mxh, ch, sizeChange, n, bold, dir, bKatakana);
                            } else {
                                setAtt(0, charRoll, mxw / 2, mxh * 2, ch, sizeChange, n, bold, dir, bKatakana);
                            }

                        } else if (sizeChange > 1) {
                            if (charRoll != 90 && charRoll != 270) {
                                setAtt(0, charRoll, mxw, mxh, ch, sizeChange, n, bold, dir, false);
                            } else {
                                setAtt(0, charRoll, mxw / 2, mxh * 2, ch, sizeChange, n, bold, dir, false);
                            }
                        } else {
                            if (charRoll != 90 && charRoll != 270) {
                                setAtt(0, charRoll, mxw, mxh, ch, 0, n, bold, dir, false);
                            } else {
                                setAtt(0, charRoll, mxw / 2, mxh * 2, ch, 0, n, bold, dir, false);
                            }
                            sizeChange = 0;
                        }
                        if (shadow == 1) {
                            int coff;
                            if (pitch_x2 >= mxw) {
                                coff = pitch_x2;
                            } else {
                                coff = mxw;
                            }
                            double dShadow = new Integer(coff * fnShadowRatio).doubleValue(); // 100%＝濃度100%
                            dShadow /= 100;
                            fnShadowWidth = ((int) dShadow);
                            fDriver.startShadow();
                            fnShadow = true;
                        }

                        // Bytes that are not symbols are written raw through firstByte; symbols
                        // use textdata in the branches below.
                        if (!bSymbolic) {
                            // Sized bytes other than kind-1 kana get the -(3*mxw/60) shift. Kana
                            // and kind 0 use the narrow placement.
                            if (sizeChange != 0 && !(sizeChange==1 && bKatakana)) {
                                int nAdjust = 3 * mxw / 60 * -1;
                                switch (charRoll) {
                                case 0:
                                    fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + nAdjust,
                                            fnDotY - cy - mxh + mxh / 8 + fnAdjustY, firstByte, fontType);
                                    break;
                                case 90:
                                    fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + pitch_x2 / 2,
                                            fnDotY - cy - mxh + fnAdjustY, firstByte, fontType);
                                    break;
                                case 180:
                                    fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + pitch_x2 / 2,
                                            fnDotY - cy - mxh + fnAdjustY + mxh - mxh / 8, firstByte, fontType);
                                    break;
                                case 270:
                                    fDriver.write_textHan(cx + SHIFT2x + fnAdjustX,
                                            fnDotY - cy - mxh + fnAdjustY + mxh, firstByte, fontType);
                                    break;
                                default:
                                    break;
                                }
                            } else { //sizeChange == 0 または半角カナ
                                int nAdjust = 0;
                                switch (charRoll) {
                                case 0:
                                    if (dir == 1) {
                                        fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + pitch_x2 / 4,
                                                fnDotY - cy + fnAdjustY, firstByte, fontType);
                                    } else {
                                        fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + nAdjust,
                                                fnDotY - cy - mxh + mxh / 8 + fnAdjustY, firstByte, fontType);
                                    }
                                    break;
                                case 90:
                                    if (dir == 1) {
                                        fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + nAdjust,
                                                fnDotY - cy - pitch_x2 / 2 + fnAdjustY, firstByte, fontType);
                                    } else {
                                        fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + pitch_x2 / 2,
                                                fnDotY - cy - mxh + fnAdjustY, firstByte, fontType);
                                    }
                                    break;
                                case 180:
                                    if (dir == 1) {
                                        fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + pitch_x2 / 4,
                                                fnDotY - cy - mxh + mxh / 8 + fnAdjustY, firstByte, fontType);
                                    } else {
                                        fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + pitch_x2 / 2,
                                                fnDotY - cy - mxh + fnAdjustY + mxh - mxh / 8, firstByte, fontType);
                                    }
                                    break;
                                case 270:
                                    if (dir == 1) {
                                        fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + pitch_x2 / 2,
                                                fnDotY - cy - pitch_x2 / 2 + fnAdjustY, firstByte, fontType);
                                    } else {
                                        fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + pitch_x2 / 8,
                                                fnDotY - cy - mxh + fnAdjustY + mxh, firstByte, fontType);
                                    }
                                    break;
                                default:
                                    break;
                                }
                            }
                        } else if (sizeChange == 0) {
                            // 記号・ｱｽｷｰ文字
                            int nAdjust = 0;
                            switch (charRoll) {
                            case 0:
                                if (dir == 1) {
                                    fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + pitch_x2 / 4,
                                            fnDotY - cy + fnAdjustY, textdata, fontType);
                                } else {
                                    fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + nAdjust,
                                            fnDotY - cy - mxh + mxh / 8 + fnAdjustY, textdata, fontType);
                                }
                                break;
                            case 90:
                                if (dir == 1) {
                                    fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + nAdjust,
                                            fnDotY - cy - pitch_x2 / 2 + fnAdjustY, textdata, fontType);
                                } else {
                                    fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + pitch_x2 / 2,
                                            fnDotY - cy - mxh + fnAdjustY, textdata, fontType);
                                }
                                break;
                            case 180:
                                if (dir == 1) {
                                    fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + pitch_x2 / 4,
                                            fnDotY - cy - mxh + mxh / 8 + fnAdjustY, textdata, fontType);
                                } else {
                                    fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + pitch_x2 / 2,
                                            fnDotY - cy - mxh + fnAdjustY + mxh - mxh / 8, textdata, fontType);
                                }
                                break;
                            case 270:
                                if (dir == 1) {
                                    fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + pitch_x2 / 2,
                                            fnDotY - cy - pitch_x2 / 2 + fnAdjustY, textdata, fontType);
                                } else {
                                    fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + pitch_x2 / 8,
                                            fnDotY - cy - mxh + fnAdjustY + mxh, textdata, fontType);
                                }
                                break;
                            default:
                                break;
                            }
                        } else {
                            // Sized symbols use the shifted placement; mxw 60 gives nAdjust -3.
                            int nAdjust = 3 * mxw / 60 * -1;
                            switch (charRoll) {
                            case 0:
                                fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + nAdjust,
                                        fnDotY - cy - mxh + mxh / 8 + fnAdjustY, textdata, fontType);
                                break;
                            case 90:
                                fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + pitch_x2 / 2,
                                        fnDotY - cy - mxh + fnAdjustY, textdata, fontType);
                                break;
                            case 180:
                                fDriver.write_textHan(cx + SHIFT2x + fnAdjustX + pitch_x2 / 2,
                                        fnDotY - cy - mxh + fnAdjustY + mxh - mxh / 8, textdata, fontType);
                                break;
                            case 270:
                                fDriver.write_textHan(cx + SHIFT2x + fnAdjustX, fnDotY - cy - mxh + fnAdjustY
                                        + mxh, textdata, fontType);
                                break;
                            default:
                                break;
                            }
                        }

                        // Here putEnter sits inside the whitespace check, so a one-byte space
                        // writes nothing at all.
                        if (shadow != 1) {
                            fDriver.putEnter();
                        }

                    } //空白文字チェック（空白文字の場合出力しない）
                    // The half-width carry adds pitch_syousu once and moves only SHIFT2x in both
                    // directions. With pitch_syousu 40000, a third half-width byte brings syousu
                    // to 120000, so the next char shifts 1 dot and 20000 remains.
                    if (i < nLen) {
                        SHIFT2x = SHIFT2y = 0;
                        if (dir == 0) {
                            syousu = (int) (syousu + pitch_syousu);
                            if (syousu > 99999) {
                                SHIFT2x = SHIFT2x + 1;
                                syousu = (int) (syousu - 100000);
                            }
                        } else {
                            syousu = (int) (syousu + pitch_syousu);
                            if (syousu > 99999) {
                                SHIFT2x = SHIFT2x + 1;
                                syousu = (int) (syousu - 100000);
                            }
                        }
                    }
                    // Single-byte characters take one byte.
                    i++;
                }
                // Ends the shadow for this character and clears the flag, as in the UTF8 loop.
                if (fnShadow) {
                    if (shadow == 1) {
                        fDriver.setShadow(outline, fnShadowWidth);
                    }
                    fnShadow = false;
                }
                // k rises once per character whatever its byte length, whitespace included, so
                // each character uses exactly one pos entry.
                k++;
            } // for
        } // else
    }
}
