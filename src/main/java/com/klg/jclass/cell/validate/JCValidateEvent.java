/*
 * Carries one validation step from a source: the previous value, the candidate value, whether it
 * counts as valid and whether a beep should sound. Value, validity and beep have setters, so a
 * listener can replace the candidate or change the verdict. The old value can only be read.
 */
package com.klg.jclass.cell.validate;

import java.util.EventObject;

public class JCValidateEvent extends EventObject
{

    protected Object old_value;
    protected Object value;
    protected int position;
    protected boolean beep;
    protected boolean valid;

public JCValidateEvent(Object source) 

{
	
super(source);

}



public JCValidateEvent(Object source, Object old_value, Object value , boolean valid) 

{
	
this(source);

this.old_value=old_value;

this.value=value;

// The four-argument form always starts with beep off; the five-argument constructor sets it
// afterwards.
this.beep=false;

this.valid=valid;

}

public JCValidateEvent(Object source, Object old_value, Object value , boolean valid , boolean beep) 

{
	
this( source,  old_value,  value ,  valid);

this.beep=beep;

}



  /**
 * If true, then a beep will sound.
 */
  public boolean getBeep() {
    return this.beep;
  }
  
  public void setBeep( boolean beep) {
     this.beep=beep;
  }
  
 /**
 * The value being validated.
 */
  public  Object getValue() {
      return value;
  }
  
  public  void setValue( Object value) {
     this.value=value;
  }
  
 /**
 * The old value.
 */
  public  Object getOldValue() {
      return old_value;
  }

 /**
 * If true, then the value is considered valid.
 */
 public boolean isValid() { return valid; }
  
 public void setValid(boolean valid) {  
   this.valid = valid;
 }

 
}
