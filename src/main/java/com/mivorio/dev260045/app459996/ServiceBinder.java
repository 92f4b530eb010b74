/*
 * Holds the Service that created it so a bound client in the same process can reach that service
 * object directly through getService.
 */
package com.mivorio.dev260045.app459996;

import android.app.Service;
import android.os.Binder;

/**
 * Binder handed out by the app's bound services (AudioService, AudioCacheService); clients in
 * this process cast it back and take the service from it.
 */
public class ServiceBinder extends Binder {
	private final Service service;

	public ServiceBinder(Service service) {
		this.service = service;
	}

	public Service getService() {
		return service;
	}
}
