/*
 * Pairs an entity name with its replacement text and defines constants for the five predefined XML
 * entities; text() yields the escaped form, so LT.text() is "&lt;", while data() and toString()
 * give the replacement.
 */
package torretia.xml;

public class EntityRef {

    public static final EntityRef LT = new EntityRef("lt", "<");
    public static final EntityRef GT = new EntityRef("gt", ">");
    public static final EntityRef AMP = new EntityRef("amp", "&");
    public static final EntityRef APOS = new EntityRef("apos", "'");
    public static final EntityRef QUOT = new EntityRef("quot", "\"");

    public final String name;
    public final String value;

    public EntityRef(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public final String text() {
        return "&" + name + ";";
    }

    public final String data() {
        return value;
    }

    public String toString() {
        return value;
    }
}
