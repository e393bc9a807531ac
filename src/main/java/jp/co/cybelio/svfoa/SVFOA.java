/*
 * Collects report parameters into one Properties table from three sources: command-line arguments
 * or a multi-line option string, parameter files named by @path or PARAMFILE=path, and a default
 * definition file. Keys are upper-cased and may carry a numeric index suffix. execute(Svf) reads
 * that table to set an Svf engine's printer and output options, then runs one pass per form or
 * query index, pairing the two lists cyclically: set the form and query, send comment, field and
 * condition parameters, execute the query, handle the no-data codes, then print. execute() wraps
 * this in a Vrw0 engine's init, quit and close, and main exits with the resulting status. A
 * constructor must fill params before execute is called, since the lookups read that shared table.
 */
package jp.co.cybelio.svfoa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.vfreport.Svf;
import jp.co.cybelio.vfreport.Vrw0;

public class SVFOA {
    /**
     * Default definition file; its entries are merged before every entry from the arguments, so
     * the arguments override it.
     */
    private static final String DEFAULT_FILE = "svfoa.def";

    // パラメーター
    private static final String PARAM_FILE = "PARAMFILE";
    /**
     * NODATA_FIELD names the output field for the no-data message; without it, the resolved
     * NODATA_MSG key name with its index suffix is used as the field.
     */
    private static final String NODATA_FIELD = "NODATA_FIELD";
    private static final String NODATA_MESSAGE = "NODATA_MSG";
    /**
     * A NODATA_MSG value equal to this, ignoring case, turns the message into a listing of every
     * parameter as name=value pairs joined by ';'.
     */
    private static final String NODATA_PARAMS = "PARAM";

    /**
     * A key written as %NAME% redirects lookups of NAME to the key given as its value; see
     * getAlias.
     */
    private static final String ALIAS_PARAM_START = "%";
    private static final String ALIAS_PARAM_END = "%";
    /**
     * Keys written as [NAME], with an optional index suffix, become field values via VrsOut, or
     * query conditions when the second character of NAME is QUERY_VARIABLE.
     */
    private static final String FIELD_PARAM_START = "[";
    private static final String FIELD_PARAM_END = "]";
    private static final char QUERY_VARIABLE = '|';
    /**
     * Keys written as {NAME}, with an optional index suffix, are collected into the query connect
     * string as NAME=value;.
     */
    private static final String QUERY_PARAM_START = "{";
    private static final String QUERY_PARAM_END = "}";
    /**
     * Keys written as /{NAME}/, with an optional index suffix, are sent through VrComout as /{NAME
     * value}/.
     */
    private static final String COMOUT_PARAM_START = "/{";
    private static final String COMOUT_PARAM_END = "}/";

    /**
     * An argument whose first character is '#' or '!' is skipped as a comment.
     */
    private static final String COMMENTS = "#!";
    /**
     * SEPARATOR splits a name from its value in arguments and joins them in generated strings;
     * DELIMITER ends or joins the pairs in connect and message strings.
     */
    private static final char SEPARATOR = '=';
    private static final char     DELIMITER     = ';';

    // 国際化対応
    private static final String ENCODING = "ENCODING";
    /**
     * parseCommandLine writes LOCALE and ENCODING back to params as its last step, even when they
     * are empty.
     */
    private static final String LOCALE = "LOCALE";
    /**
     * A parameter file's FILE_ENCODING names the charset used to decode that file and is dropped
     * from the loaded entries; the file's ENCODING is the fallback when it is absent.
     */
    private static final String FILE_ENCODING = "FILE_ENCODING";

    /**
     * ISO-8859-1 maps each byte to one char, so getBytes with it returns the file's raw bytes for
     * decoding in the real charset.
     */
    private static final String IOENCODING = "8859_1";

    public static final String cvsid = "$Revision: 5.1 $";
    
    public String getVersion() {
        return cvsid;
    }

    /**
     * Merged parameter table; keys go through toNewParamName when read from arguments or files,
     * and later merges overwrite earlier keys.
     */
    private Properties params = new Properties();

    /**
     * Maps connection-related names to their brace form, so for example UID=abc is stored under
     * {UID} and later sent in the connect string.
     */
    private static Properties NEW_PARAM_NAMES = getNewParamNameProperties();

    private static Properties getNewParamNameProperties() {
        Properties newParams = new Properties();
        newParams.put("UID", "{UID}");
        newParams.put("PWD", "{PWD}");
        newParams.put("DBQ", "{DBQ}");
        newParams.put("DEFAULTDIR", "{DEFAULTDIR}");
        newParams.put("ORG_ID", "{ORG_ID}");
        newParams.put("ORG_NAME", "{ORG_NAME}");
        newParams.put("PRE_PROC", "{PRE_PROC}");
        newParams.put("POST_PROC", "{POST_PROC}");
        return newParams;
    }

    /**
     * Upper-cases the name, splits off a trailing run of digits as the index suffix, maps the
     * remaining stem through NEW_PARAM_NAMES and re-appends the suffix. Example: uid2 gives stem
     * UID and suffix 2, so the result is {UID}2; formname gives FORMNAME. A name made only of
     * digits is kept whole, because the loop finds no non-digit and never splits it.
     */
    private static String toNewParamName(String oldParamName) {
        String alias = oldParamName.toUpperCase(); 
        String indexId = "";
        for (int i = alias.length(); i > 0; i--) {
            if ("01234567890".indexOf(alias.charAt(i - 1)) < 0) {
                indexId = alias.substring(i);
                alias = alias.substring(0, i); 
                break;
            }
        }
        return NEW_PARAM_NAMES.getProperty(alias, alias) + indexId;
    }

    /**
     * Leaves params empty, so execute(Svf) sets no options, runs no form or query pass and returns
     * 0.
     */
    public SVFOA() {
    }

    /**
     * Each line of the option string is handled as one command-line argument.
     */
    public SVFOA(String optionString) throws IOException {
        parseCommandLine(toStringArray(optionString));
    }

    public SVFOA(String[] options) throws IOException {
        parseCommandLine(options);
    }

    private String[] toStringArray(String multiLines) throws IOException {
        Vector lines = new Vector();
        BufferedReader reader = new BufferedReader(new StringReader(multiLines));
        String line = null;
        while ((line = reader.readLine()) != null) {
            lines.addElement(line);
        }
        String[] strings = new String[lines.size()];
        lines.copyInto(strings);
        return strings;
    }

    // コマンドライン引数の解析
    private void parseCommandLine(String[] args) throws IOException {
        // Holds argument entries in command-line order, each either a loaded file's Properties or
        // a name/value pair, so they can be applied after the default file.
        Vector mergingParams = new Vector();
        // locale and encoding track the latest value seen, and a parameter file read later in the
        // loop is located with the locale known at that point.
        String locale = "";
        String encoding = "";

        for (int i = 0; i < args.length; i++) {
            String name = args[i];
            String value = "";
            // Empty arguments and comments are skipped, and @path is shorthand for PARAMFILE=path.
            // An argument without '=' keeps its name as written, not upper-cased, with an empty
            // value.
            if (name.length() == 0 ||
                COMMENTS.indexOf(name.charAt(0)) >= 0) {
                continue;
            } else if (name.startsWith("@")) {
                value = name.substring(1);
                name = PARAM_FILE;
            } else {
                int index = name.indexOf(SEPARATOR);
                if (index >= 0) {
                    value = name.substring(index +1);
                    name = toNewParamName(name.substring(0, index));
                }
            }
            // A parameter file is loaded at once so that its LOCALE and ENCODING can steer later
            // files, but its entries are only queued here.
            if (name.equals(PARAM_FILE)) {
                File file = new File(value);
                Properties different = loadParams(FileLocator.findResource(file.getParent(),
                                                                           file.getName(),
                                                                           toLocale(locale)));
                String newLocale = different.getProperty(LOCALE, "");
                if (newLocale.length() > 0) { locale = newLocale; }
                String newEncoding = different.getProperty(ENCODING, "");
                if (newEncoding.length() > 0) { encoding = newEncoding; }
                mergingParams.addElement(different);
            } else {
                // An empty value never clears locale or encoding, but the pair is still stored, so
                // its key exists in params.
                if (value.length() > 0) {
                    if (name.equals(LOCALE)) {
                        locale = value;
                    } else if (name.equals(ENCODING)) {
                        encoding = value;
                    }
                }
                mergingParams.addElement(new String[] {name, value});
            }
        }

        // The default file is located with the final locale from the arguments, and its LOCALE and
        // ENCODING are used only when the arguments gave none. If the file is not found, parsing
        // goes on with the argument entries alone.
        try {
            Properties defaultParams =
                loadParams(new FileLocator(DEFAULT_FILE,
                                           System.getProperty("jp.co.cybelio.vfreport.home"),
                                           "svf.jar",
                                           this.getClass(),
                                           toLocale(locale)));

            if (locale.length() == 0) { locale = defaultParams.getProperty(LOCALE, ""); }
            if (encoding.length() == 0) { encoding = defaultParams.getProperty(ENCODING, ""); }
            // Defaults are merged first, so each queued argument entry applied next overrides
            // them, and a later argument overrides an earlier one with the same key.
            mergeParams(defaultParams);
        } catch (FileNotFoundException e) {}

        for (int i = 0, size = mergingParams.size(); i < size; i++) {
            Object content = mergingParams.elementAt(i);
            if (content instanceof Properties) {
                mergeParams((Properties) content);
            } else if (content instanceof String[]) {
                String name = ((String[]) content)[0];
                String value = ((String[]) content)[1];
                params.put(name, value);
            }
        }

        // Written last so the resolved values replace any LOCALE or ENCODING entry merged above.
        params.put(LOCALE, locale);
        params.put(ENCODING, encoding);
    }

    /**
     * Splits on '_' or '-' and pads the parts to language, country and variant; tokens after the
     * third are ignored. Example: ja_JP gives Locale("ja", "JP", ""), while a null or empty string
     * gives the JVM default locale.
     */
    private Locale toLocale(String localeString) {
        if (localeString == null || localeString.length() == 0) {
            return Locale.getDefault();
        } else {
            Vector locales = new Vector();
            for (StringTokenizer parser = new StringTokenizer(localeString, "_-"); parser.hasMoreTokens(); ) {
                locales.addElement(parser.nextToken());
            }
            while (locales.size() < 3) { locales.addElement(""); }
            return new Locale(locales.elementAt(0).toString(),
                              locales.elementAt(1).toString(),
                              locales.elementAt(2).toString());
        }
    }

    // パラメーターファイルの読み込み
    private Properties loadParams(String filename) throws IOException {
        // Wraps a plain file name in a FileLocator and loads it like any other parameter file.
        return loadParams(new FileLocator(filename));
    }

    // パラメーターファイルの読み込み
    private Properties loadParams(FileLocator fileLocator) throws IOException {
        // The file is read with 8859_1 so each byte survives as one char. The first pass only
        // finds the charset to decode with, matching names after conversion and preferring
        // FILE_ENCODING over ENCODING.
        Properties newParams = new Properties();
        FileProperties oldParams = new FileProperties();
        oldParams.load(fileLocator, IOENCODING);

        String fileEncoding = "";
        String encoding = "";
        for (Enumeration e = oldParams.keys(); e.hasMoreElements(); ) {
            String name = e.nextElement().toString();
            String value = oldParams.getProperty(name, ""); 
            name = toNewParamName(name);
            if (name.equals(FILE_ENCODING)) {
                fileEncoding = value;
            } else if (name.equals(ENCODING)) {
                encoding = value;
            }
        }
        if (fileEncoding.length() == 0) { fileEncoding = encoding; }

        // The second pass converts each name, then decodes the name and value again from their raw
        // bytes in the chosen charset, or in the platform default charset when none is given. The
        // FILE_ENCODING entry is dropped, while ENCODING is kept.
        for (Enumeration e = oldParams.keys(); e.hasMoreElements(); ) {
            String name = e.nextElement().toString();
            String value = oldParams.getProperty(name, ""); 
            name = toNewParamName(name); 
            if (name.equals(FILE_ENCODING)) { continue; }
            if (fileEncoding.length() > 0) {
                name = new String(name.getBytes(IOENCODING), fileEncoding);
                value = new String(value.getBytes(IOENCODING), fileEncoding);
            } else {
                name = new String(name.getBytes(IOENCODING));
                value = new String(value.getBytes(IOENCODING));
            }
            newParams.put(name, value);
        }

        return newParams;
    }

    // パラメーターをマージ
    private void mergeParams(Properties newParams) {
        // Copies every entry into params, overwriting existing keys.
        for (Enumeration e = newParams.keys(); e.hasMoreElements(); ) {
            String name = e.nextElement().toString();
            String value = newParams.getProperty(name, ""); 
            params.put(name, value);
        }
    }

    /**
     * Index 0 has no suffix, and any other index n uses suffix n+1. Example: 0 gives "", 1 gives 2
     * and 2 gives 3, so FormName, FormName2 and FormName3 are the first three forms.
     */
    private String getIndexId(int i) {
        return (i > 0) ? String.valueOf(i + 1) : "";
    }

    /**
     * Requires more than two characters, so % or %% alone is not an alias.
     */
    private boolean isAlias(String name) {
        return name.length() > 2 && name.startsWith(ALIAS_PARAM_START)
                                 && name.endsWith(ALIAS_PARAM_END);
    }

    /**
     * Upper-cases the name. If it is not itself in %...% form, looks up %NAME% and returns that
     * value upper-cased, or NAME when the key is absent. Example: with %FORMNAME%=title,
     * getAlias("FormName") gives TITLE, so the form name is read from key TITLE.
     */
    private String getAlias(String name) {
        name = name.toUpperCase();
        return(isAlias(name)) ? name :
               params.getProperty(ALIAS_PARAM_START + name + ALIAS_PARAM_END,
                                  name).toUpperCase();
    }

    /**
     * The index suffix is appended after alias resolution, so one alias serves every index:
     * FormName at index 1, with the alias above, reads key TITLE2.
     */
    private String getAliasAt(String name, int i) {
        return getAlias(name) + getIndexId(i);
    }

    /**
     * A missing key reads as an empty string, which callers treat as not set.
     */
    private String getValue(String name) {
        String alias = getAlias(name); 
        return params.getProperty(alias, "");
    }

    private String getValueAt(String name, int i) {
        return params.getProperty(getAliasAt(name, i), "");
    }

    // 呼出し手順内のパラメーターを取得 
    private String getProcedure(String name, int i) {
        // Replaces each argument name inside the first parenthesis pair with that parameter's
        // value at the same index, wrapping values of names ending in $ in single quotes. Names
        // without a value stay as written.
        String value = getValueAt(name, i); 
        if (value.length() > 0) {
            int start = value.indexOf('(');
            int end = value.indexOf(')');
            if (start >= 0 && start < end) {
                int s = start + 1;
                for (int j = start + 1; j <= end; j++) {
                    if (",)".indexOf(value.charAt(j)) >= 0) {
                        String name1 = value.substring(s, j).trim();
                        if (name1.length() > 0) {
                            String value1 = getValueAt(name1, i);
                            if (value1.length() > 0) {
                                if (name1.endsWith("$")) {
                                    value1 = "'" + value1 + "'";
                                }
                                value = value.substring(0, s) +
                                        value1 + value.substring(j);
                                // Shifts end and j by the change in length so scanning resumes
                                // right after the inserted text. Example: for SP(X,Y$) with X=10
                                // and Y$=ab, the comma turns X into 10 and moves end from 7 to 8
                                // and j from 4 to 5; then ')' turns Y$ into 'ab', giving
                                // SP(10,'ab').
                                end += (value1.length() - (j - s));
                                j   += (value1.length() - (j - s));
                            }
                        }
                        s = j + 1;
                    }
                }
            } else if (start > end || (start >= 0) ^ (end >= 0)) {
                value = "";
            }
        }
        return value;
    }

    // NO DATA パラメーターの有無
    private boolean hasNoDataParam(int i) {
        // True whenever the NODATA_MSG key exists for this form index, even with an empty value.
        return params.containsKey(getAliasAt(NODATA_MESSAGE, i));
    }

    // NO DATA の出力項目
    private String getNoDataField(int i) {
        String field = getValueAt(NODATA_FIELD, i);
        if (field.length() == 0) {
            field = getAliasAt(NODATA_MESSAGE, i);
        }
        return field;
    }

    // NO DATA のメッセージ
    private String getNoDataMessage(int i) {
        String message = getValueAt(NODATA_MESSAGE, i);
        // PARAM lists all of params in the table's enumeration order, skipping empty keys, as
        // name=value pairs joined by ';'.
        if (message.equalsIgnoreCase(NODATA_PARAMS)) {
            message = "";
            Enumeration e = params.keys();
            while (e.hasMoreElements()) {
                String name = (String) e.nextElement();
                String value = params.getProperty(name,"");
                if (name.length() > 0 ) {
                    if (message.length() == 0) {
                        message = name + SEPARATOR + value;
                    } else {
                        message += DELIMITER + name + SEPARATOR + value;
                    }
                }
            }
        }
        return message;
    }

    // 帳票数の取得
    private int getFormCount() {
        // Counts FormName, FormName2 and so on up to the first missing or empty one; a gap ends
        // the count, so forms after it are never reached.
        int i = 0;
        while (getValueAt("FormName", i).length() > 0) { i++; }
        return i;
    }

    // クエリ数の取得
    private int getQueryCount() {
        // Counts QueryName keys the same way getFormCount counts forms.
        int i = 0;
        while (getValueAt("QueryName", i).length() > 0) { i++; }
        return i;
    }

    // 文字列からInt値に変換（エラーの場合はデフォルト値）
    private int toInt(String value, int defaultValue) {
        // Any failure, including a null or non-numeric value, yields the default, so empty
        // parameters take the default.
        try {
            return Integer.parseInt(value);
        } catch (Throwable ex) {
            return defaultValue;
        }
    }

    // IntパラメータのInt値を取得
    private int getInt(String name, int defaultValue) {
        return toInt(getValue(name), defaultValue);
    }

    // IntパラメータのInt値を取得
    private int getIntAt(String name, int i, int defaultValue) {
        return toInt(getValueAt(name, i), defaultValue);
    }

    // Stringパラメータの値を取得
    private String getString(String name) {
        return getValue(name);
    }

    // Stringパラメータの値を取得
    private String getStringAt(String name, int i) {
        return getValueAt(name, i);
    }

    // 呼出手順の判定
    private boolean isProcedure(String name) {
        // Only these two connection names are expanded through getProcedure.
        return name.equalsIgnoreCase("PRE_PROC") ||
               name.equalsIgnoreCase("POST_PROC");
    }

    // 接続情報の編集
    private String getConnectParam(String name, int i) {
        // Takes a key such as {UID} without its index suffix, strips the braces to get the output
        // name and reads the value at index i through the braced name. Example: {UID}2=abc at
        // index 1 gives UID=abc;, while an empty value gives nothing.
        String paramName = name;
        String paramValue = "";
        
        if (paramName.startsWith(QUERY_PARAM_START) &&
            paramName.endsWith(QUERY_PARAM_END)) {
            paramName = name.substring(QUERY_PARAM_START.length(),
                                       name.length() - QUERY_PARAM_END.length());
        }

        if (isProcedure(paramName)) {
            paramValue = getProcedure(name, i);
        } else {
            paramValue = getStringAt(name, i);
        }
        return (paramValue.length() > 0) ?
            paramName + SEPARATOR + paramValue + DELIMITER : "";
    }

    // 接続情報の編集
    private String getConnectParams(int i) {
        // Picks keys that start with '{' and end with '}' plus this index's suffix, so index 0
        // takes only unsuffixed keys; pairs are appended in the table's enumeration order.
        StringBuffer connectParam = new StringBuffer();
        String indexId = getIndexId(i);
        Enumeration e = params.keys();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            if (name.startsWith(QUERY_PARAM_START) &&
                name.endsWith(QUERY_PARAM_END + indexId)) {
                connectParam.append(getConnectParam(name.substring(0,
                name.length() - indexId.length()), i));
            }
        }
        return connectParam.toString();
    }

    // SVFの出力
    public int execute(Svf svf) throws IOException {
        // status holds the latest engine result and is what the method returns; it is 0 when no
        // pass runs.
        int status = 0;
        String lastDocName = "";
        String deviceName = getString("Device");
        String portName = getString("Port");
        // A Printer value of the form device!port overrides both Device and Port; without '!' it
        // replaces only the device.
        String printer = getString("Printer");
        if (printer.length() > 0) {
            int index = printer.indexOf('!');
            if (index >= 0) {
                deviceName = printer.substring(0, index);
                portName = printer.substring(index + 1);
            } else {
                deviceName = printer;
            }
        }
        if (deviceName.length() > 0 || portName.length() > 0) {
            svf.VrSetPrinter(deviceName, portName);
        }

        String computerName = getString("ComputerName");
        if (computerName.length() > 0) {
            svf.VrSetComputerName(computerName);
        }

        String userName = getString("UserName");
        if (userName.length() > 0) {
            svf.VrSetUserName(userName);
        }

        // An unset or negative DocumentSaveMode skips the save settings, and its three companion
        // parameters are read only when it is set.
        int mode = getInt("DocumentSaveMode", -1);
        if (mode >= 0) {
            svf.VrSetDocumentSaveMode(mode,
                                      getInt("DocumentSaveDate", 0),
                                      getString("DocumentSaveDir"),
                                      getInt("DocumentSaveCompress", 0));
        }

        String outputPrinter = getString("OutputPrinter");
        if (outputPrinter.length() > 0) {
            svf.VrSetOutputPrinter(outputPrinter,
                                   getInt("preferedPageCount", 0));
        }

        String outputVPrinter = getString("OutputVPrinter");
        if (outputVPrinter.length() > 0) {
            svf.VrSetOutputVPrinter(outputVPrinter);
        }

        String outputVPrinter2 = getString("OutputVPrinter2");
        if (outputVPrinter2.length() > 0) {
            svf.VrSetOutputVPrinter2(outputVPrinter2);
        }

        // Read once before the loop and applied only on the first pass, after that pass's form and
        // query are set.
        String spoolFileName = getString("SpoolFileName");
        String csvName   = getString("CSVFileName");
        int    csvLevel  = getInt("CSVLevel", 2);
        int    csvMode   = getInt("CSVMode",  1);

        int formCount = getFormCount();
        int queryCount = getQueryCount();

        // If either count is 0, its index stays at 0 on every pass.
        for (int i = 0, f = 0, q = 0; i < Math.max(queryCount, formCount); i++) {
            // Per-form settings use index f and per-query settings use index q.
            int calcMode = getIntAt("CalcMode", f, -1);
            if (calcMode >=0 ) {
                svf.VrSetCalcMode(calcMode);
            }

            String qname = getStringAt("QueryName", q);
            String qparam = getConnectParams(q);
            String fname = getStringAt("FormName", f);
            int fmode = getIntAt("FormMode", f, 0);
            // A FormMode of 0 or unset is derived from SortMode: 0 gives 4, and anything else,
            // including an unset value, gives 5.
            if (fmode == 0) {
                fmode = (getIntAt("SortMode", f, 1) == 0) ? 4 : 5;
            }

            // status is reset to -40 on every pass and stays so only when neither a form nor a
            // query is set, which ends the loop. A query is set only when the form succeeded or
            // there is no form name.
            if (((status = -40) == -40) && (fname.length() > 0)) {
                status = svf.VrSetForm(fname, fmode);
            }
            if ((status >= 0 || fname.length() == 0) && qname.length() > 0) {
                status = svf.VrSetQuery(qparam, qname, 0);
            }
            if (status < 0) { break; }

            if (i == 0) {
                if (spoolFileName.length() > 0) {
                    svf.VrSetSpoolFileName2(spoolFileName);
                }
                if (csvName.length() > 0) {
                    svf.VrSetCSVFileName(csvName, csvLevel, csvMode);
                }
            }

            String docName = getStringAt("DocName", f);
            if (docName.length() > 0) {
                // A new DocName, compared ignoring case, closes the previous document with
                // VrEndDoc before starting the next one; repeating the same name keeps a single
                // document across passes.
                if (lastDocName.equalsIgnoreCase(docName) == false) {
                    if (lastDocName.length() > 0) {
                        svf.VrEndDoc();
                    }
                    svf.VrSetDocName2(docName);
                    lastDocName = docName;
                }
            }

            int mX = getIntAt("AdjustmX", f, 0);
            int mY = getIntAt("AdjustmY", f, 0);
            if (mX != 0 || mY != 0) {
                svf.VrAdjustm2(mX, mY);
            }

            String pageMask = getStringAt("PageMask", f);
            if (pageMask.length() > 0) {
                svf.VrPage(pageMask);
            }

            int copies = getIntAt("Copies", f, 0);
            if (copies > 0) {
                svf.VrCopy(copies);
            }

            int tray = getIntAt("Tray", f, -1);
            if (tray >= 0) {
                svf.VrSetTray(tray);
            }

            int oBin = getIntAt("OBin", f, -1);
            if (oBin >= 0) {
                svf.VrSetOutputBin(oBin);
            }

            int stapManual = getIntAt("Stap", f, -1);
            if (stapManual >= 0) {
                svf.VrSetStaple(stapManual);
            }

            int sort = getIntAt("Sort", f, -1);
            if (sort >= 0) {
                svf.VrSetSort(sort);
            }

            int punch = getIntAt("Punch", f, -1);
            if (punch >= 0) {
                svf.VrSetPunch(punch);
            }

            // DUPLEX takes the form duplex!tumble; an unparsable duplex part leaves -1, and then
            // VrSetDuplex is skipped.
            int duplex = -1;
            int tumble = 0;
            String duplexParam = getStringAt("DUPLEX", f);
            if (duplexParam.length() > 0) {
                int index = duplexParam.indexOf('!');
                if (index >= 0) {
                    duplex = toInt(duplexParam.substring(0, index), duplex);
                    tumble = toInt(duplexParam.substring(index + 1), tumble);
                } else {
                    duplex = toInt(duplexParam, duplex);
                }
            }
            if (duplex >= 0) {
                svf.VrSetDuplex(duplex, tumble);
            }

            // Keys /{NAME}/ with this form's suffix are sent as /{NAME value}/, or as /{NAME}/
            // when the value is empty. Example: /{COPY}/2=3 at f=1 sends /{COPY 3}/.
            String comoutParamId = COMOUT_PARAM_END + getIndexId(f);
            Enumeration e = params.keys();
            while (e.hasMoreElements()) {
                String name = (String) e.nextElement();
                String value = params.getProperty(name, "");
                if (name.startsWith(COMOUT_PARAM_START) &&
                    name.endsWith(comoutParamId)) {
                    name = name.substring(COMOUT_PARAM_START.length(),
                                          name.length() - comoutParamId.length()); 
                    if (value.length() > 0) {
                        name += " " + value;
                    }
                    svf.VrComout(COMOUT_PARAM_START +
                                 name + COMOUT_PARAM_END);
                }
            }

            // Field keys [NAME] with this form's suffix are written to field NAME. Keys whose
            // second character is '|' are query variables and are left to the loop further down.
            String fldParamId = FIELD_PARAM_END + getIndexId(f);
            e = params.keys();
            while (e.hasMoreElements()) {
                String name = (String) e.nextElement();
                String value = params.getProperty(name, "");
                if (name.startsWith(FIELD_PARAM_START) &&
                    name.endsWith(fldParamId)) {
                    name = name.substring(FIELD_PARAM_START.length(),
                                          name.length() - fldParamId.length()); 
                    if (name.length() < 2 ||
                        name.charAt(1) != QUERY_VARIABLE) {
                        svf.VrsOut(name, value);
                    }
                }
            }

            String condition = getStringAt("Condition", q);
            if (condition.length() > 0) {
                svf.VrCondition(condition, 1);
            }
            
            // Query variable keys use the query's suffix, and each [A|B] key yields the condition
            // [A|B]=value in mode 4, sent after the Condition parameter's mode 1 condition.
            String queryParamId = FIELD_PARAM_END + getIndexId(q);
            e = params.keys();
            while (e.hasMoreElements()) {
                String name = (String) e.nextElement();
                String value = params.getProperty(name, "");
                if (name.startsWith(FIELD_PARAM_START) &&
                    name.endsWith(queryParamId)) {
                    name = name.substring(FIELD_PARAM_START.length(),
                                          name.length() - queryParamId.length()); 
                }
                if (name.length() > 2 &&
                    name.charAt(1) == QUERY_VARIABLE) {
                    svf.VrCondition(FIELD_PARAM_START + name +
                                    FIELD_PARAM_END + SEPARATOR + value,
                                    4);
                }
            }

            // The codes -555 and -554 let the pass continue only when a NODATA_MSG parameter
            // exists for the form. In that case the message is written to the no-data field, and
            // then the page is ended for a form mode of 1 or less, otherwise the record. Any other
            // negative result ends the loop.
            status = svf.VrExecQuery();
            if (status < 0) {
                if ((status == -555 || status == -554) && hasNoDataParam(f)) {
                    status = svf.VrsOut(getNoDataField(f),
                                        getNoDataMessage(f));
                    if (status < 0) { break; }
                    if (fmode <= 1) {
                        status = svf.VrEndPage();
                    } else {
                        status = svf.VrEndRecord();
                    }
                    if (status < 0) { break; }
                } else {
                    break;
                }
            }

            // Every pass that gets this far prints; a negative print result becomes the status and
            // ends the loop.
            int printStatus = svf.VrPrint();
            status = (status >= 0) ? printStatus : status;
            if (printStatus < 0) { break; }

            // The indexes wrap around with modulo, so the shorter list repeats.
            f = (formCount > 0) ? (f + 1) % formCount : 0;
            q = (queryCount > 0) ? (q + 1) % queryCount : 0;
        }

        return status;
    }

    // VFReportを初期化してSVFの出力
    public int execute() throws IOException {
        // The locale is set before VrInit. VrQuit runs whenever init succeeded, even if execute
        // throws, and its result replaces the status only when that status is not already
        // negative; close always runs.
        int status = 0;
        Svf svf = new Vrw0();
        try {
            String locale = getString(LOCALE);
            String encoding = getString(ENCODING);
            if (locale.length() > 0) {
                svf.VrSetLocale(locale);
            }
            if (encoding.length() > 0) {
                status = svf.VrInit(encoding);
            } else {
                status = svf.VrInit();
            }
            if (status >= 0) {
                try {
                    status = execute(svf);
                } finally {
                    int quitStatus = svf.VrQuit();
                    status = (status >= 0) ? quitStatus : status;
                }
            }
        } finally { 
            svf.close();
        }

        return status;
    }

    /**
     * Exits with the status from execute, or with -4971 when any Throwable escapes parsing or
     * output, after its stack trace is printed.
     */
    public static void main(String[] args) {
        int rtn = -4971;
        try {
            rtn = (new SVFOA(args)).execute();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        System.exit(rtn);
    }
}
