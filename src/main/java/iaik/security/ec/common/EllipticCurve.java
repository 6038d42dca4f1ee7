package iaik.security.ec.common;

import iaik.asn1.ASN1Object;
import iaik.asn1.BIT_STRING;
import iaik.asn1.CodingException;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;
import iaik.security.ec.errorhandling.DecodingException;
import iaik.security.ec.errorhandling.InvalidCurveException;
import iaik.security.ec.math.curve.BinaryCurveCoordinateTypes;
import iaik.security.ec.math.curve.BinaryWeierstrassCurveFactory;
import iaik.security.ec.math.curve.CoordinateTypes;
import iaik.security.ec.math.curve.CurveTypes;
import iaik.security.ec.math.curve.PrimeCurveCoordinateTypes;
import iaik.security.ec.math.curve.PrimeMontgomeryCurveFactory;
import iaik.security.ec.math.curve.PrimeTwistedEdwardsCurveFactory;
import iaik.security.ec.math.curve.PrimeWeierstrassCurveFactory;
import iaik.security.ec.math.field.AbstractPrimeField;
import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.BinaryFieldByIrreducibleFactory;
import iaik.security.ec.math.field.Field;
import iaik.security.ec.math.field.FieldTypes;
import iaik.security.ec.math.field.PrimeFieldByPrimeFactory;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.ECField;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECPoint;

/**
 * An elliptic curve, by default based upon a Weierstrass equation
 * {@code y^2 + xy = x^3 + ax^2 + b} or {@code y^2 = x^3 + ax + b}; Montgomery
 * and twisted Edwards curves are supported as well. In essence, this class
 * represents a wrapper for the IAIK curve implementation.
 *
 *
 */
@SuppressWarnings("serial")
public final class EllipticCurve extends java.security.spec.EllipticCurve
    implements Cloneable {

  /**
   * The lazily created IAIK curve representation.
   */
  private iaik.security.ec.math.curve.EllipticCurve iaikCurve;
  private final CurveTypes curveType;
  private final CoordinateTypes coordinateType;
  /**
   * May be null, e.g. for curves from getCurve(curve). randomOffset and defaultRandom read it.
   */
  private final BigInteger order;
  /**
   * Null until setGenerator succeeds; the generator methods treat null as "no precomputation".
   */
  private ECPoint generator;
  private final BigInteger extra1;
  private final BigInteger extra2;
  /**
   * Created lazily by defaultRandom and not carried over by clone.
   */
  private SecureRandom random;
  /**
   * Creates a new Weierstrass curve with {@code extra1} and {@code extra2}
   * equal to {@code null}.
   *
   * @param field the underlying field. May not be {@code null}
   * @param a a coefficient. May not be {@code null}
   * @param b b coefficient. May not be {@code null}
   * @param order the order of the (sub-)group
   * @param seed the seed (optional)
   *
   * @throws NullPointerException if at least one of {@code field,} {@code
   *   a,} or {@code b} is {@code null}
   */
  private EllipticCurve(final Field field, final BigInteger a,
      final BigInteger b, final BigInteger order, final byte[] seed) {
    // Weierstrass curves created here have no coordinate type and no extra parameters; the
    // factories get null for them.
    this(CurveTypes.WEIERSTRASS, null, field, a, b, order, seed, null, null);
  }

  /**
   * Creates a new EllipticCurve.
   *
   * @param type the type of the curve. May not be {@code null}
   * @param coordinateType the coordinate type
   * @param field the underlying field
   * @param a a coefficient
   * @param b b coefficient
   * @param order the order of the (sub-)group
   * @param seed the seed (optional)
   * @param extra1 additional curve parameter (optional)
   * @param extra2 additional curve parameter (optional)
   */
  EllipticCurve(final CurveTypes type,
      final CoordinateTypes coordinateType, final Field field,
      final BigInteger a, final BigInteger b, final BigInteger order,
      final byte[] seed, final BigInteger extra1, final BigInteger extra2) {
    // Java requires the super call first, so the JDK constructor sees field, a and b before type
    // is checked. It rejects a null field, a or b, and coefficients outside the field.
    super(field, a, b, seed);
    if (type == null) {
      throw new NullPointerException("type is null!");
    }

    curveType = type;
    this.coordinateType = coordinateType;
    this.order = order;
    this.extra1 = extra1;
    this.extra2 = extra2;
  }


  /**
   * Returns a curve based on the given parameter set. The curve parameters are
   * validated; if a seed is given, its consistency with coefficient {@code b}
   * is checked as well. If {@code order} is not {@code null}, it must be an
   * integer prime number.
   * <p>
   * If ASN.1 explicit curve parameters are processed, this method should be
   * used instead of the {@link java.security.spec.EllipticCurve
   * EllipticCurve}-based {@code getCurve} methods to make use of available hash
   * functions and curve types.
   * </p>
   *
   * @param field
   *            the underlying field (F_p or F_2^m). May not be {@code null}
   * @param coefficientA
   *            the coefficient {@code a}. May not be {@code null}
   * @param coefficientB
   *            the coefficient {@code b}. May not be {@code null}
   * @param order
   *            the order of the basic point. May not be {@code null} and must be
   *            integer prime
   * @param digest
   *            the message digest used for the computation of the seed. If
   *            this parameter is {@code null}, sha1 will be used to compute the
   *            seed. Must be {@code null} if field is defined over F_2^m.
   * @param seed
   *            the bits used for the computation of coefficient {@code b} (see
   *            ANSI X9.62 and SEC 1). This value may be a value other than
   *            {@code null} if field is defined as F_p. If it has value other
   *            than {@code null}, the consistency of coefficient {@code b},
   *            the used digest function and the seed is checked.
   * @return a new elliptic curve
   *
   * @throws InvalidCurveException
   *             if at least one of {@code field}, {@code a}, {@code b} or
   *             {@code order} is {@code null}, or the curve is not valid
   *
   */
  public static EllipticCurve getCurve(final Field field,
      final BigInteger coefficientA,
      final BigInteger coefficientB, final BigInteger order,
      final MessageDigest digest, final byte[] seed)
          throws InvalidCurveException {
    // The null check comes first because validateCurve dereferences field and the coefficients
    // without checking them.
    if ((field == null) || (coefficientA == null) ||
        (coefficientB == null)
        || (order == null)) {
      throw new InvalidCurveException(
          "The given parameters do not describe a valid curve,"
          + " as one of field, a, b, order is null!");
    }

    validateCurve(field,
        coefficientA, coefficientB, digest, seed);

    return new EllipticCurve(field,
        coefficientA, coefficientB, order, seed);
  }

  /**
   * Returns a curve based on the given parameter set. The curve parameters are
   * validated; if a seed is given, its consistency with coefficient {@code b}
   * is checked using sha1. If {@code order} is not {@code null}, it must be an
   * integer prime number.
   * <p>
   * If ASN.1 explicit curve parameters are processed, this method should be
   * used instead of the {@link java.security.spec.EllipticCurve
   * EllipticCurve}-based {@code getCurve} methods to make use of available hash
   * functions and curve types.
   * </p>
   *
   * @param field
   *            the underlying field (F_p or F_2^m). May not be {@code null}
   * @param coefficientA
   *            the coefficient {@code a}. May not be {@code null}
   * @param coefficientB
   *            the coefficient {@code b}. May not be {@code null}
   * @param order
   *            the order of the basic point. May not be {@code null} and must be
   *            integer prime
   * @param seed
   *            the bits used for the computation of coefficient {@code b} (see
   *            ANSI X9.62 and SEC 1). This value may be a value other than
   *            {@code null} if field is defined as F_p. If it has value other
   *            than {@code null}, the consistency of coefficient {@code b}
   *            and the seed is checked.
   * @return a new elliptic curve
   *
   * @throws InvalidCurveException
   *             if at least one of {@code field}, {@code a}, {@code b} or
   *             {@code order} is {@code null}, or the curve is not valid
   *
   */
  public static EllipticCurve getCurve(final Field field,
      final BigInteger coefficientA,
      final BigInteger coefficientB, final BigInteger order, final byte[] seed)
          throws InvalidCurveException {
    return getCurve(field, coefficientA, coefficientB, order, null, seed);
  }

  /**
   * Returns a curve based on the given parameter set. Same as
   * {@link #getCurve(Field, BigInteger, BigInteger, BigInteger, byte[])
   * getCurve(field, a, b, order, null)}. In particular, no seed verification
   * will be done.
   *
   * @param field the underlying field. May not be {@code null}
   * @param coefficientA a coefficient. May not be {@code null}
   * @param coefficientB b coefficient. May not be {@code null}
   * @param order the order of the (sub-)group. May not be {@code null}
   *
   * @throws InvalidCurveException
   *             if at least one of {@code field}, {@code a}, {@code b} or
   *             {@code order} is {@code null}, or the curve is not valid
   */
  public static EllipticCurve getCurve(final Field field,
      final BigInteger coefficientA,
      final BigInteger coefficientB, final BigInteger order)
          throws InvalidCurveException {
    return getCurve(field, coefficientA, coefficientB, order, null, null);
  }

  /**
   * Maps a JDK field to an IAIK Field: binary fields by reduction polynomial, prime fields by p.
   * Any other ECField subclass gives IllegalArgumentException, not InvalidCurveException.
   */
  private static final Field toField(final java.security.spec.EllipticCurve curve) {
    final ECField field = curve.getField();
    final Field result;
    if (field instanceof ECFieldF2m) {
      result = BinaryFieldByIrreducibleFactory.getField(((ECFieldF2m)field)
          .getReductionPolynomial());
    } else if (field instanceof ECFieldFp) {
      result = PrimeFieldByPrimeFactory
          .getField(((ECFieldFp)field).getP());
    } else {
      throw new IllegalArgumentException("Unsupported field type");
    }
    return result;
  }

  /**
   * Returns a curve based on the given ANSI X9.62/SEC 1 parameter set. The
   * curve parameters are validated; a given seed is verified using SHA-1. No
   * order of the subgroup is set.
   *
   * @param curve the underlying curve. May not be {@code null}
   *
   * @throws InvalidCurveException
   *             if the given curve is {@code null} or not valid
   */
  public static EllipticCurve getCurve(final java.security.spec.EllipticCurve curve)
      throws InvalidCurveException {
    // The algID argument is not read by the overload. The seed is checked with SHA-1 because
    // validateCurve gets a null digest.
    return getCurve(curve, AlgorithmID.sha1);
  }

  /**
   * Returns a curve based on the given ANSI X9.62/SEC 1 parameter set. The
   * curve parameters are validated; a given seed is verified using SHA-1. No
   * order of the subgroup is set.
   *
   * @param curve the underlying curve. May not be {@code null}
   * @param algID the {@code AlgorithmID} of the seed hash (not evaluated)
   *
   * @throws InvalidCurveException
   *             if the given curve is {@code null} or not valid
   */
  public static EllipticCurve getCurve(final java.security.spec.EllipticCurve curve,
      final AlgorithmID algID)
          throws InvalidCurveException {
    if (curve == null) {
      throw new InvalidCurveException("The curve is null!");
    }

    final Field field = toField(curve);

    validateCurve(field, curve.getA(), curve.getB(), null,
        curve.getSeed());

    // The curve built here has no order. secureMultiplyPoint, secureMultiplyGenerator and
    // defaultRandom read order.bitLength(), so they cannot be used on it.
    return new EllipticCurve(field, curve.getA(), curve.getB(), null, curve.getSeed());
  }

  /**
   * Returns a curve based on the given ANSI X9.62/SEC 1 parameter set. The
   * curve parameters are validated; if the seed is not {@code null}, its
   * consistency with the curve is checked using SHA-1.
   *
   * @param curve the underlying curve. May not be {@code null}
   * @param order the order of the base point generated
   *
   * @throws InvalidCurveException
   *             if the given curve is {@code null} or not valid
   */
  static EllipticCurve createCurve(final java.security.spec.EllipticCurve curve,
      final BigInteger order)
          throws InvalidCurveException {
    if (curve == null) {
      throw new InvalidCurveException("The curve is null!");
    }

    final Field field = toField(curve);

    validateCurve(field, curve.getA(), curve.getB(), null,
        curve.getSeed());

    // Same as getCurve(curve), but keeps the given order, which the secure multiply methods and
    // defaultRandom need.
    return new EllipticCurve(field, curve.getA(), curve.getB(), order,
        curve.getSeed());
  }

  /**
   * Returns the IAIK curve representation.
   * @return the IAIK curve
   */
  public iaik.security.ec.math.curve.EllipticCurve getIAIKCurve() {
    // The IAIK curve is built on first use and cached in iaikCurve. Later calls reuse it, together
    // with any precomputation that setGenerator stored in it.
    iaik.security.ec.math.curve.EllipticCurve result = this.iaikCurve;
    if (result == null) {
      final Field field = getField();
      final FieldTypes fieldType = field.getFieldType();
      // A checked InvalidCurveException from a factory becomes an unchecked
      // IllegalArgumentException, so the point methods that call getIAIKCurve declare no checked
      // exception.
      try {
        switch (this.curveType) {
          case MONTGOMERY: {
            switch(fieldType) {
              case PRIME_FIELD: {
                // coordinateType is passed as is and may be null, since the Weierstrass
                // constructor always sets it to null. A non-null value of the other coordinate
                // family fails the cast with ClassCastException.
                result = PrimeMontgomeryCurveFactory.getCurve(
                    (PrimeCurveCoordinateTypes) this.coordinateType,
                    (AbstractPrimeField) field,
                    this.getA(), this.getB(), this.order);
                break;
              }
              default:
                // Montgomery and twisted Edwards curves are only built over prime fields; a binary
                // field gives UnsupportedOperationException.
                throw new UnsupportedOperationException(
                    "Only prime Montgomery curves are supported!");
            }
            break;
          }
          case TWISTED_EDWARDS: {
            switch(fieldType) {
              case PRIME_FIELD: {
                result = PrimeTwistedEdwardsCurveFactory.getCurve(
                    (PrimeCurveCoordinateTypes) this.coordinateType,
                    (AbstractPrimeField) field,
                    this.getA(), this.getB(), this.order);
                break;
              }
              default:
                throw new UnsupportedOperationException(
                    "Only prime twisted Edwards curves are supported!");
            }
            break;
          }
          default: {
            switch(fieldType) {
              case PRIME_FIELD: {
                result = PrimeWeierstrassCurveFactory.getCurve(
                    (PrimeCurveCoordinateTypes) this.coordinateType,
                    (AbstractPrimeField) field,
                    this.getA(), this.getB(), this.order, this.extra1, this.extra2);
                break;
              }
              case BINARY_FIELD: {
                result = BinaryWeierstrassCurveFactory.getCurve(
                    (BinaryCurveCoordinateTypes) this.coordinateType,
                    (BinaryField) field,
                    this.getA(), this.getB(), this.order, this.extra1, this.extra2);
                break;
              }
              default:
                throw new UnsupportedOperationException(
                    "Not yet supported for field types different from binary and prime fields!");
            }
          }
        }
      } catch (final InvalidCurveException ex) {
        throw new IllegalArgumentException("Not a valid curve! " + ex);
      }


      // Cached only after a successful build. A failed build leaves iaikCurve null, so the next
      // call tries again.
      this.iaikCurve = result;
    }
    return result;
  }

  /**
   * Creates a random offset {@code c} used to blind the scalar.
   * @param rng a {@code SecureRandom} used to generate the offset
   * @return the randomly generated offset
   */
  private BigInteger randomOffset(final SecureRandom rng) {
    // The offset has at most bitLength(order) - 1 bits, so 0 <= c < order. For a 256-bit order, c
    // is below 2^255. A null order makes this throw NullPointerException.
    return new BigInteger(this.order.bitLength() - 1, rng);
  }

  /**
   * Multiplies point {@code p} with scalar {@code n}.
   *
   * @param p the point
   * @param n the natural number
   * @return {@code nP}
   * @throws NullPointerException
   *             if at least one of p, n is null
   */
  public ECPoint multiplyPoint(final ECPoint p, final BigInteger n) {
    if ((p == null) || (n == null)) {
      throw new NullPointerException("At least one of p, n is null!");
    }
    final iaik.security.ec.math.curve.EllipticCurve curve = this.getIAIKCurve();
    // p is converted to the IAIK representation on each call and the result converted back; no
    // IAIK points are kept between calls.
    return curve.multiplyPoint(curve.newPoint(p), n).toJDKECPoint();
  }

  /**
   * Lazy getter for a default {@code SecureRandom} that uses a security
   * strength derived from the bit length of the order.
   * @return a secure {@code SecureRandom}
   */
  private SecureRandom defaultRandom() {
    // Created once per curve on first use. Its strength follows the bit length of the order, so
    // order must be non-null.
    if (this.random == null) {
      this.random = SecurityStrength.getSecureRandom(SecurityStrength
          .getSecurityStrength(this.order.bitLength()));
    }
    return this.random;
  }

  /**
   * Multiplies point {@code p} with the non-zero integer {@code n} in a secure
   * manner. The multiplication cannot be guaranteed constant time, but the
   * scalar is split with a random offset to protect against side channel
   * analysis. The default {@code SecureRandom} as provided by
   * {@link SecurityStrength} is used.
   *
   * @param p the point
   * @param n the natural number; |n| <= bitSize of modulus
   * @return {@code nP}
   * @throws NullPointerException
   *             if at least one of p, n is null
   */
  public ECPoint secureMultiplyPoint(final ECPoint p, final BigInteger n) {
    return this.secureMultiplyPoint(p, n, this.defaultRandom());
  }

  /**
   * Multiplies point {@code p} with the non-zero integer {@code n} in a secure
   * manner. The multiplication cannot be guaranteed constant time, but the
   * scalar is split with a random offset to protect against side channel
   * analysis. The {@code SecureRandom} {@code rng} is used to generate the
   * offset.
   *
   * @param p the point
   * @param n the natural number; |n| <= bitSize of modulus
   * @param rng a {@code SecureRandom} used to generate the scalar
   * @return {@code nP}
   * @throws NullPointerException
   *             if at least one of p, n is null
   */
  public ECPoint secureMultiplyPoint(final ECPoint p, final BigInteger n,
      final SecureRandom rng) {
    if ((p == null) || (n == null)) {
      throw new NullPointerException("At least one of p, n is null!");
    }
    final BigInteger c = this.randomOffset(rng);
    final iaik.security.ec.math.curve.EllipticCurve curve = this.getIAIKCurve();
    final iaik.security.ec.math.curve.ECPoint pPrime = curve
        .newPoint(p);
    // Each multiplication gets its own point object; pPrime and pCopy are never passed to the same
    // call.
    final iaik.security.ec.math.curve.ECPoint pCopy = pPrime.clone();
    // Splits the scalar as nP = (n - c)P + cP, with a fresh random c on each call. When n < c, the
    // first scalar is lifted by the group order. With order 11, n = 3 and c = 7, the first scalar
    // is 3 - 7 + 11 = 7, and 7P + 7P = 14P = 3P. This holds only if P lies in the subgroup of that
    // order.
    final iaik.security.ec.math.curve.ECPoint res = curve.addPoint(curve
        .multiplyPoint(pPrime,
            n.compareTo(c) >= 0 ? n.subtract(c) : n.subtract(c).add(this.order)),
        curve.multiplyPoint(pCopy, c));
    return res.toJDKECPoint();
  }

  /**
   * Adds point {@code p} to point {@code q}.
   *
   * @param p one summand
   * @param q the other summand
   * @return {@code p+q}
   * @throws NullPointerException
   *             if at least one of p, q is null
   */
  public ECPoint addPoint(final ECPoint p, final ECPoint q) {
    if ((p == null) || (q == null)) {
      throw new NullPointerException("At least one of p, q is null!");
    }
    final iaik.security.ec.math.curve.EllipticCurve curve = this.getIAIKCurve();
    return curve.addPoint(curve.newPoint(p), curve.newPoint(q)).toJDKECPoint();
  }

  /**
   * Subtracts point {@code q} from point {@code p}.
   *
   * @param p the minuend
   * @param q the subtrahend
   * @return {@code p-q}
   * @throws NullPointerException
   *             if at least one of {@code p, q} is null
   */
  public ECPoint subtractPoint(final ECPoint p, final ECPoint q) {
    if ((p == null) || (q == null)) {
      throw new NullPointerException("At least one of p, q is null!");
    }
    final iaik.security.ec.math.curve.EllipticCurve curve = this.getIAIKCurve();
    return curve.subtractPoint(curve.newPoint(p), curve.newPoint(q))
        .toJDKECPoint();
  }

  /**
   * Returns the negative of point {@code p}.
   *
   * @param p the point
   * @return the negative point
   * @throws NullPointerException
   *             if {@code p} is {@code null}
   */
  public ECPoint negatePoint(final ECPoint p) {
    if (p == null) {
      throw new NullPointerException("p is null!");
    }
    final iaik.security.ec.math.curve.EllipticCurve curve = this.getIAIKCurve();
    return curve.negatePoint(curve.newPoint(p))
        .toJDKECPoint();
  }

  /**
   * Sets point {@code p} as the generator point of the underlying
   * (sub-)group for future fixed-base-point arithmetic.
   *
   * @param p the point
   * @throws NullPointerException
   *             if {@code p} is {@code null}
   */
  public void setGenerator(final ECPoint p) {
    if (p == null) {
      throw new NullPointerException("g may not be null!");
    }
    // The point at infinity is rejected by reference comparison with the ECPoint.POINT_INFINITY
    // constant.
    if (p == ECPoint.POINT_INFINITY) {
      throw new IllegalArgumentException(
          "The neutral point is not a valid generator!");
    }
    if ((this.generator == null) || !this.generator.equals(p)) {
      final iaik.security.ec.math.curve.EllipticCurve curve = this.getIAIKCurve();
      // Precomputation runs before generator is assigned, so if it throws, the previous generator
      // stays in place. It is skipped when an equal generator is already set.
      curve.precompute(curve.newPoint(p));
      this.generator = p;
    }
  }

  /**
   * Multiplies the currently defined fixed-base point (set via the
   * {@link #setGenerator(java.security.spec.ECPoint)} with the parameter n.
   *
   * @param n the scalar factor
   * @return {@code nP}
   * @throws NullPointerException
   *             if {@code n} is {@code null}
   * @throws IllegalStateException iff no base point has been set
   */
  public ECPoint multiplyGenerator(final BigInteger n) {
    if (n == null) {
      throw new NullPointerException("n may not be null!");
    }
    // A non-null generator marks that multiplyPrecomputedPoint has a table to use.
    if (this.generator == null) {
      throw new IllegalStateException("No generator has been set!");
    }
    return this.getIAIKCurve().multiplyPrecomputedPoint(n).toJDKECPoint();
  }

  /**
   * Multiplies the currently defined fixed-base point (set via the
   * {@link #setGenerator(java.security.spec.ECPoint)} with the parameter n
   * in a secure manner. The multiplication cannot be guaranteed constant time,
   * but the scalar is split with a random offset to protect against side
   * channel analysis. The default {@code SecureRandom} as provided by
   * {@link SecurityStrength} is used.
   *
   * @param n the scalar; |n| <= bitSize of modulus
   * @return {@code nP}
   * @throws NullPointerException
   *             if {@code n} is {@code null}
   * @throws IllegalStateException iff no base point has been set
   */
  public ECPoint secureMultiplyGenerator(final BigInteger n) {
    return this.secureMultiplyGenerator(n, this.defaultRandom());
  }

  /**
   * Multiplies the currently defined fixed-base point (set via the
   * {@link #setGenerator(java.security.spec.ECPoint)} with the parameter n
   * in a secure manner. The multiplication cannot be guaranteed constant time,
   * but the scalar is split with a random offset to protect against side
   * channel analysis.
   *
   * @param n the scalar; |n| <= bitSize of modulus
   * @param rng a {@code SecureRandom} used to generate the scalar
   * @return {@code nP}
   * @throws NullPointerException
   *             if {@code n} is {@code null}
   * @throws IllegalStateException iff no base point has been set
   */
  public ECPoint secureMultiplyGenerator(final BigInteger n,
      final SecureRandom rng) {
    if (n == null) {
      throw new NullPointerException("n may not be null!");
    }
    if (this.generator == null) {
      throw new IllegalStateException("No generator has been set!");
    }

    final BigInteger c = this.randomOffset(rng);
    final iaik.security.ec.math.curve.EllipticCurve curve = this.getIAIKCurve();
    // Same split as in secureMultiplyPoint, but both halves use the table precomputed by
    // setGenerator. The generator must lie in the subgroup of this order for the sum to equal nG.
    return curve.addPoint(
        curve.multiplyPrecomputedPoint(
            n.compareTo(c) >= 0 ? n.subtract(c) : n.subtract(c).add(this.order)),
        curve.multiplyPrecomputedPoint(c)).toJDKECPoint();
  }

  /**
   * Multiplies the currently-defined fixed-base point (set via the
   * {@link #setGenerator(java.security.spec.ECPoint)} with the parameter n and
   * multiplies point {@code q} with the parameter {@code l}, subsequently,
   * returning {@code (nG + lQ)}.
   *
   * @param n the first scalar factor
   * @param q the point
   * @param l the second scalar factor
   * @return {@code nG + lQ}
   * @throws NullPointerException
   *          if at least one of {@code n, q, l} is {@code null}
   * @throws IllegalStateException iff no base point has been set
   */
  public ECPoint multiplyPointSimultaneouslyWithGenerator(final BigInteger n,
      final ECPoint q, final BigInteger l) {
    if ((n == null) || (q == null) || (l == null)) {
      throw new NullPointerException("At least one of k, q, l is null!");
    }
    if (this.generator == null) {
      throw new IllegalStateException("No generator has been set!");
    }

    final iaik.security.ec.math.curve.EllipticCurve curve = this.getIAIKCurve();
    // The precomputed generator table serves nG, while q is converted to an IAIK point for lQ.
    return curve.multiplySimultaneouslyWithPrecomputedPoint(n,
        curve.newPoint(q), l).toJDKECPoint();
  }

  /**
   * Returns the underlying finite field.
   *
   * @return the field
   */
  @Override
  public Field getField() {
    // The cast holds because every constructor passes an IAIK Field to super.
    return (Field) super.getField();
  }

  /**
   * Checks if the given point is actually a point on the curve.
   *
   * @param p the point to check
   * @return {@code true} iff the point is on the curve
   * @throws NullPointerException if {@code p} is {@code null}
   */
  public boolean containsPoint(final ECPoint p) {
    if (p == null) {
      throw new NullPointerException("p may not be null!");
    }
    return this.getIAIKCurve().containsPoint(p);
  }

  /**
   * Returns the serialized representation of a point with the default encoder.
   * @see PointEncoders#getDefaultPointEncoder()
   *
   * @param p the point that shall be encoded
   * @return the octet-array representation of the point
   * @throws NullPointerException
   *           if {@code p} is {@code null}
   */
  public byte[] encodePoint(final ECPoint p) {
    if (p == null) {
      throw new NullPointerException("p may not be null!");
    }
    return
        this.getIAIKCurve().newPoint(p).encodePoint(PointEncoders.getDefaultPointEncoder());
  }

  /**
   * Returns the serialized representation of a point.
   *
   * @param p the point that shall be encoded
   * @param encoder the used point encoder
   * @return the octet-array representation of the point
   * @throws NullPointerException if at least one of {@code p, encoder} is
   *   {@code null}
   */
  public byte[] encodePoint(final ECPoint p, final PointEncoders encoder) {
    if ((p == null) || (encoder == null)) {
      throw new NullPointerException("At least one of p, encoder is null!");
    }

    return this.getIAIKCurve().newPoint(p).encodePoint(encoder);
  }

  /**
   * Returns the elliptic-curve point specified by the given encoding.
   *
   * @param encodedPoint
   *          an array of bytes representing a point of this elliptic curve
   * @return the point represented by {@code encodedPoint}
   * @throws DecodingException
   *         if the point cannot be decoded
   */
  public ECPoint decodePoint(final byte[] encodedPoint)
      throws DecodingException {
    // A null array throws NullPointerException here from the length access, before the check in
    // the two-argument method.
    return decodePoint(encodedPoint, encodedPoint.length);
  }

  /**
   * Returns the elliptic-curve point specified by the given encoding.
   *
   * @param encodedPoint
   *          an array of bytes representing a point of this elliptic curve
   * @param length
   *          the number of bytes of the encoding in {@code encodedPoint}
   * @return the point represented by {@code encodedPoint}
   * @throws DecodingException
   *         if the point cannot be decoded
   */
  public ECPoint decodePoint(final byte[] encodedPoint, final int length)
      throws DecodingException {
    if (encodedPoint == null) {
      throw new NullPointerException("encodedPoint may not be null!");
    }
    return this.getIAIKCurve().decodePoint(encodedPoint, length)
        .toJDKECPoint();
  }

  /**
   * Returns the elliptic-curve point specified by the given encoding in form of
   * an IAIK ECPoint.
   *
   * @param p
   *          the point that shall be converted
   * @return the point represented by {@code p}
   */
  public iaik.security.ec.math.curve.ECPoint toIAIKECPoint(final ECPoint p) {
    if (p == null) {
      throw new NullPointerException("p may not be null!");
    }

    return this.getIAIKCurve().newPoint(p);
  }

  /**
   * Returns a representation of the EC-domain parameters in ASN.1 format.
   *
   * @return the ASN.1 representation of the curve
   */
  public SEQUENCE toASN1Object() {
    final SEQUENCE result = new SEQUENCE();

    // Field elements are written unsigned in the field's fixed length (SEC 1, 2.3.5).
    final int length = (this.getField().getFieldSize() + 7) / 8;
    final OCTET_STRING a =
        new OCTET_STRING(PointEncoders.toOctetString(this.getA(), length));
    result.addComponent(a);

    final OCTET_STRING b =
        new OCTET_STRING(PointEncoders.toOctetString(this.getB(), length));
    result.addComponent(b);

    // The seed is optional and added as a third component only when present; fromASN1 checks the
    // component count for it.
    final byte[] seed = this.getSeed();
    if (seed != null) {
      // add the seed
      result.addComponent(new BIT_STRING(seed));
    }

    return result;
  }

  /**
   * Returns a representation of the point {@code p} in ANSI X9.62/SEC 1
   * encoded form (see its {@code ECPointType} ASN.1 type).
   *
   * @param p the point
   * @return the ANSI X9.62 point representation
   *
   * @throws NullPointerException
   *           if {@code p} is {@code null}
   */
  public OCTET_STRING toASN1Object(final ECPoint p) {
    if (p == null) {
      throw new NullPointerException("p may not be null!");
    }
    final byte[] data;
    // The point at infinity is found by reference and written as the single byte 0 instead of
    // going to the point encoder.
    if (ECPoint.POINT_INFINITY == p) {
      data = new byte[]{0};
    } else {
      data = this.getIAIKCurve().newPoint(p).encodePoint(PointEncoders.getDefaultPointEncoder());
    }
    return new OCTET_STRING(data);
  }

  /**
   * Returns the curve based on its ASN.1 representation.
   *
   * @param curve the ASN.1 representation of the curve
   * @param field the underlying field
   * @param order the order of the (sub-)group
   *
   * @return the curve
   * @throws CodingException if the ASN.1 object cannot be decoded
   * @throws NullPointerException
   *             if at least one parameter of curve, field, order is null
   *
   */
  static EllipticCurve fromASN1(final ASN1Object curve,
      final Field field, final BigInteger order)
          throws CodingException {
    // Unlike the getCurve methods, this makes no validateCurve call; the coefficients and seed are
    // taken as decoded.
    if ((curve == null) || (field == null) || (order == null)) {
      throw new NullPointerException(
          "At least one parameter of curve, field, order is null!");
    }
    // Components 0 and 1 must be OCTET_STRINGs, and component 2, if present, a BIT_STRING. Any
    // other type throws ClassCastException.
    final OCTET_STRING encodedA =
        (OCTET_STRING)curve.getComponentAt(0);
    // Signum 1 reads the bytes as a non-negative value, so a set top bit does not make a
    // coefficient negative.
    final BigInteger a = new BigInteger(1, (byte[]) encodedA.getValue());

    final OCTET_STRING encodedB =
        (OCTET_STRING)curve.getComponentAt(1);
    final BigInteger b = new BigInteger(1, (byte[]) encodedB.getValue());

    byte[] seed = null;
    // check for seed
    if (curve.countComponents() > 2) {
      final BIT_STRING bitStr =
          (BIT_STRING)curve.getComponentAt(2);
      seed = (byte[]) bitStr.getValue();
    }

    return new EllipticCurve(field, a, b, order, seed);
  }

  /**
   * Verifies a given elliptic curve specification. The following issues will be
   * checked:
   * <ul>
   * <li>If the modulus of the underlying prime-field is indeed a prime (if
   * prime-field is chosen)</li>
   * <li>If the field is valid (prime or power-of-two)</li>
   * <li>If the coefficients a, b actually are within the underlying finite
   * field</li>
   * <li>If the curve is regular: 4a^3 + 27b^2 != 0</li>
   *
   * </ul>
   *
   * @param field
   *            the underlying field: Must be a valid prime- or binary-field
   * @param a
   *            the first coefficient of {@code Y^2=X^3+aX+b}
   * @param b
   *            the second coefficient of {@code Y^2=X^3+aX+b}
   * @param digest
   *            the message digest used for the computation of the seed. If
   *            this parameter is {@code null}, sha1 will be used to compute the
   *            seed. Must be {@code null} if field is defined over F_2^m.
   * @param seed
   *            the bits used for the computation of coefficient {@code b} (see
   *            ANSI X9.62 and SEC 1). This value may be a value other than
   *            {@code null} if field is defined as F_p. If it has value other
   *            than {@code null} and the field is a prime field, the
   *            consistency of coefficient {@code b}, the used digest function
   *            and the seed is checked.
   *
   * @throws InvalidCurveException
   *            if one of the conditions above is not fulfilled
   * @throws ProviderException if sha1 is chosen for seed verification and is
   *   not available at runtime, most likely the IAIK provider is not set up
   *   properly.
   */
  static void validateCurve(final Field field, final BigInteger a,
      final BigInteger b, final MessageDigest digest,
      final byte[] seed)
          throws InvalidCurveException {
    final FieldTypes fieldType = field.getFieldType();
    if (fieldType == FieldTypes.BINARY_FIELD) {
      // check that m is a prime
      final int m = field.getFieldSize();
      // The extension degree m must be prime: 163 passes and 160 is rejected.
      if (!BigInteger.valueOf(m).isProbablePrime(100)) {
        throw new InvalidCurveException("m does not seem to be a prime!");
      }
      // A field element of F_2^m is a polynomial of degree below m, so its bit length may not
      // exceed m.
      if (a.bitLength() > m || b.bitLength() > m) {
        throw new InvalidCurveException(
            "The curve coefficients are not valid field elements!");
      }
      if (!iaik.security.ec.math.curve.EllipticCurve.isRegular(field, a, b)) {
        throw new InvalidCurveException("The curve is singular!");
      }
      return;
    } else if (fieldType != FieldTypes.PRIME_FIELD) {
      throw new InvalidCurveException("p is neither a prime nor a power of two!");
    }

    // This cast relies on a prime-type Field also being an ECFieldFp; otherwise it throws
    // ClassCastException.
    final BigInteger p = ((ECFieldFp) field).getP();

    // With 100 rounds, the chance that a composite p passes is at most 2^-100.
    if (!p.isProbablePrime(100)) {
      throw new InvalidCurveException("p is not a prime!");
    }

    // check if a,b are valid coefficients of field
    if (a.compareTo(p) >= 0 || a.signum() < 0) {
      throw new InvalidCurveException("a is not a valid element of F_p!");
    }
    if (b.compareTo(p) >= 0 || b.signum() < 0) {
      throw new InvalidCurveException("b is not a valid element of F_p!");
    }

    if (!iaik.security.ec.math.curve.EllipticCurve.isRegular(field, a, b)) {
      throw new InvalidCurveException("The curve is singular!");
    }

    // if a seed is given for a curve over a prime field, its consistency
    // with coefficient b is checked
    if (seed != null) {
      MessageDigest d = digest;
      if (d == null) {
        try {
          // Without a supplied digest, SHA-1 is used. If it cannot be obtained, this surfaces as
          // an unchecked ProviderException rather than InvalidCurveException.
          d = AlgorithmID.sha1.getMessageDigestInstance();
        } catch (final NoSuchAlgorithmException ex) {
          throw new ProviderException(
              "It seems that the IAIK-JCE provider is unavailable!");
        }
      }

      // Only reached for prime fields with a non-null seed. For binary fields the method has
      // already returned, so a seed given there is never checked.
      BigInteger r = SeedVerifier.computeCoefficientB(field, a, seed, d);

      // Either the value r derived from the seed or p - r is accepted as coefficient b.
      if (!r.equals(b) && !p.subtract(r).equals(b)) {
        throw new InvalidCurveException("Error validating the seed!");
      }
    }
  }

  public CurveTypes getCurveType() {
    return this.curveType;
  }

  @Override
  public String toString() {
    return getIAIKCurve().toString();
  }

  @Override
  public boolean equals(final Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof EllipticCurve)) {
      return false;
    }

    final EllipticCurve curve = (EllipticCurve)o;
    // super.equals compares field, a and b. Seed, curve type, coordinate type and the extra
    // parameters take no part, so curves differing only there compare equal.
    return super.equals(o) &&
        (this.generator != null ? this.generator.equals(curve.generator) : curve.generator == null) &&
        (this.order != null ? this.order.equals(curve.order) : curve.order == null);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals. Because setGenerator changes generator, the hash changes
    // with it. A curve must not get a new generator while it is a key in a hash-based collection.
    // The shifts wrap on int overflow.
    final int result = (
        (this.generator != null ? this.generator.hashCode() << 16 : 0) +
            (this.order != null ? this.order.hashCode() << 24 : 0));
    return super.hashCode() + result;
  }

  @Override
  public EllipticCurve clone() {
    // The clone starts with no cached IAIK curve and no SecureRandom. The BigInteger values are
    // immutable and are shared.
    final EllipticCurve result = new EllipticCurve(
        this.curveType,
        this.coordinateType,
        this.getField(),
        this.getA(),
        this.getB(),
        this.order,
        this.getSeed(),
        this.extra1,
        this.extra2);
    if (this.generator != null) {
      // setGenerator builds a new IAIK curve for the clone and redoes the precomputation, so
      // cloning a curve with a generator costs a full precomputation.
      result.setGenerator(this.generator);
    }
    return result;
  }
}
