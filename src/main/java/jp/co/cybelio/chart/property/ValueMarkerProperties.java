/*
 * Holds the style and label settings for a chart value marker and ties them to the ValueMarker
 * object that draws it. Nested style beans and the optional secondary marker properties get this
 * object as parent bean, so their changes come back through propertyChangedForChild, which updates
 * the gradient flag, the label texts or the legend. copy, equalsTo, magnify and translate walk the
 * same nested beans. getFontIndexSet and getColorSet gather resources, counting label fonts and
 * colors only when labelType is non-zero. setGraphicObject must attach the marker before
 * label-style changes or getColorSet run, since both read it.
 */
package jp.co.cybelio.chart.property;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

import jp.co.cybelio.chart.misc.MarkerLabelOption;
import jp.co.cybelio.chart.object.Legend;
import jp.co.cybelio.chart.object.ValueMarker;
import jp.co.cybelio.font.FontManager;
import jp.co.cybelio.graphics.GraphicInfo;
import jp.co.cybelio.graphics.style.AreaStyle;
import jp.co.cybelio.graphics.style.GradientPattern;
import jp.co.cybelio.graphics.style.IndexColor;
import jp.co.cybelio.graphics.style.LineStyle;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.object.SVFPropertyBean;
import jp.co.cybelio.text.SimpleTextStyle;
import jp.co.cybelio.text.TextObjectEx;
import jp.co.cybelio.textformat.StandardFormatOption;
import jp.co.cybelio.textformat.TextFormatOption;

public class ValueMarkerProperties extends GraphicProperties {

	//マーカタイプ
	public int valueMarkerType = 0;

	//マーカラベルタイプ
	public int labelType;
	//マーカラベル位置
	public int labelLocation;
	//マーカラベル位置オフセット
	public float labelOffset;
	//マーカラベル結合
	public boolean labelJoint;

	//値ラベルフォーマットオプション
	public TextFormatOption valueLabelFormatOption;

	//本体折れ線スタイル
	public LineStyle lineStyle;
	//本体領域スタイル
	public AreaStyle areaStyle;
	//マーカラベルテキストスタイル
	public SimpleTextStyle labelTextStyle;
	//サブマーカバーに使用するプロパティ
	public SecondaryValueMarkerProperties secondaryValueMarkerProp = null;

	/**
	 * Series this marker belongs to; set only by the three-argument constructor and, being
	 * transient, left out of Java serialization.
	 */
	public transient int seriesIndex;

	/**
	 * Drawing object these properties describe, attached through setGraphicObject; transient, so
	 * it is not serialized and must be attached again afterwards.
	 */
	public transient ValueMarker marker;

	/**
	 * Defaults give labelType 0, a 10-unit label offset, a hidden line style and a color-only area
	 * style; unlike the three-argument constructor this one does not call setCenterOnly, creates
	 * no secondary properties and leaves seriesIndex at 0.
	 */
	public ValueMarkerProperties() {
		labelType = 0;
		labelLocation = 0;
		labelOffset = 10.0F;
		labelJoint = true;
		valueLabelFormatOption = new StandardFormatOption();
		lineStyle = new LineStyle();
		areaStyle = new AreaStyle(2);
		lineStyle.setParentBean(this);
		areaStyle.setParentBean(this);
		lineStyle.setVisible(false);
		areaStyle.setColorOnly(true);
		labelTextStyle = new SimpleTextStyle();
		labelTextStyle.setParentBean(this);
	}

	public ValueMarkerProperties(int seriesIndex, int type, int secondaryType) {
		this.valueMarkerType = type;
		labelType = 0;
		labelLocation = 0;
		labelOffset = 10.0F;
		labelJoint = true;
		valueLabelFormatOption = new StandardFormatOption();
		lineStyle = new LineStyle();
		areaStyle = new AreaStyle(2);
		lineStyle.setParentBean(this);
		areaStyle.setParentBean(this);
		lineStyle.setVisible(false);
		areaStyle.setColorOnly(true);
		labelTextStyle = new SimpleTextStyle();
		labelTextStyle.setCenterOnly();
		labelTextStyle.setParentBean(this);
		// A negative secondaryType means no secondary marker, leaving secondaryValueMarkerProp
		// null; otherwise the secondary properties are typed and then linked to this parent.
		if (secondaryType >= 0) {
			secondaryValueMarkerProp = new SecondaryValueMarkerProperties();
			secondaryValueMarkerProp.initializeType(secondaryType);
			secondaryValueMarkerProp.setParentBean(this);
		}
		this.seriesIndex = seriesIndex;
	}

	/**
	 * Copies every setting from another ValueMarkerProperties into the existing nested objects,
	 * and returns false without changes for any other type; seriesIndex and marker are not copied.
	 */
	public boolean copy(GraphicProperties copy) {
		if (!(copy instanceof ValueMarkerProperties)) {
			return false;
		}
		ValueMarkerProperties cp = (ValueMarkerProperties) copy;
		this.valueMarkerType = cp.valueMarkerType;
		this.labelType = cp.labelType;
		this.labelLocation = cp.labelLocation;
		this.labelOffset = cp.labelOffset;
		this.labelJoint = cp.labelJoint;
		try {
			// When the current option is not an instance of the source option's class, a new
			// instance of that class is made by reflection before copying; any exception here is
			// swallowed, the current option stays and the rest of the copy still runs.
			Class c = cp.valueLabelFormatOption.getClass();
			if (!c.isInstance(this.valueLabelFormatOption)) {
				this.valueLabelFormatOption = (TextFormatOption) c.newInstance();
			}
			this.valueLabelFormatOption.copy(cp.valueLabelFormatOption);
			this.valueLabelFormatOption.setParentBean(this);
		}
		catch (Exception e) {
			//表示形式オプション切り替え失敗
		}

		this.lineStyle.copy(cp.lineStyle);
		this.areaStyle.copy(cp.areaStyle);
		this.labelTextStyle.copy(cp.labelTextStyle);

		// The secondary properties follow the source: created and parented on demand, or dropped
		// when the source has none.
		if (cp.secondaryValueMarkerProp != null) {
			SecondaryValueMarkerProperties cps = cp.secondaryValueMarkerProp;
			if (this.secondaryValueMarkerProp == null) {
				this.secondaryValueMarkerProp = new SecondaryValueMarkerProperties();
				this.secondaryValueMarkerProp.setParentBean(this);
			}
			this.secondaryValueMarkerProp.copy(cps);
		}
		else {
			this.secondaryValueMarkerProp = null;
		}

		return true;
	}

	/**
	 * Takes only the label settings from a MarkerLabelOption, using the same reflective option
	 * switch as copy; marker type, line and area styles and secondary properties are untouched.
	 */
	public void copy(MarkerLabelOption mlo) {
		this.labelType = mlo.labelType;
		this.labelLocation = mlo.labelLocation;
		this.labelOffset = mlo.labelOffset;
		this.labelJoint = mlo.labelJoint;
		try {
			Class c = mlo.valueLabelFormatOption.getClass();
			if (!c.isInstance(this.valueLabelFormatOption)) {
				this.valueLabelFormatOption = (TextFormatOption) c.newInstance();
			}
			this.valueLabelFormatOption.copy(mlo.valueLabelFormatOption);
			this.valueLabelFormatOption.setParentBean(this);
		}
		catch (Exception e) {
			//表示形式オプション切り替え失敗
		}

		this.labelTextStyle.copy(mlo.labelTextStyle);
	}

	public GraphicObject getGraphicObject() {
		return marker;
	}

	public boolean setGraphicObject(GraphicObject obj) {
		if (obj instanceof ValueMarker) {
			marker = (ValueMarker) obj;
			return true;
		}
		return false;
	}

	/**
	 * このオブジェクトの内部色設定メソッド
	 */
	public void setInteriorColor(IndexColor color) {
		// The color goes to the area style and is passed down to the secondary properties when
		// they exist.
		areaStyle.setInteriorColor(color);
		if (secondaryValueMarkerProp != null) {
			secondaryValueMarkerProp.setInteriorColor(color);
		}
	}

	/**
	 * このオブジェクトが指定したフォントを使っているかを返す
	 */
	public boolean isFontUsed(String fontName) {
		// Label fonts count only when labelType is non-zero; with no GraphicInfo there is no
		// document font manager to ask, so false is returned. Both fontIndex and fontIndexHan are
		// checked, each with its own flag.
		if (labelType != 0) {
			GraphicInfo info = getGraphicInfo();
			if (info == null) {
				return false;
			}
			FontManager fontManager = info.getDocumentFontManager();
			if (fontManager.getFontData(labelTextStyle.fontIndex, false).ofName(fontName)) {
				return true;
			}
			if (fontManager.getFontData(labelTextStyle.fontIndexHan, true).ofName(fontName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * labelOffset scales directly, e.g. 10 at scale 1.5 becomes 15; the area style, label style
	 * and secondary properties scale about (cx, cy).
	 */
	public void magnify(float cx, float cy, float scale) {
		this.labelOffset *= scale;
		this.areaStyle.magnify(cx, cy, scale);
		this.labelTextStyle.magnify(cx, cy, scale);
		if (secondaryValueMarkerProp != null) {
			secondaryValueMarkerProp.magnify(cx, cy, scale);
		}
	}

	/**
	 * Only the area style and the secondary properties are moved here.
	 */
	public void translate(float tx, float ty) {
		this.areaStyle.translate(tx, ty);
		if (secondaryValueMarkerProp != null) {
			secondaryValueMarkerProp.translate(tx, ty);
		}
	}

	/**
	 * Compares field by field, delegating to equalsTo of each nested object; two null secondary
	 * properties count as equal, and seriesIndex and marker are ignored.
	 */
	public boolean equalsTo(Object obj) {
		if (!(obj instanceof ValueMarkerProperties) || obj == null) {
			return false;
		}
		ValueMarkerProperties comp = (ValueMarkerProperties) obj;
		return this.valueMarkerType == comp.valueMarkerType &&
				this.labelType == comp.labelType &&
				this.labelLocation == comp.labelLocation &&
				this.labelOffset == comp.labelOffset &&
				this.labelJoint == comp.labelJoint &&
				this.valueLabelFormatOption.equalsTo(comp.valueLabelFormatOption) &&
				this.lineStyle.equalsTo(comp.lineStyle) &&
				this.areaStyle.equalsTo(comp.areaStyle) &&
				this.labelTextStyle.equalsTo(comp.labelTextStyle) &&
				(this.secondaryValueMarkerProp == null ?
												comp.secondaryValueMarkerProp == null :
												this.secondaryValueMarkerProp.equalsTo(comp.secondaryValueMarkerProp));
	}

	/**
	 * Reacts to changes in the nested beans and always returns 0.
	 */
	public int propertyChangedForChild(SVFPropertyBean child, String property) {
		if (child == this.areaStyle) {
			//地色グラフィクパターンの矩形フラグを設定
			if (this.areaStyle.style == 5 && this.valueMarkerType == 0) {
				((GradientPattern) this.areaStyle.option).setRectOnly(true);
			}
		}
		else if (child == this.labelTextStyle) {
			//テキストスタイル変更によるCloneTextの更新
			int size = marker.labelTexts.size();
			// Each cloned label text takes the new style before the marker rebuilds its graphic
			// data, so the rebuild sees the updated texts.
			for (int i = 0; i < size; i++) {
				((TextObjectEx) marker.labelTexts.get(i)).updateSimpleStyle(labelTextStyle);
			}
			marker.setGraphicData();
		}
		else if (child == secondaryValueMarkerProp) {
			// The parent bean is cast to DataSeriesProperties to reach its chart; when that chart
			// has a legend, setLegend runs before setLocation.
			Legend legend = ((DataSeriesProperties) getParentBean()).dataSeries.chart.getLegend();
			if (legend != null) {
				legend.setLegend();
				legend.setLocation();
			}
		}
		return 0;
	}

	/**
	 * Replaces the secondary properties and links a non-null one to this parent; null removes
	 * them.
	 */
	public void setSecondaryValueMarkerProp(SecondaryValueMarkerProperties prop) {
		this.secondaryValueMarkerProp = prop;
		if (this.secondaryValueMarkerProp != null) {
			this.secondaryValueMarkerProp.setParentBean(this);
		}
	}

	/**
	 * ラベルテキストスタイルのフォントインデックスを変換する
	 */
	public void convertFontIndex(int indexArray[], boolean isString) {
		this.labelTextStyle.convertFontIndex(indexArray, isString);
	}

	/**
	 * 値ラベルフォーマットオプションの親を再設定する
	 */
	public void initializeMarker() {
		valueLabelFormatOption.setParentBean(this);
	}

	/**
	 * Adds label fonts to indexSet, which is created when null, only when labelType is non-zero;
	 * callers must use the returned set.
	 */
	public BitSet getFontIndexSet(boolean isHigh, BitSet indexSet) {
		if (indexSet == null) {
			indexSet = new BitSet();
		}
		if (labelType != 0) {
			indexSet = this.labelTextStyle.getFontIndexSet(isHigh, indexSet);
		}
		return indexSet;
	}

	/**
	 * Collects colors in order: line, then area when the marker uses an area type, label text when
	 * labelType is non-zero, and secondary properties when present and enabled by the marker.
	 */
	public Set getColorSet(Set colorSet) {
		if (colorSet == null) {
			colorSet = new HashSet();
		}
		//マーカー本体線
		colorSet = lineStyle.getColorSet(colorSet);
		//マーカー本体領域
		if (marker.useAreaType()) {
			colorSet = areaStyle.getColorSet(colorSet);
		}
		//マーカー本体テキスト色
		if (labelType != 0) {
			colorSet = labelTextStyle.getColorSet(colorSet);
		}
		//サブマーカー本体
		if (secondaryValueMarkerProp != null &&
				marker.useSecondaryValueMarker()) {
			colorSet = secondaryValueMarkerProp.getColorSet(colorSet);
		}

		return colorSet;
	}
}
