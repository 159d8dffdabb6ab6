/*
 * Holds an ordered list of form elements plus an optional header and footer element, and maps
 * positions in the visible rows to elements and back so a list can render the section. Each
 * element that is added, inserted or replaced, and the header and footer, gets a new weak
 * back-reference to this section; refreshElements sets those references again for all of them.
 * Binding, value fetching, validation, view refresh and activity results are passed to the
 * elements in list order. The root element is held weakly and is transient, so after
 * deserialization it stays null until it is set again.
 */
package com.valratix.quickform.element;

import android.content.Intent;
import android.text.TextUtils;

import com.valratix.quickform.lib.QBindingEvaluator;
import com.valratix.quickform.model.QValidateType;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 元素集合类
 * 
 */
public class QSection implements Serializable {

	/**
	 * Kept next to the label header so getHeaderString can return the text; setHeaderImage
	 * replaces the header but leaves this string as it was.
	 */
	private String headerString;

	private List<QElement> elements = new ArrayList<QElement>();
	private List<Serializable> beforeTemplateElements = new ArrayList<>();
	private List<Serializable> afterTemplateElement = new ArrayList<>();
	private Serializable elementTemplate;

	private boolean hidden;

	/**
	 * Transient, so it is not serialized; getRealRootElement and visibleIndex treat a missing or
	 * collected root as absent.
	 */
	private transient WeakReference<QRootElement> rootElement;
	private QElement header;
	private QElement footer;
	private String key;

	private int entryPosition = 100;
	private int visibleIndex;
	private boolean canDeleteRows;
	private boolean needsEditing;

	/**
	 * 空构造函数
	 */
	public QSection() {
	}

	/**
	 * 构造函数,设置头部字符串
	 * 
	 * @param title
	 */
	public QSection(String title) {
		// Besides storing the title, this builds the header label, so a titled section starts with
		// one visible header row.
		setHeaderString(title);
	}

	/**
	 * 所有的元素进行刷新
	 */
	public void refreshView() {
		// Only list elements are refreshed; the header and footer elements are not called here.
		for (QElement element : elements) {
			element.refreshView();
		}
	}

	/**
	 * 底部字符串
	 * 
	 * @param footerString
	 */
	public void setFooterString(String footerString) {
		// The text becomes the title of a new label, with an empty value, replacing any earlier
		// footer.
		setFooter(new QLabelElement(footerString, ""));
	}

	/**
	 * 头部图片
	 * 
	 * @param headerImage
	 */
	public void setHeaderImage(String headerImage) {
		setHeader(new QImageElement(headerImage));
	}

	/**
	 * 底部图片
	 * 
	 * @param footerImage
	 */
	public void setFooterImage(String footerImage) {
		setFooter(new QImageElement(footerImage));
	}

	/**
	 * 获取headerString属性
	 * 
	 * @return headerString 头部字符串
	 */
	public String getHeaderString() {
		return headerString;
	}

	/**
	 * 设置头部字符串
	 * 
	 * @param headerString
	 */
	public void setHeaderString(String headerString) {
		this.headerString = headerString;
		// Replaces any earlier header, including an image header set by setHeaderImage.
		setHeader(new QLabelElement(headerString, ""));
	}

	/**
	 * 清除所有元素
	 */
	public void removeAllElements() {
		// Header and footer stay; removed elements are not told to drop their back-reference to
		// this section.
		elements.clear();
	}

	/**
	 * 删除一个元素
	 * 
	 * @param e
	 */
	public void removeElement(QElement e) {
		elements.remove(e);
	}

	/**
	 * 替换元素
	 * 
	 * @param e
	 * @param index
	 *            索引
	 */
	public void replaceElement(QElement e, int index) {
		// The index must be in 0..size-1, or remove throws IndexOutOfBoundsException before
		// anything is added.
		elements.remove(index);
		elements.add(index, e);
		e.setParentSection(new WeakReference<QSection>(this));
	}

	/**
	 * 增加元素
	 * 
	 * @param e
	 * 
	 */
	public void addElement(QElement e) {
		elements.add(e);
		e.setParentSection(new WeakReference<QSection>(this));
	}

	/**
	 * 插入元素
	 * 
	 * @param e
	 * @param index
	 *            索引
	 */
	public void insertElement(QElement e, int index) {
		// The index may be in 0..size, where size appends at the end.
		elements.add(index, e);
		e.setParentSection(new WeakReference<QSection>(this));
	}

	/**
	 * 获取元素的索引
	 * 
	 * @param e
	 * @return
	 */
	public int indexOfElement(QElement e) {
		// Counts hidden elements too and matches by equals, unlike the visible-index methods,
		// which match by identity.
		return elements.indexOf(e);
	}

	/**
	 * 获取元素
	 * 
	 * @param index
	 * @return
	 */
	public QElement getVisibleElementForIndexIncludeHF(int index) {
		// Visible header takes row 0, visible elements follow, then a visible footer. Example:
		// shown header, elements [A, hidden B, C], shown footer: 0 gives header, 1 gives A, 2
		// gives C, 3 gives footer (after the loop index is 0), and 4 or a negative index gives
		// null.
		QElement result = null;
		if (header != null && !header.isHidden()) {
			if (index == 0) {
				return header;
			}
			index--;
		}
		for (QElement element : elements) {
			if (!element.isHidden()) {
				if (index == 0) {
					return element;
				}
				index = index - 1;
			}
		}
		if (footer != null && !footer.isHidden() && index == 0) {
			result = footer;
		}
		return result;
	}

	/**
	 * 获取可见元素
	 * 
	 * @param index
	 * @return
	 */
	public QElement getVisibleElementForIndex(int index) {
		// Header and footer are not counted; with elements [A, hidden B, C], 1 gives C and 2 gives
		// null.
		QElement result = null;

		for (QElement element : elements) {
			if (!element.isHidden()) {
				if (index == 0) {
					result = element;
					break;
				}
				index = index - 1;
			}
		}

		return result;
	}

	/**
	 * 可见的元素个数(含头部，底部)
	 * 
	 * @return
	 */
	public int visibleNumberOfElementsIncludeHF() {
		// Same count as the IncludeHF lookups use, so indexes 0..count-1 all map to an element.
		int count = visibleNumberOfElements();
		if (header != null && !header.isHidden()) {
			count++;
		}

		if (footer != null && !footer.isHidden()) {
			count++;
		}
		return count;
	}

	/**
	 * 所有可见的元素个数
	 * 
	 * @return
	 */
	public int visibleNumberOfElements() {
		int count = 0;
		for (QElement element : elements) {
			if (!element.isHidden()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 获取可见元素在所有可见元素中的索引(含头尾HF)
	 * 
	 * @param e
	 * @return
	 */
	public int getVisibleIndexForElementIncludeHF(QElement e) {
		// Returns -1 for a hidden element or one found neither as header, list element nor footer.
		// With shown header, [A, hidden B, C] and shown footer, C gives 2 and the footer gives 3,
		// the count of visible rows before it.
		if (!e.isHidden()) {
			int index = 0;
			if (header != null && !header.isHidden()) {
				if (header == e) {
					return index;
				}
				index++;
			}

			for (QElement element : elements) {
				if (element != e) {
					if (!element.isHidden()) {
						index++;
					}
					continue;
				}
				return index;
			}

			if (footer != null && !footer.isHidden()) {
				if (footer == e) {
					return index;
				}
			}
		}
		return -1;
	}

	/**
	 * 获取可见元素在所有可见元素中的索引
	 * 
	 * @param e
	 * @return
	 */
	public int getVisibleIndexForElement(QElement e) {
		// Hidden elements before e are skipped in the count; with [A, hidden B, C], C gives 1, and
		// a hidden or foreign e gives -1.
		if (!e.isHidden()) {
			int index = 0;

			for (QElement element : elements) {
				if (element != e) {
					if (!element.isHidden()) {
						index++;
					}
					continue;
				}
				return index;
			}
		}
		return -1;
	}

	/**
	 * 可见的索引
	 * 
	 * @return
	 */
	public int visibleIndex() {
		// Gives -1 when no root is set or it has been garbage-collected.
		QRootElement root = getRealRootElement();
		if (root == null)
			return -1;
		return root.getVisibleIndexForSection(this);
	}

	/**
	 * 是否需要编辑
	 * 
	 * @return
	 */
	public boolean needsEditing() {
		return false;
	}

	/**
	 * 动态绑定数据
	 * 
	 * @param o
	 *            数据来源对象
	 * 
	 */
	public void bindToObject(Object o) {
		// Uses the bind string stored on the section as the binding path.
		this.bindToObject(o, this.bind);
	}

	private String bind;

	/**
	 * 绑定数据
	 * 
	 * @param o
	 * @param bindString
	 */
	public void bindToObject(Object o, String bindString) {
		// The check reads the section's own bind field. When it contains "iterate", the current
		// elements are removed before the evaluator runs; otherwise each element binds first,
		// using its own shallow-bind flag. The evaluator always runs last, with the given
		// bindString.
		if (!TextUtils.isEmpty(bind) && bind.contains("iterate")) {
			this.removeAllElements();
		} else {
			for (QElement element : elements) {
				element.bindToObject(o, element.isShallowBind());
			}
		}
		QBindingEvaluator evaluator = new QBindingEvaluator();
		evaluator.bindObject(this, o, bindString);
	}

	/**
	 * 把所有值放入对象o
	 * 
	 * @param o
	 */
	public void fetchValueInToObject(Object o) {
		// All list elements are asked, hidden ones included; header and footer are not.
		for (QElement element : elements) {
			element.fetchValueInToObject(o);
		}
	}

	/**
	 * 把所有值放入对象o(动态绑定类型)
	 * 
	 * @param o
	 */
	public void fetchValueUsingBindingsIntoObject(Object o) {
		for (QElement element : elements) {
			element.fetchValueUsingBindingsIntoObject(o);
		}
	}

	/**
	 * 检查元素合法性
	 * 
	 * @return 不合法的元素
	 */
	public QElement checkItems() {
		// Returns the first visible element whose check is not Validate_Ok, or null when all pass;
		// hidden elements are never checked, and later elements are not checked after a failure.
		QElement result = null;
		for (QElement element : elements) {
			if (!element.isHidden()) {
				if (element.checkItem() != QValidateType.Validate_Ok) {
					result = element;
					break;
				}
			}
		}
		return result;
	}

	public List<Serializable> getBeforeTemplateElements() {
		return beforeTemplateElements;
	}

	public void setBeforeTemplateElements(
			List<Serializable> beforeTemplateElements) {
		this.beforeTemplateElements = beforeTemplateElements;
	}

	public List<Serializable> getAfterTemplateElement() {
		return afterTemplateElement;
	}

	public void setAfterTemplateElement(List<Serializable> afterTemplateElement) {
		this.afterTemplateElement = afterTemplateElement;
	}

	public Object getElementTemplate() {
		return elementTemplate;
	}

	public void setElementTemplate(Serializable elementTemplate) {
		this.elementTemplate = elementTemplate;
	}

	/**
	 * 是否隐藏
	 * 
	 * @return
	 */
	public boolean isHidden() {
		return hidden;
	}

	/**
	 * 设置隐藏
	 * 
	 * @param hidden
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * 关键字(para)
	 * 
	 * @return
	 */
	public String getKey() {
		return key;
	}

	/**
	 * 设置关键字(para)
	 * 
	 * @param key
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return 所有元素
	 */
	public List<QElement> getElements() {
		return elements;
	}

	/**
	 * @return 根元素的弱引用
	 */
	public WeakReference<QRootElement> getRootElement() {
		return rootElement;
	}

	/**
	 * 设置根元素的弱引用
	 * 
	 * @param rootElement
	 */
	public void setRootElement(WeakReference<QRootElement> rootElement) {
		this.rootElement = rootElement;
	}

	/**
	 * 获取头部元素
	 * 
	 * @return
	 */
	public QElement getHeader() {
		return header;
	}

	/**
	 * 设置头部元素
	 * 
	 * @param header
	 */
	public void setHeader(QElement header) {
		// The header must not be null, since its parent link is set at once.
		this.header = header;
		this.header.setParentSection(new WeakReference<QSection>(this));
	}

	/**
	 * 获取底部元素
	 * 
	 * @return
	 */
	public QElement getFooter() {
		return footer;
	}

	/**
	 * 设置底部元素
	 * 
	 * @param footer
	 */
	public void setFooter(QElement footer) {
		// Same rule as the header: a null footer fails on the next line.
		this.footer = footer;
		this.footer.setParentSection(new WeakReference<QSection>(this));
	}

	public int getEntryPosition() {
		return entryPosition;
	}

	public void setEntryPosition(int entryPosition) {
		this.entryPosition = entryPosition;
	}

	/**
	 * onActivityResult回调使用(Activity)
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return 是否有元素处理了该结果
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stops at the first element that reports it handled the result; later elements are not
		// offered it.
		boolean result = false;
		for (QElement element : elements) {
			if (element.onActivityResult(requestCode, resultCode, data)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 刷新所有元素
	 */
	public void refreshElements() {
		// Rebuilds every back-reference, header and footer included, without changing the list.
		if (header != null) {
			header.setParentSection(new WeakReference<QSection>(this));
		}
		if (footer != null) {
			footer.setParentSection(new WeakReference<QSection>(this));
		}
		for (QElement element : elements) {
			element.setParentSection(new WeakReference<QSection>(this));
		}
	}

	/**
	 * 根据weakRootElement获取根元素
	 * 
	 * @return
	 */
	public QRootElement getRealRootElement() {
		// Null when no reference was set or its target was collected.
		return rootElement != null ? rootElement.get() : null;
	}

	/**
	 * 获取动态绑定的字段
	 * @return
	 */
	public String getBind() {
		return bind;
	}

	/**
	 * 设置动态绑定的字段
	 * @param bind
	 */
	public void setBind(String bind) {
		this.bind = bind;
	}

}
