/*
 * Captures what three main methods print and checks the product information in it. The test reads
 * each vfreport.<name>.properties file of the home folder and, for each whose PDLalias, or else
 * PDL, equals that name, expects an indented revision line. It wants more than 30 such drivers,
 * then checks the common library's version and the system type with the free disk.
 */
package jp.co.cybelio.vfreport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import jp.co.cybelio.util.SystemInfo;

/** Product information with the drivers of the home folder, the common library's version, the system type. */
class ProductInfoTest
{
    /** What a main prints. */
    static String out(Runnable main) throws Exception
    {
        // Output goes to an autoflushing UTF-8 buffer, and the finally restores the old stream
        // even if main throws.
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            main.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString("UTF-8");
    }

    @Test
    void inventoryListsTheShippedDrivers() throws Exception
    {
        String info = out(() -> ProductInfo.main(new String[0]));
        assertTrue(info.contains("Version : 9.2 (build 1)"), info);
        File home = new File(System.getProperty("jp.co.cybelio.vfreport.home"));
        int drivers = 0;
        for (File f : home.listFiles((d, n) -> n.matches("vfreport\\.\\w+\\.properties"))) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            }
            // This is the middle part of the file name, so vfreport.PDF.properties gives PDF. A
            // file with neither key gives null here and is skipped.
            String name = f.getName().split("\\.")[1];
            if (name.equals(p.getProperty("PDLalias", p.getProperty("PDL")))) {
                assertTrue(info.contains("\n    " + name + " : $Revision: "), name + " in " + info);
                drivers++;
            }
        }
        assertTrue(drivers > 30, info);
        assertTrue(out(() -> jp.co.cybelio.svfcommon.ProductInfo.main(new String[0])).contains("Version 1 build 1"));
        String system = out(() -> SystemInfo.main(new String[0]));
        // matches needs the whole output: a system type line, then a free disk line holding a
        // positive number with no leading zero.
        assertTrue(system.matches("system type = \\S+\\R+free disk = [1-9]\\d*\\R"), system);
    }
}
