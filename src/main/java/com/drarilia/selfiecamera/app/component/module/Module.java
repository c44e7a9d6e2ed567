/*
 * An empty marker interface; ModuleHolder's DefaultModule implements it.
 */
package com.drarilia.selfiecamera.app.component.module;

public interface Module {
}
