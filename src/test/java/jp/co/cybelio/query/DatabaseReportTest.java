/*
 * Runs the query file against a database in process through Vrw32 and checks what comes out as PDF
 * text or as CSV lines. Each test calls Vrw32 in the same order: VrInit, VrSetPrinter, the output
 * file names, VrSetForm, VrSetQuery, optionally VrCondition and VrOutputQuery, then VrExecQuery
 * and VrQuit. close always runs in finally. The helpers pdfLines, assertRows and conditionRows are
 * public or static so that they can be reused outside this class.
 */
package jp.co.cybelio.query;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.cybelio.vfreport.Vrw32;

/**
 * A report and CSV files from the query file sample.vrq on the local test database
 * (home/db), in process through Vrw32. The database is the DBQ setting, taken from the system
 * property svf.test.dbq or the environment variable SVF_TEST_DBQ (default: localhost).
 */
public class DatabaseReportTest {

    /** Sample's rows as the query gives them: EMPNO ... LOC, ordered by EMPNO. */
    static final String[] ROWS = {
        "7369 SMITH CLERK 7902 80-12-17 800 20 RESEARCH DALLAS",
        "7499 ALLEN SALESMAN 7698 81-02-20 1600 300 30 SALES CHICAGO",
        "7521 WARD SALESMAN 7698 81-02-22 1250 500 30 SALES CHICAGO",
        "7566 JONES MANAGER 7839 81-04-02 2975 20 RESEARCH DALLAS",
        "7654 MARTIN SALESMAN 7698 81-09-28 1250 1400 30 SALES CHICAGO",
        "7698 BLAKE MANAGER 7839 81-05-01 2850 30 SALES CHICAGO",
        "7782 CLARK MANAGER 7839 81-06-09 2450 10 ACCOUNTING NEW YORK",
        "7788 SCOTT ANALYST 7566 87-04-19 3000 20 RESEARCH DALLAS",
        "7839 KING PRESIDENT 81-11-17 5000 10 ACCOUNTING NEW YORK",
        "7844 TURNER SALESMAN 7698 81-09-08 1500 0 30 SALES CHICAGO",
        "7876 ADAMS CLERK 7788 87-05-23 1100 20 RESEARCH DALLAS",
        "7900 JAMES CLERK 7698 81-12-03 950 30 SALES CHICAGO",
        "7902 FORD ANALYST 7566 81-12-03 3000 20 RESEARCH DALLAS",
        "7934 MILLER CLERK 7782 82-01-23 1300 10 ACCOUNTING NEW YORK",
    };

    /**
     * The system property takes precedence. The environment variable is used only as its default,
     * and localhost applies when neither is set.
     */
    public static String dbq() {
        String env = System.getenv("SVF_TEST_DBQ");
        return System.getProperty("svf.test.dbq", env != null ? env : "localhost");
    }

    static final String CONNECT = "DBQ=" + dbq() + ";UID=scott;PWD=tiger";

    @BeforeAll
    static void home() {
        // Set once before any Vrw32 in this class is created, so the engine starts with home as
        // its home directory.
        System.setProperty("jp.co.cybelio.vfreport.home", new File("home").getAbsolutePath());
    }

    /** The PDF's text lines, spaces collapsed. */
    public static List<String> pdfLines(Path pdf) throws Exception {
        // The -layout option keeps each record's fields on one text line, and "-" sends the text
        // to standard output.
        Process p = new ProcessBuilder("pdftotext", "-layout", pdf.toString(), "-").start();
        byte[] out;
        // All output is read before waitFor, so the process cannot block on a full pipe while this
        // thread waits for it to exit.
        try (InputStream in = p.getInputStream()) {
            out = in.readAllBytes();
        }
        assertEquals(0, p.waitFor());
        List<String> lines = new ArrayList<>();
        for (String l : new String(out, StandardCharsets.UTF_8).split("\n")) {
            // Collapsing runs of whitespace turns column gaps into single spaces, so a line reads
            // like an entry of ROWS, for example "7782 CLARK ... 10 ACCOUNTING NEW YORK".
            lines.add(l.trim().replaceAll("\\s+", " "));
        }
        return lines;
    }

    /** The rows stand in these lines in this order, each on its own line. */
    public static void assertRows(List<String> lines, String... rows) {
        // The search resumes at the line where the previous row matched, which enforces order and
        // ignores any lines in between. For rows A then B over the lines [h, A, x, B], at becomes
        // 1 and then 3. If B came before A, the search would run off the end and fail.
        int at = 0;
        for (String row : rows) {
            while (at < lines.size() && !lines.get(at).equals(row)) {
                at++;
            }
            assertTrue(at < lines.size(), "row not found in order: " + row + " in " + lines);
        }
    }

    @Test
    void queryPrintsOneRecordPerRow(@TempDir Path dir) throws Exception {
        Path pdf = dir.resolve("query.pdf");
        Vrw32 svf = new Vrw32();
        try {
            assertEquals(0, svf.VrInit());
            assertEquals(0, svf.VrSetPrinter("", "PDF"));
            assertEquals(0, svf.VrSetSpoolFileName2(pdf.toString()));
            assertEquals(0, svf.VrSetForm("sample.frm", 5));
            svf.VrsOut("HEAD_ID", "EMP");
            assertEquals(0, svf.VrSetQuery(CONNECT, "sample.vrq", 0));
            assertEquals(0, svf.VrExecQuery());
            // Any non-negative result from VrQuit is accepted.
            assertTrue(svf.VrQuit() >= 0);
        } finally {
            svf.close();
        }
        assertRows(pdfLines(pdf), ROWS);
    }

    @Test
    void conditionAndCsvFiles(@TempDir Path dir) throws Exception {
        Path query = dir.resolve("query.csv");
        Path report = dir.resolve("report.csv");
        Vrw32 svf = new Vrw32();
        try {
            assertEquals(0, svf.VrInit());
            assertEquals(0, svf.VrSetPrinter("", "CSV"));
            assertEquals(0, svf.VrSetForm("sample.frm", 5));
            assertEquals(0, svf.VrSetCSVFileName(report.toString(), 2, 1));
            assertEquals(0, svf.VrSetQuery(CONNECT, "sample.vrq", 0));
            // Limits the query to department 10, which leaves only CLARK, KING and MILLER.
            assertEquals(0, svf.VrCondition("DEPTNO = 10", 1));
            // The query output file is quoted CSV with a header row, and empty MGR or COMM values
            // appear as "".
            assertTrue(svf.VrOutputQuery(query.toString()) > 0);
            assertEquals(0, svf.VrExecQuery());
            assertTrue(svf.VrQuit() >= 0);
        } finally {
            svf.close();
        }
        assertEquals(Arrays.asList(
                "\"EMPNO\",\"ENAME\",\"JOB\",\"MGR\",\"HIREDATE\",\"SAL\",\"COMM\",\"DEPTNO\",\"DNAME\",\"LOC\"",
                "\"7782\",\"CLARK\",\"MANAGER\",\"7839\",\"81-06-09\",\"2450\",\"\",\"10\",\"ACCOUNTING\",\"NEW YORK\"",
                "\"7839\",\"KING\",\"PRESIDENT\",\"\",\"81-11-17\",\"5000\",\"\",\"10\",\"ACCOUNTING\",\"NEW YORK\"",
                "\"7934\",\"MILLER\",\"CLERK\",\"7782\",\"82-01-23\",\"1300\",\"\",\"10\",\"ACCOUNTING\",\"NEW YORK\""),
                Files.readAllLines(query));
        // The report CSV is unquoted, so its rows are compared as plain comma-separated text.
        List<String> lines = Files.readAllLines(report);
        assertRows(lines,
                "7782,CLARK,MANAGER,7839,81-06-09,2450,,10,ACCOUNTING,NEW YORK",
                "7839,KING,PRESIDENT,,81-11-17,5000,,10,ACCOUNTING,NEW YORK",
                "7934,MILLER,CLERK,7782,82-01-23,1300,,10,ACCOUNTING,NEW YORK");
        // SMITH is in department 20. His absence shows that the condition filtered the report as
        // well as the query file.
        assertFalse(lines.toString().contains("SMITH"), lines.toString());
    }

    /** The query's rows as CSV lines, header first, under the given condition. */
    static List<String> conditionRows(Path dir, String condition) throws Exception {
        Path query = dir.resolve("query.csv");
        Vrw32 svf = new Vrw32();
        try {
            assertEquals(0, svf.VrInit());
            assertEquals(0, svf.VrSetPrinter("", "CSV"));
            assertEquals(0, svf.VrSetForm("sample.frm", 5));
            assertEquals(0, svf.VrSetQuery(CONNECT, "sample.vrq", 0));
            assertEquals(0, svf.VrCondition(condition, 1));
            assertTrue(svf.VrOutputQuery(query.toString()) > 0);
            assertTrue(svf.VrQuit() >= 0);
        } finally {
            svf.close();
        }
        return Files.readAllLines(query);
    }

    @Test
    void conditionWithApostropheInQuotedValue(@TempDir Path dir) throws Exception {
        // Four lines are the header plus the three department 10 rows. The apostrophe inside the
        // double-quoted value does not end the literal, and no row matches that name, so no row is
        // excluded.
        assertEquals(4, conditionRows(dir, "DEPTNO = 10 AND ENAME <> \"O'BRIEN\"").size());
    }

    @Test
    void conditionWithDateTimeWithoutSeconds(@TempDir Path dir) throws Exception {
        // A literal given without seconds must still parse. Only MILLER (82-01-23) was hired in
        // department 10 on or after 82-01-01, so the file holds the header and one row.
        List<String> lines = conditionRows(dir, "DEPTNO = 10 AND HIREDATE >= #82-01-01 00:00#");
        assertEquals(2, lines.size(), lines.toString());
        assertTrue(lines.get(1).contains("MILLER"), lines.toString());
    }

    @Test
    void missingTableGivesErrorCodeAndMessage(@TempDir Path dir) throws Exception {
        Path vrq = dir.resolve("missing.vrq");
        String text = new String(Files.readAllBytes(new File("home/forms/sample.vrq").toPath()), StandardCharsets.UTF_8);
        // A copy of the query file names a table that does not exist, and the original file is
        // left unchanged.
        Files.write(vrq, text.replace("DB1=EMP", "DB1=NO_SUCH_TABLE").getBytes(StandardCharsets.UTF_8));
        final List<Throwable> errors = new ArrayList<>();
        // Overriding exceptionOccurred collects every exception the engine reports, so the message
        // can be checked after the run.
        Vrw32 svf = new Vrw32() {
            protected void exceptionOccurred(Throwable ex) {
                errors.add(ex);
            }
        };
        try {
            assertEquals(0, svf.VrInit());
            assertEquals(0, svf.VrSetSpoolFileName2(dir.resolve("missing.pdf").toString()));
            assertEquals(0, svf.VrSetForm("sample.frm", 5));
            assertEquals(0, svf.VrSetQuery(CONNECT, vrq.toString(), 0));
            // The failed query comes back as the error code -550 from VrExecQuery rather than as a
            // thrown exception.
            assertEquals(-550, svf.VrExecQuery());
            svf.VrQuit();
        } finally {
            svf.close();
        }
        assertFalse(errors.isEmpty());
        // The last reported exception carries the database's own message about the missing table.
        assertTrue(errors.get(errors.size() - 1).getMessage().contains("Table 'scott.NO_SUCH_TABLE' doesn't exist"),
                String.valueOf(errors));
    }
}
