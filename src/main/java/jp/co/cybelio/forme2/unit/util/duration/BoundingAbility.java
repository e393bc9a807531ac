package jp.co.cybelio.forme2.unit.util.duration;

/**
 * A range of character indexes of a text, both ends included.
 */
public interface BoundingAbility {

	/**
	 * For a whole text "abc", boundStart is 0 and boundEnd is 2.
	 */
	int boundStart();

	int boundEnd();
}
