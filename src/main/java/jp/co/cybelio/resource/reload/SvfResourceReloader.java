/*
 * Keeps one shared instance that compares the update list's timestamp with the last one seen and,
 * only on a change, walks every listed entry to drop cached data for it. Type 0 entries go to the
 * AWT font reloader from the factory, type 1 entries to the soft font cache, and type 2 entries to
 * the full/half-width table cache. preUpdate lets the font reloader clear the JDK's registered
 * font caches. reload and preUpdate are both synchronized on the single instance, so they never
 * run at the same time.
 */
package jp.co.cybelio.resource.reload;

import java.awt.Font;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jp.co.cybelio.resource.ResourceUpdateInfo;
import jp.co.cybelio.resource.ResourceUpdateInfoAccess;
import jp.co.cybelio.resource.reload.font.awt.AWTFontReloader;
import jp.co.cybelio.resource.reload.font.awt.AWTFontReloaderFactory;
import jp.co.cybelio.util.SoftFontManager;
import jp.co.cybelio.util.UnicodeCharacter;
import jp.co.cybelio.vfreport.Debug;

/**
 * ユーザーフォントのキャッシュをクリアするマネージャークラス.
 * キャッシュクリアは、FontReloaderなどの交替可能な別モジュールに委譲して実行する.
 * 
 */
public class SvfResourceReloader {
	
	/** フォントのリロード処理を処理するロジック.. */
	private AWTFontReloader reloader = null;
	
	/** SvfResourceReloader インスタンス. */
	private static SvfResourceReloader manager = null;
	
	/** SRU_update.list file最終更新日時. */
	private long lastModified;
	
	/** SRU_update.listファイルAccessor. */
	private ResourceUpdateInfoAccess updateFileAccess;
	
	
	/**
	 * SvfResourceReloaderインスタンスを取得する.
	 * 
	 * @param debug デバッグ.
	 * @return
	 */
	public synchronized static SvfResourceReloader getInstance(Debug debug) {
		// The Debug argument is used only when the instance is first created; later calls return
		// the existing instance and ignore it.
		if(manager == null) {
			manager = new SvfResourceReloader(debug);
		}
		return manager;
	}
	
	/**
	 * Constructor.
	 * 初期化処理呼び出しを含む.
	 * @param debug
	 */
	private SvfResourceReloader(Debug debug) {
		initialize(debug);
	}
	
	/**
	 * 初期化処理.
	 * @param debug
	 */
	private void initialize(Debug debug){
		this.updateFileAccess = new ResourceUpdateInfoAccess();
		// The reloader stays null if initialization fails; reload() then skips type 0 entries and
		// preUpdate() does nothing.
		reloader = AWTFontReloaderFactory.getInstance();
		
		// リロード処理の初期化（失敗時はフォントのリロードを行わない）
		try {
			if (debug.mode(6)) {
				debug.debugPrint("sfm:SvfResourceReloader initialize...",
						6);
			}
			// initialize resolves the reflective handles the reloader needs; an exception here
			// disables font reloading for the lifetime of the singleton.
			reloader.initialize();
		} catch (Exception e) {
			if (debug.mode(1)) {
				debug.debugPrint("Failed to initialize", 1);
				debug.debugPrint(e, 1);
			}
			reloader = null;
		}
	}
	
	/**
	 * フォントリロード処理.
	 * 
	 * @param debug デバッグ.
	 * @throws Exception
	 */
	public synchronized void reload(Debug debug) throws Exception {
		// リソース更新情報ファイルの最終更新日時取得
		long newLastModified = updateFileAccess.lastModified();

		if (debug.mode(6)) {
		
			debug.debugPrint(
					"sfm:[SRU_update.list] lastModified=[{0}]",
					6,
					new Object[] { new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss.SSS").format(new Date(
							newLastModified)) });
		}
		
		// SRU_UPDATE.list がない、更新されてない、初回はリソースリロードはしない.
		if (newLastModified == -1 || newLastModified == lastModified || lastModified == 0) {
			if (debug.mode(6)) {
				debug.debugPrint("sfm:Resourse do not need to reload.",
						6);
			}
			// Because lastModified starts at 0, the first call only records the timestamp. Trace:
			// a first call that sees 1000 stores it; a later call that sees 1000 returns here;
			// after a rewrite at 2000 the code below runs. A missing file stores -1, so if the
			// file later appears with 3000, that value differs from both -1 and 0 and the entries
			// are reloaded.
			this.lastModified = newLastModified;
			return;
		}
		// ファイルが更新されていれば最終更新日時を更新.
		lastModified = newLastModified;

		// リソース更新情報リスト取得
		List<ResourceUpdateInfo> infoLst = updateFileAccess.load();

		for (Iterator<ResourceUpdateInfo> it = infoLst.iterator(); it.hasNext();) {
			ResourceUpdateInfo info = it.next();
			// Entries are handled in file order. An exception from one entry propagates and stops
			// the rest, and because the timestamp is already stored, the next call with an
			// unchanged file does not retry them.
			doReload(info, debug);
		}
	}
	
	/**
	 * リロード処理.
	 * 
	 * @param info クリア対象リソース情報.
	 * @param debug デバッグ.
	 * @throws Exception
	 */
	private void doReload(ResourceUpdateInfo info, Debug debug)
			throws Exception {

		if (debug.mode(6)) {
			debug.debugPrint("sfm:TargetResource:" +
					"Type=[{0}] " +
					"FontName=[{1}] " +
					"Index=[{2}] " +
					"Style=[{3}] " +
					"FontFamilyName=[{4}] " +
					"FontPath=[{5}]",
					6,
					new Object[]{info.getType(),
								info.getFontName(),
								info.getIndex(),
								info.getStyle(),
								info.getFamilyName(),
								info.getFilePath()});
		}
		
		// Types other than 0, 1 and 2 match no case and are skipped.
		switch (info.getType()) {
			case 0:
				Font fReload;
				
				if (reloader != null) {
					// The size is 1; the reloader from the factory uses this Font only to look up
					// its Font2D by name and style.
					fReload = new Font(info.getFontName(), info.getStyle(), 1);
					if (debug.mode(6)) {
						debug.debugPrint("sfm:----TrueTypeFont [{0}] clear cache Start----",
								6, new Object[]{info.getFontName()});
					}
					reloader.reload(info, fReload, debug);
					if (debug.mode(6)) {
						debug.debugPrint("sfm:----TrueTypeFont [{0}] clear cache End  ----",
								6, new Object[]{info.getFontName()});
					}
				}
				break;
				
			case 1:
				// Type 1 is cleared under the path exactly as it is stored in the list.
				SoftFontManager.clearCache(info.getFilePath());
				if (debug.mode(6)) {
					debug.debugPrint("sfm:----SoftFont [{0}] clear cache End  ----", 6,
							new Object[]{info.getFilePath()});
				}
				break;
				
			case 2:
				if (debug.mode(6)) {
					debug.debugPrint("sfm:----Full/Half-width table[{0}] clear cache Start----",
							6, new Object[]{info.getFilePath()});
				}
				
				UnicodeCharacter.clearCache(info.getFilePath());
				// The table cache is cleared under both the full path and the bare file name, so
				// /opt/t/kana.tbl also clears kana.tbl. A path with no separator is cleared only
				// once.
				int lastSep = info.getFilePath().lastIndexOf(File.separatorChar);
				if (lastSep != -1) {
					UnicodeCharacter.clearCache(info.getFilePath().substring(lastSep+1));
				}
				
				if (debug.mode(6)) {
					debug.debugPrint("sfm:----Full/Half-width table[{0}] clear cache End  ----",
							6, new Object[]{info.getFilePath()});
				}
				break;
		}
	}
	
	/**
	 * フォントリロード前のクリア処理.
	 * 
	 * @param debug デバッグ.
	 * @throws Exception
	 */
	public synchronized void preUpdate(Debug debug) throws Exception {
		if (reloader != null) {
			reloader.preUpdate(debug);
		}
	}

}
