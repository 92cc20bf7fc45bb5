/*
 * Static logging entry points taking a tag and a message; calls have no effect.
 */
package org.bramerel.card_maker.utils;

public class LogUtils
{
    public static void logInfo(String tag, String message)
    {
    }

    public static void logError(String tag, String message)
    {
    }
}
