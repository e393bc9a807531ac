// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.printticket.XPSJobTicket;
// written from its caller (XPS driver) and the Print Schema (PrintTicket) format.
package jp.c2software.documentparser.xaml.xps.printticket;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.c2software.documentparser.xaml.XPS;
import jp.c2software.documentparser.xaml.util.Utility;

/** The job print ticket of an XPS document: features with Print Schema keyword options (psk). */
public class XPSJobTicket {
	private final Map<String, String> items = new LinkedHashMap<String, String>();

	/** A ticket for the document (the package writes it when it is closed). */
	public XPSJobTicket(XPS xps) {
	}

	private void option(String feature, String option, String properties) {
		items.put(feature, "<psf:Feature name=\"psk:" + feature + "\"><psf:Option name=\"" + Utility.xml(option) + "\">"
				+ properties + "</psf:Option></psf:Feature>");
	}

	private static String integer(String tag, String name, int value) {
		return "<psf:" + tag + " name=\"psk:" + name + "\"><psf:Value xsi:type=\"xsd:integer\">" + value + "</psf:Value></psf:" + tag + ">";
	}

	public void setJobCopiesAllDocuments(int copies) {
		items.put("JobCopiesAllDocuments", integer("ParameterInit", "JobCopiesAllDocuments", copies));
	}

	/** "Portrait" or "Landscape". */
	public void setPageOrientation(String orientation) {
		option("PageOrientation", "psk:" + orientation, "");
	}

	public void setPageMediaSize(XPSPrintTicketPageMedia media) {
		option("PageMediaSize", "psk:" + media.getName(), integer("ScoredProperty", "MediaSizeWidth", media.getWidth())
				+ integer("ScoredProperty", "MediaSizeHeight", media.getHeight()));
	}

	/** "Color", "Grayscale" or "Monochrome". */
	public void setPageOutputColor(String color) {
		option("PageOutputColor", "psk:" + color, "");
	}

	public void setPageScaling(String scaling) {
		option("PageScaling", "psk:" + scaling, "");
	}

	/** A bin keyword, e.g. AutoSelect. */
	public void setJobInputBin(String bin) {
		setJobInputBin(bin, "psk");
	}

	/** A bin name with its namespace prefix ("" for none). */
	public void setJobInputBin(String bin, String prefix) {
		option("JobInputBin", prefix.length() > 0 ? prefix + ":" + bin : bin, "");
	}

	/** "OneSided", "TwoSidedLongEdge" or "TwoSidedShortEdge". */
	public void setJobDuplexAllDocumentsContiguously(String duplex) {
		option("JobDuplexAllDocumentsContiguously", "psk:" + duplex, "");
	}

	/** "Collated" or "Uncollated". */
	public void setJobCollateAllDocuments(String collate) {
		option("JobCollateAllDocuments", "psk:" + collate, "");
	}

	/** The PrintTicket document. */
	public String toString() {
		StringBuilder b = new StringBuilder("<psf:PrintTicket xmlns:psf=\"http://schemas.microsoft.com/windows/2003/08/printing/printschemaframework\""
				+ " xmlns:psk=\"http://schemas.microsoft.com/windows/2003/08/printing/printschemakeywords\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" version=\"1\">");
		for (String item : items.values()) {
			b.append(item);
		}
		return b.append("</psf:PrintTicket>").toString();
	}
}
