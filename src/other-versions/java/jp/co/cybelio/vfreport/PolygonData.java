/*
 * Holds a polygon's vertex coordinate arrays together with an optional PolygonBaseData, whose
 * attributes every style getter reads. Colour getters turn the stored palette numbers into entries
 * of the form's palette, and nextObj links this item to the next area. The coordinate arrays are
 * returned as they are or converted to a requested dpi.
 */
package jp.co.cybelio.vfreport;

public class PolygonData extends ItemData implements PolygonDataAccess {
	/**
	 * CVS情報
	 */
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * 始点からの各頂点へのX値 　　　任意のアクセス利用時に上書きされる可能性があります。
	 */
	int[] nXpoints;
	/**
	 * 始点からの各頂点へのY値 　　　任意のアクセス利用時に上書きされる可能性があります。
	 */
	int[] nYpoints;
	/**
	 * ポリゴン情報のベース 　　　任意のアクセス利用時に上書きされる可能性があります。
	 */
	PolygonBaseData Base;

	/**
	 * ベースデータを有する場合true
	 */
	boolean fMakeBaseData;

	// 領域管理用のポインタ領域
	/**
	 *　次の領域を指す
	 */
	Object nextObj;

	PolygonData(boolean makeBase) {
		this(null, makeBase);
	}

	PolygonData(FormInfo form, boolean makeBase) {
		super(form);
		fMakeBaseData = makeBase;
		// Base exists only when makeBase is true. Every attribute getter dereferences Base, so
		// they all need an object built with makeBase true.
		if (fMakeBaseData) {
			Base = new PolygonBaseData();
		}
		//それ以外の領域は配列指定
	}

	/**
	 * 始点からの各頂点へのX値 を返します。<br>
	 */
	public int[] getXpoints() {
		//直接利用し、書き込みを禁止する
		return nXpoints;
	}
	/**
	 * 始点からの各頂点へのY値 を返します。<br>
	 */
	public int[] getYpoints() {
		//直接利用し、書き込みを禁止する
		return nYpoints;
	}

	/**
	 * 始点からの各頂点へのX値 を返します。<br>
	 */
	public int[] getXpoints(int dpi) {
		// Returns a new array. Each vertex is converted from this item's resolution to the
		// requested dpi, and nXpoints is left unchanged.
		int[] work = new int[nXpoints.length];
		for (int i = 0; i < nXpoints.length; i++) {
			work[i] = UnitConverter.convertDpi(
				nXpoints[i],
				getResolution(),
				dpi);
		}
		return work;
	}
	/**
	 * 始点からの各頂点へのY値 を返します。<br>
	 */
	public int[] getYpoints(int dpi) {
		// Uses the same conversion as getXpoints(int), applied to the Y values.
		int[] work = new int[nYpoints.length];
		for (int i = 0; i < nYpoints.length; i++) {
			work[i] = UnitConverter.convertDpi(
				nYpoints[i],
				getResolution(),
				dpi);
		}
		return work;
	}

	/**
	 * 指定ビットのCPYに対しての線のパレットカラーNo。<br>
	 */
	public int getLineColorNo(int index) {
		// A missing line colour array gives -1. Otherwise index selects the stored palette number.
		return (Base.Attr.nLineColor == null)
			? -1
			: Base.Attr.nLineColor[index];
	}
	/**
	 * 指定ビットのCPYに対しての線のPaletteColorRGB。<br>
	 */
	public PaletteColorRGBAccess getLineColor(int index) {
		int no = getLineColorNo(index);
		// -1 maps to the form's PaletteBlack, and any other number indexes PaletteRGBs.
		return (no == -1) ? getFormInfo().PaletteBlack : getFormInfo().PaletteRGBs[no];
	}
	/**
	 * 指定ビットのCPYに対しての塗りつぶし色のパレットカラーNo。<br>
	 */
	public int getPaintColorNo(int index) {
		// A missing paint colour array gives -1, which getPaintColor maps to black.
		return (Base.Attr.nPaintColor == null)
			? -1
			: Base.Attr.nPaintColor[index];
	}
	/**
	 * 指定ビットのCPYに対しての塗りつぶし色のPaletteColorRGB。<br>
	 */
	public PaletteColorRGBAccess getPaintColor(int index) {
		int no = getPaintColorNo(index);
		return (no == -1) ? getFormInfo().PaletteBlack : getFormInfo().PaletteRGBs[no];
	}
	/**
	 * 指定CPY値を取得します。<br>
	 */
	public String getCpy() {
		return Base.strCpy;
	}
	/**
	 * 線幅を取得します。<br>
	 */
	public int getWidth() {
		return Base.Attr.nWidth;
	}
	/**
	 * 形を確認します。<br>
	 */
	public int getType() {
		return Base.Attr.nType;
	}
	/**
	 * アウトラインか否かを確認します。<br>
	 */
	public int getOutline() {
		return Base.Attr.fOutline;
	}
	/**
	 * グラデーション濃度・単色濃度を取得します。<br>
	 */
	public int getGrayLevel() {
		return Base.Attr.nGrayLevel;
	}
	/**
	 * 内部塗の形式を確認します。<br>
	 */
	public int getPaint() {
		return Base.Attr.nPaint;
	}
	/**
	 * 指定ビットのCPY値を利用するか否か。<br>
	 */
	public boolean isValid(int index) {
		// Any character other than '0' counts as on, so for cpy "101", index 1 is false and index
		// 2 is true.
		return (getCpy().charAt(index) != '0');
	}

	public Object getNextObject() {
		return nextObj;
	}
}
