package jp.co.cybelio.resource.reload.font.awt;

import java.awt.Font;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import jp.co.cybelio.resource.ResourceUpdateInfo;
import jp.co.cybelio.vfreport.Debug;

/**
 * システムフォントリロード実行クラス.
 * 
 */
public abstract class AWTFontReloader {
	
	/** 実行環境判定フラグ. */
	static final boolean IS_WINDOWS;
	
	/** Windowsフォントフォルダへのフルパス. */
	static String WINDOWS_FONTS_DIR = "";
	
	static {
		// A missing os.name counts as non-Windows.
		String os = System.getProperty("os.name", "unknown");
		if (os.startsWith("Windows")) {
			IS_WINDOWS = true;
			// On Windows WINDOWS_FONTS_DIR becomes non-empty; preUpdate uses that to limit
			// clearing to the system font folder.
			WINDOWS_FONTS_DIR = new StringBuilder(System.getenv("windir"))
					.append(File.separatorChar).append("Fonts").toString();
		} else {
			IS_WINDOWS = false;
		}
	}
	
	/**
	 * 使用しているFontクラス・メソッドの初期化.
	 * @throws Exception
	 */
	abstract public void initialize() throws Exception;
	
	
	/**
	 * AWTTrueType書体リロード処理実行.
	 * 
	 * @param info RUファイル情報.
	 * @param f 対象Font.
	 * @param debug ログ出力ファサード.
	 */
	abstract public void reload(ResourceUpdateInfo info, Font f, Debug debug)
			throws Exception;

	/**
	 * TrueType書体リロード前のキャッシュクリア処理.
	 * 
	 * @param debug ログ出力ファサード.
	 * @throws Exception Exception
	 */
	abstract public void preUpdate(Debug debug) throws Exception;
	
	/**
	 * リフレクションによるメソッド取得.
	 * getDeclaredMethodで取得する.
	 * 
	 * @param className メソッドのあるクラスのフルネームパス.
	 * @param name メソッド名.
	 * @param parameterTypes 引数型.
	 * @throws ClassNotFoundException
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 */
	static Method getMethod(String className, String name, Class<?>... parameterTypes) 
		throws ClassNotFoundException, SecurityException, NoSuchMethodException {

		// getDeclaredMethod finds non-public methods declared on that class only, not inherited
		// ones; callers must still call setAccessible.
		return Class.forName(className).getDeclaredMethod(name, parameterTypes);
	}

	/**
	 * リフレクションによるメソッド取得.
	 * getDeclaredMethodで取得する.
	 * 
	 * @param clsRef メソッドのあるクラス.
	 * @param name メソッド名.
	 * @param parameterTypes 引数型.
	 * @throws ClassNotFoundException
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 */
	static Method getMethod(Class<?> clsRef, String name, Class<?>... parameterTypes) 
		throws ClassNotFoundException, SecurityException, NoSuchMethodException {

		return clsRef.getDeclaredMethod(name, parameterTypes);
	}
	
	/**
	 * リフレクションによるフィールド取得（setAccessible(true)済み）.
	 */
	static Field dcField(Class<?> clsRef, String fName)
			throws NoSuchFieldException {
		Field f = clsRef.getDeclaredField(fName);
		f.setAccessible(true);
		return f;
	}

}
