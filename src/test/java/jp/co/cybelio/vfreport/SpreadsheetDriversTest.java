package jp.co.cybelio.vfreport;

import static jp.co.cybelio.vfreport.Vrw32PdfTest.VALUES;
import static jp.co.cybelio.vfreport.Vrw32PdfTest.print;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.XlsServer;

/** The plain form into workbooks: EXCEL (.xls and .xlsx) and XLS through its XLS server. */
class SpreadsheetDriversTest
{
    @TempDir
    Path dir;

    /** The cells of the first sheet that hold text: address to value. */
    static Map<String, String> cells(Workbook book)
    {
        // Insertion order is kept, so the toString comparisons also check row and column order.
        Map<String, String> cells = new LinkedHashMap<>();
        for (Row row : book.getSheetAt(0)) {
            for (Cell cell : row) {
                // POI's getStringCellValue throws on a numeric cell, so every cell must hold text;
                // 12,345 stays text.
                cells.put(cell.getAddress().toString(), cell.getStringCellValue());
            }
        }
        return cells;
    }

    @Test
    void excelWritesXlsAndXlsxWithTheValues() throws Exception
    {
        // the cells follow the form's grid (its Editor line)
        for (String printer : new String[] { "EXCEL", "EXCELX" }) {
            String name = printer.equals("EXCEL") ? "fields.xls" : "fields.xlsx";
            byte[] out = print(printer, dir.resolve(name).toFile(), "home/forms/fields.frm");
            try (Workbook book = WorkbookFactory.create(new ByteArrayInputStream(out))) {
                // WorkbookFactory picks the class from the bytes, so HSSF proves .xls output and
                // XSSF proves .xlsx.
                assertEquals(printer.equals("EXCEL") ? HSSFWorkbook.class : XSSFWorkbook.class, book.getClass());
                assertEquals("{F6=Invoice, F11=請求先 Sample Co., F14=12,345}", cells(book).toString(), printer);
            }
        }
    }

    @Test
    void xlsFillsTheTemplateThroughTheServer() throws Exception
    {
        // the server fills home/forms/example.xls (labels in A2, A4, A6); each field goes to the
        // cell its comment names
        try (ServerSocket socket = new ServerSocket(9000, 50, InetAddress.getLoopbackAddress())) {
            // Port 9000 is fixed, and the socket above fails to bind if another process holds it.
            // The daemon thread cannot keep the JVM alive, and closing the socket ends the server.
            Thread server = new Thread(new XlsServer(socket, dir.resolve("server").toFile()));
            server.setDaemon(true);
            server.start();
            byte[] out = print("XLS", dir.resolve("fields.xls").toFile(), "home/forms/fields.frm");
            try (Workbook book = WorkbookFactory.create(new ByteArrayInputStream(out))) {
                assertEquals("{A2=Title, B2=" + VALUES[0] + ", A4=Name, B4=" + VALUES[1] + ", A6=Amount, B6=" + VALUES[2] + "}",
                    cells(book).toString());
            }
        }
    }
}
