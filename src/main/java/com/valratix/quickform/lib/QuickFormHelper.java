/*
 * Connects a QRootElement to an Android ListView or GridView. init stores the context, container
 * and root, and registers the built-in element classes the first time a form is shown. It makes
 * this helper the root's entry delegate, configures the container and attaches the inner adapter.
 * The adapter reads only the root's visible elements and asks each element for its row view. It
 * uses the element's index in the static registeredItem list as the row's view type. Keyboard
 * editor actions flow through onEditorAction to focusItem, and simpleCheckItems reports and
 * focuses the first element that fails validation. The registered classes, image loader and
 * activity helper are static, so every helper instance shares them.
 */
package com.valratix.quickform.lib;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.valratix.quickform.activity.IActivityHelper;
import com.valratix.quickform.activity.SimpleActivityHelper;
import com.valratix.quickform.element.QActionElement;
import com.valratix.quickform.element.QBadgeElement;
import com.valratix.quickform.element.QBooleanElement;
import com.valratix.quickform.element.QButtonElement;
import com.valratix.quickform.element.QDateTimePickerElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QEmptyListElement;
import com.valratix.quickform.element.QEntryElement;
import com.valratix.quickform.element.QHypeLinkSegmentElement;
import com.valratix.quickform.element.QImageElement;
import com.valratix.quickform.element.QIntentElement;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QLoadingElement;
import com.valratix.quickform.element.QMultilineElement;
import com.valratix.quickform.element.QPickerElement;
import com.valratix.quickform.element.QProgressElement;
import com.valratix.quickform.element.QRadioElement;
import com.valratix.quickform.element.QRadioItemElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSeekBarElement;
import com.valratix.quickform.element.QSelectItemElement;
import com.valratix.quickform.element.QTabSegmentElement;
import com.valratix.quickform.element.QTextElement;
import com.valratix.quickform.element.QWebElement;
import com.valratix.quickform.helper.CommonImageLoader;
import com.valratix.quickform.helper.DensityUtil;
import com.valratix.quickform.helper.IImageLoader;
import com.valratix.quickform.model.QFormType;
import com.valratix.quickform.ui.QViewItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class QuickFormHelper implements IQEntryDelegate {

    public static final int QF_REQUEST_MULTILINE = 13000;
    public static final int QF_REQUEST_RADIO = 13001;

    private static final String TAG = "QuickFormHelper";
    /**
     * Positions in this list are the adapter's view type ids, and its size is the view type count.
     * A list view reads that count when the adapter is attached, so classes added afterwards
     * produce type ids the view was not sized for.
     */
    private static List<Class<? extends QElement>> registeredItem = new ArrayList<Class<? extends QElement>>();

    private static IImageLoader iImageLoader = new CommonImageLoader();

    private List<Class<? extends QElement>> registeredItemInstance = new ArrayList<Class<? extends QElement>>();


    private Context context;
    private AbsListView container;
    private QRootElement rootElement;
    private QuickFormAdapter adapter = new QuickFormAdapter();
    private static IActivityHelper activityHelper = new SimpleActivityHelper();

    public static IActivityHelper getActivityHelper() {
        return activityHelper;
    }

    public static void setActivityHelper(IActivityHelper activityHelper) {
        QuickFormHelper.activityHelper = activityHelper;
    }

    /**
     * Appends every built-in class. A second call appends them all again; duplicates only raise
     * the view type count, because getItemViewType stops at the first match.
     */
    public static void init() {
        registeredItem.add(QLabelElement.class);
        registeredItem.add(QBadgeElement.class);
        registeredItem.add(QEntryElement.class);
        registeredItem.add(QMultilineElement.class);
        registeredItem.add(QSeekBarElement.class);
        registeredItem.add(QLoadingElement.class);
        registeredItem.add(QProgressElement.class);
        registeredItem.add(QEmptyListElement.class);
        registeredItem.add(QSelectItemElement.class);
        registeredItem.add(QImageElement.class);
        registeredItem.add(QRadioElement.class);
        registeredItem.add(QRadioItemElement.class);
        registeredItem.add(QBooleanElement.class);
        registeredItem.add(QPickerElement.class);
        registeredItem.add(QDateTimePickerElement.class);
        registeredItem.add(QIntentElement.class);
        registeredItem.add(QTextElement.class);
        registeredItem.add(QWebElement.class);
        registeredItem.add(QButtonElement.class);
        registeredItem.add(QActionElement.class);
        registeredItem.add(QTabSegmentElement.class);
        registeredItem.add(QHypeLinkSegmentElement.class);
    }

    public static IImageLoader getiImageLoader() {
        return iImageLoader;
    }

    public static void setiImageLoader(IImageLoader iImageLoader) {
        QuickFormHelper.iImageLoader = iImageLoader;
    }

    /**
     * If a class is registered before the first form is shown, the list is no longer empty, so the
     * instance init skips the built-in registration entirely.
     */
    public  static void registerItem(Class<? extends  QElement> clazz) {
        registeredItem.add(clazz);
    }

    public void registerItemInstance(Class<? extends QElement> clazz) {
        registeredItemInstance.add(clazz);
    }

    /**
     * Any container that is not a ListView is cast to GridView, so other AbsListView types throw
     * ClassCastException.
     */
    public void init(Context context, AbsListView container, final QRootElement root) {
        this.context = context;
        this.container = container;
        this.rootElement = root;
        // The element classes are registered once, on the first form shown.
        if (registeredItem.isEmpty()) {
            init();
        }

        // With the delegate set, editor actions from entry fields come back to onEditorAction. The
        // weak reference lets the root reach this helper without keeping it alive.
        root.setEntryDelegate(this);
        root.setQuickFormHelperWeakReference(new WeakReference<QuickFormHelper>(this));

        if (container instanceof ListView) {
            initListView((ListView) container);
            root.setFormType(QFormType.List);
        } else {
            initGridView((GridView) container);
            root.setFormType(QFormType.Grid);
        }
    }

    /**
     * Sets up a ListView with 4dp transparent dividers, multiple-choice mode and a transparent
     * selector.
     */
    void initListView(ListView listView) {
        listView.setDividerHeight((int)DensityUtil.applyDimensionDp(context, 4));
        listView.setDivider(context.getResources().getDrawable(android.R.color.transparent));
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setCacheColorHint(0);
        listView.setSelector(android.R.color.transparent);
        listView.setAdapter(adapter);
    }

    void initGridView(GridView gridView) {
        gridView.setCacheColorHint(0);
        gridView.setSelector(android.R.color.transparent);
        // The column count comes from the root, which init has already stored before this runs.
        gridView.setNumColumns(rootElement.getColNum());
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setGravity(Gravity.LEFT);
        gridView.setHorizontalSpacing((int)DensityUtil.applyDimensionDp(context, 4));
        gridView.setVerticalSpacing((int)DensityUtil.applyDimensionDp(context, 4));
        gridView.setAdapter(adapter);
    }


    /**
     * Count, items and positions all refer to visible elements only, so hidden elements take no
     * row and shift later positions down.
     */
    public class QuickFormAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rootElement.visibleNumberOfElements();
        }

        @Override
        public Object getItem(int i) {
            return rootElement.visibleElementOfIndex(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            QElement element = rootElement.visibleElementOfIndex(i);
            // Each element builds or reuses its own view. The recycled view passed in belongs to
            // the same view type, because getItemViewType keys on the element's class.
            return element.getItem(context, view, viewGroup);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the list ask isEnabled for each row.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            QElement element = rootElement.visibleElementOfIndex(position);
            // Header and footer rows are never clickable, whatever their enabled flag says.
            return !element.isHeader() && !element.isFooter() && element.isEnabled();
        }

        @Override
        public int getItemViewType(int position) {
            QElement element = rootElement.visibleElementOfIndex(position);
            // The class must match exactly, so a subclass of a registered class is not found here.
            // Such an element falls back to 0 and shares recycled views with the first registered
            // class.
            for (int i = 0; i < registeredItem.size(); i++) {
                if (element.getClass() == registeredItem.get(i)) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return registeredItem.size();
        }
    }

    @Override
    public boolean onEditorAction(QElement element, QViewItem view, int actionId, KeyEvent event) {
        // The root picks the next element to focus after this one; a negative index means there is
        // none.
        int index = rootElement.findElementIndexToFocusOnAfter(element);
        return focusItem(index);
    }

    /**
     * Acts only when the target row is off screen: it scrolls to the row, then posts the focus
     * call so it runs after the list has laid out the row. For example, with rows 0 to 7 visible,
     * index 9 scrolls, focuses and returns true, while index 5 returns false and does nothing.
     */
    public boolean focusItem(int index) {
        if (index < 0) {
            return false;
        }
        if (index > container.getLastVisiblePosition() ||
                index < container.getFirstVisiblePosition()) {
            final QElement elementNext = rootElement.visibleElementOfIndex(index);
            container.setSelection(index);
            container.post(new Runnable() {
                @Override
                public void run() {
                    elementNext.setFocus();
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the index overload, this one always scrolls, even when the element is already
     * visible.
     */
    public void focusItem(final QElement element) {
        container.setSelection(rootElement.visibleIndexOfElement(element));
        container.post(new Runnable() {
            @Override
            public void run() {
                element.setFocus();
            }
        });
    }

    /**
     * Call this after changing the root's elements or their visibility, so the count and row views
     * are read again.
     */
    public void refreshListView() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a localized validation message from string resources. An empty title falls back to
     * the entry's placeholder. A null element, or a validate type without a case below, yields "".
     */
    public String checkItemErr(QElement element) {
        if (element != null) {
            QRootElement qRootElement = (QRootElement) element;
            String title = qRootElement.getTitle();
            if (TextUtils.isEmpty(title) && element instanceof QEntryElement) {
                title = ((QEntryElement) element).getPlaceholder();
            }
            switch (element.getValidateType()) {
                case Validate_Reg :
                    return TextUtils.isEmpty(element.getValidateMsg())
                            ? context.getString(R.string.regex_err, title)
                            : element.getValidateMsg();
                case Validate_Equal :
                    // For an equality check, the message names both fields, and the other field's
                    // title also falls back to its placeholder.
                    QRootElement otherElement = (QRootElement)element.getEqualElement();
                    String itemTitle = otherElement.getTitle();
                    if (TextUtils.isEmpty(itemTitle) && element.getEqualElement() instanceof QEntryElement) {
                        itemTitle = ((QEntryElement) element.getEqualElement()).getPlaceholder();
                    }
                    return context.getString(R.string.equal_err, title, itemTitle);
                case Validate_MinLen :
                    return context.getString(R.string.min_length_err, title, ((QEntryElement) element).getMinLength());
                case Validate_MaxLen :
                    return context.getString(R.string.max_length_err, title, ((QEntryElement) element).getMaxLength());
            }
        }
        return "";
    }

    /**
     * The root returns the first failing element, or null when all pass. On failure, the error is
     * shown as a toast, the list scrolls to the element, and the method returns false.
     */
    public boolean simpleCheckItems() {
        QElement element = rootElement.checkItems();
        if (element != null) {
            Toast.makeText(context, checkItemErr(element), Toast.LENGTH_SHORT).show();
            focusItem(element);
            return false;
        } else {
            return true;
        }
    }
}
