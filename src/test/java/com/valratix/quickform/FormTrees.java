/*
 * Builds the one-section form trees the tests use: sectionOf adds the given elements one by one,
 * in argument order, to a new QSection, and rootOf wraps that single section in a new
 * QRootElement.
 */
package com.valratix.quickform;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSection;

/** The form trees the library's tests show: elements in one section, and that section in a root. */
final class FormTrees {

    private FormTrees() {
    }

    static QSection sectionOf(QElement... elements) {
        QSection section = new QSection();
        for (QElement element : elements) {
            section.addElement(element);
        }
        return section;
    }

    static QRootElement rootOf(QElement... elements) {
        QRootElement root = new QRootElement();
        root.addSection(sectionOf(elements));
        return root;
    }
}
