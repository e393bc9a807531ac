package jp.co.cybelio.vfreport;

/**
 * VSP プリンタのベースドライバクラスです。
 * 
 *
 */
public class VSPDriver {

//  レポートジェネレーターのバージョン情報  
	public static final String cvsid = "$Revision: 5.3 $";

	/** テキスト 行区切り */
	protected final static byte FS  = 28;
	/** テキスト 復帰    */
	protected final static byte CR  = 13;
	/** テキスト 改行    */
	protected final static byte LF  = 10;
	/** テキスト ページ区切り */
	protected final static byte FF  = 12;
	/** テキスト スペース */
	protected final static byte SP  = 32;

	/** VSPコマンド用 */
	protected final static byte ESC = 27;
	/** ESC + [ */
	protected final static byte[] CSI = {ESC, '['};
	/** ESC + Q */
	protected final static byte[] PU1 = {ESC, 'Q'};
	/** CEX用 */
	protected final static byte CEX = 28;

	/** 規定値 */
	public  final static int DEFAULT = -1;

	/** 色テーブル設定の最大数 */
	protected final static int MAX_COLOR_TABLE = 256;
	/** 出力先 */
	protected VfrSpooler out;

	/**
	 * コンストラクタ
	 *
	 * @param VfrSpooler 出力先のスプーラ
	 */
	public VSPDriver( VfrSpooler out ){
		// Every command in this class is written straight to this spooler with no buffering of its
		// own, so call order is the byte order the printer receives.
		this.out = out;
	}

	/**
	 * バイトを出力
	 */
	public void output( byte op ){
		out.write( op );
	}

	/**
	 * バイト配列を出力
	 */
	public void output( byte[] op ){
		// The whole array is written; callers that want a slice must copy it first.
		out.write( op, 0, op.length );
	}

	/**
	 * 文字を出力(byte)
	 */
	protected void output( char op ){
		// The char is cut to its low 8 bits, so only single-byte characters come through
		// unchanged.
		output( (byte)op );
	}

	/**
	 * 文字列(数値)を出力
	 */
	protected void output( int op ){
		// The number is sent as ASCII decimal text, with a leading '-' for negatives, not as a
		// binary value.
		String s = String.valueOf(op);
		int l = s.length();
		for( int i=0;i<l;i++ ){
			output( (byte)s.charAt(i) );
		}
	}

	/**
	 * 文字列を出力
	 */
	protected void output( String op ){
		int l = op.length();
		for( int i=0;i<l;i++ ){
			// Each char is cut to one byte, so this suits ASCII digits and command letters only;
			// multibyte text would be mangled.
			output( (byte)op.charAt(i) );
		}
	}

	// ----------------------------- プリンタ制御・印字関連 ----------------------------
	/***
	 * 改ページを発行　
	 */
	public void FF(){
		output(FF);
	}

	/***
	 * 復帰
	 */
	public void CR(){
		output(CR);
	}

	/***
	 * 改行
	 */
	public void LF(){
		output(LF);
	}

	/***
	 * 復帰+改行
	 */
	public void CRLF(){
		CR();LF();
	}

	/***
	 * ソフトウェアリセット(ドライバ初期化時用)
	 */
	public void softwareReset(){
		output( new byte[]{ESC, 'c'} );
	}


	// ----------------------------- ページレイアウト関連 -------------------------------

	/***
	 * ページ反復指定
	 * ( ESC + Q + n + !I )
	 * @param nP 設定物理ページの指定
	 * @return なし
	 * @see
	 */
	public void pu1RPR( int nP ){
		byte[] suffix = new byte[]{'!','I'};

		output( PU1 );
		// Only one digit is formed here: nP must be 0 to 9, or a non-digit byte is sent (nP = 10
		// gives ':').
		output( (byte)('0' + nP ) );
		output( suffix );
	}

	/***
	 * 部数の指定
	 * ( ESC + Q + m + !D )
	 * @param n 設定部数
	 * @return なし
	 * @see
	 */
	public void pu1COPY( int n ){
		byte[] suffix = new byte[]{'!','D'};

		output( PU1 );
		output( Integer.toString(n) );
		output( suffix );
	}

	/***
	 * 給紙手差し段の指定
	 * ( ESC + Q + m + ; + p + ; + t + ; + n + !@ )
	 * @param nM 用紙サイズ
	 * @param nP 給紙段
	 * @param nT 用紙種類
	 * @param nN 部数
	 * @return なし
	 * @see
	 */
	public void pu1PAPER( int nM, int nP, int nT, int nN ){
		byte[] suffix = new byte[]{'!','@'};

		output( PU1 );
		// Each field of this command is a single digit, so every argument must be 0 to 9.
		output((byte) ('0'+nM) );
		output((byte) ';' );
		output((byte) ('0'+nP) );
		output((byte) ';' );
		output((byte) ('0'+nT) );
		output((byte) ';' );
		output((byte) ('0'+nN) );
		output( suffix );
	}

	/***
	 * 用紙段の指定（拡張）
	 * ( ESC + Q + m + ; + p + ; + n + !F )
	 * @param nM 用紙サイズ
	 * @param nP 給紙段
	 * @param nN 部数
	 * @return なし
	 * @see
	 */
	public void pu1PAPER2( int nM, int nP, int nN ){
		byte[] suffix = new byte[]{'!','F'};

		output( PU1 );
		output((byte) ('0'+nM) );
		output((byte) ';' );
		output((byte) ('0'+nP) );
		output((byte) ';' );
		output((byte) ('0'+nN) );
		output( suffix );
	}

	/***
	 * 用紙段と印刷パターン
	 * ( ESC + Q + f + ; + p + ; + n + !\ )
	 * @param nF 印刷パターン
	 * @param nP 給紙段
	 * @param nN 部数
	 * @return なし
	 * @see
	 */
	public void pu1PAPER3( int nF, int nP, int nN ){
		byte[] suffix = new byte[]{'!','\\'};

		boolean flag = false;

		output( PU1 );

		// 印刷パターン (2桁)
		if( nF >= 10 ){
			output( (byte)('0'+(nF/10)) );
			nF = nF - (nF/10)*10;
		}
		output( (byte)('0'+nF) );
		output( (byte)';' );

		// 給紙段 (1桁固定)
		output( (byte)('0'+nP) );
		output( (byte)';' );

		// 部数 (下3桁)
		if( nN >= 1000 ){
			// Only the low three digits are kept: 1234 copies are sent as "234".
			nN = nN - (nN/1000)*1000;
			// Once a thousands digit was dropped, the lower digits are zero-padded: 1005 is sent
			// as "005", not "5".
			flag = true;
		}
		if( flag || nN >= 100 ){
			output( (byte)('0'+(nN/100)) );
			nN = nN - (nN/100)*100;
			flag = true;
		}
		if( flag || nN >= 10 ){
			output( (byte)('0'+(nN/10)) );
			nN = nN - (nN/10)*10;
			flag = true;
		}
		// The units digit is always sent, so 0 copies is sent as "0".
		output( (byte)('0'+nN) );

		output( suffix );
	}

	/***
	 * 用紙の片面、両面印刷指定
	 * ( ESC + Q + m + ; n ; n ; !W )
	 * @param m 印刷方式
	 * @param n 開始ページ
	 * @param n 開始許可丁
	 * @param n 起動表面裏面指定
	 *
	 * @return なし
	 * @see
	 */
	public void pu1DUP( int nM, int nA, int nS, int nF ){
		byte[] suffix = new byte[]{ '!', 'W' };

		output( PU1 );
		output( (byte)('0'+nM) );
		// Only mode 2 carries the start-page and side fields; any other mode sends just the mode
		// digit.
		if( nM == 2 ){
			output( (byte)';' );
			output( (byte)('0'+nA) );
			output( (byte)';' );
			output( Integer.toString(nS) );
			output( (byte)';' );
			output( Integer.toString(nF) );
		}
		output( suffix );
	}

	/***
	 * 削除する改ページ数
	 * (ESC + Q + n + !A)
	 * パラメータ数　１
	 */
	public void pu1DCH( int n ){
		byte[] suffix = new byte[]{ '!','A' };
		// Ｐ１
		output( PU1 );
		output( Integer.toString(n) );
		output( suffix );
	}

	/***
	 * 改ページ(控片)時に印字再開位置指定
	 * (FS + $ + CEX param(p) )
	 * パラメータ数　１
	 */
	public void cexCP( int p ){
		output( CEX );
		output( (byte)'$' );
		// The last-flag is true because this is the only parameter of the command.
		output( toCEXParam( p, true ) );
	}

	// ----------------------------- 用紙処理関連 ---------------------------------------

	/**
	 * スタッカー指定＋フィニッシングコピー指定
	 * ( ESC + Q + m + ; + a + ; + n + ; + j + ; + h + !Q )
	 * @param
	 * @return なし
	 * @see
	 */
	public void pu1SFC( int stacker, int copy, int tuzuri, int align ){
		byte[] suffix = new byte[]{ '!', 'Q' };
		// ESC + Q
		output( PU1 );
		// m
		output( (byte)('0'+stacker) );
		output( (byte)';' );
		// a
		output( (byte)('0'+copy) );
		output( (byte)';' );
		// n
		output( (byte)('0'+tuzuri) );
		output( (byte)';' );
		// j
		output( (byte)('0'+align) );
		output( (byte)';' );
		// h は0固定
		output( (byte)'0' );
		// 終了部分
		output( suffix );
	}

	/***
	 * 紙折り機制御
	 * ( ESC + Q + mode + /E )
	 * @param mode 指定順方向
	 * @return なし
	 * @see
	 */
	public void pu1CD( int mode ){
		byte[] suffix = new byte[]{'/','E'};

		// Out-of-range modes send nothing at all, not even ESC Q.
		if( mode >= 0 && mode <= 3 ){
			output( PU1 );
			output( Integer.toString(mode) );
			output( suffix );
		}
	}

	// ----------------------------- 印刷面指定関連 ------------------------------------

	/***
	 * 印刷面指定(その１：キーワード情報で指定の場合
	 * ( ESC + Q + m + !p + ...32 byte... )
	 * パラメータ数　２
	 */
	public void pu1NPE( int mode, byte[] forms ){
		byte[] suffix = new byte[]{ '!', 'p' };
		if( mode >= 30 && mode <= 45 ){
		// Both the mode and a 32-byte forms array are required; otherwise the call is dropped
		// silently.
		if( forms.length == 32 ){
			output( PU1 );
			output( Integer.toString(mode) );
			output( suffix );
			output( forms );
		}
		}
	}

	/***
	 * 印刷面指定(その２)：形式指定
	 * ( ESC + Q + m + ; + n + !p + ...32/128/512 byte... )
	 * パラメータ数　２
	 */
	public void pu1NPE( int mode, int l, byte[] forms ){
		byte[] suffix = new byte[]{ '!', 'p' };
		int[] l_array = new int[]{ 32,128,512 };
		if( mode >= 0 && mode <= 2 ){
		if( l >= 45 && l <= 60 ){
		// l_array is indexed by mode, so mode 0, 1 and 2 need 32, 128 and 512 bytes of forms.
		if( forms.length == l_array[mode] ){
			output( PU1 );
			output( Integer.toString(mode) );
			output( ';' );
			output( Integer.toString(l) );
			output( suffix );
			output( forms );
		}
		}
		}
	}

	// ----------------------------- 様式レイアウト関連 ---------------------------------

	/***
	 * オーバーレイの設定
	 * (ESC + Q + m + ; + n + !j )
	 * パラメータ数　２
	 */
	public void pu1OVE( int mode, int oid ){
		byte[] suffix = new byte[]{ '!', 'j' };
		if( mode == 0 || mode == 1 ){
		// Overlay ids outside 1 to 256 are dropped silently.
		if( oid >= 1 && oid <= 256 ){
			// ESC + Q
			output( PU1 );
			// m
			output( (byte)('0'+mode) );
			output( (byte)';' );
			// n
			output( Integer.toString(oid) );
			// 終了部分
			output( suffix );
		}
		}
	}

	/***
	 * オーバーレイの消去
	 * (ESC + Q + n + !k )
	 * パラメータ数　１
	 */
	public void pu1OVCL(){
		byte[] suffix = new byte[]{ '!', 'k' };
		// ESC + Q
		output( PU1 );
		// m
		output( (byte)'0' );
		output( suffix );
	}

	/***
	 * 微小点線パターンの設定（仕様変更）
	 * ( ESC + Q + m + list(;x1;y1...;xn;yn) + !x )
	 * nはVKK2又はVKK4で指定
	 * @param nM 線分属性のパターン番号
	 * @param pArray 頂点座標
	 * @return なし
	 * @see
	 */
	public void pu1VCK1( int nM, Point[] pArray ){
		byte[] suffix = new byte[]{ '!', 'x' };
		if( nM >= 0 && nM <= 4 ){
		int l = pArray.length;
		// Between 2 and 15 points are accepted; any other count sends nothing.
		if( l >= 2 && l <= 15 ){
			// ESC + Q
			output( PU1 );
			// m
			output( (byte)('0'+nM) );
			// list
			for( int i=0;i<l;i++ ){
				output( (byte)';' );
				output( Integer.toString( pArray[i].nX ) );
				output( (byte)';' );
				output( Integer.toString( pArray[i].nY ) );
			}
			// 終端
			output( suffix );
		}
		}
	}

	/***
	 * 微小点線パターンの設定
	 * ( ESC + Q + m + ; + n + !s )
	 * nはVKK2又はVKK4で指定
	 * @param nW 線の太さ
	 * @param nP パターン番号
	 * @return なし
	 * @see
	 */
	public void pu1WID( int nW, int nP ){
		byte[] suffix = new byte[]{ '!', 's' };
		// 実際に指定出来る値は「１，３，５，７，９，１１」だけである。
		// ２，４，６，８，１０，１２と指定可能であるが同じ対応表とする
		int nC = nW + 1 - (nW % 2);
		if( nC > 11 ){
			nC = 11;
		}
		// 番号指定チェック
		if( nP >= 0 && nP <= 3 ){
			// ESC + Q
			output( PU1 );
			// m
			output( Integer.toString(nC) );
			output( (byte)';' );
			// n
			output( (byte)('0'+nP) );
			// 終了部分
			output( suffix );
		}
	}

	/***
	 * 内部定型様式格納領域へのベクタ痕跡
	 * (ESC+Q+m+;+n+!u)
	 * パラメータ数　２
	 */
	public void pu1VKK2( int m, int n ){
		byte[] suffix = new byte[]{ '!', 'u' };
		// ESC + Q
		output( PU1 );
		// m
		output( Integer.toString(m) );
		output( (byte)';' );
		// n : 2桁以上の値はOKだろうか？
		output( Integer.toString(n) );
		// 終了
		output( suffix );
	}

	/***
	 * 内部定型様式格納領域へのベクタ痕跡
	 * (ESC + Q + h + ; + v + ; + q + ; +i + !v )
	 */
	public void pu1VKK4( int h, int v, int q, int i ){
		byte[] suffix = new byte[]{ '!', 'v' };
		// ESC + Q
		output( PU1 );
		// h
		output( Integer.toString(h) );
		output( (byte)';' );
		// v
		output( Integer.toString(v) );
		output( (byte)';' );
		// q
		output( Integer.toString(q) );
		output( (byte)';' );
		// n : 2桁以上の値はOKだろうか？
		output( Integer.toString(i) );
		// 終了
		output( suffix );
	}

	/***
	 * 内部定型様式格納領域へのベクタ痕跡
	 * ( ESC + Q + hs + ; + hl + ; + vs + ; + vl + ; + q + ; + i + /U )
	 */
	public void pu1VKK6( int hs, int hl, int vs, int vl, int q, int i ){
		byte[] suffix = new byte[]{ '/', 'U' };
		// ESC + Q
		output( PU1 );
		// hs
		output( Integer.toString(hs) );
		output( (byte)';' );
		// hl
		output( Integer.toString(hl) );
		output( (byte)';' );
		// vs
		output( Integer.toString(vs) );
		output( (byte)';' );
		// vl
		output( Integer.toString(vl) );
		output( (byte)';' );
		// q
		output( Integer.toString(q) );
		output( (byte)';' );
		// i
		output( Integer.toString(i) );
		output( suffix );
	}

	/***
	 * マイクロポイント記述モードへの切り替え
	 * ( ESC + Q + m + !q )
	 * @param nM ＹＹＹＯＯＯモード番号
	 * @return なし
	 * @see
	 */
	public void pu1NPC( int nM ){
		byte[] suffix = new byte[]{ '!', 'q' };
		// Modes 10 to 29 and above 60 are dropped silently.
		if( (nM >= 0  && nM <= 9) ||
			(nM >= 30 && nM <=60)
		){
			// ESC + Q
			output( PU1 );
			// m
			output( Integer.toString(nM) );
			// 終了部分
			output( suffix );
		}
	}

	/***
	 * 矩形エリアの区分
	 * ( ESC + Q + m + ; + n + ; + hs + ; + vs + ; + hl + ; + vl + !z )
	 */
	public void pu1BOX( int m, int n, Point start, Point st ){
		byte[] suffix = new byte[]{ '!', 'z' };
		// m and n are sent as single digits, which the range checks here keep within 0 to 9.
		if( m >= 0 && m <= 4 ){
			if( n >= 0 && n <= 1 ){
				// ESC + Q
				output( PU1 );
				// m
				output( (byte)('0'+m) );
				// n
				output( (byte)';' );
				output( (byte)('0'+n) );
				// hs
				output( (byte)';' );
				output( Integer.toString(start.nX) );
				// vs
				output( (byte)';' );
				output( Integer.toString(start.nY) );
				// hl
				output( (byte)';' );
				output( Integer.toString(st.nX) );
				// vl
				output( (byte)';' );
				output( Integer.toString(st.nY) );
				// 終了
				output( suffix );
			}
		}
	}

	/***
	 * マーク属性の指定(仕様変更？)
	 * ( ESC + Q + m + ; + n + !w )
	 * @param m マークの種類
	 * @param n マークの大きさ
	 * @return なし
	 * @see
	 */
	public void pu1MARK2( int m, int n ){
		byte[] suffix = new byte[]{ '!', 'w' };
		// ESC+Q
		output( PU1 );
		// m
		output( Integer.toString(m) );
		output( ';' );
		// n
		output( Integer.toString(n) );
		// 終端
		output( suffix );
	}

	/***
	 * 扇の指定
	 * ( ESC + Q + m + ; + n + ; + hs + ; + vs + ; + rl + ; + rs + ; + a + !| )
	 */
	public void pu1FAN( int m, int n, Point pOrg, int rl, int rs, int a ){
		byte[] suffix = new byte[]{ '!', '|' };
		if( m >= 0 && m <= 2 ){
			if( n >= 0 && n <= 1 ){
				// ESC + Q
				output( PU1 );
				// m
				output( (byte)('0'+m) );
				// n
				output( (byte)';' );
				output( (byte)('0'+n) );
				// hs
				output( (byte)';' );
				output( Integer.toString(pOrg.nX) );
				// vs
				output( (byte)';' );
				output( Integer.toString(pOrg.nY) );
				// rl
				output( (byte)';' );
				output( Integer.toString(rl) );
				// rs
				output( (byte)';' );
				output( Integer.toString(rs) );
				// a
				output( (byte)';' );
				output( Integer.toString(a) );
				output( suffix );
			}
		}
	}

	/***
	 * 円（楕円）の指定
	 * ( ESC + Q + m + ; + n + ; + hs + ; + vs + ; + rl + ; + rs + ; + a + !{ )
	 *
	 * 角度の指定がないので、円しか描けない。
	 * 楕円が描きたかったら、普通にOPSで描くしかなさそう
	 * @param
	 * @return なし
	 * @see
	 */
	public void pu1CIR( int m, int n, Point pOrg, int rl, int rs, int a ){
		byte[] suffix = new byte[]{ '!', '{' };
		if( m >= 0 && m <= 2 ){
			if( n >= 0 && n <= 1 ){
				// ESC + Q
				output( PU1 );
				// m
				output( (byte)('0'+m) );
				// n
				output( (byte)';' );
				output( (byte)('0'+n) );
				// hs
				output( (byte)';' );
				output( Integer.toString(pOrg.nX) );
				// vs
				output( (byte)';' );
				output( Integer.toString(pOrg.nY) );
				// rl
				output( (byte)';' );
				output( Integer.toString(rl) );
				// rs
				output( (byte)';' );
				output( Integer.toString(rs) );
				// a
				output( (byte)';' );
				output( Integer.toString(a) );
				output( suffix );
			}
		}
	}

	/***
	 * 三角形の指定
	 * ( ESC + Q + m + ; + n + ; + hs + ; + vs + ; + p1 + ; + p2 + !} )
	 */
	public void pu1TRI( int m, int n, Point pPos, Point pP1, Point pP2 ){
		byte[] suffix = new byte[]{ '!', '}' };
		if( m >= 0 && m <= 3 ){
			if( n >= 0 && n <= 1 ){
				// ESC + Q
				output( PU1 );
				// m
				output( (byte)('0'+m) );
				// n
				output( (byte)';' );
				output( (byte)('0'+n) );
				// hs
				output( (byte)';' );
				output( Integer.toString(pPos.nX) );
				// vs
				output( (byte)';' );
				output( Integer.toString(pPos.nY) );
				// p1
				output( (byte)';' );
				output( Integer.toString(pP1.nX) );
				output( (byte)';' );
				output( Integer.toString(pP1.nY) );
				// p2
				output( (byte)';' );
				output( Integer.toString(pP2.nX) );
				output( (byte)';' );
				output( Integer.toString(pP2.nY) );
				// 終端
				output( suffix );
			}
		}
	}

	/***
	 * 多角形の指定
	 * ( ESC + Q + n + ; + p + ; + m + /X )
	 */
	public void pu1PLY( int n, int p, int m ){
		byte[] suffix = new byte[]{ '/', 'X' };
		// ESC + Q
		output( PU1 );
		// n
		output( Integer.toString(n) );
		output( (byte)';' );
		// p
		output( Integer.toString(p) );
		output( (byte)';' );
		// m
		output( Integer.toString(m) );
		// list : 未定
		output( suffix );
	}

	/***
	 * 内部定型様式の図形描画
	 * ( ESC + Q + n + ; + 0 + ; + m + /| )
	 */
	public void pu1OBC( int n, int m ){
		byte[] suffix = new byte[]{ '/', '|' };
		// ESC + Q
		output( PU1 );
		// n
		output( Integer.toString(n) );
		output( (byte)';' );
		// p は任意設定なので0固定
		output( "0" );
		output( (byte)';' );
		// m
		output( Integer.toString(m) );
		// end
		output( suffix );
	}

	/***
	 * 内部定型様式の円、楕円等の描画
	 * ( ESC + Q + n + ; + p + ; + 0 + ; + p + /` )
	 */
	public void pu1OBC2( int n, int p, int m ){
		byte[] suffix = new byte[]{ '/', '`' };
		// ESC + Q
		output( PU1 );
		// n
		output( Integer.toString(n) );
		output( (byte)';' );
		// p : 第一成分
		output( Integer.toString(p) );
		// 任意指定なので0固定
		output( (byte)';' );
		output( "0" );
		output( (byte)';' );
		// p : 第二成分　（ただし、常に値は同じになる
		output( Integer.toString(p) );
		// end
		output( suffix );
	}

	// ----------------------------- 色指定 --------------------------------------------

	/***
	 * 独自色指定－空調あり　（ ESC + Q + m + ; + ?list + !l ）
	 *
	 * @param int m 線分色／文字色／網点色等の指定
	 * 　値＝[ 01 線分色, 31 文字色, 32 ハッチング色, 00 =01 31 32 ]
	 * @param int n 独自色指定
	 * 　値＝[ 01 〜 256 一個登録, getValue(n) を使って値を取得 ]
	 * @return なし
	 * @see
	 */
	public void pu1OVCM( int m, int n ){
		byte[] suffix = new byte[]{ '!', 'l' };
		if( m == 0 || m == 1 ){
		if( n >= 1 && n <= 256 ){
			// ESC + Q
			output( PU1 );
			// m
			output( (byte)('0'+m) );
			// list
			output( (byte)';' );
			output( Integer.toString(n) );
			// End
			output( suffix );
		}
		}
	}
	public void pu1OVCM( int m, int[] list ){
		byte[] suffix = new byte[]{ '!', 'l' };
		if( m == 0 || m == 1 ){
		int l = list.length;
		// 1 to 32 entries are accepted; an empty or longer list sends nothing.
		if( l >= 1 && l <= 32 ){
			// ESC + Q
			output( PU1 );
			// m
			output( (byte)('0'+m) );
			// list
			for( int i=0;i<list.length;i++ ){
				// Entries outside 1 to 256 are skipped, but the command is still sent, with only
				// the mode if every entry is skipped.
				if( list[i] >= 1 && list[i] <=  256 ){
				output( (byte)';' );
				output( Integer.toString(list[i]) );
			}
			}
			// End
			output( suffix );
		}
		}
	}
	/***
	 * 独自色指定－空調なし　（ ESC + Q + m + !l ）
	 *
	 * @param m 線分色／文字色／網点色等の指定
	 * 　値＝[ 01 線分色, 31 文字色, 32 ハッチング色, 00 =01 31 32 ]
	 * @return なし
	 * @see
	 */
	public void pu1OVCM( int m ){
		byte[] suffix = new byte[]{ '!', 'l' };
		if( m == 0 || m == 1 ){
			// ESC + Q
			output( PU1 );
			// m
			output( (byte)('0'+m) );
			// End
			output( suffix );
		}
	}

	// ----------------------------- プリンタの状態設定・印字方法関連 -------------------

	/***
	 * 使用するH半角／H全角が決定される
	 * ( ESC + Q + m + SP + | )
	 * m の値で選択される法が異なる。
	 * m=0で、H半角指定
	 * 　また、オーダーに含まれない指定がないので、
	 * 　使用不可にするという意味ではなく、使用出来る物はH半角だけというような指定になる。
	 * @param mode モード
	 * @return なし
	 * @see
	 */
	public void pu1HSS2( int mode ){
		byte[] suffix = new byte[]{ ' ', '|' };
		if( mode == 0 || mode == 1 ){
			// ESC + Q
			output( PU1 );
			// m
			output( (byte)('0'+mode) );
			// SP + |
			output( suffix );
		}
	}

	/***
	 * 文字間隔の変更
	 * ( ESC + Q + m + SP + q )
	 *
	 * @param byte m 可変幅／固定幅の指定
	 * @return なし
	 * @see
	 */
	public void pu1VFW2( int m ){
		// スペース+q+値 で指定
		byte[] suffix = new byte[]{ ' ', 'q' };
		if( m==0 || m==1 ){
			output( PU1 );
			// m
			output( (byte)('0'+m) );
			// SP + q
			output( suffix );
		}
	}

	/***
	 * 罫線／網付け文字連結モード指定
	 * ( ESC + Q + m + SP + d )
	 *
	 * @param int 方式選択
	 * @return なし
	 * @see
	 */
	public void pu1KUPF( int m ){
		byte[] suffix = new byte[]{ ' ', 'd' };
		if( m == 0 || m == 1 || m == 2 ){
			output( PU1 );
			// m
			output( (byte)('0'+m) );
			// SP + d
			output( suffix );
		}
	}

	// ----------------------------- イメージデータ関連 --------------------------------

	/***
	 * ラスタイメージの転送
	 * ( ESC + Q + l + ; + m + ; + 0!a + ...lLength byte... )
	 * lLengthは（（vl×（hl+15）／16））×16
	 * @param l イメージデータの長さ
	 * @param 回転の指定
	 * @param イメージデータ本体の配列
	 * @return なし
	 * @see
	 */
	public void pu1RTGIMG( int l, int m, byte[] data ){
		// 最後のパラメータは0固定
		byte[] suffix = new byte[]{'0', '!', 'a' };

		// The data length must equal l exactly, or nothing is sent.
		if( data.length == l ){
			output( PU1 );
			// l
			output( Integer.toString(l) );
			// ;
			output( (byte)';' );
			// m
			output( Integer.toString(m) );
			// ;
			output( (byte)';' );
			// 0!a
			output( suffix );
			// data
			output( data );
		}
	}

	// ----------------------------- ベクタフォント関連 --------------------------------

	/***
	 * 文字サイズを指定
	 * ( ESC + Q + kx + ; + ky + !R )
	 * ベクタで使うのだろうか？
	 * @param int kx X方向のサイズポイント指定
	 * @param int ky Y方向のサイズポイント指定
	 * @return なし
	 * @see
	 */
	public void pu1KGS2( int x, int y ){
		byte[] suffix = new byte[]{'!', 'R' };
		// ESC + Q
		output( PU1 );
		// kx
		output( Integer.toString(x) );
		// ;
		output( (byte)';' );
		// ky
		output( Integer.toString( y ) );
		output( suffix );
	}

	/***
	 * 下地文字の標準字体を設定
	 * (FS + & + img ind1 + img ind2 )
	 *
	 * @param int 標準　ＭＳ明朝指定
	 * @param int 標準　ＭＳゴシック指定
	 * @return なし
	 * @see
	 */
	public void cexKGS( int a, int b ){
		output( CEX);
		output((byte)'&');
		// 空調値がある場合と無い場合で求め方を変える。
		// 空調値がある場合（コマンド途中）は、100でループ
		// 無い場合は、１０で求める。
		// img ind1
		output( toCEXParam( a, false ) );
		// img ind2
		output( toCEXParam( b, true ) );
	}

	/***
	 * ＴＦＭ指定
	 * (FS + ( + imgind1 + imgind2 )
	 *
	 * @param int 標準　ＭＳ明朝指定
	 * @param int 標準　ＭＳゴシック指定
	 * @return なし
	 * @see
	 */
	public void cexTF( int a, int b ){
		output( CEX );
		output( (byte)'(' );

		// 空調値がある場合と無い場合で求め方を変える。
		// 空調値がある場合（コマンド途中）は、100でループ
		// 無い場合は、１０で求める。
		// img ind1
		output( toCEXParam( a, false ) );
		// img ind2
		output( toCEXParam( b, true ) );
	}

	/***
	 * ＨＬ指定
	 * (FS + * + hl )
	 * ただし、文字列を執行後にベクタフォント指定を行う
	 * ていれば２次元グラフィックスと文字列同時重ね書き。
	 *
	 * @param int hl =０がグラフィックスのみ、
	 * 　　　　　　 =１がグラフィックスと文字列同時重ね書き
	 * @return なし
	 * @see
	 */
	public void cexHL( int hl ){
		output( CEX );
		output( (byte)'*' );
		// Sent as the last parameter because it is the only one.
		output( toCEXParam( hl, true ) );
	}

	/***
	 * KGM指定
	 * (FS + ' + imgind1 + imgind2 )
	 * ベクタフォント形式のとき、全角が２倍拡縮処理されて、横の拡大率が縦の倍率に変換されてから２倍拡縮処理されて
	 *
	 * @param int imgind1 , imgind2
	 *
	 * @return なし
	 * @see
	 */
	public void cexKGM( int a, int b ){
		output( CEX );
		output( (byte)'\'' );
		// Only the final parameter of a command gets last = true, which changes how its last digit
		// is encoded.
		output( toCEXParam( a, false ) );
		output( toCEXParam( b, true ) );
	}

	/***
	 * VWF (可変幅指定)
	 * (FS + J )
	 *
	 * @param none
	 *
	 * @return none
	 * @see
	 */
	public void cexVWF(){
		output( CEX );
		output( (byte)'J' );
	}

	/***
	 * HWF (固定幅指定）
	 * (FS + K )
	 * 漢字は（1/1、１/1.5）ANKは(1/1.5)
	 * @param none
	 *
	 * @return none
	 * @see
	 */
	public void cexHWF(){
		output( CEX );
		output( (byte)'K' );
	}

	/***
	 * 再配列ＩＭＧ指定
	 * (FS + " + imgind1 + imgind2 )
	 *
	 * @param int imgind1
	 * @param int imgind2
	 *
	 * @return none
	 * @see
	 */
	public void cexSAP( int a, int b ){
		output( CEX );
		output( (byte)'"' );
		output( toCEXParam(a,false) );
		output( toCEXParam(b,true) );
	}

	// 疑似フォント機能は省略



	// ----------------------------- 文字列制御 ----------------------------------------

	// SPI をまず出力して、少し出力して、再度SPIでOKのはず
	/***
	 * 文字間隔の変更制御
	 * ( ESC + [ + n + ; + m + SP + G )
	 * 負の値は省略される
	 *
	 * @param
	 * @return なし
	 * @see
	 */
	public void csiSPI( int n, int m ){
		byte[] suffix = new byte[]{ SP, 'G' };
		// ESC + [
		output( CSI ); // ESC + [
		// A negative value leaves its field empty while the ';' separator is still sent.
		if( n >= 0 ) output( Integer.toString(n) );
		// ;
		output( (byte)';' );
		if( m >= 0 ) output( Integer.toString(m) );
		// SP + G
		output( suffix );
	}

	/***
	 * 横方向スケール制御
	 * (ESC + [ + n + ; + m + SP + B )
	 *
	 * @param int interval X方向のスケール（％）
	 * @param int d Y方向のスケール
	 * @return なし
	 * @see
	 */
	public void csiGSM( int interval, int d ){
		byte[] suffix = new byte[]{ SP, 'B' };
		// プリンタの内部処理で、Float形式になってると思われるので、
		// 小数点以下は抑制して、100で割り返すのもアリだけどとりあえず整数のみ
		// 本当は、小数点以下を指定可能ぽくて、１９．５％とかが指定可能
		output( CSI );
		// n
		output( Integer.toString(interval) );
		// ;
		output( ';' );
		// m
		output( Integer.toString(d) );
		// end
		output( suffix );
	}

	/***
	 * 上下配置統一／ｻｲﾄﾞﾌﾞｯｸ一行モード制御
	 * ( ESC + [ + n + m )
	 *
	 * @return なし
	 * @see
	 */
	public void csiSGR( int m ){
		// 文字サイズの調整に使うらしい。
		// ８．８ポイントのフォントを使うなら、
		// 「４」を指定すれば倍角指定
		// ２．４ポイントとか小さいなら「０」を指定
		// ドライバが吸収してくれるだろうか。。。
		if( m == 0 || m == 4 ){
			// Only 0 and 4 are accepted; other values send nothing.
			output( CSI );
			output( (byte)('0'+m ) );
			output( (byte)'m' );
		}
	}

	/***
	 * 横方向絶対移動位置の指定
	 * ( ESC + [ + n + GRAVE )
	 *
	 * @return なし
	 * @see
	 */
	public void csiHPA( int n ){
		output( CSI );
		output( Integer.toString(n) );
		output( (byte)'`' );
	}

	/***
	 * 縦方向絶対移動位置の指定
	 * (ESC + [ + n + d )
	 *
	 * @return なし
	 * @see
	 */
	public void csiVPA( int n ){
		output( CSI );
		output( Integer.toString(n) );
		// Ends with 'd', unlike csiHPA's '`', so horizontal and vertical moves send different
		// final bytes.
		output( (byte)'d' );
	}

	/**
	 * X座標Y座標を設定
	 *
	 * @param int x X座標位置
	 * @param int y Y座標位置
	 * @return なし
	 * @see
	 */
	public void csiHPAVPA( int x, int y ){
		// The vertical position is sent before the horizontal one.
		csiVPA(y);
		csiHPA( x );
	}

	// ----------------------------- 日本語制御 ----------------------------------------

	/***
	 * JISｺｰﾄﾞ７８に変換指定
	 * ( ESC + $ + @ )
	 *
	 * @return なし
	 * @see
	 */
	public void escSCSJIS78(){
		output( new byte[]{ESC, '$', '@' } );
	}

	/***
	 * JISｺｰﾄﾞ８３に変換指定
	 * (ESC + $ + B )
	 *
	 * @param
	 * @return なし
	 * @see
	 */
	public void escSCSJIS83(){
		output( new byte[]{ESC, '$', 'B' } );
	}

	/***
	 * MSコードの印字指定
	 * (ESC + $ + F )
	 *
	 * @param
	 * @return なし
	 * @see
	 */
	public void escSCSMS(){
		output( new byte[]{ESC, '$', 'F'} );
	}

	/***
	 * UTF-8コードの印字指定
	 * (ESC + $ + @ )
	 *
	 * @param
	 * @return なし
	 * @see
	 */
	public void escSCSUTF8(){
		// なし・・指定自体が存在しない気がする
		output( new byte[]{ESC, '$', '@'} );
	}

	/***
	 * ASCIIの印字指定
	 * ( ESC + ( + H )
	 *
	 * @param
	 * @return なし
	 * @see
	 */
	public void escSCSANK(){
		output( new byte[]{ESC, '(', 'H'} );
	}


	/***
	 * エミュレータの切換処理
	 * (ESC + DEL + 0 + 0 + 1 + emc_ind )
	 *
	 * @param
	 * @return なし
	 * @see
	 */
	public void escEMCHG( int emc_ind ){
		// The zeros here are byte values 0, not the character '0'.
		output( new byte[]{ ESC, 127, 0, 0, 1 } );
		// emc_ind is sent as a raw byte, not as decimal text.
		output( (byte)emc_ind );
	}


	// ----------------------------- 以下、ユーティリティメソッド ---------------------------

	/**
	 * 各データをログから通信データへ変換
	 * 一つ前の数値から、最後の一桁をプラスしたものを返してくるので
	 * 先頭を基点として、あとを求めていけば行けそう
	 *
	 * @param p 変換前の数値
	 * @param last 最後かどうかで計算が変わるっぽい
	 *
	 * @return byte 通信データ用の数値
	 * @see
	 */
	protected byte[] toCEXParam( int p, boolean last ){

		// Every digit except the last is shifted down by 0x10; the last is shifted up by 0x40 when
		// last is true, or by 0x30 when it is not. Example: 12 with last true gives 0x21 0x72,
		// that is "!r"; with last false it gives 0x21 0x62, that is "!b".
		byte[] bb = Integer.toString( p ).getBytes();
		int l = bb.length;

		// メモ　ログより：
		// 最後の値以外は通信データ－16を表す文字に変更？とか訳わからない。
		// このやり方だと、ESC LF の文字がどうしても出来ない
		for( int i=0;i<l;i++ ){
			if( i+1 >= l ){
				if( last == true ){
					// A negative p puts '-' (0x2D) first, which goes through the same shift as the
					// digits.
					bb[i] = (byte)(bb[i]+0x40);
				}else{
					bb[i] = (byte)(bb[i]+0x30);		// 本来の変換方法
				}
			}else{
				bb[i] = (byte)(bb[i]-0x10);
			}

		}
		return bb;
	}


	/**
	 * ( M + A + d1 + , + d2 + LF )
	 *
	 * @param
	 * @return なし
	 * @see
	 */
	protected void plyMA( int d1, int d2 ){
		output( new byte[]{ 'M', 'A' } );
		output( Integer.toString(d1) );
		output( (byte)',' );
		output( Integer.toString(d2) );
		output( LF );
	}

	/**
	 * ployLineの指定
	 * ( L + A + d1 + , + d2 + LF )
	 *
	 * @param
	 * @return なし
	 * @see
	 */
	protected void plyLA( int d1, int d2 ){
		output( new byte[]{ 'L', 'A' } );
		output( Integer.toString(d1) );
		output( (byte)',' );
		output( Integer.toString(d2) );
		output( LF );
	}

	/**
	 * ( A + A + d1 + , + ... + , + d7 + LF )
	 *
	 * @param
	 * @return なし
	 * @see
	 */
	protected void plyAA( int d1, int d2, int d3, int d4, int d5, int d6, int d7 ){
		output( new byte[]{ 'A', 'A' } );
		output( Integer.toString(d1) );
		output( (byte)',' );
		output( Integer.toString(d2) );
		output( (byte)',' );
		output( Integer.toString(d3) );
		output( (byte)',' );
		output( Integer.toString(d4) );
		output( (byte)',' );
		output( Integer.toString(d5) );
		output( (byte)',' );
		output( Integer.toString(d6) );
		output( (byte)',' );
		output( Integer.toString(d7) );
		output( LF );
	}

	/**
	 * ( C + L + LF )
	 *
	 * @return なし
	 * @see
	 */
	protected void plyCL(){
		output( new byte[]{ 'C', 'L' } );
		output( LF );
	}

}
