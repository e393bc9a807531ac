/*
 * Extends ResourceLoader, adding only a revision identifier string.
 */
package jp.co.cybelio.vfreport;

import jp.c2software.documentparser.util.ResourceLoader;

public class	Resource extends	ResourceLoader	{
	public		static	final	String	cvsid	=	"$Revision: 5.0 $";
}
