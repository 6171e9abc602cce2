package com.i2.srm.ui.csm.common.custom;

import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.RowData;

import java.util.Iterator;

/**
 * Class stored in a iterator returned by RowIterator class,
 * representing one row of a CustomHTMLResult.
 * @see RowIterator
 */
public class CustomRowData extends RowData{

public CustomRowData(String rowNo, HTMLResults result){

    super(rowNo, result);

  }
  
/**
 * Gets a Column iterator to iterate through columns on one row. 
 * This iterator is similar to the Column iterator used on the metadata,
 * except that the values are returned in the Column object.
 * @see Column
 */
public Iterator getColumnIterator(){

    // The row's result must be a CustomHTMLResult, or the cast throws ClassCastException.
    // CustomRowIterator always supplies one.
    return (new CustomColumnIterator((CustomHTMLResult) result, rowNo));
  }

}
