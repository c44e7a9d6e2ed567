package com.drarilia.photoeditorpro.textedit;

/**
 * 标记接口
 */
public interface EditableMarker {

}
