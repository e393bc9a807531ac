/*
 * Holds a named, numbered bundle of FieldData entries, each paired with an int index, plus an
 * optional x/y offset. The entry list is created lazily by initFldInfo, which must run before
 * addFld or any indexed getter, or they throw NullPointerException. The offset is stored as
 * doubles and handed out as strings.
 */
package jp.co.cybelio.vfreport;

import java.util.ArrayList;
import java.util.List;

public class BundleField
{
    	public static final String cvsid = "$Revision: 8.0 $";
    private String			name;
    private int				number;
    private List<FieldInfo> fldInfo;
    private OffsetInfo		offsetInfo;

    private class FieldInfo
    {
	private int		idx;
	private FieldData	fld;

	public FieldInfo(int idx, FieldData fld) {
	    setFld(idx, fld);
	}

	private void setFld(int idx, FieldData fld) {
	    this.idx = idx;
	    this.fld = fld;
	}

	public int getIdx() {
	    return idx;
	}

	public FieldData getFld() {
	    return fld;
	}
    }

    private class OffsetInfo
    {
	private double x;
	private double y;

	public void setXY(double x, double y) {
	    this.x = x;
	    this.y = y;
	}

	public String[] getXY() {
	    String[] xy = { String.valueOf(x), String.valueOf(y) };
	    return xy;
	}
    }

    public String getName() {
	return name;
    }

    public int getNumber() {
	return number;
    }

    /**
     * Calling it again keeps the existing list and its entries.
     */
    public void initFldInfo() {
	if (fldInfo == null) fldInfo = new ArrayList<>();
    }

    public void clearFldInfo() {
	// Safe to call before initFldInfo, and the list stays null in that case.
	if (fldInfo == null) return;
	fldInfo.clear();
    }

    public List<FieldInfo> getFldInfoAll() {
	// Returns the live list rather than a copy, so a caller's changes alter this bundle. It is
	// null before initFldInfo.
	return fldInfo;
    }

    public FieldInfo getFldInfo(int idx) {
	return fldInfo.get(idx);
    }

    public int getFldIdx(int idx) {
	return fldInfo.get(idx).getIdx();
    }

    public FieldData getFldData(int idx) {
	return fldInfo.get(idx).getFld();
    }

    public void addFld(int idx, FieldData fd) {
	fldInfo.add(new FieldInfo(idx, fd));
    }

    public void setOffsetInfo(double x, double y) {
	offsetInfo = new OffsetInfo();
	offsetInfo.setXY(x, y);
    }

    public String[] getOffsetInfo() {
	// Null both before setOffsetInfo and after clearOffsetInfo. For example, setOffsetInfo(1.5, 2)
	// then yields {"1.5", "2.0"}.
	if (offsetInfo == null) return null;
	return offsetInfo.getXY();
    }

    public void clearOffsetInfo() {
	offsetInfo = null;
    }

    public BundleField(String name, int number) {
        this.name = name;
	this.number = number;
    }

}
