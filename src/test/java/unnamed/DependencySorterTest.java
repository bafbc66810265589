/*
 * Checks DependencySorter.sort twice: a dependency chain given in reverse should come back with
 * each provider ahead of the component that needs it, and two components that require each other
 * should raise IllegalStateException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class DependencySorterTest {

    /**
     * Builds a lazy component that provides type and has one required dependency; its factory
     * returns null, so it carries a dependency edge but no usable instance.
     */
    private static <T> Component<T> needing(Class<T> type, Class<?> dependency) {
        return new Component<>(Collections.<Class<? super T>>singleton(type),
                Collections.singleton(new Dependency(dependency, true)), Component.LAZY, c -> null);
    }

    @Test
    public void putsProvidersBeforeTheComponentsThatNeedThem() {
        Component<Long> last = needing(Long.class, Integer.class);
        Component<Integer> middle = needing(Integer.class, String.class);
        Component<String> first = Component.of("", String.class);
        // Long needs Integer and Integer needs String, so the one valid order is String, Integer,
        // Long, the exact reverse of the input.
        assertEquals(Arrays.asList(first, middle, last), DependencySorter.sort(Arrays.asList(last, middle, first)));
    }

    @Test
    public void refusesACycle() {
        // Integer and Long require each other, while the String component has no dependencies.
        assertThrows(IllegalStateException.class, () -> DependencySorter.sort(Arrays.asList(
                Component.of("", String.class), needing(Integer.class, Long.class), needing(Long.class, Integer.class))));
    }
}
