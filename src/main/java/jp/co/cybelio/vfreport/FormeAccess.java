/*
 * Connects a report print driver's form to a text-layout engine, turning one text frame into
 * boxes, text runs and horizontal lines. initForme must run first: it configures the engine from
 * the bits of fontPolicy. Its legacy branch also sets requestParseMode, which later picks the
 * request* or operate* path in loadForme. loadForme runs a SET step and then a GET step per frame
 * and returns the built shapes. The other protected methods answer the base class with fonts,
 * palette colours, frame attribute values and new shape objects, sharing the paramGen buffer and
 * the outThisDebug flag. Static helpers rescale coordinate attributes, and a nested abstract map
 * serves as its own entry iterator.
 */
package jp.co.cybelio.vfreport;

import java.awt.Font;
import java.io.DataInput;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import jp.co.cybelio.LogManager.LogMessageHandler;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropLine;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.component.BasicPropTextFrame;
import jp.co.cybelio.component.XmlProperties;
import jp.co.cybelio.forme2.formeHandler.textAreaAccess.TextAreaAccess;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * Vfr と Forme をつなぐファサード・パターン・クラス。
 * Forme の扱いのために用意。
 */
public final class FormeAccess
        extends
        FormeAccessConnection<BasicPropTextFrame, XmlFormInfo, FileProperties, VfrPrintDriver, Debug, UnicodeCharacter, AbstractBasicProperties, ClusteredString, FormeClusteredStringMap> {
    public final static String cvsid = "$Revision: 8.39 $";

    /**
     * One shared empty field map used by loadForme whenever a frame's field data cannot be read;
     * every FormeAccess instance uses this same object.
     */
    public final static FormeClusteredStringMap EMPTY_MAP = new FormeClusteredStringMap();

    /**
     * Only the debug and message members of globalVariable are kept, and they are handed to the
     * base class with the form and driver.
     */
    public FormeAccess(XmlFormInfo form, GlobalVariable globalVariable, VfrPrintDriver driver) {
        super(form, driver, globalVariable.debug, globalVariable.message);
    }

    /**
     * fontPolicy is a bit set: bit 31 (a negative value) picks the legacy path, bit 2 enables
     * debug logging, bit 1 enables logical fonts, and bit 0 derives the font path from fname via
     * getFontPath instead of using fname as given. In the modern path, a clear bit 3 passes true
     * to setActionAtError. For example, fontPolicy 5 takes the modern path with logging on,
     * logical fonts off and the font path derived from fname.
     */
    public void initForme(final String fname, final int tabCodeBehavior,
            final int fontPolicy, final byte lineBreakBehavior,
            final byte textAutospaceBasis) {
        // An unsigned shift by 31 leaves only the sign bit, so any negative fontPolicy, such as
        // -1, takes this branch.
        if (0 < (fontPolicy >>> 31)) {
            // The legacy path configures the engine through string-keyed set calls instead of the
            // typed init accessor.
            TextAreaAccess textAreaAccess = this.textAreaAccess;
            /*
             * Legacy Operation
             */
            if (mode())
                debugPrint("Legacy request mode operation");
            /*
             * Forme デバッグモード設定
             */
            outThisDebug = 0 < ((fontPolicy >>> 2) & 1)
                    ? ((Boolean) textAreaAccess.set("init.general-svf.log", debug)).booleanValue()
                    : false;
            // outThisDebug is true only when bit 2 is set and the set call for the init log key
            // returned Boolean.TRUE; only then is the general log configuration also switched on.
            if (true == outThisDebug) {
                textAreaAccess.set("config.general.log", true);
            }
            textAreaAccess.set(
                    "init.general-svf.char-size",
                    (this.printDriver).getUnicodeCharacter());
            /*
             * 論理フォントの使用・不使用の設定
             */
            textAreaAccess.set("init.general-svf.logical-font", 0 < ((fontPolicy >>> 1) & 1));
            /* フォントディレクトリ指定 */
            textAreaAccess.set("init.general-svf.font-path", 0 < (fontPolicy & 1) ?
                    getFontPath(fname) : fname);
            /* 全角フォントファイルの指定 */
            textAreaAccess.set("init.general-svf.font-table.full",
                    getFontNames(false));
            /* 半角フォントファイルの指定 */
            textAreaAccess.set("init.general-svf.font-table.half",
                    getFontNames(true));
            /* 色テーブルパレット設定 */
            textAreaAccess.set("init.general-svf.color-table", form.colorPalette);
            /* タブの代替動作の為の代用文字コード設定 */
            textAreaAccess.set("config.text.tab.replace-to", tabCodeBehavior);
            // After this, loadForme routes every frame through the request* methods instead of the
            // operate* methods.
            requestParseMode = true;
            return;
        } else {
            /*
             * Modern Operation
             */
            final FormeAccessConnection.ExtendedInitAccess initAccess = this.textAreaAccess.getInitAccess();

            // デバッグログ出力のサポート
            outThisDebug = 1 <= ((fontPolicy >>> 2) & 1) ? initAccess
                    .setLogger(new SVFDebugLogAccess<Debug>() {

                        // The logger adapter forwards each call to this FormeAccess, so the
                        // engine's log lines use the same debug object and mode flag as the
                        // driver's own messages.
                        @Override
                        public boolean mode() {
                            return FormeAccess.this.mode();
                        }

                        @Override
                        public void debugPrint(final String m) {
                            FormeAccess.this.debugPrint(m);
                        }

                        // Throwables go straight to the debug object at level 1, while string
                        // messages use level 13 through debugPrint.
                        @Override
                        public void debugPrint(final Throwable t) {
                            (FormeAccess.this.debug).debugPrint(t, 1);
                        }

                        @Override
                        public Object getDebug() {
                            return FormeAccess.this.debug;
                        }
                    }) : false;
            // 詳細ログの表示を行う。
            if (true == outThisDebug) {
                // Detailed logging is requested only when installing the logger returned true.
                initAccess.setDetailLogMode(true);
            }

            // エラー動作
            initAccess.setActionAtError(1 > ((fontPolicy >>> 3) & 1));

            // 利用する UnicodeCharacter の設定
            initAccess.setCharSize((this.printDriver).getUnicodeCharacter());

            // 論理フォントの使用・不使用の設定
            initAccess.setLogicalFontMode(0 < ((fontPolicy >>> 1) & 1));

            // フォントディレクトリ指定
            initAccess.setFontPath(0 < (fontPolicy & 1) ? this.getFontPath(fname)
                    : fname);

            /* 全角フォントファイル名一覧セット */
            initAccess.setFullFontTable(this.getFontNames(false));
            /* 半角フォントファイル名一覧セット */
            initAccess.setHalfFontTable(this.getFontNames(true));

            /* 色テーブルパレットのセット */
            initAccess.setColorTable(this.form.colorPalette);

            /* タブの代替動作の為の代用文字コード設定 */
            initAccess.setTabCodeBehavior(tabCodeBehavior);

            // The line-break behaviour is passed on only when textAutospaceBasis is above 90. For
            // example, 91 passes lineBreakBehavior to the engine, while 90 or any lower value
            // leaves it unset.
            initAccess.setTextAutospaceBasis(textAutospaceBasis);

            // 行頭禁則処理の設定
            if (90 < textAutospaceBasis)
                initAccess.setLineBreakBehavior(lineBreakBehavior);
        }
    }

    /**
     * Returns the shapes built for one frame. A frame marked isInfuseInForme runs a SET-with-RUN
     * step fed with its field data, then GET, then flushTextComponents and a sort. Any other frame
     * runs SET-for-record, and its GET output is returned straight from the collection without
     * flushing or sorting.
     */
    public Collection<AbstractBasicProperties> loadForme(
            final BasicPropTextFrame model, final double metaScale) {
        final String name = model.name;
        final boolean exception;
        final boolean streamCollected;
        if (true == model.isInfuseInForme) {
            FormeClusteredStringMap formeFieldData;
            try {
                // A NullPointerException while reading the field data is reported with the frame
                // name and then replaced by EMPTY_MAP, so the frame still runs with no field data.
                formeFieldData = (FormeClusteredStringMap) model
                        .getIVSFieldData();
            } catch (final NullPointerException exception2) {
                // Bit 0 of scope sends the message to the debug log when debug mode is on. Bit 1
                // sends it to the console when the driver property Forme.FieldAccessToConsole is
                // true. A scope of 3 reports to both.
                byte scope = 0;
                if (mode())
                    scope |= 1;
                if ((this.printDriver).getMainProperties()
                        .getProperty("Forme.FieldAccessToConsole", false))
                    scope |= 2;
                if (0 < scope) {
                    final String msg = String
                            .format("FIELD(ERROR): Encountered a problem with [%s], caused by Repeat-field on top of layer.", name);
                    if (1 == (scope & 1))
                        debugPrint(msg);
                    if (1 == ((scope >>> 1) & 1))
                        LogMessageHandler.debugDisplay(msg);
                }
                formeFieldData = EMPTY_MAP;
            }
            // The same field map is passed for both map arguments. The returned flag is handed on
            // to flushTextComponents later.
            exception = requestParseMode ? requestFormeSETwithRUN(name,
                    model, formeFieldData, formeFieldData, metaScale)
                    : operateFormeSETwithRUN(name, model, formeFieldData,
                            formeFieldData, metaScale);
            // Field-driven frames are not stream-collected, so their text still has to be flushed
            // after GET.
            streamCollected = false;
        } else {
            exception = requestParseMode ? requestFormeSETforRecord(name)
                    : operateFormeSETforRecord(name);
            // Record frames are collected directly by the GET step, which makes the flush and sort
            // below unnecessary for them.
            streamCollected = true;
        }
        // The frame's form info, scale and shift are copied into locals and passed unchanged to
        // both the GET step and the flush.
        ExtendedFormInfo info_frame = model.formInfo;
        double scalex_frame = model.scalex, scaley_frame = model.scaley, shiftx_frame = model.shiftx, shifty_frame = model.shifty;
        // The collection is bound to this accessor and receives every shape that GET and
        // flushTextComponents create.
        final FormeAccessConnection.BasicPropXXXCollection basicPropXXXCollection = new FormeAccessConnection.BasicPropXXXCollection(this);
        final List fields = true == requestParseMode ? requestFormeGET(
                name, model, info_frame, basicPropXXXCollection,
                scalex_frame, scaley_frame, shiftx_frame, shifty_frame, metaScale,
                streamCollected)
                : operateFormeGET(name, model, info_frame,
                        basicPropXXXCollection,
                        scalex_frame, scaley_frame, shiftx_frame, shifty_frame,
                        metaScale, streamCollected);
        if (streamCollected)
            return basicPropXXXCollection;
        // Text gathered by GET is turned into shapes here, using the same scale and shift values
        // and the error flag from the SET step.
        this.flushTextComponents(model,
                basicPropXXXCollection, fields, info_frame, scalex_frame,
                scaley_frame, shiftx_frame, shifty_frame, metaScale, exception);
        basicPropXXXCollection.sort();
        return basicPropXXXCollection;
    }

    /**
     * A zero err does nothing. Any nonzero err logs code -935 with its message text and t's
     * message at level 1, so t must be non-null then. A negative err also prints t and sets the
     * driver's global return code to -4971. For example, err 1 only logs, while err -1 logs,
     * prints t and sets the code. err is returned unchanged in every case.
     */
    public final byte verifyAbortOnError(final Throwable t, final byte err) {
        if (0 != err) {
            final Object argument[] = { Short.valueOf((short) -935),
                    (this.message).getProperty(Integer
                            .toString(-935)), t.getMessage() };
            final String message = String.format("Code=[%s] %s(%s)", argument);
            (this.debug).debugPrint(message, 1);
            if (0 > err) {
                (this.debug).debugPrint(t, 1);
                (this.printDriver)
                        .setGlobalReturnCode(-4971);
            }
        }
        return err;
    }

    public final boolean mode() {
        return (this.debug).mode();
    }

    /**
     * Level 13 is used for all string debug output of this class, including the code-point dump in
     * createBasicPropText.
     */
    public final void debugPrint(final String m) {
        (this.debug).debugPrint(m, 13);
    }

    @Override
    @Deprecated
    protected final UnicodeCharacter getUnicodeCharacter() {
        return (this.printDriver)
                .getUnicodeCharacter();
    }

    /**
     * Returns the form's own array, so the caller and the form share it.
     */
    protected final String[] getFullFontTable() {
        return this.form.zenFontNames;
    }

    protected final String[] getHalfFontTable() {
        return this.form.hanFontNames;
    }

    @Deprecated
    protected final String[] getColorPalette() {
        return this.form.colorPalette;
    }

    /**
     * Delegates to the driver's lookup with false as its second argument.
     */
    protected final String getAvailableFontName(final String specify) {
        return (this.printDriver)
                .getAvailableFontName(specify, false);
    }

    /**
     * Builds nothing: it returns the first BasicPropBox among the frame's sub-properties, or null
     * when the frame has no sub-properties or none of them is a box.
     */
    protected final BasicPropBox createBasicPropBox(final BasicPropTextFrame model) {
        final XmlProperties prop = model.subProperties;
        if (null == prop) {
            return null;
        }
        for (final Object t : prop.toArray()) {
            if (t instanceof BasicPropBox)
                return (BasicPropBox) t;
        }
        return null;
    }

    /**
     * A box counts as set when it has an outline fill or any nonzero fillingType.
     */
    protected final <BASICPROPBOX> boolean isBasicPropBoxSetting(
            final BASICPROPBOX model) {
        final BasicPropBox $model = (BasicPropBox) model;
        return $model.fillingOutline || 0 != $model.fillingType;
    }

    /**
     * Repositions the frame's box to the given rectangle, turns its palette colour into text, then
     * scales and shifts it. Edges and centres are rewritten only when the position or size
     * actually changed.
     */
    protected final <BASICPROPBOX, EXTFORMINFO> BASICPROPBOX setBasicPropBoxFrame(
            final BASICPROPBOX model,
            final BasicPropTextFrame basictextframe,
            final EXTFORMINFO colorpalette, double X, double Y, double w,
            double h, double scalex, double scaley, double shiftx,
            double shifty) {
        final BasicPropBox $model = (BasicPropBox) model;
        final ExtendedFormInfo $colorpalette = (ExtendedFormInfo) colorpalette;
        final StringBuilder rgbText = this.paramGen;

        $model.parentType = 3;
        $model.parentProp = basictextframe;

        if (X != $model.x1 || w != $model.width) {
            // x2 is x1 plus width and cx is their midpoint. For example, X=10 and w=20 give x1=10,
            // x2=30 and cx=20. The y lines below follow the same rule.
            $model.cx = ($model.x1 = X) + ($model.x2 = ($model.width = w) + X);
            $model.cx /= 2;
        }
        if (Y != $model.y1 || h != $model.height) {
            $model.cy = ($model.y1 = Y) + ($model.y2 = ($model.height = h) + Y);
            $model.cy /= 2;
        }
        // curveColor1 must be a decimal string holding a 1-based palette index. For example, "3"
        // reads palette entry 2, and the colour becomes text such as "r,g,b".
        final int idx = Integer.parseInt($model.curveColor1, 10);
        $model.color = rgbText
                .append($colorpalette.getPaletteColorRed(idx - 1)).append(',')
                .append($colorpalette.getPaletteColorGreen(idx - 1)).append(',')
                .append($colorpalette.getPaletteColorBlue(idx - 1)).toString(); // paletteIDをRGBに変換
        // paramGen is a shared buffer, so it is emptied here before any other method appends to
        // it.
        rgbText.setLength(0);

        // Scaling runs before translation, so the shift is added after the scale has been applied.
        $model.magnify(0.0, 0.0, scalex, scaley);
        $model.translate(shiftx, shifty);
        return model;
    }

    /**
     * Always builds a new box with its outline off, holding the given fill type and paint colour,
     * and parents it to the frame as type 3, as setBasicPropBoxFrame does. width and height are
     * stored as given and are not derived from the corner coordinates.
     */
    protected final <BASICPROPBOX, EXTFORMINFO> BASICPROPBOX setBasicPropBoxBgColor(
            final BasicPropTextFrame model, final EXTFORMINFO EXTFORMINFO,
            final double x1, final double y1, final double x2,
            final double y2, double width, double height, final double scalex,
            final double scaley, final double shiftx, final double shifty,
            int fillingType, String paintColor) {
        final BasicPropBox rect = new BasicPropBox();
        rect.printDriver = this.printDriver;
        rect.formInfo = (ExtendedFormInfo) EXTFORMINFO;
        rect.x1 = x1;
        rect.y1 = y1;
        rect.x2 = x2;
        rect.y2 = y2;
        rect.width = width;
        rect.height = height;
        rect.fillingType = fillingType;
        rect.paintColor = paintColor;
        rect.fillingOutline = false;
        rect.magnify(0.0, 0.0, scalex, scaley);
        rect.translate(shiftx, shifty);
        rect.parentType = 3;
        rect.parentProp = model;
        return (BASICPROPBOX) rect;
    }

    /**
     * Builds one text run from characters offset to offset+count of text, so that range must lie
     * inside text. When hfz is true, the given font becomes both the full-width and the half-width
     * font; otherwise the font fields are not set here.
     */
    protected final <BASICPROPTEXT, EXTFORMINFO> BASICPROPTEXT createBasicPropText(
            final EXTFORMINFO EXTFORMINFO, final double x, final double y, final double p, final double w,
            final double scalex, final double scaley, final double shiftx,
            final double shifty, final boolean bold, final boolean italic,
            final int fontNum, final int hanFontNum, final String color,
            final String text, final int offset, final int count,
            final Font font, final boolean hfz) {
        final BasicPropText str = new BasicPropText();
        str.printDriver = this.printDriver;
        str.formInfo = (ExtendedFormInfo) EXTFORMINFO;
        str.x = x;
        str.y = y;
        str.point = p;
        str.pitch = w;
        str.bold = bold;
        str.italic = italic;
        str.fontNum = fontNum;
        str.hanFontNum = hanFontNum;
        str.color = color;

        final ClusteredString clusteredString;
        str.strText = clusteredString = (this.form)
                .getClusteredString(text.substring(offset, offset + count));

        str.magnify(0.0, 0.0, scalex, scaley);
        str.translate(shiftx, shifty);
        if (hfz) {
            str.hanFont = font;
            str.font = font;
        }
        // 文字列とそのコードポイント一覧をデバッグ出力する
        if (outThisDebug) {
            final StringBuilder d = this.paramGen;
            final String fullString = clusteredString.getFullString();
            d.append(fullString).append('\t').append('c').append('o')
                    .append('u').append('n').append('t').append('=')
                    .append(clusteredString.length()).append('\t').append('C')
                    .append('o').append('d').append('e').append('P')
                    .append('o').append('i').append('n').append('t')
                    .append('(').append('s').append(')').append('=')
                    .append('[');
            // Code points are read with codePointAt and the index moves by charCount, so a
            // surrogate pair produces one entry, not two.
            for (int k = 0, length = fullString.length(); length > k;) {
                final int code = fullString.codePointAt(k);
                if (0 < k)
                    d.append(',').append(' ');
                d.append('0').append('x');
                final String hex = Integer.toHexString(code);
                for (int i = 0, length_ = hex.length(); length_ > i; i++) {
                    // Zeros are inserted only before the first digit, padding short values to four
                    // digits. For example, code 0x41 prints as 0x0041, while a five-digit value
                    // such as 0x1F600 gets no padding. The whole entry reads like
                    // "A\tcount=1\tCodePoint(s)=[0x0041]".
                    if (1 > i) {
                        // 4 桁に満たない分を 0 で埋める
                        for (int j = 4 - length_; 0 < j; j--)
                            d.append(0);
                    }
                    d.append(Character.toUpperCase(hex.charAt(i)));
                }
                k += Character.charCount(code);
            }
            d.append(']');
            (this.debug).debugPrint(d.toString(), 13);
            d.setLength(0);
        }

        return (BASICPROPTEXT) str;
    }

    /**
     * Always creates a horizontal segment: both ends use the same y, and only the parent property
     * is linked to the frame.
     */
    protected final <BASICPROPLINE, EXTFORMINFO> BASICPROPLINE createBasicPropLine(
            final BasicPropTextFrame parent,
            final EXTFORMINFO extformfo, final double x1, final double y, final double x2,
            final double scalex, final double scaley, final double shiftx,
            final double shifty, final int lineType, final int lineWidth,
            final int lineWidthDot, final String color) {
        final BasicPropLine lineSegment = new BasicPropLine();
        lineSegment.printDriver = this.printDriver;
        lineSegment.formInfo = (ExtendedFormInfo) extformfo;
        lineSegment.x1 = x1;
        lineSegment.x2 = x2;
        lineSegment.y2 = y;
        lineSegment.y1 = y;
        lineSegment.lineType = lineType;
        lineSegment.lineWidth = lineWidth;
        lineSegment.lineWidthDot = lineWidthDot;
        lineSegment.color = color;

        lineSegment.magnify(0.0, 0.0, scalex, scaley);
        lineSegment.translate(shiftx, shifty);
        lineSegment.parentProp = parent;

        return (BASICPROPLINE) lineSegment;
    }

    /**
     * Each accessor compares target by identity against the access constants. An unmatched target
     * gets a sentinel: null here, false for booleans, Integer.MIN_VALUE for ints, NaN for doubles
     * and Void.class for objects.
     */
    protected final String getBasicPropTextFrameDataString(final BasicPropTextFrame m,
            final BasicPropTextFrameAccess target) {
        return BasicPropTextFrameAccess.name == target ? m.name
                : BasicPropTextFrameAccess.text == target ? m.text
                : BasicPropTextFrameAccess.textColor == target ? m.textColor
                : BasicPropTextFrameAccess.bgTextColor == target ? m.bgTextColor
                : BasicPropTextFrameAccess.fields == target ? m.fields
                : BasicPropTextFrameAccess.xmlFileName == target ? m.xmlFileName
                : null;
    }

    protected final boolean getBasicPropTextFrameDataBoolean(
            final BasicPropTextFrame m, final BasicPropTextFrameAccess target) {
        return BasicPropTextFrameAccess.bold == target ? m.bold
                : BasicPropTextFrameAccess.italic == target ? m.italic
                : BasicPropTextFrameAccess.locked == target ? m.locked
                : BasicPropTextFrameAccess.writeEach == target ? m.writeEach
                : BasicPropTextFrameAccess.writeOutline == target ? m.writeOutline
                : BasicPropTextFrameAccess.fFormeFontSizeCompatible == target ? m.fFormeFontSizeCompatible
                : false;
    }

    /**
     * For curveColor1, the frame must have a "Box" sub-property whose curveColor1 holds a decimal
     * string.
     */
    protected final int getBasicPropTextFrameDataInt(final BasicPropTextFrame m,
            final BasicPropTextFrameAccess target) {
        return BasicPropTextFrameAccess.fontNum == target ? m.fontNum
                : BasicPropTextFrameAccess.hanFontNum == target ? m.hanFontNum
                : BasicPropTextFrameAccess.adjustWidespread == target ? (int) m.adjustWidespread
                : BasicPropTextFrameAccess.abortOnError == target ? (int) m.abortOnError
                : BasicPropTextFrameAccess.curveColor1 == target ? Integer.parseInt(
                        ((BasicPropBox) m.getSubProperty("Box")).curveColor1, 10)
                : Integer.MIN_VALUE;
    }

    protected final double getBasicPropTextFrameDataDouble(
            final BasicPropTextFrame m, final BasicPropTextFrameAccess target) {
        return BasicPropTextFrameAccess.x1 == target ? m.x1
                : BasicPropTextFrameAccess.y1 == target ? m.y1
                : BasicPropTextFrameAccess.x2 == target ? m.x2
                : BasicPropTextFrameAccess.y2 == target ? m.y2
                : BasicPropTextFrameAccess.pitch == target ? m.pitch
                : BasicPropTextFrameAccess.point == target ? m.point
                : BasicPropTextFrameAccess.shrinkPoint == target ? m.shrinkPoint
                : BasicPropTextFrameAccess.amountPoint == target ? m.amountPoint
                : BasicPropTextFrameAccess.blank_top == target ? m.blank_top
                : BasicPropTextFrameAccess.blank_bottom == target ? m.blank_bottom
                : BasicPropTextFrameAccess.blank_left == target ? m.blank_left
                : BasicPropTextFrameAccess.blank_right == target ? m.blank_right
                : BasicPropTextFrameAccess.scalex == target ? m.scalex
                : BasicPropTextFrameAccess.scaley == target ? m.scaley
                : BasicPropTextFrameAccess.shiftx == target ? m.shiftx
                : BasicPropTextFrameAccess.shifty == target ? m.shifty
                : Double.NaN;
    }

    /**
     * For any other target the result is Void.class, cast without a check, so a caller expecting
     * another type fails only where it uses the value.
     */
    @SuppressWarnings("unchecked")
    protected final <E> E getBasicPropTextFrameDataObject(final BasicPropTextFrame m,
            final BasicPropTextFrameAccess target) {
        return BasicPropTextFrameAccess.debug == target ? (E) m.debug
                : BasicPropTextFrameAccess.editInfo == target ? (E) m.editInfo
                : (E) Void.class;
    }

    /**
     * Only a country string of exactly five letters that match "japan" in any case, such as
     * "Japan", returns the family name localized for the Japanese language. Any other string, such
     * as "JP", returns the default family name.
     */
    protected final String getFontFamilyName(final Font basefont) {
        final String country = (this.form).FormInfo.getCountry();
        return 5 != country.length()
                || 'j' != Character.toLowerCase(country.charAt(0))
                || 'a' != Character.toLowerCase(country.charAt(1))
                || 'p' != Character.toLowerCase(country.charAt(2))
                || 'a' != Character.toLowerCase(country.charAt(3))
                || 'n' != Character.toLowerCase(country.charAt(4))
                ? basefont.getFamily()
                : basefont.getFamily(new Locale(Locale.JAPAN.getLanguage()));
    }

    /**
     * half selects the driver's half-width font table; otherwise the full-width table number is
     * returned.
     */
    protected final int getFontTableNumber(final String fontface, boolean half) {
        final VfrPrintDriver vfr = this.printDriver;

        return true == half ? vfr.getHanFontNum(fontface)
                : vfr.getZenFontNum(fontface);
    }

    /**
     * A font counts as proportional when its designer name ends in "/P". A non-negative zenfontnum
     * checks only the full-width table. Otherwise fontname is looked up in the half-width table,
     * and a result of -1 gives false.
     */
    protected final boolean isProportionalFont(final String fontname,
            final int zenfontnum) {
        final VfrPrintDriver vfr = this.printDriver;
        if (-1 < zenfontnum) {
            return vfr.getDesignerZenFontName(zenfontnum).endsWith("/P");
        }
        final int hanFontNum = vfr.getHanFontNum(fontname);
        return -1 < hanFontNum ? vfr.getDesignerHanFontName(hanFontNum)
                .endsWith("/P")
                : false;
    }

    protected final boolean isHalfWidth(final int codePoint) {
        return (this.printDriver).getUnicodeCharacter()
                .isHalfWidth(codePoint);
    }

    /**
     * True when the print driver is a PDF instance.
     */
    protected final boolean isPDFDriver() {
        return this.printDriver instanceof PDF;
    }

    protected final boolean isIVS(final int code) {
        return ClusteredString.isIVS(code);
    }

    protected final void recordWarningPrint(final Throwable e) {
        (this.printDriver).warningPrint(e);
    }

    protected final void parseEntity(final FormeClusteredStringMap formeFieldData,
            final XmlFormInfo form) {
        formeFieldData.parseEntity(form);
    }

    protected final InputStream getFormFrameworkStream() {
        return (this.printDriver).getFFInputStream();
    }

    // 0 以外なら設定し、-1 / -128 のときは縮小・拡大の値が続く
    public void syncWidespread(DataInput reader,
            BasicPropTextFrame basictextframe)
            throws Exception {
        // Only the first byte is always read. A zero byte returns at once and leaves the frame as
        // it was. The values -1 and -128 also consume two doubles, shrinkPoint then amountPoint,
        // while any other nonzero value consumes just the byte, so the caller's stream position
        // depends on this byte.
        final byte adjustWidespread = reader.readByte();
        if (0 == adjustWidespread)
            return;
        basictextframe.adjustWidespread = adjustWidespread;
        switch (adjustWidespread) {
        case -1: {
            basictextframe.shrinkPoint = reader.readDouble();
            basictextframe.amountPoint = reader.readDouble();
            break;
        }
        case -128: {
            basictextframe.shrinkPoint = reader.readDouble();
            basictextframe.amountPoint = reader.readDouble();
        }
        }
    }

    // Box, Text, Line の順に並べ替える（同種内の順序は保つ）
    protected final void sortBasicProperties(Object[] array, int size) {
        // The first size elements are reordered in place; any elements beyond size are not
        // touched.
        if (1 > size)
            return;

        final int TEXT = 2, BOX = 1, LINE = 3;
        final byte[] tags = new byte[size];

        int t = 0, b = 0, l = 0;
        // Elements of any other type get tag 0 and are not copied back, so the closing assertion
        // fails for them when assertions are enabled.
        for (int i = 0; i < size; ++i) {
            byte tag = 0;
            if (array[i] instanceof BasicPropText) {
                ++t;
                tag = TEXT;
            } else if (array[i] instanceof BasicPropBox) {
                ++b;
                tag = BOX;
            } else if (array[i] instanceof BasicPropLine) {
                ++l;
                tag = LINE;
            }
            tags[i] = tag;
        }
        BasicPropBox[] box = 0 < b ? new BasicPropBox[b] : null;
        BasicPropText[] text = 0 < t ? new BasicPropText[t] : null;
        BasicPropLine[] line = 0 < l ? new BasicPropLine[l] : null;

        // 上位 16bit に件数、下位 16bit に格納位置を保持する
        int boxCountAndPos = (b << 16), textCountAndPos = (t << 16), lineCountAndPos = (l << 16);
        for (int j = 0; size > j; ++j) {
            switch (tags[j]) {
            case BOX:
                int idx = (short) boxCountAndPos;
                box[idx++] = (BasicPropBox) array[j];
                boxCountAndPos = (boxCountAndPos >>> 16 << 16) | idx;
                break;
            case TEXT:
                idx = (short) textCountAndPos;
                text[idx++] = (BasicPropText) array[j];
                textCountAndPos = (textCountAndPos >>> 16 << 16) | idx;
                break;
            case LINE:
                idx = (short) lineCountAndPos;
                line[idx++] = (BasicPropLine) array[j];
                lineCountAndPos = (lineCountAndPos >>> 16 << 16) | idx;
                break;
            }
        }

        // The high halves still hold the counts from the first pass, so the copy-back below uses
        // the same values.
        b = boxCountAndPos >>> 16;
        t = textCountAndPos >>> 16;
        l = lineCountAndPos >>> 16;

        int offset = 0;

        if (0 < b) {
            System.arraycopy(box, 0, array, offset, b);
            offset += b;
        }

        if (0 < t) {
            System.arraycopy(text, 0, array, offset, t);
            offset += t;
        }

        if (0 < l) {
            System.arraycopy(line, 0, array, offset, l);
            offset += l;
        }
        assert size == offset : "Sort missing! at FormeAccessConnection#sortBasicProperties";
    }

    /**
     * The upper bound 10000 applies to both converted kinds. The lower bound is -10000 for x and y
     * and 0 for the size and edge names.
     */
    private static final int ATTR_LIMIT_MAX = 10000;
    private static final int ATTR_LIMIT_MIN2 = 0;
    private static final int ATTR_LIMIT_MIN1 = -10000;

    private static final int ATTR_KIND_0 = 0;	//not converted
    private static final int ATTR_KIND_1 = 1;	//range: -10000 to 10000
    private static final int ATTR_KIND_2 = 2;	//range: 0 to 10000

    /**
     * 座標系の属性値をscaleで割って変換します。範囲外の値があればnullを返します。
     */
    public static String convertCoord(String name, String value, double scale) {
        String result = value;

        // A value containing '=' is treated as a ';'-separated list of path=number tokens. Each
        // attribute name is the text after the last '.' in the path. Otherwise the last segment of
        // name decides whether the plain value is converted.
        int currPos = result.indexOf("=");
        boolean validate = true;
        if (0 <= currPos) {
            StringTokenizer strTok = new StringTokenizer(result, ";");
            StringBuilder sb = new StringBuilder();
            boolean firstToken = true;
            while (strTok.hasMoreTokens()) {
                String token = strTok.nextToken();
                int endPos = token.indexOf("=");
                String attrPath = token.substring(0, endPos);
                int beginPos = attrPath.lastIndexOf(".");
                int startPos = 0 > beginPos ? 0 : beginPos + 1;
                String attrName = attrPath.substring(startPos, endPos);
                if (false == firstToken) {
                    sb.append(";");
                }

                int attrKind = needConvert(attrName);
                if (ATTR_KIND_0 != attrKind) {
                    // The range check uses the value before dividing. For example,
                    // "a.x=200;b.color=red" with scale 2 becomes "a.x=100.0;b.color=red". A scale
                    // of 0 yields Infinity, or NaN for a zero value.
                    double s = Double.parseDouble(token.substring(endPos + 1));
                    validate = inAllowedRange(s, attrKind);
                    sb.append(attrPath).append("=").append(s / scale);
                } else {
                    sb.append(token);
                }
                firstToken = false;
            }
            result = sb.toString();
        } else {
            currPos = name.lastIndexOf(".");
            String attrName = 0 <= currPos ? name.substring(currPos + 1) : name;

            int attrKind = needConvert(attrName);
            if (ATTR_KIND_0 != attrKind) {
                // For example, name "frame.width" with value "300" and scale 3 gives "100.0",
                // while a value of -5 for width fails the range check and makes the method return
                // null.
                double s = Double.parseDouble(value);
                validate = inAllowedRange(s, attrKind);
                result = Double.toString(s / scale);
            }
        }

        //範囲外の値はnullを返す。
        return validate ? result : null;
    }

    /**
     * Both bounds are inclusive. For example, 10000 passes but 10000.5 fails, and -1 fails for
     * kind 2 but passes for kind 1. Kind 0 values never reach this check.
     */
    private static boolean inAllowedRange(double value, int range) {
        if (value > ATTR_LIMIT_MAX) {
            return false;
        } else if (ATTR_KIND_1 == range && value < ATTR_LIMIT_MIN1) {
            return false;
        } else if (ATTR_KIND_2 == range && value < ATTR_LIMIT_MIN2) {
            return false;
        }
        return true;
    }

    /**
     * 座標系パラメータの変換種別を決める
     *
     * @param name 属性名
     * @return 変換しない場合ATTR_KIND_0、変換する場合は範囲の種別
     */
    private static int needConvert(String name) {
        if (name.equalsIgnoreCase("x") || name.equalsIgnoreCase("y")) {
            return ATTR_KIND_1;
        }
        String[] kind2 = { "width", "height", "top", "bottom", "left", "right", "start", "end",
                "before", "after", "send-value", "start1st" };
        for (int i = 0; i < kind2.length; i++) {
            if (name.equalsIgnoreCase(kind2[i])) {
                return ATTR_KIND_2;
            }
        }
        return ATTR_KIND_0;
    }

    /**
     * The map is its own entry iterator. calcManage keeps the entry count in its high 16 bits and
     * the iteration cursor in its low 16 bits. Subclasses supply get, toString and next, and next
     * must advance the low half for hasNext to ever end. Because iterator() returns this map, only
     * one iteration can run at a time, and starting a new one restarts the other.
     */
    protected static abstract class AbstractFormeClusteredStringFieldMap<V>
            extends AbstractMap<String, V>
            implements Iterator<Map.Entry<String, V>> {
        private Set<Entry<String, V>> entrySet;
        protected int calcManage;

        protected AbstractFormeClusteredStringFieldMap() {
        }

        protected AbstractFormeClusteredStringFieldMap(
                AbstractFormeClusteredStringFieldMap map) {
            // Copies only calcManage, so the new map starts with the same count and cursor but
            // builds its own entry set when first asked.
            this.calcManage = map.calcManage;
        }

        @Override
        public abstract V get(Object key);

        @Override
        public final int size() {
            return calcManage >>> 16;
        }

        @Override
        public abstract String toString();

        @Override
        public final Set<Entry<String, V>> entrySet() {
            // The entry-set view is created once and then reused. It reports the packed count as
            // its size.
            Set<Entry<String, V>> entrySet = this.entrySet;
            if (null == entrySet)
                entrySet = this.entrySet = new AbstractSet<Entry<String, V>>() {
                    @Override
                    public Iterator<Map.Entry<String, V>> iterator() {
                        // 走査位置（下位 16bit）を先頭に戻す
                        AbstractFormeClusteredStringFieldMap.this.calcManage = (AbstractFormeClusteredStringFieldMap.this.calcManage >>> 16 << 16);
                        return AbstractFormeClusteredStringFieldMap.this;
                    }

                    @Override
                    public int size() {
                        return AbstractFormeClusteredStringFieldMap.this.size();
                    }
                };
            return entrySet;
        }

        @Override
        public final boolean hasNext() {
            // The left-then-unsigned-right shift isolates the low 16 bits. For example, 0x00050003
            // means count 5 and cursor 3, so hasNext is true.
            return (calcManage >>> 16) > (calcManage << 16 >>> 16);
        }

        @Override
        public abstract Map.Entry<String, V> next();

        /**
         * Calling remove leaves the map unchanged and throws nothing.
         */
        @Override
        public final void remove() {
            /*
             * unsupported
             */
        }
    }
}
