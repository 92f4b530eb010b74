/*
 * Keeps one service instance per class name in running. Each is created on its first start and
 * reused, so later starts reach the same object, and service() returns it to the tests.
 * IntentService subclasses are instead built fresh for each intent, and their onHandleIntent is
 * called directly. The constructor must run before a screen binds, because it registers the audio
 * service's binder for binds to that component. run() then alternates idling the main looper with
 * delivering the next started intent.
 */
package com.mivorio.dev260045.app459996;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/**
 * The host's part for the start and the tests (what Android itself does on a device): it runs the
 * services the app starts and binds, delivers their intents, plays any data source the app hands
 * the media player, and runs the main looper.
 */
final class StationHost {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, Service> running = new HashMap<>();

	StationHost() {
		// Every data source is reported as 60000 ms long with no preparation delay, so the shadow
		// player can prepare whatever the app gives it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
		// The screens bind only the audio service, with varying actions: its binder answers every bind.
		AudioService audio = Robolectric.setupService(AudioService.class);
		running.put(AudioService.class.getName(), audio);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
				audio.onBind(new Intent(app, AudioService.class)));
	}

	@SuppressWarnings("unchecked")
	<T extends Service> T service(Class<T> type) {
		// Gives null for a class never started or set up here.
		return (T) running.get(type.getName());
	}

	/** Delivers every service start the app asked for, until none is left. */
	void run() throws Exception {
		// At most 200 rounds, so services that keep starting one another end the loop instead of
		// hanging it. Idling first lets posted work queue its starts.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(app).getNextStartedService();
			if (intent == null) return;
			deliver(intent);
		}
	}

	private void deliver(Intent intent) throws Exception {
		String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
		if (name == null) {
			// An implicit intent goes to the first matching service, and is dropped when none
			// matches.
			List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
			if (found.isEmpty()) return;
			name = found.get(0).serviceInfo.name;
		}
		Class<?> type = Class.forName(name);
		Service service = running.get(name);
		if (service == null && IntentService.class.isAssignableFrom(type)) {
			IntentService worker = (IntentService) Robolectric.buildService(type.asSubclass(IntentService.class), intent).create().get();
			// getDeclaredMethod finds onHandleIntent only when this class itself declares it, not
			// when only a superclass does.
			Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
			handle.setAccessible(true);
			handle.invoke(worker, intent);
			return;
		}
		if (service == null) {
			service = Robolectric.setupService(type.asSubclass(Service.class));
			running.put(name, service);
		}
		// Every delivery uses flags 0 and startId 1.
		service.onStartCommand(intent, 0, 1);
	}
}
