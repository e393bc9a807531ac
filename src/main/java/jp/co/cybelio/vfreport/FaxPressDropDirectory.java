/*
 * Hands a report to a fax server through a directory instead of a socket: for a source file it
 * writes a control file of "##" directives next to it, with the extension from FaxPress.FileExt,
 * and can copy the source into a save folder. initialize must run first, because it sets fDebug
 * and creates the FaxPressInfo that setSendInfo overwrites from a comma-separated record and
 * makeControlFile reads. processing ties these steps together and returns -1 when writing the
 * control file fails.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class FaxPressDropDirectory {
	/**
	 *
	 * CVSキーワード
	 */
    public static final String cvsid="$Revision: 5.0 $";

    protected FaxPressInfo	fCurrentInfo;	// 送信情報
    protected String		fSourceName;	// 元の帳票ファイル名
    /**
     * Read from FaxPress.MaxRetry with default 1 and written as ##RETRYLIMIT.
     */
    protected int			fRetry;			// リトライ回数
    protected String		fFileExt;		// 保存ファイル拡張子
    /**
     * Resolved relative to the source file's directory.
     */
    protected String		fSaveDirectory;	// 保存場所

	protected Debug			fDebug;

	//-------------------------------------------------------------------
	// 初期化
	//-------------------------------------------------------------------
	public int initialize(DriverProperties props, Debug debug){
		int result = 0;
		fDebug = debug;
		try{
			fRetry = props.getProperty("FaxPress.MaxRetry", 1);

			String TEL        = props.getProperty("FaxPress.TEL", "");
			String Company    = props.getProperty("FaxPress.Company", "");
			String Post       = props.getProperty("FaxPress.Post", "");
			String Name       = props.getProperty("FaxPress.Name", "");
			String MyName     = props.getProperty("FaxPress.MyName", "");
			String Title      = props.getProperty("FaxPress.Title", "");
			String InvoiceFlag= props.getProperty("FaxPress.InvoiceFlag", "");
			String Invoice    = props.getProperty("FaxPress.Invoice", "");
			String Message    = props.getProperty("FaxPress.Message", "");
			String SendTime   = props.getProperty("FaxPress.SendTime", "");
			fFileExt      = props.getProperty("FaxPress.FileExt", "TXT");
			// Stored without a leading dot, e.g. ".ctl" becomes "ctl", because getOutputFile adds
			// the dot itself.
			if(fFileExt.startsWith("."))fFileExt = fFileExt.substring(1);
			fSaveDirectory= props.getProperty("FaxPress.SaveDirectory", "");

			// fBaudrate stays null until setStringInfo finds an '@' in the number.
			fCurrentInfo = new FaxPressInfo(
					TEL,
					Company,
					Post,
					Name,
					MyName,
					Title,
					InvoiceFlag,
					Invoice,
					Message,
					SendTime);
		}catch(Exception e){
			// An exception here leaves fCurrentInfo null if it happens before the FaxPressInfo is
			// built.
			result = -1;
		}

		return result;
	}

	//-------------------------------------------------------------------
	// 送信情報設定
	//-------------------------------------------------------------------
	public void setSendInfo(String infoString){
		fDebug.debugPrint("FaxPressDropDirectory.setSendInfo(" + infoString + ")",3);
		// The parsed record replaces the property values for all later processing calls.
		fCurrentInfo.setStringInfo(infoString);
	}

	//-------------------------------------------------------------------
	// コントロールファイル出力
	//-------------------------------------------------------------------
	public int processing(String sourcePath){
		int result = 0;
		File source = new File(sourcePath);

		// Only the bare name goes into ##FILENAME.
		fSourceName = source.getName();
		try{
			// The control file is written to a temp file in the source's directory first and then
			// renamed next to the source, so watchers of that directory never see a half-written file.
			File target = this.getOutputFile(source);
			File temp = File.createTempFile("FPP","tmp",target.getParentFile());
			FileOutputStream out = new FileOutputStream(temp);

			byte[] buff;
			// makeControlFile only returns the bytes; writing them is done here.
			if((buff = makeControlFile(out) )!= null){
				out.write(buff);
			}
			out.close();

			// An existing control file is replaced; a failed rename is reported as an error.
			if(target.exists())target.delete();
			if(!temp.renameTo(target)){
				temp.delete();
				throw new IOException("rename failed: " + target.getAbsolutePath());
			}

			//送信用画像ファイルの保存
			saveImageFile(source);

		}catch(Exception e){
			fDebug.debugPrint(e,7);
			result = -1;
		}

		return result;
	}

	protected File getOutputFile(File source){
		String path = source.getAbsolutePath();
		// Cuts at the last dot of the whole absolute path, so "/out/rep.pdf" with FileExt TXT
		// becomes "/out/rep.TXT".
		int idx = path.lastIndexOf(".");
		if(idx>=0){
			path = path.substring(0,idx);
		}
		return new File(path + "."+ fFileExt);
	}

	//-------------------------------------------------------------------
	// コントロールファイル生成
	//-------------------------------------------------------------------
	protected byte[] makeControlFile( FileOutputStream out){
		String str = "";
		str += "##DIAL " + fCurrentInfo.fFAX + "\n";
		str += "##FILENAME " + fSourceName + "\n";
		str += "##FINE\n";
		str += "##NODELAY\n";
		str += "##NOBILLBACK\n";
		// The '@' stays in fBaudrate, so a number of "1234@5" produces the line "##B@5".
		if (fCurrentInfo.fBaudrate != null && fCurrentInfo.fBaudrate.length() > 0){
			str += "##B" + fCurrentInfo.fBaudrate + "\n";
		}
		str += "##ANYLINE\n";
		str += "##NOCOVER\n";

		// Post, Title, InvoiceFlag, Invoice and SendTime are not written to the control file.
		str += "##FROM " + fCurrentInfo.fMyName + "\n";
		str += "##TO " + fCurrentInfo.fName + "\n";
		str += "##COMPANY " + fCurrentInfo.fCompany + "\n";
		str += "##MESSAGE1 " + fCurrentInfo.fMessage + "\n";

		str += "##RETRYLIMIT " + fRetry + "\n";

		str += "##NOPRINT\n";

		// Encoded with the platform default charset.
		return str.getBytes();
	}

	//-------------------------------------------------------------------
	// 送信画像ファイル保存
	//-------------------------------------------------------------------
	private void saveImageFile(File source){
		File sourceDir = source.getParentFile();
		// A bare name such as "temp.txt" has no parent, so the absolute path supplies the working
		// directory.
		if(sourceDir == null){
			sourceDir = new File(source.getAbsolutePath()).getParentFile();
		}
		if(fSaveDirectory != null && fSaveDirectory.length() > 0){
			File saveDir = new File(sourceDir,fSaveDirectory);
			if(!saveDir.exists()){
				// mkdir creates one level only; if it fails, the isDirectory check logs and skips
				// the copy.
				saveDir.mkdir();
			}
			if(!saveDir.isDirectory()){
				fDebug.debugPrint("FaxPressDropDirectory.saveImageFile(" 
									+ source.getAbsolutePath() 
									+ ")",1);
				return;
			}
			
			try{
				int tmp;
				FileInputStream in = new FileInputStream(source);
				FileOutputStream out = new FileOutputStream(
						saveDir.getAbsolutePath()
						+ File.separator
						+ source.getName()
				);
				// Copies byte by byte and overwrites any file of the same name in the save folder.
				while((tmp = in.read())!= -1){
					out.write(tmp);
				}
				out.close();
				in.close();
			}catch(Exception e){
				// Copy errors are only logged, so processing still returns 0.
				fDebug.debugPrint(e,3);
			}
		}
	}

	//-------------------------------------------------------------------
	// テスト用メインルーチン
	//-------------------------------------------------------------------
	public static void main(String[] args){
		FaxPressDropDirectory p = new FaxPressDropDirectory();
		p.setSendInfo("1234@5,2,3,4,5,6,7,8,9,0");
		p.processing("temp.txt");
	}

	//-----------------------------------------------------------------
	//FaxPressInfo
	//送信情報格納クラス
	//-----------------------------------------------------------------
	class FaxPressInfo{
		public String	fFAX;			//FAX電話番号
		public String	fBaudrate;		//ボーレート
		public String	fCompany;		//送信先会社名
		public String	fPost;			//送信先部署名
		public String	fName;			//送信先氏名
		public String	fMyName;		//自分の名前
		public String	fTitle;			//件名
		public String	fInvoiceFlag;	//送り状発行フラグ
		public String	fInvoice;		//送り状区分
		public String	fMessage;		//メッセージ
		public String	fSendTime;		//送信時間

		FaxPressInfo(String TEL, String Company, String Post, String Name,
				String MyName, String Title, String InvoiceFlag, String Invoice,
				String Message, String SendTime)
		{
				fFAX = TEL;
			fCompany = Company;
				fPost = Post;
				fName = Name;
			fMyName = MyName;
			  fTitle = Title;
		fInvoiceFlag = InvoiceFlag;
			fInvoice = Invoice;
			fMessage = Message;
		  fSendTime = SendTime;
		}

		/*
		 * 送信情報STRING登録
		 */
		public int setStringInfo(String info){
			int rc = 0;
			// Empty fields are kept, so "a,,c" yields three fields; fewer than ten fields
			// throws ArrayIndexOutOfBoundsException.
			String[] cnvt = this.convertString(info,",");
			fFAX        = cnvt[0];
			// Splits at the first '@', e.g. "1234@5" gives fFAX "1234" and fBaudrate "@5".
			int idx = fFAX.indexOf("@");
			if(idx >= 0){
				fBaudrate = fFAX.substring(idx);
				fFAX      = fFAX.substring(0,idx);
			}
			fCompany    = cnvt[1];
			fPost       = cnvt[2];
			fName       = cnvt[3];
			fMyName     = cnvt[4];
			fTitle      = cnvt[5];
			fInvoiceFlag= cnvt[6];
			fInvoice    = cnvt[7];
			fMessage    = cnvt[8];
			fSendTime   = cnvt[9];

			return rc;
		}

		/**
		 * deli のトークンで区切った文字列 to 配列
		 */
		protected String[] convertString(String str,String deli){
			// An empty input returns a zero-length array.
			String[] result = new String[0];
			if(str.length() > 0){
				// Delimiters are returned as tokens so that empty fields can be detected.
				StringTokenizer st = new StringTokenizer(str,deli,true);
				Vector list = new Vector();
				String field = "";
				while(st.hasMoreTokens()){
					String tok = st.nextToken();
					// Every character of deli acts as a delimiter.
					if(tok.length() == 1 && deli.indexOf(tok.charAt(0)) >= 0){
						list.addElement(field);
						field = "";
					}else{
						field = tok;
					}
				}
				// The last field is added after the loop, so a trailing delimiter yields an empty
				// last field: "a," gives "a" and "".
				list.addElement(field);
				result = new String[list.size()];
				list.copyInto(result);
			}
			return result;
		}

	}
}
