/*
 * Holds one related entry: a class identifier, a name, a checked flag, and either an XDItemSet or
 * a single XDObject depending on which constructor built it. All fields can be changed later
 * through setters.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;

public
class RelatedItem
{

    private String _classIdentifier = null;
    private boolean _isChecked      = false;
    /**
     * _itemSet and _obj are alternatives. Each two-part constructor sets only one of them and
     * leaves the other null, while the setters can change either one independently.
     */
    private XDItemSet _itemSet = null;
    private XDObject _obj = null;
    private String _name = null;

    /**
     * Constructor
     */
    public
            RelatedItem( String classIdentifier, XDItemSet itemSet, boolean isChecked, String name )
    {
        super();
        // Built this way, getXDObject returns null until setXDObject is called.
        this._classIdentifier = classIdentifier;
        this._itemSet = itemSet;
        this._isChecked = isChecked;
        this._name = name;
    }

    /**
     * Constructor
     */
    public
            RelatedItem( String classIdentifier, XDObject obj, boolean isChecked, String name )
    {
        super();
        this._classIdentifier = classIdentifier;
        this._obj = obj;
        this._isChecked = isChecked;
        this._name = name;
    }

    /**
     * Leaves every field at its default: null references and an unchecked flag.
     */
    public RelatedItem(){}

    public String
            getClassIdentifier()
    {
        return _classIdentifier;
    }

    public boolean
            isChecked()
    {
        return _isChecked;
    }

    public void
            setClassIdentifier( String classIdentifier )
    {
        _classIdentifier = classIdentifier;
    }

    public void
            setIsChecked( boolean isChecked )
    {
        _isChecked = isChecked;
    }

    public XDItemSet getXDItemSet()
    {
        return _itemSet;
    }

    public void setXDItemSet(XDItemSet xdSet)
    {
        _itemSet = xdSet;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public XDObject getXDObject()
    {
        return _obj;
    }

    public void setXDObject( XDObject xdObj )
    {
        _obj = xdObj;
    }
}
