/*
 * MetadataTask calls this from onPostExecute on the main thread, and never once the task is
 * cancelled.
 */
package com.mivorio.dev260045.app459996;

/**
 * Told by MetadataTask what a live stream's status page holds. After onError (the failing stream
 * URI, MetadataTask.NO_PAGE or MetadataTask.BAD_PAGE) onLoaded still follows, with LoadResult.empty().
 */
interface ItemListener
{
    void onLoaded(LoadResult result);

    void onError(String uri, int code);
}
