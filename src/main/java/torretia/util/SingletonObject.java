/*
 * Keeps one instance per class name in a static Hashtable, created on first request with the
 * class's no-arg constructor through newInstance. Both instance methods share the table keyed by
 * class name, so asking by Class or by its name returns the same object.
 */
package torretia.util;

import java.util.Hashtable;

public class SingletonObject {

    private static Hashtable table = new Hashtable();

    private SingletonObject() {
    }

    private static Object add(Class clazz) throws InstantiationException,
            IllegalAccessException {
        // A class without an accessible no-arg constructor throws here, before anything is stored.
        Object obj = clazz.newInstance();
        table.put(clazz.getName(), obj);
        return obj;
    }

    private static Object add(String class_name)
            throws ClassNotFoundException, InstantiationException,
            IllegalAccessException {
        Object obj = Class.forName(class_name).newInstance();
        table.put(class_name, obj);
        return obj;
    }

    public static Object instance(Class clazz) throws InstantiationException, IllegalAccessException {
        Object obj = table.get(clazz.getName());
        if (obj != null) {
            return obj;
        } else {
            return add(clazz);
        }
    }

    public static Object instance(String class_name) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        Object obj = table.get(class_name);
        if (obj != null) {
            return obj;
        } else {
            return add(class_name);
        }
    }

}
