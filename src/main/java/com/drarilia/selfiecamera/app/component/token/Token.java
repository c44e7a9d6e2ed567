/*
 * An empty marker interface, implemented by TokenHolder's TokenImpl.
 */
package com.drarilia.selfiecamera.app.component.token;

public interface Token {
}
