/*
 * Holds a field's optional extended settings: barcode sizing and rotation, gradient fill,
 * preferred and external image size, a common-page flag, per-page flags and color indexes.
 * copyMyself returns a copy that owns its own arrays, so flags or color indexes changed on one
 * side do not show on the other.
 */
package jp.co.cybelio.vfreport;

public class FieldExtendData {
	public static final String cvsid = "$Revision: 5.1 $";

	// for Barcode
	public double point;
	public double pitch;
	public double horzRatio;
	public double vertRatio;
	public double outlineWidth;
	public double rotation;
	public String strImagePath = "";
	public boolean useGradientPaint;
	public String colorGradient1 = "";
	public String colorGradient2 = "";
	public int gradientKind;

	public double preferredWidth;
	public double preferredHeight;

	public boolean commonPage;

	public double x;

	// 外部イメージ指定の場合のサイズ
	public double iWidth;
	public double iHeight;
	public String iFileName = "";
	public boolean forDraftImage;

	public boolean[] pageFlags;

	public int colorIndex; // 色番号インデックス

	public int[] colorIndexes; // 色番号インデックス

	public String repeatName = null;

	// for copy

	FieldExtendData copyMyself() {
		FieldExtendData fd = new FieldExtendData();
		fd.point = point;
		fd.pitch = pitch;
		fd.horzRatio = horzRatio;
		fd.vertRatio = vertRatio;
		fd.outlineWidth = outlineWidth;
		fd.rotation = rotation;
		fd.strImagePath = new String(strImagePath);
		fd.useGradientPaint = useGradientPaint;
		fd.colorGradient1 = new String(colorGradient1);
		fd.colorGradient2 = new String(colorGradient2);
		fd.gradientKind = gradientKind;
		fd.commonPage = commonPage;
		fd.preferredWidth = preferredWidth;
		fd.preferredHeight = preferredHeight;
		fd.x = x;
		fd.iWidth = iWidth;
		fd.iHeight = iHeight;
		fd.iFileName = iFileName;
		fd.forDraftImage = forDraftImage;
		// A null array stays null; otherwise each element is copied into a new array of the same
		// length.
		if (pageFlags != null) {
			fd.pageFlags = new boolean[pageFlags.length];
			for (int i = 0; i < pageFlags.length; i++) {
				fd.pageFlags[i] = pageFlags[i];
			}
		} else {
			fd.pageFlags = null;
		}
		fd.colorIndex = colorIndex;
		if (colorIndexes != null) {
			fd.colorIndexes = new int[colorIndexes.length];
			for (int i = 0; i < colorIndexes.length; i++) {
				fd.colorIndexes[i] = colorIndexes[i];
			}
		} else {
			fd.colorIndexes = null;
		}
		// Strings are immutable, so sharing repeatName and iFileName has the same effect as
		// copying them.
		fd.repeatName = repeatName;
		return fd;
	}
}
