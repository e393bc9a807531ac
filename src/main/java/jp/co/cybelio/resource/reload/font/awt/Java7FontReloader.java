/*
 * Clears and rebuilds JDK-internal TrueType font state through reflection on sun.font classes.
 * initialize must run first: it resolves the private Font2D lookup, the font manager instance, the
 * cache-removal method, the TrueTypeFont constructor and the rank setter, and the later methods
 * depend on these fields. preUpdate drops TrueType fonts from the manager's registered, full-name,
 * physical and file caches and then closes them. reload removes one font's Font2D from the cache
 * and places a TrueTypeFont newly built from the listed file into its family.
 */
package jp.co.cybelio.resource.reload.font.awt;

import java.awt.Font;
import java.awt.FontFormatException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jp.co.cybelio.resource.ResourceUpdateInfo;
import jp.co.cybelio.vfreport.Debug;

import sun.font.FileFont;
import sun.font.Font2D;
import sun.font.FontFamily;
import sun.font.PhysicalFont;
import sun.font.TrueTypeFont;

/**
 * JRE1.7用フォントリソースリロード実行クラス.
 * 
 */
@SuppressWarnings("restriction")
public class Java7FontReloader extends AWTFontReloader {
	
	private Method mGetFont2D;        // java.awt.Font#getFont2D()
	private Method mCacheRemove;      // sun.font.SunFontManager#removeFromCache
	private Object oFontManager;      // sun.font.FontManager
	private Constructor<TrueTypeFont> cTrueTypeFont;	      // sun.font.TrueTypeFont(...)
	private Method mSetRank;          // sun.font.Font2D#setRank(int)
	/**
	 * The SunFontManager class, kept so that preUpdate can read its private map and array fields
	 * from oFontManager.
	 */
	private Class<?> mgrCls;

	/**
	 * Package-private: code outside this package obtains instances through AWTFontReloaderFactory.
	 */
	Java7FontReloader() {
	}

	@Override
	public void initialize() throws ClassNotFoundException,
			SecurityException, NoSuchMethodException, IllegalAccessException, 
			IllegalArgumentException, InvocationTargetException {

		// Loads and initializes java.awt.Font before its non-public getFont2D is looked up.
		Class.forName("java.awt.Font");
		
		mGetFont2D = Font.class.getDeclaredMethod("getFont2D");
		// Without setAccessible, invoking the non-public getFont2D would throw
		// IllegalAccessException.
		mGetFont2D.setAccessible(true);
		
		// FontManagerFactory.getInstance()とSunFontManager#removeFromCacheの取得
		mgrCls = Class.forName("sun.font.SunFontManager");
		mCacheRemove = getMethod(mgrCls, "removeFromCache", Font2D.class);
		mCacheRemove.setAccessible(true);

		// getInstance is static, so it is invoked with a null target. The returned manager is the
		// target for every later removeFromCache call and field read.
		oFontManager = getMethod("sun.font.FontManagerFactory", "getInstance").invoke(null);
		
		//sun.font.TrueTypeFont(String,Object,int,boolean)
		cTrueTypeFont = TrueTypeFont.class.getConstructor(String.class, Object.class, int.class,
				boolean.class);
		
		//sun.font.Font2D#setRank(int)
		mSetRank = Font2D.class.getDeclaredMethod("setRank",int.class);
		mSetRank.setAccessible(true);

	}
	
	
	@Override
	public void reload(ResourceUpdateInfo info, Font f, Debug debug)
				throws NoSuchMethodException,
							SecurityException,
							IllegalAccessException,
							IllegalArgumentException,
							InvocationTargetException,
							FontFormatException,
							InstantiationException,
							ClassNotFoundException
	{
		// 対象FontのFont2Dをキャッシュから削除
		if (debug.mode(6)) {
			debug.debugPrint("sfm:----invoke->java.awt.Font.getFont2D()",
					6);
		}
		// f2d is the Font2D the JDK resolves for this Font's name and style. It is removed from
		// the manager's cache whether or not a family is found below.
		Font2D f2d = (Font2D) mGetFont2D.invoke(f);
		
		if (debug.mode(6)) {
			debug.debugPrint("sfm:----Font2D=[{0}]", 6,
					new Object[] { f2d.toString() });
			debug.debugPrint("sfm:----invoke->sun.font.SunFontManager.removeFromCache(Font2D)",
					6);
		}
		mCacheRemove.invoke(oFontManager, f2d);
		
		// When no family has this name, only the cache removal above takes effect and no
		// replacement font is built.
		FontFamily family = FontFamily.getFamily(info.getFamilyName());
		if (family != null) {
			Font2D family2D = family.getFontWithExactStyleMatch(info.getStyle());
			
			// The family's member with the exact style is removed too, unless it is the same
			// object as f2d, which was already removed.
			if(family2D != null && f2d!=family2D){
				if(debug.mode(6)){
					debug.debugPrint("sfm:----Font2D(family)=[{0}]",
							6, new Object[]{family2D.toString()});
					debug.debugPrint("sfm:----invoke->sun.font.SunFontManager.removeFromCache(Font2D)",
							6);
				}
				mCacheRemove.invoke(oFontManager, family2D);
			}
			
			if (debug.mode(6)) {
				debug.debugPrint("sfm:----TrueTypeFont.newInstance([{0}:{1}])",
						6, new Object[] {
								info.getFilePath(), info.getIndex() });
			}
			TrueTypeFont newFont;
			// The replacement is built from the listed file path and index taken from the update
			// list.
			newFont =cTrueTypeFont.newInstance(info.getFilePath(), null, info.getIndex(), true);
			
			if (debug.mode(6)) {
				debug.debugPrint("sfm:----TrueTypeFont=[{0}]", 6,
						new Object[] { newFont.toString() });
				debug.debugPrint("sfm:----invoke->sun.font.Font2D.setRank({0})",
						6, new Object[] { family.getRank() });
			}

			// ファミリーのRankを新しいフォントに設定
			mSetRank.invoke(newFont, family.getRank());
			
			// TrueTypeFontを再作成してファミリーに格納
			family.setFont(newFont, newFont.getStyle());
		}
	}
	
	/**
	 * Fonts are only unregistered and closed here; nothing is rebuilt until reload runs for the
	 * listed type 0 entries.
	 */
	@Override
	public void preUpdate(Debug debug) throws Exception {
		// Every Font2D removed from a map is collected here so it can be closed at the end.
		// Because this is a set, a font found in both fullNameToFont and physicalFonts is closed
		// only once.
		Set<Font2D> closedFonts = new HashSet<Font2D>(); // close対象フォント
		// Targets are gathered first and iterated separately, so registeredFonts is never modified
		// while its own key set is being iterated.
		Map<String, TrueTypeFont> targetFonts = new HashMap<String, TrueTypeFont>(); // キャッシュクリア対象フォント
		Object f;
		

		// This is the manager's own map obtained through reflection, so removing keys below
		// changes the JDK's state directly.
		Map<?, ?> registeredFonts = 
				(Map<?,?>)dcField(mgrCls, "registeredFonts").get(oFontManager);
		
		if( registeredFonts != null ){
			if( debug.mode(6) )
				debug.debugPrint("sfm:sun.font.FontManager.registeredFonts Num=[{0}]",
						6,new Object[]{registeredFonts.size()});
			@SuppressWarnings("unchecked")
			Iterator<String> ite = (Iterator<String>)((Set<?>)registeredFonts.keySet()).iterator();
			while(ite.hasNext()){
				String file = ite.next();
				f = registeredFonts.get(file);			
				if( f instanceof TrueTypeFont){
					// WINDOWS_FONTS_DIR is non-empty only when the static initializer detected
					// Windows. With C:\Windows\Fonts, a key C:\Windows\Fonts\a.ttf is kept and
					// D:\fonts\b.ttf is skipped.
					if(WINDOWS_FONTS_DIR.length() > 0){
						// Windowsフォントフォルダ以外のフォントをはじく
						if(file.startsWith(WINDOWS_FONTS_DIR)){
							targetFonts.put(file,(TrueTypeFont)f);
						} else {
							if(debug.mode(6))
								debug.debugPrint("sfm:Excepted Font(Not Windows Fonts Folder)=[{0}]",
									6, new Object[]{file});
						}
					} else {
						//Windows以外は全件対象
						targetFonts.put(file,(TrueTypeFont)f);
					}
				} else {
					// TrueTypeFont以外はアップデート対象以外.
					if(debug.mode(6))
						debug.debugPrint("sfm:Excepted Font(Not TrueTypeFont)=[{0}]",
							6, new Object[]{file});
				}
			}
			//targetFontsに対しての[SunFontManager].removeFromCache()
			if (debug.mode(6)) {
				debug.debugPrint("sfm:TargetFonts Num=[{0}]",
										6,new Object[]{targetFonts.size()});
				}
			// With no targets, nothing else is touched: no map entry is removed and no file is
			// closed.
			if(targetFonts.size() == 0){
				return;
			}
			if (debug.mode(6)) {
				debug.debugPrint("sfm:-----Clear FontsCache Start-----", 6);
				}
				

			// Both maps are fetched once and shared across all targets; clearFontsChache checks
			// each for null before using it.
			Map<String,Font2D> fullNameToFont = 
				(Map<String,Font2D>)dcField(mgrCls, "fullNameToFont").get(oFontManager);
			Map<String,PhysicalFont> physicalFonts =
				(Map<String,PhysicalFont>)dcField(mgrCls, "physicalFonts").get(oFontManager);

			ite = targetFonts.keySet().iterator();
			while(ite.hasNext()){
				String file = ite.next();
				// The English full name of each target is the key removed from both maps. The
				// returned set is the same one passed in, with any removed fonts added.
				closedFonts = clearFontsChache(
						targetFonts.get(file).getFontName(Locale.ENGLISH),
						mgrCls, closedFonts, fullNameToFont, physicalFonts, debug);
				// registeredFontsからも削除
				registeredFonts.remove(file);
			}
			
			if (debug.mode(6)) {
				debug.debugPrint("sfm:-----Clear FontsCache End  -----", 6);
				debug.debugPrint("sfm:-----Close fontFileCache Start-----", 6);
				}
			
			// The field holds the manager's array itself, so nulling a slot below clears that slot
			// in the JDK's cache.
			FileFont[] fileCache =
				(FileFont[])dcField(mgrCls,"fontFileCache").get(oFontManager);

			if( fileCache != null ){
				if(debug.mode(6))
						debug.debugPrint("sfm:sun.font.FontManager.fontFileCache[] Num=[{0}]",
										6,new Object[]{fileCache.length});
				for(int i = 0;i < fileCache.length; i++){
					if(debug.mode(6)){
						debug.debugPrint("sfm:-----fontFileCache[{0}]:{1}",
									6, new Object[]{i,fileCache[i]});
					}
					if(fileCache[i] != null){
						// Only slots that hold a font removed above are cleared; other cached
						// files stay in place.
						if(closedFonts.contains(fileCache[i])){
							if(debug.mode(6)){
								debug.debugPrint("sfm:------>Font [{0}] is removed From fontFileCache[{1}]",
									6,new Object[]{fileCache[i].getFontName(Locale.ENGLISH),i});
								}
							fileCache[i] = null;
						}
					}
				}
			}

			if(debug.mode(6)){
				debug.debugPrint("sfm:-----Clear fontFileCache End  -----", 6);
				debug.debugPrint("sfm:-----Close TTFFiles Start-----", 6);
				}
			// closedFontsをもとにclose処理を行う.
			closeClearedTtfFiles(closedFonts, debug);
			
			if( debug.mode(6) ){
				debug.debugPrint("sfm:sun.font.FontManager.registeredFonts Num=[{0}]",
						6,new Object[]{registeredFonts.size()});
				debug.debugPrint("sfm:-----Close TTFFiles End  -----", 6);
			}

			fileCache = null;
		}
	}
	
	/**
	 * フォントキャッシュの解放.
	 * 
	 * @param fontName フォント名.
	 * @param mgrClass sun.font.FontManager.
	 * @param closedFonts close対象setをclosedFontSetとして返すためだけにの引数・返り値
	 * @param fullNameToFont sun.font.SunFontManager.fullNameToFont.
	 * @param physicalFonts sun.font.SunFontManager.physicalFonts.
	 * @param debug 
	 * @return 削除したフォントを追加したclosedFonts
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	private Set<Font2D> clearFontsChache(String fontName,
			                              Class<?> mgrClass,
			                              Set<Font2D> closedFonts,
	                                      Map<String,Font2D> fullNameToFont,
                                          Map<String,PhysicalFont> physicalFonts,
                              			  Debug debug )
			throws Exception {
		Font2D fnt2;
		PhysicalFont fnt3;
		// fullNameToFontから削除
		if(fullNameToFont != null){
			//SunFontManager#fullNameToFontはMapのキーをすべて小文字にしている.
			String fName = fontName.toLowerCase(Locale.ENGLISH);
			// The name is lowercased with Locale.ENGLISH so the key does not depend on the default
			// locale; for example, "Foo Bold" becomes "foo bold".
			fnt2 = fullNameToFont.remove(fName);
			if(fnt2 != null){
				closedFonts.add(fnt2);
				if(debug.mode(6)){
					debug.debugPrint("sfm:-----Font [{0}] is removed From fullNameToFont Map",
						6,new String[]{fName});
					debug.debugPrint("sfm:-----Font2D=[{0}]",
							6, new Object[]{fnt2.toString()});
					debug.debugPrint("sfm:-----invoke->sun.font.SunFontManager.removeFromCache(Font2D)",
							6);
				}
				// The removed Font2D is also dropped from the manager's cache through
				// removeFromCache.
				mCacheRemove.invoke(
						oFontManager,
						new Object[]{fnt2});
			}
		}
		
		// physicalFontsから削除.
		if(physicalFonts != null){
			// physicalFonts is looked up with the name as given, without lowercasing.
			fnt3 = physicalFonts.remove(fontName);
			if(fnt3 != null){
				closedFonts.add(fnt3);
				if(debug.mode(6))
					debug.debugPrint("sfm:-----Font [{0}] is removed From physicalFonts Map",
						6,new String[]{fontName});
			}
		}
		
		return closedFonts;
	}
	
	
	/**
	 * フォントキャッシュ削除処理されたフォントのクローズ処理.
	 * 
	 * @param closedFonts フォントキャッシュの登録を解除したフォントのSet
	 * @param debug 
	 * @throws Exception
	 */
	static void closeClearedTtfFiles(Set<Font2D> closedFonts, Debug debug)
			throws Exception {

		// A null or empty set returns before any reflection is done.
		if (closedFonts == null || closedFonts.size() == 0)
			return;

		// TrueTypeFont#close()をリフレクションで呼び出し.
		Method close = TrueTypeFont.class.getDeclaredMethod("close");
		close.setAccessible(true);
		Iterator<Font2D> itf = closedFonts.iterator();
		while (itf.hasNext()) {
			Font2D f = itf.next();
			// Only TrueTypeFont instances are closed; other Font2D types in the set are left as
			// they are.
			if (f instanceof TrueTypeFont) {
				TrueTypeFont ttf = (TrueTypeFont) f;
				if (debug.mode(6)) {
					debug.debugPrint(
							"sfm:-----invoke->sun.font.TrueTypeFont.close([{0}])",
							6, new String[] { f
									.getFontName(Locale.ENGLISH) });
				}
				close.invoke(ttf);
			}
		}

	}

}
