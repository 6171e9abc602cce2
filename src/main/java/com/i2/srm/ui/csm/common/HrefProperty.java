/*
 * Describes where a queried value comes from as an owner class and property DB name, plus an
 * optional second owner class and DB name for the pointed-to side, with "@" standing for any
 * missing part. An instance is filled in one of three ways: from an info form and item, from an
 * XDFormProperty and its relation path, or by copying another instance through init. The key
 * methods then join these fields with dots into lookup strings. They also rewrite null or empty
 * fields to "@" in place, and getPartialId resets both pointer fields to "@", so later key calls
 * on the same instance see those values.
 */
package com.i2.srm.ui.csm.common;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDRelationNode;
import com.i2.explore.xdapi.XDRelationPath;

/**
 * Class to capture a reference to a class or property, based on the result of a Query
 */
public class HrefProperty
{
    /**
     * Every string field except _propIdentifier starts as "@", so key builders produce a segment
     * for a part even if it is never set.
     */
    public String _templateName     = "@";

    public String _ownerClass       = "@";
    public String _classDBNameProp  = "@";
    public String _ptrOwnerClass    = "@";
    public String _ptrClassDBNameProp = "@";
    public String _propPropertyType = "@";

    /*
     * The Column index - that the property is mapped from
     */
    public int    mappedColumnIndex       = -1;
    /**
     * Unlike the other fields this starts null; the form-based constructor sets it only when its
     * guard passes, and the XDFormProperty constructor sets it to "@".
     */
    public String _propIdentifier          = null;

    /*
     * Controls at the form level
     */
    public XDFormProperty xdPropPtrClassPropDBName = null;
    public XDFormProperty xdPropPtrOwnerClass = null;
    public XDFormProperty xdPropClassPropDBName = null;
    public XDFormProperty xdPropOwnerClass = null;
    public XDFormProperty xdPropPropType = null;
    public XDFormProperty xdParamXNTTemplateName = null;

    public XDFormProperty xdPropIdentifier = null;
    /**
     * Chooses the segment order in getKey and getIdKey; only the XDFormProperty constructor and
     * init set it, so a form-built instance stays non-pointer.
     */
    private boolean isPointer = false;

    public HrefProperty(XDForm infoForm, XDItem infoItem) throws XDException
    {
       // Must run first because the guard below tests the form-property handles this call fills
       // in.
       initializeFormProps(infoForm);
        /*
         * Initialize form level props
         */

        if((xdPropPtrClassPropDBName != null)
            && (xdPropPtrOwnerClass != null)
            && (xdPropClassPropDBName != null)
            && (xdPropOwnerClass != null)
            && (xdPropPropType != null)
            && (xdPropIdentifier != null))
        {
			// Read without the "@" fallback the other fields get, and its handle is not among
			// those the guard checks.
			_templateName = infoItem.getStringValue(xdParamXNTTemplateName);
            // Intialize item level props

            _ownerClass = infoItem.getStringValue(xdPropOwnerClass);
            // Falls back to "@" when the item has no value, so later key concatenation never
            // inserts "null".
            _ownerClass = ((_ownerClass != null)) ? _ownerClass : "@";

            _classDBNameProp = infoItem.getStringValue(xdPropClassPropDBName);
            _classDBNameProp = ((_classDBNameProp != null)) ? _classDBNameProp : "@";

            _ptrOwnerClass = infoItem.getStringValue(xdPropPtrOwnerClass);
            _ptrOwnerClass = ((_ptrOwnerClass != null)) ? _ptrOwnerClass : "@";

            _ptrClassDBNameProp = infoItem.getStringValue(xdPropPtrClassPropDBName);
            _ptrClassDBNameProp = ((_ptrClassDBNameProp != null)) ? _ptrClassDBNameProp : "@";

            _propPropertyType = infoItem.getStringValue(xdPropPropType);
            _propPropertyType = ((_propPropertyType != null)) ? _propPropertyType : "@";

            _propIdentifier = infoItem.getStringValue(xdPropIdentifier);
            _propIdentifier = ((_propIdentifier != null)) ? _propIdentifier : "@";
        }
        else
        {
            // Each missing form property is only reported when DEBUG_HREF is on; the fields keep
            // their "@" defaults and _propIdentifier stays null.
            if(xdPropPtrClassPropDBName == null && DiscoveryConstants.DEBUG_HREF){
                System.out.println("Property '"+DiscoveryConstants.PROP_PTR_CLASS_PROP_DBNAME+"' was not found");
            }
            if(xdPropPtrOwnerClass == null && DiscoveryConstants.DEBUG_HREF){
                System.out.println("Property '"+DiscoveryConstants.PROP_PTR_OWNER_CLASS+"' was not found");
            }
            if(xdPropClassPropDBName == null && DiscoveryConstants.DEBUG_HREF){
                System.out.println("Property '"+DiscoveryConstants.PROP_CLASS_PROP_DBNAME+"' was not found");
            }
            if(xdPropOwnerClass == null && DiscoveryConstants.DEBUG_HREF){
                System.out.println("Property '"+DiscoveryConstants.PROP_OWNER_CLASS+"' was not found");
            }
            if(xdPropPropType == null && DiscoveryConstants.DEBUG_HREF){
                System.out.println("Property '"+DiscoveryConstants.PROP_TYPE+"' was not found");
            }
            if(xdPropIdentifier == null && DiscoveryConstants.DEBUG_HREF){
                System.out.println("Property '"+DiscoveryConstants.RESULT_LINK_IDENTIFIER+"' was not found");
            }
        }
    }


    /*
     * This constructor retrieves all the required information from the XDFormProperty itself.
     */
    public HrefProperty ( XDFormProperty formProperty) throws XDException
    {
        // The owner class and DB name come from the property itself, and every pointer-related
        // field is reset to "@" until the relation path supplies something.
        this._ownerClass        = formProperty.getOwningXDClass().getName();
        this._classDBNameProp   = formProperty.getDBName(); //can just set from the form.

        this._ptrClassDBNameProp= "@";
        this._ptrOwnerClass     = "@";
        this._propPropertyType    = "@";
        this._propIdentifier    = "@";

        if(DiscoveryConstants.DEBUG_HREF)
        System.out.println("formProperty"+formProperty);

        // Stored so getKey and getIdKey know whether to place this property's own pair before or
        // after the pointer pair.
        isPointer = formProperty.isPointer();

        //here we get the relational path and further to that, the terminal class's owner class, and all the other class nodes
        XDRelationPath xdRelPath = formProperty.getXDRelationPath();

        // Without a relation path, the pointer pair stays "@.@" and only debug output is produced.
        if (xdRelPath != null)
        {

        XDRelationNode [] node = xdRelPath.getAllNodes();
        // The terminal node's class name is the one the loop below searches for among the non-root
        // nodes.
        String terminalClassLabel = xdRelPath.getTerminalXDRelationNode().getXDClass().getName();

        for ( int jx = 0; jx < node.length; jx++ )
            {
               // The first node after the root whose class name matches the terminal class supplies
               // the pointer pair; if none matches, both pointer fields stay "@".
               if ( jx > 0 && terminalClassLabel.equals( node[ jx ].getXDClass().getName() ))
               {
                this._ptrClassDBNameProp = node[jx].getXDProperty().getDBName();
                this._ptrOwnerClass  = node[jx].getXDProperty().getOwningXDClass().getName();
                break;
               }
            }
        }
        else
        {
           if(DiscoveryConstants.DEBUG_HREF) System.out.println("failed to get relational path .......:");
           if(DiscoveryConstants.DEBUG_HREF) System.out.println("isCrossClass :" + formProperty.isCrossClass() +"isPointer :" + formProperty.isPointer() + " xdRelPath is NULL");
        }

   }

    /**
     * Copies the key-building state and mappedColumnIndex from another instance; the
     * XDFormProperty handles are not copied, so they keep this instance's values.
     */
    void init(HrefProperty hrefProp)
    {
        _classDBNameProp    = hrefProp._classDBNameProp;
        this._ownerClass    = hrefProp._ownerClass;
        this._propIdentifier= hrefProp._propIdentifier;
        this._propPropertyType=hrefProp._propPropertyType;

        this._ptrClassDBNameProp    = hrefProp._ptrClassDBNameProp;
        this._ptrOwnerClass         = hrefProp._ptrOwnerClass;
        this._templateName          = hrefProp._templateName;

        mappedColumnIndex     = hrefProp.mappedColumnIndex;
        this.isPointer        = hrefProp.isPointer;
    }

    /*
     * Returns a Key for this Properties location specifier
     */
    public String getPointerIdKey(String dataType, boolean hasPropAlias)
    {
        // Normalizes in place, then always writes "@" for both pointer segments; for example DB
        // name "PRICE" and owner "Item" without an alias give "PRICE.Item.@.@." followed by
        // RESULT_LINK_HYPERLINK.
        if(_classDBNameProp == null || _classDBNameProp.equals(""))
            _classDBNameProp = "@";

        if(_ownerClass == null || _ownerClass.equals(""))
            _ownerClass = "@";

        String key =  (_classDBNameProp)+".";
               key += (_ownerClass)+".";
               key += "@.";
               key += "@.";

        // With an alias, the key ends in RESULT_LINK_PROPERTY_ALIAS and then the dataType, for
        // example "PRICE.Item.@.@." plus the alias constant and ".STRING".
        if (hasPropAlias)
        {
            key += DiscoveryConstants.RESULT_LINK_PROPERTY_ALIAS;
            key += "."+dataType;
        }
        else
        {
            key += DiscoveryConstants.RESULT_LINK_HYPERLINK;
        }

        return key;
    }

    /*
     * initialize form level properties
     */
    public void initializeFormProps(XDForm xdForm) throws XDException
    {
        xdPropPtrClassPropDBName = xdForm.getXDFormPropertyByDBName(DiscoveryConstants.PROP_PTR_CLASS_PROP_DBNAME);
        xdPropPtrOwnerClass      = xdForm.getXDFormPropertyByDBName(DiscoveryConstants.PROP_PTR_OWNER_CLASS);
        xdPropClassPropDBName    = xdForm.getXDFormPropertyByDBName(DiscoveryConstants.PROP_CLASS_PROP_DBNAME);
        xdPropOwnerClass         = xdForm.getXDFormPropertyByDBName(DiscoveryConstants.PROP_OWNER_CLASS);
        xdPropPropType           = xdForm.getXDFormPropertyByDBName(DiscoveryConstants.PROP_TYPE);
        xdParamXNTTemplateName   = xdForm.getXDFormPropertyByDBName(DiscoveryConstants.RES_XNT_TEMPLATE_LABEL);
        xdPropIdentifier         = xdForm.getXDFormPropertyByDBName(DiscoveryConstants.RESULT_LINK_IDENTIFIER);
    }

    /**
     * Returns "(null)" for a missing handle instead of calling into it.
     */
    private static String getName(XDFormProperty xdp) throws XDException
    {
       if(xdp == null)
        return "(null)";
       else
        return xdp.getNameInXDForm();
    }

    public String getKey()
    {
        String key = "";

        // These four checks replace null or empty fields with "@" on the instance itself, not just
        // inside the key.
        if(_ptrClassDBNameProp == null || _ptrClassDBNameProp.equals(""))
            _ptrClassDBNameProp = "@";

        if(_ptrOwnerClass == null || _ptrOwnerClass.equals(""))
            _ptrOwnerClass = "@";

        if(_classDBNameProp == null || _classDBNameProp.equals(""))
            _classDBNameProp = "@";

        if(_ownerClass == null || _ownerClass.equals(""))
            _ownerClass = "@";


        // Non-pointer puts the pointer pair first: with pointer pair "P"/"A" and own pair "D"/"B"
        // the key is "P.A.D.B." plus RESULT_LINK_HYPERLINK, while a pointer gives "D.B.P.A." plus
        // the same suffix.
        if(!isPointer)
        {
        key =  (_ptrClassDBNameProp)+".";
        key += (_ptrOwnerClass)+".";
        key += (_classDBNameProp)+".";
        key += (_ownerClass)+".";
        }
        else
        {
        key =  (_classDBNameProp)+".";
        key += (_ownerClass)+".";
        key += (_ptrClassDBNameProp)+".";
        key += (_ptrOwnerClass)+".";
        }

        key += DiscoveryConstants.RESULT_LINK_HYPERLINK;
        return key;
    }

    /**
     * Same as the two-argument form with RESULT_LINK_PROPERTY_ALIAS as the alias segment.
     */
    public final String getIdKey(String dataType)
    {
        return getIdKey( dataType, DiscoveryConstants.RESULT_LINK_PROPERTY_ALIAS );
    }

    public final String getIdKey(String dataType, String aliasType)
    {
        String key = "";

        if(_ptrClassDBNameProp == null || _ptrClassDBNameProp.equals(""))
            _ptrClassDBNameProp = "@";

        if(_ptrOwnerClass == null || _ptrOwnerClass.equals(""))
            _ptrOwnerClass = "@";

        if(_classDBNameProp == null || _classDBNameProp.equals(""))
            _classDBNameProp = "@";

        if(_ownerClass == null || _ownerClass.equals(""))
            _ownerClass = "@";

        // For a pointer, the pointer pair is replaced by "@.@." rather than appended as getKey
        // does; with own pair "D"/"B" the key is "D.B.@.@." plus the alias type and ".dataType".
        if(!isPointer)
        {
        key =  (_ptrClassDBNameProp)+".";
        key += (_ptrOwnerClass)+".";
        key += (_classDBNameProp)+".";
        key += (_ownerClass)+".";
        }
        else
        {
        key =  (_classDBNameProp)+".";
        key += (_ownerClass)+".";
        key += "@.";
        key += "@.";
        }

        // The alias segment always comes before the data type here, the reverse of
        // getPartialId(String, String), which appends dataType and then type.
        key += aliasType;
        key += "."+dataType;

        return key;
    }



    public String getPartialId(boolean hasPropAlias, String dataType)
    {
        String key = "";

        // Overwrites the stored pointer fields, not just the key, so any later getKey or getIdKey
        // on this instance also sees "@" for them.
        this._ptrClassDBNameProp = "@";
        this._ptrOwnerClass = "@";


        key =  (this._ptrClassDBNameProp)+".";
        key += (this._ptrOwnerClass)+".";

        if(this._classDBNameProp == null || this._classDBNameProp.equals(""))
            this._classDBNameProp = "@";
        key += (this._classDBNameProp)+".";

        if(this._ownerClass == null || this._ownerClass.equals(""))
            this._ownerClass = "@";
        // No trailing dot is added here; each suffix below supplies its own leading '.' separator.
        key += (this._ownerClass);


        // For example, DB name "D" and owner "B" give "@.@.D.B." plus RESULT_LINK_PROPERTY_ALIAS
        // and ".dataType" with an alias, or "@.@.D.B." plus RESULT_LINK_HYPERLINK without one.
        if (hasPropAlias)
        {
            key += ('.')+DiscoveryConstants.RESULT_LINK_PROPERTY_ALIAS;
            key += ('.')+dataType;
        }
        else
        {
            key += ('.')+DiscoveryConstants.RESULT_LINK_HYPERLINK;
        }

        return key;
    }

    /**
     * Builds the same "@.@.DB.owner" prefix as the boolean variant and has the same side effect on
     * the pointer fields, then appends the two caller-supplied segments in the order given.
     */
    public String getPartialId(String dataType, String type)
    {
        String key = "";

        this._ptrClassDBNameProp = "@";
        this._ptrOwnerClass = "@";


        key =  (this._ptrClassDBNameProp)+".";
        key += (this._ptrOwnerClass)+".";

        if(this._classDBNameProp == null || this._classDBNameProp.equals(""))
            this._classDBNameProp = "@";
        key += (this._classDBNameProp)+".";

        if(this._ownerClass == null || this._ownerClass.equals(""))
            this._ownerClass = "@";
        key += (this._ownerClass);


        key += ('.')+dataType;
        key += ('.')+type;

        return key;
    }

    /**
     * Returns -1 unless mappedColumnIndex has been assigned directly or copied in through init.
     */
    public int getMappedIndex()
    {
        return mappedColumnIndex;
    }


}
