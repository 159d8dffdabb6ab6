/*
 * Builds a new QRootElement on each call and sets the homeca background drawable and a separator
 * inset of 0 on its appearance.
 */
package com.seldeno.homeca.common.module;

import com.seldeno.homeca.gd.R;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.lib.QAppearance;

public class QRootElementCreator {

    public static QRootElement createRoot() {
        QRootElement qRootElement = new QRootElement();

        QAppearance appearance = qRootElement.getAppearance();
        appearance.setBackground(R.drawable.qf_background_homeca);
        appearance.setSeparatorInset(0);

        return qRootElement;
    }

}
