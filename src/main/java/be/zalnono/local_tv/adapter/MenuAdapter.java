/*
 * Feeds an ExpandableListView from a list of Menu objects. Groups are the menus, by position, and
 * the children of a group are that menu's emissions. Both kinds of row use a text-only platform
 * layout and go through one helper that reuses a recycled row when the list hands one in. The list
 * passed to the constructor is kept by reference, so later changes to it appear the next time the
 * list redraws.
 */
package be.zalnono.local_tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import be.zalnono.local_tv.model.Emission;
import be.zalnono.local_tv.model.Menu;

import java.util.ArrayList;

/**
 * Drawer menu: one group per Menu showing its title, and as children the emissions of the Menu.
 * A child's id is the emission's cle, the idcat of its news.
 */
public class MenuAdapter extends BaseExpandableListAdapter {

	/**
	 * The order of this list is the order of the drawer's groups, and a group's position doubles
	 * as its id.
	 */
	private ArrayList<Menu> menus;
	private LayoutInflater layoutInflater;

	public MenuAdapter(ArrayList<Menu> menus, Context context) {
		super();
		this.menus = menus;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return menus.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Groups without emissions have no children.
		ArrayList<Emission> emissions = menus.get(groupPosition).getEmissions();
		// Because this count is 0 for a null emission list, the list never calls getChild for such
		// a group, where getEmissions().get would fail.
		return (emissions == null) ? 0 : emissions.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return menus.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return menus.get(groupPosition).getEmissions().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * The id is the Emission's cle rather than a position, so the same emission listed under two
	 * groups gives the same child id.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return ((Emission) getChild(groupPosition, childPosition)).getCle();
	}

	@Override
	public boolean hasStableIds() {
		// Group ids are positions and child ids are emission keys, and both change when the list
		// changes, so the list is told not to rely on them.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		return getTextView(android.R.layout.simple_expandable_list_item_1, view, parent,
				menus.get(groupPosition).getTitle());
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
			ViewGroup parent) {
		return getTextView(android.R.layout.simple_list_item_1, view, parent,
				((Emission) getChild(groupPosition, childPosition)).getTitle());
	}

	/**
	 * Inflates a row only when no recycled view is given; either way the text is written to
	 * android.R.id.text1, which both platform layouts used here contain. It passes false for
	 * attaching because the list adds the row to parent itself.
	 */
	private View getTextView(int layout, View view, ViewGroup parent, String text) {
		if (view == null) {
			view = layoutInflater.inflate(layout, parent, false);
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(text);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
