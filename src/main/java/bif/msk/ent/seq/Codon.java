/*
 * Translates nucleotide bytes into amino-acid letters through a codon table indexed by a base-4
 * codon number, and classifies codons as starts or stops. A codon that runs past the array or
 * holds any byte outside acgt/ACGT gets number -1 and translates to 'X'.
 */
package bif.msk.ent.seq;

public class Codon {
	/**
	 * Index is 16*first + 4*second + third with A=0, C=1, G=2, T=3; for example, ATG gives
	 * (0*4+3)*4+2 = 14, which is 'M'.
	 */
	static String aacode = "KNKNTTTTRSRSIIMIQHQHPPPPRRRRLLLLEDEDAAAAGGGGVVVV*Y*YSSSS*CWCLFLF";

	static int GetNucl(byte b) {
		String Tab = "acgtACGT";
		int i = Tab.indexOf(b);
		if (i >= 0) {
			// Taking i % 4 maps lower and upper case to the same code.
			return i % 4;
		}
		return -1;
	}

	public static byte Trans(Sequence sq, int pos) {
		return Trans(sq.seq, pos);
	}

	static int CodonNum(byte s[], int pos) {
		int pp2, pp1, pp3;
		if (pos < 0 || pos > s.length - 3) {
			return -1;
		}
		pp1 = GetNucl(s[pos]);
		pp2 = GetNucl(s[pos + 1]);
		pp3 = GetNucl(s[pos + 2]);
		if (pp1 < 0 || pp2 < 0 || pp3 < 0) {
			return -1;
		}
		return (pp1 * 4 + pp2) * 4 + pp3;
	}

	public static byte Trans(byte s[], int pos) {
		int i = CodonNum(s, pos);
		if (i < 0 || i > 63) {
			return (byte) 'X';
		}
		return (byte) aacode.charAt(i);
	}

	public static byte[] TransSeq(byte s[], int from, int to) {
		// The length truncates to whole codons; a final partial codon inside the loop becomes 'X'
		// via CodonNum.
		byte tr[] = new byte[(to - from) / 3];
		for (int i = from, j = 0; j < tr.length && i < s.length; i += 3, j++) {
			tr[j] = Trans(s, i);
		}
		return tr;
	}

	public static byte[] TransSeq(byte s[], int frame) {
		return TransSeq(s, frame, s.length);
	}

	public static byte[] TransSeq(Sequence sq, int from, int to) {
		return TransSeq(sq.seq, from, to);
	}

	public static byte[] TransSeq(Sequence sq, int frame) {
		return TransSeq(sq.seq, frame);
	}

	public static Sequence SqTransSeq(Sequence seq, int frame) {
		byte sq[] = TransSeq(seq.seq, frame);
		String name = "Translation_" + seq.name + "_#" + frame;
		// The resulting sequence is a protein, as is the other translation.
		return new Sequence(name, sq, Sequence.PROT);
	}

	public static Sequence SqTransSeq(Sequence seq, int from, int to) {
		byte sq[] = TransSeq(seq.seq, from, to);
		String name = "Translation_" + seq.name + "_" + from + "_" + to;
		return new Sequence(name, sq, Sequence.PROT);
	}

	public static int isStart(Sequence sq, int pos) {
		return isStart(sq.seq, pos);
	}

	public static int isStart(byte sq[], int pos) {
		int i = CodonNum(sq, pos);
		if (i < 0) {
			return 0;
		}
		// From the codon numbering, 14 is ATG, 46 is GTG and 62 is TTG; an invalid codon gives 0
		// and any other codon gives -1.
		if (i == 14) {
			return 3;
		}
		if (i == 46) {
			return 2;
		}
		if (i == 62) {
			return 1;
		}
		return -1;
	}

	public static int isStop(Sequence sq, int pos) {
		return isStop(sq.seq, pos);
	}

	public static int isStop(byte sq[], int pos) {
		int i = CodonNum(sq, pos);
		if (i < 0) {
			return 0;
		}
		// 48 is TAA, 50 is TAG and 56 is TGA; an invalid codon gives 0 and other codons give -1.
		if (i == 48) {
			return 1;
		}
		if (i == 50) {
			return 2;
		}
		if (i == 56) {
			return 3;
		}
		return -1;
	}

}
