package jp.co.cybelio.vfreport;

import java.io.File;
import java.util.Locale;

import jp.co.cybelio.character.MonoByteCharacter;
import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.SearchPath;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * This class is a temporally global class.
 */
public class GlobalVariable {

	// cvs id
	public static final String cvsid = "$Revision: 8.1 $";

	// グローバル戻りコード
	public int GlobalReturnCode;

	// グローバル変数プロパティ
	public FileProperties props;

	// base path
	public File home;

	// message resource
	public FileProperties message;

	// printer list
	public FileProperties printers;

	// debug point
	public Debug debug;

	// search path
	public SearchPath path;

	// encoding
	public String encoding;

	// SingleByteCharacter
	public MonoByteCharacter singleByteCharacter;

	// MultiByteCharacter
	public MultiByteCharacter doubleByteCharacter;

	// UniversalCharacter
	public UnicodeCharacter unicodeCharacter;

	// Locale
	public Locale locale;

	// 画像 KeyObjectの位置合わせ
	public String fImageAlignment;

	// グレースケール乗数
	public int grayScaleMultiplyer = 1;

	// 文字列操作用
	public ClusteredStringBuilder clusteredStringBuilder;


}
