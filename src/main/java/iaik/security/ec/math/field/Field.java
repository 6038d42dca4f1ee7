package iaik.security.ec.math.field;

import java.security.spec.ECField;

/**
 * A finite field that elliptic curves are defined over.
 */
public interface Field extends ECField {

  /**
   * Returns the type of this field.
   *
   * @return the field type
   */
  FieldTypes getFieldType();
}
