/*
 * Builds the XML for a results table of alternate rows. It writes the base results XML and then
 * appends an empty Attach element whose clsDBName is the database name of the class resolved from
 * the identifier "CSM_CLASS_MI". Each column is written as a Col element with yes/no and true flag
 * attributes and the cell text. The column matching "CSM_PROP_ALT_TYPE" also gets a nested
 * ValidValues list. The model must be an EditMappingModel, because its ModelManager supplies the
 * connection and discovery classes used for these lookups.
 */
package com.i2.srm.ui.csm.module.edit.mitem;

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

/**
 * Extends ResultsXMLData in order to set the attachment attributes
 */
public class MIAltXMLData extends ResultsXMLData
{

  /**
   * Element names for the list that addPrefilledValues writes inside the alternate type column.
   */
  public static final String VVS = "ValidValues";
  public static final String VV = "ValidValue";

  private EditMappingModel _model = null;

  public MIAltXMLData(XMLData data, ResultsConfigData configData, ResultsModel model,
      String state, ResultsComponent handler, PageRequest request) throws XDException
  {
    super(data, configData, model, state, handler, request);
    // The cast throws ClassCastException when the caller passes a results model that is not an
    // EditMappingModel.
    _model = (EditMappingModel) model;
  }

  public MIAltXMLData(XMLData data, ResultsModel model, String state, ResultsComponent handler,
      PageRequest request) throws XDException
  {
    super(data, model, state, handler, request);
    _model = (EditMappingModel) model;
  }

  @Override
  public void toXML(XMLData data) throws Exception
  {
    super.toXML(data);
    // The Attach element follows everything the base class wrote, so it sits after the table
    // content.
    this.addAttachXML(data);
  }

  public void addAttachXML(XMLData data) throws Exception
  {
    Hashtable attrs = new Hashtable();
    ModelManager mm = _model.getModelManager();
    DiscoveryClasses dc = mm.getDiscoveryClasses();
    // The class is resolved by identifier through the model manager's discovery classes and
    // connection, not by a hard-coded database name.
    XDClass miCls = dc.getXDClass(mm.getConnection(), "CSM_CLASS_MI");
    attrs.put("clsDBName", miCls.getDBName());
    // Only a start and end tag are written, so the class name travels as an attribute of an empty
    // element.
    data.addStartTag("Attach", attrs);
    data.addEndTag("Attach");
  }

  public void addColumn(XMLData data, XDItemSet itemSet, XDFormProperty prop, int row)
      throws Exception
  {
    if (Output.Debug)
    {
      Output.writeWithSessionId(_request, "Start ResultsXMLData->addColumn()", 5);
    }

    Hashtable attributes = new Hashtable();

    attributes.put("alias", prop.getUniqueIdentificationString());
    attributes.put("dbname", prop.getDBName());

    XDDataTypeENC displayType = prop.getDisplayType();

    // Most boolean traits are written as "yes" or "no" so the attribute is always present; primary
    // key, required and recommended below appear only when true.
    attributes.put("displaytype", prop.getDisplayType().toString());
    if (prop.isURL())
    {
      attributes.put("isUrl", "yes");
    }
    else
    {
      attributes.put("isUrl", "no");
    }
    if (prop.isPicture())
    {
      attributes.put("isPicture", "yes");
    }
    else
    {
      attributes.put("isPicture", "no");
    }
    if (prop.isSystem())
    {
      attributes.put("isSystem", "yes");
    }
    else
    {
      attributes.put("isSystem", "no");
    }

    int suggestedVisibleRows = prop.getSuggestedVisibleRows();

    if (prop.isDerivedExternally())
    {
      attributes.put("isDerivedExternally", "yes");
    }
    else
    {
      attributes.put("isDerivedExternally", "no");
    }

    // When the config asks for it, the property's own editable flag also counts. Either way,
    // externally derived or cross-class properties are "no". For example, with useIsEditable
    // false, an uneditable, non-derived, non-cross-class property still gets "yes".
    if (_configData.useIsEditable())
    {
      if (prop.isEditable() && !prop.isDerivedExternally() && !prop.isCrossClass())
      {
        attributes.put("isEditable", "yes");
      }
      else
      {
        attributes.put("isEditable", "no");
      }
    }
    else
    {
      if (!prop.isDerivedExternally() && !prop.isCrossClass())
      {
        attributes.put("isEditable", "yes");
      }
      else
      {
        attributes.put("isEditable", "no");
      }
    }

    if (prop.isPointer())
    {
      attributes.put("isPointer", "yes");
    }
    else
    {
      attributes.put("isPointer", "no");
    }

    if (prop.isUnderPointer())
    {
      attributes.put("isUnderPointer", "yes");
    }
    else
    {
      attributes.put("isUnderPointer", "no");
    }

    // For a property reached through a pointer, the top pointer's alias and its value in this row
    // are recorded. A null pointer value is written as "0".
    if (prop.isUnderPointer())
    {
      XDFormProperty parent = (XDFormProperty) prop.getTopPointerXDProperty();
      attributes.put("topPointerAlias", parent.getUniqueIdentificationString());
      String topPointerValue = itemSet.getStringValue(row, parent);
      if (topPointerValue == null)
      {
        topPointerValue = "0";
      }
      attributes.put("topPointerValue", topPointerValue);
      XDClass pointedClass = parent.getPointedAtXDClass();
      attributes.put("pointedClass", pointedClass.getLabel());
      // pointedClassDBName is left out when the pointed class has no database name, while the
      // label is always written.
      if (pointedClass.getDBName() != null)
      {
        attributes.put("pointedClassDBName", pointedClass.getDBName());
      }
    }

    if (prop.isPrimaryKey())
    {
      attributes.put("isPrimaryKey", "true");
    }

    if (prop.isRequired() || prop.isMandatory())
    {
      attributes.put("isRequired", "true");
    }

    if (prop.isRecommended())
    {
      attributes.put("isRecommended", "true");
    }

    attributes.put("suggestedVisibleRows", suggestedVisibleRows + "");
    String value = null;
    // FLOAT and INTEGER display types use the formatted value; every other type uses the raw
    // string value.
    if (displayType == XDDataTypeENC.FLOAT || displayType == XDDataTypeENC.INTEGER)
    {
      value = itemSet.getFormattedValue(row, prop);
    }
    else
    {
      value = itemSet.getStringValue(row, prop);
    }
    // Null becomes an empty string so that the equals checks below never see null.
    if (value == null)
    {
      value = "";
    }

    if (prop.isPicture())
    {
      value = UIHelper.parse(_request, value);
    }

    // Multi-line means more than one suggested row and a non-empty value. For example, 3 rows with
    // "" gives "false", and no ColumnValue child is written.
    if (suggestedVisibleRows > 1 && !value.equals(""))
    {
      attributes.put("multiLineText", "true");
    }
    else
    {
      attributes.put("multiLineText", "false");
    }

    data.addStartTag("Col", attributes);

    if (suggestedVisibleRows > 1 && !value.equals(""))
    {
      // The escaped copy goes in a ColumnValue child, and the plain value is still added as text
      // right after it.
      data.addxmlString("ColumnValue", escapeNewLineCharacter(value));
    }

    data.addString(value);

    // add the valid values for the alternate type column
    ModelManager mm = _model.getModelManager();
    // The alternate type property is looked up again for each column and compared by unique
    // identification string, so only that one column gets the valid value list.
    XDFormProperty tprop = HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm(),
        "CSM_PROP_ALT_TYPE", mm);
    if (prop.getUniqueIdentificationString().equals(tprop.getUniqueIdentificationString()))
    {
      addPrefilledValues(data, prop);
    }

    data.addEndTag("Col");

    if (Output.Debug)
    {
      Output.writeWithSessionId(_request, "End ResultsXMLData->addColumn()", 5);
    }
  }

  /**
   * Only ENUM and RANGE valid value types produce a list. The valid values are queried in batches
   * of 10. When more than 10 rows come back, nothing is written and the column keeps only its
   * text.
   */
  void addPrefilledValues(XMLData data, XDFormProperty column) throws Exception
  {
    XDVVTypeENC vvType = column.getValidValueType();
    if (vvType.equals(XDVVTypeENC.ENUM) || vvType.equals(XDVVTypeENC.RANGE))
    {
      // get the valid values
      XDEnumeratedVVSet xdItemSet = column.getEnumeratedValidValues(XDVVQueryTypeENC.VALID, true,
          true);

      xdItemSet.setBatchSize(10);
      xdItemSet.executeQuery();

      if (xdItemSet.getNumberOfRows() > 10)
      {
        return;
      }

      // first add validvalues tag
      data.addStartTag(VVS);

      // add each validvalue tag
      for (int j = 0; j < xdItemSet.getNumberOfRows(); j++)
      {
        XDItem xdItem = xdItemSet.getXDItem(j);
        // The first value of each valid value item becomes the value attribute of one empty
        // ValidValue element.
        String value = xdItem.getStringValue(0);

        Hashtable attributes = new Hashtable();
        attributes.put("value", value);
        data.addStartTag(VV, attributes);
        data.addEndTag(VV);
      }

      data.addEndTag(VVS);
    }
  }
}
