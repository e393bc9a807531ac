/*
 * Read access to a two-dimensional symbol item. The int-indexed overloads address one symbol by
 * index, beside the no-argument forms. Colour, bitmap and validity are read per index.
 * getBitmapImage and getDataString may throw.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.image.BitmapImage;

public interface MaxiCodeDataAccess extends Dim2MultiSymbolAccess {

	String	cvsid			= "$Revision: 8.2 $";

	int	getPosX();

	int	getPosX(int idx);

	int	getPosY();

	int	getPosY(int idx);

	int	getWidth();

	int	getWidth(int idx);

	int	getHeight();

	int	getHeight(int idx);

	int	getErrLevel();

	int	getColumnHeader();

	int	getKind();

	int	getDelimiter();

	int	getEncloseChar();

	int	getLineDelimLine();

	int	getLineDelimEnd();

	int[]	getFieldIndex();

	int	getRotate();

	int getCellAdjust();

	int	getColorNo(int index);

	PaletteColorRGBAccess	getColor(int index);

	BitmapImage	getBitmapImage(int index)
		throws Exception;

	boolean	isValid(int index);

	// 2次元バーコードの解析結果(2次元情報)を文字列で取得する
	String	getDataString()
		throws Exception;
}
