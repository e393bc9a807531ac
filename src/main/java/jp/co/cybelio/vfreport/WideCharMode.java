package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

/**
 * Decides, for the VSP driver, whether a single-byte character is printed with its full-width
 * glyph squeezed to half width (WideCharMode property): 0 never, 1 always, 2 only letters and
 * digits.
 */
class WideCharMode {
	private final int fMode;
	private final MultiByteCharacter fCharacter;

	public WideCharMode(int mode, MultiByteCharacter character) {
		fMode = mode;
		fCharacter = character;
	}

	/**
	 * @param zenkaku full-width code of the character
	 */
	public boolean useWide(int zenkaku) {
		// Any other mode value, including 0 and negative ones, falls to the default and never uses
		// the squeezed glyph.
		switch (fMode) {
		case 1:
			return true;
		case 2:
			// Mode 2 tests the full-width code given by the caller, not the single-byte one.
			return fCharacter.isLetter(zenkaku) || fCharacter.isDigit(zenkaku);
		default:
			return false;
		}
	}
}
