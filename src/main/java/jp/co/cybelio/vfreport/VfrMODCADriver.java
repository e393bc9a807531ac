/*
 * Extends MODCADriver to turn report calls into records built by its superclass. Named begin, end
 * and include calls take a Java string, pad or cut it to eight characters with getNameData,
 * convert the bytes with sjisToEbcdic and hand them to the matching super method. The text, line
 * and box methods assemble bytes in a WorkBufferofMODCA from POTCAofMODCA pieces (header,
 * orientation, color, absolute position, font, advance, text or rules, then a NOP) and pass them
 * to setRecordData; outputPTXTextStart and outputPTXTextEnd bracket them with setPTXHeader and
 * outputRecord. Image data goes the same way through IOCAofMODCA, with outputIPDStart, outputIPD
 * and outputIPDEnd called in that order and sharing the fighDef setting. The paper width stored by
 * setPaperSize is read when text is laid out in print-direction mode (isPrnDir 1), so it must be
 * set before such text is written.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.character.SingleByteCharacter;

@SuppressWarnings("unused")
class VfrMODCADriver extends MODCADriver {

    SingleByteCharacter sbcKana = new SingleByteCharacter();
    /**
     * Set by setPaperSize; getPTXTPositionY subtracts x from it for print-direction text, so it
     * stays 0 until that call.
     */
    private int fPaperWidth;
    private int fPaperLength;

    public VfrMODCADriver(VfrSpooler _spl, MultiByteCharacter _mbc) {
        super(_spl, _mbc);
    }

    /**
     * Builds a fixed eight-character name by appending eight spaces and keeping the first
     * FORMNAME_LEN characters, so "AB" becomes "AB" plus six spaces and a ten-character name loses
     * its last two; getBytes then encodes it with the platform default charset.
     */
    private byte[] getNameData(String name){
    	byte[] byteData;
		String formName = "        ";
		byteData = (name + formName).substring(0, FORMNAME_LEN).getBytes();
		return byteData;
    }

    public void outputBR(String formName) {
    	byte[] format = sjisToEbcdic(getNameData(formName));

        super.outputBR(format);
    }

    public void outputBR2(String formName) {
    	byte[] format = sjisToEbcdic(getNameData(formName));

        super.outputBR_2(format);
    }

    public void outputER(String formName) {
    	byte[] format = sjisToEbcdic(getNameData(formName));

        super.outputER(format);
    }

    public void outputBDT(String documentId, String applicationId) {
        super.outputBDT(sjisToEbcdic(getNameData(documentId)), null);
    }

    public void outputEDT(String documentId) {
        // An empty id sends null to the superclass instead of a blank padded name.
        if (documentId.length() > 0) {
            super.outputEDT(sjisToEbcdic(getNameData(documentId)));
        } else {
            super.outputEDT(null);
        }
    }

	public void outputMMO(int logicalUnit, String mediumMapId) {
		super.outputMMO(logicalUnit, sjisToEbcdic(getNameData(mediumMapId)));
	}

    public void outputBMM(String mediumMapId) {
    	super.outputBMM(sjisToEbcdic(getNameData(mediumMapId)));
    }

	public void outputEMM(String mediumMapId) {
    	super.outputEMM(sjisToEbcdic(getNameData(mediumMapId)));
    }

    public void outputBNG(String fontGroupId) {
    	super.outputBNG(sjisToEbcdic(getNameData(fontGroupId)));
    }

    public void outputENG(String fontGroupId) {
        // A null or empty id passes null to the superclass, any other id is padded and converted;
        // the same test is repeated in the page, account, image, overlay and group methods below.
        if (fontGroupId == null || fontGroupId.length() == 0) {
        	super.outputENG(null);
        } else {
        	super.outputENG(sjisToEbcdic(getNameData(fontGroupId)));
        }
    }

    public void outputBPG(String pageGroupId) {
        if (pageGroupId == null || pageGroupId.length() == 0) {
            super.outputBPG(null);
        } else {
        	super.outputBPG(sjisToEbcdic(getNameData(pageGroupId)));
        }
    }

    public void outputTLE(String fieldLabel, String fieldId) {
        // Both strings are encoded with Def.CHAR_ENCODING and neither is padded; the label goes
        // through sjisToEbcdic and the value through sjisToEbcdicSISO.
        java.nio.charset.Charset sjis = java.nio.charset.Charset.forName(Def.CHAR_ENCODING);
        byte[] labelRecord = sjisToEbcdic(fieldLabel.getBytes(sjis));
		byte[] labelValue = sjisToEbcdicSISO(fieldId.getBytes(sjis));

        super.outputTLE(labelRecord, labelValue);
    }

    public void outputBAG(String accountId) {
        if (accountId == null || accountId.length() == 0) {
            super.outputBAG(null);
        } else {
        	super.outputBAG(sjisToEbcdic(getNameData(accountId)));
        }
    }

    public void outputEAG(String accountId) {
        if (accountId == null || accountId.length() == 0) {
            super.outputEAG(null);
        } else {
        	super.outputEAG(sjisToEbcdic(getNameData(accountId)));
        }
    }

    public void outputMPO(String overlayId, int logicalUnit) {
        WorkBufferofMODCA buf;
        byte[] data;
    	byte[] pOverlayId = sjisToEbcdic(getNameData(overlayId));

 		// The two triplets, TripletX24 with the logical unit and TripletX02 with the converted
 		// overlay name, are gathered first because the record length depends on their combined
 		// size.
 		buf = new WorkBufferofMODCA();
 		buf.add(TripletOfMODCA.TripletX24(2, logicalUnit));
		buf.add(TripletOfMODCA.TripletX02(132, pOverlayId));

		int iLength;
        // The record is the triplet bytes plus a two-byte length that counts itself: 20 triplet
        // bytes give iLength 22, stored as 0x00 0x16.
        data = new byte[iLength = (buf.get()).length + 2];

        // 先頭2バイトに全体長を設定
        data[0] = (byte)(((iLength) >> 8) & 0xFF);
        data[1] = (byte)((iLength) & 0xFF);
        System.arraycopy(buf.get(), 0, data,
	        		   		2, iLength - 2);

        super.outputMPO(data);
    }

    public void outputIOB(String name,
						  int objType,
						  int sfXoffset, int sfYoffset,
						  int centerAngle, int maxXoffset,
					  	  int maxYoffset) {
        // Layout of the 27 bytes: name in 0-7, zero in 8, objType in 9, three-byte sfXoffset and
        // sfYoffset at 10 and 13, rotation in 16-19, three-byte maxXoffset and maxYoffset at 20
        // and 23.
        byte[] tData = new byte[8*3 + 3];

        // The name is converted with sjisToEbcdic, like the other name fields in this class.
        System.arraycopy(sjisToEbcdic(getNameData(name)), 0, tData, 0, FORMNAME_LEN);
        tData[8] = 0;
        tData[9] = (byte)objType;
        convertToByte(tData, 10, sfXoffset, 3);
        convertToByte(tData, 13, sfYoffset, 3);
        // -1 fills the four rotation bytes with 0xFF; any other angle is halved into byte 16, and
        // the angle 90 degrees further on, wrapped at 360, is halved into byte 18. With 90 they
        // hold 45 and 90; with 300 they hold 150 (0x96) and 15.
        if(centerAngle==-1){
			tData[16] = (byte)0xFF;
			tData[17] = (byte)0xFF;
			tData[18] = (byte)0xFF;
			tData[19] = (byte)0xFF;
		} else {
            byte t;
            t = (byte)((centerAngle>>1)&0x0000FFFF);
			tData[16] = t ;
			tData[17] = 0;
            t = (byte)((((centerAngle+90)%360)>>1)&0x0000FFFF);
			tData[18] = t;
			tData[19] = 0;
		}
        convertToByte(tData, 20, maxXoffset, 3);
        convertToByte(tData, 23, maxYoffset, 3);

        super.outputIOB(tData);
    }

    public void outputIPS(String name, int xpos, int ypos) {
        super.outputIPS(sjisToEbcdic(getNameData(name)), xpos, ypos);
    }

    public void outputIPG(String imageId, int orgPosType) {
    	super.outputIPG(sjisToEbcdic(getNameData(imageId)), orgPosType);
    }

    public void outputIPO(String overlayId, int repeatStep,
				          int repeatLine, int repeatCount) {
    	super.outputIPO(sjisToEbcdic(getNameData(overlayId)),
    				 								repeatStep, repeatLine, repeatCount);
    }

    public void outputEPG(String imageId) {
        if (imageId == null || imageId.length() == 0) {
            super.outputEPG(null);
        } else {
            super.outputEPG(sjisToEbcdic(getNameData(imageId)));
        }
    }

    public void outputBMO(String overlayId) {
    	super.outputBMO(sjisToEbcdic(getNameData(overlayId)));
    }

    public void outputEMO(String overlayId) {
        if (overlayId == null || overlayId.length() == 0) {
            super.outputEMO(null);
        } else {
            super.outputEMO(sjisToEbcdic(getNameData(overlayId)));
        }
    }

    public void outputBPT(String invalidId) {
        if (invalidId == null || invalidId.length() == 0) {
            super.outputBPT(null);
        } else {
            super.outputBPT(sjisToEbcdic(getNameData(invalidId)));
        }
    }

    public void outputEPT(String invalidId) {
        if (invalidId == null || invalidId.length() == 0) {
            super.outputEPT(null);
        } else {
            super.outputEPT(sjisToEbcdic(getNameData(invalidId)));
        }
    }

    public void outputBGR(String invalidId) {
        if (invalidId == null || invalidId.length() == 0) {
            super.outputBGR(null);
        } else {
            super.outputBGR(sjisToEbcdic(getNameData(invalidId)));
        }
    }

    public void outputEGR(String invalidId) {
        if (invalidId == null || invalidId.length() == 0) {
            super.outputEGR(null);
        } else {
            super.outputEGR(sjisToEbcdic(getNameData(invalidId)));
        }
    }

    public void outputBOG(String invalidId) {
        if (invalidId == null || invalidId.length() == 0) {
            super.outputBOG(null);
        } else {
            super.outputBOG(sjisToEbcdic(getNameData(invalidId)));
        }
    }

    public void outputEOG(String invalidId) {
        if (invalidId == null || invalidId.length() == 0) {
            super.outputEOG(null);
        } else {
            super.outputEOG(sjisToEbcdic(getNameData(invalidId)));
        }
    }

    /**
     * MCF出力開始
     */
    public void outputMCFStart() {

        super.startMCF();
    }

    /**
     * パッチエントリ出力
     *
     * @param mapId マップID
     * @param seqId セクションID
     * @param optionFlags 各種有無指定のビットフラグ
     * @param patchRot パッチ回転角度
     */
    public void outputMCF(byte[] mapId,
				            byte[] seqId,
				            int patchId,
				            int pitchType,
	                        int volumType,
	                        int optionFlags,
	                        int patchRot,
	                        int subScan) {
        // optionFlags bits become booleans in the order 0x01, 0x02, 0x08, 0x04, 0x10, so bit 0x08
        // fills the third flag and 0x04 the fourth; both ids are converted but not padded.
        super.outputMCF(sjisToEbcdic(mapId),
        		        sjisToEbcdic(seqId),
        		        patchId,
        		        pitchType,
        		        volumType,
        		        (optionFlags & 0x01) != 0,
        		        (optionFlags & 0x02) != 0,
        		        (optionFlags & 0x08) != 0,
        		        (optionFlags & 0x04) != 0,
        		        (optionFlags & 0x10) != 0,
        		        patchRot,
        		        (subScan == 1) ? 0 : 0);
    }

    /**
     * MCF出力終了
     */
    public void outputMCFEnd() {

        // Same flush call that outputPTXTextEnd and the image-data methods make after their data
        // has been added.
        super.outputRecord();
    }

	/**
	 * Opens text output with setPTXHeader; the text, line and box methods then add data with
	 * setRecordData, and outputPTXTextEnd writes it with outputRecord.
	 */
	public void outputPTXTextStart() {

        super.setPTXHeader();
	}

    /**
     * Pulls x back by part of the character height: half of hDot for 90 or 270, all of it for 180,
     * nothing for any other rotation.
     */
    private int getPTXTRotatePosition(int rotate, int x, int hDot) {

        int p = 0;

        if (rotate == 90 || rotate == 270) {
            p = hDot / 2;
        } else if (rotate == 180) {
            p = hDot;
        } else {
            p = 0;
        }

        return x - p;
    }

    /**
     * Called only for print-direction text; rotations other than 0, 90, 180 and 270 leave x
     * unchanged, and the eighths use integer division, so wDot 20 gives 2 for wDot/8.
     */
    private int getPTXTRotatePositionDir(int rotate, int x, int wDot, int hDot) {

        int p = x;

        if (rotate == 0) {
            // Offsets by rotation: 0 and 180 shift back half of wDot, 90 shifts back 7/8 of wDot,
            // and 270 shifts back 1/8. With wDot=40, these are 20, 35 and 5.
            p = x - wDot/2;
		} else if (rotate == 90) {
			p = x - wDot + (wDot/8);
		} else if (rotate == 180) {
			p = x - wDot/2;
		} else if (rotate == 270) {
			p = x - wDot/8;
		}

		return p;
    }

    private int getPTXTPositionY(int x, int y, int isPrnDir, int hDot, int rotate) {

        int p = y;

        // In print-direction mode the page is turned, so the new y is the distance of x from the
        // paper width: width 2000 and x 300 give 1700. Other modes keep y.
        if(isPrnDir == 1) {
            p = fPaperWidth - x;
		}

		return p;
    }

    private int getPTXTPositionX(int x, int y, int isPrnDir, int wDot) {

        int p = x;

        // Pairs with getPTXTPositionY: in print-direction mode x takes the old y, otherwise x is
        // kept.
        if(isPrnDir == 1) {
            p = y;
		}

		return p;
	}


    // ダブルバイト判定 (0:1バイト, 1:2バイト, 2:1バイトカナ)
    public int getLocalCharCodeType(byte b0 ) {

        int result;
		// 1byteCodeの場合
        if( (DoubleByteCharacter.chkctype(b0, 0)) == 0) {
			// Among one-byte codes, values above 0x80 count as kana: 0xB1 gives 2, while 0x41 and
			// 0x80 give 0.
			if( (b0 & 0xFF)  > 0x80 ) {
				result = 2;
			} else {
				result = 0;
			}
		} else {
			result = 1;
        }

        return result;
	}

    /**
     * Writes one text record: orientation, color and absolute position, then the text split into
     * runs of one character type, each preceded by its font and advance. Codes are converted into
     * dpTxt as the loop goes, double-byte pairs and one-byte codes through sjis2Ibm and kana
     * through sjis2ebcdik. txt must hold at least one byte, since txt[0] is read before the loop.
     */
    public void outputPTXText(int x, int y,
			                  int charType,
			                  int charType1,
			                  int charType2,
			                  int charType3,
			                  int charType4,
			                  byte[] txt,
			                  int isPrnDir,
			                  int rotate,
			                  int wDot,
			                  int hDot,
			                  int size,
			                  int height,
			                  int colorType,
			                  int fontScale) {

        // Print-direction mode turns the text, giving inline and baseline orientations of 90 and
        // 180 instead of 0 and 90.
        int orientI = (isPrnDir == 1) ? 90 : 0;
        int orientB = (isPrnDir == 1) ? 180 : 90;
		int curType;
        int charOffset = 0;
        int posX = x;
        int posY;
		boolean isSIAOut = false;
        byte[] dpTxt;
        WorkBufferofMODCA buf = new WorkBufferofMODCA();

        // The first run's type comes straight from chkctype, while every later type comes from
        // getLocalCharCodeType.
        curType = DoubleByteCharacter.chkctype(txt[0], 0);

        // Converted bytes land at the same offsets as their source bytes, so each run's TRN can
        // slice dpTxt with the same charOffset.
        dpTxt = new byte[txt.length];

        // 文字種ごとのフォント指定
        byte[] sbcsFont = POTCAofMODCA.getSCFL(charType1);
        // Fonts per run type: charType for double-byte, charType1 for one-byte, charType2 for
        // kana, and charType3 and charType4 for the rotated one-byte and kana fonts.
        byte[] dbcsFont = POTCAofMODCA.getSCFL(charType);
        byte[] kanaFont = POTCAofMODCA.getSCFL(charType2);
        byte[] sbcsRotFont = POTCAofMODCA.getSCFL(charType3);
        byte[] kanaRotFont = POTCAofMODCA.getSCFL(charType4);

        // 文字送り量
        byte[] cmdSIASBCS = POTCAofMODCA.getSIA(size * fontScale);
        byte[] cmdSIADBCS = POTCAofMODCA.getSIA(height * fontScale);
        // Half-width advance used for 1-byte and kana runs when text is turned in print-direction
        // mode: half of hDot plus the scaled size.
        byte[] cmdSIAHalf = POTCAofMODCA.getSIA(hDot / 2 + size * fontScale);

		if(isPrnDir == 0) {
            // Upright text: the baseline is y plus hDot (the character height), pulled back by the
            // rotation offset. With y=100 and hDot=40, rotate 0 gives 140, 90/270 give 120 and 180
            // gives 100.
            posY = getPTXTRotatePosition(rotate, y + hDot, hDot);
        } else {
            // Print-direction text swaps the axes first, then shifts the new baseline by the
            // offset from getPTXTRotatePositionDir.
            posX = getPTXTPositionX(x, y, isPrnDir, wDot);
            posY = getPTXTRotatePositionDir(rotate, getPTXTPositionY(x, y, isPrnDir, hDot, rotate), wDot, hDot);
		}

        buf.add( POTCAofMODCA.getHeader());
        buf.add( POTCAofMODCA.getSTO(orientI, orientB));
        buf.add( POTCAofMODCA.getSTC(colorType));

        // 絶対位置指定
        buf.add(POTCAofMODCA.getAMB(posY));
        buf.add(POTCAofMODCA.getAMI(posX));

        for(int i = 0; i < txt.length; i++) {

			int next;

        	next = getLocalCharCodeType(txt[i]);
	        // 文字種が切り替わった場合
 			if(curType != next) {

				// Rotated fonts are used for one-byte and kana runs only in upright mode at 90 or
				// 270; double-byte runs always use dbcsFont.
				if (curType == 0) {
                    if ((isPrnDir == 0) && (rotate == 90 || rotate == 270)) {
                        buf.add(sbcsRotFont);
					} else {
                        buf.add(sbcsFont);
					}
				} else if (curType == 2) {
                    if ((isPrnDir == 0) && (rotate == 90 || rotate == 270)) {
                        buf.add(kanaRotFont);
                    } else {
                        buf.add(kanaFont);
					}
				} else {
                    // TwoByte
                    buf.add(dbcsFont);
				}

				// 送り量指定
				if (rotate != 0 && rotate != 180) {
					// Reached at 90 or 270. In print-direction mode one-byte and kana runs always
					// get the half advance, even with size 0, and double-byte runs get
					// height*fontScale when size is nonzero. In upright mode, as at 0 and 180, a
					// nonzero size adds size*fontScale for types 0 and 2 or height*fontScale for
					// type 1.
					if (isPrnDir == 1) {
						if (curType != 0 && curType != 2) {
							if (size != 0) {
		                        buf.add(curType != 1 ? cmdSIASBCS : cmdSIADBCS);
								isSIAOut = true;
							}
						} else {
	                        buf.add(cmdSIAHalf);
							isSIAOut = true;
						}
					} else if (size != 0) {
                        buf.add(curType != 1 ? cmdSIASBCS : cmdSIADBCS);
						isSIAOut = true;
					}
				} else if (size != 0) {
                    buf.add(curType != 1 ? cmdSIASBCS : cmdSIADBCS);
					isSIAOut = true;
				}

                buf.add( POTCAofMODCA.getTRN(dpTxt, charOffset, i-charOffset));
				curType = next;
				charOffset = i;
			}
			// 変換コードに置き換える
            if(next == 1) {
                int sjisCode;
                // The lead byte is joined with its trail byte. The shift sign-extends a lead byte
                // of 0x80 or more, so the mask keeps 16 bits: 0x88 and 0x9F give 0x889F.
                sjisCode = txt[i] << 8 | txt[i+1] & 0x00FF;
                sjisCode = sjisCode & 0xFFFF;
                int ibmCode = sjis2Ibm.get(sjisCode);

                dpTxt[i] = (byte)(ibmCode >> 8);
                dpTxt[i+1] = (byte)(ibmCode);
                // Skips the trail byte so it is not read as a new character; its converted value
                // is already in dpTxt.
                i++;

            } else {

            	int charCode;

            	charCode = ((txt[i] & 0xFF));
            	if (next == 2){
                    dpTxt[i] = (byte)sjis2ebcdik.get(charCode);
				} else {
                    dpTxt[i] = (byte)sjis2Ibm.get(charCode);
                }
            }

        }

		// Runs are flushed only on a type change, so the last run is written here with the same
		// font and advance rules.
		if (charOffset < txt.length) {

            if( curType == 0) {
                if( ( isPrnDir == 0) && ( rotate == 90 || rotate == 270) ) {
                    buf.add(sbcsRotFont);
				} else {
                    buf.add(sbcsFont);
				}
            } else if( curType == 2) {
                if((isPrnDir == 0) && (rotate == 90 || rotate == 270)) {
                    buf.add(kanaRotFont);
                } else {
                    buf.add(kanaFont);
				}
			} else {
                // TwoByte
                buf.add(dbcsFont);
            }

			if (rotate != 0 && rotate != 180) {
				if (isPrnDir == 1) {
					if (curType != 0 && curType != 2) {
						if (size != 0) {
	                        buf.add(curType != 1 ? cmdSIASBCS : cmdSIADBCS);
							isSIAOut = true;
						}
					} else {
                        buf.add(cmdSIAHalf);
						isSIAOut = true;
					}
				} else if (size != 0) {
                    buf.add(curType != 1 ? cmdSIASBCS : cmdSIADBCS);
					isSIAOut = true;
				}
			} else if (size != 0) {
                buf.add(curType != 1 ? cmdSIASBCS : cmdSIADBCS);
				isSIAOut = true;
			}

            buf.add( POTCAofMODCA.getTRN(dpTxt, charOffset, txt.length-charOffset));
		}
	    // If any run set an advance, it is returned to 0 before the record ends.
	    if(isSIAOut) {
            buf.add( POTCAofMODCA.getSIA(0));
	    }

        // Orientation goes back to 0 and 90, the values upright text uses, before the closing NOP.
        buf.add( POTCAofMODCA.getSTO (0, 90));
        buf.add( POTCAofMODCA.getNOP(false));
        super.setRecordData(buf.get());

	}

	/**
	 * Writes one run with one font and getSIA(size). Unlike outputPTXText, txt is sent as given,
	 * with no code conversion and no split by type, and the advance is not reset afterwards.
	 */
	public void outputPTXTextChar(int x, int y,
			                      int charType,
			                      byte[] txt,
					              int iOrient,
					              int bOrient,
					              int size,
					              String font) {

        byte[] BPPCmd;
        byte[] BPPNotated;
		byte[] SPPreCmd;
        byte[] SPPreNotated;
        byte[] dpTxt;
        WorkBufferofMODCA buf = new WorkBufferofMODCA();

        dpTxt = txt;

        BPPCmd = POTCAofMODCA.getHeader();

        BPPNotated = POTCAofMODCA.getSTO (iOrient, bOrient);
	    SPPreCmd = POTCAofMODCA.getAMB(y);
       SPPreNotated = POTCAofMODCA.getAMI(x);

        buf.add( BPPCmd);
        buf.add( BPPNotated);
        buf.add( SPPreCmd);
        buf.add( SPPreNotated);

		int convFont;
        convFont = (charType);
        buf.add( POTCAofMODCA.getSCFL(convFont));

        buf.add( POTCAofMODCA.getSIA(size));

        buf.add( POTCAofMODCA.getTRN(dpTxt));

        buf.add( POTCAofMODCA.getSTO (0, 90));
        buf.add( POTCAofMODCA.getNOP(false));

        super.setRecordData(buf.get());

	}

	public void outputPTXLine(int startX , int startY , int endX , int endY,
			                  int param1, int param2, int size) {

		 byte[] SPPreCmd;
        WorkBufferofMODCA buf = new WorkBufferofMODCA();

        buf.add( POTCAofMODCA.getHeader());

        buf.add(POTCAofMODCA.getSTO(0, 90));
		SPPreCmd = POTCAofMODCA.getSTC(size);
        buf.add(SPPreCmd);


        // The position is added on every call. startX == endX is tested first, so a zero-length
        // line gets the vertical rule, and a line that shares neither coordinate gets no rule.
        buf.add( POTCAofMODCA.getAMB(startY));
        buf.add( POTCAofMODCA.getAMI(startX));
        // 縦線・横線のみ対応
        if ( startX == endX) {
            buf.add( POTCAofMODCA.getDBR(startY, endY, param1));
		} else if  (startY == endY) {
            buf.add( POTCAofMODCA.getDIR(startX, endX, param1));
		}

        buf.add( POTCAofMODCA.getNOP(false));

        super.setRecordData(buf.get());

	}

	/**
	 * xsize and ysize act as the right and bottom coordinates. The horizontal rules go at
	 * baselines y and ysize; the vertical rules go at inline positions x and xsize and are passed
	 * y and ysize + size.
	 */
	protected void outputPTXBoxRectangle(int x , int y , int xsize, int ysize, int size, int pattern, int penStyle) {

		 byte[] SPPreCmd;
        WorkBufferofMODCA buf = new WorkBufferofMODCA();

        buf.add( POTCAofMODCA.getHeader());

        buf.add(POTCAofMODCA.getSTO(0, 90));
		SPPreCmd = POTCAofMODCA.getSTC(penStyle);
        buf.add(SPPreCmd);

        buf.add( POTCAofMODCA.getAMB(y));
        buf.add( POTCAofMODCA.getAMI(x));
        buf.add( POTCAofMODCA.getDIR(x, xsize, size));
        buf.add( POTCAofMODCA.getAMB(ysize));
        buf.add( POTCAofMODCA.getDIR(x, xsize, size));
        buf.add( POTCAofMODCA.getAMB(y));
        buf.add( POTCAofMODCA.getDBR(y, ysize + size, size));
        buf.add( POTCAofMODCA.getAMI(xsize));
        buf.add( POTCAofMODCA.getDBR(y, ysize + size, size));

        buf.add( POTCAofMODCA.getNOP(false));

        super.setRecordData(buf.get());

	}

	protected void outputPTXBoxCorner(int x , int y ,
			                          int xsize, int ysize,
			                          int size,  int pattern,
			                          int boxType,int penStyle, int fillPat,
			                          int r1) {

        WorkBufferofMODCA buf = new WorkBufferofMODCA();
        // The corner radius is r1 in units of 48. With r1 2, x 100 and xsize 1000, xr1 is 196 and
        // xr2 904, so a top edge with both top corner bits set starts at 196 with length 708.
        int r2 = r1 * 48;
        int xr1 = x + r2;
        int xr2 = xsize - r2;
        int yr1 = y + r2;
		int yr2 = ysize - r2;

        buf.add( POTCAofMODCA.getHeader());

        buf.add(POTCAofMODCA.getSTO(0, 90));

		// 枠の線幅のみ対応
		// 枠線種は対応していない
		// 枠線色は対応していない
		// boxType: 0x01 左上, 0x02 右上, 0x04 左下, 0x08 右下

		// 上辺
        buf.add( POTCAofMODCA.getAMB(y));
		if( ( boxType & 0x01 ) != 0 ) {
            buf.add( POTCAofMODCA.getAMI(xr1));
		} else {
            buf.add( POTCAofMODCA.getAMI(x));
		}
		if( ( boxType & 0x02) != 0 ) {
            buf.add(POTCAofMODCA.getDIR(xr2 - ((boxType & 0x01) != 0 ? xr1 : x), size));
		} else {
            buf.add(POTCAofMODCA.getDIR(xsize - ((boxType & 0x01) != 0 ? xr1 : x), size));
		}

		// 下辺
        buf.add( POTCAofMODCA.getAMB(ysize - size));
		if( ( boxType & 0x04 ) != 0 ) {
            buf.add( POTCAofMODCA.getAMI(xr1));
		} else {
            buf.add( POTCAofMODCA.getAMI(x));
		}
		if( ( boxType & 0x08) != 0 ) {
            buf.add(POTCAofMODCA.getDIR(xr2 - ((boxType & 0x04) != 0 ? xr1 : x), size));
		} else {
            buf.add(POTCAofMODCA.getDIR(xsize - ((boxType & 0x04) != 0 ? xr1 : x), size));
		}

		// 左辺
		if( ( boxType & 0x01 ) != 0 ) {
            // A set corner bit moves a side's start down to yr1 or its end up to yr2, the same way
            // the horizontal edges are shortened.
            buf.add( POTCAofMODCA.getAMB(yr1));
		} else {
            buf.add( POTCAofMODCA.getAMB(y));
		}
        buf.add( POTCAofMODCA.getAMI(x));
		if( ( boxType & 0x04) != 0 ) {
            buf.add(POTCAofMODCA.getDBR(yr2 - ((boxType & 0x01) != 0 ? yr1 : y), size));
		} else {
            buf.add(POTCAofMODCA.getDBR(ysize - ((boxType & 0x01) != 0 ? yr1 : y), size));
		}

		// 右辺
		if( ( boxType & 0x02 ) != 0 ) {
            buf.add( POTCAofMODCA.getAMB(yr1));
		} else {
            buf.add( POTCAofMODCA.getAMB(y));
		}
        // The right edge sits at xsize - size, as the bottom edge sits at ysize - size, which
        // keeps the line width inside the outer coordinates.
        buf.add( POTCAofMODCA.getAMI(xsize - size));
		if( ( boxType & 0x08) != 0 ) {
            buf.add(POTCAofMODCA.getDBR(yr2 - ((boxType & 0x02) != 0 ? yr1 : y), size));
		} else {
            buf.add(POTCAofMODCA.getDBR(ysize - ((boxType & 0x02) != 0 ? yr1 : y), size));
		}

        buf.add( POTCAofMODCA.getNOP(false));

        super.setRecordData(buf.get());

	}



    /**
     * isCornerDeco is given the width and height (xsize - x, ysize - y), while the drawing methods
     * receive the absolute coordinates. Corners are drawn only when numFlag is 1; with numFlag 0
     * the plain rectangle gets lineWidth 0.
     */
    public void outputPTXBox(int x , int y ,
			                 int xsize, int ysize,
			                 int lineWidth, int pattern,
			                 int boxType, int radius, int penStyle, int param1, int r1,
			                 int numFlag) {

		// 角の装飾が可能なら角付き枠、それ以外は矩形枠を出力する
		if(numFlag == 1 && isCornerDeco(boxType, radius, xsize - x, ysize - y) ) {

            outputPTXBoxCorner(
                x , y , xsize, ysize, lineWidth, pattern, boxType, radius, penStyle, r1);

		} else {

            if(numFlag == 0) {
				lineWidth = 0;
            }
            outputPTXBoxRectangle(
                x , y , xsize, ysize, lineWidth, pattern, penStyle);
		}

    }

    /**
     * True only for a nonzero boxType, a positive radius, and a radius no more than half the
     * shorter side: width 200 and height 80 allow r1 up to 40 and reject 41.
     */
    public boolean isCornerDeco(int boxType, int r1, int x, int y) {
		boolean result = false;

		if (boxType != 0) {
			if( r1 >0 ){
				int s = 0;
				s = x;
				if (x > y) {
					s = y;
				}
				if ( (s/2) >= r1) {
					result = true;
				}
			}
		}


		return result;
    }

	public void outputPTXTextEnd() {

		super.outputRecord();
	}

    public void outputBIM(String imageId) {

    	super.outputBIM(sjisToEbcdic(getNameData(imageId)));
    }

    public void outputEIM(String imageId) {

    	super.outputEIM(sjisToEbcdic(getNameData(imageId)));
    }
    /**
     * isBIM1 selects outputBIM1 over outputBIM; the name is padded as in the one-argument
     * overload.
     */
    public void outputBIM(String formName, boolean isBIM1) {

		byte[] format = getNameData(formName);

		if(isBIM1) {
	 		super.outputBIM1(sjisToEbcdic(format));
		} else {
	 		super.outputBIM( sjisToEbcdic(format));
		}
    }

    /**
     * isEIM1 selects outputEIM1 over outputEIM, mirroring the outputBIM overload.
     */
    public void outputEIM(String formName, boolean isEIM1) {

		byte[] format = getNameData(formName);

		if(isEIM1) {
	 		super.outputEIM1(sjisToEbcdic(format));
		} else {
	 		super.outputEIM(sjisToEbcdic(format));
		}
    }
	public void outputPatternFill(int pageX, int pageY , int imageId, int res1,
		                   int width, int height, byte[] aData, int res2) {

		// Sends outputIOC, outputIID, outputICP and outputIRD in that order, passing 32 by 32
		// where outputPattern passes the full width and height.
		outputIOC(pageX, pageY, 0, 90);
		outputIID(0, 0, imageId, res1 , width, height, 32, 32, res2);
		outputICP(0, 0, 32, 32, width, height);
		outputIRD(aData);

	}

	public void outputPattern(int pageX, int pageY , int imageId, int res1,
		                      int width, int height, byte[] aData, int res2) {

        outputIOC(pageX, pageY, 0, 90);
        outputIID(0, 0, imageId, res1 , width, height, width, height, res2);
        outputICP(0, 0, width, height, width, height);
       outputIRD(aData);
		//IEND出力はしない
	}

    public void outputImage(int pageX, int pageY, int width, int height,
		                    byte[] aData, int bitSize) {
	}

	/**
	 * Opens the image data that outputIPD fills and outputIPDEnd closes. getIS gets param1 * 10
	 * twice, then x and y. When fighDef is set, getBT, getTP, getTS(32, 32, 1) and a second getIE
	 * are added here and getET in outputIPDEnd, so both calls need the same fighDef.
	 */
	public void outputIPDStart(int param1, int x, int y,
			                   boolean fighDef, int param2) {
        WorkBufferofMODCA buf = new  WorkBufferofMODCA();

        buf.add( IOCAofMODCA.getBS(null));
        buf.add( IOCAofMODCA.getBIC());

        buf.add(IOCAofMODCA.getIS(0x0, param1 * 10, param1 * 10, x, y));

        buf.add(IOCAofMODCA.getIE(param2, 1));

		if(fighDef){
            buf.add( IOCAofMODCA.getBT());
            buf.add( IOCAofMODCA.getTP(0x0, 0x0));
            buf.add( IOCAofMODCA.getTS(32, 32, 1));
            buf.add( IOCAofMODCA.getIE(param2, 1));
		}
        super.outputIPD(buf.get());
        super.outputRecord();
    }

    public void outputIPD(int depth, int dataPos,
			             byte[] aData, int maxWidth) {

		int remainCnt;
		int len =0;
		int pos = 0;
        WorkBufferofMODCA buf = new WorkBufferofMODCA();

		// Bytes per pixel, rounded up: depth 24 gives 3, depth 12 gives 2 and depth 1 gives 1.
		int d = depth /8;
		// 指定depth が　8の倍数以外の場合は繰り上げ
		if(depth % 8 > 0) {
			d = d+1;
		}

		// A maxWidth below one pixel, including 0, still gives one pixel per chunk.
		int div = Math.max(maxWidth / d, 1);
		int total = (aData.length / d);

		int remain = 0 ;

		if(maxWidth > 0) {
			len = total / div;
			remain = (total % div);
		}


		// Chunk size is the largest multiple of d within maxWidth, and at least d, so no pixel is split. With
		// maxWidth 10 and d 3, len is 9.
		len = d * div;

		// The strict < leaves the last chunk, even a full one, to the remainder step. With len 9,
		// 18 bytes give one chunk in the loop and 9 bytes after it; 20 bytes give two chunks and
		// then 2 bytes.
		while(pos + len < aData.length) {

            super.setRecordData(
                IOCAofMODCA.getIM(aData, pos, len)
                );

			pos += len;
		}

		remainCnt = aData.length - pos;
		if(remainCnt > 0) {

            super.setRecordData(
                IOCAofMODCA.getIM(aData, pos, remainCnt)
                );
		}

        // One outputRecord call follows all the chunks.
        super.outputRecord();
	}

    /**
     * getET is added only when fighDef is set, matching the getBT that outputIPDStart added under
     * the same flag.
     */
    public void outputIPDEnd(boolean fighDef) {
        WorkBufferofMODCA buf = new WorkBufferofMODCA();

		if(fighDef) {
            buf.add(IOCAofMODCA.getET());
		}

        buf.add( IOCAofMODCA.getEIC());
        buf.add( IOCAofMODCA.getES());

        super.setRecordData(buf.get());
        super.outputRecord();
    }

	public void setPaperSize(int width, int height) {

		this.fPaperWidth = width;
		this.fPaperLength = height;

	}

	/**
	 * Writes nothing. It returns flag as a byte when it is positive, otherwise type: flag 0 with
	 * type 3 gives 3, and flag 300 is cut to 44.
	 */
	public byte outputBinMode(int flag, int type) {

		byte cmdType = (byte)flag;
		// 指定がなければ既定値を使う
		if (flag <= 0) {
			cmdType = (byte)type;
		}

		return cmdType;

	}

    public int outputSpecialLine(LineDataAccess line, int pen, int color) {
        int errorCode = 0;
        int sx = line.getStartX(pen);
        int sy = line.getStartY(pen);
        int ex = line.getEndX(pen);
        int ey = line.getEndY(pen);
        int lineType = line.getKind();
        int width = line.getWidth(pen);
        PaletteColorRGBAccess c = line.getColor(color);

        // A 14-byte payload: command byte, four 16-bit coordinates high byte first, line kind,
        // width and RGB. Coordinates keep only their low 16 bits, so 70000 is stored as 0x1170;
        // kind, width and color keep their low 8 bits.
        byte[] cmdData = new byte[1 + 2 + 2 + 2 + 2 + 1 + 1 + 3];

        int index = 0;
        cmdData[index++] = SPECIAL_CMD_LINE;

        cmdData[index++] = (byte)((sx >> 8) & 0xFF);
        cmdData[index++] = (byte)(sx & 0xFF);
        cmdData[index++] = (byte)((sy >> 8) & 0xFF);
        cmdData[index++] = (byte)(sy & 0xFF);
        cmdData[index++] = (byte)((ex >> 8) & 0xFF);
        cmdData[index++] = (byte)(ex & 0xFF);
        cmdData[index++] = (byte)((ey >> 8) & 0xFF);
        cmdData[index++] = (byte)(ey & 0xFF);
        cmdData[index++] = (byte)lineType;
        cmdData[index++] = (byte)width;
        cmdData[index++] = (byte)c.getRed();
        cmdData[index++] = (byte)c.getGreen();
        cmdData[index++] = (byte)c.getBlue();

        WorkBufferofMODCA buf = new WorkBufferofMODCA();

        // The payload goes inside a NOP after the text header; errorCode is always returned as 0.
        buf.add(POTCAofMODCA.getHeader());

        // 特殊ライン
        buf.add(POTCAofMODCA.getNOP(false, cmdData));

        super.setRecordData(buf.get());
        return errorCode;
    }

    public int outputSpecialBox(BoxDataAccess box, int pen, int color) {
        int errorCode = 0;
        int sx = box.getStartX(pen);
        int sy = box.getStartY(pen);
        int ex = box.getEndX(pen);
        int ey = box.getEndY(pen);
        int lineType = box.getKind();
        int width = box.getWidth(pen);
        PaletteColorRGBAccess pc = box.getPaintColor(color);
        PaletteColorRGBAccess lc = box.getLineColor(color);
        int paint = box.getPaint();
        int fillType = (paint == 17) ? box.getGrayLevel() : paint;
        int cornerType = box.getCornerKind();
        int corner = box.getCorner();
        int curve = box.getRadius(pen);

        // A 24-byte payload: command byte, coordinates, kind, width, line RGB, paint RGB, paint
        // mode and value, corner mode and corner, 16-bit radius and outline, with 16-bit values
        // stored high byte first.
        byte[] cmdData = new byte[1 + 2 + 2 + 2 + 2 + 1 + 1 + 3 + 3 + 1 + 1 + 1 + 1 + 2 + 1];

        int index = 0;
        cmdData[index++] = SPECIAL_CMD_BOX;

        cmdData[index++] = (byte)((sx >> 8) & 0xFF);
        cmdData[index++] = (byte)(sx & 0xFF);
        cmdData[index++] = (byte)((sy >> 8) & 0xFF);
        cmdData[index++] = (byte)(sy & 0xFF);
        cmdData[index++] = (byte)((ex >> 8) & 0xFF);
        cmdData[index++] = (byte)(ex & 0xFF);
        cmdData[index++] = (byte)((ey >> 8) & 0xFF);
        cmdData[index++] = (byte)(ey & 0xFF);
        cmdData[index++] = (byte)lineType;
        cmdData[index++] = (byte)width;
        cmdData[index++] = (byte)lc.getRed();
        cmdData[index++] = (byte)lc.getGreen();
        cmdData[index++] = (byte)lc.getBlue();
        cmdData[index++] = (byte)pc.getRed();
        cmdData[index++] = (byte)pc.getGreen();
        cmdData[index++] = (byte)pc.getBlue();
        // Paint mode is 0x00 for paint 0, 0x02 for 17 (the value byte then holds the gray level)
        // and 0x01 otherwise (the value byte holds paint). Paint 17 with gray level 5 writes 0x02
        // and 0x05.
        cmdData[index++] = (byte)((paint == 0) ? 0x00 : (paint == 17) ? 0x02 : 0x01);
        cmdData[index++] = (byte)((paint == 17) ? fillType : paint);
        // Corner mode is 0x00 when corner is 0, otherwise 0x02 for corner kind 1 and 0x01 for any
        // other kind.
        cmdData[index++] = (byte)((corner == 0) ? 0x00 : (cornerType == 1) ? 0x02 : 0x01);
        cmdData[index++] = (byte)(corner);
        cmdData[index++] = (byte)((curve >> 8) & 0xFF);
        cmdData[index++] = (byte)(curve & 0xFF);
        cmdData[index++] = (byte)box.getOutline();

        WorkBufferofMODCA buf = new WorkBufferofMODCA();

        buf.add(POTCAofMODCA.getHeader());

        // 特殊ボックス
        buf.add(POTCAofMODCA.getNOP(false, cmdData));

        super.setRecordData(buf.get());
        return errorCode;
    }

 public void outputNOP(String id) {

    	super.outputNOP(sjisToEbcdic(getNameData(id)));
    }

  // 定数群
	private static final int FORMNAME_LEN = 8;
    public static final int DEFAULT = -1;
    /**
     * First byte of the special-line and special-box payloads built above.
     */
    private static final byte SPECIAL_CMD_LINE = (byte)0xD3;
    private static final byte SPECIAL_CMD_BOX = (byte)0xC2;
}
