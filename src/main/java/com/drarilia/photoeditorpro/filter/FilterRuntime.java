package com.drarilia.photoeditorpro.filter;

/**
 * The name LayerView uses for FilterState (it already imports model.FilterState): the same
 * statics, i.e. the filter executor and the default filter id.
 */
public class FilterRuntime extends FilterState {
}
