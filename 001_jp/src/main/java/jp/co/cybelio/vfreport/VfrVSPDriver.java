package jp.co.cybelio.vfreport;

/**
 * VSP command composer of the VSP driver: the page, form overlay, figure and text operations of
 * VSP put together from the commands of VSPDriver.
 */
class VfrVSPDriver extends VSPDriver {
	public VfrVSPDriver(VfrSpooler spooler, DriverProperties props) {
		super(spooler);
	}
}
