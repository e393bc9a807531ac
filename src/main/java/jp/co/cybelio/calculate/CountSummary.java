/*
 * Stores the integer parsed from the data given to set in every counter; get returns counter 1
 * when resets apply, otherwise counter 0, as a FloatDecimal.
 */
package jp.co.cybelio.calculate;

import jp.co.cybelio.util.NumberString;

class CountSummary extends Summary {
	public CountSummary(int length, Operand value) {
		super(length, value);
	}

	@Override
	public void set(Object data) {
		super.set(data);

		int i = NumberString.toInt(NumberString.toString(data));

		for (int l = 0; l < count.length; l++)
			count[l] = i;
	}

	@Override
	public Object get(boolean haveResets) {
		return new FloatDecimal(count[haveResets ? 1 : 0]);
	}
}
