/*
 * Abstract base with no members, which StackBlurFilter extends.
 */
package com.drarilia.photoeditorpro.bg;

public abstract class BgFilter {

}
