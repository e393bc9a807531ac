/*
 * Holds the shared numbers for a socket server and its clients: defaults for bind address, port,
 * backlog, timeouts, retries, GC and log level, plus an integer id for each remote call. A static
 * table maps each id, as its decimal string, to the signature text of the call it stands for.
 * getRemoteFunctionName looks ids up in that table and returns a fixed not-found message instead
 * of null. RdSpoolPlayerServerParameter takes its fallback values from the defaults here, and
 * RdSpoolPlayerServerStopper sends RDSP_SVR_QUIT as its only request.
 */
package jp.co.cybelio.vfreport;

import java.util.HashMap;
import java.util.logging.Level;

/**
 * All members are static, and the private name table is the only state that is not a compile-time
 * constant; getRemoteFunctionName is the one method that reads it.
 */
public class RdSpoolPlayerServerConstants extends Constants {
	public static final String cvsid = "$Revision: 5.0 $";
	/**
	 * The IPv4 loopback address, used by RdSpoolPlayerServerParameter.setProperties whenever
	 * Server.BindAddress is missing from the properties.
	 */
	public static final String DEFAULT_BINDADDR = "127.0.0.1";	// サーバーソケットのBindアドレスのデフォルト
	/**
	 * Fallback for Server.Port in RdSpoolPlayerServerParameter.setProperties.
	 */
	public static final int DEFAULT_PORT = 44141;				// サーバーソケットのポート番号のデフォルト
	/**
	 * Fallback for Server.Backlog in RdSpoolPlayerServerParameter.setProperties.
	 */
	public static final int DEFAULT_BACKLOG = 50;				// ServerSocket#accept用キュー長のデフォルト
	public static final int DEFAULT_RECV_TIMEOUT = 15;				// サーバーソケットの識別子受信時のタイムアウトのデフォルト
	/**
	 * Read as minutes: setProperties multiplies Server.RecvTimeout, or this default, by 60*1000,
	 * so the default 0 stays 0 ms and a setting of 2 becomes 120000 ms.
	 */
	public static final int DEFAULT_SERVER_RECV_TIMEOUT = 0;	// サーバーソケットの各コマンド受信時のタイムアウトのデフォルト
	// 接続が切れた時のデフォルトのリトライ回数(クライアント)
	public static final int DEFAULT_CONNECTION_RETRY_COUNT = 3;
	// 接続が切れた時のデフォルトのリトライ待機時間(クライアント)
	public static final int DEFAULT_CONNECTION_RETRY_WAITTIME = 3;
	/**
	 * Fallback for GC.Use; with false, execGC stays off unless the properties turn it on.
	 */
	public static final boolean DEFAULT_GC_EXECUTE = false;		// GCを実行するかのデフォルト
	/**
	 * Fallback for GC.Interval, so 3000 gives an interval of three seconds when the key is
	 * missing.
	 */
	public static final int DEFAULT_GC_INTERVAL = 3000;			// GCを実行する間隔(msec)のデフォルト
	/**
	 * setProperties uses this twice: its name "OFF" is the string fallback for Log.Level, and the
	 * Level itself replaces any value that Level.parse rejects.
	 */
	public static final Level DEFAULT_LOGLEVEL = Level.OFF;		// ログレベルのデフォルト

	// 各種定数値

	// データ送信方法
	public static final int NEW_INSTANCE = 0;
	/**
	 * NEW_INSTANCE (0) and NEW_STREAM (1) are send modes, not function ids, which start at 10;
	 * neither value has an entry in the name table, so getRemoteFunctionName(0) returns the
	 * not-found text.
	 */
	public static final int NEW_STREAM   = 1;
	
	/**
	 * These type codes (2 and 3) are separate numbers from the function ids VRSETSPOOLSTREAM (86)
	 * and VRSETSPOOLFILESTREAM (21), so the two kinds must not be mixed when comparing against a
	 * received code.
	 */
	public static final int TYPE_VRSETSPOOLSTREAM     = 2;
	public static final int TYPE_VRSETSPOOLFILESTREAM = 3;
	
	/**
	 * RdSpoolPlayerServerStopper writes this with OutputStream.write(int), which sends only the
	 * low eight bits, so 255 goes out as the single byte 0xFF; it has no entry in the name table.
	 */
	public static final int RDSP_SVR_QUIT				= 255;
	/**
	 * Like DISCONNECT it is negative, but it has no name entry, so getRemoteFunctionName(-99)
	 * returns the not-found text.
	 */
	public static final int NO_CALL_FUNCTION_STATUS		= -99;
	
	// サーバーのプロパティファイル名デフォルト
	public static final String DEFAULT_SVFSERVER_PROPERTY_FILE = "svfserver.properties";
	
	// 各種関数用定数
	public static final int RDSPOOLPLAYER1          = 10;
	public static final int RDSPOOLPLAYER2          = 11;
	public static final int RDSPOOLPLAYER3          = 12;
	public static final int RDSPOOLPLAYER4          = 13;
	/**
	 * Overloads share a name and differ by suffix: VRINIT1 (14) stands for VrInit(String
	 * encoding), while VRINIT2 (43), defined much later, stands for VrInit().
	 */
	public static final int VRINIT1                 = 14;
	public static final int VRSETPRINTER1           = 15;
	public static final int VRSETPRINTER2           = 16;
	public static final int VRSETPRINTER3           = 17;
	public static final int VRSETPRINTERPDL         = 18;
	public static final int VRSETSPOOLFILENAME2     = 19;
	public static final int VRSETCSVFILENAME        = 20;
	public static final int VRSETSPOOLFILESTREAM    = 21;
	public static final int VRSETDOCINFO            = 22;
	public static final int VRSETBANNER             = 23;
	public static final int VRSETNAYOSE             = 24;
	public static final int VRSETFORM1              = 25;
	public static final int VRADDFORM               = 26;
	public static final int VRCOMOUT                = 27;
	public static final int VROBJECTOUT             = 28;
	public static final int VRGETSPOOLFILENAME      = 29;
	public static final int VRABORTDOC              = 30;
	public static final int VRQUIT                  = 31;
	/**
	 * CLOSE (32) and FINALIZE (33) name the object methods close() and finalize() in the table,
	 * not Vr-prefixed report calls.
	 */
	public static final int CLOSE					= 32;
	public static final int FINALIZE				= 33;
	public static final int GETFORMINFO				= 34;
	public static final int VRGETDRIVERPORT         = 35;
	public static final int VRSETPREVIEWMODE        = 36;
	public static final int USEXMLFORM              = 37;
	public static final int GETFORMTREE             = 38;
	public static final int VRGETERRORSTRING1       = 39;
	public static final int VRGETERRORSTRING2       = 40;
	public static final int VRGETSEARCHPATH1        = 41;
	public static final int VRGETSEARCHPATH2        = 42;
	
	/**
	 * Ids continue without a gap from 43. Two constants with one value would share one map key,
	 * and the later put would overwrite the earlier name, so a new id needs a value not used here.
	 */
	public static final int VRINIT2                 = 43;
	public static final int VRSETFORM2              = 44;
	public static final int VRENDPAGE               = 45;
	public static final int VRSOUT                  = 46;
	public static final int VRIOUT                  = 47;
	public static final int VRLOUT                  = 48;
	public static final int VRROUT                  = 49;
	public static final int VRSOUTN                 = 50;
	public static final int VRIOUTN                 = 51;
	public static final int VRLOUTN                 = 52;
	public static final int VRROUTN                 = 53;
	public static final int VRTEST                  = 54;

	public static final int VRADJUST                = 55;
	public static final int VRADJUSTD               = 56;
	public static final int VRADJUSTM               = 57;
	public static final int VRCOPY                  = 58;
	public static final int VRPAGE                  = 59;
	public static final int VRGETSTATUS             = 60;
	public static final int VRSEQOUT                = 61;
	public static final int VRSTACK                 = 62;
	public static final int VRSTACKOUT              = 63;
	public static final int VRSTARTSENDFAX          = 64;
	public static final int VRENDSENDFAX            = 65;
	public static final int VRSENDFAXPRESS          = 66;
	public static final int VRSETSPOOLMODE          = 67;
	public static final int VRSETPAGECOUNT          = 68;
	public static final int VRDEBUGPRINT1           = 69;
	public static final int VRDEBUGPRINT2           = 70;
	public static final int VRDEBUGPRINT3           = 71;
	public static final int VRPAPEREJECT            = 72;
	public static final int VRATTRIBUTE             = 73;
	public static final int VRATTRIBUTEN            = 74;
	public static final int VRXATTRIBUTEN           = 75;
	public static final int VRXRECORDNUMBER         = 76;
	public static final int VRXSETGLOBALVARIABLE    = 77;
	public static final int VRGETATTRIBUTE          = 78;
    /**
     * VRSETSUBFORM through VRCHECKSPACE2 (79 to 83) follow the same suffix rule: VRSETRECORD2 and
     * VRCHECKSPACE2 are the overloads that also take field and count arrays.
     */
    public static final int VRSETSUBFORM			= 79;
    public static final int VRSETRECORD1			= 80;	
    public static final int VRSETRECORD2			= 81;
    public static final int VRCHECKSPACE1			= 82;
    public static final int VRCHECKSPACE2			= 83;
    
	public static final int VRTESTPALETTE			= 84;
	public static final int VRSETSPOOLFILENAME		= 85;
	public static final int VRSETSPOOLSTREAM		= 86;
	public static final int VRSETDOCNAME			= 87;
	public static final int VRSETDOCNAME2			= 88;
	public static final int VRGETMANAGENUM			= 89;
	public static final int VRSETOUTPUTPRINTER		= 90;
	public static final int VRSETOUTPUTVPRINTER		= 91;
	public static final int VRSETOUTPUTVPRINTER2	= 92;
	public static final int VRSETSERVERNAME			= 93;
	public static final int VRSETDOCUMENTSAVEMODE	= 94;
	public static final int VRSETUSEREPORTDIRECTOR	= 95;
	public static final int VRSETUSERNAME			= 96;
	public static final int VRSETCOMPUTERNAME		= 97;
	public static final int VRENDDOC				= 98;

	/**
	 * Ids 99 to 109 stand for the printer-option and form-preload calls, each taking one or two
	 * plain int or String arguments apart from VrSetChartData's Hashtable.
	 */
	public static final int VRSETDUPLEX				= 99;
	public static final int VRSETTRAY				= 100;
	public static final int VRSETOUTPUTBIN			= 101;
	public static final int VRSETSTAPLE				= 102;
	public static final int VRSETSORT				= 103;
	public static final int VRSETPUNCH				= 104;
	public static final int VRSETMACHINEKIND		= 105;
	public static final int VRSETPRINTERKIND		= 106;
	public static final int VRSETPRINTERGROUP		= 107;
	public static final int VRPRELOADFORM			= 108;
	public static final int VRSETCHARTDATA			= 109;
	public static final int SETATTRIBUTEMANAGER		= 110;
	public static final int GETATTRIBUTEMANAGER		= 111;
	public static final int APPLYGLOBALVARIABLES	= 112;
	public static final int ISNULLOUTPUT			= 113;
	public static final int USEDYNAMICATTRIBUTE		= 114;
	
	/**
	 * These three ids stand for server-side helpers (getRemoteAddress, serverDebugPrint,
	 * getServerLogLevel) rather than report calls.
	 */
	public static final int GET_REMOTE_ADDRESS		= 115;
	public static final int SERVER_DEBUG_PRINT		= 116;
	public static final int GET_SERVER_LOG_LEVEL	= 117;

	/**
	 * The only negative function id in the table; its map key is the string "-1".
	 */
	public static final int DISCONNECT              = -1;

	// 文字列定数
	private static HashMap constantsNameMap = new HashMap();
	static {
		// Keys are decimal strings from String.valueOf, not Integer objects, so every lookup must
		// convert the id the same way, as getRemoteFunctionName does. The table is filled once
		// during class initialization and only read afterwards.
		constantsNameMap.put(String.valueOf(RDSPOOLPLAYER1), "void RdSpoolPlayer()");
		constantsNameMap.put(String.valueOf(RDSPOOLPLAYER2), "void RdSpoolPlayer(FileProperties rdProps)");
		constantsNameMap.put(String.valueOf(RDSPOOLPLAYER3), "void RdSpoolPlayer(FileProperties rdProps, String locale)");
		constantsNameMap.put(String.valueOf(RDSPOOLPLAYER4), "void RdSpoolPlayer(FileProperties rdProps, String locale, String encoding)");
		constantsNameMap.put(String.valueOf(VRINIT1), "int VrInit(String encoding)");	
		constantsNameMap.put(String.valueOf(VRSETPRINTER1), "int VrSetPrinter(String printer, FileProperties props)");
		constantsNameMap.put(String.valueOf(VRSETPRINTER2), "int VrSetPrinter(String printer, FileProperties props, String parameter)");
		constantsNameMap.put(String.valueOf(VRSETPRINTER3), "int VrSetPrinter(String language, String printer)");
		constantsNameMap.put(String.valueOf(VRSETPRINTERPDL), "int VrSetPrinterPDL(String pdl)");
		constantsNameMap.put(String.valueOf(VRSETSPOOLFILENAME2), "int VrSetSpoolFileName2(String fileName)");
		constantsNameMap.put(String.valueOf(VRSETCSVFILENAME), "int VrSetCSVFileName(String fileName, int level, int mode)");
		constantsNameMap.put(String.valueOf(VRSETSPOOLFILESTREAM), "int VrSetSpoolFileStream(OutputStream out)");
		constantsNameMap.put(String.valueOf(VRSETDOCINFO), "int VrSetDocInfo(FileProperties props)");
		constantsNameMap.put(String.valueOf(VRSETBANNER), "int VrSetBanner(FormInfoObject[] formInfos, Vector[] additions)");
		constantsNameMap.put(String.valueOf(VRSETNAYOSE), "int VrSetNayose(NayoseInfoObject[] infos)");
		constantsNameMap.put(String.valueOf(VRSETFORM1), "int VrSetForm(FormInfoObject formInfo, Vector additions)");
		constantsNameMap.put(String.valueOf(VRADDFORM), "int VrAddForm(FormInfoObject formInfo, Vector additions, int mode, int location)");
		constantsNameMap.put(String.valueOf(VRCOMOUT), "int VrComout(String comout)");
		constantsNameMap.put(String.valueOf(VROBJECTOUT), "int VrObjectOut(Object obj)");
		constantsNameMap.put(String.valueOf(VRGETSPOOLFILENAME), "String VrGetSpoolFileName()");
		constantsNameMap.put(String.valueOf(VRABORTDOC), "int VrAbortDoc()");
		constantsNameMap.put(String.valueOf(VRQUIT), "int VrQuit()");
		constantsNameMap.put(String.valueOf(CLOSE), "void close()");
		constantsNameMap.put(String.valueOf(FINALIZE), "void finalize() throws Throwable");
		constantsNameMap.put(String.valueOf(GETFORMINFO), "FormInfo getFormInfo()");
		constantsNameMap.put(String.valueOf(VRGETDRIVERPORT), "Object VrGetDriverPort()");
		constantsNameMap.put(String.valueOf(VRSETPREVIEWMODE), "void VrSetPreviewMode(int mode,Object parent)");
		constantsNameMap.put(String.valueOf(VRGETERRORSTRING1), "String VrGetErrorString(int code)");
		constantsNameMap.put(String.valueOf(VRGETERRORSTRING2), "String VrGetErrorString()");
		constantsNameMap.put(String.valueOf(VRGETSEARCHPATH1), "String VrGetSearchPath(String path)");
		constantsNameMap.put(String.valueOf(VRGETSEARCHPATH2), "String VrGetSearchPath(String path, String baseFile)");
		constantsNameMap.put(String.valueOf(VRINIT2), "int VrInit()");
		constantsNameMap.put(String.valueOf(VRSETFORM2), "int VrSetForm(String formName, int mode)");
		constantsNameMap.put(String.valueOf(VRENDPAGE), "int VrEndPage()");
		constantsNameMap.put(String.valueOf(VRSOUT), "int VrsOut(String fieldName, String data)");
		constantsNameMap.put(String.valueOf(VRIOUT), "int VriOut(String fieldName, int data)");
		constantsNameMap.put(String.valueOf(VRLOUT), "int VrlOut(String fieldName, long data)");
		constantsNameMap.put(String.valueOf(VRROUT), "int VrrOut(String fieldName, double data)");
		constantsNameMap.put(String.valueOf(VRSOUTN), "int VrsOutn(String fieldName, int row, String data)");
		constantsNameMap.put(String.valueOf(VRIOUTN), "int VriOutn(String fieldName, int row, int data)");
		constantsNameMap.put(String.valueOf(VRLOUTN), "int VrlOutn(String fieldName, int row, long data)");
		constantsNameMap.put(String.valueOf(VRROUTN), "int VrrOutn(String fieldName, int row, double data)");
		constantsNameMap.put(String.valueOf(VRTEST), "int VrTest()");
		constantsNameMap.put(String.valueOf(VRADJUST), "int VrAdjust(int x, int y)");
		constantsNameMap.put(String.valueOf(VRADJUSTD), "int VrAdjustd(String formName, int x, int y)");
		constantsNameMap.put(String.valueOf(VRADJUSTM), "int VrAdjustm(String formName, int x, int y)");
		constantsNameMap.put(String.valueOf(VRCOPY), "int VrCopy(int copies)");
		constantsNameMap.put(String.valueOf(VRPAGE), "int VrPage(String flag)");
		constantsNameMap.put(String.valueOf(VRGETSTATUS), "int VrGetStatus()");
		constantsNameMap.put(String.valueOf(VRSEQOUT), "int VrSeqOut(String data)");
		constantsNameMap.put(String.valueOf(VRSTACK), "int VrStack()");
		constantsNameMap.put(String.valueOf(VRSTACKOUT), "int VrStackOut()");
		constantsNameMap.put(String.valueOf(VRSTARTSENDFAX), "int VrStartSendFax(String sendStr, String recvStr)");
		constantsNameMap.put(String.valueOf(VRENDSENDFAX), "int VrEndSendFax()");
		constantsNameMap.put(String.valueOf(VRSENDFAXPRESS), "int VrSendFaxPress(String sendInfo)");
		constantsNameMap.put(String.valueOf(VRSETSPOOLMODE), "int VrSetSpoolMode(int mode)");
		constantsNameMap.put(String.valueOf(VRSETPAGECOUNT), "int VrSetPageCount(int pageNum, int increment)");
		constantsNameMap.put(String.valueOf(VRDEBUGPRINT1), "void VrDebugPrint(String msg, int level)");
		constantsNameMap.put(String.valueOf(VRDEBUGPRINT2), "void VrDebugPrint(String msg, int level, Object[] args)");
		constantsNameMap.put(String.valueOf(VRDEBUGPRINT3), "void VrDebugPrint(Throwable e, int level)");
		constantsNameMap.put(String.valueOf(VRPAPEREJECT), "int VrPaperEject()");
		constantsNameMap.put(String.valueOf(VRATTRIBUTE), "int VrAttribute(String fieldName, String data)");
		constantsNameMap.put(String.valueOf(VRATTRIBUTEN), "int VrAttributen(String fieldName, int row, String data)");
		constantsNameMap.put(String.valueOf(VRXATTRIBUTEN), "int VrXAttributen(String attr, int index, String recName, int recNo, int fpNo)");
		constantsNameMap.put(String.valueOf(VRXRECORDNUMBER), "int VrXRecordNumber(String record, int rno)");
		constantsNameMap.put(String.valueOf(VRXSETGLOBALVARIABLE), "int VrXSetGlobalVariable(String name, String value)");
		constantsNameMap.put(String.valueOf(VRGETATTRIBUTE), "int VrGetAttribute(String fieldName, String attrName, StringBuffer buffer)");
		constantsNameMap.put(String.valueOf(VRSETSUBFORM), "int VrSetSubForm(String subformName)");
		constantsNameMap.put(String.valueOf(VRSETRECORD1), "int VrSetRecord(String recordName, int forceExe)");
		constantsNameMap.put(String.valueOf(VRSETRECORD2), "int VrSetRecord(String recordName, int forceExe, String[] fields, int[] count)");
		constantsNameMap.put(String.valueOf(VRCHECKSPACE1), "int VrCheckSpace(String recordName)");
		constantsNameMap.put(String.valueOf(VRCHECKSPACE2), "int VrCheckSpace(String recordName, String[] fields, int[] count)");
		constantsNameMap.put(String.valueOf(VRTESTPALETTE), "int VrTestPalette()");
		constantsNameMap.put(String.valueOf(VRSETSPOOLFILENAME), "int VrSetSpoolFileName(String fileName)");
		constantsNameMap.put(String.valueOf(VRSETSPOOLSTREAM), "int VrSetSpoolStream(OutputStream out)");
		constantsNameMap.put(String.valueOf(VRSETDOCNAME), "int VrSetDocName(String docName)");
		constantsNameMap.put(String.valueOf(VRSETDOCNAME2), "int VrSetDocName2(String docName)");
		constantsNameMap.put(String.valueOf(VRGETMANAGENUM), "int VrGetManageNum()");

		constantsNameMap.put(String.valueOf(VRSETOUTPUTPRINTER), "int VrSetOutputPrinter(String printerName, int preferedPageCount)");
		constantsNameMap.put(String.valueOf(VRSETOUTPUTVPRINTER), "int VrSetOutputVPrinter(String groupName)");
		constantsNameMap.put(String.valueOf(VRSETOUTPUTVPRINTER2), "int VrSetOutputVPrinter2(String groupName)");
		constantsNameMap.put(String.valueOf(VRSETSERVERNAME), "int VrSetServerName(String serverName)");
		constantsNameMap.put(String.valueOf(VRSETDOCUMENTSAVEMODE), "int VrSetDocumentSaveMode(int mode, int data, String dirName, int compress)");
		constantsNameMap.put(String.valueOf(VRSETUSEREPORTDIRECTOR), "int VrSetUseReportDirector(int flag)");
		constantsNameMap.put(String.valueOf(VRSETUSERNAME), "int VrSetUserName(String userName)");
		constantsNameMap.put(String.valueOf(VRSETCOMPUTERNAME), "int VrSetComputerName(String computerName)");
		constantsNameMap.put(String.valueOf(VRENDDOC), "int VrEndDoc()");

		constantsNameMap.put(String.valueOf(VRSETDUPLEX), "int VrSetDuplex(int mode, int margin)");
		constantsNameMap.put(String.valueOf(VRSETTRAY), "int VrSetTray(int tray)");
		constantsNameMap.put(String.valueOf(VRSETOUTPUTBIN), "int VrSetOutputBin(int bin)");
		constantsNameMap.put(String.valueOf(VRSETSTAPLE), "int VrSetStaple(int location)");
		constantsNameMap.put(String.valueOf(VRSETSORT), "int VrSetSort(int condition)");
		constantsNameMap.put(String.valueOf(VRSETPUNCH), "int VrSetPunch(int location)");
		constantsNameMap.put(String.valueOf(VRSETMACHINEKIND), "int VrSetMachineKind(int machineKind)");
		constantsNameMap.put(String.valueOf(VRSETPRINTERKIND), "int VrSetPrinterKind(int printerKind)");
		constantsNameMap.put(String.valueOf(VRSETPRINTERGROUP), "int VrSetPrinterGroup(String groupName)");
		constantsNameMap.put(String.valueOf(VRPRELOADFORM), "int VrPreLoadForm(String formName, int cache)");
		constantsNameMap.put(String.valueOf(VRSETCHARTDATA), "int VrSetChartData(int index, Hashtable values)");

		constantsNameMap.put(String.valueOf(SETATTRIBUTEMANAGER), "void setAttributeManager(FieldObject manager)");
		constantsNameMap.put(String.valueOf(GETATTRIBUTEMANAGER), "FieldObject getAttributeManager()");
		constantsNameMap.put(String.valueOf(APPLYGLOBALVARIABLES), "void applyGlobalVariables()");
		constantsNameMap.put(String.valueOf(ISNULLOUTPUT), "boolean isNullOutput()");
		constantsNameMap.put(String.valueOf(USEDYNAMICATTRIBUTE), "boolean useDynamicAttribute()");
		// USEXMLFORM (37) and GETFORMTREE (38) are registered here, out of numeric order; HashMap
		// lookup does not depend on insertion order, so where a put sits in this block does not
		// matter.
		constantsNameMap.put(String.valueOf(USEXMLFORM), "boolean useXmlForm()");
		constantsNameMap.put(String.valueOf(GETFORMTREE), "FormTree GetFormTree()");
		constantsNameMap.put(String.valueOf(GET_REMOTE_ADDRESS), "Object[] getRemoteAddress()");
		constantsNameMap.put(String.valueOf(SERVER_DEBUG_PRINT), "void serverDebugPrint(Level level , Object data)");
		constantsNameMap.put(String.valueOf(GET_SERVER_LOG_LEVEL), "Level getServerLogLevel()");

		// With this entry every id from 10 to 117, plus DISCONNECT at -1, has a name; the mode,
		// type and status constants above do not.
		constantsNameMap.put(String.valueOf(DISCONNECT), "void disconnect()");	
	}
	
	public static String getRemoteFunctionName(int id) {
		// Builds the key exactly as the static block did, so getRemoteFunctionName(46) finds "int
		// VrsOut(String fieldName, String data)".
		String name = (String) constantsNameMap.get(String.valueOf(id));
		if (name == null) {
			// The result is never null: an unknown id such as 999 gives " not found remote
			// function (id:999)", with a leading space, so callers get printable text either way.
			name = " not found remote function (id:" + id + ")";
		}
		return name;
	}
}
