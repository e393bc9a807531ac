/*
 * Sends log output to a remote log server over a TCP socket and holds the DebugFile that is handed
 * to the messenger and closed with this client. The constructor parses the server address,
 * connects, and from the configured server version decides whether messages are formatted here or
 * sent as ids with arguments. A failed connection is reported and leaves the client formatting
 * messages locally.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedReader;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.Locale;

import jp.co.cybelio.LogManager.LogMessageHandler;
import jp.co.cybelio.LogManager.LogMessageTable;
import jp.co.cybelio.LogManager.LogMessengerClient;
import jp.co.cybelio.util.FileProperties;

public class DebugClient extends LogMessageHandler
{
    private LogMessengerClient messenger;
    private String host = "127.0.0.1";
    /**
     * Used only when the LogServer value has no ':'; in that case the host default is replaced by
     * the whole value.
     */
    private String port = "44083";
    private DebugFile writer;
    /**
     * True when messages are formatted here by the inherited handler; false only after a
     * successful connection with LogServerVersion 9.
     */
    private boolean needMsg;
    private int perfLevel;
 
    public DebugClient(FileProperties p, Locale l, DebugFile writer, LogMessageTable msgs)
    {
        this.writer = writer;
        this.msgs = msgs;
        this.perfLevel = p.getProperty("Debug", "ServerConnectLevel", 2);

        String str = p.getProperty("Debug", "LogServer", "");
        try {
            messenger = new LogMessengerClient("SVF", perfLevel, l);
            this.host = str;

            // "host:port"
            int n = str.indexOf(':');
            // For 'loghost:5000' the host is 'loghost' and the port '5000'; a port that does not
            // parse as an integer ends in the catch below.
            if (n != -1) {
                this.host = str.substring(0, n);
                this.port = str.substring(n + 1);
            }

            messenger.setMessageTable(msgs);
            messenger.setFileWriter(this.writer); 
            Socket s = new Socket();
            // Relative java.net.Socket priorities: latency ranks highest, then connection time,
            // with bandwidth lowest.
            s.setPerformancePreferences(1, 2, 0);
            s.connect(new InetSocketAddress(host, Integer.parseInt(port)));
            messenger.LogStart(s);
            final int ver = p.getProperty("Debug", "LogServerVersion", 1);
            needMsg = (ver != 9);
        } catch (Exception e) {
            // On any failure the messenger is shut down, local formatting is forced, and the error
            // is shown through debugDisplay.
            try{
                if(messenger != null)
                    messenger.LogKill();
            } catch (Exception ignore) {
            }
            needMsg = true;
            debugDisplay("log server connect error: " + str + " (" + e.toString()+ ")");
        }
    }

    @Override
    public void debugPrint(String s, int level, Object[] args)
    {
        try{
            // Multi-line text is formatted here with args and sent one line per call with empty
            // args; single-line text goes out with its args unformatted.
            if (s.indexOf('\n') >= 0) {
                if (args != null) {
                    s = MessageFormat.format(s, args);
                }
                BufferedReader reader = new BufferedReader(new StringReader(s), s.length());
                String tmp;
                while ((tmp = reader.readLine()) != null) {
                    messenger.sendLog(level, tmp, new Object[]{});
                }
                return;
            }

            messenger.sendLog(level, s, args == null ? new Object[]{} : args);

        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void debugPrint(int type, int level, int msgId, int lang, long errno,
    String msg, Locale l, Object[] args)
    {
        if (needMsg) {
            super.debugPrint(type, level, msgId, lang, errno, msg, l, args);
        } else {
            // Other lang values send nothing. For lang 1 with a negative type and an errno that
            // has a stack trace, the text is built locally; otherwise ids, errno and type are
            // sent.
            switch (lang) {
            case 0:
                messenger.sendLog(level, msgId, type, args);
                break;
            case 1:
                if (type < 0 && hasStackTrace(errno)) {
                    messenger.sendLog(level, debugFormat(msgId, getErrorString((int)errno, l, true, null)), args);

                } else {
                    messenger.sendLog(level, msgId, errno, type, args);
                }
                break;
            case 2:
                messenger.sendLog(level, msgId, msg, type, args);
                break;
            }
        }
    }

    @Override
    public String getLogFileName()
    {
        return "remote debug server";
    }

    @Override
    public void sendFile(String path, boolean delete, int level)
    {
        if (messenger != null) {
            messenger.sendFile(path, delete, level);
        }
    }

    @Override
    public void flush()
    {
        if (messenger != null) {
            messenger.flush();
        }
    }

    @Override
    public void close()
    {
        if (messenger != null) {
            messenger.LogCloseThread();
            messenger = null;
        }
        // Debug keeps using this file writer after the client closes, and DebugFile reopens its
        // stream on the next write.
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }

}
