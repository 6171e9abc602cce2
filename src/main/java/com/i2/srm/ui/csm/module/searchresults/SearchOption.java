/*
 * Immutable holder of search options: a tokenize condition, a word count, and either one context
 * search type or an array of them. Each constructor sets the field it does not use to null, so
 * exactly one of _nOption and _nOptions is set.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDContextSearchTypeENC;
import com.i2.explore.xdapi.XDTokenizeOptionENC;

//this class is a container for search options
public class SearchOption {
	public final XDContextSearchTypeENC _nOption;
	public final XDTokenizeOptionENC _matchCond;
	public final int _cntWords;

	public final XDContextSearchTypeENC[] _nOptions;

	// constructor
	public SearchOption(XDContextSearchTypeENC nOption,
			XDTokenizeOptionENC matchCond, int cntWords) {
		_nOption = nOption;
		_matchCond = matchCond;
		_cntWords = cntWords;

		_nOptions = null;
	}

	// constructor
	public SearchOption(XDContextSearchTypeENC[] nOptions,
			XDTokenizeOptionENC matchCond, int cntWords) {
		_nOptions = nOptions;
		_matchCond = matchCond;
		_cntWords = cntWords;

		_nOption = null;
	}
}
