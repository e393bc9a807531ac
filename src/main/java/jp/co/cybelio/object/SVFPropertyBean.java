package jp.co.cybelio.object;

/**
 * 親子関係を持つ作図プロパティの共通インタフェースです。
 */
public interface SVFPropertyBean {

	/**
	 * 親Beanを返します。
	 */
	SVFPropertyBean getParentBean();

	/**
	 * 親Beanを設定します。
	 * @return 設定できた場合 true
	 */
	boolean setParentBean(SVFPropertyBean parent);

	/**
	 * 位置情報を持つBeanを返します。持たない場合は null です。
	 */
	SVFPropertyBean getLocationBean();

	/**
	 * 子Beanのプロパティが変わったときに呼ばれます。
	 * @param bean 変更された子Bean
	 * @param propertyName プロパティ名
	 * @return 0
	 */
	int propertyChangedForChild(SVFPropertyBean bean, String propertyName);
}
