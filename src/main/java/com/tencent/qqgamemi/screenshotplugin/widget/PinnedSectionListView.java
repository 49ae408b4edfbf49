package com.tencent.qqgamemi.screenshotplugin.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * List whose section header rows stay pinned at the top while it scrolls. The adapter marks
 * which view types are headers.
 */
public class PinnedSectionListView extends de.halfbit.pinnedsection.PinnedSectionListView {

	public interface PinnedSectionListAdapter extends de.halfbit.pinnedsection.PinnedSectionListView.PinnedSectionListAdapter {
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
