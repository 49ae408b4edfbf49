package com.tencent.qqgamemi.screenshotplugin.widget;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Flattens sections into one list: each section gives one header row followed by its content rows.
 * For example, sections with 2 items and 0 items map as follows: index 0 is the header of section
 * 0, indices 1 and 2 are its items, and index 3 is the header of section 1. The count is 4.
 */
public abstract class SectionListAdapter extends BaseAdapter {
	private int mTotalViewTypeCount = 2;
	private int mTotalItemCount;
	private SparseArray<PositionInfo> mPositionInfos;
	
	private final class PositionInfo {
		public static final int SECTION_POSITION_HEADER = -1;
		
		int section;
		int position;
		int viewType;
		
		public PositionInfo(int section, int position, int viewType) {
			this.section = section;
			this.position = position;
			this.viewType = viewType;
		}
	}
	
	/**
	 * Gets the number of sections.
	 * 
	 * @return the number of sections.
	 */
	public abstract int getSectionCount();
	/**
	 * Gets the number of contents in the specified section.
	 * 
	 * @param section the position of section
	 * @return the number of contents in the specified section.
	 */
	public abstract int getContentCountInSection(int section);
	/**
	 * Returns the section header view for the specified section's position.
	 * 
	 * @param section the position of section.
	 * @param convertView The old view to reuse, if possible. Note: You should check that this view is non-null and of an appropriate type before using. If it is not possible to convert this view to display the correct data, this method can create a new view. Heterogeneous lists can specify their number of view types, so that this View is always of the right type (see {@link #getViewTypeCount()} and {@link #getItemViewType(int)}).
	 * @param parent The parent that this view will eventually be attached to.
	 * @return A View corresponding to the data at the specified position.
	 */
	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);
	/**
	 * Gets the header view type in the specified section.
	 * This method can be overrided to specify the view type for section header.
	 * @param section the position of section.
	 * @return The header view type for the specified section.
	 */
	public int getSectionHeaderViewType(int section) {
		// Overrides must return nonnegative values that stay the same between calls, because
		// updatePositionInfo reads each one twice.
		return 0;
	}
	/**
	 * Gets the content item view type in the specified section.
	 * This method can be overrided to specify the view type for item view.
	 * 
	 * @param section the position of section.
	 * @param position The position of the item within the section.
	 * @return The item view type for the specified position.
	 */
	public int getContentViewTypeInSection(int section, int position) {
		// Returned values are shifted above every header type, so they may repeat header values
		// but must be nonnegative.
		return 0;
	}
	/**
	 * Gets the data of the content item at the specified position in the section.
	 * @param section the position of section
	 * @param position The position of the item within the section.
	 * @return The data corresponding to the specified position.
	 */
	public abstract Object getItem(int section, int position);
	/**
	 * Returns the view that displays data in the section content.
	 * 
	 * @param section the position of section.
	 * @param position The position of the item within the section.
	 * @param convertView The old view to reuse, if possible.Note: You should check that this view is non-null and of an appropriate type before using. If it is not possible to convert this view to display the correct data, this method can create a new view. Heterogeneous lists can specify their number of view types, so that this View is always of the right type (see {@link #getViewTypeCount()} and {@link #getItemViewType(int)}).
	 * @param parent The parent that this view will eventually be attached to.
	 * @return A View corresponding to the data at the specified position.
	 */
	public abstract View getContentViewInSection(int section, int position,
			View convertView, ViewGroup parent);
	
	@Override
	public int getCount() {
		initPositionInfo();
		return mTotalItemCount;
	}
	
	@Override
	public Object getItem(int index) {
		initPositionInfo();
		// Header rows, and indices with no entry, yield null.
		PositionInfo positionInfo = mPositionInfos.get(index);
		Object data = null;
		if (positionInfo != null
				&& positionInfo.position != PositionInfo.SECTION_POSITION_HEADER)
			data = getItem(positionInfo.section, positionInfo.position);
		return data;
	}
	
	@Override
	public long getItemId(int id) {
		// The id is the flat index, so it changes when sections above gain or lose rows.
		return id;
	}
	
	@Override
	public int getItemViewType(int position) {
		initPositionInfo();
		PositionInfo positionInfo = mPositionInfos.get(position);
		return positionInfo == null ? 0 : positionInfo.viewType;
	}
	
	@Override
	public int getViewTypeCount() {
		initPositionInfo();
		return mTotalViewTypeCount;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		initPositionInfo();
		View itemView = null;
		if (mPositionInfos == null)
			return itemView;
		PositionInfo posInfo = mPositionInfos.get(position);
		if (posInfo.position == PositionInfo.SECTION_POSITION_HEADER) {
			itemView = getSectionHeaderView(posInfo.section,convertView,parent);
		} else {
			itemView = getContentViewInSection(posInfo.section,posInfo.position,convertView,parent);
		}
		return itemView;
	}

	@Override
	public void notifyDataSetChanged() {
		// The map is rebuilt before observers are told, so their calls to getCount and getView see
		// the new layout.
		updatePositionInfo();
		super.notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetInvalidated() {
		updatePositionInfo();
		super.notifyDataSetInvalidated();
	}
	
	private void initPositionInfo() {
		// Built once, lazily. After that, only notifyDataSetChanged or notifyDataSetInvalidated
		// rebuild it.
		if (mPositionInfos == null) {
			mPositionInfos = new SparseArray<PositionInfo>();
			updatePositionInfo();
		}
		
	}
	
	private void updatePositionInfo() {
		mPositionInfos = new SparseArray<PositionInfo>();
		int sectionCount = getSectionCount();
		// calculate the max header view type
		int maxSectionHeaderViewType = 0;
		// The first pass finds the largest header type so content types can be placed above all of
		// them. A header view is then never handed to getContentViewInSection as convertView.
		for (int i=0; i<sectionCount;i++) {
			maxSectionHeaderViewType = Math.max(getSectionHeaderViewType(i), maxSectionHeaderViewType);
		}
		int itemIndex = 0;
		int maxContentViewType = 0;
		for (int section = 0; section<sectionCount;section++) {
			// header of section
			int viewType = getSectionHeaderViewType(section);
			mPositionInfos.put(itemIndex,
					new PositionInfo(section,
							PositionInfo.SECTION_POSITION_HEADER,
							viewType));
			itemIndex++;
			int contentViewCount = getContentCountInSection(section);
			for (int position=0; position<contentViewCount; position++) {
				viewType = getContentViewTypeInSection(section, position)
						+ maxSectionHeaderViewType + 1;
				maxContentViewType = Math.max(maxContentViewType, viewType);
				mPositionInfos.put(itemIndex,
						new PositionInfo(section, position, viewType));
				itemIndex++;
			}
		}
		mTotalItemCount = itemIndex;
		// Example: with header types up to 1, content types 0 and 2 become 2 and 4. The count is 1
		// + 1 + 4 + 1 = 7, always above every type handed out.
		mTotalViewTypeCount = maxSectionHeaderViewType + 1
				+ maxContentViewType + 1;
	}
}
