package iaik.security.ec.math.curve;

import iaik.security.ec.errorhandling.InvalidCurveException;
import iaik.security.ec.math.field.AbstractPrimeField;

import java.math.BigInteger;

/**
 * Creates twisted Edwards curves over prime fields.
 */
public final class PrimeTwistedEdwardsCurveFactory {

  private PrimeTwistedEdwardsCurveFactory() {
  }

  /**
   * Returns the curve {@code ax^2 + y^2 = 1 + bx^2y^2} over F_p, which
   * computes in affine coordinates and needs no order.
   *
   * @param coordinateType the coordinate type; may be {@code null}
   * @param field the field
   * @param a coefficient a
   * @param b coefficient b, the d of the usual notation
   * @param order the order of the (sub-)group; may be {@code null}
   * @return the curve
   * @throws InvalidCurveException if {@code a = 0}, {@code b = 0} or
   *   {@code a = b}
   */
  public static EllipticCurve getCurve(final PrimeCurveCoordinateTypes coordinateType,
      final AbstractPrimeField field, final BigInteger a, final BigInteger b,
      final BigInteger order) throws InvalidCurveException {
    if (a.signum() == 0 || b.signum() == 0 || a.equals(b)) {
      throw new InvalidCurveException("The curve is singular!");
    }
    return new PrimeTwistedEdwardsCurve(field, a, b);
  }
}
