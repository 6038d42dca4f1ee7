package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Creates binary fields.
 */
public final class BinaryFieldByIrreducibleFactory {

  private BinaryFieldByIrreducibleFactory() {
  }

  /**
   * Returns the binary field F_2^m whose m is the degree of the given
   * reduction polynomial.
   *
   * @param reductionPolynomial the bits of the polynomial's coefficients
   * @return the field
   * @throws IllegalArgumentException if the polynomial is no trinomial or
   *   pentanomial
   */
  public static BinaryField getField(final BigInteger reductionPolynomial) {
    return new BinaryField(reductionPolynomial);
  }
}
