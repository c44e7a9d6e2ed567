/*
 * Holds one Module, an empty private DefaultModule created with each holder.
 */
package com.drarilia.selfiecamera.app.component.module;

public class ModuleHolder {
    Module module = new DefaultModule();

    private final class DefaultModule implements Module {
    }
}
