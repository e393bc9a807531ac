/*
 * Builds eight paper-size records once, at construction, pairing each ID in sizeId with a short
 * and a long length from the PCL5 properties or the built-in defaults, scaled by header.ratio;
 * getRecord then returns them by index.
 */
package jp.co.cybelio.vfreport;

/** 
 * 用紙サイズIDと短辺長・長辺長の対応表
 */

class PCL5PaperSizeTbl implements PCL5Accessible {

	private PCL5PaperSize paperSizeTbl[];
	private static final String defaultShortLength[] 
	         = new String[]{"956","1523","2255","3283","1925","2810","2325","2550"};
	
	private static final String defaultLongLength[] 
	         = new String[]{"1523","2255","3283","4736","2810","4074","3075","4200"};
	
	private int sizeId[] = new int[]{
		71, 101, 
		26, 27, 
		45, 46, 
 		2, 101,
	};

	/**
	 * カンマ区切りのプロパティ値を整数配列として取得する
	 */
	private int[] getProperty( DriverProperties prop, String key, String[] def )
	{
		// Each comma-separated item must parse as an integer, or Integer.parseInt throws.
		String strs[] = prop.getProperty( "PCL5", key, def, "," );
		int numbers[] = new int[strs.length];
		for( int i = 0; i < strs.length; i++ ){
			numbers[i] = Integer.parseInt( strs[i] );
		}
		return numbers;
	}

	/**
	 * コンストラクタ
	 * @param prop コンフィグ値へのアクセスクラス
	 */
	public PCL5PaperSizeTbl( DriverProperties prop, PCL5.PCL5Header header ){
		paperSizeTbl = new PCL5PaperSize[8];

		int shortLengths[] 
		  = getProperty( prop, "ShortLength", defaultShortLength );
		int longLengths[] 
		  = getProperty( prop, "LongLength", defaultLongLength );
		
		int A5Method = prop.getProperty( "A5OutputMethod", 0 );
		for( int i = 0; i < 8; i++ ){
			int id = sizeId[i];
			// A5OutputMethod 2 gives the entry at index 1 ID 25 instead of its table ID, and 1
			// keeps the ID but sets the A5 flag below.
			if( ( i == 1 ) && ( A5Method == 2 ) ){
				id = 25;
			}
			
			// Both lists need at least eight values; the cast drops any fraction after scaling.
			int shortLength = (int) (shortLengths[i] * header.ratio);
			int longLength  = (int) (longLengths[i]  * header.ratio);
			
			paperSizeTbl[i] = new PCL5PaperSize( id, shortLength, longLength );
			
			//	A5の場合、出力方法に応じてA5フラグを設定
			if( ( i == 1 ) && ( A5Method == 1 ) ){
				paperSizeTbl[i].setA5( true );
			}
		}
	}
	
	/**
	 * レコードを取得します。
	 * @param index レコード番号
	 */
	public PCL5PaperSize getRecord( int index ){
		return paperSizeTbl[index];
	}
}
