package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.AbstractPrimeField;

import java.math.BigInteger;

/**
 * A Montgomery curve {@code by^2 = x^3 + ax^2 + x} over F_p; its group law is
 * that of the long Weierstrass form with {@code c = b, a2 = a, a4 = 1, a6 = 0}.
 */
final class PrimeMontgomeryCurve extends PrimeWeierstrassCurve {

  PrimeMontgomeryCurve(final AbstractPrimeField field, final BigInteger a,
      final BigInteger b) {
    super(field, a, b, b, a, BigInteger.ONE, BigInteger.ZERO);
  }
}
