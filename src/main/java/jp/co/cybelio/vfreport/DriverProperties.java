/*
 * Wraps a FileProperties object and forwards typed lookups to it. It adds a parent-directory
 * helper, a lenient double parser and fixed keys for printer settings such as resolution, trays
 * and finishing. The overloads that take two keys look up only the second key. Numbered device
 * lookups build their key by appending the number to a fixed prefix.
 */
package jp.co.cybelio.vfreport;

import java.io.File;

import jp.co.cybelio.util.FileProperties;

/** ドライバプロパティアクセスクラス
 *
 *  必要なシンタックスシュガーのみ用意
 */
public class DriverProperties {
    public static final String cvsid = "$Revision: 5.0 $";
    private FileProperties fProps;

    public DriverProperties(FileProperties prop) {
        fProps = prop;
    }

    /** プロパティファイルのあるディレクトリのパスを返す
     *
     * @return 区切り文字付きのパス、親が無ければ空文字
     */
    public String getPath() {
        // Treats the text of the wrapped object as a file path, so a parent directory such as conf
        // yields conf plus the platform separator, e.g. conf/ on Unix.
        File f = new File(fProps.toString());
        String s= f.getParent();
        return s != null ? s + System.getProperty("file.separator") : "";
    }

    public String getProperty(String key, String defaultValue) {
    	return fProps.getProperty(key, defaultValue);
    }

    public String[] getProperty(String key, String[] defaultValue, String delim) {
    	return fProps.getProperty(key, defaultValue, delim);
    }

    public int getProperty(String key, int defaultValue) {
    	return fProps.getProperty(key, defaultValue);
    }

    public double getProperty(String key, double defaultValue) {
    	// An absent or empty value, or one that Double.valueOf cannot parse, leaves the default
    	// unchanged, e.g. "1.5" gives 1.5 but "abc" returns defaultValue.
    	try{
			String value = fProps.getProperty(key, "");
			if (value.length() > 0) {
				defaultValue = Double.valueOf(value);
			}
    	}catch(Exception e){
    	}
    	return defaultValue;
    }

    public boolean getProperty(String key, boolean defaultValue) {
    	return fProps.getProperty(key, defaultValue);
    }

    public String[] getProperty(String key1,  String key2, String[] defaultValue, String delim) {
    	// key1 is not read; only key2 reaches the wrapped properties, and the same holds for the
    	// three-argument overloads below.
    	return fProps.getProperty(key2, defaultValue, delim);
    }

    public String getProperty(String key1,  String key2, String defaultValue) {
    	return fProps.getProperty(key2, defaultValue);
    }

    public int getProperty(String key1,  String key2, int defaultValue) {
    	return fProps.getProperty(key2, defaultValue);
    }

    public boolean getProperty(String key1,  String key2, boolean defaultValue) {
    	return fProps.getProperty(key2, defaultValue);
    }
		
    //プロパティ取得（アプリ／グループ／セクション）

	/*  RESOLUTION
	 */
	public int getResolution() {
		// Falls back to 400 when no Resolution key is set.
		return fProps.getProperty("Resolution", 400);
	}

	/*  TRAY
	 */
	public int getTray() {
		// Returns -1 when Tray is not set. DuplexMode, OutputBin, Staple, Sort and Punch below
		// share this default, while DuplexMargin defaults to 0.
		return fProps.getProperty("Tray", -1);
	}
	
	public int getTrayDevice(int tray, int defaultValue) {
		// The key is the prefix plus the decimal number, e.g. tray 2 looks up Tray2. The
		// PaperType, OutputBin, Staple, Sort and Punch device lookups follow the same pattern.
		return fProps.getProperty("Tray"+tray, defaultValue);
	}

	public String getTrayDevice(int tray, String defaultValue) {
		return fProps.getProperty("Tray"+tray, defaultValue);
	}

	/*  PAPERTYPE
	 */
	public int getPaperTypeDevice(int paperType, int defaultValue) {
		return fProps.getProperty("PaperType"+paperType, defaultValue);
	}

	public String getPaperTypeDevice(int paperType, String defaultValue) {
		return fProps.getProperty("PaperType"+paperType, defaultValue);
	}
	
	/*  DUPLEXMODE
	 */
	public int getDuplexMode() {
		return fProps.getProperty("DuplexMode", -1);
	}

	/*  DUPLEXMARGIN
	 */
	public int getDuplexMargin() {
		return fProps.getProperty("DuplexMargin", 0);
	}
	
	/*  OUTPUTBIN
	 */
	public int getOutputBin() {
		return fProps.getProperty("OutputBin", -1);
	}

	public int getOutputBinDevice(int tray, int defaultValue) {
		return fProps.getProperty("OutputBin"+tray, defaultValue);
	}

	public String getOutputBinDevice(int tray, String defaultValue) {
		return fProps.getProperty("OutputBin"+tray, defaultValue);
	}
	
	/*  STAPLE
	 */
	public int getStaple() {
		return fProps.getProperty("Staple", -1);
	}
	
	public int getStapleDevice(int tray, int defaultValue) {
		return fProps.getProperty("Staple"+tray, defaultValue);
	}

	public String getStapleDevice(int tray, String defaultValue) {
		return fProps.getProperty("Staple"+tray, defaultValue);
	}
	
	/*  SORT
	 */
	public int getSort() {
		return fProps.getProperty("Sort", -1);
	}
	
	public int getSortDevice(int tray, int defaultValue) {
		return fProps.getProperty("Sort"+tray, defaultValue);
	}

	public String getSortDevice(int tray, String defaultValue) {
		return fProps.getProperty("Sort"+tray, defaultValue);
	}

	/*  PUNCH
	 */
	public int getPunch() {
		return fProps.getProperty("Punch", -1);
	}
	
	public int getPunchDevice(int tray, int defaultValue) {
		return fProps.getProperty("Punch"+tray, defaultValue);
	}

	public String getPunchDevice(int tray, String defaultValue) {
		return fProps.getProperty("Punch"+tray, defaultValue);
	}
		
	// ドライバ独自のプロパティ取得用
	public FileProperties getFileProperties() {
		// Returns the wrapped object itself, so lookups through it read the same data as this
		// wrapper.
		return fProps;
	}
}
