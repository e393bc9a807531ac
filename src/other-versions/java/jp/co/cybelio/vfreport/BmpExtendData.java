/*
 * Holds a bitmap's optional extended settings: its name, size, rotation in degrees, draft and
 * common-page flags, page flags and colour indexes.
 */
package jp.co.cybelio.vfreport;

public class BmpExtendData {
	public static final String cvsid =
		"$Revision: 5.0 $";

	
	public String name;
	public double width;
	public double height;
	public double rotation;
	public boolean forDraftImage;
	public boolean commonPage;
	public boolean[] pageFlags;
	public int colorIndex;
	public int[] colorIndexes;
	
	
	/**
	 * Scalars are copied and pageFlags and colorIndexes get new arrays, so the copy shares no
	 * array with the source; both arrays must be non-null or this throws NullPointerException.
	 */
	BmpExtendData copyMyself() {
		BmpExtendData bmpExtendData = new BmpExtendData();
		bmpExtendData.name = this.name;
		bmpExtendData.width = this.width;
		bmpExtendData.height = this.height;
		bmpExtendData.rotation = this.rotation;
		bmpExtendData.forDraftImage = this.forDraftImage;
		bmpExtendData.commonPage = this.commonPage;
		bmpExtendData.pageFlags = new boolean[this.pageFlags.length];
		for (int i = 0; i < this.pageFlags.length; i++)
			bmpExtendData.pageFlags[i] = this.pageFlags[i];
		bmpExtendData.colorIndex = this.colorIndex;
		bmpExtendData.colorIndexes = new int[this.colorIndexes.length];
		for (int i = 0; i < this.colorIndexes.length; i++)
			bmpExtendData.colorIndexes[i] = this.colorIndexes[i];
		return bmpExtendData;
	}
	
}
