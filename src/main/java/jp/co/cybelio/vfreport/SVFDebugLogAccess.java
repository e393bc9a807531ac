package jp.co.cybelio.vfreport;

/**
 * The debug log of the report engine as the text engine sees it: the engine logs through this
 * object, and the underlying debug object (D) is handed on to the text engine as its logger.
 */
public interface SVFDebugLogAccess<D> {

	/** @return true when debug output is on */
	boolean mode();

	void debugPrint(String m);

	/**
	 * Logs a throwable to the same debug log as the message form.
	 */
	void debugPrint(Throwable t);

	/** @return the debug object of the report engine */
	Object getDebug();
}
