/*
 * Shows one option of a QSelectSection. Before each appearance it reads its title, optional image
 * and checkmark from the owning section's lists at its stored index. A tap toggles that index in
 * the section and refreshes all of the section's elements.
 */
package com.valratix.quickform.element;

import com.valratix.quickform.model.QAccessoryType;
import com.valratix.quickform.ui.QViewItem;

/**
 * 选择项目元素
 * 
 */
public class QSelectItemElement extends QLabelElement {

	/**
	 * Position in the section's items list, and in its image list when that list is not empty;
	 * both lists must hold this index.
	 */
	private int index;

	/**
	 * 构造函数,设置索引
	 * @param index
	 */
	public QSelectItemElement(int index) {
		this.index = index;
	}

	@Override
	protected void beforeApplyAppearance(QViewItem viewItem) {
		super.beforeApplyAppearance(viewItem);

		QSection sec = this.getRealSection();
		// When the owner is not a QSelectSection, only the base appearance is applied.
		if (sec != null && sec instanceof QSelectSection) {
			QSelectSection qSelectSection = ((QSelectSection) sec);
			this.setTitle(qSelectSection.getItems().get(this.index));
			if (qSelectSection.getImageItems() != null
					&& qSelectSection.getImageItems().size() > 0) {
				this.setImageName(qSelectSection.getImageItems().get(
						this.index));
			}
			// Checked when the index appears anywhere in the section's selected indexes.
			if (qSelectSection.getSelectedIndexes().indexOf(this.index) >= 0) {
				this.setAccessoryType(QAccessoryType.AccessoryCheckmark);
			} else {
				this.setAccessoryType(QAccessoryType.AccessoryNone);
			}
		}
	}

	@Override
	public void performAction(QViewItem viewItem) {
		super.performAction(viewItem);

		QSection sec = this.getRealSection();
		if (sec != null && sec instanceof QSelectSection) {
			QSelectSection qSelectSection = ((QSelectSection) sec);
			qSelectSection.toggle(this.index);
			qSelectSection.refreshView();
		}
	}

	/**
	 * 索引
	 * @return
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * 设置索引
	 * @param index
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * 可点击
	 */
	@Override
	public boolean clickable() {
		return true;
	}

}
