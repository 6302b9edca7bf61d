/*
 * Wraps a JFileChooser to pick one or several files for opening or saving, with a filter built
 * from a 'description|ext,ext' string. getFileName and getFileNames first run Init, which sets the
 * dialog type, start directory and filter. They then run Action, which shows the chooser and
 * stores the result. The start directory curDir is static, so every instance starts where the last
 * approved choice was made, and in save mode the default extension is appended to a name that has
 * none.
 */
package bif.msk.gui.dialog;

import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

public class SelectFile
{
    static File    curDir = new File(".");
    String         fileName = null;
    String[]       fileNames = null;
    JFileChooser   chooser = new JFileChooser();
    String         defExt = null;
    String         filter = null;
    boolean        open = true;
    boolean        multSel = false;
    JFrame         frame = null;
    
  static public void setCurDir(String dir)
  {
    curDir = new File(dir);
  }

  static public void setCurDir(File dir)
  {
    curDir = dir;
  }

  public void setMultSel(boolean fg){ multSel = fg; }

  static public String getCurDir()
  {
    return curDir.getPath();
  }

  static public File getCurDirFile()
  {
    return curDir;
  }

  public class Filter extends FileFilter
  {
    String    Descr = "";
    String[] ext = null;
    /**
     * Adds ss to the list and to the description, with no separator between entries.
     */
    void newExt(String ss, Vector v)
    {
        v.add(ss);
        Descr += "*." + ss;
    }

    /**
     * Consumes one comma-separated entry and returns the rest, or null when nothing is left; a
     * leading comma is just dropped, so empty entries are skipped.
     */
    String addExt(String s, Vector v)
    {
        if(s == null || s.length() == 0)
            return null;
        s = s.trim();
        int i = s.indexOf(',');
        String ss = null;
        if(i < 0)
        {
          newExt(s, v);
          return null;
        }
        else if(i == 0)
        {
          return s.substring(1);
        }
        ss = s.substring(0, i).trim();
        newExt(ss, v);
        return s.substring(i + 1);
    }

    public Filter(String s)
    {
        if(s == null)
        {
            return;
        }
        int i = s.indexOf('|');
        String rest = "";
        if(i <= 0)
        {
            return;
        }
        // The character just before '|' is dropped: 'Text files |txt,log' gives the description
        // 'Text files (*.txt*.log)' and the extensions txt and log. Without a '|', or with it in
        // first place, the filter keeps an empty description and a null ext, and then accepts
        // every file.
        Descr = s.substring(0, i - 1) + " (";
        rest = s.substring(i + 1);
        Vector v = new Vector();
        do
        {
            rest = addExt(rest, v);
        }
        while(rest != null);
        Descr += ")";
        ext = new String[v.size()];
        v.toArray(ext);
    }

    public boolean accept(File f)
    {
        if(f.isDirectory())
        {
            return true;
        }
        if(ext == null || ext.length == 0)
        {
            return true;
        }
        String extension = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');
        // A dot in first or last place gives no extension, so '.profile' and 'data.' are rejected;
        // 'a.tar.GZ' yields 'gz', which is compared as is against each entry.
        if(i > 0 && i < s.length() - 1)
        {
            extension = s.substring(i + 1).toLowerCase();
        }
        if(extension != null)
        {
            for(i = 0; i < ext.length; i++)
            {
                if(extension.equals(ext[i]))
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public String getDescription()
    {
        return Descr;
    }

  }
  public static String addExt(String fileName, String ext)
  {
      if(fileName != null && ext != null)
      {
        int i = fileName.lastIndexOf('.');
        int sepIndex = fileName.lastIndexOf('\\');
	// Backslash is looked for first; '/' only counts when the name has no backslash.
	if(sepIndex < 0)
	    sepIndex = fileName.lastIndexOf('/');
        // The extension is added when no dot follows the last separator: C:\docs\report with txt
        // becomes C:\docs\report.txt.
        if(i <= sepIndex)
          fileName += "." + ext;
      }

      return fileName;
  }

  public void Init()
  {
    if(open)chooser.setDialogType(JFileChooser.OPEN_DIALOG);
    else chooser.setDialogType(JFileChooser.SAVE_DIALOG);
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    if(curDir != null)chooser.setCurrentDirectory(curDir);
    chooser.setFileFilter(new Filter(filter));
  }

  public void setFilter(String fltr)
  {
    filter = fltr;
  }

  public void setDefExt(String defExt)
  {
      this.defExt = defExt;
  }

  void Action()
  {
    chooser.setMultiSelectionEnabled(multSel);
    // showDialog keeps the dialog type that Init set, open or save.
    int returnVal = chooser.showDialog(frame, null);
    // On cancel or error the fields keep whatever the previous call left, which is null at first.
    if(returnVal != JFileChooser.APPROVE_OPTION)
    {
      return;
    }
    File curFile = chooser.getSelectedFile();
    fileName = curFile.getPath();
    if(!open)
    {
      fileName = SelectFile.addExt(fileName, defExt);
    }
    // The parent of the chosen file becomes the shared start directory for later choosers.
    curDir = curFile.getParentFile();
    File[] files = chooser.getSelectedFiles();
    fileNames = new String[files.length];
    for(int i = 0; i < files.length; i++)
    {
      fileNames[i] = files[i].getPath();
    }
  }

  public SelectFile(JFrame frame, String filter, String defExt,boolean open)
  {
    this.open = open;
    this.frame = frame;
    setFilter(filter);
    setDefExt(defExt);
  }

  public SelectFile()
  {
  }

  public String getFileName()
  {
    Init();
    Action();
    return fileName;
  }

  public String[] getFileNames()
  {
    // Multiple selection stays on for later calls on this instance.
    multSel = true;
    Init();
    Action();
    return fileNames;
  }
}
