/*
 * Only the name is tested and dir is ignored, so the same filter gives the same answer in any
 * directory.
 */
package bif.msk.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts file names with the given extension, ignoring case.
 *
 */
public class IOFilenameFilter implements java.io.FilenameFilter {
  String path;
	String ext;
  public IOFilenameFilter(String e) {
  	ext=e;
  }
  public boolean accept(File dir,String name) {
  	String ex = "";
  	int in = name.lastIndexOf(".");
  	// Takes the text after the last dot, e.g. "a.tar.gz" yields "gz".
  	if(in>-1) ex = name.substring(in+1);
  	if(ex.equalsIgnoreCase(ext)) return true;
  	return false;
  }
}
