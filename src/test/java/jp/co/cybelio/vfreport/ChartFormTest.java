/*
 * Prints charts through Vrw32 and inspects what comes out. The bar chart test fills the chart's
 * sheet cell by cell with VrComout commands and prints to EMF+. It then walks the EMF records,
 * collecting the text of the DrawString records and counting the FillPath records inside the EMF+
 * comments. The radar test writes an XML form whose axis labels use a font name the PostScript
 * printer cannot supply, and checks that the chart is sent as an image.
 */
package jp.co.cybelio.vfreport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An old form's chart (home/forms/chart.frm with the bar chart of chart.xls) through the EMF+ printer. */
class ChartFormTest
{
    /**
     * Holds the output files, so each test gets a fresh folder.
     */
    @TempDir
    Path dir;

    @Test
    void barChartReachesTheEmfPlusRecords() throws Exception
    {
        File emf = dir.resolve("chart.emf").toFile();
        Vrw32 svf = new Vrw32();
        // Each Vr call returns 0 on success; the sequence is init, printer, output file, form,
        // data, end of page, quit.
        assertEquals(0, svf.VrInit());
        assertEquals(0, svf.VrSetPrinter("", "EMFPLUS"));
        assertEquals(0, svf.VrSetSpoolFileName2(emf.getPath()));
        assertEquals(0, svf.VrSetForm("home/forms/chart.frm", 1));
        svf.VrsOut("TITLE", "Sales");
        assertEquals(0, svf.VrComout("/{EXCL home/forms/chart.xls}/"));
        assertEquals(0, svf.VrComout("/{SSHT Sheet1}/"));
        String[] labels = { "Spring", "Summer", "Autumn", "Winter" };
        String[] values = { "30", "50", "20", "40" };
        for (int i = 0; i < 4; i++) {
            // For row i, the season label goes to index 0 and its value to index 1, so four rows
            // of label and value feed the chart.
            assertEquals(0, svf.VrComout("/{SDAT " + i + ",0," + labels[i] + "}/"));
            assertEquals(0, svf.VrComout("/{SDAT " + i + ",1," + values[i] + "}/"));
        }
        assertEquals(0, svf.VrComout("/{CGRP GRAPH,Sheet1}/"));
        assertEquals(0, svf.VrEndPage());
        // VrQuit only has to be non-negative, not exactly 0.
        assertTrue(svf.VrQuit() >= 0);

        // EMF+ records in the EMR_COMMENTs: DrawString (0x401C) texts, FillPath (0x4014) fills
        byte[] data = Files.readAllBytes(emf.toPath());
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        StringBuilder text = new StringBuilder();
        int fills = 0;
        // The EMF header's signature sits 40 bytes into the header record, so subtracting 40 gives
        // the first record. Each step moves on by the record size stored at off+4, and the loop
        // ends after the type-14 end-of-file record; type starts at 0 so the first pass runs.
        for (int off = new String(data, StandardCharsets.ISO_8859_1).indexOf(" EMF") - 40, type = 0; type != 14; off += b.getInt(off + 4)) {
            type = b.getInt(off);
            // Only type-70 comment records that carry the identifier checked at offset 12 are read
            // as EMF+ data.
            if (type == 70 && b.getInt(off + 12) == 0x2B464D45) {
                // EMF+ records start after the 12-byte record header and the 4-byte identifier,
                // run to the end of the comment's data size at off+8, and each one's size sits at
                // p+4.
                for (int p = off + 16; p < off + 12 + b.getInt(off + 8); p += b.getInt(p + 4)) {
                    if (b.getShort(p) == 0x401C) {
                        // The DrawString character count is at p+20, and the UTF-16LE text follows
                        // the 16-byte layout rectangle at p+40, so its byte length is twice the
                        // count.
                        text.append(new String(data, p + 40, 2 * b.getInt(p + 20), StandardCharsets.UTF_16LE));
                    } else if (b.getShort(p) == 0x4014) {
                        fills++;
                    }
                }
            }
        }
        // the category labels, the value axis up to the largest value, the four bars filled
        assertTrue(text.toString().contains("SpringSummerAutumnWinter"), text.toString());
        // The strings are joined with no separators, so adjacent axis labels run together in the
        // collected text.
        assertTrue(text.toString().contains("4850"), text.toString());
        // At least one FillPath is needed for each of the four bars.
        assertTrue(fills >= 4, "fills: " + fills);
    }

    @Test
    void radarAxisLabelFontCountsWithValueLabelsHidden() throws Exception
    {
        // the axis labels use font 3, which the printer lacks, so the chart goes as an image
        File form = dir.resolve("radar.xml").toFile();
        // FontSetting has three names, and axisTextStyle fontIndex 2 picks the third, No Such
        // Font. showValueLabel is false, so the test checks that the axis label font still counts
        // when value labels are hidden.
        Files.write(form.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<FormData><ColorPalette c0=\"0,0,0\"/>"
            + "<FontSetting count=\"3\" Name1=\"MS Mincho\" Name2=\"MS Gothic\" Name3=\"No Such Font\" hanCount=\"2\" HanName1=\"Courier\" HanName2=\"Arial\"/>"
            + "<Paper name=\"Paper\" size=\"2\" direction=\"1\" printCount=\"1\" resolution=\"400\" strCountry=\"JP\" strLinkFormName=\"\" strFormTitle=\"\" strPaperCode=\"\"/>"
            + "<Field colorIndexes=\"0\" name=\"Q1\" x=\"200\" y=\"200\" point=\"9\" charCount=\"6\" fontNum=\"0\" hanFontNum=\"0\" horzRatio=\"1\" vertRatio=\"1\" editStyle=\"0\" type=\"1\" charType=\"0\"/>"
            + "<Field colorIndexes=\"0\" name=\"Q2\" x=\"500\" y=\"200\" point=\"9\" charCount=\"6\" fontNum=\"0\" hanFontNum=\"0\" horzRatio=\"1\" vertRatio=\"1\" editStyle=\"0\" type=\"1\" charType=\"0\"/>"
            + "<Chart name=\"RADAR\" colorIndexes=\"0\"><chartReference width=\"2\" height=\"1\" oneRandomSeries=\"true\" rowTitleFixed=\"true\" columnTitleFixed=\"true\">"
            + "<rowTitleNames><item CLASS=\"java.lang.String\" value=\"Sales\"/></rowTitleNames>"
            + "<columnTitleNames><item CLASS=\"java.lang.String\" value=\"Q1\"/><item CLASS=\"java.lang.String\" value=\"Q2\"/></columnTitleNames>"
            + "<cellNames><item CLASS=\"java.lang.String\" value=\"Q1\"/><item CLASS=\"java.lang.String\" value=\"Q2\"/></cellNames></chartReference>"
            + "<chartProp CLASS=\"jp.co.cybelio.chart.property.DiskRadarChartProperties\">"
            + "<dataSeriesProps><item CLASS=\"jp.co.cybelio.chart.property.DataSeriesProperties\"/></dataSeriesProps>"
            + "<chartAreaProp showLegend=\"false\"><areaRectProp cx=\"1000\" cy=\"1000\" width=\"800\" height=\"800\"/></chartAreaProp>"
            + "<chartAxesProp showValueLabel=\"false\"><axisTextStyle fontIndex=\"2\"/></chartAxesProp></chartProp></Chart></FormData>")
            .getBytes(StandardCharsets.UTF_8));
        File ps = dir.resolve("radar.ps").toFile();
        Vrw32 svf = new Vrw32();
        assertEquals(0, svf.VrInit());
        assertEquals(0, svf.VrSetPrinter("", "POSTSCRIPT"));
        assertEquals(0, svf.VrSetSpoolFileName2(ps.getPath()));
        assertEquals(0, svf.VrSetForm(form.getPath(), 1));
        svf.VrsOut("Q1", "10");
        svf.VrsOut("Q2", "20");
        assertEquals(0, svf.VrEndPage());
        assertTrue(svf.VrQuit() >= 0);
        // The output must contain the PostScript imagemask operator, which shows the chart was
        // drawn as an image rather than as text.
        assertTrue(new String(Files.readAllBytes(ps.toPath()), StandardCharsets.ISO_8859_1).contains("imagemask"));
    }
}
