package jp.co.cybelio.LogManager;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Locale;

public class LogMessenger
{
	public final static String cvsid = "$Revision: 8.0 $";
	
	public final static int RESULT_NONE			= 0;
	public final static int RESULT_LONG			= 1;
	public final static int RESULT_STRING		= 2;

	LogMessengerClient	LMSP;
	
	private String host = "127.0.0.1";	// ログサーバのホスト
	private String port = "21337";		// ポート

	public LogMessenger(String p, String h, String svc, int perfLevel, Locale locale) {
		// The client, and its thread for non-direct levels, is created before the host is set; the
		// host is read only by startLog.
		this(p, perfLevel, locale);
		setHost(h, svc);
	}
	
	public void setHost(String h, String svc) {
		host = h;
		port = svc;
	}
	
	public LogMessenger(String id_product, int perfLevel, Locale locale) {
		LMSP = new LogMessengerClient(id_product, perfLevel, locale);
	}
	
	public void LogClose()
	{
		LMSP.LogCloseThread();
		LMSP = null;
	}
	
	public void LogFlush()
	{
		LMSP.flush();
	}

	public void LogKill()
	{
		if (LMSP != null)
		{
			LMSP.LogKill();
		}
	}

	public void sendLog(int LogLevel, String LogMessage, Object[] comments)
	{
		LMSP.sendLog(LogLevel, LogMessage, comments);
	}
	
	public void sendLog(int LogLevel, int msgTextCode, int resultType, Object[] comments)
	{
		LMSP.sendLog(LogLevel, msgTextCode, resultType, comments);
	}
	
	public void sendLog(int LogLevel, int msgTextCode, long errorMessage, int resultType, Object[] comments)
	{
		LMSP.sendLog(LogLevel, msgTextCode, errorMessage, resultType, comments);
	}
	
	public void sendLog(int LogLevel, int msgTextCode, String errorMessage, int resultType, Object[] comments)
	{
		LMSP.sendLog(LogLevel, msgTextCode, errorMessage, resultType, comments);
	}

	public void sendFile(String logfile)
	{
		LMSP.sendFile(logfile);
	}

	public void sendFile(URL logfile)
	{
		LMSP.sendFile(logfile);
	}
	
	public void sendFile(String fileName, boolean binary, int removeFile) {
		LMSP.sendFile(fileName, binary, removeFile);
	}

	public void startLog() throws Exception {
		Socket sock = new Socket();
		// Relative weights: latency 2 ranks above connection time 1, and bandwidth 0 ranks least.
		sock.setPerformancePreferences(1, 2, 0);
		// A port that is not a decimal number throws NumberFormatException here.
		sock.connect(new InetSocketAddress(host, Integer.parseInt(port)));
		LMSP.LogStart(sock);
	}

	public boolean checkActive()
	{
		return LMSP.getIfOpen();
	}
}
