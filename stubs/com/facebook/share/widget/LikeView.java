package com.facebook.share.widget;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for Facebook's like button (a sign-in service): a plain "Like" label. */
public class LikeView extends TextView {
	private static final String TAG = "LikeView";

	public enum ObjectType { PAGE }
	public enum AuxiliaryViewPosition { BOTTOM }
	public enum HorizontalAlignment { CENTER }

	public LikeView(Context context) {
		super(context);
		setText("Like");
	}

	/**
	 * The real button binds to the object so it can be liked; this stub is a plain label that only
	 * logs.
	 */
	public void setObjectIdAndType(String objectId, ObjectType objectType) {
		Log.d(TAG, "setObjectIdAndType " + objectId + " " + objectType);
	}

	public void setAuxiliaryViewPosition(AuxiliaryViewPosition position) {
		Log.d(TAG, "setAuxiliaryViewPosition " + position);
	}

	public void setHorizontalAlignment(HorizontalAlignment alignment) {
		Log.d(TAG, "setHorizontalAlignment " + alignment);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setForegroundColor(int color) {
		Log.d(TAG, "setForegroundColor " + color);
		setTextColor(color);
	}
}
