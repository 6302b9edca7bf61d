package bif.msk.alg.alignment;

import bif.msk.util.DataString;

import java.io.FileNotFoundException;

/**
 * 
 * fsDistance - distance for back trace compatibility chk. beyond this distance 
 *  two positions are considered incomparible
 */

public class Align33_Prm extends Align31_Prm {
	/**
	 * Distance used for the backtrace compatibility check of Align33.chkBackTrace; init() sets
	 * 30, before a parameter file is read.
	 */
	public int fsDistance;

	@Override
	void init() {
		super.init();
		fsDistance = 30;
	}

	/**
	 * Left empty: the inherited constructor runs init() and frameshift 50.
	 */
	public Align33_Prm() {
	}

	public Align33_Prm(Align33_Prm p) {
		super(p);
		fsDistance = p.fsDistance;
	}

	public Align33_Prm(WMatrix wm) {
		super(wm);
	};

	public Align33_Prm(WMatrix wm, float _del0, float _del, float fs, int fsDistance) {
		super(wm, _del0, _del, fs);
		this.fsDistance = fsDistance;
	}

	public Align33_Prm(String wm, float _del0, float _del, float fs, int fsDistance) {
		super(wm, _del0, _del, fs);
		this.fsDistance = fsDistance;
	}

	public Align33_Prm(String fileName) throws FileNotFoundException {
		super(fileName);
	}

	@Override
	public boolean ParsePrmString(String ss) {
		ss = ss.trim();
		// Checked after the base and Align31 keys, so fs_dist is reached only if neither matches.
		if (super.ParsePrmString(ss))
			return true;
		try {
			DataString dstr = new DataString(ss);
			String p_name = dstr.ReadWord();

			if (p_name.equalsIgnoreCase("fs_dist"))
				fsDistance = dstr.ReadInt();
			else
				return false;
		} catch (DataString.EndOfInputString e) {
			// If the value is missing the line still counts as handled and fsDistance stays as it
			// was.
			return true;
		}
		return true;
	}

}
