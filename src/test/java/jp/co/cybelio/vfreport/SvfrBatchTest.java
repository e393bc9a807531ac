/*
 * Records a fixed call sequence with SvfrBatch in mode 0 and replays the file in mode 1 on a
 * Vrw32. calls drives any Svf through one page, so the recorded run and a direct Vrw32 run make
 * the same calls, and the text of their PDFs can be compared. The second test executes the partly
 * recorded calls midway into an SvfrBatch built with no arguments. It then checks that calls
 * recorded afterwards still reach the file.
 */
package jp.co.cybelio.vfreport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Calls recorded to a file by SvfrBatch, replayed on Vrw32, give the output of the calls made directly. */
class SvfrBatchTest
{
    @TempDir
    Path dir;

    /**
     * Return codes are ignored here. The spool path is one of the recorded calls, so replay writes
     * the PDF to that path.
     */
    static void calls(Svf svf, File pdf) throws Exception
    {
        svf.VrInit();
        svf.VrSetPrinter("", "PDF");
        svf.VrSetSpoolFileName2(pdf.getPath());
        svf.VrSetForm("home/forms/example.frm", 1);
        svf.VrsOut("TITLE", "Recorded");
        svf.VrsOut("NAME", "請求先 Sample Co.");
        svf.VrsOut("AMOUNT", "12,345");
        svf.VrEndPage();
        svf.VrQuit();
    }

    @Test
    void replayGivesTheSameOutput() throws Exception
    {
        File calls = dir.resolve("calls.bat").toFile(), replayed = dir.resolve("replayed.pdf").toFile();
        // Mode 0 records into the file with UTF8, which holds the Japanese name.
        SvfrBatch recorder = new SvfrBatch(calls.getPath(), 0, "UTF8");
        calls(recorder, replayed);
        // The recorder is closed before a second SvfrBatch reads the file.
        recorder.close();
        // Recording alone writes no PDF.
        assertFalse(replayed.exists());

        SvfrBatch player = new SvfrBatch(calls.getPath(), 1, "UTF8");
        Vrw32 svf = new Vrw32();
        assertTrue(player.execute(svf, 0) >= 0); // the last call's code: VrQuit's
        player.close();
        svf.close();

        File direct = dir.resolve("direct.pdf").toFile();
        Vrw32 svf2 = new Vrw32();
        calls(svf2, direct);
        svf2.close();
        String text = Vrw32PdfTest.run("pdftotext", replayed.getPath(), "-");
        assertTrue(text.contains("Recorded") && text.contains("請求先 Sample Co.") && text.contains("12,345"), text);
        // The replayed PDF's text must equal the text from the same calls made directly.
        assertEquals(Vrw32PdfTest.run("pdftotext", direct.getPath(), "-"), text);
    }

    @Test
    void callsRecordedAfterExecuteAreReplayedToo() throws Exception
    {
        File calls = dir.resolve("calls.bat").toFile(), replayed = dir.resolve("replayed.pdf").toFile();
        SvfrBatch recorder = new SvfrBatch(calls.getPath(), 0, "UTF8");
        recorder.VrInit();
        recorder.VrSetPrinter("", "PDF");
        recorder.VrSetSpoolFileName2(replayed.getPath());
        SvfrBatch check = new SvfrBatch(); // the first calls replayed once, midway
        // The test keeps recording after this midway replay. The replayed file existing at the end
        // shows that the later calls were kept.
        assertEquals(0, recorder.execute(check, 0));
        check.close();
        recorder.VrSetForm("home/forms/example.frm", 1);
        recorder.VrsOut("TITLE", "Recorded");
        recorder.VrsOut("AMOUNT", "12,345");
        recorder.VrEndPage();
        recorder.VrQuit();
        recorder.close();

        SvfrBatch player = new SvfrBatch(calls.getPath(), 1, "UTF8");
        Vrw32 svf = new Vrw32();
        assertTrue(player.execute(svf, 0) >= 0);
        player.close();
        svf.close();
        assertTrue(replayed.exists());
        String text = Vrw32PdfTest.run("pdftotext", replayed.getPath(), "-");
        assertTrue(text.contains("Recorded") && text.contains("12,345"), text);
    }
}
