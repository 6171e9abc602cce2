/*
 * Writes the XML for the alternates grid on top of the standard results output. It appends an
 * empty Attach element that carries the internal-item class database name. It also overrides
 * column rendering so each cell gets metadata attributes and its value. The alternate-type cell
 * also gets an inline list of at most ten valid values. The model is kept as an EditMappingModel
 * so its ModelManager can resolve class and property identifiers during rendering.
 */
package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEnumeratedVVSet;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDVVQueryTypeENC;
import com.i2.explore.xdapi.XDVVTypeENC;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.module.edit.EditMappingModel;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.excalibur.ResultsXMLData;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class IIAltXMLData extends ResultsXMLData
{

	/**
	 * Element names used by addPrefilledValues for the valid-value list and for each entry in it.
	 */
	public static final String VVS = "ValidValues";
	public static final String VV = "ValidValue";
	/**
	 * Set by both constructors through a cast, so a model of any other type fails with
	 * ClassCastException during construction.
	 */
	private EditMappingModel _model = null;

	public IIAltXMLData(
		XMLData data,
		ResultsConfigData configData,
		ResultsModel model,
		String state,
		ResultsComponent handler,
		PageRequest request)
		throws XDException
	{
		super(data, configData, model, state, handler, request);
		_model = (EditMappingModel) model;
	}
	/**
	 * This is the constructor IIAltComponent calls, so no explicit config data is passed to the
	 * parent.
	 */
	public IIAltXMLData(
		XMLData data,
		ResultsModel model,
		String state,
		ResultsComponent handler,
		PageRequest request)
		throws XDException
	{
		super(data, model, state, handler, request);
		_model = (EditMappingModel) model;
	}

	public void toXML(XMLData data) throws Exception
	{
		// The parent writes the results first, so the Attach element always comes after them.
		super.toXML(data);
		addAttachXML(data);
	}

	public void addAttachXML(XMLData data) throws Exception {
		Hashtable attrs = new Hashtable();
		ModelManager mm = _model.getModelManager();
		DiscoveryClasses dc = mm.getDiscoveryClasses();

		// The class is found by identifier through the connection, and only its database name is
		// put into the XML.
		XDClass iiCls = dc.getXDClass(mm.getConnection(), "CSM_CLASS_II");
		attrs.put("clsDBName", iiCls.getDBName());

		// Attach has no children; the page reads only its clsDBName attribute.
		data.addStartTag("Attach",attrs);		
		data.addEndTag("Attach");
	}

	public void addColumn(
		XMLData data,
		XDItemSet itemSet,
		XDFormProperty prop,
		int row)
		throws Exception
	{
		if (Output.Debug)
			Output.writeWithSessionId(_request,"Start ResultsXMLData->addColumn()",5);
		Hashtable attributes = new Hashtable();
		attributes.put("alias", prop.getUniqueIdentificationString());
		attributes.put("dbname", prop.getDBName());
		XDDataTypeENC displayType = prop.getDisplayType();
		// Every yes/no flag below is always written, so templates can rely on each attribute being
		// present.
		attributes.put("displaytype", prop.getDisplayType().toString());
		if (prop.isURL())
			attributes.put("isUrl", "yes");
		else
			attributes.put("isUrl", "no");
		if (prop.isPicture())
			attributes.put("isPicture", "yes");
		else
			attributes.put("isPicture", "no");
		if (prop.isSystem())
			attributes.put("isSystem", "yes");
		else
			attributes.put("isSystem", "no");
		int suggestedVisibleRows = prop.getSuggestedVisibleRows();
		if (prop.isDerivedExternally())
			attributes.put("isDerivedExternally", "yes");
		else
			attributes.put("isDerivedExternally", "no");
			// With useIsEditable on, a column is editable only if the property is editable, not
			// derived externally and not cross-class. With it off, the editable flag is ignored.
			// For example, a local non-editable property gives "no" in the first mode and "yes" in
			// the second.
			if (_configData.useIsEditable())
			{
				if ((prop.isEditable())
					&& ((!prop.isDerivedExternally())
						&& (!prop.isCrossClass())))
					attributes.put("isEditable", "yes");
				else
					attributes.put("isEditable", "no");
			} else
			{
				if ((!prop.isDerivedExternally())
					&& (!prop.isCrossClass()))
					attributes.put("isEditable", "yes");
				else
					attributes.put("isEditable", "no");
			}
		if (prop.isPointer())
			attributes.put("isPointer", "yes");
		else
			attributes.put("isPointer", "no");
		if (prop.isUnderPointer())
			attributes.put("isUnderPointer", "yes");
		else
			attributes.put("isUnderPointer", "no");

		if (prop.isUnderPointer())
		{
			//retrieve the top pointer
			XDFormProperty parent =
				(XDFormProperty) prop.getTopPointerXDProperty();
			attributes.put(
				"topPointerAlias",
				parent.getUniqueIdentificationString());

			// A pointer with no value is reported as "0" rather than leaving the attribute out.
			String topPointerValue = itemSet.getStringValue(row, parent);
			if (topPointerValue == null)
				topPointerValue = "0";
			attributes.put("topPointerValue", topPointerValue);

			XDClass pointedClass = parent.getPointedAtXDClass();
			attributes.put("pointedClass", pointedClass.getLabel());
			// pointedClassDBName is added only when the pointed class has a database name.
			if (pointedClass.getDBName() != null)
				attributes.put(
					"pointedClassDBName",
					pointedClass.getDBName());
		}
		
		// These flags are added only when true; when false they are left out rather than set to
		// "false".
		if (prop.isPrimaryKey())
			attributes.put("isPrimaryKey", "true");

		if (prop.isRequired() || prop.isMandatory())
			attributes.put("isRequired", "true");
		if (prop.isRecommended())
			attributes.put("isRecommended", "true");

		attributes.put(
			"suggestedVisibleRows",
			suggestedVisibleRows + "");
		String value = null;
		// Numeric columns use the formatted value and all other columns use the raw string.
		if (displayType == XDDataTypeENC.FLOAT
			|| displayType == XDDataTypeENC.INTEGER)
			value = itemSet.getFormattedValue(row, prop);
		else
			value = itemSet.getStringValue(row, prop);

		// Null becomes "" so the equals checks below cannot throw.
		if (value == null)
			value = "";

		if (prop.isPicture())
			value = UIHelper.parse(_request, value);

		// Example: suggestedVisibleRows 3 with value "abc" gives "true", while 3 with "" or 1 with
		// "abc" gives "false".
		if ((suggestedVisibleRows > 1) && ((!(value.equals("")))))
			attributes.put("multiLineText", "true");
		else
			attributes.put("multiLineText", "false");

		data.addStartTag("Col", attributes);
		// Multi-line text is written twice: escaped inside ColumnValue, then raw as the Col text.
		if ((suggestedVisibleRows > 1) && (!(value.equals(""))))
			data.addxmlString(
				"ColumnValue",
				escapeNewLineCharacter(value));
		data.addString(value);
		
		ModelManager mm = _model.getModelManager();
		// The alternate-type property is looked up again for each column and matched by unique
		// identification string, so only that column gets prefilled values.
		XDFormProperty tprop = HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm(), "CSM_PROP_ALT_TYPE", mm);

		if(prop.getUniqueIdentificationString().equals(tprop.getUniqueIdentificationString()))
			addPrefilledValues(data, prop);

		data.addEndTag("Col");
		if (Output.Debug)
			Output.writeWithSessionId(_request,"End ResultsXMLData->addColumn()",5);
	}

	void addPrefilledValues(XMLData data, XDFormProperty column) throws Exception
	{
		XDVVTypeENC vvType = column.getValidValueType();
		// Only enumerated or range valid-value types get a list; any other type returns without
		// writing anything.
		if (!vvType.equals(XDVVTypeENC.ENUM)
			&& !vvType.equals(XDVVTypeENC.RANGE))
			return;

		final int MAX_PREFILL_SIZE = 10;

		XDEnumeratedVVSet xdItemSet =
			column.getEnumeratedValidValues(
				XDVVQueryTypeENC.VALID,
				true,
				true);

		// The query asks for ten values per batch. If it reports more than ten rows, nothing is
		// written and the page gets no inline list for that column.
		xdItemSet.setBatchSize(MAX_PREFILL_SIZE);
		xdItemSet.executeQuery();
		if (xdItemSet.getNumberOfRows() > MAX_PREFILL_SIZE)
			return;

		data.addStartTag(VVS);
		for (int j = 0; j < xdItemSet.getNumberOfRows(); j++)
		{
			XDItem xdItem = xdItemSet.getXDItem(j);
			// Each entry takes its value from the first column of the valid-value row.
			String value = xdItem.getStringValue(0);
			Hashtable attributes = new Hashtable();
			attributes.put("value", value);
			data.addStartTag(VV, attributes);
			data.addEndTag(VV);
		}
		data.addEndTag(VVS);
	}

}
