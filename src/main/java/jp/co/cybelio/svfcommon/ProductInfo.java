package jp.co.cybelio.svfcommon;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * 製品に関わる情報を保持するクラス。
 * 著作権やバージョン情報を保持する。
 * 
 */
public class ProductInfo {

    /** 製品名 */
    public static final String PRODUCT_NAME = "SVF Common Library";

    /** 著作権情報文字列 */
    public static final String COPYRIGHT = "Copyright (C) 2006 Sample Works Ltd.";

    /** バージョン番号文字列 */
    public static final String VERSION_NO = "Version 1";

    /** バージョン番号 */
    public static final int version = 1;

    /** 製品に付与された内部番号 */
    public static final String BUILD_NO = getBuildNumber();

    /**
     * Joined with PROPERTY_FILE to form the resource path looked up by loadProductProperties.
     */
    private static final String PACKAGE_NAME = "jp/co/cybelio/svfcommon/";

    private static final String PROPERTY_FILE = "productinfo.properties";

    public static void main(String[] args) {
        System.out.println(PRODUCT_NAME);
        System.out.println(COPYRIGHT);
        System.out.println(VERSION_NO + " " + BUILD_NO);
    }

    /**
     * 内部ビルド番号を提供します。
     * @return ビルド番号
     */
    private static String getBuildNumber() {
        String buildNumber = loadProductProperties().getProperty("BuildNumber");
        // For example, BuildNumber=123 in the file gives "build 123".
        return buildNumber == null ? "(build unknown)" : "build " + buildNumber;
    }

    /**
     * 製品プロパティをロードする。
     * @return Properties
     */
    private static Properties loadProductProperties() {
        Properties props = new Properties();

        InputStream inputStream = null;
        try {
            // getResource returns null when the file is absent, which skips loading and returns
            // the empty property set.
            URL propertyFileURL = ClassLoader.getSystemClassLoader().getResource(
                    PACKAGE_NAME + PROPERTY_FILE);
            if (propertyFileURL != null) {
                inputStream = propertyFileURL.openStream();
                props.load(inputStream);
            }
        } catch (IOException e) {
            // 読み込めない場合は空のプロパティを返す
        } finally {
            // Closing happens in finally so the stream is released even when load throws; a
            // failure on close is ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        return props;
    }
}
