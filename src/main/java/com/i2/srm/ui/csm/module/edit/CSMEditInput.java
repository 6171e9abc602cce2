package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDItemSet;

import java.util.ArrayList;

/**
 * Input for the item edit page: either a list of item object ids or an
 * item set, together with the item type.
 */
public class CSMEditInput {

	/**
	 * Each constructor fills only one of itemObjList and itemSet; the other stays null until its
	 * setter is called.
	 */
	private ArrayList itemObjList;
	private XDItemSet itemSet;
	/**
	 * construct
	 */
	public CSMEditInput(){

	}
	/**
	 * constructor for setting object ids and EI/IS/MI
	 * @param objIdBsObjList the item ids
	 * @param itemType its type
	 */
	public CSMEditInput(ArrayList objIdBsObjList, String itemType){
		this.itemObjList = objIdBsObjList;		
		this.itemType = itemType;
	}
	
	/**
	 * constructor for setting XDItemSet and EI/IS/MI
	 * @param itemSet xd item set
	 * @param itemType its type
	 */
	public CSMEditInput(XDItemSet itemSet, String itemType){
		this.itemSet =itemSet;
		this.itemType = itemType;
	}	

	public ArrayList getItemObjIdList(){
		return itemObjList;
	}
	public void setItemObjIdList(ArrayList objIds){
		this.itemObjList = objIds;
	}
	/**
	 * The list must hold String ids, since each entry is cast to String. An index outside
	 * 0..size-1 throws IndexOutOfBoundsException.
	 */
	public String getItemObjIdAt(int i){
		return (String)itemObjList.get(i);
	}
	
	public void setXDItemSet(XDItemSet itemSet){
		this.itemSet = itemSet; 
	}	
	public XDItemSet getXDItemSet(){		
		return itemSet;
	}	
	private String itemType;

	/**
	 * @return the item type
	 */
	public String getItemType() {
		return itemType;
	}

	/**
	 * @param itemType the item type
	 */
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	

}
