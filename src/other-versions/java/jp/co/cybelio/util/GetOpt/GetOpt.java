/*
 * Parses command-line arguments against a table whose rows hold a short name, a long name, and a
 * third column that marks options needing an argument. Callers invoke isValidOpt repeatedly; each
 * true result makes the current option available through getOptChar, getOptString and getOptArg,
 * and false marks the first operand or the end of the arguments. An argument can be attached with
 * ':' or '=' ("-o:x", "--out=x") or taken from the following argument. getNotOptIndex rescans the
 * arguments separately to find where the operands begin, and getNotOptArgs copies them from there;
 * both cache their results.
 */
package jp.co.cybelio.util.GetOpt;

/**
 * コマンドライン解析処理
 */
public class GetOpt {

	/**
	 * ソースのリビジョン番号
	 */
	public static final String cvsid = "$Revision: 5.0 $";
	
	/**
	 * コマンドライン引数
	 */
	private String[] args;
	
	/**
	 * オプション設定
	 */
	private String[][] optList;
	
	/**
	 * The index of the argument that the next isValidOpt call will examine.
	 */
	private int nextArg=0;
	
	private String opt;
	
	private char optChar;
	
	private String optString;
	
	private String optArg;
	
	/**
	 * Stays null until getNotOptIndex has completed a scan.
	 */
	private Integer notOptIndex;
	
	private String[] notOptArgs;


	/** 
	 * コンストラクタ
	 *
	 * @param args コマンドライン引数
	 * @param optList オプション設定
	 */
	public GetOpt(String[] args, String[][] optList) {
		this.args = new String[args.length];
		// The fields keep the caller's arrays, not copies, so later changes to those arrays are
		// visible here.
		this.args = args;
		
		this.optList = new String[optList.length][3];
		this.optList = optList;
	}

	/** 
	 * オプション文字列を取得
	 * 
	 * @return オプション文字列
	 */
	public String getOpt() {
		return opt;
	}
	/** 
	 * オプション文字を取得
	 * 
	 * @return オプション文字
	 */
	public char getOptChar() {
		return optChar;
	}

	/** 
	 * オプション文字列を取得
	 *
	 * @return オプション文字列
	 */
	public String getOptString() {
		return optString;
	}
	/** 
	 * オプションの引数を取得
	 *
	 * @return オプションの引数
	 */
	public String getOptArg() {
		return optArg;
	}

	/** 
	 * オプション以外の引数の最初インデックス
	 *
	 * @return オプション以外の引数の最初インデックス
	 */
	public int getNotOptIndex() {
		if (notOptIndex == null){
			for (int i = 0; i < args.length; i++) {
				// An argument counts as an operand if it does not start with '-' or is exactly
				// "-".
				if (args[i].charAt(0) != '-' || args[i].length() == 1) {
					notOptIndex = new Integer(i);
					return i;

				} else {
					String opt;
					int Firstnum;
					// Names beginning "--" are matched against the long name column; a lone "-"
					// is taken as an operand above.
					if (args[i].charAt(1) == '-') {
						opt = args[i].substring(2);
						Firstnum = 1;
					} else {
						opt = args[i].substring(1);
						Firstnum = 0;
					}

					boolean OptArg = false;
					if (opt.indexOf(':') != -1
						&& opt.charAt(opt.length() - 1) != ':') {
						OptArg = true;
						opt = opt.substring(0, opt.indexOf(':'));
					}
					
					if(opt.indexOf('=') != -1
						&& opt.charAt(opt.length() - 1) != '='){
						OptArg =true;
						opt = opt.substring(0, opt.indexOf('='));
					}

					for (int j = 0; j < optList.length; j++) {
						if (opt.equals(optList[j][Firstnum])) {
							// An option marked as needing an argument, with none attached, uses up
							// the next argument; if there is none, -1 is returned and nothing is
							// cached.
							if (optList[j][2] == ":" && OptArg == false) {
								if (i + 1 == args.length) {
									return -1;
								} else {
									i++;
								}
							}
						}
					}
				}
			}
			// -1 means every argument was an option or an option's argument.
			notOptIndex = new Integer(-1);
		}
		return notOptIndex.intValue();
	}
	/** 
	 * オプション以外の引数
	 *
	 * @return オプション以外の引数
	 */
	public String[] getNotOptArgs() {
		if (notOptArgs == null){
			int notOptIndex = getNotOptIndex();

			if (notOptIndex == -1) {
				return null;
			}

			// For {"-v", "--out", "x", "in.txt"}, where out needs an argument, the index is 3 and
			// the result is {"in.txt"}.
			notOptArgs = new String[args.length - notOptIndex];

			System.arraycopy(args, notOptIndex,
				notOptArgs, 0, notOptArgs.length);
		}

		return notOptArgs;
	}

	/** 
	 * オプションかどうかの判定
	 *
	 * @return 正しくオプションを取得できたかの真偽
	 */
	public boolean isValidOpt() {
		int Firstnum = 0;
		if (nextArg == args.length) {
			return false;
		} else if (args[nextArg].charAt(0) != '-' || args[nextArg].length() == 1) {
			return false;
		} else {
			if (args[nextArg].charAt(1) == '-') {
				opt = args[nextArg].substring(2);
				Firstnum = 1;
			} else {
				opt = args[nextArg].substring(1);
				Firstnum = 0;
			}
			// The argument is cleared so that a value from the previous option does not carry
			// over.
			optArg = null;
			if (opt.indexOf(':') != -1 && opt.charAt(opt.length() - 1) != ':') {
				optArg = opt.substring(opt.indexOf(':') + 1);
				opt = opt.substring(0,opt.indexOf(':'));
			}
			
			if(opt.indexOf('=') != -1
				&& opt.charAt(opt.length() - 1) != '='){
				optArg = opt.substring(opt.indexOf('=') + 1);
				opt = opt.substring(0,opt.indexOf('='));
			}
			
			for (int i = 0; i < optList.length; i++) {
				if (opt.equals(optList[i][Firstnum])) {
					// The short name's first character is reported even when the option was
					// matched by its long name.
					optChar = optList[i][0].charAt(0);
					optString = optList[i][1];
					if(optList[i][2] == ":" && optArg == null){
						if (nextArg + 1 == args.length) {
							// A required argument is missing at the end of the list, so ':' is
							// reported, yet true is still returned.
							optChar = ':';
							optString = ":";
						} else {
							optArg = args[++nextArg];
						}
					}
					nextArg++;
					return true;

				}
			}
		}
		// An option name that matches no row is reported as '?', and parsing moves past it.
		optChar = '?';
		optString = "?";
		nextArg++;
		return true;
	}

}
