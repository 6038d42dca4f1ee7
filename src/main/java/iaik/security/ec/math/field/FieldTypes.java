package iaik.security.ec.math.field;

/**
 * The types of finite fields.
 */
public enum FieldTypes {
  /** A prime field F_p. */
  PRIME_FIELD,
  /** A binary field F_2^m. */
  BINARY_FIELD
}
