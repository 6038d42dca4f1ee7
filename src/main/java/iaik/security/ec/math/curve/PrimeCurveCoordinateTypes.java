package iaik.security.ec.math.curve;

/**
 * The coordinate systems of curves over prime fields.
 */
public enum PrimeCurveCoordinateTypes implements CoordinateTypes {
  /** Affine coordinates (x, y). */
  AFFINE
}
