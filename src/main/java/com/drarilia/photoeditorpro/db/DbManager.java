/*
 * Holds one process-wide database entry point. init builds the single instance from the
 * Application, and the greenDAO master and session are opened on first use of getDaoMaster or
 * getDaoSession and then reused. The repositories reach the session and the yyyyMMdd date
 * formatter through getInstance, so init must run before either.
 */
package com.drarilia.photoeditorpro.db;

import android.app.Application;
import android.content.Context;

import com.drarilia.photoeditorpro.greendao.gen.DaoMaster;
import com.drarilia.photoeditorpro.greendao.gen.DaoSession;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DbManager {
    private static DbManager instance;

    private DaoSession daoSession;
    private DaoMaster daoMaster;

    private Context context;
    private SimpleDateFormat dateFormat;

    public static final void init(Application app){
        if(null == instance){
            instance = new DbManager(app);
        }
    }

    /**
     * Returns null until init has been called; later calls to init keep the first instance.
     */
    public static DbManager getInstance(){
        return instance;
    }

    private DbManager(final Context context){
        this.context = context;
        this.dateFormat = new SimpleDateFormat("yyyyMMdd");
    }


    public DaoMaster getDaoMaster(){
        if (null == daoMaster) {
            // Opens or creates the database file sc.db for writing; only the master built on it is
            // kept.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "sc.db", null);
            daoMaster = new DaoMaster(helper.getWritableDb());
        }
        return daoMaster;
    }

    public DaoSession getDaoSession(){
        // Only the first call creates a session; later calls return the same one, so every
        // repository shares it.
        if(null == daoSession){
            daoMaster = getDaoMaster();
            daoSession = daoMaster.newSession();
        }

        return daoSession;
    }

    /**
     * Formats epoch milliseconds in the default time zone as the eight-digit yyyyMMdd string that
     * the entities' setDate parses.
     */
    public String formatDate(long time){
        return dateFormat.format(new Date(time));
    }
}
