/*
 * Passes data-set change and invalidation events on to the adapter held by the given
 * ActivityChooserView, so views bound to that adapter refresh or reset.
 */
package com.mivorio.dev260045.app459996;

import android.database.DataSetObserver;

final class ActivityChooserObserver extends DataSetObserver {
    final ActivityChooserView chooserView;

    ActivityChooserObserver(ActivityChooserView chooserview) {
        super();
        chooserView = chooserview;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        chooserView.adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
        chooserView.adapter.notifyDataSetInvalidated();
    }
}
