package jp.co.cybelio.vfreport;

class VfrVSPDriver extends VSPDriver {
	public VfrVSPDriver(VfrSpooler spooler, DriverProperties props) {
		super(spooler);
	}
}
