/*
 * Country spinner adapter whose CountryCode data comes from the App singleton, while the String
 * array passed in sets how many items the spinner has. Drop-down rows show each entry's label.
 * getView is not overridden, so the closed spinner uses ArrayAdapter's default rendering of the
 * String array; getCustomView builds a label or name row only for callers that invoke it directly.
 */
package com.selmelia.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.model.CountryCode;
import com.selmelia.app.ui.activity.profile.ProfileActivity;
import com.selmelia.app.utils.AppLog;

import java.util.List;

public class CountryCodeAdapter extends ArrayAdapter<String> {

  private static final String TAG = "CountryCodeAdapter";
  // Your sent context
  private Context mContext;
  // Your custom values for the spinner
  private List<CountryCode> mList;
  ProfileActivity mActivity;

  public CountryCodeAdapter(Context context, int textViewResourceId,
                            String[] objects) {
    super(context, textViewResourceId, objects);
    mContext = context;
    // Fetched once in the constructor; the adapter keeps this reference and does not fetch it
    // again.
    mList = App.getInstance().getCountryList();
  }

  @Override
  public View getDropDownView(int position, View view, ViewGroup parent) {
    View row = null;
    try {
      LayoutInflater inflater = ((Activity) mContext)
          .getLayoutInflater();
      row = inflater.inflate(R.layout.row_layout_spinner_drop_down, parent, false);
      String label = mList.get(position).getLabel();
      TextView main = (TextView) row.findViewById(R.id.txtItem);
      main.setText(label);
    } catch (Exception ex) {
      AppLog.e(TAG, ex.getMessage(), ex);
    }
    return row;
  }

  public View getCustomView(int position, View view, ViewGroup parent, Boolean hideName) {
    View row = null;
    try {
      LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
      row = inflater.inflate(R.layout.row_layout_spinner, parent, false);
      TextView itemText = (TextView) row.findViewById(R.id.txtItemDisplay);
      // The label is read before the hideName check, so an out-of-range position fails even when
      // text would be hidden; the failure is logged and a row with no text, or null if inflation
      // failed, is returned.
      String label = mList.get(position).getLabel();
      // When hideName is true the text is left unset; a null Boolean throws on unboxing and lands
      // in the catch.
      if (!hideName) {
        // Index 0 shows its label, every other index shows the country name.
        if (position != 0) {
          itemText.setText(mList.get(position)
              .getName());
        } else {
          itemText.setText(label);
        }
      }
    } catch (Exception ex) {
      AppLog.e(TAG, ex.getMessage(), ex);
    }
    return row;
  }

  public CountryCode getItemAtPosition(int position) {
    try {
      return mList.get(position);
    } catch (Exception ex) {
      AppLog.e(TAG, ex.getMessage(), ex);
    }
    // A position outside the list, or a null list, returns an empty CountryCode rather than
    // throwing.
    return new CountryCode();
  }
}
