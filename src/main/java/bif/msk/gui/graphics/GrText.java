/*
 * Lays out text as a grid, where rows are split on newlines and cells on tabs. setTab measures
 * each cell with its column's font, widening the column to its widest cell and the row height dy
 * to its tallest, and counts the rows in nStr. draw paints cells at x offsets built from those
 * widths, and setXY maps a point back to a row and column with the same widths and dy. setXY needs
 * dy above zero, so text must be measured first.
 */
package bif.msk.gui.graphics;

import bif.msk.gui.desktop.FontDef;
import bif.msk.util.StringSet;
import bif.msk.util.Trace;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class GrText {
	/**
	 * New columns take the font current when they are created, so setFont(Font) only affects
	 * columns added later.
	 */
	Font defFont = (new FontDef()).getFont();
	/**
	 * One column: dx is the widest cell measured so far, and fnt is used to measure and draw it.
	 */
	class TabPoint {
		int dx=0;
		Font fnt;
		TabPoint() {
			fnt = defFont;
		}

	}
	/**
	 * Grows on demand through getTab and never shrinks; clearTabs only zeroes the widths.
	 */
	Vector tabPoints = new Vector();
	int dy,nStr;
	/**
	 * Gap after every column, counted alike by getWidth, drawX and setXY.
	 */
	int dx0 = 5;
	int curX, curY, curRow, curTab;
	public GrText() {
	}
	public GrText(String s) {
		setTab(s);
	}

	/**
	 * Sums each width plus one gap, e.g. widths 40 and 60 give 40+5+60+5 = 110.
	 */
	public int getWidth() {
		int dx = 0;

		for (int i=0; i<tabPoints.size(); i++)
			dx += getTab(i).dx + dx0;
		return dx;
	}
	public int getHeight() {
		return dy*nStr;
	}
	/**
	 * Pads the list so index k exists, e.g. size 2 and k=4 adds three columns.
	 */
	void createTabs(int k) {
		if (k >= tabPoints.size()) {
			for (int j=tabPoints.size(); j<=k; j++)
				tabPoints.add(new TabPoint());
		}
		else
			return;
	}
	TabPoint getTab(int k) {
		createTabs(k);
		return (TabPoint) tabPoints.get(k);
	}
	public void clearTabs() {
		for (int i=0; i<tabPoints.size(); i++)
			getTab(i).dx = 0;
		dy = 0;
		nStr = 0;
		curTab = -1;
		curRow = -1;
	}
	public void setFont(Font fnt) {
		defFont = fnt;
	}
	public void setFont(int k, Font fnt) {
		getTab(k).fnt = fnt;
	}
	/**
	 * A line with n tabs yields n+1 cells; an empty trailing cell is still measured, and every
	 * line adds a row, even an empty one.
	 */
	void setTabX(String s){
		int ii,i,k,xx,yy,ym;
		ii = 0;
		ym = 0;
		i = 0;
		k = 0;
		while(ii >= 0) {
			ii=s.indexOf('\t',i);
			String ss="";
			if(ii < 0) ss = s.substring(i); else ss=s.substring(i,ii);
			TabPoint tp = getTab(k);
			Rectangle2D r = tp.fnt.getStringBounds(ss,new FontRenderContext(null,true,true));
			xx = (int) r.getWidth();
			yy = (int) r.getHeight();
			if (ym < yy) ym=yy;
			if(tp.dx < xx) tp.dx=xx;
			i=ii+1;
			k++;
		}
		if (dy < ym) dy = ym;
		nStr++;
	}
	public void setTab(StringSet s) {
		String ss = "";

		s.rewind();
		while ((ss = s.readLine()) != null) {
			setTab(ss);
		}
	}
	/**
	 * A trailing newline produces one more empty row, which nStr counts.
	 */
	public void setTab(String s) {
		int i,ii;
		ii=0;
		i=0;
		while(ii >= 0) {
			ii=s.indexOf('\n',i);
			String ss="";
			if(ii < 0) ss = s.substring(i); else ss=s.substring(i,ii);
			setTabX(ss);
			i=ii+1;
		}
	}
	/**
	 * Widens the column before advancing x, so a cell wider than measured pushes the rest of this
	 * row, but rows already drawn keep their old positions.
	 */
	int drawX(Graphics gr,int x0,int y0,String s) {
		int ii;
		int x,i,xx,yy,ym,k;

		x = x0;
		i = 0;
		k = 0;
		ym = 0;
		ii = 0;
		while(ii >= 0) {
			ii=s.indexOf('\t',i);
			String ss="";
			if(ii < 0) ss = s.substring(i); else ss=s.substring(i,ii);
			TabPoint tp = getTab(k);
			Rectangle2D r = tp.fnt.getStringBounds(ss,new FontRenderContext(null,true,true));
			xx = (int) r.getWidth();
			yy = (int) r.getHeight();
			if (ym < yy) ym=yy;
			if(tp.dx < xx) tp.dx=xx;
			gr.setFont(tp.fnt);
			gr.drawString(ss,x,y0);
			x += tp.dx+dx0;
			i=ii+1;
			k++;
		}
		return ym;
	}
	/**
	 * Returns y below the last row so calls can chain, as the StringSet overload does.
	 */
	public int draw(Graphics gr,int x,int y,String s) {
		int ii;
		int i;
		ii=0;
		i=0;
		while(ii >= 0) {
			ii=s.indexOf('\n',i);
			String ss="";
			if(ii < 0) ss = s.substring(i); else ss=s.substring(i,ii);
			// The baseline sits one row height below y; y then advances by dy, the row height that
			// setXY and getHeight use.
			drawX(gr,x,y+dy,ss);
			y += dy;
			i=ii+1;
		}
		return y;
	}
	public int draw(Graphics gr,int x,int y,StringSet ss) {
		String s = "";

		ss.rewind();
		while ((s = ss.readLine()) != null) {
			y = draw(gr,x,y,s);
		}
		return y;
	}
	public void setXY(int x, int y) {
		int x0, x1;

		x0 = x1 = 0;
		curX = x;
		curY = y;
		// Shifts y up by 30% of dy before dividing, e.g. dy=20 and y=50 give 44/20 = row 2.
		y -= 30*dy / 100;
		if (y < 0) curRow = -1;
		else
			curRow = y / dy;
		if (x >= 0) {
			for (curTab=0; curTab < tabPoints.size(); curTab++) {
				// Each column owns its width and the dx0 gap after it, as drawX places them.
				x1 += getTab(curTab).dx + dx0;
				if (curX >= x0 && curX < x1 )
				  break;
				x0 = x1;
			}
		}
		else
			curTab = -1;
		if (curRow < 0 || curRow >= nStr)
			curRow = -1;
		// An x past the last column leaves curTab equal to the size, which becomes -1 here.
		if (curTab < 0 || curTab >= tabPoints.size())
			curTab = -1;
	}
	public int getRow() {
		return curRow;
	}
	public int getTab() {
		return curTab;
	}
	public void test() {
		String s = " GrText Test";

		for (int i=0; i < tabPoints.size(); i++) {
			TabPoint tp = (TabPoint) tabPoints.get(i);
			s += (" " + tp.dx);
		}
		Trace.println(s);
	}
}
