/*
 * Divides a running sum by its count, where total picks the second slot; a zero count returns the
 * sum undivided.
 */
package jp.co.cybelio.calculate;

class AvgSummary
  extends SumSummary {

  public AvgSummary(int count, Operand oper) {
    super(count, oper);
  }

  public Object get (boolean total) {
    int n = (count[total ? 1 : 0]);
    FloatDecimal sum = (result[total ? 1 : 0]);
    return (n == 0) ? sum : sum.divide(new FloatDecimal(n));
  }

}
