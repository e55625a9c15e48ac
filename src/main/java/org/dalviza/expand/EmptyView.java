/*
 * Bare View subclass that adds no drawing or behaviour of its own.
 */
package org.dalviza.expand;

import android.content.Context;
import android.view.View;

/**
 * 空视图
 */
public class EmptyView extends View {
	public EmptyView(Context context) {
		super(context);
	}
}
