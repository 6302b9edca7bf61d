/*
 * Adds a frameshift penalty, 50 by default, and a START_STOP flag bit worth 32 to the inherited
 * alignment parameters. Each parameter line goes to the parent parser first, and only lines it
 * rejects are checked for the FrameShift keyword.
 */
package bif.msk.alg.alignment;

import bif.msk.util.DataString;

import java.io.FileNotFoundException;

public class Align31_Prm extends Align_Prm {
	public float frameshift;

	public static int START_STOP = 32;

	@Override
	void init() {
		super.init();
		frameshift = 50;
	}

	public Align31_Prm() {
		init();
	}

	public Align31_Prm(Align31_Prm p) {
		super(p);
		frameshift = p.frameshift;
	}

	public Align31_Prm(WMatrix wm) {
		init();
		mtx = wm;
	};

	public Align31_Prm(WMatrix wm, float _del0, float _del, float fs) {
		mtx = wm;
		del0 = _del0;
		del = _del;
		frameshift = fs;
	}

	public Align31_Prm(String mtx_file, float _del0, float _del, float fs) {
		mtx = new WMatrix(mtx_file);
		del0 = _del0;
		del = _del;
		frameshift = fs;
	}

	public Align31_Prm(String fileName) throws FileNotFoundException {
		super();
		init();
		Read(fileName);
	}

	/*
	 * Parse parameter string
	 */
	@Override
	public boolean ParsePrmString(String ss) {
		ss = ss.trim();
		if (super.ParsePrmString(ss))
			return true;
		try {
			DataString dstr = new DataString(ss);
			String p_name = dstr.ReadWord();

			if (p_name.equalsIgnoreCase("FrameShift"))
				frameshift = dstr.ReadFloat();
			else
				return false;
		} catch (DataString.EndOfInputString e) {
			// A line that ends before its value, such as a bare FrameShift keyword, still counts
			// as handled and keeps the old value.
			return true;
		}
		return true;
	}

	int setFlags(DataString dstr)
	{
		// Stores the parent's flags plus 32 times the value ReadFlag gives for START_STOP; for
		// example, parent flags 4 and ReadFlag 1 give 36.
		return flags = super.setFlags(dstr) +
					+ START_STOP*dstr.ReadFlag("START_STOP");
	}


}
