/*
 * Holds the state of a contact edit. This includes item sets for the contact, the
 * contact-to-organization link and the address-to-contact link, plus the current edit operation,
 * the contact and address pointer strings, a model manager, the ids of objects to attach and a
 * delay-attach flag. The contact-to-organization set is given to EditModel as its current item set
 * and is also kept in its own field. The members besides the constructor only store or return a
 * value, without checks, so nulls are kept as given. Before the setters are called, the fields
 * hold null or false.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.EditModel;

import java.util.ArrayList;

public class EditContactModel extends EditModel {
    protected XDItemSet _contactItemSet = null;
    protected XDItemSet _cntToOrgItemSet = null;
    protected XDItemSet _addrToCntItemSet = null;
    
    protected XDEditOperationENC _oper = null;
    
    protected String _contactPtr = null;
    protected String _addrPtr = null;
    
    protected ModelManager _mm = null;
    private ArrayList _addrObjIds = null;
    private boolean _delayAttach = false;

    public EditContactModel(XDConnection conn, XDItemSet contactItemSet,
            XDItemSet cntToOrgItemSet, String returnHandler, String cancelURL,
            String stateId, String page) throws XDException {
        // The contact-to-organization set becomes the base class's current item set, so
        // getCurrentXDItemSet returns it at first.
        super(conn, cntToOrgItemSet, returnHandler, cancelURL, stateId, page);
        setContactXDItemSet(contactItemSet);
        setContactToOrgXDItemSet(cntToOrgItemSet);
    }

    /**
     * Reads the base class's item set, not _cntToOrgItemSet; the two refer to the same object
     * until either setter replaces one of them.
     */
    public XDItemSet getCurrentXDItemSet() {
        return getXDItemSet();
    }

    /**
     * Replaces only the base item set and leaves _cntToOrgItemSet unchanged.
     */
    public void setCurrentXDItemSet(XDItemSet itemSet) {
        setXDItemSet(itemSet);
    }

    public XDItemSet getContactXDItemSet() {
        return _contactItemSet;
    }

    public void setContactXDItemSet(XDItemSet itemSet) {
        _contactItemSet = itemSet;
    }

    public XDItemSet getContactToOrgXDItemSet() {
        return _cntToOrgItemSet;
    }

    public void setContactToOrgXDItemSet(XDItemSet itemSet) {
        _cntToOrgItemSet = itemSet;
    }

    public XDItemSet getAddressToContactXDItemSet() {
        return _addrToCntItemSet;
    }

    public void setAddressToContactXDItemSet(XDItemSet itemSet) {
        _addrToCntItemSet = itemSet;
    }

    public XDEditOperationENC getCurrentOperation() {
        return _oper;
    }

    public void setCurrentOperation(XDEditOperationENC oper) {
        _oper = oper;
    }

    public String getContactPtr() {
        return _contactPtr;
    }

    public void setContactPtr(String cntPtr) {
        _contactPtr = cntPtr;
    }

    public String getAddressPtr() {
        return _addrPtr;
    }

    public void setAddressPtr(String addrPtr) {
        _addrPtr = addrPtr;
    }

    /**
     * @return Returns the _mm.
     */
    public ModelManager getModelManager() {
        return _mm;
    }

    /**
     * @param _mm
     *            The _mm to set.
     */
    public void setModelManager(ModelManager _mm) {
        this._mm = _mm;
    }

    /**
     * @param toAttachObjIds The toAttachObjIds to set.
     */
    public void setToAttachObjIds(ArrayList toAttachObjIds) {
        // The list itself is stored, so later changes the caller makes to it are visible through
        // getToAttachObjIds.
        this._addrObjIds = toAttachObjIds;
    }
    /**
     * @return Returns the toAttachObjIds.
     */
    public ArrayList getToAttachObjIds() {
        return _addrObjIds;
    }

    public boolean isDelayAttach() {
        // False until setDelayAttach(true) is called.
        return _delayAttach;
    }

    public void setDelayAttach(boolean attach) {
        _delayAttach = attach;
    }
}
