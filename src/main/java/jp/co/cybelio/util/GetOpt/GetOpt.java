/*
 * Reads command-line options one per call to isValidOpt, which walks args from nextArg onward. A
 * "-x" argument is matched against column 0 of each optList row and a "--name" argument against
 * column 1. When column 2 holds ":", the option's value comes from the same argument after ':' or
 * '=', or else from the next argument. Each call leaves its result in the opt, optChar, optString
 * and optArg fields, which the getters read until the next call. getNotOptIndex scans args again
 * from the start, separately from nextArg, and caches the position of the first operand for
 * getNotOptArgs.
 */
package jp.co.cybelio.util.GetOpt;

/**
 * GetOptは、起動時のオプションを取得するためのクラスです。
 * 
 * @version		$Revision: 8.0 $
 * @see         jp.co.cybelio.util.GetOpt.GetOpt
 */
public class GetOpt
{
    /** CVS ID */
    public static final String cvsid = "$Revision: 8.0 $";

    /** 起動引数 */
    private String[] args;
    /** オプションリスト */
    private String[][] optList;
    /** 次に処理すべき起動引数 */
    private int nextArg = 0;
    /** 現在のオプション文字列。先頭の-と同じ引数内の引数部分を除いたもの */
    private String opt;
    /** 現在のオプションのファーストキャラクタ。 ありえないオプションの場合は'?'。 */
    private char optChar;
    /** 現在のオプションの文字列。 ありえないオプションの場合は"?"。コロンの場合は":"。 */
    private String optString;
    /** 現在のオプションの引数 */
    private String optArg;
    /** オプション以外の最初の引数位置 -1なら、該当なし */
    private Integer notOptIndex;
    /** オプション以外の最初の引数以降の引数テーブル */
    private String[] notOptArgs;

    /**
     * コンストラクタ
     * 
     * @param	args		起動引数
     * @param	optList		オプションリスト
     */
    public GetOpt(String[] args, String[][] optList)
    {
        // Both arrays end up as the caller's own references, so isValidOpt and getNotOptIndex read
        // the caller's entries directly.
        this.args = new String[args.length];
        this.args = args;
        this.optList = new String[optList.length][3];
        this.optList = optList;
    }

    /**
     * 一つのオプションを処理します。内部で、opt,optChar,optString,optArgをセットします。
     * 
     * @return	オプションとして処理した場合は真
     */
    public boolean isValidOpt()
    {
        // 最後まで読み終えた場合
        if( nextArg == args.length )
        {
            // Every argument has been consumed, so the caller's loop ends here.
            return( false );
        }

        // -から始まる引数ではない場合
        if( args[nextArg].charAt( 0 ) != '-' || args[nextArg].length() == 1 )
        {
            // Parsing stops at the first operand, and nextArg is not advanced, so any later call
            // also returns false.
            return( false );
        }

        // An argument of just "-" is taken as an operand above; an empty argument fails at
        // charAt(0).
        boolean isSimpleOpt = true;
        // ロングオプションの場合
        if( args[nextArg].charAt( 1 ) == '-' )
        {
            isSimpleOpt = false;
            // For "--file=x", opt becomes "file=x"; the value is split off below.
            opt = args[nextArg].substring( 2 );
        }
        // 単純なオプションの場合
        else
        {
            // For "-f", opt becomes "f"; the whole remainder is one name, so "-abc" is looked up
            // as "abc" and not as three flags.
            opt = args[nextArg].substring( 1 );
        }
        // Cleared so that a value from the previous call does not carry over to an option without
        // one.
        optArg = null;

        // abc:111 のように、同じ引数内に':'で引数が付いている場合
        if( opt.indexOf( ':' ) != -1 && opt.charAt( opt.length() - 1 ) != ':' )
        {
            // A trailing ':' is left in the name, so "o:" will not match. For "-o:out.txt", optArg
            // is "out.txt" and opt is "o".
            optArg = opt.substring( opt.indexOf( ':' ) + 1 );
            opt = opt.substring( 0, opt.indexOf( ':' ) );
        }
        // abc=111 のように、同じ引数内に'='で引数が付いている場合
        if( opt.indexOf( '=' ) != -1 && opt.charAt( opt.length() - 1 ) != '=' )
        {
            // This runs after the ':' split, so for "a=b:c" the ':' step gives "a=b" with value
            // "c", and then this step gives "a" with value "b".
            optArg = opt.substring( opt.indexOf( '=' ) + 1 );
            opt = opt.substring( 0, opt.indexOf( '=' ) );
        }

        // 渡されたオプションリストを検索する。
        for( int i = 0; i < optList.length; i++ )
        {
            if( opt.equals( optList[i][isSimpleOpt ? 0 : 1] ) )
            {
                // Column 0 must be non-empty even for rows matched by their long name, because its
                // first character becomes optChar.
                optChar = optList[i][0].charAt( 0 );
                optString = optList[i][1];

                // 引数を取るオプションで、同じ引数内に引数が無い場合
                if( optList[i][2] == ":" && optArg == null )
                {
                    // 次がない場合
                    if( nextArg + 1 == args.length )
                    {
                        // The option wants a value but it is the last argument, so ':' reports
                        // that the value is missing. nextArg still moves past the option.
                        optChar = ':';
                        optString = ":";
                    }
                    else
                    {
                        // 次の引数を取得
                        optArg = args[++nextArg];
                    }
                }
                // 次の引数以降にする。
                nextArg++;
                // nextArg now points past the option and, if one was taken, past its value.
                return( true );
            }
        }

        // ありえないオプション文字の場合
        optChar = '?';
        // An unknown option is still consumed and true is returned, so the caller keeps looping
        // and sees '?' from getOptChar. opt keeps the unmatched name.
        optString = "?";

        // 次の引数以降にする。
        nextArg++;
        return( true );
    }

    /**
     * 現在のオプション文字列を返す。先頭の-と同じ引数内の引数部分を除いたもの。
     * 
     * @return	オプションの文字列(ロングオプションも含む)
     * @see GetOpt#getOptChar
     */
    public String getOpt()
    {
        // Holds the name from the last isValidOpt call, and is null before the first call.
        return( opt );
    }

    /**
     * 現在のオプション文字列のファーストキャラクタを返す。 a、bなど。
     * ありえないオプションの場合は'?'。
     * 
     * @return	オプションのファーストキャラクタ
     * @see GetOpt#getOpt
     */
    public char getOptChar()
    {
        return( optChar );
    }

    /**
     * 現在のオプションのロングオプション名を返す。 ありえないオプションの場合は"?"。コロンの場合は":"。
     * 
     * @return	オプション
     * @see GetOpt#getOpt
     * @see GetOpt#getOptChar
     */
    public String getOptString()
    {
        return( optString );
    }

    /**
     * 現在のオプションに対する引数を返す。
     * 
     * @return	オプションの引数
     */
    public String getOptArg()
    {
        // Null when the last option had no value or its value was missing.
        return( optArg );
    }

    /**
     * オプション以外の最初の引数位置 -1なら、該当なし
     * 
     * @return	オプション以外の最初の引数位置
     */
    public int getNotOptIndex()
    {
        // Computed once and then cached. The scan ignores nextArg, so it gives the same answer
        // before and after isValidOpt.
        if( notOptIndex == null )
        {
            // i also moves forward inside the loop when an option's value is skipped. For
            // {"-f","x","y"}, with f taking a value, "x" is skipped and 2 is returned.
            for( int i = 0; i < args.length; i++ )
            {
                // コマンド行引数の最初の文字列を見る。
                if( args[i].charAt( 0 ) != '-' || args[i].length() == 1 )
                {
                    // -以外が見つかったらそのサーチは終了
                    notOptIndex = new Integer( i );
                    // Returns the index of the first argument that does not start with '-' or is
                    // a lone '-', skipping the values of options that take one.
                    return( notOptIndex.intValue() );
                }

                // 現在のオプションがどんな種類のオプションか。
                boolean isSimpleOpt = true;
                String opt;

                // ロングオプションの場合
                if( args[i].charAt( 1 ) == '-' )
                {
                    isSimpleOpt = false;
                    opt = args[i].substring( 2 );
                }
                // 単純なオプションの場合
                else
                {
                    opt = args[i].substring( 1 );
                }

                // Set when the value is inside the same argument, so the next argument is not
                // skipped as a value.
                boolean isArgByArg = false;
                // abc:111 のように、同じ引数内に':'で引数が付いている場合
                if( opt.indexOf( ':' ) != -1 && opt.charAt( opt.length() - 1 ) != ':' )
                {
                    isArgByArg = true;
                    opt = opt.substring( 0, opt.indexOf( ':' ) );
                }
                // abc=111 のように、同じ引数内に'='で引数が付いている場合
                if( opt.indexOf( '=' ) != -1 && opt.charAt( opt.length() - 1 ) != '=' )
                {
                    isArgByArg = true;
                    opt = opt.substring( 0, opt.indexOf( '=' ) );
                }

                // オプションリストを見る
                for( int j = 0; j < optList.length; j++ )
                {
                    // 一致したオプションがあった場合
                    if( opt.equals( optList[j][isSimpleOpt ? 0 : 1] ) )
                    {
                        // 引数を取るオプションの場合
                        if( optList[j][2] == ":" )
                        {
                            // 同じ引数内で引数が渡されているので、飛ばす必要はない。
                            if( isArgByArg )
                                continue;

                            // 次以降に無い場合
                            if( i + 1 == args.length )
                            {
                                // The last option lacks its value. This -1 is not cached, so a
                                // later call scans again.
                                return( -1 );
                            }
                            // 次の引数がオプションの引数
                            i++;
                        }
                    }
                }
            }
            // Every argument was an option or an option value; for this case the -1 is cached.
            notOptIndex = new Integer( -1 );
        }
        return( notOptIndex.intValue() );
    }

    /**
     * オプション以外の最初の引数以降の引数テーブルを返す。
     * 
     * @return	オプション以外の最初の引数以降の引数テーブル
     */
    public String[] getNotOptArgs()
    {
        if( notOptArgs == null )
        {
            // getNotOptArgs depends on getNotOptIndex for the start of the operands.
            int index = getNotOptIndex();
            if( index == -1 )
            {
                // Null rather than an empty array. Nothing is cached, so each call recomputes.
                return( null );
            }

            // With 3 arguments and an index of 2, the copy holds one element.
            notOptArgs = new String[args.length - index];
            System.arraycopy( args, index, notOptArgs, 0, notOptArgs.length );
        }
        return( notOptArgs );
    }
}
