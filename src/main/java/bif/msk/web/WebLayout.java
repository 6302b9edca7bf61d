/*
 * Holds fixed page colors and frame sizes as strings, and builds an HTML body attribute string
 * from the colors.
 */
package bif.msk.web;

public class WebLayout { 
	
	//colors
	public static final String mainBgColor = "224568";
	public static final String mainTextColor = "ffff80";
	public static final String mainLinkColor = "aaffaa";
	public static final String mainTableColor = "304560";
	public static final String mainActiveColor = "ffaaaa";
	public static final String mainVisitedColor = "ffaaff";
	
	//sizes
	public static final String SigXFrameWidth = "850";
	public static final String SigXFrameHeight = "350";


	// bodi atributi		
	public static String getBodyAttr() {
		// The stored colors lack a hash sign, which is added here; the result starts with a space
		// so it can follow the body tag name directly.
		return 
			" bgcolor="+"#"+mainBgColor
			+" text="+"#"+mainTextColor
			+" link="+"#"+mainLinkColor
			+" alink="+"#"+mainActiveColor
			+" vlink="+"#"+mainVisitedColor;
	}
}
