/*
 * Callback interface that is handed two lists when the lists change.
 */
package com.mivorio.dev260045.app459996;

import java.util.List;

public interface ListsListener {
	public void onListsChanged(List list, List other);
}
