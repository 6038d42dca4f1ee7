package iaik.security.ec.math.field;

import java.math.BigInteger;
import java.security.spec.ECFieldFp;

/**
 * A prime field F_p with its arithmetic; elements are {@code BigInteger}s,
 * and every result lies in {@code [0, p)}.
 */
public abstract class AbstractPrimeField extends ECFieldFp implements Field {

  /**
   * Creates the prime field for {@code p}.
   *
   * @param p the modulus
   */
  protected AbstractPrimeField(final BigInteger p) {
    super(p);
  }

  @Override
  public FieldTypes getFieldType() {
    return FieldTypes.PRIME_FIELD;
  }

  /**
   * Returns {@code a + b}.
   *
   * @param a a summand
   * @param b a summand
   * @return the sum
   */
  public BigInteger add(final BigInteger a, final BigInteger b) {
    return a.add(b).mod(getP());
  }

  /**
   * Returns {@code a - b}.
   *
   * @param a the minuend
   * @param b the subtrahend
   * @return the difference
   */
  public BigInteger subtract(final BigInteger a, final BigInteger b) {
    return a.subtract(b).mod(getP());
  }

  /**
   * Returns {@code a b}.
   *
   * @param a a factor
   * @param b a factor
   * @return the product
   */
  public BigInteger multiply(final BigInteger a, final BigInteger b) {
    return a.multiply(b).mod(getP());
  }

  /**
   * Returns {@code a / b}.
   *
   * @param a the dividend
   * @param b the divisor
   * @return the quotient
   * @throws ArithmeticException if {@code b} is 0
   */
  public BigInteger divide(final BigInteger a, final BigInteger b) {
    return multiply(a, b.modInverse(getP()));
  }

  /**
   * Returns a square root of {@code a} by the Tonelli-Shanks algorithm.
   *
   * @param a the element
   * @return a square root, or {@code null} if {@code a} is no square
   */
  public BigInteger sqrt(final BigInteger a) {
    final BigInteger p = getP();
    final BigInteger half = p.shiftRight(1);
    final BigInteger x = a.mod(p);
    if (x.signum() == 0) {
      return x;
    }
    if (!x.modPow(half, p).equals(BigInteger.ONE)) {
      return null;
    }
    // p - 1 = q 2^s with q odd; z is a non-square.
    int s = p.subtract(BigInteger.ONE).getLowestSetBit();
    final BigInteger q = p.shiftRight(s);
    BigInteger z = BigInteger.TWO;
    while (z.modPow(half, p).equals(BigInteger.ONE)) {
      z = z.add(BigInteger.ONE);
    }
    BigInteger c = z.modPow(q, p);
    BigInteger t = x.modPow(q, p);
    BigInteger r = x.modPow(q.add(BigInteger.ONE).shiftRight(1), p);
    while (!t.equals(BigInteger.ONE)) {
      int i = 0;
      for (BigInteger u = t; !u.equals(BigInteger.ONE); u = multiply(u, u)) {
        i++;
      }
      final BigInteger b = c.modPow(BigInteger.ONE.shiftLeft(s - i - 1), p);
      r = multiply(r, b);
      c = multiply(b, b);
      t = multiply(t, c);
      s = i;
    }
    return r;
  }

  @Override
  public String toString() {
    return "F_p with p = 0x" + getP().toString(16);
  }
}
