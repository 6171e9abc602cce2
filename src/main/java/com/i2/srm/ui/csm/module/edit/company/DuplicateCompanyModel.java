package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The model for this page which holds info. that we need to require repetitive
 * rebuilding.
 * 
 */
public class DuplicateCompanyModel extends ExcaliburComponentModel
{
   // Variables
   protected XDItemSet _itemSet = null;
   protected String _stateId = null;
   /**
    * Set to the instance itself in the constructor, so the root checks in the state-mapping
    * methods pass for this model.
    */
   private DuplicateCompanyModel _root = null;
   private Hashtable _stateMapping = new Hashtable();
   private boolean _hasParents = false;
   private ModelManager _mm = null;  
   private String _oldObjId = null;
   private String _dupObjId = null;   
   /**
    * Fixed list of six section labels. getCheckList returns this same array, so changing its
    * entries changes it for the model.
    */
   private String [] _superCheckList={"Addresses","Contacts","Parents","Trading Partners", "Attachments","Notes"};   
   /**
    * Holds only the labels added through addToCheckList. Duplicates are kept.
    */
   private ArrayList _activeCheckList = new ArrayList();
   private Hashtable _headerFields=new Hashtable();
   protected String _returnPage = null;
   private boolean _isDupSuccess = false;	//Will be set to true upon duplication of the company
   
   /**
    * Constructor
    */
   public DuplicateCompanyModel( XDConnection conn, XDItemSet itemSet, String stateId, String page ) throws XDException
   {
      super( conn, stateId, page );
      _root = this;
      // _root must be assigned first. A null stateId makes Hashtable.put throw
      // NullPointerException.
      _root.putStateMapping(stateId, this);
      this.setXDItemSet(itemSet); 
      _headerFields.clear();
      _activeCheckList.clear();
   }
   
   /**
    * @return the xd item in the model.
    */
   public XDItemSet getXDItemSet()
   {
      return _itemSet;      
   }
   
   /**
    * @param itemSet
    */
   public void setXDItemSet( XDItemSet itemSet)
   {
      _itemSet = itemSet;
   }
   
   /**
    * Take a supplied state key, and return the corresponding DuplicateCompanyModel.
    * 
    * @param state
    *           needs the state key to locate the matching model.
    * @return the model.
    * @throws ExcaliburException
    *            thrown if called on a non-root model.
    */
   private DuplicateCompanyModel getStateMapping( String state ) throws ExcaliburException
   {
      if( this != _root ) { throw new ExcaliburException("This method call not valid for related pages"); }
      // Returns null when no model is stored under the key.
      return (DuplicateCompanyModel) _stateMapping.get( state );
   }
   
   /**
    * remove a model from the stateMapping table.
    * 
    * @param model
    * @throws ExcaliburException
    */
   private void removeStateMapping( DuplicateCompanyModel model ) throws ExcaliburException
   {
      if( this != _root ) { throw new ExcaliburException("This method call not valid for related pages"); }
      // The entry is found by the model's current state key.
      _stateMapping.remove( model.getState() );
   }
   
   /**
    * add a model to the stateMapping table.
    * 
    * @param state
    *           needs the state key to store the model.
    * @param CEModel
    *           the model for this duplicate session.
    * @throws XDException
    */
   private void putStateMapping( String state, DuplicateCompanyModel CEModel ) throws XDException
   {
      if( this != _root ) { throw new XDException("This method call not valid for related pages"); }
         _stateMapping.put( state, CEModel );
   }
   
   /**
    * public interface to return the model, given a state key.
    * 
    * @param state
    * @return the DuplicateCompanyModel.
    * @throws ExcaliburException
    */
   public DuplicateCompanyModel getDuplicateCompanyModelGivenState( String state ) throws ExcaliburException
   {
      return _root.getStateMapping( state );
   }  
   
   /**
    * @return the header fields
    */
   public Hashtable getHeaderFields()
   {
      // Returns the model's own table, so changes made by callers affect the model.
      return _headerFields;
   }
   
   public String [] getCheckList()
   {
      return _superCheckList;
   }
   
   /**
    *  Add a header field to the table.
    */   
   public void addHeaderField(String key, String value)
   {
      // A second call with the same key replaces the earlier value. A null key or value throws
      // NullPointerException.
      _headerFields.put(key, value);
   }
   
   /**
    * @param field
    * adds an item to the active check list.
    */
   public void addToCheckList(String field)
   {
      _activeCheckList.add(field);
   }
   
   /**
    * @return Returns the array of string labels of active items of the current item.
    */
   public ArrayList getActiveCheckList()
   {
      // Returns the live list, not a copy.
      return _activeCheckList;
   }
   
   /**
    * @param hasParents
    * sets the flag to true if the object has parents.
    */
   public void setHasParents(boolean hasParents)
   {
      _hasParents = hasParents;
   }
   
   /**
    * @return 
    *    true if the object has parents
    */
   public boolean hasParents()
   {
      return _hasParents;
   }
   
   /**
    * @return the model manager
    */
   public ModelManager getModelManager()
   {
      return _mm;
   }

   /**
    * @param _mm
    *           The _mm to set.
    */
   public void setModelManager( ModelManager _mm )
   {
      // The parameter shadows the field, so this. is needed to assign it.
      this._mm = _mm;
   }
   
   /** 
    * @return the duplicate object id
    */
   public String getDuplicateObjId()
   {
      return _dupObjId;
   }
   
   /**
    * @param objId
    */
   public void setDuplicateObjId(String objId)
   {
      _dupObjId = objId;
   }
   
   /**
    * @return the return page
    */
   public String getReturnPage()
   {
      return _returnPage;
   }
   
   /**
    * @param returnPage -- the page to return to
    */
   public void setReturnPage(String returnPage)
   {
      _returnPage = returnPage;
   }

   /** 
    * @return the object id of the item being duplicated
    */
   public String getOldObjId()
   {
      return _oldObjId;
   }
   
   /**
    * @param objId
    * sets the object id for the object being duplicated
    */
   public void setOldObjId(String objId)
   {
      _oldObjId = objId;
   }
   
   /**
    * @return If this dup'ing was successful or not
    */
   public boolean isDuplicateSuccessful()
   {
      return _isDupSuccess;
   }
   
   /**
    * @param dupSuccess
    */
   public void setIsDuplicateSuccessful(boolean dupSuccess)
   {
      _isDupSuccess = dupSuccess;
   }   
}
