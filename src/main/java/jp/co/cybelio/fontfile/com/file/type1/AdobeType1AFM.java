/*
 * Parses an AFM font metrics text file into in-memory dictionaries and answers font-level and
 * per-character metric queries from them. The path constructor reads the file once through
 * parseFile, which splits each line into a keyword and a value and, following section markers,
 * hands the line to addFontDict, addDirectionDict, addCharMetrics, addTrackKern or the kern-pair
 * adders. The query methods only read this state. metricsSets decides whether a horizontal or
 * vertical query is answered at all, getDirectionDef resolves keys through the direction
 * dictionaries with fallbacks, and the character lookups scan the parsed CharMetrics list. Parse
 * errors are swallowed, so a missing or unreadable file leaves empty collections and every query
 * returns its default.
 */
package jp.co.cybelio.fontfile.com.file.type1;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.cybelio.fontfile.com.param.BoundingBox;
import jp.co.cybelio.fontfile.com.param.FontMetricsInfo;

/**
 * Holds the parsed contents of one AFM file. The state is filled only by parseFile, which the path
 * constructor runs, and is afterwards only read by the public getters, so an instance made with
 * the no-argument constructor answers every query with its defaults.
 */
public class AdobeType1AFM {

    public static final String cvsid = "$Revision: 8.0 $";

    /** Dictionary key */
    protected static final String METRICS_SETS = "MetricsSets";
    /**
     * Keys are looked up in fontDict and the direction dictionaries with a case-sensitive HashMap
     * get, so these spellings must match the file exactly; only the section markers tested in
     * parseFile are compared ignoring case.
     */
    protected static final String FONT_NAME = "FontName";
    protected static final String FULL_NAME = "FullName";
    protected static final String FAMILY_NAME = "FamilyName";
    protected static final String WEIGHT = "Weight";
    protected static final String FONT_BBOX = "FontBBox";
    protected static final String VERSION = "Version";
    protected static final String NOTICE = "Notice";
    protected static final String ENCODING_SCHEME = "EncodingScheme";
    protected static final String MAPPING_SCHEME = "MappingScheme";
    protected static final String ESC_CHAR = "EscChar";
    protected static final String CHARACTER_SET = "CharacterSet";
    protected static final String CHARACTERS = "Characters";
    protected static final String IS_BASE_FONT = "IsBaseFont";
    protected static final String V_VECTOR = "VVector";
    protected static final String IS_FIXED_V = "IsFixedV";
    protected static final String IS_CID_FONT = "IsCIDFont";
    protected static final String CAP_HEIGHT = "CapHeight";
    protected static final String X_HEIGHT = "XHeight";
    protected static final String ASCENDER = "Ascender";
    protected static final String DESCENDER = "Descender";
    protected static final String STD_HW = "StdHW";
    protected static final String STD_VW = "StdVW";
    protected static final String BLEND_AXIS_TYPES = "BlendAxisTypes";
    protected static final String BLEND_DESIGN_POSITIONS = "BlendDesignPositions";
    protected static final String BLEND_DESIGN_MAP = "BlendDesignMap";
    protected static final String WEIGHT_VECTOR = "WeightVector";
    protected static final String START_DIRECTION = "StartDirection";
    protected static final String END_DIRECTION = "EndDirection";
    protected static final String UNDERLINE_POSITION = "UnderlinePosition";
    protected static final String UNDERLINE_THICKNESS = "UnderlineThickness";
    protected static final String ITALIC_ANGLE = "ItalicAngle";
    /**
     * When getDirectionDef finds this key, its value holds a fixed width and an optional height
     * separated by a blank. Its presence makes the font count as non-proportional for that
     * direction and overrides the per-character widths and heights.
     */
    protected static final String CHAR_WIDTH = "CharWidth";
    protected static final String IS_FIXED_PITCH = "IsFixedPitch";

    /** Character metrics key */
    protected static final String START_CHAR_METRICS = "StartCharMetrics";
    protected static final String END_CHAR_METRICS = "EndCharMetrics";
    /**
     * Keywords at the start of each semicolon-separated field of a character metrics line;
     * addCharMetrics compares them ignoring case.
     */
    protected static final String CHAR_METRICS_C = "C";
    protected static final String CHAR_METRICS_CH = "CH";
    protected static final String CHAR_METRICS_WX = "WX";
    protected static final String CHAR_METRICS_W0X = "W0X";
    protected static final String CHAR_METRICS_W1X = "W1X";
    protected static final String CHAR_METRICS_WY = "WY";
    protected static final String CHAR_METRICS_W0Y = "W0Y";
    protected static final String CHAR_METRICS_W1Y = "W1Y";
    protected static final String CHAR_METRICS_W = "W";
    protected static final String CHAR_METRICS_W0 = "W0";
    protected static final String CHAR_METRICS_W1 = "W1";
    protected static final String CHAR_METRICS_VV = "VV";
    protected static final String CHAR_METRICS_N = "N";
    protected static final String CHAR_METRICS_B = "B";
    protected static final String CHAR_METRICS_L = "L";

    /** Kerning data key */
    protected static final String START_KERN_DATA = "StartKernData";
    protected static final String END_KERN_DATA = "EndKernData";
    protected static final String START_TRACK_KERN = "StartTrackKern";
    protected static final String END_TRACK_KERN = "EndTrackKern";
    protected static final String TRACK_KERN = "TrackKern";
    protected static final String START_KERN_PAIRS = "StartKernPairs";
    protected static final String START_KERN_PAIRS_0 = "StartKernPairs0";
    protected static final String START_KERN_PAIRS_1 = "StartKernPairs1";
    protected static final String END_KERN_PAIRS = "EndKernPairs";
    /**
     * Kern pair line keywords; parseKernPair compares them case-sensitively against the first
     * blank-separated token.
     */
    protected static final String KERN_PAIRS_KP = "KP";
    protected static final String KERN_PAIRS_KPH = "KPH";
    protected static final String KERN_PAIRS_KPX = "KPX";
    protected static final String KERN_PAIRS_KPY = "KPY";

    /** Composite character data key */
    protected static final String START_COMPOSITES = "StartComposites";
    protected static final String END_COMPOSITES = "EndComposites";

    /** Value string separator regex */
    protected static final String VALUE_SEPARATOR_REGEX = ";";
    /** Value string separator space */
    protected static final String ID_VALUE_SEPARATOR_SPACE = " ";
    /** Value string separator tab */
    protected static final String ID_VALUE_SEPARATOR_TAB = "\t";
    /** Id/Value string separator regex */
    protected static final String ID_VALUE_SEPARATOR_REGEX = "[ \t]";

    /** Hex char code string start */
    protected static final char CHAR_CODE_HEX_START = '<';
    /** Hex char code string end */
    protected static final char CHAR_CODE_HEX_END = '>';

    /** EM units */
    protected static final int EM_UNITS = 1000;

    /** Horizontal */
    protected static final int DIRECTION_H = 0;
    /** Vertical */
    protected static final int DIRECTION_V = 1;
    /** Both */
    protected static final int DIRECTION_BOTH = 2;

    /** File extention */
    protected static final String[] FILE_EXTENTION = { "AFM" };

    /**
     * Path opened by parseFile; stays null for the no-argument constructor.
     */
    protected String filePath = null;

    /** AFM file information */
    protected int metricsSets = 0;
    /**
     * Key to value map of every header line outside the other sections, and of lines seen while
     * the kern section is open but no kern subsection is. Keys and values are trimmed, and a
     * repeated key keeps its last value.
     */
    protected HashMap fontDict = new HashMap();
    /**
     * Indexed by the StartDirection number: 0 horizontal, 1 vertical, 2 both. Each slot is created
     * lazily by addDirectionDict and stays null if the file has no such block.
     */
    protected HashMap[] directionDict = new HashMap[DIRECTION_BOTH + 1];
    /**
     * CharMetrics records in file order. Lookups scan it linearly and take the first match, so a
     * duplicate code or name later in the file is never returned.
     */
    protected ArrayList charMetricses = new ArrayList();
    protected ArrayList kernTrack = new ArrayList();
    /**
     * Slot 0 collects pairs from StartKernPairs and StartKernPairs0 blocks, slot 1 from
     * StartKernPairs1. Each slot maps a first character name to a map from second character name
     * to PairKern.
     */
    protected HashMap[] kernPairs = new HashMap[2];

    /**
     * Check file extention
     *
     * @param extention file extention (not period)
     * @return
     *   true  ... compatible file extention
     *   false ... incompatible file extention
     */
    public static boolean isFileExtention(String extention) {
        // The argument is upper-cased before the comparison, so "afm" and "Afm" both match; null
        // returns false.
        boolean rc = false;

        if (extention != null) {
            extention = extention.toUpperCase();

            for (int i = 0; i < FILE_EXTENTION.length; i++) {
                if (FILE_EXTENTION[i].equals(extention)) {
                    rc = true;
                    break;
                }
            }
        }

        return rc;
    }

    /**
     * Parses nothing, so metricsSets stays 0 and all dictionaries stay empty.
     */
    public AdobeType1AFM() {
    }

    public AdobeType1AFM(String filePath) {
        this.filePath = filePath;
        // Reads the file at once; any I/O or format failure is swallowed inside parseFile, leaving
        // whatever was parsed before the failure.
        parseFile();
    }

    public String getFontName() {
        String fontName = null;
        // Returns null when the file had no FontName line; otherwise the trimmed text after the
        // first blank of that line.
        fontName = (String)fontDict.get(FONT_NAME);
        return fontName;
    }
    
    /**
     * Answers false only when a non-empty CharWidth value is found for the requested direction by
     * getDirectionDef. For horizontal queries this includes a CharWidth line in the main font
     * dictionary; for vertical ones only the direction blocks count.
     */
    public boolean isProportional(boolean v) {
        boolean proportional = true;
        String value = getDirectionDef(v, CHAR_WIDTH);
        if (value != null && value.length() > 0) {
            proportional = false;
        }
        return proportional;
    }

    /**
     * Returns null when FontBBox is absent. Otherwise a BoundingBox is always returned, filled
     * from up to four values in order xMin, yMin, xMax, yMax.
     */
    public BoundingBox getFontBBox() {
        BoundingBox bbox = null;

        String value = null;
        value = (String)fontDict.get(FONT_BBOX);
        if (value != null) {
            bbox = new BoundingBox();
            String[] ss = null;
            try {
                // The split is on a single blank, so "-168 -218 1000 898" gives four numbers, but
                // doubled blanks create empty tokens whose parse throws. The catch then stops
                // filling, and the fields not yet set keep whatever BoundingBox starts with.
                ss = value.split(ID_VALUE_SEPARATOR_REGEX);
                if (ss.length > 0) bbox.setXMin(Integer.parseInt(ss[0]));
                if (ss.length > 1) bbox.setYMin(Integer.parseInt(ss[1]));
                if (ss.length > 2) bbox.setXMax(Integer.parseInt(ss[2]));
                if (ss.length > 3) bbox.setYMax(Integer.parseInt(ss[3]));
            } catch (Exception e) {
                // do nothing
            }
            ss = null;
        }

        return bbox;
    }

    /**
     * Returns 0 when Ascender is missing or not an integer; getDescender below follows the same
     * rule.
     */
    public int getAscender() {
        int ascender = 0;

        String value = null;
        value = (String)fontDict.get(ASCENDER);
        if (value != null) {
            try {
                ascender = Integer.parseInt(value);
            } catch (Exception e) {
                // do nothing
            }
        }

        return ascender;
    }

    public int getDescender() {
        int descender = 0;

        String value = null;
        value = (String)fontDict.get(DESCENDER);
        if (value != null) {
            try {
                descender = Integer.parseInt(value);
            } catch (Exception e) {
                // do nothing
            }
        }

        return descender;
    }

    /**
     * metricsSets 0 supports horizontal only, 1 vertical only and 2 both; any other value,
     * including a failed parse, supports neither. The default of 0 treats a file without
     * MetricsSets as horizontal only. For example, metricsSets 1 with direction true gives true,
     * and with direction false gives false.
     */
    public boolean hasFontMetrics(boolean direction) {
        boolean has = false;

        if(
            (
                !direction &&
                (
                    metricsSets == 0 ||
                    metricsSets == 2
                )
            )
            ||
            (
                direction &&
                (
                    metricsSets == 1 ||
                    metricsSets == 2
                )
            )
        ) {
            has = true;
        }
        
        return has;
    }
    
    public FontMetricsInfo getFontMetricsInfo(boolean v) {
        FontMetricsInfo fontMetrics = null;
        // Uses the same metricsSets rule as hasFontMetrics and returns null for an unsupported
        // direction. Units per em are fixed at 1000 rather than read from the file.
        if(
            (
                !v &&
                (
                    metricsSets == 0 ||
                    metricsSets == 2
                )
            )
            ||
            (
                v &&
                (
                    metricsSets == 1 ||
                    metricsSets == 2
                )
            )
        ) {
            fontMetrics = new FontMetricsInfo();
            fontMetrics.setProportional(isProportional(v));
            fontMetrics.setUnitsPerEm(EM_UNITS);
        }
        return fontMetrics;
    }

    /**
     * Returns 1000 when the direction is unsupported by metricsSets or no character record can be
     * found.
     */
    public int getCharWidth(boolean v, int code) {
        int width = EM_UNITS;
        boolean get = false;

        if(
            (
                !v &&
                (
                    metricsSets == 0 ||
                    metricsSets == 2
                )
            ) ||
            (
                v &&
                (
                    metricsSets == 1 ||
                    metricsSets == 2
                )
            )
        ) {
            // A fixed CharWidth takes priority. With "CharWidth 500 0" the width is 500 for every
            // code. If the first token does not parse, get is still set, so 1000 is returned
            // without the per-character lookup.
            String value = getDirectionDef(v, CHAR_WIDTH);
            if (value != null && value.length() > 0) {
                String[] ss = value.split(ID_VALUE_SEPARATOR_REGEX);
                try {
                    width = Integer.parseInt(ss[0]);
                } catch (Exception e) {
                    // do nothing
                }
                get = true;
                ss = null;
            }

            if (!get) {
                // If no record has this code, the record with code 0 is used instead, and only
                // when that is also missing does the 1000 default remain.
                CharMetrics charMetrics = getCharMetrics(code);
                if (charMetrics == null) charMetrics = getCharMetrics(0);
                if (charMetrics != null) {
                    // width1 comes from W1X or W1 fields and width0 from WX, W0X, W or W0. A
                    // record without the matching field yields 0, not 1000.
                    if (v) {
                        width = charMetrics.width1;
                    } else {
                        width = charMetrics.width0;
                    }
                }
            }
        }

        return width;
    }

    /**
     * Same resolution as the code-based overload, but the primary lookup matches the N name field.
     * It still falls back to the record with code 0, not to a name.
     */
    public int getCharWidth(boolean v, String charName) {
        int width = EM_UNITS;
        boolean get = false;

        if(
            (
                !v &&
                (
                    metricsSets == 0 ||
                    metricsSets == 2
                )
            ) ||
            (
                v &&
                (
                    metricsSets == 1 ||
                    metricsSets == 2
                )
            )
        ) {
            String value = getDirectionDef(v, CHAR_WIDTH);
            if (value != null && value.length() > 0) {
                String[] ss = value.split(ID_VALUE_SEPARATOR_REGEX);
                try {
                    width = Integer.parseInt(ss[0]);
                } catch (Exception e) {
                    // do nothing
                }
                get = true;
                ss = null;
            }

            if (!get) {
                CharMetrics charMetrics = getCharMetrics(charName);
                if (charMetrics == null) charMetrics = getCharMetrics(0);
                if (charMetrics != null) {
                    if (v) {
                        width = charMetrics.width1;
                    } else {
                        width = charMetrics.width0;
                    }
                }
            }
        }

        return width;
    }

    /**
     * Mirrors getCharWidth but reads the second CharWidth token and the height fields. For
     * "CharWidth 500 0" it returns 0.
     */
    public int getCharHeight(boolean v, int code) {
        int height = EM_UNITS;
        boolean get = false;

        if(
            (
                !v &&
                (
                    metricsSets == 0 ||
                    metricsSets == 2
                )
            ) ||
            (
                v &&
                (
                    metricsSets == 1 ||
                    metricsSets == 2
                )
            )
        ) {
            String value = getDirectionDef(v, CHAR_WIDTH);
            // The length check is on the string, not on the token count. A value such as "500"
            // splits into one token, so ss[1] throws. The exception is swallowed, get is set, and
            // 1000 is returned without consulting the character records.
            if (value != null && value.length() > 1) {
                String[] ss = value.split(ID_VALUE_SEPARATOR_REGEX);
                try {
                    height = Integer.parseInt(ss[1]);
                } catch (Exception e) {
                    // do nothing
                }
                get = true;
                ss = null;
            }

            if (!get) {
                CharMetrics charMetrics = getCharMetrics(code);
                if (charMetrics == null) charMetrics = getCharMetrics(0);
                if (charMetrics != null) {
                    if (v) {
                        // height1 comes from W1Y or W1 and height0 from WY, W0Y, W or W0; a record
                        // lacking them gives 0.
                        height = charMetrics.height1;
                    } else {
                        height = charMetrics.height0;
                    }
                }
            }
        }

        return height;
    }

    /**
     * Name-based twin of getCharHeight(boolean, int), with the same CharWidth handling and the
     * same fallback to the record with code 0.
     */
    public int getCharHeight(boolean v, String charName) {
        int height = EM_UNITS;
        boolean get = false;

        if(
            (
                !v &&
                (
                    metricsSets == 0 ||
                    metricsSets == 2
                )
            ) ||
            (
                v &&
                (
                    metricsSets == 1 ||
                    metricsSets == 2
                )
            )
        ) {
            String value = getDirectionDef(v, CHAR_WIDTH);
            if (value != null && value.length() > 1) {
                String[] ss = value.split(ID_VALUE_SEPARATOR_REGEX);
                try {
                    height = Integer.parseInt(ss[1]);
                } catch (Exception e) {
                    // do nothing
                }
                get = true;
                ss = null;
            }

            if (!get) {
                CharMetrics charMetrics = getCharMetrics(charName);
                if (charMetrics == null) charMetrics = getCharMetrics(0);
                if (charMetrics != null) {
                    if (v) {
                        height = charMetrics.height1;
                    } else {
                        height = charMetrics.height0;
                    }
                }
            }
        }

        return height;
    }

    /**
     * Drives all parsing as a line-by-line state machine. Marker lines change fileSection and
     * every other line is dispatched to the handler for the current section. An exception that
     * reaches the outer catch, such as a missing file or a malformed kern pair line, ends reading
     * there while the data already stored is kept.
     */
    protected void parseFile() {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        String buff = null;
        String id = null;
        String value = null;

        // Section codes. The kern codes 31 to 34 are consecutive so that the kern markers can move
        // between them by relative offsets from 30.
        int fileSection = 0;
        final int FILE_SECTION_FONT_DICT = 0;
        final int FILE_SECTION_DIRECTION = 10;
        final int FILE_SECTION_CHAR_METRICS = 20;
        final int FILE_SECTION_KERN_TRACK = 31;
        final int FILE_SECTION_KERN_PAIRS = 32;
        final int FILE_SECTION_KERN_PAIRS_0 = 33;
        final int FILE_SECTION_KERN_PAIRS_1 = 34;
        final int FILE_SECTION_COMPOSITES = 40;
        // Current StartDirection block number, or -1 when its value did not parse.
        int d = DIRECTION_H;

        try {
            fis = new FileInputStream(filePath);
            // Decodes bytes with the JVM's "ASCII" charset.
            isr = new InputStreamReader(fis, "ASCII");
            br = new BufferedReader(isr);

            while((buff = br.readLine()) != null) {

                // Get key/value
                final int PAIR_SEPARATOR_NON = -1;
                int pairSeparator = PAIR_SEPARATOR_NON;
                // Only a separator after position 0 counts, so a line beginning with a blank falls
                // through to the tab test or becomes a key-only line. The id is used just to
                // recognise markers, and handlers receive the whole raw line and split it again
                // themselves.
                if (buff.indexOf(ID_VALUE_SEPARATOR_SPACE) > 0) {
                    pairSeparator = buff.indexOf(ID_VALUE_SEPARATOR_SPACE);
                    id = buff.substring(0, pairSeparator);
                } else if (buff.indexOf(ID_VALUE_SEPARATOR_TAB) > 0) {
                    pairSeparator = buff.indexOf(ID_VALUE_SEPARATOR_TAB);
                    id = buff.substring(0, pairSeparator);
                } else {
                    id = buff;
                }
                id = id.trim();
                if (pairSeparator > 0) {
                    value = buff.substring(pairSeparator + 1);
                } else {
                    value = "";
                }

                /** Information dictionary */
                // MetricsSets
                if (METRICS_SETS.equalsIgnoreCase(id)) {
                    try {
                        metricsSets = Integer.parseInt(value);
                    } catch (Exception e) {
                        // do nothing
                    }

                // Start direction dictionary
                } else if (START_DIRECTION.equalsIgnoreCase(id)) {
                    fileSection = FILE_SECTION_DIRECTION;
                    try {
                        // "StartDirection 1" routes following lines into directionDict[1] until
                        // EndDirection. An unparsable value gives -1, which addDirectionDict
                        // rejects, so that block's lines are dropped.
                        d = Integer.parseInt(value);
                    } catch (Exception e) {
                        d = -1;
                    }

                // End direction dictionary
                } else if (END_DIRECTION.equalsIgnoreCase(id)) {
                    fileSection = FILE_SECTION_FONT_DICT;

                // Start character metrics data
                } else if (START_CHAR_METRICS.equalsIgnoreCase(id)) {
                    fileSection = FILE_SECTION_CHAR_METRICS;

                // End character metrics data
                } else if (END_CHAR_METRICS.equalsIgnoreCase(id)) {
                    fileSection = FILE_SECTION_FONT_DICT;

                // Start kerning data
                } else if (START_KERN_DATA.equalsIgnoreCase(id)) {
                    // Sets 30, one below the track-kern code. From here StartTrackKern reaches 31,
                    // StartKernPairs 32, StartKernPairs0 33 and StartKernPairs1 34. Lines seen at
                    // 30 hit the default branch and land in fontDict. A StartKernPairs outside a
                    // kern block would give 0 + 2 = 2, which also reaches the default branch.
                    fileSection = FILE_SECTION_KERN_TRACK - 1;

                // End kerning data
                } else if (END_KERN_DATA.equalsIgnoreCase(id)) {
                    fileSection = FILE_SECTION_FONT_DICT;

                // Start track kerning data
                } else if (START_TRACK_KERN.equalsIgnoreCase(id)) {
                    // 30 becomes 31, and EndTrackKern steps back to 30.
                    fileSection++;

                // End track kerning data
                } else if (END_TRACK_KERN.equalsIgnoreCase(id)) {
                    fileSection--;

                // Start kerning pairs data
                } else if (START_KERN_PAIRS.equalsIgnoreCase(id)) {
                    fileSection += 2;

                // End kerning pairs data
                } else if (END_KERN_PAIRS.equalsIgnoreCase(id)) {
                    // Any EndKernPairs returns to 30, whichever pair subsection was open, because
                    // this branch is the first one testing that keyword.
                    fileSection = FILE_SECTION_KERN_TRACK - 1;

                // Start kerning pairs 0 data
                } else if (START_KERN_PAIRS_0.equalsIgnoreCase(id)) {
                    // 30 plus 3 gives 33, the pair-set 0 code.
                    fileSection += 3;

                // End kerning pairs 0 data
                } else if (END_KERN_PAIRS.equalsIgnoreCase(id)) {
                    fileSection -= 3;

                // Start kerning pairs 1 data
                } else if (START_KERN_PAIRS_1.equalsIgnoreCase(id)) {
                    // 30 plus 4 gives 34, the pair-set 1 code.
                    fileSection += 4;

                // End kerning pairs 1 data
                } else if (END_KERN_PAIRS.equalsIgnoreCase(id)) {
                    fileSection -= 4;

                // Start composites
                } else if (START_COMPOSITES.equalsIgnoreCase(id)) {
                    fileSection = FILE_SECTION_COMPOSITES;

                // End composites
                } else if (END_COMPOSITES.equalsIgnoreCase(id)) {
                    fileSection = FILE_SECTION_FONT_DICT;

                // Other data
                } else {

                    // Add file section
                    switch(fileSection) {
                    // Marker lines never reach this switch, so handlers only see data lines of
                    // their section.
                    case FILE_SECTION_FONT_DICT:
                        // Information dictionary
                        addFontDict(buff);
                        break;

                    case FILE_SECTION_DIRECTION:
                        // Direction dictionary
                        addDirectionDict(d, buff);
                        break;

                    case FILE_SECTION_CHAR_METRICS:
                        // Character metrics data
                        addCharMetrics(buff);
                        break;

                    case FILE_SECTION_KERN_TRACK:
                        // Track kerning data
                        addTrackKern(buff);
                        break;

                    // Pairs from a plain StartKernPairs block share slot 0 with StartKernPairs0
                    // pairs.
                    case FILE_SECTION_KERN_PAIRS:
                        // Kerning pairs data
                        addKernPair0(buff);
                        break;

                    case FILE_SECTION_KERN_PAIRS_0:
                        // Kerning pairs 0 data
                        addKernPair0(buff);
                        break;

                    case FILE_SECTION_KERN_PAIRS_1:
                        // Kerning pairs 1 data
                        addKernPair1(buff);
                        break;

                    // Composite character lines are read and discarded.
                    case FILE_SECTION_COMPOSITES:
                        // Composite character data
                        //TODO 複合文字データの解析
                        break;

                    // Reached at code 30 and any other value not listed, so such lines are kept as
                    // font dictionary entries.
                    default:
                        // Information dictionary
                        addFontDict(buff);
                        break;
                    }

                }
            }

        } catch (Exception e) {
            // do nothing
        } finally {
            // Each close has its own try, so a failure closing one wrapper does not skip the
            // remaining ones.
            if (br != null) try {br.close();} catch (Exception e) {}
            if (isr != null) try {isr.close();} catch (Exception e) {}
            if (fis != null) try {fis.close();} catch (Exception e) {}

            buff = null;
            id = null;
            value = null;
        }
    }

    /**
     * Splits at the first blank after position 0, otherwise at the first tab, and stores the
     * trimmed key and value. A line with no separator becomes a key with an empty value, and a
     * repeated key such as Comment keeps only its last value.
     */
    protected void addFontDict(String buff) {
        if (buff == null || buff.length() <= 0) return;

        String id = null;
        String value = null;

        // Get key/value
        final int PAIR_SEPARATOR_NON = -1;
        int pairSeparator = PAIR_SEPARATOR_NON;
        if (buff.indexOf(ID_VALUE_SEPARATOR_SPACE) > 0) {
            pairSeparator = buff.indexOf(ID_VALUE_SEPARATOR_SPACE);
        } else if (buff.indexOf(ID_VALUE_SEPARATOR_TAB) > 0) {
            pairSeparator = buff.indexOf(ID_VALUE_SEPARATOR_TAB);
        }
        if (pairSeparator > 0) {
            id = buff.substring(0, pairSeparator);
            value = buff.substring(pairSeparator + 1);
            if (value == null) value = "";
        } else {
            id = buff;
            value = "";
        }

        fontDict.put(id.trim(), value.trim());

        id = null;
        value = null;
    }

    /**
     * Lines for a direction outside 0 to 2, including the -1 set for an unparsable StartDirection,
     * are silently ignored.
     */
    protected void addDirectionDict(int direction, String buff) {
        if (buff == null || buff.length() <= 0) return;
        if (direction < DIRECTION_H || DIRECTION_BOTH < direction) return;

        String id = null;
        String value = null;

        // Get key/value
        final int PAIR_SEPARATOR_NON = -1;
        int pairSeparator = PAIR_SEPARATOR_NON;
        if (buff.indexOf(ID_VALUE_SEPARATOR_SPACE) > 0) {
            pairSeparator = buff.indexOf(ID_VALUE_SEPARATOR_SPACE);
        } else if (buff.indexOf(ID_VALUE_SEPARATOR_TAB) > 0) {
            pairSeparator = buff.indexOf(ID_VALUE_SEPARATOR_TAB);
        }
        if (pairSeparator > 0) {
            id = buff.substring(0, pairSeparator);
            value = buff.substring(pairSeparator + 1);
            if (value == null) value = "";
        } else {
            id = buff;
            value = "";
        }

        if (directionDict[direction] == null) {
            directionDict[direction] = new HashMap();
        }
        // Keys are split and trimmed exactly as in addFontDict, but go into the per-direction map
        // so that getDirectionDef can prefer them over the main dictionary.
        directionDict[direction].put(id.trim(), value.trim());

        id = null;
        value = null;
    }

    /**
     * Builds one CharMetrics from a line such as "C 32 ; WX 250 ; N space ; B 0 0 0 0 ;", giving
     * code 32, width0 250, name space and a zero box. Any parse error in any field drops the whole
     * record, because the add comes after the loop inside the try.
     */
    protected void addCharMetrics(String buff) {
        if (buff == null || buff.length() <= 0) return;

        CharMetrics charMetrics = null;
        String[] tmp = null;
        String[] tokens = null;

        try {
            charMetrics = new CharMetrics();

            // Splitting on ';' drops the trailing empty string after a final semicolon, and a
            // field that trims to empty matches no keyword.
            tmp = buff.split(VALUE_SEPARATOR_REGEX);

            for (int i = 0; i < tmp.length; i++) {
                tmp[i] = tmp[i].trim();
                // Single-character split, so two blanks inside a field leave an empty token that
                // makes the Integer parse throw.
                tokens = tmp[i].split(ID_VALUE_SEPARATOR_REGEX);

                for (int j = 0; j < tokens.length; j++) {
                    tokens[j] = tokens[j].trim();
                }

                // Encoding
                if (CHAR_METRICS_C.equalsIgnoreCase(tokens[0])) {
                    if (tokens.length > 1 && tokens[1] != null) {
                        charMetrics.charCode = Integer.parseInt(tokens[1]);
                    }
                } else if (CHAR_METRICS_CH.equalsIgnoreCase(tokens[0])) {
                    if (tokens.length > 1 && tokens[1] != null) {
                        // CH holds hex inside angle brackets, so "CH <20>" strips to "20" and
                        // parses to 32.
                        if (tokens[1].indexOf(CHAR_CODE_HEX_START) >= 0) {
                            tokens[1] = tokens[1].substring(tokens[1].indexOf(CHAR_CODE_HEX_START) + 1);
                        }
                        if (tokens[1].indexOf(CHAR_CODE_HEX_END) >= 0) {
                            tokens[1] = tokens[1].substring(0, tokens[1].indexOf(CHAR_CODE_HEX_END));
                        }
                        charMetrics.charCode = Integer.parseInt(tokens[1], 16);
                    }
                }

                // Width
                else if (CHAR_METRICS_WX.equalsIgnoreCase(tokens[0])) {
                    if (tokens.length > 1 && tokens[1] != null) {
                        charMetrics.width0 = Integer.parseInt(tokens[1]);
                    }
                } else if (CHAR_METRICS_W0X.equalsIgnoreCase(tokens[0])) {
                    if (tokens.length > 1 && tokens[1] != null) {
                        charMetrics.width0 = Integer.parseInt(tokens[1]);
                    }
                } else if (CHAR_METRICS_W1X.equalsIgnoreCase(tokens[0])) {
                    if (tokens.length > 1 && tokens[1] != null) {
                        charMetrics.width1 = Integer.parseInt(tokens[1]);
                    }

                // Height
                } else if (CHAR_METRICS_WY.equalsIgnoreCase(tokens[0])) {
                    if (tokens.length > 1 && tokens[1] != null) {
                        charMetrics.height0 = Integer.parseInt(tokens[1]);
                    }
                } else if (CHAR_METRICS_W0Y.equalsIgnoreCase(tokens[0])) {
                    if (tokens.length > 1 && tokens[1] != null) {
                        charMetrics.height0 = Integer.parseInt(tokens[1]);
                    }
                } else if (CHAR_METRICS_W1Y.equalsIgnoreCase(tokens[0])) {
                    if (tokens.length > 1 && tokens[1] != null) {
                        charMetrics.height1 = Integer.parseInt(tokens[1]);
                    }

                // Width and height
                } else if (CHAR_METRICS_W.equalsIgnoreCase(tokens[0])) {
                    // W and W0 set width0 and height0 together; W1 below sets width1 and height1.
                    if (tokens.length > 1 && tokens[1] != null) {
                        charMetrics.width0 = Integer.parseInt(tokens[1]);
                    }
                    if (tokens.length > 2 && tokens[2] != null) {
                        charMetrics.height0 = Integer.parseInt(tokens[2]);
                    }
                } else if (CHAR_METRICS_W0.equalsIgnoreCase(tokens[0])) {
                    if (tokens.length > 1 && tokens[1] != null) {
                        charMetrics.width0 = Integer.parseInt(tokens[1]);
                    }
                    if (tokens.length > 2 && tokens[2] != null) {
                        charMetrics.height0 = Integer.parseInt(tokens[2]);
                    }
                } else if (CHAR_METRICS_W1.equalsIgnoreCase(tokens[0])) {
                    if (tokens.length > 1 && tokens[1] != null) {
                        charMetrics.width1 = Integer.parseInt(tokens[1]);
                    }
                    if (tokens.length > 2 && tokens[2] != null) {
                        charMetrics.height1 = Integer.parseInt(tokens[2]);
                    }
                } else if (CHAR_METRICS_VV.equalsIgnoreCase(tokens[0])) {
                    if (tokens.length > 1 && tokens[1] != null) {
                        charMetrics.vMoveX = Integer.parseInt(tokens[1]);
                    }
                    if (tokens.length > 2 && tokens[2] != null) {
                        charMetrics.vMoveY = Integer.parseInt(tokens[2]);
                    }

                } else if (CHAR_METRICS_N.equalsIgnoreCase(tokens[0])) {
                    if (tokens.length > 1 && tokens[1] != null) {
                        charMetrics.charName = tokens[1];
                    }

                } else if (CHAR_METRICS_B.equalsIgnoreCase(tokens[0])) {
                    charMetrics.bbox = new BoundingBox();

                    if (tokens.length > 1 && tokens[1] != null) {
                        charMetrics.bbox.setXMin(Integer.parseInt(tokens[1]));
                    }
                    if (tokens.length > 2 && tokens[2] != null) {
                        charMetrics.bbox.setYMin(Integer.parseInt(tokens[2]));
                    }
                    if (tokens.length > 3 && tokens[3] != null) {
                        charMetrics.bbox.setXMax(Integer.parseInt(tokens[3]));
                    }
                    if (tokens.length > 4 && tokens[4] != null) {
                        charMetrics.bbox.setYMax(Integer.parseInt(tokens[4]));
                    }

                } else if (CHAR_METRICS_L.equalsIgnoreCase(tokens[0])) {
                    // A ligature field "L f fi" maps the successor name f to the ligature name fi;
                    // a second L with the same successor replaces the first.
                    if (tokens.length > 2 && tokens[2] != null) {
                        if (charMetrics.ligature == null) {
                            charMetrics.ligature = new HashMap();
                        }
                        charMetrics.ligature.put(tokens[1], tokens[2]);
                    }
                }
                tokens = null;
            }

            tmp = null;

            // Records are kept even when they have neither a valid code nor a name, although such
            // records are then never found by either lookup.
            charMetricses.add(charMetrics);

        } catch (Exception e) {
            // do nothing
        } finally {
            charMetrics = null;
            tmp = null;
            tokens = null;
        }
    }

    /**
     * Accepts only lines of exactly six tokens starting with "TrackKern" (case-sensitive), for
     * example "TrackKern -1 7 0 72 -1.5". The tokens are taken in order as degree, minimum point
     * size, minimum kern, maximum point size and maximum kern.
     */
    protected void addTrackKern(String buff) {
        if (buff == null || buff.length() <= 0) return;
        String[] tokens = null;

        tokens = buff.split(ID_VALUE_SEPARATOR_REGEX);

        // The split is on single blanks, so an extra blank changes the token count and the line is
        // skipped.
        if (tokens.length != 6 || !TRACK_KERN.equals(tokens[0].trim())) return;

        TrackKern track = null;

        try {
            track = new TrackKern();
            track.degree   = Integer.parseInt(tokens[1].trim());
            track.minPtSize = Double.parseDouble(tokens[2].trim());
            track.minKern   = Double.parseDouble(tokens[3].trim());
            track.maxPtSize = Double.parseDouble(tokens[4].trim());
            track.maxKern   = Double.parseDouble(tokens[5].trim());
            kernTrack.add(track);
        } catch (Exception e) {
            // do nothing
        } finally {
            tokens = null;
            track = null;
        }
    }

    /**
     * A parse exception from parseKernPair is not caught here and propagates to parseFile, which
     * stops reading the rest of the file.
     */
    protected void addKernPair0(String buff) {
        PairKern pairKern = parseKernPair(buff);
        if (pairKern == null) return;

        if (kernPairs[0] == null) kernPairs[0] = new HashMap();
        // The first name, or for KPH the hex code text, selects the inner map, which is created on
        // first use.
        HashMap kern0 = (HashMap)kernPairs[0].get(pairKern.getFirstCharName());
        if (kern0 == null) {
            kern0 = new HashMap();
            kernPairs[0].put(pairKern.getFirstCharName(), kern0);
        }
        // A repeated pair replaces the earlier entry with the same first and second names.
        kern0.put(pairKern.getSecondCharName(), pairKern);

        pairKern = null;
        kern0 = null;
    }

    /**
     * Same storage as addKernPair0 but in slot 1, fed only from StartKernPairs1 blocks.
     */
    protected void addKernPair1(String buff) {
        PairKern pairKern = parseKernPair(buff);
        if (pairKern == null) return;

        if (kernPairs[1] == null) kernPairs[1] = new HashMap();
        HashMap kern0 = (HashMap)kernPairs[1].get(pairKern.getFirstCharName());
        if (kern0 == null) {
            kern0 = new HashMap();
            kernPairs[1].put(pairKern.getFirstCharName(), kern0);
        }
        kern0.put(pairKern.getSecondCharName(), pairKern);

        pairKern = null;
        kern0 = null;
    }

    /**
     * Returns null only for an empty line. An unrecognised keyword still returns a PairKern whose
     * names and codes are null and whose kerns are 0, and addKernPair0 or addKernPair1 then files
     * it under the null key.
     */
    protected PairKern parseKernPair(String buff) {
        if (buff == null || buff.length() <= 0) return null;

        PairKern pairKern = null;
        String[] tokens = null;

        pairKern = new PairKern();
        // Missing tokens raise ArrayIndexOutOfBoundsException and bad numbers
        // NumberFormatException; neither is caught in this method.
        tokens = buff.split(ID_VALUE_SEPARATOR_REGEX);

        tokens[0] = tokens[0].trim();
        // "KP A V -30 0" sets both the x and y kern values.
        if (KERN_PAIRS_KP.equals(tokens[0])) {
            pairKern.firstCharName  = tokens[1].trim();
            pairKern.secondCharName = tokens[2].trim();
            pairKern.kernX = Integer.parseInt(tokens[3].trim());
            pairKern.kernY = Integer.parseInt(tokens[4].trim());
        } else if (KERN_PAIRS_KPH.equals(tokens[0])) {
            if (tokens[1] != null) {
                if (tokens[1].indexOf(CHAR_CODE_HEX_START) >= 0) {
                    tokens[1] = tokens[1].substring(tokens[1].indexOf(CHAR_CODE_HEX_START) + 1);
                }
                if (tokens[1].indexOf(CHAR_CODE_HEX_END) >= 0) {
                    tokens[1] = tokens[1].substring(0, tokens[1].indexOf(CHAR_CODE_HEX_END));
                }
            }
            if (tokens[2] != null) {
                if (tokens[2].indexOf(CHAR_CODE_HEX_START) >= 0) {
                    tokens[2] = tokens[2].substring(tokens[2].indexOf(CHAR_CODE_HEX_START) + 1);
                }
                if (tokens[2].indexOf(CHAR_CODE_HEX_END) >= 0) {
                    tokens[2] = tokens[2].substring(0, tokens[2].indexOf(CHAR_CODE_HEX_END));
                }
            }
            pairKern.firstCharCode  = tokens[1].trim();
            pairKern.secondCharCode = tokens[2].trim();
            pairKern.kernX = Integer.parseInt(tokens[3].trim());
            pairKern.kernY = Integer.parseInt(tokens[4].trim());
        } else if (KERN_PAIRS_KPX.equals(tokens[0])) {
            pairKern.firstCharName  = tokens[1].trim();
            pairKern.secondCharName = tokens[2].trim();
            pairKern.kernX = Integer.parseInt(tokens[3].trim());
            pairKern.kernY = 0;
        } else if (KERN_PAIRS_KPY.equals(tokens[0])) {
            pairKern.firstCharName  = tokens[1].trim();
            pairKern.secondCharName = tokens[2].trim();
            pairKern.kernX = 0;
            pairKern.kernY = Integer.parseInt(tokens[3].trim());
        }

        return pairKern;
    }

    /**
     * A vertical query tries the vertical block, then the both-directions block. A horizontal
     * query tries the horizontal block, then the both-directions block, then the main font
     * dictionary. An empty string counts as missing, so the search moves to the next source.
     */
    protected String getDirectionDef(boolean v, String id) {
        String value = null;

        if (v) {
            if (directionDict[DIRECTION_V] != null) {
                value = (String)directionDict[DIRECTION_V].get(id);
            }
            // Vertical queries never fall back to fontDict, so a CharWidth line outside any
            // direction block affects horizontal metrics only.
            if ((value == null || value.length() <= 0) && directionDict[DIRECTION_BOTH] != null) {
                value = (String)directionDict[DIRECTION_BOTH].get(id);
            }

        } else {
            if (directionDict[DIRECTION_H] != null) {
                value = (String)directionDict[DIRECTION_H].get(id);
            }
            if ((value == null || value.length() <= 0) && directionDict[DIRECTION_BOTH] != null) {
                value = (String)directionDict[DIRECTION_BOTH].get(id);
            }
            if ((value == null || value.length() <= 0) && fontDict != null) {
                value = (String)fontDict.get(id);
            }
        }

        return value;
    }

    /**
     * Linear scan returning the first record whose code equals charCode, or null. A negative
     * charCode never matches because unset codes are -1 and equals(int) requires a non-negative
     * stored code.
     */
    protected CharMetrics getCharMetrics(int charCode) {
        CharMetrics charMetrics = null;

        CharMetrics tmp = null;
        for (int i = 0; i < charMetricses.size(); i++) {
            tmp = (CharMetrics)charMetricses.get(i);
            // Calls the int overload of CharMetrics.equals, not Object.equals, so no boxing or
            // identity comparison takes place.
            if (tmp.equals(charCode)) {
                charMetrics = tmp;
                tmp = null;
                break;
            }
        }

        return charMetrics;
    }

    /**
     * Linear scan by the N name; the first record whose non-empty name equals charName is
     * returned, and null is returned when there is none.
     */
    protected CharMetrics getCharMetrics(String charName) {
        CharMetrics charMetrics = null;

        CharMetrics tmp = null;
        for (int i = 0; i < charMetricses.size(); i++) {
            tmp = (CharMetrics)charMetricses.get(i);
            if (tmp.equals(charName)) {
                charMetrics = tmp;
                tmp = null;
                break;
            }
        }

        return charMetrics;
    }

    /**
     * One parsed character line. Index 0 fields are filled by the plain and 0 keywords (WX, W0X,
     * W, W0 and so on), and index 1 fields by the 1 keywords.
     */
    class CharMetrics {
        String charName = null;
        /**
         * Stays -1 unless a C or CH field parsed, which keeps the record out of code lookups.
         */
        int charCode = -1;
        int width0 = 0;
        int width1 = 0;
        int height0 = 0;
        int height1 = 0;
        BoundingBox bbox = null;
        int vMoveX = 0;
        int vMoveY = 0;
        HashMap ligature = null;

        boolean equals(int charCode) {
            boolean rc = false;

            // A record whose code was never set (-1) is excluded even if the caller also passes
            // -1.
            if (this.charCode >= 0 && charCode == this.charCode) {
                rc = true;
            }

            return rc;
        }

        boolean equals(String charName) {
            boolean rc = false;

            // Records without a name, or with an empty one, never match, even when the caller
            // passes an empty string.
            if (this.charName != null && this.charName.length() > 0 && this.charName.equals(charName)) {
                rc = true;
            }

            return rc;
        }
    }

    /**
     * One track-kern line: for degree, a straight line from (minPtSize, minKern) to (maxPtSize,
     * maxKern).
     */
    class TrackKern {
        int degree = 0;
        double minPtSize = 0.0;
        double minKern = 0.0;
        double maxPtSize = 0.0;
        double maxKern = 0.0;
    }

    /**
     * One kern pair. Name fields are set by KP, KPX and KPY, code fields only by KPH.
     */
    class PairKern {
        String firstCharName = null;
        String secondCharName = null;
        String firstCharCode = null;
        String secondCharCode = null;
        int kernX = 0;
        int kernY = 0;

        /**
         * Falls back to the hex code text when no name was parsed, so KPH pairs are keyed by their
         * code strings in kernPairs; getSecondCharName does the same for the second character.
         */
        String getFirstCharName() {
            String name = this.firstCharName;
            if (name == null || name.length() <= 0) {
                if (firstCharCode != null) {
                    name = firstCharCode;
                }
            }
            return name;
        }

        String getSecondCharName() {
            String name = this.secondCharName;
            if (name == null || name.length() <= 0) {
                if (secondCharCode != null) {
                    name = secondCharCode;
                }
            }
            return name;
        }
    }

}
