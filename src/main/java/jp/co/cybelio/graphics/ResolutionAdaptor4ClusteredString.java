package jp.co.cybelio.graphics;

/**
 * ResolutionAdaptor for output that lays out its text itself (IVS-capable printers such as
 * EMF+): with the IVS flag set, text properties keep the driver ratios unscaled by the adaptor.
 */
public class ResolutionAdaptor4ClusteredString extends ResolutionAdaptor {

	private boolean specialFlagForIVSPrinter = false;

	public ResolutionAdaptor4ClusteredString(CommonGraphics aGraphics) {
		super(aGraphics);
	}

	/**
	 * One-way switch: nothing in this class clears the flag, so once set it stays on for this
	 * adaptor.
	 */
	public void setSpecialFlagForIVSPrinter() {
		specialFlagForIVSPrinter = true;
	}

	public boolean isSpecialFlagForIVSPrinter() {
		return specialFlagForIVSPrinter;
	}
}
