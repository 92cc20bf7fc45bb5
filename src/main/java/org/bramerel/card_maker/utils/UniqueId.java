/*
 * Returns one random UUID string per app data store. The first call loads it from private
 * preferences, or creates and saves one; later calls use the static cache.
 */
package org.bramerel.card_maker.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UniqueId
{
    private static String cachedUniqueId;
    
    /**
     * synchronized keeps two first calls from each generating a different ID.
     */
    public synchronized static String getUniqueId(Context context) 
    {
        if (cachedUniqueId == null) 
        {
            SharedPreferences sharedPrefs = context.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE);
            cachedUniqueId = sharedPrefs.getString("PREF_UNIQUE_ID", null);
           
            if (cachedUniqueId == null) 
            {
                cachedUniqueId = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("PREF_UNIQUE_ID", cachedUniqueId);
                editor.commit();
            }
        }
       
        return cachedUniqueId;
    }
}
