/*
 * Applies bind strings made of comma-separated "property:source" pairs. A pair either copies a
 * value from the data into a property of the target, or rebuilds a section's elements or a root
 * element's sections from a list or map, building each child from a template and binding it to its
 * item. fetchValueFromObject copies element values back into a data object.
 */
package com.valratix.quickform.lib;

import android.text.TextUtils;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.element.QTextElement;
import com.valratix.quickform.helper.ObjectHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QBindingEvaluator {

	QRootBuilder builder=new QRootBuilder();
	public void bindObject(Object object,Object data){
		Object bindObject=ObjectHelper.getValue(object, "bind");
		if(bindObject!=null)
			bindObject(object, data, (String)bindObject);
	}
	
	/**
	 * 通过bind字符串对对象进行设值，而只有部分的对象bind 很有意义
	 * @param object
	 * @param data
	 * @param bind 例如：username:name,activemonths:studyTime,birthday:birthday
	 */
	public void bindObject(Object object, Object data,String bind) {
		// Each pair needs a colon, or bindParams[1] throws. A source of "self" stands for data
		// itself; any other source is a dot path read from data.
		if (TextUtils.isEmpty(bind))
			return;
		String[] binds = bind.split(",");
		for (String oneBind : binds) {
			String[] bindParams = oneBind.split(":");
			String propertyName = bindParams[0];
			String valueName = bindParams[1];
			// iterate expects a List and iterateproperties a Map that is always read by path; on
			// other targets both names fall through to a plain property set.
			if (propertyName.equals("iterate")
					&& object instanceof QSection) {
				
				// QSection遍历内容,data为List类对象
				bindSection((QSection) object, (List<Object>)( valueName.equals("self") ? data
						: ObjectHelper.getPathValue(data, valueName)));
			}else if (propertyName.equals("iterate")
					&& object instanceof QRootElement) {
				bindRootElement((QRootElement)object,(List<Object>)(valueName.equals("self") ? data
						: ObjectHelper.getPathValue(data, valueName)));
			}else if (propertyName.equals("iterateproperties")
					&& object instanceof QSection) {
				
				// QSection遍历内容,data为Map类对象
				bindSection((QSection) object, (Map<String, Object>)( ObjectHelper.getPathValue(data, valueName)));
			} else {
				// 通过反射设置属性值
				QRootBuilder.trySetProperty(propertyName, object, valueName.equals("self") ? data
						: ObjectHelper.getPathValue(data, valueName),false);
			}

		}
	}
	
	/**
	 * Rebuilds in a fixed order: elements from the before-template items, one templated element
	 * per list item, then the after-template items. The fixed elements bind to the objects they
	 * were built from; a null list leaves just those.
	 */
	public void bindSection(QSection section,List<Object> items){
		section.removeAllElements();
		for(Object item:section.getBeforeTemplateElements()){
			QElement element=builder.buildElementWidthObject(item);
			section.addElement(element);
			element.bindToObject(item);
		}
		if(items!=null){
			for(Object item:items){
				QElement element=builder.buildElementWidthObject(section.getElementTemplate());
				section.addElement(element);
				element.bindToObject(item);
			}
		}
		for(Object item:section.getAfterTemplateElement()){
			QElement element=builder.buildElementWidthObject(item);
			section.addElement(element);
			element.bindToObject(item);
		}
	}
	
	/**
	 * Each entry becomes a templated element bound to a map with "key" and "value", which the
	 * element's own bind string can use as sources; properties must not be null.
	 */
	public void bindSection(QSection section,Map<String, Object> properties){
		section.removeAllElements();
		Set<String> keySet=properties.keySet();
		for(String key:keySet){
			QElement element=builder.buildElementWidthObject(section.getElementTemplate());
			section.addElement(element);
			Map<String, Object> bind=new HashMap<String, Object>();
			bind.put("key", key);
			bind.put("value", ObjectHelper.getValue(properties, key));
			element.bindToObject(bind);
		}
	}
	
	/**
	 * Skips items whose section build returns null; if no section results and an empty message is
	 * set, one section with a text element showing that message is added.
	 */
	void bindRootElement(QRootElement rootElement,List<Object> items){
		rootElement.removeAllSections();
		if(items!=null){
			for(Object item:items){
				QSection section=builder.buildSectionWithObject(rootElement.getSectionTemplate());
				if(section!=null){
					rootElement.addSection(section);
					section.bindToObject(item);
				}
			}
		}
		if(rootElement.numberOfSections()==0 && !TextUtils.isEmpty(rootElement.getEmptyMessage())){
			QSection section=new QSection();
			section.addElement(new QTextElement("", rootElement.getEmptyMessage()));
			rootElement.addSection(section);
		}
	}

    /**
     * 从一个element中取值返给一个对象
     * @param element
     * @param o
     */
    public void fetchValueFromObject(QElement element,Object o){
        // With "username:name" the element's username goes to the name path of o; iterate and self
        // pairs are skipped.
        if (TextUtils.isEmpty(element.getBind()))
            return;
        String[] binds = element.getBind().split(",");
        for (String oneBind : binds) {
            String[] bindParams = oneBind.split(":");
            String propertyName = bindParams[0];
            String valueName = bindParams[1];
            if(propertyName.equals("iterate") || valueName.equals("self"))
                continue;
            else{
            	 Object value=ObjectHelper.getPathValue(element, propertyName);
            	 ObjectHelper.setPathValue(o, valueName,value);
            }
        }
    }
}
