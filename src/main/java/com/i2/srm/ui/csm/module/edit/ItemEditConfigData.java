/*
 * Gives typed access to four configuration entries, the default class and form names for items and
 * for specs, stored under fixed keys in the inherited parameter map.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburConfigData;

public class ItemEditConfigData extends ExcaliburConfigData {
	
	
	
	public ItemEditConfigData(ExcaliburComponent handler) {
		super(handler);
	}
	
	/**
	 * Each getter casts to String, so a value stored under the key by other means must be a
	 * String.
	 */
	public String getDefaultClassDBNameForItem() {
		return (String)_configParams.get( "defaultClassDBNameForItem" );	
	}
	
	public String getDefaultClassDBNameForSpecs() {
		return (String)_configParams.get( "defaultClassDBNameForSpecs" );	
	}
	
	/**
	 * The method name spells "for" in lower case, but the key uses "ForItem"; the setter writes
	 * the same key.
	 */
	public String getDefaultFormNameforItem() {
		return (String)_configParams.get( "defaultFormNameForItem" );
	}
	
	public String getDefaultFormNameforSpecs() {
		return (String)_configParams.get( "defaultFormNameForSpecs" );

	}
	
	
	
	public void setDefaultClassDBNameForItem( String itemClsDbName ) {
		_configParams.put( "defaultClassDBNameForItem", itemClsDbName );
	}
	
	public void setDefaultClassDBNameForSpecs( String specClsDbName ) {
		_configParams.put( "defaultClassDBNameForSpecs", specClsDbName );
	}
	
	public void setDefaultFormNameforItem( String itemFormName ) {
		_configParams.put( "defaultFormNameForItem", itemFormName );
	}
	
	public void setDefaultFormNameforSpecs( String specFormName ) {
		_configParams.put( "defaultFormNameForSpecs", specFormName );
	}
	
	
}
