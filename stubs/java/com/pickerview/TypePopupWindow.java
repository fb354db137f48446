// Stand-in for the option picker popup com.pickerview.TypePopupWindow (not served by any registry
// reachable here), written from the app's callers: new TypePopupWindow(context), setPicker(list,
// cyclic), setSelectOptions(index), setOntypeSelectListener, and the PopupWindow calls
// setOnDismissListener and showAtLocation. Its view is built in code.
package com.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * A popup across the bottom listing the options, the current one checked. Tapping an option
 * closes the popup and calls onTypeSelected with its index.
 */
public class TypePopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	public interface OnTypeSelectListener {
		void onTypeSelected(int options);
	}

	private final ListView listView;
	private OnTypeSelectListener listener;

	public TypePopupWindow(Context context) {
		super(context);
		listView = new ListView(context);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setBackgroundColor(Color.WHITE);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	/**
	 * Lists the options. cyclic asks a wheel to wrap from the last option to the first; a list
	 * shows every option at once, so there is nothing to wrap and it is not used.
	 */
	public void setPicker(ArrayList<String> options, boolean cyclic) {
		listView.setAdapter(new ArrayAdapter<String>(listView.getContext(),
				android.R.layout.simple_list_item_single_choice, options));
	}

	/** Marks the option at index as the current one. */
	public void setSelectOptions(int index) {
		listView.setItemChecked(index, true);
	}

	public void setOntypeSelectListener(OnTypeSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		listener.onTypeSelected(position);
	}
}
