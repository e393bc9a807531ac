/*
 * Movable text field item whose shared settings sit in a MoveFieldBase. Only an item built with
 * fMakeBaseData true creates that base. The item holds the position, the end coordinate and the
 * field buffers.
 */
package jp.co.cybelio.vfreport;

public class MoveFieldData extends ItemData {
	public static final String cvsid = "$Revision: 8.0 $";
	Point pos;
	int nEndPos;	//移動先transpose後の座標
	MoveFieldBase Base;	//同一ベースを持つアイテム間で、１つのみBaseを持つ
	FieldBuffer[] Buff;
	boolean fMakeBaseData;
	byte fCopyReason;
	byte fValid;		//0:無効,1:有効

	MoveFieldData(boolean fMakeBaseData) {
		this(null, fMakeBaseData);
	}
	MoveFieldData(FormInfo FInf, boolean fMakeBaseData) {
		super(FInf);
		this.fMakeBaseData = fMakeBaseData;
		pos = new Point();
		if (fMakeBaseData) {
			Base = new MoveFieldBase();
		}
	}
	
	@Override
	public void translate(int x, int y) {
		pos.translate(x, y);
		// Base must be set. The end coordinate moves along x when the text direction is 0, and
		// along y otherwise.
		nEndPos += (Base.Attr.nDir == 0) ? x : y;
	}
}
