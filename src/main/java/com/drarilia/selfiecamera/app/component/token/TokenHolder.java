/*
 * Holds one private Token, an empty TokenImpl created with each holder.
 */
package com.drarilia.selfiecamera.app.component.token;

public class TokenHolder {
    private Token token = new TokenImpl();

    public final class TokenImpl implements Token {
    }
}
