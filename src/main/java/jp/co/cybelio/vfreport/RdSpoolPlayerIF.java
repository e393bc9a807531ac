/*
 * Declares the calls a report output player offers: initialisation, choosing printer, PDL and
 * spool target, setting forms, writing typed field values, page and document control, print
 * options, fax sending and attribute handling. It holds no state or logic. Most methods return an
 * int result, while a few return strings, objects, flags or nothing. Many names come in overload
 * families that differ only in extra arguments.
 */
package jp.co.cybelio.vfreport;

import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import jp.co.cybelio.rd.common.FormInfoObject;
import jp.co.cybelio.rd.common.NayoseInfoObject;
import jp.co.cybelio.util.FileProperties;

/**
 * 帳票出力プレイヤーのAPIを定義するインターフェイスです．
 */

public interface RdSpoolPlayerIF {
    /**
     * ソースに割り当てられたCVSバージョンです．
     */
    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * 初期化を行います．
     * 
     * @param fsmode
     *            帳票形式
     */
    public int VrInit(String fsmode);

    /**
     * 出力先を指定します．
     * 
     * @param printername
     *            出力先
     * @param pasm
     *            プロパティ
     * @return 結果
     */
    public int VrSetPrinter(String printername, FileProperties pasm);

    /**
     * Together with its neighbouring overloads, VrSetPrinter takes a properties object, a format
     * string, or both next to the printer name.
     */
    public int VrSetPrinter(String printername, FileProperties pasm,
            String fsmode);

    public int VrSetPrinter(String printername, String fsmode);

    /**
     * PDLを指定します．
     */
    public int VrSetPrinterPDL(String fsmode);

    public int VrSetSpoolFileName2(String fsmode);

    /**
     * 出力するcsvファイル名を指定する．
     * 
     * @param fname
     *            ファイル名
     */
    public int VrSetCSVFileName(String fname, int syorikekka, int machibusen);

    /**
     * One of two setters taking an OutputStream; VrSetSpoolStream below takes the same type.
     */
    public int VrSetSpoolFileStream(OutputStream os);

    /**
     * ドキュメントに関する情報をセットします．
     * 
     * @param props
     *            プロパティ
     * @return 結果
     */
    public int VrSetDocInfo(FileProperties props);

    /**
     * Takes an array of FormInfoObject and an array of Vector.
     */
    public int VrSetBanner(FormInfoObject[] fmts, Vector[] fsprops);

    /**
     * 寄せ設定を行う．
     */
    public int VrSetNayose(NayoseInfoObject[] info);

    /**
     * フォームを設定する．
     * 
     * @param fps
     *            フォーム設定
     * @param fsmode
     *            フォームに対するプロパティ
     * @return 結果
     */
    public int VrSetForm(FormInfoObject fps, Vector fsmode);

    /**
     * Same first two arguments as VrSetForm(FormInfoObject, Vector), with two extra ints named
     * highest and xpos.
     */
    public int VrAddForm(FormInfoObject fps, Vector fsmode, int highest, int xpos);

    /**
     * コマンドをそのまま出力します．
     */
    public int VrComout(String cmd);

    /**
     * このメソッドが呼び出された場所に印刷オブジェクトを挿入する．
     * 
     * @param vpo
     *            印刷オブジェクト
     */
    public int VrObjectOut(Object vpo);

    /**
     * Returns the spool file name as a String instead of an int result.
     */
    public String VrGetSpoolFileName();

    public int VrAbortDoc();

    public int VrQuit();

    public void close();

    /**
     * Object.finalize is protected, so declaring it here obliges every implementing class to
     * override it with public access.
     */
    public void finalize() throws Throwable;

    /**
     * Returns a FormInfo rather than an int result.
     */
    public FormInfo getFormInfo();

    public Object VrGetDriverPort();

    public void VrSetPreviewMode(int info, Object aobject);

    public boolean useXmlForm();

    public FormTree GetFormTree();

    public String VrGetErrorString(int error);

    /**
     * Overload without a code argument, beside VrGetErrorString(int) above.
     */
    public String VrGetErrorString();

    public String VrGetSearchPath(String fname);

    public String VrGetSearchPath(String fname, String spath);

    /**
     * No-argument overload of VrInit(String).
     */
    public int VrInit();

    /**
     * Form overload taking a form data string and an int, unlike VrSetForm(FormInfoObject,
     * Vector).
     */
    public int VrSetForm(String formData, int highest);

    public int VrEndPage();

    /**
     * Typed output family: the s, i, l and r variants take String, int, long and double data for a
     * named object, and each n variant adds an int index.
     */
    public int VrsOut(String objectName, String data);

    public int VriOut(String objectName, int data);

    public int VrlOut(String objectName, long data);

    public int VrrOut(String objectName, double data);

    public int VrsOutn(String objectName, int index, String data);

    public int VriOutn(String objectName, int index, int data);

    public int VrlOutn(String objectName, int index, long data);

    public int VrrOutn(String objectName, int index, double data);

    public int VrTest();

    public int VrAdjust(int info, int yahoo);

    public int VrAdjustd(String fname, int midError, int mget);

    public int VrAdjustm(String fname, int midError, int mget);

    public int VrCopy(int count);

    public int VrPage(String formName);

    public int VrGetStatus();

    public int VrSeqOut(String fData);

    public int VrStack();

    public int VrStackOut();

    /**
     * 送信を行うFAX番号，宛先名を渡します．
     */
    public int VrStartSendFax(String faxNumber, String destName);

    public int VrEndSendFax();

    public int VrSendFaxPress(String fData);

    /**
     * スプールの出力モードを指定します．
     * 
     * @param mode
     *            出力モード
     */
    public int VrSetSpoolMode(int mode);

    public int VrSetPageCount(int pageTypeInfo, int printPageCount);

    /**
     * Three VrDebugPrint overloads return nothing: a message with a code, a message with a code
     * and an Object array, and a Throwable with a code.
     */
    public void VrDebugPrint(String str, int errno);

    public void VrDebugPrint(String str, int errno, Object[] opt);

    public void VrDebugPrint(Throwable t, int errno);

    public int VrPaperEject();

    /**
     * オブジェクトの属性を設定する．
     * 
     * @param objectName
     *            オブジェクト名
     * @param attributeName
     *            属性
     * @return 結果
     */
    public int VrAttribute(String objectName, String attributeName);

    public int VrAttributen(String fsmode, int highError, String alength);

    public int VrXAttributen(String key, int columnInfo, String wwwPath,
            int len, int count);

    public int VrXRecordNumber(String attrName, int eraseNumber);

    public int VrXSetGlobalVariable(String key, String wwwPath);

    /**
     * The only method taking a StringBuffer; because it is mutable, an implementation can fill the
     * caller's buffer besides returning an int.
     */
    public int VrGetAttribute(String objectName, String key,
            StringBuffer oldpwd);

    public int VrSetSubForm(String formName);

    public int VrSetRecord(String mainFormName, int childFormNumber);

    /**
     * Extends VrSetRecord with a String array and an int array; VrCheckSpace below has the same
     * pair of overloads.
     */
    public int VrSetRecord(String mainFormName, int childFormNumber,
            String[] items, int[] values);

    public int VrCheckSpace(String subformName);

    public int VrCheckSpace(String subformName, String[] items, int[] values);

    public int VrTestPalette();

    /**
     * スプール(RAW)ファイル名の指定を行います．<br>
     * 
     * @param spname
     *            スプールファイルのFullPath
     */
    public int VrSetSpoolFileName(String spname);

    /**
     * スプールの出力先ストリームを指定します．<br>
     * 
     * @param spool
     *            スプールの出力先
     */
    public int VrSetSpoolStream(OutputStream spool);

    public int VrSetDocName(String docName);

    public int VrSetDocName2(String docName);

    public int VrGetManageNum();

    public int VrSetOutputPrinter(String opname, int pno);

    public int VrSetOutputVPrinter(String vpname);

    public int VrSetOutputVPrinter2(String vpname);

    public int VrSetServerName(String sname);

    public int VrSetDocumentSaveMode(int ssMode, int lssType, String username,
            int fileType);

    public int VrSetUseReportDirector(int flag);

    public int VrSetUserName(String uname);

    public int VrSetComputerName(String cname);

    public int VrEndDoc();

    public int VrSetDuplex(int pnum, int pduplex);

    public int VrSetTray(int tinfo);

    public int VrSetOutputBin(int ob);

    public int VrSetStaple(int spos);

    public int VrSetSort(int pkind);

    public int VrSetPunch(int pinfo);

    public int VrSetMachineKind(int mkind);

    public int VrSetPrinterKind(int pinfo);

    public int VrSetPrinterGroup(String pgname);

    /**
     * フォームを予め登録します．
     * 
     * @param formData
     *            フォームファイルのパス
     */
    public int VrPreLoadForm(String formData, int highest);

    /**
     * Takes an int index and a Hashtable with String keys and values.
     */
    public int VrSetChartData(int index, Hashtable<String, String> propertyTable);

    /**
     * Setter paired with getAttributeManager for a FieldObject.
     */
    public void setAttributeManager(FieldObject attrDt);

    public FieldObject getAttributeManager();

    public void applyGlobalVariables();

    public boolean isNullOutput();

    public boolean useDynamicAttribute();

    public void disconnect();
}
