package com.klg.jclass.chart;

import com.klg.jclass.util.JCNumberUtil;

import java.io.Serializable;

/**
* A class that holds the formula definition of the axis. 
*/
public class JCAxisFormula implements Serializable {

    /**
     * The parent axis follows the originator: parent = constant + multiplier * originator.
     */
    private JCAxis originator = null;
    private JCAxis parent = null;

    /**
     * Defaults 0 and 1 make the parent mirror the originator.
     */
    protected double constant = 0;
    protected double multiplier = 1;

    JCAxisFormula() {
    }

    JCAxisFormula(JCAxis parentAxis) {
        System.out.println("JCAxisFormula::constractor");
        parent = parentAxis;
    }

    /**
    * Set the constant parameter of the linear formula F which defines 
    * the low and high limits: F(low)=constant+multiplier*originator.low
    * @param val double constant.
    */
    public void setConstant(double val) {
        System.out.println("JCAxisFormula::setConstant");
        // Setting an equal value returns early, so the parent is marked changed only on a real
        // change.
        if (constant == val) {
            return;
        }

        constant = val;

        if (parent != null) {
            parent.setChanged(true, 2);
        }
    }

    /**
    * @return the value of constant in the linear formula.
    */
    public double getConstant() {
        return constant;
    }

    /**
    * Set the multiplier parameter of the linear formula F which defines 
    * the low and high limits: F(low)=constant+multiplier*originator.low
    * @param val double multiplier.
    */
    public void setMultiplier(double val) {
        System.out.println("JCAxisFormula::setMultiplier");
        if (multiplier == val) {
            return;
        }

        multiplier = val;

        if (parent != null) {
            parent.setChanged(true, 2);
        }
    }

    /**
    * @return the value of multiplier in the linear formula.
    */
    public double getMultiplier() {
        return multiplier;
    }

    /**
    * @return the originating JCAxis object.
    */
    public JCAxis getOriginator() {
        System.out.println("JCAxisFormula::setOriginator()");
        return originator;
    }

    /**
    * Define JCAxis as the first parameter in the linear equation.
    * JCAxis will be a reference point for the parent axis
    * @param org JCAxis object
    */
    public void setOriginator(JCAxis org) {
        System.out.println("JCAxisFormula::setOriginator");
        if (originator == org) {
            return;
        }
        // An axis cannot be its own originator; null removes the link.
        if (org != null && org == parent) {
            throw new IllegalArgumentException("JCAxis cannot be related to itself");
        }
        originator = org;

        if (parent != null) {
            parent.setChanged(true, 2);
        }
    }

    /**
    * @return - the parent axis( slave )
    */
    public JCAxis getParent() {
        return parent;
    }

    /**
     * Copies orientation and reversal from the originator, then derives spacing and limits.
     * Nothing happens without an originator or with a zero multiplier, since the limits below
     * divide by the multiplier.
     */
    void calcRelatedParams() {
        System.out.println("JCAxisFormula::calcRelatedParams");
        if (originator == null) {
            return;
        }

        //cannot calculate if multiplier will always return 0.
        if (multiplier == 0) {
            return;
        }

        double absm = (multiplier < 0) ? -multiplier : multiplier;

        // setInitialSize runs only when the orientation actually changes.
        if (parent.vertical != originator.vertical) {
            parent.vertical = originator.vertical;
            parent.setInitialSize();
        }
        parent.reversed = originator.reversed;

        // If we can't set both tick and num spacing, then set
        // the one that we can, to the value that we can determine
        // from the multiplier.
        //
        if (parent.tickSpacing.isDefault && parent.numSpacing.isDefault) {
            parent.numSpacing.value = originator.numSpacing.value * absm;
            parent.numSpacing.value =
                JCNumberUtil.precCorrect(parent.precision.value, parent.numSpacing.value);
            if (parent.tickSpacing.isDefault) {
                parent.tickSpacing.value = parent.numSpacing.value / 2;
            }
        } else if (parent.tickSpacing.isDefault) {
            parent.tickSpacing.value = parent.numSpacing.value / 2;
        } else if (parent.numSpacing.isDefault) {
            parent.numSpacing.value = parent.tickSpacing.value * 2;
        }

        // If we can't set both min and max, then set the one that
        // we can, to the value we can determine from the 
        // multiplier.
        //
        if (multiplier > 0) {
            if (parent.min.isDefault) {
                parent.min.value = originator.min.value * multiplier + constant;
            } else if (originator.min.isDefault) {
                originator.min.value = (parent.min.value - constant) / multiplier;
            }

            if (parent.max.isDefault) {
                parent.max.value = originator.max.value * multiplier + constant;
            } else if (originator.max.isDefault) {
                originator.max.value = (parent.max.value - constant) / multiplier;
            }
        } else {
            // A negative multiplier flips the order: multiplier -1 maps an originator range of
            // 0..10 to a parent max of 0 and a parent min of -10.
            if (parent.max.isDefault) {
                parent.max.value = originator.min.value * multiplier + constant;
            } else if (originator.max.isDefault) {
                originator.max.value = (parent.min.value - constant) / multiplier;
            }

            if (parent.min.isDefault) {
                parent.min.value = originator.max.value * multiplier + constant;
            } else if (originator.min.isDefault) {
                originator.min.value = (parent.max.value - constant) / multiplier;
            }
        }
    }
}
