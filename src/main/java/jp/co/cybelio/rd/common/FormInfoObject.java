/*
 * Carries one named form as raw bytes with an integer mode and an array of detail strings in a
 * serializable holder; both arrays are kept and handed out by reference, never copied.
 */
package jp.co.cybelio.rd.common;

import java.io.Serializable;

public class FormInfoObject implements Serializable {

	private String   formName;
	private byte[]   formData;
	private int      formMode;
	private String[] formDetails;
	
	/**
	 * The no-argument form leaves name, data and details null and sets the mode to -1.
	 */
	public FormInfoObject () {
		this(null, null, -1, null);
	}
	
	public FormInfoObject(String name, byte[] data, int mode, String[] details) {
		this.formName = name;
		this.formData = data;
		this.formMode = mode;
		this.formDetails = details;
	}
	
	public void setFormName(String name) {
		this.formName = name;
	}
	public String getFormName() {
		return formName;
	}
	
	public void setFormData(byte[] data) {
		this.formData = data;
	}
	public byte[] getFormData() {
		return formData;
	}
	
	public void setFormMode(int mode) {
		this.formMode = mode;
	}
	public int getFormMode() {
		return formMode;
	}
	
	public void setFormDetails(String[] details ) {
		this.formDetails = details;
	}
	public String[] getFormDetails() {
		return formDetails;
	}
}
