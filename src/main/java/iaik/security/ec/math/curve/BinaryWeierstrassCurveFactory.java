package iaik.security.ec.math.curve;

import iaik.security.ec.errorhandling.InvalidCurveException;
import iaik.security.ec.math.field.BinaryField;

import java.math.BigInteger;

/**
 * Creates Weierstrass curves over binary fields.
 */
public final class BinaryWeierstrassCurveFactory {

  private BinaryWeierstrassCurveFactory() {
  }

  /**
   * Returns the curve {@code y^2 + xy = x^3 + ax^2 + b} over F_2^m, which
   * computes in affine coordinates; the affine formulas need neither the order
   * nor the extra parameters.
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
  public static EllipticCurve getCurve(final BinaryCurveCoordinateTypes coordinateType,
      final BinaryField field, final BigInteger a, final BigInteger b,
      final BigInteger order, final BigInteger extra1, final BigInteger extra2)
          throws InvalidCurveException {
    if (!EllipticCurve.isRegular(field, a, b)) {
      throw new InvalidCurveException("The curve is singular!");
    }
    return new BinaryWeierstrassCurve(field, a, b);
  }
}
