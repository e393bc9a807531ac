package jp.co.cybelio.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.util.TextHashtable;
import jp.co.cybelio.util.TextProperties;

/**
 * Windows形式のiniファイルの読み込みと書き込みを行うクラス
 * <b>NOTE:</b> WindowsのAPI：GetProfileString, WritePrivateProfileStringの単純な実装
 */
public class WinProfile
{
	public static final String cvsid = "$Revision: 8.0 $";

	/** コメントチャ */
	protected static final String COMMENTS = ";";

	/** コーティングチャ */
	protected static final String QUOTECHARS = "\"\'" ;

	/** セクションの左マーク */
	protected static final String SECTION_LEFT_MARK = "[";

	/** セクションの右マーク */
	protected static final String SECTION_RIGHT_MARK	= "]";

	/** セパレータ */
	protected static final char SEPARATOR	= '=';

	/** すべてのセクション */
	private Hashtable sections = new TextHashtable();

	/** 呼び出し元ファイル名の情報 */
	private String filename = "";

	//===============================================	
	/**
	 * Constructor
	 */
	public WinProfile()
	{
	}

	/**
	 * ファイル名を表現する文字列として返します．
	 * 文字列化したファイル名を返します．
	 */
	public String toString()
	{
		return filename;
	}

	/**
	 * 情報をクリアします．
	 */
	public void clear()
	{
		sections.clear();
	}
	
	/**
	 * 特定のセクションの情報をクリアします．
	 * @param <b>[IN]</b> section セクション名
	 */
	public void clear(String section)
	{
		sections.remove(section);
	}
	
	/**
	 * セクション名リストの取得
	 * すべてのセクション名を取得します．
	 * @return セクション名のリスト
	 */
	public String[] getNames()
	{
		return getNames(sections);
	}

	/**
	 * Property名リストの取得
	 * 指定したセクションのProperty名を取得します．
	 * @param section セクション名
	 * @return 特定セクション下のProperty名セットを
	 */
	public String[] getNames(String section)
	{
		return getNames(getSection(section, false));
	}
	
	/**
	 * ハッシュテーブルに格納されているキーのリストを取得します．
	 * 対象がnull の場合，長さ 0 のリストが返ります
	 * @param names キーのリストを取り出すハッシュテーブル
	 * @return キーのリスト
	 */
	protected String[] getNames(Hashtable names)
	{
		String[] result;
		
		if (names != null)
		{
			result = new String[ names.size() ];
			int i=0;
			// Order follows Hashtable enumeration, not file or insertion order.
			for (Enumeration e = names.keys(); e.hasMoreElements();)
			{
				result[i++] = e.nextElement().toString();
			}
		}
		else
		{
			result = new String[0];
		}
		
		return result;
	}

	/**
	 * セクションを取得します．存在しない場合，クリエイトを指定可能
	 * @param section 指定セクション名
	 * @param create trueの場合，セクションが存在しない場合，新規挿入
	 * @return 対象のProperties
	 */
	protected Properties getSection(String section, boolean create)
	{
		// Section lookup goes through TextHashtable, whose key matching is defined there.
		Properties props = (Properties)sections.get(section);
		
		if (props == null && create)
		{
		    sections.put(section, 
		    		(props = new TextProperties()));
		}
		
		return props;
	}
	
	/**
	 * 値を取得します．未設定の場合，@link #getProperty(String, String, String)に，
	 * 空文字を指定した場合と同じ
	 * @param section セクション名
	 * @param property Property名
	 * @return Property値
	 * @see #getProperty(String, String, String)
	 */
	public String getProperty(String section, String property)
	{
		return getProperty(section, property, "");
	}
	
	/**
	 * 値を取得します．未設定の場合，デフォルト値を返します．
	 * @param section セクション名
	 * @param property Property名
	 * @param defaultValue デフォルト値
	 * @return Property値
	 */
	public String getProperty(String section, String property, String defaultValue)
	{
		//セクションの取得．まだなければ，デフォルト値を返す．
		String result = defaultValue;
		Properties props = getSection(section, false);
		
		if (props != null)
		{        
        	//セクション下の値の取得
			String str = props.getProperty(property, null);
        	//取得できたかどうかの判定
			if (str != null)
			{
				result = str;
				
				//囲い文字の確認
				int length = str.length(); 
				//２文字以上か確認
				if (length >= 2) 
				{
					// 変数strの１桁目の値(文字)を取得
					char c = str.charAt(0);
					// 囲い文字かどうかを確認(Characters配列内か?)
					if (QUOTECHARS.indexOf(c) >= 0 && str.charAt(length-1) == c)
					{
						// 囲い文字の内側を取得
						result = str.substring(1, length-1);
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 文字列値のArrayを取得します．未設定の場合，デフォルト値を返します．<br>
	 * @param section セクション名
	 * @param property Property名
	 * @param defaultValues デフォルト値
	 * @param delim デリミタ文字列
	 * @return Property値のArray
	 */
	public String[] getProperty(String section, String property, String[] defaultValues, String delim)
	{
		String key = getProperty(section, property, "");

		StringTokenizer st;
		Vector v;

		// Consecutive delimiters give no empty tokens, so "a,,b" with "," yields two values.
		st = new StringTokenizer(key, delim);

		v = new Vector();
		while (st.hasMoreTokens())
		{
			v.addElement(st.nextToken());
		}
		//足りないものは補う
		for (int i = v.size();i < defaultValues.length;i++)
		{
			v.addElement(defaultValues[i]);
		}

		String[] result = new String[v.size()];

		v.copyInto(result);

		return result;
	}
	
	/**
	 * integer型値を取得します．未設定の場合，デフォルト値を返します．<br>
	 * @param section セクション名
	 * @param property Property名
	 * @param defaultValue デフォルト値
	 * @return Property値のInteger
	 */
	public int getProperty(String section, String property, int defaultValue)
	{
		int result;

		try
		{
			String value = getProperty(section, property, "");
			// An empty or unparsable value falls back to defaultValue instead of throwing.
			result = (value.length() > 0)
				? Integer.parseInt(value)
				: defaultValue;
		}
		catch (Exception e)
		{
			result = defaultValue;
		}

		return result;
	}
	
	/**
	 * boolean型値を取得します．未設定の場合，デフォルト値を返します．<br>
	 * @param section セクション名
	 * @param property Property名
	 * @param defaultValue デフォルト値
	 * @return Property値のBoolean値
	 */
	public boolean getProperty(String section, String property, boolean defaultValue)
	{
		boolean result;

		try
		{
			String value = getProperty(section, property, "");
			// Any non-empty value other than "true" (ignoring case) reads as false, not as the
			// default.
			result = (value.length() > 0)
				? Boolean.valueOf(value).booleanValue()
				: defaultValue;
		}
		catch (Exception e)
		{
			result = defaultValue;
		}

		return result;
	}
	
	/**
	 * 設定値をセットします．<br>
	 * @param section セクション名
	 * @param property Property名
	 * @param value Property値
	 */
	public void setProperty(String section, String property, String value)
	{
    	// セクションの取得(なければ新規生成)
		getSection(section, true).put(property, value);
	}
	
	/**
	 * 文字列値のArrayをセットします．<br>
	 * @param section セクション名
	 * @param property Property名
	 * @param values Property値のArray
	 * @param delim セパレータとして利用する文字列．
	 */
	public void setProperty(String section, String property, String[] values, String delim)
	{
		StringBuilder key = new StringBuilder();
		//渡された値の数だけ
		for (int i=0;i<values.length;i++)
		{
			if (i > 0)
			{
				key.append(delim);
			}
			key.append(values[i]);
		}
		setProperty(section, property, key.toString());
	}
	
	/**
	 * 設定値をセットします．<br>
	 * @param section セクション名
	 * @param property Property名
	 * @param value Property値
	 */
	public void setProperty(String section, String property, int value)
	{
		setProperty(section, property, String.valueOf(value));
	}
	/**
	 * 設定値をセットします．<br>
	 * @param section セクション名
	 * @param property Property名
	 * @param value Property値
	 */
	public void setProperty(String section, String property, boolean value)
	{
        setProperty(section, property,
                		(value ? Boolean.TRUE.toString() : Boolean.FALSE.toString()));
	}
	
	/**
	 * セクション情報をファイル名を指定して読み込みます。
	 * @param source ソースファイル名
	 */
	public void load(String source)
	throws IOException{
		load(source, null);
	}

	/**
	 * セクション情報をファイル名を指定して読み込みます。
	 * @param source ソースファイル名
	 * @param encoding ファイル読み込み時エンコード指定がある場合は、その言語環境をあたえる。（省略可)
	 */
	public void load(String source, String encoding)
	throws IOException
	{
		load(new FileLocator(source), encoding);
	}

	/**
	 * セクション情報をソースファイルを指定して読み込みます。
	 * @param source ソースファイル名
	 */
	public void load(FileLocator source)
	throws IOException
	{
		load(source, null);
	}
	
	/**
	 * セクション情報をソースファイルを指定して読み込みます。
	 * @param source ソースファイル名
	 * @param encoding ファイル読み込み時エンコード指定がある場合は、その言語環境をあたえる。（省略可)
	 */
	public void load(FileLocator source, String encoding)
	throws IOException
	{
		BufferedReader br = source.getBufferedReader(encoding);
		try
		{
			load(br);
		}
		finally
		{
			br.close();
		}
				
		// filename is updated only after a successful read; if load throws, toString keeps the
		// previous name.
		filename = source.toString();
	}
	
	/**
	 * セクション情報を、読み込みします。
	 * @param is ソースファイルの入力ストリーム
	 */
	protected synchronized void load(BufferedReader is)
	throws IOException
	{
		String line, section, key, value;
		int p;
		
		// Key lines before the first section header are ignored, since section is still empty.
		section = "";
		for(;;)
		{
			line = is.readLine();
			if (line == null)
			{
				break;
			}

			line = line.trim();
			if (line.length() <= 0 || COMMENTS.indexOf(line.charAt(0)) >= 0)
			{
				// コメントか ブランク無視
				continue;
			}
			else if (line.startsWith(SECTION_LEFT_MARK) && line.endsWith(SECTION_RIGHT_MARK))
			{
				// セクション切り替え
				section = line.substring(SECTION_LEFT_MARK.length(),
					line.length() - SECTION_RIGHT_MARK.length());
			}
			else
			{
				if (section.length() > 0)
				{
					p = line.indexOf(SEPARATOR);
					if (p > 0)
					{
						key = line.substring(0, p).trim();
						value = line.substring(p+1).trim();
						// Keys with an empty value are not stored, so a getProperty on them
						// returns the default.
						if (value.length() > 0)
						{
							// A repeated key in the same section overwrites the earlier value; a
							// repeated section header merges into the existing one.
							setProperty(section, key, value);
						}
					}
				}
			}
		}
	}
	
	/**
	 * セクション名を変更します。
	 * @param section 前セクション名
	 * @param new_section 変更後セクション名
	 * @return セクション変更 成功
	 */
	protected boolean changeSectionName(String section, String new_section)
	{
		return true;
	}
	
	/**
	 * セクション情報にプロパティーを登録します。
	 * @param section 前セクション名
	 * @param key プロパティー項目名
	 * @param value プロパティー設定値
	 */
	protected void setProperty0(String section, String key, String value)
	{
		// キーと値が空でないことを確認
		if (key.length() > 0 && value.length() > 0)
		{
			setProperty(section, key, value);
		}
	}
	
	/**
	 * セクション情報を、ファイル名を指定して出力します。
	 * @param destination 出力対象ファイル名
	 */
	public void store(String destination)
	throws IOException
	{
		store(destination, null);
	}
	
	/**
	 * セクション情報を、ファイル名を指定して出力します。
	 * @param destination 出力対象ファイル名
	 * @param encoding ファイル書込み時エンコード指定がある場合は、その言語環境をあたえる。（省略可)
	 */
	public void store(String destination, String encoding)
	throws IOException
	{
		store(new FileLocator(destination), encoding);
	}

	/**
	 * セクション情報を、ファイル名を指定して出力します。
	 * @param destination 出力対象ファイル名
	 */
	public void store(FileLocator destination)
	throws IOException
	{
		store(destination, null);
	}
	
	/**
	 * セクション情報を、ファイル名を指定して出力します。
	 * @param destination 出力対象ファイル
	 * @param encoding ファイル書込み時エンコード指定がある場合は、その言語環境をあたえる。（省略可)
	 */
	public void store(FileLocator destination, String encoding)
	throws IOException
	{
		PrintWriter pw = destination.getPrintWriter(encoding);
		try
		{
			store(pw);
		}
		finally
		{
			pw.close();
		}

		filename = destination.toString();
	}

	/**
	 * セクション情報を出力します。
	 * @param os 出力対象ファイル
	 */
	protected synchronized void store(PrintWriter os)
	throws IOException
	{
		Properties props;
		String key, value;
		for (Enumeration s = sections.keys();s.hasMoreElements();)
		{
			key = s.nextElement().toString();
			os.println(SECTION_LEFT_MARK + key + SECTION_RIGHT_MARK);
		
			props = (Properties)sections.get(key);
			for (Enumeration p = props.keys(); p.hasMoreElements();)
			{
				key = p.nextElement().toString();
				value = props.getProperty(key);
				// Empty values are skipped, matching load, which never stores them either.
				if (value != null && value.length() > 0)
				{
					os.println(key + SEPARATOR + value);
				}
			}
			os.println();
		}
		os.flush();
	}

    /**
     * .vrq形式の文字列内容をWinProfileとしてロードします．
     * @param vrq vrq文字列
     * @param encoding ロード時の文字コード
     * @throws IOException ロードに失敗した場合にThrowされます．
     */
    public void loadVrqString(String vrq, String encoding)
	throws IOException
	{
        // The encoding argument is not used; the string is already decoded text.
        this.load(new BufferedReader(new StringReader(vrq)));
    }
}
