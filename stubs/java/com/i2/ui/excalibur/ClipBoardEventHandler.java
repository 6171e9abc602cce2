// Stands in for the UI component framework's clipboard event handler (add objects, remove them).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDObject;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.StringTokenizer;
import java.util.Vector;

public class ClipBoardEventHandler extends ExcaliburEventHandler {
	protected ClipBoardHelper clipBoardHelper;

	public ClipBoardEventHandler(ExcaliburComponent handler) {
		super(handler);
	}

	/** "add" adds the objects of OBJ_IDS ("|" separated object ids) and OBJ_ID values, "remove" the objects at the ROW indexes. */
	public ExcaliburComponentModel handleEvent(String event, String stateId, PageRequest request)
			throws ExcaliburException {
		try {
			ExcaliburComponentModel model = getSavedModel(stateId, request);
			if (model == null) {
				model = new ExcaliburComponentModel(UIHelper.getSavedXDConnection(request), stateId,
						ExcaliburUtil.getParameter(request, _handler, "page"));
				ExcaliburUtil.setModel(stateId, _handler.getComponentName(), request, model);
			}
			if (event == null || !eventTargetedForThisComponent(request))
				return model;
			model.setAlert(null);
			if (event.equals("add")) {
				XDConnection conn = UIHelper.getSavedXDConnection(request);
				String ids = ExcaliburUtil.getParameter(request, _handler, "OBJ_IDS");
				Vector objects = new Vector();
				for (StringTokenizer st = new StringTokenizer(ids == null ? "" : ids, "|"); st.hasMoreTokens();)
					objects.addElement(conn.getXDObject(st.nextToken()));
				// the add-to-clipboard page passes its selection as OBJ_ID values (AddToClipBoard's "&OBJ_ID=..")
				String[] objIds = request.getParameterValues("OBJ_ID");
				for (int i = 0; objIds != null && i < objIds.length; i++)
					objects.addElement(conn.getXDObject(objIds[i]));
				XDObject[] array = new XDObject[objects.size()];
				objects.copyInto(array);
				doAddObjectsToClipBoard(request, array);
				model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request,
						"Excalibur.ClipBoardComponent.ADD.SUCCESS_INFO"));
			} else if (event.equals("remove")) {
				ClipBoard clipBoard = ClipBoardHelper.getInstance(request).getClipBoard();
				String[] rows = request.getParameterValues("ROW");
				Vector gone = new Vector();
				for (int i = 0; rows != null && i < rows.length; i++)
					gone.addElement(clipBoard.get(Integer.parseInt(rows[i])));
				for (int i = clipBoard.size() - 1; i >= 0; i--)
					if (gone.contains(clipBoard.get(i)))
						clipBoard.remove(i);
			}
			return model;
		} catch (ExcaliburException e) {
			throw e;
		} catch (Exception e) {
			throw new ExcaliburException(e, e.getMessage());
		}
	}

	/** Adds the objects that are not on the clipboard yet (by object id). */
	protected void doAddObjectsToClipBoard(PageRequest request, XDObject[] xdObjects) throws Exception {
		clipBoardHelper = ClipBoardHelper.getInstance(request);
		ClipBoard clipBoard = clipBoardHelper.getClipBoard();
		Vector ids = new Vector();
		for (int i = 0; i < clipBoard.size(); i++)
			ids.addElement(((XDObject) clipBoard.get(i)).getObjectID());
		for (int i = 0; i < xdObjects.length; i++) {
			if (!ids.contains(xdObjects[i].getObjectID())) {
				clipBoard.add(xdObjects[i]);
				ids.addElement(xdObjects[i].getObjectID());
			}
		}
	}
}
