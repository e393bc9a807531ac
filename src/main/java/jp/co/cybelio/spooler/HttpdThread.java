/*
 * Serves a small HTML status and control interface for the spooler over plain HTTP, one connection
 * at a time on a single thread. run() accepts a connection, reads the request header lines and
 * maps the request line to a numeric action plus an optional job number or printer name. It then
 * either renders a page (system info, printers or jobs) or performs a control operation through a
 * newly created Client and answers with a meta refresh back to the matching list. Each page is the
 * builtHeader text followed by HTML built by string concatenation and sent as UTF-8. interrupt()
 * sets a flag that the accept loop checks between connections, and the accept timeout bounds how
 * long that takes.
 */
package jp.co.cybelio.spooler;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.cybelio.util.Log.DebugLog;

/**
 * 簡易ユーザーインターフェース Webサーバースレッドクラス
 */
public class HttpdThread implements Runnable {
    /**
     * CVSのリビジョンです。
     */
    static public final String cvsid = "$Revision: 8.0 $";

    /**
     * 接続待ちするポートを保持します。
     */
    private int listenPort;

    /**
     * アボートリクエストです。
     */
    private boolean abortReq;

    /**
     * コンストラクタ
     *
     * @param listenPort ポート番号
     */
    protected HttpdThread(int listenPort){
        // The port is only stored here; binding happens in run, so a port that cannot be bound
        // shows up there as a logged failure rather than at construction.
        this.listenPort=listenPort;
        abortReq=false;
    }

    /**
     * 中断します。
     */
    protected void interrupt(){
        final String methodName = "interrupt : ";
        DebugLog log = DebugLog.getInstance();
        // Guarding on the flag keeps repeated calls from logging more than once; nothing in the
        // class sets it back to false.
        if(abortReq==false){
            log.println( methodName + "set abort request.", 7
                ,1024);
            // run reads this at the top of every accept-loop pass, so the server stops after the
            // current connection is handled or the pending accept times out, about three seconds
            // at most.
            abortReq=true;
        }

    }

    /**
     *  3桁カンマ区切りの文字列にして返却します。
     *
     *@param       l 数値
     *@return      String カンマが3桁区切りで挿入された文字列。
     */
   private String commaFormat(long l){
       // Works on the decimal text of the value and walks it from the right, prepending one
       // character at a time and a comma after every third character that is not the last. Example
       // 1234567: after i=3 the text is ",567", after i=6 ",234,567", and i=7 adds the leading 1
       // to give "1,234,567"; 999 passes through the loop with no comma because i=3 equals max.
       String cmm=String.valueOf(l);
       int max=cmm.length();
       // Text of two or fewer characters can never need a separator.
       if(max<3)return cmm;
       String out = "";
       for(int i=1;i<=max;i++){
           char  charAt=cmm.charAt((max-i));
           out = charAt + out;
           if(i!=max&&i%3==0){
               out="," + out;
           }
       }
       return out;
   }

    /**
     * HTMLの特殊文字をエスケープして返却します。
     *
     * @param       str 文字列
     * @return      String エスケープ後の文字列。nullの場合はnull。
     */
   private static String escapeHtml(String str){
       // Replaces the five characters that are special in element text and in quoted attribute
       // values, so job and printer text can be placed in table cells and in button name
       // attributes; the browser decodes the entities again, so a submitted button name is the
       // original printer name.
       if(str==null)return null;
       StringBuilder sb=new StringBuilder(str.length());
       for(int i=0;i<str.length();i++){
           char c=str.charAt(i);
           switch(c){
               case '&':
                   sb.append("&amp;");
                   break;
               case '<':
                   sb.append("&lt;");
                   break;
               case '>':
                   sb.append("&gt;");
                   break;
               case '"':
                   sb.append("&quot;");
                   break;
               case '\'':
                   sb.append("&#39;");
                   break;
               default:
                   sb.append(c);
                   break;
           }
       }
       return sb.toString();
   }

    /**
     * スタックトレースを文字列にして返却します。
     *
     * @param       ex Throwable 例外またはエラー
     * @return      String スタックトレースを
     *              文字列化したもの。
     */
   private static String getExceptionString(Throwable ex){
       // Used to put the trace of a failed Client call straight into the page body, so the browser
       // shows why a list could not be built.
       StringWriter msgStringWriter = new StringWriter();
       ex.printStackTrace(new PrintWriter(msgStringWriter));
       return msgStringWriter.toString();
   }

    /**
     * HTTPヘッダーを生成して返却します。
     *
     * @return String HTTPヘッダー
     */
   private String builtHeader(){
       // The Date header uses the US long date-time style in GMT and takes the current time on
       // each call, so every response carries its own time.
       DateFormat format=DateFormat.getDateTimeInstance(DateFormat.LONG,
                                                        DateFormat.LONG, Locale.US);
       format.setTimeZone(TimeZone.getTimeZone("GMT"));
       // Every response, including the action redirects, uses status 200; redirection is done by
       // the page's meta refresh, not by an HTTP redirect status.
       String header="HTTP/1.0 200 OK\r\n";
       header+="Date: " + format.format(new java.util.Date()) + "\r\n";
       header+="MIME-Version: 1.0\r\n";
       header+="Pragma: no-cache\r\n";
       header+="Cache-Control: no-cache\r\n";
       header+="Expires: Thu, 01 Dec 1994 16:00:00 GMT\r\n";
       // Matches run, which closes the socket after writing one response.
       header+="Connection: close\r\n";
       // The blank line after Content-Type ends the header block, so anything appended afterwards
       // is the body; the charset must match the UTF-8 encoding run uses when turning the string
       // into bytes.
       header+="Content-Type: text/html;charset=UTF-8\r\n\r\n";
       return header;
   }

    /**
     * ジョブ一覧画面へのリダイレクトデータを生成して返却します。
     *
     * @return String リダイレクトデータ
     */
   private String redirectShowJobs() {
       String response=null;
       response=builtHeader();
       response+="<head>\r\n";
       // A zero-second refresh sends the browser to the job list after a job action, so the
       // address bar then shows /jobs and reloading the page does not repeat the cancel, delete or
       // reprint.
       response+="<META HTTP-EQUIV=\"Refresh\" CONTENT=\"0; URL=/jobs\">";
       return response;
   }

    /**
     * プリンタ画面へのリダイレクトデータを生成して返却します。
     *
     * @return String リダイレクトデータ
     */
   private String redirectShowPrinters() {
       String response=null;
       response=builtHeader();
       response+="<head>\r\n";
       // As with the job redirect, the browser moves on to /printers, so reloading shows the list
       // without repeating the printer action.
       response+="<META HTTP-EQUIV=\"Refresh\" CONTENT=\"0; URL=/printers\">";
       return response;
   }

    /**
     * HTMLヘッダーを生成して返却します。
     *
     * @return String HTMLヘッダー
     */
   private String builtHtmlHeader() {
       String response=null;
       // Only the head element with title and CSS; callers append body, menu and content after it.
       response="<head>\r\n";
       response+="<title>SVF Spooler v9.0 Simple User Interface</title>\r\n";
       response+="<style type=\"text/css\">\r\n";
       response+="a { text-decoration: none; }\r\n";
       response+="body { font-size: 100%; }\r\n";
       response+="p.title { font-size: large; font-weight: bold; }\r\n";
       response+="</style>\r\n";
       response+="</head>\r\n";
       return response;
   }

    /**
     * メニューを表示するコードを生成して返却します。
     *
     * @return String メニューバー・コード
     */
   private String builtMenuBar() {
       // The links are relative and match the request-line prefixes in run: spoolerinfo gives
       // action 1, printers action 2, jobs action 3.
       String response="";
       response+="["
           + "<a href=\"spoolerinfo\">"
           + "システム情報"
           + "</a>"
           + "]";
       // A full-width space keeps the bracketed links apart.
       response+="　";

       response+="["
           + "<a href=\"printers\">"
           + "プリンタ一覧"
           + "</a>"
           + "]";
       response+="　";

       response+="["
           + "<a href=\"jobs\">"
           + "ジョブ一覧"
           + "</a>"
           + "]";

       response+="<br><hr>\r\n";
       return response;
   }

    /**
     * ジョブを削除します。
     *
     * @param jobNo ジョブ番号
     */
   private void jobDelete(int jobNo){
       // Each control helper opens its own Client for a single call; an IOException is dropped, so
       // the caller still sends the redirect and the refreshed list shows whatever state the
       // spooler ended in.
       Client clnt=null;
       try{
           clnt=new Client();
           // jobNo is -1 when run could not parse the number from the request; it is passed on as
           // it is.
           clnt.deleteJob(jobNo);
       }catch(IOException ex){ /* 何もしない */ }
   }

    /**
     * ジョブをキャンセルします。
     *
     * @param jobNo ジョブ番号
     */
   private void jobCancel(int jobNo){
       Client clnt=null;
       try{
           clnt=new Client();
           clnt.cancelJob(jobNo);
       }catch(IOException ex){ /* 何もしない */ }
   }

    /**
     * ジョブを再印刷します。
     *
     * @param jobNo ジョブ番号
     */
   private void jobReprint(int jobNo){
       Client clnt=null;
       try{
           clnt=new Client();
           clnt.reprintJob(jobNo);
       }catch(IOException ex){ /* 何もしない */ }
   }

    /**
     * プリンタを停止状態にします。
     *
     * @param printerName プリンタ名
     */
   private void suspendPrinter(String printerName){
       // printerName is the URL-decoded name from the pressed button, the same text shown in the
       // printer list.
       Client clnt=null;
       try{
           clnt=new Client();
           clnt.suspendPrinter(printerName);
       }catch(IOException ex){ /* 何もしない */ }
   }

    /**
     * プリンタを中断します。
     *
     * @param printerName プリンタ名
     */
   private void abortPrinter(String printerName){
       Client clnt=null;
       try{
           clnt=new Client();
           clnt.abortPrinter(printerName);
       }catch(IOException ex){ /* 何もしない */ }
   }

    /**
     * プリンタを再開します。
     *
     * @param printerName プリンタ名
     */
   private void resumePrinter(String printerName){
       Client clnt=null;
       try{
           clnt=new Client();
           clnt.resumePrinter(printerName);
       }catch(IOException ex){ /* 何もしない */ }
   }


    /**
     * ジョブ一覧を表示するコードを生成して返却します。
     *
     * @return String ジョブ一覧を表示するコード
     */
   private String showJobs() {
       // Starts with the HTTP header, page head, menu and title; the table or message is appended
       // inside the try, and the closing body and html tags come after the catch so they are
       // present on success and on failure.
       String response=null;
       response=builtHeader();
       response+=builtHtmlHeader();
       response+="<body>\r\n";
       response+=builtMenuBar();
       response+="<p class=\"title\">ジョブ一覧</p>\r\n";
       JobInfo[] jobs;
       Client clnt=null;
       try{
           clnt=new Client();
           jobs=clnt.getJobInfoAll();
           // A null array gets the no-jobs message, while an empty array adds nothing between the
           // title and the closing tags.
           if(jobs!=null){
               if(jobs.length>0){
                   // One formatter serves all rows of this call; it uses the default time zone,
                   // unlike the GMT Date header, and it is created per call because
                   // SimpleDateFormat instances keep internal state.
                   DateFormat format=new SimpleDateFormat(
                       "yyyy/MM/dd HH:mm:ss ");
                   // The form has no method, so browsers submit it with GET to the relative jobctl
                   // path; only the pressed submit button contributes its name and value, giving a
                   // query such as "42=cancel" that run splits at the first '='.
                   response+="<p><form action=\"jobctl\">\r\n";
                   response+="<table border=\"1\" cellpadding=\"4\">\r\n";
                   response+="<tr>"
                       +"<th>"
                       +"ジョブ番号"
                       +"</th>"
                       +"<th>"
                       +"プリンタ名"
                       +"</th>"
                       +"<th>"
                       +"PDL"
                       +"</th>"
                       +"<th>"
                       +"ステータス"
                       +"</th>"
                       +"<th>"
                       +"エラー種別"
                       +"</th>"
                       +"<th>"
                       +"スプール完了時刻"
                       +"</th>"
                       +"<th>"
                       +"印刷開始時刻"
                       +"</th>"
                       +"<th>"
                       +"印刷終了時刻"
                       +"</th>"
                       +"<th>"
                       +"文書名"
                       +"</th>"
                       +"<th>"
                       +"ユーザ名"
                       +"</th>"
                       +"<th>"
                       +"ページ数"
                       +"</th>"
                       +"<th>"
                       +"ファイルサイズ"
                       +"</th>"
                       +"<td colspan=\"3\">"
                       +"　"
                       +"</td"
                       +"</tr>\r\n";

                   // Rows alternate by index parity: row 0 grey, row 1 white, row 2 grey again.
                   for(int i=0;i<jobs.length;i++){
                       String color;
                       if( (i%2)==0){
                           color= "#e8e8e8";
                       }else{
                           color= "#ffffff";
                       }
                       // A time of -1 is shown as three dashes; any other value is treated as
                       // epoch milliseconds, which DateFormat accepts as a Number.
                       String printStartTime = "---";
                       if (jobs[i].getPrintStartTime() != -1L){
                           printStartTime =
                               format.format(
                                   new Long(jobs[i].getPrintStartTime()));
                       }
                       String printEndTime = "---";
                       if (jobs[i].getPrintEndTime() != -1L){
                           printEndTime =
                               format.format(
                                   new Long(jobs[i].getPrintEndTime()));
                       }
                       // Text fields from the job go through escapeHtml, while numbers and status
                       // strings are inserted directly, and the spool end time is formatted
                       // directly. Each of the three buttons is named with the job number and
                       // valued with the action word that run searches for in the request line.
                       response+="<tr bgcolor=\""+color+"\">"
                           +"<td align=\"right\">"
                           +jobs[i].getJobNo()
                           +"</td>"
                           +"<td>"
                           +escapeHtml(jobs[i].getPrinterName())
                           +"</td>"
                           +"<td>"
                           +escapeHtml(jobs[i].getPdl())
                           +"</td>"
                           +"<td>"
                           +StatusCode.getJobStatusDisplayString(
                               jobs[i].getJobStatus())
                           +"</td>"
                           +"<td>"
                           + StatusCode.getJobErrorDisplayString(jobs[i].getErrorCode())
                           +"</td>"
                           +"<td align=\"center\">"
                           + format.format(
                            new Long(jobs[i].getSpoolEndTime()))
                           +"</td>"
                           +"<td align=\"center\">"
                           + printStartTime
                           +"</td>"
                           +"<td align=\"center\">"
                           + printEndTime
                           +"</td>"
                           +"<td>"
                           + escapeHtml(jobs[i].getDocumentName())
                           +"</td>"
                           +"<td>"
                           + escapeHtml(jobs[i].getUserName())
                           +"</td>"
                           +"<td align=\"right\">"
                           + jobs[i].getNumOfPages()
                           +"</td>"
                           +"<td align=\"right\">"
                           + commaFormat(jobs[i].getFileSize())
                           +"</td>"
                           +"<td align=\"center\">"
                           + "<input type=\"submit\" name=\""
                           + jobs[i].getJobNo()
                           + "\" value=\""
                           + "cancel"
                           + "\">"
                           +"</td>"
                           +"<td align=\"center\">"
                           + "<input type=\"submit\" name=\""
                           + jobs[i].getJobNo()
                           + "\" value=\""
                           + "delete"
                           + "\">"
                           +"</td>"
                           +"<td align=\"center\">"
                           + "<input type=\"submit\" name=\""
                           + jobs[i].getJobNo()
                           + "\" value=\""
                           + "reprint"
                           + "\">"
                           +"</td>"
                           +"</tr>\r\n";
                   }
                   response+="</table>\r\n";
                   response+="</form></p>\r\n";
               }
           }else{
               response+="ジョブはありません" + "<br>\r\n";
           }
       }catch(IOException ex){
           //err
           response+=getExceptionString(ex);
       }
       response+="</body>\r\n";
       response+="</html>";
       return response;
   }

    /**
     * プリンタ一覧を表示するコードを生成して返却します。
     *
     * @return String プリンタ一覧を表示するコード
     */
   private String showPrinters() {
       // Built like showJobs; a null printer array shows the no-printers message, and an empty
       // array adds nothing between the title and the closing tags.
       String response=null;
       response=builtHeader();
       response+=builtHtmlHeader();
       response+="<body>\r\n";
       response+=builtMenuBar();
       response+="<p class=\"title\">プリンタ一覧</p>\r\n";
       String[] printers;
       PrinterStatus[] statuses;
       Client clnt=null;
       try{
           clnt=new Client();
           printers=clnt.enumPrinters();
           if(printers!=null){
               if(printers.length>0){
                   // Statuses are requested for the names just enumerated on the same Client, and
                   // the table follows the order of the returned status array.
                   statuses=clnt.getPrinterStatus(printers);
                   //通常のプリンタ用表
                   response+="<p><form action=\"printerctl\">\r\n";
                   response+="<table border=\"1\" cellpadding=\"4\">\r\n";
                   response+="<tr>"
                       +"<th>"
                       +"プリンタ名"
                       +"</th>"
                       +"<th>"
                       +"停止中"
                       +"</th>"
                       +"<th>"
                       +"ステータス"
                       +"</th>"
                       +"<td colspan=\"3\">"
                       +"　"
                       +"</td>"
                       +"</tr>\r\n";
                   // Null entries are skipped, so a printer without a status simply has no row.
                   for(int i=0;i<statuses.length;i++){
                       if(statuses[i]!=null){
                           String color;
                           // The order of the tests sets the priority: a suspended printer is grey
                           // even if it also reports an error, error beats warning, and green is
                           // used only when none of the three flags is set.
                           if(statuses[i].isSuspend()==true){
                               color= "#8e8e8e";
                           }else if(statuses[i].isError()==true){
                               color= "red";
                           }else if(statuses[i].isWarning()==true){
                               color= "yellow";
                           }else{
                               color= "green";
                           }
                           // The suspended column prints the boolean as "true" or "false". Button
                           // names carry the escaped printer name; the browser URL-encodes it on
                           // submit and run decodes it as UTF-8.
                           response+="<tr bgcolor=\""+color+"\">"
                               +"<td>"
                               +escapeHtml(statuses[i].getPrinterName())
                               +"</td>"
                               +"<td align=\"center\">"
                               + statuses[i].isSuspend()
                               +"</td>"
                               +"<td>"
                               + StatusCode.getPrinterStatusDisplayString(
                                   statuses[i].getStatus(),
                                   statuses[i].isPrinting())
                               +"</td>"
                               +"<td>"
                               + "<input type=\"submit\" name=\""
                               + escapeHtml(statuses[i].getPrinterName())
                               + "\" value=\""
                               + "suspend"
                               + "\">"
                               +"</td>"
                               +"<td>"
                               + "<input type=\"submit\" name=\""
                               + escapeHtml(statuses[i].getPrinterName())
                               + "\" value=\""
                               + "abort"
                               + "\">"
                               +"</td>"
                               +"<td>"
                               + "<input type=\"submit\" name=\""
                               + escapeHtml(statuses[i].getPrinterName())
                               + "\" value=\""
                               + "resume"
                               + "\">"
                               +"</td>"
                               +"</tr>\r\n";
                       }
                   }

                   response+="</table>\r\n";
                   response+="</form></p>\r\n";
               }
           }else{
               response+="プリンタはありません" + "<br>\r\n";
           }
       }catch(IOException ex){
           //err
           response+=getExceptionString(ex);
       }
       response+="</body>\r\n";
       response+="</html>";
       return response;
   }

    /**
     * システム情報を表示するコードを生成して返却します。
     *
     * @return String システム情報を表示するコード
     */
   private String showSpoolerInfo() {
       // Unlike the lists, this page reads one SpoolerInfo and writes plain text inside a pre
       // block, so the line breaks in the strings are kept.
       String response=null;
       response=builtHeader();
       response+=builtHtmlHeader();
       response+="<body>\r\n";
       response+=builtMenuBar();
       response+="<p class=\"title\">システム情報</p>\r\n";
       SpoolerInfo info;
       Client clnt=null;
       try{
           clnt=new Client();
           info=clnt.getSpoolerInfo();
           long duration;
           long startup;
           long day;
           long hour;
           long minute;
           // Duration is handled as milliseconds, and startup is passed to Date as epoch
           // milliseconds.
           duration=info.getDuration();
           startup=info.getSpoolerStartupDate();
           // Total minutes come first, and hours and days are derived from that total before the
           // remainders are taken; reducing minute first would lose the hours. Example: 93,784,000
           // ms is 93,784 s and 1,563 min, so hour is 26 and day 1, then minute becomes 3 and hour
           // 2, shown as 1 day 2 hours 3 minutes; leftover seconds are dropped.
           minute=(duration/1000)/60;
           hour=minute/60;
           day=hour/24;
           minute=minute%60;
           hour=hour%24;
           DateFormat format=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss ");
           format=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
           response+="<pre>\r\n";
           // The startup time is shown as yyyy/MM/dd HH:mm:ss in the default time zone.
           response+= "システムは "
               + format.format(new java.util.Date(startup)).toString()
               +" に起動しました。" + "\r\n";
           response+= "起動から "+day+" 日 "+hour+" 時間 "+minute+" 分" + " 経過しました。" + "\r\n";
           response+="\r\n";
           // Each count takes one line; the two lines starting with a full-width space are
           // indented under the registered-printer count they break down.
           response+= "印刷可能なプリンタの数は、"
               +info.getNumOfValidPrinters()+"台です。" + "\r\n";
           response+="\r\n";
           response+= "スプーラに登録されたプリンタの数は、"
               +info.getNumOfControlPrinters()+"台です。" + "\r\n";
           response += "　スプーラに登録されていますが、SVFから直接印刷する設定になっているプリンタの数は、"
               + info.getNumOfSvfDirectPrinters() + "台です。" + "\r\n";
           response += "　スプーラに登録されていますが、設定に問題があり使用できないプリンタの数は、"
               + info.getNumOfInvalidPrinters() + "台です。" + "\r\n";
           response+= "システムに登録されているプリンタの数は、"
               +info.getNumOfTotalPrinters()+"台です。" + "\r\n";
           response+= "RDSpool用のため、除外されたプリンタの数は、"
               +info.getNumOfRdspoolPrinters()+"台です。" + "\r\n";
           response+= "ファイル出力用のため、除外されたプリンタの数は、"
               +info.getNumOfFilePrinters()+"台です。" + "\r\n";
           response+="</pre>\r\n";
           response+="<br><hr>\r\n";
           response+="<p class=\"title\">バージョン情報</p>\r\n";
           String product=info.getProductInfo();
           // The product text goes into the pre block as returned, without escapeHtml.
           response+="<pre>"+product+"</pre>";
       }catch(IOException ex){
           //err
           response+=getExceptionString(ex);
       }
       response+="</body>\r\n";
       response+="</html>";
       return response;
   }

    /**
     * WebサーバースレッドのRunnableインターフェース実装メソッドです。
     */
    public void run(){
        // The thread name appears in log output, stack traces and thread dumps.
        Thread.currentThread().setName("HttpdThread");
        DebugLog log = DebugLog.getInstance();
        Socket clientSocket=null;
        log.println( "start", 7, 1024 );
        ServerSocket server=null;
        try {
            // 認証を行わないため、同じマシンからの接続だけを受け付ける
            server=new ServerSocket(listenPort, 50, InetAddress.getLoopbackAddress());
            server.setReuseAddress(true);
            // With a 3-second accept timeout, accept throws SocketTimeoutException, an
            // InterruptedIOException that the loop catches silently; that wake-up lets the loop
            // see abortReq even when no client connects.
            server.setSoTimeout(3000);
        }catch(IOException ex){
            // If the socket cannot be created or bound, the thread logs the exception and ends at
            // once, and no interface is served.
            log.println( ex, 7, 1024 );
            return;
        }
        while(true) {
            clientSocket=null;
            try{
                // Checked before each accept, so a stop request never cuts off a connection that
                // is being handled.
                if(abortReq==true){
                    break;
                }
                clientSocket=null;
                // Blocks until a client connects or the timeout fires; the reader uses the
                // platform default charset, and printer names arrive percent-encoded and are
                // decoded separately below.
                clientSocket=server.accept();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                    clientSocket.getInputStream()));
                BufferedOutputStream os = new BufferedOutputStream(
                    clientSocket.getOutputStream());
                String request=null,response=null;
                String request2=null;
                int jobNo=-1;
                String printerName=null;
                // -1 means no request line was recognised; it falls to the default case and an
                // empty reply.
                int action=-1;
                // 空行またはストリーム終端までリクエストを読み込みます
                while (true) {
                    // Every header line is logged and tested against the prefixes; the request
                    // line sets action, and later header lines normally match none, so action
                    // keeps that value.
                    request = br.readLine();
                    log.println( "request=[" + request + "]", 7, 1024 );
                    if(request==null){
                        break;
                    }
                    // The trailing space in each prefix keeps "/" apart from longer paths and
                    // "/printers " apart from "/printerctl?".
                    if(request.startsWith("GET / ")){
                        action=1;//SPOOLER info表示
                    }else if(request.startsWith("GET /spoolerinfo ")){
                        action=1;//SPOOLER info表示
                    }else if(request.startsWith("GET /printers ")){
                        action=2;//Printers表示
                    }else if(request.startsWith("GET /jobs ")){
                        action=3;//Jobs表示
                    }else if(request.startsWith("GET /jobctl?")){
                        // The action word is searched for anywhere in the line; a line containing
                        // neither "=cancel" nor "=delete" is treated as reprint.
                        if(request.indexOf("=cancel")!=-1){
                            action=4;//cancel
                        }else if(request.indexOf("=delete")!=-1){
                            action=5;//delete
                        }else{
                            action=6;//reprint
                        }
                        // 12 is the length of "GET /jobctl?", so the number is the text between it
                        // and the first '='; for "GET /jobctl?42=cancel HTTP/1.0" that is "42".
                        request2=request.substring(12,request.indexOf('='));
                        try{
                            // Non-numeric text gives jobNo -1 instead of aborting the request.
                            jobNo=Integer.parseInt(request2);
                        }catch(NumberFormatException ex){
                            jobNo=-1;
                        }
                    }else if(request.startsWith("GET /printerctl?")){
                        // Same rule as for jobctl: suspend or abort by substring, resume
                        // otherwise.
                        if(request.indexOf("=suspend")!=-1){
                            action=7;//suspend
                        }else if(request.indexOf("=abort")!=-1){
                            action=8;//abort
                        }else{
                            action=9;//resume
                        }
                        // 16 is the length of "GET /printerctl?"; the name before '=' is decoded
                        // as UTF-8 form data, so a name sent as "A%2FB+1" becomes "A/B 1".
                        printerName=URLDecoder.decode(
                            request.substring(16,request.indexOf('=')), "UTF-8");
                        log.println( "printerName=[" + printerName + "] type=["
                            + action + "]", 7, 1024 );
                    }
                    // The empty line ends the header block; end of stream ends it through the null
                    // check above.
                    if(request.equals("")){
                        break;
                    }
                }
                // The page builders and control helpers each open their own Client, so each
                // request talks to the spooler separately.
                switch(action){
                    case 1:
                        response=this.showSpoolerInfo();
                        break;
                    case 2:
                        response=this.showPrinters();
                        break;
                    case 3:
                        response=this.showJobs();
                        break;
                    // Actions 4 to 9 perform the operation first and then send the redirect, so
                    // the list loaded by the refresh reflects the change.
                    case 4:
                        this.jobCancel(jobNo);
                        response=this.redirectShowJobs();
                        break;
                    case 5:
                        this.jobDelete(jobNo);
                        response=this.redirectShowJobs();
                        break;
                    case 6:
                        this.jobReprint(jobNo);
                        response=this.redirectShowJobs();
                        break;
                    case 7:
                        this.suspendPrinter(printerName);
                        response=this.redirectShowPrinters();
                        break;
                    case 8:
                        this.abortPrinter(printerName);
                        response=this.redirectShowPrinters();
                        break;
                    case 9:
                        this.resumePrinter(printerName);
                        response=this.redirectShowPrinters();
                        break;
                    // Unrecognised or missing requests leave response null.
                    default:
                        //ignore
                        break;
                }
                // With a null response nothing is written; the socket is just flushed and closed,
                // so the client sees an empty reply.
                if(response!=null){
                    final byte[] byter;
                    // Encoded as UTF-8 to match the charset declared in builtHeader.
                    byter = response.getBytes("UTF-8");
                    os.write(byter,0,byter.length);
                }
                os.flush();
                // Closing the reader closes the socket's input stream, and with it the socket, as
                // Socket.getInputStream specifies; the later close calls follow that.
                br.close();
                br=null;
                os.close();
                os=null;
                clientSocket.close();
                // Clearing the reference after a normal close means the cleanup block below only
                // acts when an exception skipped these steps.
                clientSocket=null;
            } catch (InterruptedIOException iioe) {
            } catch(Exception e){
                //err
                System.out.println("catch exception=["+e+"]");
                // Other exceptions are printed to standard output and the loop goes on, so one
                // failed request does not stop the server.
                e.printStackTrace();
            }
            // Closes a socket left open when an exception interrupted the request handling.
            if(clientSocket!=null){
                try{
                    clientSocket.close();
                    clientSocket=null;
                }catch(Exception e){
                    //err
                    System.out.println("close : catch exception=["+e+"]");
                    e.printStackTrace();
                }
            }
        }
        // Reached only through the break on abortReq; closing the server socket frees the port.
        if(server!=null){
            try{
                server.close();
                server=null;
            }catch(Exception e){
                //err
                System.out.println("close : catch exception=["+e+"]");
            }
        }
    }
}
