/*
 * Estimates by simulation the null spread of one column's information for n random four-letter
 * sequences, then gives the normal tail probability of an observed value. Each n is simulated once
 * and cached in a static map.
 */
package bif.msk.alg.pattern;

import bif.msk.util.statistics.Normal;

import java.util.Arrays;
import java.util.TreeMap;

public class InfoStatist
{
int nSeq;
double e;
double sigma;
static int nIter = 1000;

public InfoStatist(int n)
{
	nSeq = n;
	sigma = 0.;
	e = 0.;
	for(int iter=0; iter<nIter; iter++)
	{
		double[] c = new double[4];
		Arrays.fill(c,0.);
		for(int i=0; i<n; i++)
		{
			int k = (int)(Math.random()*4.);
			c[k] += 1.;
		}
		
		// The pseudocount grows with sqrt(nSeq) and is split evenly over four letters, so n=16
		// gives psiC = 4·psi and psiN = psi.
		double psiC = BoxMatrix.getPsi()*Math.sqrt(nSeq);
		double psiN = psiC/4.;
		double inf = 0.;
		for(int j=0; j<4; j++)
		{
			double d = (psiN+c[j])/(nSeq+psiC);
			inf += (float)(d*Math.log(d/.25)/Math.log(2.));
		}
		e += inf;
		sigma += inf*inf;
	}
	e = e/nIter;
	// Standard deviation is taken as E[x²]−E[x]² over the nIter random draws.
	sigma = Math.sqrt(sigma/nIter-e*e);
}
public double probGrater(double inf)
{
	return Normal.probGrater(e,sigma,inf);
}

static TreeMap statSet = new TreeMap();

public InfoStatist()
{
	;
}
public static double getProbGrater(double inf, int nSeq)
{
	Integer ii = new Integer(nSeq);
	InfoStatist st = (InfoStatist)statSet.get(ii);
	if(st == null)
	{
		st = new InfoStatist(nSeq);
		statSet.put(ii,st);
	}
	return st.probGrater(inf);
}

}
