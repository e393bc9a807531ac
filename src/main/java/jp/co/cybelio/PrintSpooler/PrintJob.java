/*
 * Holds one print job's state: its number, time string, printer, language, document name, page
 * count and form names, plus three files: the submitted file, a spool file and a control file
 * beside it. The three-argument constructor creates the spool file and derives the control file's
 * path. writeCtrlFile saves the state to that control file as one value per line, and readCtrlFile
 * restores it from such a file in the same order.
 */
package jp.co.cybelio.PrintSpooler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Vector;

import jp.co.cybelio.io.TemporaryFile;

/**
 * <p>・印刷ジョブクラス
 * <p>・印刷ジョブの現在の状態を保存する
 *
 */
public class PrintJob {
    public static final String cvsid =
	"$Revision: 5.0 $";

    private long fileNo;
    private String epock;
    private String printerName;
    private String language;
    private File originalFile;
    private File spoolFile;
    private File controlFile;
    private String docName;
    private String pages;
    private String formNames[];
    private long size;
    private long sent;

    public PrintJob() {
    }

    /**
     * Creates a new temporary svf*.spl file in spoolDir and swaps its last three characters for
     * ctl, so /spool/svf12.spl pairs with /spool/svf12.ctl; size is the submitted file's length at
     * this moment.
     */
    public PrintJob(long fileno, File printFile, File spoolDir) throws IOException {
	fileNo = fileno;
	originalFile = printFile;
	spoolFile = TemporaryFile.createTempFile("svf", ".spl", spoolDir);
	String controlFilename = spoolFile.getAbsolutePath();
	controlFile = new File(controlFilename.substring(0, controlFilename.length() - 3) + "ctl");
	size = printFile.length();
    }

    public void setFileNo(long fileNo) {
	this.fileNo = fileNo;
    }

    public long getFileNo() {
	return fileNo;
    }

    public void setEpockString(String epock) {
	this.epock = epock;
    }

    public String getEpockString() {
	return epock;
    }

    /**
     * Parses epock as a long millisecond value; if it is null or not numeric the error is printed
     * and the epoch date 0 is returned.
     */
    public Date getDate() {
	long e = 0;

	try {
	    e = Long.parseLong(epock);
	} catch (NumberFormatException exception) {
	    System.err.println(exception);
	}

	return new Date(e);
    }

    public void setPrinterName(String name) {
	printerName = name;
    }

    public String getPrinterName() {
	return printerName;
    }

    public void setLanguage(String language) {
	this.language = language;
    }

    public String getLanguage() {
	return language;
    }

    public File getOriginalFile() {
	return originalFile;
    }

    public File getSpoolFile() {
	return spoolFile;
    }

    public void setDocumentName(String name) {
	docName = name;
    }

    public String getDocumentName() {
	return docName;
    }

    public void setPageCount(String pages) {
	this.pages = pages;
    }

    public String getPageCount() {
	return pages;
    }

    public void setFormNames(String formNames[]) {
	this.formNames = formNames;
    }

    public String[] getFormNames() {
	return formNames;
    }

    public long getSpooledSize() {
	return size;
    }

    public long getSentSize() {
	return sent;
    }

    /**
     * Expects the eight lines writeCtrlFile writes, in the same order, and treats every further
     * line as one form name; a file with too few lines gives null for a path line, and new File
     * then throws NullPointerException. fileNo and size keep their current values.
     */
    public void readCtrlFile(File ctrlFile) throws IOException {
	BufferedReader r = null;
	Vector forms = new Vector();

	try {
	    r = new BufferedReader(new FileReader(ctrlFile));

	    epock = r.readLine();
	    printerName = r.readLine();
	    language = r.readLine();
	    originalFile = new File(r.readLine());
	    spoolFile = new File(r.readLine());
	    controlFile = new File(r.readLine());
	    docName = r.readLine();
	    pages = r.readLine();

	    while (r.ready()) {
		forms.addElement(r.readLine());
	    }

	    r.close();

	    formNames = new String[forms.size()];
	    for (int i = 0; i < formNames.length; i++) {
		formNames[i] = (String)forms.elementAt(i);
	    }
	} catch (IOException exception) {
	    if (r != null) {
		r.close();
	    }
	    throw exception;
	} finally {
	    if (r != null) {
		r.close();
	    }
	}
    }

    /**
     * Needs controlFile set by the three-argument constructor or by readCtrlFile first. A null
     * field is written as the text null, which readCtrlFile reads back as that string.
     */
    public void writeCtrlFile() throws IOException {
	PrintWriter w = null;

	// PrintWriter records write errors instead of throwing, so the IOException path is reached
	// only when the FileWriter cannot be opened.
	try {
	    w = new PrintWriter(new FileWriter(controlFile));

	    w.println(epock);
	    w.println(printerName);
	    w.println(language);
	    w.println(originalFile);
	    w.println(spoolFile);
	    w.println(controlFile);
	    w.println(docName);
	    w.println(pages);

	    // Null entries are dropped, so the form list read back can be shorter than the one
	    // written.
	    if (formNames != null) {
		for (int i = 0; i < formNames.length; i++) {
		    if (formNames[i] != null) {
			w.println(formNames[i]);
		    }
		}
	    }

	    w.close();
	} catch (IOException exception) {
	    if (w != null) {
		w.close();
	    }

	    throw exception;
	} finally {
	    if (w != null) {
		w.close();
	    }
	}
    }
}
