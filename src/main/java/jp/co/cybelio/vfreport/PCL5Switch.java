/*
 * Calls one of the target's public methods, each taking n int arguments, chosen by whether the new
 * arguments equal the last ones passed. defineMethods must run before turn. Turn compares against
 * the stored values, picks slot 0 when any differ or slot 1 when all match, stores the new values,
 * then invokes that method by reflection.
 */
package jp.co.cybelio.vfreport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * PCL5Switch.
 */
class PCL5Switch {
	protected int[] parameter;
	protected Object target;
	protected Method[] function;
	private Class[] argtypes;
	private Object args[];
	/**
	 * @param target target
	 * @param n n
	 */
	public PCL5Switch(Object target, int n) {
		this.target = target;
		argtypes = new Class[n];
		args = new Object[n];
		parameter = new int[n];
		for (int i = 0; i < n; i++)
			argtypes[i] = int.class;
		init();
	}
	/**
	 * @param fname fname
	 */
	public void defineMethods(String[] fname) {
		function = new Method[fname.length];
		for (int i = 0; i < fname.length; i++) {
			if (fname[i] != null) {
				try {
					function[i] = target.getClass().getMethod(fname[i], argtypes);
				} catch(NoSuchMethodException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * init.
	 */
	public void init() {
		// Integer.MIN_VALUE marks no previous values, so the next turn picks slot 0 unless every
		// argument is Integer.MIN_VALUE.
		init(Integer.MIN_VALUE);
	}
	/**
	 * @param x x
	 */
	public void init(int x) {
		for (int i = 0; i < parameter.length; i++) {
			parameter[i] = x;
		}
	}
	/**
	 * @param condition condition
	 * @return int
	 */
	protected int compareValue(int[] condition) {
		// Returns 1 only when every value matches, e.g. stored {3,5} against {3,5} gives 1,
		// against {3,6} gives 0.
		int ret = 1;
		for (int i = 0; i < condition.length; i++) {
			if (parameter[i] != condition[i]) {
				ret = 0;
			}
		}
		return ret;
	}
	/**
	 * @param param param
	 */
	public void turn(int[] param) {
		int function_num = compareValue(param);
		if (function_num < function.length && function[function_num] != null) {
			for (int i = 0; i < param.length; i++) {
				args[i] =  new Integer(param[i]);
				parameter[i] =  param[i];
			}
			try {
				function[function_num].invoke(target, args);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * @param n n
	 * @return int
	 */
	public int getValue(int n) {
		return parameter[n];
	}
}
