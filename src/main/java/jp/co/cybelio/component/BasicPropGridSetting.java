/*
 * Holds grid settings as public fields: spacing, unit, molecular and denominator values, each in a
 * general form and separate X and Y forms, plus flags for separate horizontal/vertical setting,
 * character-pitch adjustment and display, a location mode and input spacings. The constructor
 * turns visible off and both frm flags on, and copyProperties overwrites every field declared here
 * from another instance. translate, magnify and initializeOtherItems are empty, so moving or
 * scaling components leaves the grid values unchanged.
 */
package jp.co.cybelio.component;

public class BasicPropGridSetting extends AbstractBasicProperties {
    /** CVS version */
    static public final String cvsid = "$Revision: 5.0 $";
    /**
     * Nothing here validates or derives these fields: the general value and its X and Y forms are
     * stored independently, so setting one leaves the others as they were.
     */
    public int nGridStyle;
    public double dGridSpacing;
    public double dGridSpacingX;
    public double dGridSpacingY;
    public int gridUnit;
    public int gridUnitX;
    public int gridUnitY;
    public int gridSpacingMolecular;
    public int gridSpacingMolecularX;
    public int gridSpacingMolecularY;
    public double gridSpacingDenominator;
    public double gridSpacingDenominatorX;
    public double gridSpacingDenominatorY;
    public boolean gridSettingSeparateVH;
    public boolean adjustCharPitchToGrid;
    public double gridAdjustPos4CharX;
    public double gridAdjustPos4CharY;
    public int nGridLocationMode;
    public boolean gridIsDisplayed;
    public double dInputGridSpacing;
    public double dInputGridSpacingX;
    public double dInputGridSpacingY;

    /**
     * constructor
     */
    public BasicPropGridSetting() {
        // The grid setting starts with the inherited visible flag off, while frmCompatible and
        // frmComvertible are on, as in the line and mask properties.
        visible = false;
        frmCompatible = true;
        frmComvertible = true;
    }

    /**
     * copy properties from other instance
     * 
     * @param src copy source
     */
    public void copyProperties(AbstractBasicProperties src) {
        // The argument named src is held as dst; an argument of another type throws
        // ClassCastException before any field is written, and inherited fields such as visible are
        // not copied.
        BasicPropGridSetting dst = (BasicPropGridSetting) src;
        this.nGridStyle = dst.nGridStyle;
        this.dGridSpacing = dst.dGridSpacing;
        this.dGridSpacingX = dst.dGridSpacingX;
        this.dGridSpacingY = dst.dGridSpacingY;
        this.gridUnit = dst.gridUnit;
        this.gridUnitX = dst.gridUnitX;
        this.gridUnitY = dst.gridUnitY;
        this.gridSpacingMolecular = dst.gridSpacingMolecular;
        this.gridSpacingMolecularX = dst.gridSpacingMolecularX;
        this.gridSpacingMolecularY = dst.gridSpacingMolecularY;
        this.gridSpacingDenominator = dst.gridSpacingDenominator;
        this.gridSpacingDenominatorX = dst.gridSpacingDenominatorX;
        this.gridSpacingDenominatorY = dst.gridSpacingDenominatorY;
        this.gridSettingSeparateVH = dst.gridSettingSeparateVH;
        this.adjustCharPitchToGrid = dst.adjustCharPitchToGrid;
        this.gridAdjustPos4CharX = dst.gridAdjustPos4CharX;
        this.gridAdjustPos4CharY = dst.gridAdjustPos4CharY;
        this.nGridLocationMode = dst.nGridLocationMode;
        this.gridIsDisplayed = dst.gridIsDisplayed;
        this.dInputGridSpacing = dst.dInputGridSpacing;
        this.dInputGridSpacingX = dst.dInputGridSpacingX;
        this.dInputGridSpacingY = dst.dInputGridSpacingY;
    }

    /**
     * This method does nothing
     */
    public void initializeOtherItems() {
    }

    /**
     * This method does nothing
     */
    public void translate(double dx, double dy) {
    }

    /**
     * This method does nothing
     */
    public void magnify(double fx, double fy, double tx, double ty) {
    }

    /**
     * getName and toString return the same fixed label.
     */
    public String getName() {
        return "GridSetting";
    }

    public String toString() {
        return "GridSetting";
    }

    /**
     * Together with the two queries below, this reports the grid setting as neither text, image
     * nor graphic, where BasicPropLine reports graphic.
     */
    public boolean isTextComponent() {
        return false;
    }

    public boolean isImageComponent() {
        return false;
    }

    public boolean isGraphicComponent() {
        return false;
    }
}
