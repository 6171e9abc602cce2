/*
 * Picks the row or header iterator for a result grid. CustomHTMLResult instances get the custom
 * iterators, and any other HTMLResults gets RowIterator or ColumnIterator.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.srm.ui.csm.common.custom.CustomColumnIterator;
import com.i2.srm.ui.csm.common.custom.CustomHTMLResult;
import com.i2.srm.ui.csm.common.custom.CustomRowIterator;

import java.util.Iterator;

public class IteratorFactory {
	
	public static Iterator getRowIterator(HTMLResults result) {
		Iterator it = null;
		
		if (result instanceof CustomHTMLResult) {
			it = 
				new CustomRowIterator((CustomHTMLResult)result);
		} else {
			it = new RowIterator(result);
		}
		
		return it;
	}
	
	/**
	 * Both header iterators are built with true as their second argument.
	 */
	public static Iterator getHeaderIterator(HTMLResults result) {
		Iterator it = null;
		
		if (result instanceof CustomHTMLResult) {
			it =
				new CustomColumnIterator((CustomHTMLResult)result, true);
		} else {
			it = new ColumnIterator(result, true);
		}
		
		return it;
	}
}
