/*
 * Implements the affine group law of y^2 + xy = x^3 + ax^2 + b, where field addition is XOR.
 * EllipticCurve deals with the point at infinity itself and calls add and negate only for finite
 * points.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.BinaryField;

import java.math.BigInteger;

/**
 * A curve {@code y^2 + xy = x^3 + ax^2 + b} over F_2^m.
 */
final class BinaryWeierstrassCurve extends EllipticCurve {

  private final BinaryField binaryField;

  BinaryWeierstrassCurve(final BinaryField field, final BigInteger a, final BigInteger b) {
    super(field, a, b);
    this.binaryField = field;
  }

  @Override
  boolean contains(final BigInteger x, final BigInteger y) {
    final BinaryField f = this.binaryField;
    // Left side is y(y + x); right side is ((x + a)x)x + b.
    return f.multiply(f.add(y, x), y).equals(
        f.add(f.multiply(f.multiply(f.add(x, this.a), x), x), this.b));
  }

  @Override
  ECPoint add(final ECPoint p, final ECPoint q) {
    final BinaryField f = this.binaryField;
    final BigInteger lambda;
    if (p.x.equals(q.x)) {
      // q is p or -p = (x, x + y); both when x = 0
      if (!p.y.equals(q.y) || p.x.signum() == 0) {
        return neutralPoint();
      }
      // Doubling slope x + y/x; x is nonzero here.
      lambda = f.add(p.x, f.divide(p.y, p.x));
    } else {
      // Chord slope (y1 + y2)/(x1 + x2); the x values differ, so the divisor is nonzero.
      lambda = f.divide(f.add(p.y, q.y), f.add(p.x, q.x));
    }
    // x3 = λ^2 + λ + x1 + x2 + a; when doubling, x1 + x2 cancels.
    final BigInteger x = f.add(f.add(f.multiply(lambda, lambda), lambda),
        f.add(f.add(p.x, q.x), this.a));
    // y3 = λ(x1 + x3) + x3 + y1.
    return new ECPoint(this, x, f.add(f.add(f.multiply(lambda, f.add(p.x, x)), x), p.y));
  }

  @Override
  ECPoint negate(final ECPoint p) {
    return new ECPoint(this, p.x, this.binaryField.add(p.x, p.y));
  }
}
