package jp.co.cybelio.calculate;

/**
 * Calculate external solver interface
 *
 */
public interface ExternalDataResolver {

    String cvsid = "$Revision: 5.0 $";

    /**
     * Corresponding method when using the external object field name.<br>
     * Field type is returned as a string of "number" and "string"and "date" and "time" and "boolean",etc.
     *
     * @param name field name (including external object)
     * @param args arguments array, does not contain a null array
     * @return field type strings
     */
    Object resolveExternalField(String name, Operand[] args);

    /**
     * acquiring the value of an external object field name.
     *
     * @param name field name (including external object)
     * @param args arguments array, does not contain a null array
     * @return data value, in the case of an error must throw an exception
     */
    Object getExternalFieldData(String name, Operand[] args);

    /**
     * corresponding method when you call an external object.<br>
     * The discernible return true
     *
     * @param oname external object name
     * @param args arguments, not contain null array
     * @param name call method name
     * @return discernible true
     */
    boolean resolveExternalMethod(String oname, Operand[] args, String name);

    /**
     * method name to obtain the object name, you arguments have calls
     *
     * @param oname external object name
     * @param args arguments, not contain null array
     * @param name call method name
     * @return return value, in the case of an error, throws an exception
     */
    Object getExternalMethodData(String oname, Operand[] args, String name);
}
