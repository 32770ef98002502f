/*
 * Loads a Swing icon from a classpath resource.
 */
package com.sylaza.net;

import javax.swing.ImageIcon;

public class IconLoader {
	public ImageIcon getImage(String n)
	{
		// Names without a leading slash resolve inside this package.
		ImageIcon ico = new ImageIcon(this.getClass().getResource(n));
		return ico;
	}

}
