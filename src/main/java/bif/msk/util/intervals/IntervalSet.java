package bif.msk.util.intervals;

import java.util.Collections;
import java.util.Vector;

/**
 * Class IntervalSet - set of intervals for internal use
 *
 */

public class IntervalSet{

/**
 * Limits are kept small so that sums of lengths and subtraction in the comparator stay within int.
 */
int maxPos = Integer.MAX_VALUE/8;
int minPos = 0;

/**
 * A negative length means the cached total must be recomputed.
 */
int length = -maxPos;
boolean sorted = false; // true if v is already sorted 

Vector v = new Vector();

public IntervalSet(){}
public IntervalSet(int maxPos){this.maxPos=maxPos;}
public IntervalSet(int minPos, int maxPos){this.maxPos=maxPos; this.minPos=minPos;}
public IntervalSet(IntervalSet ivSet){
	this(ivSet, false);
}

/**
 * Without copy both sets share the same Interval objects.
 */
public IntervalSet(IntervalSet ivSet, boolean copy){
	maxPos = ivSet.maxPos;
	minPos = ivSet.minPos;
	
	for(int i=0; i<ivSet.v.size(); i++){
		if(copy)
			v.add(new Interval(ivSet.get(i)));
		else{
			v.add(ivSet.get(i));
		}
	}
}

public String toString(){
	String s="";

	for(int i=0; i<v.size(); i++)
		s+=v.get(i)+",";
	
	return s;
}

void reset(){
	length=-(Integer.MAX_VALUE/8);
	sorted=false;
}

public void add(Interval iv){
	if(v.indexOf(iv)<0) v.add(iv);
	reset();
}

public void addCopy(Interval iv){
	if(v.indexOf(iv)<0) v.add(new Interval(iv));
	reset();
}

public boolean remove(Interval iv){
	reset();
	return v.remove(iv);
}

public void setInterval(Interval iv, int i){
	if(i<0 || i >= v.size()) return;
	
	v.setElementAt(iv, i);
	reset();
}

public void ReplaceInterval(Interval iv0, Interval iv){
	int i= v.indexOf(iv0);
	if(i<0 || i >= v.size()) return;
	v.setElementAt(iv, i);
	reset();
}

public int getCount(){
	return v.size();
}

public Interval get(int i){
	if(i<0 || i >= v.size()) return null;
	
	return (Interval) v.get(i);
}

public void sort(){
	if(sorted) return;
	Collections.sort(v, new IntervalCmp());
	sorted=true;
}

public int getLength(){
	if (length<0){
		length = 0;
		
		for(int i=0; i<getCount(); i++)
			length+=get(i).getLength(); 
	}
	return length;
}

public static IntervalSet not(IntervalSet ivs){
	return ivs.not();
}

/**
 * Returns the gaps between minPos and maxPos. It assumes the intervals do not overlap, so call
 * check first.
 */
public  IntervalSet not(){
	sort();

	IntervalSet notIvs = new IntervalSet(minPos, maxPos);
	
	int from=minPos;
	
	for(int i=0; i<this.getCount(); i++){
		int to=get(i).from;
		if(from==to){
			from=get(i).to;
			continue;
		}
		notIvs.add(new Interval(from, to));
		from=get(i).to;
	}
	
	if(from!=maxPos)
		notIvs.add(new Interval(from, maxPos));
			
	return notIvs;
}

/**
 * Merges overlapping or touching intervals into the earlier one, walking forwards so each interval
 * meets the one that holds all merged before it.
 */
public void check(){
	sort();
	
	for(int i=1; i<getCount(); ){
		Interval iv1 = this.get(i);
		Interval iv2 = this.get(i-1);
		
		if(iv1.isIntersect(iv2)){
			iv2.setTo(Math.max(iv1.to, iv2.to));
			remove(iv1);
		}
		else i++;
	}
	
	reset();
}

public void removeAll(){
	v.removeAllElements();
	reset();
}

/**
 * Sorts both interval sets and collects the common parts of their intervals; each set is expected
 * to hold no overlapping intervals (see check).
 * 
 * @param ivs1 -- first interval set
 * @param ivs2 -- second interval set 
 * @return -- new set of the common parts, empty if the sets share nothing
 */
public static IntervalSet intersect(IntervalSet ivs1, IntervalSet ivs2){
	ivs1.sort();
	ivs2.sort();
	IntervalSet ivs = new IntervalSet(ivs1.minPos, ivs1.maxPos);
	
	int i1=0; 
	int i2=0; 
	while(i1<ivs1.getCount() && i2<ivs2.getCount()){
		Interval iv = Interval.intersect(ivs1.get(i1), ivs2.get(i2));
		if(iv!=null && iv.getLength()>0)
			ivs.add(iv);
		// the interval that ends first meets no later interval of the other set
		if(ivs1.get(i1).to<ivs2.get(i2).to) i1++;
		else i2++;
	}
	return ivs;
}

}
