package jp.co.cybelio.util.HexDump;

/**
 * HexDumpは、テキストをバイナリファイルのように表示出力させるためのクラスです。
 * 
 * <p>各引数の型へ対応するメソッドがオーバーロードされています。
 * 表示開始位置と表示させるバイナリの長さを指定したものも指定可能です。
 * 
 * 
 * @version		$Revision: 8.0 $
 * @see         jp.co.cybelio.util.HexDump.HexDump
 */
public class HexDump
{
    /** CVS ID */
    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * バイト配列ダンプ本体
     *
     * @param	logHeader	ヘッダーバッファ(ログヘッダ付加のため)
     * @param	buff		バイト配列
     */
    public static String hexDump(String logHeader,Byte[] buff)
    {
        // Each line holds 16 bytes as two-digit hex, then the printable text, preceded by
        // logHeader when it is not null.
        StringBuilder logLine = new StringBuilder();

        // 行数分ループ
        for(int i=0;i<buff.length;i+=16)
        {
            // ログヘッダがあれば、付加する。
            String ascii = "";
            if( logHeader != null )
            {
                logLine.append(logHeader);
            }

            // 一行分ループ
            for(int j=0;j<16;j++)
            {
                // まだ意味のあるバイト配列の場合
                if(( i + j ) < buff.length)
                {
                    // 16進数で出力
                    String hex = "0" + Integer.toHexString( buff[i+j].intValue() );
                    // A leading '0' is added and the last two hex digits are kept, so 0x5 becomes
                    // "05". A negative byte gives "ffffffff" and keeps "ff".
                    logLine.append( hex.substring( hex.length() - 2 ) + " " );

                    // 制御文字の場合、'.'を入れる。
                    if( buff[i+j].intValue() < 32 )
                    {
                        // Values below 32, including negative bytes above 127, are shown as '.'.
                        ascii += ".";
                    }else
                    {
                        ascii += (char)buff[i+j].intValue();
                    }
                }else
                {
                    // 意味のない行部分
                    logLine.append( "   " );
                }
            }
            // ascii表記
            logLine.append(ascii);
            logLine.append("\n");
        }
        return( logLine.toString() );
    }

    /**
     * バイト配列ダンプ本体
     *
     * @param	buff		バイト配列
     */
    public static String hexDump(Byte[] buff)
    {
        return hexDump(null,buff);
    }

    /**
     * バイト配列ダンプ本体
     *
     * @param	logHeader	ヘッダーバッファ(ログヘッダ付加のため)
     * @param	buff		バイト配列
     */
    public static String hexDump(String logHeader,byte[] buff)
    {
        // Boxes each byte so the Byte[] version does the formatting.
        Byte[] target = new Byte[buff.length];

        for(int i=0;i<buff.length;i++)
        {
            target[i] = new Byte(buff[i]);
        }

        return hexDump(logHeader,target);
    }

    /**
     * バイト配列ダンプ本体
     *
     * @param	buff		バイト配列
     */
    public static String hexDump(byte[] buff)
    {
        Byte[] target = new Byte[buff.length];

        for(int i=0;i<buff.length;i++)
        {
            target[i] = new Byte(buff[i]);
        }

        return hexDump(target);
    }

    /**
     * 文字列ダンプ本体
     *
     * @param	logHeader	ヘッダーバッファ(ログヘッダ付加のため)
     * @param	buff		文字列
     */
    public static String hexDump(String logHeader,String buff)
    {
        // getBytes() uses the platform default charset, so multibyte text dumps differently across
        // platforms.
        byte[] target = buff.getBytes();
        return hexDump(logHeader,target);
    }

    /**
     * 文字列ダンプ本体
     *
     * @param	buff		文字列
     */
    public static String hexDump(String buff)
    {
        byte[] target = buff.getBytes();
        return hexDump(target);
    }

    /**
     * バイト配列ダンプ本体 start,lenで開始位置と長さを指定
     *
     * @param	logHeader	ヘッダーバッファ(ログヘッダ付加のため)
     * @param	buff		バイト配列
     * @param	start		開始位置
     * @param	len			バイト配列の長さ
     */
    public static String hexDump(String logHeader,Byte[] buff,int start,int len)
    {
        // 終端を超えないように
        if(len>buff.length)
        {
            // Only len is clamped against the array length; start+len may still run past the end
            // and throw ArrayIndexOutOfBoundsException.
            len=buff.length;
        }

        Byte target[] = new Byte[len];

        for(int i=0;i<len;i++)
        {
            target[i] = buff[start+i];
        }

        return( hexDump(logHeader,target) );
    }

    /**
     * バイト配列ダンプ本体 start,lenで開始位置と長さを指定
     *
     * @param	buff		バイト配列
     * @param	start		開始位置
     * @param	len			バイト配列の長さ
     */
    public static String hexDump(Byte[] buff,int start,int len)
    {
        // 終端を超えないように
        if(len>buff.length)
        {
            len=buff.length;
        }

        Byte target[] = new Byte[len];

        for(int i=0;i<len;i++)
        {
            target[i] = buff[start+i];
        }

        return( hexDump(null,target) );
    }

    /**
     * バイト配列ダンプ本体 start,lenで開始位置と長さを指定
     *
     * @param	logHeader	ヘッダーバッファ(ログヘッダ付加のため)
     * @param	buff		バイト配列
     * @param	start		開始位置
     * @param	len			バイト配列の長さ
     */
    public static String hexDump(String logHeader,byte[] buff,int start,int len)
    {
        // 終端を超えないように
        if(len>buff.length)
        {
            len=buff.length;
        }

        byte target[] = new byte[len];

        for(int i=0;i<len;i++)
        {
            target[i] = buff[start+i];
        }

        return( hexDump(logHeader,target) );
    }

    /**
     * バイト配列ダンプ本体 start,lenで開始位置と長さを指定
     *
     * @param	buff		バイト配列
     * @param	start		開始位置
     * @param	len			バイト配列の長さ
     */
    public static String hexDump(byte[] buff,int start,int len)
    {
        // 終端を超えないように
        if(len>buff.length)
        {
            len=buff.length;
        }

        byte target[] = new byte[len];

        for(int i=0;i<len;i++)
        {
            target[i] = buff[start+i];
        }

        return( hexDump(null,target) );
    }

    /**
     * 文字列ダンプ本体 start,lenで開始位置と長さを指定
     *
     * @param	logHeader	ヘッダーバッファ(ログヘッダ付加のため)
     * @param	buff		文字列
     * @param	start		開始位置
     * @param	len			文字列の長さ
     */
    public static String hexDump(String logHeader,String buff,int start,int len)
    {
        // start and len count characters of the string, not bytes, and an out-of-range value
        // throws StringIndexOutOfBoundsException.
        String target = buff.substring( start, start + len );
        return( hexDump( logHeader, target ) );
    }

    /**
     * 文字列ダンプ本体 start,lenで開始位置と長さを指定
     *
     * @param	buff		文字列
     * @param	start		開始位置
     * @param	len			文字列の長さ
     */
    public static String hexDump(String buff,int start,int len)
    {
        String target = buff.substring( start, start + len );
        return( hexDump(null,target) );
    }
}
