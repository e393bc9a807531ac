package jp.co.cybelio.component;

import java.io.Serializable;

/**
 * Arrow-head settings taken by the _arrow_style attribute formula. No item of this engine hands
 * one out yet (AbstractBasicProperties.getArrowStyle returns null), so it carries no settings.
 */
public class ArrowStyle implements Serializable {
}
