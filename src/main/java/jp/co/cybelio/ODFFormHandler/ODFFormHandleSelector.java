package jp.co.cybelio.ODFFormHandler;

/**
 * Starts the handler of OpenDocument forms.
 */
public final class ODFFormHandleSelector {

	private ODFFormHandleSelector() {
	}

	/**
	 * @param debugLogEnable whether the handler reports to the logger set by "init.general-svf.log"
	 */
	public static ODFFormHandler newInstance(boolean debugLogEnable) {
		// Each call builds a separate handler with its own fields, styles and pages.
		return new ODFFormHandler(debugLogEnable);
	}
}
