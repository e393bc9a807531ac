/*
 * Lays out a text string between a start coordinate and an end position by computing a uniform
 * inter-character gap and then an x/y coordinate for each code point. The constructor counts
 * half-width and full-width code points, sizes glyphs from the point size and scale ratios, and
 * splits the space left over into an integer pitch plus a fraction in 1/100000 dot units. The
 * generatePositions method picks one of three layout routines from the ANK3/KANJI2 mode and caches
 * the resulting array until a setter or resetPositions clears it. The getPos* accessors rebuild
 * the cache from the stored start before reading it.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * 文字送りを保持するクラス
 */
public class TextPitch {

    public static final String cvsid =
        "$Revision: 8.8 $";

    private String fStr;

    /**
     * テキストの方向
     */
    private int fDir;

    /**
     * 原稿の編集形式
     */
    private int fEditStyle;

    /**
     * 1byte系文字の幅（ドット）
     */
    private int fMoji1XDot;

    /**
     * 2byte系文字の幅（ドット）
     */
    private int fMoji2XDot;

    /**
     * １文字の縦幅（ドット）
     */
    private int fMojiYDot;

    /**
     * 文字送りの整数部
     */
    private int fPitchSeisu;

    /**
     * 文字送りの小数部
     */
    private long fPitchSyosu;

    /**
     * 各文字の描画位置
     */
    private Position[] fPositions = null;

    /**
     * 開始X座標
     */
    private int fStartX;

    /**
     * 開始Y座標
     */
    private int fStartY;

    /**
     * テキスト終了位置座標
     */
    private int fEndPos;

    /**
     * ANK3/KANJI2のモード
     */
    private int fAnk3Kanji2Mode;
    
    /**
     * 縮小拡大率(DPIの比)
     */
    private double multiplier;
    
    /**
     * ANK3/KANJI2時の漢字の幅
     */
    private double width;

    /**
     * When set, the ANK3/KANJI2 layouts take the half-width width from endPos divided evenly and
     * subtract the pitch. In that mode the carried fraction becomes one dot once it passes 20000,
     * and the remainder is then dropped.
     */
    private boolean fAnk3Kanji2Correct;

    /**
     * When true, modes 1 and 2 fall through to the ordinary layout, and glyph sizes are computed
     * at the device DPI rather than the base DPI.
     */
    private boolean fAnk3Kanji2Compatible0;

    private UnicodeCharacter fUnicodeCharacter;

    /**
     * When true, the size getters return the stored dot sizes without scaling them by multiplier.
     */
    private boolean fDirectSize;


    public TextPitch(int startX, int startY, int endPos,
                     int pointSize, int xn, int xd, int yn, int yd,
                     int dir, int rot, int style, String str,
                     int baseDpi, int dpi, int allocFixed,
                     UnicodeCharacter unicodeCharacter, int ankKanjiMode) {
        // Delegates with allocCompatible false and offset 0.
        this(startX, startY, endPos, pointSize, xn, xd, yn, yd, dir, rot, style,
             str, baseDpi, dpi, allocFixed, unicodeCharacter, ankKanjiMode, false, 0);
    }

    public TextPitch(int startX, int startY, int endPos,
                     int pointSize, int xn, int xd, int yn, int yd,
                     int dir, int rot, int style, String str,
                     int baseDpi, int dpi, int allocFixed,
                     UnicodeCharacter unicodeCharacter, int ankKanjiMode,
                     boolean allocCompatible, int offset) {

        fAnk3Kanji2Compatible0 = allocCompatible;
        // fDirectSize starts false, so this sets it to allocCompatible.
        fDirectSize = fDirectSize || allocCompatible;
        fAnk3Kanji2Mode = ankKanjiMode;
        if (dir != 0 || rot != 0
            || xn != 1 || xd != 1 || yn != 1 || yd != 1 ) {

            // 回転・拡大・縮小があるときは文字詰め無し。
            fAnk3Kanji2Mode = 0;
        }
        // Ratio of device DPI to base DPI. For example, 600/300 gives 2.0, which the ANK3/KANJI2
        // code uses to convert between the two units.
        multiplier = (double) dpi / baseDpi;
        
        str = (str == null) ? "" : str;

        fStr = str;
        fDir = dir;

        fEditStyle = style;

        int ank = 0;
        int zen = 0;
        int codePoint = 0;
        final int strLength = str.length();
        // Counts half-width (ank) and full-width (zen) code points, giving combining marks zero
        // width. After the loop, codePoint holds the last code point, or 0 for an empty string,
        // and the horizontal pitch uses it below.
        for (int index = 0; index < strLength; index += Character.charCount(codePoint)) {
            codePoint = Character.codePointAt(str, index);
            if (ClusteredString.isSecondaryCodePoint(codePoint)) {
                // 結合文字の幅を0とする
            } else if (unicodeCharacter.isHalfWidth(codePoint)) {
                ank++;
            } else {
                zen++;
            }
        }

        // This test uses the count before offset is subtracted.
        if (allocFixed != 0 && ank > 0) {
            // 字数指定時はANK3/KANJI2は無効。
            fAnk3Kanji2Mode = 0;
        }

        // offset lowers only the half-width count that enters the pitch calculation.
        ank -= offset;

        int dx, dy;

        // ANKとZENの文字サイズを算出。（コンビニング文字以外）
        // 文字の実行倍率もここで考慮

        if (fAnk3Kanji2Mode != 0 && !fAnk3Kanji2Compatible0) {
            // In native ANK3/KANJI2 mode, glyph sizes are kept at base DPI, and the size getters
            // scale them back up by multiplier.
            dpi = baseDpi;
        }
        dx = UnitConverter.pointToDpi(pointSize, dpi, 0);
        dy = UnitConverter.pointToDpi(pointSize, dpi, 1);

        // The full-width width is always twice the half-width width after x scaling, so a
        // full-width glyph counts as two half-width units.
        fMoji1XDot = dx * xn / xd;
        fMoji2XDot = fMoji1XDot * 2;
        fMojiYDot = dy * yn / yd;

        fEndPos = endPos;

        // 文字送りを求める
        if (dir == 0) {
            // 横方向
            int pitch =
                UnitConverter.convertDpi(endPos - startX, baseDpi, dpi)
                - (ank * fMoji1XDot + zen * fMoji2XDot);

            // When the glyphs alone overrun endPos, the gap is clamped to zero rather than made
            // negative.
            if (pitch < 0) {
                pitch = 0;
            }
            // With fewer than two visible characters there is no gap to distribute, so the pitch
            // is zero.
            if (ank + zen < 2) {
                // 元データが1文字しかない場合
                fPitchSeisu = 0;
                fPitchSyosu = 0;
            } else {
                // Gaps are counted in half-width units, and a full-width character's gap counts as
                // two. If the last character is full-width, its trailing double gap is excluded.
                // Example: 100 dots of span, ank=2, zen=2, half width 10 and full width 20 leave
                // 40 dots. With a full-width last character that is 40 / (2+2) = 10 per unit.
                if (!unicodeCharacter.isHalfWidth(codePoint)) {
                    fPitchSeisu = (int)UnitConverter.div2(pitch, ank + (zen - 1) * 2, 0);
                    fPitchSyosu = UnitConverter.div2(pitch, ank + (zen - 1) * 2, 1);
                } else {
                    fPitchSeisu = (int)UnitConverter.div2(pitch, ank + zen * 2 - 1, 0);
                    fPitchSyosu = UnitConverter.div2(pitch, ank + zen * 2 - 1, 1);
                }
            }
        } else {
            // 縦方向
            int pitch =
                UnitConverter.convertDpi(endPos - startY, baseDpi, dpi)
                - fMojiYDot * (zen + ank);

            if (pitch < 0) {
                pitch = 0;
            }

            // Vertically every character has the same height, so the remaining span is divided
            // over the n-1 gaps.
            fPitchSeisu = (int)UnitConverter.div2(pitch, ank + zen - 1, 0);
            fPitchSyosu = UnitConverter.div2(pitch, ank + zen - 1, 1);
        }

        fStartX = startX;
        fStartY = startY;

        // Kept for the half-width tests made again during layout.
        fUnicodeCharacter = unicodeCharacter;
    }

    public void fixInternalSize(final boolean directSize) {
        fDirectSize = directSize;
    }

    public void setAnk3Kanj2Mode(final int ankKanjiMode) {
        setAnk3Kanj2Mode(ankKanjiMode, false);
    }
    
    /**
     * ANK3/KANJI2の設定を変更
     * @param ankKanjiMode
     * @param allocCompatible
     */
    public void setAnk3Kanj2Mode(final int ankKanjiMode, final boolean allocCompatible) {
        // Positions already cached are not cleared here, so a new mode takes effect only after
        // resetPositions or a different start coordinate.
        if (ankKanjiMode != fAnk3Kanji2Mode || fAnk3Kanji2Compatible0 != allocCompatible) {
            fAnk3Kanji2Compatible0 = allocCompatible;
            fAnk3Kanji2Mode = ankKanjiMode;
        }
        return;
    }
    
    public int getAnk3Kanji2Mode() {
        return fAnk3Kanji2Mode;
    }

    /**
     * ANK3/KANJI2の補正有無を設定
     * @param correct
     */
    public void setAnk3Kanji2Correct(final boolean correct) {
      fAnk3Kanji2Correct = correct;
    }

    /**
     * 文字間隔の取得
     * 順方向
     * @param zen 0以外なら全角
     * @return 文字幅と文字送りを合わせた間隔
     */
    public int getActivePitch(int zen) {
      // Returns a glyph's advance: its width plus its gap. For example, with half width 10, full
      // width 20 and pitch 3, the result is 26 for full-width and 13 for half-width. Edit style 4
      // gives full-width only a single pitch (23), and vertical text uses the glyph height for
      // both kinds.
      int x2;
      int xsei;
      int x1;
      int ysei;
      if (fDir == 0) {
          x2 = fMoji2XDot;
          xsei = 2 * fPitchSeisu;
          x1 = fMoji1XDot;
          ysei = fPitchSeisu;
          if (fEditStyle == 4) {
          xsei = fPitchSeisu;
          }
      } else {
          x2 = fMojiYDot;
          xsei = fPitchSeisu;
          x1 = fMojiYDot ;
          ysei = fPitchSeisu;
      }
      int pitchrel;
      if (zen != 0) {
          pitchrel = x2 + xsei;
      } else {
          pitchrel = x1 + ysei;

      }
      return pitchrel;
    }
    
    /**
     * 座標指定のある場合は自分の座標をクリアして再計算
     * @param intX
     * @param intY
     */
    public Position[] getPositions(int intX, int intY) {
        // Positions are recomputed only if the cache is empty or the start differs from the stored
        // one.
        generatePositions(intX, intY);
        return fPositions;
    }    
    
    /**
     * 各文字の描画位置を返す
     * @return Positionの配列
     */
    public Position[] getPositions() {
        return fPositions;
    }

    /**
     * 座標指定のある場合は自分の座標をクリアして再計算
     * @param intX
     * @param intY
     */
    public void generatePositions(int intX, int intY) {

        // The cached array is reused while the start coordinate is unchanged, and each setter
        // nulls it to force a rebuild.
        if (fPositions == null || intX != fStartX || intY != fStartY) {
            switch (fAnk3Kanji2Mode) {
            // The missing breaks are deliberate: with fAnk3Kanji2Compatible0 set, case 1 drops
            // into case 2 and then into default, so compatible mode always uses
            // calculatePositions.
            case 1: // ANK3
                if (!fAnk3Kanji2Compatible0) {
                    calculatePositions1(intX, intY);
                    break;
                }
            case 2: // KANJI2
                if (!fAnk3Kanji2Compatible0) {
                    calculatePositions2(intX, intY);
                    break;
                }
            default:
                calculatePositions(intX, intY);
            }

            // In ANK3/KANJI2 modes the stored start becomes the first computed coordinate. The
            // first x passes through a division and a multiplication by multiplier and is then
            // truncated, so it can differ from intX.
            if (fAnk3Kanji2Mode != 0 && fPositions.length > 0) {
                fStartX = fPositions[0].getX();
                fStartY = fPositions[0].getY();
            } else {
                fStartX = intX;
                fStartY = intY;
            }
        }
    }

    /**
     * Builds positions by integer advances. The code point at slot k-1 decides how far slot k
     * moves from slot k-1. The per-glyph fraction is accumulated in 1/100000 dot units and added
     * as whole extra dots to the following advance.
     */
    private void calculatePositions(int intX, int intY) {
        /* 各文字ごとに座標を設定する */

        long pitchsyosu;
        int pitchzen;
        int pitchank;

        // 文字の大きさ（ドット）
        int x1dot, x2dot;
        final int strLength = fStr.length();
        final int codePointCount = Character.codePointCount(fStr, 0, strLength);

        // The array is reused when its length still equals the code point count; otherwise it is
        // reallocated.
        if(fPositions == null || fPositions.length != codePointCount) {
            fPositions = new Position[codePointCount];
        }

        final Position[] positions = fPositions;

        if (codePointCount <= 0) {
            return;
        }

        int x = intX;
        int y = intY;

        positions[0] = new Position(x, y);

        // 各文字の幅を設定する
        long pitchysyosu;
        if (fDir == 0) {
            // 横方向
            if (fAnk3Kanji2Mode != 1) {
                x2dot = fMoji2XDot;
                pitchzen = 2 * fPitchSeisu;
                pitchsyosu = 2 * fPitchSyosu;
            } else {
                // ANK3とKANJI2は誤差ゼロになるように指定してある。
                int wak = fMoji2XDot % 4;
                // For ANK3 the full-width width and gap are scaled to 3/4 and 3/2, and wak and wap
                // remove the remainders so the divisions are exact. Example: fMoji2XDot=22 gives
                // wak=2 and width 15. With fPitchSeisu=5, wap=0 and the gap is 9, and the pitch
                // fraction times 3/2 carries whole dots into that gap.
                x2dot = (3 * (fMoji2XDot - wak)) / 4;
                int wap = (fPitchSeisu + wak / 2) % 2;
                pitchzen = (3 * (fPitchSeisu + wak / 2 - wap)) / 2;
                pitchsyosu = (3 * (fPitchSyosu + wap * 100000)) / 2;
                // Any whole dots in the scaled fraction move into the integer gap, keeping
                // pitchsyosu at 99999 or below.
                while (pitchsyosu > 99999) {
                    pitchzen++;
                    pitchsyosu -= 100000;
                }
            }

            if (fAnk3Kanji2Mode != 2) {
                x1dot = fMoji1XDot;
                pitchank = fPitchSeisu;
                pitchysyosu = fPitchSyosu;
            } else {
                // ANK3とKANJI2は誤差ゼロになるように指定してある。
                int was = fMoji1XDot % 3;
                // For KANJI2 the half-width width and gap are scaled to 4/3 in the same way, with
                // was and wal as the remainders that make the division by 3 exact.
                x1dot = (4 * (fMoji1XDot - was)) / 3;
                int wal = (fPitchSeisu + was) % 3;
                pitchank = (4 * (fPitchSeisu + was - wal)) / 3;
                pitchysyosu = (4 * (fPitchSyosu + wal * 100000)) / 3;
                while (pitchysyosu > 99999) {
                    pitchank++;
                    pitchysyosu -= 100000;
                }
            }

            // The full-width width in base-DPI units; getKanjiWidthForAnk3Kanji2 multiplies it
            // back by multiplier.
            width = (fMoji1XDot * 2) / multiplier;

            if (fEditStyle == 4) {
                // 編集形式4では全角の文字送りも半角と同じ
                pitchzen = fPitchSeisu;
                pitchsyosu = fPitchSyosu;
            }

        } else {
            // 縦方向
            x2dot = fMojiYDot;
            pitchzen = fPitchSeisu;
            pitchsyosu = fPitchSyosu;
            x1dot = fMojiYDot ;
            pitchank = fPitchSeisu;
            pitchysyosu = fPitchSyosu;
        }

        int position = 1;
        int prev = 0;
        long work = 0;

        // The whole dots of carried fraction that are added to the next advance.
        int gapsyosu = 0;
        boolean prevIsExceptional = false;
        // index is a UTF-16 offset, and it is advanced by each code point's char count so
        // surrogate pairs stay together.
        for (int index = 0; position < codePointCount ; position++) {
            int codePoint1 = Character.codePointAt(fStr, index);
            index += Character.charCount(codePoint1);

            // A combining mark ends up at its base character's coordinate, and the next character
            // takes the slot the mark would have had, so the mark adds no advance. A Thai mark
            // flagged as having width adds one advance measured from the last non-mark slot,
            // unless the mark just before it already did so.
            if (ClusteredString.isSecondaryCodePoint(codePoint1)) {
                // 結合文字の幅を0とする。言い換えれば、
                // 同一座標にて出力する。
                positions[position] = positions[position - 1];

                if (prevIsExceptional == false
                  && ClusteredString.isThaiSecondaryWithWidth(codePoint1)) {
                  x = positions[prev].getX();
                  y = positions[prev].getY();
                  if (prev > position) {
                    if (fDir == 0) {
                      x += x2dot + pitchzen + gapsyosu;
                    } else {
                      y += x2dot + pitchzen + gapsyosu;
                    }
                  } else {
                    if (fDir == 0) {
                      x += x1dot + pitchank + gapsyosu;
                    } else {
                      y += x1dot + pitchank + gapsyosu;
                    }
                  }
                  work += pitchysyosu;
                  if (work > 99999) {
                    gapsyosu = 1;
                    work -= 100000;
                  } else {
                    gapsyosu = 0;
                  }
                  prevIsExceptional = true;
                } else {
                  x = positions[position - 1].getX();
                  y = positions[position - 1].getY();
                }

                // Moves the mark back onto its base. Slot position has already copied the mark's
                // old coordinate.
                if (position > 1) {
                    positions[position - 1] = positions[position - 2];
                }
                
                    continue;
            }

            prevIsExceptional = false;
            
            // A full-width fraction can reach 2 × 99999, so up to two extra dots are carried
            // forward. Example: fraction 60000 per unit doubled to 120000 yields one dot and
            // leaves 20000.
            if (!fUnicodeCharacter.isHalfWidth(codePoint1)) {
                // ２バイトの場合の処理
                if (fDir == 0) {
                    x += x2dot + pitchzen + gapsyosu;
                } else {
                    y += x2dot + pitchzen + gapsyosu;
                }
                work += pitchsyosu;
                if (work > 199999) {
                    gapsyosu = 2;
                    work -= 200000;
                } else if (work > 99999) {
                    gapsyosu = 1;
                    work -= 100000;
                } else {
                    gapsyosu = 0;
                }
            } else {
                // １バイトの場合
                if (fDir == 0) {
                    x += x1dot + pitchank + gapsyosu;
                } else {
                    y += x1dot + pitchank + gapsyosu;
                }
                // Example: a fraction of 60000 gives work 60000 (no extra dot), then 120000, so
                // the next advance gains one dot and 20000 remains.
                work += pitchysyosu;
                if (work > 99999) {
                    gapsyosu = 1;
                    work -= 100000;
                } else {
                    gapsyosu = 0;
                }
            }

            positions[position] = new Position(x, y);
            prev = position;

        }
        // The loop never reads the last code point, so a trailing mark is given its base's
        // coordinate here.
        if (ClusteredString.isSecondaryCodePoint(Character.codePointAt(fStr, codePointCount - 1))) {
            if (position > 1) {
                positions[position - 1] = positions[position - 2];
            }
        }
    }

  /**
   * Lays out ANK3 in base-DPI doubles. Each full-width character advances 1.5 half-width cells.
   * The y coordinate is always intY.
   */
  private void calculatePositions1(int intX, int intY) {
    // 各文字ごとに座標を設定する（ANK3）
    final int strLength = fStr.length();
    final int codePointLength = Character.codePointCount(fStr, 0, strLength);

    if (fPositions == null || fPositions.length != codePointLength) {
      fPositions = new Position[codePointLength];
    }

    final Position[] positions = fPositions;

    if (codePointLength <= 0) {
      return;
    }

    // X,Y座標 (dpi単位のdouble値)
    double x = intX / multiplier;
    double y = intY;

    double endPos = fEndPos; // 文字列の右端終了位置
    double ysize = fMojiYDot; // 文字の縦のdotサイズ
    // The pitch as a double, from the integer part plus the fraction over 100000.
    double test = getPitchSeisu() + getPitchSyosu() / 100000.0; // 文字送り(double)

    int zenzscnt = 0;
    int codePoint = 0;
    for (int index = 0; index < strLength; index += Character.charCount(codePoint)) {
      codePoint = Character.codePointAt(fStr, index);
      if (!fUnicodeCharacter.isHalfWidth(codePoint)) {
        zenzscnt++;
      }
    }

    double ank3Dbl; // ANK3の文字幅(double)
    if (fAnk3Kanji2Correct) {
      // Both formulas divide the remaining span by fStr.length() plus the full-width count, so a
      // full-width character counts as two cells. Example: span 100, length 4, zen 2, pitch 2. The
      // correct form gives 100/6 − 2 ≈ 14.67. The other form gives (100 − 5×2)/6 = 15.
      ank3Dbl = (endPos - x) / (strLength + zenzscnt) - test;
    } else {
      ank3Dbl = (endPos - x - (strLength + zenzscnt - 1) * test) / (strLength + zenzscnt);
    }

    width = ank3Dbl * 2.0;
    // Subtracting half of (cell + pitch) from a doubled cell makes a full-width advance 1.5 ×
    // (ank3Dbl + test). For example, with ank3Dbl=10 and test=2, a full-width character advances
    // 18 and a half-width one 12.
    double gapDbl = (ank3Dbl + test) / 2.0; // 漢字の後で詰める量
    double kakuHiragana = -y - ysize + ysize / 8.0;

    double nextX = x;
    long work = 0;
    // The fraction is scaled by 3/2, and full-width characters add it three times.
    long pitchysyosu = getPitchSyosu() * 3 / 2;
    int position = 0;
    int index = 0;
    while (index < strLength) {
      codePoint = Character.codePointAt(fStr, index);
      double charX;
      if (!fUnicodeCharacter.isHalfWidth(codePoint)) {
        /* 漢字 */
        charX = nextX;
        nextX += width + test * 2.0 - gapDbl;
        work += pitchysyosu * 3;
      } else {
        /* 英数 */
        charX = nextX;
        nextX += ank3Dbl + test;
        if (fAnk3Kanji2Correct) {
          work += pitchysyosu;
        } else {
          work += pitchysyosu * 2;
        }
      }
      // 小数部の蓄積分を座標に反映する
      if (fAnk3Kanji2Correct) {
        // Correct mode emits one dot once more than 20000 has built up and then discards the rest.
        // The other mode carries each whole 100000 into one dot.
        if (work > 20000) {
          nextX += 1.0;
          work = 0;
        }
      } else {
        while (work >= 100000) {
          nextX += 1.0;
          work -= 100000;
        }
      }
      // Converts back to device DPI and truncates.
      positions[position] = new Position((int)(charX * multiplier), intY);
      index += Character.charCount(codePoint);
      position++;
    }
  }

  /**
   * KANJI2 counterpart of calculatePositions1. It shares the cell width formulas but widens
   * half-width characters instead of narrowing full-width ones.
   */
  private void calculatePositions2(int intX, int intY) {
    // 各文字ごとに座標を設定する（KANJI2）
    final int strLength = fStr.length();
    final int codePointLength = Character.codePointCount(fStr, 0, strLength);

    if (fPositions == null || fPositions.length != codePointLength) {
      fPositions = new Position[codePointLength];
    }

    final Position[] positions = fPositions;

    if (codePointLength <= 0) {
      return;
    }

    // X,Y座標 (dpi単位のdouble値)
    double x = intX / multiplier;
    double y = intY;

    double endPos = fEndPos; // 文字列の右端終了位置
    double ysize = fMojiYDot; // 文字の縦のdotサイズ
    double test = getPitchSeisu() + getPitchSyosu() / 100000.0; // 文字送り(double)

    int zenzscnt = 0;
    int codePoint = 0;
    for (int index = 0; index < strLength; index += Character.charCount(codePoint)) {
      codePoint = Character.codePointAt(fStr, index);
      if (!fUnicodeCharacter.isHalfWidth(codePoint)) {
        zenzscnt++;
      }
    }

    double ank3Dbl; // 半角の文字幅(double)
    if (fAnk3Kanji2Correct) {
      ank3Dbl = (endPos - x) / (strLength + zenzscnt) - test;
    } else {
      ank3Dbl = (endPos - x - (strLength + zenzscnt - 1) * test) / (strLength + zenzscnt);
    }

    width = ank3Dbl * 2.0;
    // A half-width advance becomes (4/3) × (ank3Dbl + test) and a full-width advance 2 × (ank3Dbl
    // + test). For example, with 10 and 2, that is 16 and 24.
    double gapDbl = (ank3Dbl + test) / 3.0; // 英数の後に広げる量
    double testd = -y - ysize + ysize / 8.0;

    double nextX = x;
    long work = 0;
    // Unlike ANK3, the fraction here is not scaled by 3/2.
    long pitchysyosu = getPitchSyosu();
    int position = 0;
    int index = 0;
    while (index < strLength) {
      codePoint = Character.codePointAt(fStr, index);
      double charX;
      if (!fUnicodeCharacter.isHalfWidth(codePoint)) {
        /* 漢字 */
        charX = nextX;
        nextX += width + test * 2.0;
        work += pitchysyosu * 3;
      } else {
        /* 英数 */
        charX = nextX;
        nextX += ank3Dbl + test + gapDbl;
        if (fAnk3Kanji2Correct) {
          work += pitchysyosu;
        } else {
          work += pitchysyosu * 2;
        }
      }
      // 小数部の蓄積分を座標に反映する
      if (fAnk3Kanji2Correct) {
        if (work > 20000) {
          nextX += 1.0;
          work = 0;
        }
      } else {
        while (work >= 100000) {
          nextX += 1.0;
          work -= 100000;
        }
      }
      positions[position] = new Position((int)(charX * multiplier), intY);
      index += Character.charCount(codePoint);
      position++;
    }
  }

    /**
     * ANK3/KANJI2時の漢字の幅を返す。
     * @return double
     */
    public double getKanjiWidthForAnk3Kanji2() {
      // Returns the width from the latest layout, scaled to device DPI. It is zero until a
      // horizontal layout has run.
      return width * multiplier;
    }

    /**
     * 位置決め情報(positions)を再設定
     * 内部的にpositionsをクリアし、必要なら次回呼び出し時に再算出
     */
    public void resetPositions() {
        fPositions = null;
    }

    /**
     * 指定インデックスのx座標を返す
     * @param index
     * @return x座標
     */
    public int getPosX(int index) {
        // Uses the stored start, so a cached array is returned unchanged. The index is not
        // checked, and an index outside 0..getPosNum()-1 throws.
        generatePositions(fStartX, fStartY);
        return fPositions[index].getX();
    }

    /**
     * 指定インデックスのy座標を返す
     * @param index
     * @return y座標
     */
    public int getPosY(int index) {
        generatePositions(fStartX, fStartY);
        return fPositions[index].getY();
    }

    /**
     * positionsの要素数を返す
     * @return 要素数
     */
    public int getPosNum(){
        // Returns the code point count, which can be less than fStr.length() when the string
        // contains surrogate pairs.
        generatePositions(fStartX, fStartY);
        return fPositions.length;
    }

    /**
     * 文字列を設定する
     * @param str 新たに設定する文字列
     */
    public void setString(String str) {
        // A null string is stored as empty, matching the constructor. Counts and pitch are not
        // recomputed.
        fStr = (str == null) ? "" : str;
        resetPositions();
    }

    /**
     * 1バイト文字幅(dot)を設定
     * @param dot
     */
    public void setMoji1XDot(int dot) {
        fMoji1XDot = dot;
        resetPositions();
    }

    /**
     * 2バイト文字幅(dot)を設定
     * @param dot
     */
    public void setMoji2XDot(int dot) {
        fMoji2XDot = dot;
        resetPositions();
    }

    /**
     * 縦文字幅(dot)を設定
     * @param dot
     */
    public void setMojiYDot(int dot) {
        fMojiYDot = dot;
        resetPositions();
    }

    /**
     * 文字送り(整数部)を設定
     */
    public void setPitchSeisu(int pitchSeisu) {
        fPitchSeisu = pitchSeisu;
        resetPositions();
    }

    /**
     * 文字送り(小数部)を設定
     * @param pitchSyosu
     */
    public void setPitchSyosu(long pitchSyosu) {
        fPitchSyosu = pitchSyosu;
        resetPositions();
    }

    /**
     * 1バイト文字幅(dot)の取得
     */
    public int getMoji1XDot() {
        int result = fMoji1XDot;
        // The compound assignment truncates toward zero. For example, 15 × 1.5 returns 22.
        if (fAnk3Kanji2Mode != 0 && !fDirectSize) {
            result *= multiplier;
        }
        return result;
    }

    /**
     * 2バイト文字幅(dot)の取得
     */
    public int getMoji2XDot() {
        int result = fMoji2XDot;
        if (fAnk3Kanji2Mode != 0 && !fDirectSize) {
            result *= multiplier;
        }
        return result;
    }

    /**
     * 縦文字幅(dot)の取得
     */
    public int getMojiYDot() {
        int result = fMojiYDot;
        if (fAnk3Kanji2Mode != 0 && !fDirectSize) {
            result *= multiplier;
        }
        return result;
    }

    public int getPitchSeisu() {
        return fPitchSeisu;
    }

    public long getPitchSyosu() {
        return fPitchSyosu;
    }

    public int getZenPitchSeisu() {
        int result;
        // Style 4 gives full-width glyphs the single half-width pitch, and other styles double it.
        if (fEditStyle == 4) {
            result = fPitchSeisu;
        } else {
            result = 2 * fPitchSeisu;
        }
        return result;
    }

    public long getZenPitchSyosu() {
        long result;
        if (fEditStyle == 4) {
          result = fPitchSyosu;
        } else {
          result = 2 * fPitchSyosu;
        }
        return result;
    }
    
    public int getEndPos() {
        return fEndPos;
    }

    /**
     * Cached positions are kept, so the new end takes effect only after resetPositions.
     */
    public void setEndPos(int endPos) {
        fEndPos = endPos;
    }

    public boolean isAnk3Kanji2Compatible0() {
        return fAnk3Kanji2Compatible0;
    }
}
