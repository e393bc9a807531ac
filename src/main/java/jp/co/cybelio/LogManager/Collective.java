/*
 * Lets one log argument expand into several strings when it is formatted.
 */
package jp.co.cybelio.LogManager;

public interface Collective {
	public String[] toStrings();
}
