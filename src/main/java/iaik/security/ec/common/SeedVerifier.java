package iaik.security.ec.common;

import iaik.security.ec.errorhandling.InvalidCurveException;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.Field;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The seed check of verifiably random curves over F_p (ANSI X9.62, SEC 1).
 */
final class SeedVerifier {

  private SeedVerifier() {
  }

  /**
   * Returns the coefficient b that a seed gives: a square root of
   * {@code a^3 / r}, with r derived from the seed's hashes.
   *
   * @param field the prime field
   * @param a coefficient a
   * @param seed the seed
   * @param digest the hash function
   * @return b, or {@code p - b}
   * @throws InvalidCurveException if {@code a^3 / r} has no square root
   */
  static BigInteger computeCoefficientB(final Field field, final BigInteger a, final byte[] seed,
      final MessageDigest digest) throws InvalidCurveException {
    final AbstractPrimeField f = (AbstractPrimeField) field;
    final int t = f.getP().bitLength();
    final int l = 8 * digest.getDigestLength();
    final int s = (t - 1) / l;
    // W0: the v = t - s l rightmost bits of Hash(seed), with the leftmost of them set to 0.
    BigInteger r = new BigInteger(1, digest.digest(seed))
        .mod(BigInteger.ONE.shiftLeft(t - s * l - 1));
    final int g = 8 * seed.length;
    final BigInteger z = new BigInteger(1, seed);
    for (int i = 1; i <= s; i++) {
      // (z + i) mod 2^g, written in g bits
      digest.update(PointEncoders.toOctetString(
          z.add(BigInteger.valueOf(i)).mod(BigInteger.ONE.shiftLeft(g)), seed.length));
      r = r.shiftLeft(l).or(new BigInteger(1, digest.digest()));
    }
    final BigInteger b = f.sqrt(f.divide(a.pow(3), r));
    if (b == null) {
      throw new InvalidCurveException("The seed gives no coefficient b!");
    }
    return b;
  }
}
