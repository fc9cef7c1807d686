package com.solralin.mobile.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins several adapters into one list, each section led by a header row showing its title. A
 * section of n rows takes n + 1 positions: the header, then its rows. The header layout's root
 * must be a TextView.
 */
public class IAASeparatedListAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;

	private final ArrayAdapter<String> headers;
	private final List<Adapter> sections = new ArrayList<Adapter>();

	public IAASeparatedListAdapter(Context context, int headerLayoutId) {
		this.headers = new ArrayAdapter<String>(context, headerLayoutId);
	}

	public void addSection(String title, Adapter adapter) {
		this.headers.add(title);
		this.sections.add(adapter);
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Adapter adapter : sections)
			count += adapter.getCount() + 1;
		return count;
	}

	/**
	 * The header row's item is its title; a section row's item comes from its adapter.
	 */
	@Override
	public Object getItem(int position) {
		for (int section = 0; section < sections.size(); section++) {
			Adapter adapter = sections.get(section);
			if (position == 0)
				return headers.getItem(section);
			if (position <= adapter.getCount())
				return adapter.getItem(position - 1);
			position -= adapter.getCount() + 1;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * One type for the headers, then each section's own types shifted past those of the sections
	 * before it, so rows are only recycled within their section.
	 */
	@Override
	public int getViewTypeCount() {
		int count = 1;
		for (Adapter adapter : sections)
			count += adapter.getViewTypeCount();
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int typeOffset = 1;
		for (Adapter adapter : sections) {
			if (position == 0)
				return TYPE_HEADER;
			if (position <= adapter.getCount())
				return typeOffset + adapter.getItemViewType(position - 1);
			position -= adapter.getCount() + 1;
			typeOffset += adapter.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int section = 0; section < sections.size(); section++) {
			Adapter adapter = sections.get(section);
			if (position == 0)
				return headers.getView(section, convertView, parent);
			if (position <= adapter.getCount())
				return adapter.getView(position - 1, convertView, parent);
			position -= adapter.getCount() + 1;
		}
		return null;
	}
}
