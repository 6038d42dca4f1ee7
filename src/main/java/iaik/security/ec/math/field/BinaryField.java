package iaik.security.ec.math.field;

import java.math.BigInteger;
import java.security.spec.ECFieldF2m;

/**
 * A binary field F_2^m with its arithmetic. An element is a {@code BigInteger}
 * whose bits are the coefficients of a polynomial of degree below m.
 */
public class BinaryField extends ECFieldF2m implements Field {

  /**
   * Creates the field whose m is the degree of the reduction polynomial.
   *
   * @param reductionPolynomial the reduction polynomial, a trinomial or
   *   pentanomial
   */
  BinaryField(final BigInteger reductionPolynomial) {
    super(reductionPolynomial.bitLength() - 1, reductionPolynomial);
  }

  @Override
  public FieldTypes getFieldType() {
    return FieldTypes.BINARY_FIELD;
  }

  /**
   * Returns {@code a + b}, which is also {@code a - b}.
   *
   * @param a a summand
   * @param b a summand
   * @return the sum
   */
  public BigInteger add(final BigInteger a, final BigInteger b) {
    return a.xor(b);
  }

  /**
   * Returns {@code a b} modulo the reduction polynomial.
   *
   * @param a a factor
   * @param b a factor
   * @return the product
   */
  public BigInteger multiply(final BigInteger a, final BigInteger b) {
    BigInteger result = BigInteger.ZERO;
    for (int i = b.bitLength() - 1; i >= 0; i--) {
      result = result.shiftLeft(1);
      if (result.testBit(getM())) {
        result = result.xor(getReductionPolynomial());
      }
      if (b.testBit(i)) {
        result = result.xor(a);
      }
    }
    return result;
  }

  /**
   * Returns {@code a / b}; {@code b} is inverted by the extended Euclidean
   * algorithm on polynomials.
   *
   * @param a the dividend
   * @param b the divisor
   * @return the quotient
   * @throws ArithmeticException if {@code b} is 0
   */
  public BigInteger divide(final BigInteger a, final BigInteger b) {
    // Invariant: u = g1 b and v = g2 b modulo the reduction polynomial.
    BigInteger u = b;
    BigInteger v = getReductionPolynomial();
    BigInteger g1 = BigInteger.ONE;
    BigInteger g2 = BigInteger.ZERO;
    while (u.bitLength() > 1) {
      int j = u.bitLength() - v.bitLength();
      if (j < 0) {
        final BigInteger w = u;
        u = v;
        v = w;
        final BigInteger g = g1;
        g1 = g2;
        g2 = g;
        j = -j;
      }
      u = u.xor(v.shiftLeft(j));
      g1 = g1.xor(g2.shiftLeft(j));
    }
    if (u.signum() == 0) {
      throw new ArithmeticException("Division by zero!");
    }
    return multiply(a, g1);
  }

  @Override
  public String toString() {
    return "F_2^" + getM() + " modulo 0x" + getReductionPolynomial().toString(16);
  }
}
