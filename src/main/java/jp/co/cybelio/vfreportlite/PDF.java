/*
 * Fills a one-page PDF pattern with report field values and writes the result, page by page, as a
 * single PDF through the spooler. For each page, setupPattern loads the pattern PDF the first time
 * it is seen and caches it in pagestack. The first pattern also writes the shared objects: header,
 * catalog, info, 24 font objects and one resource object. pageOut then copies the pattern's
 * content stream, swapping each %%%%name%%%% marker for the text that drawField stored, and
 * appends a content object and a page object. endJob writes the Pages object, the xref table and
 * the trailer from xrefdata, so it must run after every pageOut.
 */
package jp.co.cybelio.vfreportlite;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import jp.co.cybelio.pdfparser.PDFHeaderParser;
import jp.co.cybelio.pdfparser.PDFObjectParser;
import jp.co.cybelio.pdfparser.PDFObjects;
import jp.co.cybelio.pdfparser.PDFObjectsDefine;
import jp.co.cybelio.pdfparser.PDFTrailerParser;
import jp.co.cybelio.vfreport.DriverProperties;
import jp.co.cybelio.vfreport.TextFieldInfo;
import jp.co.cybelio.vfreport.VfrSpooler;

/**
 * VFReportLite PDF出力ドライバ
 */

public class PDF extends VfrPrintDriver implements PDFObjectsDefine
{
	public static final String cvsid = "$Revision: 5.0 $";
	
	// 出力データスプール
	public VfrSpooler    spooler;
	public DriverProperties props;
	/**
	 * Set in startJob from the UseFlatDecode property. When true, every content stream is deflated
	 * and tagged /FlateDecode.
	 */
	public boolean        flateencode;

	// クラス共有領域
	public ByteArrayOutputStream  out = new ByteArrayOutputStream();
	/**
	 * Next free PDF object number. Each written object raises it by one, so at endJob it is one
	 * past the highest number and serves as the xref count and /Size.
	 */
	public int next_objnum = 1;
	/**
	 * -1 when the current pattern has no static content stream; otherwise the object number that
	 * every page of this pattern references first in /Contents.
	 */
	public int formcontent_objnum;
	public PDFObjectParser type_page_obj;
	public PDFObjectParser type_page_contents_obj;
	public PDFObjectParser type_page_formcontents_obj;
	public PDFHeaderParser type_header_obj;
	public PDFObjectParser type_info_obj;
	public PDFObjectParser type_catalog_obj;
	public PDFObjectParser type_pages_obj;
	public PDFTrailerParser type_trailer_obj;
	public byte[]          seed_stream;
	/**
	 * One XrefData per object, starting with object 1. endJob emits them in list order as
	 * consecutive xref rows, so entries must be appended in object-number order with no gaps.
	 */
	private Vector         xrefdata = new Vector();
	/**
	 * Markers of the current pattern's content stream, sorted by byte offset. It is null when the
	 * pattern failed to load.
	 */
	private FieldIndex[]   fieldidx = null;
	private String         encoding;
	/**
	 * Path of the pattern currently in effect. Because it starts empty, the first setupPattern
	 * call always loads a pattern.
	 */
	public String          ptnfile = "";
	/**
	 * True until the shared objects 1, 3, the fonts and the resource object have been written.
	 * That happens only once per output file.
	 */
	public boolean         firstform = true;
	/**
	 * Cache of PageObject, one per distinct pattern path. Switching back to an earlier pattern
	 * reuses its parsed page and its static content object.
	 */
	public Vector          pagestack = new Vector();
	/**
	 * Number of the single resource object that every page's /Resources points to.
	 */
	public int resource_objnum;
	/**
	 * Name index into fieldidx, keyed by upper-case marker name. It shares the FieldIndex
	 * instances, so a value set through it is seen by pageOut.
	 */
	public Hashtable fieldTable;
	/**
	 * Serialized font objects 4 to 27, filled by setFontObject in object-number order.
	 */
	public Vector          fontvec = new Vector();


	//
	// 各スプーラで共通となる処理(必要により上書きする)
	//

	/**
	 * プリンタ初期化時の処理
	 */
	public void	initPrinter()
	{
		super.debugPrint("initPrinter()", 5);
	}

	/**
	 * プリンタ終了時の処理
	 */
	public void	quitPrinter()
	{
		super.debugPrint("quitPrinter()", 5);
	}

	/**
	 * 下地PDFの解析、および保持<br>
	 * 既にダウンロード済みのフォームパターンは、スタックに保存した情報を流用する。
	 */
	public void setupPattern()
	{
		// ダウンロード済みチェック
		if( ! ptnfile.equals(super.getPatternFileName()) ) {
			// Runs only when the pattern path differs from the previous page's. Otherwise the
			// state from the previous call is reused unchanged.
			PDFObjects tmp_seed_obj = null;
			boolean      isDwnlded  = false;
			PageObject    tmpobj    = null;
			ptnfile = super.getPatternFileName();
			// A linear search of the cache by path. A hit restores the pattern's state without
			// writing any objects, so its pages refer to the static content object written the
			// first time.
			for(int c=0;c<pagestack.size();c++) {
				tmpobj = (PageObject) pagestack.get(c);
				if( tmpobj.formpath.equals(ptnfile) == true ) {
					isDwnlded  = true;
					break;
				}
			}
			if( isDwnlded  == true ) {
				// 既にダウンロード済みの場合は、保存しているフォーム情報を流用
				type_page_obj = tmpobj.obj_page;
				seed_stream   = tmpobj.content;
				fieldidx      = tmpobj.fieldidx;
				fieldTable    = tmpobj.fieldTable;
				formcontent_objnum = tmpobj.formcontent_objnum;
				return;
			}
			try {
				// Reads the whole pattern file into a buffer sized to the file length, then parses
				// it.
				File file = new File(ptnfile);
				BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
				byte[] buff = new byte[(int)file.length()];
				in.read(buff);
				in.close();
				tmp_seed_obj = new PDFObjects(buff);
				StringBuffer fontline = new StringBuffer();
				tmp_seed_obj.setSearchMode(1);
				tmp_seed_obj.setSearchEnd();
				// Only for the first pattern of the job: writes the header, the catalog (1), the
				// info object (3), the fonts (4 to 27) and the resource object (28). Object 2 is
				// held back until endJob.
				if(firstform == true) {
					tmp_seed_obj.setSearchEnd();
					type_header_obj = (PDFHeaderParser)tmp_seed_obj.getHeader();
					byte[] tmparray = type_header_obj.getBytes(); // ヘッダ情報の設定
					spooler.write(tmparray, 0, tmparray.length);
					// Recorded after the header is written, so this offset is where the catalog,
					// object 1, begins.
					xrefdata.addElement( new XrefData(1, (int)spooler.getNumberOfBytesWritten() ,false ));

					// DocumentCatalog オブジェクトのセット
					tmp_seed_obj.setSearchEnd();
					// The pattern PDF must hold its catalog as object 1, Pages as 2 and Info as 3.
					// Those numbers are used directly and kept in the output.
					type_catalog_obj = (PDFObjectParser)tmp_seed_obj.searchByObjectNumber(1);
					// Blanks the /Outlines line so the copied catalog does not point to an outline
					// object, which is never copied.
					type_catalog_obj.replaceLineStartsWith("/Outlines","");
					tmparray = type_catalog_obj.getBytes();
					spooler.write(tmparray, 0, tmparray.length);
					// Placeholder offset for the Pages object. endJob patches it because that
					// object is written last.
					xrefdata.addElement( new XrefData(2, 0, false ));

					// Info オブジェクトのセット
					xrefdata.addElement( new XrefData(3, (int)spooler.getNumberOfBytesWritten(), false ));
					tmp_seed_obj.setSearchEnd();
					type_info_obj = (PDFObjectParser)tmp_seed_obj.searchByObjectNumber(3);
					tmparray = type_info_obj.getBytes();
					spooler.write(tmparray, 0, tmparray.length);

					// trailer 部のセット
					tmp_seed_obj.setSearchEnd();
					// Kept for endJob, which copies it and patches /Size and startxref.
					type_trailer_obj = (PDFTrailerParser)tmp_seed_obj.getTrailer();

					// FONT オブジェクトのセット
					next_objnum = 4;
					setFontObject();
					for(int ii=0; ii<fontvec.size(); ii++) {
						// Each font's offset is recorded just before its bytes are written.
						xrefdata.addElement( new XrefData(next_objnum,(int)spooler.getNumberOfBytesWritten(), false) );
						tmparray = (byte[])fontvec.get(ii);
						spooler.write(tmparray, 0, tmparray.length);
						next_objnum++;
					}

					// リソースオブジェクトのセット
					resource_objnum = next_objnum;
					xrefdata.addElement( new XrefData(next_objnum, (int)spooler.getNumberOfBytesWritten() , false ));
					fontline.setLength(0);
					fontline.append(""+next_objnum+" 0 obj\r");
					fontline.append("<<\r");
					fontline.append("/ProcSet [/PDF /Text]\r");
					// Refers to the eight Type0 fonts 4, 7, ..., 25. They are every third object
					// because each family uses three (Type0, descendant CIDFont, FontDescriptor).
					fontline.append("/Font << /FM_x_x 4 0 R /FM_B_x 7 0 R /FM_x_I 10 0 R /FM_B_I 13 0 R /FG_x_x 16 0 R /FG_B_x 19 0 R /FG_x_I 22 0 R /FG_B_I 25 0 R >>\r");
					fontline.append(">>\r");
					fontline.append("endobj\r");
					tmparray = fontline.toString().getBytes();
					spooler.write(tmparray, 0, tmparray.length);
					next_objnum++;
					firstform = false;
				}
				// Pages obj のセット
				tmp_seed_obj.setSearchEnd();
				// Only the first kid of the pattern's Pages object is used, so the pattern
				// contributes a single page. /Kids may be an array or a single reference; both
				// forms are handled.
				type_pages_obj =  (PDFObjectParser)tmp_seed_obj.searchByObjectNumber(2);
				int[] pgnums = type_pages_obj.getIndirectObjectNumberArrayParameter("/Kids");
				if( pgnums == null ) {
					pgnums    = new int[1];
					pgnums[0] = type_pages_obj.getIndirectObjectNumberParameter("/Kids");
				}
				// Page オブジェクトのセット
				tmp_seed_obj.setSearchEnd();
				type_page_obj = (PDFObjectParser)tmp_seed_obj.searchByObjectNumber(pgnums[0]);
				// PageContents オブジェクトのセット
				pgnums = type_page_obj.getIndirectObjectNumberArrayParameter("/Contents");
				if( pgnums == null ) {
					pgnums    = new int[2];
					pgnums[0] = -1;
					pgnums[1] = type_page_obj.getIndirectObjectNumberParameter("/Contents");
				} else if( pgnums.length == 1 ) {
					pgnums = new int[] { -1, pgnums[0] };
				}
				tmp_seed_obj.setSearchEnd();
				// The null check below is what marks the pattern as having no static part, as when
				// pgnums[0] is -1.
				type_page_formcontents_obj = (PDFObjectParser)tmp_seed_obj.searchByObjectNumber(pgnums[0]);
				tmp_seed_obj.setSearchEnd();
				type_page_contents_obj = (PDFObjectParser)tmp_seed_obj.searchByObjectNumber(pgnums[1]);
				// 保存領域にフォームを保存
				PageObject pgpt = new PageObject();
				pgpt.obj_page = type_page_obj;
				pgpt.formpath = ptnfile;
				if( type_page_formcontents_obj != null )
					pgpt.formcontent = type_page_formcontents_obj.getStream(); // フォーム静的領域
				// The dynamic stream holds the field markers. It is kept raw and re-filled for
				// every page.
				pgpt.content  = type_page_contents_obj.getStream(); // フォーム動的領域
				pgpt.formcontent_objnum = -1;
				formcontent_objnum = -1;
				if( type_page_formcontents_obj != null ) {
					// A local buffer, separate from the page buffer field out. This object belongs
					// to no page and is written straight to the spooler.
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// The static stream is written once per pattern, and every page using this
					// pattern references this one object.
					pgpt.formcontent_objnum = next_objnum;
					formcontent_objnum      = next_objnum;
					xrefdata.addElement( new XrefData(next_objnum, (int)spooler.getNumberOfBytesWritten(), false ));
					byte[] tmpp2 ;
					String fltstr = "";
					if( flateencode == true ) {
						tmpp2  = streamDataCompression(pgpt.formcontent);
						fltstr = "/Filter /FlateDecode";
					} else {
						tmpp2 = pgpt.formcontent;
					}
					// /Length is the byte count of the stream as written, that is, after
					// compression when enabled.
					out.write((""+formcontent_objnum+" 0 obj\r<< /Length "+tmpp2.length+" "+fltstr+" >>\rstream\r\n").getBytes());
					out.write(tmpp2);
					out.write("\rendstream\rendobj\r".getBytes());
					byte[] tmpp = out.toByteArray();
					spooler.write(tmpp, 0, tmpp.length);
					next_objnum++;
				}
				// seed_stream must be set before makeFieldIndex, which scans it to build fieldidx
				// and fieldTable.
				seed_stream   = pgpt.content;
				makeFieldIndex();
				pgpt.fieldidx = fieldidx;
				pgpt.fieldTable = fieldTable;
				pagestack.addElement(pgpt);
			} catch( Exception e ) {
				// ptnfile has already been updated, so later pages with the same pattern skip
				// loading and use whatever state is left.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * ドライバ固有の初期化処理を行う
	 */
	public void startJob()
	{
		// Must run before any page is output: setupPattern writes through spooler and reads
		// flateencode and encoding. Both properties are looked up under the section named by
		// getName().
		spooler = super.getSpooler();
		props = super.getDriverProperties();
		flateencode = props.getProperty(getName(), "UseFlatDecode",false);
		encoding = props.getProperty(getName(), "EncodeForLiteMode", getEncoding());
	}

	/**
	 * ドライバ固有の終了処理
	 */
	public void endJob()
	{
		// Works on copies so the parsed pattern objects stay unchanged.
		PDFObjectParser tmp_obj = (PDFObjectParser)type_pages_obj.getCopy();
		PDFTrailerParser td = (PDFTrailerParser)type_trailer_obj.getCopy();
		StringBuffer pgs = new StringBuffer();
		StringBuffer tmpbuff = new StringBuffer();
		XrefData objtmp = null;
		int pagenum = 0;
		((XrefData)xrefdata.get(1)).offset = (int)spooler.getNumberOfBytesWritten();
		// In one pass, collects page references for /Kids and builds the xref rows in object
		// order. Each row is 20 bytes; offset 1234 gives "0000001234 00000 n\r\n".
		for(int c=0;c<xrefdata.size();c++) {
			objtmp = (XrefData)xrefdata.get(c);
			if( objtmp.ispage == true ) {
				pgs.append(""+objtmp.objnum+" 0 R ");
				pagenum++;
			}
			tmpbuff.append(""+numFormat(objtmp.offset)+" 00000 n\r\n");
		}
		// Replaces the pattern's one-page /Kids and /Count with every page written by pageOut.
		tmp_obj.replaceLineStartsWith("/Kids","/Kids [ "+pgs.toString()+"]\r");
		tmp_obj.replaceLineStartsWith("/Count","/Count "+pagenum+"\r");
		byte tmparray[] = tmp_obj.getBytes();
		spooler.write(tmparray, 0, tmparray.length);
		// The byte position of the xref keyword, which becomes the trailer's startxref value.
		int start_pos = (int)spooler.getNumberOfBytesWritten();
		// The subsection starts at object 0, so the count includes the free entry. For objects 1
		// to 28, next_objnum is 29 and the header reads "0 29".
		tmparray = ("xref\r\n0 "+next_objnum+"\r\n0000000000 65535 f\r\n"+tmpbuff.toString()).getBytes();
		spooler.write(tmparray, 0, tmparray.length);
		try {
			// If the replacement throws, the exception is ignored and /Size stays as it was in the
			// pattern's trailer.
			td.replaceParameter("/Size"," "+next_objnum+"\r");
		} catch( Exception e ) {
		}
		td.setStartXref(start_pos);
		tmparray = td.getBytes();
		spooler.write(tmparray, 0, tmparray.length);
	}

	/**
	 * PDFファイルとして 1頁分の情報を作成する
	 */
	protected void pageOut()
	{
		// setupPattern must come first so that fieldTable belongs to this page's pattern when
		// drawFields stores values through drawField.
		setupPattern();
		drawFields();
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		try {
			// When fieldidx is null (pattern not loaded) the content stays empty; with no markers
			// the stream is copied unchanged.
			if( fieldidx != null ) {
				if( fieldidx.length > 0 ) {
					// Copies the bytes that come before the first marker.
					content.write(seed_stream, 0, fieldidx[0].offset); // 最初のフィールドまで書く
					int idx = 0;
					for(idx = 0;idx<fieldidx.length;idx++) {
						try {
							// A marker spans len+8 bytes, four '%' on each side. For "%%%%A$0%%%%"
							// at offset 100, len is 3, so copying resumes at 111 and runs to the
							// next marker's offset. A field with no value (bin null) yields no
							// bytes, because ConvertStr2PdfStr catches the failure and returns an
							// empty array.
							content.write(ConvertStr2PdfStr(fieldidx[idx].bin)); // %%%%フィールド名%%%% を置き換える
							content.write(seed_stream,fieldidx[idx].offset+fieldidx[idx].len+8,fieldidx[idx+1].offset-fieldidx[idx].offset-(fieldidx[idx].len+8));
						} catch( Exception e ) {
							// For the last marker, fieldidx[idx+1] is past the array end and
							// throws. This branch then copies from after the marker to the end of
							// the stream.
							content.write(seed_stream,fieldidx[idx].offset+fieldidx[idx].len+8,seed_stream.length-fieldidx[idx].offset-(fieldidx[idx].len+8));
						}
					}
				} else {
					content.write(seed_stream);
				}
			}
		} catch( IOException e ) {
			e.printStackTrace();
		}
		byte[] tmp;
		String fltstrings ="";
		if( flateencode == true) {
			tmp = streamDataCompression(content.toByteArray());
			fltstrings = "/Filter /FlateDecode";
		} else {
			tmp = content.toByteArray();	
		}
		// Page objects are buffered in out until the end of this method, so their file offset is
		// the spooler position plus what is already buffered.
		xrefdata.addElement( new XrefData(next_objnum, (int)(spooler.getNumberOfBytesWritten() + out.size() ), false));
		try {
			out.write((""+next_objnum+" 0 obj\r<< /Length "+tmp.length+" "+fltstrings+" >>\rstream\r\n").getBytes());
			out.write(tmp);
			out.write("\rendstream\rendobj\r".getBytes());
		} catch( Exception e ) {
		}
		// The content stream takes number n and the page object n+1. The page's /Contents refers
		// back to n, computed as next_objnum-1.
		next_objnum++;
		// ispage=true marks this object for the /Kids list that endJob builds.
		xrefdata.addElement( new XrefData(next_objnum, (int)(spooler.getNumberOfBytesWritten() + out.size() ), true ));
		// A copy of the pattern page, renumbered so each output page is a distinct object.
		PDFObjectParser tmp_obj = (PDFObjectParser)type_page_obj.getCopy();
		try {
			tmp_obj.changeObjectNumber(next_objnum,0);
			if( formcontent_objnum != -1 ) {
				// The static stream is listed before the filled one, so the pattern's fixed
				// drawing comes first and the field text is drawn over it.
				tmp_obj.replaceParameter("/Contents"	," [ "+formcontent_objnum+" 0 R " + (next_objnum-1)  + " 0 R ]" );
			} else {
				tmp_obj.replaceParameter("/Contents"	," " + (next_objnum-1)  + " 0 R" );
			}
			// Every page shares the one resource object holding the eight fonts. The pattern's own
			// /Resources entry is replaced.
			tmp_obj.replaceParameter("/Resources"," "+resource_objnum+" 0 R");
			out.write(tmp_obj.getBytes());
		} catch( Exception e ) {
		}
		next_objnum++;

		// 書き込み
		byte tmparray[] = out.toByteArray();
		// Flushes both objects of this page in one write, then starts a fresh buffer so the offset
		// arithmetic above begins at zero for the next page.
		spooler.write(tmparray, 0, tmparray.length);
		out = new ByteArrayOutputStream();
	}

	/**
	 * ストリームデータを圧縮する
	 *
	 * @param source 文字配列
	 * @return byte[] 圧縮されたDataArray
	 */
	protected byte[] streamDataCompression(byte[] source)
	{
		// Produces zlib-format data at compression level 9, the format /FlateDecode expects.
		// finish() must run before toByteArray so that all compressed bytes are flushed into s.
		DeflaterOutputStream dos=null;
		ByteArrayOutputStream s = new ByteArrayOutputStream();
		dos = new DeflaterOutputStream( s,new Deflater(9));
		try {
			dos.write(source);
			dos.finish();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s.toByteArray();
	}

	/**
	 * 指定フィールドIDの項目に文字列オブジェクトをセットする<br>
	 * 文字列をテンポラリ領域へ保持し、書き込み時に一括して行う。<br>
	 *
	 * @param info フィールドに関する情報部
	 * @param offset フィールド内のデータ位置
	 */
	protected void drawField(TextFieldInfo info, int offset)
	{
		// A null info leaves every field untouched.
		if( info == null ) return;
		String name = null;
		byte[] bin = null;
		try {
			// The key is the field name plus "$" plus the offset. For field NAME at offset 2 the
			// key is "NAME$2", which matches a pattern marker %%%%name$2%%%% because lookup is
			// upper-cased.
			name = info.getName() + "$"+offset;
			bin = info.getDataBytesAt(offset, encoding);
		} catch( Exception e ) {
		}
		drawField(name,bin);
	}

	protected void drawField(String name, byte[] bin)
	{
		// Names that have no marker in the current pattern are ignored. The value is kept on the
		// shared FieldIndex until pageOut reads it.
		FieldIndex fidx = (FieldIndex)fieldTable.get(name.toUpperCase());
		if( fidx != null ) {
			fidx.bin = bin;
		}
	}

	/**
	 * 整数を 0で詰めて 10桁の文字列とする
	 */
	private String numFormat(int num)
	{
		// Left-pads to ten digits, so 1234 becomes "0000001234". A number with ten or more digits
		// is returned unpadded.
		String tmp = ""+num;
		StringBuffer ft = new StringBuffer();
		int tmplen = 10-tmp.length();
		for(int c=tmplen;c>0;c--){
			ft.append("0");
		}
		ft.append(tmp);
		return ft.toString();
	}

	/**
	 * 下地ストリーム中の %%%%フィールド名%%%% を検索し、フィールド索引を作成する
	 */
	private void makeFieldIndex()
	{
		// The field index is rebuilt from seed_stream for each newly loaded pattern.
		Vector fields = new Vector();
		try {
			for(int c=0;c<seed_stream.length;c++) {
				// Four '%' start a marker, and the name runs up to the next '%'. Reading past the
				// end of the stream throws, and the catch below ends the scan with the markers
				// found so far.
				if( seed_stream[c] == '%' && seed_stream[c+1] == '%' && seed_stream[c+2] == '%' && seed_stream[c+3] == '%' ) {
					int start = c;
					c += 3;
					ByteArrayOutputStream name = new ByteArrayOutputStream();
					while( seed_stream[++c] != '%' ) {
						name.write(seed_stream[c]);
					}
					// Stores the offset of the first '%' and the name length in bytes. pageOut
					// relies on that length plus eight to skip the whole marker.
					fields.addElement( new FieldIndex(new String(name.toByteArray()), start, name.toByteArray().length) );
				}
			}
		} catch( Exception e ) {
			// ストリーム終端に達したら検索終了
		}
		// Sorts by offset through FieldIndex.compareTo, the order pageOut needs to copy the stream
		// front to back.
		Object[] sorted = fields.toArray();
		Arrays.sort(sorted);
		fieldidx = new FieldIndex[sorted.length];
		for(int c=0;c<sorted.length;c++) {
			fieldidx[c] = (FieldIndex)sorted[c];
		}
		// If a name appears more than once, the later marker replaces the earlier one in the
		// table. Only that one gets a value from drawField, and the others stay empty.
		fieldTable = new Hashtable();
		for(int c=0;c<fieldidx.length;c++) {
			fieldTable.put(fieldidx[c].name.toUpperCase(), fieldidx[c]);
		}
	}

	/**
	 * このドライバが提供する２バイトフォント定義
	 */
	public void _setFontObject()
	{
	}

	/**
	 * Builds 24 objects with fixed numbers 4 to 27: eight font variants, each a Type0 font, its
	 * CIDFontType2 descendant and its FontDescriptor. Each references the next by number, so the
	 * numbering must stay aligned with setupPattern, which starts at 4, and with the /Font names
	 * in the resource object.
	 */
	public void setFontObject()
	{
		StringBuffer tmp = new StringBuffer();
		tmp.setLength(0);
		tmp.append("4 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /Font\r");
		tmp.append("/Subtype /Type0\r");
		tmp.append("/BaseFont /#82l#82r#96#BE#92#A9\r");
		tmp.append("/DescendantFonts [5 0 R]\r");
		tmp.append("/Encoding /90ms-RKSJ-H\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		tmp.setLength(0);
		tmp.append("5 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /Font\r");
		tmp.append("/Subtype /CIDFontType2\r");
		tmp.append("/BaseFont /#82l#82r#96#BE#92#A9\r");
		tmp.append("/WinCharSet 128\r");
		tmp.append("/FontDescriptor 6 0 R\r");
		tmp.append("/CIDSystemInfo\r");		
		tmp.append("<<\r");
		tmp.append("/Registry(Adobe)\r");	
		tmp.append("/Ordering(Japan1)\r");	
		tmp.append("/Supplement 2\r");		
		tmp.append(">>\r");			
		tmp.append("/DW 1000\r");
		// In a /W array, the form "first last width" gives CIDs 231 to 389 and CID 631 a width of
		// 500. Every other CID uses /DW 1000.
		tmp.append("/W [\r");
		tmp.append("231 389 500\r");
		tmp.append("631 631 500\r");
		tmp.append("]\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		tmp.setLength(0);
		tmp.append("6 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /FontDescriptor\r");
		tmp.append("/FontName /#82l#82r#96#BE#92#A9\r");
		tmp.append("/Flags 7\r");
		tmp.append("/FontBBox [ -250 -136 600 864 ]\r");
		tmp.append("/MissingWidth 500\r");
		tmp.append("/StemV 91\r");
		tmp.append("/StemH 91\r");
		tmp.append("/ItalicAngle 0\r");
		tmp.append("/CapHeight 864\r");
		tmp.append("/XHeight 604\r");
		tmp.append("/Ascent 864\r");
		tmp.append("/Descent -136\r");
		tmp.append("/Leading 0\r");
		tmp.append("/MaxWidth 1000\r");
		tmp.append("/AvgWidth 500\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		// フォント2 ##
		tmp.setLength(0);
		tmp.append("7 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /Font\r");
		tmp.append("/Subtype /Type0\r");
		tmp.append("/BaseFont /#82l#82r#96#BE#92#A9,Bold\r");
		tmp.append("/DescendantFonts [8 0 R]\r");
		tmp.append("/Encoding /90ms-RKSJ-H\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		tmp.setLength(0);
		tmp.append("8 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /Font\r");
		tmp.append("/Subtype /CIDFontType2\r");
		tmp.append("/BaseFont /#82l#82r#96#BE#92#A9,Bold\r");
		tmp.append("/WinCharSet 128\r");
		tmp.append("/FontDescriptor 9 0 R\r");
		tmp.append("/CIDSystemInfo\r");		
		tmp.append("<<\r");
		tmp.append("/Registry(Adobe)\r");	
		tmp.append("/Ordering(Japan1)\r");	
		tmp.append("/Supplement 2\r");		
		tmp.append(">>\r");			
		tmp.append("/DW 1000\r");
		tmp.append("/W [\r");
		tmp.append("231 389 500\r");
		tmp.append("631 631 500\r");
		tmp.append("]\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		tmp.setLength(0);
		tmp.append("9 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /FontDescriptor\r");
		tmp.append("/FontName /#82l#82r#96#BE#92#A9,Bold\r");
		tmp.append("/Flags 16391\r");
		tmp.append("/FontBBox [ -250 -136 600 864 ]\r");
		tmp.append("/MissingWidth 500\r");
		tmp.append("/StemV 159\r");
		tmp.append("/StemH 159\r");
		tmp.append("/ItalicAngle 0\r");
		tmp.append("/CapHeight 864\r");
		tmp.append("/XHeight 604\r");
		tmp.append("/Ascent 864\r");
		tmp.append("/Descent -136\r");
		tmp.append("/Leading 0\r");
		tmp.append("/MaxWidth 1000\r");
		tmp.append("/AvgWidth 500\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		// フォント3 ##
		tmp.setLength(0);
		tmp.append("10 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /Font\r");
		tmp.append("/Subtype /Type0\r");
		tmp.append("/BaseFont /#82l#82r#96#BE#92#A9,Italic\r");
		tmp.append("/DescendantFonts [11 0 R]\r");
		tmp.append("/Encoding /90ms-RKSJ-H\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		tmp.setLength(0);
		tmp.append("11 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /Font\r");
		tmp.append("/Subtype /CIDFontType2\r");
		tmp.append("/BaseFont /#82l#82r#96#BE#92#A9,Italic\r");
		tmp.append("/WinCharSet 128\r");
		tmp.append("/FontDescriptor 12 0 R\r");
		tmp.append("/CIDSystemInfo\r");		
		tmp.append("<<\r");
		tmp.append("/Registry(Adobe)\r");	
		tmp.append("/Ordering(Japan1)\r");	
		tmp.append("/Supplement 2\r");		
		tmp.append(">>\r");			
		tmp.append("/DW 1000\r");
		tmp.append("/W [\r");
		tmp.append("231 389 500\r");
		tmp.append("631 631 500\r");
		tmp.append("]\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		tmp.setLength(0);
		tmp.append("12 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /FontDescriptor\r");
		tmp.append("/FontName /#82l#82r#96#BE#92#A9,Italic\r");
		tmp.append("/Flags 71\r");
		tmp.append("/FontBBox [ -250 -136 600 864 ]\r");
		tmp.append("/MissingWidth 500\r");
		tmp.append("/StemV 91\r");
		tmp.append("/StemH 91\r");
		tmp.append("/ItalicAngle -11\r");
		tmp.append("/CapHeight 864\r");
		tmp.append("/XHeight 604\r");
		tmp.append("/Ascent 864\r");
		tmp.append("/Descent -136\r");
		tmp.append("/Leading 0\r");
		tmp.append("/MaxWidth 1000\r");
		tmp.append("/AvgWidth 500\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		// フォント4 ##
		tmp.setLength(0);
		tmp.append("13 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /Font\r");
		tmp.append("/Subtype /Type0\r");
		tmp.append("/BaseFont /#82l#82r#96#BE#92#A9,BoldItalic\r");
		tmp.append("/DescendantFonts [14 0 R]\r");
		tmp.append("/Encoding /90ms-RKSJ-H\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		tmp.setLength(0);
		tmp.append("14 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /Font\r");
		tmp.append("/Subtype /CIDFontType2\r");
		tmp.append("/BaseFont /#82l#82r#96#BE#92#A9,BoldItalic\r");
		tmp.append("/WinCharSet 128\r");
		tmp.append("/FontDescriptor 15 0 R\r");
		tmp.append("/CIDSystemInfo\r");		
		tmp.append("<<\r");
		tmp.append("/Registry(Adobe)\r");	
		tmp.append("/Ordering(Japan1)\r");	
		tmp.append("/Supplement 2\r");		
		tmp.append(">>\r");			
		tmp.append("/DW 1000\r");
		tmp.append("/W [\r");
		tmp.append("231 389 500\r");
		tmp.append("631 631 500\r");
		tmp.append("]\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		tmp.setLength(0);
		tmp.append("15 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /FontDescriptor\r");
		tmp.append("/FontName /#82l#82r#96#BE#92#A9,BoldItalic\r");
		tmp.append("/Flags 16455\r");
		tmp.append("/FontBBox [ -250 -136 600 864 ]\r");
		tmp.append("/MissingWidth 500\r");
		tmp.append("/StemV 91\r");
		tmp.append("/StemH 91\r");
		tmp.append("/ItalicAngle -11\r");
		tmp.append("/CapHeight 864\r");
		tmp.append("/XHeight 604\r");
		tmp.append("/Ascent 864\r");
		tmp.append("/Descent -136\r");
		tmp.append("/Leading 0\r");
		tmp.append("/MaxWidth 1000\r");
		tmp.append("/AvgWidth 500\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		tmp.setLength(0);
		tmp.append("16 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /Font\r");
		tmp.append("/Subtype /Type0\r");
		tmp.append("/BaseFont /#82l#82r#83S#83V#83b#83N\r");
		tmp.append("/DescendantFonts [17 0 R]\r");
		tmp.append("/Encoding /90ms-RKSJ-H\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		tmp.setLength(0);
		tmp.append("17 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /Font\r");
		tmp.append("/Subtype /CIDFontType2\r");
		tmp.append("/BaseFont /#82l#82r#83S#83V#83b#83N\r");
		tmp.append("/WinCharSet 128\r");
		tmp.append("/FontDescriptor 18 0 R\r");
		tmp.append("/CIDSystemInfo\r");		
		tmp.append("<<\r");
		tmp.append("/Registry(Adobe)\r");	
		tmp.append("/Ordering(Japan1)\r");	
		tmp.append("/Supplement 2\r");		
		tmp.append(">>\r");			
		tmp.append("/DW 1000\r");
		tmp.append("/W [\r");
		tmp.append("231 389 500\r");
		tmp.append("631 631 500\r");
		tmp.append("]\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		tmp.setLength(0);
		tmp.append("18 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /FontDescriptor\r");
		tmp.append("/FontName /#82l#82r#83S#83V#83b#83N\r");
		tmp.append("/Flags 7\r");
		tmp.append("/FontBBox [ -250 -136 600 864 ]\r");
		tmp.append("/MissingWidth 500\r");
		tmp.append("/StemV 91\r");
		tmp.append("/StemH 91\r");
		tmp.append("/ItalicAngle 0\r");
		tmp.append("/CapHeight 864\r");
		tmp.append("/XHeight 604\r");
		tmp.append("/Ascent 864\r");
		tmp.append("/Descent -136\r");
		tmp.append("/Leading 0\r");
		tmp.append("/MaxWidth 1000\r");
		tmp.append("/AvgWidth 500\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		// フォント6 ##
		tmp.setLength(0);
		tmp.append("19 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /Font\r");
		tmp.append("/Subtype /Type0\r");
		tmp.append("/BaseFont /#82l#82r#83S#83V#83b#83N,Bold\r");
		tmp.append("/DescendantFonts [20 0 R]\r");
		tmp.append("/Encoding /90ms-RKSJ-H\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		tmp.setLength(0);
		tmp.append("20 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /Font\r");
		tmp.append("/Subtype /CIDFontType2\r");
		tmp.append("/BaseFont /#82l#82r#83S#83V#83b#83N,Bold\r");
		tmp.append("/WinCharSet 128\r");
		tmp.append("/FontDescriptor 21 0 R\r");
		tmp.append("/CIDSystemInfo\r");		
		tmp.append("<<\r");
		tmp.append("/Registry(Adobe)\r");	
		tmp.append("/Ordering(Japan1)\r");	
		tmp.append("/Supplement 2\r");		
		tmp.append(">>\r");			
		tmp.append("/DW 1000\r");
		tmp.append("/W [\r");
		tmp.append("231 389 500\r");
		tmp.append("631 631 500\r");
		tmp.append("]\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		tmp.setLength(0);
		tmp.append("21 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /FontDescriptor\r");
		tmp.append("/FontName /#82l#82r#83S#83V#83b#83N,Bold\r");
		tmp.append("/Flags 16391\r");
		tmp.append("/FontBBox [ -250 -136 600 864 ]\r");
		tmp.append("/MissingWidth 500\r");
		tmp.append("/StemV 159\r");
		tmp.append("/StemH 159\r");
		tmp.append("/ItalicAngle 0\r");
		tmp.append("/CapHeight 864\r");
		tmp.append("/XHeight 604\r");
		tmp.append("/Ascent 864\r");
		tmp.append("/Descent -136\r");
		tmp.append("/Leading 0\r");
		tmp.append("/MaxWidth 1000\r");
		tmp.append("/AvgWidth 500\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		// フォント7 ##
		tmp.setLength(0);
		tmp.append("22 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /Font\r");
		tmp.append("/Subtype /Type0\r");
		tmp.append("/BaseFont /#82l#82r#83S#83V#83b#83N,Italic\r");
		tmp.append("/DescendantFonts [23 0 R]\r");
		tmp.append("/Encoding /90ms-RKSJ-H\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		tmp.setLength(0);
		tmp.append("23 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /Font\r");
		tmp.append("/Subtype /CIDFontType2\r");
		tmp.append("/BaseFont /#82l#82r#83S#83V#83b#83N,Italic\r");
		tmp.append("/WinCharSet 128\r");
		tmp.append("/FontDescriptor 24 0 R\r");
		tmp.append("/CIDSystemInfo\r");		
		tmp.append("<<\r");
		tmp.append("/Registry(Adobe)\r");	
		tmp.append("/Ordering(Japan1)\r");	
		tmp.append("/Supplement 2\r");		
		tmp.append(">>\r");			
		tmp.append("/DW 1000\r");
		tmp.append("/W [\r");
		tmp.append("231 389 500\r");
		tmp.append("631 631 500\r");
		tmp.append("]\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		tmp.setLength(0);
		tmp.append("24 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /FontDescriptor\r");
		tmp.append("/FontName /#82l#82r#83S#83V#83b#83N,Italic\r");
		tmp.append("/Flags 71\r");
		tmp.append("/FontBBox [ -250 -136 600 864 ]\r");
		tmp.append("/MissingWidth 500\r");
		tmp.append("/StemV 91\r");
		tmp.append("/StemH 91\r");
		tmp.append("/ItalicAngle -11\r");
		tmp.append("/CapHeight 864\r");
		tmp.append("/XHeight 604\r");
		tmp.append("/Ascent 864\r");
		tmp.append("/Descent -136\r");
		tmp.append("/Leading 0\r");
		tmp.append("/MaxWidth 1000\r");
		tmp.append("/AvgWidth 500\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		// フォント8 ##
		tmp.setLength(0);
		tmp.append("25 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /Font\r");
		tmp.append("/Subtype /Type0\r");
		tmp.append("/BaseFont /#82l#82r#83S#83V#83b#83N,BoldItalic\r");
		tmp.append("/DescendantFonts [26 0 R]\r");
		tmp.append("/Encoding /90ms-RKSJ-H\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		tmp.setLength(0);
		tmp.append("26 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /Font\r");
		tmp.append("/Subtype /CIDFontType2\r");
		tmp.append("/BaseFont /#82l#82r#83S#83V#83b#83N,BoldItalic\r");
		tmp.append("/WinCharSet 128\r");
		tmp.append("/FontDescriptor 27 0 R\r");
		tmp.append("/CIDSystemInfo\r");		
		tmp.append("<<\r");
		tmp.append("/Registry(Adobe)\r");	
		tmp.append("/Ordering(Japan1)\r");	
		tmp.append("/Supplement 2\r");		
		tmp.append(">>\r");			
		tmp.append("/DW 1000\r");
		tmp.append("/W [\r");
		tmp.append("231 389 500\r");
		tmp.append("631 631 500\r");
		tmp.append("]\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
		tmp.setLength(0);
		tmp.append("27 0 obj\r");
		tmp.append("<<\r");
		tmp.append("/Type /FontDescriptor\r");
		tmp.append("/FontName /#82l#82r#83S#83V#83b#83N,BoldItalic\r");
		tmp.append("/Flags 16455\r");
		tmp.append("/FontBBox [ -250 -136 600 864 ]\r");
		tmp.append("/MissingWidth 500\r");
		tmp.append("/StemV 91\r");
		tmp.append("/StemH 91\r");
		tmp.append("/ItalicAngle -11\r");
		tmp.append("/CapHeight 864\r");
		tmp.append("/XHeight 604\r");
		tmp.append("/Ascent 864\r");
		tmp.append("/Descent -136\r");
		tmp.append("/Leading 0\r");
		tmp.append("/MaxWidth 1000\r");
		tmp.append("/AvgWidth 500\r");
		tmp.append(">>\r");
		tmp.append("endobj\r");
		fontvec.addElement(tmp.toString().getBytes());
	}

	/**
	 * One xref row: object number, byte offset of "n 0 obj" in the output, and whether the object
	 * is a page for /Kids.
	 */
	public class XrefData
	{
		int     objnum;
		int    offset;
		boolean ispage;
		public XrefData(int objnum,int offset,boolean ispage)
		{
			this.objnum = objnum;
			this.offset = offset;
			this.ispage = ispage;
		}
	}

	/**
	 * フィールドの位置をTermコードの位置(offset)を元に保存する<br>
	 * offsetの小さい順に並び替え、HashTableに格納する<br>
	 */
	private class FieldIndex implements Comparable
	{
		String name;
		/**
		 * Length in bytes of the name only. The marker in the stream is this plus eight.
		 */
		int    len;
		String data;
		/**
		 * Encoded field text set by drawField. It stays on this shared instance across pages until
		 * it is set again.
		 */
		byte[] bin;
		/**
		 * Byte position of the marker's first '%' in seed_stream.
		 */
		int    offset;
		public FieldIndex(String name,int offset,int len )
		{
			this.name = name;
			this.offset = offset;
			this.len = len;
		}
		/**
		 * Orders markers by ascending offset, which fixes the order fieldidx is sorted and copied
		 * in.
		 */
		public int compareTo(Object fi)
		{
			if( offset < ((FieldIndex)fi).offset ) {
				return -1;
			} else if( offset > ((FieldIndex)fi).offset ) {
				return +1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * ダウンロードされた下地情報を保持する。
	 * ダウンロードされた時点で、この下地情報を保持しておく。下地情報にて登録されたフィールドの位置等の
	 * 情報をここで保持。そのオブジェクトを単位とし PDFに登録するようにする
	 */
	public class PageObject
	{
		/**
		 * One cached pattern: its parsed page object, its two content streams, the static stream's
		 * object number (-1 if none) and its field index.
		 */
		public String               formpath;
		public PDFObjectParser       obj_page;     // ページ部オブジェクト
		public byte[]                content;      // 動的書式
		public byte[]                formcontent;  // 静的書式
		public int  formcontent_objnum;
		public FieldIndex[]          fieldidx;
		public Hashtable             fieldTable;   // fieldidx の名前索引
	}

	/**
	 * 整数の下位9ビットを octal 3桁の文字列で表わす
	 */
	private byte[] Int2Octal(int num)
	{
		// Gives three ASCII octal digits. 0x28 (40) becomes "050" and 0x81 (129) becomes "201".
		// Only the low nine bits survive, because each digit is taken mod 8.
		byte[] octal = new byte[3];
		octal[2] = (byte)(num % 8 + 0x30);
		octal[1] = (byte)(num / 8 % 8 + 0x30);
		octal[0] = (byte)(num / 8 / 8 % 8 + 0x30);
		return octal;
	}

	/**
	 * 2バイトコードを１バイトづつ区切り、Octalに変換、出力する
	 */
	private byte[] ConvertStr2PdfStr(byte[] buff)
	{
		// Turns encoded text into bytes for a PDF literal string. Bytes below 0x80 and from 0xA0
		// to 0xDF count as single; any other byte starts a two-byte pair.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (int p = 0, p2 = 0; p < buff.length; p2++) {
				int tmp = buff[p];
				tmp = tmp & 0xff;
				if (tmp < 0xe0 && (tmp < 0x80 || tmp >= 0xa0) == true) {
					// Bytes 0x21 to 0x2F (including '(' and ')'), backslash and '<' '>' are
					// written as backslash plus octal. Parentheses and backslash would otherwise
					// end or escape the literal string.
					if ((tmp >= 0x21 && tmp <= 0x2f) ||
							tmp == 0x5c ||
							tmp == 0x2c ||
							tmp == 0x3c || tmp == 0x3e) {
						out.write(0x5c);
						out.write(Int2Octal(tmp));
					} else if (tmp >= 0xa0 && tmp <= 0xdf) {
						out.write(tmp);
					} else {
						out.write(tmp);
					}
				} else {
					// A lead byte at the end of the buffer makes buff[p+1] throw. The catch then
					// returns the bytes converted up to that point.
					int tmp2 = buff[p + 1];
					tmp2 = tmp2 & 0xff;
					// When the second byte is below 0x80, both bytes are escaped. For example,
					// 0x81 0x5C becomes "\201\134", so a trailing backslash-valued byte cannot act
					// as a string escape.
					if (tmp2 < 0x80) {
						out.write(0x5c);
						out.write(Int2Octal(tmp));
						out.write(0x5c);
						out.write(Int2Octal(tmp2));
					} else {
						out.write(tmp);
						out.write(tmp2);
					}
					p += 1;
				}
				p += 1;
			}
		} catch (Exception ex) {
			super.debugPrint(ex.toString(), 5);
		}
		return out.toByteArray();
	}

	/**
	 * 固定情報
	 */
	public String getName()
	{
		// Also used as the property section name from which startJob reads its settings.
		return "PDF";
	}

	/**
	 * VfrPrintDriverの持つバージョン情報をオーバーライド
	 */
	public String getVersion()
	{
		return "Extralite 1.0";
	}

	public int    getResolution()
	{
		return 400;
	}
}
