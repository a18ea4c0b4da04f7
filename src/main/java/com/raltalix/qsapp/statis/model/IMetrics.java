package com.raltalix.qsapp.statis.model;

/**
 * Extra dimensions of a statistics event. Statistics.toMap/toBundle read an implementation's
 * public String instance fields by name.
 */
public interface IMetrics {
}
