package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDProperty;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.common.HrefProperty;
import com.i2.srm.ui.csm.xml.XMLFactory;
import com.i2.srm.ui.csm.xml.XMLRecord;
import com.i2.srm.ui.csm.xml.XMLTable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

	/* Base class that holds an XML result set (a header node and its item nodes)
	 * together with the bookkeeping that maps rows, indexes, object ids and quantities.
	 */
public class XMLResultsBase  {		  

	//constructor
	public XMLResultsBase( ModelManager mm, LocaleBuiltin i2Locale) throws DiscoveryException  {
		// Localized error messages
		NULL_ARGUMENT_ERROR				= i2Locale.Text().getString("COMMON_ERR_TXT_NULL_ARGUMENT");
		// All messages are looked up once here, and every exception text in this class is built
		// from them.
		ARRAY_MISMATCH_ERROR        	= i2Locale.Text().getString("COMMON_ERR_TXT_ARRAY_MISMATCH");
		NO_HEADER_NODE_ERROR			= i2Locale.Text().getString("COMMON_ERR_TXT_NO_HEADER_NODE");
		SIZE_MISMATCH_ERROR				= i2Locale.Text().getString("COMMON_ERR_TXT_SIZE_MISMATCH");
		EMPTY_HEADER_NODE_ERROR			= i2Locale.Text().getString("COMMON_ERR_TXT_EMPTY_HEADER_NODE");
		NULL_XDFORM_ERROR				= i2Locale.Text().getString("COMMON_ERR_TXT_NULL_XDFORM");
		CORRUPT_DATA_STRUCTURES_ERROR	= i2Locale.Text().getString("COMMON_ERR_TXT_CORRUPT_DATA_STRUCTURES");
		NO_CUSTOM_COLUMN_NAME_ERROR		= i2Locale.Text().getString("COMMON_ERR_TXT_NO_CUSTOM_COLUMN_NAME");
		COL_ADD_TO_EMPTY_RESULTS_ERROR	= i2Locale.Text().getString("COMMON_ERR_TXT_COL_ADD_TO_EMPTY_RESULTS");
		BAD_CUSTOM_COLUMN_ERROR			= i2Locale.Text().getString("COMMON_ERR_TXT_BAD_CUSTOM_COLUMN");
		NODE_NOT_FOUND_ERROR			= i2Locale.Text().getString("COMMON_ERR_TXT_NODE_NOT_FOUND");
		EMPTY_FILTERED_SET_ERROR		= i2Locale.Text().getString("COMMON_ERR_TXT_EMPTY_FILTERED_SET");
		
		_hrefCollection = mm.getHrefCollection();
		
		_xmlDocument  	= null;
		_headerNode		= null;
		
		_htItemNodes   	= new Hashtable();
		_xdItems		= new Hashtable();
		_htRow        	= new Hashtable();
		_htIndex   		= new Hashtable();
		_htObjId       	= new Hashtable();
		_htQty			= new Hashtable();
		_htRemoveFlags  = new Hashtable();
	}

	public void setXDForm( XDForm xdForm ) throws DiscoveryException {
		if( xdForm == null ) {
			throw new DiscoveryException("setXDForm: " + NULL_ARGUMENT_ERROR );
		}
		_xdForm = xdForm;
	}

	public XDForm getXDForm() {
		return _xdForm;
	}
	
	public void setContentType( String contentType ) throws DiscoveryException {
		if( contentType == null ) {
			throw new DiscoveryException("setContentType: " + NULL_ARGUMENT_ERROR );
		}
		_contentType = contentType;
	}

	public String getContentType() {
		return _contentType;
	}

	public String getXMLString() throws DiscoveryException {
		String xmlMessage = XMLHelper.getXMLSerializedString( _xmlDocument, false );
		return xmlMessage;
	}

	
	protected void setXMLResults( SessionBuiltin i2Session, Document document, String rows[], String objId[], ArrayList xdItems ) throws DiscoveryException {
		if ( document == null || rows == null || objId == null  ) {
			throw new DiscoveryException( "setXMLResults: " + NULL_ARGUMENT_ERROR );
		}
		if( objId.length != rows.length ) {
			throw new DiscoveryException( "setXMLResults: " + ARRAY_MISMATCH_ERROR );
		}

		try {
			_xmlDocument = document;
			
			// Only the first "Header" element is used.
			NodeList nd = _xmlDocument.getElementsByTagName( "Header" );
			if ( nd == null || nd.getLength() == 0 ) {
				throw new DiscoveryException( "setXMLResults: " + NO_HEADER_NODE_ERROR );
			}
			_headerNode = nd.item( 0 );
			nd = _xmlDocument.getElementsByTagName( "Item" );
			if( nd == null ) {
				return; //the XMLTable is empty.  Return without adding objects to the data structures.
			}
			
			// Item nodes are matched to rows by position, so the i-th "Item" element in document
			// order gets rows[i], objId[i] and, when given, xdItems.get(i).
			if( nd.getLength() != rows.length ) {
				throw new DiscoveryException( "setXMLResults: " + SIZE_MISMATCH_ERROR );
			}
						
			for( int i = 0; i < rows.length; i++ ) {
				if( _xdForm != null && xdItems == null ) {
					// With a form set and no explicit item list, row numbers are absolute, and the
					// form's item set holds a window of them. Example: startRow 20 and rowSize 10
					// map row "23" to getXDItem(3), while row "35" gets a null XDItem. A
					// non-numeric row string throws NumberFormatException, which is wrapped below.
					int startRow = _xdForm.getXDItemSet().getRelativeStartingItemIndex();
					int rowSize  = _xdForm.getXDItemSet().getNumberOfRows();
					int iRow = new Integer( rows[i] ).intValue();
					if( iRow >= startRow && iRow - startRow < rowSize) {
						// The flag is false because these nodes are already part of _xmlDocument
						// and are stored as they are.
						addItemNode( i2Session, nd.item( i ), rows[i], objId[i], false, _xdForm.getXDItemSet().getXDItem(iRow - startRow) );
					} else {
						addItemNode( i2Session, nd.item( i ), rows[i], objId[i], false, null);
					}
				} else {
					if( xdItems != null ) {
						XDItem xditem = (XDItem)(xdItems.get(i));
						addItemNode( i2Session, nd.item( i ), rows[i], objId[i], false, xditem );
					} else {
						addItemNode( i2Session, nd.item( i ), rows[i], objId[i], false, null );
					}
				}
			}

		} catch (Exception ex){
			throw new DiscoveryException(ex);
		}
	}

	/**
	 * Lazily creates an empty table document when none has been set. Later calls return the same
	 * document.
	 */
	public Document getXMLDocument( SessionBuiltin i2Session) throws DiscoveryException {
		if( _xmlDocument == null ) {
			XMLFactory f = new XMLFactory(i2Session);
			XMLTable table = f.newXMLTable();
			_xmlDocument = table.getDocument();
		}
		return _xmlDocument;
	}

	public Node getHeaderNode() {
		return _headerNode;
	}

	public Hashtable getItemNodes(){
		return _htItemNodes;
	}

	
	public Hashtable getXDItems(){
		return _xdItems;
	}
	
	public String getRowAtIndex( int index ) {
		return (String)_htRow.get( new Integer(index) );
	}

	public Node getItemNodeAtRow( String row ) {
		if( row == null ) {
			return null;
		}
		
		Node node = (Node)_htItemNodes.get( row );
		
		return node;
	}
	
	public XDItem getXDItemAtRow( String row ) {
		if( row == null ) {
			return null;
		}
		XDItem item = (XDItem)_xdItems.get(row);
		return item;
	}

	public Node getItemNodeAtRow( int rowNumber ) {
		return getItemNodeAtRow( String.valueOf( rowNumber ) );
	}

	public Node getItemNodeAtIndex( int index ) {
		String row = getRowAtIndex( index );
		if( row == null ) {
			return null;
		}
      	return getItemNodeAtRow( row );
	}

	public String getObjIdAtRow( String rowNumber ) {
		if( rowNumber == null ) {
			return null;
		}
		String objId = (String)_htObjId.get( rowNumber );
		return objId;
	}

	public String getObjIdAtRow( int rowNumber ) {
		return getObjIdAtRow( String.valueOf( rowNumber ) );
	}

	public String getObjIdAtIndex( int index ) {
		String row = getRowAtIndex( index );
		if( row == null ) {
			return null;
		}
		return getObjIdAtRow( row );
	}

	/**
	 * Returns -1 when the row has no stored quantity and no QUANTITY value, or when the value does
	 * not parse as a double. A stored non-empty string takes precedence over the item node.
	 */
	public double getQtyAtRow( String rowNumber ) throws DiscoveryException   {
		String qty = (String)_htQty.get( rowNumber );

		if( qty == null  || qty.length() == 0) {
			Node itemNode = getItemNodeAtRow( rowNumber );
			if( itemNode == null ) {
				return -1;
			}
			qty = getValueForIdentifier( itemNode, "QUANTITY" );	
			if( qty == null || qty.length() == 0) {
				return -1;
			}
		}
		try{
			double val = new Double( qty ).doubleValue();
			return val;
		} catch( NumberFormatException ex ) {
			return -1;
		}
	}

	/**
	 * DiscoveryException is turned into -1, the same value used for a missing quantity.
	 */
	public double getQtyAtRow( int rowNumber ) {
		try {
			return getQtyAtRow( String.valueOf( rowNumber ) );
		} catch (DiscoveryException ex) {
			return -1;
		}
	}

	public String getStrQtyAtRow( int rowNumber ) {
		return getStrQtyAtRow( String.valueOf( rowNumber ) );
	}

	public String getStrQtyAtRow( String rowNumber ) {
		String qty = (String)_htQty.get( rowNumber );
		return qty;
	}

	public void copyQty( XMLResults results ) throws DiscoveryException {

		for( int i = 0; i < results.getItemsCount(); i++ ) {
			// first get the qty
			String row = getRowAtIndex( i );
			// Index i is turned into a row through this object's tables, and the quantity for that
			// row is read from results. A missing quantity is stored as "-1.0", since
			// String.valueOf(-1d) gives that.
			double qty = results.getQtyAtRow( row ); 
			setQtyAtRow( row, String.valueOf( qty ) );
		}
	}

	public double getQtyAtIndex( int index ) {
		try {
			String row = getRowAtIndex( index );
			if( row == null ) {
				return -1;
			}
			return getQtyAtRow( row );
		} catch (DiscoveryException ex) {
			return -1;
		}
	}

	public void setQtyAtRow( String rowNumber, String qty ) throws DiscoveryException {
		if( rowNumber == null ) {
			throw new DiscoveryException( "setQtyAtRow: " + NULL_ARGUMENT_ERROR );
		}
		_htQty.put( rowNumber, qty );
	}

	public void setQtyAtRow( int rowNumber, String qty ) throws DiscoveryException{
		setQtyAtRow( String.valueOf(rowNumber), qty );
	}

	
	/**
	 * The header and an empty ItemSet are appended under the first "aXMLTable" element.
	 * getItemSetNode always uses the first ItemSet in the document, so later ItemSets are never
	 * used for items.
	 */
	public void addHeaderNode( SessionBuiltin i2Session, Node nd ) throws DiscoveryException {
		getXMLDocument( i2Session );
		_headerNode = importNode(_xmlDocument, nd );
		getRootNode( i2Session ).appendChild( _headerNode );
		Element itemset = _xmlDocument.createElement("ItemSet");
		getRootNode( i2Session ).appendChild ( itemset );		
	}

	public Node addEmptyRow( SessionBuiltin i2Session, int index, String rowNumber ) throws DiscoveryException {
		if( rowNumber == null ) {
			throw new DiscoveryException( "addEmptyRow: " + NULL_ARGUMENT_ERROR );
		}

		Node itemNode = createEmptyItem();
		// The row at the target index is captured before anything moves. If a row, rather than
		// null, is found there, the shifting loop below moves that row and every later one.
		String row = (String)_htRow.get( new Integer(index) );
		Integer rowIndex = (Integer)_htIndex.get( rowNumber );
		// The row is added at the end instead when the index is negative or past the last entry,
		// when the row number is already registered, or when the ItemSet has no children. In that
		// path the node is imported, and the row number is also used as the object id.
		NodeList childNodes = getItemSetNode( i2Session ).getChildNodes();
		if( childNodes == null ) {
			return null;
		}

		//check if the rowNumber has previously been added or if index is greter than the size of the
		//ItemNodes collection.  If so, just add it at the end of the list of ItemNodes.
		if( index < 0 || rowIndex != null || childNodes.getLength() == 0 || index >= _htIndex.size() ) {
			// add empty rows at the end of the collection
			return addItemNode( i2Session, itemNode, rowNumber, rowNumber, null );      	
		}
		//otherwise, shift the rows/indexes up and add the new entry in the correct place.
		int nextIndex   = index;
		String nextRow  = null;
		// Each row is moved one index up until an index with no row is reached. Example: indexes
		// 0..2 hold "a","b","c" and "x" is inserted at 1. Then "b" moves to 2 and "c" to 3, and
		// "x" takes 1.
		while( row != null ) {
			nextIndex++; 
			nextRow = (String)_htRow.get( new Integer(nextIndex) );
			Integer idx = new Integer(nextIndex);
			_htRow.put( idx, row );
			_htIndex.put( row, idx );
			row = nextRow;
		}
		_htIndex.put( rowNumber, new Integer(index) );
		_htRow.put( new Integer(index), rowNumber );
		_htItemNodes.put( rowNumber, itemNode );
		_htObjId.put( rowNumber, rowNumber );

		// insert this node in the place of the next one
		Node curNode = childNodes.item( index ); 
		// This relies on the ItemSet children being in the same order as the index table. The new
		// node goes in front of the node that held this index before the shift.
		getItemSetNode( i2Session ).insertBefore( itemNode, curNode );
		
		return itemNode;
	}

	public Node addItemNode( SessionBuiltin i2Session, Node itemNode, String rowNumber, String objectId, XDItem xditem ) throws DiscoveryException {
		if( itemNode == null || rowNumber == null || objectId == null ){
			throw new DiscoveryException( "addItemNode: " + NULL_ARGUMENT_ERROR );
		}

		if( _headerNode == null ) {
			throw new DiscoveryException( "addItemNode: " + NO_HEADER_NODE_ERROR );
		}
		NodeList childNodes = _headerNode.getChildNodes();
		if( childNodes == null )  {
			throw new DiscoveryException( "addItemNode: " + EMPTY_HEADER_NODE_ERROR );
		}

		// The row is registered at the next free index, which is the current item count, before
		// anything else happens. A row number that is already present keeps its index, and its
		// node is replaced further down.
		if( _htItemNodes.get( rowNumber ) == null ) {
			addEntry( _htItemNodes.size(), rowNumber );
		}

		//if this is a new node, then it needs to be imported into the document
		if( _bImportNode ) {
			if(_xmlDocument == null) {
				getXMLDocument( i2Session );
			}			
			itemNode = importNode( _xmlDocument, itemNode );
			// This lookup still sees the map as it was before the call, because the put comes
			// after this block. A new row is appended to the ItemSet, and an existing row has its
			// old node swapped out in place.
			if( _htItemNodes.get( rowNumber ) == null ) {
				// add new item to ItemSet
				getItemSetNode( i2Session ).appendChild( itemNode );
			} else {
				// replace
				Node currentNode = (Node)_htItemNodes.get( rowNumber );
				getItemSetNode( i2Session ).replaceChild( itemNode, currentNode );
			}

		}
		//otherwise the node is already part of the document and is stored as it is.
		_htItemNodes.put( rowNumber, itemNode ); 
		// A null xditem leaves any XDItem already stored for this row unchanged.
		if (xditem != null) {
			_xdItems.put( rowNumber, xditem );
		}
		_htObjId.put( rowNumber, objectId );
		return itemNode;
	}

	public Node addItemNode( SessionBuiltin i2Session, Node nd, int rowNumber, int objectId, XDItem item ) throws DiscoveryException {
		return addItemNode( i2Session, nd, String.valueOf( rowNumber ), String.valueOf( objectId ), item );
	}

	/* rowNumber = the String representation of the row (the row remains the same when items are removed)
	 * objectId  = the object id stored for the row
	 * bImportFlag = flag indicating whether or not this node is a new entry or already exists.
	 * 				If it exists in the tree, then it already has been imported.  However, if it does
	 * 				not yet exist i.e. an item is added/inserted, then, importNode() needs to be called.
	 */
	private Node addItemNode( SessionBuiltin i2Session, Node nd, String rowNumber, String objectId, boolean bImportFlag, XDItem item ) throws DiscoveryException {		
		// The private overload exists so setXMLResults can register nodes that already belong to
		// _xmlDocument without importing them. It clears _bImportNode for one call and then sets
		// it back to true, so every public addItemNode call imports or deep-copies its node.
		_bImportNode = bImportFlag;
		Node retNode = addItemNode( i2Session, nd, rowNumber, objectId, item );
		_bImportNode = true;
		return retNode;
	}

	public void removeItemNodeAtRow( SessionBuiltin i2Session, String rowNumber ) throws DiscoveryException {
		if( rowNumber == null ){
			throw new DiscoveryException( "removeItemNodeAtRow: " + NULL_ARGUMENT_ERROR );
		}

		if( _htItemNodes == null ) {
			return;
		}

		Node nd = getItemNodeAtRow( rowNumber );
		if( nd != null ) {
			getItemSetNode( i2Session ).removeChild( nd );
		}


		// The index must be looked up before removeEntry rebuilds _htIndex. The row's entry in
		// _htQty is not cleared here.
		removeEntry( getIndexAtRow( rowNumber ), rowNumber );
		_htItemNodes.remove( rowNumber );
		_xdItems.remove( rowNumber );
		_htObjId.remove( rowNumber );
	}

	public void removeItemNodeAtRow( SessionBuiltin i2Session, int rowNumber ) throws DiscoveryException {
		removeItemNodeAtRow( i2Session, String.valueOf( rowNumber ) ); 
	}

	public void flagItemForRemove( String rowNumber ) throws DiscoveryException {
		if( rowNumber == null ){
			throw new DiscoveryException( "flagItemForRemove: " + NULL_ARGUMENT_ERROR );
		}
		if( _htItemNodes == null ) {
			return;
		}
		_htRemoveFlags.put( rowNumber, rowNumber );
	}

	public void removeFlaggedItems( SessionBuiltin i2Session ) throws DiscoveryException {
		Enumeration enumeration = _htRemoveFlags.keys();
		while( enumeration.hasMoreElements() ) {
			String rowNumber = (String)(enumeration.nextElement());
			removeItemNodeAtRow( i2Session, rowNumber );
		}
		// The flag table is replaced only after the loop. removeItemNodeAtRow never touches
		// _htRemoveFlags, so the enumeration stays valid while rows are removed.
		_htRemoveFlags = new Hashtable();
	}

	/* returns the number of items in the collection.
	 * this is the absolute size of the collection (not the number of UNIQUE items).
	 * for example, if there are duplicates in the collection, each duplicate will be counted.
	 */
	public int getItemsCount() {
		// Counts entries in the item-node map, which is keyed by row number.
		if( _htItemNodes == null ) {
			return 0;
		}
		return _htItemNodes.size();
	}
	

	public String toString( Node nd ) throws DiscoveryException {
		if( nd == null ) {
			throw new DiscoveryException( "toString: " + NULL_ARGUMENT_ERROR );
		}
		String serialize = XMLHelper.getXMLSerializedString( nd );
		return serialize;
	}

	public int getXDFormIndex( String columnAlias ) throws DiscoveryException {
		if( columnAlias == null ) {
			throw new DiscoveryException( "getXDFormIndex: " + NULL_ARGUMENT_ERROR );
		}
		if( _xdForm == null ) {
			throw new DiscoveryException( "getXDFormIndex: " + NULL_XDFORM_ERROR );
		}

		try {
			XDFormProperty prop[] = _xdForm.getExpandedXDFormProperties(true);
			// The result is a position in the expanded property list, matching the XDFormIndex
			// values written by filter, or -1 when no alias matches.
			for( int i = 0; i < prop.length; i++ ){
				String alias = prop[i].getUniqueIdentificationString();
				if( alias != null && alias.equals( columnAlias ) ) {
					return i ;
				}
			}
		} catch (XDException ex) {
			throw new DiscoveryException(ex);
		}
		return -1;
	}

	public Node getAttNodeForName( Node itemNode, String name ) throws DiscoveryException {
		if( itemNode == null || name == null ) {
			throw new DiscoveryException( "getAttNodeForName: " + NULL_ARGUMENT_ERROR );
		}

		// A direct match on the item's own Name element is tried before any positional lookup.
		Node nd = getAttNode( itemNode, "Name", name );
		if( nd != null ) {
			return nd;
		}
		//to improve performance, do a couple tricks:
		//		1) check the _headerNode.  This is the most likely place to find the node 
		//		   for a given name.  If found, get the att node from the same index in 
		//		   this item node. (BUG: this will work only until an attribute node is 
		//		   imported from another document.  The
		//		   imported node may be added at an offset in relation to the rest of the 
		//		   nodes.
		//		2) if it is not found in the _headerNode, check the current item node.
		//		   If found, then get the att node from the same index in 
		//		   this item node.
		int index = getAttNodeIndex( _headerNode, "Name", name );
		if( index == -1 ) {
			index = getAttNodeIndex( itemNode, "Name", name );
		}
		if( index == -1 ) {
			return null;
		}
		   
		//get the att node from the same index in this item node.
		return getAttNodeAtIndex( itemNode, index );
	}

	public Node getAttNodeForXDFormIndex( Node itemNode, int xdFormIndex ) throws DiscoveryException {
		if( itemNode == null ) {
			throw new DiscoveryException( "getAttNodeForXDFormIndex: " + NULL_ARGUMENT_ERROR );
		}

		return getAttNode( itemNode, "XDFormIndex", String.valueOf(xdFormIndex));
	}

	public Node getAttNodeForIdentifier( Node itemNode, String identifier ) throws DiscoveryException {
		if( itemNode == null || identifier == null) {
			throw new DiscoveryException( "getAttNodeForIdentifier: " + NULL_ARGUMENT_ERROR );
		}

		return getAttNode( itemNode, "Identifier", identifier );
	}

	public Node getAttNode( Node itemNode, String element , String value ) throws DiscoveryException {
		if( itemNode == null || element == null ) {
			throw new DiscoveryException( "getAttNode: " + NULL_ARGUMENT_ERROR );
		}
		if( value == null ) {
			value = "";
		}

		try{
			//if the identifier is the fully qualified name of a property, then we can optimize the search
			//by obtaining the href property and getting the mapped column index.
			if( element.equals( "Identifier" )) {
				// For an "Identifier" lookup, the href mapping can translate the identifier into a
				// column index. The search then matches on XDFormIndex instead. Example: a mapped
				// index of 4 returns the att node whose XDFormIndex text is "4". If there is no
				// mapping, the tag scan below is used.
				int index = -1;
				HrefProperty hrefProperty = null;
				if( _hrefCollection != null && _xdForm != null ){
					hrefProperty = _hrefCollection.getHrefProperty( _xdForm, value );
					if( hrefProperty != null ) {
						//get the column index which is the XDFormIndex value
						index = hrefProperty.mappedColumnIndex;
					}
				}
				if( index != -1 ) {
					//return the att node with the same XDFormIndex
					return getAttNode( itemNode, "XDFormIndex", String.valueOf( index ) );
				}
			}

			//use the original implementation for non-property identifiers 
			//Get the elements by tag name
			NodeList ndList = ((Element)itemNode).getElementsByTagName( element );
			if( ndList == null || ndList.getLength() == 0) {
				return null;
			}

			//loop thru the Node list and examine the values for the element
			for( int i = 0; i < ndList.getLength(); i++ ) {
				NodeList childNodes = ndList.item( i ).getChildNodes();
				if( childNodes == null || childNodes.getLength() == 0 ) {
					continue;
				}
				// Only the first child of the matching element is compared. For a text child, that
				// child's own text is used.
				String val = getStringValue( childNodes.item( 0 ) );  //use Crimson independent impl of obtaining string value.
				if( val != null && val.equals( value )) {
					// The parent node is the att node.
					return ndList.item( i ).getParentNode();
				}
			}
		} catch (XDException ex) {
			throw new DiscoveryException(ex);
		} catch (Exception ex) {
			throw new DiscoveryException(ex);
		}				
		return null;
	}

	public int getAttNodeIndex( Node itemNode, String element , String value ) throws DiscoveryException {
		if( itemNode == null || element == null ) {
			throw new DiscoveryException( "getAttNodeIndex: " + NULL_ARGUMENT_ERROR );
		}
		if( value == null ) {
			value = "";
		}
		Node attNode = getAttNode( itemNode, element, value );
		if( attNode == null ) {
			return -1;
		}
		// The index counts every direct child of itemNode, so it equals the index
		// getAttNodeAtIndex uses. A match that is not a direct child gives -1.
		NodeList ndChildren = itemNode.getChildNodes();
		if( ndChildren == null ) {
			return -1;
		}
		for( int i = 0; i < ndChildren.getLength(); i++ ) {
			if( ndChildren.item( i ) == attNode ) {
				return i;
			}
		}
		return -1;
	}
 
	
	
	public Node getAttNodeAtIndex( Node itemNode, int index ) throws DiscoveryException {
		if( itemNode == null ) {
			throw new DiscoveryException( "getAttNodeAtIndex: " + NULL_ARGUMENT_ERROR );
		}
		// A -1 index gives null, the same as an index at or past the child count.
		if( index == -1 ) {
			return null;
		}
		
		NodeList attNodes = itemNode.getChildNodes();
		
		if( attNodes == null || attNodes.getLength() <= index ) {
			return null;
		}
		Node node = attNodes.item( index );
		
		return node;
	}

	/*
	 * Set the value of the column with the specified alias for all of the items.
	 */
	public boolean setElementValue( SessionBuiltin i2Session, String columnName, String elementName, String value ) throws DiscoveryException{
		if( columnName == null ||  elementName == null ) {
			throw new DiscoveryException( "setElementValue: " + NULL_ARGUMENT_ERROR );
		}
		if( value == null ) {
			value = "";
		}
		
		// Get the index for the column for the columnAlias
		Node ndHeader = getHeaderNode();
		int index = -1;
		if( ndHeader != null ){
			index = getAttNodeIndex( ndHeader, "Name", columnName );
		}
		if( index == -1 ) {
			return false;
		}

		// logic: 
		//		For the header row, the attribute node is obtained with getAttNodeAtIndex().
		//		For the non-header rows, use ItemNode(index)
		
		// update the header attribute node
		Node attNode = getAttNodeAtIndex( ndHeader, index );
		if( attNode != null ) {
			setElementValue( i2Session, attNode, elementName, value );
		}
		
		// now loop thru the entire list of items and update the elements for the column specified by the alias.
		for( int i = 0, size = _htIndex.size(); i < size; i++ ) {
			Node itemNode	= getItemNodeAtIndex( i );
			if( itemNode == null ) {
				throw new DiscoveryException( "setElementValue: " + CORRUPT_DATA_STRUCTURES_ERROR );
			}
			attNode = getAttNodeAtIndex( itemNode, index );
			if( attNode == null ) {
				throw new DiscoveryException( "setElementValue: " + CORRUPT_DATA_STRUCTURES_ERROR );
			}
			setElementValue( i2Session, attNode, elementName, value );					
		}
		return true;
	}

	/*
	 * Set the value of the element specified by elementName for the given attribute node within this item Node.
	 */
	public boolean setElementValue( SessionBuiltin i2Session, Node attNode, String elementName, String value ) throws DiscoveryException{
		if( attNode == null ||  elementName == null ) {
			throw new DiscoveryException( "setElementValue: " + NULL_ARGUMENT_ERROR );
		}
		if( !(attNode instanceof Element) ) {
			return false;  //only element nodes are handled
		}
		if( value == null ) {
			value = "";
		}

		// get the matching child elements of the attribute node
		NodeList ndList = ((Element)attNode).getElementsByTagName( elementName ); 
		// Elements are created through _xmlDocument, so it must exist even when attNode belongs to
		// it.
		if( _xmlDocument == null ) {
			getXMLDocument( i2Session );
		}
		

		// A missing element is created with the value as its text. If there is a text child, only
		// the first child's value is replaced.
		if( ndList == null || ndList.getLength() == 0 ) {
			// may need to add element
			Node nd = _xmlDocument.createElement( elementName );
			nd.appendChild( _xmlDocument.createTextNode( value ) );
			attNode.appendChild( nd );
			return true;
		}
		
		Node nd = ndList.item( 0 );
		if( !(nd instanceof Element) ) {
			nd = _xmlDocument.createElement( elementName );
			nd.appendChild( _xmlDocument.createTextNode( value ) );
			attNode.appendChild( nd );
			return true;
		}
		NodeList childNodes = nd.getChildNodes();
		if( childNodes == null || childNodes.getLength() == 0 ) {
			nd.appendChild( _xmlDocument.createTextNode( value ) );
			return true;
		}

		childNodes.item( 0 ).setNodeValue( value );
		return true;
	}
	
	/*
	 * Set the display type for the given attribute node within this item node
	 */	
	public boolean setDisplayType( SessionBuiltin i2Session, Node attNode, String value ) throws DiscoveryException {
		// Null falls back to "text", the same display type createEmptyItem writes.
		if( value == null ) {
			value = "text";
		}
		return setElementValue( i2Session, attNode, "DisplayType", value );
	}

	/*
	 * Get the value of the element specified by elementName for the given attribute node within this item Node.
	 */
	public String getElementValue( Node attNode, String elementName ) throws DiscoveryException{
		if( attNode == null ||  elementName == null ) {
			throw new DiscoveryException( "getElementValue: " + NULL_ARGUMENT_ERROR );
		}
		if( !(attNode instanceof Element) ) {
			return null;  //only element nodes are handled
		}

		// get the matching child elements of the attribute node
		NodeList ndList = ((Element)attNode).getElementsByTagName( elementName );
		if( ndList == null ) {
			return null;
		}
		Node nd = null;
		String value = null;
		// The first matching element that has a child is used. Later matches are ignored, and with
		// no such element the result is null.
		for( int i = 0; i < ndList.getLength(); i++ ) {
            // take the first matching element that has child nodes
			nd = ndList.item( i );
			if ( !(nd instanceof Element) ) {
				continue;
			}
			NodeList childNodes = nd.getChildNodes();
			if( childNodes == null || childNodes.getLength() == 0 ) {
				continue;
			}
			value = getStringValue( childNodes.item( 0 ) );
            break;
		}
		return value;
	}

	/* 
	 * Get a String value for the specified Node.  This is supposed to work the same way as the
	 * ((Text)nd).getNodeValue() method but isolated to not blow up with non-Crimson parsers.
	 */
	public String getStringValue( Node nd) {
		// A node with no children returns its own value, so a text node passed here yields its
		// text. Otherwise only the direct TEXT_NODE children are joined, and CDATA and nested
		// elements are skipped. Example: children "ab", <b/>, "cd" give "abcd".
		StringBuffer value = new StringBuffer();

		NodeList nodeList = nd.getChildNodes();
		if (nodeList.getLength() == 0) {
			return nd.getNodeValue();
		}

		for (int i = 0; i < nodeList.getLength(); i++) {
			short nodeType = nodeList.item(i).getNodeType();
			Node cNode = nodeList.item(i);
			if(nodeType == Node.TEXT_NODE){
				value.append(nodeList.item(i).getNodeValue());
			}
		}
		return value.toString();
	}

	public String getValue( Node attNode ) throws DiscoveryException{
		if( attNode == null ) {
			throw new DiscoveryException( "getValue: " + NULL_ARGUMENT_ERROR );
		}

		return getElementValue( attNode, "Value" );
	}

	/*
	 * Given an item node, get the Value of the element specified by the identifier alias.
	 */
	public String getValueForIdentifier( Node itemNode, String identifier ) throws DiscoveryException {
		if( itemNode == null ||  identifier == null ) {
			throw new DiscoveryException( "getValueForIdentifier: " + NULL_ARGUMENT_ERROR );
		}
		Node attNode = getAttNodeForIdentifier( itemNode, identifier );
		if( attNode == null ) {
			return null;
		}

		return getElementValue( attNode, "Value" );
	}

	/*
	 * Given a row number, get the Value of the element specified by the identifier name.
	 */
	public String getValueForIdentifier( String rowNumber, String identifier) throws DiscoveryException {
		if( rowNumber == null ||  identifier == null ) {
			throw new DiscoveryException( "getValueForIdentifier: " + NULL_ARGUMENT_ERROR );
		}
		Node itemNode = getItemNodeAtRow( rowNumber );
		if( itemNode == null ) {
			return null;
		}
		return getValueForIdentifier( itemNode, identifier );
	}

	/*
	 * Given an index, get the Value of the element specified by the identifier name.
	 */
	public String getValueForIdentifier( int index, String identifier) throws DiscoveryException {
		if( identifier == null ) {
			throw new DiscoveryException( "getValueForIdentifier: " + NULL_ARGUMENT_ERROR );
		}
		Node itemNode = getItemNodeAtIndex( index );
		if( itemNode == null ) {
			return null;
		}
		return getValueForIdentifier( itemNode, identifier );
	}

	/*
	 * Given an item node, get the Value of the element specified by the column name .
	 */
	public String getValueForName( Node itemNode, String name ) throws DiscoveryException {
		if( itemNode == null || name == null ) {
			throw new DiscoveryException( "getValueForName: " + NULL_ARGUMENT_ERROR );
		}
		
		Node attNode = getAttNodeForName( itemNode, name );

		if( attNode == null ) {
			return null; //the attNode is not present in the given item Node.  May have many nulls due to sparse intalls of columns.
		}

		return getElementValue( attNode, "Value" );
	}

	/*
	 * Given a row number, get the Value of the element specified by the column name .
	 */
	public String getValueForName( String rowNumber, String name ) throws DiscoveryException {
		if( rowNumber == null || name == null ) {
			throw new DiscoveryException( "getValueForName: " + NULL_ARGUMENT_ERROR );
		}
		Node itemNode = getItemNodeAtRow( rowNumber );
		if( itemNode == null ) {
			return null;
		}
		return getValueForName( itemNode, name );
	}

	/*
	 * Get the Value of the element specified by the column name at a specified index.
	 */
	public String getValueForName( int index, String name ) throws DiscoveryException {
		if( name == null ) {
			throw new DiscoveryException( "getValueForName: " + NULL_ARGUMENT_ERROR );
		}
		Node itemNode = getItemNodeAtIndex( index );
		if( itemNode == null ) {
			return null;
		}
		return getValueForName( itemNode, name );
	}

	/*
	 * Get the Value of the element specified by the column label for a given item node.
	 */
	public String getValueForLabel( Node itemNode, String columnLabel ) throws DiscoveryException {
		if( columnLabel == null || itemNode == null ) {
			throw new DiscoveryException( "getValueForLabel: " + NULL_ARGUMENT_ERROR );
		}
		if( _headerNode == null ) {
			throw new DiscoveryException( "getValueForLabel: " + NO_HEADER_NODE_ERROR );
		}

		// Get the header att node with the given label. the name element gives us the impl name which
		// can then be used to get the actual Value from the given Item att node.

		Node hdrAttNode = getAttNode( _headerNode, "Value", columnLabel );
		if( hdrAttNode == null ) {
			return null;
		}
		String name = getElementValue( hdrAttNode, "Name" );
		if( name == null ) {
			return null;
		}
		
		String value = getValueForName( itemNode, name );
		return value;
		}

	/*
	 * Hide the column with the specified alias for all of the items.
	 */
	public void hideColumn( SessionBuiltin i2Session, String columnAlias ) throws DiscoveryException {
		if( columnAlias == null ){
			throw new DiscoveryException( "hideColumn: " + NULL_ARGUMENT_ERROR );
		}
		// set the display elements
		setElementValue( i2Session, columnAlias, "Display", "NO" );
	}
	
	/*
	 * Hide the column for the 'select' column for all of the items.
	 */
	public void hideSelectedColumn( SessionBuiltin i2Session ) throws DiscoveryException {
			
		// reset the display elements
		setElementValue( i2Session, "select", "Display", "NO" );
	}
	
	/*
	 * Hide the column for the 'Qty' column for all of the items.
	 */
	public void hideQuantityColumn( SessionBuiltin i2Session ) throws DiscoveryException {
			
		// reset the display elements
		setElementValue( i2Session, "quantity", "Display", "NO" );
	}

	/*
	 * Show the column with the specified alias for all of the items.
	 */
	public void showColumn( SessionBuiltin i2Session, String columnAlias ) throws DiscoveryException {
		if( columnAlias == null ){
			throw new DiscoveryException( "showColumn: " + NULL_ARGUMENT_ERROR );
		}
		// set the display elements
		setElementValue( i2Session, columnAlias, "Display", "YES" );
	}

	/*
	 * Show the column for the 'select' column for all of the items.
	 */
	public void showSelectedColumn( SessionBuiltin i2Session ) throws DiscoveryException {
			
		// reset the display elements
		setElementValue( i2Session, "select", "Display", "YES" );
	}

	/*
	 * Show the column for the 'Qty' column for all of the items.
	 */
	public void showQuantityColumn( SessionBuiltin i2Session ) throws DiscoveryException {
			
		// reset the display elements
		setElementValue( i2Session, "quantity", "Display", "YES" );
	}

	/* 
	 * Get the column index for the column specified by the column alias.
	 */

	public int getColumnIndex( String columnAlias ) throws DiscoveryException{
		if( columnAlias == null ){
			throw new DiscoveryException( "getColumnIndex: " + NULL_ARGUMENT_ERROR );
		}
		Node ndHeader = getHeaderNode();
		if( ndHeader == null ){
			throw new DiscoveryException( "getColumnIndex: " + NO_HEADER_NODE_ERROR );
		}
		int index = getAttNodeIndex( ndHeader, "Name", columnAlias );
		return index;
	}
	
	/* 
	 * Remove the column specified by the column alias.
	 */
	public void removeColumn(  String colName ) throws DiscoveryException {
		if( colName == null ){
			throw new DiscoveryException( "removeColumn: " + NULL_ARGUMENT_ERROR );
		}

		try{       
			if( _headerNode == null ) {
				throw new DiscoveryException( "removeColumn: " + NO_HEADER_NODE_ERROR );
			}
			
			int index = getAttNodeIndex( _headerNode, "Name", colName );
			if( index == -1 ){ // col not found. ignore it
				return;
			}
			
			Node nd = getAttNodeAtIndex( _headerNode,  index );

			// The header column is removed first. Each item then loses its child at the same
			// index, which assumes the columns are positionally aligned.
			_headerNode.removeChild( nd );
			
			// get the attribute node at this index in each of the items.nodes.
			for( int i = 0; i < this.getItemsCount(); i++ ) {
				nd = getAttNodeAtIndex( getItemNodeAtIndex( i ), index );
				if( nd == null ) {
					throw new DiscoveryException( "removeColumn: " + CORRUPT_DATA_STRUCTURES_ERROR );
				}
				getItemNodeAtIndex( i ).removeChild( nd );
		}

		} catch(Exception ex) {
			throw new DiscoveryException(ex);
		}
	}

	/* 
	 * Add a custom column to this results set at the index specified.
	 * 
	 */
	public void addCustomColumn( SessionBuiltin i2Session, CustomXMLColumn col, int index ) throws DiscoveryException {
		// A negative index is reported with the null-argument message. An index past the last
		// column means the column is appended.
		if( col == null || index < 0 ) {
			throw new DiscoveryException( "addCustomColumn: " + NULL_ARGUMENT_ERROR );
		}			

		boolean bAppend = false;
		int displaySequence = index;
		int rowSize = 0;

		try {
			if(_xmlDocument == null) {
				getXMLDocument( i2Session );
			}			

			if( _headerNode == null ) {
				throw new DiscoveryException( "addCustomColumn: " + NO_HEADER_NODE_ERROR );
			}
			if( col.getColName() == null ) {
				throw new DiscoveryException( "addCustomColumn: " + NO_CUSTOM_COLUMN_NAME_ERROR );
			}
			NodeList childNodes = _headerNode.getChildNodes();
			if( childNodes == null || childNodes.getLength() == 0 ) {
				throw new DiscoveryException( "addCustomColumn: " + COL_ADD_TO_EMPTY_RESULTS_ERROR );
			}

			
			// Check whether the index is past the current columns. This determines if the Att nodes
			//	will be appended or inserted at a particular index.
			rowSize = childNodes.getLength();
			
			// now get the node at the displaySequence
			//the new Node will be stuck in front of the current node.
			Node node = getAttNodeAtIndex( _headerNode, index );
			// If there is no column at the index, the column is appended to every row. Otherwise
			// each row gets the new node in front of its own node at the same index, which keeps
			// header and item columns aligned by position.
			if( node == null ) {
				// Just add this node to the end of the list.
				bAppend = true;
				displaySequence = rowSize;
			}

			// get the Nodes from the Custom Column. these contain the client side only and
			// value attribute nodes
			ArrayList colNodes = col.getXMLNodes();
			if( colNodes == null ) {
				return;
			}

			// Now, loop thru the header and item nodes appending/inserting the attribute nodes
			for( int rows = 0; rows <= getItemsCount(); rows++ ) {				
				Node rowNode = null; //can be header row or item row.
				Node attNode = null;
				
				if( rows == 0 ) {
					rowNode = _headerNode;
				} else {
					rowNode = getItemNodeAtIndex( rows - 1 ); //get the 0-relative item rows.
				}

				if( colNodes == null || rowNode == null ){
					return;
				}

				// colNodes is indexed by row. Entry 0 is the header attribute and entry k is for
				// item k-1, so it needs getItemsCount() + 1 entries. A shorter list throws
				// IndexOutOfBoundsException, which is wrapped below. getCustomColumn produces the
				// list in this same order.
				attNode = (Node)colNodes.get( rows );
				if ( attNode == null ) {
					throw new DiscoveryException( "addCustomColumn: " + BAD_CUSTOM_COLUMN_ERROR ); 
				}
				Node newNode = importNode(_xmlDocument, attNode );

				// first set the display to YES
				setElementValue( i2Session, newNode, "Display", "YES" );
				// For a "select" column with allItemSelected, only the header attribute gets State
				// CHECKED.
				if( rows == 0 && col.allItemSelected() ) {
					if( col.getColName() != null && col.getColName().equals( "select" ) ) {
						setElementValue( i2Session, newNode, "State", "CHECKED" );
					}
				}
				if( bAppend ) {
					attNode = rowNode.appendChild( newNode );
				} else {
					Node nd = null;
					nd = getAttNodeAtIndex( rowNode, index );
					attNode = rowNode.insertBefore( newNode, nd);
				}
			}

		} catch(Exception ex) {
			throw new DiscoveryException(ex);
		}			
	}

	// Imports the node into the given document; subclasses may override this.
	protected Node importNode( Document document, Node attNode ) throws DiscoveryException {
		return document.importNode( attNode, true );
	}
	
	/* 
	 * Add a custom column before the Column alias is specified.
	 * 
	 */
	public void addCustomColumnBefore( SessionBuiltin i2Session, CustomXMLColumn col, String columnAlias ) throws DiscoveryException {
		if( col == null || columnAlias == null ) {
			throw new DiscoveryException( "addCustomColumn: " + NULL_ARGUMENT_ERROR );
		}
		addCustomColumnBefore( i2Session, col, "Name", columnAlias ); 
	}

	/* 
	 * Add a custom column before the name-value pair specified is located in the set.
	 * 
	 */

	public void addCustomColumnBefore( SessionBuiltin i2Session, CustomXMLColumn col, String name, String value ) throws DiscoveryException {
		if( col == null || name == null || value == null ) {
			throw new DiscoveryException( "addCustomColumnBefore: " + NULL_ARGUMENT_ERROR );
		}			
		if( _headerNode == null ) {
			throw new DiscoveryException( "addCustomColumnBefore: " + NO_HEADER_NODE_ERROR );
		}

		// get the column index for the column following the new column about to be created/added.
		int index = getAttNodeIndex( _headerNode, name, value );
		if( index == -1 ) {
			throw new DiscoveryException( "addCustomColumnBefore: " + NODE_NOT_FOUND_ERROR );
		}
		// This check follows the -1 check above.
		if( index < 0 ) {
			index = 0;
		}
		addCustomColumn( i2Session, col, index );
	}

	/* 
	 * Add a custom column after the colunn alias specified is located in the set.
	 * 
	 */

	public void addCustomColumnAfter( SessionBuiltin i2Session, CustomXMLColumn col, String columnAlias ) throws DiscoveryException{
		if( col == null || columnAlias == null ) {
			throw new DiscoveryException( "addCustomColumnAfter: " + NULL_ARGUMENT_ERROR );
		}			
		addCustomColumnAfter( i2Session, col, "Name", columnAlias );  
	}
	
	
	/* 
	 * Add a custom column after the name-value pair specified is located in the set.
	 * 
	 */

	public void addCustomColumnAfter( SessionBuiltin i2Session, CustomXMLColumn col, String name, String value ) throws DiscoveryException {
		if( col == null || name == null || value == null) {
			throw new DiscoveryException( "addCustomColumnAfter: " + NULL_ARGUMENT_ERROR );
		}			
		if( _headerNode == null ) {
			throw new DiscoveryException( "addCustomColumnAfter: " + NO_HEADER_NODE_ERROR );
		}

		// get the column index for the column preceeding the new column about to be created/added.
		int index = getAttNodeIndex( _headerNode, name, value );
		if( index == -1 ) {
			throw new DiscoveryException( "addCustomColumnAfter: " + NODE_NOT_FOUND_ERROR );
		}
		// The new column goes one position after the match. If the match is the last column,
		// addCustomColumn finds no node there and appends.
		index++;

		addCustomColumn( i2Session, col, index );

	}

	/* 
	 * Transpose the columns and rows
	 * 
	 */
	public XMLTable transpose( SessionBuiltin i2Session ) throws DiscoveryException {
		try {       
			int colCount   = 0;
			if( _headerNode == null ) {
				throw new DiscoveryException( "transpose: " + NO_HEADER_NODE_ERROR );
			}
			NodeList childNodes = _headerNode.getChildNodes();
			if( childNodes == null || childNodes.getLength() == 0 ) {
				throw new DiscoveryException( "transpose: " + EMPTY_HEADER_NODE_ERROR );
			}
			
			colCount = childNodes.getLength();
			
			XMLFactory f = new XMLFactory(i2Session);
			XMLTable table = f.newXMLTable();
			
			// one record per header column that has a name
			for( int i = 0; i < colCount; i++ ){
				XMLRecord rec = f.newXMLRecord();
				Node nd = null;

				//append the column title/values
				nd = getAttNodeAtIndex( _headerNode, i );

				String name = getElementValue( nd, "Name" );
				if ( name != null ) {
					rec.addAttribute( nd );
								
					// get the element with the same index for each item.
					// The item node is looked up again for every row.
					for( int ii = 0; ii < this.getItemsCount(); ii++ ) {
						nd = getAttNodeAtIndex( getItemNodeAtIndex( ii ), i );
						rec.addAttribute( nd );
					}
					// now add this XMLRecord to the table
					table.addItem(rec);
				}
			}
			
			return table;
			
		} catch(Exception ex) {
			throw new DiscoveryException(ex);
		}
	}

	/* 
	 * Get the custom column specified by the column alias.
	 */
	public CustomXMLColumn getCustomColumn(  SessionBuiltin i2Session, String colName ) throws DiscoveryException {
		if( colName == null ){
			throw new DiscoveryException( "getCustomColumn: " + NULL_ARGUMENT_ERROR );
		}

		try {       
			CustomXMLColumn col = null;
			if( _headerNode == null ) {
				throw new DiscoveryException( "getCustomColumn: " + NO_HEADER_NODE_ERROR );
			}
			int index = getAttNodeIndex( _headerNode, "Name", colName );
			if( index == -1 ){ // col not found. ignore it
				return null;
			}

			col = new CustomXMLColumn(i2Session);
			col.setColName( colName );
			Node nd = getAttNodeAtIndex(_headerNode, index);
			col.appendNode( nd );		
			
			// get the attribute node at this index in each of the items.nodes.
			for( int i = 0; i < this.getItemsCount(); i++ ) {
				nd = getAttNodeAtIndex(getItemNodeAtIndex( i ), index );
				if( nd == null ) {
					throw new DiscoveryException( "getCustomColumn: " + CORRUPT_DATA_STRUCTURES_ERROR );
				}
				col.appendNode( nd );
			}
			return col;
		} catch(Exception ex) {
			throw new DiscoveryException(ex);
		}
	}
	
	/* 
	 * Get the select custom column.  This column is normally used for holding the client side checkbox select.
	 */
	public CustomXMLColumn getSelectCustomColumn( SessionBuiltin i2Session ) throws DiscoveryException{
		return getCustomColumn( i2Session, "select" );
		
	}
	
	/* 
	 * Get the qty custom column.  This column is normally used for holding the client side qty element.
	 */
	public CustomXMLColumn getQtyCustomColumn( SessionBuiltin i2Session ) throws DiscoveryException{
		return getCustomColumn( i2Session, "quantity" );
		
	}
	
	/* 
	 * Get the info custom column.  This column is normally used for holding the client side info element.
	 */
	public CustomXMLColumn getInfoCustomColumn(  SessionBuiltin i2Session ) throws DiscoveryException{
		return getCustomColumn( i2Session, "info" );
		
	}
	private ArrayList _custCols = null;

	protected void filter( SessionBuiltin i2Session, XMLResultsBase filteredSet, XDForm form ) throws DiscoveryException {
		try{
			if( filteredSet == null || form == null ) {
				throw new DiscoveryException( "filter: " + NULL_ARGUMENT_ERROR );
			}
			int rows = 0;
			int rowSize = 0;

			if( _headerNode == null ){
				throw new DiscoveryException( "filter: " + NO_HEADER_NODE_ERROR );
			}
			NodeList childNodes = _headerNode.getChildNodes();
			if( childNodes == null || childNodes.getLength() == 0 ) {
				throw new DiscoveryException( "filter: " + EMPTY_HEADER_NODE_ERROR );
			}
			rowSize = childNodes.getLength();
			XDFormProperty[] prop = form.getExpandedXDFormProperties(true);
			
			// build a Node using the header node as an examplar columns   
			for( rows = 0; rows <= getItemsCount(); rows++ ) {
				Node rowNode = null;
				Node attNode = null;
				Node newNode = null; 
				if( rows == 0 ) {
					rowNode = _headerNode;
					// New rows are built in this object's document, not in filteredSet's.
					// filteredSet.addItemNode and addHeaderNode import them into their own
					// document.
					newNode = _xmlDocument.createElement( "Header" );  // use the XMLDocument form the 'this' XMLResults class., not the parameter.
				} else {
					rowNode = getItemNodeAtIndex( rows - 1 );
					newNode = _xmlDocument.createElement( "Item" );  // use the XMLDocument form the 'this' XMLResults class., not the parameter.
				}
				// get the custom columns (if any)
				for( int ii = 0; _custCols != null && ii < _custCols.size(); ii++ ){
					String columnAlias = (String)_custCols.get( ii );
					attNode = getAttNodeForName(rowNode, columnAlias );
					if( attNode != null ){
						Node nd = attNode.cloneNode(true);
						newNode.appendChild( nd );
					}
				}
				
				// Form columns follow the order of the expanded properties. A property is skipped
				// when it is hidden, when it is a pointer display type with pointed primary keys,
				// or when it is a pointed primary key whose pointer property is hidden or itself a
				// pointed primary key.
				for( int i = 0; i < prop.length; i++ ) {
					String columnAlias = prop[i].getUniqueIdentificationString();
					//skip pointed primary keys whose pointer property is hidden
					if( prop[i].isPointedPrimaryKey() ) {
						XDProperty ptrProp = prop[i].getPointerXDProperty();
						if( ptrProp.isHidden() || ptrProp.isHiddenFromDisplay() || ptrProp.isPointedPrimaryKey() ) {
							continue;
						}
					}

					// Display Type of Pointer is a Composite column type. Skip it and continue to the next column.
					if( prop[i].getDisplayType() == XDDataTypeENC.POINTER && prop[i].getPointedPrimaryKeys().length > 0 ) {
						continue; 
					}
					if( prop[i].isHidden() || prop[i].isHiddenFromDisplay() ) {
						continue;
					}
					//if the column is in the header, just get the att node at this index.
           			int index = getAttNodeIndex( _headerNode, "Name", columnAlias );
           			if( index != -1 ) {
           				attNode = getAttNodeAtIndex(rowNode, index);
           			} else {
           				attNode = getAttNodeForName(rowNode, columnAlias );
           			}
                    if( attNode != null ) {
                        Node nd = attNode.cloneNode(true);
						// XDFormIndex is set to the position i in the expanded property list.
						// getXDFormIndex returns that same position, and getAttNodeForXDFormIndex
						// finds the node by it.
						setElementValue(i2Session, nd, "XDFormIndex", String.valueOf( i ) );
						if( rows == 0 ) {
							// In the header row, the copied Value is replaced by the property
							// label, which getValueForLabel later matches against.
							setElementValue(i2Session, nd, "Value", prop[i].getLabel() );	
						}                        
                        newNode.appendChild( nd );
                    }
				}
				// Every filtered row, header included, must keep at least one column, otherwise
				// the filter fails.
				if( newNode.getChildNodes().getLength() == 0 ) {
					throw new DiscoveryException( "filter: " + EMPTY_FILTERED_SET_ERROR );
				}
				if( rows == 0 ){
					filteredSet.addHeaderNode( i2Session, newNode );
				} else {
					String strRow = getRowAtIndex( rows - 1 );
					String objId  = getObjIdAtRow( strRow );
					if( objId == null ) {
						throw new DiscoveryException( "filter: " + CORRUPT_DATA_STRUCTURES_ERROR );
					}
					// Rows keep their row numbers, object ids and XDItems in the filtered set, but
					// their indexes are reassigned in order from 0.
					filteredSet.addItemNode(i2Session, newNode, strRow, objId, getXDItemAtRow( strRow ));
				}
			}
			filteredSet.setXDForm( form );
			if( _contentType != null ) {
				filteredSet.setContentType(_contentType);
			}

		} catch (XDException ex) {
			throw new DiscoveryException(ex);
		}
	}

	protected void filter( SessionBuiltin i2Session, XMLResultsBase filteredSet, XDForm form, ArrayList custCols ) throws DiscoveryException {
		_custCols = custCols;
		filter( i2Session, filteredSet, form );
	}

	protected void clone( SessionBuiltin i2Session, XMLResultsBase newXMLResults ) throws DiscoveryException {
		try{
			int rows = 0;
			int rowSize = 0;

			if( _headerNode == null ){
				throw new DiscoveryException( "clone: " + NO_HEADER_NODE_ERROR );
			}
			NodeList childNodes = _headerNode.getChildNodes();
			if( childNodes == null || childNodes.getLength() == 0 ) {
				throw new DiscoveryException( "clone: " + EMPTY_HEADER_NODE_ERROR );
			}

			// first add the header node
			newXMLResults.addHeaderNode( i2Session, _headerNode );
			
			// now add the ItemNodes
			for( rows = 0; rows < getItemsCount(); rows++ ) {
				String strRow, objId;
				Node rowNode = getItemNodeAtIndex( rows );
				strRow = getRowAtIndex( rows );
				objId  = getObjIdAtRow( strRow );
				if( objId == null ) {
					throw new DiscoveryException( "clone: " + CORRUPT_DATA_STRUCTURES_ERROR );
				}
				newXMLResults.addItemNode( i2Session, rowNode, strRow, objId, getXDItemAtRow( strRow ));
			}
			// The form is shared with the new results, not copied.
			newXMLResults.setXDForm( getXDForm() );
			if( _contentType != null ) {
				newXMLResults.setContentType( _contentType );
			}
		} catch (Exception ex) {
			throw new DiscoveryException(ex);
		}

	}

	public void printNode( Node nd ) throws DiscoveryException {
		if( nd == null ) {
			throw new DiscoveryException( "printNode: " + NULL_ARGUMENT_ERROR );
		}
		if( !(nd instanceof Element) ) {
			return;
		}
		// Output is produced only when DEBUG is set, and only for element nodes.
		if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug( "Node Value= " + toString( nd ) );
		}
	}

	// HELPER methods

	/*
	 * Build an empty Item node with one attribute node per header column.
	 */
	private Node createEmptyItem() throws DiscoveryException {
		if( _headerNode == null ) {
			throw new DiscoveryException( "createEmptyItem: " + NO_HEADER_NODE_ERROR );
		}
		NodeList childNodes = _headerNode.getChildNodes();
		if( childNodes == null ) {
			throw new DiscoveryException( "addEmptyRow: " + EMPTY_HEADER_NODE_ERROR );
		}
		// The empty item has one Attribute per header child, in the same order, so positional
		// lookups line up. Each Attribute copies Name, has an empty Value with DisplayType "text"
		// and an empty Display. XDFormIndex and Identifier are copied only when the header has
		// them.
		Node itemNode = _xmlDocument.createElement( "Item" );
		for( int i = 0; i < childNodes.getLength(); i++ ) {
			Node hdNode = childNodes.item( i );
			Node attNode = _xmlDocument.createElement( "Attribute" );

			Node nd = _xmlDocument.createElement( "Name" );
			nd.appendChild( _xmlDocument.createTextNode( getElementValue( hdNode, "Name" ) ) );
			attNode.appendChild( nd );

			nd = _xmlDocument.createElement( "Value" );
			Attr attribute = _xmlDocument.createAttribute( "DisplayType" );
			attribute.appendChild( _xmlDocument.createTextNode( "text" ) );
			((Element)nd).setAttributeNode( attribute );
			attNode.appendChild( nd );

			nd = _xmlDocument.createElement( "Display" );
			attNode.appendChild( nd );

			// copy the XDFormIndex and Identifier from the header when present
			if( getElementValue( hdNode, "XDFormIndex" ) != null ) {
				nd = _xmlDocument.createElement( "XDFormIndex" );
				nd.appendChild( _xmlDocument.createTextNode( getElementValue( hdNode, "XDFormIndex" ) ) );
				attNode.appendChild( nd );
			}
			if( getElementValue( hdNode, "Identifier" ) != null ) {
				nd = _xmlDocument.createElement( "Identifier" );
				nd.appendChild( _xmlDocument.createTextNode( getElementValue( hdNode, "Identifier" ) ) );
				attNode.appendChild( nd );
			}
			itemNode.appendChild( attNode );
		}
		return itemNode;
	}

	private Node getRootNode( SessionBuiltin i2Session ) throws DiscoveryException {
		getXMLDocument( i2Session );
		NodeList nd = _xmlDocument.getElementsByTagName( "aXMLTable" );
		return nd.item( 0 );
	}

	private Node getItemSetNode( SessionBuiltin i2Session ) throws DiscoveryException {
		getXMLDocument( i2Session );
		NodeList nd = _xmlDocument.getElementsByTagName( "ItemSet" );
		return nd.item( 0 );
	}

	private void removeAllChildren( Node node ) {
		while( node.hasChildNodes() ) {
			Node nd = node.getFirstChild();
			node.removeChild( nd );
		}
	}

	/**
	 * The row-to-index and index-to-row tables are kept as exact inverses. Every change writes
	 * both.
	 */
	private void addEntry( int index, String row ) {
		_htIndex.put( row, new Integer(index) );
		_htRow.put( new Integer(index), row );
	}

	/*
	 * Rebuild the row/index tables without the entry at the given index.
	 */
	private void removeEntry( int index, String row ) {
		// The row and index tables are rebuilt with consecutive indexes from 0, leaving out the
		// given index. Example: rows "a","b","c" at 0..2 with index 1 removed become "a" at 0 and
		// "c" at 1. An index of -1 keeps every entry. The loop assumes the indexes run
		// contiguously from 0 to size - 1.
		Hashtable htRow = new Hashtable();
		_htIndex = new Hashtable();
		int newIndex = 0;
		for( int i = 0; i < _htRow.size(); i++ ) {
			if( i != index ) {
				String strRow = (String)_htRow.get( new Integer(i) );
				htRow.put( new Integer(newIndex), strRow );
				_htIndex.put( strRow, new Integer(newIndex) );
				newIndex++;
			}
		}
		_htRow = htRow;
	}

	/**
	 * Returns -1 for an unknown row. removeEntry then keeps every entry.
	 */
	private int getIndexAtRow( String row ) {
		Integer val = (Integer)_htIndex.get( row );
		if( val == null ) {
			return -1;
		}
		return val.intValue();
	}

	private String NULL_ARGUMENT_ERROR			 	= null;
	private String ARRAY_MISMATCH_ERROR             = null;
	private String NO_HEADER_NODE_ERROR             = null;
	private String SIZE_MISMATCH_ERROR              = null;
	private String EMPTY_HEADER_NODE_ERROR          = null;
	private String NULL_XDFORM_ERROR				= null;
	private String CORRUPT_DATA_STRUCTURES_ERROR	= null;
	private String NO_CUSTOM_COLUMN_NAME_ERROR		= null;
	private String COL_ADD_TO_EMPTY_RESULTS_ERROR	= null;
	private String BAD_CUSTOM_COLUMN_ERROR			= null;
	private String NODE_NOT_FOUND_ERROR				= null;
	private String EMPTY_FILTERED_SET_ERROR			= null;

	private HrefCollection _hrefCollection    		= null;

	private Document _xmlDocument                   = null;
	/**
	 * This is true except during a setXMLResults registration, where public addItemNode calls
	 * import their node.
	 */
	private boolean  _bImportNode					= true;
	private XDForm   _xdForm                        = null;
	private String   _contentType	                = null;

	// the default implementations for the header node and the collection of item nodes
	private Node _headerNode                        = null;
	/**
	 * _htIndex and _htRow are kept as inverses with indexes 0..n-1, and the item, object id and
	 * XDItem maps are keyed by the same row strings.
	 */
	private Hashtable _htIndex                      = null;  //hashtable keys = rows, values = indexes
	private Hashtable _htRow                        = null;  //hashtable keys = indexes to the row, values = row
	private Hashtable _htItemNodes                  = null;  //hashtable keys = rows, values = ItemNodes
	private Hashtable _htObjId                      = null;  //hashtable keys = rows, values = Object Ids
	protected Hashtable _htQty	                    = null;  //hashtable keys = rows, values = String Qtys
	private Hashtable _htRemoveFlags				= null;  //hashtable keys = rows, values = rows for flagged Items to remove.
	private Hashtable _xdItems  					= null;  //hashtable keys = rows, values = items.

}
