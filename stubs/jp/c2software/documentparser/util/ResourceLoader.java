// Stands in for the outside library type jp.c2software.documentparser.util.ResourceLoader;
// written from its caller (jp.co.cybelio.vfreport.Resource). The tree holds the same loader as
// jp.co.cybelio.viewer.resource.ResourceLoader, so this hands on to it.
package jp.c2software.documentparser.util;

/** Loads resources (jar://, URL or file) as bytes; see jp.co.cybelio.viewer.resource.ResourceLoader. */
public class ResourceLoader extends jp.co.cybelio.viewer.resource.ResourceLoader {
}
