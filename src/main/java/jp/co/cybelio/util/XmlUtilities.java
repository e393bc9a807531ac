/*
 * Builds objects from JDOM chart elements by reflection. readObject settles the class from CLASS,
 * creates the instance and passes it to setFields. setFields writes attributes into same-named
 * fields and fills fields from child elements, calling readObject again for nested objects, list
 * items and array items. Failures are swallowed, so an object that can't be made becomes null and
 * a field that can't be set keeps its value.
 */
package jp.co.cybelio.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import jp.co.cybelio.font.FontData;
import jp.co.cybelio.font.FontManager;
import jp.co.cybelio.graphics.GraphicInfo;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * XML様式のチャート要素 (JDOM) からプロパティのオブジェクトを作ります。
 * 様式の読込みと同じ規則です: CLASS 属性が作るクラスを、VALUE 属性が文字列コンストラクタの引数を、
 * ほかの属性が同名フィールドの値を、子要素が同名フィールドのオブジェクト (ArrayList と配列は要素ごと) を表します。
 */
public class XmlUtilities {

	/**
	 * 要素からオブジェクトを作ります。
	 *
	 * @param element CLASS 属性を持つ要素
	 * @param manager フォント名から {@link FontData} を引くフォント管理
	 * @param info 描画情報
	 * @return 作ったオブジェクト。作れない場合は null
	 */
	public static Object readObject(Element element, FontManager manager, GraphicInfo info) {
		String cls = attribute(element, "CLASS");
		if (cls == null) {
			return null;
		}
		try {
			return readObject(Class.forName(cls), element, manager);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private static Object readObject(Class c, Element element, FontManager manager) {
		String cls = attribute(element, "CLASS");
		try {
			if (cls != null) {
				Class cc = Class.forName(cls);
				// CLASS replaces c only when it names a subtype of c, e.g. a field typed Object
				// with CLASS="java.lang.Integer" and VALUE="5" becomes new Integer("5").
				if (c.isAssignableFrom(cc)) {
					c = cc;
				}
			}
			String value = attribute(element, "VALUE");
			Object obj;
			if (c.isArray()) {
				// Array classes declare no fields, so an array element always gives a zero-length
				// array, whatever its attributes or children.
				obj = Array.newInstance(c.getComponentType(), 0);
			} else if (value != null) {
				obj = c.getConstructor(new Class[] { String.class }).newInstance(
						new Object[] { DataConvertor.convertFormatStringFromXML(value) });
			} else {
				obj = c.newInstance();
			}
			setFields(obj, element, manager);
			return obj;
		} catch (Exception e) {
			// Reflection and constructor failures, including an unknown CLASS, give null.
			return null;
		}
	}

	private static void setFields(Object obj, Element element, FontManager manager) {
		Class cls = obj.getClass();
		for (Iterator it = element.getAttributes().iterator(); it.hasNext();) {
			Attribute att = (Attribute) it.next();
			Field f = field(cls, att.getName());
			if (f == null) {
				continue;
			}
			String value = att.getValue();
			Class t = f.getType();
			// A value that fails to parse, such as "abc" for an int, leaves the field as it was.
			try {
				if (t == boolean.class) {
					f.setBoolean(obj, Boolean.valueOf(value).booleanValue());
				} else if (t == int.class) {
					f.setInt(obj, Integer.parseInt(value));
				} else if (t == byte.class) {
					f.setByte(obj, Byte.parseByte(value));
				} else if (t == double.class) {
					f.setDouble(obj, Double.parseDouble(value));
				} else if (t == float.class) {
					f.setFloat(obj, Float.parseFloat(value));
				} else if (t == String.class) {
					f.set(obj, DataConvertor.convertFormatStringFromXML(value));
				} else if (t == FontData.class) {
					if (manager != null) {
						f.set(obj, manager.getFontData(value));
					}
				} else if (!t.isArray() && !t.isPrimitive()) {
					f.set(obj, t.getConstructor(new Class[] { String.class })
							.newInstance(new Object[] { value }));
				}
			} catch (Exception e) {
				// 値にできない属性は無視する
			}
		}
		for (Iterator it = element.getChildren().iterator(); it.hasNext();) {
			Element child = (Element) it.next();
			Field f = field(cls, child.getName());
			if (f == null) {
				continue;
			}
			try {
				Class t = f.getType();
				Object current = f.get(obj);
				// An existing List is refilled in place, and each grandchild is read with its own
				// CLASS. A grandchild that fails becomes a null entry.
				if (current instanceof List) {
					List list = (List) current;
					list.clear();
					for (Iterator ci = child.getChildren().iterator(); ci.hasNext();) {
						list.add(readObject((Element) ci.next(), manager, null));
					}
				} else if (t.isArray()) {
					List items = child.getChildren();
					Object array = Array.newInstance(t.getComponentType(), items.size());
					for (int i = 0; i < items.size(); i++) {
						// A null item can't be stored in a primitive array, so one failed item
						// leaves the whole field unchanged.
						Array.set(array, i, readObject(t.getComponentType(), (Element) items.get(i), manager));
					}
					f.set(obj, array);
				} else if (current != null && attribute(child, "CLASS") == null) {
					setFields(current, child, manager);
				} else {
					f.set(obj, readObject(t, child, manager));
				}
			} catch (Exception e) {
				// 設定できない子要素は無視する
			}
		}
	}

	private static Field field(Class cls, String name) {
		// Walks up through the superclasses so inherited private fields are found; the nearest
		// declaration wins.
		for (Class c = cls; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// 親クラスを探す
			}
		}
		return null;
	}

	private static String attribute(Element element, String name) {
		// The first attribute whose name matches ignoring case is used, so "class" counts as
		// CLASS.
		for (Iterator it = element.getAttributes().iterator(); it.hasNext();) {
			Attribute att = (Attribute) it.next();
			if (name.equalsIgnoreCase(att.getName())) {
				return att.getValue();
			}
		}
		return null;
	}
}
