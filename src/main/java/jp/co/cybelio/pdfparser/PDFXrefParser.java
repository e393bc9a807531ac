package jp.co.cybelio.pdfparser;

import java.io.ByteArrayOutputStream;
import java.util.StringTokenizer;

//<Pre-Process Start>
/**
 * <Pre>
 * [処理] 
 * classファイルクラス
 * ○クロスリファレンスを引き受けるクラス
 */
public class PDFXrefParser extends PDFParser {

//<Function Start>
	/**
	 * <Pre>
	 * (1)PDFXrefParserクラスのコンストラクタです。
	 * ここでは、引き数として受け取ったバイトデータを自クラスに対して保持し、さらにＰＤＦオブジェクト集合体から
	 * 必要なクロスリファレンス情報を収集してストアします。
	 * 引き数の内容が誤っている場合にはPDFExceptionが発行されます。
	 * @param array オフセット位置から保持しているOBJを構成するために必要となるバイトデータ
	 * @param offset 保持するOBJの（取得するバイトデータの）オフセットです。
	 * @param len 保持するOBJの全長（バイト単位）です。
	 * @exception 呼び出し側で例外（PDFException)のcatchが必要です。
	 * </Pre>
	 */
	public PDFXrefParser(byte[] array, int offset, int len) throws Exception {
		// The byte data must already hold xref text; entries are parsed right away.
		super(array, offset, len);
		this.XrefReader();
	}

	/**
	 * <Pre>
	 * (2)PDFXrefParserクラスのコンストラクタです。
	 * 参照テーブルを持たないＰＤＦ文書の対応用に設けられているコンストラクタで、（無い）参照テーブル推定し
	 * 改めて自クラスに保持します。
	 * 引き数の内容が誤っている場合にはPDFExceptionが発行されます。
	 * @param objs 参照テーブルを保持しているＰＤＦオブジェクト集合体
	 * @param offset 保持するOBJの（取得するバイトデータの）オフセットです。
	 * @param len 保持するOBJの全長（バイト単位）です。
	 * @param nxtOffset 最初のオブジェクトの開始位置です。
	 * @exception 呼び出し側で例外（PDFException)のcatchが必要です。
	 * </Pre>
	 */
	public PDFXrefParser(PDFObjects objs, int offset, int len, int nxtOffset) throws Exception {
		// No bytes are passed here; XrefMaker fills obj before XrefReader parses it.
		super(null, offset, len);
		this.XrefMaker(objs, nxtOffset);
		this.XrefReader();
	}

	/**
	 * <Pre>
	 * (3)クロスリファレンスの有効オブジェクト最大値を返します。
	 * @return クロスリファレンスの有効最大値を返します。
	 * </Pre>
	 */	
	public int getMaxObjNum() {
		int max = -1;
		
		// Checks every entry, so -1 is returned only when the table has no entries.
		for (int i = 0; i < this.entry; i++) {
			max = Math.max(max, xref[i].number);
		}
		
		return max;
	}

	/**
	 * <Pre>
	 * (4)クロスリファレンスから有効性を返します。
	 * @param a オブジェクト番号を指定します。
	 * @return 指定されたオブジェクト番号の存在可否を返します。
	 * </Pre>
	 */	
	public boolean getActive(int a) {
		// An object number not in the table reads as inactive.
		boolean rc = false;		
		for (int i = 0; i < this.entry; i++) {
			if (xref[i].number == a) {
				rc = xref[i].active;
				break;
			}
		}
		
		return rc;
	}

	/**
	 * <Pre>
	 * (5)クロスリファレンスからオフセットを返します。
	 * @param a オブジェクト番号を指定します。
	 * @return 指定されたオブジェクト番号のオフセットを返します。
	 * </Pre>
	 */	
	public int getOffset(int a) {
		// -1 marks an object number not in the table; XrefMerger relies on this to fall back to
		// the old table.
		int rc = -1;		
		for (int i = 0; i < this.entry; i++) {
			if (xref[i].number == a) {
				rc = xref[i].offset;
				break;
			}
		}
		
		return rc;
	}

	/**
	 * <Pre>
	 * (6)クロスリファレンスから更新番号を返します。
	 * @param a オブジェクト番号を指定します。
	 * @return 指定されたオブジェクト番号の更新番号を返します。
	 * </Pre>
	 */	
	public int getRenew(int a) {
		// -1 marks an object number not in the table.
		int rc = -1;		
		for (int i = 0; i < this.entry; i++) {
			if (xref[i].number == a) {
				rc = xref[i].renew;
				break;
			}
		}
		
		return rc;
	}
	
	/**
	 * <Pre>
	 * (6)参照テーブルを更新評価(マージ)して、新しいクロスリファレンステーブルを生成します。
	 * @param a 新しいクロスリファレンステーブル
	 * @return マージ生成されたＰＤＦ文書のクロスリファレンステーブルです。
	 * </Pre>
	 */
	public PDFXrefParser XrefMerger(PDFXrefParser a) throws Exception {

		PDFXrefParser 
				oldXref = this,
				newXref = a;
		
		int oldMax = oldXref.getMaxObjNum(),
				newMax = newXref.getMaxObjNum(), total;
		// The merged table covers every number from 0 up to the larger of the two maxima.
		total = (oldMax > newMax) ? oldMax : newMax;
		
		StringBuffer buff = new StringBuffer();
		String b = null, c = null, d = null;
		
		//----------------------------------------------------------
		// ヘッダー部旧式ＰＤＦ文書データ形式に変換
		//----------------------------------------------------------	
		buff.append("xref\r\n");
		// Entry 0 is always written as the free head with generation 65535, so the loop starts at
		// 1.
		buff.append("0 " + (total + 1) + "\r\n" + "0000000000 65535 f\r\n");
		
		for (int i = 1; i <= total; i++) {
			// An entry in the new table wins over the old one for the same number.
			if (newXref.getOffset(i) != -1) {
				b = "" + newXref.getOffset(i);
				c = "" + newXref.getRenew(i);
				d = newXref.getActive(i) ? "n" : "f";
			} else {
				// A number in neither table is written as a free entry with offset 0 and
				// generation 0.
				b = "" + Math.max(oldXref.getOffset(i), 0);
				c = "" + Math.max(oldXref.getRenew(i), 0);
				d = oldXref.getActive(i) ? "n" : "f";
			}

			// Offsets are zero-padded to 10 digits and generations to 5, giving an 18-character
			// entry line such as "0000000123 00000 n" that XrefReader counts by length.
			for (int j = b.length(); j < 10; j++) buff.append("0");
			buff.append(b);
			buff.append(" ");

			for (int j = c.length(); j < 5; j++) buff.append("0");
			buff.append(c);
			buff.append(" ");
			
			buff.append(d);
			
			buff.append("\r\n");
		}
		
		// The offset 4 and length 1 are passed to the superclass; the new parser rereads the text
		// it was given.
		return new PDFXrefParser(buff.toString().getBytes(), 4, 1);
	}
	
	/**
	 * <Pre>
	 * (7)参照テーブルをオブジェクト番号でソートし、
	 * 旧式ＰＤＦの参照テーブル形式に変換します。
	 * </Pre>
	 */
	protected void XrefSorter() throws Exception {

		// Sorting a copy of the numbers leaves xref itself untouched; later lookups still go
		// through getOffset and friends.
		int[] sort = new int[this.xref.length]; // ソート用テーブル作成
		
		for (int i = 0; i < this.xref.length; i++) 
			sort[i] = this.xref[i].number;
		
		int w1 = 0, ww = 0;
		
		//----------------------------------------------------------
		// オブジェクト順に昇順ソート
		//----------------------------------------------------------
		for (int i = 0; i < sort.length; i++) {
			// Swapping whenever sort[i] < sort[j] over all pairs leaves the array in ascending
			// order.
			for (int j = 0; j < sort.length; j++) {
				w1 = sort[i]; ww = sort[j];
				if (sort[i] < sort[j]) {
					sort[i] = ww;
					sort[j] = w1;
				}
			}
		}
		
		//----------------------------------------------------------
		// 旧式ＰＤＦ文書データ形式に変換
		//----------------------------------------------------------	
		StringBuffer buff1 = new StringBuffer();
		StringBuffer buff2 = new StringBuffer();
		String b = null, c = null, d = null;
		// The first subsection starts at the smallest number.
		int startID = (sort.length > 0) ? sort[0] : 0;
		int cnt = 0, skip = 0;

		buff1.append("xref\r\n");
		
		for (int i = 0; i < sort.length; i++) {
			b = "" + this.getOffset(sort[i]);
			c = "" + this.getRenew(sort[i]);
			d = this.getActive(sort[i]) ? "n" : "f";

			for (int j = b.length(); j < 10; j++) buff2.append("0");
			buff2.append(b);
			buff2.append(" ");

			for (int j = c.length(); j < 5; j++) buff2.append("0");
			buff2.append(c);
			buff2.append(" ");
			
			buff2.append(d);
			
			buff2.append("\r\n");
			
			cnt ++;
			
			// Consecutive numbers share one subsection; for 0,1,2,5 this gives "0 3" then "5 1".
			if (i != sort.length - 1 && sort[i + 1] == sort[i] + 1) {
				// 次オブジェクトが連番なのでセクションを継続する
			} else {
				// 連番なオブジェクトが無くなったら今までに溜まったテーブルを吐き出す
				buff1.append("" + startID + " " + cnt + "\r\n");
				buff1.append(buff2.toString());
				buff2.setLength(0); cnt = 0;
				// The next subsection starts at the next sorted number; after the last one the
				// value is unused.
				startID = (i + 1 < sort.length) ? sort[i + 1] : sort[i] + 1;
			}
		}
		
		// Only obj is replaced; xref and entry keep their old contents until XrefReader runs
		// again.
		this.obj = buff1.toString().getBytes();
	}

	/**
	 * <Pre>
	 * (8)参照テーブルが無いオブジェクトにたいして、新しく参照テーブルを生成します。
	 * ここでは、引き数として与えられたobjsの各オブジェクトを順に走査し、
	 * オブジェクトごとの参照テーブルを構成します。
	 * @param objs PDFObjectsクラスの集合体です。
	 * @param len 新しい参照テーブルのサイズ（新オブジェクトの開始位置）を指定します。
	 * </Pre>
	 */	
	protected void XrefMaker(PDFObjects objs, int len) throws Exception {
		PDFParser target = null;
		ByteArrayOutputStream buff = new ByteArrayOutputStream(); 
		StringBuffer b = new StringBuffer();
		// b keeps the header text after it is written to buff, and b alone becomes obj, so buff's
		// copy goes unused.
		b.setLength(0);
		b.append("xref\r\n0 1\r\n0000000000 65535 f\r\n");
		buff.write(b.toString().getBytes());
		
		for (int i = 0; i < objs.length(); i++) {
			target = objs.getObject(i);
			if (target instanceof PDFObjectParser) {			
				// Each object gets its own one-entry subsection, "n 1", even when numbers are
				// consecutive.
				b.append("" + ((PDFObjectParser)target).getObjectNumber() + " 1\r\n");
				
				// len is the running byte offset: it starts at nxtOffset and grows by each item's
				// length, so objects must be in file order.
				String a = "" + len;
				for (int j = a.length(); j < 10; j++) b.append("0");
				b.append(a);
				b.append(" ");
				
				a = "" + ((PDFObjectParser)target).getGenerateNumber();
				for (int j = a.length(); j < 5; j++) b.append("0");
				b.append(a);
				 
				b.append(" n\r\n");
				
				len += ((PDFObjectParser)target).length();
			} else {
				// Items that are not PDFObjectParser take up space but get no entry.
				len += target.length();
			}
		}
		
		this.obj = b.toString().getBytes();
	}
	
	/**
	 * <Pre>
	 * (9)ＰＤＦオブジェクトのクロスリファレンステーブルを検索し、
	 * その内容を取得する内部処理です。
	 * @exception 不正なＰＤＦオブジェクトが指定された場合
	 * </Pre>
	 */
	protected void XrefReader() throws Exception {
		ByteArrayInputStreamEx in = new ByteArrayInputStreamEx(this.obj);
		byte[] a = null;
		int 
			cnt = 0, i = 0, last = 0;
		String 
			string = null;
		StringTokenizer token = null;
		this.entry = 0;
		
		while ((a = in.readLine()) != null) {
			string = new String(a);
			// An entry line is recognized only by its trimmed length of 18; any other 18-character
			// line would be counted as well.
			if (string.trim().length() == 18) 
				this.entry++; 
		}
		
		this.xref = new XREF[this.entry];
		// Two passes: the first sizes the array, the second fills it after rewinding the stream.
		in.reset();

		while ((a = in.readLine()) != null) {
			string = new String(a);
			// Any other line is taken as a subsection header of two integers; a malformed one
			// throws NumberFormatException.
			if (string.trim().endsWith("xref") || string.trim().length() == 18) {
				// 見出し行とエントリー行は読み飛ばす
			} else {
				// セクション見出し行（開始番号と件数）を処理する
				token = new StringTokenizer(string);
				cnt = Integer.parseInt(token.nextToken()); // セクション始業番号
				last = Integer.parseInt(token.nextToken()) + cnt; // セクション終了番号
				
				for (int j = cnt; j < last; j++) {
					// Exactly count lines are read after each header; a short table makes readLine
					// return null and the String constructor throw.
					token = new StringTokenizer(new String(in.readLine()));
					this.xref[i] = new XREF();
					this.xref[i].number = j; // セクションの基準番号 + カウンタ
					this.xref[i].offset = Integer.parseInt(token.nextToken());
					this.xref[i].renew = Integer.parseInt(token.nextToken());
					// Any type token other than "n" marks the entry as free.
					this.xref[i].active = token.nextToken().trim().equals("n") ? true : false;
					i++;
				}
			}
		}
	}	
//<Function End>

//<Public Field Start>
	/**
	 * <Pre>
	 * 参照テーブルの１エントリーを取り扱うクラスです。
	 * １エントリーは、
	 * ・オフセット
	 * ・更新番号
	 * ・有効／無効種別
	 * から構成されます。
	 * </Pre>
	 */		
	class XREF {
		int 
			number, offset, renew;
		boolean
			active;
	}
//<Public Field End>
//<Protected Field Start>
	/**
	 * <Pre>
	 * クロスリファレンスの構造。
	 * クロスリファレンスは、
	 * ・エントリーの集まり
	 * から構成されています。
	 * </Pre>
	 */			
	protected PDFXrefParser.XREF[] xref;
	
	/**
	 * <Pre>
	 * クロスリファレンスのエントリー数
	 * </Pre>
	 */				
	protected int entry;
	
	/**
	 * 本クラスのバージョンです。
	 */
	public static final String cvsid="$Revision: 8.0 $";
//<Protected Field End>
}
