package jp.co.cybelio.calculate;

/**
 * Operand.java object operations in the Decimal type of operand
 *
 */
public class DecimalOperand extends NumberOperand {
    public static final String cvsid = "$Revision: 5.0 $";

    /** Decimal Value value */
    private FloatDecimal value = new FloatDecimal();

    /**
     * constructor
     *
     * @param factory
     */
    public DecimalOperand(OperandFactory factory) {
        super(factory);
    }

    /**
     * obtain a decimal operand from a string-type value
     *
     * @param source character string
     * @return decimal operand
     */
    public NumberOperand valueOf(String source) {
        return valueOf(new FloatDecimal(source));
    }

    /**
     * obtain a decimal operand from a double-type value
     *
     * @param value double-type value
     * @return decimal operand
     */
    public NumberOperand valueOf(double value) {
        return valueOf(new FloatDecimal(value));
    }

    /**
     * obtain a decimal operand from a decimal value
     *
     * @param value decimal value
     * @return decimal operand
     */
    public NumberOperand valueOf(FloatDecimal value) {
        DecimalOperand ret = new DecimalOperand(factory);
        ret.value = value;
        return ret;
    }

    /**
     * compare
     *
     * @param ope Operand.java object
     * @return compare results
     */
    public int compareTo(Operand ope) {
        return decimalValue().compareTo(ope.decimalValue());
    }

    /**
     * extract Decimal-type value
     *
     * @return Decimal type
     */
    public FloatDecimal decimalValue() {
        return value;
    }

    /**
     * extract natural-type value
     *
     * @return natural-type value
     */
    public double doubleValue() {
        return value.doubleValue();
    }

    /**
     * extract long-type value
     *
     * @return long-type value
     */
    public long longValue() {
        return value.longValue();
    }

    /**
     * extract integer-type value
     *
     * @return integer-type value
     */
    public int intValue() {
        return value.intValue();
    }

    /**
     * extract boolean-type value
     *
     * @return boolean-type value
     */
    public boolean booleanValue() {
        return !value.isZero();
    }

    /**
     * extract String-type value
     *
     * @return String type
     */
    public String stringValue() {
        return value.toString();
    }

    /**
     * Negative
     *
     * @return the sign is inverted results
     */
    public NumberOperand negate() {
        return valueOf(value.negate());
    }

    /**
     * extract an absolute value
     *
     * @return the absolute value
     */
    public NumberOperand abs() {
        return valueOf(value.abs());
    }

    /**
     * Addition
     *
     * @param ope
     * @return addition results
     */
    public NumberOperand add(NumberOperand ope) {
        return valueOf(value.add(ope.decimalValue()));
    }

    /**
     * Subtraction
     *
     * @param ope
     * @return subtraction results
     */
    public NumberOperand subtract(NumberOperand ope) {
        return valueOf(value.subtract(ope.decimalValue()));
    }

    /**
     * Multiplication
     *
     * @param ope
     * @return multiplied result
     */
    public NumberOperand multiply(NumberOperand ope) {
        return valueOf(value.multiply(ope.decimalValue()));
    }

    /**
     * Division (zero when the divisor is zero)
     *
     * @param ope
     * @return split results
     */
    public NumberOperand divide(NumberOperand ope) {
        FloatDecimal divisor = ope.decimalValue();
        // Division by zero gives 0 instead of throwing.
        return divisor.isZero() ? valueOf(0.0) : valueOf(value.divide(divisor));
    }

    /**
     * Residual (zero when the divisor is zero)
     *
     * @param ope
     * @return residual results
     */
    public NumberOperand mod(NumberOperand ope) {
        FloatDecimal divisor = ope.decimalValue();
        // Computed as value - rint(value/divisor)*divisor, so the result depends on how
        // FloatDecimal.rint rounds; a zero divisor gives 0.
        return divisor.isZero() ? valueOf(0.0) : valueOf(value.subtract(value.divide(divisor).rint().multiply(divisor)));
    }

    /**
     * @param l
     * @return rounding
     */
    public NumberOperand round(int l) {
        return valueOf(value.round(l));
    }

    /**
     * @return the long value as an operand
     */
    public NumberOperand rint() {
        // Truncated through longValue, so it is limited to the range of a long.
        return valueOf(longValue());
    }

    /**
     * bitwise negation
     *
     * @return the bit-inverted result
     */
    public NumberOperand not() {
        // The bitwise operators first truncate both operands to long.
        return valueOf(~longValue());
    }

    /**
     * logical product
     *
     * @param ope
     * @return bitwise AND result
     */
    public NumberOperand and(NumberOperand ope) {
        return valueOf(longValue() & ope.longValue());
    }

    /**
     * logical sum
     *
     * @param ope
     * @return bitwise OR result
     */
    public NumberOperand or(NumberOperand ope) {
        return valueOf(longValue() | ope.longValue());
    }

    /**
     * exclusive logical OR
     *
     * @param ope
     * @return bitwise XOR result
     */
    public NumberOperand xor(NumberOperand ope) {
        return valueOf(longValue() ^ ope.longValue());
    }
}
