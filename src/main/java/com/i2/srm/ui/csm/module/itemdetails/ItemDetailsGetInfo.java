/*
 * Builds the header repository for the Item Details screen from the current request and the
 * session's model manager. Call setJasperObjects first, then getModelManager or setModelManager,
 * then getPrevScreenInfo. That method parses query-string and form values into private fields,
 * picks one of six entry paths, and fills the object ids that path needs. Ids come from the model
 * manager's integration lists, the selected row of a previous screen's results, or the stored
 * header repository. They are then copied into a parameter map that builds a new
 * ItemDetailsHeaderRepository or refreshes the stored one. Any exception makes getPrevScreenInfo
 * return null.
 */
package com.i2.srm.ui.csm.module.itemdetails;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.RequestBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.SelectedHTMLResults;

import java.util.HashMap;

/**
 * This class gets the information from the previous screen required to construct
 * the Item Details Screen, such as the Object Ids.
 */
public class ItemDetailsGetInfo
{
   /**
    * Package-private, so only classes in this package can create an instance; every field starts
    * at its declared default until the setters and getPrevScreenInfo fill it.
    */
   ItemDetailsGetInfo()
   {

   }

   /**
    * Must run before any other call, since every request, form and session read in this class goes
    * through these three references.
    */
   protected void setJasperObjects(SessionBuiltin i2Session,
      RequestBuiltin i2Request, LocaleBuiltin i2Locale)
   {
      _i2Session = i2Session;
      _i2Request = i2Request;
      _i2Locale = i2Locale;
   }

   protected ModelManager getModelManager()
   {
      // Reads the session entry on every call and caches it in _mm, replacing anything given to
      // setModelManager. _i2Session must already be set by setJasperObjects.
      _mm = (ModelManager)_i2Session.get("MODEL_MANAGER");
      return _mm;
   }

   protected void setModelManager(ModelManager mm)
   {
      _mm = mm;
   }

   /*
    * This function will get the Previous Screen Information from the Model Manager.
    * The prevScreenId comes from the HTTPRequest or the Model Manager depending on whether
    * invoked from an integration or not
    */
   protected ItemDetailsHeaderRepository getPrevScreenInfo()
   throws Exception
   {
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("Enter ItemDetailsGetInfo.java : getPrevScreenInfo()");
      }
      try
      {
         ItemDetailsHeaderRepository idhRep = null;
         HTMLResults htmlRes = null;
         // Must run first: it fills every flag and id the branches below test, validates the base
         // class and sets _prevScreenId. A failure in it goes straight to the catch.
         getQueryStringInfo();
         // The branches are tested in order and the first match wins. For example, an integration
         // request that also carries SUPP_TAB=4 skips this branch and reaches the tab-click branch
         // further down. The integration flag is set only when the model manager's operation is
         // VIEW.
         if (_fromIntegration && _clickedTabId.equals("") && !_restore.equals("1"))
         {
            getObjIdsFromIntegration();
            HashMap hMap = createParamHashMap(false, false);
            if(null == hMap)
               throw new Exception("Hash Map with Params is null");
            idhRep = new ItemDetailsHeaderRepository(hMap);
            // Each branch that builds or re-enters the header clears the model manager's IDT
            // repository; the tab-click and restore branches leave it as it is.
            _mm.setIDTRep(null);
         }
         else if (_fromIDHeader ||
                 (_fromAltHeader &&
                  (34 == _prevScreenId ||
                   55 == _prevScreenId ||
                   (9 == _prevScreenId &&
                     7 == _mm.getChangeSIInvokerPage())
                  )
                 )
                )
         {
            // Header clicks and alternate-header returns reuse the stored repository and refresh
            // it with the header-style map, which carries no object ids. The alternate-header case
            // qualifies only from screens 34 or 55, or from 9 when the change-SI invoker page is
            // 7. If no repository is stored, the next call throws and the catch returns null.
            idhRep = _mm.getIDHRep();
            HashMap hMap = createParamHashMap(true, false);
            idhRep.refreshQueryInfo(hMap,true,false);
            idhRep.clearHeaderItemSets();
            idhRep.clearUIInfo();
            _mm.setIDTRep(null);
         }
         else if(_fromEDItemDetail)
         {
            // On this path the OBJID query value alone becomes the manufacturer part id; the
            // mapping and organisation id fields are not filled here, so the map carries whatever
            // they already hold.
            _mfrPartObjId = _objId;
            HashMap hMap = createParamHashMap(false, false);
            if(null == hMap)
               throw new Exception("Hash Map with Params is null");
            idhRep = new ItemDetailsHeaderRepository(hMap);
            _mm.setIDTRep(null);
         }
         else if (!_clickedTabId.equals(""))
         {
           // A tab click keeps the stored repository and refreshes it with a map holding only the
           // tab id and header flag.
           idhRep = _mm.getIDHRep();
           HashMap hMap = createParamHashMap(false,true);
           idhRep.refreshQueryInfo(hMap,false,true);
         }
         else if (_restore.equals("1"))
         {
             // Restore returns the stored repository unchanged, without building any map.
             idhRep = _mm.getIDHRep();
         }
         else
         {
            // Default path: find the previous screen's results, then read the part, mapping and
            // organisation ids from the row named by ROWID.
            htmlRes = getPrevScreenHTMLResults();
            getObjectIds(htmlRes);
            HashMap hMap = createParamHashMap(false, false);
            if(null == hMap)
               throw new Exception("Hash Map with Params is null");
            idhRep = new ItemDetailsHeaderRepository(hMap);
            _mm.setIDTRep(null);
         }
         if(DiscoveryConstants.DEBUG)
         {
            CommonFunc.debug("Exit ItemDetailsGetInfo.java : getPrevScreenInfo()");
         }
         return idhRep;
      }
      catch(Exception e)
      {
         // Every exception, including DiscoveryException and runtime failures, ends here, so
         // callers must treat a null return as failure; the stack trace prints only in debug mode.
         if(DiscoveryConstants.DEBUG)
         {
            CommonFunc.debug("ItemDetailsGetInfo.java : getPrevScreenInfo() : Caught Exception");
            e.printStackTrace();
         }
         return null;
      }
   }

   /*
    * Get the Previous Screen Id
    */
   private void getPrevScreenId()
   throws com.i2.srm.ui.csm.common.DiscoveryException
   {
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("Enter ItemDetailsGetInfo.java : getPrevScreenId()");
      }
      // A VIEW operation means the screen was reached by integration, so the screen id comes from
      // the model manager and the request is not consulted.
      if((_mm.getOperation() != null) && _mm.getOperation().equals(DiscoveryConstants.VIEW))
      {
         _fromIntegration = true;
         _prevScreenId = _mm.getCurrentScreenID();
         if(DiscoveryConstants.DEBUG)
         {
            CommonFunc.debug("ItemDetailsGetInfo.java : getPrevScreenId() : prevScreenId is "+_prevScreenId);
            CommonFunc.debug("Exit ItemDetailsGetInfo.java : getPrevScreenId()");
         }
         return;
      }
      // The query string wins over the form. For example, with no CURRENT_SCREEN in the query
      // string and "34" in the form, _prevScreenId becomes 34.
      String prevScreenStr = (_i2Request.QueryString()).getString("CURRENT_SCREEN","");
      if(prevScreenStr.equals(""))
      {
         prevScreenStr = _i2Request.Form().getString("CURRENT_SCREEN","");
      }
      if(prevScreenStr.equals(""))
      {
         // A missing id is fatal unless a tab was clicked or RESTORE is "1", in which case screen
         // 7 is assumed. Both tested fields are set by getQueryStringInfo before it calls this
         // method.
         if(_clickedTabId.equals("") && !_restore.equals("1"))
            throw new DiscoveryException("Previous Screen Id not found");
         else
           prevScreenStr = "7";
      }
      // A value that is not a number throws NumberFormatException, which is unchecked and passes
      // up to getPrevScreenInfo's catch.
      _prevScreenId = new Integer(prevScreenStr).intValue();
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("ItemDetailsGetInfo.java : getPrevScreenId() : prevScreenId is "+_prevScreenId);
         CommonFunc.debug("Exit ItemDetailsGetInfo.java : getPrevScreenId()");
      }
   }

   /**
    * Fills the request-derived fields, then validates the base class and resolves the previous
    * screen id, in that order. Both of those steps read fields set at the top of this method.
    */
   private void getQueryStringInfo() throws com.i2.srm.ui.csm.common.DiscoveryException
   {
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("Enter ItemDetailsGetInfo.java : getQueryStringInfo()");
      }
      _baseClass = (_i2Request.QueryString()).getString("BASE_CLASS","");
      _rowId = (_i2Request.QueryString()).getString("ROWID","");
      _objId = (_i2Request.QueryString()).getString("OBJID","");
      _ptrObjId = (_i2Request.QueryString()).getString("PTROBJID","");
      _fromEDItemDetail = (_i2Request.QueryString()).getBoolean("FROM_ED_ITEM_DETAIL",false);
      _altOk = (_i2Request.QueryString()).getString("ALT_OK","");
      String fromIDTab = (_i2Request.QueryString()).getString("FROM_SUB_SCREEN","");
      // FROM_SUB_SCREEN absent gives false and "Y" gives true; any other value leaves _fromIDTab
      // as it was, which is false on a new instance.
      if(fromIDTab.equals(""))
      {
         _fromIDTab = false;
      }
      else
      {
         if(fromIDTab.equals("Y"))
            _fromIDTab = true;
      }
      _restore = (_i2Request.QueryString()).getString("RESTORE","");
      _fromIDHeader = (_i2Request.QueryString()).getBoolean("FROM_ID_HEADER",false);
      _fromAltHeader = (_i2Request.QueryString()).getBoolean("FROM_ALT_HEADER",false);
      // Unlike most values here, the sub screen comes only from the posted form, and
      // getPrevScreenHTMLResults uses it to choose between screens 20 and 17.
      _subCurrentScreen = (_i2Request.Form()).getString("SUB_CURRENT_SCREEN","");
      _clickedTabId = (_i2Request.QueryString()).getString("SUPP_TAB","");
      // SUPP_TAB in the query string takes priority. Otherwise the form's ITEM_CUSTOM_TABS is
      // used, where "-1" means no tab and is turned into the empty string, so every later test for
      // a tab click compares against "".
      if ( _clickedTabId.equals(""))
      {
         _clickedTabId = _i2Request.Form().getString("ITEM_CUSTOM_TABS","");
         if ( _clickedTabId.equals("-1"))
         {
            _clickedTabId = "";
         }
      }
      if (!_clickedTabId.equals(""))
      {
         _tabClicked = true;
      }
      // validateBaseClass reads _altOk, _restore and _clickedTabId, so it must follow the reads
      // above. getPrevScreenId reads _clickedTabId and _restore, and sets _prevScreenId for the
      // rest of the flow.
      validateBaseClass();
      getPrevScreenId();
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("ItemDetailsGetInfo.java : getQueryStringInfo() : Base Class is "+
                           _baseClass);
         CommonFunc.debug("ItemDetailsGetInfo.java : getQueryStringInfo() : Row Id from Query String is "+
                           _rowId);
         CommonFunc.debug("ItemDetailsGetInfo.java : getQueryStringInfo() : ObjId from Query String is "+
                           _objId);
         CommonFunc.debug("ItemDetailsGetInfo.java : getQueryStringInfo() : PtrObjId from Query String is "+
                           _ptrObjId);
         CommonFunc.debug("ItemDetailsGetInfo.java : getQueryStringInfo() : fromEDItemDetails from Query String is "+
                           _fromEDItemDetail);
         CommonFunc.debug("ItemDetailsGetInfo.java : getQueryStringInfo() : altOk from Query String is "+
                           _altOk);
         CommonFunc.debug("ItemDetailsGetInfo.java : getQueryStringInfo() : from Item Details Tab from Query String is "+
                           _fromIDTab);
         CommonFunc.debug("ItemDetailsGetInfo.java : getQueryStringInfo() : Clicked Tab Id from Query String is "+
                           _clickedTabId);
         CommonFunc.debug("ItemDetailsGetInfo.java : getQueryStringInfo() : From Item Details Header from Query String is "+
                           _fromIDHeader);
	 CommonFunc.debug("ItemDetailsGetInfo.java : getQueryStringInfo() : Restore from Query String is "+
	                   _restore);
         CommonFunc.debug("Exit ItemDetailsGetInfo.java : getQueryStringInfo()");
      }
   }

   /**
    * Turns short codes into full names, for example "SI" into "Supplier Item". Full names pass
    * unchanged, and any other non-empty value such as "XX" throws.
    */
   private void validateBaseClass()
   throws com.i2.srm.ui.csm.common.DiscoveryException
   {
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("Enter : ItemDetailsGetInfo.java : validateBaseClass()");
      }
      if(!_baseClass.equals("") &&
         _baseClass.equals("MI"))
      {
         _baseClass = "Manufacturer Item";
      }
      else if(!_baseClass.equals("") &&
         _baseClass.equals("SI"))
      {
         _baseClass = "Supplier Item";
      }
      else if(!_baseClass.equals("") &&
            _baseClass.equals("II"))
      {
         _baseClass = "Internal Item";
      }
      if(!_baseClass.equals("") && !_baseClass.equals("Manufacturer Item")
            && !_baseClass.equals("Supplier Item")
            && !_baseClass.equals("Internal Item"))
      {
         throw new DiscoveryException("Base Class is Incorrect");
      }

      // An empty base class is tolerated only when ALT_OK is "Y", RESTORE is "1" or a tab was
      // clicked; otherwise one of the two branches below throws.
      if(_baseClass.equals("") &&
         (_altOk.equals("Y") || _restore.equals("1") || !_clickedTabId.equals("")))
      {
         //do nothing.
      }
      else if (_baseClass.equals("") && (_fromIntegration == true))
      {
         throw new DiscoveryException("Base Class from Integration is null");
      }
      else if (_baseClass.equals(""))
      {
         throw new DiscoveryException("Base Class is incorrect");
      }

      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("ItemDetailsGetInfo.java : validateBaseClass() : Base Class is "+
                           _baseClass);
         CommonFunc.debug("Exit : ItemDetailsGetInfo.java : validateBaseClass()");
      }
   }

   /*
    * Get the HTML Results for the Previous Screen from Model Manager
    */
   private HTMLResults getPrevScreenHTMLResults()
   throws com.i2.srm.ui.csm.common.DiscoveryException
   {
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("Enter ItemDetailsGetInfo.java : getPrevScreenHTMLResults()");
      }
      HTMLResults htmlResults = null;
      // Unknown screen ids give null. A null return on the default path later reaches
      // getOrgObjIds, which calls a method on it, so that flow ends in getPrevScreenInfo's catch
      // with a null repository.
      switch (_prevScreenId)
      {
         case 2:
         case 3:
         case 6:
            htmlResults = _mm.getHTMLResults(_prevScreenId);
            break;

         case 7:
		       // Coming straight from screen 7 uses its selected results. Coming from a sub screen
		       // uses the results of screen 20 or 17 according to SUB_CURRENT_SCREEN, and any
		       // other sub screen value leaves the result null.
		       if (!_fromIDTab)
		       {
               SelectedHTMLResults selHTML = _mm.getSelectedHTMLResults(_prevScreenId);
               htmlResults = selHTML.getHTMLResults();
         	 }
               else if (_subCurrentScreen.equals("20"))
               {
               	  htmlResults = _mm.getHTMLResults(20);
               }
               else if (_subCurrentScreen.equals("17"))
               {
               	  htmlResults = _mm.getHTMLResults(17);
               }
               break;


         case 25:
            htmlResults = null;
            // falls through
         case 9:
         case 34:
         case 55:
            // After OK on an alternative screen, the posted form is processed into that screen's
            // results before its selected results are read; either lookup missing throws.
            if(_altOk.equals("Y"))
            {
               HTMLResults htmlRes = _mm.getHTMLResults(_prevScreenId);
               if(null == htmlRes)
                  throw new DiscoveryException("HTML Results is null for prevScreen ID"+_prevScreenId);
               htmlRes.processForm(_i2Session,_i2Locale,(_i2Request.Form()),
                                                             _prevScreenId);
               SelectedHTMLResults selHTMLRec = _mm.getSelectedHTMLResults(_prevScreenId);

               if(null == selHTMLRec)
                  throw new DiscoveryException("Selected HTML Results is null for prevScreen ID"+_prevScreenId);
               htmlResults = selHTMLRec.getHTMLResults();
            }
            else
            {
               // Without ALT_OK, plain results are used unless restoring or coming from the
               // alternate header. From the alternate header, the results of screen 3 are used
               // only when screen 3 invoked the change. Every other combination returns null.
               if(!_restore.equals("1") && !_fromAltHeader)
               {
                  htmlResults = _mm.getHTMLResults(_prevScreenId);
                  if(null == htmlResults)
                     throw new DiscoveryException("HTML Results is null for prevScreen ID"+_prevScreenId);
               }
               else if(_fromAltHeader &&
                  (3 == _mm.getChangeSIInvokerPage()))
               {
                  htmlResults = _mm.getHTMLResults(3);
                  if(null == htmlResults)
                     throw new DiscoveryException("HTML Results is null for prevScreen ID"+_prevScreenId);
               }
            }
            break;
         default:
            if(DiscoveryConstants.DEBUG)
            {
               CommonFunc.debug("ItemDetailsGetInfo.java : getPrevScreenHTMLResults() : "+
                                 "Previous Screen ID does not match any of the screen Ids ");
            }
            htmlResults = null;
      }
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("Exit ItemDetailsGetInfo.java : getPrevScreenHTMLResults()");
      }
      return htmlResults;
   }

   /*
    * Determine the object ids depending on base class, restore and where it is clicked
    * from.
    */
   private void getObjectIds(HTMLResults htmlRes)
   throws DiscoveryException, XDException, Exception
   {
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("Enter ItemDetailsGetInfo.java : getObjectIds()");
      }
      // The href availability flag is passed along but is not read by either part-id method below.
      boolean hrefAvailable = (_mm.getHrefCollection()).isAvailable();
      boolean fromAltOkClicked = false;
      // Only screens 55, 9 and 34 count as an alternative OK, so screen 25 with ALT_OK "Y" still
      // reads all three part ids from the row through getPartObjIds.
      if(((55 == _prevScreenId) ||
         (9 == _prevScreenId) ||
         (34 == _prevScreenId)) &&
         (_altOk.equals("Y")))
         fromAltOkClicked = true;
      String mfrPartClassLabel =
               _mm.getDiscoveryClasses().getClassLabel( "CSM_CLASS_MI" );
      String supPartClassLabel =
               _mm.getDiscoveryClasses().getClassLabel( "CSM_CLASS_SI" );
      String intPartClassLabel =
               _mm.getDiscoveryClasses().getClassLabel( "CSM_CLASS_II" );
      if(fromAltOkClicked)
         getPartObjIdsFromAlt(htmlRes, mfrPartClassLabel, supPartClassLabel,
               intPartClassLabel, hrefAvailable);
      else
         getPartObjIds(htmlRes, mfrPartClassLabel, supPartClassLabel,
               intPartClassLabel, hrefAvailable);
      String mimoClassLabel =
               _mm.getDiscoveryClasses().getClassLabel( "CSM_CLASS_MI_TO_MO" );
      String sisoClassLabel =
               _mm.getDiscoveryClasses().getClassLabel( "CSM_CLASS_SI_TO_SO" );
      String iicoClassLabel =
               _mm.getDiscoveryClasses().getClassLabel( "CSM_CLASS_ITEM_TO_CO" );
      // The mapping-class and organisation ids always come from the selected row, whichever way
      // the part ids were found.
      getMappingClassObjIds(htmlRes, mimoClassLabel, sisoClassLabel,
             iicoClassLabel, hrefAvailable);
     getOrgObjIds(htmlRes);
     boolean fromChangeItem = false;
     if((55 == _prevScreenId) ||
        (9 == _prevScreenId) ||
        (34 == _prevScreenId) )
         fromChangeItem = true;
      // Ids for the other item types are dropped when coming from a sub screen, or from screens
      // 55, 9 or 34 on a plain return, meaning no ALT_OK, no restore and no alternate header.
      if(_fromIDTab || (fromChangeItem && !(_altOk.equals("Y"))
                  && !_restore.equals("1") && !_fromAltHeader))
         removeIncorrectObjIds();
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("Exit ItemDetailsGetInfo.java : getObjectIds()");
      }
   }

   /*
    * Get Object Id that was selected from integration.
    */
   private void getObjIdsFromIntegration()
   throws XDException, DiscoveryException
   {
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("Enter ItemDetailsGetInfo.java : getObjIdsFromIntegration()");
      }
      // Each id list kept by the model manager is optional. When present, its first element is the
      // mapping object id, and the matching part id is looked up through the mapping class named
      // here.
      XDConnection conn = _mm.getConnection();
      XDClass xdclass = null;
      if(null != (_mm.getMfrPartObjId()))
      {
         _mimoObjId = (String)_mm.getMfrPartObjId().get(0);
      if(null != _mimoObjId)
      {
        xdclass = conn.getXDClassByDBName("CDM_MI_TO_MFR_ORG");
        _mfrPartObjId = getPartObjIdForIntegration(_mimoObjId,xdclass,
               "CDM_MI_PTR");
      }
      }
      if(null != (_mm.getSuppPartObjId()))
      {
         _sisoObjId = (String)_mm.getSuppPartObjId().get(0);
      if(null != _sisoObjId)
      {
        xdclass = conn.getXDClassByDBName("CDM_SI_TO_SUPP_ORG");
        _supPartObjId = getPartObjIdForIntegration(_sisoObjId,xdclass,
               "CDM_SI_PTR");
      }
      }
      if(null != (_mm.getBuyerPartObjId()))
      {
         _iicoObjId = (String)_mm.getBuyerPartObjId().get(0);
      if(null != _iicoObjId)
      {
         xdclass = conn.getXDClassByDBName("CDM_ITEM_TO_CONS_ORG");
        _intPartObjId = getPartObjIdForIntegration(_iicoObjId,xdclass,
               "CDM_ITEM_PTR");
      }
      }
      // Only the base class's own pair must be present. For example, with base class "Supplier
      // Item" and no supplier list, _sisoObjId stays null and this chain throws, while missing
      // manufacturer ids are ignored.
      if(((null == _mimoObjId) || (null == _mfrPartObjId)) && (_baseClass.equals("Manufacturer Item")))
      {
         throw new DiscoveryException("Mapping Class/part ObjId not present for Manufacturer Item");
      }
      else if (((null == _sisoObjId) || (null == _supPartObjId)) && (_baseClass.equals("Supplier Item")))
      {
         throw new DiscoveryException("Mapping Class/part ObjId not present for Supplier Item");
      }
      else if (((null == _iicoObjId) || (null == _intPartObjId)) && (_baseClass.equals("Internal Item")))
      {
         throw new DiscoveryException("Mapping Class/part ObjId not present for Internal Item");
      }
      else
      {
         // Coming from a sub screen, only the ids of the base class survive.
         if(_fromIDTab)
         {
            removeIncorrectObjIds();
         }
         if(DiscoveryConstants.DEBUG)
         {
            CommonFunc.debug("ItemDetailsGetInfo.java : getObjIdsFromIntegration() : mimoObjId from mm is "+
                              _mimoObjId);
            CommonFunc.debug("ItemDetailsGetInfo.java : getObjIdsFromIntegration() : sismoObjId from mm is "+
                                 _sisoObjId);
            CommonFunc.debug("ItemDetailsGetInfo.java : getObjIdsFromIntegration() : iicoObjId from mm is "+
                                 _iicoObjId);
            CommonFunc.debug("Exit ItemDetailsGetInfo.java : getObjIdsFromIntegration()");
         }
      }
   }

   /*
    * Gets the part object id of the item that was selected from integration.
    */
   private String getPartObjIdForIntegration(String objId, XDClass xdclass, String ptrDBName)
   throws XDException, DiscoveryException
   {
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("Enter ItemDetailsGetInfo.java : getPartObjIdForIntegration()");
      }
      // Reads the pointer column of exactly one mapping row. The lookup uses the default form
      // filtered by object id, and a query returning zero or several rows gives null.
      if(null == xdclass)
         throw new DiscoveryException("XDClass in null when getting partObjId for Integration");
      XDForm form = null;
      XDItemSet itemset = null;
      XDItem item = null;
      String val = null;
      int no = 0;
      form = xdclass.getDefaultXDForm();
      if(null == form)
         throw new DiscoveryException("Default form not found for Mapping class");
      form.setObjectIDProperty(objId);
      itemset = form.getXDItemSet();
      no = itemset.executeQuery();
      // Only a single match is accepted; with no match or several matches the null return is left
      // for the caller's base-class check.
      if(1 == no)
      {
         item = itemset.getXDItem(0);
         XDFormProperty prop = (item.getXDForm()).getXDFormPropertyByDBName(ptrDBName);
         val = item.getStringValue(prop);
      }
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("ItemDetailsGetInfo.java : getPartObjIdForIntegration() : No. of Items in query is "+no);
         CommonFunc.debug("ItemDetailsGetInfo.java : getPartObjIdForIntegration() : ObjId returned is "+val);
         CommonFunc.debug("Exit ItemDetailsGetInfo.java : getPartObjIdForIntegration()");
      }
      return val;
   }

   /*
    * Get the part object Ids from the HTML Results.
    */
   private void getPartObjIds(HTMLResults htmlRes,String mfrPartClassLabel,
                              String supPartClassLabel, String intPartClassLabel,
                              boolean hrefAvailable)
   throws DiscoveryException,XDException
   {
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("Enter ItemDetailsGetInfo.java : getPartObjIds()");
      }
      // Each of the three part ids is read independently from the same row through its class
      // label, so all three labels must resolve before any lookup.
      if(null == mfrPartClassLabel || null == supPartClassLabel || null == intPartClassLabel)
         throw new DiscoveryException("PartObjId Label not Found");
      _mfrPartObjId = CommonFunc.getClassPointerObjId(mfrPartClassLabel, htmlRes,
                           _rowId, _mm);
      _supPartObjId = CommonFunc.getClassPointerObjId(supPartClassLabel, htmlRes,
                           _rowId, _mm);
      _intPartObjId = CommonFunc.getClassPointerObjId(intPartClassLabel, htmlRes,
                           _rowId, _mm);
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("ItemDetailsGetInfo.java : getPartObjIds() : mfrPartObjId is "+
                           _mfrPartObjId);
         CommonFunc.debug("ItemDetailsGetInfo.java : getPartObjIds() : supPartObjId is "+
                           _supPartObjId);
         CommonFunc.debug("ItemDetailsGetInfo.java : getPartObjIds() : intPartObjId is "
                           +_intPartObjId);
         CommonFunc.debug("Exit ItemDetailsGetInfo.java : getPartObjIds()");
      }
   }

   /*
    * Get the part object ids when invoked from Alternative Part screen
    * and the OK button is clicked.
    */
   private void getPartObjIdsFromAlt(HTMLResults htmlRes,String mfrPartClassLabel,
                              String supPartClassLabel, String intPartClassLabel,
                              boolean hrefAvailable)
   throws DiscoveryException,XDException
   {
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("Enter ItemDetailsGetInfo.java : getPartObjIdsFromAlt()");
      }
      if(null == mfrPartClassLabel || null == supPartClassLabel || null == intPartClassLabel)
         throw new DiscoveryException("PartObjId Label not Found");
      // Only the part type of the alternative screen comes from the row: 55 replaces the
      // manufacturer part, 9 the supplier part and 34 the internal part. The other two ids are
      // copied from the stored header repository, which must exist, or the call throws.
      if(55 == _prevScreenId)
      {
         _supPartObjId = _mm.getIDHRep().getSupPartObjId();
         _intPartObjId =  _mm.getIDHRep().getIntPartObjId();

         _mfrPartObjId = CommonFunc.getClassPointerObjId(mfrPartClassLabel, htmlRes,
                           _rowId, _mm);
      }
      else if(9 == _prevScreenId)
      {
         _mfrPartObjId = _mm.getIDHRep().getMfrPartObjId();
         _intPartObjId =  _mm.getIDHRep().getIntPartObjId();

         _supPartObjId = CommonFunc.getClassPointerObjId(supPartClassLabel, htmlRes,
                           _rowId, _mm);
      }
      else if(34 == _prevScreenId)
      {
         _mfrPartObjId = _mm.getIDHRep().getMfrPartObjId();
         _supPartObjId = _mm.getIDHRep().getSupPartObjId();
         _intPartObjId = CommonFunc.getClassPointerObjId(intPartClassLabel, htmlRes,
                           _rowId, _mm);
      }
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("ItemDetailsGetInfo.java : getPartObjIdsFromAlt() : mfrPartObjId is "+
                           _mfrPartObjId);
         CommonFunc.debug("ItemDetailsGetInfo.java : getPartObjIdsFromAlt() : supPartObjId is "+
                           _supPartObjId);
         CommonFunc.debug("ItemDetailsGetInfo.java : getPartObjIdsFromAlt() : intPartObjId is "
                           +_intPartObjId);
         CommonFunc.debug("Exit ItemDetailsGetInfo.java : getPartObjIdsFromAlt()");
      }
   }

   /*
    * Get the Mapping Class Object Ids from the HTML Results.
    */
   private void getMappingClassObjIds(HTMLResults htmlRes, String mimoClassLabel,
            String sisoClassLabel, String iicoClassLabel, boolean hrefAvailable)
   throws DiscoveryException,XDException
   {
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("Enter ItemDetailsGetInfo.java : getMappingClassObjIds()");
      }
      if(null == mimoClassLabel || null == sisoClassLabel || null == iicoClassLabel)
         throw new DiscoveryException("Mapping Class ObjId Label not Found");
      // Same lookup as getPartObjIds but for the three mapping classes, all read from the row
      // given by _rowId.
      _mimoObjId = CommonFunc.getClassPointerObjId(mimoClassLabel, htmlRes,
              _rowId, _mm);
      _sisoObjId = CommonFunc.getClassPointerObjId(sisoClassLabel, htmlRes,
              _rowId, _mm);
      _iicoObjId = CommonFunc.getClassPointerObjId(iicoClassLabel, htmlRes,
              _rowId, _mm);
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("ItemDetailsGetInfo.java : getMappingClassObjIds() : mimoObjId is "+
                           _mimoObjId);
         CommonFunc.debug("ItemDetailsGetInfo.java : getMappingClassObjIds() : sisoObjId is "+
                           _sisoObjId);
         CommonFunc.debug("ItemDetailsGetInfo.java : getMappingClassObjIds() : iicoObjId is "
                           +_iicoObjId);
         CommonFunc.debug("Exit ItemDetailsGetInfo.java : getMappingClassObjIds()");
      }
   }

   /*
    * Get the Organization Object Ids from the HTML Results.
    */
   private void getOrgObjIds(HTMLResults htmlRes)
   throws DiscoveryException, XDException
   {
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("Enter ItemDetailsGetInfo.java : getOrgObjIds()");
      }
      // The row is found by the ROWID request value; if it is absent from the results, a
      // DiscoveryException is thrown.
      XDItem thisItem = htmlRes.getXDItemAtRow(_rowId);
      if (thisItem!=null)
      {
           // Every column is scanned. A later matching column overwrites an earlier one, and an
           // organisation pointer not found keeps its previous value.
           for (int ix=0; ix<thisItem.getNumberOfColumns(); ix++)
           {
               String columnValue = thisItem.getStringValue(ix);
               XDFormProperty prop = thisItem.getXDFormProperty(ix);
               // Columns are matched by exact database name, and columns with any other name are
               // ignored.
               String dbLabel = prop.getDBName();
               if(dbLabel.equals("CDM_MANUFACTURER_PTR"))
               {
                  _moObjId = columnValue;
               }
               else if(dbLabel.equals("CDM_SUPPLIER_PTR"))
               {
                  _soObjId = columnValue;
               }
               else if(dbLabel.equals("CDM_CONSUMER_PTR"))
               {
                  _coObjId = columnValue;
               }
           }
         if(DiscoveryConstants.DEBUG)
         {
            CommonFunc.debug("ItemDetailsGetInfo.java : getOrgObjIds() : moObjId is "+
                                 _moObjId);
            CommonFunc.debug("ItemDetailsGetInfo.java : getOrgObjIds() : soObjId is "+
                                _soObjId);
            CommonFunc.debug("ItemDetailsGetInfo.java : getOrgObjIds() : coObjId is "+
                                _coObjId);
            CommonFunc.debug("Exit ItemDetailsGetInfo.java : getOrgObjIds()");
         }
      }
      else
         throw new DiscoveryException("Item not found in HTMLResults of Previous Screen");
   }

   /*
    * Remove Incorrect Object Ids, from the Search Criteria for executing the query
    * on the Item Details Screen depending on the Base Class
    */
   private void removeIncorrectObjIds()
   {
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("Enter ItemDetailsGetInfo.java : removeIncorrectObjIds()");
      }
      // Keeps only the part, mapping and organisation ids of the base class. For example,
      // "Supplier Item" keeps _supPartObjId, _sisoObjId and _soObjId and nulls the other six. An
      // empty base class changes nothing.
      if(_baseClass.equals("Manufacturer Item"))
      {
         _supPartObjId = null;
         _sisoObjId = null;
         _soObjId = null;
         _intPartObjId = null;
         _iicoObjId = null;
         _coObjId = null;
      }
      else if(_baseClass.equals("Supplier Item"))
      {
         _intPartObjId = null;
         _iicoObjId = null;
         _coObjId = null;
         _mfrPartObjId = null;
         _mimoObjId = null;
         _moObjId = null;
      }
      else if(_baseClass.equals("Internal Item"))
      {
         _mfrPartObjId = null;
         _mimoObjId = null;
         _moObjId = null;
         _supPartObjId = null;
         _sisoObjId = null;
         _soObjId = null;
      }
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("Exit ItemDetailsGetInfo.java : removeIncorrectObjIds()");
      }
   }

   /*
    * Create the HashMap with Parameters that are required to create the
    * Item Details Header
    */
   private HashMap createParamHashMap(boolean headerClicked, boolean tabClicked)
   {
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("Enter ItemDetailsGetInfo.java : createParamHashMap()");
      }
      HashMap hMap = new HashMap();

      // Builds one of three map shapes. A tab click gives two entries, a header click gives the
      // request context without object ids, and every other call also adds the nine object ids.
      // The header and full shapes also carry the tab id and header flag.
      if ( tabClicked )
      {
         hMap.put("CLICKED_TAB_ID",_clickedTabId);
         hMap.put("FROM_ID_HEADER",_fromIDHeader+"");
      }
      else
      {
     if(headerClicked)
        {
           // Numbers and flags are stored as strings, for example screen 34 as "34" and a true
           // flag as "true".
           hMap.put("PREV_SCREEN_ID",_prevScreenId+"");
           hMap.put("FROM_INTEGRATION",_fromIntegration+"");
           hMap.put("BASE_CLASS",_baseClass);
           hMap.put("OBJ_ID",_objId);
           hMap.put("PTR_OBJ_ID",_ptrObjId);
           hMap.put("ROW_ID",_rowId);
           hMap.put("FROM_ED_ITEM_DETAIL",_fromEDItemDetail+"");
           hMap.put("ALT_OK",_altOk);
           hMap.put("CLICKED_TAB_ID",_clickedTabId);
           hMap.put("FROM_ID_HEADER",_fromIDHeader+"");
        }
        else
        {
            hMap.put("PREV_SCREEN_ID",_prevScreenId+"");
            hMap.put("FROM_INTEGRATION",_fromIntegration+"");
            hMap.put("BASE_CLASS",_baseClass);
            hMap.put("OBJ_ID",_objId);
            hMap.put("PTR_OBJ_ID",_ptrObjId);
            hMap.put("ROW_ID",_rowId);
            hMap.put("FROM_ED_ITEM_DETAIL",_fromEDItemDetail+"");
            hMap.put("ALT_OK",_altOk);
            // Ids may be null, and HashMap keeps such entries with a null value rather than
            // leaving the key out.
            hMap.put("MIMO_OBJ_ID",_mimoObjId);
            hMap.put("SISO_OBJ_ID",_sisoObjId);
            hMap.put("IICO_OBJ_ID",_iicoObjId);
            hMap.put("MFR_PART_OBJ_ID",_mfrPartObjId);
            hMap.put("SUP_PART_OBJ_ID",_supPartObjId);
            hMap.put("INT_PART_OBJ_ID",_intPartObjId);
            // The organisation ids go under MFR_OBJ_ID, SUPOBJ_ID and CON_OBJ_ID, spelled exactly
            // as written here.
            hMap.put("MFR_OBJ_ID",_moObjId);
            hMap.put("SUPOBJ_ID",_soObjId);
            hMap.put("CON_OBJ_ID",_coObjId);
            hMap.put("CLICKED_TAB_ID",_clickedTabId);
            hMap.put("FROM_ID_HEADER",_fromIDHeader+"");
        }
      }
      if(DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("Exit ItemDetailsGetInfo.java : createParamHashMap()");
      }
      return hMap;
   }

   /**
    * Request-scoped helpers set by setJasperObjects; every request, form and session read goes
    * through them.
    */
   private SessionBuiltin _i2Session = null;
   private RequestBuiltin _i2Request = null;
   private LocaleBuiltin _i2Locale = null;
   /**
    * Source of screen results, stored repositories, class labels and integration ids; set by
    * getModelManager or setModelManager.
    */
   private ModelManager _mm = null;
   /**
    * Stays -1 until getPrevScreenId runs, and selects the case in getPrevScreenHTMLResults.
    */
   private int _prevScreenId = -1;
   /**
    * Holds the full item type name after validateBaseClass, or the empty string when the request
    * had none.
    */
   private String _baseClass = null;
   /**
    * Set to true only by getPrevScreenId when the model manager's operation is VIEW.
    */
   private boolean _fromIntegration = false;
   private String _objId = null;
   private String _ptrObjId = null;
   private String _rowId = null;
   private boolean _fromEDItemDetail = false;
   private String _altOk = null;
   /**
    * The empty string means no tab was clicked; "-1" from the form has already been turned into
    * it.
    */
   private String _clickedTabId = null;
   private boolean _tabClicked = false;
   /**
    * "1" marks a restore, which reuses the stored header repository.
    */
   private String _restore = null;
   private boolean _fromIDTab = false;
   private boolean _fromIDHeader = false;
   private boolean _fromAltHeader = false;
   private String _subCurrentScreen = null;
   /**
    * Mapping-class object ids for the manufacturer, supplier and internal item types; null until
    * found.
    */
   private String _mimoObjId = null;
   private String _sisoObjId = null;
   private String _iicoObjId = null;
   /**
    * Part object ids for the three item types; filled from integration, the previous screen's row
    * or the stored header.
    */
   private String _mfrPartObjId = null;
   private String _supPartObjId = null;
   private String _intPartObjId = null;
   /**
    * Organisation ids read from the row's pointer columns; null when the column is absent or the
    * id is pruned by removeIncorrectObjIds.
    */
   private String _moObjId = null;
   private String _soObjId = null;
   private String _coObjId = null;
}
