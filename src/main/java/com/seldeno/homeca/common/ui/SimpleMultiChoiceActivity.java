/*
 * Shows the maps passed in as data as a list, each row with two texts and a check box, and lets
 * several be ticked. Tapping a row flips its box and adds or removes that row's map in result.
 * Confirm returns result in the "data" extra with RESULT_OK, or shows a message when nothing is
 * ticked.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.seldeno.homeca.gd.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.simple_listview3)
@OptionsMenu(R.menu.menu_conform)
public class SimpleMultiChoiceActivity extends BaseActivity {

    @Extra
    String title;

    @Extra
    ArrayList<Map<String, Serializable>> data;

    /**
     * Ticked maps in the order they were tapped; contains and remove compare maps with equals.
     */
    List<Map<String, Serializable>> result = new ArrayList<Map<String, Serializable>>();

    @ViewById
    ListView listview;

    BaseAdapter adapter;

    @AfterInject
    void afterInject() {
	// Every map in data supplies "text1" and "text2" for the two text views. The check box shows
	// whether the row's map is in result, as a reused row view keeps the box of its last entry.
	adapter = new SimpleAdapter(this, data,
		R.layout.item_list_multichoice, new String[] { "text1",
			"text2" }, new int[] { R.id.text1, R.id.text2 }) {
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((CheckBox) view.findViewById(R.id.checkbox)).setChecked(result.contains(data.get(position)));
		return view;
	    }
	};
    }

    @AfterViews
    void afterViews() {
	getSupportActionBar().setTitle(title);
	listview.setAdapter(adapter);
	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {
		// The box is flipped first, and its new state decides whether the map is added or removed,
		// so the box and result stay in step.
		CheckBox c = (CheckBox) view.findViewById(R.id.checkbox);
		c.setChecked(!c.isChecked());
		if (c.isChecked()) {
		    result.add(data.get(position));
		} else {
		    result.remove(data.get(position));
		}
	    }
	});
    }

    @OptionsItem
    void confirm_action() {
	// An empty choice keeps the screen open and returns nothing.
	if (result.size() == 0) {
	    Toast.makeText(this, R.string.choose_one_at_least, Toast.LENGTH_SHORT).show();
	} else {
	    // This local Intent hides the data field inside this block; result is sent as a
	    // Serializable list under the key "data".
	    Intent data = new Intent();
	    data.putExtra("data", (Serializable) result);
	    setResult(Activity.RESULT_OK, data);
	    finish();
	}

    }
}
