/*
 * A base class that gives subclass services shared Android and database handles as protected
 * fields. They are looked up from the ServiceLocator singleton as each instance is created, so the
 * locator must be set up first.
 */
package com.galsatec.hub.base;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galsatec.comm.tools.db.SqliteTemplate;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.util.AppPreferences;
import com.squareup.sqlbrite.BriteDatabase;

/**
 * 服务的基类，提供业务处理中需要用到的成员变量.
 */

public class BaseService {

  /**
   * Bound to the main looper, so subclasses can post work onto the UI thread from any thread.
   */
  protected Handler           handler         = new Handler(Looper.getMainLooper());
  protected Context           context         = ServiceLocator.getInstance().getContext();
  protected ContentResolver   contentResolver = ServiceLocator.getInstance().getContentResolver();
  protected SqliteTemplate    sqliteTemplate  = ServiceLocator.getInstance().getSqliteTemplate2();
  protected BriteDatabase     briteDatabase   = ServiceLocator.getInstance().getBriteDatabase();
  protected AppPreferences    mSettings       = ServiceLocator.getInstance().getSettings();

}
