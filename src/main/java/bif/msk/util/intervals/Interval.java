package bif.msk.util.intervals;

import bif.msk.util.DataString;

/**
 * Half-open range: from is included, to is not, so the length is to-from.
 */
public class Interval{
protected	int from;
protected	int to;

public Interval(int from, int to){
	this.from = from;
	this.to = to;
}

public Interval(Interval iv){
	this.from = iv.from;
	this.to = iv.to;
}

public int getLength(){
	return to-from;
}
public int getFrom(){
	return from;
}

public int getTo(){
	return to;
}

public void setFrom(int i){
	from = i;
}

public void setTo(int i){
	to = i;
}

public void setPos(int f, int t){
	from = f;
	to = t;
}

/**
 * Check is the number i in this interval
 * @param i
 * @return true if is in, false otherwise
 */

public boolean contains(int i){
	if(i<from) return false;
	if(i>=to) return false;
	return true;
}

/**
 * Check is the number i left to this interval
 * @param i
 * @return  true if is left, false otherwise
 */
public boolean isLeft(int i){
	if(i<from) return true;
	return false;
}

public boolean isRight(int i){
	if(i>=to) return true;
	return false;
}

/**
 * Get the intersection interval of two interval.  
 * @param iv1
 * @param iv2
 * @return Intersection interval or null if there is no any common point
 */
public static Interval intersect(Interval iv1, Interval iv2){
	int from = (iv1.from<iv2.from?iv2.from:iv1.from);
	int to = (iv1.to<iv2.to?iv1.to:iv2.to);
	if(from<=to)
		return new Interval(from, to);
	return null;
}

/**
 * Returns the smallest interval covering both, including any gap between them.
 */
public static Interval collect(Interval iv1, Interval iv2){
	int from = (iv1.from>iv2.from?iv2.from:iv1.from);
	int to = (iv1.to>iv2.to?iv1.to:iv2.to);
	if(from<=to)
		return new Interval(from, to);
	return new Interval(0, 0);
}

/**
 * Same test as intersect, so intervals that only touch count as intersecting.
 */
public static boolean isIntersect(Interval iv1, Interval iv2){
	int from = (iv1.from<iv2.from?iv2.from:iv1.from);
	int to = (iv1.to<iv2.to?iv1.to:iv2.to);
	if(from<=to)
		return true;
	return false;
}

public boolean isIntersect(Interval iv){
	return Interval.isIntersect(this, iv);
}

public String toString(){
	DataString ds = new DataString();
	return ds.Out("%2i..", from)+ds.Out("%2i ", to);
}

/**
 * Overloads rather than overrides Object.equals, so Vector.indexOf and remove still compare by
 * identity.
 */
public boolean equals(Interval iv){
	if(from==iv.from && to==iv.to) return true;
	return false;
}


}
