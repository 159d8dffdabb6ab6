/*
 * Builds a tree of form objects from a nested key/value description: a root element, its sections,
 * and the elements inside each section. buildWithObject creates the root and copies its plain
 * properties through updateObject. It then builds each entry under "sections" and fills that
 * section from its "elements" list. Sections and elements name their concrete class in "type", and
 * that class is loaded by name and created with its no-argument constructor. updateObject skips
 * "type", "sections" and "elements", so these structural keys never become properties.
 * ObjectHelper does every key read and path-based property write.
 */
package com.valratix.quickform.lib;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.helper.ObjectHelper;

import java.util.HashMap;
import java.util.Map;

public class QRootBuilder {

    static Map<String, Map<String, Object>> QRootBuilderStringToTypeConversionMap;

    /**
     * Writes value onto object at the property path given by name through
     * ObjectHelper.setPathValue, and does nothing when the target is null. The localize flag does
     * not change what is written.
     */
    public static void trySetProperty(String name, Object object, Object value, boolean localize) {
        if (object == null)
            return;

        if (localize) {
            if (!name.equals("bind") && !name.equals("type")) {
                // values are set as they are, no localization is applied
            }
        }

        ObjectHelper.setPathValue(object, name, value);
    }

    private void initializeMappings() {
        // The map is static, so it is created once and then shared by every builder instance.
        if (QRootBuilderStringToTypeConversionMap == null) {
            QRootBuilderStringToTypeConversionMap = new HashMap<String, Map<String, Object>>();
        }
    }

    /**
     * Root properties are copied before sections are built. A missing "sections" key gives a root
     * with no sections.
     */
    public QRootElement buildWithObject(Object dict) {
        initializeMappings();
        QRootElement root = new QRootElement();
        updateObject(root, dict);

        // The "sections" value must be an Object[]; a non-null value of any other type makes this
        // cast throw ClassCastException.
        Object[] sections = (Object[]) ObjectHelper.getValue(dict,"sections");
        if (sections != null) {
            for (Object section : sections) {
                buildSectionWithObject(section, root);
            }
        }

        return root;
    }


    /**
     * Returns null when there is no "type" key, or when the named class cannot be loaded or
     * created; those failures are printed and swallowed. A "type" that is not a String, or a class
     * that is not a QElement, throws ClassCastException instead, because that exception is not
     * caught.
     */
    public QElement buildElementWidthObject(Object object) {
        Object clazzName = ObjectHelper.getValue(object, "type");
        if (clazzName == null) {
            return null;
        }

        try {
            QElement qe = (QElement) Class.forName((String) clazzName).newInstance();
            updateObject(qe, object);
            Object[] sections = (Object[]) ObjectHelper.getValue(object, "sections");
            // An element that is itself a QRootElement gets its own sections here, so nested roots
            // are built by the same recursion as the top-level root.
            if (qe instanceof QRootElement && sections != null) {
                for (Object section : sections) {
                    buildSectionWithObject(section, (QRootElement) qe);
                }
            }
            return qe;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void buildSectionWithObject(Object object, QRootElement root) {
        QSection section = buildSectionWithObject(object);
        if (section != null) {
            // The section is added to the root before its elements are built. Elements that come
            // back null are dropped, so a section can end up holding fewer elements than its
            // description lists.
            root.addSection(section);
            Object[] elements = (Object[]) ObjectHelper.getValue(object, "elements");
            if (elements != null) {
                for (Object element : elements) {
                    QElement e = buildElementWidthObject(element);
                    if (e != null) {
                        section.addElement(e);
                    }
                }
            }
        }
    }

    /**
     * With no "type" key, a plain QSection is used. If the named class fails to load, section
     * stays null; updateObject ignores null, so this method returns null and the two-argument
     * overload skips it.
     */
    public QSection buildSectionWithObject(Object object) {
        QSection section = null;
        Object clazzName =  ObjectHelper.getValue(object, "type");
        if (clazzName == null) {
            section = new QSection();
        } else {
            try {
                section = (QSection) Class.forName((String) clazzName).newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        updateObject(section, object);
        return section;
    }

    /**
     * Copies every key of me onto object except the structural ones. For example,
     * {"title":"Name","type":"x.QEntryElement","elements":[...]} sets only title.
     */
    public void updateObject(Object object, Object me) {
        if (object == null)
            return;

        for (String key : ObjectHelper.getKeys(me)) {
            if (key.equals("type") || key.equals("sections") || key.equals("elements"))
                continue;
            Object value = ObjectHelper.getValue(me, key);
            trySetProperty(key, object, value, true);
        }


    }
}
