/*
 * Supplies the rows of an activity chooser list from a ChooserDataModel: each row shows one
 * resolved activity's icon and label, and an optional footer row comes last. The row count is the
 * model's activity count, less one when the default activity is hidden, capped at
 * maxActivityCount, plus one for the footer. Each flag setter calls notifyDataSetChanged only when
 * a value actually changes. setDataModel moves the owner's dataSetObserver from the old model to
 * the new one, but only while the owner is shown.
 */
package com.mivorio.dev260045.app459996;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class ActivityChooserAdapter extends BaseAdapter {
    final ActivityChooserView owner;
    private ChooserDataModel dataModel;
    private boolean highlightDefault;
    /**
     * Caps the activity rows counted by getCount; the footer row is added on top of this cap, so a
     * cap of 4 with the footer on gives at most 5 rows.
     */
    private int maxActivityCount = 4;
    private boolean showDefaultActivity = true;
    private boolean showFooter;

    private ActivityChooserAdapter(ActivityChooserView activityChooserView) {
        this.owner = activityChooserView;
    }

    ActivityChooserAdapter(ActivityChooserView activityChooserView, byte b) {
        this(activityChooserView);
    }

    /**
     * Lifts the cap to Integer.MAX_VALUE so every activity row is measured, and measures each one
     * with both specs in mode 0 (UNSPECIFIED, no size limit). It returns the widest measured
     * width. The previous view is passed back as convertView, so one row view is reused across the
     * measurements. With the footer on, the footer row is measured too.
     */
    public final int measureContentWidth() {
        int oldMaxActivityCount = this.maxActivityCount;
        this.maxActivityCount = Integer.MAX_VALUE;
        int spec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int specH = View.MeasureSpec.makeMeasureSpec(0, 0);
        int count = getCount();
        View itemView = null;
        int maxWidth = 0;
        for (int i = 0; i < count; i++) {
            itemView = getView(i, itemView, null);
            itemView.measure(spec, specH);
            maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
        }
        // Restores the cap, because getCount and the list's real rows depend on it after
        // measurement.
        this.maxActivityCount = oldMaxActivityCount;
        return maxWidth;
    }

    public final void setMaxActivityCount(int maxActivityCount) {
        if (this.maxActivityCount != maxActivityCount) {
            this.maxActivityCount = maxActivityCount;
            notifyDataSetChanged();
        }
    }

    public final void setDataModel(ChooserDataModel dataModel) {
        // The previous model is read through owner.adapter, not this.dataModel.
        ChooserDataModel oldDataModel = this.owner.adapter.dataModel;
        // Observers are registered only while the owner is shown, so unregistering is skipped
        // otherwise. An IllegalStateException from unregistering is ignored, so the switch to the
        // new model still completes.
        if (!(oldDataModel == null || !this.owner.isShown())) {
            try {
                oldDataModel.unregisterObserver(this.owner.dataSetObserver);
            } catch (IllegalStateException e) {
            }
        }
        this.dataModel = dataModel;
        if (!(dataModel == null || !this.owner.isShown())) {
            dataModel.registerObserver(this.owner.dataSetObserver);
        }
        // Notifies even when the same model is set again, so the list always rebinds after this
        // call.
        notifyDataSetChanged();
    }

    public final void setShowFooter(boolean showFooter) {
        if (this.showFooter != showFooter) {
            this.showFooter = showFooter;
            notifyDataSetChanged();
        }
    }

    public final void setDefaultActivityFlags(boolean showDefaultActivity, boolean highlightDefault) {
        if (this.showDefaultActivity != showDefaultActivity || this.highlightDefault != highlightDefault) {
            this.showDefaultActivity = showDefaultActivity;
            this.highlightDefault = highlightDefault;
            notifyDataSetChanged();
        }
    }

    public final ResolveInfo getDefaultActivity() {
        return this.dataModel.getDefaultActivity();
    }

    public final int getActivityCount() {
        return this.dataModel.getActivityCount();
    }

    public final int getMaxActivityCount() {
        return this.maxActivityCount;
    }

    public final ChooserDataModel getDataModel() {
        return this.dataModel;
    }

    public final boolean getShowDefaultActivity() {
        return this.showDefaultActivity;
    }

    /**
     * Example: 6 activities, default present but hidden, cap 4, footer on gives 6 - 1 = 5, then
     * min(5, 4) = 4, then 4 + 1 = 5 rows.
     */
    public final int getCount() {
        int activityCount = this.dataModel.getActivityCount();
        if (!this.showDefaultActivity && this.dataModel.getDefaultActivity() != null) {
            activityCount--;
        }
        activityCount = Math.min(activityCount, this.maxActivityCount);
        if (this.showFooter) {
            return activityCount + 1;
        }
        return activityCount;
    }

    /**
     * Footer rows return null. With the default hidden and present, row 0 maps to model index 1,
     * so model index 0 is never returned.
     */
    public final Object getItem(int position) {
        switch (getItemViewType(position)) {
            case 0:
                if (!this.showDefaultActivity && this.dataModel.getDefaultActivity() != null) {
                    position++;
                }
                return this.dataModel.getActivity(position);
            case 1:
                return null;
            default:
                throw new IllegalArgumentException();
        }
    }

    public final long getItemId(int position) {
        return position;
    }

    public final int getItemViewType(int position) {
        // The footer, when shown, is always the last position; every other position is an activity
        // row.
        if (this.showFooter && position == getCount() - 1) {
            return 1;
        }
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                // Reuses convertView only when it carries the list item id. Footer views carry id
                // 1 and so are never reused as activity rows.
                if (convertView == null || convertView.getId() != R.id.abs__list_item) {
                    convertView = LayoutInflater.from(this.owner.getContext()).inflate(R.layout.abs__activity_chooser_view_list_item, parent, false);
                }
                PackageManager packageManager = this.owner.context.getPackageManager();
                ImageView iconView = (ImageView) convertView.findViewById(R.id.abs__icon);
                ResolveInfo info = (ResolveInfo) getItem(position);
                iconView.setImageDrawable(info.loadIcon(packageManager));
                ((TextView) convertView.findViewById(R.id.abs__title)).setText(info.loadLabel(packageManager));
                // Only row 0 is highlighted, and only when the default is both shown and flagged
                // for highlighting. Other rows are explicitly un-activated because a recycled view
                // may still be activated. supportsActivated guards each setActivated call.
                if (this.showDefaultActivity && position == 0 && this.highlightDefault) {
                    if (ActivityChooserView.supportsActivated) {
                        convertView.setActivated(true);
                    }
                } else if (ActivityChooserView.supportsActivated) {
                    convertView.setActivated(false);
                }
                return convertView;
            case 1:
                // Footer views are inflated from the same layout and tagged with id 1, which is
                // how a recycled footer is recognised here.
                if (convertView != null && convertView.getId() == 1) {
                    return convertView;
                }
                convertView = LayoutInflater.from(this.owner.getContext()).inflate(R.layout.abs__activity_chooser_view_list_item, parent, false);
                convertView.setId(1);
                ((TextView) convertView.findViewById(R.id.abs__title)).setText(this.owner.context.getString(R.string.activity_chooser_view_see_all));
                return convertView;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Reports three view types, while getItemViewType returns only 0 or 1.
     */
    public final int getViewTypeCount() {
        return 3;
    }
}
