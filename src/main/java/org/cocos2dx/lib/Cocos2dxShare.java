/*
 * Holds a Context and exposes a share call, taking a chapter id and an index number, whose body is
 * empty.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxShare {
	private final Context mContext;

    public Cocos2dxShare(final Context pContext) {
        this.mContext = pContext;
    }

    public void shareComponents(final int chapterId,final int indexNo) {
    	
    }
}
