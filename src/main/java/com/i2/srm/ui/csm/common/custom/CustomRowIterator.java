package com.i2.srm.ui.csm.common.custom;

import com.i2.srm.ui.csm.module.misc.RowData;
import com.i2.srm.ui.csm.module.misc.RowIterator;

/**
 * Class representing an iterator to iterate through all the rows
 * in the result (i.e. iterating on CustomHTMLResults, which
 * consists of one or more HTMLResults object).
 */

public class CustomRowIterator extends RowIterator{

  /**
   * Constructor. Initialize the iterator through the result (i.e 
   * CustomHTMLResults) object.
   * @param result the HTMLResults to be iterated.
   */
public CustomRowIterator(CustomHTMLResult result){

      super(result);
  }

/**
 * Overrides the row factory so that each row's column iterator walks the columns of every wrapped
 * result.
 */
protected RowData createRowData(String row){

    return new CustomRowData(row, result);
  }

}
