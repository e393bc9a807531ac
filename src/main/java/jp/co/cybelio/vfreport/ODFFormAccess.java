/*
 * Converts an ODF form laid out by the ODF form engine into VFR print properties: filled boxes,
 * ovals, lines, text and bitmaps appended to the XmlFormInfo property list, on the layers that
 * setForm switches on. The constructor starts the engine. setForm loads the document and registers
 * its field names with the form, outputFieldData hands matching field values from the print driver
 * back to the engine, and run2 asks the engine to infuse them. getPageCount chooses single-page or
 * iterator-based multi-page output and must come before any run call with a page number other than
 * -1. run walks each page's components and passes them to converters that turn point coordinates
 * into dots at the driver's resolution, and deleteImageFile4ODF later removes the image files
 * collected on the way.
 */
package jp.co.cybelio.vfreport;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.cybelio.ODFFormHandler.ODFFormHandleSelector;
import jp.co.cybelio.ODFFormHandler.ODFFormHandler;
import jp.co.cybelio.ODFFormHandler.access.BaseComponent;
import jp.co.cybelio.ODFFormHandler.access.ComponentIterator;
import jp.co.cybelio.ODFFormHandler.access.FrameComponent;
import jp.co.cybelio.ODFFormHandler.access.ImageComponent;
import jp.co.cybelio.ODFFormHandler.access.PageComponent;
import jp.co.cybelio.ODFFormHandler.access.ShapeBasicComponent;
import jp.co.cybelio.ODFFormHandler.access.TextComponent;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropLine;
import jp.co.cybelio.component.BasicPropOval;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * Every converter casts form to XmlFormInfo, so the FormInfo passed to the constructor must be
 * one; each instance owns one engine handle for its whole life.
 */
public class ODFFormAccess {
    private FormInfo form;
    private VfrPrintDriver printDriver;
    private Debug debug;
    /**
     * Engine handle created once in the constructor; every load, query and run goes through its
     * string-keyed get, set and run calls.
     */
    private ODFFormHandler hODF;
    /**
     * Created lazily on the first image and set back to null once the files are deleted, so null
     * means no image path is pending.
     */
    private List<String> imageFileList4ODF;
    /**
     * Page iterator stored by getPageCount when the engine returns something other than a
     * ComponentIterator; run advances it for every page number other than -1, so it stays null in
     * single-page mode.
     */
    protected Iterator multiPage;
    /**
     * Width and height in points for each paper; getPaperSizeIndex accepts either orientation
     * within one point, and the matched index plus one becomes FormInfo.nSize, so the order of the
     * rows fixes the size codes.
     */
    private static final double[][] PAGE_SIZE = {
        { 419.5275590551181, 595.2755905511812 }, // A5
        { 595.2755905511812, 841.8897637795276 }, // A4
        { 841.8897637795276, 1190.5511811023623 }, // A3
        { 498.8976377952756, 708.6614173228347 }, // B5
        { 708.6614173228347, 1000.6299212598425 }, // B4
        { 612.0, 792.0 }, // Letter
    };
    private static final int DEBUG_LEVEL = 13;
    /**
     * Supplied by the print driver and used in addTextComponent to wrap each emitted text run as a
     * ClusteredString.
     */
    private ClusteredStringBuilder builder;

    /**
     * The engine is started right here, so setForm can be called directly after construction.
     */
    public ODFFormAccess(FormInfo form, VfrPrintDriver printDriver, Debug debug) {
        this.form = form;
        this.printDriver = printDriver;
        this.debug = debug;
        builder = printDriver.getClusteredStringBuilder();
        newODFFormInstance();
    }

    private void newODFFormInstance() {
        // デバグモードか？
        boolean debugLogEnable = printDriver.isDebugMode() & null != debug ? debug.mode(DEBUG_LEVEL) : false;

        // ODF Form API の始動
        hODF = ODFFormHandleSelector.newInstance(debugLogEnable);

        // デバグ情報があるか？
        if (true == debugLogEnable) {
            hODF.set("init.general-svf.log", debug); // 初期化情報登録
            hODF.get("config.engine.version"); // エンジンバージョン取得
        }
    }

    /**
     * Loads the ODF document from a file path, passed to the engine as a file URI, then registers
     * each field name the engine reports in order; the method returns true in every case.
     */
    public boolean setForm(String pathODF) {
        hODF.set("load.forme-data.odf", new File(pathODF).toURI().toString());

        /* フィールド名の取得 */
        String[] fieldNames = (String[]) hODF.get("config.general-svf.field");

        // A null name list only means no fields are registered; the layer activation below still
        // happens.
        if (null != fieldNames) {
            // フィールドの登録
            for (int i = 0, end = fieldNames.length; end > i; i++) {
                form.appendFieldInfo4ODF(fieldNames[i]);
                if (true == printDriver.isDebugMode() && true == debug.mode(DEBUG_LEVEL)) {
                    StringBuilder builder = new StringBuilder(fieldNames[i].length() + 40);
                    debug.debugPrint(builder.append(":appendFieldInfo4ODF(\"").append(fieldNames[i]).append("\") = [").append(i + 1).append('/').append(end).append(']').toString(), DEBUG_LEVEL);
                }
            }
        }

        // レイヤがアクティブに設定されていないと表示されない
        printDriver.fActiveLayers = new boolean[52];
        // These indexes match the layer numbers that setCommonProperty receives: 20 for boxes, 21
        // for ovals, 22 for lines, 30 for text and 50 for bitmaps; the array of 52 leaves room for
        // index 50.
        printDriver.fActiveLayers[20] = true; // box
        printDriver.fActiveLayers[21] = true;
        printDriver.fActiveLayers[22] = true; // line
        printDriver.fActiveLayers[30] = true; // text
        printDriver.fActiveLayers[50] = true; // bitmap

        return true;
    }

    /**
     * Draws a frame as filled boxes, one per border line, with every argument already in dots.
     * Each borderWidth row holds either one width or three values, used as inner width, gap and
     * outer width; borderLen is the total depth of each side. The top and bottom outer lines span
     * the full width, and the side lines fit between the top and bottom depths, so corners belong
     * to the top and bottom borders.
     */
    private void convertFrame2Box(double left, double top, double width, double height, double[][] borderWidth, Color[] colors) {
        // 枠の規定情報
        final int TOP = 0; // 0
        final int RIGHT = TOP + 1; // 1
        final int BOTTOM = RIGHT + 1; // 2
        final int LEFT = BOTTOM + 1; // 3

        double[] borderLen = new double[4]; // 枠全体の幅
        boolean[] t = new boolean[4]; // 線が3成分からなる時 0: top ～ 3: left
        for (int i = TOP; 4 > i; i++) {
            t[i] = 3 == borderWidth[i].length;
            // Example: a double border {1, 2, 1} gives borderLen 4, and a single border {2} gives
            // 2.
            borderLen[i] = 1 == borderWidth[i].length ? borderWidth[i][0] : borderWidth[i][0] + borderWidth[i][1] + borderWidth[i][2];
        }

        // Box
        BasicPropBox abp = (BasicPropBox) setCommonProperty(new BasicPropBox(), 20);

        // 右線(内側)
        abp.x1 = left + width - borderLen[RIGHT];
        // Example: with left 100, width 200 and a single 2-dot right border, this box runs from x
        // 298 to 300, and vertically from below the top border to above the bottom border.
        abp.x2 = abp.x1 + borderWidth[RIGHT][0];
        abp.y1 = top + borderLen[TOP];
        abp.y2 = top + height - borderLen[BOTTOM];

        // BOX SET
        String paintColor = toSVFColor(colors[RIGHT]);
        addBoxProperty(abp, paintColor);

        // 右線(外側)
        if (true == t[RIGHT]) {
            abp = (BasicPropBox) setCommonProperty(new BasicPropBox(), 20);

            // For a {1, 2, 1} right border on the same frame, the inner line above spans x 296 to
            // 297 and this outer line spans 299 to 300, which leaves the two-dot gap between them.
            abp.x1 = left + width - borderWidth[RIGHT][2];
            abp.x2 = left + width;
            // When the top or bottom border is also double, only its outer width is cleared, so
            // the outer side line meets the outer top and bottom lines and forms a closed outer
            // rectangle.
            abp.y1 = top + (true == t[TOP] ? borderWidth[TOP][2] : borderLen[TOP]);
            abp.y2 = top + height - (true == t[BOTTOM] ? borderWidth[BOTTOM][2] : borderLen[BOTTOM]);

            // BOX SET
            addBoxProperty(abp, paintColor);
        }

        // 左線(外側)
        abp = (BasicPropBox) setCommonProperty(new BasicPropBox(), 20);

        abp.x1 = left;
        // A double left border draws its outer width here and its inner line in the next block; a
        // single border draws its only width here.
        abp.x2 = left + (true == t[LEFT] ? borderWidth[LEFT][2] : borderWidth[LEFT][0]);
        abp.y1 = true == t[LEFT] ? top + (true == t[TOP] ? borderWidth[TOP][2] : borderLen[TOP]) : top + borderLen[TOP];
        abp.y2 = true == t[LEFT] ? top + height - (true == t[BOTTOM] ? borderWidth[BOTTOM][2] : borderLen[BOTTOM]) : top + height - borderLen[BOTTOM];

        // BOX SET
        paintColor = toSVFColor(colors[LEFT]);
        addBoxProperty(abp, paintColor);

        // 左線(内側)
        if (true == t[LEFT]) {
            abp = (BasicPropBox) setCommonProperty(new BasicPropBox(), 20);

            // The inner left line starts after the outer width and the gap, mirroring the right
            // side.
            abp.x1 = left + borderWidth[LEFT][2] + borderWidth[LEFT][1];
            abp.x2 = abp.x1 + borderWidth[LEFT][0];
            abp.y1 = top + borderLen[TOP];
            abp.y2 = top + height - borderLen[BOTTOM];

            // BOX SET
            addBoxProperty(abp, paintColor);
        }

        // 上線(外側)
        abp = (BasicPropBox) setCommonProperty(new BasicPropBox(), 20);

        // The outer top line always starts at top and spans the full frame width, whether the
        // border is single or double.
        abp.x1 = left;
        abp.x2 = left + width;
        abp.y1 = top;
        abp.y2 = top + (true == t[TOP] ? borderWidth[TOP][2] : borderWidth[TOP][0]);

        // BOX SET
        paintColor = toSVFColor(colors[TOP]);
        addBoxProperty(abp, paintColor);

        // 上線(内側)
        if (true == t[TOP]) {
            abp = (BasicPropBox) setCommonProperty(new BasicPropBox(), 20);

            // The inner top line is shortened by the full outer-plus-gap depth of any double side,
            // so it meets the inner side lines instead of crossing into their gap.
            abp.x1 = left + (true == t[LEFT] ? borderWidth[LEFT][2] + borderWidth[LEFT][1] : 0);
            abp.x2 = left + width - (true == t[RIGHT] ? borderWidth[RIGHT][2] + borderWidth[RIGHT][1] : 0);
            abp.y1 = top + borderWidth[TOP][2] + borderWidth[TOP][1];
            abp.y2 = abp.y1 + borderWidth[TOP][0];

            // BOX SET
            addBoxProperty(abp, paintColor);
        }

        // 下線(内側)
        abp = (BasicPropBox) setCommonProperty(new BasicPropBox(), 20);

        // For a single bottom border this box is the only bottom line and spans the full width;
        // for a double border it is the inner line, shortened in the same way as the inner top
        // line.
        abp.x1 = true == t[BOTTOM] ? left + (true == t[LEFT] ? borderWidth[LEFT][2] + borderWidth[LEFT][1] : 0) : left;
        abp.x2 = true == t[BOTTOM] ? left + width - (true == t[RIGHT] ? borderWidth[RIGHT][2] + borderWidth[RIGHT][1] : 0) : left + width;
        abp.y1 = top + height - borderLen[BOTTOM];
        abp.y2 = abp.y1 + borderWidth[BOTTOM][0];

        // BOX SET
        paintColor = toSVFColor(colors[BOTTOM]);
        addBoxProperty(abp, paintColor);

        // 下線(外側)
        if (true == t[BOTTOM]) {
            abp = (BasicPropBox) setCommonProperty(new BasicPropBox(), 20);

            abp.x1 = left;
            abp.x2 = left + width;
            abp.y1 = top + height - borderWidth[BOTTOM][2];
            abp.y2 = top + height;

            // BOX SET
            addBoxProperty(abp, paintColor);
        }
    }

    /**
     * Converts the point-based centre and size to dots and adds an oval on layer 21, one of the
     * layers activated in setForm.
     */
    private void convertOval2Svf(double cx, double cy, double width, double height) {
        // 楕円を表現
        BasicPropOval ovl = (BasicPropOval) setCommonProperty(new BasicPropOval(), 21);

        ovl.cx = point2dot(cx);
        ovl.cy = point2dot(cy);
        ovl.width = point2dot(width);
        ovl.height = point2dot(height);
        ovl.lineType = 1;
        ovl.initializeOtherItems();
        ((XmlFormInfo) form).props.add(ovl);
    }

    /**
     * Converts points to dots at getResolution dpi. For example, 72 points at 400 dpi give 400
     * dots and 10 points give about 55.6; an input of 0 returns 0 directly.
     */
    private double point2dot(double point) {
        return 0.0 == point ? 0 : point * (double) getResolution() / 72.0;
    }

    /**
     * VFR に登録されたフィールド名から値を取得し、ODFエンジンに渡す
     */
    public void outputFieldData() {
        // Nothing is sent when the form has no fields or the driver's form holds no field array.
        if (1 > form.nFieldCnt || null == printDriver.fForm1.Fields) {
            return;
        }

        // [0]: フィールド名, [1]: フィールドの値(テキスト), 無い場合は null
        String[] field = new String[2];

        // config.general-svf.field の取得
        String[] fieldName = (String[]) hODF.get("config.general-svf.field");

        // フィールド登録名称が存在しない
        int i, end = fieldName.length;
        // The engine can report an empty list of names, in which case nothing is sent.
        if (1 > end) {
            return;
        }

        // フィールドを検索するループ
        for (i = 0; end > i; i++) {
            // フィールド名
            field[0] = fieldName[i];
            // フィールドテキスト(バッファ)
            field[1] = null;

            // Field情報を探索するループ
            for (int k = 0, max = printDriver.fForm1.nFieldCnt; max > k; k++) {
                // The first driver field whose name matches the engine's name, ignoring case,
                // supplies the value; later fields with the same name are never consulted.
                FieldData fd = printDriver.fForm1.Fields[k];
                // 名前の一致するフィールドを探す
                if (true != (fd.Base.strFieldName).equalsIgnoreCase(field[0])) {
                    continue;
                }

                // フィールド値を保存
                ClusteredString str = fd.Buff[0].strImage;
                // Only the first buffer of the matched field is read. A field with no string
                // image, or a name with no match at all, sends nothing for that name.
                field[1] = null != str ? str.getFullString() : null;

                if (null != field[1]) {
                    // ODF側へフィールド名とテキストを設定
                    hODF.set("init.general-svf.field-entry", field);
                }

                break;
            }
        }
    }

    /**
     * カラー情報を有効にして差し込みを実行する
     */
    public void run2() {
        printDriver.fForm1.fUseColorInfo = true;

        hODF.run("config.general.forme-infuse");
    }

    /**
     * ページ数を取得する
     * 
     * @return 単一ページの場合は 1, 複数ページ([ITERATOR])の場合は 2
     */
    public int getPageCount() {
        // run(-1) reads this same key again and then expects a ComponentIterator, so the type
        // returned here decides which mode later calls use.
        Object entry = hODF.get("config.general.text-component");

        // Anything other than a ComponentIterator is cast to Iterator, so in the multi-page case
        // the engine must return an iterator whose elements run can cast back to
        // ComponentIterator.
        if (true != entry instanceof ComponentIterator) {
            // ComponentIterator 以外で取得した場合、[ITERATOR]
            multiPage = (Iterator) entry;
            return 2;
        }
        else {
            // ComponentIterator で取得した場合、単一ページ
            return 1;
        }
    }

    /**
     * Turns each Line2D that the engine lists under the key type (underline or strikeoutline) into
     * a line property on layer 22. Width, style and color are shared by all these lines and read
     * from keys formed by suffixing type, for example underline_width or strikeoutline_color.
     */
    private void addLine4XxxLine(TextComponent txc, String type) {
        Object obj;

        // underline, strikeoutline ?
        if (null == (obj = txc.getInfo(type)) || true != obj instanceof List) {
            // 無い場合は何もしない
            return;
        }

        List<Line2D> lines = (List<Line2D>) obj;

        // 線幅
        int lineWidth = getLineWidth(type, txc.getInfo(type.concat("_width")));

        // lineWidth == 6 の時は値で指定された幅
        int lineWidthDot = 6 == lineWidth ? getLineWidthDot(type, txc.getInfo(type.concat("_width_value"))) : 1;

        // 線種
        int lineType = getLineStyle(type, txc.getInfo(type.concat("_style")));

        // 線色
        String color = getLineColor(type, txc.getInfo(type.concat("_color")));

        for (int i = 0, mm = lines.size(); mm > i; i++) {
            BasicPropLine abp = (BasicPropLine) setCommonProperty(new BasicPropLine(), 22);
            // Line を作る
            Line2D.Double ln = (Line2D.Double) lines.get(i);

            abp.x1 = point2dot(ln.getX1());
            abp.x2 = point2dot(ln.getX2());
            abp.y1 = point2dot(ln.getY1());
            abp.y2 = point2dot(ln.getY2());

            // デバグ
            if (true == printDriver.isDebugMode() && true == debug.mode(DEBUG_LEVEL)) {
                debug.debugPrint(type
                    .concat("(x1, y1, x2, y2) = [")
                    .concat(Double.toString(ln.getX1()))
                    .concat(", ")
                    .concat(Double.toString(ln.getY1()))
                    .concat(", ")
                    .concat(Double.toString(ln.getX2()))
                    .concat(", ")
                    .concat(Double.toString(ln.getY2()))
                    .concat("]"), DEBUG_LEVEL);
            }

            abp.lineType = lineType;

            abp.lineWidth = lineWidth;
            abp.lineWidthDot = lineWidthDot;

            abp.colorIndexes = new int[] { 1 };
            abp.color = color;

            // initializeOtherItems runs only after all fields are set and before the property is
            // appended, the same order every converter in this class follows.
            abp.initializeOtherItems();
            ((XmlFormInfo) form).props.add(abp);
        }
    }

    /**
     * 下線、打ち消し線の幅を取得する。
     * @param type 線の種類(underline, strikeoutline)
     * @param val 設定値
     * @return bold の時 5, それ以外の文字列の時 6, 文字列でない時 0
     */
    private int getLineWidth(String type, Object val) {
        // デバグ
        if (true == printDriver.isDebugMode() && true == debug.mode(DEBUG_LEVEL)) {
            debug.debugPrint(type.concat("_width=").concat(String.valueOf(val)), DEBUG_LEVEL);
        }

        // Example: "bold" gives 5, "thin" or any other string gives 6 (width given by value), and
        // null or a non-string gives 0.
        return null != val && true == val instanceof String ? (true == val.equals("bold") ? 5 : 6) : 0;
    }

    /**
     * 下線、打ち消し線のドット単位の線幅を取得する。
     * @param type 線の種類(underline, strikeoutline)
     * @param val 設定値
     * @return ドット単位の幅
     */
    private int getLineWidthDot(String type, Object val) {
        // デバグ
        if (true == printDriver.isDebugMode() && true == debug.mode(DEBUG_LEVEL)) {
            debug.debugPrint(type.concat("_width_value=").concat(String.valueOf(val)), DEBUG_LEVEL);
        }

        // The (int) cast truncates, so a width under one dot becomes 0; a value that is not a
        // Double falls back to 1.
        return null != val && true == val instanceof Double ? (int) point2dot(((Double) val).doubleValue()) : 1;
    }

    /**
     * 下線、打ち消し線のスタイルを取得する。
     * @param type 線の種類(underline, strikeoutline)
     * @param val 設定値
     * @return SVF側のスタイル
     */
    private int getLineStyle(String type, Object val) {
        // デバグ
        if (true == printDriver.isDebugMode() && true == debug.mode(DEBUG_LEVEL)) {
            debug.debugPrint(type.concat("_style=").concat(String.valueOf(val)), DEBUG_LEVEL);
        }

        int lineStyle;

        // Only dotted, dot-dash and dot-dot-dash are recognised, and only with exact case; every
        // other value, including null, maps to 0.
        lineStyle = null != val && true == val instanceof String
            ? true == ((String) val).equals("dotted")
                ? 1
                : true == ((String) val).equals("dot-dash")
                    ? 4
                    : true == ((String) val).equals("dot-dot-dash")
                        ? 5
                        : 0
            : 0;

        return lineStyle;
    }

    /**
     * 下線、打ち消し線の色を取得する。
     * @param type 線の種類(underline, strikeoutline)
     * @param val 設定値
     * @return VFR用の色情報(r,g,b)
     */
    private String getLineColor(String type, Object val) {
        // デバグ
        if (true == printDriver.isDebugMode() && true == debug.mode(DEBUG_LEVEL)) {
            debug.debugPrint(type.concat("_color=").concat(String.valueOf(val)), DEBUG_LEVEL);
        }

        // A value that is not a Color, including null, gives black.
        return true == val instanceof Color ? toSVFColor((Color) val) : "0,0,0";
    }

    /**
     * Adds a text background only when the engine provides both the rectangle and its color.
     */
    private void addBackgroundRect(TextComponent txc) {
        Object background = txc.getInfo("background");
        Object bgColor = txc.getInfo("background-color");

        if (null == background || null == bgColor) {
            // 無い場合は何もしない
            return;
        }

        // 背景矩形を作る
        addBackgroundRect(background, bgColor);
    }

    /**
     * Shared by text backgrounds, page backgrounds and page border lines. background must be a
     * Rectangle2D.Double in points; it becomes a box in dots filled with the given color, or with
     * black if the color is not a Color.
     */
    private void addBackgroundRect(Object background, Object bgColor) {
        // デバグ
        if (true == printDriver.isDebugMode() && true == debug.mode(DEBUG_LEVEL)) {

            debug.debugPrint("├ Background = ["
                .concat(String.valueOf(background))
                .concat("]")
                .concat(System.getProperty("line.separator"))
                .concat("└ BgColor = [")
                .concat(String.valueOf(bgColor))
                .concat("]"), DEBUG_LEVEL);
        }
        String paintColor = true == bgColor instanceof Color ? toSVFColor((Color) bgColor) : "0,0,0";

        // Box
        BasicPropBox abp = (BasicPropBox) setCommonProperty(new BasicPropBox(), 20);

        abp.x1 = point2dot((((Rectangle2D.Double) background).x));
        abp.y1 = point2dot((((Rectangle2D.Double) background).y));
        // The right and bottom edges are the converted origin plus the converted size. For
        // example, x 10 points and width 20 points at 400 dpi give x1 ≈ 55.6 and x2 ≈ 166.7 dots.
        abp.x2 = abp.x1 + point2dot(((Rectangle2D.Double) background).width);
        abp.y2 = abp.y1 + point2dot(((Rectangle2D.Double) background).height);

        // BOX SET
        addBoxProperty(abp, paintColor);
    }

    /**
     * Places an image file as a bitmap on layer 50 over the engine's size rectangle, converted to
     * dots, and records the file path so that deleteImageFile4ODF can remove it later.
     */
    private void addImageComponent(ImageComponent imgc) {
        // 保存用(イメージ)
        BasicPropBitmap abp;

        Rectangle2D.Double rect = (Rectangle2D.Double) imgc.getInfo("size");
        String fn = (String) imgc.getInfo("image");

        // デバグ
        if (true == printDriver.isDebugMode() && true == debug.mode(DEBUG_LEVEL)) {
            String rn = System.getProperty("line.separator");
            String dx = Double.toString(rect.getX());
            String dy = Double.toString(rect.getY());
            String dw = Double.toString(rect.getWidth());
            String dh = Double.toString(rect.getHeight());
            StringBuilder builder = new StringBuilder(46 + dx.length() + dy.length() + dw.length() + dh.length() + rn.length() + fn.length());

            debug.debugPrint(builder
                .append("├ Image Rect(x,y,w,h) = [")
                .append(dx)
                .append(',')
                .append(dy)
                .append(',')
                .append(dw)
                .append(',')
                .append(dh)
                .append(']')
                .append(rn)
                .append("└ Image Path = [")
                .append(fn)
                .append(']')
                .toString(), DEBUG_LEVEL);
        }

        abp = (BasicPropBitmap) setCommonProperty(new BasicPropBitmap(), 50);

        abp.x1 = point2dot(rect.x);
        abp.y1 = point2dot(rect.y);
        abp.x2 = abp.x1 + point2dot(rect.width);
        abp.y2 = abp.y1 + point2dot(rect.height);
        abp.strFileName = fn;
        ((XmlFormInfo) form).props.add(abp);

        // Path保存
        addImageFileList4ODF(fn);
    }

    /**
     * Converts one page of components into properties. With -1 it reads the single-page
     * ComponentIterator from the engine; any other value is used only to select the multi-page
     * path, where the next iterator element is taken and false is returned once the pages run out.
     * Components of types other than the five checked are skipped.
     */
    public boolean run(int pageNum) {
        ComponentIterator cIte;

        if (-1 == pageNum) {
            // 単一ページ
            cIte = (ComponentIterator) hODF.get("config.general.text-component");
        }
        else {
            // 複数ページの場合は次のページ
            if (true != multiPage.hasNext()) {
                return false;
            }

            cIte = (ComponentIterator) multiPage.next();
        }

        while (true == cIte.hasMoreElements()) {
            // Component取得
            BaseComponent bcm = cIte.getNextComponent();

            if (true == printDriver.isDebugMode() && true == debug.mode(DEBUG_LEVEL)) {
                String cName = bcm.getClass().getName();

                debug.debugPrint(new StringBuffer(20 + cName.length()).append("Component Class = [").append(cName).append(']').toString(), DEBUG_LEVEL);
            }

            if (true == bcm instanceof TextComponent) {
                // text component の場合
                addTextComponent((TextComponent) bcm);
            }
            else if (true == bcm instanceof FrameComponent) {
                // frame component の場合
                addFrameComponent((FrameComponent) bcm);
            }
            else if (true == bcm instanceof ShapeBasicComponent) {
                // shape component の場合
                addShapeComponent((ShapeBasicComponent) bcm);
            }
            else if (true == bcm instanceof ImageComponent) {
                // image の場合
                addImageComponent((ImageComponent) bcm);
            }
            else if (true == bcm instanceof PageComponent) {
                // page information の場合
                addPageComponent((PageComponent) bcm);
            }
        }

        return true;
    }

    /**
     * Marks which characters start a new text run; with overLine true, every character does.
     * Otherwise a run breaks when a character's half-width flag differs from the first
     * character's, when the step recorded after a run start moves down more than ratio10, when a
     * later step differs from that recorded step by more than ratio10 in x or y, or when the
     * recorded step moves both right and down.
     */
    private boolean[] detectStartPoint(String text, Point2D[] a_rawX, UnicodeCharacter ucc, double ratio10, boolean overLine) {
        // 各文字が出力の開始点となるかどうかを判定する
        int end = a_rawX.length;
        boolean[] ks = new boolean[end];
        if (true == overLine) {
            // 全文字を開始点とする
            Arrays.fill(ks, true);
            return ks;
        }

        // [0]=>Prev X, [1]=>Prev Y
        double[] prv = new double[] { a_rawX[0].getX(), a_rawX[0].getY() };

        // Needs non-empty text and at least one position. fg stays the first character's flag for
        // the whole scan and is not updated per character.
        int currCodePoint = text.codePointAt(0);
        // 先頭文字の半角フラグ
        boolean fg = ucc.isHalfWidth(currCodePoint);
        // 文字送り量, [0] は X の差分, [1] は Y の差分
        double[] supXy = new double[2];
        ks[0] = true;

        // text の現在位置, 初期値は先頭文字のコードポイントの char 数
        int pos = Character.charCount(currCodePoint);
        int end2 = text.length();

        // i indexes positions and pos indexes chars. Stepping pos by each code point's char count
        // keeps the two aligned across surrogate pairs, and the loop stops when either the
        // positions or the text runs out.
        for (int i = 1; end > i && end2 > pos; i++, pos += Character.charCount(currCodePoint)) {
            // 現在の X
            double px = a_rawX[i].getX();
            // 現在の Y
            double py = a_rawX[i].getY();

            currCodePoint = text.codePointAt(pos);

            if (fg != ucc.isHalfWidth(currCodePoint)) {
                // 半角・全角が異なる場合は開始点
                ks[i] = true;
            }
            else if (true == ks[i - 1]) {
                // 直前が開始点の時は文字送り量を記録する
                ks[i] = false;

                // The first step after a start point becomes the reference advance that the
                // following characters are compared with.
                supXy[0] = px - prv[0];
                supXy[1] = py - prv[1];

                if (ratio10 < supXy[1]) {
                    // 下に移動していれば開始点
                    ks[i] = true;
                }
            }
            else if (ratio10 < Math.abs(px - prv[0] - supXy[0]) || ratio10 < Math.abs(py - prv[1] - supXy[1])
                    || (ratio10 < supXy[0] && ratio10 < supXy[1])) {
                // 文字送り量がずれた場合は開始点
                ks[i] = true;
            }
            else {
                // Example with ratio10 0.09 and x positions 0, 10, 20, 31 on one line: index 1
                // records an advance of 10, index 2 matches it, and index 3 is off by 1, so it
                // starts a new run.
                ks[i] = false;
            }

            prv[0] = px;
            prv[1] = py;
        }

        return ks;
    }

    private void addImageFileList4ODF(String absFileName) {
        if (null == imageFileList4ODF) {
            imageFileList4ODF = new ArrayList<String>();
        }

        imageFileList4ODF.add(absFileName);
    }

    /**
     * Tries to delete each recorded image file without checking the result of File.delete, then
     * clears the list, so a second call does nothing.
     */
    public void deleteImageFile4ODF() {
        if (null != imageFileList4ODF) {
            for (int i = 0, size = imageFileList4ODF.size(); size > i; i++) {
                new File(imageFileList4ODF.get(i)).delete();
            }

            // for Garbage collection etc.
            imageFileList4ODF = null;
        }
    }

    /**
     * Applies the page rectangle, in points, to the form's paper size and orientation, then turns
     * any page backgrounds and border lines into boxes.
     */
    private void addPageComponent(PageComponent pgc) {
        Rectangle2D.Double rect = (Rectangle2D.Double) pgc.getInfo("size");
        setPaperSize(rect);

        // デバグ
        if (true == printDriver.isDebugMode() && true == debug.mode(DEBUG_LEVEL)) {
            String w = Double.toString(rect.width);
            String h = Double.toString(rect.height);
            String rn = System.getProperty("line.separator");
            StringBuilder builder = new StringBuilder(88 + w.length() + h.length());
            builder
                .append("├ Page Size = [")
                .append(w)
                .append(", ")
                .append(h)
                .append(']')
                .append(rn)
                .append("└ Selected Paper Size = [")
                .append(form.FormInfo.nSize)
                .append("] (1=A5, 2=A4, 3=A3, 4=B5, 5=B4, .., 8=Free)");

            debug.debugPrint(builder.toString(), DEBUG_LEVEL);
        }

        // 用紙方向
        setPaperOrientation((Boolean) pgc.getInfo("portrait"));

        Object background = pgc.getInfo("background");
        // Border lines are looked up per background rectangle, so a page without a background gets
        // no border boxes.
        if (null != background) {
            // 背景色
            setPageBgColor(background);
            // 罫線
            setPageBorder(background, pgc.getInfo("borderlines"), pgc.getInfo("border-group"));
        }
    }

    /**
     * SVF用、かつ、ほぼ互換に用紙サイズのインデックスを取得する (A5:0 ... LTR:5)
     * @param dimension ページの大きさ(ポイント)
     * @return 例外(Free size) は -1
     */
    private int getPaperSizeIndex(Rectangle2D.Double dimension) {
        // Example: 842 × 595, an A4 landscape page, is within one point of the swapped A4 row,
        // which gives index 1 and nSize 2; the first matching row wins.
        for (int i = 0, end = PAGE_SIZE.length; end > i; i++) {
            // 用紙サイズマップとの差が ±1 の範囲内に収まっていれば一致とみなす(縦横どちらでも可)
            if (Math.abs(PAGE_SIZE[i][0] - dimension.width) <= 1 && Math.abs(PAGE_SIZE[i][1] - dimension.height) <= 1
                    || Math.abs(PAGE_SIZE[i][1] - dimension.width) <= 1 && Math.abs(PAGE_SIZE[i][0] - dimension.height) <= 1) {
                return i;
            }
        }
        return -1;
    }

    private void setPaperSize(Rectangle2D.Double dimension) {
        int index = getPaperSizeIndex(dimension);
        if (-1 != index) {
            // Codes 1 to 6 follow the PAGE_SIZE order, and 8 marks a free size whose width and
            // height are given in millimetres.
            form.FormInfo.nSize = (byte) (index + 1);
        }
        else {
            // Free size に設定する
            form.FormInfo.nSize = 8;

            // ポイントから mm に変換
            form.FormInfo.dFreeWidth = (dimension.width / 72) * 25.4;
            // Example: a page 360 points wide gives 360 / 72 × 25.4 = 127 mm.
            form.FormInfo.dFreeHeight = (dimension.height / 72) * 25.4;
        }
    }

    private void setPaperOrientation(boolean isPortrait) {
        // 向き
        form.FormInfo.nDir = true == isPortrait ? (byte) 0 : (byte) 1;
    }

    /**
     * Each entry maps a background rectangle to its color. A background that is not a Map leaves
     * the page without background boxes instead of failing.
     */
    private void setPageBgColor(Object background) {
        Iterator<?> ite;
        try {
            ite = ((Map) background).entrySet().iterator();
        }
        catch (ClassCastException e) {
            // 背景が Map でない時
            return;
        }

        Map.Entry bgEntry;

        while (true == ite.hasNext()) {
            bgEntry = (Map.Entry) ite.next();
            addBackgroundRect(bgEntry.getKey(), bgEntry.getValue());
        }
    }

    /**
     * For each background rectangle, tg supplies an array of eight border lines (four corner and
     * four edge entries, any of which may be null), and t maps each line to its color. Each line
     * is turned into its bounding rectangle, trimmed or stretched to meet its neighbours, and
     * drawn as a filled box.
     */
    private void setPageBorder(Object background, Object t, Object tg) {
        if (null == t || null == tg) {
            return;
        }

        Iterator<?> ite = ((Map) background).entrySet().iterator();
        Rectangle2D page;
        Line2D tmpRect2D[];
        Line2D corner1, corner2, corner3, corner4, edge1, edge2, edge3, edge4;

        while (true == ite.hasNext()) {
            page = (Rectangle2D) ((Map.Entry) ite.next()).getKey();

            // 背景矩形に対応する罫線
            tmpRect2D = (Line2D[]) ((Map) tg).get(page);

            if (null == tmpRect2D) {
                continue;
            }

            corner1 = tmpRect2D[0];
            corner2 = tmpRect2D[1];
            corner3 = tmpRect2D[2];
            corner4 = tmpRect2D[3];
            edge1 = tmpRect2D[4];
            edge2 = tmpRect2D[5];
            edge3 = tmpRect2D[6];
            edge4 = tmpRect2D[7];

            setLineCorner(tmpRect2D);

            // Line2D to Rectangle2D
            Rectangle2D.Double corner1_r = null != corner1 ? (Rectangle2D.Double) corner1.getBounds2D() : null;
            Rectangle2D.Double corner2_r = null != corner2 ? (Rectangle2D.Double) corner2.getBounds2D() : null;
            Rectangle2D.Double corner3_r = null != corner3 ? (Rectangle2D.Double) corner3.getBounds2D() : null;
            Rectangle2D.Double corner4_r = null != corner4 ? (Rectangle2D.Double) corner4.getBounds2D() : null;
            Rectangle2D.Double edge1_r = null != edge1 ? (Rectangle2D.Double) edge1.getBounds2D() : null;
            Rectangle2D.Double edge2_r = null != edge2 ? (Rectangle2D.Double) edge2.getBounds2D() : null;
            Rectangle2D.Double edge3_r = null != edge3 ? (Rectangle2D.Double) edge3.getBounds2D() : null;
            Rectangle2D.Double edge4_r = null != edge4 ? (Rectangle2D.Double) edge4.getBounds2D() : null;

            // 隣接する罫線に合わせて位置と大きさを調整する
            if (null != corner1) {
                if (null == edge1_r) {
                    if (null != edge3_r) {
                        corner1_r.y = edge3_r.y + edge3_r.height;
                    }
                    else if (null != corner3_r) {
                        corner1_r.y = corner3_r.y + corner3_r.height;
                    }

                    if (null != edge4_r) {
                        corner1_r.height = edge4_r.y - corner1_r.y;
                    }
                    else if (null != corner4_r) {
                        corner1_r.height = corner4_r.y - corner1_r.y;
                    }
                }
                else if (null != edge4_r && null != corner4_r) {
                    corner1_r.height = corner4_r.y - corner1_r.y;
                }

                addBackgroundRect(corner1_r, ((Map) t).get(corner1));
            }

            if (null != corner2) {
                if (null == edge2_r) {
                    if (null != edge3_r) {
                        corner2_r.y = edge3_r.y + edge3_r.height;
                    }
                    else if (null != corner3_r) {
                        corner2_r.y = corner3_r.y + corner3_r.height;
                    }

                    if (null != edge4_r) {
                        corner2_r.height = edge4_r.y - corner2_r.y;
                    }
                    else if (null != corner4_r) {
                        corner2_r.height = corner4_r.y - corner2_r.y;
                    }
                }
                else if (null != edge4_r && null != corner4_r) {
                    corner2_r.height = corner4_r.y - corner2_r.y;
                }

                addBackgroundRect(corner2_r, ((Map) t).get(corner2));
            }

            if (null != corner3) {
                // A horizontal corner is realigned to edges 1 and 2 only when its matching edge is
                // absent.
                if (null == edge3_r) {
                    if (null != edge1_r) {
                        corner3_r.x = edge1_r.x;
                    }
                    if (null != edge2_r) {
                        corner3_r.width = edge2_r.x + edge2_r.width - corner3_r.x;
                    }
                }

                addBackgroundRect(corner3_r, ((Map) t).get(corner3));
            }

            if (null != corner4) {
                if (null == edge4_r) {
                    if (null != edge1_r) {
                        corner4_r.x = edge1_r.x;
                    }
                    if (null != edge2_r) {
                        corner4_r.width = edge2_r.x + edge2_r.width - corner4_r.x;
                    }
                }

                addBackgroundRect(corner4_r, ((Map) t).get(corner4));
            }

            if (null != edge1) {
                if (null != edge3_r) {
                    // Example: if edge 3 lies at y 10 with height 2 and edge 4 at y 100, edge 1
                    // becomes y 12 with height 88.
                    edge1_r.y = edge3_r.y + edge3_r.height;
                }
                else if (null != corner3_r) {
                    edge1_r.y = corner3_r.y + corner3_r.height;
                }

                if (null != edge4_r) {
                    edge1_r.height = edge4_r.y - edge1_r.y;
                }
                else if (null != corner4_r) {
                    edge1_r.height = corner4_r.y - edge1_r.y;
                }

                addBackgroundRect(edge1_r, ((Map) t).get(edge1));
            }

            if (null != edge2) {
                if (null != edge3_r) {
                    edge2_r.y = edge3_r.y + edge3_r.height;
                }
                else if (null != corner3_r) {
                    edge2_r.y = corner3_r.y + corner3_r.height;
                }

                if (null != edge4_r) {
                    edge2_r.height = edge4_r.y - edge2_r.y;
                }
                else if (null != corner4_r) {
                    edge2_r.height = corner4_r.y - edge2_r.y;
                }

                addBackgroundRect(edge2_r, ((Map) t).get(edge2));
            }

            if (null != edge3) {
                if (null != edge1_r) {
                    edge3_r.x = edge1_r.x;
                }
                if (null != edge2_r) {
                    edge3_r.width = edge2_r.x + edge2_r.width - edge3_r.x;
                }

                addBackgroundRect(edge3_r, ((Map) t).get(edge3));
            }

            if (null != edge4) {
                if (null != edge1_r) {
                    edge4_r.x = edge1_r.x;
                }
                if (null != edge2_r) {
                    edge4_r.width = edge2_r.x + edge2_r.width - edge4_r.x;
                }

                addBackgroundRect(edge4_r, ((Map) t).get(edge4));
            }
        }
    }

    private void setLineCorner(Line2D[] t) {
        Line2D corner1, corner2, corner3, corner4, edge1, edge2, edge3, edge4;
        corner1 = t[0];
        corner2 = t[1];
        corner3 = t[2];
        corner4 = t[3];
        edge1 = t[4];
        edge2 = t[5];
        edge3 = t[6];
        edge4 = t[7];
    }

    /**
     * Only shapes whose type is Oval are drawn. Their geometry arrives as strings in points and is
     * parsed before conversion; other shape types produce nothing.
     */
    private void addShapeComponent(ShapeBasicComponent sbc) {
        if (true == sbc.getInfo("type").equals("Oval")) {
            // 楕円
            convertOval2Svf(Double.parseDouble((String) sbc.getInfo("cx")),
                Double.parseDouble((String) sbc.getInfo("cy")),
                Double.parseDouble((String) sbc.getInfo("width")),
                Double.parseDouble((String) sbc.getInfo("height")));
        }
    }

    /**
     * Border widths and the frame rectangle arrive in points and are converted to dots here,
     * because convertFrame2Box works only in dots. The width and color arrays are passed in its
     * top, right, bottom, left order.
     */
    private void addFrameComponent(FrameComponent fmc) {
        // Box Rect
        Rectangle2D.Double br = (Rectangle2D.Double) fmc.getInfo("border-rect");
        // 枠の幅
        double[][] bt = new double[][] {
            (double[])fmc.getInfo("border-line-width-top"),
            (double[])fmc.getInfo("border-line-width-right"),
            (double[])fmc.getInfo("border-line-width-bottom"),
            (double[])fmc.getInfo("border-line-width-left")
        };

        // ドット単位に変換する
        for (int i = 0; 4 > i; i++) {
            for (int j = 0, len2 = bt[i].length; len2 > j; j++) {
                bt[i][j] = point2dot(bt[i][j]);
            }
        }

        // 枠線を BOX に変換
        convertFrame2Box(point2dot(br.x), point2dot(br.y), point2dot(br.width), point2dot(br.height), bt, new Color[] {
            (Color) fmc.getInfo("border-line-color-top"),
            (Color) fmc.getInfo("border-line-color-right"),
            (Color) fmc.getInfo("border-line-color-bottom"),
            (Color) fmc.getInfo("border-line-color-left") });
    }

    /**
     * Emits a text component as text properties, after its underline, strikeout and background
     * have been appended to the property list. detectStartPoint is called with overLine true, so
     * each character is a start point and becomes a separate text property at its own engine
     * position.
     */
    private void addTextComponent(TextComponent txc) {
        String text = (String) txc.getInfo("text");
        Font font = (Font) txc.getInfo("font");
        Color color = (Color) txc.getInfo("color");

        // デバグ
        if (true == printDriver.isDebugMode() && true == debug.mode(DEBUG_LEVEL)) {
            String textLn = System.getProperty("line.separator");
            String sColor = toColorString(color);
            String family = font.getFamily();

            StringBuilder builder = new StringBuilder(37 + text.length() + sColor.length() + family.length() + textLn.length() * 2);
            builder
                .append("├ strText = [")
                .append(text)
                .append(']')
                .append(textLn)
                .append("├ Color = [")
                .append(sColor)
                .append(']')
                .append(textLn)
                .append("└ Font = [")
                .append(family)
                .append(']');

            debug.debugPrint(builder.toString(), DEBUG_LEVEL);
        }

        // 下線, 打ち消し線
        addLine4XxxLine(txc, "underline");
        addLine4XxxLine(txc, "strikeoutline");

        // 背景の矩形
        addBackgroundRect(txc);

        // 各文字の座標
        Point2D[] xSet = (Point2D[]) txc.getInfo("position");

        UnicodeCharacter unicodeCharacter = printDriver.getUnicodeCharacter();
        // stdY is dots per point and half_factor is half a dot expressed in points; for example,
        // 400 dpi gives stdY ≈ 5.56 and half_factor 0.09.
        double stdY = getResolution() / 72.0;
        double half_factor = 0.5 / stdY;

        // 出力の開始点となる文字を求める
        boolean ks[] = detectStartPoint(text, xSet, unicodeCharacter, half_factor, true);

        int end = xSet.length, i, i_bk = 0;
        // text の現在位置, 初期値は先頭文字のコードポイントの char 数
        int pos = Character.charCount(text.codePointAt(0));
        int strPos_bk = 0;

        // The loop runs one step past the last position so the final run is emitted at i == end.
        // Example for "AB": i = 1 emits "A" (chars 0 to 1) at position 0, and i = 2 emits "B" at
        // position 1.
        for (i = 1; end >= i; i++) {
            if (end == i || true == ks[i]) {
                // 末尾または次の開始点までを 1 つのテキストとして出力する
                BasicPropText abp = (BasicPropText) setCommonProperty(new BasicPropText(), 30);

                abp.point = font.getSize2D();
                abp.italic = font.isItalic();
                abp.bold = font.isBold();

                // about font output
                abp.fontNum = 0;
                abp.hanFontNum = 0;

                if (0 > abp.fontNum) {
                    abp.fontNum = 0;
                }

                // カラーをVFR用に整える
                abp.color = toSVFColor(color);

                // 開始位置
                abp.x = xSet[i_bk].getX() * stdY;
                abp.y = xSet[i_bk].getY() * stdY;

                // 文字間隔(文字送り量から文字幅を引いたもの)
                double pitch;
                // Pitch is the advance to the next position minus the glyph width, which is half
                // the font size for half-width characters. It is 0 when the next character starts
                // a new run, and with every character a start point that is always the case.
                if (i_bk < end - 1) {
                    pitch = (true == ks[i_bk + 1]) ? 0.0 : unicodeCharacter.isHalfWidth(text.charAt(i_bk)) ? ((xSet[i_bk + 1].getX() - xSet[i_bk].getX()) - font.getSize2D() / 2.0) : ((xSet[i_bk + 1].getX() - xSet[i_bk].getX()) - font.getSize2D());
                }
                else {
                    pitch = 0.0;
                }

                abp.pitch = pitch * stdY / 2.0;

                // まとめ
                abp.strText = builder.getClusteredString(text.substring(strPos_bk, pos));

                // Only the PDF driver receives the AWT Font object itself; for other drivers the
                // text carries only fontNum and hanFontNum.
                if (true == printDriver instanceof PDF) {
                    abp.font = font;
                    abp.hanFont = font;
                }

                ((XmlFormInfo) form).props.add(abp);

                // 開始点の更新
                i_bk = i;
                strPos_bk = pos;
            }

            // テキスト位置のインクリメント
            if (end > i) {
                pos += Character.charCount(text.codePointAt(pos));
            }
        }
    }

    /**
     * Used only for debug output; renders the color's class name and its RGB components.
     */
    private String toColorString(Color color) {
        String className = color.getClass().getName();
        StringBuilder builder = new StringBuilder(className.length() + 19);
        builder
            .append(className)
            .append("[r=")
            .append(color.getRed())
            .append(",g=")
            .append(color.getGreen())
            .append(",b=")
            .append(color.getBlue())
            .append(']');

        return builder.toString();
    }

    /**
     * Example: new Color(255, 128, 0) gives "255,128,0", and null gives black, the same default
     * the line and background helpers use.
     */
    private String toSVFColor(Color color) {
        StringBuilder builder = new StringBuilder(11); // "255,255,255" の長さ
        if (null != color) {
            builder
            .append(color.getRed())
            .append(',')
            .append(color.getGreen())
            .append(',')
            .append(color.getBlue());

            return builder.toString();
        }

        return "0,0,0";
    }

    /**
     * Every converter starts here, so each property is tied to this driver and form, is visible,
     * gets a one-element page flag array set to true and is not common to all pages. lid must be a
     * layer switched on in setForm for the property to show.
     */
    private AbstractBasicProperties setCommonProperty(AbstractBasicProperties abp, int lid) {
        abp.printDriver = printDriver;
        abp.formInfo = (XmlFormInfo) form;
        abp.layerNumber = lid;
        abp.visible = true;
        abp.forPaint = true;
        abp.pageFlags = new boolean[] { true };
        abp.commonPage = false;
        return abp;
    }

    /**
     * Each box here is a filled rectangle painted with paintColor and drawn without an outline;
     * initializeOtherItems runs before the box is appended to the form.
     */
    private void addBoxProperty(BasicPropBox abp, String paintColor) {
        abp.fillingOutline = false;
        abp.frameKind = 0;

        abp.fillingType = 2;
        abp.paintColor = paintColor;

        abp.initializeOtherItems();
        ((XmlFormInfo) form).props.add(abp);
    }

    /**
     * Every point-to-dot conversion and the text scale in addTextComponent use this value.
     */
    private int getResolution() {
        int i = printDriver.getResolution();
        if (0 == i) {
            // 解像度が取得できない時は 400dpi とする
            i = 400;
        }

        return i;
    }
}
