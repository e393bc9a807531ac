package jp.co.cybelio.vfreport;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the SATO drivers that print with fonts registered in the printer (SatoFonts
 * property): keeps the font manager and collects the warnings of a job.
 *
 * @param <M> font manager of the printer model
 * @param <F> font of the printer model
 */
abstract class VfrSATOExtAbstractDriver<M extends SATOFontManager<F>, F extends SATOFont> extends VfrSATOAbstractDriver {

	/**
	 * toString gives the detail text, which addWarning uses both as the logged message and as the
	 * key for repeats.
	 */
	public enum Warning {
		SatoFontsError("SatoFonts could not be read."), SatoFontsEmpty("No font is registered in SatoFonts."),
		SatoFontsTargetCodeNotFound("No registered font holds the character."), CharIsSurrogate(
				"Surrogate pair character could not be converted.");

		private final String warningDetail;

		Warning(final String warningDetail) {
			this.warningDetail = warningDetail;
		}

		@Override
		public String toString() {
			return this.warningDetail;
		}
	}

	/** whether rotated text is printed with the registered fonts */
	protected final boolean fSupportTextRoll;

	private M fontManager;

	/** warnings already logged since the last reset */
	private final Set<String> warnings = new HashSet<String>();

	protected VfrSATOExtAbstractDriver(final boolean supportTextRoll) {
		this.fSupportTextRoll = supportTextRoll;
	}

	protected abstract M newFontManager();

	protected void initFontManager() {
		this.fontManager = newFontManager();
	}

	protected final M getFontManager() {
		return this.fontManager;
	}

	@Override
	protected void initDriver(final DriverProperties properties) {
		super.initDriver(properties);
		// Every initDriver call makes a new manager, replacing any earlier one.
		initFontManager();
	}

	/** Text printed with a registered font at a fixed pitch. */
	protected abstract void controlDrawingFixedPitchText(SATOMR410 satomr, TextDataAccess text, F font, String dataStr);

	/** Without a font chosen, fixed pitch text is laid out character by character. */
	@Override
	protected void controlDrawingFixedPitchText(final SATOMR410 satomr, final TextDataAccess text, final String dataStr) {
		// Without a chosen font, fixed pitch text goes through the variable pitch path.
		controlDrawingVariablePitchText(satomr, text, dataStr);
	}

	@Override
	protected void controlDrawingTextsFinally() {
	}

	protected final void addWarning(final Enum<?> warning) {
		addWarning(warning.toString());
	}

	protected final void addWarning(final Enum<?> warning, final TextDataAccess text) {
		// The position is part of the message, so the same warning at two positions is logged
		// twice.
		addWarning(String.format("%s(x=%4d, y=%4d)", warning, text.getPosX(), text.getPosY()));
	}

	/** Logs a warning once (debug log level 5) until the warnings are reset. */
	protected final void addWarning(final String message) {
		// The message is added to the set even when fDebug is null, so a warning raised before a
		// debug printer exists is never printed later, until resetWarning.
		if (this.warnings.add(message) && null != this.fDebug) {
			this.fDebug.debugPrint(message, 5, null);
		}
	}

	protected final void resetWarning() {
		this.warnings.clear();
	}
}
