package bif.msk.alg.alignment;

public class MatTest {
	/**
	 * Path to the substitution matrix file read by test; main takes it from its first argument.
	 */
	private static String  matrixName = "/media/local/jdoe/workspace/Signal/BLOSUMN50";
	
	/**
	 * Prints the matrix name and each weight entry.
	 */
	public static void test(){
		WMatrix mat = new WMatrix(matrixName);
		System.out.println(mat.name);
		for( int i=0; i<mat.w.length; i++){
			System.out.println("i "+i+"  "+mat.w[i]);
		}
	}

	public static void main(String[] args) {
		if (args.length > 0) matrixName = args[0];
		test();

	}

}
