/*
 * Loads images from classpath resources for the AWT, Swing and SWT toolkits. Each method resolves
 * the path through this class's Class object.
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

	public static Image getAwtImage(String path) {
		Toolkit kit = Toolkit.getDefaultToolkit();
		// The path is resolved by Class.getResource, so a leading slash means the classpath root
		// and anything else is relative to this class's package.
		return kit.createImage(Resource.class.getResource(path));
	}

    public static ImageIcon getSwingImageIcon(String path) {
        return new ImageIcon(Resource.class.getResource(path));
    }

	public static org.eclipse.swt.graphics.Image getSwtImage(
		Display display, String path) {
		InputStream is = Resource.class.getResourceAsStream(path);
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
