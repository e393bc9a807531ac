/*
 * Holds optional extended drawing settings for a field (sizes, ratios, rotation, gradient colors,
 * image data, page flags and color indexes) and can produce a separate copy of itself.
 * FieldData.copyMyself calls copyMyself here so that each field copy gets its own instance.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.util.ClusteredString;

public class FieldExtendData {

    public static final String cvsid = "$Revision: 8.2 $";

    public boolean forDraftImage;
    public double point;
    public double pitch;
    public double horzRatio;
    public double vertRatio;
    public double outlineWidth;
    public double rotation;
    public ClusteredString strImagePath;
    /**
     * グラデーションペイントを使用するかどうか
     */
    public boolean useGradientPaint;

    /**
     * グラデーションのペイント色
     */
    public String colorGradient1 = "";

    /**
     * グラデーションのペイント色２
     */
    public String colorGradient2 = "";

    /**
     * グラデーションの種類
     */
    public int gradientKind;

    public double preferredWidth;
    public double preferredHeight;

    public double x;

    public double fractionX;

    public double fractionY;

    public double iWidth;

    public double iHeight;

    /**
     * ファイル名
     */
    public String iFileName = "";

    //要素共通可否
    public boolean commonPage;

    //ページ指定
    public boolean[] pageFlags;

    public int colorIndex;

    public int[] colorIndexes;

    public String repeatName = null;

    /**
     * Copies every field: primitives by value, strImagePath through its clone(), arrays element by
     * element, and the other strings as references.
     */
    FieldExtendData copyMyself() {
        FieldExtendData ret = new FieldExtendData();

        ret.forDraftImage = this.forDraftImage;
        ret.point = this.point;
        ret.pitch = this.pitch;
        ret.horzRatio = this.horzRatio;
        ret.vertRatio = this.vertRatio;
        ret.outlineWidth = this.outlineWidth;
        ret.rotation = this.rotation;
        if (strImagePath != null) {
            ret.strImagePath = strImagePath.clone();
        }
        ret.useGradientPaint = this.useGradientPaint;
        // new String needs a non-null argument, so colorGradient1 and colorGradient2 must not have
        // been set to null; both start as empty text.
        ret.colorGradient1 = new String(this.colorGradient1);
        ret.colorGradient2 = new String(this.colorGradient2);
        ret.gradientKind = this.gradientKind;

        ret.commonPage = this.commonPage;

        ret.preferredWidth = this.preferredWidth;
        ret.preferredHeight = this.preferredHeight;

        ret.x = this.x;
        ret.fractionX = this.fractionX;
        ret.fractionY = this.fractionY;

        ret.iWidth = this.iWidth;
        ret.iHeight = this.iHeight;

        ret.iFileName = this.iFileName;

        // A null array stays null in the copy; otherwise a same-length array is filled, e.g.
        // {true, false} becomes a new {true, false}.
        if (pageFlags != null) {
            ret.pageFlags = new boolean[pageFlags.length];
            for (int i = 0; i < pageFlags.length; i++) {
                ret.pageFlags[i] = this.pageFlags[i];
            }
        } else {
            ret.pageFlags = null;
        }

        ret.colorIndex = this.colorIndex;
        // colorIndexes follows the same rule: null stays null, otherwise a new array of the same
        // length is filled.
        if (colorIndexes != null) {
            ret.colorIndexes = new int[colorIndexes.length];
            for (int i = 0; i < colorIndexes.length; i++) {
                ret.colorIndexes[i] = this.colorIndexes[i];
            }

        } else {
            ret.colorIndexes = null;
        }
        ret.repeatName = this.repeatName;
        return ret;
    }

}
