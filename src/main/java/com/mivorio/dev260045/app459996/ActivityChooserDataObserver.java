package com.mivorio.dev260045.app459996;

import android.database.DataSetObserver;

final class ActivityChooserDataObserver extends DataSetObserver {
    final ActivityChooserView view;

    ActivityChooserDataObserver(ActivityChooserView activityChooserView) {
        super();
        view = activityChooserView;
    }

    public final void onChanged() {
        // Base handling runs first, then the chooser view updates its appearance.
        super.onChanged();
        view.updateAppearance();
    }
}
