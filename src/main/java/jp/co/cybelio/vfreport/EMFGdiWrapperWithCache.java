package jp.co.cybelio.vfreport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * WindowsGdiWrapperインターフェイスをエミュレートし、
 * フォントObjectをキャッシュさせることによって、レポートスプールの効率化を図ります。<BR>
 *
 */
public class EMFGdiWrapperWithCache extends EMFGdiWrapper {
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * 実際のフォント追加情報<BR>
	 * key = キャッシュキー , value = Integer Object
	 */
	protected HashMap fontCache = new HashMap();
	
	/**
	 * 実際のフォント追加情報<BR>
	 * key = Integer Object , value = キャッシュキー
	 */
	protected HashMap fontCacheR = new HashMap();
	protected static final int max_cache = 11;
	
	/**
	 * 可削除Objectのキュー<BR>
	 * key = 0 ～
	 * value = Integer Object
	 */
	protected List removeableQueue = new LinkedList();
	
	/**
	 * 最後にSelectObjectに指定された項目<BR>
	 *
	 */
	private int lastSelect = -1;
	
	/**
	 * キャッシュキー生成時のセパレータ<BR>
	 */
	private static final char sepa = '_';

	/**
	 * EMFGdiWrapperのコンストラクタ<BR>
	 * 
	 * @param spool
	 *            EMFデータ出力ストリーム
	 * @param schedule
	 *            スーパークラスへ渡す値
	 * @param unicodeCharacter
	 *            文字処理
	 */
	public EMFGdiWrapperWithCache(EMFSpooler spool, int schedule, jp.co.cybelio.util.UnicodeCharacter unicodeCharacter) {
		super(spool,schedule,unicodeCharacter);
		
		fontCache.clear();
		fontCacheR.clear();
		removeableQueue.clear();
	}
	
	/**
	 * フォントを作成します。<BR>
	 * 論理フォントを生成します。
	 * @param  nHeight 論理フォントの高さ。
	 * @param  nWidth 論理フォントの平均文字幅。
	 * @param  nEscapement 論理フォントの文字送り方法。
	 * @param  nOrientation 印刷領域に対する文字列のベースラインの傾き。
	 * @param  fnWeight 論理フォントの太さ。
	 * @param  fbItalic 論理フォントのイタリック体を表わすフラグ。
	 * @param  fbUnderline 論理フォントのアンダーラインを表わすフラグ。
	 * @param  fbStrikeOut 論理フォントの打ち消し線を表わすフラグ。
	 * @param  fbCharSet 論理フォントのキャラクタセット。
	 * @param  fbOutPrecision 出力精度を指定するフラグ。
	 * @param  fbClipPrecision クリッピング精度を指定するフラグ。
	 * @param  fbQuality 出力品質を指定するフラグ。
	 * @param  fbPitchAndFamily ピッチと族を指定するフラグ。
	 * @param  lpszFace 論理フォントのフォント名。
	 * @return 作成された論理フォントのハンドル。
	 * 
	 * GDIフォントオブジェクトのキャッシュを行います。<BR>
	 * キャッシュはフォント引数から一意に識別できるものとします。<BR>
	 * ※無効なフォント指定にたいしてはEMFSpoolerクラス側がデフォルトフォントを適用するため<BR>
	 * 異なるフォント識別子でデフォルトフォントが選択され、結果的にキャッシュがあふれる可能性があります。<BR>
	 * キャッシュサイズを大きくすることで対応してください。<BR>
	 */
	public int CreateFont(int nHeight, int nWidth, int nEscapement,
			int nOrientation, int fnWeight, byte fbItalic, byte fbUnderline,
			byte fbStrikeOut, byte fbCharSet, byte fbOutPrecision,
			byte fbClipPrecision, byte fbQuality, byte fbPitchAndFamily,
			String lpszFace) {
		//////////////////////////
		//  キャッシュ存在確認  //
		//////////////////////////
		String key = getKey(nHeight, nWidth, nEscapement, nOrientation , fnWeight , fbItalic , 
				fbUnderline , fbStrikeOut , fbCharSet , fbOutPrecision , fbClipPrecision , 
				fbQuality , fbPitchAndFamily , lpszFace );
		
		// The key is built from every font argument, so two calls with identical arguments share
		// one handle; a hit returns that handle without emitting a new CreateFont.
		Integer vid = (Integer)fontCache.get(key);
		if(vid != null){
			/////////////////////////
			//  可削除リスト　削除 //
			/////////////////////////
			deleteRemoveable(vid.intValue());
			/////////////////////////
			//  キャッシュ済みのIDを返す //
			/////////////////////////
			return vid.intValue();
		}
				
		/////////////////////////
		//  キャッシュあふれ  //
		/////////////////////////
		if(fontCache.size() >= max_cache && !removeableQueue.isEmpty()){
			/////////////////////////
			//  キャッシュからオブジェクトを削除  //
			/////////////////////////
			// removeableになっているものを削除する。
			Integer remove = (Integer)removeableQueue.get(0);
			// Cache排除
			super.DeleteObject(remove.intValue());
			//キュー排除
			removeableQueue.remove(0);
			//使用キー排除
			String removekey = (String)fontCacheR.get(remove);
			// Both maps are cleared of the evicted entry so that the forward and reverse lookups
			// stay in step.
			fontCache.remove(removekey);
			fontCacheR.remove(remove);
			// 最後に使用されたObject消滅対策
			// key(id)が逆転する可能性
			if(lastSelect == remove.intValue()){
				lastSelect = -1;
			}
		}
		
		// The new handle is stored in both directions, so that DeleteObject can find the key from
		// the handle alone.
		Integer id = new Integer(super.CreateFont(nHeight, nWidth, nEscapement,
			nOrientation, fnWeight, fbItalic, fbUnderline, fbStrikeOut, fbCharSet,
			fbOutPrecision, fbClipPrecision, fbQuality, fbPitchAndFamily,
			lpszFace));
		
		fontCache.put(key, id);
		fontCacheR.put(id , key);

		return id.intValue();
	}
	

	/**
	 * オブジェクトを削除します .<BR>
	 * キャッシュ済みのフォントは削除せず、可削除キューに登録します。<BR>
	 * @param  hObject 値が削除するオブジェクトのハンドルを表わす。
	 * フォント, ペン, ブラシ, ビットマップ, リージョン, パレットのいずれかです。
	 * @return 成功の場合は true 失敗の場合は false。
	 */
	public boolean DeleteObject(int hObject) {
		// Only handles that are in the reverse map are cached fonts; any other object (pen, brush,
		// uncached font) is really deleted.
		String key = (String)fontCacheR.get(new Integer(hObject));
		if(key != null){
			// 可削除キューに追加
			addRemoveable(hObject);
			return true;
		}else{
			//  キャッシュにないObjectを消滅させる  //
			// 最後に使用されたObject消滅対策
			if(lastSelect == hObject){
				lastSelect = -1;
			}
		}
		return super.DeleteObject(hObject);
	}

	/**
	 * APIコール CloseEnhMetaFile<BR>
	 * EMFスプールファイルをクローズします。<BR>
	 * ファイルクローズ以外のリソースの最適化を実施します<BR>
	 * ・すべてのキャッシュフォントオブジェクトの破棄<BR>
	 */
	public void CloseEnhMetaFile(){
		/////////////////////////////
		//  キャッシュフォント削除 //
		/////////////////////////////
		for(Iterator i = fontCache.values().iterator() ;i.hasNext(); ){
			// Every cached font is released through the superclass, including fonts still waiting
			// in the removable queue, before the spool file is closed.
			super.DeleteObject(((Integer) i.next()).intValue());	
		}
		// The three collections are emptied together so that no stale handle survives into a later
		// file.
		removeableQueue.clear();
		fontCache.clear();
		fontCacheR.clear();

		/////////////////////////
		//  スプールファイルをクローズ  //
		/////////////////////////
		super.CloseEnhMetaFile();
	}
	
	
	/**
	 * オブジェクトを選択します<BR>
	 * 特定のデバイスコンテキストのオブジェクトを選択します。<BR>
	 * 新しいオブジェクトは同じ種類の前のオブジェクトに置き換わります。 <BR>
	 * 前回と同じオブジェクトが指定された場合は選択を行いません。<BR>
	 * @param  hdc デバイスコンテキストを示す。
	 * @param  hObject 値が選択するオブジェクトのハンドルを表わす。このオブジェクトは以下の点に注意してください。<BR>
	 * ・論理リージョンは 1 つのデバイスコンテキストだけに選択できます。 <BR>
	 * ・同じビットマップはいくつかのデバイスコンテキストに同時に選択できますが、<BR>
	 * ・これに書き込んでいる間はこれを選択したまま解除してはなりません。 <BR>
	 * @return 前回と同じオブジェクトが指定された場合は null。<BR>
	 * それ以外はスーパークラスの SelectObject の戻り値。<BR>
	 */
	public Object SelectObject(int hdc , int hObject){
		///////////////////////////////
		//  前回処理が同じであれば無視   //
		///////////////////////////////
		if(lastSelect == hObject){
			return null;
		}
		
		///////////////////////////////
		//  最後に使用されたIDを保持  //
		///////////////////////////////
		lastSelect = hObject;
		
		// lastSelect is set before the call, so if the superclass call fails the handle is still
		// remembered as selected.
		return super.SelectObject(hdc , hObject);
	}	
	
	////////////////////////////////////////////// protected /////////////////////////////
	
	/**
	 * キャッシュ検索用のキーを作成します。<BR>
	 * @param  nHeight 論理フォントの高さ。
	 * @param  nWidth 論理フォントの平均文字幅。
	 * @param  nEscapement 論理フォントの文字送り方法。
	 * @param  nOrientation 印刷領域に対する文字列のベースラインの傾き。
	 * @param  fnWeight 論理フォントの太さ。
	 * @param  fbItalic 論理フォントのイタリック体を表わすフラグ。
	 * @param  fbUnderline 論理フォントのアンダーラインを表わすフラグ。
	 * @param  fbStrikeOut 論理フォントの打ち消し線を表わすフラグ。
	 * @param  fbCharSet 論理フォントのキャラクタセット。
	 * @param  fbOutPrecision 出力精度を指定するフラグ。
	 * @param  fbClipPrecision クリッピング精度を指定するフラグ。
	 * @param  fbQuality 出力品質を指定するフラグ。
	 * @param  fbPitchAndFamily ピッチと族を指定するフラグ。
	 * @param  lpszFace 論理フォントのフォント名。
	 * @return 作成されたキータイトル。
	 */
	protected String getKey(int nHeight, int nWidth, int nEscapement,
			int nOrientation, int fnWeight, byte fbItalic, byte fbUnderline,
			byte fbStrikeOut, byte fbCharSet, byte fbOutPrecision,
			byte fbClipPrecision, byte fbQuality, byte fbPitchAndFamily,
			String lpszFace){
		// Fields are joined with '_' so that, for example, height 12 and width 3 give "12_3_..."
		// and cannot collide with height 1 and width 23 ("1_23_..."). A null face appends "null".
		StringBuffer vkey =new StringBuffer();
		vkey.append(nHeight);vkey.append(sepa);
		vkey.append(nWidth);vkey.append(sepa);
		vkey.append(nEscapement);vkey.append(sepa);
		vkey.append(nOrientation);vkey.append(sepa);
		vkey.append(fnWeight);vkey.append(sepa);
		vkey.append(fbItalic);vkey.append(sepa);
		vkey.append(fbUnderline);vkey.append(sepa);
		vkey.append(fbStrikeOut);vkey.append(sepa);
		vkey.append(fbCharSet);vkey.append(sepa);
		vkey.append(fbOutPrecision);vkey.append(sepa);
		vkey.append(fbClipPrecision);vkey.append(sepa);
		vkey.append(fbQuality);vkey.append(sepa);
		vkey.append(fbPitchAndFamily);vkey.append(sepa);
		vkey.append(lpszFace);
		
		return vkey.toString();
		
	}

	/**
	 * 可削除Objectを追加します。<BR>
	 * @param  target 値が追加するオブジェクトのハンドルを表わす。<br>
	 */
	protected void addRemoveable(int target){
		////////////////////////
		//  重複排除  //
		////////////////////////
		int len = removeableQueue.size();
		// The queue is scanned linearly; it stays short because only cached fonts, at most 11, are
		// ever queued.
		for(int ix = 0;ix < len;ix ++){
			Integer work = (Integer)removeableQueue.get(ix);
			if(work.intValue() == target){
				// A handle deleted twice is queued only once, so eviction never calls the
				// superclass delete on it twice.
				return;
			}
		}
		
		removeableQueue.add(new Integer(target));
	}

	/**
	 * 可削除Objectを削除します。<BR>
	 * @param  target 値が削除するオブジェクトのハンドルを表わす。<br>
	 */
	protected void deleteRemoveable(int target){
		/////////////////////////////////
		//  可削除キューから排除  //
		/////////////////////////////////
		for(int ix = 0;ix < removeableQueue.size(); ix++){
			Integer work = (Integer)removeableQueue.get(ix);
			if(work.intValue() == target){
				// After a removal ix still advances, so the element that shifts into index ix is
				// not checked; addRemoveable allows no duplicates, so at most one match is
				// expected.
				removeableQueue.remove(ix);
			}
		}		
	}

}
