/*
 * Writes one repeated record of a report into the current subform per SetRecord call and keeps the
 * running layout state in Inf up to date. SetRecordEx picks the AreaExtendMode for the record name
 * from a table, judges whether the record still fits, and moves to a linked subform or marks a
 * split when it does not. It then copies the template record's lines, boxes, masks, fields and
 * moving fields shifted by the current offset, or, for a continuation, copies only the
 * self-referencing extend fields one pitch further on. Extra height from extend fields collects in
 * Inf.nMaxAddHeight and nMaxAddHeightSave, and ReLocationLineAndBox4SelfLinkAndAddOffset later
 * applies it to lines, boxes and the subform offset. With the synchronize property set, instances
 * across the JVM write records one at a time, gated by free memory and a shared priority token.
 */
package jp.co.cybelio.vfreport;

import java.util.Hashtable;
import java.util.StringTokenizer;

import jp.co.cybelio.formula.AttrFormulaManager;

/**
 * 帳票へのデータ出力を行う本体クラス.
 * このクラスでは自動伸縮処理における１繰り返しごとの動作を制御する.
 * 
 * */
public class ReportWriter2 extends ReportWriter{
  public static final String cvsid = "$Revision: 8.20 $";

  /** 現在フォーカスのあたっている明細行毎の自動伸縮動作を規定するクラスインスタンス */
  private AreaExtendMode extMode = null;

  /** 明細行毎の自動伸縮動作を規定するクラスインスタンスを保存する変数 */
  private AreaExtendMode extModeSave;

  /** 最後に取得したレコード番号(rno)の値 */
  private int lastRno = 0;

  /** フィールドコピー時の横方向オフセット */
  private int nBaseX;

  /** フィールドコピー時の縦方向オフセット */
  private int nBaseY;

  /** 保存されている繰り返しごとの自動伸縮行サイズ */
  private int nMaxAddHeightSave = 0;

  /** レコード名ごとに自動伸縮動作を規定するインスタンスを管理するハッシュテーブル */
  private ExtendModeTable extTable = new ExtendModeTable();

  /** 明細件数のカウントをリセットするかどうか */
  private boolean resetRec = true;

  /** ラインオーバー処理追加判定フラグ */
  private boolean overLineAdd = false;

  protected static final int AUTOLINKBUFUNIT = 100;

  /**
   * Read from the ExtendHalfwayLine property; when true, ReLocationLineAndBox4SelfLink also
   * stretches lines on the record whose fCopyReason is not 4.
   */
  protected boolean fExtendHalfwayLine = false;

  /**
   * When true, SetRecord waits on memory and priority and runs SetRecordEx under the static
   * lockRecord, so every synchronized instance in the JVM writes records one at a time; other
   * instances skip all of this.
   */
  private boolean synchronize = false;
  /**
   * Shared priority token: the first synchronized instance constructed takes it, close hands it
   * back, and checkPriority lets a waiting instance pick it up.
   */
  private static boolean givePriority = true;
  /**
   * An instance holding the token skips the free-memory wait in SetRecord entirely.
   */
  private boolean hasPriority;
  /**
   * Free-memory threshold in bytes, 1000000 unless configured; at 0 or below no memory check is
   * made and checkPriority does nothing.
   */
  private long minFreeMem;
  /**
   * Number of live synchronized instances; the wait loop sleeps 100 ms per instance, so with 3
   * instances each poll waits 300 ms.
   */
  private static int countInstance = 0;

  private static Object lockRecord = new Object();
  private static Object lockPriority = new Object();
  private static Object lockCount = new Object();
  /**
   * Becomes true once the rno field value changes; from then on nMeisaiPutCount grows only by one
   * per rno change and every other increment or decrement of it in this class is skipped for the
   * rest of this instance.
   */
  private boolean fMeisaiCountByValue = false;

  /**
   * コンストラクタ. 
   * グローバル情報と、該当処理で使用する一時的なVfrPrinterのインスタンスを渡す.
   * @param globalPtr グローバル情報へのポインタ
   * @param printerPtr 該当処理で使用するVfrPrinterのインスタンス
   */
  ReportWriter2(GlobalVariable globalPtr, VfrPrinter printerPtr){
    super(globalPtr, printerPtr);
    
    // Both settings are read through the global properties with a default, so a missing key gives
    // false and 1000000.
    synchronize = 
      globalPtr.props.getProperty("ReportWriter.SynchronizeRecordProcess", false);
    minFreeMem =
      globalPtr.props.getProperty("ReportWriter.MinFreeMemory", 1000000);

    fExtendHalfwayLine =
      props.getProperty("ReportWriter", "ExtendHalfwayLine", false);
    
    // The token is taken under lockPriority so two instances constructed at once cannot both set
    // hasPriority.
    if(synchronize){
      synchronized(lockPriority){
        hasPriority = givePriority;
        givePriority = false;
      }
      
      synchronized(lockCount){
        countInstance++;
      }
    }
  }

  /**
   * 帳票の生成が完了した後に呼び出される.
   * 優先権をもっていた場合は他のインスタンスに優先権を戻す.
   */
  @Override
  public void close(){

    // Only an instance that held the token sets it free again; the count drop shortens the sleep
    // of the remaining waiters.
    if(synchronize){
      synchronized(lockPriority){
        if(hasPriority){
          givePriority = true;
        }
      }
      synchronized(lockCount){
        countInstance--;
      }
    }
  }

  /**
   * Claims the token only if it is currently free; the claim and the clear of givePriority happen
   * under one lock so just one instance wins.
   */
  private void checkPriority(){

    if(minFreeMem > 0){
      synchronized(lockPriority){
        if(givePriority){
          hasPriority = true;
          givePriority = false;
        }
      }
    }
  }

  /**
   * 帳票の1つの繰り返しセクション領域に該当する1行分の帳票データを登録する.
   * @param recordName 登録対象となるレコード名
   * @param dataBits 登録動作を指定する値
   * @param SQLName 自己参照自動伸縮フィールド名の並び ("[名前|名前]" 形式)
   * @param AutoFieldSQL 自己参照自動伸縮フィールドの件数の並び ("[数|数]" 形式)
   * @param AutoFieldCount 0以外の場合はサブフォームの連結配置を行わない
   */
  @Override
  public void SetRecord(final String recordName,
                        final int dataBits,
                        final String SQLName,
                        final String AutoFieldSQL,
                        final int AutoFieldCount){
    
    // Unsynchronized instances go straight to SetRecordEx at the else branch without locking or
    // waiting.
    if(synchronize){
      int count = 0;
      long freeMem;
      
      // When this instance holds priority or the threshold is off, freeMem is set equal to
      // minFreeMem, which makes the loop condition false at once.
      if(minFreeMem > 0 && !hasPriority){
        freeMem = Runtime.getRuntime().freeMemory();
        checkPriority();
      }else{
        freeMem = minFreeMem;
      }
      
      // 空きメモリが足りない間は優先権を得るまで待つ
      while(freeMem < minFreeMem && !hasPriority){
        // Interruption is swallowed and the loop simply polls again; the loop ends as soon as
        // memory is above the threshold or the token is obtained.
        try{
          Thread thread = Thread.currentThread();
          thread.sleep(100 * countInstance);
        }catch(InterruptedException e){
        }
        
        checkPriority();
        freeMem = Runtime.getRuntime().freeMemory();
      }
      
      // lockRecord is static, so SetRecordEx calls from all synchronized instances are serialized
      // even though each has its own Inf.
      synchronized(lockRecord){
        SetRecordEx(recordName, dataBits, SQLName,
                    AutoFieldSQL, AutoFieldCount);
      }
    }else{
      SetRecordEx(recordName, dataBits, SQLName,
                  AutoFieldSQL, AutoFieldCount);
    }
    
  }
  
  /**
   * Registers one record: selects its extend mode, judges overflow against the subform end,
   * switches to a linked subform when needed, copies the template parts with an offset, and
   * advances the offset. Failures set GlobalReturnCode and call recoverUnextended, so the previous
   * extend mode stays in focus.
   */
  public void SetRecordEx(final String recordName,
                        final int dataBits,
                        final String SQLName,
                        final String AutoFieldSQL,
                        final int AutoFieldCount){
    
    // "[A|B]" gives {"A","B"}; a missing bracket pair gives null names and an empty count array,
    // which the steps below treat as "no extend fields".
    String[] extFields = parseStringArray(SQLName);
    int[] counts = parseIntArray(AutoFieldSQL);
    
    if(isDebugMode(8)){
      debugPrint(40, 8,
                 new Object[]{recordName, new Integer(dataBits), SQLName,
                              AutoFieldSQL, new Integer(AutoFieldCount)});
    }

    SubForm sub;
    double dSQLLength = 0;
    double dRecLength = 0;
    AreaExtendMode extModeTmp;
    int copyrec_idx;
    int rec_last_idx;

    // 今まで使われていた自動繰り返し動作を退避
    extModeSave = extMode;

    // 処理対象レコードに関する情報がテーブルに収められているインスタンスを取得
    extMode = extTable.getMode(recordName);

    // テーブルから取得された動作規定クラスインスタンスと退避していたものが
    // 異なるなら、退避していたものの伸縮を確定させる。
    // ただし最初（退避データが無い状態）は除く
    if( extMode != extModeSave && extModeSave !=null ){
      // Switching to another record name ends the previous record's extension sequence first, so
      // its remaining allowed height is applied before this record is placed.
      extModeSave.finalizeSequence();
    }

    // 今回の動作を規定
    extMode.setMode(dataBits,extFields,counts,preventExtension);

    // The auto-link mode is read from the properties once, on the first call where it is still
    // negative.
    if( fAutoLinkMode < 0 )
      fAutoLinkMode = global.props.getProperty("ReportWriter.AutoLinkMode", 0);

    // デフォルトでは現在のレコード番号
    int lCurrRno = lastRno;

    AttrFormulaManager manager =
      printer.getAttrFormulaManager();
    
    // With an extended form and active attribute formulas, the record number comes from the rno
    // field value; each change of that value counts one more detail and switches counting to
    // by-value mode.
    if(Inf instanceof ExtendedFormInfo
       && manager.hasAttrFormula() && !manager.isFromRD()
       && manager.getAttrController().getDataController() != null){
      
      lCurrRno = ((ExtendedFormInfo)Inf).getRnoFieldValue(recordName);
      
      if(lCurrRno != lastRno){
        Inf.nMeisaiPutCount++;
        fMeisaiCountByValue = true;
      }
    }

    // lastRno carries the value to the next call so the change test above compares consecutive
    // records.
    if( lastRno != lCurrRno )
      lastRno = lCurrRno;

    int i;

    // 特殊機能 （Null）
    if (recordName.equalsIgnoreCase("(Null)")) {
      // The "(Null)" record name outputs nothing: it clears the record index and restores the
      // previous extend mode.
      Inf.nRecordIndex=0;
      recoverUnextended(extFields);
      return;
    }

    // A subform index saved earlier is taken back once when the current one is unset, then the
    // saved value is cleared to -1.
    if( Inf.nSubFormIdx<0 && nPreservedSubFormIdx > 0 ) {
      Inf.nSubFormIdx = nPreservedSubFormIdx;
      nPreservedSubFormIdx = -1;
    }
    // nSubFormIdxは、１オリジン.
    if (Inf.nSubFormIdx <= 0) {
      // nSubFormIdx is 1-origin, so 0 or below means no subform is selected and nothing can be
      // placed.
      global.GlobalReturnCode = -131;
      recoverUnextended(extFields);
      return;
    }
    // SubForms is 0-origin, hence the -1.
    sub = Inf.SubForms[Inf.nSubFormIdx - 1];

    // 自動伸縮サイズを調整
    extMode.supplementHeight();
    // For a new record the pending extend height is committed to the subform offset now; for a
    // continuation it is only accumulated in nMaxAddHeightSave.
    ReLocationLineAndBox4SelfLinkAndAddOffset(!extMode.getIfExtend());
    // 追加チェック対象レコードの長さを加算
    if( extMode.getIfJudge() && Inf.nCheckAddRecordC != 0 ) {
      // Each record name registered by AddCheckRecordName adds its template length plus any extend
      // size it requests, so the fit test reserves room for those records too.
      int nHit;
      for( i=0; i<Inf.nCheckAddRecordC; i++ ) {
        for( nHit=0; nHit<Inf.nRecordCnt; nHit++ ) {
          if( Inf.Records[nHit].strName.equalsIgnoreCase(Inf.strAddRecordName[i]) )
          break;
        }
        if( nHit != Inf.nRecordCnt ) {
          dSQLLength += GetDoubleRecordLength(Inf.Records[nHit], sub); // 追加レコードの長さ
          // 自動伸縮フィールドの分、サイズが加算される場合は、それも加算する
          AreaExtendMode extModeLocal = extTable.getMode(Inf.Records[nHit].strName);
          if( extModeLocal!=null ){
            // The two-argument form evaluates every link field of that record, not only named
            // ones, and the result is read back as the requested size.
            extModeLocal.calculateAutoLinkSize(Inf.Records[nHit], sub);
            int nExtendedSize=extModeLocal.getRequestedAutoLinkSize();
            if( nExtendedSize > 0 ) {
              dSQLLength += nExtendedSize;
            }
          }
        }
      }
    }
    // Clearing the count makes the registrations apply to this one SetRecord call only.
    Inf.nCheckAddRecordC = 0;

    // 自己参照自動伸縮フィールド処理数を初期化
    if(extMode.getIfOutput() && !extMode.getIfExtend()){
      // A fresh output record restarts the per-field continuation counters used to place copies
      // one pitch apart.
      if(counts != null){
        extMode.initProcessed();
      }
    }

    // 同じサブフォームに属する同名レコードを後ろから探し、
    // 見つからなければ全レコードから探す
    rec_last_idx = Inf.nRecordIndex;
    // Records store a 0-origin subform index, hence the +1; the backward search prefers the last
    // same-named record in the current subform and falls back to any subform.
    for(copyrec_idx=Inf.nRecordCnt-1;copyrec_idx>=0;copyrec_idx--){
      if( Inf.nSubFormIdx == Inf.Records[copyrec_idx].nSubFormIdx+1 &&
        recordName.equalsIgnoreCase(Inf.Records[copyrec_idx].strName) ) break;
    }
    if( copyrec_idx<0 ) {
      for(copyrec_idx=Inf.nRecordCnt-1;copyrec_idx>=0;copyrec_idx--){
        if( recordName.equalsIgnoreCase(Inf.Records[copyrec_idx].strName) ) break;
      }
    }
    if (copyrec_idx < 0) {
      // No record with this name exists, so nothing is placed and the extend mode is rolled back.
      global.GlobalReturnCode = -132;
      recoverUnextended(extFields);
      return;
    }
    
    if( isDebugMode(8) ) {
      debugPrint(41, 8,
                 new Object[]{new Integer(Inf.nSubFormIdx),
                              new Integer(Inf.Records[copyrec_idx].nSubFormIdx),
                              new Integer(copyrec_idx)});
    }
    RecordData rec = Inf.Records[copyrec_idx];

    // Saved so recoverUnextended can restore the allowed size if this record ends up not being
    // output.
    extMode.preserveAutoLinkSize();
    extModeTmp = extMode;

    GetIntRectangleHeight(rec.rcArea,sub.nDir);

    // A continuation leaves dRecLength at 0 here; its length comes from the allowed extend size
    // below.
    if (!extModeTmp.getIfExtend()) {
      // レコード幅を計算
      dRecLength = GetDoubleRecordLength(rec, sub);
    } 

    int nRemLen = 0;

    // Ｓｅｌｆ自動伸縮 フィールドの分、サイズが加算されるかの計算
    if( extFields != null ) {
      extModeTmp.calculateAutoLinkSize(extFields, rec, sub);

      // A new record needs its template length plus the full requested extend size; a continuation
      // only needs the part allowed for the copies made so far.
      if( !extModeTmp.getIfExtend() ) {
        dSQLLength += extModeTmp.getRequestedAutoLinkSize();
      } else {
        dRecLength = extModeTmp.getAllowedAutoLinkSize();
      }
    }

    int setBack = extModeTmp.getSetBack();

    // サブフォームの領域を超えるかを判定する
    if( extModeTmp.getIfJudge() ) {
      // Vertical example: dSubFormOffY 500.0, dSQLLength 0, dRecLength 120 and top 100 give 720,
      // which overflows a bottom of 700.
      if( sub.nDir != 0 ) { // 縦方向
        int nIntWk = (int)(Inf.dSubFormOffY + dSQLLength + dRecLength + sub.rcArea.top);
        // In prevent-extension mode the computed set-back is taken off, letting a record fit when
        // its extend fields overlap lines already in the template.
        if (preventExtension && setBack >= 0) {
          nIntWk -= setBack;
        }
        if( isDebugMode(8) ) {
          debugPrint(42, 8, 
                     new Object[]{new Double(Inf.dSubFormOffY), 
                                  new Double(dSQLLength),
                                  new Double(dRecLength),
                                  new Integer(sub.rcArea.top)});
          debugPrint(43, 8,
                     new Object[]{new Integer(nIntWk), 
                                  new Integer(sub.rcArea.bottom)});
        }
        if (nIntWk > sub.rcArea.bottom) {
          // (1). 退避処理
          int nSavedSubFormIdx = Inf.nSubFormIdx;
          int nSavedSubFormOffY = Inf.nSubFormOffY;
          // The meta data is told the search record entered link phase 2 before any move, using
          // the subform index still in force.
          if( meta!=null && meta.isActive() && fAutoLinkMode != 0 ) {
            if( rec.isSearchField )
              meta.setAutolinkPhase( 2, recordName, Inf.nSubFormIdx );
          }

          // (2). 連結先サブフォームへの配置を行う
          if( AutoFieldCount != 0
             || !CheckSubRepeatAreaAndMake(recordName) ) {
            if( isDebugMode(8) )
              debugPrint(44, 8, new Object[0]);

            // The record cannot move (a nonzero AutoFieldCount forbids linking, or no link target
            // exists), so a running extension is marked as split and the caller can continue it
            // later.
            global.GlobalReturnCode = -133;
            // 配置できないので、分割扱いとする
            if( extModeTmp.getIfExtend() && !extModeTmp.getBreak() ) {
              extModeTmp.setBreak(true);
            }
            // Rolling back the mode and committing pending height keeps offsets consistent
            // although nothing of this record is written.
            recoverUnextended(extFields);
            ReLocationLineAndBox4SelfLinkAndAddOffset(true);
            return;
          } else {  // 配置可能

            // Extend case: the index and offset are set back to the original subform so normalize
            // commits its growth there, then switched back to the linked subform.
            if( extModeTmp.getIfExtend() ) {
              // (3) 元のサブフォームに一旦戻す
              int nAdjustedSubFormIdx = Inf.nSubFormIdx;
              Inf.nSubFormIdx = nSavedSubFormIdx;

              Inf.nSubFormOffY = nSavedSubFormOffY;
              Inf.dSubFormOffY = Inf.nSubFormOffY;

              // (4). 元のサブフォームでの伸縮を確定させる
              extModeTmp.normalize();

              Inf.nSubFormIdx = nAdjustedSubFormIdx; // 連結先に戻す
              Inf.nSubFormOffY = sub.nOffset;
              Inf.dSubFormOffY = Inf.nSubFormOffY;

              // The continuation placed in the linked subform would otherwise be counted as a
              // second detail.
              if(fMeisaiCountByValue == false)
                Inf.nMeisaiPutCount--;
            } else {
              // A plain record moved to a new subform always counts as a new detail.
              resetRec = true;
            }
            // CheckSubRepeatAreaAndMake may have pointed nRecordIndex at the same-named record of
            // the linked subform, so that template is used from here.
            copyrec_idx = Inf.nRecordIndex - 1;
            if ( rec.isSearchField && meta != null && meta.isActive()) {
              meta.setSubForm(Inf.SubForms[Inf.nSubFormIdx - 1].strName);
              meta.setSubFormArea(Inf.SubForms[Inf.nSubFormIdx - 1].rcArea);
            }
          }
        }
      } else { // 横方向

        // Horizontal variant of the same test, using X offsets against the subform's right edge.
        int nIntWk = (int)(Inf.dSubFormOffX + dSQLLength + dRecLength + sub.rcArea.left);

        if (preventExtension && setBack >= 0) {
          nIntWk -= setBack;
        }
        if (nIntWk > sub.rcArea.right) {
          // (1)サブフォーム情報、退避
          int nSavedSubFormIdx = Inf.nSubFormIdx;
          int nSavedSubFormOffX = Inf.nSubFormOffX;
          if ( meta != null    &&
               meta.isActive() &&
               fAutoLinkMode != 0 &&
               rec.isSearchField) {
          meta.setAutolinkPhase( 2, recordName, Inf.nSubFormIdx );
          }
          // (2)サブフォームの新規配置
          if( AutoFieldCount != 0
             || !CheckSubRepeatAreaAndMake(recordName) ) {
            global.GlobalReturnCode = -133;
            // 配置できないので、分割扱いとする
            if( extModeTmp.getIfExtend() && !extModeTmp.getBreak() ){
              extModeTmp.setBreak(true);
            }
            recoverUnextended(extFields);
            ReLocationLineAndBox4SelfLinkAndAddOffset(true);
            return;
          } else {
            if( extModeTmp.getIfExtend() ) {
              int nAdjustedSubFormIdx = Inf.nSubFormIdx;
              Inf.nSubFormIdx = nSavedSubFormIdx;

              Inf.nSubFormOffX = nSavedSubFormOffX;
              Inf.dSubFormOffY = Inf.nSubFormOffY;

              extModeTmp.normalize();

              Inf.nSubFormIdx = nAdjustedSubFormIdx; // 連結先に戻す
              Inf.nSubFormOffX = sub.nOffset;
              Inf.dSubFormOffX = Inf.nSubFormOffX;

              if(fMeisaiCountByValue == false)
                Inf.nMeisaiPutCount--;
            }
            else {
              resetRec = true;
            }
            copyrec_idx = Inf.nRecordIndex - 1;
            if (rec.isSearchField && meta != null && meta.isActive()) {
              meta.setSubForm(Inf.SubForms[Inf.nSubFormIdx - 1].strName);
              meta.setSubFormArea(Inf.SubForms[Inf.nSubFormIdx - 1].rcArea);
            }
          }
        }
      }
    }

    // A judge-only call (negative mode) stops here with success, so a caller can test whether a
    // record fits without writing it.
    if( !extModeTmp.getIfOutput() ) {  // 出力しない場合は、すぐ返して、OKとする。
      global.GlobalReturnCode = 0;
      return;
    }

    if (meta != null     &&
        meta.isActive()  &&
        fAutoLinkMode != 0 &&
        rec.isSearchField ) {
      // Bit value 4 in dataBits always reports phase 3; otherwise phase 3 is reported only when
      // not split, and phase 1 or 0 follows depending on whether any extend field names were
      // given.
      if ( (dataBits & 4) != 0 ) {
        meta.setAutolinkPhase( 3, recordName, Inf.nSubFormIdx );
      } else {
        if( !extModeTmp.getBreak() ) {
          meta.setAutolinkPhase( 3, recordName, Inf.nSubFormIdx );
        }

        if( !"".equals(SQLName) && !"[]".equals(SQLName) )
            meta.setAutolinkPhase( 1, recordName, Inf.nSubFormIdx );
        else
            meta.setAutolinkPhase( 0, recordName, Inf.nSubFormIdx );
      }
    }

    // 配置先のサブフォームの取得
    sub = Inf.SubForms[Inf.nSubFormIdx - 1];

    // For a vertical continuation the length is trimmed to what is still outstanding; see
    // adjustRecordHeight.
    if( extModeTmp.getIfExtend() && sub.nDir != 0 ) {
      dRecLength = extModeTmp.adjustRecordHeight(dRecLength, rec);
    }

    if( isDebugMode(8) )
      debugPrint(12, 8,
                 new Object[]{new Integer(Inf.nRecordIndex), new Integer(copyrec_idx + 1)});

    // Makes ReportOutputBeforeProcess add subform over-lines until PageOutAfterProcess clears the
    // flag at page end.
    overLineAdd = true;

    if (Inf instanceof ExtendedFormInfo)
      ((ExtendedFormInfo)Inf).newRecord = true;

    if (!extModeTmp.getIfExtend()) {
      // Paired with the increment further down. Example with the previous record index 3 and base
      // count 10: the next record in the template (copyrec_idx 3) is decremented here and
      // incremented later, net 0; the same record again (copyrec_idx 2) skips this and is
      // incremented, net +1.
      if(fMeisaiCountByValue == false &&
         (rec.nFlag1 & 2) != 0
         && copyrec_idx>=rec_last_idx
         && copyrec_idx+1<rec_last_idx+Inf.nRecordBaseCnt
         && resetRec == false
         ){
        Inf.nMeisaiPutCount--;
      }

      // nRecordIndex is 1-origin while copyrec_idx is 0-origin.
      Inf.nRecordIndex = copyrec_idx+1;
      if (Inf.Records[copyrec_idx].fPaint != 0) { // 網掛け有効ならば
        // 直前レコードと今回のレコードが両方とも明細レコードでなければ
        // 網掛け位置をリセットする
        if (sub.nPrevRecIdx != Inf.nRecordIndex
            && (sub.nPrevRecIdx < 0 ||
                Inf.nRecordIndex < 0 ||
                Inf.Records[sub.nPrevRecIdx-1] == null ||
                Inf.Records[Inf.nRecordIndex-1] == null ||
                (Inf.Records[sub.nPrevRecIdx-1].nFlag1 & 2) == 0 ||
                (Inf.Records[Inf.nRecordIndex-1].nFlag1 & 2) == 0)
            && !Inf.Records[Inf.nRecordIndex-1].fixedPosition
            ) {
          Inf.nRecordHatchPos = -1;
          if( isDebugMode(8) )
            debugPrint(13, 8, new Object[0]);
        }
        // 網掛け位置をインクリメントする
        if (!Inf.Records[Inf.nRecordIndex-1].fixedPosition)
          Inf.nRecordHatchPos++;
      }
    }

    // コピー元のレコード情報の参照.
    RecordData rec1 = Inf.Records[copyrec_idx];

    int leftPos;
    int topPos;
    int rightPos;
    int bottomPos;

    // 配置先に依存するコピー元レコードの矩形位置
    if( !rec1.fixedPosition ) {
      // A floating record is placed relative to the destination subform; a fixed one stays
      // relative to its own subform, whose index in the record is 0-origin.
      leftPos   = rec1.rcArea.left   + sub.rcArea.left;
      topPos    = rec1.rcArea.top    + sub.rcArea.top;
      rightPos  = rec1.rcArea.right  + sub.rcArea.left;
      bottomPos = rec1.rcArea.bottom + sub.rcArea.top;
    } else {
      leftPos   = rec1.rcArea.left   + Inf.SubForms[rec1.nSubFormIdx].rcArea.left;
      topPos    = rec1.rcArea.top    + Inf.SubForms[rec1.nSubFormIdx].rcArea.top;
      rightPos  = rec1.rcArea.right  + Inf.SubForms[rec1.nSubFormIdx].rcArea.left;
      bottomPos = rec1.rcArea.bottom + Inf.SubForms[rec1.nSubFormIdx].rcArea.top;
    }

    if (!extModeTmp.getIfExtend()) { // 自動拡張タイプでないなら
      int baseY = 0;
      int baseX = 0;

      // ここでオフセットが設定される
      if( !rec1.fixedPosition ) {
        // Shift = current offset minus the record's template position; e.g. nSubFormOffY 240 and a
        // record top of 40 give baseY 200. The value is kept in nBaseY for later continuation
        // copies.
        if (sub.nDir == 0)
          nBaseX = baseX = Inf.nSubFormOffX - rec1.rcArea.left;
        else
          nBaseY = baseY = Inf.nSubFormOffY - rec1.rcArea.top;
      } else {
        // Fixed-position records are copied in place with no shift.
        if (sub.nDir == 0) {
          baseX = 0;
          nBaseX = 0;
        } else {
          baseY = 0;
          nBaseY = 0;
        }
      }
      if (isDebugMode(8) ) {
        debugPrint(45, 8, new Object[]{new Double(Inf.dSubFormOffX),
                   new Double(Inf.dSubFormOffY)});
        debugPrint(14, 8,
                   new Object[]{new DebugRectPoint(leftPos, topPos, rightPos, bottomPos),
                                new DebugPoint(baseX, baseY)});
      }

      if (rec1.isSearchField && meta != null && meta.isActive()) {
        meta.setRecord( recordName );
      }

      // A record left split by an earlier overflow is resumed: the flag is cleared and only the
      // parts inside the record area are copied again, with one detail taken back from the count.
      if (extModeTmp.getBreak()) {

        extModeTmp.setBreak(false);   // 分割されたレコードの続きを出力する
        if(fMeisaiCountByValue == false)
          Inf.nMeisaiPutCount--;

        // Tells the attribute formula manager whether the record being written is a split
        // continuation or a new record.
        manager.setExtendRecord(true);
        
        if (!CopyFieldsInRecord(
              0,
              leftPos,
              topPos,
              rightPos,
              bottomPos,
              baseX,
              baseY,
              AutoFieldCount,
              sub)) {
          global.GlobalReturnCode = -10;
          if(fMeisaiCountByValue == false)
            Inf.nMeisaiPutCount--;
          return;
        }
      }
      else {

        manager.setExtendRecord(false);

        if (!CopyParts(
              rec1,
              rec1,
              0,
              leftPos,
              topPos,
              rightPos,
              bottomPos,
              baseX,
              baseY,
              AutoFieldCount)) {
          // Copy failure aborts with GlobalReturnCode -10 without advancing offsets or counters.
          global.GlobalReturnCode = -10;
          return;
        }
      }
      // 最後のレコードの座標を更新する.
      setLastRecArea(leftPos+baseX, topPos+baseY, rightPos+baseX, bottomPos+baseY);
      // Offset advance uses the template length only; any extend growth reaches the offset later
      // through nMaxAddHeight.
      dRecLength = GetDoubleRecordLength(rec1, sub);
      extModeTmp.initAutoLinkSize();
      extModeTmp.initExtend();
    } else { // 自動拡張時。自己参照
      // Continuation: for each extend field name the first original field of that name inside the
      // record is copied once, placed pitch times the processed count beyond the saved base; e.g.
      // pitch 30 and processed 2 place it 60 further on.
      Inf.nFieldStartIdx = Inf.nFieldCnt;

      // 自己参照フィールドごとに、レコード内にあるフィールドを１つコピーする
      int fldCnt = 0;
      for (int ipos=0; ipos < extFields.length; ipos++ ) {
        for (int ix = 0 ; ix < Inf.nFieldCnt; ix++) {
          // Fields with fCopyReason 1 are copies made by CopyField with copyKey 0, so only
          // template fields are used as the source.
          if (   Inf.Fields[ix].fCopyReason == 1
          || !extFields[ipos].equalsIgnoreCase(Inf.Fields[ix].Base.strFieldName)
          )
            continue;

          RectPoint fldrt = new RectPoint();
          GetFieldRect(ix, fldrt);
          if (!IsSubItem(rec1, Inf.Fields[ix], fldrt,
               leftPos,
               topPos,
               rightPos,
               bottomPos, null))
            continue;

          // フィールド１個分の進行量
          int nPitch = GetAutoLinkFieldPitch(fldrt, rec1, sub.nDir);

          // The counter is raised before copying, so the first continuation lands one pitch past
          // the original rather than on top of it.
          extModeTmp.incrementProcessed(extFields[ipos]);

          // The put counters are lowered before and raised after the copy, leaving them unchanged
          // by it.
          Inf.nRecordPutCount--;
          if(fMeisaiCountByValue == false)
            Inf.nMeisaiPutCount--;

          int nCopied = CopyField(fldrt
                    ,nPitch * extModeTmp.getProcessed(extFields[ipos])
                    ,sub.nDir
                    ,AutoFieldCount
                    ,ix);

          Inf.nRecordPutCount++;
          if(fMeisaiCountByValue == false)
            Inf.nMeisaiPutCount++;

          // CopyField has already set GlobalReturnCode to -10.
          if( nCopied < 0 ) {
            return;
          }
          fldCnt += nCopied;
          break;
        }
      }
      // 今回登録したフィールドの開始位置
      Inf.nFieldStartIdx = Inf.nFieldCnt - fldCnt;
    }
    // レコードパラメータ.
    if (!extModeTmp.getIfExtend()) {
      if (Inf.RecordRect == null)
        Inf.RecordRect = new RectPoint();

      // Always the vertical extent, regardless of subform direction, since RecordRect is a
      // vertical band.
      int baseRecLength = GetIntRectangleHeight(rec1.rcArea, 1);
      // RecordRect and nRecordStartY are what ReLocationLineAndBox4SelfLink uses to find lines and
      // boxes near this record's top and bottom.
      Inf.RecordRect.top = sub.rcArea.top + Inf.nSubFormOffY;
      Inf.RecordRect.bottom = Inf.RecordRect.top + baseRecLength;

      Inf.nRecordStartY = Inf.RecordRect.top;
      // 次のレコード用のオフセットを更新する。
      if (!rec1.fixedPosition) {
        if(sub.nDir != 0) {
          // The double offset keeps fractional inch-based lengths; e.g. three records of 33.333
          // each reach 100.0 rather than 99 from truncating each step.
          Inf.dSubFormOffY += dRecLength;
          Inf.nSubFormOffY = (int)Inf.dSubFormOffY;
          if( isDebugMode(8) )
            debugPrint(15, 8,
                       new Object[]{new Integer(rec1.nInchNum), new Integer(rec1.nBaseInch),
                                    new Float(Inf.dSubFormOffY), new Integer(Inf.nSubFormOffY)});

          // The subform's box is stretched to end at the new offset so its frame follows the
          // records written so far.
          sub.nLastOffset = Inf.nSubFormOffY;
          sub.dLastOffset = Inf.dSubFormOffY;
          if (sub.boxData != null) {
            sub.boxData.End.nY =    sub.rcArea.top + sub.nLastOffset;
          }
        } else {
          // Horizontal lengths are rounded up per record and the double offset is kept equal to
          // the integer one.
          Inf.nSubFormOffX += Math.ceil(dRecLength);
          Inf.dSubFormOffX = (double)Inf.nSubFormOffX;

          sub.nLastOffset = Inf.nSubFormOffX;
          sub.dLastOffset = Inf.dSubFormOffX;

          if (sub.boxData != null) {
            sub.boxData.End.nX =    sub.rcArea.left + sub.nLastOffset;
          }
        }
      }
      // The +1 matches the Start + nRecordHeight - 1 end coordinates set in
      // ReLocationLineAndBox4SelfLink.
      Inf.nRecordHeight = 1 + baseRecLength;
      if (!rec1.fixedPosition)
        sub.nPrevRecIdx = Inf.nRecordIndex;
      // Pending growth was committed earlier in this call, so the new record starts with none.
      Inf.nMaxAddHeight = 0;

      Inf.nRecordPutCount++;
      if(fMeisaiCountByValue == false){
        if ((rec1.nFlag1 & 2) != 0 ) {
          if(copyrec_idx<=rec_last_idx ||
            copyrec_idx+1>=rec_last_idx+Inf.nRecordBaseCnt ||
            resetRec == true
            ) {
            Inf.nMeisaiPutCount++;
          }
          resetRec = false;
        } else {
          // A record without flag bit 2 makes the next detail record count as new.
          resetRec = true;
        }  
      }

      if (isDebugMode(8)) {
        debugPrint(46, 8, new Object[] {
          new Integer(Inf.nRecordPutCount),
          new Integer(Inf.nMeisaiPutCount)});
      }

    } else { // 自動拡張で動作時
      if (sub.nDir != 0) {
        // Example: dRecLength 45.2 rounds up to 46; with a set-back of 10 the pending growth is
        // 36, never below 0.
        Inf.nMaxAddHeight = (int)Math.ceil(dRecLength);

        if (preventExtension && setBack >=0 ) {
          Inf.nMaxAddHeight -= setBack;
          if (Inf.nMaxAddHeight < 0) Inf.nMaxAddHeight = 0;
        }

        // nExtendedSize tracks growth already passed on, which adjustRecordHeight and
        // finalizeSequence subtract from the allowed size.
        extModeTmp.addExtend(Inf.nMaxAddHeight);

        // After the last continuation the offset and box end are committed and the sizes reset, so
        // the next record starts below the grown record.
        if( extModeTmp.isLastRecord() ) {
          sub.nLastOffset = Inf.nSubFormOffY;
          sub.dLastOffset = Inf.dSubFormOffY;

          if (sub.boxData != null) {
            sub.boxData.End.nY =    sub.rcArea.top + sub.nLastOffset;
          }
          ReLocationLineAndBox4SelfLinkAndAddOffset(true);
          extModeTmp.initAutoLinkSize();
        }
        // lastRecArea[3] is the bottom and [2] the right edge of the last record area reported to
        // meta.
        lastRecArea[3] += (int)dRecLength;
      }
      else if (sub.nDir == 0) {
        Inf.nMaxAddHeight = 0;
        if( extModeTmp.isLastRecord() ) {
          sub.nLastOffset = Inf.nSubFormOffX;
          sub.dLastOffset = Inf.dSubFormOffX;

          if (sub.boxData != null) {
            sub.boxData.End.nX =    sub.rcArea.left + sub.nLastOffset;
          }
          ReLocationLineAndBox4SelfLinkAndAddOffset(true);
          extModeTmp.initAutoLinkSize();
        }
        lastRecArea[2] += (int)dRecLength;
      }

      if ((rec1.nFlag1 & 2) != 0 )
        resetRec = false;

    }

    if( meta != null && rec1.isSearchField ) {
      meta.setRecordArea( lastRecArea );
    }

  }

  /**
   * 改ページ判定時に長さを加算するレコードを登録する。
   * @param recordName 登録対象となるレコード名
   * @param SQLName 自己参照自動伸縮フィールド名の並び
   * @param AutoFieldSQL 自己参照自動伸縮フィールドの件数の並び
   */
  @Override
  public void AddCheckRecordName(final String recordName, // レコード名
        final String SQLName, // オートフィールド名
        final String AutoFieldSQL) {
    // Registers a record whose length the next SetRecordEx adds to its fit test; its extend fields
    // are set up with mode 0 (judge and output, new sequence) so their requested size can be
    // estimated.
    String[] extFields = parseStringArray(SQLName);
    int[] counts = parseIntArray(AutoFieldSQL);
    if( isDebugMode(8) )
      debugPrint(29, 8, new Object[]{recordName, SQLName, AutoFieldSQL});

    // -132 is returned both when there are no records and when the name is not found.
    if (Inf.nRecordCnt == 0) {
      global.GlobalReturnCode = -132;
      return;
    }
    // 該当レコードがあるか否かを参照。
    int nRst;
    for (nRst = 0; nRst < Inf.nRecordCnt; nRst++)
      if (recordName.equalsIgnoreCase(Inf.Records[nRst].strName))
        break;

    if (nRst == Inf.nRecordCnt) {
      global.GlobalReturnCode = -132;
      return;
    }
    // The list starts fresh once SetRecordEx has reset the count to 0, and grows ten slots at a
    // time, e.g. from 10 to 20 when the eleventh name arrives.
    if (Inf.nCheckAddRecordC == 0)
      Inf.strAddRecordName = new String[10];
    else
      if (Inf.nCheckAddRecordC >= Inf.strAddRecordName.length) {
        // 拡張する
        int i = Inf.strAddRecordName.length;
        String[] temp = Inf.strAddRecordName;
        Inf.strAddRecordName = new String[i + 10];    // 10個ずつ増やす
        System.arraycopy(temp, 0, Inf.strAddRecordName, 0, i);
    }
    // 名前を登録
    Inf.strAddRecordName[Inf.nCheckAddRecordC] = new String(recordName);
    extTable.getMode(recordName).setMode(0,extFields,counts,preventExtension);
    Inf.nCheckAddRecordC++;
  }

  /**
   * 帳票出力前に線・フィールドの後処理を行う。
   * @param changeName サブフォームの線追加処理に渡す名前
   */
  @Override
  public void ReportOutputBeforeProcess( final String changeName ) {

    // Pending extend height is committed first so the line fixups below see the final offsets.
    fInhibitQRCodePut = false;
    ReLocationLineAndBox4SelfLinkAndAddOffset(true);

    if (Inf.nSupressFieldCnt != 0)
      SupressLineAndCenteringField();

    FixDrawAfterProcess();
    DeleteLastLineInSubForm();
    DeleteOnePointLines();

    if( overLineAdd )
      SubFormOverLineAdd(changeName);
  }

  /**
   * レポート出力後の後処理について指定する.
   */
  @Override
  public void PageOutAfterProcess(){
    // The base page-end processing runs first, then over-line adding stops until a record is
    // written on the next page.
    super.PageOutAfterProcess();

    // ラインオーバー処理は頁単位で無くす.
    overLineAdd = false;
  }

  @Override
  public boolean FormCopyExecute(){

    // A failed form copy makes the next detail record count as new.
    boolean ret = super.FormCopyExecute();
    if(ret == false){
      resetRec = true;
    }
    return ret;
  }

  /**
   * 自動伸縮で増えた高さを線・枠に反映し、必要ならサブフォームのオフセットに加算する.
   * @param pMustSave trueならオフセットに加算し、falseなら加算を保留する
   */
  protected void ReLocationLineAndBox4SelfLinkAndAddOffset(boolean pMustSave) {

    // Applies pending growth. Example: nMaxAddHeight 20 and a saved 30 with pMustSave true move a
    // vertical offset by 50 and clear the save; with false the save becomes 50. nMaxAddHeight is
    // zero afterwards either way.
    SubForm psf = null;
    if (Inf.nSubFormIdx > 0)
      psf = Inf.SubForms[Inf.nSubFormIdx - 1];

    if( isDebugMode(8) ){
      debugPrint( 37, 8,
          new Object[]{new Integer(Inf.nMaxAddHeight), new Integer(nMaxAddHeightSave),
                            new Integer(Inf.nSubFormOffY)});
      debugPrint( 38, 8, new Object[]{
          (Inf.RecordRect == null ?
              new Integer(-100) : new Integer(Inf.RecordRect.top)),
              (Inf.RecordRect == null ?
                  new Integer(-100) : new Integer(Inf.RecordRect.bottom)),
                  new Integer(Inf.nRecordHeight)});

      debugPrint( 39, 8, new Object[]{new Boolean(pMustSave)});
    }

    // Nothing to do when no growth is pending or no subform is selected.
    if (Inf.nMaxAddHeight + nMaxAddHeightSave == 0 || Inf.nSubFormIdx == 0) // 変動なし時は無視
      return;

    ReLocationLineAndBox4SelfLink();

    // The current record's bottom grows by the new part only, while the offset below also takes
    // the saved part.
    if (Inf.nSubFormIdx > 0 && psf.nDir != 0)
      Inf.RecordRect.bottom += Inf.nMaxAddHeight;

    if(pMustSave ) {
      if( Inf.nSubFormIdx > 0 && psf.nDir != 0 ) {
        Inf.nSubFormOffY += Inf.nMaxAddHeight+nMaxAddHeightSave;
        Inf.dSubFormOffY += (double)(Inf.nMaxAddHeight+nMaxAddHeightSave);
        psf.nLastOffset = Inf.nSubFormOffY;
        psf.dLastOffset = Inf.dSubFormOffY;
      }
      nMaxAddHeightSave = 0;
    } else // 未反映オフセットサイズを加算する
      nMaxAddHeightSave += Inf.nMaxAddHeight;
    Inf.nMaxAddHeight = 0;
  }

  /**
   * 自己参照自動伸縮フィールドにあう、線の座標を変更する
   */
  @Override
  public void ReLocationLineAndBox4SelfLink() {

    // Horizontal subforms return at once; nRecordHeight grows first, and every box and line rule
    // below uses the new height.
    int sub_org = 0;

    if (Inf.nSubFormIdx > 0 && Inf.SubForms[sub_org = Inf.nSubFormIdx - 1].nDir == 0)
      return;

    if( Inf.nSubFormIdx == 0 ) sub_org=0;

    if( isDebugMode(8) )
      debugPrint( 35, 8,
            new Object[]{new Integer(Inf.nMaxAddHeight), new Integer(Inf.nRecordHeight)});

  Inf.nRecordHeight += Inf.nMaxAddHeight;
    for(int i =0; i< Inf.nBoxCnt; i++) {
      BoxData pb = Inf.Boxes[i];
      // Only boxes with fCopyReason 4 lying on the record are stretched, together with any valid
      // box at exactly the same coordinates.
      if(pb.fCopyReason != 4
         || !pb.onTheRecord(Inf) ) continue;
      // 同じ位置にある枠も合わせて伸ばす
      int j;
      for (j =0; j< Inf.nBoxCnt; j++) {
        BoxData pb2 = Inf.Boxes[j];
        if(  pb2.fValid != 0 && i != j
            && pb.Start.nX == pb2.Start.nX
            && pb.End.nX == pb2.End.nX
            && pb.Start.nY == pb2.Start.nY
            && pb.End.nY == pb2.End.nY
          ){
              pb2.End.nY =  pb2.Start.nY
                + Inf.nRecordHeight-1;
              if( isDebugMode(8) )
                debugPrint( 36, 8, new Object[]{new Integer(j),new DebugRectPoint(pb2.Start, pb2.End) });
            }
        }
        pb.End.nY =  pb.Start.nY
                + Inf.nRecordHeight-1;
        if( isDebugMode(8) )
          debugPrint( 36, 8, new Object[]{new Integer(j), new DebugRectPoint(pb.Start, pb.End) });
    }
  for(int i=0; i<Inf.nLineCnt; ++i) {

    LineData pline = Inf.Lines[i];
    // Lines outside the subform's horizontal range, invalid lines and lines with fCopyReason 0 are
    // left alone.
    if( pline.fCopyReason == 0 ||
      pline.fValid == 0 ||
      Inf.SubForms[sub_org].rcArea.left
        > pline.Start.nX || Inf.SubForms[sub_org].rcArea.right
        < pline.Start.nX ) continue;

      if (
          pline.fCopyReason != 4 &&
          pline.Start.nX == pline.End.nX &&
          Inf.RecordRect.top + 4 >=
            pline.Start.nY &&
          Inf.RecordRect.bottom -  4 <=
            pline.End.nY ){
        pline.End.nY += Inf.nMaxAddHeight;
      } else if ( pline.fCopyReason == 4 && 
        pline.Start.nY == pline.End.nY  &&
        Math.abs(Inf.RecordRect.bottom - pline.End.nY) <= 4 // レコード下端に近い横線
      ) {
        pline.Start.nY += Inf.nMaxAddHeight;
        pline.End.nY += Inf.nMaxAddHeight;

      } else if( ( fExtendHalfwayLine || pline.fCopyReason==4 ) && pline.onTheRecord(Inf) &&
        (pline.Start.nY!=pline.End.nY || pline.Start.nY != Inf.nRecordStartY ) ) {
        if( pline.Start.nX == pline.End.nX
          && Math.abs(Inf.RecordRect.bottom - pline.End.nY) <= 4 // レコード下端に近い縦線
        ) {
          //  新たなサイズを更新する
          pline.End.nY = Inf.RecordRect.top + Inf.nRecordHeight-1;
        } else if( pline.fCopyReason==4 ) {
          pline.Start.nY = pline.End.nY = Inf.nRecordStartY
                           + Inf.nRecordHeight-1;
        }
      }
    }
  }

  /**
   * サブフォーム切り替え時に現在の自動伸縮を確定させる
   */
  @Override
  public void SubFormChange4AutoLinkField() {

    // Called on a subform switch so the current extension's remaining allowed height lands in the
    // old subform.
    if (extMode != null) {
      extMode.finalizeSequence();
    }
  }

  /**
   * レコードの情報より、レコードの長さを得る.
   * @param datarec 対象となるレコード
   * @param subform 対応するサブフォーム
   */
  public double GetDoubleRecordLength(final RecordData datarec, final SubForm subform) {
    // nBaseInch 0 uses the rectangle extent along the subform direction; 6 or 8 use resolution /
    // base × nInchNum, e.g. 240 / 6 × 2 = 80.0; any other value gives 0.
    double dSQLLength = 0;
    if (datarec.nBaseInch == 0)
      dSQLLength = GetDoubleRectangleHeight(datarec.rcArea, subform.nDir);
    else if (datarec.nBaseInch == 6) {
      // 1/6インチ単位
      dSQLLength = ((double)Inf.nResolution / 6.0 * datarec.nInchNum);

    } else if (datarec.nBaseInch == 8)
      dSQLLength = ((double)Inf.nResolution / 8.0 * datarec.nInchNum);
    return dSQLLength;
  }

  /**
   * pRectのsubform方向の長さを返す。
   * @param pRect 対象の矩形
   * @param subformdir サブフォームの方向
   * @return 長さ
   */
  protected double GetDoubleRectangleHeight(final RectPoint pRect, final int subformdir) {
    double ret = 0;
    if (pRect != null)
      ret = GetIntRectangleHeight(pRect,subformdir);
    return ret;
  }

  /**
   * A nonzero direction gives the height, zero gives the width; a null rectangle gives 0.
   */
  protected int GetIntRectangleHeight(final RectPoint pRect, final int subformdir) {
    int ret = 0;
    if (pRect != null)
      ret = (subformdir!=0) ?
             (pRect.bottom - pRect.top) :
             (pRect.right - pRect.left);
    return ret;
  }

  /**
   * Example: an extent of 29 and nFieldPitch 12 give (29 + 1) × 12 / 10 = 36.
   */
  protected  int GetAutoLinkFieldPitch(
    final RectPoint pRect, final RecordData pRec, final int subformdir) {
    // フィールドの高さにレコードのフィールドピッチ(1/10単位)を掛ける
    return (int)((GetDoubleRectangleHeight(pRect, subformdir) + 1.0) * pRec.nFieldPitch / 10.0);
  }

  /**
   * 連結先のサブフォームを探し、そこへ配置を移す.
   * @param recordName 配置するレコード名
   * @return 配置できた場合true
   */
  public boolean CheckSubRepeatAreaAndMake(final String recordName) {
    // Looks up, by name and excluding itself, the subform named as the current one's link target;
    // -130 if absent. A judge-only record reports success without moving.
    int nOrgIdx = 0;
    SubForm newSub = new SubForm(Inf, false);
    boolean fCopyArea = false;
    if (Inf.SubForms[Inf.nSubFormIdx - 1].strLinkName.length() != 0) {
      // 連結先サブフォームを名前で探す
      int nLink;
      for (nLink = 0; nLink < Inf.nSubFormCnt; nLink++) {
        if (nLink != Inf.nSubFormIdx - 1
            && Inf.SubForms[nLink].strName.equalsIgnoreCase(Inf.SubForms[Inf.nSubFormIdx - 1].strLinkName))
          break;
      }
      if (nLink == Inf.nSubFormCnt) {
        global.GlobalReturnCode = -130;
        return false;
      }
      if (!extMode.getIfOutput()) {
        return true;
      }
      nOrgIdx = Inf.SubForms[nLink].nOrgIdx - 1;
      // The link is recorded on the source subform and the linked one becomes current with the
      // offset taken from its nOrgIdx subform.
      Inf.SubForms[Inf.nSubFormIdx - 1].nLinkedIndex = nLink + 1;
      Inf.nSubFormIdx = nLink + 1;
      newSub.rcArea.left = Inf.SubForms[nLink].rcArea.left;
      newSub.rcArea.top = Inf.SubForms[nLink].rcArea.top;
      Inf.SubForms[nLink].nOffset = Inf.SubForms[nOrgIdx].nOffset;
      // With fFirstIsInvalid 0 the linked subform is used as it is: offsets restart at its nOffset
      // in its direction, and nRecordIndex points at the last same-named record of that subform.
      if (Inf.SubForms[nLink].fFirstIsInvalid == 0) {
        Inf.nSubFormOffX = Inf.nSubFormOffY = 0;
        Inf.dSubFormOffX = Inf.dSubFormOffY = 0.0;
        if (Inf.SubForms[Inf.nSubFormIdx - 1].nDir != 0) {
          Inf.nSubFormOffY = Inf.SubForms[Inf.nSubFormIdx - 1].nOffset;
          Inf.dSubFormOffY = Inf.nSubFormOffY;
        } else {
          Inf.nSubFormOffX = Inf.SubForms[Inf.nSubFormIdx - 1].nOffset;
          Inf.dSubFormOffX = Inf.nSubFormOffX;
        }
        for (int j = 0; j < Inf.nRecordCnt; j++) {
          if (Inf.Records[j].nSubFormIdx == nLink && recordName.equalsIgnoreCase(Inf.Records[j].strName)) {
            Inf.nRecordIndex = j + 1;
          }
        }
        return true;
      }
      fCopyArea = true;
    }
    // Otherwise the linked area is copied; with no link name at all the method returns false.
    if (fCopyArea) {
      return CopyPartsSubFormArea(nOrgIdx, newSub, recordName);
    }
    return false;
  }

  /**
   * "[a|b|c]" 形式の文字列を配列に分解する.
   * @param str 対象の文字列
   * @return 分解した配列. 形式が合わない場合はnull
   */
  protected static String[] parseStringArray(final String str) {
    // Uses the first "[" and the last "]"; "[a||b]" gives {"a","b"} because empty tokens are
    // dropped, while "[]" or a missing bracket gives null.
    String[] result = null;
    if (str != null) {
      int start = str.indexOf("[");
      if (start >= 0) {
        start++;
        int end = str.lastIndexOf("]");
        if (end >= 0 && start < end) {
          StringTokenizer tokenizer = new StringTokenizer(str.substring(start, end), "|");
          int n = tokenizer.countTokens();
          result = new String[n];
          for (int i = 0; i < n; i++) {
            result[i] = tokenizer.nextToken();
          }
        }
      }
    }
    return result;
  }

  /**
   * "[1|2|3]" 形式の文字列を整数配列に分解する.
   * @param str 対象の文字列
   * @return 分解した配列. 形式が合わない場合は空の配列
   */
  protected static int[] parseIntArray(final String str) {
    // Same parsing with int values; a token that is not a plain integer, such as " 4", makes
    // Integer.parseInt throw NumberFormatException.
    int[] result = null;
    if (str != null) {
      int start = str.indexOf("[");
      if (start >= 0) {
        start++;
        int end = str.lastIndexOf("]");
        if (end >= 0 && start < end) {
          StringTokenizer tokenizer = new StringTokenizer(str.substring(start, end), "|");
          int n = tokenizer.countTokens();
          result = new int[n];
          for (int i = 0; i < n; i++) {
            result[i] = Integer.parseInt(tokenizer.nextToken());
          }
        }
      }
    }
    if (result == null) {
      result = new int[0];
    }
    return result;
  }

  /**
   * fldrt に従ったフィールドのコピーを行う.
   * @param fldrt コピー元フィールドの矩形領域
   * @param nAddtitudePitch コピー元フィールドに対する相対ピッチ
   * @param pDir サブフォームの方向
   * @param dataBits CopyFieldに渡すフラグ
   * @param idx コピーするフィールドのインデックス
   * @return コピーしたフィールド数. エラー時は-1
   */
  protected int CopyField(
              RectPoint fldrt
              ,int nAddtitudePitch
              ,int pDir
              ,int dataBits
              ,int idx
              ) {
    // Continuation copy of one field: the shift is the base saved from the last new record plus
    // the given pitch along the subform direction, e.g. nBaseY 200 and pitch 60 give 260.
    int base_left = fldrt.left;
    int base_top = fldrt.top;
    int base_right = fldrt.right;
    int base_bottom = fldrt.bottom;
    int base_basey = 0;
    int base_basex = 0;

    if( pDir == 0 )
      base_basex = nBaseX+nAddtitudePitch;
    else
      base_basey = nBaseY+nAddtitudePitch;

    if( isDebugMode(8) ){
      debugPrint( 34, 8,
          new Object[]{new DebugRectPoint(base_left, base_top, base_right, base_bottom), new DebugPoint(base_basex, base_basey)});
    }

    CopyMask(  Inf.Records[Inf.nRecordIndex - 1], 0,
          base_left
        , base_top
        , base_right
        , base_bottom
        , base_basex
        , base_basey
        , dataBits);
    int fldCount;
    if( (fldCount = CopyField(0, base_left, base_top, base_right, base_bottom,
                              base_basex, base_basey, dataBits, idx)) < 0 ) {
      global.GlobalReturnCode = -10;
      return -1;
    }
    return fldCount;
  }

  /**
   * レコード内の線・枠・フィールドをコピーする.
   */
  public boolean CopyFieldsInRecord(
              final int copyKey,
              final int left  ,
              final int top   ,
              final int right ,
              final int bottom,
              final int nBaseX,
              final int nBaseY,
              final int dataBits,
              final SubForm sf) {
    // Copies the record's lines (when a subform is given), record boxes, the hatch box, masks,
    // fields and moving fields, all shifted by nBaseX and nBaseY.
    int i, j;
    int prz;

    // コピー元のレコード.
    int copyrec_idx = Inf.nRecordIndex - 1;
    int fldCount = 0;
    RectPoint fldRec = new RectPoint();

    if (sf!=null) {
      if (!CopyLine(copyKey,left,top,right,bottom,nBaseX,nBaseY,
              dataBits,sf.nDir)){
        return false;
      }
    }

    if( copyKey==0 ) {
      if( !AddRecordBoxOrLine(copyrec_idx,
                Inf.nSubFormIdx - 1))
        return false;
    }

    // 網掛け位置がnLineFlagsの要素数を越えたら折り返す
    prz = Inf.nRecordHatchPos;
    // The hatch position wraps over the record's line-flag list, e.g. position 5 with 2 flags uses
    // index 1.
    if (prz >= Inf.Records[copyrec_idx].nLineFlags.length) {
      prz %= Inf.Records[copyrec_idx].nLineFlags.length;
    }

    if( copyKey==0 &&
      Inf.nRecordHatchPos != -1 && Inf.Records[copyrec_idx].fPaint != 0 &&
      Inf.Records[copyrec_idx].nLineFlags[prz] != 0x30 ) {

      if( !AddRecordPaintBox(copyrec_idx, Inf.nSubFormIdx - 1)) {
        return false;
      }
    }

    CopyMask( Inf.Records[copyrec_idx], copyKey, left,top, right, bottom, nBaseX,nBaseY,dataBits);
    fldCount=CopyField( copyKey, left, top, right, bottom, nBaseX, nBaseY, dataBits, -1 );
    if(fldCount<0)
      return false;
    Inf.nFieldStartIdx = Inf.nFieldCnt - fldCount;

    // A nonzero dataBits copies no moving fields; otherwise copyKey 0 scans all moving fields and
    // other keys only the base ones.
    if( dataBits != 0 )
      j = 0;
    else
      j = (copyKey == 0 ? Inf.nMFieldCnt : Inf.nMFieldBaseCnt);

    fldCount = 0;
    for(i=0;i<j;++i) {

      if (copyKey == 0 && Inf.MoveFields[i].fCopyReason == 1)
        continue;

      GetMFieldRect(i, fldRec);
      if (!IsSubItem(Inf.Records[copyrec_idx],
          Inf.MoveFields[i], fldRec, left, top, right, bottom, null
          ))
        continue;
      fldCount++;
    }

    // Moving fields are counted first so the array grows once, then filled in a second pass with
    // the same filters.
    if (fldCount != 0) {
      Inf.MFieldDataAlloc4Append(fldCount);
      fldCount = 0;
      for(i=0;i<j;++i) {
        if (copyKey == 0 && Inf.MoveFields[i].fCopyReason == 1)
          continue;

        GetMFieldRect(i, fldRec);
        if (!IsSubItem(Inf.Records[copyrec_idx],
            Inf.MoveFields[i], fldRec, left, top, right, bottom, null
            )) continue;

        MoveFieldData tmpFld = new MoveFieldData(Inf, false);
        Inf.MoveFields[Inf.nMFieldCnt + fldCount] = tmpFld;

        // バッファの確保
        tmpFld.Buff = new FieldBuffer[Inf.MoveFields[i].nRpCnt + 1];
        for (int nCurrent = 0; nCurrent< Inf.MoveFields[i].nRpCnt + 1;
             ++nCurrent)
          tmpFld.Buff[nCurrent] = new FieldBuffer();

        tmpFld.Base = Inf.MoveFields[i].Base;
        // 補正分を加算
        tmpFld.pos.nX  = Inf.MoveFields[i].pos.nX + nBaseX;
        tmpFld.pos.nY  = Inf.MoveFields[i].pos.nY + nBaseY;
        if (Inf.MoveFields[i].Base.Attr.nDir == 0)
          tmpFld.nEndPos = Inf.MoveFields[i].nEndPos + nBaseX;
        else
          tmpFld.nEndPos = Inf.MoveFields[i].nEndPos + nBaseY;

        tmpFld.fValid  = 1;
        // Copies made with copyKey 0 get 1, which later copyKey 0 scans skip, so copies are never
        // copied again.
        tmpFld.fCopyReason = (byte)(1 + copyKey);
        if( isDebugMode(8) )
          debugPrint( 10, 8,
              new Object[]{Inf.MoveFields[Inf.nMFieldCnt + fldCount].Base.strName,
                          new Integer(i), new Integer(Inf.nMFieldCnt + fldCount)});


        ++fldCount;
      }
      Inf.nMFieldCnt += fldCount;
    }
    return true;
  }

  /**
   * レコード内の線をコピーする.
   * @param copyKey コピー種別
   * @param left 領域の座標
   * @param top 領域の座標
   * @param right 領域の座標
   * @param bottom 領域の座標
   * @param nBaseX コピー先のX方向オフセット
   * @param nBaseY コピー先のY方向オフセット
   * @param dataBits 未使用のフラグ
   * @param pDir サブフォームの方向
   */
  public boolean CopyLine(
              final int copyKey,
              final int left  ,
              final int top   ,
              final int right ,
              final int bottom,
              final int nBaseX,
              final int nBaseY,
              final int dataBits,
              final int pDir
              ) {

    // copyKey 0 scans every line, including ones added earlier; other keys scan only the base
    // lines.
    int i, j;

    // コピー元のレコード.
    int copyrec_idx = Inf.nRecordIndex - 1;
    int lineCount = 0;
    LineData line;

    RectPoint fldRec;
    RectPoint tmpRect;
    fldRec = new RectPoint();
    tmpRect = new RectPoint();

    i = Inf.nLineBaseCnt;
    if (copyKey == 0)
     i = Inf.nLineCnt;

    lineCount = 0;
    for(j=0; j< i; j++) {

      line = Inf.Lines[j];
      if( copyKey==0 &&
            ( line.fCopyReason==1 ||
              line.fCopyReason==4)
            ||
              copyKey==0 && line.fFixDraw != 0)
          continue;

      if( line.Start.nX==line.End.nX && pDir!=0 ) {
        // 縦方向では縦線のみ
        if( line.Start.nY>top+4 ||
              line.End.nY<bottom-4 )
          continue;
      } else {
        // 横方向では横線のみ
        if( line.Start.nY!=line.End.nY ||
              pDir!=0 ||
              line.Start.nX>left+4 ||
              line.End.nX<right-4 )
          continue;
      }

      GetLineRect(j, fldRec);

      if( !IsSubItem(
                Inf.Records[copyrec_idx],
                Inf.Lines[j],
                fldRec,
                left,
                top,
                right,
                bottom,
                tmpRect
                ) ) {
        continue;
      }
        lineCount++;
    }

    // Lines are counted first so the array grows once, then filled in a second pass with the same
    // filters.
    if (lineCount != 0) {
      Inf.LineDataAlloc4Append(lineCount);

      lineCount = 0;
      for(j=0; j< i; j++) {
        line = Inf.Lines[j];
        if( copyKey==0 &&
            ( line.fCopyReason==1 ||
                line.fCopyReason==4)
            ||
                copyKey==0 && line.fFixDraw != 0)
            continue;

        if( line.Start.nX==line.End.nX && pDir!=0 ) {
          if( line.Start.nY>top+4 ||
                line.End.nY<bottom-4 )
            continue;
        } else {
          if( line.Start.nY!=line.End.nY ||
                pDir!=0 ||
                line.Start.nX>left+4 ||
                line.End.nX<right-4 )
            continue;
        }

        GetLineRect(j, fldRec);
        if( !IsSubItem(
          Inf.Records[copyrec_idx],
          Inf.Lines[j],
          fldRec,
          left,
          top,
          right,
          bottom,
          tmpRect
            ) ) {
            continue;
        }

        LineData tmpLine = new LineData(Inf,false);
        tmpLine.Base = line.Base;
        tmpLine.original = line.original;
        tmpLine.Extend = line.Extend;

        tmpLine.layerNumber = line.layerNumber;

        // 補正分を加算
        if(pDir!=0){
          tmpLine.Start.nX = fldRec.left + nBaseX;
          tmpLine.End.nX = fldRec.right + nBaseX;
          tmpLine.Start.nY = Math.max(fldRec.top + nBaseY, top + nBaseY);
          tmpLine.End.nY = Math.min(fldRec.bottom + nBaseY, bottom + nBaseY);
        } else {
          tmpLine.Start.nX = Math.max(fldRec.left + nBaseX, left + nBaseX);
          tmpLine.End.nX = Math.max(fldRec.right + nBaseX, right + nBaseX);
          tmpLine.Start.nY = fldRec.top + nBaseY;
          tmpLine.End.nY = fldRec.bottom + nBaseY;
        }

        tmpLine.fValid  = 1;
        // 今回の起動で追加したことを意味する
        tmpLine.fCopyReason = (byte)(1 + copyKey);
        tmpLine.setRecordNumbers(Inf, copyrec_idx, fUseDynamicAttribute
               );

        // Lines store a 0-origin subform index.
        tmpLine.nSubFormIdx = Inf.nSubFormIdx - 1;
        Inf.Lines[Inf.nLineCnt + lineCount] = tmpLine;

        if( isDebugMode(8) )
          debugPrint( 3, 8,
            new Object[]{new Integer(j), new Integer(Inf.nLineCnt + lineCount),
                          new DebugRectPoint(tmpLine.Start, tmpLine.End),
                          new DebugRectPoint(line.Start, line.End)});
        ++lineCount;
      }

      Inf.nLineCnt += lineCount;
    }

    if( copyKey==0 && !AddRecordBoxOrLine(copyrec_idx, Inf.nSubFormIdx - 1) ) {
      return false;
    }
    return true;

  }

  /**
   * 領域内のフィールドをコピーする.
   * @param copyKey コピー種別
   * @param left 領域の座標
   * @param top 領域の座標
   * @param right 領域の座標
   * @param bottom 領域の座標
   * @param nBaseX コピー先のX方向オフセット
   * @param nBaseY コピー先のY方向オフセット
   * @param dataBits 0以外ならフィールドをコピーしない
   * @param idx 0以上ならそのフィールドだけをコピーする
   * @return コピーしたフィールド数
   */
  public int CopyField(
              final int copyKey,
              final int left  ,
              final int top   ,
              final int right ,
              final int bottom,
              final int nBaseX,
              final int nBaseY,
              final int dataBits,
              final int idx) {
    // nLoop: nonzero dataBits copies nothing; idx >= 0 copies exactly that field without the area
    // check; otherwise copyKey 0 scans all fields, copyKey 1 the base fields, and other keys only
    // index 0.
    int copyrec_idx = Inf.nRecordIndex - 1;
    RectPoint fldRec = new RectPoint();
    int nLoop;
    if (dataBits != 0)
      nLoop = 0;
    else if (idx >= 0)
      nLoop = 1;
    else if (copyKey == 0)
      nLoop = Inf.nFieldCnt;
    else if (copyKey == 1)
      nLoop = Inf.nFieldBaseCnt;
    else
      nLoop = 1;

    int a;
    int fldCount;
    if( idx<0 ) {
      fldCount = 0;
      for (a = 0; a < nLoop; a++) {
        if (copyKey == 0 && Inf.Fields[a].fCopyReason == 1) continue;

        GetFieldRect(a, fldRec);
        if (!IsSubItem(Inf.Records[copyrec_idx], Inf.Fields[a], fldRec,
              left, top, right, bottom, null))
          continue;
        fldCount++;
      }
    } else {
      fldCount = 1;
    }

    if( fldCount!=0 ) {
      Inf.FieldDataAlloc4Append(fldCount);
      fldCount = 0;
      for (a = 0; a < nLoop; a++) {
        int src = idx < 0 ? a : idx;
        FieldData fld = Inf.Fields[src];

        if( copyKey==0 && fld.fCopyReason==1 ) continue;
        GetFieldRect(src, fldRec);
        if( idx<0 && !IsSubItem(Inf.Records[copyrec_idx],
              fld,
              fldRec,
              left,
              top,
              right,
              bottom,
              null
              ) )
          continue;

        FieldData temp = new FieldData(Inf, false);
        Inf.Fields[Inf.nFieldCnt + fldCount] = temp;

        // The source is marked as having been copied, and nRecordCount below counts its copies.
        if( copyKey==0 )
          fld.fOriginal = 1;
        temp.Buff = new FieldBuffer[fld.nRpCnt + 1];

        for (int nCurrent = 0; nCurrent< fld.nRpCnt + 1; ++nCurrent)
          temp.Buff[nCurrent]= new FieldBuffer();

        temp.Base = fld.Base;
        // The copy's index is registered under its field name at the slot it occupies.
        wrapper.registerFieldIndex(Inf.Fields[Inf.nFieldCnt + fldCount].Base.strFieldName, Inf.nFieldCnt + fldCount);
        if (fld.Extend != null) {
          temp.Extend = fld.Extend.copyMyself();
        }

        temp.parent = fld.parent;
        temp.layerNumber= fld.layerNumber;

        fld.nRecordCount++;
        temp.nOriginalIndex = src;
        temp.setRecordNumbers(Inf,copyrec_idx, fUseDynamicAttribute
          );

        temp.pos.nX = fld.pos.nX + nBaseX;
        temp.pos.nY = fld.pos.nY + nBaseY;
        // Text-like types (nType 2 or below) take the end position along their own direction;
        // other types always shift it by X.
        if (fld.Base.nType <= 2) {
            if( fld.Base.Attr.nDir==0 ) {
              temp.nEndPos = fld.nEndPos + nBaseX;
            }
            else {
              temp.nEndPos = fld.nEndPos + nBaseY;
            }
        }
        else
          temp.nEndPos = fld.nEndPos + nBaseX;

        temp.fOriginal = 0;
        temp.fValid = 1;
        // 今回の起動で追加したことを意味する
        temp.fCopyReason = (byte)(1 + copyKey);
        temp.rcRec = new RectPoint();
        temp.rcRec.left = fldRec.left+nBaseX;
        temp.rcRec.right = fldRec.right+nBaseX;
        temp.rcRec.top = fldRec.top+nBaseY;
        temp.rcRec.bottom = fldRec.bottom+nBaseY;

        temp.nSubFormIdx = Inf.nSubFormIdx - 1;

        CopyFieldMaskRef(temp,fld);
        temp.original = fld.original;
        temp.extended = true;

        // The search walks back to the nearest non-extended field with the same Base: a copy
        // becomes the link master, while an original clears the copy's extended flag and the scan
        // goes on.
        if (fld.isSearchField && meta != null && meta.isActive()) {
          temp.isSearchField = true;
          // 既存のフィールドからリンク元を検索する
          FieldData masterField = null;
          for (int i2 = Inf.nFieldCnt - 1;
               i2 >= 0 && masterField == null; i2--) {
            FieldData field1 = Inf.Fields[i2];
            if (temp.Base == field1.Base && !field1.extended
               ) {
                if (field1.fCopyReason > 0)
                  masterField = field1;
                else
                  temp.extended = false;
              }
          }

          if (masterField != null) {
            meta.setLinkField(masterField, temp, true);
          }

        }

        // Each copy is handed to the base class with its final index once all its data is set.
        super.bundleSelfLinkFields(temp, Inf.nFieldCnt + fldCount);

        if( isDebugMode(8) ) {
          debugPrint( 8, 8, new Object[]{temp.Base.strFieldName, new Integer(src),
               new Integer(Inf.nFieldCnt + fldCount), new DebugRectPoint(temp.pos, fld.pos) }
          );
          debugPrint( 9, 8, new Object[]{new DebugRectPoint(temp.rcRec) });
        }
        ++fldCount;
      }
      // フィールド数の更新.
      Inf.nFieldCnt += fldCount;
    }

    return fldCount;
  }

  /**
   * 自動伸縮中に分割が発生したかを返す.
   * @return 分割が発生していればtrue
   */
  @Override
  public boolean isBroken() {

    // broken2 stays true after a split even when the break flag itself has been cleared for the
    // continuation.
    return extMode!=null ? extMode.getBreak2() : false;
  }

  /**
   * 出力できなかった場合に自動伸縮の状態を元に戻す.
   * @param extFields 自己参照自動伸縮フィールド名
   */
  protected void recoverUnextended(String[] extFields) {
    // Undoes this call's effects on the mode and puts back the mode that was in focus before the
    // call, so a failed record changes nothing.
    Inf.nMaxAddHeight = 0;
    extMode.recoverUnextended(extFields);
    extMode = extModeSave;
    extModeSave = null;
  }

  /**
   * Per-record-name extension state: the flags from the call's mode, per-field remaining and total
   * continuation counts, copies made in this sequence, and the requested, allowed and already
   * extended sizes.
   */
  protected class AreaExtendMode {

    private boolean judge;         // このレコードは、判定するか？
    private boolean output;         // このレコードは、出力するか？
    private boolean extend;         // 自動拡張の続き動作か？
    private boolean last;           // 自動拡張時の最終レコードか？

    /**
     * Parallel to linkfields; remains and counts are -1 when no counts were given, which keeps
     * isLastRecord false.
     */
    private String[] linkfields = new String[0];
    private int[] remains = new int[0];
    private int[] counts = new int[0];


    private int[] processed = new int[0];


    private boolean broken = false;       // 自動拡張の分割を認識
    private boolean broken2 = false;      // 自動拡張の分割が発生したことを保持
    private int nRequestedAutoLinkSize;
    private int nAllowedAutoLinkSize;

    private int nAllowedAutoLinkSizeSave;
    private int nExtendedSize = 0;
    /**
     * -1 until setFields computes it; calculateAutoLinkSize subtracts it from sizes.
     */
    private int nSetBack = -1;

    AreaExtendMode(){
      initAutoLinkSize();
    }

    /*
     * 負の値は判定のみで出力なし。
     * 0以上では偶数のとき判定を行い、2の位が立っているとき自動拡張の続きとして扱う。
     */
    void setMode(int pMode) {
      // Examples: -1 judge only; 0 judge and output; 1 output only; 2 judge, output and
      // continuation; 3 output continuation without judging; 4 acts like 0.
      if( pMode<0 ) {
        judge = true; output = false; extend = false;
      }
      else {
        judge = (pMode % 2) == 0;// 判定フラグを設定
        output = true;
        extend = (pMode/2 % 2) != 0;
      }
    }
    /**
     * Ends growth in the current subform: counts lose what was already placed, e.g. 5 with 2
     * processed leaves 3, and the pending height is committed.
     */
    void normalize() {
      extend = false;
      initAutoLinkSize();
      int i;
      if( processed!=null )
        for( i=0; i < processed.length; ++i ){
          counts[i]-=processed[i];
          if(counts[i]<0) counts[i]=-1;
          processed[i]=0;

        }
      ReLocationLineAndBox4SelfLinkAndAddOffset(true);
    }

    /**
     * A new sequence resets sizes and fields; a continuation uses up one remaining count per named
     * field and keeps broken2 only when the previous call had split.
     */
    void setMode(int pMode,String[] linkfields, int[] counts, boolean fLegacy) {
      setMode(pMode);
      if(pMode>=0){
        if(!extend){
          nSetBack=-1;
          nAllowedAutoLinkSize = 0;
          nRequestedAutoLinkSize = 0;
          setFields(linkfields,counts,fLegacy);
        } else {
          countExtend(linkfields);
          if(!broken)
            broken2 = false;
          broken = false;
        }
      }
      countRemain();
    }

    /**
     * Arrays are sized to the larger of the name and count lists.
     */
    void setFields( String[] name, int[] count, boolean fLegacy ) {

      if( name != null && name.length>0 ){
        int n = name.length;
        linkfields = new String[n];
        System.arraycopy(name, 0, linkfields, 0, n);

        if(count!=null && count.length>0 && count.length>n) n = count.length;
        remains = new int[n];
        counts = new int[n];
        processed = new int[n];
        int i;
        // After a split each positive count in the caller's array is lowered by one before being
        // copied.
        if( broken ) {
          for(i=0;i<count.length;++i){
            if(count[i]>0)
              count[i]--;
          }
        }

        if( count!=null && count.length > 0 ) {
          // This copies the given counts; names past the end of a shorter count list keep 0.
          System.arraycopy(count, 0, remains, 0, count.length);
          System.arraycopy(count, 0, counts,  0, count.length);
        }
        else for(i=0;i<n;++i) {
          remains[i] = -1;
          counts[i] = -1;
        }

        // The set-back is the smallest over the named fields; without prevent-extension mode it is
        // 0.
        if(fLegacy) {
          // 最小の戻し量を求める
          for( i = 0; i < name.length; ++i) {
            int temp;
            temp = calcSetBack(name[i]);
            if(nSetBack<0
                  || nSetBack>temp )
              nSetBack = temp;
          }
        } else {
          nSetBack = 0;
        }
      } else {
        // 配列をクリア
        linkfields = new String[0];
        counts = new int[0];
        remains = new int[0];
        processed = new int[0];
      }
      initProcessed();
    }


    /**
     * Example: nPoint 100, resolution 360 and nFieldPitch 12 give a pitch of 50 × 12 / 10 = 60; a
     * record bottom of 500 and a field at 300 leave 140, i.e. 2 lines, so the set-back is 120.
     * Horizontal subforms, unknown names and any exception give 0.
     */
    int calcSetBack(String field) {
      int nBack = 0;
      FieldData fld = null;
      for( int i=0; i<Inf.nFieldBaseCnt; ++i ) {
        if( field.equals(Inf.Fields[i].Base.strFieldName) ) {
          fld = Inf.Fields[i];
          break;
        }
      }

      if( fld!= null ){
        try{
          RecordData rcd = (RecordData)fld.parent;
          SubForm sub = (SubForm)rcd.parent;
          if( sub.nDir != 0 ) {
              // フィールド１行分のピッチ
              int orgpitch =  (fld.Base.Attr.nPoint * Inf.nResolution / 720) * rcd.nFieldPitch / 10;

              int max_linecount = sub.rcArea.top + rcd.rcArea.bottom - (fld.pos.nY + orgpitch);

              // レコード下端までに並ぶ行数
              int curlinecount = max_linecount / orgpitch;

              nBack = orgpitch * curlinecount;
          }
        } catch( Exception e ) {
        }
      }
      return nBack;
    }

    /**
     * Each name matching a link field with a positive remaining count uses up one; zero or -1
     * counts stay as they are.
     */
    void countExtend(String[] name) {

      int nal = 0;
      if( name != null ) {
        for( int i = 0; i < name.length; ++i) {
          for( int j = 0; j < linkfields.length; ++j) {
            if( name[i] != null && name[i].equalsIgnoreCase(linkfields[j])) {

              if ( remains.length<=j || remains[j]<=0) ;
              else                { nal=1; remains[j]--;  }
            }
          }
        }
      }
    }

    /**
     * Gives back the count taken by countExtend for each named field, so a record that was not
     * output does not use up a continuation.
     */
    void recoverUnextended(String[] name) {
      this.nAllowedAutoLinkSize = this.nAllowedAutoLinkSizeSave;
      if( output && name!=null )
        for( int i=0; i<name.length; ++i )
          for(int j=0; j<this.linkfields.length; ++j )
            if( name[i]!=null
            && name[i].equalsIgnoreCase(this.linkfields[j]) ) {
              if( this.remains.length<=j || this.remains[j]<0 )
                ;
              else
              {
                this.remains[j]++;
              }
            }
      countRemain();
    }


    /**
     * Last only when every remaining count is 0; an empty list is also last.
     */
    void countRemain(){
      last = true;
      if( remains!=null )
        for( int i=0; i<remains.length; ++i )
          if( remains[i]!=0 ) {
            last = false;
            break;
          }
    }
    void initProcessed(){
      for( int i=0; i<processed.length; ++i )
        processed[i] = 0;
    }
    /**
     * Case-insensitive lookup returning -1 when the name is not a link field.
     */
    private int getIndex(String name) {
      int i;
      for(i = 0; i < linkfields.length; ++i)
        if( linkfields[i].equalsIgnoreCase(name) )
          break;
      if(i == linkfields.length)
        i = -1;
      return i;
    }
    private int getProcessed(int index) {
      int rv = 0;
      if(index >= 0 && index < processed.length)
        rv = processed[index];
      return rv;
    }
    int getProcessed(String name) {
      return getProcessed(getIndex(name));
    }
    void incrementProcessed(String name) {
      int idx = getIndex(name);

      if( idx>=0 && idx>=0 && idx < processed.length)
        processed[idx]++;
    }
    boolean getIfJudge(){ return judge;         }     // このレコードは、判定するか？
    boolean getIfOutput(){      return output;   }    // このレコードは、出力するか？
    boolean getIfExtend() { return extend;      }     // 自動拡張モード時か
    boolean isLastRecord(){return last; }             // 自動拡張時の最終レコードか？
    int getCount(int i){
      int rv = 0;
      if(i >= 0 && i < counts.length)
        rv = counts[i];
      return rv;
    }
    String[] getLinkFields() { return linkfields;}
    /**
     * Setting the break also sets broken2, which only setMode clears.
     */
    void setBreak(boolean f) {
      if( isDebugMode(8) )
        debugPrint(33, 8, new Object[]{this, new Boolean(f)});
      broken = f;
      if( broken ) broken2 = true;
    }
    boolean getBreak() { return broken;}
    boolean getBreak2() { return broken2;}
    int getSetBack() { return nSetBack; }

    void initAutoLinkSize(){ nRequestedAutoLinkSize = 0; nAllowedAutoLinkSize = 0; }
    void initExtend(){ nExtendedSize = 0; }

    int getRequestedAutoLinkSize(){ return nRequestedAutoLinkSize; }        // 必要な自動拡張のサイズを取得
     int getAllowedAutoLinkSize() { return nAllowedAutoLinkSize; }          // 許可された自動拡張のサイズを取得
    int getExtendedSize(){ return nExtendedSize; }                            // 実際に自動拡張したサイズを取得
    /**
     * Example: allowed 90, nMaxAddHeight 20 and saved 30 give 90 > 50, so nMaxAddHeight becomes 60
     * and the pending total reaches the allowed 90.
     */
    void supplementHeight() {
        if( !extend && !broken && nAllowedAutoLinkSize >
              ( Inf.nMaxAddHeight + nMaxAddHeightSave ) ) {
          Inf.nMaxAddHeight =  nAllowedAutoLinkSize
                         - nMaxAddHeightSave;
          nExtendedSize += Inf.nMaxAddHeight;
      }
    }
    /**
     * For each link field (all when sq is true, else only str) the first template field of that
     * name inside the record sets requested = max(requested, pitch × count − set-back), e.g. 36 ×
     * 4 − 0 = 144.
     */
    void calculateAutoLinkSize (
        boolean sq,
        String str,
        final RecordData rec,
        final SubForm sub) {

      int left  = rec.rcArea.left  +sub.rcArea.left;
      int top   = rec.rcArea.top   +sub.rcArea.top;
      int right = rec.rcArea.right +sub.rcArea.left;
      int bottom= rec.rcArea.bottom+sub.rcArea.top;

      for( int nPos = 0; nPos < linkfields.length; ++nPos ) {
        if(!sq && !linkfields[nPos].equalsIgnoreCase(str) )
          continue;
        for( int i = 0 ; i < Inf.nFieldCnt ; i++) {
          if( Inf.Fields[i].fCopyReason == 1 ||
                !linkfields[nPos].equalsIgnoreCase(Inf.Fields[i].Base.strFieldName)    ) continue;

          RectPoint RectRec = new RectPoint();
          GetFieldRect(i, RectRec);

          if (!IsSubItem(rec,
              Inf.Fields[i],
              RectRec,
              left,
              top,
              right,
              bottom, null
              ) ) continue;

          int dstNum = 0;
          double dstpitch;

          dstpitch = GetDoubleRectangleHeight(
                  RectRec,
                  sub.nDir);

          int nPitched = GetAutoLinkFieldPitch(RectRec,rec,sub.nDir);
          int nExtendCount = getCount(nPos);
            if( nRequestedAutoLinkSize < (nPitched * nExtendCount)-nSetBack )
              nRequestedAutoLinkSize = (nPitched * nExtendCount)-nSetBack;

              if( isDebugMode(8) )
                debugPrint( 30, 8, new Object[]{
                    new Integer(nPitched), new Integer(nExtendCount), new Integer(nRequestedAutoLinkSize) });

          // During a continuation the allowed size covers the copies made so far plus this one,
          // e.g. pitch 36 with 2 processed gives 108; requested is raised to at least that.
          if (getIfExtend()) {
            // これまでに処理した分のサイズを見積もる
            int prev = extMode.getProcessed(nPos)+1;
            int back = nSetBack>=0 ? nSetBack : 0;
            int rsize = nPitched * prev-back;
            if( nAllowedAutoLinkSize < rsize ) {
              nAllowedAutoLinkSize = rsize;

            }

            if( nRequestedAutoLinkSize <  nAllowedAutoLinkSize )
              nRequestedAutoLinkSize = nAllowedAutoLinkSize;

            if( isDebugMode(8) )
              debugPrint( 31, 8, new Object[]{
                  new Integer(prev), new Integer(nAllowedAutoLinkSize), new Integer(nRequestedAutoLinkSize) });
          }
          // Setting i to the field count ends the inner scan after the first matching field.
          i = Inf.nFieldCnt;
        }
      }
    }
    void calculateAutoLinkSize(final String[] dstName
        , final RecordData rec
        , final SubForm sub
        ) {
      if (dstName != null )
          for( int i = 0; i < dstName.length; ++i) {
            boolean all = false;
            calculateAutoLinkSize(all, dstName[i], rec, sub);
          }
    }
    void calculateAutoLinkSize(
        final RecordData rec
        , final SubForm sub
        ){
      boolean all = true;
      calculateAutoLinkSize( all, null, rec, sub);
    }
    /**
     * Subtracts growth already pending, then caps at what is still outstanding; e.g. 120 minus
     * saved 30 is 90, capped to 144 − 100 = 44, and the last record takes exactly that 44.
     */
    double adjustRecordHeight(double rvLength, RecordData rec) {

      if (Inf.nMaxAddHeight < 0)
        rvLength = 0;
      else {
        rvLength -= Inf.nMaxAddHeight + nMaxAddHeightSave;
        if( rvLength < 0 ) rvLength = 0;

      }
      if (nRequestedAutoLinkSize > nExtendedSize) {
        if (extMode.isLastRecord())
          rvLength = nRequestedAutoLinkSize - nExtendedSize;
        if( rvLength > nRequestedAutoLinkSize - nExtendedSize )
          rvLength = nRequestedAutoLinkSize - nExtendedSize;
      }
      return rvLength;
    }
    /**
     * Restored by recoverUnextended when the record ends up not being output.
     */
    void preserveAutoLinkSize() {
      nAllowedAutoLinkSizeSave = nAllowedAutoLinkSize;
    }
    void addExtend(int height) {
      nExtendedSize += height;
    }
    /**
     * Any allowed size not yet passed on is added to the pending height, e.g. allowed 108 with 72
     * extended adds 36; then everything is committed and reset.
     */
    void finalizeSequence() {
      if( isDebugMode(8) )
        debugPrint( 32, 8, new Object[] {
              new Integer(nAllowedAutoLinkSize), new Integer(nExtendedSize), new Integer(Inf.nMaxAddHeight) });

      if(nAllowedAutoLinkSize > nExtendedSize )  {
        Inf.nMaxAddHeight += nAllowedAutoLinkSize - nExtendedSize;
        nExtendedSize = nAllowedAutoLinkSize;
      }

      ReLocationLineAndBox4SelfLinkAndAddOffset(true);

      initAutoLinkSize();
      initExtend();
      nMaxAddHeightSave = 0;

    }
  }

  /**
   * Creates a mode on the first lookup of a name, so getMode never returns null; keys are compared
   * exactly as given.
   */
  private class ExtendModeTable extends Hashtable{

    ExtendModeTable() {}
    AreaExtendMode getMode(String key) {

      AreaExtendMode exit = (AreaExtendMode)get(key);
      if( exit == null ) {
        exit = new AreaExtendMode();
        put(key, exit);
      }
      return exit;
    }
  }
  public AreaExtendMode getExtMode(){ return extMode; }



}
