package jp.co.cybelio.vfreport;

/**
 * HPGL/2のラベル終端文字を管理するクラスです。
 */

class PCL5LabelTerminator {
	/**
	 * -1 means no terminator has been defined yet. The first request always chooses and defines
	 * one.
	 */
	private int charIndex = -1;
	private PCL5Composer driver;
	/**
	 * The three entries are distinct, so searching for a byte other than ch ends within two steps.
	 */
	private static byte[] charTable = { 42,36,38, };

	/**
	 * コンストラクター
	 */
	public PCL5LabelTerminator( PCL5Composer driver ){
		this.driver = driver;
	}
	
	/**
	 * 終端文字の選択を初期化します。
	 */
	public void init(){
		charIndex = -1;
	}
	
	/**
	 * 現在の終端文字を定義します。
	 */
	private void defineTerminator(){
		driver.defineLabelTerminator( charTable[charIndex] );
	}
	
	/**
	 * 終端文字が指定の文字と重ならないようにする
	 * 
	 * @param ch 判定を行う文字
	 * @return 終端文字を変更した場合true
	 */
	private boolean confirmAvailable( byte ch ){
		boolean available = false;

		// Moves on only on first use or when the current terminator would collide with ch.
		// Otherwise the defined terminator is kept.
		if( charIndex == -1  || charTable[ charIndex ] == ch )	//　初回か既存の文字と一致
		{
			while( true ){
				charIndex++;
				// Wraps around the table, so after the first increment the index stays between 0
				// and length - 1.
				charIndex %= charTable.length;
				if( ( charIndex != -1 ) && ( charTable[charIndex] != ch ) )	
					break;
			}
			available = true;
		}
		return available;
	}

	/**
	 * 指定の文字と重ならない終端文字を取得する
	 * 
	 * @param ch 判定を行う文字
	 * @return 終端文字
	 */
	public byte getAvailable( byte ch ){
		if( confirmAvailable( ch ) ){
			defineTerminator();
		}
		return charTable[charIndex];
	}
	
	/**
	 * ラベルの先頭2文字と重ならない終端文字を取得する
	 * 
	 * @param label ラベルバイト配列
	 * @return 終端文字
	 */
	public byte getAvailable( byte[] label ){
		boolean changed = false;
		// Only the first two bytes are checked, so label must have at least two elements. Shorter
		// arrays throw an exception.
		for( int i = 0; i < 2; i++ ){
			if( confirmAvailable( label[i] ) ){
				changed = true;
				// The new terminator may equal a byte already checked; check again from the first.
				i = -1;
			}
		}
		// Defines the terminator at most once, even if both checks changed it.
		if( changed == true ){
			defineTerminator();
		}
		return charTable[charIndex];	
	}
}
