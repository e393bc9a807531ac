package jp.co.cybelio.vfreport;

import static jp.co.cybelio.vfreport.Vrw32PdfTest.VALUES;
import static jp.co.cybelio.vfreport.Vrw32PdfTest.print;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Function;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.cybelio.util.FileProperties;

/** The example form through the page printer languages, each to a file. */
class PagePrinterDriversTest
{
    static final Charset SJIS = Charset.forName("MS932"), EUC = Charset.forName("EUC-JP"),
        IBM = Charset.forName("x-IBM939"), L1 = StandardCharsets.ISO_8859_1;

    @TempDir
    Path dir;

    /** Each value's characters, coded one by one, in order with at most a few commands between them. */
    static void assertHoldsValues(String printer, byte[] out, Function<Character, byte[]> code)
    {
        String data = new String(out, L1);
        for (String value : VALUES) {
            StringBuilder re = new StringBuilder("(?s)");
            for (char c : value.replace(" ", "").toCharArray()) {
                re.append(re.length() > 4 ? ".{0,120}?" : "").append(Pattern.quote(new String(code.apply(c), L1)));
            }
            assertTrue(Pattern.compile(re.toString()).matcher(data).find(), printer + ": " + value);
        }
    }

    static byte[] sjis(char c) { return String.valueOf(c).getBytes(SJIS); }

    /** JIS X 0208 row and cell (EUC-JP without the high bits); ASCII as it is unless full is set. */
    static byte[] jis(char c, boolean full)
    {
        if (c < 0x80 && !full) {
            return new byte[] { (byte) c };
        }
        byte[] b = String.valueOf(c < 0x80 ? (char) (c + 0xFEE0) : c).getBytes(EUC);
        return new byte[] { (byte) (b[0] & 0x7F), (byte) (b[1] & 0x7F) };
    }

    /** EBCDIC (IBM-939) without the shift codes. */
    static byte[] ebcdic(char c)
    {
        return new String(String.valueOf(c).getBytes(IBM), L1).replaceAll("[\u000e\u000f]", "").getBytes(L1);
    }

    /** ASCII as a NUL and the byte (two-byte text), kanji by the given coding. */
    static Function<Character, byte[]> wide(Function<Character, byte[]> kanji)
    {
        return c -> c < 0x80 ? new byte[] { 0, (byte) c.charValue() } : kanji.apply(c);
    }

    /** The CPCA job header (startCPCAJob without a driver) for a form with the staple index and no other settings. */
    static String cpcaJob(int staple, String props) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MainFormAccess form = (MainFormAccess) Proxy.newProxyInstance(MainFormAccess.class.getClassLoader(),
            new Class<?>[] { MainFormAccess.class }, (p, m, a) -> m.getName().equals("getStaple") ? staple : -1);
        FileProperties fp = new FileProperties();
        fp.load(new StringReader(props));
        new CPCA(new VfrSpooler() {
            @Override public void write(byte b) { out.write(b); }
            @Override public void write(byte[] b, int off, int len) { out.write(b, off, len); }
        }).startCPCAJob(form, new DriverProperties(fp));
        return new String(out.toByteArray(), L1);
    }

    @Test
    void cpcaJobStartsWithoutADriver() throws Exception
    {
        assertTrue(cpcaJob(-1, "").startsWith("\u00cd\u00ca\u0010\u0000\u0000\u0011")); // Job Start
    }

    @Test
    void cpcaStapleIndexSetOffSendsNoFinishingNorCollate() throws Exception
    {
        String job = cpcaJob(0, "PeripheralControl=CPCA-iR\nStaple0=OFF\n");
        assertFalse(job.contains("\u0007\u00da"), "finishing"); // Binder Set code 0x07DA
        assertFalse(job.contains("\u0007\u00d8\u000b"), "collate on"); // 0x07D8 = 11
    }

    @Test
    void pagePrintersWriteTheirHeaderAndTheValues() throws Exception
    {
        Object[][] printers = {
            { "PCL5", "\u001b%-12345X@PJL", (Function<Character, byte[]>) PagePrinterDriversTest::sjis },
            { "LIPS3", "\u001b%@\u001bP31;", (Function<Character, byte[]>) PagePrinterDriversTest::sjis },
            { "LIPS4Old", "\u001b%-12345X@PJL CJLMODE", (Function<Character, byte[]>) PagePrinterDriversTest::sjis },
            { "CAPPL", "\u001biw0\u001bc", wide(c -> jis(c, false)) },
            { "ESCPAGE", "\u001drhE", (Function<Character, byte[]>) c -> jis(c, true) },
            { "NPDL2", "\u001bc1", wide(c -> jis(c, false)) },
            { "RPDL2", "\u001b\u0012!", (Function<Character, byte[]>) PagePrinterDriversTest::sjis },
            { "RPCS", "\u001b%-12345X@PJL JOB", wide(PagePrinterDriversTest::sjis) },
            { "PRESCRIBE2", "!R!", (Function<Character, byte[]>) c -> jis(c, false) },
            { "ART4", "\u001b%-12345X@JOMO=PRINTER", (Function<Character, byte[]>) c -> c < 0x80 ? jis(c, false)
                : String.format("<%02x%02x>", sjis(c)[0], sjis(c)[1]).getBytes(L1) },
            { "FiBridgeII", null, (Function<Character, byte[]>) PagePrinterDriversTest::sjis },
            { "VSP", "\u001bc\u001bQ", (Function<Character, byte[]>) c -> jis(c, true) },
            { "MODCA", "\u005a\u0000\u0008\u00d3\u00a8", (Function<Character, byte[]>) PagePrinterDriversTest::ebcdic },
        };
        for (Object[] p : printers) {
            String name = (String) p[0];
            @SuppressWarnings("unchecked")
            Function<Character, byte[]> code = (Function<Character, byte[]>) p[2];
            byte[] out = print(name, dir.resolve(name + ".prn").toFile(), "home/forms/example.frm");
            if (p[1] != null) {
                assertTrue(new String(out, L1).startsWith((String) p[1]), name);
            } else { // MO:DCA structured fields in records: a Begin Page field
                assertTrue(new String(out, L1).contains("\u005a\u0000\u0008\u00d3\u00a8\u00af"), name);
            }
            assertHoldsValues(name, out, code);
        }
    }

    @Test
    void modcaWritesItsTleIndexAndRunsTheSubmitCommand() throws Exception
    {
        String name = "svf-modca-" + System.nanoTime() + ".afp";
        File afp = dir.resolve(name).toFile(), copy = new File("target", name);
        try {
            String data = new String(print("MODCA", afp, "home/forms/example.frm"), L1);
            // TLE records (0x5A, length, D3A090) with the tag and value of vfreport.MODCA.tle
            assertTrue(data.contains("\u00d3\u00a0\u0090"));
            assertTrue(data.contains(new String("Customer: 請求先 Sample Co.".getBytes(IBM), L1)));
            assertTrue(data.contains(new String("AMOUNT".getBytes(IBM), L1)) && data.contains(new String("12,345".getBytes(IBM), L1)));
            // APPLI.Command cp -t target took the finished file
            assertArrayEquals(Files.readAllBytes(afp.toPath()), Files.readAllBytes(copy.toPath()));
        } finally {
            copy.delete();
        }
    }

    @Test
    void modcaSubmitsAFileWhosePathHasASpace() throws Exception
    {
        String name = "svf modca " + System.nanoTime() + ".afp";
        File afp = dir.resolve(name).toFile(), copy = new File("target", name);
        try {
            print("MODCA", afp, "home/forms/example.frm");
            // the submit command got the file as one argument
            assertArrayEquals(Files.readAllBytes(afp.toPath()), Files.readAllBytes(copy.toPath()));
        } finally {
            copy.delete();
        }
    }
}
