package jp.co.cybelio.viewer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import jp.co.cybelio.vfreport.VR32MAIN;

/**
 * The EMF driver's preview mode opens the viewer window on the filled page. The window
 * needs an X display: the test's own JVM runs headless, so the page is filled in a new JVM, on a
 * virtual display that xvfb-run starts (Debian's xvfb), or without it on $DISPLAY.
 */
class EMFViewerPreviewTest
{
    /** In the new JVM: fills home/forms/preview.xml in preview mode and reports what the screen shows. */
    public static void main(String[] args) throws Exception
    {
        VR32MAIN svf = new VR32MAIN();
        svf.VrInit();
        svf.VrSetPrinter("", "%EMFPREVIEW%");
        svf.VrSetSpoolFileName2(File.createTempFile("preview", ".emf").getPath());
        svf.VrSetForm("home/forms/preview.xml", 1);
        svf.VrSetPreviewMode(1, null);
        svf.VrsOut("TITLE", "Invoice");
        svf.VrEndPage();
        svf.VrQuit();
        // Only a showing EMFViewer is reported. If none opened, nothing is printed and the
        // parent's pattern fails.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof EMFViewer && f.isShowing()) {
                Robot robot = new Robot();
                // This waits for the window to paint before the capture.
                robot.waitForIdle();
                robot.delay(500);
                // The page below the zoom and page labels: the field's text is the only ink there.
                EMFViewPanel panel = panel((Container) f);
                Rectangle r = new Rectangle(panel.getLocationOnScreen(), panel.getSize());
                // The capture is cut to the screen, so only pixels that can be shown are counted.
                r = new Rectangle(r.x, r.y + 80, r.width, r.height - 80)
                        .intersection(new Rectangle(f.getToolkit().getScreenSize()));
                BufferedImage page = robot.createScreenCapture(r);
                int ink = 0;
                for (int y = 0; y < page.getHeight(); y++) {
                    for (int x = 0; x < page.getWidth(); x++) {
                        // A pixel whose blue channel is below 100 counts as ink.
                        ink += (page.getRGB(x, y) & 0xff) < 100 ? 1 : 0;
                    }
                }
                // getCurrentPage is zero-based, so +1 reports the first page as page 1.
                System.out.println(f.getTitle() + ": page " + (((EMFViewer) f).getCurrentPage() + 1) + ", ink " + ink);
            }
        }
        // The open viewer keeps the AWT threads alive, so the child must exit itself for the
        // parent's waitFor to return.
        System.exit(0);
    }

    /** The viewer's page panel inside c. */
    static EMFViewPanel panel(Container c)
    {
        for (Component k : c.getComponents()) {
            EMFViewPanel p = k instanceof EMFViewPanel ? (EMFViewPanel) k
                    : k instanceof Container ? panel((Container) k) : null;
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    @Test
    void previewOpensTheViewerOnThePage() throws Exception
    {
        List<String> cmd = new ArrayList<>();
        String[] path = System.getenv("PATH").split(File.pathSeparator);
        if (Arrays.stream(path).anyMatch(d -> new File(d, "xvfb-run").canExecute())) {
            // -a picks a free display number.
            cmd.addAll(Arrays.asList("xvfb-run", "-a", "-s", "-screen 0 1600x1200x24"));
        }
        // The child gets this JVM's java, class path and vfreport home, so it fills the same form
        // the same way.
        cmd.addAll(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "--add-exports", "java.desktop/sun.font=ALL-UNNAMED",
                "-Djp.co.cybelio.vfreport.home=" + System.getProperty("jp.co.cybelio.vfreport.home"),
                EMFViewerPreviewTest.class.getName()));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), out);
        // The line must say page 1 and at least 100 ink pixels: [1-9] followed by two or more
        // digits.
        assertTrue(out.matches("(?s).*EMF Viewer: page 1, ink [1-9]\\d\\d+\\n.*"), out);
    }
}
