/*
 * Routes dotted request strings such as "id.region.font.size" to text areas held by a Kernel;
 * reads go through the inner GET helper and changes through the inner SET helper. The public run,
 * set and get methods take the text before the first dot as an area ID in the current form, or as
 * a header (config, init, load), and pass the rest on with an offset just past each consumed dot.
 * Shared state is the current form name, its regional map of areas and its font and color index
 * tables, which setMap installs together when the form changes. Handler exceptions are caught at
 * run, set and get, logged when logging is on, and returned as null. Color tables hold decimal
 * "R,G,B" entries while color properties use "#RRGGBB", and the index lookups convert between the
 * two.
 */
package jp.co.cybelio.forme2.formeHandler;

import java.awt.Point;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.Reference;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.cybelio.forme.util.text.CharMetrix;
import jp.co.cybelio.forme2.Kernel;
import jp.co.cybelio.forme2.formeHandler.element.Category;
import jp.co.cybelio.forme2.formeHandler.element.Header;
import jp.co.cybelio.forme2.formeHandler.element.Scope;
import jp.co.cybelio.forme2.formeHandler.element.Term;
import jp.co.cybelio.forme2.formeHandler.element.Value;
import jp.co.cybelio.forme2.formeHandler.textAreaAccess.TextAreaAccess;
import jp.co.cybelio.forme2.function.struct.wrap.Wrap;
import jp.co.cybelio.forme2.item.region.TextArea;
import jp.co.cybelio.forme2.unit.item.struct.ParagraphSilhouette;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.jar.Attributes;
import jp.co.cybelio.forme2.function.struct.interspace.TextAutoSpace;
import jp.co.cybelio.forme2.function.struct.interspace.gap2.Gap;
import jp.co.cybelio.forme2.function.struct.interspace.gap2.TmpUtility;
import jp.co.cybelio.forme2.function.struct.wrap.LineBreakTrigger;
import jp.co.cybelio.forme2.function.struct.wrap.PunctuationWrapTrigger;
import jp.co.cybelio.forme2.unit.item.text.TextSilhouette;
import jp.co.cybelio.forme2.util.ver.LibVer;
import jp.co.cybelio.formeHandler.svf.expo.SVFExport;
import java.util.HashMap;
import java.util.Iterator;
import jp.co.cybelio.forme2.formeHandler.textAreaAccess.Utility;
import jp.co.cybelio.forme2.function.struct.interspace.Indent;
import jp.co.cybelio.forme2.function.struct.interspace.LineAperture;
import jp.co.cybelio.forme2.function.struct.location.TextAlign;
import jp.co.cybelio.forme2.function.struct.location.VerticalAlign;
import jp.co.cybelio.forme2.unit.odf.ODFProperty;
import jp.co.cybelio.forme2.unit.util.duration.BoundingAbility;
import org.w3c.dom.Document;
import java.awt.geom.Point2D;
import jp.co.cybelio.forme2.formeHandler.textAreaAccess.FormeComponentList;
import jp.co.cybelio.forme2.item.letter.FormeType;
import jp.co.cybelio.formeHandler.svf.impo.SVFImport2;
import jp.co.cybelio.forme2.control.ODFXMLController;
import jp.co.cybelio.forme2.fictive.item.text.AbstractTextEffectItem;
import jp.co.cybelio.forme2.layer.text.customs.FontNameLatin;
import jp.co.cybelio.forme2.layer.text.customs.FontNameAsian;
import jp.co.cybelio.forme2.layer.text.customs.FontSize;
import jp.co.cybelio.forme2.layer.text.customs.FontStyle;
import jp.co.cybelio.forme2.layer.text.customs.FontWeight;
import jp.co.cybelio.forme2.layer.text.customs.TextBgColor;
import jp.co.cybelio.forme2.layer.text.customs.TextColor;

/**
 * Each instance owns its own Kernel, forms, tables and log switches; the only static state is
 * VERSION_INFO, which is worked out once per thread.
 */
public class FormeRequestHandler2 implements TextAreaAccess {

    /**
     * 上位32bitに横解像度、下位32bitに縦解像度を保持する。
     */
    private long resolution;
    /**
     * Created by init through Kernel.newInstance; setMap installs the current form's regional map
     * in it, so area lookups through kernel.regionalMap() see that form only.
     */
    private Kernel kernel;
    /**
     * GET and SET are inner classes, so they read and change this instance's tables, maps and log
     * flags directly instead of receiving them as arguments.
     */
    private GET getter;
    private SET setter;
    /**
     * Entries are decimal "R,G,B" strings. Request indexes above 0 are one-based when they are
     * resolved (request 3 reads entry 2), and getColorByIndex answers with position plus one.
     */
    private String[] colorIndexTable;
    /**
     * Full-width font names by zero-based index; entry 0 is the fallback for an invalid index and
     * the replacement name when fonts are deleted from or dropped out of a table.
     */
    private String[] fullFontIndexTable;
    /**
     * Half-width font names by zero-based index; a Latin font equal to entry 0 is replaced by the
     * Asian font in checkNashi after each load.
     */
    private String[] halfFontIndexTable;
    /**
     * Filled from "name=substitute" pairs by init.general-svf.sub-font-table.
     */
    private Map subFontTable;
    /**
     * Set by config.general.font-path and read by run("config.general.load-font"), which hands it
     * to CharMetrix.loadFont; while null, that request loads nothing.
     */
    private String systemFontPath;
    /**
     * Set by init.general-svf.field and used up by the next load: parse stores its values as
     * divide-wrap words for the loaded area and then sets this field back to null.
     */
    private Map<String, String> fieldMap;
    /**
     * Area unique name to the words that act as divide-wrap words while that area is infused;
     * runTAR adds them to Wrap.WRAP for one infuse and then removes the entry.
     */
    private Map<CharSequence, Collection<String>> divideWrapMap;
    /**
     * The logger object passed through init.general-svf.log; initLogger finds its mode, level and
     * debugPrint methods by reflection.
     */
    private Object log;
    /**
     * The logger's debugPrint(String, int) method, found by initLogger; debugPrint invokes it with
     * debugPrintParam as the argument array.
     */
    private Method debugPrintWithString;
    /**
     * Collects import messages during parse; they are sent to the logger and the buffer is emptied
     * when isOutLog is on.
     */
    private StringBuilder logBuffer;
    /**
     * Console tracing to System.out, set at construction and by config.general.log; it is separate
     * from isOutLog, which routes to the external logger.
     */
    private boolean showLog;
    /**
     * Form name to that form's regional map from area ID to TextArea; the current form's map here
     * is the same object installed in the kernel.
     */
    private Map<String, Map<String, TextArea>> mapID;
    /**
     * Form name to its color table; with the two font maps below it lets setMap restore a form's
     * tables when switching back to it.
     */
    private Map mapColor;
    private Map mapFullFont;
    private Map mapHalfFont;

    /**
     * 使用しているMapの識別ID。
     */
    private String currentMap = "default";

    /**
     * SVF製品のバージョン。9.0を超える場合や取得できない場合はNaN。
     */
    private static final ThreadLocal<Float> VERSION_INFO = new ThreadLocal<Float>() {
        // ThreadLocal runs initialValue on the first get in each thread and keeps the result for
        // that thread.
        @Override
        protected final Float initialValue() {
            // The Forme.UseFormeCore system property is tried first and wins when it is at most
            // 9.0; otherwise the product version is read. A value above 9.0 from both sources, or
            // an unreadable product class, ends in NaN, and the tests of the form !(9 > v)
            // elsewhere are true for both 9.0 and NaN.
            String property = System.getProperty("Forme.UseFormeCore");
            if (null != property) {
                Float version = Float.parseFloat(property);
                // A property above 9.0 is not returned; the product version then decides.
                if (9.0F >= version) {
                    return version;
                }
            }
            // Read by reflection, so this class loads without the product class on the classpath;
            // any failure, from a missing class to a field that is not a String, is printed and
            // leads to NaN.
            try {
                Float version = Float.parseFloat((String) Class.forName("jp.co.cybelio.vfreport.ProductInfo")
                        .getDeclaredField("PRODUCT_VERSION_NO").get(null));
                if (9.0F >= version) {
                    return version;
                }
            } catch (Throwable e) {
                new UnsupportedOperationException("SVF product version not found : disable TextFrame", e)
                        .printStackTrace();
            }
            return Float.NaN;
        }
    };
    /**
     * Logging switch set by initLogger from the logger's mode and level; when true, requests,
     * results and errors go through debugPrint, and most SET handlers answer with a description of
     * what they changed instead of null.
     */
    private boolean isOutLog;
    /**
     * Argument array reused for every debugPrint call: slot 0 receives the message, slot 1 keeps
     * the int placed there by initLogger.
     */
    private Object[] debugPrintParam;
    /**
     * Soft reference to the cached exporter, so the collector may drop it under memory pressure
     * and getExporter then builds a new one.
     */
    private Reference expo;

    /**
     * Defaults to 96 dpi on both axes; console tracing follows a boolean system property read with
     * Boolean.getBoolean, false when the property is absent.
     */
    public FormeRequestHandler2() {
        init(96, 96, Boolean.getBoolean("jp.co.cybelio.forme2.interface.forceConsole"));
    }

    /**
     * horizontalDpi and verticalDpi are packed into resolution and used by the rectangle
     * conversions in GET and SET.
     */
    public FormeRequestHandler2(int horizontalDpi, int verticalDpi, boolean showLog) {
        init(horizontalDpi, verticalDpi, showLog);
    }

    /**
     * True only when VERSION_INFO holds a number, which by construction is at most 9.0; NaN from
     * either source gives false.
     */
    public static boolean checkVersionInfo() {
        float version = VERSION_INFO.get().floatValue();
        return true != Float.isNaN(version) && 9.0F >= version;
    }

    /**
     * Read as VERSION_INFO is, with limit in place of 9.0: a Forme.UseFormeCore property of at
     * most limit passes, else ProductInfo.PRODUCT_VERSION_NO must be known and at most limit.
     */
    public static boolean checkVersionInfo(float limit) {
        // Unlike VERSION_INFO this reads both sources on every call and caches nothing. Example:
        // with the property "8.5" and limit 9 the answer is true at once; with "9.5" the product
        // version decides, and a missing product class gives false.
        try {
            String property = System.getProperty("Forme.UseFormeCore");
            if (null != property && limit >= Float.parseFloat(property)) {
                return true;
            }
        } catch (NumberFormatException e) {
            // an unreadable property: the product version decides
        }
        try {
            return limit >= Float.parseFloat((String) Class.forName("jp.co.cybelio.vfreport.ProductInfo")
                    .getDeclaredField("PRODUCT_VERSION_NO").get(null));
        } catch (Throwable e) {
            // unknown or unreadable product version
            return false;
        }
    }

    /**
     * Order matters: all maps must exist before setMap, which creates the regional map for
     * currentMap ("default") and installs it in the kernel made two lines earlier.
     */
    private void init(int horizontalDpi, int verticalDpi, boolean showLog) {
        this.showLog = showLog;
        Kernel kernel;
        this.kernel = kernel = Kernel.newInstance();
        getter = new GET();
        setter = new SET();
        // Horizontal goes to the upper 32 bits and vertical to the lower ones. Example: 96 and 72
        // dpi give 0x0000006000000048.
        resolution = (long) horizontalDpi << 32 | verticalDpi;
        mapID = new LinkedHashMap<>();
        mapColor = new LinkedHashMap<>();
        mapFullFont = new LinkedHashMap<>();
        mapHalfFont = new LinkedHashMap<>();
        divideWrapMap = new LinkedHashMap<>();
        setMap(currentMap);
        // VERSION_INFO holds values up to 9.0 or NaN, so this is true for exactly 9.0 and for NaN;
        // such setups put the kernel in character type mode 3.
        if (!(9.0F > VERSION_INFO.get().floatValue())) {
            kernel.setCharTypeMode(3);
        }
        if (true == showLog) {
            // 読み込み元のクラスパス（jarの場合はjarファイル）を表示する
            String classPath = getClass().getName().replace('.', '/');
            String resource = Thread.currentThread().getContextClassLoader().getResource(classPath.concat(".class"))
                    .toString();
            // For a class inside a jar the resource reads "jar:file:...!/path", so the text
            // between the four-character "jar:" prefix and '!' is the jar's URI; for a directory
            // the URI is cut just before the class path, leaving the classpath root.
            int separator = resource.indexOf('!');
            String location;
            if (-1 < separator) {
                location = resource.substring(4, separator);
            } else {
                location = resource.substring(0, resource.indexOf(classPath));
            }
            try {
                System.out.printf("LOAD:\tFormeInterface%n\treturn load from: %s%n", new File(new URI(location)));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards one message to the logger by reflection; it needs debugPrintWithString and
     * debugPrintParam from initLogger. Failures are printed, then unchecked ones are rethrown as
     * they are and checked ones, such as an InvocationTargetException from Method.invoke, are
     * wrapped in RuntimeException.
     */
    private void debugPrint(String message) {
        try {
            debugPrintParam[0] = message;
            debugPrintWithString.invoke(log, debugPrintParam);
            return;
        } catch (Throwable e) {
            e.printStackTrace();
            if (true == e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            if (true == e instanceof Error) {
                throw (Error) e;
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * The whole stack trace goes to the logger as one message; 16384 is only the writer's initial
     * capacity. The console copy is printed only when tracing.
     */
    private void debugPrint(Throwable e) {
        StringWriter writer = new StringWriter(16384);
        e.printStackTrace(new PrintWriter(writer, true));
        debugPrint(writer.toString());
        if (true == showLog) {
            e.printStackTrace();
        }
    }

    /**
     * Action requests: "id.region.forme-infuse" lays out one area, "config.general.load-font" and
     * "config.general.forme-infuse" act globally. Every request needs at least one '.', because
     * the ID is the text before the first dot. IDs of the current form are checked before the
     * config header, so an area named "config" would receive such requests.
     */
    public Object run(Object request) {
        boolean showLog = this.showLog;
        if (true == showLog) {
            System.out.println(new StringBuilder(128).append('R').append('U').append('N').append(':').append('\t')
                    .append(request));
        }
        String target = (String) request;
        boolean isOutLog = this.isOutLog;
        if (true == isOutLog) {
            debugPrint("RUN: ".concat(target));
        }
        // Timing starts after the request has been written to the log, so logging the request is
        // not counted.
        long startMillis = System.currentTimeMillis();
        String id = getID(target, 0);
        Throwable error = null;
        int state = 0;
        Object result;
        try {
            if (true == mapID.get(currentMap).containsKey(id)) {
                // The area handler starts at the element after the ID, that is at the scope word
                // such as "region".
                result = runTAR(getTextArea(id), target, incrementOffset(target, 0));
            } else if (true == target.startsWith("config", 0)) {
                // The element after "config" is handed to runCONFIG.
                result = runCONFIG(target, incrementOffset(target, 0));
            } else {
                if (true == showLog) {
                    System.out.println(errorMessageForTarget(Header.class, target, null));
                }
                result = null;
            }
        } catch (Throwable t) {
            error = t;
            state = 1;
            result = t.getMessage();
        }
        if (true == isOutLog) {
            // Array results, such as those of the batch calls, are logged element by element
            // through Arrays.toString; other results use their own toString.
            debugPrint(new StringBuilder(512).append("     return [")
                    .append(null != result && true == result.getClass().isArray() ? Arrays.toString((Object[]) result)
                    : result).append(']').toString());
            if (1 == state) {
                debugPrint("ERROR:  target:".concat(target));
                debugPrint(error);
            }
        }
        if (true == showLog) {
            // Wall-clock milliseconds from just before the ID lookup to here, printed after the
            // result.
            long elapsed = System.currentTimeMillis() - startMillis;
            System.out.println(new StringBuilder(4096).append('\t').append('r').append('e').append('t').append('u')
                    .append('r').append('n').append(' ')
                    .append(null != result && true == result.getClass().isArray() ? Arrays.toString((Object[]) result)
                    : result).append(' ').append('\t').append('\u51e6').append('\u7406').append('\u6642')
                    .append('\u9593').append('\uff1a').append(elapsed).append('\u3349').append('\u79d2'));
            if (1 == state) {
                error.printStackTrace();
            }
        }
        // A failure never reaches the caller as an exception or a message: the result is replaced
        // by null.
        if (1 == state) {
            result = null;
        }
        return result;
    }

    /**
     * Acts on "config.general.load-font", which loads the font path set earlier by
     * config.general.font-path, and on "config.general.forme-infuse", which infuses every area of
     * the current form; any other request returns null without a message.
     */
    private Object runCONFIG(String target, int offset) {
        if (true == is("general", target, offset)) {
            int nextOffset = incrementOffset(target, offset);
            if (true == is("load-font", target, nextOffset)) {
                String systemFontPath = this.systemFontPath;
                if (null != systemFontPath) {
                    CharMetrix.loadFont(systemFontPath);
                }
            } else if (true == is("forme-infuse", target, nextOffset)) {
                // kernel.regionalMap() is the current form's map installed by setMap, so areas of
                // other forms are not infused.
                for (TextArea area : (Collection<TextArea>) kernel.regionalMap().values()) {
                    area.infuse();
                }
            }
        }
        return null;
    }

    /**
     * Only "id.region.forme-infuse" does anything. Words stored for this area by parse are added
     * to the shared Wrap.WRAP just for this infuse and taken out afterwards, so other areas are
     * laid out without them; the entry is then dropped, so a second infuse of the same area runs
     * without them.
     */
    private Object runTAR(TextArea area, String target, int offset) {
        if (true == is("region", target, offset) && true == is("forme-infuse", target, incrementOffset(target, offset))) {
            Map divideWrapMap = this.divideWrapMap;
            String unique = area.unique();
            Collection words = (Collection) divideWrapMap.get(unique);
            if (null == words) {
                area.infuse();
                // With no stored words the area is infused at once, and when logging through the
                // logger the caller gets TRUE.
                return true == isOutLog ? Boolean.TRUE : null;
            }
            // 登録された分割語を一時的に有効にして流し込む
            for (String word : (Collection<String>) words) {
                Wrap.WRAP.addDivideWrapWord(word);
            }
            area.infuse();
            for (String word : (Collection<String>) words) {
                Wrap.WRAP.removeDivideWrapWord(word);
            }
            // Dropping the entry by unique name ties the words to the first infuse after a load.
            divideWrapMap.remove(unique);
        }
        return null;
    }

    /**
     * Change requests. After an ID, "region" goes to setTAR, "paragraph[...]" to setPAR and
     * "text[...]" to setTEXT, with the bracket contents turned into paragraphs or index ranges;
     * "general" after an ID also reaches setCONFIGGeneral. Without a known ID the header must be
     * config, init or load. Failures are logged and returned as null, like run.
     */
    public Object set(Object request, Object value) {
        boolean showLog = this.showLog;
        if (true == showLog) {
            System.out.println(new StringBuilder(128).append('S').append('E').append('T').append(':').append('\t')
                    .append(request).append('\t').append(value));
        }
        String target = (String) request;
        boolean isOutLog = this.isOutLog;
        if (true == isOutLog) {
            debugPrint(new StringBuilder(256).append("SET: ").append(target).append(' ').append('[').append(value)
                    .append(']').toString());
        }
        long startMillis = System.currentTimeMillis();
        String id = getID((String) request, 0);
        Throwable error = null;
        int state = 0;
        Object result;
        try {
            // IDs are looked up in the current form's map in mapID; areas created under another
            // form are not found until setMap switches back to it.
            if (true == mapID.get(currentMap).containsKey(id)) {
                int offset = incrementOffset(target, 0);
                if (true == is("region", target, offset)) {
                    result = setter.setTAR(getTextArea(id), target, incrementOffset(target, offset), value);
                } else if (true == target.startsWith("paragraph", offset)) {
                    result = setter.setPAR(getParagraphList(getTextArea(id), getIndexText(target, offset)), target,
                            incrementOffset(target, offset), value);
                } else if (true == target.startsWith("text", offset)) {
                    TextArea textArea = getTextArea(id);
                    // Ranges are parsed against the area's full text, whose last index closes open
                    // ranges such as "4-".
                    result = setter.setTEXT(textArea, getIndexList(textArea, getIndexText(target, offset)), target,
                            incrementOffset(target, offset), value);
                } else if (true == is("general", target, offset)) {
                    // A second route to the general settings; setCONFIGGeneral does not use the
                    // area.
                    result = setter.setCONFIGGeneral(target, incrementOffset(target, offset), value);
                } else {
                    if (true == showLog) {
                        System.out.println(errorMessageForTarget(Scope.class, target, null));
                    }
                    result = null;
                }
            } else if (true == is("config", target, 0)) {
                // Header requests: config changes global settings or tables, init creates areas
                // and sets tables and the logger, load imports form data into a new area.
                result = setter.setCONFIG(target, incrementOffset(target, 0), value);
            } else if (true == is("init", target, 0)) {
                result = setter.setINIT(target, incrementOffset(target, 0), value);
            } else if (true == is("load", target, 0)) {
                result = setter.setLOAD(target, incrementOffset(target, 0), value);
            } else {
                if (true == showLog) {
                    System.out.println(errorMessageForTarget(Header.class, target, null));
                }
                result = null;
            }
        } catch (Throwable t) {
            error = t;
            state = 1;
            result = t.getMessage();
        }
        if (true == isOutLog) {
            debugPrint(new StringBuilder(512).append("     return [")
                    .append(null != result && true == result.getClass().isArray() ? Arrays.toString((Object[]) result)
                    : result).append(']').toString());
            if (1 == state) {
                debugPrint(new StringBuilder(128).append("ERROR:  target:").append(target).append(" param:")
                        .append(value).toString());
                debugPrint(error);
            }
        }
        if (true == showLog) {
            long elapsed = System.currentTimeMillis() - startMillis;
            System.out.println(new StringBuilder(4096).append('\t').append('r').append('e').append('t').append('u')
                    .append('r').append('n').append(' ')
                    .append(null != result && true == result.getClass().isArray() ? Arrays.toString((Object[]) result)
                    : result).append(' ').append('\t').append('\u51e6').append('\u7406').append('\u6642')
                    .append('\u9593').append('\uff1a').append(elapsed).append('\u3349').append('\u79d2'));
            if (1 == state) {
                error.printStackTrace();
            }
        }
        if (1 == state) {
            result = null;
        }
        return result;
    }

    /**
     * Read requests, the counterpart of set: region, paragraph[...] and text[...] after an area
     * ID, and config or init as headers. Paragraph and text reads return a list with one answer
     * per selected paragraph or range. Exceptions end as null, as in run and set.
     */
    public Object get(Object request) {
        boolean showLog = this.showLog;
        if (true == showLog) {
            System.out.println(new StringBuilder(128).append('G').append('E').append('T').append(':').append('\t')
                    .append(request));
        }
        String target = (String) request;
        boolean isOutLog = this.isOutLog;
        if (true == isOutLog) {
            debugPrint("GET: ".concat(target));
        }
        long startMillis = System.currentTimeMillis();
        String id = getID((String) request, 0);
        Throwable error = null;
        int state = 0;
        Object result;
        try {
            if (true == mapID.get(currentMap).containsKey(id)) {
                int offset = incrementOffset(target, 0);
                if (true == is("region", target, offset)) {
                    result = getter.getTAR(getTextArea(id), target, incrementOffset(target, offset));
                } else if (true == target.startsWith("paragraph", offset)) {
                    // Each selected paragraph is answered in turn; with the single paragraph an
                    // area holds, the list has zero or one entry.
                    result = getter.getPAR(getParagraphList(getTextArea(id), getIndexText(target, offset)), target,
                            incrementOffset(target, offset));
                } else if (true == target.startsWith("text", offset)) {
                    TextArea textArea = getTextArea(id);
                    result = getter.getTEXT(textArea, getIndexList(textArea, getIndexText(target, offset)), target,
                            incrementOffset(target, offset));
                } else {
                    if (true == showLog) {
                        System.out.println(errorMessageForTarget(Scope.class, target, null));
                    }
                    result = null;
                }
            } else if (true == is("config", target, 0)) {
                // Reads of "config.general.*" and "config.general-svf.*".
                result = getter.getCONFIG(target, incrementOffset(target, 0));
            } else if (true == is("init", target, 0)) {
                result = getter.getINIT(target, incrementOffset(target, 0));
            } else {
                if (true == showLog) {
                    System.out.println(errorMessageForTarget(Header.class, target, null));
                }
                result = null;
            }
        } catch (Throwable t) {
            error = t;
            state = 1;
            result = t.getMessage();
        }
        if (true == isOutLog) {
            debugPrint(new StringBuilder(512).append("     return [")
                    .append(null != result && true == result.getClass().isArray() ? Arrays.toString((Object[]) result)
                    : result).append(']').toString());
            if (1 == state) {
                debugPrint("ERROR:  target:".concat(target));
                debugPrint(error);
            }
        }
        if (true == showLog) {
            long elapsed = System.currentTimeMillis() - startMillis;
            System.out.println(new StringBuilder(4096).append('\t').append('r').append('e').append('t').append('u')
                    .append('r').append('n').append(' ')
                    .append(null != result && true == result.getClass().isArray() ? Arrays.toString((Object[]) result)
                    : result).append(' ').append('\t').append('\u51e6').append('\u7406').append('\u6642')
                    .append('\u9593').append('\uff1a').append(elapsed).append('\u3349').append('\u79d2'));
            if (1 == state) {
                error.printStackTrace();
            }
        }
        if (1 == state) {
            result = null;
        }
        return result;
    }

    /**
     * targetのoffset位置から始まる要素がnameと一致するかを返す。
     */
    private boolean is(String name, String target, int offset) {
        // Matches whole elements only: the name must start at offset and end either at the next
        // '.' or at the end of the string. Example: in "A.region.font" at offset 2, "region"
        // matches because the next dot is 6 characters on, "reg" does not, and "general" likewise
        // never matches "general-svf". An offset of -1, meaning no further element, and a null
        // target both give false.
        if (-1 == offset) {
            return false;
        }
        try {
            if (true != target.startsWith(name, offset)) {
                return false;
            }
            int dot = target.indexOf('.', offset);
            int length = name.length();
            if ((-1 != dot || target.length() - offset != length) && dot - offset != length) {
                return false;
            }
            return true;
        } catch (NullPointerException e) {
            return false;
        }
    }

    private String getID(String target, int offset) {
        // Text from offset up to the first '.' of the whole string; every caller passes 0, so this
        // is the ID or header. A request with no dot makes substring throw.
        return target.substring(offset, target.indexOf('.'));
    }

    /**
     * 次の'.'までにある"[...]"の中身を返す。
     */
    private String getIndexText(String target, int offset) {
        // Both brackets must lie before the next dot. Example: "A.text[0-3;5].font" at offset 2
        // gives "0-3;5", while "A.text.font" gives null; an element at the end of the request also
        // gives null, since the dot index is then -1.
        int open = target.indexOf('[', offset);
        int close = target.indexOf(']', offset);
        int dot = target.indexOf('.', offset);
        if (-1 != open && -1 != close && close > open && open < dot && close <= dot) {
            return target.substring(open + 1, close);
        }
        return null;
    }

    private Point[] getIndexList(TextArea area, String indexText) {
        // The first loop only counts ';' to size the array, so "0-3;5" makes two Points. Each
        // token from ParamSplitter then becomes a Point through getPoint, with the last index of
        // the area's text closing open ranges. Example on the ten-character text "abcdefghij":
        // "0-3;5;7-" gives (0,3), (5,5) and (7,9).
        int count = 1;
        int position = 0;
        while (true) {
            position = indexText.indexOf(';', position);
            if (0 > position) {
                Point[] points = new Point[count];
                ParamSplitter splitter = new ParamSplitter(indexText, ';');
                int max = getter.getAllText(area).length() - 1;
                int index = 0;
                while (true == splitter.hasMoreTokens()) {
                    points[index++] = getPoint(splitter.nextToken(), 0, max);
                }
                return points;
            }
            count++;
            position++;
        }
    }

    private Object[] getParagraphList(TextArea area, String indexText) {
        // An area holds at most one paragraph here, so each token only decides whether that
        // paragraph is chosen: a start of 0, written "0", "0-5" or "@0", selects it, any other
        // start gives an empty array. The last token decides the result, and with no token at all
        // the answer is null. A leading '@' is skipped before parsing.
        int max = getter.getAllText(area).length() - 1;
        Object[] paragraphs = null;
        ParamSplitter splitter = new ParamSplitter(indexText, ';');
        while (true == splitter.hasMoreTokens()) {
            String token = splitter.nextToken();
            if ('@' == token.charAt(0)) {
                if (0 == getPoint(token, 1, max).x) {
                    ParagraphSilhouette paragraph = area.getParagraph();
                    if (null != paragraph) {
                        paragraphs = new Object[1];
                        paragraphs[0] = paragraph;
                        continue;
                    }
                    paragraphs = new Object[0];
                    continue;
                }
                paragraphs = new Object[0];
                continue;
            }
            if (0 == getPoint(token, 0, max).x) {
                ParagraphSilhouette paragraph = area.getParagraph();
                if (null != paragraph) {
                    paragraphs = new Object[1];
                    paragraphs[0] = paragraph;
                    continue;
                }
                paragraphs = new Object[0];
                continue;
            }
            paragraphs = new Object[0];
        }
        return paragraphs;
    }

    private ParagraphSilhouette getTargetParagraph(TextArea area, int index) {
        // The area's paragraph when index lies inside its text, null past the end; getTEXT turns
        // the NullPointerException that follows a null into a null result.
        ParagraphSilhouette paragraph = area.getParagraph();
        return paragraph.getText().text().length() > index ? paragraph : null;
    }

    /**
     * "n"、"n-m"、"-m"、"n-"の形式の範囲を解析する。省略された終端はmaxとなる。
     */
    private Point getPoint(String text, int from, int max) {
        // Start goes in x and end in y. With max 9: "4" gives (4,4), "2-6" gives (2,6), "7-" gives
        // (7,9), and "-3" gives (from,3), that is (0,3) normally and (1,3) after an '@'. Spaces
        // around each number are trimmed; any other non-digit makes parseInt throw. A leading '-'
        // is always an open start, so negative numbers cannot be written.
        int hyphen = text.indexOf('-', from);
        int length = text.length();
        if (0 > hyphen) {
            int begin = from;
            int end = length;
            for (; begin < end && ' ' == text.charAt(begin); begin++) {}
            for (; end > begin && ' ' == text.charAt(end - 1); end--) {}
            // With from 0 and nothing trimmed the whole text is parsed without making a substring.
            int value = Integer.parseInt(1 > begin && length == end ? text : text.substring(begin, end));
            return new Point(value, value);
        }
        int last;
        int first;
        if (from == hyphen) {
            int begin = from + 1;
            int end = length;
            for (; begin < end && ' ' == text.charAt(begin); begin++) {}
            for (; end > begin && ' ' == text.charAt(end - 1); end--) {}
            last = Integer.parseInt(text.substring(begin, end));
            first = from;
        } else if (length - 1 == hyphen) {
            int begin = from;
            int end = length - 1;
            for (; begin < end && ' ' == text.charAt(begin); begin++) {}
            for (; end > begin && ' ' == text.charAt(end - 1); end--) {}
            first = Integer.parseInt(text.substring(begin, end));
            last = max;
        } else {
            int begin = from;
            int end = hyphen;
            for (; begin < end && ' ' == text.charAt(begin); begin++) {}
            for (; end > begin && ' ' == text.charAt(end - 1); end--) {}
            first = Integer.parseInt(text.substring(begin, end));
            hyphen++;
            int lastEnd = length;
            for (; hyphen < lastEnd && ' ' == text.charAt(hyphen); hyphen++) {}
            for (; lastEnd > hyphen && ' ' == text.charAt(lastEnd - 1); lastEnd--) {}
            last = Integer.parseInt(text.substring(hyphen, lastEnd));
        }
        return new Point(first, last);
    }

    /**
     * offset以降の次の'.'の直後の位置を返す。見つからない場合は-1。
     */
    private int incrementOffset(String target, int offset) {
        // Example on "A.region.font": from 0 gives 2, from 2 gives 9, and from 9 gives -1, which
        // is() and the handlers read as "no further element".
        int dot = target.indexOf('.', offset);
        if (dot == -1) {
            return dot;
        }
        return dot + 1;
    }

    private int getParagraphStartIndex(TextArea area, ParagraphSilhouette silhouette) {
        return 0;
    }

    /**
     * Builds a diagnostic line: five spaces, a fixed prefix, a word chosen by the element class
     * that was wrong (Header, Scope, Category, Term or Value; other classes add no word), a fixed
     * suffix, then target and value. The value is appended as an object, so null prints as "null";
     * the capacity is only a starting estimate.
     */
    public String errorMessageForTarget(Class type, String target, Object value) {
        String valueText = String.valueOf(value);
        StringBuilder builder = new StringBuilder(target.length() + valueText.length() + 23).append(' ').append(' ')
                .append(' ').append(' ').append(' ').append('\u7121').append('\u52b9').append('\u306a');
        if (true == Header.class.equals(type)) {
            builder.append('\u8a2d').append('\u5b9a').append('\u5bfe').append('\u8c61');
        } else if (true == Scope.class.equals(type)) {
            builder.append('\u5bfe').append('\u8c61').append('\u7bc4').append('\u56f2');
        } else if (true == Category.class.equals(type)) {
            builder.append('\u30ab').append('\u30c6').append('\u30b4').append('\u30ea');
        } else if (true == Term.class.equals(type)) {
            builder.append('\u9805').append('\u76ee');
        } else if (true == Value.class.equals(type)) {
            builder.append('\u5024');
        }
        return builder.append('\u304c').append('\u6307').append('\u5b9a').append('\u3055').append('\u308c')
                .append('\u307e').append('\u3057').append('\u305f').append(':').append(' ').append(target).append(' ')
                .append(value).toString();
    }

    public double formatDouble(double value, int digits, boolean round) {
        // Scales by 10 to the power digits, rounds half up or floors, and scales back. Example:
        // 1.236 with 2 digits gives 1.24 when rounding and 1.23 when flooring; flooring -1.231
        // gives -1.24, since floor moves toward negative infinity.
        double pow = Math.pow(10.0, digits);
        return (true == round ? Math.round(value * pow) : Math.floor(value * pow)) / pow;
    }

    private void setMap(String currentMap) {
        // Switches the current form: the first use of a name creates an empty regional map for it,
        // the map is installed in the kernel, and the tables stored for the form are restored. A
        // form without a stored table keeps the previous form's table in the field, since null
        // entries are not copied.
        Map mapID = this.mapID;
        Map map = (Map) mapID.get(currentMap);
        if (null == map) {
            map = Kernel.newRegionalMap();
            mapID.put(currentMap, map);
        }
        this.currentMap = currentMap;
        kernel.setRegionalMap(map);
        String[] colors = (String[]) mapColor.get(currentMap);
        if (null != colors) {
            colorIndexTable = colors;
        }
        String[] fullFonts = (String[]) mapFullFont.get(currentMap);
        if (null != fullFonts) {
            fullFontIndexTable = fullFonts;
        }
        String[] halfFonts = (String[]) mapHalfFont.get(currentMap);
        if (null != halfFonts) {
            halfFontIndexTable = halfFonts;
        }
    }

    private TextArea getTextArea(String id) {
        // Reads the kernel's installed map, which setMap keeps identical to the current form's map
        // in mapID.
        return (TextArea) kernel.regionalMap().get(id);
    }

    private TextArea removeTextArea(String id) {
        // Removes only when the ID belongs to the current form; otherwise nothing changes and the
        // answer is null.
        return true == mapID.get(currentMap).containsKey(id) ? (TextArea) kernel.regionalMap().remove(id) : null;
    }

    private TextArea putTextArea(String id) {
        // The kernel builds the area; this method adds it to no map of its own.
        return kernel.makeTextArea(id);
    }

    /**
     * Renames an area in the current form: re-keys it in the regional map and updates the area's
     * unique name, which is also the key divideWrapMap uses. An unknown old ID only prints a
     * message when tracing.
     */
    private void changeID(String oldId, String newId) {
        if (showLog) {
            System.out.println(oldId + " " + newId);
        }
        if (true == mapID.get(currentMap).containsKey(oldId)) {
            TextArea textArea = getTextArea(oldId);
            Map map = kernel.regionalMap();
            map.remove(oldId);
            map.put(newId, textArea);
            textArea.modifyUnique(newId);
        } else if (showLog) {
            System.out.println("\uff01\uff01\u3000\u5b58\u5728\u3057\u306a\u3044\uff29\uff24\u540d\u306e\u5909\u66f4\uff1a"
                    + oldId);
        }
    }

    /**
     * フォームの変更
     *
     * @param oldMapID 変更前のフォーム名
     * @param newMapID 変更後のフォーム名
     */
    private void changeForm(String oldMapID, String newMapID)
    {
        // Moves the three stored tables and the regional map from the old form name to the new
        // one, then makes the new name current through setMap. An existing form under the new name
        // is overwritten, with a warning when tracing; tables that were never stored move as null
        // values, which setMap ignores.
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
            mapID.put(newMapID, mapID.remove(oldMapID));

            setMap(newMapID);

        } else {//存在しない場合
            if (true == showLog)
            {
                System.out.println("！！　存在しないフォーム名の変更：" + oldMapID);
            }
            if (true == isOutLog)
            {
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
        // Bounds are inclusive and the text is read as a double, so "0", "100000" and "12.5" all
        // pass.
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
        // Inclusive, so "1", "1.5" and "2" pass; used for line ratios, which setPARLineSend stores
        // as 100 to 200.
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
        // Inclusive: "96" passes, "96.5" and "0.5" do not; used for font sizes in points.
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
        // Parses as a double, so "1e2" counts as 100. A value outside min to max, or one that does
        // not parse, is reported through debugPrint before false is returned; a parse failure is
        // reported twice, first with the exception and then with the text.
        try
        {
            double value = Double.parseDouble(str);
            if (min <= value && max >= value)
            {
                return true;
            }
        } catch ( Exception e )
        {
            debugPrint(e);
        }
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
        // Rectangle values are checked before unit conversion, so the limit applies to the
        // caller's numbers, not to the converted ones.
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
        // Fixed, minimum and spacing line-send values share the 0 to 100000 limit.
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
        // Runs each pair through set in order; values needs at least as many entries as params.
        // Each request fails on its own, as null, without stopping the rest.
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
        // One get per request, answers in the same order; a failing request leaves null at its
        // position.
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
        // Same pattern as the other batch calls, through run.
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
        // Reuses the exporter while the soft reference still holds it; on first use, or after the
        // collector cleared it, a new one is made and cached again.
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



    /**
     * Read side of the request language. Each method receives the whole request string and the
     * offset of the element it must examine, and answers with a string, a ParamUtil parameter for
     * "all terms", or a list with one entry per paragraph or range.
     */
    private class GET
    {
        //INITに対するGET実装

        public Object getINIT(String request, int length)
        {
            // No init value can be read; the request is only reported when tracing.
            if (true == showLog)
            {
                System.out.println(errorMessageForTarget(Header.class, request, null));
            }
            return null;
        }

        //CONFIGに対するGET実装
        public Object getCONFIG(String request, int length) throws Exception
        {
            // Only "config.general.*" and "config.general-svf.*" exist; is() compares whole
            // elements, so the two never overlap.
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
            // Tables and key sets are returned as the live objects, not copies, so a caller that
            // changes them changes this handler's state; the key set of mapID is a view of the
            // map.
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
                    return mapID.keySet();
                } catch ( NullPointerException e )
                {
                    return null;
                }
            } else if (true == (is("has-tables", request, length)))
            {
                // TRUE only when the current form has stored all three tables; tables left in the
                // fields from another form do not count.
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
            // Reads process-wide settings held by Wrap.WRAP, Gap.GAP and CharMetrix, or this
            // handler's fields. The byte codes 1, 2 and 3 for line head, line end and line
            // separate are the ones setCONFIGGeneral writes with.
            int next;
            //----------------------------------------- wrap
            if (is("wrap", request, length))
            {
                next = incrementOffset(request, length);
                //モード指定してく
                if (-1 == next)
                {
                    // With no term after "wrap", the current level is reported through
                    // getWrapMode, which maps level names onto "normal", "strong" or "none".
                    return getWrapMode(Wrap.WRAP.leveL());
                } else if (is("levels", request, next))
                {
                    // getWrapLevels throws UnsupportedOperationException, which get catches, so
                    // this request ends as null.
                    return getWrapLevels();
                } else if (is("line-head", request, next))
                {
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
                // CharMetrix modes 0 and 1 are reported as "file-mode" and "awt-mode", the inverse
                // of SET.getTTFMode; any other mode gives null.
                return getTTFMode(CharMetrix.getMode());
            //----------------------------------------- default color
            } else if (true == is("color", request, length))
            {
                next = incrementOffset(request, length);
                // Reads the kernel's own default text properties, not those of an area.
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
                    // CharMetrix font lists: argument 0 for the Japanese names and 1 for the Latin
                    // ones.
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
                // A new list, so later changes to the form do not show in it.
                return new ArrayList(mapID.get(currentMap).keySet());
            //---------------------------------------kernel
            } else if (true == is("kernel", request, length))
            {
                // Hands out the live kernel, through which the caller can reach areas directly.
                return kernel;
            //---------------------------------------version
            } else if (true == is("version", request, length))
            {
                // Specification-Version attribute of the manifest that LibVer.ownManifest returns.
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
            // For each range the paragraph holding its start is found and the font or color layer
            // in effect at that start is read; the list has one entry per range, in request order.
            // A start past the end of the text leaves the paragraph null, and the
            // NullPointerException that follows is caught so the whole call returns null.
            try
            {
                //次のリクエストをかぎ分ける
                byte stage = (byte) 0;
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

                    // One entry per range, even when several ranges start in the same paragraph.
                    int len = request.length;
                    result = new ArrayList(len);
                    //START ENDの組み合わせを評価するためのループ.
                    for (int counter = 0; len > counter; ++counter)
                    {
                        //startの位置にある段落を特定する
                        Point value = request[counter];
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
                    // An unknown category still returns a one-element list holding null, unlike
                    // the plain null after an exception.
                    result = new ArrayList(1);
                    result.add(null);
                }
                return result;
            } catch ( NullPointerException e )//例外処理
            {
            }
            return null;
        }

        /**
         * Reads the layers in effect at character start through TmpUtility.getLayer; the value is
         * taken at start only. With no term (third is -1) all five names come back together as one
         * ParamUtil parameter.
         */
        private Object getTEXTFont(TextSilhouette object, String next, int third, int start, int end)
        {
            //allの評価
            if (-1 == third)
            {
                //fontSizeの設定
                final String FONT_SIZE_DATA = TmpUtility.getLayer(object, "FontSize", start).odfValue();
                // FontSize values carry a two-character unit that is cut off: "10.5pt" becomes
                // "10.5".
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
                // Zero-based table position as a string, "0" when the name is not in the table.
                return getFontByIndex(fullFontIndexTable, TmpUtility.getLayer(object, "FontNameAsian", start).odfValue());
            //---------------------eName-index
            } else if (true == is("eName-index", next, third))
            {
                String result = TmpUtility.getLayer(object, "FontNameLatin", start).odfValue();
                try
                {
                    // A Latin font equal to the Asian one is reported as the index of the "なし"
                    // entry in the half-width table; setTEXTFont and setDefaultFont map that entry
                    // back to the Asian font, so the pair round-trips.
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
                // Passing through Float normalizes the number: "12pt" is returned as "12.0".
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

        /**
         * Colors are read at start. The -index terms need a color table; without one they fall to
         * the trace branch and return null.
         */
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
                // "#RRGGBB" turned into a one-based table index by getColorByIndex.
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
            // The category is decided once and applied to every paragraph, so the list has one
            // answer per paragraph in request order; an unknown category gives an empty list, not
            // null.
            List result = new LinkedList();
            //フラグをつける
            //次のリクエストをかぎ分ける
            byte stage = (byte) 0;
            // Stage numbers follow the category word: font, color, text, indent, text-align,
            // text-valign, line-send, wrap and gap are 1 to 9.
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
                    ParagraphSilhouette silhouette = (ParagraphSilhouette) element;
                    switch ( stage )
                    {
                        case 1:
                            // Paragraph defaults go through the same readers as region defaults,
                            // using the paragraph's own property map.
                            currentPointer = getDefaultFont(silhouette.textProperty(), currentStatus, next);
                            break;
                        case 2:
                            currentPointer = getDefaultColor(silhouette.textProperty(), currentStatus, next);
                            break;
                        case 3:
                            // The paragraph's whole text as a plain string.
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
            // Reports the TextAutoSpace function as "auto" or "none", the two states
            // setParagraphGap can set; any other state gives null.
            final TextAutoSpace AUTO_SPACE = (TextAutoSpace) element.functions().get("TextAutoSpace");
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
            // Without a term both wrap functions are reported together: strict breaking with
            // hanging punctuation is "auto", normal breaking with simple punctuation is "none",
            // the pairs setParagraphWrap sets for those words; mixed states give Value.UNKNOWN.
            if (-1 == next)
            {
                final LineBreakTrigger BREAK_TRIGGER = (LineBreakTrigger) element.functions().get("LineBreakTrigger");
                final PunctuationWrapTrigger WRAP_TRIGGER = (PunctuationWrapTrigger) element.functions().get("PunctuationWrapTrigger");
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

    private Object getPARLineSend(ParagraphSilhouette paragraph,
        String methodName, int argsStart) throws Exception {
      // LineAperture mode codes: 0 fixed height, 1 automatic height by ratio, 2 at-least height, 4
      // spacing. In mode 1 the stored value is a percentage and is divided by 100, so 150 is
      // reported as 1.5, the inverse of setPARLineSend; other modes report the value as stored.
      Map paragraphFunctionMap =
          paragraph.functions();
      LineAperture aperture =
          (LineAperture) paragraphFunctionMap.get("LineAperture");
      byte mode = aperture.mode();
      // Without a term type and value come back in one parameter, the value named send-ratio in
      // mode 1 and send-value otherwise.
      if (-1 == argsStart) {
        double sendValue = aperture.value().doubleValue();
        String[] contentName = new String[2];
        contentName[0] = "send-type";
        String[] contentValue = new String[2];
        switch (mode) {
          case 0:
            contentValue[0] = "line-height-fix";
            contentName[1] = "send-value";
            break;
          case 1:
            contentValue[0] = "line-height-auto";
            contentName[1] = "send-ratio";
            sendValue = sendValue / 100;
            break;
          case 2:
            contentValue[0] = "line-auto-least";
            contentName[1] = "send-value";
            /**
             * 段落で、行送りの情報が行送り（倍数）（最小値）の場合
             * 中継期に渡すのは
             * type=line-auto-least
             * value=
             */
            break;
          case 4:
            contentValue[0] = "line-auto-space";
            contentName[1] = "send-value";
            break;
          // Any other mode leaves the type and the second name null in the parameter.
          default:
            break;
        }
        contentValue[1] = Double.toString(sendValue);
        return ParamUtil.getParam(contentName, contentValue);
      } else {
        if (true == is("send-type", methodName, argsStart)) {
          switch (mode) {
            case 0:
              return "line-height-fix";
            case 1:
              return "line-height-auto";
            case 2:
              return "line-auto-least";
            case 4:
              return "line-auto-space";
            default:
              return null;
          }
        } else if (true == is("send-value", methodName, argsStart)) {
          // send-value answers for every mode except 1 and send-ratio only for mode 1, so one of
          // the two is null.
          if (1 != mode) {
            return Double.toString(aperture.value().doubleValue());
          } else {
            return null;
          }
        } else if (true == is("send-ratio", methodName, argsStart)) {
          if (1 == mode) {
            return Double.toString(aperture.value().doubleValue() / 100);
          } else {
            return null;
          }
        } else {
          return null;
        }
      }
    }

    private Object getPARIndnet(ParagraphSilhouette paragraph,
        String methodName, int argsStart) throws Exception {
      // Names map to the Indent function: start1st to left1st, start to left, end to right, before
      // to top and after to bottom; values come back as Double strings such as "12.0".
      Map paragraphFunctionMap =
          paragraph.functions();
      Indent indent =
          (Indent) paragraphFunctionMap.get("Indent");
      if (-1 == argsStart) {
        String[] contentName = new String[5];
        contentName[0] = "start1st";
        contentName[1] = "start";
        contentName[2] = "end";
        contentName[3] = "before";
        contentName[4] = "after";
        String[] contentValue = new String[5];
        contentValue[0] = Double.toString(indent.left1st());
        contentValue[1] = Double.toString(indent.left());
        contentValue[2] = Double.toString(indent.right());
        contentValue[3] = Double.toString(indent.top());
        contentValue[4] = Double.toString(indent.bottom());
        return ParamUtil.getParam(contentName, contentValue);
      } else if (true == is("start1st", methodName, argsStart)) {
        return Double.toString(indent.left1st());
      } else if (true == is("start", methodName, argsStart)) {
        return Double.toString(indent.left());
      } else if (true == is("end", methodName, argsStart)) {
        return Double.toString(indent.right());
      } else if (true == is("before", methodName, argsStart)) {
        return Double.toString(indent.top());
      } else if (true == is("after", methodName, argsStart)) {
        return Double.toString(indent.bottom());
      } else {
        if (true == showLog) {
          System.out.println(errorMessageForTarget(Term.class, methodName,
              null));
        }
        return null;
      }
    }

    private Object getPARTextVAlign(ParagraphSilhouette paragraph,
        String methodName, int argsStart) throws Exception {
      // Bottom, middle and top are tested first; every other state is reported as "baseline".
      Map paragraphFunctions = paragraph
          .functions();
      VerticalAlign align = (VerticalAlign) paragraphFunctions
          .get("VerticalAlign");
      if (true == align.isBottom()) {
        return "bottom";
      } else if (true == align.isMiddle()) {
        return "middle";
      } else if (true == align.isTop()) {
        return "top";
      } else if (true == align.isBaseLine()) {
        return "baseline";
      } else {
        return "baseline";
      }
    }

    private Object getPARTextAlign(ParagraphSilhouette paragraph,
        String methodName, int argsStart) throws Exception {
      // Start and end alignment are reported as "left" and "right", the words setPARTextAlign
      // accepts for them; a state matching none of the four gives null.
      Map paragraphFunctions = paragraph
          .functions();
      TextAlign align = (TextAlign) paragraphFunctions
          .get("TextAlign");
      if (true == align.isCenter()) {
        return "center";
      } else if (true == align.isJustify()) {
        return "justify";
      } else if (true == align.isStart()) {
        return "left";
      } else if (true == align.isEnd()) {
        return "right";
      } else {
        return null;
      }
    }

    /**
     * Region-level reads. Most terms advance the offset past their element here; "text-component"
     * passes the current offset because getTARTextAreaComponent advances it itself, and
     * "to-interface" takes the ID from the start of the request.
     */
    public Object getTAR(TextArea textArea, String methodName, int argsStart)
        throws Exception {
      if (true == is("font", methodName, argsStart)) {
        return getDefaultFont(textArea.textProperty(), methodName,
            incrementOffset(methodName, argsStart));
      } else if (true == is("color", methodName, argsStart)) {
        return getDefaultColor(textArea.textProperty(), methodName,
            incrementOffset(methodName, argsStart));
      } else if (true == is("text", methodName, argsStart)) {
        return getTARText(textArea, methodName,
            incrementOffset(methodName, argsStart));
      } else if (true == is("rect", methodName, argsStart)) {
        return getTARRect(textArea, methodName,
            incrementOffset(methodName, argsStart));
      } else if (true == is("padding", methodName, argsStart)) {
        return getTARPadding(textArea, methodName,
            incrementOffset(methodName, argsStart));
      } else if (true == is("forme-type", methodName, argsStart)) {
        return getTARFormeType(textArea, methodName,
            incrementOffset(methodName, argsStart));
      } else if (true == is("forme-element", methodName, argsStart)) {
        return getTARFormeElement(textArea);
      } else if (true == is("text-component", methodName, argsStart)) {
        return getTARTextAreaComponent(textArea, methodName, argsStart);
      } else if (true == is("to-interface", methodName, argsStart)) {
        return getTextAreaInterface(textArea, getID(methodName, 0));
      } else if (true == is("paragraph-setting", methodName, argsStart)) {
        return getParagraphSetting(textArea);
      } else {
        if (true == showLog) {
          System.out.println(errorMessageForTarget(Category.class,
              methodName, null));
        }
        return null;
      }
    }

    /**
     * A list holding the area's paragraph, or an empty list when the area has none.
     */
    private Object getParagraphSetting(TextArea textArea) {
      ParagraphSilhouette paragraph = textArea.getParagraph();
      List<Object> value;
      if (null != paragraph) {
        Map<String, Object> settingMap = new HashMap<String, Object>();
        Map paragraphFunctions = paragraph
            .functions();
        Indent indent = (Indent) paragraphFunctions
            .get("Indent");
        settingMap.put("start1st", Double.toString(indent.left1st()));
        settingMap.put("start", Double.toString(indent.left()));
        settingMap.put("end", Double.toString(indent.right()));
        settingMap.put("before", Double.toString(indent.top()));
        settingMap.put("after", Double.toString(indent.bottom()));
        LineAperture aperture = (LineAperture) paragraphFunctions
            .get("LineAperture");
        settingMap.put("send-type", getLineSendType(aperture.mode()));
        if (aperture.mode() != 1) {
          settingMap.put("send-value",
              Double.toString(aperture.value().doubleValue()));
        } else {
          settingMap.put("send-ratio",
              Double.toString(aperture.value().doubleValue() / 100));
        }
        settingMap.put("text-align", getTextAlign((TextAlign) paragraphFunctions
            .get("TextAlign")));
        settingMap.put("text-valign", getTextVAlign((VerticalAlign) paragraphFunctions
            .get("VerticalAlign")));
        value = new ArrayList<Object>(1);
        value.add(paragraph);
      } else {
        value = new ArrayList<Object>(0);
      }
      return value;
    }

    /**
     * Same mapping as getPARTextVAlign, taking the function object directly.
     */
    private String getTextVAlign(VerticalAlign align) {
      if (true == align.isBottom()) {
        return "bottom";
      } else if (true == align.isMiddle()) {
        return "middle";
      } else if (true == align.isTop()) {
        return "top";
      } else if (true == align.isBaseLine()) {
        return "baseline";
      } else {
        return "baseline";
      }
    }

    /**
     * Same mapping as getPARTextAlign, taking the function object directly.
     */
    private String getTextAlign(TextAlign align) {
      if (true == align.isCenter()) {
        return "center";
      } else if (true == align.isJustify()) {
        return "justify";
      } else if (true == align.isStart()) {
        return "left";
      } else if (true == align.isEnd()) {
        return "right";
      } else {
        return null;
      }
    }

    /**
     * Same mode codes as getPARLineSend; code 3 and other codes give null.
     */
    private String getLineSendType(int aperture) {
      switch (aperture) {
        case 0:
          return "line-height-fix";
        case 1:
          return "line-height-auto";
        case 2:
          return "line-auto-least";
        case 4:
          return "line-auto-space";
        default:
          return null;
      }
    }

    /**
     * Builds a list of request tokens and a list of values, in the form set takes, that describe
     * this area: creation under the ID, rectangle, padding, region font and colors, text, then
     * paragraph settings and per-run fonts and colors. Region values are always recorded;
     * paragraph values only where they differ from the region, and run values only where they
     * differ from the paragraph. Both lists come back in an Object array, requests first.
     */
    private Object getTextAreaInterface(TextArea target, String id) {
      List<Object> objectList = new LinkedList<Object>();
      List<Object> parameterList = new LinkedList<Object>();
      String typeName = "init";
      String[] methodType = new String[4];
      methodType[0] = typeName;
      methodType[1] = "region";
      methodType[2] = "create";
      methodType[3] = "text-area";
      objectList.add(CreateRequest.getRequest(methodType));
      parameterList.add(id);
      // Rectangle values are read raw here, without the resolution scaling that getTARRect
      // applies.
      String[] regionType = { id, "region", "rect" };
      String[] keys = { "x", "y", "width", "height" };
      String[] values = { Double.toString(target.getAreaSizeX()),
          Double.toString(target.getAreaSizeY()),
          Double.toString(target.getAreaSizeWidth()),
          Double.toString(target.getAreaSizeHeight()), };
      prepareTextAreaInterface(regionType, keys, values, objectList,
          parameterList);
      // The same array is reused with the padding element; padding is read without scaling, as
      // getTARPadding does.
      regionType[2] = "padding";
      keys = new String[] { "top", "bottom", "left", "right" };
      values = new String[] { Double.toString(target.getPaddingTop()),
          Double.toString(target.getPaddingBottom()),
          Double.toString(target.getPaddingLeft()),
          Double.toString(target.getPaddingRight()), };
      prepareTextAreaInterface(regionType, keys, values, objectList,
          parameterList);

      // Region font values are read back through this handler's own get with the same request and
      // recorded; the answers also serve as baselines for the paragraph comparisons below.
      methodType[0] = id;
      methodType[1] = "region";
      methodType[2] = "font";
      methodType[3] = "jName-index";
      String fJName = setRequestAndParameter(methodType, objectList,
          parameterList);
      methodType[3] = "eName-index";
      String fEName = setRequestAndParameter(methodType, objectList,
          parameterList);
      methodType[3] = "style";
      String fStyle = setRequestAndParameter(methodType, objectList,
          parameterList);
      methodType[3] = "weight";
      String fWeight = setRequestAndParameter(methodType, objectList,
          parameterList);
      methodType[3] = "size";
      String fSize = setRequestAndParameter(methodType, objectList,
          parameterList);
      // Colors use the null-tolerant variant, since color index lookups answer null without a
      // table or for a color not in it.
      methodType[2] = "color";
      methodType[3] = "foreground-index";
      String fColor = setRequestAndParameter4Color(methodType, objectList,
          parameterList);
      methodType[3] = "background-index";
      String bColor = setRequestAndParameter4Color(methodType, objectList,
          parameterList);
      methodType[2] = "text";
      methodType[3] = "no-tag-conversion";
      // The text goes with the no-tag-conversion term, which setTARText handles like xhtml: clear,
      // then add.
      String text = getAllText(target);
      setRequestAndParameter(methodType, objectList, parameterList, text);

      ParagraphSilhouette paragraph = target.getParagraph();
      List<Object> parTypeList = new ArrayList<Object>(5);
      parTypeList.add(id);
      // void.class only holds position 1 until the paragraph ID is known.
      parTypeList.add(void.class);
      String parId = null;
      if (null != paragraph) {
        /******** 段落の種類があるか ********/
        {
          StringBuffer temp = new StringBuffer(16);
          // The paragraph is addressed as "paragraph[@0]", which getParagraphList resolves to the
          // area's single paragraph.
          temp.append('p').append('a').append('r').append('a').append('g')
              .append('r').append('a').append('p').append('h').append('[')
              .append('@').append(0).append(']');
          parId = temp.toString();
        }
        parTypeList.set(1, parId);

        // From here the list becomes arrays through toArray(regionType) and toArray(methodType);
        // because those arrays are exactly as long as the list, toArray fills and returns them, so
        // both arrays are overwritten with paragraph request parts.
        parTypeList.add("text-align");
        // 配置の設定
        setParameter(parTypeList.toArray(regionType), objectList,
            parameterList);
        parTypeList.set(2, "text-valign");
        setParameter(parTypeList.toArray(regionType), objectList,
            parameterList);
        parTypeList.set(2, "indent");
        parTypeList.add("start1st");
        // インデント・行送りの設定
        setParameter(parTypeList.toArray(methodType), objectList,
            parameterList);
        parTypeList.set(3, "start");
        setParameter(parTypeList.toArray(methodType), objectList,
            parameterList);
        parTypeList.set(3, "end");
        setParameter(parTypeList.toArray(methodType), objectList,
            parameterList);
        parTypeList.set(3, "before");
        setParameter(parTypeList.toArray(methodType), objectList,
            parameterList);
        parTypeList.set(3, "after");
        setParameter(parTypeList.toArray(methodType), objectList,
            parameterList);
        parTypeList.set(2, "line-send");
        parTypeList.set(3, "send-type");
        setParameter(parTypeList.toArray(methodType), objectList,
            parameterList);
        parTypeList.set(3, "send-value");
        setParameter(parTypeList.toArray(methodType), objectList,
            parameterList);
        parTypeList.set(3, "send-ratio");
        setParameter(parTypeList.toArray(methodType), objectList,
            parameterList);

        // Paragraph fonts and colors are recorded only where they differ from the region values
        // read above; the values returned are the baselines for the runs.
        parTypeList.set(2, "font");
        parTypeList.set(3, "jName-index");
        String paraFJName = setParameter(
            parTypeList.toArray(methodType), objectList,
            parameterList, fJName);
        parTypeList.set(3, "eName-index");
        String paraFEName = setParameter(
            parTypeList.toArray(methodType), objectList,
            parameterList, fEName);
        parTypeList.set(3, "size");
        String paraFSize = setParameter(
            parTypeList.toArray(methodType), objectList,
            parameterList, fSize);
        parTypeList.set(3, "style");
        String paraFStyle = setParameter(
            parTypeList.toArray(methodType), objectList,
            parameterList, fStyle);
        parTypeList.set(3, "weight");
        String paraFWeight = setParameter(
            parTypeList.toArray(methodType), objectList,
            parameterList, fWeight);
        parTypeList.set(2, "color");
        parTypeList.set(3, "foreground-index");
        String paraFColor = setColorParameter(
            parTypeList.toArray(methodType), objectList,
            parameterList, fColor);
        parTypeList.set(3, "background-index");
        String paraBColor = setColorParameter(
            parTypeList.toArray(methodType), objectList,
            parameterList, bColor);

        /******** テキストの種類があるか ********/
        TextSilhouette textSilhouette = paragraph.getText();
        CharSequence paraText = textSilhouette.text();
        // Runs exist only for non-empty text; each property list holds the ranged layers of the
        // text, each with its own bounds.
        if ((null != paraText) && (1 <= paraText.length())) {
          Map textPropertyMap = textSilhouette
              .textProperty();
          List<?> fieldList = (List<?>) textSilhouette
              .userFieldDuration();
          // Each user field range becomes a request of the parts ID, "text[s-e]" and "field", with
          // a null value.
          if (null != fieldList) {
            Iterator<?> itor = fieldList.iterator();
            // regionType still holds paragraph parts from the toArray calls, so positions 0 and 2
            // are set again; position 1 receives each field's range.
            regionType[0] = id;
            regionType[2] = "field";

            getField2Interface(objectList, parameterList, itor,
                regionType);
          }
          // 字体の設定
          methodType[0] = id;
          // methodType[1] is still the paragraph ID here; getText2Interface replaces it with each
          // run's range.
          methodType[2] = "font";
          methodType[3] = "jName-index";
          getText2Interface(objectList, parameterList,
              ((List<?>) textPropertyMap.get("FontNameAsian"))
                  .iterator(),
              methodType, paraFJName, 0);
          methodType[3] = "eName-index";
          getText2Interface(objectList, parameterList,
              ((List<?>) textPropertyMap.get("FontNameLatin"))
                  .iterator(),
              methodType, paraFEName, 0);
          methodType[3] = "size";
          // Sizes are compared as numbers, so a run "10.5pt" and a paragraph size "10.5" count as
          // equal.
          getText2Interface(objectList, parameterList,
              ((List<?>) textPropertyMap.get("FontSize")).iterator(),
              methodType, Double.parseDouble(paraFSize), 0);
          methodType[3] = "style";
          getText2Interface(objectList, parameterList,
              ((List<?>) textPropertyMap.get("FontStyle")).iterator(),
              methodType, paraFStyle, 0);
          methodType[3] = "weight";
          getText2Interface(objectList, parameterList,
              ((List<?>) textPropertyMap.get("FontWeight")).iterator(),
              methodType, paraFWeight, 0);
          methodType[2] = "color";
          methodType[3] = "foreground-index";
          getText2Interface(objectList, parameterList,
              ((List<?>) textPropertyMap.get("TextColor")).iterator(),
              methodType, paraFColor, 0);
          methodType[3] = "background-index";
          getText2Interface(objectList, parameterList,
              ((List<?>) textPropertyMap.get("TextBgColor"))
                  .iterator(),
              methodType, paraBColor, 0);
        }
      }
      return new Object[] { objectList, parameterList };
    }

    private void prepareTextAreaInterface(String[] methodType,
        String[] keys, String[] values, List<Object> reqList,
        List<Object> paraList) {
      // Adds one request and its ParamUtil parameter built from the parallel key and value arrays.
      reqList.add(CreateRequest.getRequest(methodType));
      paraList.add(ParamUtil.getParam(keys, values));
    }

    private void setParameter(String[] methodType, List<Object> reqList,
        List<Object> paraList) {
      // Reads the current value through get and records request and value unconditionally;
      // paragraph reads answer with a list, so its first entry is the value.
      Object methodToken = CreateRequest.getRequest(methodType);
      reqList.add(methodToken);
      Object parameterList = FormeRequestHandler2.this
          .get(methodToken);
      Object parameter = ((List<?>) parameterList).get(0);
      paraList.add(parameter);
    }

    private String setParameter(String[] methodType, List<Object> reqList,
        List<Object> paraList, String parameter) {
      // The paragraph value is returned whether or not it was recorded, because the run
      // comparisons need it.
      Object methodToken = CreateRequest.getRequest(methodType);
      Object parameterList = FormeRequestHandler2.this
          .get(methodToken);
      Object param = ((List<?>) parameterList).get(0);
      String paramString = (String) param;
      // Here the request is kept only when the paragraph value differs from the text-area default
      // passed in. The per-run calls later emit only the runs that differ from the returned paragraph
      // value.
      if (true != paramString.equals(parameter)) {
        reqList.add(methodToken);
        paraList.add(paramString);
      }
      return paramString;
    }

    private String setColorParameter(String[] methodType, List<Object> reqList,
        List<Object> paraList, String parameter) {
      // Like the four-argument setParameter, but tolerant of a null color index: a null answer
      // records nothing and returns null.
      Object methodToken = CreateRequest.getRequest(methodType);
      Object parameterList = FormeRequestHandler2.this
          .get(methodToken);
      Object param = ((List<?>) parameterList).get(0);
      try {

        String paramString = param.toString();
        if (true != paramString.equals(parameter)) {
          reqList.add(methodToken);
          paraList.add(paramString);
        }
        return paramString;
      } catch (NullPointerException e) {
        return null;
      }
    }

    private void getText2Interface(List<Object> reqList,
        List<Object> paraList, Iterator<?> itor, String[] methodType,
        String parameter, int count) {
      // Runs are addressed as "text[s-e]" through position 1 of the request; each run's current
      // value is read through get and recorded only when it differs from the paragraph value.
      while (true == itor.hasNext()) {
        BoundingAbility font = (BoundingAbility) itor.next();
        methodType[1] = toBoundExpression(font, count);
        Object methodToken = CreateRequest.getRequest(methodType);
        Object parameterList = FormeRequestHandler2.this
            .get(methodToken);
        Object parm = ((List<?>) parameterList).get(0);
        if (false == parameter.equals(parm)) {
          reqList.add(methodToken);
          paraList.add(parm);
        }
      }
    }

    private void getText2Interface(List<Object> reqList,
        List<Object> paraList, Iterator<?> itor, String[] methodType,
        double parameter, int count) {
      // Sizes are read straight from each property, cutting the two-character unit. A run is
      // recorded only when it differs from the paragraph by more than 0.01: with a paragraph of
      // 10.5, "10.5pt" is skipped and "12pt" is recorded as "12".
      while (true == itor.hasNext()) {
        ODFProperty property = (ODFProperty) itor.next();
        String paraNum = property.odfValue().toString();
        paraNum = paraNum.substring(0, paraNum.length() - 2);
        double param = Double.parseDouble(paraNum);
        if ((parameter != param)
            && (Math.abs(parameter - param) > (1 / 100d))) {
          methodType[1] = toBoundExpression((BoundingAbility) property, count);
          Object methodToken = CreateRequest.getRequest(methodType);
          reqList.add(methodToken);
          paraList.add(paraNum);
        }
      }
    }

    private void getField2Interface(List<Object> reqList,
        List<Object> paraList, Iterator<?> itor, String[] methodType) {
      while (true == itor.hasNext()) {
        BoundingAbility userfield = (BoundingAbility) itor.next();
        // Field ranges are recorded with offset 0 and a null value; setText's field branch marks
        // the range without using the value.
        methodType[1] = toBoundExpression(userfield, 0);
        Object methodToken = CreateRequest.getRequest(methodType);
        reqList.add(methodToken);
        paraList.add(null);
      }
    }

    private String setRequestAndParameter(String[] methodType,
        List<Object> reqList, List<Object> paraList) {
      // Records the request and its current value as a string; the value is returned as the
      // baseline for paragraph comparisons.
      Object methodToken = CreateRequest.getRequest(methodType);
      reqList.add(methodToken);
      String parameter = FormeRequestHandler2.this.get(methodToken)
          .toString();
      paraList.add(parameter);
      return parameter;
    }

    private void setRequestAndParameter(String[] methodType,
        List<Object> reqList, List<Object> paraList,
        String parameter) {
      // Records a request with a value supplied by the caller, without reading anything.
      Object methodToken = CreateRequest.getRequest(methodType);
      reqList.add(methodToken);
      paraList.add(parameter);
    }

    private String setRequestAndParameter4Color(String[] methodType,
        List<Object> reqList, List<Object> paraList) {
      // Same as the three-argument setRequestAndParameter for color indexes, where get may answer
      // null; a null is caught and returned as null.
      Object methodToken = CreateRequest.getRequest(methodType);
      try {
        reqList.add(methodToken);
        String parameter = FormeRequestHandler2.this
            .get(methodToken).toString();
        paraList.add(parameter);
        return parameter;
      } catch (NullPointerException e) {
        return null;
      }
    }

    private String toBoundExpression(BoundingAbility font, int offset) {
      // Example: a run bound 3 to 7 with offset 0 gives "text[3-7]"; the offset shifts both ends.
      StringBuffer temp = new StringBuffer(16);
      temp.append('t').append('e').append('x').append('t').append('[')
          .append(font.boundStart() + offset).append('-')
          .append(font.boundEnd() + offset).append(']');
      return temp.toString();
    }

    private Object getTARTextAreaComponent(TextArea textArea,
        String methodName, int argsStart) {
      // Needs a paragraph. "text-component.setting-value" returns the setting list from Utility;
      // any other term goes to getTARText_Comp to build the component iterator.
      ParagraphSilhouette paragraph = textArea.getParagraph();
      if (null != paragraph) {
        int argsStart2 = incrementOffset(methodName, argsStart);
        if (true == is("setting-value", methodName, argsStart2)) {
          // 設定値の取得
          return Utility.creatFormeComponentListForSetting(textArea);
        } else {
          return getTARText_Comp(textArea, methodName, argsStart2);
        }
      } else {
        return null;
      }
    }

    private Object getTARFormeElement(TextArea textArea) throws Exception,
        NoSuchMethodException {
      // Exports the area as an ODF XML document, rewrites its font names and colors through the
      // current index tables with the cached exporter, and returns the root element of that
      // document.
      ParagraphSilhouette paragraph = textArea.getParagraph();
      if (null != paragraph) {
        Document odx = textArea.getODx();
        ((SVFExport) getExporter()).toFontName4Style(odx,
            fullFontIndexTable, halfFontIndexTable);
        ((SVFExport) getExporter()).toColor(odx, colorIndexTable);

        return odx.getDocumentElement();
      } else {
        return null;
      }
    }

    private Object getDefaultFont(Map fontPropertyMap,
        String methodName, int argsStart) {
      // Same terms as getTEXTFont, but read from a default property map, the region's or a
      // paragraph's, instead of ranged layers.
      if (-1 == argsStart) {
        String fontSize = ((ODFProperty) fontPropertyMap.get("FontSize"))
            .odfValue();
        return ParamUtil.getParam(
            new String[] { "jName", "eName", "size", "style", "weight" },
            new String[] {
                ((ODFProperty) fontPropertyMap.get("FontNameAsian"))
                    .odfValue(),
                ((ODFProperty) fontPropertyMap.get("FontNameLatin"))
                    .odfValue(),
                fontSize.substring(0, fontSize.length() - 2),
                ((ODFProperty) fontPropertyMap.get("FontStyle")).odfValue(),
                ((ODFProperty) fontPropertyMap.get("FontWeight")).odfValue() });
      } else if (true == is("jName", methodName, argsStart)) {
        return ((ODFProperty) fontPropertyMap.get("FontNameAsian")).odfValue();
      } else if (true == is("eName", methodName, argsStart)) {
        return ((ODFProperty) fontPropertyMap.get("FontNameLatin")).odfValue();
      } else if (true == is("jName-index", methodName, argsStart)) {
        String font = ((ODFProperty) fontPropertyMap.get("FontNameAsian"))
            .odfValue();
        return getFontByIndex(fullFontIndexTable, font);
      } else if (true == is("eName-index", methodName, argsStart)) {
        String font = ((ODFProperty) fontPropertyMap.get("FontNameLatin"))
            .odfValue();
        try {
          // When the Latin font equals the Asian one, the lookup uses "なし", so the answer is the
          // index of that entry.
          if (true == font.equals(((ODFProperty) fontPropertyMap
              .get("FontNameAsian")).odfValue())) {
            font = "なし";
          }
        } catch (NullPointerException e) {
        }
        return getFontByIndex(halfFontIndexTable, font);
      } else if (true == is("size", methodName, argsStart)) {
        String fontSize = ((ODFProperty) fontPropertyMap.get("FontSize"))
            .odfValue();
        double size = Float.parseFloat(fontSize.substring(0,
            fontSize.length() - 2));
        return Double.toString(size);
      } else if (true == is("style", methodName, argsStart)) {
        return ((ODFProperty) fontPropertyMap.get("FontStyle")).odfValue();
      } else if (true == is("weight", methodName, argsStart)) {
        return ((ODFProperty) fontPropertyMap.get("FontWeight")).odfValue();
      } else {
        if (true == showLog) {
          System.out.println(errorMessageForTarget(Term.class, methodName,
              null));
        }
        return null;
      }
    }

		/**
		 * Reads default text and background colors from a property map; the index terms need a
		 * color table and otherwise fall to the trace message and null.
		 */
		private Object getDefaultColor(Map defaultColorMap, String target1, int arrivedStatus) {
			if (-1 == arrivedStatus) {
				return ParamUtil.getParam(new String[] { "foreground", "background" }, new String[] { getDefaultTextColor(defaultColorMap), getDefaultTextBackgroundColor(defaultColorMap) });
			} else if (true == is("foreground", target1, arrivedStatus)) {
				return getDefaultTextColor(defaultColorMap);
			} else if (true == is("background", target1, arrivedStatus)) {
				return getDefaultTextBackgroundColor(defaultColorMap);
			} else if (true == is("foreground-index", target1, arrivedStatus) && null != colorIndexTable) {
				return getColorByIndex(getDefaultTextColor(defaultColorMap));
			} else if (true == is("background-index", target1, arrivedStatus) && null != colorIndexTable) {
				return getColorByIndex(getDefaultTextBackgroundColor(defaultColorMap));
			} else if (true == showLog) {
				System.out.println(errorMessageForTarget(Term.class, target1, null));
			}
			return null;
		}
		
		/**
		 * Converts "#RRGGBB" to the table's "R,G,B" form and returns its one-based position.
		 * Example: "#FF8000" becomes "255,128,0"; found at entry 2 it gives "3". "transparent"
		 * gives "-1"; strings under 7 characters and colors not in the table give null.
		 */
		private Object getColorByIndex(String rgb2) {
			if (null == rgb2) {
				return null;
			}
			int rgb2Length = rgb2.length();
			if (7 > rgb2Length) {
				return null;
			}
			if (true == rgb2.equals("transparent")) {
				return "-1";
			}
			// Two hex digits per channel are read from positions 1, 3 and 5, after the '#'; a
			// character that is not a hex digit makes parseInt throw.
			String red = Integer.toString(Integer.parseInt(rgb2.substring(1, 3), 16));
			String green = Integer.toString(Integer.parseInt(rgb2.substring(3, 5), 16));
			String blue = Integer.toString(Integer.parseInt(rgb2.substring(5, 7), 16));

			StringBuilder rgb1 = new StringBuilder(red.length() + green.length() + blue.length() + 2);
			rgb1.append(red);
			rgb1.append(',');
			rgb1.append(green);
			rgb1.append(',');
			rgb1.append(blue);
			String rgb = rgb1.toString();

			final String[] color = FormeRequestHandler2.this.colorIndexTable;
			final int COLOR_MODE = 0;
			int colorLength = color.length;
			// Exact string matches only, so "255,128,0" does not match an entry written "255, 128,
			// 0"; the first matching entry wins.
			for (int i = COLOR_MODE; colorLength > i; i++) {
				if (true == rgb.equals(color[i])) {
					return Integer.toString(i + COLOR_MODE + 1, 10);
				}
			}
			return null;
		}

		/**
		 * Zero-based position of the name as a string; a null name or one missing from the table
		 * gives "0", the same answer as the first entry.
		 */
		private Object getFontByIndex(String[] fontTable, String target2) {
			if (null != target2) {
				int fontTableLength = fontTable.length;
				// Exact, case-sensitive comparison; a name listed twice reports its first
				// position.
				for (int i = 0; fontTableLength > i; i++) {
					if (true == target2.equals(fontTable[i])) {
						return Integer.toString(i, 10);
					}
				}
			}
			return "0";
		}

		private String getDefaultTextBackgroundColor(Map defaultColorMap) {
			return ((ODFProperty) defaultColorMap.get("TextBgColor")).odfValue();
		}

		private String getDefaultTextColor(Map defaultColorMap) {
			String s = ((ODFProperty) defaultColorMap.get("TextColor")).odfValue();
			return s;
		}

		private Object getTARText(TextArea aTA, String target2, int arrivedStatus) {
			return getAllText(aTA);
		}
		private String getAllText(TextArea aTA) {
			// The area must have a paragraph; a paragraph without text gives an empty string.
			StringBuilder sb = new StringBuilder(1024);
			TextSilhouette aText = aTA.getParagraph().getText();
			if (null != aText) {
				sb.append(aText.text());
			}
			return sb.toString();
		}

		/**
		 * Rectangle values pass through changePointToDot; at the default 96 by 96 dpi the numbers
		 * come back unchanged.
		 */
		private Object getTARRect(TextArea aTA, String target2, int arrivedStatus) {
			if (-1 == arrivedStatus) {
				return ParamUtil.getParam(new String[] { "x", "y", "width", "height" }, new String[] { changePointToDot(aTA.getAreaSizeX()), changePointToDot(aTA.getAreaSizeY()), changePointToDot(aTA.getAreaSizeWidth()), changePointToDot(aTA.getAreaSizeHeight()) });
			} else if (true == is("x", target2, arrivedStatus)) {
				return changePointToDot(aTA.getAreaSizeX());
			} else if (true == is("y", target2, arrivedStatus)) {
				return changePointToDot(aTA.getAreaSizeY());
			} else if (true == is("width", target2, arrivedStatus)) {
				return changePointToDot(aTA.getAreaSizeWidth());
			} else if (true == is("height", target2, arrivedStatus)) {
				return changePointToDot(aTA.getAreaSizeHeight());
			} else if (true == showLog) {
				System.out.println(errorMessageForTarget(Term.class, target2, null));
			}
			return null;
		}

		// resolution holds the multiplier in its lower 32 bits and the divisor in its upper 32 bits
		private String changePointToDot(double dot) {
			// Example: with 96 horizontal and 72 vertical dpi, 100 becomes 100 * 72 / 96 = 75.0;
			// changeDotToPoint reverses it.
			return Double.toString(dot * (int) (FormeRequestHandler2.this.resolution << 32 >>> 32) / (int) (FormeRequestHandler2.this.resolution >>> 32));
		}

		/**
		 * Padding is returned as stored, without the resolution scaling used for the rectangle.
		 */
		private Object getTARPadding(TextArea aTA, String target2, int arrivedStatus) {
			if (-1 == arrivedStatus) {
				return ParamUtil.getParam(new String[] { "top", "bottom", "left", "right" }, new String[] { Double.toString(aTA.getPaddingTop()), Double.toString(aTA.getPaddingBottom()), Double.toString(aTA.getPaddingLeft()), Double.toString(aTA.getPaddingRight()) });
			} else if (true == is("top", target2, arrivedStatus)) {
				return Double.toString(aTA.getPaddingTop());
			} else if (true == is("bottom", target2, arrivedStatus)) {
				return Double.toString(aTA.getPaddingBottom());
			} else if (true == is("left", target2, arrivedStatus)) {
				return Double.toString(aTA.getPaddingLeft());
			} else if (true == is("right", target2, arrivedStatus)) {
				return Double.toString(aTA.getPaddingRight());
			} else if (true == showLog) {
				System.out.println(errorMessageForTarget(Term.class, target2, null));
			}
			return null;
		}
		
		private Object getTARFormeType(TextArea aTA, String target2, int arrivedStatus) {
			return getTextInfo(aTA);
		}
		/**
		 * Builds the FormeType list of the area; the last flag is true for version 9.0 or NaN. An
		 * exception is sent to debugPrint and the answer is null instead of a list.
		 */
		private Object getTextInfo(TextArea aTA) {
			LinkedList list = new LinkedList();
			try {
				FormeType[] ft = TmpUtility.creatFormeTypeList(aTA, false, !(9 > VERSION_INFO.get()));
				if (null != ft) {
					for (FormeType type : ft) {
						list.addLast(type);
					}
				}
				return list;
			} catch (Exception e) {
				debugPrint(e);
				return null;
			}
		}

		private Object getTARText_Comp(TextArea aTA, String target2, int arrivedStatus) {
			// "awt" and "relative-awt" both ask for letter-size adjustment, only "relative-awt"
			// also asks for spaces, and any other term asks for neither.
			return getTextAreaAccess(aTA, (true == is("awt", target2, arrivedStatus)) || (true == is("relative-awt", target2, arrivedStatus)), (true == is("relative-awt", target2, arrivedStatus)));
		}
		
		private Object getTextAreaAccess(TextArea aTA, boolean letterSize, boolean isPutSpace) {
			// Tracing walks one iterator to print each component, so the answer is a fresh
			// iterator from position 0, not the consumed one.
			FormeComponentList acc = Utility.creatFormeComponentList(aTA, isPutSpace, letterSize, !(9 > VERSION_INFO.get()));
			if (true == letterSize) {
				// With letter-size adjustment the components are adjusted through an iterator
				// before anything else reads them.
				Utility.awtDrawStringAdjust(acc.getIterator(0));
			}
			if ((true == showLog) && (null != log)) {
				if (true == showLog) {
					System.out.println("\u9818\u57df\u5185\u306e\u6587\u7ae0\u3067\u3059\u2193");
					ParagraphSilhouette p = aTA.getParagraph();
					if (null != p) {
						System.out.println(p.getText().text());
					}
					TextAreaIterator i = acc.getIterator(0);
					TextAreaComponent tic;
					String str;
					Point2D[] p2d;
					while (true == i.hasMoreElements()) {
						tic = i.getNextComponent();
						str = (String) tic.getInfo("text");
						p2d = (Point2D[]) tic.getInfo("position");
						if (true == showLog) {
							if (null != p2d) {
								int p2dLength = p2d.length;
								for (int k = 0; p2dLength > k; k++) {
									System.out.println(p2d[k]);
								}
							}
							System.out.println(str);
							System.out.println(Arrays.asList(p2d).toString());
							System.out.println(tic.getInfo("font"));
							System.out.println(tic.getInfo("color"));
							System.out.println(tic.getInfo("background-color"));
							System.out.println(tic.getInfo("background"));
							System.out.println();
						}
						if (true == isOutLog) {
							debugPrint(str);
							if (null != p2d) {
								debugPrint(Arrays.asList(p2d).toString());
							}
							debugPrint(tic.getInfo("font").toString());
							debugPrint(tic.getInfo("color").toString());
							debugPrint(String.valueOf(tic.getInfo("background-color")));
							debugPrint(String.valueOf(tic.getInfo("background")));
						}
					}
				}
			}
			return acc.getIterator(0);
		}

		/**
		 * Maps the English level name, or its counterpart written as escaped text, to the English
		 * name; null or an unknown value returns the current level exactly as Wrap.WRAP holds it.
		 */
		private String getWrapMode(String value) {
			try {
				if (true == value.equals("normal") || true == value.equals("\u6a19\u6e96\u30ec\u30d9\u30eb")) {
					return "normal";
				} else if (true == value.equals("strong") || true == value.equals("\u9ad8\u30ec\u30d9\u30eb")) {
					return "strong";
				} else if (true == value.equals("none") || true == value.equals("\u4f7f\u7528\u3057\u306a\u3044")) {
					return "none";
				}
			} catch (NullPointerException e) {
				// a missing mode falls back to the default level
			}
			return Wrap.WRAP.leveL();
		}
    }//PrivateGETの終了

	/**
	 * Write side of the request language. Handlers take the request, the offset of their element
	 * and the value; when isOutLog is on most answer with a description of what they set,
	 * otherwise with null.
	 */
	private class SET {

		/**
		 * "load.forme-data.sax" is the only load request; its value is a ';'-separated list of
		 * key=value settings for loadSAX.
		 */
		public Object setLOAD(String target1, int arrivedStatus, Object target2) throws Exception {
			if (true == is("forme-data", target1, arrivedStatus)) {
				int offset = incrementOffset(target1, arrivedStatus);
				if (true == is("sax", target1, offset)) {
					return loadSAX(target1, target2);
				} else if (true == showLog) {
					System.out.println(errorMessageForTarget(Category.class, target1, target2));
				}
			} else if (true == showLog) {
				System.out.println(errorMessageForTarget(Scope.class, target1, target2));
			}
			return null;
		}

		/**
		 * Recognises four keys, xml-url, element-name, attribute-name and attribute-value, and
		 * skips any other pair. A new area is created with the attribute value as its ID before
		 * parsing into it. Example: "xml-url = forms/a.xml; element-name = form; attribute-name =
		 * id; attribute-value = A1" creates area A1 and fills it from that file.
		 */
		private Object loadSAX(String coreName, Object additionCondition) throws Exception {
			if (true == showLog) {
				System.out.println("target form:" + currentMap);
				System.out.println("map list：" + mapID.get(currentMap).keySet().toString());
				System.out.println("parameter:" + additionCondition);
			}
			String adaptType = null;
			String nameOfStyleAdaptFile = null;
			String attributeName = null;
			String attributeValue = null;
			// parses "key=value" pairs separated by ';', ignoring surrounding spaces
			ParamSplitter ps = new ParamSplitter((String) additionCondition, ';');
			String pair;

			int equalsIndex;
			int begin;
			int end;
			int pairIndex;
			int keyIndex;
			// Each token is one pair; the label lets the nested switch and the comparison loop
			// skip straight to the next pair.
			iterater: while (true == ps.hasMoreTokens()) {
				pair = ps.nextToken();
				equalsIndex = pair.indexOf('=');
				begin = 0;
				end = equalsIndex;
				while (begin < end && ' ' == pair.charAt(begin)) {
					begin++;
				}
				while (end > begin && ' ' == pair.charAt(end - 1)) {
					end--;
				}
				String key = null;
				// The first letter picks the one key that can match, and for 'a' the letter after
				// the first '-' chooses name or value. A pair starting with 'a' but without '-'
				// reads position 0, which is never 'n' or 'v', so it is skipped.
				switch (pair.charAt(begin)) {
				case 'x':
					key = "xml-url";
					break;
				case 'a':
					switch (pair.charAt(pair.indexOf('-', begin + 1) + 1)) {
					case 'n':
						key = "attribute-name";
						break;
					case 'v':
						key = "attribute-value";
						break;
					default:
						continue iterater;
					}
					break;
				case 'e':
					key = "element-name";
					break;
				default:
					continue iterater;
				}
				// The trimmed key must have exactly the length of the full name, so "xml" or
				// "element" alone is skipped before the character comparison.
				if ((end - begin) != (key.length())) {
					continue iterater;
				}
				pairIndex = begin;
				keyIndex = 0;
				while (end > pairIndex) {
					if (pair.charAt(pairIndex) != key.charAt(keyIndex)) {
						continue iterater;
					}
					pairIndex++;
					keyIndex++;
				}
				// Only the outer spaces of the value are trimmed, so a path with inner spaces
				// survives.
				begin = equalsIndex + 1;
				end = pair.length();
				while (begin < end && ' ' == pair.charAt(begin)) {
					begin++;
				}
				while (end > begin && ' ' == pair.charAt(end - 1)) {
					end--;
				}
				// Identity comparison works because key only ever holds one of the four literals
				// assigned above.
				if ("element-name" == key) {
					adaptType = pair.substring(begin, end);
				} else if ("xml-url" == key) {
					nameOfStyleAdaptFile = pair.substring(begin, end);
				} else if ("attribute-name" == key) {
					attributeName = pair.substring(begin, end);
				} else if ("attribute-value" == key) {
					attributeValue = pair.substring(begin, end);
				}
			}
			// The area exists from here on, whatever the import result.
			TextArea area = putTextArea(attributeValue);
			return parse(area, nameOfStyleAdaptFile, adaptType, attributeName, attributeValue);
		}

		private Object parse(TextArea aTextArea, String formeDataURL, String formeDataElementName, String formeDataAttributeName, String formeDataAttributeValue) {
			// Plain paths become file: URIs; jar: and file: URLs pass unchanged.
			if ((true != formeDataURL.startsWith("jar:")) && (true != formeDataURL.startsWith("file:"))) {
				formeDataURL = new File(formeDataURL).toURI().toString();
			}
			Map aFieldMap = fieldMap;
			StringBuilder log = FormeRequestHandler2.this.logBuffer;
			// The import fills the area from the form data using the current tables and field map,
			// writing its messages into logBuffer.
			boolean parseResult = SVFImport2.importHybrid(formeDataURL, formeDataElementName, formeDataAttributeName, formeDataAttributeValue, fullFontIndexTable, halfFontIndexTable, colorIndexTable, aFieldMap, log, aTextArea, VERSION_INFO.get(), isOutLog);
			if (true == isOutLog) {
				debugPrint(log.toString());
			}
			// A field map given through init.general-svf.field serves this one load: its values
			// become the area's divide-wrap words for runTAR, and the field is cleared.
			if (null != aFieldMap) {
				Collection aUnavailabluSeparationList = aFieldMap.values();
				fieldMap = null;
				if (true == isOutLog) {
					debugPrint("分割禁止：" + aUnavailabluSeparationList);
				}
				divideWrapMap.put(aTextArea.unique(), aUnavailabluSeparationList);
			}
			if (true == isOutLog) {
				log.setLength(0);
			}
			// Runs after the import, so Latin names equal to the first half-width entry are
			// replaced before anything reads the area.
			checkNashi(aTextArea);
			if (true == showLog) {
				System.out.println("inside region：" + aTextArea.getParagraph().getText().text());
			}
			// The import result is passed back only when logging through the logger.
			return (true == isOutLog) ? (Boolean.valueOf(parseResult)) : (null);
		}
		/**Replaces a Latin font that equals the first half-width table entry with the Asian font.*/
		private void checkNashi(TextArea aTextArea) {
			// Both the paragraph default and every ranged Latin layer are checked; a layer takes
			// the Asian font in effect at its own start.
			ParagraphSilhouette paragraph = aTextArea.getParagraph();
			if (null != paragraph) {
				Map textProperty = paragraph.textProperty();
				{
					if (true == halfFontIndexTable[0].equals(((ODFProperty) textProperty.get("FontNameLatin")).odfValue().toString())) {
						paragraph.setTextLayerValue("FontNameLatin", ((ODFProperty) textProperty.get("FontNameAsian")).odfValue().toString());
					}
				}
				
				TextSilhouette text = paragraph.getText();
				List fontNameLatinList = (List) text.textProperty().get("FontNameLatin");
				int fontNameLatinListLength = fontNameLatinList.size();
				ODFProperty fontNameLatinProp;
				for (int i = 0; fontNameLatinListLength > i; i++) {
					fontNameLatinProp = (ODFProperty) fontNameLatinList.get(i);
					if (true == halfFontIndexTable[0].equals(fontNameLatinProp.odfValue().toString())) {
						fontNameLatinProp.setValue(TmpUtility.getLayer(text, "FontNameAsian", ((BoundingAbility) fontNameLatinProp).boundStart()).odfValue());
					}
				}
			}
		}
		
		/**
		 * "init.region.create.text-area" creates an area named by the value; "init.general-svf.*"
		 * sets tables, the logger, the half-width judge, font paths, substitute fonts or the field
		 * map.
		 */
		public Object setINIT(String target1, int arrivedStatus, Object target2) throws Exception {
			if (true == is("region", target1, arrivedStatus)) {
				int offset = incrementOffset(target1, arrivedStatus);
				if (true == is("create", target1, offset)) {
					int offset2 = incrementOffset(target1, offset);
					if (true == is("text-area", target1, offset2)) {
						int m = incrementOffset(target1, offset2);
						// The offset after text-area is passed along, but initTAR uses only the
						// value, as the ID.
						return initTAR(target1, m, target2);
					} else if (true == showLog) {
						System.out.println(errorMessageForTarget(Term.class, target1, target2));
					}
				} else if (true == showLog) {
					System.out.println(errorMessageForTarget(Category.class, target1, target2));
				}
			} else if (true == is("general-svf", target1, arrivedStatus)) {
				return initSVF(target1, incrementOffset(target1, arrivedStatus), target2);
			} else if (true == showLog) {
				System.out.println(errorMessageForTarget(Scope.class, target1, target2));
			}
			return null;
		}

		/**
		 * Global setup requests; none of them touches an area.
		 */
		private Object initSVF(String target1, int arrivedStatus, Object target2) throws Exception {
			if (true == is("font-table", target1, arrivedStatus)) {
				return setINITSVFFontTable(target1, incrementOffset(target1, arrivedStatus), target2);
			} else if (true == is("color-table", target1, arrivedStatus)) {
				return setINITSVFColorTable(target1, incrementOffset(target1, arrivedStatus), target2);
			} else if (true == is("log", target1, arrivedStatus)) {
				// The logger is stored before initLogger runs, so it stays in log even when
				// initLogger leaves logging off.
				log = target2;
				return initLogger(target2);
			} else if (true == is("char-size", target1, arrivedStatus)) {
				// The value must have a public isHalfWidth method. Below version 9 it is
				// isHalfWidth(char) with character mode 1; otherwise, NaN included,
				// isHalfWidth(int) with mode 2, and a missing method becomes an Error. The kernel
				// receives method and object together in one array.
				Class cc = target2.getClass();
				Object[] o = new Object[] { null, target2 };
				if (9 > VERSION_INFO.get()) {
					o[0] = cc.getMethod("isHalfWidth", char.class);
					kernel.setCharTypeMode(1);
					kernel.setHalfCharJudicator(o);
					return (true == isOutLog) ? ("char-operation is '#charAt'.") : (null);
				} else {
					try {
						Method m = cc.getMethod("isHalfWidth", int.class);
						o[0] = m;
						kernel.setCharTypeMode(2);
						kernel.setHalfCharJudicator(o);
						return (true == isOutLog) ? ("char-operation is '#codePointAt'.") : (null);
					} catch (Exception e) {
						throw new Error("Surrogate pair chars are not supported", e);
					}
				}
			} else if (true == is("font-path", target1, arrivedStatus)) {
				return setFontPath((String) target2);
			} else if (true == is("sub-font-table", target1, arrivedStatus)) {
				// Each token is "name=substitute"; a token without '=' makes substring throw.
				ParamSplitter ps = new ParamSplitter((String) target2, ';');
				String temp;
				int eql;
				while (true == ps.hasMoreTokens()) {
					temp = ps.nextToken();
					eql = temp.indexOf('=');
					subFontTable.put(temp.substring(0, eql), temp.substring(eql + 1));
				}
				return (true == isOutLog) ? (subFontTable.toString()) : (null);
			} else if (true == is("field", target1, arrivedStatus)) {
				// Kept until the next load, which consumes it in parse.
				fieldMap = (Map) target2;
				return (true == isOutLog) ? (target2) : (null);
			} else if (true == showLog) {
				System.out.println(errorMessageForTarget(Category.class, target1, target2));
			}
			return null;
		}

		private Object setINITSVFColorTable(String target1, int arrivedStatus, Object target2) {
			// A bare "color-table" replaces the table and stores it for the current form;
			// "color-table.modify" edits entries of the current array by zero-based "index=value"
			// pairs.
			if (-1 == arrivedStatus) {
				colorIndexTable = (String[]) target2;
				mapColor.put(currentMap, target2);
			} else if (true == is("modify", target1, arrivedStatus)) {
				// Edits the current array in place, which is the same array stored for the form.
				modifyTable(colorIndexTable, (String) target2);
			} else if (true == showLog) {
				System.out.println(errorMessageForTarget(Term.class, target1, target2));
			}
			return (true == isOutLog) ? (target2) : (null);
		}

		private Object setINITSVFFontTable(String target1, int arrivedStatus, Object target2) {
			// "full" and "half" replace a table, store it for the current form, then strip "/P"
			// suffixes in place, which also changes the array held in the form map; "modify-full"
			// and "modify-half" edit single entries.
			if (true == is("full", target1, arrivedStatus)) {
				fullFontIndexTable = (String[]) target2;
				mapFullFont.put(currentMap, target2);
				normalizeProportionalFont(fullFontIndexTable);
			} else if (true == is("half", target1, arrivedStatus)) {
				halfFontIndexTable = (String[]) target2;
				mapHalfFont.put(currentMap, target2);
				normalizeProportionalFont(halfFontIndexTable);
			} else if (true == is("modify-full", target1, arrivedStatus)) {
				modifyTable(fullFontIndexTable, (String) target2);
			} else if (true == is("modify-half", target1, arrivedStatus)) {
				modifyTable(halfFontIndexTable, (String) target2);
			} else if (true == showLog) {
				System.out.println(errorMessageForTarget(Term.class, target1, target2));
			}
			return (true == isOutLog) ? (target2) : (null);
		}

        private void normalizeProportionalFont(String fontChange[]) {

            // Example: "Mincho/P" becomes "Mincho"; names not ending in "/P" stay as they are.
            int length = fontChange.length;

            for (int i = 0; length > i; i++) {

                String proportionalFont = fontChange[i];

                int j = proportionalFont.length();
                if (('P' == proportionalFont.charAt(j - 1))
                        && ('/' == proportionalFont.charAt(j - 2))) {
                    fontChange[i] = proportionalFont.substring(0, j - 2);
                }
            }
        }

        /**
         * Reads bracketed entries such as "[Mincho,/fonts/m.ttf,0][Gothic,/fonts/g.ttf,1]" and
         * calls CharMetrix.setFontPath(name, subtype, path) for each. Commas separate name, path
         * and an optional further field, and the last field before ']' is the integer subtype.
         * Outside quotes spaces and '[' are dropped; a quoted part keeps them.
         */
        private String setFontPath(String picDirInfo) {

            StringBuilder sb = new StringBuilder(512);

            String fontNane = null;
            String path = null;
            String visibility = null;
            String priority = null;
            int state = 0;
            boolean quoteFlag = false;

            // Local copies of the two switches; the summary is built only when isOutLog is on, and
            // length -1 marks it as off.
            boolean isOutLog = FormeRequestHandler2.this.isOutLog;
            boolean isShowLog = FormeRequestHandler2.this.showLog;

            StringBuilder returnValue = null;
            int length = -1;
            if (true == isOutLog) {
                returnValue = new StringBuilder(256);
                length = 0;
            }

            int max = picDirInfo.length();

            for (int i = 0; max > i; i++) {

                char c = picDirInfo.charAt(i);

                if ((',' == c)) {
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

                    // Entries with two or three commas are applied; fewer commas are reported as a
                    // format error, and four or more are dropped without a message.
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

                            // The subtype must be an integer, or parseInt throws and set returns
                            // null for the whole request.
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
                    state = 0;
                    fontNane = null;
                    path = null;
                    visibility = null;
                    priority = null;
                    sb.delete(0, sb.length());

                    // Skips to the next '[', so text between entries is ignored; the loop's own
                    // increment then steps over that '['.
                    while ((max > i) && ('[' != picDirInfo.charAt(i))) {
                        i++;
                    }
                } else if ('"' == c) {
                    // Quotes are not copied; they only switch whether spaces and '[' are kept.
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
            // The summary "name(subtype)=path, ..." is returned only when isOutLog is on and at
            // least one entry was counted; otherwise null.
            return 0 < length ? returnValue.toString() : null;
        }

        /**
         * Pairs are "index=name" with a zero-based index into the given table. Example:
         * "2=Gothic;5=Mincho" sets entries 2 and 5; an index past the end throws.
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
            // The kernel creates the area; the given ID is returned.
            putTextArea((String) value);

            return value;
        }

        public Object setTAR(TextArea textArea, String target, int index, Object value) throws Exception {

            // Region-level changes. "remove" and "name" act on the ID at the start of the request;
            // "save-forme-element" writes a file only when tracing is on.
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

                // removeTextArea ignores IDs outside the current form.
                removeTextArea(getID(target, 0));

            } else if (true == is("name", target, index)) {

                // The value is the new ID; changeID also updates the area's unique name.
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

            // The value is the output path; the optional term first converts font names, colors or
            // both through the index tables.
            Document odfXML = textArea.getODx();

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
            // Saves the document, after any conversion above, to the path given as the value.
            ODFXMLController.I_O.saveOdx(odfXML, (String) value);
            if (true == showLog) {
                System.out.println("saved!");
            }

        }

        private Object setTARPadding(TextArea textArea, String target, int index, Object value, boolean isOutLog) {
            // With no term the value holds "side=number" pairs separated by ';'. Each pair is
            // handled by calling this method again with the trimmed side as the whole request and
            // offset 0, so is() compares the side exactly. In logging mode the answers are joined
            // with ", "; a value failing the 0 to 100000 check leaves its side unchanged.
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
         * Same pair handling as setTARPadding. Each coordinate must pass the 0 to 100000 check and
         * is then divided by the vertical and multiplied by the horizontal resolution, the inverse
         * of changePointToDot.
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
                if (true == isRectValue(value)) {
                    // Example at 96 by 96 dpi: "120" is stored as 120.0.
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
            // Example: at 96 horizontal and 72 vertical dpi, 75 becomes 75 / 72 * 96 = 100.0; at
            // the default 96 by 96 nothing changes.
            return (dot / ((int) (resolution << 32 >>> 32)) * ((int) (resolution >>> 32)));
        }

        private Object setTARText(TextArea textArea, String target, int index, Object value) throws Exception {
            // With no term, or with xhtml or no-tag-conversion, existing content is cleared before
            // the new text is added; "append" adds to what is there.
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

        /**
         * Sets a paragraph-level default; the cast limits setDefaultFont and setDefaultColor to
         * paragraph silhouettes.
         */
        private void setValue(Object instance, String key, String value) {

            ((ParagraphSilhouette) instance).setTextLayerValue(key, value);
        }

        /**
         * Works on any text effect item, region or paragraph. The property changes only when the
         * value differs; in logging mode the answer is the new value or "(no-op)".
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

        /**
         * Adds a ranged layer, such as a FontNameLatin with its own bounds, on top of the text's
         * existing layers.
         */
        private void setCustomValue(TextSilhouette silhouette, Object ability) {

            silhouette.adhibitLayer((BoundingAbility) ability);
        }

        /**
         * Paragraph version of the color setter. Pairs are split as in setTARPadding; "foreground"
         * and "background" take "#RRGGBB" values of at least 7 characters, the -index terms
         * convert a table index first, and a transparent foreground is refused.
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
                        (sb).append(setDefaultColor(textArea, categoryIndex, 0, categories, isOutLog));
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

                // Shorter values cannot be "#RRGGBB"; they are refused, printed to System.err when
                // tracing, and returned as the message when logging.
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
                // Table colors arrive as "#RRGGBB" through getColorFromIndex.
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

        /**
         * Region version of setDefaultColor, writing through setValueForRegion so unchanged values
         * stay untouched; a background index that resolves to null is skipped.
         */
        private Object setDefaultColorForRegion(Object element, String targetName, int targetIndex, Object targetData, boolean isInquiry) {

            if( -1 == targetIndex ){

                if( true == isInquiry ){

                    StringBuilder inquiryBuffer = new StringBuilder( 128 );
                    ParamSplitter splitter = new ParamSplitter( (String)targetData, ';' );

                    for( short i = 0; true == splitter.hasMoreTokens(); i++ ){

                        String composite = splitter.nextToken();
                        int colon = composite.indexOf( '=' );

                        int targetNameStart = 0;
                        int targetNameEnd = colon;
                        while( targetNameStart < targetNameEnd && ' ' == composite.charAt( targetNameStart ) ) targetNameStart++;
                        while( targetNameEnd > targetNameStart && ' ' == composite.charAt( targetNameEnd - 1 ) ) targetNameEnd--;

                        int targetDataStart = colon + 1;
                        int targetDataEnd = composite.length();
                        while( targetDataStart < targetDataEnd && ' ' == composite.charAt( targetDataStart ) ) targetDataStart++;
                        while( targetDataEnd > targetDataStart && ' ' == composite.charAt( targetDataEnd - 1 ) ) targetDataEnd--;

                        if( 0 < i ) inquiryBuffer.append( ',' ).append( ' ' );

                        inquiryBuffer.append(
                            setDefaultColorForRegion( element,
                                composite.substring( targetNameStart, targetNameEnd ),
                                0,
                                composite.substring( targetDataStart, targetDataEnd ),
                                isInquiry
                            )
                        );

                    }

                    return inquiryBuffer;

                }
                else {

                    ParamSplitter splitter = new ParamSplitter( (String)targetData, ';' );

                    while( true == splitter.hasMoreTokens() ){

                        String composite = splitter.nextToken();
                        int colon = composite.indexOf( '=' );

                        int targetNameStart = 0;
                        int targetNameEnd = colon;
                        while( targetNameStart < targetNameEnd && ' ' == composite.charAt( targetNameStart ) ) targetNameStart++;
                        while( targetNameEnd > targetNameStart && ' ' == composite.charAt( targetNameEnd - 1 ) ) targetNameEnd--;

                        int targetDataStart = colon + 1;
                        int targetDataEnd = composite.length();
                        while( targetDataStart < targetDataEnd && ' ' == composite.charAt( targetDataStart ) ) targetDataStart++;
                        while( targetDataEnd > targetDataStart && ' ' == composite.charAt( targetDataEnd - 1 ) ) targetDataEnd--;

                        setDefaultColorForRegion( element,
                            composite.substring( targetNameStart, targetNameEnd ),
                            0,
                            composite.substring( targetDataStart, targetDataEnd ),
                            isInquiry
                        );

                    }

                    return null;

                }
            }

            if( true == is( "foreground", targetName, targetIndex ) ){

                String odfColor = (String)targetData;

                if( 7 > odfColor.length() ){

                    // ODFの規約と異なるカラーコードはいかなる場合もエラーとする
    				if( true == showLog ) System.err.println( "文字色の設定値ミス：" + odfColor );
    				return ( true == isInquiry ) ? ( "文字色の設定値ミス：" + odfColor ) : null;
                }

                return setValueForRegion( element, "TextColor", odfColor );

            }

            if( true == is( "background", targetName, targetIndex ) ){

                String odfColor = (String)targetData;

                if( 7 > odfColor.length() ){

                    // ODFの規約と異なるカラーコードはいかなる場合もエラーとする
    				if( true == showLog ) System.err.println( "背景色の設定値ミス：" + odfColor );
    				return ( true == isInquiry ) ? ( "背景色の設定値ミス：" + odfColor ) : null;
                }

                return setValueForRegion( element, "TextBgColor", odfColor );

            }

            if( true == is( "foreground-index", targetName, targetIndex ) ){

                String color = getColorFromIndex( targetData );

                // フォントの場合透明色は許可しない
                if( true == color.equals( "transparent" ) ){

    				if( true == showLog ) System.err.println( "文字色は透明にできない" );
    				return ( true == isInquiry ) ? "Foreground font color cannot be transparent" : null;

                }

                return setValueForRegion( element, "TextColor", color );

            }

            if( true == is( "background-index", targetName, targetIndex ) ){

                String color = getColorFromIndex( targetData );

                if( null != color ) return setValueForRegion( element, "TextBgColor", color );

            }
            else {

                if( true == showLog ) System.out.println( errorMessageForTarget( Term.class, targetName, targetData ) );

            }

            return null;

        }

        // テーブルに格納されている16進数カラーコード形式に変換
        private String getColorFromIndex( Object colorIndex ){

            // カラーインデックス指定の場合の処理
            if( true == "transparent".equals( colorIndex ) ) return "transparent";

            // Indexes above 0 are one-based: "3" reads entry 2. Both "0" and "1" read entry 0, and
            // "-1" or the word "transparent" mean transparent. An index past the end is reported
            // and, when logging through the logger, thrown as an Error; otherwise the answer is
            // null.
            int index = Integer.parseInt( (String)colorIndex );

            if( -1 == index ) return "transparent";
            if( 0 < index ) index -= 1;

            if( colorIndexTable.length > index ){

                return convColorSVF2ODF( colorIndexTable[ index ] );

            }
            else {

                // 下位処理でエラーメッセージを通知する場合
                if( true == showLog ) System.out.println( "色インデックスの長さより大きい数値が設定されました" + colorIndex );

                // プログラムエラーをスローする場合
                if( true == isOutLog ) throw new Error( "色インデックスの長さより大きい数値が指定されました:" + colorIndex );

            }

            return null;

        }

        // カラー変換
        private String convColorSVF2ODF( String colorCode ){

            // Turns "R,G,B" with decimal parts into "#RRGGBB". Example: "255,128,0" becomes
            // "#FF8000". The text must hold two commas, or substring throws.
            StringBuilder buffer = new StringBuilder( 7 ).append( '#' );

            // R値
            int comma = colorCode.indexOf( ',' );
            convertSVFColorToODFColor( colorCode.substring( 0, comma ), buffer );

            // G値
            int lastComma = comma + 1;
            comma = colorCode.indexOf( ',', lastComma );
            convertSVFColorToODFColor( colorCode.substring( lastComma, comma ), buffer );

            // B値
            convertSVFColorToODFColor( colorCode.substring( comma + 1, colorCode.length() ), buffer );

            return buffer.toString();

        }

        // 16進数変換
        public StringBuilder convertSVFColorToODFColor( String svfPart, StringBuilder odfColor ) {

            // ODFColorの16進数に変換
    		int decimal = Integer.parseInt( svfPart, 10 );

            // 下位4ビットを抽出
    		int hexCode = decimal & 0xf;
    		// Only the low eight bits are kept, written as two uppercase hex digits, high digit
    		// first: 128 gives "80", 10 gives "0A", 256 would give "00".
    		char ch2 = ( hexCode > 9 )? (char)( 'A' + ( hexCode - 10 ) ) : (char)( '0' + hexCode );

            // 次の4ビットを抽出
    		hexCode = ( decimal >>> 4 ) & 0xf;
    		char ch1 = ( hexCode > 9 )? (char)( 'A' + ( hexCode - 10 ) ) : (char)( '0' + hexCode );

    		odfColor.append( ch1 ).append( ch2 );

            return odfColor;

        }

        private Object setDefaultFont( Object element, String targetName, int targetIndex, Object targetData, boolean isInquiry ) {

            // Paragraph version of the font setter, with pairs split as in setTARPadding. Index
            // terms map through the font tables, "なし" in the half-width table meaning the Asian
            // font; sizes must be 1 to 96 and get "pt" appended, so "10.5" is stored as "10.5pt".
            if( -1 == targetIndex ){

                if( true == showLog ) {
                    if( null == fullFontIndexTable ) System.out.println( "フォントインデックステーブルが不足しています（全角）" );
                    if( null == halfFontIndexTable ) System.out.println( "フォントインデックステーブルが不足しています（半角）" );
                }

                if( true == isInquiry ){

                    StringBuilder inquiryBuffer = new StringBuilder( 128 );
                    ParamSplitter splitter = new ParamSplitter( (String)targetData, ';' );

                    for( short i = 0; true == splitter.hasMoreTokens(); i++ ){

                        String composite = splitter.nextToken();
                        int colon = composite.indexOf( '=' );

                        int targetNameStart = 0;
                        int targetNameEnd = colon;
                        while( targetNameStart < targetNameEnd && ' ' == composite.charAt( targetNameStart ) ) targetNameStart++;
                        while( targetNameEnd > targetNameStart && ' ' == composite.charAt( targetNameEnd - 1 ) ) targetNameEnd--;

                        int targetDataStart = colon + 1;
                        int targetDataEnd = composite.length();
                        while( targetDataStart < targetDataEnd && ' ' == composite.charAt( targetDataStart ) ) targetDataStart++;
                        while( targetDataEnd > targetDataStart && ' ' == composite.charAt( targetDataEnd - 1 ) ) targetDataEnd--;

                        if( 0 < i ) inquiryBuffer.append( ',' ).append( ' ' );

                        inquiryBuffer.append(
                            setDefaultFont( element,
                                composite.substring( targetNameStart, targetNameEnd ),
                                0,
                                composite.substring( targetDataStart, targetDataEnd ),
                                isInquiry
                            )
                        );

                    }

                    return inquiryBuffer;

                }
                else {

                    ParamSplitter splitter = new ParamSplitter( (String)targetData, ';' );

                    while( true == splitter.hasMoreTokens() ){

                        String composite = splitter.nextToken();
                        int colon = composite.indexOf( '=' );

                        int targetNameStart = 0;
                        int targetNameEnd = colon;
                        while( targetNameStart < targetNameEnd && ' ' == composite.charAt( targetNameStart ) ) targetNameStart++;
                        while( targetNameEnd > targetNameStart && ' ' == composite.charAt( targetNameEnd - 1 ) ) targetNameEnd--;

                        int targetDataStart = colon + 1;
                        int targetDataEnd = composite.length();
                        while( targetDataStart < targetDataEnd && ' ' == composite.charAt( targetDataStart ) ) targetDataStart++;
                        while( targetDataEnd > targetDataStart && ' ' == composite.charAt( targetDataEnd - 1 ) ) targetDataEnd--;

                        setDefaultFont( element,
                            composite.substring( targetNameStart, targetNameEnd ),
                            0,
                            composite.substring( targetDataStart, targetDataEnd ),
                            isInquiry
                        );

                    }

                    return null;

                }

            }

            if( true == is( "jName", targetName, targetIndex ) ){

                String fontName = (String)targetData;

                setValue( element, "FontNameAsian", fontName );

                return ( true == isInquiry )? fontName : null;

            }

            if( true == is( "eName", targetName, targetIndex ) ){

                String fontName = (String)targetData;

                setValue( element, "FontNameLatin", fontName );

                return ( true == isInquiry )? fontName : null;

            }

            if( true == is( "jName-index", targetName, targetIndex ) && null != fullFontIndexTable ){

                String fullFont = getFullFontFromIndex( targetData );

                Map textProperty = ( (AbstractTextEffectItem)element ).textProperty();
                String fontKey = "FontNameLatin";
                String fontName = ( (ODFProperty)textProperty.get( fontKey ) ).odfValue().toString();

                String jNameKey = "FontNameAsian";

                if( true == showLog ) System.out.println( "和文フォントインデックス設定：" + targetData );

                if( true == isInquiry ){

                    // When Latin and Asian names were equal, the Latin name follows the new Asian
                    // font too, and the logging answer lists both as "[name, name]".
                    if( true == ( (ODFProperty)textProperty.get( jNameKey ) ).odfValue().toString().equals( fontName ) ) {

    					setValue( element, fontKey, fullFont );
    					setValue( element, jNameKey, fullFont );

    					return new StringBuilder( fullFont.length() * 2 + 4 ).append( '[' ).append( fullFont ).append( ',' ).append( ' ' ).append( fullFont ).append( ']' );

                    }

                    setValue( element, jNameKey, fullFont );

                    return fullFont;

                }
                else {

                    if( true == ( (ODFProperty)textProperty.get( jNameKey ) ).odfValue().toString().equals( fontName ) ) {

    					setValue( element, fontKey, fullFont );

    				}

    				setValue( element, jNameKey, fullFont );

                }

            }
            else if( true == is( "eName-index", targetName, targetIndex ) && null != halfFontIndexTable ){

                if( true == showLog ) System.out.println( "欧文フォントインデックス設定：" + targetData );

                String halfFont = getHalfFontFromIndex( targetData );

                if( true == halfFont.equals( "なし" ) ) halfFont = ( (ODFProperty)( (AbstractTextEffectItem)element ).textProperty().get( "FontNameAsian" ) ).odfValue();

                setValue( element, "FontNameLatin", halfFont );

                return ( true == isInquiry )? halfFont : null;

            }
            else if( true == is( "size", targetName, targetIndex ) ){

                // 入力チェック
                if( false == isFontSizeValue( targetData ) ) return null;

                // ODFの仕様に変換する
                String fontSize = (String)targetData;
                // "pt" is appended unchecked because isFontSizeValue has already accepted the text
                // as a plain number.
                fontSize = new StringBuilder( fontSize.length() + 2 ).append( fontSize ).append( 'p' ).append( 't' ).toString();

                setValue( element, "FontSize", fontSize );

                return ( true == isInquiry )? fontSize : null;

            }
            else if( true == is( "style", targetName, targetIndex ) ){

                String fontStyle = (String)targetData;

                setValue( element, "FontStyle", fontStyle );

                return ( true == isInquiry )? fontStyle : null;

            }
            else if( true == is( "weight", targetName, targetIndex ) ){

                String fontWeight = (String)targetData;

                setValue( element, "FontWeight", fontWeight );

                return ( true == isInquiry )? fontWeight : null;

            }
            else {

                if( true == showLog ) System.out.println( errorMessageForTarget( Term.class, targetName, targetData ) );

            }

            return null;

        }

        private Object setDefaultFontForRegion( Object element, String targetName, int targetIndex, Object targetData, boolean isInquiry ) {

            // Region version of setDefaultFont; changes go through setValueForRegion, which skips
            // unchanged values. jName-index also carries the new Asian name into Latin settings
            // that equalled the old Asian name: on the region, on the paragraph default, and on
            // each text run whose Asian font at its start also matched.
            if( -1 == targetIndex ){

                if( true == showLog ) {
                    if( null == fullFontIndexTable ) System.out.println( "フォントインデックステーブルが不足しています（全角）" );
                    if( null == halfFontIndexTable ) System.out.println( "フォントインデックステーブルが不足しています（半角）" );
                }

                if( true == isInquiry ){

                    StringBuilder inquiryBuffer = new StringBuilder( 128 );
                    ParamSplitter splitter = new ParamSplitter( (String)targetData, ';' );

                    for( short i = 0; true == splitter.hasMoreTokens(); i++ ){

                        String composite = splitter.nextToken();
                        int colon = composite.indexOf( '=' );

                        int targetNameStart = 0;
                        int targetNameEnd = colon;
                        while( targetNameStart < targetNameEnd && ' ' == composite.charAt( targetNameStart ) ) targetNameStart++;
                        while( targetNameEnd > targetNameStart && ' ' == composite.charAt( targetNameEnd - 1 ) ) targetNameEnd--;

                        int targetDataStart = colon + 1;
                        int targetDataEnd = composite.length();
                        while( targetDataStart < targetDataEnd && ' ' == composite.charAt( targetDataStart ) ) targetDataStart++;
                        while( targetDataEnd > targetDataStart && ' ' == composite.charAt( targetDataEnd - 1 ) ) targetDataEnd--;

                        if( 0 < i ) inquiryBuffer.append( ',' ).append( ' ' );

                        inquiryBuffer.append(
                            setDefaultFontForRegion( element,
                                composite.substring( targetNameStart, targetNameEnd ),
                                0,
                                composite.substring( targetDataStart, targetDataEnd ),
                                isInquiry
                            )
                        );

                    }

                    return inquiryBuffer;

                }
                else {

                    ParamSplitter splitter = new ParamSplitter( (String)targetData, ';' );

                    while( true == splitter.hasMoreTokens() ){

                        String composite = splitter.nextToken();
                        int colon = composite.indexOf( '=' );

                        int targetNameStart = 0;
                        int targetNameEnd = colon;
                        while( targetNameStart < targetNameEnd && ' ' == composite.charAt( targetNameStart ) ) targetNameStart++;
                        while( targetNameEnd > targetNameStart && ' ' == composite.charAt( targetNameEnd - 1 ) ) targetNameEnd--;

                        int targetDataStart = colon + 1;
                        int targetDataEnd = composite.length();
                        while( targetDataStart < targetDataEnd && ' ' == composite.charAt( targetDataStart ) ) targetDataStart++;
                        while( targetDataEnd > targetDataStart && ' ' == composite.charAt( targetDataEnd - 1 ) ) targetDataEnd--;

                        setDefaultFontForRegion( element,
                            composite.substring( targetNameStart, targetNameEnd ),
                            0,
                            composite.substring( targetDataStart, targetDataEnd ),
                            isInquiry
                        );

                    }

                    return null;

                }

            }

            if( true == is( "jName", targetName, targetIndex ) ){

                String fontName = (String)targetData;

                return setValueForRegion( element, "FontNameAsian", fontName );

            }

            if( true == is( "eName", targetName, targetIndex ) ){

                String fontName = (String)targetData;

                return setValueForRegion( element, "FontNameLatin", fontName );

            }

            if( true == is( "jName-index", targetName, targetIndex ) && null != fullFontIndexTable ){

                String fullFont = getFullFontFromIndex( targetData );

                Map textProperty = ( (AbstractTextEffectItem)element ).textProperty();
                String jNameKey = "FontNameAsian";
                String jName = ( (ODFProperty)textProperty.get( jNameKey ) ).odfValue().toString();

                String fontKey = "FontNameLatin";
                String fontName = ( (ODFProperty)textProperty.get( fontKey ) ).odfValue().toString();

				// Nothing to do when the Asian name already is the requested font.
				if( true == jName.equals( fullFont ) ) return null;

                StringBuilder preBuffer = null;

				if( true == isInquiry ){

					preBuffer = new StringBuilder();
	                // In logging mode the answers for the Latin changes collect in preBuffer; a
	                // paragraph change below replaces the region's answer.
	                if( true == jName.equals( fontName ) ) preBuffer.append( setValueForRegion( element, fontKey, fullFont ) );

				}
                else if( true == jName.equals( fontName ) ) setValueForRegion( element, fontKey, fullFont );

				ParagraphSilhouette paragraph = ( (TextArea)element ).getParagraph();

				Map paraProperty = paragraph.textProperty();
				if( true == paraProperty.get( fontKey ).toString().equals( jName ) ){

					if( true == paraProperty.get( jNameKey ).toString().equals( jName ) ) {

						if( true == isInquiry ){

    						preBuffer.setLength( 0 );
			                preBuffer.append( setValueForRegion( paragraph, fontKey, fullFont ) );

						}
						else {

						    setValueForRegion( paragraph, fontKey, fullFont );

						}

					}

				}

                TextSilhouette text = paragraph.getText();

                List list = (List)text.textProperty().get( fontKey );
                int count = list.size();
                // Matching runs get a new FontNameLatin layer over the same bounds rather than an
                // in-place edit.
                for( int j = 0; count > j ; j++ ){

                    ODFProperty property = (ODFProperty)list.get( j );
                    if( true == property.odfValue().toString().equals( jName ) ){

                        if( true == TmpUtility.getLayer( text, jNameKey, ((BoundingAbility)property).boundStart() ).odfValue().equals( jName ) ) {
    						setCustomValue( text, new FontNameLatin( fullFont, ((BoundingAbility)property).boundStart(), ((BoundingAbility)property).boundEnd() ) );
    					}
                    }

                }

                if( true == showLog ) System.out.println( "和文フォントインデックス設定：" + targetData );

                return ( true == isInquiry ) ? preBuffer.append( ',' ).append( ' ' ).insert( 0, '[' ).append( setValueForRegion( paragraph, jNameKey, fullFont ) ).append( ']' ) : setValueForRegion( element, jNameKey, fullFont );

            }
            else if( true == is( "eName-index", targetName, targetIndex ) && null != halfFontIndexTable ){

                if( true == showLog ) System.out.println( "欧文フォントインデックス設定：" + targetData );

                String halfFont = getHalfFontFromIndex( targetData );
                // The "なし" entry stands for no separate Latin font, so the Asian default is used
                // instead.
                if( true == halfFont.equals( "なし" ) ) halfFont = ( (ODFProperty)( (AbstractTextEffectItem)element ).textProperty().get( "FontNameAsian" ) ).odfValue().toString();

                return setValueForRegion( element, "FontNameLatin", halfFont );

            }
            else if( true == is( "size", targetName, targetIndex ) ){

                // 入力チェック
                if( false == isFontSizeValue( targetData ) ) return null;

                // ODFの仕様に変換する
                return setValueForRegion( element, "FontSize", new StringBuilder( ((String)targetData).length() + 2 ).append( targetData ).append( 'p' ).append( 't' ).toString() );

            }
            else if( true == is( "style", targetName, targetIndex ) ){

                String fontStyle = (String)targetData;

                return setValueForRegion( element, "FontStyle", fontStyle );

            }
            else if( true == is( "weight", targetName, targetIndex ) ){

                String fontWeight = (String)targetData;

                return setValueForRegion( element, "FontWeight", fontWeight );

            }
            else if( true == showLog ) System.out.println( errorMessageForTarget( Term.class, targetName, targetData ) );

            return null;

        }

        // oooドキュメントに格納されている全角フォント名形式に変換
        private String getFullFontFromIndex( Object fontIndex ){

            // Zero-based, unlike color indexes.
            return getFontFromIndex( (String)fontIndex, fullFontIndexTable, false );

        }

        // oooドキュメントに格納されている半角フォント名形式に変換
        private String getHalfFontFromIndex( Object fontIndex ){

            return getFontFromIndex( (String)fontIndex, halfFontIndexTable, true );

        }

        // oooドキュメントに格納されているフォント名形式に変換
        private String getFontFromIndex( String fontName, String[] fontTable, boolean value ){

            // Indexes are zero-based; one outside the table is reported and replaced by entry 0. A
            // trailing "/P" is cut, so "Gothic/P" comes back as "Gothic".
            int index = Integer.parseInt( fontName );

            String font;
            if( -1 < index && fontTable.length > index ){

                font = fontTable[ index ];

            }
            else {

                // デバッグ出力する場合
                if( true == isOutLog ) debugPrint( new StringBuilder( 34 + fontName.length() ).append( 'I' ).append( 'n' ).append( 'v' ).append( 'a' ).append( 'l' ).append( 'i' ).append( 'd' ).append( ' ' ).append( ( true == value )? 'H' : 'F' ).append( ( true == value )? 'a' : 'u' ).append( 'l' ).append( ( true == value )? 'f' : 'l' ).append( 'F' ).append( 'o' ).append( 'n' ).append( 't' ).append( 'I' ).append( 'n' ).append( 'd' ).append( 'e' ).append( 'x' ).append( ' ' ).append( 'i' ).append( 's' ).append( ' ' ).append( 'e' ).append( 'n' ).append( 't' ).append( 'e' ).append( 'r' ).append( 'e' ).append( 'd' ).append( '!' ).append( '!' ).append( fontName ).toString() );

                if( true == showLog ) System.out.println( "Invalid " + ( ( true == value )? "Half" : "Full" ) + "FontIndex is entered!!" + fontName );

                // 不正なインデックスの場合は先頭のフォントを使う
                font = fontTable[ 0 ];

            }

            // 末尾の/Pを取り除く
            int length = font.length();
            if( 'P' == font.charAt( length - 1 ) && '/' == font.charAt( length - 2 ) ) return font.substring( 0, length - 2 );

            return font;

        }

		//段落に対する処理です。
		public Object setPAR(Object[] silhouettes, String category, int offset, Object value) {
			// The category is chosen once: font 1, indent 2, text-align 3, text-valign 4,
			// line-send 5, color 6, wrap 7, gap 8, and 0 for an unknown word, which is only
			// reported. Each selected paragraph then receives the same change; in logging mode the
			// answers are joined with ", ".
			int categoryNum =
			( true == is("font", category, offset) ) ? 1 : ( true == is("indent", category, offset) ) ? 2 :
			( true == is("text-align", category, offset) ) ? 3 : ( true == is("text-valign", category, offset) ) ? 4 :
			( true == is("line-send", category, offset) ) ? 5 : ( true == is("color", category, offset) ) ? 6 :
			( true == is("wrap", category, offset) ) ? 7 : ( true == is("gap", category, offset) ) ? 8 : 0;
			if( 0 < categoryNum ) {
				// Read once, so the whole loop uses one answer mode.
				final boolean isOutLog = FormeRequestHandler2.this.isOutLog;
				if( true != isOutLog ) {
					for( Object tmpSilhouette : silhouettes ) {
						switch( categoryNum ) {
							case 1://FONT
								setDefaultFont(tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog);
								break;
							case 2://インデント
								setPARIndent((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog);
								break;
							case 3://文字揃え
								setPARTextAlign((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog);
								break;
							case 4://垂直文字位置
								setPARTextVAlign((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog);
								break;
							case 5://行送
								setPARLineSend((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog);
								break;
							case 6://フォント色
								setDefaultColor(tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog);
								break;
							case 7://折り返し
								setParagraphWrap((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog);
								break;
							case 8://自動文字間隔
								setParagraphGap((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog);
								break;
						}//switch
					}//for
					return null;
				}//if
				else {
					StringBuilder reportBuf = new StringBuilder(256);
					short num = 0;
					for( Object tmpSilhouette : silhouettes ) {
						if( 0 < num ) { reportBuf.append(',').append(' '); }
						switch( categoryNum ) {
							case 1://FONT
								reportBuf.append(setDefaultFont(tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog));
								break;
							case 2://インデント
								reportBuf.append(setPARIndent((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog));
								break;
							case 3://文字揃え
								reportBuf.append(setPARTextAlign((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog));
								break;
							case 4://垂直文字位置
								reportBuf.append(setPARTextVAlign((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog));
								break;
							case 5://行送
								reportBuf.append(setPARLineSend((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog));
								break;
							case 6://フォント色
								reportBuf.append(setDefaultColor(tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog));
								break;
							case 7://折り返し
								reportBuf.append(setParagraphWrap((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog));
								break;
							case 8://自動文字間隔
								reportBuf.append(setParagraphGap((ParagraphSilhouette)tmpSilhouette, category, incrementOffset(category, offset), value, isOutLog));
								break;
						}//switch
						num += 1;
					}//for
					return reportBuf;
				}//else
			}//if
			else {
				if( true == showLog ) {
					System.out.println( errorMessageForTarget(Category.class, category, value) );
				}//if
				return null;
			}//else
		}//setPAR

		//パラグラフの自動文字間隔
		private Object setParagraphGap(ParagraphSilhouette paragraph, String category, int offset, Object value, final boolean isOutLog) {
			// "auto" and "none" switch the TextAutoSpace function; any other value is reported and
			// gives null.
			if( true == "auto".equals(value) ) {
				((TextAutoSpace)(paragraph.functions().get("TextAutoSpace"))).toAuto();
			}//if
			else if( true == "none".equals(value) ) {
				((TextAutoSpace)(paragraph.functions().get("TextAutoSpace"))).toNone();
			}//else if
			else {
//-SYSTEM
				if( true == showLog ) {
					System.out.println( errorMessageForTarget(Value.class, category, null) );
				}//if
				return null;
			}//else
			return ( true == isOutLog ) ? value : null;
		}//setParagraphGap

		//パラグラフ折返
		private Object setParagraphWrap(ParagraphSilhouette paragraph, String category, int offset, Object value, final boolean isOutLog) {
			// Without a term, "auto" sets strict breaking with hanging punctuation and "none"
			// normal breaking with simple punctuation; "line-break" and "punctuation" set one
			// function each. getParagraphWrap reads the same pairs back.
			if( -1 == offset ) {
				if( true == "auto".equals(value) ) {
					((LineBreakTrigger)(paragraph.functions().get("LineBreakTrigger"))).toStrict();
					((PunctuationWrapTrigger)(paragraph.functions().get("PunctuationWrapTrigger"))).toHanging();
				}//if
				else if( true == "none".equals(value) ) {
					((LineBreakTrigger)(paragraph.functions().get("LineBreakTrigger"))).toNonrmal();
					((PunctuationWrapTrigger)(paragraph.functions().get("PunctuationWrapTrigger"))).toSimple();
				}//else if
				else {
//-SYSTEM
					if( true == showLog ) {
						System.out.println( errorMessageForTarget(Value.class, category, null) );
					}//if
					return null;
				}//else
			}//if
			else if( true == is("line-break", category, offset) ) {
				if( true == "strict".equals(value) ) {
					((LineBreakTrigger)(paragraph.functions().get("LineBreakTrigger"))).toStrict();
				}//if
				else if( true == "normal".equals(value) ) {
					((LineBreakTrigger)(paragraph.functions().get("LineBreakTrigger"))).toNonrmal();
				}//else if
				else {
//-SYSTEM
					if( true == showLog ) {
						System.out.println( errorMessageForTarget(Value.class, category, null) );
					}//if
					return null;
				}//else
			}//else if
			else if( true == is("punctuation", category, offset) ) {
				if( true == "hanging".equals(value) ) {
					((PunctuationWrapTrigger)(paragraph.functions().get("PunctuationWrapTrigger"))).toHanging();
				}//if
				else if( true == "simple".equals(value) ) {
					((PunctuationWrapTrigger)(paragraph.functions().get("PunctuationWrapTrigger"))).toSimple();
				}//else if
				else {
//-SYSTEM
					if( true == showLog ) {
						System.out.println( errorMessageForTarget(Value.class, category, null) );
					}//if
					return null;
				}//else
			}//else if
			else {
//-SYSTEM
				if( true == showLog ) {
					System.out.println( errorMessageForTarget(Term.class, category, null) );
				}//if
				return null;
			}//else
			return ( true == isOutLog ) ? value : null;
		}//setParagraphWrap

		//パラグラフのインデント
		private Object setPARIndent(ParagraphSilhouette paragraph, String category, int offset, Object value, final boolean isOutLog) {
			// Pairs such as "start=10;after=2.5" are split and handled one at a time, as in
			// setTARPadding. Each value must pass the 0 to 100000 check; start1st, start, end,
			// before and after set left1st, left, right, top and bottom of the Indent function.
			if( -1 == offset ) {
				if( true == isOutLog ) {
					StringBuilder reportBuf = new StringBuilder(128);

					short num = 0;
					//spliterを生成
					ParamSplitter spliter = new ParamSplitter((String)value, ';');

					while( true == spliter.hasMoreTokens() ) {
						String tmpVal = spliter.nextToken();
						int tail = tmpVal.indexOf('=');
						int head = 0;
						int params = tail;
						// Spaces around key and value are trimmed; inner spaces stay.
						for( ; head < params; ++head ) { if( ' ' == tmpVal.charAt(head) ) { continue; } else { break; } }
						for( ; params > head; --params ) { if( ' ' == tmpVal.charAt(params - 1) ) { continue; } else { break; } }
						int valueHead = tail + 1;
						int valueTail = tmpVal.length();
						for( ; valueHead < valueTail; ++valueHead ) { if( ' ' == tmpVal.charAt(valueHead) ) { continue; } else { break; } }
						for( ; valueTail > valueHead; --valueTail ) { if( ' ' == tmpVal.charAt(valueTail - 1) ) { continue; } else { break; } }

						if( 0 < num ) { reportBuf.append(',').append(' '); }
						reportBuf.append(setPARIndent(paragraph, tmpVal.substring(head, params), 0, tmpVal.substring(valueHead, valueTail), isOutLog));
						num += 1;
					}//while

					return reportBuf;
				}//if
				else {
					//spliterを生成
					ParamSplitter spliter = new ParamSplitter((String)value, ';');

					while( true == spliter.hasMoreTokens() ) {
						String tmpVal = spliter.nextToken();
						int tail = tmpVal.indexOf('=');
						int head = 0;
						int params = tail;
						for( ; head < params; ++head ) { if( ' ' == tmpVal.charAt(head) ) { continue; } else { break; } }
						for( ; params > head; --params ) { if( ' ' == tmpVal.charAt(params - 1) ) { continue; } else { break; } }
						int valueHead = tail + 1;
						int valueTail = tmpVal.length();
						for( ; valueHead < valueTail; ++valueHead ) { if( ' ' == tmpVal.charAt(valueHead) ) { continue; } else { break; } }
						for( ; valueTail > valueHead; --valueTail ) { if( ' ' == tmpVal.charAt(valueTail - 1) ) { continue; } else { break; } }

						setPARIndent(paragraph, tmpVal.substring(head, params), 0, tmpVal.substring(valueHead, valueTail), isOutLog);
					}//while

					return null;
				}//else
			}//if
			else if( true == is("start1st", category, offset) ) {
				if( true == isIndentValue(value) ) {
					float floatVal = Float.parseFloat((String)value);
					((Indent)(paragraph.functions().get("Indent"))).setLeft1st(floatVal);
					return ( true == isOutLog ) ? Float.valueOf(floatVal) : null;
				}//if
			}//if
			else if( true == is("start", category, offset) ) {
				if( true == isIndentValue(value) ) {
					float floatVal = Float.parseFloat((String)value);
					((Indent)(paragraph.functions().get("Indent"))).setLeft(floatVal);
					return ( true == isOutLog ) ? Float.valueOf(floatVal) : null;
				}//if
			}//if
			else if( true == is("end", category, offset) ) {
				if( true == isIndentValue(value) ) {
					float floatVal = Float.parseFloat((String)value);
					((Indent)(paragraph.functions().get("Indent"))).setRight(floatVal);
					return ( true == isOutLog ) ? Float.valueOf(floatVal) : null;
				}//if
			}//if
			else if( true == is("before", category, offset) ) {
				if( true == isIndentValue(value) ) {
					float floatVal = Float.parseFloat((String)value);
					((Indent)(paragraph.functions().get("Indent"))).setTop(floatVal);
					return ( true == isOutLog ) ? Float.valueOf(floatVal) : null;
				}//if
			}//if
			else if( true == is("after", category, offset) ) {
				if( true == isIndentValue(value) ) {
					float floatVal = Float.parseFloat((String)value);
					((Indent)(paragraph.functions().get("Indent"))).setBottom(floatVal);
					return ( true == isOutLog ) ? Float.valueOf(floatVal) : null;
				}//if
			}//if
			else {
				//-SYSTEM
				if( true == showLog ) {
					System.out.println( errorMessageForTarget(Term.class, category, value) );
				}//if
				return null;
			}//else
			return null;
		}//setPARIndent


		//パラグラフのテキスト位置
		private Object setPARTextAlign(ParagraphSilhouette paragraph, String category, int offset, Object value, final boolean isOutLog) {
			// "left" and "right" set the start and end alignments, which getPARTextAlign reports
			// with the same words.
			if( true == "justify".equals(value) ) {
				((TextAlign)(paragraph.functions().get("TextAlign"))).toJustify();
			}//if
			else if( true == "left".equals(value) ) {
				((TextAlign)(paragraph.functions().get("TextAlign"))).toStart();
			}//else if
			else if( true == "right".equals(value) ) {
				((TextAlign)(paragraph.functions().get("TextAlign"))).toEnd();
			}//else if
			else if( true == "center".equals(value) ) {
				((TextAlign)(paragraph.functions().get("TextAlign"))).toCenter();
			}//else if
			else {
				//-SYSTEM
				if( true == showLog ) {
					System.out.println( errorMessageForTarget(Value.class, category, value) );
				}//if
				return null;
			}//else
			return ( true == isOutLog ) ? value : null;
		}//setPARTextAlign

		//パラグラフのテキスト垂直位置
		private Object setPARTextVAlign(ParagraphSilhouette paragraph, String category, int offset, Object value, final boolean isOutLog) {
			// Accepts bottom, middle, top, baseline and auto; anything else is reported and gives
			// null.
			if( true == "bottom".equals(value) ) {
				((VerticalAlign)(paragraph.functions().get("VerticalAlign"))).toBottom();
			}//if
			else if( true == "middle".equals(value) ) {
				((VerticalAlign)(paragraph.functions().get("VerticalAlign"))).toMiddle();
			}//else if
			else if( true == "top".equals(value) ) {
				((VerticalAlign)(paragraph.functions().get("VerticalAlign"))).toTop();
			}//else if
			else if( true == "baseline".equals(value) ) {
				((VerticalAlign)(paragraph.functions().get("VerticalAlign"))).toBaseLine();
			}//else if
			else if( true == "auto".equals(value) ) {
				((VerticalAlign)(paragraph.functions().get("VerticalAlign"))).toAuto();
			}//else if
			else {
				//-SYSTEM
				if( true == showLog ) {
					System.out.println( errorMessageForTarget(Value.class, category, value) );
				}//if
				return null;
			}//else
			return ( true == isOutLog ) ? value : null;
		}//setPARTextVAlign

		//パラグラフの行送
		private Object setPARLineSend(ParagraphSilhouette paragraph, String category, int offset, Object value, final boolean isOutLog) {
			// The full form takes pairs like "send-type=line-height-auto;send-ratio=1.5":
			// send-type picks the mode and send-value or send-ratio, both defaulting to "0", gives
			// its amount. A ratio is stored as a percentage, so 1.5 becomes (short) 150. Without
			// send-type nothing changes.
			if( -1 == offset ) {
				String type = null;
				String ratio = "0", send = "0";
				//spliterを生成
				ParamSplitter spliter = new ParamSplitter((String)value, ';');

				while( true == spliter.hasMoreTokens() ) {
					String minival = spliter.nextToken();
					char cand = minival.charAt(0);
					if( 's' == cand ) {
						String term = null;
						// The letter after the first '-' picks the candidate term; the comparison
						// below still requires the whole term, so "send-t" alone is skipped.
						int pos = minival.indexOf('-') + 1;
						switch( minival.charAt(pos) ) {
							case 't' : term = "send-type"; break;
							case 'v' : term = "send-value"; break;
							case 'r' : term = "send-ratio"; break;
							default : continue;
						}//switch
						int equal = minival.indexOf('=', pos), head = 0, tail = equal;
						while( head < tail ) {
							if( ' ' == minival.charAt(head) ) { ++head; }
							else { break; }
						}//while
						while( tail > head ) {
							if( ' ' == minival.charAt(tail - 1) ) { --tail; }
							else { break; }
						}//while
						//先頭は's'なのでheadは0、不一致のときだけ1にする
						if( term.length() == tail - head ) {
							pos = head;
							for( short termIndex = 0; tail > pos; ++pos, ++termIndex ) {
								if( term.charAt(termIndex) != minival.charAt(pos) ) { pos = 0; head = 1; tail = 0; break; }
							}//for
							if( 1 == head ) { continue; }
						}//if
						else { continue; }

						int valueHead = equal + 1;
						int valueTail = minival.length();
						for( ; valueHead < valueTail; ++valueHead ) { if( ' ' == minival.charAt(valueHead) ) { continue; } else { break; } }
						for( ; valueTail > valueHead; --valueTail ) { if( ' ' == minival.charAt(valueTail - 1) ) { continue; } else { break; } }

						// Identity comparison works because term only ever holds one of the three
						// literals above.
						if( "send-type" == term ) {
							type = minival.substring(valueHead, valueTail);
						}//if
						else if( "send-value" == term ) {
							send = minival.substring(valueHead, valueTail);
						}//else if
						else if( "send-ratio" == term ) {
							ratio = minival.substring(valueHead, valueTail);
						}//else if
					}//if
				}//while

				LineAperture line = (LineAperture)paragraph.functions().get("LineAperture");
				// Fixed, minimum and spacing modes take send-value, the automatic mode takes
				// send-ratio; each amount is checked first, and nothing changes when the check
				// fails.
				if( true == "line-auto-least".equals(type) ) {
					if( true == isLineSendValue(send) ) {
						float tmpNum = Float.parseFloat(send);
						line.toLineHeightAtLeast(tmpNum);
						return ( true == isOutLog ) ? Float.valueOf(tmpNum) : null;
					}//if
					else { return null; }
				}//if
				else if( true == "line-auto-space".equals(type) ) {
					if( true == isLineSendValue(send) ) {
						float tmpNum = Float.parseFloat(send);
						line.toLineSpacing(tmpNum);
						return ( true == isOutLog ) ? Float.valueOf(tmpNum) : null;
					}//if
					else { return null; }
				}//if
				else if( true == "line-height-fix".equals(type) ) {
					if( true == isLineSendValue(send) ) {
						float tmpNum = Float.parseFloat(send);
						line.toFix(tmpNum);
						return ( true == isOutLog ) ? Float.valueOf(tmpNum) : null;
					}//if
					else { return null; }
				}//if
				else if( true == "line-height-auto".equals(type) ) {
					if( true == isLineSendRatio(ratio) ) {
						// Example: "1.25" becomes 125; the ratio check keeps the result between
						// 100 and 200.
						short aperture = (short)( Float.parseFloat(ratio) * 100.0f );
						line.toOptionalRatio(aperture);
						return ( true == isOutLog ) ? Short.valueOf(aperture) : null;
					}//if
					else { return null; }
				}//if
			}//if
			else if( true == is("send-type", category, offset) ) {
				// A single send-type switches the mode and resets its amount to 0, so send-value
				// or send-ratio has to follow it. Those two apply only when the current mode takes
				// them, 0, 2 or 4 for send-value and 1 for send-ratio, and change nothing
				// otherwise.
				LineAperture line = (LineAperture)paragraph.functions().get("LineAperture");
				if( true == "line-auto-least".equals(value) ) {
					line.toLineHeightAtLeast(0.0f);
					return ( true == isOutLog ) ? Integer.valueOf(0) : null;
				}//if
				else if( true == "line-auto-space".equals(value) ) {
					line.toLineSpacing(0.0f);
					return ( true == isOutLog ) ? Integer.valueOf(0) : null;
				}//if
				else if( true == "line-height-fix".equals(value) ) {
					line.toFix(0.0f);
					return ( true == isOutLog ) ? Integer.valueOf(0) : null;
				}//if
				else if( true == "line-height-auto".equals(value) ) {
					line.toOptionalRatio((short)0);
					return ( true == isOutLog ) ? Integer.valueOf(0) : null;
				}//if
			}//if
			else if( true == is("send-value", category, offset) ) {
				if( true == isLineSendValue(value) ) {
					float tmpNum;
					LineAperture line = ((LineAperture)paragraph.functions().get("LineAperture"));
					switch( line.mode() ) {
						case 2 :
							tmpNum = Float.parseFloat((String)value);
							line.toLineHeightAtLeast(tmpNum);
							return ( true == isOutLog ) ? Float.valueOf(tmpNum) : null;
						case 4 :
							tmpNum = Float.parseFloat((String)value);
							line.toLineSpacing(tmpNum);
							return ( true == isOutLog ) ? Float.valueOf(tmpNum) : null;
						case 0 :
							tmpNum = Float.parseFloat((String)value);
							line.toFix(tmpNum);
							return ( true == isOutLog ) ? Float.valueOf(tmpNum) : null;
						default : break;
					}//switch
				}//if
			}//if
			else if( true == is("send-ratio", category, offset) ) {
				if( true == isLineSendRatio(value) ) {
					LineAperture line = ((LineAperture)paragraph.functions().get("LineAperture"));
					switch( line.mode() ) {
						case 1 :
							short aperture = (short)( Float.parseFloat((String)value) * 100.0f );
							line.toOptionalRatio(aperture);
							return ( true == isOutLog ) ? Short.valueOf(aperture) : null;
						default : break;
					}//switch
				}//if
			}//if
			return null;
		}//setPARLineSend

		//テキストに対する処理です。
		public Object setTEXT(TextArea textArea, Point[] indexRangeArray, String category, final int offset, Object value) {
			// Without a paragraph only "text.append" with non-empty text does anything, adding
			// source text to the area. Otherwise ranges are applied in request order, each end
			// clamped to the last character, so "text[2-100]" on ten characters becomes 2 to 9. In
			// logging mode the answers are joined with ", ".
			ParagraphSilhouette paragraph = textArea.getParagraph();
			if( null == paragraph ) {
				if( true == is("text", category, offset) ) {
					if( true == is("append", category, incrementOffset(category, offset)) && 0 < ((String)value).length() ) {
						textArea.addSourceText((String)value);
					}//if
				}//if
				return null;
			}//if
			else {
				int head = 0, tail = 0, setHead, setTail;
				int[][] indexHolder = null;
				short num = 0;
				int tmpLen, tmpBaseIndex;
				final boolean isOutLog = FormeRequestHandler2.this.isOutLog;
				StringBuilder reportBuf = ( true == isOutLog ) ? new StringBuilder(128) : null;

				for( Point tmpIndexRange : indexRangeArray ) {
					tmpBaseIndex = getParagraphStartIndex(textArea, paragraph);
					setHead = tmpIndexRange.x - tmpBaseIndex;
					setTail = tmpIndexRange.y - tmpBaseIndex;
					tmpLen = paragraph.getText().text().length();
					if( setTail >= tmpLen ) { setTail = tmpLen - 1; }
					// head returns to 0 at the end of every pass, so indexHolder holds one pending
					// range and each range is applied right after it is read.
					if( 0 == tail ) {
						indexHolder = new int[1][];
						tail = 1;
						head = 0;
					}//if
					else if( tail == head ) {
						tail <<= 1;
						int[][] tmpIndexArray = new int[tail][];
						System.arraycopy(indexHolder, 0, tmpIndexArray, 0, head);
						indexHolder = tmpIndexArray;
					}//else if
					if( 0 < head ) { System.arraycopy(indexHolder, 0, indexHolder, 1, head); }
					indexHolder[0] = new int[]{setHead, setTail};
					++head;
					tmpBaseIndex += tmpLen;

					if( true == isOutLog ) {
						for( int i = 0; head > i; ++i ) {
							int[] tmpIndexRangeArray = indexHolder[i];
							indexHolder[i] = null;
							if( 0 < num ) { reportBuf.append(',').append(' '); }
							reportBuf.append(setText(textArea, paragraph, category, offset, value, tmpIndexRangeArray[0], tmpIndexRangeArray[1], isOutLog));
							++num;
						}//for
					}//if
					else {
						for( int i = 0; head > i; ++i ) {
							int[] tmpIndexRangeArray = indexHolder[i];
							indexHolder[i] = null;
							setText(textArea, paragraph, category, offset, value, tmpIndexRangeArray[0], tmpIndexRangeArray[1], isOutLog);
						}//for
					}//else
					head = 0;
				}//for
				return reportBuf;
			}//else
		}//setTEXT

        /**
         * Per-range dispatch: font and color add ranged layers to the paragraph's text, and field
         * declares the range as a user field.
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
                // Declares the range begin to end as a user field; the value is not used.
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
            return true == isLog ? "\u6587\u5b57\u5217\u7de8\u96c6\u306f\u672a\u5bfe\u5fdc" : null;
        }

        /**
         * Each term adds a ranged layer from begin to end, leaving text outside the range as it
         * was. jName-index also moves the Latin name over the range when it matched the Asian one
         * at begin, and eName-index turns the "なし" entry into the Asian font at begin.
         */
        private Object setTEXTFont(TextSilhouette textUnit, int begin, int end, String name, int offset, Object value, boolean isLog) {
            Object log = null;
            // offset -1: value holds several "key=value" pairs separated by ';'
            if (-1 == offset) {
                if (true == isLog) {
                    StringBuilder stLog = new StringBuilder(128);
                    int index = 0;
                    ParamSplitter splitter = new ParamSplitter((String)value, ';');
                    do {
                        if (true != splitter.hasMoreTokens()) {
                            return stLog;
                        }
                        String phrase = splitter.nextToken();
                        // The value is trimmed by moving location past the separator and any
                        // spaces, and outLen back over trailing spaces.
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
                String strLatinName = TmpUtility.getLayer(textUnit, "FontNameLatin", begin).odfValue().toString();
                String indexName = getFullFontFromIndex(value);
                // when both names are the same, the Latin name follows the Asian one
                if (true == TmpUtility.getLayer(textUnit, "FontNameAsian", begin).odfValue().toString().equals(strLatinName)) {
                    setCustomValue(textUnit, new FontNameLatin(getFullFontFromIndex(value), begin, end));
                    setCustomValue(textUnit, new FontNameAsian(indexName, begin, end));
                    // The logging answer shows the index, the resolved font, and that the Latin
                    // name moved too.
                    return true == isLog ? new StringBuilder(24).append("jName-index").append(':').append(value).append('(').append(indexName).append(')').append('|').append("eName").append('=').append('[').append(begin).append(',').append(' ').append(end).append(']') : null;
                }
                setCustomValue(textUnit, new FontNameAsian(indexName, begin, end));
                log = true == isLog ? new StringBuilder(24).append("jName-index").append(':').append(value).append('(').append(indexName).append(')').append('=').append('[').append(begin).append(',').append(' ').append(end).append(']') : null;
            } else if (true == is("eName-index", name, offset)) {
                String strHalfFont = getHalfFontFromIndex(value);
                if (true == strHalfFont.equals("\u306a\u3057")) {
                    strHalfFont = TmpUtility.getLayer(textUnit, "FontNameAsian", begin).odfValue().toString();
                }
                setCustomValue(textUnit, new FontNameLatin(strHalfFont, begin, end));
                log = true == isLog ? new StringBuilder(24).append("eName-index").append(':').append(value).append('(').append(strHalfFont).append(')').append('=').append('[').append(begin).append(',').append(' ').append(end).append(']') : null;
            } else if (true == is("size", name, offset)) {
                // The size must read as a number from 1 to 96 before any unit handling below.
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
         * Color terms for a range: direct colors need at least 7 characters, indexes go through
         * the color table, a transparent foreground is refused, and a background index that
         * resolves to null is skipped.
         */
        private Object setTEXTColor(TextSilhouette textUnit, int begin, int end, String name, int offset, Object value, boolean isLog) {
            Object log = null;
            // offset -1: value holds several "key=value" pairs separated by ';'
            if (-1 == offset) {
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
                // A shorter value cannot be "#RRGGBB"; it is refused and, when logging, returned
                // as the message.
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

        public Object setCONFIG(String method, int offset, Object arg) throws Exception {
            Object log = null;
            int nextOffset;
            // "config.general.*" goes to setCONFIGGeneral and "config.general-svf.*" to
            // setCONFIGSVFGeneral; their answer is passed back unchanged.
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
         * Table maintenance for the current form. Font deletes and updates first rewrite every
         * area's font layers that use the affected names to the first full-width entry; color
         * requests rewrite TextColor and TextBgColor layers. change-form, form-name and
         * remove-form switch, rename or drop whole forms.
         */
        private Object setCONFIGSVFGeneral(String method, int offset, Object arg) {
            int nextOffset;
            String[] strSelect;
            if (true == is("full-font-table", method, offset)) {
                nextOffset = incrementOffset(method, offset);
                if (true == is("delete", method, nextOffset)) {
                    // Index ranges in the value select table entries by position; position 0 is
                    // never selected, so the replacement entry itself is not deleted.
                    strSelect = getListFromIndexTable(arg, fullFontIndexTable);
                    updateTextLayer(strSelect, fullFontIndexTable[0], "FontNameAsian");
                    updateTextLayer(strSelect, fullFontIndexTable[0], "FontNameLatin");
                    return true == isOutLog ? arg : null;
                }
                if (true == is("update", method, nextOffset)) {
                    // The value is the new table; names of the old table missing from it are
                    // rewritten before the new table is stored for the form.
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
                        System.out.println(new StringBuilder(convColorSVF2ODF(colorIndexTable[Integer.parseInt((String)arg) - 1])).append(" -> ").append(convColorSVF2ODF(colorIndexTable[0])).toString());
                    }
                    // The value is a one-based color index: "3" names entry 2, whose layers are
                    // repainted with the color of entry 0.
                    strSelect = new String[]{convColorSVF2ODF(colorIndexTable[Integer.parseInt((String)arg) - 1])};
                    String strColor = convColorSVF2ODF(colorIndexTable[0]);
                    updateTextLayer(strSelect, strColor, "TextColor");
                    updateTextLayer(strSelect, strColor, "TextBgColor");
                    return true == isOutLog ? arg : null;
                }
                if (true == is("update", method, nextOffset)) {
                    // arg is "index=color"
                    String svfcolor = (String)arg;
                    int location = svfcolor.indexOf(61);
                    String newcolor = svfcolor.substring(location + 1);
                    svfcolor = svfcolor.substring(0, location);
                    if (true == showLog) {
                        System.out.println(new StringBuilder(convColorSVF2ODF(colorIndexTable[Integer.parseInt(svfcolor) - 1])).append(" -> ").append(convColorSVF2ODF(newcolor)).toString());
                    }
                    strSelect = new String[]{convColorSVF2ODF(colorIndexTable[Integer.parseInt(svfcolor) - 1])};
                    // The new color is in "R,G,B" form and is converted like the old one; the
                    // table entry itself stays unchanged, only layers that use the old color
                    // change.
                    String newcolorODF = convColorSVF2ODF(newcolor);
                    updateTextLayer(strSelect, newcolorODF, "TextColor");
                    updateTextLayer(strSelect, newcolorODF, "TextBgColor");
                    return true == isOutLog ? arg : null;
                }
                if (true == is("change", method, nextOffset)) {
                    if (true == showLog) {
                        System.out.println(new StringBuilder("\u8272\u30c6\u30fc\u30d6\u30eb\u306e\u5909\u66f4\uff1a").append(colorIndexTable).append(" ").append(arg).toString());
                    }
                    strSelect = (String[])arg;
                    // Arguments go in as new list first, current table second, so each current
                    // color found in the layers becomes the color at the same position of the new
                    // list, and positions past its end become "#ffffff". The table field itself is
                    // left as it is.
                    changeColorTable(strSelect, colorIndexTable);
                    return true == isOutLog ? arg : null;
                }
                if (true == showLog) {
                    System.out.println(errorMessageForTarget(Term.class, method, arg));
                }
            } else if (true == is("change-form", method, offset)) {
                // Switching only changes which map and tables are current; areas of other forms
                // stay in mapID.
                setMap((String)arg);
                return true == isOutLog ? arg : null;
            } else if (true == is("form-name", method, offset)) {
                changeForm(currentMap, (String)arg);
                return true == isOutLog ? arg : null;
            } else if (true == is("remove-form", method, offset)) {
                List mapInfo = new ArrayList(((Map)mapID.get(arg)).keySet());
                int size = mapInfo.size();
                int len = 0;
                while (size > len) {
                    kernel.regionalMap().remove(new StringBuilder(256).append(arg).append(mapInfo.get(len)).toString());
                    ++len;
                }
                // The form's map and its three stored tables are dropped; fieldMap and
                // divideWrapMap become empty maps, which drops pending divide-wrap words of every
                // form.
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
		
		/**
		 * SVF用色指定文字列のリストをODF用色指定文字列リストに変換。[プライベート]
		 * @param SVFColorList 変換元のSVF用色指定文字列リスト
		 * @return 変換後のODF用色指定文字列リスト
		 */
		private List toODFColorList(List SVFColorList) {
			// Converts each "R,G,B" entry with convColorSVF2ODF, keeping order.
			int size = SVFColorList.size();
			List ODFColorList = new ArrayList(size);
			
			for (int i=0; size > i; i+=1) {
				ODFColorList.add(convColorSVF2ODF((String)SVFColorList.get(i)));
			}
			return ODFColorList;
		}
		
		/**
		 * 入力データに基づき、文字色またはテキスト背景色の文字列を更新。[プライベート]
		 * [この場合の「文字色・テキスト背景色」とは、次のものを示す。]
		 * 	・TextAreaの文字色またはテキスト背景色
		 * 	・TextAreaのParagraphSilhouetteの文字色またはテキスト背景色
		 * 	・TextAreaのParagraphSilhouetteが持つTextオブジェクトの文字色またはテキスト背景色のリスト
		 * @param targetColorList 対象色指定文字列リスト（比較対象の文字色・テキスト背景色）
		 * @param inputData 入力データの文字色
		 * @param target 文字色・テキスト背景色を取得または設定するキー（"TextColor"または"TextBgColor"）
		 */
		private void updateTextLayer(String[] targetColorList, String inputData, String target) {
			// Visits the areas of the current form only.
			for (Iterator i=kernel.regionalMap().values().iterator(); i.hasNext();) {
				TextArea textArea = (TextArea)i.next();
				updateTextAreaTextLayer(targetColorList, inputData, target, textArea);
			}
		}
		
		/**
		 * 入力データに基づき、TextAreaの文字色またはテキスト背景色を更新。[プライベート]
		 * @param targetColorList 対象色指定文字列リスト（比較対象の文字色・テキスト背景色）
		 * @param inputData 入力データの文字色
		 * @param target 文字色・テキスト背景色を取得または設定するキー（"TextColor"または"TextBgColor"）
		 * @param textAreaTextLayer 取得または設定対象のTextArea
		 */
		private void updateTextAreaTextLayer(String[] targetColorList, String inputData, String target, TextArea textAreaTextLayer) {
			ParagraphSilhouette textAreaParagraph;
            
			// The area must have a paragraph, since its text layers are read without a null check.
			updateDefaultTextLayer(targetColorList, textAreaTextLayer, inputData, target);
			textAreaParagraph = textAreaTextLayer.getParagraph();
			updateDefaultTextLayer(targetColorList, textAreaParagraph, inputData, target);
			updateLocalTextLayer(targetColorList, (List)textAreaParagraph.getText().textProperty().get(target), inputData);
		}
		
		/**
		 * 入力データに基づき、TextAreaのParagraphの文字色またはテキスト背景色を更新。[プライベート]
		 * @param targetColorList 対象色指定文字列リスト
		 * @param data 入力データ
		 * @param list 文字色・テキスト背景色のリスト
		 */
		private void updateLocalTextLayer(String[] targetColorList, List list, String data) {
			// A layer is rewritten when its value appears in the target list and differs from
			// data; the inner loop stops at the first match.
			int targetColorListSize = targetColorList.length;
			String color;
			
			for (Iterator i=list.iterator(); i.hasNext();) {
				ODFProperty odfColor = (ODFProperty)i.next();
				
				color = odfColor.odfValue().toString();
				for (int index=0; targetColorListSize > index; index+=1) {
					if (true == targetColorList[index].equals(color)) {
						if (true != color.equals(data)) {
							odfColor.setValue(data);
						}
						break;
					}
				}
			}
		}
		
		/**
		 * 入力データに基づき、文字色またはテキスト背景色を更新。[プライベート]
		 * @param targetColorList 対象色指定文字列リスト
		 * @param textLayerOwner 文字色・テキスト背景色を持つ本項目
		 * @param data 入力データ（文字色またはテキスト背景色）
		 * @param target 文字色・テキスト背景色を取得または設定する属性のキー（"TextColor"または"TextBgColor"）
		 */
		private void updateDefaultTextLayer(String[] targetColorList, Object textLayerOwner, String data, String target) {
			// Same rule for one default property: rewritten when its value is in the list and
			// differs from data.
			ODFProperty color = (ODFProperty)((AbstractTextEffectItem)textLayerOwner).textProperty().get(target);
			String currentColor = color.odfValue().toString();
	
			for (int i=0; i < targetColorList.length; i+=1) {
				if (true == targetColorList[i].equals(currentColor) ) {
					if( true != currentColor.equals(data) ){
						color.setValue(data); 
					}
					return;
				}
			}
		}
		
		/**
		 * 表形式インデックス文字列をもとに文字列リストを作成。[プライベート]
		 * 表形式インデックス文字列により作成される文字列リストは、一部が重複している可能性がある。
		 * @param tableFormIndex 表形式インデックス文字列
		 * @param oldList 参照元文字列リスト
		 * @return 作成された文字列リスト
		 */
		private String[] getListFromIndexTable(Object tableFormIndex, String[] oldList) {
			// Tokens are "k", "a-b", "-b" for 1 to b, or "a-" for a to the last entry, and select
			// oldList entries by position. A range with 0 at either end is skipped as a whole and
			// positions past the end are ignored. Example with five entries and "2-3;4-": entries
			// 2, 3 and 4. The buffer starts at 10 slots, doubles, and is trimmed at the end.
			int oldListSize = oldList.length;
			int maxValue, minValue, i, j, k, length;
			int numOfColor = 0;
			int maxStrSize = 0;
			final char DULIGTH = ';';
			final int SPACE = 0x20, MINUS = '-', LAST = -1;
			String[] colorList = null, reallocColorList;
			String target, minSubst, maxSubst;
			ParamSplitter splitter = new ParamSplitter((String)tableFormIndex, DULIGTH);
			
			while (true == splitter.hasMoreTokens()) {
				target = splitter.nextToken();
				length = target.length();
				j = target.indexOf(MINUS);
				
				if (LAST < j) {	//=範囲指定の場合
					if (1 > j) {	//=開始位置が省略された場合（"-n"は1からnまで）
						minValue = 1;
						for (i=1; length > i && SPACE == target.charAt(i); i+=1);
						for (maxValue=length; maxValue > i && SPACE == target.charAt(maxValue-1); maxValue-=1);
						maxSubst = target.substring(i, maxValue);
						
						maxValue = Integer.parseInt(maxSubst);
						if (0 == maxValue) {
							continue;
						}
						
					} else if (length - 1 == j) {	//=終了位置が省略された場合（"n-"はnからリストの最後まで）
						minValue = 0;
						for (i=minValue; j > i && SPACE == target.charAt(i); i+=1);
						for (maxValue=j; maxValue > i && SPACE == target.charAt(maxValue-1); maxValue-=1);
						minSubst = target.substring(i, maxValue);
						minValue = Integer.parseInt(minSubst);
						maxValue = oldListSize - 1;
						
					} else {
						for (i=0; j > i && SPACE == target.charAt(i); i+=1);
						for (maxValue=j; maxValue > i && SPACE == target.charAt(maxValue-1); maxValue-=1);
						minSubst = target.substring(i, maxValue);
						
						minValue = Integer.parseInt(minSubst);
						for (i=j+1, maxValue=length; maxValue > i && SPACE == target.charAt(i); i+=1);
						for (; maxValue > i && SPACE == target.charAt(maxValue-1); maxValue-=1);
						maxSubst = target.substring(i, maxValue);
						
						maxValue = Integer.parseInt(maxSubst);
					}
					
				} else {	//=単一のインデックスの場合
					for (i=0; length > i && SPACE == target.charAt(i); i+=1);
					for (j=length; j > i && SPACE == target.charAt(j-1); j-=1);
					target = target.substring(i, j);
					
					minValue = maxValue = Integer.parseInt(target);
				}
				if (0 != minValue && 0 != maxValue) {	//=両方の値が0でないことを確認
					for (k=minValue; maxValue >= k && oldListSize > k; k+=1) {	//=リストの大きさ以上のインデックスは無視
						if (maxStrSize > 0) {
							if (maxStrSize == numOfColor) {
								maxStrSize = maxStrSize << 1;
								reallocColorList = new String[maxStrSize];
								System.arraycopy(colorList, 0, reallocColorList, 0, numOfColor);
								colorList = reallocColorList;
							}
						} else {
							maxStrSize = 10;
							colorList = new String[maxStrSize];
						}
						colorList[numOfColor] = oldList[k];
						numOfColor += 1;
					}
				}
			}
			// Trims to the count; with no entries both counters are 0 and an empty array comes
			// back.
			if (maxStrSize != numOfColor) {
				reallocColorList = new String[numOfColor];
				System.arraycopy(colorList, 0, reallocColorList, 0, numOfColor);
				return reallocColorList;
			}
			return (1 > numOfColor) ? new String[0] : colorList;
		}
		
		/**
		 * 除外文字列リストに含まれない文字列だけで文字列リストを作成。[プライベート]
		 * @param excludeTable 除外文字列リスト（String[]）
		 * @param inputList 作成のもとになる文字列リスト
		 * @return 作成された文字列リスト
		 */
		private String[] getListFromIndexTableForUpdate(Object excludeTable, String[] inputList) {
			// Keeps the entries of inputList absent from excludeList, in order. Example: old {A,
			// B, C} and new {A, C, D} give {B}. The buffer starts at 5 slots and doubles.
			String[] excludeList = (String[])excludeTable;
			int excludeListSize = excludeList.length;
			int numOfColor = 0, i;
			int maxStrSize = 0;
			String[] colorList = null, reallocColorList;
			String target;
			boolean isEqual;
			
			for (int col = 0; col < inputList.length; col += 1) {
				target = inputList[col];
				isEqual = false;
				for (i=0; excludeListSize > i; i+=1) {
					isEqual |= target.equals(excludeList[i]);
				}
				if (true != isEqual) {
					if (maxStrSize > 0) {
						if (maxStrSize == numOfColor) {
							maxStrSize = maxStrSize << 1;
							reallocColorList = new String[maxStrSize];
							System.arraycopy(colorList, 0, reallocColorList, 0, numOfColor);
							colorList = reallocColorList;
						}
					} else {
						maxStrSize = 5;
						colorList = new String[maxStrSize];
					}
					colorList[numOfColor] = target;
					numOfColor += 1;
				}
			}
			if (maxStrSize != numOfColor) {
				reallocColorList = new String[numOfColor];
				System.arraycopy(colorList, 0, reallocColorList, 0, numOfColor);
				return reallocColorList;
			}
			return (1 > numOfColor) ? new String[0] : colorList;
		}
		
		/**
		 * 新旧の色を置き換える。[プライベート]
		 * @param oldColorList 旧色指定文字列リスト
		 * @param newColorList 新色指定文字列リスト
		 */
		private void changeColorTable(String[] oldColorList, String[] newColorList) {
            // One-element target list reused for every position, so each updateTextLayer call
            // looks for a single color.
            String[] tempColorList = new String[1];
			String oldColor, newColor;
			int length = newColorList.length;
			int oldLength = oldColorList.length;
			
			for (int i=0; length > i; i+=1) {
				newColor = newColorList[i];
				
				if (i >= oldLength) {
					oldColor = "#ffffff";	//旧色指定文字列リストが新色指定文字列リストより短い場合は、白に置き換える
				
				} else {
					oldColor = oldColorList[i];
					// Only pairs whose old and new strings differ go on to the update. Both
					// strings are converted to ODF form first, because the stored properties hold
					// ODF values.
					if (true == oldColor.equals(newColor)) {
						continue;
					}
	                oldColor = convColorSVF2ODF(oldColor);
				}
                tempColorList[0] = convColorSVF2ODF(newColor);
	
				updateTextLayer(tempColorList, oldColor, "TextColor");
				updateTextLayer(tempColorList, oldColor, "TextBgColor");
			}
		}
		
		
		
		
		
		/* ========================================================= */
		// CONFIGグループ
		/* ========================================================= */
		/**
		 * 設定情報に取得要求に基づく値を設定 [プライベート]
		 * @param key 取得要求のキー
		 * @param index インデックス
		 * @param input 設定値
		 * @return 常にnull
		 */
		private Object setCONFIGGeneral(String key, int index, Object input) throws Exception {
			// Process-wide settings: the wrap level and the line-head, line-end, line-separate and
			// divide-word rules of Wrap.WRAP, the Gap.GAP mode, the CharMetrix mode, the font path
			// for config.general.load-font, and console tracing. Divide words added here stay
			// active for every area, unlike the per-area words runTAR adds for one infuse.
			key:{
				/* wrap-mode */
				if (true == is("wrap", key, index)) {
					int temp = incrementOffset(key, index);
					if (-1 == temp) {
						// The level is set through the name mapping of getWrapMode; an unknown
						// name keeps the current level.
						Wrap.WRAP.setLevel(getWrapMode((String)input));
	
					/* (wrap->line-head) 行頭禁則 */
					} else if (true == is("line-head", key, temp)) {
						// Codes 1, 2 and 3 select the line-head, line-end and line-separate rules,
						// matching the codes GET reads them with; the value is passed as one
						// string.
						Wrap.WRAP.setLineWrapValue((byte) 1, (String)input);
	
					/* (wrap->line-end) 行末禁則 */
					} else if (true == is("line-end", key, temp)) {
						Wrap.WRAP.setLineWrapValue((byte) 2, (String)input);
	
					/* (wrap->line-separate) 分離禁則 */
					} else if (true == is("line-separate", key, temp)) {
						Wrap.WRAP.setLineWrapValue((byte) 3, (String)input);
	
					/* (wrap->line-divide-add) 分割禁則 -追加- */
					} else if (true == is("line-divide-add", key, temp)) {
						Wrap.WRAP.addDivideWrapWord((String)input);
						
					/* (wrap->line-divide-remove) 分割禁則 -削除- */
					} else if (true == is("line-divide-remove", key, temp)) {
						Wrap.WRAP.removeDivideWrapWord((String)input);
					}
					
				/* gap-use */
				} else if (true == is("gap", key, index)) {
					// An unknown gap value keeps the current mode, because getGapMode returns it.
					Gap.GAP.setDefineName(getGapMode((String)input));
					
				/* ttf-mode */
				} else if (true == is("ttf-mode", key, index)) {
					CharMetrix.setMode(getTTFMode((String)input));
					
				/* font-path */
				} else if (true == is("font-path", key, index)) {
					systemFontPath = (String)input;
					
				/* log */
				} else if (true == is("log", key, index)) {
					// Any text other than "true", in any letter case, turns tracing off.
					showLog = Boolean.parseBoolean((String)input);
					
				/* 上記以外はエラー表示 */
				} else if (true == showLog) {
					System.out.println(errorMessageForTarget(Category.class, key, input));
				
				}
			}
			return null;
		}

		/**
		 * 禁則処理用の設定値を内部文字列に変換 [プライベート]
		 * @param wrapMode wrap mode
		 * @return 内部用wrap mode文字列
		 */
		private String getWrapMode(String wrapMode) {
			// Maps the English names, or the internal level names themselves, to the level names
			// Wrap.WRAP stores; the GET version maps them back.
			try {
				if (true == wrapMode.equals("normal") || true == wrapMode.equals("標準レベル") ) {
					return "標準レベル";
				} else if (true == wrapMode.equals("strong") || true == wrapMode.equals("高レベル") ) {
					return "高レベル";
				} else if (true == wrapMode.equals("none") || true == wrapMode.equals("使用しない") ) {
					return "使用しない";
				}
			} catch (NullPointerException e) {
				/* nullの場合は現在の値を返す */
			}
			return Wrap.WRAP.leveL();	//不正な値が来た場合は、現在の値をそのまま返す。
		}
	
		/**
		 * 詰め機能(GAP)用の設定値を内部文字列に変換 [プライベート]
		 * @param gapMode gap use
		 * @return 内部用gap use mode文字列
		 */
		private String getGapMode(String gapMode) {
			// "on" and "off", or the internal names themselves, map to the names Gap.GAP stores.
			try {
				if (true == gapMode.equals("on") || true == gapMode.equals("標準") ) {
					return "標準";
				} else if (true == gapMode.equals("off") || true == gapMode.equals("アキ量なし") ) {
					return "アキ量なし";
				}
			} catch (NullPointerException e) {
				/* nullの場合は現在の値を返す */
			}
			return Gap.GAP.defineName();	//不正な値が来た場合は、現在の値をそのまま返す。
		}
	
		/**
		 * テキスト描画用フォントモードの設定値を内部値に変換 [プライベート]
		 * @param ttfMode ttf mode
		 * @return 内部用ttf mode
		 */
		private int getTTFMode(String ttfMode) {
			// "awt-mode" is 1 and "file-mode" 0; anything else keeps the current mode.
			if (true == "awt-mode".equals(ttfMode)) {
				return 1;
			} else if (true == "file-mode".equals(ttfMode)) {
				return 0;
			}
			return CharMetrix.getMode();
		}

		/**
		 * LoggerのdebugPrint()呼び出しの準備をする。[プライベート]
		 * 
		 * @param logger debugPrint()を持つロガーのインスタンス
		 * @return ログを出力する場合はlogger、それ以外はnull
		 */
		private Object initLogger(Object logger) throws Exception {
			// The logger must declare mode(), level() and debugPrint(String, int); when mode() is
			// false nothing changes and the answer is null.
			if (null != logger) {
				Class loggerClass = logger.getClass();
				boolean logMode = ((Boolean)loggerClass.getDeclaredMethod("mode", null).invoke(logger, null)).booleanValue();
				
				if (true != logMode) {
					return null;
				}
				
				int logLevel = ((Integer)loggerClass.getDeclaredMethod("level", null).invoke(logger, null)).intValue();
				// Takes bits 13 and 12 of the level as a signed two-bit number and flips its sign
				// for a negative level; logging is on only when the result is 1. Example: level
				// 0x1000 gives 1 and turns logging on, level 0x2000 gives -2 and leaves it off.
				boolean showLog = 1 == ((0 == logLevel >> 31) ? 1 : -1) * (logLevel << 18 >> 30);
				
				// isOutLog follows the level each time a logger with mode() true is given, so a
				// later logger can also switch it off.
				isOutLog = showLog;
				if (true == showLog) {
					FormeRequestHandler2.this.debugPrintWithString = loggerClass.getDeclaredMethod("debugPrint",
							new Class[]{String.class, Integer.TYPE});
					FormeRequestHandler2.this.logBuffer = new StringBuilder(1024);
					// Slot 1 carries a fixed int for the logger's second parameter; slot 0 is
					// filled per message by debugPrint.
					debugPrintParam = new Object[]{null, 13};
					return logger;
				}
			}
			return null;
		}

	}
}
