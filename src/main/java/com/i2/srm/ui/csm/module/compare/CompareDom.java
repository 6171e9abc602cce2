/*
 * Builds and marks up the XML for an item comparison page held in one XMLResults document.
 * getDomParser must run first: it binds the results, the model manager and an XMLFactory, adds a
 * leading column with a compare radio button (and optionally an add-to-list button) per item, then
 * keeps a backup copy. compareValue then takes one row as the base: it records that row's
 * attribute name/value pairs in _tempTable and marks each attribute in every item whose value
 * differs from the base by appending a Displayspecial element. addSupplierDetails inserts supplier
 * or manufacturer columns into the same results, and most of the remaining members are accessors.
 */
package com.i2.srm.ui.csm.module.compare;

import com.i2.explore.jasper.api.AppBuiltin;
import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.PageBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.CustomXMLColumn;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.XMLResults;
import com.i2.srm.ui.csm.xml.XMLAttribute;
import com.i2.srm.ui.csm.xml.XMLButton;
import com.i2.srm.ui.csm.xml.XMLCheckBox;
import com.i2.srm.ui.csm.xml.XMLData;
import com.i2.srm.ui.csm.xml.XMLFactory;
import com.i2.srm.ui.csm.xml.XMLRadioButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Delegate class for Compare By DOM.
 */

public class CompareDom
{

	/**
	 * Base row values keyed by the attribute's Name text, filled by getBaseNode and read by
	 * getNameandValue; entries are replaced by name, and nothing in this class clears the table.
	 */
	private Hashtable _tempTable = new Hashtable();
	
	/**
	 * Reached only through the getters and setters; nothing in this class reads or fills these
	 * lists.
	 */
	private ArrayList _suppTable = new ArrayList();
	private ArrayList _manufTable = new ArrayList();
	
	private ArrayList _objVector;
	private ModelManager _modelManager;
	
	/**
	 * Working results document that every DOM method edits; null until getDomParser or
	 * setXmlResults sets it.
	 */
	private XMLResults _xRes = null;
	
	/**
	 * DOM Parser getDomParser 
	 * @param mm
	 * @param i2Session SessionBuiltin
	 * @param i2Locale LocaleBuiltin
	 * @param xr XMLResults
	 * @param _suppFlag flag
	 * @param _manufFlag flag
	 * @param _displayFlag flag
	 * @param _objVec ArrayList
	 * @param showListButton boolean
	 * @param isTabCompare boolean
	 * @throws Exception
	 */
	public void getDomParser(ModelManager mm, SessionBuiltin i2Session, LocaleBuiltin i2Locale,
	XMLResults xr,
            boolean _suppFlag, boolean _manufFlag, boolean _displayFlag, ArrayList _objVec,
                    boolean showListButton, boolean isTabCompare)
	throws Exception 
	{
		   // These assignments must come before addSupplierCheckBox, which uses _xRes, _xFactory
		   // and _modelManager.
		   _xRes = xr;
		  _noOfItems = _xRes.getItemsCount();		  
		   _xFactory     = new XMLFactory(i2Session);
		   _modelManager = mm;
		   
		   // The supplier and manufacturer flags are passed as false whatever the arguments are;
		   // only _displayFlag decides whether the column is added.
		   addSupplierCheckBox(i2Session, i2Locale, false, false, _displayFlag , showListButton, 
		                          isTabCompare, _objVec);
		   
		   //make the copy for xmlresults
		   _backupXmLResults = _xRes.createCopy(i2Session, i2Locale);
		   
	}
	
	
	
	/**
	 * To find the differences between the items
	 * @param i2Session SessionBuiltin
	 * @param rowNum int
	 * @param suppCheckBoxClicked boolean
	 * @param manufCheckBoxClicked boolean
	 * @throws DiscoveryException
	 */
     public void compareValue(SessionBuiltin i2Session, int rowNum, 
                                    boolean suppCheckBoxClicked,
                                        boolean manufCheckBoxClicked)
	throws DiscoveryException 
	{
	
			Node boXNode = null;
			Node attNode = null;
			Node itemNode = null;
			// Each lookup below may return null, and a missing header, checkBoxHeader or checkbox
			// node just skips that state update.
			Node checkNode = _xRes.getHeaderNode();
			if(checkNode != null)
			{
				// suppCheckBoxClicked true writes State CHECKED on SuppCheckBox and false writes
				// UNCHECKED; the manufacturer box below follows the same rule independently.
				if(suppCheckBoxClicked)
				{
					boXNode = _xRes.getAttNodeForName(checkNode, "checkBoxHeader");
					if(boXNode  != null)
					{				
						boXNode = _xRes.getAttNodeForName(boXNode, "SuppCheckBox");
						if(boXNode != null)
						{					
							_xRes.setElementValue(i2Session, boXNode, "State", "CHECKED");					
						}					
					}	
				}
				else
				{
					boXNode = _xRes.getAttNodeForName(checkNode, "checkBoxHeader");
					if(boXNode  != null)
					{				
						boXNode = _xRes.getAttNodeForName(boXNode, "SuppCheckBox");
						if(boXNode != null)
						{					
							_xRes.setElementValue(i2Session, boXNode, "State", "UNCHECKED");					
						}					
					}	
				}
				
				if(manufCheckBoxClicked)
				{
					boXNode = _xRes.getAttNodeForName(checkNode, "checkBoxHeader");
					if(boXNode  != null)
					{				
						boXNode = _xRes.getAttNodeForName(boXNode, "ManufCheckBox");
						if(boXNode != null)
						{					
							_xRes.setElementValue(i2Session, boXNode, "State", "CHECKED");					
						}					
					}	
				}
				else
				{
					boXNode = _xRes.getAttNodeForName(checkNode, "checkBoxHeader");
					if(boXNode  != null)
					{				
						boXNode = _xRes.getAttNodeForName(boXNode, "ManufCheckBox");
						if(boXNode != null)
						{					
							_xRes.setElementValue(i2Session, boXNode, "State", "UNCHECKED");					
						}					
					}	
				}
							
			}			
				_selItemNode = _xRes.getItemNodeAtIndex(rowNum);				
				itemNode = _xRes.getAttNodeForName(_selItemNode, "itemHeader");
				
				if(itemNode != null)
				{
					attNode = _xRes.getAttNodeForName(itemNode, "compareRadio");
					if(attNode != null)
					_xRes.setElementValue(i2Session, attNode, "State", "CHECKED");
				}
												
				// The base table must be filled before the loop, because getNameandValue compares
				// every attribute against it.
				getBaseNode(_selItemNode);
			
       					
				// The loop also covers the base row itself; its values match its own table
				// entries, so it normally gets no markers.
				for(int i=0; i<_xRes.getItemsCount(); i++)
	        	{
	            	    Node ndTemp = _xRes.getItemNodeAtIndex(i);
	            	  
	            		
	            	    // Only the chosen row keeps its compareRadio CHECKED; every other row is
	            	    // reset so an earlier selection does not stay checked.
	            	    if(i != rowNum)
	            	    {
	            	    		itemNode = _xRes.getAttNodeForName(ndTemp, "itemHeader");
			  			if(itemNode != null)
			  			{
			  				attNode = _xRes.getAttNodeForName(itemNode, "compareRadio");
			  			if(attNode != null)
			  			_xRes.setElementValue(i2Session, attNode, "State", "UNCHECKED");
			  			}	 
	            	    	
	            	    }  
	            	    
	            	    // getElementsByTagName searches all descendants, so nested Attribute
	            	    // elements are compared too.
	            	    NodeList nd1 = ((Element)ndTemp).getElementsByTagName("Attribute");
	            	    
		        for(int j=0; j<nd1.getLength();j++)
		        {
		        		getNameandValue(i2Session, nd1.item(j),j);
		        }   
	        }
       
	}
     /**
      * To get Name and Value 
      * @param nd Node
      * @param i
      * @throws DiscoveryException
      */
	private void getNameandValue(SessionBuiltin i2Session, Node nd,int i) 
					throws DiscoveryException
	{
		NodeList nl=((Element)nd).getElementsByTagName("Name");
		String _tempStr1 = new String();
		String _tempStr2 = new String();
		
		// Any marker from an earlier comparison is removed first, so the result reflects only the
		// current base row; only the first Displayspecial child is removed.
		NodeList dsNodeList = ((Element)nd).getElementsByTagName("Displayspecial");
		if(dsNodeList != null)
		{		
		
			Node dsNode = dsNodeList.item(0);
			if(dsNode != null)
			{
				nd.removeChild(dsNode);
			}
		
		}
		
		// The name is the first child of the first Name element; if that child is absent,
		// _tempStr1 stays empty.
		if(nl != null)
		{
			NodeList nl4 = nl.item(0).getChildNodes();
			if(nl4 != null)
			{
				Node nn = nl4.item(0);
				if(nn != null)
				_tempStr1 = nn.getNodeValue();
			}
		}
		
		// The value is the concatenated child values of the first Value element, or "" when there
		// is none.
		NodeList nl2=((Element)nd).getElementsByTagName("Value");	
		if(nl2 != null)
		{
			_tempStr2 = getNodeValue(nl2.item(0));
		}
		
		if((_tempStr1 != null) && (_tempStr2 != null)) 
		{
					
			// A name that the base row lacks yields null here, so that attribute is never marked.
			String _tempStr3 = (String)_tempTable.get(_tempStr1);
			
			if(_tempStr3 != null)
			{
				// Example: the base has Color=Red; this item's Color=Blue gets a Displayspecial
				// element with text Special, while Color=Red adds nothing.
				if(!_tempStr2.equals(_tempStr3))
				{
				
					// These are the same exclusions as in getBaseNode: values suppInfo and
					// manufInfo and the name info are never marked.
					if(!_tempStr2.equals("suppInfo") && 
							!_tempStr2.equals("manufInfo") && !_tempStr1.equals("info"))
					{
						Element nd1 = _xRes.getXMLDocument(i2Session).createElement("Displayspecial");
						nd1.appendChild(_xRes.getXMLDocument(i2Session).createTextNode("Special"));									
						nd.appendChild(nd1);
					}
				
					
				}
				
							
			}
		
		}
				
	}
	
	
	
	/**
	 * To get base node
	 * @param node Node
	 */
	private void getBaseNode(Node node)
	{
	    // Records each Attribute's Name and Value from the base row in _tempTable, after first
	    // removing that attribute's Displayspecial marker.
	    final NodeList attNodelist = ((Element)node).getElementsByTagName("Attribute");
	    for ( int ct = 0; ct < attNodelist.getLength(); ct++ )
	    {
	        final Node itemNode = attNodelist.item(ct);
	        NodeList nl=((Element)itemNode).getElementsByTagName("Name");
			String _tempStr1 = new String();
			String _tempStr2 = new String();
			
			NodeList dsNodeList = ((Element)itemNode).getElementsByTagName("Displayspecial");
			if(dsNodeList != null)
			{		
			
				Node dsNode = dsNodeList.item(0);
				if(dsNode != null)
				{
					itemNode.removeChild(dsNode);
				}
			
			}
			
			
			if(nl != null)
			{
			    NodeList nl4 = nl.item(0).getChildNodes();
			    if(nl4 != null)
			    {
			        final Node nn = nl4.item(0);
					if(nn != null)
					{
					_tempStr1 = nn.getNodeValue();
					}
			    }
			}
			
			NodeList nl2=((Element)itemNode).getElementsByTagName("Value");	
			if(nl2 != null)
			{
				_tempStr2 = getNodeValue(nl2.item(0));
			}
			
			if((_tempStr1 != null) && (_tempStr2 != null)) 
			{
				// Pairs with value suppInfo or manufInfo, or with the name info, are kept out of
				// the table.
				if(!_tempStr2.equals("suppInfo") && 
				!_tempStr2.equals("manufInfo") && !_tempStr1.equals("info"))														
					{									
						_tempTable.put(_tempStr1,_tempStr2);									
					}
				
			}
	    }
	}
	
	/**
	 * Concatenates the values of all direct children; for example, text children "12" and "mm"
	 * give "12mm". A null node gives "".
	 */
	private static String getNodeValue(Node node) 
	{		
		if(node == null)
		return "";
		
	    NodeList nList = node.getChildNodes();
	    StringBuffer value = new StringBuffer();	    
	    for ( int ct = 0; ct < nList.getLength(); ct++ )
	    {
	        final Node nNode = nList.item(ct);
	        value.append(nNode.getNodeValue());
	    }
	    return value.toString();
	}
		
	/**
	 * To get Supplier Table
	 * @return ArrayList
	 */
	public ArrayList getSuppTable()
	{
		return _suppTable;
	}
	
	
	/**
	 * To set Supplier table
	 * @param supp ArrayList
	 */
	public void setSuppTable(ArrayList supp )
	{
		_suppTable = supp;
	}
	
	/**
	 * To set Manufacturer Table
	 * @param supp ArrayList
	 */
	public void setManufTable(ArrayList supp)
	{
		_manufTable = supp;
	}
	
	/**
	 * To get Manufacturer table
	 * @return ArrayList
	 */
	public ArrayList getManufTable()
	{
		return _manufTable;
	}
	
	/**
	 * To Add Supplier Details
	 * @param i2App AppBuiltin
	 * @param i2Session SessionBuiltin
	 * @param i2Page PageBuiltin
	 * @param i2Locale LocaleBuiltin
	 * @param suppItem ArrayList
	 * @param type String
	 * @param emptyRowIndex ArrayList
	 * @throws XDException
	 * @throws Exception
	 */
	public  void addSupplierDetails (AppBuiltin i2App,SessionBuiltin i2Session,
                                            PageBuiltin i2Page,LocaleBuiltin i2Locale,
                                                ArrayList suppItem, String type, 
                                                    ArrayList emptyRowIndex)
    				throws XDException, Exception
    {     	
		// Precondition: suppItem is non-empty and holds XDItem objects, and the first one supplies
		// the column layout. getDomParser must already have run, so that _xRes and _xFactory are
		// set.
		final XDItem suppXDItem = (XDItem)(suppItem.get(0));
     	 
     	// These are separate results built from the supplier items; their columns are inserted
     	// into _xRes below.
     	final XMLResults xmlSupplier = new XMLResults(_modelManager, i2App, i2Session, i2Page,i2Locale,suppItem);
     	
     
     	// Row ids start above 1000 and go up by one per empty row: the first gets "1001", the
     	// second "1002".
     	int _rowNum = 1000;
     	for(int i=0; i<emptyRowIndex.size();i++)
     	{
     		if(DiscoveryConstants.DEBUG)
    		{
     			CommonFunc.debug("EMpty Row at Index ++++++"+i);
    		}
     		_rowNum = _rowNum+1;
     		Integer _emptyRowIndex = (Integer)emptyRowIndex.get(i);
     		String _rowString = (new Integer(_rowNum)).toString();
     		xmlSupplier.addEmptyRow(i2Session, _emptyRowIndex, _rowString);
     	}
     	int len = suppXDItem.getNumberOfColumns();
     	// count is the number of child nodes of the first item in _xRes, used as the insert
     	// position for the company column.
     	final Node itemNode = _xRes.getItemNodeAtIndex(0);
     	final NodeList itemNodeList = itemNode.getChildNodes();
     	final int count = itemNodeList.getLength();
     	
     	final CustomXMLColumn customCol =  new CustomXMLColumn(i2Session);
     	String title = null; 
     	
     	// Any type other than "SUPP" gets the manufacturer title.
     	if(type.equals("SUPP"))
     	{
    		title = i2Locale.Text().getString("SUPP_INFO_TXT", ""); 
    	}
    	else
    	{
    		title = i2Locale.Text().getString("MANUF_INFO_TXT", ""); 
    	}
             	    
     	final XMLAttribute xmlAtt = _xFactory.newXMLData("companyHeader", title);     		     			
     	customCol.addHeaderAtt(i2Locale,xmlAtt, title);     		
             	
     
     	// Adds one companyCol value for each item row.
     	for ( int i = 0; i < _xRes.getItemsCount(); i++ )
     	{                   
     	    final XMLData xData = _xFactory.newXMLData("companyCol", "companyCol");
     	    customCol.addValueAtt(i2Locale,xData);
     	}           
     	
     	    
     	_xRes.addCustomColumn(i2Session,customCol, count);    	       
     	
     	
     	         
     	// Property columns go at count+1, count+2 and so on, right after the company column and in
     	// the form's column order; for example, count 5 puts the first one at 6.
     	final int count1 = count +1;
     	CustomXMLColumn cusXml = null;
     	for ( int ct = 0; ct < len; ct++ )
     	{
     	    final XDFormProperty prop = suppXDItem.getXDFormProperty(ct);
     	    final String aliasVal = prop.getUniqueIdentificationString();     	        	            	    	    
     	    cusXml = xmlSupplier.getCustomColumn(i2Session,aliasVal);         	              	    	  
     	    _xRes.addCustomColumn(i2Session,cusXml, count1+ct);
     	    // For suppliers, the Name of each inserted attribute becomes "S_" plus its alias, so
     	    // WEIGHT becomes S_WEIGHT; manufacturer columns keep the plain alias.
     	    if(type.equals("SUPP"))
     	    {
         	    _xRes.setElementValue(i2Session, aliasVal, "Name", "S_"+aliasVal);
     	    }
     	    
     	}     
     	
    }
	
     
    /**
     * Add Supplier Check Box
     * @param i2Session SessionBuiltin
     * @param _suppFlag boolean value 
     * @param _manufFlag boolean value
     * @param _displayFlag boolean value
     * @param isTabCompare boolean value 
     * @param _objVec ArrayList value
     * @throws XDException
     * @throws DiscoveryException
     * @throws Exception
     */
    public void addSupplierCheckBox(SessionBuiltin i2Session, LocaleBuiltin i2Locale, 
                                            boolean _suppFlag, 
            boolean _manufFlag, boolean _displayFlag, boolean showListButton, 
                                            boolean isTabCompare,ArrayList _objVec)
    		throws XDException, DiscoveryException, Exception 
    {
        // With _displayFlag false nothing is added and _xRes is unchanged; _suppFlag and
        // _manufFlag are not read.
        XMLAttribute xmlAtt = _xFactory.newXMLData("checkBoxHeader", "checkBoxHeader");
        XMLCheckBox xmlCkBox = null;        
        final CustomXMLColumn customCol =  new CustomXMLColumn(i2Session);
        
        
        if (_displayFlag)
        {
			customCol.addHeaderAtt(i2Locale,xmlAtt, "checkBox");     		
			xmlCkBox = null;
     		xmlAtt = null;
     		// Builds one itemHeader value per item, and the loop index goes into the radio's
     		// onclick; for example, the third item gets js_Compare('2','_self').
     		for ( int i = 0; i < _xRes.getItemsCount(); i++ )
     		{
     		    final XMLData xData = _xFactory.newXMLData("itemHeader", "itemHeader");	
     		   if (_displayFlag)
    		    {
    		        String onClick = new String();
    		       	XMLRadioButton xmlradio = null;
    		       	onClick = "javascript:js_Compare('"  + i + "','_self');";
    		       	xmlradio = _xFactory.newXMLRadioButton("compareRadio", 
    		       	    i2Locale.Text().getString("COMPARE_TXT_COMPARE"), "UNCHECKED");
    		       	xmlradio.setOnClick(onClick);
    		       	xData.addAttribute(xmlradio);  
    		       	//Adding add to list button.
    		       	XMLButton xmlButton = null;
    		       	// The add-to-list button appears only when it is requested and the list
    		       	// manager reports both that it is available and that adding is valid.
    		       	if(showListButton && 
    		    			_modelManager.getListManager(i2Locale).isAvailable()
    		    			&& _modelManager.getListManager(i2Locale).isAddToListValid())
    		    	{
    		    		onClick = new String();
    		    		onClick = "javascript:addToList(";
    		    		// Example: for a tab compare where _objVec.get(2) is "77", this gives
    		    		// javascript:addToList(323,77); _objVec must hold a String at every item
    		    		// index.
    		    		if(isTabCompare)
    		    	    {
    		    			// list id used for tab compare
    		    			onClick = onClick + 323;	    	    	    	
    		    	    }
    		    		else 
    		    			// list id used for plain compare
    		    			onClick =onClick + 320 ;    		    	
    		    		onClick = onClick + "," + (String) _objVec.get(i);
    		    		onClick = onClick + ");";
    		    		 xmlButton = _xFactory.newXMLButton(i2Locale.Text().getString(
    		    				 "BTN_ADD_TO_LIST", " "), onClick);
    		        }
    		       	if(xmlButton != null)
    		    	{
    		    		xData.addAttribute(xmlButton);
    		    	}
    		    } 	
     			if(xData != null)
     			{
     				customCol.addValueAtt(i2Locale,xData);
     			}
     				
     		}           	            		 	
     		if(customCol != null)
     		{
     			// Inserted at position 0 as the leading column; getDomParser takes its backup copy
     			// after this insert.
     			_xRes.addCustomColumn(i2Session,customCol, 0);
     		}
	 	}
    }
	/**
	 * Returns the same object as getXmlResultsObject.
	 */
	public XMLResults getXmlResults() throws IOException, 				
																	DiscoveryException
	{
		return (_xRes);
	}
	
	public void setObjVector(ArrayList vc)
	{
		_objVector = vc;
	}
	
	/**
	 * Returns the backup copy of the XMLResults
	 * @return XMLResults
	 */
	public XMLResults getBackupXmlResults()
	{
		return _backupXmLResults;
	}
	/**
	 * Return this.XMLResults
	 * @return _xRes XMLReusults
	 */
	public XMLResults getXmlResultsObject()
	{
		return _xRes;
	}
	
	public void setXmlResults(SessionBuiltin i2Session, LocaleBuiltin i2Locale, XMLResults xr)
	throws Exception
	{
		_xRes = null;		
		// Stores what xr.createCopy returns rather than xr itself, so later edits go to that
		// returned object.
		_xRes = xr.createCopy(i2Session, i2Locale);
	}
	
	
	public XMLResults getCompareXml()
	{
		return _compareResults;
	}
	
	public void setCompareXml(XMLResults cXml)
	{
		_compareResults = cXml;
	}  
	
	
	/**
	 * The item node chosen as the base by the most recent compareValue call.
	 */
	private Node _selItemNode = null;
	
	/**
	 * Set by getDomParser after the checkbox column has been added; nothing else in this class
	 * assigns it.
	 */
	private XMLResults _backupXmLResults = null;	
	
	private int _noOfItems;
	private XMLFactory _xFactory = null;
	/**
	 * Held only for callers, through getCompareXml and setCompareXml.
	 */
	private XMLResults _compareResults = null;   
}
