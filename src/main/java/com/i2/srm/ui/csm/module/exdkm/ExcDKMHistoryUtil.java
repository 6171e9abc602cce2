/*
 * Turns a session's chain of HttpHistory entries into display rows, and looks up or edits entries
 * held by the session's HttpHistoryManager. getHistoryList walks predecessors back to the oldest
 * entry, keeps only the entries isItemVisible allows, and puts one " ... " row where others were
 * hidden. The lookup helpers scan the manager's histories by page id. The URL helpers copy the
 * most recent entry for a page with a new URL and push the copy.
 */
package com.i2.srm.ui.csm.module.exdkm;

import com.i2.ui.utils.HttpHistory;
import com.i2.ui.utils.HttpHistoryManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Basic class for managing HttpHistory objects.
 * 
 */
public class ExcDKMHistoryUtil {

	/**
	 * With no prefix and a suffix of 4, only the last four entries of a chain are shown.
	 */
	private static int displayNumOfPrefix = 0;
	private static int displayNumOfSuffix = 4;

	public static List getHistoryList(HttpHistory history)
	{
		// process the history list before showing in the UI
		List histList = new ArrayList();
		if(history == null)
			return histList;

		Vector historyVect = new Vector();

		// collect the chain of histories, oldest first
		addHistoryToVector(historyVect, history);
		//GO ahead and add all the intermediate history
		addHistory(historyVect, histList);

		return histList;
	}

	protected static void addHistoryToVector(Vector historyVect, HttpHistory history)
	{
		// Recursing before appending puts the oldest entry first and the passed one last.
		HttpHistory predecessor = history.getPredecessor();

		if(predecessor != null)
			addHistoryToVector(historyVect, predecessor);

		historyVect.addElement(history);
	}

	protected static void addHistory(Vector history, List histList)
	{
		boolean addedDots = false;

		// With no prefix, the hidden entries all come first, so a single dots row stands in for
		// them; e.g. six entries give " ... " followed by entries 2 to 5.
		for(int i = 0; i < history.size(); i++)
		{
			HttpHistory predecessor = (HttpHistory)history.elementAt(i);
			if(isItemVisible(i, history.size()))
			{
				Hashtable attributes = new Hashtable();
				attributes.put("label", predecessor.getDisplayLabel());
				attributes.put("url", predecessor.getURL());

				histList.add(attributes);
			}
			else if(!addedDots)
			{
				// add a dummy entry for "..."
				Hashtable attributes = new Hashtable();
				attributes.put("label", " ... ");
				attributes.put("url", "none");

				histList.add(attributes);
				addedDots = true;
			}
		}
	}

	protected static boolean isItemVisible(int index, int size)
	{
		if((index + 1) <= displayNumOfPrefix)
			return true;

		// Example: size 6 makes indices 2 to 5 visible, since index+1 must exceed 2; a chain of 4
		// or fewer shows every entry and adds no dots.
		if((index + 1) > (size - displayNumOfSuffix))
			return true;

		return false;
	}

	public static boolean findPageInHistory(HttpHistoryManager hManager, String currPageIDForHistory) {
		
		Enumeration histories = hManager.histories();
		HttpHistory temp =null;
		boolean foundInHist = false;
		
		// Stops at the first entry whose page id equals the given one; the result is false when
		// none does.
		while(histories.hasMoreElements()) {
			temp = (HttpHistory)histories.nextElement();
			if(temp.getPageId().equals(currPageIDForHistory)) {
				foundInHist = true;
				break;
			}
		}	
		
		return foundInHist;
	}
	
	public static HttpHistory getPageFromHistory(HttpServletRequest request, String pageIDForHistory) {
		
		HttpHistoryManager hManager = HttpHistoryManager.getHttpHistoryManager(request.getSession());
		Enumeration histories = hManager.histories();
		
		// Returns the first match in the manager's enumeration order, or null.
		while(histories.hasMoreElements()) {
			HttpHistory temp = (HttpHistory)histories.nextElement();
			if(temp.getPageId().equals(pageIDForHistory)) {
				return temp;
			}
		}	
		
		return null;
	}
	
	public static void replaceHistoryURL(HttpServletRequest request, String pageID, String newURL) {
			
		HttpHistoryManager hManager = HttpHistoryManager.getHttpHistoryManager(request.getSession());
		boolean found = findPageInHistory(hManager, pageID);
		HttpHistory histPage = null;
		String label = null;
		String state = null;
		HttpHistory predecessor = null;
		
		if(found) {
			histPage = hManager.getMostRecent(pageID);
			label =histPage.getDisplayLabel();
			state = histPage.getState();
			predecessor = histPage.getPredecessor();
			// State, label and predecessor come from the most recent entry for the page; nothing
			// happens when the page is not in the history.
			histPage = new HttpHistory(state, pageID, label, newURL, predecessor);
			hManager.push(histPage);
		}
	}
	
	public static void augmentHistoryURL(HttpServletRequest request, String pageID, String extraParams) {
		
		HttpHistoryManager hManager = HttpHistoryManager.getHttpHistoryManager(request.getSession());
		boolean found = findPageInHistory(hManager, pageID);
		HttpHistory histPage = null;
		String label = null;
		String state = null;
		HttpHistory predecessor = null;
		String origUrl = null;
		
		if(found) {
			histPage = hManager.getMostRecent(pageID);
			label =histPage.getDisplayLabel();
			origUrl = histPage.getURL();
			// extraParams is appended as is, so it must bring its own separator, e.g.
			// "&mode=edit".
			String newURL = new StringBuffer().append(origUrl).append(extraParams).toString();
			state = histPage.getState();
			predecessor = histPage.getPredecessor();
			histPage = new HttpHistory(state, pageID, label, newURL, predecessor);
			hManager.push(histPage);
		}
	}
	
	public static String switchJaperExcalForSamePage(HttpServletRequest request, String pageID) {
			
		String newPageIDForHist = null;
		HttpHistoryManager hManager = HttpHistoryManager.getHttpHistoryManager(request.getSession());
		boolean foundInHist = findPageInHistory(hManager, pageID);
		HttpHistory histPage = null;
		
		if(foundInHist) {
			histPage = hManager.getMostRecent(pageID);
			HttpHistory prev = histPage.getPredecessor();
			// Returns the page id of the entry before the page's most recent one; the result is
			// null when the page is absent or has no predecessor.
			if(prev != null) {
				String hPageID = prev.getPageId();
				
				histPage = hManager.getMostRecent(hPageID);
				newPageIDForHist = hPageID;
				
			}
		}	
		return newPageIDForHist;
	}
	
	
	/*
	 * Clean up the history when we get to top 
	 * */
	public static void handleTopLevelPage(HttpServletRequest request) 
	{
		HttpHistoryManager hManager = HttpHistoryManager.getHttpHistoryManager(request.getSession());
		hManager.reset();
	}
}
