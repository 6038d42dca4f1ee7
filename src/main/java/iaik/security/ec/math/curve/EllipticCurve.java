package iaik.security.ec.math.curve;

import iaik.security.ec.common.PointEncoders;
import iaik.security.ec.errorhandling.DecodingException;
import iaik.security.ec.math.field.Field;
import iaik.security.ec.math.field.FieldTypes;

import java.math.BigInteger;
import java.security.spec.ECFieldFp;
import java.util.ArrayList;
import java.util.List;

/**
 * An elliptic curve in affine coordinates. Scalar multiplication,
 * subtraction, the table of a precomputed point and decoding are written here
 * once; a subclass gives its group law and its equation.
 */
public abstract class EllipticCurve {

  final Field field;
  final BigInteger a;
  final BigInteger b;
  /**
   * The doublings {@code 2^i P} of the precomputed point P.
   */
  private List<ECPoint> table;

  EllipticCurve(final Field field, final BigInteger a, final BigInteger b) {
    this.field = field;
    this.a = a;
    this.b = b;
  }

  /**
   * Checks that a Weierstrass curve is not singular: over F_p,
   * {@code 4a^3 + 27b^2 != 0}; over F_2^m, {@code b != 0}.
   *
   * @param field the field
   * @param a coefficient a
   * @param b coefficient b
   * @return {@code true} iff the curve is regular
   */
  public static boolean isRegular(final Field field, final BigInteger a, final BigInteger b) {
    if (field.getFieldType() == FieldTypes.BINARY_FIELD) {
      return b.signum() != 0;
    }
    return a.pow(3).shiftLeft(2).add(b.pow(2).multiply(BigInteger.valueOf(27)))
        .mod(((ECFieldFp) field).getP()).signum() != 0;
  }

  /**
   * Returns the neutral element, by default the point at infinity.
   *
   * @return the neutral element
   */
  ECPoint neutralPoint() {
    return new ECPoint(this, null, null);
  }

  /**
   * Checks the curve equation for an affine point.
   */
  abstract boolean contains(BigInteger x, BigInteger y);

  /**
   * Adds two affine points, neither of them the point at infinity.
   */
  abstract ECPoint add(ECPoint p, ECPoint q);

  /**
   * Negates an affine point that is not the point at infinity.
   */
  abstract ECPoint negate(ECPoint p);

  int fieldLength() {
    return (this.field.getFieldSize() + 7) / 8;
  }

  /**
   * Returns the point of this curve with the coordinates of {@code p}.
   *
   * @param p the point; {@code ECPoint.POINT_INFINITY} gives the neutral
   *   element
   * @return the point
   */
  public ECPoint newPoint(final java.security.spec.ECPoint p) {
    return p.equals(java.security.spec.ECPoint.POINT_INFINITY) ? neutralPoint()
        : new ECPoint(this, p.getAffineX(), p.getAffineY());
  }

  /**
   * Checks if the point lies on this curve.
   *
   * @param p the point
   * @return {@code true} iff it does
   */
  public boolean containsPoint(final java.security.spec.ECPoint p) {
    final ECPoint q = newPoint(p);
    return q.x == null || contains(q.x, q.y);
  }

  /**
   * Returns {@code p + q}.
   *
   * @param p a summand
   * @param q a summand
   * @return the sum
   */
  public ECPoint addPoint(final ECPoint p, final ECPoint q) {
    if (p.x == null) {
      return q;
    }
    return q.x == null ? p : add(p, q);
  }

  /**
   * Returns {@code -p}.
   *
   * @param p the point
   * @return the negative point
   */
  public ECPoint negatePoint(final ECPoint p) {
    return p.x == null ? p : negate(p);
  }

  /**
   * Returns {@code p - q}.
   *
   * @param p the minuend
   * @param q the subtrahend
   * @return the difference
   */
  public ECPoint subtractPoint(final ECPoint p, final ECPoint q) {
    return addPoint(p, negatePoint(q));
  }

  /**
   * Returns {@code np} by double-and-add.
   *
   * @param p the point
   * @param n the non-negative scalar
   * @return the product
   */
  public ECPoint multiplyPoint(final ECPoint p, final BigInteger n) {
    ECPoint result = neutralPoint();
    for (int i = n.bitLength() - 1; i >= 0; i--) {
      result = addPoint(result, result);
      if (n.testBit(i)) {
        result = addPoint(result, p);
      }
    }
    return result;
  }

  /**
   * Keeps a table of the doublings of {@code p} for
   * {@link #multiplyPrecomputedPoint(BigInteger)}.
   *
   * @param p the point
   */
  public void precompute(final ECPoint p) {
    this.table = new ArrayList<>();
    this.table.add(p);
    doubling(this.field.getFieldSize() + 1);
  }

  /**
   * Returns {@code 2^i P} from the table, extending it where needed.
   */
  private ECPoint doubling(final int i) {
    while (this.table.size() <= i) {
      final ECPoint last = this.table.get(this.table.size() - 1);
      this.table.add(addPoint(last, last));
    }
    return this.table.get(i);
  }

  /**
   * Returns {@code nP} for the precomputed point P.
   *
   * @param n the non-negative scalar
   * @return the product
   * @throws NullPointerException if no point has been precomputed
   */
  public ECPoint multiplyPrecomputedPoint(final BigInteger n) {
    ECPoint result = neutralPoint();
    for (int i = 0; i < n.bitLength(); i++) {
      if (n.testBit(i)) {
        result = addPoint(result, doubling(i));
      }
    }
    return result;
  }

  /**
   * Returns {@code nP + lQ} for the precomputed point P.
   *
   * @param n the scalar of P
   * @param q the point Q
   * @param l the scalar of Q
   * @return the sum
   * @throws NullPointerException if no point has been precomputed
   */
  public ECPoint multiplySimultaneouslyWithPrecomputedPoint(final BigInteger n,
      final ECPoint q, final BigInteger l) {
    return addPoint(multiplyPrecomputedPoint(n), multiplyPoint(q, l));
  }

  /**
   * Decodes a point encoded by the default point encoder.
   *
   * @param encoding the encoding
   * @param length the number of bytes of the encoding
   * @return the point
   * @throws DecodingException if the encoding is malformed or the point is
   *   not on this curve
   */
  public ECPoint decodePoint(final byte[] encoding, final int length)
      throws DecodingException {
    final java.security.spec.ECPoint p =
        PointEncoders.getDefaultPointEncoder().decodePoint(encoding, length, fieldLength());
    if (!containsPoint(p)) {
      throw new DecodingException("The point is not on the curve!");
    }
    return newPoint(p);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + " over " + this.field + " with a = 0x"
        + this.a.toString(16) + ", b = 0x" + this.b.toString(16);
  }
}
