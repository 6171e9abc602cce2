/*
 * Adds supplier-item alternate handling to the standard results XML by extending ResultsXMLData.
 * Each column goes out as a Col element whose attributes carry the property's flags, pointer
 * context and edit rules, with the cell value as its text. For the column that matches the
 * CSM_PROP_ALT_TYPE property, a short list of valid values is nested in the column. After the base
 * output, an empty Attach element is added that names the database class of the supplier-item
 * class.
 */
package com.i2.srm.ui.csm.module.edit.sitem;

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
 * Holds the model under its EditMappingModel type so the ModelManager, the discovery classes and
 * the connection can be reached while XML is written.
 */
public class SIAltXMLData extends ResultsXMLData
{
    public static final String VVS = "ValidValues";
    public static final String VV = "ValidValue";

    /**
     * Refers to the same model object that was passed to the base constructor, typed so
     * getModelManager is available.
     */
    private EditMappingModel _model = null;

    public SIAltXMLData(XMLData data, ResultsConfigData configData, ResultsModel model, 
            String state, ResultsComponent handler, PageRequest request) throws XDException
    {
        super(data, configData, model, state, handler, request);

        // The cast throws ClassCastException for any model that is not an EditMappingModel, so
        // these constructors accept only edit-mapping models.
        _model = (EditMappingModel)model;        
    }
    
    public SIAltXMLData(XMLData data, ResultsModel model, 
            String state, ResultsComponent handler, PageRequest request) throws XDException
    {
        super(data, model, state, handler, request);

        _model = (EditMappingModel)model;        
    }
    
    public void toXML(XMLData data) throws Exception
    {
        // The base output is written first, so the Attach element always follows the results
        // markup in the document.
        super.toXML(data);
        
        addAttachXML(data);
    }

    /**
     * Writes an Attach element that has no children; its only content is the clsDBName attribute.
     */
    public void addAttachXML(XMLData data) throws Exception
    {
        Hashtable attrs = new Hashtable();

        ModelManager mm = _model.getModelManager();
        DiscoveryClasses dc = mm.getDiscoveryClasses();
        // The class is looked up by the CSM_CLASS_SI identifier through the discovery classes on
        // the model manager's connection.
        XDClass miCls = dc.getXDClass(mm.getConnection(), "CSM_CLASS_SI");
        attrs.put("clsDBName", miCls.getDBName());

        data.addStartTag("Attach", attrs);

        data.addEndTag("Attach"); 
    }
    
    /**
     * Builds one Col element for one property in one row. String flags are always written as yes
     * or no, while isPrimaryKey, isRequired and isRecommended appear only when true.
     */
    public void addColumn(XMLData data, XDItemSet itemSet, XDFormProperty prop, int row) throws Exception
    {
        if (Output.Debug) Output.writeWithSessionId(_request, "Start ResultsXMLData->addColumn()", 5);
        
        Hashtable attributes = new Hashtable();
        attributes.put("alias", prop.getUniqueIdentificationString());
        attributes.put("dbname", prop.getDBName());
        XDDataTypeENC displayType = prop.getDisplayType();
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

        // With useIsEditable on, a property must also report isEditable. Otherwise only externally
        // derived and cross-class properties are locked. For example, a non-editable plain
        // property gets yes when the flag is off and no when it is on.
        if (_configData.useIsEditable())
        {
            if (prop.isEditable() && !prop.isDerivedExternally() && !prop.isCrossClass())
                attributes.put("isEditable", "yes");
            else
                attributes.put("isEditable", "no");
        }
        else
        {
            if (!prop.isDerivedExternally() && !prop.isCrossClass())
                attributes.put("isEditable", "yes");
            else
                attributes.put("isEditable", "no");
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

        // A property under a pointer also carries the alias of its top pointer, that pointer's
        // value in this row, and the label and database name of the class it points at.
        if (prop.isUnderPointer())
        {
            XDFormProperty parent = (XDFormProperty)prop.getTopPointerXDProperty();
            attributes.put("topPointerAlias", parent.getUniqueIdentificationString());

            String topPointerValue = itemSet.getStringValue(row, parent);

            // A row with no top-pointer value is sent as "0" rather than leaving the attribute
            // out.
            if (topPointerValue == null) topPointerValue = "0";

            attributes.put("topPointerValue", topPointerValue);
            XDClass pointedClass = parent.getPointedAtXDClass();

            attributes.put("pointedClass", pointedClass.getLabel());
            if (pointedClass.getDBName() != null)
                attributes.put("pointedClassDBName", pointedClass.getDBName());
        }
        
        if (prop.isPrimaryKey()) attributes.put("isPrimaryKey", "true");

        if (prop.isRequired() || prop.isMandatory()) attributes.put("isRequired", "true");

        if (prop.isRecommended()) attributes.put("isRecommended", "true");

        attributes.put("suggestedVisibleRows", suggestedVisibleRows + "");

        String value = null;
        // FLOAT and INTEGER columns use the item set's formatted value; all other types use the
        // raw string value. A null from either becomes an empty string.
        if ((displayType == XDDataTypeENC.FLOAT) || (displayType == XDDataTypeENC.INTEGER))
            value = itemSet.getFormattedValue(row, prop);
        else
            value = itemSet.getStringValue(row, prop);

        if (value == null) value = "";

        if (prop.isPicture()) value = UIHelper.parse(_request, value);

        // Multi-line output needs both more than one suggested visible row and a non-empty value.
        // For example, 3 rows with an empty value gives multiLineText false and no ColumnValue
        // element.
        if ((suggestedVisibleRows > 1) && (!value.equals("")))
            attributes.put("multiLineText", "true");
        else
            attributes.put("multiLineText", "false");

        data.addStartTag("Col", attributes);

        if ((suggestedVisibleRows > 1) && (!value.equals("")))
        {
            // The ColumnValue element holds the value with its newlines escaped, and the plain
            // value is still written as the Col text just after it.
            data.addxmlString("ColumnValue", escapeNewLineCharacter(value));
        }

        data.addString(value);
        
        // Check for Alternate Type attribute
        ModelManager mm = _model.getModelManager();
        // The alternate-type property is found on the item set's form, and the two properties are
        // matched by unique identification string, not by object identity.
        XDFormProperty tprop = 
            HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm(), "CSM_PROP_ALT_TYPE", mm);
        if (prop.getUniqueIdentificationString().equals(tprop.getUniqueIdentificationString()))
            addPrefilledValues(data, prop);
        
        data.addEndTag("Col");

        if (Output.Debug) Output.writeWithSessionId(_request, "End SIAltXMLData->addColumn()", 5);
    }
    
    /**
     * Writes a ValidValues list only for ENUM or RANGE valid-value types. For any other type,
     * nothing is added to the column.
     */
    void addPrefilledValues(XMLData data, XDFormProperty column) throws Exception
    {
        XDVVTypeENC vvType = column.getValidValueType();

        if (vvType.equals(XDVVTypeENC.ENUM) || vvType.equals(XDVVTypeENC.RANGE))
        {
            XDEnumeratedVVSet xdItemSet =
                column.getEnumeratedValidValues(XDVVQueryTypeENC.VALID, true, true);

            // The query fetches in batches of ten, and when it reports more than ten rows the
            // method returns before any tag is written. The column then carries no list at all,
            // not a shortened one.
            xdItemSet.setBatchSize(10);

            xdItemSet.executeQuery();

            if (xdItemSet.getNumberOfRows() > 10) return;

            data.addStartTag(VVS);

            for (int j = 0; j < xdItemSet.getNumberOfRows(); j++)
            {
                XDItem xdItem = xdItemSet.getXDItem(j);

                // Only the first field of each valid-value item is used, and it becomes the value
                // attribute of an empty ValidValue element.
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
