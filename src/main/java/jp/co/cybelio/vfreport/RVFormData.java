/*
 * A form overlay that also carries a generated name made of "F" and a seven-digit number.
 */
package jp.co.cybelio.vfreport;

/**
 *
 * <p>Title: FORM情報を保持するクラス</p>
 */
class RVFormData extends RVFormOverlay {
	private String fFormName = null;		// フォーム名称

	public RVFormData() {
	}

	public RVFormData(String ext) {
	}

	/**
	 * The offset is left-padded with zeros and cut to its last seven characters; 12 becomes
	 * "F0000012".
	 */
	public void setFormName(int offset) {
		String number = "0000000" + String.valueOf(offset);
		fFormName = "F" + number.substring(number.length() - 7);
	}

	public String getFormName() {
		return fFormName;
	}
}
