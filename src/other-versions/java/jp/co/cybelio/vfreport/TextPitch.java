/*
 * Places each character of a string between a start point and an end position by spreading the
 * spare space evenly as pitch. The constructor counts half- and full-width characters, sizes them
 * from the point size and scale, and splits the room left before endPos into an integer pitch and
 * a fraction kept in units of 1/100000. generatePositions builds the Position array lazily with
 * one of three layouts chosen by fAnk3Kanji2Mode and caches it until the start point changes or a
 * setter calls resetPositions. getPosX, getPosY and getPosNum all rebuild from the cached start
 * point first, so they can be called in any order.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.util.UnicodeCharacter;

/** 
 * 文字列と出力枠位置情報から文字の配列を実行します。
 */
public class TextPitch {
	//  Version Id
	public static final String cvsid = "$Revision: 5.1 $";

	/////////////////////  内部データ
	private String fStr;		//  文字列
	/**
	 * 0 lays characters out left to right, any other value top to bottom; the pitch formulas
	 * differ per direction.
	 */
	private int	fDir;			//  方向(0:横,1:縦)
	private int fEditStyle;		//  編集方法 : ピッチ指定
	private int fMoji1XDot;		//  1ｂｙｔｅ文字のXサイズ
	private int fMoji2XDot;		//  2ｂｙｔｅ文字のXサイズ
	private int fMojiYDot;		//  Yサイズ
	private int fPitchSeisu;	//  個別文字ピッチ数値
	/**
	 * Holds the pitch fraction as an integer, 0 to 99999 for 0.00000 to 0.99999, so carries in the
	 * layout loops happen at 100000.
	 */
	private long fPitchSyosu;	//  個別文字ピッチ小数点 0.00000から0.99999 小数点5桁
	private Position fPositions[] = null;
	private int fStartX;		//  fPositions 座標の基点X
	private int fStartY;		//  ;	;   Y
	private int fEndPos;		//  横は右端,縦は下端
	private int fAnk3Kanji2Mode;	//  インスタンス毎のANK3KANJI2動作制御 0: 無し
	/**
	 * postDpi over preDpi; ANK3KANJI2 layouts divide the start by it to work in logical units and
	 * multiply results back.
	 */
	private double multiplier; //  出力倍率
	/**
	 * Logical width of one full-width character, set only by the two ANK3KANJI2 layouts, so it
	 * stays 0 until one of them runs.
	 */
	private double width;
	private boolean fAnk3Kanji2Correct;
	////////////////////////
	
	private UnicodeCharacter fUnicodeCharacter; //  半角判定用

	/**
	 * 指定された設定値に従って初期化を行います。
	 *
	 * @param startX 横方向の始点
	 * @param startY 縦方向の始点
	 * @param endPos スペーシング変更時の制約条件位置
	 * @param pointSize ポイントサイズ
	 * @param xNum X方向倍率の分子
	 * @param xDen X方向倍率の分母
	 * @param yNum Y方向倍率の分子
	 * @param yDen Y方向倍率の分母
	 * @param dir 描画方向
	 * @param id 識別値(0以外ではANK3KANJI2無し)
	 * @param editStyle 編集方法
	 * @param s 文字列
	 * @param preDpi 準備時点の分解能
	 * @param postDpi 結果想定の分解能
	 * @param noAnk3 ANK3KANJI2の解除可能指定
	 * @param unicodeChar 文字コード抽象化
	 * @param ank3Kanji2Mode ANK3KANJI2の実行指定
	 */
	public TextPitch(
		int startX,			//  開始位置 X
		int startY,			//  	;	Y
		int endPos,			//  横は右端,縦は下端
		int pointSize,		//  テキストのポイント値
		int xNum, 			//  テキスト出力時のｘサイズ倍率(分子)
		int xDen, 			//  テキスト出力時のｘサイズ倍率(分母)
		int yNum,			//  		  ;      (分子)
		int yDen,			//  		  ;      (分母)
		int dir,			//  方向(0:横,1:縦)
		int id,				//  識別値 0以外ではANK3KANJI2無し
		int editStyle,		//  編集方法(4:全角ピッチを半角と同じにする)
		String s,			//  文字列
		int preDpi,			//  座標系のＤｐｉ値
		int postDpi,		//  		~
		int noAnk3,			//  ANK文字を含む場合はANK3KANJI2を抑止する
		UnicodeCharacter unicodeChar,	//  文字判断
		int ank3Kanji2Mode //  ANK3KANJI2の拡張機能に対応
	) {
		//  ANK3KANJI2動作制御の調整
		fAnk3Kanji2Mode = ank3Kanji2Mode; //  拡張機能無し,他は可能ならあり
		//  方向・識別値・倍率が標準でない場合は拡張機能無しにする。
		if ( dir != 0 || id != 0 || xNum != 1 || xDen != 1 || yNum != 1 || yDen != 1 ) {
			// The ANK3KANJI2 layouts assume horizontal, unscaled text, so any rotation, nonzero id
			// or ratio other than 1/1 turns them off.
			fAnk3Kanji2Mode = 0;
		}

		//  拡大倍率を求める
		multiplier = (double)postDpi / (double)preDpi;
		//  文字列設定
		if ( (fStr = s) == null ) {
			fStr = "";
		}

		//  初期化
		fDir = dir;
		fEditStyle = editStyle;

		//  文字数のカウント
		final int strSize = fStr.length();
		int halfWidthCharCount = 0;
		int fullWidthCharCount = 0;
		int totalIndex = 0;
		for (; totalIndex < strSize; totalIndex ++) {
			if (unicodeChar.isHalfWidth(fStr.charAt(totalIndex)))
				halfWidthCharCount ++;
			else
				fullWidthCharCount ++;
		}
		//  ANK文字を含む場合にANK3KANJI2の動作を抑止する
		if ( (noAnk3 != 0) && (halfWidthCharCount > 0) ) {
			// With noAnk3 set, a single half-width character is enough to fall back to the normal
			// layout.
			fAnk3Kanji2Mode = 0;
		}
		//  ANK3KANJI2が有効な場合は論理値で処理する
		if ( fAnk3Kanji2Mode != 0 ) {
			// While ANK3KANJI2 stays active, character sizes and pitch are worked out at preDpi,
			// the logical resolution.
			postDpi = preDpi;
		}
		//  文字サイズを求める
		//  単体文字サイズのセット
		fMoji1XDot = UnitConverter.pointToDpi(pointSize, postDpi, 0) * xNum / xDen;
		// A full-width character is always exactly twice the half-width width, so pitch is also
		// counted in half-width units.
		fMoji2XDot = fMoji1XDot * 2;
		fMojiYDot = UnitConverter.pointToDpi(pointSize, postDpi, 1) * yNum / yDen;
		// 終端位置を登録
		fEndPos = endPos;

		//  ピッチを求める
		if (dir == 0) { //  横方向の場合

			// Room left for pitch is the span to endPos, converted from preDpi to postDpi, minus
			// the widths of all characters; text that overflows gets pitch 0, not a negative one.
			int tRest =
				UnitConverter.convertDpi(endPos - startX, preDpi, postDpi) -
					(fMoji1XDot*halfWidthCharCount + fMoji2XDot*fullWidthCharCount);
			if (tRest < 0)
				tRest = 0;
			if (strSize < 2) {
				fPitchSeisu = 0;
				fPitchSyosu = 0;
			} else {
				// Pitch falls in the gap after every character but the last, and a full-width
				// character's gap counts two units. "ABあ" (last full) gives 2 + 0*2 = 2 units;
				// "あAB" (last half) gives 2 + 1*2 - 1 = 3. Dividing 10 spare dots over 3 units
				// gives an integer pitch of 3 plus a fraction near 0.33333.
				if (!unicodeChar.isHalfWidth(fStr.charAt(strSize-1))) {//  ZEN扱い
					fPitchSeisu = (int)UnitConverter.div2(tRest,
								halfWidthCharCount+ (fullWidthCharCount-1)*2, 0);
					fPitchSyosu = UnitConverter.div2(tRest,
								halfWidthCharCount+ (fullWidthCharCount-1)*2, 1);
				} else {	//  ANK扱い
					fPitchSeisu = (int)UnitConverter.div2(tRest,
									halfWidthCharCount+ fullWidthCharCount*2-1, 0);
					fPitchSyosu = UnitConverter.div2(tRest,
									halfWidthCharCount+ fullWidthCharCount*2-1, 1);
				}
			}

		} else { //  縦方向の場合

			int tRest =
				UnitConverter.convertDpi(endPos -startY, preDpi, postDpi) -
					(fMojiYDot * (halfWidthCharCount+fullWidthCharCount) );
			if (tRest < 0)
				tRest = 0;
			
			// Vertically every character has the same height, so the spare room is split over one
			// gap fewer than the character count.
			fPitchSeisu = (int)UnitConverter.div2(
						tRest, halfWidthCharCount+ fullWidthCharCount-1, 0);
			fPitchSyosu = UnitConverter.div2(
						tRest, halfWidthCharCount+ fullWidthCharCount-1, 1);
		}
		
		fStartX = startX;
		fStartY = startY;
		
		fUnicodeCharacter = unicodeChar;	
	}

	/** 
	 * ANK3KANJI2機能制御値を設定します。
	 * 
	 * @param mode ANK3KANJI2機能制御値
	 */
	public void setAnk3Kanj2Mode ( int mode) {
		// Only the mode value changes; cached positions are kept until the start point changes or
		// a setter resets them.
		if ( mode != fAnk3Kanji2Mode )
			fAnk3Kanji2Mode = mode ;
	}
	
	/**
	 * ANK3KANJI2機能制御値を取得します。
	 *
	 * @return ANK3KANJI2機能制御値
	 */
	public int getAnk3Kanji2Mode() { return fAnk3Kanji2Mode; }
	
	/** 
	 * ANK-CJK補正使用の有無を設定します。
	 * 
	 * @param flag 補正を一括で行うならば<I>true</I>
	 */
	public void setAnk3Kanji2Correct(boolean flag) { fAnk3Kanji2Correct = flag; }
	//  指定サイズ(0:半角,0以外:全角)でのピッチを取得
	public int getActivePitch( int full ) {
		int result = 0;
		if ( fDir == 0 ) {
			//  全角,半角別ピッチへの応答
			int dotSize1 = fMoji2XDot;
			// A full-width character takes two pitch units, or one under edit style 4; the
			// fraction is ignored, so this is the advance without carries.
			int pitchSeisu = fPitchSeisu * 2;
			int dotSize2 = fMoji1XDot;
			int pitchSeisu2 = fPitchSeisu;
			if ( fEditStyle == 4 ) {	//  全角も半角と同じピッチ
				pitchSeisu = fPitchSeisu;
			}
			if ( full != 0 ) {
				result = dotSize1 + pitchSeisu;
			} else {
				result = dotSize2 + pitchSeisu2;
			}
		} else {
			result =  fMojiYDot + fPitchSeisu;
		}
		return result;
	}

	public Position[] getPositions(int startX, int startY) {
		generatePositions( startX, startY);
		return fPositions;
	}

	/** 
	 * 配列の生成を行います。
	 * <p>
	 * 未生成または基点が異なる場合に位置座標を計算します。
	 * 
	 * @param startXDot 開始位置X
	 * @param startYDot 開始位置Y
	 */
	public void generatePositions(int startXDot, int startYDot) {

		//  基点開始座標が異なる場合の座標位置再構成
		if ( fPositions == null ||
		     startXDot != fStartX || startYDot != fStartY ) {
			// Modes 1 and 2 select the ANK3KANJI2 layouts; 0 and any other value select the plain
			// pitch layout.
			switch ( fAnk3Kanji2Mode ) {
				case	1:
					calculatePositions1( startXDot, startYDot );
					break;
				case	2:
					calculatePositions2( startXDot, startYDot );
					break;
				default:
					calculatePositions(	startXDot, startYDot );
					break;
			}
			//  ANK3KANJI2有効時は先頭の文字位置を基点とします
			if ( fAnk3Kanji2Mode != 0 && fPositions.length > 0 ) {
				// In ANK3KANJI2 modes the stored start becomes the first character's rounded
				// position, which can differ from the start that was passed in.
				fStartX = fPositions[0].getX();
				fStartY = fPositions[0].getY();
			} else {
				fStartX = startXDot;	//  基点再設定
				fStartY = startYDot;
			}
		}
	}

	private void calculatePositions( int startXDot,
							 int startYDot) {

		int tPosNum = fStr.length();
		
		int tMoji1XDot, tMoji2XDot, tPitchSeisu, tZenPitchSeisu;
		long tPitchSyosu, tZenPitchSyosu;

		// The array is reused when the string length is unchanged, and each slot is overwritten
		// below.
		if ( fPositions == null || fPositions.length != tPosNum )
			fPositions = new Position[tPosNum];
			
		//  0番目の文字の記入(かならず先頭文字位置は) 
		if ( tPosNum > 0 )
			fPositions[0] = new Position( startXDot, startYDot );
		else
			return; //  文字が無いので終了
			
		//  以下1～
		int tCntr;
		//  ピッチ計算の実行
		//  最初の1文字は必ず表示 これより以降の文字のピッチを計算する
		int tRestFractionCarry = 0;
		// Sums fractional pitch in 1/100000 units; a whole dot carried out of it is added to the
		// next character's advance, one step late.
		long tRestFraction = 0;

		//  横方向の場合
		if ( fDir == 0 ) {
		
			int x = startXDot;
			
		    //  ピッチの設定
			tMoji2XDot = fMoji2XDot;
			tZenPitchSeisu = fPitchSeisu*2;
			// The full-width fraction is doubled and can reach 199998, which is why that branch
			// can carry 2 dots at once.
			tZenPitchSyosu = fPitchSyosu*2;

			tMoji1XDot = fMoji1XDot;
			tPitchSeisu = fPitchSeisu;
			tPitchSyosu = fPitchSyosu;

			//  編集方法4では全角も半角と同じピッチ
			if (fEditStyle == 4) {
				tZenPitchSeisu = fPitchSeisu;
				tZenPitchSyosu = fPitchSyosu;
			}

			//  最初の文字は必ずこのまま表示
			for (tCntr = 1; tCntr < tPosNum; tCntr++) {
			
				// Each advance uses the width of the preceding character, since the position being
				// set is that of character tCntr.
				if (!fUnicodeCharacter.isHalfWidth(fStr.charAt(tCntr-1))) { //  2バイト文字
					x += tMoji2XDot+ tZenPitchSeisu + tRestFractionCarry;
				    tRestFraction += tZenPitchSyosu;
					// Example: a full-width fraction of 60000 doubles to 120000, carries 1 and
					// leaves 20000 for the next character.
					if (tRestFraction > 200000-1) { //  2:1に切り上げ
						tRestFractionCarry = 2;
						tRestFraction -= 200000;
					} else if (tRestFraction > 100000-1) { //  1:1に切り上げ
						tRestFractionCarry = 1;
						tRestFraction -= 100000;
					} else
						tRestFractionCarry = 0;
			    } else {	//  1バイト文字
					x += tMoji1XDot+ tPitchSeisu + tRestFractionCarry;
					tRestFraction += tPitchSyosu;
					if (tRestFraction > 100000-1) { //  1:1に切り上げ
						tRestFractionCarry = 1;
						tRestFraction -= 100000;
					} else
						tRestFractionCarry = 0;
				}
				fPositions[tCntr] = new Position( x, startYDot ); // 座標記入
			}

		} else {	//  縦方向の場合

			int y = startYDot;

			// Both character kinds advance by the same height and pitch, so the two vertical
			// branches below give equal steps.
			tMoji2XDot = fMojiYDot;
			tPitchSeisu = fPitchSeisu;
			tPitchSyosu = fPitchSyosu;

			tMoji1XDot = fMojiYDot;
			tPitchSeisu = fPitchSeisu;
			tPitchSyosu = fPitchSyosu;

			for (tCntr = 1; tCntr < tPosNum; tCntr++ ) {

				if (!fUnicodeCharacter.isHalfWidth(fStr.charAt(tCntr-1))) { //  2バイト文字
					y += tMoji2XDot + tPitchSeisu + tRestFractionCarry;
					tRestFraction += tPitchSyosu;
					if (tRestFraction > 100000-1) { //  1:1に切り上げ
					    tRestFractionCarry = 1;
						tRestFraction -= 100000;
					} else
						tRestFractionCarry = 0;
				} else {		//  1バイト文字
					y += tMoji1XDot + tPitchSeisu + tRestFractionCarry;
					tRestFraction += tPitchSyosu;
					if (tRestFraction > 100000-1) { //  1:1に切り上げ
					    tRestFractionCarry = 1;
					    tRestFraction -= 100000;
					} else
						tRestFractionCarry = 0;
				}
				fPositions[tCntr] = new Position( startXDot, y ); // 座標記入
			}
		}
	}


	//  位置座標のセット(ANK3KANJI2 モード1)
	private void calculatePositions1( int startXDot,
							 int startYDot) {

		//  配列の取得と用意
		int tPosNum = fStr.length();
		if ( fPositions == null || fPositions.length != tPosNum )
			fPositions = new Position[tPosNum];
		if ( tPosNum <= 0 )
			return; //  文字が無いので終了

		//  論理座標での配置
		double dx = (double)startXDot / multiplier;
		double dy = (double)startYDot;
		double de = (double)fEndPos;
		double dm = (double)fMojiYDot;
		double dp = (double)getPitchSeisu() + (double)getPitchSyosu() / 100000.0;
		//  分割サイズを1文字分計算する
		double wd;
		int tFullCount = 0;
		for ( int no = 0; no < tPosNum; no++ ) {
			if ( !fUnicodeCharacter.isHalfWidth(fStr.charAt(no)) )
				tFullCount++;
		}
		if ( fAnk3Kanji2Correct ) {	//  文字単位に補正(一括)
			// wd is the logical width per half-width unit, with n + fullCount units. Example for
			// "あA" with 100 units of room and pitch dp 2, without correction: (100 - 2*2) / 3 =
			// 32, so width is 64.
			wd = ( ( de - dx ) / (double)(tPosNum + tFullCount) ) - dp;
		} else {	//  直前と直後を補正
			wd = ( de - dx -
					( (double)(tPosNum + tFullCount - 1) * dp ) ) /
							(double)(tPosNum + tFullCount);
		}
		width = wd * 2.0;
		// Taken off each full-width advance; in the example ds = (32 + 2) / 2 = 17, so "あ" moves
		// 64 + 4 - 17 = 51 and "A" moves 32 + 2 = 34.
		double ds = ( wd + dp ) / 2.0;	//  全角時の詰め分
		double dn = -dy - dm + dm / 8.0;
		double tNextPos = dx;
		long tFraction = 0;
		// Full-width characters add three steps of 1.5 times the pitch fraction; half-width add
		// one step in corrected mode and two otherwise.
		long tFractionStep = getPitchSyosu() * 3 / 2;
		for ( int no = 0; no < tPosNum; no++ ) {
			double tPos;
			if ( !fUnicodeCharacter.isHalfWidth(fStr.charAt(no)) ) {
				//  ZEN位置
				tPos = tNextPos;
				tNextPos += width + dp * 2.0 - ds;
				tFraction += tFractionStep * 3;
			} else {
				//  ANK位置
				tPos = tNextPos;
				tNextPos += wd + dp;
				if ( fAnk3Kanji2Correct ) {
					tFraction += tFractionStep;
				} else {
					tFraction += tFractionStep * 2;
				}
			}
			//  小数部の繰り上げ
			if ( fAnk3Kanji2Correct ) {
				// In corrected mode any sum above 20000 adds one whole unit and clears the sum;
				// otherwise each full 100000 adds one unit and the rest carries on.
				if ( tFraction > 20000 ) {
					tNextPos += 1.0;
					tFraction = 0;
				}
			} else {
				while ( tFraction >= 100000 ) {
					tNextPos += 1.0;
					tFraction -= 100000;
				}
			}
			// Truncation to int comes after scaling by multiplier; y stays at startYDot because
			// these layouts are horizontal only.
			fPositions[no] = new Position( (int)( tPos * multiplier ), startYDot );
		}
	}

	//  位置座標のセット(ANK3KANJI2 モード2)
	private void calculatePositions2( int startXDot,
							 int startYDot) {

		//  配列の取得と用意
		int tPosNum = fStr.length();
		if ( fPositions == null || fPositions.length != tPosNum )
			fPositions = new Position[tPosNum];
		if ( tPosNum <= 0 )
			return; //  文字が無いので終了

		//  論理座標での配置
		double dx = (double)startXDot / multiplier;
		double dy = (double)startYDot;
		double de = (double)fEndPos;
		double dm = (double)fMojiYDot;
		double dp = (double)getPitchSeisu() + (double)getPitchSyosu() / 100000.0;

		//  分割サイズを1文字分計算する
		double wd;
		int tFullCount = 0;
		for ( int no = 0; no < tPosNum; no++ ) {
			if ( !fUnicodeCharacter.isHalfWidth(fStr.charAt(no)) )
				tFullCount++;
		}
		if ( fAnk3Kanji2Correct ) {	//  文字単位に補正(一括)
			wd = ( ( de - dx ) / (double)(tPosNum + tFullCount) ) - dp;
		} else {	//  直前と直後を補正
			wd = ( de - dx -
					( (double)(tPosNum + tFullCount - 1) * dp ) ) /
							(double)(tPosNum + tFullCount);
		}
		width = wd * 2.0;
		// Unlike mode 1, full-width advances are not shortened here; instead each half-width
		// advance grows by a third of wd + dp.
		double ds = ( wd + dp ) / 3.0;	//  半角時の追加分
		double dn = -dy - dm + dm / 8.0;
		double tNextPos = dx;
		long tFraction = 0;
		// Here the fraction step is the plain pitch fraction, not 1.5 times it as in mode 1.
		long tFractionStep = getPitchSyosu();
		for ( int no = 0; no < tPosNum; no++ ) {
			double tPos;
			if ( !fUnicodeCharacter.isHalfWidth(fStr.charAt(no)) ) {
				//  ZEN位置
				tPos = tNextPos;
				tNextPos += width + dp * 2.0;
				tFraction += tFractionStep * 3;
			} else {
				//  ANK位置
				tPos = tNextPos;
				tNextPos += wd + dp + ds;
				if ( fAnk3Kanji2Correct ) {
					tFraction += tFractionStep;
				} else {
					tFraction += tFractionStep * 2;
				}
			}
			//  小数部の繰り上げ
			if ( fAnk3Kanji2Correct ) {
				if ( tFraction > 20000 ) {
					tNextPos += 1.0;
					tFraction = 0;
				}
			} else {
				while ( tFraction >= 100000 ) {
					tNextPos += 1.0;
					tFraction -= 100000;
				}
			}
			fPositions[no] = new Position( (int)( tPos * multiplier ), startYDot );
		}
	}

	public double getKanjiWidthForAnk3Kanji2() {
		// Gives the full-width width at output resolution; it is 0 unless a mode 1 or 2 layout has
		// run.
		return width*multiplier;
	}
	
	public void resetPositions() {
		fPositions = null;
	}

	public int getPosX( int index ) {
		// Rebuilds from the cached start point, so after a setter's reset the array is recomputed
		// before indexing; an index outside the string throws.
		generatePositions(fStartX , fStartY) ;
		return fPositions[index].getX(); 
	}
	public int getPosY( int index ) { 
		generatePositions(fStartX , fStartY) ;
		return fPositions[index].getY(); 
	}
	public int getPosNum() { 
		generatePositions(fStartX , fStartY) ;
		return fPositions.length; 
	}
	
	/**
	 * A null string becomes empty, which gives an empty position array rather than an exception.
	 */
	public void setString( String s ) {
		if (s == null)
			fStr = "";
		else
			fStr = s;
		resetPositions();
	}
	public void setMoji1XDot( int sz ) {
		fMoji1XDot = sz;
		resetPositions();
	}
	public void setMoji2XDot( int sz ) {
		fMoji2XDot = sz;
		resetPositions();
	}
	public void setMojiYDot( int sz ) {
		fMojiYDot = sz;
		resetPositions();
	}
	/**
	 * Pitch is otherwise derived once in the constructor; setting it directly replaces that value
	 * for all later layouts.
	 */
	public void setPitchSeisu( int ps ) {
		fPitchSeisu = ps;
		resetPositions();
	}
	public void setPitchSyosu( long ps ) {
		fPitchSyosu = ps;
		resetPositions();
	}
	public int getMoji1XDot() {
		return fMoji1XDot;
	}
	public int getMoji2XDot() {
		return fMoji2XDot;
	}
	public int getMojiYDot() {
		return fMojiYDot;
	}
	public int getPitchSeisu() {
		return fPitchSeisu;
	}
	public long getPitchSyosu() {
		return fPitchSyosu;
	}
	//  全角文字のピッチ
	public int getZenPitchSeisu() {
		// A full-width gap is twice the half-width pitch, except under edit style 4 where both
		// kinds share one pitch.
		return ( fEditStyle == 4 ) ? fPitchSeisu : fPitchSeisu*2;
	}
	public long getZenPitchSyosu() {
		return ( fEditStyle == 4 ) ? fPitchSyosu : fPitchSyosu*2;
	}
	public int getEndPos() {
		return fEndPos;
	}
	/**
	 * Unlike the size and pitch setters, this does not clear cached positions; only the ANK3KANJI2
	 * layouts read fEndPos, and only when they rebuild.
	 */
	public void setEndPos( int ep ) {
		fEndPos = ep;
	}
}
