/*
 * Keeps an ActivityChooserView's popup in step with layout. After each global layout, a showing
 * popup is dismissed if the view is no longer shown. Otherwise the popup is shown again and the
 * provider, when set, is told its sub-UI is visible.
 */
package com.mivorio.dev260045.app459996;

import android.view.ViewTreeObserver;

final class ChooserLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener {

    ChooserLayoutListener(ActivityChooserView activitychooserview) {
        chooser = activitychooserview;
    }

    @Override
    public final void onGlobalLayout() {
        if (chooser.isShowingPopup()) {
            if (!chooser.isShown()) {
                chooser.getListPopupWindow().dismiss();
            } else {
                chooser.getListPopupWindow().show();
                if (chooser.provider != null)
                    chooser.provider.subUiVisibilityChanged(true);
            }
        }
    }

    final ActivityChooserView chooser;
}
