/*
 * Stores pending handshake records through a ContentResolver, keyed by order ids, role id and role
 * type, with a time column used to expire them. save replaces any row with the same key, and
 * getFirst purges rows older than three minutes and then returns the oldest remaining record.
 */
package com.galsatec.hub.data.local;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.galsatec.hub.db.HandshakeCacheTable;
import com.galsatec.hub.model.ExHandshakeCache;
import com.galsatec.hub.util.LogUtil;

import java.util.Date;

public class HandshakeCacheStore {
    ContentResolver resolver;

    public HandshakeCacheStore(ContentResolver resolver) {
        this.resolver = resolver;
    }
    
    /**
     * A null cache deletes nothing and returns 0.
     */
    public synchronized int deleteByOrder(ExHandshakeCache cache){
        if (cache==null) return 0;
        return resolver.delete(HandshakeCacheTable.contentUri,
            "order_id=? AND role_id=? AND role_type=? ",
            new String[]{cache.getOrderIds(),cache.getRoleId(),cache.getRoleType()});
    }

    public synchronized int deleteExpired(){
        //逾期时间3分钟
        String where = "time<=" + (new Date().getTime()-(180*1000));
        int deleted = resolver.delete(HandshakeCacheTable.contentUri,where,null);
        LogUtil.info2("UserInfoDB", "删除过期握手信息,数量["+deleted+"]");
        return deleted;
    }

    public synchronized boolean save(ExHandshakeCache cache) {
        deleteByOrder(cache);
        ContentValues v = HandshakeCacheTable.toContentValues(cache);
        return resolver.insert(HandshakeCacheTable.contentUri, v) != null;
    }


    public ExHandshakeCache getFirst(){
        deleteExpired();
        Cursor c = resolver.query(HandshakeCacheTable.contentUri,null,null,null,"time ASC");
        ExHandshakeCache exHandshakeCache = null;
        // Returns null when no unexpired row is left.
        if (c.moveToFirst()){
           exHandshakeCache = HandshakeCacheTable.fromCursor(c);
        }
        c.close();
        return exHandshakeCache;
    };
}
