/*
 * Supplies the Resource class that load looks up in this package to get a class loader.
 */
package jp.co.cybelio.viewer.resource;

public class Resource extends ResourceLoader {
    public static final String cvsid = "$Revision: 5.0 $";
}
