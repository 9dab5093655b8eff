/*
 * A mutable bean whose fields stay null until set. SortOptionAdapter reads only the display name
 * and the direction.
 */
package com.ixlatra.sindhitranslator.data;

/**
 * One row of a sort spinner: the column and order passed to the DatabaseHelper queries, with the
 * name and the "up" or "down" direction shown for it.
 */
public class SortOption {

    private String displayName;
    private String columnName;
    /**
     * DatabaseHelper appends the order after the column in ORDER BY, so it must be a keyword such
     * as ASC or DESC for the query to run.
     */
    private String sortOrder;
    private String direction;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
