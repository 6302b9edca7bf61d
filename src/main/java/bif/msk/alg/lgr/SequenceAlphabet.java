package bif.msk.alg.lgr;

/**
 * Maps the letters 'A'..'Z' of a sequence to small integer ids in one of several reduced
 * alphabets. Amino acids and nucleic acids have separate tables, and bitsPerLetter gives the width
 * needed to pack one id.
 */
public class SequenceAlphabet {
       
    /**
     * Only these two type codes are recognised by the constructor. Any other value leaves alphabet
     * null and bitsPerLetter 0.
     */
    private final static int typeAminoAcid = 1;
    private final static int typeNucAcid = 2;
    
     /**
      * Coarsest protein grouping, with ids 0..3. Each id is a class of residues, so many letters
      * share one id.
      */
     public final static SequenceAlphabet aminoAcid4 = new SequenceAlphabet(typeAminoAcid, 4);
     public final static SequenceAlphabet aminoAcid8 = new SequenceAlphabet(typeAminoAcid, 8);
     public final static SequenceAlphabet aminoAcid11 = new SequenceAlphabet(typeAminoAcid, 11);
     public final static SequenceAlphabet aminoAcid15 = new SequenceAlphabet(typeAminoAcid, 15);
     public final static SequenceAlphabet aminoAcid16 = new SequenceAlphabet(typeAminoAcid, 16);
     /**
      * Full protein alphabet: each of the 20 standard residues gets its own id, 0..19.
      */
     public final static SequenceAlphabet aminoAcid20 = new SequenceAlphabet(typeAminoAcid, 20);
    
     /**
      * Two-letter nucleotide alphabet: A and T map to 0, C and G map to 1.
      */
     public final static SequenceAlphabet nucAcid2 = new SequenceAlphabet(typeNucAcid, 2);
     public final static SequenceAlphabet nucAcid4 = new SequenceAlphabet(typeNucAcid, 4);
 
     
    /**
     * Always 26 entries, one per letter from 'A' to 'Z'. An entry of 99 marks a letter with no id,
     * and 99 does not fit into bitsPerLetter bits.
     */
    private byte[] alphabet = null;
    private int bitsPerLetter =0;
    
    /**
    *  Builds the letter-to-id table (indexed by letter - 'A'); 99 marks an undefined letter.
    *  Unknown type or size leaves the alphabet unset.
    */    
    private SequenceAlphabet( int seqType, int letterNum ) {

          // Every table below must keep exactly 26 entries in alphabetical order. Inserting or
          // dropping one shifts the id of every later letter.
          switch( seqType ) {

            case typeAminoAcid:
                   switch( letterNum ) {
                     case 20:
                        // Here each defined letter has a distinct id. B, J, O, U, X and Z stay
                        // undefined.
                        this.alphabet = new byte[] {  0,    //A alanine
                                                     99,    //BUndefined
                                                      1,    //C cysteine	
                                                      2,    //D aspartic acid  
                                                      3,    //E glutamic acid 
                                                      4,    //F phenylalanine 
                                                      5,    //G glycine 
                                                      6,    //H histidine 
                                                      7,    //I isoleucine 
                                                     99,    //JUndefined 
                                                      8,    //K lysine 
                                                      9,    //L leucine 
                                                     10,    //M methionine 
                                                     11,    //N asparagine 
                                                     99,    //OUndefined 
                                                     12,    //P proline 
                                                     13,    //Q glutamine 
                                                     14,    //R arginine 
                                                     15,    //S serine 
                                                     16,    //T threonine 
                                                     99,    //UUndefined
                                                     17,    //V valine 
                                                     18,    //W tryptophan 
                                                     99,    //XUndefined 
                                                     19,    //Y tyrosine 
                                                     99 };  //ZUndefined
                                         // 20 ids (0..19) need 5 bits, since 2^4 = 16 is too few.
                                         bitsPerLetter = 5;
                                   break;                                
                     case 15:
                        // Groups that share an id: D/N=4, E/Q=5, K/R=6 and I/L/V=8. The other
                        // residues keep their own ids, for 15 ids in all (0..14).
                        this.alphabet = new byte[] {  2,    //A alanine
                                                     99,    //BUndefined
                                                     12,    //C cysteine	
                                                      4,    //D aspartic acid  
                                                      5,    //E glutamic acid 
                                                      9,    //F phenylalanine 
                                                      3,    //G glycine 
                                                     14,    //H histidine 
                                                      8,    //I isoleucine 
                                                     99,    //JUndefined 
                                                      6,    //K lysine 
                                                      8,    //L leucine 
                                                      7,    //M methionine 
                                                      4,    //N asparagine 
                                                     99,    //OUndefined 
                                                     13,    //P proline 
                                                      5,    //Q glutamine 
                                                      6,    //R arginine 
                                                      0,    //S serine 
                                                      1,    //T threonine 
                                                     99,    //UUndefined
                                                      8,    //V valine 
                                                     11,    //W tryptophan 
                                                     99,    //XUndefined 
                                                     10,    //Y tyrosine 
                                                     99 };  //ZUndefined
                                                    
                                          // The largest id is 14, so 4 bits suffice.
                                          bitsPerLetter = 4;    
                                   break;
                            
                     case 16:
                        // Same grouping as the 15-letter table, except that L is split from I/V
                        // and gets id 9. Every id from 9 upward shifts by one, giving 16 ids
                        // (0..15).
                        this.alphabet = new byte[] {  2,    //A alanine
                                                     99,    //BUndefined
                                                     13,    //C cysteine	
                                                      4,    //D aspartic acid  
                                                      5,    //E glutamic acid 
                                                     10,    //F phenylalanine 
                                                      3,    //G glycine 
                                                     15,    //H histidine 
                                                      8,    //I isoleucine 
                                                     99,    //JUndefined 
                                                      6,    //K lysine 
                                                      9,    //L leucine 
                                                      7,    //M methionine 
                                                      4,    //N asparagine 
                                                     99,    //OUndefined 
                                                     14,    //P proline 
                                                      5,    //Q glutamine 
                                                      6,    //R arginine 
                                                      0,    //S serine 
                                                      1,    //T threonine 
                                                     99,    //UUndefined
                                                      8,    //V valine 
                                                     12,    //W tryptophan 
                                                     99,    //XUndefined 
                                                     11,    //Y tyrosine 
                                                     99 };  //ZUndefined
                                                    
                                          // The largest id is 15, which is exactly the 4-bit
                                          // maximum. Adding one more class would need 5 bits.
                                          bitsPerLetter = 4;    
                                   break;
                                                  
                     case 11: 
                        // Groups that share an id: A/G=0, D/E/N/Q=1, K/R=2, I/L/V=3 and F/W/Y=4.
                        // C, H, M, S, T and P are singletons, for 11 ids (0..10).
                        this.alphabet = new byte[] {  0,    //A alanine
                                                     99,    //BUndefined
                                                      8,    //C cysteine	
                                                      1,    //D aspartic acid  
                                                      1,    //E glutamic acid 
                                                      4,    //F phenylalanine 
                                                      0,    //G glycine 
                                                      5,    //H histidine
                                                      3,    //I isoleucine 
                                                     99,    //JUndefined 
                                                      2,    //K lysine 
                                                      3,    //L leucine 
                                                      7,    //M methionine 
                                                      1,    //N asparagine 
                                                     99,    //OUndefined 
                                                      9,    //P proline 
                                                      1,    //Q glutamine 
                                                      2,    //R arginine 
                                                      6,    //S serine 
                                                     10,    //T threonine 
                                                     99,    //UUndefined
                                                      3,    //V valine 
                                                      4,    //W tryptophan 
                                                     99,    //XUndefined 
                                                      4,    //Y tyrosine 
                                                     99 };  //ZUndefined
												
                                          // The largest id is 10, which needs 4 bits.
                                          bitsPerLetter = 4;    
                                   break;
                     case 8: 
                        // Groups: S/T=0, D/N=2, E/Q=3, K/R=4, I/L/M/V=5, F/W/Y=6 and C/H/P=7. A
                        // and G stay alone, for 8 ids (0..7).
                        this.alphabet = new byte[] {  0,    //A alanine
                                                     99,    //BUndefined
                                                      7,    //C cysteine	
                                                      2,    //D aspartic acid  
                                                      3,    //E glutamic acid 
                                                      6,    //F phenylalanine 
                                                      1,    //G glycine 
                                                      7,    //H histidine 
                                                      5,    //I isoleucine 
                                                     99,    //JUndefined 
                                                      4,    //K lysine 
                                                      5,    //L leucine 
                                                      5,    //M methionine 
                                                      2,    //N asparagine 
                                                     99,    //OUndefined 
                                                      7,    //P proline 
                                                      3,    //Q glutamine 
                                                      4,    //R arginine 
                                                      0,    //S serine 
                                                      0,    //T threonine 
                                                     99,    //UUndefined
                                                      5,    //V valine 
                                                      6,    //W tryptophan 
                                                     99,    //XUndefined 
                                                      6,    //Y tyrosine 
                                                     99 };  //ZUndefined
												
                                          // 8 ids fit exactly in 3 bits.
                                          bitsPerLetter = 3;
                                   break;
                           
                     case 4:
                        // Four classes: A/G/S/T=0, D/E/K/N/Q/R=1, I/L/M/V=2 and C/F/H/P/W/Y=3.
                        this.alphabet = new byte[] {  0,    //A alanine
                                                     99,    //BUndefined
                                                      3,    //C cysteine	
                                                      1,    //D aspartic acid  
                                                      1,    //E glutamic acid 
                                                      3,    //F phenylalanine 
                                                      0,    //G glycine 
                                                      3,    //H histidine 
                                                      2,    //I isoleucine 
                                                     99,    //JUndefined 
                                                      1,    //K lysine 
                                                      2,    //L leucine 
                                                      2,    //M methionine 
                                                      1,    //N asparagine 
                                                     99,    //OUndefined 
                                                      3,    //P proline 
                                                      1,    //Q glutamine 
                                                      1,    //R arginine 
                                                      0,    //S serine 
                                                      0,    //T threonine 
                                                     99,    //UUndefined
                                                      2,    //V valine 
                                                      3,    //W tryptophan 
                                                     99,    //XUndefined 
                                                      3,    //Y tyrosine 
                                                     99 };  //ZUndefined
												
                                          // There is no break before the closing brace. None is
                                          // needed because this is the last case of the inner
                                          // switch.
                                          bitsPerLetter = 2;
                   }
                 // Leaves the outer switch. Without it, protein construction would fall into the
                 // nucleotide case and overwrite the table.
                 break;                  
                case typeNucAcid: 
                        switch( letterNum ) {
                     case 4: 
                        // Only A, C, G and T are defined: A=0, T=1, G=2, C=3. U and IUPAC
                        // ambiguity letters such as N give 99.
                        this.alphabet = new byte[] {  0,    //A adenine
                                                     99,    //BUndefined
                                                      3,    //C cytosine	
                                                     99,    //DUndefined  
                                                     99,    //EUndefined 
                                                     99,    //FUndefined 
                                                      2,    //G guanine 
                                                     99,    //HUndefined 
                                                     99,    //IUndefined 
                                                     99,    //JUndefined 
                                                     99,    //KUndefined 
                                                     99,    //LUndefined 
                                                     99,    //MUndefined 
                                                     99,    //NUndefined 
                                                     99,    //OUndefined 
                                                     99,    //PUndefined 
                                                     99,    //QUndefined 
                                                     99,    //RUndefined 
                                                     99,    //SUndefined 
                                                      1,    //T thymine 
                                                     99,    //UUndefined
                                                     99,    //VUndefined 
                                                     99,    //WUndefined 
                                                     99,    //XUndefined 
                                                     99,    //YUndefined 
                                                     99 };  //ZUndefined
												
                                          // Four ids need 2 bits.
                                          bitsPerLetter = 2;    
                                   break;
                     case 2:
                        // A/T share 0 and C/G share 1, so the table records only weak versus
                        // strong pairing.
                        this.alphabet = new byte[] {  0,    //A adenine
                                                     99,    //BUndefined
                                                      1,    //C cytosine	
                                                     99,    //DUndefined  
                                                     99,    //EUndefined 
                                                     99,    //FUndefined 
                                                      1,    //G guanine 
                                                     99,    //HUndefined 
                                                     99,    //IUndefined 
                                                     99,    //JUndefined 
                                                     99,    //KUndefined 
                                                     99,    //LUndefined 
                                                     99,    //MUndefined 
                                                     99,    //NUndefined 
                                                     99,    //OUndefined 
                                                     99,    //PUndefined 
                                                     99,    //QUndefined 
                                                     99,    //RUndefined 
                                                     99,    //SUndefined 
                                                      0,    //T thymine 
                                                     99,    //UUndefined
                                                     99,    //VUndefined 
                                                     99,    //WUndefined 
                                                     99,    //XUndefined 
                                                     99,    //YUndefined 
                                                     99 };  //ZUndefined
                                          // Two ids fit in 1 bit.
                                          bitsPerLetter = 1;    
                       }
            }
      } 
      /**
       * Returns 0 when the type and size pair was not recognised.
       */
      public int geBitsPerLetter() { 
             return bitsPerLetter;
      }                             
      /**
       * Accepts only uppercase 'A'..'Z'. Lowercase or other characters index outside the 26
       * entries and throw ArrayIndexOutOfBoundsException. Defined letters with no id return 99.
       */
      public byte getLetterId( char letter ) {
           return alphabet[ letter - 'A'];
      }     
}
