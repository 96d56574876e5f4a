/*
 * Maps a Searchable.Type to one of three translucent highlight colors, with null or any other
 * value falling back to the medium color. JTextComponentSearchable builds its painters from these
 * package-visible colors.
 */
package com.lorrovia.grid.ui.client.renderer.textsearch;

import java.awt.Color;

public class CLabelSearchable {

    static Color H_W = new Color(180, 180, 180, 140);
   static Color H_M = new Color(50, 160, 255, 120);
   static Color H_S = new Color(50, 160, 255, 140);
   
	public static Color getHighlightColor(Searchable.Type pType) {
		if (pType == null)
			return H_M;

		switch (pType) {
		case Weak:
			return H_W;
		case Medium:
			return H_M;
		case Strong:
			return H_S;
		default:
			return H_M;
		}
	}     
}
