/*
 * Hands a finished output file to an external command configured in driver properties. The
 * property constructor reads the command, its parameter string, a synchronize mode and a connect
 * switch. sendFile returns 0 without doing anything unless the switch is true; otherwise it
 * chooses a branch by mode. In synchronous mode the command runs with the parameters split on
 * whitespace and the file appended, and its exit code becomes the result.
 */
package jp.co.cybelio.vfreport;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * <p>Title: MODCAConnect<br>
 * <p>Description: MODCAﾊﾟｲﾌﾟ接続
 */
public class MODCAConnect {
  public static final String	cvsid	= "$Revision: 5.0 $";
  private String fCommand;
  private String fParameter;
  private int    fMode;
  private Debug fDebug;
  private boolean fConnect;

  private static final int MODE_1 = 1;
  private static final int MODE_2 = 2;

    public MODCAConnect() {
      super();
      // This constructor leaves fConnect false, so sendFile returns 0 without running the command.
      fCommand    = "C:\\Program Files\\IBM\\Infoprint Manager\\bin\\pdpr.exe";
      fParameter  = "-p";
    }

    public MODCAConnect(DriverProperties prop,Debug deb) {
      super();
      fDebug = deb;
      fCommand   = prop.getProperty("APPLI.Command", null);
      fParameter = prop.getProperty("APPLI.parameter", "");
      // APPLI.Syncronize defaults to 1; only 2 selects the non-synchronous branch, and every other
      // value runs synchronously.
      fMode      = prop.getProperty("APPLI.Syncronize", 1);
      String cmode = prop.getProperty("APPLI.Connect", "false");
      // Only the text TRUE, in any letter case, enables connecting; an absent or different value
      // keeps it off.
      if ( cmode.equalsIgnoreCase("TRUE") ) {
        fConnect = true;
      } else {
        fConnect = false;
      }
    }

    public void setSendInfo(String tclevalue) {
    }

    public int sendFile(String writteFile) {
      int ret = 0;
      if (fConnect == true) {
        if (fMode == MODE_2) {
          ret = notSynchronizedConnect(writteFile);
        }else {
          ret = synchronizedConnect(writteFile);
        }
      }else {
        return 0;
      }
      return ret;
    }

    private int notSynchronizedConnect(String writteFile) {
      int ret = 0;

      return ret;
    }

    private int synchronizedConnect(String writteFile) {
      int ret = 0;

      // Without an APPLI.Command property the method returns 0 and runs nothing.
      if (fCommand != null) {
        final Runtime rt = Runtime.getRuntime();

        // The command and the file are passed as single arguments; only the parameter string
        // is split on whitespace.
        final String command = fCommand + " " + fParameter + " " + writteFile;
        final List<String> cmdList = new ArrayList<String>();
        cmdList.add(fCommand);
        final StringTokenizer st = new StringTokenizer(fParameter);
        while (st.hasMoreTokens()) {
          cmdList.add(st.nextToken());
        }
        cmdList.add(writteFile);
        Process p = null;
        try {
          p=rt.exec(cmdList.toArray(new String[cmdList.size()]));
          // Blocks until the command exits, so the exit value read next is final.
          p.waitFor();
          ret = p.exitValue();
        } catch (Exception e) {
          // Any failure to start or wait for the command is logged at level 6 and reported as
          // -4971.
          fDebug.debugPrint("MODCA-Connect Error!! : "+command, 6);
          fDebug.debugPrint(e.fillInStackTrace(), 6);
          ret = -4971;
         }
      }

      return ret;
    }


    public static void main(String[] args) {
      MODCAConnect con = new MODCAConnect();
      // With the default constructor this prints ret = 0.
      int ret = con.sendFile("");
      System.out.println("ret = "+ret);
    }
}
