/*
 * Loads a .vrq profile through WinProfile after choosing its character encoding. Unless an
 * encoding was set with setEncoding, the file is first read with 8859_1 to pull the ENCODING value
 * from its [APPLICATION] section, that value and the caller's encoding go to
 * CharacterEncoding.getAppropriateEncoding, and the file is then read a second time by
 * WinProfile.load with the result.
 */
package jp.co.cybelio.io;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * WINDOWS形式の .vrq 読込 クラス
 */
public class VrqFile extends WinProfile
{
	public static final String cvsid = "$Revision: 8.0 $";

	//===============================================
	/** 言語環境情報の読み取り時に使用するエンコーディング */
	protected static final String IOENCODING	= "8859_1";

	/** アプリケーション情報格納用セクション名 */
	protected static final String APPLICATION	= "APPLICATION";

	/** 入力言語環境名情報格納用キー */
	protected static final String ENCODING	= "ENCODING";

	/** エンコード */
	private String encoding = null;
	
	//===============================================	
	/**
	 * Constructor
	 */
	public VrqFile()
	{
	}

	//===============================================	
	/** エンコードをセットする */
	public void setEncoding(String encoding){
		this.encoding = encoding;
	}
	
	/** エンコードを取得する */
	public String getEncoding(){
		return this.encoding;
	}
	
	//===============================================	
	/**
	 * [APPLICATION] セクション内に定義された言語環境情報に従って .vrq
	 * 情報を読み込みます
	 * @param <b>[IN]</b> source	vrqファイルのロケータ
	 * @param <b>[IN]</b> encoding	変換言語環境
	 */
	public void load(FileLocator source, String encoding)
	throws IOException
	{
		String enc;
		//入力ファイルのエンコードが明示的に指定されていない場合
		if(this.encoding == null || this.encoding.length() <= 0){
			// 8859_1 maps each byte to one char, so the section can be scanned before the real
			// encoding is known.
			BufferedReader br = source.getBufferedReader(IOENCODING);
			try
			{
				enc = CharacterEncoding.getAppropriateEncoding(
					encoding,
					readEncodingProperty(br)
				);
			}
			finally
			{
				br.close();
			}
		}
		//入力ファイルのエンコードが明示的に指定されている場合
		else{
			// An explicit encoding wins and the caller's encoding argument is ignored.
			enc = this.encoding;
		}
		super.load(source, enc);
	}

	/**
	 * [APPLICATION] セクション内から，言語環境情報を読み込みます．
	 * @param <b>[IN]</b> br 入力ストリーム
	 * @return 言語環境情報
	 */
	protected String readEncodingProperty(BufferedReader br)
	throws IOException
	{
		boolean readApp = false;
		String line, key, value;
		int p;
		
		//読み込み
		while ((line = br.readLine()) != null)
		{
			line = line.trim();
			
			//コメントでないことを確認
			if (line.length() <= 0 || COMMENTS.indexOf(line.charAt(0)) >= 0)
			{
				continue;
			}
			//セクションヘッダであることを確認
			if (line.startsWith(SECTION_LEFT_MARK) && line.endsWith(SECTION_RIGHT_MARK))
			{
				// Once [APPLICATION] has been entered, the next section header ends the scan.
				if (readApp)
				{
					//すでに同じセクションを読み込んでいる場合終了
					break;
				}
				else
				{
					//対象のセクションかどうかの判定
					key = line.substring(SECTION_LEFT_MARK.length(),
										line.length() - SECTION_RIGHT_MARK.length());
					// Case-insensitive, so [application] also matches.
					readApp = APPLICATION.equalsIgnoreCase(key);
				}
			}
			//ヘッダでないので言語環境比較
			else if (readApp)
			{
				//区切り文字の位置取得
				p = line.indexOf(SEPARATOR);
				// p > 0 skips lines starting with '=' as well as lines without one; "Encoding =
				// UTF-8" yields key Encoding and value UTF-8.
				if (p > 0)
				{
					//判定文字列
					key = line.substring(0, p).trim();
					//言語環境情報
					value = line.substring(p + 1).trim();
					if (key.equalsIgnoreCase(ENCODING))
					{
						//言語環境情報
						return value;
					}
				}
			}
		}
		
		// Reached when the section or the key is absent.
		return "";
	}
}
