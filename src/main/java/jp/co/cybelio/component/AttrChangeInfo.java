package jp.co.cybelio.component;

import java.io.Serializable;

/**
 * One attribute change recorded by AbstractBasicProperties.changeAttribute, kept until the
 * change is checked and reported to the XmlAttributeManager.
 */
public class AttrChangeInfo implements Serializable {
	/** Text the change is reported with. */
	public String info;
	/**
	 * AttrChangeComparator ignores index, recname and recno; only id decides the order changes are
	 * reported in.
	 */
	public int index;
	public String recname;
	public int recno;
	/** Form-copy (meisai) number. */
	public int fcno;
	/** Attribute flags the change set. */
	public long flag;
	/** Number of the change; changes are reported in this order. */
	public Integer id;
}
