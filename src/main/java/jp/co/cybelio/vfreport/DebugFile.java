/*
 * Appends log lines to a local text file, prefixing each with an optional timestamp and its level.
 * The file is chosen lazily on first use, in the configured LogDir or the temporary directory, and
 * is then kept for the life of the object. With KeepOpen the stream stays open and is flushed
 * after each line until close; otherwise it is opened and closed for every line.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.cybelio.LogManager.LogMessageHandler;
import jp.co.cybelio.LogManager.LogMessageTable;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.FileProperties;

public class DebugFile extends LogMessageHandler 
{
    private static final String LOG_FILE_PREFIX = "svf_";
    private static final String LOG_FILE_SUFFIX = ".txt";

    private PrintWriter writer;
    private boolean keepOpen;
    private boolean withTime;
    private File dir;
    private File file;
    private SimpleDateFormat format;
    private String encoding;

    public DebugFile(FileProperties p, String enc, LogMessageTable msgs)
    {
        // Each flag is true only for the value True in any case; any other value, including a
        // missing key, means false.
        this.keepOpen = p.getProperty("Debug", "KeepOpen", "").equalsIgnoreCase("True");
        this.withTime = p.getProperty("Debug", "WithTime", "").equalsIgnoreCase("True");
        String d = p.getProperty("Debug", "LogDir", "");
        // An empty LogDir leaves dir null, so determineLogFile falls back to the temporary
        // directory.
        this.dir = d.length() > 0 ? new File(d) : null;
        this.encoding = enc;
        this.msgs = msgs;
    }

    @Override
    public void debugPrint(String s, int level, Object[] args)
    {
        try{
            if (args != null) {
                s = MessageFormat.format(s, Debug.toStr(args));
            }

            // Empty text writes nothing; text containing line breaks becomes one prefixed log line
            // per line.
            if (s.length() > 0) {

                if (s.indexOf('\n') >= 0) {
                    BufferedReader reader = new BufferedReader(new StringReader(s), s.length());
                    while ((s = reader.readLine()) != null) {
                        debugOut(s, level);
                    }
                    return;
                }

                debugOut(s, level);
            }
        } catch(Throwable e){
            e.printStackTrace();
            debugDisplay(s);
        }
    }

    private void determineLogFile() throws IOException  
    {
        // The file is fixed after the first success, so all later lines append to the same file.
        if (file == null) {
            try{  
                if (this.dir == null) {
                    this.dir = TemporaryFile.getTempDir();
                }
                this.file = TemporaryFile.createTempFile(LOG_FILE_PREFIX, LOG_FILE_SUFFIX, this.dir);

            } catch(Exception e){
                // If creating the file in dir fails, it is created in the default temporary
                // location instead.
                this.file = TemporaryFile.createTempFile(LOG_FILE_PREFIX, LOG_FILE_SUFFIX);
            }
        }

    }


    private void debugOut(String s, int level) throws Exception
    {
        String str;
        if (withTime) {
            if (this.format == null) {
                this.format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
            }
            String now = this.format.format(new Date());
            str = "[" + now + "] ";
        } else {
            str = "";
        }

        // Levels below 10 get a padding space: level 5 gives '[ 5] text', and level 12 gives '[12]
        // text'.
        String tmp = str + (level < 10 ? "[ " : "[") + level + "] " + s;

        String enc = this.encoding;
        if (enc == null || enc.length() == 0) {
            enc = Def.DEFAULT_ENCODING;
        }

        determineLogFile();

        // The stream opens in append mode, once per line without KeepOpen and only when none is
        // open with it.
        if (!this.keepOpen || this.writer == null) {
            this.writer = new PrintWriter(
                                new OutputStreamWriter(new FileOutputStream(this.file.getPath(), true), enc));
        }

        try{
            if (this.writer != null) {
                this.writer.println(tmp);
            }
        } finally{
            if (this.writer != null) {
                if (this.keepOpen) {
                    this.writer.flush();
                } else {
                    this.writer.close();
                    this.writer = null;
                }
            }
        }
    }

    @Override
    public void close()
    {
        // Without KeepOpen, each line has already closed its stream, so there is nothing to close
        // here.
        if (this.keepOpen && this.writer != null) {
            this.writer.close();
            this.writer = null;
        }
    }

    @Override
    public String getLogFileName()
    {
        String log = ""; 
        try{ 
            // Forces the file to exist so a path can be reported before anything is written; on
            // failure the exception text is returned.
            determineLogFile();
        } catch(Exception e){ 
            log = e.toString(); 
        } 

        if (file != null) { 
            log = file.getAbsolutePath(); 
        } 

        return log; 
    }
}
