/*
 * Lazily creates one holder that owns a single Settings object, so callers going through
 * getInstance share the same Settings.
 */
package com.drarilia.photoeditorpro.settings;

public class SettingsHolder {
    private static SettingsHolder instance;

    private Settings settings;

    public static SettingsHolder getInstance(){
        if(null == instance){
            // The lock with a second null check keeps two threads from both creating a holder on
            // the first call.
            synchronized (SettingsHolder.class) {
                if(null == instance){
                    instance = new SettingsHolder();
                }
            }
        }
        return instance;
    }


    public SettingsHolder(){
        settings = new Settings();
    }


    public Settings getSettings() {
        return settings;
    }
}
