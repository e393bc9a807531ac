/*
 * Injects IOExceptions to exercise error paths. The constructor reads a bitmask of target spots, a
 * trigger count and a clear flag from SvfrProperties. Each checkForceException call for a spot in
 * the mask advances one counter shared by all spots. When the counter equals the configured count
 * the call throws; otherwise it logs the count, and setCount can move the counter directly.
 */
package jp.co.cybelio.vfreport.http.util;

import java.io.IOException;

import jp.co.cybelio.vfreport.client.SvfrProperties;
import jp.co.cybelio.vfreport.http.HttpDebugLog;

/**
 * 異常系強制試験クラス
 *
 */
public class ForceException {
    /** 異常系強制試験対象であることを示すビットマスク */
    public static final int FORCEEXCEPTION_REQUEST_NORMAL = 1;
    /**
     * Each value is a distinct bit, so spots can be combined in the configured mask, for example
     * 1|4 = 5 for normal requests and normal responses.
     */
    public static final int FORCEEXCEPTION_REQUEST_BATCH = 2;
    public static final int FORCEEXCEPTION_RESPONSE_NORMAL = 4;
    public static final int FORCEEXCEPTION_RESPONSE_FILE = 8;

    /** 参照するプロファイルクラス */
    SvfrProperties props;
    /** ログクラス */
    HttpDebugLog debugLog;
    /** 発生個所 */
    int spot;
    /** 発生カウント */
    int count;
    /** クリアー許可フラグ(オンすると例外発生時にカウントをクリアーする) */
    int clear;
    /** 現在のカウント */
    int now;

    /**
     * コンストラクタ
     * @param props
     * @param debugLog
     */
    public ForceException(SvfrProperties props,HttpDebugLog debugLog){
        this.props = props;
        this.debugLog = debugLog;
        spot = props.getForceExceptionSpot();
        count = props.getForceExceptionCount();
        clear = props.getForceExceptionClear();
        now = 0;
    }

    /**
     * 現在のカウントセットする
     *
     * @param int count 現在のカウント
     */
    public void setCount(int count) {
        now = count;
    }

    /**
     * 現在のカウントを取得する
     *
     * @return int 現在のカウント
     */
    public int getCount() {
        return now;
    }

    /**
     * 異常系強制試験が設定している場所に入った時に呼び出します。
     * 対象の場合は例外を発生させば異常終了させま
     * す。対象外の場合はログを書いて何もしません。
     *
     * @param spot 対象の箇所のビット
     * @throws java.io.IOException 強制的に発生する例外
     */
    public void checkForceException(int spot) throws java.io.IOException {
        // A spot outside the mask returns without counting or logging.
        if ((this.spot & spot) == 0) {
            return;
        }

        now++;
        // With count 3, calls one and two log and the third throws; a nonzero clear resets the
        // counter so the sixth throws again, while clear 0 lets it run past 3 so it never matches
        // again unless setCount intervenes.
        if (count == now) {
            int disp_now = now;
            if (clear != 0) {
                now = 0;
            }
            throw new java.io.IOException("ForceException spot : "
                + spot + ", count : " + disp_now);
        } else {
            // The log's recovery flag is saved, cleared for this one message and put back, so the
            // caller's setting survives.
            boolean recovery = debugLog.isRecovery();
            debugLog.setRecovery(false);
            debugLog.debugOutput(props.getLogErrorLevel(),
                "ForceException spot : " + spot + ", count : " + now);
            debugLog.setRecovery(recovery);
            return;
        }
    }
}
