/*
 * Holds one named attribute: its value with data type, unit of measure, a literal and two property
 * labels, all kept as strings. Only the value, data type and unit can change after construction.
 */
package com.i2.srm.ui.csm.module.integration;

import com.i2.srm.ui.csm.common.DiscoveryException;

public class Attribute {

	private String _name = null;
	private String _valueDataType = null;
	private String _value = null;
	private String _uom = null;
	private String _explorePropertyLabel = null;
	private String _ptrPropertyLabel = null;
	private String _literal = null;

	/**
	 * Only the name is set; value, type, unit, literal and both labels stay null until setValue or
	 * setUOM is called.
	 */
	public Attribute(String name) throws DiscoveryException {
		_name = name;
	}

	/**
	 * Leaves both property labels null, so their getters return null for attributes built this
	 * way.
	 */
	public Attribute(String name, String value, String uom, String dataType,
			String literal) {
		_name = name;
		_value = value;
		_uom = uom;
		_valueDataType = dataType;
		_literal = literal;
	}

	public Attribute(String name, String value, String uom, String dataType,
			String literal, String explorePropertyLabel, String ptrPropertyLabel) {
		_name = name;
		_value = value;
		_uom = uom;
		_valueDataType = dataType;
		_explorePropertyLabel = explorePropertyLabel;
		_ptrPropertyLabel = ptrPropertyLabel;
		_literal = literal;
	}

	/**
	 * Value and data type are replaced together so the type always describes the current value.
	 */
	public void setValue(String value, String valueDataType) {
		_value = value;
		_valueDataType = valueDataType;

	}

	public String getValue() {
		return _value;
	}

	public String getValueDataType() {
		return _valueDataType;
	}

	/**
	 * @return Returns the _uom.
	 */
	public String getUom() {
		return _uom;
	}

	public void setUOM(String uom) {
		_uom = uom;
	}

	public String getName() {
		return _name;
	}

	public String getExplorePropertyDBLabel() {
		return _explorePropertyLabel;
	}

	public String getPtrPropertyDBLabel() {
		return _ptrPropertyLabel;
	}

	public String getLiteral() {
		return _literal;
	}
}
