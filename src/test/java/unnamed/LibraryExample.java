/*
 * Runs a demo from main. A zzd container is built from two components passed to it directly, with
 * no registrars, then zza(false) is called on it and both instances are fetched and printed. After
 * that, each transform is applied to its own fresh zzbn.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbn;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.zzd;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Function;

/**
 * The README's example of the library part: a container of two components, one depending on the
 * other, and each public transform run once on a zzbn.
 */
public class LibraryExample {

    public static void main(String[] args) throws Exception {
        // Runnable::run runs each task at once on the calling thread. The StringBuilder component
        // requires String and builds its text from c.get(String.class), which gives "movies served
        // from localhost:8088".
        zzd container = new zzd(Runnable::run, Collections.<ComponentRegistrar>emptyList(),
                new Component<>(Collections.<Class<? super StringBuilder>>singleton(StringBuilder.class),
                        Collections.singleton(new Dependency(String.class, true)), Component.ALWAYS_EAGER,
                        c -> new StringBuilder("movies served from ").append(c.get(String.class))),
                Component.of("localhost:8088", String.class));
        container.zza(false);
        System.out.println("String: " + container.get(String.class));
        System.out.println("StringBuilder: " + container.get(StringBuilder.class));

        run("BitslicePermutation", state -> new BitslicePermutation(state, new CipherParams()));
        run("BitslicedCipher", state -> new BitslicedCipher(state, new CipherParams()));
        run("BitslicedCipher2", state -> new BitslicedCipher2(state, new CipherParams()));
        run("CipherRound", state -> new CipherRound(state, new CipherParams()));
        run("StateBlockTransform", state -> new StateBlockTransform(state, new CipherParams()));
    }

    /** Runs one transform on a state with four fields set, and prints the fields it changed. */
    private static void run(String name, Function<zzbn, BlockTransform> transform) throws IllegalAccessException {
        zzbn state = new zzbn();
        state.A = 0xF0F0F0F0L;
        state.D = 0xFF00FF00L;
        state.I = 0x3C3C3C3CL;
        state.T = 0x0FF00FF0L;
        transform.apply(state).processBlock(null, null);
        StringBuilder changed = new StringBuilder();
        int count = 0;
        for (Field field : zzbn.class.getFields()) {
            long value = field.getLong(state);
            // Because of &&, count++ is reached for every nonzero field other than the four seeds,
            // so count ends as the full total. Only fields met while count was still below 4 are
            // appended: seven changed fields print count 7 with four names. getFields has no fixed
            // order, so which four are named may vary.
            if (value != 0 && !Arrays.asList("A", "D", "I", "T").contains(field.getName()) && count++ < 4) {
                changed.append(' ').append(field.getName()).append('=').append(Long.toHexString(value));
            }
        }
        System.out.println(name + " changed " + count + " fields:" + changed + " ...");
    }
}
