/*
 * Unescapes entity and character references in strings and escapes the five predefined XML
 * characters. An instance holds an ordered list of user EntityRef definitions; unescape applies
 * them first, in insertion order, then decodes numeric character references, then the predefined
 * entities. Because user definitions run first, one named "lt" claims "&lt;" before the predefined
 * pass sees it; only a definition of "&amp;" as '&' is left to that pass, which decodes it last.
 * The static methods need no instance.
 */
package torretia.xml;

import java.util.ArrayList;
import java.util.Iterator;

import torretia.text.TextReplacer;

/**
 *  Class implementing unescape function
 */
public class Reference {
	/**
	 * Holds EntityRef objects only; its order is the order unescape applies them and toString
	 * lists them.
	 */
	private ArrayList entityRefList = new ArrayList();

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Output looks like "torretia.xml.Reference{&lt;{<}, &gt;{>}}", each entry as its escaped
        // text followed by its value in braces.
        StringBuffer buf = new StringBuffer();
        buf.append(getClass().getName());
        buf.append('{');
        Iterator it = entityRefList.iterator();
        while (it.hasNext()) {
            EntityRef entRef = (EntityRef)it.next();
            buf.append(entRef.text());
            buf.append('{');
            buf.append(entRef.data());
            buf.append('}');
            if (it.hasNext()) {
                buf.append(", ");
            }
        }
        buf.append('}');
        return buf.toString();
    }
	
    /**
     * create Reference having no user defined refs.
     */
    public Reference() {
        super();
    }


    /**
     *  create ref and add override
     *  @param entityRef overrides default definition.
     */
    public Reference(EntityRef[] entityRef) {
        // A null array throws NullPointerException; entries are appended in array order, after any
        // already present.
        for (int i = 0; i < entityRef.length; i++) {
            addDefinition(entityRef[i]);
        }
    }


	/**
	 *  add ref definition entityRef whitch has.
     *  you define entity which you use yourself.
	 *  @param entityRef entity definition.
	 */
	public void addDefinition(EntityRef entityRef) {
        entityRefList.add(entityRef);
	}


	/**
	 *  unescape entity ref in source
     *
	 *  @param source unescape definition in this string.
	 */
    public String unescape(String source) {
        if (source == null) {
            return null;
        }
        String tmp = source;

        Object[] entityRefs = entityRefList.toArray();
        for (int i = 0; i < entityRefs.length; i++) {
            EntityRef entityRef = (EntityRef)entityRefs[i];
            // Decoding "&amp;" here would let later passes decode its result again, so "&amp;lt;"
            // would give "<"; the predefined pass decodes it last instead.
            if (entityRef.text().equals(EntityRef.AMP.text())
                    && entityRef.value.equals(EntityRef.AMP.data())) {
                continue;
            }
            tmp = TextReplacer.replaceText(tmp, entityRef.text(), entityRef.value);
        }
        // Character references are decoded only after every user definition has been applied.
        tmp = unescapeCharRef(tmp);

        tmp = unescapePredefinedEntities(tmp);

        return tmp;
    }

    public static String unescapeCharRef(String source)
    {
        if (source == null) {
            return null;
        }
        // Scans for each "&#" and the first ';' after it, copies the text between matches
        // unchanged, and swaps each valid candidate for its char: "a&#65;b&#zz;" becomes
        // "aAb&#zz;". An '&' comes out as "&amp;", which the predefined pass that unescape runs
        // next decodes once, so "&#38;lt;" gives "&lt;" rather than "<". An invalid candidate,
        // including one that runs past spaces to a later ';' or has too many digits for an int,
        // is copied verbatim.
        StringBuffer buff = new StringBuffer(source.length() * 2);
        int cursor = 0;
        int semi;
        for (int idx = -1; (idx = source.indexOf("&#", cursor)) != -1; cursor = semi
                + 1) {
            buff.append(source.substring(cursor, idx));
            semi = source.indexOf(';', idx);
            // An "&#" with no later ';' ends the scan; the rest is copied here and cursor moves to
            // the end so the final append adds nothing.
            if (semi == -1) {
                buff.append(source.substring(idx));
                cursor = source.length();
                break;
            }
            String charRef = source.substring(idx, semi + 1);
            if (CharRef.isValid(charRef)) {
                try {
                    char c = CharRef.parse(charRef);
                    buff.append(c == '&' ? EntityRef.AMP.text() : String.valueOf(c));
                } catch (NumberFormatException e) {
                    buff.append(charRef);
                }
            }
            else {
                buff.append(charRef);
            }
        }

        buff.append(source.substring(cursor));
        return buff.toString();
    }
    
    public static final String unescapePredefinedEntities(String source) {
        if (source == null) {
            return null;
        }
        String tmp = source;
        tmp = TextReplacer.replaceText(tmp, EntityRef.QUOT.text(), EntityRef.QUOT.data());
        tmp = TextReplacer.replaceText(tmp, EntityRef.APOS.text(), EntityRef.APOS.data());
        tmp = TextReplacer.replaceText(tmp, EntityRef.GT.text(), EntityRef.GT.data());
        tmp = TextReplacer.replaceText(tmp, EntityRef.LT.text(), EntityRef.LT.data());
        // Ampersand goes last so "&amp;lt;" yields "&lt;" and is not decoded a second time into
        // "<".
        tmp = TextReplacer.replaceText(tmp, EntityRef.AMP.text(), EntityRef.AMP.data());
        return tmp;
    }


    public static String escapePredefinedEntities(String source) {
        if (source == null) {
            return null;
        }
        String tmp = source;
        // order is important!
        tmp = TextReplacer.replaceText(tmp, EntityRef.AMP.data(), EntityRef.AMP.text());
        tmp = TextReplacer.replaceText(tmp, EntityRef.LT.data(), EntityRef.LT.text());
        tmp = TextReplacer.replaceText(tmp, EntityRef.GT.data(), EntityRef.GT.text());
        tmp = TextReplacer.replaceText(tmp, EntityRef.APOS.data(), EntityRef.APOS.text());
        tmp = TextReplacer.replaceText(tmp, EntityRef.QUOT.data(), EntityRef.QUOT.text());
        return tmp;
    }
}
