/*
 * Orders either List or ListType objects for display, choosing which kind by the objName given at
 * construction ("LIST" or "LIST_TYPE") and the field by a column key. compare dispatches to one of
 * two map overloads, which compare upper-cased strings, boxed row counts or dates. For lists,
 * "DES" negates the result of map. An unknown column key makes map return -1, and any exception
 * inside map is printed and turned into 0.
 */
package com.i2.srm.ui.csm.module.lists;

import com.i2.explore.jasper.api.LocaleBuiltin;

import java.util.Comparator;
import java.util.Date;

public class SortObject implements Comparator {
	
	
   String _sortOrder = null;
   String _sortColumn = null; 
   private String _objName = null;
   private LocaleBuiltin _i2Locale = null;

   public SortObject(LocaleBuiltin i2Locale, String sortColumn, String sortOrder, String objName) 
   {
	  _i2Locale = i2Locale;
      _sortColumn = sortColumn;
      _sortOrder = sortOrder;
      _objName = objName;
   }
  
  /**
	 compare
   * @param Object obj1
   * @param Object obj2
   * @return int
   */
  public int compare(Object obj1, Object obj2) 
  {    
	  
	 // _objName must be non-null, or every compare call throws a NullPointerException.
	 if(_objName.equals(LIST_STR))
	 {
	     List list1 = (List) obj1;
	     List list2 = (List) obj2;
	     
	     // Null descriptions are replaced on the objects themselves, so compare changes its
	     // arguments; this keeps the LIST_DESC branch from failing on toUpperCase.
	     if(list1._description == null)
	    	 list1._description="";
	    	 
	     if(list2._description == null)
	    	 list2._description = "";
	    	 
	     // If _sortOrder is null or is neither "ASC" nor "DES", control falls through; the
	     // LIST_TYPE test then fails, so compare returns 0 and all lists compare equal.
	     if (_sortOrder != null)
	     {
	        if(_sortOrder.equals("ASC"))
	        {
	           return map(list1, list2);
	        }
	        else if(_sortOrder.equals("DES"))
	        {
	           // Negating flips the order, e.g. a map result of 3 becomes -3.
	           return ((-1) * map(list1, list2));
	        }
	     }	 
	 }

	 // List types ignore _sortOrder and always sort ascending.
	 if(_objName.equals(LIST_TYPE_STR))
	 {
	     ListType listType1 = (ListType) obj1;
	     ListType listType2 = (ListType) obj2;
	     return map(listType1, listType2);
	 }
	       
     return 0;
   }


   /**
	  map
    * @param List list1
    * @param List list2
    * @return int
    **/

    public int map(List list1, List list2)
   {   
      
   try 
   {     
        // A null _sortColumn throws here; the catch below turns that into 0.
        if(_sortColumn.equals("LIST_OWNER"))  // sort it by owner     
        {
         // Upper-casing makes "abc" and "ABC" tie, so such pairs fall through to the
         // sharing-status comparison.
         int ret = ((list1._owner).toUpperCase().compareTo((list2._owner).toUpperCase()));
         if(ret == 0)
         {
        	 // Sort by sharing status if the owners of the two lists are the same.
        	 ret = list1.compareSharingStatus(_i2Locale, list2);
          }
           
         return ret;
        }
        else if(_sortColumn.equals("LIST_NAME"))
            return ((list1._name.toUpperCase()).compareTo(list2._name.toUpperCase()));     
        else if(_sortColumn.equals("LIST_DESC"))
            return ((list1._description.toUpperCase()).compareTo(list2._description.toUpperCase()));     
        else if(_sortColumn.equals("LIST_TYPE"))
        {
            return ((list1._typeObj.getDisplayString(_i2Locale)).toUpperCase()).compareTo((list2._typeObj.getDisplayString(_i2Locale)).toUpperCase());
        }
        else if(_sortColumn.equals("LIST_ROWCOUNT"))
        {
            // Row counts compare numerically, so 9 sorts before 10, unlike string order.
            return ((new Integer(list1._rowCount)).compareTo(new Integer(list2._rowCount)));
        }
        else if (_sortColumn.equals("LIST_DATE")) 
        {
        	
        	Date d1 = list1.getModifiedDate();
        	Date d2 = list2.getModifiedDate(); 	
        	
        	// If either modified date is missing, the pair counts as equal.
        	if (d1 != null && d2 != null)
        	{
        		return (d1.compareTo(d2));
        	} 
        	else 
        	{        		
        		return 0;
        	}
        }
      else
      {
         // An unrecognized column returns -1 whichever order the two lists are passed in.
         return -1;
      }
      
   }
   catch(Exception e) 
   {
      // A null owner, name or type object ends up here, and the pair counts as equal.
      e.printStackTrace();
      return 0; 
   }

   }
   
   public int map(ListType listType1, ListType listType2)
   {   
      
   try 
   {
   // "LIST_TYPE_DESC" is the only column understood for list types.
   if(_sortColumn.equals("LIST_TYPE_DESC"))  // sort it by display string
      return ((listType1.getDisplayString(_i2Locale)).toUpperCase().compareTo((listType2.getDisplayString(_i2Locale)).toUpperCase()));
   else
   {
      return -1;
   }
   
   }
   catch(Exception e) 
   {
      e.printStackTrace();
      return 0; 
   }

   }
   
   private final String LIST_STR = "LIST";
   private final String LIST_TYPE_STR = "LIST_TYPE";
}
