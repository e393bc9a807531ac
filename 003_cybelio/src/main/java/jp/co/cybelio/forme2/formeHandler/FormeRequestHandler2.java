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

public class FormeRequestHandler2 implements TextAreaAccess {

    /**
     * 上位32bitに横解像度、下位32bitに縦解像度を保持する。
     */
    private long resolution;
    private Kernel kernel;
    private GET getter;
    private SET setter;
    private String[] colorIndexTable;
    private String[] fullFontIndexTable;
    private String[] halfFontIndexTable;
    private Map subFontTable;
    private String systemFontPath;
    private Map<String, String> fieldMap;
    private Map<CharSequence, Collection<String>> divideWrapMap;
    private Object log;
    private Method debugPrintWithString;
    private StringBuilder logBuffer;
    private boolean showLog;
    private Map<String, Map<String, TextArea>> mapID;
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
        @Override
        protected final Float initialValue() {
            String property = System.getProperty("Forme.UseFormeCore");
            if (null != property) {
                Float version = Float.parseFloat(property);
                // A property value above 9.0 is ignored and the product class is consulted next; a
                // value that cannot be parsed throws NumberFormatException out of initialValue.
                if (9.0F >= version) {
                    return version;
                }
            }
            try {
                Float version = Float.parseFloat((String) Class.forName("jp.co.cybelio.vfreport.ProductInfo")
                        .getDeclaredField("PRODUCT_VERSION_NO").get(null));
                if (9.0F >= version) {
                    return version;
                }
            } catch (Throwable e) {
                // Any failure to find or read the product version is printed here and is not
                // thrown, so the thread falls back to NaN.
                new UnsupportedOperationException("SVF product version not found : disable TextFrame", e)
                        .printStackTrace();
            }
            return Float.NaN;
        }
    };
    private boolean isOutLog;
    private Object[] debugPrintParam;
    private Reference expo;

    public FormeRequestHandler2() {
        init(96, 96, Boolean.getBoolean("jp.co.cybelio.forme2.interface.forceConsole"));
    }

    public FormeRequestHandler2(int horizontalDpi, int verticalDpi, boolean showLog) {
        init(horizontalDpi, verticalDpi, showLog);
    }

    public static boolean checkVersionInfo() {
        float version = VERSION_INFO.get().floatValue();
        // NaN compares false with everything, so the explicit isNaN test is needed only for
        // clarity; the result is true just for a known version of at most 9.0.
        return true != Float.isNaN(version) && 9.0F >= version;
    }

    private void init(int horizontalDpi, int verticalDpi, boolean showLog) {
        this.showLog = showLog;
        Kernel kernel;
        this.kernel = kernel = Kernel.newInstance();
        getter = new GET();
        setter = new SET();
        // The horizontal dpi goes in the upper 32 bits and the vertical in the lower; e.g. 96x96
        // gives (96L << 32) | 96. A negative verticalDpi would sign-extend and overwrite the upper
        // half, so both values are expected to be non-negative.
        resolution = (long) horizontalDpi << 32 | verticalDpi;
        mapID = new LinkedHashMap<>();
        mapColor = new LinkedHashMap<>();
        mapFullFont = new LinkedHashMap<>();
        mapHalfFont = new LinkedHashMap<>();
        divideWrapMap = new LinkedHashMap<>();
        // setMap reads mapID, mapColor and the font maps, so it has to run after they are created.
        setMap(currentMap);
        // The test is written as "not below 9.0" so that NaN, meaning the version is unknown or
        // above 9.0, also turns on character type mode 3; only a known version under 9.0 skips it.
        if (!(9.0F > VERSION_INFO.get().floatValue())) {
            kernel.setCharTypeMode(3);
        }
        if (true == showLog) {
            // 読み込み元のクラスパス（jarの場合はjarファイル）を表示する
            String classPath = getClass().getName().replace('.', '/');
            String resource = Thread.currentThread().getContextClassLoader().getResource(classPath.concat(".class"))
                    .toString();
            int separator = resource.indexOf('!');
            String location;
            if (-1 < separator) {
                // A jar resource reads "jar:file:...!/path", so skipping the first 4 characters
                // ("jar:") leaves the jar file URI up to the '!'.
                location = resource.substring(4, separator);
            } else {
                // For a directory resource the class path suffix is cut off, leaving the URI of
                // the classpath root.
                location = resource.substring(0, resource.indexOf(classPath));
            }
            try {
                System.out.printf("LOAD:\tFormeInterface%n\treturn load from: %s%n", new File(new URI(location)));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    private void debugPrint(String message) {
        try {
            // The one shared parameter array is overwritten on every call, so concurrent calls on
            // one handler can mix up their messages.
            debugPrintParam[0] = message;
            debugPrintWithString.invoke(log, debugPrintParam);
            return;
        } catch (Throwable e) {
            e.printStackTrace();
            // The exception is printed and then rethrown unchecked, so a logging failure aborts
            // the calling request.
            if (true == e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            if (true == e instanceof Error) {
                throw (Error) e;
            }
            throw new RuntimeException(e);
        }
    }

    private void debugPrint(Throwable e) {
        StringWriter writer = new StringWriter(16384);
        e.printStackTrace(new PrintWriter(writer, true));
        debugPrint(writer.toString());
        if (true == showLog) {
            e.printStackTrace();
        }
    }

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
        long startMillis = System.currentTimeMillis();
        // The id is the text before the first '.'; a target with no '.' makes substring throw
        // here, before the try block, so run fails instead of returning null.
        String id = getID(target, 0);
        Throwable error = null;
        int state = 0;
        Object result;
        try {
            // Region ids are checked first, so an id that equals "config" is treated as a region,
            // not as configuration.
            if (true == mapID.get(currentMap).containsKey(id)) {
                result = runTAR(getTextArea(id), target, incrementOffset(target, 0));
            } else if (true == target.startsWith("config", 0)) {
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
            // On failure the message is kept only so it can be logged; it is replaced by null
            // before returning, so callers see null for both errors and unknown targets.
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

    private Object runCONFIG(String target, int offset) {
        if (true == is("general", target, offset)) {
            int nextOffset = incrementOffset(target, offset);
            if (true == is("load-font", target, nextOffset)) {
                String systemFontPath = this.systemFontPath;
                if (null != systemFontPath) {
                    CharMetrix.loadFont(systemFontPath);
                }
            } else if (true == is("forme-infuse", target, nextOffset)) {
                for (TextArea area : (Collection<TextArea>) (Collection) kernel.regionalMap().values()) {
                    area.infuse();
                }
            }
        }
        return null;
    }

    private Object runTAR(TextArea area, String target, int offset) {
        if (true == is("region", target, offset) && true == is("forme-infuse", target, incrementOffset(target, offset))) {
            Map divideWrapMap = this.divideWrapMap;
            String unique = area.unique();
            Collection words = (Collection) divideWrapMap.get(unique);
            if (null == words) {
                area.infuse();
                // A Boolean is returned only when logging is on, so the log shows that an infuse
                // with no registered words took place.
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
            // The registered words are used only once; the next infuse of this area runs without
            // them unless they are registered again.
            divideWrapMap.remove(unique);
        }
        return null;
    }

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
        // As in run, a request with no '.' throws outside the try block.
        String id = getID((String) request, 0);
        Throwable error = null;
        int state = 0;
        Object result;
        try {
            if (true == mapID.get(currentMap).containsKey(id)) {
                int offset = incrementOffset(target, 0);
                if (true == is("region", target, offset)) {
                    result = setter.setTAR(getTextArea(id), target, incrementOffset(target, offset), value);
                } else if (true == target.startsWith("paragraph", offset)) {
                    result = setter.setPAR(getParagraphList(getTextArea(id), getIndexText(target, offset)), target,
                            incrementOffset(target, offset), value);
                } else if (true == target.startsWith("text", offset)) {
                    TextArea textArea = getTextArea(id);
                    result = setter.setTEXT(textArea, getIndexList(textArea, getIndexText(target, offset)), target,
                            incrementOffset(target, offset), value);
                } else if (true == is("general", target, offset)) {
                    result = setter.setCONFIGGeneral(target, incrementOffset(target, offset), value);
                } else {
                    if (true == showLog) {
                        System.out.println(errorMessageForTarget(Scope.class, target, null));
                    }
                    result = null;
                }
            } else if (true == is("config", target, 0)) {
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
        if (-1 == offset) {
            return false;
        }
        try {
            if (true != target.startsWith(name, offset)) {
                return false;
            }
            int dot = target.indexOf('.', offset);
            int length = name.length();
            // The name matches only if it is followed directly by a '.' or by the end of the
            // target; e.g. "region" matches "region.x" and "region" but not "regionX.y".
            if ((-1 != dot || target.length() - offset != length) && dot - offset != length) {
                return false;
            }
            return true;
        } catch (NullPointerException e) {
            return false;
        }
    }

    private String getID(String target, int offset) {
        return target.substring(offset, target.indexOf('.'));
    }

    /**
     * 次の'.'までにある"[...]"の中身を返す。
     */
    private String getIndexText(String target, int offset) {
        int open = target.indexOf('[', offset);
        int close = target.indexOf(']', offset);
        int dot = target.indexOf('.', offset);
        // The brackets must lie before the next '.'; with no '.' at all dot is -1 and the check
        // fails, so the result is null.
        if (-1 != open && -1 != close && close > open && open < dot && close <= dot) {
            return target.substring(open + 1, close);
        }
        return null;
    }

    private Point[] getIndexList(TextArea area, String indexText) {
        int count = 1;
        int position = 0;
        while (true) {
            // The first pass only counts the ';'-separated tokens to size the array; e.g. "1;3-5"
            // gives count 2.
            position = indexText.indexOf(';', position);
            if (0 > position) {
                Point[] points = new Point[count];
                ParamSplitter splitter = new ParamSplitter(indexText, ';');
                // max is the last character index of the whole text, used as the open end of a
                // range such as "3-".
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
        int max = getter.getAllText(area).length() - 1;
        Object[] paragraphs = null;
        ParamSplitter splitter = new ParamSplitter(indexText, ';');
        while (true == splitter.hasMoreTokens()) {
            String token = splitter.nextToken();
            // A leading '@' is skipped before the range is parsed. Each token replaces the earlier
            // result, so only the last token decides the returned array.
            if ('@' == token.charAt(0)) {
                // Only a range that starts at 0 selects the area's single paragraph; any other
                // start gives an empty array.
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
        // The result is null when indexText has no tokens.
        return paragraphs;
    }

    private ParagraphSilhouette getTargetParagraph(TextArea area, int index) {
        ParagraphSilhouette paragraph = area.getParagraph();
        // Throws NullPointerException if the area has no paragraph.
        return paragraph.getText().text().length() > index ? paragraph : null;
    }

    /**
     * "n"、"n-m"、"-m"、"n-"の形式の範囲を解析する。省略された終端はmaxとなる。
     */
    private Point getPoint(String text, int from, int max) {
        int hyphen = text.indexOf('-', from);
        int length = text.length();
        if (0 > hyphen) {
            int begin = from;
            int end = length;
            for (; begin < end && ' ' == text.charAt(begin); begin++) {}
            for (; end > begin && ' ' == text.charAt(end - 1); end--) {}
            // The whole text is parsed directly only when there was nothing to trim and from is 0;
            // e.g. " 7 " gives Point(7, 7).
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
            // For "-m" the start is from, i.e. 0, or 1 after an '@' prefix, not a parsed number;
            // e.g. "-4" with from 0 gives Point(0, 4).
            first = from;
        } else if (length - 1 == hyphen) {
            int begin = from;
            int end = length - 1;
            for (; begin < end && ' ' == text.charAt(begin); begin++) {}
            for (; end > begin && ' ' == text.charAt(end - 1); end--) {}
            first = Integer.parseInt(text.substring(begin, end));
            // For "n-" the end is max; e.g. "2-" with max 9 gives Point(2, 9).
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
            // For "n-m" both sides are trimmed of spaces; e.g. " 2 - 5 " gives Point(2, 5).
            // Negative numbers cannot be written, because the '-' is taken as the range separator.
            last = Integer.parseInt(text.substring(hyphen, lastEnd));
        }
        return new Point(first, last);
    }

    /**
     * offset以降の次の'.'の直後の位置を返す。見つからない場合は-1。
     */
    private int incrementOffset(String target, int offset) {
        int dot = target.indexOf('.', offset);
        if (dot == -1) {
            return dot;
        }
        return dot + 1;
    }

    private int getParagraphStartIndex(TextArea area, ParagraphSilhouette silhouette) {
        return 0;
    }

    public String errorMessageForTarget(Class type, String target, Object value) {
        String valueText = String.valueOf(value);
        // The capacity is only a size hint; the fixed text adds 23 characters to the target and
        // value.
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
        double pow = Math.pow(10.0, digits);
        // digits sets the number of decimal places; e.g. value 1.2345 with 2 digits gives 1.23
        // either way, and 1.235 may round to 1.24. floor moves negative values down, so -1.231
        // becomes -1.24.
        return (true == round ? Math.round(value * pow) : Math.floor(value * pow)) / pow;
    }

    private void setMap(String currentMap) {
        Map mapID = this.mapID;
        Map map = (Map) mapID.get(currentMap);
        if (null == map) {
            // A new id gets an empty regional map, so each id keeps its own set of text areas.
            map = Kernel.newRegionalMap();
            mapID.put(currentMap, map);
        }
        this.currentMap = currentMap;
        kernel.setRegionalMap(map);
        String[] colors = (String[]) mapColor.get(currentMap);
        // An id with no stored tables keeps the tables of the map that was active before.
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
        return (TextArea) kernel.regionalMap().get(id);
    }

    private TextArea removeTextArea(String id) {
        // Membership is checked in mapID's entry for the current id, but the removal is done on
        // the kernel's regional map; setMap makes them the same map.
        return true == mapID.get(currentMap).containsKey(id) ? (TextArea) kernel.regionalMap().remove(id) : null;
    }

    private TextArea putTextArea(String id) {
        return kernel.makeTextArea(id);
    }

    private void changeID(String oldId, String newId) {
        if (showLog) {
            System.out.println(oldId + " " + newId);
        }
        if (true == mapID.get(currentMap).containsKey(oldId)) {
            TextArea textArea = getTextArea(oldId);
            Map map = kernel.regionalMap();
            map.remove(oldId);
            // The area is moved to the new key and renamed with modifyUnique so that its unique
            // value stays equal to its map key.
            map.put(newId, textArea);
            textArea.modifyUnique(newId);
        } else if (showLog) {
            System.out.println("\uff01\uff01\u3000\u5b58\u5728\u3057\u306a\u3044\uff29\uff24\u540d\u306e\u5909\u66f4\uff1a"
                    + oldId);
        }
    }
}
