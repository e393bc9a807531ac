/*
 * Rewrites Thai text so that marks stacking on certain consonants or on other marks become Private
 * Use Area code points (0xF700–0xF71A), and measures how many spacing characters the result has.
 * It also offers static helpers that classify Thai code points and split Sara Am, plus OpenType
 * layout helpers that run GSUB ccmp and GPOS mark/mkmk lookups to test whether a font can place
 * Thai marks itself. Both constructors walk the shared cWord array with the shared cursor
 * charIndex. Each handler reads context from a String snapshot taken before it runs, writes
 * replacements into cWord, and moves charIndex past the marks it consumed; the constructor loop
 * then adds one more step. Read the result with getNewStr and the width with getStrPrintLength,
 * after construction.
 */
package jp.co.cybelio.util;

import java.util.ArrayList;
import java.util.Collection;

import jp.c2software.documentparser.fonts.opentype.OpenType;
import jp.c2software.documentparser.fonts.opentype.type.Tag;
import jp.c2software.documentparser.fonts.opentype.type.table.GDEF;
import jp.c2software.documentparser.fonts.opentype.type.table.GPOS;
import jp.c2software.documentparser.fonts.opentype.type.table.GSUB;
import jp.co.cybelio.vfreport.Position;

/**
 * 変更前の文字列から変更後の文字列への変換
 *
 */
public class ThaiFormatConverter {
    /**
     * Revision keyword string; the class never reads it.
     */
    public static final String cvsid = "$Revision: 8.2 $";
    
    /**
     * Holds the String built by the latest getNewStr call; it is rebuilt from cWord on every call.
     */
    private               String            sNewStr                = null;

    /**
     * Code points in the Thai block; each trailing number is the decimal form, which the switch
     * statements below use as case labels (3633 is 0x0E31, cUni_MaiHanAkat).
     */
    static final char   cUni_YoYing            = 0x0E0D;/*ญ*/      //3597
    static final char   cUni_ThoThan           = 0x0E10;/*ฐ*/      //3600
    static final char   cUni_PoPlo             = 0x0E1B;/*ป*/      //3611
    static final char   cUni_FoFA              = 0x0E1D;/*ฝ*/      //3613
    static final char   cUni_FoFan             = 0x0E1F;/*ฟ*/      //3615
    static final char   cUni_DoChada           = 0x0E0E;/*ฎ*/      //3598
    static final char   cUni_ToPatak           = 0x0E0F;/*ฏ*/      //3599
    static final char   cUni_MaiHanAkat        = 0x0E31;/*ั*/      //3633
    static final char   cUni_SaraAA            = 0x0E32;/*า*/      //3634
    static final char   cUni_SaraAM            = 0x0E33;/*ำ*/      //3635
    static final char   cUni_Sara1             = 0x0E34;/*ิ*/      //3636
    static final char   cUni_Sara2             = 0x0E35;/*ี*/      //3637
    static final char   cUni_SaraUe            = 0x0E36;/*ึ*/      //3638
    static final char   cUni_SaraUee           = 0x0E37;/*ื*/      //3639
    static final char   cUni_SaraU             = 0x0E38;/*ุ*/      //3640
    static final char   cUni_SaraUU            = 0x0E39;/*ู*/      //3641
    static final char   cUni_Phinthu           = 0x0E3A;/*ฺ*/      //3642
    static final char   cUni_Maitaikhu         = 0x0E47;/*็*/      //3655
    static final char   cUni_MaiEk             = 0x0E48;/*่*/      //3656
    static final char   cUni_MaiTho            = 0x0E49;/*้*/      //3657
    static final char   cUni_MaiTri            = 0x0E4A;/*๊*/      //3658
    static final char   cUni_Chattawa          = 0x0E4B;/*๋*/      //3659
    static final char   cUni_Thanthakhat       = 0x0E4C;/*์*/      //3660
    static final char   cUni_Mikhahit          = 0x0E4D;/*ํ*/      //3661
    static final char   cUni_Yamakkan          = 0x0E4E;/*๎*/      //3662

    /**
     * Replacement code points in the Private Use Area that the handlers write into cWord. cThoThan
     * and cYoYing replace the consonants themselves, so isChangedVocal leaves these two out.
     */
    static final char   cThoThan               = 0xF700;
    static final char   cSara1                 = 0xF701;
    static final char   cSara2                 = 0xF702;
    static final char   cSaraUe                = 0xF703;
    static final char   cSAraUee               = 0xF704;
    static final char   cMaiEK                 = 0xF705;
    static final char   cMaiTho                = 0xF706;
    static final char   cMaiTri                = 0xF707;
    static final char   cMaiChattawa           = 0xF708;
    static final char   cThanthakhat           = 0xF709;

    /**
     * The _R variants of the tone marks and Thanthakhat; only levelToneToCenter writes them.
     */
    static final char   cMaiEK_R               = 0xF70A;
    static final char   cMaiTho_R              = 0xF70B;
    static final char   cMaiTri_R              = 0xF70C;
    static final char   cMaiChattawa_R         = 0xF70D;
    static final char   cThanthakhat_R         = 0xF70E;

    static final char   cYoYing                = 0xF70F;
    static final char   cMaiHanAkat            = 0xF710;
    static final char   cNikhahit              = 0xF711;
    static final char   cMaitaikhu             = 0xF712;

    /**
     * The _T variants of the same five marks; only levelToneToTop writes them.
     */
    static final char   cMaiEK_T               = 0xF713;
    static final char   cMaiTho_T              = 0xF714;
    static final char   cMaiTri_T              = 0xF715;
    static final char   cMaiChattawa_T         = 0xF716;
    static final char   cThanthakhat_T         = 0xF717;

    /**
     * Variants of the three below-base vowels, written by underVocalChange.
     */
    static final char   cSaraU                 = 0xF718;
    static final char   cSaraUU                = 0xF719;
    static final char   cPhinthu               = 0xF71A;


    /**
     * Cursor shared by the constructor loop and every handler; it always points at the consonant
     * being handled when a handler starts.
     */
    int                 charIndex              = 0;
    /**
     * Current length of cWord. It grows by one for each Sara Am split done in toMiddleShift, so
     * the loop bound follows the inserted character.
     */
    int                 charSize               = 0;

    /**
     * Working copy of the text that every converter method changes in place.
     */
    char[]              cWord;
    int                 iStrSize;

    /**
     * constructor
     *
     * @param sPara String
     */
    public ThaiFormatConverter(String sPara) {
        // A null argument throws here. For an empty or one-character text the loop ends at once
        // and the text comes back unchanged.
        charSize = sPara.length();
        cWord    = sPara.toCharArray();
        charIndex = 0;
        // Dispatches on the consonant class. The handlers read up to two characters ahead and move
        // charIndex past the marks they consumed, so the ++ at the end lands on the next unhandled
        // character.
        while (charIndex < charSize) {
            // The snapshot is taken again on each pass, so characters inserted by an earlier Sara
            // Am split are seen here.
            char    cThai = getNewStr().charAt(charIndex);
            // The last character is never handled as a base, because every handler reads charIndex
            // + 1.
            if (charIndex + 1 >= charSize)
                break;

            if (cThai == cUni_YoYing) {
                changeYoYingThoThan(cThai, getNewStr(), cYoYing);
            } else if (cThai == cUni_ThoThan) {
                // ฐ
                changeYoYingThoThan(cThai, getNewStr(), cThoThan);
            } else if (cThai == cUni_PoPlo || cThai == cUni_FoFA || cThai == cUni_FoFan) {
                // ปฝฟ
                toMiddleShift(cThai, getNewStr());
            } else if (cThai == cUni_DoChada || cThai == cUni_ToPatak ) {
                // ฎฏ
                toUnderShift(cThai, getNewStr());
            } else if (isConsonant(cThai)) {
                // Every consonant outside the groups above (0x0E01–0x0E2E) goes through the
                // general tone mark rule.
                toLevelToneChange(cThai, getNewStr());
            }
            // When a handler returns early because the next character is not a vowel or mark, this
            // single step is the only advance.
            charIndex ++;
        }
    }/* end of ThaiFormatConverter() */


    /**
     * Same conversion as the String constructor. The buffer is copied character by character into
     * cWord, so later changes to the buffer do not affect the result.
     */
    public ThaiFormatConverter(StringBuffer buffer) {
        charSize = buffer.length();
        cWord    = new char[charSize];
        for( int i=0; i<charSize; i++ ){
            cWord[i] = buffer.charAt(i);
        }
        charIndex = 0;
        while (charIndex < charSize) {
            char    cThai = getNewStr().charAt(charIndex);
            if (charIndex + 1 >= charSize)
                break;

            if (cThai == cUni_YoYing) {
                changeYoYingThoThan(cThai, getNewStr(), cYoYing);
            } else if (cThai == cUni_ThoThan) {
                // ฐ
                changeYoYingThoThan(cThai, getNewStr(), cThoThan);
            } else if (cThai == cUni_PoPlo || cThai == cUni_FoFA || cThai == cUni_FoFan) {
                // ปฝฟ
                toMiddleShift(cThai, getNewStr());
            } else if (cThai == cUni_DoChada || cThai == cUni_ToPatak ) {
                // ฎฏ
                toUnderShift(cThai, getNewStr());
            } else if (isConsonant(cThai)) {
                toLevelToneChange(cThai, getNewStr());
            }
            charIndex ++;
        }
    }/* end of ThaiFormatConverter() */
    


    private void changeYoYingThoThan(int cThai, String sPara, char cNew) {
        // Reads from the snapshot sPara, so writes to cWord earlier in this call do not change
        // what is tested here.
        char    cWorkVocal = sPara.charAt(charIndex + 1);

        if (!isVocal(cWorkVocal))
            return;
        if (isUnderVocal(cWorkVocal)) {
            /* 次の文字列は下字である場合 */
            cWord[charIndex] = cNew;
            // Only the consonant is replaced here; the below-base vowel keeps its Thai code point.
            if (charIndex + 2 < charSize) {
                char cLevelTone = sPara.charAt(charIndex + 2);
                // The third character is not a vowel or mark, so only the vowel is consumed.
                if (!isVocal(cLevelTone)) {
                    charIndex ++;
                    return;
                }/* end of if(!isVocal(cLevelTone)) */
                if (isLevelTone(cLevelTone)) {
                    /* 次の文字列はレベルトーンである場合 */
                    levelToneToCenter(cLevelTone, 2);
                }/* end of if(isLevelTone(cLevelTone)) */
                // Any third mark, converted or not, is consumed together with the vowel.
                charIndex += 2;
                return;
            } else {
                charIndex ++;
                return;
            }/* end of if(charIndex + 2 < charSize) */
        } else if (isLevelTone(cWorkVocal)) {
            /* 次の文字列はレベルトーンである場合 */
            if (charIndex + 2 < charSize) {
                char cNote = sPara.charAt(charIndex + 2);
                // A tone mark followed by a non-mark, or ending the text, becomes _R and only the
                // mark is consumed.
                if (!isVocal(cNote)) {
                    /* 3文字目が上字・下字・レベルトーンではない場合 */
                    /* レベルトーンを変える */
                    levelToneToCenter(cWorkVocal, 1);
                    charIndex ++;
                    return;
                } else if (isTopSecond(cNote)) {
                    // Both branches only step past the tone mark and the upper vowel, leaving both
                    // unchanged.
                    if (cNote == cUni_SaraAM) {
                        /* 3文字目が上アマーである場合 */
                        /* 何もしないんで、ポンターを進めるのみ */
                        charIndex += 2;
                    } else {
                        /* 3文字目が上字である場合 */
                        charIndex += 2;
                    }/* end of if(cNote == cUni_SaraAM) */
                    return;
                } else {
                    /* 次上の文字列はレベルトーンである場合 */
                    /* レベルトーンを変える */
                    levelToneToCenter(cWorkVocal, 1);
                    // Reached when the third character is a vowel or mark that isTopSecond
                    // rejects, such as a second tone mark, a below-base vowel, Sara Aa or a
                    // leading vowel; the tone mark still becomes _R and two characters are
                    // consumed.
                    charIndex += 2;
                    return;
                }/* end of if(!isVocal(cNote)) */
            } else {
                // The tone mark is the last character of the text.
                levelToneToCenter(cWorkVocal, 1);
                charIndex ++;
                return;
            }/* end of if(charIndex + 2 < charSize) */
        } else {
            charIndex ++;
            return;
        }/* end of if(isUnderVocal(cWorkVocal)) */
    }/* end of changeYoYingThoThan() */


    /**
     * Handles ป, ฝ and ฟ. An upper vowel or tone mark right after the consonant is replaced
     * through topVocalChange. A tone mark followed by a second upper vowel instead becomes its _T
     * variant, and that vowel is converted too. Sara Am is split into cNikhahit plus Sara Aa so
     * that its upper part can be replaced. cThai is not read.
     */
    private void toMiddleShift(int cThai, String sPara) {
        char    cFirst = sPara.charAt(charIndex + 1);

        // Nothing after the consonant is a vowel or mark, so the constructor's own step is the
        // only advance.
        if (!isVocal(cFirst))
            return;
        // isTopVocal also accepts tone marks, so this branch covers both upper vowels and tone
        // marks.
        if (isTopVocal(cFirst) && cFirst != cUni_SaraAM) {
            topVocalChange(cFirst, 1);
            if (charIndex + 2 < charSize) {
                char    cSecond = sPara.charAt(charIndex + 2);
                // Tone mark + Sara Am: the tone mark becomes _T, Sara Am becomes cNikhahit at +2,
                // and Sara Aa is inserted at +3. For example ป่ำ (4 code points) becomes ป,
                // cMaiEK_T, cNikhahit, Sara Aa.
                if (isLevelTone(cFirst) && cSecond == cUni_SaraAM) {
                    /* 次上文字列はレベルトーンで、2文字目がアマーである場合 */
                    /* レベルトーンを変える */
                    levelToneToTop(cFirst, 1);
                    /* アマーをニクハに変える */
                    cWord[charIndex + 2] = cNikhahit;
                    /* 文字列を更新 */
                    StringBuffer    sTemp = (new StringBuffer()).append(cWord);
                    /* アを挿入 */
                    sTemp.insert(charIndex + 2 + 1, cUni_SaraAA);
                    /* 地配列を更新 */
                    cWord = new char[charSize + 1];
                    // The array built just above is replaced on the next line. What matters is
                    // that charSize grows by one to match the text after the insertion.
                    charSize = cWord.length;
                    cWord = sTemp.toString().toCharArray();

                    // Steps past the tone mark, Nikhahit and the inserted Sara Aa. The
                    // constructor's ++ then moves on to the character after them.
                    charIndex +=3;
                } else if (isTopSecond(cSecond)) {
                    /* 次上文字列モード */
                    if (isLevelTone(cFirst)) {
                        levelToneToTop(cFirst, 1);
                        topVocalChange(cSecond, 2);
                        charIndex += 2;
                    } else {
                        /* 何もしないんで、ポンターを進めるのみ */
                        charIndex += 2;
                    }/* end of if(isLevelTone(cFirst)) */
                } else if (isLevelTone(cSecond)) {
                    // An upper vowel followed by a tone mark: the vowel was converted above, and
                    // the tone mark becomes _T.
                    levelToneToTop(cSecond, 2);
                    charIndex += 2;
                } else {
                    charIndex ++;
                }/* end of if(isTopSecond(cSecond)) */
            } else {
                charIndex ++;
            }/* end of if(charIndex + 2 < charSize) */
            return;
        } else if (cFirst == cUni_SaraAM) {
            /* アマーの場合 */
            /* アマーをニクハに変える */
            cWord[charIndex + 1] = cNikhahit;
            /* 文字列を更新 */
            StringBuffer    sTemp = (new StringBuffer()).append(cWord);
            /* アを挿入 */
            sTemp.insert(charIndex + 1 + 1, cUni_SaraAA);
            /* 地配列を更新 */
            cWord = new char[charSize + 1];
            // charSize becomes the old length plus one, the same as the length of the rebuilt
            // text.
            charSize = cWord.length;
            cWord = sTemp.toString().toCharArray();

            // Steps past cNikhahit and the inserted Sara Aa.
            charIndex +=2;
        } else {
            /* それ以外の場合 */
            if (charIndex + 2 < charSize) {
                // Here the next character is a mark that isTopVocal rejects, such as a below-base
                // vowel or Sara Aa. A tone mark after it goes through topVocalChange, which gives
                // the plain variant, not _T.
                char    cSecond = sPara.charAt(charIndex + 2);
                if (isLevelTone(cSecond)) {
                    topVocalChange(cSecond, 2);
                    charIndex += 2;
                } else {
                    charIndex ++;
                }/* end of if(isLevelTone(cSecond)) */
            } else {
                charIndex ++;
            }/* end of if(charIndex + 2 < charSize) */
        }/* end of if(isTopVocal(cFirst) && cFirst != cUni_SaraAM) */
    }/* end of toMiddleShift() */


    /**
     * Handles ฎ and ฏ. A below-base vowel right after the consonant becomes its replacement, and a
     * tone mark after that becomes _R. A tone mark directly after the consonant becomes _R, and a
     * below-base vowel following it is converted as well. A tone mark followed by an upper vowel
     * is left as it is. cThai is not read.
     */
    private void toUnderShift(int cThai, String sPara) {
        char    cNote = sPara.charAt(charIndex + 1);

        if (!isVocal(cNote))
            return;
        if (isUnderVocal(cNote)) {
            // The vowel is replaced before the length check, so it is converted even when it ends
            // the text.
            underVocalChange(cNote, 1);
            if (charIndex + 2 < charSize) {
                char    cSecond = sPara.charAt(charIndex + 2);
                if (!isVocal(cSecond)) {
                    charIndex ++;
                    return;
                } else if (isLevelTone(cSecond)) {
                    // Vowel and tone mark are both consumed. Any other third mark is consumed
                    // unchanged by the next branch.
                    levelToneToCenter(cSecond, 2);
                    charIndex += 2;
                    return;
                } else {
                    charIndex += 2;
                    return;
                }/* end of if(!isVocal(cSecond)) */
            } else {
                charIndex ++;
                return;
            }/* end of if(charIndex + 2 < charSize) */
        } else if (isLevelTone(cNote)) {
            /* 2文字目はレベルトーンの場合 */
            if (charIndex + 2 < charSize) {
                char    cThird = sPara.charAt(charIndex + 2);
                // A lone tone mark, or one followed by a non-mark, becomes _R.
                if (!isVocal(cThird)) {
                    levelToneToCenter(cNote, 1);
                    charIndex ++;
                    return;
                } else if (isTopSecond(cThird)) {
                    if (cThird == cUni_SaraAM) {
                        /* 次文字列はアマーの場合 */
                        charIndex += 2;
                    } else {
                        /* 何もしないんで、ポンターを進めるのみ */
                        charIndex += 2;
                    }/* end of if(cThird == cUni_SaraAM) */
                    return;
                } else if (isUnderVocal(cThird)) {
                    /* 次文字列は下字の場合 */
                    levelToneToCenter(cNote, 1);
                    // Order consonant + tone + below vowel: both marks are converted in place and
                    // both are consumed.
                    underVocalChange(cThird, 2);
                    charIndex += 2;
                    return;
                } else {
                    /* 次文字列はその他の場合 */
                    levelToneToCenter(cNote, 1);
                    charIndex ++;
                    return;
                }/* end of if(!isVocal(cThird)) */
            } else {
                levelToneToCenter(cNote, 1);
                charIndex ++;
                return;
            }/* end of if(charIndex + 2 < charSize) */
        } else {
            charIndex ++;
            return;
        }/* end of if(isUnderVocal(cNote)) */
    }/* end of toUnderShift() */


    /**
     * Handles every other consonant. A tone mark directly on the consonant becomes _R unless an
     * upper vowel follows it; in that case both are left unchanged and consumed. A tone mark after
     * a below-base vowel also becomes _R. Marks after an upper vowel are only stepped over. cThai
     * is not read.
     */
    private void toLevelToneChange(int cThai, String sPara) {
        char    cFirst = sPara.charAt(charIndex + 1);

        if (!isVocal(cFirst))
            return;
        // Example: ก่ (0x0E01 0x0E48) ending the text becomes ก + cMaiEK_R.
        if (isLevelTone(cFirst)) {
            /* レベルトーンの場合 */
            if (charIndex + 2 < charSize) {
                /* データはまだ残っている */
                char    cSecond = sPara.charAt(charIndex + 2);
                // The tone mark is converted whatever the second character is; whether that
                // character is a mark only decides whether it is consumed as well.
                if (!isTopSecond(cSecond)) {
                    /* 2文字目は上字ではない場合 */
                    /* 2文字目は何か見る */
                    /* レベルトーンを変える */
                    levelToneToCenter(cFirst, 1);
                    if (isVocal(cSecond)) {
                        charIndex += 2;
                    } else {
                        charIndex ++;
                    }/* end of if(isVocal(cSecond)) */
                    return;
                } else {
                    /* 上字の場合 */
                    if (cSecond == cUni_SaraAM) {
                        /* 2文字目はアマーの場合 */
                        /* 何もしない */
                        charIndex += 2;
                    } else {
                        /* 上字の場合 */
                        /* 何もしない */
                        charIndex += 2;
                    }/* end of if(cSecond == cUni_SaraAM) */
                    return;
                }/* end of if(!isTopSecond(cSecond)) */
            } else {
                /* データは空っぽとなった
                 * レベルトーンを変える
                 * ポンターを進める
                 */
                levelToneToCenter(cFirst, 1);
                charIndex ++;
                return;
            }/* end of if(charIndex + 2 < charSize) */
        } else if (isTopSecond(cFirst)) {
            /* 上字の場合 */
            if (charIndex + 2 < charSize) {
                /* データはまだ残っている */
                char    cSecond = sPara.charAt(charIndex + 2);
                // In the upper-vowel case nothing is written; the cursor moves past the vowel, and
                // also past a following tone mark.
                if (!isVocal(cSecond)) {
                    charIndex ++;
                    return;
                } else if (isLevelTone(cSecond)) {
                    // Example: กิ่ keeps all three code points and the cursor skips to the end,
                    // which is why canThaiLayout can rely on this text being unconverted.
                    charIndex += 2;
                    return;
                } else {
                    charIndex ++;
                    return;
                }/* end of if(!isVocal(cSecond)) */
            } else {
                /* データは空っぽとなった */
                charIndex ++;
                return;
            }/* end of if(charIndex + 2 < charSize) */
        } else if (isUnderVocal(cFirst)) {
            /* 下字の場合 */
            if (charIndex + 2 < charSize) {
                /* データはまだ残っている */
                char    cSecond = sPara.charAt(charIndex + 2);
                // The below vowel keeps its code point; only the tone mark at +2 is converted.
                if (isLevelTone(cSecond)) {
                    /* レベルトーンを変える */
                    levelToneToCenter(cSecond, 2);
                    // Advances just past the vowel, so the tone mark at +2 is visited next as a
                    // non-consonant and left alone.
                    charIndex ++;
                    return;
                } else {
                    charIndex ++;
                    return;
                }/* end of if(isLevelTone(cSecond)) */
            } else {
                charIndex ++;
                return;
            }/* end of if(charIndex + 2 < charSize) */
        } else {
            charIndex ++;
            return;
        }/* end of if(isLevelTone(cFirst)) */
    }/* end of toLevelToneChange() */


    /**
     * Writes the converted form of an upper vowel, tone mark or Nikhahit at charIndex + iIndex.
     * Code points without a case, such as Sara Am and Yamakkan, leave cWord unchanged. Case labels
     * are decimal code points, for example 3656 is 0x0E48, Mai Ek.
     */
    private void topVocalChange(int cVocal, int iIndex) {
        switch (cVocal) {
          /* ไม้หันอากาศ[Maihan Akat] */
          case 3633:
              cWord[charIndex + iIndex] = cMaiHanAkat;
              break;

              /* สระอิ[Sara I] */
          case 3636:
              cWord[charIndex + iIndex] = cSara1;
              break;

              /* สระอี[Sara Ii] */
          case 3637:
              cWord[charIndex + iIndex] = cSara2;
              break;

              /* สระอึ[Sara Ue] */
          case 3638:
              cWord[charIndex + iIndex] = cSaraUe;
              break;

              /* สระอื[Sara Uee] */
          case 3639:
              cWord[charIndex + iIndex] = cSAraUee;
              break;

              /* ไม้ไต่คู[Maitaikhu] */
          case 3655:
              cWord[charIndex + iIndex] = cMaitaikhu;
              break;

              /* ไม้เอก[Maiek] */
          case 3656:
              cWord[charIndex + iIndex] = cMaiEK;
              break;

              /* ไม้โท[Maitho] */
          case 3657:
              cWord[charIndex + iIndex] = cMaiTho;
              break;

              /* ไม้ตรี[Maitri] */
          case 3658:
              cWord[charIndex + iIndex] = cMaiTri;
              break;

              /* ไม้จัตวา[Maichatawa] */
          case 3659:
              cWord[charIndex + iIndex] = cMaiChattawa;
              break;

              /* ทัณฑฆาต[Thanthakhat] */
          case 3660:
              cWord[charIndex + iIndex] = cThanthakhat;
              break;

              /* นิคคหิต[Nikhahit] */
          case 3661:
              cWord[charIndex + iIndex] = cNikhahit;
              break;

        }/* end of switch() */
    }/* end of topVocalChange() */


    /**
     * Writes the _T variant of a tone mark or Thanthakhat at charIndex + iIndex; any other code
     * point leaves cWord unchanged.
     */
    private void levelToneToTop(int cTone, int iIndex) {
        switch (cTone) {
          /* ไม้เอก[Maiek] */
          case 3656:
              cWord[charIndex + iIndex] = cMaiEK_T;
              break;

              /* ไม้โท[Maitho] */
          case 3657:
              cWord[charIndex + iIndex] = cMaiTho_T;
              break;

              /* ไม้ตรี[Maitri] */
          case 3658:
              cWord[charIndex + iIndex] = cMaiTri_T;
              break;

              /* ไม้จัตวา[Maichatawa] */
          case 3659:
              cWord[charIndex + iIndex] = cMaiChattawa_T;
              break;

              /* ทัณฑฆาต[Thanthakhat] */
          case 3660:
              cWord[charIndex + iIndex] = cThanthakhat_T;
              break;
        }/* end of switch() */
    }/* end of levelToneToTop() */


    /**
     * Writes the _R variant of a tone mark or Thanthakhat at charIndex + iIndex; any other code
     * point leaves cWord unchanged.
     */
    private void levelToneToCenter(int cLevelTone, int iIndex) {
        switch (cLevelTone) {
          /* ไม้เอก[Maiek] */
          case 3656:
              cWord[charIndex + iIndex] = cMaiEK_R;
              break;

              /* ไม้โท[Maitho] */
          case 3657:
              cWord[charIndex + iIndex] = cMaiTho_R;
              break;

              /* ไม้ตรี[Maitri] */
          case 3658:
              cWord[charIndex + iIndex] = cMaiTri_R;
              break;

              /* ไม้จัตวา[Maichatawa] */
          case 3659:
              cWord[charIndex + iIndex] = cMaiChattawa_R;
              break;

              /* ทัณฑฆาต[Thanthakhat] */
          case 3660:
              cWord[charIndex + iIndex] = cThanthakhat_R;
              break;
        }/* end of switch() */
    }/* end of levelToneToCenter() */


    /**
     * Replaces Sara U, Sara Uu or Phinthu at charIndex + iIndex; any other code point leaves cWord
     * unchanged.
     */
    private void underVocalChange(int cVocal, int iIndex) {
        switch (cVocal) {
          /* สระอุ[Sara U] */
          case 3640:
              cWord[charIndex + iIndex] = cSaraU;
              break;

              /* สระอู[Sara Uu] */
          case 3641:
              cWord[charIndex + iIndex] = cSaraUU;
              break;

              /* พินทุ[Phinthu] */
          case 3642:
              cWord[charIndex + iIndex] = cPhinthu;
              break;

        }/* end of switch() */
    }/* end of underVocalChange() */


    /**
     * Counts the characters that take horizontal space: consonants, Thai vowels that are neither
     * above nor below the base (for example Sara Aa and the leading vowels), and anything else
     * that is not a converted mark. cThoThan and cYoYing count because isChangedVocal excludes
     * them. Example: กิ่ counts 1.
     */
    private int GetStringSize() {
        int rLen = 0;

        // Walks the current length, so a Sara Aa inserted by a Sara Am split adds one to the
        // width.
        for (int i = 0; i < charSize; i ++) {
            char    cThai = getNewStr().charAt(i);

            if (isConsonant(cThai)) {
                rLen ++;
            } else if (isVocal(cThai)) {
                if (!isUnderVocal(cThai) && !isTopVocal(cThai)) {
                    rLen ++;
                }
            } else {
                if (!isChangedVocal(cThai)) {
                    rLen ++;
                }
            }/* end of if(isConsonant(cThai)) */
        }/* end of for() */
        return rLen;
    }/* end of GetStringSize() */


    /**
     * Thai vowels and signs in 0x0E30–0x0E45 plus 0x0E47–0x0E4E. The gap at 0x0E46 (Maiyamok)
     * counts as a non-vowel.
     */
    private static boolean isVocal(int chr) {
        if (3632 <= chr && 3653 >= chr ||
            3655 <= chr && 3662 >= chr
            ) {
            return true;
        } else {
            return false;
        }/* end of if */
    }/* end of isVocal */


    /**
     * Code points drawn over or under the base: 0x0E31, 0x0E34–0x0E3A and 0x0E47–0x0E4E. Sara Am
     * (0x0E33) and Sara Aa are excluded.
     */
    private static boolean isConbine_Char(int chr) {
        if (3633 == chr || 3636 <= chr && 3642 >= chr ||
            3655 <= chr && 3662 >= chr
            ) {
            return true;
        } else {
            return false;
        }/* end of if */
    }/* end of isConbine_Char() */



    /**
     * Thai consonants 0x0E01–0x0E2E.
     */
    private static boolean isConsonant(int cCheck) {
        if (3585 <= cCheck && 3630 >= cCheck) {
            /* 子音.. */
            return true;
        } else {
            return false;
        }/* end of if */
    }/* end of isConsonant */


    /**
     * Below-base vowels 0x0E38–0x0E3A: Sara U, Sara Uu and Phinthu.
     */
    private static boolean isUnderVocal(int cCheck) {
        if (3640 <= cCheck && 3642 >= cCheck ) {
            return true;
        } else {
            return false;
        }/* end of if */
    }/* end of isUnderVocal() */


    /**
     * Tone marks fall in the 0x0E47–0x0E4D range, so callers test isLevelTone first when tones
     * need separate handling.
     */
    private static boolean isTopVocal(int cCheck) {
        if (3635 <= cCheck && 3639 >= cCheck ||
            3655 <= cCheck && 3661 >= cCheck ||
            3633 == cCheck || 3662 == cCheck) {
            /* 文字はMaihan Akat, Sara Am, Sara I, Sara Ii, Sara Ue, Sara Uee,
             * Maitaikhu, Mai Ek, Mai Tho, Mai Tri, Mai Chattawa,
             * Thanthakhat, Nikhahit, Yamakkan であれば
             */
            return true;
        } else {
            /* それ以外の場合 */
            return false;
        }/* end of if */
    }/* end of isTopVocal() */


    /**
     * The same set as isTopVocal without the tone marks 0x0E48–0x0E4C, so it detects a vowel that
     * sits where a tone mark would go.
     */
    private static boolean isTopSecond(int cCheck) {
        if (3635 <= cCheck && 3639 >= cCheck ||
            3655 == cCheck ||
            3661 == cCheck ||
            3633 == cCheck || 3662 == cCheck) {
            /* 文字はMaihan Akat, Sara Am, Sara I, Sara Ii, Sara Ue, Sara Uee,
             * Maitaikhu, Nikhahit, Yamakkan
             * であれば
             */
            return true;
        } else {
            /* それ以外の場合 */
            return false;
        }/* end of if */
    }/* end of isTopSecond() */


    /**
     * The five marks that have _R and _T variants: 0x0E48–0x0E4C.
     */
    private static boolean isLevelTone(int cCheck) {
        if (3656 <= cCheck && 3660 >= cCheck) {
            /* ไม้เอก[Maiek]
             * ไม้โท  [Maitho]
             * ไม้ตรี[Maitri]
             * ไม้จัตวา[Maichatawa]
             * ทัณฑฆาต[Thanthakhat]
             *
             */
            return true;
        } else {
            return false;
        }/* end of if */
    }/* end of isLevelTone() */


    /**
     * 変更された文字かどうかの判断
     *
     * @param chr int HEX 値
     * @return boolean true:変更された文字         false:変更されていない文字
     */

    public static boolean isChangedVocal(int chr) {
        // Covers all replacement marks 0xF701–0xF70E and 0xF710–0xF71A. cThoThan (0xF700) and
        // cYoYing (0xF70F) are consonants and stay outside.
        if (0xF701 <= chr && 0xF70E >= chr || 0xF710 <= chr && 0xF71A >= chr) {
            //ＴＯＤＯ 未補正文字が含む時には、エラー元の文字を確認すべき
            return true;
        } else {
            return false;
        }/* end of if */
    }/* end of isChangedVocal */


    /**
     * タイ文字かどうかの判断
     *
     * @param   chr int    HEX 値
     * @return  boolean    true:タイ文字          false:タイ文字ではない
     */
    public static boolean isThaiCharacter(int chr) {
        /*
         *  Thai Base                       0x0E01 - 0x0E3A
         *  Thai Base Consonants            0x0E01 - 0x0E2E
         *  Thai Consonant extend           0x0E2F - 0x0E3A
         *  Thai Baht Sign                  0x0E3F
         *  Thai Mark                       0x0E40 - 0x0E4F
         *  Thai Digits, Punctuation        0x0E50 - 0x0E5B
         *
         *  Converted glyphs                0xF700 - 0xF71B
         */
        int iHEXvalue = chr;

        // The upper bound 0xF71B is one past cPhinthu, the last constant declared above.
        if ((0x0E01 <= iHEXvalue && 0x0E3A >= iHEXvalue) ||
            (0x0E3F <= iHEXvalue && 0x0E5B >= iHEXvalue) ||
            (0xF700 <= iHEXvalue && 0xF71B >= iHEXvalue)) {
            return true;
        } else {
            return false;
        }/* end of if */
    }/* end of isThaiCharacter() */


    /**
     * 文字列にタイ文字があるかどうかの判断
     *
     * @param   sCheck    文字列
     * @return  boolean   true:文字列にタイ文字がある    false:文字列にタイ文字がない
     */
    public static boolean isContainThaiCharacter(String sCheck) {
        // Null and empty both return false without scanning.
        if (sCheck == null || sCheck.length() <= 0)
            return false;

        boolean bContained = false;

        // Stops at the first Thai or converted code point.
        for (int i = 0; i < sCheck.length(); i ++ ) {
            if (isThaiCharacter(sCheck.charAt(i))) {
                bContained = true;
                break;
            }/* end of if */
        }/* end of for */

        return bContained;
    }/* end of isContainThaiCharacter() */


    /**
     * String -> String "ำ" -> "ํา"
     *
     * @param sPara
     * @return
     */
    public static String divideSaraAM(String sPara) {
        // Sara Am is rewritten as Nikhahit + Sara Aa, with any tone mark in front of it moved
        // between the two. Example: ก่ำ (0x0E01 0x0E48 0x0E33) becomes 0x0E01 0x0E4D 0x0E48
        // 0x0E32, one code point longer. sPara must not be null.
        final char NIKHAHIT = 0x0E4D;
        final char SARAAA = 0x0E32;

        StringBuilder sbTemp = new StringBuilder();
        int iOut = 0;
        int iIn = 0;

        // Each pass emits one or more characters for the input at iOut; the tone mark case
        // consumes two input characters.
        while (iOut < sPara.length()) {
            char cTarget = sPara.charAt(iOut);
            char cNext = 0x0;

            if (iOut + 1 < sPara.length()) {
                cNext = sPara.charAt(iOut + 1);
            }

            // A tone mark followed by Sara Am is emitted as Nikhahit, then the tone mark; Sara Aa
            // is appended below, and the extra iOut step skips the Sara Am.
            if (isLevelTone(cTarget)) {
                if (cNext == cUni_SaraAM) {
                    sbTemp.append(NIKHAHIT);
                    sbTemp.append(cTarget);
                    cTarget = SARAAA;
                    iOut ++;
                }/* end of if(cNext == cUni_SaraAM) */
            } else if (cTarget == cUni_SaraAM) {
                // A Sara Am without a tone mark before it becomes Nikhahit followed by Sara Aa.
                sbTemp.append(NIKHAHIT);
                cTarget = SARAAA;
            }

            // Characters of any other kind are copied through unchanged.
            sbTemp.append(cTarget);
            iOut ++;
        }
        return sbTemp.toString();
    }/* end of divideSaraAM() */


    /**
     * 変更後の文字列を取得
     *
     * @return 変更後の文字列
     */
    public String getNewStr() {
        // charachter array to String
        sNewStr = new String(cWord);
        // Each call allocates a new String from cWord, so it shows every change made so far.
        return sNewStr;
    }/* end of getNewStr() */


    /**
     * 文字幅を取得
     *
     * @return 文字幅
     */
    public int getStrPrintLength() {
        // Recomputed from cWord on each call; iStrSize only keeps the last value.
        iStrSize = GetStringSize();
        return iStrSize;
    }/* end of getStrPrintLength() */


    /**
     * 合成文字かどうか
     *
     * @param   cThai 対象ユニコード
     * @return  boolean true:合成文字             false:合成文字ではない
     */
    public boolean isCombined(int cThai) {
        // Converted marks, below-base vowels and upper vowels, Sara Am included, count as
        // combined. Sara Aa and the leading vowels do not.
        if (!isVocal(cThai) && !isChangedVocal(cThai)) {
            return false;
        } else {
            if (isChangedVocal(cThai)) {
                return true;
            } else if (isUnderVocal(cThai)) {
                return true;
            } else if (isTopVocal(cThai)) {
                return true;
            } else {
                return false;
            }
        }/* end of if */
    }/* end of isCombined */


    /**
     * 合成文字かどうか
     *
     * @param   cThai 対象ユニコード
     * @return  boolean true:合成文字             false:合成文字ではない
     */
    public static boolean isCombineCher(int cThai) {
        // Based on isConbine_Char, so Sara Am is not combined here, while in isCombined it is.
        if (!isConbine_Char(cThai) && !isChangedVocal(cThai)) {
            return false;
        } else{
            return true;
        }/* end of if */
    }/* end of isCombineCher */


    /**
     * SaraAm以外の合成文字かどうか
     *
     * @param   cThai 対象ユニコード
     * @return  boolean true:合成文字             false:合成文字ではない
     */
    public boolean isCombinedNotSaraAM(int cThai) {
        // Same as isCombined, except that Sara Am returns false.
        if (!isVocal(cThai) && !isChangedVocal(cThai)) {
            return false;
        } else {
            if(isChangedVocal(cThai)){
                return true;
            }
            else if (isUnderVocal(cThai)) {
                return true;
            } else if (isTopVocal(cThai) && cUni_SaraAM != cThai) {
                return true;
            } else {
                return false;
            }
        }/* end of if */
    }/* end of isCombinedNotSaraAM */

    /**
     * SaraAmかどうかの判別
     *
     * @param cThai
     * @return
     */
    public static boolean isSaraAM(int cThai) {
        if (cUni_SaraAM == cThai) {
            /* ำ */
            return true;
        } else {
            /* それ以外の場合 */
            return false;
        }/* end of if */
    }/* end of isSaraAM() */
    
    // タイ文字の切り出し
    public static String substringThaiCode(String sPara, int iPtr)
    {
        // Collects the run of Thai or converted code points starting at iPtr and stops at the
        // first other character. An iPtr at or past the end yields an empty string.
        StringBuilder sbTemp = new StringBuilder();
                
        for (; iPtr < sPara.length(); iPtr ++) {
            char cTarget = sPara.charAt(iPtr); 
            // タイ文字判定
            if (isThaiCharacter(cTarget) != true){
                break;
            }
            sbTemp.append(cTarget);
        }

        return sbTemp.toString(); 
    }/* substringThaiCode() */

    /**
     * Checks whether the font handles Thai mark placement itself. It lays out กิ่ through GSUB and
     * GPOS and returns true when the last glyph was substituted, or kept but given a non-zero
     * offset. It returns false when GDEF or GPOS is missing or the glyph count is not three.
     */
    public static boolean canThaiLayout( OpenType otf )
    {
        // Consonant + upper vowel + tone mark: a case where the tone mark must move up over the
        // vowel.
        String text = new String( new char[]{0x0E01,0x0E34,0x0E48} );         // "กิ่" の文字列を設定
        int[][] glyphIds = new int[1][];
        Position[][] positions = new Position[1][];
        boolean result = false;
        // The single-element arrays are output slots that getThaiLayoutInfo fills.
        if( !getThaiLayoutInfo( otf , text, glyphIds, positions ) )
        {
            return false;
        }
        int[] gidW = glyphIds[0];
        Position posW[] = positions[0];
        // A GSUB decomposition or composition that changes the glyph count makes the test
        // inconclusive, so false is returned.
        if( gidW.length != 3 )
        {
            return false;
        }
        if( posW.length != 3 )
        {
            return false;
        }
        // マーク文字の存在の確認
        if( gidW[2] != otf.getGlyphID( text.charAt(2), false ) )
        {
            // The tone mark glyph differs from its cmap glyph, so a substitution chose another
            // form.
            result =  true;         // マーク文字が存在する可能性が高い
        }
        else
        {
            // マーク文字の配置調整があるかの確認
            Position posMark = posW[2];
            // positions[2] is null when GDEF does not class the glyph as a mark, which counts as
            // no adjustment.
            if( posMark != null && ( posMark.getX() != 0 || posMark.getY() != 0 ) )
            {
                result = true;
            }
            else
            {
                result = false;         // マーク文字が存在しない可能性が高い
            }
        }
        return result;
    }
    
    /**
     * Same as the five-argument form, without returning the code points.
     */
    public static boolean getThaiLayoutInfo( OpenType otf, String word, int[][] glyphIds, 
            Position[][] positions )
    {
        return getThaiLayoutInfo(otf, word, glyphIds, positions, null);
    }
    
    /**
     * Fills glyphIds[0] and positions[0] for word; when unicodes is non-null it also fills
     * unicodes[0]. Returns false before writing anything if the font has no GDEF or no GPOS table;
     * GSUB is optional.
     */
    public static boolean getThaiLayoutInfo( OpenType otf, String word, int[][] glyphIds, 
            Position[][] positions, int[][] unicodes )
    {
        // 必要なテーブルの取得
        GDEF gdef = (GDEF)otf.getTable( Tag.GDEF );
        GSUB gsub = (GSUB)otf.getTable( Tag.GSUB );
        GPOS gpos = (GPOS)otf.getTable( Tag.GPOS );
        // applyGPos reads glyph classes from GDEF and anchors from GPOS, so both are required;
        // without GSUB the cmap glyphs are used as they are.
        if( gdef == null || gpos == null )
        {
            return false;
        }
        
        // SaraAmの分解
        word = divideSaraAM(word);
        
        // 対象文字のglyph idを取得
        int[] gids = new int[ word.length() ];
        // The code points come from the text after the Sara Am split, before GSUB, so unicodes[0]
        // can differ in length from glyphIds[0] when GSUB changes the glyph count.
        int[] gunicodes = new int[ word.length() ];
        for( int ig=0; ig<word.length(); ig++ )
        {
            // One cmap lookup per UTF-16 unit; no surrogate pairs are combined.
            gids[ig] = otf.getGlyphID( word.charAt(ig), false );
            gunicodes[ig] = word.charAt(ig);
        }
        // GSUB適用
        if( gsub != null )
        {
            // Positions below are computed on the glyphs after substitution.
            gids = applyGSub( gsub, gids );
        }
        glyphIds[0] = gids;
        if (unicodes != null) unicodes[0] = gunicodes;
        // GPOS適用
        positions[0] =  applyGPos(gdef, gpos, gids );
        return true;
    }

    /**
     * 合字処理
     * @param gsub
     * @param glyphIdW
     * @return
     */
    private static int[] applyGSub( GSUB gsub, int[] glyphIdW )
    {
        // GSUBでglyphを変更する。
        Object script = null;
        // The first pass expands glyphs into this list; the second pass applies chaining context
        // lookups to the whole sequence.
        ArrayList tmpList = new ArrayList();
        // Both passes use the ccmp feature of the thai script with the default language system,
        // written as "".
        String tableSet = "ccmp";
        Object langName = null;
        int[] afterGlyphArray = null;
        int slen = glyphIdW.length;

        // 合字の処理(同じタグ、言語内で分解、合成を実行する)

        //  分解テーブルの検索
        for (int i = 0; i < glyphIdW.length; i++){
            // A non-null result replaces one glyph by several; null keeps the glyph as it is.
            int [] gidTmp = gsub.getDecompositionMultiSubstitutionGid("thai", "", tableSet, glyphIdW[i]);
            if (gidTmp != null){// テーブルが存在した
                for (int j = 0; j < gidTmp.length; j++){
                    tmpList.add(new Integer(gidTmp[j]));
                }
            }else{// テーブルが存在しない
                tmpList.add(new Integer(glyphIdW[i]));
            }
        }
        // 中間GID列の作成(戻り値形式に合わせる)
        slen = tmpList.size();
        int[] gidArray = new int[slen];
        for(int i = 0; i < slen; i++){
            gidArray[i] = ((Integer)tmpList.get(i)).intValue();
        }
        tmpList.clear();
        // 合成テーブルの検索
        gidArray = gsub.getDecompositionChainingContextSubstitutionGid("thai", "", tableSet, gidArray);
        // The chaining context result is copied element by element into the returned array.
        afterGlyphArray = new int[gidArray.length];
        for(int j = 0; j < gidArray.length; j++){
            afterGlyphArray[j] = gidArray[j];
        }
        return afterGlyphArray;
    }

    /**
     * GPOS処理
     * @param gdef
     * @param gpos
     * @param glyphIdW
     * @return マーク以外の文字の要素はnull
     */
    private static Position[] applyGPos( GDEF gdef, GPOS gpos, int glyphIdW[] )
    {
        // Holds one entry per glyph. Entries for base glyphs, ligatures and components stay null,
        // so the result lines up index for index with glyphIdW.
        Collection pos = new ArrayList();
        // GID of the most recent base glyph (class 1); it stays 0 until the first base is seen.
        int baseGid = 0;
        // GDEF class of the previous glyph; -1 before the first one.
        int preType = -1;
        // Mark-to-base offset of the previous glyph, if it was a mark attached to a base. It is
        // carried for exactly one iteration.
        int[] preAdjM = null;
        for( int ig=0; ig < glyphIdW.length; ig++ )
        {
            // 基底なら配置調整しない
            int[] adjM = null;
            // The offset is moved into bufAdj and cleared, so a chain of mark-to-mark attachments
            // adds the base offset only to the first mark after a base-attached mark.
            int[] bufAdj = preAdjM;
            preAdjM = null;
            // GDEF classes: 1 is a base, 3 is a mark. A mark at index 0, or one after a glyph of
            // class 2 or 4, gets no lookup; after class 2 or 4 it receives a zero offset.
            int glyphType = gdef.getGlyphClass(glyphIdW[ig]);
            int masterMachType = -1;
            int beforeMasterMachType = -1;
            Position position = null;
            // グリフクラス 1:基底 3:マーク
            if( ig > 0 && glyphType == 3 )
            {
                // 現在処理中のマーク文字と直前文字とのmark class/ mark2 class 値の取得
                masterMachType = gdef.getMarkClass(glyphIdW[ig]);
                // The mark class is compared only when the previous glyph is also a mark.
                if( preType == 3 )
                {
                    beforeMasterMachType = gdef.getMarkClass(glyphIdW[ig-1]);
                }
                // マーク文字の配置の調整
                if( preType == 1 || 
                        (preType == 3 && beforeMasterMachType != masterMachType ) )
                {
                    // mark to base の変換の場合
                    adjM = getMarkToBaseAdjustment( gpos, baseGid, glyphIdW[ig] );
                    // A mark of a different class from the previous mark attaches to the last base
                    // rather than to that mark. Only this branch sets preAdjM.
                    preAdjM = adjM;
                }
                else if( preType == 3 && beforeMasterMachType == masterMachType )
                {
                    // mark to mark の変換の場合
                    adjM = getMarkToMarkAdjustment( gpos, glyphIdW[ig-1], glyphIdW[ig] );
                    // A mkmk offset is relative to the previous mark, so that mark's base offset
                    // is added. For example, a base offset of (0, 500) plus a mkmk offset of (0,
                    // 200) gives (0, 700).
                    if( bufAdj != null && adjM != null )
                    {
                        // mark to markを連続する場合は、一文字前のmark to base位置からの
                        // 移動位置になる
                        adjM[0] += bufAdj[0];
                        adjM[1] += bufAdj[1];
                    }
                }
                // A failed lookup still gives the mark a zero Position, which canThaiLayout reads
                // as no adjustment.
                if( adjM != null )
                {
                    position = new Position( adjM[0], adjM[1] );
                }
                else{
                    position = new Position( 0, 0 );
                }
            }
            // Appended for every glyph, null for non-marks, which keeps the indexes aligned.
            pos.add(position);
            preType = glyphType;
            // Only class 1 glyphs update baseGid, so marks after ligatures or components still use
            // the last true base.
            if( preType == 1 )
            {
                baseGid = glyphIdW[ig];
            }
        }
        
        // The collection keeps insertion order, so index i matches glyphIdW[i].
        return ( Position[])pos.toArray( new Position[0] );
    }
    
    /**
     * マーク文字の配置変更情報を取得
     * @param gpos
     * @param baseGid
     * @param markGid
     * @return int[] 配置変更情報(x,y)を保持する。
     */
    private static int[] getMarkToBaseAdjustment( GPOS gpos, int baseGid, int markGid )
    {
        // markグリフをbaseに接続する文字の配置の取得
        int[] adjM = gpos.getMarkToBaseAdjustment("thai", "", "mark", baseGid,markGid);
        // Uses the mark feature of the thai script with the default language; the result is an (x,
        // y) pair or null.
        return adjM;
    }

    /**
     * マーク文字を直前のマーク文字の配置の変更情報を取得
     * @param gpos
     * @param preMarkGid
     * @param markGid
     * @return int[]
     */
    private static int[] getMarkToMarkAdjustment(GPOS gpos, int preMarkGid,
            int markGid)
    {
        // markグリフの前のmarkグリフに接続する文字の配置の取得
        int[] adjM = gpos.getMarkToMarkAdjustment("thai", "", "mkmk", preMarkGid,markGid);
        // Uses the mkmk feature with the previous mark as the attachment point; the result is an
        // (x, y) pair or null.
        return adjM;
    }
 
    /**
     * Returns true only when the cmap maps each character of กิ่ to a glyph other than 0, which is
     * .notdef in OpenType.
     */
    public static boolean canGetThaiGid( OpenType otf )
    {
        String text = new String( new char[]{0x0E01,0x0E34,0x0E48} );         // "กิ่" の文字列を設定
        int[] glyphIds = new int[3];
        for( int i=0; i < 3; i++ )
        {
            glyphIds[i] = otf.getGlyphID( text.charAt(i), false );
            // Stops at the first character that has no glyph.
            if( glyphIds[i] == 0 )  return false;
        }
        return true;
    }

}/* end of ThaiFormatConverter */
