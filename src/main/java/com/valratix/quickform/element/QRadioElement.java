/*
 * Shows a single-choice label whose value is the Integer index of the chosen item, with a negative
 * index meaning no choice. The element holds one section of QRadioItemElement rows, rebuilt by
 * createElements whenever the items change, and refreshElements gives each row a weak reference
 * back to this element. Tapping the label opens that list as its own form screen under
 * QF_REQUEST_RADIO. The chosen row sends the element back, and onActivityResult copies its value
 * when the keys match. Setting the value also selects the image name at the same index when image
 * names are given.
 */
package com.valratix.quickform.element;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.valratix.quickform.activity.QuickFormActivity;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.ui.QLabelViewItem;
import com.valratix.quickform.ui.QViewItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class QRadioElement extends QLabelElement {

	/** The items. */
	private List<String> items = new ArrayList<String>();
	/**
	 * Image names parallel to items by index; when the list is non-empty, every selectable index
	 * needs an entry.
	 */
	private List<String> imageItems = new ArrayList<String>();


	/**
	 * Instantiates a new q radio element.
	 *
	 * @param items the items
	 * @param aImageItems the image names
	 * @param aSelected the selected index
	 */
	public QRadioElement(List<String> items, List<String> aImageItems, int aSelected) {
		this.setItems(items);
		this.setImageItems(aImageItems);
		// The value is assigned directly, so unlike setValue the image name is not picked here.
		value = aSelected;
	}

	public QRadioElement(List<String> items, List<String> aImageItems, int aSelected, String name) {
		setTitle(name);
		this.setItems(items);
		this.setImageItems(aImageItems);
		value = aSelected;
	}

	/**
	 * Selected item.
	 *
	 * @return the string
	 */
	public String selectedItem() {
		int selectedIndex = (Integer)value;
		// A negative index gives null rather than indexing the list.
		return selectedIndex >= 0 ? items.get(selectedIndex) : null;
	}

	/**
	 * Gets the items.
	 *
	 * @return the items
	 */
	public List<String> getItems() {
		return items;
	}

	/**
	 * Sets the items.
	 *
	 * @param items the new items
	 */
	public void setItems(List<String> items) {
		this.items = items;
		// Rebuilding keeps exactly one row per item, so every row index stays valid for the new
		// list.
		this.createElements();
	}

	public void setValue(Object value) {
		super.setValue(value);

		// The value must be a non-null Integer here.
		int selectedIndex = (Integer)value;
		// With no image names, or with a negative index, the image name is set to an empty string.
		if (imageItems !=null && imageItems.size()>0 && selectedIndex >= 0) {
			this.setImageName(imageItems.get(selectedIndex));
		} else {
			this.setImageName("");
		}
	}

	public void createElements() {
		// Clearing first means repeated calls replace the list instead of stacking sections.
		removeAllSections();
		QSection section = new QSection();
		addSection(section);
		if (items != null) {
			for (int ii = 0; ii < items.size(); ++ii) {
				// A row stores only its index; it reads its title and image from this element when
				// it is drawn.
				QRadioItemElement itemElement = new QRadioItemElement(ii);
				section.addElement(itemElement);
			}
		}
	}

	@Override
	public void performAction(QViewItem toItem) {
		if (!TextUtils.isEmpty(getKey())) {
			// With no visible sections the base label action runs. Otherwise the choice list opens
			// as its own form screen under QF_REQUEST_RADIO.
			if (visibleNumberOfSections() < 1) {
				super.performAction(toItem);
			}
			else {
				Intent intent = new Intent(toItem.getContext(), QuickFormActivity.class);
				// The element is sent as "root", but the chosen row returns it under "element",
				// which onActivityResult reads.
				intent.putExtra("root", this);

				((Activity)toItem.getContext()).startActivityForResult(intent, QuickFormHelper.QF_REQUEST_RADIO);
			}
		}
	}
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == QuickFormHelper.QF_REQUEST_RADIO && resultCode == Activity.RESULT_OK) {
			// The returned copy carries the chosen index; the key match confirms that it belongs
			// to this element before that index is copied.
			final QRadioElement newElement = (QRadioElement)data.getSerializableExtra("element");
			if (newElement.getKey().equals(getKey())) {
				setValue(newElement.getValue());
				refreshView();
				return true;
			}
		}
		return super.onActivityResult(requestCode, resultCode, data);
	}

	public List<String> getImageItems() {
		return imageItems;
	}

	public void setImageItems(List<String> imageItems) {
		this.imageItems = imageItems;
	}
	
	@Override
	public void refreshElements() {
		super.refreshElements();
		
		// Rows are linked only when there is exactly one section, the shape createElements builds.
		if (getSections().size() == 1) {
			QSection section = getSections().get(0);
			for (QElement ele : section.getElements()) {
				if (ele instanceof QRadioItemElement) {
					QRadioItemElement itemEle = (QRadioItemElement)ele;
					// The row's field is transient, so after the form is rebuilt from an Intent
					// this call is what links it back to this element.
					itemEle.setRadioElementWeakReference(new WeakReference<QRadioElement>(this));
				}
			}
		}
	}

	@Override
	protected void afterApplyAppearance(QViewItem toItem) {
		super.afterApplyAppearance(toItem);
		
		QLabelViewItem labelItem = (QLabelViewItem)toItem;
		
		// Example: items [Red, Green] with value 1 shows "Green"; value -1 shows empty text.
		int selectedIndex = (Integer)value;
		if (selectedIndex < 0) {
			labelItem.getValue().setText("");
		}
		else {
			labelItem.getValue().setText(items.get(selectedIndex));
		}
	}
}
