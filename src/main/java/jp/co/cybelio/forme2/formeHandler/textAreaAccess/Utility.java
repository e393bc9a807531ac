/*
 * Splits a text area's characters into runs of consecutive characters that share a font, text
 * colour and background colour, and turns each run into a FormeTextComponent. Both builders take a
 * FormeType array from TmpUtility, walk it once, and emit the run held so far whenever an
 * attribute changes; the last run is emitted after the loop. The settings builder also splits on
 * jName/eName and leaves the position and background arrays empty. The drawing builder fills them
 * and returns an empty list if any character runs past the area's right edge. awtDrawStringAdjust
 * then walks the components and adds the font ascent to each stored position's Y.
 */
package jp.co.cybelio.forme2.formeHandler.textAreaAccess;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import jp.co.cybelio.forme.util.text.CharMetrix;
import jp.co.cybelio.forme.util.text.awt.AWTModeUtility;
import jp.co.cybelio.forme2.function.struct.interspace.gap2.TmpUtility;
import jp.co.cybelio.forme2.function.text.FormeFont;
import jp.co.cybelio.forme2.item.letter.FormeType;
import jp.co.cybelio.forme2.item.region.TextArea;

/**
 * テキストエリアからの情報取得を補助するユーティリティ。
 *
 */
public class Utility {

	/**
	 * テキストエリアからFormeTextComponentへの情報を生成。<br>
	 * 文字位置・背景は要素数のみ確保し、中身は設定しない。
	 * @param textArea テキストエリア
	 * @return コンポーネントへの操作手段
	 */
	public static TextAreaAccess.TextAreaIterator creatFormeComponentListForSetting
					(TextArea textArea) {

		// isCp decides whether each FormeType is read as a code point (typeInt, appendCodePoint)
		// or as a single char (type, append); the two loops below are otherwise identical, so a
		// change to one must be mirrored in the other.
		boolean isCp = textArea.referKernel().isCharTypeCodePoint();

		FormeComponentList list = new FormeComponentList();

		//	キャラクタ(文字)とフォントのリストを作成
		FormeType[] ftl
			= TmpUtility.creatFomeTypeListForSetting(textArea, isCp);

		//	文字種が無ければ終了
		if(null == ftl)		return list.getIterator(0);

		int	zun		= ftl.length;

		// sb holds the text of the current run; the variables below hold that run's attributes,
		// and font stays null until the first character, which sends element 0 into the else
		// branch without emitting anything.
		StringBuilder	sb	= new StringBuilder(zun);
		Font	font				= null;
		Color	typeColor			= null;
		Color	backgroundColor		= null;
		String	jName				= null;
		String	eName				= null;
		// Never incremented in this method, so every background array built here has length 0.
		int		zImageCount			= 0;	//	要素数
		// Number of characters (code points in cp mode) in the current run; it sizes the run's
		// position array.
		int		zType				= 0;

		//	コードポイントモード
		if(true == isCp) {
			// Example: types A,A,B where B has a different font. i=0 finds font null, starts run
			// "A" with zType 1; i=1 matches, giving "AA" with zType 2; i=2 differs, emits "AA"
			// with a 2-element position array and starts "B" with zType 1, which the final block
			// emits.
			for(int i = 0; i < zun; i++){
				FormeType zftl      = ftl[i];
				// font() and typeColor() must not return null, because equals is called on them
				// directly; background colour and names go through isEqual, so null is allowed
				// there.
				Font    tmpFont			= zftl.font();
				Color   tmpTypeColor	= zftl.typeColor();
				Color   tmpBgColor		= zftl.backgroundColor();
				String	tmpJName		= zftl.getJName();
				String	tmpEName		= zftl.getEName();
				int     tmpType         = zftl.typeInt();

				//	文字種が変更されていなければ、現在のSBへ加える。
				if((true == tmpFont.equals(font))
					&&(true == tmpTypeColor.equals(typeColor))
					&&(true == isEqual(tmpBgColor, backgroundColor))
					&&(true == isEqual(tmpEName, eName))
					&&(true == isEqual(tmpJName, jName))) {
					sb.appendCodePoint(tmpType);
					zType++;
				}
				//	文字種切り替わった場合、SBを確定し次に移る。
				else{
					if(null != font) {
						//	背景
						Rectangle2D[] bArray = new Rectangle2D[zImageCount];
						//	文字位置
						Point2D[] pArray = new Point2D[zType];

						// The reset comes after pArray is sized, so the finished run keeps its
						// count while the new run starts from 0 before the increment below.
						if(0 < zType){
							zType = 0;
						}

						// The position and background arrays are created with only a length; their
						// entries stay null.
						FormeTextComponent ftc
							= new FormeTextComponent(sb.toString(),
							pArray, FormeFont.FONT_MANAGER.getDeriveFont(font),
							typeColor, backgroundColor, bArray, true);
						//	jNameとeName
						ftc.put("jName", jName);
						ftc.put("eName", eName);
						list.add(0, ftc);

						//	SBを初期化
						sb.setLength(0);
					}
					//	新文字種をSBへ加える。
					sb.appendCodePoint(tmpType);
					// After an attribute change this makes zType 1 for the new run's first
					// character.
					zType++;

					// The run's attributes are replaced only on a change; on a match they already
					// equal the element's values.
					font			= tmpFont;
					typeColor		= tmpTypeColor;
					backgroundColor	= tmpBgColor;
					jName			= tmpJName;
					eName			= tmpEName;
				}
			}
		}
		//	通常モード
		else{
			// Same grouping as the code-point loop, reading each element as a single char.
			for(int i = 0; i < zun; i++){
				FormeType zftl      = ftl[i];
				Font    tmpFont			= zftl.font();
				Color   tmpTypeColor	= zftl.typeColor();
				Color   tmpBgColor		= zftl.backgroundColor();
				String	tmpJName		= zftl.getJName();
				String	tmpEName		= zftl.getEName();
				char    tmpType     	= zftl.type();

				//	文字種が変更されていなければ、現在のSBへ加える。
				if((true == tmpFont.equals(font))
					&&(true == tmpTypeColor.equals(typeColor))
					&&(true == isEqual(tmpBgColor, backgroundColor))
					&&(true == isEqual(tmpEName, eName))
					&&(true == isEqual(tmpJName, jName))) {
					sb.append(tmpType);
					zType++;
				}
				//	文字種切り替わった場合、SBを格納し次に移る。
				else{
					if(null != font) {
						//	背景
						Rectangle2D[] bArray = new Rectangle2D[zImageCount];
						//	文字位置
						Point2D[] pArray = new Point2D[zType];

						if(0 < zType){
							zType = 0;
						}

						FormeTextComponent ftc
							= new FormeTextComponent(sb.toString(),
							pArray, FormeFont.FONT_MANAGER.getDeriveFont(font),
							typeColor, backgroundColor, bArray, true);
						//	jNameとeName
						ftc.put("jName", jName);
						ftc.put("eName", eName);
						list.add(0, ftc);

						//	SBを初期化
						sb.setLength(0);
					}
					//	新文字種をSBへ加える。
					sb.append(tmpType);
					zType++;

					font			= tmpFont;
					typeColor		= tmpTypeColor;
					backgroundColor	= tmpBgColor;
					jName			= tmpJName;
					eName			= tmpEName;
				}
			}
		}
		//	最終文字種の情報を格納
		if((0 < sb.length()) && (0 < zType)){
			//	背景
			Rectangle2D[] bArray = new Rectangle2D[zImageCount];
			//	文字位置
			Point2D[] pArray = new Point2D[zType];

			// The last run has no later change to trigger its emission, so it is emitted here; the
			// length check skips this when ftl was empty.
			FormeTextComponent ftc
				= new FormeTextComponent(sb.toString(),
				pArray, FormeFont.FONT_MANAGER.getDeriveFont(font),
				typeColor, backgroundColor, bArray, true);
			//	jNameとeName
			ftc.put("jName", jName);
			ftc.put("eName", eName);
			list.add(0, ftc);
		}

		return list.getIterator(0);
	}

	/**
	 * テキストエリアの文字を、フォント・文字色・背景色が同じ範囲ごとに
	 * FormeTextComponentへまとめたリストを生成。<br>
	 * 文字がエリアの右にはみ出す場合は空のリストを返す。
	 * @param textArea テキストエリア。
	 * @param isPdf 原点(0,0)基準で文字リストを作成し、エリア幅のみで
	 *  はみ出しを判定する場合true値。
	 * @param isFit TmpUtilityへ渡すフィット指定。
	 * @param isCp コードポイントモードのtrue値。
	 * @return	テキストエリアのGraphicsで表示する為に必要な
	 * 			FormeComponentList。
	 */
	public static FormeComponentList creatFormeComponentList
						(TextArea textArea, boolean isPdf,
									boolean isFit, boolean isCp) {

		//	キャラクタ(文字)とフォントのリストを作成
		FormeType[] ftl = (true == isPdf ?
			TmpUtility.creatFormeTypeList(textArea, 0.0F, 0.0F, isFit, isCp)
							: TmpUtility.creatFormeTypeList(textArea, isFit, isCp));
		// A null array from TmpUtility gives an empty list, the same result as an overflowing
		// character.
		FormeComponentList flf = new FormeComponentList();
		if (null == ftl) {
			return flf;
		}

		//	現フォント
		Font	font			= null;
		Color	typeColor		= null;
		Color	backgroundColor	= null;

		//	背景指定画像
		Rectangle2D[] backGroundArray		= null;
		//	文字位置
		Point2D[]     pointArray			= null;
		// Each buffer keeps a capacity (pointArrayCount, backgroundArrayCount) and a used count
		// (pointArrayCount2, backgroundImageCount); a buffer is allocated at 10 and doubled when
		// full.
		StringBuilder stringBuilder			= new StringBuilder(ftl.length);
		int				backgroundImageCount		= 0;
		int				backgroundArrayCount	= 0;
		int				pointArrayCount			= 0;
		int				pointArrayCount2		= 0;

		//	幅チェック用
		double areaCharStartX = textArea.getAreaSizeX();
		//	テキストエリアの実幅
		double areaTrueXSize = textArea.getAreaSizeWidth();

		// Each character's right edge is its X plus its width from CharMetrix. With isPdf the
		// limit is the area width plus 1, because positions start from the origin; otherwise it is
		// the area's X plus its width plus 1. Example: area X 100, width 200, a character at x 295
		// with width 7 reaches 302, which exceeds 301, so the result is empty.
		if(true == isCp){
			for(FormeType zftl : ftl){
				Font fo         = zftl.font();
				Point2D.Double ptd = zftl.position();
				int varZ        = zftl.typeInt();
				//	幅チェック用変数
				double tmpFullWidth
					= ptd.getX() + CharMetrix.charWidth(fo.getName(), fo.getStyle(),
						fo.getSize2D(), varZ);

				if(true == isPdf){
					//	PDFの場合、エリアとしての幅のみを対象として、
					//	原点からの数値を右オーバーならば出力しないようにする。
					if((areaTrueXSize + 1) < tmpFullWidth){
						// Returning a new list here discards every run already added to flf, so
						// one overflowing character empties the whole result.
						return new FormeComponentList();
					}
				}
				else if((areaCharStartX + areaTrueXSize + 1) < tmpFullWidth){
					return new FormeComponentList();
				}

				// Unlike the settings builder, runs here split only on font, text colour and
				// background colour, not on jName or eName.
				Color zColor			= zftl.typeColor();

				Color zColorBg		= zftl.backgroundColor();

				//	変化している箇所があるか、ないかで処理を分ける
				if((true == fo.equals(font))
					&&(true == zColor.equals(typeColor))
					&&(true == isEqual(zColorBg, backgroundColor))){
					stringBuilder.appendCodePoint(varZ);
					//	文字位置配列が満杯なら拡張
					if(pointArrayCount == pointArrayCount2){
						// Capacity grows 0 → 10 → 20 → 40 as the 1st, 11th and 21st positions
						// arrive; only the used prefix is copied into the larger array.
						if(1 > pointArrayCount){
							pointArray = new Point2D[10];
							pointArrayCount = 10;
						}
						else{
							pointArrayCount = pointArrayCount << 1;
							Point2D[] tmpPointArray = new Point2D[pointArrayCount];
							System.arraycopy(
								pointArray, 0, tmpPointArray, 0, pointArrayCount2);
							pointArray = tmpPointArray;
						}
					}
					//	文字位置配列に格納
					pointArray[pointArrayCount2] = ptd;
					pointArrayCount2++;

					//	もしも背景に描画情報があるなら
					Rectangle2D rectImage = zftl.getBackground();
					// A rectangle is stored only for characters that have one, so a run's
					// background array can be shorter than its text and is not aligned with it by
					// index.
					if(null != rectImage){
						//	背景配列が満杯なら拡張
						if(backgroundArrayCount
									== (backgroundImageCount)){
							if(1 > backgroundArrayCount){
								backGroundArray = new Rectangle2D[10];
								backgroundArrayCount = 10;
							}
							else{
								backgroundArrayCount = backgroundArrayCount << 1;
								Rectangle2D[] tmpImageArray
									= new Rectangle2D[backgroundArrayCount];
								System.arraycopy(backGroundArray,
									0, tmpImageArray, 0, backgroundImageCount);
								backGroundArray = tmpImageArray;
							}
						}
						backGroundArray[backgroundImageCount]
													= rectImage;
						backgroundImageCount++;
					}
				}
				else{
					//	1文字目の場合は確定処理をしない
					if(null != font){
						//	文字の座標配列生成開始
						Point2D[] tmpPoint = new Point2D[pointArrayCount2];
						// The used prefix is copied into an exactly sized array, and the shared
						// buffer is nulled and its used count reset; the capacity is kept for the
						// next run.
						if(0 < pointArrayCount2){
							System.arraycopy(pointArray, 0,
								tmpPoint, 0, pointArrayCount2);
							Arrays.fill(pointArray, null);
							pointArrayCount2	= 0;
						}

						//	背景画像の座標配列生成開始
						Rectangle2D[] tmpImage	= new Rectangle2D[backgroundImageCount];
						if(0 < backgroundImageCount){
							System.arraycopy(backGroundArray, 0,
								tmpImage, 0, backgroundImageCount);
							Arrays.fill(backGroundArray, null);
							backgroundImageCount	= 0;
						}
						backgroundImageCount	= 0;

						// flush uses the previous run's font and colours because they are only
						// replaced further down, after this component is built.
						FormeTextComponent ftcTmp = new FormeTextComponent(
							stringBuilder.toString(),
							tmpPoint,
							FormeFont.FONT_MANAGER.getDeriveFont(font), typeColor,
							backgroundColor, tmpImage, false);
						flf.add(0, ftcTmp);
						stringBuilder.setLength(0);
					}

					//	新文字種をSBへ加える。
					stringBuilder.appendCodePoint(varZ);

					//	文字位置配列が満杯なら拡張
					if(pointArrayCount == pointArrayCount2){
						if(1 > pointArrayCount){
							pointArray = new Point2D[10];
							pointArrayCount = 10;
						}
						else{
							pointArrayCount = pointArrayCount << 1;
							Point2D[] tmpPointArray
								= new Point2D[pointArrayCount];
							System.arraycopy(
								pointArray, 0, tmpPointArray,
								0, pointArrayCount2);
							pointArray = tmpPointArray;
						}
					}
					//	文字位置配列に格納
					pointArray[pointArrayCount2] = ptd;
					pointArrayCount2++;

					//	現フォント・色を更新
					font = fo;
					typeColor = zColor;
					backgroundColor = zColorBg;

					//	もしも背景に描画情報があるなら
					Rectangle2D rectImage = zftl.getBackground();
					if(null != rectImage){
						if(backgroundArrayCount == (backgroundImageCount)){
							if(1 > backgroundArrayCount){
								backGroundArray = new Rectangle2D[10];
								backgroundArrayCount = 10;
							}
							else{
								backgroundArrayCount = backgroundArrayCount << 1;
								Rectangle2D[] tmpImageArray
									= new Rectangle2D[backgroundArrayCount];
								System.arraycopy(backGroundArray, 0,
									tmpImageArray, 0, backgroundImageCount);
								backGroundArray = tmpImageArray;
							}
						}
						backGroundArray[backgroundImageCount] = rectImage;
						backgroundImageCount++;
					}
				}
			}
		}
		else{
			// Same processing as the code-point loop, reading each element as a single char.
			for(FormeType zftl : ftl){
				Font fo         = zftl.font();
				Point2D.Double ptd = zftl.position();
				char varZ       = zftl.type();
				//	幅チェック用変数
				double tmpFullWidth
					= (ptd.getX() +
						CharMetrix.charWidth(fo.getName(), fo.getStyle(), fo.getSize2D(), varZ));

				if(true == isPdf){
					//	PDFの場合、エリアとしての幅のみを対象として、
					//	原点からの数値を右オーバーならば出力しないようにする。
					if((areaTrueXSize + 1) < tmpFullWidth){
						return new FormeComponentList();
					}
				}
				else if((areaCharStartX + areaTrueXSize + 1) < tmpFullWidth){
					return new FormeComponentList();
				}

				Color zColor			= zftl.typeColor();

				Color zColorBg		= zftl.backgroundColor();

				//	変化している箇所があるか、ないかで処理を分ける
				if((true == fo.equals(font))
					&&(true == zColor.equals(typeColor))
					&&(true == isEqual(zColorBg, backgroundColor))){
					stringBuilder.append(varZ);
					//	文字位置配列が満杯なら拡張
					if(pointArrayCount == pointArrayCount2){
						if(1 > pointArrayCount){
							pointArray = new Point2D[10];
							pointArrayCount = 10;
						}
						else{
							pointArrayCount = pointArrayCount << 1;
							Point2D[] tmpPointArray = new Point2D[pointArrayCount];
							System.arraycopy(
								pointArray, 0, tmpPointArray, 0, pointArrayCount2);
							pointArray = tmpPointArray;
						}
					}
					//	文字位置配列に格納
					pointArray[pointArrayCount2] = ptd;
					pointArrayCount2++;

					//	もしも背景に描画情報があるなら
					Rectangle2D rectImage = zftl.getBackground();
					if(null != rectImage){
						//	背景配列が満杯なら拡張
						if(backgroundArrayCount
									== (backgroundImageCount)){
							if(1 > backgroundArrayCount){
								backGroundArray = new Rectangle2D[10];
								backgroundArrayCount = 10;
							}
							else{
								backgroundArrayCount = backgroundArrayCount << 1;
								Rectangle2D[] tmpImageArray
									= new Rectangle2D[backgroundArrayCount];
								System.arraycopy(backGroundArray,
									0, tmpImageArray, 0, backgroundImageCount);
								backGroundArray = tmpImageArray;
							}
						}
						backGroundArray[backgroundImageCount]
													= rectImage;
						backgroundImageCount++;
					}
				}
				else{
					//	1文字目の場合は確定処理をしない
					if(null != font){
						//	文字の座標配列生成開始
						Point2D[] tmpPoint = new Point2D[pointArrayCount2];
						if(0 < pointArrayCount2){
							System.arraycopy(pointArray, 0,
								tmpPoint, 0, pointArrayCount2);
							Arrays.fill(pointArray, null);
							pointArrayCount2	= 0;
						}

						//	背景画像の座標配列生成開始
						Rectangle2D[] tmpImage	= new Rectangle2D[backgroundImageCount];
						if(0 < backgroundImageCount){
							System.arraycopy(backGroundArray, 0,
								tmpImage, 0, backgroundImageCount);
							Arrays.fill(backGroundArray, null);
							backgroundImageCount	= 0;
						}
						backgroundImageCount	= 0;

						FormeTextComponent ftcTmp = new FormeTextComponent(
							stringBuilder.toString(),
							tmpPoint,
							FormeFont.FONT_MANAGER.getDeriveFont(font), typeColor,
							backgroundColor, tmpImage, false);
						flf.add(0, ftcTmp);
						stringBuilder.setLength(0);
					}

					//	新文字種をSBへ加える。
					stringBuilder.append(varZ);

					//	文字位置配列が満杯なら拡張
					if(pointArrayCount == pointArrayCount2){
						if(1 > pointArrayCount){
							pointArray = new Point2D[10];
							pointArrayCount = 10;
						}
						else{
							pointArrayCount = pointArrayCount << 1;
							Point2D[] tmpPointArray
								= new Point2D[pointArrayCount];
							System.arraycopy(
								pointArray, 0, tmpPointArray,
								0, pointArrayCount2);
							pointArray = tmpPointArray;
						}
					}
					//	文字位置配列に格納
					pointArray[pointArrayCount2] = ptd;
					pointArrayCount2++;

					//	現フォント・色を更新
					font = fo;
					typeColor = zColor;
					backgroundColor = zColorBg;

					//	もしも背景に描画情報があるなら
					Rectangle2D rectImage = zftl.getBackground();
					if(null != rectImage){
						if(backgroundArrayCount == (backgroundImageCount)){
							if(1 > backgroundArrayCount){
								backGroundArray = new Rectangle2D[10];
								backgroundArrayCount = 10;
							}
							else{
								backgroundArrayCount = backgroundArrayCount << 1;
								Rectangle2D[] tmpImageArray
									= new Rectangle2D[backgroundArrayCount];
								System.arraycopy(backGroundArray, 0,
									tmpImageArray, 0, backgroundImageCount);
								backGroundArray = tmpImageArray;
							}
						}
						backGroundArray[backgroundImageCount] = rectImage;
						backgroundImageCount++;
					}
				}
			}
		}

		//	最終文字種の情報を格納
		if((0 < stringBuilder.length())&&(0 < pointArrayCount2)){
			// If the buffer is exactly full it is passed as is; otherwise it is trimmed to the
			// used count.
			if(pointArrayCount != pointArrayCount2){
				Point2D[] tmpPoint = new Point2D[pointArrayCount2];
				System.arraycopy(pointArray, 0, tmpPoint, 0, pointArrayCount2);
				pointArray = tmpPoint;
			}

			//	背景画像の配列生成
			if(backgroundArrayCount != backgroundImageCount){
				Rectangle2D[] tmpImage
					= new Rectangle2D[backgroundImageCount];
				System.arraycopy(backGroundArray, 0, tmpImage,
					0, backgroundImageCount);
				backGroundArray = tmpImage;
			}
			else if(1 > backgroundImageCount){
				backGroundArray = new Rectangle2D[0];
			}

			FormeTextComponent ftcTmp = new FormeTextComponent(
				stringBuilder.toString(),
				pointArray,
				FormeFont.FONT_MANAGER.getDeriveFont(font), typeColor,
				backgroundColor, backGroundArray, false);
			flf.add(0, ftcTmp);
		}

		return flf;
	}

	/**
	 * 2つのオブジェクトについて、equals可否判定
	 * @param obj1 第1引数
	 * @param obj2 第2引数
	 * @return equal可否
	 */
	private static boolean isEqual(Object obj1, Object obj2) {

		// Null-safe equality: (null, null) is true, (null, x) is false, and otherwise
		// obj1.equals(obj2) decides, so the attribute comparisons work when a background colour or
		// name is null.
		boolean isEq;
		//	null同士も等しいとみなす
		if(null != obj1){
			isEq = obj1.equals(obj2);
		}
		else{
			isEq = (null == obj2);
		}
		return isEq;
	}

	/** 各文字位置のY座標にフォントのアセントを加算する */
	public static void awtDrawStringAdjust(TextAreaAccess.TextAreaIterator iter) {

		// Consumes the iterator; a second call on the same iterator finds no elements, while
		// another pass over the same components would add the ascent again.
		while(true == iter.hasMoreElements()){
			TextAreaAccess.TextAreaComponent tac = iter.getNextComponent();
			// 計算対象フォント
			Font font = (Font)tac.getInfo("font");
			// 文字列
			String str = (String)tac.getInfo("text");
			// 文字位置
			Point2D[] point = (Point2D[])tac.getInfo("position");

			// The shift is the same for every character in the component, because all of them
			// share its one font.
			double difference
					= AWTModeUtility.getAscent(font.getName(), font.getStyle(), font.getSize2D());

			int zun = str.length();
			// Bounded by both the text length and the array length, so a position array shorter or
			// longer than the text never causes an index error.
			for(int i = 0; (i < zun) && (i < point.length) ; i++){
				// setLocation changes the Point2D objects obtained from getInfo in place; nothing
				// is stored back into the component.
				Point2D aPoint = point[i];
				aPoint.setLocation(aPoint.getX(),
											aPoint.getY() + difference);
			}
		}
	}
}
