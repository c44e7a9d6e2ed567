/*
 * Mutable static values shared across the process; nothing here persists them, so they reset when
 * the process restarts.
 */
package com.drarilia.selfiecamera.app.helper;

public class AppConstants {
    
    public static final String[] supportEmails = {"support@mail.example"};
    
    public static String tempString;
    
    public static int sessionCount = 0;
    public static int launchCount = 0;

    public static String processIdKey = "process_id";
}
