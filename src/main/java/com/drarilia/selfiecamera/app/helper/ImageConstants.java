/*
 * Holds one mutable sample size shared process-wide through a static field.
 */
package com.drarilia.selfiecamera.app.helper;

public class ImageConstants {
    // 采样率
    public static int sampleSize;
    public ImageConstants(){}
}
