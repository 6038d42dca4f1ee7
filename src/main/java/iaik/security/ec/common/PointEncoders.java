package iaik.security.ec.common;

import iaik.security.ec.errorhandling.DecodingException;

import java.math.BigInteger;
import java.security.spec.ECPoint;
import java.util.Arrays;

/**
 * The encodings of elliptic-curve points (ANSI X9.62, SEC 1).
 */
public enum PointEncoders {
  /**
   * 0x04, then X and Y, each big-endian in the field's length in bytes; the
   * point at infinity is the single byte 0x00.
   */
  UNCOMPRESSED;

  /**
   * Returns the default point encoder.
   *
   * @return {@link #UNCOMPRESSED}
   */
  public static PointEncoders getDefaultPointEncoder() {
    return UNCOMPRESSED;
  }

  /**
   * Encodes a point.
   *
   * @param p the point
   * @param fieldLength the field's length in bytes
   * @return the encoding
   */
  public byte[] encodePoint(final ECPoint p, final int fieldLength) {
    if (p.equals(ECPoint.POINT_INFINITY)) {
      return new byte[] {0};
    }
    final byte[] result = new byte[1 + 2 * fieldLength];
    result[0] = 4;
    System.arraycopy(toOctetString(p.getAffineX(), fieldLength), 0, result, 1, fieldLength);
    System.arraycopy(toOctetString(p.getAffineY(), fieldLength), 0, result, 1 + fieldLength,
        fieldLength);
    return result;
  }

  /**
   * Writes a number in [0, 2^(8 length)) unsigned and big-endian in exactly
   * {@code length} bytes (SEC 1, 2.3.5 and 2.3.7).
   */
  static byte[] toOctetString(final BigInteger x, final int length) {
    // Adding 2^(8 length) makes toByteArray() give a byte 1, then exactly length bytes.
    return Arrays.copyOfRange(x.add(BigInteger.ONE.shiftLeft(8 * length)).toByteArray(), 1,
        length + 1);
  }

  /**
   * Decodes a point; whether it lies on a curve is not checked.
   *
   * @param encoding the encoding
   * @param length the number of bytes of the encoding
   * @param fieldLength the field's length in bytes
   * @return the point
   * @throws DecodingException if the first byte or the length is wrong
   */
  public ECPoint decodePoint(final byte[] encoding, final int length, final int fieldLength)
      throws DecodingException {
    if (length == 1 && encoding[0] == 0) {
      return ECPoint.POINT_INFINITY;
    }
    if (length != 1 + 2 * fieldLength || encoding[0] != 4) {
      throw new DecodingException("Invalid point encoding!");
    }
    return new ECPoint(new BigInteger(1, encoding, 1, fieldLength),
        new BigInteger(1, encoding, 1 + fieldLength, fieldLength));
  }
}
