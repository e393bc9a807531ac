/*
 * Turns report components into PDF page objects, their resource dictionaries and their content,
 * drawing through a PdfGraphics instance. writeContents paints each component into the given
 * buffers and hands the graphics object three lists, for tiling patterns, shading patterns and
 * image objects, together with running counts. makePageObject then writes the page dictionary,
 * working out ahead of time the object numbers of the resources and the content. It calls
 * makePageResourceInfoObject, which writes fonts, patterns and images, then the image objects and
 * the patterns, in the same order those numbers assumed. formOutEnd records how many list entries
 * belong to the common page, and each page afterwards drops pattern entries beyond those counts.
 */
package jp.co.cybelio.vfreport;

import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jp.co.cybelio.component.AbstractBasicComponent;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicCompComposition;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.graphics.PdfGraphics;
import jp.co.cybelio.graphics.TextUtility;
import jp.co.cybelio.graphics.pdfps.ImageObject;
import jp.co.cybelio.graphics.pdfps.ShadingPatternIF;
import jp.co.cybelio.graphics.pdfps.TilingPatternIF;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.ImageManager;
import jp.co.cybelio.image.JpegImage;

// @formatter:off
/**
 * PDFデータをFIT独自のデータ形式より変換します。
 * 
 * @version $Revision: 5.4 $
 */
// @formatter:on
public class PDFUpdate7  {

	public static final String cvsid = "$Revision: 5.4 $";

	/**
	 * Driver that owns the running PDF object counter fPdfObjectNum; every object number written
	 * here is read from it or derived from it.
	 */
	private PDF pdfDriver;

	// 使用するグラフィックスライブラリ
	private PdfGraphics pdfGraphics;
	/**
	 * These three lists are created together on the first writeContents call and reused
	 * afterwards, so their entries carry across pages until they are removed or cleared.
	 */
	private LinkedList tilingPatterns; // チルドパターンを保持
	private LinkedList shadingPatterns; // シェーディングパターンを保持
	private LinkedList imageObjects; // イメージオブジェクトを保持
	/**
	 * Object numbers recorded by addJpegContentsObjNum; makePageObject lists them ahead of the
	 * page content in /Contents and then sets this back to null.
	 */
	private LinkedList fnJpegContentsObjNum;

	// 現在までにリソースとして書き出した数
	private int tilingPatternNum;
	/**
	 * Running pattern counts passed to setGraphics as starting numbers; after each page they grow
	 * by the number of entries removed.
	 */
	private int shadingPatternNum;
	private int imageObjectNum; // イメージは実際に書き出した数
	/**
	 * False until a page's resources have been written after formOutEnd; while true, the scans for
	 * unwritten images start at commonImageObjectNum instead of index 0.
	 */
	private boolean commonResourceOutputed; // コモンページのリソースを出力したかどうか

	/**
	 * Set by formOutEnd to the list sizes at that point; entries below these indices are kept
	 * across pages, and entries past them are dropped after each page.
	 */
	public int commonTilingPatternNum; // コモンページのチルドパターンの数を保持
	public int commonShadingPatternNum; // コモンページのシェーディングパターンの数を保持
	public int commonImageObjectNum; // コモンページのイメージオブジェクトの数を保持

	/**
	 * Static and built lazily, so they are shared by all instances and use the form info of
	 * whichever driver first builds them.
	 */
	private static LineData dummyLine;
	private static BoxData dummyBox;
	private static TextData dummyText;

	/**
	 * イメージのテーブル。
	 */
	private HashMap imageTable;

	/*========== 　メソッド　==========*/

	//--------------------
	// プロテクトメソッド
	//--------------------

	/**
	 * コンストラクタ
	 * 
	 * @param pdf PDFオブジェクト
	 */
	protected PDFUpdate7(PDF pdf) {
		pdfDriver = pdf;
	}

	/**
	 * 指定のコンポーネントが処理対象となるのかをチェックします。
	 * 
	 * @param comp ベースコンポーネントプロパティ
	 * @return boolean
	 */
	protected boolean canRegister(Object comp) {

		// Class toString() starts with "class ", so the three name comparisons below never match
		// and every property takes the last branch: it registers only if it is on the common page
		// and is neither a bitmap nor white text, as writeContents buffers it.
		boolean rtn = false;

		String className = comp.getClass().toString();
		if (className.equals("jp.co.cybelio.component.BasicPropLine")) {
			// Each dummy object is built only once, because the null check guards the static
			// field.
			if (dummyLine == null) {
				dummyLine = new LineData(pdfDriver.getXmlFormInfo(), false);
			}

			rtn = canRegister(dummyLine);
		} else if (className.equals("jp.co.cybelio.component.BasicPropBox")) {
			if (dummyBox == null) {
				dummyBox = new BoxData(pdfDriver.getXmlFormInfo(), false);
			}

			rtn = canRegister(dummyBox);
		} else if (className.equals("jp.co.cybelio.component.BasicPropText")) {
			if (dummyText == null) {
				dummyText = new TextData(pdfDriver.getXmlFormInfo(), false);
			}

			rtn = canRegister(dummyText);
		} else if (comp instanceof AbstractBasicProperties) {
			if (comp instanceof BasicPropBitmap) {
				rtn = false;
			} else if (comp instanceof BasicPropText) {
				// Only white-text state decides for text properties; commonPage is not consulted
				// in this branch.
				rtn = !((BasicPropText)comp).whiteChar;
			} else {
				rtn = ((AbstractBasicProperties)comp).commonPage;
			}
		}

		return rtn;
	}

	public HashMap getImageTable() {
		// Because of lazy creation this never returns null.
		if (this.imageTable == null) {
			this.imageTable = new HashMap();
		}

		return this.imageTable;
	}

	/**
	 * フォーム出力開始時に保持しているパターンとイメージをクリアします。
	 */
	protected void formOutStart() {

		// The lists stay null until writeContents first runs, so these checks let formOutStart be
		// called before any drawing.
		if (tilingPatterns != null) {
			tilingPatterns.clear();
		}

		if (shadingPatterns != null) {
			shadingPatterns.clear();
		}

		// Only the image counters are reset here; the pattern counters keep their values until
		// formOutEnd overwrites them.
		if (imageObjects != null) {
			imageObjects.clear();

			if (getImageTable() != null) {
				getImageTable().clear();
			}

			imageObjectNum = 0;

			commonImageObjectNum = 0;
		}
	}

	/**
	 * フォーム出力終了時に、コモンページのパターンとイメージの数を保持します。
	 */
	protected void formOutEnd() {
		// For example, with three tiling patterns in the list, both tilingPatternNum and
		// commonTilingPatternNum become 3, and each later page removes only entries from index 3
		// onward.
		tilingPatternNum = commonTilingPatternNum = tilingPatterns == null ? 0
				: tilingPatterns.size();
		shadingPatternNum = commonShadingPatternNum = shadingPatterns == null ? 0
				: shadingPatterns.size();
		imageObjectNum = commonImageObjectNum = imageObjects == null ? 0
				: imageObjects.size();
		// Reset so the first page after the form scans images from index 0 and includes the
		// common-page images.
		commonResourceOutputed = false;
	}

	/**
	 * 現在のオブジェクト番号をJPEGコンテンツのオブジェクト番号として登録します。
	 */
	protected void addJpegContentsObjNum() {
		// Created on demand; makePageObject sets it back to null once the numbers are written.
		if (fnJpegContentsObjNum == null)
			fnJpegContentsObjNum = new LinkedList();


		// Records the current counter value, so this must be called while that number still
		// belongs to the JPEG content object.
		fnJpegContentsObjNum.add(new Integer(pdfDriver.fPdfObjectNum));
	}

	/**
	 * PDFページオブジェクトを作成します。
	 * 
	 * @param briter 出力ストリーム
	 */
	public void makePageObject(PDF.PdfOutputStream briter) {
		briter.reset();

		MainFormAccess main = pdfDriver.fForm.getMainForm();
		int size = main.getSize();
		int direction = main.getDir();
		// Combines size and direction into one index; for example, size 3 with direction 1 gives
		// 7. Values of 16 or more use the free size in millimetres converted to points (210 mm →
		// 210/25.4×72 ≈ 595.3). Values of 14 and 15 use the ren values. Lower values read a width
		// and height row from fnCTM.
		int direction_signton = size * 2 + direction;
		double nWidth = 0, nHeight = 0;

		if (direction_signton >= 16) {
			nWidth = (main.getFreeWidthD() / 25.4 * 72.0);
			nHeight = (main.getFreeHeightD() / 25.4 * 72.0);
		} else if (direction_signton >= 14) {
			// Both results are truncated to whole numbers; for example, a length of 11 gives
			// 11/6×72 = 132.
			nWidth = (int) (main.getRenWidth() / 254.0 * 72);
			nHeight = (int) (main.getRenLength() / 6.0 * 72);
		} else {
			nWidth = pdfDriver.fnCTM[direction_signton][0];
			nHeight = pdfDriver.fnCTM[direction_signton][1];
		}

		// Without a page tree, every page names object 2 as its parent.
		if (pdfDriver.getPageTreeMode() == 0) {
			// ページツリー使用しない場合
			briter.write("/Type /Page\r/Parent 2 0 R\r/MediaBox [ 0 0 ");
		} else {
			// ページツリー使用する場合
			briter.write("/Type /Page\r/Parent ");
			// 枝(Kids)のNo.情報を取得した際なら作成済みの枝を出力して
			if (pdfDriver.isBranchState()) {
				// 枝オブジェクトとして以降の枝Kids情報に書き込む枝オブジェクト情報を登録する
				pdfDriver.setLeafObjNum(pdfDriver.fPdfObjectNum);
				// In branch state, the current number is reserved for a new intermediate node with
				// a placeholder offset of 0, and the counter moves on so the page itself takes the
				// next number.
				pdfDriver.addPdfObjPos(0L);

				// 次のPDFオブジェクト番号を枝(Kids)の情報として設定する
				pdfDriver.fPdfObjectNum++;

				// 以降は枝(Kids)として情報を設定する
				pdfDriver.setLeafState(false);
			}

			// 現在の親情報に参照する幹(Kids)情報を登録する
			// (1つの幹(Kids)に対して参照する枝(Kids)が多すぎる場合、枝状態にする
			// 枝(Kids)の数が最大値と同数以下なら枝として数をインクリメントする
			if (pdfDriver.getLeafNum() < pdfDriver.getPageTreeLeafValue() - 1) {
				// The leaf count grows until it reaches the leaf value minus one. The page after
				// that clears the count and sets branch state, so that page opens a new node.
				pdfDriver.addLeafNum(1);
			} else {
				// 枝の数が最大値を超えるので枝状態にして再度次の枝状態を取得する
				pdfDriver.ClearBranchNum();
				pdfDriver.setLeafState(true);
			}

			// 幹(Kids)の情報を取得して設定
			briter.writeDecimal(pdfDriver.getLeafObjNum());
			briter.write(" 0 R\r/MediaBox [ 0 0 ");
		}

		briter.writeDecimalSp(nWidth);
		briter.writeDecimalSp(nHeight);
		briter.write("]\r/Resources ");
		// The resources object always takes the number right after the page object.
		briter.writeDecimalSp(pdfDriver.fPdfObjectNum + 1);
		briter.write("0 R\r/ProcSet [ /PDF /Text ]\r");

		// 現在までにあるチルドパターン/シェーディングパターン/イメージオブジェクトの数を取得
		final int tpCnts = tilingPatterns == null ? 0 : tilingPatterns.size();
		final int spCnts = shadingPatterns == null ? 0 : shadingPatterns.size();
		int imgCnts = 0, imgMskCnts = 0;

		// PDFページのオブジェクト番号:pdfDriver.fPdfObjectNum
		// リソース:pdfDriver.fPdfObjectNum + 1
		// フォームコンテンツ:pdfDriver.fPdfObjectNum + 2
		int fpObjNum = pdfDriver.fPdfObjectNum + 2;
		// The content object comes after the resources, one object per tiling pattern, two per
		// shading pattern, each unwritten image, each mask and the image dictionary. For example,
		// page 10 with one tiling, one shading and two unwritten images (one translucent) gives
		// 12+1+2+2+1+1 = 19.
		fpObjNum += tpCnts;
		fpObjNum += spCnts * 2;

		if (imageObjects != null && imageObjects.size() > 0) {
			int i = 0;
			Iterator it;
			// Once the common resources are out, the scan skips the common-page images, so they
			// are not counted again.
			if (commonResourceOutputed)
				it = imageObjects.listIterator(commonImageObjectNum);
			else
				it = imageObjects.listIterator(i);

			// 未出力のイメージと、透過イメージのマスクの数を数える
			while (it.hasNext()) {
				ImageObject iobj = (ImageObject)it.next();
				if (!iobj.written) {
					imgCnts++;
					if (iobj.getTransparency() == ColorModel.TRANSLUCENT)
						imgMskCnts++;
				}

			}

			// The extra 1 accounts for the image resource dictionary object that
			// makePageResourceInfoObject writes before the images.
			fpObjNum += imgCnts + imgMskCnts + 1; // イメージのリソース辞書の分を含む
		}

		briter.write("/Contents ");

		int nFormSetHash = pdfDriver.getFormSetHash();

		// JPEGコンテンツまたはフォームセットがある場合は配列で出力
		if (nFormSetHash > 0 || fnJpegContentsObjNum != null) {
			briter.write('[');
			if (fnJpegContentsObjNum != null) {
				Iterator jpegList = fnJpegContentsObjNum.listIterator(0);
				while (jpegList.hasNext()) {
					int nJpegNo = ((Integer)jpegList.next()).intValue();
					briter.writeDecimal(nJpegNo);
					briter.write(" 0 R ");
				}
				// リストクリア
				fnJpegContentsObjNum = null;
			}
			if (nFormSetHash > 0) {
				briter.writeDecimal(nFormSetHash);
				briter.write(" 0 R ");
			}
			briter.writeDecimal(fpObjNum);
			briter.write(" 0 R");
			briter.write("]\r");
		} else {
			briter.writeDecimal(fpObjNum);
			briter.write(" 0 R\r");
		}

		if (pdfDriver.hasPdfSignatureInfo()) {
			briter.write(pdfDriver.getPdfSignature().pagePageAnnot());
		}
		// 現在処理しているオブジェクトNo. をページオブジェクトナンバーとして設定
		pdfDriver.addPageObjNums(pdfDriver.fPdfObjectNum);

		// オブジェクトデータを出力
		pdfDriver.objectPdfWrite(briter.getBuffer(), 0, briter.size(), true);

		// ページオブジェクトに続いて、そのページのリソースを出力する
		makePageResourceInfoObject(briter, imgCnts, imgMskCnts);
	}

	/**
	 * ボディのリソースを書き出します。
	 * 
	 * @param briter 出力ストリーム
	 * @param imgCnts 未出力のイメージの数
	 * @param imgMskCnts 未出力のマスクイメージの数
	 */
	private void makePageResourceInfoObject(PDF.PdfOutputStream briter,
	        final int imgCnts, final int imgMskCnts) {
		// Fonts are written first into an empty buffer so the size check below can tell whether
		// any font entry was produced.
		briter.reset();

		/*・・・・・・・ リソース情報を持つオブジェクトを編集 ・・・・・・・*/

		// フォントの出力
		PDF.FontResource[] r = pdfDriver.getFontResources();
		if (r != null) {
			for (int n = 0; n < r.length; n++) {
				briter.write("/F");
				briter.writeDecimalSp(r[n].fFontName);
				briter.write(r[n].fObjectNum);
				briter.write(" 0 R ");
				if (r[n].fWithAsciiFont) {
					briter.write("/F");
					briter.writeDecimal(r[n].fFontName);
					briter.write("A ");
					briter.write(r[n].fAsciiFontObjNum);
					briter.write(" 0 R ");
				}
			}
		}
		pdfDriver.appendFontIndirectNumber(briter);

		// 埋め込みフォント出力
		String fontInfo = pdfDriver.appendEmbedFontIndirectNumber();
		if (fontInfo != null) {
			briter.write(fontInfo);
		}

		// The /Font opener is inserted at the front only when something was written, so a page
		// without fonts gets no empty font dictionary.
		if (0 != briter.size()) {
			briter.insert("/Font <<", 0);
			briter.write(">>\r");
		}


		// パターンの出力
		if (pdfDriver.fnPaintPtnCnts != null || (tilingPatterns != null && tilingPatterns.size() > 0)
		        || (shadingPatterns != null && shadingPatterns.size() > 0)) {
			briter.write("/Pattern << ");
			// Rows whose paint count is zero are skipped; each flagged cell (i, j) is named by
			// GetPaintPatternString(i+1, j-1).
			if (pdfDriver.fnPaintPtnCnts != null) {
				int count = pdfDriver.fnPaintPtnCnts.length;
				int count2 = pdfDriver.fnPaintPtnCnts2[0].length;

				for (int i = 0; i < count; i++) {
					if (pdfDriver.fnPaintPtnCnts[i] == 0)
						continue;
					for (int j = 0; j < count2; j++) {
						if (pdfDriver.fnPaintPtnCnts2[i][j]) {
							briter.write("/P");
							briter.write(pdfDriver.GetPaintPatternString((i + 1), (j - 1)));
							briter.write(' ');
							briter.writeDecimalSp(pdfDriver.fnPaintPtnObjNums[i][j]);
							briter.write("0 R ");
						}
					}
				}
			}

			// Pattern numbers start after the unwritten images and their masks, plus the image
			// dictionary when images exist. Each tiling pattern takes one number and each shading
			// pattern takes two (pattern and function), the same layout makePageObject assumed.
			int tpObjNum = pdfDriver.fPdfObjectNum + 1 + imgCnts + imgMskCnts; // マスクイメージを含む
			if (imageObjects != null && imageObjects.size() > 0) {
				tpObjNum += 1; // イメージのリソース辞書の分を含む
			}

			if (tilingPatterns != null) {
				Iterator tPIterator = tilingPatterns.listIterator(0);
				while (tPIterator.hasNext()) {
					TilingPatternIF target = (TilingPatternIF)tPIterator.next();
					briter.write("/TPattern");
					briter.writeDecimalSp(target.getIndex());
					briter.writeDecimalSp(tpObjNum);
					briter.write("0 R ");

					tpObjNum = tpObjNum + 1;
				}

			}

			if (shadingPatterns != null) {
				Iterator sPIterator = shadingPatterns.listIterator(0);
				while (sPIterator.hasNext()) {
					ShadingPatternIF target = (ShadingPatternIF)sPIterator.next();
					briter.write("/SPattern");
					briter.writeDecimalSp(target.getIndex());
					briter.writeDecimalSp(tpObjNum);
					briter.write("0 R ");
					// パターンと関数の2オブジェクト分
					tpObjNum += 2;
				}
			}
			// The pattern colour space is emitted whenever the pattern dictionary is.
			briter.write(">>\r/ColorSpace << /CS1 [/Pattern /DeviceRGB] >>\r");

		}

		// イメージの出力
		Iterator it = pdfDriver.getXObjectVecIterator();
		// The XObject dictionary is written if the driver holds registered XObjects or this page
		// has image objects.
		if ((it != null && it.hasNext()) || (imageObjects != null && imageObjects.size() != 0)) {
			briter.write("/ProcSet [/PDF /Text /ImageC]\r");
			briter.write("/XObject <<");
			if (it != null) {
				LinkedList imglist = new LinkedList();

				Integer wImgNum;
				while (it.hasNext()) {

					PDF.XObjectInfo pi = (PDF.XObjectInfo)it.next();

					// イメージ番号毎に一度だけ出力する
					wImgNum = new Integer(pi.fImgNum);
					// The linear contains check keeps only the first entry for each image number.
					if (imglist.contains(wImgNum))
						continue;

					imglist.add(wImgNum);

					briter.write(" /im");
					briter.writeDecimalSp(pi.fImgNum);
					briter.writeDecimalSp(pi.fObjNum);
					briter.write("0 R");
				}
			}

			// 現在の番号は次の番号(PDFオブジェクト番号＝現在のオブジェクト番号＋2(リソースと本文の2つがあるから))
			int oNum = pdfDriver.fPdfObjectNum + 2;

			if (imageObjects != null) {

				Iterator i = imageObjects.listIterator(0);
				while (i.hasNext()) {
					ImageObject iobj = (ImageObject)i.next();
					if (!iobj.written) {

						iobj.setObjIndex(oNum);

						briter.write(" /Image");
						briter.writeDecimalSp(iobj.getIndex());
						briter.writeDecimalSp(oNum);
						briter.write("0 R");

						oNum++;
						// 透過マスクの分
						if (iobj.getTransparency() == ColorModel.TRANSLUCENT) {
							oNum++;
						}
					} else {
						// Written images are referenced by their stored number, except those with
						// no file whose index is above the common-page count.
						if (iobj.file == null && iobj.getIndex() > commonImageObjectNum)
							continue;

						briter.write(" /Image");
						briter.writeDecimalSp(iobj.getIndex());
						briter.writeDecimalSp(iobj.getObjIndex());
						briter.write("0 R");

					}
				}
			}

			briter.write(" >>\r");
		} else {
			briter.write("/ProcSet [/PDF /Text]\r");
		}

		// The resources object is written first, matching the page+1 number that makePageObject
		// referenced.
		pdfDriver.objectPdfWrite(briter.getBuffer(), 0, briter.size(), true);

		/*・・・・・・・ リソース情報：終わり ・・・・・・・*/

		int prevObj = pdfDriver.fPdfObjectNum;

		// イメージオブジェクトの出力
		// 各ページ単位で、前のページ終了以降、作成されたイメージをすべて出力する
		if (imageObjects != null && imageObjects.size() != 0) {

			int i = 0;
			briter.reset();

			// The dictionary lists every image in the list not flagged as a resource, whichever
			// page created it.
			briter.write("<< /XObject <<");
			Iterator it2 = imageObjects.listIterator(0);
			while (it2.hasNext()) {
				ImageObject iobj = (ImageObject)it2.next();

				if (!iobj.isResource()) {
					briter.write(" /Image");
					briter.writeDecimalSp(iobj.getIndex());
					briter.writeDecimalSp(iobj.getObjIndex());
					briter.write("0 R");
				}
			}
			briter.write(" >> >>\n");

			pdfDriver.objectPdfWrite(briter.getBuffer(), 0, briter.size(), false);

			// Only images not yet written are emitted; the written flag makes later pages
			// reference them by number instead.
			if (commonResourceOutputed)
				it2 = imageObjects.listIterator(commonImageObjectNum);
			else
				it2 = imageObjects.listIterator(i);
			while (it2.hasNext()) {
				ImageObject iobj = (ImageObject)it2.next();

				if (!iobj.written) {
					writeImageObject(iobj);
					iobj.written = true;
				}
			}
		}
		// Advances the running image count by the number emitted on this page.
		imageObjectNum += imgCnts;

		// タイルパターンオブジェクトの出力
		if (tilingPatterns != null) {

			// Every entry, common ones included, is written as its own object. Then entries past
			// commonTilingPatternNum are removed; for example, size 5 with common 2 removes 3 and
			// adds 3 to tilingPatternNum.
			final int size = tilingPatterns.size();
			int removeCount = 0;

			Iterator tPIterator = tilingPatterns.listIterator(0);
			while (tPIterator.hasNext()) {
				TilingPatternIF tp = (TilingPatternIF)tPIterator.next();

				briter.reset();
				writeTilingPattern(tp, prevObj, briter);

				pdfDriver.objectPdfWrite(briter.getBuffer(), 0, briter.size(), false);
			}

			// コモンページ以外のパターンを削除
			removeCount = size - commonTilingPatternNum;
			Iterator i = tilingPatterns.listIterator(commonTilingPatternNum);
			int count = 0;
			while (i.hasNext() && count <removeCount) {
				i.next();
				i.remove();
				count++;
			}

			tilingPatternNum += removeCount;

		}

		// 本体のシェーディングパターン出力
		if (shadingPatterns != null) {

			final int size = shadingPatterns.size();
			int removeCount = 0;

			// Each shading gives a pattern object whose shading refers to fPdfObjectNum+1, the
			// function object written right after it.
			Iterator sPIterator = shadingPatterns.iterator();
			while (sPIterator.hasNext()) {
				ShadingPatternIF sp = (ShadingPatternIF)sPIterator.next();
				briter.reset();

				// パターンを出力
				briter.write("<< /Type /Pattern\n/PatternType 2\n/Shading <<\n");

				briter.write(sp.writeDictionary4PDF(pdfDriver.fPdfObjectNum + 1));
				briter.write(">>\n>>\n");

				pdfDriver.objectPdfWrite(briter.getBuffer(), 0, briter.size(), false);

				// 関数定義を出力
				briter.reset();

				writeShadingFunction(sp, briter);

				pdfDriver.objectPdfWrite(briter.getBuffer(), 0, briter.size(), false);

			}

			// コモンページ以外のパターンを削除
			removeCount = size - commonShadingPatternNum;
			// Same removal as for tiling patterns: only entries past the common count are dropped,
			// and the running count grows by the number removed.
			Iterator i = shadingPatterns.listIterator(commonShadingPatternNum);
			int count = 0;
			while (i.hasNext() && count <removeCount) {
				i.next();
				i.remove();
				count ++;
			}

			shadingPatternNum += removeCount;

		}

		// Set after the first page's resources, so later pages skip the common-page images in
		// their scans.
		if (!commonResourceOutputed) {
			commonResourceOutputed = true;
		}
	}

	/**
	 * ページのコンテンツを作成します。
	 * 
	 * @param lDatas List コンテンツ用のコンポーネントのリスト
	 * @param x double コンテンツの描画開始x座標
	 * @param y double コンテンツの描画開始y座標
	 * @param w double コンテンツの描画幅
	 * @param h double コンテンツの描画高さ
	 * @param br ByteArrayOutputStream 出力先バッファ
	 * @param bw ByteArrayOutputStream 出力先バッファ
	 */
	protected void writeContents(List lDatas, double x, double y, double w, double h,
	        ByteArrayOutputStream br, ByteArrayOutputStream bw) {
		// A null list draws nothing and leaves the graphics state untouched.
		if (lDatas == null)
			return;

		// コンポーネントクラス
		AbstractBasicComponent comp = null;
		// コンストラクタ用のArgs
		Object[] args = new Object[1];

		// 使用するグラフィックスライブラリ
		CommonGraphics pdf = null;
		try {
			// The graphics object and the three lists are created together once; later calls pass
			// the same lists along with the current counts.
			if (pdfGraphics == null) {
				pdfGraphics = new PdfGraphics();
				tilingPatterns = new LinkedList();
				shadingPatterns = new LinkedList();
				imageObjects = new LinkedList();
			}

			pdf = pdfGraphics;
			pdf.initStrokePattern(pdfDriver);
			pdf.setGraphics(pdfDriver, pdfDriver.fPdfEncoding, pdfDriver.getMetricsRatioForText(),
			        x, y, w, h, br, bw, tilingPatterns, shadingPatterns, imageObjects,
			        tilingPatternNum, shadingPatternNum, imageObjectNum);

			int cntObjs = lDatas.size();

			// リストからコンポーネントへコンテンツを登録
			for (int i = 0; i < cntObjs; i++) {
				// 現在のコンテンツ
				AbstractBasicProperties contObj = (AbstractBasicProperties)lDatas.get(i);

				contObj.setPrintDriver(pdfDriver);

				// コンポーネントクラスのコンストラクタ
				Constructor[] constructor = Class.forName(AbstractBasicProperties
				        .getComponentClassName(contObj.getName())).getConstructors();

				// 新規の描画コンポーネントオブジェクトを生成
				for (int n = 0; n < constructor.length; n++) {
					// ベースコンポーネントプロパティを引数に取るコンストラクタで生成
					if (constructor[n].getParameterTypes().length == 1
					        && constructor[n].getParameterTypes()[0].equals(Class
					                .forName("jp.co.cybelio.component.AbstractBasicProperties"))) {
						args[0] = contObj;
						comp = (AbstractBasicComponent)constructor[n].newInstance(args);
					}
				}

				// 対応するコンポーネントが生成できなければ次のデータ
				if (comp == null)
					continue;

				pdfDriver.setCurrentComponentName(contObj.getXmlName());

				boolean isWhiteMode = false;
				if (contObj instanceof BasicPropText) {
					isWhiteMode = ((BasicPropText)contObj).whiteChar;
				}

				// コモンページの部品(白文字以外)はバッファへ描画する
				pdf.setBuffer(contObj.commonPage && !isWhiteMode);
				if (contObj.commonPage && !isWhiteMode) {
					// コモンページの部品は未描画の場合のみ描画する
					if (contObj.forPaint) {
						pdfDriver.fnFormFlg = 1;
						comp.setGraphicData();
						comp.paint(pdf);
						contObj.forPaint = false;
					}
				} else {
					comp.setGraphicData();
					comp.paint(pdf);
				}

				// A composition's subcomponents go through the same steps with the same area and
				// buffers.
				if ((Object)comp instanceof BasicCompComposition) {
					// コンポジションの場合、内部のコンポーネントに対しても同様の処理を行う
					writeContents(comp.subComponents, x, y, w, h, br, bw);
				}
			}

			// Runs both on success and after a reflection failure; after a failure a warning is
			// printed and the remaining components in the list are skipped.
			pdf.dispose();
			pdfDriver.setCurrentComponentName(null);

		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException
		        | InvocationTargetException e) {
			pdf.dispose();
			pdfDriver.setCurrentComponentName(null);
			pdfDriver.warningPrint(e);
		}
	}

	/**
	 * Write tiling patern.
	 * 
	 * @param tp the tp
	 * @param resouceObjNum リソースのオブジェクト番号
	 * @param briter output stream
	 */
	private void writeTilingPattern(TilingPatternIF tp, int resouceObjNum, PDF.PdfOutputStream briter) {
		//グラフィックデータからデータストリームを生成
		byte streamData[] = null;
		try {
			// Any failure to get or encode the pattern stream leaves an empty array, so the
			// pattern object is still written.
			streamData = tp.writeStream4PDF().getBytes(pdfDriver.fPdfEncoding);
		} catch (Exception ex) {
			streamData = new byte[0];
		}

		//stream を圧縮
		streamData = pdfDriver.streamDataCompression(streamData);

		briter.write("<< /Type /Pattern\n/PatternType 1\n/PaintType ");
		briter.writeDecimal(tp.getPaintType());
		briter.write("\n/TilingType ");
		briter.writeDecimal(tp.getTilingType());

		// Line tilings carry their own bounding box, steps and empty resources. Image tilings use
		// a unit cell and point /Resources at the given object. Any other tiling gets no box or
		// steps.
		if (tp.isLineTiling()) {
			Rectangle2D.Double bbox = tp.getBBox();
			briter.write("\n/BBox [");

			briter.write(TextUtility.toOrdinaryDecimalString(bbox.x));
			briter.write(' ');
			briter.write(TextUtility.toOrdinaryDecimalString(bbox.y));
			briter.write(' ');
			briter.write(TextUtility.toOrdinaryDecimalString(bbox.width));
			briter.write(' ');
			briter.write(TextUtility.toOrdinaryDecimalString(bbox.height));

			briter.write("]\n/XStep ");
			briter.write(TextUtility.toOrdinaryDecimalString(tp.getXStep()));
			briter.write("\n/YStep ");
			briter.write(TextUtility.toOrdinaryDecimalString(tp.getYStep()));

			briter.write("\n/Resources << >>\n");
		} else if (tp.isImageTiling()) {
			briter.write("\n/BBox [0 0 1 1]\n/XStep 1\n/YStep 1\n/Resources ");
			int cnt = resouceObjNum;
			briter.writeDecimal(cnt);
			briter.write(" 0 R \n");
		}

		// The pattern transform is written as its six affine matrix values.
		double[] matrix = new double[6];
		tp.getMatrix().getMatrix(matrix);

		briter.write("/Matrix [");
		for (int n = 0; n < 6; n++) {
			briter.write(TextUtility.toOrdinaryDecimalString(matrix[n]));
			briter.write(' ');
		}

		briter.write("]\n/Length ");
		briter.writeDecimal(streamData.length);
		// /Filter is written only when the driver reports FlateDecode, and the length is that of
		// the data returned by streamDataCompression.
		if (pdfDriver.isFlateDecode()) {
			briter.write(" /Filter /FlateDecode");
		}
		briter.write("\n>>\nstream\n");

		briter.write(streamData);
		briter.write("\nendstream\n");

	}

	/**
	 * Write shading function.
	 * 
	 * @param sp the sp
	 * @param briter output stream
	 */
	private void writeShadingFunction(ShadingPatternIF sp, PDF.PdfOutputStream briter) {
		// A stream function is written as header, compressed data and footer. If the stream is
		// null or encoding fails, only the header (length 0, no filter) and the footer are
		// written. A function without a stream gets its header only.
		if (sp.useStreamInFunction()) {
			// 関数データをストリームで持つ場合は関数ヘッダ、関数データ、関数フッタから構成され、データは圧縮が可能。
			byte outText[] = null;
			String streamData = sp.writeFunctionStream4PDF();
			if (streamData != null) {

				try {
					outText = streamData.getBytes(pdfDriver.fPdfEncoding);
					outText = pdfDriver.streamDataCompression(outText);
				} catch (UnsupportedEncodingException er) {
				}

			}
			if (outText != null) {
				String header = sp.writeFunctionHead4PDF(outText.length, pdfDriver.isFlateDecode());
				if (header != null) {
					briter.write(header);
				}
				briter.write(outText);
			} else {
				String header = sp.writeFunctionHead4PDF(0, false);
				if (header != null) {
					briter.write(header);
				}
			}
			String footer = sp.writeFunctionTail4PDF();
			if (footer != null) {
				briter.write(footer);
			}

		} else {
			// ストリームを持たない関数はヘッダのみ出力する。
			String outText = sp.writeFunctionHead4PDF(0, false);
			if (outText != null) {
				briter.write(outText);
			}
		}
		return;
	}

	/**
	* イメージオブジェクトの出力
	* @param iobj イメージオブジェクト
	* @return 出力できた場合true
	*/
	private boolean writeImageObject(ImageObject iobj) {
		ImageManager manager = null;
		String path = null;
		int bit = 0;
		JpegImage jpegImage = null;
		BitmapImage bmpImage = iobj.getBitmapImage();

		// Without an in-memory bitmap, the file type is detected from the path. If detection
		// throws, manager stays null and the data is read through GraphicUtility.
		if (bmpImage == null) {
			path = iobj.getFile().getPath();

			try {
				manager = new ImageManager(path);

				if (manager.isBITMAP()) {
					bmpImage = new BitmapImage(path);
				}
			} catch (Exception e) {
			}
		}

		// Bits per component times three; for example, 8 gives 24 and 1 gives 3, so only a
		// non-positive value leads to the 1-bit path.
		bit = iobj.getBitsPerComponent() * 3;
		if (bit <= 0)
			bit = 1;

		int imgType = 0;
		byte imageData[];

		try {
			if (bmpImage != null) {

				if (bit == 1) {
					imageData = bmpImage.get1bitImageBits(false, true, false);
				} else {
					imageData = bmpImage.get24bitImageBits(false, true, false);
				}

				imgType = 1; // ビットマップ
			} else {
				if (manager != null && manager.isJPEG()) {
					jpegImage = new JpegImage(path);
					imageData = jpegImage.getJpegImage();
					imgType = 2; // JPEG
				} else {
					// A null result sets the return code to -31, but processing continues.
					imageData = GraphicUtility.getImageData(path, 0, true);
					if (imageData == null) {
						pdfDriver.setGlobalReturnCode(-31);
					}
					imgType = 1; // ビットマップ
				}
			}
		} catch (Exception e) {
			// Any failure while reading data sets -31, prints a warning and returns false without
			// writing an object.
			pdfDriver.setGlobalReturnCode(-31);
			pdfDriver.warningPrint(e);
			return false;
		}

		PDF.XObjectInfo xi = pdfDriver.new XObjectInfo();
		xi.fFileType = imgType;
		xi.fWidth = iobj.getWidth();
		xi.fHeight = iobj.getHeight();

		switch (imgType) {
			// ビットマップイメージ
			case 1 :
				if (bit > 1) {
					boolean hasMask = (iobj.getTransparency() == ColorModel.TRANSLUCENT);
					int mObjNum = -1;

					if (hasMask) {
						// The mask takes the number right after the image, which
						// makePageResourceInfoObject reserved for translucent images.
						mObjNum = iobj.getObjIndex() + 1;	//マスクナンバー
					}

					// 24bitの場合
					pdfDriver.make24BitColorXObject(imageData, xi, iobj.getTransparentRGB(), mObjNum);

					if (hasMask) {
						// マスク画像
						imageData = GraphicUtility.getImageAlphaData(path);
						makeMaskXObject(imageData, mObjNum, xi);
					}
				} else {
					pdfDriver.make1BitColorXObject(imageData, xi, false);
				}

				break;

			// JPEGイメージ
			case 2 :
				// The JPEG's colour type is passed on so the driver can write the matching colour
				// space.
				int color = jpegImage.getJpegColorType();
				pdfDriver.makeJpegXObject(imageData, xi, color);
				break;
		}
		return true;
	}

	/**
	 * マスク用の画像を出力します。
	 * @param aImageData
	 * @param objNum
	 * @param xi
	 */
	private void makeMaskXObject(byte[] aImageData, int objNum, PDF.XObjectInfo xi) {
		// Data is compressed only when FlateDecode is on, and the /Filter entry below follows the
		// same check, so the two stay in step.
		if (pdfDriver.isFlateDecode()) {
			// 画像データの圧縮
			aImageData = pdfDriver.streamDataCompression(aImageData);
		}

		PDF.PdfOutputStream bw = pdfDriver.new PdfOutputStream(256 + aImageData.length);
		bw.write("<<\r/Type /XObject\n/Subtype /Image\n");

		// 横幅を出力
		bw.write("/Width ");
		bw.writeDecimal(xi.fWidth);

		// 縦幅
		bw.write("\n/Height ");
		bw.writeDecimal(xi.fHeight);

		// ColorSpace
		bw.write("\n/ColorSpace /DeviceGray");

		// BitsPerComponent
		bw.write("\n/BitsPerComponent 8\n");

		// 圧縮している場合
		if (pdfDriver.isFlateDecode()) {
			bw.write("/Filter /FlateDecode\n");
		}

		// データ長
		bw.write("/Length ");
		bw.writeDecimal(aImageData.length);
		bw.write(" \n");

		bw.write(">>\nstream\r\n");
		bw.write(aImageData);

		bw.write("\rendstream\r");
		// Written at the explicit mask number instead of the running counter, so it fills the slot
		// reserved for the mask.
		pdfDriver.objectPdfWrite(objNum, bw.getBuffer(), 0, bw.size(), false);
	}
}
