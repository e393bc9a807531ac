package jp.co.cybelio.forme2.formeHandler;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import jp.co.cybelio.forme2.Kernel;
import jp.co.cybelio.forme2.formeHandler.element.Category;
import jp.co.cybelio.forme2.formeHandler.element.Scope;
import jp.co.cybelio.forme2.formeHandler.element.Term;
import jp.co.cybelio.forme2.formeHandler.textAreaAccess.TextAreaAccess;
import jp.co.cybelio.forme2.function.struct.interspace.gap2.TmpUtility;
import jp.co.cybelio.forme2.item.region.TextArea;
import jp.co.cybelio.forme2.layer.text.customs.FontNameAsian;
import jp.co.cybelio.forme2.layer.text.customs.FontNameLatin;
import jp.co.cybelio.forme2.layer.text.customs.FontSize;
import jp.co.cybelio.forme2.layer.text.customs.FontStyle;
import jp.co.cybelio.forme2.layer.text.customs.FontWeight;
import jp.co.cybelio.forme2.layer.text.customs.TextBgColor;
import jp.co.cybelio.forme2.layer.text.customs.TextColor;
import jp.co.cybelio.forme2.unit.item.struct.ParagraphSilhouette;
import jp.co.cybelio.forme2.unit.item.text.TextSilhouette;

/**
 * Handles requests whose names are walked one segment at a time: is() tests the segment at offset
 * and incrementOffset() moves on to the next one. Color and font tables are held per form under
 * the key in currentMap.
 */
public class FormeRequestHandler2
implements TextAreaAccess {
    private Kernel kernel;
    private String[] colorIndexTable;
    private String[] fullFontIndexTable;
    private String[] halfFontIndexTable;
    private Map<String, String> fieldMap;
    private Map<CharSequence, Collection<String>> divideWrapMap;
    private boolean showLog;
    private Map<String, Map<String, TextArea>> mapID;
    private Map mapColor;
    private Map mapFullFont;
    private Map mapHalfFont;
    /**
     * This is the key for the current form in mapColor, mapFullFont and mapHalfFont. Its value is
     * set through setMap, so updates are stored under the active form.
     */
    private String currentMap = "default";
    private boolean isOutLog;

    /**
     * Setters for text ranges and for configuration. Each returns a log object only when logging
     * is requested; otherwise it returns null.
     */
    private class SET {

        /**
         * Picks a handler from the name segment at offset and passes the next offset on. An
         * unknown segment changes nothing, returns null, and prints only when showLog is set.
         */
        private Object setText(TextArea regionUnit, ParagraphSilhouette paragraphUnit, String name, int offset, Object value, int begin, int end, boolean isLog) {
            Object log = null;
            int nextOffset;
            if (true == is("font", name, offset)) {
                nextOffset = incrementOffset(name, offset);
                log = setTEXTFont(paragraphUnit.getText(), begin, end, name, nextOffset, value, isLog);
            } else if (true == is("color", name, offset)) {
                nextOffset = incrementOffset(name, offset);
                log = setTEXTColor(paragraphUnit.getText(), begin, end, name, nextOffset, value, isLog);
            } else if (true == is("text", name, offset)) {
                nextOffset = incrementOffset(name, offset);
                log = setTEXTText(regionUnit, paragraphUnit, begin, end, name, nextOffset, value, isLog);
            } else if (true == is("field", name, offset)) {
                // Marks begin..end as a user field bound. No later name segment is read on this
                // branch.
                paragraphUnit.getText().declareUserFieldBound(begin, end);
                log = true == isLog ? new StringBuilder().append("field").append('=').append('[').append(begin).append(',').append(' ').append(end).append(']') : null;
            } else {
                if (true == showLog) {
                    System.out.println(errorMessageForTarget(Category.class, name, value));
                }
            }
            return log;
        }

        private Object setTEXTText(TextArea regionUnit, ParagraphSilhouette paragraphUnit, int begin, int end, String name, int offset, Object value, boolean isLog) {
            // Nothing is changed here; the only result is a fixed message, and only when isLog is
            // set.
            return true == isLog ? "\u6587\u5b57\u5217\u7de8\u96c6\u306f\u672a\u5bfe\u5fdc" : null;
        }

        /**
         * At offset -1 the value is a ';'-separated list of "key=value" pairs, and each pair is
         * applied by a call back into this method at offset 0. At any other offset the name
         * segment picks one font property for begin..end.
         */
        private Object setTEXTFont(TextSilhouette textUnit, int begin, int end, String name, int offset, Object value, boolean isLog) {
            Object log = null;
            // offset -1: value holds several "key=value" pairs separated by ';'
            if (-1 == offset) {
                // The logging and non-logging branches split and trim the pairs the same way, so a
                // change to one must be made in the other too.
                if (true == isLog) {
                    StringBuilder stLog = new StringBuilder(128);
                    int index = 0;
                    ParamSplitter splitter = new ParamSplitter((String)value, ';');
                    do {
                        if (true != splitter.hasMoreTokens()) {
                            return stLog;
                        }
                        String phrase = splitter.nextToken();
                        // 61 is '='. Every pair must contain one: without it location is -1 and
                        // substring(0, -1) throws. For example " size = 10 " gives the name "size"
                        // and the value "10".
                        int location = phrase.indexOf(61);
                        int head = 0;
                        int tail = location;
                        int outLen = phrase.length();
                        while (head < tail && ' ' == phrase.charAt(head)) {
                            ++head;
                        }
                        while (tail > head && ' ' == phrase.charAt(tail - 1)) {
                            --tail;
                        }
                        // This empty loop steps location past the '=' and then past any spaces
                        // after it, so the value starts at its first non-space character.
                        while (++location < outLen && ' ' == phrase.charAt(location)) {
                        }
                        while (outLen > location && ' ' == phrase.charAt(outLen - 1)) {
                            --outLen;
                        }
                        // Adds a ", " separator only before the second and later entries.
                        if (0 < index++) {
                            stLog.append(',').append(' ');
                        }
                        // Offset 0 makes the key be matched from its own start, not from the
                        // position reached in the outer name.
                        Object subLog = setTEXTFont(textUnit, begin, end, phrase.substring(head, tail), 0, phrase.substring(location, outLen), isLog);
                        stLog.append(subLog);
                    } while (true);
                }
                ParamSplitter splitter = new ParamSplitter((String)value, ';');
                while (true == splitter.hasMoreTokens()) {
                    String phrase = splitter.nextToken();
                    int location = phrase.indexOf(61);
                    int head = 0;
                    int tail = location;
                    int outLen = phrase.length();
                    while (head < tail && ' ' == phrase.charAt(head)) {
                        ++head;
                    }
                    while (tail > head && ' ' == phrase.charAt(tail - 1)) {
                        --tail;
                    }
                    while (++location < outLen && ' ' == phrase.charAt(location)) {
                    }
                    while (outLen > location && ' ' == phrase.charAt(outLen - 1)) {
                        --outLen;
                    }
                    setTEXTFont(textUnit, begin, end, phrase.substring(head, tail), 0, phrase.substring(location, outLen), isLog);
                }
                return null;
            }
            if (true == is("jName", name, offset)) {
                setCustomValue(textUnit, new FontNameAsian((String)value, begin, end));
                log = true == isLog ? new StringBuilder(24).append("jName").append(':').append(value).append('=').append('[').append(begin).append(',').append(' ').append(end).append(']') : null;
            } else if (true == is("eName", name, offset)) {
                setCustomValue(textUnit, new FontNameLatin((String)value, begin, end));
                log = true == isLog ? new StringBuilder(24).append("eName").append(':').append(value).append('=').append('[').append(begin).append(',').append(' ').append(end).append(']') : null;
            } else if (true == is("jName-index", name, offset)) {
                // The current Latin name is read at begin before anything is written, so the
                // comparison below sees the old state.
                String strLatinName = TmpUtility.getLayer(textUnit, "FontNameLatin", begin).odfValue().toString();
                String indexName = getFullFontFromIndex(value);
                // when both names are the same, the Latin name follows the Asian one
                if (true == TmpUtility.getLayer(textUnit, "FontNameAsian", begin).odfValue().toString().equals(strLatinName)) {
                    setCustomValue(textUnit, new FontNameLatin(getFullFontFromIndex(value), begin, end));
                    setCustomValue(textUnit, new FontNameAsian(indexName, begin, end));
                    return true == isLog ? new StringBuilder(24).append("jName-index").append(':').append(value).append('(').append(indexName).append(')').append('|').append("eName").append('=').append('[').append(begin).append(',').append(' ').append(end).append(']') : null;
                }
                setCustomValue(textUnit, new FontNameAsian(indexName, begin, end));
                log = true == isLog ? new StringBuilder(24).append("jName-index").append(':').append(value).append('(').append(indexName).append(')').append('=').append('[').append(begin).append(',').append(' ').append(end).append(']') : null;
            } else if (true == is("eName-index", name, offset)) {
                String strHalfFont = getHalfFontFromIndex(value);
                // When the table gives this marker, the Latin name copies the Asian name already
                // set at begin.
                if (true == strHalfFont.equals("\u306a\u3057")) {
                    strHalfFont = TmpUtility.getLayer(textUnit, "FontNameAsian", begin).odfValue().toString();
                }
                setCustomValue(textUnit, new FontNameLatin(strHalfFont, begin, end));
                log = true == isLog ? new StringBuilder(24).append("eName-index").append(':').append(value).append('(').append(strHalfFont).append(')').append('=').append('[').append(begin).append(',').append(' ').append(end).append(']') : null;
            } else if (true == is("size", name, offset)) {
                // A value that fails isFontSizeValue is ignored, and the log stays null.
                if (true == isFontSizeValue(value)) {
                    String strFontSize = (String)value;
                    int location = strFontSize.length();
                    // a value already ending in "pt" is used as is, a lone trailing 't' is dropped
                    switch (strFontSize.charAt(location - 1)) {
                        case 't': 
                        case 'T': {
                            switch (strFontSize.charAt(location - 2)) {
                                case 'p': 
                                case 'P': {
                                    setCustomValue(textUnit, new FontSize(strFontSize, begin, end));
                                    return true == isLog ? new StringBuilder(24).append("size").append(':').append(strFontSize).append('=').append('[').append(begin).append(',').append(' ').append(end).append(']') : null;
                                }
                            }
                            strFontSize = strFontSize.substring(0, location - 1);
                        }
                    }
                    StringBuilder stFontSize = new StringBuilder(24).append(strFontSize).append('p').append('t');
                    setCustomValue(textUnit, new FontSize(stFontSize.toString(), begin, end));
                    // Inserting at the front turns "10pt" into "size:10pt", followed by "=[begin,
                    // end]".
                    log = true == isLog ? stFontSize.insert(0, ':').insert(0, "size").append('=').append('[').append(begin).append(',').append(' ').append(end).append(']') : null;
                }
            } else if (true == is("style", name, offset)) {
                setCustomValue(textUnit, new FontStyle((String)value, begin, end));
                log = true == isLog ? new StringBuilder(24).append("style").append(':').append(value).append('=').append('[').append(begin).append(',').append(' ').append(end).append(']') : null;
            } else if (true == is("weight", name, offset)) {
                setCustomValue(textUnit, new FontWeight((String)value, begin, end));
                log = true == isLog ? new StringBuilder(24).append("weight").append(':').append(value).append('=').append('[').append(begin).append(',').append(' ').append(end).append(']') : null;
            } else {
                if (true == showLog) {
                    System.out.println(errorMessageForTarget(Term.class, name, value));
                }
            }
            return log;
        }

        /**
         * Same layout as setTEXTFont: offset -1 is a ';' list of pairs, and any other offset is a
         * single color property.
         */
        private Object setTEXTColor(TextSilhouette textUnit, int begin, int end, String name, int offset, Object value, boolean isLog) {
            Object log = null;
            // offset -1: value holds several "key=value" pairs separated by ';'
            if (-1 == offset) {
                // The logging and non-logging branches must parse the pairs the same way.
                if (true == isLog) {
                    StringBuilder stLog = new StringBuilder(128);
                    int index = 0;
                    ParamSplitter splitter = new ParamSplitter((String)value, ';');
                    do {
                        if (true != splitter.hasMoreTokens()) {
                            return stLog;
                        }
                        String phrase = splitter.nextToken();
                        int location = phrase.indexOf(61);
                        int head = 0;
                        int tail = location;
                        int outLen = phrase.length();
                        while (head < tail && ' ' == phrase.charAt(head)) {
                            ++head;
                        }
                        while (tail > head && ' ' == phrase.charAt(tail - 1)) {
                            --tail;
                        }
                        while (++location < outLen && ' ' == phrase.charAt(location)) {
                        }
                        while (outLen > location && ' ' == phrase.charAt(outLen - 1)) {
                            --outLen;
                        }
                        if (0 < index++) {
                            stLog.append(',').append(' ');
                        }
                        Object subLog = setTEXTColor(textUnit, begin, end, phrase.substring(head, tail), 0, phrase.substring(location, outLen), isLog);
                        stLog.append(subLog);
                    } while (true);
                }
                ParamSplitter splitter = new ParamSplitter((String)value, ';');
                while (true == splitter.hasMoreTokens()) {
                    String phrase = splitter.nextToken();
                    int location = phrase.indexOf(61);
                    int head = 0;
                    int tail = location;
                    int outLen = phrase.length();
                    while (head < tail && ' ' == phrase.charAt(head)) {
                        ++head;
                    }
                    while (tail > head && ' ' == phrase.charAt(tail - 1)) {
                        --tail;
                    }
                    while (++location < outLen && ' ' == phrase.charAt(location)) {
                    }
                    while (outLen > location && ' ' == phrase.charAt(outLen - 1)) {
                        --outLen;
                    }
                    setTEXTColor(textUnit, begin, end, phrase.substring(head, tail), 0, phrase.substring(location, outLen), isLog);
                }
                return null;
            }
            if (true == is("foreground", name, offset)) {
                String ForeColor = (String)value;
                // Values shorter than 7 characters are rejected without touching the layer, so
                // "#FF000" is refused and "#FF0000" is applied. The error text is returned as the
                // log.
                if (7 > ForeColor.length()) {
                    if (true == showLog) {
                        System.err.println(new StringBuilder("\u6587\u5b57\u8272\u306e\u8a2d\u5b9a\u5024\u30df\u30b9\uff1a").append(ForeColor).toString());
                    }
                    return true == isLog ? new StringBuilder("\u6587\u5b57\u8272\u306e\u8a2d\u5b9a\u5024\u30df\u30b9\uff1a").append(ForeColor).toString() : null;
                }
                setCustomValue(textUnit, new TextColor(ForeColor, begin, end));
                log = true == isLog ? new StringBuilder(24).append("foreground").append(':').append(ForeColor).append('=').append('[').append(begin).append(',').append(' ').append(end).append(']') : null;
            } else if (true == is("background", name, offset)) {
                String BackColor = (String)value;
                if (7 > BackColor.length()) {
                    if (true == showLog) {
                        System.err.println(new StringBuilder("\u80cc\u666f\u8272\u306e\u8a2d\u5b9a\u5024\u30df\u30b9\uff1a").append(BackColor).toString());
                    }
                    return true == isLog ? new StringBuilder("\u80cc\u666f\u8272\u306e\u8a2d\u5b9a\u5024\u30df\u30b9\uff1a").append(BackColor).toString() : null;
                }
                setCustomValue(textUnit, new TextBgColor(BackColor, begin, end));
                log = true == isLog ? new StringBuilder(24).append("background").append(':').append(BackColor).append('=').append('[').append(begin).append(',').append(' ').append(end).append(']') : null;
            } else if (true == is("foreground-index", name, offset)) {
                String hexcolor = getColorFromIndex(value);
                // Transparent is refused for the foreground only; the background-index branch
                // below accepts any non-null result.
                if (true == hexcolor.equals("transparent")) {
                    if (true == showLog) {
                        System.err.println("\u6587\u5b57\u8272\u306f\u900f\u660e\u306b\u3067\u304d\u306a\u3044");
                    }
                    return true == isLog ? "Foreground font color cannot be transparent" : null;
                }
                setCustomValue(textUnit, new TextColor(hexcolor, begin, end));
                log = true == isLog ? new StringBuilder(24).append("foreground-index").append(':').append(value).append('(').append(hexcolor).append(')').append('=').append('[').append(begin).append(',').append(' ').append(end).append(']') : null;
            } else if (true == is("background-index", name, offset)) {
                String hexcolor = getColorFromIndex(value);
                // A null from the lookup skips the update without a message.
                if (null != hexcolor) {
                    setCustomValue(textUnit, new TextBgColor(hexcolor, begin, end));
                    log = true == isLog ? new StringBuilder(24).append("background-index").append(':').append(value).append('(').append(hexcolor).append(')').append('=').append('[').append(begin).append(',').append(' ').append(end).append(']') : null;
                }
            } else {
                if (true == showLog) {
                    System.out.println(errorMessageForTarget(Term.class, name, value));
                }
            }
            return log;
        }

        /**
         * Configuration entry: the first segment picks "general" or "general-svf". Logs returned
         * here depend on isOutLog, not on a per-call flag.
         */
        public Object setCONFIG(String method, int offset, Object arg) throws Exception {
            Object log = null;
            int nextOffset;
            if (true == is("general", method, offset)) {
                nextOffset = incrementOffset(method, offset);
                log = setCONFIGGeneral(method, nextOffset, arg);
            } else if (true == is("general-svf", method, offset)) {
                nextOffset = incrementOffset(method, offset);
                log = setCONFIGSVFGeneral(method, nextOffset, arg);
            } else {
                if (true == showLog) {
                    System.out.println(errorMessageForTarget(Scope.class, method, arg));
                }
            }
            return log;
        }

        /**
         * Edits the font and color index tables and switches, renames or removes forms.
         */
        private Object setCONFIGSVFGeneral(String method, int offset, Object arg) {
            int nextOffset;
            String[] strSelect;
            if (true == is("full-font-table", method, offset)) {
                nextOffset = incrementOffset(method, offset);
                if (true == is("delete", method, nextOffset)) {
                    // Text that uses any selected name is reset to entry 0 of the full font table,
                    // in both name layers. The table itself is left as it is.
                    strSelect = getListFromIndexTable(arg, fullFontIndexTable);
                    updateTextLayer(strSelect, fullFontIndexTable[0], "FontNameAsian");
                    updateTextLayer(strSelect, fullFontIndexTable[0], "FontNameLatin");
                    return true == isOutLog ? arg : null;
                }
                if (true == is("update", method, nextOffset)) {
                    // The layers are updated before the table is replaced, so matching still uses
                    // the old table. The new table is also saved for the current form.
                    strSelect = getListFromIndexTableForUpdate(arg, fullFontIndexTable);
                    updateTextLayer(strSelect, fullFontIndexTable[0], "FontNameAsian");
                    updateTextLayer(strSelect, fullFontIndexTable[0], "FontNameLatin");
                    mapFullFont.put(currentMap, arg);
                    fullFontIndexTable = (String[])arg;
                    return true == isOutLog ? arg : null;
                }
                if (true == showLog) {
                    System.out.println(errorMessageForTarget(Term.class, method, arg));
                }
            } else if (true == is("half-font-table", method, offset)) {
                nextOffset = incrementOffset(method, offset);
                if (true == is("delete", method, nextOffset)) {
                    strSelect = getListFromIndexTable(arg, halfFontIndexTable);
                    updateTextLayer(strSelect, fullFontIndexTable[0], "FontNameLatin");
                    return true == isOutLog ? arg : null;
                }
                if (true == is("update", method, nextOffset)) {
                    // The new half-width table is saved for the current form only after the Latin
                    // layer has been updated.
                    strSelect = getListFromIndexTableForUpdate(arg, halfFontIndexTable);
                    updateTextLayer(strSelect, fullFontIndexTable[0], "FontNameLatin");
                    mapHalfFont.put(currentMap, arg);
                    halfFontIndexTable = (String[])arg;
                    return true == isOutLog ? arg : null;
                }
                if (true == showLog) {
                    System.out.println(errorMessageForTarget(Term.class, method, arg));
                }
            } else if (true == is("color-table", method, offset)) {
                nextOffset = incrementOffset(method, offset);
                if (true == is("delete", method, nextOffset)) {
                    if (true == showLog) {
                        // arg is a 1-based index, so "3" selects colorIndexTable[2]. Entry 0 is
                        // the color that replaces it.
                        System.out.println(new StringBuilder(convColorSVF2ODF(colorIndexTable[Integer.parseInt((String)arg) - 1])).append(" -> ").append(convColorSVF2ODF(colorIndexTable[0])).toString());
                    }
                    // Both the text color and the background color layers are reset. The color
                    // table is left as it is.
                    strSelect = new String[]{convColorSVF2ODF(colorIndexTable[Integer.parseInt((String)arg) - 1])};
                    String strColor = convColorSVF2ODF(colorIndexTable[0]);
                    updateTextLayer(strSelect, strColor, "TextColor");
                    updateTextLayer(strSelect, strColor, "TextBgColor");
                    return true == isOutLog ? arg : null;
                }
                if (true == is("update", method, nextOffset)) {
                    // arg is "index=color"
                    String svfcolor = (String)arg;
                    // arg has the form "index=color"; "3=#00FF00" gives index "3" and color
                    // "#00FF00". Only the layers are recolored; colorIndexTable is left as it is.
                    int location = svfcolor.indexOf(61);
                    String newcolor = svfcolor.substring(location + 1);
                    svfcolor = svfcolor.substring(0, location);
                    if (true == showLog) {
                        System.out.println(new StringBuilder(convColorSVF2ODF(colorIndexTable[Integer.parseInt(svfcolor) - 1])).append(" -> ").append(convColorSVF2ODF(newcolor)).toString());
                    }
                    strSelect = new String[]{convColorSVF2ODF(colorIndexTable[Integer.parseInt(svfcolor) - 1])};
                    String newcolorODF = convColorSVF2ODF(newcolor);
                    updateTextLayer(strSelect, newcolorODF, "TextColor");
                    updateTextLayer(strSelect, newcolorODF, "TextBgColor");
                    return true == isOutLog ? arg : null;
                }
                if (true == is("change", method, nextOffset)) {
                    if (true == showLog) {
                        System.out.println(new StringBuilder("\u8272\u30c6\u30fc\u30d6\u30eb\u306e\u5909\u66f4\uff1a").append(colorIndexTable).append(" ").append(arg).toString());
                    }
                    // arg must be a String[] here, unlike the String used by the other color-table
                    // actions.
                    strSelect = (String[])arg;
                    changeColorTable(strSelect, colorIndexTable);
                    return true == isOutLog ? arg : null;
                }
                if (true == showLog) {
                    System.out.println(errorMessageForTarget(Term.class, method, arg));
                }
            } else if (true == is("change-form", method, offset)) {
                // Later table updates are stored under this form's key.
                setMap((String)arg);
                return true == isOutLog ? arg : null;
            } else if (true == is("form-name", method, offset)) {
                changeForm(currentMap, (String)arg);
                return true == isOutLog ? arg : null;
            } else if (true == is("remove-form", method, offset)) {
                // Each regional map entry is keyed by the form name followed by one of its ids,
                // and all of them are removed. fieldMap and divideWrapMap are then replaced with
                // empty maps, whichever form was removed.
                List mapInfo = (List)mapID.get(arg);
                int size = mapInfo.size();
                int len = 0;
                while (size > len) {
                    kernel.regionalMap().remove(new StringBuilder(256).append(arg).append(mapInfo.get(len)).toString());
                    ++len;
                }
                mapID.remove(arg);
                mapColor.remove(arg);
                mapFullFont.remove(arg);
                mapHalfFont.remove(arg);
                fieldMap = new HashMap<String, String>();
                divideWrapMap = new HashMap<CharSequence, Collection<String>>();
                return true == isOutLog ? arg : null;
            } else if (true == showLog) {
                System.out.println(errorMessageForTarget(Category.class, method, arg));
            }
            return null;
        }
    }

}
