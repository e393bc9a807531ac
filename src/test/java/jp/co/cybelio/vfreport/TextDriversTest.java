package jp.co.cybelio.vfreport;

import static jp.co.cybelio.vfreport.PagePrinterDriversTest.*;
import static jp.co.cybelio.vfreport.Vrw32PdfTest.VALUES;
import static jp.co.cybelio.vfreport.Vrw32PdfTest.print;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The example form through the text drivers, which lay the fields on the form's character grid. */
class TextDriversTest
{
    @TempDir
    Path dir;

    @Test
    void textDriversWriteTheValuesOnTheirLines() throws Exception
    {
        // APOLLOCS lays out 7.2 and 9 point text only: it gets a copy of the form in 9 points.
        Path form9 = dir.resolve("example9.frm");
        // The first 13 tokens of each Field line are kept and the 14th becomes 90 (9 points). Only
        // groups 1 and 2 exist, so $190 is group 1 followed by 90, not group 19.
        List<String> lines = Files.readAllLines(Path.of("home/forms/example.frm"), SJIS).stream()
            .map(l -> l.startsWith("Field ") ? l.replaceFirst("^((\\S+ ){13})\\d+", "$190") : l).collect(Collectors.toList());
        Files.write(form9, lines, SJIS);
        for (String name : new String[] { "PlainTXT", "PlainTXT2", "AcosStdout", "APOLLOCS", "FxStdout", "JASTEM" }) {
            String form = name.equals("APOLLOCS") ? form9.toString() : "home/forms/example.frm";
            // Split on \r?\n because drivers may end lines with CRLF.
            List<String> out = Arrays.asList(new String(print(name, dir.resolve(name + ".txt").toFile(), form), SJIS).split("\r?\n"));
            int[] row = new int[3], col = new int[3];
            for (int i = 0; i < 3; i++) {
                String value = VALUES[i];
                // A missing value gives indexOf(null) = -1, so the next assertion fails instead of
                // throwing.
                row[i] = out.indexOf(out.stream().filter(l -> l.contains(value)).findFirst().orElse(null));
                assertTrue(row[i] >= 0, name + ": " + value + " in " + out);
                // The column is a character index in the decoded line.
                col[i] = out.get(row[i]).indexOf(value);
            }
            // one field a line, top to bottom, all three from the same column (x = 0.5 inch)
            assertTrue(row[0] < row[1] && row[1] < row[2], name + " " + out);
            assertTrue(col[0] == col[1] && col[1] == col[2], name + " " + out);
        }
    }

    @Test
    void fieldThatAnEmptyFieldSharesIsPrinted() throws Exception
    {
        // A second, unfilled field lies on TITLE's place: the grid gives both the same column.
        // AcosStdout has its own page writer; PlainTXT2 uses STDOUTTXT's.
        Path form = dir.resolve("shared.frm");
        List<String> lines = Files.readAllLines(Path.of("home/forms/example.frm"), SJIS);
        // NOTE copies TITLE's line at the same place as field 4 and is never filled.
        lines.add(lines.stream().filter(l -> l.startsWith("Field 1 TITLE ")).findFirst().get().replace("Field 1 TITLE ", "Field 4 NOTE "));
        Files.write(form, lines, SJIS);
        for (String name : new String[] { "AcosStdout", "PlainTXT2" }) {
            String out = new String(print(name, dir.resolve(name + ".txt").toFile(), form.toString()), SJIS);
            for (String value : VALUES) {
                assertTrue(out.contains(value), name + " " + out);
            }
        }
    }
}
