/*
 * Holds the command names shared by clients and the spooler, so that both sides compare the same
 * literal text.
 */
package jp.co.cybelio.PrintSpooler;

/**
 * Spoolerシステムで使っている定義・データ類<br>
 * 意味が一対一対応の「変数名」も「値」も同じ場合も多い。
 */
public class SpoolerDefs {
    public static final String cvsid = "$Revision: 5.0 $";

    /*-------------------- Client to Spooler コマンド --------------------*/
    public static final String CMD_ADD_FILE = "add-file";
    public static final String CMD_ACTIVATE = "activate";
    public static final String CMD_INACTIVATE = "inactivate";
    public static final String CMD_GET_PRINTER_LISTS = "get-printer-lists";

    public static final String CMD_GET_QUEUE_LISTS = "get-queue-lists";
    public static final String CMD_GET_JOB_LISTS = "get-job-lists";

    /**
     * Deletion has two commands, one for the named jobs and one for all jobs.
     */
    public static final String CMD_DELETE_JOBS = "delete-jobs";
    public static final String CMD_DELETE_ALL_JOBS = "delete-all-jobs";
}
