/*
 * Immutable value that pairs an activity component with a long time and a float weight. Equality
 * and hashing cover all three fields, so two records with the same values are interchangeable as
 * map or set keys.
 */
package com.mivorio.dev260045.app459996;

import android.content.ComponentName;

import java.math.BigDecimal;

public final class ActivityRecord {
	public final ComponentName activity;
	public final long time;
	public final float weight;

	public ActivityRecord(ComponentName activity, long time, float weight) {
		this.activity = activity;
		this.time = time;
		this.weight = weight;
	}

	public ActivityRecord(String component, long time, float weight) {
		// Parses a flattened component string with ComponentName.unflattenFromString; a string it
		// cannot parse yields a null activity, which equals and hashCode both accept.
		this(ComponentName.unflattenFromString(component), time, weight);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (getClass() != o.getClass()) {
			return false;
		}
		ActivityRecord other = (ActivityRecord) o;
		if (activity == null) {
			if (other.activity != null) {
				return false;
			}
		} else if (!activity.equals(other.activity)) {
			return false;
		}
		if (time != other.time) {
			return false;
		}
		// Weight is compared by bit pattern, so NaN equals NaN while 0.0f and -0.0f differ,
		// matching how hashCode mixes the weight in.
		if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result
				+ ((activity == null) ? 0 : activity.hashCode());
		// Folds the high 32 bits of time into the low 32 so both halves affect the hash.
		result = prime * result + (int) (time ^ (time >>> 32));
		result = prime * result + Float.floatToIntBits(weight);
		return result;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		builder.append("; activity:").append(activity);
		builder.append("; time:").append(time);
		// BigDecimal prints the exact binary value of the float, so a weight of 0.1f shows as
		// 0.100000001490116119384765625.
		builder.append("; weight:").append(new BigDecimal((double) weight));
		return builder.append("]").toString();
	}
}
