/*
 * Chooses the XML DocumentBuilderFactory implementation at run time. If a property set is given
 * and its Default.DocumentBuilderFactory entry names a class, that class is loaded by name and
 * instantiated reflectively. Otherwise the platform's standard
 * DocumentBuilderFactory.newInstance() lookup is used. The no-argument newInstance simply passes
 * null to the property-based one.
 */
package jp.co.cybelio.vfreport;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;

import jp.co.cybelio.util.FileProperties;

/**
 * 
 * プロパティファイルを参照する<CODE>DocumentBuilderFactory</CODE>のラッパークラス。
 * プロパティの値により生成するファクトリクラスを
 * 動的に変更できる。
 *
 */
public abstract class VfrDocumentBuilderFactory
    extends DocumentBuilderFactory {
    public static final String cvsid
    = "$Revision: 5.0 $";

    public VfrDocumentBuilderFactory() {
        super();
    }

    /**
     * プロパティファイルを参照せず、新しい
     * <CODE>DocumentBuilderFactory</CODE>を生成する。
     * <code>newInstance(FileProperties)</code>メソッドに<code>null</code>を
     * 渡した場合と同じ動作となる。
     * @return 初期化された<CODE>DocumentBuilderFactory</CODE>
     * @throws FactoryConfigurationError <CODE>DocumentBuilderFactory</CODE>
     * の生成に失敗した場合
     * @see DocumentBuilderFactory#newInstance()
     */
    public static DocumentBuilderFactory newInstance()
        throws FactoryConfigurationError {
        return newInstance(null);
    }

    /**
     * プロパティの
     * <code>Default.DocumentBuilderFactory</code>を参照し、
     * 新しい<CODE>DocumentBuilderFactory</CODE>インスタンスを生成する。
     * プロパティの値<code>Default.DocumentBuilderFactory</code>は
     * <code>DocumentBuilder</code>を生成するためのファクトリクラス名を
     * 指定する。値が設定されていない場合は通常の
     * <CODE>newInstance()</CODE>メソッドと同じ動作となる。
     * @param prop 参照するプロパティ（nullの場合は参照しない）
     * @return 初期化された<CODE>DocumentBuilderFactory</CODE>
     * @throws FactoryConfigurationError <CODE>DocumentBuilderFactory</CODE>
     * の生成に失敗した場合
     * @see DocumentBuilderFactory#newInstance()
     */
    public static DocumentBuilderFactory newInstance(FileProperties prop)
        throws FactoryConfigurationError {
        DocumentBuilderFactory dbf = null;
        String className = null;
        if (prop != null) {
            // A missing key returns the empty default, so an absent value and an empty value both
            // fall through to the standard factory.
            className = prop.getProperty("Default.DocumentBuilderFactory", "");
            if (className != null && className.length() > 0) {
                try {
                    // Class.forName resolves the name with this class's loader. Any failure is
                    // wrapped in FactoryConfigurationError: a missing class, a failing no-argument
                    // constructor, or a class that is not a DocumentBuilderFactory, which raises
                    // ClassCastException.
                    dbf = (DocumentBuilderFactory) 
                        Class.forName(className).newInstance();
                } catch (Exception ex) {
                    throw new FactoryConfigurationError(ex);
                }
            }
        }
        if (dbf == null) {
            dbf = DocumentBuilderFactory.newInstance();
        }
        return dbf;
    }
}
