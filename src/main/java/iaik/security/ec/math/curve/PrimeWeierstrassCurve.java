package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.AbstractPrimeField;

import java.math.BigInteger;

/**
 * A curve {@code y^2 = x^3 + ax + b} over F_p. It computes in the long form
 * {@code cy^2 = x^3 + a2 x^2 + a4 x + a6}, which Montgomery curves share.
 */
class PrimeWeierstrassCurve extends EllipticCurve {

  private final AbstractPrimeField primeField;
  private final BigInteger c;
  private final BigInteger a2;
  private final BigInteger a4;
  private final BigInteger a6;

  PrimeWeierstrassCurve(final AbstractPrimeField field, final BigInteger a,
      final BigInteger b) {
    this(field, a, b, BigInteger.ONE, BigInteger.ZERO, a, b);
  }

  PrimeWeierstrassCurve(final AbstractPrimeField field, final BigInteger a,
      final BigInteger b, final BigInteger c, final BigInteger a2,
      final BigInteger a4, final BigInteger a6) {
    super(field, a, b);
    this.primeField = field;
    this.c = c;
    this.a2 = a2;
    this.a4 = a4;
    this.a6 = a6;
  }

  @Override
  boolean contains(final BigInteger x, final BigInteger y) {
    final AbstractPrimeField f = this.primeField;
    // x^3 + a2 x^2 + a4 x + a6 = ((x + a2) x + a4) x + a6
    return f.multiply(this.c, f.multiply(y, y)).equals(f.add(f.multiply(
        f.add(f.multiply(f.add(x, this.a2), x), this.a4), x), this.a6));
  }

  @Override
  ECPoint add(final ECPoint p, final ECPoint q) {
    final AbstractPrimeField f = this.primeField;
    final BigInteger lambda;
    if (p.x.equals(q.x)) {
      if (f.add(p.y, q.y).signum() == 0) {
        return neutralPoint();
      }
      // the tangent: (3x^2 + 2 a2 x + a4) / (2cy)
      final BigInteger slope = f.add(f.multiply(f.add(f.multiply(BigInteger.valueOf(3), p.x),
          f.add(this.a2, this.a2)), p.x), this.a4);
      lambda = f.divide(slope, f.multiply(f.add(this.c, this.c), p.y));
    } else {
      lambda = f.divide(f.subtract(q.y, p.y), f.subtract(q.x, p.x));
    }
    final BigInteger x = f.subtract(f.subtract(f.subtract(
        f.multiply(this.c, f.multiply(lambda, lambda)), this.a2), p.x), q.x);
    return new ECPoint(this, x, f.subtract(f.multiply(lambda, f.subtract(p.x, x)), p.y));
  }

  @Override
  ECPoint negate(final ECPoint p) {
    return new ECPoint(this, p.x, this.primeField.subtract(BigInteger.ZERO, p.y));
  }
}
