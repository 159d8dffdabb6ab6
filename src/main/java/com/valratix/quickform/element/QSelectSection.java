package com.valratix.quickform.element;

import android.text.TextUtils;

import com.valratix.quickform.helper.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择多元素集合类
 * 
 */
public class QSelectSection extends QDynamicDataSection {

	private List<String> items = new ArrayList<String>();

	private List<String> imageItems = new ArrayList<String>();

	private List<Integer> selectedIndexes = new ArrayList<Integer>();

	private boolean multipleAllowed = false;

	private boolean deselectAllowed = false;

	/**
	 * 构造函数
	 * 
	 * @param items
	 * @param selected
	 * 
	 */
	public QSelectSection(List<String> items, int selected) {
		// The selected index is set before setItems; setItems rebuilds elements but leaves
		// selectedIndexes alone.
		selectedIndexes.clear();
		selectedIndexes.add(selected);
		this.setItems(items);
	}

	/**
	 * 构造函数,带头部标题
	 * 
	 * @param items
	 * @param selected
	 * @param title
	 */
	public QSelectSection(List<String> items, int selected, String title) {
		this.setHeaderString(title);
		selectedIndexes.clear();
		selectedIndexes.add(selected);
		this.setItems(items);
	}

	/**
	 * 构造函数
	 * 
	 * @param items
	 * @param _selectedIndexes
	 */
	public QSelectSection(List<String> items, List<Integer> _selectedIndexes) {
		this.setItems(items);
		// The list is kept as given, so later selection changes modify the caller's list.
		this.selectedIndexes = _selectedIndexes;
		// More than one preselected index switches on multiple selection; one or none keeps single
		// choice.
		if (_selectedIndexes.size() > 1) {
			multipleAllowed = true;
		}
	}

	/**
	 * 构造函数,根据已选择的值设置选中项
	 * 
	 * @param items
	 * @param _selectedItems
	 * @param title
	 */
	public QSelectSection(List<String> items, List<String> _selectedItems,
			String title) {
		this.setHeaderString(title);
		List<Integer> _selectedIndexes = new ArrayList<Integer>();
		for (String string : _selectedItems) {
			// A value not found in items selects nothing.
			int index = items.indexOf(string);
			if (index >= 0) {
				_selectedIndexes.add(index);
			}
		}
		this.setItems(items);
		this.selectedIndexes = _selectedIndexes;
		if (_selectedItems.size() > 1) {
			multipleAllowed = true;
		}
	}

	/**
	 * 额外增加元素
	 * 
	 * @param item
	 */
	public void addOption(String item) {
		insertOption(item, items.size());
	}

	/**
	 * 插入选项
	 * 
	 * @param item
	 * @param index
	 */
	public void insertOption(String item, int index) {
		items.add(index, item);
		// The new element gets the last index, but titles are read from items by index. Example:
		// [a,b] plus x at 0 gives [x,a,b] and elements 0,1,2 show x,a,b. Selected indexes and
		// images at or after index move up one, so they stay with their items; x has no image.
		for (int ii = 0; ii < selectedIndexes.size(); ii++) {
			if (selectedIndexes.get(ii) >= index) {
				selectedIndexes.set(ii, selectedIndexes.get(ii) + 1);
			}
		}
		if (imageItems != null && imageItems.size() > 0) {
			imageItems.add(index, null);
		}
		this.addElement(new QSelectItemElement(items.size() - 1));
	}

	/**
	 * 创建元素
	 */
	public void createElements() {
		this.removeAllElements();
		for (int ii = 0; ii < items.size(); ii++) {
			this.addElement(new QSelectItemElement(ii));
		}
	}

	public List<String> getItems() {
		return items;
	}

	public void setItems(List<String> items) {
		// Kept as given; all existing elements are discarded and rebuilt one per item.
		this.items = items;
		this.createElements();
	}

	public List<Integer> getSelectedIndexes() {
		return selectedIndexes;
	}

	public void setSelectedIndexes(List<Integer> selectedIndexes) {
		this.selectedIndexes = selectedIndexes;
	}

	public boolean isMultipleAllowed() {
		return multipleAllowed;
	}

	public void setMultipleAllowed(boolean multipleAllowed) {
		this.multipleAllowed = multipleAllowed;
	}

	public boolean isDeselectAllowed() {
		return deselectAllowed;
	}

	public void setDeselectAllowed(boolean deselectAllowed) {
		this.deselectAllowed = deselectAllowed;
	}

	/**
	 * 放入数据源
	 */
	@Override
	public void fetchValueInToObject(Object o) {
		if (!TextUtils.isEmpty(getKey())) {
			// Stores the index list itself, not item strings, and only when a key is set.
			ObjectHelper.setPathValue(o, getKey(), this.selectedIndexes);
		}
	}

	/**
	 * 切换被选中
	 * 
	 * @param indexPath
	 */
	public void toggle(int indexPath) {
		// Selects when absent, deselects when present.
		int location = this.getSelectedIndexes().indexOf(indexPath);
		this.select(indexPath, location < 0);
	}

	/**
	 * 根据是否选中,更新list集合
	 * 
	 * @param indexPath
	 * @param flag
	 */
	public void select(int indexPath, boolean flag) {
		int location = this.getSelectedIndexes().indexOf(indexPath);
		// No change when the index is already in the requested state.
		if ((location >= 0 && flag) || (location < 0 && !flag))
			return;
		if (this.isMultipleAllowed()) {
			if (location >= 0) {
				this.getSelectedIndexes().remove(location);
			} else {
				this.getSelectedIndexes().add(indexPath);
			}
		} else {
			// In single mode, the only selection can be removed only when deselectAllowed;
			// selecting replaces it.
			if (location >= 0) {
				if (this.isDeselectAllowed()) {
					this.getSelectedIndexes().remove(location);
				}
			} else {
				this.getSelectedIndexes().clear();
				this.getSelectedIndexes().add(indexPath);
			}
		}
	}

	/**
	 * 返回已选择的值
	 * 
	 * @return
	 */
	public List<String> selectedItems() {
		List<String> result = new ArrayList<String>();
		// Follows selection order, not item order.
		for (int ii : this.selectedIndexes) {
			result.add(items.get(ii));
		}
		return result;
	}

	/**
	 * 获取图片集合
	 * @return
	 */
	public List<String> getImageItems() {
		return imageItems;
	}

	/**	
	 * 设置图片集合
	 * @param imageItems
	 */
	public void setImageItems(List<String> imageItems) {
		this.imageItems = imageItems;
	}

}
