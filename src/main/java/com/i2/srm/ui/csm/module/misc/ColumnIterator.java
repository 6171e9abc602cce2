package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDProperty;
import com.i2.srm.ui.csm.common.DiscoveryException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Iterates the columns of one result row, or of the header, and returns a CellData for each
 * column. Columns rejected by isDisplay are skipped.
 */
public class ColumnIterator implements Iterator {
	private HTMLResults result;			//contains the search results
	private int curIndex;				//the current index of the object
	private ArrayList filterIndex;		//the list of index's to filter from
	private int filterSize;				//the number of columns that need to be filtered
	private XDFormProperty prop[];		//array of properties that are retrieved once
	private String row;					//is the name of the current row
	private boolean header;				//determines if the column is a header
	
	/**
	 * 
	 * @param row the row that is about to be iterated over
	 */
	public ColumnIterator(String row){
		this.row=row;
	}
	/**
	 * 
	 * @param header should be set to true, if the next() function is to return a header.
	 */
	public ColumnIterator(boolean header){
		this.header=header;
	}
	
	/**
	 * 
	 * @param result the result object that contains the headers and body information
	 * @param row the row that is about to be iterated over
	 */
	public ColumnIterator(HTMLResults result, String row){
		setResult(result);
		this.row=row;
		init();
	}
	/**
	 * 
	 * @param result the result object that contains the headers and body information
	 * @param header should be set to true, if the next() function is to return a header.
	 */
	public ColumnIterator(HTMLResults result, boolean header){
		setResult(result);
		this.header=header;
		init();
	}
	/**
	 * does the initialization of commonly used values
	 *
	 */
	private void init(){
		// filterSize is the column count. Iteration ends when curIndex reaches it.
		filterIndex=result.getFilterIndex();
		filterSize=filterIndex.size();
		initPropertyArray();
		curIndex=0;
	}
	
	/**
	 * @param result  - The search results 
	 * set the search results , also initializes the array
	 * of result attributes
	 */
	protected void setResult(HTMLResults result){
		this.result=result;
		init();
	}
	
	/**
	 * Get the property array of the search result
	 * 
	 */
	private void initPropertyArray(){
		try {
			prop = result.getAllXDFormProperty(true);
		} catch (XDException e) {
			// On failure prop stays null. Later lookups then throw and are caught: header cells
			// get no label and isDisplay answers true.
			CommonFunc.debug(this.getClass().getName()+"ERROR --> Property Initialization failed");
		}
	}
	
	/**
	 * Builds the DataCell for the current Header (the one indexed by curIndex).
	 * Performs no checks to see if the current index is a header we should display.
	 * @return the data cell for the current header
	 * @throws DiscoveryException
	 */
	private CellData buildHeaderDataCell() throws DiscoveryException{
		CellData data = CellData.getDataInstance();
		String key=result.getAttNodeAtIndex(null, curIndex);
		String name = result.getElementValue(key, "Name");
		data.setName(name);
		
		try{
			// The column's XDFormIndex attribute is its position in the prop array.
			String formIndexS=result.getElementValue(key, "XDFormIndex");
			int formIndexI=Integer.parseInt(formIndexS);
			String value = getColumnLabel(prop[formIndexI]);
			data.setValue(value);
		}
		catch(Exception e){
			// the label stays unset if the column has no usable form index
		}
		return data;
	}
	/**
	 * Builds the DataCell for the current Body row
	 * @return the data cell for the current column of the row
	 * @throws DiscoveryException
	 * @throws XDException
	 */
	private CellData buildValueDataCell() throws DiscoveryException,XDException {
		CellData data = CellData.getDataInstance();
		String key=result.getAttNodeAtIndex(row, curIndex);
		String name = result.getElementValue(key, "Name");
		data.setName(name);
		String value = result.getElementValue(key, "Value");
		data.setValue(value);
		return data;
	}
	
	/**
	 * 
	 * @return true - if attribute display is supported
	 * Checks to see if for the current property, we want to display the object
	 */
	private boolean isDisplay() {
		// Any failure (missing attribute, unparsable index, out of range) leaves the column
		// displayed.
		boolean display=true;
		try{
			String key=result.getAttNodeAtIndex(null,curIndex);
			String formIndexS=result.getElementValue(key, "XDFormIndex");
			int formIndexI=Integer.parseInt(formIndexS);
		    XDProperty cprop=prop[formIndexI];

		    /* In a Primary key Pointed Relation, we donot want to show
		     * either the pointer field or the pointed field.
		     */
		    if(cprop.isPointedPrimaryKey()){
		    	XDProperty ptrProp = cprop.getPointerXDProperty();
		    	if(ptrProp.isHidden() || ptrProp.isHiddenFromDisplay()){
		    		display=false;
		    	}
		    	if(ptrProp.isPointedPrimaryKey()){
		    		display = false;
		    	}
		    }
            else if(cprop.getDisplayType() == XDDataTypeENC.POINTER 
                    && (cprop.getPointedPrimaryKeys().length > 0) ){
            	display = false;
            }
            else if (cprop.isHidden() || cprop.isHiddenFromDisplay() || cprop.isPicture()) {
				display = false;
			}
		}
		catch(Exception e){
			display=true;
		}
		return display;
	}
	/**
	 *  Gets the proper label for the column.
	 *  If the column is a pointed primary key, the label of the
	 *  pointer property is prepended, e.g. EMPLOYEE->NAME.
	 * @param prop -- The column property
	 * @return the label
	 * @throws XDException
	 */
	private String getColumnLabel(XDFormProperty prop) throws XDException{
    	String ptrLabel="";
    	if(prop.isPointedPrimaryKey()){
    		ptrLabel=(prop.getPointerXDProperty().getLabel())+"->";
    	}
    	String label= ptrLabel + prop.getLabel();
		return label;
    }

	/* (non-Javadoc)
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		// Hidden columns are skipped here by advancing curIndex. Call hasNext before each next,
		// because next alone does not skip them.
		if(!isDisplay()){
			curIndex++;
			hasNext();
		}
		return curIndex != filterSize;
	}
	
	/* (non-Javadoc)
	 * @see java.util.Iterator#next()
	 */
	public Object next() {
		// A cell that fails to build is still consumed: curIndex advances and null is returned.
		Object data=null;
		try{
			data= header ? buildHeaderDataCell() : buildValueDataCell();
		}
		catch(Exception e){
			// a cell that cannot be built is returned as null
		}
		curIndex++;
		return data;
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
	}

}
