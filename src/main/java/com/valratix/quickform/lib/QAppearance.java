/*
 * Holds a set of int display settings, each read and written through its own getter and setter.
 * All start at 0 because setDefaults is empty here. The class can be serialized, and clone gives
 * an independent copy since every field is a primitive int.
 */
package com.valratix.quickform.lib;

import java.io.Serializable;

public class QAppearance implements Cloneable, Serializable {

	private int background;
	private int tableBackground;
	private int labelTextAppearance;
	private int entryTextAppearance;
	private int valueTextAppearance;
	private int valueTextGravity;
	private int entryBackground;
	private int buttonBackground;
	private int buttonTextAppearance;
	private int entryButtonBackground;
	private int entryButtonTextAppearance;
	private int sectionTitleTextAppearance;
	private int sectionFooterTextAppearance;
	private int sectionBackground;
	private int segmentTextBackground;
	private int segmentTextAppearance;
	private int segmentBackground;
	private int hypeLinkTextAppearance;
	private int separatorBackground;
	private int separatorInset;
	private int badgeColor;
	private int badgePosition;
	private int seekBarThumb;
	private int seekBarProgress;
	private int progressCircle;
	private int progressBar;
	private int accessoryDisclosureIndicator;
	private int accessoryCheckmark;
	private int accessoryDetailDisclosureButton;

	public QAppearance() {
		setDefaults();
	}

	public int getSeparatorInset() {
		return separatorInset;
	}

	public void setSeparatorInset(int separatorInset) {
		this.separatorInset = separatorInset;
	}

	public int getValueTextGravity() {
		return valueTextGravity;
	}

	public void setValueTextGravity(int valueTextGravity) {
		this.valueTextGravity = valueTextGravity;
	}

	public int getHypeLinkTextAppearance() {
		return hypeLinkTextAppearance;
	}

	public void setHypeLinkTextAppearance(int hypeLinkTextAppearance) {
		this.hypeLinkTextAppearance = hypeLinkTextAppearance;
	}

	public int getSegmentTextAppearance() {
		return segmentTextAppearance;
	}

	public void setSegmentTextAppearance(int segmentTextAppearance) {
		this.segmentTextAppearance = segmentTextAppearance;
	}

	public int getSegmentTextBackground() {
		return segmentTextBackground;
	}

	public void setSegmentTextBackground(int segmentTextBackground) {
		this.segmentTextBackground = segmentTextBackground;
	}

	public int getSegmentBackground() {
		return segmentBackground;
	}

	public void setSegmentBackground(int segmentBackground) {
		this.segmentBackground = segmentBackground;
	}

	public int getLabelTextAppearance() {
		return labelTextAppearance;
	}

	public void setLabelTextAppearance(int labelTextAppearance) {
		this.labelTextAppearance = labelTextAppearance;
	}

	public int getBackground() {
		return background;
	}

	public void setBackground(int background) {
		this.background = background;
	}

	public int getTableBackground() {
		return tableBackground;
	}

	public void setTableBackground(int tableBackground) {
		this.tableBackground = tableBackground;
	}

	public int getEntryTextAppearance() {
		return entryTextAppearance;
	}

	public void setEntryTextAppearance(int entryTextAppearance) {
		this.entryTextAppearance = entryTextAppearance;
	}

	public int getValueTextAppearance() {
		return valueTextAppearance;
	}

	public void setValueTextAppearance(int valueTextAppearance) {
		this.valueTextAppearance = valueTextAppearance;
	}

	public int getButtonTextAppearance() {
		return buttonTextAppearance;
	}

	public void setButtonTextAppearance(int buttonTextAppearance) {
		this.buttonTextAppearance = buttonTextAppearance;
	}

	public int getEntryButtonTextAppearance() {
		return entryButtonTextAppearance;
	}

	public void setEntryButtonTextAppearance(int entryButtonTextAppearance) {
		this.entryButtonTextAppearance = entryButtonTextAppearance;
	}

	public int getSectionTitleTextAppearance() {
		return sectionTitleTextAppearance;
	}

	public void setSectionTitleTextAppearance(int sectionTitleTextAppearance) {
		this.sectionTitleTextAppearance = sectionTitleTextAppearance;
	}

	public int getSectionFooterTextAppearance() {
		return sectionFooterTextAppearance;
	}

	public void setSectionFooterTextAppearance(int sectionFooterTextAppearance) {
		this.sectionFooterTextAppearance = sectionFooterTextAppearance;
	}

	public int getSeparatorBackground() {
		return separatorBackground;
	}

	public void setSeparatorBackground(int separatorBackground) {
		this.separatorBackground = separatorBackground;
	}

	public int getSectionBackground() {
		return sectionBackground;
	}

	public void setSectionBackground(int sectionBackground) {
		this.sectionBackground = sectionBackground;
	}

	public int getBadgeColor() {
		return badgeColor;
	}

	public void setBadgeColor(int badgeColor) {
		this.badgeColor = badgeColor;
	}

	public int getBadgePosition() {
		return badgePosition;
	}

	public void setBadgePosition(int badgePosition) {
		this.badgePosition = badgePosition;
	}

	public int getEntryBackground() {
		return entryBackground;
	}

	public void setEntryBackground(int entryBackground) {
		this.entryBackground = entryBackground;
	}

	public int getButtonBackground() {
		return buttonBackground;
	}

	public void setButtonBackground(int buttonBackground) {
		this.buttonBackground = buttonBackground;
	}

	public int getEntryButtonBackground() {
		return entryButtonBackground;
	}

	public void setEntryButtonBackground(int entryButtonBackground) {
		this.entryButtonBackground = entryButtonBackground;
	}

	public int getSeekBarThumb() {
		return seekBarThumb;
	}

	public void setSeekBarThumb(int seekBarThumb) {
		this.seekBarThumb = seekBarThumb;
	}

	public int getSeekBarProgress() {
		return seekBarProgress;
	}

	public void setSeekBarProgress(int seekBarProgress) {
		this.seekBarProgress = seekBarProgress;
	}

	public int getProgressCircle() {
		return progressCircle;
	}

	public void setProgressCircle(int progressCircle) {
		this.progressCircle = progressCircle;
	}

	public int getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(int progressBar) {
		this.progressBar = progressBar;
	}

	public int getAccessoryDisclosureIndicator() {
		return accessoryDisclosureIndicator;
	}

	public void setAccessoryDisclosureIndicator(
			int accessoryDisclosureIndicator) {
		this.accessoryDisclosureIndicator = accessoryDisclosureIndicator;
	}

	public int getAccessoryCheckmark() {
		return accessoryCheckmark;
	}

	public void setAccessoryCheckmark(int accessoryCheckmark) {
		this.accessoryCheckmark = accessoryCheckmark;
	}

	public int getAccessoryDetailDisclosureButton() {
		return accessoryDetailDisclosureButton;
	}

	public void setAccessoryDetailDisclosureButton(
			int accessoryDetailDisclosureButton) {
		this.accessoryDetailDisclosureButton = accessoryDetailDisclosureButton;
	}

	/**
	 * Hook called from the constructor; a subclass override runs before that subclass's own field
	 * initializers, so subclass fields it reads are still unset and values it stores in them are
	 * replaced by any explicit initializers.
	 */
	public void setDefaults() {
	}

	/**
	 * Public so that any caller can copy an appearance and change the copy without affecting the
	 * original; Object.clone succeeds because the class is Cloneable.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
