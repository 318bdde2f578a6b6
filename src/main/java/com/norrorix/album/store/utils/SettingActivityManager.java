/*
 * Keeps one process-wide stack of string maps in a static list: push adds on top, getLast peeks
 * and removeCur pops.
 */
package com.norrorix.album.store.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingActivityManager
{

    private static List<HashMap<String, String>> tags = new ArrayList<HashMap<String, String>>();

    /**
     * Popping or peeking an empty stack throws IndexOutOfBoundsException, so check isEmpty first.
     */
    public static HashMap<String, String> removeCur()
    {

        return tags.remove(tags.size() - 1);
    }

    public static HashMap<String, String> getLast()
    {
        return tags.get(tags.size() - 1);
    }

    public static void push(HashMap<String, String> tag)
    {
        tags.add(tag);
    }

    public static boolean isLast()
    {

        return tags.size() == 1;
    }


    public static boolean isEmpty()
    {

        return tags.size() == 0;

    }

    public static void removeAll()
    {

        tags.clear();
    }
}
