/*
 * Base of the print operators. Its two concrete entry points first store the active layers or the
 * current page in protected fields, then call the abstract hook of the same name, so
 * implementations read fActiveLayers and fCurrentPage inside those hooks. clearFormInfo works on
 * the driver returned by getPrintDriver rather than on this object. All other work is left
 * abstract for each driver family: document and job bracketing, layer prohibition, duplex, paper
 * handling, metadata and capability queries.
 */
package jp.co.cybelio.vfreport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jp.co.cybelio.util.FileProperties;

/**
 * 帳票の印刷処理を行うオペレータの基底クラスです。
 *
 * <p>VfrPrinter はこのクラスを通してドライバを操作します。ページ出力とフォーム読込の入口
 * (現在ページ、有効レイヤの受け渡し)はこのクラスが受け持ち、実際の出力は VfrPrintDriver
 * とその派生クラスが行います。</p>
 */
public abstract class VfrPrintOperator {

	/** 出力中の帳票フォーム情報 */
	protected FormInfo fForm1;

	/** 出力するレイヤのフラグ (null のときは全レイヤ) */
	protected boolean[] fActiveLayers;

	/** 出力中のページ番号 (帳票内の印刷ページ) */
	protected int fCurrentPage;

	/**
	 * 帳票ファイル読込時の処理。有効レイヤを受け取ってからフォームを読み込みます。
	 */
	public void onReadFormFile(FormInfoAccess form, int index, boolean[] activeLayers) {
		// Stored before the hook runs so the implementation sees the layers for this read. A null
		// array is passed through unchanged and means all layers.
		fActiveLayers = activeLayers;
		onReadFormFile(form, index);
	}

	/**
	 * 指定ページを出力します。
	 */
	public void pageOut(int currentPage) {
		// Same order as onReadFormFile: the page number is set first, then the parameterless
		// pageOut reads it.
		fCurrentPage = currentPage;
		pageOut();
	}

	/**
	 * 実際に出力するドライバが持つ帳票フォーム情報の参照を外します。
	 */
	public void clearFormInfo() {
		// Clears the form reference of the driver, not this operator's own fForm1, which keeps its
		// value. This throws a NullPointerException if getPrintDriver returns null.
		getPrintDriver().fForm1 = null;
	}

	/**
	 * Subclasses implement the actual form reading. fActiveLayers is already set when the
	 * three-argument overload calls this.
	 */
	protected abstract void onReadFormFile(FormInfoAccess form, int index);

	/**
	 * Subclasses implement the actual page output. fCurrentPage holds the requested page when
	 * pageOut(int) calls this.
	 */
	protected abstract void pageOut();

	protected abstract void formOut();

	/**
	 * Declared to throw Exception, so callers must handle a failed initialization.
	 */
	public abstract void initialize(VfrPrinter printer, VfrSpooler spooler, FileProperties props,
			boolean fLoadedOnInit, Debug fDebug) throws Exception;

	public abstract void setBarcodeRect(boolean b);

	public abstract void setFontLocale(String locale);

	public abstract Object getDriverPort();

	public abstract void close();

	public abstract String getName();

	public abstract DriverProperties getDriverProperties();

	public abstract int comout(String id, String[] fields);

	public abstract boolean useSpooler();

	public abstract boolean supportLiteMode();

	public abstract boolean canExecuteLiteMode(FormInfoAccess form);

	abstract boolean canPrintGraphics();

	public abstract boolean canReadFreeResolution();

	abstract boolean canPrintFreeSizePaper();

	abstract boolean canPrintThisSize(FormInfoAccess form);

	public abstract int getManageNum();

	public abstract boolean forceGraphic();

	public abstract void quitPrinter();

	public abstract void startDocument(FormInfoAccess form, boolean createPatternFile);

	public abstract void startDocument();

	protected abstract void setFormInfo(FormInfoAccess form);

	public abstract FormInfoAccess getFormInfo();

	public abstract XmlFormInfo getXmlForm();

	public abstract void endDocument();

	public abstract void startJob();

	public abstract void endJob();

	public abstract void onPageStart(FormInfoAccess form);

	public abstract void onPageEnd();

	public abstract void prohibitLayer(int layer, String setting);

	public abstract void clearProhibitLayer();

	/**
	 * The list returned here has the type that resumeProhibitLayer accepts.
	 */
	public abstract ArrayList<Integer> preserveProhibitLayer();

	public abstract void resumeProhibitLayer(ArrayList<Integer> preserved);

	public abstract boolean isProhibitedLayer(int layer);

	public abstract void addCharCodeMapping(int state, String sjisHex);

	protected abstract void setGlobalReturnCode(int returnCode);

	public abstract void setFaxPressInfo(String text);

	public abstract int sendFaxPress(String fname);

	public abstract void ejectPaper();

	protected abstract void convertToNewStyle(ItemData param, Vector user, boolean attributed);

	public abstract void resetGraphicObjects();

	public abstract int getAttribute(String zendata, String hdata, StringBuffer attr);

	public abstract void setUseDynamicAttribute(boolean na);

	protected abstract void incrementPrintedPage();

	protected abstract boolean printedPageIsEven();

	protected abstract int getProcessingPage();

	protected abstract void setPaperEjected(boolean flag);

	protected abstract boolean isPaperEjected();

	protected abstract int getGraphicMode();

	public abstract void setGraphicObjects(List graphicObjects);

	public abstract List getGraphicObjects();

	public abstract void setChartLoaded(boolean needs);

	abstract boolean isLayerConcious();

	public abstract VfrPrintDriver getPrintDriver();

	abstract void restore(FormInfo fForm_);

	protected abstract int duplexControlMethod();

	public abstract void updateDuplexStatus();

	public abstract void notifyDA();

	public abstract void setBitMapResolution(String path, Integer requiredPixels);

	public abstract void applyBmpFileMap(HashMap<String, String> replaceMap);

	public abstract void enableMetaData();

	public abstract void completeMetaData(String metaInfo);

	public abstract boolean acceptMetaData();

	public abstract boolean acceptSearchValue();

	public abstract boolean isAnk3Kanji2Compatible0();
}
