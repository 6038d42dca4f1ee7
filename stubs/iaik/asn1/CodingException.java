// Stand-in: the ASN.1 library that EllipticCurve is written against cannot be had here; this small
// replacement holds only the members that EllipticCurve calls.
package iaik.asn1;

/**
 * Thrown when an ASN.1 object cannot be decoded (stand-in).
 */
public class CodingException extends Exception {

  /**
   * Creates a CodingException.
   *
   * @param message the message
   */
  public CodingException(final String message) {
    super(message);
  }
}
