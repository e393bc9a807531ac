package jp.co.cybelio.component;

import java.io.Serializable;

/**
 * A variable of the form, listed in FormInfo.getVariables4FF / setVariables4FF.
 */
public class Variable4FF implements Serializable {
}
