/*
 * Routes log output either to a local file writer or, when the Debug properties enable it, to a
 * log server client. Before routing, it filters by an on/off switch, a per-level bit mask and an
 * exception-only flag. Construction reads the properties, builds a DebugFile and calls initDebug,
 * which puts a DebugClient wrapping that file in front when the log server is enabled. A type 2,
 * level 11 message closes the client and falls back to the file, and the next print reconnects
 * through initDebug. close shuts the writer, zeroes the level mask and deletes the registered
 * temporary files.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.cybelio.LogManager.LogMessageHandler;
import jp.co.cybelio.LogManager.LogMessageTable;
import jp.co.cybelio.interfaces.Log;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.util.FileProperties;

public class Debug extends LogMessageHandler implements Log
{
    public static final String cvsid = "$Revision: 8.3 $"; 

    private static final String LOG_SERVER_PRODUCT = "SVF";

    /**
     * Master switch, true only when the Debug/Debug property is ON in any case; when false,
     * mode(int) rejects every level.
     */
    private boolean mode;
    /**
     * Bit mask of enabled levels where bit lv-1 enables level lv, so a mask of 5 (binary 101)
     * passes levels 1 and 3 and rejects 2.
     */
    private int level;
    private boolean useLogServer;
    /**
     * Cleared whenever a new log server client is created, so each connection gets the environment
     * description once.
     */
    private boolean reportedEnv = false; 	

    private LogMessageHandler writer;
    private FileProperties props;
    private Locale locale;
    /**
     * Kept apart from writer so output can return to the file after a client closes; initDebug
     * compares writer to it to tell whether a client is active.
     */
    private DebugFile debugFile;

    private RdTempFiles tempFiles;

    /**
     * When true, every debugPrint entry returns without output, except debugPrint(Throwable, int),
     * which clears it for its call.
     */
    private boolean exceptionOnly;

    public Debug()
    {
        this(new FileProperties(), Locale.getDefault());
    }

    public Debug(Locale l)
    {
        this(new FileProperties(), l);
    }

    public Debug(FileProperties p)
    {
        this(p, Locale.getDefault());
    }

    public Debug(FileProperties p, Locale l)
    {
        mode = p.getProperty("Debug", "Debug", "").equalsIgnoreCase("ON");
        level = p.getProperty("Debug", "Level", 1539);
        exceptionOnly = p.getProperty("Debug", "ExceptionOnly", false);
        String enc = p.getProperty("Debug", "FileEncoding", "");
        setEncoding(enc);
        // The same table goes to the file writer and to any later client, so all writers resolve
        // message ids alike.
        this.msgs = new LogMessageTable(l, "svf.jar");

        writer = new DebugFile(p, enc, msgs);
        useLogServer = p.getProperty("Debug", "UseLogServer", false);
    
        // These must be set before initDebug, because building a DebugClient reads props and
        // locale, and the swap happens only while writer equals debugFile.
        this.props = p;
        this.locale = l;
        this.debugFile = (DebugFile)this.writer;

        initDebug();
    }

    // Switches to the log server client the first time it is needed
    private final void initDebug()
    {
        if (mode) {
            if (useLogServer) {
                // Runs at the start of each print, so after isLastMessage falls back to the file,
                // the next message opens a fresh connection.
                if (writer == this.debugFile) {
                    this.debugFile = (DebugFile)writer;
                    writer = new DebugClient(props, locale, debugFile, msgs);
                    reportedEnv = false;
                }
            }
        }
    }

    public void setRdTempFiles(RdTempFiles tempFiles)
    {
        this.tempFiles = tempFiles;
    }

    public boolean mode()
    {
        return mode;
    }

    public boolean mode(int lv)
    {
        if (mode()) {
            // With the log server on, the mask is ignored. Otherwise lv below 1 always fails, and
            // lv 3 with mask 5 tests 4 & 5, which is non-zero, so it passes.
            if (useLogServer || (lv >= 1 && (0x01 << (lv - 1) & level) != 0)) {
                return true;
            }
        }

        return false;
    }

    public int level()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    @Override
    public void debugPrint(int type, int level, int msgId, int lang, long errno,
    String msg, Locale l, Object[] args)
    {
        // The level filter runs before initDebug, so a disabled level never triggers a connection.
        if (!mode(level)) {
            return;
        }
        initDebug();

        if (exceptionOnly) {
            return; 
        }

        writer.debugPrint(type, level, msgId, lang, errno, msg, l, args);
        // The identity check keeps the file writer itself from being closed when no client is
        // active.
        if (isLastMessage(type,level) && debugFile != writer) {
            writer.close();
            writer = debugFile;
        }
    }

    private static final boolean isLastMessage(int type, int level) {
        return (type == 2 && level == 11);
    }

    @Override
    public void debugPrint(String s, int level, Object[] args)
    {
        if (!mode(level)) {
            return;
        }
        initDebug();

        if (exceptionOnly) {
            return; 
        }

        writer.debugPrint(s, level, args);
    }

    /**
     * Key names come from the raw file lines, not from the parsed properties. Unlike most entries,
     * this one does not call mode(level) itself.
     */
    public void debugPrint(FileProperties myFileProp, FileProperties defFileProp, int level) {
        initDebug();

        if (exceptionOnly) {
            return; 
        }

        debugPrint("properties = " + myFileProp.toString(), level);
        if (defFileProp != null) {
            debugPrint("defaults = " + defFileProp.toString(), level);
        }

        List<String> mykeys = new ArrayList<String>();
        try{
            BufferedReader r = (new FileLocator(myFileProp.toString())).getBufferedReader(myFileProp.getCharacterEncoding());
            try{
                String line;
                String COMMENT_CHAR = "#!";
                final char SEPARATOR = '=';
                while((line = r.readLine()) !=null){
                    String tmp = line.trim();
                    // Blank lines and lines starting with # or ! are skipped; the key is the
                    // trimmed text before the first '=', so 'a = 1' yields 'a' and a bare 'flag'
                    // yields 'flag'.
                    if(tmp.length() > 0 && COMMENT_CHAR.indexOf(tmp.charAt(0)) < 0 ){
                        int n = tmp.indexOf(SEPARATOR);
                        if(n < 0) n = tmp.length();
                        mykeys.add(tmp.substring(0, n).trim());
                    }
                }
            } finally{
                try{
                    r.close();
                } catch(IOException ignore) {}
            }
        } catch(IOException e){
            // An unreadable file yields no keys; when defaults are given, every default key then
            // shows up under removed.
            mykeys.clear();
            debugPrint("[" + myFileProp + "] can't read", level);
            debugPrint(e, level);
        }

        if (defFileProp != null) {

            List<String> defkeys = new ArrayList<String>();
            try{
                BufferedReader r = (new FileLocator(defFileProp.toString())).getBufferedReader(defFileProp.getCharacterEncoding());
                try{
                    String line;
                    String COMMENT_CHAR = "#!";
                    final char SEPARATOR = '=';
                    while((line = r.readLine()) !=null){
                        String tmp = line.trim();
                        if(tmp.length() > 0 && COMMENT_CHAR.indexOf(tmp.charAt(0)) < 0 ){
                            int n = tmp.indexOf(SEPARATOR);
                            if(n < 0) n = tmp.length();
                            defkeys.add(tmp.substring(0, n).trim());
                        }
                    }
                } finally{
                    try{
                        r.close();
                    } catch(IOException ignore) {}
                }
            } catch(IOException e){
                defkeys.clear();
                debugPrint("[" + defFileProp + "] can't read", level);
                debugPrint(e, level);
            }

            debugPrint("changed:", level);
            for (int i = 0, n = mykeys.size(); i < n; i++) {
                final String key = mykeys.get(i);
                final String myval = myFileProp.getProperty(key, "");
                final String defval = defFileProp.getProperty(key, "");

                // Only keys in both files whose values differ ignoring case count as changed,
                // printed like 'a=2 (1)' with the default in parentheses.
                if (defkeys.contains(key) && !myval.equalsIgnoreCase(defval)) {
                    debugPrint("  " + key + "=" + myval + " (" + defval + ")", level);
                }
            }

            debugPrint("added:", level);
            for (int i = 0, n = mykeys.size(); i < n; i++) {
                final String key = mykeys.get(i);
                final String myval = myFileProp.getProperty(key, "");

                if (!defkeys.contains(key)) {
                    debugPrint("  " + key + "=" + myval, level);
                }
            }

            debugPrint("removed:", level);
            for (int i = 0, n = defkeys.size(); i < n; i++) {
                final String key = defkeys.get(i);
                final String defval = defFileProp.getProperty(key, "");

                if (!mykeys.contains(key)) {
                    debugPrint("  " + key + "=" + defval, level);
                }
            }

        } else {

            // Without defaults, every key from the file is listed with its current value.
            for (int i = 0, n = mykeys.size(); i < n; i++) {
                final String key = mykeys.get(i);
                final String myval = myFileProp.getProperty(key, "");

                debugPrint(key + "=" + myval, level);
            }

        }

    }

    public void printEnvironment(String head, int level)
    {
        // The flag is set even when the level is disabled, so a later call at an enabled level
        // prints nothing until a new client resets it.
        if (!reportedEnv) {
            if (mode(level)) {
                String tmp = ProductInfo.getEnvironmentDescription();
                if (head != null && head.length() > 0) {
                    tmp = head + tmp;
                }

                debugPrint(tmp + Constants.LINE_SEPARATOR, level);
            }

            reportedEnv = true; 
        }   
    }

    @Override
    public String getLogFileName()
    {
        String ret = "";
        // Empty while debug mode is off; with a client active, this is the client's fixed label
        // rather than a path.
        if (mode()) {
            ret = writer.getLogFileName();
        }
        return ret;
    }

    public void sendFile(String path)
    {
        sendFile(path, false, 0);
    }

    @Override
    public void sendFile(String path, boolean delete, int level)
    {
        // Delegates to the current writer without any mode or level check.
        writer.sendFile(path, delete, level);
    }

    @Override
    public void close()
    {
        writer.close();
        // A zero mask makes mode(int) fail every level unless the log server is on.
        level = 0;

        if (tempFiles != null) {
            tempFiles.deleteAllFiles();
        }
    }

    @Override
    public void debugPrint(Throwable e, int level)
    {
        // Clears the flag around the inherited call so that any override here that it reaches does
        // not drop the exception text, then restores it.
        boolean savedMode = exceptionOnly;
        exceptionOnly = false;
        super.debugPrint(e, level);
        exceptionOnly = savedMode;
    }

    @Override
    public void debugPrint(int type, int level,  Locale err, Object[] args)
    {
        if (exceptionOnly) {
            return; 
        }
        super.debugPrint(type, level, err, args);
    }

    @Override
    public void debugPrint(int type, int level,  long errno, Locale err, Object[] args)
    {
        if (exceptionOnly) {
            return; 
        }
        super.debugPrint(type, level, errno, err, args);
    }

    @Override
    public void debugPrint(int level, long errno, Locale err, Object[] args, Throwable e)
    {
        // This entry and the one below filter by level here and send straight to the writer,
        // whereas the Locale entries without a Throwable defer to the inherited handler.
        if (!mode(level)) {
            return;
        }

        if (exceptionOnly) {
            return; 
        }

        writer.debugPrint(level, errno, err, args, e);
    }


    @Override
    public void debugPrint(int type, int level,  String e, Locale err, Object[] args)
    {
        if (exceptionOnly) {
            return; 
        }
        super.debugPrint(type, level, e, err, args);
    }

    @Override
    public void debugPrint(String e, int level)
    {
        if (exceptionOnly) {
            return; 
        }
        super.debugPrint(e, level);
    }


    @Override
    public void debugPrint(int level, int type, long errno, Locale err, Object[] args, Throwable e)
    {
        if (!mode(level)) {
            return;
        }

        if (exceptionOnly) {
            return; 
        }

        writer.debugPrint(level, type, errno, err, args, e);
    }

}
