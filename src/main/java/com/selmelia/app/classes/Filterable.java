package com.selmelia.app.classes;

/**
 * Types that can be matched by a text search filter.
 */
public interface Filterable {
 /**
  * Returns the string that search filters are matched against.
  */
 String getFilterString();
}
