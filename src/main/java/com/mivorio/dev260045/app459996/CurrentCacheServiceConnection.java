/*
 * Tracks the cache service binding. Connect stores the service, sets playerReady and queues
 * loading of the saved cache file. Disconnect clears playerReady.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CurrentCacheServiceConnection implements ServiceConnection {
  final Radio92456 radio;

  CurrentCacheServiceConnection(Radio92456 paramRadio92456)
  {
	  radio = paramRadio92456;
  }

	@Override
	@SuppressWarnings("unused")
	public final void onServiceConnected(ComponentName name, IBinder service)
  {
    radio.audioCacheService = ((AudioCacheService)((ServiceBinder)service).getService());
    radio.playerReady = true;
    // Runs on every connect, so each rebinding queues the cache file to load again.
    radio.audioCacheService.queueLoad("Radio92456_cache.dat");
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    radio.playerReady = false;
    // Disconnect also clears pendingPlayAction, not only resets the flag.
    radio.pendingPlayAction = null;
  }
}
