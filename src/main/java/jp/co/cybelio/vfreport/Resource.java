package jp.co.cybelio.vfreport;

import jp.c2software.documentparser.util.ResourceLoader;

/**
 * <p>リソース管理クラス。</p>
 * @version $Revision: 8.0 $
 */
public class Resource extends ResourceLoader{
    /**
     * バージョン。
     */
    public static final String cvsid =
	"$Revision: 8.0 $";
}
