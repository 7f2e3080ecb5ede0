/*
 * Groups several OrmLite helpers behind one object. The constructor asks the subclass's
 * onCreate(Context) for a list of helpers and stores each one under its runtime class. The
 * database calls onCreate, onUpgrade and close are then passed on to every stored helper. Callers
 * get one helper's ConnectionSource by giving its class.
 */
package jp.co.calsazo.ormlite.extension;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 此类仅是个继承者的一个规范。
 * 必须继承于此。
 *
 */
public abstract  class ExtensionSqliteOpenHelper {
    /**
     * Keyed by concrete class, so two helpers of the same class leave only the later one, and
     * HashMap iteration gives no fixed order for creating, upgrading or closing them.
     */
    public HashMap<Class<? extends OrmLiteSqliteOpenHelper>,OrmLiteSqliteOpenHelper> ormLiteSqliteOpenHelpers=new HashMap<>();

    /**
     * Runs inside the subclass's super call, so the subclass's onCreate(Context) executes before
     * that subclass's own field initialisers.
     */
    public ExtensionSqliteOpenHelper(Context context) {
        onCreate(context);
        for (OrmLiteSqliteOpenHelper ormLiteSqliteOpenHelper:
                onCreate(context)) {
            ormLiteSqliteOpenHelpers.put(ormLiteSqliteOpenHelper.getClass(),ormLiteSqliteOpenHelper);
        }
    }
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource){
        for (OrmLiteSqliteOpenHelper ormLiteSqliteOpenYelper:
                ormLiteSqliteOpenHelpers.values()) {
            ormLiteSqliteOpenYelper.onCreate(database,connectionSource);
        }
    }
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion){
        for (OrmLiteSqliteOpenHelper ormLiteSqliteOpenYelper:
        ormLiteSqliteOpenHelpers.values()) {
            ormLiteSqliteOpenYelper.onUpgrade(database,connectionSource,oldVersion,newVersion);
        }
    }
    public abstract ArrayList<OrmLiteSqliteOpenHelper> onCreate(Context context);

    public void close() {
        for (OrmLiteSqliteOpenHelper ormLiteSqliteOpenYelper:
        ormLiteSqliteOpenHelpers.values()) {
            ormLiteSqliteOpenYelper.close();
        }
    }

    /**
     * 获取连接资源。
     * @return 对应的ConnectionSource值。
     */
    public ConnectionSource getConnectionSource(Class<? extends OrmLiteSqliteOpenHelper> clzz) {
        // Throws NullPointerException when no helper of exactly clzz was stored, because get then
        // returns null.
        return ormLiteSqliteOpenHelpers.get(clzz).getConnectionSource();
    }
}
