// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

public class XDClassSearchOptions {
    public enum FilterTypeENC { NONE, CONTAINS, STARTSWITH }
    public enum FilterByENC { ALIAS, CLASSLABEL }
    public enum SortByENC { CLASSLABEL }

    XDClass startingClass;
    private String filter;
    private FilterTypeENC filterType = FilterTypeENC.NONE;
    private FilterByENC[] filterBy = { FilterByENC.CLASSLABEL };

    public void setStartingXDClass(XDClass c) {
        startingClass = c;
    }

    public void setFilter(String f) {
        filter = f;
    }

    public void setFilterType(FilterTypeENC t) {
        filterType = t;
    }

    public void setFilterBy(FilterByENC by) {
        filterBy = new FilterByENC[] { by };
    }

    public void setFilterBy(FilterByENC[] by) {
        filterBy = by;
    }

    /** The one sort there is, by class label, is the one getPagedXDClasses always makes. */
    public void setSortBy(SortByENC s) {
    }

    boolean accepts(XDClass c) {
        if (filterType == FilterTypeENC.NONE) {
            return true;
        }
        String f = filter.toUpperCase();
        for (FilterByENC by : filterBy) {
            String v = (by == FilterByENC.ALIAS ? c.getDBName() : c.getName()).toUpperCase();
            if (filterType == FilterTypeENC.CONTAINS ? v.contains(f) : v.startsWith(f)) {
                return true;
            }
        }
        return false;
    }
}
