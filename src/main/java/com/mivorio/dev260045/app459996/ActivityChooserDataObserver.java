package com.mivorio.dev260045.app459996;

import android.database.DataSetObserver;

final class ActivityChooserDataObserver extends DataSetObserver {
    final ActivityChooserView view;

    ActivityChooserDataObserver(ActivityChooserView activityChooserView) {
        super();
        view = activityChooserView;
    }

    public final void onChanged() {
        // Base handling runs first, then access$2800 is called on the chooser view.
        super.onChanged();
        ActivityChooserView.access$2800(view);
    }
}
