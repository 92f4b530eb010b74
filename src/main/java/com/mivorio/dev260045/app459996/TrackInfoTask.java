/*
 * Lets screens keep a running track info task and cancel it without knowing its class.
 */
package com.mivorio.dev260045.app459996;

/** A running track info task, as the screens hold it to cancel it (AsyncTask.cancel). */
interface TrackInfoTask
{
    boolean cancel(boolean mayInterruptIfRunning);
}
