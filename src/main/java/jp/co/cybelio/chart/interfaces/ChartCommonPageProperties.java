/*
 * Declares a property holder for page settings: a common-page flag, a boolean flag array, a
 * refresh hook, copy-from and clone operations, and a conversion from a value to its display
 * string.
 */
package jp.co.cybelio.chart.interfaces;

/**
 * 共通化するページを連結表現するところ
 * 
 */
public interface ChartCommonPageProperties  {
	
	public boolean isCommonPage();
	
	/**
	 * @param commonPage
	 */
	public void setCommonPage(boolean commonPage);
	
	public boolean[] getPageFlags();
	
	/**
	 * @param pageFlags
	 */
	public void setPageFlags(boolean[] pageFlags);

	public void updateProperties();
	
	/**
	 * 
	 * @param param
	 */
	public void copy(ChartCommonPageProperties param);

	public ChartCommonPageProperties cloneProperties();

	/**
	 * @param value
	 * @return
	 */
	public String getDisplayValue(String value);
}
