/*
 * Finds words shared by a main sequence and a second sequence, then links them into diagonal
 * chains. prepareMainSequence must run first. It packs each window of wordLen letters into an
 * integer id and builds a counting-sort index, where wordBeg[id]..wordBeg[id+1] bounds that id's
 * positions in wordPos. getAllMatches and getAllChains roll the same id over the second sequence
 * and look each word up in this index. The first returns every (pos1, pos2) pair; the second
 * greedily binds each pair to the best-scoring chain or starts a new one.
 */
package bif.msk.alg.lgr;

import java.util.Vector;

public class LGramma {
	public static class SequenceMatch {
		public int pos1 = 0, pos2=0;
		public SequenceMatch( int pos1, int pos2) { this.pos1 = pos1; this.pos2 = pos2; }
		public int getPos1() { return pos1; }
		public int getPos2() { return pos2; }
	}

	/**
	 * Matches along one diagonal: from/to bound the span covered in each sequence, and score
	 * counts the letters covered by its words.
	 */
	public static class SequenceMatchChain {
		public int from1 = 0;
		public int from2 = 0;
		public int to1 = 0;
		public int to2 = 0;
		public int score = 0;
		public Vector matches = new Vector();
		/**
		 * Starts from one word, so score equals the word length; the caller, not this constructor,
		 * adds the match to matches.
		 */
		public SequenceMatchChain(SequenceMatch match, int matchLen) {
			from1 = match.pos1;
			from2 = match.pos2;
			to1 = from1 + matchLen - 1;
			to2 = from2 + matchLen - 1;
			score = matchLen;
		}
		/**
		 * First case: the next overlapping word, one letter further along both sequences, adds one
		 * letter. With matchLen 4 and the last word at 10..13, a match at 11 gives 13-4+1 == 11-1.
		 * Second case: a word wholly past the chain end adds all its letters. Any other overlap,
		 * or a backward step, scores 0.
		 */
		private int getConnectScore(SequenceMatch match, int matchLen) {
			if(to1 - matchLen + 1 == match.pos1-1 &&
					to2 - matchLen + 1 == match.pos2-1) {
				return score + 1;
			} else if (match.pos1 > to1 && match.pos2 > to2) {
				return score + matchLen;
			} else {
				return 0;
			}
		}
		// maxMatchDist : max distance between chain's last nucl and the first nucl of the next match
		// minDiagShift : max allowed shift between the match diagonal and the chain diagonal
		// Return : score of the chain with the match bound to it, or 0 if the match can't be bound
		public int getConnectScore(SequenceMatch match, int matchLen, int maxMatchDist, int minDiagShift) {

			// Only forward gaps are limited: a match before to1+1 gives a negative gap and passes
			// on to the later checks.
			if(match.pos1 - (to1+1) > maxMatchDist)
				return 0;
			if(match.pos2 - (to2+1) > maxMatchDist)
				return 0;

			// The nucl.'s from the matched word should be on one diagonal (parallel)
			if(Math.abs((match.pos1 - match.pos2) - (to1 - to2)) > minDiagShift)
				return 0;

			// Score is the number of nucl.'s covered by the chain
			// if we bind current match to the current chain.
			return getConnectScore(match, matchLen);
		}
		/**
		 * Uses the unchecked score, so the caller must already have seen a positive score from the
		 * public getConnectScore, or score drops to 0. Only the ends move; from1 and from2 stay.
		 */
		public void bindMatch(SequenceMatch match, int matchLen) {
			// Score is the number of nucl.'s covered by the chain
			// after binding current match to the current chain.
			score = getConnectScore(match, matchLen);

			to1 = match.pos1 + matchLen - 1;
			to2 = match.pos2 + matchLen - 1;
		}
	}

	public static class SequenceMatchChains {
		private SequenceMatchChain chains[] = null;
		private int bestChainIndex = -1;
		public SequenceMatchChain[] getChains() { return chains; }
		public SequenceMatchChain getBestChain() { 
			if(chains != null && chains.length>0 && bestChainIndex > -1)
				return chains[bestChainIndex]; 
			else
				return null;
		}
	}



	private int wordLen = 0;
	private SequenceAlphabet alphabet = null;
	private final int maxBitsPerWord = 24;
	private final int maxBitsWindow = (1<<maxBitsPerWord)-1;
	private int[] wordPos = null;
	/**
	 * After preparation this holds the start offset of each id's group in wordPos. The extra last
	 * entry holds the total, so wordBeg[id+1] is valid even for the largest id.
	 */
	private int[] wordBeg = null;
	private int bitsPerWord = 0;
	private int wordBitsWindow = 0;

	public LGramma(SequenceAlphabet alphabet)
	{
		this.alphabet =  alphabet;
	}

	public void prepareMainSequence(String seq, int wordLen) {
		this.wordLen = wordLen;
		int wordId = 0;
		byte letterId = 0;
		int bitsPerLetter = alphabet.geBitsPerLetter();
		int seqLen = seq.length();

		bitsPerWord = wordLen * alphabet.geBitsPerLetter();
		if(bitsPerWord > maxBitsPerWord)
			throw new RuntimeException("Number of bits per word  exceeds maximum possible value - " + maxBitsPerWord + " bits.");

		// Keeps the low bitsPerWord bits. With 2 bits per letter and wordLen 4, 16777215 >> 16 =
		// 255, so wordBeg gets 257 entries.
		wordBitsWindow = maxBitsWindow >> (maxBitsPerWord-bitsPerWord);
		wordBeg = new int[wordBitsWindow + 1 + 1];
		wordPos = new int[seqLen];

		for(int i=0; i<wordBeg.length; i++)
			wordBeg[i]=0;
		for(int i=0; i<wordPos.length; i++)
			wordPos[i]=0;

		// Count words in main sequence
		for(int i=0; i<seqLen; i++) {
			letterId = alphabet.getLetterId(seq.charAt(i));
			// Shifting in the new letter and masking keeps exactly the last wordLen letters; an id
			// is recorded only once the window is full.
			wordId = ((wordId << bitsPerLetter) | letterId) & wordBitsWindow;
			if (i+1 >= wordLen) {
				wordBeg[wordId] ++;
			}
		}
		// Prefix sums not including the current element
		for(int i=1; i<wordBeg.length; i++) {
			wordBeg[i] += wordBeg[i-1];
		}
		// Shifting right turns inclusive sums into start offsets: counts 2,0,1 become 2,2,3 and
		// then 0,2,2.
		for(int i=wordBeg.length-1; i>0; i--) {
			wordBeg[i] = wordBeg[i-1];
		}
		wordBeg[0] = 0;

		// Fill word positions of the main sequence
		for(int i=0; i<seqLen; i++) {
			letterId = alphabet.getLetterId(seq.charAt(i));
			// wordId isn't reset after the counting pass, but the leftover bits are shifted out
			// before the window fills again, so the ids equal those of the first pass.
			wordId = ((wordId << bitsPerLetter) | letterId) & wordBitsWindow;
			if (i+1 >= wordLen) {
				wordPos[wordBeg[wordId]] = i+1 - wordLen;
				// Each increment moves a group's offset to its next free slot. Afterwards
				// wordBeg[id] holds the start of the following group, which the shift below
				// restores.
				wordBeg[wordId] ++;
			}
		}
		// Shift prefix sums back!
		for(int i=wordBeg.length-1; i>0; i--) {
			wordBeg[i] = wordBeg[i-1];
		}
		wordBeg[0] = 0;

	}

	/**
	 * Matches come out ordered by pos2, and within one word by ascending pos1.
	 */
	public SequenceMatch[] getAllMatches(String seq2) {
		int wordId = 0;
		byte letterId = 0;
		int  pos2 = 0;
		int bitsPerLetter = alphabet.geBitsPerLetter();
		Vector matchesVec = new Vector();

		// Collect matches of the sample words in the main sequence
		int n = seq2.length();
		for(int i=0; i<n; i++) {
			letterId = alphabet.getLetterId(seq2.charAt(i));
			wordId = ((wordId << bitsPerLetter) | letterId) & wordBitsWindow;
			
			if (i+1 >= wordLen) {
				pos2 = i+1 - wordLen;
				for(int j=wordBeg[wordId]; j<wordBeg[wordId+1]; j++) {
					matchesVec.addElement(new SequenceMatch( wordPos[j], pos2));
				}
			}
		}
		
		SequenceMatch[] matches = new SequenceMatch[matchesVec.size()];
		matchesVec.copyInto(matches);
		
		return matches;
	}

	public SequenceMatchChains getAllChains(String seq2, int maxMatchDist, int minDiagShift) {
		int wordId = 0;
		byte letterId = 0;
		int maxConnectScore = 0;
		int connectScore = 0;
		int bestConnectIndex = -1;
		int bestChainIndex = -1;
		int bestChainScore = 0;
		int bitsPerLetter = alphabet.geBitsPerLetter();
		// One mutable match is reused for every lookup, so chain.matches must store copies.
		SequenceMatch match = new SequenceMatch(0, 0);
		SequenceMatchChain chain = null;
		Vector chainVec = new Vector();
		
		// Bind each match of the sample words to the best fitting chain
		int n = seq2.length();
		for(int i=0; i<n; i++) {
			letterId = alphabet.getLetterId(seq2.charAt(i));
			wordId = ((wordId << bitsPerLetter) | letterId) & wordBitsWindow;
			
			if (i+1 >= wordLen) {
				match.pos2 = i+1 - wordLen;
				for(int j=wordBeg[wordId]; j<wordBeg[wordId+1]; j++) {
					match.pos1 = wordPos[j];
					maxConnectScore = 0;
					int kn = chainVec.size();
					// Every chain is scanned, and on equal scores the earliest chain wins because
					// the comparison is strict.
					for(int k=0; k<kn; k++) {
						chain = (SequenceMatchChain) chainVec.elementAt(k);
						
						connectScore = chain.getConnectScore(match, wordLen, maxMatchDist, minDiagShift);
						if(connectScore > maxConnectScore) {
							maxConnectScore = connectScore;
							bestConnectIndex = k;
						}
					}
					
					if(maxConnectScore > 0) {
						chain = (SequenceMatchChain) chainVec.elementAt(bestConnectIndex);
						chain.bindMatch(match, wordLen);
						chain.matches.addElement(new SequenceMatch( match.pos1, match.pos2));
						// bestChainIndex follows the chain whose score last rose above the running
						// maximum; it stays -1 when the sequences share no word.
						if(chain.score > bestChainScore) {
							bestChainScore = chain.score;
							bestChainIndex = bestConnectIndex;
						}
					} else {
						chain = new SequenceMatchChain(match, wordLen);
						chain.matches.addElement(new SequenceMatch( match.pos1, match.pos2));
						chainVec.addElement( chain );
						
						if(chain.score > bestChainScore) {
							bestChainScore = chain.score;
							bestChainIndex = chainVec.size()-1;
						}
					}
				}
			}
		}
		
		SequenceMatchChains mchains = new SequenceMatchChains();
		mchains.bestChainIndex = bestChainIndex;
		mchains.chains = new SequenceMatchChain[chainVec.size()];
		chainVec.copyInto( mchains.chains);
		
		return mchains;
	}


	public static void main(String[] argv) {
		// Demo with 4-letter words, gaps of up to 6 letters, and matches only on the chain's exact
		// diagonal.
		LGramma lgr = new LGramma(SequenceAlphabet.nucAcid4);

		String str1 = "ATAAGTTGTGGATTGATTTCACACAGCTTGTGTAGAAGGTTGTCCACAAGTTGTGAAATTTGTCGAAAAGCTATTTATCTACTATATTATATGTTTTCAACATTTAATGTGTACGAATGGTAAGCGCCATTTGCTCTTTTTTTGTGTTCTATAACAGAGAAAGACGCCATTTTCTAAGAAAAGGAGGGACGTGCCGGAAGA";		
		String str2 ="CTCCTGTCAGTATAACGACTGATGGCTACGTTCTGCGTAATGTTTAGAGACGCATTGATAATGTTATTTAATTACTGAGAACGCAATGGCCGCATCATTTAAAAAGAAAAAACTAACAGTGTTTCGTTCTGATATGGATCAGAGTTGAAAAACATGTCTGATATAAAATTAAACATTGTTGATAATTGTTTATATTGGTTG";
		
		lgr.prepareMainSequence(str1, 4);

		SequenceMatchChains mchains =lgr.getAllChains(str2, 6, 0);
		SequenceMatchChain[] chains = mchains.chains;
		SequenceMatchChain bestChain = mchains.getBestChain();
		
		System.out.println("------------ Best Chain {{---------");
		if(bestChain != null) {
			System.out.println(" from1  = "+bestChain.from1+ " \t to1 = "+bestChain.to1+" \t from2 = "+bestChain.from2+" \t to2 = "+bestChain.to2 + " \t score = "+ bestChain.score);
			int n = bestChain.matches.size();
			for(int i=0; i<n; i++) {
				SequenceMatch m = (SequenceMatch)bestChain.matches.elementAt(i);
				System.out.println("pos1 = "+ m.pos1 + " \t pos2 = " +m.pos2);
			}
		}
		System.out.println("------------ Best Chain }}---------");
	}
}
