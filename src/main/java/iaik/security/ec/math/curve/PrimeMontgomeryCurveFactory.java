package iaik.security.ec.math.curve;

import iaik.security.ec.errorhandling.InvalidCurveException;
import iaik.security.ec.math.field.AbstractPrimeField;

import java.math.BigInteger;

/**
 * Creates Montgomery curves over prime fields.
 */
public final class PrimeMontgomeryCurveFactory {

  private PrimeMontgomeryCurveFactory() {
  }

  /**
   * Returns the curve {@code by^2 = x^3 + ax^2 + x} over F_p, which computes
   * in affine coordinates and needs no order.
   *
   * @param coordinateType the coordinate type; may be {@code null}
   * @param field the field
   * @param a coefficient a
   * @param b coefficient b
   * @param order the order of the (sub-)group; may be {@code null}
   * @return the curve
   * @throws InvalidCurveException if {@code b (a^2 - 4) = 0}
   */
  public static EllipticCurve getCurve(final PrimeCurveCoordinateTypes coordinateType,
      final AbstractPrimeField field, final BigInteger a, final BigInteger b,
      final BigInteger order) throws InvalidCurveException {
    if (field.multiply(b, field.subtract(a.multiply(a), BigInteger.valueOf(4))).signum() == 0) {
      throw new InvalidCurveException("The curve is singular!");
    }
    return new PrimeMontgomeryCurve(field, a, b);
  }
}
