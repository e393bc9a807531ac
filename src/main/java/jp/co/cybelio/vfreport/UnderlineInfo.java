package jp.co.cybelio.vfreport;

/**
 * Underline (or strikeout) set on a field by an attribute: one kind for the whole field, or one
 * kind per character when partial.
 */
public class UnderlineInfo {
	/** true when kind holds one entry per character */
	public boolean partial;
	/** underline kinds (0: none); UNDERLINE_KIND_STRIKEOUT marks a strikeout */
	public int[] kind;
}
