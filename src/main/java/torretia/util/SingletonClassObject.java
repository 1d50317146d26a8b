/*
 * Caches Class objects by name in a static Hashtable shared by all callers: classObject returns
 * the cached Class or loads it with Class.forName and stores it.
 */
package torretia.util;

import java.util.Hashtable;

/**
 * Singletonで「クラスオブジェクト」を保持する。
 */
public class SingletonClassObject {
    
    private static Hashtable table = new Hashtable();

    private static Class create(String class_name)
            throws ClassNotFoundException {
        // A failed load throws before put, so nothing is cached.
        Class clazz = Class.forName(class_name);
        table.put(class_name, clazz);
        return clazz;
    }

    private SingletonClassObject() {
    }

    public static Class classObject(String class_name)
            throws ClassNotFoundException {
        Class classObj = (Class) table.get(class_name);
        if (classObj != null) {
            return classObj;
        } else {
            return create(class_name);
        }
    }

}
