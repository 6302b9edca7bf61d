/*
 * Groups words packed two bits per letter into classes that are equal up to renaming the letters.
 * norm numbers the letters in order of first appearance from the low bits, using recode to swap
 * one pair of codes. A WordClass holds such a signature and counts the words added to it.
 */
package bif.msk.alg.wordcount;

import bif.msk.util.Fmt;

/**
 * Эта маленькая штучка предназначена для обобщения слов с помощью
 * группировки по подстановке символов.
 */
public class WordClass {
	int signature;
	int nWord = 0;

	WordClass(int word, int l) {
		signature = norm(word, l);

	}

	WordClass(int sign) {
		signature = sign;
	}

	public void addWord() {
		nWord++;
	}

	public String toString() {
		return Fmt.Out("%x ", signature) + "\t" + nWord;
	}

	/**
	 * A code at or above max has not been seen yet, so it is swapped to max from that position on.
	 * Trace for 0x27 with l=4: position codes 3,1,2,0 become 0,1,2,3 after the first swap, and the
	 * later swaps change nothing, giving 0xE4.
	 */
	public static int norm(int code, int l) {
		int max = 0;
		for (int i = 0; i < l; i++) {
			int old = (code >> (i * 2)) & 3;
			if (old >= max) {
				code = recode(code, old, max, l, i);
				max++;
			}
		}
		return code;
	}

	/**
	 * Меняет местами коды oldCode и newCode во всех позициях, начиная с pos.
	 */
	public static int recode(int code, int oldCode, int newCode, int l, int pos) {
		int mask = 3;
		mask = mask << (pos * 2);
		newCode = newCode << (pos * 2);
		oldCode = oldCode << (pos * 2);
		for (int i = pos; i < l; i++) {
			int z = code & mask;
			if (z == oldCode) {
				code = (code & ~mask) | newCode;
			} else if (z == newCode) {
				code = (code & ~mask) | oldCode;
			}
			mask = mask << 2;
			newCode = newCode << 2;
			oldCode = oldCode << 2;
		}
		return code;
	}

	public static void main(String[] args) {
		int old = 0x27;
		int newc = norm(old, 4);
		System.out.println(Fmt.Out("%x => ", old) + Fmt.Out("%x", newc));
	}

}
