package com.i2.srm.ui.csm.itemdetail.reference.tabs;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDUnitDisplayPositionENC;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.itemdetail.GenericTab;
import com.i2.srm.ui.csm.itemdetail.ItemDetailModel;
import com.i2.srm.ui.csm.itemdetail.ItemType;
import com.i2.srm.ui.csm.itemdetail.Tab;
import com.i2.srm.ui.csm.itemdetail.reference.RefItemDetailModel;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

/**
 * Tab that loads one specification item for the header item through a configured form, then writes
 * a category path and one element per displayable property.
 */
public class Specification extends Tab implements GenericTab
{
	/**
	 * The item to be displayed
	 */
    private XDItem specItem;
	
	/**
	 * Creates a Specification object
	 * @param name 
	 */
	public Specification ( String name )
	{
	    super(name);
	}
	
    	     
    	/**
    	 * Process the logic for this tab.
    	 * @param request
    	 * 			The PageRequest object for the current request.
    	 * @param model
    	 * 			The ItemDetailModel of the current item.
    	 */
    	public void processTabLogic(PageRequest request, ItemDetailModel model)
    	{
    	    final ModelManager mm = model.getModelManager();
    	    // The model must be a RefItemDetailModel; the cast throws ClassCastException for any
    	    // other type.
    	    final RefItemDetailModel edModel = (RefItemDetailModel) model;
    	    
    	    // The form and class identifiers are chosen by item type and resolved together as one
    	    // pair to a form name.
    	    final String formIdentifier = getFormIdentifier(edModel);
    	    final String classIdentifier = getClassIdentifier(edModel);
    	    specItem = null;
    	    
    		try 
    		{
    		    final XDItem headerItem = model.getHeaderItem();
    		    	final XDClass pickClass = headerItem.getBottomXDClass();    	    	    	    
    	    
    	    	    final DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();    	    	    	    
    	    	    
    	    	final String formName = dsc.getConfigNameByAlias(formIdentifier, classIdentifier);
    	    	    final XDForm form = CommonUtils.getXDFormFromDescriptor(pickClass, formName, null);  	    	    
    	    
    	       	 	// setting the XDPrimarySearch criteria as the ObjectIDProperty
    	       	 	// to be able to update it.
    	       	 	form.setObjectIDProperty(model.getHeaderItemObjId());
    	    	        
    	    	       		final XDItemSet itemSet = form.getXDItemSet();    	    	       	
    	    	       		itemSet.executeQuery();    	    	       	  
    	    	       		// Only the first row of the result is kept; the query is narrowed to
    	    	       		// the header item's object id.
    	    	       		specItem = itemSet.getXDItem(0);
    		}
    		catch (XDException e)
    		{
    			// nothing to do, specItem is left unset
    		}
    		catch (DiscoveryException e)
    		{
    			// nothing to do, specItem is left unset
    		}
    	}
    	
    	/**
    	 * Generate the XML for this tab
    	 * 
    	 * @param data
    	 * 			The XMLData object that holds the XML for the page.
    	 * 
    	 */
    	public void getTabXML(XMLData data)
    	{    	
    		final String T_CATEGORY = "Category";
    		final String T_PROPERTY = "Property";
    		
    		// The category is written first, so it always comes before any Property element, even
    		// when no property is written.
    		String catLabel = getItemCategory();    	
    		
    		//adding property values in the category element
    		data.addStartTag(T_CATEGORY);
    		data.addString(catLabel);
    		data.addEndTag(T_CATEGORY);
    		if (specItem == null)
    		{
    		    return;
    		}
    		
    		try
    		{
		    	// An XDException stops the loop; Property elements already written stay in the
		    	// output.
		    	final XDFormProperty[] props = specItem.getXDForm().getExpandedXDFormProperties(false);
		    	// iterate through the form properties
		    	for ( int i = 0; i < props.length; i++ )
		    	{
		    	    final XDFormProperty prop = props[i];
		    	    // Pictures, and properties that isDisplay rejects, produce no element.
		    	    if ( !prop.isPicture() && isDisplay(prop) )
		    	    {
		    	        Hashtable attributes = getPropertyAttributes(prop);
			    	// The Property element has no body; its label and value travel as attributes
			    	// only.
			    	data.addStartTag(T_PROPERTY, attributes);    	    
		    		data.addEndTag(T_PROPERTY);
		    	    
		    	    }
		    	}    		
    		}
    		catch ( XDException ignore ){}
    		    		    		    	    		    		    	    	
    	}
    	
    	/**
    	 * Joins class labels along the parent path from the form's owning class with "->", e.g.
    	 * "A->B->C". Returns "" for an empty path, when no item is loaded, or on XDException.
    	 */
    	private String getItemCategory()
    	{
    		String catLabel = "";
    		if (specItem == null)
    		{
    		    return catLabel;
    		}
    		try
    		{
    		    	XDClass xdClass = specItem.getBottomXDClass();
    		    	XDForm form = specItem.getXDForm();
    		    	XDClass[] xdClasses = xdClass.getParentPath(form.getOwningXDClass());    	
    		
    			for ( int i = 0; i < xdClasses.length; i++ )
    			{
    			    catLabel += (xdClasses[i]).getLabel();    			    
    			    // No separator follows the last label.
    			    if ( i < xdClasses.length -1)
    			    {
    			        catLabel +="->";
    			    }
    			}	
    		}
    		catch ( XDException ignore ){}
    		return catLabel;
    		
    	}
   
    	
    	
    	
    	/**
         * Gets the Attributes to be added in the category
         * @param prop XDFormProperty representing the property element
         * @return Hashtable containing the attributes for current property element
         * @throws XDException - if such exception is thrown while retrieving
         * information from XDrive.
         */
        protected Hashtable getPropertyAttributes(XDFormProperty prop) throws XDException
        {
            // The unit name goes into the label in parentheses: label "Weight", unit "kg" gives
            // "Weight(kg)" for AFTER and "(kg)Weight" for BEFORE. Any other position leaves the
            // label unchanged.
            Hashtable attributes = new Hashtable(); // containing all the 
            //attributes for property.
            
            final XDUOM uomSymbol = prop.getDisplayXDUOM();
            String label = prop.getLabel();
            // A unit with an empty name counts as no unit.
            if (uomSymbol != null && !uomSymbol.getName().equals(""))
            {
                XDUnitDisplayPositionENC position = prop.getUnitDisplayPosition();
                if (position == XDUnitDisplayPositionENC.BEFORE)
                    label = "(" + uomSymbol.getName() + ")" + label;
                else if (position == XDUnitDisplayPositionENC.AFTER)
                    label = label + "(" + uomSymbol.getName() + ")";
            }
            attributes.put("label", label);
            String val = specItem.getStringValue(prop);
            // Hashtable rejects null values, so the "value" key is left out instead.
            if (val != null)
                attributes.put("value", val);
            
            return attributes;

        }
    	
        
        /**
         * Checks whether given Property is
         * hidden or not
         * @param xdProp 
         * @return boolean
         * @throws XDException
         */
        protected boolean isDisplay(XDProperty xdProp) throws XDException
    	{
            // A property pointed to by a primary key is hidden when its pointer property is hidden
            // or is itself a pointed primary key. The checks run in order, and the first match
            // returns false.
            if(xdProp.isPointedPrimaryKey())
            {
            	final XDProperty ptrProp = xdProp.getPointerXDProperty();
                
                if (ptrProp.isHidden() || ptrProp.isHiddenFromDisplay())
                {
                    return false;
                }
                if (ptrProp.isPointedPrimaryKey())
                {
                    return false;
                }				
            }
            // condition to cover records which has foreign key
            // to a property
            if(xdProp.getDisplayType() == XDDataTypeENC.POINTER 
            	&& xdProp.getPointedPrimaryKeys().length > 0)
            {
            	return false;
            }		
            
            if (xdProp.isHidden() || xdProp.isHiddenFromDisplay())
            {
            	return false;
            }	
            
            return true;
    }
    	
        /**
         * ED_COMMERCE_ITEM maps to the VIP identifier and every other type to MIL. This mapping
         * must match getClassIdentifier, because the two are resolved as a pair.
         */
        private String getFormIdentifier(RefItemDetailModel model)
        {
            String VIP_FORM_IDF = "CSM_CONFIG_SPEC_VIP";
            String MIL_FORM_IDF = "CSM_CONFIG_SPEC_MIL";
            
            if(model.getItemType().equals(ItemType.ED_COMMERCE_ITEM))
            {
                return VIP_FORM_IDF;
            }
            return MIL_FORM_IDF;
            
        }
        
        /**
         * Same item-type mapping as getFormIdentifier.
         */
        private String getClassIdentifier(RefItemDetailModel model)
        {
            String VIP_CLASS_IDF = "CSM_CLASS_VIP";
            String MIL_CLASS_IDF = "CSM_CLASS_MIL";
            
            if(model.getItemType().equals(ItemType.ED_COMMERCE_ITEM))
            {
                return VIP_CLASS_IDF;
            }
            return MIL_CLASS_IDF;
            
        }
}
