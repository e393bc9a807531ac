/*
 * Holds page-level settings for a form: output kind, paper size and tilt, trays, copy and print
 * counts, titles, duplex and finishing options, free paper size, and country number-format
 * strings. The geometry operations do nothing, and copyProperties is empty, so a full copy of
 * these fields goes through copyProperties4Cache. setSpecificItem lets the base class handle every
 * item, and also rebuilds the form's default copy array whenever printCount is set.
 */
package jp.co.cybelio.component;

import java.io.Serializable;

import jp.co.cybelio.vfreport.ExtendedFormInfo;

public class BasicPropPaper extends AbstractBasicProperties
		implements Serializable {
	/**
	 * CVS ID for version control systems.
	 */
	public static final String cvsid = "$Revision: 5.2 $";

	/**
	 * Starts as "" so that the new String call in copyProperties4Cache does not throw.
	 */
	public String name = "";						//コンポーネントの名前
	public int outputKind;						//帳票出力種別
	public int size;							//用紙サイズ
	public double direction;					//用紙の傾き
	public int scale;							//縮尺
	public byte bin;							//給紙トレイ
	public double adjustX;						//プリンタ印字位置補正
	public double adjustY;
	public int copyCount;						//複写帖数
	public int printCount;						//印刷枚数
	public String strFormTitle;					//帳票タイトル
	public String strFormTitleKana;				//カナ帳票名
	public byte stackMode;						//スタックモード
	public int zenPitch;						//全角文字のピッチ
	public int renLength;						//連続帳票の長さ
	public String strLinkFormName;				//リンクフォーム名
	public boolean pagingMode;					//頁モード
	public int barDensity;						//バーコード濃度
	public int renWidth;						//連続帳票の幅
	public boolean fBarAdjust;					//バーコード濃度補正
	public boolean fBarUseElement;				//バーエレメント使用有無
	public boolean fUseColor;					//カラー設定フラグ
	public String strPaperCode;					//用紙コード
	public byte duplexMode;						//両面印刷モード
	public int duplexMargin;					//両面印刷 とじしろ
	public byte outputBin;						//印刷トレイ 出力先
	public boolean staple;						//ステープル フラグ
	public boolean sort;								//ソート フラグ
	public boolean punch;								//パンチ フラグ
	//------------------------------
	public double freeWidth;					  //用紙幅
	public double freeHeight;						//用紙高さ
	public int resolution; 		      //用紙解像度
	public int sizeUnit;                //単位系
	/**
	 * Uses the "r,g,b" form, white by default.
	 */
	public String paperColor = "255,255,255";	//背景色
	public boolean frmCompatible;
	public String strCountry;					// 国名
	public int countryIndex;						// 国名インデックス
	public int countryIndexReal;						// 国名インデックス(実値)
	public String currencyPrefixChars;			// 通貨記号
	public String decimalPoints;				// 小数点
	public String delimiter;					// 区切り文字
/**
 * BP用コンストラクタ
 */
public BasicPropPaper(){
	// These are inherited fields, set here because this class declares neither of them.
	frmComvertible = true;
	forPaint = false;
	frmCompatible = true;
}

public void initializeOtherItems() {}

/**
 * Deliberately empty, so a general copy leaves this object as it was.
 */
public void copyProperties(AbstractBasicProperties orgData) { }

	//キャッシュ用に全項目をコピーする
	public void copyProperties4Cache(AbstractBasicProperties orgData) {
		// Throws ClassCastException unless orgData is a BasicPropPaper; every field declared here
		// is copied, with only name getting a new String.
		BasicPropPaper abp = (BasicPropPaper)orgData;
		this.name				= new String(abp.name);
		this.outputKind			= abp.outputKind;
		this.size				= abp.size;
		this.direction			= abp.direction;
		this.scale				= abp.scale;
		this.bin				= abp.bin;
		this.adjustX			= abp.adjustX;
		this.adjustY			= abp.adjustY;
		this.copyCount			= abp.copyCount;
		this.printCount			= abp.printCount;
		this.strFormTitle		= abp.strFormTitle;
		this.strFormTitleKana	= abp.strFormTitleKana;
		this.stackMode			= abp.stackMode;
		this.zenPitch			= abp.zenPitch;
		this.renLength			= abp.renLength;
		this.strLinkFormName	= abp.strLinkFormName;
		this.pagingMode			= abp.pagingMode;
		this.barDensity			= abp.barDensity;
		this.renWidth			= abp.renWidth;
		this.fBarAdjust			= abp.fBarAdjust;
		this.fBarUseElement		= abp.fBarUseElement;
		this.fUseColor			= abp.fUseColor;
		this.strPaperCode		= abp.strPaperCode;
		this.duplexMode			= abp.duplexMode;
		this.duplexMargin		= abp.duplexMargin;
		this.outputBin			= abp.outputBin;
		this.staple				= abp.staple;
		this.sort				= abp.sort;
		this.punch				= abp.punch;
		this.freeWidth			= abp.freeWidth;
		this.freeHeight			= abp.freeHeight;
		this.resolution			= abp.resolution;
		this.sizeUnit			= abp.sizeUnit;
		this.paperColor			= abp.paperColor;
		this.frmCompatible		= abp.frmCompatible;
		this.strCountry			= abp.strCountry;
		this.countryIndex		= abp.countryIndex;
		this.countryIndexReal	= abp.countryIndexReal;
		this.currencyPrefixChars	= abp.currencyPrefixChars;
		this.decimalPoints		= abp.decimalPoints;
		this.delimiter			= abp.delimiter;
	}

	////////////////////////////////////////////////////////////////////////////////
	///コンポーネントの移動/マグニファイの際に呼び出される関数(開始)
	////////////////////////////////////////////////////////////////////////////////
	public void translate(double tx, double ty) {
	}


	/**
	 * The paper neither moves nor scales, so its settings are fixed by position-changing
	 * operations.
	 */
	public void magnify(double cx, double cy, double scaleX, double scaleY) {
	}
	////////////////////////////////////////////////////////////////////////////////
	///コンポーネントの移動/マグニファイの際に呼び出される関数(終了)
	////////////////////////////////////////////////////////////////////////////////


	public String getName() {
		return "Paper";
	};


	public String toString(){
		return "Rectangle";
	}

	public boolean isTextComponent() {
		return false;
	}

	public boolean isImageComponent() {
		return false;
	}

	public boolean isGraphicComponent() {
		return true;
	}

	public boolean isRotated() {
		return this.direction == 0 ? true : false;
	}
	/**
	 * Always true, whatever the colour settings.
	 */
	public boolean isColorsUsed(){
		return true;
	}
	public boolean isPaintColorsUsed(){
		return true;
	}

	public double getRotationAngle() {
		return this.direction;
	}
	////////////////////////////////////////////////////////////////////////////////
	protected boolean setSpecificItem(String itemName, String value) throws IllegalAccessException {
		//共通属性を先に処理する
		boolean bFound = super.setSpecificItem(itemName, value);
		// This runs whether or not the base class accepted the item, and it does not itself store
		// printCount. For example, "3" makes defaultCopy {true, true, true}. A negative count
		// throws NegativeArraySizeException, and a null formInfo throws NullPointerException.
		if ("printCount".equals(itemName)) {
			//印刷枚数分のデフォルト複写指定を作成する
			int printNums = Integer.parseInt(value);
			(this.formInfo).defaultCopy = new boolean[printNums];
			for (int i=0;i<printNums;i++) {
				(this.formInfo).defaultCopy[i] = true;
			}
		}
		return bFound;
	}

	/**
	 * Overridden with an empty body, so no graphic mode is applied for paper.
	 */
	protected void setFormGraphicMode(ExtendedFormInfo formInfo){
	}
}
