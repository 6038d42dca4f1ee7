// Stand-in: the ASN.1 library that EllipticCurve is written against cannot be had here; this small
// replacement holds only the members that EllipticCurve calls.
package iaik.asn1;

/**
 * An ASN.1 value (stand-in).
 */
public abstract class ASN1Object {

  private final Object value;

  /**
   * Creates an ASN.1 value.
   *
   * @param value the value
   */
  protected ASN1Object(final Object value) {
    this.value = value;
  }

  /**
   * Returns the value.
   *
   * @return the value
   */
  public Object getValue() {
    return this.value;
  }

  /**
   * Returns a component of a constructed type.
   *
   * @param index the index of the component
   * @return the component
   * @throws CodingException if this is no constructed type
   */
  public ASN1Object getComponentAt(final int index) throws CodingException {
    throw new CodingException("Not a constructed ASN.1 type!");
  }

  /**
   * Returns the number of components.
   *
   * @return the number of components; 0 for a type that is not constructed
   */
  public int countComponents() {
    return 0;
  }
}
