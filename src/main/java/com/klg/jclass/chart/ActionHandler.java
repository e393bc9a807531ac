package com.klg.jclass.chart;

abstract class ActionHandler {
  JCChartArea parent = null;
	
  void setParent (JCChartArea parent) {
    this.parent = parent;
  }

  // trigger values 6 and 4 have no handler class
  static ActionHandler makeHandler (int triggerEnum, JCChartArea parent) {
    // Values 6 and 4 return no handler before any class lookup is tried.
    if ((triggerEnum == 6) ||
	(triggerEnum == 4)) {
      return null;
    }
    ActionHandler rval = null;
    try {
      // trigger_strings is indexed one past the trigger value, so trigger 0 uses entry 1; the
      // handler class name is that entry plus "Handler" in this package.
      rval = (com.klg.jclass.chart.ActionHandler)Class.forName("com.klg.jclass.chart."+JCChartEnumMappings.trigger_strings[triggerEnum+1]+"Handler").newInstance();
    } catch (Exception e) {
      // A failed lookup or instantiation is printed and null is returned, so callers must handle a
      // null handler.
      e.printStackTrace(System.out);
      return null;
    }
    rval.setParent(parent);
    return rval;
  }

  abstract void start (int x, int y);
  abstract void animate (int x, int y);		
  abstract void reanimate (int x, int y);		
  abstract void end (int x, int y);

  /**
   * Returns the Chart that contains the parent chart area,
   * or null if there is no parent.
   */
  JCChart getChart () {
    if (parent == null)
      return null;
    else
      return (JCChart)(parent.getParent());
  }
}
