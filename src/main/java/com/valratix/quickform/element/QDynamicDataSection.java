package com.valratix.quickform.element;

import android.text.TextUtils;

import com.valratix.quickform.helper.ObjectHelper;

import java.util.List;

public class QDynamicDataSection extends QSection {

    private String emptyMessage = "";

    private boolean showLoading = true;

    public QDynamicDataSection(){
        // The section starts with a loading row until it is bound.
        QLoadingElement loadingElement = new QLoadingElement();
        addElement(loadingElement);
    }

    @Override
    public void bindToObject(Object target, String elementPath) {
        //动态列表元素，不再保存element
        this.getElements().clear();
        super.bindToObject(target, elementPath);
        if(this.getElements().size() <= 0 && !TextUtils.isEmpty(elementPath)){
            List<Object> dataSource = null;
            // The path is comma-separated "name:source" pairs. Only "iterate" is used, and "self"
            // means the target itself. A pair without a colon throws.
            String[] binds = elementPath.split(",");
            for(String bindString: binds){
                String[] bindParams = bindString.split(":");//这里多了限制bind规则第一个是固定属性名,第二个是普通属性名
                String targetName = bindParams[0];
                String sourceName = bindParams[1];
                if(targetName.equals("iterate")){
                    Object source = sourceName.equals("self") ? target : ObjectHelper.getPathValue(target,sourceName);
                    dataSource = (List<Object>) source;
                    break;
                }
            }

            // A missing list shows the loading row if showLoading is set. An empty list shows
            // emptyMessage instead.
            if(dataSource == null && showLoading){
                addElement(new QLoadingElement());
            }

            if(dataSource != null && dataSource.size() == 0){
                addElement(new QEmptyListElement(emptyMessage));
            }

        }
    }
}
