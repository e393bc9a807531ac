package jp.co.cybelio.viewer.resource;

/**
 * リソースローダクラス
 * <p>当クラスは、リソースローダクラスです。
 * パッケージ内のリソースをロードする際のクラスローダ取得に使われます。</p>
 * 
 * @version $Revision: 8.0 $
 */
public class Resource extends ResourceLoader {
    /**
     * コンストラクタ
     */
    public Resource() {
    }

    /**
     * CVSID。
     */
    public static final String cvsid = "$Revision: 8.0 $";
}
