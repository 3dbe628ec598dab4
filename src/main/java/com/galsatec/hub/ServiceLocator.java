/*
 * One instance is built eagerly and filled by init, and every getter returns what init stored.
 * Before init the getters give null, and getContentResolver throws a NullPointerException. init
 * builds the database helper once and hands that same helper to the SQL template and to sqlbrite,
 * so both reach the helper's database. A second init replaces all of them.
 */
package com.galsatec.hub;

import android.content.ContentResolver;
import android.content.Context;

import com.galsatec.comm.tools.db.SqliteTemplate;
import com.galsatec.hub.base.DbManager;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.db.DatabaseHelper;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.UserInfo;
import com.galsatec.hub.util.AppPreferences;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import rx.schedulers.Schedulers;

/**
 * The app-wide holder the data layer reads: the application context, its one database (through
 * the content resolver, plain SQL and sqlbrite), the preferences and the data accessor over them.
 * init must run before anything asks for these, as the application does at its start.
 */
public class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();

    private Context context;
    private AppPreferences settings;
    private DatabaseHelper databaseHelper;
    private SqliteTemplate sqliteTemplate;
    private BriteDatabase briteDatabase;
    private HubDao dataAccessor;
    /**
     * Dates are written and read with milliseconds and a numeric zone offset such as +0800.
     */
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

    public static ServiceLocator getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        // The application context is kept, so the holder never keeps an activity alive even when
        // it is given one.
        this.context = context.getApplicationContext();
        settings = new AppPreferences(this.context);
        databaseHelper = new DatabaseHelper(this.context);
        sqliteTemplate = new SqliteTemplate(databaseHelper);
        // sqlbrite's queries are scheduled on RxJava's io scheduler.
        briteDatabase = SqlBrite.create().wrapDatabaseHelper(databaseHelper, Schedulers.io());
        dataAccessor = new DbManager();
    }

    public Context getContext() {
        return context;
    }

    public ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    public AppPreferences getSettings() {
        return settings;
    }

    public SqliteTemplate getSqliteTemplate2() {
        return sqliteTemplate;
    }

    public BriteDatabase getBriteDatabase() {
        return briteDatabase;
    }

    public HubDao getDataAccessor() {
        return dataAccessor;
    }

    public RelationDetails getRelationDetails() {
        // Read from the preferences on each call; this holder does not keep it.
        return settings.getRelationDetails();
    }

    public UserInfo getUserInfo() {
        // Comes from UserInfo's own single instance; this holder keeps no copy.
        return UserInfo.getInstance();
    }

    public Gson getGson() {
        return gson;
    }
}
