/*
 * Runs the same single-report PDF job as the plain sample many times in a row, then prints the
 * start time, end time and elapsed time. The instance fields hold the run settings taken from the
 * command line. The current run number both drives the loop and becomes part of each PDF file
 * name, so each run writes its own file. Each run opens and closes its own client session. main
 * passes an empty DB server and host, so its runs use the built-in table.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import jp.co.cybelio.util.EncodingNameNormalizer;

/**
 * SvfrClientを使って帳票のPDF出力を繰り返し実行するテスト用サンプルです。
 */
public class SampleForTest {
	
	/**
	 * Number of the run in progress. main resets it to 0 and raises it after each run, and Sample
	 * appends it to the PDF name.
	 */
	private int COUNT = 0;
	/**
	 * Total number of runs, default 1000, replaced by the first argument.
	 */
	private int COUNT_MAX = 1000;
	/**
	 * How many times the whole built-in table is sent per run, replaced by the second argument.
	 * With 2, the 14 data rows give 28 records per PDF.
	 */
	private int RECORD_ROOP = 1;
	/**
	 * Output folder under the working directory, replaced by the third argument. The base file
	 * name is replaced by the fourth.
	 */
	private String OUTPUT_DIR = "output";
	private String OUTPUT_FILE = "sample";
	
    /**
     * Row 0 holds the field names and each later row holds one record, matched to those names by
     * column position.
     */
    private static final String[][] sampleDatas = {
            {"EMPNO", "ENAME", "JOB", "MGR", "HIREDATE", "SAL", "COMM", "DEPTNO", "DNAME", "LOC"},
        { "7369", "SMITH", "CLERK", "7902", "80-12-17", "800", "", "20", "RESEARCH", "DALLAS" },
        { "7499", "ALLEN", "SALESMAN", "7698", "81-02-20", "1600", "300", "30", "SALES", "CHICAGO" },
        { "7521", "WARD", "SALESMAN", "7698", "81-02-22", "1250", "500", "30", "SALES", "CHICAGO" },
        { "7566", "JONES", "MANAGER", "7839", "81-04-02", "2975", "", "20", "RESEARCH", "DALLAS" },
        { "7654", "MARTIN", "SALESMAN", "7698", "81-09-28", "1250", "1400", "30", "SALES", "CHICAGO" },
        { "7698", "BLAKE", "MANAGER", "7839", "81-05-01", "2850", "", "30", "SALES", "CHICAGO" },
        { "7782", "CLARK", "MANAGER", "7839", "81-06-09", "2450", "", "10", "ACCOUNTING", "NEW YORK" },
        { "7788", "SCOTT", "ANALYST", "7566", "87-04-19", "3000", "", "20", "RESEARCH", "DALLAS" },
        { "7839", "KING", "PRESIDENT", "", "81-11-17", "5000", "", "10", "ACCOUNTING", "NEW YORK" },
        { "7844", "TURNER", "SALESMAN", "7698", "81-09-08", "1500", "0", "30", "SALES", "CHICAGO" },
        { "7876", "ADAMS", "CLERK", "7788", "87-05-23", "1100", "", "20", "RESEARCH", "DALLAS" },
        { "7900", "JAMES", "CLERK", "7698", "81-12-03", "950", "", "30", "SALES", "CHICAGO" },
        { "7902", "FORD", "ANALYST", "7566", "81-12-03", "3000", "", "20", "RESEARCH", "DALLAS" },
        { "7934", "MILLER", "CLERK", "7782", "82-01-23", "1300", "", "10", "ACCOUNTING", "NEW YORK" }
    };

    /**
     * テストを実行する.
     *
     * @param args [0]:実行回数, [1]:レコード繰り返し数, [2]:出力ディレクトリ, [3]:出力ファイル名
     */
    public static void main(String[] args) {
        String dbServer = "";
        String hostName = "";

        SampleForTest obj = new SampleForTest();
        
        // Integer.valueOf throws NumberFormatException on a non-numeric argument, which ends main
        // before any run.
        if (args.length > 0) obj.COUNT_MAX = Integer.valueOf(args[0]);
        if (args.length > 1) obj.RECORD_ROOP = Integer.valueOf(args[1]);
        if (args.length > 2) obj.OUTPUT_DIR = args[2];
        // mkdir creates only the last directory level and its boolean result is not checked. A
        // folder that already exists is left as is.
        new File("." + File.separator + obj.OUTPUT_DIR).mkdir();
        if (args.length > 3) obj.OUTPUT_FILE = args[3];
        
        System.out.println("start : " + new Date());
        long start = System.currentTimeMillis();
        
        obj.COUNT = 0;
        // Runs are strictly sequential. With a COUNT_MAX of 0 or less no run happens and only the
        // timing lines are printed.
        while(obj.COUNT < obj.COUNT_MAX){
            obj.Sample(dbServer, hostName);
            obj.COUNT++;
        }
        
        
        System.out.println("end : " + new Date());
        long end = System.currentTimeMillis();
        
        // The elapsed milliseconds are formatted as a time of day, so 3,725,000 ms prints
        // 01:02:05. Durations of 24 hours or more wrap the hour back to 00.
        long diffTime = end - start;
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
        // GMT keeps the local zone offset from being added to the duration.
        timeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String diffTimeStr = timeFormatter.format(new Date(diffTime));
        System.out.println(diffTimeStr);
    }

    /**
     * 帳票を1回出力する.
     *
     * @param dbServer DBサーバ（空の場合はサンプルデータを出力する）
     * @param hostName 接続先
     */
    public void Sample(String dbServer, String hostName) {
        String dbq = (0 < dbServer.length()) ? "dbq=" + dbServer + ";" : "";
        String form = "." + File.separator + "sample.frm";
        // With the defaults, run 3 gives ./output/sample3.pdf, using the platform separator.
        String pdf = "." + File.separator + this.OUTPUT_DIR + File.separator + this.OUTPUT_FILE + this.COUNT + ".pdf";
        String query = "." + File.separator + "sample.vrq";
        String conn = dbq + "uid=scott;pwd=tiger";
        try {
            int mode;
            String field;
            String value;
            // Each run connects anew. If creating the client throws, the outermost catch prints
            // the trace and the loop moves on to the next run.
            SvfrClient svf = new SvfrClient(hostName);
            outerBlk:
            try {
                // The locale is set before VrInit, and its return code is overwritten without
                // being checked.
                int code = svf.VrSetLocale("ja");
                // The option string names the character sets. A negative code breaks out before
                // the inner try, so VrQuit is skipped but close still runs.
                code = svf.VrInit("UTF8:MS932");
                if (code < 0) {
                    System.out.println("error: VrInit() = " + code);
                    break outerBlk;
                }
                try {
                    // Printer and spool file failures are printed but do not stop the run, whereas
                    // a form failure does.
                    code = svf.VrSetPrinter("PDF", "PDF");
                    if (code < 0) {
                        System.out.println("error: VrSetPrinter() = " + code);
                    }

                    code = svf.VrSetSpoolFileName2(pdf);
                    if (code < 0) {
                        System.out.println("error: VrSetSpoolFileName2(\"" + pdf + "\") = " + code);
                    }

                    mode = 5;
                    code = svf.VrSetForm(form, mode);
                    if (code < 0) {
                        System.out.println("error: VrSetForm(\"" + form + "\", " + mode + ") = " + code);
                        break outerBlk;
                    }

                    field = "HEAD_ID";
                    value = CSTR("*** \u65e5\u672c\u8a9e\uff5e\u65e5\u672c\u8a9e ***");
                    code = svf.VrsOut(field, value);
                    if (code < 0) {
                        System.out.println("error: VrsOut(\"" + field + "\", \"" + value + "\") = " + code);
                    }

                    if (dbServer.equals("")) {
                        // Sends the whole table RECORD_ROOP times. code is reset to -1 on each
                        // pass, and a negative VrEndRecord ends only the current pass, so later
                        // passes still run.
                        for(int i=0;i<this.RECORD_ROOP;i++){
                        	code = -1;
							for (int row = 1; row < sampleDatas.length; row++) {
								for (int col = 0; col < sampleDatas[0].length; col++) {
									// Field write results are not checked. Each row is committed
									// as one record by VrEndRecord.
									svf.VrsOut(sampleDatas[0][col],
											sampleDatas[row][col]);
								}
								code = svf.VrEndRecord();
								if (code < 0) {
									System.out
											.println("error: VrEndRecord() = "
													+ code);
									break;
								}
							}
                        }
                    } else {
                        mode = 0;
                        // Only reached when a DB server is given: mode 0, the assembled connection
                        // string and the query file path go to VrSetQuery.
                        code = svf.VrSetQuery(conn, query, mode);
                        if (code < 0) {
                            System.out.println("error: VrSetQuery(\"" + conn + "\", \"" + query + "\", " + mode + ") = "
                                    + code);
                            break outerBlk;
                        }

                        code = svf.VrExecQuery();
                        if (code < 0) {
                            System.out.println("error: VrExecQuery() = " + code);
                            break outerBlk;
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    break outerBlk;
                } finally {
                    // VrQuit runs on every exit from the inner try. Unlike the plain sample, only
                    // an error line is printed here, never a success line.
                    code = svf.VrQuit();
                    if (code < 0) {
                        System.out.println("error: VrQuit() = " + code);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing after every run keeps one session per PDF.
                svf.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文字列を変換する.
     *
     * @param str 文字列
     * @return 変換された文字列
     */
    public static String CSTR(String str) {
        if (STRING_CONVERT_ENCODING == null) {
            return str;
        }
        try {
            // Encodes with the chosen encoding and decodes with the platform default charset, so
            // with an SJIS default the text passes through MS932 bytes.
            return new String(str.getBytes(STRING_CONVERT_ENCODING));
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * 文字列の変換に使用する文字エンコーディング（変換しない場合はnull）
     */
    private static final String STRING_CONVERT_ENCODING = getStringConvertEncodingName();
    /**
     * Returns MS932 only for an SJIS default, and null otherwise, so CSTR leaves text unchanged in
     * that case.
     */
    private static String getStringConvertEncodingName() {
        final char COMPILED_WAVEDASH = '\uff5e';
        String enc = EncodingNameNormalizer.getDefaultEncoding().toUpperCase();
        String rv = null;
        if(enc.equals("SJIS")) rv = "MS932";
        else if(enc.equals("MS932")) {
            rv = null;
        }
        if(rv != null) {
            try {
                // Only checks that the JVM supports MS932, and falls back to null if it does not.
                EncodingNameNormalizer.getEncoding(rv); // サポートされていないのものは使わない
            } catch(Exception e) {
                rv = null;
            }
        }
        return rv;
    }

}
