package iaik.security.ec.math.curve;

import iaik.security.ec.errorhandling.InvalidCurveException;
import iaik.security.ec.math.field.AbstractPrimeField;

import java.math.BigInteger;

/**
 * Creates Weierstrass curves over prime fields.
 */
public final class PrimeWeierstrassCurveFactory {

  private PrimeWeierstrassCurveFactory() {
  }

  /**
   * Returns the curve {@code y^2 = x^3 + ax + b} over F_p, which computes in
   * affine coordinates; the affine formulas need neither the order nor the
   * extra parameters.
   *
   * @param coordinateType the coordinate type; may be {@code null}
   * @param field the field
   * @param a coefficient a
   * @param b coefficient b
   * @param order the order of the (sub-)group; may be {@code null}
   * @param extra1 an extra curve parameter; may be {@code null}
   * @param extra2 an extra curve parameter; may be {@code null}
   * @return the curve
   * @throws InvalidCurveException if the curve is singular
   */
  public static EllipticCurve getCurve(final PrimeCurveCoordinateTypes coordinateType,
      final AbstractPrimeField field, final BigInteger a, final BigInteger b,
      final BigInteger order, final BigInteger extra1, final BigInteger extra2)
          throws InvalidCurveException {
    if (!EllipticCurve.isRegular(field, a, b)) {
      throw new InvalidCurveException("The curve is singular!");
    }
    return new PrimeWeierstrassCurve(field, a, b);
  }
}
