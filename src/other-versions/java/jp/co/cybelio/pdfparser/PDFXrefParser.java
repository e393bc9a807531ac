/*
 * Holds a PDF cross-reference table as a list of entries, each with an object number, byte offset,
 * generation and in-use flag. The table can be built from raw xref text or from a list of parsed
 * objects. Both constructors end in XrefReader, which parses the text in the inherited obj bytes
 * into the xref array and sets entry. XrefMaker and XrefSorter write such text into obj, and
 * XrefMerger writes it into a new parser. The lookup methods scan xref linearly, so they depend on
 * XrefReader having run first.
 */
package jp.co.cybelio.pdfparser;

import java.io.ByteArrayOutputStream;
import java.util.StringTokenizer;

/**
 * <PRE>
 * 
 *  PDF Xrefテーブル 読み込みクラス.
 * </PRE>
 **/
public class PDFXrefParser extends PDFParser{
	/** CVS Revision */
	public static final String cvsid = "$Revision: 5.0 $";

	/** クロスリファレンス構造体 */
	class XREF{
		/**
		 * One parsed entry: number is the object number, offset comes from the 10-digit field,
		 * renew from the 5-digit generation field, and active is true only for the n flag.
		 */
		int		number;
		int		offset;
		int		renew;
		boolean active;
	}

	/** クロスリファレンステーブル */
	protected XREF[] xref;

	/** 参照エントリ数 */
	protected int entry;


	/**
	 * コンストラクタ.
	 * @param bytes PDFバイト配列
	 * @param type  テキスト形式
	 * @param decode 入出力ストリームに対するデコード処理
	 */
	public PDFXrefParser(byte[] bytes, int type, int decode) throws Exception{
		super(bytes, type, decode);
		// Parses obj at once, so a constructed parser already has xref and entry filled; obj must
		// hold xref text in the layout XrefReader expects.
		XrefReader();
	}

	/**
	 * コンストラクタ(継承).
	 * @param objs PDFオブジェクト配列
	 * @param type  テキスト形式
	 * @param decode 入出力ストリームに対するデコード処理
	 * @param offset  バイト配列にするときのファイルのオフセット
	 */
	public PDFXrefParser(PDFObjects objs, int type, int decode, int offset) throws Exception{
		super(null, type, decode);
		// No raw bytes are given here: XrefMaker must write obj before XrefReader parses it, so
		// these two calls cannot be swapped.
		XrefMaker(objs, offset);
		XrefReader();
	}

	/**
	 * 取得可能なもっとも大きいオブジェクト番号.
	 */
	public int getMaxObjNum(){
		int max = -1;

		// Checks every entry, so -1 is returned only when the table has no entries.
		for(int i=0; i<entry; ++i){
			max = Math.max(max, xref[i].number);
		}

		return max;
	}

	/**
	 * オブジェクトの有効の有無.
	 */
	public boolean getActive(int number){
		int i;

		// Linear search that stops at the first entry with this number; an unknown number returns
		// false, the same answer as a free entry.
		for(i=0; i<entry; ++i){
			if(xref[i].number == number){
				break;
			}
		}

		if(i != entry){
			return xref[i].active;
		}
		else{
			return false;
		}
	}

	/**
	 * オブジェクトのオフセット値.
	 */
	public int getOffset(int number){
		int i;

		// Not found returns -1, which XrefMerger uses to tell that a table lacks the object.
		for(i=0; i<entry; ++i){
			if(xref[i].number == number){
				break;
			}
		}

		if(i != entry){
			return xref[i].offset;
		}
		else{
			return -1;
		}
	}

	/**
	 * オブジェクトの世代数.
	 */
	public int getRenew(int number){
		int i;

		// Same search as getOffset; -1 here also means not found.
		for(i=0; i<entry; ++i){
			if(xref[i].number == number){
				break;
			}
		}

		if(i != entry){
			return xref[i].renew;
		}
		else{
			return -1;
		}
	}

	/**
	 * 2つのXrefテーブルの差分を取りマージする.
	 */
	public PDFXrefParser XrefMerger(PDFXrefParser par) throws Exception{
		int max_obj, m1, m2;
		int offset, renew;
		boolean active;
		String  str_offset;
		String  str_renew;
		String  str_active;
		PDFXrefParser me = this;

		// The merged table is one subsection from 0 to the larger highest number, e.g. 5 and 3
		// give the header 0 6 followed by entries 1 to 5.
		m1 = me.getMaxObjNum();
		m2 = par.getMaxObjNum();
		max_obj = m1 > m2 ? m1 : m2;

		StringBuffer buffer = new StringBuffer();

		//	1byte = 0x20 SPACE
		//	1byte = 0x0d ENTER
		//	1byte = 0x0a FEED
		
		// 先頭はxrefキーワードと0番オブジェクト
		buffer.append("xref"+(char)0x0d+(char)0x0a);
		// Object 0 is written as the fixed free head entry, so the loop below starts at 1.
		buffer.append("0 "+(max_obj+1)+(char)0x0d+(char)0x0a+"0000000000 65535 f"+(char)0x0d+(char)0x0a);

		for(int i=1; i<=max_obj; ++i){
			// Entries from par take precedence; this table only fills the numbers that par does
			// not have.
			if(par.getOffset(i) == -1){
				// parに存在しない時のみメインからとってくる
				offset = me.getOffset(i);
				renew  = me.getRenew(i);
				active = me.getActive(i);
				// A number missing from both tables becomes offset 0 and generation 0, written
				// with the f flag because active is then false.
				if(offset == -1){
					offset = 0;
					renew  = 0;
				}

				str_offset = new String(""+offset);
				str_renew  = new String(""+renew);
				str_active = new String(active ? "n" : "f");
			}
			else{
				// parに存在する場合は、そのままつかう
				offset = par.getOffset(i);
				renew  = par.getRenew(i);
				active = par.getActive(i);

				str_offset = new String(""+offset);
				str_renew  = new String(""+renew);
				str_active = new String(active ? "n" : "f");
			}

			// Left-pads to a fixed width, e.g. offset 1234 becomes 0000001234 and generation 0
			// becomes 00000, giving the 18-character line that XrefReader counts.
			for(int j=str_offset.length(); j<10; ++j){
				buffer.append("0");
			}
			buffer.append(str_offset);
			buffer.append(" ");
			for(int k=str_renew.length(); k<5; ++k){
				buffer.append("0");
			}
			buffer.append(str_renew);
			buffer.append(" ");
			buffer.append(str_active);
			buffer.append((char)0x0d);
			buffer.append((char)0x0a);
		}

		// The text is parsed by a new parser, so this object is left unchanged and the merged
		// lookups live only in the result.
		PDFXrefParser xref = new PDFXrefParser(buffer.toString().getBytes(),
										   4, 1);

		return xref;
	}

	/**
	 * Xref Table のオブジェクト番号ソート.
	 */
	protected void XrefSorter() throws Exception{

		int temp;

		// Copies the object numbers and sorts them ascending; swapping whenever life[i] is below
		// life[j], over all pairs, leaves the smallest first.
		int[] life = new int[xref.length];
		for(int i=0; i<xref.length; ++i){
			life[i] = xref[i].number;
		}

		// ソーティング処理
		for(int i=0; i<life.length; ++i){
			for(int j=0; j<life.length; ++j){
				temp = life[i];
				if(life[i] < life[j]){
				  life[i] = life[j];
				  life[j] = temp;
				}
			}
		}

		StringBuffer buffer  = new StringBuffer();
		StringBuffer context = new StringBuffer();
		int objnum = 0;
		int count  = 0;
		int offset = 0;
		// end holds the first object number of the current run of consecutive numbers, starting at
		// the smallest.
		int end    = life.length > 0 ? life[0] : 0;

		// 先頭
		buffer.append("xref"+(char)0x0d+(char)0x0a);
		for(int i=0; i<life.length; ++i){
			offset = getOffset(life[i]);
			int renew = getRenew(life[i]);

			String str_offset = new String(""+offset);
			String str_renew  = new String(""+renew);
			String str_active = new String(getActive(life[i]) ? "n" : "f");

			for(int j=str_offset.length(); j<10; ++j){
				context.append("0");
			}
			context.append(str_offset);
			context.append(" ");
			for(int k=str_renew.length(); k<5; ++k){
				context.append("0");
			}
			context.append(str_renew);
			context.append(" ");
			context.append(str_active);
			context.append((char)0x0d);
			context.append((char)0x0a);

			++count;

			// A run is flushed as a header start count plus its entries, either at the last number
			// or at a gap; e.g. 1,2,3,7,8 gives 1 3 and then 7 2.
			if(i==life.length-1){
				buffer.append(""+end+" "+count+(char)0x0d+(char)0x0a);
				buffer.append(context.toString());
				context.setLength(0);
				count = 0;
				objnum++;
			}
			else if(life[i+1] != life[i]+1){
				buffer.append(""+end+" "+count+(char)0x0d+(char)0x0a);
				buffer.append(context.toString());
				context.setLength(0);
				count = 0;
				objnum++;
				// The next run starts at life[i+1], its real first number.
				end = life[i+1];
			}

		}
		// Only obj is rewritten; xref and entry keep their earlier contents until XrefReader runs
		// again.
		obj = buffer.toString().getBytes();
	}

	/**
	 * Xref Table Maker.
	 */
	protected void XrefMaker(PDFObjects objs, int header) throws Exception{
		PDFParser parser;
		int count;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		StringBuffer buffer = new StringBuffer();
		buffer.setLength(0);
		buffer.append("xref"+(char)0x0d+(char)0x0a);
		buffer.append("0 1"+(char)0x0d+(char)0x0a);
		buffer.append("0000000000 65535 f"+(char)0x0d+(char)0x0a);
		baos.write(buffer.toString().getBytes());

		// Offsets are counted from header, the position of the first object in the output.
		int offset = header;

		for(int i=0; i<objs.length(); ++i){
			parser = objs.getObject(i);

			// Only PDFObjectParser items get an entry, each in its own one-entry subsection; other
			// items still add their length, so later offsets stay right.
			if(parser instanceof PDFObjectParser){
				count = 1;
				buffer.append(""+((PDFObjectParser)parser).getObjectNumber()+" "+count+(char)0x0d+(char)0x0a);

				String str_offset = new String(""+offset);
				for(int j=str_offset.length(); j<10; ++j){
					buffer.append("0");
				}
				buffer.append(str_offset);
				buffer.append(" ");
				String str_renew = new String(""+((PDFObjectParser)parser).getGenerateNumber());
				for(int k=str_renew.length(); k<5; ++k){
					buffer.append("0");
				}
				buffer.append(str_renew);
				buffer.append(" n"+(char)0x0d+(char)0x0a);
				offset += ((PDFObjectParser)parser).length();
			}
			else{
				offset += parser.length();
			}
		}
		obj = buffer.toString().getBytes();
	}

	/**
	 * Xrefテーブル読み込み解析.
	 */
	protected void XrefReader() throws Exception{
		ByteArrayInputStreamEx bais = new ByteArrayInputStreamEx(obj);
		StringTokenizer tok;
		String line = null;
		int objnum  = 0; //10進数読み込み回数
		int offset  = 0; //オブジェクトのオフセット 10桁
		int renew   = 0; //当該オブジェクトの更新世代数 5桁
		boolean act = false; //フラグ n:使用中オブジェクト f:未使用オブジェクト 1桁
		byte temp[] = null;
		
		// 参照ファイルエントリ数
		entry = 0;
		
		// The first pass only counts the 18-character entry lines to size xref; the second pass
		// fills it.
		while((temp = bais.readLine()) != null){
			line = new String(temp);
			// An entry line is 10 digits, a space, 5 digits, a space and the flag.
			if(line.trim().length() == 18){ // Xrefの一行数バイト数は形式的には0x14で20だが、行読み込みはその-2バイトの数値となる
				++entry;
			}
		}
		
		// 参照エリア確保
		xref = new XREF[entry];
		int cnt = 0;
		// The second pass needs the stream rewound, so it reads the same lines again from the
		// start.
		bais.reset();
		
		while((temp = bais.readLine()) != null){
			line = new String(temp);
			
			if(line.trim().endsWith("xref")){
				continue;
			}

			// 特殊ケース行
			if(line.trim().length() == 18){
				// Entry lines are normally read inside the header loop below; any met here are
				// skipped rather than parsed as a header.
				continue;
			}
			
			// Any other line is read as a subsection header start count, e.g. 7 2 makes the next
			// two lines objects 7 and 8; a non-numeric line makes parseInt throw
			// NumberFormatException.
			tok = new StringTokenizer(line);
			int start = Integer.parseInt(tok.nextToken());
			int end   = Integer.parseInt(tok.nextToken())+start;
			for(objnum=start; objnum<end; ++objnum){
				// Entry lines are read directly here, so the header's count must match the lines
				// that follow it.
				line = new String(bais.readLine());
				tok  = new StringTokenizer(line);
				xref[cnt] = new XREF();
				xref[cnt].number = objnum;
				xref[cnt].offset = Integer.parseInt(tok.nextToken());
				xref[cnt].renew  = Integer.parseInt(tok.nextToken());
				xref[cnt].active = tok.nextToken().trim().equals("n");
				cnt++;
			}
		}
	}
}
