package com.klg.jclass.cell;

import com.klg.jclass.cell.renderers.JCStringCellRenderer;

import java.util.Hashtable;
import java.util.Vector;

/**
* Canonical list of JCTable cell classes, i.e. java.lang.Object,
* java.lang.Boolean, together with editors and renderers
* associated with it.
* You retrieve (create) the editor and renderer associated with
* a class via the getCellEditorInstance() and getCellRendererInstance() methods.
*/
public class EditorRendererRegistry {

  /* The hashtable entry for classes is keyed using the Class object
   * for the class. The element is a vector of cell entries so we
   * can assign multiple editors and renderers to the class key.
   */
	private EditorRendererRegistry()
	{
		// Only this constructor sets the flag, so only the shared central instance falls back to
		// the string renderer when a lookup finds nothing here or in any parent.
		isCentralRegistry = true;
		initDefaultTable();
	}
	public EditorRendererRegistry(EditorRendererRegistry registry)
	{
		// A registry made here starts empty, with no default table and no string-renderer
		// fallback. Lookups that miss here go to the given parent, which may be null.
		parentRegistry = registry;
	}

	public static  EditorRendererRegistry  getCentralRegistry()
	{
		return centralRegistry;
	}
	/**
	 * Cached Class objects, filled on first use by findClass and initDefaultTable. They are read
	 * during class initialization, when centralRegistry is built. An initializer on them placed
	 * after that field would reset the cached values.
	 */
	static Class objectClass,byteArrayClass;
	/**
	* Initializes the default table of data, editors and renderers.
	*/
	protected void initDefaultTable() {
		// Object is the last stop of every superclass walk in findClass. That makes this entry the
		// default for any class without a closer match.
		addClass("java.lang.Object", null, "com.klg.jclass.cell.editors.JCStringCellEditor", "com.klg.jclass.cell.renderers.JCStringCellRenderer");
		addClass("java.math.BigDecimal", null, "com.klg.jclass.cell.editors.JCBigDecimalCellEditor", "com.klg.jclass.cell.renderers.JCStringCellRenderer");
		addClass("java.lang.Boolean", null, "com.klg.jclass.cell.editors.JCCheckBoxCellEditor", "com.klg.jclass.cell.renderers.JCCheckBoxCellRenderer");
		addClass("java.lang.Byte", null, "com.klg.jclass.cell.editors.JCByteCellEditor", "com.klg.jclass.cell.renderers.JCStringCellRenderer");
		addClass("java.util.Date", null, "com.klg.jclass.cell.editors.JCDateCellEditor", "com.klg.jclass.cell.renderers.JCStringCellRenderer");
		addClass("java.lang.Double", null, "com.klg.jclass.cell.editors.JCDoubleCellEditor", "com.klg.jclass.cell.renderers.JCStringCellRenderer");
		addClass("java.lang.Float", null, "com.klg.jclass.cell.editors.JCFloatCellEditor", "com.klg.jclass.cell.renderers.JCStringCellRenderer");
		addClass("java.awt.Image", null, "com.klg.jclass.cell.editors.JCImageCellEditor", "com.klg.jclass.cell.renderers.JCImageCellRenderer");
		addClass("java.lang.Integer", null, "com.klg.jclass.cell.editors.JCIntegerCellEditor", "com.klg.jclass.cell.renderers.JCStringCellRenderer");
		addClass("java.lang.Long", null, "com.klg.jclass.cell.editors.JCLongCellEditor", "com.klg.jclass.cell.renderers.JCStringCellRenderer");
		addClass("java.lang.String", null, "com.klg.jclass.cell.editors.JCStringCellEditor", "com.klg.jclass.cell.renderers.JCStringCellRenderer");
		// A second String entry under a named type. A lookup with "MultiLine" or "WordWrap" gets
		// these, and a null type gets the plain String entry above.
		addClass("java.lang.String", "MultiLine", "com.klg.jclass.cell.editors.JCMultilineCellEditor", "com.klg.jclass.cell.renderers.JCWordWrapCellRenderer");
		addClass("java.lang.String", "WordWrap", "com.klg.jclass.cell.editors.JCWordWrapCellEditor", "com.klg.jclass.cell.renderers.JCWordWrapCellRenderer");
		addClass("java.lang.Short", null, "com.klg.jclass.cell.editors.JCShortCellEditor", "com.klg.jclass.cell.renderers.JCStringCellRenderer");
		addClass("java.sql.Date", null, "com.klg.jclass.cell.editors.JCSqlDateCellEditor", "com.klg.jclass.cell.renderers.JCStringCellRenderer");
		addClass("java.sql.Time", null, "com.klg.jclass.cell.editors.JCSqlTimeCellEditor", "com.klg.jclass.cell.renderers.JCStringCellRenderer");
		addClass("java.sql.Timestamp", null, "com.klg.jclass.cell.editors.JCSqlTimestampCellEditor", "com.klg.jclass.cell.renderers.JCStringCellRenderer");
		addClass("com.klg.jclass.util.formulae.Expression", null, "com.klg.jclass.cell.editors.JCStringCellEditor", "com.klg.jclass.util.formulae.JCExpressionCellRenderer");
		// "[B" is the JVM name for byte[]. If the editor or renderer class is missing, byte[]
		// stays unregistered and its cells resolve through the Object entry.
		try {
			addClass( (byteArrayClass != null)? byteArrayClass: (byteArrayClass = classForName("[B")), null, Class.forName("com.klg.jclass.cell.editors.JCImageCellEditor"),Class.forName("com.klg.jclass.cell.renderers.JCRawImageCellRenderer"));
		} catch (ClassNotFoundException cnf) {
		}

	}

	/**
	* Add an editor and a renderer for the specified class. You might
	* make these associations when users use the more elaborate methods
	* of associating JCTable cells with a class. For example, if
	* the class was java.lang.Integer, and there is some element
	* being displayed in the column as an JCOptionSelector, you can
	* make a JCOptionSelector editor associated with Integer class
	* for reuse.
	* @param cellClass Class representing the cell Class (logical cell setting)
	* @param editorInstance JCCellEditor instance
	* @param rendererInstance JCCellRenderer instance
	* @return true if editor and renderer was added successfully; failure
	* will most likely only occur if cellClass is null
	*/
	public boolean addClass(Class cellClass, String type, JCCellEditor editorInstance, JCCellRenderer rendererInstance) {
		// A null class is refused here, although lookups treat a null class as Object.
		if (cellClass == null) {
			return false;
		}
		// Registering a class again adds to its existing list. The same type replaces that cell,
		// and a new type adds one.
		ClassCells  cell = (ClassCells)classCellsTable.get(cellClass);
		if(cell == null){
			classCellsTable.put(cellClass,new ClassCells(cellClass,editorInstance,rendererInstance,type));
		}else{
			cell.add(editorInstance,rendererInstance,type);
		}
		return true;
	}

/**
	* Add an editor and a renderer for the specified class. You might
	* make these associations when users use the more elaborate methods
	* of associating JCTable cells with a class. For example, if
	* the class was java.lang.Integer, and there is some element
	* being displayed in the column as an JCOptionSelector, you can
	* make a JCOptionSelector editor associated with Integer class
	* for reuse.
	* @param cellClass Class representing the cell Class (logical cell setting)
	* @param editorClass JCCellEditor class
	* @param rendererClass JCCellRenderer class
	* @return true if editor and renderer was added successfully; failure
	* will most likely only occur if cellClass is null
	*/
	public boolean addClass(Class cellClass, String type, Class editorClass, Class rendererClass) {
		if (cellClass == null) {
			return false;
		}
		ClassCells  cell = (ClassCells)classCellsTable.get(cellClass);
		if(cell == null){
			// Classes are stored unconstructed. ClassCells creates the instance on the first
			// getEditor or getRenderer call and keeps it.
			classCellsTable.put(cellClass,new ClassCells(cellClass,editorClass,rendererClass,type));
		}else{
			cell.add(editorClass,rendererClass,type);
		}
		return true;
	}

	/**
* Add an editor and a renderer for the specified class. You might
* make these associations when users use the more elaborate methods
* of associating JCTable cells with a class. For example, if
* the class was java.lang.Integer, and there is some element
* being displayed in the column as an JCOptionSelector, you can
* make a JCOptionSelector editor associated with Integer class
* for reuse.
* @param cellClass Class representing the cell Class (logical cell setting)
* @param type Indicate style of cell to wire in
* @param editorClassName JCCellEditor class name
* @param rendererClassName JCCellRenderer class name
* @return true if editor and renderer was added successfully; failure
* will most likely only occur if one of the classes was not found
*/
public boolean addClass(String cellClass, String type, String editorClassName, String rendererClassName) {
	// All three names must resolve. If any one is missing, nothing is registered and false is
	// returned.
	boolean ret = true;
	try {
		ret = addClass(Class.forName(cellClass), type, 	Class.forName(editorClassName), Class.forName(rendererClassName));
	} catch (ClassNotFoundException x) {
		ret = false;
	}
	return ret;
}



/**
* If the logical object class or its superclass has a default editor associated
* with it (or an editor was added to the ones listed in the default table),
* return an instance of that editor. Returns null if the editor
* could not be found (or the class was not found). If a parent registry was
* set, we will iterate until we find a registry that provides
* editor associated with the cell object.
*/
	public JCCellEditor getCellEditorInstance(Class cellClass,String type) {
		ClassCells cell = findClass(cellClass);
		JCCellEditor jce = null ;
		if (cell != null){
			jce = cell.getEditor(type);
		}
		// The parent is consulted only on a miss, so entries here shadow the parent's for the same
		// class and type. Types match exactly, so a miss for a named type does not fall back to
		// the null-type entry.
		if(parentRegistry != null && jce == null){
			jce = parentRegistry.getCellEditorInstance(cellClass,type);
		}
		return jce;
}

/**
* If the logical object class or its superclass has a default editor associated
* with it (or an editor was added to the ones listed in the default table),
* return an instance of that editor. Returns null if the editor
* could not be found (or the class was not found). If a parent registry was
* set, we will iterate until we find a registry that provides
* editor associated with the cell object.
*/
public JCCellEditor getCellEditorInstance(String jclass,String type) {
		JCCellEditor cce = null ;
		// Null names the Object entry, which the central registry always holds.
		if (jclass == null) jclass = "java.lang.Object";
		try {
			cce = getCellEditorInstance(Class.forName(jclass),type);
		} catch (ClassNotFoundException cnf) {
			cce = null;
		}
		return cce;
}

/**
* If the logical object class or its superclass has a default renderer associated
* with it (or a renderer was added to the ones listed in the default table),
* return an instance of that renderer.  Returns null if the renderer
* could not be found (or the class was not found). If a parent registry was
* set, we will iterate until we find a registry that provides
* renderer associated with the cell object.
* If no renderer is found for a class, the central registry assumes a string
* renderer will be suitable.
*/
public JCCellRenderer getCellRendererInstance(Class cellClass,String type) {
		ClassCells cell = findClass(cellClass);
		JCCellRenderer jcr = null ;
		if (cell != null){
			jcr = cell.getRenderer(type);
		}
		if(parentRegistry != null && jcr == null){
			jcr = parentRegistry.getCellRendererInstance(cellClass,type);
		}
		// A new string renderer is made on every fallback and is not stored in the table.
		if(jcr == null && isCentralRegistry) // String renderer is our default renderer
		{
			jcr = new JCStringCellRenderer();
		}
		return jcr;
}


/**
* If the logical object class or its superclass has a default renderer associated
* with it (or a renderer was added to the ones listed in the default table),
* return an instance of that renderer.  Returns null if the renderer
* could not be found (or the class was not found).
*/
public JCCellRenderer getCellRendererInstance(String jclass,String type) {
		JCCellRenderer cce = null ;
		if (jclass == null) jclass = "java.lang.Object";
		try {
			cce = getCellRendererInstance(Class.forName(jclass),type);
		} catch (ClassNotFoundException cnf) {
			cce = null;
		}
		return cce;
}

/**
* <br>If the logical object class or its superclass has a default editor associated
* with it (or an editor was added to the ones listed in the default table),
* return the class name of that editor.  Returns null if the editor
* could not be found ( or if the class was not found).
* <br>If a parent registry was
* set, we will iterate until we find a registry that provides
* editor associated with the cell object.
*/
public String getCellEditorString(Class cellClass,String type) {
		ClassCells cell = findClass(cellClass);
		String jcs = null ;
		if (cell != null){
			jcs = cell.getEditorString(type);
		}
	if(parentRegistry != null && jcs == null){
		jcs = parentRegistry.getCellEditorString(cellClass,type);
	}
	return jcs;
}

/**
* <br>If the logical object class or its superclass has a default editor associated
* with it (or an editor was added to the ones listed in the default table),
* return the class name of that editor.  Returns null if the editor
* could not be found ( or if the class was not found).
*/
public String getCellEditorString(String jclass,String type)
{
   String cce  = null ;
   try {
	  cce = getCellEditorString(Class.forName(jclass),type);
   } catch (ClassNotFoundException cnf) {
	  cce = null;
   }
   return cce;
}

/**
* <br>If the logical object class or its superclass has a default renderer associated
* with it (or a renderer was added to the ones listed in the default table),
* return the class name of that renderer.  Returns null if the renderer
* could not be found (or the class was not found).
* <br>    If a parent registry was
* set, we will iterate until we find a registry that provides
* renderer associated with the cell object.
* <br>    If no renderer is found for a class, the central registry assumes a
* string renderer will be suitable.
*/
	public String  getCellRendererString(Class cellClass,String type) {
	    ClassCells cell = findClass(cellClass);
		String jcs = null ;
		if (cell != null){
			jcs = cell.getRendererString(type);
		}
		if(parentRegistry != null && jcs == null){
			jcs = parentRegistry.getCellRendererString(cellClass,type);
		}
		// The same fallback as getCellRendererInstance, returned as a class name.
		if(jcs == null && isCentralRegistry)
		{
			jcs =  "com.klg.jclass.cell.renderers.JCStringCellRenderer";
		}
		return jcs;
	}
	/**
	* If the logical object class or its superclass has a default renderer associated
	* with it (or a renderer was added to the ones listed in the default table),
	* return the class name of that renderer.  Returns null if the renderer
	* could not be found (or the class was not found).
	*/
	public String  getCellRendererString(String jclass,String type)
	{
		String cce = null ;
		try {
			cce = getCellRendererString(Class.forName(jclass),type);
		} catch (ClassNotFoundException cnf) {
			cce = null;
		}
		return cce;
	}

	/**
	* Looks up the cell entries for the class, its interfaces and its
	* superclasses; a null class is treated as java.lang.Object.
	*/
	protected ClassCells findClass(Class cellClass)
	{
		Class key = null;
		ClassCells classCells = null;
		// A null class starts the search at Object.
		if (cellClass == null) cellClass =  (objectClass != null)? objectClass: (objectClass = classForName("java.lang.Object"));
		do
		{
			// The exact class is checked first, then each directly implemented interface with its
			// superinterfaces, then the superclass.
			classCells = (ClassCells)classCellsTable.get(cellClass);
			if(classCells == null)
			{
				Class[] interfaces = cellClass.getInterfaces();
				for(int i = 0; i < interfaces.length;i++){
					classCells = (ClassCells)classCellsTable.get(interfaces[i]);
					if(classCells != null)break;
					classCells = findClass(interfaces[i]);
					if(classCells != null)break;
				}
			}
			// An interface has no superclass, so a search started on an interface ends after its
			// own interfaces.
			cellClass = cellClass.getSuperclass();
		}while(classCells == null && cellClass != null);
		return classCells;
	}

	/**
	 * Turns the checked exception into an error, so built-in names can be resolved inside
	 * expressions without a try block.
	 */
	static Class classForName(String forname) {
		// Find the class for the specified name
		try {
			return Class.forName(forname);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

/**
 * Holds the cells for one class, with at most one Cell per type string, since add replaces a
 * matching one.
 */
protected class ClassCells extends Vector{
Class cellClass;
public class Cell{
		 public Cell(){}
		 public Cell(Object editor,Object renderer,String type){
			this.editor = editor;
			this.renderer = renderer;
			this.type = type;
		}
		public Object editor;
		public Object renderer;
		public String type;
	  public void dispose(){
		  editor = null;
		  renderer = null;
		  type = null;
	  }
}

public ClassCells(){}

public ClassCells(Class cellClass){
	this.cellClass = cellClass;
}

public ClassCells(Class cellClass,JCCellEditor editor,JCCellRenderer renderer,String type){
	this.cellClass = cellClass;
	this.add(new Cell(editor,renderer,type));
}

public ClassCells(Class cellClass,Class editor,Class renderer,String type){
	this.cellClass = cellClass;
	this.add(new Cell(editor,renderer,type));
}

public Class getCellClass(){ return this.cellClass; }

public void setCellClass(Class cellClass){ this.cellClass = cellClass;}

public boolean add(Object editor,Object renderer,String type){
	  Cell cell = getCell(type);
	  if(cell == null)this.add(new Cell(editor, renderer, type));
	  else{
		  // The replaced cell is removed and cleared, and the new one goes to the end of the list.
		  this.remove(cell);
		  cell.dispose();
		  this.add(new Cell(editor, renderer, type));
	  }
	  return true;
}

public Cell getCell(String type){
	for(int i = 0 ; i< this.size();i++){
		Cell cell = (Cell)this.get(i);
		// A null type matches only a cell registered with a null type. Named types match by exact,
		// case-sensitive comparison.
		if(type == null) {
			 if(cell.type == null )return cell;
		}else{
			 if(cell.type != null&& (cell.type.compareTo(type) == 0))return cell;
		}
	}
	return null;
}

public JCCellEditor  getEditor(String type){
	Cell cell = getCell(type);
	if(cell == null)return null;
	// A Class entry is instantiated once, and the instance replaces it, so later calls share one
	// editor. On failure the Class stays and the next call tries again.
	if(cell.editor instanceof Class){
		try {
			cell.editor = ((Class) cell.editor).newInstance();
		}catch (Exception cnf){
			cnf.printStackTrace();
			return null;
		}
	}
	return (JCCellEditor)cell.editor;
}
public String getEditorString(String type){
	Cell cell = getCell(type);
	String jcs = null;
	if(cell == null)return jcs;
	// Reports the name without creating an instance, whether the entry holds a Class or an editor
	// object.
	if(cell.editor instanceof Class){
		jcs = ((Class) cell.editor).getName();
	}else{
		jcs = ((JCCellEditor)cell.editor).getClass().getName();
	}
	return jcs;
}
public JCCellRenderer getRenderer(String type) {
	Cell cell = getCell(type);
	if(cell == null)return null;
	// Same lazy creation as getEditor: the instance is kept and shared, and a failed creation is
	// retried on the next call.
	if(cell.renderer instanceof Class){
		try {
			cell.renderer = ((Class) cell.renderer).newInstance();
		}catch (Exception cnf){
			cnf.printStackTrace();
			return null;
		}
	}
	return (JCCellRenderer)cell.renderer;
}
public String getRendererString(String type) {
	Cell cell = getCell(type);
	if(cell == null)return null;
	String jcs = null;
	if(cell.renderer instanceof Class){
		jcs = ((Class) cell.renderer).getName();
	}else{
		jcs = ((JCCellRenderer)cell.renderer).getClass().getName();
	}
	return jcs;
}
}
	/**
	* Main storage of all the entries in our central registry. We keep
	* one instance around so it is shared. The hashtable holds the
	* mapping between the JCTable cell class versus the editor and
	* renderer associated with it.
	*/
	protected static EditorRendererRegistry centralRegistry = new EditorRendererRegistry();
	/**
	 * Keyed by Class, with ClassCells values. Each registry holds only its own entries and reaches
	 * the defaults through parentRegistry.
	 */
	protected Hashtable classCellsTable = new Hashtable();

	/**
	* For each editor registry, we can have a parent registry where base
	* class implementations are stored. The default central registry
	* doesn't have any parent registries chained to it. Other
	* registries can have parent registries chained to it.
	* If no renderer could be found (via getCellRendererInstance or
	* getCellRendererString), the central registry returns the default
	* String renderer.
	*/
	protected EditorRendererRegistry parentRegistry = null;

	/**
	* flag set when the class is the central registry.
	*/
	protected boolean isCentralRegistry = false;

}
