package jp.co.cybelio.vfreport;

import java.awt.Canvas;
import java.awt.FontMetrics;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.component.BasicPropFormCopy;
import jp.co.cybelio.component.BasicPropLine;
import jp.co.cybelio.component.BasicPropQRCode;
import jp.co.cybelio.component.BasicPropRecord;
import jp.co.cybelio.component.BasicPropSubForm;
import jp.co.cybelio.formula.AttrDetector;
import jp.co.cybelio.formula.AttrFormulaManager;
import jp.co.cybelio.formula.AttrResolver;
import jp.co.cybelio.formula.BeforeChangeItem;
import jp.co.cybelio.formula.BundleManager;
import jp.co.cybelio.formula.FormulaDef;
import jp.co.cybelio.formula.FormulaException;
import jp.co.cybelio.formula.RecordFrameInfo;
import jp.co.cybelio.graphics.TextUtility;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.NumberString;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * AttrFormulaManagerで対象データへの編集操作を行います。
 */
public class AttrOperator {

    /**
     * CVS バージョン 文字列です。
     */
    public static final String cvsid = "$Revision: 8.14 $";

    /**
     * 属性情報管理クラスのインスタンスです。
     */
    private AttrFormulaManager manager;

    /**
     * サブフォームを保持するかどうかです。
     */
    public boolean hasSubForm;

    /**
     * 繰り返しを保持するかどうかです。
     */
    public boolean hasFormCopy;

    /**
     * 繰り返しの対象外として数え上げるアイテム種別の数です。
     */
    private static final int OUT_OF_FORMCOPY_CNTS_SIZE = 5;

    /**
     * 繰り返しの対象外の各タイプ数を保持します。
     */
    private int[] outOfFormCopyCnts;

    /**
     * 編集対象アイテムを発見した配列上の位置(第１位置)です。
     */
    private int index1;

    /**
     * 編集対象アイテムを発見した配列上の位置(第２位置)です。
     */
    private int index2;

    /**
     * 編集対象アイテムがフォームの基本部分にあるかどうかです。
     */
    private boolean isInBase;

    /**
     * 配列検索で一致したアイテムの数です。
     */
    private int curPos = 0;

    /**
     * 基本エリアに対する補正情報です。
     */
    private BufferAreaCorrectInfo bufCorr;

    /**
     * 基本エリアに対する補正情報です。
     */
    private class BufferAreaCorrectInfo {

        /**
         * オフセットを持つかどうかです。
         */
        private boolean useOffset;

        /**
         * X方向のオフセットです。
         */
        private int offsetX;

        /**
         * Y方向のオフセットです。
         */
        private int offsetY;

        /**
         * 文字ピッチを持つかどうかです。
         */
        private boolean usePitch;

        /**
         * 文字ピッチ(整数部)です。
         */
        private int pitchSeisu;

        /**
         * 文字ピッチ(小数部)です。
         */
        private long pitchSyosu;

        /**
         * 置き換え文字列を持つかどうかです。
         */
        private boolean useReplaceStr;

        /**
         * 置き換え文字列です。
         */
        private StringBuilder replaceStr;

        /**
         * コンストラクタです。
         */
        public BufferAreaCorrectInfo() {
            // The builder is created once here and only emptied afterwards, so one instance can be
            // reused for many corrections.
            replaceStr = new StringBuilder();
            // Starts with every flag false, so a fresh instance reports no offset, no pitch and no
            // replacement.
            init();
        }

        /**
         * 初期化します。
         */
        public void init() {
            // The use flags are reset together with their values, so a flag can never report data
            // left over from an earlier correction.
            useOffset = false;
            offsetX = 0;
            offsetY = 0;
            usePitch = false;
            pitchSeisu = 0;
            pitchSyosu = 0;
            useReplaceStr = false;
            // setReplaceStr appends rather than replaces, so the builder must be emptied here;
            // without this a reused instance would join the old replacement text to the new one.
            replaceStr.delete(0, replaceStr.length());
        }

        /**
         * オフセットを持つかどうかを返します。
         *
         * @return オフセットを持つかどうか
         */
        public boolean isUseOffset() {
            return this.useOffset;
        }

        /**
         * オフセット情報をセットします。
         *
         * @param x X方向オフセット
         * @param y Y方向オフセット
         */
        public void setOffset(final int x, final int y) {
            // Setting the flag together with the values lets callers tell an explicit zero offset
            // from no offset at all; getFieldBufferArea adds the offset only when the flag is set.
            this.offsetX = x;
            this.offsetY = y;
            this.useOffset = true;
        }

        /**
         * X方向オフセットを返します。
         *
         * @return X方向オフセット
         */
        public int getOffsetX() {
            return this.offsetX;
        }

        /**
         * Y方向オフセットを返します。
         *
         * @return Y方向オフセット
         */
        public int getOffsetY() {
            return this.offsetY;
        }

        /**
         * 文字ピッチを持つかどうかを返します。
         *
         * @return 文字ピッチを持つかどうか
         */
        public boolean isUsePitch() {
            return this.usePitch;
        }

        /**
         * 文字ピッチをセットします。
         *
         * @param i 文字ピッチ(整数部)
         * @param l 文字ピッチ(小数部)
         */
        public void setPitch(final int i, final long l) {
            // The integer part and the fractional part of the pitch are kept apart;
            // getFieldBufferArea passes them unchanged to TextPitch.setPitchSeisu and
            // setPitchSyosu.
            this.pitchSeisu = i;
            this.pitchSyosu = l;
            this.usePitch = true;
        }

        /**
         * 文字ピッチ(整数部)を返します。
         *
         * @return 文字ピッチ(整数部)
         */
        public int getPitchI() {
            return this.pitchSeisu;
        }

        /**
         * 文字ピッチ(小数部)を返します。
         *
         * @return 文字ピッチ(小数部)
         */
        public long getPitchD() {
            return this.pitchSyosu;
        }

        /**
         * 置き換え文字列を持つかどうかを返します。
         *
         * @return 置き換え文字列を持つかどうか
         */
        public boolean isUseReplaceStr() {
            return this.useReplaceStr;
        }

        /**
         * 置き換え文字列をセットします。
         *
         * @param s 置き換え文字列
         */
        public void setReplaceStr(final String s) {
            // Callers must call init first, because this appends to whatever the builder already
            // holds; confirmBufCorr always does so.
            this.replaceStr.append(s);
            this.useReplaceStr = true;
        }

        /**
         * 置き換え文字列を返します。
         *
         * @return 置き換え文字列
         */
        public String getReplaceStr() {
            // Returns a new String each time, so later edits to the builder do not change text a
            // caller has already read.
            return this.replaceStr.toString();
        }
    }

    /**
     * コンストラクタです。
     *
     * @param anAttrMgr 属性情報管理クラスのインスタンス
     */
    public AttrOperator(final AttrFormulaManager anAttrMgr) {
        // Every lookup in this class reads the current form, command, item, detector and resolver
        // through this manager, so one operator follows whatever form the manager is processing.
        this.manager = anAttrMgr;
    }

    /**
     * 処理中のアイテムが含まれているサブフォームを元に、
     * サブフォーム番号を算出します。
     *
     * @return サブフォーム番号
     */
    public Integer getSubFormNo() {
        // The result counts how far along a chain of linked sub-forms the current item's sub-form
        // lies, starting at 1.
        AttrFormulaManager mgr = this.manager;
        FormInfo fmInfo = (FormInfo) mgr.getCurForm();
        SubForm[] subfs = fmInfo.SubForms;

        //基準となるサブフォームインデックスを決定
        int nIndex = decideSubfIndex(fmInfo, subfs);

        // A sub-form that is not a link copy, which has nOrgIdx 0, keeps the number 1 under every
        // command.
        Integer result = 1;
        // nIndex comes from decideSubfIndex and is used directly as the array position of the
        // sub-form holding the current item.
        SubForm subfc = subfs[nIndex];
        // nOrgIdx holds a 1-based position in subfs, with 0 meaning none; a non-zero value
        // restarts the walk from the sub-form it points to.
        if (subfc.nOrgIdx != 0) {
            subfc = subfs[subfc.nOrgIdx - 1];
            // Under EORD the walk follows nLinkedIndex, which is also 1-based with 0 ending the
            // chain, and counts every hop. For example, if the start links to A, A links to B and
            // B's nLinkedIndex is 0, the result is 3.
            if (mgr.getCurCmd().equals("EORD")) {
                // The chain length is counted in full here; it does not stop at the current
                // sub-form, unlike the EOSF branch.
                while (subfc != null) {
                    if (subfc.nLinkedIndex == 0) { break; }
                    subfc = subfs[subfc.nLinkedIndex - 1];
                    result++;
                }
            } else if (mgr.getCurCmd().equals("EOSF")) {
                // Under EOSF the walk follows strLinkName names and stops either when the name
                // equals the upper item currently being processed or when the link name is empty.
                String parent = mgr.getCurUpper();
                String name   = subfc.strName;
                String linkNm = subfc.strLinkName;
                // Example: start X links to Y, Y links to Z, and the current upper is Y. The first
                // pass moves from X to Y and gives 2; the second pass sees Y equal to the upper
                // and stops, so the result is 2.
                while(linkNm != null && !linkNm.equals("")) {
                    if (name.equals(parent)) { break; }

                    //リンク先を連鎖的にたどる
                    SubForm subform = seqForwardSubForm(linkNm, fmInfo, subfs);
                    // seqForwardSubForm throws FormulaException when a link name matches no
                    // sub-form, so a broken link ends this method with that exception instead of a
                    // number.
                    name   = subform.strName;
                    linkNm = subform.strLinkName;
                    result++;
                }
            }
        }
        // For commands other than EORD and EOSF the result is the starting value, 1.
        return result;
    }

    /**
     * 処理中のアイテムが属するサブフォームのインデックスを決定します。
     *
     * @param fmInfo フォーム情報
     * @param subfs サブフォーム配列
     *
     * @return サブフォームインデックス(見つからない場合は-1)
     */
    private int decideSubfIndex(final FormInfo fmInfo,
                                final SubForm[] subfs) {
        // Returns a 0-based position in subfs, or -1 when the item has no sub-form ancestor or its
        // name is not found.
        int result = -1;
        String subfName   = null;

        AttrFormulaManager mgr = this.manager;
        AbstractBasicProperties prop = null;
        // The current item is resolved to its property by name, so the walk below starts at the
        // property the formula is running for.
        prop = (AbstractBasicProperties) mgr.getResolver()
            .findItem(mgr.getDetector().getItemName(mgr.getCurItem()));
        // The walk goes up parentProp links until it meets a sub-form or reaches the root.
        for (AbstractBasicProperties loopProp = prop; loopProp != null;
             loopProp = loopProp.parentProp) {

            // The nearest sub-form ancestor wins; its XML name is matched against sub-form names
            // below.
            if (loopProp instanceof BasicPropSubForm) {
                subfName = loopProp.getXmlName();
                break;
            } else if (loopProp instanceof BasicPropRecord) {
                //親がレコードの場合：現在のサブフォームインデックスを使う
                int idx = fmInfo.nSubFormIdx - 1;
                // A record ancestor short-cuts to the form's current sub-form position, converted
                // from 1-based to 0-based. When that position is 0 the walk continues upward to
                // look for a sub-form.
                if (idx >= 0) {
                    return idx;
                }
            }
        }
        // Only the first nSubFormCnt entries are searched, and the first entry whose strName
        // matches is taken.
        if (subfName != null) {
            for (int i = 0; i < fmInfo.nSubFormCnt; i++) {
                if (subfName.equals(subfs[i].strName)) {
                    result = i;
                    break;
                }
            }
        }

        // Stays -1 when no ancestor is a sub-form or no entry matches.
        return result;
    }

    /**
     * 対象を特定するメソッドです。
     *
     * @param xmlName XML名称
     *
     * @return マッチしたアイテムデータ
     */
    public Object findCurrent(final String xmlName) {
        // Without a record name and number, no per-record filter is applied during the array
        // search.
        return this.findCurrent(xmlName, null, null);
    }

    /**
     * 対象を特定するメソッドです。
     *
     * @param xmlName XML名称
     * @param parentName 所属レコード名
     * @param recNo レコード番号
     *
     * @return マッチしたアイテムデータ
     */
    public Object findCurrent(final String xmlName, final String parentName,
                              final Integer recNo) {
        // The XML name is resolved to its definition property; its parent chain and class decide
        // the zone.
        AbstractBasicProperties prop = (AbstractBasicProperties)
            this.manager.getResolver().findItem(xmlName);
        // The zone says which container holds the runtime copy: the plain array, a per-copy array,
        // an upper item's child list, a form graphic list or a copy list.
        int zone = getZone(prop);

        // The type collapses zones into the five search strategies that decidePos1 and decidePos2
        // switch on.
        int type = getType(zone);
        // The position fields are cleared before every search, so a miss reports -1 and false
        // rather than the positions of the previous item.
        this.index1 = -1;
        this.index2 = -1;
        this.isInBase = false;

        //第１位置の検索
        Object target = this.decidePos1(type, zone, prop, parentName, recNo);

        // Types 1 and 2 only record a position in the first stage and return null, so the real
        // search happens in decidePos2; for types 0, 3 and 4 a miss also comes here but decidePos2
        // does nothing for them.
        if (target == null) {
            //第２位置の検索
            target = this.decidePos2(type, zone, prop);
        }

        // Null means nothing matched; index1 and index2 then keep whatever the stages set, which
        // is -1 when neither stage matched.
        return target;
    }

    /**
     * 1フォームに対して初期化が必要な部分です。
     *
     * @param formCopyStep 繰り返しのステップ値
     */
    public void initialize1Form(final int formCopyStep) {
        // Must run once per form before lookups, because getZone, createBeforeChangeItem and the
        // setValid helpers read the two flags set here.
        AttrFormulaManager mgr = this.manager;
        FormInfo curForm = (FormInfo) mgr.getCurForm();
        // Both flags are assigned outright here; initialize1Mode can only turn hasSubForm on
        // afterwards, so it has to be called after this method.
        this.hasFormCopy = (curForm.nFormCopyCnt > 0);
        this.hasSubForm = (curForm.nSubFormBaseCnt > 0);

        //繰り返しを保持する場合の準備
        if (this.hasFormCopy && formCopyStep > 0) {
            // Only the first form-copy entry's property is used as the root, here and everywhere
            // else in this class.
            String formCopyRoot = curForm.FormCopies[0].original.getXmlName();
            // Registers the form-copy root XML name with the manager before the outside-item
            // counts are built.
            mgr.putEvolveRoot(formCopyRoot);

            //繰り返しの対象外のアイテム数を初期化
            this.initOutOfFormCopyCnts(formCopyRoot);

            // Called with 1 first and then with 2 or 16 when the manager reports those candidate
            // kinds; how successive values combine is decided by the setter.
            curForm.setHasAttrFormulaAndFormCopy(1);
            // The check for 2 runs before the check for 16, so when both apply the setter receives
            // 1, then 2, then 16 in that order.
            if (mgr.hasOuterRecGInCands()){
                curForm.setHasAttrFormulaAndFormCopy(2);
            }
            // Reached only when the form has a form copy and the step is positive, like the two
            // calls before it.
            if (mgr.hasOuterRecD2InCands()){
                curForm.setHasAttrFormulaAndFormCopy(16);
            }
        }

        // Runs even without a form copy, so split candidates and restore flags are still prepared
        // for sub-form forms.
        this.initialize2InsideForm(formCopyStep);
    }

    /**
     * 動作モードに応じた初期化です。
     */
    public void initialize1Mode() {
        // The labelled block gives an early exit: in RD mode the print driver's state is not
        // merged.
        LINK: {
           // When the manager reports RD mode, hasSubForm keeps the value initialize1Form gave it.
           if (this.manager.isFromRD()) {
               break LINK;
           }

           //PrintDriverの状況を反映
           VR32MAIN mainObj = this.manager.getAttrController();
           // The data controller comes from the attribute controller the manager holds.
           PrintDriverWrapper driver = mainObj.getDataController();
           // The or-assignment can only turn hasSubForm on: super mode counts as having sub-forms
           // even when the form declares none.
           this.hasSubForm |= driver.isSuperMode();
        }
    }

    /**
     * 繰り返しの対象外の各アイテム数を数え上げ、保持します。
     *
     * @param formCopyRoot 繰り返しのルートXML名称
     */
    private void initOutOfFormCopyCnts(final String formCopyRoot) {
        // Any array from an earlier form is dropped, so the counts below always start from zero.
        if (this.outOfFormCopyCnts != null) {
            this.outOfFormCopyCnts = null;
        }

        // One counter per basic item kind; kind k is stored at position k - 1.
        this.outOfFormCopyCnts = new int[OUT_OF_FORMCOPY_CNTS_SIZE];

        AttrFormulaManager mgr = this.manager;
        // Kinds 1 to 5 are fields, lines, boxes, texts and images, according to the labels in
        // getBaseCnt.
        for (int type = 1; type <= OUT_OF_FORMCOPY_CNTS_SIZE; type++) {
            // The whole-form array is read regardless of command, because only its base part is
            // counted below.
            Object[] arr = this.getArray1(type);
            // Only the base part is counted, so items appended during output are never included.
            int baseCnt = this.getBaseCnt(type);
            for (int idx = 0; idx < baseCnt; idx++) {
                // takeItemProp can give null for a field slot; in that case the field's parent
                // property is used in its place.
                AbstractBasicProperties prop = mgr.takeItemProp(arr[idx]);
                // Slots whose property and parent property are both null are not counted.
                if (prop == null) {
                    //フィールドでプロパティがない場合は親のプロパティで判断する
                    if (arr[idx] instanceof FieldData) {
                        // Only FieldData has this fallback; other kinds without a property are
                        // skipped.
                        AbstractBasicProperties orgProp =
                            mgr.takeItemProp(((FieldData) arr[idx]).parent);

                        if (orgProp != null) {
                            prop = orgProp;
                        }
                    }
                }

                // Counting needs a property, because the family test works on XML names.
                if (prop != null) {
                    String itemName = prop.getXmlName();
                    // An item not in the form-copy root's family lies outside the copy and is
                    // counted; adjustPos2 later subtracts these counts to turn a whole-form index
                    // into a position inside the copy.
                    if (!mgr.getDetector().isFamily(itemName, formCopyRoot)) {
                        this.outOfFormCopyCnts[type - 1]++;
                    }
                }
            }
        }
    }

    /**
     * アイテム数を取得します。
     *
     * @param type アイテム種別値
     *
     * @return アイテム数(元のフォーム)
     */
    private int getBaseCnt(final int type) {
        // Gives the size of the base part of each array, before items are appended; getArrayStart
        // uses it as the exclusive upper bound of a search.
        FormInfo fmInfo = (FormInfo) this.manager.getCurForm();

        // Unlisted codes, such as 6 for barcodes, give -1; a backward search from -1 runs no
        // iterations.
        int result = -1;
        // The kind codes here are the same codes FormulaDef.getPropCodeFrm returns for runtime
        // classes.
        switch (type) {
        case 1: //フィールド
            result = fmInfo.nFieldBaseCnt;
            break;
        case 2: //罫線
            result = fmInfo.nLineBaseCnt;
            break;
        case 3: //枠
            result = fmInfo.nBoxBaseCnt;
            break;
        case 4: //テキスト
            result = fmInfo.nTextBaseCnt;
            break;
        case 5: //イメージ
            result = fmInfo.nBitmapBaseCnt;
            break;
        case 8: //マスク項目
            result = fmInfo.nMaskBaseCnt;
            break;
        case 10: //QRコード
            result = fmInfo.nQRCodeBaseCnt;
            break;
        case 11: //MaxiCode
            result = fmInfo.nMaxiCodeBaseCnt;
            break;
        case 12: //PDF417
            result = fmInfo.nPDF417CodeBaseCnt;
            break;
        case 13: //DataMatrix
            result = fmInfo.nDataMatrixCodeBaseCnt;
            break;
        case 20: //サブフォーム
            result = fmInfo.nSubFormBaseCnt;
            break;
        case 21: //レコード
            result = fmInfo.nRecordBaseCnt;
            break;
        case 22: //繰り返し
            result = fmInfo.nFormCopyCnt;
            break;
        case 50: //TextFrame
            // The cast needs the current form to be an ExtendedFormInfo; any other form class
            // throws ClassCastException here.
            ExtendedFormInfo extFmInfo = (ExtendedFormInfo) fmInfo;
            result = extFmInfo.nTextFrameBaseCnt;
            break;
        // Form-level lines, boxes and texts have a single count, so the base count and the full
        // count in getCnt are the same.
        case 102: //フォーム罫線
            result = fmInfo.nFormLineCnt;
            break;
        case 103: //フォーム枠
            result = fmInfo.nFormBoxCnt;
            break;
        case 104: //フォームテキスト
            result = fmInfo.nFormTextCnt;
            break;
        // Form copies also use nFormCopyCnt in both methods.
        default:
            break;
        }

        return result;
    }

    /**
     * アイテム数を取得します。
     *
     * @param type アイテム種別値
     *
     * @return アイテム数(出力済みのものを含む)
     */
    private int getCnt(final int type) {
        // Unlike getBaseCnt, these counts include items appended during output, so a search
        // bounded by them also covers added copies.
        FormInfo fmInfo = (FormInfo) this.manager.getCurForm();
        // -1 for unlisted codes, which makes the caller's backward loop run no iterations.
        int result = -1;
        switch (type) {
        // For example, if a form has 10 base fields and 4 fields appended, getBaseCnt gives 10 and
        // this method gives 14.
        case 1: //フィールド
            result = fmInfo.nFieldCnt;
            break;
        case 2: //罫線
            result = fmInfo.nLineCnt;
            break;
        case 3: //枠
            result = fmInfo.nBoxCnt;
            break;
        case 4: //テキスト
            result = fmInfo.nTextCnt;
            break;
        case 5: //イメージ
            result = fmInfo.nBitmapCnt;
            break;
        case 8: //マスク項目
            result = fmInfo.nMaskCnt;
            break;
        case 10: //QRコード
            result = fmInfo.nQRCodeCnt;
            break;
        case 11: //MaxiCode
            result = fmInfo.nMaxiCodeCnt;
            break;
        case 12: //PDF417
            result = fmInfo.nPDF417CodeCnt;
            break;
        case 13: //DataMatrix
            result = fmInfo.nDataMatrixCodeCnt;
            break;
        case 20: //サブフォーム
            result = fmInfo.nSubFormCnt;
            break;
        case 21: //レコード
            result = fmInfo.nRecordCnt;
            break;
        case 22: //繰り返し
             result = fmInfo.nFormCopyCnt;
            break;
        case 50: //TextFrame
            ExtendedFormInfo extFmInfo = (ExtendedFormInfo) fmInfo;
            result = extFmInfo.nTextFrameCnt;
            break;
        case 102: //フォーム罫線
            result = fmInfo.nFormLineCnt;
            break;
        case 103: //フォーム枠
            result = fmInfo.nFormBoxCnt;
            break;
        case 104: //フォームテキスト
            result = fmInfo.nFormTextCnt;
            break;
        default:
            break;
        }

        return result;
    }

    /**
     * 繰り返し単位のアイテム出力数を取得します。
     *
     * @param type アイテム種別値
     *
     * @return 現在の繰り返しでのアイテム数
     */
    private int getCntFC(final int type) {
        // Gives the number of items output so far inside the current form copy, used as the search
        // bound for items inside a copy that is still in progress.
        FormInfo fmInfo = (FormInfo) this.manager.getCurForm();
        // nFormCopyIdx is 1-based, so 0 means no copy has started and gives -1 here.
        int idx = fmInfo.nFormCopyIdx - 1;
        int result = -1;
        // Returns -1 when there are no form copies, no copy has started, or the index is past
        // FormCopies[0].nCount; this keeps the counter arrays below within their index range.
        if (fmInfo.FormCopies == null || idx < 0
            || idx >= fmInfo.FormCopies[0].nCount) {
            return result;
        }

        switch (type) {
        // Per-copy counters exist for kinds 1 to 5; each array is indexed by the 0-based copy
        // number.
        case 1:
            result = fmInfo.nFormCountsField[idx];
            break;
        case 2:
            result = fmInfo.nFormCountsLine[idx];
            break;
        case 3:
            result = fmInfo.nFormCountsBox[idx];
            break;
        case 4:
            result = fmInfo.nFormCountsText[idx];
            break;
        case 5:
            result = fmInfo.nFormCountsBitmap[idx];
            break;
        // Two-dimensional codes, sub-forms, records, form copies and text frames use whole-form
        // counts, matching getArray2, which returns whole-form arrays for these kinds.
        case 10: //QR
            result = fmInfo.nQRCodeCnt;
            break;
        case 11: //Maxi
            result = fmInfo.nMaxiCodeCnt;
            break;
        case 12: //PDF
            result = fmInfo.nPDF417CodeCnt;
            break;
        case 13: //DataMatrix
            result = fmInfo.nDataMatrixCodeCnt;
            break;
        case 20: //SubForm
            result = fmInfo.nSubFormCnt;
            break;
        case 21: //Record
            result = fmInfo.nRecordCnt;
            break;
        case 22: //FormCopy
             result = fmInfo.nFormCopyCnt;
            break;
        case 50: //TextFrame
            ExtendedFormInfo extFmInfo = (ExtendedFormInfo) fmInfo;
            result = extFmInfo.nTextFrameCnt;
            break;
        default:
            break;
        }
        // Stays -1 for other codes, including 8 for masks, so no search runs.
        return result;
    }

    /**
     * 処理中のコマンドに応じた配列を返します。
     *
     * @param type アイテム種別値
     * @return 対象配列
     */
    private Object[] getArray(final int type) {
        // A null outer flag counts as inside the form copy, so under EOFC a copy in progress gets
        // the per-copy array.
        return this.getArray(type, null);
    }

    /**
     * 処理中のコマンドに応じた配列を返します。
     *
     * @param type アイテム種別値
     * @param outer フォームコピーに対して外か否か
     * @return 対象配列
     */
    private Object[] getArray(final int type, final Boolean outer) {
        // The branches must match getArrayStart and getArrayLimit, because the returned array is
        // indexed with the bounds those methods give.
        String cmd = this.manager.getCurCmd();
        Object[] result = null;

        // Page and form ends search the whole-form array.
        if (cmd.equals("EOPG")
                || cmd.equals("EOFM")) {
            result = this.getArray1(type);
        } else if (cmd.equals("EORD")
                || cmd.equals("EOSF")) {
            // Record and sub-form ends also search the whole-form array; the range differs only
            // through getArrayStart.
            result = this.getArray1(type);
        } else if (cmd.equals("EOFC")) {
            // After the last copy has been processed, the whole-form array holds every copy, so it
            // is searched.
            if (this.isLastFormCopyProcessed()) {
                result = this.getArray1(type);
            } else {
                // An item outside the copy is looked up in the whole-form array even while a copy
                // is in progress.
                if (outer != null && outer.booleanValue()) {
                    result = this.getArray1(type);
                } else {
                    // An item inside a copy in progress is looked up in that copy's own array from
                    // getArray2.
                    result = this.getArray2(type);
                }
            }
        } else if (cmd.equals("EOFR")) {
            // A record frame end searches the whole-form array.
            result = this.getArray1(type);
        }

        // Null for any other command; callers check this before indexing.
        return result;
    }

    /**
     * フォーム全体の配列を返します。
     *
     * @param type アイテム種別値
     * @return 対象配列
     */
    private Object[] getArray1(final int type) {
        // Maps a kind code to the whole-form array of that kind.
        FormInfo fmInfo = (FormInfo) this.manager.getCurForm();
        // Every array here holds ItemData, so callers can cast elements to ItemData without
        // checking further.
        ItemData[] result = null;
        switch (type) {
        case 1:
            result = fmInfo.Fields;
            break;
        case 2:
            result = fmInfo.Lines;
            break;
        case 3:
            result = fmInfo.Boxes;
            break;
        case 4:
            result = fmInfo.Texts;
            break;
        case 5:
            result = fmInfo.Bitmaps;
            break;
        case 8:
            result = fmInfo.MaskDatas;
            break;
        case 10: //QRCODE
            result = fmInfo.QRCodes;
            break;
        case 11: //MAXICODE
            result = fmInfo.MaxiCodes;
            break;
        case 12: //PDF417
            result = fmInfo.PDF417Codes;
            break;
        case 13: //DATAMATRIX
            result = fmInfo.DataMatrixCodes;
            break;
        case 20:
            result = fmInfo.SubForms;
            break;
        case 21:
            result = fmInfo.Records;
            break;
        case 22:
            result = fmInfo.FormCopies;
            break;
        case 50: //TextFrame
            ExtendedFormInfo extFmInfo = (ExtendedFormInfo) fmInfo;
            result = extFmInfo.TextFrames;
            break;
        case 102:
            result = fmInfo.FormLines;
            break;
        case 103:
            result = fmInfo.FormBoxes;
            break;
        case 104:
            result = fmInfo.FormTexts;
            break;
        default:
            break;
        }

        // Null for codes with no array here, such as 6.
        return result;
    }

    /**
     * 繰り返し時に対象繰り返し分のみの配列を返します。
     *
     * @param type アイテム種別値
     * @return 現在の繰り返しの配列
     */
    private Object[] getArray2(final int type) {
        // Chooses the array of the copy that is currently in progress.
        FormInfo fmInfo = (FormInfo) this.manager.getCurForm();
        // The 1-based copy number becomes a 0-based array position.
        int idx = fmInfo.nFormCopyIdx - 1;
        // The same guard as getCntFC, so the array and its count are always taken from the same
        // copy.
        if (fmInfo.FormCopies == null || idx < 0
            || idx >= fmInfo.FormCopies[0].nCount) {
            return null;
        }
        // For example, with nFormCopyIdx 2 this returns the arrays for copy position 1, such as
        // FrmCpyFields[1].
        return this.getArray2(type, idx);
    }

    /**
     * 繰り返し時に対象繰り返し分のみの配列を返します。
     *
     * @param type アイテム種別値
     * @param idx フォームコピーインデックス
     * @return 指定の繰り返しの配列
     */
    private Object[] getArray2(final int type, final int idx) {
        // apply calls this directly with the copy position saved in BeforeChangeItem, so the write
        // goes to the copy that was searched.
        FormInfo fmInfo = (FormInfo) this.manager.getCurForm();
        ItemData[] result = null;
        // Kinds 1 to 5 have one array per copy; each other listed kind maps to the same whole-form
        // array that getArray1 gives.
        switch (type) {
        case 1: //FieldData
            result = fmInfo.FrmCpyFields[idx];
            break;
        case 2: //LineData
            result = fmInfo.FrmCpyLines[idx];
            break;
        case 3: //BoxData
            result = fmInfo.FrmCpyBoxes[idx];
            break;
        case 4: //TextData
            result = fmInfo.FrmCpyTexts[idx];
            break;
        case 5: //BmpData
            result = fmInfo.FrmCpyBitmaps[idx];
            break;
        // For these kinds the result equals getArray1's, so a per-copy search looks at all of
        // them.
        case 10: //QR
            result = fmInfo.QRCodes;
             break;
        case 11: //Maxi
            result = fmInfo.MaxiCodes;
            break;
        case 12: //PDF
            result = fmInfo.PDF417Codes;
            break;
        case 13: //DataMatrix
            result = fmInfo.DataMatrixCodes;
            break;
        case 20: //SubForm
            result = fmInfo.SubForms;
            break;
        case 21: //RecordData
             result = fmInfo.Records;
            break;
        case 22: //FormCopy
             result = fmInfo.FormCopies;
            break;
        case 50: //TextFrame
            ExtendedFormInfo extFmInfo = (ExtendedFormInfo) fmInfo;
            result = extFmInfo.TextFrames;
            break;
        // Masks, code 8, are not listed and give null.
        default:
            break;
        }

        return result;
    }

    /**
     * 対象のアイテムがあるゾーンを返します。
     *
     * @param prop 対象属性
     * @return ゾーン
     */
    private int getZone(final AbstractBasicProperties prop) {
        // Zones: 0 and 7 are whole-form arrays, 1 is a basic item array, 2 is a per-copy array, 3
        // and 4 are an upper item's child list, 5 is the form graphic list, 6 is the copy graphic
        // list, and 8 and 9 are copy lists for QR codes and text frames.
        AttrFormulaManager mgr = this.manager;
        int result = -1;
        // The direct parent decides the zone for items that only live as properties.
        AbstractBasicProperties parent = prop.parentProp;
        String cmd = mgr.getCurCmd();

        AttrDetector detector = mgr.getDetector();
        // Items the detector treats as convertible have a runtime object in a form array; the
        // others are found only as properties in lists.
        if (detector.isFrmConvertible(prop)) {

            // The class-based zone is then refined by the form-copy state.
            int basicZone = getZoneOfBasic(prop);
            // A basic item directly under the form copy, while copies are still being produced,
            // lives in that copy's own array, so its zone becomes 2.
            if (basicZone == 1 && parent instanceof BasicPropFormCopy
                    && !isLastFormCopyProcessed()) {
                //繰り返しの途中で、繰り返し直下のアイテム
                result = 2;
            } else {
                // Both helpers give null when the form has no form copy, which the test below
                // treats as false.
                Boolean isOuter = this.isOuterFormCopy(prop);
                // True for a sub-form in the copy's family, or for a child of a sub-form or record
                // in that family.
                Boolean isInnerSubfF = isInnerSubfInFormCopy(prop);

                // The item counts as outside the copy when the command is not EOFC, when it lies
                // outside the copy's family, or when it sits in a sub-form inside the copy; a null
                // command makes only the first test false.
                boolean isOutSideFmCp = ((cmd != null && !cmd.equals("EOFC"))
                                        || (isOuter != null && isOuter.booleanValue())
                                        || (isInnerSubfF != null && isInnerSubfF.booleanValue()));

                // Zones 8 and 9 are kept only while a copy is in progress and the item belongs to
                // it.
                result = basicZone;
                // A QR code falls back to zone 0, the whole-form array, when there is no form
                // copy, when it is outside the copy, or after the last copy.
                if (result == 8) {
                    if (!hasFormCopy || isOutSideFmCp || isLastFormCopyProcessed()) {
                        result = 0;
                    }
                } else if (result == 9) {
                    // A text frame falls back to zone 7 under the same three conditions; getType
                    // maps zone 7 to the array strategy, just as it maps zone 0.
                    if (!hasFormCopy || isOutSideFmCp || isLastFormCopyProcessed()) {
                        // Only zones 8 and 9 are remapped; every other class zone is used
                        // unchanged.
                        result = 7;
                    }
                }
            }
        } else {
            // A property with no parent lives in the form graphic list, zone 5.
            if (parent == null) {
                result = 5;
            } else if (parent instanceof BasicPropRecord) {
                // A property under a record lives in that record's child list, zone 3.
                result = 3;
            } else if (parent instanceof BasicPropFormCopy
                    && !isLastFormCopyProcessed()
                    && cmd != null && cmd.equals("EOFC")) {
                // A property directly under the form copy during EOFC, before the last copy, lives
                // in the copy graphic list, zone 6.
                result = 6;
            } else {
                // Every other non-convertible property uses the form graphic list.
                result = 5;
            }
        }

        // -1 when getZoneOfBasic does not know the class; getType then gives -1 and neither search
        // stage acts.
        return result;
    }

    /**
     * 基本プロパティクラスからゾーン値を返します。
     *
     * @param prop プロパティ
     *
     * @return ゾーン値
     */
    private int getZoneOfBasic(final AbstractBasicProperties prop) {
        // Maps a property class to its base zone before any form-copy adjustment.
        int result = -1;

        // The code comes from the class name, so a property subclass that FormulaDef does not list
        // gives null.
        Integer propCode = FormulaDef.getPropCodeXml(prop.getClass().getName());
        // An unknown class gives -1, which leaves the item unsearched.
        if (propCode == null) {
            return result;
        }

        // The codes are the XML-side codes from FormulaDef.getPropCodeXml.
        switch (propCode.intValue()) {
        case 1: //フィールド
        case 2: //罫線
        case 3: //枠
        case 4: //テキスト
        case 5: //イメージ
        case 6: //バーコード
        case 7:
            result = 1;
            break;
        // Masks use the whole-form array directly and are never per-copy.
        case 8: //マスク項目
            result = 0;
            break;
        // QR codes start in the copy-list zone; getZone moves them to 0 when they are not inside a
        // copy in progress.
        case 10: //QRCODE
            result = 8;
            break;
        // Sub-forms, records and form copies always use whole-form arrays.
        case 20: //サブフォーム
        case 21: //レコード
            result = 0;
            break;
        case 22: //繰り返し
            result = 0;
            break;
        // Text frames start in zone 9; getZone moves them to 7 outside a copy in progress.
        case 50: //テキストフレーム
            result = 9;
            break;
        // Codes not listed, such as 11 to 13, give -1.
        default:
            break;
        }

        return result;
    }

    /**
     * ゾーンを処理のタイプで分けます。
     *
     * @param zone アイテムのゾーン
     *
     * @return アイテムの処理タイプ数値
     */
    private int getType(final int zone) {
        // Collapses zones into search strategies: 0 searches a whole-form array, 1 a per-copy
        // array, 2 an upper item's child list, 3 a form-level list, 4 a copy list.
        int result = -1;
        // Zone 2 gets its own strategy because the copy position and the item position are found
        // in separate steps.
        switch (zone) {
        case 0:
        case 1:
        case 7:
            result = 0; //配列
            break;
        case 2:
            result = 1; //繰り返し配列
            break;
        case 3:
        case 4:
            result = 2; //上位アイテムのリスト
            break;
        case 5:
        case 6:
            result = 3; //リスト
            break;
        case 8:
        case 9:
            result = 4; //繰り返し用リスト
            break;
        // Any other zone, including -1, gives -1, and neither decidePos1 nor decidePos2 acts on
        // it.
        default:
            break;
        }

        return result;
    }

    /**
     * 第１位置を決める処理を行います。
     *
     * @param type アイテムのタイプ
     * @param zone アイテムのゾーン値
     * @param prop アイテムの基本プロパティ
     * @param parentNm 親レコード名
     * @param recNo レコード番号
     *
     * @return 対象データ
     */
    private Object decidePos1(final int type, final int zone,
                              final AbstractBasicProperties prop,
                              final String parentNm, final Integer recNo) {
        // Sets index1 for every strategy and returns the item itself only for strategies 0, 3 and
        // 4.
        AttrFormulaManager mgr = this.manager;
        FormInfo fmInfo = (FormInfo) mgr.getCurForm();
        String cmd = mgr.getCurCmd();
        Object result = null;

        // Strategies 1 and 2 return null on purpose, so findCurrent goes on to decidePos2 for the
        // item.
        switch (type) {
        case 0: //配列
            // Searches the array backwards for the converted item, with targetPos 0 so the match
            // is stored in index1.
            result = this.seqBackArrayPos((ItemData) prop.converted, 0, parentNm, recNo);
            break;
        case 1: //フォームコピーのインデックスを位置とする
            // Outside EOFC the copy number is used as it is; during EOFC one is subtracted. For
            // example, nFormCopyIdx 3 under EOFC gives index1 2, and apply later passes it to
            // getArray2 as the copy position.
            this.index1 = (!cmd.equals("EOFC")
                            ? fmInfo.nFormCopyIdx
                            : fmInfo.nFormCopyIdx - 1);
            break;
        // The first position is the array position of the upper sub-form or record, from
        // getUpperIndex1; it is -1 when the upper is of another kind.
        case 2:
            //上位アイテムの位置
            this.index1 = this.getUpperIndex1(zone);
            break;
        case 3: //リスト
            // Searches the form graphic list or the copy graphic list, taking link depth into
            // account, and stores the match in index1.
            result = this.seqBackVecPos(zone, prop);
            break;
        case 4: //繰り返し用リスト
            // Searches the copy list for QR codes or text frames; the match goes in index1.
            result = this.seqBackListPos(
                    (ItemData) prop.converted, prop);
            break;
        default:
            break;
        }

        return result;
    }

    /**
     * 第２位置を決める処理を行います。
     *
     * @param type アイテムのタイプ
     * @param zone アイテムのゾーン値
     * @param prop アイテムの基本プロパティ
     *
     * @return 対象データ
     */
    private Object decidePos2(final int type, final int zone,
                              final AbstractBasicProperties prop) {
        // The manager's current upper item names the record or sub-form whose child list strategy
        // 2 searches.
        String upperNm = this.manager.getCurUpper();
        Object result = null;
        // Only strategies 1 and 2 have a second stage; the match for both goes in index2.
        switch (type) {
        case 1: //フォームコピー内部の配列
            // Searches the per-copy array with targetPos 1, so the match is stored in index2.
            result = this.seqBackArrayPos(
                        (ItemData) prop.converted, 1, null, null);
            break;
        case 2: //上位アイテムのリスト
            // Searches the upper item's child list for the property and stores its position in
            // index2.
            result = this.seqBackVecPos(zone, upperNm, prop);
            break;
        default:
            break;
        }

        return result;
    }

    /**
     * 配列を後ろから検索して対象データを探します。
     *
     * @param convert 変換済みアイテムデータ
     * @param targetPos 位置指定(0:第１位置、1:第２位置)
     * @param parentNm 自分の属するレコード名称
     * @param recNo レコード番号
     *
     * @return 対象データ
     */
    private Object seqBackArrayPos(final ItemData convert, final int targetPos,
                                   final String parentNm, final Integer recNo) {
        // Scans an array from its end towards index 0, so when several objects share an XML name
        // the most recently appended one is found first.
        Object result = null;
        AttrFormulaManager mgr = this.manager;
        String cmd = mgr.getCurCmd();
        String upper = mgr.getCurUpper();
        FormInfo fmInfo = (FormInfo) mgr.getCurForm();

        // The kind code from the runtime class picks the array and its bounds.
        int type = FormulaDef.getPropCodeFrm(convert.getClass().getName());

        // The outside-form-copy flag, which is null without a form copy, is passed to
        // getArrayStart, getArrayLimit and getArray, so all three choose the same array and range.
        Boolean isInFormCopy = isOuterFormCopy(convert);
        int start = getArrayStart(type, isInFormCopy);
        int end   = getArrayLimit(type, isInFormCopy);
        // Can be null for an unknown command or kind; in that case start is -1 as well and the
        // loop below does not index it.
        Object[] arr = getArray(type, isInFormCopy);

        // The definition property of the item being sought supplies the name and sub-property flag
        // that candidates must match.
        AbstractBasicProperties org = mgr.takeItemProp(convert);
        String itemNm = org.getXmlName();
        // Candidates must have the same sub-property flag, so a main item and a sub-property that
        // share an XML name are never confused.
        boolean isSubProp = org.isSubProperty;

        // Computed once, because the EORD exclusion is tested for every candidate.
        boolean isEORD = (cmd != null && cmd.equals("EORD"));

        //リンクサブフォームの深さ
        Integer lastFrmPos = null;
        // Items directly in a sub-form can appear once for each linked sub-form; lastFrmPos says
        // which match, counted from the end, should be taken.
        if (convert.parent instanceof SubForm) {
            SubForm[] subForms = fmInfo.SubForms;
            SubForm subForm = null;

            //サブフォームの伸びる方向に垂直な線は対象外
            boolean isTarget = true;
            // nSubFormIdx is 1-based; 0 means no sub-form is current, and no depth is taken from
            // it.
            if (fmInfo.nSubFormIdx > 0) {
                // The current sub-form's direction decides which lines can take a depth.
                subForm = subForms[fmInfo.nSubFormIdx - 1];
                // Only lines are filtered; every other kind stays a target.
                if (convert instanceof LineData) {
                    LineData line = (LineData) convert;
                    // For direction 0, horizontal lines (equal Y at both ends) get no depth; for
                    // other directions, vertical lines get none. A line without a depth takes the
                    // first match from the end.
                    if (subForm.nDir == 0) {
                        if (line.Start.nY == line.End.nY) {
                            isTarget = false;
                        }
                    } else {
                        // Equal X at both ends marks a vertical line.
                        if (line.Start.nX == line.End.nX) {
                            isTarget = false;
                        }
                    }
                }
            }

            // During a sub-form end, the depth comes from the upper sub-form being processed, not
            // from the form's current sub-form position.
            if (mgr.getCurCmd().equals("EOSF")) {
                // Non-field items use the upper name as it is.
                String linkSubName = upper;
                // Fields use the name of the sub-form that starts the link chain, so a field found
                // through a linked copy measures depth from the chain's first sub-form.
                if (convert instanceof FieldData) {
                    linkSubName = this.getLinkStartSubFormName(upper);
                }

                // Excluded lines keep lastFrmPos null.
                if (isTarget) {
                    lastFrmPos = this.getLinkSubFormDepth(linkSubName);
                }
            } else {
                // Other commands take the depth from the form's current sub-form, but only when
                // one is current.
                if (fmInfo.nSubFormIdx > 0 && isTarget) {
                    lastFrmPos = this.getLinkSubFormDepth(subForm.strName);
                }
            }
        }

        // curPos counts name matches for this search only; seqBackArrayPosEx raises it once per
        // match and compares it with the depth.
        this.curPos = 0;
        // When no depth came from a sub-form, one may still come from the record-extension rules
        // under EORD; otherwise it stays null.
        lastFrmPos = this.setRefPosInLink4ExtendRecord(lastFrmPos, convert);

        // The record filter is applied only when both the record name and the record number are
        // given.
        boolean isSearchLimited = parentNm != null && recNo != null;

        // The wrapper's field index is used by the fast path below.
        FormInfoWrapper fmiWrap = this.manager.getCenter().getFormInfoWrapper();
        // Fields in a form with no report-writer flag and no form copy are looked up by name
        // through the wrapper instead of by scanning; the sub-property, record and EORD checks of
        // the scan do not apply on this path.
        if (convert instanceof FieldData && !fmInfo.fReportWriter
                && fmInfo.nFormCopyCnt == 0) {

            // The returned index is checked against the array length before it is used.
            int fldIdx = fmiWrap.getFieldIndex(itemNm, 0);
            // A negative or too large index leaves the result null.
            if (fldIdx >= 0 && fldIdx < fmInfo.Fields.length) {
                FieldData field = fmInfo.Fields[fldIdx];

                // A null slot also leaves the result null.
                if (field != null) {
                    result = this.seqBackArrayPosEx(
                        fldIdx, field, parentNm, itemNm, recNo,
                        lastFrmPos, type, targetPos);
                }
            }
        } else {
            // The loop ends at the first accepted match. With depth 3 and matches at positions 40,
            // 25 and 10, the first two calls give null and position 10 is accepted.
            for (int index = start -1; result == null && index >= end; index--) {
                Object co = arr[index];
                // Empty slots are skipped.
                if (co == null) { continue; }
                ItemData data = (ItemData) co;

                AbstractBasicProperties orgprop = data.original;
                // Slots with no definition property, or with a different sub-property flag, are
                // skipped.
                if (orgprop == null || orgprop.isSubProperty != isSubProp) {
                    continue;
                }

                // Only slots whose definition has exactly the sought XML name are candidates.
                if (!orgprop.getXmlName().equals(itemNm)) {
                   continue;
                }

                // With a record filter, a field must be valid, on the given record number and
                // under a record with the given name.
                if (isSearchLimited) {
                   if (data instanceof FieldData) {
                       if (!this.isEOFRtargetField((FieldData) data, parentNm, recNo)) {
                          continue;
                       }
                   } else if (data instanceof BoxData) {
                       // A box appended after the base part that belongs to the given record
                       // instance is skipped; base boxes are not filtered.
                       if (index >= this.getBaseCnt(type)
                               && this.isEOFRrefBox((BoxData) data, parentNm, recNo)) {
                           continue;
                       }
                   }
                }

                //リンク対象のレコード上のアイテムはEORDでは除外
                if (lastFrmPos != null && data.onRecord() && isEORD) {
                    continue;
                }

                // Candidates that passed every filter go to seqBackArrayPosEx, which may still
                // give null while the depth has not been reached.
                result = this.seqBackArrayPosEx(
                    index, data, parentNm, itemNm, recNo,
                    lastFrmPos, type, targetPos);
            }
        }

        // Null when nothing matched or the depth was never reached.
        return result;
    }

    /**
     * 検索で見つかったアイテムの位置を保持し、対象データを返します。
     *
     * @param index 対象のインデックス
     * @param data 対象データ
     * @param parentNm 自分の属するレコード名称
     * @param itemNm XML 名称
     * @param recNo 対象位置でのレコード番号
     * @param lastFrmPos リンクサブフォームの深さ
     * @param type プロパティコード
     * @param targetPos 位置指定(0:第１位置、1:第２位置)
     *
     * @return 対象データ
     */
    private Object seqBackArrayPosEx(final int index, Object data,
                                     final String parentNm,
                                     final String itemNm,
                                     final Integer recNo,
                                     final Integer lastFrmPos,
                                     final int type,
                                     final int targetPos) {

        // Stores the position of an accepted match and may swap the match for its bundle or for
        // the bundle's first field.
        AttrDetector detector = this.manager.getDetector();
        FormInfo form = (FormInfo) this.manager.getCurForm();

        //リンクの深さに達するまでは対象外
        this.curPos++;
        // Without a depth every call counts as accepted.
        if (lastFrmPos != null) {
            // While fewer matches than the depth have been seen, null is returned and the caller
            // keeps scanning. With depth 2, the first match gives curPos 1 and null, and the
            // second gives curPos 2 and is accepted.
            if (this.curPos < lastFrmPos.intValue()) {
                return null;
            }
        }

        // targetPos chooses which position field receives the index.
        switch (targetPos) {
        case 0:
            // isInBase is set when the index lies in the base part of the array; it is never
            // cleared here, because findCurrent clears it before each search.
            if (index < this.getBaseCnt(type)) {
                this.isInBase = true;
            }
            this.index1 = index;
            break;
        // For second-position searches, isInBase means the item lies outside the form-copy root's
        // family. This branch reads FormCopies[0], so it needs the form to have a form copy.
        case 1:
            // The family test is done by XML name against the first form copy's property.
            if (!detector.isFamily(itemNm, form.FormCopies[0].original.getXmlName())) {
                this.isInBase = true;
            }
            this.index2 = index;
            break;
        default:
            break;
        }

        // The manager's process state decides below whether the bundle or its field is reported.
        String proc = this.manager.getCurProc();
        // Auto-link fields belong to a bundle of fields that one formula changes together.
        if (detector.isAutoLinkField(data)) {
            // The bundle is looked up by the sought XML name and by the record number, or by the
            // form's record output count when no number is given.
            BundleField bdFld = this.findBundleField((FieldData) data, itemNm, recNo);

            if (bdFld != null) {
                BundleManager bdManager = this.manager.getBundleMgr();
                // identifyCurrent may give a newer instance of the same bundle; the original is
                // kept when it gives null.
                BundleField result = bdManager.identifyCurrent(bdFld);
                if (result != null) {
                    bdFld = result;
                }

                // The test ignores case; it is true when the sought item is the item whose formula
                // is running.
                boolean isSeek = this.isSeekingChangeTarget(itemNm);
                // When it is the running item and the process is not "executing", the bundle
                // itself is returned.
                if (isSeek && (proc == null
                            || !proc.equals("executing"))) {
                    // Both positions become -2, the marker isBundleItemIndexes detects, so callers
                    // know they hold a bundle and not an array slot.
                    this.setBundleIndexes();

                    return bdFld;
                } else {
                     // Otherwise the bundle's first field and its array position stand in for the
                     // match.
                     this.index1 = bdFld.getFldIdx(0);
                     data = bdFld.getFldData(0);
                }
            }
        }

        // The found item, or its replacement from the bundle logic.
        return data;
    }

    /**
     * 処理中のコマンドに対する配列の検索開始位置を返します。
     *
     * @param type アイテムのタイプ
     * @return 検索開始位置
     */
    private int getArrayStart(final int type) {
        // A null outer flag counts as inside the copy, as in getArray.
        return this.getArrayStart(type, null);
    }

    /**
     * 処理中のコマンドに対する配列の検索開始位置を返します。
     *
     * @param type アイテムのタイプ
     * @param outer フォームコピーに対して外か否か
     * @return 検索開始位置
     */
    private int getArrayStart(final int type, final Boolean outer) {
        // Gives the exclusive upper bound of the backward scan; the scan begins at this value
        // minus one.
        AttrFormulaManager mgr = this.manager;
        String cmd = mgr.getCurCmd();
        String parentNm = mgr.getCurUpper();

        int result = -1;
        // Page and form ends search only the base part, so items appended during output are not
        // seen.
        if (cmd.equals("EOPG")
            || cmd.equals("EOFM")) {
            result = this.getBaseCnt(type);
        } else if (cmd.equals("EORD")
            || cmd.equals("EOSF")) {
            // Both branches use the full count, so appended items such as record copies are
            // searched as well.
            if (parentNm != null) {
                result = this.getCnt(type);
            } else {
                result = this.getCnt(type);
            }
        } else if (cmd.equals("EOFC")) {
            // After the last copy the full count is used, to match getArray's choice of the
            // whole-form array.
            if (this.isLastFormCopyProcessed()) {
                result = this.getCnt(type);
            } else {
                // Items outside the copy are limited to the base part of the whole-form array.
                if (outer != null && outer.booleanValue()) {
                    result = this.getBaseCnt(type);
                } else {
                    // Items inside a copy in progress are limited to that copy's current count.
                    result = this.getCntFC(type);
                }
            }
        } else if (cmd.equals("EOFR")) {
            // Record frame ends search the full count.
            result = this.getCnt(type);
        }

        // -1 for an unknown command, so no iteration runs.
        return result;
    }

    /**
     * 処理中のコマンドに対する配列の検索終了位置を返します。
     *
     * @param type アイテムのタイプ
     * @return 検索終了位置
     */
    private int getArrayLimit(final int type) {
        // A null outer flag is passed on, as in getArrayStart.
        return this.getArrayLimit(type, null);
    }

    /**
     * 処理中のコマンドに対する配列の検索終了位置を返します。
     *
     * @param type アイテムのタイプ
     * @param outer フォームコピーに対して外か否か
     * @return 検索終了位置
     */
    private int getArrayLimit(final int type, final Boolean outer) {
        AttrFormulaManager mgr = this.manager;
        String cmd = mgr.getCurCmd();
        String parentNm = mgr.getCurUpper();

        // Known commands always give 0, so every search runs down to the first slot.
        int result = -1;
        if (cmd.equals("EOPG")
            || cmd.equals("EOFM")) {
            // The branch structure matches getArrayStart, although every known branch ends at 0.
            result = 0;
        } else if (cmd.equals("EORD")
            || cmd.equals("EOSF")) {
            if (parentNm != null) {
                result = 0;
            } else {
                result = 0;
            }
        } else if (cmd.equals("EOFC")) {
            if (this.isLastFormCopyProcessed()) {
                result = 0;
            } else {
                if (outer != null && outer.booleanValue()) {
                    result = 0;
                } else {
                    result = 0;
                }
            }
        } else if (cmd.equals("EOFR")) {
            result = 0;
        }

        // -1 for an unknown command; with a start of -1 the loop starts at -2 and does not run.
        return result;
    }

    /**
     * 変更前アイテムを確認し、その情報を保持するオブジェクトを返します。
     *
     * @param comoutType コマンド種別値
     * @param prop 対象となる基本プロパティ
     *
     * @return 変更前アイテムの保持オブジェクト
     */
    public BeforeChangeItem confirmOriginal(final int comoutType,
                                            final AbstractBasicProperties prop) {
        // The record name and number set for a record frame end become the search filter; when
        // they are null, no filter is used.
        String parentNm = this.manager.getEOFRparentNm();
        Integer recNo  = this.manager.getEOFRrecNo();

        // Stays null when nothing is found.
        BeforeChangeItem result = null;

        // Zone and type are computed here so they can be stored in the BeforeChangeItem for apply
        // to dispatch on.
        int zone = this.getZone(prop);
        int type = this.getType(zone);

        // findCurrent resets and then fills index1, index2 and isInBase, which
        // createBeforeChangeItem reads next.
        Object before = this.findCurrent(prop.getXmlName(), parentNm, recNo);

        if (before != null) {
            // Must come right after the search, because the next search overwrites the shared
            // position fields.
            result = this.createBeforeChangeItem(before, zone, type);

            // The command code is turned into its command name to choose a side.
            String comout = FormulaDef.getComoutCmd(comoutType);
            if (result != null && comout != null) {
                // ATSF and ATFN select side 0.
                if (comout.equals("ATSF")
                    || comout.equals("ATFN")) {
                    // Only a non-null result gets a side.
                    result.setSideIdx(0);
                } else if (comout.equals("ATSB")
                           || comout.equals("ATBN")) {
                    // ATSB and ATBN select side 1; other commands leave the side as it was.
                    result.setSideIdx(1);
                }
            }
        }

        // Null when the item was not found.
        return result;
    }

    /**
     * 変更前アイテムの保持オブジェクトを作成します。
     *
     * @param before 処理対象
     * @param zone プロパティゾーン値
     * @param type アイテムタイプ
     *
     * @return 変更前アイテムの保持オブジェクト
     */
    private BeforeChangeItem createBeforeChangeItem(final Object before,
                                                    final int zone,
                                                    final int type) {
        // Takes a snapshot of the current search state, so a change can be applied later even
        // after other searches have run.
        AttrFormulaManager mgr = this.manager;
        String cmd = mgr.getCurCmd();
        FormInfo fmInfo = (FormInfo) mgr.getCurForm();

        // -1 means the form has no form copy.
        int formCopyIdx = -1;
        // The copy number follows the same rule as decidePos1: it is unchanged outside EOFC and
        // one less during EOFC.
        if (this.hasFormCopy) {
            // For example, nFormCopyIdx 2 outside EOFC stores 2, while during EOFC it stores 1.
            formCopyIdx = (!cmd.equals("EOFC")
                            ? fmInfo.nFormCopyIdx
                            : fmInfo.nFormCopyIdx - 1);
        }

        // By default the second position is stored as it is.
        int idx2 = index2;
        // Outside EOFC with a form copy, the second position is converted from a whole-form index
        // into a position inside the copy.
        if (this.hasFormCopy && !cmd.equals("EOFC")) {
            // adjustPos2 changes only zone 2 items of kinds 1 to 5.
            idx2 = this.adjustPos2(zone, before);
        }

        // The current repeat number is stored too, so a repeated item is applied to the same
        // repeat later.
        return new BeforeChangeItem(before, zone, type, this.isInBase,
                            this.index1, idx2, formCopyIdx, mgr.getCurRpNo());
    }

    /**
     * 繰り返しの対象外アイテム数分、第２位置を補正します。
     *
     * @param zone ゾーン
     * @param before オブジェクト
     *
     * @return 補正された第２位置
     */
    private int adjustPos2(final int zone, final Object before) {
        // -1, meaning not found, is passed through unchanged.
        if (this.index2 == -1) {
            return this.index2;
        }
        int result = this.index2;
        // Only per-copy array items are adjusted.
        if (zone == 2 && before != null) {
            // The kind comes from the found object's runtime class.
            int type = FormulaDef.getPropCodeFrm(before.getClass().getName());
            // Only kinds 1 to 5 have counts; other kinds keep the index.
            if (type < 1 || type > OUT_OF_FORMCOPY_CNTS_SIZE) {
                return result;
            }

            // Base items outside the copy come first in the array, so removing them gives the
            // position inside the copy. For example, index2 12 with 4 fields outside gives 8. The
            // counts exist only after initialize1Form ran with a positive step.
            result -= this.outOfFormCopyCnts[type - 1];
        }

        return result;
    }

    /**
     * 変更後のデータを適用します。
     *
     * @param after 適用物
     * @param before 変更前アイテム
     *
     * @return 適用した場合true
     */
    public boolean apply(final Object after, final BeforeChangeItem before) {
        // The upper item name is needed for changes to an upper item's child list.
        String parent = this.manager.getCurUpper();
        // The class of the original item chooses the array kind for the strategies that use
        // arrays.
        Class<?> clazz = this.getApplyClass(before.getBefore());

        boolean result = false;

        // The strategy saved in the snapshot decides where the write goes, so it matches the
        // search that produced the snapshot.
        switch(before.getType()) {
        case 0: { //配列
            // Strategy 0 writes into the whole-form array at the first position.
            int propCode = FormulaDef.getPropCodeFrm(clazz.getName());
            Object[] arr = this.getArray1(propCode);
            if (arr != null) {
                this.applyToArray(after, before, arr, before.getIdx1());
                result = true;
            }
            break;
        }
        case 1: { //繰り返しの配列
            // Strategy 1 holds the copy number in the first position and the slot in the second.
            int propCode = FormulaDef.getPropCodeFrm(clazz.getName());
            // getArray2 is called with the saved copy number, not the current one, so the write
            // goes to the copy that was searched.
            Object[] arr = this.getArray2(propCode, before.getIdx1());
            if (arr != null) {
                // The slot comes from the second position, which may have been converted by
                // adjustPos2.
                this.applyToArray(after, before, arr, before.getIdx2());
                result = true;
            }
            break;
        }
        case 2: { //上位アイテムのリスト
            // Strategy 2 finds the upper item's child list again by the upper name current at
            // apply time.
            List<Object> vec = this.getVector(before.getZone(), parent);
            if (vec != null) {
                // The slot is the second position found in that list.
                this.applyToVec(after, before, vec, before.getIdx2());
                result = true;
            }
            break;
        }
        case 3: { //リスト
            // Strategy 3 uses the form graphic list or the copy graphic list chosen by the zone.
            List<Object> vec = this.getVector(before.getZone(), null);
            if (vec != null) {
                this.applyToVec(after, before, vec, before.getIdx1());
                result = true;
            }
            break;
        }
        case 4: { //繰り返し用リスト
            // Strategy 4 uses the copy list for the kind.
            int propCode = FormulaDef.getPropCodeFrm(clazz.getName());
            List<?> list = this.getList(propCode);
            if (list != null) {
                // The kind code is passed on so applyToList can call the typed set for that list.
                this.applyToList(after, before, list, before.getIdx1(), propCode);
                result = true;
            }
            break;
        }
        default:
            break;
        }

        // False when the container was missing or the strategy is unknown; nothing is changed
        // then.
        return result;
    }

    /**
     * 適用対象のクラスを返します。
     *
     * @param before 変更前アイテム
     * @return クラス
     */
    private Class<?> getApplyClass(final Object before) {
        // Chooses the class whose kind code picks the array for apply and restore.
        AttrFormulaManager mgr = this.manager;
        AttrDetector detector = mgr.getDetector();

        Class<?> result = null;

        // A bundle reports its own class.
        if (before != null && (before instanceof BundleField)) {
            return before.getClass();
        }

        // Convertible items give the class of their runtime object; other items give the class of
        // their property.
        if (detector.isFrmConvertible(before)) {
            ItemData orgData = mgr.takeItemData(before);
            result = orgData.getClass();
        } else {
            // Non-convertible items take their class from the definition property.
            AbstractBasicProperties orgProp = mgr.takeItemProp(before);
            result = orgProp.getClass();
        }

        return result;
    }

    /**
     * 配列に対して値のセットを行います。
     *
     * @param after 変更後値
     * @param before 変更前アイテム
     * @param arr 編集操作対象
     * @param pos 配列位置
     */
    private void applyToArray(final Object after, final BeforeChangeItem before,
                              final Object[] arr, final int pos) {
        // A changed sub-form or record is not written into an array at all.
        if (after != null) {
            if (after instanceof BasicPropSubForm
                || after instanceof BasicPropRecord) {
                return;
            }
        }

        // The snapshot's object decides between the bundle, repeat and plain paths.
        Object target = before.getBefore();
        // Bundles are applied field by field through setAfter4BundleField.
        if (target instanceof BundleField) {
            //フィールドデータが書き換わっている可能性を考慮し、現在の物を検索する
            BundleManager bdManager = this.manager.getBundleMgr();
            // The fields of a bundle may have been replaced since the search, so the current
            // instance is looked up first and stored back into the snapshot.
            BundleField result = bdManager.identifyCurrent((BundleField) target);
            if (result != null) {
                before.setBefore(result);
            }
            // The bundle path handles its own writes, so the generic path below is skipped.
            this.setAfter4BundleField(arr, before);
            return;
        }

        // A non-repeated item is written into the array slot.
        if (!this.manager.getDetector().isRepeat(target)) {
            this.setAfter(after, arr, pos, before);
        } else {
            // A repeated item is written into its per-repeat array at the saved repeat number.
            this.applyInRepeat(after, arr, pos, before.getRpIdx(), before);
        }
    }

    /**
     * 配列に適用します。
     *
     * @param obj 適用物
     * @param arr 適用先
     * @param idx 適用位置
     * @param before_ 変更前データ
     */
    private void setAfter(final Object obj, final Object[] arr,
                          final int idx, final BeforeChangeItem before_) {
        // Writes a changed item into an array slot and carries over the state of the object it
        // replaces.
        AttrFormulaManager mgr = this.manager;
        AttrDetector detector = mgr.getDetector();

        // The original object from the snapshot decides whether the change needs converting.
        Object data = before_.getBefore();
        Object after = obj;

        // Only convertible items are converted from property to runtime object.
        if (detector.isFrmConvertible(data)) {
            //繰り返し対象のフィールドはそのまま引き渡す
            if (!(data instanceof FieldData)
                    || !detector.isRepeat(data)) {
                // A repeated field is written as it is; other items are converted, with the flag
                // true unless the item is an outer record inside the copy.
                after = mgr.convertToItem(after, !this.isOuterRecordInFormCopy(data));
            }
        }

        // Copies validity and shared state from the object still in the slot; this has to happen
        // before setAfterWithData replaces the slot.
        this.setValid(after, arr, idx);
        // Replaces the slot and links the new object back to its definition.
        this.setAfterWithData(after, arr, idx, data);

        // The manager is told that the page has to be laid out again after a change.
        this.manager.setNeedPageReset(true);
    }

    /**
     * 配列に適用します。
     *
     * @param after 適用物
     * @param arr 適用先
     * @param idx 適用位置
     * @param before 変更前データ
     */
    private void setAfterWithData(final Object after, final Object[] arr,
                                  final int idx, final Object before) {
        // A field at repeat 0 keeps the old buffer array, so the changed definition still shows
        // the data already entered.
        if (before instanceof FieldData && this.manager.getCurRpNo() == 0) {
            //フィールドバッファは引き継ぐ
            FieldData fData = (FieldData) arr[idx];
            // The buffers are read from the old slot before it is overwritten.
            FieldBuffer[] buff = fData.Buff;

            // After the slot is replaced, the saved buffers are attached to the new object.
            arr[idx] = after;
            ((FieldData) arr[idx]).Buff = buff;
            // The definition's converted link is pointed at the new object, so later lookups
            // through the property find it.
            if (((FieldData) arr[idx]).original != null) {
                ((FieldData) arr[idx]).original.converted = after;
            }
        } else {
            // Other items replace the slot without keeping buffers.
            arr[idx] = after;
            // At repeat 0 a runtime object links its definition back to itself.
            if (after instanceof ItemData && this.manager.getCurRpNo() == 0) {
                ((ItemData) arr[idx]).original.converted = after;
            } else if (before instanceof FieldData
                    && this.manager.getCurRpNo() > 0
                    && arr[idx] instanceof AbstractBasicProperties) {
                // In a repeat slot holding a property, the converted runtime object is stored on
                // that property instead.
                ItemData dest = this.manager.convertToItem(after);
                ((AbstractBasicProperties) arr[idx]).converted = dest;
            }
        }
    }

    /**
     * 繰り返しアイテムに変更後のデータをセットします。
     *
     * @param after 適用物
     * @param arr 適用先
     * @param idx 適用位置
     * @param rpNo 繰り返し番号
     * @param before 変更前データ
     */
    private void applyInRepeat(final Object after, final Object[] arr,
                               final int idx, final int rpNo,
                               final BeforeChangeItem before) {
        // rpNo is 1-based; 0 is treated as the first repeat.
        AttrFormulaManager mgr = this.manager;
        Object data = arr[idx];
        // For example, rpNo 3 writes to position 2 of the repeat array.
        int rpIdx = (rpNo > 0 ? rpNo - 1 : 0);

        // Only convertible items have repeat arrays; other items are left unchanged.
        if (mgr.getDetector().isFrmConvertible(data)) {
            Object[] apply = null;
            // Non-field items keep their repeats as runtime objects in convertedArray; fields keep
            // them as properties in repeat.
            if (!(data instanceof FieldData)) {
                apply = mgr.takeItemProp(data).convertedArray;
            } else {
                apply = mgr.takeItemProp(data).repeat;
            }
            // The array setAfter then converts the change and copies validity for that repeat
            // slot.
            this.setAfter(after, apply, rpIdx, before);
        }
    }

    /**
     * 繰り返し情報のオブジェクトをセットします。
     *
     * @param before 変更前オブジェクト
     * @param after 繰り返し情報配列
     */
    public void setRepeats(final Object before, final Object[] after) {
        // Stores the repeat array in the field that matches the item's representation.
        AttrFormulaManager mgr = this.manager;
        AttrDetector detector = mgr.getDetector();
        // Convertible items take the array as runtime repeats.
        if (detector.isFrmConvertible(before)) {
            mgr.takeItemProp(before).convertedArray = after;
        } else {
            // Other items need the array to be AbstractBasicProperties[]; any other array type
            // throws ClassCastException.
            mgr.takeItemProp(before).repeat =
                                (AbstractBasicProperties[]) after;
        }
    }

    /**
     * 変更前のオブジェクトから有効状態などを引き継ぎます。
     *
     * @param obj 設定する対象オブジェクト
     * @param dest 変更前オブジェクトの配列
     * @param destIdx 配列位置
     */
    private void setValid(final Object obj, final Object[] dest,
                          final int destIdx) {
        // Reads the object still in the slot, so this must be called before the slot is
        // overwritten.
        this.setValid(obj, dest[destIdx]);
        return;
    }

    /**
     * 変更前のオブジェクトから有効状態などを引き継ぎます。
     *
     * @param obj 設定する対象オブジェクト
     * @param before 変更前データ
     */
    public void setValid(final Object obj, final Object before) {
        // Carries validity and copy state from an old runtime object to its replacement; the
        // replacement is changed in place.
        AttrDetector detector = this.manager.getDetector();
        // Items kept only as properties have no such state and are left unchanged.
        if (!detector.isFrmConvertible(before)) {
            return;
        }

        // A property object in the slot is also left unchanged.
        if (before != null && before instanceof AbstractBasicProperties) {
            return;
        }

        // Both objects must be of the same runtime kind, or nothing is copied.
        int code = FormulaDef.getPropCodeFrm(before.getClass().getName());
        int codeObj = FormulaDef.getPropCodeFrm(obj.getClass().getName());

        // For example, a box replacing a line is left as it is.
        if (code != codeObj) {
            return;
        }

        // Each kind helper returns the same object it receives, typed for its kind.
        Object target = obj;

        // Each case copies the kind-specific flags; setValidItem below then copies the parts every
        // kind shares.
        switch(codeObj) {
        case 1: //フィールド
            target = this.setValidField(target, before);
            break;
        case 2: //罫線
            target = this.setValidLine(target, before);
            break;
        case 3: //枠
            target = this.setValidBox(target, before);
            break;
        case 4: //テキスト
            target = this.setValidText(target, before);
            break;
        case 5: //イメージ
            target = this.setValidBmp(target, before);
            break;
        // Barcodes have code 6 on the runtime side.
        case 6: //バーコード
            target = this.setValidBarcode(target, before);
            break;
        case 8: //マスク項目
            target = this.setValidMask(target, before);
            break;
        case 10: //QRCODE
            target = this.setValidQR(target, before);
            break;
        case 11: //MaxiCode
            target = this.setValidMaxi(target, before);
            break;
        case 12: //PDF417
            target = this.setValidPDF417(target, before);
            break;
        case 13: //DataMatrix
            target = this.setValidDataMatrix(target, before);
            break;
        case 50: //TextFrame
            target = this.setValidTextFrame(target, before);
            break;
        // Kinds without a helper, such as 7, get only the common copy.
        default:
            break;
        }

        // Runs for every matching kind, including those handled only by the default case.
        this.setValidItem(target, before);
    }

    /**
     * アイテム共通の情報を引き継ぎます。
     *
     * @param obj 設定対象
     * @param before 変更前データ
     */
    private void setValidItem(final Object obj, final Object before) {
        // Both objects are cast to ItemData, so the kind check in setValid must pass first.
        ItemData data   = (ItemData) before;
        ItemData target = (ItemData) obj;

        // The parent and sub-form position keep the new object attached to the same sub-form or
        // record.
        target.parent = data.parent;
        target.nSubFormIdx = data.nSubFormIdx;

        // The form-copy visibility is carried over only when the form has a form copy.
        if (this.hasFormCopy) {
            target.fcvisible = data.fcvisible;
        }

        // The old object copies its record numbers onto the new one.
        data.copyRecordNumbers(target);

        // Two-dimensional codes and text frames also keep their limit level.
        this.copyLimitLevel(target, data);
    }

    /**
     * 2次元コードとテキストフレームのlimitLevelを引き継ぎます。
     *
     * @param after 適用物
     * @param before 変更前データ
     */
    private void copyLimitLevel(final ItemData after, final ItemData before) {
        // Null objects are ignored.
        if (after == null || before == null) {
            return;
        }
        // A cast failure or missing Base is caught and logged, so a failed copy of the limit level
        // does not stop the change.
        try {
            // The class of the new object decides the cast; the old object is assumed to be of the
            // same class.
            if (after instanceof QRCodeData) {
                ((QRCodeData) after).Base.limitLevel =
                    ((QRCodeData) before).Base.limitLevel;
            } else if (after instanceof MaxiCodeData) {
                ((MaxiCodeData) after).Base.limitLevel =
                    ((MaxiCodeData) before).Base.limitLevel;
            } else if (after instanceof PDF417Data) {
                ((PDF417Data) after).Base.limitLevel =
                    ((PDF417Data) before).Base.limitLevel;
            } else if (after instanceof DataMatrixData) {
                ((DataMatrixData) after).Base.limitLevel =
                    ((DataMatrixData) before).Base.limitLevel;
            } else if (after instanceof TextFrameData) {
                ((TextFrameData) after).Base.limitLevel =
                    ((TextFrameData) before).Base.limitLevel;
            }
        } catch (Exception e) {
            // Logged at level 1; the stack trace is logged only when the traceException property
            // is set.
            this.manager.outLog("***** Exception occured on copyLimitLevel. describe=[{0}]",
                                1,
                                new Object[] {AttrFormulaManager.outException(e)});
            // Details are only logged; the caller continues without the limit level.
            if (this.manager.getProps().traceException) {
                this.manager.outLog(e, 1);
            }
        }
    }

    /**
     * TextFrameの有効無効処理を行います。
     *
     * @param obj 対象オブジェクト
     * @param before 変更前データ
     *
     * @return 対象オブジェクト
     */
    private Object setValidTextFrame(final Object obj, final Object before) {
        // Text frames keep their validity and copy reason.
        TextFrameData data   = (TextFrameData) before;
        TextFrameData target = (TextFrameData) obj;

        // Validity and copy reason are always copied, with or without a form copy.
        target.fValid      = data.fValid;
        target.fCopyReason = data.fCopyReason;

        // The copy position is carried over only when the form has a form copy.
        if (this.hasFormCopy) {
            target.nFormCopyIdx = data.nFormCopyIdx;
        }

        return target;
    }

    /**
     * ２次元コード(DataMatrix)の有効無効処理を行います。
     *
     * @param obj 対象オブジェクト
     * @param before 変更前データ
     *
     * @return 対象オブジェクト
     */
    private Object setValidDataMatrix(final Object obj, final Object before) {
        // Same pattern as the QR code helper: validity and copy reason always, payload only with a
        // form copy.
        DataMatrixData data   = (DataMatrixData) before;
        DataMatrixData target = (DataMatrixData) obj;

        target.fValid      = data.fValid;
        target.fCopyReason = data.fCopyReason;

        // With a form copy, the payload is passed on from the old object.
        if (this.hasFormCopy) {
            // Datas goes through BasicPropQRCode.copyArrayDatas, while WorkData below is a plain
            // reference assignment.
            target.Datas = BasicPropQRCode.copyArrayDatas(data.Datas);
            // Both objects then refer to the same WorkData object.
            target.WorkData = data.WorkData;
            target.nFormCopyIdx = data.nFormCopyIdx;
        }

        return target;
    }

    /**
     * ２次元コード(PDF417)の有効無効処理を行います。
     *
     * @param obj 対象オブジェクト
     * @param before 変更前データ
     *
     * @return 対象オブジェクト
     */
    private Object setValidPDF417(final Object obj, final Object before) {
        // PDF417 codes follow the same pattern as the other two-dimensional codes.
        PDF417Data data   = (PDF417Data) before;
        PDF417Data target = (PDF417Data) obj;

        target.fValid      = data.fValid;
        target.fCopyReason = data.fCopyReason;

        // The payload is carried only when the form has a form copy.
        if (this.hasFormCopy) {
            target.Datas = BasicPropQRCode.copyArrayDatas(data.Datas);
            target.WorkData = data.WorkData;
            target.nFormCopyIdx = data.nFormCopyIdx;
        }

        return target;
    }

    /**
     * ２次元コード(MaxiCode)の有効無効処理を行います。
     *
     * @param obj 対象オブジェクト
     * @param before 変更前データ
     *
     * @return 対象オブジェクト
     */
    private Object setValidMaxi(final Object obj, final Object before) {
        // MaxiCodes follow the same pattern as the other two-dimensional codes.
        MaxiCodeData data   = (MaxiCodeData) before;
        MaxiCodeData target = (MaxiCodeData) obj;

        target.fValid      = data.fValid;
        target.fCopyReason = data.fCopyReason;

        // The payload is carried only when the form has a form copy.
        if (this.hasFormCopy) {
            target.Datas = BasicPropQRCode.copyArrayDatas(data.Datas);
            target.WorkData = data.WorkData;
            target.nFormCopyIdx = data.nFormCopyIdx;
        }

        return target;
    }

    /**
     * ２次元コード(QRCODE)の有効無効処理を行います。
     *
     * @param obj 対象オブジェクト
     * @param before 変更前データ
     *
     * @return 対象オブジェクト
     */
    private Object setValidQR(final Object obj, final Object before) {
        // QR codes keep validity and copy reason, and with a form copy also their payload and copy
        // position.
        QRCodeData data   = (QRCodeData) before;
        QRCodeData target = (QRCodeData) obj;

        target.fValid      = data.fValid;
        target.fCopyReason = data.fCopyReason;

        // Without a form copy the new object keeps its own Datas and WorkData.
        if (this.hasFormCopy) {
            target.Datas = BasicPropQRCode.copyArrayDatas(data.Datas);
            target.WorkData = data.WorkData;
            target.nFormCopyIdx = data.nFormCopyIdx;
        }

        return target;
    }

    /**
     * マスク項目の有効無効処理を行います。
     *
     * @param obj 対象オブジェクト
     * @param before 変更前データ
     *
     * @return 対象オブジェクト
     */
    private Object setValidMask(final Object obj, final Object before) {
        // Masks carry only validity and copy reason.
        MaskData data   = (MaskData) before;
        MaskData target = (MaskData) obj;

        target.fValid      = data.fValid;
        target.fCopyReason = data.fCopyReason;

        return target;
    }

    /**
     * バーコードの有効無効処理を行います。
     *
     * @param obj 対象オブジェクト
     * @param before 変更前データ
     *
     * @return 対象オブジェクト
     */
    private Object setValidBarcode(final Object obj, final Object before) {
        // Barcodes carry only validity and copy reason.
        BarcodeData data   = (BarcodeData) before;
        BarcodeData target = (BarcodeData) obj;

        target.fValid      = data.fValid;
        target.fCopyReason = data.fCopyReason;

        return target;
    }

    /**
     * イメージの有効無効処理を行います。
     *
     * @param obj 対象オブジェクト
     * @param before 変更前データ
     *
     * @return 対象オブジェクト
     */
    private Object setValidBmp(final Object obj, final Object before) {
        // Images carry only validity and copy reason.
        BmpData data   = (BmpData) before;
        BmpData target = (BmpData) obj;

        target.fValid      = data.fValid;
        target.fCopyReason = data.fCopyReason;

        return target;
    }

    /**
     * テキストの有効無効処理を行います。
     *
     * @param obj 対象オブジェクト
     * @param before 変更前データ
     *
     * @return 対象オブジェクト
     */
    private Object setValidText(final Object obj, final Object before) {
        // Texts carry only validity and copy reason.
        TextData data   = (TextData) before;
        TextData target = (TextData) obj;

        target.fValid      = data.fValid;
        target.fCopyReason = data.fCopyReason;

        return target;
    }

    /**
     * 枠の有効無効処理を行います。
     *
     * @param obj 対象オブジェクト
     * @param before 変更前データ
     *
     * @return 対象オブジェクト
     */
    private Object setValidBox(final Object obj, final Object before) {
        // Boxes carry only validity and copy reason.
        BoxData data   = (BoxData) before;
        BoxData target = (BoxData) obj;

        target.fValid      = data.fValid;
        target.fCopyReason = data.fCopyReason;

        return target;
    }

    /**
     * 罫線の有効無効処理を行います。
     *
     * @param obj 対象オブジェクト
     * @param before 変更前データ
     *
     * @return 対象オブジェクト
     */
    private Object setValidLine(final Object obj, final Object before) {
        // Lines carry only validity and copy reason.
        LineData data   = (LineData) before;
        LineData target = (LineData) obj;

        target.fValid      = data.fValid;
        target.fCopyReason = data.fCopyReason;

        return target;
    }

    /**
     * フィールドの有効無効処理を行います。
     *
     * @param obj 対象オブジェクト
     * @param before 変更前データ
     *
     * @return 対象オブジェクト
     */
    private Object setValidField(final Object obj, final Object before) {
        // The plain form copies only flags and record coordinates; restore and the sub-form split
        // use the full form.
        return this.setValidField(obj, before, false);
    }

    /**
     * フィールドの有効無効処理を行います。
     *
     * @param obj 対象オブジェクト
     * @param before 変更前データ
     * @param allSet 座標や親情報も含めて引き継ぐかどうか
     *
     * @return 対象オブジェクト
     */
    private Object setValidField(final Object obj, final Object before,
                                 final boolean allSet) {
        // Both objects must be FieldData; setValid checks the kinds first.
        FieldData data   = (FieldData) before;
        FieldData target = (FieldData) obj;

        // The validity, copy reason, original flag and extended data are always copied.
        target.fValid       = data.fValid;
        target.fCopyReason  = data.fCopyReason;
        target.fOriginal    = data.fOriginal;
        target.extended     = data.extended;

        // レコード座標
        try {
            // The record rectangle is copied into the new object's own rectangle when both exist.
            data.rcRec.copyTo(target.rcRec);
        } catch (NullPointerException e) {
            // If either rectangle is null, the new object takes the old rectangle's reference,
            // which may itself be null.
            target.rcRec = data.rcRec;
        }

        // The full copy also moves position, end position, visibility, modified flag, mask
        // numbers, parent, sub-form position and record numbers, so the new field takes the old
        // one's place completely.
        if (allSet) {
            target.pos.nX           = data.pos.nX;
            target.pos.nY           = data.pos.nY;
            target.nEndPos          = data.nEndPos;

            // Visibility is copied here regardless of hasFormCopy, unlike in setValidItem.
            target.fcvisible        = data.fcvisible;
            target.modified         = data.modified;
            target.MskNo            = data.MskNo;
            target.MskNoR           = data.MskNoR;

            // Parent and record numbers keep the field attached to the same sub-form or record.
            target.parent           = data.parent;
            target.nSubFormIdx      = data.nSubFormIdx;
            data.copyRecordNumbers(target);
        }

        return target;
    }

    /**
     * 上位アイテムの種別コードを返します。
     *
     * @return 上位アイテムの種別コード
     */
    private Integer getUpperCode() {
        // The kind code of the upper item from its property class; getUpperIndex1 and
        // getUpperStorage act only for codes 20 and 21.
        AbstractBasicProperties prop = this.getUpperProp();
        // Null when FormulaDef does not know the class.
        return FormulaDef.getPropCodeXml(prop.getClass().getName());
    }

    /**
     * 上位アイテムのプロパティを返します。
     *
     * @return 上位プロパティ
     */
    private AbstractBasicProperties getUpperProp() {
        // The upper item is whatever the manager currently reports as upper.
        AttrFormulaManager mgr = this.manager;
        String upperNm = mgr.getCurUpper();
        // Resolved through the same resolver that findCurrent uses.
        AbstractBasicProperties obj =
            (AbstractBasicProperties) mgr.getResolver().findItem(upperNm);

        return obj;

    }

    /**
     * リストを後ろから検索して対象データを探し、第２位置を保持します。
     *
     * @param type ゾーン値
     * @param parentNm 親のXML名称
     * @param prop 対象プロパティ
     *
     * @return 対象データ
     */
    private Object seqBackVecPos(final int type, final String parentNm,
                                 final AbstractBasicProperties prop) {
        // Second-stage list search: the match from the end of the upper item's child list goes in
        // index2, with no link depth.
        AttrDetector detector = this.manager.getDetector();
        // The list comes from getVector, so for zones 3 and 4 it is the child list of the upper
        // item in the whole-form array.
        List<Object> vec = this.getVector(type, parentNm);
        // For zones 3 and 4 the bound is the list's own size, so a null list would not reach the
        // loop safely; the upper item must be found.
        int start = this.getVecStart(type, vec);
        int end = this.getVecLimit(type, vec);

        String xmlName = prop.getXmlName();
        Object data = null;
        // Scans from the end down to index 0.
        for (int index = start - 1; index >= end; index--) {
            Object obj = vec.get(index);
            if (obj == null) { continue; }

            // Compares the detector's name for each element with the property's XML name.
            if (detector.getItemName(obj).equals(xmlName)) {
                data = obj;
                // Only index2 is set; index1 keeps what getUpperStorage stored.
                this.index2 = index;
                break;
            }
        }

        return data;
    }

    /**
     * リストを後ろから検索して対象データを探し、第１位置を保持します。
     *
     * @param type ゾーン値
     * @param prop 対象プロパティ
     *
     * @return 対象データ
     */
    private Object seqBackVecPos(final int type,
                                 final AbstractBasicProperties prop) {
        // First-stage list search for form-level graphics, taking link depth into account.
        AttrFormulaManager mgr = this.manager;
        FormInfo fmInfo = (FormInfo) mgr.getCurForm();

        AttrDetector detector = mgr.getDetector();

        // Zones 5 and 6 do not need an upper name.
        List<Object> vec = this.getVector(type, null);
        int start = this.getVecStart(type, vec);
        int end = this.getVecLimit(type, vec);

        String xmlName = prop.getXmlName();
        // Null means the first match from the end is accepted.
        Integer linkPos = null;

        //リンクサブフォームの深さ
        AbstractBasicProperties parent = prop.parentProp;
        // A graphic directly under a sub-form during a sub-form end takes its depth from the upper
        // sub-form.
        if (parent instanceof BasicPropSubForm
            && mgr.getCurCmd().equals("EOSF")) {
            linkPos = this.getLinkSubFormDepth(mgr.getCurUpper());
        } else if (parent instanceof BasicPropSubForm
                    && fmInfo.nSubFormIdx > 0) {
            // Otherwise the form's current sub-form, a 1-based position, gives the depth.
            SubForm subForm = fmInfo.SubForms[fmInfo.nSubFormIdx - 1];
            linkPos = this.getLinkSubFormDepth(subForm.strName);
        }

        // Counts name matches so the depth can skip the later copies.
        int detectCnt = 0;
        Object data = null;

        // For example, with depth 2 the second match counted from the end is taken.
        for (int index = start -1; index >= end; index--) {
            Object obj = vec.get(index);
            if (obj == null) { continue; }
            if (!detector.getItemName(obj).equals(xmlName)) {
               continue;
            }

            // Each match raises the count before the depth test.
            detectCnt++;
            // Matches before the depth are skipped, not accepted.
            if (linkPos != null && detectCnt < linkPos.intValue()) {
               continue;
            }

            // The accepted match's position becomes the first position.
            data = obj;
            this.index1 = index;
            break;
        }

        return data;
    }

    /**
     * リストの検索開始位置を返します。
     *
     * @param type ゾーン値
     * @param vec リスト
     *
     * @return 検索開始位置
     */
    private int getVecStart(final int type, final List<Object> vec) {
        // Gives the exclusive upper bound for list searches by zone.
        FormInfo fmInfo = (FormInfo) this.manager.getCurForm();
        int result = -1;

        // Zones 3 and 4 use the size of the list that was passed in.
        switch (type) {
        case 3:
            result = vec.size();
            break;
        case 4:
            result = vec.size();
            break;
        // Zones 5 and 6 read the sizes of the same form lists that getVector returns for them.
        case 5:
            // Zone 5 requires the current form to be an ExtendedFormInfo.
            ExtendedFormInfo extFmInfo = (ExtendedFormInfo) fmInfo;
            result = extFmInfo.props.size();
            break;
        // Zone 6 is the copy graphic list.
        case 6:
            result = fmInfo.formCopyGraphicProps.size();
            break;
        default:
            break;
        }

        // -1 for other zones, so no search runs.
        return result;
    }

    /**
     * リストの検索終了位置を返します。
     *
     * @param type ゾーン値
     * @param vec リスト
     *
     * @return 検索終了位置
     */
    private int getVecLimit(final int type, final List<Object> vec) {
        // Every listed zone searches down to 0; any other zone gives -1.
        int result = -1;

        // The zone values match getVecStart, so the two bounds always describe the same list.
        switch (type) {
        case 3:
            result = 0;
            break;
        case 4:
            result = 0;
            break;
        case 5:
            result = 0;
            break;
        case 6:
            result = 0;
            break;
        default:
            break;
        }

        return result;
    }

    /**
     * ゾーンに対応するリストを返します。
     *
     * @param type ゾーン値
     * @param xmlNm 上位アイテム名
     *
     * @return リスト
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private List<Object> getVector(final int type, final String xmlNm) {
        // Returns the list a zone refers to, or null when it is not available.
        FormInfo fmInfo = (FormInfo) this.manager.getCurForm();
        List result = null;

        // The raw list type allows the child list and the form lists to be returned under one
        // declared type.
        switch (type) {
        case 3:
        case 4: //上位アイテムの子
            // Zones 3 and 4 need the upper item's runtime object; its subProperties are its child
            // list.
            Object upper = this.getUpperStorage(type, xmlNm);
            if (upper != null) {
                // The upper object is cast to ItemData to reach its child list.
                ItemData rec = (ItemData) upper;
                result = rec.subProperties;
            }
            break;
        // Zone 5 is the form's graphic property list.
        case 5: //フォームグラフィック
            ExtendedFormInfo extFmInfo = (ExtendedFormInfo) fmInfo;
            result = extFmInfo.props;
            break;
        // Zone 6 is the form's copy graphic list.
        case 6: //繰り返しグラフィック
            result = fmInfo.formCopyGraphicProps;
            break;
        default:
            break;
        }

        // Null for other zones, or when no upper object was found.
        return result;
    }

    /**
     * 上位アイテムの配列上の位置を返します。
     *
     * @param type ゾーン値
     *
     * @return 位置
     */
    private int getUpperIndex1(final int type) {
        // Only sub-form and record uppers have array positions; getUpperCode must return a code
        // for this comparison to work.
        int upperType = this.getUpperCode();

        //サブフォームとレコードのみ対象
        if (upperType == 20
            || upperType == 21) {
            // The upper property's converted runtime object is looked up in the array for the
            // current command.
            return this.getUpperIndex1((ItemData) this.getUpperProp().converted);
        }

        // -1 for any other kind of upper.
        return -1;
    }

    /**
     * 上位アイテムの配列上の位置を返します。
     *
     * @param targetData 対象
     *
     * @return 位置
     */
    private int getUpperIndex1(final ItemData targetData) {
        // Finds the array position of an upper item by matching the XML name of its definition.
        int type = FormulaDef.getPropCodeFrm(
                                targetData.getClass().getName());

        int result = -1;

        // The bounds and array come from the command rules with the outer flag unset.
        int start = this.getArrayStart(type);
        int end   = this.getArrayLimit(type);
        // Called without an outer flag, so during EOFC with a copy in progress this searches the
        // per-copy array.
        Object[] arr = this.getArray(type);

        // The target's property name is what array entries are compared with.
        String upperClassNm = this.manager.takeItemProp(targetData).getXmlName();

        // Scans from the end, so the most recently appended upper with this name is found.
        for (int index = start -1; index >= end; index--) {
            ItemData data = (ItemData) arr[index];
            if (data == null) {
                continue;
            } else if (data.original == null) {
                continue;
            }

            // Entries without a definition are skipped just before this check.
            if (!data.original.getXmlName().equals(upperClassNm)) {
                continue;
            }

            // The first match from the end is taken, with no link depth.
            result = index;
            break;
        }

        return result;
    }

    /**
     * 上位アイテムのデータを配列から取得します。
     *
     * @param type ゾーン値
     * @param parentNm 上位アイテム名
     *
     * @return 上位アイテムのデータ
     */
    private Object getUpperStorage(final int type, final String parentNm) {
        // Fetches the upper sub-form's or record's runtime object, whose child list holds zone 3
        // and 4 items.
        Object result = null;

        // Other kinds of upper give null.
        int upperType = this.getUpperCode();

        if (upperType == 20
            || upperType == 21) {
            // The upper's converted runtime object is searched for in its array.
            ItemData convert = (ItemData) this.getUpperProp().converted;

            // This search sets index1 to the upper's position, which is the first position
            // strategy 2 items keep, and also changes curPos and possibly isInBase.
            this.seqBackArrayPos(
                    convert, 0, null, null);

            // The whole-form array of the upper's kind is then indexed with that position.
            Object[] arr = this.getArray1(upperType);
            // isInBase is reset because it described the upper item, not the item being sought.
            this.isInBase = false;

            // index1 must be non-negative and not above the full count of that kind before the
            // array is read.
            if (arr != null
                && (this.index1 >= 0
                && this.index1 <= this.getCnt(upperType))) {
                // The object at the upper's position is the container whose child list is
                // searched.
                result = arr[this.index1];
            }
        }

        return result;
    }

    /**
     * リストの要素に変更を適用します。
     *
     * @param after 変更後プロパティ
     * @param before 変更前アイテム
     * @param vec 対象リスト
     * @param pos 位置
     */
    private void applyToVec(final Object after, final BeforeChangeItem before,
                            final List<Object> vec, final int pos) {
        // Non-repeated list elements are replaced in the list itself.
        if (!this.manager.getDetector().isRepeat(before.getBefore())) {
            this.setAfter(after, vec, pos, before);
        } else {
            // Repeated elements are written into the repeat array of the property in the list.
            this.applyInRepeat(after, vec, pos, before.getRpIdx(), before);
        }

        return;
    }

    /**
     * リストに適用します。
     *
     * @param obj 適用物
     * @param vec 適用先
     * @param idx 適用位置
     * @param before_ 変更前データ
     */
    private void setAfter(final Object obj, final List<Object> vec,
                          final int idx, final BeforeChangeItem before_) {
        // Replaces a list element with the changed property after carrying over its placement
        // data.
        Object target = vec.get(idx);
        Object after  = obj;

        // Both objects are compared by XML-side kind code; the unboxing needs both classes to be
        // known to FormulaDef.
        int code = FormulaDef.getPropCodeXml(target.getClass().getName()).intValue();
        int codeObj = FormulaDef.getPropCodeXml(after.getClass().getName()).intValue();
        // A change of a different kind leaves the list unchanged.
        if (code != codeObj) {
            return;
        }

        // Page, layer, form, copy and record placement move from the old property to the new one.
        Object result = this.setCommonProperties(target, after);

        // The element is replaced in place, so list positions found earlier stay valid.
        vec.set(idx, result);

        // The page has to be laid out again after a list change.
        this.manager.setNeedPageReset(true);
    }

    /**
     * 共通の基本パラメータを引き継ぎます。
     *
     * @param before_ 変更前アイテム
     * @param after_ 変更後アイテム
     *
     * @return セット後の変更後アイテム
     */
    private Object setCommonProperties(final Object before_, final Object after_) {
        // The old property supplies placement values; the new property receives them and is
        // returned.
        AbstractBasicProperties target = (AbstractBasicProperties) before_;
        AbstractBasicProperties after  = (AbstractBasicProperties) after_;

        // Page, layer, form, copy number and base, copy reason and paint target are carried over.
        after.commonPage = target.commonPage;
        after.layerNumber = target.layerNumber;
        after.formInfo = target.formInfo;
        after.formCopyNo = target.formCopyNo;
        after.formCopyBase = target.formCopyBase;
        after.copyReason = target.copyReason;
        after.forPaint = target.forPaint;

        // The record and record item numbers are carried over together.
        after.setRecordNumber(target.getRecordNumber(),
                                target.getRecordItemNumber());

        return after;
    }

    /**
     * 繰り返しアイテムに変更後のデータをセットします。
     *
     * @param after 適用物
     * @param vec 適用先
     * @param idx 適用位置
     * @param rpNo 繰り返し番号
     * @param before 変更前データ
     */
    private void applyInRepeat(final Object after, final List<Object> vec,
                               final int idx, final int rpNo,
                               final BeforeChangeItem before) {
        // Writes a change into one repeat of a list element.
        AttrFormulaManager mgr = this.manager;
        Object data = vec.get(idx);
        // rpNo is 1-based, and 0 is treated as the first repeat.
        int rpIdx = (rpNo > 0 ? rpNo - 1 : 0);

        AbstractBasicProperties[] apply = null;
        // List elements keep their repeats as properties.
        apply = mgr.takeItemProp(data).repeat;
        // The array setAfter converts the change when the original is convertible and copies
        // validity.
        this.setAfter(after, apply, rpIdx, before);
    }

    /**
     * アイテムをフォームのアイテムデータに変換します。
     *
     * @param rdLevelItem 対象アイテム
     * @param isInRecord 新形式の設定に渡すフラグ
     *
     * @return 変換したアイテムデータ
     */
    public ItemData convertToItem(final Object rdLevelItem, final boolean isInRecord) {
        // Builds a runtime object for a changed item by cloning the current one and applying its
        // property in the new style.
        AttrFormulaManager mgr = this.manager;
        XmlFormInfo fmInfo = (XmlFormInfo) mgr.getCurForm();

        //既存アイテムのコピーを作成
        ItemData item = mgr.takeItemData(rdLevelItem);
        // The clone is taken from the existing runtime object, so values that the property update
        // does not change are kept.
        ItemData result = ItemData.getClone(item);

        //検索フィールドはメタデータを差し替える
        if (item.isSearchField && item instanceof FieldData) {
            // The metadata is replaced only when a manager exists and is active.
            MetaDataManager metaManager = mgr.getCenter().getMetaDataManager();
            // Otherwise a search field keeps the metadata it was cloned with.
            if (metaManager != null && metaManager.isActive()) {
                metaManager.replaceField((FieldData) result, (FieldData) item);
            }
        }

        // The property of the original item is applied to the clone.
        AbstractBasicProperties prop = mgr.takeItemProp(rdLevelItem);
        // The isInRecord argument is not passed on; the form always receives true here.
        fmInfo.setItemDataAsNewStyle(result, prop, true);

        return result;
    }

    /**
     * 下線の罫線を登録します。
     *
     * @param formLevelItem 対象フィールド
     * @param dest 登録する罫線
     * @param after_ 登録数
     */
    public void underlineRegist(final FieldData formLevelItem, final List<BasicPropLine> dest,
                                final int after_) {
        // Registers underline lines for a field, either in the current copy's line array or in the
        // whole-form array.
        FormInfo fmInfo = (FormInfo) this.manager.getCurForm();
        // -1 unless a form copy is in progress under EOFC.
        int formAfter = getMidFormCopyIdx();
        // Without a copy, lines are written from the current line count upwards.
        int startIdx = fmInfo.nLineCnt;
        // During a copy, the copy's own counter is the starting point.
        if (formAfter > -1) {
            startIdx = fmInfo.nFormCountsLine[formAfter];
        }

        // Exactly after_ lines are taken from dest, so dest must hold at least that many.
        for (int i = 0; i < after_; i++) {
            BasicPropLine prop = dest.get(i);

            XmlFormInfo xmlFmInfo = (XmlFormInfo) fmInfo;
            // Each property is converted to the older line form before its runtime line is read.
            xmlFmInfo.convertLineToOldStyle(prop);

            // The converted line is read from the slot at the current line count.
            LineData result = fmInfo.Lines[fmInfo.nLineCnt];

            // The line takes the property as its definition and the field's parent and copy
            // reason.
            result.original = prop;
            result.parent = formLevelItem.parent;
            result.fCopyReason = formLevelItem.fCopyReason;

            // Inside a copy the line is appended to that copy's array, which is grown by one
            // first, and the copy's counter rises.
            if (formAfter > -1) {
                // Space for one more line is allocated before the counter is used as the index.
                fmInfo.allocFrmCpyLine4Append(formAfter, 1);
                fmInfo.FrmCpyLines[formAfter][fmInfo.nFormCountsLine[formAfter]++] =
                                                                        result;
            } else {
                // Outside a copy, slot startIdx + i is the same slot as nLineCnt on each pass. For
                // example, with 10 lines and two new ones, slots 10 and 11 are written and the
                // count becomes 12.
                fmInfo.Lines[startIdx + i] = result;
                // The form count rises only in the whole-form branch.
                fmInfo.nLineCnt++;
            }
        }
    }

    /**
     * 塗りつぶしの枠を登録します。
     *
     * @param formLevelItem 対象フィールド
     * @param dest 登録する枠
     * @param after_ 登録数
     */
    public void paintRegist(final FieldData formLevelItem, final List<BasicPropBox> dest,
                            final int after_) {
        // Registers fill boxes for a field, following the same scheme as underlineRegist but with
        // boxes.
        FormInfo fmInfo = (FormInfo) this.manager.getCurForm();
        // -1 unless a form copy is in progress under EOFC.
        int formAfter = getMidFormCopyIdx();
        int startIdx = fmInfo.nBoxCnt;
        if (formAfter > -1) {
            startIdx = fmInfo.nFormCountsBox[formAfter];
        }

        for (int i = 0; i < after_; ++i) {
            BasicPropBox prop = dest.get(i);

            XmlFormInfo xmlFmInfo = (XmlFormInfo) fmInfo;
            xmlFmInfo.convertBoxToOldStyle(prop);

            // The converted box is read from the slot at the current box count.
            BoxData result = fmInfo.Boxes[fmInfo.nBoxCnt];

            result.original = prop;
            result.parent = formLevelItem.parent;
            result.fCopyReason = formLevelItem.fCopyReason;

            // Inside a copy, the box is appended to that copy's grown array.
            if (formAfter > -1) {
                fmInfo.allocFrmCpyBox4Append(formAfter, 1);
                fmInfo.FrmCpyBoxes[formAfter][fmInfo.nFormCountsBox[formAfter]++] =
                                                                    result;
            } else {
                // Outside a copy, boxes go in consecutive slots starting at the old box count.
                fmInfo.Boxes[startIdx + i] = result;
                fmInfo.nBoxCnt++;
            }
        }
    }

    /**
     * フィールド定義情報から、文字位置計算クラスを作成します。
     *
     * @param field 対象フィールドの基本プロパティ
     * @param fmInfo フォーム情報
     * @param imgCharList 文字列
     * @param unicodeChar 全角半角判定用文字クラス
     *
     * @return 文字位置計算クラス
     */
    private TextPitch getFieldTextPitch(final BasicPropField field,
                                        final XmlFormInfo fmInfo,
                                        final String imgCharList,
                                        final UnicodeCharacter unicodeChar) {
        // Works out the end position of the text from the field's start, direction, pitch and
        // point size, using the ratio along the writing direction.
        double pitch2 = fmInfo.getEndPos(field.x, field.y, field.direction, imgCharList, field.pitch,
                                      field.point, ((field.direction == 0) ? field.horzRatio : field.vertRatio));

        // The size and ratios are turned into integers: point 10.5 gives 105, and ratio 0.8 gives
        // 800, with truncation.
        int boxSize = (int) (field.point * 10);
        // The horizontal ratio scales X; the vertical size along X stays at 1000.
        int horzRatioX = (int) (field.horzRatio * 1000);
        // The ratio axes that are not scaled are fixed at 1000.
        int horzRatioY = 1000;
        int vertRatioX = 1000;
        int vertRatioY = (int) (field.vertRatio * 1000);

        // Text mode 0 is passed to TextPitch together with the form's resolution for both axes.
        int tcMode = 0;
        // The position is truncated to whole units, and the computed end position is passed as the
        // pitch argument.
        return new TextPitch((int) field.x, (int) field.y, (int) pitch2, boxSize, horzRatioX, horzRatioY,
                            vertRatioX, vertRatioY, field.direction, (int) field.rotation, field.editStyle,
                            imgCharList, fmInfo.nResolution, fmInfo.nResolution, tcMode, unicodeChar, 0);
    }

    /**
     * フィールドが右寄せで配置されるかどうかを返します。
     *
     * @param field 対象フィールド
     *
     * @return 右寄せならtrue
     */
    private boolean isRightAlignField(final BasicPropField field) {
        // Edit styles 1 and 5 are treated as right-aligned, and so is style 0 for type 1 fields.
        return (field.editStyle == 1
                || field.editStyle == 5
                || ((field.editStyle == 0)
                        && (field.type == 1)));
    }

    /**
     * フィールドの領域を、配置方法に応じて補正して返します。
     *
     * @param fData 対象フィールドデータ
     * @return 領域
     */
    public double[] getFieldArea(final FieldData fData) {
        // Returns the field rectangle, narrowed or shifted to fit how the text will actually be
        // placed.
        XmlFormInfo fmInfo = (XmlFormInfo) this.manager.getCurForm();

        // The form's rectangle for the field is the starting point.
        RectPoint rc = fmInfo.getFieldRect(fData);
        // Without a definition the rectangle is returned unchanged.
        if (fData != null && fData.original != null) {
            BasicPropField field = (BasicPropField) fData.original;

            // The character class decides which characters are half width.
            UnicodeCharacter unicodeChar =
                        this.manager.getAttrController().getUnicodeCharacter();

            // The text of the current repeat is measured; a null result counts as empty.
            String imgCharList = this.getFieldStrImage(fData, this.manager.getCurRpNo());
            // Empty text still goes through the width rules below, with zero counts.
            if (imgCharList == null) {
                imgCharList = "";
            }

            // counts[0] is the number of half-width characters and counts[1] the number of
            // full-width characters.
            int[] counts = unicodeChar.getHalfWidthFullWidthCharCounts(imgCharList);

            // Vertical fields become half as wide unless a full-width column is needed.
            if (field.direction == 1) {
                // The rule for a full-width column depends on the adjustVertHalfEndX property; see
                // isNeedFullWidthX.
                if (!this.isNeedFullWidthX(counts, field)) {
                    // For example, left 100 and right 140 give right 120.
                    rc.right = rc.left + (rc.right - rc.left) / 2;
                }
            } else {
                // Horizontal fields with character type 1 and a non-zero pitch may be moved
                // sideways.
                if ((field.charType == 1)
                    && (field.pitch != 0.0)) {

                    // The shift stays 0 for fields that are not right-aligned.
                    int x = 0;
                    // Right-aligned fields are moved by the half-character adjustment of
                    // decideAdjustOffset4RightAlign.
                    if (this.isRightAlignField(field)) {
                        TextPitch tp = this.getFieldTextPitch(field, fmInfo,
                                                         imgCharList, unicodeChar);
                        // The adjustment is 0 unless the adjust4RightAlign property is 1.
                        x = this.decideAdjustOffset4RightAlign(tp, field);
                    }

                    // Both sides move by the same amount, so the width is kept.
                    rc.left += x;
                    rc.right += x;
                }
            }
        }

        // The result order is left, top, right, bottom.
        double[] result = new double[4];
        result[0] = rc.left;
        result[1] = rc.top;
        result[2] = rc.right;
        result[3] = rc.bottom;

        return result;
    }

    /**
     * フィールドデータの実際の印字位置を返します。
     *
     * @param field 対象フィールドデータ
     * @param field2 対象フィールドの基本プロパティ
     *
     * @return 領域
     */
    public double[] getFieldBufferArea(final FieldData field,
                                       final BasicPropField field2) {
        // Uses the current buffer text, with whitespace not counted as the first printed
        // character.
        return this.getFieldBufferArea(field, field2, null);
    }

    /**
     * フィールドデータの実際の印字位置を返します。
     *
     * @param field 対象フィールドデータ
     * @param afterTarget 対象フィールドの基本プロパティ
     * @param strImage 文字列(nullの場合はフィールドバッファの文字列)
     *
     * @return 領域
     */
    public double[] getFieldBufferArea(final FieldData field,
                                       final BasicPropField afterTarget,
                                       final String strImage) {
        // Whitespace does not count as the first printed character.
        return this.getFieldBufferArea(field, afterTarget, strImage, false);
    }

    /**
     * フィールドデータの実際の印字位置を返します。
     *
     * @param field 対象フィールドデータ
     * @param afterTarget 対象フィールドの基本プロパティ
     * @param strImage 文字列(nullの場合はフィールドバッファの文字列)
     * @param keepWhiteCode 空白文字も印字位置に含める場合にtrue
     *
     * @return 領域
     */
    public double[] getFieldBufferArea(final FieldData field,
                                       final BasicPropField afterTarget,
                                       final String strImage,
                                       final boolean keepWhiteCode) {
        // Computes the box actually covered by the printed characters, after trimming,
        // replacement, alignment offsets and pitch changes.
        XmlFormInfo fmInfo = (XmlFormInfo) this.manager.getCurForm();

        // Starts from the text of the current repeat.
        String imgChar = this.getFieldStrImage(field, this.manager.getCurRpNo());
        // Text passed in is used as it is; buffer text is first trimmed according to the edit
        // style.
        if (strImage != null) {
            imgChar = strImage;
        } else {
            // See adjustStrImageByEditStyle for which ends are trimmed for each style.
            imgChar = this.adjustStrImageByEditStyle(imgChar, afterTarget);
        }

        // The character class used for widths must be the one the layout uses.
        UnicodeCharacter unicodeChar =
                    this.manager.getAttrController().getUnicodeCharacter();
        // Character positions are worked out from the definition in afterTarget, not from the
        // runtime field.
        TextPitch pitch = this.getFieldTextPitch(
                                    afterTarget, fmInfo, imgChar, unicodeChar);
        // The half-width and full-width counts feed the alignment and pitch calculations.
        int[] imgCount = unicodeChar.getHalfWidthFullWidthCharCounts(imgChar);

        // data is the text whose characters are actually measured below.
        String data = null;
        int x = 0;
        int y = 0;
        // The correction comes from a shared instance that the next correction call overwrites, so
        // it is read fully before any further call.
        BufferAreaCorrectInfo corr = this.confirmBufCorr(
                fmInfo, imgChar, imgCount, pitch, afterTarget, unicodeChar);
        // Null means the text is empty or its style needs no correction.
        if (corr != null) {
            // Text that had to be replaced, for example by asterisks for overflow, is laid out in
            // place of the buffer text.
            if (corr.isUseReplaceStr()) {
                //バッファデータの置き換えありの場合
                data = corr.getReplaceStr();
                // Edit style 5 keeps trailing spaces of the replacement; other styles trim them.
                if (afterTarget.editStyle != 5) {
                    data = this.trimRight(data);
                }
                // The pitch object is given the replacement text so its positions match what is
                // measured.
                pitch.setString(data);
            } else {
                // Without replacement, the trimmed original text is measured.
                data = this.trimRight(imgChar);
            }

            // Equal spacing replaces the pitch, so the characters spread across the field.
            if (corr.isUsePitch()) {
                pitch.setPitchSeisu(corr.getPitchI());
                pitch.setPitchSyosu(corr.getPitchD());
            }

            // Alignment offsets move the starting point; they are 0 when not set.
            if (corr.isUseOffset()) {
                x = corr.getOffsetX();
                y = corr.getOffsetY();
            }

            // Positions are generated once, from the field origin plus any offset.
            pitch.generatePositions((int) afterTarget.x + x, (int) afterTarget.y + y);
        } else {
            // Without a correction, the text starts at the field origin.
            data = this.trimRight(imgChar);
            pitch.generatePositions((int) afterTarget.x, (int) afterTarget.y);
        }

        // With no positions, the field origin is the starting point; otherwise the first
        // character's position is.
        x = (pitch.getPosNum() == 0 ? (int) afterTarget.x : pitch.getPosX(0));
        y = (pitch.getPosNum() == 0 ? (int) afterTarget.y : pitch.getPosY(0));
        // Right and bottom start equal to the start, so text that is all whitespace gives a box
        // with no size.
        int bottom = y;
        int right  = x;

        // Whitespace is counted in code points, since positions are indexed per character.
        int length = data.length();
        int codeAt = 0;
        int chart  = 0;

        // start is the number of code points; the last printed character is at position start - 1.
        int start = Character.codePointCount(data, 0, length);
        // The loop body completes at most once: it skips leading whitespace, takes the first
        // visible character as the start, measures the end from the last character, and stops.
        for (int i = 0; i < length; ) {
            codeAt = Character.codePointAt(data, i);
            // Leading whitespace is not counted as the start of the print unless keepWhiteCode is
            // set.
            if (UnicodeCharacter.isWhitespace(codeAt) && !keepWhiteCode) {
                //空白は印字位置の先頭にしない
                i += Character.charCount(codeAt);
                // chart counts skipped characters, so it points at the first visible character's
                // position.
                chart++;
                continue;
            }

            // The left and top come from the first visible character.
            x = pitch.getPosX(chart);
            y = pitch.getPosY(chart);

            // The end is always measured from the last character, even if it is whitespace.
            int endIdx = start - 1;
            int posX = pitch.getPosX(endIdx);
            int posY = pitch.getPosY(endIdx);
            // Horizontal text: the last character's position plus its width and the character
            // height.
            if (afterTarget.direction == 0) {
                // The full-width character width is the default for the last character.
                int xDot = pitch.getMoji2XDot();
                // A half-width final character adds only half the full width.
                if (unicodeChar.isHalfWidth(
                        Character.codePointBefore(data, data.length()))) {
                    // For example, a full width of 40 gives 20 for a final half-width digit.
                    xDot = pitch.getMoji2XDot() / 2;
                }

                // The right edge is the last character's X position plus that width.
                right = posX + xDot;
                // The bottom is the last character's Y position plus the character height.
                bottom = posY + pitch.getMojiYDot();
            } else {
                // Vertical text: the width comes from getEndX, which is either half or full width.
                int endX = this.getEndX(pitch, imgCount, afterTarget);
                int endY = pitch.getMojiYDot();
                right = posX + endX;
                bottom = posY + endY;
            }

            // Leaves after the first visible character has been handled.
            break;
        }

        // The result order is left, top, right, bottom, as in getFieldArea.
        double[] result = new double[4];
        result[0] = x;
        result[1] = y;
        result[2] = right;
        result[3] = bottom;

        return result;
    }

    /**
     * フィールドのサイズに合わせて文字列を確認・補正します。
     *
     * @param imgChar 対象文字列
     * @param target 対象フィールドの基本プロパティ
     * @param unicodeChar 全角半角判定用文字クラス
     *
     * @return 文字列
     */
    private String confirmBufData(final String imgChar, final BasicPropField target,
                                  final UnicodeCharacter unicodeChar) {
        // Fits buffer text to the field's byte width, where half-width characters count 1 and
        // other characters count 2.
        String result = imgChar;
        String src = imgChar;
        // Type 1 fields are checked here; every other type is passed to the field definition's own
        // correction.
        if (target.type == 1) {

            // Only text wider than the field's character count is changed.
            if (unicodeChar.getBytesLength(src) > target.charCount) {
                //先頭が半角空白の場合は、後ろからフィールドサイズ分を取り出す
                if (src.startsWith(" ")) {
                    // Text with leading half-width spaces keeps its trailing part: the text is
                    // reversed and characters are collected from the end.
                    String reversed = new StringBuilder(src).reverse().toString();
                    // Collects the characters that fit within the byte budget, in reverse order.
                    StringBuilder buf4Countin = new StringBuilder();
                    int count = 0;
                    int endIdx = reversed.length();
                    boolean isOver = false;
                    // Stops once the budget is reached or the text runs out.
                    for (int i = 0; i < endIdx && count < target.charCount;) {
                        // Reads one char unit at a time; each unit is added as one code point.
                        char c = reversed.charAt(i);
                        // charCount of a single char is 1, so the index moves one unit per pass.
                        i += Character.charCount(c);
                        // Adds the character's byte width to the running total.
                        count += (unicodeChar.isHalfWidth((int) c) ? 1 : 2);
                        // Characters that still fit are kept.
                        if (count <= target.charCount) {
                            buf4Countin.appendCodePoint(c);
                        } else if (!UnicodeCharacter.isWhitespace((int) c)) {
                            // A non-whitespace character that does not fit marks overflow, so the
                            // text is kept whole and later filled with asterisks.
                            isOver = true;
                        }
                    }
                    // Example: budget 5 and "   12345" keep "12345"; budget 5 and "  1234567" hit
                    // '2' as overflow and stay unchanged.
                    if (!isOver) {
                        src = buf4Countin.reverse().toString();
                    }
                    // The result has no trailing whitespace even when the text was not shortened.
                    result = this.trimRight(src);
                }
            }
            //サイズを超える場合は'*'で埋める
            if (unicodeChar.getBytesLength(src) > target.charCount) {
                // Text that is still too wide becomes charCount asterisks, so the field shows that
                // the value overflowed.
                StringBuilder expStr = new StringBuilder();
                // For example, charCount 5 gives "*****".
                for (int i = 0; i < target.charCount; ++i) {
                    expStr.appendCodePoint('*');
                }
                // The asterisks replace any shortened result.
                result = expStr.toString();
            }
        } else {
            // The field definition applies its own rules for other types.
            result = target.correctFieldStrImage(this, unicodeChar, imgChar);
        }

        return result;
    }

    /**
     * フィールドの文字列に対する印字位置の補正情報を求めます。
     *
     * @param fmInfo フォーム情報のインスタンス
     * @param imgCharList 対象文字列
     * @param imgCount 半角・全角の文字数
     * @param pitch 文字位置計算クラス
     * @param afterTarget 対象フィールドの基本プロパティ
     * @param unicodeChar 全角半角判定用文字クラス
     *
     * @return 補正情報(補正なしの場合はnull)
     */
    private BufferAreaCorrectInfo confirmBufCorr(final XmlFormInfo fmInfo,
                                                 final String imgCharList,
                                                 final int[] imgCount,
                                                 final TextPitch pitch,
                                                 final BasicPropField afterTarget,
                                                 final UnicodeCharacter unicodeChar) {
        // Returns the shared correction instance, or null when no correction applies.
        BufferAreaCorrectInfo corr = null;

        // Empty text needs no correction.
        if (imgCharList == null || imgCharList.length() == 0) {
            return corr;
        }

        // If fitting the text changes it, only the replacement is reported; no offset or pitch is
        // computed.
        String strCheck = this.confirmBufData(imgCharList, afterTarget, unicodeChar);
        // The replaced text is compared with the original to detect any change.
        if (!strCheck.equals(imgCharList)) {
            //置き換え文字列あり
            corr = this.getBufCorr();
            // The shared instance is cleared before use, because setReplaceStr appends.
            corr.init();
            // The fitted text becomes the replacement.
            corr.setReplaceStr(strCheck);

            // Alignment for replaced text is left to getFieldBufferArea, which lays out the
            // replacement from the origin.
            return corr;
        }

        // The edit style chooses right alignment, centring or equal spacing.
        switch(afterTarget.editStyle) {
        // Style 0 is right-aligned only for type 1 fields.
        case 0:
            // Other types under style 0 get no correction.
            if (afterTarget.type == 1) {
                corr = this.calcOffsetRight(imgCharList, imgCount, pitch, afterTarget, unicodeChar);
            }
            break;
        // Styles 1 and 5 are right-aligned.
        case 1:
        case 5:
            corr = this.calcOffsetRight(imgCharList, imgCount, pitch, afterTarget, unicodeChar);

            break;
        // Style 3 is centred.
        case 3:
            corr = this.calcOffsetCenter(fmInfo, imgCount, pitch, afterTarget);

            break;
        // Style 4 spreads characters evenly across the field.
        case 4:
            // Exactly one character is centred, which also avoids dividing by zero gaps in
            // calcPitchEqual.
            if (imgCount[0] + imgCount[1] == 1) {
                //１文字の場合は中央ぞろえとみなす
                corr = this.calcOffsetCenter(fmInfo, imgCount, pitch, afterTarget);
            } else {
                // Any other count spreads the characters evenly.
                corr = this.calcPitchEqual(fmInfo, imgCount, pitch, afterTarget);
            }

            break;
        // Other styles need no correction.
        default:
            break;
        }


        // May be null even for a style that can be right-aligned, when the text already fills the
        // field.
        return corr;
    }

    /**
     * 均等割り付けのピッチを算出します。
     *
     * @param fmInfo フォーム情報のインスタンス
     * @param imgCount 半角・全角の文字数
     * @param pitch 文字位置計算クラス
     * @param afterTarget 対象フィールドの基本プロパティ
     *
     * @return 補正情報
     */
    private BufferAreaCorrectInfo calcPitchEqual(final XmlFormInfo fmInfo,
                                                 final int[] imgCount,
                                                 final TextPitch pitch,
                                                 final BasicPropField afterTarget) {
        // The free space is split evenly between characters and returned as a pitch.
        BufferAreaCorrectInfo result = null;
        int pitchSpace = 0;

        // Horizontal fields measure from the first character's X to the field's end along X.
        if (afterTarget.direction == 0) {
            // The field end comes from the full character count and the horizontal ratio.
            int pos = (int) fmInfo.getFieldEndPos(
                                afterTarget.x, afterTarget.y, afterTarget.direction,
                                afterTarget.charCount, 0,
                                afterTarget.pitch, afterTarget.point, afterTarget.horzRatio, afterTarget.charType);

            // Free space is the end minus the start minus the glyph widths. Example: end 1000,
            // start 200, three full-width characters 100 wide, free space 500.
            pitchSpace = pos - pitch.getPosX(0) -
                                (pitch.getMoji1XDot() * (imgCount[0]) +
                                        pitch.getMoji2XDot() * (imgCount[1]));
        } else {
            // Vertical fields use the displayed character count and the vertical ratio.
            int pos = (int) fmInfo.getFieldEndPos(
                                afterTarget.x, afterTarget.y, afterTarget.direction,
                                afterTarget.charCountDisp, 1,
                                afterTarget.pitch, afterTarget.point, afterTarget.vertRatio, afterTarget.charType);
            // Vertical text uses the same character height for every character.
            pitchSpace = pos - pitch.getPosY(0) - pitch.getMojiYDot() * (imgCount[0] + imgCount[1]);
        }

        // Text wider than the field gets no extra spacing instead of negative spacing.
        if (pitchSpace < 0) {
            pitchSpace = 0;
        }

        // The shared instance is cleared before the pitch is set.
        result = this.getBufCorr();
        result.init();
        // The free space is divided by the number of gaps, one less than the character count, into
        // integer and fractional parts; with 500 and three characters, the integer part is 250.
        result.setPitch(
                (int) UnitConverter.div2(pitchSpace, (imgCount[0] + imgCount[1] - 1), 0),
                UnitConverter.div2(pitchSpace, (imgCount[0] + imgCount[1] - 1), 1));


        // Returned with only the pitch set.
        return result;
    }

    /**
     * 中央ぞろえのオフセットを算出します。
     *
     * @param fmInfo フォーム情報のインスタンス
     * @param imgCount 半角・全角の文字数
     * @param pitch 文字位置計算クラス
     * @param afterTarget 対象フィールドの基本プロパティ
     *
     * @return 補正情報
     */
    private BufferAreaCorrectInfo calcOffsetCenter(final XmlFormInfo fmInfo,
                                                   final int[] imgCount,
                                                   final TextPitch pitch,
                                                   final BasicPropField afterTarget) {
        // Centres the text by returning half of the unused length as an offset.
        BufferAreaCorrectInfo result = null;
        // The direction decides whether X or Y is offset.
        if (afterTarget.direction == 0) {
            //横方向
            int space = (int) fmInfo.getFieldEndPos(
                                afterTarget.x, afterTarget.y, afterTarget.direction,
                                afterTarget.charCount, 0,
                                afterTarget.pitch, afterTarget.point, afterTarget.horzRatio, afterTarget.charType)
                        - pitch.getPosX(0);

            // Half-width characters are separated by count minus one pitch gaps.
            int hanGap = (imgCount[0] > 0 ? imgCount[0] - 1 : 0);
            // Full-width characters count as two gaps each, minus one: three full-width characters
            // give 4.
            int zenGap = (imgCount[1] > 0 ? (imgCount[1] - 1) * 2 : 0);
            // The text length is glyph widths plus integer pitch gaps plus fractional pitch gaps,
            // where the fractional part is divided by 100000. Example: two half-width characters
            // 50 wide with integer pitch 10 give 110.
            int textLength = (int) (pitch.getMoji1XDot() * imgCount[0]
                    + pitch.getPitchSeisu() * hanGap
                    + pitch.getPitchSyosu() * hanGap / 100000L
                    + pitch.getMoji2XDot() * imgCount[1]
                    + pitch.getPitchSeisu() * zenGap
                    + pitch.getPitchSyosu() * zenGap / 100000L);

            // The shared instance is cleared before the offset is set.
            result = this.getBufCorr();
            result.init();
            // With 1000 free and 110 used, the offset is (1000 - 110) / 2 = 445.
            result.setOffset((space - textLength) / 2, 0);
        } else {
            //縦方向
            int space = (int) fmInfo.getFieldEndPos(
                                afterTarget.x, afterTarget.y, afterTarget.direction,
                                afterTarget.charCountDisp, 1,
                                afterTarget.pitch, afterTarget.point, afterTarget.vertRatio, afterTarget.charType)
                        - pitch.getPosY(0);

            // Vertical text counts every character with the same height.
            int mojiPitch = imgCount[0] + imgCount[1];
            // The gap count is characters minus one, or zero for empty text.
            int gap = (mojiPitch > 0 ? mojiPitch - 1 : 0);
            // Length is heights plus integer and fractional pitch gaps.
            int textLength = (int) (pitch.getMojiYDot() * mojiPitch
                    + pitch.getPitchSeisu() * gap
                    + pitch.getPitchSyosu() * gap / 100000L);

            result = this.getBufCorr();
            result.init();
            // Only the Y offset is set for vertical text.
            result.setOffset(0, (space - textLength) / 2);
        }

        return result;
    }

    /**
     * 右寄せのオフセットを算出します。
     *
     * @param strImage 文字列
     * @param imgCount 半角・全角の文字数
     * @param pitch 文字位置計算クラス
     * @param afterTarget 対象フィールドの基本プロパティ
     * @param unicodeChar 全角半角判定用文字クラス
     *
     * @return 補正情報
     */
    private BufferAreaCorrectInfo calcOffsetRight(final String strImage,
                                                  final int[] imgCount,
                                                  final TextPitch pitch,
                                                  final BasicPropField afterTarget,
                                                  final UnicodeCharacter unicodeChar) {
        // Moves the text towards the far end of the field by the width of the unused character
        // cells.
        BufferAreaCorrectInfo result = null;

        // Trailing spaces are trimmed according to the edit style, so they do not count as used
        // cells.
        String trimedStr = this.calcOffsetRightInitialize(strImage, afterTarget);
        int pitch_ = 0;

        // Marks text of one character or fewer, which uses the field's pitch setting and the
        // half-character adjustment.
        boolean before = false;
        int adjust = 0;
        // Counts half-width and full-width characters together.
        if (imgCount[0] + imgCount[1] <= 1) {
            //１文字以下の場合
            before = true;
        }

        // For short text, the step is the field's pitch setting, truncated to an integer by the
        // compound assignment.
        if (before) {
           // afterTarget.pitch comes from the field definition, not from the computed layout.
           pitch_ += afterTarget.pitch;
           // The half-character adjustment applies only to this short-text case.
           adjust = this.decideAdjustOffset4RightAlign(pitch);
        } else {
            // Longer text uses the computed pitch: integer part plus fractional part divided by
            // 100000, with integer division.
            pitch_ += (pitch.getPitchSeisu() + pitch.getPitchSyosu() / 100000);
        }

        // Horizontal offsets count unused bytes along X.
        if (afterTarget.direction == 0) {
            // Unused cells are the character count minus the byte width of the trimmed text.
            int diff = afterTarget.charCount - unicodeChar.getBytesLength(trimedStr);
            int displayOffset = 0;

            // Each unused cell adds one half-width character plus the pitch step.
            pitch_ += pitch.getMoji1XDot();

            // The offset starts from the half-character adjustment, which is 0 for longer text.
            displayOffset = adjust;

            // Example: charCount 10, trimmed "123", step 0 and half width 50: diff 7 gives an
            // offset of 350.
            for (int i = 0; i < diff; i++) {
                displayOffset += pitch_;
            }

            // The shared instance is cleared before the offset is set.
            result = this.getBufCorr();
            result.init();
            // Only the X offset is set for horizontal text.
            result.setOffset(displayOffset, 0);
        } else {
            int charCount = 0;
            int compareLength = 0;

            // In compatible mode, a field whose character type is not 0 has half as many cells.
            if (afterTarget.frmCompatible) {
                // charCount is taken from the definition before halving.
                charCount = afterTarget.charCount;
                // Halving uses integer division: 7 gives 3.
                if (afterTarget.charType != 0) {
                    charCount /= 2;
                }

                // The used length counts characters minus trimmed trailing whitespace.
                compareLength = imgCount[0] + imgCount[1]
                                    - (strImage.length() - trimedStr.length());
            } else {
                // Otherwise the character count is used as it is.
                charCount = afterTarget.charCount;
                // Full-width characters count as two cells here.
                compareLength = (imgCount[0] + imgCount[1] * 2)
                                    - (strImage.length() - trimedStr.length());
            }

            // Only text shorter than the field is moved; full or overflowing text gets null.
            if (compareLength < charCount) {
                int diff = charCount - compareLength;
                int displayOffset = adjust;
                // Each unused cell adds the character height plus the pitch step.
                pitch_ += pitch.getMojiYDot();

                // The loop adds one step for each unused cell.
                for (int i = 0; i < diff; i++) {
                    displayOffset += pitch_;
                }

                result = this.getBufCorr();
                result.init();
                // Only the Y offset is set for vertical text.
                result.setOffset(0, displayOffset);
            }
        }

        // Null when vertical text already fills the field.
        return result;
    }

    /**
     * 右寄せする座標調整量を決定します。
     *
     * @param pitch 文字位置を計算したTextPitchオブジェクト
     *
     * @return 座標調整量
     */
    private int decideAdjustOffset4RightAlign(final TextPitch pitch) {
        // Without a field, the half-width character is used for the half-step.
        return this.decideAdjustOffset4RightAlign(pitch, null);
    }

    /**
     * 右寄せする座標調整量を決定します。
     *
     * @param pitch 文字位置を計算したTextPitchオブジェクト
     * @param prop 対象となるフィールドの基本プロパティ
     *
     * @return 座標調整量
     */
    private int decideAdjustOffset4RightAlign(final TextPitch pitch, final BasicPropField prop) {
        // Returns 0 unless the adjust4RightAlign property is 1.
        int result = 0;

        // The property is read every time, so changing it takes effect on the next call.
        switch (this.manager.getProps().adjust4RightAlign) {
        case 1:
            //半文字分ずらす
            if (prop != null && prop.charType == 1) {
                // Character type 1 fields move by half of a full-width character; for example, 40
                // gives 20.
                result = pitch.getMoji2XDot() / 2;
            } else {
                // Other fields, and calls without a field, move by half of a half-width character.
                result = pitch.getMoji1XDot() / 2;
            }
            break;
        // Any other property value gives no adjustment.
        default:
            break;
        }

        return result;
    }

    /**
     * 右寄せの計算に使う文字列を、配置方法に応じて右端の空白を削除して返します。
     *
     * @param strImage 文字列
     * @param afterTarget 対象フィールドの基本プロパティ
     *
     * @return 文字列
     */
    private String calcOffsetRightInitialize(final String strImage,
                                                     final BasicPropField afterTarget) {
        // The text is returned unchanged for styles other than 0, 1 and 5.
        String imgChar = strImage;

        // Style 1, and style 0 for type 1 fields, always drop trailing whitespace.
        if (afterTarget.editStyle == 1 ||
            (afterTarget.editStyle == 0 &&
             afterTarget.type == 1)) {
            // Trailing whitespace would otherwise take cells the text does not print in.
            imgChar = this.trimRight(imgChar);
        } else if (afterTarget.editStyle == 5) {
            // The formula is upper-cased, so FORMAT is found in any letter case; the formula must
            // not be null.
            String upper = afterTarget.strEditFormula.toUpperCase();

            //FORMAT関数を使う場合は空白を残す
            if (upper.indexOf("FORMAT(") == -1 && upper.indexOf("FORMAT2(") == -1) {
                // Formatted output keeps its trailing spaces, so they count as used cells.
                imgChar = this.trimRight(imgChar);
            }
        }

        return imgChar;
    }

    /**
     * 最後の文字の幅を返します。
     *
     * @param pitch 文字位置
     * @param imgCount 半角・全角の文字数
     * @param target 対象フィールドの基本プロパティ
     *
     * @return 最後の文字の幅
     */
    private int getEndX(final TextPitch pitch, final int[] imgCount,
                        final BasicPropField target) {
        // Half the full-width character width by default; for example, 40 gives 20.
        int result = pitch.getMoji2XDot() / 2;

        // The full width is used when isNeedFullWidthX requires it.
        if (isNeedFullWidthX(imgCount, target)) {
            result = pitch.getMoji2XDot();
        }

        return result;
    }

    /**
     * X方向に全角幅が必要かどうかを判定します。
     *
     * @param imgCount 半角・全角の文字数
     * @param target 対象フィールドの基本プロパティ
     *
     * @return 全角幅が必要ならtrue
     */
    private boolean isNeedFullWidthX(final int[] imgCount,
                                     final BasicPropField target) {
        // A missing definition is an error with code -751, not a default answer.
        if (target == null) {
            throw new FormulaException(-751,
                                       "passed NULL property.");
        }

        // False unless a rule below makes it true.
        boolean rtn = false;
        // The rotation is truncated to whole degrees, so only exactly 90 or 270 match.
        int rotation = (int) target.rotation;

        // The adjustVertHalfEndX property chooses between two rule sets.
        switch (this.manager.getProps().adjustVertHalfEndX) {
        // Mode 0 rules, checked in order.
        case 0:
            // A field with a non-zero character type and no text needs full width.
            if (target.charType != 0
                    && imgCount[0] + imgCount[1] == 0) {
                rtn = true;
            } else if (imgCount[1] > 0) {
                // Any full-width character needs full width.
                rtn = true;
            } else if (target.direction == 0 &&
                        target.charType == 0 &&
                    (rotation == 90 ||
                   rotation == 270)) {
                // A horizontal field with character type 0 rotated 90 or 270 degrees needs full
                // width.
                rtn = true;
             }

            break;
        // Mode 1 uses the same rules, but rotation counts for any direction, and every vertical
        // field needs full width.
        case 1:
            // All conditions are joined with or; any one of them makes the result true.
            if (((target.charType != 0)
                        && (imgCount[0] + imgCount[1] == 0)) ||
                    (imgCount[1] > 0) || ((target.charType == 0) &&
                    ((rotation == 90) ||
                     (rotation == 270))) ||
                     (target.direction == 1)) {
                // Vertical direction alone is enough in this mode.
                rtn = true;
            } else {
                rtn = false;
            }
            break;
        // Other property values give false.
        default:
            break;
        }

        return rtn;
    }

    /**
     * フィールドの外接矩形を返します。
     *
     * @param formItem 対象フィールドデータ
     * @param wrapper フォーム情報Wrapper
     * @param rw 外接矩形の取得に渡す値
     *
     * @return 外接矩形
     */
    public int[] getFieldBoundingRect(final FieldData formItem,
                                      final FormInfoWrapper wrapper,
                                      final int rw) {
        // Builds the field's bounding rectangle after adding the form's coordinate adjustment.
        XmlFormInfo fmInfo = (XmlFormInfo) this.manager.getCurForm();
        // The area is already narrowed or shifted for alignment.
        double[] res = this.getFieldArea(formItem);

        // The wrapper supplies the paint border passed on to the form.
        int borders    = wrapper.getPaintBorder();
        int offsetAdjX = fmInfo.FormInfo.getAdjustX();
        int offsetAdjY = fmInfo.FormInfo.getAdjustY();

        // The adjusted values are truncated to integers.
        int[] rc = new int[res.length];
        // Even positions (left, right) get the X adjustment and odd positions (top, bottom) the Y
        // adjustment.
        for (int i = 0; i < res.length; i++) {
            //座標補正を入れる
            rc[i] = (int) res[i] + ((i % 2 == 0) ? offsetAdjX : offsetAdjY);
        }

        // The form finishes the rectangle using the border, rw, the in-progress copy position and
        // the manager.
        return fmInfo.getFieldBoundingRect(rc, rw, borders, getMidFormCopyIdx(),
                                            this.manager);
    }

    /**
     * 空白文字を文字列の右端から削除します。
     *
     * @param dest 対象文字列
     *
     * @return 削除済み文字列
     */
    public String trimRight(final String dest) {
        // Null is returned as null; text made only of whitespace becomes empty.
        if (dest == null) {
            return dest;
        }

        // Works on a copy, so the caller's string is not changed.
        StringBuilder data = new StringBuilder(dest);

        // length moves backwards over the text in char units.
        int length = data.length();
        int i = 0;
        // The first pass counts trailing whitespace code points, stepping back over surrogate
        // pairs as single characters.
        while (length > 0) {
            // codePointBefore reads the character that ends at the current length.
            int head = Character.codePointBefore(data, length);
            if (!UnicodeCharacter.isWhitespace(head)) {
                break;
            }

            // i is the number of whitespace code points found at the end.
            i++;
            length -= Character.charCount(head);
        }

        // The second pass walks back the same number of code points to find where to cut.
        if (i > 0) {
            int totalSize = data.length();
            // For example, "ab  " gives i 2, and the cut lands at position 2.
            for (; i > 0; i--) {
                int tail = Character.codePointBefore(data, totalSize);
                totalSize -= Character.charCount(tail);
            }
            // Everything from the cut to the end is deleted.
            data.delete(totalSize, data.length());
        }

        return data.toString();
    }

    /**
     * 空白文字を文字列の左端から削除します。
     *
     * @param dest 対象文字列
     *
     * @return 削除済み文字列
     */
    public String trimLeft(final String dest) {
        // Null is returned as null.
        if (dest == null) {
            return dest;
        }

        StringBuilder data = new StringBuilder(dest);

        // index counts leading whitespace characters found by the loop.
        int index  = 0;
        int length = data.length();
        // Stops at the first character that is not whitespace.
        for (int i = 0; i < length;) {
            int head = Character.codePointAt(data, i);
            if (!UnicodeCharacter.isWhitespace(head)) {
                break;
            }

            i += Character.charCount(head);
            index++;
        }

        // Only text that starts with whitespace is changed.
        if (index > 0) {
            int start = 0;
            for (int i = 0; i < index; i++) {
                int currentHead = Character.codePointAt(data, start);
                start += Character.charCount(currentHead);
            }
            // The leading run of whitespace is removed; for example, "  ab" becomes "ab".
            data.delete(0, index);
        }

        return data.toString();
    }

    /**
     * 繰り返し情報をベースに設定します。
     *
     * @param base 定義アイテム
     */
    public void setRepeatInfoToBase(final ItemData base) {
        // Only fields are passed to the form; every other kind is ignored.
        Integer pType = FormulaDef.getPropCodeFrm(base.getClass().getName());
        if (pType == null) {
            return;
        }

        // The kind code decides whether the form is called.
        switch(pType.intValue()) {
        // Field repeat information is set on the base item by the form.
        case 1: //フィールドのみ対象
            XmlFormInfo fmInfo = (XmlFormInfo) this.manager.getCurForm();
            // The cast follows the kind code, which says this is a field.
            fmInfo.setRepeatInfoToBase((FieldData) base);
            break;
        default:
            break;
        }

        return;
    }

    /**
     * フィールドバッファの文字列を取得します。
     *
     * @param target 対象フィールド
     * @param rpNo 繰り返し番号
     *
     * @return 文字列
     */
    public String getFieldStrImage(final FieldData target, final int rpNo) {
        // rpNo is 1-based; 0 reads the first buffer. For example, rpNo 3 reads Buff[2].
        int idx = (rpNo > 0 ? rpNo - 1 : rpNo);
        // The buffer entry must exist; a buffer without text gives an empty string.
        ClusteredString cstr = target.Buff[idx].strImage;
        String result;
        // The base string of the clustered text is returned.
        if (cstr != null) {
            result = cstr.getBaseString();
        } else {
            // An empty string is returned instead of null, so callers can measure without a null
            // check.
            result = "";
        }

        return result;
    }

    /**
     * 補正情報のインスタンスを返します(使い回し)。
     *
     * @return 補正情報
     */
    private BufferAreaCorrectInfo getBufCorr() {
        // One instance is created on first use and then shared; every computation calls init on
        // it, so a returned correction stays valid only until the next one is computed.
        if (this.bufCorr == null) {
            this.bufCorr = new BufferAreaCorrectInfo();

        }

        // Always returns the same object for this operator.
        return this.bufCorr;
    }

    /**
     * 名称からサブフォームを取得します。
     *
     * @param subNm サブフォーム XML 名称
     * @param form フォーム情報
     * @param subforms サブフォーム配列
     *
     * @return サブフォーム情報
     */
    private SubForm seqForwardSubForm(final String subNm, final FormInfo form,
                                           final SubForm[] subforms) {
        // A linear search that takes the first sub-form with this exact name.
        int i = form.nSubFormCnt;
        // Only the first nSubFormCnt entries are searched.
        for (i = 0; i < form.nSubFormCnt; i++) {
            if (subNm.equals(subforms[i].strName)) {
                break;
            }
        }

        // A missing name throws FormulaException with code -750, which ends chain walks that reach
        // an unknown link.
        if (i >= form.nSubFormCnt) {
            throw new FormulaException(-750,
                                    "failed to seqForwardLinkSubForm [" + subNm + "].");
        }

        // The matched sub-form itself is returned, not a copy.
        return subforms[i];
    }

    /**
     * リンクの起点となるサブフォーム名を取得します。
     *
     * @param subNm サブフォーム名
     *
     * @return リンク起点のサブフォーム名
     */
    public String getLinkStartSubFormName(final String subNm) {
        // Gives the name of the first sub-form of a link chain.
        String result = subNm;

        FormInfo fmInfo = (FormInfo) this.manager.getCurForm();
        SubForm[] arr = fmInfo.SubForms;
        // Throws when the name is not a sub-form.
        SubForm subform = this.seqForwardSubForm(subNm, fmInfo, arr);

        // A sub-form that is not a link copy is its own start.
        if (subform.nOrgIdx == 0) {
            return result;
        }

        // nOrgIdx is 1-based, so one is subtracted to index the array.
        result = arr[subform.nOrgIdx - 1].strName;

        return result;
    }

    /**
     * リンクサブフォームの深さを取得します。
     *
     * @param subNm サブフォーム名
     *
     * @return リンクの深さ(リンクサブフォームでない場合はnull)
     */
    private Integer getLinkSubFormDepth(final String subNm) {
        // Null means the sub-form is not a link copy.
        Integer result = null;
        FormInfo fmInfo = (FormInfo) this.manager.getCurForm();
        SubForm[] arr = fmInfo.SubForms;
        // Throws when the name is not a sub-form.
        SubForm subform = this.seqForwardSubForm(subNm, fmInfo, arr);

        // A sub-form with nOrgIdx 0 has no depth.
        if (subform.nOrgIdx == 0) {
            return result;
        }

        // A link copy starts at depth 1.
        result = new Integer(1);
        // Each strLinkName hop adds one to the depth.
        String linkNml = subform.strLinkName;

        //リンク先を連鎖的にたどる
        while (linkNml != null && !linkNml.equals("")) {
            // Every hop must name an existing sub-form, or seqForwardSubForm throws.
            subform = this.seqForwardSubForm(linkNml, fmInfo, arr);
            linkNml = subform.strLinkName;
            // For example, a copy that links to B, where B links to C and C's link is empty, has
            // depth 3.
            result++;
        }

        // This depth is the match count at which the array and list searches accept a match.
        return result;
    }

    /**
     * サブフォーム処理時点のアイテム数を取得します。
     *
     * @param type アイテムのタイプ
     *
     * @return アイテム数
     */
    private int getCntOfSetSubFormEnd(final int type) {
        // The counts bound the split scan in initialize3UnderTheDirectSubForm; a 0 here means that
        // kind is not scanned.
        FormInfo fmInfo = (FormInfo) this.manager.getCurForm();
        int result = 0;

        // Most kinds use the full current counts, including appended items.
        switch (type) {
            case 1: //FieldData
                result = fmInfo.nFieldCnt;
                break;
            case 2: //LineData
                result = fmInfo.nLineCnt;
                break;
            case 3: //BoxData
                result = fmInfo.nBoxCnt;
                break;
            case 4: //TextData
                result = fmInfo.nTextCnt;
                break;
            case 5: //BmpData
                result = fmInfo.nBitmapCnt;
                break;
            // Barcodes, records and form-level kinds give 0, so the split scan skips them.
            case 6: //バーコード
                result = 0;
                break;
            case 8: //MaskData
                result = fmInfo.nMaskCnt;
                break;
            case 10: //QR
                result = fmInfo.nQRCodeCnt;
                break;
            case 11: //Maxi
                result = fmInfo.nMaxiCodeCnt;
                break;
            case 12: //PDF
                result = fmInfo.nPDF417CodeCnt;
                break;
            case 13: //DataMatrix
                result = fmInfo.nDataMatrixCodeCnt;
                break;
            case 20: //SubForm
                result = fmInfo.nSubFormCnt;
                break;
            // Records are never split here.
            case 21: //RecordData
                result = 0;
                break;
            // Form-level lines, boxes and texts are not scanned.
            case 102:
                result = 0;
                break;
            case 103:
                result = 0;
                break;
            case 104:
                result = 0;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * ベースデータとして作成されたアイテムかどうかを返します。
     *
     * @param target 対象データ
     * @param type アイテムのタイプ
     *
     * @return ベースデータならtrue
     */
    private boolean isMakeBaseData(final ItemData target, final int type) {
        // Reads the kind's base-data flag; splitting skips items created as base data.
        boolean result = false;

        // The cast follows the kind code, so the code must match the object's class.
        switch (type) {
            case 1: //FieldData
                result = ((FieldData) target).fMakeBaseData;
                break;
            case 2: //LineData
                result = ((LineData) target).fMakeBaseData;
                break;
            case 3: //BoxData
                result = ((BoxData) target).fMakeBaseData;
                break;
            case 4: //TextData
                result = ((TextData) target).fMakeBaseData;
                break;
            case 5: //BmpData
                result = ((BmpData) target).fMakeBaseData;
                break;
            case 8: //MaskData
                result = ((MaskData) target).fMakeBaseData;
                break;
            case 10: //QR
                result = ((QRCodeData) target).fMakeBaseData;
                break;
            case 11: //Maxi
                result = ((MaxiCodeData) target).fMakeBaseData;
                break;
            case 12: //PDF
                result = ((PDF417Data) target).fMakeBaseData;
                break;
            case 13: //DataMatrix
                result = ((DataMatrixData) target).fMakeBaseData;
                break;
            // Unlisted kinds give false.
            default:
                break;
        }

        return result;
    }

    /**
     * XML形式帳票のサブフォーム処理時に、データ出力済みサブフォーム名を保持します。
     *
     * @param FData フィールドデータ
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void updateDataOutputedSubForms(final FieldData FData) {
        // Records each sub-form whose data has been output, only for XML forms with attribute
        // formulas.
        AttrFormulaManager mgr = this.manager;
        // A missing manager, no formulas, or a non-XML form means nothing is recorded.
        if (mgr == null || !mgr.hasAttrFormula()
            || !mgr.getCenter().useXmlForm()) {
           return;
        }

        // The set exists only after initialize2InsideForm created it for a sub-form form.
        Set subforms = mgr.getDataOutputedSubForms();
        if (subforms == null) {
            return;
        }

        //データを出力したサブフォーム名を登録する
        String name = this.decideDataOutputedSubFormName(FData);
        // An empty or null name is not recorded.
        if (name != null && name.length() > 0) {
            // Names are upper-case, and the set ignores duplicates.
            subforms.add(name);
        }
    }

    /**
     * データを出力したサブフォームの名前を決めます。
     *
     * @param FData フィールドデータ
     * @return サブフォーム名(大文字)
     */
    private String decideDataOutputedSubFormName(final FieldData FData) {
        // Works out the upper-case sub-form name behind a field's parent.
        String result = null;
        FormInfo curForm = (FormInfo) this.manager.getCurForm();

        // A null field is an error with code -751.
        if (FData == null) {
            throw new FormulaException(-751,
                                       "failed to decideDataOutputedSubFormName.");
        }

        // A field with no parent has no sub-form.
        ItemData parent = FData.parent;
        if (parent == null) {
            return result;
        }

        // A sub-form parent gives its own name.
        if (parent instanceof SubForm) {
            SubForm subform = (SubForm) parent;
            result = subform.strName.toUpperCase();
        } else if (parent instanceof RecordData) {
            // A record parent uses the field's own sub-form position as the index into SubForms.
            int idx = FData.nSubFormIdx;
            // Negative positions give null.
            if (idx >= 0) {
                // A null entry at that position also gives null.
                result = curForm.SubForms[idx] != null
                         ? curForm.SubForms[idx].strName.toUpperCase() : null;
            }
        }

		return result;
    }

    /**
     * バイト数を指定して文字列を切り詰めます。
     *
     * @param base 基とする文字列
     * @param length バイト数
     * @param target 対象フィールドの基本プロパティ
     *
     * @return 切り詰めた文字列
     */
    public String setByteLengthEx(final String base, final int length,
                                  final BasicPropField target) {
        // Cuts text to a byte length, where half-width characters count 1 and others 2, cutting
        // from the front for right-aligned styles.
        String base_ = "";
        // Null or empty input gives an empty string.
        if (base == null || base.length() == 0) {
            return base_;
        }

        //右寄せの場合は末尾から切り詰める
        boolean isCutForm = (target.editStyle == 5 || target.editStyle == 1);

        // Style 5 and style 1 are cut from the start of the text, so the end stays visible.
        String src = base;
        int len = length;
        // The formula must be non-null; it is upper-cased so FORMAT is found in any letter case.
        String upper = target.strEditFormula.toUpperCase();
        // Style 1, and style 5 with FORMAT, drop trailing whitespace and reduce the budget by the
        // number of chars removed.
        if ((target.editStyle == 5 &&
            (upper.indexOf("FORMAT(") >= 0 || upper.indexOf("FORMAT2(") >= 0))
            || target.editStyle == 1) {
            //削除した空白分のバイト数を減らす
            int origSize  = src.length();
            // The budget drops by one for each char trimmed: length 8 with two trailing spaces
            // leaves 6.
            src           = this.trimRight(src);
            int trimmSize = src.length();

            // The trimmed text and the reduced budget are used together below.
            len -= origSize - trimmSize;
        }

        // The builder is reversed for right-aligned styles, so the cut below always keeps the
        // front of the builder.
        StringBuilder data = new StringBuilder(src);
        // sSiz is the fewest characters that could reach the budget if all were full width; for 5
        // it is 3.
        int sSiz = (len + 1) / 2;
        int endIdx  = 0;
        int codeAt = 0;
        int jugdeSiz = 0;

        // dataSiz is the char length of the trimmed text.
        int dataSiz = data.length();
        // Text with fewer code points than sSiz always fits and is returned unchanged.
        if (sSiz <= Character.codePointCount(src, 0, dataSiz)) {
            UnicodeCharacter unicodeChar =
                   this.manager.getAttrController().getUnicodeCharacter();

            // Reversing lets the same forward loop keep the end of the text.
            if (isCutForm) {
                data.reverse();
            }

            // Walking past the end throws, which is caught and treated as keeping everything.
            try {
               // Adds character widths until the budget is reached or passed.
               while (jugdeSiz < len) {
                    // Reads the next code point at endIdx.
                    codeAt = Character.codePointAt(data, endIdx);
                    // Each character adds 1 if half width, otherwise 2.
                    jugdeSiz += unicodeChar.isHalfWidth(codeAt) ? 1 : 2;
                    endIdx += Character.charCount(codeAt);
               }
            } catch (Exception ex) {
                //文字列の末尾に達した場合はそこまでとする
            }

           // Cuts the builder after the last character read.
           data.setLength(endIdx);
           //最後の文字がサイズを超える場合は除く
           if (jugdeSiz > len) {
               // A final full-width character that passes the budget is dropped. Example: budget 5
               // and "ＡＢＣ" reach 6, so "ＡＢ" is kept.
               int size = Character.charCount(codeAt);
               data.setLength(endIdx - size);
           }

           // The builder is reversed back so the kept text is in its normal order.
           if (isCutForm) {
               data.reverse();
           }
        }

        // Returns the cut text, or the trimmed text when it already fitted.
        return data.toString();
    }

    /**
     * バイト数を指定して文字列を切り詰め、不足分を'*'で埋めます。
     *
     * @param base 基とする文字列
     * @param length バイト数
     * @param target 対象フィールドの基本プロパティ
     *
     * @return 文字列
     */
    public String setByteLength(final String base, final int length,
                                final BasicPropField target) {
        // Cuts first, then pads when the result is shorter than requested.
        String data = this.setByteLengthEx(base, length, target);

        // Only type 1 fields with character type 0 are padded.
        if (target.type == 1
            && target.charType == 0) {
            // The width is measured in bytes with the same character class.
            int size = this.manager.getAttrController()
                                   .getUnicodeCharacter().getBytesLength(data);
            // Only a shortfall is padded.
            if ((length - size) > 0) {
                StringBuilder tempData = new StringBuilder(data);
                // One asterisk for each missing byte: length 6 and "ab" give "ab****".
                for (int i = size; i < length; i++) {
                    tempData.append('*');
                }
                data = tempData.toString();
            }
        }

        return data;
    }

    /**
     * レコード関連のシステム変数のオフセットを更新します。
     */
    public void updateRecSysVarOffset() {
        // Adds the current form's output counts to the manager's running record offsets; calling
        // it twice for one form counts that form twice.
        FormInfo origFm = (FormInfo) this.manager.getCurForm();

        // In null-output mode the data count goes into the null-output counter instead of the data
        // offset.
        if (this.manager.getCenter() != null &&
                        this.manager.getCenter().isNullOutput()) {
            // The form's meisai output count is recorded for null output.
            this.manager.setNullOutRecDataNo(origFm.nMeisaiPutCount);
        } else {
            // Otherwise the same count becomes the record data offset.
            this.manager.setOffsetOfRecDataNo(origFm.nMeisaiPutCount);
        }

        // The record output offset accumulates across forms.
        this.manager.setOffsetOfRecOutNo(this.manager.getOffsetOfRecOutNo()
                + origFm.nRecordPutCount);
    }

    /**
     * フォーム内部の初期化を行います。
     *
     * @param formCopyStep 繰り返しステップ値
     */
    private void initialize2InsideForm(final int formCopyStep) {
        // Goes through the manager's candidate items to prepare stored commands, split candidates,
        // the output set and restore flags for this form.
        AttrFormulaManager mgr = this.manager;
        AttrDetector detector = mgr.getDetector();
        FormInfo fmInfo = (FormInfo) mgr.getCurForm();

        // The copy root name stays null unless the step is positive and the form has a form copy.
        String formCopyXmlNm = null;
        // Both must hold for copy-related preparation.
        if (formCopyStep > 0 && this.hasFormCopy) {
            formCopyXmlNm = fmInfo.FormCopies[0].original.getXmlName();
        }

        // Each candidate is checked once, in the manager's order.
        Iterator<?> i = mgr.getCandsOfComp().iterator();
        for (; i.hasNext();) {
            // Candidates are definition properties.
            AbstractBasicProperties prop = (AbstractBasicProperties) i.next();

            // Stored commands are created the first time a top-level item, or an item directly
            // under the form copy, is seen while a copy applies.
            if (formCopyXmlNm != null && mgr.getStoredComouts() == null) {
                AbstractBasicProperties parent = prop.parentProp;
                // A null parent counts as top level.
                if (parent == null
                    || (parent != null
                                && parent instanceof BasicPropFormCopy)) {
                    // Once created, the null check above stops this from running again.
                    mgr.getIniter().initStoredComouts(true);
                }
            }

            // Everything after this applies only to forms with sub-forms.
            if (!this.hasSubForm) { continue; }

            //サブフォーム自身、またはサブフォーム直下のレコード以外のアイテムが対象
            boolean isUnderSubForm = prop.parentProp != null
                && prop.parentProp instanceof BasicPropSubForm
                && !(prop instanceof BasicPropRecord);
            // Split candidates are sub-forms themselves, or items directly under a sub-form other
            // than records.
            if (!isUnderSubForm
                && !(prop instanceof BasicPropSubForm)) { continue; }

            // The manager is told that references have to be split.
            mgr.setNeedSplitReference(true);

            // The candidate list is created on first use.
            if (mgr.getCandsOfSplit() == null) {
                mgr.getIniter().initCandsOfSplit(true);
            }
            // Each qualifying candidate is added once per pass.
            mgr.getCandsOfSplit().add(prop);

            // The output set is also created on first use, for updateDataOutputedSubForms.
            if (mgr.getDataOutputedSubForms() == null) {
                mgr.getIniter().initDataOutputedSubForms(true);
            }

            // Restore preparation needs the form copy.
            if (formCopyXmlNm == null) { continue; }

            // Items flagged for vrx output, items kept only as properties, and sub-forms need
            // restoring when they belong to the copy.
            if (mgr.isVrxOutTarget(prop)
                || !detector.isFrmConvertible(prop)
                || prop instanceof BasicPropSubForm) {
                // Only members of the copy's family are restored.
                if (detector.isFamily(prop.getXmlName(), formCopyXmlNm)) {
                    // The restore map is created on first use.
                    mgr.setNeedRestore(true);

                    // The map is filled later by initialize3UnderTheDirectSubForm.
                    if (mgr.getRestoreItems() == null) {
                        mgr.getIniter().initRestoreItems(true);
                    }
                }
            }

        }
    }

    /**
     * サブフォーム直下のアイテムの参照を分割します。
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected void initialize3UnderTheDirectSubForm() {
        // Gives items under sub-forms their own runtime objects so that changes to one copy do not
        // reach others, and saves fields for restoring.
        AttrFormulaManager mgr = this.manager;
        FormInfo fmInfo = (FormInfo) mgr.getCurForm();

        // baks can be null, in which case fields are not saved.
        Map baks   = mgr.getRestoreItems();
        // Expects the candidate list built by initialize2InsideForm.
        List props = mgr.getCandsOfSplit();

        // Candidates are processed in the order they were added.
        Iterator<?> it = props.iterator();

        for (; it.hasNext();) {
            AbstractBasicProperties prop = (AbstractBasicProperties) it.next();
            // The XML name identifies array entries for this candidate.
            String className = prop.getXmlName();

            // The property itself is checked for convertibility.
            AbstractBasicProperties compProp = prop;
            // Its current runtime object gives the kind.
            Object data = prop.converted;

            // Only convertible properties with a runtime object are scanned.
            if (compProp.frmComvertible && data != null) {
                // The kind code comes from the runtime object's class.
                int propCode = FormulaDef.getPropCodeFrm(data.getClass().getName());
                // The whole-form array of that kind is scanned regardless of command.
                Object[] fmArr = this.getArray1(propCode);

                // The bound is the count at sub-form end time; kinds with 0 are skipped.
                int end = this.getCntOfSetSubFormEnd(propCode);
                int index = end - 1;
                // Scans from the end down to index 0.
                for (int i = index; i >= 0; i--) {
                    Object src = fmArr[i];
                    // Empty slots and non-item slots are skipped.
                    if (src == null || !(src instanceof ItemData)) { continue; }

                    // The slot's definition property is compared by name.
                    AbstractBasicProperties resolver =
                                            ((ItemData) src).original;
                    // Only slots whose definition has the candidate's name are handled.
                    if (resolver == null
                        || !className.equals(resolver.getXmlName())) {
                        continue;
                    }

                    // The slot is treated as a runtime item from here on.
                    ItemData itemData = (ItemData) src;
                    ItemData parent = itemData.parent;

                    // Items directly in a sub-form are split or saved; others go to
                    // splitReference4Frame.
                    if (parent != null && parent instanceof SubForm) {
                        // Non-field items are replaced by a copy of their own.
                        if (!(itemData instanceof FieldData)) {
                            // Items created as base data are left as they are.
                            if (!this.isMakeBaseData(itemData, propCode)) {
                                //データの複製
                                ItemData newData =
                                          mgr.convertToItem(itemData);
                                // Most state is copied from the old item to the new one.
                                itemData.copyAlmost(newData);

                                // Validity and common state are then copied with setValid.
                                this.setValid(newData, itemData);

                                // The slot now holds the new object, so the slot no longer refers
                                // to the object it held before.
                                fmArr[i] = newData;

                                // Logged at level 7 with the name and slot.
                                mgr.outLog("  ~~~~~ split reference. item=[{0}] index=[{1}]",
                                           7,
                                           new Object[] {className, Integer.valueOf(i)});
                            }
                        } else {
                            //復帰用にフィールドを保存
                            String key = className + FormulaDef.SEPS_RESTOREITEMS_KEY
                                                   + i;
                            // The key is the name, FormulaDef.SEPS_RESTOREITEMS_KEY and the slot
                            // position; without a map, or when the key already exists, nothing is
                            // saved.
                            if (baks == null || baks.get(key) != null) {
                                continue;
                            }

                            // A full copy of the field is made for the restore map.
                            ItemData newData =
                              mgr.convertToItem(itemData);
                            // Most state is copied from the old field to the copy.
                            itemData.copyAlmost(newData);

                            // The full field copy carries position, parent and record numbers too.
                            this.setValidField(newData, itemData, true);

                            // The saved copy is stored under the key; the array slot is not
                            // changed.
                            baks.put(key, newData);

                            mgr.outLog("  ~~~~~ restoreItem saved. " +
                                       "item=[{0}] convertible=true",
                                       7,
                                       new Object[] {key});
                        }
                    } else {
                        // Sub-form frame properties get cloned colour arrays and a copied frame
                        // box.
                        this.splitReference4Frame(i, resolver, itemData);
                    }
                }
            }
        }

        // The manager records the copy number this split ran for.
        mgr.setIdxInitedUnderTheDirectSubForm(fmInfo.nFormCopyIdx);
        // The summary log shows null for a missing list or map instead of a size.
        mgr.outLog(" ~~~~~ initialize3UnderTheDirectSubForm done. index=[{0}], " +
                   "candsOfSplit=[{1}], baks=[{2}]",
                   2,
                   new Object[] {Integer.valueOf(fmInfo.nFormCopyIdx),
                            ((props != null) ? Integer.valueOf(props.size()) : "null"),
                            (baks != null ? Integer.valueOf(baks.size()) : "null")});
    }

    /**
     * 最後の繰り返しまで処理しているかどうかを判断します。
     *
     * @return 最後の繰り返しまで処理しているならtrue
     */
    public boolean isLastFormCopyProcessed() {
        // True once the current copy number equals the first form copy's count; it reads
        // FormCopies[0], so the form needs at least one form copy entry.
        FormInfo fmInfo = (FormInfo) this.manager.getCurForm();
        // For example, with 3 copies this is true when nFormCopyIdx is 3.
        return (fmInfo.nFormCopyIdx == fmInfo.FormCopies[0].nCount);
    }

    /**
     * 繰り返し内で、親が繰り返しまたはサブフォームのアイテムかどうかを返します。
     *
     * @param prop 対象エレメント
     *
     * @return 該当する場合true
     */
    public boolean isOuterRecordInFormCopy(final Object prop) {
        // False whenever the form has no form copy.
        if (!this.hasFormCopy) {
            return false;
        }

        AttrFormulaManager mgr = this.manager;

        FormInfo fmInfo = (FormInfo) mgr.getCurForm();
        // The first form copy's property is the family root.
        String formCopyXmlNm =
                        fmInfo.FormCopies[0].original.getXmlName();
        AbstractBasicProperties org = mgr.takeItemProp(prop);
        AttrDetector detector = mgr.getDetector();

        // Only members of the copy's family can qualify.
        if (detector.isFamily(org.getXmlName(), formCopyXmlNm)) {
            AbstractBasicProperties parent = org.parentProp;

            // True when the direct parent is the form copy or a sub-form.
            if (parent instanceof BasicPropFormCopy
                || parent instanceof BasicPropSubForm) {
                return true;
            }
        }

        return false;
    }

    /**
     * 保存していたフィールドを配列に復帰します。
     *
     * @param recName レコード名
     * @param index1_ 配列位置
     * @param before 対象アイテム
     *
     * @return 復帰した場合true
     */
    public boolean restore(final String recName,
                           final Integer index1_, final Object before) {
        // Puts a saved field back into the whole-form array at index1_.
        boolean isConverted = false;
        AttrFormulaManager mgr = this.manager;
        AttrDetector detector = mgr.getDetector();

        // The class chooses the array kind.
        Class<?> clazz = this.getApplyClass(before);

        // Non-convertible items are not restored.
        if (!detector.isFrmConvertible(before)) {
            return isConverted;
        }

        // The kind code comes from the apply class.
        int prop = FormulaDef.getPropCodeFrm(clazz.getName());
        Object[] arr = this.getArray1(prop);

        // The saved item is converted, with the flag true when its copy reason is 0; the result
        // must be a field.
        FieldData conv = (FieldData) mgr.convertToItem(
                before, this.isNeedFieldTableRestore(before));
        // The object now in the slot supplies its full state.
        Object origs = arr[index1_.intValue()];

        // The restored field takes over validity, position, parent and record numbers from the
        // slot's current field.
        arr[index1_.intValue()] = this.setValidField(conv, origs, true);
        isConverted = true;

        return isConverted;
    }

    /**
     * フィールドテーブルの復帰が必要かどうかを返します。
     *
     * @param obj 変更前データ
     *
     * @return 必要ならtrue
     */
    private boolean isNeedFieldTableRestore(final Object obj) {
        // Only fields with copy reason 0 need the field table restored.
        if (obj instanceof FieldData) {
            // Any other copy reason gives false.
            return (((FieldData) obj).fCopyReason == 0);
        }

        return false;
    }

    /**
     * 汎用出力項目の各フィールドに変更を適用します。
     *
     * @param arr 対象の配列
     * @param before_ 変更前データ
     */
    private void setAfter4BundleField(final Object[] arr,
                                      final BeforeChangeItem before_) {
        // Applies one change to every field of a bundle, running the change method once per field.
        AttrFormulaManager mgr = this.manager;
        // The current item is saved so it can be put back if a field fails.
        Object prevCurItem = mgr.getCurItem();
        BundleField aftBdFld = null;
        int fldIdx = 0, fldCount = 0;
        // Any failure stops the remaining fields and is logged.
        try {
            // The snapshot's object is the bundle.
            BundleField bdFld = (BundleField) before_.getBefore();
            // The manager sees the bundle as current, so methods can read it while running.
            mgr.setCurBundleField(bdFld);

            // The change string is parsed again for each field.
            String changeStr = mgr.getBundleChangeStr();
            // A new bundle collects the updated fields under the same name and number.
            aftBdFld = new BundleField(bdFld.getName(), bdFld.getNumber());
            aftBdFld.initFldInfo();

            // Every field of the bundle is handled.
            fldCount = bdFld.getFldInfoAll().size();

            String methodName = null;
            Object[] methodArgs = null;
            // The loop counter is kept outside, so the log reports which field failed.
            for (fldIdx = 0; fldIdx < fldCount; fldIdx++) {
                // The current field position is published before the method runs.
                mgr.setCurBdFieldIdx(Integer.valueOf(fldIdx));

                // idx is the field's slot in the array.
                int idx = bdFld.getFldIdx(fldIdx);
                FieldData fData = bdFld.getFldData(fldIdx);
                // The field's property becomes the current item, so the method applies to it.
                mgr.setCurItem(mgr.convertToProp(fData, true));

                // The method name and arguments are taken from the change string.
                methodName = mgr.extractMethodName(changeStr);
                methodArgs = mgr.extractMethodArgs(changeStr);
                // A _pos change on a bundle with offset information becomes a _move using those
                // offsets.
                if (methodName.equals("_pos")
                        && bdFld.getOffsetInfo() != null) {
                    // The offsets replace the parsed arguments.
                    methodName = "_move";
                    methodArgs = bdFld.getOffsetInfo();
                }
                // The method result is converted into a runtime object.
                Object converted =
                    mgr.convertToItem(mgr.getInvoker()
                        .externalAttrChangeMethod(methodName, methodArgs));

                // Validity is copied from the old slot before it is overwritten.
                this.setValid(converted, arr, idx);
                // Buffers are kept and links are updated as for a single field.
                this.setAfterWithData(converted, arr, idx, fData);

                // Logged at level 7 with the bundle name, slot and change.
                mgr.outLog("    ----- apply to bundleItem=[{0}], index=[{1}], change=[{2}({3})]",
                        7, new Object[] {
                                bdFld.getName() + "_" + bdFld.getNumber(),
                                Integer.valueOf(idx), changeStr,
                                methodName + "=" + mgr.toStringMethodArgs(methodArgs) });

                //実行毎に現在の情報を取得しなおす
                bdFld = mgr.getCurBundleField();
                // The new field in the slot is added to the result bundle.
                aftBdFld.addFld(idx, (FieldData) arr[idx]);
            }
            // Offsets are cleared after use.
            bdFld.clearOffsetInfo();
            // The bundle manager keeps track of current bundles.
            BundleManager bdManager = mgr.getBundleMgr();
            // The updated bundle is stored under the current key so later lookups find it.
            bdManager.getBdFldRstCurrents(false).put(bdManager.decideCurRstKey(bdFld), aftBdFld);
        } catch (Exception ex) {
            // The log shows the 1-based position and the total count.
            mgr.outLog("***** Exception occured at [setAfter4BundleField(" + (fldIdx + 1) + "/" + fldCount
                    + ")]. describe=[{0}]",
                    1,
                    new Object[]{ AttrFormulaManager.outException(ex)});

            if (mgr.getProps().traceException) {
               mgr.outLog(ex, 1);
            }
            // The previous current item is put back only when a field fails.
            mgr.setCurItem(prevCurItem);
        }
        // The current bundle and field position are always cleared.
        mgr.setCurBundleField(null);
        mgr.setCurBdFieldIdx(null);
    }

    /**
     * 汎用出力項目を検索します。
     *
     * @param fData 対象フィールドデータ
     * @param parentNm 汎用出力項目の名称
     * @param recNo レコード番号
     *
     * @return 対象BundleField
     */
    private BundleField findBundleField(final FieldData fData, final String parentNm,
                                        final Integer recNo) {
        // Finds the bundle by name and record number.
        AttrFormulaManager mgr = this.manager;
        FormInfo fmInfo = (FormInfo) mgr.getCurForm();
        BundleManager bdManager = mgr.getBundleMgr();

        // The form's record output count is the default number.
        int no = fmInfo.nRecordPutCount;
        // A given record number overrides it.
        if (recNo != null) {
            no = recNo.intValue();
        }

        // Returns whatever the bundle manager holds under that name and number; it may be null.
        return bdManager.getBundleField(parentNm, Integer.valueOf(no));
    }

    /**
     * 指定名が処理中アイテムの名称と一致するかどうかを調べます。
     *
     * @param xmlNm XML名
     *
     * @return 一致すればtrue
     */
    private boolean isSeekingChangeTarget(final String xmlNm) {
        // Compares the sought name with the item whose formula is running.
        AttrFormulaManager mgr = this.manager;
        Object item = mgr.getCurItem();
        // Empty when no item is running.
        String itemNm = "";
        // The running item's property gives its name.
        if (item != null) {
            AbstractBasicProperties prop = mgr.takeItemProp(item);
            itemNm = prop.getXmlName();
        }

        // Any exception during the comparison is logged and gives false.
        try {
            // Letter case is ignored; a null name gives false.
            return itemNm.equalsIgnoreCase(xmlNm);
        } catch (Exception ex) {
            mgr.outLog("***** Exception occured at [isSeekingChangeTarget]. describe=[{0}]",
                    1,
                    new Object[]{ AttrFormulaManager.outException(ex)});

            if (mgr.getProps().traceException) {
                mgr.outLog(ex, 1);
            }
        }

        // Reached only after an exception.
        return false;
    }

    /**
     * 位置に汎用出力項目を表す値をセットします。
     */
    private void setBundleIndexes() {
        // -2 in both positions marks a bundle, which isBundleItemIndexes tests.
        this.index1 = -2;
        this.index2 = -2;
    }

    /**
     * 指定された位置が汎用出力項目を表すかどうかを返します。
     *
     * @param index1_ 第１位置
     * @param index2_ 第２位置
     *
     * @return 汎用出力項目ならtrue
     */
    public static boolean isBundleItemIndexes(final int index1_, final int index2_) {
        // Both positions must be -2; one alone is not enough.
        return (index1_ == -2
                && index2_ == -2);
    }

    /**
     * レコードがサブフォームに収まるか、またはデータがフィールドに収まるかを調べます。
     *
     * @param fieldArray 対象フィールド名の配列
     *
     * @return 収まる場合true
     */
    public boolean checkSpaceVsData(final String[] fieldArray) {
        // True when the next record fits in the current sub-form, or when it does not fit but
        // every named field's value fits its width.
        FormInfo fmInfo = (FormInfo) this.manager.getCurForm();
        // The current sub-form position is 1-based and must be positive.
        SubForm subf   = fmInfo.SubForms[fmInfo.nSubFormIdx - 1];

        // The record fits when its bottom plus one record height stays within the sub-form: 900
        // plus 80 fits in 1000.
        boolean fit = (fmInfo.RecordRect.bottom + fmInfo.nRecordHeight <= subf.rcArea.bottom);
        // Returns at once when the record fits.
        if (fit) {
            return fit;
        }

        // Fields are found by name and their current values read.
        AttrResolver resolver = this.manager.getResolver();
        VR32MAIN mainObj = this.manager.getAttrController();
        FormObject fmObj  = mainObj.getDataController().getFormObject();
        UnicodeCharacter unicodeChar = mainObj.getUnicodeCharacter();

        // A null array means no fields to check.
        int length = (fieldArray != null ? fieldArray.length : 0);
        // The first field that overflows ends the check with false.
        for (int i = 0; i < length; i++) {
            String data = fieldArray[i];
            // Names that resolve to nothing are skipped.
            Object prop = resolver.findItem(data);
            if (prop == null) { continue; }

            // The field's character count is its byte width.
            int max = ((BasicPropField) prop).charCount;
            // The form object's current value for the field is read.
            Object result = fmObj.findFieldObjectAll(data).getValue();
            if (result != null) {
                // Values are converted to text before they are measured.
                int[] lengths =
                              unicodeChar.getHalfWidthFullWidthCharCounts(NumberString.toString(result, ""));

                //フィールドの文字数を超える場合
                if (lengths[0] + lengths[1] * 2 > max) {
                    // Half-width characters count 1 and full-width 2; a total over the width gives
                    // false.
                    return false;
                }
            }
        }

        // Every checked field fits.
        return true;
    }

    /**
     * レコード拡張時のリンクサブフォームの参照位置を決定します。
     *
     * @param lastFrmPos_ 既に決定しているリンク位置
     * @param forTest 対象エレメント
     *
     * @return リンク位置
     */
    private Integer setRefPosInLink4ExtendRecord(final Integer lastFrmPos_,
                                                 final Object forTest) {
        // Works out a link depth for record extension when none was found before.
        Integer lastFrmPos = lastFrmPos_;

        // A depth that is already known is kept.
        if (lastFrmPos != null) {
            return lastFrmPos;
        }

        // The labelled blocks act as early exits that leave the depth null.
        LINK: {
            AttrFormulaManager mgr = this.manager;
            AttrDetector detector = mgr.getDetector();

            // No depth without a current item or a candidate.
            if (mgr.getCurItem() == null || forTest == null) {
                lastFrmPos = null; break LINK;
            }

            //処理中アイテム自身は対象外
            if (detector.getItemName(mgr.getCurItem())
                  .equals(detector.getItemName(forTest))) {
                // The running item itself is never given a depth.
                lastFrmPos = null; break LINK;
            }

            // The form's sub-forms are needed for the depth.
            FormInfo fmInfo = (FormInfo) mgr.getCurForm();

            // All record-extension conditions must hold.
            LINK1: {
                // Only during EORD, with a self-link field and a link sub-form.
                if (!mgr.getCurCmd().equals("EORD")
                    || !mgr.hasSelfLinkField()
                    || !mgr.hasLinkSubForm()) {
                    lastFrmPos = null; break LINK1;
                }

                //自動リンクアイテムに対しては不要
                String recName = mgr.getCurUpper();
                // Auto-link fields, and records that cannot extend, get no depth.
                if (detector.isAutoLinkField(forTest)
                    || !mgr.mightExtendRecord(recName)) {
                    lastFrmPos = null; break LINK1;
                }

                // Only while the manager reports EORM running.
                if (!mgr.isRunningEORM()) {
                    lastFrmPos = null; break LINK1;
                }

                // The current sub-form must exist in the array.
                SubForm[] arr = fmInfo.SubForms;
                // The 1-based position is converted to 0-based.
                int idx = -1 + fmInfo.nSubFormIdx;
                // Positions outside the array give no depth.
                if (arr == null || idx < 0 || idx >= arr.length) {
                    lastFrmPos = null; break LINK1;
                }

                // The sub-form at the current position.
                SubForm subForm = arr[idx];
                // A sub-form without a name gives no depth.
                if (subForm.strName == null
                    || subForm.strName.length() <= 0) {
                    lastFrmPos = null; break LINK1;
                }

                // The depth of the current sub-form's link chain; null when it is not a link copy.
                lastFrmPos = getLinkSubFormDepth(subForm.strName);
            }
        }

        // Null in every case where a condition failed.
        return lastFrmPos;
    }

    /**
     * 現在の繰り返しの領域を取得します。
     *
     * @return 領域
     */
    public RectPoint getCurFormCopyRect() {
        // Returns the area of the copy being processed.
        AttrFormulaManager mgr = this.manager;
        FormInfo fmInfo = (FormInfo) mgr.getCurForm();
        // The report writer supplies the copy coordinates.
        ReportWriter rw = mgr.getCenter().getRw();

        // During EOFC the copy number is one lower, as elsewhere.
        int formCopyIdx = fmInfo.nFormCopyIdx;
        String cmd = mgr.getCurCmd();
        // Outside EOFC the number is used as it is.
        if (cmd.equals("EOFC")) {
            formCopyIdx = fmInfo.nFormCopyIdx - 1;
        }

        // The start and end points are filled in by the report writer.
        Point startP  = new Point();
        Point endP    = new Point();

        // The fourth argument is null here; getSubFormRect passes a point in that position
        // instead.
        rw.GetFormCopyCoordinate(formCopyIdx, startP, endP, null);

        // Start and end points become left, top, right and bottom.
        RectPoint result = new RectPoint();
        result.left   = startP.nX;
        result.top    = startP.nY;
        result.right  = endP.nX;
        result.bottom = endP.nY;

        return result;
    }

    /**
     * 印刷部数を取得します。
     *
     * @return 印刷部数
     */
    public int getTuzuriCnt() {
        // The print count sets the length of every colour array built here.
        return this.manager.getCenter().getFormInfoWrapper().getPrintCount();
    }

    /**
     * 指定のデータが対象となる枠または罫線かどうかを返します。
     *
     * @param data 対象オブジェクト
     * @param frameName 対象レコード/サブフォーム名
     * @param recNo レコード番号(-1の場合サブフォーム)
     *
     * @return 対象の場合true
     */
    public boolean isTargetFrame(final ItemData data, final String frameName,
                                 final int recNo) {
        // Null gives false.
        if (data == null) {
            return false;
        }

        // Boxes and lines must also pass validity, copy reason and record number checks.
        if (data instanceof BoxData) {
            BoxData tmp = (BoxData) data;
            if (!this.isTargetFrame(tmp, recNo)) {
               return false;
            }
        } else if (data instanceof LineData) {
            LineData tmp = (LineData) data;
            if (!this.isTargetFrame(tmp, recNo)) {
               return false;
            }
        }

        // Other kinds are judged by parent name only.
        return this.isTargetFrameName(frameName, data.parent);
    }

    /**
     * 親のレコード/サブフォーム名が指定名と一致するかどうかを返します。
     *
     * @param frameName 対象レコード/サブフォーム名
     * @param rec 親レコード/サブフォーム
     *
     * @return 一致する場合true
     */
    private boolean isTargetFrameName(final String frameName, final ItemData rec) {
        // A missing parent gives false.
        if (rec == null) {
            return false;
        }

        // A record parent matches by its name.
        if (rec instanceof RecordData) {
            RecordData tmp = (RecordData) rec;
            if (tmp.strName == null) { return false; }
            return tmp.strName.equals(frameName);
        } else if (rec instanceof SubForm) {
            SubForm tmp = (SubForm) rec;
            // A sub-form parent matches by its name; a null name gives false.
            return (tmp.strName == null)
                   ? false : tmp.strName.equals(frameName);
        }

        return false;
    }

    /**
     * 対象となる罫線データかどうかを返します。
     *
     * @param data 対象オブジェクト
     * @param recNo レコード番号(-1の場合サブフォーム)
     *
     * @return 対象の場合true
     */
    private boolean isTargetFrame(final LineData data, final int recNo) {
        // Null gives false.
        if (data == null) {
            return false;
        }

        // Only lines with fValid 1 qualify.
        if (data.fValid != 1) {
            return false;
        }

        // For sub-forms the line must have copy reason 3, the value addFrameBox and
        // frameLineRegisterByFormula give for record number 0.
        if (recNo == -1) { //サブフォームの枠線
            if (data.fCopyReason != 3) {
                return false;
            }
        } else {
            // For records the line must have copy reason 4, the value those methods give for
            // record numbers above 0.
            if (data.fCopyReason != 4) {
                return false;
            }

            // The record number must also match.
            int mkNo = data.getRecordNumber();
            if (mkNo != recNo) {
                return false;
            }
        }

        return true;
    }

    /**
     * 対象となる枠データかどうかを返します。
     *
     * @param data 対象オブジェクト
     * @param recNo レコード番号(-1の場合サブフォーム)
     *
     * @return 対象の場合true
     */
    private boolean isTargetFrame(final BoxData data, final int recNo) {
        // Null gives false.
        if (data == null) {
            return false;
        }

        // Only boxes with fValid 1 qualify.
        if (data.fValid != 1) {
            return false;
        }

        // Sub-form boxes need copy reason 3.
        if (recNo == -1) { //サブフォームの枠
            if (data.fCopyReason != 3) {
                return false;
            }
        } else {
            // Record boxes need copy reason 4 and a matching record number.
            if (data.fCopyReason != 4) {
                return false;
            }

            int mkNo = data.getRecordNumber();
            if (mkNo != recNo) {
                return false;
            }
        }

        return true;
    }

    /**
     * 印刷部数分のカラーインデックス配列を作成します。
     *
     * @param colorindex カラーインデックス(負の場合は0)
     *
     * @return カラーインデックス配列
     */
    public int[] copyColorIndexes(final int colorindex) {
        // A negative index is logged and replaced by 0.
        if (colorindex < 0) {
            this.manager.outLog("  ***** AttrOperator#copyColorIndexes : colorindex(={0})<0",
                                7,
                                new Object[] { Integer.valueOf(colorindex) });
        }

        // For example, -1 becomes 0.
        int color = (colorindex > -1) ? colorindex : 0;

        // One entry per printed copy.
        int[] colorindexes = new int[this.getTuzuriCnt()];
        // Every copy gets the same colour.
        Arrays.fill(colorindexes, color);

        return colorindexes;
    }

    /**
     * カラーインデックス配列を印刷部数分の配列にコピーします。
     *
     * @param colorindex コピー元
     *
     * @return コピー先カラーインデックス配列
     */
    public int[] copyColorIndexes(final int[] colorindex) {
        // The result always has the print count length, whatever length the source has.
        int[] colorindexes = new int[this.getTuzuriCnt()];

        // A null source gives an array of zeros and a log entry.
        if (colorindex != null) {
            int data;
            for (int i = 0, iCnt = colorindex.length; i < iCnt; i++) {
                // Negative entries become 0.
                data = (colorindex[i] > -1) ? colorindex[i] : 0;

                // Negative entries are logged with a 1-based position.
                if (colorindex[i] < 0) {
                    this.manager.outLog("  ***** AttrOperator#copyColorIndexes(int[]) " +
                                        ": colorindex[{1}](={0})<0 ",
                                        7,
                                        new Object[] { Integer.valueOf(colorindex[i]),
                                                       Integer.valueOf(i + 1) });
                }

                // Entries beyond the source length stay 0.
                colorindexes[i] = data;
            }
        } else {
            // The message is logged at level 7.
            this.manager.outLog("  ***** AttrOperator#copyColorIndexes(int[]) : colorindexes==null",
                                7, null);
        }

        // Always a new array, never the source itself.
        return colorindexes;
    }

    /**
     * 色配列をコピーします。
     *
     * @param lineColor コピー元
     *
     * @return コピー先色配列
     */
    private byte[] copyByteColorIndexes(final byte[] lineColor) {
        // A null source gives zeros of print count length.
        if (lineColor == null) {
            return new byte[this.getTuzuriCnt()];
        }

        // A copy of the same length as the source.
        byte[] newColor = new byte[lineColor.length];
        int i = 0;
        // Copies element by element.
        for (int iCnt = newColor.length; i < iCnt; i++) {
            newColor[i] = lineColor[i];
        }

        return newColor;
    }

    /**
     * カラーインデックス配列をコピーし、指定の繰り返し番号の要素だけを書き換えます。
     *
     * @param org コピー元
     * @param colorindex セットするカラーインデックス
     * @param rpi 繰り返し番号
     *
     * @return カラーインデックス配列
     */
    public int[] copyColorIndexes(final int[] org, final int colorindex, final int rpi) {
        // The copy is made first, so the source keeps its values.
        int[] colorindexes = this.copyColorIndexes(org);
        // rpi is 1-based: rpi 2 changes position 1.
        colorindexes[rpi-1] = colorindex;

        return colorindexes;
    }

    /**
     * 枠または罫線の線色を変更します。
     *
     * @param targetObj_ 対象データ
     * @param prevLineColor 線色配列
     * @param rpNo 繰り返し番号(0以下の場合は全て)
     * @param colorIndex カラーインデックス
     */
    public void setFrameStrokeColor(final ItemData targetObj_,
                                    final byte[] prevLineColor,
                                    final int rpNo, final int colorIndex) {
        // Sets the line colour of a box or line, for every printed copy or for one copy.
        if (targetObj_ == null) {
             return;
        }

        // Boxes keep colours in the attribute, the extension and the definition.
        if (targetObj_ instanceof BoxData) {
            BoxData targetObj = (BoxData) targetObj_;
            // The attribute's byte array and the extension's index array are both updated below.
            BoxAttribute boxAttr   = targetObj.Base.Attr;
            BoxExtendData boxExData = targetObj.Extend;

            // The definition is optional.
            BasicPropBox org = null;
            if (targetObj.original != null) {
                org = (BasicPropBox) targetObj.original;
            }

            //他と共有しないようにコピーする
            if (boxAttr.nLineColor != null) {
                // Copying before writing means the writes below do not reach any other holder of
                // the old arrays.
                boxAttr.nLineColor = copyByteColorIndexes(boxAttr.nLineColor);
            }
            // The extension's index array is copied too.
            if (boxExData != null) {
                boxExData.colorIndexes = copyColorIndexes(boxExData.colorIndexes);
            }
            // The definition's index array is copied too.
            if (org != null) {
                org.colorIndexes = copyColorIndexes(org.colorIndexes);
            }

            // rpNo 0 or less sets every copy.
            if (rpNo <= 0) {
                // The byte colours become the caller's array itself, so later changes to it by the
                // caller also show here.
                boxAttr.nLineColor = prevLineColor;

                // One index array is shared by the extension and the definition.
                int[] colorindexes = this.copyColorIndexes(colorIndex);
                if (boxExData != null) {
                    boxExData.colorIndexes = colorindexes;
                    // The curve pattern is reset to 0 with the colour.
                    boxExData.curvePattern = 0;
                }
                if (org != null) {
                    org.colorIndexes = colorindexes;
                    org.curvePattern = 0;
                }
            } else {
                //指定の繰り返し番号のみ書き換え
                boxAttr.nLineColor[rpNo - 1] = prevLineColor[rpNo - 1];

                // The new indexes are based on the definition, else the extension, else a fresh
                // array.
                int[] colorindexes = null;
                // The definition's existing indexes are used when there is one.
                if (org != null) {
                    colorindexes = this.copyColorIndexes(org.colorIndexes,
                                                    colorIndex, rpNo);
                } else if (boxExData != null) {
                    // The extension's indexes are used when there is no definition.
                    colorindexes = this.copyColorIndexes(boxExData.colorIndexes,
                                                    colorIndex, rpNo);
                } else {
                    // With neither, every copy gets the new index.
                    colorindexes = this.copyColorIndexes(colorIndex);
                }

                // Only the one copy's entry is written in each array.
                if (boxExData != null) {
                    boxExData.colorIndexes[rpNo - 1] = colorindexes[rpNo - 1];
                }
                if (org != null) {
                    org.colorIndexes[rpNo - 1] = colorindexes[rpNo - 1];
                }
            }
        } else if (targetObj_ instanceof LineData) {
            // Lines follow the same pattern with their own colour fields.
            LineData targetObj = (LineData) targetObj_;
            LineAttribute lineAttr = targetObj.Base.Attr;
            LineExtendData lineExData = targetObj.Extend;

            AbstractBasicProperties org = null;
            if (targetObj.original != null) {
                org = targetObj.original;
            }

            //他と共有しないようにコピーする
            if (lineAttr.nColor != null) {
                // The line's byte colours are copied first.
                lineAttr.nColor = copyByteColorIndexes(lineAttr.nColor);
            }
            if (lineExData != null) {
                lineExData.colorIndexes =
                                    copyColorIndexes(lineExData.colorIndexes);
            }
            if (org != null) {
                org.colorIndexes = copyColorIndexes(org.colorIndexes);
            }

            // rpNo 0 or less sets every copy.
            if (rpNo <= 0) {
                // The line's byte colours become the caller's array.
                lineAttr.nColor = prevLineColor;

                int[] colorindexes =  this.copyColorIndexes(colorIndex);
                if (lineExData != null) {
                    lineExData.colorIndexes = colorindexes;
                    lineExData.curvePattern = 0;
                }
                if (org != null) {
                    org.colorIndexes = colorindexes;
                    // The curve pattern exists only on line definitions.
                    if (org instanceof BasicPropLine) {
                        ((BasicPropLine) org).curvePattern = 0;
                    }
                }
            } else {
                //指定の繰り返し番号のみ書き換え
                lineAttr.nColor[rpNo - 1] = prevLineColor[rpNo - 1];

                // Same base order as boxes: definition, extension, fresh.
                int[] colorindexes = null;
                if (org != null) {
                    colorindexes = this.copyColorIndexes(org.colorIndexes,
                                                    colorIndex, rpNo);
                } else if (lineExData != null) {
                    colorindexes = this.copyColorIndexes(lineExData.colorIndexes,
                                                    colorIndex, rpNo);
                } else {
                    // With neither, every copy gets the new index.
                    colorindexes =  this.copyColorIndexes(colorIndex);
                }

                // Only the chosen copy's entry changes.
                if (lineExData != null) {
                    lineExData.colorIndexes[rpNo - 1] = colorindexes[rpNo - 1];
                }
                if (org != null) {
                    org.colorIndexes[rpNo - 1] = colorindexes[rpNo - 1];
                }
            }
        }
    }

    /**
     * 枠または罫線の有効フラグをセットします。
     *
     * @param overTarget 対象データ
     * @param isValid 有効フラグ
     */
    public void setFrameValid(final ItemData overTarget, final byte isValid) {
        // Null is ignored.
        if (overTarget == null) {
             return;
        }

        // Only boxes and lines are changed; other kinds are ignored.
        if (overTarget instanceof BoxData) {
            ((BoxData) overTarget).fValid = isValid;
        } else if (overTarget instanceof LineData) {
            ((LineData) overTarget).fValid = isValid;
        }
    }

    /**
     * レコードの位置を計算します。
     *
     * @param overTarget サブフォーム
     * @param rec 対象レコード
     * @param type 対象座標(1:左、3:右、4:上、6:下)
     *
     * @return 座標値
     */
    public int getRecordRectPos(final SubForm overTarget, final RecordData rec, final int type) {
        // Gives one edge of a record: type 1 left, 3 right, 4 top, 6 bottom; other values give 0.
        FormInfo fmInfo = (FormInfo) this.manager.getCurForm();
        // Records with a fixed position are measured from their own sub-form's area.
        boolean isRec2side = rec.fixedPosition;

        // Direction 0 is treated as the vertical flow case.
        boolean isVert     = (overTarget.nDir == 0);
        int result         = 0;

        RectPoint subRect  = overTarget.rcArea;
        RectPoint recRect  = rec.rcArea;

        // Left is the record's left plus the sub-form's left.
        int left   = rec.rcArea.left + overTarget.rcArea.left;
        // right is the form's X offset minus the record's right.
        int right  = fmInfo.nSubFormOffX - rec.rcArea.right;
        // Width is the record's right minus its left.
        int width  = recRect.right - recRect.left;
        // The record's sub-form position indexes SubForms directly.
        SubForm findedOne = fmInfo.SubForms[rec.nSubFormIdx];
        // A fixed record with a fixed sub-form position uses that sub-form instead.
        if (isRec2side && rec.nSubFormIdxFixed > -1) {
            findedOne = fmInfo.SubForms[rec.nSubFormIdxFixed];
        }
        // The area of the chosen sub-form.
        RectPoint lRect = findedOne.rcArea;

        // The type selects the edge.
        switch(type) {
        case 1: //レコードの左
            // A fixed record's left is measured from its sub-form's left.
            if (isRec2side) {
                result = lRect.left + recRect.left;
            } else if (isVert) {
                // Direction 0 left: record left 10, sub-form left 100, X offset 200, record right
                // 60 gives 110 + 140 = 250.
                result = left + right;
            } else {
                // Otherwise the record's left plus the sub-form's left.
                result = recRect.left + subRect.left;
            }
            break;
        case 3: //レコードの右
            // A fixed record's right is measured from its sub-form's left.
            if (isRec2side) {
                result = lRect.left + recRect.right;
            } else if (isVert) {
                // Direction 0 right adds the width: 250 + 50 = 300 in the same example.
                result = left + right + width;
            } else {
                result = recRect.right + subRect.left;
            }
            break;
        case 4: //レコードの上
            if (isRec2side) {
                // A fixed record's top is measured from its sub-form's top.
                result = lRect.top + recRect.top;
            } else if (isVert) {
                result = recRect.top + subRect.top;
            } else {
                // Other directions read the form's record rectangle.
                result = fmInfo.RecordRect.getTop();
            }
            break;
        case 6: //レコードの下
            if (isRec2side) {
                // The fixed bottom includes the form's maximum added height.
                result = lRect.top + recRect.bottom + fmInfo.nMaxAddHeight;
            } else if (isVert) {
                result = recRect.bottom + subRect.top;
            } else {
                // The bottom from the record rectangle also includes the maximum added height.
                result = fmInfo.RecordRect.getBottom()
                                                       + fmInfo.nMaxAddHeight;
            }
            break;
        // Other types give 0.
        default:
            break;
        }

        return result;
    }

    /**
     * 枠またはレコード枠の塗りつぶし色を変更します。
     *
     * @param targetObj_ 対象データ
     * @param prevPaintColor 塗りつぶし色配列
     * @param rpNo 繰り返し番号(0以下の場合は全て)
     * @param colorIndex カラーインデックス
     * @param change 変更対象の枠プロパティ
     */
    public void setFrameFillColor(final ItemData targetObj_,
                                  final byte[] prevPaintColor, final int rpNo,
                                  final int colorIndex,
                                  final BasicPropBox change) {
        // Fills a box, or the frame of a record line, with a colour for every printed copy or for
        // one copy.
        if (targetObj_ == null) { return; }

        // Boxes are filled directly.
        if (targetObj_ instanceof BoxData) {
            BoxData targetObj = (BoxData) targetObj_;
            BoxAttribute boxAttr = targetObj.Base.Attr;
            BoxExtendData boxExData = targetObj.Extend;

            // The definition is optional.
            BasicPropBox org = null;
            if (targetObj.original != null) {
                org = (BasicPropBox) targetObj.original;
            }

            //他と共有しないようにコピーする
            if (boxAttr.nPaintColor != null) {
                // Arrays are copied first, so other holders of them are not changed.
                boxAttr.nPaintColor = copyByteColorIndexes(boxAttr.nPaintColor);
            }
            if (boxExData != null) {
                boxExData.paintColorIndexes = copyColorIndexes(boxExData.paintColorIndexes);
            }
            if (org != null) {
                org.paintColorIndexes = copyColorIndexes(org.paintColorIndexes);
            }

            // rpNo 0 or less fills every copy.
            if (rpNo <= 0) {
                // Paint mode 17 with gray level 0 is set for a colour fill.
                boxAttr.nPaint      = 17;
                boxAttr.nGrayLevel  = 0;

                // The byte colours become the caller's array.
                boxAttr.nPaintColor = prevPaintColor;
                // Every copy gets the same index.
                int[] colorindexes = this.copyColorIndexes(colorIndex);

                // Filling type 2 is set on the extension and on the definition.
                if (boxExData != null) {
                    boxExData.paintColorIndexes = colorindexes;
                    boxExData.fillingType       = 2;
                }
                // The definition receives the indexes and the filling type.
                if (org != null) {
                    org.paintColorIndexes = colorindexes;
                    org.fillingType       = 2;

                    // A definition with an outline sets bit 1 of bits4Formula.
                    if (org.fillingOutline) {
                        org.bits4Formula |= 1;
                    }
                }

                // Bit 4 on the change is set before the record state is updated.
                change.bits4Formula |= 4;
                // The change is stored in the record state through BasicPropRecord.
                BasicPropRecord.updateRstCurrent(this.manager, change);
            } else {
                // A box without paint whose change has bit 16 and not bit 32 is first filled white
                // for every copy.
                if (boxAttr.nPaint == 0
                    && AttrFormulaManager.isBitwiseON(16, change.bits4Formula)
                    && !AttrFormulaManager.isBitwiseON(32, change.bits4Formula)) {
                    //塗りのない枠は白で塗りつぶしてから指定の繰り返しの色を変える
                    boolean mode = (org != null ? org.frmCompatible : true);
                    // The white index is searched in the first 16 palette entries when the
                    // definition is compatible or missing.
                    int pagePaintNo = this.getWhiteIndex(mode);

                    // No white entry in the palette is an error with code -757.
                    if (pagePaintNo == -1) {
                        throw new FormulaException(-757,
                                        "getWhiteIndex(" + mode + ") failed on execute."
                                + " give up FILL_PAGE_COLOR(" + colorIndex + "," + rpNo + ").");
                    }

                    // The box is switched to colour fill.
                    boxAttr.nPaint      = 17;
                    boxAttr.nGrayLevel  = 0;
                    if (boxExData != null) {
                        boxExData.fillingType = 2;
                    }

                    if (org != null) {
                        org.fillingType    = 2;
                    }

                    // The byte colours are built from the white index and the page record paint
                    // colours.
                    XmlFormInfo xmlFmInfo = (XmlFormInfo) this.manager.getCurForm();
                    // All copies start with white.
                    int[] whiteIndexes = this.copyColorIndexes(pagePaintNo);
                    // See copyByteColorIndexes(int, int[]) for how the bytes are built.
                    boxAttr.nPaintColor = this.copyByteColorIndexes(pagePaintNo,
                                                    xmlFmInfo.PageColorRecordPaint);
                    if (boxExData != null) {
                        boxExData.paintColorIndexes = whiteIndexes;
                    }
                    if (org != null) {
                        org.paintColorIndexes = whiteIndexes;
                        if (org.fillingOutline) {
                            org.bits4Formula |= 1;
                        }
                    }

                    // Bit 0x20 is the same bit 32 tested above, so later calls with this change
                    // object skip the whitening unless the bit is cleared.
                    change.bits4Formula |= 0x20;
                }

                //指定の繰り返し番号のみ書き換え
                boxAttr.nPaintColor[rpNo - 1] = prevPaintColor[rpNo - 1];

                int[] colorindexes = null;
                // The one copy's index is taken from the definition when there is one, otherwise
                // from a fresh array.
                if (org != null) {
                    colorindexes = this.copyColorIndexes(org.paintColorIndexes,
                                                    colorIndex, rpNo);
                } else {
                    colorindexes =  this.copyColorIndexes(colorIndex);
                }

                // Only that copy's entry is written to the extension and the definition.
                if (boxExData != null) {
                    boxExData.paintColorIndexes[rpNo-1] = colorindexes[rpNo-1];
                }
                if (org != null) {
                    org.paintColorIndexes[rpNo-1] = colorindexes[rpNo-1];
                }

                // The change is again marked with bit 4 and stored in the record state.
                change.bits4Formula |= 4;
                BasicPropRecord.updateRstCurrent(this.manager, change);
            }
        } else if (targetObj_ instanceof LineData) {
            // A line stands for a record frame; a new box is made at the frame's corners.
            LineData targetObj = (LineData) targetObj_;
            // The line's record number selects the frame.
            int rsn = targetObj.getRecordNumber();
            // The line's parent must be a record.
            RecordData parent = (RecordData) targetObj.parent;

            //レコード枠の位置に新しい枠を作成する
            BasicPropBox cmdOrg = (BasicPropBox) change.getClone();
            // The new box is a clone of the change, given the line's meisai and record numbers.
            cmdOrg.setRecordNumber(targetObj.getMeisaiNumber(), rsn);

            // The new box has no outline, so only the fill is drawn.
            cmdOrg.fillingOutline = false;
            // Indexes up to 16 are treated as compatible colours, matching getWhiteIndex's
            // 16-entry search.
            cmdOrg.frmCompatible = (colorIndex <= 16);
            // The frame is looked up in the manager's record frames by the current key for the
            // record number; it must exist.
            RecordFrameInfo frame = this.manager.getRecFrames(true).get(
                    this.manager.decideCurrentKey(rsn));
            // The box corners are taken from the frame.
            cmdOrg.setBoxCornerPos(frame.getLeft(), frame.getTop(), frame.getRight(),frame.getBottom());
            // The other items of the box are initialised before it is registered.
            cmdOrg.initializeOtherItems();

            // The new colour for every copy.
            int[] colorindexes = this.copyColorIndexes(colorIndex);

            // rpNo 0 or less fills every copy.
            if (rpNo <= 0) {
                cmdOrg.fillingType = 2;
                cmdOrg.paintColorIndexes = colorindexes;
                // The last argument is true, so the box is registered without an outline.
                this.frameBoxRegisterByFormula(parent.strName, cmdOrg,
                            parent, rsn, !cmdOrg.fillingOutline);

                // The change is marked with bit 4 and stored in the record state.
                change.bits4Formula |= 4;
                BasicPropRecord.updateRstCurrent(this.manager, change);
            } else {
                // One copy starts from the change's existing fill indexes.
                int[] data = this.copyColorIndexes(change.paintColorIndexes);

                // With bit 16 and not bit 32, the other copies are filled white first.
                if (AttrFormulaManager.isBitwiseON(16, change.bits4Formula)
                    && !AttrFormulaManager.isBitwiseON(32, change.bits4Formula)) {
                    //他の繰り返しは白で塗りつぶす
                    int pagePaintNo = this.getWhiteIndex(true);

                    // The white index is searched among the first 16 entries.
                    if (pagePaintNo == -1) {
                        throw new FormulaException(-757,
                                "getWhiteIndex(" + change.frmCompatible + ") failed on execute."
                                + " give up FILL_PAGE_COLOR(" + colorIndex + "," + rpNo + ").");
                    }

                    // The box is given filling type 2.
                    cmdOrg.fillingType = 2;
                    // All copies start with white.
                    data = this.copyColorIndexes(pagePaintNo);
                    // Bit 32 is set, so the whitening is not repeated.
                    change.bits4Formula |= 0x20;
                }

                // Only the chosen copy gets the new colour.
                data[rpNo-1] = colorindexes[rpNo-1];

                // The new box receives the merged indexes.
                cmdOrg.paintColorIndexes = data;
                // Registered without an outline.
                this.frameBoxRegisterByFormula(parent.strName, cmdOrg,
                        parent, rsn, !cmdOrg.fillingOutline);

                change.bits4Formula |= 4;
                BasicPropRecord.updateRstCurrent(this.manager, change);
            }
        }
    }

    /**
     * 塗りつぶし色変更の準備として、レコードを親に持つ罫線データを作成します。
     *
     * @param frmName レコード名
     * @param resno レコード番号
     * @param rec 対象の枠プロパティ
     *
     * @return 罫線データ
     */
    public LineData setFrameFillColorPrepare(final String frmName, final int resno,
                                             final BasicPropBox rec) {
        // Makes a line marker whose parent is the record, for setFrameFillColor to act on.
        FormInfo fmInfo = (FormInfo) this.manager.getCurForm();

        // A new line for the current form.
        LineData result = new LineData(fmInfo, true);
        RecordData pRec = null;

        // The record's runtime object comes from the box's parent property.
        try {
            // A missing parent or an object of the wrong class throws.
            pRec = (RecordData) rec.parentProp.converted;
        } catch (Exception ex) {
            this.manager.outLog("+++++ [setFrameFillColorPrepare({0})] pRec assign failed. describe=[{1}]",
                    7,
                    new Object[] {frmName, AttrFormulaManager.outException(ex)} );
            // On failure, a new record named frmName is used instead, and the failure is logged.
            pRec = new RecordData(fmInfo, true);
            pRec.strName = frmName;
        }

        // The record number decides the frame used for the fill.
        result.setRecordNumber(resno);
        result.parent = pRec;

        return result;
    }

    /**
     * 指定レコードの有効なフィールドかどうかを調べます。
     *
     * @param field 対象フィールド
     * @param recName レコード名
     * @param recNo レコード番号
     *
     * @return 対象ならtrue
     */
    private boolean isEOFRtargetField(final FieldData field, final String recName,
                                      final Integer recNo) {
        // Any exception, such as a null record number, is logged and gives false.
        try {
            // Invalid fields are excluded.
            if (field == null || field.fValid == 0) {
                return false;
            }

            // The field must be on the given record number.
            if (!field.onTheRecord(recNo.intValue())) {
                return false;
            }

            // The parent must be a record with the given name.
            if (field.parent != null && field.parent instanceof RecordData) {
                RecordData tmp = (RecordData) field.parent;
                // A name that differs gives false.
                if (!recName.equals(tmp.strName)) {
                    return false;
                }
            } else {
                return false;
            }

        } catch (Exception ex) {
            // The exception is logged at level 1.
            this.manager.outLog("***** Exception occured at [isEOFRtargetField]. describe=[{0}]",
                    1,
                    new Object[]{ AttrFormulaManager.outException(ex)});

            if (this.manager.getProps().traceException) {
                this.manager.outLog(ex, 1);
            }

            // Failure never counts as a match.
            return false;
        }

        return true;
    }

    /**
     * サブフォームの領域を取得します。
     *
     * @param target 対象サブフォーム
     *
     * @return 領域
     */
    public RectPoint getSubFormRect(final SubForm target) {
         // Without the copy margin, the area is cut at the sub-form's last offset.
         return this.getSubFormRect(target, false);
    }

    /**
     * サブフォームの領域を取得します。
     *
     * @param target 対象サブフォーム
     * @param fcMargin 繰り返しの位置を加味するかどうか
     *
     * @return 領域
     */
    public RectPoint getSubFormRect(final SubForm target, final boolean fcMargin) {
        // Starts from the sub-form's declared area.
        int left  = target.rcArea.left;
        int top   = target.rcArea.top;
        int right	 = target.rcArea.right;
        int bottom = target.rcArea.bottom;

        // With the copy margin, the whole area is moved by the copy's start point.
        if (fcMargin) {
            FormInfo fmInfo = (FormInfo) this.manager.getCurForm();
            ReportWriter rw   = this.manager.getCenter().getRw();

            Point startPos = new Point();
            // Coordinates for the current copy number; the point is passed in the fourth position.
            rw.GetFormCopyCoordinate(fmInfo.nFormCopyIdx, null, null, startPos);

            // Left and top move by the start point.
            left += startPos.nX;
            top  += startPos.nY;

            right += startPos.nX;
            bottom += startPos.nY;
        } else if (target.nDir != 0) {
            // Direction other than 0 cuts the bottom at top plus the last offset: top 100 and
            // offset 250 give 350.
            bottom = target.rcArea.top + target.nLastOffset;
        } else {
            // Direction 0 cuts the right at left plus the last offset.
            right = target.rcArea.left + target.nLastOffset;
        }

        // Returned as a new rectangle.
        RectPoint result = new RectPoint();
        result.left   = left;
        result.top    = top;
        result.right  = right;
        result.bottom = bottom;

        return result;
    }

    /**
     * 式により作成した枠を登録します。
     *
     * @param parentName 親の名称
     * @param target 設定対象
     * @param parent 親データ
     * @param rsn レコード番号
     */
    public void frameBoxRegisterByFormula(final String parentName, final BasicPropBox target,
                                          final ItemData parent, final int rsn) {
        // Registers with an outline.
        this.frameBoxRegisterByFormula(parentName, target, parent, rsn, false);
    }

    /**
     * 式により作成した枠を登録します。
     *
     * @param parentName 親の名称
     * @param target 設定対象
     * @param parent 親データ
     * @param rsn レコード番号
     * @param bReverse 枠線を出力しない場合true
     */
    public void frameBoxRegisterByFormula(final String parentName, final BasicPropBox target,
                                          final ItemData parent, final int rsn,
                                          final boolean bReverse) {
        // Registers a formula-made box, splitting fill and outline into two boxes in compatible
        // mode.
        XmlFormInfo fmInfo = (XmlFormInfo) this.manager.getCurForm();

        // A record box with an outline sets bit 1.
        if (rsn > 0 && !bReverse) {
            target.bits4Formula |= 1;
        }

        // bReverse true means no outline.
        target.fillingOutline = !bReverse;

        // A non-compatible box is registered once, with fill and outline together.
        if (!target.frmCompatible) {
            this.addFrameBox(target, parent, rsn, fmInfo);
            return;
        }

        //塗りつぶしと枠線を別の枠として登録する
        BasicPropBox active = target;
        // A compatible box with a fill is registered as fill only.
        if (target.fillingType != 0) {
            // When it also has an outline, a clone carries the outline and the original loses it.
            if (target.fillingOutline) {
                // The clone keeps the record numbers.
                active = (BasicPropBox) target.getClone();
                active.setRecordNumber(target.getRecordNumber(),
                                       target.getRecordItemNumber());
                // The original keeps only the fill.
                target.fillingOutline = false;
            }
            // The fill box is registered first.
            this.addFrameBox(target, parent, rsn, fmInfo);
        }

        // The outline box, either the clone or the original, is registered with no fill.
        if (active.fillingOutline) {
            // With neither a fill nor an outline, nothing is registered.
            active.fillingType = 0;
            this.addFrameBox(active, parent, rsn, fmInfo);
        }
    }

    /**
     * 枠を配列に追加します。
     *
     * @param target 設定対象
     * @param parent 親データ
     * @param rsn レコード番号
     * @param fm FormInfoインスタンス
     */
    private void addFrameBox(final BasicPropBox target, final ItemData parent,
                             final int rsn, final FormInfo fm) {
        // The new box goes in the slot at the current box count.
        int newIndex = fm.nBoxCnt;

        ((XmlFormInfo) fm).convertBoxToOldStyle(target);
        // The converted box is read from that slot after conversion.
        BoxData base = fm.Boxes[newIndex];

        // Definition and parent are linked both ways.
        base.original      = target;
        base.parent        = parent;
        // Copy reason 3 for sub-form boxes, record number 0, and 4 for record boxes.
        base.fCopyReason = (byte) ((rsn == 0) ? 3 : 4);

        // Only record boxes get record numbers.
        if (rsn > 0) {
            base.setRecordNumbers(target.getRecordNumber(),
                                  target.getRecordItemNumber());
        }

        // The definition's converted link points at the box.
        base.original.converted = base;

        fm.Boxes[newIndex] = base;
        // The count rises once per box registered.
        fm.nBoxCnt++;

        return;
    }

    /**
     * 枠の辺に一致する罫線を新しい罫線に置き換えて登録します。
     *
     * @param frmName 親の名称
     * @param rec 対象の枠プロパティ
     * @param parent_ 親データ
     * @param rsn レコード番号
     * @param afterList 対象の罫線リスト
     */
    public void frameLineRegisterByFormula(final String frmName, final BasicPropBox rec,
                                           final ItemData parent_, final int rsn,
                                           final List<LineData> afterList) {
        // Replaces lines lying on a box edge with new lines made from the box.
        XmlFormInfo fm = (XmlFormInfo) this.manager.getCurForm();

        // A null list means no work.
        int count = (afterList != null ? afterList.size() : 0);

        // Each line is checked against the box edges.
        for (int i = 0; i < count; i++) {
            LineData target = afterList.get(i);
            // -1 means the line is not on an edge.
            int edge = this.judgeEdge(target, rec);
            // Lines that are not on an edge are left as they are.
            if (edge == -1) { continue; }

            //元の罫線は無効にする
            this.setFrameValid(target, (byte) 0);
            // A new line property is made for the matching edge.
            AbstractBasicProperties origLine = fm.generateNewLineFromNewBox(rec, edge);
            // It is converted to the older style before its runtime line is read.
            fm.convertLineToOldStyle(origLine);
            // Each new line is read from and stored at the current line count, which
            // rises once per match.
            LineData base = fm.Lines[fm.nLineCnt];

            // The old line's coordinates are kept.
            base.Start.nX = target.Start.nX;
            base.Start.nY = target.Start.nY;
            base.End.nX   = target.End.nX;
            base.End.nY   = target.End.nY;

            // Extended lines are marked as belonging to a sub-form or record.
            if (base.Extend != null) {
                base.Extend.forSubFormOrRecord = true;
            }

            // Parent and copy reason follow the same rule as addFrameBox.
            base.parent = parent_;
            // 3 for record number 0, 4 otherwise.
            base.fCopyReason = (byte) ((rsn == 0) ? 3 : 4);
            // Record numbers are copied for record lines.
            if (rsn > 0) {
                base.setRecordNumbers(rec.getRecordNumber(),
                                      rec.getRecordItemNumber());
                // The new property also takes the record number from the line.
                origLine.setRecordNumber(base);
            }

            // Non-compatible lines are layered just above the box.
            if (!origLine.frmCompatible) {
                origLine.layerOrder = rec.layerOrder + 1;
            }

            // Definition and line are linked both ways.
            base.original = origLine;
            base.original.converted = base;

            // The count rises once per replaced line.
            fm.Lines[fm.nLineCnt] = base;
            fm.nLineCnt++;
        }
    }

    /**
     * 罫線が枠のどの辺に一致するかを判定します。
     *
     * @param checker 判定対象の罫線
     * @param rec 枠プロパティ
     *
     * @return 0:上、1:下、2:左、3:右、-1:一致なし
     */
    public int judgeEdge(final LineData checker, final BasicPropBox rec) {
        // Returns the edge: 0 top, 1 bottom, 2 left, 3 right, or -1.
        int edge = -1;

        // Null inputs give -1.
        if (checker == null
            || rec == null) {
            return edge;
        }

        Point start   = checker.Start;
        Point end     = checker.End;

        // Lines without end points give -1.
        if (start == null | end == null) {
            return edge;
        }

        // Horizontal lines are compared with the box's Y edges, truncated to integers.
        if (start.nY == end.nY) {
            // y1 is checked before y2, so a line on both gives 0.
            if (start.nY == (int) rec.y1) {
                edge = 0;
            } else if (start.nY == (int) rec.y2) {
                edge = 1;
            }
        } else if (start.nX == end.nX) {
            // Vertical lines are compared with the X edges, x1 first.
            if (start.nX == (int) rec.x1) {
                edge = 2;
            } else if (start.nX == (int) rec.x2) {
                edge = 3;
            }
        }

        return edge;
    }

    /**
     * サブフォームのプロパティと枠データを元のものから複製し、参照を分割します。
     *
     * @param old 配列位置
     * @param line_ 対象プロパティ
     * @param data 対象データ
     *
     * @return 分割後のプロパティ
     */
    private AbstractBasicProperties splitReference4Frame(final int old,
                                                         final AbstractBasicProperties line_,
                                                         final ItemData data) {
        // Clones a sub-form property so its colours and frame box are no longer shared; other
        // inputs are returned unchanged.
        AbstractBasicProperties line = line_;
        AttrFormulaManager mgr = this.manager;
        XmlFormInfo fmInfo = (XmlFormInfo) mgr.getCurForm();

        // The name is used for logging.
        String className = line.getXmlName();
        // Only a sub-form property whose data is a SubForm is split.
        if (line instanceof BasicPropSubForm
            && data instanceof SubForm) {
            // The parent and converted link are kept so the clone takes the property's place.
            AbstractBasicProperties parent = line.parentProp;
            Object converted = line.converted;

            // Before any copy has started, the original's colour array is replaced by a copy.
            if (fmInfo.nFormCopyIdx <= 0) {
                // The original then no longer holds the array it had before.
                line.org.colorIndexes =
                               this.copyColorIndexes(line.org.colorIndexes);
            }

            // The clone gets its own colour array.
            int[] colorIndexes = this.copyColorIndexes(line.org.colorIndexes);
            // The clone is made from the original property, not from the current one.
            line = line.org.getClone();

            // Colour, parent and converted link are set on the clone.
            line.colorIndexes = colorIndexes;
            line.parentProp = parent;
            line.converted = converted;

            //サブフォームの枠データも複製する
            SubForm subform = (SubForm) data;
            // The sub-form's frame box is copied too.
            BoxData boxData = subform.boxData;
            // A sub-form without a box is left as it is.
            if (boxData != null) {
                // The box copy is made by converting the existing box.
                BoxData cpyBoxData = (BoxData) mgr.convertToItem(boxData);
                // Line colours come from the form's sub-form page colours.
                if (cpyBoxData.Base.Attr != null) {
                    cpyBoxData.Base.Attr.nLineColor =
                             fmInfo.getColorIndeces(0, null, false, fmInfo.PageColorSubForm);
                }

                // The box copy uses the clone's colour array.
                if (cpyBoxData.Extend != null) {
                    cpyBoxData.Extend.colorIndexes = colorIndexes;
                }

                // The sub-form now holds the copy.
                subform.boxData = cpyBoxData;
            }

            // Logged at level 7.
            mgr.outLog("  ~~~~~ split reference(original). item=[{0}] index=[{1}]",
                                7,
                                new Object[] {className, Integer.valueOf(old)});
        }

        // The clone, or the input when nothing was split.
        return line;
    }

    /**
     * レコードの領域を取得します。
     *
     * @param overTarget レコード
     *
     * @return 領域
     */
    public RectPoint getRecordRect(final BasicPropRecord overTarget) {
        // Record corners come from the property's start and end methods, truncated to integers.
        RectPoint result = new RectPoint();

        // Each method is given the property itself as its argument.
        result.left   = (int) overTarget._start_xval(overTarget);
        result.top    = (int) overTarget._start_yval(overTarget);
        result.right  = (int) overTarget._end_xval(overTarget);
        result.bottom   = (int) overTarget._end_yval(overTarget);

        return result;
    }

    /**
     * 指定レコードの有効な枠かどうかを調べます。
     *
     * @param box 対象枠
     * @param recName レコード名
     * @param recNo レコード番号
     *
     * @return 対象ならtrue
     */
    private boolean isEOFRrefBox(final BoxData box, final String recName,
                                      final Integer recNo) {
        // Same checks as isEOFRtargetField, for boxes: valid, on the record number, and under a
        // record with the given name.
        try {
            if (box == null || box.fValid == 0) {
                return false;
            }

            if (!box.onTheRecord(recNo.intValue())) {
                return false;
            }

            if (box.parent != null && box.parent instanceof RecordData) {
                RecordData tmp = (RecordData) box.parent;
                if (!recName.equals(tmp.strName)) {
                    return false;
                }
            } else {
                return false;
            }

        } catch (Exception ex) {
            this.manager.outLog("***** Exception occured at [isEOFRrefBox]. describe=[{0}]",
                    1,
                    new Object[]{ AttrFormulaManager.outException(ex)});

            if (this.manager.getProps().traceException) {
                this.manager.outLog(ex, 1);
            }

            return false;
        }

        return true;
    }

    /**
     * カラーパレットから白のインデックスを探します。
     *
     * @param isFrmComp 互換モード(先頭16色のみ検索)かどうか
     *
     * @return 白のカラーインデックス(見つからない場合は-1)
     */
    public int getWhiteIndex(final boolean isFrmComp) {
        // Searches the palette for white and returns its 1-based index.
        FormInfo fmInfo = (FormInfo) this.manager.getCurForm();
        // The palette stores colours as text of this form.
        String ZeroColor = "255,255,255";
        int result       = -1;
        // Compatible mode searches only the first 16 entries, so the palette must have at least
        // 16.
        int size = (isFrmComp ? 16
                                    : fmInfo.colorPalette.length);
        // Searches from the end, so the last white entry is found.
        for (int ptr = size - 1; ptr >= 0; ptr--) {
            // Entries are compared as exact strings.
            if (ZeroColor.equals(fmInfo.colorPalette[ptr])) {
                // For example, white at position 7 gives 8.
                result = ptr + 1;
                break;
            }
        }

        // -1 when the palette has no white.
        return result;
    }

    /**
     * カラーインデックスから色配列を作成します。
     *
     * @param colorIdx カラーインデックス(0以下の場合はlineColorを使う)
     * @param lineColor カラーインデックス配列
     *
     * @return 色配列
     */
    public byte[] copyByteColorIndexes(final int colorIdx, final int[] lineColor) {
        // Builds byte colours through the form.
        XmlFormInfo fmInfo = (XmlFormInfo) this.manager.getCurForm();
        // One entry per printed copy.
        int[] colorindexes = new int[this.getTuzuriCnt()];
        // A positive index fills every copy.
        if (colorIdx > 0) {
            Arrays.fill(colorindexes, colorIdx);
        } else {
            // 0 or less uses the given array as it is.
            colorindexes = lineColor;
        }

        // The form turns the indexes into byte colours.
        return fmInfo.getColorIndeces(colorIdx, colorindexes, false, lineColor);
    }

    /**
     * アイテムが繰り返しの外にあるかどうかを調べます。
     *
     * @param prop 対象エレメント
     *
     * @return 外ならtrue、繰り返しがない場合はnull
     */
    public Boolean isOuterFormCopy(final Object prop) {
       // Null without a form copy, so callers can tell it apart from false.
       if (!this.hasFormCopy) {
           return null;
       }

       AttrFormulaManager mgr = this.manager;

       FormInfo fmInfo = (FormInfo) mgr.getCurForm();
       // The first form copy is the root.
       String formCopyXmlNm =
                       fmInfo.FormCopies[0].original.getXmlName();
       AbstractBasicProperties org = mgr.takeItemProp(prop);
       AttrDetector detector = mgr.getDetector();

       // Family members are inside the copy; all other items are outside.
       if (detector.isFamily(org.getXmlName(), formCopyXmlNm)) {
            return false;
       }

       return true;
    }

    /**
     * 配置方法に応じて文字列の空白を削除します。
     *
     * @param imgChar 対象文字列
     * @param fld 対象フィールドの基本プロパティ
     *
     * @return 削除済み文字列
     */
    private String adjustStrImageByEditStyle(final String imgChar,
                                             final BasicPropField fld) {
        // Null text gives an empty string.
        String dest = (imgChar != null ? imgChar : "");
        // A missing definition leaves the text as it is.
        if (imgChar == null || fld == null) {
            return dest;
        }

        // The style decides which ends are trimmed.
        int style = fld.editStyle;
        switch (style) {
        // Style 1 horizontal trims the right end only.
        case 1:
            if (fld.direction == 0) {
                dest = this.trimRight(dest);
            } else {
                // Style 1 vertical trims both ends.
                dest = this.trimBoth(dest);
            }
            break;
        // Style 2 trims the left end.
        case 2:
            dest = this.trimLeft(dest);
            break;
        // Styles 3 and 4 trim both ends.
        case 3:
        case 4:
            dest = this.trimRight(this.trimLeft(dest));
            break;
        // Style 5 trims the left end for vertical or rotated fields.
        case 5:
            // Horizontal fields without rotation keep their leading spaces.
            if (fld.direction != 0 || fld.rotation != 0.0) {
                dest = this.trimLeft(dest);
            }

            // The formula must not be null.
            String upper = fld.strEditFormula.toUpperCase();

            //FORMAT関数を使う場合は右端の空白を残す
            if (upper.indexOf("FORMAT(") < 0 && upper.indexOf("FORMAT2(") < 0) {
                // Without FORMAT, trailing spaces are trimmed.
                dest = this.trimRight(dest);
            }
            break;
        default:
            break;
        }

        return dest;
    }

    /**
     * レコード拡張時に、次のレコードがサブフォームからはみ出すかどうかを調べます。
     *
     * @param fieldArray 対象フィールド名の配列
     *
     * @return 収まる場合TRUE、はみ出す場合FALSE、判定できない場合null
     */
    public Boolean checkSpaceWillOutOfSubf(final String[] fieldArray) {
        // Predicts whether the next record will go past the sub-form when records extend; null
        // means unknown.
        AttrFormulaManager mgr = this.manager;

        try {
            // Outside extend mode nothing is predicted.
            if (!mgr.isRecordExtendMode(mgr.getLastRecInfo(true).getMode())) {
                return null;
            }

            // Both current positions are 1-based.
            FormInfo fInfo = (FormInfo) mgr.getCurForm();
            // The current sub-form.
            SubForm subf = fInfo.SubForms[fInfo.nSubFormIdx - 1];
            // The current record.
            RecordData rec = fInfo.Records[fInfo.nRecordIndex - 1];

            // The report writer must be a ReportWriter2.
            ReportWriter2 rw2 = (ReportWriter2) mgr.getCenter().getRw();
            ReportWriter2.AreaExtendMode impl = rw2.getExtMode();

            // request and recLength add up to the needed length.
            double request = 0.0;
            double recLength = 0.0;
            Double need = null;
            // When not extending, the record length comes from the report writer.
            if (!impl.getIfExtend()) {
                recLength = rw2.GetDoubleRecordLength(rec, subf);
            }
            // With field names given, auto-link sizes are added.
            if (fieldArray != null) {
                // When not extending, the requested auto-link size is added.
                if (!impl.getIfExtend()) {
                    // request is 0 before this, so it equals the requested size.
                    request += (double) impl.getRequestedAutoLinkSize();
                    need = request + recLength;
                } else {
                    // When extending, the allowed size plus the maximum added height is needed.
                    recLength = (double) impl.getAllowedAutoLinkSize() + fInfo.nMaxAddHeight;
                    need = recLength;
                }
            }
            // Without field names, request 0 plus the record length is used.
            if (need == null) {
                need = request + recLength;
            }

            // setBack can reduce the position.
            int setBack = impl.getSetBack();

            // Only judged when the extend mode asks for it; otherwise TRUE.
            if (impl.getIfJudge()) {
                // Direction other than 0 measures along Y.
                if (subf.nDir != 0) {
                    // Y offset 300 plus need 120 plus top 100 gives 520.
                    int top = (int) (fInfo.dSubFormOffY + need.doubleValue()
                                      + subf.rcArea.top);
                    // When extension is prevented, a non-negative setBack is subtracted.
                    if (rw2.preventExtension && setBack >= 0) {
                        top -= setBack;
                    }
                    // 520 past a bottom of 500 gives FALSE.
                    if (top > subf.rcArea.bottom) {
                        return Boolean.FALSE;
                    }
                } else {
                    // Direction 0 measures along X in the same way.
                    int left = (int) (fInfo.dSubFormOffX + need.doubleValue()
                                       + subf.rcArea.left);
                    if (rw2.preventExtension && setBack >= 0) {
                        left -= setBack;
                    }
                    if (left > subf.rcArea.right) {
                        return Boolean.FALSE;
                    }
                }
            }

            // Fits or not judged.
            return Boolean.TRUE;
        } catch (Exception ex) {
            // Any exception is logged and gives null.
            this.manager.outLog("  === checkSpaceWillOutOfSubf can't return TRUE/FALSE. describe=[{0}]",
                                7,
                                new Object[]{ AttrFormulaManager.outExceptionWithDepth(ex, 2)});
            return null;
        }
    }

    /**
     * 塗りつぶしに使うレイヤーを決定します。
     *
     * @param fc 既定のレイヤー
     * @return [レイヤー, 位置]
     */
    public int[] getPaintLayer(final int fc) {
        // Picks the first active layer from position 6 upward; otherwise the default.
        int[] result = new int[] {fc, 0};

        FormInfo form = (FormInfo) this.manager.getCurForm();

        //6番目以降で最初の有効なレイヤーを探す
        int dest      = -1;
        // The search starts at layer 6.
        int pos       = 6;
        // A null layer list means no search.
        int maxLayers = (form.fActiveLayers != null
                            ? form.fActiveLayers.length : 0);
        // Positions below the list length only.
        for (; pos < maxLayers; pos++) {
            // Inactive layers are skipped.
            if (!form.fActiveLayers[pos]) {
                continue;
            }

            // The first active layer is taken.
            dest = pos;
            int rCnt = 0;

            // Layer 6 also gives the base record count plus one as the position.
            if (pos == 6) {
                // For example, 4 base records give 5.
                rCnt = form.nRecordBaseCnt + 1;
            }

            result[0] = dest;
            result[1] = rCnt;
            break;
        }

        // Without an active layer, the default layer and position 0 are used.
        if (dest == -1 || dest == maxLayers) {
            //見つからなかった場合は既定のレイヤーを使う
            result[0] = fc;
            // The default layer is paired with position 0.
            result[1] = 0;
        }

        return result;
    }

    /**
     * 文字列をフィールドの文字数(バイト数)で切り出します。
     *
     * @param dest 対象文字列
     * @param target 対象フィールドの基本プロパティ
     *
     * @return 切り出した文字列
     */
    public String adjustStrLength(final String dest,
                                  final BasicPropField target) {
        // Null text gives an empty string.
        String data = (dest != null ? dest : "");
        if (dest == null || target == null) {
            return data;
        }

        UnicodeCharacter unicodeChar =
                      this.manager.getAttrController().getUnicodeCharacter();
        // Cuts to the field's character count in bytes.
        data = unicodeChar.getBytesSubstring(data, 0, target.charCount);

        return data;
    }

    /**
     * 繰り返しの途中であれば、現在の繰り返しのインデックスを返します。
     *
     * @return 繰り返しのインデックス(途中でない場合は-1)
     */
    private int getMidFormCopyIdx() {
        // Gives the 0-based position of the copy in progress, or -1.
        FormInfo fmInfo = (FormInfo) this.manager.getCurForm();

        // A null command counts as not EOFC.
        String cmd         = this.manager.getCurCmd();
        // Only EOFC before the last copy counts as in progress.
        boolean isBack     = (cmd != null && cmd.equals("EOFC"))
                                && !this.isLastFormCopyProcessed();
        int formCopyGetPos = -1;

        // The form also needs a form copy.
        if (this.hasFormCopy && isBack) {
            if (fmInfo.nFormCopyIdx > 0) {
                // A 1-based 3 gives 2.
                formCopyGetPos = fmInfo.nFormCopyIdx - 1;
            }
        }

        return formCopyGetPos;
    }

    /**
     * 現在の繰り返しでのサブフォームの領域を取得します。
     *
     * @param subName 対象のサブフォーム名称
     *
     * @return 領域
     */
    @SuppressWarnings("rawtypes")
    public RectPoint getFormCopySubfRect(final String subName) {
        // Looks up the stored area of a sub-form for the current copy.
        AttrFormulaManager mgr = this.manager;
        FormInfo fmInfo = (FormInfo) mgr.getCurForm();
        String cmd      = mgr.getCurCmd();

        // The copy number follows the usual EOFC rule.
        int fcidx = fmInfo.nFormCopyIdx;
        // During EOFC the copy number is one lower.
        if (cmd.equals("EOFC")) {
            fcidx--;
        }

        // Negative copy numbers give null.
        if (fcidx < 0) { return null; }
        // The key is made from the name and the copy number.
        String keyStr = mgr.decideFormCopySubfRectKey(subName, fcidx);
        // The map is created if missing.
        Map pos = mgr.getSubfRects4fc(true);

        // Keys are looked up in upper case.
        return (pos != null ? (RectPoint) pos.get(keyStr.toUpperCase()) : null);
    }

    /**
     * 文字列の両端の空白を削除します。
     *
     * @param srcStr 対象文字列
     *
     * @return 文字列
     */
    public String trimBoth(final String srcStr) {
        // Null is returned as null.
        if (srcStr == null) {
            return srcStr;
        }

        // Left first, then right.
        String result = this.trimLeft(srcStr);
        return this.trimRight(result);
    }

    /**
     * 繰り返し内のサブフォーム、またはその子要素かどうかを返します。
     *
     * @param prop 対象エレメント
     *
     * @return 該当すればtrue、繰り返しと無関係ならnull
     */
    public Boolean isInnerSubfInFormCopy(final Object prop) {
        // Null without a form copy.
        if (!this.hasFormCopy) {
            return null;
        }

        AttrFormulaManager mgr = this.manager;

        FormInfo fmInfo      = (FormInfo) mgr.getCurForm();
        // The first form copy is the root.
        String formCopyXmlNm = fmInfo.FormCopies[0].original.getXmlName();
        AbstractBasicProperties org = mgr.takeItemProp(prop);
        AttrDetector detector       = mgr.getDetector();

        // Only family members give true or false.
        if (detector.isFamily(org.getXmlName(), formCopyXmlNm)) {
           // A sub-form in the copy gives true.
           if (org instanceof BasicPropSubForm) {
                return true;
           } else {
               // Otherwise the direct parent decides.
               AbstractBasicProperties parent = org.parentProp;
               if (parent != null && (parent instanceof BasicPropSubForm
                     || parent instanceof BasicPropRecord)) {
                   // A child of a sub-form or record in the copy gives true.
                   return true; //サブフォーム内の子要素
               }

               // Other family members give false.
               return false;
           }
        }

        // Items outside the family give null, the same as having no form copy.
        return null;
    }

    /**
     * 繰り返し用リストを後ろから検索して対象データを探します。
     *
     * @param item 対象データ
     * @param prop 対象の基本プロパティ
     *
     * @return 対象データ
     */
    private Object seqBackListPos(final ItemData item,
                                 final AbstractBasicProperties prop) {
        // Searches a copy list, taking link depth into account, and stores the match in index1.
        AttrFormulaManager mgr = this.manager;
        FormInfo fmInfo = (FormInfo) mgr.getCurForm();
        AttrDetector detector = mgr.getDetector();

        // The kind picks the list.
        int type = FormulaDef.getPropCodeFrm(item.getClass().getName());
        // Null for kinds without a copy list, so no search runs.
        List<?> list = this.getList(type);
        // Scans from the end.
        int start = (list != null ? list.size() : 0);
        int end = 0;

        String xmlName = prop.getXmlName();
        Integer linkPos = null;

        //リンクサブフォームの深さ
        AbstractBasicProperties parent = prop.parentProp;
        // The depth rules are the same as in seqBackVecPos.
        if (parent instanceof BasicPropSubForm
                    && mgr.getCurCmd().equals("EOSF")) {
            // The upper sub-form gives the depth during a sub-form end.
            linkPos = this.getLinkSubFormDepth(mgr.getCurUpper());
        } else if (parent instanceof BasicPropSubForm
                    && fmInfo.nSubFormIdx > 0) {
            SubForm subForm = fmInfo.SubForms[fmInfo.nSubFormIdx - 1];
            linkPos = this.getLinkSubFormDepth(subForm.strName);
        }

        // Counts name matches for the depth.
        int detectCnt = 0;
        Object result = null;

        // Backward from the end.
        for (int index = start - 1; index >= end; index--) {
            Object obj = list.get(index);
            if (obj == null) { continue; }
            if (!detector.getItemName(obj).equals(xmlName)) {
               continue;
            }

            // Each match is counted before the depth test.
            detectCnt++;
            // Matches before the depth are skipped.
            if (linkPos != null && detectCnt < linkPos.intValue()) {
               continue;
            }

            result = obj;
            // The accepted match's position.
            this.index1 = index;

            break;
        }

        return result;
    }

    /**
     * 繰り返し用のアイテムリストを返します。
     *
     * @param type アイテム種別値
     *
     * @return リスト
     */
    @SuppressWarnings("rawtypes")
    private List getList(final int type) {
        // Only two-dimensional codes and text frames have copy lists.
        FormInfo fmInfo = (FormInfo) this.manager.getCurForm();
        List ret = null;

        // The kind code picks the list.
        switch (type) {
        case 10: //QRコード
            ret = fmInfo.formCopyQRCodes;
            break;
        case 11: //MaxiCode
            ret = fmInfo.formCopyMaxiCodes;
            break;
        case 12: //PDF417
            ret = fmInfo.formCopyPDF417Datas;
            break;
        case 13: //DataMatrix
            ret = fmInfo.formCopyDataMatrixDatas;
            break;
        case 50: //TextFrame
            ret = fmInfo.formCopyTextFrames;
            break;
        // Other kinds give null.
        default:
            break;
        }

        return ret;
    }

    /**
     * 繰り返し用リストの要素に変更を適用します。
     *
     * @param after 変更後アイテム
     * @param before 変更前アイテム
     * @param vec 対象リスト
     * @param pos 位置
     * @param type_ アイテム種別値
     */
    private void applyToList(final Object after, final BeforeChangeItem before,
                             @SuppressWarnings("rawtypes") final List vec,
                             final int pos, final int type_) {
        // Replaces one element of a copy list; repeated items are left unchanged.
        AttrFormulaManager mgr = this.manager;
        AttrDetector detector = mgr.getDetector();
        FormInfo fmInfo = (FormInfo) mgr.getCurForm();

        // Only non-repeated items are written.
        if (!this.manager.getDetector().isRepeat(before.getBefore())) {
            // The old element supplies validity.
            Object importedObj = vec.get(pos);
            Object data = null;

            // Convertible, non-repeated changes are converted to runtime objects.
            if (detector.isFrmConvertible(after) && !detector.isRepeat(after)) {
                data = mgr.convertToItem(after);
            } else {
                // Other changes are stored as they are.
                data = after;
            }

            // Validity is copied before the element is replaced.
            this.setValid(data, importedObj);
            // The typed set needs data of the list's class.
            switch(type_) {
                case 10: //QRコード
                    fmInfo.formCopyQRCodes.set(pos, (QRCodeData) data);
                    break;
                case 11: //MaxiCode
                    fmInfo.formCopyMaxiCodes.set(pos, (MaxiCodeData) data);
                    break;
                case 12: //PDF417
                    fmInfo.formCopyPDF417Datas.set(pos, (PDF417Data) data);
                    break;
                case 13: //DataMatrix
                    fmInfo.formCopyDataMatrixDatas.set(pos, (DataMatrixData) data);
                    break;
                case 50: //TextFrame
                    fmInfo.formCopyTextFrames.set(pos, (TextFrameData) data);
                    break;
                default:
                    break;
            }

            // The page has to be laid out again.
            this.manager.setNeedPageReset(true);
        }
    }

    /**
     * フォントの実際の文字幅から、領域に合わせる倍率を算出します。
     *
     * @param prop 対象フィールドの基本プロパティ
     * @param imgCount 半角・全角の文字数
     * @param orgWidth 元の幅(0:横、1:縦)
     * @param hanWidth 半角幅
     * @param areaLength 領域の長さ
     * @param areaLengthH 領域の長さ(縦)
     *
     * @return [倍率, 領域の長さ](算出できない場合はnull)
     */
    public double[] getAreaAdjustRatio(final BasicPropField prop, final int[] imgCount, final double[] orgWidth,
            final int hanWidth, final double areaLength, final double areaLengthH) {

        // Works out the ratio that makes the font's real character widths fill the area; null on
        // failure.
        double[] result = null;

        // Any failure is logged and gives null.
        try {
            // The print driver supplies the metric ratios.
            VfrPrintDriver driver = this.getOriginalVfrPrintDriver();

            // Text metric and point ratios.
            double rtoX = driver.getMetricsRatioForText();
            double point = driver.getPointRatioForText();

            // The size used to create the font.
            double fontSize = prop.point * point;
            // The size used for measuring, adjusted by the metric ratio.
            double calSize = prop.point * point / rtoX;
            double scale = 1.0;

            //小さいフォントは拡大して計測する
            if (prop.point * Math.max(prop.horzRatio, prop.vertRatio) <= 96.0) {
                // Small fonts are measured 32 times larger, and the widths are divided back, for
                // better precision.
                calSize *= 32.0;
                scale = 32.0;
            }

            // Ratios are swapped for vertical fields.
            double horAdjust = (prop.direction == 0) ? prop.horzRatio : prop.vertRatio;
            double verAdjust = (prop.direction == 0) ? prop.vertRatio : prop.horzRatio;

            // Fonts are built only for the kinds of character present.
            FontMetrics fontMetrixZ = imgCount[1] > 0
                    ? getFontMetricsZ(prop, fontSize, calSize, horAdjust, verAdjust) : null;
            FontMetrics fontMetrixH = imgCount[0] > 0
                    ? getFontMetricsH(prop, fontSize, calSize, horAdjust, verAdjust) : null;

            // Width of '0', scaled back; 0 when no font is available.
            double zWidth = fontMetrixZ != null ? fontMetrixZ.charWidth('0') / scale : 0.0;
            double hWidth = fontMetrixH != null ? fontMetrixH.charWidth('0') / scale : 0.0;

            // -1 means no ratio could be found.
            result = new double[] {-1.0, 0.0};

            // Horizontal fields.
            if (prop.direction == 0) {
                // 横書き
                double calcRatioW = zWidth != 0.0 ? orgWidth[0] / zWidth : 0.0;
                double calcRatioHW = hWidth != 0.0 ? orgWidth[0] / hWidth : 0.0;

                // With both kinds present: area over total width. Area 600, two half-width 50 and
                // one full-width 100 gives 600 / 300 = 2.0.
                if (calcRatioW > 0.0 && calcRatioHW > 0.0) {
                    // Full-width characters count twice.
                    result[0] = areaLength / (imgCount[0] * hWidth + imgCount[1] * 2 * zWidth);
                } else if (calcRatioHW > 0.0) {
                    // Only half-width characters: the original width over the measured width.
                    result[0] = calcRatioHW;
                } else if (calcRatioW > 0.0) {
                    result[0] = calcRatioW;
                }

                // The area length is returned with the ratio.
                result[1] = areaLength;
            } else {
                // 縦書き
                double calcRatioZo = orgWidth[1] / zWidth;
                // Vertical fields use the original vertical width.
                double calcRatioHo = orgWidth[1] / hWidth;

                // With both kinds, the smaller ratio is used.
                if (calcRatioZo > 0.0 && calcRatioHo > 0.0) {
                    result[0] = Math.min(calcRatioZo, calcRatioHo);
                } else if (calcRatioHo > 0.0) {
                    result[0] = calcRatioHo;
                } else if (calcRatioZo > 0.0) {
                    result[0] = calcRatioZo;
                }
            }
        } catch (Exception e) {
            // Logged at level 7.
            this.manager.outLog("  === Exception occured at getRealMetricsHanWidth. describe=[{0}]",
                    7,
                    new Object[]{ AttrFormulaManager.outExceptionWithDepth(e, 2)});
            // null means the ratio is unknown.
            result = null;
        }

        return result;
    }

    /**
     * 半角文字のフォントメトリクスを取得します。
     *
     * @param prop 対象フィールドの基本プロパティ
     * @param fontSize フォントの作成に使うサイズ
     * @param calSize 計測に使うサイズ
     * @param horAdjust 横方向倍率
     * @param verAdjust 縦方向倍率
     *
     * @return フォントメトリクス
     */
    private FontMetrics getFontMetricsH(final BasicPropField prop, final double fontSize,
                                        final double calSize, final double horAdjust, final double verAdjust) {
        // Gives half-width font metrics, or null.
        VfrPrintDriver driver   = this.getOriginalVfrPrintDriver();
        // A new Canvas supplies the metrics.
        Canvas canvas = new Canvas();
        FontMetrics fontMetrixH = null;

        // Font name from the half-width font number.
        String hFontName = driver.getHanFontName(prop.hanFontNum);

        // Positive ratios, a non-empty name and a positive font number are all required.
        if ((horAdjust > 0) && (verAdjust > 0) && (hFontName != null)
            && (hFontName.length() > 0) && (prop.hanFontNum > 0)) {

            // The font is derived at the measuring size.
            fontMetrixH = canvas.getFontMetrics(
                    TextUtility.getFont(hFontName, fontSize, prop.bold, prop.italic, horAdjust, verAdjust, false)
                    .deriveFont((float) calSize));

        }

        // null when any requirement is missing.
        return fontMetrixH;
    }

    /**
     * 全角文字のフォントメトリクスを取得します。
     *
     * @param prop 対象フィールドの基本プロパティ
     * @param fontSize フォントの作成に使うサイズ
     * @param calSize 計測に使うサイズ
     * @param horAdjust 横方向倍率
     * @param verAdjust 縦方向倍率
     *
     * @return フォントメトリクス
     */
    private FontMetrics getFontMetricsZ(final BasicPropField prop, final double fontSize,
                                        final double calSize, final double horAdjust, final double verAdjust) {
        // Gives full-width font metrics, or null; no font number check is made.
        VfrPrintDriver driver   = this.getOriginalVfrPrintDriver();
        Canvas canvas = new Canvas();
        FontMetrics fontMetrixZ = null;

        // Font name from the main font number.
        String zFontName = driver.getZenFontName(prop.fontNum);

        // Positive ratios and a non-empty name are required.
        if ((horAdjust > 0) && (verAdjust > 0) && (zFontName != null)
                && (zFontName.length() > 0)) {

            // The font is derived at the measuring size.
            fontMetrixZ = canvas.getFontMetrics(
                    TextUtility.getFont(zFontName, fontSize, prop.bold, prop.italic, horAdjust, verAdjust, false)
                    .deriveFont((float) calSize));

        }

        return fontMetrixZ;
    }

    /**
     * VfrPrintDriverオブジェクトを取得します。
     *
     * @return VfrPrintDriverオブジェクト
     */
    public VfrPrintDriver getOriginalVfrPrintDriver() {
        // Returns the manager's print driver.
        return this.manager.getCenter().getPrintDriver();
    }
}
