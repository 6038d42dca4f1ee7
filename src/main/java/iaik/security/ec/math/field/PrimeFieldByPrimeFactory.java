package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Creates prime fields.
 */
public final class PrimeFieldByPrimeFactory {

  private PrimeFieldByPrimeFactory() {
  }

  /**
   * Returns the prime field F_p. Whether {@code p} is prime is not checked.
   *
   * @param p the modulus
   * @return the field
   * @throws IllegalArgumentException if {@code p} is not positive
   */
  public static AbstractPrimeField getField(final BigInteger p) {
    return new AbstractPrimeField(p) { };
  }
}
