/*
 * Contract for a PDF output component: initialised with the PDF, it decides which items it can
 * register and exposes an image table. It also builds per-page page and resource objects, and
 * writes content and resources into given buffers.
 */
package jp.co.cybelio.vfreport;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Vector;

/** PDFアップデートインターフェース */
public interface PDFUpdate {
	public static final String cvsid = "$Revision: 8.0 $";  

	public void initialize(PDF tpdf);

	public boolean canRegister(Object ti);

	public Hashtable getImageTable();

	public boolean makePagePageInfoObject(int pgnum);

	public boolean makePageResourceInfoObject(int pgnum, int obj);

	public void writeContents(
			Vector items,
			Vector slc_pageinfo,
			Vector objRootSlice,
			Vector objResources,
			double dwdRateX,
			double dwdRateY,
			double dwdGrayLevel,
			double dwdLine,
			ByteArrayOutputStream bufContent,
			ByteArrayOutputStream bufResource);
}
