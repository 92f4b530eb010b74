/*
 * Android service that owns the in-memory audio cache map and drives three helper services:
 * FileDownloader fetches files, AudioCacheSaver writes the map to a file and AudioCacheLoader
 * reads one back. Requests arrive through onStartCommand actions or a bound ServiceBinder, and
 * PendingTask queries are forwarded to the map, with defaults once it is null. Results come back
 * as broadcasts to the receivers registered in onCreate. Those receivers update the cache and the
 * shared fields loadedFile, loadingFile, savingFile and pendingFile, and the service re-announces
 * the results under its own AudioCache actions. Once a file has been loaded, map updates trigger a
 * save back to it.
 */
package com.mivorio.dev260045.app459996;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements PendingTask {

    public AudioCacheService() {
    	
    }

    CacheListener listener;
   
    @Override
    public IBinder onBind(Intent intent) {
    	// Each bind gets a new ServiceBinder wrapping this instance.
    	return new ServiceBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
    	
    	// Returning true asks the system to call onRebind when a client binds again.
    	return true;
    }

    /**
     * Holds the file to load once the current save finishes; an empty string means none.
     */
    String pendingFile = "";
    
    private AudioCacheService$AudioCacheSaverReceiver saverReceiver;
    /**
     * Names the file of the save request in progress. The saver receiver ignores results for any
     * other name, and saveCache will not restart a save for this one.
     */
    String savingFile;
    boolean saving;
    private AudioCacheService$AudioCacheLoaderReceiver loaderReceiver;
    /**
     * Names the last file loaded, and map updates and onDestroy save back to it. It stays empty
     * until a load succeeds, so nothing is saved before then.
     */
    String loadedFile = "";
    /**
     * Names the file of the load request in progress. loadCache refuses to start it again, and the
     * loader receiver matches results against it.
     */
    String loadingFile;
    boolean loading;
    
    private final Handler handler = new Handler();
	
	/**
	 * Typed as PendingTask, but saveCache casts it to AudioCacheMap, and the loader receiver
	 * replaces it with each loaded map. It is null after onDestroy.
	 */
	PendingTask cache = new AudioCacheMap();
	
	@Override
    public void onCreate() {
    	if(cache==null || cache==AudioCacheMap.EMPTY)
    		cache = new AudioCacheMap();
    	// Each map update saves to loadedFile. saveCache ignores an empty name, so updates made
    	// before the first successful load are not written anywhere.
    	cache.setListener(new CacheListener(){
    		public void onMapUpdate(AudioCacheMap map){
    			saveCache(AudioCacheService.this.loadedFile);
    		}
    	});
    	// Each receiver is created and registered only while its field is null, and onDestroy sets
    	// the fields back to null after unregistering.
    	if(this.downloaderReceiver==null){
    		IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.FileDownloader.broadcast.DOWNLOADED");
    		filter.addAction("com.mivorio.dev260045.app459996.FileDownloader.broadcast.DOWNLOADING");
    		filter.addAction("com.mivorio.dev260045.app459996.FileDownloader.broadcast.CANCELLED");
    		filter.addAction("com.mivorio.dev260045.app459996.FileDownloader.broadcast.ERROR");
    		filter.addCategory(Intent.CATEGORY_DEFAULT);
    		this.downloaderReceiver = new AudioCacheService$FileDownloaderReceiver(this);
    		if(this.downloaderReceiver!=null)
    			registerAppReceiver(this.downloaderReceiver, filter);
    	}
    	if(this.saverReceiver==null){
    		IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.AudioCacheSaver.broadcast.SAVED");
    		filter.addAction("com.mivorio.dev260045.app459996.AudioCacheSaver.broadcast.CANCELLED");
    		filter.addAction("com.mivorio.dev260045.app459996.AudioCacheSaver.broadcast.ERROR");
    		filter.addCategory(Intent.CATEGORY_DEFAULT);
    		this.saverReceiver = new AudioCacheService$AudioCacheSaverReceiver(this);
    		if(this.saverReceiver!=null){
    			registerAppReceiver(this.saverReceiver, filter);
    			this.saving = false;
    			this.savingFile = "";
    		}
    	}
    	if(this.loaderReceiver==null){
    		IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app459996.AudioCacheLoader.broadcast.LOADED");
    		filter.addAction("com.mivorio.dev260045.app459996.AudioCacheLoader.broadcast.CANCELLED");
    		filter.addAction("com.mivorio.dev260045.app459996.AudioCacheLoader.broadcast.ERROR");
    		filter.addCategory(Intent.CATEGORY_DEFAULT);
    		this.loaderReceiver = new AudioCacheService$AudioCacheLoaderReceiver(this);
    		if(this.loaderReceiver!=null){
    			registerAppReceiver(this.loaderReceiver, filter);
    			this.loading = false;
    			this.loadingFile = "";
    		}
    	}
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    	// From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of these
    	// receivers; earlier versions register without that flag.
    	if(Build.VERSION.SDK_INT >= 33)
    		registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    	else
    		registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
    	if(this.downloaderReceiver != null){
			unregisterReceiver(this.downloaderReceiver);
			this.downloaderReceiver = null;
		}
    	if(this.saverReceiver!=null){
    		unregisterReceiver(this.saverReceiver);
    		this.saverReceiver = null;
    		this.saving = false;
    		this.savingFile = "";
    	}
    	if(this.loaderReceiver!=null){
    		unregisterReceiver(this.loaderReceiver);
    		this.loaderReceiver = null;
    		this.loading = false;
    		this.loadingFile = "";
    	}
    	// savingFile was reset just above, so this final save passes saveCache's duplicate check.
    	// Its result broadcast is not handled here, because the saver receiver is already
    	// unregistered.
    	this.saveCache(this.loadedFile);
    	// The listener is detached before the map is dropped, so later map updates no longer
    	// trigger saves. After this, every forwarding method returns its default.
    	if(cache!=null)
			cache.setListener((CacheListener)null);
    	cache = null;
    }
	
	@Override
	public final CacheItem getItem(String uri){
    	// With no map, queries answer an empty item, false, an empty string or NONE instead of
    	// reaching the map.
    	return (cache!=null)?cache.getItem(uri):CacheItem.empty();
    }
    
	@Override
    public final boolean contains(String uri){
    	return (cache!=null)?cache.contains(uri):false;
    }
    
	@Override
    public final boolean isCached(String uri){
    	return (cache!=null)?cache.isCached(uri):false;
    }
    
	@Override
    public final String getCacheDirectory(){
    	return (cache!=null)?cache.getCacheDirectory():"";
    }
    
	@Override
    public final CacheState getStatus(String uri){
    	return (cache!=null)?cache.getStatus(uri):CacheState.NONE;
    }
    
	@Override
    public final String getPath(String uri){
    	return (cache!=null)?cache.getPath(uri):"";
    }

	@Override
    public final String getTempPath(String uri) {
    	return (cache!=null)?cache.getTempPath(uri):"";
	}

	@Override
    public final String createPath(String uri){
    	return (cache!=null)?cache.createPath(uri):"";
    }

	@Override
	public final void setListener(CacheListener listener) {
		// The listener is kept on the service only; the map keeps the save-on-update listener set
		// in onCreate or by the loader receiver.
		this.listener = listener;
	}

	@Override
	public final void setProgress(String uri, int progress) {
		if(cache!=null)
			cache.setProgress(uri, progress);
	}

	@Override
	public final void setProgressStatus(String uri, int progress, CacheState state) {
		if(cache!=null)
			cache.setProgressStatus(uri, progress, state);
	}

	@Override
	public final void setStatus(String uri, CacheState state) {
		if(cache!=null)
			cache.setStatus(uri, state);
	}

	@Override
	public final void setPath(String uri, String path) {
		if(cache!=null)
			cache.setPath(uri, path);
	}

	@Override
	public final void setAvailable(String uri, boolean available) {
		if(cache!=null)
			cache.setAvailable(uri, available);
	}
	
	public final boolean deleteItem(String uri){
		// Deletion needs a non-empty URI, available storage and an entry the map reports as
		// cached; otherwise nothing changes and the result is false.
		if(cache!=null && uri!=null && uri.length()>0 && CacheSettings.isStorageAvailable() && cache.isCached(uri)){
			final String path = cache.getPath(uri);
			if(path!=null && path.length()>0){
				if(new File(path).exists()){
					// An existing file is handed to FileCheckTask with a CacheCheckCallback for
					// this URI and path, so true here means the work was started, not finished.
					FileCheckTask task = new FileCheckTask(new CacheCheckCallback(this, uri, path));
					task.execute(path);
				}else{
					// A cached entry whose file is already gone is marked unavailable and set back
					// to READY without starting a task.
					cache.setAvailable(uri, false);
					cache.setStatus(uri, CacheState.READY);
				}
			}
			// True is returned even when the stored path is empty and nothing was done.
			return true;
		}
		return false;
	}
    
    public final boolean downloadFile(String url, boolean overwrite, boolean autoplay){
    	boolean result = true;
		// Returns false for a null or empty URL, a null map or unavailable storage. True means the
		// file was already present or a download was started.
		if(cache!=null && url!=null && url.length()>0){
			// Without overwrite, a cached entry whose file exists is reported with
			// ALREADY_IN_CACHE and status READY. If the file is gone, the code falls through and
			// downloads it again.
			if(!overwrite && cache.isCached(url)){
				String path = cache.getPath(url);
				if(new File(path).exists()){
					cache.setStatus(url, CacheState.READY);
					Intent intent = new Intent();
					intent.setAction("com.mivorio.dev260045.app459996.AudioCache.broadcast.ALREADY_IN_CACHE");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", url);
					intent.putExtra("com.mivorio.dev260045.app459996.extra.TO_PATH", path);
					intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", autoplay);
					sendBroadcast(intent);
					return result;
				}
			}
	    	if(CacheSettings.isStorageAvailable()){
	    		// The entry is set to QUEUED and given a fresh path from createPath before
	    		// FileDownloader starts. The cache directory is created first so the target path
	    		// has a parent.
	    		cache.setStatus(url, CacheState.QUEUED);
		    	File dir = new File(cache.getCacheDirectory());
		        dir.mkdirs();
		        String path = cache.createPath(url);
		        cache.setPath(url, path);
		        Intent intent = new Intent(this, FileDownloader.class);
		    	intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", url);
		        intent.putExtra("com.mivorio.dev260045.app459996.extra.TO_PATH", cache.getPath(url));
		        intent.putExtra("com.mivorio.dev260045.app459996.extra.ACCEPT_HEADER", "audio/*");
		        intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", autoplay);
		        // The downloader always gets OVERWRITE false; the caller's overwrite flag only
		        // decides whether the cached-file check above is skipped.
		        intent.putExtra("com.mivorio.dev260045.app459996.extra.OVERWRITE", false);
		        ArrayList<String> types = new ArrayList<String>();
		        types.add("text/html");
		        intent.putStringArrayListExtra("com.mivorio.dev260045.app459996.extra.UNACCEPTABLE_MIME_TYPES",types);
		        startService(intent);
	    	}else return false;
    	}else return false;
    	return result;
    }
    
    /**
     * Only a DOWNLOADING entry gets a CANCEL request to FileDownloader, and QUEUED and every other
     * state are left as they are. The entry becomes CANCELLED only when the downloader's CANCELLED
     * broadcast arrives.
     */
    public final void cancelDownload(String url){
    	if(cache!=null && url!=null && url.length()>0){
    		final CacheState state = cache.getStatus(url);
    		if(state!=CacheState.QUEUED){
    			if(state==CacheState.DOWNLOADING){
    				Intent intent = new Intent("com.mivorio.dev260045.app459996.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
    				intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", url);
    				startService(intent);
    			}
    		}
    	}
    }
    
	/**
	 * Called by the downloader receiver once an entry is marked DOWNLOADED; filename here carries
	 * the source URL.
	 */
	final void notifyDownloaded(String filename, String path, boolean autoplay) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev260045.app459996.AudioCache.broadcast.DOWNLOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev260045.app459996.extra.TO_PATH", path);
		intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", filename);
		intent.putExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", autoplay);
		sendBroadcast(intent);
	}
	
	private AudioCacheService$FileDownloaderReceiver downloaderReceiver;
	
	final void broadcastSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev260045.app459996.AudioCache.broadcast.SAVED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev260045.app459996.extra.FILENAME", filename);
		sendBroadcast(intent);	
	}
	
	final void broadcastLoaded(String filename) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev260045.app459996.AudioCache.broadcast.LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev260045.app459996.extra.FILENAME", filename);
		sendBroadcast(intent);	
	}
	
	final void broadcastCancelled(String filename) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev260045.app459996.AudioCache.broadcast.CANCELLED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev260045.app459996.extra.FILENAME", filename);
		sendBroadcast(intent);
	}
	
	final void loadCache(String filename) {
		// A request for the file already loading is dropped. Otherwise the loading state is set
		// before the loader starts, so the loader receiver can match its result.
		if(filename!=null && filename.length()>0 && cache!=null && !filename.equals(this.loadingFile)){
			Intent intent = new Intent(this, AudioCacheLoader.class);
	        intent.putExtra("com.mivorio.dev260045.app459996.extra.FILENAME", filename);
	        this.loading = true;
	        this.loadingFile = filename;
	        startService(intent);
	        // Loading the pending file directly consumes the pending request.
	        if(filename.equals(this.pendingFile))
	        	this.pendingFile = "";
		}
	}
   
	/**
	 * Sends a generic error with an empty FILE extra, for when no file or message is known.
	 */
	final void broadcastError() {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev260045.app459996.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev260045.app459996.extra.FILE", "");
		sendBroadcast(intent);
	}
	
	final void broadcastErrorFile(String filename) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev260045.app459996.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev260045.app459996.extra.FILE", filename);
		sendBroadcast(intent);
	}
	
	final void broadcastErrorMessage(String file, String message) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev260045.app459996.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev260045.app459996.extra.ERROR_MESSAGE", message);
		intent.putExtra("com.mivorio.dev260045.app459996.extra.FILE", file);
		sendBroadcast(intent);
	}
	
	final void broadcastDownloading(String url, String path) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev260045.app459996.AudioCache.broadcast.DOWNLOADING");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", url);
		intent.putExtra("com.mivorio.dev260045.app459996.extra.TO_PATH", path);
		sendBroadcast(intent);
	}
    
	final void broadcastDeleted(String url, String path) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev260045.app459996.AudioCache.broadcast.DELETED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev260045.app459996.extra.FROM_URI", url);
		intent.putExtra("com.mivorio.dev260045.app459996.extra.TO_PATH", path);
		sendBroadcast(intent);
	}
	
	final void broadcastStatus(String url, CacheState state) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev260045.app459996.AudioCache.broadcast.STATUS_CHANGE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Receivers get the state as its enum name, such as DOWNLOADED, not as an enum value.
		intent.putExtra("com.mivorio.dev260045.app459996.extra.STATUS", state.name());
		intent.putExtra("com.mivorio.dev260045.app459996.extra.FILE", url);
		sendBroadcast(intent);
	}
    
	final void saveCache(String filename) {
		if(filename!=null && filename.length()>0 && cache!=null ){
			// The map itself goes into the request as a parcelable. Only a request for the name
			// already being saved is dropped, and a different name replaces savingFile. For
			// example, while a.dat is saving, saveCache(b.dat) leaves the later SAVED for a.dat
			// unmatched.
			if(!filename.equals(this.savingFile)){
				Intent intent = new Intent(this, AudioCacheSaver.class);
		        intent.putExtra("com.mivorio.dev260045.app459996.extra.AUDIO_CACHE", (AudioCacheMap)this.cache);
		        intent.putExtra("com.mivorio.dev260045.app459996.extra.FILENAME", filename);
		        this.saving = true;
		        savingFile = filename;
		        startService(intent);
			}
        }
    }
	
	// Saves the current cache first; the pending file is loaded once saving has finished.
	public final void queueLoad(String filename){
    	// With nothing loaded yet, the file loads at once; asking for the file already loaded only
    	// clears any pending name.
    	if(filename!=null && filename.length()>0){
    		if(this.loadedFile!=null && this.loadedFile.length()!=0){
    			if(!filename.equals(this.loadedFile)){
        			this.pendingFile = filename;
        			this.saveCache(this.loadedFile);
        		}else{
        			this.pendingFile = "";
        		}
        	}else{
        		this.loadCache(filename);
        	}
    	}
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        final String action = intent.getAction();
        if (action.equals("com.mivorio.dev260045.app459996.AudioCache.action.START")) {
		}else if(action.equals("com.mivorio.dev260045.app459996.AudioCache.action.SAVE_CACHE")){
			String filename = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.FILENAME");
			// A missing or empty name falls back to com.mivorio.dev260045.app459996_cache.dat, and
			// LOAD_CACHE below uses the same default.
			if(filename==null || filename.length()==0){
				filename = "com.mivorio.dev260045.app459996"+"_cache.dat";
			}
			this.saveCache(filename);
		}else if(action.equals("com.mivorio.dev260045.app459996.AudioCache.action.LOAD_CACHE")){
			String filename = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.FILENAME");
			if(filename==null || filename.length()==0){
				filename = "com.mivorio.dev260045.app459996"+"_cache.dat";
			}
			this.loadCache(filename);
		}else if(action.equals("com.mivorio.dev260045.app459996.AudioCache.action.SET_ITEM")){
		}else if(action.equals("com.mivorio.dev260045.app459996.AudioCache.action.DOWNLOAD")){
			// DOWNLOAD and DELETE read the source URI from FROM_URI, and overwrite and autoplay
			// default to false.
			final String url = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.FROM_URI");
	        final boolean overwrite = intent.getBooleanExtra("com.mivorio.dev260045.app459996.extra.OVERWRITE", false);
	        final boolean autoplay = intent.getBooleanExtra("com.mivorio.dev260045.app459996.extra.AUTOPLAY", false);
	        downloadFile(url, overwrite, autoplay);
		}else if(action.equals("com.mivorio.dev260045.app459996.AudioCache.action.DELETE")){
			final String url = intent.getStringExtra("com.mivorio.dev260045.app459996.extra.FROM_URI");
	        deleteItem(url);
		}
		// START_NOT_STICKY means that if the process is killed, the system does not recreate the
		// service until a new start request arrives.
		return START_NOT_STICKY;
    }
  
}
