/*
 * Runs the company "general" edit tab: it builds a CEGeneralModel around an item set for the
 * organization class, merges submitted form fields into that item set, and writes the insert or
 * modify inside a manual-commit transaction. doInitModel picks create or modify from the ORG_OBJID
 * parameter, loads the existing object when modifying, and works out a cancel page and URL from
 * the session's HTTP history. handleEvent sends create and save events to saveOrg, which calls
 * doEdit with the operation stored in the saved model. doEdit merges input through
 * mergeFormInputIntoModel, mergeColumnValue and setXDItemSetValue before executing the edit.
 * Failures become alert text and the hasError flag on the saved model, and handlRedirectEvents
 * turns continue, cancel and tab-switch events into redirects.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.EditComponent;
import com.i2.ui.excalibur.EditConfigData;
import com.i2.ui.excalibur.EditEventHandler;
import com.i2.ui.excalibur.EditModel;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.HttpHistory;
import com.i2.ui.utils.HttpHistoryManager;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Enumeration;
import java.util.Locale;

/**
 * Edit component General Eventhandler class for Company Edit Tab. CE means Company Edit.
 * Defines Company Edit general tab specific code and overrides the edit base class
 * implementation.
 * */
public class CEGeneralEventHandler extends EditEventHandler
{
    public CEGeneralEventHandler(ExcaliburComponent component)
    {
    	super(component);
    }

    //Overridden function of the base class.
    public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) throws Exception
    {
		// The saved connection serves both the class lookup and, in modify mode, the fetch of the
		// existing object by id.
		XDConnection conn = UIHelper.getSavedXDConnection(request);
		String formAlias = null;
		EditConfigData configData = (EditConfigData)((EditComponent)_handler).getConfigDataSource();
	    String formName = null;
		String patternName = null;
        // These defaults describe a create: INSERT and isCreateOp true. Both change only when a
        // non-empty ORG_OBJID arrives.
        XDEditOperationENC oper = XDEditOperationENC.INSERT;
        XDForm form = null;
        boolean isCreateOp = true;
		ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());
		DiscoveryClasses dsc = mm.getDiscoveryClasses();
		// A non-empty ORG_OBJID means an existing organization is being edited; null or "" means a
		// new one is being created.
		String objId = ExcaliburUtil.getParameter(request, _handler, "ORG_OBJID");
		XDClass orgXDClass = dsc.getXDClass(conn, "TBL_ORGANIZATION");
		
		//Get the system configuration based on alias.
		formAlias = "CSM_EDIT_COMPANY";
		// The form comes from the system configuration registered under the CSM_EDIT_COMPANY alias
		// for the organization class, and patternName is still null when the item set is built
		// from it.
		formName = mm.getDiscoverySystemConfigurations().getConfigNameByAlias(formAlias, orgXDClass);
		
		XDItemSet orgItemSet = getXDItemSet(orgXDClass, formName, patternName);

		String cancelPage = null;
        String cancelUrl = null;
		// The cancel target starts as the most recent history entry. With no history, cancelPage
		// and cancelUrl both stay null.
		HttpHistoryManager manager = HttpHistoryManager.getHttpHistoryManager(request.getServletRequest().getSession());
		HttpHistory history = manager.getMostRecent();
		if( null != history)
        { 
			cancelPage = history.getPageId();
			cancelUrl = history.getURL();
			// If that entry is this same page, as happens after switching tabs, the first element
			// of histories() is skipped and the next one becomes the target. If there is no next
			// element, the original entry is kept.
			if( cancelPage.equals(ExcaliburUtil.getParameter(request, _handler, "page")) )
            {
				Enumeration enumeration = manager.histories();
				//Skip toggle tab page
				enumeration.nextElement();
				if (enumeration.hasMoreElements())
                {
					history = (HttpHistory)enumeration.nextElement();
				}
				cancelPage = history.getPageId();
				cancelUrl = history.getURL();
            } 
			//Modify url to refresh. 
			int index = cancelUrl.indexOf("EVENT=noop");
			// Only the first EVENT=noop is rewritten, so returning re-runs the page with a
			// refresh. For example, "...?STATE=3&EVENT=noop&X=1" becomes
			// "...?STATE=3&EVENT=refresh&X=1". A match at position 0 is left alone because the
			// test is index>0.
			if(index>0)
            {
				StringBuffer buf = new StringBuffer();
				buf.append(cancelUrl.substring(0,cancelUrl.indexOf("EVENT=noop")));
				buf.append("EVENT=refresh");
				buf.append(cancelUrl.substring(cancelUrl.indexOf("EVENT=noop")+"EVENT=noop".length()));
				cancelUrl=buf.toString();
			}
        }
		
		// In modify mode, row 0 of the item set is bound to the stored object and its values are
		// fetched, so the form opens pre-filled.
		if(objId != null && !objId.equals(""))
        {
            oper = XDEditOperationENC.MODIFY;
            form = orgItemSet.getXDForm();
            orgItemSet.setXDObject(0, conn.getXDObject(objId));
            orgItemSet.fetchValues(0);
            isCreateOp = false;
        }

        boolean isModify = false;
        CEGeneralModel model = null;
        // cancelPage and cancelUrl go into the constructor's returnHandler and cancelURL slots.
        // The current page parameter is passed as the model's page.
        model = new CEGeneralModel(conn, orgItemSet, cancelPage,cancelUrl,curStateId,ExcaliburUtil.getParameter(request, _handler, "page"));
		if(objId != null && !objId.equals(""))
        {
			model.setOrgObjId(objId);
        }

		model.setIsCreateOp(isCreateOp);
		model.setXDClass(orgXDClass);
		if(mm != null)
        {
			model.setModelManager(mm);
        }
        //If cancelPage id is not there keep setting it.
		if(cancelPage != null)
        {
			model.setCancelPageId(cancelPage);
        }
        // A new organization gets default values on row 0. An existing one gets its configured
        // properties hidden from display instead, so they are also skipped when input is merged.
        if(isCreateOp)
        {
			//If create operation then set default values.
	        applyDefaultValues(model, 0);
        }
        else
        {
        	hideSomeProperties(model);
        }

		// saveOrg later reads the operation saved here to choose between insert and modify.
		// setModel stores the model under curStateId, which is where getSavedModel finds it on
		// later events.
		model.setCurrentXDOperation(oper);
        _handler.setModel(curStateId, request, model);
        return model;
    }

    //Overridden function of the base class.
    public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request) throws ExcaliburException
    {
		CEGeneralModel model = null;
		// TABID is read only for the tabchanged case. A tabchanged event to tab "0" reuses the
		// saved model without initialising it again.
		String tabId = request.getParameter("TABID");
        try
        {
	      if(event.equals("init"))
	      {
	        model = (CEGeneralModel)doInitModel(curStateId, request);
	      }
	      else if(event.equalsIgnoreCase("createorg"))
	      { 
		    model = (CEGeneralModel)saveOrg(curStateId, request);
		    if(!model.getHasError())
            {
			  model.setCreateSuccessful(true);
            }
	      }
	      else if(event.equals("saveorg"))
	      {
		        model = (CEGeneralModel)saveOrg(curStateId, request);
	      }
	      else if(event.equals("tabchanged") && tabId.equals("0") )
	      { 
            model = (CEGeneralModel)getSavedModel(curStateId,request);
	      }
	      else
	      {
	        // Any other event goes to the base handler. If any branch yields null, the saved model
	        // is used so the page still has something to render.
	        model = (CEGeneralModel)super.handleEvent(event,curStateId,request);
	      }
          if(model == null)
          { 
            model = (CEGeneralModel)getSavedModel(curStateId,request);
          }
        }
        catch(Exception e)
        {
            // On any exception the message is printed and the saved model is reloaded and flagged
            // with hasError. The alert is set only when the message is non-null. If the reload
            // itself fails, null is returned.
            System.out.println(e.getMessage());
            try
            {
                model = (CEGeneralModel)getSavedModel(curStateId,request);
                if(model != null)
                {
                    if(e.getMessage() != null)
                    {
                        model.setAlert(e.getMessage());
                    }
                    model.setHasError(true);
                }
            }
            catch(Exception ex)
            {
                System.out.println(ex.getMessage());
            }
        }
        return model;
    }

    public ExcaliburComponentModel saveOrg(String curStateId, PageRequest request) throws Exception
    {
       CEGeneralModel model = null;
       // The operation recorded in the saved model at init decides what doEdit does. If it is
       // null, the saved model is returned untouched and nothing is written.
       model = (CEGeneralModel)getSavedModel(curStateId,request);
	   XDEditOperationENC oper = model.getCurrentXDOperation();
	   if(oper != null)
       {
	     model = (CEGeneralModel)doEdit(curStateId, request, oper);
       }
	   return model;
    }
    
    // Override the base class implementation to perform additional Edit model validation.
   protected void mergeFormInputIntoModel(EditModel model, PageRequest req) throws XDException, Exception 
   {
	  //Reset the alert message.
	  model.resetAlert();
      // The alert was reset just before, so the exception below carries only the messages from
      // this merge.
      XDItemSet orgItemSet = model.getXDItemSet();
      boolean retVal = true;
	  if( orgItemSet != null)
      {
        retVal &= mergeFromInputToItemSet(model, orgItemSet, req);	  
      }
      
      // A failure in any column aborts here, so setModify(true) is reached only when every merged
      // column was accepted.
      if(! retVal) throw new ExcaliburException(model.getAlert());

      model.setModify(true);
	}	

  // Note that the request parameter names in the form match the column aliases of the item
  protected boolean mergeFromInputToItemSet(EditModel model, XDItemSet itemSet, PageRequest req)
                                     throws XDException, Exception 
  {
       boolean retVal = true;

       // Each column is keyed by its unique identification string in the request, as
       // mergeColumnValue shows.
       XDForm xdform = itemSet.getXDForm();
       // for each XDFormProperty getProperty() try to find as a parameter and setStringValue
       XDFormProperty[] columns = xdform.getXDFormProperties();
       for ( int i = 0; i < columns.length; i++) 
       {
         XDFormProperty column = (XDFormProperty)columns[i];
         // Hidden, hidden-from-display and externally derived properties are skipped, so fields
         // the user cannot see are never overwritten. This includes those marked by
         // hideSomeProperties.
         if( !column.isHidden() && !column.isHiddenFromDisplay() && !column.isDerivedExternally() )
         {
		   boolean flag = mergeColumnValue(model, itemSet, column, req);
		   // Every visible column is still merged after a failure. retVal latches false at the
		   // first failing column, so all errors get a chance to be recorded.
		   if( retVal ) 
		   {
              retVal = flag;
           }
	     }
       }
       return retVal;
  }

   protected boolean mergeColumnValue(EditModel model, 
                                    XDItemSet itemSet, 
                                    XDFormProperty column, PageRequest req) 
                                    throws XDException, Exception 
   {
     String alias = column.getUniqueIdentificationString();
	 com.i2.explore.xdapi.XDDataTypeENC dispType = column.getDisplayType();
	 // A column's value arrives as "e_" plus its alias and its unit as "u_" plus its alias. For
	 // example, alias NAME is read from e_NAME and u_NAME. Empty strings are turned into null just
	 // below.
	 String editField = "e_"+alias;
	 String uomField = "u_"+alias;
	 boolean retVal = true;
	 String value = ExcaliburUtil.getParameter(req, _handler, editField);
	 if (value != null && value.equals("")) value = null;
     XDUOM xdUom = null;
     String duom = ExcaliburUtil.getParameter(req, _handler, uomField);
     if ( duom != null && duom.equals("")) duom = null;

     if (Output.Debug)
     { 
       Output.write(column.getLabel() + " = " + value + " @" + duom, 1);
     } 

     // duom can be null if uoms disabled or user explicitly choose No Unit. This code
     // does not resolve duom to an actual XDUOM if duom != null and uoms not supplied
     // in request.
     if ( duom != null )
     {
       // lookup the uom record
       XDUOM[] uoms = column.getXDUOMs();
       // The unit is matched by exact label. If no label matches, xdUom is left holding the last
       // unit examined, and that value is what the non-pointer branch passes on.
       for(int i = 0; i < uoms.length; i++ )
       {
         xdUom = uoms[i];
         if(xdUom.getLabel().equals( duom )) 
         { // then found matching uom check case TBD
           model.setDisplayUOM(column, xdUom);
           break;
         }
       }
     }

     // For pointer columns, null, "-1" and "0" all mean no selection. Because empty input was
     // already turned into null, the "" test can never match.
     if (column.isPointer())
     {
         if (value == null || value.equals("-1") || value.equals("0"))
         {
           // Only "0" with no primary-key input present writes an explicit null through
           // setXDItemSetValue, where errors are reported. Null, "-1", or "0" with key input all
           // clear the value and mark it unmodified, so the edit does not treat it as changed.
           if (((value != null) && (value.equals("0") || value.equals(""))) 
	       && ! hasPrimaryKeyValues(column, req))
           {
	     retVal = setXDItemSetValue(model, itemSet, 0, column, null, null);
           }
           else
           {
	     itemSet.setStringValue(0, column, null);
             itemSet.markValueAsModified(0, column, false);
           }
         } 
         else
         {
           retVal = setXDItemSetValue(model, itemSet, 0, column, value, null);
         }

	 // get primary keys for the pointer and save the corresponding values to the item

	 XDProperty[] pkeys = column.getPointedPrimaryKeys();
	 if ( pkeys != null &&  pkeys.length > 0)
         {
	   for (int j = 0; j < pkeys.length; j++)
           {
             boolean flag = true;
             // it seems that currently a column can't be both pointer and pkey. so XDFormProperty will be ok.
	     XDFormProperty pkey = (XDFormProperty)pkeys[j];
	     flag = mergeColumnValue(model, itemSet, pkey, req);
	     if( retVal ) retVal = flag;
           }
         }
     } 
     else 
     { //  it is not a pointer column
        if ( value != null )
        {
           // Determine if the user has changed the ItemSector Value
           String event = ExcaliburUtil.getParameter(req,_handler,"EVENT");
           // On a loaditemselector event, a submitted value that differs from a non-null stored
           // value flags the model as coming from the item selector. Once the flag is set, the
           // check is skipped.
           if ((! model.isComingFromItemSelector()) && event.equals("loaditemselector"))
           {
             // Then we have to verify that this is a change from the current value.
             String currentValue = null;
             currentValue = itemSet.getStringValue(0, column);
             if ((currentValue != null) && ( ! currentValue.equals(value) ))
             {
              model.setIsComingFromItemSelector(true);
             }
           }
	       retVal = setXDItemSetValue(model, itemSet, 0, column, value, xdUom);
        }
        // An empty submission over a stored value clears it to null, which is how a user erases a
        // field.
        if ( value == null && itemSet.getStringValue(0, column) != null ) {
                retVal = setXDItemSetValue(model, itemSet, 0, column, null, null);
        }
     }
     return retVal;
   }
   
   protected boolean hasPrimaryKeyValues(XDFormProperty column, PageRequest req) throws Exception
   {
     // Returns true as soon as any pointed key has a non-empty e_ field, searching nested pointer
     // keys depth-first. Returns false when there are no keys or none of them has input.
     XDProperty[] pkeys = column.getPointedPrimaryKeys();
     if (pkeys != null && pkeys.length > 0)
     {
	   for (int j = 0; j < pkeys.length; j++)
           {
	     XDFormProperty pkey = (XDFormProperty)pkeys[j];
             String alias = pkey.getUniqueIdentificationString();
	     String editField = "e_"+alias;
	     boolean retVal = true;
	     String value = ExcaliburUtil.getParameter(req, _handler, editField);
	     if (value != null && value.equals("")) value = null;
             if (value != null) return true;
	     if (pkey.isPointer() && hasPrimaryKeyValues(pkey, req)) return true;
           }
     }
     return false;
   }

   protected boolean setXDItemSetValue(EditModel model, 
                                     XDItemSet itemSet, 
                                     int row,
                                     XDFormProperty prop, String value, XDUOM uom) throws XDException
   {
     // Delegates with ignoreError false, so failures are recorded on the model.
     return setXDItemSetValue(model, itemSet, row, prop, value, uom, false);
   }

  /**
   * Sets the xditemset value, handles the exception locally.
   */     
   protected boolean setXDItemSetValue(EditModel model, 
                                     XDItemSet itemSet, 
                                     int row,
                                     XDFormProperty prop, String value, XDUOM uom, boolean ignoreError) throws XDException
   {
	   XDConnection con = model.getXDConnection();
       XDValue xv;
       String propLabel = prop.getLabel();
       Locale locale = con.getXDLocaleInfo().getLocale();
       try 
	   {
          // Returns true once setStringValue succeeds. An XDException thrown on the way sends
          // control to the catch below.
          xv = new XDValue(value, uom);
          itemSet.setStringValue(row, prop, value, uom);	  
	      XDValue xdv = itemSet.getXDValue(0, prop);
	      return true;
       }
       catch (XDException e) 
	   {
           // Unless errors are ignored, the alert is replaced by "label:: message" in the
           // connection's locale, and the exception and hasError are recorded.
           if (!ignoreError)
           {
               String alert = model.getAlert();
               alert = propLabel+":: "+e.getLocalizedMessage(locale);
               model.setAlert(alert);
               model.setException(e);
               model.setHasError(true);
           }
           // The value is reverted whether or not the error was reported, and any failure while
           // reverting is swallowed, so the caller only ever sees false.
           try
           {
               itemSet.revertValue(row, prop);
           }
           catch (XDException eignore)
           {
           }
           return false;
       }
   }
   
   
  public EditModel doEdit( String curStateId, PageRequest request, XDEditOperationENC oper ) throws Exception 
  {
       // The edit works on the model saved under curStateId, not on a freshly built one.
       CEGeneralModel model = (CEGeneralModel)getSavedModel(curStateId,request);
       XDItemSet orgItemSet = model.getXDItemSet();
       XDConnection con = model.getXDConnection();
       XDForm form = orgItemSet.getXDForm();
       
       orgItemSet.getXDForm().setDataReturnMode(true);
       orgItemSet.getXDForm().setOverrideAutoSequenceProperties(true);

       // On modify, the configured properties are hidden before merging, so the merge leaves them
       // as stored.
       if(oper == XDEditOperationENC.MODIFY)
       {
    	   hideSomeProperties(model);
       }

       orgItemSet.setEditOperation( 0, oper);
       // If the merge throws, the exception leaves doEdit before the commit mode changes, and
       // handleEvent turns it into an alert.
       mergeFormInputIntoModel(model, request);
       if(oper == XDEditOperationENC.INSERT)
       {
           clearExternallyDerivedProperties(orgItemSet);
       }

       // Manual commit lets the result of executeEdit decide between commit and rollback. AUTO is
       // restored at the end on the success, failure and exception paths alike.
       con.setCommitMode(XDCommitModeENC.MANUAL);

       boolean done = false;
       // Error state and alert are cleared after a successful merge, so only the outcome of the
       // edit is reported.
       model.setHasError(false);
       model.resetAlert();
       try
       {	  
           done = orgItemSet.executeEdit( 0 );
           if (done)
           {
              con.commit();
              // After an insert, the new object id is stored and the model marked modified, so
              // continueedit can redirect to the edit page for the new company. A modify instead
              // shows the localized save-success alert.
              if ( oper ==  XDEditOperationENC.INSERT ) 
              {
                XDItem item = orgItemSet.getXDItem(0);
                String objId = item.getObjectID();
                model.setOrgObjId(objId);
                model.setModify(true);
              } 
              else if ( oper ==  XDEditOperationENC.MODIFY )
              {
            	String message = LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ORGEDIT.SAVE_SUCCESS");
            	model.setAlert(message);
              }
           }
           else
           {
        	  // When executeEdit returns false, the transaction is rolled back and the alert comes
        	  // from row 0's edit exception in the connection's locale.
        	  con.rollback(); 

              XDException ex = (XDException)orgItemSet.getEditXDException(0);
              String errMsg = ex.getLocalizedMessage(con.getXDLocaleInfo().getLocale());
              model.setAlert(errMsg);   
              model.setException(ex);   
              model.setHasError(true);
           }
       }
	   catch(Exception e)
       {
		  // Any exception rolls back and flags an error. The alert is set first to a localized
		  // create or save failure message, then to row 0's edit message.
		  con.rollback();
          model.setHasError(true);
          if ( oper ==  XDEditOperationENC.INSERT ) 
          {
        	String message = LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ORGEDIT.CREATE_FAILED");
        	model.setAlert(message);
            model.setAlert(orgItemSet.getEditMessage(0));   //may be more detal info from excalibur
          }
          else 
          {
        	String message = LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ORGEDIT.SAVE_FAILED");
            model.setAlert(message);
            model.setAlert(orgItemSet.getEditMessage(0));    //may be more detal info from excalibur
          }
       }
       con.setCommitMode(XDCommitModeENC.AUTO);       
       return model;
  }
  
  protected void hideSomeProperties(CEGeneralModel model) throws Exception
  {
	   // The properties listed under CSM_PROPS_ORG_EDIT_HIDDEN for this form are marked hidden
	   // from display, and null entries are skipped. Without a ModelManager nothing is hidden.
	   XDItemSet itemSet = model.getXDItemSet();
	   ModelManager mm = model.getModelManager();
	   if(mm != null)
       {
		   HrefCollection hCol = mm.getHrefCollection();
		   XDForm form = itemSet.getXDForm();
		   XDFormProperty[] props = hCol.getCustomXDFormProperties(form, "CSM_PROPS_ORG_EDIT_HIDDEN", true);
           if(props != null)
           {
               for(int i =0;i<props.length;i++)
               {
                     if(props[i] != null)
                     {
            		       props[i].setHiddenFromDisplay(true);
                     }
               }
           }
       }	   
  }
  
  public boolean handlRedirectEvents(String event, String curStateId, PageRequest request) throws Exception
  {
	  CEGeneralModel model = null;
	  String objId = null;
	  String url=null;
	  boolean eventHandled = false;
	  // continueedit returns false, meaning unhandled, when the saved model has an error, so the
	  // user stays on the page. Otherwise it redirects to CompanyEditPage "load" with STATE and
	  // ORG_OBJID, for example "STATE=s1&ORG_OBJID=42&invokerPage=p1".
	  if(event.equalsIgnoreCase("continueedit"))
      {
		model = (CEGeneralModel)getSavedModel(curStateId,request);
		//since there is exception on org level continue will stay on the same page.
		if(model != null && model.getHasError()) 
        {
			return false;
		}
	  	if(model != null)
        {
		  objId = model.getOrgObjId();
        }
	  	if(objId != null)
        {
		  url = UIHelper.createPageURL(request, "CompanyEditPage", "load", new StringBuffer().append("STATE=").append(curStateId).append("&ORG_OBJID=").append(objId).toString());
		  String cancelPage = model.getCancelPageId();
		  if(cancelPage != null && !cancelPage.equals(""))
          {
			//Set the cancel page into the URL.
		    url = new StringBuffer().append(url).append("&invokerPage=").append(cancelPage).toString();
          }
		  UIHelper.redirect(request,url);
		  }
	  	// The event counts as handled even when no object id exists, in which case no redirect is
	  	// issued.
	  	eventHandled = true;
	  }
    else if(event.equals("docancel")) 
    {
       // docancel redirects to the return URL from SessionUtils, not to the cancel URL kept in the
       // model.
       url = doCancel(curStateId,request);
       eventHandled = true;
       UIHelper.redirect(request,url);
    } 
    else if(event.equals("savemodel"))
    { 
	  String isModified = request.getParameter("IS_MODIFIED");
	  model = (CEGeneralModel)getSavedModel(curStateId,request);
      // savemodel first merges the current input into the saved model, which throws if a column
      // fails. It redirects to the tabchanged event only when SELECTED_TABID is present, passing
      // IS_MODIFIED through.
      mergeFormInputIntoModel(model, request);
  	  String tabId = request.getParameter("SELECTED_TABID");
  	  if(tabId != null )
      {
    	  	url = UIHelper.createPageURL(request, "CompanyEditPage", "tabchanged", new StringBuffer().append("STATE=").append(curStateId).append("&TABID=").append(tabId).append("&IS_MODIFIED=").append(isModified).toString());
    		eventHandled = true;
           UIHelper.redirect(request,url);
  	  }
    }
	else
	{ 
	  // Any other event goes to the base class, and its result decides whether the event counts as
	  // handled.
	  eventHandled = super.handlRedirectEvents(event, curStateId,request);
	}
	return eventHandled;
  }
  
  private String doCancel(String curStateId, PageRequest request) throws Exception
  {
	  String url = null;
	  url = SessionUtils.getReturnURL(request.getServletRequest(),request.getServletResponse());
	  return url;
  }
}
