/*
 * Keeps one shared default of each cell style and of the table parameters, and hands out copies so
 * callers can change them without touching the defaults.
 */
package bif.msk.gui.desktop;

public class Desktop {
   static DefaultCell defCell = new DefaultCell();
   static DefTableParams tableParams = new DefTableParams();
   static GenomeCell genomeCell = new GenomeCell();
   static CountCell countCell = new CountCell();
   static SiteCell siteCell = new SiteCell();

   public Desktop() {
  }

  public static DefTableParams getTableParams(){
    return tableParams.Clone();
   }

   public static DefaultCell getCellParams(){
    return defCell.Clone();
   }

   /**
    * The casts hold because each subclass's Clone returns its own type.
    */
   public static GenomeCell getGenomeCellParams(){
     return (GenomeCell)genomeCell.Clone();
   }

   public static CountCell getCountCellParams(){
     return (CountCell)countCell.Clone();
   }

   public static SiteCell getSiteCellParams(){
     return (SiteCell)siteCell.Clone();
   }
}
