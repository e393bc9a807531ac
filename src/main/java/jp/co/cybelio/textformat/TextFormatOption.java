/*
 * Base for text-format settings that take part in the property-bean tree. It supplies the parent
 * link and default answers for the bean methods, and leaves copy and equalsTo, which compare only
 * within one concrete class, to subclasses.
 */
package jp.co.cybelio.textformat;

import java.io.Serializable;

import jp.co.cybelio.object.SVFPropertyBean;

/**
 * 文字列整形の設定の基底クラスです。
 * 具象クラスは引数なしで生成でき(チャートのプロパティはクラスを保ったまま複製します)、
 * 同じクラス同士の {@link #copy} と {@link #equalsTo} を実装します。
 */
public abstract class TextFormatOption implements SVFPropertyBean, Serializable {

	/**
	 * 所属するプロパティです。
	 */
	protected transient SVFPropertyBean parent;

	/**
	 * 指定した設定の値をこの設定にコピーします。
	 * @return コピーできた場合 true
	 */
	public abstract boolean copy(TextFormatOption source);

	/**
	 * 指定した設定と値が等しいかを返します。
	 */
	public abstract boolean equalsTo(TextFormatOption option);

	public SVFPropertyBean getParentBean() {
		return parent;
	}

	public boolean setParentBean(SVFPropertyBean parent) {
		// Accepts any parent, null included, and always reports success.
		this.parent = parent;
		return true;
	}

	public SVFPropertyBean getLocationBean() {
		// Format settings carry no position, so there is never a location bean.
		return null;
	}

	/**
	 * Child changes are ignored and 0 is returned.
	 */
	public int propertyChangedForChild(SVFPropertyBean bean, String propertyName) {
		return 0;
	}
}
