/*
 * Holds the parts of the last check-price confirm-items page: the caller screen ID, the selected
 * count, a supplier check value and the HTML of the items table and the continue and cancel
 * buttons. Each is a plain field with a setter and getter; nothing here renders or checks the
 * values.
 */
package com.i2.srm.ui.csm.module.pricing;

import com.i2.srm.ui.csm.module.misc.ModelManager;

public class LastCheckPriceItemsHTML
{
   ModelManager _mm = null;
   
   /**
    * The int fields start at -1 until their setters are called.
    */
   private int nCallerScreenID = -1;
   private String _htmlConfirmItemsTable = null;
   private String _htmlContinueButton = null;
   private String _htmlCancelButton = null;
   private int _allSuppliersCheck = -1;
   private int _selectedCount = -1;
   
   
   /**
    * Clears whatever instance the model manager holds by passing null to
    * setLastCheckPriceItemsHTML; the constructor does not store this new object there.
    */
   public LastCheckPriceItemsHTML(ModelManager mm)
   {
      _mm = mm;
      _mm.setLastCheckPriceItemsHTML(null);
   }
   
   public void setCallerScreenID(int nScreenID)
   {
     nCallerScreenID = nScreenID;
     return;
   }
   
   public int getCallerScreenID()
   {
     return nCallerScreenID;
   }
   
   public void  setSelectedCount(int count)
   {
     _selectedCount = count;
     return;
   }
   
   public int getSelectedCount()
   {
     return _selectedCount;
   }
   
   public void setSupplierCheck(int check)
   {
	   _allSuppliersCheck = check;
	   return;
   }
   
   public int getSupplierCheck()
   {
	   return _allSuppliersCheck;
   }
   
   public void setConfirmItemsTable(String html)
   {
     _htmlConfirmItemsTable = html;
     return;
   }
   
   public String getConfirmItemsTable()
   {
     return _htmlConfirmItemsTable;
   }
   
   public void setContinueButton(String html)
   {
     _htmlContinueButton = html;
     return;
   }
   
   public String getContinueButton()
   {
     return _htmlContinueButton;
   }
   
   public void setCancelButton(String html)
   {
     _htmlCancelButton = html;
     return;
   }
   
   public String getCancelButton()
   {
     return _htmlCancelButton;
   }
   
}
