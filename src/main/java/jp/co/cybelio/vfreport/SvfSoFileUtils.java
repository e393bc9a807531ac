/*
 * Serves a report server's admin requests over HTTP. doTransaction reads the "proc" query value
 * and dispatches to one *Proc handler, and each handler answers text/plain with a "jobresult"
 * header of OK or NG and sometimes a body of lines. File requests resolve paths against the home
 * property, the working directory or the directory holding svf.jar, and getPathInBaseDirectory
 * confines listing, saving, deleting and explicit reads to those roots. User and language handlers
 * read or rewrite property files while holding the static fSyncObject; acceptlangProc leaves the
 * chosen language in static fVfreportLang, which getBaseVfReportFileName2 later reads.
 * getPropertiesFile fills fFileName and fFile and fileToBytes fills fBuffer, so handlers must call
 * them in that order before building the response.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;

import jp.co.cybelio.SimpleHttpd.ServerObject;
import jp.co.cybelio.SimpleHttpd.SimpleURLEncoder;
import jp.co.cybelio.SimpleHttpd.io.MemoryBuffer;
import jp.co.cybelio.UniCon.UniConWebServerComm;
import jp.co.cybelio.io.FileLocator;

public class SvfSoFileUtils extends ServerObject
{
    public static final String  cvsid       = "$Revision: 5.0 $";
    /**
     * Encodes every text body, is sent as the body's first line "encoding=..." so the client can
     * decode what follows, and is the fallback charset when a save request gives no "encoding".
     */
    private String              fDefaultEncoding = Def.getDefaultConverterName();
    private String              fSystemEncoding = Def.getSJISConverterName();
    private String              fFileSystem;
    private String              fClassName = "";
    /**
     * Last path tried by getPropertiesFile, echoed in the "filename" header even when the lookup
     * failed.
     */
    private String              fFileName = "";
    /**
     * Set only when getPropertiesFile finds a file, so after a failed lookup it still holds the
     * previous hit; fileToBytes reads it.
     */
    private File                fFile = null;
    /**
     * Body for file reads: handlers reset it to an empty array before each lookup, so a failed
     * lookup sends zero bytes.
     */
    private byte[]              fBuffer;
    // ロック要
    static public String  SVF_ADMINS = "vfreport.admins.properties";
    /**
     * Static, so one lock covers every instance; each load, change and store() of the admins file
     * and each read of vfreport.properties happens inside it, so two requests cannot interleave a
     * read with a rewrite.
     */
    static public Object fSyncObject = new Object();
    /**
     * Static language code shared by all requests: set only when acceptlangProc finds a match and
     * kept otherwise; empty means the plain vfreport.properties is used.
     */
    private static String fVfreportLang = "";

    public SvfSoFileUtils()
    {
        fFileSystem = System.getProperty("file.encoding", "");
        fClassName = this.getClass().getName();
    }

    /**
     * Always returns true, so the server treats the request as handled; an unknown proc, or any
     * handler that returns false, gets an extra NG reply from badCommand.
     */
    public boolean doTransaction()
    {
        boolean result = false;
		try {
            String proc = fRequest.getQueryStringKeyValue("proc");

            // Lowercasing makes the command match case-insensitive, so "ReadProperties" and
            // "readproperties" reach the same handler.
            proc = proc.toLowerCase();
            if (proc.equals("removefile")) {
                //ファイル削除
                result = removefileProc(proc);
            } else if (proc.equals("saveproperties")) {
                //ファイル保存
                result = savepropertiesProc(proc);
            } else if (proc.equals("readproperties")) {
                //ファイル読み込み
                result = readpropertiesProc(proc);
            } else if (proc.equals("basedir")) {
                //ベースディレクトリ
                result = basedirProc(proc);
            } else if (proc.equals("parentdir")) {
                //親ディレクトリ
                result = parentdirProc(proc);
            } else if (proc.equals("filelist")) {
                //ファイルリスト
                result = filelistProc(proc);
            } else if (proc.equals("volumelist")) {
                //ボリュームリスト
                result = volumelistProc(proc);
            } else if (proc.equals("serverinformation")) {
                //サーバーインフォメーション
                result = serverinformationProc(proc);
            } else if (ProductInfo.isLaterThan(1, false)) {
                // The user and language commands are considered only when
                // ProductInfo.isLaterThan(1, false) is true; otherwise they fall through to
                // badCommand like an unknown command.
                if (proc.equals("login")) {
                    //ログイン
                    result = loginProc(proc);
                } else if (proc.equals("adduser")) {
                    //ユーザー追加
                    result = adduserProc(proc);
                } else if (proc.equals("removeuser")) {
                    //ユーザー削除
                    result = removeuserProc(proc);
                } else if (proc.equals("listuser")) {
                    //ユーザーリスト
                    result = listuserProc(proc);
                } else if (proc.equals("uselogin")) {
                    //uselogin獲得
                    result = useloginProc(proc);
                } else if (proc.equals("acceptlang")) {
                    //acceptlang獲得
                    result = acceptlangProc(proc);
                }
            }
            if(!result){
                badCommand(proc);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
    }

    /**
     * acceptlang 獲得処理
     * utf8
     */
    protected boolean acceptlangProc(String proc)
    {
    	// Picks the first language in the client's "lang" list that is also listed in "using" and
    	// has a vfreport.properties.<lang> file beside svf.jar (or in home or the working
    	// directory). Example: lang="ja-JP,en;q=0.8", using="ja_JP,en" gives ["ja-JP","en;q=0.8"],
    	// normalised to ["ja_JP","en"]; ja_JP wins if vfreport.properties.ja_JP exists, otherwise
    	// en is tried.
    	boolean result = false;
		String jobResult = "NG";
        String acceptLang = "";

        if (ProductInfo.isLaterThan(1, false))
        {
            try
            {
                String propertiesDirectoryName = "";
                File fileDirectory;
                int numOfFiles;
                String[] fileList;
                String[] acceptLangs;
                boolean langExists;

                //acceptlangの獲得
                acceptLangs = getLangs(fRequest.getQueryStringKeyValue("lang"));
                // Edits the array in place, so the comparisons below see "ja_JP" rather than
                // "ja-JP;q=0.9".
                remakeLangs(acceptLangs);

                //パスのチェック　見つからない場合は、ホームまたはSvfServerの起動位置を使う
                propertiesDirectoryName = getJarDirectory();
                if (propertiesDirectoryName.equals("")) {
                    propertiesDirectoryName = System.getProperty("jp.co.cybelio.vfreport.home", "");
                    if (propertiesDirectoryName.equals("")) {
                        propertiesDirectoryName = new File("").getCanonicalPath();
                    }
                }
                // Both slash kinds become the platform separator and one trailing separator is
                // ensured, so the directory is named consistently whichever form the property
                // held.
                propertiesDirectoryName = propertiesDirectoryName.replace('\\', File.separatorChar).replace('/', File.separatorChar);
                if (!propertiesDirectoryName.endsWith(File.separator)) {
                    propertiesDirectoryName = propertiesDirectoryName + File.separator;
                }
                fileDirectory = new File(propertiesDirectoryName);
                langExists = false;
                if (fileDirectory.isDirectory()) {
                    fileList = fileDirectory.list();
                    numOfFiles = fileList.length;
                    // The outer loop keeps the client's order of preference; the inner break and
                    // the langExists break stop at the first match.
                    for (int i = 0; i < acceptLangs.length; i++) {
                        if (checkUseLang(acceptLangs[i])) {
                            for (int j = 0; j < numOfFiles; j++) {
                                if (fileList[j].equals("vfreport.properties." + acceptLangs[i])) {
                                    acceptLang = acceptLangs[i];
                                    // Writing the static field changes which file
                                    // getBaseVfReportFileName2 returns for every later request,
                                    // not only this one.
                                    fVfreportLang = acceptLang;
                                    langExists = true;
                                    break;
                                }
                            }
                            if (langExists) {
                                break;
                            }
                        }
                    }
                    if (langExists) {
                        jobResult = "OK";
                    }
                }

                // Header-only reply: the answer travels in the "acceptlang", "svfver" and
                // "jobresult" headers with a zero-length body.
                fResponse.setContentLength(0L);
                fResponse.setMimeString("text/plain");
                fResponse.setStandardHeader();
                fResponse.setHeaderKeyValue("acceptlang", acceptLang);
                fResponse.setHeaderKeyValue("svfver", ProductInfo.getProductVersion());
                fResponse.setHeaderKeyValue("jobresult", jobResult);
                if (fResponse.sendHeader()) {
                	result = true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Splits a comma-separated list without trimming: "ja,en" gives ["ja","en"], "ja, en" gives
     * ["ja"," en"], and "" gives [""] because the count stays 0.
     */
    private String[] getLangs(String langkeys)
    {
        String[] langfiles = null;
        int numOfLangs = 0;
        byte[] buffer = langkeys.getBytes();

        if (buffer.length > 0)
        {
            numOfLangs = 1;
        }
        for (int i = 0; i < langkeys.length(); i++)
        {
            if (buffer[i] == ',')
            {
                numOfLangs++;
            }
        }
        // An empty input returns one empty string, which checkUseLang treats as a request for
        // "en".
        if (numOfLangs == 0)
        {
            langfiles = new String[1];
            langfiles[0] = langkeys;
        }
        else
        {
            langfiles = new String[numOfLangs];
            int start = 0;
            int count = 0;
            // Input without a comma skips the loop and the else-if returns it whole as the only
            // entry.
            if (langkeys.indexOf(",") > -1)
            {
                for ( ; ; )
                {
                    if (langkeys.indexOf(",", start) > -1)
                    {
                        langfiles[count] = langkeys.substring(start, langkeys.indexOf(",",start));
                        start = langkeys.indexOf(",",start) + 1;
                    }
                    else
                    {
                        // The tail after the last comma becomes the final entry; the loop ends
                        // once numOfLangs entries are filled.
                        langfiles[count] = langkeys.substring(start, langkeys.length());
                    }
                    count++;
                    if (count == numOfLangs)
                    {
                        break;
                    }
                }
            }
            else if (numOfLangs == 1)
            {
                langfiles[0] = langkeys;
            }
        }
        return langfiles;
    }

    /**
     * acceptlangの整形を行う
     * @param langCountry    言語名_国・地域名
     */
    private void remakeLangs(String[] langCountry)
    {
        // Normalises each tag in place: drops ";q=..." weights, turns '-' into '_', uppercases
        // from the underscore on, and shrinks other tags starting with "ja" or "en" to the bare
        // code. Example: "en-us;q=0.5" becomes "en-us", then "en_us", then "en_US"; "english"
        // becomes "en".
        int index;
        //";"以降の文字列を除く
        for (int i = 0; i < langCountry.length; i++)
        {
            if (langCountry[i].indexOf(";") > -1)
            {
                langCountry[i] = langCountry[i].substring(0, langCountry[i].indexOf(";"));
            }
            //"-"は"_"に変更する
            langCountry[i] = langCountry[i].replace('-', '_');
            index = langCountry[i].indexOf("_");
            if (index > -1)
            {
                // substring(index) keeps the underscore, which uppercasing leaves unchanged, so
                // only the region part changes case.
                langCountry[i] = langCountry[i].substring(0, index) + langCountry[i].substring(index, langCountry[i].length()).toUpperCase();
            }
            else if (langCountry[i].toLowerCase().startsWith("ja"))
            {
                langCountry[i] = "ja";
            }
            else if (langCountry[i].toLowerCase().startsWith("en"))
            {
                langCountry[i] = "en";
            }
        }
    }

    /**
     * Tests lang case-insensitively against the "using" list, which is parsed again on every call;
     * an empty lang tests for "en" and a null lang gives false.
     */
    private boolean checkUseLang(String lang)
    {
        boolean check = false;

        String acceptlang = fRequest.getQueryStringKeyValue("using");
        String[] langs = getLangs(acceptlang);
        String langNameCode = "";

        //言語が空の場合は"en"が使用可能かを調べる
        if (acceptlang != null && lang != null)
        {
            if(lang.length()!=0)
            {
                langNameCode = lang;
                for (int i = 0; i < langs.length; i++)
                {
                    if (langs[i].equalsIgnoreCase(langNameCode))
                    {
                        check = true;
                    }
                }
            }
            else
            {
                for (int i = 0; i < langs.length; i++)
                {
                    if (langs[i].equalsIgnoreCase("en"))
                    {
                        check = true;
                    }
                }
            }
        }
        return check;
    }

    /**
     * uselogin 獲得処理
     * utf8
     */
    protected boolean useloginProc(String proc)
    {
    	// OK when the ".ja" variant of the base vfreport.properties has Login.Use = all_true, or
    	// else when the current language file (see fVfreportLang) has Login.Use = true. Example:
    	// if the .ja file says "true", the first test fails and only the language file decides.
    	boolean result = false;
		String jobResult = "NG";

        if (ProductInfo.isLaterThan(1, false))
        {
            try
            {
                String value = "";
                synchronized(fSyncObject)
                {
                    EncodedVector ev = EncodedVector.createEncodedVector(getBaseVfReportFileName() + ".ja");
                    value = (String)ev.getItem("Login.Use");
                    // instanceof is false for null, so a missing Login.Use key leaves jobResult at
                    // NG.
                    if (value instanceof String)
                    {
                        if (value.equalsIgnoreCase("all_true"))
                        {
                            jobResult = "OK";
                        }
                    }
                    // The language file is read only when the .ja file has not already allowed
                    // login.
                    if (jobResult.equals("NG"))
                    {
                        ev = EncodedVector.createEncodedVector(getBaseVfReportFileName2());
                        value = (String)ev.getItem("Login.Use");
                        if (value instanceof String)
                        {
                            if (value.equalsIgnoreCase("true"))
                            {
                                jobResult = "OK";
                            }
                        }
                    }
                }
                fResponse.setContentLength(0L);
                fResponse.setMimeString("text/plain");
                fResponse.setStandardHeader();
                fResponse.setHeaderKeyValue("jobresult", jobResult);
                if (fResponse.sendHeader()) {
                	result = true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * listuser 取得処理
     * utf8
     */
    protected boolean listuserProc(String proc)
    {
    	// Body is "encoding=..." followed by one "key=" line per element of the admins file, each
    	// element's toString() as the key and the value left blank; jobresult is OK even when the
    	// file has no entries.
    	boolean result = false;
		String jobResult = "OK";

        if (ProductInfo.isLaterThan(1, false))
        {
            try
            {
                StringBuilder fileContentSB = new StringBuilder();
                byte[]			bytes;
                fileContentSB.append("encoding=" + fDefaultEncoding + "\n");
                synchronized(fSyncObject)
                {
                    EncodedVector ev = EncodedVector.createEncodedVector(getSvfAdminsFileName());
                    int index;
                    int max = ev.size();
                    String key;
                    for (index = 0; index < max; index++)
                    {
                        key = ev.elementAt(index).toString();
                        //パスワードは返さず、ユーザー名のみ返す
                        fileContentSB.append(key + "=\n");
                    }
                }
                bytes = fileContentSB.toString().getBytes(fDefaultEncoding);
                fResponse.setContentLength(bytes.length);
                fResponse.setMimeString("text/plain");
                fResponse.setStandardHeader();
                fResponse.setHeaderKeyValue("jobresult", jobResult);
                if (fResponse.sendHeader() && fResponse.sendContent(bytes)) {
                    result = true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * ユーザー削除
     * utf8
     */
    protected boolean removeuserProc(String proc)
    {
    	// Removes the entry and calls store() only when getItem returns a String; an unknown user
    	// leaves the file as it was, and jobresult is OK either way.
    	boolean result = false;
		String jobResult = "OK";

        if (ProductInfo.isLaterThan(1, false))
        {
            try
            {
                String username = fRequest.getQueryStringKeyValue("un");
                synchronized(fSyncObject)
                {
                    EncodedVector ev = EncodedVector.createEncodedVector(getSvfAdminsFileName());
                    Object value = ev.getItem(username);
                    if (value instanceof String)
                    {
                        ev.removeItem(username);
                        ev.store();
                    }
                }

                fResponse.setContentLength(0L);
                fResponse.setMimeString("text/plain");
                fResponse.setStandardHeader();
                fResponse.setHeaderKeyValue("jobresult", jobResult);
                if (fResponse.sendHeader()) {
                    result = true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * ユーザー追加
     * utf8
     */
    protected boolean adduserProc(String proc)
    {
    	// Adds the "un"/"pw" pair and calls store() under fSyncObject; jobresult is OK unless an
    	// exception is thrown before the header is sent.
    	boolean result = false;
		String jobResult = "OK";

        if (ProductInfo.isLaterThan(1, false))
        {
            try
            {
                String username = fRequest.getQueryStringKeyValue("un");
                String password = fRequest.getQueryStringKeyValue("pw");
                synchronized(fSyncObject)
                {
                    EncodedVector ev = EncodedVector.createEncodedVector(getSvfAdminsFileName());
                    ev.addItem(username, password);
                    ev.store();
                }

                fResponse.setContentLength(0L);
                fResponse.setMimeString("text/plain");
                fResponse.setStandardHeader();
                fResponse.setHeaderKeyValue("jobresult", jobResult);
                if (fResponse.sendHeader()) {
                    result = true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * ログイン
     * ユーザーが未登録の場合は、指定されたユーザーを登録する
     * utf8
     */
    protected boolean loginProc(String proc)
    {
    	// With a non-empty admins file, OK only when the stored value equals "pw" exactly
    	// (case-sensitive) and NG otherwise; with an empty file, the given pair is added and
    	// stored and the reply is OK, so the first login registers the first administrator.
    	boolean result = false;
		String jobResult = "OK";

        if (ProductInfo.isLaterThan(1, false))
        {
            try
            {
                String username = fRequest.getQueryStringKeyValue("un");
                String password = fRequest.getQueryStringKeyValue("pw");
                synchronized(fSyncObject)
                {
                    EncodedVector ev = EncodedVector.createEncodedVector(getSvfAdminsFileName());
                    if (ev.size() > 0)
                    {
                        jobResult = "NG";
                        Object value = ev.getItem(username);
                        if (value instanceof String)
                        {
                            if (((String)value).equals(password))
                            {
                                jobResult = "OK";
                            }
                        }
                    }
                    else
                    {
                        ev.addItem(username, password);
                        ev.store();
                    }
                }
                fResponse.setContentLength(0L);
                fResponse.setMimeString("text/plain");
                fResponse.setStandardHeader();
                fResponse.setHeaderKeyValue("jobresult", jobResult);
                if (fResponse.sendHeader()){
                    result = true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * サーバー情報取得
     */
    protected boolean serverinformationProc(String proc)
    {
    	// Body lists encoding, File.separator and os.name, one key=value per line, for the client
    	// to use when it builds server paths.
    	boolean result = false;
		String jobResult = "OK";

        try
        {
            StringBuilder fileContentSB = new StringBuilder();
            fileContentSB.append("encoding=" + fDefaultEncoding + "\n");
            fileContentSB.append("File.separator=" + File.separator + "\n");
            fileContentSB.append("os.name=" + System.getProperty("os.name","") + "\n");
            byte[] bytes = fileContentSB.toString().getBytes(fDefaultEncoding);
            fResponse.setContentLength(bytes.length);
            fResponse.setMimeString("text/plain");
            fResponse.setStandardHeader();
            fResponse.setHeaderKeyValue("jobresult", jobResult);
            if (fResponse.sendHeader() && fResponse.sendContent(bytes)) {
                result = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * ボリューム情報要求
     */
    protected boolean volumelistProc(String proc)
    {
    	// Loads vfreport.volumelist.txt through getPropertiesFile's search (home or working
    	// directory, then the svf.jar directory) and returns its raw bytes; returns true even when
    	// nothing was sent.
    	boolean result = false;
		String jobResult = "NG";

        try
        {
            // Reset first so a failed lookup sends an empty body rather than a previous request's
            // bytes.
            fBuffer = new byte[0];
            if (getPropertiesFile("vfreport.volumelist.txt"))
            {
                if (fileToBytes(fFile))
                {
                    jobResult = "OK";
                }
            }

            fResponse.setContentLength(fBuffer.length);
            fResponse.setMimeString("text/plain");
            fResponse.setStandardHeader();
            fResponse.setHeaderKeyValue("filename", fFileName);
            fResponse.setHeaderKeyValue("jobresult", jobResult);
            if (fResponse.sendHeader()){
            	result = true;
                // The body is sent only when there are bytes; for a missing file the header alone
                // goes out, with length 0 and NG.
                if (fBuffer.length > 0){
                	result = false;
                    if (fResponse.sendContent(fBuffer)){
                    	result = true;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * ファイルリスト要求
     * utf8
     */
    protected boolean filelistProc(String proc)
    {
    	// Lists the entries of the "name" directory (home or working directory when empty) as
    	// "directory:x" or "file:x" lines; outside the base roots only the encoding line is sent,
    	// with NG.
    	boolean result = false;
		String jobResult = "NG";

        try
        {
            StringBuilder fileListSB = new StringBuilder();
            byte[] fileListBytes;
            File fileDirectory;
            String[] fileList;
            int numOfFiles;
            String directoryName = fRequest.getQueryStringKeyValue("name");

            //パスのチェック　空の場合は、ホームまたはSvfServerの起動位置を使う
            if (directoryName.equals(""))
            {
                directoryName = System.getProperty("jp.co.cybelio.vfreport.home", "");
                if (directoryName.equals(""))
                {
                    directoryName = new File("").getCanonicalPath();
                }
            }
            // The trailing separator matters below, where child paths are built by plain
            // concatenation as directoryName + fileList[i].
            directoryName = directoryName.replace('\\', File.separatorChar).replace('/', File.separatorChar);
            if (!directoryName.endsWith(File.separator))
            {
                directoryName = directoryName + File.separator;
            }

            fileDirectory = new File(directoryName);
            fileListSB.append("encoding=" + fDefaultEncoding + "\n");
            //ベースディレクトリの外は一覧しない
            if (fileDirectory.isDirectory() && getPathInBaseDirectory(directoryName).length() > 0)
            {
                fileList = fileDirectory.list();
                numOfFiles = fileList.length;
                for (int i = 0; i < numOfFiles; i++)
                {
                    if(new File(directoryName + fileList[i]).isDirectory()){
                        fileListSB.append("directory:" + fileList[i] + "\n");
                    }else{
                        fileListSB.append("file:" + fileList[i] + "\n");
                    }
                }
                jobResult = "OK";
                result = true;
            }

            fileListBytes = fileListSB.toString().getBytes(fDefaultEncoding);
            fResponse.setContentLength(fileListBytes.length);
            fResponse.setMimeString("text/plain");
            fResponse.setStandardHeader();
            fResponse.setHeaderKeyValue("directory", directoryName);
            fResponse.setHeaderKeyValue("jobresult", jobResult);
            if (fResponse.sendHeader() && fResponse.sendContent(fileListBytes)){
            	result = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * ディレクトリの親ディレクトリを取得する
     * 名前=パスの文字列
     * utf8
     */
    protected boolean parentdirProc(String proc)
    {
    	// Example: name "/opt/svf/forms/" loses the trailing separator, becomes "/opt/svf/forms",
    	// and if that is a directory the body lists "/opt/svf/"; a name with no separator, such as
    	// "forms", gives NG.
    	boolean result = false;
		String jobResult = "NG";

        try
        {
            File file;
            StringBuilder parentdirSB = new StringBuilder();
            String directory = fRequest.getQueryStringKeyValue("name");
            String parentdirOfDirectory;
            byte[] parentdirBytes;

            if (directory.length() > 0)
            {
                directory = directory.replace('\\', File.separatorChar).replace('/', File.separatorChar);
                // Without this, "/opt/svf/forms/" would still contain a separator after trimming
                // nothing, but getParent of the trimmed form is what the reply expects.
                if (directory.endsWith(File.separator))
                {
                    directory = directory.substring(0, directory.length()-1);
                }
                if (directory.indexOf(File.separatorChar) >= 0)
                {
                    file = new File(directory);
                    if (file.isDirectory())
                    {
                        parentdirOfDirectory = file.getParent().replace('\\', File.separatorChar).replace('/', File.separatorChar);
                        if (parentdirOfDirectory != null)
                        {
                            if (!parentdirOfDirectory.endsWith(File.separator))
                            {
                                parentdirOfDirectory = parentdirOfDirectory + File.separator;
                            }
                            parentdirSB.append("encoding=" + fDefaultEncoding + "\n");
                            parentdirSB.append(parentdirOfDirectory + "\n");
                            jobResult = "OK";
                        }
                    }
                }
            }
            result = false;
            parentdirBytes = parentdirSB.toString().getBytes(fDefaultEncoding);
            fResponse.setContentLength(parentdirBytes.length);
            fResponse.setMimeString("text/plain");
            fResponse.setStandardHeader();
            fResponse.setHeaderKeyValue("jobresult", jobResult);
            if (fResponse.sendHeader()){
                result = true;

                if (fResponse.sendContent(parentdirBytes)){
                	result = true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * サーバー上に読み込みのベースディレクトリを問い合わせる
     * 名前=パスの文字列。空の場合はホームまたは起動位置を返す。
     * utf8
     */
    protected boolean basedirProc(String proc)
    {
    	// Echoes the normalised "name" directory, or home or the working directory when empty,
    	// with a trailing separator if it is a directory. Example: empty name, home unset, started
    	// in "/srv" gives body line "/srv/".
    	boolean result = false;
		String jobResult = "NG";

        try
        {
            StringBuilder fileListSB = new StringBuilder();
            File fileDirectory;
            String directoryName = fRequest.getQueryStringKeyValue("name");
            byte[] fileListBytes;

            //パスのチェック　空の場合は、ホームまたはSvfServerの起動位置を使う
            if (directoryName.equals(""))
            {
                directoryName = System.getProperty("jp.co.cybelio.vfreport.home", "");
                if (directoryName.equals(""))
                {
                    directoryName = new File("").getCanonicalPath();
                }
            }
            directoryName = directoryName.replace('\\', File.separatorChar).replace('/', File.separatorChar);
            if (!directoryName.endsWith(File.separator))
            {
                directoryName = directoryName + File.separator;
            }

            fileDirectory = new File(directoryName);
            if (fileDirectory.isDirectory())
            {
                fileListSB.append("encoding=" + fDefaultEncoding + "\n");
                fileListSB.append(directoryName + "\n");
                jobResult = "OK";
                result = true;
            }

            fileListBytes = fileListSB.toString().getBytes(fDefaultEncoding);
            fResponse.setContentLength(fileListBytes.length);
            fResponse.setMimeString("text/plain");
            fResponse.setStandardHeader();
            fResponse.setHeaderKeyValue("jobresult", jobResult);
            if (fResponse.sendHeader() && fResponse.sendContent(fileListBytes)){
            	result = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * プロパティファイル読み込み
     * utf8
     */
    public boolean readpropertiesProc(String proc)
    {
    	// Returns a file's raw bytes: a name with a directory part must lie inside a base root, a
    	// bare name is searched for by getPropertiesFile; returns true even on NG.
    	boolean result = false;
		String jobResult = "NG";
        String fileName = fRequest.getQueryStringKeyValue("name");
        try
        {
            fBuffer = new byte[0];
            if(getPropertiesFile(fileName)){
                if(fileToBytes(fFile)){
                    jobResult = "OK";
                }
            }

            fResponse.setContentLength(fBuffer.length);
            fResponse.setMimeString("text/plain");
            fResponse.setStandardHeader();
            // Under the same ProductInfo check the "filename" header is URL-encoded, so paths with
            // non-ASCII characters fit in a header.
            if (ProductInfo.isLaterThan(1, false))
            {
                //ファイル名はURLエンコードして返す
                fResponse.setHeaderKeyValue("filename", SimpleURLEncoder.encode(fFileName));
            }
            else
            {
                fResponse.setHeaderKeyValue("filename", fFileName);
            }
            fResponse.setHeaderKeyValue("jobresult", jobResult);
            if (fResponse.sendHeader()){
            	result = true;
                if (fBuffer.length > 0){
                	result = false;
                    if (fResponse.sendContent(fBuffer)){
                    	result = true;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * プロパティファイル保存
     * utf8
     */
    public boolean savepropertiesProc(String proc)
    {
    	// Writes the request body to "name" under the UniCon lock; "encoding" defaults to
    	// fDefaultEncoding when empty, and the reply is header-only with OK or NG.
    	boolean result = false;
		String jobResult = "NG";

        try
        {
            String fileName = fRequest.getQueryStringKeyValue("name");
            String encoding = fRequest.getQueryStringKeyValue("encoding");
            if (encoding.equals(""))
            {
                encoding = fDefaultEncoding;
            }

            try
            {
                //ベースディレクトリの外は""となり保存しない
                fileName = getPathInBaseDirectory(fileName.replace('\\', File.separatorChar).replace('/', File.separatorChar));
                if (fileName.length() > 0)
                {
                    MemoryBuffer mb = fRequest.getDataBuffer();
                    synchronized(getUniConSyncObject())
                    {
                        OutputStream oos = new FileLocator(fileName).getOutputStream();
                        //encordingのはいったまま読み込む
                        oos.write(new String(mb.getBuffer(), 0, mb.length(), encoding).getBytes(encoding));
                        oos.flush();
                        oos.close();
                        jobResult = "OK";
                        result = true;
                    }
                }
                else
                {
                    result = false;
                }
            }
            catch (Exception fe)
            {
                fe.printStackTrace();
                jobResult = "NG";
            }

            fResponse.setContentLength(0L);
            fResponse.setMimeString("text/plain");
            fResponse.setStandardHeader();
            fResponse.setHeaderKeyValue("jobresult", jobResult);
            if (fResponse.sendHeader()){
            	result = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * ファイル削除
     * utf8
     */
    public boolean removefileProc(String proc)
    {
    	// Deletes "name" only when its canonical path is inside a base root and File.delete
    	// succeeds; a missing file gives NG, and File.delete also removes an empty directory.
    	boolean result = false;
		String jobResult = "NG";

        try
        {
            String fileName = fRequest.getQueryStringKeyValue("name");

            try
            {
                if (fileName.length() > 0)
                {
                    //ファイルのパス整形
                    fileName = fileName.replace('\\', File.separatorChar).replace('/', File.separatorChar);
                    //ベースディレクトリの外は削除しない
                    if (getPathInBaseDirectory(fileName).length() > 0 && new File(fileName).delete())
                    {
                        jobResult = "OK";
                        result = true;
                    }
                }
            }
            catch (Exception fe)
            {
                fe.printStackTrace();
                jobResult = "NG";
            }

            fResponse.setContentLength(0L);
            fResponse.setMimeString("text/plain");
            fResponse.setStandardHeader();
            fResponse.setHeaderKeyValue("jobresult", jobResult);
            if (fResponse.sendHeader()){
                result = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Header-only NG reply, used for unknown commands and for handlers that return false.
     */
    protected boolean badCommand(String proc)
    {
    	boolean result = false;

        try
        {
            fResponse.setContentLength(0L);
            fResponse.setMimeString("text/plain");
            fResponse.setStandardHeader();
            fResponse.setHeaderKeyValue("jobresult", "NG");
            if (fResponse.sendHeader()){
                result = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    public boolean readMySelf()
    {
        // このオブジェクトでは何もしない
        return false;
    }


    //以降非公開メソッド

    /**
     * svf.jarの存在するディレクトリにある管理者ファイルのパスを返す。
     * ""の場合、見つからなかったことを表す。
     */
    protected String getSvfAdminsFileName(){
        String path = getJarDirectory();
        if(!path.equals("")){
            // getJarDirectory ends with a separator, so plain concatenation gives a full path; ""
            // stays "" so callers see the not-found case.
            path += SVF_ADMINS;
        }
        return path;
    }
    /**
     * svf.jarの存在するディレクトリにあるvfreport.propertiesのパスを返す。
     * ""の場合、見つからなかったことを表す。
     */
    protected String getBaseVfReportFileName(){
        String path = getJarDirectory();
        if(!path.equals("")){
            path += "vfreport.properties";
        }
        return path;
    }
    /**
     * svf.jarの存在するディレクトリにある、選択言語のvfreport.propertiesのパスを返す。
     * ""の場合、見つからなかったことを表す。
     */
    protected String getBaseVfReportFileName2(){
        String path = getJarDirectory();
        if(!path.equals("")){
            path += "vfreport.properties";
            // Example: fVfreportLang "ja_JP" gives ".../vfreport.properties.ja_JP"; an empty code
            // gives the plain file.
            if (!fVfreportLang.equals(""))
            {
                path += "." + fVfreportLang;
            }
        }
        return path;
    }
    /**
     * svf.jarの存在するディレクトリを返す。
     * ""の場合、見つからなかったことを表す。
     */
    protected String getJarDirectory()
    {
        // Example: svf.jar at "/opt/svf/lib/svf.jar" gives "/opt/svf/lib/" with its trailing
        // separator; it gives "" when the version check fails, the jar is not a file or the lookup
        // throws.
        String path = "";
        File libJarFile = null;

        if(ProductInfo.isLaterThan(1, false))
        {
            try
            {
                String libJarPath = FileLocator.getJavaLibraryPath("svf.jar", this.getClass());
                libJarFile = new File(libJarPath);
                if(libJarFile.isFile())
                {
                    path = libJarPath.replace('\\', File.separatorChar).replace('/', File.separatorChar);
                    int sep = path.lastIndexOf(File.separator);
                    if (sep >= 0)
                    {
                        // Keeping the separator in the substring lets callers append file names
                        // directly.
                        path = path.substring(0, sep + File.separator.length());
                    }
                }
                else
                {
                    path = "";
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                path = "";
            }
        }
        return path;
    }

    /**
     * パスを正規化し、ホーム(なければ起動位置)かsvf.jarのディレクトリの中にあればそのパスを返す。
     * ""の場合、その外にあることを表す。
     */
    protected String getPathInBaseDirectory(String path)
    {
        // The roots are the home property and the svf.jar directory; an empty home becomes new
        // File(""), whose canonical form is the working directory, so i == 0 is always tested,
        // while an empty svf.jar entry is skipped.
        String[] dirs = {System.getProperty("jp.co.cybelio.vfreport.home", ""), ""};
        try
        {
            // If svf.jar cannot be located the exception is ignored, dirs[1] stays "" and only the
            // first root applies.
            dirs[1] = extractFilePath(FileLocator.getJavaLibraryPath("svf.jar", this.getClass()));
        }
        catch (Exception e)
        {
        }
        try
        {
            // Canonicalisation resolves ".." and links before comparing. Example: home "/opt/svf",
            // path "/opt/svf/forms/../a.txt" returns "/opt/svf/a.txt", while "/opt/svf/../etc/x"
            // becomes "/opt/etc/x" and returns "".
            File canonicalFile = new File(path).getCanonicalFile();
            for (int i = 0; i < dirs.length && path.length() > 0; i++)
            {
                // Path.startsWith compares whole name elements, so "/opt/svfx" is not treated as
                // inside "/opt/svf".
                if ((i == 0 || dirs[i].length() > 0) && canonicalFile.toPath().startsWith(new File(dirs[i]).getCanonicalFile().toPath()))
                {
                    return canonicalFile.getPath();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * プロパティーファイルを読み込む
     */
	protected boolean getPropertiesFile(String filename){
        // A name with a directory part is used as given and must be a file inside a base root; a
        // bare name is tried in home (or the working directory if home is unset) and then in the
        // svf.jar directory. Example: bare "vfreport.volumelist.txt", home unset, started in
        // "/srv": "/srv/vfreport.volumelist.txt" is tried, then
        // "/opt/svf/lib/vfreport.volumelist.txt".
        boolean existF = false;
        String tmpPath = "";
        String homeProp = "jp.co.cybelio.vfreport.home";
        String libName = "svf.jar";
        File file = null;
        String propertiesHome = System.getProperty(homeProp,"");

        //-----------------------------
        //明示的に指定されたファイルがベースディレクトリの中に存在するかを調べる
        //-----------------------------
        if(!extractFilePath(filename).equals("")){
            fFileName = filename;
            try {
                file = new File(fFileName);
                if(file.isFile() && getPathInBaseDirectory(fFileName).length() > 0){
                    existF = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
        {
            //-----------------------------
            //プロパティーホームが存在するかを調べる
            //-----------------------------
            if(!propertiesHome.equals(""))
            {
                fFileName = createPath(propertiesHome,filename);
                try {
                    file = new File(fFileName);
                    if(file.isFile()){
                        existF = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else
            {
                fFileName = createPath("",filename);
                try {
                    file = new File(fFileName);
                    if(file.isFile()){
                        existF = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            //-----------------------------
            //svf.jarのディレクトリに存在するかを調べる
            //-----------------------------
            if(!existF){
                try {
                    String libJarPath = FileLocator.getJavaLibraryPath(libName, this.getClass());
                    // A lookup failure here is caught and printed, leaving existF false and
                    // fFileName at the earlier candidate.
                    tmpPath = extractFilePath(libJarPath);
                    fFileName = createPath(tmpPath,filename);
                    file = new File(fFileName);
                    if(file.isFile()){
                        existF = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // fFile is replaced only on success, so callers must check the return value before using
        // fFile.
        if(existF){
            fFile = file;
        }
        return existF;
    }
    /**
     * bytesに変数をセットして復帰する。
     * @param file　ファイル
     * @return 成功した場合true
     */
    protected boolean fileToBytes(File file)
    {
        	// Fills fBuffer with the bytes read from the file in one read call sized by
        	// available(); on any exception fBuffer becomes empty and false is returned.
        	boolean result = false;
        FileInputStream fis = null;
        byte[] bytes;
        try
        {
            fis = new FileInputStream(file);
            bytes = new byte[fis.available()];
            fis.read(bytes);
            fis.close();
            fBuffer = bytes;
            result = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fBuffer = new byte[0];
        }
        return result;
    }

    /**
     * fileToStringBuffer
     * StringBufferに変数をセットして復帰する。
     * @param fileName　ファイル名
     * @param sb 結果を格納するStringBuffer
     * @return 成功した場合true
     */
    protected boolean fileToStringBuffer(String fileName, StringBuffer sb)
    {
        boolean returnVal = false;
        try
        {
            // ISO-8859-1 maps each byte to one char, so bytes survive whatever their real
            // encoding; each line gets "\n" whatever its original line ending.
            BufferedReader bis = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "8859_1"));
            String str;
            for ( ; ; )
            {
                str = bis.readLine();
                if (str instanceof String)
                {
                    sb.append(str + "\n");
                }
                else
                {
                    break;
                }
            }
            bis.close();
            returnVal = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return returnVal;
    }

    /**
     * fileToStringBuffer
     * StringBufferに変数をセットして復帰する。
     * @param file　ファイル
     * @param sb 結果を格納するStringBuffer
     * @return 成功した場合true
     */
    protected boolean fileToStringBuffer(File file, StringBuffer sb)
    {
        boolean returnVal = false;
        try
        {
            // FileReader decodes with the platform default charset, unlike the String overload
            // above.
            BufferedReader bis = new BufferedReader(new FileReader(file));
            String str;
            for ( ; ; )
            {
                str = bis.readLine();
                if (str instanceof String)
                {
                    sb.append(str + "\n");
                }
                else
                {
                    break;
                }
            }
            bis.close();
            returnVal = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return returnVal;
    }
	/**
	 * Joins a directory and a file name with exactly one separator; an empty directory means the
	 * canonical working directory, and if that lookup throws, dir stays "" and the result is the
	 * separator followed by the name.
	 */
	protected String createPath(String filepath, String filename){
        String filenameAllPath = "";
        String dir = filepath;

        if(dir.equals("")){
            try {
                dir = new File("").getCanonicalPath() ;
            } catch (Exception e) {}
        }
        // Backslashes are first turned into '/' and then every '/' into the platform separator.
        // Example: on Windows "C:/svf" becomes "C:\svf", then "C:\svf\" + name.
        dir = dir.replace('\\', '/').replace('/', File.separatorChar);
		if(!dir.endsWith(File.separator)){
			dir = dir + File.separator;
		}
        filenameAllPath = dir + filename;
        return filenameAllPath;
    }
    /**
     * path\以降のファイル名を切り出す
     * @param path path付のファイル名
     * @return path\以降のファイル名　区切りがなければ全体
     */
	protected String extractFileName(String path){
        // Anything from "?" on is dropped before splitting. Example: "a/b/c.txt?x=1" gives
        // "c.txt"; with no separator the whole string is returned.
        String tmpStr = path;
        String name = "";
        int nameStart = 0;
        int index = tmpStr.indexOf("?");

        if(index >= 0){
            tmpStr = tmpStr.substring(0, index);
        }
		tmpStr = tmpStr.replace('\\', '/').replace('/', File.separatorChar);
        name = tmpStr;
        nameStart = tmpStr.lastIndexOf(File.separator);
        if(nameStart >= 0){
            name = tmpStr.substring(nameStart + 1);
        }
        return name;
    }

    /**
     * /以前のパス名を切り出す
     * @param path 相対pathまたは絶対path付のファイル名
     * @return /以前のパス名　なければ、""
     */
    protected String extractFilePath(String path)
    {
        // Returns the directory part including its trailing separator. Example:
        // "/opt/svf/lib/svf.jar" gives "/opt/svf/lib/" and "name.txt" gives "", which
        // getPropertiesFile uses to tell bare names from paths.
        String tmpPath = "";
        String name = "";
        int nameStart = 0;
        int index = path.indexOf("?");

        if (index >= 0)
        {
            path = path.substring(0, index);
        }
        tmpPath = path.replace('\\', '/').replace('/', File.separatorChar);
        nameStart = tmpPath.lastIndexOf(File.separator);
        if(nameStart >= 0)
        {
            name = tmpPath.substring(0, nameStart + 1);
        }
        return name;
    }

    protected Object getUniConSyncObject()
    {
        // Throwable is caught so that a missing UniCon class, which raises an Error rather than an
        // Exception, still falls back.
        Object sync = null;
        try
        {
            UniConWebServerComm c = UniConWebServerComm.getUniConWebServerComm();
            //このクラスのパッケージが存在しない場合の対応
            sync = c.getSvfSyncObject();
        }
        catch (Throwable th)
        {
        }
        // instanceof is false only for null, so a fresh Object is returned then; a lock created
        // per call does not exclude any other writer.
        if (!(sync instanceof Object))
        {
            sync = new Object();
        }
        return sync;
    }
}
