package jp.co.cybelio.vfreport;
import java.util.Vector;

/**
 * ACROFORMDriver.java : PDFMARKによるフィールドのJavaScriptの取り扱い
 */
public class ACROFORMDriver extends MultiByteCharacterHandler {
    // フォント情報選択モード
    protected boolean fFontSelectMode = true;

    //
    // Acrobat固有JavaScript
    //
    protected String jsMouseDown = "";
    // Mouse Down イベント

    protected String jsMouseUp = "";
    // Mouse Up イベント

    protected String jsMouseEnter = "";
    // Mouse Enter イベント

    protected String jsMouseExit = "";
    // Mouse Exit イベント

    protected String jsKeyStroke = "";
    // Keystrok イベント

    protected String jsFormat = "";
    // Format イベント

    protected String jsValidate = "";
    // Validate イベント

    protected String jsCalculate = "";
    // Calculate イベント

    protected String jsOnFocus = "";
    // On Focus イベント

    protected String jsOutFocus = "";
    // Out Focus イベント

    //
    // PDF固有フィールド情報
    //
    protected String fToolTip = "";
    // ToolTip

    protected boolean bDebug = false; // デバッグ時ｔｒｕｅ、

    protected int nDistillerAdjust = 0;
    // 座標を補正する値

    // 計算関係
    protected Vector fCalcData = new Vector();

    // ダミーフィールド名
    protected String fDummyName = "";

    // フォント情報
    protected boolean fFontSelect = true;

    /**
     * コンボボックス型フィールドを配置する
     * 
     * @param startPage
     *            フィールド定義ページ
     * @param xPos1
     *            表示開始座標X
     * @param yPos1
     *            表示開始座標Y
     * @param xPos2
     *            表示終了座標X
     * @param yPos2
     *            表示終了座標Y
     * @param fieldNameCode
     *            フィールド名
     * @param innerPage
     *            定義ページ内フィールド番号
     * @param backColor
     *            背景色
     * @param lineColor
     *            ライン色
     * @param fontName
     *            フォント名
     * @param fontSize
     *            フォントサイズ
     * @param fontColor
     *            フォント色
     * @param fieldSequence
     *            フィールド名に付加する文字列
     * @param itemList
     *            選択項目（画面での表示値）
     * @param initialValue
     *            表示用テキストフィールドの初期値
     * @param displayFlag
     *            表示形態
     * @param checkSign
     *            フィールドフラグ
     * @param borderWidth
     *            線幅
     * @param borderStyle
     *            線の種類
     * @param javaScript
     *            ＪａｖａＳｃｒｉｐｔ（未使用）
     * @param actionText
     *            確定時にフォーカスを移すフィールド名
     * @param choiceFieldFlag
     *            コンボボックスのフィールドフラグ（-1 のとき出力しない）
     * @param selectVal
     *            選択値
     * @param valueList
     *            選択項目（書き出し値）
     * @param initScript
     *            当初表示ＪａｖａＳｃｒｉｐｔ
     * @param OnList
     *            "OFF" のときフィールド名に番号を付けない
     * @param textFieldFlag
     *            表示用テキストフィールドのフィールドフラグ（-1 のとき出力しない）
     * @param fieldType
     *            表示タイプ（１：コンボボックスのみ、２：テキストフィールドとダミーのコンボボックス）
     * @param boolFlag
     *            ダミー名を付けるフィールド（０：コンボボックス、それ以外：テキストフィールド）
     * @param numFlag
     *            選択項目の形式（０：コロン区切り、それ以外：Itemタグ）
     * @param fontNameFlag
     *            フォント番号
     * @param fontTableName
     *            フォントサイズ
     */
    public void pdfmarkComboBox(int startPage, int xPos1, int yPos1, int xPos2, int yPos2, String fieldNameCode,
            int innerPage, String backColor, String lineColor, String fontName, int fontSize, String fontColor,
            String fieldSequence, String itemList, String initialValue, int displayFlag, int checkSign,
            int borderWidth, int borderStyle, String javaScript, String actionText, int choiceFieldFlag,
            String selectVal, String valueList, String initScript, String OnList, int textFieldFlag, int fieldType,
            int boolFlag, int numFlag, int fontNameFlag, String fontTableName) {
        if (bDebug) {
            pdfmarkCommentPrint(fieldNameCode);
        }
        String tmpfieldname = "";
        // 値を表示するテキストフィールド
        if (fieldType == 2) {
            // The object name is fieldNameCode + fieldSequence + startPage + innerPage with no
            // separators. For example "A", "_", 3 and 0 give {A_30}. The combo box below builds
            // its key the same way, prefixed with Combobox_Dummy.
            output("[ /_objdef {");
            output(fieldNameCode.getBytes());
            output(fieldSequence + startPage + "" + innerPage + "}\r\n");
            output("   /Subtype /Widget\r\n");
            output("   /NeedAppearances true\r\n");
            output("   /SrcPg " + startPage + "\r\n");
            // Both Y coordinates are shifted down by nDistillerAdjust, while X is written
            // unchanged. The combo box rectangles use the same shift so the two widgets line up.
            output("   /Rect [" + xPos1 + " " + (yPos1 - nDistillerAdjust) + " " + xPos2 + " "
                    + (yPos2 - nDistillerAdjust) + "]\r\n");
            // With boolFlag 0 the text field keeps the plain name and the combo box gets the
            // fDummyName suffix. Otherwise the text field carries the suffix and the combo box
            // keeps the plain name.
            if (boolFlag == 0) {
                if (OnList.equals("OFF")) {
                    output("   /Title (");
                    output(fieldNameCode.getBytes());
                    output(")\r\n");
                    tmpfieldname = fieldNameCode;
                } else {
                    output("   /Title (");
                    output(fieldNameCode.getBytes());
                    // Title numbers are one-based: innerPage 0 gives suffix fieldSequence + "1".
                    // The parentheses make this an integer addition rather than appending "0" then
                    // "1".
                    output(fieldSequence + (innerPage + 1));
                    output(")\r\n");
                    // tmpfieldname holds the text field's full title. The combo box scripts below
                    // address the text field through this name.
                    tmpfieldname = fieldNameCode + fieldSequence + (innerPage + 1);
                }
            } else {
                if (OnList.equals("OFF")) {
                    output("   /Title (");
                    output(fieldNameCode.getBytes());
                    output(fDummyName + ")\r\n");
                    tmpfieldname = fieldNameCode + fDummyName;
                } else {
                    output("   /Title (");
                    output(fieldNameCode.getBytes());
                    output(fieldSequence + (innerPage + 1) + fDummyName);
                    output(")\r\n");
                    tmpfieldname = fieldNameCode + fieldSequence + (innerPage + 1) + fDummyName;
                }
            }
            output("   /FT /Tx\r\n");
            if (textFieldFlag != -1) {
                output("   /Ff " + textFieldFlag + "\r\n");
            }
            output("   /F " + pdfmarkFieldFlag(displayFlag, checkSign) + "\r\n");
            output("   /Q 0 \r\n");
            output("   /BS << /W " + pdfmarkFieldBorderWidth(borderWidth) + " /S /" + pdfmarkFieldStyle(borderStyle)
                    + " >>\r\n");
            if (!initialValue.equals("")) {
                output("   /V (");
                // The octal escapes \376\377 are the bytes FE FF, the UTF-16 byte order mark that
                // PDF text strings start with. Every /V, /DV, /Opt and /TU string here gets the
                // same prefix.
                output("\\376\\377" + pdfmarkStringConv(initialValue) + ")\r\n");
            } else {
                String defaultvalue = "";
                // With no initial value, the text field shows the first choice. In colon form that
                // is the text before the first ':', so "Red:Blue" gives "Red". An itemList without
                // a colon is taken whole.
                if (numFlag == 0) {
                    for (int cnt = 0; cnt < itemList.length(); cnt++) {
                        if (itemList.charAt(cnt) != ':') {
                            defaultvalue += itemList.charAt(cnt);
                        } else {
                            break;
                        }
                    }
                    defaultvalue = pdfmarkStringConv(defaultvalue);
                } else {
                    defaultvalue = pdfmarkStringConv(getTagData("Item1", itemList, ""));
                }
                output("  /V (");
                output("\\376\\377" + defaultvalue + ")\r\n");
            }
            if (!lineColor.equals("") || !backColor.equals("")) {
                output("   /MK << ");
                if (!lineColor.equals("")) {
                    output("/BC [" + lineColor + "] ");
                }
                if (!backColor.equals("")) {
                    output("/BG [" + backColor + "] ");
                }
                output(">>");
                output("\r\n");
            }
            if (fFontSelectMode) {
                if (fFontSelect) {
                    output("  /DA (" + MSFont[fontNameFlag][1] + " " + fontTableName + " Tf " + fontColor + " rg)\r\n");
                } else {
                    output("  /DA (" + fontName + " " + fontSize + " Tf " + fontColor + " rg)\r\n");
                }
            } else {
                output("  /DA (" + fontName + " " + fontSize + " Tf " + fontColor + " rg)\r\n");

            }

            output("   /AA <<\r\n");
            output("      /E << /S /JavaScript /JS (");
            // On mouse enter, the text field hides itself and shows the companion combo box. With
            // boolFlag 0 the combo box is the text name plus fDummyName. Otherwise it is the text
            // name cut at the first occurrence of fDummyName.
            if (boolFlag == 0) {
                output("this.event.target.hidden = true;\\rvar f = this.getField\\(\"" + tmpfieldname
                        + fDummyName + "\"\\);\\r");
            } else {
                output("this.event.target.hidden = true;\\rvar f = this.getField\\(\""
                        + tmpfieldname.substring(0, tmpfieldname.indexOf(fDummyName)) + "\"\\);\\r");
            }
            output("f.hidden = false;\\r");
            output(") >>\r\n");
            // On focus, the same swap is followed by setFocus, so keyboard entry goes to the combo
            // box instead of the text field.
            output("    /Fo << /S /JavaScript /JS (");
            if (boolFlag == 0) {
                output("this.event.target.hidden = true;\\rvar f = this.getField\\(\"" + tmpfieldname
                        + fDummyName + "\"\\);\\r");
            } else {
                output("this.event.target.hidden = true;\\rvar f = this.getField\\(\""
                        + tmpfieldname.substring(0, tmpfieldname.indexOf(fDummyName)) + "\"\\);\\r");
            }
            output("f.hidden = false;\\r");
            output("f.setFocus();\\r");
            output(") >>\r\n");
            output("   >>");
            output("/ANN pdfmark\r\n");
        }

        if (fieldType == 2) {
            // ダミーのコンボボックス
            output("[ /_objdef {Combobox_Dummy");
            output(fieldNameCode.getBytes());
            output(fieldSequence + startPage + "" + innerPage + "}\r\n");
            output("  /Subtype /Widget\r\n");
            output("  /NeedAppearances true\r\n");
            output("  /SrcPg " + startPage + "\r\n");
            // The dummy combo box is 50 units wider than the text field it covers, while its other
            // edges match.
            output("  /Rect [" + xPos1 + " " + (yPos1 - nDistillerAdjust) + " " + (xPos2 + 50) + " "
                    + (yPos2 - nDistillerAdjust) + "]\r\n");
            output("  /T (");
            if (boolFlag == 0) {
                if (OnList.equals("OFF")) {
                    output(fieldNameCode.getBytes());
                    output(fDummyName);
                } else {
                    output(fieldNameCode.getBytes());
                    output(fieldSequence + (innerPage + 1) + fDummyName);
                }
            } else {
                if (OnList.equals("OFF")) {
                    output(fieldNameCode.getBytes());
                } else {
                    output(fieldNameCode.getBytes());
                    output(fieldSequence + (innerPage + 1));
                }
            }
        } else {
            output("[ /_objdef {");
            output(fieldNameCode.getBytes());
            output(fieldSequence + startPage + "" + innerPage + "}\r\n");
            output("  /Subtype /Widget\r\n");
            output("  /NeedAppearances true\r\n");
            output("  /SrcPg " + startPage + "\r\n");
            output("  /Rect [" + xPos1 + " " + (yPos1 - nDistillerAdjust) + " " + xPos2 + " "
                    + (yPos2 - nDistillerAdjust) + "]\r\n");
            output("  /T (");
            if (OnList.equals("OFF")) {
                output(fieldNameCode.getBytes());
            } else {
                output(fieldNameCode.getBytes());
                output(fieldSequence + (innerPage + 1));
            }
        }
        output(")\r\n");
        output("  /FT /Ch\r\n");
        if (choiceFieldFlag != -1) {
            output("  /Ff " + choiceFieldFlag + "\r\n");
        }
        // Only a stand-alone combo box (fieldType 1) takes the caller's display flags. Any other
        // fieldType gets pdfmarkFieldFlag(1, 1) for the combo box.
        if (fieldType == 1) {
            String tmpstr = pdfmarkFieldFlag(displayFlag, checkSign);
            output("  /F " + tmpstr + "\r\n");
        } else {
            String tmpstr = pdfmarkFieldFlag(1, 1);
            output("  /F " + tmpstr + "\r\n");
        }
        if (fFontSelectMode) {
            if (fFontSelect) {
                output("  /DA (" + MSFont[fontNameFlag][1] + " " + fontTableName + " Tf " + fontColor + " rg)\r\n");
            } else {
                output("  /DA (" + fontName + " " + fontSize + " Tf " + fontColor + " rg)\r\n");
            }
        } else {
            output("  /DA (" + fontName + " " + fontSize + " Tf " + fontColor + " rg)\r\n");

        }
        if (!backColor.equals("") || !lineColor.equals("")) {
            output("  /MK << /BG[" + backColor + "] /BC[" + lineColor + "] >>\r\n");
        }
        String tmpstr;
        tmpstr = pdfmarkFieldStyle(borderStyle);
        int borderwidth = pdfmarkFieldBorderWidth(borderWidth);
        output("  /BS << /W " + borderwidth + " /S /" + tmpstr + " >>\r\n");

        String addval = "";
        if (!itemList.equals("")) {
            // 項目数を数える
            int cnt = 0;
            // In colon form the item count is the number of ':' plus one, so "a:b:c" gives 3. A
            // trailing colon adds an empty last item.
            if (numFlag == 0) {
                for (int i = 0; i < itemList.length(); i++) {
                    if (itemList.charAt(i) == ':') {
                        cnt++;
                    }
                }
                cnt = cnt + 1;
            } else {
                String tmpstr2 = itemList;
                // In tag form each pass counts one "<Item" and then skips past the next "><". The
                // count stops when either marker is missing.
                while (!tmpstr2.equals("")) {
                    int pos1 = tmpstr2.indexOf("<Item");
                    if (pos1 != -1) {
                        cnt++;
                        pos1 = tmpstr2.indexOf("><");
                        if (pos1 != -1) {
                            tmpstr2 = tmpstr2.substring(pos1 + 1);
                        } else {
                            tmpstr2 = "";
                        }
                    } else {
                        tmpstr2 = "";
                    }
                }
            }
            // Both arrays are sized from itemList. In colon form valueList must hold no more ':'
            // separated entries than itemList. In tag form only Item1 to ItemN of valueList are
            // read, with N taken from itemList.
            String optarray[] = new String[cnt];
            String optarray2[] = new String[cnt];
            String tmpstr2 = "";
            String tmpstr3 = "";
            cnt = 0;
            if (numFlag == 0) {
                for (int i = 0; i < itemList.length(); i++) {
                    if (itemList.charAt(i) != ':') {
                        tmpstr2 = tmpstr2 + itemList.charAt(i);
                    } else {
                        optarray[cnt] = "(\\376\\377" + pdfmarkStringConv(tmpstr2) + ")";
                        if (cnt == 0) {
                            pdfmarkStringConv(tmpstr2);
                        }
                        tmpstr2 = "";
                        cnt = cnt + 1;
                    }
                }
                optarray[cnt] = "(\\376\\377" + pdfmarkStringConv(tmpstr2) + ")";
            } else {
                for (int i = 0; i < optarray.length; i++) {
                    optarray[i] = "(\\376\\377" + pdfmarkStringConv(getTagData("Item" + (i + 1), itemList, ""))
                            + ")";
                }
            }
            cnt = 0;
            tmpstr2 = "";
            if (numFlag == 0) {
                for (int i = 0; i < valueList.length(); i++) {
                    if (valueList.charAt(i) != ':') {
                        tmpstr2 = tmpstr2 + valueList.charAt(i);
                    } else {
                        optarray2[cnt] = "(\\376\\377" + pdfmarkStringConv(tmpstr2) + ")";
                        if (cnt == 0) {
                            // The first export value is kept in addval. It becomes /V and /DV when
                            // no selectVal is given.
                            addval = pdfmarkStringConv(tmpstr2);
                        }
                        tmpstr2 = "";
                        cnt = cnt + 1;
                    }
                }
                optarray2[cnt] = "(\\376\\377" + pdfmarkStringConv(tmpstr2) + ")";
            } else {
                for (int i = 0; i < optarray2.length; i++) {
                    if (i == 0) {
                        addval = pdfmarkStringConv(getTagData("Item" + (i + 1), valueList, ""));
                    }
                    optarray2[i] = "(\\376\\377" + pdfmarkStringConv(getTagData("Item" + (i + 1), valueList, ""))
                            + ")";
                }
            }
            // Each /Opt entry is written as [export display], pairing valueList with itemList by
            // position.
            output("  /Opt [");
            for (int i = 0; i < optarray2.length; i++) {
                output("[");
                output(optarray2[i]);
                output(optarray[i]);
                output("]");
            }
            output("]\r\n");
        }
        // A non-empty selectVal sets both the current and the default value. Otherwise both fall
        // back to the first export value, which is empty when itemList is empty.
        if (!selectVal.equals("")) {
            output("  /V (");
            output("\\376\\377" + pdfmarkStringConv(selectVal) + ")\r\n");
            output("  /DV (");
            output("\\376\\377" + pdfmarkStringConv(selectVal) + ")\r\n");
        } else {
            output("  /V (");
            output("\\376\\377" + addval + ")\r\n");
            output("  /DV (");
            output("\\376\\377" + addval + ")\r\n");
        }
        output("  /Q 0\r\n");
        // 当初表示ＪａｖａＳｃｒｉｐｔ設定
        initJS(initScript);

        //
        // ＪａｖａＳｃｒｉｐｔによる処理の抽出
        //
        String fieldValue = "";

        // フィールド表示ＴＯＯＬＴＩＰ
        fieldValue = fToolTip;
        if (!fieldValue.equals("")) {
            // ToolTip
            output("/TU (\\376\\377" + pdfmarkStringConv(fieldValue) + ")\r\n");
        }
        // Mouse Up 実行
        fieldValue = jsMouseUp;
        if (!fieldValue.equals("")) {
            output("  /A << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }

        output("   /AA << \r\n");

        // Mouse Down 実行
        fieldValue = jsMouseDown;
        if (!fieldValue.equals("")) {
            output("    /D << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }

        // On Focus 実行
        fieldValue = jsOnFocus;
        // For the paired layout (fieldType other than 1), focus sets the document-level flag
        // gCbHidden. This lets the mouse exit script leave the combo box visible while it has
        // focus. The caller's script is still appended.
        if (fieldType == 1) {
            if (!fieldValue.equals("")) {
                output("    /Fo << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
            }
        } else {
            output("    /Fo << /S /JavaScript /JS (");
            output("gCbHidden = true;\\r");
            output(fieldValue + ") >>\r\n");
        }

        // Out Focus 実行
        fieldValue = jsOutFocus;
        if (fieldType == 1) {
            if (!fieldValue.equals("")) {
                output("    /Bl << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
            }
        } else {
            // On blur the combo box hides itself and copies its choice into the text field, then
            // shows the text field again. currentValueIndices -1 means a typed value, so f.value
            // is copied and the index is reset to 0. Otherwise the selected display text is
            // copied.
            output("    /Bl << /S /JavaScript /JS (");
            output("var f = this.event.target;\\r");
            output("f.hidden = true;\\r");
            output("if (f.currentValueIndices == -1) {\\r");
            output("  this.getField\\(\"" + tmpfieldname + "\"\\).value = f.value;\\r");
            output("  f.currentValueIndices = 0;\\r");
            output("}\\r");
            output("else {\\r");
            output("  this.getField\\(\"" + tmpfieldname
                    + "\"\\).value = f.getItemAt\\(f.currentValueIndices, false\\);\\r");
            output("}\\r");
            output("this.getField\\(\"" + tmpfieldname + "\"\\).hidden = false;\\r");
            output("gCbHidden = false;\\r");
            output(fieldValue + ") >>\r\n");
        }
        // Mouse Enter 実行
        fieldValue = jsMouseEnter;
        if (!fieldValue.equals("")) {
            output("    /E << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }

        // Mouse Exit 実行
        fieldValue = jsMouseExit;
        if (fieldType == 1) {
            if (!fieldValue.equals("")) {
                output("    /X << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
            }
        } else {
            // Mouse exit swaps back to the text field only when gCbHidden is false, so leaving the
            // area while the combo box is focused does not hide it.
            output("    /X << /S /JavaScript /JS (");
            output("if (!gCbHidden) {\\r");
            output("var f = this.event.target;\\r");
            output("f.hidden = true;\\r");
            output("this.getField\\(\"" + tmpfieldname + "\"\\).hidden = false;\\r");
            output("gCbHidden = false;\\r");
            output("}\\r");
            output(fieldValue + ") >>\r\n");

        }
        // Calculate 実行
        fieldValue = jsCalculate;
        if (!fieldValue.equals("")) {
            output("    /C << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }

        // Validate 実行
        fieldValue = jsValidate;
        if (!fieldValue.equals("")) {
            output("    /V << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }
        // Format 実行
        fieldValue = jsFormat;
        output("    /F << /S /JavaScript /JS (");
        // In the paired layout the Format script also copies the selection into the text field,
        // the same as blur does. The /F entry is always written, even when empty.
        if (fieldType == 2) {
            output("var f = this.event.target;\\r");
            output("if (f.currentValueIndices == -1) {\\r");
            output("  this.getField\\(\"" + tmpfieldname + "\"\\).value = f.value\\r");
            output("}\\r");
            output("else {\\r");
            output("  this.getField\\(\"" + tmpfieldname
                    + "\"\\).value = f.getItemAt\\(f.currentValueIndices, false\\);\\r");
            output("}\\r");
        }
        if (!fieldValue.equals("")) {
            output(fieldValue + ") >>\r\n");
        } else {
            output(") >>\r\n");
        }
        // Key Stroke 実行
        fieldValue = jsKeyStroke;
        String tmp = "";
        // commitKey 2 is the Enter key in Acrobat JavaScript. Committing with Enter moves focus to
        // the field named actionText, and this check runs before jsKeyStroke. The parentheses are
        // backslash-escaped because the script sits inside a PDF literal string.
        if (!actionText.equals("")) {
            tmp = "if\\(event.commitKey == 2\\) {\\r  this.getField\\(\"" + actionText
                    + "\"\\).setFocus\\(\\);\\r}\\r";
            fieldValue = tmp + fieldValue;
        }

        if (!fieldValue.equals("")) {
            output("    /K << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }

        output("   >>\r\n");
        output("/ANN pdfmark\r\n");
        return;
    }

    /**
     * テキスト型フィールドを配置する
     * 
     * @param center
     *            中央寄せ（２）、右寄せ（１）、左寄せ（０）
     * @param fontName
     *            フォント名
     * @param fieldName
     *            フィールド名
     * @param pageIndex
     *            フィールド定義ページ番号
     * @param xPos1
     *            表示開始座標X
     * @param yPos1
     *            表示開始座標Y
     * @param xPos2
     *            表示終了座標X
     * @param yPos2
     *            表示終了座標Y
     * @param textSize
     *            フォントサイズ
     * @param cw
     *            文字間スペース（未使用）
     * @param fontColor
     *            フォント色
     * @param lineColor
     *            ライン色
     * @param backgroundColor
     *            背景色
     * @param lineWidth
     *            線幅
     * @param lineStyle
     *            線の種類
     * @param displayFlag
     *            表示形態
     * @param checkSign
     *            フィールドフラグ
     * @param calcScript
     *            計算ＪａｖａＳｃｒｉｐｔ
     * @param checkMark
     *            "ON" のとき Mouse Exit で別の枠線表示を使う
     * @param dummyField
     *            ダミーフィールド（未使用）
     * @param innerPage
     *            定義ページ内フィールド番号
     * @param formatScript
     *            書式ＪａｖａＳｃｒｉｐｔに追加する処理
     * @param calcAddScript
     *            計算ＪａｖａＳｃｒｉｐｔに追加する処理
     * @param formType
     *            フィールドタイプ
     * @param keyData
     *            パスワードキー情報（未使用）
     * @param convFlag
     *            変換フラグ
     * @param spaceFlag
     *            初期値空白表示フラグ
     * @param format
     *            書式
     * @param keyScript
     *            キーストロークＪａｖａＳｃｒｉｐｔ
     * @param fieldSequence
     *            フィールド名に付加する文字列
     * @param actionName
     *            確定時にフォーカスを移すフィールド名
     * @param fieldAttr
     *            フィールド属性（未使用）
     * @param validateScript
     *            検証ＪａｖａＳｃｒｉｐｔに追加する処理
     * @param onList
     *            "OFF" のときフィールド名に番号を付けない
     * @param keyboardFlag
     *            フィールドフラグ（-1 のとき出力しない）
     * @param initialValue
     *            初期値
     * @param maxLength
     *            最大文字数
     * @param initScript
     *            当初表示ＪａｖａＳｃｒｉｐｔ
     * @param fontNameFlag
     *            フォント番号
     * @param fontTableName
     *            フォントサイズ
     * @param limit
     *            文字数（０以外のときコーム形式で出力）
     */
    public void pdfmarkDrawTextFieldNew(int center, String fontName, String fieldName, int pageIndex, int xPos1,
            int yPos1, int xPos2, int yPos2, int textSize, int cw, String fontColor, String lineColor,
            String backgroundColor, int lineWidth, int lineStyle, int displayFlag, int checkSign, String calcScript,
            String checkMark, String dummyField, int innerPage, String formatScript, String calcAddScript,
            int formType, String keyData, int convFlag, int spaceFlag, String format, String keyScript,
            String fieldSequence, String actionName, String fieldAttr, String validateScript, String onList,
            int keyboardFlag, String initialValue, String maxLength, String initScript, int fontNameFlag,
            String fontTableName, int limit) {
        String fieldValue = "";
        if (bDebug) {
            pdfmarkCommentPrint(fieldName);
        }
        output("[ /_objdef {");
        output(fieldName.getBytes());
        output(fieldSequence + pageIndex + "" + innerPage + "}\r\n");
        // 計算フィールドリスト
        fieldValue = fieldName + fieldSequence + pageIndex + innerPage;
        fCalcData.add(fieldValue);

        output("   /Subtype /Widget\r\n");
        output("   /NeedAppearances true\r\n");
        output("   /SrcPg " + pageIndex + "\r\n");
        output("   /Rect [" + xPos1 + " " + (yPos1 - nDistillerAdjust) + " " + xPos2 + " "
                + (yPos2 - nDistillerAdjust) + "]\r\n");
        
        if (onList.equals("OFF")) {
            output("   /Title (");
            output(fieldName.getBytes());
            output(")\r\n");
        } else {
            output("   /Title (");
            output(fieldName.getBytes());
            output(fieldSequence + (innerPage + 1) + ")\r\n");
        }

        output("   /FT /Tx\r\n");
        // A non-zero limit makes a comb field. It always writes /Ff 29360128 and /MaxLen limit,
        // ignoring keyboardFlag and maxLength. 29360128 is 2^22 + 2^23 + 2^24: the PDF text-field
        // bits for no spell check, no scrolling and comb.
        if (limit == 0) {
            if (keyboardFlag != -1) {
                output("   /Ff " + keyboardFlag + "\r\n");
            }
        }
        String str = pdfmarkFieldFlag(displayFlag, checkSign);
        output("   /F " + str + "\r\n");
        output("   /Q " + center + "\r\n");
        if (limit == 0) {
            // maxLength is written as given. An empty string or "0" omits /MaxLen.
            if (!maxLength.equals("") && !maxLength.equals("0")) {
                output("   /MaxLen " + maxLength + "\r\n");
            }
        } else {
            int ff = 29360128; // コーム形式のフィールドフラグ
            output("   /Ff " + ff + "\r\n");
            output("   /MaxLen " + limit + "\r\n");
        }

        str = pdfmarkFieldStyle(lineStyle);
        output("   /BS << /W " + pdfmarkFieldBorderWidth(lineWidth) + " /S /" + str + " >>\r\n");

        if (!initialValue.equals("")) {
            output("   /V (");
            // The text field uses pdfmarkStringConv2 for its value, while the tooltip and the
            // combo box strings use pdfmarkStringConv.
            output("\\376\\377" + pdfmarkStringConv2(initialValue) + ")\r\n");
            output("   /DV (");
            output("\\376\\377" + pdfmarkStringConv2(initialValue) + ")\r\n");
        }
        // When formType is 0 and spaceFlag is 0, /V /0 and /DV /0 are written as well. They follow
        // any initial-value entries written just above.
        if (formType == 0) {
            if (spaceFlag == 0) {
                output("   /V /0\r\n");
                output("   /DV /0\r\n");
            }
        }
        if (!lineColor.equals("") || !backgroundColor.equals("")) {
            output("   /MK << ");
            if (!lineColor.equals("")) {
                output("/BC [" + lineColor + "] ");
            }
            if (!backgroundColor.equals("")) {
                output("/BG [" + backgroundColor + "] ");
            }
            output(">>");
            output("\r\n");
        }
        if (fFontSelectMode) {
            if (fFontSelect) {
                output("  /DA (" + MSFont[fontNameFlag][1] + " " + fontTableName + " Tf " + fontColor + " rg)\r\n");
            } else {
                output("  /DA (" + fontName + " " + textSize + " Tf " + fontColor + " rg)\r\n");
            }
        } else {
            output("  /DA (" + fontName + " " + textSize + " Tf " + fontColor + " rg)\r\n");
        }

        // 当初表示ＪａｖａＳｃｒｉｐｔ設定
        initJS(initScript);
        //
        // ＪａｖａＳｃｒｉｐｔによる処理の抽出
        //

        // フィールド表示ＴＯＯＬＴＩＰ
        fieldValue = fToolTip;
        if (!fieldValue.equals("")) {
            // ToolTip
            output("/TU (\\376\\377" + pdfmarkStringConv(fieldValue) + ")\r\n");
        }

        // Mouse Up 実行
        fieldValue = jsMouseUp;
        if (!fieldValue.equals("")) {
            output("   /A << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }

        output("   /AA << \r\n");
        // Calculate 実行
        fieldValue = calcScript;
        if (!fieldValue.equals("")) {
            output("    /C << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }

        // Mouse Down 実行
        fieldValue = jsMouseDown;
        if (!fieldValue.equals("")) {
            output("    /D << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }

        // On Focus 実行
        fieldValue = jsOnFocus;
        if (!fieldValue.equals("")) {
            output("    /Fo << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }

        // Out Focus 実行
        fieldValue = jsOutFocus;
        if (!fieldValue.equals("")) {
            output("    /Bl << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }

        // Mouse Enter 実行 ＊＊注意（他の種類と異なる）
        fieldValue = jsMouseEnter;
        // When the field has no line colour, mouse enter always gets a script that draws a border
        // through pdfmarkStrokeColordisp. Mouse exit removes it, with the "ON" checkMark choosing
        // the second removal variant. The user's enter and exit scripts are appended after these.
        if (lineColor.equals("")) {
            output("    /E << /S /JavaScript /JS (");
            pdfmarkStrokeColordisp(lineColor);
            output("" + fieldValue + ") >>\r\n");
            // Mouse Exit 実行＊＊注意（他の種類と異なる）
            if (checkMark.equals("ON")) {
                fieldValue = jsMouseExit;
                output("    /X << /S /JavaScript /JS (");
                pdfmarkStrokeColorNodisp2();
                output("" + fieldValue + ") >>\r\n");
            } else {
                fieldValue = jsMouseExit;
                output("    /X << /S /JavaScript /JS (");
                pdfmarkStrokeColorNodisp();
                output("" + fieldValue + ") >>\r\n");
            }
        } else {
            // With a line colour set, enter and exit scripts are written only when the user
            // supplied them.
            fieldValue = jsMouseEnter;
            if (!fieldValue.equals("")) {
                output("    /E << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
            }
            // Mouse Exit 実行
            fieldValue = jsMouseExit;
            if (!fieldValue.equals("")) {
                output("    /X << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
            }
        }

        fieldValue = "";
        // The calculate script here is jsCalculate followed by calcAddScript. calcScript was
        // already written as its own /C entry above.
        fieldValue = jsCalculate + calcAddScript;
        if (!fieldValue.equals("")) {
            output("    /C << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }
        // Validate 実行
        fieldValue = "";
        // validateScript is only used when convFlag is 1, and it runs before jsValidate.
        if (convFlag == 1) {
            if (validateScript.equals("")) {
                fieldValue = fieldValue + jsValidate;
            } else {
                fieldValue = fieldValue + validateScript + jsValidate;
            }
        } else {
            fieldValue = fieldValue + jsValidate;
        }
        if (!fieldValue.equals("")) {
            output("    /V << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }
        // Format実行
        fieldValue = "";
        if (convFlag == 1) {
            if (format.equals("")) {
                fieldValue = fieldValue + "";
                fieldValue = fieldValue + jsFormat;
            } else {
                fieldValue = fieldValue + jsFormat;
            }
        } else {
            fieldValue = fieldValue + jsFormat;
        }
        // formatScript is always appended after jsFormat, whatever convFlag or format hold.
        fieldValue = fieldValue + formatScript;
        if (!fieldValue.equals("")) {
            output("    /F << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }
        // KeyStroke 実行（確定時に次のフィールドへフォーカスを移す）
        if (!actionName.equals("")) {
            // The Enter-key focus jump is appended after any caller key script, separated by \r.
            // jsKeyStroke comes last.
            if (keyScript.equals("")) {
                keyScript = "if\\(event.commitKey == 2\\) {\\r  this.getField\\(\"" + actionName
                        + "\"\\).setFocus\\(\\);\\r}\\r";
            } else {
                keyScript = keyScript + "\\rif\\(event.commitKey == 2\\) {\\r  this.getField\\(\"" + actionName
                        + "\"\\).setFocus\\(\\);\\r}\\r";
            }
        }
        fieldValue = keyScript + jsKeyStroke;
        if (!fieldValue.equals("")) {
            output("    /K << /S /JavaScript /JS (" + fieldValue + ") >>\r\n");
        }
        output("   >>\r\n");
        output("/ANN pdfmark\r\n");
    }

}
