/*
 * Plain holder of a number, copy string and name, which MaskData copies share by reference.
 */
package jp.co.cybelio.vfreport;

public class MaskBaseData {
    public static final String cvsid
            = "$Revision: 5.1 $";

    int nNo;
    String strCpy, name;

}
