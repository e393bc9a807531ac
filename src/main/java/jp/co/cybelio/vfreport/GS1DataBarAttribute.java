package jp.co.cybelio.vfreport;

/**
 * This class represents some attributes of GS1DataBars.
 */
public class GS1DataBarAttribute {

  // cvs id
  public static final String cvsid = "$Revision: 8.0 $";

  /**
   * Data encoded into the barcode.
   */
  String testData;

  double moduleWidth; // X寸法
  double moduleHeight; // Y寸法

  int segmentCount;
  double separatorHeightRatio;

  double humanCharSize;
  double humanCharOffset;
  int humanCharAlignment;
  int humanCharLF;

  int composite;

  double dim2ModuleHeightRatio; // 2次元部Y寸法の倍率
  int dim2HumanCharLayout;
  int dim2HumanCharAlignment;
  int dim2HumanCharLF;

  /**
   * Scale factor applied to reduce the bar size.
   */
  double reduceRatio; // 圧縮倍率
}
