// Stand-in: the ASN.1 library that EllipticCurve is written against cannot be had here; this small
// replacement holds only the members that EllipticCurve calls.
package iaik.asn1.structures;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * An algorithm identifier (stand-in).
 */
public class AlgorithmID {

  /**
   * SHA-1.
   */
  public static final AlgorithmID sha1 = new AlgorithmID("SHA-1");

  private final String name;

  private AlgorithmID(final String name) {
    this.name = name;
  }

  /**
   * Returns a message digest of this algorithm from the JDK.
   *
   * @return the message digest
   * @throws NoSuchAlgorithmException if no provider has the algorithm
   */
  public MessageDigest getMessageDigestInstance() throws NoSuchAlgorithmException {
    return MessageDigest.getInstance(this.name);
  }
}
