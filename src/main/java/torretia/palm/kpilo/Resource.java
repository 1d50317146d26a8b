/*
 * Loads images from classpath resources for the AWT, Swing and SWT toolkits. Each method resolves
 * the path through this class's Class object, which is looked up by name once and cached in a
 * shared static field.
 */
package torretia.palm.kpilo;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;

import org.eclipse.swt.widgets.Display;

/**
 * クラスパス上のリソースから画像を読み込む。
 */
public class Resource {

    static Class resourceClass;

	public static Image getAwtImage(String path) {
		Toolkit kit = Toolkit.getDefaultToolkit();
        Class c1 = resourceClass;
        if (c1 == null) {
            try {
                c1 = Class.forName("torretia.palm.kpilo.Resource");
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
            resourceClass = c1;
        }
		// The path is resolved by Class.getResource, so a leading slash means the classpath root
		// and anything else is relative to this class's package.
		return kit.createImage(c1.getResource(path));
	}

    public static ImageIcon getSwingImageIcon(String path) {
        Class c1 = resourceClass;
        if (c1 == null) {
            try {
                c1 = Class.forName("torretia.palm.kpilo.Resource");
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
            resourceClass = c1;
        }
        return new ImageIcon(c1.getResource(path));
    }

	public static org.eclipse.swt.graphics.Image getSwtImage(
		Display display, String path) {
		Class c1 = resourceClass;
		if (c1 == null) {
			try {
				c1 = Class.forName("torretia.palm.kpilo.Resource");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
			resourceClass = c1;
		}
		InputStream is = c1.getResourceAsStream(path);
		// SWT images hold operating-system resources, so the caller owns this one and must dispose
		// of it. The stream is read up front, so it is closed here.
		try {
			return new org.eclipse.swt.graphics.Image(display, is);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
