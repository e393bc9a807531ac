package jp.co.cybelio.forme2.formeHandler;

import java.awt.Point;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;

import jp.co.cybelio.forme.util.text.CharMetrix;
import jp.co.cybelio.forme2.Kernel;
import jp.co.cybelio.forme2.formeHandler.element.Category;
import jp.co.cybelio.forme2.formeHandler.element.Header;
import jp.co.cybelio.forme2.formeHandler.element.Scope;
import jp.co.cybelio.forme2.formeHandler.element.Term;
import jp.co.cybelio.forme2.formeHandler.element.Value;
import jp.co.cybelio.forme2.formeHandler.textAreaAccess.TextAreaAccess;
import jp.co.cybelio.forme2.function.struct.interspace.TextAutoSpace;
import jp.co.cybelio.forme2.function.struct.interspace.gap2.Gap;
import jp.co.cybelio.forme2.function.struct.interspace.gap2.TmpUtility;
import jp.co.cybelio.forme2.function.struct.wrap.LineBreakTrigger;
import jp.co.cybelio.forme2.function.struct.wrap.PunctuationWrapTrigger;
import jp.co.cybelio.forme2.function.struct.wrap.Wrap;
import jp.co.cybelio.forme2.item.region.TextArea;
import jp.co.cybelio.forme2.unit.item.struct.ParagraphSilhouette;
import jp.co.cybelio.forme2.unit.item.text.TextSilhouette;
import jp.co.cybelio.forme2.util.ver.LibVer;
import jp.co.cybelio.formeHandler.svf.expo.SVFExport;

public class FormeRequestHandler2 implements TextAreaAccess
{
    private Map<String, Map<String, TextArea>> mapID;
    private Map mapColor;
    private Map mapFullFont;
    private Map mapHalfFont;


    private Kernel kernel;
    private String systemFontPath;
    private Reference expo;

    private String currentMap = "default";

    private boolean showLog;
    private boolean isOutLog;

    private String[] halfFontIndexTable;//半角フォント
    private String[] fullFontIndexTable;//全角フォント
    private String[] colorIndexTable;//色

    /**
     * フォームの変更
     *
     * @param oldMapID 変更前のフォーム名
     * @param newMapID 変更後のフォーム名
     */
    private void changeForm(String oldMapID, String newMapID)
    {
        if (true == mapID.containsKey(oldMapID))//すでにオブジェクトがある場合
        {
            if (true == mapID.containsKey(newMapID) && true == showLog)
            {
                System.out.println("！！　変更するフォーム名が既に存在する：" + newMapID);
            }

            //テンポラリにリンクを保存しておく
            Object tempRef = mapColor.remove(oldMapID);
            mapColor.put(newMapID, tempRef);
            tempRef = mapFullFont.remove(oldMapID);
            mapFullFont.put(newMapID, tempRef);
            tempRef = mapHalfFont.remove(oldMapID);
            mapHalfFont.put(newMapID, tempRef);
            // The ID map is moved last, after the three tables. The outer check relies on mapID
            // alone, so the tables are assumed to share its keys.
            mapID.put(newMapID, mapID.remove(oldMapID));

            // The renamed form becomes the current form.
            setMap(newMapID);

        } else {//存在しない場合
            if (true == showLog)
            {
                System.out.println("！！　存在しないフォーム名の変更：" + oldMapID);
            }
            if (true == isOutLog)
            {
                // The builder capacity 17 matches the 17 fixed characters appended before the form
                // name.
                debugPrint(new StringBuilder(17 + oldMapID.length()).append('！')
                                       .append('！').append('　').append('存').append('在').append('し').append('な')
                                       .append('い').append('フ').append('ォ').append('ー').append('ム').append('名')
                                       .append('の').append('変').append('更').append('：').append(oldMapID).toString());
            }
        }
    }

    /**
     * 0～100000の範囲に属する値の判定
     *
     * @param obj 判定する値
     * @return true : 範囲内である場合
     */
    private boolean is0to100000(Object obj)
    {
        // The cast requires a String. Any other non-null type throws ClassCastException before the
        // range check runs.
        return isValueInRange((String) obj, 100000, 0);
    }

    /**
     * 1～2の範囲に属する値の判定
     *
     * @param obj　判定する値
     * @return true : 範囲内である場合
     */
    private boolean is1to2(Object obj)
    {
        return isValueInRange((String) obj, 2, 1);
    }

    /**
     * 1～96の範囲に属する値の判定
     *
     * @param obj　判定する値
     * @return true : 範囲内である場合
     */
    private boolean is1to96(Object obj)
    {
        return isValueInRange((String) obj, 96, 1);
    }

    /**
     * Obj値の判定直接メソッド
     *
     * @param str 判定する値
     * @param max 最大値
     * @param min 最小値
     * @return true : 範囲内である場合
     */
    private boolean isValueInRange(String str, int max, int min)
    {
        try
        {
            // Any text that parses as a double is accepted, including fractions, so "1.5" passes
            // the 1 to 2 check. Both bounds are inclusive.
            double value = Double.parseDouble(str);
            if (min <= value && max >= value)
            {
                return true;
            }
        } catch ( Exception e )
        {
            // A null or unparsable string lands here. With null, the str.length() in the message
            // below then throws NullPointerException out of this method.
            debugPrint(e);
        }
        // Capacity 19 covers the fixed "Invalid Parameter: " prefix. Out-of-range numbers also
        // reach this message, not just parse failures.
        debugPrint(new StringBuilder(19 + str.length()).append('I').append('n').append('v').append('a').append('l')
                               .append('i').append('d').append(' ').append('P').append('a').append('r').append('a')
                               .append('m').append('e').append('t').append('e').append('r').append(':').append(' ')
                               .append(str).toString());
        return false;
    }

    /**
     * 座標データ型に属する値の判定
     *
     * @param obj
     * @return true : 座標データ型である場合
     */
    private boolean isRectValue(Object obj)
    {
        return is0to100000(obj);
    }

    /**
     * フォントサイズに属する値の判定
     * (pt)
     * @param obj
     * @return true : フォントサイズデータ型である場合
     */
    private boolean isFontSizeValue(Object obj)
    {
        return is1to96(obj);
    }

    /**
     * 行送りに固有の判定
     *
     * @param obj
     */
    private boolean isLineSendValue(Object obj)
    {
        return is0to100000(obj);
    }

    /**
     * 行送り比率の判定
     *
     * @param obj
     * @return true : 行送り比率である場合
     */
    private boolean isLineSendRatio(Object obj)
    {
        return is1to2(obj);
    }

    /**
     * 文字ﾊﾟﾃﾞｨﾝｸﾞ固有の判定
     *
     * @param obj
     */
    private boolean isPaddingValue(Object obj)
    {
        return is0to100000(obj);
    }

    /**
     * インデントに特化した判定
     *
     * @param obj
     */
    private boolean isIndentValue(Object obj)
    {
        return is0to100000(obj);
    }



    /**
     * 連続 set メソッド
     *
     * エラーチェックなし
     *
     * @param params
     * @param values
     */
    public Object[] set(Object[] params, Object[] values)
    {
        // Both arrays are walked by the length of params. A shorter values array throws
        // ArrayIndexOutOfBoundsException, and results keep the order of params.
        int len = params.length;
        Object[] result = new Object[len];
        for (int counter = 0; len > counter; ++counter)
        {
            result[counter] = set(params[counter], values[counter]);
        }
        return result;
    }

    public Object[] get(Object[] params)
    {
        int len = params.length;
        Object[] result = new Object[len];

        for (int counter = 0; len > counter; ++counter)
        {
            result[counter] = get(params[counter]);
        }
        return result;
    }

    public boolean is(Object keyword, Object values)
    {
        return false;
    }

    public Object[] run(Object[] methods)
    {
        int len = methods.length;
        Object[] result = new Object[len];
        for (int counter = 0; len > counter; ++counter)
        {
            result[counter] = run(methods[counter]);
        }
        return result;
    }

    private Object getExporter()
    {
        // The exporter is held only softly, so it may be cleared under memory pressure. When that
        // happens, a fresh SVFExport is built and cached again.
        if (null != expo)
        {
            Object result = expo.get();
            if (null != result)
            {
                return result;
            }
        }
        Object result = new SVFExport();
        expo = new SoftReference(result);
        return result;
    }



    private class GET
    {
        //INITに対するGET実装

        public Object getINIT(String request, int length)
        {
            if (true == showLog)
            {
                System.out.println(errorMessageForTarget(Header.class, request, null));
            }
            return null;
        }

        //CONFIGに対するGET実装
        public Object getCONFIG(String request, int length) throws Exception
        {
            // In each branch, incrementOffset moves to the next term of the request. A -1 result
            // means no further term follows, which sub-getters treat as "all" or the default.
            int next;
            //-------------------------------------CONFIG
            if (true == (is("general", request, length)))
            {
                next = incrementOffset(request, length);
                return getCONFIGGeneral(request, next);
            //--------------------------------general-svf
            } else if (true == (is("general-svf", request, length)))
            {
                next = incrementOffset(request, length);
                return getCONFIGGeneralSVF(request, next);
            //-------------------------------------else
            } else if (true == showLog)
            {
                System.out.println(errorMessageForTarget(Scope.class, request, null));
            }
            return null;
        }

        private Object getCONFIGGeneralSVF(String request, int length)
        {
            if (true == (is("full-font-table", request, length)))
            {
                return fullFontIndexTable;
            } else if (true == (is("half-font-table", request, length)))
            {
                return halfFontIndexTable;
            } else if (true == (is("form-name", request, length)))
            {
                return currentMap;
            } else if (true == (is("form-names", request, length)))
            {
                try
                {
                    // A null mapID map is turned into a null result through the caught
                    // NullPointerException.
                    return mapID.keySet();
                } catch ( NullPointerException e )
                {
                    return null;
                }
            } else if (true == (is("has-tables", request, length)))
            {
                // The value is TRUE only when all three tables (full font, half font, color) are
                // present for the current form.
                return (null != mapFullFont.get(currentMap) && null != mapHalfFont.get(currentMap) && null != mapColor.get(currentMap)) ?
                        Boolean.TRUE : Boolean.FALSE;
            //-------------------------------------else
            } else if (true == showLog)
            {
                System.out.println(errorMessageForTarget(Category.class, request, null));
            }
            return null;
        }

        private Object getCONFIGGeneral(String request, int length) throws Exception
        {
            int next;
            //----------------------------------------- wrap
            if (is("wrap", request, length))
            {
                next = incrementOffset(request, length);
                //モード指定してく
                if (-1 == next)
                {
                    // The bare "wrap" term with no sub-term reports the current wrap level as a
                    // mode.
                    return getWrapMode(Wrap.WRAP.leveL());
                } else if (is("levels", request, next))
                {
                    return getWrapLevels();
                } else if (is("line-head", request, next))
                {
                    // Rule sets are selected by the byte codes 1, 2 and 3, which here mean
                    // line-head, line-end and line-separate.
                    return Wrap.WRAP.getRuleCharcters((byte) 1);
                } else if (is("line-end", request, next))
                {
                    return Wrap.WRAP.getRuleCharcters((byte) 2);
                } else if (is("line-separate", request, next))
                {
                    return Wrap.WRAP.getRuleCharcters((byte) 3);
                } else if (is("line-divide", request, next))
                {
                    //divide
                    return Wrap.WRAP.getRuleWords("NonDivideWord");
                } else if (is("rule-divide-keyword", request, next))
                {
                    //divide
                    return "NonDivideWord";
                //-------------------------------------else
                } else if (true == showLog)
                {
                    System.out.println(errorMessageForTarget(Category.class, request, null));
                }
            //----------------------------------------- gap
            } else if (is("gap", request, length))
            {
                next = incrementOffset(request, length);
                //モード指定してく
                if (-1 == next)
                {
                    return Gap.GAP.defineName();
                } else if (true == is("levels", request, next))
                {
                    return getGapLevels();
                //-------------------------------------else
                } else if (true == showLog)
                {
                    System.out.println(errorMessageForTarget(Category.class, request, null));
                }
            //----------------------------------------- ttf mode
            } else if (true == is("ttf-mode", request, length))
            {
                return getTTFMode(CharMetrix.getMode());
            //----------------------------------------- default color
            } else if (true == is("color", request, length))
            {
                next = incrementOffset(request, length);
                return getDefaultColor(kernel.textProperty(), request, next);
            //----------------------------------------- font elements
            } else if (true == is("font-path", request, length))
            {
                return systemFontPath;
            } else if (true == is("font-name-list", request, length))
            {
                next = incrementOffset(request, length);
                if (true == is("japanese", request, next))
                {
                    return CharMetrix.getFontList(0);
                } else if (true == is("latin", request, next))
                {
                    return CharMetrix.getFontList(1);
                //--------------------------alert
                } else if (true == showLog)
                {
                    System.out.println(errorMessageForTarget(Term.class, request, null));
                }
            //----------------------------------------- tar id
            } else if (true == is("tar_id", request, length))
            {
                // The result is a fresh copy of the current form's IDs, so changes to it do not
                // touch mapID. If no form exists under currentMap, a NullPointerException is
                // thrown.
                return new ArrayList(mapID.get(currentMap).keySet());
            //---------------------------------------kernel
            } else if (true == is("kernel", request, length))
            {
                return kernel;
            //---------------------------------------version
            } else if (true == is("version", request, length))
            {
                // The version is read from this library's own manifest as the
                // Specification-Version main attribute.
                return LibVer.ownManifest(new LibVer(), false).getMainAttributes().getValue(Attributes.Name.SPECIFICATION_VERSION);
            //-------------------------------------else
            } else if (true == showLog)
            {
                System.out.println(errorMessageForTarget(Category.class, request, null));
            }
            return null;
        }

        private Object[] getWrapLevels() throws Exception
        {
            throw new UnsupportedOperationException();
        }

        private Object[] getGapLevels()
        {
            return null;
        }

        private String getTTFMode(int i)
        {
            // Only modes 0 and 1 are mapped to names. Any other mode gives null.
            switch (i)
            {
                case 0:
                    return "file-mode";
                case 1:
                    return "awt-mode";
            }
            return null;
        }

        /*
         * テキスト領域に対する GET。
         */
        public Object getTEXT(TextArea object, Point[] request, String access, int length)
        {
            try
            {
                //次のリクエストをかぎ分ける
                byte stage = (byte) 0;
                // Stage 0 means an unrecognized term and sends the call to the alert branch. The
                // order matters only if term names could overlap.
                if (true == is("font", access, length))
                {
                    stage = (byte) 1;
                } else if (true == is("color", access, length))
                {
                    stage = (byte) 2;
                }
                //---------------------------stage判定　ここまで

                List result;
                //ここから get の評価のはじまり
                if (0 < stage)
                {
                    //次のリクエストの先頭インデックス
                    int next = incrementOffset(access, length);

                    int len = request.length;
                    result = new ArrayList(len);
                    //START ENDの組み合わせを評価するためのループ.
                    for (int counter = 0; len > counter; ++counter)
                    {
                        //startの位置にある段落を特定する
                        Point value = request[counter];
                        // The paragraph is located by the start position only. Both x and y are
                        // then made relative to that paragraph's start, so an end position lying
                        // in a later paragraph gives an offset beyond this paragraph's text.
                        ParagraphSilhouette silhouette = getTargetParagraph(object, value.x);
                        //この段落の先頭位置を取得。(先頭位置からのオフセットのため)
                        int offset = getParagraphStartIndex(object, silhouette);
                        //各段落からstartあるいはendに該当する値を取得する
                        Object res = ((1 == stage) ? getTEXTFont(silhouette.getText(), access, next, value.x - offset, value.y - offset) :
                                (2 == stage) ? getTEXTColor(silhouette.getText(), access, next, value.x - offset, value.y - offset) : null);
                        result.add(res);


                    }//for equals ENDの評価終了




                //---------------------------アラート
                } else
                {
                    if (true == showLog)
                    {
                        System.out.println(errorMessageForTarget(Category.class, access, null));
                    }
                    result = new ArrayList(1);
                    result.add(null);
                }
                // One entry is added per requested Point, in request order. An unknown category
                // instead yields a single-element list holding null, never an empty list.
                return result;
            } catch ( NullPointerException e )//例外処理
            {
            }
            return null;
        }

        private Object getTEXTFont(TextSilhouette object, String next, int third, int start, int end)
        {
            //allの評価
            if (-1 == third)
            {
                //fontSizeの設定
                final String FONT_SIZE_DATA = TmpUtility.getLayer(object, "FontSize", start).odfValue();
                // Bundles all five font attributes at the start offset when no sub-term follows
                // (third is -1). The size string loses its last two characters, e.g. "10.5pt"
                // becomes "10.5", so the stored FontSize value is expected to end in a
                // two-character unit.
                return ParamUtil.getParam(new String[]
                        {
                            "jName", "eName", "size",
                            "style", "weight"
                        }, new String[]
                        {
                            TmpUtility.getLayer(object, "FontNameAsian", start).odfValue(),
                            TmpUtility.getLayer(object, "FontNameLatin", start).odfValue(),
                            FONT_SIZE_DATA.substring(0, FONT_SIZE_DATA.length() - 2),
                            TmpUtility.getLayer(object, "FontStyle", start).odfValue(),
                            TmpUtility.getLayer(object, "FontWeight", start).odfValue()
                        });
            }

            //リクエスト内容に応じてオブジエクトを作る
            //-------------------------jName
            else if (true == is("jName", next, third))
            {
                return TmpUtility.getLayer(object, "FontNameAsian", start).odfValue();
            //-------------------------eName
            } else if (true == is("eName", next, third))
            {
                return TmpUtility.getLayer(object, "FontNameLatin", start).odfValue();
            //---------------------jName-index
            } else if (true == is("jName-index", next, third))
            {
                return getFontByIndex(fullFontIndexTable, TmpUtility.getLayer(object, "FontNameAsian", start).odfValue());
            //---------------------eName-index
            } else if (true == is("eName-index", next, third))
            {
                String result = TmpUtility.getLayer(object, "FontNameLatin", start).odfValue();
                try
                {
                    // When the Latin font equals the Asian font, the half-width lookup uses the
                    // "なし" entry instead of the font name. A null Latin name throws
                    // NullPointerException here, which is swallowed so the lookup falls through
                    // with the raw null.
                    if (true == result.equals(TmpUtility.getLayer(object, "FontNameAsian", start).odfValue()))
                    {
                        //全角と同じフォントなので「なし」だよ
                        return getFontByIndex(halfFontIndexTable, "なし");
                    }
                } catch ( NullPointerException e )
                {
                }
                return getFontByIndex(halfFontIndexTable, result);
            //-------------------------size
            } else if (true == is("size", next, third))
            {
                final String FONT_SIZE_DATA = TmpUtility.getLayer(object, "FontSize", start).odfValue();
                // Same unit stripping as the bundled case, then parsed as float and widened to
                // double, so "12pt" comes back as "12.0" and "10.5pt" as "10.5". A size string
                // shorter than two characters throws StringIndexOutOfBoundsException.
                return Double.toString(Float.parseFloat(FONT_SIZE_DATA.substring(0, FONT_SIZE_DATA.length() - 2)));
            //-------------------------style
            } else if (true == is("style", next, third))
            {
                return TmpUtility.getLayer(object, "FontStyle", start).odfValue();
            //-------------------------weight
            } else if (true == is("weight", next, third))
            {
                return TmpUtility.getLayer(object, "FontWeight", start).odfValue();
            //-------------------------alert
            } else if (true == showLog)
            {
                System.out.println(errorMessageForTarget(Term.class, next, null));
            }
            return null;
        }

        private Object getTEXTColor(TextSilhouette object, String next, int third, int start, int end)
        {
            //全チェック
            if (-1 == third)
            {
                return ParamUtil.getParam(new String[]
                        {
                            "foreground", "background"
                        }, new String[]
                        {
                            getTextColor(object, start), getTextBackgroundColor(object, start)
                        });
            } else if (true == is("foreground", next, third))
            {
                return getTextColor(object, start);
            } else if (true == is("background", next, third))
            {
                return getTextBackgroundColor(object, start);

            //--------------------色関係のindexing
            } else if ((true == is("foreground-index", next, third)) && (null != colorIndexTable))
            {
                return getColorByIndex(getTextColor(object, start));
            } else if ((true == is("background-index", next, third)) && (null != colorIndexTable))
            {
                return getColorByIndex(getTextBackgroundColor(object, start));
            //-------------------------alert
            } else if (true == showLog)
            {
                System.out.println(errorMessageForTarget(Term.class, next, null));
            }
            return null;
        }

        private String getTextBackgroundColor(TextSilhouette object, int start)
        {
            return TmpUtility.getLayer(object, "TextBgColor", start).odfValue();
        }

        private String getTextColor(TextSilhouette object, int start)
        {
            return TmpUtility.getLayer(object, "TextColor", start).odfValue();
        }

        /**
         * 段落に対するGET
         *
         * @param request 段落オブジェクトの配列
         * @param currentStatus リクエスト文字列
         * @param length リクエスト文字列の現在の位置
         * @return 段落ごとの結果
         */
        public List getPAR(Object[] request, String currentStatus, int length) throws Exception
        {
            List result = new LinkedList();
            //フラグをつける
            //次のリクエストをかぎ分ける
            byte stage = (byte) 0;
            // The stage numbers must match the case labels of the switch below.
            if (true == is("font", currentStatus, length))
            {
                stage = (byte) 1;
            } else if (true == is("color", currentStatus, length))
            {
                stage = (byte) 2;
            } else if (true == is("text", currentStatus, length))
            {
                stage = (byte) 3;
            } else if (true == is("indent", currentStatus, length))//インデントサイズ
            {
                stage = (byte) 4;
            } else if (true == is("text-align", currentStatus, length))//文字の水平位置指定
            {
                stage = (byte) 5;
            } else if (true == is("text-valign", currentStatus, length))//文字の垂直位置指定
            {
                stage = (byte) 6;
            } else if (true == is("line-send", currentStatus, length))
            {
                stage = (byte) 7;
            } else if (true == is("wrap", currentStatus, length))
            {
                stage = (byte) 8;
            } else if (true == is("gap", currentStatus, length))
            {
                stage = (byte) 9;
            }

            //---------------------------stage判定　ここまで
            Object currentPointer;//作ったオブジエクト
            int next;
            //ここからgetの評価のはじまり
            if (0 < stage)
            {

                //次のリクエストの先頭インデックス
                next = incrementOffset(currentStatus, length);
                //段落ごとに結果を求めて順に追加していく
                for (Object element : request)
                {
                    // Every element must be a ParagraphSilhouette, or a ClassCastException is
                    // thrown.
                    ParagraphSilhouette silhouette = (ParagraphSilhouette) element;
                    switch ( stage )
                    {
                        case 1:
                            currentPointer = getDefaultFont(silhouette.textProperty(), currentStatus, next);
                            break;
                        case 2:
                            currentPointer = getDefaultColor(silhouette.textProperty(), currentStatus, next);
                            break;
                        case 3:
                            // The raw paragraph text is returned, with no position or sub-term
                            // applied.
                            currentPointer = silhouette.getText().text().toString();
                            break;
                        case 4:
                            currentPointer = getPARIndnet(silhouette, currentStatus, next);
                            break;
                        case 5:
                            currentPointer = getPARTextAlign(silhouette, currentStatus, next);
                            break;
                        case 6:
                            currentPointer = getPARTextVAlign(silhouette, currentStatus, next);
                            break;
                        case 7:
                            currentPointer = getPARLineSend(silhouette, currentStatus, next);
                            break;
                        case 8:
                            currentPointer = this.getParagraphWrap(silhouette, currentStatus, next);
                            break;
                        case 9:
                            currentPointer = this.getParagraphGap(silhouette, currentStatus, next);
                            break;
                        default:
                            currentPointer = null;
                    }
                    (result).add(currentPointer);
                }//ここまでが段落全体に対する設定

                //-------------------------アラート
            } else if (true == showLog)
            {
                System.out.println(errorMessageForTarget(Category.class, currentStatus, null));
            }
            return result;
        }

        private Object getParagraphGap(final ParagraphSilhouette element, final String request, final int next) throws Exception
        {
            final TextAutoSpace AUTO_SPACE = (TextAutoSpace) element.functions().get("TextAutoSpace");
            // Values other than auto and none give null. The TextAutoSpace function must be
            // registered on the paragraph, or a NullPointerException is thrown.
            if (true == AUTO_SPACE.isAuto())
            {
                return "auto";
            } else if (true == AUTO_SPACE.isNone())
            {
                return "none";
            //-------------------------------------else
            } else if (true == showLog)
            {
                System.out.println(errorMessageForTarget(Term.class, request, null));
            }
            return null;
        }

        private Object getParagraphWrap(final ParagraphSilhouette element, final String request, final int next) throws Exception
        {
            if (-1 == next)
            {
                final LineBreakTrigger BREAK_TRIGGER = (LineBreakTrigger) element.functions().get("LineBreakTrigger");
                final PunctuationWrapTrigger WRAP_TRIGGER = (PunctuationWrapTrigger) element.functions().get("PunctuationWrapTrigger");
                // "auto" requires strict line breaking together with hanging punctuation, and
                // "none" requires normal breaking with simple punctuation. Any mix of the two
                // reports Value.UNKNOWN.
                return (true == BREAK_TRIGGER.isStrict() && true == WRAP_TRIGGER.isHanging()) ? "auto" : (true == BREAK_TRIGGER.isNonrmal() && true == WRAP_TRIGGER.isSimple()) ? "none" : Value.UNKNOWN;
            }
            if (true == is("line-break", request, next))
            {
                final LineBreakTrigger BREAK_TRIGGER = (LineBreakTrigger) element.functions().get("LineBreakTrigger");
                return (true == BREAK_TRIGGER.isStrict()) ? "strict" : (true == BREAK_TRIGGER.isNonrmal()) ? "normal" : Value.UNKNOWN;
            }
            if (true == is("punctuation", request, next))
            {
                final PunctuationWrapTrigger WRAP_TRIGGER = (PunctuationWrapTrigger) element.functions().get("PunctuationWrapTrigger");
                return (true == WRAP_TRIGGER.isHanging()) ? "hanging" : (true == WRAP_TRIGGER.isSimple()) ? "simple" : Value.UNKNOWN;
            }
            //-------------------------------------else
            if (true == showLog)
            {
                System.out.println(errorMessageForTarget(Term.class, request, null));
            }
            return null;
        }
    }//PrivateGETの終了
}
