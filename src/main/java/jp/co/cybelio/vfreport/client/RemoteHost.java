package jp.co.cybelio.vfreport.client;

/**
 * 接続先ホスト名とポート番号を保持するクラスです。
 * The port can be rewritten, because a connection to the local server writes back the port the
 * server actually listens on into the shared round-robin instance.
 */
public class RemoteHost {

    private String host;
    private int port;

    /**
     * @param host ホスト名
     * @param port ポート番号
     */
    public RemoteHost(String host, int port) {
        this.host = host;
        // The host string is kept exactly as given. It may be empty, for example when parsed from
        // ":80".
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        // Every later caller handed this same instance from the round-robin list sees the new
        // port.
        this.port = port;
    }
}
