/*
 * Label row that shows the element's value description in a badge instead of the plain value text.
 * The badge is created once in afterInit against focusTaker. Each appearance pass first runs the
 * label logic, then sets the badge's text, position, color and enabled state from the element and
 * its appearance.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.view.BadgeView;

public class QBadgeViewItem extends QLabelViewItem {

    BadgeView badgeView;

    public QBadgeViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        badgeView = new BadgeView(getContext(), focusTaker);
    }

    @Override
    public void applyAppearanceForElement(QElement e) {
        super.applyAppearanceForElement(e);
        // The value text would show the same string as the badge, so it stays hidden.
        getValue().setVisibility(GONE);
        getBadgeView().setText(e.valueDescription());

        QAppearance appearance = e.getAppearance();
        badgeView.setBadgePosition(appearance.getBadgePosition());
        // getBadgeColor yields a color resource id, which getColor resolves into the actual color
        // value.
        badgeView.setBadgeBackgroundColor(getResources().getColor(appearance.getBadgeColor()));
        badgeView.show();
        badgeView.setEnabled(e.isEnabled());
    }

    public BadgeView getBadgeView() {
        return badgeView;
    }
}
