/*
 * Writes one report to a PDF spool file through an SvfrClient session: connect, initialise, choose
 * the printer and spool file, load the form, set a header field, then feed either the built-in
 * employee table record by record or a query against a given DB server, and finally quit and
 * close. Every client call returns an int code where a negative value means failure. Some failures
 * end the run, while others are only printed.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.io.UnsupportedEncodingException;

import jp.co.cybelio.util.EncodingNameNormalizer;

/**
 * SvfrClientを使って帳票をPDFに出力するサンプルです。
 */
public class Sample {

    /**
     * Row 0 holds the form field names and each later row holds one record, matched to those names
     * by column position, so every row needs as many entries as row 0. Empty strings are sent as
     * empty values.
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
     * サンプルを実行する.
     *
     * @param args [0]:DBサーバ, [1]:接続先ホスト名
     */
    public static void main(String[] args) {
        // With no arguments the DB server is empty, which selects the built-in table, and the host
        // falls back to localhost.
        String dbServer = (0 < args.length) ? args[0] : "";
        String hostName = (1 < args.length) ? args[1] : "localhost";
        new Sample(dbServer, hostName);
    }

    /**
     * demoを実行するインスタンスを生成する.
     *
     * @param dbServer DBサーバ（空の場合はサンプルデータを出力する）
     * @param hostName 接続先
     */
    public Sample(String dbServer, String hostName) {
        // The dbq part is put in front of the connection string only when a DB server is given.
        String dbq = (0 < dbServer.length()) ? "dbq=" + dbServer + ";" : "";
        String form = "." + File.separator + "sample.frm";
        String pdf = "." + File.separator + "sample.pdf";
        String query = "." + File.separator + "sample.vrq";
        String conn = dbq + "uid=scott;pwd=tiger";

        // Set only when the records or the query went through, and checked after VrQuit to decide
        // whether the success line is printed.
        boolean ok = false;
        try {
            int mode;
            String field;
            String value;
            // Creating the client connects to the host. If that throws, the outermost catch prints
            // the trace and neither VrQuit nor close is reached.
            SvfrClient svf = new SvfrClient(hostName);
            // The label covers the whole outer try, so a break from inside the inner try still
            // runs the inner finally (VrQuit) and then the outer finally (close).
            outerBlk:
            try {
                // A failed VrInit breaks out before the inner try, so VrQuit is skipped but close
                // still runs.
                int code = svf.VrInit();
                if (code < 0) {
                    System.out.println("error: VrInit() = " + code);
                    break outerBlk;
                }
                try {
                    // Printer and spool file failures are only printed and the run goes on,
                    // whereas a form failure stops it.
                    code = svf.VrSetPrinter("PDF", "");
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
                        // Starting at -1 keeps ok false if the table held only its header row.
                        code = -1;
                        for (int row = 1; row < sampleDatas.length; row++) {
                            for (int col = 0; col < sampleDatas[0].length; col++) {
                                // Return codes of the field writes are not checked, so only
                                // VrEndRecord can stop the loop.
                                svf.VrsOut(sampleDatas[0][col], sampleDatas[row][col]);
                            }
                            code = svf.VrEndRecord();
                            if (code < 0) {
                                System.out.println("error: VrEndRecord() = " + code);
                                break;
                            }
                        }
                        // ok becomes true only if the last VrEndRecord returned exactly 0. A
                        // positive code, or a break on a negative one, leaves it false.
                        ok = (code == 0);
                    } else {
                        mode = 0;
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
                        ok = true;
                    }
                } catch(Exception e) {
                    // The trace is printed, and the break takes effect only after the finally
                    // below has called VrQuit.
                    e.printStackTrace();
                    break outerBlk;
                } finally {
                    // VrQuit runs on every way out of the inner try, and its return code is reused
                    // for the outcome message.
                    code = svf.VrQuit();
                    if (code < 0) {
                        System.out.println("error: VrQuit() = " + code);
                    } else if (ok) {
                        // The message reports the non-negative VrQuit result as a byte count.
                        System.out.println("success: output to \"" + pdf + "\" (" + code + " bytes)");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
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
            // with an SJIS default the text is turned into MS932 bytes and read back as SJIS.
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
     * Picks MS932 only when the upper-cased default writer encoding is SJIS. An MS932 default or
     * any other name gives null, so CSTR returns its input unchanged. For example, SJIS yields
     * MS932 and UTF8 yields null.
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
                // The returned name is discarded, because the call only checks that the JVM
                // supports MS932. Any failure falls back to no conversion.
                EncodingNameNormalizer.getEncoding(rv); // サポートされていないのものは使わない
            } catch(Exception e) {
                rv = null;
            }
        }
        return rv;
    }

}
