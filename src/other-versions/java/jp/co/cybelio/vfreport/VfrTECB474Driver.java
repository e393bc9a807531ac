/*
 * Extends TECB474Driver with helpers that turn a dot position at a given dpi into a zero-padded
 * decimal string in 0.1 mm units, and a rotation angle into a two-character code. Dot2mm does the
 * conversion and the setZeroSup overloads pad the result, or cut it, to a fixed number of digits.
 */
package jp.co.cybelio.vfreport;

/**
 * VfrTECB474Driver
 * 
 */
class VfrTECB474Driver extends TECB474Driver {
	//pitch 1inch
	public static final double INCH = 25.4;
	/**
	 * コンストラクタ
	 */
	public VfrTECB474Driver(VfrSpooler spooler) {
		super(spooler);
	}

	public String getRotation(int rotation,String function) {
		// Functions U, V, W and X use a different code table; any angle other than 0, 90, 180 or
		// 270 gets the 0-degree code.
		if ("U".equals(function) || "V".equals(function) || "W".equals(function) || "X".equals(function)) {
			// turn 0'
			if (rotation ==   0) return "01";
			// turn 90'
			if (rotation ==  90) return "12";
			// turn180'
			if (rotation == 180) return "23";
			// turn270'
			if (rotation == 270) return "30";
			// その他の角度
			return "01";
		} else {
			// turn 0'
			if (rotation ==   0) return "00";
			// turn 90'
			if (rotation ==  90) return "11";
			// turn180'
			if (rotation == 180) return "22";
			// turn270'
			if (rotation == 270) return "33";
			// その他の角度
			return "00";
		}
	}
	
	//dot -> mm(0.1mm)変換
	public double Dot2mm(int xy,int dpi)
	{
		int r = 10; // 小数点１桁表示のため
		// Example: 600 dots at 300 dpi gives 600/300*25.4*10 = 508, returned as 508.0 in 0.1 mm
		// units.
		return Math.round((double)xy / (double)dpi * (double)INCH * (double)r);
	}
	
	//引数以下の文字列については頭ゼロサプレス
	public String setZeroSup(double paramData,int keta_len)
	{
		// Truncates toward zero and pads with zeros: 508.0 with width 4 gives "0508", while 12345
		// with width 4 keeps the leading digits "1234".
		String s1 = Integer.toString((int)paramData);
		
		for(; keta_len >= s1.length() + 1 ;){
			s1 = "0" + s1;
		}

		if (s1.length() > keta_len){
			// 桁数を超える場合は切り詰める
			s1 = s1.substring(0,keta_len);
			if (s1 == "0" && keta_len == 1) s1 = "1";
		}

		return s1;
	}

	//引数以下の文字列については頭ゼロサプレス
	public String setZeroSup(int paramData,int keta_len)
	{
		// Pads but never shortens, and a width of 0 always gives an empty string.
		String s1 = Integer.toString(paramData);

		for(; keta_len > s1.length() ;){
			s1 = "0" + s1;
		}
		if(keta_len==0)s1="";
		return s1;
	}
	
	//4or5桁
	public String set4or5keta(int xy,int dpi,int type) {

		String sXY="";

		//mm単位変換
		double r = Dot2mm(xy,dpi);
		// Negative positions are clamped to zero.
		if (r<0) {
			r=0;
		}

		int keta = 4;

		// 縦or横一方が1mを越えるなら..
		if (r>=10000 && type == 3)
		{
			keta = 5;
		}
		sXY = setZeroSup(r,keta);

		return sXY;
	}

	//4桁
	public String set4keta(int xy,int dpi) {

		String sXY="";

		//mm単位変換
		double r = Dot2mm(xy,dpi);
		if (r<0) {
			r=0;
		}
		sXY = setZeroSup(r,4);
		return sXY;
	}

	//3桁
	public String set3keta(int xy,int dpi) {

		String sXY="";

		//mm単位変換
		double r = Dot2mm(xy,dpi);
		sXY = setZeroSup(r,3);
		return sXY;
	}

	//2桁
	public String set2keta(int xy,int dpi) {

		String sXY="";
		//mm単位変換
		double r = Dot2mm(xy,dpi);
		sXY = setZeroSup(r,2);
		return sXY;
	}

	//1桁
	public String set1keta(int xy,int dpi) {

		String sXY="";
		//mm単位変換
		double r = Dot2mm(xy,dpi);
		sXY = setZeroSup(r,1);
		return sXY;
	}

	// mm単位の値を0.1mm単位の４桁以下の文字列で出力
	public String set4keta_mm(double d_xy)
	{
		String sXY="";

		// Example: 12.34 mm gives 123.4, truncated to 123 and written as "0123".
		d_xy=d_xy*10;
		sXY = setZeroSup((double)(int)d_xy,4);

		return sXY;
	}

	// mm単位の値を0.1mm単位の５桁以下の文字列で出力
	public String set5keta_mm(double d_xy)
	{
		String sXY="";

		d_xy = d_xy * 10;
		sXY = setZeroSup((double)(int)d_xy,5);

		return sXY;
	}
}
