/*
 * Drives a category browse page and a category index page. It works out the current class from the
 * request, the page config and the session's model manager, and builds HTML tables for child-class
 * columns, the tab bar and a paged alphabetical index. It also prepares search preferences and
 * forms. `getClassDetails` is the only place that assigns `_modelManager` and `_currClassLabel`,
 * and the only place that sets `_isCompCompanyConfigFound`, so it must run on this instance before
 * the other public methods. `createChildClassTable` and `drawCategoryIndexPage` read those fields,
 * and `viewEnable` reads the flag. Results go back to the page as `i2Page` variables, and the
 * class set is stored on the category browse object.
 */
package com.i2.srm.ui.csm.module.find;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.jasper.api.JasperException;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassSearchOptions;
import com.i2.explore.xdapi.XDClassSet;
import com.i2.explore.xdapi.XDClassTypeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.Tab;
import com.i2.srm.ui.csm.itemdetail.TabBar;
import com.i2.srm.ui.csm.module.personalize.Personalize;
import com.i2.srm.ui.csm.module.searchresults.SearchForm;
import com.i2.srm.ui.csm.module.searchresults.SearchParams;
import com.i2.srm.ui.csm.module.searchresults.SearchPreference;
import com.i2.srm.ui.csm.module.searchresults.SearchUtil;
import com.i2.srm.ui.csm.xml.XMLTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;

public class ClassBrowserLogic extends AppLogic
{
  /**
   * Picks the content type from the page's `CONFIG_CLASS` configuration, falling back to the model
   * manager's. It then resolves the current class label and class, and publishes the parent path.
   * Last, it records whether the starting class yields a form under the compound configuration,
   * which `viewEnable` relies on later in the same request.
   */
  public void getClassDetails() throws XDException, JasperException, IOException, Exception, DiscoveryException
  {
    // This is the only assignment of `_modelManager` in the class, so every other method depends
    // on this one having run first.
    _modelManager=(ModelManager)i2Session.get("MODEL_MANAGER");
    Configuration tempconfig=(Configuration)i2Page.get("CONFIG_CLASS");
    
    String contentType = null;
    if(tempconfig != null) contentType = tempconfig.getContentType();
    
    if (contentType == null) contentType = _modelManager.getContentType();
	
	// Only company content types get a compound configuration name. It is looked up by the company
	// alias against the browse starting class, and it stays null for other content types unless an
	// earlier call set it.
	if (CommonUtils.isCompanyContentType(contentType))
    {
      String config_alias = CommonFunc.getCompanyConfigAliasforContentType(contentType);
      
      if (DiscoveryConstants.DEBUG)
        CommonFunc.debug("contentType:" + contentType + " config_alias:" +config_alias);
      
      _compoundConfiguration = _modelManager.getDiscoverySystemConfigurations().getConfigNameByAlias(config_alias,
          _modelManager.getCategoryBrowseObj().getBrowseStartingXDClass());
      
    }
    
    XDConnection xdConn=_modelManager.getConnection();
    XDClass           rootClass = _modelManager.getCategoryBrowseObj().getBrowseStartingXDClass();
    
    XDClass currXDClass          = null;
    
    // With `BROWSE_CLASS_SET` on, the request's class name is ignored and the null label below
    // selects the class the browse object already holds as current.
    if(i2Page.getBoolean("BROWSE_CLASS_SET",false))
    {
        _currClassLabel = null;
    }
    else
    {
      // The query string `CLASS_NAME` wins. The `CLASS_NAME_BROWSE` form field is read only when
      // the query string lacks it.
      _currClassLabel          = i2Request.QueryString().getString("CLASS_NAME", null);

      if (_currClassLabel == null)
      {
        _currClassLabel = i2Request.Form().getString("CLASS_NAME_BROWSE", null);
		
		// For company content types the form value is replaced by the label of the
		// `TBL_ORGANIZATION` class. When a page configuration exists, the owner class label set
		// further down replaces that again.
		if (CommonUtils.isCompanyContentType(contentType))
        {
          _currClassLabel =_modelManager.getDiscoveryClasses().getClassLabel("TBL_ORGANIZATION");
          
        }
        
        if (_currClassLabel != null)
        {
          // URL decoding applies to the form value or the organization label. The owner class
          // label assigned after this step is used as is.
          _currClassLabel = i2Locale.urlDecode(_currClassLabel);
        }
        
        if (contentType != null && CommonUtils.isCompanyContentType(contentType) && tempconfig!=null)
        {
          _currClassLabel=tempconfig.getOwnerClassLabel();
          
        }
        
      }
    }

    // Three cases: no label falls back to the browse object's current class; "HOME" goes to the
    // starting class and turns object counts off; anything else is looked up by name. A failed
    // lookup or an empty label falls back to the current class.
    if (_currClassLabel == null)
    {
      currXDClass          = _modelManager.getCategoryBrowseObj().getBrowseCurrentXDClass();
      _currClassLabel          = currXDClass.getName();
    }
    else if (_currClassLabel.equals("HOME"))
    {
      currXDClass = _modelManager.getCategoryBrowseObj().getBrowseStartingXDClass();
      _currClassLabel = currXDClass.getName();
      _modelManager._browseCount=false;
    }
    else
    {
        // An empty label skips the lookup, leaving `currXDClass` null, so the fallback below takes
        // the current browse class.
        if (_currClassLabel != null && !_currClassLabel.equals(""))
          currXDClass = xdConn.getXDClassByName(_currClassLabel);

      if (currXDClass == null)
      {
        currXDClass = _modelManager.getCategoryBrowseObj().getBrowseCurrentXDClass();
        _currClassLabel = currXDClass.getName();
      }
    }
    
    // With `APLHABET=All` the current class becomes the starting class, while `_currClassLabel`
    // keeps the label resolved above.
    String trial1=i2Request.QueryString().getString("APLHABET","");
    
    
    if (trial1.equals("All"))
    {
    	currXDClass  = _modelManager.getCategoryBrowseObj().getBrowseStartingXDClass();
    
    }
      
    // `COUNT_ON=ON` or `OFF` flips the count flag on the session model manager, so the choice
    // persists into later requests. Any other value leaves the flag as it was.
    String Count_On_Off=i2Request.QueryString().getString("COUNT_ON","");
    if(Count_On_Off.equals("ON"))
	{
    _modelManager._browseCount=true;
	}
    if(Count_On_Off.equals("OFF"))
	{
    _modelManager._browseCount=false;
	}
    if (i2Request.QueryString().getString("COUNT_ON")==null)
    {
      Count_On_Off="ON";
    }
    
      if (DiscoveryConstants.DEBUG) CommonFunc.debug("In classbrowserlogic.java getting parent path for root = " + rootClass.getLabel() + " current =" +
          currXDClass.getLabel());

    // The path runs from the browse root down to the current class and is published as
    // `PARENT_CLASSES` for the breadcrumb.
    XDClass[]         parentClasses   = currXDClass.getParentPath(rootClass);

    i2Page.set("PARENT_CLASSES", parentClasses);

      if (DiscoveryConstants.DEBUG) CommonFunc.debug("In classbrowserlogic.java setting current xdclass = " + currXDClass.getLabel());

    // Both holders are updated so that later requests with no class name fall back to this class
    // through `getBrowseCurrentXDClass`.
    _modelManager.setCurrentXDClass(currXDClass);
    _modelManager.getCategoryBrowseObj().setBrowseCurrentXDClass(currXDClass);
    
    // Event 2004 is the index-class click that `handleEventInIndexPage` also handles. Either it or
    // the breadcrumb flag rebuilds the search form from the stored find-page preference.
    int eventType   = i2Request.Form().getInt("BROWSE_EVENT_TYPE", -1);
    String strBreadFlag   = i2Request.Form().getString("INDBREADCRUMP", "N");
    if(eventType == 2004 || strBreadFlag.equals("Y"))
    {
      setSearchFormAndXML();
    }
    
     if(i2Request.QueryString().getString("DASH_BOARD_FLAG", "N").equals("Y"))
    {
      setSearchXmlForDashBoard();
    }
    
   
    // The timer value stays 0 when performance logging is off, and stop is called only under the
    // same condition.
    long getXDFormFromDescriptor=0;
    if (_modelManager._writePerfLog)
      getXDFormFromDescriptor = _modelManager.startTimer();
    
    
    if (_modelManager.getCategoryBrowseObj().getBrowseStartingXDClass() != null)
    {
  
      // The flag is reset only when a starting class exists. With no starting class it keeps the
      // value from an earlier call on this instance.
      _isCompCompanyConfigFound=false;
      XDForm _xdForm=null;
      // Folders never get a form, so the flag stays false for a folder starting class.
      if (_modelManager.getCategoryBrowseObj().getBrowseStartingXDClass().getType() != XDClassTypeENC.FOLDER)
      {
      // `_compoundConfiguration` may be null here for non-company content types.
      _xdForm= CommonFunc.getXDFormFromDescriptor(_modelManager.getCategoryBrowseObj().getBrowseStartingXDClass(),
          _compoundConfiguration, false); 
      
      
      }
      
	  if(_xdForm != null)
      {
       _isCompCompanyConfigFound=true;
  	     
      }
      

    
    }

    
    if (_modelManager._writePerfLog)
      _modelManager.stopTimer(getXDFormFromDescriptor,"getXDFormFromDescriptor");
    
  }
  
  
//Method that generates the html table to display the listing of all children of the
  // selected xdclass. Each row represents a particular child. The method calls the helper
  // method addChildClassRows() to generate the rows.
  // side effect:   sets the CHILD_CLASS_TABLE var in i2Page with the generated html.
  public void createChildClassTable() throws XDException, Exception
  {
    // Reads the column's inputs from page variables. `CB_COL` defaults to 1, and `DSC_AVAILABLE`
    // defaults to true.
    XDClass[]         childClasses   = (XDClass[])i2Page.get("CHILD_CLASSES");
    XDClass           nextColAncestor    = (XDClass)i2Page.get("NEXT_ANCESTOR");
    boolean           isLastCol      = i2Page.getBoolean("IS_LAST_COL");
    

         // Stored in fields because `addChildClassRows` and `drawCategoryIndexPage` read
         // `_configObj` and `_discSysConfAvailable` rather than taking them as parameters.
         _configObj       = (Configuration)i2Page.get("CONFIG_CLASS");
        _discSysConfAvailable = i2Page.getBoolean("DSC_AVAILABLE", true);
    
    
    int cbColumnNo = i2Page.getInt("CB_COL", 1);
    
    String key = "";
    
    // This provides a "rolling cache" of what went out in HTML recently.  The string contains the information necessary to regenerate it:
    // What column is being shown, whether or not it is the last column, whether or not the selected entry allows a view, and some additional info.
    XDClass currClass = _modelManager.getConnection().getXDClassByName(_currClassLabel);
    
    // The cache key carries no count state, so caching is limited to requests with object counts
    // off. Depth level 0 caches every column; otherwise only columns up to that number are cached.
    // For example, with level 2, columns 1 and 2 are cached and column 3 is rebuilt each time.
    // Both the first child and the ancestor need non-empty DB names.
    boolean bOkToCache = DiscoveryConstants.CATEGORY_CACHE_ENABLE && !_modelManager._browseCount && currClass!=null &&
                                        (DiscoveryConstants.CATEGORY_CACHE_DEPTH_LEVEL==0|| //Always cached
                                        DiscoveryConstants.CATEGORY_CACHE_DEPTH_LEVEL>=cbColumnNo) && //Cached at the correct level
                                            childClasses != null && childClasses.length>0 && childClasses[0].getDBName() != null && //Is not a class that is empty of children
                                            childClasses[0].getDBName().length()>0 &&
                                            nextColAncestor != null && nextColAncestor.getDBName() != null && //Always has an ancestor
                                            nextColAncestor.getDBName().length()>0;
    if (bOkToCache)
    {
      // `lc` encodes the last-column flag as "1" or "0" so the same children render separately for
      // the last and non-last positions.
      String lc = "0";
      if (isLastCol) lc = "1";
      
      // `showView` stays "F" for folders and when `viewEnable` refuses. It becomes "Y" when a view
      // is allowed, and "N" when the system configuration is unavailable.
      String showView = "F";
      String config_alias = "";
      // The alias is filled only for company content types and stays empty otherwise.
      if (_configObj!=null && CommonUtils.isCompanyContentType(_configObj.getContentType()))
      {
       config_alias=CommonFunc.getCompanyConfigAliasforContentType(_configObj.getContentType());
      };
      _compoundConfiguration = _modelManager.getDiscoverySystemConfigurations().getConfigNameByAlias(config_alias, currClass);
      if (currClass.getType() != XDClassTypeENC.FOLDER)
      {
        if (_discSysConfAvailable)
        {
          if (viewEnable(currClass, _configObj, _compoundConfiguration))
            showView = "Y";
        }
        else
          {
            showView = "N";
          }
        }
      // Example key: column 2, not last, view allowed, ancestor DB name `ELEC`, first child `RES`
      // gives "cbl.2.0.Y.ELEC.RES". Only the first child's DB name stands for the whole child
      // list.
      key = "cbl." + cbColumnNo + "." + lc + "." + showView + "." + nextColAncestor.getDBName() + "." + childClasses[0].getDBName();
      //Search the cache...
      String cachedHtml = (String)_modelManager.getConstantsFactory().getGroupCache().get(key);
      if (cachedHtml != null)  //If we have cached valid HTML, use it.
      {
        if (DiscoveryConstants.OUTPUT_CATEGORY_CACHE_SIZE)
          System.out.println("The number of entries in this database's cache is " + _modelManager.getConstantsFactory().getGroupCache().size());
        // A cache hit returns before any HTML is built and before the cache is written again.
        i2Page.set("CHILD_CLASS_TABLE", cachedHtml);
        return;
      }
    }

    
    String htmlBuffer = new String();

    // A null child array yields a one-row blank table. An empty array goes through
    // `addChildClassRows`, which also yields one blank row.
    if (childClasses==null)
    {
      htmlBuffer             = "<TABLE class=\"table4\" border=\"0\" cellPadding=\"0\" cellSpacing=\"0\" width=\"100%\">";
      htmlBuffer = htmlBuffer + "<TR><TD>&nbsp;</TD></TR>";
      
      htmlBuffer             = htmlBuffer + "</TABLE>";
      
     
    }
    else
    {
      
      htmlBuffer             = "<TABLE class=\"table4\" border=\"0\" cellPadding=\"0\" cellSpacing=\"0\" width=\"100%\">";
      htmlBuffer             = htmlBuffer + addChildClassRows(childClasses, nextColAncestor,
          isLastCol);
      htmlBuffer             = htmlBuffer + "</TABLE>";
      
    }

    //Put the results in the cache.
    if (bOkToCache)
    {
      // Stored under the key computed above, only when the same caching conditions held at the
      // start.
      _modelManager.getConstantsFactory().addToGroupCache(key, htmlBuffer);
      if (DiscoveryConstants.OUTPUT_CATEGORY_CACHE_SIZE)
        System.out.println("The number of entries in this database's cache is " + _modelManager.getConstantsFactory().getGroupCache().size());
    }
    
    i2Page.set("CHILD_CLASS_TABLE", htmlBuffer);
    }
    
    // This generates the next column in the category list, containing all the children of
    // one particular category.
    // input:    childClasses       - the XDClasses which are representing the current child column.
    //           nextColAncestor    - the next column will expand this particular child of the children.
    //           isLastCol          - whether or not the column in question is the last column (i.e., does nor
    //                                show any ancestors, and thus has no notion of a "selected" category.
    // output:   The code to create the next column as HTML.
    private String addChildClassRows(XDClass[] childClasses, XDClass nextColAncestor,
        boolean           isLastCol) throws XDException, Exception
  {
    // Each non-excluded class yields two rows: a name cell plus a right cell (with an optional
    // view link and image), then a one-pixel separator row.
    String tempHtmlBuffer = new String();
    
    
    
      // An empty array returns a single blank row so the enclosing table is never empty.
      if (childClasses.length==0)
      {
        tempHtmlBuffer = tempHtmlBuffer + "<TR><TD>&nbsp;</TD></TR>";
        return tempHtmlBuffer;
      }
     
    StringBuffer searchClassBuf     = null;
    String       tempStr            = null;    
    
    
   // The view link text comes from the locale bundle and defaults to an empty string.
   String viewString=i2Locale.Text().getString("TXT_BROWSE_VIEWNAME","");
    
    for(int x=0; x<childClasses.length; x++)
    {
      searchClassBuf = null;
      tempStr        = null;
      searchClassBuf = new StringBuffer();
      tempStr        = new String();

      XDClass xClass = childClasses[x];
     
      // Excluded classes produce no rows at all, not even a separator.
      if (!xClass.isExcluded())
      {
        if (DiscoveryConstants.DEBUG) CommonFunc.debug("Class Not Excluded ++++++" + xClass.getLabel());

          searchClassBuf.append("Javascript:search('");
          // Quotes and backslashes are escaped before URL encoding so the name stays a valid
          // single-quoted JavaScript argument.
          searchClassBuf.append(i2Locale.urlEncode(escapeSingleQt(xClass.getName())));
          searchClassBuf.append("')");

          boolean  isNewImage = false;
        
        tempStr = i2Locale.urlEncode(escapeSingleQt(xClass.getName()));
        
        StringBuffer hrefTextBuf = new StringBuffer();
        hrefTextBuf.append("Javascript:displayClass('");
        hrefTextBuf.append(tempStr);
        hrefTextBuf.append("')");
          
          
String strClass=null;
        
        // The shown text is the display label or the class name, depending on
        // `SHOW_DISPLAY_LABEL`. Links always carry the name.
        if (DiscoveryConstants.SHOW_DISPLAY_LABEL)
        {
          strClass = xClass.getLabel();
        }
        else
        {
          strClass = xClass.getName();
        }
        
        
        // Counts are appended only with counts on, and only when there is no configuration, the
        // source is REFERENCE, or an INTERNAL source has an item content type. The result reads
        // "text[count]", with the count formatted by the connection's locale info with no fraction
        // digits.
        if((_configObj==null || _configObj.getSourceType().equals(DiscoveryConstants.REFERENCE)
             || (_configObj.getSourceType().equals("INTERNAL")&&(CommonUtils.isItemContentType(_configObj.getContentType()))))
              && _modelManager._browseCount==true) 
        {
          
        _modelManager.getConnection().getXDLocaleInfo().getLocale();
        
        	
        XDLocaleInfo   locInfo   = _modelManager.getConnection().getXDLocaleInfo();
         
        String sObjCount= locInfo.formatDouble(xClass.getObjectCount(), 0, 0, true);
      StringBuffer countBuf=new StringBuffer();
      
        countBuf.append(strClass);
        countBuf.append("[");
        countBuf.append(sObjCount);
        countBuf.append("]");
        
        strClass=countBuf.toString();
      
      }
          
        
String cssClassName = new String();
     
     // Marks the child that the next column expands, which only applies when this is not the last
     // column.
     if (!isLastCol && nextColAncestor == xClass)
     {
        isNewImage = true;
     }
		
        
        		boolean _isColSel = false;

		    if (isLastCol)
		    {
			if (xClass.isBottomClass() && xClass.getName().equals(_modelManager.getCategoryBrowseObj().getBrowseCurrentXDClass().getName()))
			    _isColSel = true;
		    }
		 
		if (isLastCol)
		{
			if(_isColSel)
			  cssClassName = "rowHighlight";
			else
			  cssClassName = "BrowseUnselected";
		}
		else if (isNewImage)
		{
		  cssClassName = "BrowseUnselected";
		}
		else if(!xClass.isBottomClass())
		{ 
		  
	        }
		
		
		
		 // This decides the name cell's style. The browse object's current class, or the expanded
		 // ancestor in a non-last column, gets "rowHighlight"; everything else gets
		 // "BrowseUnselected".
		 if (xClass.getName().equals(_modelManager.getCategoryBrowseObj().getBrowseCurrentXDClass().getName()))
			cssClassName = "rowHighlight";
		 else if (!isLastCol && nextColAncestor == xClass)
		 	cssClassName = "rowHighlight";
		 else
		 	cssClassName = "BrowseUnselected";
          
          tempHtmlBuffer = tempHtmlBuffer + "<TR>";
         
          tempHtmlBuffer = tempHtmlBuffer + "<TD class=\""+cssClassName+"\" height=\"16\" align=\"left\" valign=\"bottom\" NOWRAP=\"\">";
		 
		 
          tempHtmlBuffer = tempHtmlBuffer + "<A HREF=\"" + hrefTextBuf + "\">" + strClass + "</A></TD>";
          
          String classLabel=xClass.getName();
          
          boolean hasGoneInsidceIf=false;
           
          String   cssViewCLassName   = "BrowseUnselected";
          // The right cell is built here for the current class, for the expanded ancestor
          // (compared by reference), and for every bottom class. Other classes get a plain cell
          // further down.
          if(classLabel.equals(_modelManager.getCategoryBrowseObj().getBrowseCurrentXDClass().getName())
          
              ||((nextColAncestor==xClass)||(xClass.isBottomClass())))
            
          {
            hasGoneInsidceIf=true;
              // Bottom classes, and a non-folder ancestor being expanded, get a fresh search link
              // built from the class name.
              if(xClass.isBottomClass())
              {
              	  searchClassBuf = new StringBuffer();
          		  searchClassBuf.append("Javascript:search('");
          		  searchClassBuf.append(i2Locale.urlEncode(escapeSingleQt(classLabel)));
                  searchClassBuf.append("')");
              }
              else if ( xClass.getType() != XDClassTypeENC.FOLDER)
            {
            if(!isLastCol && nextColAncestor == xClass)
              {
                
                searchClassBuf = new StringBuffer();
            		searchClassBuf.append("Javascript:search('");
            		searchClassBuf.append(i2Locale.urlEncode(escapeSingleQt(classLabel)));
                    searchClassBuf.append("')");
              }
            else
            {
              StringBuffer displClassBuf = new StringBuffer();
     		 
     		 
     		 		 tempStr = i2Locale.urlEncode(escapeSingleQt(classLabel));
     		
                displClassBuf.append("Javascript:displayClass('");
    			displClassBuf.append(tempStr);
    			displClassBuf.append("')");

      
            }
            }
            if(nextColAncestor==xClass)
            {
              cssViewCLassName   = "BrowseVisited";
            }
            
           // The view cell uses the same highlight rule as the name cell, so both cells of a row
           // share one style.
           if (xClass.getName().equals(_modelManager.getCategoryBrowseObj().getBrowseCurrentXDClass().getName()))
		 	{
				cssViewCLassName = "rowHighlight";
			}
			 else if (!isLastCol && nextColAncestor == xClass)
			 {
			 	cssViewCLassName = "rowHighlight";
			 }
			 else
			    cssViewCLassName = "BrowseUnselected";
            
            // The view link appears only for non-folder classes that `viewEnable` accepts under
            // the current configuration and compound configuration. Otherwise the cell is left
            // blank.
            if((xClass.getType() != XDClassTypeENC.FOLDER) && viewEnable(xClass, _configObj, _compoundConfiguration))
            {
              tempHtmlBuffer = tempHtmlBuffer + "<TD class=\""+cssViewCLassName+"\" height=\"16\" align=\"right\" valign=\"bottom\" NOWRAP=\"\">";
              tempHtmlBuffer = tempHtmlBuffer + "&nbsp;&nbsp;<A HREF=\"" + searchClassBuf + "\">" + viewString + "</A>";
                                
              
            }
            else
        {
              tempHtmlBuffer = tempHtmlBuffer + "<TD align=\"right\" class=\""+cssViewCLassName+"\" height=\"16\" align=\"right\" valign=\"bottom\" NOWRAP=\"\">&nbsp;";
          }
          
      }
      
          // Classes that skipped the block above get an empty right cell styled
          // "BrowseUnselected".
          if (hasGoneInsidceIf==false)
        { 
          
          tempHtmlBuffer = tempHtmlBuffer + "<TD align=\"right\" class=\""+cssViewCLassName+"\" height=\"16\" align=\"right\" valign=\"bottom\" NOWRAP=\"\">&nbsp;";
          
        }
           

          // Every non-bottom class gets the `view.gif` image in its right cell, whichever branch
          // opened that cell.
          if (!xClass.isBottomClass())
          {
            
            tempHtmlBuffer = tempHtmlBuffer + "&nbsp;<IMG  SRC=\"../../images/csm/view.gif\"  BORDER=\"0\"/></IMG>";
        }
          tempHtmlBuffer = tempHtmlBuffer + "</TD>";
          
          
          tempHtmlBuffer = tempHtmlBuffer + "</TR>";
         
          // The separator row spans three columns and holds a 1x1 pixel image.
          tempHtmlBuffer = tempHtmlBuffer + "<TR><td class=\"tablebackground\" height=\"1\" align=\"left\" colspan=\"3\">";
          
          tempHtmlBuffer = tempHtmlBuffer + "<IMG src=\"../../images/csm/pixel.gif\" width=\"1\" height=\"1\"></IMG></td></TR>";
    }
  }

    return tempHtmlBuffer;
  }
    /**
     * Backslash-escapes single quotes and backslashes for use inside a single-quoted JavaScript
     * string. For example, "O'Hare\x" becomes "O\'Hare\\x". A null value throws on `length()`.
     */
    private static String escapeSingleQt(String value)
  {
    StringBuffer newValue = new StringBuffer();

    int    valueLen = value.length();

    for (int i = 0; i < valueLen; i++)
    {
      char   c = value.charAt(i);

      if (c == '\'')
        newValue.append("\\\'");
      else if (c == '\\')
      {
        newValue.append("\\\\");
      }
      else
        newValue.append(c);
    }

    return newValue.toString();
  }
  
    /**
     * Adds one tab for each enabled section in the order Browse, Index, Dashboard. Each enabled
     * tab takes the next index from 0. The active index is the tab whose letter matches the browse
     * object's tab type, unless `TAB_INDEX` overrides it. For example, with Browse off and type
     * "D", Index is 0, Dashboard is 1, and 1 is active. When nothing matches and there is no
     * override, the active index is -1.
     */
    public void getTab() throws XDException, DiscoveryException, Exception
    {
      
  TabBar tabBar = new TabBar();
  
  String tabId =_modelManager.getCategoryBrowseObj().getBrowseTabType();
  int _catId = -1;
  int _browseId = -1;
  int _currBrowseId = -1;
  
  Tab tab = null;
  
  if(DiscoveryConstants.SHOW_BROWSE)
  {
    
    _browseId++;
    if("B".equals(tabId))
      _currBrowseId = _browseId;
      
  // The link passes both the tab's index and its letter to `switchTab`.
  tab = new Tab(i2Locale.Title().getString("BrowseCatTxt",""), new String(new StringBuffer().append("javascript:switchTab(").append(
      _browseId).append(",'B')").toString()), null);

      tabBar.addTab(tab);
}  
  
  if(DiscoveryConstants.SHOW_CATEGORY_INDEX)
  {
    _browseId++;
    if("I".equals(tabId))
      _currBrowseId = _browseId;
  tab = new Tab(i2Locale.Title().getString("CatIndexTxt",""), new String(new StringBuffer().append("javascript:switchTab(").append(
      _browseId).append(",'I')").toString()), null);
   tabBar.addTab(tab);
   _catId = _browseId;
  }
  
  if(DiscoveryConstants.SHOW_DASHBOARD)
  {
    _browseId++;
   
  tab = new Tab(i2Locale.Text().getString("HOME_DASHBOARD_HDR_TXT",""), new String(new StringBuffer().append("javascript:switchTab(").append(
      _browseId).append(",'D')").toString()), null);
    tabBar.addTab(tab);
  if("D".equals(tabId))
          _currBrowseId = _browseId;
  }
  
  // A `TAB_INDEX` query parameter takes precedence over the index derived from the tab type.
  _browseId=i2Request.QueryString().getInt("TAB_INDEX",_currBrowseId);
  CommonFunc.debug("_browseId:"+_browseId);
  tabBar.setActiveIndex(_browseId);
  
  // Publishes both the drawn table and the tab bar object.
  XMLTable xl = tabBar.drawTabTable();
      i2Page.set("TAB_TABLE", xl);
      i2Page.set("TAB_BAR",tabBar);
    }
  
  /**
   * Handle the case where user has clicked the 'Locate' button on the Category
   * page.
   * 
   * @return XDClassSet
   */
  private XDClassSet locateCategoryClicked() throws DiscoveryException, XDException
  {
    XDClassSet xdSet = null;
    String locateText = null;
    
	
    // Returns null unless `LocateFlag` is "Y". A missing `locateTxt` field gives a single space,
    // which counts as non-empty text and so still takes the contains-filter branch.
    if (i2Request.QueryString().getString("LocateFlag", "NONE").equals("Y"))
    {
      locateText = i2Request.Form().getString("locateTxt", " ");
     // A request carrying `COUNT_ON` is a count toggle, so the stored class set is reused instead
     // of searching again.
     if(i2Request.QueryString().getString("COUNT_ON")!=null)
     {	    
     xdSet = _modelManager.getCategoryBrowseObj().getClassSet();
     }
     else
     {
      _modelManager.setBooleanForBrowse(true);
      try
      {
      // Searches classes whose alias or label contains the text. `getNextPage` loads the first
      // page. Any exception is caught, so the method returns whatever `xdSet` holds at that point,
      // null if the search call itself failed.
      xdSet = _modelManager.getConnection().getPagedXDClasses(getXDClassSearchOptions(true, locateText, false));
      
      // Getting the pages so that list is retrieved
      xdSet.getNextPage();
      }
      catch(Exception e)
      {
    
      }
    }// else part
    }// if part
    // The set is not stored here; `handleEventInIndexPage` stores it after computing the paging
    // flags.
    return xdSet;
  }

  /**
   * Handle the case where user has clicked the link to the next/prev page of the
   * category index page.
   * 
   * @throws DiscoveryException
   * @throws XDException
   * @return the class set of the category index page, or null if neither link was clicked
   */
  private XDClassSet nextPrevCategoryClicked() throws DiscoveryException, XDException
  {
    XDClassSet classSet = null;
    
    // Next takes precedence over Prev when both are "Y". Either one moves the stored set in place
    // and writes the same object back. With neither, null is returned.
    if (i2Request.QueryString().getString("NextInd", "N").equals("Y"))
    {
      //only if Next has been clicked
      
      classSet = _modelManager.getCategoryBrowseObj().getClassSet();
      classSet.getNextPage();
      _modelManager.getCategoryBrowseObj().setClassSet(classSet);
    }
    else if (i2Request.QueryString().getString("PrevInd", "N").equals("Y"))
    {
      //only if Prev has been clicked
      classSet = _modelManager.getCategoryBrowseObj().getClassSet();
      classSet.getPreviousPage();
      _modelManager.getCategoryBrowseObj().setClassSet(classSet);
    }
    
    return classSet;
  }

  /**
   * Handle the case where user has clicked the link for a particular Character
   * of the category index page.
   * 
   * @throws Exception
   * @return the classes starting with the clicked character, or null if no character was clicked
   */
  private XDClassSet indexCharClicked() throws DiscoveryException, XDException, Exception
  {
    XDClassSet classSet = null;
    
    // Runs only when `AlphaChecked` is "Y". The letter comes from the `APLHABET` parameter,
    // default empty. The value "All" removes the filter in `getXDClassSearchOptions`.
    if (i2Request.QueryString().getString("AlphaChecked", "NONE").equals("Y"))
    {
	    _modelManager.setBooleanForBrowse(false);
      String alphaChar = i2Request.QueryString().getString("APLHABET", "");
      
      //only if the character has been clicked
      classSet = _modelManager.getConnection().getPagedXDClasses(getXDClassSearchOptions(false, alphaChar, true));
      
      // Loads the first page of the prefix search and stores the new set on the browse object.
      classSet.getNextPage();
      _modelManager.getCategoryBrowseObj().setClassSet(classSet);
    }
    
    return classSet;
  }
  
  /**
   * Clicking a class in the index keeps the current page: the stored set is returned unchanged and
   * written back. Null is returned when `CLASS_NAME_BROWSE` is absent.
   */
  private XDClassSet indexClassClicked() throws DiscoveryException, XDException
  {
    XDClassSet classSet = null;
    String className = i2Request.Form().getString("CLASS_NAME_BROWSE"); 
      
    if (className != null)
    {
      classSet = _modelManager.getCategoryBrowseObj().getClassSet();
      _modelManager.getCategoryBrowseObj().setClassSet(classSet);
    }
    return classSet;
  }

    /**
     * Runs a locate-style search using the clicked class name as a contains filter, loads its
     * first page and stores it. Without `CLASS_NAME_BROWSE` it returns null.
     */
    private XDClassSet breadcrumbClicked( ) throws DiscoveryException, XDException
    {
      XDClassSet classSet = null;
      String className = i2Request.Form().getString("CLASS_NAME_BROWSE"); 
      
      if (className != null)
      {
       _modelManager.setBooleanForBrowse(true);
       classSet = _modelManager.getConnection().getPagedXDClasses(getXDClassSearchOptions(true,className, false));
       classSet.getNextPage();
       _modelManager.getCategoryBrowseObj().setClassSet(classSet);
      }
      
      
      return classSet;
    }

  /**
   * Default processing of the events.
   * 
   * @throws DiscoveryException
   * @throws XDException
   * @throws Exception
   */
  private XDClassSet defaultProcessing() throws DiscoveryException, XDException, Exception
  {
    int         _categoryPerPage = DiscoveryConstants.CategoryPerPage;
    XDClassSet classSet = null;

    // Reload the classes unless an index type is set or a stored class set is being restored
    String indexType = i2Request.Form().getString("INDEX_TYPE", "Z");
    // Reloads from scratch unless `INDEX_TYPE` is A, L or C (index, locate or character views).
    // Reloading also happens when `RESTORE` is present but nothing is stored yet. The default "Z"
    // with no `RESTORE` always reloads.
    if(!indexType.equals("A") && !indexType.equals("L") && !indexType.equals("C") && (i2Request.QueryString().get("RESTORE")==null|| _modelManager.getCategoryBrowseObj().getClassSet()==null))
    {
      classSet = _modelManager.getConnection().getPagedXDClasses(getXDClassSearchOptions(false,null, false));
      _modelManager.setBooleanForBrowse(false);
      // The batch size is set before the first page is fetched, so the page holds at most
      // `CategoryPerPage` classes.
      classSet.setBatchSize(_categoryPerPage);
      classSet.getNextPage();
    }
    else
       classSet = _modelManager.getCategoryBrowseObj().getClassSet();

  
    return classSet;
  }

  /**
   * To handle the events 1. Clicking the >>
   * link to go to the next page of the classes in the category index page.
   * 2.Clicking the << link to go to the prev page of the classes in the category
   * index page. 3.Clicking any of the letter on the navigation bar of the
   * category index page 4.Clicking any of the category listed in the category
   * index page 5.Clicking the 'Locate:' button of the category page
   * 6.Default(first time) loading
   * 
   * @throws XDException
   * @throws DiscoveryException
   * @throws Exception
   */
  public void handleEventInIndexPage() throws XDException, DiscoveryException, Exception
  {
    XDClassSet _classSet = null;
    // Event codes: 2001 locate, 2002 next/prev, 2003 letter, 2004 index class, 2005 reuse the
    // stored set, 2006 breadcrumb. Any other code does default processing. Codes 2002, 2005 and
    // 2006 leave the index type null.
    int eventType = i2Request.Form().getInt("BROWSE_EVENT_TYPE",-1);

    String _indexType = null;
     
    switch (eventType)
    {
      case 2001 :
            _classSet= locateCategoryClicked();
	    _indexType = "L";
            break;
             
      case 2002 :
            _classSet= nextPrevCategoryClicked();
            break;
            
      case 2003 :
            _classSet= indexCharClicked();
	    _indexType = "C";
            break;
              
      case 2004:
            _classSet= indexClassClicked();
	    _indexType = "A";
            break;
              
      case 2005 :
            _classSet = _modelManager.getCategoryBrowseObj().getClassSet();
            break;
             
      case 2006:
            _classSet = breadcrumbClicked();
            break;
             
      default :
            String indexType = i2Request.Form().getString("INDEX_TYPE", "Z");
            _indexType =indexType;
            _classSet = defaultProcessing();
            break;
         
    }
    i2Page.set("NEXT_FLAG", true);
    i2Page.set("PREV_FLAG", true);
    
    // A page shorter than `CategoryPerPage` hides Next. For example, with a page size of 20, a
    // page of 13 hides it, while a full page of 20 keeps it shown.
    if (_classSet.getNumberOfRows() < DiscoveryConstants.CategoryPerPage)
      i2Page.set("NEXT_FLAG", false);
      
    // Prev is hidden only when the page starts at relative index 0.
    if (_classSet.getRelativeStartingItemIndex() == 0)
      i2Page.set("PREV_FLAG", false);
       
    _modelManager.getCategoryBrowseObj().setClassSet(_classSet);
    // The index type lets `defaultProcessing` keep the stored set on a later request instead of
    // reloading.
    i2Page.set("INDEX_TYPE", _indexType);
  }

  /**
   * Finds the unique starting character of all the starting XDClass in the DB
   * 
   **/
  public void getCharactersForCategoryPage() throws XDException, DiscoveryException, Exception
  {
    XDClassSet xdSet1 = null;

    // Fetches every class under the starting class in one batch sized to the class count, so all
    // first letters are seen.
    xdSet1 = _modelManager.getConnection().getPagedXDClasses(getXDClassSearchOptions(false,null, false));
    int _count=_modelManager.getConnection().getNumberOfClasses(_modelManager.getCategoryBrowseObj().getBrowseStartingXDClass());
    xdSet1.setBatchSize(_count);
    xdSet1.getNextPage();

    

    ArrayList alpha = new ArrayList();
    Character charObj = null;
    XDClass tempClass2 = null;
    if (xdSet1.getNumberOfRows() > 0)
    {
      for (Enumeration enumeration = xdSet1.pageRows(); enumeration.hasMoreElements();)
      {
        tempClass2 = (XDClass) enumeration.nextElement();

        String str1 = tempClass2.getLabel();
        // Letters are upper-cased and kept once each, in the order the classes arrive, which is
        // sorted by class label.
        char charCategory = Character.toUpperCase(str1.charAt(0));
        charObj = new Character(charCategory);
        if (!alpha.contains(charObj)) // only unique characters are stored
          alpha.add(charObj);
      }
    }

    _modelManager.getCategoryBrowseObj().setAlphaArray(alpha);
  }
  

  /**
   * To make the actual html code for the index table page
   */

  public void drawCategoryIndexPage() throws XDException, DiscoveryException, Exception
  {
  
    // Renders the stored class set's current page as a grid of cells. Each cell shows a letter
    // header where the first character changes. Only the current class gets a view link.
    XDClassSet xdSet = _modelManager.getCategoryBrowseObj().getClassSet();
    ArrayList vc7     = new ArrayList();
    ArrayList vc8     = new ArrayList();
    ArrayList vc9     = new ArrayList();
    StringBuffer tempStr = new StringBuffer();
    
    _configObj     =(Configuration)i2Page.get("CONFIG_CLASS");

    Configuration tempConfig =(Configuration)i2Page.get("CONFIG_CLASS");
    
    if(xdSet.getNumberOfRows() > 0)
    {
      
       int l = 0;
        String str1             = null;

        ArrayList alpha    = new ArrayList ();

        // `vc8` holds names for every non-excluded class. `vc7` holds labels only when
        // `SHOW_DISPLAY_LABEL` is set, and `vc9` holds counts only under the count condition. The
        // loop below indexes all three by the same position.
        for(Enumeration enumeration = xdSet.pageRows(); enumeration.hasMoreElements(); )
        {
            XDClass tempClass2 = (XDClass)enumeration.nextElement();
            if (tempClass2.isExcluded())
              continue;

            str1 = tempClass2.getName();

          if (DiscoveryConstants.SHOW_DISPLAY_LABEL)
          {
            vc7.add(tempClass2.getLabel());
          }
         if((tempConfig == null ||  tempConfig.getSourceType().equals(DiscoveryConstants.REFERENCE) 
              || (tempConfig.getSourceType().equals("INTERNAL") &&(CommonUtils.isItemContentType(tempConfig.getContentType())) ))
              && _modelManager._browseCount==true)
          {
            StringBuffer countBuf=new StringBuffer();
            countBuf.append("[");
            countBuf.append(tempClass2.getObjectCount());
            countBuf.append("]");
            vc9      .add(countBuf.toString());
          
            countBuf=null;
          }
          
          if (!alpha.contains(new Character(str1.charAt(0))))
          {
               // if previous entry does not exsits, add this charcter to 
        // alpha list
               alpha.add(new Character(str1.charAt(0)));
          }

                vc8.add(str1);
        }
		
		int lt3 = 0;
        int lt4 = 0;
        char cr = ' ';
       
        l = 0;

        ArrayList trList = new ArrayList();
        int colInt = DiscoveryConstants.CategoryPerColumn;
       
        // One row string per slot in a column. Cells are appended to these rows, so the grid has
        // `CategoryPerColumn` rows.
        for( int i = 0; i < colInt; i++)
         trList.add(new String("<TR>"));

        // `obj` is the last name; reaching it (by reference) resets the row counter.
        int lastindex = vc8.size() - 1;
		Object obj = null;
				if ( lastindex > -1)			
			   obj = vc8.get(lastindex);

        String str4 = null;
        String str5 = null;
        String displayClassName =null;
        
   String alphaData = null;

        String htmlBuffer   =  "<TABLE border=0 cellspacing=0 cellpadding=0>";
        String xdclassName = "";
		
		String cssClassName = "";
		String viewTextString=i2Locale.Text().getString("TXT_BROWSE_VIEWNAME","s");
        for(;lt3 < vc8.size(); lt3++)
        {
          str4=""; 
          str5   = (String)vc8.get(lt3);
          if (DiscoveryConstants.SHOW_DISPLAY_LABEL)
          {
            displayClassName = (String)vc7.get(lt3);
          }
          else
          {
            displayClassName = (String)vc8.get(lt3);
          }
         alphaData = null;
            
            // A header such as " C " goes before the first item and before any item whose display
            // name starts with a different character than the previous one. For example, "Cable",
            // "Capacitor", "Diode" gives headers before "Cable" and "Diode". The comparison is
            // case sensitive.
            if (lt3 == 0)
            {
                
                cr = displayClassName.charAt(0);
                alphaData = " " + cr + " ";
            }
            else  

            {
                if (cr != displayClassName.charAt(0))
                {
                    
                    cr = displayClassName.charAt(0);
                
                    alphaData = " " + cr + " ";
                }
           }
tempStr = new StringBuffer();
          
          str4 = (String)vc8.get(lt3);
          			 
		  // The count is appended to the name with the same condition used when `vc9` was filled,
		  // so the index positions line up.
		  if((tempConfig == null || tempConfig.getSourceType().equals(DiscoveryConstants.REFERENCE)||(tempConfig!= null && tempConfig.getSourceType().equals("INTERNAL") &&(CommonUtils.isItemContentType(tempConfig
              .getContentType()))))
                && _modelManager._browseCount==true
                )
          {
            str4 = str4 + (String)vc9.get(lt3);
          }

          // With display labels on, the link text is the bare label. So counts only show when
          // names are displayed.
          if (DiscoveryConstants.SHOW_DISPLAY_LABEL)
          {
            xdclassName = (String)vc7.get(lt3);
          }
          else
          {
            xdclassName = str4;
          }
         
          tempStr.append("JavaScript:displayClassIndex('");
          tempStr.append(i2Locale.urlEncode(escapeSingleQt(str5)));
          tempStr.append("')");
           
        
      htmlBuffer = "";
       // Highlighting compares the class name with `_currClassLabel` from `getClassDetails`.
       if (_currClassLabel.equals(str5))
			{
				cssClassName = "rowHighlight";
			}
			else
			cssClassName = "browseTextcolor";
		  
        htmlBuffer = htmlBuffer + "<td height=\"16\" align=\"left\" valign=\"bottom\">";
		htmlBuffer = htmlBuffer + "<TABLE border=0 cellspacing=0 cellpadding=0 >";
        if (alphaData != null)
       {
		    
           htmlBuffer = htmlBuffer + "<TR><td align=\"left\" valign=\"bottom\"><SPAN CLASS=boldtext>"+alphaData+"</SPAN></TD>";
		   // A header row for the current class gets an extra blank cell.
		   if (_currClassLabel.equals(str5))
        {
           htmlBuffer = htmlBuffer + "<td align=\"left\" valign=\"bottom\">&nbsp;</TD>";
       }
		   htmlBuffer = htmlBuffer + "</TR>";
       }
		 htmlBuffer = htmlBuffer +"<TR><TD height=\"16\" align=\"left\" valign=\"bottom\" >";
		
		htmlBuffer = htmlBuffer + "<SPAN CLASS="+cssClassName+"><A HREF=\"" + tempStr + "\">" + xdclassName + "</A></SPAN>";

		 htmlBuffer = htmlBuffer + "</TD>";
        
       
        StringBuffer viewText = new StringBuffer();
        
        if (_currClassLabel.equals(str5))
        {
			 
             XDClass _currClass = _modelManager.getConnection().getXDClassByName(_currClassLabel);             
                          
        if (_configObj != null && CommonUtils.isCompanyContentType(_configObj.getContentType()))
        {
         String config_alias = CommonFunc.getCompanyConfigAliasforContentType(_configObj.getContentType());
        
         // The compound configuration is recomputed only for company content types. Otherwise it
         // keeps the value left by an earlier method.
         _compoundConfiguration  = _modelManager.getDiscoverySystemConfigurations().getConfigNameByAlias(config_alias, _currClass);
        }
          
          
          
          
          boolean showView = false;
          if ( _currClass.getType() != XDClassTypeENC.FOLDER)
          {
            
          // Unlike `createChildClassTable`, an unavailable system configuration here shows the
          // view link.
          if (_discSysConfAvailable)
          {
            if (viewEnable(_currClass, tempConfig, _compoundConfiguration))
              showView = true;
          }
          else
          {
            showView = true;
          }
          
          if (showView)
          {
             viewText.append("JavaScript:search('");
			 viewText.append(i2Locale.urlEncode(escapeSingleQt(_currClassLabel)));
			 viewText.append("')");
			     
			 htmlBuffer = htmlBuffer + "<td height=\"16\" align=\"left\" valign=\"bottom\" >&nbsp;</TD>";
			 
            htmlBuffer = htmlBuffer + "<td height=\"16\" align=\"left\" valign=\"bottom\" >";
			
			 htmlBuffer = htmlBuffer + "<SPAN CLASS=\"rowHighlight\"><A HREF=\"" + viewText + "\">" + viewTextString+ "</A></SPAN>";

			 
            htmlBuffer = htmlBuffer + "</td>";
          }
          }
          else
          {
		  
	      htmlBuffer = htmlBuffer + "<td class=\"hierarchy\" height=\"16\" align=\"left\" valign=\"bottom\">&nbsp;</td>";
          }
        }
		else
        {
		    htmlBuffer = htmlBuffer + "<td class=\"hierarchy\" height=\"16\" align=\"left\" valign=\"bottom\">&nbsp;</td>";
        }
          htmlBuffer = htmlBuffer + "</TR></TABLE>";
		  
          htmlBuffer = htmlBuffer + "</td>";
        // Appends this cell to row `l`, replacing the stored string for that row.
        String tempHtmlString = (String) trList.get(l);
     tempHtmlString    = tempHtmlString + htmlBuffer;
    
    trList.remove(l);
    trList.add(l, tempHtmlString);
          
  Object obj1 = vc8.get(lt3);

       
		  // `l` advances until the last row or the last item, then resets to 0. Items therefore
		  // fill a column top to bottom before starting the next. For example, with 3 rows, A–E
		  // places A and D in row 0, B and E in row 1, and C in row 2.
		  if(!(l == (colInt - 1) || obj1 == obj))
		   {
				  l++;
		  }
else
 {
				  l = 0;
		lt4 ++;
    }
    
         
     }
   
            String wholeTableHtml = "<TABLE border=0 cellspacing=0 cellpadding=0>";
    for (int i = 0; i < colInt ; i++)
       {
      wholeTableHtml = wholeTableHtml + (String) trList.get(i) + "</TR>";
    }

    wholeTableHtml = wholeTableHtml + "</TABLE>";
    
           
     // Publishes the grid as `INDEX_TABLE`. An empty page publishes null instead.
     i2Page.set("INDEX_TABLE", wholeTableHtml);
     
  }
  else
    i2Page.set("INDEX_TABLE",null);
  }

/**
 * Does nothing when no search parameters exist. Advanced mode optionally clears values when
 * `CLEAR_FIELDS` is "1", then reads the advanced values from the request. Simple mode copies a
 * non-empty `SMART_SEARCH_TEXTFIELD` into the smart search value.
 */
private void initSearchCriteria(boolean isAdvanced)  throws XDException, DiscoveryException
    {
        SearchParams searchObj = _modelManager.getSearchResultsData().getSearchParams();
        
        if (searchObj == null)
            return;

        if (isAdvanced)
        {
            String clearFields  = i2Request.Form().getString("CLEAR_FIELDS", "0");
            if (clearFields.equals("1"))
            {
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("ClearFields is 1, clearing search values");
                searchObj.clearValues();
            }

            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("Calling getAdvSearchValues from SearchHeader.Init");

            searchObj.getAdvSearchValues(i2Session, i2Request, false);
        }
        else
        {
          String textfield = i2Request.Form().getString("SMART_SEARCH_TEXTFIELD");
          if (textfield != null && !textfield.equals(""))
          {
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("Setting smart search value as " + textfield);
            searchObj.setSmartSearchValue(textfield);
          }
        }  
    }

    /**
     * Builds an advanced preference whose selected configuration is the label of the current
     * search form's `XDForm`. It copies the personalize toggle when one exists and stores the
     * preference as the find-page preference.
     */
    private void setSearchXmlForDashBoard()  throws Exception
    {
      SearchPreference spref = new SearchPreference();
      spref.setIsAdvanced(true);
      spref.setSelectedConfigName(_modelManager.getSearchResultsData()
      .getSearchForm().getXDForm().getLabel());
      
      Personalize pers= _modelManager.getPersonalize(); 
      if (pers != null)
      spref.setPersonalizeFlag(pers.getToggleSaveBtnStatus());
      
      i2Page.set("REDRAW_SEARCH", true);
      
      _modelManager.getSearchResultsData().setFindPageSearchPref(spref);
      
      if (DiscoveryConstants.DEBUG)
            spref.print("Inside setSearchXmlForDashBoard");      
    }
    
    private void setSearchFormAndXML()
    throws Exception
    {
      // Without a stored find-page preference nothing is rebuilt and `REDRAW_SEARCH` stays unset.
      SearchPreference spref = _modelManager.getSearchResultsData().getFindPageSearchPref();
      
      
      if (spref == null)
                 return;
     
      i2Page.set("REDRAW_SEARCH", true);
      
      if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Initializing search criteria");
      initSearchCriteria(spref.getIsAdvanced());
        
        long getXDForm=0;

        if (_modelManager._writePerfLog)
            getXDForm = _modelManager.startTimer();  
            XDForm xdForm=SearchUtil.getXDForm(this,spref);
        if (_modelManager._writePerfLog)
            _modelManager.stopTimer(getXDForm,"getXDForm");
        
        // When `SEARCH_DISABLED` is set on the page, the method returns before any form is stored,
        // even if one was built.
        if (i2Page.getBoolean("SEARCH_DISABLED", false) == true)
       return;
            
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Not default xml");

        if (xdForm != null)
        {
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("XDForm is not null");
                
            // A new search form replaces the stored one only when `SearchUtil` returned a form.
            SearchForm srchForm = new SearchForm(xdForm,_modelManager);
            _modelManager.getSearchResultsData().setSearchForm(srchForm);
            
        }
        
 }
    
    /**
     * Decides whether a "view" link is offered for a class. It is on when there is no
     * configuration. It is off for the ALL_COMPANY content type. For a company content type with
     * INTERNAL source and a non-folder class, it is off only when the flag is false and no
     * form can be built for the class with the given configuration label. Every other case leaves
     * it on.
     */
    public boolean viewEnable(XDClass className, Configuration tempConfig,
    String label) throws DiscoveryException, XDException
  {
    boolean viewOn = true;
    
    if(tempConfig != null)
    {
      if (tempConfig.getContentType().equals(DiscoveryConstants.ALL_COMPANY))
      {
        viewOn = false;
      }
      else if(CommonUtils.isCompanyContentType(tempConfig.getContentType())
         && tempConfig.getSourceType().equals("INTERNAL") )
      {
        if (className.getType() == XDClassTypeENC.FOLDER)
        {
 
        }
        else
        {
          // When `getClassDetails` found a form for the starting class, the view is on without
          // building a form for this class. Otherwise a form is tried with `label` as the
          // configuration name.
          if(_isCompCompanyConfigFound == false)
          {
            if (className.getType() != XDClassTypeENC.FOLDER)
            {
              XDForm _xdForm= CommonFunc.getXDFormFromDescriptor(className, label, false);
              if(_xdForm == null)
                viewOn = false;
            }
          }
          else
            viewOn = true;
        }
      }
    }
    else
      viewOn = true; 
    
    return viewOn;
  }
    private XDClassSearchOptions getXDClassSearchOptions(boolean isLocate, String locateText,
        boolean isPrefix) throws XDException, DiscoveryException
    {

      XDClassSearchOptions  xdClassOptions = null;

      
      xdClassOptions = _modelManager.getConnection().getXDClassSearchOptions();

      // Every search is limited to classes under the browse starting class.
      xdClassOptions.setStartingXDClass( _modelManager.getCategoryBrowseObj().getBrowseStartingXDClass());

      if (isLocate)
      {

        // With locate text, the filter matches classes whose alias or class label contains the
        // text. Null or empty text removes the filter.
        if (locateText != null && locateText.length() > 0)
        {
          xdClassOptions.setFilter(locateText);

          xdClassOptions.setFilterType(XDClassSearchOptions.FilterTypeENC.CONTAINS);

          XDClassSearchOptions.FilterByENC[] typeArray = new XDClassSearchOptions.FilterByENC[2];
          typeArray[0] = XDClassSearchOptions.FilterByENC.ALIAS;

            typeArray[1] =  XDClassSearchOptions.FilterByENC.CLASSLABEL;
   
          xdClassOptions.setFilterBy(typeArray);
        }
        else
        {
          xdClassOptions.setFilterType(XDClassSearchOptions.FilterTypeENC.NONE);
        }
      }

      // Prefix mode needs non-null text. "All" removes the filter; any other text matches class
      // labels starting with it.
      if ( isPrefix)
      {
        if (locateText.equals("All"))
        {
          xdClassOptions.setFilterType(XDClassSearchOptions.FilterTypeENC.NONE);
        }
        else
        {
          xdClassOptions.setFilter(locateText);
          xdClassOptions.setFilterType(XDClassSearchOptions.FilterTypeENC.STARTSWITH);

          if (DiscoveryConstants.SHOW_DISPLAY_LABEL)
            xdClassOptions.setFilterBy(XDClassSearchOptions.FilterByENC.CLASSLABEL);
          else
            xdClassOptions.setFilterBy(XDClassSearchOptions.FilterByENC.CLASSLABEL);
        }
      }

      // With neither mode the filter is removed, giving the full unfiltered list.
      if (!isPrefix && !isLocate)
        xdClassOptions.setFilterType(XDClassSearchOptions.FilterTypeENC.NONE);

      
      // Results are always sorted by class label.
      if (DiscoveryConstants.SHOW_DISPLAY_LABEL)
        xdClassOptions.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);
      else
        xdClassOptions.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);

      return xdClassOptions;
    }   
   
  
  /**
   * Assigned only in `getClassDetails`; every other method dereferences it.
   */
  private ModelManager _modelManager            = null;
  /**
   * Set by `createChildClassTable` and `drawCategoryIndexPage` from the page's `CONFIG_CLASS` and
   * read by `addChildClassRows`.
   */
  private Configuration _configObj               = null;
  /**
   * Stays true unless `createChildClassTable` reads `DSC_AVAILABLE` as false.
   * `drawCategoryIndexPage` also reads it.
   */
  private boolean _discSysConfAvailable = true;
    
  /**
   * A configuration name resolved by company alias. It is overwritten by `getClassDetails`,
   * `createChildClassTable` and `drawCategoryIndexPage`, and passed to form lookups and
   * `viewEnable`.
   */
  private String _compoundConfiguration=null;
    /**
     * getClassDetails sets it to true when the starting class yields a form, and to false
     * otherwise.
     */
    private boolean _isCompCompanyConfigFound=false; 
  /**
   * The current class name resolved by `getClassDetails`. It is used for cache lookups and for
   * highlighting in the index page.
   */
  private String _currClassLabel=null;
}
