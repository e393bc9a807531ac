/*
 * Carries three number-format settings (currency prefix characters, decimal points and delimiter)
 * between a FileProperties table, where they sit under 'Fclib.' keys, and a BasicPropPaper. Each
 * collect method builds an instance only if at least one of the three is present.
 * activateFormatParameters writes the non-empty settings back into a FileProperties and, if asked,
 * removes the keys of the missing or empty ones.
 */
package jp.co.cybelio.util;

import jp.co.cybelio.component.BasicPropPaper;

/** フォーマット変換プロパティ(通貨記号、小数点、区切り文字)を保持します。
 *
 */
public class FormatParameters {

	/**
	 * コンストラクタ
	 */
	public FormatParameters() {
	}

	/** jp.co.cybelio.component.BasicPropPaper#currencyPrefixChars 参照。
	 */
	private String currencyPrefixChars;

	/** jp.co.cybelio.component.BasicPropPaper#decimalPoints 参照。
	 */
	private String decimalPoints;

	/** jp.co.cybelio.component.BasicPropPaper#delimiter 参照。
	 */
	private String delimiter;


	/** 指定されたプロパティからフォーマットパラメータを収集します。
	 * @param fclibFDF プロパティ
	 * @return プロパティに定義された変換設定が存在しない場合はnullを返します
	 */
	public static FormatParameters collectFormatParameters(FileProperties fclibFDF) {
		// Stays null until the first setting is found, so a null result means none of the three is
		// set.
		FormatParameters params = null;
		// Read through the quote-stripping getProperty, so a value written in quotes in the file
		// arrives without them; an unset key gives null and leaves the field null.
		String value = fclibFDF.getProperty("Fclib.CurrencyPrefixChars");
		if(value != null) {
			if(params == null) {
				params = new FormatParameters();
			}
			params.currencyPrefixChars = value;
		}
		value = fclibFDF.getProperty("Fclib.DecimalPoints");
		if(value != null) {
			if(params == null) {
				params = new FormatParameters();
			}
			params.decimalPoints = value;
		}
		value = fclibFDF.getProperty("Fclib.Delimiter");
		if(value != null) {
			if(params == null) {
				params = new FormatParameters();
			}
			params.delimiter = value;
		}
		return params;
	}

	/** 指定されたBasicPropPaperからフォーマットの変換設定を収集します。
	 * @param basicPropPaper 収集元
	 * @return 変換設定が存在しない場合はnullを返します
	 * @see jp.co.cybelio.component.BasicPropPaper
	 */
	public static FormatParameters collectFormatParameters(BasicPropPaper basicPropPaper) {
		FormatParameters params = null;
		// Reads the fields of the given object directly; a null field stays null here too.
		String value = basicPropPaper.currencyPrefixChars;
		if(value != null) {
			if(params == null) {
				params = new FormatParameters();
			}
			params.currencyPrefixChars = value;
		}
		value = basicPropPaper.decimalPoints;
		if(value != null) {
			if(params == null) {
				params = new FormatParameters();
			}
			params.decimalPoints = value;
		}
		value = basicPropPaper.delimiter;
		if(value != null) {
			if(params == null) {
				params = new FormatParameters();
			}
			params.delimiter = value;
		}
		return params;
	}

	/** フォーマット変換設定値をプロパティに反映します。
	 * 設定値が空でないものはプロパティにセットし、空の場合は指定に応じてプロパティから削除します。
	 * @param props 反映先のプロパティ
	 * @param removeWhenEmpty 設定値が空の場合にプロパティから削除するかどうか
	 * @see #collectFormatParameters(FileProperties)
	 */
	public void activateFormatParameters(FileProperties props, boolean removeWhenEmpty)
	{
		// Null and empty count as the same: neither is written, and with removeWhenEmpty the key
		// is removed, so a value that came from the file is dropped.
		if(currencyPrefixChars != null && !"".equals(currencyPrefixChars)) {
			props.setProperty("Fclib.CurrencyPrefixChars", currencyPrefixChars);
		} else if(removeWhenEmpty) {
			props.remove("Fclib.CurrencyPrefixChars");
		}
		if(decimalPoints != null && !"".equals(decimalPoints)) {
			props.setProperty("Fclib.DecimalPoints", decimalPoints);
		} else if(removeWhenEmpty) {
			props.remove("Fclib.DecimalPoints");
		}
		if(delimiter != null && !"".equals(delimiter)) {
			props.setProperty("Fclib.Delimiter", delimiter);
		} else if(removeWhenEmpty) {
			props.remove("Fclib.Delimiter");
		}
	}
}
