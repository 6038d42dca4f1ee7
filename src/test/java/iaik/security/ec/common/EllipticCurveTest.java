/*
 * Tests the EllipticCurve class: building curves from a field, coefficients a and b, an order and
 * an optional seed, and checking that bad inputs are rejected. It also covers ASN.1 and
 * point-encoding round trips and point arithmetic on prime-field, binary-field, Montgomery and
 * twisted Edwards curves. Shared parameters live in static final constants, and each test builds
 * its own curve from them, so a generator set in one test never leaks into another. Results are
 * checked against identities: n times a point gives the neutral element, P + P equals 2P, and
 * blinded multiplication matches plain multiplication.
 */
package iaik.security.ec.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.asn1.SEQUENCE;
import iaik.security.ec.errorhandling.DecodingException;
import iaik.security.ec.errorhandling.InvalidCurveException;
import iaik.security.ec.math.curve.CurveTypes;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.BinaryFieldByIrreducibleFactory;
import iaik.security.ec.math.field.Field;
import iaik.security.ec.math.field.PrimeFieldByPrimeFactory;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECPoint;
import java.util.Arrays;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class EllipticCurveTest {

  /**
   * Parses an unsigned hexadecimal string, so the constants below read as written.
   */
  private static BigInteger h(final String hex) {
    return new BigInteger(hex, 16);
  }

  private static final BigInteger P = h("ffffffff00000001000000000000000000000000ffffffffffffffffffffffff");
  /**
   * Only the modulus is passed; the factory does not test it for primality.
   */
  private static final AbstractPrimeField FP = PrimeFieldByPrimeFactory.getField(P);
  private static final BigInteger A = P.subtract(BigInteger.valueOf(3));
  private static final BigInteger B = h("5ac635d8aa3a93e7b3ebbd55769886bc651d06b0cc53b0f63bce3c3e27d2604b");
  private static final byte[] SEED = HexFormat.of().parseHex("c49d360886e704936a6678e1139d26b7819f7e90");
  private static final BigInteger N = h("ffffffff00000000ffffffffffffffffbce6faada7179e84f3b9cac2fc632551");
  private static final ECPoint G = new ECPoint(
      h("6b17d1f2e12c4247f8bce6e563a440f277037d812deb33a0f4a13945d898c296"),
      h("4fe342e2fe1a7f9b8ee7eb4a7c0f9e162bce33576b315ececbb6406837bf51f5"));
  private static final BigInteger K = h("c51e4753afdec1e6b6c6a5b992f43f8dd0c7a8933072708b6522468b2ffb06fd");
  /**
   * The reduction polynomial is x^163 plus the low bits 0xc9 = 11001001b, i.e. x^7 + x^6 + x^3 +
   * 1, the same pentanomial that binaryCurveFromJdk passes to ECFieldF2m as {7, 6, 3}.
   */
  private static final Field K163 = BinaryFieldByIrreducibleFactory.getField(
      BigInteger.ONE.shiftLeft(163).or(BigInteger.valueOf(0xc9)));
  private static final BigInteger P25519 = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.valueOf(19));
  private static final BigInteger N25519 = BigInteger.ONE.shiftLeft(252)
      .add(new BigInteger("27742317777372353535851937790883648493"));

  /**
   * Goes through the validating factory, so a fresh curve without a generator is returned on each
   * call.
   */
  private static EllipticCurve p256() throws InvalidCurveException {
    return EllipticCurve.getCurve(FP, A, B, N);
  }

  /**
   * Uses the constructor directly instead of getCurve, passing null for the three trailing
   * arguments, so the curve type can be chosen and no factory check runs here.
   */
  private static EllipticCurve curve25519(final CurveTypes type, final BigInteger a,
      final BigInteger b) {
    return new EllipticCurve(type, null, PrimeFieldByPrimeFactory.getField(P25519), a, b,
        N25519, null, null, null);
  }

  @Test
  void asn1RoundTrip() throws Exception {
    final EllipticCurve seeded = EllipticCurve.getCurve(FP, A, B, N, SEED);
    // The order is passed to fromASN1 separately, so it need not be part of the encoding.
    final EllipticCurve decoded = EllipticCurve.fromASN1(seeded.toASN1Object(), FP, N);
    assertEquals(seeded, decoded);
    assertArrayEquals(SEED, decoded.getSeed());

    final SEQUENCE plain = p256().toASN1Object();
    // Without a seed the encoding holds only the two coefficients.
    assertEquals(2, plain.countComponents());
    // a = p - 3 has its top bit set; it is written in the field's 32 bytes, unsigned.
    assertArrayEquals(Arrays.copyOfRange(A.toByteArray(), 1, 33),
        (byte[]) plain.getComponentAt(0).getValue());
    assertEquals(p256(), EllipticCurve.fromASN1(plain, FP, N));
  }

  @Test
  void binaryCurveFromJdk() throws Exception {
    final EllipticCurve curve = EllipticCurve.getCurve(new java.security.spec.EllipticCurve(
        new ECFieldF2m(163, new int[] {7, 6, 3}), BigInteger.ONE, BigInteger.ONE));
    assertTrue(curve.getField() instanceof BinaryField);
    assertEquals(163, curve.getField().getFieldSize());
  }

  @Test
  void binaryValidation() {
    final Field m160 = BinaryFieldByIrreducibleFactory.getField(
        BigInteger.ONE.shiftLeft(160).or(BigInteger.valueOf(0x2d)));
    // The field is built from a pentanomial of degree 160, yet the factory is expected to reject
    // this curve with order N.
    assertThrows(InvalidCurveException.class,
        () -> EllipticCurve.getCurve(m160, BigInteger.ONE, BigInteger.ONE, N));
    // A coefficient b of zero makes a curve in the usual binary form singular.
    assertThrows(InvalidCurveException.class,
        () -> EllipticCurve.getCurve(K163, BigInteger.ONE, BigInteger.ZERO, N));
  }

  @Test
  void pointArithmetic() throws Exception {
    final EllipticCurve curve = p256();
    assertTrue(curve.containsPoint(G));
    assertFalse(curve.containsPoint(new ECPoint(G.getAffineX(), G.getAffineY().add(BigInteger.ONE))));
    // N is the group order, so N times the base point gives the point at infinity.
    assertEquals(ECPoint.POINT_INFINITY, curve.multiplyPoint(G, N));
    final ECPoint g2 = curve.multiplyPoint(G, BigInteger.TWO);
    assertEquals(g2, curve.addPoint(G, G));
    // 3G - G must equal 2G; this links subtraction, negation and scalar multiplication.
    assertEquals(g2, curve.subtractPoint(curve.multiplyPoint(G, BigInteger.valueOf(3)), G));
    assertEquals(ECPoint.POINT_INFINITY, curve.addPoint(G, curve.negatePoint(G)));
  }

  @Test
  void blindedMultiplication() throws Exception {
    final EllipticCurve curve = p256();
    final SecureRandom rng = new SecureRandom();
    final BigInteger three = BigInteger.valueOf(3);
    assertEquals(curve.multiplyPoint(G, K), curve.secureMultiplyPoint(G, K, rng));
    // A small scalar is checked as well, so the blinding must also hold when k is far below N.
    assertEquals(curve.multiplyPoint(G, three), curve.secureMultiplyPoint(G, three, rng));
  }

  @Test
  void generator() throws Exception {
    // A curve from getCurve has no generator yet, so generator methods fail until setGenerator is
    // called.
    assertThrows(IllegalStateException.class, () -> p256().multiplyGenerator(K));
    final EllipticCurve curve = p256();
    curve.setGenerator(G);
    final ECPoint kg = curve.multiplyPoint(G, K);
    assertEquals(kg, curve.multiplyGenerator(K));
    assertEquals(kg, curve.secureMultiplyGenerator(K, new SecureRandom()));
    final ECPoint q = curve.multiplyPoint(G, BigInteger.TEN);
    // The simultaneous form must equal k*G + (N - k)*q, with q = 10G computed separately.
    assertEquals(curve.addPoint(kg, curve.multiplyPoint(q, N.subtract(K))),
        curve.multiplyPointSimultaneouslyWithGenerator(K, q, N.subtract(K)));

    // The clone keeps the generator, as the following multiplyGenerator call shows.
    final EllipticCurve copy = curve.clone();
    assertEquals(curve, copy);
    assertEquals(kg, copy.multiplyGenerator(K));
  }

  @Test
  void encoding() throws Exception {
    final EllipticCurve curve = p256();
    final ECPoint p = curve.multiplyPoint(G, K);
    final byte[] encoded = curve.encodePoint(p);
    // 65 bytes = one prefix byte + two 32-byte coordinates; prefix 4 marks an uncompressed point.
    assertEquals(65, encoded.length);
    assertEquals(4, encoded[0]);
    assertEquals(p, curve.decodePoint(encoded));
    // Dropping the last byte must make decoding fail, not give a wrong point.
    assertThrows(DecodingException.class, () -> curve.decodePoint(Arrays.copyOf(encoded, 64)));
    // The point at infinity is written as a single zero byte.
    assertArrayEquals(new byte[] {0},
        (byte[]) curve.toASN1Object(ECPoint.POINT_INFINITY).getValue());
  }

  @Test
  void binaryCurve() throws Exception {
    final BigInteger n = h("04000000000000000000020108a2e0cc0d99f8a5ef");
    // Order n is for the curve with a = b = 1 over K163, whose base point g follows.
    final EllipticCurve curve = EllipticCurve.getCurve(K163, BigInteger.ONE, BigInteger.ONE, n);
    final ECPoint g = new ECPoint(h("02fe13c0537bbc11acaa07d793de4e6d5e5c94eee8"),
        h("0289070fb05d38ff58321f2e800536d538ccdaa3d9"));
    assertTrue(curve.containsPoint(g));
    assertEquals(ECPoint.POINT_INFINITY, curve.multiplyPoint(g, n));
  }

  @Test
  void montgomery() {
    final EllipticCurve curve = curve25519(CurveTypes.MONTGOMERY, BigInteger.valueOf(486662),
        BigInteger.ONE);
    final ECPoint base = new ECPoint(BigInteger.valueOf(9), new BigInteger(
        "14781619447589544791020593568409986887264606134616475288964881837755586237401"));
    assertTrue(curve.containsPoint(base));
    assertEquals(ECPoint.POINT_INFINITY, curve.multiplyPoint(base, N25519));
    final ECPoint p = curve.multiplyPoint(base, K);
    assertEquals(curve.multiplyPoint(p, BigInteger.TWO), curve.addPoint(p, p));

    // With B = 0 the Montgomery curve is degenerate; the constructor accepts it and containsPoint
    // throws instead.
    final EllipticCurve singular = curve25519(CurveTypes.MONTGOMERY, BigInteger.valueOf(486662),
        BigInteger.ZERO);
    assertThrows(IllegalArgumentException.class, () -> singular.containsPoint(base));
  }

  @Test
  void twistedEdwards() throws Exception {
    // a = p - 1, which is -1 modulo p.
    final EllipticCurve curve = curve25519(CurveTypes.TWISTED_EDWARDS,
        P25519.subtract(BigInteger.ONE), new BigInteger(
            "37095705934669439343138083508754565189542113879843219016388785533085940283555"));
    final ECPoint base = new ECPoint(
        new BigInteger("15112221349535400772501151409588531511454012693041857206046113283949847762202"),
        new BigInteger("46316835694926478169428394003475163141307993866256225615783033603165251855960"));
    assertTrue(curve.containsPoint(base));
    // The neutral element of a twisted Edwards curve is the affine point (0, 1), not
    // POINT_INFINITY.
    assertEquals(new ECPoint(BigInteger.ZERO, BigInteger.ONE), curve.multiplyPoint(base, N25519));
    final ECPoint p = curve.multiplyPoint(base, K);
    assertEquals(p, curve.decodePoint(curve.encodePoint(p)));
  }

  @Test
  void seedCheck() throws Exception {
    EllipticCurve.getCurve(FP, A, B, N, SEED);
    final byte[] changed = SEED.clone();
    // Flipping one bit of the seed must make the seed check fail for the otherwise unchanged
    // parameters.
    changed[5] ^= 1;
    assertThrows(InvalidCurveException.class, () -> EllipticCurve.getCurve(FP, A, B, N, changed));
    final BigInteger p224 = h("ffffffffffffffffffffffffffffffff000000000000000000000001");
    // A second prime field with its own seed and coefficients must pass the same seed check.
    EllipticCurve.getCurve(PrimeFieldByPrimeFactory.getField(p224),
        p224.subtract(BigInteger.valueOf(3)),
        h("b4050a850c04b3abf54132565044b0b7d7bfd8ba270b39432355ffb4"),
        h("ffffffffffffffffffffffffffff16a2e0b8f03e13dd29455c5c2a3d"),
        HexFormat.of().parseHex("bd71344799d5c7fcdc45b59fa3b9ab8f6a948bc5"));
    final MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
    // The same seed checked with a SHA-256 digest must fail, so the digest used for the check
    // matters.
    assertThrows(InvalidCurveException.class,
        () -> EllipticCurve.getCurve(FP, A, B, N, sha256, SEED));
  }

  @Test
  void validationErrors() {
    assertThrows(InvalidCurveException.class, () -> EllipticCurve.getCurve(FP, A, B, null));
    // A modulus of 15 is composite and must be rejected.
    assertThrows(InvalidCurveException.class, () -> EllipticCurve.getCurve(
        PrimeFieldByPrimeFactory.getField(BigInteger.valueOf(15)), BigInteger.ONE, BigInteger.ONE, N));
    // a = P lies outside the range [0, P) and must be rejected.
    assertThrows(InvalidCurveException.class, () -> EllipticCurve.getCurve(FP, P, B, N));
    // With a = b = 0 the discriminant 4a^3 + 27b^2 is zero, so the curve is singular.
    assertThrows(InvalidCurveException.class,
        () -> EllipticCurve.getCurve(FP, BigInteger.ZERO, BigInteger.ZERO, N));
  }

  @Test
  void jdkCurve() throws Exception {
    final java.security.spec.EllipticCurve jdk =
        new java.security.spec.EllipticCurve(new ECFieldFp(P), A, B, SEED);
    EllipticCurve.getCurve(jdk);
    // Changing b while keeping the seed must fail the seed check, also on the JDK path.
    assertThrows(InvalidCurveException.class, () -> EllipticCurve.getCurve(
        new java.security.spec.EllipticCurve(new ECFieldFp(P), A, B.add(BigInteger.ONE), SEED)));
    final EllipticCurve curve = EllipticCurve.createCurve(jdk, N);
    // The overload without a random source must give the same result as plain multiplication.
    assertEquals(curve.multiplyPoint(G, K), curve.secureMultiplyPoint(G, K));
  }
}
