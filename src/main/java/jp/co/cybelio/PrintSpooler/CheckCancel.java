/*
 * Declares the single callback that reports whether a print job has been cancelled.
 */
package jp.co.cybelio.PrintSpooler;

/**
 * 印刷ジョブ取消をチェックするためのインタフェース
 */
public abstract interface CheckCancel {
    public static final String cvsid =
	"$Revision: 5.0 $";

    /**
     * 印刷ジョブの取消フラグを返す
     *
     * @return 印刷ジョブが取り消されている場合はtrue、されていない場合はfalse
     */
    public boolean isCancel();
}
