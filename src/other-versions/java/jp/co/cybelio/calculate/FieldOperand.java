package jp.co.cybelio.calculate;

import java.util.Vector;

import jp.co.cybelio.util.CTypes;

/**
 * Field object of an operand_
 *
 */
public class FieldOperand extends Operand {
    public static final String cvsid = "$Revision: 5.0 $";

    /** external data solver */
    private ExternalDataResolver resolver;

    /** result type */
    private Operand result;

    /** argument array */
    private Operand[] args;

    /** field name */
    private String name;

    /**
     * constructor
     *
     * @param factory
     */
    public FieldOperand(OperandFactory factory) {
        super(factory);
    }

    /**
     * Obtaining instances
     *
     * @param resolver extraneous data solver
     * @param name field name
     * @param args arguments array, the array does not contain null
     * @throws IllegalArgumentException if there is an error has occurred
     * @return instances
     */
    public FieldOperand valueOf(ExternalDataResolver resolver, String name, Vector args) throws IllegalArgumentException {
        Operand[] array = new Operand[args.size()];
        args.copyInto(array);
        return valueOf(resolver, name, array);
    }

    /**
     * Obtaining instances
     *
     * @param resolver extraneous data solver
     * @param name field name
     * @param args arguments array, the array does not contain null
     * @throws IllegalArgumentException if there is an error has occurred
     * @return instances
     */
    public FieldOperand valueOf(ExternalDataResolver resolver, String name, Operand[] args) throws IllegalArgumentException {
        FieldOperand ret = new FieldOperand(factory);
        ret.init(resolver, name, args);
        return ret;
    }

    /**
     * Initialize
     *
     * @param resolver extraneous data solver
     * @param name field name
     * @param args arguments array, the array does not contain null
     * @throws IllegalArgumentException if there is an error has occurred
     */
    public void init(ExternalDataResolver resolver, String name, Operand[] args) throws IllegalArgumentException {
        if (name.length() == 0) throw new IllegalArgumentException("no field name");
        // Only the first argument is checked: it must be numeric, and it serves as the index. A
        // null first element or an empty array is treated as no index.
        if (args != null) {
            if (args.length == 0 || args[0] == null)
                args = new Operand[] {};
            else if (!args[0].isNumber()) { throw new IllegalArgumentException("Illegal field index type"); }
        }

        this.resolver = resolver;
        this.name = name;
        this.args = args;
        // A null args array is not replaced, so this loop would throw; callers in this package
        // always pass an array.
        for (int i = 0; i < this.args.length; i++) {
            if (this.args[i].isStabile()) this.args[i] = this.args[i].getValue();
            this.args[i].setParent(this);
        }
        // The type is fixed once here; the data is fetched again on every value access.
        result = getFieldType();
    }

    /**
     * get field type
     *
     * @throws IllegalArgumentException if there is an error has occurred
     * @return Operene Operand object
     */
    private Operand getFieldType() throws IllegalArgumentException {
        Operand ope = null;

        try {
            // Unknown type strings, or an exception from the resolver, end as
            // IllegalArgumentException.
            String ret = String.valueOf(resolver.resolveExternalField(getName(), args)).toLowerCase();
            if (ret.equals("string"))
                ope = factory.STRING;
            else if (ret.equals("number"))
                ope = factory.NUMBER;
            else if (ret.equals("date"))
                ope = factory.DATE;
            else if (ret.equals("time"))
                ope = factory.TIME;
            else if (ret.equals("boolean")) ope = factory.BOOLEAN;
        } catch (Exception e) {
        }

        if (ope == null) throw new IllegalArgumentException("Illegal Argument type");
        return ope;
    }

    /**
     * retrieve the operator name
     *
     * @return operator name
     */
    public String getName() {
        return name;
    }

    /**
     * compare
     *
     * @param ope operands to be compared
     * @return comparison result of the field value
     */
    public int compareTo(Operand ope) {
        return getValue().compareTo(ope);
    }

    /**
     * extract Decimal-type value
     *
     * @return Decimal type value
     */
    public FloatDecimal decimalValue() {
        return getValue().decimalValue();
    }

    /**
     * extract natural-type value
     *
     * @return natural-type value
     */
    public double doubleValue() {
        return getValue().doubleValue();
    }

    /**
     * extract long-type value
     *
     * @return long-type value
     */
    public long longValue() {
        return getValue().longValue();
    }

    /**
     * extract integer-type value
     *
     * @return integer-type value
     */
    public int intValue() {
        return getValue().intValue();
    }

    /**
     * extract boolean-type value
     *
     * @return boolean-type value
     */
    public boolean booleanValue() {
        return getValue().booleanValue();
    }

    /**
     * extract String-type value
     *
     * @return String-type value
     */
    public String stringValue() {
        return getValue().stringValue();
    }

    /**
     * Type Identification character string Get_
     *
     * @return type identification string
     */
    public String getTypeId() {
        return getType().getTypeId();
    }

    /**
     * obtain the value of the type
     *
     * @return operene Operand object
     */
    public Operand getType() {
        return result.getType();
    }

    /**
     * null value, if true
     *
     * @return If true NULL value
     * @throws IllegalArgumentException if there is an error in the internal has occurred
     */
    public boolean isNull() throws IllegalArgumentException {
        if (super.isNull()) return true;
        Object data = resolver.getExternalFieldData(getName(), args);
        if (data == null) throw new IllegalArgumentException("Illegal Argument");
        // Null data is an error, while an empty string counts as a null value.
        return String.valueOf(data).length() == 0;
    }

    /**
     * set an acquisition value
     *
     * @return operene operator
     * @throws IllegalArgumentException if the type conversion is performed and an error is detected
     */
    public Operand getValue() throws IllegalArgumentException {
        return getValue(resolver.getExternalFieldData(getName(), args));
    }

    /**
     * get arguments
     *
     * @return operene All the arguments
     */
    public Operand[] getArguments() {
        return args;
    }

    /**
     * whether the field name is a plain identifier
     *
     * @return true if the name needs no brackets
     */
    public boolean isNormalizedName() {
        // An empty name, or one with non-identifier characters, must be written in brackets when
        // the expression is rebuilt.
        String s = getName();
        int len = s.length();
        if (len <= 0 || !CTypes.isIdentifierStart(s.charAt(0))) return false;
        for (int i = 1; i < len; i++)
            if (!CTypes.isIdentifierPart(s.charAt(i))) return false;
        return true;
    }

    /**
     * convert the object to an expression string
     *
     * @param noUpperCase if true, does not convert the character string into uppercase
     */
    public String toExpression(boolean noUpperCase) {
        StringBuilder ret = new StringBuilder();
        String s = getName();
        if (!noUpperCase) s = s.toUpperCase();
        if (isNormalizedName())
            ret.append(s);
        else {
            ret.append('[').append(s).append(']');
        }
        // Only the first argument is written back, in the same name[index] form the parser
        // accepts.
        if (args.length > 0) {
            ret.append('[').append(args[0].toExpression(noUpperCase)).append(']');
        }
        return ret.toString();
    }
}
