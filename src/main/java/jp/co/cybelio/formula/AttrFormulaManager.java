/*
 * Runs the attribute formulas of one form. initialize collects every property of the current form
 * by XML name and picks those whose formulas are enabled. compileAll compiles them with Calculate.
 * Each end command then goes signal, hasHits, executeToHits, signal(null). Execution clones the
 * item's current data into a work property and evaluates each compiled operand. The operands call
 * back here through the AttrResolver methods for fields, variables, and attribute functions
 * invoked by reflection on curItem. Changed work items are then handed to AttrOperator. The cur*
 * fields carry that run's state and are reset when it ends. Most other members are flags, tables
 * and stores that the output and replay code set and read.
 */
package jp.co.cybelio.formula;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jp.co.cybelio.calculate.Calculate;
import jp.co.cybelio.calculate.Operand;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.component.BasicPropFormCopy;
import jp.co.cybelio.component.BasicPropLine;
import jp.co.cybelio.component.BasicPropRecord;
import jp.co.cybelio.component.BasicPropSubForm;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.vfreport.AttrOperator;
import jp.co.cybelio.vfreport.BundleField;
import jp.co.cybelio.vfreport.ExtendedFormInfo;
import jp.co.cybelio.vfreport.FieldData;
import jp.co.cybelio.vfreport.FieldObject;
import jp.co.cybelio.vfreport.FormInfo;
import jp.co.cybelio.vfreport.FormObject;
import jp.co.cybelio.vfreport.ItemData;
import jp.co.cybelio.vfreport.PrintDriverWrapper;
import jp.co.cybelio.vfreport.RDSPOOL;
import jp.co.cybelio.vfreport.VR32MAIN;
import jp.co.cybelio.vfreport.VfrPrinter;
import jp.co.cybelio.vfreport.XmlFormInfo;

/**
 * XML形式のフォームのアイテム(枠、テキスト、レコード)に定義された属性式を管理します。
 * <ul>
 * <li>フォームを読むと属性式を持つアイテムを集め({@link #confirmStatus})、
 *     {@link #compileAll} で {@link Calculate} と {@link AttrFunctions} によりコンパイルします。</li>
 * <li>属性式は置かれた場所の終端で実行します。レコード内は EORD、サブフォーム内は EOSF、
 *     繰り返し内は EOFC、それ以外は EOFM(なければ EOPG)です({@link #hasHits})。</li>
 * <li>実行ではアイテムの現在のデータを複製し、属性関数(アイテムのメソッド _xxx)で変え、
 *     変わったものを {@link AttrOperator} でフォームに適用します。</li>
 * <li>式中のフィールドは出力時に記録した値({@link #getRefDatas})を参照します。</li>
 * </ul>
 * RD(スプール)へ出力する場合は、実行した変更を ATST コマンドとして記録し、
 * 再生側は {@link #applyToCurrent} でそれを適用します。
 */
public class AttrFormulaManager implements AttrResolver {

	/**
	 * 動作設定です。設定ファイルの Formula セクションから読みます。
	 */
	public static class Props {
		/** 属性式を一切処理しない (AvoidAll) */
		public boolean avoidAll;
		/** データがなくても繰り返しの終端処理を行う (ForceExec) */
		public boolean forceExec;
		/** 例外の詳細をログに出す (TraceException) */
		public boolean traceException;
		/** エラー時の動作。1以上でコンパイルエラーを、2以上で実行エラーを戻り値にする (ScriptErrorMode) */
		public int scriptErrorMode = 1;
		/** 右寄せフィールドの位置補正 (Adjust4RightAlign) */
		public int adjust4RightAlign;
		/** 縦書き半角の終端補正 (AdjustVertHalfEndX) */
		public int adjustVertHalfEndX;
		/** 回転時にグラデーションも回す (DeepRotate) */
		public boolean deepRotate;
		/** 塗りスタイルのグラデーション領域を比例させる (FillStyleProRataMode, ビット1) */
		public int fillstyleProRataMode;
		/** 属性式を使わせない (Restrict) */
		public boolean restrict;

		/**
		 * A null settings file leaves the defaults: ScriptErrorMode 1 and every other option off
		 * or 0.
		 */
		Props(FileProperties p) {
			if (p == null) {
				return;
			}
			avoidAll = p.getProperty(SECTION, "AvoidAll", false);
			forceExec = p.getProperty(SECTION, "ForceExec", false);
			traceException = p.getProperty(SECTION, "TraceException", false);
			scriptErrorMode = p.getProperty(SECTION, "ScriptErrorMode", 1);
			adjust4RightAlign = p.getProperty(SECTION, "Adjust4RightAlign", 0);
			adjustVertHalfEndX = p.getProperty(SECTION, "AdjustVertHalfEndX", 0);
			deepRotate = p.getProperty(SECTION, "DeepRotate", false);
			fillstyleProRataMode = p.getProperty(SECTION, "FillStyleProRataMode", 0);
			restrict = p.getProperty(SECTION, "Restrict", false);
		}
	}

	/**
	 * 初期化の段階と、終端ごとに作り直す保持領域を扱います。
	 */
	public class Initer {

		/**
		 * Set to 1 by initialize and to 2 by compileAll.
		 */
		private int initStatus;

		/**
		 * 初期化の段階(0:未 1:フォーム読込済 2:コンパイル済)を返します。
		 */
		public int getInitStatus() {
			return initStatus;
		}

		/**
		 * 出力時に記録したフィールドの値を捨てます。
		 */
		public void resetRefDatas() {
			// The table is cleared rather than replaced, so a map obtained earlier from
			// getRefDatas stays current.
			refDatas.clear();
		}

		public void initDataOutputedSubForms(boolean create) {
			// false sets the table to null, and the matching getter then returns null. The three
			// methods below follow the same rule.
			dataOutputedSubForms = create ? new HashSet<String>() : null;
		}

		public void initCandsOfSplit(boolean create) {
			candsOfSplit = create ? new ArrayList<AbstractBasicProperties>() : null;
		}

		public void initRestoreItems(boolean create) {
			restoreItems = create ? new LinkedHashMap<String, Object>() : null;
		}

		public void initStoredComouts(boolean create) {
			storedComouts = create ? new ArrayList<String>() : null;
		}
	}

	/**
	 * アイテムの属性関数(メソッド _xxx)を呼び、属性式で変えた最新のアイテムを探します。
	 */
	public class Invoker {

		/**
		 * 今回の実行で変えたアイテムを返します。レコードは変えた枠を持つものを返します。
		 * 変えていなければ null です。
		 */
		public Object identifyCurrent(String name) {
			// Items changed in the current run are tried first.
			Object o = changedItems.get(name);
			// For the record in focus (the replayed record if set, otherwise the ending target),
			// it falls back to that record as changed under curRecNo. The name is compared
			// ignoring case.
			if (o == null && name != null && name.equalsIgnoreCase(getEOFRparentNm() != null
					? getEOFRparentNm() : curUpper)) {
				o = rstCurrents.get(decideCurrentKey(curRecNo));
			}
			return o;
		}

		/**
		 * 指定したレコード番号で変えたレコードを返します。変えていなければ null です。
		 */
		public Object identifyCurrent(String name, Integer recNo) {
			// keyOf upper-cases the name, so lookups ignore case.
			return rstCurrents.get(keyOf(name, recNo));
		}

		/**
		 * 処理中のアイテムの属性関数を呼び、そのアイテムを返します。
		 * @param methodName メソッド名(例: _fill_color)
		 * @param args 引数(数値、文字列、アイテム)
		 */
		public Object externalAttrChangeMethod(String methodName, Object[] args) {
			// The call works on whatever curItem is, so curItem must be set first, as
			// applyToCurrent does.
			invokeMethod(curItem, methodName, args);
			return curItem;
		}
	}

	/**
	 * Section of the settings file read by Props.
	 */
	static final String SECTION = "Formula";

	/**
	 * Marks curProc while executeToHits runs formulas.
	 */
	private static final String EXECUTING = "executing";

	private final VR32MAIN controller;

	/**
	 * The printer in use. Without it there is no current form and nothing runs.
	 */
	private VfrPrinter center;

	private final Props props;

	private final Calculate compiler;

	private final AttrDetector detector = new AttrDetector(this);

	private final Initer initer = new Initer();

	private final Invoker invoker = new Invoker();

	private final BundleManager bundleMgr = new BundleManager(this);

	/**
	 * Never null, because setLastRecInfo replaces a null with an empty record.
	 */
	private LastRecordInfo lastRecInfo = new LastRecordInfo();

	private AttrOperator operator;

	/**
	 * Replay flag set here. isFromRD also checks the printer's flag.
	 */
	private boolean fromRD;

	/** 初期化したフォーム */
	private Object initedForm;

	/** 属性式を持つアイテム */
	private final List<AbstractBasicProperties> candsOfComp = new ArrayList<AbstractBasicProperties>();

	/** アイテムごとのコンパイル済みの式 */
	private final Map<AbstractBasicProperties, List<Operand>> compiled =
			new HashMap<AbstractBasicProperties, List<Operand>>();

	/** XML名からアイテムの定義 */
	private final Map<String, AbstractBasicProperties> items = new HashMap<String, AbstractBasicProperties>();

	/**
	 * True only inside compileAll.
	 */
	private boolean compiling;
	private boolean hasOldAttrChange;

	/**
	 * The property being compiled, or the work copy being executed. Attribute functions act on it.
	 */
	private Object curItem;
	/**
	 * The end command that was signalled, or null outside an end command.
	 */
	private String curCmd;
	/**
	 * Name of the record, subform or repeat that is ending, or null.
	 */
	private String curUpper;
	private String curProc;
	/**
	 * Repeat number during execution: 1-based, or 0 for an item that doesn't repeat.
	 */
	private int curRpNo;
	private int curRecNo;
	/**
	 * Record named by a replayed command. applyToCurrent sets it and restores it afterwards.
	 */
	private String eofrParentNm;
	private Integer eofrRecNo;

	/** EOFM の後、次の EOPG までは最上位のアイテムを実行しない */
	private boolean topDoneInPage;

	/** 今回の実行で変えたアイテム(XML名から) */
	private final Map<String, Object> changedItems = new HashMap<String, Object>();

	private BundleField curBundleField;
	private Integer curBdFieldIdx;
	/**
	 * Text of the last attribute-function call, such as _move(10.0,0.0).
	 */
	private String lastChange;

	/** 式が参照するフィールド名(大文字) */
	private final Set<String> refVars = new HashSet<String>();
	/** 出力時に記録したフィールドの値(名前 + 区切り + 配列番号) */
	private final Map<String, Object> refDatas = new HashMap<String, Object>();
	private Map<String, Object> refDatas4fc;
	private Map<String, Object> subfRects4fc;
	private Map<String, Object> refGvars4SuperMode;
	private boolean hasRefGvar;

	private List<String> storedComouts;
	private boolean runningStoredComouts;
	private List<String> storedComouts4eofr;
	private List<String> rstComouts4eofr;
	private boolean acceptingComouts4eofr;
	private boolean runningEOFR;
	private boolean runningEORM;

	private final Map<String, RecordFrameInfo> recFrames = new HashMap<String, RecordFrameInfo>();
	private final Map<Integer, BasicPropBox> frameMap = new HashMap<Integer, BasicPropBox>();
	private final Map<String, Object> rstCurrents = new HashMap<String, Object>();

	private List<AbstractBasicProperties> candsOfSplit;
	private boolean needSplitReference;
	private boolean needReSplit;
	private Map<String, Object> restoreItems;
	private boolean needRestore;
	private Set<String> dataOutputedSubForms;
	private boolean linkSubfInitialized;
	private int idxInitedUnderTheDirectSubForm = -1;
	private String evolveRoot;
	private boolean needPageReset;
	private boolean extendRecord;

	private int offsetOfRecOutNo;
	private int offsetOfRecDataNo;
	private int nullOutRecDataNo;
	private boolean avoidChangeOffsetOfRecOutNo;

	public AttrFormulaManager(VR32MAIN controller) {
		this.controller = controller;
		// Without a controller, Props keeps its defaults and AttrFunctions gets an empty settings
		// object.
		FileProperties p = controller != null ? controller.prop : null;
		this.props = new Props(p);
		this.compiler = new Calculate(new AttrFunctions(p != null ? p : new FileProperties(),
				controller != null ? controller.getClusteredStringBuilder() : null, this));
	}

	/* ------------------------------------------------------------ */
	/* 初期化と状態                                                   */
	/* ------------------------------------------------------------ */

	/**
	 * 指定した段階まで初期化されていることを確かめ、足りなければ初期化します。
	 * 処理中のフォームが変わった場合は初めからやり直します。
	 */
	public void confirmStatus(int status) {
		confirmStatus(status, false);
	}

	/**
	 * @param force true の場合はフォームが同じでも初期化し直します
	 */
	public void confirmStatus(int status, boolean force) {
		// Any positive status is enough. Nothing happens unless the printer gives a form that
		// differs from the last one initialized, or force is set. Compilation is left to
		// compileAll.
		Object form = getCurForm();
		if (status <= 0 || form == null) {
			return;
		}
		if (force || form != initedForm) {
			initialize(form);
		}
	}

	/**
	 * Resets every per-form table and registers the form's whole property tree. If formulas apply,
	 * it picks the candidates, binds them to this manager, and builds a fresh AttrOperator for the
	 * form.
	 */
	private void initialize(Object form) {
		initedForm = form;
		candsOfComp.clear();
		compiled.clear();
		items.clear();
		refVars.clear();
		changedItems.clear();
		hasRefGvar = false;
		// Status 1 is set even for a form without formulas. Reaching 2 needs compileAll.
		initer.initStatus = 1;
		if (form instanceof ExtendedFormInfo) {
			// an XML form keeps its whole item tree (converted items too) in originalProps
			Vector list = form instanceof XmlFormInfo && ((XmlFormInfo) form).originalProps != null
					? ((XmlFormInfo) form).originalProps : ((ExtendedFormInfo) form).props;
			for (int i = 0; list != null && i < list.size(); i++) {
				if (list.get(i) instanceof AbstractBasicProperties) {
					register((AbstractBasicProperties) list.get(i));
				}
			}
		}
		// With formulas avoided or absent, items stays filled for lookups but there are no
		// candidates, so hasHits finds nothing.
		if (props.avoidAll || !hasAttrFormula()) {
			return;
		}
		// items is a HashMap, so candidates come out in hash order, not form order.
		for (AbstractBasicProperties p : items.values()) {
			if (p.hasAttrFormula() && p.enableAttrFormula() && !candsOfComp.contains(p)) {
				candsOfComp.add(p);
			}
		}
		// Each candidate is bound to this manager before any formula runs.
		for (AbstractBasicProperties p : candsOfComp) {
			p.setExecMgr(this);
		}
		operator = new AttrOperator(this);
		operator.initialize1Mode();
		FormInfo fi = (FormInfo) form;
		// The form-copy count is used only when the FormCopies array exists; otherwise it is 0.
		operator.initialize1Form(fi.FormCopies != null ? fi.nFormCopyCnt : 0);
	}

	/**
	 * Registers the property and, recursively, its sub-properties. The first property registered
	 * under a name keeps it; later ones with the same name are not stored, but their children are
	 * still walked.
	 */
	private void register(AbstractBasicProperties p) {
		String name = p.getXmlName();
		if (name != null && !items.containsKey(name)) {
			items.put(name, p);
		}
		if (p.subProperties != null) {
			for (int i = 0; i < p.subProperties.size(); i++) {
				Object o = p.subProperties.get(i);
				// A property listed among its own sub-properties is skipped, which stops that
				// direct self-recursion.
				if (o instanceof AbstractBasicProperties && o != p) {
					register((AbstractBasicProperties) o);
				}
			}
		}
	}

	public Initer getIniter() {
		return initer;
	}

	public Props getProps() {
		return props;
	}

	public Calculate getCompiler() {
		return compiler;
	}

	public AttrDetector getDetector() {
		return detector;
	}

	public AttrResolver getResolver() {
		return this;
	}

	public Invoker getInvoker() {
		return invoker;
	}

	public BundleManager getBundleMgr() {
		return bundleMgr;
	}

	/**
	 * アイテムのデータをフォームで探し、変更を適用する部品を返します。
	 */
	public AttrOperator getOperator() {
		// Created on demand when initialize has not built one. initialize1Mode and initialize1Form
		// are then not called on it.
		if (operator == null) {
			operator = new AttrOperator(this);
		}
		return operator;
	}

	public void setCenter(VfrPrinter center) {
		this.center = center;
	}

	public VfrPrinter getCenter() {
		return center;
	}

	public VR32MAIN getAttrController() {
		return controller;
	}

	public void setFromRD(boolean fromRD) {
		this.fromRD = fromRD;
	}

	/**
	 * RD(スプール)の再生で動いているかを返します。
	 */
	public boolean isFromRD() {
		// Either this manager's flag or the printer's flag makes it a replay.
		return fromRD || (center != null && center.fromRD);
	}

	/**
	 * 処理中のフォーム(FormInfo)を返します。
	 */
	public Object getCurForm() {
		// Without a printer there is no form, so confirmStatus and hasAttrFormula do nothing.
		return center != null ? center.getFormInfo() : null;
	}

	/**
	 * 処理中のフォームが属性式を持つかを返します。
	 */
	public boolean hasAttrFormula() {
		Object form = getCurForm();
		return !props.avoidAll && form instanceof FormInfo && ((FormInfo) form).hasAttrFormula();
	}

	public boolean hasOldAttrChange() {
		return hasOldAttrChange;
	}

	public void setHasOldAttrChange(boolean b) {
		hasOldAttrChange = b;
	}

	/**
	 * 設定で属性式を使わせない場合 true です。
	 */
	public boolean isRestrictingAttrFormula() {
		return props.restrict;
	}

	/**
	 * 属性式を持つアイテムを返します。
	 */
	public List<AbstractBasicProperties> getCandsOfComp() {
		return candsOfComp;
	}

	/**
	 * For example, bit 2 on value 6 gives true, and on value 5 gives false.
	 */
	public static boolean isBitwiseON(int bit, int value) {
		return (value & bit) != 0;
	}

	/**
	 * サブフォーム内の直線がサブフォームの伸びる向き(縦方向のサブフォームなら縦線)かを返します。
	 */
	public static boolean isExtendDirection(BasicPropSubForm subForm, BasicPropLine line) {
		// Direction 0 counts horizontal lines (equal y). Any other direction counts vertical lines
		// (equal x).
		return subForm.direction == 0 ? line.y1 == line.y2 : line.x1 == line.x2;
	}

	/* ------------------------------------------------------------ */
	/* コンパイルと実行                                               */
	/* ------------------------------------------------------------ */

	/**
	 * 属性式をすべてコンパイルします。エラーはログに出し、ScriptErrorMode が1以上なら
	 * 戻り値 -66 にします。
	 */
	public void compileAll() {
		// compiling and curItem are set during compilation so that callbacks such as
		// resolveExternalMethod and isCurItemInRecord see the item being compiled. The finally
		// block clears both.
		compiling = true;
		try {
			for (AbstractBasicProperties p : candsOfComp) {
				curItem = p;
				List<Operand> list = new ArrayList<Operand>();
				for (String stmt : p.getAttrFormulas()) {
					try {
						// Each statement compiles on its own. A failing one is logged and left
						// out, and the rest still compile.
						list.add(compiler.compile(stmt, this));
						outLog("---- attr-formula compile done. item={0}, formula={1}", 7,
								new Object[] { p.getXmlName(), stmt });
					} catch (Exception e) {
						outLog("**** attr-formula compile error. item={0}, formula={1}, describe=[{2}]", 1,
								new Object[] { p.getXmlName(), stmt, outException(e) });
						// Compile errors never stop the loop. They only set the return code -66
						// when the mode is 1 or more.
						if (props.scriptErrorMode > 0) {
							setGlobalReturnCode(-66);
						}
					}
				}
				// An item whose formulas all failed gets an empty list, which executeToHits skips.
				compiled.put(p, list);
			}
			initer.initStatus = 2;
		} finally {
			compiling = false;
			curItem = null;
		}
	}

	public boolean isAttrFormulasCompiling() {
		return compiling;
	}

	/**
	 * コンパイル中のアイテムがレコード内にあるかを返します。
	 */
	public boolean isCurItemInRecord() {
		// False when nothing is being compiled, because a null curItem has no property.
		return findUpper(takeItemProp(curItem), BasicPropRecord.class) != null;
	}

	/**
	 * 終端コマンドで実行する属性式を持つアイテムを返します。
	 * @param activeSh 終端コマンド(EORD, EOSF, EOFC, EOFM, EOPG)
	 * @param jobIds 終端するレコード、サブフォーム、繰り返しの名前
	 */
	public List<AbstractBasicProperties> hasHits(String activeSh, String jobIds) {
		List<AbstractBasicProperties> hits = new ArrayList<AbstractBasicProperties>();
		if (activeSh == null) {
			return hits;
		}
		// Items outside any record, subform or form copy run on EOFM. They also run on EOPG when
		// no EOFM came since the last EOPG: EOFM then EOPG runs them once, at EOFM.
		boolean top = activeSh.equals("EOFM") || (activeSh.equals("EOPG") && !topDoneInPage);
		if (activeSh.equals("EOPG")) {
			// A page ended through EOFM has run its top-level formulas; the next page starts clean.
			topDoneInPage = false;
		}
		for (AbstractBasicProperties p : candsOfComp) {
			// The nearest kind decides: an item in a record runs only at EORD, even when that
			// record sits in a subform or form copy.
			AbstractBasicProperties rec = findUpper(p, BasicPropRecord.class);
			AbstractBasicProperties sub = findUpper(p, BasicPropSubForm.class);
			AbstractBasicProperties fc = findUpper(p, BasicPropFormCopy.class);
			boolean hit;
			if (rec != null) {
				// A null jobIds matches any name; names are compared ignoring case.
				hit = activeSh.equals("EORD") && isName(rec, jobIds);
			} else if (sub != null) {
				hit = activeSh.equals("EOSF") && isName(sub, jobIds);
			} else if (fc != null) {
				hit = activeSh.equals("EOFC") && isName(fc, jobIds);
			} else {
				hit = top;
			}
			if (hit) {
				hits.add(p);
			}
		}
		return hits;
	}

	/**
	 * 終端コマンドの開始(activeSh が null の場合は終了)を知らせます。
	 */
	public void signal(String activeSh, String jobIds) {
		if (activeSh == null) {
			signal(null);
			return;
		}
		curCmd = activeSh;
		// An empty jobIds is stored as null.
		curUpper = (jobIds != null && jobIds.length() > 0) ? jobIds : null;
		curProc = "signaled";
		// A new end command starts with no changed items from the previous run.
		changedItems.clear();
		// Lets hasHits skip top-level items on the EOPG that follows.
		if (activeSh.equals("EOFM")) {
			topDoneInPage = true;
		}
	}

	/**
	 * 終端コマンドの終了を知らせます。
	 */
	public void signal(String activeSh) {
		// A non-null command starts an end command. Null ends it and clears the shared run state.
		// Each signal method forwards to the other only for the opposite case, so they don't loop.
		if (activeSh != null) {
			signal(activeSh, null);
			return;
		}
		curCmd = null;
		curUpper = null;
		curProc = null;
		curItem = null;
		curRpNo = 0;
		changedItems.clear();
	}

	/**
	 * 指定したアイテムの属性式を実行し、変わったものをフォームに適用します。
	 * 実行エラーは ScriptErrorMode が2以上なら戻り値 -67 にして中止します。
	 */
	public void executeToHits(List hits, String activeSh, String jobIds) {
		// A call without a prior signal starts one here. That end command stays open until
		// signal(null).
		if (curCmd == null) {
			signal(activeSh, jobIds);
		}
		// The record type follows curCmd. If a signal came earlier, its command wins over
		// activeSh.
		int comoutType = FormulaDef.getComoutType(curCmd);
		curProc = EXECUTING;
		try {
			for (Object o : hits) {
				AbstractBasicProperties p = (AbstractBasicProperties) o;
				// Items never compiled or with no valid formula are skipped.
				List<Operand> ops = compiled.get(p);
				if (ops == null || ops.isEmpty()) {
					continue;
				}
				int count = repeatCount(p);
				// A repeating item runs once for each repeat, with curRpNo counting from 1: a
				// count of 3 gives 1, 2, 3. Any other item runs once with 0.
				for (int rp = (count > 0 ? 1 : 0); rp <= count; rp++) {
					curRpNo = rp;
					// false stops all remaining items and repeats. The finally block still resets
					// the state.
					if (!execute(p, ops, comoutType)) {
						return;
					}
				}
			}
		} finally {
			// curCmd is kept, so findCurrent and applyToCurrent keep working until signal(null).
			curProc = "signaled";
			curItem = null;
			curRpNo = 0;
		}
	}

	private boolean execute(AbstractBasicProperties p, List<Operand> ops, int comoutType) {
		// Runs every formula of one item on a copy of its current data, then applies the copy if
		// it changed. Returns false only to abort, at ScriptErrorMode 2 or above. Missing current
		// data skips the item and returns true.
		BeforeChangeItem before = getOperator().confirmOriginal(comoutType, p);
		if (before == null) {
			return true;
		}
		// The formulas change a clone; before keeps the unchanged data that apply compares
		// against.
		AbstractBasicProperties work = convertToProp(before.getBefore(), true);
		if (work == null) {
			return true;
		}
		work.setExecMgr(this);
		// Attribute functions called by the operands act on curItem, so it must be the work copy.
		curItem = work;
		for (int i = 0; i < ops.size(); i++) {
			try {
				outLog("---- attr-formula execute. item={0}, formulaNum=({1}/{2})", 7,
						new Object[] { p.getXmlName(), Integer.valueOf(i + 1), Integer.valueOf(ops.size()) });
				// The value is not used. The effect is what the operands' attribute functions do
				// to curItem, and bFormulaChanged then decides whether anything is applied.
				ops.get(i).getValue();
			} catch (Exception e) {
				outLog("**** attr-formula execution error. item={0}, describe=[{1}]", 1,
						new Object[] { p.getXmlName(), outException(e) });
				if (props.traceException) {
					outLog(e, 1);
				}
				// Below mode 2, a failing formula is only logged and the item's next formulas
				// still run.
				if (props.scriptErrorMode >= 2) {
					setGlobalReturnCode(-67);
					return false;
				}
			}
		}
		if (work.bFormulaChanged) {
			try {
				getOperator().apply(work, before);
				// Keyed by XML name, so a later change to the same name replaces the earlier one
				// for identifyCurrent.
				changedItems.put(work.getXmlName(), work);
			} catch (Exception e) {
				outLog("**** attr-formula apply error. item={0}, describe=[{1}]", 1,
						new Object[] { p.getXmlName(), outException(e) });
				if (props.scriptErrorMode >= 2) {
					setGlobalReturnCode(-65);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 記録された属性式の実行結果(ATST などのコマンドを分けたもの)を適用します。
	 * @param comoutType コマンドの番号
	 * @param params コマンド名、アイテム名、繰り返し番号、変更内容[、レコード名、レコード番号]
	 * @param noRecord フォームにレコードがないかどうか
	 */
	public void applyToCurrent(int comoutType, String[] params, boolean noRecord) {
		// Needs command, item name, repeat number and change, and an end command in progress;
		// otherwise the record is ignored.
		if (params == null || params.length < 4 || curCmd == null) {
			return;
		}
		AbstractBasicProperties p = (AbstractBasicProperties) findItem(params[1]);
		if (p == null) {
			return;
		}
		String saveNm = eofrParentNm;
		Integer saveNo = eofrRecNo;
		// Record name and number are used only when all six parts are given and the form has
		// records. The previous values are restored in finally.
		if (params.length >= 6 && !noRecord) {
			eofrParentNm = params[4];
			eofrRecNo = Integer.valueOf(params[5]);
		}
		try {
			// params[2] must be integer text. It selects the repeat the change targets.
			curRpNo = Integer.parseInt(params[2]);
			BeforeChangeItem before = getOperator().confirmOriginal(comoutType, p);
			if (before == null) {
				return;
			}
			AbstractBasicProperties work = convertToProp(before.getBefore(), true);
			work.setExecMgr(this);
			curItem = work;
			// Set before the call, so getBundleChangeStr reports the replayed change.
			lastChange = params[3];
			// Replays one recorded call. For example, "_move(10.0,0.0)" calls _move on the work
			// copy with 10.0 and 0.0.
			invoker.externalAttrChangeMethod(extractMethodName(params[3]), extractMethodArgs(params[3]));
			if (work.bFormulaChanged) {
				getOperator().apply(work, before);
				changedItems.put(work.getXmlName(), work);
			}
		} finally {
			eofrParentNm = saveNm;
			eofrRecNo = saveNo;
			curItem = null;
			curRpNo = 0;
		}
	}

	/**
	 * The larger of the repeat array and the converted array length. Zero for an item that doesn't
	 * repeat, or one whose repeating comes only from repeatprop with neither array set.
	 */
	private int repeatCount(AbstractBasicProperties p) {
		if (!detector.isRepeat(p)) {
			return 0;
		}
		int n = p.repeat != null ? p.repeat.length : 0;
		if (p.convertedArray != null) {
			n = Math.max(n, p.convertedArray.length);
		}
		return n;
	}

	/**
	 * Starts with p itself, so a record is its own enclosing record.
	 */
	private static AbstractBasicProperties findUpper(AbstractBasicProperties p, Class<?> type) {
		for (AbstractBasicProperties q = p; q != null; q = q.parentProp) {
			if (type.isInstance(q)) {
				return q;
			}
		}
		return null;
	}

	/**
	 * A null name matches everything; names are compared ignoring case.
	 */
	private static boolean isName(AbstractBasicProperties p, String name) {
		return name == null || name.equalsIgnoreCase(p.getXmlName());
	}

	/* ------------------------------------------------------------ */
	/* AttrResolver                                                 */
	/* ------------------------------------------------------------ */

	public Object findItem(String name) {
		if (name == null) {
			return null;
		}
		// Exact match first, then a scan ignoring case. When several keys differ only in case,
		// hash order decides which one is returned.
		AbstractBasicProperties p = items.get(name);
		if (p == null) {
			for (Map.Entry<String, AbstractBasicProperties> e : items.entrySet()) {
				if (e.getKey().equalsIgnoreCase(name)) {
					return e.getValue();
				}
			}
		}
		return p;
	}

	public Object findCurrent(String name) {
		// Gives data only during an end command and for a name known to this form.
		if (curCmd == null || findItem(name) == null) {
			return null;
		}
		return getOperator().findCurrent(name);
	}

	public Object findCurrent(String name, int repeatNo) {
		return repeatOf(findCurrent(name), repeatNo);
	}

	/**
	 * レコード名とレコード番号を指定してアイテムの現在のデータを探します。
	 */
	public Object findCurrentCtrl(String name, int repeatNo, String parentName, Integer recNo) {
		if (curCmd == null || findItem(name) == null) {
			return null;
		}
		return repeatOf(getOperator().findCurrent(name, parentName, recNo), repeatNo);
	}

	/**
	 * repeatNo counts from 1 and indexes the converted array if present, otherwise the repeat
	 * array. Repeat 2 of three gives element 1. A repeat number of 0, one out of range, or a null
	 * element returns the whole item.
	 */
	private Object repeatOf(Object data, int repeatNo) {
		if (data == null || repeatNo <= 0) {
			return data;
		}
		AbstractBasicProperties p = takeItemProp(data);
		Object[] reps = (p != null && p.convertedArray != null) ? p.convertedArray
				: (p != null ? p.repeat : null);
		return (reps != null && repeatNo - 1 < reps.length && reps[repeatNo - 1] != null)
				? reps[repeatNo - 1] : data;
	}

	/**
	 * フォームのフィールドなら型("number"/"string")を返し、参照するフィールドとして記録します。
	 * それ以外はシステム変数と変数($名前$)の型を返します。
	 */
	public Object resolveExternalField(String name, Operand[] args) {
		// Runs at compile time. A form field is recorded in upper case, so getExternalFieldData
		// later reads the value recorded at output time instead of asking the driver.
		FieldObject f = findField(name);
		if (f != null) {
			refVars.add(name.toUpperCase());
			return f.isNumber(0) ? "number" : "string";
		}
		// compiled while the form is read, before the output side knows its fields
		AbstractBasicProperties item = items.get(name);
		if (item instanceof BasicPropField) {
			refVars.add(name.toUpperCase());
			return ((BasicPropField) item).type == FieldObject.NUMBER ? "number" : "string";
		}
		PrintDriverWrapper dc = dataController();
		if (dc == null) {
			return null;
		}
		Object type = dc.resolveExternalVariable(name, this);
		// Only names written as $name$ mark that a variable is referenced.
		if (type != null && name.startsWith("$") && name.endsWith("$")) {
			hasRefGvar = true;
		}
		return type;
	}

	/**
	 * フィールドは出力時に記録した値(なければ現在の値)を、それ以外はシステム変数と変数の値を返します。
	 * 配列のフィールドは引数の添字(省略時は処理中の繰り返し番号)の値です。
	 */
	public Object getExternalFieldData(String name, Operand[] args) {
		String upper = name.toUpperCase();
		if (refVars.contains(upper)) {
			// The index is the first argument, or else the current repeat number. Field F in
			// repeat 2 reads key F + separator + "2".
			int index = args != null && args.length > 0 ? args[0].intValue() : curRpNo;
			String sep = FormulaDef.SEPS_REFDATAS_KEY;
			Object v = refDatas.get(upper + sep + index);
			// Formulas that don't repeat use index 0 and fall back to the first recorded value.
			if (v == null && index == 0) {
				v = refDatas.get(upper + sep + 1);
			}
			if (v == null) {
				FieldObject f = findField(name);
				if (f != null) {
					// Array fields are read 1-based here: index 2 reads element 1, and index 0
					// reads element 0.
					v = f.isArray() ? f.getValueAt(index > 0 ? index - 1 : 0) : f.getValue();
				}
			}
			// A referenced field never returns null. With no value at all it gives "".
			return v != null ? v : "";
		}
		// Other names, such as system variables and $name$ variables, are left to the data
		// controller.
		PrintDriverWrapper dc = dataController();
		return dc != null ? dc.getExternalFieldData(null, name, args) : null;
	}

	/**
	 * 属性関数は処理中のアイテムに対応するメソッドがあるかを、それ以外(集計など)は
	 * 出力処理で解決できるかを返します。
	 */
	public boolean resolveExternalMethod(String id, Operand[] args, String typeId) {
		boolean attr;
		try {
			// AttrFunctions throws NoSuchMethodException for names it doesn't define, and those
			// are treated as ordinary functions. Any other failure leaves the name unresolved.
			attr = compiler.getFunctions().getMethod(id).isAttr();
		} catch (NoSuchMethodException e) {
			attr = false;
		} catch (Exception e) {
			return false;
		}
		try {
			if (attr) {
				// An attribute function resolves to a public method of the current item named "_"
				// plus the lower-cased id, with the same argument count. For example, FILL_COLOR
				// with one argument needs _fill_color(x).
				return findMethod(takeItemProp(curItem), "_" + id.toLowerCase(), args.length) != null;
			}
			PrintDriverWrapper dc = dataController();
			return dc != null && dc.resolveExternalMethod(null, id, args, typeId);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 属性関数を処理中のアイテムに対して実行します。値を持たない関数はアイテムを返します。
	 */
	public Object getExternalMethodData(String id, Operand[] args, String typeId) {
		boolean attr;
		try {
			attr = compiler.getFunctions().getMethod(id).isAttr();
		} catch (NoSuchMethodException e) {
			attr = false;
		}
		if (!attr) {
			PrintDriverWrapper dc = dataController();
			return dc != null ? dc.getExternalMethodData(null, id, args, typeId) : null;
		}
		// Looked up again at run time, on the work copy now in curItem.
		String methodName = "_" + id.toLowerCase();
		Method m = findMethod(takeItemProp(curItem), methodName, args.length);
		if (m == null) {
			throw new FormulaException(-716, "Not supported attribute function "
					+ methodName + " for " + detector.getItemName(curItem));
		}
		Class<?>[] types = m.getParameterTypes();
		Object[] values = new Object[args.length];
		Object[] recorded = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			// A reference to an item becomes the item itself only for an Object parameter. The
			// record keeps the name, so a replay resolves it again.
			if (args[i].isItem() && types[i] == Object.class) {
				// An Object parameter takes the referenced item; the record keeps its name.
				String ref = args[i].getName();
				values[i] = resolveRef(ref);
				recorded[i] = ref;
			} else {
				Operand v = args[i].getValue();
				// Other arguments are evaluated: numbers become Double, everything else text.
				values[i] = v.isNumber() ? (Object) Double.valueOf(v.doubleValue()) : v.stringValue();
				recorded[i] = values[i];
			}
		}
		Object result = invoke(m, curItem, values);
		// Functions that return a value act as queries. Their result is returned (numbers as
		// Double, null as "") and nothing is recorded.
		if (m.getReturnType() != Void.TYPE) {
			if (result instanceof Number) {
				return Double.valueOf(((Number) result).doubleValue());
			}
			return result != null ? result : "";
		}
		// A void function is a change. Its call is kept as text, such as _move(10.0,0.0), so the
		// output side can apply it again to each field of a bundle.
		lastChange = AttrComoutParser.createChange(methodName, recorded);
		// When writing to an RD spool, and not replaying one, the change is also written as an
		// ATST command with marks, so the replay can apply it through applyToCurrent.
		if (isDriverRDSPOOL() && !isFromRD() && controller != null) {
			String name = detector.getItemName(curItem);
			controller.executeAttrFormulaChanges("ATST", name, curRpNo,
					AttrComoutParser.SEPS_CHANGE_START_MARK + lastChange
							+ AttrComoutParser.SEPS_CHANGE_END_MARK);
		}
		// The item is returned so that a change can be used where a value is expected.
		return curItem;
	}

	/**
	 * Tries, in order: the item as changed in this run, its current data on the form (as a
	 * property copy), and its definition. If all fail, the bare name is returned.
	 */
	private Object resolveRef(String name) {
		Object o = invoker.identifyCurrent(name);
		if (o == null) {
			o = findCurrent(name);
		}
		if (o != null && !(o instanceof AbstractBasicProperties)) {
			o = convertToProp(o, true);
		}
		if (o == null) {
			o = findItem(name);
		}
		return o != null ? o : name;
	}

	/**
	 * アイテムのメソッドを名前と引数の数で探して呼びます。
	 * @return メソッドの戻り値
	 */
	private Object invokeMethod(Object target, String methodName, Object[] args) {
		// Throws -716 when the item has no public method of that name and argument count.
		Method m = findMethod(takeItemProp(target), methodName, args.length);
		if (m == null) {
			throw new FormulaException(-716, "Not supported attribute function "
					+ methodName + " for " + detector.getItemName(target));
		}
		return invoke(m, target, args);
	}

	/**
	 * メソッドを呼びます。数値は引数の型(int/double)に、値は文字列に変えます。
	 * メソッドが投げた例外はそのまま投げます。
	 */
	private static Object invoke(Method m, Object target, Object[] args) {
		// Numbers and text are fitted to each parameter type by convert.
		Class<?>[] types = m.getParameterTypes();
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			values[i] = convert(args[i], types[i]);
		}
		try {
			return m.invoke(target, values);
		} catch (InvocationTargetException e) {
			// An exception thrown by the method itself passes through unchanged if unchecked; a
			// checked one becomes -716.
			Throwable t = e.getTargetException();
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
			throw new FormulaException(-716, t);
		} catch (IllegalAccessException e) {
			throw new FormulaException(-716, e);
		}
	}

	private static Object convert(Object v, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			// int parameters are rounded: 2.5 becomes 3, and the text "1.4" becomes 1.
			return Integer.valueOf((int) Math.round(toDouble(v)));
		}
		if (type == double.class || type == Double.class) {
			return Double.valueOf(toDouble(v));
		}
		if (type == String.class) {
			// Whole numbers lose their fraction, so 3.0 becomes "3" while 3.5 stays "3.5".
			return v instanceof Number && ((Number) v).doubleValue() == Math.rint(((Number) v).doubleValue())
					? String.valueOf(((Number) v).longValue()) : String.valueOf(v);
		}
		// Any other parameter type receives the value as it is, such as an item for an Object
		// parameter.
		return v;
	}

	private static double toDouble(Object v) {
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		try {
			return Double.parseDouble(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			// Text that is not a number, passed for a numeric parameter, gives -728.
			throw new FormulaException(-728, "Illegal number:" + v);
		}
	}

	private static Method findMethod(AbstractBasicProperties target, String name, int argc) {
		if (target == null) {
			return null;
		}
		// getMethods lists only public methods, inherited ones included. With overloads of the
		// same argument count, the first one listed is used.
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == argc) {
				return m;
			}
		}
		return null;
	}

	/* ------------------------------------------------------------ */
	/* 処理中のアイテム                                               */
	/* ------------------------------------------------------------ */

	public Object getCurItem() {
		return curItem;
	}

	public void setCurItem(Object item) {
		curItem = item;
	}

	/**
	 * 処理中の終端コマンドを返します。終端処理中でなければ null です。
	 */
	public String getCurCmd() {
		return curCmd;
	}

	/**
	 * 終端するレコード、サブフォーム、繰り返しの名前を返します。
	 */
	public String getCurUpper() {
		return curUpper;
	}

	/**
	 * 処理の段階("signaled", 属性式の実行中は "executing")を返します。
	 */
	public String getCurProc() {
		return curProc;
	}

	/**
	 * 処理中の繰り返し番号(1から、繰り返しでなければ 0)を返します。
	 */
	public int getCurRpNo() {
		return curRpNo;
	}

	public void setCurRecNo(int recNo) {
		curRecNo = recNo;
	}

	public String getEOFRparentNm() {
		return eofrParentNm;
	}

	public Integer getEOFRrecNo() {
		return eofrRecNo;
	}

	public BundleField getCurBundleField() {
		return curBundleField;
	}

	public void setCurBundleField(BundleField field) {
		curBundleField = field;
	}

	public void setCurBdFieldIdx(Integer index) {
		curBdFieldIdx = index;
	}

	/**
	 * 最後に実行した属性関数の呼び出し(例: _move(10.0,0.0))を返します。
	 * 汎用出力項目の各フィールドに同じ変更を適用するのに使います。
	 */
	public String getBundleChangeStr() {
		return lastChange;
	}

	public String extractMethodName(String change) {
		return AttrComoutParser.getMethodName(change);
	}

	public Object[] extractMethodArgs(String change) {
		return AttrComoutParser.getMethodArgs(change);
	}

	/**
	 * For example, {1.0, "a"} becomes "[1.0,a]", and null becomes "[]".
	 */
	public String toStringMethodArgs(Object[] args) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; args != null && i < args.length; i++) {
			sb.append(i > 0 ? "," : "").append(args[i]);
		}
		return sb.append(']').toString();
	}

	/* ------------------------------------------------------------ */
	/* アイテムの変換                                                 */
	/* ------------------------------------------------------------ */

	/**
	 * フォームのアイテムデータを返します。プロパティならその変換済みデータです。
	 */
	public ItemData takeItemData(Object item) {
		if (item instanceof ItemData) {
			return (ItemData) item;
		}
		if (item instanceof AbstractBasicProperties) {
			// A property gives its converted data only when that is item data.
			Object c = ((AbstractBasicProperties) item).converted;
			return c instanceof ItemData ? (ItemData) c : null;
		}
		return null;
	}

	/**
	 * アイテムの定義(プロパティ)を返します。アイテムデータなら元の定義です。
	 */
	public AbstractBasicProperties takeItemProp(Object item) {
		if (item instanceof AbstractBasicProperties) {
			return (AbstractBasicProperties) item;
		}
		if (item instanceof ItemData) {
			// Item data gives the definition it was built from.
			return ((ItemData) item).original;
		}
		return null;
	}

	/**
	 * アイテムの現在の状態を反映した新しいアイテムデータを作ります。
	 */
	public ItemData convertToItem(Object item) {
		return convertToItem(item, true);
	}

	/**
	 * @param isInRecord 新形式の設定で座標を変換するかどうか
	 */
	public ItemData convertToItem(Object item, boolean isInRecord) {
		return getOperator().convertToItem(item, isInRecord);
	}

	/**
	 * アイテムデータの現在の状態を持つプロパティを返します。
	 * @param copy true の場合は元の定義を複製して使います
	 */
	public AbstractBasicProperties convertToProp(Object item, boolean copy) {
		AbstractBasicProperties org = takeItemProp(item);
		if (org == null) {
			return null;
		}
		// With copy, changes touch a clone and leave the form's definition alone.
		AbstractBasicProperties p = copy ? org.getClone() : org;
		// Item data loads its values into the property in the older form and is kept as converted,
		// so the property can be mapped back to it.
		if (item instanceof ItemData) {
			Object form = getCurForm();
			if (form instanceof XmlFormInfo) {
				((XmlFormInfo) form).setPropertyAsOldStyle(p, (ItemData) item);
			}
			p.converted = item;
		}
		// The parent link is taken from the definition, so findUpper works the same on a clone.
		p.parentProp = org.parentProp;
		// A missing print driver is taken from the printer.
		if (p.printDriver == null && center != null) {
			p.printDriver = center.getPrintDriver();
		}
		return p;
	}

	/**
	 * 属性式で変えた罫線・枠の座標を返します。変更はフォームのデータに直接適用しているため、
	 * 別に保持する座標はなく null を返します。
	 */
	public int[] getIdentifyCur4FieldBounds(ItemData item) {
		return null;
	}

	/* ------------------------------------------------------------ */
	/* 参照データ                                                     */
	/* ------------------------------------------------------------ */

	/**
	 * 属性式が参照するフィールド名(大文字)を返します。
	 */
	public Set<String> getRefVars() {
		return refVars;
	}

	/**
	 * 出力時に記録したフィールドの値を返します。
	 */
	public Map<String, Object> getRefDatas() {
		return refDatas;
	}

	/**
	 * 繰り返しの中で出力したフィールドの値を、繰り返しの番号を付けて記録します。
	 */
	public void putRefDatas4fc(String name, String key, Object value) {
		// The key gets the current form-copy index: key K in copy 2 becomes K + separator + "2".
		// Without a form, the index is 0.
		FormInfo form = (FormInfo) getCurForm();
		int fc = form != null ? form.nFormCopyIdx : 0;
		getRefDatas4fc(false).put(key + FormulaDef.SEPS_REFDATAS_KEY + fc, value);
	}

	/**
	 * @param ifExists true の場合は表がなければ null を返し、false の場合は作って返します
	 */
	public Map<String, Object> getRefDatas4fc(boolean ifExists) {
		// With ifExists, this returns null when no table exists yet; without it, a table is
		// created. The other getters taking ifExists follow the same rule.
		if (refDatas4fc == null && !ifExists) {
			refDatas4fc = new HashMap<String, Object>();
		}
		return refDatas4fc;
	}

	public Map<String, Object> getSubfRects4fc(boolean ifExists) {
		if (subfRects4fc == null && !ifExists) {
			subfRects4fc = new HashMap<String, Object>();
		}
		return subfRects4fc;
	}

	/**
	 * 繰り返し内のサブフォームの領域を引くキー(大文字)を返します。
	 */
	public String decideFormCopySubfRectKey(String subName, int formCopyIdx) {
		// For example, "sub" in copy 1 gives "SUB" + separator + "1".
		return (subName + FormulaDef.SEPS_REFDATAS_KEY + formCopyIdx).toUpperCase();
	}

	/**
	 * スーパーモードで属性式が参照する変数の値を返します(キーは変数名と明細番号)。
	 */
	public Map<String, Object> getRefGvars4SuperMode(boolean ifExists) {
		if (refGvars4SuperMode == null && !ifExists) {
			refGvars4SuperMode = new HashMap<String, Object>();
		}
		return refGvars4SuperMode;
	}

	/**
	 * 属性式が変数($名前$)を参照するかを返します。
	 */
	public boolean hasRefGvar() {
		return hasRefGvar;
	}

	/* ------------------------------------------------------------ */
	/* 保留したコマンド(RD からの再生)                                */
	/* ------------------------------------------------------------ */

	public List<String> getStoredComouts() {
		return storedComouts;
	}

	/**
	 * 繰り返しの終端まで保留するコマンドを記録します。
	 */
	public void storeComout(String command, Integer mode) {
		// The store is created on the first command. mode is not read.
		if (storedComouts == null) {
			initer.initStoredComouts(true);
		}
		storedComouts.add(command);
	}

	/**
	 * 保留中(RD からの再生で、保留したコマンドを出力中でない)かを返します。
	 */
	public boolean isAcceptingStoredComouts() {
		// Commands are held only during a replay, and only while the stored ones are not being
		// run, so those are not stored a second time.
		return isFromRD() && storedComouts != null && !runningStoredComouts;
	}

	public void setRunningStoredComouts(boolean b) {
		runningStoredComouts = b;
	}

	public boolean isRunningStoredComouts() {
		return runningStoredComouts;
	}

	/**
	 * フレームの終端まで保留するコマンドを記録します。EOFR 0 で保留を始め、EOFR 1 で終えます。
	 */
	public void storeComout4eofr(String command, Integer mode) {
		// Mode 0 starts accepting, any other number stops, and null leaves the state as it was.
		// The command is stored in every case.
		if (mode != null) {
			acceptingComouts4eofr = mode.intValue() == 0;
		}
		getStoredComouts4eofr(false).add(command);
	}

	public boolean isAcceptingStoredComouts4eofr() {
		// Commands are not accepted while EOFR is running.
		return acceptingComouts4eofr && !runningEOFR;
	}

	/**
	 * 保留をやめ、保留したコマンドを出力用に移します。
	 */
	public void releaseComouts4eofr() {
		acceptingComouts4eofr = false;
		if (storedComouts4eofr != null) {
			// The commands are copied, not moved: they are appended to the output list and also
			// stay in the store.
			getRstComouts4eofr(false).addAll(storedComouts4eofr);
		}
	}

	public List<String> getStoredComouts4eofr(boolean ifExists) {
		if (storedComouts4eofr == null && !ifExists) {
			storedComouts4eofr = new ArrayList<String>();
		}
		return storedComouts4eofr;
	}

	public List<String> getRstComouts4eofr(boolean ifExists) {
		if (rstComouts4eofr == null && !ifExists) {
			rstComouts4eofr = new ArrayList<String>();
		}
		return rstComouts4eofr;
	}

	public void setRunningEOFR(boolean b) {
		runningEOFR = b;
	}

	public boolean isRunningEOFR() {
		return runningEOFR;
	}

	/**
	 * レコード途中終端(EORM 0 で開始、EORM 1 で終了)の処理中かを設定します。
	 */
	public void setRunningEORM(int mode) {
		// Only mode 0 means EORM is running; any other mode ends it.
		runningEORM = mode == 0;
	}

	public boolean isRunningEORM() {
		return runningEORM;
	}

	/* ------------------------------------------------------------ */
	/* レコード枠                                                     */
	/* ------------------------------------------------------------ */

	/**
	 * 属性式で変えたレコード枠の情報(キーは {@link #decideCurrentKey})を返します。
	 * 枠の情報はレコードの終端で登録し、フレームの終端で参照するため、常に表を返します。
	 */
	public Map<String, RecordFrameInfo> getRecFrames(boolean ifExists) {
		// ifExists is not read, so the same table is always returned.
		return recFrames;
	}

	/**
	 * レコード番号ごとの変更後の枠です。
	 */
	public Map<Integer, BasicPropBox> getFrameMap() {
		return frameMap;
	}

	public void clearFrameMaps() {
		// Clears both the frames by record number and the changed records.
		frameMap.clear();
		rstCurrents.clear();
	}

	/**
	 * 属性式で変えたレコードです(キーは {@link #decideCurrentKey})。
	 */
	public Map<String, Object> getRstCurrents() {
		return rstCurrents;
	}

	/**
	 * 処理中のレコード(EOFR の対象レコード、なければ終端するレコード)と番号のキーを返します。
	 */
	public String decideCurrentKey(int recNo) {
		// The name is the replayed record if set, otherwise the ending target. "rec" with 3 gives
		// "REC" + separator + "3".
		return keyOf(eofrParentNm != null ? eofrParentNm : curUpper, Integer.valueOf(recNo));
	}

	public String decideCurrentKey(Integer recNo) {
		return keyOf(eofrParentNm != null ? eofrParentNm : curUpper, recNo);
	}

	private static String keyOf(String name, Integer recNo) {
		// String.valueOf turns a null name into "null", giving the key "NULL" + separator + the
		// number.
		return String.valueOf(name).toUpperCase() + FormulaDef.SEPS_REFDATAS_KEY + recNo;
	}

	/**
	 * レコード枠の情報を ATFR コマンドの引数(名前 番号 左 上 右 下 網掛け位置 明細番号)にします。
	 */
	public String createAtFrStr(String name, int recNo, RecordFrameInfo info) {
		// A missing hatch position or detail number is written as -1, for example "R 2 10 20 110
		// 40 -1 -1".
		return name + " " + recNo + " " + info.getLeft() + " " + info.getTop() + " " + info.getRight()
				+ " " + info.getBottom() + " " + (info.getHatchPos() != null ? info.getHatchPos() : -1)
				+ " " + (info.getMeisaiNo() != null ? info.getMeisaiNo() : -1);
	}

	/**
	 * ATFR コマンド(先頭はコマンド名)のレコード枠の情報を記録します。
	 */
	public void putAtFrToRecFrames(String[] params) {
		// params[0] is the command name, and at least name, number and the four edges must follow.
		if (params == null || params.length < 7) {
			return;
		}
		RecordFrameInfo info = new RecordFrameInfo();
		info.setRect(Integer.parseInt(params[3]), Integer.parseInt(params[4]),
				Integer.parseInt(params[5]), Integer.parseInt(params[6]));
		// The -1 written by createAtFrStr is skipped here, so those values come back as unset.
		if (params.length > 7 && Integer.parseInt(params[7]) >= 0) {
			info.setHatchPos(Integer.parseInt(params[7]));
		}
		if (params.length > 8 && Integer.parseInt(params[8]) >= 0) {
			info.setMeisaiNo(Integer.parseInt(params[8]));
		}
		// The key has the same form as decideCurrentKey, so a recorded frame can be found under
		// it.
		recFrames.put(keyOf(params[1], Integer.valueOf(params[2])), info);
	}

	/**
	 * 出力先が RD スプールかどうかを返します。
	 */
	public boolean isDriverRDSPOOL() {
		return center != null && center.getPrintDriver() instanceof RDSPOOL;
	}

	/* ------------------------------------------------------------ */
	/* サブフォームと繰り返し                                          */
	/* ------------------------------------------------------------ */

	public List<AbstractBasicProperties> getCandsOfSplit() {
		return candsOfSplit;
	}

	public void setNeedSplitReference(boolean b) {
		needSplitReference = b;
	}

	public boolean isNeedSplitReference() {
		return needSplitReference;
	}

	public void setNeedReSplit(boolean b) {
		needReSplit = b;
	}

	public boolean isNeedReSplit() {
		return needReSplit;
	}

	/**
	 * 繰り返しごとに戻すアイテム(キーは XML名 + 区切り + 配列位置)です。
	 */
	public Map<String, Object> getRestoreItems() {
		return restoreItems;
	}

	public void setNeedRestore(boolean b) {
		needRestore = b;
	}

	public boolean isNeedRestore() {
		return needRestore;
	}

	/**
	 * 保存したフィールドを、次の繰り返しのためにフォームに戻します。
	 */
	public void restoreItems4FormCopy() {
		// Needs both the saved items and an operator.
		if (restoreItems == null || operator == null) {
			return;
		}
		String sep = FormulaDef.SEPS_RESTOREITEMS_KEY;
		for (Iterator<Map.Entry<String, Object>> it = restoreItems.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Object> e = it.next();
			// The last separator splits the key, so the XML name may itself contain one. The rest
			// must be an integer.
			int p = e.getKey().lastIndexOf(sep);
			if (p < 0) {
				continue;
			}
			operator.restore(e.getKey().substring(0, p),
					Integer.valueOf(e.getKey().substring(p + sep.length())), e.getValue());
		}
	}

	/**
	 * データを出力したサブフォームの名前(大文字)です。
	 */
	public Set<String> getDataOutputedSubForms() {
		return dataOutputedSubForms;
	}

	public void updateDataOutputedSubForms(FieldData field) {
		if (operator != null) {
			operator.updateDataOutputedSubForms(field);
		}
	}

	/**
	 * 指定した繰り返しで、サブフォーム直下のアイテムの参照を分けたかを返します。
	 */
	public boolean isLinkSubfInitilialized(int formCopyIdx) {
		// True only when the flag is set and the index matches the one recorded.
		return linkSubfInitialized && idxInitedUnderTheDirectSubForm == formCopyIdx;
	}

	public void setLinkSubfInitilialized(boolean b) {
		linkSubfInitialized = b;
	}

	public void setIdxInitedUnderTheDirectSubForm(int formCopyIdx) {
		// Recording an index also sets the flag.
		idxInitedUnderTheDirectSubForm = formCopyIdx;
		linkSubfInitialized = true;
	}

	/**
	 * 属性式を持つアイテムを含むサブフォームに、リンク先のあるものがあるかを返します。
	 */
	public boolean hasLinkSubForm() {
		for (AbstractBasicProperties p : candsOfComp) {
			// Only the nearest enclosing subform of each candidate is checked.
			BasicPropSubForm s = (BasicPropSubForm) findUpper(p, BasicPropSubForm.class);
			if (s != null && s.linkName != null && s.linkName.length() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * フォームに自分自身へ連結するフィールドがあるかを返します。
	 */
	public boolean hasSelfLinkField() {
		FormInfo form = (FormInfo) getCurForm();
		for (int i = 0; form != null && form.Fields != null && i < form.nFieldCnt; i++) {
			if (detector.isAutoLinkField(form.Fields[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * レコード内に、自分自身へ連結する(複数行に伸びうる)フィールドがあるかを返します。
	 */
	public boolean mightExtendRecord(String recName) {
		FormInfo form = (FormInfo) getCurForm();
		// Covers nFieldCnt entries of Fields.
		for (int i = 0; form != null && form.Fields != null && i < form.nFieldCnt; i++) {
			FieldData f = form.Fields[i];
			if (detector.isAutoLinkField(f)
					&& findUpper(f.original, BasicPropRecord.class) != null
					&& isName(findUpper(f.original, BasicPropRecord.class), recName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 繰り返しの元になるアイテムの名前を記録します。
	 */
	public void putEvolveRoot(String name) {
		evolveRoot = name;
	}

	/**
	 * 属性式を持つアイテムに、繰り返しの外にあるレコード内のものがあるかを返します。
	 */
	public boolean hasOuterRecGInCands() {
		for (AbstractBasicProperties p : candsOfComp) {
			// With no evolve root recorded, isFamily is false for every item, so any candidate
			// inside a record counts.
			if (findUpper(p, BasicPropRecord.class) != null && !detector.isFamily(p.getXmlName(), evolveRoot)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 属性式を持つアイテムに、繰り返しの外にあるサブフォーム直下(レコード外)のものがあるかを返します。
	 */
	public boolean hasOuterRecD2InCands() {
		for (AbstractBasicProperties p : candsOfComp) {
			if (findUpper(p, BasicPropRecord.class) == null && findUpper(p, BasicPropSubForm.class) != null
					&& !detector.isFamily(p.getXmlName(), evolveRoot)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * フォームのアイテムデータにせず描画部品のまま出力するアイテムかを返します。
	 */
	public boolean isVrxOutTarget(AbstractBasicProperties prop) {
		// Subforms, records and form copies are excluded even when they are not converted.
		return !prop.frmComvertible && !(prop instanceof BasicPropSubForm)
				&& !(prop instanceof BasicPropRecord) && !(prop instanceof BasicPropFormCopy);
	}

	/**
	 * レコードの出力が自動伸長で繰り返されている(同じ終端が続く)かを返します。
	 */
	public boolean isRwRepeatProcessing(String boundary, String uuid) {
		// uuid is not read. True only at EORD while setExtendRecord(true) is in effect.
		return "EORD".equals(boundary) && extendRecord;
	}

	public void setNeedPageReset(boolean b) {
		needPageReset = b;
	}

	public boolean isNeedPageReset() {
		return needPageReset;
	}

	/* ------------------------------------------------------------ */
	/* レコードの自動伸長                                              */
	/* ------------------------------------------------------------ */

	/**
	 * 分割したレコードの続きを出力中かを設定します。
	 */
	public void setExtendRecord(boolean b) {
		extendRecord = b;
	}

	public LastRecordInfo getLastRecInfo() {
		return lastRecInfo;
	}

	/**
	 * @param ifUsed true の場合はレコードの情報がなければ null を返します
	 */
	public LastRecordInfo getLastRecInfo(boolean ifUsed) {
		// The record counts as unused when both its name and its current number are null.
		return (ifUsed && lastRecInfo.getName() == null && lastRecInfo.getCurNo() == null) ? null : lastRecInfo;
	}

	public void setLastRecInfo(LastRecordInfo info) {
		lastRecInfo = info != null ? info : new LastRecordInfo();
	}

	/**
	 * レコード登録の動作指定値が自動伸長の続きを表すかを返します(0以上で2の位が立つ値)。
	 */
	public boolean isRecordExtendMode(int mode) {
		// Tests the bit worth 2: 2, 3, 6 and 7 are continuations; 0, 1, 4, 5 and any negative
		// value are not.
		return mode >= 0 && (mode / 2) % 2 != 0;
	}

	public boolean isRecordExtendMode(Integer mode) {
		return mode != null && isRecordExtendMode(mode.intValue());
	}

	/**
	 * 自動伸長の続きで、領域の判定をしない動作指定値(奇数)かを返します。
	 */
	public boolean isRecordAreaNoCheckExtendMode(int mode) {
		// Of the continuations, only the odd ones (3, 7) skip the area check.
		return isRecordExtendMode(mode) && mode % 2 != 0;
	}

	/**
	 * 直前の自動伸長レコードが、新しい行を出力しないまま終わっている(最終行にある)かを返します。
	 */
	public boolean judgeAlnkLastRow(int recPutCount) {
		// The last extended record ended on the row just put when its current number equals
		// recPutCount.
		return lastRecInfo.getName() != null && lastRecInfo.getCurNo() != null
				&& isRecordExtendMode(lastRecInfo.getMode())
				&& lastRecInfo.getCurNo().intValue() == recPutCount;
	}

	/**
	 * レコードがサブフォームに収まるか、データがフィールドに収まるかを返します。
	 */
	public boolean checkSpaceVsData(String[] fields) {
		return getOperator().checkSpaceVsData(fields);
	}

	public int getOffsetOfRecOutNo() {
		return offsetOfRecOutNo;
	}

	/**
	 * レコード出力番号の補正値を設定します。フォームの引き継ぎ中は変えません。
	 */
	public void setOffsetOfRecOutNo(int n) {
		// While setAvoidChangeOffsetOfRecOutNo(true) is in effect, new values are ignored.
		if (!avoidChangeOffsetOfRecOutNo) {
			offsetOfRecOutNo = n;
		}
	}

	public void setOffsetOfRecDataNo(int n) {
		offsetOfRecDataNo = n;
	}

	public void setNullOutRecDataNo(int n) {
		nullOutRecDataNo = n;
	}

	public void setAvoidChangeOffsetOfRecOutNo(boolean b) {
		avoidChangeOffsetOfRecOutNo = b;
	}

	/* ------------------------------------------------------------ */
	/* ログ                                                           */
	/* ------------------------------------------------------------ */

	public void outLog(String format, int level, Object[] args) {
		// The message is formatted only when the level is enabled. With null args, the format is
		// printed as it is.
		if (center != null && center.isDebugMode(level)) {
			center.debugPrint(args != null ? MessageFormat.format(format, args) : format, level);
		}
	}

	public void outLog(Exception e, int level) {
		if (center != null) {
			center.debugPrint(e, level);
		}
	}

	/**
	 * 例外をログ用の1行にします(クラス名、メッセージ、発生位置)。
	 */
	public static String outException(Exception e) {
		return outExceptionWithDepth(e, 1);
	}

	/**
	 * 例外をログ用の1行にします。発生位置を指定した数だけ含めます。
	 */
	public static String outExceptionWithDepth(Exception e, int depth) {
		// The exception's toString comes first, then up to depth stack frames, each after " at ".
		StringBuilder sb = new StringBuilder(String.valueOf(e));
		StackTraceElement[] st = e.getStackTrace();
		for (int i = 0; i < depth && i < st.length; i++) {
			sb.append(" at ").append(st[i]);
		}
		return sb.toString();
	}

	private void setGlobalReturnCode(int code) {
		// Without a printer, the return code is not set.
		if (center != null) {
			center.setGlobalReturnCode(code, true);
		}
	}

	private PrintDriverWrapper dataController() {
		return controller != null ? controller.getDataController() : null;
	}

	private FieldObject findField(String name) {
		PrintDriverWrapper dc = dataController();
		// Without a controller or form object there is no field, and resolveExternalField then
		// falls back to the field definitions.
		FormObject fo = dc != null ? dc.getFormObject() : null;
		return fo != null ? fo.findFieldObjectAll(name) : null;
	}
}
