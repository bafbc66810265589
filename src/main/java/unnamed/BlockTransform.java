package unnamed;

/**
 * A transform that works one block at a time. The bitsliced transforms keep their state in a zzbn
 * and leave both arrays untouched.
 */
public interface BlockTransform {

    void processBlock(byte[] input, byte[] output);
}
