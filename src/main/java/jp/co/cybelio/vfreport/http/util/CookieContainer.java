/*
 * Holds cookies parsed from Set-Cookie and Set-Cookie2 response headers and hands back matching
 * "name=value" strings for later requests. set passes each header value to CookieData, which
 * splits it on ';' into a name/value pair plus path, domain, secure and expires attributes; a new
 * cookie replaces any held one with equal name, path and domain. get walks the same list, dropping
 * expired cookies and secure ones when the request is not https, and returns those whose path is a
 * prefix of the request path, or null when none match. The one list is shared by set and get, and
 * this class takes no locks on it.
 */
package jp.co.cybelio.vfreport.http.util;

import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Cookie管理クラス
 */
public class CookieContainer {
    /** Cookie保持リスト */
    private List<CookieData> cookieList;

    /** コンストラクタ */
    public CookieContainer() {
        // A LinkedList fits the in-place removals that setCookie and get make through their
        // iterators.
        cookieList = new LinkedList<CookieData>();
    }

    /**
     * Cookieに登録されている個数を取得する。
     * @return Cookieの個数
     */
    public int getCount() {
        return cookieList.size();
    }

    /**
     * Cookieデータを設定する。ヘッダデータからSet-CookieとSet-Cookie2の値を取得して保持する。
     *
     * @param uri
     *            Requestしたパス
     * @param headers
     *            HTTPヘッダデータ
     * @throws IOException
     *             入出力エラー
     */
    public void set(URI uri, Map<String, List<String>> headers)
            throws IOException {
        // A null uri or null headers is ignored, so nothing is stored.
        if (uri == null || headers == null) {
            return;
        }
        // Map.get gives null when the response lacks the header, and setCookie then returns
        // without change.
        setCookie(uri, headers.get("Set-Cookie"));
        setCookie(uri, headers.get("Set-Cookie2"));
    }

    private void setCookie(URI uri, List<String> headerList) throws IOException {
        if (uri == null || headerList == null) {
            return;
        }
        for (String header : headerList) {
            // A header that is empty or has no '=' in its first segment makes the constructor
            // throw IllegalArgumentException, which leaves set and skips the remaining header
            // values.
            CookieData newData = new CookieData(uri, header);
            // A held cookie with the same name, path and domain is replaced by the new one.
            for (Iterator<CookieData> it = cookieList.iterator(); it.hasNext();) {
                CookieData old = it.next();
                // Objects.equals treats two null domains as equal, so cookies without a Domain
                // attribute replace one another by name and path alone.
                if (Objects.equals(old.name, newData.name) && Objects.equals(old.path, newData.path)
                        && Objects.equals(old.domain, newData.domain)) {
                    it.remove();
                }
            }
            // Appending keeps arrival order, which is also the order in which get emits cookies.
            cookieList.add(newData);
        }
    }

    /**
     * 対象となるのCookieが保持されている場合は "name=value"形式のリストで取得する。
     * Cookieのパスと対象のパスとを照合し、一致する場合だけリストに登録する。
     *
     * @param uri
     *            Requestするパス
     * @return Cookieリスト
     * @throws IOException
     *             入出力エラー
     */
    public List<String> get(URI uri) throws IOException {
        List<String> cookieHeader = new LinkedList<String>();
        // A null uri yields null rather than an empty list.
        if (uri == null) {
            return null;
        }

        // 保持しているCookieを検索する。
        for (Iterator<CookieData> it = cookieList.iterator(); it.hasNext();) {
            CookieData cookie = it.next();
            // Removing through the iterator means a lookup also purges expired cookies from the
            // container.
            if (cookie.hasExpired()) {
                it.remove();
                continue;
            }

            // Secure cookies are deleted, not merely skipped, when the scheme is not https
            // (compared ignoring case), so a later https request no longer sees them.
            if (cookie.isSecure() && !("https".equalsIgnoreCase(uri.getScheme()))) {
                it.remove();
                continue;
            }

            // A plain prefix test: cookie path "/app" matches "/app/list" and also "/application".
            if ((cookie.comparePath(uri))) {
                cookieHeader.add(cookie.toString());
            }
        }

        // 対象のCookieが存在しない場合はnullを返す。
        if (cookieHeader.isEmpty()) {
            // Callers must handle null for "no cookies" as well as for a null uri.
            return null;
        }
        return cookieHeader;
    }

    /**
     * Cookie保持クラス
     */
    @SuppressWarnings("unused")
    class CookieData {
        /** Cookieの名前 */
        String name;
        /** Cookieの値 */
        String value;
        /** Cookieを取得したコネクション */
        URI uri;
        /** Cookieのパス */
        String path = "/";
        /** Cookieのドメイン */
        String domain;
        /** Cookieのセキュアありなし */
        boolean secure = false;
        /** Cookieの有効期限 */
        long expires = 0;

        /** 有効期限の形式 */
        private final String[] EXPIRES_FORMATS = {
                "EEE',' dd-MMM-yyyy HH:mm:ss 'GMT'",
                "EEE',' dd MMM yyyy HH:mm:ss 'GMT'",
                "EEE MMM dd yyyy HH:mm:ss 'GMT'Z" };

        /**
         * Cookieコンストラクタ
         *
         * @param uri
         *            コネクション
         * @param header
         *            Set-Cookie値
         */
        public CookieData(URI uri, String header) {
            StringTokenizer tokenizer;
            String pairData = null;
            String attrName;
            String attrValue;
            long currentTime;
            int index;
            SimpleDateFormat[] expiresFormats;

            this.uri = uri;
            // Splits on ';' only; for example "id=42; Path=/app; Secure" gives the tokens "id=42",
            // " Path=/app" and " Secure".
            tokenizer = new StringTokenizer(header, ";");
            if (tokenizer.countTokens() < 1) {
                throw new IllegalArgumentException("Empty Cookie Data");
            }

            // Name/Valueの設定
            pairData = tokenizer.nextToken();
            // Only the first '=' splits, so "a=b=c" gives name "a" and value "b=c".
            index = pairData.indexOf('=');
            if (index == -1) {
                throw new IllegalArgumentException("Invalid Cookie Data");
            }
            name = pairData.substring(0, index).trim();
            value = pairData.substring(index + 1).trim();
            while (tokenizer.hasMoreTokens()) {
                pairData = tokenizer.nextToken();
                index = pairData.indexOf('=');
                if (index == -1) {
                    // An attribute without '=', such as Secure, gets a null value.
                    attrName = pairData.trim();
                    attrValue = null;
                } else {
                    attrName = pairData.substring(0, index).trim();
                    attrValue = pairData.substring(index + 1).trim();
                }

                // Attribute names match ignoring case; others such as Max-Age or HttpOnly are
                // ignored, and a repeated attribute keeps its last value.
                if (attrName.equalsIgnoreCase("path")) {
                    path = attrValue;
                } else if (attrName.equalsIgnoreCase("domain")) {
                    domain = attrValue;
                } else if (attrName.equalsIgnoreCase("secure")) {
                    secure = true;
                } else if (attrName.equalsIgnoreCase("expires")) {
                    currentTime = System.currentTimeMillis();
                    expiresFormats = new SimpleDateFormat[EXPIRES_FORMATS.length];

                    Date date = null;
                    for (int i = 0; i < EXPIRES_FORMATS.length; i++) {
                        // Each pattern is tried in order with the US locale and GMT, and the first
                        // one that parses wins.
                        expiresFormats[i] = new SimpleDateFormat(EXPIRES_FORMATS[i], Locale.US);
                        expiresFormats[i].setTimeZone(TimeZone.getTimeZone("GMT"));
                        try
                        {
                            date = expiresFormats[i].parse(attrValue);
                            // Stores the seconds left at construction time: a date 90 seconds in
                            // the past gives -90, so hasExpired is true, while no Expires
                            // attribute or an unparsable date leaves 0, which counts as unexpired.
                            expires = (date.getTime() - currentTime) / 1000;
                            break;
                        }
                        catch (Exception e)
                        {
                            // A parse failure, including one on a null value, moves on to the next
                            // pattern.
                            continue;
                        }
                    }
                }
            }
        }

        /**
         * Cookie名称を取得する。
         *
         * @return Cookie名称
         */
        public String getName() {
            return name;
        }

        /**
         * Cookie値を取得する。
         *
         * @return Cookie値
         */
        public String getValue() {
            return value;
        }

        /**
         * Cookieを取得したコネクションを取得する。
         *
         * @return コネクション
         */
        public URI getURI() {
            return uri;
        }

        /**
         * Cookieのパスを取得する。
         *
         * @return パス
         */
        public String getPath() {
            return path;
        }

        /**
         * Cookieのドメインを取得する。
         *
         * @return ドメイン
         */
        public String getDomain() {
            return domain;
        }

        /**
         * Cookieのセキュアの有無を取得する。
         *
         * @return セキュアの有無
         */
        public boolean isSecure() {
            return secure;
        }

        /**
         * 対象のパスがCookieのパスに含まれるかどうかをチェックする。
         *
         * @param uri
         *            対象のパス
         * @return true:パスが含まれる. false:パスが含まれない。
         */
        public boolean comparePath(URI uri) {
            // A null or empty request path is treated as "/", so only cookies with path "/" match
            // a bare host.
            String path = uri.getPath();
            if (path == null || path.length() == 0) {
                path = "/";
            }
            return path.startsWith(getPath());

        }

        /**
         * 有効期限をチェックする。現在時刻到達している場合、削除対象とする。
         *
         * @return true: 有効期限切れ false:まだ有効
         */
        public boolean hasExpired() {
            // Uses the offset fixed at parse time; the clock is not read again here.
            return expires < 0;
        }

        /*
        * (非 Javadoc)
        *
        * @see java.lang.Object#toString()
        */
        public String toString() {
            // Only name and value are written, without attributes; this is the form get returns.
            StringBuilder str = new StringBuilder(name);
            str.append("=");
            str.append(value);
            return str.toString();
        }
    }
}
