package com.welvelix.privatespace.contact;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * 联系人列表Section索引实现类
 * 
 */
public class SectionIndexerImpl implements SectionIndexer {

	/** section标题 */
	private final String[] sections;
	
	/** section位置 */
	private final int[] sectionStartPositions;
	
	/** 总共数量 */
	private final int totalCount;
	
	/**
	 * 构造
	 * 
	 * @param sections
	 * @param counts
	 */
	public SectionIndexerImpl(String[] sections, int[] counts) {
		// Both arrays are required, and they must have equal lengths.
		if (sections == null || counts == null) {
			throw new NullPointerException();
		}

		if (sections.length != counts.length) {
			throw new IllegalArgumentException(
					"The sections and counts arrays must have the same length");
		}

		this.sections = sections;
		sectionStartPositions = new int[counts.length];
		int position = 0;
		// trim section indexes
		for (int i = 0; i < counts.length; i++) {
			if (this.sections[i] == null) {
				// Titles are trimmed in place, which changes the caller's array.
				this.sections[i] = " ";
			} else {
				this.sections[i] = this.sections[i].trim();
			}
			// Start positions are running sums. For example, counts {3,2} give starts {0,3} and a
			// total of 5.
			sectionStartPositions[i] = position;
			position += counts[i];
		}
		totalCount = position;
	}

	/**
	 * 获取指定section开始位置
	 * 
	 * @param section
	 * 
	 * @return
	 */
	@Override
	public int getPositionForSection(int section) {
		return (section < 0 || section >= sections.length) ? -1
				: sectionStartPositions[section];
	}

	/**
	 * 获取指定位置所在section
	 * 
	 * @param position
	 * 
	 * @return
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Positions outside 0..totalCount-1 belong to no section.
		if (position < 0 || position >= totalCount) {
			return -1;
		}

		int index = Arrays.binarySearch(sectionStartPositions, position);

		// Negative numbers mean that the value was not found in the array. The
		// absolute value of the number returned is the insertion point of the
		// new value. We are interested in the previous entry.
		return (index < 0) ? -index - 2 : index;
	}

	/**
	 * 获取所有section
	 * 
	 * @return
	 */
	@Override
	public Object[] getSections() {
		return sections;
	}
}
