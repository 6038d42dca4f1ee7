package iaik.security.ec.math.curve;

/**
 * The forms of elliptic curves.
 */
public enum CurveTypes {
  /** {@code y^2 + xy = x^3 + ax^2 + b} or {@code y^2 = x^3 + ax + b}. */
  WEIERSTRASS,
  /** {@code by^2 = x^3 + ax^2 + x}. */
  MONTGOMERY,
  /** {@code ax^2 + y^2 = 1 + bx^2y^2}. */
  TWISTED_EDWARDS
}
