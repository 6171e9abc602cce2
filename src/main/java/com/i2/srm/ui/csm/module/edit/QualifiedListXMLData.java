/*
 * Renders each result cell as an XML "Col" element for a results list. The element's attributes
 * describe the form property: alias, DB name, display type, yes/no flags, editability, pointer
 * details and required markers. The cell text follows the attributes, and for properties whose DB
 * name is CDM_PREFERENCE or CDM_STATUS a ValidValues list of allowed values is nested inside the
 * element. addColumn overrides the parent's per-cell hook, and addPrefilledValues is called from
 * it before the element is closed. Both constructors and toXML only delegate to ResultsXMLData.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEnumeratedVVSet;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDVVQueryTypeENC;
import com.i2.explore.xdapi.XDVVTypeENC;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.excalibur.ResultsXMLData;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public
class QualifiedListXMLData extends ResultsXMLData
{

    //-------------------------------------------------------------------------
    //
    // RESULTSXMLDATA
    //
    //-------------------------------------------------------------------------

    public static final String VVS = "ValidValues";

    /**
     * Tag names used by addPrefilledValues. Each ValidValue element carries its value in a "value"
     * attribute and has no body, and all of them sit inside one ValidValues element.
     */
    public static final String VV = "ValidValue";

    public
            QualifiedListXMLData( XMLData res,
                                  ResultsConfigData config,
                                  ResultsModel model,
                                  String currentstateid,
                                  ResultsComponent comp,
                                  PageRequest request )
            throws XDException
    {
        super( res, config, model, currentstateid, comp, request );

    }

    public
            QualifiedListXMLData( XMLData res,
                                  ResultsModel model,
                                  String currentstateid,
                                  ResultsComponent comp,
                                  PageRequest request )
            throws XDException
    {
        super( res, model, currentstateid, comp, request );

    }

    public void
            toXML( XMLData res )
            throws Exception
    {

        super.toXML( res );
    }

    /**
     * Builds the whole attribute table before writing anything, because the attributes must be
     * passed to addStartTag in one call. After that it writes the value text, the optional
     * valid-value list and the end tag, in that order.
     */
    @Override
    public void
            addColumn( XMLData         res,
                       XDItemSet       results,
                       XDFormProperty  prop,
                       int             row )
            throws Exception
    {
        if ( Output.Debug )
        {
            Output.writeWithSessionId( _request, "Start ResultsXMLData->addColumn()", 5 );
        }

        // Hashtable throws NullPointerException on a null value, so every value put here must be
        // non-null. This is why a null top pointer value is replaced by "0" and pointedClassDBName
        // is only added when present.
        Hashtable myAttr = new Hashtable();

        myAttr.put( "alias", prop.getUniqueIdentificationString() );
        myAttr.put( "dbname", prop.getDBName() );
        // Kept so the value lookup further down can choose between a formatted value and a raw
        // string value.
        XDDataTypeENC dataType = prop.getDisplayType();
        myAttr.put( "displaytype", prop.getDisplayType().toString() );

        if ( prop.isURL() )
        {
            myAttr.put( "isUrl", "yes" );
        }
        else
        {
            myAttr.put( "isUrl", "no" );
        }

                if ( prop.isPicture() )
                {
                        myAttr.put( "isPicture", "yes" );
                }
                else
                {
                        myAttr.put( "isPicture", "no" );
                }

                if(prop.isSystem())
                {
                        myAttr.put("isSystem","yes");
                }
                else
                {
                        myAttr.put("isSystem","no");
                }

        int rows = prop.getSuggestedVisibleRows();

                if (prop.isDerivedExternally())
                {
                        myAttr.put( "isDerivedExternally", "yes" );
                }
                else
                {
                        myAttr.put( "isDerivedExternally", "no" );
                }

        // The isEditable value written here is always overwritten by the block below, so only
        // isTextInputField survives. CDM_PREFERENCE_SCORE is forced editable again below, while
        // CDM_ALLOCATION_PERCENTAGE follows the ordinary editability rules.
        if (prop.getDBName().equals("CDM_PREFERENCE_SCORE") || prop.getDBName().equals("CDM_ALLOCATION_PERCENTAGE"))
        {
            myAttr.put("isEditable","yes");
            myAttr.put("isTextInputField","yes");
        }
        
        
                // When the config uses isEditable, a column is editable only if the property is
                // editable, not derived externally and not cross-class. Otherwise the property's
                // own editable flag is ignored. For example, a non-editable, non-derived,
                // same-class property gets "no" in the first branch and "yes" in the second.
                // CDM_PREFERENCE_SCORE is "yes" in both.
                if ( _configData.useIsEditable())
                {
                        if (( prop.isEditable() && !prop.isDerivedExternally() && !prop.isCrossClass() ) || (prop.getDBName().equals("CDM_PREFERENCE_SCORE")))
                        {
                                myAttr.put( "isEditable", "yes" );
                        }
                        else
                        {
                                myAttr.put( "isEditable", "no" );
                        }
                }
                else
                {
                        if (( !prop.isDerivedExternally() && !prop.isCrossClass() ) || (prop.getDBName().equals("CDM_PREFERENCE_SCORE")))
                        {
                                myAttr.put( "isEditable", "yes" );
                        }
                        else
                        {
                                myAttr.put( "isEditable", "no" );
                        }
                }

        if ( prop.isPointer() )
        {
            myAttr.put( "isPointer", "yes" );
        }
        else
        {
            myAttr.put( "isPointer", "no" );            
        }

        if ( prop.isUnderPointer() )
        {
            myAttr.put( "isUnderPointer", "yes" );
        }
        else
        {
            myAttr.put( "isUnderPointer", "no" );
        }

        // For a property reached through a pointer, records the top pointer's alias and its value
        // in the current row, plus the label of the class that pointer targets.
        if ( prop.isUnderPointer() )
        {
            XDFormProperty topXDProp = (XDFormProperty) prop.getTopPointerXDProperty();
            myAttr.put( "topPointerAlias", topXDProp.getUniqueIdentificationString() );
            String topPointerValue = results.getStringValue( row, topXDProp );
            if( topPointerValue == null )
            {
                // A missing pointer value in this row is sent as "0" rather than left out.
                topPointerValue = "0";
            }
            myAttr.put( "topPointerValue", topPointerValue );
            XDClass pointedXDClass = topXDProp.getPointedAtXDClass();
            myAttr.put( "pointedClass", pointedXDClass.getLabel() );

            if ( pointedXDClass.getDBName() != null )
            {
                myAttr.put( "pointedClassDBName", pointedXDClass.getDBName() );
            }
            
        }

        // Unlike the yes/no flags above, these three attributes are only added when true, with the
        // value "true". Their absence means false.
        if ( prop.isPrimaryKey() )
        {
            myAttr.put( "isPrimaryKey", "true" );
        }

        if ( prop.isRequired() || prop.isMandatory() )
        {
            myAttr.put( "isRequired", "true" );
        }

        if ( prop.isRecommended() )
        {
            myAttr.put( "isRecommended", "true" );
        }

        myAttr.put( "suggestedVisibleRows", rows + "" );

        String val = null;
        // FLOAT and INTEGER cells use the formatted value. Every other type uses the raw string,
        // and a null from either becomes the empty string so the checks below never see null.
        if (  (dataType == XDDataTypeENC.FLOAT ) || ( dataType == XDDataTypeENC.INTEGER ) )
        {
            val = results.getFormattedValue( row, prop );
        }
        else
        {
                val = results.getStringValue(row, prop);
        }
                if (val == null)
                {
                        val = "";
                }

        if ( prop.isPicture() )
        {
            // Picture values are passed through UIHelper.parse together with the request before
            // being written.
            val = UIHelper.parse( _request, val );
        }
        // A value counts as multi-line only when the property suggests more than one visible row
        // and the value is non-empty. For example, 3 rows with "" gives "false", and 1 row with
        // text also gives "false".
        if ( (rows > 1 ) && ( !val.equals("") ) )
        {
            myAttr.put( "multiLineText", "true" );
        }
        else
        {
            myAttr.put( "multiLineText", "false" );
        }
        res.addStartTag( "Col", myAttr );
        if ( (rows > 1 ) && ( !val.equals("") ) )
        {
            // Multi-line values are written twice: once as a ColumnValue element with newlines
            // escaped, and once as the plain text body on the next line, which is written in every
            // case.
            res.addxmlString( "ColumnValue", escapeNewLineCharacter( val ) );
        }
                res.addString( val );

        // QualifiedListXMLData addition
        String dbName = prop.getDBName();
        // Runs after the value and before the end tag, so the ValidValues list is nested inside
        // this Col element.
        if (dbName.equals("CDM_PREFERENCE") || dbName.equals("CDM_STATUS"))
        {
            addPrefilledValues(res,prop);
        }
                res.addEndTag( "Col" );


        if ( Output.Debug )
        {
            Output.writeWithSessionId( _request, "End ResultsXMLData->addColumn()", 5 );
        }

    }

    // QualifiedListXMLData addition
    void addPrefilledValues(XMLData res, XDFormProperty prop) throws Exception
    {
        // Only ENUM and RANGE valid-value types produce a list. The query uses a batch size of 10,
        // and if the set reports more than ten rows the method returns without writing anything,
        // so long lists are never prefilled.
        if (prop.getValidValueType().equals(XDVVTypeENC.ENUM) || prop.getValidValueType().equals(XDVVTypeENC.RANGE))
        {
            XDEnumeratedVVSet vvs = prop.getEnumeratedValidValues(XDVVQueryTypeENC.VALID,true,true);
            vvs.setBatchSize(10);
            vvs.executeQuery();
            if (vvs.getNumberOfRows() > 10)
            {
                return;
            }
            res.addStartTag(VVS);
            for(int i=0; i<vvs.getNumberOfRows();i++)
            {
                XDItem item = vvs.getXDItem(i);                
                // The allowed value is read from the first column of each returned item.
                String vvValue = item.getStringValue(0);
                
                Hashtable attr = new Hashtable();
                attr.put("value",vvValue);
                res.addStartTag(VV,attr);
                res.addEndTag(VV);
            }
            res.addEndTag(VVS);
        }
    }
}
