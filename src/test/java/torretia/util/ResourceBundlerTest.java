/*
 * Loads ResourceBundler's default resource from the classpath. It checks a plain lookup, that a
 * comment line gives no key, the lookup with a default value, and FileNotFoundException for a path
 * that does not exist.
 */
package torretia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileNotFoundException;

import org.junit.jupiter.api.Test;

class ResourceBundlerTest {

    @Test
    void readsKeyValueLinesSkippingCommentsAndFailsOnAMissingResource() throws Exception {
        ResourceBundler rb = new ResourceBundler("torretia/util/ResourceBundler_default.resource");
        assertEquals("ResourceBundler default", rb.get("resource.name"));
        // A comment line holding '=' is not read as a key.
        assertNull(rb.get("# Lines starting with '#' and lines without '"));
        // With a fallback argument, a key that is not present returns the fallback.
        assertEquals("x", rb.get("missing", "x"));
        assertThrows(FileNotFoundException.class, () -> new ResourceBundler("no/such.resource"));
    }
}
