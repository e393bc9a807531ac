package jp.co.cybelio.forme2.formeHandler;

import jp.co.cybelio.forme.util.text.CharMetrix;
import jp.co.cybelio.forme2.control.ODFXMLController;
import jp.co.cybelio.forme2.fictive.item.text.AbstractTextEffectItem;
import jp.co.cybelio.forme2.formeHandler.element.Category;
import jp.co.cybelio.forme2.formeHandler.element.Term;
import jp.co.cybelio.forme2.formeHandler.textAreaAccess.TextAreaAccess;
import jp.co.cybelio.forme2.item.region.TextArea;
import jp.co.cybelio.forme2.unit.item.struct.ParagraphSilhouette;
import jp.co.cybelio.forme2.unit.item.text.TextSilhouette;
import jp.co.cybelio.forme2.unit.odf.ODFProperty;
import jp.co.cybelio.forme2.unit.util.duration.BoundingAbility;
import jp.co.cybelio.formeHandler.svf.expo.SVFExport;

import org.w3c.dom.Document;

/**
 *
 * FORMEの各要素にリクエストを投げるためのクラス
 *
 * リクエストで渡される値はすべてテキストであり
 * 要素１つにつき１つのメソッドで受け取る<br><br>
 *
 */
public class FormeRequestHandler2 implements TextAreaAccess {

    private long resolution;
    private String colorIndexTable[];
    private String fullFontIndexTable[];
    private String halfFontIndexTable[];
    private boolean showLog;
    private boolean isOutLog;

    private class SET {

        private void normalizeProportionalFont(String fontChange[]) {

            int length = fontChange.length;

            for (int i = 0; length > i; i++) {

                String proportionalFont = fontChange[i];

                int j = proportionalFont.length();
                // Strips a trailing "/P" from each entry, editing the caller's array in place; an
                // entry shorter than two characters throws StringIndexOutOfBoundsException.
                if (('P' == proportionalFont.charAt(j - 1))
                        && ('/' == proportionalFont.charAt(j - 2))) {
                    fontChange[i] = proportionalFont.substring(0, j - 2);
                }
            }
        }

        /**
         * Parses entries of the form [name,path,visibility,priority] or [name,path,subtype] and
         * registers each font path. Commas split fields, a closing bracket ends an entry, and
         * double quotes guard brackets and spaces.
         */
        private String setFontPath(String picDirInfo) {

            StringBuilder sb = new StringBuilder(512);

            String fontNane = null;
            String path = null;
            String visibility = null;
            String priority = null;
            int state = 0;
            boolean quoteFlag = false;

            boolean isOutLog = FormeRequestHandler2.this.isOutLog;
            boolean isShowLog = FormeRequestHandler2.this.showLog;

            StringBuilder returnValue = null;
            int length = -1;
            // length stays -1 when logging is off and marks that no summary is collected.
            if (true == isOutLog) {
                returnValue = new StringBuilder(256);
                length = 0;
            }

            int max = picDirInfo.length();

            for (int i = 0; max > i; i++) {

                char c = picDirInfo.charAt(i);

                if ((',' == c)) {
                    // Any comma after the seventh field folds the state back to 1, so extra fields
                    // keep overwriting path and visibility instead of running past the switch.
                    state = 7 > state ? state : 1;
                    switch (state) {
                        case 0:
                            fontNane = sb.toString();
                            sb.delete(0, sb.length());
                            state++;
                            break;
                        case 1:
                            path = sb.toString();
                            sb.delete(0, sb.length());
                            state++;
                            break;
                        case 2:
                            visibility = sb.toString();
                            sb.delete(0, sb.length());
                            state++;
                            break;
                        case 3:
                            priority = sb.toString();
                            sb.delete(0, sb.length());
                            state++;
                            break;
                        case 4:
                            sb.delete(0, sb.length());
                            state++;
                            break;
                        case 5:
                            sb.delete(0, sb.length());
                            state++;
                            break;
                        case 6:
                            sb.delete(0, sb.length());
                            state++;
                            break;
                    }
                } else if (']' == c) {

                    // An entry closed after four or more fields is dropped silently and is neither
                    // registered nor written to the log summary.
                    if (4 > state) {
                        //状態が 1 より大きい (文字コードのみがない場合、状態は1のままとなる)
                        if (1 < state) {//設定が不完全でない(フォント名[フォントコード,カンマ区切り(右括弧])
                            String subType = sb.toString();
                            if (true == isShowLog) {
                                System.out.println(new StringBuilder()
                                        .append(fontNane).append(' ').append(':').append(' ')
                                        .append(path).append(' ').append(':').append(' ')
                                        .append(subType));
                            }

                            // Registers the font globally through CharMetrix, so the effect
                            // outlives this handler.
                            CharMetrix.setFontPath(fontNane, Integer.parseInt(subType), path);

                            if ((true == isOutLog) && (-1 != length)) {
                                if (0 < length) {
                                    (returnValue).append(',').append(' ');
                                }
                                (returnValue)
                                        .append(fontNane)
                                        .append('(').append(subType).append(')')
                                        .append('=').append(path);
                                length++;
                            }
                        } else {
                            if (true == isShowLog) {
                                System.out.println("(FORMAT ERROR)");
                            }
                            if ((true == isOutLog) && (-1 != length)) {
                                if (0 < length) {
                                    (returnValue).append(',').append(' ');
                                }
                                (returnValue).append("(FORMAT ERROR)");
                                length++;
                            }
                        }
                    }
                    // Every closing bracket resets the fields, so no value carries over from one
                    // entry into the next.
                    state = 0;
                    fontNane = null;
                    path = null;
                    visibility = null;
                    priority = null;
                    sb.delete(0, sb.length());

                    // Skips ahead to the next opening bracket so text between entries is ignored;
                    // the outer loop's increment then steps past that bracket.
                    while ((max > i) && ('[' != picDirInfo.charAt(i))) {
                        i++;
                    }
                } else if ('"' == c) {
                    // A double quote only toggles quoting and is never copied into a field.
                    quoteFlag = (true == quoteFlag) ? false : true;
                } else if (('[' == c || ' ' == c || '"' == c) && (false == quoteFlag)) {
                    continue;
                } else {
                    sb.append(c);
                }
            }
            if (true == showLog) {
                System.out.println("fin");
            }
            // Returns null when logging is off or when no entry closed with a bracket, so callers
            // must accept null.
            return 0 < length ? returnValue.toString() : null;
        }

        /**
         * Each ';' token must be "index=value"; a token with no '=' or a non-numeric or
         * out-of-range index throws, and entries already written stay changed.
         */
        private void modifyTable(String[] table, String paramStr) {

            ParamSplitter splitter = new ParamSplitter(paramStr, ';');
            String index;
            int equalIndex;
            while (true == splitter.hasMoreTokens()) {
                index = splitter.nextToken();
                equalIndex = index.indexOf('=');
                table[Integer.parseInt(index.substring(0, equalIndex))] = index.substring(equalIndex + 1);
            }
        }

        private Object initTAR(String target, int index, Object value) throws Exception {
            putTextArea((String) value);

            return value;
        }

        /**
         * Sends the target to one handler by its leading term; the offset moves past that term so
         * the handler reads the next one. Unknown terms are only reported when showLog is on.
         */
        public Object setTAR(TextArea textArea, String target, int index, Object value) throws Exception {

            if (true == is("font", target, index)) {

                return setDefaultFontForRegion(textArea, target, incrementOffset(target, index), value, isOutLog);

            } else if (true == is("color", target, index)) {

                return setDefaultColorForRegion(textArea, target, incrementOffset(target, index), value, isOutLog);

            } else if (true == is("text", target, index)) {

                return setTARText(textArea, target, incrementOffset(target, index), value);

            } else if (true == is("rect", target, index)) {

                return setTARRect(textArea, target, incrementOffset(target, index), value, isOutLog);

            } else if (true == is("padding", target, index)) {

                return setTARPadding(textArea, target, incrementOffset(target, index), value, isOutLog);

            } else if (true == is("remove", target, index)) {

                removeTextArea(getID(target, 0));

            } else if (true == is("name", target, index)) {

                changeID(getID(target, 0), (String) value);

            } else if (true == is("save-forme-element", target, index)) {
                //dev only
                if (true == showLog) {
                    setTARSaveFormeElement(textArea, target,
                            incrementOffset(target, index), value);
                }

            } else if (true == showLog) { //さらにサブカテゴリがない場合
                System.out.println(errorMessageForTarget(Category.class, target, value));
            }

            return null;
        }

        private void setTARSaveFormeElement(TextArea textArea, String target, int index, Object value) throws Exception {

            Document odfXML = textArea.getODx();

            // With no further term the document is saved as it is, with no index tables applied.
            if (-1 != index) {
                if (true == is("after-font-index-change", target, index)) {

                    ((SVFExport) getExporter()).toFontName4Style(odfXML, fullFontIndexTable, halfFontIndexTable);

                } else if (true == is("after-color-index-change", target, index)) {

                    ((SVFExport) getExporter()).toColor(odfXML, colorIndexTable);

                } else if (true == is("after-all-index-change", target, index)) {

                    ((SVFExport) getExporter()).toFontName4Style(odfXML, fullFontIndexTable, halfFontIndexTable);
                    ((SVFExport) getExporter()).toColor(odfXML, colorIndexTable);

                }
            }

            if (true == showLog) {
                System.out.print("before save");
            }
            ODFXMLController.I_O.saveOdx(odfXML, (String) value);
            if (true == showLog) {
                System.out.println("saved!");
            }

        }

        /**
         * With no further term, value is a ';' list of "side=number" pairs, each trimmed of spaces
         * and applied in a recursive call. A pair with no '=' throws, because indexOf returns -1
         * and the substring fails.
         */
        private Object setTARPadding(TextArea textArea, String target, int index, Object value, boolean isOutLog) {
            if (-1 == index) {

                if (true == isOutLog) {
                    StringBuilder sb = new StringBuilder(128);
                    int len = -1;
                    ParamSplitter splitter = new ParamSplitter((String) value, ';');

                    String categories;
                    String categoryIndex;
                    int equalIndex;
                    int start;
                    int end;
                    while (true == splitter.hasMoreTokens()) {
                        categories = splitter.nextToken();
                        equalIndex = categories.indexOf('=');

                        start = 0;
                        end = equalIndex;

                        while ((start < end) && (' ' == categories.charAt(start))) {
                            start++;
                        }
                        while ((end > start) && (' ' == categories.charAt(end - 1))) {
                            end--;
                        }
                        categoryIndex = categories.substring(start, end);

                        start = equalIndex + 1;
                        end = categories.length();

                        while ((start < end) && (' ' == categories.charAt(start))) {
                            start++;
                        }
                        while ((end > start) && (' ' == categories.charAt(end - 1))) {
                            end--;
                        }
                        categories = categories.substring(start, end);

                        // len starts at -1 so a separator goes in only from the second item on. An
                        // item that does not apply appends the text "null".
                        len++;
                        if (0 < len) {
                            sb.append(',').append(' ');
                        }
                        sb.append(setTARPadding(textArea, categoryIndex, 0, categories, isOutLog));
                    }
                    return sb;

                } else {
                    ParamSplitter splitter = new ParamSplitter((String) value, ';');

                    String categories;
                    String categoryIndex;
                    int equalIndex;
                    int start;
                    int end;
                    while (true == splitter.hasMoreTokens()) {
                        categories = splitter.nextToken();
                        equalIndex = categories.indexOf('=');

                        start = 0;
                        end = equalIndex;

                        while ((start < end) && (' ' == categories.charAt(start))) {
                            start++;
                        }
                        while ((end > start) && (' ' == categories.charAt(end - 1))) {
                            end--;
                        }
                        categoryIndex = categories.substring(start, end);

                        start = equalIndex + 1;
                        end = categories.length();

                        while ((start < end) && (' ' == categories.charAt(start))) {
                            start++;
                        }
                        while ((end > start) && (' ' == categories.charAt(end - 1))) {
                            end--;
                        }
                        categories = categories.substring(start, end);

                        setTARPadding(textArea, categoryIndex, 0, categories, isOutLog);
                    }
                    return null;
                }

            } else if (true == is("top", target, index)) {
                // A value that fails isPaddingValue is ignored and null is returned.
                if (true == isPaddingValue(value)) {
                    float top = Float.parseFloat((String) value);
                    textArea.setPaddingTop(top);
                    return true == isOutLog ? (Float.valueOf(top)) : null;
                }
            } else if (true == is("bottom", target, index)) {
                if (true == isPaddingValue(value)) {
                    float bottom = Float.parseFloat((String) value);
                    textArea.setPaddingBottom(bottom);
                    return true == isOutLog ? (Float.valueOf(bottom)) : null;
                }
            } else if (true == is("left", target, index)) {
                if (true == isPaddingValue(value)) {
                    float left = Float.parseFloat((String) value);
                    textArea.setPaddingLeft(left);
                    return true == isOutLog ? (Float.valueOf(left)) : null;
                }
            } else if (true == is("right", target, index)) {
                if (true == isPaddingValue(value)) {
                    float right = Float.parseFloat((String) value);
                    textArea.setPaddingRight(right);
                    return true == isOutLog ? (Float.valueOf(right)) : null;
                }
            } else if (true == showLog) { //さらにサブカテゴリがない場合
                System.out.println(errorMessageForTarget(Term.class, target, value));
            }
            return null;
        }

        /**
         * Takes the same ';' list form as padding; coordinates come in dots and are stored in
         * points.
         */
        private Object setTARRect(TextArea textArea, String target, int index, Object value, boolean isOutLog) {

            if (-1 == index) {

                if (true == isOutLog) {
                    StringBuilder sb = new StringBuilder(128);
                    int len = -1;
                    ParamSplitter splitter = new ParamSplitter((String) value, ';');

                    String categories;
                    String categoryIndex;
                    int equalIndex;
                    int start;
                    int end;
                    while (true == splitter.hasMoreTokens()) {
                        categories = splitter.nextToken();
                        equalIndex = categories.indexOf('=');

                        start = 0;
                        end = equalIndex;

                        while ((start < end) && (' ' == categories.charAt(start))) {
                            start++;
                        }
                        while ((end > start) && (' ' == categories.charAt(end - 1))) {
                            end--;
                        }
                        categoryIndex = categories.substring(start, end);

                        start = equalIndex + 1;
                        end = categories.length();

                        while ((start < end) && (' ' == categories.charAt(start))) {
                            start++;
                        }
                        while ((end > start) && (' ' == categories.charAt(end - 1))) {
                            end--;
                        }
                        categories = categories.substring(start, end);

                        len++;
                        if (0 < len) {
                            sb.append(',').append(' ');
                        }
                        sb.append(setTARRect(textArea, categoryIndex, 0, categories, isOutLog));
                    }
                    return sb;

                } else {
                    ParamSplitter splitter = new ParamSplitter((String) value, ';');

                    String categories;
                    String categoryIndex;
                    int equalIndex;
                    int start;
                    int end;
                    while (true == splitter.hasMoreTokens()) {
                        categories = splitter.nextToken();
                        equalIndex = categories.indexOf('=');

                        start = 0;
                        end = equalIndex;

                        while ((start < end) && (' ' == categories.charAt(start))) {
                            start++;
                        }
                        while ((end > start) && (' ' == categories.charAt(end - 1))) {
                            end--;
                        }
                        categoryIndex = categories.substring(start, end);

                        start = equalIndex + 1;
                        end = categories.length();

                        while ((start < end) && (' ' == categories.charAt(start))) {
                            start++;
                        }
                        while ((end > start) && (' ' == categories.charAt(end - 1))) {
                            end--;
                        }
                        categories = categories.substring(start, end);

                        setTARRect(textArea, categoryIndex, 0, categories, isOutLog);
                    }
                    return null;
                }

            } else if (true == is("x", target, index)) {
                // A value that fails isRectValue leaves the area unchanged and returns null.
                if (true == isRectValue(value)) {
                    double x = changeDotToPoint(Float.parseFloat((String) value));
                    textArea.setAreaSizeX(x);
                    if (true == showLog) {
                        System.out.println("\tset x : " + x);
                    }

                    return true == isOutLog ? (Double.valueOf(x)) : null;
                }
            } else if (true == is("y", target, index)) {
                if (true == isRectValue(value)) {
                    double y = changeDotToPoint(Float.parseFloat((String) value));
                    textArea.setAreaSizeY(y);
                    if (true == showLog) {
                        System.out.println("\tset y : " + y);
                    }
                    return true == isOutLog ? (Double.valueOf(y)) : null;
                }
            } else if (true == is("width", target, index)) {
                if (true == isRectValue(value)) {
                    double width = changeDotToPoint(Float.parseFloat((String) value));
                    textArea.setAreaSizeWidth(width);
                    if (true == showLog) {
                        System.out.println("\tset width : " + width);
                    }
                    return true == isOutLog ? (Double.valueOf(width)) : null;
                }
            } else if (true == is("height", target, index)) {
                if (true == isRectValue(value)) {
                    double height = changeDotToPoint(Float.parseFloat((String) value));
                    textArea.setAreaSizeHeight(height);
                    if (true == showLog) {
                        System.out.println("\tset height : " + height);
                    }
                    return true == isOutLog ? (Double.valueOf(height)) : null;
                }
            } else if (true == showLog) { //さらにサブカテゴリがない場合
                System.out.println(errorMessageForTarget(Term.class, target, value));
            }
            return null;
        }

        // resolution holds the divisor in its low 32 bits and the multiplier in its high 32 bits
        private double changeDotToPoint(float dot) {
            // Divides before multiplying, both as int halves of resolution; a low half of 0
            // divides by zero in float and gives Infinity or NaN rather than throwing. Example: a
            // low half of 400 and a high half of 72 turn 800 dots into 144.0.
            return (dot / ((int) (resolution << 32 >>> 32)) * ((int) (resolution >>> 32)));
        }

        /**
         * The "xhtml" and "no-tag-conversion" terms, and a call with no term, replace any existing
         * paragraph text. "append" adds to it without clearing.
         */
        private Object setTARText(TextArea textArea, String target, int index, Object value) throws Exception {
            if (-1 != index) {
                if (true == is("xhtml", target, index) || true == is("no-tag-conversion", target, index)) {
                    //既にXHTML以外のテキストがある場合は代替処理
                    if (null != textArea.getParagraph()) {
                        textArea.clear();
                    }
                    textArea.addSourceText((String) value);
                } else if (true == is("append", target, index)) {
                    textArea.addSourceText((String) value);
                } else if (true == showLog) { //さらにサブカテゴリがない場合
                    System.out.println(errorMessageForTarget(Term.class, target, value));
                }
            } else {
                //既にXHTML以外のテキストがある場合は代替処理
                if (null != textArea.getParagraph()) {
                    textArea.clear();
                }
                textArea.addSourceText((String) value);
            }

            return null;
        }

        private void setValue(Object instance, String key, String value) {

            ((ParagraphSilhouette) instance).setTextLayerValue(key, value);
        }

        /**
         * Writes only when the value differs from the current ODF value, so an unchanged value is
         * reported as "(no-op)" when logging.
         */
        private Object setValueForRegion(Object effectItem, String key, String value) {

            ODFProperty prop = (ODFProperty) ((AbstractTextEffectItem) effectItem).textProperty().get(key);
            if (true != prop.odfValue().equals(value)) {
                prop.setValue(value);
                return true == isOutLog ? (Object) value : null;
            } else {
                return true == isOutLog ? ("(no-op)") : null;
            }
        }

        private void setCustomValue(TextSilhouette silhouette, Object ability) {

            silhouette.adhibitLayer((BoundingAbility) ability);
        }

        /**
         * Takes the same ';' list form as rect. The textArea must be a ParagraphSilhouette, or
         * setValue throws ClassCastException.
         */
        private Object setDefaultColor(Object textArea, String target, int index, Object value, boolean isOutLog) {

            if (-1 == index) {

                if (true == isOutLog) {
                    StringBuilder sb = new StringBuilder(128);
                    int len = -1;
                    ParamSplitter splitter = new ParamSplitter((String) value, ';');

                    String categories;
                    String categoryIndex;
                    int equalIndex;
                    int start;
                    int end;
                    while (true == splitter.hasMoreTokens()) {
                        categories = splitter.nextToken();
                        equalIndex = categories.indexOf('=');

                        start = 0;
                        end = equalIndex;

                        while ((start < end) && (' ' == categories.charAt(start))) {
                            start++;
                        }
                        while ((end > start) && (' ' == categories.charAt(end - 1))) {
                            end--;
                        }
                        categoryIndex = categories.substring(start, end);

                        start = equalIndex + 1;
                        end = categories.length();

                        while ((start < end) && (' ' == categories.charAt(start))) {
                            start++;
                        }
                        while ((end > start) && (' ' == categories.charAt(end - 1))) {
                            end--;
                        }
                        categories = categories.substring(start, end);

                        len++;
                        if (0 < len) {
                            sb.append(',').append(' ');
                        }
                        ((StringBuilder) sb).append(setDefaultColor(textArea, categoryIndex, 0, categories, isOutLog));
                    }
                    return sb;

                } else {
                    ParamSplitter splitter = new ParamSplitter((String) value, ';');

                    String categories;
                    String categoryIndex;
                    int equalIndex;
                    int start;
                    int end;
                    while (true == splitter.hasMoreTokens()) {
                        categories = splitter.nextToken();
                        equalIndex = categories.indexOf('=');

                        start = 0;
                        end = equalIndex;

                        while ((start < end) && (' ' == categories.charAt(start))) {
                            start++;
                        }
                        while ((end > start) && (' ' == categories.charAt(end - 1))) {
                            end--;
                        }
                        categoryIndex = categories.substring(start, end);

                        start = equalIndex + 1;
                        end = categories.length();

                        while ((start < end) && (' ' == categories.charAt(start))) {
                            start++;
                        }
                        while ((end > start) && (' ' == categories.charAt(end - 1))) {
                            end--;
                        }
                        categories = categories.substring(start, end);

                        setDefaultColor(textArea, categoryIndex, 0, categories, isOutLog);
                    }
                    return null;
                }
            } else if (true == is("foreground", target, index)) {
                String value4Color = (String) value;

                // A colour string shorter than 7 characters is rejected without being applied and
                // the message is returned in place of the value.
                if (7 > value4Color.length()) {
                    if (true == showLog) {
                        System.err.println("文字色の設定値ミス：" + value4Color);
                    }
                    return true == isOutLog ? ("文字色の設定値ミス：" + value4Color) : null;
                }

                setValue(textArea, "TextColor", value4Color);
                return true == isOutLog ? (value4Color) : null;

            } else if (true == is("background", target, index)) {
                String value4BGColor = (String) value;

                if (7 > value4BGColor.length()) {
                    if (true == showLog) {
                        System.err.println("背景色の設定値ミス：" + value4BGColor);
                    }
                    return true == isOutLog ? ("背景色の設定値ミス：" + value4BGColor) : null;
                }

                setValue(textArea, "TextBgColor", value4BGColor);
                return true == isOutLog ? (value4BGColor) : null;

            } else if (true == is("foreground-index", target, index) && null != colorIndexTable) {
                String value4Color = getColorFromIndex(value);
                //Foreground transparent cannot be logically set
                if (true == value4Color.equals("transparent")) {
                    if (true == showLog) {
                        System.err.println("文字色は透明にできない");
                    }
                    return true == isOutLog ? ("Foreground font color cannot be transparent") : null;
                } else {
                    setValue(textArea, "TextColor", value4Color);
                    return true == isOutLog ? (value4Color) : null;
                }
            } else if (true == is("background-index", target, index) && null != colorIndexTable) {
                String value4BGColor = getColorFromIndex(value);

                setValue(textArea, "TextBgColor", value4BGColor);
                return true == isOutLog ? (value4BGColor) : null;
            } else if (true == showLog) { //さらにサブカテゴリがない場合
                System.out.println(errorMessageForTarget(Term.class, target, value));
            }
            return null;
        }
    }
}
