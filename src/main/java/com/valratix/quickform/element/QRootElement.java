/*
 * Holds the ordered sections of a form screen and maps between visible row positions and elements.
 * Hidden sections are skipped by every visible count and lookup, and the rows of each section are
 * counted with its IncludeHF methods. The root passes binding, value fetching, validation, refresh
 * and activity results on to its sections in order. Each added section gets a weak reference back
 * to the root. performAction and showActivity put the whole root into an Intent under "root" to
 * open a QuickFormActivity for it.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valratix.quickform.activity.QuickFormActivity;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.model.QFormType;
import com.valratix.quickform.ui.QViewItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QRootElement extends QElement {
	private List<QSection> sections = new ArrayList<QSection>();

	/**
	 * Weak and transient, so it is gone after serialization; refreshListView needs it set first
	 * and does nothing once the helper is collected.
	 */
	private transient WeakReference<QuickFormHelper> quickFormHelperWeakReference;
	private String title;
	private QFormType formType = QFormType.List;
	/**
	 * Stored and returned only; nothing in this class reads it.
	 */
	private int colNum = 3;
	private Object sectionTemplate;
	private String emptyMessage;

	public QRootElement() {
	}
	
	public QRootElement(String key) {
		super(key);
	}

	public int getColNum() {
		return colNum;
	}

	public void setColNum(int aColNum) {
		colNum = aColNum;
	}

	public QFormType getFormType() {
		return formType;
	}

	public void setFormType(QFormType aFormType) {
		formType = aFormType;
	}

	public void setQuickFormHelperWeakReference(
			WeakReference<QuickFormHelper> quickFormHelperWeakReference) {
		this.quickFormHelperWeakReference = quickFormHelperWeakReference;
	}
	
	public void refreshListView() {
		QuickFormHelper helper = quickFormHelperWeakReference.get();
		if (helper != null) {
			helper.refreshListView();
		}
	}

	public void showActivity(Context context) {
		Intent intent = new Intent(context, QuickFormActivity.class);
		intent.putExtra("root", this);
		context.startActivity(intent);
	}

	public void addSection(QSection section) {
		sections.add(section);
		// Each section gets a fresh weak back-reference, so it can reach this root without keeping
		// it alive.
		section.setRootElement(new WeakReference<QRootElement>(this));
	}

	public void removeAllSections() {
		sections.clear();
	}

	public Object getSectionTemplate() {
		return sectionTemplate;
	}

	public void setSectionTemplate(Object aSectionTemplate) {
		sectionTemplate = aSectionTemplate;
	}

	public String getEmptyMessage() {
		return emptyMessage;
	}

	public void setEmptyMessage(String aEmptyMessage) {
		emptyMessage = aEmptyMessage;
	}

    public int numberOfSections() {
        return sections.size();
    }
    
    public QSection getSectionForIndex(int index) {
    	return sections.get(index);
    }
    
    public QSection getVisibleSectionForIndex(int index) {
    	QSection section = null;
    	for (QSection it : sections) {
    		if (it.isHidden() == false) {
    			// Counts down over visible sections only. Example: with sections [A visible, B
    			// hidden, C visible], index 1 returns C, and an index past the last visible
    			// section returns null.
    			if (index-- == 0) {
    				section = it;
    				break;
    			}
    		}
    	}
    	
    	return section;
    }
    
    public int visibleNumberOfSections() {
    	int count = 0;
    	for (QSection section : sections) {
    		if (!section.isHidden()) {
    			++count;
    		}
    	}
    	return count;
    }
    
    public int getVisibleIndexForSection(QSection aSection) {
    	// A hidden section, or one not in this root, gives -1; otherwise the result is the number
    	// of visible sections before it.
    	if (aSection.isHidden() == false) {
			int index = 0;
	    	for (QSection section : sections) {
	    		if (section == aSection) {
	    			return index;
	    		}
	    		
	    		if (!section.isHidden()) {
	    			++index;
	    		}
	    	}
    	}
    	return -1;
    }
    
    public void fetchValueInToObject(Object aTarget) {
       for (QSection s : sections)
    	   s.fetchValueInToObject(aTarget);
    }
    
	public void fetchValueUsingBindingsIntoObject(Object aTarget) {
		super.fetchValueUsingBindingsIntoObject(aTarget);
		for (QSection section : sections) {
			section.fetchValueUsingBindingsIntoObject(aTarget);
		}
	}

	public void bindToObject(Object o, boolean shallowBind) {
		if (!shallowBind) {
			// A bind containing "iterate" drops all sections; otherwise each section binds itself.
			// A shallow bind skips both and binds only this element.
			if (!TextUtils.isEmpty(getBind()) && getBind().contains("iterate")) {
				removeAllSections();
			}
			else {
				for (QSection section : sections) {
					section.bindToObject(o);
				}
			}
		}
		
		// The element's own binding runs after the sections in every case.
		super.bindToObject(o);
	}

	@Override
	public void bindToObject(Object o) {
		bindToObject(o, false);
	}

    /**
     * Returns the first section whose key equals the given one; the key must be non-null.
     */
    public QSection sectionWithKey(String key) {
        for (QSection s : sections)
            if (key.equals(s.getKey()))
                return s;
        return null;
    }
    
    public int visibleNumberOfElements() {
        int eleCount = 0;
        for (QSection s : this.sections) {
        	if (!s.isHidden()) {
        		eleCount += s.visibleNumberOfElementsIncludeHF();
        	}
        }
        return eleCount;
    }
    
    public int visibleIndexOfElement(QElement aElement) {
        int totalIndex = 0;
        for (int ii = 0; ii < sections.size(); ++ii) {
        	QSection section = sections.get(ii);
        	if (!section.isHidden()) {
	        	// Example: visible sections of 3 and 2 rows, with the element at row 1 of the
	        	// second, give 3 + 1 = 4.
	        	int index = section.getVisibleIndexForElementIncludeHF(aElement);
	        	if (index >= 0) {
	        		return totalIndex + index;
	        	}
	    		totalIndex += section.visibleNumberOfElementsIncludeHF();
        	}
        }
        return -1;
    }
    
    public QElement visibleElementOfIndex(int index) {
    	QSection section = null;
    	int rowCount = 0;
        // Example: visible sections of 3 and 2 rows with index 4: the first section fails (4 > 2)
        // and leaves index 1, then the second holds it (1 <= 1) and the loop stops there.
        for (int ii = 0; ii < sections.size(); ++ii) {
        	section = sections.get(ii);
        	if (!section.isHidden()) {
	    		rowCount = section.visibleNumberOfElementsIncludeHF();
	        	if (index <= rowCount - 1) {
	        		break;
	        	}
	    		index -= rowCount;
	    		// Not in this section: with no later visible section the index is past the last row.
	    		rowCount = 0;
        	}
        }
        
        // For a non-negative index that no section holds, rowCount ends at 0, so this returns
        // null, including when there are no sections.
        if (index > rowCount - 1) {
        	return null;
        }
        return section.getVisibleElementForIndexIncludeHF(index);
    }
    
	/**
	 * Searches the elements, including those of nested roots, for the given key.
	 */
	public QElement elementWithKey(String key) {
		for (QSection section : sections) {
			for (QElement e : section.getElements()) {
				// The search is depth-first: a nested root is searched before later siblings, and
				// a root whose own key matches is returned before its contents are searched.
				if (key.equals(e.getKey())) {
					return e;
				} else if (e instanceof QRootElement) {
					QRootElement root = (QRootElement) e;
					QElement element = root.elementWithKey(key);
					if (element != null) {
						return element;
					}
				}
			}
		}
		return null;
	}
	
	public QRootElement rootWithKey(String key) {
		QElement element = elementWithKey(key);
		
		// Returns null when the key is missing or belongs to an element that is not a root.
		if (element != null && element instanceof QRootElement) {
			return (QRootElement)element;
		}
		return null;
	}
	
    public QEntryElement findElementToFocusOnBefore(QElement aElement) {
		// Holds the last focusable entry seen; reaching the given element returns it, which is
		// null when none come before it. An element outside every visible section also gives null.
		QEntryElement toFocus = null;
		for (QSection section : sections) {
			if (!section.isHidden()) {
				for (QElement element : section.getElements()) {
					if (element == aElement) {
						return toFocus;
					}
					
					if (element instanceof QEntryElement) {
						QEntryElement entry = (QEntryElement)element;
						if (entry.canTaskFocus()) {
							toFocus = entry;
						}
					}
				}
			}
		}
		return null;
	}
	
    public QEntryElement findElementToFocusOnAfter(QElement element) {
    	boolean found = false;
    	if (element == null) {
    		// A null element starts the search at the very beginning, so the first focusable entry
    		// is returned.
    		found = true;
    	}
		for (QSection section : sections) {
			if (!section.isHidden()) {
				for (QElement ele : section.getElements()) {
					if (ele == element) {
						found = true;
						// Skipping the element itself keeps it from being returned as its own
						// successor.
						continue;
					}
					
					if (found && ele instanceof QEntryElement) {
						QEntryElement entry = (QEntryElement)ele;
						if (entry.canTaskFocus()) {
							return entry;
						}
					}
				}
			}
		}
		return null;
	}
	
    public int findElementIndexToFocusOnAfter(QElement element) {
    	boolean found = false;
    	if (element == null) {
    		found = true;
    	}
    	int index = 0;
		for (QSection section : sections) {
			if (!section.isHidden()) {
				for (QElement ele : section.getElements()) {
					if (ele == element) {
						found = true;
						continue;
					}
					
					if (found && ele instanceof QEntryElement) {
						QEntryElement entry = (QEntryElement)ele;
						if (entry.canTaskFocus()) {
							// index counts the rows of earlier visible sections, so the result is
							// a position across the whole form, the same scale
							// visibleIndexOfElement uses.
							return index + section.getVisibleIndexForElementIncludeHF(ele);
						}
					}
				}
				index += section.visibleNumberOfElementsIncludeHF();
			}
		}
		return -1;
	}
	
    public QElement checkItems() {
		for (QSection section : sections) {
			if (!section.isHidden()) {
				// The first element any visible section returns from its checks is returned, in
				// section order; null when none returns one.
				QElement retElement = section.checkItems();
				if (retElement != null) {
					return retElement;
				}
			}
		}
		return null;
    }
    
	public String getTitle() {
		return title;
	}

	public void setTitle(String aTitle) {
		this.title = aTitle;
	}

	public void onRootActivityResult(int requestCode, int resultCode, Intent data) {
		for (QSection section : sections) {
			// Stops at the first section that reports handling the result, so later sections are
			// not asked.
			if (section.onActivityResult(requestCode, resultCode, data)) {
				break;
			}
		}
	}

	public void refreshElements() {
		for (QSection section : sections) {
			// Each section is re-linked to this instance before its elements refresh.
			section.setRootElement(new WeakReference<QRootElement>(this));
			section.refreshElements();
		}
	}

	public List<QSection> getSections() {
		return sections;
	}

	public void setSections(List<QSection> sections) {
		this.sections.clear();
		// Going through addSection gives each section its back-reference; the passed list itself
		// is not kept.
		for (QSection section : sections) {
			addSection(section);
		}
	}

	@Override
	public void performAction(QViewItem toItem) {
		super.performAction(toItem);
		
		// A screen for this root opens only when it has a visible section; the superclass action
		// runs either way.
		if (visibleNumberOfSections() >= 1) {
			Intent intent = new Intent(toItem.getContext(), QuickFormActivity.class);
			intent.putExtra("root", this);
			
			toItem.getContext().startActivity(intent);
		}
	}
}
