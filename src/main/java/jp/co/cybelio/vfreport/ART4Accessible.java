/*
 * Shared string constants: an identifier plus default shadow width, italic angle and print margin
 * values.
 */
package jp.co.cybelio.vfreport;

interface ART4Accessible
{
	public static String ART4_ID = "ART4";
	public static String DEFAULT_SHADOW_WIDTH = "9";
	public static String DEFAULT_ITALIC_ANGLE = "18";
	public static String DEFAULT_PRINT_MARGIN = "1410";
}
