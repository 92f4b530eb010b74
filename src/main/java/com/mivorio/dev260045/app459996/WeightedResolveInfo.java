/*
 * Pairs a ResolveInfo with an owning ChooserDataModel and a mutable float weight. Ordering,
 * equality and hashing all use the weight alone, so two entries for different activities with the
 * same weight are equal and share a hash code.
 */
package com.mivorio.dev260045.app459996;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

public final class WeightedResolveInfo implements Comparable{

    public WeightedResolveInfo(ChooserDataModel model, ResolveInfo pInfo) {
        super();
        owner=model;
        resolveInfo=pInfo;
    }

    // Higher weights sort first
    @Override
    public final int compareTo(Object other){
        WeightedResolveInfo another = (WeightedResolveInfo) other;
        // Raw int bits order non-negative floats like their values. For example, 2.0f is
        // 0x40000000 and 1.0f is 0x3F800000, so weight 1.0 compared with 2.0 gives a positive
        // result and sorts after it.
        return Float.floatToIntBits(another.weight) - Float.floatToIntBits(weight);
    }

    @Override
    public final boolean equals(Object obj){
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        WeightedResolveInfo other = (WeightedResolveInfo) obj;
        if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight)) return false;
        return true;
    }

    @Override
    public final int hashCode(){
        // Equal weights give equal bits, so equal objects share a hash, as equals requires.
        return Float.floatToIntBits(weight) + 31;
    }

    @Override
    public final String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("resolveInfo:").append(resolveInfo.toString());
        // BigDecimal prints the float's exact binary value, so a weight of 0.1f shows as
        // 0.100000001490116119384765625.
        sb.append("; weight:").append(new BigDecimal(weight));
        sb.append("]");
        return sb.toString();
    }

    final ChooserDataModel owner;

    /**
     * Resolved information about the Activity.
     */
    public final ResolveInfo resolveInfo;

    /**
     * Changing weight while the object sits in a sorted or hashed collection leaves that
     * collection's order or lookup stale.
     */
    public float weight;



}
