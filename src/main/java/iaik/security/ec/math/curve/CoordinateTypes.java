package iaik.security.ec.math.curve;

/**
 * A coordinate system that a curve computes in.
 */
public interface CoordinateTypes {
}
