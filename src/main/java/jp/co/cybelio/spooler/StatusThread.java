/*
 * Polls one printer's state over SNMP on its own thread and publishes the result into the shared
 * Printer object's printerStatus, printing and sysDescr fields. run() first fetches sysDescr.0; a
 * null sysDescr means "not yet reached", and it switches the SNMP version between 1 and 2 after
 * each I/O failure. Once sysDescr is known, the protocol setting chooses which queries run:
 * HOST-RESOURCES-MIB only, or that followed by a vendor device-ID query. Bit 0x8000 of the
 * resulting code is split off as the printing flag. Another thread stops the loop with
 * endRequest() and can watch isStopped(); each Snmp object gets this instance as its CheckCancel.
 */
package jp.co.cybelio.spooler;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import jp.co.cybelio.util.Log.DebugLog;

/**
 * プリンタの接続状態をSNMPにより取得するクラス
 * 
 */
public class StatusThread implements CheckCancel, Runnable {
    public static final String cvsid = "$Revision: 8.3 $";

    /**
     * hrPrinterStatus values that getHostResource() treats specially; any other value falls to the
     * hrDeviceStatus checks in its default branch.
     */
    private static final int hrPrinterStatus_idle = 3;
    private static final int hrPrinterStatus_printing = 4;
    private static final int hrPrinterStatus_warmup = 5;

    /**
     * Model codes taken from the MDL token of the device ID. UNKNOWN (0) turns off every EXTSTS
     * bit mapping in getMultiImpact().
     */
    private static final int NEC_PRINTER_TYPE_UNKNOWN = 0;
    private static final int NEC_PRINTER_TYPE_750 = 1;
    private static final int NEC_PRINTER_TYPE_700 = 2;
    private static final int NEC_PRINTER_TYPE_201 = 3;

    /**
     * hrDeviceStatus values checked only when hrPrinterStatus is not idle, printing or warmup.
     */
    private static final int hrDeviceStatus_RUNNING = 2;
    private static final int hrDeviceStatus_WARNING = 3;

    /**
     * Shared printer record: the constructor copies its settings once, and run() writes
     * printerStatus, printing and sysDescr back to it.
     */
    private Printer printer;
    private String name;
    private String agent;
    /**
     * Selects the queries in run(): 1 or 2 run the HOST-RESOURCES-MIB query, 4 also runs the
     * device-ID query, and any other value queries nothing once sysDescr is known. Value 2 also
     * changes how getHostResource() maps error bit 1.
     */
    private int protocol;
    private int intervalSec;
    private int timeoutSec;

    /**
     * SNMP version used for sysDescr and HOST-RESOURCES-MIB queries. It starts at 1 and switches
     * between 1 and 2 after each IOException while reading sysDescr.
     */
    private int snmpVer;
    /**
     * Set by endRequest() from another thread and checked by run() before each poll and once per
     * second while sleeping.
     */
    private boolean endRequest;
    /**
     * Becomes true only when run() returns because of an end request.
     */
    private boolean stopped;

    /**
     * コンストラクタ
     * 
     * @param  printer  Printerオブジェクト
     */
    protected StatusThread(Printer printer) {
        this.printer = printer;
        this.name = printer.printerName;
        this.protocol = printer.statusProtocol;
        this.intervalSec = printer.statusIntervalSec;
        this.timeoutSec = printer.statusTimeoutSec;
        this.agent = printer.address;
        this.snmpVer = 1;
        this.endRequest = false;
        this.stopped = false;
        // Seeds the shared status, so the first poll that yields a different value is logged as a
        // change.
        printer.printerStatus = 32764; // 初期状態の設定
        // A null sysDescr makes the first loop in run() query sysDescr.0 before any status query.
        printer.sysDescr = null;
    }

    /**
     * マルチインパクトから印刷状態を取得する。
     * 
     * @param currentStatus 現在の印刷状態
     * @return  取得した印刷状態
     */
    private int getMultiImpact(int currentStatus)
        throws IOException, UnknownHostException,
               InterruptedException, SnmpObjectNotFoundException {
        String funcName = "getMultiImpactStatus : ";

        DebugLog dlog = DebugLog.getInstance();
        Snmp snmp = null;
        int status = 0;

        // 初期化
        int pStatus = 0;

        // deviceIDの取得
        int printerType = NEC_PRINTER_TYPE_UNKNOWN;
        // Always uses SNMP version 1 here, whatever snmpVer currently holds.
        snmp = new Snmp(name, agent, this, 1);

        SnmpOid oid =
            snmp.get("1.3.6.1.4.1.1536.1.3.2.1.13.1", timeoutSec);
        String oidStr = oid.getValueString();
        dlog.println(funcName + "deviceID=[" + oidStr + "]",
                                    7, 16);

        // デバイスIDよりプリンタ種類を判別
        StringTokenizer token = new StringTokenizer(oidStr, ";");
        while(token.hasMoreTokens()){
            String item = token.nextToken();
            item.toUpperCase();
            if (item.startsWith("MDL:")) {
                if (item.indexOf("MultiImpact 750") != -1) {
                    //マルチインパクト750
                    printerType = NEC_PRINTER_TYPE_750;
                    dlog.println(funcName + "Printer Type=[750]", 7, 16);
                } else if (item.indexOf("MultiImpact 700") != -1) {
                    //マルチインパクト700
                    printerType = NEC_PRINTER_TYPE_700;
                    dlog.println(funcName + "Printer Type=[700]", 7, 16);
                } else if (item.indexOf("MultiImpact 201") != -1) {
                    //マルチインパクト201
                    printerType = NEC_PRINTER_TYPE_201;
                    dlog.println(funcName + "Printer Type=[201]", 7, 16);
                } else {
                    //Unknown
                    dlog.println(funcName + "Printer Type=[Unknown]", 7, 16);
                }
            }
            
            // After the 7-character "EXTSTS:" prefix, each pair of hex digits becomes one byte.
            // For example, "EXTSTS:00010000" gives sts = {0x00, 0x01, 0x00, 0x00}.
            if (item.startsWith("EXTSTS:")) {
                int [] sts = {0, 0, 0, 0};
                // If a pair is not hex, parsing stops there and the remaining bytes stay 0.
                try {
                    sts[0] = Integer.parseInt(item.substring(7,9), 16);
                    sts[1] = Integer.parseInt(item.substring(9,11), 16);
                    sts[2] = Integer.parseInt(item.substring(11,13), 16);
                    sts[3] = Integer.parseInt(item.substring(13,15), 16);
                } catch (NumberFormatException nfe) {
                    // ignore.
                }
                
                dlog.println(funcName + "ulStatus=[" + item.substring(7,15) + "]",
                        7, 16);
                
                // 共通処理
                if (printerType != NEC_PRINTER_TYPE_UNKNOWN) {
                    // [PUP]：BUSY ---> Busy
                    if ((sts[3] & 0x40) != 0) {
                        status = 105;
                        dlog.println(funcName + "status=[Busy]", 7, 16);
                    }
                    // [PUP]：DESEL ---> Offline
                    if ((sts[3] & 0x10) != 0) {
                        status = 101;
                        dlog.println(funcName + "status=[Deselect]", 7, 16);
                    }
                }
                
                // 750、201のみ共通
                if (printerType == NEC_PRINTER_TYPE_750 || printerType == NEC_PRINTER_TYPE_201) {
                    // [CBCS]：PAPER ---> Paper jam
                    if ((sts[0] & 0x40) != 0) {
                        status = 103;
                        dlog.println(funcName + "status=[Paper jam]", 7, 16);
                    }
                    // [CBCS]：RIBBON ---> Ribbon jam
                    if ((sts[0] & 0x80) != 0) {
                        status = 103;
                        dlog.println(
                                funcName + "status=[Ribbon jam]",
                                7,
                                16);
                    }
                }
                
                if (printerType != NEC_PRINTER_TYPE_UNKNOWN) {
                    // [CBCS]：ATTENTION ---> Service call
                    if ((sts[0] & 1) != 0) {
                        status = 107;
                        dlog.println(funcName + "status=[Service call]", 7, 16);
                    }
                    
                    // [SPCS]：FCOVER ---> Cover open
                    if ((sts[1] & 1) != 0) {
                        status = 106;
                        dlog.println(funcName + "status=[Cover open]", 7, 16);
                    }
                    // [SPCS]：PAPER ---> Paper empty
                    if ((sts[1] & 0x80) != 0) {
                        status = 102;
                        dlog.println(
                                funcName + "status=[Paper empty]",
                                7,
                                16);
                    }
                }
            }
        }
        
        // A zero status means no bit matched, so the caller's value, including any 0x8000 printing
        // bit, passes through unchanged. Any match drops that bit, so run() reports not printing.
        if (status != 0) {
            // 取得したステータスを更新
            pStatus = status;
        } else {
            // 現在の印刷状態を維持
            pStatus = currentStatus;
        }
        return pStatus;
    }
    
    /**
     * HOST-RESOURCE-MIBから印刷状態を取得する。
     * 
     * @return  取得した印刷状態
     */
    private int getHostResource()
        throws IOException, UnknownHostException,
        InterruptedException, SnmpObjectNotFoundException {
        String funcName = "getHostResource : ";

        DebugLog dlog = DebugLog.getInstance();
        Snmp snmp = null;
        int status = 0;

        snmp = new Snmp(name, agent, this, snmpVer);

        // get HostResource
        String[] oids = {
            "1.3.6.1.2.1.25.3.5.1.1.1", // hrPrinterStatus
            "1.3.6.1.2.1.25.3.5.1.2.1", // hrPrinterDetectedErrorState
            "1.3.6.1.2.1.25.3.2.1.5.1", // hrDeviceStatus
        };
        // One request fetches all three objects, and the results are indexed in the same order as
        // oids.
        SnmpOid[] pValue = snmp.get(oids, timeoutSec);

        // hrPrinterStatus
        int hrPS = pValue[0].getValueInt();
        dlog.println(funcName + "hrPrinterStatus            =[" + hrPS + "]", 
                7, 16);

        // hrPrinterDetectedErrorState
        int hrPDES = 0;
        byte[] bytes = pValue[1].getValueBytes();
        if (bytes.length == 0) {
            dlog.println(
                    funcName + "The length of \"hrPrinterDetectedErrorState\" is invalid!!!",
                    7,
                    1
                );
        } else {
            // The first byte is sign-extended, but the low 8 bits keep their values. For example,
            // 0xA0 becomes -96, and (-96 & 0x20) != 0 reports toner near empty.
            Byte b = new Byte(bytes[0]);
            hrPDES = b.intValue();
        }
        dlog.println(
                funcName + "hrPrinterDetectedErrorState=[" + Integer.toHexString(hrPDES) + "]",
                7,
                16
            );

        // hrDeviceStatus
        int hrDS = pValue[2].getValueInt();
        dlog.println(funcName + "hrDeviceStatus             =[" + hrDS + "]", 
                7, 16);

        // hrPrinterStatus decides first. hrDeviceStatus and the error bits are consulted in the
        // default branch only, where the first matching error bit in the else-if chain wins.
        switch (hrPS) {
        // hrPrinterStatus = hrPrinterStatus_idle(3)
        case hrPrinterStatus_idle:
            if ((hrPDES & 0x20) != 0) {
                status = 12;
                dlog.println(funcName + "status=[Toner near empty]", 7, 16);
            } else if ((hrPDES & 0x80) != 0) {
                status = 11;
                dlog.println(funcName + "status=[Paper near empty]", 7, 16);
            } else {
                status = 0;
                dlog.println(funcName + "status=[Idle]", 7, 16);
            }
            break;
        // hrPrinterStatus = hrPrinterStatus_printing(4)
        case hrPrinterStatus_printing:
            // 32768 is bit 0x8000 with a zero status. run() turns it into printing = true and
            // status 0.
            status = 32768;
            dlog.println(funcName + "status=[Idle(Printing)]", 7, 16);
            break;
        // hrPrinterStatus = hrPrinterStatus_warmup(5)
        case hrPrinterStatus_warmup:
            // Warmup maps to 13 without a debug line.
            status = 13;
            break;
        default:
            // hrDeviceStatus = hrDeviceStatus_RUNNING(2)
            if (hrDS == hrDeviceStatus_RUNNING) {
                status = 0;
                dlog.println(
                        funcName + "status=[Idle(Running+Other(sleep))]",
                        7,
                        16);
            }
            // hrDeviceStatus = hrDeviceStatus_WARNING(3)
            else if (hrDS == hrDeviceStatus_WARNING) {
                if ((hrPDES & 0x20) != 0) {
                    // Toner Low
                    status = 12;
                    dlog.println(
                            funcName + "status=[Toner near empty(Warning+Other(sleep))]",
                            7,
                            16);
                } else if ((hrPDES & 0x80) != 0) {
                    // Paper Low
                    status = 11;
                    dlog.println(funcName + "status=[Paper near empty(Warning+Other(sleep))]", 7, 16);
                } else {
                    // Idle
                    status = 0;
                    dlog.println(funcName + "status=[Idle(Warning+Other(sleep))]", 7, 16);
                }
            }
            // その他
            else {
                // ステータス取得
                // Paper jam
                if ((hrPDES & 4) != 0) {
                    status = 103;
                    dlog.println(funcName + "status=[Paper jam]", 7, 16);
                }
                // Cover open
                else if ((hrPDES & 8) != 0) {
                    status = 106;
                    dlog.println(funcName + "status=[Cover open]", 7, 16);
                }
                // Paper empty
                else if ((hrPDES & 0x40) != 0) {
                    status = 102;
                    dlog.println(funcName + "status=[Paper empty]", 7, 16);
                }
                // Toner empty
                else if ((hrPDES & 0x10) != 0) {
                    status = 104;
                    dlog.println(funcName + "status=[Toner empty]", 7, 16);
                }
                // Unknown(other)
                else if ((hrPDES & 1) != 0) {
                    // Error bit 1 maps to 1 (logged as power save) under protocol 2 and to 107
                    // (logged as service call) under any other protocol.
                    if (protocol == 2) {
                        // --> Power Save
                        status = 1;
                        dlog.println(funcName + "status=[Power save]", 7, 16);
                    } else {
                        // --> Service call
                        status = 107;
                        dlog.println(funcName + "status=[Service call]", 7, 16);
                    }
                }
                // Offline
                else if ((hrPDES & 2) != 0) {
                    status = 101;
                    dlog.println(funcName + "status=[Offline]", 7, 16);
                } else {
                    // Other --> Idle
                    status = 0;
                    dlog.println(funcName + "status=[Other-->Idle]", 7, 16);
                }
            }
            break;
        }

        return status;
    }

    /**
     * system.sysDescr.0を取得する。
     * 
     * @return	取得したsysDescr
     */
    private String getSysDescr0()
        throws IOException, UnknownHostException,
               InterruptedException, SnmpObjectNotFoundException {
        String funcName = "getSysDescr0 : ";
        DebugLog dlog = DebugLog.getInstance();
        Snmp snmp = null;
        SnmpOid oid = null;

        // Shares the snmpVer setting, so a version chosen here is also used by getHostResource().
        snmp = new Snmp(name, agent, this, snmpVer);

        // system.sysDescr.0 の取得
        oid =  snmp.get("1.3.6.1.2.1.1.1.0", timeoutSec);
        String sysDescr = oid.getValueString();
        dlog.println(funcName + "system.sysDescr.0=[" + sysDescr + "]",
                                7, 16);
        return sysDescr;
    }

    /**
     * 終了要求の有無を取得する。
     * 
     * @return  終了要求あり：true, なし：false
     */
    public boolean isCancel() {
        // Used as the CheckCancel answer for the Snmp objects built in this class.
        return this.endRequest;
    }

    /**
     * 終了要求を行う。
     */
    public void endRequest() {
        // Only sets the flag. run() notices it before the next poll or within about one second of
        // sleep, but not during an SNMP request in progress.
        this.endRequest = true;
    }

    /**
     * 停止の有無を取得する。
     *
     * @return  true..停止， false..稼動
     */
    public boolean isStopped() {
        return this.stopped;
    }

    /**
     * スレッドを稼動させる。
     */
    public void run() {
        String funcName = "main loop : ";
        DebugLog dlog = DebugLog.getInstance();

        // Renames the thread so log lines and thread dumps identify the printer.
        Thread.currentThread().setName("StatusThread:" + name);

        int myStatus;
        boolean myPrinting;

        dlog.println(funcName + "start!", 7, 16);
        // Starts from the shared values, so an unchanged first result is not logged as a change.
        myStatus = printer.printerStatus;
        myPrinting = printer.printing;

        for (;;) {
            if (endRequest) {
                dlog.println(funcName + "end request found.(main loop)",
                                        7, 16);
                this.stopped = true;
                return;
            }

            try {
                // ステータス取得処理(Main)
                if (printer.sysDescr == null) {
                    try {
                        dlog.println(
                                funcName + "get sysDescr.0 snmpVer=[" + snmpVer + "]",
                                7,
                                16);
                        String sysDescr = getSysDescr0();
                        dlog.println(
                                funcName + "system.sysDescr.0=[" + sysDescr + "]",
                                7,
                                16);
                        printer.sysDescr = sysDescr;
                    } catch (IOException ioe) {
                        // it will retry.
                        printer.sysDescr = null;
                        myPrinting = false;
                        myStatus = 32767;
                        // Version Changed.
                        if (snmpVer == 1) {
                            snmpVer = 2;
                        } else {
                            snmpVer = 1;
                        }
                    }
                }

                if (printer.sysDescr != null) {

                    switch(protocol) {
                    case 1:
                    case 2:
                        dlog.println(
                                funcName + "get HostResource snmpVer=[" + snmpVer + "]",
                                7,
                                16);
                        myStatus = getHostResource();
                        break;
                    // Runs the HOST-RESOURCES-MIB query first and hands its result to
                    // getMultiImpact(), which keeps it unless a device-ID bit matches.
                    case 4:
                        // マルチインパクト対応
                        dlog.println(
                                funcName + "get HostResource snmpVer=[" + snmpVer + "]",
                                7,
                                16);
                        myStatus = getHostResource();
                        dlog.println(funcName + "get MultiImpact Series",
                                7, 16);
                        myStatus = getMultiImpact(myStatus);
                    // Case 4 falls into this empty default; for protocols other than 1, 2 and 4,
                    // myStatus keeps its previous value.
                    default:
                        break;
                    }
                    // Splits the combined code. For example, 32768 gives printing = true and
                    // status 0, while 32767 gives printing = false and status 32767.
                    myPrinting = ((myStatus & 0x8000) != 0);
                    myStatus &= 0x7fff;
                }
            } catch (InterruptedException ie) {
                // The previous myStatus and myPrinting are kept, so an interrupted poll reports no
                // change.
                dlog.println(funcName + "catch InterruptedException!",
                                        7, 256);
           } catch (SnmpObjectNotFoundException snfe) {
                // sysDescr をクリア
                printer.sysDescr = null;
                // Object-not-found errors, including one from the sysDescr query, also force a
                // sysDescr reread, but unlike IOException during that read they leave snmpVer
                // unchanged.
                myPrinting = false;
                myStatus = 32767;
            } catch (IOException ioe) {
                // sysDescr をクリア
                printer.sysDescr = null;
                myPrinting = false;
                myStatus = 32767;
            }

            // Each field is written only if it differs, and one log line is written per change,
            // using the display string for the new pair.
            if (myStatus != printer.printerStatus || myPrinting != printer.printing) {
                if (myStatus != printer.printerStatus) {
                    printer.printerStatus = myStatus;
                }
                if (myPrinting != printer.printing) {
                    printer.printing = myPrinting;
                }

                dlog.println(
                        funcName + "status changed. ["
                        + StatusCode.getPrinterStatusDisplayString(myStatus, myPrinting) + "]",
                        7,
                        16);
            }

            // Sleeps intervalSec seconds in one-second steps so an end request is seen within
            // about a second. With intervalSec 0 or below, the next poll starts at once.
            for (int i = 0; i < intervalSec; i++) {
                if (endRequest) {
                    dlog.println(funcName + "end request found.(sleep)",
                                            7, 16);
                    this.stopped = true;
                    return;
                }
                try {
                    // An interrupt only shortens this one-second step; the loop goes on counting.
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    // ignored.
                }
            }
        }
    }
}
