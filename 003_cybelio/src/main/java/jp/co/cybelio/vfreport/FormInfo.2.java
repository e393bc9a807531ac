package jp.co.cybelio.vfreport;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;
import jp.co.cybelio.io.FileLocator;

public class FormInfo
{
	public MainForm FormInfo;

	public String strFormFileName;

	// フォームエンコーディング
	public String strFormEncoding;

	/*
	 * フォーム構成情報
	 */
	public int nLineCnt = 0;
	public int nBoxCnt = 0;
	public int nTextCnt = 0;
	public int nFieldCnt = 0;
	public int nBitmapCnt = 0;

	public int nMaskCnt = 0;

	// ベースカウント
	public int nLineBaseCnt = 0;
	public int nBoxBaseCnt = 0;
	public int nTextBaseCnt = 0;
	public int nFieldBaseCnt = 0;
	public int nBitmapBaseCnt = 0;
	public int nMaskBaseCnt = 0;

	public int nSubFormCnt = 0;
	public int nRecordCnt = 0;
	public int nMFieldCnt = 0;
	public int nQRCodeCnt = 0;
	public int nMaxiCodeCnt = 0;
	public int nPDF417CodeCnt = 0;
	public int nDataMatrixCodeCnt = 0;

	// ベースカウント
	public int nSubFormBaseCnt = 0;
	public int nRecordBaseCnt = 0;
	public int nMFieldBaseCnt = 0;
	public int nQRCodeBaseCnt = 0;
	public int nMaxiCodeBaseCnt = 0;
	public int nPDF417CodeBaseCnt = 0;
	public int nDataMatrixCodeBaseCnt = 0;

	// カラー情報
	public boolean fUseColorInfo = false;
	public PaletteColorRGB[] PaletteRGBs;
	public PaletteColorRGB PaletteBlack;

	/**
	 * フォームアイテム情報を構築します。
	 *
	 * @param forcePaletteFlg
	 *            パレット情報をセットするかどうかを決定します。
	 *            true:必ずセットする false:フォーム内に情報があればセットする
	 * @throws IOException
	 *             IO例外が発生します。
	 */
	private void buildItemInfo(boolean forcePaletteFlg) throws IOException
	{

		// 補助領域
		Vector vctToken          = new Vector();
		StringBuffer sbTokenWork = new StringBuffer();

		// フォーム定義ファイルの内容をバイト配列に読み込む（エンコーディング変換用）
		String[] token = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try{
			InputStream in = new FileLocator(strFormFileName).getInputStream();
			try{
				// The whole form file is loaded into memory so that the data can be decoded with
				// strFormEncoding and then read several times from a single reset point.
				byte[] bbuf = new byte[16*1024];
				int cnt = 0;
				while( (cnt = in.read(bbuf)) != -1){
					baos.write(bbuf, 0, cnt);
				}
			}finally{
				try{
					in.close();
				}catch(IOException e){}
			}
		}finally{
			try{
				baos.close();
			}catch(IOException e){}
		}
		byte[] bContent = baos.toByteArray();
		// Readerの生成（バッファリング）
		BufferedReader br = new BufferedReader(new InputStreamReader(
				new ByteArrayInputStream(bContent), strFormEncoding));

		try
		{
			// The mark limit is larger than the whole byte content, so reset() still works after
			// the full reader has been read. This lets the three passes below rescan the same data
			// without rereading the file.
			br.mark(bContent.length + 1); // バイト配列サイズ＋1以上にする

			String line;
			String strFlagWork;

			while (( line = br.readLine() ) != null)
			{
				// 文字列の切り捨て
				line = line.trim();

				// 空行判定
				if(line.length() == 0)
				{
					continue;
				}

				// コメント行判定
				if(line.length() > 0 && line.charAt(0) == ';')
				{
					continue;
				}

				// ラベル取得
				strFlagWork = getLabel(line);

				// ページ情報
				if(strFlagWork.equalsIgnoreCase("Page"))
				{
					// ページ情報用要素数獲得
					token = parseLine(line, vctToken, sbTokenWork);

					// ページ情報
					appendPageInfo(token);
					// Only the first Page line is handled. Page information has to be in place
					// before the color pass, because that pass sizes its arrays from
					// FormInfo.nPrintCnt.
					break;
				}
				// End of if
			}
			// End of while

			// 黒色アイテムパレットを生成
			PaletteBlack = new PaletteColorRGB();
			PaletteBlack.nRed   = 0;
			PaletteBlack.nGreen = 0;
			PaletteBlack.nBlue  = 0;

			LinkedList lstColorInfo = null;
			PageColor[] PPageColor = null;
			// パレット情報を強制的にセットする場合は、nColorInfoをオンにします。
			if(forcePaletteFlg == true)
			{
				// Forcing nColorInfo on means the color pass always runs. Colors are still used
				// only if that pass finds both a Color line and at least one C-prefixed color
				// line.
				FormInfo.nColorInfo = 1;
			}
			// カラーサポート
			if(FormInfo.nColorInfo != 0)
			{
				lstColorInfo = new LinkedList();
				// There is one PageColor per print page. Every C-prefixed line must supply at
				// least nPrintCnt values after the label, or parseInt will fail with an index
				// error.
				PPageColor = new PageColor[FormInfo.nPrintCnt];
				for(int i = 0; i < FormInfo.nPrintCnt; i++)
				{
					PPageColor[i] = new PageColor();
				}
				br.reset();

				while (( line = br.readLine() ) != null)
				{
					// 文字列の切り捨て
					line = line.trim();

					// 空行判定
					if(line.length() == 0)
					{
						continue;
					}

					// コメント行判定
					if(line.length() > 0 && line.charAt(0) == ';')
					{
						continue;
					}

					// ラベル取得
					strFlagWork = getLabel(line);

					if(strFlagWork.equalsIgnoreCase("CSubForm"))
					{
						// CSubFormラベルセット
						// 行要素数獲得
						token = parseLine2(line);
						byte[] PLineColor = new byte[FormInfo.nPrintCnt];
						byte[] PFillColor = new byte[FormInfo.nPrintCnt];
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							// The CSubForm line carries only a line color for each page. A zero
							// fill array is still added, so CSubForm contributes two list entries,
							// the same as CBox and CRecord. The third pass pulls two entries for
							// SubForm.
							PLineColor[i] = (byte) Integer
									.parseInt(token[i + 1]);
							PFillColor[i] = 0;
						}
						lstColorInfo.add(PLineColor);
						lstColorInfo.add(PFillColor);
					}
					else if(strFlagWork.equalsIgnoreCase("CRecord")
							|| strFlagWork.equalsIgnoreCase("CBox"))
					{
						// CBox、CRecordラベルセット
						token = parseLine2(line);
						byte[] PLineColor = new byte[FormInfo.nPrintCnt];
						byte[] PFillColor = new byte[FormInfo.nPrintCnt];
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							// The CRecord and CBox values alternate line and fill for each page.
							// With two pages the tokens are: label, line0, fill0, line1, fill1.
							PLineColor[i] = (byte) Integer
									.parseInt(token[i * 2 + 1]);
							PFillColor[i] = (byte) Integer
									.parseInt(token[i * 2 + 2]);
						}
						lstColorInfo.add(PLineColor);
						lstColorInfo.add(PFillColor);
					}
					else if(strFlagWork.equalsIgnoreCase("CText")
							|| strFlagWork.equalsIgnoreCase("CLine")
							|| strFlagWork.equalsIgnoreCase("CBitmap")
							|| strFlagWork.equalsIgnoreCase("CmField"))
					{
						// CText、CLine、CBitmap、CmFieldラベルセット
						token = parseLine2(line);
						byte[] PLineColor = new byte[FormInfo.nPrintCnt];
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PLineColor[i] = (byte) Integer
									.parseInt(token[i + 1]);
						}
						lstColorInfo.add(PLineColor);
					}
					else if(strFlagWork.equalsIgnoreCase("CField"))
					{
						// CFieldラベルセット
						token = parseLine2(line);
						byte[] PLineColor = new byte[FormInfo.nPrintCnt];
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							// The CField values start at token index 2, one position later than
							// for the other labels. Index 1 is skipped.
							PLineColor[i] = (byte) Integer
									.parseInt(token[i + 2]);
						}
						lstColorInfo.add(PLineColor);
					}
					else if(strFlagWork.equalsIgnoreCase("Color"))
					{
						// パレット情報セット
						token = parseLine2(line);
						// The palette always has 16 entries. Entry i reads tokens 3i+1 to 3i+3. An
						// entry whose tokens are not all present is set to -1/-1/-1. Casting to
						// byte wraps values above 127 to negative numbers.
						PaletteRGBs = new PaletteColorRGB[16];
						for(int i = 0; i < 16; i++)
						{
							PaletteRGBs[i] = new PaletteColorRGB();
							// This test needs token index 3i+3 to exist. For example, a line with
							// 7 tokens fills entries 0 and 1, and entries 2 through 15 get -1.
							if(i * 3 + 3 < token.length)
							{
								PaletteRGBs[i].nRed = (byte) Integer
										.parseInt(token[i * 3 + 1]);
								PaletteRGBs[i].nGreen = (byte) Integer
										.parseInt(token[i * 3 + 2]);
								PaletteRGBs[i].nBlue = (byte) Integer
										.parseInt(token[i * 3 + 3]);
							}
							else
							{
								PaletteRGBs[i].nRed   = -1;
								PaletteRGBs[i].nGreen = -1;
								PaletteRGBs[i].nBlue  = -1;
							}
						}
					}
					else if(strFlagWork.equalsIgnoreCase("FieldColor"))
					{
						// 項目文字色値取得
						token = parseLine2(line);
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PPageColor[i].field = (byte) Integer
									.parseInt(token[i + 1]);
						}
					}
					else if(strFlagWork.equalsIgnoreCase("LineColor"))
					{
						// 線色値取得
						token = parseLine2(line);
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PPageColor[i].line = (byte) Integer
									.parseInt(token[i + 1]);
						}
					}
					else if(strFlagWork.equalsIgnoreCase("BoxColor"))
					{
						// 箱ドット色値取得
						token = parseLine2(line);
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PPageColor[i].box = (byte) Integer
									.parseInt(token[i + 1]);
						}
					}
					else if(strFlagWork.equalsIgnoreCase("BoxLineColor"))
					{
						// 箱線色値取得
						token = parseLine2(line);
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PPageColor[i].boxLine = (byte) Integer
									.parseInt(token[i + 1]);
						}
					}
					else if(strFlagWork.equalsIgnoreCase("TextColor"))
					{
						// 固定文字文字色値取得
						token = parseLine2(line);
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PPageColor[i].text = (byte) Integer
									.parseInt(token[i + 1]);
						}
					}
					else if(strFlagWork.equalsIgnoreCase("BarCodeColor"))
					{
						// バーコード色値取得
						token = parseLine2(line);
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PPageColor[i].barcode = (byte) Integer
									.parseInt(token[i + 1]);
						}
					}
					else if(strFlagWork.equalsIgnoreCase("RecordColor"))
					{
						// レコード枠色値取得
						token = parseLine2(line);
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PPageColor[i].record = (byte) Integer
									.parseInt(token[i + 1]);
						}
					}
					else if(strFlagWork.equalsIgnoreCase("RecordLineColor"))
					{
						// レコード線色値取得
						token = parseLine2(line);
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PPageColor[i].recordLine = (byte) Integer
									.parseInt(token[i + 1]);
						}
					}
					else if(strFlagWork.equalsIgnoreCase("SubLineColor"))
					{
						// 変動部品線色値取得
						token = parseLine2(line);
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PPageColor[i].subFormLine = (byte) Integer
									.parseInt(token[i + 1]);
						}
					}
					else if(strFlagWork.equalsIgnoreCase("BitmapColor"))
					{
						// ビットマップ色値取得
						token = parseLine2(line);
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PPageColor[i].bitmap = (byte) Integer
									.parseInt(token[i + 1]);
						}
					}
				}
				// End of while

				// パレットと色情報の両方がある場合のみカラー情報を使用する
				fUseColorInfo = (PaletteRGBs != null && lstColorInfo.size() > 0);
			}
			// End of if

			Iterator iColorInfo = null;
			// When colors are not used, the iterator stays null. Every item then receives null
			// color arrays, and the substitutions below are skipped.
			if(fUseColorInfo)
			{
				iColorInfo = lstColorInfo.iterator();
			}
			// Rewind to the start again for the third pass. The color arrays come off iColorInfo
			// strictly in file order, so the item labels here must appear in the same order and
			// number as the C-prefixed color lines from the second pass. An item without a
			// matching color entry ends the iteration with NoSuchElementException.
			br.reset();

			while (( line = br.readLine() ) != null)
			{
				// 文字列の切り捨て
				line = line.trim();

				// 空行判定
				if(line.length() == 0)
				{
					continue;
				}

				// コメント行判定
				if(line.length() > 0 && line.charAt(0) == ';')
				{
					continue;
				}

				// ラベル取得
				strFlagWork = getLabel(line);

				// 箱情報
				if(strFlagWork.equalsIgnoreCase("Box"))
				{
					// Boxラベルセット
					token = parseLine(line, vctToken, sbTokenWork);
					byte[] PLineColor = null;
					if(iColorInfo != null)
					{
						PLineColor = (byte[]) iColorInfo.next();
					}
					// 線色CBox処理
					if(PLineColor != null)
					{
						for(int i = 0; i < PLineColor.length; i++)
						{
							// 17 is a placeholder for the page default color. It is replaced by
							// the per-page boxLine value from PPageColor. The index i is a page
							// number, so PPageColor must hold at least as many entries as this
							// array, which is FormInfo.nPrintCnt.
							if((PLineColor[i] & 0xff) == 17)
							{
								PLineColor[i] = PPageColor[i].boxLine;
							}
						}
					}
					byte[] PFillColor = null;
					if(iColorInfo != null)
					{
						PFillColor = (byte[]) iColorInfo.next();
					}
					// 箱ドット色CBox処理
					if(PFillColor != null)
					{
						for(int i = 0; i < PFillColor.length; i++)
						{
							if((PFillColor[i] & 0xff) == 17)
							{
								// The fill value 17 on a Box is replaced by the page's box dot
								// color.
								PFillColor[i] = PPageColor[i].box;
							}
						}
					}

					// 箱情報
					appendBoxInfo(token, PLineColor, PFillColor);
				}

				// 線情報
				else if(strFlagWork.equalsIgnoreCase("Line"))
				{
					// Lineラベルセット
					token = parseLine(line, vctToken, sbTokenWork);
					byte[] pLineColor = null;
					if(iColorInfo != null)
					{
						pLineColor = (byte[]) iColorInfo.next();
					}
					// 線色CLine処理
					if(pLineColor != null)
					{
						for(int i = 0; i < pLineColor.length; i++)
						{
							if((pLineColor[i] & 0xff) == 17)
							{
								pLineColor[i] = PPageColor[i].line;
							}
						}
					}

					// 直線情報
					appendLineInfo(token, pLineColor);
				}

				// 固定文字情報
				else if(strFlagWork.equalsIgnoreCase("Text"))
				{
					// Textラベルセット
					token = parseLine(line, vctToken, sbTokenWork);
					byte[] PLineColor = null;
					if(iColorInfo != null)
					{
						PLineColor = (byte[]) iColorInfo.next();
					}
					// 文字色CText処理
					if(PLineColor != null)
					{
						for(int i = 0; i < PLineColor.length; i++)
						{
							if((PLineColor[i] & 0xff) == 17)
							{
								PLineColor[i] = PPageColor[i].text;
							}
						}
					}

					// 固定文字情報
					appendTextInfo(token, PLineColor);
				}

				// 直線情報
				else if(strFlagWork.equalsIgnoreCase("fLine"))
				{
					// fLineラベルセット
					token = parseLine(line, vctToken, sbTokenWork);
					byte[] PLineColor = null;
					if(iColorInfo != null)
					{
						PLineColor = (byte[]) iColorInfo.next();
					}
					// 線色CLine処理
					if(PLineColor != null)
					{
						for(int i = 0; i < PLineColor.length; i++)
						{
							if((PLineColor[i] & 0xff) == 17)
							{
								PLineColor[i] = PPageColor[i].line;
							}
						}
					}

					// 直線情報
					appendFormLineInfo(token, PLineColor);
				}

				// 固定文字情報
				else if(strFlagWork.equalsIgnoreCase("fText"))
				{
					// fTextラベルセット
					token = parseLine(line, vctToken, sbTokenWork);
					byte[] PLineColor = null;
					if(iColorInfo != null)
					{
						PLineColor = (byte[]) iColorInfo.next();
					}
					// 文字色CText処理
					if(PLineColor != null)
					{
						for(int i = 0; i < PLineColor.length; i++)
						{
							if((PLineColor[i] & 0xff) == 17)
							{
								PLineColor[i] = PPageColor[i].text;
							}
						}
					}

					// 固定文字情報
					appendFormTextInfo(token, PLineColor);
				}

				// 変動部品情報
				else if(strFlagWork.equalsIgnoreCase("SubForm"))
				{
					// Subformラベルセット
					token = parseLine(line, vctToken, sbTokenWork);
					byte[] PLineColor = null;
					if(iColorInfo != null)
					{
						PLineColor = (byte[]) iColorInfo.next();
					}
					// 線色CSubForm処理
					if(PLineColor != null)
					{
						for(int i = 0; i < PLineColor.length; i++)
						{
							if((PLineColor[i] & 0xff) == 17)
							{
								PLineColor[i] = PPageColor[i].subFormLine;
							}
						}
					}
					byte[] PFillColor = null;
					if(iColorInfo != null)
					{
						PFillColor = (byte[]) iColorInfo.next();
					}
					// 箱ドット色CSubForm処理
					if(PFillColor != null)
					{
						for(int i = 0; i < PFillColor.length; i++)
						{
							if((PFillColor[i] & 0xff) == 17)
							{
								// A fill value of 17 on a SubForm becomes 0, meaning no color, and
								// is not replaced by a page color.
								PFillColor[i] = 0; // 変動部品コピーの場合
								// 色は無し
							}
						}
					}

					// 変動部品情報
					appendSubFormInfo(token, PLineColor, PFillColor);
				}

				// レコード情報
				else if(strFlagWork.equalsIgnoreCase("Record"))
				{
					// Recordラベルセット
					token = parseLine(line, vctToken, sbTokenWork);
					byte[] PLineColor = null;
					if(iColorInfo != null)
					{
						PLineColor = (byte[]) iColorInfo.next();
					}
					// 線色CRecord処理
					if(PLineColor != null)
					{
						for(int i = 0; i < PLineColor.length; i++)
						{
							if((PLineColor[i] & 0xff) == 17)
							{
								PLineColor[i] = PPageColor[i].recordLine;
							}
						}
					}
					byte[] PFillColor = null;
					if(iColorInfo != null)
					{
						PFillColor = (byte[]) iColorInfo.next();
					}
					// 箱ドット色CRecord処理
					if(PFillColor != null)
					{
						for(int i = 0; i < PFillColor.length; i++)
						{
							if((PFillColor[i] & 0xff) == 17)
							{
								PFillColor[i] = PPageColor[i].record;
							}
						}
					}

					// レコード情報
					appendRecordInfo(token, PLineColor, PFillColor);
				}

				// 連写情報
				else if(strFlagWork.equalsIgnoreCase("RensyaInf"))
				{
					// RensyaInf要素数獲得
					token = parseLine(line, vctToken, sbTokenWork);

					// 連写情報
					appendFormCopyInfo(token);
				}

				// ビットマップ情報
				else if(strFlagWork.equalsIgnoreCase("Bitmap"))
				{
					// Bitmapラベルセット
					token = parseLine(line, vctToken, sbTokenWork);
					byte[] PLineColor = null;
					if(iColorInfo != null)
					{
						PLineColor = (byte[]) iColorInfo.next();
					}
					// 線色CBitmap処理
					if(PLineColor != null)
					{
						for(int i = 0; i < PLineColor.length; i++)
						{
							// For bitmaps, both 17 and 18 take the page's bitmap color.
							if((PLineColor[i] & 0xff) == 17
									|| (PLineColor[i] & 0xff) == 18)
							{
								PLineColor[i] = PPageColor[i].bitmap;
							}
						}
					}

					// ビットマップ情報
					appendBitmapInfo(token, PLineColor);
				}

				// 項目情報
				else if(strFlagWork.equalsIgnoreCase("Field"))
				{
					// Fieldラベルセット
					token = parseLine(line, vctToken, sbTokenWork);
					byte[] PLineColor = null;
					if(iColorInfo != null)
					{
						PLineColor = (byte[]) iColorInfo.next();
					}
					// 文字色CField処理
					if(PLineColor != null)
					{
						for(int i = 0; i < PLineColor.length; i++)
						{
							if((PLineColor[i] & 0xff) == 17)
							{
								// Token 31 of a Field line selects the default color. A value of 2
								// uses the page's barcode color, and any other value uses the
								// field color. The line must have at least 32 tokens, but this is
								// checked only when a value of 17 is present.
								if(Integer.parseInt(token[31]) == 2) // バーコード
								{
									PLineColor[i] = PPageColor[i].barcode;
								}
								else
								{
									PLineColor[i] = PPageColor[i].field;
								}
							}
						}
					}

					// 項目情報
					appendFieldInfo(token, PLineColor);
				}

				// Mask情報
				else if(strFlagWork.equalsIgnoreCase("Mask"))
				{
					// Maskラベルセット
					token = parseLine(line, vctToken, sbTokenWork);

					// Mask情報
					appendMaskInfo(token);
				}

				// move情報
				else if(strFlagWork.equalsIgnoreCase("Move"))
				{
					// moveラベルセット
					token = parseLine(line, vctToken, sbTokenWork);

					// move情報
					appendMoveInfo(token);
				}

				// 可変項目情報
				else if(strFlagWork.equalsIgnoreCase("AdjtF"))
				{
					// 可変項目ラベルセット
					token = parseLine(line, vctToken, sbTokenWork);

					// 可変項目情報
					appendAdjustFieldInfo(token);
				}

				// movefield、同体アイテム情報
				else if(strFlagWork.equalsIgnoreCase("mField"))
				{
					// mFieldラベルセット
					token = parseLine(line, vctToken, sbTokenWork);
					byte[] PLineColor = null;
					if(iColorInfo != null)
					{ // 目的位置のｍ項目の線色情報
						PLineColor = (byte[]) iColorInfo.next();
					}
					// 文字色CField処理
					if(PLineColor != null)
					{
						for(int i = 0; i < PLineColor.length; i++)
						{
							if((PLineColor[i] & 0xff) == 17)
							{
								PLineColor[i] = PPageColor[i].field;
							}
						}
					}

					// 同体アイテム情報
					appendMoveFieldInfo(token, PLineColor);
				}

				// バーコード要素情報
				else if(strFlagWork.equalsIgnoreCase("BarcodeElement"))
				{
					// Labels that are not in this chain are ignored. The labels below use no color
					// entries, so they do not advance iColorInfo.
					appendBarcodeElementInfo(parseLine(line, vctToken,
							sbTokenWork));
				}

				// PDFMark情報
				else if(strFlagWork.equalsIgnoreCase("PDFMark"))
				{
					appendPDFMarkInfo(parseLine(line, vctToken, sbTokenWork));
				}

				// フォント名情報
				else if(strFlagWork.equalsIgnoreCase("FontName"))
				{
					appendFontNameInfo(parseLine(line, vctToken, sbTokenWork));
				}

				// HanFontName情報
				else if(strFlagWork.equalsIgnoreCase("HanFontName"))
				{
					appendHanFontNameInfo(parseLine(line, vctToken, sbTokenWork));
				}

				// 二次元アイテム情報
				else if(strFlagWork.equalsIgnoreCase("QRCode"))
				{
					appendBidimensionalCodeInfo(parseLine(line, vctToken,
							sbTokenWork));
				}

				// EDITOR情報
				else if(strFlagWork.equalsIgnoreCase("EDITOR"))
				{
					appendEditorInfo(parseLine(line, vctToken, sbTokenWork));
				}
			}
			// End of while
		}
		// End of try
		finally
		{
			try
			{
				br.close();
			}
			catch(IOException e)
			{}
		}

		// The counts are saved as base counts only after every item has been added. A close
		// failure above is ignored, but an exception during parsing skips this step.
		saveInitialCounts();
	}

	/**
	 * 現在のアイテム個数をベースカウントとして保存します。
	 */
	protected void saveInitialCounts()
	{
		// This records the item counts right after loading. The Base fields keep those counts
		// while the live counters may change later.
		nLineBaseCnt         = nLineCnt;
		nBoxBaseCnt          = nBoxCnt;
		nTextBaseCnt         = nTextCnt;
		nFieldBaseCnt        = nFieldCnt;
		nBitmapBaseCnt       = nBitmapCnt;
		nRecordBaseCnt       = nRecordCnt;
		nMaskBaseCnt         = nMaskCnt;
		nMFieldBaseCnt       = nMFieldCnt;
		nSubFormBaseCnt      = nSubFormCnt;
		nQRCodeBaseCnt       = nQRCodeCnt;
		nMaxiCodeBaseCnt     = nMaxiCodeCnt;
		nPDF417CodeBaseCnt   = nPDF417CodeCnt;
		nDataMatrixCodeBaseCnt = nDataMatrixCodeCnt;
	}

	/**
	 * ページ毎に設定される色情報を記録するための内部クラスです。
	 */
	protected class PageColor
	{
		public byte line;
		public byte box;
		public byte boxLine;
		public byte text;
		public byte field;
		public byte barcode;
		public byte bitmap;
		public byte subFormLine;
		public byte record;
		public byte recordLine;

		public PageColor()
		{
		}
	}
}
