/*
 * Builds an in-memory XML element tree for report metadata and writes it as indented text.
 * Elements are created under a parent through addSubElement or addSubElementWithUniqueName; the
 * second form reuses an existing child with the same name value. Page flags and a print count
 * shared down the tree decide, at write time, which elements are written for the current print.
 * clone copies a subtree and, for field elements, tells the MetaDataManager to use the copy. clear
 * breaks the tree apart.
 */
package jp.co.cybelio.vfreport;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.XmlProperties;

public class MetaXMLElement implements Cloneable {

	public static final String cvsid = "$Revision: 8.17 $";

	private static final String META_DATA_VERSION = "1.1";
	private static final String META_DATA_ENCODING = "UTF-8";

	private String category;
	private MetaXMLElement parent;
	/**
	 * Children in write order; null until the first child is added.
	 */
	private ArrayList<MetaXMLElement> subElements;
	private HashMap<String, String> attributes;
	/**
	 * Maps a name value to the child created for it, so a name is added only once; never created
	 * for elements whose category is "SubForm".
	 */
	private HashMap<String, MetaXMLElement> subElmNames;
	private String nameAttr;
	private String nameValue;
	public boolean invalid;
	public boolean segmentation;
	public int startIndex; //改ページ単位
	public int endIndex; //改ページ単位
	public int startPos; //改ページ内の行単位
	public int endPos; //改ページ内の行単位
	public BoxData rectangle;
	public int offsetCount;
	public int offsetLength;
	public int printCount;
	/**
	 * Per print-count flags; when set, write writes the element only if the flag at printCount is
	 * true.
	 */
	private boolean[] pageFlags;
	private MetaDataManager manager;
	public boolean isField;
	public boolean linked;

	MetaXMLElement(String category, MetaXMLElement parent, MetaDataManager manager) {
		this.manager = manager;
		this.category = category;
		this.parent = parent;
	}

	/**
	 * The current parent must not be null. The element is moved from its old parent's child list
	 * to the end of the new parent's list.
	 */
	public void setParent(MetaXMLElement parent) {
		if (this.parent.subElements != null) {
			this.parent.subElements.remove(this);
		}
		this.parent = parent;
		if (parent.subElements == null) {
			parent.subElements = new ArrayList<MetaXMLElement>();
		}
		parent.subElements.add(this);
	}

	public void setPrintCount(int printCount) {
		this.printCount = printCount;
		if(subElements != null) {
			int n = subElements.size();
			for(int i = 0; i < n; i++) {
				subElements.get(i).setPrintCount(printCount);
			}
		}
	}

	@Override
	public MetaXMLElement clone() {
		// The copy starts with the same parent; it is added to that parent's child list near the
		// end of this method.
		MetaXMLElement newElm = new MetaXMLElement(category, parent, manager);
		newElm.nameAttr = nameAttr;
		newElm.nameValue = nameValue;
		newElm.invalid = invalid;
		newElm.segmentation = segmentation;
		newElm.startIndex = startIndex;
		newElm.endIndex = endIndex;
		newElm.startPos = startPos;
		newElm.endPos = endPos;
		newElm.offsetCount = offsetCount;
		newElm.offsetLength = offsetLength;
		newElm.printCount = printCount;
		// The flag array is shared by reference, not copied.
		newElm.pageFlags = pageFlags;
		if (rectangle != null) {
			newElm.rectangle = rectangle.copyMyself();
		}
		// Maps each original child to its copy so the name map can point at the copies.
		HashMap<MetaXMLElement, MetaXMLElement> old2New =
			new HashMap<MetaXMLElement, MetaXMLElement>();

		if (subElements != null) {
			newElm.subElements = new ArrayList<MetaXMLElement>();
			// The size is read once. Each child's clone first appends itself to this element's
			// list, then setParent moves it under newElm, so the loop sees only the original
			// children.
			int n = subElements.size();
			for (int i = 0; i < n; i++) {
				MetaXMLElement sub = subElements.get(i);
				if (sub != null) {
					MetaXMLElement subNew = sub.clone();
					subNew.setParent(newElm);
					old2New.put(sub, subNew);
				}
			}
		}
		if (subElmNames != null) {
			newElm.subElmNames = new HashMap<String, MetaXMLElement>();
			for (Map.Entry<String, MetaXMLElement> ent : subElmNames.entrySet()) {
				MetaXMLElement newAttr = old2New.get(ent.getValue());
				if (newAttr != null) {
					newElm.subElmNames.put(ent.getKey(), newAttr);
				}
			}
		}
		if (attributes != null) {
			newElm.attributes = new HashMap<String, String>();
			for (Map.Entry<String, String> ent : attributes.entrySet()) {
				newElm.attributes.put(ent.getKey(), ent.getValue());
			}
		}
		// Adds the copy beside the original, after it in the parent's child list.
		if (parent != null) {
			parent.subElements.add(newElm);
		}
		newElm.isField = this.isField;
		if (this.isField) {
			// Runs only for field elements, after the copy is complete.
			manager.replaceMetaElement(newElm, this);
		}
		return newElm;
	}

	/**
	 * Root element, named "Document", with the version attribute set.
	 */
	static MetaXMLElement newDocument(MetaDataManager manager) {
		MetaXMLElement doc = new MetaXMLElement("Document", null, manager);
		doc.addAttribute("version", META_DATA_VERSION);
		return doc;
	}

	/**
	 * Only properties marked as search fields add metadata under this element.
	 */
	public void addSubProps(XmlProperties pt) {
		int n = pt.size();
		for (int i = 0; i < n; i++) {
			AbstractBasicProperties prop = (AbstractBasicProperties) pt.get(i);
			if (prop.isSearchField) {
				prop.getMetaData(this);
			}
		}
	}

	private final void confirmExistsAttributes() {
		if (attributes == null) {
			attributes = new HashMap<String, String>();
		}
	}

	private final void confirmExistsSubElements() {
		if (subElements == null) {
			subElements = new ArrayList<MetaXMLElement>();
			// SubForm children may repeat a name, so no name map is kept for them.
			if (!"SubForm".equals(category)) {
				subElmNames = new HashMap<String, MetaXMLElement>();
			}
		}
	}

	public void addAttribute(String key, String value) {
		confirmExistsAttributes();
		attributes.put(key, value);
	}

	public void removeAttribute(String key) {
		if (attributes != null) {
			attributes.remove(key);
		}
	}

	public String getAttribute(String key) {
		return attributes != null ? attributes.get(key) : null;
	}

	public void addName(String value) {
		addName("name", value);
	}

	/**
	 * The key is written as an attribute ahead of the others; a key starting with "<" is not
	 * written.
	 */
	public void addName(String key, String value) {
		nameAttr = key;
		nameValue = value;
	}

	public MetaXMLElement addSubElement(String category) {
		confirmExistsSubElements();
		MetaXMLElement elm = new MetaXMLElement(category, this, manager);
		subElements.add(elm);
		return elm;
	}

	public void removeLastElement() {
		if (subElements != null) {
			int n = subElements.size();
			if (n > 0) {
				subElements.remove(n - 1);
			}
		}
	}

	public MetaXMLElement getParent() {
		return parent;
	}

	public MetaXMLElement getUniqueSubElement(String value) {
		MetaXMLElement elm = null;
		if (subElmNames != null) {
			elm = subElmNames.get(value);
		}
		return elm;
	}

	public MetaXMLElement addSubElementWithUniqueName(String category, String nameValue) {
		return addSubElementWithUniqueName(category, "name", nameValue);
	}

	/**
	 * For example, asking twice for the name "F1" returns the same child, with its name set again.
	 * Under a "SubForm" element there is no name map, so each call adds a new child.
	 */
	public MetaXMLElement addSubElementWithUniqueName(String category,
			String nameAttr, String nameValue) {
		confirmExistsSubElements();
		MetaXMLElement sub = getUniqueSubElement(nameValue);
		if (sub == null) {
			sub = addSubElement(category);
			if (subElmNames != null) {
				subElmNames.put(nameValue, sub);
			}
		}
		if (sub != null) {
			sub.addName(nameAttr, nameValue);
		}
		return sub;
	}

	private void indent(Writer osw, int depth) throws IOException {
		for (int i = 0; i < depth; i++) {
			osw.write("  ");
		}
	}

	public void write(Writer osw, int depth) throws IOException {
		// printCount must be less than the length of pageFlags when flags are set.
		if (invalid || (pageFlags != null && !pageFlags[printCount])) return;
		indent(osw, depth);
		osw.write("<");
		osw.write(category);
		if (nameAttr != null && !nameAttr.startsWith("<")) {
			osw.write(" ");
			osw.write(nameAttr);
			osw.write("=\"");
			osw.write(xmlEscape(nameValue));
			osw.write("\"");
		}
		if (attributes != null) {
			// Keys starting with "<" are held but not written. The written order follows HashMap
			// iteration, not insertion order.
			for (String key : attributes.keySet()) {
				if (!key.startsWith("<")) {
					String value = attributes.get(key);
					osw.write(" ");
					osw.write(key);
					osw.write("=\"");
					osw.write(xmlEscape(value));
					osw.write("\"");
				}
			}
		}
		// A child list that is present but empty still gives an open and a close tag rather than a
		// self-closing one.
		if (subElements != null) {
			osw.write(">\r\n");
			int n = subElements.size();
			for (int i = 0; i < n; i++) {
				MetaXMLElement elm = subElements.get(i);
				if (elm != null) {
					elm.write(osw, depth+1);
				}
			}
			indent(osw, depth);
			osw.write("</");
			osw.write(category);
			osw.write(">\r\n");
		} else {
			osw.write("/>\r\n");
		}
	}

	public int getSubElementCount() {
		return (subElements != null) ? subElements.size() : 0;
	}

	public MetaXMLElement getSubElement(int index) {
		if (subElements == null || index < 0 || index >= getSubElementCount()) {
			return null;
		}
		return subElements.get(index);
	}

	/**
	 * s must not be null. For example, a<b gives a&lt;b; when nothing is replaced, the original
	 * string is returned.
	 */
	private String xmlEscape(String s) {
		boolean replace = false;
		StringBuilder sb = new StringBuilder();
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				replace = true;
				break;
			case '>':
				sb.append("&gt;");
				replace = true;
				break;
			case '<':
				sb.append("&lt;");
				replace = true;
				break;
			case '"':
				sb.append("&quot;");
				replace = true;
				break;
			case '\'':
				sb.append("&apos;");
				replace = true;
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return replace ? sb.toString() : s;
	}

	public void clear() {
		if (subElements != null) {
			int n = subElements.size();
			for (int i = 0; i < n; i++) {
				MetaXMLElement elm = subElements.get(i);
				if (elm != null) {
					elm.clear();
				}
			}
			subElements = null;
		}
		if (attributes != null) {
			attributes.clear();
			attributes = null;
		}
		if (subElmNames != null) {
			subElmNames.clear();
			subElmNames = null;
		}
		// The element cannot be used again after this, since its parent and manager are gone.
		parent = null;
		manager = null;
	}

	/**
	 * Merges the incoming flags into this element's flags with OR, growing the array to the longer
	 * length. For example, [true,false] merged with [false,false,true] gives [true,false,true].
	 */
	public void setPageFlags(boolean[] pageFlags) {
		if (this.pageFlags == null) {
			this.pageFlags = new boolean[pageFlags.length];
			for (int i = 0; i < pageFlags.length; i++) {
				this.pageFlags[i] = false;
			}
		} else if (this.pageFlags.length < pageFlags.length) {
			boolean[] newPageFlags = new boolean[pageFlags.length];
			System.arraycopy(this.pageFlags, 0, newPageFlags, 0, this.pageFlags.length);
			for (int i = this.pageFlags.length; i < pageFlags.length; i++) {
				newPageFlags[i] = false;
			}
			this.pageFlags = newPageFlags;
		}
		for (int i = 0; i < pageFlags.length; i++) {
			this.pageFlags[i] |= pageFlags[i];
		}
		// Pushes the same flags up through the ancestors, stopping before the nearest "Page"
		// element. Ancestors may be reached more than once, but OR gives the same result each
		// time.
		for (MetaXMLElement e = parent; e != null && !"Page".equals(e.category); e = e.parent) {
			e.setPageFlags(pageFlags);
		}
	}

	/**
	 * Removes the dataDispSrc attribute from this element and all of its descendants.
	 */
	public void removeDispSrc() {
		removeAttribute("dataDispSrc");
		if (subElements != null) {
			int n = subElements.size();
			for (int i = 0; i < n; i++) {
				subElements.get(i).removeDispSrc();
			}
		}
	}
}
