/*
 * Fills a fresh QAppearance with the default drawables, colours, text styles, gravities and
 * positions for every kind of row. The element argument does not change the result.
 */
package com.valratix.quickform.lib;

import android.view.Gravity;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.view.BadgeView;

/**
 * The default look of the form rows.
 */
public class QAppearanceBuilder {

    /**
     * A new appearance each call, so a caller may change the one it gets.
     */
    public static QAppearance build(QElement element) {
        QAppearance appearance = new QAppearance();
        appearance.setBackground(R.drawable.qf_background);
        // Section and separator take colour resources, while the backgrounds before and after take
        // drawables.
        appearance.setSectionBackground(R.color.qf_section);
        appearance.setSeparatorBackground(R.color.qf_separator);
        // A fixed inset; the units are whatever QAppearance applies to it.
        appearance.setSeparatorInset(15);
        appearance.setLabelTextAppearance(R.style.qf_label);
        appearance.setValueTextAppearance(R.style.qf_value);
        // Values sit at the right edge, vertically centred in the row.
        appearance.setValueTextGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        appearance.setEntryTextAppearance(R.style.qf_entry);
        appearance.setEntryBackground(R.drawable.qf_entry_background);
        appearance.setButtonTextAppearance(R.style.qf_button);
        appearance.setButtonBackground(R.drawable.qf_button_background);
        appearance.setEntryButtonTextAppearance(R.style.qf_entry_button);
        // Entry buttons share the plain button's background but keep their own text style.
        appearance.setEntryButtonBackground(R.drawable.qf_button_background);
        appearance.setSegmentTextAppearance(R.style.qf_segment);
        appearance.setSegmentTextBackground(R.drawable.qf_segment_text_background);
        appearance.setSegmentBackground(R.drawable.qf_segment_background);
        appearance.setHypeLinkTextAppearance(R.style.qf_hypelink);
        appearance.setBadgeColor(R.color.qf_badge);
        // Matches BadgeView's own default corner.
        appearance.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        appearance.setSeekBarThumb(R.drawable.qf_seekbar_thumb);
        appearance.setSeekBarProgress(R.drawable.qf_progress_bar);
        appearance.setProgressCircle(R.drawable.qf_progress_circle);
        // Progress bars reuse the seek bar's progress drawable, so both bars look the same.
        appearance.setProgressBar(R.drawable.qf_progress_bar);
        appearance.setAccessoryDisclosureIndicator(R.drawable.qf_accessory_disclosure);
        appearance.setAccessoryCheckmark(R.drawable.qf_accessory_checkmark);
        appearance.setAccessoryDetailDisclosureButton(R.drawable.qf_accessory_detail);
        return appearance;
    }
}
