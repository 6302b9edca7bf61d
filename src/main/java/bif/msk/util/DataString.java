/*
 * Parses typed values out of a text string and formats values into padded text. Reading walks one
 * trimmed char array with a shared cursor. ReadWord, ReadInt and ReadFloat skip characters that
 * cannot start their kind of value and take the longest run that can, and ReadString takes text
 * after a double quote. The named variants first move the cursor past a name found anywhere in the
 * input, and running out of input sets End and throws EndOfInputString. Writing uses four Format
 * subclasses that hold width, alignment and padding from printf-like or picture patterns;
 * SetOutFormat replaces the defaults behind the one-argument Out methods, while the two-argument
 * ones build a formatter from a template.
 */
package bif.msk.util;

public class DataString {

	// input String
	char[] s;
	int l;
	int  curpos;
	/**
	 * Also set by a read that still returns a value when its run reaches the last character;
	 * ResetInput and FindName clear it.
	 */
	public boolean End;

	/**
	 * Building one from a DataString records that reader's array, length and cursor and sets its
	 * End flag.
	 */
	public class EndOfInputString extends Exception {

		public char[] ss = null;
		public int    len = 0;
		public int    curpos = 0;

		EndOfInputString(){}
		EndOfInputString(DataString ds){
			ss = ds.s;
			len = ds.l;
			curpos = ds.curpos;
			ds.End  = true;
		}
	}

	public class NameNotFound extends Exception {
		public String name;
		NameNotFound() { name = "Unknown";}
		NameNotFound(String _name){name = _name;}
	}

	public DataString(String ss) {
		if( ss == null ) {
			End = true;
			return;
		}
		SetInput(ss);
		init();
	}
	public void SetInput(String ss) {
		ss = ss.trim();;
		l = ss.length();
		s = ss.toCharArray();
		ResetInput();
	}

	public void ResetInput() {
		this.curpos = 0;
		this.End = false;
	}

	// Separators
	static String NotWordChars = "=,;'\"*<>";
	
	public String GetNotWordChars(){
		return NotWordChars;
	}
	/**
	 * NotWordChars is static, so this changes word boundaries for every DataString.
	 */
	public void SetNotWordChars(String s){
		NotWordChars = s;
	}
	
	public static boolean IsType(String t, char c){
		if( t.indexOf(c) >= 0) return true;
		return false;
	}
	/**
	 * True for space characters or characters in t; IsWord negates it, so word characters are
	 * those that are non-space and outside NotWordChars.
	 */
	public static boolean NotIsType(String t, char c){
		if( !Character.isSpaceChar(c) && (t.indexOf(c) < 0)) return false;
		return true;
	}

	// common
	public static boolean IsWord(char c) { return !NotIsType(DataString.NotWordChars,c); }
	public static boolean IsInt(char c)  { return IsType("-0123456789",c); }
	public static boolean IsFloat(char c){ return IsType("-+0123456789.eE",c); }

	public char ReadChar() throws EndOfInputString{

		if(this.curpos >= l ) End = true;
		if( End ) throw new EndOfInputString(this);

		while( true ) {
			if(this.curpos >= l ) throw new EndOfInputString(this);
			if( IsWord(s[this.curpos]) ) break;
			this.curpos++;
		}
		return s[this.curpos++];
	}

	/**
	 * Example: on k1=v1;k2, successive calls return k1, then v1, then k2 with End set because that
	 * run hit the end; a fourth call throws.
	 */
	public String ReadWord() throws EndOfInputString {

		if(this.curpos >= l ) End = true;
		if( End ) throw new EndOfInputString(this);

		while( true ) {
			if(this.curpos >= l ) throw new EndOfInputString(this);
			if( IsWord(s[this.curpos]) ) break;
			this.curpos++;
		}
		String sw = "";
		while( true ) {
			if(this.curpos >= l ) { End = true; break; }
			if( IsWord(s[this.curpos]) ) sw += s[this.curpos++];
			else break;
		}
		return sw;
	}
	
	/**
	 * The whole run of -0123456789 characters is parsed, so on w=-12,h=7 the first call returns
	 * -12, while a run such as 3-4 fails to parse and yields 0.
	 */
	public int ReadInt() throws EndOfInputString {
		if(this.curpos >= l ) End = true;
		if( End )  throw new EndOfInputString(this);
	
		while( true ) {
			if(this.curpos >= l ) throw new EndOfInputString(this);
			if( IsInt(s[this.curpos]) ) break;
			this.curpos++;
		}

		String sw = "";
		while( true ) {
			if(this.curpos >= l ) { End = true; break; }
			if( IsInt(s[this.curpos]) ) sw += s[this.curpos++];
			else break;
		}
		int i=0;
		try {
			i =  Integer.parseInt(sw);
		}catch(NumberFormatException e){
		}
		return i;
	}

	/**
	 * Works as ReadInt does, but with the set -+0123456789.eE: on x=2.5e3 it returns 2500.0, a run
	 * can also start at a letter e inside a word, and runs that do not parse yield 0.0f.
	 */
	public float ReadFloat() throws EndOfInputString {
		float i;
		if(this.curpos >= l ) End = true;
		if( End )  throw new EndOfInputString(this);
	
		while( true ) {
			if(this.curpos >= l ) throw new EndOfInputString(this);
			if( IsFloat(s[this.curpos]) ) break;
			this.curpos++;
		}

		String sw = "";
		while( true ) {
			if(this.curpos >= l ) { End = true; break; }
			if( IsFloat(s[this.curpos]) ) sw += s[this.curpos++];
			else break;
		}
		i=0.0f;
		try {
			i =  Float.parseFloat(sw);
		}catch(Throwable e){
			String sss="err";
		}
		return i;            
	}

	/**
	 * Spaces and separators inside the quotes are kept; the cursor stops on the closing quote
	 * without consuming it.
	 */
	public String ReadString() throws EndOfInputString {

		if(this.curpos >= l ) End = true;
		if( End ) throw new EndOfInputString();

		while( true ) {
			if(this.curpos >= l ) throw new EndOfInputString(this);
			if( s[this.curpos] == '"' ) break;
			this.curpos++;
		}
		this.curpos++;
		if(this.curpos >= l ) { End = true; return ""; }

		String sw = "";
		while( true ) {
			if(this.curpos >= l ) { End = true; break; }
			if( s[this.curpos] == '"' ) break;
			sw += s[this.curpos++];
		}
		return sw;
	}

	/**
	 * Searches from the start of the input, not from the cursor, for the first occurrence of name,
	 * even inside a longer word, and puts the cursor just after it. Example: on w=3 h=4, finding h
	 * sets the cursor to 5, so ReadInt then skips = and returns 4.
	 */
	boolean FindName(String name) {
		End = false;
		String ss = new String(s);
		int k = ss.indexOf(name);

		if( k < 0  ) return false;
		this.curpos = k + name.length();
		return true;
	}

	/**
	 * A missing name throws NameNotFound and leaves the cursor where it was; the named ReadInt,
	 * ReadFloat and ReadString below follow the same pattern.
	 */
	public String ReadWord(String name) throws NameNotFound, EndOfInputString {
		if( FindName(name) ) return ReadWord();
		else throw new NameNotFound(name);
	}

	public int ReadFlag(String name) {
		if( FindName(name)) return 1;
		return 0;
	}

	public int ReadInt(String name) throws NameNotFound, EndOfInputString {
		if( FindName(name) ) return ReadInt();
		else throw new NameNotFound(name);
	}

	public float ReadFloat(String name) throws NameNotFound, EndOfInputString {
		if( FindName(name) ) return ReadFloat();
		else throw new NameNotFound(name);
	}

	public String ReadString(String name) throws NameNotFound, EndOfInputString {
		if( FindName(name) ) return ReadString();
		else throw new NameNotFound(name);
	}

	// output formating
	class Format {
		int  field_length = 0;
		int  lead_space;
		int  tail_space;
		boolean align_right = true;

		Format() {
			lead_space = 0;
			tail_space = 0;
		}
		
		/**
		 * Underscores around the body become spaces around the padded value, and anything after
		 * the trailing underscores is dropped. Example: __%5i_ returns %5i with lead_space 2 and
		 * tail_space 1.
		 */
		String GetSpaces(String ss) {
			lead_space = 0;
			tail_space = 0;
			if( ss == null) return ss;
			ss = ss.trim();;
			
			String sw = "";
			char s[] = ss.toCharArray();
			int i=0;
			while( i < ss.length() ){
				if(s[i] == '_') { i++; lead_space++; }
				else break;
			}
			while( i < ss.length() ) {
				if(s[i] != '_') { sw += s[i]; i++; }
				else break;
			}
			while( i < ss.length() ) {
				if(s[i] == '_') { i++; tail_space++; }
				else break;
			}
			return sw;
		}
	}

	class IntFormat extends Format {
		boolean  zeros;
		boolean  outchar;
		int      radix;

		void init() {
			this.field_length = 1;
			this.align_right = true;
			this.zeros = false;
			this.outchar = false;
			this.radix = 10;
			lead_space = 0;
			tail_space = 0;
		}

		IntFormat(){
			super();
			init();
		}
		/**
		 * The width is the first integer run after the %: %-4i gives width 4 left-aligned, %08x
		 * gives width 8 with zero fill in radix 16, and %x keeps width 1. A picture without % sets
		 * the width to its own length, so 0000 gives 4.
		 */
		IntFormat(String patt) {
			super();
			init();

			if( patt == null ) return;

			patt = GetSpaces(patt);
			if( (patt.length() >= 2) && (patt.charAt(0) == '%') ) {
				if(patt.charAt(1) == '0' ) this.zeros = true;
				DataString fmt = new DataString(patt.substring(1));
				try {
					this.field_length = fmt.ReadInt();
				}catch(EndOfInputString e) { }
				if( this.field_length < 0 ) {
					this.field_length = -this.field_length;
					align_right = false;
				}
				if( (patt.indexOf('c') > 0) || (patt.indexOf('C') > 0) ) {
					this.outchar = true;
					this.zeros = false;
				}
				if( (patt.indexOf('x') > 0) || (patt.indexOf('X') > 0) ) {
					this.radix = 16;
				}
			} else {
				this.field_length = patt.length();
			}
		}

		/**
		 * Example: width 5 with zero fill and n = -42 gives dl 2, so the sign, then 00, then 42
		 * from the negated value make -0042; without zero fill the result is two spaces followed
		 * by -42.
		 */
		String Format(int n){
			String sw="";
			for(int i=0; i< lead_space; i++) sw += ' ';
			String f="";
			if( outchar ) {
				f += (char)n;
			} else {
				f += Integer.toString(n, radix);
			}
			// Padding is sized from the text that is written, in its own radix.
			int dl = field_length - f.length();
			if( dl < 0) dl=0;
			if( !align_right )
				if( outchar ) sw += (char)n;
				else          sw += Integer.toString(n, radix);
			else {
				if( (n<0) && zeros ) { sw += '-'; n=-n; }
			}
			for( int i=0; i<dl; i++)
				if(zeros) sw+='0'; else sw+=' ';

			if( align_right ) {
				if( outchar ) sw += (char)n;
				else          sw += Integer.toString(n, radix);
			}
			for(int i=0; i< tail_space; i++) sw += ' ';
			return sw;
		}
	}

	/**
	 * Width is -1 by default, so strings are left unpadded; strings longer than the width are
	 * never cut.
	 */
	class StrFormat extends Format {
		void init() {
			this.field_length = -1;
			this.align_right = true;
		}

		StrFormat(){
			super();
			init();
		}

		StrFormat(String patt) {
			super();
			init();

			if( patt == null ) return;
			patt = GetSpaces(patt);
			if( (patt.length() >= 2) && (patt.charAt(0) == '%') ) {
				DataString fmt = new DataString(patt.substring(1));
				try {
					this.field_length = fmt.ReadInt();
				}catch(EndOfInputString e) { }
				if( this.field_length < 0 ) {
					this.field_length = -this.field_length;
					align_right = false;
				}
			} else {
				this.field_length = patt.length();
			}
		}

		String Format(String f) {
			String sw="";
			for(int i=0; i< lead_space; i++) sw += ' ';
			int dl = field_length - f.length();
			if( dl < 0) dl=0;
			if( !align_right ) {
				sw += f;
			}
			for( int i=0; i<dl; i++) sw+=' ';
			if( align_right ) {
				sw += f;
			}
			for(int i=0; i< tail_space; i++) sw += ' ';
			return sw;
		}
	}

	class CharFormat extends Format {
		void init() {
			this.field_length = -1;
			this.align_right = true;
		}

		CharFormat(){
			super();
			init();
		}

		CharFormat(String patt) {
			super();
			init();

			if( patt == null ) return;
			patt = GetSpaces(patt);
			if( (patt.length() >= 2) && (patt.charAt(0) == '%') ) {
				DataString fmt = new DataString(patt.substring(1));
				try {
					this.field_length = fmt.ReadInt();
				}catch(EndOfInputString e) { }
				if( this.field_length < 0 ) {
					this.field_length = -this.field_length;
					align_right = false;
				}
			} else {
				this.field_length = patt.length();
			}
		}

		String Format(char f) {
			String sw="";
			for(int i=0; i< lead_space; i++) sw += ' ';
			int dl = field_length -1;
			if( dl < 0) dl=0;
			if( !align_right ) {
				sw += f;
			}
			for( int i=0; i<dl; i++) sw+=' ';
			if( align_right ) {
				sw += f;
			}
			for(int i=0; i< tail_space; i++) sw += ' ';
			return sw;
		}
	}

	class FloatFormat extends Format {
		boolean  f_format;
		int      prec;

		void init() {
			this.field_length = -1;
			this.align_right = true;
			this.prec    = 3;
			this.f_format = true;
		}

		FloatFormat(){
			super();
			init();
		}
		/**
		 * Example: %8.2f gives width 8 and prec 2; %.2f has no digits before the point, so 2 is
		 * read as the width as well. The picture 00.000 gives width 6 and prec 3.
		 */
		FloatFormat(String patt) {
			super();
			init();

			if( patt == null ) return;
			patt = GetSpaces(patt);
			if( (patt.length() >= 2) && (patt.charAt(0) == '%') ) {
				DataString fmt= new DataString(patt.substring(1));
				try {
					this.field_length = fmt.ReadInt();
				}catch(EndOfInputString e) { }
					if( this.field_length < 0 ) {
					this.field_length = -this.field_length;
					align_right = false;
				}

				if( (patt.indexOf('e') > 0) ||(patt.indexOf('E') > 0) ) this.f_format = false;

				int i = patt.indexOf('.');
				if( i > 0  ) {
					fmt = new DataString(patt.substring(i));
					try {
						this.prec = fmt.ReadInt();
					}catch(EndOfInputString e) { }
				}
			} else {
				this.field_length = patt.length();
				int i = patt.indexOf('.');
				this.prec = patt.length() - i - 1;
			}
		}

		/**
		 * Holds the Double.toString form of a value as a sign flag, the digits num without the
		 * point, dpos digits before the point, and the exponent iexp. Example: 123.45 gives num
		 * 12345 and dpos 3; 1.0E-5 gives num 10, dpos 1 and iexp -5.
		 */
		class FormattedFloat{
			String  num;
			double  f;
			int     iexp;
			int     dpos;
			boolean  negative;
			FormattedFloat(double f) {
				this.f = f;
				String sw="";
				sw += f;
				num = "";
				dpos = 0;
				iexp = 0;
				negative = false;
				int i=0;
				for(; i< sw.length(); i++){
					if( sw.charAt(i) == '-' ) negative = true;
					else if( sw.charAt(i) == '.' ) dpos = num.length();
					else if( (sw.charAt(i) == 'e') || (sw.charAt(i) == 'E') ) { i++; break; }
					else num += sw.charAt(i);
				}
				String exp = "";
				for(; i<sw.length(); i++){
					if( sw.charAt(i) != '+' ) exp += sw.charAt(i);
				}
				if( exp.length() > 0 ) iexp = Integer.parseInt(exp);
			}

			/**
			 * Rounds num half-up to l digits; when the next digit is below 5, num is left whole
			 * and the print loops simply stop early. Example: num 12995 with dpos 2 and l 4
			 * becomes 1300, printed as 13.00; num 9995 with dpos 1 and l 3 carries past every
			 * digit, so a 1 is prepended and dpos becomes 2.
			 */
			void Trunc(int l){
				if(  l >= num.length() ) return;
				char[] s = new char[l];
				if(num.charAt(l) < '5' )  return;
				boolean fg = true;
				for(int i=l-1; i>=0; i--) {
					if( fg ) {
						if( (num.charAt(i) == '9') && fg ) {
							s[i] = '0';
						} else {
							s[i] = (char)(num.charAt(i) + 1);
							fg = false;
						}
					} else s[i] = num.charAt(i);
				}
				if( fg ) {
					num = "1" + new String(s);
					dpos++;
				} else {
					num = new String(s);
				}
				// In exponent form that carry leaves 10.00, so the last digit is dropped and iexp
				// is raised, giving 1.00e+1.
				if( !f_format && (this.dpos > 1 )) {
					num = num.substring(0,num.length()-1);
					dpos--;
					iexp++;
				}
			}

			/**
			 * Rewrites num, dpos and iexp in place, so Format builds a fresh FormattedFloat for
			 * each value.
			 */
			String toString(int prec, boolean f_format) {
				if( f_format ) {
					// Example: 1.5E10 has num 15 and dpos 1, so k is 9; nine zeros are appended
					// and dpos becomes 11.
					if( this.iexp > 0 ) {
						int k = iexp + this.dpos - this.num.length();
						if( k > 0 ) {
							for(; k > 0; k--) this.num += '0';
						}
						this.dpos += this.iexp;
						this.iexp = 0;
					}
					if( this.iexp < 0 ) {
						int k = - this.dpos - this.iexp;
						if( k > 0 ) {
							String s="";
							for(; k>0; k--) s += '0';
							this.num = s + this.num;
							this.dpos = 0;
						}
						this.dpos = -k;
						this.iexp = 0;
					}

					// Example: 3.14159 with prec 2 prints 3.14; 2.5 with prec 3 runs out of digits
					// and is padded to 2.500.
					Trunc(this.dpos + prec);
					String sw = "";
					int i = 0;
					int k = 0;
					if( negative ) sw +='-';
					if( dpos == 0 ) sw +="0";
					for(; i < this.dpos && i < num.length(); i++) sw +=num.charAt(i);
					sw +='.';
					for(; k<prec && i < num.length(); i++, k++) sw +=num.charAt(i);
					for(; k<prec; k++) sw +='0';
					return sw;
				}
				// E format
				if( f != 0 ) {
					// Each leading zero of a value below one lowers the exponent by one: 0.00123,
					// with num 000123, becomes 123 with iexp -3. Zero itself is skipped and prints
					// 0.000e+0 at prec 3.
					while( (this.dpos == 1) && (this.num.length() > 0) && (this.num.charAt(0) == '0') ) {
						this.num = this.num.substring(1);
						iexp--;
					}
				}

				// Example: 123.45 gets iexp 2, then 12345 is rounded to 1235 and printed as
				// 1.235e+2 at prec 3.
				if( this.dpos > 1) {
					iexp += this.dpos - 1;
					this.dpos  = 1;
				}

				if( this.dpos == 0 ) {
					String s = "";
					for(int i=0; i<this.num.length(); i++){
						if( this.num.charAt(i) == '0' ) iexp--;
						else s += this.num.charAt(i);
					}
					iexp--;
					this.dpos = 1;
					this.num = s;
				}
				Trunc(this.dpos + prec);

				String sw = "";
				if( negative ) sw += '-';
				int i = 0;
				int k = 0;
				for(; i < this.dpos && i < num.length(); i++)  sw += num.charAt(i);
				sw += '.';
				for(; k < prec && i < num.length(); i++, k++)  sw += num.charAt(i);
				for(; k < prec; k++) sw +='0';
				sw +='e';
				if( iexp >= 0 ) sw +='+';
				sw += iexp;
				return sw;
			}
		}

		/**
		 * Pads with spaces only. Floats arrive widened to double, so 0.1f reaches Double.toString
		 * as 0.10000000149011612 and prints 0.100 at prec 3.
		 */
		String Format(double n){
			String sw="";
			for(int i=0; i< lead_space; i++) sw += ' ';
			String f;
			FormattedFloat ff = new FormattedFloat(n);
			f = ff.toString(prec, f_format);
			int dl = field_length - f.length();
			if( dl < 0) dl=0;
			if( !align_right ) {
				sw += f;
			}
			for( int i=0; i<dl; i++ ) sw += ' ';
			if( align_right ) {
				   sw += f;
			}
			for(int i=0; i< tail_space; i++) sw += ' ';
			return sw;
		}
	}

	/**
	 * Defaults: integers at least one character wide, strings and characters unpadded, floats in
	 * fixed-point form with three decimals.
	 */
	void init() {
		StrFmt = new StrFormat();
		IntFmt = new IntFormat();
		FloatFmt = new FloatFormat();
		CharFmt = new CharFormat();
	}

	public DataString(){
		init();
	}

	boolean Contains_Digit(String s){
		for(int i=0; i<s.length(); i++) {
			if( Character.isDigit(s.charAt(i)) )  return true;
		}
		return false;
	}

	/**
	 * Splits the pattern into words and replaces one default formatter per word. A word containing
	 * % goes by the first letter test that matches, in the order i, x, s, f, e, and is ignored if
	 * none does. Other words are float pictures when they contain a point, integer pictures when
	 * they contain a digit, and string pictures otherwise. Example: %5i %8.2f sets IntFmt to width
	 * 5 and FloatFmt to width 8 with prec 2. CharFmt is never set here.
	 */
	public void SetOutFormat(String pat) {
		if( pat == null ) return;
		DataString ds = new DataString(pat);
		while( !ds.End ) {
			String fmt ="";
			try {
				fmt = ds.ReadWord();
			}catch(EndOfInputString e){
			}
			if( fmt.indexOf('%') >= 0 ) {
				if( (fmt.indexOf('i') >= 0) || (fmt.indexOf('I') >= 0) ){
					IntFmt = new IntFormat(fmt);
				} else if( (fmt.indexOf('x') >= 0) || (fmt.indexOf('X') >= 0) ){
					IntFmt = new IntFormat(fmt);
				} else if( (fmt.indexOf('s') >= 0) || (fmt.indexOf('S') >= 0) ){
					StrFmt = new StrFormat(fmt);
				} else if( (fmt.indexOf('f') >= 0) || (fmt.indexOf('F') >= 0) ){
					FloatFmt = new FloatFormat(fmt);
				} else if( (fmt.indexOf('e') >= 0) || (fmt.indexOf('E') >= 0) ){
					FloatFmt = new FloatFormat(fmt);
				}
			}
			else if( fmt.indexOf('.') >= 0 ) {
				   FloatFmt = new FloatFormat(fmt);
			}
			else if( Contains_Digit(fmt) )   {
				   IntFmt = new IntFormat(fmt);
			}
			else                            StrFmt = new StrFormat(fmt);
		}
	}

	StrFormat    StrFmt;
	IntFormat    IntFmt;
	FloatFormat FloatFmt;
	CharFormat  CharFmt;

	/**
	 * Splits a template at its first %: fmt runs from there through the first later letter or
	 * space, and the lead and tail text around it are copied verbatim. Example: x=%-6.2f mm gives
	 * x=, then %-6.2f, then a space followed by mm.
	 */
	class ParseFormat {
		String lead;
		String fmt;
		String tail;

		ParseFormat(){}

		ParseFormat(String s){
			lead = "";
			fmt = "";
			tail = "";
			int i=0;
			for(; i < s.length(); i++){
				if( s.charAt(i)== '%' ) break;
				lead += s.charAt(i);
			}
			int i0 = i;
			for(; i < s.length(); i++ ){
				   fmt += s.charAt(i);
				if( Character.isLetter(s.charAt(i)) && (i != i0) ) { i++; break; }
				if(  Character.isSpaceChar(s.charAt(i)) ) { i++; break; }
			}
			for(; i < s.length(); i++) tail += s.charAt(i);
		}
	}

	/**
	 * Each byte becomes a char by a plain cast, with no charset decoding.
	 */
	public String Out( byte ss[] ){
		String s = "";
		for(int i=0; i < ss.length; i++)
			s += (char)ss[i];
		return StrFmt.Format(s);
	}

	public String Out( String ss ){
		return StrFmt.Format(ss);
	}

	public String Out( int i ) {
		return IntFmt.Format(i);
	}

	public String Out( short i ) {
		return IntFmt.Format(i);
	}

	public String Out( byte i ) {
		return IntFmt.Format(i);
	}

	public String Out( double i ) {
		return FloatFmt.Format(i);
	}

	public String Out( float i ) {
		return FloatFmt.Format(i);
	}

	public String Out( char i ) {
		return CharFmt.Format(i);
	}

	public String Out( String fmt, String s ) {
		ParseFormat pf = new ParseFormat(fmt);
		StrFormat strfmt = new StrFormat(pf.fmt);
		return pf.lead + strfmt.Format(s) + pf.tail;
	}
	public String Out( String fmt, short i ) {
		return Out(fmt,(int)i);
	}

	public String Out( String fmt, byte i ) {
		return Out(fmt,(int)i);
	}

	public String Out( String fmt, byte[] b ) {
		String s = "";
		for(int i=0; i < b.length; i++)
			s += (char)b[i];
		return Out(fmt,s);
	}

	/**
	 * A negative from shortens len by the same amount and starts copying at 0: from -2 with len 5
	 * copies b[0] through b[2].
	 */
	public String Out( String fmt, byte[] b , int from, int len) {
		String s = "";
		if( from < 0 ) {   len += from;  from = 0; }
		for(int i=from, k=0; k < len && i < b.length; k++, i++ )
			s += (char)b[i];
		return Out(fmt,s);
	}

	/**
	 * Without a % in the template the format part is empty, so the width is 0, and Out with n= and
	 * 5 returns n=5.
	 */
	public String Out( String fmt, int i ) {
		ParseFormat pf = new ParseFormat(fmt);
		IntFormat intfmt = new IntFormat(pf.fmt);
		return pf.lead + intfmt.Format(i) + pf.tail;
	}
	public String Out( String fmt, float i ) {
		return Out(fmt, (double)i);
	}
	public String Out( String fmt, double i ) {
		ParseFormat pf = new ParseFormat(fmt);
		FloatFormat floatfmt = new FloatFormat(pf.fmt);
		return pf.lead + floatfmt.Format(i) + pf.tail;
	}

	public String Out( String fmt, char i ) {
		ParseFormat pf = new ParseFormat(fmt);
		CharFormat charfmt = new CharFormat(pf.fmt);
		return pf.lead + charfmt.Format(i) + pf.tail;
	}

	/**
	 * Example: data/run.v2.txt gives run; backslashes are used as separators only when the path
	 * has no slash.
	 */
	public static String toName(String s){
		int i = s.lastIndexOf('/');
		if( i < 0 )  i=s.lastIndexOf('\\');
		if( i < 0 )  i=0;
		else i++;
		s = s.substring(i,s.length());
		i = s.indexOf('.');
		if( i<0 ) i = s.length();
		return s.substring(0,i);
	}
}
