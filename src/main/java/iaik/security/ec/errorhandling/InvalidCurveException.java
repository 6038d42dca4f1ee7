package iaik.security.ec.errorhandling;

import java.security.GeneralSecurityException;

/**
 * Thrown when curve parameters do not describe a valid elliptic curve.
 */
public class InvalidCurveException extends GeneralSecurityException {

  /**
   * Creates an InvalidCurveException.
   *
   * @param message the message
   */
  public InvalidCurveException(final String message) {
    super(message);
  }
}
