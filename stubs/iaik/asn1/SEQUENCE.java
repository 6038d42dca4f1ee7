// Stand-in: the ASN.1 library that EllipticCurve is written against cannot be had here; this small
// replacement holds only the members that EllipticCurve calls.
package iaik.asn1;

import java.util.ArrayList;
import java.util.List;

/**
 * An ASN.1 SEQUENCE that keeps its components in order (stand-in).
 */
public class SEQUENCE extends ASN1Object {

  private final List<ASN1Object> components;

  /**
   * Creates an empty SEQUENCE.
   */
  public SEQUENCE() {
    this(new ArrayList<>());
  }

  private SEQUENCE(final List<ASN1Object> components) {
    super(components);
    this.components = components;
  }

  /**
   * Appends a component.
   *
   * @param component the component
   */
  public void addComponent(final ASN1Object component) {
    this.components.add(component);
  }

  @Override
  public ASN1Object getComponentAt(final int index) {
    return this.components.get(index);
  }

  @Override
  public int countComponents() {
    return this.components.size();
  }
}
