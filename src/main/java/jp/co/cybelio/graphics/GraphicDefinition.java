/*
 * Holds shared constants for drawing graphic objects: text-kind flags, shadow, fill kinds, and
 * default sizes, angles, gradient points and colours for arrows, hatches and shapes; colours given
 * as strings are comma-separated red, green and blue values from 0 to 255.
 * CommonGraphics.initStrokePattern reads STROKE_DASH through this class as the fallback for dash
 * patterns 0 to 5.
 */
package jp.co.cybelio.graphics;

import java.awt.Color;

/**
 * 図形オブジェクト関する各種定義を保持するクラス
 */
public class GraphicDefinition extends GraphicDef {
  /** VCSバージョン */
  public static final String cvsid = "$Revision: 5.0 $";

  /**
   * One past the dash indexes 0 to 5 that initStrokePattern fills from STROKE_DASH, so it does not
   * collide with them.
   */
  public static final int ANNOTATION_DASH_INDEX = 6;
  /**
   * Alternating dash and gap lengths: 15 drawn, then 10 skipped. initStrokePattern neither reads
   * nor scales this array.
   */
  public static final float[] ANNOTATION_DASH = {
    15.0f,10.0f
  };

  /** ライン幅 */

  public static final int LINE_WIDTH=1;

  /*文字の種類*/
  public static final int HANKAKU_ONLY  = 0x00;
  /**
   * HANKAKU_ONLY is zero, ZENKAKU_ONLY and HANZEN_MIXED are separate bits, and EUDC_EXIST is a
   * third bit, so EUDC_EXIST can be OR-ed onto any of the three. For example, HANZEN_MIXED |
   * EUDC_EXIST gives 0x06.
   */
  public static final int ZENKAKU_ONLY  = 0x01;
  public static final int HANZEN_MIXED  = 0x02;

  /**
   * K_JIS8にEUDCが含まれているかどうか
   */
  public static final int EUDC_EXIST = 0x04;


  /* shadow */
  /*** 影幅 */
  public static final double SHADOW_RATIO = 0.07; // 7%?
  /**
   * A light grey with red, green and blue all 192.
   */
  public static final Color SHADOW_COLOR = new Color(0xC0,0xC0,0xC0);

  /*テキストタイプ*/
  /*** 文字の描画:漢字*/
  public static final int TEXT_ZEN = 0;
  /*** 文字の描画:半角 */
  public static final int TEXT_HAN = 1;
  /*** 文字の描画:漢字 ローテート */
  public static final int TEXT_ZEN_ROTATED = 2;
  /*** 文字の描画:半角 ローテート */
  public static final int TEXT_HAN_ROTATED = 3;
  /*** 文字の描画:アジア文字関係ないときに出す */
  public static final int TEXT_NOT_ROTATED = 4;

  /** 塗りの種類・色 */
  public static final int FILLING_COLOR = 2;
  /** 塗りの種類・イメージ */
  public static final int FILLING_IMAGE = 4;
  /** 塗りの種類・グラデーショング */
  public static final int FILLING_GRADIENT_FIXED = 6;
  /** 塗りの種類・円グラデーショング */
  public static final int FILLING_GRADIENT_ROUND_FIXED = 9;
  /** 塗りの種類・無 */
  public static final int GRADIENT_NONE = 0;

  /*矢印サイズ*/
  public static final double ARROW_SIZE = 80.0;
  /*矢印角度*/
  public static final double ARROW_ANGLE = 30.0;
  /*ハッチのテンプレートの幅*/
  public static final double TILE_LINE_WIDTH = 4.0;
  /*ハッチのテンプレートの点同士の距離*/
  public static final double TILE_LINE_DIST = 64.0;

  /*グラデーションの始点X*/
  public static final double GRADIENT_X1 = 0.0;
  /*グラデーションの始点Y*/
  public static final double GRADIENT_Y1 = 0.0;
  /*グラデーションの終点X*/
  public static final double GRADIENT_X2 = 100.0;
  /*グラデーションの終点Y*/
  public static final double GRADIENT_Y2 = 0.0;

  /*丸型グラデーションのX*/
  public static final double ROUND_GRADIENT_X = 1000.0;
  /*丸型グラデーションのY*/
  public static final double ROUND_GRADIENT_Y = 1000.0;
  /*丸型グラデーションの半径*/
  public static final double ROUND_GRADIENT_RADIUS = 2000.0;

  /*角丸四角のコーナーサイズ*/
  public static final double CORNER_SIZE = 50.0;
  /*正N角形のデフォルトＮ数*/
  public static final int VERTEX_NUMBER = 3;
  /*開始角度（round）*/
  public static final double ANGLE_START = 0.0;
  /*終了角度（round)*/
  public static final double ANGLE_END = 180.0;
  /*開始角度（seg)*/
  public static final double ANGLE_START_MOD = 0.0;
  /*終了角度（seg)*/
  public static final double ANGLE_EXTENT_MOD = 180.0;

  /*** カーブの色*/
  public static final String CURVE_COLOR1 = "0,0,0";
  /*** カーブの色*/
  public static final String CURVE_COLOR2 = "255,255,255";
  /*** 面線包絡の領域色*/
  public static final String BACKGROUND_COLOR = "255,255,255";
  /*** 面線包絡の線色*/
  public static final String FOREGROUND_COLOR = "192,192,255";
  /*** 面線包絡のグラデーション色１*/
  public static final String GRADIENT_COLOR1 = "255,255,192";
  /*** 面線包絡のグラデーション色２*/
  public static final String GRADIENT_COLOR2 = "192,192,255";

   // 矢印関連
  public static final double BA_WIDTH = 64.0;
  /**
   * Arrow-head sizes: the head is 200 wide and 100 long, and BA_WIDTH is 64.
   */
  public static final double BA_ARROW_WIDTH = 200.0;
  public static final double BA_ARROW_LENGTH = 100.0;
  public static final double BA_CORNER_SIZE = 0.0;
  /**
   * A ratio, not a length, so it should be multiplied by a size before use.
   */
  public static final double BA_STRIPE_RATIO = 0.25;
  // 未設定パターン
  public static final double BO_BOX_OPENING_START = 0.25;
  /**
   * The opening runs from a fraction of 0.25 to 0.45, so it spans 0.2 of the edge.
   */
  public static final double BO_BOX_OPENING_END = 0.45;
  // 増加パターン
  public static final double FC_LSHIFT_RATIO = 2.0;
  /**
   * Unlike FC_LSHIFT_RATIO at 2.0, the X and Y shift ratios are both 4.0.
   */
  public static final double FC_XSHIFT_RATIO = 4.0;
  public static final double FC_YSHIFT_RATIO = 4.0;
}
