package iaik.security.ec.math.curve;

import iaik.security.ec.common.PointEncoders;

import java.math.BigInteger;

/**
 * An affine point of an elliptic curve; immutable.
 */
public final class ECPoint {

  final EllipticCurve curve;
  /**
   * {@code null}, like {@code y}, for the point at infinity.
   */
  final BigInteger x;
  final BigInteger y;

  ECPoint(final EllipticCurve curve, final BigInteger x, final BigInteger y) {
    this.curve = curve;
    this.x = x;
    this.y = y;
  }

  /**
   * Returns a copy of this point.
   *
   * @return the copy
   */
  @Override
  public ECPoint clone() {
    return new ECPoint(this.curve, this.x, this.y);
  }

  /**
   * Returns the encoding of this point.
   *
   * @param encoder the point encoder
   * @return the encoded point
   */
  public byte[] encodePoint(final PointEncoders encoder) {
    return encoder.encodePoint(toJDKECPoint(), this.curve.fieldLength());
  }

  /**
   * Returns this point as a JDK point.
   *
   * @return the point; {@code ECPoint.POINT_INFINITY} for the point at
   *   infinity
   */
  public java.security.spec.ECPoint toJDKECPoint() {
    return this.x == null ? java.security.spec.ECPoint.POINT_INFINITY
        : new java.security.spec.ECPoint(this.x, this.y);
  }
}
