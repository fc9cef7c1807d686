/*
 * Lists phone groups for IAAPhonesActivity: each row shows the group name as a header and, under
 * it, one detail block per phone detail, labelled by its type. getView builds a fresh row on every
 * call, and getPhoneDetailsView fills the row's phoneItemLayout. A click on a detail that is not a
 * fax flashes the block through showPressedBackground, then passes the type id and text to the
 * activity's performSelectedAction. A null response or a non-zero error code gives an empty list.
 */
package com.solralin.mobile.adapters;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralin.mobile.R;
import com.solralin.mobile.activities.IAAPhonesActivity;
import com.solralin.mobile.data.IAAPhonesData;
import com.solralin.mobile.data.IAAPhonesResponseData;
import com.solralin.mobile.data.IAAResponseData;

public class IAAPhonesListAdapter extends BaseAdapter {

    public static class ViewHolder {
        public TextView phoneHeaderTextView;
        public LinearLayout phoneItemLayout;

    }

    private IAAPhonesResponseData listData;
    private LayoutInflater layoutInflater;
    private IAAPhonesActivity parentActivity;

    public IAAPhonesListAdapter(IAAPhonesActivity parent, IAAPhonesResponseData listData) {
        this.listData = listData;
        this.layoutInflater = LayoutInflater.from(parent);
        this.parentActivity = parent;

    }

    /*
    - in case of no data, the count is 0
    - in case of valid data, the count is the data length
    */
    @Override
    public int getCount() {
        if (listData == null || listData.getErrorCode() != 0)
            return 0;

        IAAPhonesData[] result = listData.getResult();

        if (result == null)
            return 0;

        return result.length;
    }

    @Override
    public Object getItem(int position) {
        if (listData == null || listData.getErrorCode() != 0)
            return null;

        if (listData.getResult().length == 0) {
            return null;
        } else {
            return listData.getResult()[position];
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
        - case of no results: return the given view
        - case of results: draw a block for each phone group with its details
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (listData == null || listData.getErrorCode() != 0) {
            return convertView;
        }

        // A new row is inflated on every call and convertView is ignored. getPhoneDetailsView only
        // appends to phoneItemLayout, so a reused row would still hold the blocks from its
        // previous bind.
        convertView = layoutInflater.inflate(R.layout.activity_phones_item, null);

        ViewHolder holder = new ViewHolder();


        holder.phoneHeaderTextView = (TextView) convertView.findViewById(R.id.phoneHeaderTextView);
        holder.phoneItemLayout = (LinearLayout) convertView.findViewById(R.id.phoneItemLayout);

        convertView.setTag(holder);


        // position indexes result directly; getCount keeps it below result.length.
        IAAPhonesData phoneData = listData.getResult()[position];
        holder.phoneHeaderTextView.setText(phoneData.getName());

        getPhoneDetailsView(holder, phoneData);

        return convertView;
    }

    /**
     * Appends one block per entry of getPhoneDetails to holder.phoneItemLayout, so the holder must
     * be freshly built; the details array must be non-null.
     */
    private void getPhoneDetailsView(ViewHolder holder, IAAPhonesData multipleData) {
        LayoutInflater layoutInflater = LayoutInflater.from(this.parentActivity);


        // The first block gets a top margin of 20 and each later one 10, so three details get 20,
        // 10, 10; setMargins takes pixels.
        int topMargin = 0;
        for (int i = 0; i < multipleData.getPhoneDetails().length; i++) {
            if (i == 0)
                topMargin = 20;
            else
                topMargin = 10;

            RelativeLayout phoneItemLayout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_phone_details_list_item, null);
            final RelativeLayout phoneDetailsLayout = (RelativeLayout) phoneItemLayout.findViewById(R.id.phoneDetailsLayout);
            final LinearLayout phoneDetailsLayoutBG = (LinearLayout) phoneItemLayout.findViewById(R.id.phoneDetailsLayoutBG);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins(0, topMargin, 0, 0);
            // The block gets LinearLayout params because the view it is added to,
            // holder.phoneItemLayout, is a LinearLayout.
            phoneDetailsLayout.setLayoutParams(layoutParams);

            TextView phoneTypeHeaderTextView = (TextView) phoneDetailsLayout.findViewById(R.id.phoneDetailsHeaderTextView);
            final TextView phoneTypeValueTextView = (TextView) phoneDetailsLayout.findViewById(R.id.phoneTypeValueTextView);
            TextView phoneValueTextView = (TextView) phoneDetailsLayout.findViewById(R.id.phoneDetailsValueTextView);

            final String newPhoneValue = multipleData.getPhoneDetails()[i].getName();
            final String newValue = multipleData.getPhoneDetails()[i].getText();
            final int typeId = multipleData.getPhoneDetails()[i].getTypeId();

            // A null or empty name hides the header instead of leaving a blank line.
            if (newPhoneValue != null && !newPhoneValue.isEmpty()) {
                phoneTypeHeaderTextView.setText(newPhoneValue);
                phoneTypeHeaderTextView.setVisibility(View.VISIBLE);
            } else {
                phoneTypeHeaderTextView.setVisibility(View.GONE);
            }

            String textVlaue = "";
            // Type ids 1, 2 and 3 map to the phone, fax and email labels; any other id leaves the
            // label empty.
            switch (typeId) {
                case 1:
                    textVlaue = this.parentActivity.getResources().getString(R.string.phone);
                    break;
                case 2:
                    textVlaue = this.parentActivity.getResources().getString(R.string.fax);
                    break;
                case 3:
                    textVlaue = this.parentActivity.getResources().getString(R.string.email);
                    break;
            }

            phoneValueTextView.setText(newValue);
            phoneTypeValueTextView.setText(textVlaue);

            // The listener captures this detail's typeId and newValue. A fax block (typeId 2)
            // ignores clicks, while every other id, unknown ones included, goes to the activity.
            phoneDetailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // send call or email if not a fax
                    if (typeId != 2) {
                        showPressedBackground(phoneDetailsLayoutBG);

                        parentActivity.performSelectedAction(typeId, newValue);
                    }
                }
            });

            holder.phoneItemLayout.addView(phoneDetailsLayout);
        }
    }

    /**
     * Shows the pressed background, then brings back the idle one when a 50 ms animation ends. The
     * alpha runs from 1.0 to 1.0, so nothing visible changes and the animation acts only as a
     * timer.
     */
    public void showPressedBackground(final LinearLayout phoneDetailsLayoutBG) {
        // show pressed effect of the menu item
        phoneDetailsLayoutBG.setBackgroundResource(R.drawable.general_bg_press);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(phoneDetailsLayoutBG, "alpha", 1.0f, 1.0f);
        alpha.setDuration(50);

        AnimatorSet setAlphaAnim = new AnimatorSet();
        setAlphaAnim.play(alpha);

        // restore the idle background only after the animation has ended
        setAlphaAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // An Animator that is cancelled still calls onAnimationEnd, so the idle background
                // comes back in that case too.
                phoneDetailsLayoutBG.setBackgroundResource(R.drawable.general_bg_idle);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        setAlphaAnim.start();
    }

    /**
     * Only replaces the response reference; nothing here tells the list that its data changed.
     */
    public void setListData(IAAPhonesResponseData listData) {
        this.listData = listData;
    }
}
