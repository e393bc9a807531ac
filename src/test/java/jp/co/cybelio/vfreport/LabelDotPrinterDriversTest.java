package jp.co.cybelio.vfreport;

import static jp.co.cybelio.vfreport.PagePrinterDriversTest.*;
import static jp.co.cybelio.vfreport.Vrw32PdfTest.print;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The example form through the dot (ESC/P command file) and label printers. */
class LabelDotPrinterDriversTest
{
    @TempDir
    Path dir;

    static byte[] concat(String before, byte[] b, String after)
    {
        return (before + new String(b, L1) + after).getBytes(L1);
    }

    @Test
    void dotAndLabelPrintersWriteTheirCommandsAndTheValues() throws Exception
    {
        Function<Character, byte[]> escp = c -> c < 0x80 ? jis(c, false) : concat("\u001c&", jis(c, false), "\u001c.");
        Object[][] printers = {
            // ESC/P from home/ESCP.Parameter: feed (ESC J), the reset (ESC @) only when InitCommand is on
            { "DotPrinter", "\u001bJ", escp },
            { "PrinfinaMANAGERESCP", "\u001b@\u001bJ", escp },
            { "SATOMR410", "\u0002\u001bA", (Function<Character, byte[]>) PagePrinterDriversTest::sjis },
            { "TECB474", "{D", (Function<Character, byte[]>) c -> concat("B=", sjis(c), "|}") },
            { "Zebra", "^XA", (Function<Character, byte[]>) c -> String.format("^FD_%02X_%02X", c >> 8, c & 0xFF).getBytes(L1) },
        };
        for (Object[] p : printers) {
            String name = (String) p[0];
            @SuppressWarnings("unchecked")
            Function<Character, byte[]> code = (Function<Character, byte[]>) p[2];
            byte[] out = print(name, dir.resolve(name + ".prn").toFile(), "home/forms/example.frm");
            assertTrue(new String(out, L1).startsWith((String) p[1]), name);
            assertHoldsValues(name, out, code);
        }
    }

    @Test
    void tecLabelGivesEachTextCommandItsOwnId() throws Exception
    {
        byte[] out = print("TECB474", dir.resolve("TECB474.prn").toFile(), "home/forms/example.frm");
        Matcher m = Pattern.compile("\\{PC(\\d{3});").matcher(new String(out, L1));
        Set<String> ids = new HashSet<>();
        int n = 0;
        for (; m.find(); n++) {
            ids.add(m.group(1));
        }
        assertTrue(n > 1, "TECB474: text commands");
        assertEquals(n, ids.size(), "TECB474: one id per text command");
    }

    @Test
    void satoNationalFontsAcceptBlanksAfterTheLastEntry()
    {
        assertEquals(1, new SATONationalFontManager().initialize("[Tahoma,TH,] "));
    }
}
