package jp.co.cybelio.vfreport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.cybelio.util.Ver1SoftFontFile;

/**
 * A soft-font character printed by PCL5 as a bitmap from home/sfm/gaiji, and
 * ReportWriter.UseSRU reloading that font once it is listed in sfm/SRU_update.list.
 */
class SoftFontTest
{
    static final String HOME = "jp.co.cybelio.vfreport.home";
    /** The character's 100-dot raster (18 point at 400 dpi) and its first row, all black, run-length coded. */
    static final String RASTER = "\033*r0f100t100s1A", SOLID_ROW = RASTER + "\033*b1m4W\u000b\u00ff\u0000\u00f0";
    /** The same row after the glyph's right half is cleared. */
    static final String HALF_ROW = RASTER + "\033*b1m6W\u0005\u00ff\u0000\u00c0\u0005\u0000";

    @TempDir
    Path dir;

    /** Prints "A", the user-defined character U+E000 and "B" with the soft font printer. */
    static String print(Path out) throws Exception
    {
        Vrw32 svf = new Vrw32();
        assertEquals(0, svf.VrInit("MS932")); // MS932 maps U+E000 to the font's code F040
        assertEquals(0, svf.VrSetPrinter("", "%PCL5SOFTFONT%"));
        assertEquals(0, svf.VrSetSpoolFileName2(out.toString()));
        assertEquals(0, svf.VrSetForm("home/forms/example.frm", 1));
        assertEquals(0, svf.VrsOut("TITLE", "A\uE000B"));
        assertEquals(0, svf.VrEndPage());
        assertTrue(svf.VrQuit() >= 0);
        return new String(Files.readAllBytes(out), StandardCharsets.ISO_8859_1);
    }

    /** In a new JVM on a home with UseSRU: prints, changes the font file, prints, lists it for reload, prints. */
    public static void main(String[] args) throws Exception
    {
        Path home = Paths.get(System.getProperty(HOME)), dir = Paths.get(args[0]);
        print(dir.resolve("cached.pcl"));
        // The right half of the 128-dot glyph is cleared (stored inverted: 1 is white).
        Path dat = home.resolve("sfm/gaiji.dat");
        byte[] image = Files.readAllBytes(dat);
        for (int row = 16; row < image.length; row += 16) {
            Arrays.fill(image, row + 8, row + 16, (byte) 0xff);
        }
        Files.write(dat, image);
        print(dir.resolve("stale.pcl"));
        Files.write(home.resolve("sfm/SRU_update.list"),
                ("1 \"" + home.resolve("sfm/gaiji.idx") + "\"\n").getBytes(StandardCharsets.UTF_8));
        print(dir.resolve("reloaded.pcl"));
    }

    String read(String name) throws Exception
    {
        return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.ISO_8859_1);
    }

    @Test
    void glyphOf24DotsHas3BytesARow() throws Exception
    {
        // The shipped font with its glyph size set to 24 x 24 dots.
        Path home = Paths.get(System.getProperty(HOME)), idx = dir.resolve("gaiji.idx");
        byte[] header = Files.readAllBytes(home.resolve("sfm/gaiji.idx"));
        header[8] = header[12] = 24;
        Files.write(idx, header);
        Files.copy(home.resolve("sfm/gaiji.dat"), dir.resolve("gaiji.dat"));
        try (Ver1SoftFontFile font = new Ver1SoftFontFile(idx.toFile(), "r")) {
            assertEquals(3 * 24, font.getImage4Character(0, 0, 0xF040).length);
        }
    }

    @Test
    void boldFlagTableOfUndecoratedFontWritesNothing() throws Exception
    {
        // The shipped font has no decorated tables, so its bold table does not exist.
        Path home = Paths.get(System.getProperty(HOME)), idx = dir.resolve("gaiji.idx");
        Files.copy(home.resolve("sfm/gaiji.idx"), idx);
        Files.copy(home.resolve("sfm/gaiji.dat"), dir.resolve("gaiji.dat"));
        try (Ver1SoftFontFile font = new Ver1SoftFontFile(idx.toFile(), "rw")) {
            font.setCharacterFlagTable(0, Ver1SoftFontFile.DECORATE_BOLD, new byte[Ver1SoftFontFile.FLAGTABLE_SIZE]);
            assertTrue(font.checkCharacterFlag4Character(0, 0, 0xF040));
        }
    }

    @Test
    void softFontCharacterIsPrintedAndReloaded() throws Exception
    {
        assertTrue(print(dir.resolve("shipped.pcl")).contains(SOLID_ROW));

        // A home with UseSRU and the glyph image cache on; a new JVM, as the engine finds its files once.
        Path h = dir.resolve("home");
        for (String f : new String[] {"vfreport.properties", "vfreport.printers.properties",
                "vfreport.common.properties", "vfreport.PDF.properties", "vfreport.PCL5SOFTFONT.properties",
                "sfm/gaiji.idx", "sfm/gaiji.dat"}) {
            Files.createDirectories(h.resolve(f).getParent());
            Files.copy(Paths.get(System.getProperty(HOME), f), h.resolve(f));
        }
        Files.write(h.resolve("vfreport.properties"),
                "\nReportWriter.UseSRU=True\nSoftFont.CacheImage=True\n".getBytes(), StandardOpenOption.APPEND);
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "-Djava.awt.headless=true",
                "--add-exports", "java.desktop/sun.font=ALL-UNNAMED", "-D" + HOME + "=" + h,
                SoftFontTest.class.getName(), dir.toString()).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), log);
        assertTrue(read("cached.pcl").contains(SOLID_ROW));
        assertTrue(read("stale.pcl").contains(SOLID_ROW), "the cached image stays until the update list changes");
        assertTrue(read("reloaded.pcl").contains(HALF_ROW));
    }
}
