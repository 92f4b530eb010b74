package com.mivorio.dev260045.app459996;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a ListsListener that changes the ranking of an app based on
 * its record in the activity log
 */
@SuppressWarnings("unchecked")
final class PackageRankUpdater implements ListsListener
{
    private PackageRankUpdater(ChooserDataModel model)
    {
        tracks = model;
        itemsByPackage = new HashMap();
    }
    
    /**
     * The byte argument is ignored; it only selects this package-visible constructor.
     */
    PackageRankUpdater(ChooserDataModel model, byte unused)
    {
        this(model);
    }
    
    /**
     * Recomputes every app's weight from the activity log, then re-sorts apps in place by their
     * natural ordering.
     */
    public final void onListsChanged(List apps, List activityLog)
    {
        // Clear packages
        final Map itemsByPackage = this.itemsByPackage;
        itemsByPackage.clear();
        
        int count = apps.size();
        for (int n = 0; n < count; ++n)
        {
            final WeightedResolveInfo weightedRi = (WeightedResolveInfo)apps.get(n);
            weightedRi.weight = 0.0f;
            // Keyed by package name, so when two apps share a package only the later one receives
            // weight; the other stays at 0.
            itemsByPackage.put(weightedRi.resolveInfo.activityInfo.packageName, weightedRi);
        }
        
        // Accumulate the activity weights, newest records counting most
        float weight = 1.0f;
        for (count = activityLog.size() - 1; count > -1; --count)
        {
            final ActivityRecord weightedAr = (ActivityRecord)activityLog.get(count);
            final WeightedResolveInfo activityInfo = (WeightedResolveInfo)itemsByPackage.get(weightedAr.activity.getPackageName());
            if (activityInfo != null)
            {
                activityInfo.weight += weightedAr.weight * weight;
                // The factor decays only on matched records: three matches from the end get 1.0,
                // 0.95 and 0.9025. Unmatched records and an empty log leave weights at 0.
                weight *= .95f;
            }
        }
        
        // Sort by the new weights
        Collections.sort(apps);
    }
    
    // Begin fields
    final ChooserDataModel tracks;
    private final Map itemsByPackage;
}
