package com.i2.srm.ui.csm.common.custom;

import com.i2.srm.ui.csm.module.misc.ColumnIterator;
import com.i2.srm.ui.csm.module.misc.HTMLResults;

import java.util.ArrayList;

/**
 * Class representing an Iterator to iterate on all HTMLResults
 * objects in a CustomHTMLResults
 * to return an object implementing Column interface
 * @see Column
 */
public class CustomColumnIterator extends ColumnIterator{

  /**
   * This is the list held by the CustomHTMLResult, not a copy. curResIndex is the position of the
   * result the parent iterator is currently walking.
   */
  private ArrayList list;
  private int resSize, curResIndex;
  
    /**
   * Constructor. Initialize the iterator with iterator
   * for the first HTMLResults stored in CustomHTMLResult.
   * @param cResult the CustomHTMLResult that is to be iterated.
   * @param header boolean indicating whether the values returned by the iterator
   * are to be returned as a header row (is to return Column object with attribute name
   * and the label) or a data row (is to return Column object with attribute name
   * and the value for a particular record).
  */
public CustomColumnIterator(CustomHTMLResult cResult, boolean header){
    super(header);

    list = cResult.getResultList();
    init();
  }

  /**
   * Constructor. Initialize the iterator with iterator
   * for the first HTMLResults stored in CustomHTMLResult.
   * @param cResult the CustomHTMLResult that is to be iterated.
   * @param row the identifier for the row to be get data from.
   */
public CustomColumnIterator(CustomHTMLResult cResult, String row){
    super(row);
    
    list = cResult.getResultList();
    init();
  }
 
 /**
  * At least one result is required; an empty list makes get(0) throw IndexOutOfBoundsException.
  */
 private void init(){

    resSize = list.size();
    curResIndex = 0;

    HTMLResults result = (HTMLResults) list.get(curResIndex);
    super.setResult(result);
 }



 /**
   * Return true if there are more ActualColumn objects in the iterator of current HTMLResults object.
   * Otherwise switch to next HTMLResults object iterator and return true if there are more
   * ActualColumn objects in it else return false. 
   * @return returns a boolean value indicating whether there is more iterations available.
   * @see ActualColumn
   */

   public boolean hasNext(){

    boolean hasNext = super.hasNext();

    // When the current result has no more columns, the iterator switches to the next result and
    // the parent is asked again.
    if(!hasNext){
      switchToNextResult();
      hasNext = super.hasNext();
    }
 
    return hasNext;
  }

  private void switchToNextResult(){

    // On the last result nothing changes, so hasNext stays false.
    if(curResIndex == resSize -1){
      return;
    }

    HTMLResults result = (HTMLResults) list.get(++curResIndex);
    super.setResult(result);

  }
}
