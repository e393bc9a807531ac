package jp.co.cybelio.vfreport;

/**
 * XFDF driver of the XFDF output: writes the XFDF markup to the job's spooler.
 */
class VfrXFDFDriver extends XFDFDriver {

	public VfrXFDFDriver(VfrSpooler aSpooler) {
		// The parent class receives the spooler, and this class adds no state of its own.
		super(aSpooler);
	}
}
