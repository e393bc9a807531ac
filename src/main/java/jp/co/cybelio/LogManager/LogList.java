/*
 * Holds one queued log message (text, numeric level and option objects), defaulting to empty text,
 * level 1 and no options.
 */
package jp.co.cybelio.LogManager;

//---------------------------------------------
//
//     ログメッセージ
//
//---------------------------------------------
class LogList
{
	//-----------------------------------
	//     キュー
	//-----------------------------------
	String LogText;
	int LogLevel;
	Object[] LogOption;

	//-----------------------------------
	//     コンストラクタ
	//-----------------------------------
	LogList ()
	{
		LogText = "";
		LogLevel = 1;
		LogOption = new Object[0];
	}
}
