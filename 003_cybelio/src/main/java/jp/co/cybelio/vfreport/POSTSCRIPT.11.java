package jp.co.cybelio.vfreport;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 *
 * POST SCRIPT用インタフェースクラスです。<br>
 * </p>
 *
 */
public class POSTSCRIPT extends VfrPrintDriver{

	private class CommonImage {
		int layer;
		Rectangle2D.Double		rect;
		BufferedImage image;
		CommonImage(int layer,Rectangle2D.Double rect,BufferedImage image) {
			this.layer			= layer;
			this.rect			= rect;
			this.image			= image;
		}
	}

	/**
	 * SPD読み込みクラス
	 */
	public class SPDReader {

		/**
		 * SPD情報の値を保持
		 */
		private ArrayList[] fSPDDatas = new ArrayList[12];
		/**
		 * COMOUTのデバイス名を保持
		 */
		private ArrayList fComoutDevice = new ArrayList();
		/**
		 * COMOUT情報を保持
		 */
		private ArrayList fComoutDatas = new ArrayList();
		/**
		 * 一時的にCOMOUT情報を保持
		 */
		private ArrayList fTmpComout = new ArrayList();
		/**
		 * SPDの情報の中で、Nullの値を保持
		 */
		private ArrayList[] fNullPointer = new ArrayList[12];
		/**
		 * コメント文字列
		 */
		private ArrayList[] fDeviceComment = new ArrayList[12];
		/**
		 * Comoutのコメント文字列
		 */
		private ArrayList[] fComoutDeviceComment;
		/**
		 * SPDの取得する対象
		 */
		private String[] fTargetKeyNames = {"PaperSize","OutputBin","SetTray","Duplex","Staple","Sort","Resolution","Font","Font","PSOP","Punch","MediaType"};

		/**
		 * コンストラクタ
		 *
		 */
		public SPDReader() throws IOException{
		}


		/**
		 * コンストラクタ
		 * SPDファイルを読み込み、情報を取得する
		 * <p>
		 * [使用例]<br>
		 * SPDReader spdreader = new SPDReader("SPDfileName");<br>
		 * spdreader.GetPageSize();<br>
		 * </p>
		 *
		 * @param fileName............String SPDのファイル名
		 */
		public SPDReader(String fileName) throws IOException{ try{

			// Every slot of fSPDDatas and fNullPointer gets a list before parsing, so the getters
			// and the later index-aligned passes never meet a null list; fNullPointer[k] stays the
			// same length as fSPDDatas[k].
			for (int i=0;i<fSPDDatas.length;i++) {
				fSPDDatas[i] = new ArrayList();
				fNullPointer[i] = new ArrayList();
			}

			//各コメント文字列のキー文字列をここにセットする
			String[] keyValues = new String[fTargetKeyNames.length];

			//SPDファイルを読み込むためのFileInputStream
			FileInputStream in = new FileInputStream(fileName);
			BufferedReader	 buffReader = new BufferedReader(new InputStreamReader(in));
			String SPDline 			= "";
			// Until a target header is found, this placeholder makes the value-line test fail, so
			// lines before any header are ignored.
			String TargetKeyWord	= "選択してください";
			int		readStep		= -1;
			//COMOUT項目出力された単位を保持
			int i = 1;

			// The loop ends at end of file or on a "*CloseSelect" line; the second operand is
			// reached only when readLine returns null, so it never keeps the loop going.
			while(((SPDline = buffReader.readLine())!=null) || SPDline.startsWith("**CloseSelect")) {

				//「**」はSPDの名前領域、「**!」はコメント行
				//であることを表すため、判断には必要
				if ((SPDline.startsWith("**")) && !(SPDline.startsWith("**!"))) {
					//取得する文字列に、対象となる文字列と同じかチェックする
					for (int count=0;count<fTargetKeyNames.length;count++) {
						//取得する文字列に、対象となる文字列と同じかチェックする
						if (SPDline.startsWith("**" + fTargetKeyNames[count])) {
							//ここで、実際の値文字列部分を付け加えたい
							TargetKeyWord = SPDline.substring(SPDline.indexOf("=")+2);
							// readStep records which key section is open, so the value lines that
							// follow are filed under that index; it stays -1 until the first
							// matching "**" header.
							readStep = count;
							// Index 9 (PSOP) can appear many times, one header per device, so its
							// values are collected per device instead of keeping only the last
							// header as the other keys do.
							if (count != 9) {
								keyValues[count] = TargetKeyWord;
							} else {
								// The device name is the text between the first space and the
								// first "/" of the header line; a header lacking "/" makes
								// substring throw, which the outer catch turns into a warning and
								// leaves the reader half filled.
								fComoutDevice.add(SPDline.substring(SPDline.indexOf(" ")+1,SPDline.indexOf("/")));
								fSPDDatas[9].add(TargetKeyWord);
							}
						}
					}
				} else {
					if ((!TargetKeyWord.endsWith("選択してください")) && SPDline.startsWith("*" + TargetKeyWord)) {
						String targetString = CutFSpace(SPDline.substring(SPDline.indexOf("=")+1));

						// Indexes 7 and 8 share the "Font" key name, so the "Font" header always
						// leaves readStep at 8, and the .Zen/.Han suffix decides which list the
						// value goes into.
						if ((readStep == 7) || (readStep == 8) || (readStep == 9)) {
							if (readStep == 8) {
								if (SPDline.startsWith("*" + TargetKeyWord + ".Zen = ")) {
									fSPDDatas[7].add(targetString);
									fNullPointer[7].add("");
								} else if (SPDline.startsWith("*" + TargetKeyWord + ".Han = ")) {
									fSPDDatas[8].add(targetString);
									fNullPointer[8].add("");
								}
							} else if (readStep == 9) {
								// i counts the devices already flushed; when a new PSOP header has
								// raised fComoutDevice.size() above i, the values gathered so far
								// are saved as one device's list before this value starts the next
								// one.
								if (i == fComoutDevice.size()) {
									fTmpComout.add(targetString);
								} else {
									i ++;
									// A copy is stored because fTmpComout is cleared and reused
									// right after.
									fComoutDatas.add(new ArrayList(fTmpComout));
									fTmpComout.clear();
									fTmpComout.trimToSize();
									fTmpComout.add(targetString);
								}
							}
						} else {
							fSPDDatas[readStep].add(targetString);
							fNullPointer[readStep].add("");
						}
					} else if (SPDline.startsWith("*CloseSelect"))	{
						break;
					}
				}
			}

			//付け足した項目はまだ格納されていないので、格納を行う
			fComoutDatas.add(new ArrayList(fTmpComout));

			//コメントとそれの対応するキー文字列を作成する
			fComoutDeviceComment= new ArrayList[fSPDDatas[9].size()];
			for (int CountN=0;CountN<fSPDDatas.length;CountN++) {
				fDeviceComment[CountN] = new ArrayList();
				String commentString = "";
				if (keyValues[CountN] == null) {
					commentString = "";
				} else {
					// The comment prefix is the key text before the first "/", e.g. "A4/xyz" gives
					// "*A4".
					String[] dividedString = keyValues[CountN].split("/");
					commentString = "*" + dividedString[0];
				}
				int CountLimit = fSPDDatas[CountN].size();
				String appendString;
				for (int CountN2=0;CountN2<CountLimit;CountN2++) {
					appendString = "";
					String devserialN = "";
					//プリンタReqを省くかどうかを判断する
					if (fSPDDatas[CountN].get(CountN2) == null) {
						devserialN = "";
					} else {
						devserialN = fSPDDatas[CountN].get(CountN2).toString();
						String[] resultString	= devserialN.split("/");
						devserialN	= resultString[0];
					}
					if (CountN == 9 ) {
						//commentStringをPSOPDevice名にする

						commentString = "";
						if (!(devserialN.equals(""))) {
							//commentStringの更新をする
							commentString = "*" + devserialN;
						}
						// fComoutDatas is indexed by the same position as fSPDDatas[9]; this
						// relies on each PSOP header having produced exactly one saved list.
						ArrayList commentString2 = (ArrayList)fComoutDatas.get(CountN2);
						fComoutDeviceComment[CountN2] = new ArrayList(commentString2.size());

						int limit = commentString2.size();
						for (int CountN3 = 0;CountN3<limit;CountN3++) {
							appendString = "";
							String serialNo = "";
							if (commentString2.get(CountN3) == null) {
								serialNo = "";
							} else {
								serialNo = commentString2.get(CountN3).toString();
								String[] ResultString2 = serialNo.split("/");
								serialNo = ResultString2[0];
							}
							// Empty values and values starting with the "||| PrinterRequest |||"
							// marker keep only the bare prefix in their comment.
							if (!(serialNo.equals("")) && !(serialNo.startsWith("||| PrinterRequest |||"))) {
								appendString = " " + serialNo;
							}
							fComoutDeviceComment[CountN2].add(commentString + appendString);
						}
						// PSOP comments go into fComoutDeviceComment, never into
						// fDeviceComment[9].
						continue;
					}
					if (!(devserialN.equals("")) && !(devserialN.startsWith("||| PrinterRequest |||"))) {
						appendString = " " + devserialN;
					}

					fDeviceComment[CountN].add(commentString + appendString);
				}
			}
			//各リストの容量を詰める
			trim();

			//各デバイスのキーに対しての値を取得する
			int TargetStringNum	= -1;
			int ValNum	= -1;
			int status	= 0;
			int count	= 0;
			String stat0VCompString = "";
			String currentline		= "";
			String AfterKeyValue	= "";
			// The second pass continues from where the first loop stopped, after the
			// "*CloseSelect" line, and reads the definition block of each value.
			while ((SPDline = buffReader.readLine()) != null) {
				//ステータスコードが"0"のときの状態
				if (status == 0) {
					if (SPDline.startsWith("*")) {
						for (int keyIndex = 0; keyIndex < keyValues.length; keyIndex++) {
							stat0VCompString = "*" + keyValues[keyIndex] + ".";
							// A "*Key.Value" line opens a definition block (status 1); PSOP blocks
							// are skipped here and read by the third pass.
							if (SPDline.startsWith(stat0VCompString) && (keyIndex != 9)) {
								//一致する値を探して、その位置をValNumに代入
								int limit = fSPDDatas[keyIndex].size();
								for (int KeyNum = 0; KeyNum < limit; KeyNum++) {
									if (SPDline.startsWith(stat0VCompString +  fSPDDatas[keyIndex].get(KeyNum))) {
										ValNum = KeyNum;
										TargetStringNum = keyIndex;
										status = 1;
										count = 0;
										TargetKeyWord = fSPDDatas[TargetStringNum].get(KeyNum).toString();
										//値が"null"のとき
										if (SPDline.endsWith(" = null")) {
											// For a " = null" definition, the stored value is cut
											// to the text after its first "."; a value containing
											// "DPI" (any case) is then cut before "DPI" and kept,
											// e.g. "x.600dpi" becomes "600", while any other value
											// is marked to become empty.
											fSPDDatas[TargetStringNum].set(ValNum,fSPDDatas[TargetStringNum].get(ValNum).toString().substring(fSPDDatas[TargetStringNum].get(ValNum).toString().indexOf(".")+1));
											int DpiCutIndex = fSPDDatas[TargetStringNum].get(ValNum).toString().toUpperCase().indexOf("DPI");
											if (DpiCutIndex != -1) {
												//Dpiの部分を削除する
												fSPDDatas[TargetStringNum].set(ValNum,fSPDDatas[TargetStringNum].get(ValNum).toString().toUpperCase().substring(0,fSPDDatas[TargetStringNum].get(ValNum).toString().toUpperCase().indexOf("DPI")));
											} else {
												fNullPointer[TargetStringNum].set(ValNum,"NULL");
											}
										}
										break;
									}
								}
							}
						}
					}
				} else if (status == 1) {
					//正しい値であるとき（型とか用紙サイズとか正しい値だったとき）
					currentline =  SPDline;
					// An empty line closes the block; a block with no body lines marks the value
					// as empty, otherwise the collected text is copied to every entry equal to the
					// original value text.
					if (currentline.equals("")) {
						//空行で値の定義が終わる
						int Listsize = fSPDDatas[TargetStringNum].size();
						for (int limitNo = 0;limitNo < Listsize;limitNo++) {
							//Arraylistから値を取得
							if (fSPDDatas[TargetStringNum].get(limitNo).toString().equals(TargetKeyWord)) {
								if (count == 0) {
									fNullPointer[TargetStringNum].set(limitNo,"NULL");
								} else {
									fSPDDatas[TargetStringNum].set(limitNo,fSPDDatas[TargetStringNum].get(ValNum));
								}
							}
						}
						TargetStringNum = -1;
						status = 0;
						count  = 0;
						TargetKeyWord = "";
						continue;
					}

					AfterKeyValue = currentline;
					// Body lines are joined with CRLF endings into the value slot; font values (7,
					// 8) keep their names and collect no body.
					if (!(AfterKeyValue.equals("")) && (ValNum != -1) && (TargetStringNum != 7) && (TargetStringNum != 8)) {
						if (count == 0) {
							fSPDDatas[TargetStringNum].set(ValNum,"" + AfterKeyValue +"\r\n");
						} else {
							fSPDDatas[TargetStringNum].set(ValNum,fSPDDatas[TargetStringNum].get(ValNum)  + AfterKeyValue+"\r\n");
						}
						count++;
					}
				}
			}

			//NULLの印を付けた値を空文字にする
			for (int i2=0;i2<fNullPointer.length;i2++) {
				int allsize = fNullPointer[i2].size();
				for (int j=0;j<allsize;j++) {
					if	(fNullPointer[i2].get(j).equals("NULL")) {
						fSPDDatas[i2].set(j,"");
					}
				}
			}

			//InputStreamを閉じる
			buffReader.close();
			in.close();

			//COMOUT設定部分を取得する
			String comoutString = "";
			int	   ValNumC		= 0;
			int	   KeyNumC		= 0;
			int	   PSOPFlg		= 0;
			// The file is read a third time from the start to fetch PSOP bodies, since they may
			// appear anywhere; status carries over from the second pass, so a block still open at
			// end of file continues here.
			if (fSPDDatas[9].size() > 0) {
				in = new FileInputStream(fileName);
				buffReader = new BufferedReader(new InputStreamReader(in));
				while (((SPDline = buffReader.readLine())!=null)) {
					if (!(PSOPFlg == 0)) {
						PSOPFlg = 0;
					}
					if (status == 0) {
						if (SPDline.startsWith("*")) {
							int LimitNum = fSPDDatas[9].size();
							TargetKeyWord = "";
							// The scan stops at the first value that matches on this line, either
							// by opening a block or by blanking a null value.
							for (int CountNum = 0;(CountNum < LimitNum) && (status == 0) && (PSOPFlg == 0);CountNum ++) {
								TargetKeyWord = fSPDDatas[9].get(CountNum).toString();
								if (SPDline.startsWith("*" + TargetKeyWord + ".")) {
									int LimitNum2 = fComoutDatas.size();
									for (int CountNum2 = 0;(CountNum2 < LimitNum2) && (status == 0) && (PSOPFlg == 0);CountNum2++) {
										fTmpComout = (ArrayList)fComoutDatas.get(CountNum2);
										int LimitNum3 = fTmpComout.size();
										for (int CountNum3 = 0;CountNum3 < LimitNum3;CountNum3++) {
											String TargetString;
											TargetString = fTmpComout.get(CountNum3).toString();
											if (!(TargetString.equals("")) && (SPDline.startsWith("*" + TargetKeyWord + "." + TargetString))) {

												// A null definition blanks that value; PSOPFlg only
												// stops the inner loops for this line and is reset
												// at the next line.
												if (SPDline.endsWith(" = null")) {
													//該当部分をNULLとする
													fTmpComout.set(CountNum3,"");
													fComoutDatas.set(CountNum2,new ArrayList(fTmpComout));
													PSOPFlg = 1;
												} else {
													status = 1;
													comoutString			= "";
													ValNumC					= CountNum2;
													KeyNumC					= CountNum3;
												}
												break;
											}
										}
									}
								}
							}
						}
					} else if (status == 1) {
						if (!(SPDline.equals(""))) {
							comoutString = comoutString + SPDline + "\r\n";
						} else {
							status = 0;
							// fTmpComout still refers to the list chosen when the block opened, so
							// the body goes to the matching slot; a fresh copy replaces the stored
							// list.
							fTmpComout.set(KeyNumC,comoutString);
							fComoutDatas.set(ValNumC,new ArrayList(fTmpComout));
							comoutString = "";
						}
					}
				}

				buffReader.close();
				in.close();
			}
			}catch(Exception e) {
				// Any failure, including a missing file, is only reported; the reader keeps
				// whatever was parsed up to then and streams left open are not closed here.
				warningPrint(e);
			}

		}

		/**
		 * 用紙サイズを取得する
		 *
		 * @return ArrayList 用紙サイズ参照値
		 */
		public ArrayList GetPageSize() {
			return ((ArrayList)fSPDDatas[0]);
		}
		public ArrayList GetOutputbin() {
			return ((ArrayList)fSPDDatas[1]);
		}
		public ArrayList GetInputSlot() {
			return ((ArrayList)fSPDDatas[2]);
		}
		public ArrayList GetDuplex() {
			return ((ArrayList)fSPDDatas[3]);
		}
		public ArrayList GetStaple() {
			return ((ArrayList)fSPDDatas[4]);
		}
		public ArrayList GetCollate() {
			return ((ArrayList)fSPDDatas[5]);
		}
		public ArrayList GetResolution() {
			return ((ArrayList)fSPDDatas[6]);
		}
		public ArrayList GetZenFont() {
			return ((ArrayList)fSPDDatas[7]);
		}
		public ArrayList GetHanFont() {
			return ((ArrayList)fSPDDatas[8]);
		}
		public ArrayList GetComout() {
			return fComoutDatas;
		}
		public ArrayList GetPunch() {
			return ((ArrayList)fSPDDatas[10]);
		}
		public ArrayList GetMeidaType() {
			return ((ArrayList)fSPDDatas[11]);
		}
		public ArrayList GetComoutDeviceName() {
			return fComoutDevice;
		}

		/**
		 * COMOUTのコメント文字列を取得する
		 *
		 * @param  IndexNumber			......int	指定Index
		 * @param  SubIndexNumber		......int	対象となるPSOPDeviceindex番号
		 * @return String               　  ......コメント文字列を返します
		 */
		public String GetCommentComout(int IndexNumber,int SubIndexNumber) {
			String resultString;
			// Out-of-range or negative indexes, or an unparsed file, give an empty string instead
			// of an exception.
			if ((!(fComoutDeviceComment == null) && (fComoutDeviceComment.length > IndexNumber) &&  (IndexNumber >= 0)) && (!(fComoutDeviceComment[IndexNumber] == null) && (SubIndexNumber >= 0) && (fComoutDeviceComment[IndexNumber].size() > SubIndexNumber))) {
				resultString = fComoutDeviceComment[IndexNumber].get(SubIndexNumber).toString();
			} else {
				//空文字を返す
				resultString = "";
			}
			return resultString;
		}
		/**
		 * 指定Indexの用紙サイズコメント文字列を取得する
		 *
		 * @param  IndexNumber			......int	指定Index
		 * @return String				......コメント文字列
		 */
		public String GetCommentPageSize(int IndexNumber) {
			String resultString;
			if ((!(fDeviceComment[0] == null)) && (IndexNumber >= 0) && (fDeviceComment[0].size() > IndexNumber)) {
				resultString = fDeviceComment[0].get(IndexNumber).toString();
			} else {
				//空文字を返す
				resultString = "";
			}
			return resultString;
		}
		/**
		 * 指定Indexの排紙トレイコメント文字列を取得する
		 *
		 * @param  IndexNumber			......int	指定Index
		 * @return String				......コメント文字列
		 */
		public String GetCommentOutputbin(int IndexNumber) {
			String resultString;
			if ((!(fDeviceComment[1] == null)) && (IndexNumber >= 0) && (fDeviceComment[1].size() > IndexNumber)) {
				resultString = fDeviceComment[1].get(IndexNumber).toString();
			} else {
				//空文字を返す
				resultString = "";
			}
			return resultString;
		}
		/**
		 * 指定Indexの給紙トレイコメント文字列を取得する
		 *
		 * @param  IndexNumber			......int	指定Index
		 * @return String				......コメント文字列
		 */
		public String GetCommentInputSlot(int IndexNumber) {
			String resultString;
			if ((!(fDeviceComment[2] == null)) && (IndexNumber >= 0) && (fDeviceComment[2].size() > IndexNumber)) {
				resultString = fDeviceComment[2].get(IndexNumber).toString();
			} else {
				//空文字を返す
				resultString = "";
			}
			return resultString;
		}
		/**
		 * 指定Indexの両面コメント文字列を取得する
		 *
		 * @param  IndexNumber			......int	指定Index
		 * @return String				......コメント文字列
		 */
		public String GetCommentDuplex(int IndexNumber) {
			String resultString;
			if ((!(fDeviceComment[3] == null)) && (IndexNumber >= 0) && (fDeviceComment[3].size() > IndexNumber)) {
				resultString = fDeviceComment[3].get(IndexNumber).toString();
			} else {
				//空文字を返す
				resultString = "";
			}
			return resultString;
		}
		/**
		 * 指定Indexのステープルコメント文字列を取得する
		 *
		 * @param  IndexNumber			......int	指定Index
		 * @return String				......コメント文字列
		 */
		public String GetCommentStaple(int IndexNumber) {
			String resultString;
			if ((!(fDeviceComment[4] == null)) && (IndexNumber >= 0) && (fDeviceComment[4].size() > IndexNumber)) {
				resultString = fDeviceComment[4].get(IndexNumber).toString();
			} else {
				//空文字を返す
				resultString = "";
			}
			return resultString;
		}
		/**
		 * 指定Indexのソートコメント文字列を取得する
		 *
		 * @param  IndexNumber			......int	指定Index
		 * @return String				......コメント文字列
		 */
		public String GetCommentCollate(int IndexNumber) {
			String resultString;
			if ((!(fDeviceComment[5] == null)) && (IndexNumber >= 0) && (fDeviceComment[5].size() > IndexNumber)) {
				resultString = fDeviceComment[5].get(IndexNumber).toString();
			} else {
				//空文字を返す
				resultString = "";
			}
			return resultString;
		}
		/**
		 * 指定Indexの解像度コメント文字列を取得する
		 *
		 * @param  IndexNumber			......int	指定Index
		 * @return String				......コメント文字列
		 */
		public String GetCommentResolution(int IndexNumber) {
			String resultString;
			if ((!(fDeviceComment[6] == null)) && (IndexNumber >= 0) && (fDeviceComment[6].size() > IndexNumber)) {
				resultString = fDeviceComment[6].get(IndexNumber).toString();
			} else {
				//空文字を返す
				resultString = "";
			}
			return resultString;
		}
		/**
		 * 指定Indexのパンチコメント文字列を取得する
		 *
		 * @param  IndexNumber			......int	指定Index
		 * @return String				......コメント文字列
		 */
		public String GetCommentPunch(int IndexNumber) {
			String resultString;
			if ((!(fDeviceComment[10] == null)) && (IndexNumber >= 0) && (fDeviceComment[10].size() > IndexNumber)) {
				resultString = fDeviceComment[10].get(IndexNumber).toString();
			} else {
				//空文字を返す
				resultString = "";
			}
			return resultString;
		}
		/**
		 * String"S"の前方スペースを削除します
		 *
		 * @param  S......String 変換元文字列
		 * @return String.........前方スペースを削除した文字列
		 */
		private String CutFSpace(String S) {
			// Removes leading spaces only; other whitespace such as tabs is kept.
			while(S.startsWith(" ")) {
				S = S.substring(1);
			}
			return S;
		}
		/**
		 * String"S"の後方スペースを削除します
		 *
		 * @param  S......String 変換元文字列
		 * @return String.........後方スペースを削除した文字列
		 */
		private String CutLSpace(String S) {
			while(S.endsWith(" ")) {
				S = S.substring(0,S.length()-1);
			}
			return S;
		}
		/**
		 * 各リストの容量を要素数に合わせて詰める
		 */
		private void trim() {
			// Frees spare capacity after the first pass; later passes only replace entries, so
			// sizes stay the same.
			for (int i=0;i<fSPDDatas.length;i++) {
				fSPDDatas[i].trimToSize();
			}
		}
	}
}
