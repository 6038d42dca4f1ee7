// Stand-in: the ASN.1 library that EllipticCurve is written against cannot be had here; this small
// replacement holds only the members that EllipticCurve calls.
package iaik.asn1;

/**
 * An ASN.1 OCTET STRING; {@code getValue()} gives its bytes (stand-in).
 */
public class OCTET_STRING extends ASN1Object {

  /**
   * Creates an OCTET STRING.
   *
   * @param value the bytes
   */
  public OCTET_STRING(final byte[] value) {
    super(value);
  }
}
