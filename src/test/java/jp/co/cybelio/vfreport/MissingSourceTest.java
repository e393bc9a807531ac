/*
 * Builds a home from scratch in a temp dir with two PDF printers, GOOD and BROKEN, that differ
 * only in their Source file. The jp.co.cybelio.vfreport.home property points at this home for one
 * Vrw32 session.
 */
package jp.co.cybelio.vfreport;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A printer file whose Source (its defaults file) is missing: VrSetPrinter fails with -32. */
class MissingSourceTest
{
    @TempDir
    Path home;

    @Test
    void printerWithAMissingSourceIsRefused() throws Exception
    {
        // The main and common files are empty; GOOD's Source names the common file, so only
        // BROKEN's Source does not exist.
        Files.write(home.resolve("vfreport.properties"), new byte[0]);
        Files.write(home.resolve("vfreport.common.properties"), new byte[0]);
        Files.write(home.resolve("vfreport.printers.properties"),
            "defaultprinter=GOOD\nGOOD=vfreport.GOOD.properties\nBROKEN=vfreport.BROKEN.properties\n".getBytes());
        Files.write(home.resolve("vfreport.GOOD.properties"),
            "PDL=PDF\nSource=vfreport.common.properties\nSpool.Method=2\n".getBytes());
        Files.write(home.resolve("vfreport.BROKEN.properties"),
            "PDL=PDF\nSource=vfreport.missing.properties\nSpool.Method=2\n".getBytes());
        // The previous value is kept so that the property can be restored afterwards, or cleared
        // if it was unset.
        String key = "jp.co.cybelio.vfreport.home", saved = System.getProperty(key);
        System.setProperty(key, home.toString());
        try {
            Vrw32 svf = new Vrw32();
            assertEquals(0, svf.VrInit());
            assertEquals(0, svf.VrSetPrinter("", "GOOD"));
            // Selecting GOOD first with 0 shows that the -32 comes from BROKEN's missing Source
            // and not from the setup.
            assertEquals(-32, svf.VrSetPrinter("", "BROKEN"));
            svf.VrQuit();
        } finally {
            if (saved == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, saved);
            }
        }
    }
}
