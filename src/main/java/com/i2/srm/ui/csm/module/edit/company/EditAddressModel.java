/*
 * Holds the state of an address edit. Besides the item set kept by EditModel, which this class
 * exposes as the "current" set, it stores an address item set, a mapping set, a header set, the
 * pending edit operation, a caller name, a ModelManager and address and contact pointer strings.
 * The mapping set goes to the EditModel constructor and is also kept in its own field.
 * setCurrentXDItemSet uses only the inherited setter, so getMappingXDItemSet keeps returning the
 * set given at construction. Fields other than the address and mapping sets stay null until their
 * setters are called.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.EditModel;

public class EditAddressModel extends EditModel
{
  protected XDItemSet                _addressItemSet=null;
  protected XDItemSet                _mappingSet=null;
  protected XDEditOperationENC       _oper=null;
  protected String                   _caller=null;
  protected ModelManager             _mm=null;
  protected String                   _addrPtr=null;
  protected String                   _contactPtr=null;
  protected XDItemSet                _headerSet=null;

  public EditAddressModel(XDConnection connection, XDItemSet addressItemSet, XDItemSet mappingSet, String returnHandler, String cancelURL, String stateID, String containerID) throws XDException
  {
    super(connection, mappingSet, returnHandler, cancelURL, stateID, containerID);
    setAddressXDItemSet(addressItemSet);
    setMappingXDItemSet(mappingSet);
  }

  /**
   * Returns whatever set EditModel currently holds, which is separate from the address, mapping
   * and header fields here.
   */
  public XDItemSet getCurrentXDItemSet()
  {
    return this.getXDItemSet();
  }
  public void setCurrentXDItemSet(XDItemSet xditemset)
  {
    this.setXDItemSet(xditemset);
  }

  public XDItemSet getAddressXDItemSet()
  {
    return _addressItemSet;
  }
  public void setAddressXDItemSet(XDItemSet xditemset)
  {
    _addressItemSet=xditemset;
  }

  public XDItemSet getMappingXDItemSet()
  {
    return _mappingSet;
  }
  public void setMappingXDItemSet(XDItemSet xditemset)
  {
    _mappingSet=xditemset;
  }

  public XDEditOperationENC getCurrentOperation()
  {
    return _oper;
  }
  public void setCurrentOperation(XDEditOperationENC oper)
  {
    _oper=oper;
  }

  public String getCaller()
  {
    return _caller;
  }
  public void setCaller(String caller)
  {
    _caller=caller;
  }

  public ModelManager getModelManager()
  {
    return _mm;
  }
  public void setModelManager(ModelManager modelManager)
  {
    _mm=modelManager;
  }

  public String getAddressPtr()
  {
    return _addrPtr;
  }
  public void setAddressPtr(String addrPtr)
  {
    _addrPtr=addrPtr;
  }
  public XDItemSet getHeaderSet() {
    return _headerSet;
  }
  public void setHeaderSet(XDItemSet xditemset) {
    _headerSet = xditemset;
  }
  public String getContactPtr()
  {
    return _contactPtr;
  }
  public void setContactPtr(String contactPtr)
  {
    _contactPtr=contactPtr;
  }
}
