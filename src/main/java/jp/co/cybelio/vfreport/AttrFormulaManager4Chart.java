/*
 * Compiles the attribute formulas defined on chart items and then runs them, while also acting as
 * the resolver that the Calculate engine calls back for field references, variables and attribute
 * functions. createAttrFormulaManager collects the charts that carry formulas. compile turns each
 * item's formulas into operands grouped per chart, records the fields and variables they
 * reference, and then binds this manager to those charts. Before drawing, the caller passes data
 * tables to setRefFieldDatas and selects a chart with setTargetChart, which fixes the current
 * table and detail index. execute then evaluates the matching operands, and its callbacks read
 * data from, and invoke methods on, the shared cur* state, so that state must be set before
 * execution.
 */
package jp.co.cybelio.vfreport;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.cybelio.calculate.Calculate;
import jp.co.cybelio.calculate.Operand;
import jp.co.cybelio.chart.interfaces.BasicChartProperties;
import jp.co.cybelio.chart.interfaces.ChartAttrFormulaManager;
import jp.co.cybelio.chart.misc.AttrFormula;
import jp.co.cybelio.chart.property.ChartAreaProperties;
import jp.co.cybelio.chart.property.ChartPlotAreaProperties;
import jp.co.cybelio.chart.property.DataSeriesProperties;
import jp.co.cybelio.chart.property.DiskAxesProperties;
import jp.co.cybelio.chart.property.DiskRadarChartProperties;
import jp.co.cybelio.chart.property.LegendProperties;
import jp.co.cybelio.chart.property.RectItemAxisProperties;
import jp.co.cybelio.chart.property.RectValueAxisProperties;
import jp.co.cybelio.chart.property.RectangleChartProperties;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropFormCopy;
import jp.co.cybelio.component.chart.BasicPropChart;
import jp.co.cybelio.formula.AttrFunctions4Chart;
import jp.co.cybelio.formula.AttrFunctionsInvoker4Chart;
import jp.co.cybelio.formula.AttrResolver4Chart;
import jp.co.cybelio.formula.ChartAttrDataTable;
import jp.co.cybelio.formula.ChartFormulaException;
import jp.co.cybelio.formula.Command;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.util.FileProperties;

/**
 * 作図電卓エンジン(Calculate)の属性値算出機能のインターフェース実装と、 チャートに定義されている属性作図電卓式の管理を行うクラスです。<br>
 * このクラスでデータ参照を行う場合、１つのグラフに複数のデータテーブルがリンクされている場合(ブロック描画を行う場合等)は、
 * 参照データはすべてのデータテーブルが対象の参照となります。
 * 暗黙の参照指定については、直前のデータテーブルが対象になります。
 */
public class AttrFormulaManager4Chart implements AttrResolver4Chart, ChartAttrFormulaManager {

	/**
	 * Read from "ScriptErrorMode" with a default of 1. Any value above 0 aborts compile with -66.
	 * Exactly 2 also aborts execute with -67. Any value below 2 lets a failed function call whose
	 * option string is "null" yield 0.
	 */
	private int scriptErrorMode;
	/**
	 * When set to 1 and repeat mode is off, field reads move to the last detail row of a table
	 * (see getExternalFieldData).
	 */
	private int dataReferenceMode;
	/**
	 * A nonzero value turns a null result from a value-returning attribute function into an empty
	 * string.
	 */
	private int funcNullDataMode;
	private VfrPrinter driver;
	private FormInfo formInfo;

	private Calculate calculate;
	private AttrFunctionsInvoker4Chart invoker;
	/**
	 * Only charts that passed hasAttrFormula; this list is fixed for the life of the manager.
	 */
	private List<BasicPropChart> targetChartItems;

	/**
	 * Maps each upper-cased field name to its FieldData, filled by resolveExternalField during
	 * compile; it stays null when no formula references a form field.
	 */
	private Map<String, FieldData> refFields;
	private Set<String> refVariableSet;
	/**
	 * Holds one entry per target chart and is rebuilt on every compile.
	 */
	private List<ChartCompileItem> compileItems;

	/**
	 * Set through setRefFieldDatas; it can hold several tables when one chart is drawn over
	 * several data blocks.
	 */
	private List<ChartAttrDataTable> refFieldDatas;
	/**
	 * Reset to 0 before each formula is compiled, and whatever value is present after compiling is
	 * stored with that formula's operand.
	 */
	private int curFormulaType;

	// 現在処理中のデータ
	private ChartCompileItem curChart;
	/**
	 * The chart item currently being compiled or executed; attribute functions are invoked on this
	 * object.
	 */
	private GraphicProperties curItem;

	/**
	 * Table and 0-based detail index chosen by setCurrentData; they are the defaults for every
	 * field read.
	 */
	private ChartAttrDataTable curRefFieldData;
	private int curDataIndex;
	/**
	 * When true, a formula may choose a repeat position through its first option (see
	 * getExternalFieldData).
	 */
	private boolean isRefRepeat;

	/**
	 * このチャートマネージャーで使用するチャートオブジェクトを抽出します。 属性作図式を持つチャートオブジェクトのみが対象です。
	 * @param info FormInfoオブジェクト
	 * @param driver VfrPrinterのインスタンス
	 * @return このクラスのインスタンス (無効の場合はnull)
	 */
	public static AttrFormulaManager4Chart createAttrFormulaManager(FormInfo info,
			VfrPrinter driver) {

		// Only ExtendedFormInfo exposes the property list, so any other FormInfo yields null.
		if (info instanceof ExtendedFormInfo) {
			List<BasicPropChart> targetChartItems = new ArrayList<BasicPropChart>();

			List props = ((ExtendedFormInfo) info).props;
			for (int i = 0; i < props.size(); i++) {
				AbstractBasicProperties propitem = (AbstractBasicProperties) props
						.get(i);
				// Null entries and non-chart properties are skipped.
				if (propitem == null) {
					continue;
				}
				if (!(propitem instanceof BasicPropChart)) {
					continue;
				} else {
					if (hasAttrFormula((BasicPropChart) propitem)) {
						targetChartItems.add((BasicPropChart) propitem);
					}
				}
			}

			// Returns null when no chart has a formula, so the caller can skip attribute drawing
			// entirely.
			if (targetChartItems.size() > 0) {
				return new AttrFormulaManager4Chart(info, driver,
						targetChartItems);
			}
		}
		return null;
	}

	/**
	 * コンストラクタ
	 * @param info セクションに定義されているFormInfoオブジェクト
	 * @param driver VfrPrinterのインスタンス
	 * @param targetChartItems 属性作図電卓式を持つチャートオブジェクトのリスト
	 */
	private AttrFormulaManager4Chart(FormInfo info, VfrPrinter driver,
			List<BasicPropChart> targetChartItems) {

		this.formInfo = info;
		this.driver = driver;
		this.targetChartItems = targetChartItems;

		// All three settings are read once from the "Formula" section, so later property changes
		// are not seen by this instance.
		FileProperties prop = driver.getMainProperties();

		// Chart属性作図エラー時動作モード
		scriptErrorMode = prop.getProperty("Formula",
				"ScriptErrorMode",
				1);
		// Chart属性作図用データ参照用モード
		dataReferenceMode = prop.getProperty("Formula",
				"DataReferenceMode",
				0);
		// Chart属性作図関数の値がnull時の処理
		funcNullDataMode = prop.getProperty("Formula",
				"ChartNullDataMode",
				0);
	}

	/**
	 * The engine and invoker are created once and reused across compiles. The compile list and the
	 * reference collections are reset each time, so refFields and refVariableSet reflect only the
	 * latest compile.
	 */
	private void initialize() {
		if (this.invoker == null) {
			this.invoker = AttrFunctionsInvoker4Chart.getInstance();
		}
		if (this.calculate == null) {
			AttrFunctions4Chart funcs = new AttrFunctions4Chart(formInfo.MainProps, driver.getClusteredStringBuilder());
			funcs.setResolver(this);
			this.calculate = new Calculate(funcs);
		}
		this.compileItems = new ArrayList<ChartCompileItem>();

		this.refFields = null;
		this.refVariableSet = null;
		this.refFieldDatas = null;
	}

	/* ================================================ */
	/* ChartAttrFormulaManager */
	/* ================================================ */

	public int compile() {
		// Must run before execute; it rebuilds all compile results from the current chart
		// definitions.
		this.initialize();

		Iterator ite = targetChartItems.iterator();
		while (ite.hasNext()) {

			BasicPropChart chartItem = (BasicPropChart) ite.next();
			Map<GraphicProperties, AttrFormula> chartItemList = getChartItemList(chartItem);

			ChartCompileItem compileitem = new ChartCompileItem(chartItem);
			this.curChart = compileitem;

			Iterator<GraphicProperties> iteTarget = chartItemList.keySet()
					.iterator();
			while (iteTarget.hasNext()) {

				GraphicProperties itemprop = iteTarget
						.next();

				this.curItem = itemprop;

				List<CompileResultData> operands = new ArrayList<CompileResultData>();
				ArrayList<String> datas = chartItemList.get(curItem)
						.getFormula();
				for (String formula : datas) {
					try {
						curFormulaType = 0;

						// Passing this manager as the resolver makes the engine call
						// resolveExternalField and resolveExternalMethod while parsing, which
						// fills refFields and refVariableSet.
						Operand operand = calculate.compile(formula, this);
						// A formula must produce a null-typed result, meaning statements only. A
						// formula that returns a value is rejected with -716 and handled like any
						// other compile error.
						if (!operand.isNull()) {
							throw new ChartFormulaException(
									-716,
									"Illegal attr formula ： " + "ReturnType="
											+ operand.getTypeId());
						}
						operands
								.add(new CompileResultData(curFormulaType, operand));

						this
								.debugPrint(
										"---- chart attr-formula compile done. name={0}, target={1}, type={2}, formula={3}",
										new Object[] { curChart.getXmlName(),
												getTargetDisplayName(curItem),
												curFormulaType, formula });
					} catch (Exception e) {
						// With scriptErrorMode 0, the failing formula is only logged and dropped,
						// and compilation continues with the next one.
						this
								.debugPrint(
										e,
										"**** chart attr-formula compile error. name={0}, target={1}, formula={2}",
										new Object[] { curChart.getXmlName(),
												getTargetDisplayName(curItem),
												formula });
						// スクリプトエラー処理を継続しない場合
						if (scriptErrorMode > 0) {
							// Returns before charts are bound, so no chart gets this manager and
							// compileItems holds only the charts finished so far.
							setGlobalReturnCode(-66, true);
							return -66;
						}
					}
				}

				// The list can be empty if every formula failed; in that case exists reports false
				// for the item.
				compileitem.addOperands(itemprop, operands);
			}

			compileItems.add(compileitem);
		}

		// 有効なチャートマネージャーを割り当てる
		ite = targetChartItems.iterator();
		while (ite.hasNext()) {
			BasicPropChart chartItem = (BasicPropChart) ite.next();
			chartItem.setChartAttrFormula(this);
			// The chart's org is bound too, so both the copy and the original reach the same
			// manager.
			if (chartItem.org != null && chartItem.org instanceof BasicPropChart) {
				((BasicPropChart) chartItem.org).setChartAttrFormula(this);
			}
		}

		return 0;
	}

	/**
	 * The low two bits of formulaType select the timing and the rest is an option. For example, a
	 * call with 6 gives targetKind 2 and option 4; it runs stored types 2 and 6, but skips 10,
	 * since 10-2 is 8 and 10 is not 6.
	 */
	public int execute(GraphicProperties curItem, int formulaType) {
		this.curItem = curItem;
		// Uses the chart selected by setTargetChart, or the last one compiled. The result is null
		// when the item has no formulas, and the method then returns 0.
		List<CompileResultData> operands = curChart.getCompileItem(curItem);
		if (operands != null) {

			// 下位2ビットが実行タイミングの指定
			int targetKind = 3
					& formulaType;
			int formulaOption = formulaType - targetKind;
			String itemName = getTargetDisplayName(curItem);

			int i = 1;
			int cnt = operands.size();
			for (CompileResultData data : operands) {
				if ((data.formulaType & targetKind) != 0) {
					// An operand runs when the call has no option, when the stored type is exactly
					// the timing bits, or when it equals the call's full type.
					if (formulaOption == 0
							|| (data.formulaType - targetKind) == 0
							|| data.formulaType == formulaType) {
						try {
							this
									.debugPrint(
											"---- chart attr-formula execute. name={0}, target={1}, type={2}, formulaNum=({3}/{4})",
											new Object[] {
													curChart.getXmlName(),
													itemName, data.formulaType,
													i, cnt });
							// The value is discarded; the formula's effect comes from the
							// attribute functions it calls back into.
							data.operand.getValue();
						} catch (Exception e) {
							this.debugPrint(e,
									"**** chart attr-formula execution error.",
									null);
							// スクリプトエラー処理を中止する場合
							if (scriptErrorMode == 2) {
								setGlobalReturnCode(-67,
										true);
								return -67;
							}
						}
					}
				}
				// The counter advances for skipped operands too, so the logged position is the
				// operand's place in the item's list.
				i++;
			}
		}
		return 0;
	}

	/**
	 * フィールド名を元にフォーム内のFieldData情報を返します。
	 * @param refField 参照フィールド名
	 * @return FieldDataオブジェクト。該当するフィールドがない場合にはnullを返す。
	 */
	private FieldData getFieldData(String refField) {

		if (formInfo != null) {
			FieldData[] fields = formInfo.Fields;
			if (fields != null) {
				for (int i = 0; i < fields.length; i++) {
					// The array is read as filled from the front, so the first null entry ends the
					// search.
					if (fields[i] == null) {
						break;
					}
					// Trailing blanks in stored names are ignored, and the comparison is
					// case-insensitive.
					String name = PrintDriverWrapper
							.trimRight(fields[i].Base.strFieldName);
					if (name.equalsIgnoreCase(refField)) {
						return fields[i];
					}
				}
			}
		}

		return null;
	}

	/* -----------------------------------------------------
	 * AttrResolver4Chart
	 *------------------------------------------------------ */

	// コンパイルフェーズ：作図電卓エンジン処理中に出力される構文解析用コールバック
	public Object resolveExternalField(String fieldname, Operand[] operands) {
		// Returns the type name the parser should assume: "number" or "string" for a form field,
		// "string" for a variable, and null when the name is neither.
		FieldData field = getFieldData(fieldname);
		if (field != null) {
			if (this.refFields == null) {
				this.refFields = new HashMap<String, FieldData>();
			}
			// The key is upper-cased so that getExternalFieldData's upper-cased lookup finds it.
			this.refFields.put(fieldname.toUpperCase(), field);
			// nType 1 maps to number, 0 and 2 map to string; any other type falls through to null.
			switch (field.Base.nType) {
			case 1:
				return "number";
			case 0:
			case 2:
				return "string";
			default:
				break;
			}
		} else { // 変数参照指定のチェック
			// Names that are not form fields are accepted only as $…$ variables (see isVariable),
			// and they are recorded for getRefVariables.
			if (this.isVariable(fieldname)) {
				if (refVariableSet == null) {
					refVariableSet = new HashSet<String>();
				}
				refVariableSet.add(fieldname);
				return "string";
			}
		}

		return null;
	}

	// 作図電卓エンジンからのフィールドデータ取得用コールバック
	public Object getExternalFieldData(String field, Operand[] optionData) {

		// With no table selected, every field reads as an empty string.
		if (curRefFieldData == null) {
			return "";
		}
		Object rtn = null;

		String _reffield = field.toUpperCase();
		int refDetailNo = this.curDataIndex;
		ChartAttrDataTable fieldData = this.curRefFieldData;

		// 属性作図時のデータ参照にこのマネージャーが対応できない場合の処理
		if (refFields == null) {
			// Without compile-time field info, the value is read from the current detail as is,
			// with no repeat or last-row adjustment.
			rtn = fieldData.getDetailData(refDetailNo, _reffield);
			if (rtn != null)
				return rtn;
			return "";

		}

		// *****
		// 以下、refFieldsが存在する場合のフィールドデータ取得処理
		// *****

		// 参照先データが繰り返しデータの場合、繰り返し指定があれば、その場所を、なければ最初のデータを参照する
		if (isRefRepeat) {
			FieldData ref = refFields.get(_reffield);
			// Only repeating fields (nRpID > 0) are repositioned, and they default to the first
			// row. The first option is 1-based: an option of 3 reads row 2 if the table has more
			// than 2 rows, otherwise row 0.
			if (ref != null && ref.nRpID > 0) {
				refDetailNo = 0;
				if (optionData.length > 0) { // 繰り返しの位置調整
					int pos = (optionData[0].intValue()) - 1;
					if (pos >= 0 && pos < fieldData.getSize()) {
						refDetailNo = pos;
					}
				}
			}

		} else if (dataReferenceMode == 1) {
			FieldData ref = refFields.get(_reffield);
			// ヘッダー/フッタ伝票のデータ参照でない場合
			if (ref == null || ref.parent == null
					|| !(ref.parent instanceof RecordData)) {
				// フォームコピー対象でない場合だけ、参照データを補正する。
				if (refFieldDatas.size() > 1 && ref != null
						&& (!isInnerFormCopy(ref.original))) {
					for (int i = refFieldDatas.size() - 1; i >= 0; i--) {
						ChartAttrDataTable dt = refFieldDatas.get(i);
						if (dt.getSize() > 0) {
							fieldData = dt;
							break;
						}
					}
				}
				// Reads the last detail row; for an empty table this gives -1.
				refDetailNo = fieldData.getSize() - 1;
			}
		}

		// A null value is returned as an empty string.
		rtn = fieldData.getDetailData(refDetailNo, _reffield);
		if (rtn != null)
			return rtn;
		return "";
	}

	public boolean isInnerFormCopy(AbstractBasicProperties property) {

		// Walks up parentProp until a BasicPropFormCopy is found, or until the chain ends, which
		// gives false.
		if (property != null) {
			if (property instanceof BasicPropFormCopy) {
				return true;
			} else {
				return isInnerFormCopy(property.parentProp);
			}
		}

		return false;
	}

	public boolean resolveExternalMethod(String methodName, Operand[] options,
			String optionString) {
		// Whether the function exists depends on the current item's class, so curItem must be set
		// during compile.
		boolean rtn = invoker.isDefinition(curItem, methodName, options, optionString);
		return rtn;

	}

	// 作図電卓エンジンからの属性関数実行用コールバック
	public Object getExternalMethodData(String methodName, Operand[] options,
			String optionString) {
		Object rtn = null;

		try {
			// The command and the reflected method are looked up by the current item's class, so
			// the same function name can map to different methods on different item types.
			Command command = invoker.getCommand(curItem.getClass(), methodName);
			Method method = command.getMethod(curItem.getClass());
			// The options are checked before conversion; any failure here or in invoke is caught
			// below.
			command.checkData(curItem, options);

			Object[] targets = invoker.getConvertDatas(method, options);
			rtn = method.invoke(curItem, targets);

			String message = getFunctionDisplayName(methodName, targets);

			// Setter-style functions return 0 to the engine instead of null.
			if (method.getReturnType() == Void.TYPE) { // void型 of メソッド
				this.debugPrint("  set attr-function : {0}",
						new Object[] { message });
				rtn = 0;

			} else {	// 値返却型 of メソッド
				if (rtn == null) {
					// 実行時に復帰する値がnullの場合の処理
					if (funcNullDataMode != 0) {
						rtn = "";
					}
				}
				this.debugPrint("  get attr-function : {0} [{1}]", new Object[] {
								message, rtn });
			}

		} catch (Exception e) {
			this.debugPrint(
					e,
					"**** attr-function execution error. function={0}",
					new Object[] { methodName });
			// Below mode 2, a failure with option string "null" yields 0; otherwise the result
			// stays null.
			if (scriptErrorMode < 2) {
				if (optionString.equals("null"))
					rtn = 0;
			}
		}
		return rtn;
	}
	
	/**
	 * 処理対象のチャートを設定し、参照データを決定します。
	 * @param chartProp 処理対象のチャートプロパティ
	 */
	public void setTargetChart(BasicChartProperties chartProp) {
		// The chart is matched by XML name, and the stored prop is replaced with the one passed
		// in, so later data lookups use that instance. When nothing matches, the previous chart
		// and data stay selected.
		String xmlName = ((BasicPropChart) chartProp).getXmlName();
		Iterator<ChartCompileItem> ite = this.compileItems.iterator();
		while(ite.hasNext()) {
			ChartCompileItem chart = ite.next();
			if (xmlName.equals(chart.getXmlName())) {
				this.curChart = chart;
				this.curChart.setChartProp((BasicPropChart) chartProp);
				
				// データを解釈する
				this.setCurrentData();
				break;
			}
		}
	}

	/**
	 * 画面オブジェクトの参照を破棄させる為のメソッド
	 *
	 */
	public void destroyed() {
		// Unbinds this manager from every target chart and its org, mirroring compile.
		if (targetChartItems != null && targetChartItems.size() > 0) {
			Iterator<BasicPropChart> i = targetChartItems.iterator();
			while(i.hasNext()) {
				BasicPropChart chart = i.next();
				chart.setChartAttrFormula(null);
				if (chart.org != null && chart.org instanceof BasicPropChart) {
					((BasicPropChart) chart.org).setChartAttrFormula(null);
				}
			}

		}
		curChart = null;
		// After this call compile must run again before execute can find any items.
		this.compileItems.clear();
	}
	
	/**
	 * 属性作図電卓で処理を行うデータテーブルと
	 * 処理対象のデータ＃(ﾚｺｰﾄﾞ#)を登録します。
	 *
	 */
	public void setCurrentData() {
		// Reset first, so a failed match leaves no table selected instead of a stale one.
		this.curRefFieldData = null;
		this.curDataIndex = 0;
		this.isRefRepeat = false;

		BasicPropChart chartProp = curChart.getChartProp();
		int formNo = chartProp.formCopyNo;
		int recordNo = chartProp.getRecordNumber();

		if (this.refFieldDatas != null) {

			// A positive record number takes priority; otherwise the form copy number decides.
			if (recordNo >= 1) {

				// レコード番号からデータテーブル及び、繰り返しデータの位置を特定する
				Iterator<ChartAttrDataTable> ite = refFieldDatas.iterator();
				while (ite.hasNext()) {
					ChartAttrDataTable f = ite.next();
					if (f == null) {
						continue;
					}
					int min = f.getMinDetailNo();
					if (driver.baseRecordNumber > 0) {
						min += driver.baseRecordNumber;
					}
					// The table's detail range is shifted by the driver's base record number. For
					// example, with base 10, min 1 and max 5 the range is 11–15, and record 13
					// gives index 2.
					if (min <= recordNo
						&& recordNo <= driver.baseRecordNumber
						+ f.getMaxDetailNo()) {

						// データ定義が一致した
						this.curRefFieldData = f;
						this.curDataIndex = recordNo - min;
						return;
					}
				}
			} else {
				// フォームコピー番号でデータの位置を決定する
				if (refFieldDatas.size() > formNo) {

					// For a chart outside a form copy with several tables, the last table that has
					// rows is used, at its last row.
					if (refFieldDatas.size() > 1
							&& (!isInnerFormCopy(curChart.getChartProp().parentProp))) {
						// 最後にデータを持つテーブルを参照する
						for (int i = refFieldDatas.size() - 1; i >= 0; i--) {
							ChartAttrDataTable dt = refFieldDatas.get(i);
							if (dt.getSize() > 0) {
								curRefFieldData = dt;
								curDataIndex = curRefFieldData.getSize() - 1;
								return;
							}
						}
						// When no table has rows, nothing is selected, so every field reads as "".
						return;
					}

					// 指定出力先が存在する場合は、そのテーブルを参照する
					this.curRefFieldData = refFieldDatas.get((formNo < 0) ? 0
							: formNo);
					this.curDataIndex = curRefFieldData.getSize() - 1;

					// A table whose maxDetailNo is 0 or less turns on repeat mode, so formulas can
					// choose the repeat row.
					if (this.curRefFieldData.getMaxDetailNo() <= 0) {
						this.isRefRepeat = true;
					}
				}
			}

		}
	}

	/* ================================================ */

	/**
	 * 全データの参照を消去します。
	 *
	 */
	public void dataClear() {
		// Clears every table and then the list itself. The list given to setRefFieldDatas(List) is
		// stored as is, so the caller's list is emptied as well.
		if (this.refFieldDatas != null) {
			Iterator<ChartAttrDataTable> ite = refFieldDatas.iterator();
			while(ite.hasNext()) {
				ChartAttrDataTable f = ite.next();
				f.clear();
			}
			this.refFieldDatas.clear();
		}
		this.curRefFieldData = null;
	}
	
	/**
	 * 現在、このチャートの属性作図にセットされている処理対象のチャートプロパティに、
	 * 指定のチャートアイテムとして属性式が定義されているかをチェックします。<br>
	 * (指定したチャートアイテムの属性作図を行うべきかどうかをチェックする処理です)
	 * @param targetItem チェック対象のチャートアイテム
	 * @return true:属性作図可能/false:不可能
	 */
	public boolean isExecutionTargetItem(GraphicProperties targetItem) {
		// True only when a chart is selected and the item has at least one compiled formula.
		return (this.curChart != null && this.curChart.exists(targetItem));
	}

	/**
	 * グラフ処理対象となるデータテーブルを登録しています。<br>
	 * このメソッドで渡されたデータテーブルを基準に、属性作図式中の変数・値・フィールド情報を取得します。
	 * @param fieldDatas ChartAttrDataTableクラスのリスト
	 */
	public void setRefFieldDatas(List<ChartAttrDataTable> fieldDatas) {
		// The list reference is kept, not copied.
		this.refFieldDatas = fieldDatas;
	}

	/**
	 * グラフ処理対象となるデータテーブルを登録しています。<br>
	 * このメソッドで渡されたデータテーブルを基準に、属性作図式中の変数・値・フィールド情報を取得します。
	 * @param fieldData ChartAttrDataTableクラスのインスタンス
	 */
	public void setRefFieldDatas(ChartAttrDataTable fieldData) {
		// Wraps a single table in a new list; null clears the reference.
		if (fieldData != null) {
			this.refFieldDatas = new ArrayList<ChartAttrDataTable>();
			this.refFieldDatas.add(fieldData);
		} else {
			this.refFieldDatas = null;
		}
	}

	/**
	 * 現在、このチャートマネージャーが保持しているすべての式に対して解析し、
	 * その結果、図られたフィールド情報をリストにしたものを返します。<br>
	 * 保持しているチャート全体でひとつもフィールド情報の参照を行うものがなかった場合に、
	 * nullを返す場合があります。
	 * @return フィールド名のリスト
	 */
	public Set<String> getRefFields() {
		// The returned names are upper-cased keys.
		return (refFields != null) ? refFields.keySet() : null;
	}

	/**
	 * 現在、このチャートマネージャーが保持しているすべての式に対して解析し、
	 * その結果、参照されている変数名をリストにして返します。<br>
	 * 保持しているチャート全体でひとつも変数の参照を行うものがなかった場合に、
	 * nullを返す場合があります。
	 * @return 変数名のリスト
	 */
	public String[] getRefVariables() {
		return (this.refVariableSet != null ? refVariableSet
				.toArray(new String[0]) : null);
	}

	/**
	 * Checks the same items as getChartItemList but returns at the first non-empty formula list;
	 * chart types other than the two handled here give false.
	 */
	public static boolean hasAttrFormula(BasicPropChart chartitem) {

		if (chartitem.chartProp instanceof RectangleChartProperties) {
			RectangleChartProperties chart = (RectangleChartProperties) chartitem.chartProp;

			AttrFormula data = chart.plotAreaProp.attrFormula;
			if (data != null && data.getFormula().size() > 0) {
				return true;
			}

			// Rectangle charts keep arrays of item and value axes; disk and radar charts have a
			// single axes object.
			for (int i = 0; i < chart.chartAxesProp.itemAxisProps.length; i++) {
				data = chart.chartAxesProp.itemAxisProps[i].attrFormula;
				if (data != null && data.getFormula().size() > 0) {
					return true;
				}
			}

			for (int i = 0; i < chart.chartAxesProp.valueAxisProps.length; i++) {
				data = chart.chartAxesProp.valueAxisProps[i].attrFormula;
				if (data != null && data.getFormula().size() > 0) {
					return true;
				}
			}

			List datas = chart.dataSeriesProps;
			if (datas != null) {
				for (int i = 0; i < datas.size(); i++) {
					data = ((DataSeriesProperties) datas.get(i)).attrFormula;
					if (data != null && data.getFormula().size() > 0) {
						return true;
					}
				}
			}

			data = chart.legendProp.attrFormula;
			if (data != null && data.getFormula().size() > 0) {
				return true;
			}
		} else if (chartitem.chartProp instanceof DiskRadarChartProperties) {
			DiskRadarChartProperties chart = (DiskRadarChartProperties) chartitem.chartProp;

			AttrFormula data = chart.plotAreaProp.attrFormula;
			if (data != null && data.getFormula().size() > 0) {
				return true;
			}

			data = chart.chartAxesProp.attrFormula;
			if (data != null && data.getFormula().size() > 0) {
				return true;
			}

			List datas = chart.dataSeriesProps;
			if (datas != null) {
				for (int i = 0; i < datas.size(); i++) {
					data = ((DataSeriesProperties) datas.get(i)).attrFormula;
					if (data != null && data.getFormula().size() > 0) {
						return true;
					}
				}
			}

			data = chart.legendProp.attrFormula;
			if (data != null && data.getFormula().size() > 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds a log label from the simple class name plus an index, for example
	 * DataSeriesProperties[2].
	 */
	private String getTargetDisplayName(GraphicProperties item) {
		String name = item.getClass().getName();
		int p = name.lastIndexOf('.');
		if (p >= 0) {
			name = name.substring(p + 1);
		}
		if (item instanceof DataSeriesProperties) {
			name = name + "[" + ((DataSeriesProperties) item).seriesIndex + "]";
		} else if (item instanceof RectItemAxisProperties) {
			name = name + "[" + ((RectItemAxisProperties) item).index + "]";
		} else if (item instanceof RectValueAxisProperties) {
			name = name + "[" + ((RectValueAxisProperties) item).index + "]";
		}
		return name;
	}

	/**
	 * Formats a call for the log, quoting strings: f with {"a", 3} becomes f("a",3).
	 */
	private String getFunctionDisplayName(String name, Object[] opts) {
		StringBuilder s = new StringBuilder();
		s.append(name).append('(');
		boolean isfirst = true;
		for (Object o : opts) {
			if (isfirst) {
				isfirst = false;
			} else {
				s.append(',');
			}
			if (o instanceof String) {
				s.append('"').append(o).append('"');
			} else {
				s.append(o);
			}
		}
		s.append(')');
		return s.toString();
	}

	/**
	 * 指定したチャートプロパティに定義されている各チャートアイテムとそのアイテムが持つ属性作図式の組み合わせを返します。
	 * @param chartitem チャートオブジェクト
	 * @return チャートアイテムと属性作図式のマップ
	 */
	public static Map<GraphicProperties, AttrFormula> getChartItemList(BasicPropChart chartitem) {

		// A HashMap is used, so compile visits items in no fixed order.
		Map<GraphicProperties, AttrFormula> itemList = new HashMap<GraphicProperties, AttrFormula>();

		if (chartitem.chartProp instanceof RectangleChartProperties) {
			RectangleChartProperties chart = (RectangleChartProperties) chartitem.chartProp;

			AttrFormula data = chart.plotAreaProp.attrFormula;
			if (data != null && data.getFormula().size() > 0) {
				itemList.put(chart.plotAreaProp, data);
			}

			int i = 0;
			for (i = 0; i < chart.chartAxesProp.itemAxisProps.length; i++) {
				data = chart.chartAxesProp.itemAxisProps[i].attrFormula;
				if (data != null && data.getFormula().size() > 0) {
					itemList.put(chart.chartAxesProp.itemAxisProps[i], data);
				}
			}

			for (i = 0; i < chart.chartAxesProp.valueAxisProps.length; i++) {
				data = chart.chartAxesProp.valueAxisProps[i].attrFormula;
				if (data != null && data.getFormula().size() > 0) {
					itemList.put(chart.chartAxesProp.valueAxisProps[i], data);
				}
			}

			List datas = chart.dataSeriesProps;
			if (datas != null) {
				for (i = 0; i < datas.size(); i++) {
					data = ((DataSeriesProperties) datas.get(i)).attrFormula;
					if (data != null && data.getFormula().size() > 0) {
						itemList.put((DataSeriesProperties) datas.get(i), data);
					}
				}
			}

			data = chart.legendProp.attrFormula;
			if (data != null && data.getFormula().size() > 0) {
				itemList.put(chart.legendProp, data);
			}
		} else if (chartitem.chartProp instanceof DiskRadarChartProperties) {
			DiskRadarChartProperties chart = (DiskRadarChartProperties) chartitem.chartProp;

			AttrFormula data = chart.plotAreaProp.attrFormula;
			if (data != null && data.getFormula().size() > 0) {
				itemList.put(chart.plotAreaProp, data);
			}

			data = chart.chartAxesProp.attrFormula;
			if (data != null && data.getFormula().size() > 0) {
				itemList.put(chart.chartAxesProp, data);
			}

			List datas = chart.dataSeriesProps;
			if (datas != null) {
				for (int i = 0; i < datas.size(); i++) {
					data = ((DataSeriesProperties) datas.get(i)).attrFormula;
					if (data != null && data.getFormula().size() > 0) {
						itemList.put((DataSeriesProperties) datas.get(i), data);
					}
				}
			}

			data = chart.legendProp.attrFormula;
			if (data != null && data.getFormula().size() > 0) {
				itemList.put(chart.legendProp, data);
			}
		}
		return itemList;
	}

	/**
	 * プリンタードライバのメイン情報にエラーコードをセットします。
	 * @param code エラーコード
	 * @param isForce 強制設定フラグ
	 */
	public void setGlobalReturnCode(int code, boolean isForce) {
		driver.setGlobalReturnCode(code, isForce);
	}

	/**
	 * 指定した文字列をログ出力します。
	 * @param cfmt フォーマット形式文字列
	 * @param params 文字列に出力を行うパラメータ
	 */
	public void debugPrint(String cfmt, Object[] params) {
		driver.debugPrint(cfmt, 7, params);
	}

	/**
	 * Throwableオブジェクトをログに出力します。
	 * @param e Throwableのクラスのインスタンス
	 */
	public void debugPrint(Throwable e) {
		driver.debugPrint(e, 1);
	}

	/**
	 * Throwableオブジェクトをログを出力します。<br>
	 * cfmtとparamsの情報を文字列に展開してログに出力した後、Throwableを出力します。
	 * @param e Throwableのクラスのインスタンス
	 * @param cfmt ログフォーマット
	 * @param params フォーマット文字列内に展開するためのパラメータ
	 */
	public void debugPrint(Throwable e, String cfmt, Object[] params) {
		// Logs the formatted message first and then the throwable.
		driver.debugPrint(cfmt, 1, params);
		driver.debugPrint(e, 1);
	}

	/**
	 * A variable must start and end with "$" and be longer than the two markers. For example,
	 * "$A$" qualifies, while "$$" does not.
	 */
	protected boolean isVariable(String strVar) {
		String bePrefix = "$";
		String afPrefix = "$";

		int prefLen = bePrefix.length() + afPrefix.length();

		return (strVar.length() > prefLen && strVar.startsWith(bePrefix) && strVar
				.endsWith(afPrefix));
	}

	/**
	 * Returns a distinct bit per item kind; the first matching check wins.
	 */
	public int getCurrentChartItemType() {
		if (curItem instanceof DataSeriesProperties) {
			return 64;

		} else if (curItem instanceof RectValueAxisProperties) {
			return 4;

		} else if (curItem instanceof RectItemAxisProperties) {
			return 8;

		} else if (curItem instanceof DiskAxesProperties) {
			return 16;

		} else if (curItem instanceof ChartAreaProperties) {
			return 1;

		} else if (curItem instanceof LegendProperties) {
			return 32;

		} else if (curItem instanceof ChartPlotAreaProperties) {
			return 2;

		} else {
			return 0;
		}
	}

	public int getCurrentChartType() {
		// Any chart that is not rectangular is cast as a disk or radar chart, giving 1 for
		// rectangle, 4 for radar and 2 otherwise.
		if (curChart.getChartProp().chartProp instanceof RectangleChartProperties) {
			return 1;
		} else {
			if (((DiskRadarChartProperties) curChart.getChartProp().chartProp)
					.isRadarChart()) {
				return 4;
			} else {
				return 2;
			}
		}
	}
	
	public int getValueMarkerType() {
		// Items other than data series report 0.
		if (curItem instanceof DataSeriesProperties) {
			return ((DataSeriesProperties) curItem).getValueMarkerType();
		} else {
			return 0;
		}
	}
	
	public boolean isRadarInteriorFilling() {
		// Rectangle charts always report false.
		if (curChart.getChartProp().chartProp instanceof DiskRadarChartProperties) {
			return ((DiskRadarChartProperties) curChart.getChartProp().chartProp).valueMarkerOption.radarMarkerOption.interiorFilling;
		} else {
			return false;
		}
	}	

	/**
	 * 現在、処理を行っている属性作図式の実行タイプを取得します。
	 * @return 実行タイプ
	 */
	public int getCurrentFormulaType() {
		return this.curFormulaType;
	}

	/**
	 * 現在、コンパイルを行っている属性作図式の実行タイプを設定します。
	 * @param type 実行タイプ
	 */
	public void setCurrentFormulaType(int type) {
		this.curFormulaType = type;
	}	
	
	/**
	 * Holds one chart's compiled operands, keyed by a name built from the item's class and index
	 * rather than by object. Another instance of the same item therefore finds the same formulas.
	 */
	class ChartCompileItem {
		private BasicPropChart chartProp;
		private Map<String, List<CompileResultData>> compileResultTable = new HashMap<String, List<CompileResultData>>();

		public ChartCompileItem(BasicPropChart chartProp) {
			this.chartProp = chartProp;
		}

		public String getXmlName() {
			return this.chartProp.getXmlName();
		}

		public boolean exists(GraphicProperties itemProp) {

			List<CompileResultData> datas = compileResultTable
					.get(getUniqueName(itemProp));
			return (datas != null && datas.size() > 0);
		}

		public void addOperands(GraphicProperties itemProp,
				List<CompileResultData> list) {
			compileResultTable.put(getUniqueName(itemProp), list);
		}

		public List<CompileResultData> getCompileItem(GraphicProperties itemProp) {
			return compileResultTable.get(getUniqueName(itemProp));
		}
		
		public BasicPropChart getChartProp() {
			return this.chartProp;
		}

		/**
		 * Swaps in the chart instance being drawn while keeping its compiled results.
		 */
		public void setChartProp(BasicPropChart chartPropBodyCopy) {
			this.chartProp = chartPropBodyCopy;
		}

		/**
		 * Prefixes the index for series and axes, so series 2 and series 3 of the same class get
		 * different keys.
		 */
		private String getUniqueName(GraphicProperties itemProp) {
			String name = itemProp.getClass().getName();
			if (itemProp instanceof DataSeriesProperties) {
				name = ((DataSeriesProperties) itemProp).seriesIndex + "_"
						+ name;
			} else if (itemProp instanceof RectItemAxisProperties) {
				name = ((RectItemAxisProperties) itemProp).index + "_" + name;
			} else if (itemProp instanceof RectValueAxisProperties) {
				name = ((RectValueAxisProperties) itemProp).index + "_" + name;
			}
			return name;
		}

	}

	/**
	 * Pairs an operand with the formula type recorded when it was compiled; execute matches calls
	 * against this type.
	 */
	class CompileResultData {
		int formulaType;
		Operand operand;

		public CompileResultData(int formulaType, Operand operand) {
			this.formulaType = formulaType;
			this.operand = operand;
		}
	}
}
