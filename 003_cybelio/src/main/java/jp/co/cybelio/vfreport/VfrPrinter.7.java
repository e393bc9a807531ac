package jp.co.cybelio.vfreport;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.formula.AttrFormulaManager;
import jp.co.cybelio.formula.FormulaException;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.FileProperties;

public class VfrPrinter {	// NO_UCD

	/** VR32MAIN */
	private VR32MAIN vr32main;
	/** 帳票描画ドライバ */
	private VfrPrintOperator driver;
	/** スプーラー */
	private VfrSpooler spooler;
	/** GlobalVariable */
	private GlobalVariable global;

	/** プリンタ言語 */
	private String printerLanguage;
	/** プリンタ名 */
	private String printerName;
	/** プロパティー */
	private FileProperties printerProperties;
	/** フォーム情報 */
	private FormInfo form0;
	/** {@link #form0}のラッパ */
	private FormInfoWrapper form;
	/** ReportWriter */
	private ReportWriter rw;

	/** ドキュメントを開始したか */
	private boolean documentStarted;
	/** ジョブを開始したか */
	private boolean jobStarted;
	/** フォームを読み込んだか */
	private boolean formRead;

	public boolean fromRD;

	/** SVF Lite版の場合に１、通常版の場合は０を示す。 */
	private int liteMode = -1;

	/** 0なら毎回一時ファイルにパターンファイルを作成し, 1ならファイルがないときに作成する */
	private int patternFileMode = 0;
	/** パターンファイルのディレクトリ */
	private String patternFileDir = null;
	/** フォーム帳票ファイル名-->パターンファイル名 */
	private Hashtable patternFiles = null;

	/** 属性マネージャ */
	private XmlAttributeManager attrManager = null;
	/** チャート用の属性制御マネージャ */
	private AttrFormulaManager4Chart attrFormulaManager4Chart = null;
	/** チャートで属性制御を使用しているか */
	private boolean usingChartAttrFormula;
	/** グローバル変数の初期値を適用したか */
	private boolean attrApplied;
	/** 属性制御と旧属性変更の混在チェックを行うか */
	private boolean useCoExistAttrCheck = true;
	/** 属性による下線を使用するか */
	private boolean fUnderlineByAttribute;

	/** 現在のフィールドデータ */
	private FieldData curField = null;
	/** 現在の繰返し項番 */
	private int curRpIdx = -1;

	private boolean existsField = false;

	/** 属性制御マネージャ */
	private AttrFormulaManager attrFormulaMgr;

	/**
	 * パターンファイルを取得する。<br>
	 * 必要であれば、フォームを出力してパターンファイルを作成する。
	 */
	private File getPatternFile() {
		String formFileName = form.getFormFileName();
		if (patternFiles != null) {
			String fname = (String) patternFiles.get(formFileName);
			if (fname != null) {
				File file = new File(fname);
				if (file.exists()) {
					return file;
				}
			}
		}

		final File dir;
		if (patternFileDir != null && patternFileDir.length() > 0) {
			dir = new File(patternFileDir);
		} else {
			// For a bare file name getParentFile is null, and new File(null, name) resolves
			// against the working directory.
			dir = new File(formFileName).getParentFile();
		}
		final String ptnfn;
		// The pattern name replaces the last extension with the driver name. For example,
		// "a.b.frm" with driver name D gives "a.b.D.ptn", and "form" gives "form.D.ptn".
		String fn = new File(formFileName).getName();
		int idx = fn.lastIndexOf('.');
		if (idx >= 0) {
			ptnfn = fn.substring(0, idx) + '.' + driver.getName() + ".ptn";
		} else {
			ptnfn = fn + '.' + driver.getName() + ".ptn";
		}

		File ptnFile = new File(dir, ptnfn);
		// Mode 1 builds the file only when it is missing; mode 0 always builds a new temporary
		// file. A path already cached in patternFiles is returned above in either mode, so mode 0
		// builds once per form while that file exists.
		if ((patternFileMode == 1 && !ptnFile.exists()) || patternFileMode == 0) {
			int result;
			// The pattern is printed through a separate driver and spooler. The current print
			// state is saved here and put back in the outer finally, so the caller's open job
			// survives even when building fails.
			VfrPrintOperator driverBackup = driver;
			VfrSpooler spoolerBackup = spooler;
			boolean documentStartedBackup = documentStarted;
			boolean jobStartedBackup = jobStarted;
			boolean formReadBackup = formRead;
			driver = null;
			spooler = null;
			documentStarted = jobStarted = false;
			// formRead is forced true for the pattern run. documentStarted and jobStarted start
			// false so that run opens its own document and job.
			formRead = true;
			try {
				try {
					setupPrintDriver(printerLanguage, printerName, printerProperties, null, false);
					if (form0 instanceof ExtendedFormInfo) {
						Class driverClass = Class.forName("jp.co.cybelio.vfreport.XmlGraphicDriver");
						if (! driverClass.isInstance(driver)) {
							Constructor constructor = driverClass.getConstructor(
									new Class[] { Class.forName("jp.co.cybelio.vfreport.VfrPrinter"),
                                              Class.forName("jp.co.cybelio.vfreport.VfrPrintDriver"),
                                              Class.forName("jp.co.cybelio.vfreport.FormInfo") });
							driver = (VfrPrintOperator) constructor.newInstance(
									new Object[] { this, driver, form0 });
						}
					}
					setSpoolMethod(2);
					if (patternFileMode == 0) {
						ptnFile = TemporaryFile.createTempFile("svf", ".ptn");
					}
					setSpoolFileName(ptnFile.getPath());
					form.setupPatternPrint();
					try {
						pageOut();
					} finally {
						// restorePatternPrint runs even when pageOut throws, so the form never
						// stays in pattern mode.
						form.restorePatternPrint();
					}
					liteMode = 0;
					result = quitPrinter();
				} catch (Exception e) {
					warningPrint(e);
					result = -4971;
				} finally {
					// liteMode is 0 only around quitPrinter and is left at 1 after this block,
					// whatever it held before.
					liteMode = 1;
					// パターンファイル作成用のドライバとスプーラーを閉じる
					if (driver != null) {
						driver.close();
					}
					if (spooler != null) {
						spooler.close();
					}
				}
			} finally {
				driver = driverBackup;
				spooler = spoolerBackup;
				documentStarted = documentStartedBackup;
				jobStarted = jobStartedBackup;
				formRead = formReadBackup;
			}
			// On any failure, including the -4971 set for exceptions, the partial file is deleted.
			// Null is returned and nothing is cached.
			if (result < 0) {
				warningPrint("pattern file create error (" + result + ")");
				ptnFile.delete();
				ptnFile = null;
			}
		}
		if (ptnFile != null) {
			if (patternFiles == null) {
				patternFiles = new Hashtable();
			}
			patternFiles.put(formFileName, ptnFile.getAbsolutePath());
		}
		return ptnFile;
	}

	/**
	 * フィールドにデータを設定する
	 * @param fieldName フィールド名
	 * @param rpIdx 繰返し項番
	 * @param data データ
	 * @return ステータス
	 */
	public int setFieldData(String fieldName, int rpIdx, String data) {
		// The return code is cleared first so getStatus reports only this call.
		setGlobalReturnCode(0, true);
		if (form == null) {
			setGlobalReturnCode(-23, true);
		} else {
			FieldData fieldData = form.getFieldData(fieldName);
			// curField is replaced only when the name matches; existsField records whether it did.
			if (fieldData != null) {
				curField = fieldData;
				existsField = true;
			} else {
				existsField = false;
			}
			this.curRpIdx = rpIdx;
			// Accepted indexes run from 0 to nRpCnt + 1 inclusive. For example, nRpCnt 3 accepts 0
			// to 4. Any other value resets curRpIdx to -1 and sets -22.
			if (this.curRpIdx >= 0 && this.curRpIdx <= curField.Base.nRpCnt + 1) {
				try {
					dataBuffering(data);
				} catch (VfrFontException e) {
					reportFontException(e);
				}
			} else {
				this.curRpIdx = -1;
				setGlobalReturnCode(-22, true);
				warningPrint(-22, curField.Base.strFieldName);
			}
		}
		return getStatus();
	}

	/**
	 * フォームを追加する
	 * @param fileName フォームファイル名
	 * @param x 追加位置の指定値
	 * @param y 追加位置の指定値
	 * @return ステータス
	 */
	public int addForm(String fileName, int x, int y) {
		if (form == null) {
			setGlobalReturnCode(-23, true);
		} else {
			try {
				// The prohibit layer is saved before the added form is built and restored after it
				// is merged.
				ArrayList list = driver.preserveProhibitLayer();
				// Only local names go through the search path; other locations are used as given.
				if (new FileLocator(fileName).isLocalFile()) {
					fileName = getSearchPath(fileName);
				}
				FormInfoWrapper wrapper;
				if (isOldForm(fileName)) {
					global.unicodeCharacter.fixFonts(true);
					FormInfo info = new FormInfo(fileName, form.getFormEncoding(), global, true);
					wrapper = new FormInfoWrapper(info, driver.getDriverProperties(), global);
					global.unicodeCharacter.fixFonts(false);
				} else {
					rw.unicodeCharacter.fixFonts(true);
					// The XML form classes are loaded by name, so they are needed only at run
					// time.
					Class infoClass = Class.forName("jp.co.cybelio.vfreport.XmlFormInfo");
					Constructor constructor = infoClass.getConstructor(
							new Class[] { Class.forName("java.lang.String"),
									Class.forName("java.lang.String"),
									Class.forName("jp.co.cybelio.vfreport.GlobalVariable"),
									Class.forName("jp.co.cybelio.vfreport.ReportWriter") });
					FormInfo info = (FormInfo) constructor.newInstance(
							new Object[] { fileName, form.getFormEncoding(), global, rw });
					rw.setFormInfo(form0);
					rw.getPrintDriver().setFontInfo(form0.zenFontNames, form0.hanFontNames);
					Class wrapperClass = Class.forName("jp.co.cybelio.vfreport.XmlFormInfoWrapper");
					Constructor wrapperConstructor = wrapperClass.getConstructor(
							new Class[] { Class.forName("jp.co.cybelio.vfreport.XmlFormInfo"),
									Class.forName("jp.co.cybelio.vfreport.DriverProperties"),
									Class.forName("jp.co.cybelio.vfreport.GlobalVariable") });
					wrapper = (FormInfoWrapper) wrapperConstructor.newInstance(
							new Object[] { info, driver.getDriverProperties(), global });
					rw.unicodeCharacter.fixFonts(false);
				}
				form.addForm(wrapper, x, y);
				driver.resumeProhibitLayer(list);
			} catch (Exception e) {
				setGlobalReturnCode(-30, true);
				warningPrint(e);
			}
		}
		return getStatus();
	}

	/**
	 * チャートの行データを設定する
	 * @param row 行
	 * @param keyValues キーと値を交互に並べた配列
	 */
	private void setChartData(int row, String[] keyValues) {
		if (form == null) {
			setGlobalReturnCode(-23, true);
		} else if (form instanceof ExtendedFormInfoWrapper) {
			Hashtable table = new Hashtable();
			// keyValues must have even length, or the last read throws
			// ArrayIndexOutOfBoundsException. Hashtable also rejects null keys and values.
			for (int i = 0; i < keyValues.length; i += 2) {
				table.put(keyValues[i], keyValues[i + 1]);
			}
			int result = ((ExtendedFormInfoWrapper) form).setChartRowData(row, table);
			// A nonzero result is recorded without raising it as an error.
			if (result != 0) {
				setGlobalReturnCode(result, false);
			}
		}
	}

	public void setAttributeManager(FieldObject manager) {
		attrManager = (XmlAttributeManager) manager;
	}

	public FieldObject getAttributeManager() {
		return attrManager;
	}

	/**
	 * グローバル変数の初期値を適用する
	 */
	public void applyGlobalVariables() {
		// Runs at most once, and only for an extended form with a manager set.
		if (attrManager != null && !attrApplied && form0 instanceof ExtendedFormInfo) {
			((ExtendedFormInfo) form0).setAttrManager(attrManager);
			((ExtendedFormInfo) form0).applyGlobalVariableInitValues();
			attrApplied = true;
		}
	}

	/** フィールドデータからFDID/RPID付きのデータ列を作成する */
	private String[] createComoutsFromFieldData() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < form0.nFieldCnt; i++) {
			FieldData field = form0.Fields[i];
			// nRpCnt 0 means one buffer with no RPID. A positive nRpCnt means nRpCnt + 1 buffers,
			// numbered from 1; for example, 2 gives RPID 1, 2, 3. Negative counts and null images
			// are skipped.
			if (field.Base.nRpCnt == 0) {
				if (field.Buff[0].strImage != null) {
					list.add("/{FDID " + field.Base.strFieldName + "}/");
					list.add(field.Buff[0].strImage.toString());
				}
			} else if (field.Base.nRpCnt > 0) {
				for (int j = 0; j < field.Base.nRpCnt + 1; j++) {
					if (field.Buff[j].strImage != null) {
						list.add("/{FDID " + field.Base.strFieldName + "}/");
						list.add("/{RPID " + (j + 1) + "}/");
						list.add(field.Buff[j].strImage.toString()); 
					}
				}
			} 
		}
		// Move fields follow all ordinary fields in the result.
		for (int i = 0; i < form0.nMFieldCnt; i++) {
			MoveFieldData field = form0.MoveFields[i];
			if (field.Base.nRpCnt == 0) {
				if (field.Buff[0].strImage != null) {
					list.add("/{FDID " + field.Base.strName + "}/");
					list.add(field.Buff[0].strImage.toString());
				}
			} else if (field.Base.nRpCnt > 0) {
				for (int j = 0; j < field.Base.nRpCnt + 1; j++) {
					if (field.Buff[j].strImage != null) {
						list.add("/{FDID " + field.Base.strName + "}/");
						list.add("/{RPID " + (j + 1) + "}/");
						list.add(field.Buff[j].strImage.toString()); 
					}
				}
			} 
		}
		String[] comouts = new String[list.size()];
		list.toArray(comouts);
		return comouts;
	}

	/**
	 * RD用のフォーム定義ファイル名を設定する
	 * @param fileName ファイル名
	 */
	public void setFormNameForRD(String fileName) {
		form0.strFormFileNameForRD = fileName;
	}
	

	/**
	 * 現在のAttrFormulaManagerを取得する.
	 * 取得に失敗した場合はnullが返る。
	 * @return AttrFormulaManager 
	 */
	public AttrFormulaManager getAttrFormulaManager() {
		// The manager's current init status is passed back so confirmStatus does not move it. The
		// status is 0 when no manager exists yet.
		int initStatus = 0;
		if (this.attrFormulaMgr != null) {
			initStatus = this.attrFormulaMgr.getIniter().getInitStatus();
		}
		return getAttrFormulaManager(initStatus);
	}

	/**
	 * 指定されたステータスとして、AttrFormulaManagerを取得する.
	 * @return AttrFormulaManager
	 */
	private AttrFormulaManager getAttrFormulaManager(int status) {
		try {
			if (this.attrFormulaMgr == null) {
				this.attrFormulaMgr = new AttrFormulaManager(this.vr32main); 
			}
			this.attrFormulaMgr.confirmStatus(status);
			return this.attrFormulaMgr;
		} catch (FormulaException ex) {
			// ログに書いてnullを返す
			debugPrint(ex, 1);
			// Callers must handle null here.
			return null;
		}
	}
	
	private void initAttrFormulaMgr0() {
		if (this.global.GlobalReturnCode < 0) {
			return;
		}

		AttrFormulaManager mgr = null;
		try {
			mgr = getAttrFormulaManager();
			if (mgr != null) {
				mgr.setCenter(this);
			}
		} catch (FormulaException ex) {
			debugPrint(ex, 1);
		}
	}
	
	/**
	 * 属性制御のマネージャを初期化し、コンパイルを行う.
	 *
	 */
	private void initAttrFormulaMgr1() {

		if (global.GlobalReturnCode < 0) {
			return;
		}

		if (!checkCoExistAttrFormulaAndOldAttrChange(1)) {
			//属性制御と属性変更の混在エラー
			setGlobalReturnCode(-62, true);
			return;
		}

		try {
			AttrFormulaManager mgr = getAttrFormulaManager();
			mgr.confirmStatus(1, true);

			if (!this.fromRD) {
				mgr.setFromRD( false );
				attrFormulaCompile();
			}
		} catch (Exception ex) {
			vr32main.VrDebugPrint(ex, 1);
		}
	}
	
	/**
	 * 属性制御のマネージャでサブフォームの初期化を行う.<br>
	 */
	protected void initAttrFormulaMgr2() {
		try {
			AttrFormulaManager mgr = getAttrFormulaManager();
			if (mgr != null) {
				if (mgr.isLinkSubfInitilialized(form0.nFormCopyIdx)) {
					if ((mgr.isNeedSplitReference() && mgr.isNeedReSplit())
							|| mgr.isNeedRestore()) {

						// 分割参照もしくは属性復元の場合、直下のサブフォームを初期化する
						mgr.getOperator().initialize3UnderTheDirectSubForm();
						mgr.setNeedReSplit(false);
					}
				}
				// １枚目の出力時のみ初期化
				if (form0.nFormCopyIdx <=0) {
					mgr.getIniter().initDataOutputedSubForms(false);
				}
			}
		} catch (Exception ex) {
			vr32main.VrDebugPrint(ex, 1);
			// Any failure here sets -65.
			setGlobalReturnCode(-65, true);
		}
	}

	private void initAttrFormulaMgr4Chart() {
		if (this.global.GlobalReturnCode < 0) {
			return;
		}

		if (getAttrFormulaManager().getProps().avoidAll) {
			return;
		}

		this.attrFormulaManager4Chart = AttrFormulaManager4Chart.createAttrFormulaManager(this.form0, this);
		if(this.attrFormulaManager4Chart == null) {
			return; // Chartでの属性制御不使用
		}

		// The flag is set before the mixing check so chart formulas count in it.
		this.usingChartAttrFormula = true;

		if (!checkCoExistAttrFormulaAndOldAttrChange(1)) {
			//属性制御と属性変更の混在エラー
			setGlobalReturnCode(-62, true);
			return;
		}
		int result = this.attrFormulaManager4Chart.compile();
		// Referenced fields and variables are stored only when compilation returns 0.
		if (result == 0) {
			FormTree formTree = this.form0.FormTreeInfo;

			formTree.ChartAttrRefFields = attrFormulaManager4Chart.getRefFields();
			formTree.ChartAttrRefVariables = attrFormulaManager4Chart.getRefVariables();
		}
	}

	/**
	 * 属性制御と旧属性変更が混在していないかを判定する
	 */
	protected boolean checkCoExistAttrFormulaAndOldAttrChange(int status) {
		try {
			// With the check turned off, mixing is always allowed.
			if (!this.useCoExistAttrCheck) {
				return true;
			}
			AttrFormulaManager mgr = getAttrFormulaManager();
			// Status 0 means an old-style change is being applied now. It is recorded and refused
			// if any formula is present.
			if (status == 0) {
				mgr.setHasOldAttrChange(true);
				if (mgr.hasAttrFormula()) {
					return false;
				} else if (this.usingChartAttrFormula) {
					return false;
				}
			} else {
				// Otherwise, formulas are refused when an old change was recorded earlier or
				// formulas are restricted.
				if ((mgr.hasAttrFormula() || this.usingChartAttrFormula)
					&& mgr.hasOldAttrChange()) {
					return false;
				} else if ((mgr.hasAttrFormula() || this.usingChartAttrFormula )
					&& mgr.isRestrictingAttrFormula()) {
					return false;
				}
			}
		} catch (FormulaException ex) {
			debugPrint(ex, 1);
			// A manager error counts as mixing.
			return false;
		}

		return true;
	}

	private void attrFormulaCompile() {
		if (this.isNullOutput()) {
			return;
		}

		AttrFormulaManager manager = getAttrFormulaManager();
		if (manager == null || !manager.hasAttrFormula() || !useXmlForm()) {
			return;
		}

		if( manager.getCandsOfComp().size() == 0 ) {
			return;
		}

		if (isDebugMode(7)) {
			debugPrint("attrFormulaCompile()", 7);
		}

		try {
			// Underline lists are dropped before compiling so they are rebuilt afterwards.
			this.initUnderlineInfo();	// 下線も再設定対象
			manager.confirmStatus(2);
			manager.compileAll();	// すべてコンパイル実行
		} catch (Exception ex) {
			vr32main.VrDebugPrint(ex, 1);
		}

		if (isDebugMode(7)) {
			debugPrint("attrFormulaCompile() = [{0}]", 7, new Object[] { new Integer(global.GlobalReturnCode)});
		}
	}

	/**
	 * 属性制御の実行処理を行う
	 */
	private void attrFormulaExecute(int opId, String activeSh, String jobIds) {
		if (this.isNullOutput()) {
			return;
		}

		// Underline lists are made ready before the early returns, so they exist even when no
		// formula runs.
		setupUnderlineInfo();

		AttrFormulaManager manager = getAttrFormulaManager();
		if (manager == null || !manager.hasAttrFormula() || !useXmlForm()) {
			return;
		}

		List list = manager.hasHits(activeSh, jobIds);
		if (list == null || list.size() == 0) {
			return;
		}

		if (this.isDebugMode(7) && !fromRD && opId == 0) {
			debugPrint("attrFormulaExecute()", 7);
		}

		try {
			manager.confirmStatus(8);
			// opId 0 signals and, unless output comes from RD, runs the hits. opId 1 sends a null
			// signal. Other values do nothing after confirmStatus.
			switch (opId) {
				case 0:
					manager.signal(activeSh, jobIds);
					if (!this.fromRD) {	// ヒットしたものに対して実行
						manager.executeToHits(list, activeSh, jobIds);
					}
					break;
				case 1:
					manager.signal( null );
					break;
			}
		} catch (Exception ex) {
			vr32main.VrDebugPrint(ex, 1);
		}

		if (this.isDebugMode(7) && !fromRD && opId == 0) {
			debugPrint("attrFormulaExecute() = [{0}]", 7, new Object[] { new Integer(global.GlobalReturnCode)});
		}
	}


	private void attrFormulaApply(int rpCnt, String[] pgrIds) {
		if (this.isNullOutput()) {
			return;
		}

		setupUnderlineInfo();

		AttrFormulaManager manager = getAttrFormulaManager();
		if (manager == null || !manager.hasAttrFormula() || !useXmlForm()) {
			return;
		}

		if (isDebugMode(7)) {
			debugPrint("attrFormulaApply()", 7);
		}

		try {
			manager.confirmStatus(8);
			manager.applyToCurrent(rpCnt, pgrIds, form0.nRecordBaseCnt == 0 );
		} catch (Exception ex) {
			vr32main.VrDebugPrint(ex, 1);
		}
		
		if (isDebugMode(7)) {
			debugPrint("attrFormulaApply() = [{0}]", 7, new Object[] { new Integer(global.GlobalReturnCode)});
		}
	}

	
	private void initUnderlineInfo() {
		// 下線情報を初期化
		if (driver.getPrintDriver() instanceof EXCEL) {
			if (fUnderlineByAttribute) {
				for (int i = 0; i < form0.nFieldCnt; i++) {
					BasicPropField field = (BasicPropField) form0.Fields[i].original;
					if (field != null) {
						field.underlines = null;
					}
				}
			}
		}
	}

	private void setupUnderlineInfo() {
		// 下線情報を有効化
		if (driver.getPrintDriver() instanceof EXCEL) {
			if (fUnderlineByAttribute) {
				for (int i = 0; i < form0.nFieldCnt; i++) {
					BasicPropField field = (BasicPropField) form0.Fields[i].original;
					if (field != null && field.underlines == null) {
						field.underlines = new ArrayList();
					}
				}
			}
		}
	}
	private void resetUnderlineInfo() {
		// 下線情報をクリア
		if (driver.getPrintDriver() instanceof EXCEL) {
			if (fUnderlineByAttribute) {
				for (int i = 0; i < form0.nFieldCnt; i++) {
					BasicPropField field = (BasicPropField) form0.Fields[i].original;
					if (field != null && field.underlines != null) {
						field.underlines.clear();
					}
				}
			}
		}
	}

}
