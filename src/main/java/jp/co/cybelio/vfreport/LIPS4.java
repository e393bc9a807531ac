package jp.co.cybelio.vfreport;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * LIPS IV driver named by PDL=LIPS4. The page output is LIPS4Old's (whose name and settings
 * section are already LIPS4); this class adds what the LIPS IV graphics layer
 * (Graphics4LIPS4, Lips4Graphics) reads from its driver: settings for gradations, raster
 * compression, gray support and the font set, raster compression, and command output.
 */
public class LIPS4 extends LIPS4Old {

	/** グラデーションをラスタ化する縮小率 (1/10 単位、10 で等倍) */
	public int gradationRatio;

	/** 1: ラスタイメージを圧縮する */
	public int fImageCompressMode;

	/** グレー対応 (2 以上で黒をグレーパレットで指定) */
	public int fGraySupport;

	/** フォントセットの全角・全角固定ピッチ・半角・半角固定ピッチの書体名 */
	public ArrayList zenFont;
	public ArrayList zenFontP;
	public ArrayList hanFont;
	public ArrayList hanFontP;

	public void initPrinter(VfrSpooler spooler, DriverProperties props) {
		// This must run first. It creates fDriver, which getUpperTextOffset and the output methods
		// use. It also reads fUseOCRBOption, which the HanFont default below depends on.
		super.initPrinter(spooler, props);

		gradationRatio = props.getProperty(getName(), "GradationRatio", 10);
		fImageCompressMode = props.getProperty(getName(), "ImageCompressMode", 1);
		fGraySupport = props.getProperty(getName(), "GraySupport", 0);

		zenFont = fontList(props, "ZenFont", "Mincho-Medium-H,Gothic-Medium-H");
		zenFontP = fontList(props, "ZenFontP", "Mincho-Medium-H,Gothic-Medium-H");
		hanFont = fontList(props, "HanFont",
				"Mincho-Medium-H,Gothic-Medium-H,Courier" + (fUseOCRBOption ? ",OCR-B" : ""));
		hanFontP = fontList(props, "HanFontP", "Mincho-Medium-H,Gothic-Medium-H,Courier");
	}

	private ArrayList fontList(DriverProperties props, String key, String def) {
		String names = props.getProperty(getName(), key, def);
		// Names are split on commas without trimming, so spaces next to a comma stay part of a
		// name. The fixed-size list from Arrays.asList is copied so the field can be changed
		// later.
		return new ArrayList(Arrays.asList(names.split(",")));
	}

	/** 縦方向の描画位置に加える文字上端のオフセット (ドット) */
	public int getUpperTextOffset() {
		return fDriver.upperTextOffset;
	}

	/**
	 * ラスタデータ (24 ビット、width x height) を差分+ランレングスまたは PackBits で圧縮
	 * します。type[0] に圧縮方式 (0 は圧縮なし) を返します。
	 */
	public byte[] compressRasterImageData(int[] type, byte[] data, int width, int height) {
		// type must have at least one element, because it receives the chosen method.
		return PDLUtil.Compresser.compressAutoLA(type, data, width, height,
				PDLUtil.Compresser.BlankLIPS4);
	}

	public void output(byte b) {
		fDriver.output(b);
	}

	public void output(byte[] b) {
		fDriver.output(b);
	}

	public void output(String s) {
		fDriver.output(s);
	}
}
