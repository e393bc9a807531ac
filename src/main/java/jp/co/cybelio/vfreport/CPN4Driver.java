package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MonoByteCharacter;
import jp.co.cybelio.character.MultiByteCharacter;

/**
 * 型式：ESC/P mode CPN4ドライバクラス。
 *
 * <ul>
 * <li>
 * このクラスは、thread-safe ではありません。
 * </li>
 * </ul>
 */
public class CPN4Driver extends MultiSingleByteCharacterHandler {
    /**
     * CVS ID printing and so.
     */
    public static final String cvsid = "$Revision: 5.0 $";

    private static final byte ESC = 0x1b;
    private static final byte GS = 0x1d;
    private static final byte CR = 0x0d;
    private static final byte LF = 0x0a;
    private static final byte FF = 0x0c;

    /***********************
	* CPN4 extension compatility mode
	***********************/
	public static final int SYMBOLSET_EPSON_JIS83_H = 1;
	public static final int SYMBOLSET_EPSON_JIS83_V = 2;
	public static final int SYMBOLSET_EPSON_JIS90_H = 0xff;
	public static final int SYMBOLSET_EPSON_JIS90_V = 0x100;
	
    /***********************
	* フィールド
	***********************/
	/**
	 * Vfrレポートエミュレータ用 出力ストリーム
	 */
    private VfrSpooler fOut;


    /***********************
	* コンストラクタ
	***********************/
    /**
     * CPN4Driver のインスタンスを生成し、初期化します。
     *
     * @param out Vfrレポートエミュレータへの出力ストリーム。
     * @param character1byte シングルバイト文字
     * @param character2byte マルチバイト文字
     */
    public CPN4Driver(VfrSpooler out,
                      MonoByteCharacter character1byte,
                      MultiByteCharacter character2byte) {
        // Character handling is passed to the superclass. This class only writes the command bytes
        // to out.
        super(character1byte, character2byte);
        fOut = out;
    }
    
    /**
     * 出力ストリームやその他リソースを閉じる。
     */
    public void close() {
    }
    
    /**
     * 1バイト分のデータをファイルに出力する。
     *
     * @param data 出力データ
     */
    public void output(byte data) {
        fOut.write(data);
    }

    /**
     * バイト配列をファイルに出力する。
     *
     * @param data 出力データ
     */
    public void output(byte[] data) {
        // A null array throws NullPointerException before anything is written.
        fOut.write(data, 0, data.length);
    }

    /**
     * Sends the low 8 bits of the char. The ';', ',', '*', 'X' and 'Y' separators used throughout
     * this class are all single-byte ASCII.
     */
    private void output(char c) {
        output((byte) c);
    }

    /**
     * Each decimal digit of the number is sent as one ASCII byte, so -12 becomes the three bytes
     * '-', '1', '2'. Digits and the sign all fit in one byte, so the cast loses nothing.
     */
    private void output(int i) {
        String s = String.valueOf(i);
        int length = s.length();
        for (int j = 0; j < length; j++) {
            output((byte) s.charAt(j));
        }
    }

    /**
     * String.valueOf(float) always writes a decimal point and may use exponent form, so 2.0f is
     * sent as "2.0" and 1.0E10f as "1.0E10". Callers that need an integer parameter must use the
     * int overload.
     */
    private void output(float f) {
        String s = String.valueOf(f);
        int length = s.length();
        for (int j = 0; j < length; j++) {
            output((byte) s.charAt(j));
        }
    }

    /**
     * Each char is cut to its low 8 bits. Only characters up to 0xFF come through unchanged; any
     * other char is sent as a different byte, never as a multibyte sequence.
     */
    private void output(String str) {
        int length = str.length();
        for (int j = 0; j < length; j++) {
            output((byte) str.charAt(j));
        }
    }
    
   /***********************
	* ページ記述言語制御
	***********************/
    /**
	 * プリンタモード設定。
	 *
	 * <p>モードをリセットし、次にESC a 0が来るまで、PDLモードを行う。</p>
     */
    public void setPrinterMode() {
    	// This is a fixed four-byte sequence with no parameters.
    	byte[] prefix = {ESC, (byte)0x7A, (byte)0x00, (byte)0x00 };
    	output(prefix);
    }

	/**
	 * ハードウェアリセット要求。
	 */
	public void hardwareReset() {
		// This is a fixed four-byte sequence sent as it stands.
		byte[] prefix = {GS, (byte)0x72, (byte)0x68, (byte)0x45 };
		output(prefix);
	}
    
    /**
     * 座標単位設定。
     * @param m 座標の単位数
     * @param l 論理座標単位
     */
    public void setCoordinateUnit(int m, double l) {
    	byte[] suffix = { (byte)0x6D, (byte)0x75, (byte)0x45 };
    	// Concatenating a double uses Double.toString, so 0.5 becomes "0.5" and 1 becomes "1.0".
    	// The printer receives the decimal point even for whole values.
    	String text = m + ";" + l;
    	// The cast selects the public byte overload, so GS is sent as one raw byte and not as the
    	// decimal text "29".
    	output( GS );
    	output( text );
    	output( suffix );
    }
    
    /**
     * メモリモード選択。
     * @param m 0/1=XY可変/X可変、Y固定
     */
    public void selectMemoryMode(int m) {
		byte[] suffix = { (byte)0x6D, (byte)0x6D, (byte)0x45 };
		output( GS );
		output( m );
		output( suffix );
    }
    
    /**
     * 用紙サイズ選択。
     * @param pn0 ゼロインデックスベースの用紙サイズを指定。
     * @param pw0 用紙幅を論理座標単位で指定
     * @param ph0 用紙高さを論理座標単位で指定
     */
    public void selectPaperSize(int pn0, int pw0, int ph0) {
		byte[] suffix = { (byte)0x70, (byte)0x73, (byte)0x45 };
		output( GS );
		output( pn0 );
		output( ';' );
		output( pw0 );
		output( ';' );
		output( ph0 );
		output( suffix );
    }
    
    /**
     * 原点方向選択。
     * @param m 原点方向
     */
    public void selectOrientation(int m) {
		byte[] suffix = { (byte)0x70, (byte)0x6F, (byte)0x45 };
		output( GS );
		output( m );
		output( suffix );
    }
    
    /**
     * 給紙トレイ選択。
     * @param tp0 ゼロインデックスベースの給紙トレイ
     * @param pmax 給紙可能枚数
     */
    public void selectTray(int tp0, int pmax) {
    	byte[] suffix = { (byte)0x69, (byte)0x75, (byte)0x45 };
    	output( GS );
    	output( tp0 );
    	output( ';' );
    	output( pmax );
    	output( suffix );
    }
    
    /**
     * 複写枚数設定。
     * @param n 指定した部数
     */
    public void setCopy(int n) {
    	byte[] suffix = { (byte)0x63, (byte)0x6F, (byte)0x4F };
    	output( GS );
    	output( n );
    	output( suffix );
    }
    
    /**
     * 座標補正設定。
     * @param fu 篏合時の副走査補正量
     * @param t1 篏合時の印刷禁止期間
     */
    public void setAdjust(int fu, int t1) {
    	byte[] suffix = { (byte)0x6C, (byte)0x6F, (byte)0x45 };
    	output( GS );
    	output( fu );
    	output( ';' );
    	output( t1 );
    	output( suffix );
    }
    
    /**
     * 解像度設定。
     * @param fk 強調補正強度
     * @param fd 強調補正半径
     * @param fa 強調補正範囲
     */
    public void setDotPatternResolution(int fk, int fd, int fa ) {
    	byte[] suffix = { (byte)0x64, (byte)0x72, (byte)0x45 };
    	output( GS );
    	output( fk );
    	output( ';' );
    	output( fd );
    	output( ';' );
    	output( fa );
    	output( suffix );
    }
    
    /***********************
	* スクリーン制御
	***********************/
    /**
     * スクリーンモード選択。
     * @param m 0/1=内部/外部
     */
    public void selectScreenMode(int m) {
		byte[] suffix = { (byte)0x74, (byte)0x73, (byte)0x45 };
		output( GS );
		output( m );
		output( suffix );
    }
    
    /**
     * スクリーンパターン選択。
     * @param fc 重ね合わせ時の動作コード
     * @param sn スクリーンパターン番号
     * @param mn 濃度パターン番号
     */
    public void selectScreenPattern(int fc, int sn, int mn) {
		byte[] suffix = { (byte)0x73, (byte)0x70, (byte)0x45 };
    	String text = fc + ";" + sn + ";" + mn;
    	output( GS );
    	output( text );
    	output( suffix );
    }
    
    /**
     * スクリーンパターン登録。
     * @param fc 重ね合わせ時の動作コード
     * @param sn スクリーンパターン番号
     * @param mn 濃度パターン番号
     * @param bl スクリーンデータ長
     * @param sparam スクリーンデータ
     */
    public void entryScreenPattern(int fc, int sn, int mn, int bl, byte[] sparam) {
		byte[] suffix = { (byte)0x73, (byte)0x70, (byte)0x7B, (byte)0x45 };
    	String text = fc + ";" + sn + ";" + mn + ";" + bl;
    	output( GS );
    	output( text );
    	// The binary screen data is written right after the suffix and is not escaped. Its length
    	// should match bl, since the count is sent as given.
    	output( suffix );
		output( sparam );
    }
    
    /**
     * 登録済みスクリーンパターン数設定。
     * @param spt 登録済み数
     */
    public void setNumberOfEntryScreenPattern(int spt) {
		byte[] suffix = { (byte)0x69, (byte)0x73, (byte)0x45 };
		output( GS );
		output( spt );
		output( suffix );
    }
    
    /**
     * 重ね合わせモード設定。
     * @param fc 重ね合わせ動作コード
     */
    public void setSuperimposeMode(int fc) {
		byte[] suffix = { (byte)0x6F, (byte)0x77, (byte)0x45 };
		output( GS );
		output( fc );
		output( suffix );
    }
    
    /**
     * 色空間選択。
     * @param cn 色空間番号
     */
    public void selectColorSpace(int cn) {
		byte[] suffix = { (byte)0x73, (byte)0x64, (byte)0x45 };
		output( GS );
		output( cn );
		output( suffix );
    }
    
    /**
     * 現在のカラーパレット値設定。
     * @param cc 色数
     * @param cn 色空間番号
     * @param cparam 色パラメータ
     */
    public void setCurrentColor(int cc, int cn, int[] cparam) {
		byte[] suffix = { (byte)0x63, (byte)0x63, (byte)0x45 };
		output( GS );
		output( cc );
		output( ';' );
		output( cn );
		// Only the first cc entries of cparam are sent, each preceded by ';'. cparam must hold at
		// least cc values, or an ArrayIndexOutOfBoundsException is thrown part way through, after
		// some bytes have already been written. If cc is zero or negative, no color values follow
		// cn.
		for (int i = 0; i < cc; i++) {
			output( ';' );
			output( cparam[i] );
		}
		output( suffix );
    }
    
    /**
     * ハーフトーンスクリーン設定。
     * @param n 設定数
     * @param hparam 設定値（n×2個）
     */
    public void setHalftoneScreen(int n, int[] hparam) {
		byte[] suffix = { (byte)0x68, (byte)0x74, (byte)0x6d, (byte)0x45 };
		output( GS );
		output( n );
		// hparam is read as n pairs, giving 2*n values. For n=3 that is hparam[0] through
		// hparam[5]. A shorter array throws part way through the command.
		for (int i = 0; i < n * 2; i++) {
			output( ';' );
			output( hparam[i] );
		}
		output( suffix );
    }
    
    /**
     * カレントカラーパレット値設定（バイナリ対応）。<br>
     * @param cc 色数
     * @param cn 色空間番号
     * @param param パラメータ
     */
    public void setCuurentColor(int cc, int cn, byte[] param) {
		// The header gives only cc and cn. The raw param bytes follow the suffix with no length
		// field, so the receiver must work out their size from cc and cn.
		byte[] suffix = { (byte)0x63, (byte)0x63, (byte)0x72, (byte)0x7B, (byte)0x45 };
		output( GS );
		output( cc );
		output( ';' );
		output( cn );
		output( suffix );
		output( param );
    }
    
    /**
     * 両面印刷モード選択。
     * @param fc 両面印刷モード
     */
    public void selectDuplexMode(int fc) {
		// This uses the same suffix bytes as selectColorSpace, so the two commands are
		// distinguished only by their parameter.
		byte[] suffix = { (byte)0x73, (byte)0x64, (byte)0x45 };
		output( GS );
		output( fc );
		output( suffix );
    }
    
    /**
     * 綴じ方向設定。
     * @param da 綴じ方向
     */
    public void setBindDirection(int da) {
		byte[] suffix = { (byte)0x62, (byte)0x64, (byte)0x45 };
		output( GS );
		output( da );
		output( suffix );
    }
    
    /**
     * 両面処理時の面選択。
     * @param fm 面の選択
     */
    public void setDuplexFaceMode(int fm) {
		byte[] suffix = { (byte)0x64, (byte)0x70, (byte)0x73, (byte)0x45 };
		output( GS );
		output( fm );
		output( suffix );
    }
    
    /**
     * 表面印刷時に用いる補正量と補正確認時に用いるテストパターンの設定。
     * @param ty テストパターン種類
     * @param fu 副走査方向補正量
     * @param dt 遅延量
     */
    public void setFrontAdjust(int ty, int fu, int dt) {
		byte[] suffix = { (byte)0x66, (byte)0x73, (byte)0x6F, (byte)0x4F };
		output( GS );
		output( ty );
		output( ';' );
		output( fu );
		output( ';' );
		output( dt );
		output( suffix );
    }
    
    /**
     * 裏面印刷時に用いる補正量と補正確認時に用いるテストパターンの設定。
     * @param ty テストパターン種類
     * @param fu 副走査方向補正量
     * @param dt 遅延量
     */
    public void setReverseAdjust(int ty, int fu, int dt) {
		// 裏面の調整値を設定=GSbsoO
		byte[] suffix = { (byte)0x62, (byte)0x73, (byte)0x6F, (byte)0x4F };
		output( GS );
		output( ty );
		output( ';' );
		output( fu );
		output( ';' );
		output( dt );
		output( suffix );
    }
    
    /**
     * デュプレックス印刷指定。
     * @param both コマンドバッファと印字用プリントファイルをクリアするか。
     * @param reverse 裏面のみ印刷するか。
     */
    public void setDuplexMode(int both, int reverse) {
		// This command is framed by ESC z sequences rather than the GS prefix, and its body ends
		// with '*' before the closing ESC z.
		byte[] prefix = { ESC, (byte)0x7a, (byte)0xd0, (byte)0x01};
		byte[] infostart = { (byte)'I', (byte)'c', (byte)','};
		byte[] suffix = { ESC, (byte)0x7a, (byte)0x00, (byte)0x01};
		
		output( prefix );
		output( infostart );
		output( both );
		output( ',' );
		output( reverse );
		output( '*' );
		output( suffix );
    }
    
    /***********************
	* 文字印刷制御
	***********************/
    /**
     * 復帰コード(CR)を出力する。
     */
    public void CR() {
    	output( CR );
    }
    
    /**
     * 改行コード(LF)を出力する。
     */
    public void LF() {
    	output( LF );
    }
    
    /**
     * 改ページコード(FF)を出力する。
     */
    public void FF() {
    	output( FF );
    }
    
    /**
     * 水平方向カーソル移動。
     * @param sx カレントポジションから移動する量
     */
    public void setXPosition(int sx) {
		// The move is relative. A negative sx is sent with a leading '-'.
		output( GS );
		output( sx );
		output( 'X' );
    }
    
    /**
     * 垂直方向カーソル移動。
     * @param sy カレントポジションから移動する量
     */
    public void setYPosition(int sy) {
		output( GS );
		output( sy );
		output( 'Y' );
    }
    
    /**
     * 改行自動有無設定。
     * @param m 改行自動の有無
     */
    public void selectAutoLF(int m) {
		byte[] suffix = { (byte)0x61, (byte)0x6C, (byte)0x66, (byte)0x50 };
		output( GS );
		output( m );
		output( suffix );
    }
    
    /**
     * 改ページ自動有無設定。
     * @param m 改ページ自動の有無
     */
    public void selectAutoFF(int m) {
		byte[] suffix = { (byte)0x61, (byte)0x66, (byte)0x66, (byte)0x50 };
		output( GS );
		output( m );
		output( suffix );
    }
    
    /**
     * PRNTコマンドによるカーソル移動方向アナウンス。
     * @param d 移動方向
     */
    public void selectCPMoveMode(int d) {
		byte[] suffix = { (byte)0x70, (byte)0x6d, (byte)0x50 };
		output( GS );
		output( d );
		output( suffix );
    }
    
    /**
     * 文字ピッチ・行ピッチの設定。
     * @param mh ゼロインデックスベース
     * @param mv ゼロインデックスベース
     */
    public void setCharPitch(int mh, int mv) {
		byte[] suffix = { (byte)0x70, (byte)0x50 };
		output( GS );
		output( mh );
		output( ';' );
		output( mv );
		output( suffix );
    }
    
    /**
     * キャラクタセットの選択。
     * @param scd 文字セットコード
     * @param sn 文字セット番号
     */
    public void selectSymbolSet(int scd, int sn) {
		byte[] suffix = { (byte)0x73, (byte)0x73, (byte)0x46 };
		output( GS );
		output( scd );
		output( ';' );
		output( sn );
		output( suffix );
    }
    
    /**
     * 文字幅の変更。
     * @param m ピッチ値
     */
    public void setCharWidth(int m) {
		byte[] suffix = { (byte)0x77, (byte)0x6d, (byte)0x46 };
		output( GS );
		output( m );
		output( suffix );
    }
    
    /**
     * 文字高さの変更。
     * @param m 文字の高さ
     */
    public void setCharHeight(int m) {
		byte[] suffix = { (byte)0x68, (byte)0x6d, (byte)0x46 };
		output( GS );
		output( m );
		output( suffix );
    }
    
    /**
     * フォントの選択。
     * @param fonttype フォント種／インストールしたフォント種
     */
    public void selectFont(int fonttype) {
		byte[] suffix = { (byte)0x74, (byte)0x66, (byte)0x46 };
		output( GS );
		output( fonttype );
		output( suffix );
    }
    
    /**
     * アウトラインキャラクタの線幅。
     * @param lnwidth 線幅値
     */
    public void setCharLineWidth(int lnwidth) {
		byte[] suffix = { (byte)0x77, (byte)0x65, (byte)0x46 };
		output( GS );
		output( lnwidth );
		output( suffix );
    }
    
    /**
     * 文字の回転。
     * @param rtval 回転値
     */
    public void setCharRotation(int rtval) {
		byte[] suffix = { (byte)0x72, (byte)0x6f, (byte)0x46 };
		output( GS );
		output( rtval );
		output( suffix );
    }
    
    /**
     * 文字の斜体。
     * @param itval 斜体値
     */
    public void setCharItalic(int itval) {
		byte[] suffix = { (byte)0x73, (byte)0x6c, (byte)0x46 };
		output( GS );
		output( itval );
		output( suffix );
    }
    
    /**
     * フォント属性の登録と呼び出し。
     * @param m /属性シンボル設定の区別／登録番号
     * @param s /登録／コードセット名設定／呼び出し
     */
    public void setMemoryAndCallForFontAttr(int m, int s) {
		byte[] suffix = { (byte)0x6d, (byte)0x63, (byte)0x46 };
		output( GS );
		output( m );
		output( ';' );
		output( s );
		output( suffix );
    }
    
    /***********************
	* 画像印刷制御
	***********************/
    /**
     * ビットイメージの印刷。
     * @param mr 圧縮方式選択
     * @param nr 縦横のドットを8ビット対応させ、横方向に連続するデータの個数を表す
     * @param nx 奇数ピクセル分単位で1または0を指定する
     * @param ny データ行数
     * @param data イメージデータ
     */
    public void drawImage(int mr, int nr, int nx, int ny, byte[] data) {
		byte[] suffix = { (byte)0x62, (byte)0x69, (byte)0x7b, (byte)0x49 };
    	String text = mr + ";" + nr + ";" + nx + ";" + ny;
    	output( GS );
    	output( text );
    	// The image bytes follow the text header directly, with no length check against nr or ny.
    	output( suffix );
    	output( data );
    }
    
    /**
     * 色イメージモード開始。
     * @param psi 画像の種類と格納先
     * @param pc 色パレット
     * @param rt 圧縮方式
     * @param nx X方向画素数
     * @param ny Y方向画素数
     * @param sctx 副走査における画像の伸長倍率（上位16ビット）
     * @param scty 副走査における画像の伸長倍率（下位16ビット）
     */
	public void startColorImageMode(int psi, int pc, int rt, int nx, int ny, int sctx, int scty) {
		byte[] suffix = { (byte)0x62, (byte)0x63, (byte)0x72, (byte)0x49 };
    	output( GS );
    	output( psi );
    	output( ';' );
    	output( pc );
    	output( ';' );
    	output( rt );
    	output( ';' );
    	output( nx );
    	output( ';' );
    	output( ny );
    	output( ';' );
    	output( sctx );
    	output( ';' );
    	output( scty );
    	output( suffix );
    }
	
    /**
     * 色イメージモード終了。
     */
	public void endColorImageMode() {
		byte[] suffix = { (byte)0x65, (byte)0x63, (byte)0x72, (byte)0x49 };
    	// Only GS and the suffix are sent; this command takes no parameters.
    	output( GS );
    	output( suffix );
	}
                                    
    /**
     * 色カラーイメージ描画。
     * @param bl イメージデータ長
     * @param nr 圧縮時のイメージデータ長
     * @param data イメージデータ
     */
	public void drawColorImage(int bl, int nr, byte[] data) {
		byte[] suffix = { (byte)0x63, (byte)0x72, (byte)0x7b, (byte)0x49 };
    	output( GS );
    	output( bl );
    	output( ';' );
    	output( nr );
    	output( suffix );
		output( data );
	}
	
    /***********************
	* 線の印刷制御
	***********************/
    /**
     * 線種、線幅選択。
     * @param lt 線種番号、9=特殊線
     * @param w 線幅
     */
    public void selectLineType(int lt, int w) {
		byte[] suffix = { (byte)0x6c, (byte)0x70, (byte)0x47 };
    	String text = lt + ";" + w;
    	output( GS );
    	output( text );
    	output( suffix );
    }
    
    /**
     * 特殊線種設定。
     * @param ctc パターン番号
     * @param cpt カスタムパターン
     */
    public void entryLinePattern(int ctc, String cpt) {
		byte[] suffix = { (byte)0x64, (byte)0x6c, (byte)0x47 };
    	String text = ctc + ";" + cpt;
    	output( GS );
    	output( text );
    	output( suffix );
    }
    
    /**
     * 登録済み線種数設定。
     * @param plc 登録済み集計
     */
    public void setNumberOfEntryLinePattern(int plc) {
		byte[] suffix = { (byte)0x69, (byte)0x6c, (byte)0x47 };
		output( GS );
		output( plc );
		output( suffix );
    }
    
    /**
     * 線幅、線結合角設定。
     * @param jp0 接続部の種類設定
     * @param wm 線幅設定
     * @param wp プロッタ座標における線幅値
     */
    public void setWidthJointType(int jp0, int wm, int wp) {
		byte[] suffix = { (byte)0x6c, (byte)0x77, (byte)0x47 };
    	String text = jp0 + ";" + wm + ";" + wp;
    	output( GS );
    	output( text );
    	output( suffix );
    }
    
    /**
     * 線描画モード選択。
     * @param dm 描画モード
     */
    public void selectDrawMode(int dm) {
		byte[] suffix = { (byte)0x64, (byte)0x6d, (byte)0x47 };
		output( GS );
		output( dm );
		output( suffix );
    }
    
    /**
     * 線描画。
     * @param bl 座標の値
     * @param cc 座標データ数
     */
    public void drawLine(int[] bl, int cc) {
		byte[] suffix = { (byte)0x6c, (byte)0x47 };
		output( GS );
		// Separators go only between values, so {10,20,30} with cc=3 produces "10;20;30" with no
		// trailing ';'. With cc of zero or less, only GS and the suffix are sent.
		for (int i = 0; i < cc; i++) {
			output( bl[i] );
			if (i < cc - 1) {
				output( ';' );
			} 
		}
		output( suffix );
    }
    
    /**
     * 線描画。
     * @param sx 開始座標Ｘ
     * @param sy 開始座標Ｙ
     * @param ex 終点座標Ｘ
     * @param ey 終点座標Ｙ
     */
    public void drawLine(int sx, int sy, int ex, int ey) {
		byte[] suffix = { (byte)0x6c, (byte)0x47 };
		output( GS );
		output( sx );
		output( ';' );
		output( sy );
		output( ';' );
		output( ex );
		output( ';' );
		output( ey );
		output( suffix );
    }
    
    /**
     * 四角形描画。
     * @param fm 描画モード
     * @param sx 始点座標Ｘ
     * @param sy 始点座標Ｙ
     * @param ex 終点座標Ｘ
     * @param ey 終点座標Ｙ
     */
    public void drawRectangleArc(int fm, int sx, int sy, int ex, int ey) {
		byte[] suffix = { (byte)0x72, (byte)0x47 };
		output( GS );
		output( fm );
		output( ';' );
		output( sx );
		output( ';' );
		output( sy );
		output( ';' );
		output( ex );
		output( ';' );
		output( ey );
		output( suffix );
    }
    
    /**
     * 長方形描画。
     * @param s 座標の値
     * @param n 座標パラメータ数
     */
    public void drawRectangleCut(int[] s, int n) {
    	// Nothing at all is written when n is zero or negative, so there is no empty command.
    	if( n > 0 ){
			byte[] suffix = { (byte)0x70, (byte)0x47 };
			output( GS );
			// The leading 1 and the pair count n/2 come before the coordinates. For n=8 this gives
			// "1;4;" and then eight values, so n is expected to be even; an odd n drops the half
			// pair from the count but still sends every value.
			output( 1 );
			output( ';' );
			output( n/2 );
			output( ';' );
			for (int i = 0; i < n; i++) {
				output( s[i] );
				if (i < n - 1) {
					output( ';' );
				}
			}
			output( suffix );
    	}
    }
    
    /**
     * 円弧描画。
     * @param cx 中心座標Ｘ
     * @param cy 中心座標Ｙ
     * @param r 半径
     * @param sarc 開始角度
     * @param earc 終了角度
     */
    public void drawArc(int cx, int cy, int r, int sarc, int earc) {
		byte[] suffix = { (byte)0x61, (byte)0x47 };
		output( GS );
		output( cx );
		output( ';' );
		output( cy );
		output( ';' );
		output( r );
		output( ';' );
		output( sarc );
		output( ';' );
		output( earc );
		output( suffix );
    }
    
    /**
     * 扇型描画。
     * @param cx 中心座標Ｘ
     * @param cy 中心座標Ｙ
     * @param r 半径
     * @param sarc 開始角度
     * @param earc 終了角度
     * @param fm 描画モード
     */
    public void drawFanOrBow(int cx, int cy, int r, int sarc, int earc, int fm) {
		byte[] suffix = { (byte)0x66, (byte)0x47 };
		output( GS );
		output( cx );
		output( ';' );
		output( cy );
		output( ';' );
		output( r );
		output( ';' );
		output( sarc );
		output( ';' );
		output( earc );
		output( ';' );
		output( fm );
		output( suffix );
    }
    
   /***********************
    * 印刷条件設定
    ***********************/ 
    /**
      * VFRモード開始。
      * <br>
      * コマンドバッファやイメージバッファをクリア。
      * @param vfr 画像属性値
      */
    public void formRegistrationStart(int vfr) {
		byte[] suffix = { (byte)0x62, (byte)0x6d, (byte)0x4d };
		output( GS );
		output( vfr);
		output( suffix );
    }
    
    /**
      * VFRモード終了。
      */
    public void formRegistrationEnd() {
		// GS is part of the fixed byte array here, so this command is sent with one write.
		byte[] prefix = { GS, (byte)0x65, (byte)0x6d, (byte)0x4d };
		output( prefix );
    }
    
    /**
      * VFRファイル選択。<br>
      * 
      * @param vfd VFR画面番号
      * @param vf VFRファイル
      * @param tpos VFR展開座標
      */
    public void selectRegistrationFormMode(int vfd, int vf, int tpos) {
    	String text = vfd + ";" + vf + ";" + tpos;
		byte[] suffix = { (byte)0x61, (byte)0x6d, (byte)0x4d };
		output( GS );
		output( text );
		output( suffix );
    }
    
    /**
     * プリントモード設定変更
     * @param m1 描画する色の変更
     * @param m2 カーソル位置の移動
     */
    public void setPrintModeChange(byte m1, byte m2) {
    	// m1 and m2 are sent as raw bytes, not as decimal text, unlike the int parameters
    	// elsewhere.
    	byte[] prefix = { ESC, (byte)0x7A };
		output( prefix );
		output( m1 );
		output( m2 );
    }
    
    /***********************
	* フルカラー対応拡張
	***********************/
    /**
     * 文字色設定(24ﾋﾞｯﾄ直接指定)<br>
     * 
     * @param rc  0～255
     * @param gc  0～255
     * @param bc  0～255
     */
    public void setColorRGBDirect(int rc, int gc, int bc) {
    	// None of the full-color commands in this section start with ESC or GS. Each one is an
    	// ASCII letter pair, a comma list, and a closing '*', so it only takes effect where the
    	// printer expects this form.
    	byte[] prefix = { (byte)0x43 , (byte)0x62 , (byte)0x2c};
    	output( prefix );
    	output(rc);
    	output((byte)0x2c); //,
    	output(gc);
    	output((byte)0x2c); //,
    	output(bc);
    	output((byte)0x2a); //*
    }
    
    /**
     * 文字色設定(32ﾋﾞｯﾄ直接指定)<br>
     * 
     * @param cc  0～99
     * @param mc  0～99
     * @param yc  0～99
     * @param kc  0～99
     */
    public void setColorCMYKDirect(int cc, int mc, int yc, int kc) {
    	byte[] prefix = { (byte)0x43 , (byte)0x63 , (byte)0x2c};
    	output( prefix );
    	output(cc);
    	output((byte)0x2c); //,
    	output(mc);
    	output((byte)0x2c); //,
    	output(yc);
    	output((byte)0x2c); //,
    	output(kc);
    	output((byte)0x2a); //*
    }
    
    /**
     * 絵柄の色設定(ペインター形式)<br>
     * 
     * @param button ペインターボタン 0～9
     * @param color 色 1～888
     */
    public void setColorPaletteNo(int button , int color){
    	byte[] prefix = { (byte)0x43 , (byte)0x64 , (byte)0x2c};
    	output( prefix );
    	output(button);
    	output((byte)0x2c); //,
    	output(color);
    	output((byte)0x2a); //*
    }
    
    /**
     * 絵柄の色設定(24ﾋﾞｯﾄ直接指定)<br>
     * 
     * @param button ペインタボタン 0～9
     * @param rp  レッド 0～255
     * @param gp  グリーン 0～255
     * @param bp  ブルー 0～255
     */
    public void setColorPaletteRGB(int button , int rp , int gp , int bp){
    	byte[] prefix = { (byte)0x43 , (byte)0x65 , (byte)0x2c};
    	output( prefix );
    	output(button);
    	output((byte)0x2c); //,
    	output(rp);
    	output((byte)0x2c); //,
    	output(gp);
    	output((byte)0x2c); //,
    	output(bp);
    	output((byte)0x2a); //*
    }
    
    /**
     * 絵柄の色設定(32ﾋﾞｯﾄ直接指定)<br>
     * 
     * @param button ペインタボタン 0～9
     * @param cp シアン 0～99
     * @param mp マゼンタ 0～99
     * @param yp イエロー 0～99
     * @param kp キープレート 0～99
     */
    public void setColorPaletteCYMK(int button,
                                    int cp,
                                    int mp,
                                    int yp,
                                    int kp){
    	byte[] prefix = { (byte)0x43 , (byte)0x66 , (byte)0x2c};
    	output( prefix );
    	output(button);
    	output((byte)0x2c); //,
    	output(cp);
    	output((byte)0x2c); //,
    	output(mp);
    	output((byte)0x2c); //,
    	output(yp);
    	output((byte)0x2c); //,
    	output(kp);
    	output((byte)0x2a); //*
    }
        
    /**
     * ビットイメージ画像の圧縮設定<br>
     * 
     * @param mode 0:非圧縮 1:PackBits圧縮 2:ゴム圧縮
     * 
     */
    
    public void setBitImageCompression(int mode){
    	byte[] suffix = { (byte)0x62, (byte)0x63, (byte)0x49 };
		output( GS );
		output(mode);
		output( suffix );
    }
    
    /**
     * JPEG画像描画
     * 
     * @param size イメージデータの範囲 (0:s -65517:l) 文字単位でのイメージデータの大きさ
     * @param operation オペレーションコード 0:重ね合わせON 1:重ね合わせOFF 2:欠け合わせON
     * @param width 幅 (1/例間隔)
     * @param height 高さ [1/例間隔]
     * @param align 配置原点位置 (1/例間隔) 0～20
     * @param direct 原点方向 (1/例間隔) 01～08
     * @param parity パリティ (1/例間隔) 0:正像 1:反転
     * @param jpegdata イメージデータ
     */
    public void drawJpeg(int size,
                         int operation,
                         int width,
                         int height,
                         int align,
                         int direct,
                         int parity,
                         byte[] jpegdata){
    	// JPEG size comes first, then the fixed parameter '2'. The jpegdata bytes follow the
    	// closing '*' as they are, so size should describe jpegdata.length.
    	byte[] prefix = { (byte)0x43 , (byte)0x6b};
    	output( prefix );
    	output(size);
    	output( (byte)0x2c ); //,
    	// The constant is sent as the single ASCII digit '2', not as the number through
    	// output(int).
    	output( (byte)0x32 ); //2
    	output( (byte)0x2c ); // ,
    	output(operation);
    	output( (byte)0x2c ); //,
    	output(width);
    	output( (byte)0x2c ); //,
    	output(height);
    	output( (byte)0x2c ); //,
    	output(align);
    	output( (byte)0x2c ); //,
    	output(direct);
    	output( (byte)0x2c ); //,
    	output(parity);
    	output( (byte)0x2a ); //*
    	output(jpegdata);
    }
    
}
