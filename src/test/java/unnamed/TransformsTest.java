/*
 * Pins each transform to fixed outputs. Both seeding and the digest walk zzbn's public fields
 * sorted by name, so a change to a transform's arithmetic, or adding, removing or renaming a zzbn
 * field, moves the expected numbers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.internal.ads.zzbn;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.Function;

import org.junit.Test;

/**
 * One known answer for each public transform: every field of a zzbn seeded from its position,
 * one processBlock, then a digest of every field and a few fields in full. The answers were
 * recorded from the first commit's code.
 */
public class TransformsTest {

    private static Field[] fields() {
        Field[] fields = zzbn.class.getFields();
        // Class.getFields returns fields in no particular order, so sorting them by name gives
        // seeded and digest the same sequence on every run.
        Arrays.sort(fields, Comparator.comparing(Field::getName));
        return fields;
    }

    private static zzbn seeded() throws IllegalAccessException {
        zzbn state = new zzbn();
        // Each field takes the next step of a 64-bit multiply-and-add recurrence that wraps on
        // overflow. The value stored is that step xor-ed with itself shifted right by 29, so high
        // bits also reach the low ones.
        long x = 0x9E3779B97F4A7C15L;
        for (Field field : fields()) {
            x = x * 6364136223846793005L + 1442695040888963407L;
            field.setLong(state, x ^ (x >>> 29));
        }
        return state;
    }

    private static long digest(zzbn state) throws IllegalAccessException {
        // Polynomial hash over the sorted fields, wrapping on overflow. For two fields holding a
        // and then b it is (17*31+a)*31+b, so swapping two fields' values also changes it.
        long digest = 17;
        for (Field field : fields()) {
            digest = digest * 31 + field.getLong(state);
        }
        return digest;
    }

    private static void check(Function<zzbn, BlockTransform> factory, long expectedDigest, long expectedD, long expectedH)
            throws IllegalAccessException {
        zzbn state = seeded();
        // Empty arrays are passed and processBlock's result is ignored; only the mutated state is
        // checked.
        factory.apply(state).processBlock(new byte[0], new byte[0]);
        assertEquals(expectedDigest, digest(state));
        assertEquals(expectedD, state.D);
        assertEquals(expectedH, state.h);
    }

    @Test
    public void bitslicePermutation() throws Exception {
        check(s -> new BitslicePermutation(s, new CipherParams()),
                0x179e77440c04f356L, 0xbc69cf4795ca170aL, 0xe54b005ea873fb99L);
    }

    @Test
    public void bitslicedCipher() throws Exception {
        check(s -> new BitslicedCipher(s, new CipherParams()),
                0xa13c3b8fb8a7bf14L, 0xf4435a72366f2091L, 0x90290fddf5fe9af1L);
    }

    @Test
    public void bitslicedCipher2() throws Exception {
        check(s -> new BitslicedCipher2(s, new CipherParams()),
                0x4e548361ece38964L, 0x7f2e5f6cfec3bb3cL, 0x3097538d573b347fL);
    }

    @Test
    public void stateBlockTransform() throws Exception {
        check(s -> new StateBlockTransform(s, new CipherParams()),
                0xe8c94e1a56aac4b9L, 0xc7420408d4ca0ccaL, 0x90290fddf5fe9af1L);
    }

    @Test
    public void cipherRound() throws Exception {
        check(s -> new CipherRound(s, new CipherParams()),
                0x7602a4b15ace52b7L, 0xfb8e0a04eb5e50aeL, 0x1c3c37dcc11e93fcL);
    }
}
