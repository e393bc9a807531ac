package jp.co.cybelio.graphics;

/**
 * Graphics handed out by GraphicInfo.getCommonGraphics(); FGraphics implements it.
 */
public interface FGraphicsIF {
}
