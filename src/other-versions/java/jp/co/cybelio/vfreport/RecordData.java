package jp.co.cybelio.vfreport;

/**
 * データテーブル定義データ
 */
public class RecordData extends ItemData
{
	/** バージョン情報を表す文字列 */
	public static final String cvsid = "$Revision: 5.1 $";

	/// データテーブル名
	String	 strName;
	/// 座標
	RectPoint rcArea;
	/**
	 * bit0:強制出力フラグ
	 * bit1:データ出力フラグ
	 * bit2:ヘッダー出力フラグ
	 * bit3:グループヘッダ/フッダ出力フラグ
	 * bit4:総合計出力フラグ
	 * bit5:中間計出力フラグ
	 * bit6:REC1HIDE
	 * bit7:INITHIDE
	 * bit8:非表示
	 * bit9:ページヘッダー
	 * bit10:ブレークヘッダー
	 * 
	 */
	int      nFlag1;
	/// 色の対応表の元のインデックス
	byte	 fPaint;
	/// ハッチの対応の元のインデックス
	byte	 nHatch;
	/// グレーティングの比率
	byte	 nPercentage;
	/// [未使用] 線の色の対応表
	byte[]   nLineFlags;
	/**	
	 * レポート枠情報 ReportBoxDef 
	 * データ配列数:1
	 */
	ReportBoxDef Box;

	/// データテーブルが所属する帳票情報のインデックス
	int nSubFormIdx;
	/// データテーブルが所属する帳票情報のインデックス（固定値用）
	int nSubFormIdxFixed;
	/**
	 * 拡張文字ピッチ
	 * １データテーブル <b>１</b>
	 */
	int nFieldPitch;
	/// [未使用]
   	int nBaseInch; /* 基準となるインチサイズ 0:180 1:200 2:240 3:250 4:300 */
   	/// [未使用]
   	int nInchNum; /* 倍率 0:1倍 ... 4:4倍*/


   	/**
   	 * 枠描画データ
   	 * レポート枠情報の出力イベントが実行された
   	 * 場合のみセットされる。<br>
   	 * このオブジェクトで出力を行う前に再出
   	 * 力判定が行われる。
   	 * 再出力と判定された場合のみ出力される。<br>
   	 * 枠の座標計算は帳票毎に計算が必要なため、<br>
   	 * 枠情報の出力イベントが実行された場合に
   	 * 帳票情報毎に１インスタンス生成する。
   	 */
	BoxData boxData = null;
	/**
	 * データテーブルの位置が固定されている場合にtrue
	 * データテーブルに配置されたいずれかのデータ項目に
	 * ページ固定属性が設定されている場合にtrue
	 */
	boolean fixedPosition = false;

	RecordData(boolean isCreateBox){
		this(null, isCreateBox);
	}

	/**
	 * Without a FormInfo the base is built with null; isCreateBox false leaves Box null so a copy
	 * or dummy can share another box.
	 */
	RecordData(FormInfo fi, boolean isCreateBox){
		super(fi);
		rcArea = new RectPoint();
		if(isCreateBox)	Box = new ReportBoxDef();
		// -1 marks that no fixed-value subform index has been assigned yet.
		nSubFormIdxFixed = -1;
	}

	/**
	 * Shallow copy: rcArea, nLineFlags, Box and boxData are shared references, so changing them
	 * through the copy also changes this instance.
	 */
	protected RecordData copyMyself(){
		RecordData result = new RecordData(getFormInfo(), false);

		result.strName = strName;
		result.rcArea = rcArea;
		result.nFlag1 = nFlag1;
		result.fPaint = fPaint;
		result.nHatch = nHatch;
		result.nPercentage = nPercentage;
		result.nLineFlags = nLineFlags;
		result.Box = Box;
		result.nSubFormIdx = nSubFormIdx;
		result.nSubFormIdxFixed = nSubFormIdxFixed;
		result.nFieldPitch = nFieldPitch;
		result.nBaseInch = nBaseInch;
		result.nInchNum = nInchNum;
		result.fixedPosition = fixedPosition;
		result.layerNumber = layerNumber;
		result.original = original;
		result.boxData = boxData;
		
		return result;
	}
}
