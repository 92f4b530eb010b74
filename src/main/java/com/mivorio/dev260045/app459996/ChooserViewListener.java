package com.mivorio.dev260045.app459996;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * Listener for the events of the expand activities view.
 */
final class ChooserViewListener implements View.OnClickListener, View.OnLongClickListener,
		AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
	final ActivityChooserView chooser;
	private ChooserViewListener (ActivityChooserView t) {
		this.chooser = t;
	}

	/**
	 * The byte argument is ignored. It only gives this constructor a signature distinct from the
	 * private one.
	 */
	ChooserViewListener (ActivityChooserView t, byte unused) {
		this(t);
	}
	
	public void onDismiss() {
		if (chooser.n != null) {
			
			chooser.n.onDismiss();
		}
		if (chooser.a != null) {
			chooser.a.subUiVisibilityChanged(false);
			}
		
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		switch (((ActivityChooserAdapter) adapterView.getAdapter()).getItemViewType(position)) {
		case 0:
			chooser.b();
			if (chooser.o) {
				// Position 0 is never passed to setDefaultActivity.
				if (position > 0) {
					chooser.b.getDataModel().setDefaultActivity(position);
				}
			} else {
				// When getShowDefaultActivity() is false the position is shifted by one, so list
				// position 0 selects index 1.
				if (!chooser.b.getShowDefaultActivity()) {
					position++;
				}
				Intent launchIntent = chooser.b.getDataModel().chooseActivity(position);
				if (launchIntent != null) {
					chooser.s.startActivity(launchIntent);
				}
			}
			break;
		case 1:
			chooser.a(Integer.MAX_VALUE);
			break;
		default:
			// Item view types other than 0 and 1 are rejected.
			throw new IllegalArgumentException();
		}
	}

	public boolean onLongClick(View view) {
		if (view == chooser.h) {
			// Only acts when getCount() is above 0. The long click is consumed either way.
			if (chooser.b.getCount() > 0) {
				chooser.o = true;
				chooser.a(chooser.p);
			}
		} else {
			throw new IllegalArgumentException();
		}
		return true;
	}

	public void onClick(View view) {
		if (view == chooser.h) {
			chooser.b();
			ResolveInfo defaultActivity = chooser.b.getDefaultActivity();
			int index = chooser.b.getDataModel().getActivityIndex(defaultActivity);
			Intent defaultIntent = chooser.b.getDataModel().chooseActivity(index);
			// A null intent from chooseActivity launches nothing.
			if (defaultIntent != null) {
				chooser.s.startActivity(defaultIntent);
			}
		} else if (view == chooser.f) {
			chooser.o = false;
			chooser.a(chooser.p);
			
		} else {
			throw new IllegalArgumentException();
		}
	}

}
