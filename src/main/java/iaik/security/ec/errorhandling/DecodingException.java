package iaik.security.ec.errorhandling;

import java.security.GeneralSecurityException;

/**
 * Thrown when an encoded point cannot be decoded.
 */
public class DecodingException extends GeneralSecurityException {

  /**
   * Creates a DecodingException.
   *
   * @param message the message
   */
  public DecodingException(final String message) {
    super(message);
  }
}
