package com.norrorix.album.store.a;

import android.app.Activity;

/**
 * Declares nothing of its own; all behavior is inherited from Activity.
 */
public class ServerNotificationActivity extends Activity{
}
