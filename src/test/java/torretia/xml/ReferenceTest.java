/*
 * Checks CharRef's parsing of one numeric reference and the unescaping done by Reference and
 * Html4Reference. Decimal and lowercase-hex forms are accepted, and an empty number or an
 * uppercase X is rejected. Unknown named entities are kept as written, and each reference is
 * decoded exactly once.
 */
package torretia.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import torretia.xml.html4.Html4Reference;

class ReferenceTest {

    @Test
    void charRefParsesDecimalAndHexAndRejectsMalformed() {
        // 12354 is the decimal form of U+3042.
        assertEquals('あ', CharRef.parse("&#12354;"));
        assertEquals('A', CharRef.parse("&#x41;"));
        assertThrows(IllegalArgumentException.class, () -> CharRef.parse("&#;"));
        // Only a lowercase x marks hex here.
        assertThrows(IllegalArgumentException.class, () -> CharRef.parse("&#X41;"));
    }

    @Test
    void html4ReferenceUnescapesNamedAndNumericEntitiesAndKeepsUnknown() {
        // &unknown; has no mapping and stays as written, while the known names and the numeric
        // reference are decoded.
        assertEquals("café <あ&unknown; &", new Html4Reference().unescape("caf&eacute; &lt;&#12354;&unknown; &amp;"));
    }

    @Test
    void ampersandReferencesAreUnescapedOnce() {
        // &#38; becomes "&", and the "amp;" after it stays plain text, so no second decoding pass
        // takes place.
        assertEquals("&amp; &lt; &#65;", new Reference().unescape("&#38;amp; &#x26;lt; &#38;#65;"));
        assertEquals("&lt; &lt; &nbsp;", new Html4Reference().unescape("&amp;lt; &#38;lt; &amp;nbsp;"));
    }
}
