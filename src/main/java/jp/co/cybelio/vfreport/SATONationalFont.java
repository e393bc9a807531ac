/*
 * Turns a device font name into a font selection. The constructor matches the name against fixed
 * prefixes, style words and language suffixes at fixed character positions, each with an exact
 * total length. It then stores either a decimal font-set number with command 71, or a .ttf file
 * name (or the device name itself) with command 72. The final fields command, fontSet and
 * isThaiDesignedFont are fixed once construction ends and are read by getModification, equals and
 * isRGPresetFont. The range bounds and design name go to the superclass unchanged.
 */
package jp.co.cybelio.vfreport;

final class SATONationalFont extends SATOFont {

	protected SATONationalFont(String designName,
							String deviceName,
							int rangeFrom,
							int rangeTo) {
		super(designName, deviceName, rangeFrom, rangeTo);

		// w first holds the first character, then is reused as the matched font-set number, with
		// -1 meaning no match in the numbered tables.
		int w;
		int length = deviceName.length();
		byte command = 0;
		String fontSet = "";
		// Names of two characters or fewer match nothing, so they end with command 72 and fontSet
		// equal to the whole device name.
		if (2 < length) {
			w = deviceName.charAt(0);
			if ('S' == w && 5 < length) {
				// Five-character prefix variant: index 0 and indexes 1-4 form the prefix, a
				// seven-character style word follows at index 5 and a language at index 12; each
				// length test pins the name exactly, e.g. 12 plus the eight characters of the
				// Japanese suffix gives 20.
				if (true == deviceName.startsWith("ATO ", 1)) {
					// This reset is needed because w still holds the code of 'S' (83), which would
					// otherwise pass the -1 < w test below as a font-set number.
					w = -1;
					if (true == deviceName.startsWith("Japanese", 12) &&
						20 == length) {
						if (true == deviceName.startsWith("Mincho ", 5)) {
							w = 10;
						} else {
							if (true == deviceName.startsWith("Gothic ", 5)) {
								w = 5;
							}
						}
					} else {
						if (true == deviceName.startsWith("Simplified Chinese",
														  12) &&
							30 == length) {
							if (true == deviceName.startsWith("Mincho ", 5)) {
								w = 11;
							} else {
								if (true == deviceName.startsWith("Gothic ",
																  5)) {
									w = 6;
								}
							}
						} else {
							if (true == deviceName.startsWith("Traditional " +
															  "Chinese",
															  12) &&
								31 == length) {
								if (true == deviceName.startsWith("Mincho ",
																  5)) {
									w = 9;
								} else {
									if (true == deviceName.startsWith("Gothic ",
																	  5)) {
										w = 4;
									}
								}
							} else {
								if (true == deviceName.startsWith("Korean",
																  12) &&
									18 == length) {
									if (true == deviceName.startsWith("Mincho ",
																	  5)) {
										w = 12;
									} else {
										if (true == deviceName.startsWith("Gothic ",
																		  5)) {
											w = 7;
										}
									}
								} else {
									// Families without a style word start directly at index 5; for
									// the nine-character family checked next, length 14 is the
									// bare name and a script suffix at index 14 adds its own
									// length, e.g. " Thai" gives 19.
									if (true == deviceName.startsWith("Silver Serif",
																	  5) &&
										17 == length) {
										w = 8;
									} else {
										if (true == deviceName.startsWith("Hebe Sans",
																		  5)) {
											if (14 == length) {
												w = 0;
											} else {
												if (true == deviceName.startsWith(" " +
																				  "Thai",
																				  14) &&
													19 == length) {
													w = 2;
												} else {
													if (true == deviceName.startsWith(" " +
																					  "Hindi",
																					  14) &&
														20 == length) {
														w = 3;
													} else {
														if (true == deviceName.startsWith(" " +
																						  "Arabic",
																						  14) &&
															21 == length) {
															w = 1;
														} else {
															if (true == deviceName.startsWith(" " +
																							  "Hebrew",
																							  14) &&
																21 == length) {
																w = 14;
															}
														}
													}
												}
											}
										} else {
											if (true == deviceName.startsWith("Roman " +
																			  "Arabic",
																			  5) &&
												17 == length) {
												w = 13;
											}
										}
									}
								}
							}
						}
					}
					// A table hit becomes a decimal string such as "10" with command 71; otherwise
					// the name is tried against the .ttf table and command stays 0, which becomes
					// 72 below.
					if (-1 < w) {
						fontSet = Integer.toString(w);
						command = 71;
					} else {
						if (true == deviceName.startsWith("CG ", 5)) {
							if (true == deviceName.startsWith("Sleek", 8) &&
								13 == length) {
								fontSet = "SATOCGSleek.ttf";
							} else {
								if (true == deviceName.startsWith("Stream", 8) &&
									14 == length) {
									fontSet = "SATOCGStream.ttf";
								}
							}
						} else {
							if (true == deviceName.startsWith("OCR-A", 5) &&
								10 == length) {
								fontSet = "SATOOCRA.ttf";
							} else {
								// Index 5 exists here because the enclosing test required more
								// than five characters.
								if ('0' == deviceName.charAt(5) &&
									6 == length) {
									fontSet = "SATO0.ttf";
								} else {
									if (true == deviceName.startsWith("Symbol " +
																	  "Set", 5) &&
										15 == length) {
										fontSet = "SATOSYM.ttf";
									} else {
										if (true == deviceName.startsWith("WingBats",
																		  5) &&
											13 == length) {
											fontSet = "SATOWING.ttf";
										}
									}
								}
							}
						}
					}
				} else {
					// Lower-case prefix variant: every match here yields a .ttf file name, never a
					// numbered set, so command ends as 72.
					if (true == deviceName.startsWith("ato ", 1)) {
						if (true == deviceName.startsWith("OCR-B", 5) &&
							10 == length) {
							fontSet = "SATOOCRB.ttf";
						} else {
							if (true == deviceName.startsWith("Sans", 5) &&
								9 == length) {
								fontSet = "SATOSANS.ttf";
							} else {
								if (true == deviceName.startsWith("Serif", 5) &&
									10 == length) {
									fontSet = "SATOSERIF.ttf";
								} else {
									if (true == deviceName.startsWith("Gamma",
																	  5) &&
										10 == length) {
										fontSet = "SATOGAMMA.ttf";
									} else {
										if (true == deviceName.startsWith("Vica",
																		  5) &&
											9 == length) {
											fontSet = "SATOVICA.ttf";
										} else {
											if (true == deviceName.startsWith("Alpha Bold Condensed",
																			  5) &&
												25 == length) {
												fontSet = "SATOALPHABC.ttf";
											} else {
												if (true == deviceName.startsWith("Beta Bold Italic",
																				  5) &&
													21 == length) {
													fontSet = "SATOBETABI.ttf";
												} else {
													if (true == deviceName.startsWith("Folio Bold",
																					  5) &&
														15 == length) {
														fontSet = "SATOFOLIOB.ttf";
													} else {
														if (true == deviceName.startsWith("Futura Medium Condensed",
																						  5) &&
															28 == length) {
															fontSet = "SATOFUTURAMC.ttf";
														} else {
															if (true == deviceName.startsWith("Symbol Set",
																							  5) &&
																15 == length) {
																fontSet = "SATOSYM.ttf";
															} else {
																if (true == deviceName.startsWith("WingBats",
																								  5) &&
																	13 == length) {
																	fontSet = "SATOWING.ttf";
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					} else {
						if (true == deviceName.startsWith("ATO 0", 1) &&
							6 == length) {
							fontSet = "SATO0.ttf";
						}
					}
				}
			} else {
				// Three-character prefix variant using the same style and language tables shifted
				// two positions left (style at 3, language at 10), so every length is two less,
				// e.g. 18 for the Japanese suffix.
				if ('A' == w &&
					'R' == deviceName.charAt(1) &&
					' ' == deviceName.charAt(2)) {
					// Same reset as in the five-character branch: w holds 'A' (65) here.
					w = -1;
					if (true == deviceName.startsWith("Japanese", 10) &&
						18 == length) {
						if (true == deviceName.startsWith("Mincho ", 3)) {
							w = 10;
						} else {
							if (true == deviceName.startsWith("Gothic ", 3)) {
								w = 5;
							}
						}
					} else {
						if (true == deviceName.startsWith("Simplified Chinese",
														  10) &&
							28 == length) {
							if (true == deviceName.startsWith("Mincho ", 3)) {
								w = 11;
							} else {
								if (true == deviceName.startsWith("Gothic ", 3)) {
									w = 6;
								}
							}
						} else {
							if (true == deviceName.startsWith("Traditional " +
															  "Chinese",
															  10) &&
								29 == length) {
								if (true == deviceName.startsWith("Mincho ",
																  3)) {
									w = 9;
								} else {
									if (true == deviceName.startsWith("Gothic ",
																	  3)) {
										w = 4;
									}
								}
							} else {
								if (true == deviceName.startsWith("Korean",
																  10) &&
									16 == length) {
									if (true == deviceName.startsWith("Mincho ",
																	  3)) {
										w = 12;
									} else {
										if (true == deviceName.startsWith("Gothic ",
																		  3)) {
											w = 7;
										}
									}
								} else {
									if (true == deviceName.startsWith("Silver Serif",
																	  3) &&
										15 == length) {
										w = 8;
									} else {
										if (true == deviceName.startsWith("Hebe Sans",
																		  3)) {
											if (12 == length) {
												w = 0;
											} else {
												if (true == deviceName.startsWith(" " +
																				  "Thai",
																				  12) &&
													17 == length) {
													w = 2;
												} else {
													if (true == deviceName.startsWith(" " +
																					  "Hindi",
																					  12) &&
														18 == length) {
														w = 3;
													} else {
														if (true == deviceName.startsWith(" " +
																						  "Farsi",
																						  12) &&
															18 == length) {
															w = 1;
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
					// Unlike the five-character branch, a miss here has no .ttf fallback, so
					// fontSet stays empty and the device name is used.
					if (w > -1) {
						fontSet = Integer.toString(w);
						command = 71;
					}
				} else {
					if ('C' == w &&
						'G' == deviceName.charAt(1) &&
						' ' == deviceName.charAt(2)) {
						if (true == deviceName.startsWith("Times", 3) &&
							8 == length) {
							fontSet = "CGTIMES.ttf";
						} else {
							if (true == deviceName.startsWith("Triumvirate",3) &&
								14 == length) {
								fontSet = "CGTRIUMVIRATE.ttf";
							}
						}
					} else {
						if ('H' == w &&
							true == deviceName.startsWith("GMLAG", 1) &&
							6 == length) {
							fontSet = "HGMINCHOL.ttf";
						}
					}
				}
			}
		}
		// This constructor only ever sets command to 71, so every other outcome stores 72.
		if (0 < command) {
			this.command = command;
		} else {
			this.command = 72;
		}
		// An empty fontSet means no table matched; the raw device name then serves as the font
		// set.
		if (0 < fontSet.length()) {
			this.fontSet = fontSet;
		} else {
			this.fontSet = deviceName;
		}
		// Reads the inherited designFontName field rather than the designName parameter.
		isThaiDesignedFont = (true == "Angsana New".equals(designFontName) ||
							  true == "Cordia New".equals(designFontName));
	}
	public final byte command;
	public final String fontSet;
	public final boolean isThaiDesignedFont;

	/**
	 * Packs two flag bits above 0x30, with their order chosen by command; blue 1 and green 0 give
	 * 0x31 for command 72 and 0x32 for command 71. Arguments are meant to be 0 or 1, since larger
	 * values would spill into higher bits.
	 */
	public byte getModification(byte blue, byte green) {
		if (72 == command) {
			return (byte) (0x30 | blue | (green << 1));
		} else {
			return (byte) (0x30 | green | (blue << 1));
		}
	}

	/**
	 * Fonts count as equal when command, fontSet and both range bounds match; the design name is
	 * not compared. The parameter type makes this an overload of equals(Object), not an override.
	 */
	public boolean equals(SATONationalFont font2) {
		if (this == font2) {
			return true;
		}
		if (null == font2) {
			return false;
		}
		return ((font2.command == command) &&
				(true == font2.fontSet.equals(fontSet)) &&
				(font2.rangeFrom == rangeFrom) &&
				(font2.rangeTo == rangeTo));
	}

	/**
	 * True only for fonts resolved from the numbered tables, the one path that sets command 71.
	 */
	public boolean isRGPresetFont() {
		return (71 == command);
	}
}
