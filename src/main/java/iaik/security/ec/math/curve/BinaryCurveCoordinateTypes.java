package iaik.security.ec.math.curve;

/**
 * The coordinate systems of curves over binary fields.
 */
public enum BinaryCurveCoordinateTypes implements CoordinateTypes {
  /** Affine coordinates (x, y). */
  AFFINE
}
