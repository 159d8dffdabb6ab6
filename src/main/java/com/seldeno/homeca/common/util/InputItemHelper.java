/*
 * initHelper must run first: it stores the context, list view, items and delegate and attaches an
 * adapter that picks one of five row types from each item's layout id. Rows are recycled per type,
 * each carrying a Holder; bind points the holder at its item only after the views are filled, so
 * listeners set up once in createHolder act on the current item and ignore the text set while
 * binding. Row taps reach the delegate only for enabled setting rows, and checkItems walks the
 * items to return the first error message.
 */
package com.seldeno.homeca.common.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.InputItem;
import com.seldeno.homeca.gd.R;

import java.util.List;

/**
 * Shows a list of InputItems as a form in a ListView and checks their values. Row layouts:
 * item_list_textedit (title, edit, optional button when hasChoose is set: 1 enabled, 2 shown
 * disabled), item_list_setting (title, value; tap = buttonPressed), item_list_setting_img (title,
 * img from ImageHelper.loadImage; tap = buttonPressed), item_list_button (button, text = value
 * when not empty, else the title), item_list_group (title only). Typed text is written back to
 * item.value as it changes.
 */
public class InputItemHelper {

	/**
	 * Callbacks to the form's owner; every call passes this helper and the item concerned.
	 */
	public interface InputItemHelperDelegate {
		void switchChanged(InputItemHelper helper, InputItem<Boolean> item);

		void actionGo(InputItemHelper helper, InputItem<?> item);

		void buttonPressed(InputItemHelper helper, InputItem<?> item);
	}

	private static final int TYPE_TEXTEDIT = 0;
	private static final int TYPE_SETTING = 1;
	private static final int TYPE_SETTING_IMG = 2;
	private static final int TYPE_BUTTON = 3;
	private static final int TYPE_GROUP = 4;

	private Context context;
	private ListView listView;
	private List<InputItem<?>> items;
	private InputItemHelperDelegate delegate;
	private ItemAdapter adapter;

	public void initHelper(Context context, ListView listView, List<InputItem<?>> items,
			InputItemHelperDelegate delegate) {
		this.context = context;
		this.listView = listView;
		this.items = items;
		this.delegate = delegate;
		this.adapter = new ItemAdapter();
		// Lets the EditTexts and Buttons inside rows take focus and clicks.
		listView.setItemsCanFocus(true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InputItem<?> item = InputItemHelper.this.items.get(position);
				int type = typeOf(item);
				// Same rule as isEnabled: only enabled setting rows answer a tap on the row.
				if ((type == TYPE_SETTING || type == TYPE_SETTING_IMG) && item.enabled
						&& InputItemHelper.this.delegate != null)
					InputItemHelper.this.delegate.buttonPressed(InputItemHelper.this, item);
			}
		});
	}

	/**
	 * Checks every item; "" when all are valid, else the message of the first invalid one.
	 */
	public String checkItems() {
		return checkItems(items);
	}

	/**
	 * Checks the given items in order: regex (whole value), then range, then equalTo (the item
	 * whose item id is equalTo must hold the same value). "" when all are valid.
	 */
	public String checkItems(List<InputItem<?>> checkList) {
		for (InputItem<?> item : checkList) {
			// A null value is checked as empty text, anything else through String.valueOf, e.g.
			// Integer 5 as "5".
			String value = item.value == null ? "" : String.valueOf(item.value);
			String label = labelOf(item);
			if (!TextUtils.isEmpty(item.regex) && !RegexHelper.matches(value, item.regex)) {
				// An empty value that the regex rejects gives the empty-input message before any
				// hint is considered.
				if (value.length() == 0)
					return context.getString(R.string.util_input_empty, label);
				if (item.hint != 0)
					return context.getString(item.hint);
				return context.getString(R.string.util_input_invalid, label);
			}
			// A limit of 0 or less turns that side of the length check off.
			if (item.range != null) {
				if (item.range.minLen > 0 && value.length() < item.range.minLen)
					return context.getString(R.string.util_input_too_short, label, item.range.minLen);
				if (item.range.maxLen > 0 && value.length() > item.range.maxLen)
					return context.getString(R.string.util_input_too_long, label, item.range.maxLen);
			}
			if (item.equalTo != 0) {
				InputItem<?> other = findItem(item.equalTo, checkList);
				// The partner is looked up in checkList first, then among all items, so a partial
				// check still finds a field outside it; with no partner the check is skipped.
				if (other == null && items != null)
					other = findItem(item.equalTo, items);
				if (other != null) {
					String otherValue = other.value == null ? "" : String.valueOf(other.value);
					if (!value.equals(otherValue))
						return context.getString(R.string.util_input_not_equal, label, labelOf(other));
				}
			}
		}
		return "";
	}

	/**
	 * Redraws every row from the items.
	 */
	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Redraws the row of one item, if it is on screen.
	 */
	public void refresh(int position) {
		// Turns the adapter position into a child index, e.g. first visible 3 and position 5 give
		// child 2; rows off screen are bound afresh when they scroll back.
		int index = position - listView.getFirstVisiblePosition();
		if (index >= 0 && index < listView.getChildCount()) {
			// Calling getView with the existing child rebinds it in place.
			adapter.getView(position, listView.getChildAt(index), listView);
		}
	}

	private static InputItem<?> findItem(int itemId, List<InputItem<?>> list) {
		for (InputItem<?> i : list) {
			if (i.item == itemId)
				return i;
		}
		return null;
	}

	private String labelOf(InputItem<?> item) {
		if (item.sitem != null)
			return item.sitem;
		// sitem takes precedence over the string resource in item; with neither the label is
		// empty.
		return item.item != 0 ? context.getString(item.item) : "";
	}

	private static int typeOf(InputItem<?> item) {
		// Any other layout id, including the text-edit one, counts as a text-edit row.
		if (item.layout == R.layout.item_list_setting)
			return TYPE_SETTING;
		if (item.layout == R.layout.item_list_setting_img)
			return TYPE_SETTING_IMG;
		if (item.layout == R.layout.item_list_button)
			return TYPE_BUTTON;
		if (item.layout == R.layout.item_list_group)
			return TYPE_GROUP;
		return TYPE_TEXTEDIT;
	}

	/**
	 * Indexed by the TYPE_ constants, so the order of both lists must match.
	 */
	private static final int[] LAYOUTS = { R.layout.item_list_textedit, R.layout.item_list_setting,
			R.layout.item_list_setting_img, R.layout.item_list_button, R.layout.item_list_group };

	/** Views of one row; item is the InputItem the row shows now. */
	private class Holder {
		InputItem<?> item;
		TextView title;
		TextView value;
		EditText edit;
		Button button;
		ImageView img;
	}

	private class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return LAYOUTS.length;
		}

		@Override
		public int getItemViewType(int position) {
			return typeOf(items.get(position));
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			InputItem<?> item = items.get(position);
			int type = typeOf(item);
			// Other rows act only through their own button or edit field.
			return (type == TYPE_SETTING || type == TYPE_SETTING_IMG) && item.enabled;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InputItem<?> item = items.get(position);
			int type = typeOf(item);
			Holder holder;
			if (convertView == null) {
				// The list hands back only views of the same type, so the Holder in a recycled
				// view's tag fits that type's layout.
				convertView = LayoutInflater.from(context).inflate(LAYOUTS[type], parent, false);
				holder = createHolder(convertView, type);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			bind(holder, item, type);
			return convertView;
		}

		private Holder createHolder(View v, int type) {
			final Holder holder = new Holder();
			holder.title = (TextView) v.findViewById(R.id.title);
			holder.value = (TextView) v.findViewById(R.id.value);
			holder.edit = (EditText) v.findViewById(R.id.edit);
			holder.button = (Button) v.findViewById(R.id.button);
			holder.img = (ImageView) v.findViewById(R.id.img);
			if (holder.edit != null) {
				holder.edit.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@SuppressWarnings("unchecked")
					@Override
					public void afterTextChanged(Editable s) {
						// holder.item is null while bind runs, so bind's own setText is not
						// written into any item.
						if (holder.item != null)
							((InputItem<String>) holder.item).value = s.toString();
					}
				});
				holder.edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						if (holder.item != null && delegate != null
								&& (actionId == EditorInfo.IME_ACTION_GO
										|| actionId == EditorInfo.IME_ACTION_DONE
										|| actionId == EditorInfo.IME_ACTION_SEND
										|| actionId == EditorInfo.IME_ACTION_SEARCH)) {
							delegate.actionGo(InputItemHelper.this, holder.item);
						}
						// Returning false lets the editor's own handling of the action carry on.
						return false;
					}
				});
			}
			if (holder.button != null) {
				holder.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (holder.item != null && delegate != null)
							delegate.buttonPressed(InputItemHelper.this, holder.item);
					}
				});
			}
			return holder;
		}

		private void bind(Holder holder, InputItem<?> item, int type) {
			String value = item.value == null ? "" : String.valueOf(item.value);
			String label = labelOf(item);
			// Unset while the views change, so the listeners ignore changes made by binding.
			holder.item = null;
			switch (type) {
			case TYPE_TEXTEDIT:
				holder.title.setText(label);
				holder.edit.setInputType(item.inputType);
				holder.edit.setImeOptions(item.imeOptions);
				if (item.hint != 0)
					holder.edit.setHint(item.hint);
				else
					holder.edit.setHint(null);
				// Text is set only when it differs, so the cursor in a field being typed into is
				// kept.
				if (!value.equals(holder.edit.getText().toString()))
					holder.edit.setText(value);
				holder.edit.setEnabled(item.enabled);
				if (item.hasChoose != 0) {
					holder.button.setVisibility(View.VISIBLE);
					holder.button.setText(TextUtils.isEmpty(item.chooseText)
							? context.getString(R.string.util_input_choose) : item.chooseText);
					// The button needs both an enabled item and hasChoose 1, so turning the item
					// off disables the choose button too.
					holder.button.setEnabled(item.enabled && item.hasChoose == 1);
				} else {
					holder.button.setVisibility(View.GONE);
				}
				break;
			case TYPE_SETTING:
				holder.title.setText(label);
				holder.value.setText(value);
				break;
			case TYPE_SETTING_IMG:
				holder.title.setText(label);
				if (value.length() > 0)
					ImageHelper.loadImage(holder.img, value);
				else
					holder.img.setImageDrawable(null);
				break;
			case TYPE_BUTTON:
				holder.button.setText(value.length() > 0 ? value : label);
				holder.button.setEnabled(item.enabled);
				break;
			case TYPE_GROUP:
				holder.title.setText(label);
				break;
			}
			// Set last: from here the row's listeners act on this item.
			holder.item = item;
		}
	}
}
