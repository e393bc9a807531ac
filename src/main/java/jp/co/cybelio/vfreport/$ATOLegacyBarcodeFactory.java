/*
 * Converts barcode input into CODE128 command strings and appends JAN check digits, keeping
 * earlier conversion behaviour. In these strings '>' followed by a letter is a command: ">H" or
 * ">I" starts in code B or C, ">C" or ">D" switches to C or B, ">F" is FNC1 and ">J" is passed
 * through. Each static call makes a fresh instance, runs one of two converters that leave their
 * output in fBarSt, and returns that field. Bit 1 of the bug-fix version picks the converter with
 * a configurable code C switch length over the older one, which enters code C at every digit pair.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.barcode.BarcodeCODE128;

/**
 * 旧バージョン互換のバーコード文字列変換処理
 */
final class $ATOLegacyBarcodeFactory {

	/**
	 * Result of the last conversion; written by both converters and read back by
	 * getCD128StringsPreviousBugFix.
	 */
	private String fBarSt;

	/**
	 * Length of a digit run, including its first pair, that is needed before code C is used; only
	 * getCD128StringsN reads it, through its limit of this value minus 2.
	 */
	private int fBarCODE128CodeCSwitchCount;

	/**
	 * previousBugFixVersion の第1ビットが立っている場合はコードC切替桁数を考慮した変換、
	 * それ以外は従来の変換を行う
	 */
	protected static String getCD128StringsPreviousBugFix(final BarcodeDataAccess objBarcodeData, int barcodeCode128CodeCSwitchCount, int previousBugFixVersion) {
		final $ATOLegacyBarcodeFactory legacyBarcodeFactory = new $ATOLegacyBarcodeFactory();
		// Tests bit 1 (value 2): for example, versions 2 and 3 select getCD128StringsN, while
		// versions 0 and 1 select getCD128Strings2.
		if (true == ((previousBugFixVersion >>> 1 & 1) == 1)) {
			// Must be set before getCD128StringsN runs, because that method derives its look-ahead
			// limit from this field.
			legacyBarcodeFactory.fBarCODE128CodeCSwitchCount = barcodeCode128CodeCSwitchCount;
			
			legacyBarcodeFactory.getCD128StringsN(objBarcodeData, objBarcodeData.getKind());
		} else {
			legacyBarcodeFactory.getCD128Strings2(objBarcodeData, objBarcodeData.getKind());
		}// endif
		return legacyBarcodeFactory.fBarSt;
	}
	
	/**
	 * Delegates to setJanChackDejitto, which returns the input with one modulus-10 check digit
	 * appended.
	 */
	protected static String appendJanCheckDigitPreviousBugFix(String janCodeWithoutCheckDigit) {
		return new $ATOLegacyBarcodeFactory().setJanChackDejitto(janCodeWithoutCheckDigit);
	}

	@Deprecated
	private void getCD128Strings2(final BarcodeDataAccess objBarcodeData, int kind) {
		// Kinds 16 and 22 with data that EAN128ExFunctions accepts bypass the generic conversion
		// entirely.
		if ((kind == 16 || kind == 22) &&
			true == BarcodeCODE128.EAN128ExFunctions.isTarget(objBarcodeData.getDataString()) ) {

			fBarSt = LabelBarcodeData.convertInputDataForEAN128Ex(objBarcodeData.getDataString());
			return;

		} else {
			// original (default function)
			//
			char lNowCodeId   = ' ';
			boolean lFntcAdd  = false;
			String  lBarStVar = ""; // 変換後のバーコード文字列
			String  lBarcode  = objBarcodeData.getStringObject();

			int lDataLength	   = lBarcode.length();

			if ( 1 < lDataLength ) {
				// A leading ">F" requests FNC1 explicitly: it is removed from the data and emitted
				// once, right after the start code.
				if (lBarcode.charAt(0) == 62 && // (">") == 62
					lBarcode.charAt(1) == 70) { // ("F") == 70
					lFntcAdd    = true;
					lBarcode    = objBarcodeData.getStringObject().substring(2);
					lDataLength = lBarcode.length();
				} else {
					// Kind 20 gets FNC1 after the start code even without an explicit ">F" prefix.
					if (20 == kind) {
						lFntcAdd    = true;
					}
				}
				// The length is tested again because stripping ">F" may leave fewer than two
				// characters; in that case the output starts in code B.
				if (1 < lDataLength &&
					true == Character.isDigit(lBarcode.charAt(0)) &&
					true == Character.isDigit(lBarcode.charAt(1)) ) {
					lNowCodeId  = 'C';
					lBarStVar   = ">I"; // other start code
				} else {
					lNowCodeId = 'B';
					lBarStVar  = ">H"; // other start code
				}
			} else {
				lNowCodeId = 'B';
				lBarStVar  = ">H"; // other start code
			}

			if (true == lFntcAdd) {
				lBarStVar += ">F";
			}

			int lPosData = 0;
			// Example: "12A" starts with ">I", the loop appends "12", then ">D" and "A", giving
			// ">I12>DA"; an odd digit run such as "123" ends as ">I12>D3", because the lone digit
			// is sent in code B.
			while (lPosData < lDataLength) {
				if ( 1 < (lDataLength - lPosData) &&
					 ( true == Character.isDigit(lBarcode.charAt(lPosData)) &&
					   true == Character.isDigit(lBarcode.charAt(lPosData+1)) )
					) {
					if (lNowCodeId != 'C') {
						lBarStVar += ">C";
						lNowCodeId = 'C';
					}

					lBarStVar += lBarcode.substring( lPosData, lPosData + 2 );
					// Together with the increment at the end of the loop, this consumes both
					// digits of the pair.
					lPosData++;

				} else
				if ((true == lFntcAdd) && 1 < (lDataLength - lPosData)
								    && (62 == lBarcode.charAt(lPosData))
								    && ('F' == lBarcode.charAt(lPosData + 1))) {
					lBarStVar += ">F";
					lPosData++;
					
				} else {
					if (lNowCodeId != 'B') {
						lBarStVar += ">D";
						lNowCodeId = 'B';
					}

					// ">J" is copied as a two-character pair in code B; any other character,
					// including a lone '>', is copied singly.
					if (1 < (lDataLength - lPosData)
					&& (62 == lBarcode.charAt(lPosData))
					&& ('J' == lBarcode.charAt(lPosData+1))) {
						lBarStVar += ">J";
						lPosData++;
					} else {
						lBarStVar += lBarcode.charAt( lPosData );
					}
				}
				lPosData++;
			}

			fBarSt = lBarStVar;
		}
	}
	
	@Deprecated
	private void getCD128StringsN(final BarcodeDataAccess objBarcodeData, final int kind) {
		final String data = objBarcodeData.getDataString();
		final int dataLength = data.length();
		// Strings of one character or less skip all analysis and become ">H" followed by the data,
		// so "7" gives ">H7".
		if (dataLength > 1) {
			char firstChar = data.charAt(0);
			char secondChar = data.charAt(1);
			char currentCodeSet = '\0';
			final StringBuilder fBarStBuilder = new StringBuilder(dataLength * 2);
			// 1: '>' に続く文字をコードセット切替指定として解釈する（常に0で設定される）
			int codeSetEscape;
			boolean ean128;
			int positionOffset;
			if ('>' == firstChar) {
				// A leading ">G", ">H" or ">I" for kinds 16 and 22 sends the whole string to
				// convertInputDataForEAN128Ex.
				if ((16 == kind || 22 == kind) && 'F' < secondChar && 'J' > secondChar) {
					fBarSt = LabelBarcodeData.convertInputDataForEAN128Ex(data);
					return;
				}// endif
				codeSetEscape = 0;
				if ('F' == secondChar) {
					ean128 = true;
					// With only ">F" and at most one more character there is nothing to pair, so
					// the result is fixed: ">F" gives ">H>F" and ">F7" gives ">H>F7".
					if (dataLength <= 3) {
						if (dataLength > 2) {
							fBarSt = fBarStBuilder.append(">H>F").append(data.charAt(2)).toString();
						} else {
							fBarSt = ">H>F";
						}// endif
						return;
					}// endif
					// The two characters after ">F" become the pair examined for the start code,
					// and scanning resumes after them.
					firstChar = data.charAt(2);
					secondChar = data.charAt(3);
					positionOffset = 4;
				} else {
					// A '>' prefix other than ">F" stays in the data, and only kind 22 adds FNC1
					// after the start code.
					ean128 = 22 == kind;
					positionOffset = 2;
				}// endif
			} else {
				// Without a '>' prefix, kinds 20 and 22 get FNC1 after the start code.
				ean128 = 20 == kind || 22 == kind;
				codeSetEscape = 0;
				positionOffset = 2;
			}// endif

			// コードCへ切り替えるのに必要な、先頭2桁以降の数字の桁数
			final int limit = 20 == kind ? 0 : fBarCODE128CodeCSwitchCount - 2;

			if (1 != codeSetEscape) {
				// The first pair picks a tentative start set; when limit is positive, code C is
				// kept only if limit more digits follow that pair.
				currentCodeSet = true == Character.isDigit((int) firstChar) && true == Character.isDigit((int) secondChar) ? 'C' : 'B';
				int lookAhead = 0;
				if (0 < limit && 'C' == currentCodeSet) {
					if (dataLength > positionOffset) {
						if (limit > lookAhead) {
							// 数字の組が切替桁数分続かなければコードBで開始する
							do {
								// Each pass tests two digits and advances lookAhead by two.
								// Example with switch count 4 (limit 2) and "123456": '3' and '4'
								// pass, lookAhead becomes 2, positionOffset moves from 2 to 4, and
								// the output starts ">I1234"; with "12A" the test fails on 'A' and
								// the output starts ">H1".
								if (!(true == Character.isDigit(data.charAt(positionOffset + lookAhead++))
										&& dataLength > positionOffset + lookAhead
										&& true == Character.isDigit(data.charAt(positionOffset + lookAhead)))) {
									currentCodeSet = 'B';
									break;
								}// endif
							} while (limit > ++lookAhead && dataLength > positionOffset + lookAhead);
							if ('C' == currentCodeSet) {
								// The loop can also stop because the data ran out: "1234" with
								// limit 4 checks only "34", lookAhead ends at 2, and code B is
								// used.
								if (limit > lookAhead) {
									currentCodeSet = 'B';
								} else {
									positionOffset += lookAhead;
								}// endif
							}// endif
						}// endif
					} else {
						// Exactly two characters leave no digits to look ahead at, so code B is
						// used when the limit is positive.
						currentCodeSet = 'B';
					}// endif
				}// endif
				if ('C' == currentCodeSet) {
					fBarStBuilder.append(ean128 ? ">I>F" : ">I");
					// Copies the opening pair together with the looked-ahead digits that justified
					// code C.
					fBarStBuilder.append(data, positionOffset - 2 - lookAhead, positionOffset);
				} else {
					fBarStBuilder.append(ean128 ? ">H>F" : ">H");
					fBarStBuilder.append(firstChar);
					// Only the first character has been consumed, so scanning restarts at the
					// second one.
					positionOffset--;
				}// endif
			}// endif

			// Example with limit 2: "AB123456" starts ">HA", keeps 'B' pending, finds "34" after
			// "12", flushes "B", emits ">C" and copies "123456", giving ">HAB>C123456"; "AB12C"
			// finds no digit after "12" and gives ">HAB12C".
			if (dataLength > positionOffset) {
				// startBase and stacked describe a pending run of input characters that is copied
				// verbatim; each code set switch first flushes this run, so the switch command
				// lands at the right position.
				int startBase = positionOffset;
				int stacked = 0;
				for (;;) {
					final char data2ndStart = data.charAt(positionOffset++);
					// A lone last character cannot be sent in code C, so ">D" is emitted before
					// the final flush appends it.
					if (dataLength <= positionOffset) {
						// 最終文字
						if ('C' == currentCodeSet) {
							if (stacked > 0) {
								fBarStBuilder.append(data, startBase, startBase + stacked);
								startBase = positionOffset - 1;
								stacked = 0;
							}// endif
							fBarStBuilder.append(">D");
						}// endif
						stacked++;
						break;
					}// endif
					charCheck: {
						if (true == Character.isDigit((int) data2ndStart)) {
							secondChar = data.charAt(positionOffset);
							if (true == Character.isDigit((int) secondChar)) { // double number
								int lookAhead = 0;
								// In code B, a digit pair switches to code C only if limit more
								// digits follow; with limit 0 (kind 20), every pair switches at
								// once. The counted digits are consumed either way and become part
								// of the pending run.
								if ('C' != currentCodeSet) {
									int next;
									for (next = positionOffset + 1; dataLength > next
											&& limit > lookAhead
											&& true == Character.isDigit((int) data.charAt(next)); next++, lookAhead++);
									if (limit == lookAhead) {
										if (stacked > 0) {
											fBarStBuilder.append(data, startBase, startBase + stacked);
											startBase = positionOffset - 1;
											stacked = 0;
										}// endif
										fBarStBuilder.append(">C");
										currentCodeSet = 'C';
									}// endif
									positionOffset = next;
								} else {
									// When already in code C, the pair is consumed and copied
									// without look-ahead.
									positionOffset++;
								}// endif
								stacked += lookAhead + 2;
							} else {
								// A digit followed by a non-digit leaves code C, which encodes
								// only pairs.
								if ('C' == currentCodeSet) {
									if (stacked > 0) {
										fBarStBuilder.append(data, startBase, startBase + stacked);
										startBase = positionOffset - 1;
										stacked = 0;
									}// endif
									fBarStBuilder.append(">D");
									currentCodeSet = 'B';
								}// endif
								stacked++;
							}// endif
						} else {
							char gtNextFisrstChar = '\0';
							boolean charIsMatch = false, gtNextIsMatch = false, alphaNumericJump = false;
							boolean notGt;

							if ('>' == data2ndStart) {
								notGt = false;
								// In FNC1 mode ">F" and ">J" are treated as two-character
								// commands; otherwise '>' is copied as an ordinary character.
								if (ean128 == true) {
									secondChar = data.charAt(positionOffset);
									if ('F' == secondChar) charIsMatch = true;
									else if ('J' == secondChar) { // for text jump command
										charIsMatch = true;
										gtNextFisrstChar = secondChar;
									}// endif
								} else if (1 == codeSetEscape) {
									switch (currentCodeSet) {
										case 'A':
											if ('\u001f' < secondChar && '?' > secondChar) charIsMatch = true;
											if ('B' < secondChar && 'E' > secondChar) {
												gtNextIsMatch = charIsMatch = true;
												gtNextFisrstChar = 'C' == secondChar ? 'C' : 'B';
											}// endif
											if ('J' == secondChar) { // for text jump command
												charIsMatch = true;
												gtNextFisrstChar = secondChar;
											}// endif
											break;

										case 'B':
											if ('>' < secondChar && 'D' > secondChar) charIsMatch = true;
											if ('C' == secondChar || 'E' == secondChar) {
												gtNextIsMatch = charIsMatch = true;
												gtNextFisrstChar = 'C' == secondChar ? 'C' : 'A';
											}// endif
											if ('J' == secondChar) { // for text jump command
												charIsMatch = true;
												gtNextFisrstChar = secondChar;
											}// endif
											break;

										case 'C':
											if ('C' < secondChar && 'F' > secondChar) {
												gtNextIsMatch = charIsMatch = true;
												gtNextFisrstChar = 'D' == secondChar ? 'D' : 'A';
											}// endif
											break;

										default:
											break;
									}// endswitch

									if (22 == kind && 'J' < secondChar && 'M' > secondChar) {
										alphaNumericJump = charIsMatch = true;
									}// endif
								}// endif
							} else {
								notGt = true;
							}// endif

							// In code C only ">F" may stay in C; ">J" or any unrecognised
							// character first flushes the run and switches to B.
							if ('C' == currentCodeSet) {
								if ('J' == gtNextFisrstChar
										|| (false == charIsMatch
										|| true == gtNextIsMatch)) {
									if (stacked > 0) {
										fBarStBuilder.append(data, startBase, startBase + stacked);
										startBase = positionOffset - 1;
										stacked = 0;
									}// endif
									if (1 == codeSetEscape && true == gtNextIsMatch) {
										currentCodeSet = gtNextFisrstChar;
									} else {
										fBarStBuilder.append(">D");
										currentCodeSet = 'B';
									}// endif
								}// endif
							} else if (1 == codeSetEscape) {
								if (true == alphaNumericJump) {
									if (stacked > 0) {
										fBarStBuilder.append(data, startBase, startBase + stacked);
										stacked = 0;
									}// endif
									startBase = positionOffset + 1;
									break charCheck;
								}// endif
								if (true == gtNextIsMatch) {
									currentCodeSet = gtNextFisrstChar;
								} else if (true == notGt
										&& (('A' == currentCodeSet && ' ' > data2ndStart)
										|| ('B' == currentCodeSet && '_' < data2ndStart && '\u0080' > data2ndStart))) {
									// 制御文字等は '>' を前置して出力する
									if (stacked > 0) {
										fBarStBuilder.append(data, startBase, startBase + stacked);
										stacked = 0;
									}// endif
									fBarStBuilder.append('>');
									startBase = positionOffset;
								}// endif
							}// endif
							// A recognised command consumes both of its characters.
							if (charIsMatch == true) positionOffset++;
							stacked += charIsMatch ? 2 : 1;
						}// endif
					}
					if (dataLength <= positionOffset) {
						break;
					}// endif
				}// endfor
				// Flushes whatever run remains, including the last character counted above.
				if (stacked > 0) fBarStBuilder.append(data, startBase, startBase + stacked);
			}// endif
			fBarSt = fBarStBuilder.toString();
			return;
		}// endif
		fBarSt = ">H".concat(data);
	}// endmethod
	
	/**
	 * Digits get weights of 3 and 1 alternately, so that the rightmost digit always has weight 3;
	 * the appended digit is (10 - sum mod 10) mod 10.
	 */
	private String setJanChackDejitto( String Janfulldata ) {

		int    lStart = 1;
		int    lPos = 1;
		int    lSum = 0;
		int    lLenth;
		String lRetKetaData;
		String lDanmenKeta;
		String lJangenKeta;

		lLenth = Janfulldata.length();

		// For an odd length, starting at 2 gives the first digit weight 3, and lLenth is raised so
		// the loop still visits every digit. Example: "1234567" has weights 3,1,3,1,3,1,3, which
		// sum to 60, so "12345670" is returned.
		if ( (lLenth % 2) == 1 ) {
			lStart = 2;
			lLenth++;
		}

		for ( int si = lStart; si <= lLenth; si++) {
			if ( (si % 2) == 1 ) {
				lDanmenKeta = Janfulldata.substring( lPos - 1 , lPos );
				// Integer.parseInt throws NumberFormatException for any character that is not a
				// digit.
				int    lDanM = Integer.parseInt( lDanmenKeta );
				lSum         += lDanM;
			} else {
				lJangenKeta = Janfulldata.substring( lPos - 1, lPos );
				int    lJanM   = Integer.parseInt( lJangenKeta ) * 3;
				lSum           += lJanM;
			}
			lPos++;
		}

		int lMod = (lSum % 10);
		int lANS = 0;

		if ( lMod != 0 ) lANS = 10 - lMod;

		if ( lANS != 0 ) {
			lRetKetaData = Janfulldata + String.valueOf(lANS);
		} else {
			lRetKetaData = Janfulldata + "0";
		}
		return lRetKetaData;
	}
}
