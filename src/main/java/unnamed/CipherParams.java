package unnamed;

/**
 * The parameters that the transforms' public constructors take. They hold none yet.
 */
public final class CipherParams {
}
