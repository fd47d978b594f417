/*
 * Backs an ExpandableListView used as a flat menu: each group is a titled row with an icon, and no
 * group reports children. Titles come from mListDataHeader and icons from the icon list at the
 * same position. App's selected index decides which row is highlighted. Users whose role is not
 * STUDENT get one extra group at the index equal to the title count, which renders the app's
 * version name instead of a menu entry. getGroup, getChild and getGroupView each test for that
 * index before touching the title list.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

  private Context mContext;
  private List<String> mListDataHeader; // header titles
  // child data in format of header title, child title
  private HashMap<String, List<String>> mListDataChild;
  /**
   * Drawable IDs indexed by group position; the list must hold at least as many entries as
   * mListDataHeader, or getGroupView throws.
   */
  private ArrayList<Integer> icon;
  private int[] icon_flag_1 = new int[]{
          R.drawable.ic_dashboard_menu, R.drawable.ic_chore_manager_icon__4_,
          R.drawable.ic_private_policy, R.drawable.ic_logout};
  private int[] icon_flag_2 = new int[]{R.drawable.ic_dashboard_menu, R.drawable.ic_chore_manager_icon__4_, R.drawable.ic_panda_feed, R.drawable.ic_private_policy, R.drawable.ic_logout};
  private int[] icon_flag_3 = new int[]{R.drawable.ic_dashboard_menu, R.drawable.ic_lesson_planner_menu, R.drawable.ic_calendar_menu, R.drawable.ic_chore_manager_icon__4_, R.drawable.ic_stundet_information, R.drawable.ic_my_books_menu, R.drawable.ic_panda_feed, R.drawable.ic_invite_friends_menu, R.drawable.ic_private_policy, R.drawable.ic_terms, R.drawable.ic_about, R.drawable.ic_logout};
  private int[] icon_flag_4 = new int[]{R.drawable.ic_dashboard_menu, R.drawable.ic_lesson_planner_menu, R.drawable.ic_calendar_menu, R.drawable.ic_chore_manager_icon__4_, R.drawable.ic_stundet_information, R.drawable.ic_budget_menu, R.drawable.ic_my_books_menu, R.drawable.ic_panda_feed, R.drawable.ic_invite_friends_menu, R.drawable.ic_private_policy, R.drawable.ic_terms, R.drawable.ic_about, R.drawable.ic_logout};
  private int[] icon_flag_5 = new int[]{R.drawable.ic_dashboard_menu, R.drawable.ic_calendar_menu, R.drawable.ic_chore_manager_icon__4_, R.drawable.ic_my_books_menu, R.drawable.ic_panda_feed, R.drawable.ic_logout};
  private int[] icon_flag_6 = new int[]{R.drawable.ic_dashboard_menu, R.drawable.ic_lesson_planner_menu, R.drawable.ic_calendar_menu, R.drawable.ic_chore_manager_icon__4_, R.drawable.ic_stundet_information, R.drawable.ic_budget_menu, R.drawable.ic_panda_feed, R.drawable.ic_invite_friends_menu, R.drawable.ic_private_policy, R.drawable.ic_terms, R.drawable.ic_about, R.drawable.ic_logout};

  public ExpandableListAdapter(Context context, ArrayList<Integer> icon, List<String> listDataHeader,
                               HashMap<String, List<String>> listChildData) {
    this.mContext = context;
    this.icon = icon;
    this.mListDataHeader = listDataHeader;
    this.mListDataChild = listChildData;
  }


  /**
   * Replaces the titles only; the icon list and child map stay as they were, so icon positions
   * must still line up with the new titles.
   */
  public void setlistHeader(List<String> listDataHeader) {
    this.mListDataHeader = listDataHeader;
    notifyDataSetChanged();
  }


  // Non-student users get an extra trailing group that shows the app version
  @Override
  public int getGroupCount() {
    // The role is compared case-insensitively; for example, 5 titles give 5 groups for a student
    // and 6 for anyone else.
    if (PreferenceHelper.getInstance().getUserRole().equalsIgnoreCase("STUDENT"))

      return this.mListDataHeader.size();
    else
      return this.mListDataHeader.size() + 1;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // No group has children, so no group expands into sub-rows.
    return 0;
  }

  @Override
  public Object getGroup(int groupPosition) {
    // The index equal to the title count is the version row, which has no title, so null is
    // returned.
    if (groupPosition != this.mListDataHeader.size())
      return this.mListDataHeader.get(groupPosition);
    else
      return null;

  }

  @Override
  public Object getChild(int groupPosition, int childPosititon) {
    // For a menu row, the child list is looked up by the group's title string in mListDataChild.
    return groupPosition != this.mListDataHeader.size() ? this.mListDataChild.get(this.mListDataHeader.get(groupPosition))
            .get(childPosititon) : null;
  }

  @Override
  public long getGroupId(int groupPosition) {
    // IDs are plain positions and hasStableIds reports false, so IDs shift whenever the title list
    // changes.
    return groupPosition;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    String headerTitle = (String) getGroup(groupPosition);
    // convertView is discarded and a fresh row is inflated on every call, so a recycled version
    // row is never reused as a menu row, nor the reverse.
    if (groupPosition != this.mListDataHeader.size()) {
      LayoutInflater infalInflater = (LayoutInflater) this.mContext
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      convertView = infalInflater.inflate(R.layout.listheader, null);
      convertView.setSelected(true);
      final CustomTextView lblListHeader = (CustomTextView) convertView
              .findViewById(R.id.submenu);

      final AppCompatImageView iv_icon = convertView.findViewById(R.id.iconimage);
      // Only the row whose position equals App's selected index gets the selector tint and the
      // highlight background; every other row gets the other background and a fixed icon tint.
      if (App.getInstance().getSelectedItemIndex() == groupPosition) {
        iv_icon.setColorFilter(mContext.getResources().getColor(R.color.drawer_color_selector));
        convertView.setBackgroundColor(Color.parseColor("#106581"));
      } else {
        convertView.setBackgroundColor(Color.parseColor("#00ffffff"));
        iv_icon.setColorFilter(Color.parseColor("#ffffff"));
      }

      lblListHeader.setText(headerTitle);
      // The icon is taken from the same position as the title, so the two lists must stay aligned.
      iv_icon.setImageResource(this.icon.get(groupPosition));
      return convertView;
    } else {
      LayoutInflater inflater = (LayoutInflater) mContext
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.version_no_layout, null);
      TextView tv_version = convertView.findViewById(R.id.tv_version_name);

      // If the package lookup fails, the stack trace is printed and the text keeps whatever the
      // layout defines.
      try {
        String pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        tv_version.setText("Version " + pInfo);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }

    return convertView;
  }

  @Override
  public View getChildView(int groupPosition, final int childPosition,
                           boolean isLastChild, View convertView, ViewGroup parent) {
    final String childText = (String) getChild(groupPosition, childPosition);

    // Child rows share one layout, so a non-null convertView is reused as it is.
    if (convertView == null) {
      LayoutInflater infalInflater = (LayoutInflater) this.mContext
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      convertView = infalInflater.inflate(R.layout.list_submenu, null);
    }

    CustomTextView txtListChild = convertView
            .findViewById(R.id.submenu);

    txtListChild.setText(childText);
    return convertView;
  }


  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

}
