/*
 * Adapts the PostScript driver to a VfrSpooler and adds a setter for the inherited dummy-page
 * flag. The DEFAULT_ fields are public, static and not final, so a change to one is seen by every
 * instance.
 */
package jp.co.cybelio.vfreport;

class VfrPOSTSCRIPTDriver extends POSTSCRIPTDriver {

	// glライブラリーのデフォルト値を変更する項目
	public static int DEFAULT_CASSETTE = 0;
	public static String DEFAULT_IMAGE_ENCODE = "NONE";
	public static String DEFAULT_IMAGE_STRING = "HEX";
	public static String DEFAULT_JPEG_STRING = "ASCII85";
	public static String DEFAULT_IMAGE_IN_DICT_STRING = "HEX";
	public static String DEFAULT_JPEG_IN_DICT_STRING = "ASCII85";
	public static String DEFAULT_TILING_IMAGE_IN_DICT_STRING = "ASCII85";
	public static String DEFAULT_SHADING_IMAGE_IN_DICT_STRING = "HEX";
    /**
     * Comma-separated lists of font names, two names per list.
     */
    public static String DEFAULT_FONTNAME = "Ryumin-Light-RKSJ-H,GothicBBB-Medium-RKSJ-H";
    public static String DEFAULT_PROPFONTNAME = "Ryumin-Light-83pv-RKSJ-H,GothicBBB-Medium-83pv-RKSJ-H";
    public static String DEFAULT_HANFONTNAME = "Courier,OCRB";
    public static String DEFAULT_ADJUST = "66,-66";
    public static int DEFAULT_SHADOWRATIO = 9;
    public static int DEFAULT_ITALIC = 18;
    public static boolean DEFAULT_HANCEN = true;
    public static int DEFAULT_RESOL = 400;
    public static String DEFAULT_OUTLINE = "0.1";
    public static String DEFAULT_LD1 = "7,6";
    public static String DEFAULT_LD2 = "14,10";
    public static String DEFAULT_LD3 = "22,15";
    public static String DEFAULT_LD4 = "22,5,5,5";
    public static String DEFAULT_LD5 = "22,5,5,5,5,5";

    public VfrPOSTSCRIPTDriver(VfrSpooler vfrSpooler) {
        super(vfrSpooler);
    }


	/*
	 * ダミーページを出力するかどうかの設定。
	 */
	public void setOutputDummyPage(boolean outputDummyPage) {
		// Writes the field inherited from POSTSCRIPTDriver; this class does not read it.
		fOutputDummyPage = outputDummyPage;
	}
}
