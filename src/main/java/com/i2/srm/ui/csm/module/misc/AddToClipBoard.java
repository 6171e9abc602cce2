/*
 * Request handlers that collect the object IDs of items and publish them on the page under
 * "OBJ_ID" as a query-string fragment. Each handler first loads the session's model manager into
 * _mm. addToClipBoard works from the current screen. On screens other than 7, it lets that
 * screen's HTMLResults process the submitted form and then joins the IDs of the selected results.
 * On screen 7, it takes one part ID from the item-details header repository, picked by base class.
 * addToClipBoardPricing joins the IDs of every item stored for screen 3990.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.itemdetails.ItemDetailsHeaderRepository;

public class AddToClipBoard extends AppLogic
{

   public void addToClipBoard() throws XDException, DiscoveryException, Exception
   {
      System.out.println("addToClipBoard");
      
      // If nothing is stored under "MODEL_MANAGER", _mm is null and the next call through it
      // throws.
      _mm = (ModelManager) this.i2Session.get("MODEL_MANAGER");

      // eventType and the previous screen ID are only printed in debug mode; missing form fields
      // default to 0 and -1.
      int eventType = this.i2Request.Form().getInt("EVENT_TYPE", 0);
      int PREVIOUS_SCREEN_ID =
         this.i2Request.Form().getInt("CURRENT_SCREEN", -1);

      if (DiscoveryConstants.DEBUG)
      {
         System.out.println(" = eventType = "
            + eventType
            + " =PREVIOUS_SCREEN_ID= "
            + PREVIOUS_SCREEN_ID);
      }

      System.out.println("_mm.getCurrentScreenID() "
         + _mm.getCurrentScreenID());
      System.out.println(" ID Screen == 7");

      int currScreen = _mm.getCurrentScreenID();
      SelectedHTMLResults sel;
      HTMLResults htmlResults = _mm.getHTMLResults(currScreen);

      // Form processing runs before the selection is read below, so whatever processForm records
      // from this request is in place first.
      if ((_mm.getCurrentScreenID() != 7)
         && (htmlResults != null))
      {
         // Process HTMLResults
         htmlResults.processForm(this.i2Session, this.i2Locale, this.i2Request.Form(), currScreen);
      }

      String _contentType = _mm.getContentType();
      System.out.println(" : _contentType : "
         + _contentType
         + " currScreen "
         + currScreen);

      // set sel from selected records if available
      sel = _mm.getSelectedHTMLResults(currScreen);

      if (DiscoveryConstants.DEBUG)
      {
         if (null != sel)
            System.out.println(" = No in SelectedHTMLResults = "
               + sel.getHTMLResults().getItemsCount());
      }

      String objIdStr = null;
      String itemObjId = null;

      if (_mm.getCurrentScreenID() != 7)
      {
         // The htmlResults variable is reused for the selected results; a null selection skips the
         // loop and leaves objIdStr null.
         htmlResults = (sel != null) ? sel.getHTMLResults() : null;
         for (int i = 0; htmlResults != null && i < htmlResults.getItemsCount(); i++)
         {
            String inItemrow = htmlResults.getRowAtIndex(i);
            XDItem xdItem = htmlResults.getXDItemAtRow(inItemrow);

            //reinitialize itemObjId
            itemObjId = null;
            if (xdItem != null)
               itemObjId = xdItem.getObjectID();

            // Each found ID appends "&OBJ_ID=<id>", so items with IDs a and b give
            // "&OBJ_ID=a&OBJ_ID=b"; rows without an XDItem or ID are skipped.
            if (itemObjId != null)
            {
               if (objIdStr != null)
                  objIdStr += "&OBJ_ID=" + itemObjId;
               else
                  objIdStr = "&OBJ_ID=" + itemObjId;
            }
         }
      } else
         //if we are in FFS My Parts...get the object selected
         {
         //reinitialize itemObjId
         itemObjId = null;
         ItemDetailsHeaderRepository idhRep = _mm.getIDHRep();
         String baseClass = null;
         if (null != idhRep)
            baseClass = idhRep.getBaseClass();

         // A base class other than the three named ones leaves itemObjId null, and nothing is
         // added.
         if (baseClass != null)
         {
            if (baseClass.equals("Manufacturer Item"))
            {
               itemObjId = idhRep.getMfrPartObjId();
            }

            if (baseClass.equals("Supplier Item"))
            {
               itemObjId = idhRep.getSupPartObjId();
            }

            if (baseClass.equals("Internal Item"))
            {
               itemObjId = idhRep.getIntPartObjId();
            }
         }

         // objIdStr is still null in this branch, so at most one "&OBJ_ID=<id>" is produced.
         if (itemObjId != null)
         {
            if (objIdStr != null)
               objIdStr += "&OBJ_ID=" + itemObjId;
            else
               objIdStr = "&OBJ_ID=" + itemObjId;
         }
      }

      if (DiscoveryConstants.DEBUG && objIdStr != null)
         System.out.println(" objIdStr = " + objIdStr);

      // When no IDs were found, OBJ_ID is set to null.
      i2Page.set("OBJ_ID", objIdStr);
      return;
   }

   public void addToClipBoardPricing()
      throws XDException, DiscoveryException, Exception
   {
      System.out.println("addToClipBoard");

      _mm = (ModelManager) this.i2Session.get("MODEL_MANAGER");

      int eventType = this.i2Request.Form().getInt("EVENT_TYPE", 0);
      int PREVIOUS_SCREEN_ID =
         this.i2Request.Form().getInt("CURRENT_SCREEN", -1);

      if (DiscoveryConstants.DEBUG)
      {
         System.out.println(" = eventType = "
            + eventType
            + " =PREVIOUS_SCREEN_ID= "
            + PREVIOUS_SCREEN_ID);
      }

      System.out.println("_mm.getCurrentScreenID() "
         + _mm.getCurrentScreenID());
      System.out.println(" ID Screen == 7");

      // currScreen is only logged here; the items always come from screen 3990.
      int currScreen = _mm.getCurrentScreenID();
      // results of the pricing analysis screen
      HTMLResults htmlResults =
         _mm.getHTMLResults(3990);
      // htmlResults is used on the next statement without a null check, so a missing entry for
      // screen 3990 throws out of the handler.
      System.out.println(" : htmlResults : " + htmlResults);
      System.out.println(
         " : htmlResults owner : "
            + htmlResults.getXDForm().getOwningXDClass().getLabel());
      System.out.println(
         " No in htmlTResults " + htmlResults.getItemsCount());
      String _contentType = _mm.getContentType();
      System.out.println(
         " : _contentType : " + _contentType + " currScreen " + currScreen);

      String objIdStr = null;
      String itemObjId = null;
      // Every item in the results is included, not just a user selection, using the same
      // "&OBJ_ID=" concatenation.
      for (int i = 0; i < htmlResults.getItemsCount(); i++)
      {
         String inItemrow = htmlResults.getRowAtIndex(i);
         XDItem xdItem = htmlResults.getXDItemAtRow(inItemrow);

         //reinitialize itemObjId
         itemObjId = null;
         if (xdItem != null)
            itemObjId = xdItem.getObjectID();

         if (itemObjId != null)
         {
            if (objIdStr != null)
               objIdStr += "&OBJ_ID=" + itemObjId;
            else
               objIdStr = "&OBJ_ID=" + itemObjId;
         }
      }
      if (DiscoveryConstants.DEBUG && objIdStr != null)
         System.out.println(" objIdStr = " + objIdStr);

      i2Page.set("OBJ_ID", objIdStr);
      return;
   }

   /**
    * Reassigned at the start of each handler from the session, so it always reflects the current
    * request's model manager.
    */
   private ModelManager _mm = null;

}
