/*
 * Implements the affine twisted Edwards group law over a prime field. neutralPoint gives the
 * finite point (0, 1), so the scalar loops in EllipticCurve start there. Because that point's x is
 * never null, addPoint passes it to add, and one formula serves sums, doublings and the neutral
 * element.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.field.AbstractPrimeField;

import java.math.BigInteger;

/**
 * A twisted Edwards curve {@code ax^2 + y^2 = 1 + bx^2y^2} over F_p; its
 * neutral element is the affine point (0, 1).
 */
final class PrimeTwistedEdwardsCurve extends EllipticCurve {

  private final AbstractPrimeField primeField;

  PrimeTwistedEdwardsCurve(final AbstractPrimeField field, final BigInteger a,
      final BigInteger b) {
    super(field, a, b);
    this.primeField = field;
  }

  @Override
  ECPoint neutralPoint() {
    // Adding (0, 1) to (x2, y2) gives t = 0, so add returns (x2/1, y2/1) = (x2, y2).
    return new ECPoint(this, BigInteger.ZERO, BigInteger.ONE);
  }

  @Override
  boolean contains(final BigInteger x, final BigInteger y) {
    final AbstractPrimeField f = this.primeField;
    final BigInteger xx = f.multiply(x, x);
    final BigInteger yy = f.multiply(y, y);
    // This compares ax^2 + y^2 with 1 + bx^2y^2; the point (0, 1) gives 1 = 1.
    return f.add(f.multiply(this.a, xx), yy).equals(
        f.add(BigInteger.ONE, f.multiply(this.b, f.multiply(xx, yy))));
  }

  @Override
  ECPoint add(final ECPoint p, final ECPoint q) {
    final AbstractPrimeField f = this.primeField;
    final BigInteger xx = f.multiply(p.x, q.x);
    final BigInteger yy = f.multiply(p.y, q.y);
    // t = b x1 x2 y1 y2 is shared by the denominators 1 + t and 1 - t.
    final BigInteger t = f.multiply(this.b, f.multiply(xx, yy));
    // divide throws ArithmeticException if a denominator is 0 mod p.
    return new ECPoint(this,
        f.divide(f.add(f.multiply(p.x, q.y), f.multiply(p.y, q.x)), f.add(BigInteger.ONE, t)),
        f.divide(f.subtract(yy, f.multiply(this.a, xx)), f.subtract(BigInteger.ONE, t)));
  }

  @Override
  ECPoint negate(final ECPoint p) {
    // Subtracting from zero keeps -x in [0, p), so (0, 1) is its own negative.
    return new ECPoint(this, this.primeField.subtract(BigInteger.ZERO, p.x), p.y);
  }
}
