/*
 * A receiver for the ringtone service's two result actions: it matches RINGTONE_SET and ERROR,
 * then does nothing for either of them.
 */
package com.mivorio.dev260045.app459996;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio92334$SetRingtoneReceiver extends BroadcastReceiver {
	/**
	 * This is the activity passed in by onStart, which registers this receiver.
	 */
	final Radio92334 radio;
	
	public Radio92334$SetRingtoneReceiver(Radio92334 radio) {
		super();
		
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if ( "com.mivorio.dev260045.app459996.SetRingtoneService.RINGTONE_SET".equals(action) ) {
		} else if ( "com.mivorio.dev260045.app459996.SetRingtoneService.ERROR".equals(action) ) {
		}			
	}
}
