/*
 * Runs the curve API end to end: a prime field is built from p, a curve from the field, a, b,
 * order n and seed, and a generator is set before it is multiplied. The product is encoded,
 * decoded back and printed as hex coordinates with the encoding's length. Then one seed bit is
 * changed, the same construction is tried again, and the exception it raises is printed.
 */
import iaik.security.ec.common.EllipticCurve;
import iaik.security.ec.errorhandling.InvalidCurveException;
import iaik.security.ec.math.field.Field;
import iaik.security.ec.math.field.PrimeFieldByPrimeFactory;

import java.math.BigInteger;
import java.security.spec.ECPoint;
import java.util.HexFormat;

/**
 * Builds NIST P-256, multiplies its generator, encodes and decodes the result,
 * and shows a curve rejected for a wrong seed.
 */
public final class EllipticCurveExample {

  /**
   * Runs the example.
   *
   * @param args not used
   * @throws Exception if the example fails
   */
  public static void main(final String[] args) throws Exception {
    final BigInteger p = hex("ffffffff00000001000000000000000000000000ffffffffffffffffffffffff");
    final Field field = PrimeFieldByPrimeFactory.getField(p);
    // a is p - 3, which is -3 in the field.
    final BigInteger a = p.subtract(BigInteger.valueOf(3));
    final BigInteger b = hex("5ac635d8aa3a93e7b3ebbd55769886bc651d06b0cc53b0f63bce3c3e27d2604b");
    final BigInteger n = hex("ffffffff00000000ffffffffffffffffbce6faada7179e84f3b9cac2fc632551");
    final byte[] seed = HexFormat.of().parseHex("c49d360886e704936a6678e1139d26b7819f7e90");

    final EllipticCurve curve = EllipticCurve.getCurve(field, a, b, n, seed);
    curve.setGenerator(new ECPoint(
        hex("6b17d1f2e12c4247f8bce6e563a440f277037d812deb33a0f4a13945d898c296"),
        hex("4fe342e2fe1a7f9b8ee7eb4a7c0f9e162bce33576b315ececbb6406837bf51f5")));
    final ECPoint point = curve.multiplyGenerator(BigInteger.valueOf(123456789));
    final byte[] encoded = curve.encodePoint(point);
    // The printed coordinates come from the decoded point, so a broken encode and decode round
    // trip shows in the output.
    final ECPoint decoded = curve.decodePoint(encoded);
    System.out.println("123456789 G = (" + decoded.getAffineX().toString(16) + ", "
        + decoded.getAffineY().toString(16) + "), encoded in " + encoded.length + " bytes");

    // XOR with 1 flips the lowest bit of the first seed byte; field, a, b and n stay the same, so
    // only the seed differs.
    seed[0] ^= 1;
    try {
      // The returned curve is dropped; only the exception matters here.
      EllipticCurve.getCurve(field, a, b, n, seed);
    } catch (final InvalidCurveException ex) {
      System.out.println("Wrong seed: " + ex);
    }
  }

  /**
   * Parses unsigned hex digits, so "ff" gives 255.
   */
  private static BigInteger hex(final String value) {
    return new BigInteger(value, 16);
  }
}
