package jp.co.cybelio.vfreport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import jp.co.cybelio.util.CharConverter;

public class VfrPrinter {
	
	private VR32MAIN vr32main;

	private VfrPrintOperator driver;					// ドライバ
	private GlobalVariable global;						// 出帳系における全局データ
	private String printerLanguage;
	private String printerName;

	//シート情報
	private FormInfo form0;
	private FormInfoWrapper form;
	private ReportWriter rw;

	private boolean atLeast1Page;

	//RD からの実行か
	public boolean fromRD;

	//強制改ページ管理
	private FormInfo curForm4FF = null;
	private Map<String, FormInfo> ffPrevForms = null;
	private int ffPrevPutCnt = 1;
	private int ffPrevGetCnt = 1;
	private boolean isTotalPageMode4FF;
	private List<Boolean> savedForFFs = new ArrayList<Boolean>();
	
	private Iterator<String> itemOrderForFF;
	//属性式と旧属性変更の共存チェックを行うか
	private boolean useCoExistAttrCheck = true;

	//BMP一時ファイルのマップ
	protected HashMap<String, String> fBmpTempFileMap;

	private boolean fUseWorkDirSoftFont;
	//チャートのブランク凡例を抑止するか
	private boolean fSuppressChartBlankLegend;
	
	
	private MetaDataManager meta;
	
	private boolean fAnk3Kanji2Compatible0;

	//フィールド名ごとのバーコード詳細値
	private HashMap<String, int[]> barElmByName;
	//バーコード種別ごとのバーコード詳細値
	private HashMap<Integer, BarElmOption> barElmByKind;
	//詳細値の指定が不正な場合に設定する値
	private final static BarElmOption barElmError = new VfrException(-79);

	private void restoreItems4FormCopy() {
		// Nothing to restore when output is null. Any failure is reported as return code -65.
		if (isNullOutput()) return;
		try {
			getAttrFormulaManager().restoreItems4FormCopy();
		} catch (Exception e) {
			setGlobalReturnCode(-65, true);
		}
	}

	public ReportWriter getRw() {
		return rw;
	}
	
	/**
	 * The put counter advances on every call. The get counter advances only on the non-null-output
	 * path once the map exists. Keys are the counters as decimal strings, so the first call stores
	 * the form under "1".
	 */
	private void controlCurForm4FF() {
		int putCount = this.ffPrevPutCnt;
		boolean CntUp = false;
		
		if (this.ffPrevForms == null) {
			this.ffPrevForms = new HashMap<String, FormInfo>();
			this.curForm4FF = this.vr32main.form;
			this.ffPrevForms.put(Integer.toString(this.ffPrevPutCnt), this.vr32main.form);
		}else {
			String key = Integer.toString(putCount);
			if (isNullOutput()) {
				if (ffPrevForms.containsKey(key))
					this.curForm4FF = ffPrevForms.get(key);
				else {
					this.curForm4FF = this.vr32main.form;
					this.ffPrevForms.put(Integer.toString(this.ffPrevPutCnt), this.vr32main.form);
				}
			}else {
				if (isTotalPageMode4FF) {
					// In total-page mode the form is looked up by the get counter without a
					// containsKey check.
					curForm4FF = ffPrevForms.get(Integer.toString(this.ffPrevGetCnt));
				}
				else if (ffPrevForms.containsKey(key))
					curForm4FF = ffPrevForms.get(Integer.toString(this.ffPrevGetCnt));
				else {
					this.curForm4FF = this.vr32main.form;
					this.ffPrevForms.put(Integer.toString(this.ffPrevPutCnt), this.vr32main.form);
				}	
				CntUp = true;
			}
		}
		if (CntUp) this.ffPrevGetCnt = this.ffPrevGetCnt + 1;
		this.ffPrevPutCnt = this.ffPrevPutCnt + 1;		
	}

	/**
	 * Returns false when isMem differs from any earlier recorded flag. The flag is appended in
	 * both cases, so the list keeps one entry per call.
	 */
	private boolean checkCoExistMemFormAndFileForm(boolean isMem) {
		boolean ret = true;
		Boolean f = Boolean.valueOf(isMem);
		List<Boolean> l = savedForFFs;
		if (l == null){
			savedForFFs = l = new ArrayList<Boolean>();
		}
		int size = l.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				// Identity comparison of Boolean objects; it works only because every entry comes
				// from Boolean.valueOf and so is one of the two cached instances. Adding entries
				// built with new Boolean would break the check.
				if (f != l.get(i)) {
					l.add(f);
					return false;
				}
			}
		}
		l.add(f);
		return ret;
	}
	
	private boolean isCoExistMemFormAndFileForm() {
		boolean ret = false;
		List<Boolean> l = savedForFFs;
		if (l != null && l.size() > 1){
			int size = l.size();
			if (size > 1) {
				Boolean f = (Boolean)(l.get(0));
				for (int i = 1; i < size; i++) {
					if (f != l.get(i)) {
						return true;
					}
				}
			}
		}
		return ret;
	}
	
	public void useCoExistAttrFormulaAndOldAttrChangeCheck(boolean use) {
		useCoExistAttrCheck = use;
	}	
	
	public void setItemOrder(List<String> order) {
		itemOrderForFF = order.iterator();
	}

	public int getBOCloudDimensionType() {
		return global.props.getProperty("BOCloud", "DimensionType", 0);
	}

	public boolean isSamePrinter(String lang, String printer)
	{
		boolean ret = printerName.equals(printer);
		if (ret && lang != null)
		{
			int offset = 0;
			int count = 0;	
			while ((offset=lang.indexOf(':', offset)) >= 0)
			{
				count++;
				offset++;
			};
			// The language is compared only when lang holds at least two colons. For example,
			// "a:b:c" has two and must equal printerLanguage, while "a:b" has one and only the
			// printer name decides.
			if (count >= 2)
				ret = lang.equals(printerLanguage);
		}
		return ret;
	}

	public void notifyDA() {
		driver.notifyDA();
	}
	
	public void setBmpFileMap(HashMap<String, String> map) {
		fBmpTempFileMap = map;
	}

	/**
	 * The first sub form holding a record with this exact name wins. Null sub forms, record arrays
	 * and records are skipped, and null is returned when none matches.
	 */
	public String getSubFormName(String recordName) {
		String ret = null;
		SubFormTree[] subs = form0.FormTreeInfo.SubForms;
		for (int j = 0; j < subs.length && ret == null; j++) {
			if (subs[j] == null) continue;
			RecordTree[] recs = subs[j].Records;
			if (recs == null) continue;
			for (int i = 0; i < recs.length && ret == null; i++) {
				if (recs[i] == null) continue;
				if (recs[i].RecInfo.strName.equals(recordName)) {
					ret = subs[j].SubFormInfo.strName;
				}
			}
		}
		return ret;
	}

	public int endOfFillRecord(String recordName) {
		// Runs started from RD always report 0.
		return fromRD ? 0 : vr32main.endOfRecord(recordName);
	}

	public boolean useWorkDirSoftFont() {
		return fUseWorkDirSoftFont;
	}

	public CharConverter getCharConverter() {
		return global.clusteredStringBuilder.getCharConverter();
	}

	public boolean ifSuppressChartBlankLegend() {
		return fSuppressChartBlankLegend;
	}

	public boolean ifRequestsMetaData() {
		return driver.acceptMetaData() || driver.acceptSearchValue();
	}

	public String getPageID() {
		// Null unless metadata is being written.
		return isToWriteMeta() ? meta.getPageID() : null;
	}

	/**
	 * The manager is created only when metadata is switched on. Switching it off just deactivates
	 * an existing one. form0 must be an XmlFormInfo when metaStatus is true.
	 */
	private void setMetaData(boolean metaStatus, String fileName) {
		try {
			if (meta != null)
			{
				meta.setActive(metaStatus);
			}
			else if (metaStatus)
			{
				meta = new MetaDataManager(global.props, global.clusteredStringBuilder);
			}
			if (metaStatus)
				meta.setForm((XmlFormInfo)form0,fileName, form, getPrintDriver().canPrintGraphics());
		} catch (IOException e) {
			// An IOException from metadata sets -34 and prints a warning instead of propagating.
			setGlobalReturnCode(-34, false);
			warningPrint(e);
		}
	}
	
	private void setMetaNextPage(boolean useFixedSheet, boolean isCalledByNO_SWING) {
		try {
			if (isToWriteMeta()){
				if (useFixedSheet) meta.setPageValid();
				String pageId = meta.nextPage(isCalledByNO_SWING);
				// completeMetaData runs only when nextPage returns an ID.
				if (pageId != null) driver.completeMetaData(pageId);
			}
		} catch (IOException e) {
			setGlobalReturnCode(-34, false);
			warningPrint(e);
		}
	}
	
	public MetaDataManager getMetaDataManager() {
		return meta;
	}

	public boolean isAnk3Kanji2Compatible0() {
		return fAnk3Kanji2Compatible0;
	}
	
	public boolean isBroken() {
		return rw.isBroken();
	}

	/**
	 * Every type-2 field whose name matches case-insensitively is processed. Kinds 10 to 12 take 5
	 * values, kind 15 takes 4, and kinds 13, 14, 21, 16, 20 and 22 take 8. Any other count or kind
	 * marks the field invalid.
	 */
	private int applyBarElementByName(String name, int[] opts, boolean apply) {
		boolean error = false;
		//NW7/CODE39: 細バー,太バー,細スペース,太スペース,文字間隔
		//ITF: 細バー,太バー,細スペース,太スペース
		//JAN/CODE128: バー4つ,スペース4つ
		for (int i = 0; i < form0.nFieldCnt; i++) {
			FieldData fld = form0.Fields[i];
			if (fld.Base.nType == 2 && fld.Base.strFieldName.equalsIgnoreCase(name)) {
				boolean exception = false;//オプションの指定がおかしい場合
				// The single static error object is shared by every field with a bad option. It is
				// replaced only when the count fits the kind.
				BarElmOption optObj = barElmError;
				int k = 0;
				try {
					switch(fld.Base.Attr.nKind) {
					case 10:
					case 11:
					case 12:
						if (opts.length == 5) {
							BarElm39NW7 opt = new BarElm39NW7();
							opt.nNarrowBar		= opts[k++];
							opt.nWideBar		= opts[k++];
							opt.nNarrowSpace	= opts[k++];
							opt.nWideSpace		= opts[k++];
							opt.nCharGap		= opts[k++];
							optObj = opt;
						}else {
							exception = true;
						}
						break;
					case 15:
						if (opts.length == 4) {
							BarElmITF opt = new BarElmITF();
							opt.nNarrowBar		= opts[k++];
							opt.nWideBar		= opts[k++];
							opt.nNarrowSpace	= opts[k++];
							opt.nWideSpace		= opts[k++];
							optObj = opt;
						}else {
							exception = true;
						}
						break;
					case 13:
					case 14:
					case 21:
						if (opts.length == 8) {
							BarElmJAN opt = new BarElmJAN();
							opt.nBar1			= opts[k++];
							opt.nBar2			= opts[k++];
							opt.nBar3			= opts[k++];
							opt.nBar4			= opts[k++];
							opt.nSpace1			= opts[k++];
							opt.nSpace2			= opts[k++];
							opt.nSpace3			= opts[k++];
							opt.nSpace4			= opts[k++];
							optObj = opt;
						}else {
							exception = true;
						}
						break;
					case 16:
					case 20:
					case 22:
						if (opts.length == 8) {
							BarElm128 opt = new BarElm128();
							opt.nBar1			= opts[k++];
							opt.nBar2			= opts[k++];
							opt.nBar3			= opts[k++];
							opt.nBar4			= opts[k++];
							opt.nSpace1			= opts[k++];
							opt.nSpace2			= opts[k++];
							opt.nSpace3			= opts[k++];
							opt.nSpace4			= opts[k++];
							optObj = opt;
						}else {
							exception = true;
						}
						break;
					default:
						exception = true;
						break;
					}					
				} catch (Exception e) {
					exception = true;
					warningPrint(e);
				}
				fld.barElment = optObj;
				if (exception) {
					// The warning is printed only when apply is true. Registration passes false,
					// so the same field warns once, when the stored options are applied.
					if (apply) warningPrint(-79, fld.Base.strFieldName);
					error = true;
					fld.fValid = 0;
				}
			}
		}
		// -79 is returned if at least one matching field was rejected.
		return error ? -79: 0;
	}

	private void applyBarElementByName() {
		if (barElmByName != null) {
			for (Map.Entry<String, int[]> e: barElmByName.entrySet()) {
				applyBarElementByName(e.getKey(), e.getValue(), true);
			}
		}
	}

	/**
	 * array[0] is the field name and the rest are integers, so {"BC","2","5","2","5","2"} gives
	 * five values. Parse errors are not caught here.
	 */
	private void registerBarElementByName(String[] array) {
		String name = array[0];
		int[] opts = new int[array.length - 1];
		for(int i = 0; i< opts.length; i++) {
			opts[i] = Integer.parseInt(array[i+1]);
		}
		if (barElmByName == null) barElmByName = new HashMap<>();
		barElmByName.put(name, opts);
		
		int code = 0; 
		// Before a form is loaded the options are only stored. applyBarElementByName() applies
		// them later.
		if (form0 != null) {
			code = applyBarElementByName(name, opts, false);
		}
		if (code != 0) {
			setGlobalReturnCode(code, false);
		}
	}

	/**
	 * The casts depend on registerBarElementByKind pairing each kind with its matching option
	 * class. Kinds other than 10, 11, 14, 15 and 16 only set the kind-specific mode.
	 */
	private void applyBarElementByKind(int kind, BarElmOption opt) {
		switch (kind) {
		case 11:
			form0.BarElmInfo.Code39 = (BarElm39NW7)opt;
			break;
		case 15:
			form0.BarElmInfo.CodeITF = (BarElmITF)opt;
			break;
		case 14:
			form0.BarElmInfo.CodeJAN = (BarElmJAN)opt;
			break;
		case 10:
			form0.BarElmInfo.CodeNW7 = (BarElm39NW7)opt;
			break;
		case 16:
			form0.BarElmInfo.Code128 = (BarElm128)opt;
			break;
		default:
			break;
		}
		form0.BarcodeOpt.setKindSpecificMode(kind);
	}

	private void applyBarElementByKind() {
		if (barElmByKind != null) {
			for (Map.Entry<Integer, BarElmOption> e : barElmByKind.entrySet()) {
				applyBarElementByKind(e.getKey(), e.getValue());
			}
		}
	}

	private void registerBarElementByKind(int kind, BarElmOption opt) {
		if (barElmByKind == null) barElmByKind = new HashMap<>();
		// A later registration for the same kind replaces the earlier one.
		barElmByKind.put(kind, opt);
		if (form0 != null) applyBarElementByKind(kind, opt);
	}

	/**
	 * Lengths include the kind name in array[0]: NW7 and CODE39 need 6, ITF needs 5, JAN and
	 * CODE128 need 9. A wrong length still registers the option with exception set. An unknown
	 * kind name registers nothing and raises no error.
	 */
	private void registerBarElementByKind(String[] array) {
		//NW7/CODE39: 細バー,太バー,細スペース,太スペース,文字間隔
		//ITF: 細バー,太バー,細スペース,太スペース
		//JAN/CODE128: バー4つ,スペース4つ
		boolean error = false;
		String barcodeKind = array[0];
		try {
			int i = 0;
			BarElmOption opt;
			if ("NW7".equalsIgnoreCase(barcodeKind)) {
				BarElm39NW7 bopt = new BarElm39NW7();
				if (array.length == 6) {
					i++;
					bopt.nNarrowBar		= Integer.parseInt(array[i++]);
					bopt.nWideBar		= Integer.parseInt(array[i++]);
					bopt.nNarrowSpace	= Integer.parseInt(array[i++]);
					bopt.nWideSpace		= Integer.parseInt(array[i++]);
					bopt.nCharGap		= Integer.parseInt(array[i++]);
				}else {
					error = true;
					bopt.exception = true;
				}
				opt = bopt;
				this.registerBarElementByKind(10, opt);	
			}else
			
			if ("CODE39".equalsIgnoreCase(barcodeKind)) {
				BarElm39NW7 bopt = new BarElm39NW7();
				if (array.length == 6) {
					i++;
					bopt.nNarrowBar		= Integer.parseInt(array[i++]);
					bopt.nWideBar		= Integer.parseInt(array[i++]);
					bopt.nNarrowSpace	= Integer.parseInt(array[i++]);
					bopt.nWideSpace		= Integer.parseInt(array[i++]);
					bopt.nCharGap		= Integer.parseInt(array[i++]);
				}else {
					error = true;
					bopt.exception = true;
				}
				opt = bopt;
				this.registerBarElementByKind(11, opt);	
			}else
			
			if ("ITF".equalsIgnoreCase(barcodeKind)) {
				BarElmITF bopt = new BarElmITF();
				if (array.length == 5) {
					i++;
					bopt.nNarrowBar		= Integer.parseInt(array[i++]);
					bopt.nWideBar		= Integer.parseInt(array[i++]);
					bopt.nNarrowSpace	= Integer.parseInt(array[i++]);
					bopt.nWideSpace		= Integer.parseInt(array[i++]);
				}else {
					error = true;
					bopt.exception = true;
				}
				opt = bopt;
				this.registerBarElementByKind(15, opt);	
			}else
			
			if ("JAN".equalsIgnoreCase(barcodeKind)) {
				BarElmJAN bopt = new BarElmJAN();
				if (array.length == 9) {
					i++;
					bopt.nBar1			= Integer.parseInt(array[i++]);
					bopt.nBar2			= Integer.parseInt(array[i++]);
					bopt.nBar3			= Integer.parseInt(array[i++]);
					bopt.nBar4			= Integer.parseInt(array[i++]);
					bopt.nSpace1		= Integer.parseInt(array[i++]);
					bopt.nSpace2		= Integer.parseInt(array[i++]);
					bopt.nSpace3		= Integer.parseInt(array[i++]);
					bopt.nSpace4		= Integer.parseInt(array[i++]);
				}else {
					error = true;
					bopt.exception = true;
				}
				opt = bopt;
				this.registerBarElementByKind(14, opt);	
			}else
			
			if ("CODE128".equalsIgnoreCase(barcodeKind)) {
				BarElm128 bopt = new BarElm128();
				if (array.length == 9) {
					i++;
					bopt.nBar1			= Integer.parseInt(array[i++]);
					bopt.nBar2			= Integer.parseInt(array[i++]);
					bopt.nBar3			= Integer.parseInt(array[i++]);
					bopt.nBar4			= Integer.parseInt(array[i++]);
					bopt.nSpace1		= Integer.parseInt(array[i++]);
					bopt.nSpace2		= Integer.parseInt(array[i++]);
					bopt.nSpace3		= Integer.parseInt(array[i++]);
					bopt.nSpace4		= Integer.parseInt(array[i++]);
				}else {
					error = true;
					bopt.exception = true;
				}
				opt = bopt;
				this.registerBarElementByKind(16, opt);	
			}
		}catch (Exception e) {
			this.warningPrint(e);
			error = true;
		}
		if (error) {
			this.setGlobalReturnCode(-79, false);
		}
	}
	
	public ArrayList<RectPoint> getSuppressArea(){
		return rw.getSuppressArea();
	}
	public boolean needSuppressArea(){
		// Only the EXCEL driver uses suppress areas.
		return getPrintDriver() instanceof EXCEL;
	}
	
	private interface PropertyHandler {
		boolean isAcceptable();
		void applyValue(String value);
	}
	
	private class ImageAlignmentHandler implements PropertyHandler {
		@Override
		public boolean isAcceptable() {
			// The value is accepted only before the first page and only once, so the first value
			// given wins.
			return !atLeast1Page && global.fImageAlignment == null;
		}

		@Override
		public void applyValue(String value) {
			global.fImageAlignment = value;
		}
	}
	
	private class DeviceInfo {
		public boolean setTray				= false;
		public boolean setDuplex			= false;
		public boolean setOutputBin			= false;
		public boolean setStaple			= false;
		public boolean setSort				= false;
		public boolean setPunch				= false;
		public boolean setReduceSize		= false;
		public boolean setPaperType		;
		public int tray = -1, duplexMode = -1, duplexMargin = 0,outputBin = -1,staple = -1,
				sort = -1,punch = -1,reduceSize = -1,paperType = -1;

		public DeviceInfo() {}
	}

}
