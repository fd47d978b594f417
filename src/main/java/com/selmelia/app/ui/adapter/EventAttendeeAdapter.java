/*
 * Groups event attendees into sticky-header sections keyed by RSVP status and feeds them to a
 * SectioningAdapter list. The constructor sorts each attendee into a per-status list inside a
 * TreeMap. That map's comparator orders sections by the ordinal of the matching
 * ATTENDEE_RSVP_TYPES constant. Section counts, header text and item binding all index into the
 * map's key set turned into an array, so they follow that same sorted key order.
 * getAttendeeCountDetail summarises the same map as one line of text.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;

import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.calender.Attendee;
import com.selmelia.app.utils.Enums;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Objects;
import java.util.TreeMap;

import org.zakariya.stickyheaders.SectioningAdapter;

public class EventAttendeeAdapter extends SectioningAdapter {

  private Context context;

  /**
   * Keys must be names of ATTENDEE_RSVP_TYPES constants, because valueOf throws
   * IllegalArgumentException for any other string when the map compares keys on insert or lookup.
   */
  private TreeMap<String, ArrayList<Attendee>> hashMap = new TreeMap<>(new Comparator<String>() {
    @Override
    public int compare(String str1, String str2) {
      return Integer.valueOf(Enums.ATTENDEE_RSVP_TYPES.valueOf(str1).ordinal()).compareTo(Enums.ATTENDEE_RSVP_TYPES.valueOf(str2).ordinal());
    }
  });

  public EventAttendeeAdapter(Context context, ArrayList<Attendee> attendeeList) {
    this.context = context;
    for (Attendee attendee : attendeeList) {
      if (attendee.getRsvp() == null) {
        addObjectToMap(Enums.ATTENDEE_RSVP_TYPES.AWAITING.getRsvpValue(), attendee);
        continue;
      }
      // toUpperCase makes matching case-insensitive, so "maybe" lands in TENTATIVE. A null RSVP,
      // or any value other than YES, NO or MAYBE, goes to AWAITING.
      switch (attendee.getRsvp().toUpperCase()) {
        case "YES":
          addObjectToMap(Enums.ATTENDEE_RSVP_TYPES.ACCEPTED.getRsvpValue(), attendee);
          break;
        case "NO":
          addObjectToMap(Enums.ATTENDEE_RSVP_TYPES.DECLINED.getRsvpValue(), attendee);
          break;
        case "MAYBE":
          addObjectToMap(Enums.ATTENDEE_RSVP_TYPES.TENTATIVE.getRsvpValue(), attendee);
          break;
        default:
          addObjectToMap(Enums.ATTENDEE_RSVP_TYPES.AWAITING.getRsvpValue(), attendee);
          break;
      }

    }
  }

  /**
   * Appends "count label , " for each section in key order, where the label is the lowercased key
   * passed through StringUtils.capitalize, then drops the last two characters. For example, two
   * sections holding 2 and 1 attendees give "2 X , 1 Y " with the trailing space kept. An empty
   * map returns "".
   */
  public String getAttendeeCountDetail() {
    StringBuilder attendeeText = new StringBuilder();
    for (String rsvpType : hashMap.keySet()) {
      attendeeText.append(Objects.requireNonNull(hashMap.get(rsvpType)).size()).append(" ").append(StringUtils.capitalize(rsvpType.toLowerCase())).append(" , ");
    }
    return attendeeText.length() == 0 ? "" : attendeeText.substring(0, attendeeText.length() - 2);
  }

  /**
   * Appends to the existing list for the key or creates a one-element list, so a section exists
   * only once it has at least one attendee and empty sections never appear.
   */
  private void addObjectToMap(String type, Attendee attendee) {
    if (hashMap.containsKey(type)) {
      hashMap.get(type).add(attendee);
    } else if (!hashMap.containsKey(type)) {
      ArrayList<Attendee> attendeeList = new ArrayList<>();
      attendeeList.add(attendee);
      hashMap.put(type, attendeeList);
    }
  }


  /**
   * Files the attendee under the literal key "ACCEPTED"; this method does not notify the adapter
   * of the change.
   */
  public void addOrganiserAttendee(Attendee attendee) {
    addObjectToMap("ACCEPTED", attendee);
  }

  @Override
  public int getNumberOfItemsInSection(int sectionIndex) {
    // The section index picks the key at that position in sorted order; an index at or past the
    // section count throws ArrayIndexOutOfBoundsException.
    return hashMap.get(hashMap.keySet().toArray()[sectionIndex]).size();
  }

  @Override
  public int getNumberOfSections() {
    return hashMap.size();
  }

  @Override
  public boolean doesSectionHaveHeader(int sectionIndex) {
    return true;
  }

  @Override
  public boolean doesSectionHaveFooter(int sectionIndex) {
    return super.doesSectionHaveFooter(sectionIndex);
  }

  @Override
  public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
    View view = LayoutInflater.from(context).inflate(R.layout.row_student_header, parent, false);
    return new HeaderDecor(view);
  }

  @Override
  public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
    View v = LayoutInflater.from(context).inflate(R.layout.row_layout_user_attendee, parent, false);
    return new UserListHolder(v);
  }

  @Override
  public GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
    // The ghost header is a plain empty View as wide as the parent, with wrap-content height.
    View v = new View(parent.getContext());
    v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return new GhostHeaderViewHolder(v);
  }

  @Override
  public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType) {
    UserListHolder holder = (UserListHolder) viewHolder;
    Attendee attendee = getItemFromIndex(sectionIndex, itemIndex);
    holder.onBind(attendee, sectionIndex);
  }

  @Override
  public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
    HeaderDecor holder = (HeaderDecor) viewHolder;
    holder.onBind(sectionIndex);
  }

  /**
   * Uses the same key-array lookup as getNumberOfItemsInSection, then the item index picks from
   * that section's list in insertion order.
   */
  private Attendee getItemFromIndex(int section, int item) {
    TreeMap<String, ArrayList<Attendee>> sortTree = hashMap;
    String key = (String) sortTree.keySet().toArray()[section];
    ArrayList<Attendee> listUser = sortTree.get(key);
    return listUser.get(item);
  }

  public class UserListHolder extends ItemViewHolder {

    private ProgressBar mPbImg;
    AppCompatImageView iv_userimage;
    CustomTextView tv_username, tv_userType;

    UserListHolder(View convertView) {
      super(convertView);
      mPbImg = convertView.findViewById(R.id.pbLoaderStudentEnrollUser);
      iv_userimage = convertView.findViewById(R.id.imgStudentEnrollUser);
      tv_username = convertView.findViewById(R.id.txtStudentEnrollUserName);
      tv_userType = convertView.findViewById(R.id.txtStudentEnrollUserGrade);
    }

    public void onBind(Attendee attendee, int position) {
      ImageUtils.displayUserImage(context, attendee.getMediaUrl(),
              iv_userimage, mPbImg);
      // Type "friend" is shown as "Helper"; any other type is shown through
      // StringUtils.capitalize.
      if (attendee.getType().equals("friend")) {
        tv_userType.setText("Helper");
      } else {
        tv_userType.setText(StringUtils.capitalize(attendee.getType()));
      }

      tv_username.setText(attendee.getName());
    }
  }

  public class HeaderDecor extends HeaderViewHolder {

    CustomTextView tv_header;

    public HeaderDecor(View convertView) {
      super(convertView);
      tv_header = convertView.findViewById(R.id.courseHeader);
    }

    public void onBind(int position) {
      // The header shows the raw map key at the same sorted position used for the section's items.
      tv_header.setText(hashMap.keySet().toArray()[position].toString());
    }
  }
}
