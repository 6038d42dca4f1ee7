package iaik.security.ec.common;

import java.security.DrbgParameters;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.SecureRandom;

/**
 * Security strengths (NIST SP 800-57) and {@code SecureRandom}s that give
 * them.
 */
public final class SecurityStrength {

  private static final int[] STRENGTHS = {256, 192, 128, 112, 80};

  private SecurityStrength() {
  }

  /**
   * Returns the security strength that a group order of the given bit length
   * gives: half of it, taken down to the next of 80, 112, 128, 192 and 256,
   * and at least 80.
   *
   * @param bitLength the bit length of the group order
   * @return the security strength in bits
   */
  public static int getSecurityStrength(final int bitLength) {
    for (final int strength : STRENGTHS) {
      if (strength <= bitLength / 2) {
        return strength;
      }
    }
    return 80;
  }

  /**
   * Returns a DRBG {@code SecureRandom} of the given strength.
   *
   * @param strength the security strength in bits, at most 256
   * @return the {@code SecureRandom}
   * @throws ProviderException if the JDK offers no such DRBG
   */
  public static SecureRandom getSecureRandom(final int strength) {
    try {
      return SecureRandom.getInstance("DRBG", DrbgParameters.instantiation(strength,
          DrbgParameters.Capability.RESEED_ONLY, null));
    } catch (final NoSuchAlgorithmException ex) {
      throw new ProviderException("No DRBG of strength " + strength + " is available!");
    }
  }
}
